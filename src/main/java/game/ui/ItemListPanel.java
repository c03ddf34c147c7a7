/*
 * Shows a scrollable grid of item cards, columns2 cells wide, each cell a square of rowCount
 * pixels, and tracks focus, a detail popup and the action buttons for the focused card. Each
 * frame, onEnter advances the scroll bar, the popup cooldown and any pending relocation.
 * handleKeys and handleTouch move focusIndex and then call scrollToSelection or setItems, and
 * paint draws the visible cells plus the popup and buttons. Subclasses fill in createItems,
 * createHeader, drawItem, drawOverlay, onUpdate and onLayout. The static flags refreshPending and
 * reloadPending let other code request a relocation or a re-sort on a later frame.
 */
package game.ui;

// 物品列表面板基类：固定 columns2 列的网格，实现滚动、选中与详情弹窗。
public class ItemListPanel extends InventoryPanel
{
    public ObjectList items = new ObjectList((byte)0); // 网格中的物品卡
    public ObjectList visibleItems = new ObjectList((byte)0); // 详情弹窗绘制时传入的列表
    private ObjectList buttons = new ObjectList();    // 当前操作按钮；setItems 重建
    public ItemCard selected;                    // 当前弹出详情的物品卡
    /**
     * Matched by kind and primaryId rather than by identity, so an equal card in a rebuilt list
     * still matches.
     */
    public static ItemCard pendingSelect;       // 待定位的物品（按 kind 与 primaryId 匹配）
    /**
     * Read and cleared by onEnter; the relocation only happens when a popup card is selected and
     * pendingSelect is set.
     */
    public static boolean refreshPending; // 标志：下次 onEnter 时定位到 pendingSelect
    public byte keyCode = 0;                   // 页面功能 key；101 时未打开也默认选中首项
    public Widget menuButton;              // 再次点击已选中项时触发的按钮
    public Widget activeButton;    // 详情弹窗内的按钮
    public MessageBox indicator;
    /**
     * cinitclone sets this to 5 and clears sets it to 0; almost every index computation divides by
     * it, so cinitclone must have run before the panel is built, painted or touched.
     */
    public static int columns2;                       // 网格列数
    public static int pageSize;
    public ScrollBar2 scrollBar;
    public ScrollBar gauge = new ScrollBar(); // 网格右侧的滚动指示
    public static boolean reloadPending; // 标志：下次 refreshVisibility 时重新排序 items
    /**
     * onEnter lowers this by one per call until it reaches 0.
     */
    public int cooldown = 0;              // 每帧递减到 0 的计数
    /**
     * Points at the most recently constructed panel.
     */
    public static ItemListPanel instance;

    static
    {
        Static.regClass(14);
        cinitclone();
    }

    public ItemListPanel(String title, ObjectList items, int limit, int align)
    {
        ItemListPanel.instance = this;
        this.title = title;
        this.items = items;
        // The grid is exactly columns2 cells wide, so a touch inside innerWidth always maps to a
        // valid column.
        this.innerWidth = rowCount * ItemListPanel.columns2;
        this.hintX = align + ItemListPanel.panelWidth / 2 - this.innerWidth / 2 + 10;
        this.hintY = ItemListPanel.panelY + 32;
        // rowHeight here stores the slot limit (a cell count), not pixels; paint uses it for the
        // placeholder cells and the grid lines.
        this.rowHeight = limit;
        // Scroll extent is content height minus visible height plus padding. Example: limit 12
        // with 5 columns needs (11/5+1)=3 rows; with rowCount 40, innerHeight 100 and slotPadding
        // 4 this gives 120-100+4=24 pixels of scroll.
        int extent = ((limit - 1) / ItemListPanel.columns2 + 1) * rowCount - this.innerHeight + slotPadding;
        this.scrollBar = new ScrollBar2(this.hintX, this.hintY, this.innerWidth, this.innerHeight, extent, true);
        // The gauge sits just right of the grid, shifted down by half a padding and shortened by
        // two paddings.
        this.gauge.setBounds(this.hintX + this.innerWidth + slotPadding, this.hintY + slotPadding / 2, this.innerHeight - (slotPadding << 1), -7967666);
    }

