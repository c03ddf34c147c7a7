/*
 * Modal dialog that shows a wrapped message above a column of option cards on the left and one
 * card on the right. The player can set a quantity and send a request, and a merge animation then
 * plays before a confirm step. open lays out the geometry and the three first buttons, and drawHud
 * reads the arrays only open fills, so open must run first. onPointerPressed dispatches the button
 * action codes 0 to 4, and selectItem moves the dialog from choosing to animating. onActivate then
 * advances the animation each tick and swaps in the OK and cancel buttons when it ends.
 */
package game8;

public final class OptionDialog extends BaseScreen {

   /**
    * Slot 0 is the right-hand card the others merge into, and slots 1 and up form the left column.
    * open keeps the caller's array, and selectItem writes into it.
    */
   private Item2[] options;
   private int buttonSpacing;
   /**
    * Top-left corner of each option's card as {x, y}, indexed like options.
    */
   private int[][] buttonPositions;
   private Dialog quantityField;
   /**
    * Buttons that are painted and receive input. The OK button joins this list only after the
    * animation ends.
    */
   private ObjectList buttons;
   /**
    * Running effect actors. onActivate advances them and drops each one once its visible flag
    * turns true.
    */
   private ObjectList effects = new ObjectList((byte)0);
   private Button cancelButton;
   private Button rightButton9;
   private Button leftButton11;
   private Button okButton;
   private int dialogWidth;
   private int buttonSize;
   private int dialogHeight;
   private int dialogX;
   private int dialogY;
   /**
    * Index into buttons, moved by keys in touch mode. Key 5 clicks the button it points to.
    */
   private int selectedButton;
   private String[] textLines;
   /**
    * Multiplier applied to every drawn item count and sent with the request. Case 2 of
    * onPointerPressed never stores a value below 1.
    */
   private short quantity = 1;
   public static OptionDialog instance;
   // 0 = choosing, 1 = combine animation running, 2 = finished
   private int state = 0;
   private int elapsedTicks = 0;
   private int targetTicks = 0;


   static {
      Static.regClass(122);
      cinitclone();
   }

