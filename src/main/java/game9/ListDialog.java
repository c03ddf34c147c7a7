package game9;

/**
 * Modal list of LabelInfo2 rows held in the static activeMenu. Selections are sent to the network
 * as the row index.
 */
public final class ListDialog extends MsgDialog {
   public static ObjectList activeMenu;
   private MapActor confirmButton12;

   static {
      Static.regClass(53);
      initStatics();
   }

   public final void open(String var1, ObjectList var2) {
      // The old list is emptied in place before the reference is replaced. Passing the list that
      // is already active empties it, and initStatics must have run first.
      activeMenu.clear();
      activeMenu = var2;
      this.column = 260;
      this.row = 180;
      if(this.column > GameCanvas.screenWidth) {
         this.column = GameCanvas.screenWidth;
      }

      if(this.row > GameCanvas.screenHeight - 26) {
         this.row = GameCanvas.screenHeight - 26;
      }

      this.columns = GameCanvas.screenWidth / 2 - this.column / 2;
      // The +13 shifts the box down by half of the 26 px reserved above.
      this.rows = GameCanvas.screenHeight / 2 - this.row / 2 + 13;
      this.lineHeight = 46;
      this.title = var1;
      // Scroll range is the total row height minus the visible area. For 5 rows of 46 px in a 180
      // px box: 230 - 120 = 110. It is negative when the list fits.
      this.scrollBar = new ScrollBar2(this.columns, this.rows + 38, this.column, this.row - 40, var2.size() * this.lineHeight - (this.row - 60), false);
      this.confirmButton12 = new MapActor(Strings.confirm, 13, this);
      this.confirmButton12 = HudPanel.layoutButton(this.confirmButton12, 0);
      this.defaultItem = new MapActor(Strings.ok, -1, this);
      MapActor var3;
      if(!GameState.touchMode) {
         this.spacing = 0;
         this.rightButton = this.defaultItem;
         this.defaultItem = HudPanel.layoutButton(this.defaultItem, 2);
         this.updateSelection();
      } else {
         // Touch mode highlights row 0 only with a pointer; otherwise -1 means no highlight.
         if(GameState.isKeypadMode()) {
            this.spacing = 0;
         } else {
            this.spacing = -1;
         }

         this.defaultItem.setPosition(this.columns + this.column / 2 + 72, this.rows - 14, ItemMenu2.headerStyle, "");
         // Without panel tiles the title is drawn 19 px lower (see paint), so the button follows
         // it.
         if(HudPanel.panelTiles == null) {
            var3 = this.defaultItem;
            var3.posY = var3.posY + 19;
         }
      }

      this.optionButton = this.defaultItem;
      this.items.add(this.defaultItem);
   }

   public final void onPointerPress(int var1, int var2) {
      switch(var1) {
      // -1 is okButton's id. 13 is confirmButton12's id and sends the cursor row.
      case -1:
         GameState.requestRepaint();
         return;
      case 13:
         Network.getInstance().sendSelect((byte)this.spacing);
         return;
      default:
      }
   }

