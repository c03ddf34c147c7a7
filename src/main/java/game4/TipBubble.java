/*
 * Builds, animates and advances the tutorial hints shown over play and in the menu, taking their
 * text from Strings.tutorialTexts. The constructor picks a text, an anchor point and an optional
 * hand pointer from kind and variant. Many branches also record a step in PlayScene.lastCommand
 * and save it with ProgressStore. It then turns the anchor into a top-left drawing corner for the
 * text panel. reset handles confirm keys or taps and steps the hand animation, and renderHudFrame
 * draws the card, text and hand. confirm opens the next hint through PlayScene.showTip and flags
 * the current one dismissed; the static handleBack reopens a hint from the saved step, and
 * dismissKind removes every hint of one kind from PlayScene.tips.
 */
package game4;

public final class TipBubble extends HudRenderer {
   /**
    * Anchor point of the bubble; which corner or centre of the card lands here depends on anchor.
    */
   private int posX;
   private int posY;
   /**
    * Width in pixels used both to wrap the text and to size the card; 100 unless a case raises it
    * to 140.
    */
   private int wrapWidth;
   /**
    * Wrapped line count times GameState.lineHeight, e.g. 3 lines at 12 gives 36; stays 0 when no
    * text is set.
    */
   private int textHeight;
   /**
    * kind selects the hint and its confirm and back chain; variant picks the step within that
    * kind.
    */
   private int kind;
   private int variant;
   /**
    * Top-left corner of the card, derived from posX, posY and anchor at the end of the
    * constructor; the text panel is inset 3 pixels from it.
    */
   private int drawX;
   private int drawY;
   /**
    * One of 0, 1, 2, 3, 33 or -1; any other value leaves drawX and drawY at 0.
    */
   private int anchor;
   private String text;
   private String[] lines;
   /**
    * The constructor sets active; dismissed is set once the hint is finished or when it only opens
    * a dialog; highlighted marks a kind 8 hint that found a target actor.
    */
   public boolean active;
   public boolean dismissed;
   public boolean highlighted;
   private UiButton action;
   private Fonts font;
   /**
    * Animated hand sprite; null when the hint shows no pointer.
    */
   private Mover pointer;
   private TextPanel textPanel = new TextPanel();

