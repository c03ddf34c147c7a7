/*
 * Four-tab window over an ItemData. The chat, item list, clan and stats panels share one content
 * rectangle and sit in the inherited tabs list. The constructor fits the panel to the screen,
 * works out the tab and content geometry, builds the panels and gives each its part of the source
 * data. Keys 4 and 6 or a tap on the tab strip change selectedIndex and call selectRow, which sets
 * selectedChat; drawing, ticks and input are then forwarded to selectedChat. Static helpers find
 * or remove members of the default player's clan by serial or name.
 */
package game.ui2;

public final class TabWindow extends ChatTabScreen {

    private ItemData source; // 数据源
    private static MenuItem backButton7; // 返回按钮
    public ChatPanel header;
    public ItemListScreen detailPanel;
    public ClanPanel infoPanel;
    public StatsPanel statsPanel;
    /**
     * Set by onChildSelected; cleared only by cinitclone and clears.
     */
    public static boolean dirty;
    /**
     * refreshButtons rebuilds this list, and it only ever holds the back button.
     */
    private ObjectList buttons = new ObjectList();  // 底部栏按钮

    static {
        Static.regClass(62);
        cinitclone();
    }

    public TabWindow(ItemData data) {
        this.source = data;
        this.panelWidth6 = 240;
        this.panelHeight6 = 220;
        this.selectedIndex = 0; // 默认选中第一个标签

        if (this.panelWidth6 > GameCanvas.screenWidth) this.panelWidth6 = GameCanvas.screenWidth;
        // Leaves room for the bottom bar plus a 10-pixel margin.
        if (this.panelHeight6 > GameCanvas.screenHeight - GameState2.bottomBarHeight - 10)
            this.panelHeight6 = GameCanvas.screenHeight - GameState2.bottomBarHeight - 10;

        // 居中面板
        this.panelX = GameCanvas.centerX - this.panelWidth6 / 2;
        // Touch mode centres the panel exactly. Otherwise it is raised by half the bottom bar.
        if (GameState2.touchMode) this.panelY = GameCanvas.centerY - this.panelHeight6 / 2;
        else this.panelY = GameCanvas.centerY - this.panelHeight6 / 2 - GameState2.bottomBarHeight / 2;

        // 计算布局
        this.headerHeight = 24;
        // headerHeight is also used as the left margin of the content area.
        this.contentX = this.panelX + this.headerHeight + padding;
        this.contentY = this.panelY + this.headerHeight + padding;
        this.contentHeight = this.panelHeight6 - this.headerHeight - padding - (padding << 1);
        this.contentWidth = this.panelWidth6 - (this.headerHeight << 1) - (padding << 1);
        // Integer division, then contentWidth is recomputed so four tabs fill it exactly. With
        // width 240, tabWidth is (240-48)/4 = 48 for any padding.
        this.tabWidth = (this.contentWidth + (padding << 1)) / 4;        // 四个标签平分宽度
        this.contentWidth = (this.tabWidth << 2) - (padding << 1);       // 内容区宽度
        // Rows per page with two extra, from the shared line height.
        this.visibleRows = this.contentHeight / GameState2.lineHeight + 2;        // 可见行数

        // 创建面板

        this.header = new ChatPanel(Strings.chatTabTitle);
        this.header.onLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, padding, this.visibleRows);
        this.tabs.clear();
        this.tabs.add(this.header);

