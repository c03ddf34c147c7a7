/*
 * A modal screen, drawn over its parent, that shows the session's message panel, a status line and
 * two buff slots read from HeroActor.buffArray along with their timers. setMode picks which
 * buttons are shown and which soft keys are bound for one of four modes. onPointerPress turns
 * button codes into Network commands, or into a buff use for the selected slot. handleKeys and
 * handlePointer move selectedSlot, and onUpdate ticks each running buff timer. setMode writes the
 * status text through the static instance, so instance must be set before setMode is called.
 */
package game9;

public final class GameMenuScreen extends Screen {
   public static GameMenuScreen instance;
   /**
    * Mode text drawn centred in the bottom tab; in mode 1 paint appends animated dots to it.
    */
   private String statusText = "";
   /**
    * Only the buttons in this list are painted and touch-updated in touch mode; setMode rebuilds
    * it.
    */
   private ObjectList buttons;
   private Message panel;
   private int left;
   private int top;
   private int width;
   private int height;
   private int slotSize;
   /**
    * Index into buffArray and slotPositions; it stays -1 in touch mode until a slot is tapped.
    */
   private int selectedSlot;
   private int mode;
   private MapActor backButton;
   private MapActor firstButton;
   private MapActor secondButton;
   private MapActor slotButton;
   /**
    * Slot centres as offsets from left/top; paint, handlePointer and handleKeys index rows by
    * slot, and paint reads one row per buffArray entry.
    */
   private int[][] slotPositions = new int[][]{{190, 60}, {190, 125}};

   public GameMenuScreen() {
      this.buttons = new ObjectList();
      this.width = 240;
      this.height = 215;
      this.slotSize = 56;
      this.selectedSlot = -1;
      // Centres the 240x215 box, so with centerX 160 the left edge is 160-120=40.
      this.left = GameCanvas.centerX - this.width / 2;
      this.top = GameCanvas.centerY - this.height / 2;
      if (!GameState.touchMode) {
         this.top -= 18;
      }

      this.panel = new Message(WorldScreen.session.id);
      this.panel.sender = WorldScreen.session.name;
      this.panel.icon = WorldScreen.session;
      // The second argument is the code onPointerPress receives for that button: -1 back, 1 first,
      // 2 second, 3 use the selected slot.
      this.backButton = new MapActor(Strings.backLabel, -1, this);
      this.firstButton = new MapActor(Strings.firstLabel, 1, this);
      this.secondButton = new MapActor(Strings.secondLabel, 2, this);
      this.slotButton = new MapActor(Strings.slotLabel, 3, this);
      if (GameState.touchMode) {
         // Both action buttons share one spot because setMode only ever puts one of them in the
         // list.
         this.firstButton.setPosition(this.left + 190, this.top + 169, (AnimatedSprite)null, this.firstButton.text);
         this.secondButton.setPosition(this.left + 190, this.top + 169, (AnimatedSprite)null, this.secondButton.text);
         this.backButton.setPosition(this.left + this.width - 13, this.top + 13, ItemMenu2.headerStyle, "");
      } else {
         HudPanel.layoutButton(this.firstButton, 0);
         HudPanel.layoutButton(this.secondButton, 0);
         HudPanel.layoutButton(this.backButton, 2);
         HudPanel.layoutButton(this.slotButton, 1);
         // Keypad play starts on slot 0 so the arrow keys and slotButton have a slot to act on.
         this.selectedSlot = 0;
      }

   }

   /**
    * Appends the number to the first button's label via appendDigits; zero or negative values
    * leave it unchanged.
    */
   public final void selectSlot(int slot) {
      if (slot > 0 && this.firstButton != null) {
         this.firstButton.appendDigits(slot);
      }

   }