   public final void open(String var1, Item2[] var2) {
      // An empty array leaves the dialog untouched, so the previous layout and buttons stay.
      if(var2.length != 0) {
         this.options = var2;
         this.buttons = new ObjectList();
         // The integer passed to each Button is the action code that onPointerPressed receives.
         // The OK button (code 4) is built now but stays out of buttons until the animation ends.
         this.leftButton11 = new Button(Strings.gt, 3, this);
         this.buttons.add(this.leftButton11);
         this.rightButton9 = new Button(Strings.ft, 1, this);
         this.buttons.add(this.rightButton9);
         this.cancelButton = new Button(Strings.e, 0, this);
         this.buttons.add(this.cancelButton);
         this.okButton = new Button(Strings.kc, 4, this);
         // Width follows the screen but is clamped to 190..210, so a 176-wide screen gives 190.
         // Only a full 210 keeps 28-pixel cards, and anything narrower gets 20.
         this.dialogWidth = Screen2.screenWidth;
         if(this.dialogWidth > 210) {
            this.dialogWidth = 210;
         }

         if(this.dialogWidth < 190) {
            this.dialogWidth = 190;
         }

         this.buttonSpacing = 40;
         this.buttonSize = 28;
         if(this.dialogWidth < 210) {
            this.buttonSize = 20;
         }

         this.textLines = Font.font.wrapText(var1, this.dialogWidth - 20);
         // Height covers the text plus one spare line, n-1 spacings of the option column, one
         // button row and 40 pixels of padding. Touch mode adds a second button row below.
         this.dialogHeight = (this.textLines.length + 1) * GameState2.lineHeight + (var2.length - 1) * this.buttonSpacing + Button.slotHeight + 40;
         if(GameState2.isTouchMode()) {
            this.dialogHeight += Button.slotHeight;
         }

         this.dialogX = Screen2.centerX - this.dialogWidth / 2;
         this.dialogY = Screen2.centerY - this.dialogHeight / 2 - 5;
         int var3 = this.dialogX + this.dialogWidth / 2;
         int var4 = this.dialogY + (this.textLines.length + 1) * GameState2.lineHeight + 15;
         int var5;
         this.buttonPositions = new int[var5 = var2.length][2];
         // Option 0 sits a quarter width right of center and vertically midway along the left
         // column. With three options and spacing 40, options 1 and 2 land at top+20 and top+60,
         // and option 0 lands at top+40.
         this.buttonPositions[0][0] = var3 + this.dialogWidth / 4 - this.buttonSize / 2;
         this.buttonPositions[0][1] = var4 + (var2.length - 1) * this.buttonSpacing / 2;

         for(var5 = 1; var5 < var2.length; ++var5) {
            this.buttonPositions[var5][0] = var3 - this.dialogWidth / 4 - this.buttonSize / 2;
            this.buttonPositions[var5][1] = var4 + (var5 - 1) * this.buttonSpacing + this.buttonSpacing / 2;
         }

         this.selectedButton = 0;
         // Without touch, the left and right buttons share the bottom row and cancel becomes an
         // unlabeled small-font icon in the top-right corner. In touch mode the pair moves up a
         // row, and cancel takes the bottom center and becomes the default button.
         if(!GameState2.isTouchMode()) {
            this.leftButton11.setSlot(this.dialogX + this.dialogWidth / 2 - Button.slotWidth / 2 - 10, this.dialogY + this.dialogHeight - Button.slotHeight / 2 - 5, (Sprite)null, this.leftButton11.label);
            this.rightButton9.setSlot(this.dialogX + this.dialogWidth / 2 + Button.slotWidth / 2 + 10, this.dialogY + this.dialogHeight - Button.slotHeight / 2 - 5, (Sprite)null, this.rightButton9.label);
            this.cancelButton.setSlot(this.dialogX + this.dialogWidth - 10, this.dialogY + 20, Colors2.fontSmall, "");
         } else {
            this.leftButton11.setSlot(this.dialogX + this.dialogWidth / 2 - Button.slotWidth / 2 - 10, this.dialogY + this.dialogHeight - Button.slotHeight / 2 - 10 - Button.slotHeight, (Sprite)null, this.leftButton11.label);
            this.leftButton11.hovered = true;
            this.rightButton9.setSlot(this.dialogX + this.dialogWidth / 2 + Button.slotWidth / 2 + 10, this.dialogY + this.dialogHeight - Button.slotHeight / 2 - 10 - Button.slotHeight, (Sprite)null, this.rightButton9.label);
            this.cancelButton.setSlot(this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight + Button.slotHeight / 2 - 10 - Button.slotHeight, (Sprite)null, this.cancelButton.label);
            this.leftButton11.hovered = true;
            this.defaultButton = this.cancelButton;
         }

         // Reopening resets the dialog to the choosing state with a quantity of 1.
         this.state = 0;
         this.quantity = 1;
      }
   }

   /**
    * The chosen item replaces option 0 and is hidden by its selected flag. When mode is 0, each
    * other option's count is multiplied by the new item's count; otherwise it is multiplied by the
    * current quantity, so count 2 with quantity 3 becomes 6. The state switches to 1 in every
    * case.
    */
   public final void selectItem(Item2 var1, byte var2) {
      if(this.options != null && this.options.length > 0) {
         this.options[0] = var1;
         this.options[0].selected = true;

         for(int var3 = 1; var3 < this.options.length; ++var3) {
            if(var2 == 0) {
               this.options[var3].count *= this.options[0].count;
            } else {
               this.options[var3].count *= this.quantity;
            }
         }
      }

      this.state = 1;
   }

