/*
 * A tabbed modal screen with four panels stacked in one shared rectangle, filled from an ItemDef
 * source, a tab strip across the header and a close button. The constructor sizes and centres the
 * frame, derives the list geometry, lays out each panel in the same area and hands the source's
 * subItems, clan, requirements and effects to the matching panel. Soft keys 4 and 6 or a tap on
 * the strip call selectItem. selectItem makes that panel selectedContact, and the render, reset,
 * key and touch handlers pass on to it. Static helpers look up or remove entries in the local
 * player's clanData.subItems by code or name.
 */
package game4;

public final class DetailScreen extends ChatScreen2 {

    private static UiButton backButton;
    private ItemDef source;

    private ObjectList children;
    public MessageListScreen listPanel;
    public MarketScreen infoPanel;
    public ClanPanel detailPanel;
    public FooterPanel footerPanel;
    /**
     * Set by setSelection; cinitclone and clears set it back to false.
     */
    public static boolean dirty;

    static {
        Static.regClass(62);
        cinitclone();
    }

    /**
     * The frame asks for 240x220 and is clamped to the screen width and to the screen height minus
     * the footer and a 10-pixel margin.
     */
    public DetailScreen(ItemDef source) {
        this.children = new ObjectList();
        this.source = source;
        this.width = 240;
        height = 220;
        this.selectedIndex = 0;
        if (this.width > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth;
        }
        if (this.height > GameCanvas.screenHeight - GameState.footerHeight - 10) {
            height = GameCanvas.screenHeight - GameState.footerHeight - 10;
        }
        x = GameCanvas.centerX - this.width / 2;
        // In touch mode the frame is centred on the screen; otherwise it moves up by half the
        // footer height so it is centred in the space above the footer.
        if (GameState.touchMode) {
            y = GameCanvas.centerY - this.height / 2;
        } else {
            y = GameCanvas.centerY - this.height / 2 - GameState.footerHeight / 2;
        }
        this.headerHeight = 24;
        // The header height doubles as the side margin, so the list starts 24 + padding pixels in
        // from the frame's left and top edges.
        this.listX = x + headerHeight + padding;
        this.listY = y + headerHeight + padding;
        this.listHeight = height - headerHeight - ChatScreen.padding - (ChatScreen.padding << 1);
        this.listWidth = this.width - (headerHeight << 1) - (ChatScreen.padding << 1);
        // The tab width is a quarter of the list width plus both paddings, and listWidth is then
        // recomputed from it so four tabs span the strip exactly; for example, width 230 and
        // padding 4 give listWidth 174, itemWidth (174+8)/4 = 45 and a final listWidth of 180-8 =
        // 172.
        this.itemWidth = (this.listWidth + (ChatScreen.padding << 1)) / 4;
        this.listWidth = (this.itemWidth << 2) - (ChatScreen.padding << 1);
        this.visibleCount = listHeight / GameState.lineHeight + 2;
        this.listPanel = new MessageListScreen(Strings.messagesTitle);
        this.listPanel.layout(this.listX, this.listY, this.listWidth, this.listHeight, ChatScreen.padding, this.visibleCount);
        // The order of these adds fixes the tab indexes used by the tab loop and by selectItem: 0
        // listPanel, 1 infoPanel, 2 detailPanel, 3 footerPanel.
        this.items.clear();
        this.items.add(this.listPanel);
        this.infoPanel = new MarketScreen(Strings.chatTitle);
        this.infoPanel.layout(this.listX, this.listY, this.listWidth, this.listHeight, padding, visibleCount);
        this.items.add(this.infoPanel);
        this.detailPanel = new ClanPanel(Strings.detailTitle, PlayScene.localPlayer.clanData);
        this.detailPanel.layout(this.listX, this.listY, this.listWidth, this.listHeight, padding, visibleCount);
        this.items.add(this.detailPanel);
        this.footerPanel = new FooterPanel(Strings.detailTitle);
        this.footerPanel.layout(this.listX, this.listY, this.listWidth, this.listHeight, padding, visibleCount);
        this.items.add(this.footerPanel);
        this.items.size();
        this.items.size();
        this.selectedIndex = 0;
        // Action id 5 is the close action handled in onPointerPressed; in touch mode the button
        // sits near the top-right corner, otherwise positionWidget places it and it also becomes
        // the right soft button.
        this.backButton = new UiButton(Strings.closeLabel, 5, this);
        if (GameState.touchMode) {
            this.backButton.setPlacement(this.x + this.width - 13, this.y + 13, MenuPanel.buttonPrimary, "");
        } else {
            this.backButton = Draw.positionWidget(this.backButton, 2);
            this.rightButton = this.backButton;
        }
        // After rebuildChildren, children holds only the close button, which is the only widget
        // drawn and hover-tested.
        this.rebuildChildren();
        // Panel data is assigned after layout; selectedIndex is 0 here, but selectedContact is
        // assigned only when selectItem runs.
        this.infoPanel.subItems = source.subItems;
        this.detailPanel.clan = source;
        this.listPanel.requirements = source.requirements;
        this.footerPanel.effects = source.effects;
        this.altButton = backButton;
    }

