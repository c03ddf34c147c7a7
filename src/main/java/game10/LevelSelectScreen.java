/*
 * A dialog that lays out a grid of numbered level cells, one for each byte of the array given to
 * open, and colours each number by that byte. The player picks a cell with arrow keys or taps.
 * open works out the grid size, caps the visible height at 140 pixels with a scroll bar for the
 * rest, and chooses soft keys or an on-screen button depending on compactMode. Action 0 sends the
 * selected index to the network: as a level choice in mode 0, or in mode 1 as an action that also
 * carries the active menu panel's index. onEnter runs the scroll bar, the key and pointer handlers
 * and the tap timer on each call.
 */
package game10;

public final class LevelSelectScreen extends MessageDialog
{

    /**
     * Its length is the cell count. Values 1, 2 and 3 pick label colours 3, 6 and 2, and any other
     * value keeps colour 1.
     */
    private byte[] levelData;
    private int columns;
    private int rowHeight;
    private int cellSize;
    private int buttonWidth;
    private ActionButton backButton;
    private byte mode;
    /**
     * The number of onEnter calls left before a tapped selection is cleared in compact mode; a tap
     * sets it to 10.
     */
    private int selectTimer;

    public LevelSelectScreen()
    {
        columns = 0;
        mode = 0;
        selectTimer = 0;
    }

    /**
     * available must hold at least one entry. With zero entries, columns becomes 0 and the
     * row-count division divides by zero.
     */
    public final void open(byte[] available, byte openMode)
    {
        levelData = available;
        mode = openMode;
        title = Strings.levelTitle;
        if(mode == 1)
        {
            title = Strings.altLevelTitle;
        }
        font = Fonts.body;
        reset();
        currentWidth = 5;
        cellWidth = 30;
        rowHeight = 30;
        cellSize = 24;
        buttonWidth = 120;
        columns = 5;
        if(columns > available.length)
        {
            columns = available.length;
        }
        // This scroll bar is built from the box fields as they stand before the lines below
        // recompute them, with a range of 0. It is replaced when the content overflows.
        scrollBar = new ScrollBar2(boxX, boxY, boxWidth, boxHeight, 0, true);
        // For example, 5 columns give 5 × 30 = 150 pixels, while 3 levels give 90, which is raised
        // to the 120 minimum.
        boxWidth = columns * cellWidth;
        if(boxWidth < 120)
        {
            boxWidth = 120;
        }
        // The title bar is kept 20 pixels narrower than the box: a 120-pixel box cuts it to 100,
        // and a 150-pixel box leaves it at 120.
        if(buttonWidth > boxWidth - 20)
        {
            buttonWidth = boxWidth - 20;
        }
        maxWidth = boxWidth;
        boxX = GameCanvas.centerX - boxWidth / 2;
        // Rows are rounded up: 12 levels in 5 columns give 11 / 5 + 1 = 3 rows, which is 90
        // pixels.
        boxHeight = ((available.length - 1) / columns + 1) * rowHeight;
        backButton = new ActionButton(Strings.select, 0, this);
        primaryButton = new ActionButton(Strings.ok, 1, this);
        // Taller grids are clipped to 140 pixels, and the scroll bar gets the excess as its range.
        // For example, 30 levels make 6 rows, 180 pixels, a range of 40. In both branches the box
        // sits 5 pixels above centre.
        if(boxHeight > 140)
        {
            int i = boxHeight;
            boxHeight = 140;
            boxY = GameCanvas.centerY - boxHeight / 2 - 5;
            scrollBar = new ScrollBar2(boxX, boxY, boxWidth, 140, i - 140, true);
        } else
        {
            boxY = GameCanvas.centerY - boxHeight / 2 - 5;
        }
        if(!GameState2.compactMode)
        {
            rightButton = primaryButton;
            leftButton = backButton;
        } else
        {
            // In compact mode the starting selection depends on canNavigate, and -1 leaves no cell
            // highlighted.
            if(GameState2.canNavigate())
            {
                selectedLevel = 0;
            } else
            {
                selectedLevel = -1;
            }
            // The on-screen OK button goes at the right end of the title bar, 12 pixels above the
            // box.
            primaryButton.setPlacement(boxX + maxWidth / 2 + buttonWidth / 2, (boxY - 20) + 8, ItemPanel.fontTitle, "");
        }
        menuButton = primaryButton;
        actionButton = backButton;
        GameState2.pointerPressed = false;
    }

    public final void onClick(int action, int dialog)
    {
        switch(action)
        {
        default:
            break;

        case 1: // '\001'
            GameState2.resetInput();
            break;

        case 0: // '\0'
            // Confirming with no valid selection, such as -1 after a cancel, sends nothing.
            if(selectedLevel >= 0 && selectedLevel < levelData.length)
            {
                if(mode == 0)
                {
                    Network.getInstance().selectLevel((byte)selectedLevel);
                } else
                if(mode == 1)
                {
                    byte panelIndex = -1;
                    // The panel index is read only when the active screen is the active menu;
                    // otherwise -1 is sent.
                    if(GameState2.activeScreen == GameState2.activeMenu)
                    {
                        panelIndex = ((ItemPanel)GameState2.activeMenu.entries.get(GameState2.activeMenu.selected)).lastIndex;
                    }
                    Network.getInstance().sendAction((byte)1, panelIndex, (short)selectedLevel, (byte)0, (short)1);
                }
            }
            GameState2.resetInput();
            break;
        }
        // Both actions reach the superclass after the local work.
        super.onClick(action, dialog);
    }

