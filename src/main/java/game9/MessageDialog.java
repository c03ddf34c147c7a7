/*
 * Runs a two-actor matching dialog drawn over its parent screen, with the session's actor on the
 * left and an opponent slot on the right. setState switches between numbered states; each call
 * rebuilds the option buttons, message lines, ready flags, slide speed and countdown. onUpdate
 * then animates slideOffset and ticks secondsLeft, and paint reads that shared state each frame.
 * Key and pointer input activate an option, and the option's action code comes back through
 * onPointerPress, which sends a one-byte command through Network.
 */
package game9;

/**
 * Dialog showing the player's actor beside a second actor slot, with status lines,
 * an optional countdown and response buttons.
 */
public final class MessageDialog extends Screen {
   /**
    * When null, paint draws the empty-slot image instead of a second actor, but only while the
    * slide is moving or fully open.
    */
   public Actor opponent;
   private String[] lines;
   private MapActor yesOption;
   private MapActor noOption;
   private MapActor retryOption;
   private MapActor waitOption;
   /**
    * Holds the option buttons for the current state. setState rebuilds it, and paint, handleKeys
    * and handlePointer all walk it.
    */
   private ObjectList options = new ObjectList();
   private int width = 180;
   private int height = 190;
   private int x;
   private int y;
   private int actorRowY;
   /**
    * Index into options, reset to 0 by setState and bounded in handleKeys; an empty list leaves it
    * unusable, hence the size check before activation.
    */
   private int selectedIndex;
   /**
    * Pixel distance each actor sits from the centre line, kept between 0 and width / 4 (45 for
    * width 180).
    */
   private int slideOffset;
   public boolean leftReady = false;
   public boolean rightReady = false;
   private boolean animating = false;
   private long lastTick = 0L;
   private short secondsLeft = 0;
   public short count;
   /**
    * Positive values open the slide towards width / 4, negative values close it to 0, and onUpdate
    * sets it to zero once a limit is reached.
    */
   private int slideSpeed;
   /**
    * Static reference used by state 0 to return to the world screen; clearInstance nulls it, and
    * state 0 then skips that step.
    */
   public static MessageDialog instance;

   /**
    * Centres the panel on the canvas, so x = centerX - 90 with the default width, and puts the
    * actor row 78 pixels below the top. Each button gets action code 0 to 3, which onPointerPress
    * later receives.
    */
   public MessageDialog() {
      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2 + GameState.fontHeight / 2;
      this.actorRowY = this.y + 78;
      this.yesOption = new MapActor(Strings.yesLabel, 0, this);
      this.noOption = new MapActor(Strings.noLabel, 1, this);
      this.retryOption = new MapActor(Strings.retryLabel, 2, this);
      this.waitOption = new MapActor(Strings.cancelSearchLabel, 3, this);
      // Loads images when any of the three duel images used by paint is missing.
      if (HudPanel.duelEmptyImage == null || HudPanel.duelVsImage == null || HudPanel.duelReadyImage == null) {
         ImageLoader.load();
      }
   }

   public final void resetGrid() {
      GameState.gridW = 2;
      GameState.gridH = 2;
   }

   /**
    * Maps each action code to a command: yes (0) sends 1, no (1) sends 5, retry (2) sends 4, and
    * cancel search (3) sends 2.
    */
   public final void onPointerPress(int action, int itemIndex) {
      switch(action) {
      case 0:
         Network.getInstance().sendCommand((byte)1);
         break;
      case 1:
         Network.getInstance().sendCommand((byte)5);
         // Only the "no" answer also navigates, to the parent's own parent screen, when a parent
         // is set.
         if (this.parent != null) {
            this.parent.showScreen(this.parent.parent);
         }
         break;
      case 2:
         Network.getInstance().sendCommand((byte)4);
         break;
      case 3:
         Network.getInstance().sendCommand((byte)2);
      }

   }

