/*
 * Provides a centered list window that subclasses fill by overriding loadEntries, drawRow,
 * onConfirm, onCancel and onItemChosen. switchTo loads the entries and then refreshLayout rebuilds
 * the scroll bar to fit their count and clamps the selection. Direction keys cycle focus across
 * the left buttons and move selectedRow with scrolling, while taps pick a row and call onConfirm.
 * The screen that opened it (mainApp) is drawn and ticked underneath, and the Back button returns
 * to it.
 */
package game.ui2;

public class ListScreen extends ButtonBar
{

    /**
     * s becomes the caption drawn in the frame (stored in listHeightTemp), and title holds the
     * empty-list message. Width is capped by both screenWidth minus 30 and maxWidth, and height by
     * the screen minus the action bar.
     */
    public ListScreen(byte kind, ObjectList vector, String s, int maxWidth, int maxHeight)
    {
        super(kind);
        title = "";
        listHeight = 0;
        leftButtons = new ObjectList();

        pressTimer = 0;

        padding5 = 5;

        selectedRow = 0;
        listHeightTemp = "";
        loading = false;
        allowTwoChoices = false;
        entries = vector;
        title = Strings.emptyListText;
        listHeightTemp = s;
        int k = GameCanvas.screenWidth - 30;
        rowHeight = 34;
        if(k > maxWidth)
        {
            k = maxWidth;
        }
        int j = maxHeight;
        int limit = GameCanvas.screenHeight - GameState2.ABHEIGHT;
        if(j > limit)
        {
            j = limit;
        }
        x = GameCanvas.centerX - k / 2;
        y = GameCanvas.centerY - j / 2;
        width = k;
        height = j;
        // Visible list height: window height less the action bar, 10 px and one button row; height
        // 300, ABHEIGHT 40 and buttonHeight 30 give 220.
        listHeight = j - GameState2.ABHEIGHT - 10 - MenuItem.buttonHeight;
        closeBtn = new MenuItem(Strings.closeLabel, 0, 0, this);
        backBtn = new MenuItem(Strings.backLabel, 2, 0, this);
        useBtn = new MenuItem(Strings.infoLabel, -1, 0, this);
        menuBtn = new MenuItem(Strings.selectLabel, 100, 0, this);
        leftButtons.removeAllElements();
        leftButtons.addElement(closeBtn);
        // With touch input Back becomes a corner button in rightButton; otherwise it joins the
        // left button row that key navigation walks via scrollPos.
        if(GameState2.touchMode)
        {
            backBtn.reposition((x + 20 + k) - 40, (y + GameState2.ABHEIGHT / 2 - 2) + 8, ItemPanel2.fontTitle, "");
            rightButton = backBtn;
        } else
        {
            leftButtons.addElement(backBtn);
        }
        scrollPos = 0;
        // An empty scroll bar until refreshScrollArea replaces it, so onTick and drawHud can run
        // before switchTo.
        listScrollBar = new ScrollBar2();
        layoutButtonsWithOffset(0, leftButtons);
        // These three buttons are created here but added to no list in this constructor;
        // subclasses can place them.
        confirmBtn = new MenuItem(Strings.chatLabel, 4, 0, this);
        stateBtn = new MenuItem(Strings.messageLabel, 5, 0, this);
        helpBtn = new MenuItem(Strings.inviteLabel, 6, 0, this);
        topButton = backBtn;
        menuButton = menuBtn;
        bottomButton = closeBtn;
    }

    /**
     * Action codes match each MenuItem's second constructor argument; 1 and 100 both confirm.
     * Actions that use selectedItem do nothing while it is null.
     */
    public void onReleased(int action, int param)
    {
        switch(action)
        {
        default:
            break;

        case 0: // '\0'
            onCancel();
            break;

        case 1: // '\001'
            onConfirm();
            break;

        case 100:
            onConfirm();
            break;

        case -1:
            if(selectedItem != null)
            {
                Network.getInstance().requestPlayerInfo(selectedItem.serial);
            }
            break;

        case 2: // '\002'
            // Back returns to the screen that launched this one, or re-enters the current scene
            // when there is none.
            if(mainApp != null)
            {
                mainApp.switchTo(mainApp.mainApp);
            } else
            {
                GameState2.scene.enter();
            }
            break;

        case 4: // '\004'
            if(selectedItem != null)
            {
                MapScene.sendChat(selectedItem.name);
            }
            break;

        case 5: // '\005'
            if(selectedItem != null)
            {
                GameState2.messageScreen.setup(selectedItem.name, "", "", (byte)0, true);
                GameState2.messageScreen.show(GameState2.scene);
            }
            break;

        case 6: // '\006'
            if(selectedItem != null)
            {
                Network.getInstance().sendPlayerCommand((byte)0, selectedItem.serial);
            }
            break;
        }
    }

