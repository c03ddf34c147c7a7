/*
 * A panel centred on the canvas that shows at most one game action chosen from the entry's type
 * and flags, followed by an exit button. Both key and pointer input end at the buttons, and the
 * action code a button carries is the value onClick switches on. Most actions send a message
 * through Network and then close the current screen. drawButtons first draws any parent screen and
 * the background, then the frame, the buttons and, last, the owner's avatar, name and rank. The
 * constructor loads the owner's avatar before detailY is computed, and drawButtons uses that value
 * later.
 */
package game10;

public final class GameMenu extends ButtonRow
{

    public GameMenu(byte type, ChatEntry entry)
    {
        super(type);
        game = entry;
        width = HudPanel.panelWidth;
        height = HudPanel.panelHeight;
        // Centre the panel: with centerX 120 and a width of 176, left is 32.
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2;
        selectedIndex = 0;
        // The second argument matches a case in onClick: -1 exit, 0 continue, 1 new game, 2
        // options, 3 help.
        exitItem = new ActionButton(Strings.exitText, -1, this);
        continueItem = new ActionButton(Strings.continueText, 0, this);
        newGameItem = new ActionButton(Strings.newGameText, 1, this);
        optionsItem = new ActionButton(Strings.optionsText, 2, this);
        helpItem = new ActionButton(Strings.helpText, 3, this);
        // The branches are an else-if chain, so at most one action button goes in before exit.
        // Exit always goes last, so the list never holds fewer than one item.
        items.clear();
        // Type 1 checks no flags. Types 4 and 5 pick their button from flagA or flagB, and if no
        // flag matches, only exit is shown.
        if(type == 1)
        {
            items.add(continueItem);
        } else
        if((type == 5 || type == 4) && entry.flagA == 0)
        {
            items.add(newGameItem);
        } else
        if(type == 4 && entry.flagA == 1)
        {
            items.add(optionsItem);
        } else
        if(type == 5 && entry.flagB == 1)
        {
            items.add(helpItem);
        }
        items.add(exitItem);
        layoutButtonRow(items);
        // The avatar is loaded only when it has not been loaded yet; detailY is assigned either
        // way.
        if(game.owner.avatarHeight == 0)
        {
            game.owner.loadAvatar();
        }
        // centre the avatar in the band between the header bar and the lower part of the panel
        detailY = (height * 7) / 31 + ((height * 3) / 5 - (height * 7) / 31) / 2 + game.owner.avatarHeight / 2 - 7;
        // Tall avatars are raised a further 3 pixels.
        if(game.owner.avatarHeight > 52)
        {
            detailY -= 3;
        }
    }

    public final void onClick(int action, int param)
    {
        switch(action)
        {
        default:
            break;

        // Exit opens the inventory screen over the current one instead of closing it.
        case -1:
            InventoryScreen.instance.open(GameState2.currentScreen);
            break;

        case 0:
            // Continue sends game action 2 for this entry's group.
            Network.getInstance().sendGameAction((byte)2, (short)game.groupId);
            GameState2.currentScreen.close();
            break;

        case 1:
            // mode is the type this row was built with, held by the superclass.
            Network.getInstance().sendGameChoice(mode, (short)game.groupId, (byte)1);
            GameState2.currentScreen.close();
            break;

        case 2:
            Network.getInstance().sendGameChoice(mode, (short)game.groupId, (byte)2);
            GameState2.currentScreen.close();
            break;

        case 3:
            // Help always sends choice type 5 and leaves this screen open.
            Network.getInstance().sendGameChoice((byte)5, (short)game.groupId, (byte)3);
            break;
        }
    }