   public final void setMode(byte newMode) {
      // Clears the list first so buttons from the previous mode don't stay visible or touchable.
      this.buttons.clear();
      this.mode = newMode;
      // Modes 0 and 3 set the same buttons and bindings, and both clear the first button's flash
      // and hover state.
      if (newMode == 0) {
         instance.statusText = Strings.statusOne;
         this.buttons.add(this.firstButton);
         this.buttons.add(this.backButton);
         this.confirmButton = this.firstButton;
         this.optionButton = this.backButton;
         this.centerButton = this.firstButton;
         this.rightButton = this.backButton;
         this.firstButton.flashTicks = 0;
         this.firstButton.hovered = false;
      } else if (newMode == 1) {
         instance.statusText = Strings.statusTwo;
         this.buttons.add(this.secondButton);
         this.buttons.add(this.backButton);
         this.confirmButton = this.secondButton;
         this.optionButton = this.backButton;
         this.centerButton = this.secondButton;
         this.rightButton = this.backButton;
      } else if (newMode == 2) {
         // Mode 2 shows no buttons and unbinds all four soft keys.
         instance.statusText = Strings.statusThree;
         this.confirmButton = null;
         this.optionButton = null;
         this.centerButton = null;
         this.rightButton = null;
      } else if (newMode == 3) {
         instance.statusText = Strings.statusOne;
         this.buttons.add(this.firstButton);
         this.buttons.add(this.backButton);
         this.confirmButton = this.firstButton;
         this.optionButton = this.backButton;
         this.centerButton = this.firstButton;
         this.rightButton = this.backButton;
         this.firstButton.flashTicks = 0;
         this.firstButton.hovered = false;
      }

   }

   public final void onPointerPress(int code, int value) {
      switch(code) {
      // Back sends command -1 and then opens a confirmation message.
      case -1:
         Network.getInstance().sendCommand((byte) -1);
         GameState.showMessage(Strings.confirmPrompt, true);
         break;
      case 1:
         Network.getInstance().sendCommand((byte) 1);
         break;
      case 2:
         // The second button sends command 3, not 2.
         Network.getInstance().sendCommand((byte) 3);
         break;
      case 3:
         // Uses the buff only if the selected slot holds one, sending its id.
         if (HeroActor.buffArray[this.selectedSlot] != null) {
            Network.getInstance().useBuff(HeroActor.buffArray[this.selectedSlot].id);
         }
      }

      // Passes every code on to Screen after the screen-specific handling.
      super.onPointerPress(code, value);
   }

   public final void paint(ScreenGraphics graphics) {
      // The parent is painted first so this box overlays it.
      if (this.parent != null) {
         this.parent.paint(graphics);
      }

      GameState.resetClip(graphics);
      if (!GameState.lowEndMode) {
         HudPanel.drawGoldPanel(graphics, this.left, this.top, this.width, this.height);
      }

      if (GameState.largeFrame) {
         HudPanel.drawScroll(graphics, this.left + 22, this.top + 30, HudPanel.panelWidth + 6, HudPanel.panelHeight, 3);
      } else {
         HudPanel.drawScroll(graphics, this.left + 22, this.top + 30, HudPanel.panelWidth, HudPanel.panelHeight, 3);
      }

      CarouselMenu.paintItem(graphics, this.panel, this.left + 22, this.top + 30, HudPanel.panelWidth);
      HudPanel.drawTab(graphics, this.left + 22, this.top + this.height - 22 - 5, this.width - 44, 20, (byte)1, 1);
      String text = this.statusText;
      if (this.mode == 1) {
         // Adds one dot per 6 frames, cycling 0 to 2 dots: frameCount 50 gives 50/6=8, 8%3=2 dots.
         for(int i = 0; i < GameState.frameCount / 6 % 3; ++i) {
            text = text + ".";
         }
      }

      Fonts.boldFont.drawString(graphics, text, this.left + this.width / 2, this.top + this.height - 12 - 6 - 5, 2);

      int i;
      for(i = 0; i < HeroActor.buffArray.length; ++i) {
         if (GameState.largeFrame) {
            graphics.setColor(-8440780);
            // The large frame draws a 54-pixel square around each slot centre (offset by +3-30)
            // and a 56-pixel square one pixel further out for the selected slot.
            graphics.drawRectOutline(this.left + this.slotPositions[i][0] + 3 - 30, this.top + this.slotPositions[i][1] + 3 - 30, 54, 54);
            if (i == this.selectedSlot) {
               graphics.setColor(-6798);
               graphics.drawRectOutline(this.left + this.slotPositions[i][0] + 2 - 30, this.top + this.slotPositions[i][1] + 2 - 30, 56, 56);
            }

            if (HeroActor.buffArray[i] != null) {
               HeroActor.buffArray[i].drawTimer(graphics, this.left + this.slotPositions[i][0] + 1, this.top + this.slotPositions[i][1], this.slotSize);
            }
         } else {
            // The small frame draws the slot tile, then the buff timer or the empty-slot tile.
            graphics.drawImage(HudPanel.tileSetL[0], this.left + this.slotPositions[i][0], this.top + this.slotPositions[i][1], 3);
            if (HeroActor.buffArray[i] != null) {
               HeroActor.buffArray[i].drawTimer(graphics, this.left + this.slotPositions[i][0] + 1, this.top + this.slotPositions[i][1], this.slotSize);
            } else {
               graphics.drawImage(HudPanel.tileSetL[1], this.left + this.slotPositions[i][0], this.top + this.slotPositions[i][1], 3);
            }

            if (!GameState.touchMode && i == this.selectedSlot) {
               // Keypad highlight flips between two 70-pixel-tall frames of tile 4 every 4 frames.
               graphics.drawRegion(HudPanel.tileSetL[4], 0, 70 * (GameState.frameCount / 4 % 2), 72, 70, 0, this.left + this.slotPositions[i][0], this.top + this.slotPositions[i][1], 3);
            }
         }
      }

      // In keypad mode Screen paints the soft keys; in touch mode the listed buttons are painted
      // here.
      if (!GameState.touchMode) {
         super.paint(graphics);
      } else {
         for(i = 0; i < this.buttons.size(); ++i) {
            MapActor button;
            (button = (MapActor)this.buttons.get(i)).paint(graphics, button.posX, button.posY);
         }
      }

   }