   public final void paint(ScreenGraphics var1) {
      HudPanel.drawFramedPanel(var1, this.columns, this.rows, this.column, this.row, 0);
      if(HudPanel.panelTiles == null) {
         HudPanel.drawOutlinedText(var1, this.title, this.columns + this.column / 2, this.rows, 2, 0, 8);
      } else {
         HudPanel.drawOutlinedText(var1, this.title, this.columns + this.column / 2, this.rows - 19, 2, 0, 8);
      }

      int var2 = this.columns + 30;
      int var3 = this.rows + 38;
      int var4 = this.column - 60;
      // Rows are painted inside the clipped, scroll-translated frame. The HUD and buttons are
      // painted after resetFrame so they stay outside the clip.
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      this.drawClipped(var1);

      for(int var6 = 0; var6 < activeMenu.size(); ++var6) {
         var1.setColor(-6124184);
         if(this.spacing == var6) {
            var1.setColor(-4948685);
            // The highlighted row gets a 1 px border on every side.
            var1.fillRect(var2 - 1, var3 + 5 - 1, var4 + 2, this.lineHeight - 10 + 2);
            var1.setColor(-2044008);
         }

         var1.fillRect(var2, var3 + 5, var4, this.lineHeight - 10);
         var1.drawImage(HudPanel.iconFrame, var2 + 2 + 16, var3 + this.lineHeight / 2, 3);
         LabelInfo2 var7;
         short var8 = (var7 = (LabelInfo2)activeMenu.get(var6)).style;
         // ALIGN_NONE rows use icon style 19 and show Strings.empty in place of the name.
         if(var7.align == LabelInfo2.ALIGN_NONE) {
            var8 = 19;
         }

         AnimState var9;
         if((var9 = IconLoader.load(var8, IconLoader.itemSheet, (short)9000)).sprite != null) {
            var1.drawImage(var9.sprite, var2 + 2 + 16, var3 + this.lineHeight / 2, 3);
         }

         var1.setColor(-3561096);
         if(this.spacing == var6) {
            var1.setColor(-595792);
         }

         var1.fillRect(var2 + 40, var3 + 5 + 4, var4 - 44, 12);
         if(var7.align == LabelInfo2.ALIGN_NONE) {
            Fonts.defaultFont.drawString(var1, Strings.empty, var2 + 42, var3 + 9, 0);
         } else {
            Fonts.defaultFont.drawString(var1, var7.name, var2 + 42, var3 + 9, 0);
            Fonts.boldFont.drawString(var1, var7.width + "/" + var7.height, var2 + var4 - 6, var3 + 9, 1);
         }

         // the second line is drawn only while it lies inside the visible scroll area
         if(-this.scrollBar.offset + var3 + 12 + 12 > this.rows + 38 - 2 && -this.scrollBar.offset + var3 + 12 + 12 < this.rows + 38 - 2 + this.row - 70) {
            if(var7.offset > 0 && var7.align == 0) {
               var1.setClip(var2 + 40, var3 + 5 + 12, var4 - 44, 20);
               // Marquee text shifts left by animTick mod offset and restarts every offset ticks.
               // offset must be above zero, which the check enforces.
               Fonts.boldFont.drawString(var1, var7.text, var2 + 55 - GameState.frameCount % var7.offset, var3 + 12 + 12, 0);
               this.drawClipped(var1);
            } else if(var7.align == LabelInfo2.ALIGN_START) {
               // The sheet holds 15 px tall strips: y 0 for start, 15 for end, 30 for none.
               var1.drawRegion(HudPanel.choiceStrips, 0, 0, 28, 15, 0, var2 + var4 - 10 - 10, var3 + 30, 3);
               Fonts.titleFont.drawString(var1, Strings.confirm, var2 + var4 - 10 - 20, var3 + 25, 1);
            } else if(var7.align == LabelInfo2.ALIGN_END) {
               var1.drawRegion(HudPanel.choiceStrips, 0, 15, 28, 15, 0, var2 + var4 - 10 - 10, var3 + 30, 3);
               Fonts.titleFont.drawString(var1, Strings.cancel, var2 + var4 - 10 - 20, var3 + 25, 1);
            } else if(var7.align == LabelInfo2.ALIGN_NONE) {
               var1.drawRegion(HudPanel.choiceStrips, 0, 30, 28, 15, 0, var2 + var4 - 10 - 10, var3 + 30, 3);
               Fonts.titleFont.drawString(var1, Strings.none, var2 + var4 - 10 - 20, var3 + 25, 1);
            } else {
               Fonts.boldFont.drawString(var1, var7.text, var2 + 42, var3 + 12 + 12, 0);
            }
         }

         var3 += this.lineHeight;
         if(var6 < activeMenu.size() - 1) {
            var1.setColor(-2573687);
            var1.fillRect(var2 + 6, var3 - 1, var4 - 12, 2);
         }
      }

      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      GameState.resetClip(var1);
      if(this.items != null) {
         for(var3 = 0; var3 < this.items.size(); ++var3) {
            MapActor var11 = (MapActor)this.items.get(var3);
            var11.paint(var1, var11.posX, var11.posY);
         }
      }

   }