    public final void drawButtons(ScreenGraphics screenGraphics)
    {
        // Drawing the parent first keeps the screen underneath visible around the panel.
        if(parent != null)
        {
            parent.drawButtons(screenGraphics);
        }
        GameState2.drawBackground(screenGraphics);
        int y = top;
        int x = left;
        if(GameState2.prerenderedPanel)
        {
            // The prerendered path draws one image and skips all of the frame, header and card
            // decoration below.
            screenGraphics.drawImage(HudPanel.panelImage, x, y, 0);
        } else
        {
            int h = height;
            int w = width;
            // From here on, coordinates are relative to the panel's top-left corner until the
            // matching translate back.
            screenGraphics.translate(x, y);
            // tiled interior, then edges and corners of the frame
            int tile = 0;
            int pos = 30;
            // The interior is filled in 30-pixel steps inside a 30-pixel border, and the tile
            // index wraps so that tileSet09 repeats.
            for(int row = 30; row < h - 30; row += 30)
            {
                for(int col = 30; col < w - 30; col += 30)
                {
                    screenGraphics.drawImage(HudPanel.tileSet09[tile], col, row, 0);
                    tile++;
                    if(tile >= HudPanel.tileSet09.length)
                    {
                        tile = 0;
                    }
                }

            }

            tile = 0;
            // The top and bottom edges advance by the scaled width of each tileSet12 image, not by
            // a fixed step. The index wraps on tileSet12's length, which assumes tileSet07 is at
            // least as long.
            for(pos = 30; pos < w - 30;)
            {
                screenGraphics.drawImage(HudPanel.tileSet07[tile], pos, h - 30, 0);
                screenGraphics.drawImage(HudPanel.tileSet12[tile], pos, 0, 0);
                pos += GameImage.scaledWidth(HudPanel.tileSet12[tile].image);
                tile++;
                if(tile >= HudPanel.tileSet12.length)
                {
                    tile = 0;
                }
            }

            tile = 0;
            // The left and right edges step by the scaled heights of tileSet11, in the same way.
            for(pos = 30; pos < h - 30;)
            {
                screenGraphics.drawImage(HudPanel.tileSet11[tile], 0, pos, 0);
                screenGraphics.drawImage(HudPanel.tileSet10[tile], w - 30, pos, 0);
                pos += GameImage.scaledHeight(HudPanel.tileSet11[tile].image);
                tile++;
                if(tile >= HudPanel.tileSet11.length)
                {
                    tile = 0;
                }
            }

            // The four corners are drawn last so they overlap the ends of the edges.
            screenGraphics.drawImage(HudPanel.tileSet08[3], w - 30, h - 30, 0);
            screenGraphics.drawImage(HudPanel.tileSet08[2], 0, h - 30, 0);
            screenGraphics.drawImage(HudPanel.tileSet08[1], w - 30, 0, 0);
            screenGraphics.drawImage(HudPanel.tileSet08[0], 0, 0, 0);
            screenGraphics.translate(-x, -y);
            screenGraphics.translate(x, y);
            screenGraphics.drawImage(HudPanel.image48, width / 2, (height << 2) / 31, 3);
            screenGraphics.setColor(-3757444);
            // Each box is drawn as an outer rectangle and then a second colour 1 pixel inside it,
            // which leaves a 1-pixel border. The upper box is the band that detailY centres the
            // avatar in.
            screenGraphics.fillRect(15, (height * 7) / 31, width - 30, 52);
            screenGraphics.fillRect(15, 100, width - 32, 16);
            screenGraphics.setColor(-5995930);
            screenGraphics.fillRect(16, (height * 7) / 31 + 1, width - 30, 50);
            screenGraphics.fillRect(16, 101, width - 32, 14);
            screenGraphics.drawImage(HudPanel.cardTiles[13], width / 2, 94, 3);
            screenGraphics.drawImage(HudPanel.cardTiles[14], 23, 130, 3);
            screenGraphics.drawImage(HudPanel.cardTiles[16], 7, 93, 0);
            // Mirrors the card tile at the right edge, 13 pixels in from the panel width.
            screenGraphics.drawRegion(HudPanel.cardTiles[16], 0, 0, 6, 46, 2, width - 13, 93, 0);
            screenGraphics.drawImage(HudPanel.cardTiles[15], 102, 145, 3);
            screenGraphics.drawImage(HudPanel.cardTiles[17], 48, 144, 3);
            screenGraphics.translate(-x, -y);
        }
        if(items != null)
        {
            for(int index = 0; index < items.size(); index++)
            {
                ActionButton actionbutton = (ActionButton)items.get(index);
                actionbutton.render(screenGraphics, actionbutton.posX, actionbutton.posY);
            }

        }
        int panelWidth = width;
        y = top;
        x = left;
        // The avatar, the name at y 103 and the rank are all placed at the panel's horizontal
        // centre.
        if(game != null && game.owner != null)
        {
            screenGraphics.translate(x, y);
            game.owner.drawAvatar(screenGraphics, panelWidth / 2, detailY, false);
            HudPanel.drawOutlinedText(screenGraphics, game.owner.displayName, panelWidth / 2, 103, 2, 0, 8);
            WaypointNavigator.drawRank(screenGraphics, game.owner.rank, panelWidth / 2 + 4);
            screenGraphics.translate(-x, -y);
        }
    }

    public final void onEnter()
    {
        if(parent != null)
        {
            parent.onEnter();
        }
        super.onEnter();
    }

    public final void handleKeyInput()
    {
        if(items != null)
        {
            int count = items.size();
            // Arrow selection only applies in key navigation mode and when there is at least one
            // button.
            if(GameState2.isKeyNavigation() && count > 0)
            {
                int previous = selectedIndex;
                // Key 0 moves the selection up and key 2 moves it down. Each key is released once
                // it is handled, so one press moves one step.
                if(GameState2.isKeyDown(0))
                {
                    selectedIndex--;
                    GameState2.releaseKey(0);
                } else
                if(GameState2.isKeyDown(2))
                {
                    selectedIndex++;
                    GameState2.releaseKey(2);
                }
                // The index is bounded against the last valid index, count - 1.
                selectedIndex = HudPanel.clampIndex(selectedIndex, count - 1, false);
                // Hover flags are rewritten only when the selection actually changed, so exactly
                // one button is marked hovered.
                if(previous != selectedIndex && GameState2.isKeyNavigation())
                {
                    for(int index = 0; index < count; index++)
                    {
                        ActionButton actionbutton = (ActionButton)items.get(index);
                        if(index == selectedIndex)
                        {
                            actionbutton.hovered = true;
                        } else
                        {
                            actionbutton.hovered = false;
                        }
                    }

                }
            }
        }
        // Key 5 activates the selected button. The size check guards against selectedIndex being
        // past the end of the list.
        if(GameState2.keyPressed[5])
        {
            GameState2.clearKeyPress(5);
            if(items != null && selectedIndex < items.size())
            {
                ((ActionButton)items.get(selectedIndex)).activate();
            }
        }
        // refresh runs on every call, whether or not a key was handled.
        refresh();
    }

    public final void handlePointerInput()
    {
        // The superclass handles its own pointer input first, and then each button tests for a
        // click on itself.
        super.handlePointerInput();
        if(items != null)
        {
            for(int index = 0; index < items.size(); index++)
            {
                ((ActionButton)items.get(index)).checkClick();
            }

        }
    }

    /**
     * The entry that supplies groupId for the network messages, the flags that choose the button,
     * and the owner that is drawn.
     */
    private ChatEntry game;
    private ActionButton exitItem;
    private ActionButton continueItem;
    private ActionButton newGameItem;
    private ActionButton optionsItem;
    private ActionButton helpItem;
    private ObjectList items = new ObjectList();
    private int selectedIndex;
    private int detailY;
}