    // 重置选中态并重建按钮；需要时重新排序列表。
    public final void refreshVisibility()
    {
        // Closes the popup and restarts its timer before focus is recomputed.
        this.active = false;
        this.timer = 0;
        // The sort runs once per request; the flag is cleared right after.
        // It runs before the buttons are built, so they act on the item the cell shows.
        if(ItemListPanel.reloadPending)
        {
            this.items = ItemCard.sortCards(this.items);
            ItemListPanel.reloadPending = false;
        }
        // When GameState.isOpen is true, focus goes to cell 0 and buttons are built if there are
        // items. Otherwise focus, buttons and popup are cleared, except that keyCode 101 puts
        // focus back on cell 0.
        if(GameState.isOpen())
        {
            this.focusIndex = 0;
            if(this.items.size() > 0)
            {
                this.setItems(this.createItems());
            }
        }
        else
        {
            this.focusIndex = -1;
            this.setItems(null);
            this.selected = null;
            if(this.keyCode == 101)
            {
                this.focusIndex = 0;
                if(this.items.size() > 0)
                {
                    this.setItems(this.createItems());
                }
            }
        }
    }

    // 绘制背景框，再按滚动偏移绘图标网格、选中高亮与详情弹窗。
    public final void paint(DrawContext g)
    {
        GameState.resetGraphics(g);
        Draw.drawTabFrame(g, this.hintX, this.hintY, this.innerWidth, this.innerHeight - slotPadding, (byte)0, 3);
        g.setClipRect(this.hintX - 1, this.hintY + 1, this.innerWidth + 2, this.innerHeight - 1 - slotPadding);
        DrawContext.flushFrame();
        DrawContext.beginFrame();
        g.translate(this.hintX, this.hintY);
        // After both translates, coordinates are relative to the scrolled content: cell idx sits
        // in column idx % columns2 and row idx / columns2, each rowCount pixels.
        g.translate(0, -this.scrollBar.offset);
        int idx;
        // A cell is drawn only if its row overlaps the visible window, with 2 pixels of slack.
        // With rowCount 40 and offset 50, row 0 ends at 38 < 50 and is skipped, while row 1
        // (40..78) is drawn.
        for(idx = 0; idx < this.items.size(); ++idx)
        {
            // 只绘制落在可见区域内的行
            if(idx / ItemListPanel.columns2 * rowCount + rowCount / 2 + rowCount / 2 - 2 >= this.scrollBar.offset
                && idx / ItemListPanel.columns2 * rowCount + rowCount / 2 - rowCount / 2 + 2 <= this.scrollBar.offset + (this.innerHeight - 1 - slotPadding))
            {
                ItemCard card = (ItemCard)this.items.get(idx);
                if(card.kind == 3 || card.kind == 102 || card.kind == 103)
                {
                    // Kinds 3, 102 and 103 get a row background first; draw then centres the card
                    // in the cell.
                    card.drawRow(g, idx % ItemListPanel.columns2 * rowCount + rowCount / 2, idx / ItemListPanel.columns2 * rowCount + rowCount / 2, rowCount);
                }
                card.draw(g, idx % ItemListPanel.columns2 * rowCount + rowCount / 2, idx / ItemListPanel.columns2 * rowCount + rowCount / 2, rowCount);
                // Kind 4 shows a countdown badge keyed by card.cost, but only while pendingId is
                // 0.
                if(card.kind == 4 && this.pendingId == 0)
                {
                    CountdownBadge godBadge = CountdownBadge.getOrCreate(card.cost);
                    godBadge.draw(g, idx % ItemListPanel.columns2 * rowCount + 1, idx / ItemListPanel.columns2 * rowCount + 1, rowCount - 1);
                }
                // The drawItem hook receives the cell's bottom-right corner.
                this.drawItem(g, card, idx % ItemListPanel.columns2 * rowCount + rowCount - 1, idx / ItemListPanel.columns2 * rowCount + rowCount - 1);
                // The focus frame is one rectangle inset by 1, plus a second inset by 2 unless
                // noHighlight is set.
                if(this.focusIndex == idx && GameState.currentScreen.isActiveState())
                {
                    g.setColor(-1);
                    g.drawRect(idx % ItemListPanel.columns2 * rowCount + 1, idx / ItemListPanel.columns2 * rowCount + 1, rowCount - 2, rowCount - 2);
                    if(!GameState.noHighlight)
                    {
                        g.drawRect(idx % ItemListPanel.columns2 * rowCount + 2, idx / ItemListPanel.columns2 * rowCount + 2, rowCount - 4, rowCount - 4);
                    }
                }
            }
        }
        // 补齐最后一行的空格子
        if(this.rowHeight % ItemListPanel.columns2 != 0)
        {
            // This fill uses the slot limit, not items.size(). Example: limit 12 with 5 columns
            // leaves 12%5=2 cells in the last row, so placeholders go into cells 12 to 14.
            for(idx = this.rowHeight; idx < this.rowHeight + (ItemListPanel.columns2 - this.rowHeight % ItemListPanel.columns2); ++idx)
            {
                g.drawRegion(Draw.uiImage5, 0, 0, rowCount - 1, rowCount - 1, 0, idx % ItemListPanel.columns2 * rowCount + 1, idx / ItemListPanel.columns2 * rowCount + 1, 0);
            }
        }
        g.setColor(-2701384);
        // Draws columns2-1 vertical separators, each as tall as all the rows the limit needs.
        for(idx = 0; idx < ItemListPanel.columns2 - 1; ++idx)
        {
            g.fillRect(rowCount + idx * rowCount, 1, 1, rowCount * ((this.rowHeight - 1) / ItemListPanel.columns2 + 1));
        }
        // Draws one horizontal line per row boundary, top and bottom included. Limit 12 with 5
        // columns gives 3 rows, so 4 lines at 0, rowCount, 2*rowCount and 3*rowCount.
        for(idx = 0; idx <= (this.rowHeight - 1) / ItemListPanel.columns2 + 1; ++idx)
        {
            g.fillRect(1, idx * rowCount, this.innerWidth - 1, 1);
        }
        // Everything after the grid uses panel coordinates (hintX and hintY directly), so the
        // grid's frame is closed and graphics are reset first.
        DrawContext.endFrame();
        DrawContext.resetFrame();
        GameState.resetGraphics(g);
        g.setColor(-9811158);
        g.drawRect(this.hintX, this.hintY + 2, 0, this.innerHeight - slotPadding - 4);
        this.drawOverlay(g, ItemListPanel.panelX + 22, ItemListPanel.panelY + ItemListPanel.panelHeight - 22);
        // Gauge, popup and buttons appear only in the screen's active state; the gauge also needs
        // a positive extent.
        if(GameState.currentScreen.isActiveState())
        {
            if(this.scrollBar.extent > 0)
            {
                this.gauge.draw(g);
            }
            if(this.active && this.selected != null)
            {
                this.drawItem(g, this.selected, this.visibleItems, this.x, this.y, false, null, ItemMenu2.bonusValue);
                if(this.activeButton != null)
                {
                    this.activeButton.drawAt(g, this.activeButton.x, this.activeButton.y);
                }
            }
            // The button row is drawn only when GameState.hasPopup returns true.
            if(this.buttons != null && GameState.hasPopup())
            {
                for(idx = 0; idx < this.buttons.size(); ++idx)
                {
                    Widget btn = (Widget)this.buttons.get(idx);
                    btn.draw(g, btn.x, btn.y);
                }
            }
            super.paint(g);
        }
    }