        this.detailPanel = new ItemListScreen(Strings.itemTabTitle);
        this.detailPanel.onLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, padding, this.visibleRows);
        this.tabs.add(this.detailPanel);

        this.infoPanel = new ClanPanel(Strings.clanTabTitle, MapScene.defaultPlayer.clan);
        this.infoPanel.onLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, padding, this.visibleRows);
        this.tabs.add(this.infoPanel);

        this.statsPanel = new StatsPanel(Strings.clanTabTitle);
        this.statsPanel.onLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, padding, this.visibleRows);
        this.tabs.add(this.statsPanel);

        this.tabs.size();
        this.tabs.size();
        this.selectedIndex = 0;

        // 返回按钮
        backButton7 = new MenuItem(Strings.backLabel, 5, this);
        // In touch mode the back button becomes a close icon at the panel's top-right corner. With
        // keys it is placed by HudPanel2 and also serves as the right soft button.
        if (GameState2.touchMode) {
            backButton7.reposition(this.panelX + this.panelWidth6 - 13, this.panelY + 13, ItemPanel2.closeIcon, "");
        } else {
            backButton7 = HudPanel2.positionButton(backButton7, 2);
            this.rightButton = backButton7;
        }

        this.refreshButtons();
        // Each panel gets its part of the source after layout.
        this.detailPanel.content = source.items;
        this.infoPanel.data = source;
        this.header.content = source.messages;
        this.statsPanel.content = source.stats;

        this.topButton = backButton7;
    }

    public final void onReleased(int selectedIndex, int eventId) {
        switch (selectedIndex) {
            // Event 5 comes from the back button and returns to the main screen.
            case 5: // 返回
                GameState2.mainScreen.show();
            default:
        }
    }

    public final void drawHud(GraphicsContext g) {
        // The parent screen is drawn first so this window overlays it.
        if (this.parentScreen != null) this.parentScreen.drawHud(g);

        // 绘制面板
        GameState2.resetClip(g);

        ItemPanel2.drawDialogSide(g, this.panelX, this.panelY, this.panelWidth6, this.panelHeight6); // 绘制边框

        HudPanel2.drawCard(g, this.contentX - padding, this.contentY - padding, this.contentWidth + (padding << 1) - 1, this.contentHeight + (padding << 1), (byte) 0, 4);

        // 标签栏
        g.setClipRect(this.panelX + this.headerHeight / 2, this.panelY, this.panelWidth6 - this.headerHeight, this.headerHeight + (padding << 1));
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();

        for (int i = 0; i < this.tabs.size(); i++) {
            ChatEntry item = (ChatEntry) this.tabs.get(i);
            byte iconIndex = 0;
            if (i == this.selectedIndex) {
                iconIndex = 1; // 选中标签高亮
            }

            // 绘制标签背景
            g.drawRegion(HudPanel2.tabImage, 0, iconIndex * 19, 25, 19, 0,
                    (this.contentX - padding) + i * this.tabWidth, this.panelY + this.headerHeight - 18, 0);
            g.drawRegion(HudPanel2.tabImage, 0, iconIndex * 19, 25, 19, 2,
                    (this.contentX - padding) + i * this.tabWidth + this.tabWidth - 25, this.panelY + this.headerHeight - 18, 0);

            // Frame 2i+iconIndex: tab 2 selected uses frame 5.
            HudPanel2.tabIconSprite.drawFrame((i << 1) + iconIndex, (this.contentX - padding) + i * this.tabWidth + this.tabWidth / 2,
                    this.panelY + this.headerHeight / 2 + 3, 0, 3, g);

            // flagged is set by onChildSelected for a tab that changed while another tab was
            // shown.
            if (item.flagged) {
                g.drawImage(Cursor.selectedMarker,
                        (this.contentX - padding) + i * this.tabWidth + 5, this.panelY + 7, 0);
            }
        }

        GraphicsContext.restoreStatics();
        GraphicsContext.unloadStatics();

        // 绘制标签页内容
        GameState2.resetClip(g);
        if (this.selectedChat != null) {
            GameState2.resetClip(g);
            this.selectedChat.drawHud(g);
        }

        // 绘制底部按钮
        if (!GameState2.hasPopup()) {
            for (int i = 0; i < this.buttons.size(); i++) {
                MenuItem item = (MenuItem) this.buttons.get(i);
                item.render(g, item.x, item.y);
            }
        }
    }

    public final void onTick() {
        if (this.parentScreen != null) this.parentScreen.onTick();

        if (this.selectedChat != null) {
            this.selectedChat.onTick();
            // Viewing a tab clears its flag.
            if (this.selectedChat.flagged) this.selectedChat.flagged = false;
        }

        ItemPanel2.cardBox.update();
    }

    public final void handleKeys() {
        int sel = this.selectedIndex;
        // Key 4 moves one tab left and key 6 one tab right, staying within the tab list.
        if (GameState2.keys[4]) {
            GameState2.releaseKey(4);
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            }
        } else if (GameState2.keys[6]) {
            GameState2.releaseKey(6);
            if (this.selectedIndex < this.tabs.size() - 1) {
                this.selectedIndex++;
            }
        }

        // selectRow runs only when the index actually changed.
        if (sel != this.selectedIndex) {
            this.selectRow(this.selectedIndex);
        }

        if (this.selectedChat != null) this.selectedChat.handleKeys();
        this.updateBase();
        this.handleActionKeys();
    }

    public final void handleTouch() {
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                ((MenuItem) this.buttons.get(i)).updateTouch();
            }
        }

        if (this.selectedChat != null) this.selectedChat.handleTouch();

        if (GameState2.touchPending && GameState2.isPointerInside(this.contentX - padding,
                this.panelY + this.headerHeight - 24, this.contentWidth + (padding << 1), 28)) {
            // The tab is found from the pointer x: with tabWidth 48, a tap 100 pixels into the
            // strip gives tab 2.
            int tabIndex = (GameState2.pointerX - (this.contentX - padding)) / this.tabWidth;
            if (tabIndex >= 0 && tabIndex <= this.tabs.size()) {
                this.selectedIndex = tabIndex;
                this.selectRow(this.selectedIndex);
            }

            GameState2.touchPending = false;
        }
    }

    /**
     * Sets selectedChat, rebuilds the buttons, then calls onClose on the newly selected tab.
     */
    public final void selectRow(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (selectedIndex >= 0 && selectedIndex <= this.tabs.size()) {
            this.selectedChat = (ChatEntry) this.tabs.get(selectedIndex);
            this.refreshButtons();
            this.selectedChat.onClose();
        }
    }

    private void refreshButtons() {
        this.buttons.clear();

        // 返回按钮（始终显示）
        this.buttons.add(backButton7);
    }

    /**
     * Members with serial -1 never match, even when achievementId is -1.
     */
    public static ChatMessage findItemById(short achievementId) {
        if (MapScene.defaultPlayer.clan == null) {
            return null;
        } else {
            for (int i = 0; i < MapScene.defaultPlayer.clan.members.size(); i++) {
                ChatMessage item = (ChatMessage) MapScene.defaultPlayer.clan.members.get(i);
                if (item.serial != -1 && item.serial == achievementId) {
                    return item;
                }
            }
            return null;
        }
    }

    public static ChatMessage findItemByName(String name) {
        if (MapScene.defaultPlayer.clan == null) {
            return null;
        } else {
            for (int i = 0; i < MapScene.defaultPlayer.clan.members.size(); i++) {
                ChatMessage item;
                // Matches only an exact name, since compareTo returns 0 only for equal strings.
                if (name.compareTo((item = (ChatMessage) MapScene.defaultPlayer.clan.members.get(i)).name) == 0) {
                    return item;
                }
            }
            return null;
        }
    }

    public static void removeItemByName(String name) {
        if (MapScene.defaultPlayer.clan != null) {
            for (int i = 0; i < MapScene.defaultPlayer.clan.members.size(); i++) {
                if (((ChatMessage) MapScene.defaultPlayer.clan.members.get(i)).name.compareTo(name) == 0) {
                    // Only the first matching member is removed.
                    MapScene.defaultPlayer.clan.members.remove(i);
                    return;
                }
            }
        }
    }

    public final void onChildSelected(ChatEntry child) {
        // The child is flagged only when a different tab is showing; dirty is set either way.
        if (this.selectedChat != null && this.selectedChat != child) {
            child.flagged = true;
        }
        dirty = true;
    }

    public static void cinitclone() {
        dirty = false;
    }

    public static void clears() {
        backButton7 = null;
        dirty = false;
    }
}
