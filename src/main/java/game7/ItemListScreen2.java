/*
 * Modal dialog that shows Monster entries as a grid of 46-pixel cells, four per row, under a title
 * bar. setup sizes and centres the dialog, adds a ScrollBar2 from 12 entries on, and creates an
 * action button (command 14) and a back button. When kind equals modeFlag, arrow keys or taps pick
 * a cell into pressCount. The action button then opens a confirmation list whose buy button
 * (command 16) calls Network.purchase with the owner item and the chosen index. When kind is 0,
 * the action button sends setOption instead. onTick runs scrolling, the open or close animation
 * and input, and paintHud draws only the rows inside the scroll window.
 */
package game7;

public final class ItemListScreen2 extends MessageDialog {
    /**
     * Entries are laid out row by row: index i sits in column i % 4 and row i / 4.
     */
    private Monster[] items17;
    private int headerHeight = 22;
    private GameItem ownerData;
    /**
     * Kind value that turns on selection and purchase; cinitclone sets it to 1 and clears() sets
     * it to 0.
     */
    private static byte modeFlag;

    public final void setup(byte type, String titleText, 
                           Monster[] monsters, String buttonLabel, GameItem owner) {
        kind = type;
        items17 = monsters;
        title = titleText;
        ownerData = owner;
        
        rowHeight = 46;
        headerHeight = 22;
        width = 212;
        
        if (width > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth;
        }
        
        // Fewer than four entries shrink the dialog to fit just those cells: 3 entries give 3 * 46
        // + 28 = 166.
        if (monsters.length < 4) {
            width = monsters.length * rowHeight + 28;
        }
        
        // One header row plus one row per four entries: 9 entries give 8 / 4 + 2 = 4 rows and a
        // height of 4 * 46 + 5 = 189. Larger grids are capped at 200.
        int rows = (monsters.length - 1) / 4 + 2;
        height = rows * rowHeight + 5;
        if (height > 200) {
            height = 200;
        }
        
        targetWidth = width;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 - 5;

        // With 16 entries the height is capped at 200, scrollHeight is 200 - 22 - 11 - 10 = 157,
        // and the scroll extent is 4 * 46 - 152 = 32 pixels.
        if (monsters.length / 4 >= 3) {
            int scrollHeight = height - headerHeight - headerHeight / 2 - 10;
            scrollBar = new ScrollBar2(left, headerHeight + 10, width, 
                                scrollHeight, 
                                ((monsters.length - 1) / 4 + 1) * rowHeight - 
                                (scrollHeight - 5), false);
        }

        ActionButton btn = new ActionButton(buttonLabel, 14, 0, this);
        items.add(btn);
        // Back uses command 10, or -1 in selection mode. onPointerUp handles neither, so both go
        // to the superclass.
        okButton = new ActionButton(Strings.back, 10, this);
        if (type == modeFlag) {
            okButton = new ActionButton(Strings.back, -1, this);
        }
        items.add(okButton);

        // With soft keys the action button takes the centre key and back takes the right key.
        // okButton is replaced by what positionButton returns.
        if (GameState.hasSoftKeys()) {
            centerButton = btn;
            rightButton = okButton;
            okButton = positionButton(okButton, 2);
        }

        if (GameState.touchMode) {
            okButton.setTarget(left + width - 20, top + 19, ItemTooltip.fontBig, "");
        }

        positionButton(btn, 0);
        currentWidth = width;
        // -1 means no cell is chosen, and the action button then shows the selectItemFirst alert.
        pressCount = -1;
    }

    public final void onPointerUp(int event, int value) {
        switch (event) {
            case 14:
                if (kind == 0) {
                    Network.getInstance().setOption((byte) value);
                } else if (kind == modeFlag) {
                    // The bounds check keeps a stale or unset pressCount from indexing outside
                    // items17.
                    if (pressCount >= 0 && pressCount <= items17.length - 1) {
                        String[] args = new String[] {
                            items17[pressCount].name, 
                            ownerData.baseName
                        };
                        ObjectList buttons = new ObjectList();
                        ActionButton buyBtn = new ActionButton(Strings.buy, 16, this);
                        buttons.add(buyBtn);
                        GameState.showList(
                            GameMidlet.formatText(Strings.confirmTitle, args), 
                            buttons, true);
                    } else {
                        GameState.showAlert(Strings.selectItemFirst);
                    }
                }
                break;
            case 16:
                if (ownerData != null) {
                    // If ownerData is null no purchase is sent, but the menu still closes.
                    Network.getInstance().purchase(ownerData.itemId, 
                                                  ownerData.category, 
                                                  (byte) pressCount);
                }
                GameState.closeMenu();
                break;
            default:
                super.onPointerUp(event, value);
        }
    }

