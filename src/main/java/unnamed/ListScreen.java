/*
 * A side menu of shortcuts that slides in from the left edge over the current screen and slides
 * back out to close. handleTouchScroll builds the button list from commandMap, each button with an
 * icon and a label, and shows the shared instance as an overlay. animate then moves slideOffset
 * each frame, and draw renders the column at posX + slideOffset. Picking an entry by tap
 * (handleTouch) or fire key (update2) activates its button, whose command reaches onPointerDown
 * and is passed to a button of GameState2.mainScreen or opens a submenu.
 */
package unnamed;

public final class ListScreen extends ListMenu {
   /**
    * Shared instance, created on first use by layoutPosition and dropped by clears.
    */
   private static ListScreen instance;
   /**
    * Icons indexed by the second number of each commandMap pair.
    */
   public static AnimatedSprite[] icons;
   /**
    * Background tile repeated down the column.
    */
   public static ImageHolder iconCursor;
   /**
    * Source image for the edge pointer, holding two 13-by-24 frames stacked vertically.
    */
   public static ImageHolder iconPointer;
   private ScrollBar2 scroller;
   /**
    * Set by command -1 or by a tap outside the strip; makes animate slide the menu out.
    */
   private boolean closing = false;
   /**
    * Pixels the column moves per frame in either direction.
    */
   private int scrollSpeed = 10;
   /**
    * Horizontal shift of the column: negative while sliding, 0 when fully open.
    */
   private int slideOffset;
   // Pairs of {command, icon index}
   private static int[][] commandMap;
   /**
    * Two colour pairs for the edge lines, one pair per pointer frame.
    */
   private int[] palette = new int[]{-7387904, -1, -1, -5360};

   static {
      Static.regClass(88);
      cinitclone();
   }


   public static ListScreen layoutPosition() {
      return instance == null?(instance = new ListScreen()):instance;
   }

   /**
    * Rebuilds and opens the menu. Keypad devices start with the first entry selected, touch
    * devices with none (-1).
    */
   public final void handleTouchScroll() {
      reset();
      this.closing = false;
      this.backItem = new MenuButton("", -1, this);
      if(GameState2.usesKeypad()) {
         this.selected = 0;
      } else {
         this.selected = -1;
      }

      this.items = new ObjectList();

      int command;
      for(int button = 0; button < commandMap.length; ++button) {
         // Commands 6 and 10 appear only when the player has effects or linked info; every other
         // listed command is always shown, in commandMap order.
         if(commandMap[button][0] <= 5 || commandMap[button][0] == 6 && PlayerUnit.effectList.size() > 0 || commandMap[button][0] == 7 || commandMap[button][0] == 8 || commandMap[button][0] == 9 || commandMap[button][0] == 12 || commandMap[button][0] == 11 || commandMap[button][0] == 10 && WorldScreen.localPlayer.linkedInfo != null || commandMap[button][0] == 13 || commandMap[button][0] == 14 || commandMap[button][0] == 15 || commandMap[button][0] == 16) {


            // Labels come from Strings.commandLabels by command number, falling back to menuLabel
            // when the number is out of range.
            MenuButton button1 = new MenuButton((command = commandMap[button][0]) >= 0 && command < Strings.commandLabels.length?Strings.commandLabels[command]:Strings.menuLabel, commandMap[button][0], this);
            button1.setAnimation(icons[commandMap[button][1]]);
            this.items.addElement(button1);
         }
      }

      this.width = 60;
      // Starting 40 pixels left of its resting place, the column slides in at scrollSpeed: four
      // frames of 10 pixels reach 0.
      this.slideOffset = -40;
      this.itemHeight = 50;
      this.posX = 0;
      // Wide layouts leave a 30-pixel margin, and draw adds a second background column 60 pixels
      // to the left.
      if(GameState2.isWideLayout) {

         this.posX = 30;
      }

      this.posY = 0;
      // The scroll range is the total height of the entries, 50 pixels each, minus the canvas
      // height.
      this.scroller = new ScrollBar2(this.posX, this.posY, this.itemHeight, GameCanvas.height, this.items.size() * this.itemHeight - GameCanvas.height, true);
      this.resetTouchState();
      this.active = true;
      GameState2.showOverlay(layoutPosition());
      // The right soft key sends command -1, which starts the slide-out.
      rightKeyCommand = this.backItem;

   }

