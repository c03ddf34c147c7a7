/*
 * Shows a scrollable list of the hero's items, taken as those with a non-negative slot and type 1,
 * with one selectable row each. Beside the list are two slot positions and an info line. The
 * constructor sets the layout, filters Hero2.itemList and wires the buttons. Each frame, onTick,
 * handleKeys or handleTouch change the selection and scroll, and drawHud paints the list through
 * drawFrame2's clip and scroll translation. Button releases arrive in onReleased and send network
 * messages for the selected row or for slot 0. consumeMaterials copies refreshed bonus values back
 * into the listed copy.
 */
package game.ui2;

public final class ItemListScreen3 extends UpgradeScreen {

   private ObjectList items = new ObjectList((byte)0);
   private int rowHeight = 34;
   private int padding = 5;
   private Marquee hintLabel = new Marquee(0);
   public static ItemListScreen3 instance10;

   static {
      Static.regClass(28);
      cinitclone();
   }


   /**
    * The grid takes the left half of a 290 by 180 panel, so it is 145 wide and 180 - 30 = 150
    * tall. These grid sizes come from the size before it is clamped to the screen.
    */
   public ItemListScreen3() {
      this.kind = 9;
      this.title = Strings.itemListTitle;
      this.state = 0;
      this.margin = 10;
      this.width = 290;
      this.height = 180;
      this.gridWidth = this.width / 2;
      this.gridHeight = this.height - this.margin * 3;
      this.cellSize = 24;
      if(GameState2.wideLayout) {
         this.cellSize += 4;
      }

      if(this.width > GameCanvas.screenWidth) {
         this.width = GameCanvas.screenWidth;
      }

      if(this.height > GameCanvas.screenHeight - (GameState2.bottomInset << 1)) {
         this.height = GameCanvas.screenHeight - (GameState2.bottomInset << 1);
      }

      this.originX = GameCanvas.centerX - this.width / 2;
      this.originY = GameCanvas.centerY - this.height / 2 + 5;
      this.gridX = this.originX + 5;
      this.gridY = this.originY + 20;
      this.infoX = this.gridX + this.gridWidth + 4;
      this.items.clear();
      int index;

      Item item;
      // Only items that sit in a slot and have type 1 go into the list. The list is rebuilt from
      // scratch each time a screen is constructed.
      for(index = 0; index < Hero2.itemList.size(); ++index) {
         item = (Item)Hero2.itemList.get(index);
         if(item.slot >= 0 && item.type == 1) {
            this.items.add(item);
         }
      }

      // The scroll range is all rows minus the visible height plus 10. For 10 items that is 340 -
      // 150 + 10 = 200.
      int maxScroll = this.items.size() * this.rowHeight - this.gridHeight + 10;
      this.scrollBar = new ScrollBar2(this.originX, this.originY + 30, this.width, this.gridHeight, maxScroll, true);
      this.backButton = new MenuItem(Strings.backLabel, -1, this);
      this.primaryButton = new MenuItem(Strings.primaryLabel, 0, this);
      this.confirmButton = new MenuItem(Strings.secondaryLabel, 1, this);
      // In the wide layout the three buttons become touch widgets, and in landscape they also map
      // to the top, bottom and menu keys. Otherwise they map to the right, left and center soft
      // keys.
      if(GameState2.wideLayout) {
         this.confirmButton.reposition(this.originX + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 2 + this.cellSize / 2, this.originY + this.height - MenuItem.screenHeight / 2 - 5, (SpriteSheet)null, this.confirmButton.text);
         this.backButton.reposition(this.originX + this.width - 15, this.originY - 15 + 10 + 8, ItemPanel2.fontTitle, "");
         this.primaryButton = HudPanel2.positionButton(this.primaryButton, 1);
         this.widgets.add(this.backButton);
         this.widgets.add(this.confirmButton);
         this.widgets.add(this.primaryButton);
         if(GameState2.isLandscape()) {
            this.topButton = this.backButton;
            this.bottomButton = this.primaryButton;
            this.menuButton = this.confirmButton;
         }
      } else {
         this.rightButton = this.backButton;
         this.leftButton = this.primaryButton;
         this.centerButton = this.confirmButton;
      }

      // The space right of the grid is 290 - 30 - 145 = 115, and a sixth of it is 19. The first
      // slot sits 19 px into that space, and the second sits four sixths (76 px) further right at
      // the same height.
      int slotX = this.originX + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 6;
      int slotY = this.originY + this.height / 2 - this.cellSize / 2;
      boolean enabled = true;
      this.slotPositions = new int[2][2];
      this.slotPositions[0][0] = slotX;
      this.slotPositions[0][1] = slotY;
      this.slotPositions[1][0] = slotX + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2);
      this.slotPositions[1][1] = slotY;
      // The marquee is as wide as the name area of a row: 145 - 34 - 10 = 101 px.
      this.hintLabel = new Marquee(this.gridWidth - this.rowHeight - 10);
      this.resetSlots();
   }

   public final void resetSlots() {
      slots = new Item2[this.slotPositions.length];
   }

   /**
    * Action -1 goes back, 0 sends message 9 for the selected row, and 1 sends message 12 for the
    * item in slot 0. Nothing is sent when there is no valid selection or slot 0 is empty.
    */
   public final void onReleased(int action, int value) {
      switch(action) {
      case -1:
         if(this.parentScreen != null) {
            // With a parent, control passes to the parent's own parent. Otherwise
            // GameState2.screen is entered again.
            this.parentScreen.switchTo(this.parentScreen.parentScreen);
            return;
         }

         GameState2.screen.enter();
         return;
      case 0:
         if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            Item2 selected = (Item)this.items.get(this.selectedIndex);
            Network.getInstance().send((byte)9, selected.code, (byte)104, (short)0);
            return;
         }
         break;
      case 1:
         if(slots[0] != null) {
            Network.getInstance().send((byte)12, slots[0].code, slots[0].category, (short)0);
         }
         break;
      default:
         break;
      }

   }

   public final void drawHud(GraphicsContext g) {
      // The parent screen is painted first, so this panel appears on top of it.
      if(this.parentScreen != null) {
         this.parentScreen.drawHud(g);
      }

      GameState2.applyClip(g);
      this.drawBackground(g);
      // From here on, coordinates are relative to the top of the list and are shifted up by the
      // scroll offset.
      this.drawFrame2(g);
      ItemListScreen3 self = this;
      GraphicsContext ctx = g;
      int rowX = this.padding;
      int rowY = 0;
      // only rows inside the scrolled viewport are drawn
      int firstVisible = this.scrollBar.contentHeight / this.rowHeight - 1;
      int lastVisible = this.gridHeight / this.rowHeight + 2 + firstVisible;
      if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         g.setColor(-2047864);
         // The highlight uses the same row-times-height position as the rows, so it moves with the
         // scroll.
         g.fillRect(this.padding + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
         g.fillRect(this.padding + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
      }

      // rowY grows for every row, including skipped ones, so each visible row still lands at index
      // times rowHeight.
      for(int index = 0; index < self.items.size(); ++index) {
         if(index >= firstVisible && index <= lastVisible) {
            Item item = (Item)self.items.get(index);
            String name = item.name;
            item.drawItem(ctx, rowX + self.rowHeight / 2, rowY + self.rowHeight / 2);
            // Only the first row gets a line above it. Every row gets a line below it, so rows
            // share their separators.
            if(index == 0) {
               ctx.setColor(-2243683);
               ctx.fillRect(rowX + 1, rowY - 1, self.gridWidth - 1, 2);
               ctx.fillRect(rowX + 1 + self.gridWidth - 1, rowY, 1, 2);
            }

            ctx.setColor(-2243683);
            ctx.fillRect(rowX + 1, rowY + self.rowHeight - 1, self.gridWidth - 1, 2);
            ctx.fillRect(rowX + 1 + self.gridWidth - 1, rowY + self.rowHeight, 1, 2);
            // The selected row's name scrolls inside a clip as wide as the marquee. drawFrame2
            // then applies the list clip and translation again.
            if(self.selectedIndex == index && self.hintLabel.visible) {
               ctx.setClipRect(rowX + self.rowHeight + self.padding, rowY, self.hintLabel.width, self.rowHeight);
               Fonts.nameFont.drawString(ctx, name, rowX + self.rowHeight + self.padding - self.hintLabel.scrollOffset, rowY + self.padding / 2 + 1, 0);
               self.drawFrame2(ctx);
            } else {
               Fonts.nameFont.drawString(ctx, name, rowX + self.rowHeight + self.padding, rowY + self.padding / 2 + 1, 0);
            }

            Fonts.statFont.drawString(ctx, (new StringBuffer()).append(Strings.bonusPrefix).append(item.spareC).append(" + ").append(item.spareD).append("%").toString(), rowX + self.rowHeight + self.padding, rowY + self.padding / 2 + GameState2.lineHeight + 1, 0);
         }

         rowY += self.rowHeight;
      }

      // The clip is reset before the footer, slots, info panel and buttons, which are drawn
      // outside the list area.
      GameState2.applyClip(g);
      Format.drawAt(g, -Format.offsetX + 8, -Format.offsetY + 3);
      this.drawEffects(g, -1);
      this.drawSlots(g);
      this.drawInfoPanel(g);
      if(this.widgets != null && GameState2.isActive()) {
         for(int i = 0; i < this.widgets.size(); ++i) {
            MenuItem button = (MenuItem)this.widgets.get(i);
            button.render(g, button.x, button.y);
         }
      }

      this.drawBase(g);
      Format.drawCentered(g, GameCanvas.centerX - Format.width / 2, 0 + MapScene.bannerOffset, true, 0);
      this.drawEffects(g, 0);
   }

   public final void drawInfoPanel(GraphicsContext g) {
      // The chance text is a fixed 50%.
      Fonts.hintFont.drawString(g, (new StringBuffer()).append(Strings.chanceLabel).append("50%").toString(), this.infoX, this.gridY, 0);
   }

   private void drawFrame2(GraphicsContext g) {
		// The clip covers only the grid area, and the translation puts row 0 at 25 px below
		// originY, minus the current scroll.
		GameState2.applyClip(g);
		g.setClipRect(originX + 2, originY + 20 + 2, gridWidth + 4, gridHeight - 1 - padding - 1 + 5);
		g.translate(originX, originY + 25);
		g.translate(0, -scrollBar.contentHeight);
	}

   public final void onTick() {
      // The parent screen ticks first, then this screen's scroll bar, actors, combine state and
      // marquee.
      if(this.parentScreen != null) {
         this.parentScreen.onTick();
      }

      this.scrollBar.update();

      for(int index = 0; index < this.actors.size(); ++index) {
         Actor2 actor = (Actor2)this.actors.get(index);
         actor.step();
         if(actor.isFlying) {
            // When a flying actor is removed, the index steps back so the element that shifts into
            // its place is not skipped.
            this.actors.remove(actor);
            --index;
         }
      }

      this.updateCombine();
      this.hintLabel.update();
   }

   public final void updateMerge() {
      this.updateCombine();
   }

   public final void handleKeys() {
      if(this.state == 0) {
         boolean moved = false;
         // Keys 1 and 3 move the selection up and down by one row. Each press is consumed so it
         // acts only once.
         if(GameState2.wasPressed(1)) {
            --this.selectedIndex;
            GameState2.consumeKey(1);
            moved = true;
         } else if(GameState2.wasPressed(3)) {
            ++this.selectedIndex;
            GameState2.consumeKey(3);
            moved = true;
         }

         if(moved) {
            // The scroll centers the selected row. For index 6 it is 204 - 75 + 17 = 146, and row
            // 0 is not given the extra half row.
            int scroll = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
            if(this.selectedIndex > 0) {
               scroll += this.rowHeight / 2;
            }

            this.scrollBar.scrollTo(scroll);
            this.refreshSelection();
         }

         this.tickBase();
         this.handleActionKeys();
      }
   }

   public final void refreshSelection() {
      // The index goes through HudPanel2.wrapIndex with size - 1 as the top. The marquee text
      // changes only when the result is a valid row.
      this.selectedIndex = HudPanel2.wrapIndex(this.selectedIndex, this.items.size() - 1, false);
      if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
         Item2 selected = (Item)this.items.get(this.selectedIndex);
         this.hintLabel.setText(selected.name, Fonts.hintFont);
      }

   }

   public final void handleTouch() {
      if(this.state == 0) {
         this.scrollBar.beginTouch();
         if(GameState2.touchIn(this.originX, this.originY, this.gridWidth, this.gridHeight)) {
            // The touch is turned into a list row by adding back the scroll. With touchY at gridY
            // + 50 and contentHeight 100, the row is 150 / 34 = 4.
            int row = (GameState2.touchY - this.gridY + this.scrollBar.contentHeight) / this.rowHeight;
            int count = this.items.size();
            if(row >= 0 && row < count) {
               GameState2.touchHandled = false;
               // Tapping the row that is already selected triggers the primary button. Tapping a
               // different row selects it, and tapping below the last row clears the selection.
               if(row == this.selectedIndex) {
                  this.primaryButton.activate();
               } else {
                  this.confirming = false;
                  this.selectedIndex = row;
                  this.refreshSelection();
               }
            } else {
               this.confirming = false;
               this.selectedIndex = -1;
            }
         }

         MenuItem button;
         if(this.widgets != null) {
            for(int i = 0; i < this.widgets.size(); ++i) {
               button = (MenuItem)this.widgets.get(i);
               button.updateTouch();
            }
         }

         this.tickBaseInput();
      }
   }

   public final void consumeMaterials() {
      // The item in slot 0 is looked up by code in the hero's inventory, and its spareC and spareD
      // are copied into the matching list entry. This updates the bonus line shown for it. Only
      // the first match on each side is used.
      if(slots[0] != null) {
         Item2 owned = null;

         int index;
         Item2 candidate;
         for(index = 0; index < Hero2.itemList.size(); ++index) {
            candidate = (Item)Hero2.itemList.get(index);
            if(candidate.code == slots[0].code) {
               owned = candidate;
               break;
            }
         }

         if(owned != null) {
            for(index = 0; index < this.items.size(); ++index) {
               candidate = (Item)this.items.get(index);
               if(candidate.code == slots[0].code) {
                  candidate.spareC = owned.spareC;
                  candidate.spareD = owned.spareD;
                  break;
               }
            }
         }
      }

   }
   public static void cinitclone() {
   }
   public static void clears() {
      // Clears the shared instance reference.
      instance10 = null;
   }
}
