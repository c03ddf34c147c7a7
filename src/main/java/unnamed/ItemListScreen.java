package unnamed;

// A tabbed screen with four panels for an item template.
public final class ItemListScreen extends ChatTabScreen {
    // Back button.
    private static MenuButton backButton;

    // Set when a tab reports new content.
    public static boolean dirty;

    // Template shown by this screen.
    private ItemTemplate owner;

    // Tab panels:
    public ChatPanel itemList;

    public ItemSelectScreen detailsPanel;

    public ClanPanel statsPanel;

    public MessageLog descPanel;

    // Buttons drawn over the screen.
    private ObjectList buttons;

    static {
        Static.regClass(62);
        cinitclone();
    }

    // Creates the screen for the given template.
    public ItemListScreen(ItemTemplate template) {
        this.buttons = new ObjectList();

        this.owner = template;
        // Panel size: 240 by 220 pixels, shrunk below to fit the screen:
        this.panelWidth = 240;
        this.panelHeight = 220;
        this.selectedIndex = 0;

        if (this.panelWidth > GameCanvas.width)
            this.panelWidth = GameCanvas.width;
        // Height is capped to the screen minus the bottom bar and a 10-pixel margin.
        if (this.panelHeight > GameCanvas.height - GameState2.bottomBarHeight - 10) {
            this.panelHeight = GameCanvas.height - GameState2.bottomBarHeight - 10;
        }
        // Centre the panel:
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        // With soft keys shown, the panel moves up by half the bar height so it stays centred
        // above the bar.
        if (GameState2.softKeysHidden)
            this.panelY = GameCanvas.centerY - this.panelHeight / 2;
        else
            this.panelY = GameCanvas.centerY - this.panelHeight / 2 - GameState2.bottomBarHeight / 2;

        // Tab height: 24 pixels.
        this.tabHeight = 24;
        // List area below the tabs:
        this.listX = this.panelX + this.tabHeight + this.padding;
        this.listY = this.panelY + this.tabHeight + this.padding;
        // Height is panelHeight minus the tab height and three paddings.
        this.listHeight = this.panelHeight - this.tabHeight - this.padding - (this.padding << 1);
        // Example: panelWidth 240 and padding 4 give 240 - 48 - 8 = 184.
        this.listWidth = this.panelWidth - (this.tabHeight << 1)
                - (this.padding << 1);

        // Four tabs share the width; the list width is then snapped to them:
        this.tabWidth = (listWidth + (padding << 1)) / 4;
        this.listWidth = (tabWidth << 2) - (padding << 1);

        // Number of lines visible at once:
        this.visibleCount = listHeight / GameState2.lineHeight + 2;

        this.itemList = new ChatPanel(Strings.listTitle);
        this.itemList.layoutItem(this.listX, this.listY, this.listWidth, this.listHeight, this.padding,
                this.visibleCount);
        // Adding in this order fixes the tab indices 0 to 3 that the tab icons and key switching
        // rely on.
        this.tabs.clear();
        this.tabs.add(this.itemList);

        this.detailsPanel = new ItemSelectScreen(Strings.titleLabel);
        this.detailsPanel.layoutItem(this.listX, this.listY, this.listWidth, this.listHeight, this.padding,
                this.visibleCount);
        this.tabs.add(detailsPanel);

        statsPanel = new ClanPanel(Strings.detailTitle, WorldScreen.localPlayer.contactBook);
        statsPanel.layoutItem(listX, listY, listWidth, listHeight, padding, visibleCount);
        tabs.add(statsPanel);

        descPanel = new MessageLog(Strings.detailTitle);
        descPanel.layoutItem(listX, listY, listWidth, listHeight, padding, visibleCount);
        tabs.add(descPanel);

        tabs.size();

        tabs.size();

        this.selectedIndex = 0;

        // The field is static, so each new screen replaces the button of the previous one.
        backButton = new MenuButton(Strings.backLabel, 5, this);
        if (GameState2.softKeysHidden) {
            // Position in top-right corner:
            backButton.setPositionAndLabel(this.panelX + this.panelWidth - 14 + 1, this.panelY + 14 - 1,
                    MenuPanel.primaryFont, "");
        } else {
            // Position as a soft key button:
            backButton = InterfaceRenderer.positionButton(backButton, 2);
            // positionButton() returns the button to use, which becomes the right soft key.
            this.rightButton = backButton;
        }

        // Must run after backButton is created, because it adds that button.
        this.refreshList();

        // Hand the template data to the panels:
        this.detailsPanel.inputSlots = this.owner.inputSlots;
        statsPanel.clan = this.owner;
        this.itemList.outputSlots = this.owner.outputSlots;
        descPanel.extraSlots = owner.extraSlots;

        bottomLeftButton = backButton;
    }

