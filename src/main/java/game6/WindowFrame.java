/*
 * Shows a centred 220 by 200 dialog of required item slots, each drawn from a sprite sheet with a
 * progress label. Its buttons send a two-way choice, tagged with style, over the network. setSlots
 * must run first, since it builds the slot table, counts and buttons that drawHud and applyCounts
 * read. applyCounts fills the counts and switches on animating once every slot is full. In that
 * state drawHud shows other slots plus glow and particle effects, and onEnter spawns and advances
 * the particles.
 */
package game6;

public final class WindowFrame extends MsgDialog {

   private byte style;
   /**
    * Each row holds image id, frame count, x and y offset from the frame centre, draw anchor,
    * required count (negative for slots shown only while animating), and x and y offset of the
    * count label.
    */
   private short[][] slotData;
   private byte[] counts;
   private Button backButton;
   private Button confirmButton;
   private boolean animating;
   private ObjectList particles;
   /**
    * drawHud uses the plain backdrop instead of the tiled frame when style equals this; it is 4
    * after class setup and 0 after clears.
    */
   private static byte activeTheme;


   public WindowFrame() {
      this.style = 0;
      this.animating = false;
      this.particles = new ObjectList();
   }

   public WindowFrame(byte style) {
      this.style = 0;
      this.animating = false;
      this.particles = new ObjectList();
      this.style = style;
   }

   public final void setSlots(short[][] slots) {
      this.width = 220;
      this.height = 200;
      this.x = Screen2.centerX - this.width / 2;
      this.y = Screen2.centerY - this.height / 2;
      this.slotData = slots;
      this.items.clear();
      this.counts = new byte[this.slotData.length];
      this.backButton = new Button(Strings.backLabel, 0, this);
      this.confirmButton = new Button(Strings.confirmLabel, 1, this);
      this.cancelButton = new Button(Strings.cancelLabel, -1, this);
      // On touch devices cancel sits at the top-right corner with an empty label, and confirm and
      // back sit at the bottom mirrored about midX; key devices get the same buttons as soft keys.
      if (GameState.touchEnabled) {
         this.cancelButton.placeAt(this.x + this.width - 13, this.y + 11, BattleInfoPanel.bigFont, "");
         this.items.add(this.cancelButton);
         if (this.confirmButton != null) {
            this.confirmButton.placeAt(GameState.midX - 3, Screen2.bottomY - Button.defaultHeight / 2 + 2, (AnimatedSprite)null, this.confirmButton.label);
            this.items.add(this.confirmButton);
         }

         if (this.backButton != null) {
            this.backButton.placeAt(Screen2.width - GameState.midX + 3, Screen2.bottomY - Button.defaultHeight / 2 + 2, (AnimatedSprite)null, this.backButton.label);
            this.items.add(this.backButton);
         }

         this.touchCloseWidget = this.cancelButton;
         this.bottomWidget = this.confirmButton;
         this.touchRightWidget = this.backButton;
      } else {
         this.leftWidget = this.backButton;
         this.rightActionWidget = this.confirmButton;
         this.rightWidget = this.cancelButton;
      }

      this.particles.clear();
      this.animating = false;
   }

   public final void onPointerDown(int action, int extra) {
      switch(action) {
      // Cancel only closes; back and confirm both send style, with choice 0 or 1.
      case -1:
         GameState.goBack();
         break;
      case 0:
         Network.getInstance().sendChoice(this.style, (byte)0);
         break;
      case 1:
         Network.getInstance().sendChoice(this.style, (byte)1);
      }

   }

