/*
 * Runs a challenge dialog that shows the main screen's actor on the left and the challenger's
 * actor on the right, with wrapped status text, an optional seconds countdown and one or two
 * action buttons. setState takes a state byte, rebuilds the button list and places the buttons.
 * onEnter advances the slide animation and the countdown once per call, and drawButtons renders
 * from the fields those two methods update. Button presses come back through onClick, which turns
 * each button id into a network action byte.
 */
package game10;

public final class ChallengeScreen extends NavScreen {
   private int width;
   private int height;
   /**
    * Top-left corner of the dialog box, centred on the canvas in the constructor.
    */
   private int x;
   private int y;
   /**
    * Baseline for both portraits and their name labels, 78 pixels below the top of the box.
    */
   private int btnY;
   /**
    * Keyboard selection index into menuItems, reset to 0 by setState and clamped against the list
    * size in handleKeyInput.
    */
   private int choice;
   /**
    * Distance each portrait is pushed out from the centre line, moved by dstep per onEnter call
    * between 0 and width / 4 (45 for the 180-pixel box).
    */
   private int doffset;
   /**
    * Per-call change of doffset: 5 slides the portraits apart, -5 slides them together, and 0
    * means the slide is finished.
    */
   private int dstep;
   private String[] messageLines;
   private ActionButton challengeBtn;
   private ActionButton declineBtn;
   private ActionButton acceptBtn;
   private ActionButton leaveBtn;
   private ObjectList menuItems;
   public Actor challengerPet;
   /**
    * Public marker flags set from outside; each draws a marker beside one portrait and together
    * they pick the state 4 message.
    */
   public boolean causedByA;
   public boolean causedByC;
   /**
    * True only after state 1, where it adds the animated dots to the message.
    */
   private boolean autoCast;
   /**
    * Clock value of the last countdown tick; it advances in 1000 ms steps while timer is above
    * zero.
    */
   private long timeStamp;
   private short timer;
   public short opponent;
   /**
    * Shared instance that state 0 reparents to the ready state; clearStatics nulls it.
    */
   public static ChallengeScreen currentMenu;

   public ChallengeScreen() {
      this.width = 180;
      this.height = 190;
      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2 + GameState2.rowHeight / 2;
      this.btnY = this.y + 78;
      this.challengeBtn = new ActionButton(Strings.challengeLabel, 0, this);
      this.declineBtn = new ActionButton(Strings.declineLabel, 1, this);
      this.acceptBtn = new ActionButton(Strings.acceptLabel, 2, this);
      this.leaveBtn = new ActionButton(Strings.withdrawLabel, 3, this);
      this.menuItems = new ObjectList();
      this.causedByA = false;
      this.causedByC = false;
      this.autoCast = false;
      this.timeStamp = 0L;
      this.timer = 0;
      // Loads the three frame images when any is missing, because drawButtons draws them without a
      // null check (except image21 for the right marker).
      if (HudPanel.image22 == null || HudPanel.image20 == null || HudPanel.image21 == null) {
         ImageLoader.ensureLoaded();
      }

   }

   public final void resetCounters() {
      GameState2.counterA = 2;
      GameState2.counterB = 2;
   }

   /**
    * Button ids come from the constructor: challenge 0 sends 1, decline 1 sends 5, accept 2 sends
    * 4, and withdraw 3 sends 2. Decline also reattaches the back screen to its own back screen,
    * which drops one level from the chain.
    */
   public final void onClick(int action, int param) {
      switch(action) {
      case 0:
         Network.getInstance().sendAction((byte)1);
         return;
      case 1:
         Network.getInstance().sendAction((byte)5);
         if (this.backScreen != null) {
            this.backScreen.setParent(this.backScreen.backScreen);
         }

         return;
      case 2:
         Network.getInstance().sendAction((byte)4);
         return;
      case 3:
         Network.getInstance().sendAction((byte)2);
         return;
      default:
      }
   }