   /**
    * Dispatches on the action code given to each Button: 0 cancel, 1 send, 2 quantity confirmed, 3
    * quantity prompt, 4 OK. Any other code goes to the base screen.
    */
   public final void onPointerPressed(int var1, int var2) {
      switch(var1) {
      case 0:
         // Cancel reattaches the parent screen to its own parent, or re-enters the current screen
         // when there is no parent.
         if(this.parentScreen != null) {
            this.parentScreen.attachParent(this.parentScreen.parentScreen);
         } else {
            GameState2.currentScreen.onEnter();
         }
         break;
      case 1:
         if(this.quantity <= 0) {
            GameState2.showMessage(Strings.kb);
            break;
         }

         GameState2.closeDialog();
         GameState2.showMessage(Strings.ap, true);
         // Sends option 0's item id and category with the chosen quantity, after the dialog is
         // closed and a message is shown.
         Network.getInstance().sendRequest((byte)1, (byte)1, this.options[0].itemId, this.options[0].category, this.quantity);
         break;
      case 2:
         if(this.options[0] == null) {
            return;
         }

         short var3;
         try {
            // Non-numeric text or a value of 0 or less falls back to 1. The parsed value is cut to
            // a short, so 70000 becomes 4464 and is kept.
            if((var3 = (short)Integer.parseInt(this.quantityField.input.getText())) <= 0) {
               var3 = 1;
            }
         } catch (Exception var4) {
            var3 = 1;
         }

         this.quantity = var3;
         GameState2.closeDialog();
         break;
      case 3:
         // Opens a text prompt whose confirm button carries code 2. Making it the active dialog
         // stops onActivate from polling this screen's keys and pointer until the prompt closes.
         this.quantityField = GameState2.openDialog(Strings.fu, new Button(Strings.gc, 2, 0, this), Strings.fs);
         GameState2.activeDialog = this.quantityField;
         break;
      case 4:
         GameState2.closeDialog();
         Network.getInstance().sendRequest((byte)1, (byte)4, (short)0, (byte)0, (short)0);
         break;
      default:
         super.onPointerPressed(var1, var2);
      }

   }

   /**
    * Paints back to front: parent screen, frame and title bar, wrapped text, option cards,
    * buttons, then effects, so effects appear on top of the cards.
    */
   public final void drawHud(Graphics2 var1) {
      if(this.parentScreen != null) {
         this.parentScreen.drawHud(var1);
      }

      GameState2.drawState(var1);
      int var2 = this.dialogY;
      Draw.drawScrollbar(var1, Screen2.centerX - this.dialogWidth / 2, var2, this.dialogWidth, this.dialogHeight, 0);
      Format.setOrigin(var1, -Format.shiftX + 8, -Format.shiftY + 3);
      var1.setClip(Screen2.centerX - this.dialogWidth / 2, 0, this.dialogWidth, Screen2.screenHeight);
      Graphics2.noOpC();
      int var3 = Screen2.centerX;
      var3 = Screen2.screenHeight;
      Graphics2.noOpD();
      var2 += 12;
      var1.setColor(-2573687);
      var1.fillRoundRect(this.dialogX + 10, var2, this.dialogWidth - 20, 16);
      var2 += 3;
      Font.titleFont.drawText(var1, Strings.fs, this.dialogX + this.dialogWidth / 2, var2, 2);
      var2 += GameState2.lineHeight;

      int var4;
      for(var4 = 0; var4 < this.textLines.length; ++var4) {
         Font.font.drawText(var1, this.textLines[var4], Screen2.screenWidth / 2, var2 + 10, 2);
         var2 += GameState2.lineHeight;
      }

      if(this.state == 0) {
         // The arrow image loads on the first frame it is needed and is drawn from the next frame
         // on.
         if(Draw.arrowImage == null) {
            Draw.arrowImage = ImageLoader2.loadFromPath("/interface/muiten.png");
         } else {
            var1.drawImage(Draw.arrowImage, this.dialogX + this.dialogWidth / 2, this.buttonPositions[0][1] + this.buttonSize / 2, 3);
         }
      }

      for(var4 = 0; var4 < this.buttonPositions.length; ++var4) {
         Draw.drawCardFrame(var1, this.buttonPositions[var4][0], this.buttonPositions[var4][1], this.buttonSize, this.buttonSize, (byte)1, 3);
         // Selected options get only an empty card frame. Counts are drawn multiplied by quantity,
         // so a count of 2 with quantity 5 shows 10.
         if(this.options[var4] != null && !this.options[var4].selected) {
            this.options[var4].drawBadge(var1, this.buttonPositions[var4][0] + this.buttonSize / 2, this.buttonPositions[var4][1] + this.buttonSize / 2, this.buttonSize - 1);
            this.options[var4].drawItem(var1, this.buttonPositions[var4][0] + this.buttonSize / 2, this.buttonPositions[var4][1] + this.buttonSize / 2, this.buttonSize, this.options[var4].subtype, (short)(this.options[var4].count * this.quantity));
         }
      }

      if(this.buttons != null) {
         for(var4 = 0; var4 < this.buttons.size(); ++var4) {
            Button var5;
            (var5 = (Button)this.buttons.get(var4)).paintAt(var1, var5.x, var5.y);
         }
      }

      Graphics2.noOpF();
      GameState2.drawState(var1);

      for(var4 = 0; var4 < this.effects.size(); ++var4) {
         Actor var6;
         // Effects with a negative priority stay in the list but are not drawn.
         if((var6 = (Actor)this.effects.get(var4)).priority >= 0) {
            var6.draw(var1);
         }
      }

   }

