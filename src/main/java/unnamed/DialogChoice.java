/*
 * Runs a combine dialog with a column of ingredient slots on the left and a result slot on the
 * right. open lays out the slots and places the buttons, using different positions in keypad and
 * touch modes. Button presses come back through onPointerDown by action id: entering an amount
 * sets the multiplier, accepting sends the request and confirming sends a follow-up action. select
 * installs the result and enters state 1, where update animates the ingredients flying into the
 * result slot before state 2 shows confirm and close. renderHud and update need the arrays that
 * open builds.
 */
package unnamed;

/**
 * Dialog where the player selects items to be combined into a new item.
 * The result slot is shown on the right, the ingredients in a column on the left.
 */
public final class DialogChoice extends Screen {
   private int left, top, width, height;
   private int selected;
   /** Current dialog state: 0 = browsing items, 1 = items animating into the result slot, 2 = showing final item */
   private int state = 0, timer = 0, timerTarget = 0;
   /** Navigation buttons */
   private MenuButton leftButton18, rightButton14, closeButton, confirmButton;
   private ObjectList buttons;
   private String[] lines;
   /** Visual effects (flying items) */
   private ObjectList effects = new ObjectList((byte)0);
   /** Items in the dialog, result slot first */
   private InventoryItem[] arr;
   /** Top-left corner of each item slot */
   private int[][] arr2;
   /** Item size in pixels */
   private int w;
   /** Height of each slot row */
   private int rh;
   /** Selected item multiplier amount */
   private short multiplier = 1;
   /** Input dialog for multiplier amount */
   private OptionDialog input;

   /** Opens the dialog with a result slot and list of items to select
    * @param arr the items to select, with the result slot first */
   public final void open(String prompt, InventoryItem[] arr) {
      // An empty array returns before any field is set, so the layout and buttons from any earlier
      // call stay as they were.
      if (arr.length == 0) {
         return;
      }
      this.arr = arr;
      this.buttons = new ObjectList();
      this.leftButton18 = new MenuButton(Strings.changeAmount, 3, this);
      this.buttons.add(this.leftButton18);
      this.rightButton14 = new MenuButton(Strings.accept, 1, this);
      this.buttons.add(this.rightButton14);
      this.closeButton = new MenuButton(Strings.close, 0, this);
      this.buttons.add(this.closeButton);
      // The confirm button is built here but not added to buttons; update adds it only once the
      // animation reaches state 2.
      this.confirmButton = new MenuButton(Strings.confirm, 4, this);
      // The width is clamped to the range 190 to 210 whatever the canvas size: a 240 px canvas
      // gives 210, a 176 px canvas gives 190.
      this.width = GameCanvas.width;
      if (this.width > 210) {
         this.width = 210;
      }
      if (this.width < 190) {
         this.width = 190;
      }
      this.rh = 40;
      this.w = 28;
      // Items are 28 px only at the full 210 width; any narrower dialog uses 20 px.
      if (this.width < 210) {
         this.w = 20;
      }
      this.lines = Font.regular.wrapText(prompt, this.width - 20);
      // The height adds the prompt lines plus the title line, one row per ingredient, a button row
      // and a 40 px margin; with 2 prompt lines, lineHeight 12, 3 items and a button height of 24,
      // this gives 3*12 + 2*40 + 24 + 40 = 180.
      int prompt_height = (this.lines.length + 1) * GameState2.lineHeight + (arr.length - 1) * this.rh + MenuButton.defaultWidth + 40;
      if (GameState2.isKeypadMode()) {
         prompt_height += MenuButton.defaultWidth;
      }
      this.height = prompt_height;

      this.left = GameCanvas.centerX - this.width / 2;
      this.top = GameCanvas.centerY - this.height / 2 - 5;
      int x = this.left + this.width / 2;
      int y = this.top + (this.lines.length + 1) * GameState2.lineHeight + 15;
      this.arr2 = new int[arr.length][2];
      // The result slot sits in the right half and is centred vertically on the ingredient column:
      // with 3 items and rh 40, its top is at y+40, midway between the ingredient tops at y+20 and
      // y+60.
      this.arr2[0][0] = x + this.width / 4 - this.w / 2;
      this.arr2[0][1] = y + (arr.length - 1) * this.rh / 2;
      for (int i = 1; i < arr.length; ++i) {
         // Ingredient i goes in row i-1 of the left half, offset by half a row.
         this.arr2[i][0] = x - this.width / 4 - this.w / 2;
         this.arr2[i][1] = y + (i - 1) * this.rh + this.rh / 2;
      }

      this.selected = 0;
      // In touch mode the buttons sit on the bottom edge, and close is an unlabelled button near
      // the top-right corner. In keypad mode the button row is raised one button height, close is
      // centred below it and becomes the back button.
      if (!GameState2.isKeypadMode()) {
         this.leftButton18.place(this.left + this.width / 2 - MenuButton.maxWidth / 2 - 10, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.leftButton18.label);
         this.rightButton14.place(this.left + this.width / 2 + MenuButton.maxWidth / 2 + 10, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.rightButton14.label);
         this.closeButton.place(this.left + this.width - 10, this.top + 20, MenuPanel.primaryFont, "");
      } else {
         this.leftButton18.place(this.left + this.width / 2 - MenuButton.maxWidth / 2 - 10, this.top + this.height - MenuButton.defaultWidth / 2 - 10 - MenuButton.defaultWidth, null, this.leftButton18.label);
         this.leftButton18.hovered = true;
         this.rightButton14.place(this.left + this.width / 2 + MenuButton.maxWidth / 2 + 10, this.top + this.height - MenuButton.defaultWidth / 2 - 10 - MenuButton.defaultWidth, null, this.rightButton14.label);
         this.closeButton.place(this.left + this.width / 2, this.top + this.height + MenuButton.defaultWidth / 2 - 10 - MenuButton.defaultWidth, null, this.closeButton.label);
         this.leftButton18.hovered = true;
         backButton = this.closeButton;
      }
      // Resetting here means a reopened dialog starts in browsing with an amount of 1.
      this.state = 0;
      this.multiplier = 1;
   }

