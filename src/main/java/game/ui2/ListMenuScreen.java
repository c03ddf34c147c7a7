/*
 * Provides a slide-in side menu, kept as one shared instance, whose entries come from menuTable
 * pairs of command id and icon index. handleDrag rebuilds the entries and makes the menu the
 * current screen. animate slides it in or out and handles touches, and render draws the background
 * strip, the edge arrow, and the icons with labels under a vertical scroll. Choosing an entry by
 * touch or key 5 activates its item and makes the menu inactive. onReleased then passes the
 * command to a map scene button, and command -1 starts the slide out.
 */
package game.ui2;

public final class ListMenuScreen extends ListMenu {
   private static ListMenuScreen instance;
   public static SpriteSheet[] menuItems;
   public static GameImage backgroundImage;
   public static GameImage arrowImage;
   private ScrollBar2 scrollState;
   private boolean closing = false;
   private int scrollSpeed = 10;
   private int scrollOffset;
   private static int[][] menuTable;
   /**
    * Two colours per arrow state: the first for the line one pixel right of the strip edge, the
    * second for the line on the edge.
    */
   private int[] borderColors = new int[]{-7387904, -1, -1, -5360};

   static {
      // Registers the class and fills menuTable once, when the class is first loaded.
      Static.regClass(88);
      cinitclone();
   }

   /**
    * Creates the instance on first use and returns the same one afterwards, until clears drops it.
    */
   public static ListMenuScreen layout() {
      return instance == null?(instance = new ListMenuScreen()):instance;
   }

