/*
 * A dialog with four focus rows, chosen by spacing: 0 picks a tab, 1 toggles member cards, 2 flips
 * an on/off mode, 3 is the confirm button. initScreen fills the static members table with the
 * codes of equipped kind2 == 2 shop items, each enabled. Keys and taps edit tabIndex, members and
 * mode, and nothing reaches Player until confirm (action 9). Confirm writes the move modes,
 * autoMode and shieldLevel, then calls actionHandler.apply. reset is the per-frame entry point; it
 * grows or shrinks the panel and routes input.
 */
package game4;

public final class SquadScreen extends MsgDialog {

    /**
     * Text widths of the row labels, used as x offsets for the values drawn after them.
     */
    private UiButton confirmButton4;
    private int labelWidth;
    public static short[][] members; // [i][0]=物品编号, [i][1]=是否启用
    private int rowHeight;
    private int valueWidth;
    /**
     * Index into Strings.tabNames; it decides defaultMode on confirm.
     */
    private int tabIndex = 0;
    /**
     * Copied into Player.shieldLevel on confirm.
     */
    private int mode = 0; // 0=关闭, 1=开启
    /**
     * Index of the focused member card while row 1 has focus.
     */
    private int cursor = 0;

    static {
        Static.regClass(59);
        cinitclone();
    }

    @Override
    public void onPointerPressed(int index, int param) {
        switch (index) {
            case 9:
                closing = true;
                if (this.tabIndex == 0) {
                    Player.defaultMode = 1;
                    if (Player.moveMode == 2) {
                        Player.moveMode = 1;
                    }
                } else {
                    if (this.tabIndex == 1) {
                        Player.defaultMode = 2;
                        if (Player.moveMode == 1) {
                            Player.moveMode = 2;
                        }
                    } else {
                        Player.defaultMode = -1;
                        Player.moveMode = -1;
                    }
                }
                // autoMode becomes 1 if at least one member is enabled and 0 otherwise; it is left
                // unchanged when there are no members.
                if (members != null) {
                    Player.autoMode = 0;
                    for (int i = 0; i < members.length; ++i) {
                        if (members[i][1] == 1) {
                            Player.autoMode = 1;
                        }
                    }
                }
                Player.shieldLevel = (byte) this.mode;
                GameState.actionHandler.apply();
                break;
        }
    }

    @Override
    public void initScreen() {
        this.font = Fonts.defaultFont;
        this.reset3();
        this.items = new ObjectList();
        this.confirmButton4 = new UiButton(Strings.confirmLabel, 9, this);
        this.items.add(this.confirmButton4);
        this.width = GameCanvas.screenWidth;
        if (this.width > 180) {
            this.width = 180;
        }
        this.maxWidth = this.width;
        this.currentWidth = 5;
        this.rowHeight = 28;
        this.itemHeight = 24;
        this.height = 160;
        int total = 0;
        short[] ids = new short[10];
        // 收集已装备且类型为 2 的物品
        for (int i = 0; i < Player.shopItems.size(); ++i) {
            EquipItem item = (EquipItem) Player.shopItems.get(i);
            if (item.equipSlot < 0 || item.kind2 != 2)
                continue;
            ids[total] = item.itemCode;
            ++total;
        }
        // members is rebuilt on every open, null when nothing qualifies; each row is {code, 1}, so
        // every item starts enabled.
        SquadScreen.members = null;
        if (total > 0) {
            SquadScreen.members = new short[total][];
            for (int j = 0; j < members.length; ++j) {
                members[j] = new short[2];
                members[j][0] = ids[j];
                members[j][1] = 1;
            }
        }
        // More than three members need a second card row, so the height grows by one rowHeight.
        if (total > 3) {
            this.height += this.rowHeight;
        }
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2 - 5;
        // 初始化光标位置
        this.cursor = 0;
        // 从 Player.shieldLevel 读取当前模式
        this.mode = Player.shieldLevel;
        this.labelWidth = this.font.stringWidth(Strings.tabLabel);
        this.valueWidth = this.font.stringWidth(Strings.slotLabel);
        this.layoutButtons(-2, false);
    }