   /** Decides the selected item when accepting the dialog
    * @param it the final item
    * @param d 0 = set quantity depending to the first item slot,
    *          anything else = set quantity depending on dialog multiplier */
   public final void select(InventoryItem it, byte d) {
      // The given item replaces the result slot and stays hidden until update reveals it in state
      // 2. Ingredient amounts are scaled in place: with d 0 by the result's amount, otherwise by
      // the multiplier, so an amount of 2 with multiplier 3 becomes 6.
      if (this.arr != null && this.arr.length > 0) {
         this.arr[0] = it;
         this.arr[0].hidden = true;
         for (int i = 1; i < this.arr.length; ++i) {
            if (d == 0) {
               this.arr[i].amount *= this.arr[0].amount;
            } else {
               this.arr[i].amount *= this.multiplier;
            }
         }
      }
      // State 1 blocks key and touch input and makes update start the animation.
      this.state = 1;
   }

   /* -----------
    * USER INPUT
    * ----------- */
   public final void onPointerDown(int id, int param) {
      // The ids match the action ids given to the buttons in open and to the OK button created in
      // case 3.
      switch (id) {
         case 0:
            if (super.previousScreen != null) {
               // Returns to the screen underneath and passes along that screen's own previous
               // screen, or falls back to the main screen.
               super.previousScreen.switchTo(super.previousScreen.previousScreen);
            } else {
               GameState2.mainScreen.show();
            }
            return;

         case 1:
            if (this.multiplier <= 0) {
               GameState2.showMessage(Strings.invalidAmount);
               return;
            }
            GameState2.hideDialog();
            GameState2.showProgress(Strings.pleaseWait, true);
            // The request carries the result slot's item id and type, with the multiplier as the
            // amount.
            NetworkClient.getInstance().sendItemAction((byte)1, (byte)1, this.arr[0].itemId, this.arr[0].itemType, this.multiplier);
            return;

         case 2:
            InventoryItem it = this.arr[0];
            if (it == null) {
               return;
            }
            short m;
            try {
               // The parsed int is cast to short before the check, so 40000 wraps to -25536 and
               // becomes 1. Text that is not a number also becomes 1, so this path always leaves
               // the multiplier at 1 or more.
               m = (short)Integer.parseInt(this.input.singleItem.getText());
               if (m <= 0) {
                  m = 1;
               }
            } catch (Exception ex) {
               m = 1;
            }
            this.multiplier = m;
            GameState2.hideDialog();
            return;

         case 3:
            // The OK button carries action id 2, so pressing it arrives in case 2, which reads the
            // text field of this input.
            this.input = GameState2.openInputDialog(Strings.enterAmount, new MenuButton(Strings.ok, 2, 0, this), Strings.title);
            GameState2.activeDialog = this.input;
            return;

         case 4:
            GameState2.hideDialog();
            // Confirm sends action 4 with zeroed item fields, so it identifies no item.
            NetworkClient.getInstance().sendItemAction((byte)1, (byte)4, (short)0, (byte)0, (short)0);
            return;
      }
      // Ids not handled here go to the Screen handling.
      super.onPointerDown(id, param);
   }