   /**
    * Starts 40 pixels off the left edge, so animate slides it in. An invisible item with command
    * -1 becomes the top button and closes the menu. With multi-tab input the first entry is
    * highlighted; otherwise none is, which is -1.
    */
   public final void handleDrag() {
      this.reset();
      this.closing = false;
      this.backItem = new MenuItem("", -1, this);
      if(GameState2.isMultiTab()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      this.items = new ObjectList();

      for(int i = 0; i < menuTable.length; ++i) {
         // Commands up to 5, and 7, 8, 9 and 11 to 16, always appear. Command 6 needs at least one
         // entry in Hero2.updatables, and 10 needs the default player's extraInfo.
         if(menuTable[i][0] <= 5 || menuTable[i][0] == 6 && Hero2.updatables.size() > 0 || menuTable[i][0] == 7 || menuTable[i][0] == 8 || menuTable[i][0] == 9 || menuTable[i][0] == 12 || menuTable[i][0] == 11 || menuTable[i][0] == 10 && MapScene.defaultPlayer.extraInfo != null || menuTable[i][0] == 13 || menuTable[i][0] == 14 || menuTable[i][0] == 15 || menuTable[i][0] == 16) {
            // The label comes from Strings.labels by command id, or labelUnknown when out of
            // range. The icon is the menuItems entry at the row's second value.
            int command;
            MenuItem item;
            (item = new MenuItem((command = menuTable[i][0]) >= 0 && command < Strings.labels.length?Strings.labels[command]:Strings.labelUnknown, menuTable[i][0], this)).setAnimation(menuItems[menuTable[i][1]]);
            this.items.add(item);
         }
      }

      this.width = 60;
      this.scrollOffset = -40;
      this.itemHeight = 50;
      this.x = 0;
      if(GameState2.hasSidebar) {
         this.x = 30;
      }

      this.y = 0;
      // The scroll limit is the item height that goes past the screen: 14 items of 50 on a
      // 320-pixel screen give 380.
      this.scrollState = new ScrollBar2(this.x, this.y, this.itemHeight, GameCanvas.screenHeight, this.items.size() * this.itemHeight - GameCanvas.screenHeight, true);
      this.resetTouch();
      this.active = true;
      GameState2.setCurrentScreen(layout());
      this.topButton = this.backItem;
   }

   /**
    * Commands 0 and 3 open a two-entry list of map scene buttons. Command 16 does nothing, and
    * every other command activates one map scene button, with command 11 clearing pending state
    * first.
    */
   public final void onReleased(int command, int value) {
      switch(command) {
      case -1:
         this.closing = true;
         return;
      case 0:
         ObjectList friendList;
         (friendList = new ObjectList()).add(GameState2.mapScene.btnFriends);
         friendList.add(GameState2.mapScene.btnMail);
         GameState2.listMenu.openList(friendList, 2, Strings.titleList);
         return;
      case 1:
         GameState2.mapScene.btnMail.activate();
         return;
      case 2:
         GameState2.mapScene.btnChat.activate();
         return;
      case 3:
         ObjectList itemList;
         (itemList = new ObjectList()).add(GameState2.mapScene.btnDefend);
         itemList.add(GameState2.mapScene.btnItems);
         GameState2.listMenu.openList(itemList, 2, Strings.titleItems);
         return;
      case 4:
         GameState2.mapScene.btnItems.activate();
         return;
      case 5:
         GameState2.mapScene.btnSettings.activate();
         return;
      case 6:
         GameState2.mapScene.btnSkills.activate();
         return;
      case 7:
         GameState2.mapScene.btnMount.activate();
         return;
      case 8:
         GameState2.mapScene.btnCancel.activate();
         return;
      case 9:
         GameState2.mapScene.btnRank.activate();
         return;
      case 10:
         GameState2.mapScene.btnStore.activate();
         return;
      case 11:
         GameState2.clearPending();
         GameState2.mapScene.btnProfile.activate();
         return;
      case 12:
         GameState2.mapScene.btnPet.activate();
         return;
      case 13:
         GameState2.mapScene.btnLanguage.activate();
         return;
      case 14:
         GameState2.mapScene.btnRoute.activate();
         return;
      case 15:
         GameState2.mapScene.btnFeedback.activate();
         return;
      case 16:
         return;
      default:
      }
   }

   public final void render(GraphicsContext graphics) {
      GameState2.drawBackground(graphics);
      // Everything is drawn from x plus the slide offset, so the whole menu moves as the offset
      // changes.
      int baseX = this.x + this.scrollOffset;

      int row;
      // Tiles the background down the strip in steps of width, with one extra tile for the last
      // partial row. With a sidebar, a second column is drawn 60 pixels further left.
      for(row = 0; row <= GameCanvas.screenHeight / this.width; ++row) {
         graphics.drawImage(backgroundImage, baseX, row * this.width, 0);
      }

      if(GameState2.hasSidebar) {
         for(row = 0; row <= GameCanvas.screenHeight / this.width; ++row) {
            graphics.drawImage(backgroundImage, baseX - 60, row * this.width, 0);
         }
      }

      // 0 while fully slid in, 1 while sliding
      byte arrowState = 0;
      if(this.scrollOffset != 0) {
         arrowState = 1;
      }

      // The arrow is a 13 by 24 region whose row is chosen by arrowState, centred vertically on
      // the strip's right edge. The edge lines stop short of it above and below.
      graphics.drawRegion(arrowImage, 0, arrowState * 24, 13, 24, 0, baseX + this.width, GameCanvas.screenHeight / 2 - 12, 0);
      graphics.setColor(this.borderColors[arrowState << 1]);
      graphics.fillRect(baseX + this.width + 1, 0, 1, GameCanvas.screenHeight / 2 - 12);
      graphics.fillRect(baseX + this.width + 1, GameCanvas.screenHeight / 2 + 12, 1, GameCanvas.screenHeight / 2 - 12);
      graphics.setColor(this.borderColors[(arrowState << 1) + 1]);
      graphics.fillRect(baseX + this.width, 0, 1, GameCanvas.screenHeight / 2 - 11);
      graphics.fillRect(baseX + this.width, GameCanvas.screenHeight / 2 + 11, 1, GameCanvas.screenHeight / 2 - 11);
      graphics.translate(0, -this.scrollState.position);

      for(row = 0; row < this.items.size(); ++row) {
         MenuItem item = (MenuItem)this.items.get(row);
         byte highlight = 0;
         if(this.selected == row) {
            highlight = 1;
         }

         // Each row is itemHeight tall: for row 2 with itemHeight 50 and y 0, the icon is centred
         // at 120 and the label at 132.
         item.drawAnimFrame(graphics, baseX + this.width / 2, this.y + this.itemHeight / 2 + row * this.itemHeight - 5, highlight);
         Fonts.bodyFont.drawText(graphics, item.text, baseX + this.width / 2, this.y + this.itemHeight / 2 + 7 + row * this.itemHeight, 2);
      }

   }

   /**
    * Opening adds scrollSpeed each tick while the offset is below 0, so -40 reaches 0 in four
    * ticks. Closing subtracts it until the offset passes -width, then the menu goes inactive,
    * seven ticks from 0 with the defaults. Touches are handled only while opening or open.
    */
   public final void animate() {
      if(!this.closing) {
         if(this.scrollOffset < 0) {
            this.scrollOffset += this.scrollSpeed;
         }

         this.scrollState.tick();
         this.handleTouch();
      } else {
         this.scrollOffset -= this.scrollSpeed;
         if(this.scrollOffset < -this.width) {
            this.active = false;
         }
      }

   }

   public final void handleTouch() {
      if(GameState2.touchPressed) {
         int row;
         // A touch outside the menu-wide strip closes the menu. Inside it, the touched row is
         // worked out with the scroll added.
         if(!GameState2.isTouchInArea(this.x, this.y, this.width, GameCanvas.screenHeight)) {
            this.closing = true;
         } else if((row = (this.scrollState.position + GameState2.touchY) / this.itemHeight) >= 0 && row < this.items.size()) {
            ((MenuItem)this.items.get(row)).activate();
            this.active = false;
         }
      }

      this.scrollState.touchRelease();
      super.handleTouch();
   }

   /**
    * Keys 0 or 1 move up and take priority over 2 or 3, which move down. The result passes through
    * HudPanel2.wrapIndex against the last item index.
    */
   public final void handleInput() {
      int previous = this.selected;
      if(!GameState2.isKeyHeld(0) && !GameState2.isKeyHeld(1)) {
         if(GameState2.isKeyHeld(2) || GameState2.isKeyHeld(3)) {
            ++this.selected;
            GameState2.releaseKey(2);
            GameState2.releaseKey(3);
         }
      } else {
         --this.selected;
         GameState2.releaseKey(0);
         GameState2.releaseKey(1);
      }

      this.selected = HudPanel2.wrapIndex(this.selected, this.items.size() - 1, false);
      if(GameState2.keysDown[5]) {
         GameState2.consumeKey(5);
         if(this.selected < this.items.size() && this.selected >= 0) {
            ((MenuItem)this.items.get(this.selected)).activate();
            this.active = false;
         }
      }

      // In multi-tab mode a changed selection scrolls so the selected row's bottom edge sits at
      // mid-screen: row 3 on a 320-pixel screen targets 200 - 160 = 40.
      if(previous != this.selected && GameState2.isMultiTab()) {
         this.scrollState.scrollTo((this.selected + 1) * this.itemHeight - GameCanvas.screenHeight / 2);
      }

      this.handleActionKeys();
   }

   // each row: command id, icon index
   public static void cinitclone() {
      menuTable = new int[][]{{16, 10}, {0, 0}, {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5}, {6, 6}, {9, 8}, {11, 11}, {8, 9}};
   }

   /**
    * Drops the instance and every static asset and table, so the next layout call builds a new
    * menu.
    */
   public static void clears() {
      instance = null;
      menuItems = null;
      backgroundImage = null;
      arrowImage = null;
      menuTable = null;
   }
}