    // 子类覆写：绘制网格中每个物品的附加内容。
    public void drawItem(DrawContext g, ItemCard card, int x, int y)
    {
    }

    // 子类覆写：在面板左下区域绘制额外覆盖图（默认空）。
    public void drawOverlay(DrawContext g, int x, int y)
    {
    }

    // 每帧更新：滚动条、详情弹窗、待定位项。
    public final void onEnter()
    {
        // Saves the offset so scrolling this frame can be detected; any movement or drag closes
        // the popup, and otherwise a selected card advances the popup cooldown.
        int oldOffset = this.scrollBar.offset;
        this.scrollBar.update();
        this.gauge.setValue(this.scrollBar.offset, this.scrollBar.extent);
        if(this.scrollBar.offset != oldOffset || this.scrollBar.dragging)
        {
            this.active = false;
        }
        else if(this.selected != null)
        {
            this.updateCooldown();
        }
        // Once the popup card's own selected flag is set, the popup is dropped and
        // scrollToSelection re-centres the focus and rebuilds the buttons.
        if(this.selected != null && this.selected.selected)
        {
            this.selected = null;
            this.scrollToSelection();
        }
        if(ItemListPanel.refreshPending)
        {
            ItemListPanel panel = this;
            ItemListPanel.refreshPending = false;
            if(panel.selected != null && ItemListPanel.pendingSelect != null)
            {
                // Finds the first card with the same kind and primaryId; on a match, focus moves
                // there and onClose makes the popup follow it. Without a match, focus stays where
                // it was and the request is still discarded.
                for(int idx = 0; idx < panel.items.size(); ++idx)
                {
                    ItemCard card = (ItemCard)panel.items.get(idx);
                    if(card.kind == ItemListPanel.pendingSelect.kind && card.primaryId == ItemListPanel.pendingSelect.primaryId)
                    {
                        panel.focusIndex = idx;
                        panel.onClose();
                        break;
                    }
                }
            }
        }
        this.onUpdate();
        if(this.cooldown > 0) this.cooldown--;
    }