   /* ---------
    * RENDERING
    * --------- */
   public final void renderHud(Graphics2 g) {
      // The screen underneath is drawn first so that the dialog is layered over it.
      if (super.previousScreen != null) {
         super.previousScreen.renderHud(g);
      }
      GameState2.resetGraphics(g);

      // UI panel
      int yy = this.top;
      InterfaceRenderer.drawPanel(g, GameCanvas.centerX - this.width / 2, yy, this.width, this.height, 0);
      Layout.drawBackdrop(g, -Layout.originX + 8, -Layout.originY + 3);
      // Drawing is clipped to the dialog's horizontal band for the full canvas height.
      g.setClip(GameCanvas.centerX - this.width / 2, 0, this.width, GameCanvas.height);
      Graphics2.saveClip();
      int n11 = GameCanvas.centerX; int n12 = GameCanvas.height;
      Graphics2.applyClip();
      yy += 12;
      g.setColor(-2573687);
      // Fills a 16 px band behind the title.
      g.fillRect(this.left + 10, yy, this.width - 20, 16);

      // Prompt text
      yy += 3;
      Font.header.drawString(g, Strings.title, this.left + this.width / 2, yy, 2);
      yy += GameState2.lineHeight;
      for (int i = 0; i < this.lines.length; ++i) {
         // Prompt lines are centred on the canvas rather than on the dialog's left edge; these
         // agree only because the dialog itself is centred.
         Font.regular.drawString(g, this.lines[i], GameCanvas.width / 2, yy + 10, 2);
         yy += GameState2.lineHeight;
      }

      // Arrow indicating first item
      if (this.state == 0) {
         // The arrow sprite loads on the first frame that needs it and is drawn from the next
         // frame onward, between the two columns at the result slot's mid-height, only while
         // browsing.
         if (InterfaceRenderer.uiSprite11 == null) {
            InterfaceRenderer.uiSprite11 = ImageHolder.fromResource("/interface/muiten.png");
         } else {
            g.drawImage(InterfaceRenderer.uiSprite11, this.left + this.width / 2, this.arr2[0][1] + this.w / 2, 3);
         }
      }
      
      // Items and slots
      for (int i = 0; i < this.arr2.length; ++i) {
         InterfaceRenderer.drawFrame(g, this.arr2[i][0], this.arr2[i][1], this.w, this.w, (byte)1, 3);
         // Frames are always drawn; hidden items skip their icon, so the result slot stays empty
         // until the animation ends and each ingredient vanishes as its effect launches.
         if (this.arr[i] == null || this.arr[i].hidden) {
            continue;
         }
         this.arr[i].drawSlotBackground(g, this.arr2[i][0] + this.w / 2, this.arr2[i][1] + this.w / 2, this.w - 1);
         // The amount shown is the stored amount times the multiplier, cast to short, which
         // previews the chosen amount before it is sent.
         this.arr[i].drawIcon(g, this.arr2[i][0] + this.w / 2, this.arr2[i][1] + this.w / 2, this.w, this.arr[i].quality, (short)(this.arr[i].amount * this.multiplier));
      }

      // Navigation buttons
      if (this.buttons != null) {
         for (int j = 0; j < this.buttons.size(); ++j) {
            MenuButton mb = (MenuButton)this.buttons.get(j);
            mb.drawAt(g, mb.x, mb.y);
         }
      }
      Graphics2.restoreClip();
      GameState2.resetGraphics(g);

      // Moving items
      for (int i = 0; i < this.effects.size(); ++i) {
         MovingEntity me = (MovingEntity)this.effects.get(i);
         if (me.frame < 0) {
            continue;
         }
         me.render(g);
      }
   }

