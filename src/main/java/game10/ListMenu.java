/*
 * Pop-up HUD menus in three forms: a list (a vertical panel placed by alignment, or a horizontal
 * icon bar), a dialog or message card with a row of buttons, and a list whose pick is sent to the
 * server through Network. Each show method resets the menu, lays it out and sets the static
 * menuMode; after that, update reads keys and pointer each tick, animate applies fling momentum,
 * spring easing and deferred activation, and draw paints from the eased state. scrollPos is the
 * logical scroll position and targetScroll the drawn one, and a tap or hold selection passes from
 * update to animate through pendingSelect. The static flags and mode are shared by all instances.
 */
package game10;

public class ListMenu extends HudPanel {
   /**
    * True while the menu is shown, and update does nothing when it is false. showList sets it only
    * when it accepts the list, and close clears it only for the active panel.
    */
   public boolean open;
   /**
    * Rows in display order. The show methods replace this reference with the caller's list, and
    * showList, showSizedList and showDialog may append headerItem to that same list, so the
    * caller's list gains the close entry.
    */
   public ObjectList items = new ObjectList((byte)0);
   /**
    * Index into items of the highlighted row. A value of -1 means nothing is highlighted, which is
    * the start state on pointer devices and the state during any drag.
    */
   public int selectedIndex;
   public int left;
   public int top;
   public int itemHeight;
   public int height;
   /**
    * Top edge used when drawing the frame. animate eases it towards top by half the gap each
    * frame, so a larger value makes the panel rise into place.
    */
   public int anchorY;
   /**
    * Logical scroll offset in pixels; key moves, drags and flings clamp it to 0..maxScroll.
    */
   public int scrollPos;
   private int titleOffset;
   /**
    * Scroll offset actually drawn, since draw translates by its negative. Drags move it freely,
    * even past either end, and animate springs it back towards scrollPos.
    */
   public int targetScroll;
   /**
    * Largest scrollPos: the content length beyond what fits, or 0 when everything fits.
    */
   private int maxScroll;
   /**
    * Set to 50 for the icon bar and halved on each animate call: 50, 25, 12, 6, 3, 1, 0.
    */
   private int flashTimer;
   /**
    * Layout code: -1 is the horizontal icon bar, 0 bottom-left, 1 bottom-right, 2 and 4 centred, 3
    * top-left. In draw it also chooses how row text is aligned.
    */
   private int alignment;
   /**
    * Number of rows that fit in the list body; draw uses it to bound the rows it paints.
    */
   public int visibleCount;
   private String title = "";
   /**
    * Message wrapped to the panel width. Only its length is used, to size the dialog height.
    */
   private String[] wrappedLines;
   public TextBlock textBlock;
   /**
    * The static flags are shared by every ListMenu. enabled gates update and the list rows in
    * draw; initialized gates draw and animate. Both are set when the class loads and cleared by
    * clears.
    */
   private static boolean enabled;
   private static boolean initialized;
   /**
    * 0 is a list, 1 a dialog or message card, 2 horizontal dragging with hover updates. Because it
    * is static, the last show call decides the mode for every instance.
    */
   private static byte menuMode;
   /**
    * Counts down once per update. It is set to 5 after a deferred activation and while a pressed
    * row is held still.
    */
   public byte inputCooldown = 0;
   /**
    * Close entry recreated by every reset. Its action 1 routes back to onClick, which closes the
    * menu.
    */
   public ActionButton headerItem;
   /**
    * Sent as a byte in the server menu choice.
    */
   public int footerSpace;
   /**
    * Sent as a short in the server menu choice. In dialogs it is used with imageType to find the
    * Actor whose name heads the card.
    */
   private int imageId;
   private byte imageType;
   /**
    * Slide direction: positive opens slideOffset towards width, and negative slides it back to 0
    * and then closes. Its magnitude grows each frame while sliding.
    */
   private byte closeAnim = 0;
   private int slideOffset;
   /**
    * Passed to textBlock.draw as the scroll offset of the text.
    */
   private int textScroll;
   /**
    * Half the width of the dialog's button row, used to centre the row.
    */
   private int centerOffset;
   public int width;
   /**
    * Frames the pointer has stayed down during the current drag.
    */
   private int holdFrames;
   /**
    * Pointer coordinate at the press: Y for the vertical list, X in handleDrag. It is set to -1000
    * once a hold has chosen a row, so the hold test cannot match again.
    */
   private int dragStartX;
   /**
    * Last three pointer positions, newest at index 0. Their differences estimate fling speed on
    * release.
    */
   private int[] touchHistory = new int[3];
   private boolean dragging;
   /**
    * True when the press landed while a fling was moving. Such a press only stops the fling and
    * cannot select.
    */
   private boolean momentumHeld;
   /**
    * Frames until animate activates the selected row; 1 means on the next animate call.
    */
   private int pendingSelect;
   /**
    * Fling speed in hundredths of a pixel per frame.
    */
   private int velocity;
   /**
    * Frames a vertical-list press must stay still before it selects the row under it.
    */
   private int dragThreshold = 2;
   /**
    * springDelta and springVelocity carry the easing of targetScroll towards scrollPos. Between
    * frames, springVelocity keeps only a 0..15 remainder.
    */
   private int springDelta;
   private int springVelocity;
   /**
    * Margin in pixels between the list body and the frame drawn around it.
    */
   private int itemPadding = 10;

   /**
    * Returns the menu to an empty state before each show call. The current items list is emptied
    * in place, so whatever list was last shown loses its rows too. open, the geometry and the
    * scroll values are left as they were.
    */
   public final void reset() {
      this.headerItem = new ActionButton(Strings.closeText, 1, this);
      initialized = false;
      this.pendingSelect = 0;
      this.textBlock = null;
      // Drops any corner button set by an earlier touch-screen layout.
      this.rightButton = null;
      this.selectedIndex = 0;
      this.items.clear();
      // Publishes the new close entry through the inherited menuButton.
      menuButton = this.headerItem;
   }