   /**
    * Per-tick update: the parent updates first, input is read only when no prompt is active, then
    * the state-1 animation advances and the effects step.
    */
   public final void onActivate() {
      if(this.parentScreen != null) {
         this.parentScreen.onActivate();
      }

      if(GameState2.activeDialog == null) {
         this.handleKeys();
         this.handlePointerInput();
      }

      OptionDialog var1 = this;
      if(this.state == 1) {
         ++this.elapsedTicks;
         // In phase one the buttons are removed so nothing can be clicked. Quantity goes back to 1
         // because selectItem already folded it into the counts, and drawHud would otherwise
         // multiply them again.
         if(this.targetTicks == 0) {
            this.buttons.clear();
            this.quantity = 1;
            // Effects start on the tenth tick. Each left option sends effect 78 from its card
            // center to option 0 and is hidden. The finish tick is set to 11 plus width/16 ticks
            // later, so with width 210 it is 10+11+13 = tick 34.
            if(this.elapsedTicks % 10 == 0) {
               float var2 = SoundPlayer.speedScale;
               SoundPlayer.noOpB();
               var2 = SoundPlayer.speedScale;
               SoundPlayer.noOpB();

               for(int var3 = 1; var3 < var1.buttonPositions.length; ++var3) {
                  var1.effects.add(Effects.createEffectFull((short)78, 0, var1.buttonPositions[var3][0] + var1.buttonSize / 2, var1.buttonPositions[var3][1] + var1.buttonSize / 2, var1.buttonPositions[0][0] + var1.buttonSize / 2, var1.buttonPositions[0][1] + var1.buttonSize / 2));
                  var1.options[var3].selected = true;
               }

               var1.targetTicks = var1.elapsedTicks + 11 + var1.dialogWidth / 2 / 8;
            }
         } else if(this.elapsedTicks >= this.targetTicks) {
            float var4 = SoundPlayer.speedScale;
            SoundPlayer.noOpB();
            this.effects.add(Effects.createEffectFull((short)53, 0, this.buttonPositions[0][0] + this.buttonSize / 2, this.buttonPositions[0][1] + this.buttonSize / 2, this.buttonPositions[0][0] + this.buttonSize / 2, this.buttonPositions[0][1] + this.buttonSize / 2));
            this.state = 2;
            this.elapsedTicks = 0;
            this.targetTicks = 0;
            this.quantity = 1;
            if(this.options != null && this.options.length > 0) {
               this.options[0].selected = false;
            }

            // Only OK and cancel remain. Without touch, OK takes the bottom center and cancel
            // keeps its corner slot; touch mode puts the two side by side.
            this.buttons.clear();
            this.buttons.add(this.okButton);
            this.buttons.add(this.cancelButton);
            this.selectedButton = 0;
            if(!GameState2.isTouchMode()) {
               this.okButton.setSlot(this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight - Button.slotHeight / 2 - 5, (Sprite)null, this.okButton.label);
            } else {
               this.okButton.setSlot(this.dialogX + this.dialogWidth / 2 - Button.slotWidth / 2 - 10, this.dialogY + this.dialogHeight - 10 - Button.slotHeight, (Sprite)null, this.okButton.label);
               this.okButton.hovered = true;
               this.cancelButton.setSlot(this.dialogX + this.dialogWidth / 2 + Button.slotWidth / 2 + 10, this.dialogY + this.dialogHeight - 10 - Button.slotHeight, (Sprite)null, this.cancelButton.label);
            }
         }
      }

      // Each effect advances once per tick and is removed once its visible flag is set. The index
      // steps back so the element that shifts into the freed slot is not skipped.
      for(int var5 = 0; var5 < this.effects.size(); ++var5) {
         Actor var6;
         (var6 = (Actor)this.effects.get(var5)).advance();
         if(var6.visible) {
            this.effects.remove(var6);
            --var5;
         }
      }

   }

