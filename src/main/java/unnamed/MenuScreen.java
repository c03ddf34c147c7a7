/*
 * Runs an options menu with three rows of selectable icon cells and a close button. setUpMenu must
 * run first: it fills optionValues, which drawMenu, handleClick and changeSelection all read. Each
 * update ticks timers, then closes the menu once done is set, or else reads keys (only while the
 * menu is open) and hit-tests touches. The chosen cell of each row lives in the static
 * selectedIndices, so it lasts beyond any one instance. Arrow keys move the highlight between rows
 * or change the value in the current row, and taps pick a cell directly.
 */
package unnamed;

public final class MenuScreen extends Animations
{
    /**
     * One array per row whose entries are icon frame indices, one per cell; each row's length also
     * bounds that row's selection.
     */
    private int[][] optionValues;
    /**
     * One chosen cell index per row, read by index 0 to 2, so it needs at least three entries;
     * clearSelections nulls it, and initSelections must run again before the menu is drawn or
     * used.
     */
    public static int[] selectedIndices;
    private int rowHeight;  // line spacing between option rows

    static
    {
        Static.regClass(33);
        // Fills selectedIndices at class load, so every row starts on its first cell.
        initSelections();
    }

    /**
     * Only command 6 has an effect and value is ignored; setting done makes the next update call
     * closeMenu.
     */
    public final void onCommand(int command, int value)
    {
        switch (command)
        {
            case 6:
            	PlayerUnit.scanEnabled = true;
                done = true;
                GameState2.actionQueue.flush();
                break;
        }
    }

    public final void setUpMenu()
    {
        // Rows hold 4, 4 and 2 cells, so selectedIndices is clamped to 0..3, 0..3 and 0..1.
        this.optionValues = new int[][]{
            {5, 7, 8, 6},
            {5, 1, 2, 6},
            {5, 6}
        };
        this.game3 = Font.ui;
        this.setupLayout();
        this.game = new ObjectList();
        // Button that closes the menu (command 6).
        MenuButton button = new MenuButton(Strings.closeLabel, 6, this);
        this.game.add(button);
        this.bottomCenterButton = button;

        // Clamps the width to 190..210: a 240-pixel canvas gives 210 and a 176-pixel one gives
        // 190.
        this.baseWidth = GameCanvas.width;
        if (this.baseWidth > 210)
            this.baseWidth = 210;
        if (this.baseWidth < 190)
            this.baseWidth = 190;
        this.panelWidth = this.baseWidth;
        this.barWidth = 5;
        this.rowHeight = 28;
        // Horizontal step between cells: 26 at the full width of 210, or 20 when narrower.
        this.ui = 26;
        if (this.baseWidth < 210)
            this.ui = 20;
        this.panelHeight = 160;
        this.panelX = GameCanvas.centerX - this.baseWidth / 2;
        // Centres the 160-pixel panel and lifts it 5 pixels; with centerY 120, panelY is 120 - 80
        // - 5 = 35.
        this.panelY = GameCanvas.centerY - this.panelHeight / 2 - 5;
        if (GameState2.smallScreen)
            this.highlightInset = 28;
        this.setSelection(-2, false);
    }

    public final void drawMenu(Graphics2 g)
    {
        GameState2.render(g);
        // Vertical bar through the centre of the screen.
        int panelTop = this.panelY;
        int contentX = this.panelX + 15;
        InterfaceRenderer.drawScrollBar(g, GameCanvas.centerX - this.barWidth / 2, panelTop,
            this.barWidth, this.panelHeight, 0);
        g.fillRect(GameCanvas.centerX - this.barWidth / 2, 0, this.barWidth, GameCanvas.height);
        Graphics2.save();
        int dx = GameCanvas.centerX;
        int dy = GameCanvas.height;
        Graphics2.restore();
        // Title.
        int titleY = panelTop + 12;
        g.setColor(-805042);
        g.fillBar(contentX - 5, titleY, this.baseWidth - 20, 16);
        titleY += 3;
        InterfaceRenderer.drawOutlinedText(g, Strings.optionsTitle, this.panelX + this.baseWidth / 2, titleY, 2, 6, 5);
        // Main options table.
        int optionStartY = titleY + this.rowHeight;
        int rowX = contentX + 3;
        // The highlight starts a quarter row above the text line: with rowHeight 28 that is
        // optionStartY - 8.
        int rowY = optionStartY - this.rowHeight / 4 - 1;
        int rowW = this.baseWidth - 6 * 6;
        int rowH = this.rowHeight;
        if (GameState2.isMenuOpen())
        {
            rowX -= this.highlightInset;
            g.setColor(-2458);
            // Moves down one rowHeight per row index in selectedColumn and widens by
            // highlightInset on both sides.
            g.fillBox(rowX, rowY + this.selectedColumn * this.rowHeight, rowW + (this.highlightInset << 1), rowH);
        }
        int rows = 0;
        for (; rows < this.optionValues.length; rows++)
        {
            // Option label.
            int labelX = contentX + 70;
            Font.defaultFont.drawText(g, Strings.optionLabels[rows], labelX - 14, optionStartY, 1);
            // Each option value cell: mark the current pick and draw the
            // value icon.
            for (int ovalIndex = 0; ovalIndex < this.optionValues[rows].length; ovalIndex++)
            {
                // The marker is drawn before the icon, so the icon sits on top of it.
                if (ovalIndex == selectedIndices[rows])
                {
                	g.drawSprite(InterfaceRenderer.uiSprite02, labelX, optionStartY + 6, 3);
                }
                // The icon sheet is loaded on first use; that pass draws no icon.
                if (arrowSprite == null)
                    arrowSprite = new AnimatedSprite(ImageHolder.fromResource("/interface/automphp.png"), 20, 20);
                else
                	arrowSprite.drawFrame(this.optionValues[rows][ovalIndex], labelX, optionStartY + 6, 0, 3, g);
                labelX += this.ui;
            }
            optionStartY += this.rowHeight;
        }
        this.drawHint(g);
        // Menu buttons.
        if (this.game != null)
            for (rows = 0; rows < this.game.size(); rows++)
            {
            	// Casting assumes every entry in game is a MenuButton.
            	MenuButton b2 = (MenuButton) this.game.get(rows);
            	b2.drawAt(g, b2.x, b2.y);
            }
        Graphics2.end();
    }