   /**
    * Chooses text, anchor point, wrap width and pointer for the given kind and variant, then
    * derives the drawing corner and hands the text to the text panel. Most play-screen kinds store
    * their own number in PlayScene.lastCommand and save it so handleBack can reopen the step, but
    * kinds 8, 9 and 16 store 9, 10 and 17 instead.
    */
   public TipBubble(int kind, int variant) {
      this.kind = kind;
      this.variant = variant;
      this.active = true;
      this.wrapWidth = 100;
      this.font = Fonts.regular;
      switch(kind) {
      // Kinds 0 and 18 show only a dialog with buttons built on this bubble and set no bubble
      // text, so they are flagged dismissed at once.
      case 0:
         this.action = new UiButton(Strings.confirmLabel, 2, this);
         GameState.showDialog(Strings.tutorialTexts[0], this.action, false);
         this.dismissed = true;
         break;
      case 1:
         this.text = Strings.tutorialTexts[2];
         this.posX = 100;
         this.posY = 5;
         this.anchor = 0;
         this.showPointer(this.posX, this.posY + 20, 0);
         PlayScene.lastCommand = kind;
         ProgressStore.save();
         break;
      case 2:
         if(this.variant == 0) {
            this.text = Strings.tutorialTexts[3];
         } else if(this.variant == 1) {
            if(GameState.touchMode) {
               this.text = Strings.tutorialTexts[5];
            } else {
               this.text = Strings.tutorialTexts[4];
            }
         }

         // Wrapping happens here, ahead of the shared wrap below, because the pointer position
         // needs textHeight; e.g. 2 lines of height 14 put the touch-branch pointer 28 pixels
         // below posY.
         this.lines = this.font.wrap(this.text, this.wrapWidth);
         this.textHeight = this.lines.length * GameState.lineHeight;
         // Touch screens outside layout mode 1 hang the card left of HUD button 1 (anchor 1);
         // otherwise the card is centred with its bottom edge 30 pixels above button 2.
         if(GameState.touchMode && Hud.layoutMode != 1) {
            this.posX = Hud.buttonPositions[1][0];
            this.posY = Hud.buttonPositions[1][1] - 30;
            this.anchor = 1;
            this.showPointer(this.posX, this.posY + this.textHeight, 5);
         } else {
            this.posX = Hud.buttonPositions[2][0];
            this.posY = Hud.buttonPositions[2][1] - 30;
            this.anchor = 33;
            this.showPointer(this.posX, this.posY, 5);
         }

         PlayScene.lastCommand = this.kind;
         ProgressStore.save();
         break;
      case 3:
         if(GameState.touchMode) {
            if(Hud.layoutMode == 1) {
               this.text = Strings.tutorialTexts[8];
               this.posX = GameCanvas.centerX;
               this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
               this.anchor = 33;
            } else {
               this.text = Strings.tutorialTexts[7];
               this.posX = Hud.x + 15;
               this.posY = Hud.y - 45;
               this.anchor = 0;
               // Wrapped early for the same reason as in kind 2: the pointer goes just below the
               // text.
               this.lines = this.font.wrap(this.text, this.wrapWidth);
               this.textHeight = this.lines.length * GameState.lineHeight;
               this.showPointer(this.posX, this.posY + this.textHeight, 3);
            }
         } else {
            this.text = Strings.tutorialTexts[6];
            this.posX = GameCanvas.centerX;
            this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
            this.anchor = 33;
         }

         PlayScene.lastCommand = this.kind;
         ProgressStore.save();
         break;
      case 4:
         if(GameState.touchMode) {
            if(Hud.layoutMode == 1) {
               this.text = Strings.tutorialTexts[8];
               this.posX = GameCanvas.centerX;
               this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
               this.anchor = 33;
            } else {
               this.text = Strings.tutorialTexts[10];
               this.posX = Hud.iconPositions[3][0] - 15;
               this.posY = Hud.iconPositions[3][1];
               this.anchor = 1;
               this.showPointer(this.posX, this.posY + 20, 1);
            }
         } else {
            this.text = Strings.tutorialTexts[9];
            this.posX = GameCanvas.centerX;
            this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
            this.anchor = 33;
         }

         PlayScene.lastCommand = kind;
         ProgressStore.save();
         break;
      case 5:
         if(GameState.touchMode) {
            this.text = Strings.tutorialTexts[18];
            this.posX = Hud.iconPositions[2][0] - 15;
            this.posY = Hud.iconPositions[2][1] + 20;
            this.anchor = -1;
            this.showPointer(this.posX, this.posY - 5, 1);
         } else {
            this.text = Strings.tutorialTexts[17];
            this.posX = GameCanvas.centerX;
            this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
            this.anchor = 33;
         }

         PlayScene.lastCommand = kind;
         ProgressStore.save();
         break;
      case 6:
         if(GameState.touchMode) {
            this.text = Strings.tutorialTexts[13];
            this.posX = Hud.iconPositions[1][0] + 35;
            this.posY = Hud.iconPositions[1][1];
            this.anchor = 0;
            this.showPointer(this.posX, this.posY + 15, 0);
         } else {
            this.text = Strings.tutorialTexts[12];
            this.posX = GameCanvas.centerX;
            this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
            this.anchor = 33;
         }

         PlayScene.lastCommand = kind;
         ProgressStore.save();
         break;
      case 7:
         if(GameState.touchMode) {
            this.text = Strings.tutorialTexts[15];
            this.posX = Hud.markerX + 35;
            this.posY = Hud.markerY;
            this.anchor = 0;
            this.showPointer(this.posX, this.posY + 15, 0);
         } else {
            this.text = Strings.tutorialTexts[14];
            this.posX = Hud.markerX + 35;
            this.posY = Hud.markerY;
            this.anchor = 0;
            this.showPointer(this.posX, this.posY + 15, 0);
         }

         PlayScene.lastCommand = kind;
         ProgressStore.save();
         break;
      case 8:
         if(GameState.touchMode) {
            this.text = Strings.tutorialTexts[20];
         } else {
            this.text = Strings.tutorialTexts[19];
         }

         // The kind parameter is reused as the loop index; this.kind was already stored, so the
         // field is unaffected.
         kind = 0;

         // point at the first actor of type 3, 4 or 7
         while(true) {
            // If no actor is of type 3, 4 or 7, posX, posY and anchor keep their zero defaults, so
            // the card sits at the top-left corner with no pointer and highlighted stays false.
            if(kind < PlayScene.actors.size()) {
               Actor actor;
               if((actor = (Actor)PlayScene.actors.get(kind)).type == 3 || actor.type == 4 || actor.type == 7) {
                  this.posX = actor.screenX;
                  this.posY = actor.screenY - 40;
                  this.anchor = 33;
                  this.showPointer(this.posX, this.posY, 3);
                  this.highlighted = true;
                  break;
               }

               ++kind;
               continue;
            }
            break;
         }

         // Stores 9 rather than 8, so handleBack reopens the next step, kind 9.
         PlayScene.lastCommand = 9;
         ProgressStore.save();
         break;
      case 9:
         if(GameState.touchMode) {
            this.text = Strings.tutorialTexts[22];
            this.posX = 100;
            this.posY = 5;
            this.anchor = 0;
            this.showPointer(this.posX, this.posY + 20, 0);
         } else {
            this.text = Strings.tutorialTexts[21];
            this.posX = 20;
            this.posY = GameCanvas.screenHeight - 30;
            this.anchor = 2;
            this.showPointer(this.posX, this.posY, 3);
         }

         PlayScene.lastCommand = 10;
         ProgressStore.save();
         break;
      case 10:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         if(variant == 0) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[23];
            PlayScene.lastCommand = 10;
            ProgressStore.save();
            this.showPointer(MenuPanel.left + 22 + 20, MenuPanel.top + 36, 0);
         } else if(variant == 1) {
            this.text = Strings.tutorialTexts[24];
            // kind and variant are reused as the top-left of the inventory grid, centred in the
            // menu panel and offset 10 pixels; the fields keep the values stored earlier.
            kind = MenuPanel.left + MenuPanel.width / 2 - MenuPanel.cellSize * GridMenu.columns / 2 + 10;
            variant = MenuPanel.top + 32;

            for(int i = 0; i < GameData.inventory.size(); ++i) {
               if(((Item)GameData.inventory.get(i)).category == 4) {
                  // Cell i lies in column i % columns and row i / columns; with 4 columns,
                  // cellSize 24 and i = 5 that is column 1, row 1, so the hand sits at gridX + 24
                  // + 12 + 14 and gridY + 24 + 12. Only the first item of category 4 gets the
                  // pointer; with none, no pointer is shown.
                  this.showPointer(kind + i % GridMenu.columns * MenuPanel.cellSize + MenuPanel.cellSize / 2 + 14, variant + i / GridMenu.columns * MenuPanel.cellSize + MenuPanel.cellSize / 2, 10);
                  break;
               }
            }
         }
         break;
      case 11:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         this.wrapWidth = 140;
         if(variant == 0) {
            // The menu switches to tab 1 only when it is the current screen, so building this hint
            // elsewhere leaves the menu untouched.
            if(GameState.currentScreen == GameState.menuScreen) {
               GameState.menuScreen.selectedTab = 1;
               GameState.menuScreen.refresh();
               GameState.menuScreen.list.reset();
            }

            this.text = Strings.tutorialTexts[25];
            this.showPointer(MenuPanel.left + 22 + 20, MenuPanel.top + 36 + MenuPanel.rowHeight, 0);
         } else if(variant == 1) {
            this.text = Strings.tutorialTexts[26];
            // Reuses the parameters as the position of toolbar slot 1 shifted 20 pixels right; the
            // hand lands 12 pixels further in on both axes.
            kind = ToolbarPanel.slotPositions[1][0] + 20;
            variant = ToolbarPanel.slotPositions[1][1];
            this.showPointer(kind + 12, variant + 12, 10);
         } else if(variant == 2) {
            this.text = Strings.tutorialTexts[27];
         }
         break;
      case 12:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         if(variant == 0) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[36];
            this.showPointer(MenuPanel.left + 22 + 20, MenuPanel.top + 36 + (MenuPanel.rowHeight << 1), 0);
            if(GameState.currentScreen == GameState.menuScreen) {
               GameState.menuScreen.selectedTab = 2;
               GameState.menuScreen.refresh();
               GameState.menuScreen.list.reset();
            }
         } else if(variant == 1) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[37];
            // x lies a quarter of the way across the panel's content width; variant 2 uses three
            // quarters of the same width.
            this.showPointer(MenuPanel.left + MenuPanel.width / 2 - (MenuPanel.width - 70) / 2 + 10 + (MenuPanel.width - 22) / 4, MenuPanel.top + 20, 0);
         } else if(variant == 2) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[38];
            this.showPointer(MenuPanel.left + MenuPanel.width / 2 - (MenuPanel.width - 70) / 2 + 10 + (MenuPanel.width - 22) / 4 * 3, MenuPanel.top + 20, 0);
            if(GameState.currentScreen == GameState.menuScreen) {
               GameState.menuScreen.list.advance();
            }
         } else if(variant == 3) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[39];
         }
         break;
      case 13:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         this.wrapWidth = 140;
         this.text = Strings.tutorialTexts[32];
         break;
      case 14:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         if(variant == 0) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[28];
            PlayScene.lastCommand = 14;
            ProgressStore.save();
         } else if(variant == 1) {
            this.text = Strings.tutorialTexts[29];
            this.posX = 100;
            this.posY = 5;
            this.anchor = 0;
            this.showPointer(this.posX, this.posY + 20, 0);
         } else if(variant == 2) {
            this.text = Strings.tutorialTexts[30];
            this.showPointer(MenuPanel.left + 22 + 20, MenuPanel.top + 36 + (MenuPanel.rowHeight << 2), 0);
         } else if(variant == 3) {
            this.text = Strings.tutorialTexts[31];
         }
         break;
      case 15:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         if(variant == 0) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[33];
            this.showPointer(MenuPanel.left + 22 + 20, MenuPanel.top + 36 + MenuPanel.rowHeight * 3, 0);
            if(GameState.currentScreen == GameState.menuScreen) {
               GameState.menuScreen.selectedTab = 3;
               GameState.menuScreen.refresh();
               GameState.menuScreen.list.reset();
            }
         } else if(variant == 1) {
            this.wrapWidth = 140;
            this.text = Strings.tutorialTexts[34];
            this.showPointer(MenuPanel.left + MenuPanel.width / 2 - (MenuPanel.width - 70) / 2 + 10 + 40 + 20, MenuPanel.top + 32 + 24, 0);
         }
         break;
      case 16:
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         // Stores 17 before checking the input mode, so both variants save this step, even the
         // branches that dismiss at once.
         PlayScene.lastCommand = 17;
         ProgressStore.save();
         if(variant == 0) {
            if(!GameState.touchMode) {
               this.wrapWidth = 140;
               this.text = Strings.tutorialTexts[40];
               this.showPointer(MenuPanel.left + 22 + 20, MenuPanel.top + 36 + MenuPanel.rowHeight * 5, 0);
               if(GameState.currentScreen == GameState.menuScreen) {
                  GameState.menuScreen.selectedTab = 5;
                  GameState.menuScreen.refresh();
                  GameState.menuScreen.list.reset();
               }
            } else {
               // On touch screens variant 0 sets no text and no pointer, so renderHudFrame draws
               // nothing and the bubble is flagged dismissed.
               this.dismissed = true;
            }
         } else if(variant == 1) {
            if(GameState.touchMode) {
               this.wrapWidth = 140;
               this.text = Strings.tutorialTexts[41];
               this.anchor = 0;
               this.posX = Hud.iconPositions[4][0] + 35;
               this.posY = Hud.iconPositions[4][1] + 35;
               this.showPointer(this.posX, this.posY, 0);
            } else {
               this.dismissed = true;
            }
         }
         break;
      case 17:
         this.dismissed = true;
         break;
      case 18:
         // Same yes/no dialog as onPointerPressed action 0, opened directly from the constructor.
         ObjectList buttons;
         (buttons = new ObjectList()).add(new UiButton(Strings.yesLabel, 1, 1, this));
         buttons.add(new UiButton(Strings.noLabel, 1, 0, this));
         GameState.showDialog(Strings.tutorialTexts[1], buttons, false);
         this.dismissed = true;
         break;
      case 19:
         this.wrapWidth = 140;
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         this.text = Strings.tutorialTexts[42];
         break;
      case 20:
         this.wrapWidth = 140;
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         this.text = Strings.tutorialTexts[43];
         break;
      case 21:
         this.wrapWidth = 140;
         this.posX = GameCanvas.centerX;
         this.posY = GameCanvas.screenHeight - (GameState.softKeyBarHeight << 1);
         this.anchor = 33;
         this.text = Strings.tutorialTexts[44];
      }

      // Shared wrap for every kind; kinds 0, 17, 18 and branches that set no text keep lines null,
      // which renderHudFrame uses to skip the card.
      if(this.text != null) {
         this.lines = this.font.wrap(this.text, this.wrapWidth);
         this.textHeight = this.lines.length * GameState.lineHeight;
      }

      // the anchor tells which point of the bubble sits at (posX, posY)
      if(this.anchor == 0) {
         // Anchor 0 is top-left, 1 top-right, 2 bottom-left, 33 bottom-centre, 3 centre and -1
         // bottom-right. For example anchor 33 with posX 120, wrapWidth 140, posY 280 and
         // textHeight 45 gives drawX 50 and drawY 235.
         this.drawX = this.posX;
         this.drawY = this.posY;
      } else if(this.anchor == 1) {
         this.drawX = this.posX - this.wrapWidth;
         this.drawY = this.posY;
      } else if(this.anchor == 33) {
         this.drawX = this.posX - this.wrapWidth / 2;
         this.drawY = this.posY - this.textHeight;
      } else if(this.anchor == 3) {
         this.drawX = this.posX - this.wrapWidth / 2;
         this.drawY = this.posY - this.textHeight / 2;
      } else if(this.anchor == -1) {
         this.drawX = this.posX - this.wrapWidth;
         this.drawY = this.posY - this.textHeight;
      } else if(this.anchor == 2) {
         this.drawX = this.posX;
         this.drawY = this.posY - this.textHeight;
      }

      if(this.text != null) {
         this.textPanel.setText(this.text, this.drawX + 3, this.drawY + 3, this.wrapWidth, this.font);
      }

      // Clears pending input so the press that created this bubble does not also confirm it on the
      // next reset.
      GameState.clearInput();
   }

   /**
    * Handles the dialog buttons built on this bubble, then passes the event on to HudRenderer.
    * Action 0 opens the yes/no dialog. Action 1 closes it and, for value 1, records step 2 and
    * opens tip kind 1; any other value records -1, which handleBack ignores. Action 2 closes the
    * dialog, records step 18 and submits a state through NetworkSender.
    */
   public final void onPointerPressed(int actionId, int value) {
      switch(actionId) {
      case 0:
         ObjectList buttons;
         (buttons = new ObjectList()).add(new UiButton(Strings.yesLabel, 1, 1, this));
         buttons.add(new UiButton(Strings.noLabel, 1, 0, this));
         GameState.showDialog(Strings.tutorialTexts[1], buttons, false);
         break;
      case 1:
         GameState.closeDialog();
         if(value == 1) {
            PlayScene.lastCommand = 2;
            PlayScene.showTip(1, 0);
         } else {
            PlayScene.lastCommand = -1;
         }

         ProgressStore.save();
         break;
      case 2:
         GameState.closeDialog();
         PlayScene.lastCommand = 18;
         ProgressStore.save();
         StatefulView view;
         (view = NetworkSender.instance()).initState((byte)-65);
         view.submitState();
      }

      super.onPointerPressed(actionId, value);
   }

   /**
    * Draws the card only when text was wrapped and the hand only when a pointer exists; the card
    * is 3 pixels wider than wrapWidth to fit the text panel's inset.
    */
   public final void renderHudFrame(ScreenGraphics g) {
      if(this.lines != null) {
         drawSelectableCard(g, this.drawX, this.drawY, this.wrapWidth + 3, this.textHeight, (byte)1, 4);
         if(this.textPanel != null) {
            this.textPanel.draw(g, 0);
         }
      }

      if(this.pointer != null) {
         // The hand image is loaded on the first draw that needs it, and that frame returns
         // without drawing the hand; later frames reuse the loaded image.
         if(cornerSprite == null) {
            cornerSprite = TileImage.loadFromResource("/interface/hand.png");
            return;
         }

         // Cuts the 14 by 16 hand from the image and applies the pointer's transform, which
         // showPointer picks from the slide direction.
         g.drawRegion(cornerSprite, 0, 0, 14, 16, this.pointer.transform, this.pointer.x, this.pointer.y, 3);
      }

   }

   /**
    * Takes input only while no dialog, popup or overlay is up, so presses meant for those never
    * advance the hint; then updates the text panel and steps the hand animation.
    */
   public final void reset() {
      if(GameState.activeDialog == null && GameState.activePopup == null && !GameState.overlay.visible) {
         this.handleSoftKeys();
         this.handleTouchButtons();
      }

      if(this.textPanel != null) {
         this.textPanel.update();
      }

      if(this.pointer != null) {
         // After a restart at 0 with velX -5, steps 1 to 9 move by -5, -4, -3, -2, -1 and then 0,
         // ending 15 pixels left; steps 10 to 14 hold still, and step 15 snaps back and restores
         // the velocity. Direction 10 starts at -3 and slides 6 pixels.
         ++this.pointer.steps;
         // the pointer slides for 10 frames, rests, then jumps back to its start
         if(this.pointer.steps < 10) {
            Mover mover;
            (mover = this.pointer).x += this.pointer.velX;
            mover = this.pointer;
            mover.y += this.pointer.velY;
            // Each velocity moves one unit toward zero per move, so the slide slows to a stop.
            if(this.pointer.velX > 0) {
               --this.pointer.velX;
            }

            if(this.pointer.velX < 0) {
               ++this.pointer.velX;
            }

            if(this.pointer.velY > 0) {
               --this.pointer.velY;
            }

            if(this.pointer.velY < 0) {
               ++this.pointer.velY;
            }

         } else if(this.pointer.steps == 15) {
            // targetX and targetY hold the start point recorded in showPointer, so every loop
            // replays from the same spot.
            this.pointer.x = this.pointer.targetX;
            this.pointer.y = this.pointer.targetY;
            this.pointer.velX = this.pointer.initialVelX;
            this.pointer.velY = this.pointer.initialVelY;
            this.pointer.steps = 0;
         }
      }
   }

   /**
    * Kinds 0, 8, 17 and 18 are not listed, so those never confirm from a key; each listed kind
    * falls through into the empty default after the check.
    */
   public final void handleSoftKeys() {
      switch(this.kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 21:
         if(GameState.confirmPressed()) {
            this.confirm();
         }
      default:
      }
   }

   /**
    * Same kind set as handleSoftKeys, reacting to a tap instead of the confirm key.
    */
   public final void handleTouchButtons() {
      switch(this.kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 21:
         if(GameState.tapped) {
            this.confirm();
         }
      default:
      }
   }

   /**
    * While the text panel is not complete, a confirm only clears input, so the bubble stays up.
    * Otherwise each kind opens its next hint through PlayScene.showTip, records a step, or does
    * nothing, and reaching the end of the switch flags this bubble dismissed; branches that return
    * keep it up, except kinds 7 and 9, which dismiss themselves first.
    */
   private void confirm() {
      if(this.textPanel != null && !this.textPanel.isComplete()) {
         GameState.clearInput();
      } else {
         switch(this.kind) {
         case 1:
            PlayScene.showTip(3, 0);
            break;
         case 2:
            // Variant 0 opens variant 1 of the same kind; variant 1 just dismisses; any other
            // variant keeps the bubble.
            if(this.variant == 0) {
               PlayScene.showTip(2, 1);
            } else if(this.variant != 1) {
               return;
            }
            break;
         case 3:
            PlayScene.showTip(2, 0);
            break;
         case 4:
            PlayScene.showTip(5, 0);
            break;
         case 5:
            PlayScene.showTip(6, 0);
            break;
         case 6:
            PlayScene.showTip(7, 0);
            GameState.notifier.show(Strings.noticeTitle, "", Strings.noticeText, (byte)0, false);
            break;
         // Step 8 is later turned into tip kind 8 by handleBack.
         case 7:
            this.dismissed = true;
            PlayScene.lastCommand = 8;
            ProgressStore.save();
            return;
         case 9:
            this.dismissed = true;
            return;
         case 10:
            if(this.variant == 0) {
               PlayScene.showTip(10, 1);
            } else if(this.variant != 1) {
               return;
            } else {
               PlayScene.showTip(11, 0);
            }
            break;
         // Steps through variants 0, 1 and 2; the last one records step 14, which handleBack turns
         // into kind 14 variant 2 once the menu is open.
         case 11:
            if(this.variant == 0) {
               PlayScene.showTip(11, 1);
            } else if(this.variant == 1) {
               PlayScene.showTip(11, 2);
            } else if(this.variant != 2) {
               return;
            } else {
               PlayScene.lastCommand = 14;
               ProgressStore.save();
            }
            break;
         case 12:
            if(this.variant == 0) {
               PlayScene.showTip(12, 1);
            } else if(this.variant == 1) {
               PlayScene.showTip(12, 2);
            } else if(this.variant == 2) {
               PlayScene.showTip(12, 3);
            } else if(this.variant != 3) {
               return;
            } else {
               PlayScene.lastCommand = 16;
               ProgressStore.save();
            }
            break;
         case 13:
            if(this.variant != 0) {
               return;
            }

            PlayScene.lastCommand = 15;
            ProgressStore.save();
            break;
         // Variants 0 and 1 just dismiss; variant 2 opens variant 3, and variant 3 records step
         // 13, which handleBack's default branch reopens as kind 13.
         case 14:
            if(this.variant != 0 && this.variant != 1) {
               if(this.variant == 2) {
                  PlayScene.showTip(14, 3);
               } else if(this.variant != 3) {
                  return;
               } else {
                  PlayScene.lastCommand = 13;
                  ProgressStore.save();
               }
            }
            break;
         // The last step of kind 15 hands over to kind 12 variant 0.
         case 15:
            if(this.variant == 0) {
               PlayScene.showTip(15, 1);
            } else if(this.variant != 1) {
               return;
            } else {
               PlayScene.showTip(12, 0);
            }
            break;
         case 16:
            if(this.variant != 0 && this.variant != 1) {
               return;
            }
            break;
         case 19:
         case 20:
         case 21:
            break;
         // Kinds 8, 17, 18 and any unlisted kind return without dismissing.
         case 8:
         case 17:
         case 18:
         default:
            return;
         }

         this.dismissed = true;
      }
   }

   // direction: 0 slides left, 1 right, 2 up, 3 and 5 down, 10 slowly left
   private void showPointer(int x, int y, int direction) {
      // Starts a new hand at (x, y) and keeps that point as the position it returns to.
      this.pointer = new Mover(x, y);
      this.pointer.targetX = this.pointer.x;
      this.pointer.targetY = this.pointer.y;
      if(direction == 0) {
         this.pointer.velX = -5;
         this.pointer.velY = 0;
      } else if(direction == 1) {
         this.pointer.velX = 5;
         this.pointer.velY = 0;
         this.pointer.transform = 2;
      } else if(direction == 2) {
         this.pointer.velX = 0;
         this.pointer.velY = -5;
         this.pointer.transform = 5;
      } else if(direction == 3 || direction == 5) {
         this.pointer.velX = 0;
         this.pointer.velY = 5;
         if(direction == 3) {
            this.pointer.transform = 6;
         } else {
            this.pointer.transform = 7;
         }
      } else if(direction == 10) {
         this.pointer.velX = -3;
         this.pointer.velY = 0;
      }

      // Saving the starting velocities lets reset restart the same slide every 15 steps; a
      // direction not listed leaves both at whatever Mover starts with.
      this.pointer.initialVelX = this.pointer.velX;
      this.pointer.initialVelY = this.pointer.velY;
   }

   /**
    * Removes every tip of the given kind from PlayScene.tips; a null list is skipped.
    */
   public static void dismissKind(int kind) {
      if(PlayScene.tips != null) {
         for(int i = 0; i < PlayScene.tips.size(); ++i) {
            TipBubble tip;
            if((tip = (TipBubble)PlayScene.tips.get(i)).kind == kind) {
               PlayScene.tips.remove(tip);
               // Stepping i back keeps the loop on the same slot, since the removal moves the next
               // tip into it.
               --i;
            }
         }
      }

   }

   /**
    * Reopens a hint from the step saved in PlayScene.lastCommand; negative values do nothing.
    * Steps 10, 14, 15 and 16 act only when menuOpen is true, and a step without its own case
    * reopens tip kind lastCommand at variant 0.
    */
   public static void handleBack(boolean menuOpen) {
      if(PlayScene.lastCommand >= 0) {
         switch(PlayScene.lastCommand) {
         // Step 2 opens kind 4 and removes any kind 2 bubbles still in the list.
         case 2:
            PlayScene.showTip(4, 0);
            dismissKind(2);
            return;
         case 8:
            PlayScene.showTip(8, 0);
            return;
         case 9:
            PlayScene.showTip(9, 0);
            return;
         case 10:
            if(!menuOpen) {
               return;
            }

            PlayScene.showTip(10, 0);
            return;
         case 14:
            if(!menuOpen) {
               return;
            }

            // With an empty quest list nothing opens; the menu switches to tab 4 only when it is
            // on screen.
            if(GameData.questList.size() > 0) {
               PlayScene.showTip(14, 2);
               if(GameState.currentScreen == GameState.menuScreen) {
                  GameState.menuScreen.selectedTab = 4;
                  GameState.menuScreen.refresh();
                  GameState.menuScreen.list.reset();
               }
            }
            break;
         case 15:
            if(!menuOpen) {
               return;
            }

            PlayScene.showTip(15, 0);
            return;
         case 16:
            if(!menuOpen) {
               return;
            }

            // On touch screens step 16 opens nothing here.
            if(!GameState.touchMode) {
               PlayScene.showTip(16, 0);
            }
            break;
         default:
            PlayScene.showTip(PlayScene.lastCommand, 0);
         }

      }
   }
}
