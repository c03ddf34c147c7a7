/*
 * Shows a scrollable list of ChatEntry rows from the shared static items list, one 48-pixel card
 * per row, with two action buttons. Key and pointer input move or pick the selection in originY,
 * and both buttons report through onClick. Action 0 queues a ShopAction for the selected entry.
 * Action 1 sends a network command and starts a 40-step cooldown. While the cooldown runs,
 * drawButtons shows a spinner instead of rows, and onEnter counts it down.
 */
package game10;

public final class ItemListPanel2 extends ChatMessage {
   private ActionButton leftButton16;
   private ActionButton rightButton12;
   public static ObjectList items;
   private static int cooldown;

   static {
      Static.regClass(100);
      cinitclone();
   }

   public ItemListPanel2(String var1) {
      super(var1, (byte)4);
   }

   public final void onLayout(int var1, int var2, int var3, int var4, int var5, int var6) {
      this.left = var1;
      this.top = var2;
      this.width = var3;
      this.baseY = var4;
      this.tailWidth = var5;
      this.originX = var6;
      this.padding = 48;
      // Scroll range is total row height minus visible height, taken from the item count at layout
      // time, e.g. 5 items give 240 - var4; items must be non-null here.
      this.scrollBar = new ScrollBar2(var1, var2, var3, var4, items.size() * this.padding - var4, true);
      this.leftButton16 = new ActionButton(Strings.leftLabel, 0, this);
      this.rightButton12 = new ActionButton(Strings.rightLabel, 1, this);
      // Outside key mode the two buttons also fill the inherited middle and left button slots.
      if (!GameState2.keyMode) {
         this.middleButton = this.leftButton16;
         this.leftButton = this.rightButton12;
      }

      this.actionButton = this.leftButton16;
   }

   public final void onClose() {
      cooldown = 0;
   }

   public final void drawButtons(ScreenGraphics var1) {
      // The clip widens by tailWidth on each side and starts 2 pixels above top. The content is
      // then shifted up by the scroll offset so rows scroll under it.
      var1.setClip(this.left - this.tailWidth, this.top - 2, this.width + (this.tailWidth << 1), this.baseY + 2);
      ScreenGraphics.noOpC();
      ScreenGraphics.noOpD();
      var1.translate(0, -this.scrollBar.offset);
      if (items != null) {
         items.size();
      }

      // While a refresh is pending, show the spinner instead of the list.
      if (cooldown > 0) {
         MessageDialog.spinner.drawFrame(GameState2.frameCounter / 6 % MessageDialog.spinner.frameCount, this.left + this.width / 2, this.top + this.baseY / 2, 0, 3, var1);
      } else {
         int var3 = this.left - 2;
         int var4 = this.width + 4;

         int var5;
         int var6;
         ChatEntry var7;
         // Row i starts at top + i*48; a null entry is skipped but still keeps its slot.
         for(var5 = 0; var5 < items.size(); ++var5) {
            var6 = this.top + var5 * this.padding;
            if ((var7 = (ChatEntry)items.get(var5)) != null) {
               HudPanel.drawSlotCard(var1, var3, var6, var4 - 1, 40, (byte)1, 3);
               // The text column starts 45 pixels in and is var4-52 wide. Names sit at its middle,
               // the kind sprite at a tenth and the count at four fifths across.
               HudPanel.drawSlotCard(var1, var3 + 45, var6 + 2, var4 - 42 - 10, 14, (byte)1, 1);
               Fonts.titleFont.drawText(var1, var7.sender, var3 + 45 + (var4 - 52) / 2, var6 + 3, 2);
               Fonts.textFont.drawText(var1, var7.name, var3 + 45 + (var4 - 52) / 2, var6 + 22, 2);
               var1.drawImage(HudPanel.image36, var3 + 4 + 16, var6 + 4 + 16, 3);
               Actor.drawActor(var1, var7.posX, var7.posY, var7.posZ, var3 + 2 + 16, var6 + 54, 0);
               HudPanel.sprite10.drawFrame(var7.subKind, var3 + 45 + (var4 - 52) / 10, var6 + 22 + 6, 0, 3, var1);
               var1.drawImage(HudPanel.image31, var3 + 45 + ((var4 - 52) / 5 << 2) + 5, var6 + 22 - 5, 0);
               Fonts.textFont.drawText(var1, String.valueOf(var7.slot), var3 + 45 + ((var4 - 52) / 5 << 2) + 18, var6 + 22 + 2, 2);
            }
         }

         ScreenGraphics.noOpE();
         ScreenGraphics.noOpF();
         super.drawButtons(var1);
      }
   }

   public final void onEnter() {
      this.scrollBar.stop();
      // One step per call, so a refresh spinner lasts 40 calls.
      if (cooldown > 0) {
         --cooldown;
      }

   }

   public final void handleKeyInput() {
      // The old index is kept so the view scrolls only when the selection actually moved.
      int var1 = this.originY;
      if (GameState2.keyDown[2]) {
         GameState2.consumeKey(2);
         if (this.originY > 0) {
            --this.originY;
         }
      } else if (GameState2.keyDown[8]) {
         GameState2.consumeKey(8);
         if (this.originY < items.size() - 1) {
            ++this.originY;
         }
      }

      if (var1 != this.originY) {
         // Puts the selected row a quarter view below the top, e.g. row 3 with baseY 200 targets
         // 144 - 50 = 94.
         int var2 = this.originY * this.padding - this.baseY / 4;
         this.scrollBar.scrollTo(var2);
      }

      super.handleKeyInput();
      this.handleKeyButtons();
   }

   public final void handlePointerInput() {
      this.scrollBar.tick();
      if (GameState2.pointerPressed && items.size() > 0) {
         if (GameState2.pointerInRect(this.left, this.top, this.width, this.baseY)) {
            GameState2.pointerPressed = false;
            int var1;
            // The tap's y plus the scroll offset picks the row, e.g. 100 below top with offset 20
            // gives 120/48 = row 2. That row is selected and action 0 fires.
            if ((var1 = (GameState2.pointerY - this.top + this.scrollBar.offset) / this.padding) >= 0 && var1 < items.size()) {
               this.originY = var1;
               this.leftButton16.activate();
            }
         }
      }

      // Pulling the list down past one row triggers a refresh.
      if (GameState2.dragActive && this.scrollBar.offset < -this.padding && cooldown <= 0) {
         this.rightButton12.activate();
         GameState2.dragActive = false;
      }

   }

   public final void onClick(int var1, int var2) {
      switch(var1) {
      case 0:
         // The bounds check keeps an out-of-range selection from reaching get.
         if (this.originY >= 0 && this.originY < items.size()) {
            ChatEntry var3 = (ChatEntry)items.get(this.originY);
            GameState2.queueAction(new ShopAction(var3));
         }
         break;
      case 1:
         Network.getInstance().sendCommand((byte)2);
         // The cooldown both shows the spinner and blocks another pull-to-refresh until onEnter
         // brings it back to zero.
         cooldown = 40;
      }

   }

   public static void cinitclone() {
      // clears sets items to null, so cinitclone must run again before layout or input touch the
      // list.
      items = new ObjectList();
      cooldown = 0;
   }

   public static void clears() {
      items = null;
      cooldown = 0;
   }
}