   public final void onUpdate() {
      // Clears the hover highlight once the flash countdown has reached zero.
      if (this.firstButton != null && this.firstButton.flashTicks == 0) {
         this.firstButton.hovered = false;
      }

      if (this.parent != null) {
         this.parent.onUpdate();
      }

      for(int i = 0; i < HeroActor.buffArray.length; ++i) {
         // Only buffs with positive progress are ticked; when a tick brings remaining to zero,
         // progress is set to 0, so that buff is skipped on later frames.
         if (HeroActor.buffArray[i] != null && HeroActor.buffArray[i].progress > 0) {
            CountdownTimer timer;
            int state;
            if ((timer = HeroActor.buffArray[i].timer).remaining > 0) {
               timer.tick();
               if (timer.remaining > 0) {
                  state = 1;
               } else {
                  state = 0;
               }
            } else {
               state = -1;
            }

            if (state == 0) {
               HeroActor.buffArray[i].progress = 0;
            }
         }
      }

   }

   public final void handleKeys() {
      boolean moved = false;
      // Key 1 moves to the lower slot and stops at 0; key 3 only steps up from 0 or below, so it
      // goes -1 to 0 or 0 to 1. The key is consumed even when the slot doesn't change.
      if (GameState.isKeyPressed(1)) {
         if (this.selectedSlot > 0) {
            --this.selectedSlot;
         }

         GameState.consumeKey(1);
         moved = true;
      } else if (GameState.isKeyPressed(3)) {
         if (this.selectedSlot <= 0) {
            ++this.selectedSlot;
         }

         GameState.consumeKey(3);
         moved = true;
      }

      if (moved && this.selectedSlot >= 0) {
         // After a move, the left and menu soft keys are bound to slotButton only when the new
         // slot holds a buff.
         if (HeroActor.buffArray[this.selectedSlot] != null) {
            this.leftButton = this.slotButton;
            this.menuButton = this.slotButton;
         } else {
            this.leftButton = null;
            this.menuButton = null;
         }
      }

      super.handleKeys();
   }

   public final void handlePointer() {
      int i;
      for(i = 0; i < this.slotPositions.length; ++i) {
         // The hit box is a slotSize square centred on the slot; clearing pointerPressed stops
         // later handlers from seeing the same press.
         if (GameState.pointerPressed && GameState.isPointerIn(this.left + this.slotPositions[i][0] - this.slotSize / 2, this.top + this.slotPositions[i][1] - this.slotSize / 2, this.slotSize, this.slotSize)) {
            GameState.pointerPressed = false;
            this.selectedSlot = i;
            if (HeroActor.buffArray[i] != null) {
               // Tapping an occupied slot activates slotButton, whose code is 3.
               this.slotButton.activate();
            }
         }
      }

      for(i = 0; i < this.buttons.size(); ++i) {
         ((MapActor)this.buttons.get(i)).updateTouch();
      }

      super.handlePointer();
   }

   public static void clears() {
      instance = null;
   }

   public static void cinitclone() {
   }

   static {
      // Registers the class under id 24 with Static before running the empty cinitclone.
      Static.regClass(24);
      cinitclone();
   }
}