    @Override
    public void onPointerPressed(int index, int param) {
        switch (index) {
            case 5:
                GameState.currentMenu.onEnter();
                break;
        }
    }

    @Override
    public void renderHudFrame(ScreenGraphics g) {
        if (this.overlay != null) {
            this.overlay.renderHudFrame(g);
        }
        GameState.renderHudFrame(g);
        MenuPanel.drawSideBorder(g, x, y, width, height);

        Draw.drawSelectableCard(g, this.listX - ChatScreen.padding, this.listY - ChatScreen.padding, this.listWidth + (ChatScreen.padding << 1) - 1,
                this.listHeight + (ChatScreen.padding << 1), (byte) 0, 4);
        // The clip limits the tab strip to the header band, inset by half the header height on
        // each side.
        g.setClip(x + this.headerHeight / 2, y, this.width - this.headerHeight, this.headerHeight + (ChatScreen.padding << 1));
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();

        for (int i = 0; i < this.items.size(); ++i) {
            ChatBubble tb = (ChatBubble) this.items.get(i);
            int frame = 0;
            if (i == this.selectedIndex) {
                frame = 1;
            }
            // Each tab is a 25x19 cell from gemSprite, with row frame*19 for the selected art,
            // drawn at the tab's left end and again with transform 2 at its right end.
            g.drawRegion(Draw.gemSprite, 0, frame * 19, 25, 19, 0, this.listX - ChatScreen.padding + i * this.itemWidth, this.y + this.headerHeight - 18, 0);
            g.drawRegion(Draw.gemSprite, 0, frame * 19, 25, 19, 2, this.listX - ChatScreen.padding + i * this.itemWidth + this.itemWidth - 25,
                    this.y + this.headerHeight - 18, 0);
            // Each tab's icon uses frame (i<<1)+frame, so tab 2 shows frame 4 normally and frame 5
            // when selected.
            Draw.effectAnimNp.drawFrame((i << 1) + frame, this.listX - ChatScreen.padding + i * this.itemWidth + this.itemWidth / 2, this.y + this.headerHeight / 2 + 3, 0, 3, g);
            if (tb.pending) {
                g.drawImage(Cursor.selectedMarker, this.listX - ChatScreen.padding + i * this.itemWidth + 5, this.y + 7, 0);
            }
        }
        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        GameState.renderHudFrame(g);
        if (this.selectedContact != null) {
            GameState.renderHudFrame(g);
            this.selectedContact.renderHudFrame(g);
        }
        if (!GameState.isMenuOpen()) {
            for (int i = 0; i < children.size(); ++i) {
                UiButton b = (UiButton) children.get(i);
                b.drawAt(g, b.posX, b.posY);
            }
        }
    }

    @Override
    public void reset() {
        if (this.overlay != null) {
            this.overlay.reset();
        }
        if (this.selectedContact != null) {
            this.selectedContact.reset();
            if (this.selectedContact.pending) {
                this.selectedContact.pending = false;
            }
        }
        MenuPanel.slotAmulet.update();
    }

