/*
 * Runs a party screen with up to three member slots around a companion pointer. onEnter lays out
 * the fixed slot coordinates and soft buttons, onActivate advances each member's animation state
 * machine and the pointer's bob, and drawHud paints slots, cursor marker and status labels. Key
 * and pointer handlers move a cursor and click buttons whose command numbers are handled in
 * onPointerPressed. The static party list, the static active flag (manage mode) and the
 * per-instance phase are shared by all of these: picking a member in phase 0 records pickedIndex
 * and selectedId and switches to phase 2, where the input handlers ignore all input while the
 * member animates and its move is sent to the server.
 */
package game8;

public final class SelectScreen extends ScreenBase {
   /**
    * Slot index of the member picked in phase 0; -1 after cinitclone.
    */
   public static byte pickedIndex;
   /**
    * Slot index 0 to 2 under the keypad marker; can equal party.size() to address the first empty
    * slot.
    */
   private int cursor;
   public static ObjectList party;
   /**
    * Filled by onEnter as [slot][0 = x, 1 = y]; every loop over party indexes it, so the party
    * must hold at most three members.
    */
   private int[][] slotPositions;
   private Actor3 firstButton;
   private Actor3 secondButton;
   private Actor3 thirdButton;
   private Actor3 fourthButton;
   private int tick;
   private ObjectList widgets;
   private byte phase;
   /**
    * Frames for actionState 2; once actionFrame passes index 14 the member switches to walking.
    */
   private int[] frameSeq;
   private Companion pointer;
   /**
    * Current cell of the multi-frame cursor marker, moved in drawHud in the direction given by
    * bobUp.
    */
   private static int bobOffset;
   private static boolean bobUp;
   private int hitWidth;
   private int hitHeight;
   private static short selectedId;
   /**
    * True while in manage mode, where slots pick a member through command 4 instead of selecting
    * one to move.
    */
   private static boolean active;
   /**
    * Step added to scrollOffset each onActivate; its sign flips at the bounds or at random.
    */
   private int bobSpeed;
   /**
    * Oscillates roughly between -52 and 4; divided by 10 (giving -5 to 0) it offsets the pointer
    * and any mounted member.
    */
   private int scrollOffset;

   static {
      Static.regClass(120);
      // Sets the static defaults here so that party exists before any instance method dereferences
      // it.
      cinitclone();
   }

   public SelectScreen() {
      this.tick = 0;
      this.widgets = new ObjectList((byte)0);
      this.phase = 0;
      this.frameSeq = new int[]{8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10};
      // Horizontal position is (screenWidth / 7) * 4; for a 240-pixel-wide screen, 240 / 7 = 34
      // and 34 << 2 = 136.
      this.pointer = new Companion((short)0, GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, (byte)2);
      this.hitWidth = 40;
      this.hitHeight = 80;
      this.bobSpeed = 4;
   }

   /**
    * Lazily creates the single instance and keeps it in GameState.selectScreen.
    */
   public static SelectScreen getInstance() {
      if(GameState.selectScreen == null) {
         GameState.selectScreen = new SelectScreen();
      }

      return GameState.selectScreen;
   }

   public final void resetTiming() {
      GameState.keyRepeatDelay = 2;
      GameState.keyRepeatInterval = 2;
   }

