/*
 * A modal panel that shows a wrapped message and a column of item slots, lets the player enter a
 * quantity and confirm, then animates the result. open lays out the panel and the first set of
 * buttons in state 0. Button releases arrive in onReleased and may send network requests.
 * chooseOption fills slot 0 and moves to state 1, where onTick runs a timed laser animation and
 * then moves to state 2, showing the finish button. drawHud and onTick both read the shared slot
 * positions, multiplier and state, so open must run before either.
 */
package game.ui2;

public final class ChoiceDialog extends BaseScreen {
   /**
    * Running animations. onTick steps them and removes finished ones, and drawHud renders those
    * with a non-negative action state.
    */
   private ObjectList effects = new ObjectList((byte) 0);
   /**
    * Slot 0 is the result slot, drawn on the right. Slots 1 and up form the left-hand column.
    */
   private Item2[] options;
   /**
    * Top-left x and y of each slot card, one row per entry in options.
    */
   private int[][] buttonPositions;
   private int selectedIndex;
   private int width;
   private int originX;
   private int originY;
   private int height;
   private String[] lines;
   private int buttonSize;
   private int buttonSpacing;
   private ObjectList controls;
   private Button finishButton;
   private Button leftButton4;
   private Button centerButton2;
   private Button rightButton4;
   private Dialog inputField;
   /**
    * Quantity taken from the input field. drawHud shows each slot's charges multiplied by it, and
    * it is reset to 1 whenever charges have already been scaled.
    */
   private short multiplier = 1;
   /**
    * Phase: 0 waits for input, 1 runs the animation with input ignored, 2 shows the finish button.
    */
   private int state = 0;
   private int tickCount = 0;
   /**
    * Zero until the first burst of lasers is fired in state 1. After that it holds the tick at
    * which the result appears.
    */
   private int targetTick = 0;
   public static ChoiceDialog instance;

   public final void open(String message, Item2[] items) {
      // An empty item array leaves every field untouched, so the dialog keeps its previous layout
      // or stays unopened.
      if (items.length != 0) {
         this.options = items;
         this.controls = new ObjectList();
         this.leftButton4 = new Button(Strings.labelRight, 3, this);
         this.controls.add(this.leftButton4);
         this.rightButton4 = new Button(Strings.labelLeft, 1, this);
         this.controls.add(this.rightButton4);
         this.centerButton2 = new Button(Strings.labelClose, 0, this);
         this.controls.add(this.centerButton2);
         // Created here but not added to controls until the animation ends in state 2.
         this.finishButton = new Button(Strings.labelFinish, 4, this);
         // The width is clamped to 190..210. The large slot size applies only when the clamp lands
         // exactly on 210, that is on screens at least 210 wide.
         this.width = Screen2.screenWidth;
         if (this.width > 210) {
            this.width = 210;
         }

         if (this.width < 190) {
            this.width = 190;
         }

         this.buttonSpacing = 40;
         this.buttonSize = 28;
         if (this.width < 210) {
            this.buttonSize = 20;
         }

         this.lines = Font.body.wrap(message, this.width - 20);
         // The height covers the title row and wrapped lines, the slot column, one button row and
         // 40 pixels of margin. Wide layouts add a second button row.
         this.height = (this.lines.length + 1) * GameState2.lineHeight + (items.length - 1) * this.buttonSpacing + Button.screenHeight + 40;
         if (GameState2.isWide()) {
            this.height += Button.screenHeight;
         }

         this.originX = Screen2.centerX - this.width / 2;
         this.originY = Screen2.centerY - this.height / 2 - 5;
         int centerX = this.originX + this.width / 2;
         int top = this.originY + (this.lines.length + 1) * GameState2.lineHeight + 15;
         this.buttonPositions = new int[items.length][2];
         // Slot 0 sits a quarter width right of centre, vertically at the middle of the left
         // column. With 3 items and spacing 40 it lands at top+40, between the other slots at
         // top+20 and top+60.
         this.buttonPositions[0][0] = centerX + this.width / 4 - this.buttonSize / 2;
         this.buttonPositions[0][1] = top + (items.length - 1) * this.buttonSpacing / 2;

         for(int index = 1; index < items.length; ++index) {
            this.buttonPositions[index][0] = centerX - this.width / 4 - this.buttonSize / 2;
            this.buttonPositions[index][1] = top + (index - 1) * this.buttonSpacing + this.buttonSpacing / 2;
         }

         this.selectedIndex = 0;
         if (!GameState2.isWide()) {
            this.leftButton4.reposition(this.originX + this.width / 2 - Button.screenWidth / 2 - 10, this.originY + this.height - Button.screenHeight / 2 - 5, null, this.leftButton4.text);
            this.rightButton4.reposition(this.originX + this.width / 2 + Button.screenWidth / 2 + 10, this.originY + this.height - Button.screenHeight / 2 - 5, null, this.rightButton4.text);
            // In the narrow layout the close control becomes an icon at the top-right with empty
            // text.
            this.centerButton2.reposition(this.originX + this.width - 10, this.originY + 20, Images.closeIcon, "");
         } else {
            this.leftButton4.reposition(this.originX + this.width / 2 - Button.screenWidth / 2 - 10, this.originY + this.height - Button.screenHeight / 2 - 10 - Button.screenHeight, null, this.leftButton4.text);
            this.leftButton4.hovered = true;
            this.rightButton4.reposition(this.originX + this.width / 2 + Button.screenWidth / 2 + 10, this.originY + this.height - Button.screenHeight / 2 - 10 - Button.screenHeight, null, this.rightButton4.text);
            // In the wide layout the three buttons sit one row higher, and close is placed centred
            // below them.
            this.centerButton2.reposition(this.originX + this.width / 2, this.originY + this.height + Button.screenHeight / 2 - 10 - Button.screenHeight, null, this.centerButton2.text);
            this.leftButton4.hovered = true;
            topButton = this.centerButton2;
         }

         this.state = 0;
         this.multiplier = 1;
      }
   }