    public final void update()
    {
        this.tickTimers();
        if (this.done)
        {
            this.closeMenu();
        } else
        {
        	this.pollInput();
            // Key input is read only while the menu is open, but touches are checked on every
            // update.
            if (GameState2.isMenuOpen())
                this.processInput();
            this.handleClick();
        }
    }

    public final void processInput()
    {
        // The else-if chain handles at most one key per update, and consuming it stops it from
        // acting again.
        if (GameState2.isPressed(1))
        {
            if (this.selectedColumn > 0)
                this.selectedColumn--;
            GameState2.consume(1);
        } else if (GameState2.isPressed(3))
        {
            if (this.selectedColumn < 2)
                this.selectedColumn++;
            GameState2.consume(3);
        } else if (GameState2.isPressed(0))
        {
            this.changeSelection(-1);
            GameState2.consume(0);
        } else if (GameState2.isPressed(2))
        {
            this.changeSelection(1);
            GameState2.consume(2);
        } else if (GameState2.keys[5])
        {
        	GameState2.resetKey(5);
            if (this.game != null && this.focusIndex < this.game.size())
            {
            	MenuButton button = (MenuButton) this.game.get(this.focusIndex);
                button.activate();
            }
        }
    }

    private void changeSelection(int delta)
    {
        // Clamps to the row's range: in row 2, moving right from index 1 gives 2, which is set
        // back to 1.
        selectedIndices[this.selectedColumn] += delta;
        if (selectedIndices[this.selectedColumn] > this.optionValues[this.selectedColumn].length - 1)
            selectedIndices[this.selectedColumn] = this.optionValues[this.selectedColumn].length - 1;
        if (selectedIndices[this.selectedColumn] < 0)
            selectedIndices[this.selectedColumn] = 0;
        this.showHint(Strings.optionKeys[this.selectedColumn][selectedIndices[this.selectedColumn]]);
    }

    public final void handleClick()
    {
        int panelTop = this.panelY;
        int contentX = this.panelX + 15;
        // Gives panelY + 15 + rowHeight, the same first-row y as drawMenu's titleY + 3 +
        // rowHeight, so hit boxes line up with the drawn icons.
        int optionY = panelTop + 15;
        optionY += this.rowHeight;
        for (int row = 0; row < this.optionValues.length; row++)
        {
            int ovalX = contentX + 70;
            for (int col = 0; col < this.optionValues[row].length; col++)
            {
                // Each hit box is centred on an icon: with ovalX 100 and ui 26 it covers x 87 to
                // 112, and rows are a full rowHeight tall.
                if (GameState2.isTouched(ovalX - this.ui / 2, optionY + 6 - this.rowHeight / 2, this.ui, this.rowHeight))
                {
                    selectedIndices[row] = col;
                    GameState2.touchPending = false;
                    this.showHint(Strings.optionKeys[row][col]);
                    // Returning here keeps a cell tap from also reaching super.handleClick.
                    return;
                }
                ovalX += this.ui;
            }
            optionY += this.rowHeight;
        }
        // Reached only when no cell was hit.
        super.handleClick();
    }

    public static void initSelections()
    {
        // Java zero-fills the array, so all three rows select their first cell.
        selectedIndices = new int[3];
    }

    public static void clearSelections()
    {
    	 selectedIndices = null;
    }
}