   /**
    * Commands 0 and 3 open two-button submenus; the rest activate a mainScreen button, and command
    * 11 first calls prepareMenu.
    */
   public final void onPointerDown(int pointerId, int flags) {
      ObjectList menuObjectList;
      switch(pointerId) {
         case -1:
            this.closing = true;
            return;
         case 0:
            menuObjectList = new ObjectList();
            menuObjectList.addElement(GameState2.mainScreen.shopButton);
            menuObjectList.addElement(GameState2.mainScreen.buyButton);
            GameState2.popupMenu.open(menuObjectList, 2, Strings.shopMenuTitle);
            return;
         case 1:
            GameState2.mainScreen.buyButton.activate();
            return;
         case 2:
            GameState2.mainScreen.sellButton.activate();
            return;
         case 3:
            menuObjectList = new ObjectList();
            menuObjectList.addElement(GameState2.mainScreen.weaponsButton);
            menuObjectList.addElement(GameState2.mainScreen.weaponsBuyButton);
            GameState2.popupMenu.open(menuObjectList, 2, Strings.weaponsMenuTitle);
            return;
         case 4:
            GameState2.mainScreen.weaponsBuyButton.activate();
            return;
         case 5:
            GameState2.mainScreen.activeButton.activate();
            return;
         case 6:
            GameState2.mainScreen.tradeButton.activate();
            return;
         case 7:
            GameState2.mainScreen.achievementButton.activate();
            return;
         case 8:
            GameState2.mainScreen.middleListButton.activate();
            return;
         case 9:
            GameState2.mainScreen.optionsMenuButton.activate();
            return;
         case 10:
            GameState2.mainScreen.soundButton.activate();
            return;
         case 11:
            GameState2.prepareMenu();
            GameState2.mainScreen.soundAltButton.activate();
            return;
         case 12:
            GameState2.mainScreen.worldButton.activate();
            return;
         case 13:
            GameState2.mainScreen.rankingsButton.activate();
            return;
         case 14:
            GameState2.mainScreen.star1Button.activate();
            return;
         case 15:
            GameState2.mainScreen.star2Button.activate();
            return;
         case 16:

         default:
            return;
      }
   }

   public final void draw(Graphics2 graphics) {
      GameState2.resetClip(graphics);
      int slideX = this.posX + this.slideOffset;

      int y;
      // Fills the column with tiles spaced width pixels apart, one more than whole tiles fit, so
      // the bottom edge is covered.
      for(y = 0; y <= GameCanvas.height / this.width; ++y) {
         graphics.drawImage(iconCursor, slideX, y * this.width, 0);
      }

      if(GameState2.isWideLayout) {

         for(y = 0; y <= GameCanvas.height / this.width; ++y) {
            graphics.drawImage(iconCursor, slideX - 60, y * this.width, 0);
         }
      }

      // The pointer uses frame 0 when fully open and frame 1 while sliding; the same value picks
      // the line colours, so frame 1 uses palette[2] and palette[3].
      byte cursorFrame = 0;
      if(this.slideOffset != 0) {
         cursorFrame = 1;
      }

      graphics.drawRegion(iconPointer, 0, cursorFrame * 24, 13, 24, 0, slideX + this.width, GameCanvas.height / 2 - 12, 0);
      graphics.setColor(this.palette[cursorFrame << 1]);
      // Each pair of one-pixel edge lines runs from the top and the bottom toward the pointer at
      // mid-height and stops short of it.
      graphics.fillRect(slideX + this.width + 1, 0, 1, GameCanvas.height / 2 - 12);
      graphics.fillRect(slideX + this.width + 1, GameCanvas.height / 2 + 12, 1, GameCanvas.height / 2 - 12);
      graphics.setColor(this.palette[(cursorFrame << 1) + 1]);
      graphics.fillRect(slideX + this.width, 0, 1, GameCanvas.height / 2 - 11);
      graphics.fillRect(slideX + this.width, GameCanvas.height / 2 + 11, 1, GameCanvas.height / 2 - 11);
      // Only the entries scroll; the background and the edge were drawn before this translation.
      graphics.translate(0, -this.scroller.offset);

      for(y = 0; y < this.items.size(); ++y) {
         MenuButton button = (MenuButton)this.items.elementAt(y);
         byte highlight = 0;
         if(this.selected == y) {
            highlight = 1;
         }

         // Each icon is centred in its 50-pixel row, 5 pixels above the middle, and its label sits
         // 7 pixels below the middle.
         button.drawAnimationFrame(graphics, slideX + this.width / 2, this.posY + this.itemHeight / 2 + y * this.itemHeight - 5, highlight);
         Font.smallFont.drawString(graphics, button.label, slideX + this.width / 2, this.posY + this.itemHeight / 2 + 7 + y * this.itemHeight, 2);
      }

   }