   /**
    * Dispatches button commands: 0 select or cancel, 1 back to the world screen, 2 manage, 3
    * confirm manage, 4 pick a slot in manage mode, 5 skip. Every case except the early return of
    * case 4 ends in the superclass handler.
    */
   public final void onPointerPressed(int command, int index) {
      Actor member;
      switch(command) {
      case 0:
         // Command 0 is the cancel button while in manage mode, so it only leaves that mode.
         if(active) {
            active = false;
            this.rebuildButtons();
         } else {
            // A cursor past the last member is on an empty slot, which opens the item menu
            // instead.
            if(this.cursor > party.size() - 1) {
               ItemMenu3.getInstance().attachParent(this);
               break;
            }

            if((member = (ShopItem)party.get(this.cursor)).memberStatus == 1) {
               NetworkSender.getInstance().sendMemberCommand((byte)1, member.memberId);
            } else if(this.phase == 0) {
               pickedIndex = (byte)this.cursor;
               selectedId = member.memberId;
               member.actionState = 2;
               member.actionFrame = 0;
               this.phase = 2;
               this.rebuildButtons();
            } else if(this.phase == 1) {
               if(member.memberId != selectedId) {
                  member.actionState = 2;
                  member.actionFrame = 0;
                  this.phase = 2;
                  member.bubbleText = Strings.swapText;
               }
            } else if(this.phase == 2) {
               NetworkSender.getInstance().sendSwapRequest(selectedId, (byte)1, member.memberId);
               NetworkSender.getInstance().sendAction((byte)3);
               GameState.showWaiting(Strings.waitingText, false);
               Hud hud = GameState.hud;
               Hud.updateLocation(GameState.worldScreen.region.getCode(), GameState.worldScreen.zone.getCode());
            }
         }
         break;
      case 1:
         GameState.worldScreen.onEnter();
         break;
      case 2:
         if(active) {
            // With a keypad, manage acts immediately on the cursor slot by reusing command 4; in
            // touch mode the per-slot buttons built by rebuildButtons do that.
            if(!GameState.touchMode) {
               this.onPointerPressed(4, this.cursor);
            }
         } else {
            GameState.showDialog(Strings.confirmText, new Actor3("Ok", 3, this), true);
         }
         break;
      case 3:
         active = true;
         this.rebuildButtons();
         GameState.closeDialog();
         break;
      case 4:
         this.cursor = index;
         // Out-of-range indexes return before the superclass handler runs.
         if(this.cursor < 0 || this.cursor >= party.size()) {
            return;
         }

         member = (ShopItem)party.get(this.cursor);
         NetworkSender.getInstance().sendMemberCommand((byte)0, member.memberId);
         GameState.showWaiting(Strings.waitingText, true);
         break;
      case 5:
         // Skip sends the selected member with a zero target and type 0.
         NetworkSender.getInstance().sendSwapRequest(selectedId, (byte)0, (short)0);
         NetworkSender.getInstance().sendAction((byte)3);
         Hud hud = GameState.hud;
         Hud.updateLocation(GameState.worldScreen.region.getCode(), GameState.worldScreen.zone.getCode());
      }

      super.onPointerPressed(command, index);
   }

   /**
    * Resets phase, manage mode and tick, rebuilds the layout and buttons, and snaps each member
    * onto its slot.
    */
   public final void onEnter() {
      centerButton = null;
      leftButton = null;
      rightButton = null;
      extraButton = null;
      this.phase = 0;
      active = false;
      this.tick = 0;
      this.slotPositions = new int[3][2];
      // Slot 0 sits centred 50 pixels above the bottom; slots 1 and 2 sit 60 pixels to either side
      // and 10 pixels lower.
      this.slotPositions[0][0] = GameCanvas.centerX;
      this.slotPositions[0][1] = GameCanvas.screenHeight - 50;
      this.slotPositions[1][0] = GameCanvas.centerX - 60;
      this.slotPositions[1][1] = GameCanvas.screenHeight - 40;
      this.slotPositions[2][0] = GameCanvas.centerX + 60;
      this.slotPositions[2][1] = GameCanvas.screenHeight - 40;
      this.firstButton = new Actor3(Strings.selectLabel, 0, this);
      this.secondButton = new Actor3(Strings.backLabel, 1, this);
      this.secondButton = Draw.positionButton(this.secondButton, 1);
      this.fourthButton = new Actor3(Strings.skipLabel, 5, this);
      this.fourthButton = Draw.positionButton(this.fourthButton, 0);
      if(!GameState.touchMode) {
         // Without touch input the skip button is moved from position 0 to position 2.
         this.fourthButton = Draw.positionButton(this.fourthButton, 2);
      }

      this.thirdButton = new Actor3(Strings.manageLabel, 2, this);
      this.thirdButton = Draw.positionButton(this.thirdButton, 2);
      this.rebuildButtons();

      for(int slot = 0; slot < party.size(); ++slot) {
         Actor member;
         (member = (ShopItem)party.get(slot)).posX = this.slotPositions[slot][0];
         member.posY = this.slotPositions[slot][1];
      }

      GameWorld.player = null;
      if(GameState.overlay == null) {
         GameState.overlay = new HudOverlay();
      }

      // The overlay keeps its state when returning from the world screen or the item menu and is
      // reset otherwise.
      if(GameState.currentScreen != GameState.worldScreen && GameState.currentScreen != ItemMenu3.getInstance()) {
         GameState.overlay.reset();
      }

      // Only entry from the world screen resets the cursor, so returning from the item menu keeps
      // the slot that opened it.
      if(GameState.currentScreen == GameState.worldScreen) {
         this.cursor = 0;
      }

      this.pointer.visible = true;
      if(GameScene.cachedId != 0) {
         GameScene.cachedId = 0;
         ResourceLoader.releaseCache();
      }

      super.onEnter();
      GameState.resetInput();
   }