    public final void drawButtons(ScreenGraphics g)
    {
        GameState2.drawHud(g);
        int i = boxY + 4;
        int j = boxX + 4;
        // The frame reaches 5 pixels past each side, 32 pixels above the box to hold the title
        // bar, and 12 pixels below it.
        HudPanel.drawScrollBar(g, boxX - 5, boxY - 32, maxWidth + 10, boxHeight + 44, 0);
        g.setColor(-805042);
        g.fillRoundRect(boxX + maxWidth / 2 - buttonWidth / 2, boxY - 20, buttonWidth, 16);
        HudPanel.drawOutlinedText(g, title, boxX + maxWidth / 2, boxY - 18, 2, 6, 5);
        // The clip x equals boxX, since maxWidth equals boxWidth. Translating by -offset scrolls
        // the cells under the fixed clip.
        g.setClip(GameCanvas.centerX - maxWidth / 2, boxY, maxWidth, boxHeight);
        ScreenGraphics.noOpC();
        int centerX = GameCanvas.centerX;
        ScreenGraphics.noOpD();
        g.translate(0, -scrollBar.offset);
        // Cell k sits at column k % columns and row k / columns. For example, k = 7 with 5 columns
        // is column 2, row 1, offset 60 and 30 pixels from the 4-pixel inset, and it shows the
        // label 8.
        for(int k = 0; k < levelData.length; k++)
        {
            HudPanel.drawIndexedCard(g, j + k % columns * cellWidth, i + k / columns * rowHeight, cellSize, cellSize, selectedLevel == k ? 1 : 0);
            byte labelColor = 1;
            if(levelData[k] == 1)
            {
                labelColor = 3;
            } else
            if(levelData[k] == 2)
            {
                labelColor = 6;
            } else
            if(levelData[k] == 3)
            {
                labelColor = 2;
            }
            HudPanel.drawOutlinedText(g, (new StringBuffer()).append("").append(k + 1).toString(), j + k % columns * cellWidth + cellSize / 2, i + k / columns * rowHeight + GameState2.lineHeight / 2, 2, labelColor, 7);
        }

        ScreenGraphics.noOpE();
        ScreenGraphics.noOpF();
        GameState2.drawHud(g);
        drawContent(g);
        if(GameState2.compactMode)
        {
            primaryButton.render(g, primaryButton.posX, primaryButton.posY);
        }
    }

    public final void onEnter()
    {
        scrollBar.update();
        handleKeyInput();
        handlePointerInput();
        // In compact mode, a tapped highlight clears when the countdown reaches 0, ten calls after
        // the tap.
        if(selectTimer > 0)
        {
            selectTimer--;
            if(GameState2.compactMode && selectTimer == 0)
            {
                selectedLevel = -1;
            }
        }
    }

    public final void handleKeyInput()
    {
        // Only one direction is handled per call, in the order right, left, down, up. Down and up
        // move by a full row of columns. Held key 5 instead activates the select button.
        boolean moved = false;
        if(GameState2.isPressed(2))
        {
            selectedLevel++;
            GameState2.consume(2);
            moved = true;
        } else
        if(GameState2.isPressed(0))
        {
            selectedLevel--;
            GameState2.consume(0);
            moved = true;
        } else
        if(GameState2.isPressed(3))
        {
            selectedLevel += columns;
            GameState2.consume(3);
            moved = true;
        } else
        if(GameState2.isPressed(1))
        {
            selectedLevel -= columns;
            GameState2.consume(1);
            moved = true;
        } else
        if(GameState2.keyHeld[5])
        {
            backButton.activate();
            GameState2.release(5);
        }
        if(moved)
        {
            // The index goes through clampIndex against the last index before the scroll. The
            // scroll target is the selected row's top minus half the box height; for example,
            // index 24 with 5 columns is row 4, so 120 - 70 = 50.
            selectedLevel = HudPanel.clampIndex(selectedLevel, levelData.length - 1, true);
            int fullHeight = (selectedLevel / columns) * rowHeight, compactHeight = boxHeight/2;
            int i = fullHeight - compactHeight;
            scrollBar.scrollTo(i);
        }
        super.handleKeyInput();
    }

    public final void handlePointerInput()
    {
        primaryButton.checkClick();
        int j;
        // A tap is mapped to the column (x - boxX) / cellWidth plus the scrolled row times
        // columns. For example, x 65 and y 10 into the box with offset 40 give column 2, row 1,
        // index 7. The chosen cell stays highlighted for 10 calls.
        if(GameState2.tapped && GameState2.isPointerIn(boxX, boxY, boxWidth, boxHeight) && (j = (GameState2.pointerX - boxX) / cellWidth + ((GameState2.pointerY - boxY + scrollBar.offset) / rowHeight) * columns) >= 0 && j < levelData.length)
        {
            selectedLevel = j;
            selectTimer = 10;
        }
        // A cancel drops both the highlight and the selection.
        if(GameState2.cancelled)
        {
            selectTimer = 0;
            selectedLevel = -1;
        }
        // A click on a valid cell confirms through the select button. pointerPressed is cleared
        // for any click inside the box, on a cell or not.
        if(GameState2.wasClicked(boxX, boxY, boxWidth, boxHeight))
        {
            int k;
            if((k = (GameState2.pointerX - boxX) / cellWidth + ((GameState2.pointerY - boxY + scrollBar.offset) / rowHeight) * columns) >= 0 && k < levelData.length)
            {
                backButton.activate();
            }
            GameState2.pointerPressed = false;
        }
        scrollBar.tick();
        super.handlePointerInput();
    }
}
