/*
 * A dialog panel centred on the canvas that offers one entry chosen from the panel kind and the
 * message's sub-kinds, always followed by an exit entry. The constructor builds that entry list
 * and computes where the message's avatar sits. onReleased maps each entry's action number to a
 * network command or to showing the inventory screen. drawHud paints the parent screen, the
 * backdrop, the frame, the entries and then the avatar header, in that order. handleKeys and
 * handleTouch move the selection and pass input to the entries.
 */
package game.ui2;

public final class MainScreen extends ButtonBar {
   /**
    * Source of the serial sent with every network command and of the avatar drawn in the header.
    */
   private ChatMessage game;
   private MenuItem exitEntry;
   private MenuItem startEntry;
   private MenuItem loadEntry;
   private MenuItem optionsEntry;
   private MenuItem quitEntry;
   private ObjectList menuItems = new ObjectList();
   private int selectedIndex;
   /**
    * Vertical position of the avatar within the panel; computed once in the constructor.
    */
   private int headerOffset;

   public MainScreen(byte kind, ChatMessage message) {
      super(kind);
      this.game = message;
      super.level = HudPanel2.panelWidth;
      super.height = HudPanel2.panelHeight;
      super.x = GameCanvas.centerX - super.level / 2;
      super.y = GameCanvas.centerY - super.height / 2;
      this.selectedIndex = 0;
      // The numbers -1 to 3 given here match the action cases handled in onReleased.
      this.exitEntry = new MenuItem(Strings.exitLabel, -1, this);
      this.startEntry = new MenuItem(Strings.startLabel, 0, this);
      this.loadEntry = new MenuItem(Strings.loadLabel, 1, this);
      this.optionsEntry = new MenuItem(Strings.optionsLabel, 2, this);
      this.quitEntry = new MenuItem(Strings.quitLabel, 3, this);
      this.menuItems.clear();
      // Kind 1 gives Start. Kind 4 or 5 with subKind 0 gives Load. Kind 4 with subKind 1 gives
      // Options. Kind 5 with a non-zero subKind and subKind2 1 gives Quit. Any other combination
      // gives no entry besides Exit.
      if(kind == 1) {
         this.menuItems.add(this.startEntry);
      } else if(kind != 5 && kind != 4 || message.subKind != 0) {
         if(kind == 4 && message.subKind == 1) {
            this.menuItems.add(this.optionsEntry);
         } else if(kind == 5 && message.subKind2 == 1) {
            this.menuItems.add(this.quitEntry);
         }
      } else {
         this.menuItems.add(this.loadEntry);
      }

      // Exit is added last in every case, so the list is never empty.
      this.menuItems.add(this.exitEntry);
      this.layoutButtons(this.menuItems);
      // The image is loaded only when it has not been loaded yet; headerOffset is set either way.
      if(this.game.avatar.imageHeight == 0) {
         this.game.avatar.loadImage();
      }
      // Midway between 7/31 and 3/5 of the height, lowered by half the image height, minus 7. For
      // example, a height of 310 and an image height of 40 give 70 + (186 - 70) / 2 + 20 - 7 =
      // 141.
      this.headerOffset = super.height * 7 / 31 + (super.height * 3 / 5 - super.height * 7 / 31) / 2 + this.game.avatar.imageHeight / 2 - 7;
      if(this.game.avatar.imageHeight > 52) {
         this.headerOffset -= 3;
      }

   }

   /**
    * Cases 0 to 2 resume the active screen after sending. Case 3 sends command 5 without resuming,
    * and case -1 shows the inventory panel instead of sending anything.
    */
   public final void onReleased(int action, int param) {
      switch(action) {
      case -1:
         InventoryPanel.instance.showScreen(GameState2.activeScreen);
         break;
      case 0:
         Network.getInstance().sendCommand((byte)2, (short)this.game.serial);
         GameState2.activeScreen.resume();
         break;
      case 1:
         Network.getInstance().sendCommandWithOption(super.layoutType, (short)this.game.serial, (byte)1);
         GameState2.activeScreen.resume();
         break;
      case 2:
         Network.getInstance().sendCommandWithOption(super.layoutType, (short)this.game.serial, (byte)2);
         GameState2.activeScreen.resume();
         break;
      case 3:
         Network.getInstance().sendCommandWithOption((byte)5, (short)this.game.serial, (byte)3);
      }

   }