   public final void drawHud(CanvasPainter painter) {
      GameState.drawState(painter);
      int centerY = this.y + this.height / 2;
      int centerX = this.x + this.width / 2;
      if (this.style == activeTheme) {
         drawBackdrop(painter, this.x, this.y, this.width, this.height);
      } else {
         int frameHeight = this.height;
         int frameWidth = this.width;
         int top = this.y;
         int left = this.x;
         // Drawn in frame-local coordinates, with 25-pixel edge tiles repeated between the
         // corners: for width 220 the top edge gets tiles at 25, 50 up to 170 and the corner at
         // 195.
         painter.translate(left, top);
         // Outer border tiles
         int right = frameWidth - 25;
         int bottom = frameHeight - 25;

         int pos;
         for(pos = 25; pos < right; pos += 25) {
            painter.drawImage(UiPanels.arrowTilesH[6], pos, bottom, 0);
            painter.drawImage(UiPanels.arrowTilesH[1], pos, 0, 0);
         }

         for(pos = 25; pos < bottom; pos += 25) {
            painter.drawImage(UiPanels.arrowTilesH[3], 0, pos, 0);
            painter.drawImage(UiPanels.arrowTilesH[4], right, pos, 0);
         }

         painter.drawImage(UiPanels.arrowTilesH[7], right, bottom, 0);
         painter.drawImage(UiPanels.arrowTilesH[5], 0, bottom, 0);
         painter.drawImage(UiPanels.arrowTilesH[2], right, 0, 0);
         painter.drawImage(UiPanels.arrowTilesH[0], 0, 0, 0);
         // Tiled background inside the border
         right = frameWidth - 20;
         bottom = frameHeight - 20;
         // Fill tiles 36 pixels apart are clipped to the area inside the 20-pixel margin, so
         // partial tiles at the right and bottom stay off the border.
         painter.setClip(20, 20, right - 20, bottom - 20);
         CanvasPainter.pushState();
         CanvasPainter.pushClip();

         for(pos = 20; pos < bottom; pos += 36) {
            for(int col = 20; col < right; col += 36) {
               painter.drawImage(UiPanels.arrowTilesH[8], col, pos, 0);
            }
         }

         CanvasPainter.popClip();
         GameState.drawState(painter);
         // The inner frame, inset 25 pixels with 40-pixel tiles, is drawn after translating to the
         // frame origin again, and the last translate undoes it.
         painter.translate(left, top);
         // Inner frame tiles
         right = frameWidth - 25 - 40;
         bottom = frameHeight - 25 - 40;

         for(pos = 65; pos < right; pos += 40) {
            painter.drawImage(UiPanels.arrowTilesH[15], pos, bottom, 0);
            painter.drawImage(UiPanels.arrowTilesH[10], pos, 25, 0);
         }

         for(pos = 65; pos < bottom; pos += 40) {
            painter.drawImage(UiPanels.arrowTilesH[12], 25, pos, 0);
            painter.drawImage(UiPanels.arrowTilesH[13], right, pos, 0);
         }

         painter.drawImage(UiPanels.arrowTilesH[16], right, bottom, 0);
         painter.drawImage(UiPanels.arrowTilesH[14], 25, bottom, 0);
         painter.drawImage(UiPanels.arrowTilesH[11], right, 25, 0);
         painter.drawImage(UiPanels.arrowTilesH[9], 25, 25, 0);
         painter.translate(-left, -top);
      }

      if (this.animating) {
         for(int index = 0; index < this.particles.size(); ++index) {
            ((AnimatedSprite2)this.particles.get(index)).draw(painter);
         }
      }

      int slot;
      // Slots draw last to first, so earlier slots cover later ones; frames stack vertically, so
      // frame height is image height divided by the count in column 1.
      for(slot = this.slotData.length - 1; slot >= 0; --slot) {
         ImageCursor image;
         if ((image = ImageStore.load(this.slotData[slot][0], ImageStore.menuSheetId, (short)9000)) != null && image.source != null) {
            // While animating only slots with a negative requirement draw, cycling frames on
            // animFrame; otherwise only the rest draw.
            if (this.animating && this.slotData[slot][5] < 0) {
               int frameHeight = image.height / this.slotData[slot][1];
               painter.drawRegion(image.source, 0, GameState.animFrame % this.slotData[slot][1] * frameHeight, image.width, frameHeight, 0, centerX + this.slotData[slot][2], centerY + this.slotData[slot][3], this.slotData[slot][4]);
            } else if (!this.animating && this.slotData[slot][5] >= 0) {
               if (this.slotData[slot][1] > 2) {
                  int frameHeight = image.height / this.slotData[slot][1];
                  painter.drawRegion(image.source, 0, GameState.animFrame % this.slotData[slot][1] * frameHeight, image.width, frameHeight, 0, centerX + this.slotData[slot][2], centerY + this.slotData[slot][3], this.slotData[slot][4]);
               } else {
                  int frameHeight = image.height / this.slotData[slot][1];
                  byte frame = 0;
                  // A two-frame slot shows its second frame once its count equals the requirement.
                  if (this.slotData[slot][1] == 2 && this.counts[slot] == this.slotData[slot][5]) {
                     frame = 1;
                  }

                  painter.drawRegion(image.source, 0, frame * frameHeight, image.width, frameHeight, 0, centerX + this.slotData[slot][2], centerY + this.slotData[slot][3], this.slotData[slot][4]);
                  // The label shows progress such as 2/5, only while the requirement is above 1
                  // and unmet.
                  if (this.slotData[slot][5] > 1 && this.counts[slot] < this.slotData[slot][5]) {
                     Fonts.countFont.drawText(painter, (new StringBuffer()).append(this.counts[slot]).append("/").append(this.slotData[slot][5]).toString(), centerX + this.slotData[slot][2] + this.slotData[slot][6], centerY + this.slotData[slot][3] + this.slotData[slot][7], 2);
                  }
               }
            }
         }
      }

      ImageCursor glow;
      if (this.animating && (glow = ImageStore.load((short)192, ImageStore.iconSheetId, (short)24000)) != null && glow.source != null) {
         int frameHeight = glow.height / 2;
         // The glow switches frames every two animation frames and is drawn on both sides of the
         // centre, 58 pixels above it.
         painter.drawRegion(glow.source, 0, GameState.animFrame / 2 % 2 * frameHeight, glow.width, frameHeight, 0, centerX - 71, centerY - 58, 3);
         painter.drawRegion(glow.source, 0, GameState.animFrame / 2 % 2 * frameHeight, glow.width, frameHeight, 0, centerX + 70, centerY - 58, 3);
      }

      GameState.drawState(painter);
      if (this.items != null) {
         for(slot = 0; slot < this.items.size(); ++slot) {
            Button button;
            (button = (Button)this.items.get(slot)).render(painter, button.posX, button.posY);
         }
      }

      super.drawSoftKeys(painter);
   }