    @Override
    public void handleSoftKeys() {
        int idx = this.selectedIndex;
        if (GameState.keyStates[4]) {
            GameState.clearKey(4);
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if (GameState.keyStates[6]) {
            GameState.clearKey(6);
            if (this.selectedIndex < this.items.size() - 1) {
                ++this.selectedIndex;
            }
        }
        if (idx != this.selectedIndex) {
            this.selectItem(this.selectedIndex);
        }
        if (this.selectedContact != null) {
            this.selectedContact.handleSoftKeys();
        }
        this.tickBase();
        this.handleActionKeys();
    }

    @Override
    public void handleTouchButtons() {
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                ((UiButton) this.children.get(i)).updateHover();
            }
        }
        if (this.selectedContact != null) {
            this.selectedContact.handleTouchButtons();
        }
        // The strip hit area begins 24 pixels above the header's bottom and is 28 high; the column
        // is (pointerX - strip left) / itemWidth, e.g. itemWidth 45 and an offset of 80 pick tab
        // 1, and the press is consumed even when the column is out of range.
        if (GameState.pointerPressed && GameState.isInside(this.listX - ChatScreen.padding, this.y + this.headerHeight - 24, this.listWidth + (ChatScreen.padding << 1), 28)) {
            int tempIndex = (GameState.pointerX - (this.listX - ChatScreen.padding)) / this.itemWidth;
            if (tempIndex >= 0 && tempIndex < this.items.size()) {
                this.selectItem(tempIndex);
            }
            GameState.pointerPressed = false;
        }
    }

    /**
     * The index is stored as given, but the panel switch, child rebuild and refresh happen only
     * for an index within items.
     */
    public void selectItem(int index) {
        this.selectedIndex = index;
        if (index >= 0 && index < this.items.size()) {
            this.selectedContact = (ChatBubble) this.items.get(index);
            this.rebuildChildren();
            this.selectedContact.refresh();
        }
    }

    private void rebuildChildren() {
        this.children.clear();
        this.children.add(DetailScreen.backButton);
    }

    /**
     * The other panel is marked pending only while a different panel is selected; dirty is set in
     * every case.
     */
    public void setSelection(ChatBubble other) {
        if (this.selectedContact != null && this.selectedContact != other) {
            other.pending = true;
        }
        dirty = true;
    }

    public static void cinitclone() {
        dirty = false;
    }

    public static void clears() {
        backButton = null;
        dirty = false;
    }

    /**
     * Returns the first member whose id equals code, skipping ids of -1, or null when there is no
     * clanData or no match.
     */
    public static Message findByCode(short code) {
        if (PlayScene.localPlayer.clanData == null) {
            return null;
        }
        for (int i = 0; i < PlayScene.localPlayer.clanData.subItems.size(); ++i) {
            Message member = (Message) PlayScene.localPlayer.clanData.subItems.get(i);
            if (member.id == -1 || member.id != code)
                continue;
            return member;
        }
        return null;
    }

    /**
     * Matches on exact string equality through compareTo and returns the first hit.
     */
    public static Message findByName(String username) {
        if (PlayScene.localPlayer.clanData == null) {
            return null;
        }
        for (int i = 0; i < PlayScene.localPlayer.clanData.subItems.size(); ++i) {
            Message member = (Message) PlayScene.localPlayer.clanData.subItems.get(i);
            if (username.compareTo(member.name) != 0)
                continue;
            return member;
        }
        return null;
    }

    /**
     * Removes only the first member with that name and then stops; with no clanData, it does
     * nothing.
     */
    public static void removeByName(String username) {
        if (PlayScene.localPlayer.clanData == null) {
            return;
        }
        for (int i = 0; i < PlayScene.localPlayer.clanData.subItems.size(); ++i) {
            if (((Message) PlayScene.localPlayer.clanData.subItems.get(i)).name.compareTo(username) != 0)
                continue;
            PlayScene.localPlayer.clanData.subItems.remove(i);
            return;
        }
    }
}