   public final void drawHud(GraphicsContext g) {
      // The parent is drawn first, so this panel overlays it.
      if(this.parentScreen != null) {
         this.parentScreen.drawHud(g);
      }

      GameState2.drawBackdrop(g);
      int top = super.y;
      int left = super.x;
      if(GameState2.usePanelImage) {
         g.drawImage(HudPanel2.panelImage, left, top, 0);
      } else {
         int innerHeight = super.height;
         int innerWidth = super.level;
         GraphicsContext frame = g;
         g.translate(left, top);
         // The border is 30 pixels thick, so the centre area is filled in 30-pixel steps, cycling
         // through the centre tiles.
         innerWidth -= 30;
         innerHeight -= 30;

         // tile the frame: centre, top/bottom edges, left/right edges, then corners
         int tile = 0;
         int pos;
         for(pos = 30; pos < innerHeight; pos += 30) {
            for(int col = 30; col < innerWidth; col += 30) {
               frame.drawImage(HudPanel2.frameCenterTiles[tile], col, pos, 0);
               ++tile;
               if(tile >= HudPanel2.frameCenterTiles.length) {
                  tile = 0;
               }
            }
         }

         tile = 0;
         pos = 30;

         while(pos < innerWidth) {
            frame.drawImage(HudPanel2.frameBottomTiles[tile], pos, innerHeight, 0);
            frame.drawImage(HudPanel2.frameTopTiles[tile], pos, 0, 0);
            // Edge tiles advance by each tile's own scaled width rather than a fixed 30, so tiles
            // of different sizes fit end to end.
            pos += GameImage.getScaledWidth(HudPanel2.frameTopTiles[tile].image);
            ++tile;
            if(tile >= HudPanel2.frameTopTiles.length) {
               tile = 0;
            }
         }

         tile = 0;
         pos = 30;

         while(pos < innerHeight) {
            frame.drawImage(HudPanel2.frameLeftTiles[tile], 0, pos, 0);
            frame.drawImage(HudPanel2.frameRightTiles[tile], innerWidth, pos, 0);
            pos += GameImage.getScaledHeight(HudPanel2.frameLeftTiles[tile].image);
            ++tile;
            if(tile >= HudPanel2.frameLeftTiles.length) {
               tile = 0;
            }
         }

         // Corners are drawn last so they cover the ends of the edge strips.
         frame.drawImage(HudPanel2.frameCorners[3], innerWidth, innerHeight, 0);
         frame.drawImage(HudPanel2.frameCorners[2], 0, innerHeight, 0);
         frame.drawImage(HudPanel2.frameCorners[1], innerWidth, 0, 0);
         frame.drawImage(HudPanel2.frameCorners[0], 0, 0, 0);
         // frame and g are the same object, so this translation and the next one cancel. The title
         // and card skins below are therefore still drawn relative to the panel's corner.
         frame.translate(-left, -top);
         g.translate(left, top);
         g.drawImage(HudPanel2.titleImage, super.level / 2, (super.height << 2) / 31, 3);
         g.setColor(-3757444);
         g.fillRect(15, super.height * 7 / 31, super.level - 30, 52);
         g.fillRect(15, 100, super.level - 32, 16);
         g.setColor(-5995930);
         g.fillRect(16, super.height * 7 / 31 + 1, super.level - 30, 50);
         g.fillRect(16, 101, super.level - 32, 14);
         g.drawImage(HudPanel2.cardSkin[13], super.level / 2, 94, 3);
         g.drawImage(HudPanel2.cardSkin[14], 23, 130, 3);
         g.drawImage(HudPanel2.cardSkin[16], 7, 93, 0);
         g.drawRegion(HudPanel2.cardSkin[16], 0, 0, 6, 46, 2, super.level - 13, 93, 0);
         g.drawImage(HudPanel2.cardSkin[15], 102, 145, 3);
         g.drawImage(HudPanel2.cardSkin[17], 48, 144, 3);
         g.translate(-left, -top);
      }

      // Items are drawn after the frame, at the positions each one stores.
      if(this.menuItems != null) {
         for(int index = 0; index < this.menuItems.size(); ++index) {
            MenuItem item;
            (item = (MenuItem)this.menuItems.get(index)).render(g, item.x, item.y);
         }
      }

      int width = super.level;
      top = super.y;
      left = super.x;
      // The avatar, name and number are drawn relative to the panel's top-left, centred
      // horizontally, with the avatar at headerOffset.
      if(this.game != null && this.game.avatar != null) {
         g.translate(left, top);
         this.game.avatar.draw(g, width / 2, this.headerOffset, false);
         HudPanel2.drawGlowText(g, this.game.avatar.nameText, width / 2, 103, 2, 0, 8);
         AutoWalker2.drawNumber(g, this.game.avatar.displayNumber, width / 2 + 4);
         g.translate(-left, -top);
      }

   }

   public final void onTick() {
      if(this.parentScreen != null) {
         this.parentScreen.onTick();
      }

      super.onTick();
   }

   public final void handleKeys() {
      int count;
      if(this.menuItems != null) {
         count = this.menuItems.size();
         if(GameState2.isKeyNavigation() && count > 0) {
            int cursor = this.selectedIndex;
            // Key 0 moves the selection up and key 2 moves it down; each key is consumed so a
            // single press moves only one step.
            if(GameState2.isKeyPressed(0)) {
               --this.selectedIndex;
               GameState2.consumeKey(0);
            } else if(GameState2.isKeyPressed(2)) {
               ++this.selectedIndex;
               GameState2.consumeKey(2);
            }

            // The index is passed through wrapIndex with an upper bound of count - 1.
            this.selectedIndex = HudPanel2.wrapIndex(this.selectedIndex, count - 1, false);
            // Hover flags are rewritten only when the selection actually changed, leaving exactly
            // one item hovered.
            if(cursor != this.selectedIndex && GameState2.isKeyNavigation()) {
               for(cursor = 0; cursor < count; ++cursor) {
                  MenuItem item = (MenuItem)this.menuItems.get(cursor);
                  if(cursor == this.selectedIndex) {
                     item.hovered = true;
                  } else {
                     item.hovered = false;
                  }
               }
            }
         }
      }

      if(GameState2.keyPressed[5]) {
         // Key 5 is released before activation, and the bounds check guards against an index
         // beyond the list.
         GameState2.releaseKey(5);
         if(this.menuItems != null && this.selectedIndex < this.menuItems.size()) {
            ((MenuItem)this.menuItems.get(this.selectedIndex)).activate();
         }
      }

      super.processInput();
   }

   public final void handleTouch() {
      // The base handling runs first, then each entry updates its own touch state.
      super.handleTouch();
      if(this.menuItems != null) {
         for(int index = 0; index < this.menuItems.size(); ++index) {
            ((MenuItem)this.menuItems.get(index)).updateTouch();
         }
      }

   }
}