   /**
    * Starts by clearing animating and options, so a state keeps only the options it adds itself.
    * Unhandled values such as 5 leave the dialog with no options.
    */
   public final void setState(byte state) {
      this.animating = false;
      this.options.clear();
      switch(state) {
      // Full reset: the slide stops at 0, the opponent is removed, and the message shows the
      // attempt count from count.
      case 0:
         this.slideSpeed = 0;
         this.slideOffset = 0;
         this.secondsLeft = 0;
         this.leftReady = false;
         this.rightReady = false;
         this.opponent = null;
         this.options.add(this.yesOption);
         this.options.add(this.noOption);
         this.setMessage(Strings.attemptPrefix + " " + this.count + Strings.attemptSuffix);
         if (instance != null) {
            instance.showScreen(GameState.worldScreen);
         }
         break;
      // Waiting state: the slide opens at 5 pixels per update and the message gets animated dots.
      case 1:
         this.animating = true;
         this.leftReady = false;
         this.rightReady = false;
         this.slideSpeed = 5;
         this.setMessage(Strings.waitingText);
         this.options.add(this.waitOption);
         break;
      case 2:
         this.leftReady = false;
         this.rightReady = false;
         this.slideSpeed = -5;
         this.setMessage(Strings.opponentLeftText);
         this.options.add(this.yesOption);
         this.options.add(this.noOption);
         this.secondsLeft = 0;
         break;
      // Starts a 30-second countdown measured from the current frame time; onUpdate decrements it
      // and paint appends it to the last line.
      case 3:
         this.lastTick = GameState.nowMillis;
         this.secondsLeft = 30;
         this.setMessage(Strings.opponentFoundText);
         this.options.add(this.retryOption);
         this.options.add(this.noOption);
         break;
      // Reads the ready flags the caller set beforehand. If neither is set, the message is not
      // replaced and no options are added.
      case 4:
         if (this.leftReady && this.rightReady) {
            this.secondsLeft = 0;
            this.setMessage(Strings.bothReadyText);
         } else if (this.leftReady) {
            this.secondsLeft = 0;
            this.setMessage(Strings.leftReadyText);
         } else if (this.rightReady) {
            this.options.add(this.retryOption);
            this.options.add(this.noOption);
            this.setMessage(Strings.rightReadyText);
         }
         break;
      default:
         break;
      // Like state 2 but it also drops the opponent and keeps the previous message lines.
      case 6:
         this.leftReady = false;
         this.rightReady = false;
         this.opponent = null;
         this.slideSpeed = -5;
         this.options.add(this.yesOption);
         this.options.add(this.noOption);
         this.secondsLeft = 0;
      }

      // Only one or two options get positions. With none, confirmButton and optionButton keep their
      // earlier values.
      this.selectedIndex = 0;
      MapActor option;
      // A single option is centred horizontally at the bottom edge of the panel.
      if (this.options.size() == 1) {
         option = (MapActor)this.options.get(0);
         option.setPosition(GameCanvas.centerX, this.y + this.height - MapActor.defaultBoxHeight, (AnimatedSprite)null, option.text);
         if (!GameState.touchMode) {
            option.hovered = true;
         }

         this.confirmButton = option;
      }

      // Two options sit half a default box width to each side of centre. The left one becomes the
      // confirm button and gets the keypad hover; the right one becomes optionButton.
      if (this.options.size() == 2) {
         option = (MapActor)this.options.get(0);
         option.setPosition(GameCanvas.centerX - MapActor.defaultBoxWidth / 2, this.y + this.height - MapActor.defaultBoxHeight, (AnimatedSprite)null, option.text);
         if (!GameState.touchMode) {
            option.hovered = true;
         }

         this.confirmButton = option;
         option = (MapActor)this.options.get(1);
         option.setPosition(GameCanvas.centerX + MapActor.defaultBoxWidth / 2, this.y + this.height - MapActor.defaultBoxHeight, (AnimatedSprite)null, option.text);
         if (!GameState.touchMode) {
            option.hovered = false;
         }

         this.optionButton = option;
      }

   }