    @Override
    public void renderHudFrame(ScreenGraphics g) {
        GameState.renderHudFrame(g);
        int drawTop = this.top;
        int marginX = this.left + 15;
        Draw.drawPanel(g, GameCanvas.centerX - this.currentWidth / 2, drawTop, this.currentWidth, this.height, 0);
        g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        drawTop += 12;
        g.setColor(-805042);
        g.fillRoundRect(this.left + 10, drawTop, this.width - 20, 16);
        drawTop += 3;
        Draw.drawOutlinedText(g, Strings.headerTitle, this.left + this.width / 2, drawTop, 2, 6, 5);
        // Extra card rows beyond the first, three cards per row: 3 members give 0, and 5 give
        // (5-1)/3 = 1.
        int extraRows = members == null ? 0 : (SquadScreen.members.length - 1) / 3;
        drawTop += this.rowHeight;
        // 高亮当前行
        if (GameState.isOpen() && this.spacing < 3) {
            int highlightY = drawTop - rowHeight / 4 - 1 + this.spacing * this.rowHeight;
            int highlightHeight = this.rowHeight;
            if (this.spacing == 1) {
                highlightHeight = this.rowHeight * (1 + extraRows);
            }
            if (this.spacing == 2) {
                highlightY = drawTop - rowHeight / 4 - 1 + (this.spacing + extraRows) * this.rowHeight;
            }
            this.fillRect(g, this.left, highlightY, this.width, highlightHeight);
        }

        Fonts.labelFont.drawText(g, Strings.tabLabel, marginX, drawTop, 0);
        Draw.drawText(g, " " + Strings.tabNames[this.tabIndex], marginX + this.labelWidth, drawTop);
        drawTop = drawTop + this.rowHeight;
        Fonts.labelFont.drawText(g, Strings.slotLabel, marginX, drawTop, 0);
        if (members == null) {
            Fonts.valueFont.drawText(g, " " + Strings.emptyText, marginX + this.valueWidth, drawTop, 0);
        } else {
            for (int ix = 0; ix < members.length; ++ix) {
                Item item = EquipItem.findByItemId(members[ix][0]);
                // Card centres step itemHeight+8 = 32 pixels across, three to a row, so index 4 is
                // column 1 on the second row.
                int cardX = marginX + this.valueWidth + this.itemHeight / 2 + (this.itemHeight + 8) * (ix % 3);
                int cardY = drawTop + this.itemHeight / 4 + ix / 3 * this.rowHeight;

                // 聚焦时显示选择框
                if (this.spacing == 1 && cursor == ix) {
                    g.setColor(-1);
                    g.drawRect(cardX - this.rowHeight / 2 - 1, cardY - this.rowHeight / 2 - 1, this.rowHeight + 1,
                            this.rowHeight);
                    g.setColor(0);
                    g.drawRect(cardX - this.rowHeight / 2, cardY - this.rowHeight / 2, this.rowHeight - 2 + 1,
                            this.rowHeight - 2);
                }

                EquipItem.drawItemIcon(g, cardX, cardY, item.iconId, item.rarity);
                // 未启用时叠加标记
                if (members[ix][1] == 0) {
                    Draw.effectAnimNi.drawFrame(0, cardX, cardY, 0, 3, g);
                }
            }
        }
        drawTop = drawTop + this.rowHeight * (1 + extraRows);

        g.drawImage(Draw.medalSprite, marginX + 5, drawTop + 5, 3);
        // Mode 1 draws frame 2 over the medal sprite.
        if (this.mode == 1) {
            Draw.effectAnimMy.drawFrame(2, marginX + 5, drawTop + 5, 0, 3, g);
        }
        Fonts.labelFont.drawText(g, Strings.hintText, marginX + 15, drawTop, 0);

        this.drawHint(g);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                UiButton b = (UiButton) this.items.get(i);
                b.drawAt(g, b.posX, b.posY);
            }
        }
        ScreenGraphics.disposeRender();
    }

    @Override
    public void fillRect(ScreenGraphics g, int x, int y, int w, int h) {
        g.setColor(-2458);
        g.fillRect(x + this.shadowSize, y, w - (this.shadowSize << 1), h);
    }

    @Override
    public void reset() {
        this.tickHint();
        if (this.closing) {
            this.shrinkDialog();
            return;
        }
        this.growDialog();
        if (GameState.isOpen()) {
            this.handleSoftKeys();
        }
        this.handleTouchButtons();
        if (GameState.isOpen()) {
            if (this.spacing == 3) {
                this.confirmButton4.hovered = true;
            } else {
                this.confirmButton4.hovered = false;
            }
        }
    }

    @Override
    public void handleSoftKeys() {
        if (GameState.isKeyDown(1)) {
            if (this.spacing > 0) {
                --this.spacing;
            }
            GameState.consumeKey(1);
        } else if (GameState.isKeyDown(3)) {
            if (this.spacing < 3) {
                ++this.spacing;
            }
            GameState.consumeKey(3);
        } else if (GameState.isKeyDown(0)) {
            this.moveCursor(-1);
            GameState.consumeKey(0);
        } else if (GameState.isKeyDown(2)) {
            this.moveCursor(1);
            GameState.consumeKey(2);
        } else if (GameState.keyStates[5]) {
            GameState.clearKey(5);
            if (this.spacing == 1) {
                if (SquadScreen.members != null) {
                    if (SquadScreen.members[cursor][1] == 0) {
                        SquadScreen.members[cursor][1] = 1;
                    } else {
                        SquadScreen.members[cursor][1] = 0;
                    }
                    Item item = EquipItem.findByItemId(members[cursor][0]);
                    if (item != null) {
                        // The hint prefix is toggleNames[3 + new state], so enabling uses entry 4
                        // and disabling entry 3.
                        this.setHint(Strings.toggleNames[3 + members[cursor][1]] + item.name);
                    }
                }
            } else if (this.spacing == 3 && this.items != null && this.selected < this.items.size()) {
                UiButton b = (UiButton) this.items.get(this.selected);
                b.activate();
            }
        }
        this.handleActionKeys();
    }

    // dir: -1 或 1; 按当前行 (spacing) 调整对应的值
    private void moveCursor(int dir) {
        // Row 0 clamps tabIndex rather than wrapping; for tab 1 the hint also names the first shop
        // item.
        if (this.spacing == 0) {
            this.tabIndex += dir;
            if (this.tabIndex < 0)
                tabIndex = 0;
            if (this.tabIndex >= Strings.tabNames.length)
                tabIndex = Strings.tabNames.length - 1;
            String hint = Strings.toggleNames[tabIndex];
            if (tabIndex == 1) {
                Item item = (EquipItem) Player.shopItems.get(0);
                if (item != null) {
                    hint += item.name;
                }
            }
            this.setHint(hint);
        } else if (this.spacing == 1) {
            if (SquadScreen.members == null)
                return;
            cursor += dir;
            if (cursor < 0)
                cursor = 0;
            if (cursor >= SquadScreen.members.length)
                cursor = SquadScreen.members.length - 1;
        } else if (this.spacing == 2) {
            // Row 2 flips mode whatever the direction.
            if (this.mode == 0) {
                this.mode = 1;
            } else {
                this.mode = 0;
            }
            this.setHint(Strings.onHint);
        }
    }

    @Override
    public void handleTouchButtons() {
        int drawTop = this.top;
        int marginX = this.left + 15;
        // The first row's top is top + 15 + 3/4 of itemHeight, e.g. top + 33 for itemHeight 24,
        // and the card and mode regions are stacked below it.
        drawTop += 15 + this.itemHeight - this.itemHeight / 4;
        if (GameState.pointerPressed) {
            if (GameState.hitTest(marginX + 10, drawTop, this.width, this.rowHeight)) {
                // A tap on the tab row advances tabIndex and wraps to 0 past the last tab, unlike
                // key input, which clamps.
                this.tabIndex++;
                if (tabIndex >= Strings.tabNames.length)
                    tabIndex = 0;
                String hint = Strings.toggleNames[tabIndex];
                GameState.pointerPressed = false;
                if (tabIndex == 1) {
                    Item item = (EquipItem) Player.shopItems.get(0);
                    if (item != null) {
                        hint += item.name;
                    }
                }
                this.setHint(hint);
            }
            int extraRows = members == null ? 0 : (SquadScreen.members.length - 1) / 3;
            int regionHeight = (1 + extraRows) * this.rowHeight;
            if (GameState.hitTest(marginX + 10, drawTop + this.rowHeight, this.width, regionHeight)
                    && SquadScreen.members != null) {
                if (SquadScreen.members != null) {
                    for (int i = 0; i < SquadScreen.members.length; ++i) {
                        // Each card's hit box starts 4 pixels left of the column origin and is
                        // rowHeight+8 wide; overlapping boxes can toggle more than one card on one
                        // tap.
                        int cardX = marginX + this.valueWidth + (this.itemHeight + 8) * (i % 3);
                        int cardY = drawTop + this.rowHeight - this.itemHeight / 4 + i / 3 * this.rowHeight;
                        if (!GameState.hitTest(cardX - 4, cardY, this.rowHeight + 8, this.rowHeight))
                            continue;
                        if (SquadScreen.members[i][1] == 0) {
                            SquadScreen.members[i][1] = 1;
                        } else {
                            SquadScreen.members[i][1] = 0;
                        }
                        Item item = EquipItem.findByItemId(members[i][0]);
                        if (item != null) {
                            this.setHint(Strings.toggleNames[3 + members[i][1]] + item.name);
                        }
                    }
                }
                GameState.pointerPressed = false;
            }
            // The mode row sits below the whole card region, so it moves down as extra card rows
            // are added.
            if (GameState.hitTest(marginX, drawTop + this.rowHeight + regionHeight, this.width, this.rowHeight)) {
                if (this.mode == 0) {
                    this.mode = 1;
                } else {
                    this.mode = 0;
                }
                this.setHint(Strings.onHint);
                GameState.pointerPressed = false;
            }
        }
        // The superclass then handles the button touches.
        super.handleTouchButtons();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Dropping members makes the next render treat the list as empty until initScreen rebuilds
        // it.
        SquadScreen.members = null;
    }
}