   public final void onEnter() {
      super.onEnter();
      if (this.animating && GameState.frameTick % 6 == 0) {
         // Every sixth frame tick while animating, randomUpTo(5) new particles spawn at random
         // points 50 pixels inside the frame.
         int spawnCount = MathUtil.randomUpTo(5);

         for(int index = 0; index < spawnCount; ++index) {
            int px = MathUtil.randomBetween(this.x + 50, this.x + this.width - 50);
            int py = MathUtil.randomBetween(this.y + 50, this.y + this.width - 50);
            this.particles.add(new AnimatedSprite2(px, py));
         }
      }

      for(int index = 0; index < this.particles.size(); ++index) {
         AnimatedSprite2 particle = (AnimatedSprite2)this.particles.get(index);
         MovableEntity entity = particle;
         particle.advance();
         // A particle is dropped once its visible flag is set after advance(), and the index steps
         // back for the removal.
         if (entity.visible) {
            this.particles.remove(entity);
            --index;
         }
      }

   }

   public final void applyCounts(short[] ids, byte[] amounts) {
      if (ids.length != 0) {
         // Each id fills slots with that image id in order, each taking at most its requirement
         // and passing the rest on: 7 against slots needing 5 and 4 gives counts 5 and 2. The
         // caller's amounts array is reduced in place.
         for(int i = 0; i < ids.length; ++i) {
            for(int slot = 0; slot < this.slotData.length; ++slot) {
               if (this.slotData[slot][0] == ids[i]) {
                  if (amounts[i] > this.slotData[slot][5]) {
                     this.counts[slot] = (byte)this.slotData[slot][5];
                  } else {
                     this.counts[slot] = amounts[i];
                  }

                  amounts[i] -= this.counts[slot];
                  // Scanning stops for this id once nothing is left, so a zero amount sets only
                  // the first matching slot to 0.
                  if (amounts[i] == 0) {
                     break;
                  }
               }
            }
         }

         boolean complete = true;

         // The frame animates only when every slot has reached its requirement; an empty id list
         // turns animation off and leaves counts unchanged.
         for(int slot = 0; slot < this.slotData.length; ++slot) {
            if (this.counts[slot] < this.slotData[slot][5]) {
               complete = false;
               break;
            }
         }

         this.animating = complete;
      } else {
         this.animating = false;
      }

   }

   static {
      // Static.regClass(108) runs before activeTheme gets its starting value.
      Static.regClass(108);
      cinitclone();
   }

   public static void cinitclone() {
      activeTheme = 4;
   }

   public static void clears() {
      activeTheme = 0;
   }
}
