/*
 * Shows a centered four-tab dialog for the given ClanData: requirements in a chat panel, effects
 * in an item list panel, the clan in an info panel and extras in a shop panel. The constructor
 * clamps the size to the screen, lays out one shared list area and splits the header into four
 * equal tab slots. Key and touch handlers move selectedIndex and call selectTab, which makes the
 * chosen panel selectedItem and rebuilds the widget list. Static helpers search or edit the
 * player's inventory by message id or by title.
 */
package game.ui;

/**
 * Tabbed screen with four panels and a close button.
 */
public final class Ranking extends ChatTabScreen {
    
    private static Button backButton;
    private ClanData source;
    public ChatPanel listPanel;
    public ItemListPanel2 infoPanel;
    public ClanInfoPanel statsPanel;
    public ShopPanel shopPanel;
    public static boolean selectionChanged;
    private ObjectList widgets = new ObjectList();

    static {
        Static.regClass(62);
        cinitclone();
    }
    
    public Ranking(ClanData f) {
        source = f;
        width = 240;
        height = 220;
        selectedIndex = 0;
        
        // The dialog shrinks to fit the screen, and its height also leaves
        // AppState.bottomBarHeight plus 10 pixels free.
        if (width > GameCanvas.width) width = GameCanvas.width;
        if (height > GameCanvas.height - AppState.bottomBarHeight - 10) height = GameCanvas.height - AppState.bottomBarHeight - 10;
        
        x = GameCanvas.centerX - width / 2;
        if (AppState.compact) {
            y = GameCanvas.centerY - height / 2;
        } else {
            // Outside compact mode the dialog moves up by half the bottom bar.
            y = GameCanvas.centerY - height / 2 - AppState.bottomBarHeight / 2;
        }

        headerHeight = 24;
        // The list area is inset by the header height plus padding on the left and top, and its
        // width loses two header heights and two paddings.
        listX = x + headerHeight + padding;
        listY = y + headerHeight + padding;
        listHeight = height - headerHeight - padding - (padding << 1);
        listWidth = width - (headerHeight << 1) - (padding << 1);
        
        // The tab strip spans the list width plus both paddings and is split into four equal
        // slots, then listWidth is recomputed so the split is exact. With width 240, header 24 and
        // padding 4: listWidth is 184, itemWidth is (184 + 8) / 4 = 48, and listWidth becomes 48 *
        // 4 - 8 = 184.
        itemWidth = (listWidth + 2 * padding) / 4;
        listWidth = itemWidth * 4 - 2 * padding;
        
        // The row count is the number of lines that fit in listHeight plus two; for example 160 /
        // 16 + 2 = 12.
        visibleCount = listHeight / AppState.lineHeight + 2;
        
        listPanel = new ChatPanel(Strings.chatTitle);
        listPanel.onLayout(listX, listY, listWidth, listHeight, padding, visibleCount);
        
        items.clear();
        items.add(listPanel);
        
        infoPanel = new ItemListPanel2(Strings.itemsTitle);
        infoPanel.onLayout(listX, listY, listWidth, listHeight, padding, visibleCount);
        items.add(infoPanel);
        
        statsPanel = new ClanInfoPanel(Strings.panelTitle, Effects.player.inventory);
        statsPanel.onLayout(listX, listY, listWidth, listHeight, padding, visibleCount);
        items.add(statsPanel);
        
        shopPanel = new ShopPanel(Strings.panelTitle);
        shopPanel.onLayout(listX, listY, listWidth, listHeight, padding, visibleCount);
        items.add(shopPanel);
        
        items.size();
        items.size();
        selectedIndex = 0;
        
        // Code 5 is the only case that onPress handles, and it closes AppState.itemPanel.
        backButton = new Button(Strings.closeLabel, 5, this);
        if (AppState.compact) {
            backButton.place(x + width - 13, y + 13, InventoryPanel.headerSlot, "");
        } else {
            // Outside compact mode Draw.positionButton places the button, and it also becomes the
            // right soft key.
            backButton = Draw.positionButton(backButton, 2);
            rightButton = backButton;
        }
        
        rebuildWidgets();
        
        // Each panel gets a different field of the same ClanData once all four panels exist.
        infoPanel.data = source.effects;
        statsPanel.clanInfo = source;
        listPanel.data = source.requirements;
        shopPanel.data = source.extras;
        
        secondaryButton = backButton;
    }
    
    public final void onPress(int keyCode, int direction) {
        switch (keyCode) {
            case 5:
                AppState.itemPanel.close();
                break;
            default:
                break;
        }
    }
    
    public final void paint(DrawContext g) {
        if (previous != null) previous.paint(g);
        AppState.drawBackdrop(g);
        
        // side
        InventoryPanel.drawSideBar(g, x, y, width, height);
        
        // list frame
        Draw.drawTabFrame(g, listX - padding, listY - padding, listWidth + 2 * padding - 1, listHeight + 2 * padding, (byte) 0, 4);

        // top tab slots
        g.setClipRect(x + headerHeight / 2, y, width - headerHeight, headerHeight + (padding << 1));
        DrawContext.flushFrame();

        DrawContext.beginFrame();
        // Each tab slot is itemWidth wide. It is drawn from two 25x19 end pieces of uiImage29 (row
        // 1 when selected, and the second piece drawn with transform 2 at the right edge), an icon
        // frame i * 2, plus 1 when selected, from animSprite26, and a marker when the panel is
        // dirty.
        for (int i = 0; i < items.size(); i++) {
            ChatLine panel = ((ChatLine)items.get(i));
            int spriteIndex = 0;
            if (i == selectedIndex) spriteIndex = 1;
            g.drawRegion(Draw.uiImage29, 0, spriteIndex * 19, 25, 19, 0,
                    listX - padding + (i * itemWidth),
                    y + headerHeight - 18,
                    0);
            g.drawRegion(Draw.uiImage29, 0, spriteIndex * 19, 25, 19, 2,
                    listX - padding + (i * itemWidth) + itemWidth - 25,
                    y + headerHeight - 18,
                    0);
            
            Draw.animSprite26.draw((i << 1) + spriteIndex,
                listX - padding + (i * itemWidth) + itemWidth / 2,
                y + headerHeight / 2 + 3,
                0, 3, g);
            // changed state indication
            if (panel.dirty) g.drawImage(Cursor.selectedMarker,
                listX - padding + (i * itemWidth) + 5,
                y + 7, 0);
        }
        
        DrawContext.endFrame();
        DrawContext.resetFrame();

        AppState.drawBackdrop(g);
        if (selectedItem != null) {
            AppState.drawBackdrop(g);
            selectedItem.paint(g);
        }
        
        // buttons
        if (!AppState.overlayOpen()) {
            Button btn;
            for (int i = 0; i < widgets.size(); i++) {
                (btn = (Button)widgets.get(i)).draw(g, btn.x, btn.y);
            }
        }
    }
    
