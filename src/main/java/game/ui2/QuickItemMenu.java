/*
 * Dialog for auto-use settings with three rows plus a confirm button. init fills the static
 * selectedItems table with GameData items of type 2 that have a non-negative slot, all enabled,
 * and reads the current mode and checkbox state from GameData. A row cursor in pendingHeight (0
 * mode, 1 items, 2 checkbox, 3 confirm) is moved by keys; touch hits the same rows by position.
 * Both only change local state and show a toast. Event 9 alone writes tabIndex, the enabled flags
 * and viewMode back to GameData and calls settings.apply.
 */
package game.ui2;

/**
 * 快捷物品设置对话框。
 * 第一行切换模式，第二行开关各个物品，第三行是一个勾选项。
 */
public final class QuickItemMenu extends MessageDialog {

    private MenuItem confirmEvent; // 确认按钮
    /**
     * Copied from GameData.shieldMode in init and written back on confirm.
     */
    private int viewMode = 0; // 勾选项状态（0 或 1）
    /**
     * Static, so it outlives the dialog. init rebuilds it, or sets it to null when no item
     * qualifies, and clears() sets it back to null.
     */
    public static short[][] selectedItems; // 可选物品（[id, enabled]）

    private int cursorIndex = 0; // 光标位置
    /**
     * Tabs 0, 1 and 2 correspond to GameData.autoMode 1, 2 and -1.
     */
    private int tabIndex = 0; // 当前模式索引

    private int labelWidth; // 第一行标签宽度
    private int valueWidth; // 第二行标签宽度
    private int rowHeight; // 行高

    static {
        Static.regClass(59);
        cinitclone();
    }

    /** 按钮事件：确认时把设置写回 GameData */
    public final void onReleased(int eventId, int value) {
        switch (eventId) {
            case 9: {
                isClosing = true;
                // Tab 0 sets mode 1 and moves a target of 2 to 1, tab 1 does the reverse, and any
                // other tab turns both off with -1.
                if (tabIndex == 0) {
                    GameData.autoMode = 1;
                    if (GameData.autoTarget == 2) {
                        GameData.autoTarget = 1;
                    }
                } else if (tabIndex == 1) {
                    GameData.autoMode = 2;
                    if (GameData.autoTarget == 1) {
                        GameData.autoTarget = 2;
                    }
                } else {
                    GameData.autoMode = -1;
                    GameData.autoTarget = -1;
                }
                if (selectedItems != null) {
                    // useItems becomes 1 if at least one item is enabled, otherwise 0. It is left
                    // unchanged when there is no item table.
                    GameData.useItems = 0;
                    for (int i = 0; i < selectedItems.length; i++) {
                        if (selectedItems[i][1] == 1) {
                            GameData.useItems = 1;
                        }
                    }
                }
                GameData.shieldMode = (byte) viewMode;
                GameState2.settings.apply();
                break;
            }
            default:
                break;
        }
    }