   public final void animate() {
      // Input is handled only while opening or open. During the slide-out the column moves left 10
      // pixels a frame and turns inactive once it passes -width, seven frames after fully open.
      if(!this.closing) {
         if(this.slideOffset < 0) {
            this.slideOffset += this.scrollSpeed;
         }


         this.scroller.update();
         this.handleTouch();
      } else {
         this.slideOffset -= this.scrollSpeed;
         if(this.slideOffset < -this.width) {
            this.active = false;
         }
      }

   }

   public final void handleTouch() {
      if(GameState2.pointerClicked) {
         int index;
         // A tap outside the strip starts the slide-out; a tap on an entry activates it and turns
         // the menu inactive at once, with no slide-out.
         if(!GameState2.isClickInside(this.posX, this.posY, this.itemHeight, GameCanvas.height)) {
            this.closing = true;
         } else if((index = (this.scroller.offset + GameState2.pointerY) / this.itemHeight) >= 0 && index < this.items.size()) {
            ((MenuButton)this.items.elementAt(index)).activate();
            this.active = false;
         }
      }

      this.scroller.handleVerticalTouch();
      super.handleTouch();
   }

   public final void update2() {
      int last = this.selected;
      // Keys 0 and 1 move the selection up and keys 2 and 3 move it down, one step per call; the
      // index then goes through clampIndex with the last index.
      if(!GameState2.isKeyHeld(0) && !GameState2.isKeyHeld(1)) {
         if(GameState2.isKeyHeld(2) || GameState2.isKeyHeld(3)) {
            ++this.selected;
            GameState2.clearKeyHeld(2);
            GameState2.clearKeyHeld(3);
         }
      } else {
         --this.selected;
         GameState2.clearKeyHeld(0);
         GameState2.clearKeyHeld(1);
      }

      this.selected = InterfaceRenderer.clampIndex(this.selected, this.items.size() - 1, false);
      // The fire key activates the selected entry and turns the menu inactive at once.
      if(GameState2.keyPressed[5]) {
         GameState2.clearKeyPressed(5);
         if(this.selected < this.items.size() && this.selected >= 0) {
            ((MenuButton)this.items.elementAt(this.selected)).activate();
            this.active = false;
         }
      }

      if(last != this.selected && GameState2.usesKeypad()) {
         // Keeps the selection near mid-screen: with entry 3, 50-pixel rows and a 320-pixel canvas
         // the target offset is 200 - 160 = 40.
         this.scroller.scrollTo((this.selected + 1) * this.itemHeight - GameCanvas.height / 2);
      }

      handleCommonKeys();
   }

   public static void cinitclone() {
      // The order here is the order of the menu entries.
      commandMap = new int[][]{{16, 10}, {0, 0}, {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5}, {6, 6}, {9, 8}, {11, 11}, {8, 9}};
   }

   /**
    * Releases the static images and the instance, so layoutPosition creates a new menu afterwards;
    * commandMap stays null until cinitclone runs again.
    */
   public static void clears() {
      instance = null;
      icons = null;
      iconCursor = null;
      iconPointer = null;
      commandMap = (int[][])null;
   }
}