   /**
    * Every state first clears the buttons and autoCast, so a state this switch does not handle (5
    * or above 6) ends with no buttons. State 3 starts a 30-second countdown from the current
    * clock. In state 4, when neither flag is set, the list stays empty.
    */
   public final void setState(byte state) {
      this.autoCast = false;
      this.menuItems.clear();
      switch(state) {
      case 0:
         this.doffset = 0;
         this.dstep = 0;
         this.timer = 0;
         this.causedByA = false;
         this.causedByC = false;
         this.challengerPet = null;
         this.menuItems.add(this.challengeBtn);
         this.menuItems.add(this.declineBtn);
         this.setMessage(Strings.opponentPrefix + " " + this.opponent + Strings.opponentSuffix);
         if (currentMenu != null) {
            currentMenu.setParent(GameState2.readyState);
         }
         break;
      case 1:
         this.autoCast = true;
         this.causedByA = false;
         this.causedByC = false;
         this.dstep = 5;
         this.setMessage(Strings.waitingText);
         this.menuItems.add(this.leaveBtn);
         break;
      case 2:
         this.causedByA = false;
         this.causedByC = false;
         this.dstep = -5;
         this.setMessage(Strings.resetText);
         this.menuItems.add(this.challengeBtn);
         this.menuItems.add(this.declineBtn);
         this.timer = 0;
         break;
      case 3:
         this.timeStamp = GameState2.clock;
         this.timer = 30;
         this.setMessage(Strings.countdownText);
         this.menuItems.add(this.acceptBtn);
         this.menuItems.add(this.declineBtn);
         break;
      case 4:
         // The state 4 message depends on which side is marked; only the right-only case offers
         // accept and decline again, and the countdown is cleared only when the left side is
         // marked.
         if (this.causedByA && this.causedByC) {
            this.timer = 0;
            this.setMessage(Strings.bothMarkedText);
         } else if (this.causedByA) {
            this.timer = 0;
            this.setMessage(Strings.leftMarkedText);
         } else if (this.causedByC) {
            this.menuItems.add(this.acceptBtn);
            this.menuItems.add(this.declineBtn);
            this.setMessage(Strings.rightMarkedText);
         }
         break;
      case 6:
         this.causedByA = false;
         this.causedByC = false;
         this.challengerPet = null;
         this.dstep = -5;
         this.menuItems.add(this.challengeBtn);
         this.menuItems.add(this.declineBtn);
         this.timer = 0;
         break;
      default:
         break;
      }

      // One button is centred at the bottom of the box. Two buttons sit half a default box width
      // left and right of centre, and the first is hovered in key mode. With no buttons nothing is
      // placed, and menuButton and actionButton keep their earlier values.
      this.choice = 0;
      ActionButton button;
      if (this.menuItems.size() == 1) {
         (button = (ActionButton)this.menuItems.get(0)).place(GameCanvas.centerX, this.y + this.height - ActionButton.defaultBoxHeight, (Icon)null, button.label);
         if (!GameState2.touchMode) {
            button.hovered = true;
         }

         this.menuButton = button;
      }

      if (this.menuItems.size() == 2) {
         (button = (ActionButton)this.menuItems.get(0)).place(GameCanvas.centerX - ActionButton.defaultBoxWidth / 2, this.y + this.height - ActionButton.defaultBoxHeight, (Icon)null, button.label);
         if (!GameState2.touchMode) {
            button.hovered = true;
         }

         this.menuButton = button;
         (button = (ActionButton)this.menuItems.get(1)).place(GameCanvas.centerX + ActionButton.defaultBoxWidth / 2, this.y + this.height - ActionButton.defaultBoxHeight, (Icon)null, button.label);
         if (!GameState2.touchMode) {
            button.hovered = false;
         }

         this.actionButton = button;
      }

   }

   /**
    * Wraps to 10 pixels less than the box width (170 pixels) so the centred lines stay inside the
    * frame.
    */
   public final void setMessage(String text) {
      this.messageLines = Fonts.main.wrap(text, this.width - 10);
   }