   /**
    * Paints back to front: overlay back layers, background, widgets, pointer, the three slots with
    * the cursor marker, overlay front, status labels, and finally rightButton on top.
    */
   public final void drawHud(Painter painter) {
      try {
         if(GameState.overlay != null) {
            GameState.overlay.drawBack(painter);
            GameState.overlay.drawMiddle(painter);
         }
      } catch (Exception ignored) {
         ;
      }

      SoundEffectFactory.drawBackground(painter, GameCanvas.centerX);

      int slot;
      for(slot = 0; slot < this.widgets.size(); ++slot) {
         Actor3 widget = (Actor3)this.widgets.get(slot);
         widget.paintAt(painter, widget.x, widget.y);
      }

      if(this.pointer.visible) {
         this.pointer.drawBase(painter);
         this.pointer.drawBody(painter);
         this.pointer.drawTop(painter, GameState.animTick);
      }

      for(slot = 0; slot < 3; ++slot) {
         if(slot < party.size()) {
            Actor member = (ShopItem)party.get(slot);
            member.drawShadow(painter, member.posX);
            int drawY = member.posY - member.hopHeight;
            if(member.mount != null) {
               member.mount.drawBase(painter);
               member.mount.drawBody(painter);
               // A mounted member follows the pointer's bob instead of its own hop height.
               drawY = member.posY - this.scrollOffset / 10;
            }

            // Frame and flip are read before syncSprite, so this draw uses the values from before
            // the sync.
            int frame = member.frame;
            int flip = member.spriteFlip;
            int drawX = member.posX;
            member.syncSprite();
            member.drawSprite(painter, drawX, drawY, frame, flip, true);
            if(member.mount != null) {
               member.mount.drawTop(painter, GameState.animTick);
            }
         } else if(!active) {
            painter.drawImage(Actor.emptySlotImage, this.slotPositions[slot][0] + 1, this.slotPositions[slot][1], 3);
            // the third empty slot is only labelled once the party has more than one member
            if(slot < 2 || party.size() > 1) {
               Draw.drawCardFrame(painter, this.slotPositions[slot][0] - 18, this.slotPositions[slot][1] - 32, 36, 16, (byte)1, 4);
               Fonts.standard.drawString(painter, Strings.emptySlotText, this.slotPositions[slot][0], this.slotPositions[slot][1] - 30, 2);
            }
         }

         // The marker is drawn only when a keypad is present; manage mode uses the splash image
         // instead.
         if(slot == this.cursor && GameState.hasKeypad()) {
            if(active) {
               painter.drawImage(Draw.splashImage, this.slotPositions[slot][0], this.slotPositions[slot][1] - 52, 3);
            } else {
               int markerX = this.slotPositions[slot][0];
               int markerY = this.slotPositions[slot][1] - 52;
               if(Draw.unitSprites.frameCount == 1) {
                  // A single-frame marker bobs upward by frameCounter % 5, a 0 to 4 pixel
                  // sawtooth.
                  painter.drawImage(Draw.unitSprites.image, markerX, markerY - GameState.frameCounter % 5, 3);
               } else {
                  // ping-pong through the marker animation frames
                  if(bobUp) {
                     // The cell changes once every third frame; with four cells it steps 0, 1, 2,
                     // 3, then back down to 0.
                     if(GameState.frameCounter % 3 == 0) {
                        ++bobOffset;
                     }

                     if(bobOffset >= Draw.unitSprites.frameCount - 1) {
                        bobUp = false;
                     }
                  } else {
                     if(GameState.frameCounter % 3 == 0) {
                        --bobOffset;
                     }

                     if(bobOffset <= 0) {
                        bobUp = true;
                     }
                  }

                  Draw.unitSprites.drawCell(bobOffset, markerX, markerY - 3, 0, 3, painter);
               }
            }
         }
      }

      if(GameState.overlay != null) {
         GameState.overlay.drawFront(painter);
      }

      for(slot = 0; slot < party.size(); ++slot) {
         if(slot < party.size()) {
            Actor member = (ShopItem)party.get(slot);
            // Status 1 draws in color 6, status 2 in color 3, anything else in color 0.
            byte color = 0;
            if(member.memberStatus == 1) {
               color = 6;
            } else if(member.memberStatus == 2) {
               color = 3;
            }

            member.drawStatus(painter, color, -1);
            // The level label sits 28 pixels above the member's head, counting both hop height and
            // body height.
            Draw.drawTextInFont(painter, Strings.levelPrefix + " " + member.level, member.posX, member.posY - member.hopHeight - member.bodyHeight - 28, 2, color);
            if(member.emote != null) {
               member.emote.draw(painter);
            }
         }
      }

      if(rightButton != null) {
         rightButton.paintAt(painter, rightButton.x, rightButton.y);
      }

   }