   public final void setMessage(String message) {
      // Wraps to width - 10 (170 pixels) so lines fit inside the panel; paint draws every wrapped
      // line.
      this.lines = Fonts.defaultFont.wrap(message, this.width - 10);
   }

   /**
    * Paints the parent first so the dialog overlays it. Each actor is offset by slideOffset from
    * the centre, with its name drawn 60 pixels above the row.
    */
   public final void paint(ScreenGraphics g) {
      if (this.parent != null) {
         this.parent.paint(g);
      }

      GameState.resetClip(g);
      HudPanel.drawFramedPanel(g, this.x - 12, this.y - 20, this.width + 24, this.height + 25, 2);
      WorldScreen.session.drawAt(g, this.x + this.width / 2 - this.slideOffset, this.actorRowY, true);
      Fonts.defaultFont.drawString(g, WorldScreen.session.name, this.x + this.width / 2 - this.slideOffset, this.actorRowY - 60, 2);
      if (this.opponent != null) {
         this.opponent.drawAt(g, this.x + this.width / 2 + this.slideOffset, this.actorRowY, true);
         Fonts.defaultFont.drawString(g, this.opponent.name, this.x + this.width / 2 + this.slideOffset, this.actorRowY - 60, 2);
      } else if (this.slideOffset == this.width / 4 || this.slideSpeed != 0) {
         g.drawImage(HudPanel.duelEmptyImage, this.x + this.width / 2 + this.slideOffset, this.actorRowY + 2, 33);
      }

      // With a step of 5, the VS image appears from offset 15 onward, once the actors have moved
      // apart.
      if (this.slideOffset > 12) {
         g.drawImage(HudPanel.duelVsImage, this.x + this.width / 2, this.actorRowY - 24, 3);
      }

      // Ready markers sit 20 pixels further out than their actor, on that actor's outer side.
      if (this.leftReady) {
         g.drawImage(HudPanel.duelReadyImage, this.x + this.width / 2 - this.slideOffset - 20, this.actorRowY, 33);
      }

      if (this.rightReady) {
         // A missing image triggers a load, and the marker is skipped for this frame.
         if (HudPanel.duelReadyImage == null) {
            ImageLoader.load();
         } else {
            g.drawImage(HudPanel.duelReadyImage, this.x + this.width / 2 + this.slideOffset + 20, this.actorRowY, 33);
         }
      }

      // Text starts half a line below the actor row: the level, then HP as vitals[0]/vitals[1],
      // then the wrapped message.
      int scrollY = this.actorRowY + GameState.lineHeight / 2;
      Fonts.defaultFont.drawString(g, Strings.levelLabel + WorldScreen.session.level, this.x + 10, scrollY, 0);
      scrollY += GameState.lineHeight;
      Fonts.defaultFont.drawString(g, Strings.hpLabel + WorldScreen.session.vitals[0] + "/" + WorldScreen.session.vitals[1], this.x + 10, scrollY, 0);
      scrollY += GameState.lineHeight;
      if (this.lines != null) {
         for(int i = 0; i < this.lines.length; ++i) {
            String line = this.lines[i];
            // Frames whose frameCount % 20 is 15 to 19 get no dots; for example, frame 37 gives 17
            // and shows the bare text.
            if (this.animating) {
               // cycling "." / ".." / "..." while waiting
               if (GameState.frameCount % 20 < 5) {
                  line = line + ".";
               } else if (GameState.frameCount % 20 < 10) {
                  line = line + "..";
               } else if (GameState.frameCount % 20 < 15) {
                  line = line + "...";
               }
            }

            // The countdown goes only on the last wrapped line, for example "... 27s.".
            if (this.secondsLeft > 0 && i == this.lines.length - 1) {
               line = line + " " + this.secondsLeft + "s.";
            }

            Fonts.defaultFont.drawString(g, line, this.x + this.width / 2, scrollY, 2);
            scrollY += GameState.lineHeight;
         }
      }

      Camera.drawPanel(g, GameCanvas.centerX - Camera.statBarWidth / 2 + 0, 0 + WorldScreen.scrollOffset, false, 1);

      // Reuses scrollY as the loop index, since text drawing is finished.
      for(scrollY = 0; scrollY < this.options.size(); ++scrollY) {
         MapActor option;
         (option = (MapActor)this.options.get(scrollY)).paint(g, option.posX, option.posY);
      }

   }