   /**
    * Slot 0 is replaced and hidden, since drawHud skips items with flagA set. The other slots'
    * charges are scaled by the new item's charges in mode 0, or by the entered quantity otherwise.
    * The byte cast wraps products above 127. The state moves to 1 even when there are no options.
    */
   public final void chooseOption(Item2 item, byte mode) {
      if (this.options != null && this.options.length > 0) {
         this.options[0] = item;
         this.options[0].flagA = true;

         for(int index = 1; index < this.options.length; ++index) {
            if (mode == 0) {
               this.options[index].charges = (byte)(this.options[index].charges * this.options[0].charges);
            } else {
               this.options[index].charges = (byte)(this.options[index].charges * this.multiplier);
            }
         }
      }

      this.state = 1;
   }

   public final void onReleased(int actionId, int arg) {
      short quantity;
      switch(actionId) {
      // Closing returns to the parent's own parent screen, or re-enters the current screen when
      // there is no parent.
      case 0:
         if (this.parentScreen != null) {
            this.parentScreen.switchTo(this.parentScreen.parentScreen);
         } else {
            GameState2.currentScreen.enter();
         }
         break;
      case 1:
         // A confirm with a non-positive quantity only shows an error and sends nothing.
         if (this.multiplier <= 0) {
            GameState2.showMessage(Strings.errorInvalidQty);
            return;
         }

         GameState2.clearInput();
         GameState2.showDialog(Strings.msgConfirmed, true);
         // The request carries slot 0's code and category and the entered quantity.
         Network.instance().sendRequest((byte)1, (byte)1, this.options[0].code, this.options[0].category, this.multiplier);
         break;
      case 2:
         if (this.options[0] == null) {
            return;
         }

         // Blank, non-numeric, zero or negative input all fall back to a quantity of 1.
         quantity = 1;

         try {
            quantity = (short)Integer.parseInt(this.inputField.textBox.getText());
            if (quantity <= 0) {
               quantity = 1;
            }
         } catch (java.lang.Exception ex) {
            quantity = 1;
         }

         this.multiplier = quantity;
         GameState2.clearInput();
         return;
      case 3:
         // The input dialog's button carries action 2, so confirming it comes back into the case
         // above.
         this.inputField = GameState2.showMessage(Strings.dialogTitle, new Button(Strings.labelChoice, 2, 0, this), Strings.labelHeader);
         GameState2.activeDialog = this.inputField;
         break;
      case 4:
         GameState2.clearInput();
         // Finishing sends a request of type 4 with all other fields zero.
         Network.instance().sendRequest((byte)1, (byte)4, (short)0, (byte)0, (short)0);
         break;
      default:
         super.onReleased(actionId, arg);
      }

   }