   /**
    * Paints the HUD, clips to the list area with a 2 px margin, then shifts drawing up by the
    * scroll offset.
    */
   private void drawClipped(ScreenGraphics var1) {
      GameState.resetClip(var1);
      var1.setClip(this.columns + 30 - 2, this.rows + 38 - 2, this.column - 60 + 4, this.row - 60);
      var1.translate(0, -this.scrollBar.offset);
   }

   public final void onUpdate() {
      this.scrollBar.update();
      this.handlePointer();
      this.handleKeys();
      // In touch mode the highlight is dropped once the pointer is released.
      if(GameState.touchMode && GameState.pointerReleased && this.spacing != -1) {
         this.spacing = -1;
      }

   }

   public final void handlePointer() {
      this.scrollBar.handlePointer();
      if(GameState.pointerDown && activeMenu.size() > 0) {
         int var1 = this.columns + 30;
         int var2 = this.rows + 38;
         int var3 = this.column - 60;
         int var4 = this.row - 60;
         if(GameState.isPointerIn(var1, var2, var3, var4)) {
            int var5;
            // Row = (pointerY - top + scrollOffset) / lineHeight. For pointerY 150, top 100 and
            // scroll 46: 96/46 = 2. The press is consumed only inside the list rect.
            if((var5 = (GameState.pointerY - var2 + this.scrollBar.offset) / this.lineHeight) >= 0 && var5 < activeMenu.size()) {
               // Tapping an ALIGN_START row sends the selection at once.
               if(((LabelInfo2)activeMenu.get(var5)).align == LabelInfo2.ALIGN_START) {
                  Network.getInstance().sendSelect((byte)var5);
               }

               this.spacing = var5;
            }

            GameState.pointerDown = false;
         }
      }

      super.handlePointer();
   }

   public final void handleKeys() {
      boolean var1 = false;
      if(GameState.isKeyPressed(1)) {
         --this.spacing;
         GameState.consumeKey(1);
         var1 = true;
      } else if(GameState.isKeyPressed(3)) {
         ++this.spacing;
         GameState.consumeKey(3);
         var1 = true;
      }

      if(var1) {
         this.spacing = HudPanel.clamp(this.spacing, activeMenu.size() - 1, false);
         this.updateSelection();
         if(GameState.isKeypadMode()) {
            // Scrolls so the row sits about mid-view: (cursor+1)*46 minus half the 120 px view
            // area.
            this.scrollBar.scrollTo((this.spacing + 1) * this.lineHeight - (this.row - 60) / 2);
         }
      }

      this.handleSoftKeys();
      if(!GameState.touchMode) {
         this.updateBase();
      }

   }

   /**
    * The confirm button appears only for an ALIGN_START row. okButton is always added last.
    */
   private void updateSelection() {
      this.items.clear();
      if(this.spacing >= 0 && this.spacing < activeMenu.size()) {
         if(((LabelInfo2)activeMenu.get(this.spacing)).align == LabelInfo2.ALIGN_START) {
            MapActor var1;
            this.confirmButton = var1 = this.confirmButton12;
            this.centerButton = var1;
            this.items.add(var1);
         } else {
            this.centerButton = null;
            this.confirmButton = null;
         }
      }

      this.items.add(this.defaultItem);
   }

   public static void initStatics() {
      activeMenu = new ObjectList((byte)0);
   }

   /**
    * After this runs, open fails on activeMenu.clear() until initStatics runs again.
    */
   public static void clearStatics() {
      activeMenu = null;
   }
}