    public final void init() {
        this.font = Fonts.standard;
        reset();
        this.items = new ObjectList();

        // 确认按钮
        this.confirmEvent = new MenuItem(Strings.confirmLabel, 9, this);
        this.items.add(confirmEvent);

        this.width = GameCanvas.screenWidth;
        // The dialog is as wide as the screen but at most 180 pixels.
        if (this.width > 180) this.width = 180;
        this.maxWidth = this.width;
        // drawHud sizes the panel and its clip by currentWidth rather than width, and currentWidth
        // starts at 5.
        this.currentWidth = 5;
        this.rowHeight = 28;
        this.itemHeight = 24;
        this.height = 160;

        // 扫描可用的快捷物品（最多10个）
        int count = 0;
        short[] ids = new short[10];
        int i;
        for (i = 0; i < GameData.itemList.size(); i++) {
            Item item = (Item) GameData.itemList.get(i);
            if (item.slot < 0 || item.type != 2) continue; // 只收集 type 为 2 且 slot 有效的物品
            ids[count] = item.id; // ID
            count++;
        }
        // Reset first, so null means no qualifying item. Drawing and input both check for null.
        selectedItems = null;
        if (count > 0) {
            selectedItems = new short[count][];
            for (i = 0; i < selectedItems.length; i++) {
                selectedItems[i] = new short[2]; // [id, enabled]
                selectedItems[i][0] = ids[i]; // ID
                selectedItems[i][1] = 1; // 启用
            }
        }

        // Items are laid out three per row, and four or more add one row: height goes from 160 to
        // 188.
        if (count > 3) this.height += rowHeight; // 超出1行则增加高度
        this.left = GameCanvas.centerX - width / 2;
        this.top = (GameCanvas.centerY - height / 2) - 5;

        cursorIndex = 0;
        // autoMode 2 selects tab 1, -1 selects tab 2, and any other value selects tab 0.
        tabIndex = GameData.autoMode == 2 ? 1 : (GameData.autoMode == -1 ? 2 : 0);
        viewMode = GameData.shieldMode;

        this.labelWidth = this.font.stringWidth(Strings.modeLabel);
        this.valueWidth = this.font.stringWidth(Strings.itemsLabel);
        layoutButtons(-2, false);
    }