   public final void update() {
      if (super.previousScreen != null) {
         super.previousScreen.update();
      }
      // Key and touch input wait while another dialog, such as the amount input, is active.
      if (GameState2.activeDialog == null) {
         this.handleKeys();
         this.handleTouch();
      }
      DialogChoice sel = this;

      if (state == 1) {
         // Animate items moving to first slot
         ++this.timer;
         // A target of 0 means nothing has launched yet: the buttons are cleared each tick, and on
         // tick 10 one effect flies from each ingredient centre to the result centre and the
         // ingredients are hidden.
         if (this.timerTarget == 0) {
            this.buttons.clear();

            this.multiplier = 1;
            if (this.timer % 10 == 0) {
               float volume = SoundPlayer.volume; SoundPlayer.play();
               volume = SoundPlayer.volume; SoundPlayer.play();
               for (int i = 1; i < sel.arr2.length; ++i) {
                  sel.effects.add(WorldScreen.createEffect((short)78, 0, sel.arr2[i][0] + sel.w / 2, sel.arr2[i][1] + sel.w / 2, sel.arr2[0][0] + sel.w / 2, sel.arr2[0][1] + sel.w / 2));
                  sel.arr[i].hidden = true;
               }
               // The reveal is scheduled 11 + width/16 ticks later: launched at tick 10 with width
               // 210, it happens at 10 + 11 + 13 = 34.
               this.timerTarget = sel.timer + 11 + sel.width / 2 / 8;
            }
         } else if (this.timer >= this.timerTarget) {
            // Set confirm/cancel buttons
            float volume = SoundPlayer.volume; SoundPlayer.play();
            // An effect plays in place on the result slot, with the same start and end points, as
            // the result item is unhidden.
            this.effects.add(WorldScreen.createEffect((short)53, 0, this.arr2[0][0] + this.w / 2, this.arr2[0][1] + this.w / 2, this.arr2[0][0] + this.w / 2, this.arr2[0][1] + this.w / 2));
            this.state = 2;
            this.timer = 0;
            this.timerTarget = 0;
            this.multiplier = 1;
            if (this.arr != null && this.arr.length > 0) {
               this.arr[0].hidden = false;
            }
            this.buttons.clear();
            this.buttons.add(this.confirmButton);
            this.buttons.add(this.closeButton);
            this.selected = 0;
            if (!GameState2.isKeypadMode()) {
               // In touch mode confirm is centred at the bottom and close stays where open put it.
               // In keypad mode confirm goes left, close goes right and confirm starts hovered.
               this.confirmButton.place(this.left + this.width / 2, this.top + this.height - MenuButton.defaultWidth / 2 - 5, null, this.confirmButton.label);
            } else {
               this.confirmButton.place(this.left + this.width / 2 - MenuButton.maxWidth / 2 - 10, this.top + this.height - 10 - MenuButton.defaultWidth, null, this.confirmButton.label);
               this.confirmButton.hovered = true;
               this.closeButton.place(this.left + this.width / 2 + MenuButton.maxWidth / 2 + 10, this.top + this.height - 10 - MenuButton.defaultWidth, null, this.closeButton.label);
            }
         }
      }
      // Each effect advances once per tick and is removed once blocked; decrementing i keeps the
      // next element from being skipped after the list shifts.
      for (int i = 0; i < this.effects.size(); ++i) {
         MovingEntity me = (MovingEntity)this.effects.get(i);
         me.advance();
         if (me.blocked) {
            this.effects.remove(me);
            --i;
         }
      }
   }

   public final void handleKeys() {
      // Input is ignored during the animation.
      if (this.state == 1) return;

      // Key navigation
      if (this.buttons != null) {
         int size = this.buttons.size();
         if (GameState2.isKeypadMode() && size > 0) {
            int oldSelect = this.selected;
            // Releasing the key makes a held key move the selection by one step only.
            if (GameState2.isKeyHeld(0)) {
               --this.selected;
               GameState2.releaseKey(0);
            } else if (GameState2.isKeyHeld(2)) {
               ++this.selected;
               GameState2.releaseKey(2);
            }
            this.selected = InterfaceRenderer.clampIndex(this.selected, size - 1, false);
            // Landing on a button with an empty label sends the selection back to the first
            // button.
            if (((MenuButton)this.buttons.get(this.selected)).label.length() == 0) {
               this.selected = 0;
            }
            // Hover flags change only when the selection moves; the first hover comes from open or
            // from the state-2 setup.
            if (oldSelect != this.selected && GameState2.isKeypadMode()) {
               for (int i = 0; i < size; ++i) {
                  MenuButton mb = (MenuButton)this.buttons.get(i);
                  if (i == this.selected) {
                     mb.hovered = true;
                  } else {
                     mb.hovered = false;
                  }
               }
            }
         }
      }

      // Key activation
      if (GameState2.keyPressed[5]) {
         GameState2.clearKeyPressed(5);
         if (this.buttons != null && this.selected < this.buttons.size()) {
            ((MenuButton)this.buttons.get(this.selected)).activate();
         }
      }
      this.updateSoftKeys();
   }

   /** Checks touch interaction */
   public final void handleTouch() {
      // Touches are ignored during the animation, as keys are.
      if (this.state == 1) return;

      // Buttons
      if (this.buttons != null) {
         for (int i = 0; i < this.buttons.size(); ++i) {
            ((MenuButton)this.buttons.get(i)).checkTouch();
         }
      }
   }

   public static DialogChoice instance;
   static {
      Static.regClass(122);
      cinitclone();
   }

   public static void cinitclone() {}

   /**
    * Drops the shared static reference.
    */
   public static void clears() {
      instance = null;
   }
}