    // 子类覆写：每帧附加更新。
    public void onUpdate()
    {
    }

    // 读取方向键移动选中格并消耗按键。
    public final void handleKeys()
    {
        // Keys 0, 1, 2 and 3 move focus left, up, right and down. Only one key is handled per
        // call, and each handled key is consumed.
        boolean shouldAutoScroll = false;
        if(GameState.isPressed(0))
        {
            // Left from the first column does not wrap; it calls setStateIfActive(0) and focus
            // stays.
            if(this.focusIndex % ItemListPanel.columns2 == 0)
            {
                GameState.currentScreen.setStateIfActive((byte)0);
            }
            else
            {
                --this.focusIndex;
            }
            GameState.consumeKey(0);
            shouldAutoScroll = true;
        }
        else if(GameState.isPressed(2))
        {
            // Right has no bound here; scrollToSelection passes the index to Draw.clampIndex with
            // items.size()-1 as the upper limit.
            ++this.focusIndex;
            GameState.consumeKey(2);
            shouldAutoScroll = true;
        }
        else if(GameState.isPressed(1))
        {
            // Up moves only when focus is below the first row.
            if(this.focusIndex >= ItemListPanel.columns2) this.focusIndex -= ItemListPanel.columns2;
            GameState.consumeKey(1);
            shouldAutoScroll = true;
        }
        else if(GameState.isPressed(3))
        {
            // Down moves only when a cell exists a full row below. With 12 items and 5 columns,
            // focus 6 moves to 11, but focus 7 stays because 7 < 7 is false.
            if(this.focusIndex < this.items.size() - ItemListPanel.columns2) this.focusIndex += ItemListPanel.columns2;
            GameState.consumeKey(3);
            shouldAutoScroll = true;
        }
        // scrollToSelection also closes the popup and rebuilds the buttons.
        if(shouldAutoScroll) this.scrollToSelection();
        // The base handler and the soft keys run whether or not an arrow key was handled.
        super.handleKeys();
        this.handleSoftKeys();
    }

    // 响应触屏：选中格子、再次点击执行菜单按钮、点空白取消选中。
    public final void handleTouch()
    {
        this.scrollBar.handleTouch();
        if(GameState.inRect(this.hintX, this.hintY, this.innerWidth, this.innerHeight))
        {
            // Converts the touch point to a cell index. With rowCount 40 and offset 30, a touch 85
            // pixels right of hintX and 50 below hintY gives column 2 and row (50+30)/40=2, so
            // index 2+2*5=12.
            int touchedIndex = (GameState.touchX - this.hintX) / rowCount + (GameState.touchY - this.hintY + this.scrollBar.offset) / rowCount * ItemListPanel.columns2;
            int size = this.items.size();
            if(touchedIndex >= 0 && touchedIndex < size)
            {
                GameState.touchHandled = false;
                // Tapping the already focused cell activates menuButton, so menuButton must be set
                // before that can happen.
                if(touchedIndex == this.focusIndex)
                {
                    new StringBuffer("menu perform id ").append(this.focusIndex);
                    this.menuButton.activate();
                }
                else
                {
                    // A different cell moves focus and rebuilds the buttons without scrolling.
                    this.active = false;
                    this.focusIndex = touchedIndex;
                    this.setItems(this.createItems());
                }
                // A cell tap outside the active state switches the screen to state 1.
                if(!GameState.currentScreen.isActiveState())
                {
                    GameState.currentScreen.setStateIfActive((byte)1);
                }
            }
            else
            {
                // A tap inside the grid area but past the last item clears focus, popup and
                // buttons.
                this.selected = null;
                this.active = false;
                this.focusIndex = -1;
                this.setItems(null);
            }
        }
        // Hover state is refreshed on every touch pass, even for touches outside the grid.
        if(this.buttons != null)
        {
            for(int idx = 0; idx < this.buttons.size(); ++idx)
            {
                ((Widget)this.buttons.get(idx)).updateHover();
            }
        }
        if(this.active && this.activeButton != null)
        {
            this.activeButton.updateHover();
        }
        super.handleTouch();
    }

