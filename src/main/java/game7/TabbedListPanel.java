/*
 * Shows a window of four tabs above a shared content card. Each tab is a ChatBubble kept in
 * messages and filled from the given CardData. The constructor lays out the window and gives every
 * tab the same list rectangle. selectMessage makes one tab current; paintHud, onTick, handleKeys
 * and handlePointerClicks pass work down to it after handling the tab strip and back button.
 * Static helpers search and edit the player's friends list, and markSelected raises the shared
 * needsRefresh flag.
 */
package game7;

public final class TabbedListPanel extends ChatTabScreen {
    /**
     * Static, so all instances share it; each constructor replaces it and clears sets it to null.
     */
    private static ActionButton backButton11;
    private CardData          context;
    public MessageWindow      header;
    public  QueuePanel        slider;
    public  ClanLevelPanel    infoView;
    public  FooterView        footer;
    public  static  boolean     needsRefresh = false;
    /**
     * Buttons drawn over the window; refreshOverlays keeps this list to just the back button.
     */
    private ObjectList overlays   = new ObjectList();
    static {
        Static.regClass(62);
        cinitclone();
    }

    /**
     * Caps the window at 240 by 220 to fit the screen, keeping footerHeight + 10 px free in
     * height. Unless the layout is compact, the window is raised by half the footer height.
     */
    public TabbedListPanel(CardData context) {
        this.context = context;
        this.width  = 240;
        this.height = 220;
        this.selectedIndex = 0;
        if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
        }
        if (this.height > GameCanvas.screenHeight - GameState.footerHeight - 10) {
            this.height = GameCanvas.screenHeight - GameState.footerHeight - 10;
        }
        this.left = GameCanvas.centerX - this.width / 2;
        if (GameState.compactLayout) {
            this.top = GameCanvas.centerY - this.height / 2;
        } else {
            this.top = GameCanvas.centerY - this.height / 2 - GameState.footerHeight / 2;
        }
        this.headerHeight = 24;
        this.listLeft   = this.left + this.headerHeight + this.padding;
        this.listTop  = this.top  + this.headerHeight + this.padding;
        this.listHeight = this.height - this.headerHeight - this.padding - (this.padding << 1);
        // The list is inset by headerHeight on each side and split into four tab slots. itemWidth
        // is rounded down and listWidth is recomputed from it, so the strip is exactly four slots
        // wide. For a 230 px window, (230 - 48) / 4 = 45, giving a listWidth of 180 - 2 * padding
        // instead of 182 - 2 * padding; a 240 px window gives an itemWidth of 48.
        this.listWidth  = this.width  - (this.headerHeight << 1) - (this.padding << 1);
        this.itemWidth  = (this.listWidth  + (this.padding << 1)) / 4;
        this.listWidth = (this.itemWidth << 2) - (this.padding << 1);
        // visibleCount is the number of text lines that fit, plus 2.
        this.visibleCount = this.listHeight / GameState.lineHeight + 2;
        this.header = new MessageWindow(Strings.chatTitle);
        // Every tab gets the same rectangle, so they all draw inside the one card.
        this.header.onResize(this.listLeft, this.listTop, this.listWidth, this.listHeight, this.padding, this.visibleCount);
        this.messages.clear();
        this.messages.add(this.header);
        this.slider = new QueuePanel(Strings.queueTitle);
        this.slider.onResize(this.listLeft, this.listTop, this.listWidth, this.listHeight, this.padding, this.visibleCount);
        this.messages.add(this.slider);
        this.infoView = new ClanLevelPanel(Strings.statsTitle, GameScreen.player.social);
        this.infoView.onResize(this.listLeft, this.listTop, this.listWidth, this.listHeight, this.padding, this.visibleCount);
        this.messages.add(this.infoView);
        this.footer = new FooterView(Strings.statsTitle);
        this.footer.onResize(this.listLeft, this.listTop, this.listWidth, this.listHeight, this.padding, this.visibleCount);
        this.messages.add(this.footer);
        this.messages.size();
        this.messages.size();
        // The constructor marks the first index as selected but does not set selectedTab;
        // selectMessage does that.
        this.selectedIndex = 0;
        backButton11 = new ActionButton(Strings.backLabel, 5, this);
        // In the compact layout the back button sits in the window's top-right corner; otherwise
        // positionButton places it and it also becomes the right button.
        if (GameState.compactLayout) {
            backButton11.setTarget(this.left + this.width - 13, this.top + 13, ItemTooltip.fontBig, "");
        } else {
            backButton11 = UiRenderer.positionButton(backButton11, 2);
            this.rightButton = backButton11;
        }
        this.refreshOverlays();
        this.slider.effects             = this.context.effects;
        this.infoView.stats = this.context;
        this.header.upgrades    = this.context.upgrades;
        this.footer.skills     = this.context.skills;
        this.secondaryButton  = backButton11;
    }

    /**
     * Code 5 is the back button's code and returns to the game screen; any other code does
     * nothing.
     */
    public final void onPointerUp(int code, int x) {
        switch (code) {
            case 5: 
                GameState.gameScreen.show();
                break;
            default:
                return;
        }
    }

    /**
     * Paints the parent screen first, so this window is drawn over it.
     */
    public final void paintHud(ScreenGraphics g) {
        if (this.parent != null) {
            this.parent.paintHud(g);
        }
        GameState.paint(g);
        int tabX = this.left;
        int tabY = this.top;
        int tabW = this.width;
        int tabH = this.height;
        ItemTooltip.drawSideTabs(g, tabX, tabY, tabW, tabH);
        UiRenderer.drawCard(g, this.listLeft - this.padding, this.listTop - this.padding,
                     this.listWidth + (this.padding << 1) - 1, this.listHeight + (this.padding << 1), (byte)0, 4);
        // The clip limits the tab strip to the header band between the side tabs.
        g.setClip(this.left + this.headerHeight / 2, this.top, this.width - this.headerHeight, this.headerHeight + (this.padding << 1));
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        // Each tab slot draws a 25 by 19 edge at both ends, mirroring the right one with transform
        // 2. A selected tab takes the second 19 px row of tabEdgeImage and icon frame i * 2 + 1
        // centered in the slot; for example, tab 2 selected uses frame 5.
        for (int i = 0; i < this.messages.size(); i++) {
            ChatBubble row = (ChatBubble)this.messages.get(i);
            byte frame = 0;
            if (i == this.selectedIndex)  {
                frame = (byte)1;
            } 
            // Left tab edge
            g.drawRegion(UiRenderer.tabEdgeImage, 0, frame * 19, 25, 19, 0, this.listLeft - this.padding + i * this.itemWidth, this.top + this.headerHeight - 18, 0);
            // Right tab edge
            g.drawRegion(UiRenderer.tabEdgeImage, 0, frame * 19, 25, 19, 2, this.listLeft - this.padding + i * this.itemWidth + this.itemWidth - 25, this.top + this.headerHeight - 18, 0);
            UiRenderer.uiAnim26.drawFrame((i << 1) + frame, this.listLeft - this.padding + i * this.itemWidth + this.itemWidth / 2, this.top + this.headerHeight / 2 + 3, 0, 3, g);
            // A marker is drawn on tabs flagged pending, which markSelected sets on tabs other
            // than the one shown.
            if (row.pending) {
                g.drawImage(InventoryScreen2.markerImage, this.listLeft - this.padding + i * this.itemWidth + 5, this.top + 7, 0);
            }
        }
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        GameState.paint(g);
        if (this.selectedTab != null) {
            GameState.paint(g);
            this.selectedTab.paintHud(g);
        }
        // The back button is not drawn while GameState.isBlocked() is true.
        if (!GameState.isBlocked()) {
            for (int i = 0; i < this.overlays.size(); i++) {
                ActionButton btn = (ActionButton)this.overlays.get(i);
                btn.drawAt(g, btn.posX, btn.posY);
            }
        }
    }

    /**
     * The shown tab's pending flag is cleared on every tick, so the marker stays only on tabs that
     * are not on screen.
     */
    public final void onTick() {
        if (this.parent != null) {
            this.parent.onTick();
        }
        if (this.selectedTab != null) {
            this.selectedTab.onTick();
            if (this.selectedTab.pending) {
                this.selectedTab.pending = false;
            }
        }
        ItemTooltip.menuCache.reset();
    }

    /**
     * Keys 4 and 6 step to the previous or next tab and stop at the ends. selectMessage runs only
     * when the index actually changed, so the current tab is not reset when nothing moved.
     */
    public final void handleKeys() {
        int prevIndex = this.selectedIndex;
        if (GameState.keys[4]) {
            GameState.clearKey(4);
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
            }
        } else if (GameState.keys[6]) {
            GameState.clearKey(6);
            if (this.selectedIndex < this.messages.size() - 1) {
                this.selectedIndex++;
            }
        }
        if (prevIndex != this.selectedIndex) {
            this.selectMessage(this.selectedIndex);
        }
        // The current tab then gets the same call's keys.
        if (this.selectedTab != null) {
            this.selectedTab.handleKeys();
        }
        this.updateParent();
        this.handleActionKeys();
    }

    public final void handlePointerClicks() {
        if (this.overlays != null) {
            for (int i = 0; i < this.overlays.size(); i++) {
                ((ActionButton)this.overlays.get(i)).updateTouch();
            }
        }
        // The current tab sees the tap before the tab strip does.
        if (this.selectedTab != null) {
            this.selectedTab.handlePointerClicks();
        }
        // The strip's hit area is 28 px tall and starts at top + headerHeight - 24, the window's
        // top edge. The tab is found by dividing the x offset by itemWidth; for example, with
        // itemWidth 48, a tap 100 px in selects tab 2. Taps in the strip are consumed even past
        // the last tab.
        if (GameState.tapped 
               && GameState.isInside(this.listLeft - this.padding, this.top + this.headerHeight - 24,
                         this.listWidth + (this.padding << 1), 28)) {
            int clickedIndex = (GameState.pointerX - (this.listLeft - this.padding)) / this.itemWidth;
            if (clickedIndex >= 0 && clickedIndex < this.messages.size()) {
                this.selectedIndex = clickedIndex;
                this.selectMessage(this.selectedIndex);
            }
            GameState.tapped = false;
        }
    }

    public final void selectMessage(int newIndex) {
        this.selectedIndex = newIndex;
        // selectedIndex is stored even when it is out of range, but selectedTab changes and is
        // reset only for a valid index.
        if (newIndex >= 0 && newIndex < this.messages.size()) {
            this.selectedTab = (ChatBubble)this.messages.get(newIndex);
            this.refreshOverlays();
            this.selectedTab.reset();
        }
    }

    private void refreshOverlays() {
        this.overlays.clear();
        this.overlays.add(backButton11);
    }

    /**
     * Skips entries whose channelId is -1, so searching for -1 never matches. The first match
     * wins; returns null when the player has no social data or nothing matches.
     */
    public static ChatMessage findById(short id) {
        if (GameScreen.player.social == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.player.social.friends.size(); i++) {
            ChatMessage msg;
            if ((msg = (ChatMessage)GameScreen.player.social.friends.get(i)).channelId != -1
                   && msg.channelId == id) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Needs an exact, case-sensitive match through compareTo; the first match wins.
     */
    public static ChatMessage findByName(String name) {
        if (GameScreen.player.social == null) {
            return null;
        }
        for (int i = 0; i < GameScreen.player.social.friends.size(); i++) {
            ChatMessage msg;
            if (name.compareTo((msg = (ChatMessage)GameScreen.player.social.friends.get(i)).name) == 0) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Removes only the first friend with that name and stops; does nothing if none matches.
     */
    public static void removeByName(String name) {
        if (GameScreen.player.social == null) {
            return;
        }
        for (int i = 0; i < GameScreen.player.social.friends.size(); i++) {
            if (((ChatMessage)GameScreen.player.social.friends.get(i)).name.compareTo(name) == 0) {
                GameScreen.player.social.friends.remove(i);
                return;
            }
        }
    }

    /**
     * Flags the given tab as pending only when a different tab is shown, and always raises the
     * shared needsRefresh flag.
     */
    public final void markSelected(ChatBubble selected) {
        if (this.selectedTab != null && this.selectedTab != selected) {
            selected.pending = true;
        }
        needsRefresh = true;
    }

    public static void cinitclone() {
        needsRefresh = false;
    }
    public static void clears() {
        backButton11 = null;
        needsRefresh = false;
    }

}