   /**
    * Advances one frame of animation: the pointer bob, the periodic status bubbles and every
    * member's state machine, then the tick.
    */
   public final void onActivate() {
      SoundEffectFactory.play(SoundEffectFactory.lobbyMusic);
      if(party.size() > 1) {
         RandomUtil.sortByDepth(party);
      }

      this.pointer.place(GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, this.scrollOffset / 10, (byte)this.pointer.facing);
      if(RandomUtil.nextInt(40) == 0) {
         if(RandomUtil.nextInt(2) == 0) {
            this.bobSpeed = 4;
         } else {
            this.bobSpeed = -4;
         }
      }

      // Bounces the bob between the bounds: from 0 with a step of +4 it reaches 4, flips to -4,
      // and at -52 it flips back to +4.
      if(this.scrollOffset > 0 && this.bobSpeed > 0) {
         this.bobSpeed = -4;
      } else if(this.scrollOffset < -50 && this.bobSpeed < 0) {
         this.bobSpeed = 4;
      }

      this.scrollOffset += this.bobSpeed;
      if(GameState.overlay != null) {
         GameState.overlay.update();
      }

      int statusSlot;
      // Every 100 ticks one slot, rotating through tick / 100 % 3, shows a bubble for status 1 or
      // 2. A slot with another status adds 90 to tick, so at tick 100 the next check comes at 200
      // after 9 more calls instead of 100.
      if(this.tick % 100 == 0 && (statusSlot = this.tick / 100 % 3) < party.size()) {
         Actor member;
         if((member = (ShopItem)party.get(statusSlot)).memberStatus == 1) {
            member.bubbleText = Strings.pendingText + " " + RandomUtil.formatNumber((int)member.id);
         } else if(member.memberStatus == 2) {
            member.bubbleText = Strings.absentText + " " + RandomUtil.formatNumber((int)member.id);
         } else {
            this.tick += 90;
         }
      }

      for(int slot = 0; slot < party.size(); ++slot) {
         Actor member = (ShopItem)party.get(slot);
         member.lastPosY = member.posY;
         member.updateTimers(14);
         member.updateBubble();
         // actionFrame is advanced before the state logic, so every state sees a value of at least
         // 1.
         ++member.actionFrame;
         if(member.actionState == 0) {
            if(member.actionFrame > member.idleFrames.length - 1) {
               member.actionFrame = 0;
            }

            member.frame = member.idleFrames[member.actionFrame];
         } else if(member.actionState == 2) {
            // After the bow animation the member walks toward a point 10 pixels left of and 24
            // below the pointer; in phase 2 the first button is clicked at that moment.
            if(member.actionFrame > this.frameSeq.length - 1) {
               member.actionFrame = 0;
               member.actionState = 1;
               member.targetX = this.pointer.posX - 10;
               member.targetY = this.pointer.posY + 24;
               if(this.phase == 2) {
                  this.firstButton.onClick();
               }
            } else {
               member.frame = this.frameSeq[member.actionFrame];
            }
         } else if(member.actionState == 1) {
            if(member.actionFrame > member.walkFrames.length - 1) {
               member.actionFrame = 0;
            }

            member.frame = member.walkFrames[member.actionFrame];
            member.posX += member.velocityX;
            member.posY += member.velocityY;
            // Within 12 pixels of the target the walk ends and a hop begins, with velocity set to
            // one sixth of the remaining distance to a spot beside the pointer.
            if(Actor.distance(member.posX, member.posY, member.targetX, member.targetY) < 12) {
               member.velocityX = 0;
               member.velocityY = 0;
               member.actionState = 5;
               if(this.phase == 1) {
                  member.velocityX = (this.pointer.posX - 10 - member.posX) / 6;
                  member.velocityY = (this.pointer.posY - member.posY) / 6;
               } else {
                  member.velocityX = (this.pointer.posX - 10 - member.posX) / 6;
                  member.velocityY = (this.pointer.posY - 2 - member.posY) / 6;
               }

               member.actionFrame = 0;
               member.spriteFlip = 2;
               member.facing = 2;
            } else {
               member.moveStep();
            }
         } else if(member.actionState == 5) {
            member.posX += member.velocityX;
            member.posY += member.velocityY;
            member.frame = 60;
            // With the early increment the hop heights run 10, 12, 12, 7 over actionFrames 1 to 4,
            // and at 5 the member lands and is snapped into place.
            if(member.actionFrame < 2) {
               member.hopHeight = (member.actionFrame + 1) * 5;
            } else if(member.actionFrame != 2 && member.actionFrame != 3) {
               if(member.hopHeight > 3) {
                  member.hopHeight = 12 - (member.actionFrame - 3) * 5;
               }
            } else {
               member.hopHeight = 12;
            }

            if(member.actionFrame == 5) {
               member.hopHeight = 0;
               member.actionState = 0;
               member.velocityX = 0;
               member.velocityY = 0;
               // Phase 1 seats the member on the pointer and hides the pointer; otherwise the
               // member lands 30 pixels left of it.
               if(this.phase == 1) {
                  member.posX = this.pointer.posX - 10;
                  member.posY = this.pointer.posY;
                  this.pointer.visible = false;
                  member.mount = this.pointer;
                  if(party.size() > 1) {
                     member.bubbleText = Strings.mountedText;
                  }
               } else {
                  member.posX = this.pointer.posX - 30;
                  member.posY = this.pointer.posY - 2;
               }

               // With a single member the landing itself sends the move, because no second member
               // can be chosen.
               if(party.size() == 1) {
                  NetworkSender.getInstance().sendSwapRequest(selectedId, (byte)0, member.memberId);
                  NetworkSender.getInstance().sendAction((byte)3);
                  GameState.showWaiting(Strings.waitingText, false);
               }
               // Leaves the member loop, so members after the one that landed skip their update on
               // this frame.
               break;
            }
         }
      }

      ++this.tick;
      // In phase 1 with several members, the cursor steps forward one slot per frame while it is
      // out of range or on the picked slot.
      if(this.phase == 1 && party.size() > 1 && (this.cursor < 0 || this.cursor >= party.size() || this.cursor == pickedIndex)) {
         ++this.cursor;
      }

   }