   public final void drawHud(Graphics2 graphics) {
      if (this.parentScreen != null) {
         this.parentScreen.drawHud(graphics);
      }

      GameState2.drawHud(graphics);
      int y = this.originY;
      // The panel frame is drawn at the same centred position open computed, and later drawing is
      // clipped to the panel's column.
      Draw.drawScrollbar(graphics, Screen2.centerX - this.width / 2, y, this.width, this.height, 0);
      Format.drawAt(graphics, 8 - Format.frameOffsetX, 3 - Format.frameOffsetY);
      graphics.setClipRect(Screen2.centerX - this.width / 2, 0, this.width, Screen2.screenHeight);
      Graphics2.prepareStatics();
      int ignored = Screen2.centerX;
      ignored = Screen2.screenHeight;
      Graphics2.applyStatics();
      y += 12;
      graphics.setColor(-2573687);
      graphics.fillRoundRect(this.originX + 10, y, this.width - 20, 16);
      y += 3;
      Font.title.drawText(graphics, Strings.labelHeader, this.originX + this.width / 2, y, 2);
      y += GameState2.lineHeight;

      int index;
      for(index = 0; index < this.lines.length; ++index) {
         // Lines are centred on the screen's horizontal middle, which matches the panel centre
         // because open centres the panel on the screen.
         Font.body.drawText(graphics, this.lines[index], Screen2.screenWidth / 2, y + 10, 2);
         y += GameState2.lineHeight;
      }

      if (this.state == 0) {
         // The image is loaded on the first frame that needs it and drawn only from the next frame
         // on.
         if (Draw.uiImageKs == null) {
            Draw.uiImageKs = ImageLoader2.loadImage("/interface/muiten.png");
         } else {
            graphics.drawImage(Draw.uiImageKs, this.originX + this.width / 2, this.buttonPositions[0][1] + this.buttonSize / 2, 3);
         }
      }

      for(index = 0; index < this.buttonPositions.length; ++index) {
         Draw.drawCard(graphics, this.buttonPositions[index][0], this.buttonPositions[index][1], this.buttonSize, this.buttonSize, (byte)1, 3);
         if (this.options[index] != null && !this.options[index].flagA) {
            this.options[index].drawTierFrame(graphics, this.buttonPositions[index][0] + this.buttonSize / 2, this.buttonPositions[index][1] + this.buttonSize / 2, this.buttonSize - 1);
            Item2 item = this.options[index];
            int itemX = this.buttonPositions[index][0] + this.buttonSize / 2;
            int itemY = this.buttonPositions[index][1] + this.buttonSize / 2;
            int size = this.buttonSize;
            byte tier = this.options[index].tier;
            byte charges = this.options[index].charges;
            // The shown level is charges times the current quantity, so the left column previews
            // the scaled amounts while the quantity is being chosen.
            short factor = this.multiplier;
            item.drawWithLevel(graphics, itemX, itemY, size, tier, (short)(charges * factor));
         }
      }

      if (this.controls != null) {
         for(index = 0; index < this.controls.size(); ++index) {
            Button button = (Button)this.controls.get(index);
            button.render(graphics, button.x, button.y);
         }
      }

      Graphics2.releaseStatics();
      // The HUD is drawn a second time so it stays over the panel. Effects are drawn last, on top
      // of both.
      GameState2.drawHud(graphics);

      for(index = 0; index < this.effects.size(); ++index) {
         Actor effect = (Actor)this.effects.get(index);
         if (effect.actionState >= 0) {
            effect.render(graphics);
         }
      }

   }

