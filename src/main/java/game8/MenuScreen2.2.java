/*
 * A popup menu screen shows Button entries in three forms: a vertical scrolling list, a horizontal
 * strip of square tiles (layout mode -1), or a message card with wrapped text and a row of
 * buttons. Each open method resets the screen, measures the entries to fix width, height, position
 * and scroll limit, and then switches the game into the menu state. Each frame, update reads keys
 * and pointer to move the selection, drag-scroll and pick an entry, and tick applies fling speed
 * and eases the drawn offset toward the scroll position. Tick also slides drawTop toward top and
 * fires the chosen entry one settle frame later, and draw paints rows shifted by targetScroll. The
 * static flags active, styleChanged and transitionState are shared by every instance and gate
 * update, tick and draw: state 0 is the list, 1 the card, and 2 scrolls horizontally.
 */
package game8;

   public class MenuScreen2 extends Draw {
   public boolean visible;
   /**
    * Entries being shown; the open methods point this at the caller's list object, so any close
    * entry they add also ends up in that same object.
    */
   public ObjectList items = new ObjectList((byte)0);
   /**
    * Index into items of the highlighted entry; -1 means none, which is the starting value when
    * input is by pointer rather than keys.
    */
   public int selectedIndex;
   public int left;
   public int top;
   public int itemHeight;
   public int height;
   /**
    * Y at which the panel is drawn; tick walks it toward top by half the remaining gap each frame,
    * so a drawTop below top makes the panel slide up.
    */
   public int drawTop;
   /**
    * Logical scroll offset, kept within 0..maxScroll by every step that changes it.
    */
   public int scrollPos;
   /**
    * Offset actually used to draw rows; it follows the finger while dragging and may overshoot the
    * range, and tick eases it back toward scrollPos.
    */
   public int targetScroll;
   /**
    * Rows that fit in the visible list area; it sizes the panel and the range of rows drawn.
    */
   public int pageSize;
   /**
    * Counted down once per update while positive; picks and held rows set it to 5.
    */
   public byte cooldown = 0;
   public int itemKind;
   public int width;
   private int titleHeight;
   /**
    * Largest scroll offset, in pixels: content length minus the visible length, never below zero.
    */
   private int maxScroll;
   /**
    * Set to 50 for the strip; tick halves it each frame until it reaches zero.
    */
   private int bounceOffset;
   /**
    * -1 selects the horizontal strip; 0 to 4 choose a placement in layout and a text alignment in
    * draw.
    */
   private int layoutMode;
   private String title = "";
   /**
    * Wrapped title lines; only their count is used, to size the card.
    */
   private String []lines;
   public TextRenderer textArea;
   private static boolean active;
   private static boolean styleChanged;
   private static byte transitionState;
   /**
    * Close entry, rebuilt by every reset. In touch UI it sits in the title bar as rightButton,
    * otherwise it is added as the last list entry.
    */
   public Button headerItem;
   private int menuId;
   private byte style;
   /**
    * Positive values count up while flingOffset grows to width; negative values count down while
    * it shrinks to zero, at which point the menu closes.
    */
   private byte flingState = 0;
   private int flingOffset;
   private int textOffset;
   private int totalWidth;
   private int touchFrames;
   private int lastTouch;
   /**
    * Last three pointer coordinates along the scroll axis, newest at index 0; they give the
    * per-frame drag delta and the release swipe speed.
    */
   private int []touchHistory = new int[3];
   private boolean dragging;
   /**
    * True when the current press began while a fling was still moving, so that press only stops
    * the scroll and never selects a row.
    */
   private boolean flung;
   /**
    * Frames left before tick activates the selected entry; set to 1 so the pick happens on the
    * next tick, after the release is handled.
    */
   private int settleFrames;
   /**
    * Fling speed in hundredths of a pixel per tick: tick adds velocity / 100 and keeps nine tenths
    * of it, so 1000 moves 10, then 9, then 8 px.
    */
   private int velocity;
   /**
    * Frames the pointer must stay on the same Y before the row under it is selected in the
    * vertical list.
    */
   private int dragThreshold = 2;
   /**
    * Spring state for easing targetScroll; springVelocity keeps the fraction below 16 carried
    * between ticks.
    */
   private int springDelta;
   private int springVelocity;
   /**
    * Margin the panel frame extends beyond the list on each side.
    */
   private int inset = 10;

   static {
      // Registers the class with id 113 and switches the shared flags on through cinitclone.
      Static.regClass(113);
      cinitclone();
   }

   /**
    * Clears per-opening state. It also sets styleChanged to false, so tick and draw stay idle
    * until an open method finishes its layout and sets the flag back.
    */
   public final void reset() {
      this.headerItem = new Button(Strings.closeLabel, 1, this);
      styleChanged = false;
      this.settleFrames = 0;
      this.textArea = null;
      this.rightButton = null;
      this.selectedIndex = 0;
      this.items.clear();
      this.upButton = this.headerItem;
   }

   /**
    * Builds a strip or a vertical list from list. If list is null or empty, only the reset, title
    * and mode take effect: visible stays unchanged and the game state is left alone.
    */
   public final void open(ObjectList list, int mode, String caption) {
      this.reset();
      transitionState = (byte)0;
      this.title = caption;
      this.layoutMode = mode;
      if (list != null && list.size() != 0) {
         this.items = list;
         this.visible = true;
         if (mode == -1) {
            // Horizontal strip of square items
            this.items.add(this.headerItem);
            this.titleHeight = 0;
            this.itemHeight = 60;
            this.height = 60;

            Button button;
            for(int index = 0; index < list.size(); ++index) {
               button = (Button)list.get(index);
               // Tiles are 60 px square, so labels wider than 52 px are wrapped to fit inside the
               // tile.
               if (Font.labelFont.stringWidth(button.label) > this.itemHeight - 8) {
                  button.lines = Font.wrapFont.wrap(button.label, this.itemHeight - 8);
               }
            }

            // One pixel per tile is shared at the edges. Example: 6 tiles give 359, and on a 240
            // px screen this is cut to 238 with left = centerX - 119.
            this.width = this.items.size() * this.itemHeight - 1;
            if (this.width > Screen2.screenWidth - 2) {
               this.width = Screen2.screenWidth - 2;
            }

            this.left = Screen2.centerX - this.width / 2;
            if (this.left <= 0) {
               this.left = 1;
            }

            // Sits one text line plus a pixel above the bottom, 3 px higher on touch screens, and
            // is then moved down 27 px.
            this.top = Screen2.screenHeight - this.height - (GameState2.lineHeight + 1);
            if (GameState2.touchUi) {
               this.top -= 3;
            }

            this.top += 27;
            this.drawTop = this.top;
            // Scrolling is horizontal here: with 6 tiles on a 240 px screen, maxScroll = 360 - 240
            // = 120.
            this.maxScroll = this.items.size() * this.itemHeight - Screen2.screenWidth;
            if (this.maxScroll < 0) {
               this.maxScroll = 0;
            }

            this.scrollPos = 0;
            this.targetScroll = 0;
            this.bounceOffset = 50;
         } else {
            this.itemHeight = GameState2.lineHeight;
            if (GameState2.touchUi) {
               this.itemHeight = 32;
            }

            // Three quarters of the screen height in rows, less one. Example: a 320 px screen with
            // 32 px rows gives 240 / 32 - 1 = 6.
            this.pageSize = Screen2.screenHeight / 4 * 3 / this.itemHeight - 1;
            this.width = Screen2.screenWidth / 3;
            // The width is at least a third of the screen and at least the caption plus 30 px, and
            // it grows further below to fit the widest entry.
            if (this.width < Font.menuFont.stringWidth(caption) + 30) {
               this.width = Font.menuFont.stringWidth(caption) + 30;
            }

            this.titleHeight = GameState2.lineHeight;
            int maxWidth = 120;

            for(int index = 0; index < list.size(); ++index) {
               Button button = (Button)list.get(index);
               int labelWidth;
               if ((labelWidth = Font.menuFont.stringWidth(button.label) + 30) > maxWidth) {
                  maxWidth = labelWidth;
               }

               // An entry with a positive width of its own needs room for its label and that width
               // side by side.
               if (button.width > 0 && labelWidth + button.width > maxWidth) {
                  maxWidth = labelWidth + button.width;
               }
            }

            if (this.width < maxWidth) {
               this.width = maxWidth;
            }

            if (this.width > Screen2.screenWidth) {
               this.width = Screen2.screenWidth;
            }

            Button closeButton = null;
            this.scrollPos = 0;
            this.targetScroll = 0;
            // On touch screens the close entry goes into the title bar instead of the list, so it
            // takes no row.
            if (GameState2.touchUi) {
               closeButton = this.headerItem;
            } else {
               this.items.add(this.headerItem);
            }

            // In key mode this count includes the added close entry. Example: 10 entries with
            // pageSize 6 and 32 px rows give height 200 and maxScroll 128.
            if (list.size() > this.pageSize) {
               this.height = this.pageSize * this.itemHeight + 8;
               this.maxScroll = (list.size() - this.pageSize) * this.itemHeight;
            } else {
               this.height = list.size() * this.itemHeight + 8;
               this.maxScroll = 0;
            }

            // layout needs width and height to be final before it places the panel; drawTop then
            // starts at the resting position.
            this.layout();
            this.drawTop = this.top;
            if (closeButton != null) {
               // Places the close entry near the right end of the title bar.
               closeButton.init(this.left + this.width - 11, this.top - this.titleHeight + GameState2.lineHeight / 2 + 1 + 3, Colors2.fontSmall, "");
               this.rightButton = closeButton;
            }
         }

         // With keys the first entry starts highlighted, while with a pointer nothing is
         // highlighted until touched.
         if (GameState2.isKeyMode()) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex = -1;
         }

         styleChanged = true;
         this.resetTouch();
         GameState2.setState(GameState2.menuState);
      }
   }

   /**
    * Builds a vertical list whose entries report the choice through Network. Each entry gets kind
    * 2 and this screen as its action, so activating it runs case 2 of onPointerPressed and sends
    * menuId, itemKind and selectedIndex.
    */
   public final void openSized(ObjectList list, int mode, int kind, int id, String caption) {
      this.reset();
      this.title = caption;
      transitionState = (byte)0;
      this.itemKind = kind;
      this.menuId = id;
      this.layoutMode = mode;
      this.visible = true;
      this.items = new ObjectList();
      this.itemHeight = GameState2.lineHeight;
      if (GameState2.touchUi) {
         this.itemHeight = 32;
      }

      this.pageSize = Screen2.screenHeight / 4 * 3 / this.itemHeight - 1;
      this.width = Screen2.screenWidth / 3;
      this.titleHeight = GameState2.lineHeight;
      int maxWidth = 120;
      // Minimum width is 120 px or the caption plus 45 px, whichever is larger.
      if (120 < Font.menuFont.stringWidth(caption) + 45) {
         maxWidth = Font.menuFont.stringWidth(caption) + 45;
      }

      int index = 0;

      Button button;
      int itemWidth;
      while(index < list.size()) {
         (button = (Button)list.get(index)).kind = 2;
         button.action = this;
         itemWidth = Font.menuFont.stringWidth(button.label) + 30;
         // Room is added for an entry's animation frame and, when it has an icon, 20 px more.
         if (button.frames != null) {
            itemWidth += button.frames.frameWidth;
         }

         if (button.icon != null) {
            itemWidth += 20;
         }

         if (itemWidth > maxWidth) {
            maxWidth = itemWidth;
         }

         ++index;
      }

      this.items = list;
      Button closeButton = null;
      if (GameState2.touchUi) {
         closeButton = this.headerItem;
      } else {
         this.items.add(this.headerItem);
      }

      this.width = maxWidth;
      if (this.width > Screen2.screenWidth) {
         this.width = Screen2.screenWidth;
      }

      // Uses items after the close entry may have been added, so in key mode that entry counts
      // toward the height and scroll range.
      if (this.items.size() > this.pageSize) {
         this.height = this.pageSize * this.itemHeight + 8;
         this.maxScroll = (this.items.size() - this.pageSize) * this.itemHeight;
      } else {
         this.height = this.items.size() * this.itemHeight + 8;
         this.maxScroll = 0;
      }

      this.scrollPos = 0;
      this.targetScroll = 0;
      this.layout();
      this.drawTop = this.top;
      if (closeButton != null) {
         // Same title-bar spot as in open, but 8 px from the right edge instead of 11.
         closeButton.init(this.left + this.width - 8, this.top - this.titleHeight + GameState2.lineHeight / 2 + 1 + 3, Colors2.fontSmall, "");
         this.rightButton = closeButton;
      }

      if (GameState2.isKeyMode()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      styleChanged = true;
      this.resetTouch();
      GameState2.setState(GameState2.menuState);
   }

   /**
    * Opens the card view (state 1) with wrapped text, an image found through menuId and styleId,
    * and a centred row of buttons ending with the close entry. Unless keepState is true, each
    * button's state is cleared first.
    */
   public final void openText(ObjectList list, String text, int id, byte styleId, boolean keepState, int offset, boolean bindActions) {
      this.reset();
      transitionState = (byte)1;
      this.title = text;
      this.menuId = id;
      this.style = styleId;
      this.textOffset = offset;
      if (list != null && list.size() != 0) {
         this.items = list;
      } else {
         this.items = new ObjectList();
      }

      for(int index = 0; index < this.items.size(); ++index) {
         Button button = (Button)this.items.get(index);
         if (!keepState) {
            button.clearState();
         }

         // Bound entries get kind 3 and their own index as subtype, so activation runs case 3 of
         // onPointerPressed and sends that index rather than selectedIndex.
         if (bindActions) {
            button.kind = 3;
            button.subtype = index;
            button.action = this;
         }

         // Without touch UI the first button starts hovered.
         if (index == 0 && !GameState2.touchUi) {
            button.hovered = true;
         }
      }

      this.visible = true;
      this.itemHeight = GameState2.lineHeight;
      if (GameState2.touchUi) {
         this.itemHeight = 32;
      }

      this.pageSize = 0;
      // The card spans the screen less 10 px, capped at 300 px, and text wraps 10 px inside each
      // side.
      this.width = Screen2.screenWidth - 10;
      if (this.width > 300) {
         this.width = 300;
      }

      this.lines = Font.messageFont.wrap(text, this.width - 20);
      this.titleHeight = GameState2.lineHeight;
      this.scrollPos = 0;
      this.targetScroll = 0;
      int lineCount = this.lines.length;
      Button closeButton = this.headerItem;
      if (!keepState) {
         closeButton.clearState();
      }

      this.items.add(closeButton);
      // Two extra text lines leave room for the image row and the buttons. Example: 3 lines at 14
      // px with a lineGap of 20 give 5 * 14 + 25 = 95.
      this.height = (lineCount + 2) * GameState2.textLineHeight + Button.lineGap + 5;
      this.maxScroll = 0;
      this.left = Screen2.centerX - this.width / 2;
      this.top = Screen2.screenHeight - this.height - 10;
      this.drawTop = this.top;
      this.textArea = new TextRenderer();
      // Text starts 10 px in and one text line below the card's top.
      this.textArea.setText(text, this.left + 10, this.top + 10 + GameState2.textLineHeight, this.width - 20, Font.bodyFont);
      int gap = Button.lineGap;
      int count = this.items.size();
      // Buttons are laid out in a centred row along the bottom edge
      this.totalWidth = count * ((Button.slotWidth + 6) / 2) - 3;

      for(int index = 0; index < count; ++index) {
         Button button;
         (button = (Button)this.items.get(index)).init(this.left + Button.slotWidth / 2 + this.width / 2 - this.totalWidth + index * (Button.slotWidth + 6), this.top + this.height - gap / 2 - 5, (Sprite)null, button.label);
         if (GameState2.isKeyMode() && index == 0) {
            button.hovered = true;
         }
      }

      if (GameState2.isKeyMode()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      styleChanged = true;
      this.resetTouch();
      GameState2.setState(GameState2.menuState);
   }

   /**
    * Like openText, but the buttons keep their own kind and action and no close entry is added.
    * Every button is placed at the card's bottom-right corner and given the card's rectangle.
    */
   public final void openMessage(ObjectList list, String text, int id, byte styleId) {
      this.reset();
      transitionState = (byte)1;
      this.title = text;
      this.menuId = id;
      this.style = styleId;
      this.textOffset = 0;
      // An empty list is swapped for a fresh one, while the placement loop below still walks the
      // caller's list.
      if (list.size() == 0) {
         this.items = new ObjectList();
      } else {
         this.items = list;
      }

      this.visible = true;
      this.itemHeight = GameState2.lineHeight;
      if (GameState2.touchUi) {
         this.itemHeight = 32;
      }

      this.pageSize = 0;
      this.width = Screen2.screenWidth - 10;
      if (this.width > 300) {
         this.width = 300;
      }

      this.lines = Font.messageFont.wrap(text, this.width - 20);
      this.titleHeight = GameState2.lineHeight;
      this.scrollPos = 0;
      this.targetScroll = 0;
      int lineCount;
      // At least three text lines of height are kept, so short messages still leave room for the
      // image.
      if ((lineCount = this.lines.length) < 3) {
         lineCount = 3;
      }

      this.height = (lineCount + 2) * GameState2.textLineHeight + Button.slotHeight / 2;
      this.maxScroll = 0;
      this.left = Screen2.centerX - this.width / 2;
      this.top = Screen2.screenHeight - this.height - 10;
      this.drawTop = this.top;
      this.textArea = new TextRenderer();
      this.textArea.setText(text, this.left + 10, this.top + 10 + GameState2.textLineHeight, this.width - 20, Font.bodyFont);

      for(int index = 0; index < list.size(); ++index) {
         Button button;
         (button = (Button)list.get(index)).init(this.left + this.width - Button.slotWidth / 2, this.top + this.height - Button.slotHeight / 2, (Sprite)null, button.label);
         button.setRect(this.left, this.top, this.width, this.height);
         button.refresh();
      }

      if (GameState2.isKeyMode()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      styleChanged = true;
      this.resetTouch();
      GameState2.setState(GameState2.menuState);
   }

   /**
    * Reuses left, top, width, height and itemHeight from an earlier opening and only swaps the
    * entries. Unlike the other open methods it does not change the game state.
    */
   public final void openItems(ObjectList list) {
      this.reset();
      transitionState = (byte)0;
      this.selectedIndex = 0;
      this.items = list;
      this.visible = true;
      this.titleHeight = GameState2.lineHeight;
      this.pageSize = this.height / this.itemHeight;
      this.scrollPos = 0;
      this.targetScroll = 0;
      // The range is the content length minus the panel height, clamped below at zero.
      if (this.pageSize - 1 < list.size()) {
         this.maxScroll = list.size() * this.itemHeight - this.height;
      } else {
         this.maxScroll = 0;
      }

      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      if (GameState2.isKeyMode()) {
         this.selectedIndex = 0;
      } else {
         this.selectedIndex = -1;
      }

      styleChanged = true;
      this.resetTouch();
   }

   /**
    * Clears drag, fling and pending-pick state and stops any sound Effects.player is playing.
    */
   public final void resetTouch() {
      for(int index = 0; index < this.touchHistory.length; ++index) {
         this.touchHistory[index] = 0;
      }

      this.touchFrames = 0;
      this.lastTouch = 0;
      this.dragging = false;
      this.flung = false;
      this.settleFrames = 0;
      this.velocity = 0;
      this.flingState = (byte)0;
      if (Effects.player != null) {
         Effects.player.stop();
      }

   }

   /**
    * Places the panel: 0 bottom-left, 1 bottom-right, 2 and 4 centred, 3 top-left. Other modes,
    * including -1, keep the left and top already set.
    */
   private void layout() {
      switch(this.layoutMode) {
      case 0:
         this.left = 2;
         this.top = Screen2.screenHeight - GameState2.lineHeight - this.height - 2;
         // On touch screens the bottom-anchored panels drop by one text line.
         if (GameState2.touchUi) {
            this.top += GameState2.lineHeight;
         }

         return;
      case 1:
         this.left = Screen2.screenWidth - this.width - 2;
         this.top = Screen2.screenHeight - GameState2.lineHeight - this.height - 2;
         if (GameState2.touchUi) {
            this.top += GameState2.lineHeight;
         }

         return;
      case 2:
      case 4:
         this.left = Screen2.centerX - this.width / 2;
         this.top = Screen2.screenHeight / 2 - this.height / 2 - 2 + this.itemHeight / 2 + 6 - GameState2.lineHeight / 2;
         return;
      case 3:
         this.left = 2;
         this.top = 2;
      default:
      }
   }

   /**
    * Handles action codes sent back by buttons: 0 activates the selected entry and hides the menu
    * unless it is locked, 1 closes, 2 sends selectedIndex and 3 sends value through Network. The
    * base class then receives the same call.
    */
   public void onPointerPressed(int action, int value) {
      switch(action) {
      case 0:
         Button button;
         if (!(button = (Button)this.items.get(this.selectedIndex)).locked) {
            this.visible = false;
         }

         activate(button);
         break;
      case 1:
         this.close();
         break;
      case 2:
         Network.getInstance().sendMenuChoice((short)this.menuId, (byte)this.itemKind, (byte)this.selectedIndex);
         this.visible = false;
         GameState2.pointerClicked = false;
         break;
      case 3:
         Network.getInstance().sendMenuChoice((short)this.menuId, (byte)this.itemKind, (byte)value);
         this.visible = false;
         GameState2.pointerClicked = false;
      }

      super.onPointerPressed(action, value);
   }

   public void update() {
      // Does nothing unless the shared active flag is on and this menu is visible.
      if (active && this.visible) {
         if (this.cooldown > 0) {
            --this.cooldown;
         }

         boolean moved = false;
         // Card mode: keys 0 or 1 step back and 2 or 3 step forward. Each key is released after
         // one step, so holding it moves only once.
         if (transitionState == 1) {
            int previous = this.selectedIndex;
            if (!GameState2.isKeyDown(0) && !GameState2.isKeyDown(1)) {
               if (GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
                  ++this.selectedIndex;
                  GameState2.releaseKey(2);
                  GameState2.releaseKey(3);
               }
            } else {
               --this.selectedIndex;
               GameState2.releaseKey(0);
               GameState2.releaseKey(1);
            }

            this.selectedIndex = clampIndex(this.selectedIndex, this.items.size() - 1, false);
            // Hover flags follow the selection only in key mode, so pointer hovering is left
            // alone.
            if (previous != this.selectedIndex && GameState2.isKeyMode()) {
               for(int index = 0; index < this.items.size(); ++index) {
                  Button button = (Button)this.items.get(index);
                  if (index == this.selectedIndex) {
                     button.hovered = true;
                  } else {
                     button.hovered = false;
                  }
               }
            }

            // Key 5 presses the highlighted card button through press, not through activate.
            if (GameState2.keysDown[5]) {
               GameState2.clearKeyDown(5);
               if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
                  ((Button)this.items.get(this.selectedIndex)).press();
               }
            }
         } else if (transitionState == 0) {
            // The strip moves with keys 0 and 2, the vertical list with keys 1 and 3, and both
            // wrap around. Example: with 4 entries, stepping back from 0 gives 3.
            if (this.layoutMode == -1) {
               if (GameState2.isKeyDown(0)) {
                  moved = true;
                  --this.selectedIndex;
                  if (this.selectedIndex < 0) {
                     this.selectedIndex = this.items.size() - 1;
                  }

                  GameState2.releaseKey(0);
               } else if (GameState2.isKeyDown(2)) {
                  moved = true;
                  ++this.selectedIndex;
                  if (this.selectedIndex > this.items.size() - 1) {
                     this.selectedIndex = 0;
                  }

                  GameState2.releaseKey(2);
               }
            } else if (GameState2.isKeyDown(1)) {
               moved = true;
               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = this.items.size() - 1;
               }

               GameState2.releaseKey(1);
            } else if (GameState2.isKeyDown(3)) {
               moved = true;
               ++this.selectedIndex;
               if (this.selectedIndex > this.items.size() - 1) {
                  this.selectedIndex = 0;
               }

               GameState2.releaseKey(3);
            }
         }

         // Centres the new selection. Example: selection 7 with 32 px rows and height 200 gives
         // 256 - 100 = 156, which is then cut to a maxScroll of 128.
         if (moved) {
            if (this.layoutMode == -1) {
               this.scrollPos = this.selectedIndex * this.itemHeight + this.itemHeight - Screen2.screenWidth / 2;
            } else {
               this.scrollPos = (this.selectedIndex + 1) * this.itemHeight - this.height / 2;
            }

            if (this.scrollPos > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            }

            if (this.scrollPos < 0) {
               this.scrollPos = 0;
            }

            // At either end the drawn offset snaps to the new position, so a wrap between first
            // and last jumps instead of gliding past every row.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
               this.targetScroll = this.scrollPos;
            }
         }

         if (transitionState == 0) {
            if (this.layoutMode == -1) {
               this.handleTouchScroll();
            } else {
               Button button;
               // Typed keys 5 and 12 both pick the highlighted entry; keys are cleared first so
               // the same press is not seen again.
               if (GameState2.keysTyped[5]) {
                  GameState2.clearKeys();
                  GameState2.clearKeyStates();
                  if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                     if (!(button = (Button)this.items.get(this.selectedIndex)).locked) {
                        this.close();
                     }

                     activate(button);
                  }
               } else if (GameState2.keysTyped[12]) {
                  GameState2.clearKeys();
                  GameState2.clearKeyStates();
                  if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                     if (!(button = (Button)this.items.get(this.selectedIndex)).locked) {
                        this.close();
                     }

                     activate(button);
                  }
               }

               // Vertical drag scrolling of the list
               if (GameState2.pointerDown) {
                  // A press inside the panel starts a drag, and filling the history with the
                  // current Y makes the first delta zero. A press that stops a running fling is
                  // marked as flung.
                  if (!this.dragging && GameState2.pointerPressedIn(this.left, this.top, this.width, this.height)) {
                     for(int index = 0; index < this.touchHistory.length; ++index) {
                        this.touchHistory[index] = GameState2.pointerY;
                     }

                     this.lastTouch = GameState2.pointerY;
                     this.dragging = true;
                     this.flung = this.velocity != 0;
                     this.velocity = 0;
                  } else if (this.dragging) {
                     ++this.touchFrames;
                     // Holding still past dragThreshold frames selects the row under the pointer.
                     // Example: scrollPos 64, pointer 40 px below top and 32 px rows give 104 / 32
                     // = row 3. Setting lastTouch to -1000 makes this fire once.
                     if (this.touchFrames > this.dragThreshold && this.lastTouch == GameState2.pointerY && !this.flung) {
                        this.lastTouch = -1000;
                        this.selectedIndex = (this.scrollPos + GameState2.pointerY - this.top) / this.itemHeight;
                     }

                     int delta;
                     // Any movement drops the highlight, so a drag never ends up picking a row.
                     if ((delta = GameState2.pointerY - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                     }

                     for(int index = this.touchHistory.length - 1; index > 0; --index) {
                        this.touchHistory[index] = this.touchHistory[index - 1];
                     }

                     this.touchHistory[0] = GameState2.pointerY;
                     // scrollPos stays in range, but targetScroll follows the finger and moves at
                     // half speed once it is past an end. Example: at -20, a 10 px pull moves it
                     // only 5 px, which gives a rubber-band feel.
                     this.scrollPos -= delta;
                     if (this.scrollPos < 0) {
                        this.scrollPos = 0;
                     }

                     if (this.scrollPos > this.maxScroll) {
                        this.scrollPos = this.maxScroll;
                     }

                     if (this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
                        delta /= 2;
                     }

                     this.targetScroll -= delta;
                  }
               }

               if (GameState2.pointerReleased && this.dragging) {
                  int delta = GameState2.pointerY - this.touchHistory[0];
                  GameState2.pointerReleased = false;
                  // A release within 20 px of both the last frame and the press point, with a
                  // click registered, is a tap that selects the row under the pointer.
                  // settleFrames = 1 lets tick activate it next frame.
                  if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameState2.pointerY - this.lastTouch) < 20 && !this.flung && GameState2.pointerClicked) {
                     this.velocity = 0;
                     this.scrollPos = this.targetScroll;
                     this.lastTouch = -1000;
                     this.selectedIndex = (this.scrollPos + GameState2.pointerY - this.top) / this.itemHeight;
                     this.touchFrames = 0;
                     this.settleFrames = 1;
                  } else if (this.selectedIndex != -1 && this.touchFrames > this.dragThreshold) {
                     this.touchFrames = 0;
                     this.settleFrames = 1;
                  } else if (this.selectedIndex == -1 && !this.flung) {
                     this.cooldown = 0;
                     // An overscrolled release sets scrollPos to the nearer bound, and the spring
                     // in tick pulls targetScroll back to it.
                     if (this.targetScroll < 0) {
                        this.scrollPos = 0;
                     } else if (this.targetScroll > this.maxScroll) {
                        this.scrollPos = this.maxScroll;
                     } else {
                        // Fling speed from the last few pointer movements
                        int swipe;
                        byte step;
                        // The three differences add up to pointerY minus the oldest history entry.
                        // Example: a 15 px upward swipe gives -15, so step is -10 and velocity is
                        // 1000, scrolling forward 10 px on the first tick.
                        if ((swipe = GameState2.pointerY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2])) > 10) {
                           step = 10;
                        } else if (swipe < -10) {
                           step = -10;
                        } else {
                           step = 0;
                        }

                        this.velocity = -step * 100;
                     }
                  }

                  this.dragging = false;
                  this.touchFrames = 0;
               }

               // Holding a selected row without moving keeps the cooldown at 5.
               if (this.selectedIndex != -1 && GameState2.pointerDown && !GameState2.pointerMoving) {
                  this.cooldown = 5;
               }

               if (GameState2.pointerCancelled && this.dragging) {
                  this.dragging = false;
               }
            }

            // A click outside the panel, its title bar and a 5 px margin closes the menu, but only
            // while this menu is the current screen.
            if (GameState2.pointerClicked && GameState2.currentScreen == this && !GameState2.clickedInside(this.left - 5, this.drawTop - 5 - this.titleHeight, this.width + 10, this.height + 10 + this.titleHeight)) {
               this.close();
            }
         } else if (transitionState == 2) {
            this.handleTouchScroll();
            // In state 2 a click outside starts the closing animation, and tick closes the menu
            // when it ends.
            if (GameState2.pointerClicked && !GameState2.clickedInside(this.left - 5, this.top - 5, this.width + 10, this.height + 10)) {
               this.flingState = (byte)-1;
            }
         }

         // The base class handles keys first, then the soft keys.
         super.handleKeys();
         this.handleSoftKeys();
      }

   }

   /**
    * Drag and fling handling along X, used by the strip and by state 2. It works like the vertical
    * code in update, except that a still hold must last more than 5 frames and a tap does not need
    * pointerClicked.
    */
   private void handleTouchScroll() {
      int delta;
      if (GameState2.pointerDown) {
         if (!this.dragging && GameState2.pointerPressedIn(this.left, this.top, this.width, this.height)) {
            for(int index = 0; index < this.touchHistory.length; ++index) {
               this.touchHistory[index] = GameState2.pointerX;
            }

            this.lastTouch = GameState2.pointerX;
            this.dragging = true;
            this.flung = this.velocity != 0;
            this.velocity = 0;
         } else if (this.dragging) {
            ++this.touchFrames;
            if (this.touchFrames > 5 && this.lastTouch == GameState2.pointerX && !this.flung) {
               this.lastTouch = -1000;
               // The tile under a still pointer: scrolled X relative to left, divided by the tile
               // size.
               this.selectedIndex = (this.scrollPos + GameState2.pointerX - this.left) / this.itemHeight;
            }

            if ((delta = GameState2.pointerX - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
               this.selectedIndex = -1;
            }

            for(int index = this.touchHistory.length - 1; index > 0; --index) {
               this.touchHistory[index] = this.touchHistory[index - 1];
            }

            this.touchHistory[0] = GameState2.pointerX;
            this.scrollPos -= delta;
            if (this.scrollPos < 0) {
               this.scrollPos = 0;
            }

            if (this.scrollPos > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            }

            if (this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
               delta /= 2;
            }

            this.targetScroll -= delta;
         }
      }

      if (GameState2.pointerReleased && this.dragging) {
         delta = GameState2.pointerX - this.touchHistory[0];
         GameState2.pointerReleased = false;
         // A tap picks the tile under the pointer; as in the vertical list, a hold selection has
         // set lastTouch to -1000, so it fails this test and is handled by the next case.
         if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameState2.pointerX - this.lastTouch) < 20 && !this.flung) {
            this.velocity = 0;
            this.scrollPos = this.targetScroll;
            this.lastTouch = -1000;
            this.selectedIndex = (this.scrollPos + GameState2.pointerX - this.left) / this.itemHeight;
            this.touchFrames = 0;
            this.settleFrames = 1;
         } else if (this.selectedIndex != -1 && this.touchFrames > 5) {
            this.touchFrames = 0;
            this.settleFrames = 1;
         } else if (this.selectedIndex == -1 && !this.flung) {
            if (this.targetScroll < 0) {
               this.scrollPos = 0;
            } else if (this.targetScroll > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            } else {
               int swipe;
               byte step;
               // The same swipe measure as in the vertical list: the net X movement over the last
               // three frames, turned into a fixed fling of plus or minus 1000.
               if ((swipe = GameState2.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2])) > 10) {
                  step = 10;
               } else if (swipe < -10) {
                  step = -10;
               } else {
                  step = 0;
               }

               this.velocity = -step * 100;
            }
         }

         this.dragging = false;
         this.touchFrames = 0;
         GameState2.pointerReleased = false;
      }

      if (GameState2.pointerCancelled && this.dragging) {
         this.dragging = false;
      }

   }

   /**
    * Paints nothing unless styleChanged is set. The card draws its frame, then its text and
    * buttons only when Unit.lookup finds a unit for menuId and style. The list draws frame and
    * title, and its rows only while active and not in strip mode.
    */
   public void draw(Graphics graphics) {
      GameState2.resetGraphics(graphics);
      if (styleChanged) {
         if (transitionState == 1) {
            int imageX = this.left + 6;
            int imageY = this.top + 8;
            drawCardFrame(graphics, this.left, this.drawTop, this.width, this.height, (byte)2, 4);
            Unit unit;
            if ((unit = Unit.lookup(this.menuId, this.style)) != null) {
               drawImage(graphics, unit.image, imageX + 10, imageY, 0);
               if (this.textArea != null) {
                  this.textArea.draw(graphics, this.textOffset);
               }

               GameState2.resetGraphics(graphics);

               for(int index = 0; index < this.items.size(); ++index) {
                  Button button;
                  (button = (Button)this.items.get(index)).paintAt(graphics, button.x, button.y);
               }
            }
         } else if (transitionState == 0) {
            // The frame extends inset px beyond each side and one text line above for the title.
            this.drawPanel(graphics, this.left - this.inset, this.drawTop - GameState2.lineHeight, this.width + (this.inset << 1), this.height + GameState2.lineHeight + this.inset);
            graphics.setColor(-805042);
            graphics.fillBar(this.left + this.inset, this.drawTop - GameState2.lineHeight + this.inset / 2 + 3, this.width - (this.inset << 1), 16);
            drawGlowText(graphics, this.title, this.left + this.width / 2, this.drawTop - this.titleHeight + GameState2.lineHeight / 4 + 1 + 3, 2, 6, 5);
            if (!active) {
               return;
            }

            if (this.layoutMode != -1) {
               // Rows are clipped 3 px inside the border and shifted up by targetScroll, so their
               // own positions stay fixed and only the transform scrolls.
               graphics.setClip(this.left + 3, this.top + 3, this.width - 6, this.height - 6);
               Graphics.pushClip();
               Graphics.pushTransform();
               graphics.translate(0, -this.targetScroll);
               graphics.setColor(Draw.shadeColors[4]);
               if (this.layoutMode == 2 || this.layoutMode == 4 || this.layoutMode == 0) {
                  // Separator lines between rows
                  for(int index = 0; index < this.items.size() - 1; ++index) {
                     graphics.setColor(Draw.shadeColors[4]);
                     // Each separator is a 2 px line with a slightly shorter 4 px band drawn over
                     // it.
                     graphics.fillRect(this.left + 8, this.top + 3 + this.itemHeight + index * this.itemHeight - 1, this.width - 16, 2);
                     graphics.fillRect(this.left + 8 + 1, this.top + 3 + this.itemHeight + index * this.itemHeight - 2, this.width - 16 - 2, 4);
                  }
               }

               // Only rows around the visible area are drawn
               int first;
               // Draws from one row above the view to pageSize + 2 rows later, moving the window
               // back if it runs past the end. Example: 10 entries, pageSize 6, targetScroll 128
               // and 32 px rows give rows 2 to 9.
               if ((first = this.targetScroll / this.itemHeight - 1) < 0) {
                  first = 0;
               }

               int last;
               if ((last = first + this.pageSize + 2) > this.items.size() && (first = (last = this.items.size()) - this.pageSize - 2) < 0) {
                  first = 0;
               }

               // The highlight box sits under the row text and is drawn in the same scrolled
               // coordinates.
               if (this.selectedIndex >= 0) {
                  this.fillBackdrop(graphics, this.left + 10, this.top + 7 + this.selectedIndex * this.itemHeight, this.width - 20, this.itemHeight - 8);
               }

               for(; first < last; ++first) {
                  Button button = (Button)this.items.get(first);
                  boolean selected = false;
                  if (this.selectedIndex == first) {
                     selected = true;
                  }

                  // Mode 2 centres the text, mode 1 aligns it to the right edge, and modes 0, 3
                  // and 4 align it to the left.
                  if (this.layoutMode == 2) {
                     button.drawTextAt(graphics, this.left + this.width / 2, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 2, selected);
                  } else if (this.layoutMode != 0 && this.layoutMode != 3) {
                     if (this.layoutMode == 1) {
                        button.drawTextAt(graphics, this.left + this.width - 6, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 1, selected);
                     } else if (this.layoutMode == 4) {
                        button.drawTextAt(graphics, this.left + 12, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 0, selected);
                     }
                  } else {
                     button.drawTextAt(graphics, this.left + 12, this.top + 6 + this.itemHeight / 4 + first * this.itemHeight, 0, selected);
                  }
               }

               // Clip and transform are restored before the soft keys, so those are drawn
               // unscrolled.
               Graphics.popClip();
               Graphics.popTransform();
               GameState2.resetGraphics(graphics);
               this.drawSoftKeys(graphics);
            }
         }
      }

   }

   /**
    * Hides the menu only when it is the current screen, but it always clears the pending click and
    * release and marks input consumed, so the closing press is not handled again.
    */
   public final void close() {
      if (this == GameState2.currentScreen) {
         this.visible = false;
      }

      GameState2.pointerClicked = false;
      GameState2.pointerReleased = false;
      GameState2.inputConsumed = true;
   }

   public void tick() {
      // The offset changes by height each tick, and flingState returns to 0 when width or 0 is
      // reached; the shrinking direction then closes the menu.
      if (this.flingState > 0) {
         ++this.flingState;
         if (this.flingOffset < this.width) {
            this.flingOffset += this.height;
            if (this.flingOffset >= this.width) {
               this.flingOffset = this.width;
               this.flingState = (byte)0;
            }
         }
      } else if (this.flingState < 0) {
         --this.flingState;
         if (this.flingOffset > 0) {
            this.flingOffset -= this.height;
            if (this.flingOffset <= 0) {
               this.flingOffset = 0;
               this.flingState = (byte)0;
               this.close();
            }
         }
      }

      if (styleChanged) {
         // Fling motion stops at either bound; only an in-range step copies scrollPos into
         // targetScroll. Below 100 in either direction the speed is dropped to zero.
         if (this.velocity != 0 && !this.dragging) {
            this.scrollPos += this.velocity / 100;
            if (this.scrollPos < 0) {
               this.scrollPos = 0;
            } else if (this.scrollPos > this.maxScroll) {
               this.scrollPos = this.maxScroll;
            } else {
               this.targetScroll = this.scrollPos;
            }

            this.velocity = this.velocity * 9 / 10;
            if (this.velocity < 100 && this.velocity > -100) {
               this.velocity = 0;
            }
         }

         // Eases the drawn offset toward the scroll position
         if (this.targetScroll != this.scrollPos && !this.dragging) {
            // Moves about a quarter of the gap per tick, keeping the low four bits as a carry.
            // Example: a 40 px gap gives 160, so the offset moves 10 px and the carry is 0; a 30
            // px gap then gives 120, moving 7 px with a carry of 8.
            this.springDelta = this.scrollPos - this.targetScroll << 2;
            this.springVelocity += this.springDelta;
            this.targetScroll += this.springVelocity >> 4;
            this.springVelocity &= 15;
         }

         // The card animates its text and buttons, while state 2 pushes the scroll offset into its
         // buttons only when the pointer is still and no open or close animation is running.
         if (transitionState == 1) {
            if (this.textArea != null) {
               this.textArea.tick();
            }

            for(int index = 0; index < this.items.size(); ++index) {
               ((Button)this.items.get(index)).tick();
            }
         } else if (transitionState == 2 && !GameState2.pointerMoving && this.flingState == 0) {
            for(int index = 0; index < this.items.size(); ++index) {
               ((Button)this.items.get(index)).applyScroll(this.targetScroll);
            }
         }

         int step;
         if (this.drawTop > this.top) {
            // Halves the remaining gap each tick, stepping at least 1 px. Example: 20 px closes as
            // 10, 5, 2, 1, 1, 1.
            if ((step = this.drawTop - this.top >> 1) <= 0) {
               step = 1;
            }

            this.drawTop -= step;
         }

         if (this.bounceOffset != 0) {
            this.bounceOffset >>= 1;
            if (this.bounceOffset < 0) {
               this.bounceOffset = 0;
            }
         }

         // On the frame the countdown reaches zero, the selected entry is activated, and the menu
         // is hidden or closed unless that entry is locked. Without a valid selection the menu is
         // just hidden or closed.
         if (this.settleFrames > 0) {
            --this.settleFrames;
            if (this.settleFrames == 0) {
               Button button;
               if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                  if (!(button = (Button)this.items.get(this.selectedIndex)).locked) {
                     if (this == GameState2.currentScreen) {
                        this.visible = false;
                     } else {
                        this.close();
                     }
                  }

                  activate(button);
                  this.cooldown = 5;
                  // Input is cleared so the tap that made the pick does not reach the next screen.
                  GameState2.clearKeys();
                  GameState2.clearKeyStates();
                  GameState2.inputConsumed = true;
                  GameState2.pointerClicked = false;
               } else if (this == GameState2.currentScreen) {
                  this.visible = false;
               } else {
                  this.close();
               }
            }
         }

         super.handlePointerInput();
      }

   }

   /**
    * Only a button without an item is dispatched, to its action's onPointerPressed with its kind
    * and subtype. Every non-null button clears the pending click and plays a click sound.
    */
   private static void activate(Button button) {
      if (button != null) {
         if (button.item == null) {
            if (button.action != null) {
               button.action.onPointerPressed(button.kind, button.subtype);
            } else {
               BaseScreen screen = GameState2.mainScreen;
            }
         }

         GameState2.pointerClicked = false;
         float speed = SoundPlayer.speedScale;
         SoundPlayer.playClick();
      }
   }

   /**
    * Switches on updating and drawing for every instance.
    */
   public static void cinitclone() {
      active = true;
      styleChanged = true;
   }

   /**
    * Switches off updating and drawing for every instance and returns the shared mode to the list
    * state.
    */
   public static void clears() {
      active = false;
      styleChanged = false;
      transitionState = 0;
   }
}