   /**
    * Ignores keys in phase 2. Key 0 cycles the cursor 0, 1, 2 and key 2 cycles it 0, 2, 1; each
    * press is consumed with releaseKey.
    */
   public final void handleKeys() {
      if(this.phase != 2) {
         if(GameState.isKeyPressed(0)) {
            if(this.phase == 1 && pickedIndex == 1) {
               if(this.cursor == 2) {
                  this.cursor = 0;
               }
            } else if(this.cursor == 0 || party.size() > 1) {
               if(this.cursor == 0) {
                  this.cursor = 1;
               } else if(this.cursor == 1) {
                  this.cursor = 2;
               } else if(this.cursor == 2) {
                  this.cursor = 0;
               }
            }

            GameState.releaseKey(0);
         } else if(GameState.isKeyPressed(2)) {
            if(this.phase == 1 && pickedIndex == 0) {
               if(this.cursor == 1) {
                  this.cursor = 2;
               }
            } else if(this.cursor == 1 || party.size() > 1) {
               if(this.cursor == 0) {
                  this.cursor = 2;
               } else if(this.cursor == 1) {
                  this.cursor = 0;
               } else if(this.cursor == 2) {
                  this.cursor = 1;
               }
            }

            GameState.releaseKey(2);
         }

         // Manage mode limits the cursor to existing members; otherwise it may rest on any of the
         // three slots.
         if(active) {
            this.cursor = Draw.clampIndex(this.cursor, party.size() - 1, true);
         } else {
            this.cursor = Draw.clampIndex(this.cursor, 2, true);
         }

         super.handleKeys();
      }

   }