   /**
    * Keyboard handling, skipped entirely while the animation runs.
    */
   public final void handleKeys() {
      if(this.state != 1) {
         if(this.buttons != null) {
            int var1 = this.buttons.size();
            // Only in touch mode do keys 0 and 2 move the selection back and forward. The index is
            // then clamped to the range of the button list.
            if(GameState2.isTouchMode() && var1 > 0) {
               int var2 = this.selectedButton;
               if(GameState2.isKeyHeld(0)) {
                  --this.selectedButton;
                  GameState2.clearKey(0);
               } else if(GameState2.isKeyHeld(2)) {
                  ++this.selectedButton;
                  GameState2.clearKey(2);
               }

               this.selectedButton = Draw.clampIndex(this.selectedButton, var1 - 1, false);
               // A button with an empty label cannot hold the selection, so the selection falls
               // back to the first button.
               if(((Button)this.buttons.get(this.selectedButton)).label.length() == 0) {
                  this.selectedButton = 0;
               }

               // Hover flags are rewritten only when the selection changed, leaving exactly one
               // button marked.
               if(var2 != this.selectedButton && GameState2.isTouchMode()) {
                  for(var2 = 0; var2 < var1; ++var2) {
                     Button var3 = (Button)this.buttons.get(var2);
                     if(var2 == this.selectedButton) {
                        var3.hovered = true;
                     } else {
                        var3.hovered = false;
                     }
                  }
               }
            }
         }

         // Key 5 is consumed and clicks the selected button. The size check guards against the
         // button list having shrunk.
         if(GameState2.keys[5]) {
            GameState2.consumeKey(5);
            if(this.buttons != null && this.selectedButton < this.buttons.size()) {
               ((Button)this.buttons.get(this.selectedButton)).onClick();
            }
         }

         this.handleSoftKeys();
      }
   }

   /**
    * Lets each button poll pointer input, except while the animation runs.
    */
   public final void handlePointerInput() {
      if(this.state != 1 && this.buttons != null) {
         for(int var1 = 0; var1 < this.buttons.size(); ++var1) {
            ((Button)this.buttons.get(var1)).updateInput();
         }

      }
   }

   /**
    * Drops the shared instance reference.
    */
   public static void clears() {
      instance = null;
   }

   public static void cinitclone() {
   }

}