    public ObjectList createItems()
    {
        return null;
    }

    // 按按钮数量与布局模式分配左/中/主/次按钮。
    public final void setItems(ObjectList commands)
    {
        // Only leftButton, centerButton and the buttons list are reset here.
        this.leftButton = null;
        this.centerButton = null;
        this.buttons.clear();
        if(commands == null) return;
        // The header widget, if any, is appended to commands and counts toward the size check
        // below.
        Widget header = this.createHeader();
        if(header != null)
        {
            commands.add(header);
        }
        // With more than two commands, only menuButton is placed: at slot 0 in compact layout, or
        // as the center button otherwise.
        if(commands.size() > 2)
        {
            if(GameState.compactLayout)
            {
                this.menuButton = Draw.positionButton(this.menuButton, 0);
                this.buttons.add(this.menuButton);
                this.primaryButton = this.menuButton;
            }
            else
            {
                this.centerButton = this.menuButton;
            }
            return;
        }
        if(GameState.compactLayout)
        {
            // In compact layout the passed list itself becomes buttons, so the next setItems call
            // clears that same list object. Each button is positioned by its index; the first
            // becomes primary and the second tertiary.
            this.buttons = commands;
            for(int i = 0; i < this.buttons.size(); ++i)
            {
                Widget btn = Draw.positionButton((Widget)this.buttons.get(i), i);
                if(i == 0)
                {
                    this.primaryButton = btn;
                }
                if(i == 1)
                {
                    this.tertiaryButton = btn;
                }
            }
        }
        else
        {
            // Outside compact layout the first command becomes center and the second left, and the
            // buttons list stays empty.
            for(int i = 0; i < commands.size(); ++i)
            {
                Widget btn = (Widget)commands.get(i);
                if(i == 0)
                {
                    this.centerButton = btn;
                }
                if(i == 1)
                {
                    this.leftButton = btn;
                }
            }
        }
    }

    public Widget createHeader()
    {
        return null;
    }

    // 将详情弹窗放到选中格右侧。
    public final void onCooldownEnd()
    {
        // Puts the popup one panel width right of the grid, level with the bottom of the focused
        // row on screen. Example: focus 7 with 5 columns, rowCount 40 and offset 30 gives
        // hintY+2*40-30+4 = hintY+54.
        this.placeAt(this.selected, this.hintX + ItemListPanel.panelWidth, this.hintY + (this.focusIndex / ItemListPanel.columns2 + 1) * rowCount - this.scrollBar.offset + 4);
        if(GameState.compactLayout)
        {
            this.onLayout();
        }
    }

    public void onLayout()
    {
    }

    // 选中格变动时让详情弹窗跟随新的物品。
    public final void onClose()
    {
        // Reads the card at focusIndex, so focusIndex must be a valid index here. The popup
        // follows only when one is already shown for a different card; active is reset so it opens
        // again.
        ItemCard item = (ItemCard)this.items.get(this.focusIndex);
        if(item != null && this.selected != null && item != this.selected)
        {
            this.selected = item;
            this.active = false;
        }
    }

    // 夹紧选中索引并滚动到其所在行。
    public final void scrollToSelection()
    {
        this.active = false;
        this.focusIndex = Draw.clampIndex(this.focusIndex, this.items.size() - 1, false);
        // Scrolls so the bottom of the focused row sits at the middle of the view. Example: row 3,
        // rowCount 40 and innerHeight 100 give 160-50=110.
        this.scrollBar.scrollTo((this.focusIndex / ItemListPanel.columns2 + 1) * rowCount - this.innerHeight / 2);
        if(this.focusIndex >= 0) this.setItems(this.createItems());
    }

    public static void cinitclone()
    {
        ItemListPanel.refreshPending = false;
        ItemListPanel.columns2 = 5;
        ItemListPanel.reloadPending = false;
    }

    public static void clears()
    {
        ItemListPanel.pendingSelect = null;
        ItemListPanel.refreshPending = false;
        ItemListPanel.columns2 = 0;
        ItemListPanel.pageSize = 0;
        ItemListPanel.reloadPending = false;
        ItemListPanel.instance = null;
    }
}