   /**
    * Updates the parent first so the screen behind keeps running. Both slide branches snap to the
    * exact limit, so slideOffset never ends past 0 or width / 4.
    */
   public final void onUpdate() {
      if (this.parent != null) {
         this.parent.onUpdate();
      }

      if (this.slideSpeed > 0) {
         if (this.slideOffset < this.width / 4) {
            this.slideOffset += this.slideSpeed;
         } else {
            this.slideSpeed = 0;
            this.slideOffset = this.width / 4;
         }
      } else if (this.slideSpeed < 0) {
         if (this.slideOffset > 0) {
            this.slideOffset += this.slideSpeed;
         } else {
            this.slideSpeed = 0;
            this.slideOffset = 0;
         }
      }

      // Adds 1000 to lastTick rather than setting it to now, so the countdown does not drift. If
      // lastTick is 0 and now is 2500, two updates give 29 then 28 and leave lastTick at 2000. At
      // exactly 1000 ms, no tick happens.
      if (this.secondsLeft > 0 && GameState.nowMillis - this.lastTick > 1000L) {
         --this.secondsLeft;
         this.lastTick += 1000L;
      }

   }

   public final void handleKeys() {
      int optionCount = this.options.size();
      int original;
      if (!GameState.touchMode && optionCount > 0) {
         original = this.selectedIndex;
         // Key 0 moves the selection back and key 2 moves it forward, and each key is consumed so
         // it acts once.
         if (GameState.isKeyPressed(0)) {
            --this.selectedIndex;
            GameState.consumeKey(0);
         } else if (GameState.isKeyPressed(2)) {
            ++this.selectedIndex;
            GameState.consumeKey(2);
         }

         // Bounds the selection with HudPanel.clamp against optionCount - 1 before it is used as
         // an index.
         this.selectedIndex = HudPanel.clamp(this.selectedIndex, optionCount - 1, false);
         // Hover flags are rewritten only when the selection changed and in keypad mode, so
         // exactly the selected option shows hovered.
         if (original != this.selectedIndex && GameState.isKeypadMode()) {
            for(original = 0; original < optionCount; ++original) {
               MapActor option = (MapActor)this.options.get(original);
               if (original == this.selectedIndex) {
                  option.hovered = true;
               } else {
                  option.hovered = false;
               }
            }
         }
      }

      // Key 5 activates the selected option, whose action code reaches onPointerPress; the size
      // check covers states with no options.
      if (GameState.keyPressed[5] && this.selectedIndex < this.options.size()) {
         ((MapActor)this.options.get(this.selectedIndex)).activate();
         GameState.consumeKey(5);
      }

      this.handleSoftKeys();
   }

   /**
    * Lets each option update its own touch state before the base screen handles the pointer.
    */
   public final void handlePointer() {
      for(int i = 0; i < this.options.size(); ++i) {
         ((MapActor)this.options.get(i)).updateTouch();
      }

      super.handlePointer();
   }

   public static void initStatics() {
   }

   /**
    * After this call, state 0 no longer switches to the world screen.
    */
   public static void clearInstance() {
      instance = null;
   }

   static {
      // Registers the class with Static under id 6 when the class loads, then runs initStatics.
      Static.regClass(6);
      initStatics();
   }
}
