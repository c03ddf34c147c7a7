/*
 * Four-tab panel whose tabs are list panels fed from the ItemTemplate passed in. The constructor
 * sizes the panel to the screen, splits the header into four equal tabs and wires a close button.
 * paint draws the parent first, then the frame, the tab strip, the selected tab and the overlay
 * buttons. Keys 4 and 6, or a tap on the strip, switch tabs through selectTab. Static helpers look
 * up or remove entries in the player's equipList.
 */
package game9;

public final class TabbedPanel extends ChatScreen2 {
   public MessageListPanel profileTab;
   public ItemListPanel equipmentTab;
   public ClanPanel skillsTab;
   public QuestPanel questTab;
   /**
    * Set by markRefresh and reset only by cinitclone and clears.
    */
   public static boolean refreshNeeded = false;
   private ObjectList overlays = new ObjectList();
   /**
    * Static, so each new panel replaces the button of the previous one.
    */
   private static MapActor closeButton;
   private ItemTemplate dataSource;

   public TabbedPanel(ItemTemplate data) {
      this.dataSource = data;
      this.outerWidth = 240;
      this.outerHeight = 220;
      this.selectedIndex = 0;
      if(this.outerWidth > GameCanvas.screenWidth) {
         this.outerWidth = GameCanvas.screenWidth;
      }

      // The height leaves room for the bar plus 10 px.
      if(this.outerHeight > GameCanvas.screenHeight - GameState.barHeight - 10) {
         this.outerHeight = GameCanvas.screenHeight - GameState.barHeight - 10;
      }

      this.panelX = GameCanvas.centerX - this.outerWidth / 2;
      if(GameState.touchMode) {
         this.panelY = GameCanvas.centerY - this.outerHeight / 2;
      } else {
         // Outside touch mode the panel is raised by half the bar height.
         this.panelY = GameCanvas.centerY - this.outerHeight / 2 - GameState.barHeight / 2;
      }

      this.headerHeight = 24;
      // contentX is offset by headerHeight as well, leaving a side margin that wide.
      this.contentX = this.panelX + this.headerHeight + this.padding;
      this.contentY = this.panelY + this.headerHeight + this.padding;
      this.contentHeight = this.outerHeight - this.headerHeight - this.padding - (this.padding << 1);
      this.contentWidth = this.outerWidth - (this.headerHeight << 1) - (this.padding << 1);
      // The padding cancels out, so tabWidth = (outerWidth - 2 * headerHeight) / 4. With
      // outerWidth 230 that is 182 / 4 = 45, and contentWidth then shrinks by 2 px so the four
      // tabs span it exactly.
      this.tabWidth = (this.contentWidth + (this.padding << 1)) / 4;
      this.contentWidth = (this.tabWidth << 2) - (this.padding << 1);
      // Rows that fit in the content height, plus two.
      this.visibleCount = this.contentHeight / GameState.lineHeight + 2;
      this.profileTab = new MessageListPanel(Strings.profileLabel);
      this.profileTab.initLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
      // tabs is shared and is cleared before the four panels are added. Their order fixes the
      // index used by selectTab and the tab icons.
      tabs.clear();
      tabs.add(this.profileTab);
      this.equipmentTab = new ItemListPanel(Strings.itemsLabel);
      this.equipmentTab.setLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
      tabs.add(this.equipmentTab);
      this.skillsTab = new ClanPanel(Strings.tabLabel, WorldScreen.session.playerData);
      this.skillsTab.init(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
      tabs.add(this.skillsTab);
      this.questTab = new QuestPanel(Strings.tabLabel);
      this.questTab.setLayout(this.contentX, this.contentY, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
      tabs.add(this.questTab);
      tabs.size();
      tabs.size();
      this.selectedIndex = 0;
      // Action 5 is handled in onPointerPress and returns to the world screen.
      closeButton = new MapActor(Strings.closeLabel, 5, this);
      if(GameState.touchMode) {
         // In touch mode the button sits at the panel's top-right corner. Otherwise it is laid out
         // as a soft key and also set as rightButton.
         closeButton.setPosition(this.panelX + this.outerWidth - 13, this.panelY + 13, ItemMenu2.headerStyle, "");
      } else {
         closeButton = HudPanel.layoutButton(closeButton, 2);
         this.rightButton = closeButton;
      }

      this.rebuildOverlays();
      // Each tab's rows are the template's lists themselves, not copies.
      this.equipmentTab.rows_ = data.equipList;
      this.skillsTab.clanInfo = data;
      this.profileTab.rows_ = data.bagList;
      this.questTab.rows_ = data.storeList;
      this.optionButton = closeButton;
   }

   public final void onPointerPress(int action, int arg) {
      switch(action) {
      case 5:
         GameState.worldScreen.onShow();
      default:
      }
   }

   public final void paint(ScreenGraphics g) {
      // The parent is painted first so this panel appears on top of it.
      if(this.parent != null) {
         this.parent.paint(g);
      }

      GameState.resetClip(g);
      ItemMenu2.drawScrollHalf(g, this.panelX, this.panelY, this.outerWidth, this.outerHeight);
      HudPanel.drawTab(g, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1) - 1, this.contentHeight + (this.padding << 1), (byte)0, 4);
      // The clip is narrowed to the header strip while the tabs are drawn.
      g.setClip(this.panelX + this.headerHeight / 2, this.panelY, this.outerWidth - this.headerHeight, this.headerHeight + (this.padding << 1));
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();

      int i;
      for(i = 0; i < tabs.size(); ++i) {
         ChatBubble tab = (ChatBubble)tabs.get(i);
         byte state = 0;
         if(i == this.selectedIndex) {
            state = 1;
         }

         // Each tab is built from two 25 by 19 pieces of tabBackground, the right one mirrored.
         // The state picks the piece row at y 0 or 19.
         g.drawRegion(HudPanel.tabBackground, 0, state * 19, 25, 19, 0, this.contentX - this.padding + i * this.tabWidth, this.panelY + this.headerHeight - 18, 0);
         g.drawRegion(HudPanel.tabBackground, 0, state * 19, 25, 19, 2, this.contentX - this.padding + i * this.tabWidth + this.tabWidth - 25, this.panelY + this.headerHeight - 18, 0);
         // Icon frame 2i + state: the third tab, when selected, uses frame 5.
         HudPanel.tabIcons.drawFrame((i << 1) + state, this.contentX - this.padding + i * this.tabWidth + this.tabWidth / 2, this.panelY + this.headerHeight / 2 + 3, 0, 3, g);
         // The flag is set by markRefresh on tabs that are not showing and cleared in onUpdate
         // once that tab is the selected one.
         if(tab.highlighted_) {
            g.drawImage(ItemMenuScreen.lockIcon, this.contentX - this.padding + i * this.tabWidth + 5, this.panelY + 7, 0);
         }
      }

      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      GameState.resetClip(g);
      if(this.selectedTab != null) {
         GameState.resetClip(g);
         this.selectedTab.paint(g);
      }

      // The overlay buttons are not drawn while a modal is open.
      if(!GameState.isModalOpen()) {
         for(i = 0; i < this.overlays.size(); ++i) {
            MapActor button;
            (button = (MapActor)this.overlays.get(i)).paint(g, button.posX, button.posY);
         }
      }

   }

   public final void onUpdate() {
      if(this.parent != null) {
         this.parent.onUpdate();
      }

      if(this.selectedTab != null) {
         this.selectedTab.onUpdate();
         if(this.selectedTab.highlighted_) {
            this.selectedTab.highlighted_ = false;
         }
      }

      ItemMenu2.effectCache.tick();
   }

   public final void handleKeys() {
      int previous = this.selectedIndex;
      // Left and right keys stop at the first and last tab. selectTab runs only when the index
      // actually changed.
      if(GameState.keyPressed[4]) {
         GameState.consumeKey(4);
         if(this.selectedIndex > 0) {
            --this.selectedIndex;
         }
      } else if(GameState.keyPressed[6]) {
         GameState.consumeKey(6);
         if(this.selectedIndex < tabs.size() - 1) {
            ++this.selectedIndex;
         }
      }

      if(previous != this.selectedIndex) {
         this.selectTab(this.selectedIndex);
      }

      if(this.selectedTab != null) {
         this.selectedTab.handleKeys();
      }

      this.tickBase();
      this.handleSoftKeys();
   }

   public final void handlePointer() {
      if(this.overlays != null) {
         for(int i = 0; i < this.overlays.size(); ++i) {
            ((MapActor)this.overlays.get(i)).updateTouch();
         }
      }

      if(this.selectedTab != null) {
         this.selectedTab.handlePointer();
      }

      // The strip's hit area is 28 px tall. The tab is found by dividing the pointer's offset by
      // tabWidth: with tabWidth 45, a tap 100 px in selects tab 2.
      if(GameState.pointerPressed && GameState.isPointerIn(this.contentX - this.padding, this.panelY + this.headerHeight - 24, this.contentWidth + (this.padding << 1), 28)) {
         int tab;
         if((tab = (GameState.pointerX - (this.contentX - this.padding)) / this.tabWidth) >= 0 && tab < tabs.size()) {
            this.selectTab(tab);
         }

         // The tap is consumed even when it falls outside every tab.
         GameState.pointerPressed = false;
      }
   }

   public final void selectTab(int index) {
      // selectedIndex is stored even when out of range. selectedTab changes only for a valid
      // index.
      this.selectedIndex = index;
      if(index >= 0 && index < tabs.size()) {
         this.selectedTab = (ChatBubble)tabs.get(index);
         this.rebuildOverlays();
         // The new tab handles pointer input right away, in the same frame as the switch.
         this.selectedTab.handlePointer();
      }

   }

   private void rebuildOverlays() {
      this.overlays.clear();
      this.overlays.add(closeButton);
   }

   public final void markRefresh(ChatBubble tab) {
      // A tab is flagged only while a different tab is showing. refreshNeeded is set in every
      // case.
      if(this.selectedTab != null && this.selectedTab != tab) {
         tab.highlighted_ = true;
      }

      refreshNeeded = true;
   }

   public static Message findEntryById(short id) {
      if(WorldScreen.session.playerData == null) {
         return null;
      } else {
         for(int i = 0; i < WorldScreen.session.playerData.equipList.size(); ++i) {
            Message entry;
            // Entries with id -1 never match, even when -1 is searched for.
            if((entry = (Message)WorldScreen.session.playerData.equipList.get(i)).id != -1 && entry.id == id) {
               return entry;
            }
         }

         return null;
      }
   }

   public static Message findEntryByName(String name) {
      if(WorldScreen.session.playerData == null) {
         return null;
      } else {
         for(int i = 0; i < WorldScreen.session.playerData.equipList.size(); ++i) {
            Message entry;
            // Returns the first entry whose sender equals name, or null if none does.
            if(name.compareTo((entry = (Message)WorldScreen.session.playerData.equipList.get(i)).sender) == 0) {
               return entry;
            }
         }

         return null;
      }
   }

   /**
    * Removes only the first matching entry. Nothing happens if no entry matches or if there is no
    * player data.
    */
   public static void removeEntryByName(String name) {
      if(WorldScreen.session.playerData != null) {
         for(int i = 0; i < WorldScreen.session.playerData.equipList.size(); ++i) {
            if(((Message)WorldScreen.session.playerData.equipList.get(i)).sender.compareTo(name) == 0) {
               WorldScreen.session.playerData.equipList.removeAt(i);
               return;
            }
         }

      }
   }

   public static void cinitclone() {
      refreshNeeded = false;
   }

   public static void clears() {
      closeButton = null;
      refreshNeeded = false;
   }

   static {
      Static.regClass(62);
      cinitclone();
   }
}