    public final void paintHud(ScreenGraphics graphics) {
        // The panel is centred on centerX using currentWidth, while the cells use left and width.
        UiRenderer.drawPanelBox(graphics, GameCanvas.centerX - currentWidth / 2, top, 
                                currentWidth, height, 0);
        GameState.draw(graphics);
        
        int listTop = top + headerHeight + 10;
        graphics.setColor(-805042);
        graphics.fillRoundRect(left + 20, top + 12, width - 40, 16);
        drawOutlinedText(graphics, title, left + width / 2, top + 15, 2, 6, 5);
        
        int cardX = left + 10;
        int cardY = listTop;
        int cardW = width - 20;
        int cardH = height - headerHeight - headerHeight / 2 - 10;
        UiRenderer.drawCard(graphics, cardX, cardY, cardW, cardH, (byte) 0, 4);
        
        // The clip starts 2 pixels below the card top and is 4 pixels shorter than the card, so
        // scrolled cells stay inside its border.
        int clipH = height - headerHeight - headerHeight / 2 - 14;
        graphics.setClip(GameCanvas.centerX - currentWidth / 2, listTop + 2, 
                         currentWidth, clipH);
        
        ScreenGraphics.prepareCaches();
        int centerX = GameCanvas.centerX;
        ScreenGraphics.prepareBuffers();
        
        if (scrollBar != null) {
            // The translation lets cells be placed at unscrolled coordinates and still appear
            // shifted by the scroll offset.
            graphics.translate(0, -scrollBar.offset);
        }

        for (int i = 0; i < items17.length; i++) {
            // Only rows from offset / 46 up to four rows past (offset + 23) / 46 are drawn. For
            // example, offset 60 draws rows 1 through 4.
            if (scrollBar == null || (i / 4 >= scrollBar.offset / rowHeight && 
                                      i / 4 < (scrollBar.offset + rowHeight / 2) / rowHeight + 4)) {
                // This gives the cell centre: i = 5 lands in column 1, row 1, so cellX = left + 14
                // + 23 + 46 + 2 = left + 85.
                int cellX = left + 14 + rowHeight / 2 + (i % 4) * rowHeight + 2;
                int cellY = listTop + rowHeight / 2 + (i / 4) * rowHeight + 5;
                Monster monster = items17[i];
                byte colorIdx = 1;
                int bgColor = -8628420;
                
                // Monsters of kind 1 and the chosen cell in selection mode use frame style 2 and
                // the second label colour.
                if (monster.kind == 1 || (kind == modeFlag && pressCount == i)) {
                    colorIdx = 2;
                    bgColor = -14689466;
                }
                
                // framed cell: fill, corners, shading and border lines
                int boxX = cellX - rowHeight / 2;
                int boxY = cellY - rowHeight / 2;
                int boxW = rowHeight - 4;
                int boxH = rowHeight - 4;
                byte style = colorIdx;
                // Odd sizes are rounded up to even so the half-height shading lands on whole
                // pixels. The usual 42 stays 42.
                boxW += boxW % 2;
                boxH += boxH % 2;
                // Style is clamped to the last defined frame style, so frameColors and the strip
                // offsets stay in range.
                if (colorIdx >= UiRenderer.frameStyles.length) {
                    style = (byte) (UiRenderer.frameStyles.length - 1);
                }
                graphics.setColor(UiRenderer.frameColors[style][2]);
                graphics.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
                // Corner pieces are 5 by 5 tiles taken from a strip with 20 rows per style, so
                // style 2 reads rows 40 to 59.
                graphics.drawRegion(UiRenderer.frameImages[0], 0, style * 20, 5, 5, 0, boxX, boxY, 0);
                graphics.drawRegion(UiRenderer.frameImages[0], 0, style * 20 + 5, 5, 5, 0, boxX + boxW, boxY, 24);
                graphics.drawRegion(UiRenderer.frameImages[0], 0, style * 20 + 10, 5, 5, 0, boxX, boxY + boxH, 36);
                graphics.drawRegion(UiRenderer.frameImages[0], 0, style * 20 + 15, 5, 5, 0, boxX + boxW, boxY + boxH, 40);
                graphics.setColor(UiRenderer.frameColors[style][3]);
                graphics.fillRect(boxX + 3, boxY + boxH / 2, boxW - 6, boxH / 2 - 4);
                graphics.fillRect(boxX + 4, boxY + boxH - 4, boxW - 8, 1);
                graphics.drawRegion(UiRenderer.frameImages[1], 0, style * 12, 15, 6, 0, boxX + 3, boxY + 3, 0);
                graphics.drawRegion(UiRenderer.frameImages[1], 0, style * 12 + 6, 15, 6, 0, boxX + boxW - 3, boxY + boxH - 3, 40);
                graphics.setColor(UiRenderer.frameColors[style][4]);
                graphics.fillRect(boxX + 3, boxY, boxW - 6, 1);
                graphics.fillRect(boxX + 3, boxY + boxH - 1, boxW - 6, 1);
                graphics.fillRect(boxX, boxY + 3, 1, boxH - 6);
                graphics.fillRect(boxX + boxW - 1, boxY + 3, 1, boxH - 6);
                graphics.setColor(UiRenderer.frameColors[style][0]);
                graphics.fillRect(boxX + 3, boxY + 1, boxW - 6, 1);
                graphics.fillRect(boxX + 1, boxY + 3, 1, boxH - 6);
                graphics.setColor(UiRenderer.frameColors[style][1]);
                graphics.fillRect(boxX + 3, boxY + boxH - 2, boxW - 6, 1);
                graphics.fillRect(boxX + boxW - 2, boxY + 3, 1, boxH - 6);
                
                // Entries with a negative available value get only the empty frame, with no icon,
                // level or name.
                if (monster.available >= 0) {
                    monster.drawAt(graphics, cellX + 3, cellY - 8);
                    
                    // Kind 2 entries show sprite 4 where other entries show their level number.
                    if (monster.kind == 2) {
                        spriteCache.drawSprite(4, cellX - 9, cellY - 8, 0, 3, graphics);
                    } else {
                        Fonts.smallFont.drawString(graphics, 
                                                  String.valueOf(monster.level), 
                                                  cellX - 13, cellY - 12, 2);
                    }
                    
                    graphics.setColor(bgColor);
                    // The name sits on a coloured bar along the bottom of the cell.
                    graphics.fillRoundRect(cellX - rowHeight / 2 + 2, 
                                         cellY + rowHeight / 2 - 15, 
                                         rowHeight - 8, 10);
                    Fonts.labelFont.drawString(graphics, monster.name, 
                                               cellX - 2, cellY + rowHeight / 2 - 16, 2);
                }
            }
        }

        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        // Buttons are drawn after the grid, so they appear on top of the cells.
        GameState.draw(graphics);

        for (int i = 0; i < this.items.size(); i++) {
            ActionButton btn = (ActionButton) this.items.get(i);
            btn.drawAt(graphics, btn.posX, btn.posY);
        }
    }