   /**
    * Draws the screen behind this one first, then the background overlay over it, so the dialog
    * appears on top of a covered parent.
    */
   public final void drawButtons(ScreenGraphics g) {
      if (this.backScreen != null) {
         this.backScreen.drawButtons(g);
      }

      GameState2.drawBackground(g);

      HudPanel.drawLargeFrame(g, this.x - 12, this.y - 20, this.width + 24, this.height + 25, 2);
      WorldScreen.mainScreen.drawAt(g, this.x + this.width / 2 - this.doffset, this.btnY, true);
      Fonts.main.drawText(g, WorldScreen.mainScreen.shakeSpan, this.x + this.width / 2 - this.doffset, this.btnY - 60, 2);
      if (this.challengerPet != null) {
         this.challengerPet.drawAt(g, this.x + this.width / 2 + this.doffset, this.btnY, true);
         Fonts.main.drawText(g, this.challengerPet.shakeSpan, this.x + this.width / 2 + this.doffset, this.btnY - 60, 2);
      } else if (this.doffset == this.width / 4 || this.dstep != 0) {
         g.drawImage(HudPanel.image22, this.x + this.width / 2 + this.doffset, this.btnY + 2, 33);
      }

      // The centre image appears only after the portraits are more than 12 pixels apart, which
      // keeps it from overlapping them.
      if (this.doffset > 12) {
         g.drawImage(HudPanel.image20, this.x + this.width / 2, this.btnY - 24, 3);
      }

      if (this.causedByA) {
         // Markers sit 20 pixels outside the portrait on each side.
         g.drawImage(HudPanel.image21, this.x + this.width / 2 - this.doffset - 20, this.btnY, 33);
      }

      if (this.causedByC) {
         if (HudPanel.image21 == null) {
            ImageLoader.ensureLoaded();
         } else {
            g.drawImage(HudPanel.image21, this.x + this.width / 2 + this.doffset + 20, this.btnY, 33);
         }
      }

      // Two stat lines for the main screen actor come first, and the message lines follow one line
      // height apart.
      int lineY = this.btnY + GameState2.lineHeight / 2;
      Fonts.main.drawText(g, Strings.winsLabel + WorldScreen.mainScreen.wins, this.x + 10, lineY, 0);
      lineY += GameState2.lineHeight;
      Fonts.main.drawText(g, Strings.hpLabel + WorldScreen.mainScreen.hp[0] + "/" + WorldScreen.mainScreen.hp[1], this.x + 10, lineY, 0);
      lineY += GameState2.lineHeight;
      String line;
      int i;
      if (this.messageLines != null) {
         for(i = 0; i < this.messageLines.length; ++i) {
            line = this.messageLines[i];
            // animated trailing dots while waiting
            if (this.autoCast) {
               // The cycle is 20 frames: 0–4 add one dot, 5–9 add two, 10–14 add three, and 15–19
               // add none, so the dots blink.
               if (GameState2.frameCount % 20 < 5) {
                  line = line + ".";
               } else if (GameState2.frameCount % 20 < 10) {
                  line = line + "..";
               } else if (GameState2.frameCount % 20 < 15) {
                  line = line + "...";
               }
            }

            // The remaining seconds go only on the last wrapped line, for example "... 30s." right
            // after state 3.
            if (this.timer > 0 && i == this.messageLines.length - 1) {
               line = line + " " + this.timer + "s.";
            }

            Fonts.main.drawText(g, line, this.x + this.width / 2, lineY, 2);
            lineY += GameState2.lineHeight;
         }
      }

      BattleScreen.drawNoticeBar(g, GameCanvas.centerX - BattleScreen.noticeWidth / 2, 0 + WorldScreen.topOffset, false, 1);

      // Buttons are drawn last so they sit over the text and portraits.
      for(i = 0; i < this.menuItems.size(); ++i) {
         ActionButton button;
         (button = (ActionButton)this.menuItems.get(i)).renderSelf(g, button.posX, button.posY);
      }

   }

   public final void onEnter() {
      if (this.backScreen != null) {
         this.backScreen.onEnter();
      }

      // slide the portraits apart or back together
      if (this.dstep > 0) {
         if (this.doffset < this.width / 4) {
            this.doffset += this.dstep;
         } else {
            this.dstep = 0;
            this.doffset = this.width / 4;
         }
      } else if (this.dstep < 0) {
         if (this.doffset > 0) {
            this.doffset += this.dstep;
         } else {
            this.doffset = 0;
            this.dstep = 0;
         }
      }

      // count the timer down once per second
      if (this.timer > 0 && GameState2.clock - this.timeStamp > 1000L) {
         --this.timer;
         this.timeStamp += 1000L;
      }

   }

   /**
    * Keys 0 and 2 move the selection. Hover flags are rewritten only when the index actually
    * changed, so pointer hover is left alone otherwise. Key 5 activates the selected button only
    * while the index is inside the current list.
    */
   public final void handleKeyInput() {
      int count = this.menuItems.size();
      int index;
      if (!GameState2.touchMode && count > 0) {
         index = this.choice;
         if (GameState2.isPressed(0)) {
            --this.choice;
            GameState2.consumeKey(0);
         } else if (GameState2.isPressed(2)) {
            ++this.choice;
            GameState2.consumeKey(2);
         }

         this.choice = HudPanel.clampIndex(this.choice, count - 1, false);
         if (index != this.choice && GameState2.inputChanged()) {
            for(index = 0; index < count; ++index) {
               ActionButton button;
               (button = (ActionButton)this.menuItems.get(index)).hovered = index == this.choice;
            }
         }
      }

      if (GameState2.keyDown[5] && this.choice < this.menuItems.size()) {
         ((ActionButton)this.menuItems.get(this.choice)).activate();
         GameState2.clearKey(5);
      }

      this.handleKeyButtons();
   }

   /**
    * Each visible button checks for a click before the base class handles the rest of the pointer
    * input.
    */
   public final void handlePointerInput() {
      for(int i = 0; i < this.menuItems.size(); ++i) {
         ((ActionButton)this.menuItems.get(i)).checkClick();
      }

      super.handlePointerInput();
   }

   public static void initStatics() {
   }

   public static void clearStatics() {
      currentMenu = null;
   }

   static {
      // Registers this class under id 6 as soon as it is loaded, then runs the empty static init.
      Static.regClass(6);
      initStatics();
   }
}