   /**
    * Shows a plain list. alignment -1 builds a one-row horizontal bar of 60 px cells; any other
    * value builds a vertical list placed by layout. A null or empty list gets only the reset: open
    * keeps its old value and nothing is laid out.
    */
   public final void showList(ObjectList list, int alignment, String title) {
      this.reset();
      menuMode = 0;
      this.title = title;
      this.alignment = alignment;
      if(list != null && list.size() != 0) {
         this.items = list;
         this.open = true;
         ActionButton button;
         if(alignment == -1) {
            // horizontal icon bar along the bottom of the screen
            this.items.add(this.headerItem);
            this.titleOffset = 0;
            this.itemHeight = 60;
            this.height = 60;

            // items is list here, so the count includes the close entry just appended, and its
            // label is wrapped too.
            for(int index = 0; index < list.size(); ++index) {
               button = (ActionButton)list.get(index);
               // Labels wider than a cell less 8 px are wrapped into button.lines using the small
               // font.
               if(Fonts.labelFont.stringWidth(button.label) > this.itemHeight - 8) {
                  button.lines = Fonts.smallFont.wrap(button.label, this.itemHeight - 8);
               }
            }

            // One cell per entry less a 1 px gap, capped to the screen width less 2 px. For
            // example, 4 entries plus close give 5 * 60 - 1 = 299, which is cut to 238 on a 240 px
            // screen.
            this.width = this.items.size() * this.itemHeight - 1;
            if(this.width > GameCanvas.screenWidth - 2) {
               this.width = GameCanvas.screenWidth - 2;
            }

            // Centred, but never at or left of x = 0.
            this.left = GameCanvas.centerX - this.width / 2;
            if(this.left <= 0) {
               this.left = 1;
            }

            // Sits above the bottom bar, 3 px higher on touch screens, then moves 27 px lower.
            this.top = GameCanvas.screenHeight - this.height - (GameState2.barHeight + 1);
            if(GameState2.touchScreen) {
               this.top -= 3;
            }

            this.top += 27;
            this.anchorY = this.top;
            // Excess of the row over the full screen width; 5 cells of 60 px on a 240 px screen
            // give 60.
            this.maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
            if(this.maxScroll < 0) {
               this.maxScroll = 0;
            }

            this.scrollPos = 0;
            this.targetScroll = 0;
            this.flashTimer = 50;
         } else {
            // Rows are one bar height tall, or 32 px on touch screens.
            this.itemHeight = GameState2.barHeight;
            if(GameState2.touchScreen) {
               this.itemHeight = 32;
            }

            // Three quarters of the screen in rows, less one. A 320 px screen with 32 px rows
            // gives 240 / 32 - 1 = 6.
            this.visibleCount = GameCanvas.screenHeight / 4 * 3 / this.itemHeight - 1;
            this.width = GameCanvas.screenWidth / 3;
            // Width becomes the largest of a third of the screen, the title plus 30, 120, and
            // every label plus 30 (plus the button's own width when set). It is then capped to the
            // screen.
            if(this.width < Fonts.menuFont.stringWidth(title) + 30) {
               this.width = Fonts.menuFont.stringWidth(title) + 30;
            }

            this.titleOffset = GameState2.barHeight;
            int maxWidth = 120;

            for(int index = 0; index < list.size(); ++index) {
               button = (ActionButton)list.get(index);
               int labelWidth;
               if((labelWidth = Fonts.menuFont.stringWidth(button.label) + 30) > maxWidth) {
                  maxWidth = labelWidth;
               }

               if(button.width > 0 && labelWidth + button.width > maxWidth) {
                  maxWidth = labelWidth + button.width;
               }
            }

            if(this.width < maxWidth) {
               this.width = maxWidth;
            }

            if(this.width > GameCanvas.screenWidth) {
               this.width = GameCanvas.screenWidth;
            }

            this.scrollPos = 0;
            this.targetScroll = 0;
            ActionButton closeButton = null;
            // On touch screens the close entry becomes a corner button instead of a row.
            if(GameState2.touchScreen) {
               closeButton = this.headerItem;
            } else {
               this.items.add(this.headerItem);
            }

            // list is items here, so on key devices the count includes the close row added above.
            // With 10 rows of 32 px and 6 visible: height is 6 * 32 + 8 = 200 and maxScroll is 4 *
            // 32 = 128.
            if(list.size() > this.visibleCount) {
               this.height = this.visibleCount * this.itemHeight + 8;
               this.maxScroll = (list.size() - this.visibleCount) * this.itemHeight;
            } else {
               this.height = list.size() * this.itemHeight + 8;
               this.maxScroll = 0;
            }

            // layout must run after width and height are final, because it places the panel from
            // them. anchorY is then pinned to the result, so the panel does not slide in.
            this.layout();
            this.anchorY = this.top;
            if(closeButton != null) {
               // Placed at the top-right of the title strip, 11 px in from the right edge.
               closeButton.setPlacement(this.left + this.width - 11, this.top - this.titleOffset + GameState2.barHeight / 2 + 1 + 3, Sprites.closeIcon, "");
               this.rightButton = closeButton;
            }
         }

         // Key devices start on the first row; pointer devices start with nothing highlighted.
         if(GameState2.keyNavigation()) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex = -1;
         }

         initialized = true;
         // Drops any touch or fling state left from the previous menu and cancels the main
         // screen's pointer.
         this.resetDrag();
         GameState2.playSound(GameState2.openSound);
      }
   }

   /**
    * Shows a list whose choice goes to the server. Every given row gets action 2 with this menu as
    * handler, so onClick sends imageId, footerSpace and the chosen row index. list must not be
    * null. The close entry is added after this loop, so it keeps its own close action.
    */
   public final void showSizedList(ObjectList list, int alignment, int footerSpace, int imageId, String title) {
      this.reset();
      this.title = title;
      menuMode = 0;
      this.footerSpace = footerSpace;
      this.imageId = imageId;
      this.alignment = alignment;
      this.open = true;
      this.items = new ObjectList();
      this.itemHeight = GameState2.barHeight;
      if(GameState2.touchScreen) {
         this.itemHeight = 32;
      }

      this.visibleCount = GameCanvas.screenHeight / 4 * 3 / this.itemHeight - 1;
      this.width = GameCanvas.screenWidth / 3;
      this.titleOffset = GameState2.barHeight;
      int maxWidth = 120;
      // Width starts at 120 or at the title plus 45, whichever is wider. Each row needs its label
      // plus 30, plus the animation frame width when it has an animation and 20 more when it has a
      // sprite.
      if(120 < Fonts.menuFont.stringWidth(title) + 45) {
         maxWidth = Fonts.menuFont.stringWidth(title) + 45;
      }

      for(int index = 0; index < list.size(); ++index) {
         ActionButton button = (ActionButton)list.get(index);
         button.actionCode = 2;
         button.clickHandler = this;
         int itemWidth = Fonts.menuFont.stringWidth(button.label) + 30;
         if(button.animation != null) {
            itemWidth += button.animation.frameWidth;
         }

         if(button.sprite != null) {
            itemWidth += 20;
         }

         if(itemWidth > maxWidth) {
            maxWidth = itemWidth;
         }
      }

      this.items = list;
      ActionButton closeButton = null;
      if(GameState2.touchScreen) {
         closeButton = this.headerItem;
      } else {
         this.items.add(this.headerItem);
      }

      // The widest requirement found above replaces the screen-third set earlier, and is capped to
      // the screen.
      this.width = maxWidth;
      if(this.width > GameCanvas.screenWidth) {
         this.width = GameCanvas.screenWidth;
      }

      // Counts items, which holds the close row on key devices.
      if(this.items.size() > this.visibleCount) {
         this.height = this.visibleCount * this.itemHeight + 8;
         this.maxScroll = (this.items.size() - this.visibleCount) * this.itemHeight;
      } else {
         this.height = this.items.size() * this.itemHeight + 8;
         this.maxScroll = 0;
      }

      this.scrollPos = 0;
      this.targetScroll = 0;
      this.layout();
      this.anchorY = this.top;
      if(closeButton != null) {
         // Sits 8 px in from the right edge here, against 11 px in showList.
         closeButton.setPlacement(this.left + this.width - 8, this.top - this.titleOffset + GameState2.barHeight / 2 + 1 + 3, Sprites.closeIcon, "");
         this.rightButton = closeButton;
      }

      if(GameState2.keyNavigation()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      initialized = true;
      this.resetDrag();
      GameState2.playSound(GameState2.openSound);
   }

   /**
    * Shows a text card with a row of buttons centred along its bottom. keepState false resets each
    * button and the close entry. reportIndex makes each given button report action 3 with its own
    * index, so onClick sends that index to the server. A null or empty list still opens the dialog
    * with just the close button.
    */
   public final void showDialog(ObjectList list, String text, int imageId, byte imageType, boolean keepState, int textScroll, boolean reportIndex) {
      this.reset();
      menuMode = 1;
      this.title = text;
      this.imageId = imageId;
      this.imageType = imageType;
      this.textScroll = textScroll;
      if(list != null && list.size() != 0) {
         this.items = list;
      } else {
         this.items = new ObjectList();
      }

      int index;
      for(index = 0; index < this.items.size(); ++index) {
         ActionButton button = (ActionButton)this.items.get(index);
         if(!keepState) {
            button.resetState();
         }

         if(reportIndex) {
            button.actionCode = 3;
            button.actionParam = index;
            button.clickHandler = this;
         }

         // On non-touch devices the first button starts hovered.
         if(index == 0 && !GameState2.touchScreen) {
            button.hovered = true;
         }
      }

      this.open = true;
      this.itemHeight = GameState2.barHeight;
      if(GameState2.touchScreen) {
         this.itemHeight = 32;
      }

      this.visibleCount = 0;
      // The dialog is the screen width less 10, at most 300 px.
      this.width = GameCanvas.screenWidth - 10;
      if(this.width > 300) {
         this.width = 300;
      }

      this.wrappedLines = Fonts.messageFont.wrap(text, this.width - 20);
      this.titleOffset = GameState2.barHeight;
      this.scrollPos = 0;
      this.targetScroll = 0;
      int lineCount = this.wrappedLines.length;
      ActionButton closeButton = this.headerItem;
      if(!keepState) {
         closeButton.resetState();
      }

      this.items.add(closeButton);
      // Height fits the text lines, two lines of margin and the button row. 3 lines at 16 px with
      // 30 px buttons give 5 * 16 + 30 + 5 = 115.
      this.height = (lineCount + 2) * GameState2.lineHeight + ActionButton.dialogButtonHeight + 5;
      this.maxScroll = 0;
      this.left = GameCanvas.centerX - this.width / 2;
      // Anchored 10 px above the bottom of the screen.
      this.top = GameCanvas.screenHeight - this.height - 10;
      this.anchorY = this.top;
      // The text starts one line below the card top, leaving room for the speaker name that draw
      // adds.
      this.textBlock = new TextBlock();
      this.textBlock.setText(text, this.left + 10, this.top + 10 + GameState2.lineHeight, this.width - 20, Fonts.textFont);
      int buttonHeight = ActionButton.dialogButtonHeight;
      int count = this.items.size();
      // the buttons form a centred row along the bottom edge
      this.centerOffset = count * ((ActionButton.buttonWidth + 6) / 2) - 3;

      // Button i is centred at left + width/2 - centerOffset + buttonWidth/2 + i * (buttonWidth +
      // 6). With 2 buttons 60 px wide, centerOffset is 2 * 33 - 3 = 63. That gives centres at left
      // + 117 and left + 183, symmetric about left + 150 when width is 300.
      for(index = 0; index < count; ++index) {
         ActionButton button;
         (button = (ActionButton)this.items.get(index)).setPlacement(this.left + ActionButton.buttonWidth / 2 + this.width / 2 - this.centerOffset + index * (ActionButton.buttonWidth + 6), this.top + this.height - buttonHeight / 2 - 5, (AnimatedSprite)null, button.label);
         if(GameState2.keyNavigation() && index == 0) {
            button.hovered = true;
         }
      }

      if(GameState2.keyNavigation()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      initialized = true;
      this.resetDrag();
      GameState2.playSound(GameState2.openSound);
   }

   /**
    * Shows a message card whose buttons all share the bottom-right corner, each fitted to the
    * whole card. No close entry is added, and list must not be null. An empty list gives a card
    * with no buttons.
    */
   public final void showMessage(ObjectList list, String text, int imageId, byte imageType) {
      this.reset();
      menuMode = 1;
      this.title = text;
      this.imageId = imageId;
      this.imageType = imageType;
      this.textScroll = 0;
      if(list.size() == 0) {
         this.items = new ObjectList();
      } else {
         this.items = list;
      }

      this.open = true;
      this.itemHeight = GameState2.barHeight;
      if(GameState2.touchScreen) {
         this.itemHeight = 32;
      }

      this.visibleCount = 0;
      this.width = GameCanvas.screenWidth - 10;
      if(this.width > 300) {
         this.width = 300;
      }

      this.wrappedLines = Fonts.messageFont.wrap(text, this.width - 20);
      this.titleOffset = GameState2.barHeight;
      this.scrollPos = 0;
      this.targetScroll = 0;
      int lineCount = this.wrappedLines.length;
      // The card is at least three lines tall, so short messages still get a full-size card.
      if(lineCount < 3) {
         lineCount = 3;
      }

      // For example, 2 lines are lifted to 3, giving (3 + 2) * lineHeight plus half a button.
      this.height = (lineCount + 2) * GameState2.lineHeight + ActionButton.buttonHeight / 2;
      this.maxScroll = 0;
      this.left = GameCanvas.centerX - this.width / 2;
      this.top = GameCanvas.screenHeight - this.height - 10;
      this.anchorY = this.top;
      this.textBlock = new TextBlock();
      this.textBlock.setText(text, this.left + 10, this.top + 10 + GameState2.lineHeight, this.width - 20, Fonts.textFont);

      // Iterates list rather than items; they are the same object whenever list is non-empty.
      for(int index = 0; index < list.size(); ++index) {
         ActionButton button;
         (button = (ActionButton)list.get(index)).setPlacement(this.left + this.width - ActionButton.buttonWidth / 2, this.top + this.height - ActionButton.buttonHeight / 2, (AnimatedSprite)null, button.label);
         button.setArea(this.left, this.top, this.width, this.height);
         button.fitToArea();
      }

      if(GameState2.keyNavigation()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      initialized = true;
      this.resetDrag();
      GameState2.playSound(GameState2.openSound);
   }

   /**
    * Reopens as a list over new rows without laying it out again. left, top, width, height and
    * itemHeight stay from the previous show call, so one must have run first and itemHeight must
    * be non-zero. It adds no close row and plays no sound.
    */
   public final void showItems(ObjectList list) {
      this.reset();
      menuMode = 0;
      this.selectedIndex = 0;
      this.items = list;
      this.open = true;
      this.titleOffset = GameState2.barHeight;
      // For example, height 200 and 32 px rows fit 6 rows. With 10 rows, maxScroll is 320 - 200 =
      // 120.
      this.visibleCount = this.height / this.itemHeight;
      this.scrollPos = 0;
      this.targetScroll = 0;
      if(this.visibleCount - 1 < list.size()) {
         this.maxScroll = list.size() * this.itemHeight - this.height;
      } else {
         this.maxScroll = 0;
      }

      if(this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      if(GameState2.keyNavigation()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      initialized = true;
      this.resetDrag();
   }

   /**
    * Clears all drag, fling and pending-selection state so a new menu does not inherit a press or
    * momentum. It also zeroes closeAnim, which stops any slide.
    */
   public final void resetDrag() {
      for(int index = 0; index < this.touchHistory.length; ++index) {
         this.touchHistory[index] = 0;
      }

      this.holdFrames = 0;
      this.dragStartX = 0;
      this.dragging = false;
      this.momentumHeld = false;
      this.pendingSelect = 0;
      this.velocity = 0;
      this.closeAnim = 0;
      if(WorldScreen.mainScreen != null) {
         WorldScreen.mainScreen.cancelPointer();
      }

   }

   /**
    * Places a vertical list from width and height according to alignment; values outside 0..4
    * leave left and top unchanged. For 0 and 1, touch screens drop the panel by one bar height.
    * Centred example: screen 320, height 200, row 32 and bar 20 give top = 160 - 100 - 2 + 16 + 6
    * - 10 = 70.
    */
   private void layout() {
      switch(this.alignment) {
      case 0:
         this.left = 2;
         this.top = GameCanvas.screenHeight - GameState2.barHeight - this.height - 2;
         if(GameState2.touchScreen) {
            this.top += GameState2.barHeight;
         }
         break;
      case 1:
         this.left = GameCanvas.screenWidth - this.width - 2;
         this.top = GameCanvas.screenHeight - GameState2.barHeight - this.height - 2;
         if(GameState2.touchScreen) {
            this.top += GameState2.barHeight;
         }
         break;
      case 2:
      case 4:
         this.left = GameCanvas.centerX - this.width / 2;
         this.top = GameCanvas.screenHeight / 2 - this.height / 2 - 2 + this.itemHeight / 2 + 6 - GameState2.barHeight / 2;
         break;
      case 3:
         this.left = 2;
         this.top = 2;
      }

   }

   /**
    * Handles actions from buttons whose handler is this menu: 0 activates the selected row, 1
    * closes, 2 sends the selected index and 3 sends param as the choice. For 2 and 3, imageId is
    * narrowed to a short and footerSpace and the index to bytes, so larger values wrap. The
    * superclass sees every action afterwards.
    */
   public void onClick(int action, int param) {
      switch(action) {
      case 0:
         ActionButton button;
         // Action 0 needs selectedIndex to be a valid row. Checked rows keep the menu open.
         if(!(button = (ActionButton)this.items.get(this.selectedIndex)).checked) {
            this.open = false;
         }

         activateItem(button);
         break;
      case 1:
         this.close();
         break;
      case 2:
         Network.getInstance().sendMenuChoice((short)this.imageId, (byte)this.footerSpace, (byte)this.selectedIndex);
         this.open = false;
         GameState2.pointerClicked = false;
         break;
      case 3:
         Network.getInstance().sendMenuChoice((short)this.imageId, (byte)this.footerSpace, (byte)param);
         this.open = false;
         GameState2.pointerClicked = false;
      }

      super.onClick(action, param);
   }

   /**
    * Per-tick input for the shown menu; it does nothing unless enabled and open. Keys move the
    * selection according to the mode. The vertical list runs its own pointer drag and tap logic,
    * while the horizontal bar and mode 2 use handleDrag. Pointer activation is deferred to animate
    * through pendingSelect.
    */
   public void update() {
      if(enabled && this.open) {
         if(this.inputCooldown > 0) {
            --this.inputCooldown;
         }

         boolean moved = false;
         if(menuMode == 1) {
            int previousIndex = this.selectedIndex;
            // In dialogs, keys 0 or 1 step back and take priority over keys 2 or 3, which step
            // forward. The keys are cleared, so one press moves one step.
            if(!GameState2.isKeyDown(0) && !GameState2.isKeyDown(1)) {
               if(GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
                  ++this.selectedIndex;
                  GameState2.clearKey(2);
                  GameState2.clearKey(3);
               }
            } else {
               --this.selectedIndex;
               GameState2.clearKey(0);
               GameState2.clearKey(1);
            }

            // Hover flags are rewritten only on key devices, so pointer hover is not overridden.
            this.selectedIndex = HudPanel.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            if(previousIndex != this.selectedIndex && GameState2.keyNavigation()) {
               for(int index = 0; index < this.items.size(); ++index) {
                  ActionButton button = (ActionButton)this.items.get(index);
                  if(index == this.selectedIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }

            // A typed key 5 activates the selected button directly, without the deferred path.
            if(GameState2.keyTyped[5]) {
               GameState2.consumeKeyTyped(5);
               if(this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                  ((ActionButton)this.items.get(this.selectedIndex)).activate();
               }
            }
         } else if(menuMode == 0) {
            // The horizontal bar steps with keys 0 and 2, the vertical list with keys 1 and 3.
            // Both wrap past either end.
            if(this.alignment == -1) {
               if(GameState2.isKeyDown(0)) {
                  moved = true;
                  --this.selectedIndex;
                  if(this.selectedIndex < 0) {
                     this.selectedIndex = this.items.size() - 1;
                  }

                  GameState2.clearKey(0);
               } else if(GameState2.isKeyDown(2)) {
                  moved = true;
                  ++this.selectedIndex;
                  if(this.selectedIndex > this.items.size() - 1) {
                     this.selectedIndex = 0;
                  }

                  GameState2.clearKey(2);
               }
            } else if(GameState2.isKeyDown(1)) {
               moved = true;
               --this.selectedIndex;
               if(this.selectedIndex < 0) {
                  this.selectedIndex = this.items.size() - 1;
               }

               GameState2.clearKey(1);
            } else if(GameState2.isKeyDown(3)) {
               moved = true;
               ++this.selectedIndex;
               if(this.selectedIndex > this.items.size() - 1) {
                  this.selectedIndex = 0;
               }

               GameState2.clearKey(3);
            }
         }

         // Key moves centre the selection. For the bar, index 3 of 60 px cells on a 240 px screen
         // gives 3 * 60 + 60 - 120 = 120, which is then clamped to maxScroll.
         if(moved) {
            if(this.alignment == -1) {
               this.scrollPos = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / 2;
            } else {
               this.scrollPos = (this.selectedIndex + 1) * this.itemHeight - this.height / 2;
            }

            if(this.scrollPos > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            }

            if(this.scrollPos < 0) {
               this.scrollPos = 0;
            }

            // At the first or last row the drawn offset jumps straight to scrollPos, so a wrap
            // from one end to the other skips the long easing. Elsewhere animate eases towards it.
            if(this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
               this.targetScroll = this.scrollPos;
            }
         }

         if(menuMode == 0) {
            if(this.alignment == -1) {
               this.handleDrag();
            } else {
               // Releasing key 5 or key 12 activates the selected row at once, closing the menu
               // first unless the row is checked. Keys and pointer are cleared before the
               // activation.
               if(GameState2.keyReleased[5] && this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                  GameState2.clearKeys();
                  GameState2.clearPointer();
                  ActionButton button;
                  if(!(button = (ActionButton)this.items.get(this.selectedIndex)).checked) {
                     this.close();
                  }

                  activateItem(button);
               } else if(GameState2.keyReleased[12] && this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                  GameState2.clearKeys();
                  GameState2.clearPointer();
                  ActionButton button;
                  if(!(button = (ActionButton)this.items.get(this.selectedIndex)).checked) {
                     this.close();
                  }

                  activateItem(button);
               }

               if(GameState2.pointerDown) {
                  // A press inside the list starts a drag. A press during a fling only stops the
                  // fling, because momentumHeld blocks selection for the rest of this drag.
                  if(!this.dragging && GameState2.pointerPressedIn(this.left, this.top, this.width, this.height)) {
                     for(int index = 0; index < this.touchHistory.length; ++index) {
                        this.touchHistory[index] = GameState2.pointerY;
                     }

                     this.dragStartX = GameState2.pointerY;
                     this.dragging = true;
                     this.momentumHeld = this.velocity != 0;
                     this.velocity = 0;
                  } else if(this.dragging) {
                     ++this.holdFrames;
                     // Holding still for more than dragThreshold frames selects the row under the
                     // pointer. For example, scrollPos 64, pointer at 150, top 70 and 32 px rows
                     // give (64 + 80) / 32 = 4.
                     if(this.holdFrames > this.dragThreshold && this.dragStartX == GameState2.pointerY && !this.momentumHeld) {
                        this.dragStartX = -1000;
                        this.selectedIndex = (this.scrollPos + GameState2.pointerY - this.top) / this.itemHeight;
                     }

                     int delta = GameState2.pointerY - this.touchHistory[0];
                     // Any movement drops the selection, so a drag never activates a row.
                     if(delta != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                     }

                     for(int index = this.touchHistory.length - 1; index > 0; --index) {
                        this.touchHistory[index] = this.touchHistory[index - 1];
                     }

                     this.touchHistory[0] = GameState2.pointerY;
                     // scrollPos follows the finger within bounds, while targetScroll follows it
                     // unclamped. That is what lets the drawn list pull past its ends.
                     this.scrollPos -= delta;
                     if(this.scrollPos < 0) {
                        this.scrollPos = 0;
                     }

                     if(this.scrollPos > this.maxScroll) {
                        this.scrollPos = this.maxScroll;
                     }

                     // dragging past either end moves at half speed
                     if(this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
                        delta /= 2;
                     }

                     this.targetScroll -= delta;
                  }
               }

               // On release, a short tap that had pointerClicked selects the tapped row, and a
               // finished hold activates its row. Otherwise a drag past an end snaps scrollPos
               // back to the bound, and a drag inside the range starts a fling. Tap and hold both
               // set pendingSelect, so animate activates the row on its next call.
               if(GameState2.pointerReleased && this.dragging) {
                  int delta = GameState2.pointerY - this.touchHistory[0];
                  GameState2.pointerReleased = false;
                  if(MathUtil.abs(delta) < 20 && MathUtil.abs(GameState2.pointerY - this.dragStartX) < 20 && !this.momentumHeld && GameState2.pointerClicked) {
                     this.velocity = 0;
                     this.scrollPos = this.targetScroll;
                     this.dragStartX = -1000;
                     this.selectedIndex = (this.scrollPos + GameState2.pointerY - this.top) / this.itemHeight;
                     this.holdFrames = 0;
                     this.pendingSelect = 1;
                  } else if(this.selectedIndex != -1 && this.holdFrames > this.dragThreshold) {
                     this.holdFrames = 0;
                     this.pendingSelect = 1;
                  } else if(this.selectedIndex == -1 && !this.momentumHeld) {
                     this.inputCooldown = 0;
                     if(this.targetScroll < 0) {
                        this.scrollPos = 0;
                     } else if(this.targetScroll > this.maxScroll) {
                        this.scrollPos = this.maxScroll;
                     } else {
                        // fling speed from the movement over the last frames
                        int swipe;
                        byte step;
                        // The three differences telescope to pointerY - touchHistory[2]. With
                        // history 80, 90, 100 (newest first) and the pointer at 70, the result is
                        // -30, which is under -10. step becomes -10 and velocity 1000, so the list
                        // keeps scrolling forward.
                        if((swipe = GameState2.pointerY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2])) > 10) {
                           step = 10;
                        } else if(swipe < -10) {
                           step = -10;
                        } else {
                           step = 0;
                        }

                        this.velocity = -step * 100;
                     }
                  }

                  this.dragging = false;
                  this.holdFrames = 0;
               }

               // Holding a selected row still keeps the cooldown at 5.
               if(this.selectedIndex != -1 && GameState2.pointerDown && !GameState2.pointerMoved) {
                  this.inputCooldown = 5;
               }

               // A cancelled pointer ends the drag without the release step.
               if(GameState2.pointerCancelled && this.dragging) {
                  this.dragging = false;
               }
            }

            // A click outside the frame closes the menu when it is the active panel. The hit area
            // adds a 5 px margin and the title strip.
            if(GameState2.pointerClicked && GameState2.activePanel == this && !GameState2.pointerIn(this.left - 5, this.anchorY - 5 - this.titleOffset, this.width + 10, this.height + 10 + this.titleOffset)) {
               this.close();
            }
         } else if(menuMode == 2) {
            // Mode 2 drags horizontally and starts the closing slide when a click lands outside
            // the panel.
            this.handleDrag();
            if(GameState2.pointerClicked && !GameState2.pointerIn(this.left - 5, this.top - 5, this.width + 10, this.height + 10)) {
               this.closeAnim = -1;
            }
         }

         // Base-class key handling and the key buttons run after the menu's own handling, on every
         // tick while the menu is open.
         super.handleKeyInput();
         this.handleKeyButtons();
      }
   }

   /**
    * Horizontal counterpart of the vertical drag code, measured on pointerX. The hold threshold is
    * a fixed 5 frames, a tap does not need pointerClicked, the selected cell is (scrollPos +
    * pointerX - left) / itemHeight, and a release leaves inputCooldown alone.
    */
   private void handleDrag() {
      if(GameState2.pointerDown) {
         if(!this.dragging && GameState2.pointerPressedIn(this.left, this.top, this.width, this.height)) {
            for(int index = 0; index < this.touchHistory.length; ++index) {
               this.touchHistory[index] = GameState2.pointerX;
            }

            this.dragStartX = GameState2.pointerX;
            this.dragging = true;
            this.momentumHeld = this.velocity != 0;
            this.velocity = 0;
         } else if(this.dragging) {
            ++this.holdFrames;
            if(this.holdFrames > 5 && this.dragStartX == GameState2.pointerX && !this.momentumHeld) {
               this.dragStartX = -1000;
               this.selectedIndex = (this.scrollPos + GameState2.pointerX - this.left) / this.itemHeight;
            }

            int delta = GameState2.pointerX - this.touchHistory[0];
            if(delta != 0 && this.selectedIndex != -1) {
               this.selectedIndex = -1;
            }

            for(int index = this.touchHistory.length - 1; index > 0; --index) {
               this.touchHistory[index] = this.touchHistory[index - 1];
            }

            this.touchHistory[0] = GameState2.pointerX;
            this.scrollPos -= delta;
            if(this.scrollPos < 0) {
               this.scrollPos = 0;
            }

            if(this.scrollPos > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            }

            if(this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
               delta /= 2;
            }

            this.targetScroll -= delta;
         }
      }

      if(GameState2.pointerReleased && this.dragging) {
         int delta = GameState2.pointerX - this.touchHistory[0];
         GameState2.pointerReleased = false;
         if(MathUtil.abs(delta) < 20 && MathUtil.abs(GameState2.pointerX - this.dragStartX) < 20 && !this.momentumHeld) {
            this.velocity = 0;
            this.scrollPos = this.targetScroll;
            this.dragStartX = -1000;
            this.selectedIndex = (this.scrollPos + GameState2.pointerX - this.left) / this.itemHeight;
            this.holdFrames = 0;
            this.pendingSelect = 1;
         } else if(this.selectedIndex != -1 && this.holdFrames > 5) {
            this.holdFrames = 0;
            this.pendingSelect = 1;
         } else if(this.selectedIndex == -1 && !this.momentumHeld) {
            if(this.targetScroll < 0) {
               this.scrollPos = 0;
            } else if(this.targetScroll > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            } else {
               int swipe;
               byte step;
               if((swipe = GameState2.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2])) > 10) {
                  step = 10;
               } else if(swipe < -10) {
                  step = -10;
               } else {
                  step = 0;
               }

               this.velocity = -step * 100;
            }
         }

         this.dragging = false;
         this.holdFrames = 0;
         GameState2.pointerReleased = false;
      }

      if(GameState2.pointerCancelled && this.dragging) {
         this.dragging = false;
      }

   }

   /**
    * Paints from the drawn state: dialogs at anchorY, and lists offset by targetScroll. Nothing is
    * drawn until initialized is set. In mode 0 the frame and title always draw, but the rows draw
    * only when enabled and for vertical layouts.
    */
   public void draw(ScreenGraphics graphics) {
      GameState2.resetClip(graphics);
      if(initialized) {
         if(menuMode == 1) {
            int textX = this.left + 6;
            int textY = this.top + 8;
            HudPanel.drawSlotCard(graphics, this.left, this.anchorY, this.width, this.height, (byte)2, 4);
            Actor actor;
            // Name, text and buttons appear only when an Actor matches imageId and imageType;
            // otherwise only the empty card is drawn.
            if((actor = Actor.find(this.imageId, this.imageType)) != null) {
               HudPanel.drawShadowText(graphics, actor.name, textX + 10, textY, 0);
               if(this.textBlock != null) {
                  this.textBlock.draw(graphics, this.textScroll);
               }

               GameState2.resetClip(graphics);

               for(int index = 0; index < this.items.size(); ++index) {
                  ActionButton button;
                  (button = (ActionButton)this.items.get(index)).render(graphics, button.posX, button.posY);
               }
            }
         } else if(menuMode == 0) {
            // The frame extends itemPadding to each side and below, and one bar height above for
            // the title strip.
            int frameX = this.left - this.itemPadding;
            int frameY = this.anchorY - GameState2.barHeight;
            int frameWidth = this.width + (this.itemPadding << 1);
            int frameHeight = this.height + GameState2.barHeight + this.itemPadding;
            int titleHeight = GameState2.barHeight;
            drawFrame(graphics, frameX, frameY, frameWidth, frameHeight);
            graphics.setColor(-805042);
            graphics.fillRoundRect(this.left + this.itemPadding, this.anchorY - GameState2.barHeight + this.itemPadding / 2 + 3, this.width - (this.itemPadding << 1), 16);
            HudPanel.drawOutlinedText(graphics, this.title, this.left + this.width / 2, this.anchorY - this.titleOffset + GameState2.barHeight / 4 + 1 + 3, 2, 6, 5);
            if(!enabled) {
               return;
            }

            if(this.alignment != -1) {
               // Rows are clipped 3 px inside the list body and shifted up by targetScroll, so
               // overscroll shows as the list pulling past its edge.
               graphics.setClip(this.left + 3, this.top + 3, this.width - 6, this.height - 6);
               ScreenGraphics.saveState();
               ScreenGraphics.saveTransform();
               graphics.translate(0, -this.targetScroll);
               graphics.setColor(HudPanel.accentColors[4]);
               // Alignments 0, 2 and 4 get a separator under every row except the last.
               if(this.alignment == 2 || this.alignment == 4 || this.alignment == 0) {
                  for(int index = 0; index < this.items.size() - 1; ++index) {
                     graphics.setColor(HudPanel.accentColors[4]);
                     graphics.fillRect(this.left + 8, this.top + 3 + this.itemHeight + index * this.itemHeight - 1, this.width - 16, 2);
                     graphics.fillRect(this.left + 8 + 1, this.top + 3 + this.itemHeight + index * this.itemHeight - 2, this.width - 16 - 2, 4);
                  }
               }

               // only the rows around the visible area are drawn
               int first;
               // Painted rows start one before the first visible row and span visibleCount + 2.
               // With targetScroll 100, 32 px rows, 6 visible and 9 rows, first is 2 and last 10,
               // which is cut to 9. first then moves back to 1 so the span stays full.
               if((first = this.targetScroll / this.itemHeight - 1) < 0) {
                  first = 0;
               }

               int last;
               if((last = first + this.visibleCount + 2) > this.items.size() && (first = (last = this.items.size()) - this.visibleCount - 2) < 0) {
                  first = 0;
               }

               // The highlight is drawn in the scrolled space before the rows, so it sits behind
               // the selected row's text.
               if(this.selectedIndex >= 0) {
                  fillRect(graphics, this.left + 10, this.top + 7 + this.selectedIndex * this.itemHeight, this.width - 20, this.itemHeight - 8);
               }

               for(; first < last; ++first) {
                  ActionButton button = (ActionButton)this.items.get(first);
                  boolean selected = false;
                  if(this.selectedIndex == first) {
                     selected = true;
                  }

                  // The text anchor follows alignment: 2 is centred, 1 is right-aligned 6 px from
                  // the right edge, and 0, 3 and 4 are left-aligned 12 px in.
                  if(this.alignment == 2) {
                     button.drawText(graphics, this.left + this.width / 2, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 2, selected);
                  } else if(this.alignment != 0 && this.alignment != 3) {
                     if(this.alignment == 1) {
                        button.drawText(graphics, this.left + this.width - 6, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 1, selected);
                     } else if(this.alignment == 4) {
                        button.drawText(graphics, this.left + 12, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 0, selected);
                     }
                  } else {
                     button.drawText(graphics, this.left + 12, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 0, selected);
                  }
               }

               ScreenGraphics.restoreState();
               ScreenGraphics.restoreTransform();
               GameState2.resetClip(graphics);
               // drawButtonRow runs after the clip is reset, outside the scrolled space.
               this.drawButtonRow(graphics);
            }
         }
      }

   }

   /**
    * Closes only when this menu is the active panel. Either way it clears the pointer click and
    * release flags and marks the pointer consumed.
    */
   public final void close() {
      if(this == GameState2.activePanel) {
         this.open = false;
      }

      GameState2.pointerClicked = false;
      GameState2.pointerReleased = false;
      GameState2.pointerConsumed = true;
   }

   /**
    * Per-frame motion after input: the slide animation, fling decay, spring easing of
    * targetScroll, per-mode button updates, the rise of anchorY, the flash countdown and the
    * deferred activation. The slide moves by height each frame and ends exactly at width or 0. The
    * closing slide calls close when it reaches 0.
    */
   public void animate() {
      if(this.closeAnim > 0) {
         ++this.closeAnim;
         if(this.slideOffset < this.width) {
            this.slideOffset += this.height;
            if(this.slideOffset >= this.width) {
               this.slideOffset = this.width;
               this.closeAnim = 0;
            }
         }
      } else if(this.closeAnim < 0) {
         --this.closeAnim;
         if(this.slideOffset > 0) {
            this.slideOffset -= this.height;
            if(this.slideOffset <= 0) {
               this.slideOffset = 0;
               this.closeAnim = 0;
               this.close();
            }
         }
      }

      if(initialized) {
         if(this.velocity != 0 && !this.dragging) {
            // Fling: velocity 1000 scrolls 10, 9, 8 px and so on as it falls by a tenth each
            // frame, and it stops once under 100. Hitting either bound leaves targetScroll to the
            // spring.
            this.scrollPos += this.velocity / 100;
            if(this.scrollPos < 0) {
               this.scrollPos = 0;
            } else if(this.scrollPos > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            } else {
               this.targetScroll = this.scrollPos;
            }

            this.velocity = this.velocity * 9 / 10;
            if(this.velocity < 100 && this.velocity > -100) {
               this.velocity = 0;
            }
         }

         // eases the drawn scroll position towards the logical one
         if(this.targetScroll != this.scrollPos && !this.dragging) {
            // Moves targetScroll a quarter of the gap each frame and carries the sub-pixel
            // remainder. The part added by >> 4 and the low 4 bits kept by & 15 always sum back to
            // springVelocity. A gap of 100 moves 25; the next gap of 75 moves 18 and keeps 12.
            this.springDelta = this.scrollPos - this.targetScroll << 2;
            this.springVelocity += this.springDelta;
            this.targetScroll += this.springVelocity >> 4;
            this.springVelocity &= 15;
         }

         if(menuMode == 1) {
            if(this.textBlock != null) {
               this.textBlock.update();
            }

            // Dialogs poll each button for clicks here, not in update.
            for(int index = 0; index < this.items.size(); ++index) {
               ((ActionButton)this.items.get(index)).checkClick();
            }
         } else if(menuMode == 2 && !GameState2.pointerMoved && this.closeAnim == 0) {
            for(int index = 0; index < this.items.size(); ++index) {
               ((ActionButton)this.items.get(index)).updateHover(this.targetScroll);
            }
         }

         // anchorY closes half the gap per frame, at least 1 px: a 40 px gap moves 20, 10, 5, 2,
         // 1, 1, 1.
         if(this.anchorY > this.top) {
            int step;
            if((step = this.anchorY - this.top >> 1) <= 0) {
               step = 1;
            }

            this.anchorY -= step;
         }

         if(this.flashTimer != 0) {
            this.flashTimer >>= 1;
            if(this.flashTimer < 0) {
               this.flashTimer = 0;
            }
         }

         // A tap or hold selection is carried out here, one animate call after update set it. A
         // checked row keeps the menu open. Otherwise the menu is shut directly when it is active,
         // while close() on an inactive menu only clears pointer state. With no valid selection
         // the menu is shut the same way.
         if(this.pendingSelect > 0) {
            --this.pendingSelect;
            if(this.pendingSelect == 0) {
               if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                  ActionButton button;
                  if(!(button = (ActionButton)this.items.get(this.selectedIndex)).checked) {
                     if(this == GameState2.activePanel) {
                        this.open = false;
                     } else {
                        this.close();
                     }
                  }

                  // After activation, input is cleared and the cooldown is set so the same press
                  // does not act again.
                  activateItem(button);
                  this.inputCooldown = 5;
                  GameState2.clearKeys();
                  GameState2.clearPointer();
                  GameState2.pointerConsumed = true;
                  GameState2.pointerClicked = false;
               } else if(this == GameState2.activePanel) {
                  this.open = false;
               } else {
                  this.close();
               }
            }
         }

         // Base-class pointer handling runs last, after the deferred activation.
         super.handlePointerInput();
      }

   }

   /**
    * Sends a row's action to its handler only when the row has no icon. Either way, the click flag
    * is cleared and the fade is applied.
    */
   private static void activateItem(ActionButton button) {
      if(button != null) {
         if(button.icon == null) {
            if(button.clickHandler != null) {
               button.clickHandler.onClick(button.actionCode, button.actionParam);
            } else {
               FallbackHandler handler = GameState2.fallbackHandler;
            }
         }

         GameState2.pointerClicked = false;
         float fade = GameConfig.fadeRate;
         GameConfig.applyFade();
      }
   }

   /**
    * Turns on both static flags for every menu.
    */
   public static void cinitclone() {
      enabled = true;
      initialized = true;
   }

   /**
    * Turns off both static flags and returns to list mode. Menus then skip update, animate and
    * draw.
    */
   public static void clears() {
      enabled = false;
      initialized = false;
      menuMode = 0;
   }

   static {
      // Loading the class registers it and enables all menus.
      Static.regClass(113);
      cinitclone();
   }
}