   public final void onTick() {
      if (this.parentScreen != null) {
         this.parentScreen.onTick();
      }

      if (GameState2.activeDialog == null) {
         this.handleKeys();
         this.handleTouch();
      }

      if (this.state == 1) {
         ++this.tickCount;
         // Before the burst fires, the buttons are removed and the quantity is reset to 1 on every
         // tick. Charges were already scaled in chooseOption, so this keeps drawHud from scaling
         // them twice.
         if (this.targetTick == 0) {
            this.controls.clear();
            this.multiplier = 1;
            // The burst fires on the first tick that is a multiple of 10, which is tick 10.
            if (this.tickCount % 10 == 0) {
               float volume = Sound.volume;
               Sound.play();
               volume = Sound.volume;
               Sound.play();

               for(int index = 1; index < this.buttonPositions.length; ++index) {
                  this.effects.add(Effects.makeLaser((short)78, 0, this.buttonPositions[index][0] + this.buttonSize / 2, this.buttonPositions[index][1] + this.buttonSize / 2, this.buttonPositions[0][0] + this.buttonSize / 2, this.buttonPositions[0][1] + this.buttonSize / 2));
                  // Each source slot is hidden as its laser leaves it, toward slot 0.
                  this.options[index].flagA = true;
               }

               // tick at which the result is shown
               this.targetTick = this.tickCount + 11 + this.width / 2 / 8;
            }
         } else if (this.tickCount >= this.targetTick) {
            float volume = Sound.volume;
            Sound.play();
            // A laser from slot 0 to itself marks the result, and slot 0 is made visible again.
            this.effects.add(Effects.makeLaser((short)53, 0, this.buttonPositions[0][0] + this.buttonSize / 2, this.buttonPositions[0][1] + this.buttonSize / 2, this.buttonPositions[0][0] + this.buttonSize / 2, this.buttonPositions[0][1] + this.buttonSize / 2));
            this.state = 2;
            this.tickCount = 0;
            this.targetTick = 0;
            this.multiplier = 1;
            if (this.options != null && this.options.length > 0) {
               this.options[0].flagA = false;
            }

            // Only finish and close remain. In the narrow layout close keeps the icon position set
            // in open.
            this.controls.clear();
            this.controls.add(this.finishButton);
            this.controls.add(this.centerButton2);
            this.selectedIndex = 0;
            if (!GameState2.isWide()) {
               this.finishButton.reposition(this.originX + this.width / 2, this.originY + this.height - Button.screenHeight / 2 - 5, null, this.finishButton.text);
            } else {
               this.finishButton.reposition(this.originX + this.width / 2 - Button.screenWidth / 2 - 10, this.originY + this.height - 10 - Button.screenHeight, null, this.finishButton.text);
               this.finishButton.hovered = true;
               this.centerButton2.reposition(this.originX + this.width / 2 + Button.screenWidth / 2 + 10, this.originY + this.height - 10 - Button.screenHeight, null, this.centerButton2.text);
            }
         }
      }

      for(int index = 0; index < this.effects.size(); ++index) {
         Actor effect = (Actor)this.effects.get(index);
         effect.step();
         if (effect.isFlying) {
            this.effects.remove(effect);
            // Stepping the index back keeps the next effect from being skipped after a removal.
            --index;
         }
      }

   }

   public final void handleKeys() {
      if (this.state != 1) {
         if (this.controls != null) {
            int count = this.controls.size();
            // Focus moves between buttons with keys 0 and 2 only in the wide layout. The index is
            // passed through Draw.wrapIndex with count - 1 as the last index.
            if (GameState2.isWide() && count > 0) {
               int previous = this.selectedIndex;
               if (GameState2.isPressed(0)) {
                  --this.selectedIndex;
                  GameState2.clearKey(0);
               } else if (GameState2.isPressed(2)) {
                  ++this.selectedIndex;
                  GameState2.clearKey(2);
               }

               this.selectedIndex = Draw.wrapIndex(this.selectedIndex, count - 1, false);
               // A button with empty text, such as the close icon, cannot hold focus, so the focus
               // jumps back to the first button.
               if (((Button)this.controls.get(this.selectedIndex)).text.length() == 0) {
                  this.selectedIndex = 0;
               }

               // Only on a change is every button's hover flag rewritten, so that just the focused
               // one is marked.
               if (previous != this.selectedIndex && GameState2.isWide()) {
                  for(int index = 0; index < count; ++index) {
                     Button button = (Button)this.controls.get(index);
                     if (index == this.selectedIndex) {
                        button.hovered = true;
                     } else {
                        button.hovered = false;
                     }
                  }
               }
            }
         }

         if (GameState2.keys[5]) {
            GameState2.consumeKey(5);
            // The bounds check matters because controls may have shrunk since selectedIndex was
            // set, for example by the switch to finish and close in state 2.
            if (this.controls != null && this.selectedIndex < this.controls.size()) {
               ((Button)this.controls.get(this.selectedIndex)).activate();
            }
         }

         this.handleActionKeys();
      }

   }

   public final void handleTouch() {
      // Touch input is ignored during the animation, as key input is.
      if (this.state != 1 && this.controls != null) {
         for(int index = 0; index < this.controls.size(); ++index) {
            ((Button)this.controls.get(index)).updateTouch();
         }
      }

   }
	public static void cinitclone() {}
	/**
	 * Drops the shared static reference to the dialog.
	 */
	public static void clears() {
		instance = null;
	}

static {
	Static.regClass(122);
	cinitclone();
}
}