    public final void drawHud(GraphicsContext g) {
        GameState2.resetClip(g);
        int sy = this.top;
        int itemX = this.left + 15;

        HudPanel2.drawPanel(g, GameCanvas.centerX - currentWidth / 2, sy, currentWidth, this.height, 0);

        // 裁剪区域
        g.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();

        // 标题
        sy += 12;
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(this.left + 10, sy, this.width - 20, 16);
        sy += 3;
        HudPanel2.drawGlowText(g, Strings.quickItemTitle, this.left + this.width / 2, sy, 2, 6, 5);

        // 物品列表行数（每3个一行）
        int rows;
        // Extra item rows beyond the first: 1 to 3 items give 0, 4 to 6 give 1, 7 gives 2.
        if (selectedItems == null) rows = 0;
        else rows = (selectedItems.length - 1) / 3;

        // 第一行：模式
        sy += rowHeight;
        // Rows 0 to 2 get a highlight bar here; row 3 is shown instead by the confirm button's
        // hovered state set in onTick.
        if (GameState2.isKeyboardMode() && pendingHeight < 3) {
            int hilightRow = rowHeight;
            int hilight0 = sy - rowHeight / 4 - 1;
            hilight0 += pendingHeight * rowHeight;
            // The item-row bar spans every item row. For the checkbox row the top is pushed past
            // them: with rows 1 it sits at sy-8+3*28.
            if (pendingHeight == 1) hilightRow = rowHeight * (rows + 1);
            if (pendingHeight == 2) hilight0 = sy - rowHeight / 4 - 1 + (pendingHeight + rows) * rowHeight;
            fillRect(g, this.left, hilight0, this.width, hilightRow);
        }

        Fonts.primary.drawString(g, Strings.modeLabel, itemX, sy, 0);
        HudPanel2.drawTextShadowed(g, " " + Strings.modeNames[tabIndex], itemX + labelWidth, sy);

        // 第二行：物品列表
        sy += rowHeight;
        Fonts.primary.drawString(g, Strings.itemsLabel, itemX, sy, 0);

        if (selectedItems == null) {
            Fonts.secondary.drawString(g, " " + Strings.noItemsText, itemX + valueWidth, sy, 0);
        } else {
            for (int i = 0; i < selectedItems.length; i++) {
                Item2 item = Item.findById(selectedItems[i][0]);
                // Columns are itemHeight+8 = 32 apart: item 4 falls in column 1, row 1, at base +
                // 12 + 32.
                int cx = (itemX + valueWidth) + itemHeight / 2 + (itemHeight + 8) * (i % 3);
                int cy = (sy + itemHeight / 4) + (i / 3) * rowHeight;
                if (pendingHeight == 1 && cursorIndex == i) {
                    // 选中框
                    g.setColor(0xFFFFFFFF);
                    g.drawRect(cx - rowHeight / 2 - 1, cy - rowHeight / 2 - 1, rowHeight + 1, rowHeight);
                    g.setColor(0);
                    g.drawRect(cx - rowHeight / 2, cy - rowHeight / 2, rowHeight - 2 + 1, rowHeight - 2);
                }
                Item.drawIconAt(g, cx, cy, item.dataId, item.spareC); // 绘制物品图标
                // A value of 0 means disabled, so a cross is drawn over the icon.
                if (selectedItems[i][1] == 0) { // 禁用状态
                    HudPanel2.crossSprite.drawFrame(0, cx, cy, 0, 3, g);
                }
            }
        }

        // 第三行：勾选项
        sy += rowHeight * (rows + 1);
        g.drawImage(HudPanel2.checkboxImage, itemX + 5, sy + 5, 3); // 复选框图标
        if (viewMode == 1) {
            HudPanel2.checkSprite.drawFrame(2, itemX + 5, sy + 5, 0, 3, g);
        }
        Fonts.primary.drawString(g, Strings.toggleLabel, itemX + 15, sy, 0);

        // 确认按钮 + Toast
        paintToast(g);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                MenuItem item = (MenuItem) this.items.get(i);
                item.render(g, item.x, item.y);
            }
        }
        GraphicsContext.unloadStatics();
    }

    public final void fillRect(GraphicsContext g, int x, int y, int w, int h) {
        g.setColor(0xFFFFF666);
        // The bar is inset by padding on both sides.
        g.fillRect(x + padding, y, w - (padding << 1), h);
    }

    /** 每帧逻辑更新 */
    public final void onTick() {
        updateToast();
        if (isClosing) {
            shrink();
            return;
        }
        grow();
        if (GameState2.isKeyboardMode()) handleKeys();
        handleTouch();
        if (GameState2.isKeyboardMode()) {
            // The confirm button looks hovered only while the cursor is on row 3.
            if (pendingHeight == 3) {
                confirmEvent.hovered = true;
            } else {
                confirmEvent.hovered = false;
            }
        }
    }

    /** 处理键盘输入 */
    public final void handleKeys() {
        // Up and down (1 and 3) move the row cursor within 0 to 3. Left and right (0 and 2) call
        // moveSelection. Each key is released so one press acts once.
        if (GameState2.isDirectionPressed(1)) {
            if (pendingHeight > 0) pendingHeight--;
            GameState2.releaseDirection(1);
        } else if (GameState2.isDirectionPressed(3)) {
            if (pendingHeight < 3) pendingHeight++;
            GameState2.releaseDirection(3);
        } else if (GameState2.isDirectionPressed(0)) {
            moveSelection(-1);
            GameState2.releaseDirection(0);
        } else if (GameState2.isDirectionPressed(2)) {
            moveSelection(1);
            GameState2.releaseDirection(2);
        } else if (GameState2.keys[5]) {
            GameState2.releaseKey(5);
            if (pendingHeight == 1) {
                if (selectedItems != null) {
                    if (selectedItems[cursorIndex][1] == 0) selectedItems[cursorIndex][1] = 1;
                    else selectedItems[cursorIndex][1] = 0;
                    Item2 item = Item.findById(selectedItems[cursorIndex][0]);
                    if (item != null) {
                        // After the toggle, the hint at index 3 is used for a disabled item and
                        // the one at index 4 for an enabled item.
                        String msg = Strings.modeHints[3 + selectedItems[cursorIndex][1]] + item.name;
                        setToast(msg);
                    }
                }
            } else if (pendingHeight == 3 && this.items != null) {
                // items holds only the confirm button, so selectedIndex4 must be 0 for it to be
                // activated.
                if (selectedIndex4 < this.items.size()) {
                    ((MenuItem) this.items.get(selectedIndex4)).activate();
                }
            }
        }
        handleActionKeys();
    }

    private void moveSelection(int direction) {
        if (pendingHeight == 0) {
            // 切换模式
            tabIndex += direction;
            if (tabIndex < 0) tabIndex = 0;
            if (tabIndex >= Strings.modeNames.length) tabIndex = Strings.modeNames.length - 1;
            String msg = Strings.modeHints[tabIndex];
            if (tabIndex == 1) {
                // The hint for tab 1 gets the name of the first entry of GameData.itemList
                // appended.
                Item2 item = (Item) GameData.itemList.get(0);
                if (item != null) msg += item.name;
            }
            setToast(msg);
        } else if (pendingHeight == 1) {
            // 切换物品
            if (selectedItems != null) {
                cursorIndex += direction;
                if (cursorIndex < 0) cursorIndex = 0;
                if (cursorIndex >= selectedItems.length) cursorIndex = selectedItems.length - 1;
            }
        } else if (pendingHeight == 2) {
            // 切换勾选项
            if (viewMode == 0) viewMode = 1;
            else viewMode = 0;
            setToast(Strings.toggleHint);
        }
    }

    /** 处理触屏输入 */
    public final void handleTouch() {
        int y = this.top;
        int x = this.left + 15;
        int height = this.itemHeight;
        // y is the mode row position for hit tests: top + 15 + 24 - 6 = top + 33.
        y = y + 15 + height - height / 4;
        if (GameState2.touchPending) {
            // 点击第一行：切换模式
            if (GameState2.isTouchInside(x + 10, y, this.width, this.rowHeight)) {
                this.tabIndex++;
                if (this.tabIndex >= Strings.modeNames.length) this.tabIndex = 0;
                String msg = Strings.modeHints[this.tabIndex];
                // Clearing touchPending consumes the touch for other handlers.
                GameState2.touchPending = false;
                Item2 item = null;
                if (this.tabIndex == 1) item = (Item) GameData.itemList.get(0);
                if (item != null) msg += item.name;
                setToast(msg);
            }

            int rows = selectedItems == null ? 0 : (selectedItems.length - 1) / 3;
            // Height of the whole item block: one extra row gives 56.
            int bottom = (rows + 1) * this.rowHeight;

            // 点击第二行：切换物品启用状态
            if (GameState2.isTouchInside(x + 10, y + this.rowHeight, this.width, bottom) && selectedItems != null) {
                if (selectedItems != null) {
                    for (int i = 0; i < selectedItems.length; i++) {
                        // Hit boxes use the same 32-pixel column pitch as drawHud. Each box starts
                        // 4 pixels left and is rowHeight+8 wide.
                        int cx = (x + valueWidth) + (itemHeight + 8) * (i % 3);
                        int cy = (y + rowHeight - itemHeight / 4) + (i / 3) * rowHeight;
                        if (GameState2.isTouchInside(cx - 4, cy, rowHeight + 8, rowHeight)) {
                            if (selectedItems[i][1] == 0) selectedItems[i][1] = 1;
                            else selectedItems[i][1] = 0;
                            Item2 item = Item.findById(selectedItems[i][0]);
                            if (item != null) {
                                String msg = Strings.modeHints[3 + selectedItems[i][1]] + item.name;
                                setToast(msg);
                            }
                        }
                    }
                }
                GameState2.touchPending = false;
            }

            // 点击第三行：切换勾选项
            if (GameState2.isTouchInside(x, y + this.rowHeight + bottom, this.width, this.rowHeight)) {
                if (viewMode == 0) viewMode = 1;
                else viewMode = 0;
                setToast(Strings.toggleHint);
                GameState2.touchPending = false;
            }
        }
        // Base touch handling still runs after this dialog's own rows are checked.
        super.handleTouch();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        selectedItems = null;
    }
}