    public final void onEnter() {
        if (previous != null) previous.onEnter();
        if (selectedItem != null) {
            selectedItem.onEnter();
            // Entering the selected panel clears its dirty flag, which removes the marker that
            // paint draws on its tab.
            if (selectedItem.dirty) selectedItem.dirty = false;
        }
        InventoryPanel.cacheFifth.clearCache();
    }
    
    public final void handleKeys() {
        int oldIndex = selectedIndex;
        
        // Keys 4 and 6 move one tab left or right and stop at the ends; each key is cleared so
        // that one press moves once.
        if (AppState.keyStates[4]) {
            AppState.clearKey(4);
            if (selectedIndex > 0) selectedIndex--;
        } else if (AppState.keyStates[6]) {
            AppState.clearKey(6);
            if (selectedIndex < items.size() - 1) selectedIndex++;
        }
        
        // selectTab runs only when the index actually changed, so the panel's onUpdate is not
        // called every frame.
        if (oldIndex != selectedIndex) selectTab(selectedIndex);
        
        if (selectedItem != null) selectedItem.handleKeys();
        
        expand();
        
        handleSoftKeys();
    }
    
    public final void handleTouch() {
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                ((Button)widgets.get(i)).updateHover();
            }
        }

        if (selectedItem != null) selectedItem.handleTouch();
        
        // A tap in the 28-pixel band over the tabs picks a slot by dividing its x offset by
        // itemWidth; an offset of 100 with itemWidth 48 gives tab 2.
        if (AppState.tapped && AppState.touchedIn(listX - padding, y + headerHeight - 24, listWidth + (padding << 1), 28)) {
            int tapIndex;
            if ((tapIndex = (AppState.pointerX - (listX - padding)) / itemWidth) >= 0 && tapIndex <= items.size()) {
                selectedIndex = tapIndex;
                selectTab(selectedIndex);
            }
            // The tap is consumed anywhere in the band, even if no slot was selected.
            AppState.tapped = false;
        }
    }
    
    /**
     * selectedIndex is set before the range check, and then the panel becomes current, the buttons
     * are rebuilt and the panel's onUpdate is called.
     */
    public final void selectTab(int pos) {
        selectedIndex = pos;
        if (pos >= 0 && pos <= items.size()) {
            selectedItem = ((ChatLine)items.get(pos));
            rebuildWidgets();
            selectedItem.onUpdate();
        }
    }
    
    /**
     * After each rebuild the widget list holds only backButton.
     */
    private void rebuildWidgets() {
        widgets.clear();
        widgets.add(backButton);
    }
    
    /**
     * Returns the first inventory Item3 whose messageId equals dataId. Entries with messageId -1
     * never match, so searching for -1 finds nothing, and the result is null when the inventory is
     * null.
     */
    public static Item3 findItemById(short dataId) {
        if (Effects.player.inventory == null) return null;
        
        Item3 player;
        for (int i = 0; i < Effects.player.inventory.items.size(); i++) {
            if ((player = (Item3)Effects.player.inventory.items.get(i)).messageId != -1 && player.messageId == dataId) {
                return player;
            }
        }
        return null;
    }
    
    /**
     * Returns the first Item3 whose title equals name exactly by compareTo, or null if none does;
     * a null name throws.
     */
    public static Item3 findItemByName(String name) {
        if (Effects.player.inventory == null) return null;
        
        for (int i = 0; i < Effects.player.inventory.items.size(); i++) {
            Item3 player = (Item3)Effects.player.inventory.items.get(i);
            if (name.compareTo(player.title) == 0) {
                return player;
            }
        }
        return null;
    }
    
    /**
     * Removes only the first entry whose title matches and then stops; if no title matches, or the
     * inventory is null, nothing changes.
     */
    public static void removeItemByName(String name) {
        if (Effects.player.inventory != null) {
            for (int i = 0; i < Effects.player.inventory.items.size(); i++) {
                if (((Item3)Effects.player.inventory.items.get(i)).title.compareTo(name) == 0) {
                    Effects.player.inventory.items.removeAt(i);
                    return;
                }
            }
        }
    }

    /**
     * The given panel is flagged dirty only when a different panel is selected, so its tab gets a
     * marker; selectionChanged is set in every case.
     */
    public final void markSelected(ChatLine currentTab) {
        if (selectedItem != null && selectedItem != currentTab) currentTab.dirty = true;
        selectionChanged = true;
    }
    public static void cinitclone() {
        Ranking.selectionChanged = false;
    }

    public static void clears() {
        backButton = null;
        Ranking.selectionChanged = false;
    }
}