    public void refreshScrollArea()
    {
        // Scroll range is all rows plus padding5 above and below, minus the visible height; 10
        // rows of 34 px with listHeight 220 give 340+10-220 = 130.
        int i = entries.size() * rowHeight - listHeight + (padding5 << 1);
        listScrollBar = new ScrollBar2(x, y + GameState2.ABHEIGHT, width, listHeight, i, true);
    }

    public final void switchTo(ChatScreen2 mainapp)
    {
        // Order matters: the base switch first, then loadEntries fills entries, then refreshLayout
        // sizes the scroll bar to the new count.
        super.switchTo(mainapp);
        loadEntries();
        refreshLayout();
    }

    public void loadEntries()
    {
    }

    public void drawHud(GraphicsContext graphicscontext)
    {
        // The launching screen is drawn first so this window appears over it; the window itself is
        // skipped while the message screen is current.
        if(mainApp != null)
        {
            mainApp.drawHud(graphicscontext);
        }
        if(GameState2.currentScreen != GameState2.messageScreen)
        {
            GameState2.resetClip(graphicscontext);
            drawFrame(graphicscontext);
            graphicscontext.setClipRect(x, y + GameState2.ABHEIGHT + padding5, width - 30, listHeight - padding5);
            GraphicsContext.prepareStatics();
            int i = GameState2.ABHEIGHT;
            GraphicsContext.releaseStatics();
            graphicscontext.translate(0, -listScrollBar.offset);
            int left = x + 30;
            int top = y + GameState2.ABHEIGHT + 10;
            if(loading)
            {
                MessageDialog.animSprite.drawFrame(GameState2.tick / 6 % MessageDialog.animSprite.frameCount, x + width / 2, top + rowHeight, 0, 3, graphicscontext);
            } else
            if(entries.size() == 0)
            {
                Fonts.messageFont.drawString(graphicscontext, title, x + width / 2, y + height / 2, 2);
            } else
            {
                // The row highlight shows only under key navigation or while pressTimer is still
                // counting down after a tap.
                if(selectedRow >= 0 && (GameState2.isKeyNavigation() || pressTimer > 0))
                {
                    drawRowHighlight(graphicscontext, left, top - 2, width - 40);
                }
                for(int index = 0; index < entries.size(); index++)
                {
                    ChatMessage message = (ChatMessage)entries.elementAt(index);
                    if(index == 0)
                    {
                        // Records the first row's y in the scrolled coordinates used for drawing.
                        entriesTop = top;
                    }
                    drawRow(graphicscontext, message, left, top, index, width - 60);
                    top += rowHeight;
                }

            }
            GraphicsContext.loadStatics();
            GraphicsContext.unloadStatics();
            GameState2.resetClip(graphicscontext);
            if(leftButtons != null)
            {
                for(int index = 0; index < leftButtons.size(); index++)
                {
                    MenuItem menuitem;
                    (menuitem = (MenuItem)leftButtons.elementAt(index)).render(graphicscontext, menuitem.x, menuitem.y);
                }

            }
            if(rightButton != null)
            {
                rightButton.render(graphicscontext, rightButton.x, rightButton.y);
            }
        }
    }

    public void drawFrame(GraphicsContext graphicscontext)
    {
        drawWindowFrame(graphicscontext, x, y, width, height);
        graphicscontext.setColor(-805042);
        graphicscontext.fillRoundRect(x + 20, y + GameState2.ABHEIGHT / 2 - 2, width - 40, 16);
        Fonts.titleFont.drawString(graphicscontext, listHeightTemp, x + width / 2, y + GameState2.ABHEIGHT / 2, 2);
    }

    /**
     * Moves the band 10 px left of the text and places it at j + selectedRow * rowHeight, one full
     * row tall.
     */
    public void drawRowHighlight(GraphicsContext graphicscontext, int i, int j, int k)
    {
        i -= 10;
        graphicscontext.setColor(-4147789);
        graphicscontext.fillRect(i + padding5 / 2, j + selectedRow * rowHeight, k - padding5 / 2, rowHeight);
    }

    public void drawRow(GraphicsContext graphicscontext, ChatMessage message, int i, int j, int k, int l)
    {
    }

    public void onTick()
    {
        listScrollBar.update();
        if(mainApp != null)
        {
            mainApp.onTick();
        }
        // pressTimer only counts down while the pointer is up and no popup is open, so a tap's
        // highlight lasts five ticks after release.
        if(!GameState2.pointer.isDown && GameState2.popup == null && pressTimer > 0)
        {
            pressTimer--;
        }
    }