   /**
    * Ignores the pointer in phase 2. Each slot's hit box is 40 wide, centred on the slot, and runs
    * from 70 pixels above to 10 below it; for a slot at (120, 270) that is x 100 to 140 and y 200
    * to 280.
    */
   public final void handlePointerInput() {
      if(this.phase != 2) {
         if(GameState.pointerPressed) {
            for(int slot = 0; slot < this.slotPositions.length; ++slot) {
               if(GameState.isPointerIn(this.slotPositions[slot][0] - this.hitWidth / 2, this.slotPositions[slot][1] - this.hitHeight + 10, this.hitWidth, this.hitHeight)) {
                  if(active) {
                     if(slot < party.size()) {
                        this.cursor = slot;
                        this.thirdButton.onClick();
                     }
                  } else if(slot <= party.size()) {
                     this.cursor = slot;
                     this.firstButton.onClick();
                  }

                  // The press is consumed and the loop stops, so only one slot reacts to it.
                  GameState.pointerPressed = false;
                  break;
               }
            }
         }

         for(int i = 0; i < this.widgets.size(); ++i) {
            ((Actor3)this.widgets.get(i)).updateInput();
         }

         super.handlePointerInput();
      }

   }

   /**
    * Rebuilds the widgets and soft keys for the current mode and phase; phase 2 clears all three
    * soft keys while the picked member animates.
    */
   private void rebuildButtons() {
      this.widgets.clear();
      if(active) {
         if(GameState.hasKeypad()) {
            this.thirdButton = new Actor3(Strings.manageLabel, 2, this);
            centerButton = this.thirdButton;
         }

         // In manage mode command 0 becomes cancel at the right position, while back stays on the
         // left.
         this.firstButton = new Actor3(Strings.cancelLabel, 0, this);
         this.firstButton = Draw.positionButton(this.firstButton, 2);
         rightButton = this.firstButton;
         leftButton = this.secondButton;
         if(GameState.touchMode) {
            // one pick button above each party member
            for(int slot = 0; slot < party.size(); ++slot) {
               Actor member = (ShopItem)party.get(slot);
               Actor3 slotButton;
               (slotButton = new Actor3(Strings.chooseLabel, 4, slot, this)).setSlot(member.posX, member.posY - 92, (SpriteSheet)null, slotButton.label);
               slotButton.stacks = 3;
               this.widgets.add(slotButton);
            }
         }
      } else if(this.phase == 0) {
         this.firstButton = new Actor3(Strings.selectLabel, 0, this);
         if(GameState.hasKeypad()) {
            centerButton = this.firstButton;
         }
      } else if(this.phase == 1) {
         if(party.size() > 1) {
            this.firstButton = new Actor3(Strings.continueLabel, 0, this);
            if(GameState.hasKeypad()) {
               centerButton = this.firstButton;
            }

            leftButton = null;
            rightButton = this.fourthButton;
         } else {
            centerButton = null;
            leftButton = null;
            rightButton = null;
         }
      } else if(this.phase == 2) {
         centerButton = null;
         leftButton = null;
         rightButton = null;
      }

   }

   /**
    * Resets the statics to a fresh empty party with no picked slot and the marker starting at cell
    * 0 moving upward.
    */
   public static void cinitclone() {
      party = new ObjectList((byte)0);
      pickedIndex = -1;
      selectedId = 0;
      active = false;
      bobOffset = 0;
      bobUp = true;
   }

   /**
    * Drops the party reference; every method that touches party needs cinitclone to run again
    * first.
    */
   public static void clears() {
      party = null;
      pickedIndex = 0;
      selectedId = 0;
      active = false;
      bobOffset = 0;
      bobUp = false;
   }
}