    // Button action 5 (back) returns to the world screen.
    public final void onPointerDown(int action, int subId) {
        // Action 5 is the id given to the back button.
        if (action == 5) {
            GameState2.worldScreen.enter();
            return;
        }

    }

    // Renders the screen.
    public final void renderHud(Graphics2 g) {
        if (previousScreen != null) {
            previousScreen.renderHud(g);
        }
        GameState2.beginRender(g);
        // Panel background:
        MenuPanel.drawTabs(g, panelX, panelY, panelWidth, panelHeight);
        InterfaceRenderer.drawTabPanel(g, listX - padding, listY - padding, listWidth + (padding << 1) - 1,
                listHeight + (padding << 1), (byte) 0, 4);

        g.setClip(panelX + (tabHeight >> 1), panelY, panelWidth - tabHeight, tabHeight + (padding << 1));
        Graphics2.saveState();
        Graphics2.restoreState();
        for (int i = 0; i < tabs.size(); i++) {
            ChatLine tab = (ChatLine) tabs.get(i);
            int j = 0;
            if (i == this.selectedIndex) {
                j = 1;
            }
            // Left edge of the tab
            g.drawSpriteRegion(InterfaceRenderer.uiSprite29, 0, j * 19, 25, 19, 0,
                    this.listX - this.padding + i * this.tabWidth, this.panelY + this.tabHeight - 18, 0);
            // Right edge of the tab
            g.drawSpriteRegion(InterfaceRenderer.uiSprite29, 0, j * 19, 25, 19, 2,
                    this.listX - this.padding + i * this.tabWidth + this.tabWidth - 25,
                    this.panelY + this.tabHeight - 18, 0);
            // Tab icon
            InterfaceRenderer.anim26.drawFrame((i << 1) + j,
                    this.listX - this.padding + i * this.tabWidth + this.tabWidth / 2,
                    this.panelY + this.tabHeight / 2 + 3, 0, 3, g);
            if (tab.blinking) {
                g.drawSprite(ListDialog.lockIcon, this.listX - this.padding + i * this.tabWidth + 5,
                        this.panelY + 7, 0);
            }
        }

        Graphics2.pushClip();
        Graphics2.popClip();
        GameState2.beginRender(g);
        if (this.currentTab != null) {
            GameState2.beginRender(g);
            this.currentTab.renderHud(g);
        }
        // Buttons are hidden while an overlay is open:
        if (!GameState2.isOverlayOpen()) {
            for (int j = 0; j < this.buttons.size(); j++) {
                MenuButton button = (MenuButton) this.buttons.get(j);
                button.drawAt(g, button.x, button.y);
            }
        }
    }

    // Updates the screen.
    public final void update() {
        if (this.previousScreen != null) {
            this.previousScreen.update();
        }

        if (this.currentTab != null) {
            this.currentTab.update();
            // Viewing a tab clears its new-content mark.
            if (this.currentTab.blinking) {
                this.currentTab.blinking = false;
            }
        }

        MenuPanel.slotsTop.open();

    }