    public final void onTick() {
        if (scrollBar != null) {
            scrollBar.onTick();
        }
        
        // While closing, the dialog only shrinks. Otherwise it expands and takes input.
        if (closing) {
            shrink();
        } else {
            expand();
            if (GameState.hasSoftKeys()) {
                handleKeys();
            }
            handlePointerClicks();
        }
    }

    public final void handleKeys() {
        if (scrollBar != null) {
            if (GameState.isKeyPressed(1)) {
                GameState.consumeKey(1);
                // Keys 1 and 3 move the scroll target by keyRepeat in either direction.
                scrollBar.scrollTo(scrollBar.target - GameState.keyRepeat);
            } else if (GameState.isKeyPressed(3)) {
                GameState.consumeKey(3);
                scrollBar.scrollTo(scrollBar.target + GameState.keyRepeat);
            }
        }
        
        if (kind == modeFlag) {
            // Key 0 moves the selection back and key 2 moves it forward, clamped to 0 through
            // length - 1. From -1, either key selects cell 0.
            if (GameState.isKeyPressed(0)) {
                GameState.consumeKey(0);
                if (pressCount > 0) {
                    pressCount--;
                }
                if (pressCount == -1) {
                    pressCount = 0;
                }
            } else if (GameState.isKeyPressed(2)) {
                GameState.consumeKey(2);
                if (pressCount < items17.length - 1) {
                    pressCount++;
                }
            }
        }
        // Base key handling runs after the dialog has consumed its own keys.
        updateBase();
    }

    public final void handlePointerClicks() {
        if (scrollBar != null) {
            scrollBar.handlePointerClicks();
        }
        
        if (kind == modeFlag) {
            int listTop = top + headerHeight + 10;
            for (int i = 0; i < items17.length; i++) {
                // Hit boxes use each cell's top-left corner and a full rowHeight square, shifted
                // by the scroll offset. The last matching cell wins.
                int cellX = left + 14 + (i % 4) * rowHeight + 2;
                int cellY = listTop + (i / 4) * rowHeight + 5;
                if (scrollBar != null) {
                    cellY -= scrollBar.offset;
                }
                
                // The tested square starts at the drawn frame's corner but is 46 pixels wide where
                // the frame is 42, so it reaches into the 4-pixel gap.
                if (GameState.hitTest(cellX, cellY, rowHeight, rowHeight)) {
                    pressCount = i;
                }
            }
        }
        super.handlePointerClicks();
    }

    static {
        // Registration and modeFlag setup run once, when the class is first used.
        Static.regClass(17);
        cinitclone();
    }
    public static void cinitclone() { modeFlag = 1; }
    public static void clears() {
        modeFlag = 0;
    }
}