    public void handleKeys()
    {
        if(leftButtons != null)
        {
            int count = leftButtons.size();
            if(GameState2.isKeyNavigation() && count > 0)
            {
                // Directions 0 and 2 move focus through the left buttons; the index passes through
                // HudPanel2.wrapIndex with upper bound count - 1, and hover flags are reset only
                // when focus changed.
                int previous = scrollPos;
                if(GameState2.isDirectionPressed(0))
                {
                    scrollPos--;
                    GameState2.clearDirection(0);
                } else
                if(GameState2.isDirectionPressed(2))
                {
                    scrollPos++;
                    GameState2.clearDirection(2);
                }
                scrollPos = HudPanel2.wrapIndex(scrollPos, count - 1, false);
                if(previous != scrollPos && GameState2.isKeyNavigation())
                {
                    for(int index = 0; index < count; index++)
                    {
                        MenuItem menuitem = (MenuItem)leftButtons.elementAt(index);
                        if(index == scrollPos)
                        {
                            menuitem.hovered = true;
                        } else
                        {
                            menuitem.hovered = false;
                        }
                    }

                }
            }
        }
        boolean moved = false;
        // Directions 1 and 3 move the row selection, bounded the same way against the entry count.
        if(GameState2.isDirectionPressed(1))
        {
            selectedRow--;
            GameState2.clearDirection(1);
            moved = true;
        } else
        if(GameState2.isDirectionPressed(3))
        {
            selectedRow++;
            GameState2.clearDirection(3);
            moved = true;
        }
        if(moved)
        {
            selectedRow = HudPanel2.wrapIndex(selectedRow, entries.size() - 1, false);
            // Scrolls so the selected row sits near the middle; row 5 with listHeight 220 gives
            // 6*34-110 = 94.
            listScrollBar.scrollTo((selectedRow + 1) * rowHeight - listHeight / 2);
        }
        if(GameState2.keyStates[5])
        {
            GameState2.clearKey(5);
            // The bounds check keeps a stale scrollPos from indexing past a shorter button list.
            if(leftButtons != null && scrollPos < leftButtons.size())
            {
                ((MenuItem)leftButtons.elementAt(scrollPos)).activate();
            }
        }
        handleActionKeys();
    }

    public void handleTouch()
    {
        listScrollBar.handlePointer();
        super.handleTouch();
        if(leftButtons != null)
        {
            for(int i = 0; i < leftButtons.size(); i++)
            {
                ((MenuItem)leftButtons.elementAt(i)).updateTouch();
            }

        }
        if(GameState2.pointerPressed && entries.size() > 0 && GameState2.isPointerIn(x, y + GameState2.ABHEIGHT, width, listHeight))
        {
            GameState2.pointerPressed = false;
            // Converts the tap to a row in content space; 50 px below the list top with offset 20
            // gives (50+20)/34 = row 2.
            int row = (GameState2.pointerY - (y + GameState2.ABHEIGHT) + listScrollBar.offset) / rowHeight;
            if(row >= 0 && row < entries.size())
            {
                if(allowTwoChoices)
                {
                    // a tap near the right edge of a row picks the entry itself
                    if(GameState2.pointerX < ((x + 30) + (width - 60)) - -15 && GameState2.pointerX > ((x + 30) + (width - 60)) - 15 && row > 0)
                    {
                        // Row 0 never takes this path, because the test requires row > 0.
                        ChatMessage message = (ChatMessage)entries.elementAt(row);
                        onItemChosen(message);
                    } else
                    {
                        selectedRow = row;
                        onConfirm();
                        // Starts the five-tick highlight that onTick counts down.
                        pressTimer = 5;
                    }
                } else
                {
                    selectedRow = row;
                    onConfirm();
                    pressTimer = 5;
                }
            }
        }
    }

    /**
     * In key mode an empty list sets the selection to -1 and a selection past the end goes back to
     * 0; touch mode leaves selectedRow as is.
     */
    public final void refreshLayout()
    {
        refreshScrollArea();
        if(!GameState2.touchMode)
        {
            if(entries.size() == 0)
            {
                selectedRow = -1;
            }
            if(selectedRow >= entries.size())
            {
                selectedRow = 0;
            }
        }
    }

    public void onConfirm()
    {
    }

    public void onCancel()
    {
    }

    public void onItemChosen(ChatMessage message)
    {
    }

    /**
     * Sets up scrolled drawing below y + screenHeight; drawHud pairs the same prepareStatics call
     * with a later loadStatics and unloadStatics.
     */
    public final void drawScrollFrame(GraphicsContext graphicscontext)
    {
        GameState2.resetClip(graphicscontext);
        graphicscontext.setClipRect(x, y + screenHeight - 1, width, listHeight - padding5);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        graphicscontext.translate(0, -listScrollBar.offset);
    }

    public String title;
    public String listHeightTemp;
    public int listHeight;
    public int scrollPos;
    public int entriesTop;
    public int padding5;
    public ChatMessage selectedItem;
    public MenuItem closeBtn;
    public MenuItem backBtn;
    public MenuItem confirmBtn;
    public MenuItem stateBtn;
    public MenuItem helpBtn;
    public MenuItem useBtn;
    public MenuItem menuBtn;
    public ScrollBar2 listScrollBar;
    public ObjectList entries;
    public boolean loading;
    public ObjectList leftButtons;
    public boolean allowTwoChoices;
    public int selectedRow;

    /**
     * Ticks left to show the tapped row's highlight.
     */
    private int pressTimer;

    public int screenHeight;
}