    // Handles key input: keys 4 and 6 switch tabs.
    public final void handleKeys() {
        int previousIndex;

        previousIndex = this.selectedIndex;

        // Keys 4 and 6 move one tab left or right, clamped to the first and last tab.
        if (GameState2.keyDown[4]) {
            GameState2.releaseKey(4);
            if (this.selectedIndex > 0)
                --this.selectedIndex;
        } else if (GameState2.keyDown[6]) {
            GameState2.releaseKey(6);
            if (this.selectedIndex < this.tabs.size() - 1)
                ++this.selectedIndex;
        }

        // The tab is reselected only when the index changed.
        if (previousIndex != this.selectedIndex) {
            selectTab(selectedIndex);
        }

        if (this.currentTab != null) {
            this.currentTab.handleKeys();
        }

        tickBase();

        syncFocus();
    }

    // Handles touch input.
    public final void handleTouch() {
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                ((MenuButton) this.buttons.get(i)).checkTouch();
            }
        }

        if (this.currentTab != null) {
            this.currentTab.handleTouch();
        }

        if (GameState2.touchPending) {
            int index;
            // Touch in the tab strip selects the touched tab:
            if (GameState2.isTouchIn(this.listX - this.padding, this.panelY + this.tabHeight - 12 - 12,
                    this.listWidth + (this.padding << 1), 28)) {
                // Example: tabWidth 48 and a touch 100 pixels into the strip give tab 2.
                index = (int) ((GameState2.touchX - (this.listX - this.padding)) / this.tabWidth);
                if (index >= 0 && index <= tabs.size()) {
                    selectedIndex = index;
                    selectTab(selectedIndex);
                }
                GameState2.touchPending = false;
            }
        }
    }

    // Makes the given tab the current one.
    public final void selectTab(int index) {
        selectedIndex = index;
        if (index >= 0 && index <= tabs.size()) {
            currentTab = (ChatLine) tabs.get(index);
            refreshList();
            currentTab.onIdle();
        }
    }

    // Rebuilds the button list.
    private void refreshList() {
        this.buttons.clear();
        this.buttons.add(backButton);
    }

    // Finds the contact with the given id in the local player's contact book.
    public static Contact findItemById(short id) {
        Contact contact;

        if (WorldScreen.localPlayer.contactBook == null)
            return null;
        for (int i = 0; i < WorldScreen.localPlayer.contactBook.contactList.size(); i++) {
            contact = (Contact) WorldScreen.localPlayer.contactBook.contactList.get(i);
            // An id of -1 never matches.
            if (contact.contactId != -1 && contact.contactId == id) {
                return contact;
            }
        }
        return null;
    }

    // Finds the contact with the given name in the local player's contact book.
    public static Contact findItemByName(String name) {
        Contact contact;

        if (WorldScreen.localPlayer.contactBook == null) {
            return null;
        }
        for (int i = 0; i < WorldScreen.localPlayer.contactBook.contactList.size(); i++) {
            contact = (Contact) WorldScreen.localPlayer.contactBook.contactList.get(i);
            // Exact, case-sensitive match. Both name and contact.name are dereferenced, so neither
            // may be null.
            if (name.compareTo(contact.name) == 0) {
                return contact;
            }
        }
        return null;
    }

    // Removes the first contact with the given name from the local player's contact book.
    public static void removeItemByName(String name) {
        Contact contact;

        if (WorldScreen.localPlayer.contactBook != null) {
            for (int i = 0; i < WorldScreen.localPlayer.contactBook.contactList.size(); i++) {
                contact = (Contact) WorldScreen.localPlayer.contactBook.contactList
                        .get(i);
                if (contact.name.compareTo(name) == 0) {
                    // Only the first match is removed. Returning right away avoids the index shift
                    // after removal.
                    WorldScreen.localPlayer.contactBook.contactList.remove(i);
                    return;
                }
            }
        }
    }

    // Marks a tab other than the current one as having new content.
    public final void onItemTouched(ChatLine item) {
        // The current tab is never marked, but dirty is set in every case.
        if (this.currentTab != null && currentTab != item) {
            item.blinking = true;
        }
        dirty = true;
    }

    public static void cinitclone() {
        ItemListScreen.dirty = false;
    }

    public static void clears() {
        backButton = null;
        dirty = false;
    }
}
