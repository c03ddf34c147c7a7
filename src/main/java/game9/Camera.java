/*
 * Lays out, paints and handles touches for the in-world HUD: movement pad, skill and quick slots,
 * touch buttons, HP, MP and PvP bars, the combo strip, notices, the chat popup, banners and
 * timers. layoutScreen and layoutSlots fill the static position arrays (points, skillSlots,
 * quickSlots, effectSlots and others), which the paint methods read and update() hit-tests, so
 * layout has to run before either. update() turns pointer state into button presses, skill use,
 * drop pickups and targeting through findTargetAt. In control mode 1 it also builds a path that is
 * handed to the hero one update later. The update methods for notices, the chat popup, banners,
 * timers and the target list advance once per update, while the combo strip, the skill swap and
 * the stat bar slide step on each paint. cinitclone sets the statics to their start values and
 * clears nulls them.
 */
package game9;

public final class Camera {
   /**
    * Pad images loaded in touch mode: index 0 is the pad base drawn at (padX, padY), and index 1
    * holds the four arrow highlights that paintPadArrow cuts out.
    */
   public static GameImage[] movePadImages;
   /**
    * Touch-mode slot overlays, each a column of 50x50 frames where frame 1 is the pressed look.
    * Image 0 serves empty or locked skill slots, image 1 slot 2 in pad mode, and image 2 the quick
    * slots.
    */
   private static GameImage[] fireImages;
   /**
    * Touch button images by points index, each holding two frames stacked vertically; buttonSizes
    * gives the frame width and height used to cut them. Image 4 is also drawn as the side list
    * tab.
    */
   public static GameImage[] buttonImages;
   /**
    * Banner images for showTimer 0 to 4, loaded on first need by loadPvpImages; image 1 is a
    * column of 20x20 countdown frames.
    */
   public static GameImage[] pvpImages;
   /**
    * PvP header images from loadPvpBarImages: 0 is the side frame, 1 and 2 are the strips drawBar
    * cuts for styles 96 to 98, 3 holds the round pips, and 4 is drawn at the centre top.
    */
   public static GameImage[] pvpBarImages;
   public static GameImage infoBackground;
   public static GameImage infoOverlay;
   public static GameImage levelIcon;
   public static GameImage noticeBackground;
   public static GameImage infoNewImage;
   public static GameImage maxLevelIcon;
   private static GameImage lolFrame;
   public static GameImage targetArrow;
   private static GameImage lolMarker;
   private static GameImage worldWarBorder;
   public static GameImage firstNoticeIcon;
   public static GameImage secondNoticeIcon;
   public static AnimatedSprite noticeIcons;
   public static AnimatedSprite spareSprite;
   /**
    * Centre of each of the six skill slots, filled by layoutSlots; touch hits use a slotSize
    * square around it.
    */
   public static int[][] skillSlots;
   /**
    * Centres of the six quick slots. They are shown and tapped only in touch mode, outside safe
    * zones, while WorldScreen.showQuickSlots is set.
    */
   private static int[][] quickSlots;
   /**
    * Start points of the second row drawn during a skill set swap, mirrored off screen: past the
    * right edge in touch pad mode, below the bottom edge otherwise.
    */
   private static int[][] hiddenSkillSlots;
   /**
    * Centre of each pad arrow by direction index: 0 left of the pad, 1 right, 2 above, 3 below,
    * each padRadius away from the pad centre.
    */
   private static int[][] padArrows;
   /**
    * Top-left corner of each touch button by index, matching pressButton: 0 main menu, 1 PK, 2
    * skill set swap, 3 channel, 4 quick menu, 5 trade.
    */
   public static int[][] points;
   /**
    * Width and single-frame height of each touch button; update also uses them as the hit box,
    * widened by 2 px on each side.
    */
   private static int[][] buttonSizes;
   /**
    * Per-slot travel of a skill set swap, stored scaled so that offset * swapProgress / 100 gives
    * pixels; pressButton(2) sets it.
    */
   private static int[][] swapOffsets;
   /**
    * Centres for active effect icons: 12 entries, where index i + 6 is the second row or column
    * beside entry i.
    */
   private static int[][] effectSlots;
   /**
    * Key codes the touch pad marks as held, by direction index; a pressedKey equal to one of them
    * lights that arrow.
    */
   public int[] directionKeys = new int[]{4, 6, 2, 8};
   /**
    * Key code of each skill slot. In key mode it is drawn as the slot's hint digit, and in touch
    * mode it is used as pressedKey to light the pressed frame.
    */
   private static int[] skillKeys;
   public static short[][] lolIcons;
   public static int teamOneScore;
   public static int teamOneCount;
   public static int teamTwoScore;
   public static int teamTwoCount;
   public static int padX;
   public static int padY;
   /**
    * Code of the last touched control, lit while pressTimer is above 0. It holds a skillKeys or
    * directionKeys value, 100 + button index, 106 for mail, or 200 + quick slot index.
    */
   public static int pressedKey;
   public static int padRadius;
   /**
    * Counts down once per update; the 3 set on a touch keeps the pressed frame for three updates.
    */
   public static int pressTimer;
   private static int skillArcAngle;
   private static int skillArcRadius;
   private static int targetInfoX;
   private static int layoutX;
   private static int layoutY;
   private static int slotSize;
   private static int noticeY;
   private static int noticeX;
   private static int noticeHeight;
   public static int viewWidth;
   private static int comboX;
   private static int comboY;
   private static int bannerOffsetX;
   private static int bannerOffsetY;
   private static int lolPanelX;
   private static int lolPanelY;
   private static int messageBottom;
   /**
    * Tap-to-move handshake. A tap that finds a path sets 2, which drops to 1 in the same update;
    * on the next update the path is handed to the hero and it reaches 0. A new tap is read only at
    * 0.
    */
   private int moveDelay;
   /**
    * 0 while no swap runs. pressButton(2) sets 1, and paintSkillSwap raises it once per paint
    * until it reaches swapDuration.
    */
   private int swapProgress;
   private int swapDuration;
   /**
    * Path found by the last tap, held until moveDelay hands it to the hero.
    */
   private short[] movePath;
   /**
    * Facing given to the hero together with movePath: 2 when the tap lies right of the hero,
    * otherwise 0.
    */
   private int pendingFacing;
   private boolean listButtonPressed;
   private int listButtonTimer;
   public static boolean targetFocused;
   /**
    * 0 uses the on-screen pad and the slot arc, 1 uses tap-to-move with slots in a row;
    * layoutScreen forces 0 outside touch mode.
    */
   public static byte controlMode;
   /**
    * Banner being shown, 0 to 4, or -1 for none; showBanner sets it and updateTimers ends it when
    * bannerTimer runs out.
    */
   private static byte showTimer;
   private static byte bannerTimer;
   public static byte lolMarkerShown;
   public static byte spareFlag;
   /**
    * Set at the start of each touch update and cleared when a HUD button used the press, so slots,
    * drops and map taps skip that press.
    */
   private static boolean touchFree;
   /**
    * Active effect items from addItem; paintEffects shows entries that still have time left,
    * looking only at the first ten.
    */
   public static ObjectList effectList;
   /**
    * Messages waiting for the chat popup, which updateChatPopup takes one at a time from the
    * front.
    */
   public static ObjectList chatQueue;
   /**
    * ScrollingText notices waiting for their slot in the notice stack; addNotice puts kind 2 at
    * the front.
    */
   public static ObjectList noticeQueue;
   /**
    * Short messages stacked upward from messageBottom; updateNotices drops each one after 200
    * updates.
    */
   public static ObjectList messageList;
   private static int tapX;
   private static int tapY;
   /**
    * Tap marker counter: 0 when a move starts, counted up to 10, where paintTapMarker stops
    * drawing.
    */
   private static int tapFrame;
   /**
    * 10 in touch mode; layoutScreen raises the mail button and the notices by this much.
    */
   private int compactOffset;
   public static CountdownTimer pvpTimer;
   public static CountdownTimer eventTimer;
   /**
    * Set on narrow screens when the notice stack moves to the right edge; the centre message
    * follows it there.
    */
   private static boolean noticeRightAligned;
   public static boolean showSystemNotice;
   private static AnimatedSprite[] lolSprites;
   /**
    * Status items drawn by paintStatusIcons up to the first null entry.
    */
   public static Ferry[] statusIcons;
   public static int tradeIconDelay;
   /**
    * Side of a combo cell in px; the comboCells sheet holds three cuts of this size side by side:
    * left end, middle and right end.
    */
   public static int comboCellSize;
   /**
    * comboRevealTimer above 0 runs the reveal phase of paintCombo. comboIndex is the cell being
    * lit, or -1 for none. comboFrame times the burst on that cell, comboBlink counts paints in the
    * blinking phase, and comboIdle false selects that blinking phase.
    */
   public static int comboRevealTimer;
   public static int comboIndex;
   public static int comboFrame;
   private static int comboBlink;
   public static boolean comboIdle;
   /**
    * Combo counter and its timer: UnitBehavior takes the next HeroActor.lastSkillId and zeroes the
    * timer when the first step of a combo is cast.
    */
   public static int comboCount;
   public static int comboTicks;
   /**
    * Set by paintEffects from the type-4 effects it shows, and read by paintInfoPanel and drawAt
    * to turn on the bar shine.
    */
   private static boolean hpBoostActive;
   private static boolean mpBoostActive;
   private static int[] hpShineColors;
   private static int[] mpShineColors;
   /**
    * Number of round pips paintVersus draws on each side; 0 or -1 draws none.
    */
   public static byte pvpRounds;
   public static int statBarWidth;
   public static int statOffset;
   /**
    * While above 0, drawPanel slides the stat tab into view; it counts down once per drawPanel
    * call.
    */
   public static int statBarTimer;
   /**
    * Vertical offset of the stat tab, from -25 (tucked up) to 0 (shown).
    */
   private static int statBarSlide;
   public static int spareValue;
   private static int targetArrowFrame;
   private static boolean targetArrowRising;
   /**
    * Ten rows of {fill, background, low-value flash} colours for bar styles 102, 104 and 106,
    * picked by bonus / 10.
    */
   private static int[][] levelBarColors;
   /**
    * Position of the moving shine in the HP and MP bars, advanced 2 px per drawBar call that has
    * shine on.
    */
   private static int hpShinePos;
   private static int mpShinePos;
   /**
    * Updates left before ground drops are scanned for a pickup tap again.
    */
   private int pickupDelay;
   private int moveTargetX;
   private int moveTargetY;
   private boolean attackStarted;
   /**
    * Candidates listed by findTargetAt for the player to pick, kind 2 actors first;
    * paintTargetList shows them and update reads taps on them.
    */
   public static ObjectList targetChoices;
   /**
    * Largest distance in px between a tap and an actor's mid-height for findTargetAt to take it.
    */
   private int pickRadius;
   /**
    * chatPopupY slides from 0 to thumbHeight + 3 at chatPopupSpeed per update and stays there
    * until chatPopupTimer reaches chatPopupDuration. It then slides back.
    */
   private static int chatPopupY;
   private static int chatPopupTimer;
   private static int chatPopupSpeed;
   private static int chatPopupDuration;
   public static Message currentChat;
   public static ScrollingText serverNotice;
   public static ScrollingText systemNotice;
   public static ScrollingText eventNotice;
   /**
    * One reused object whose text and font showMessage replaces.
    */
   private static ScrollingText centerNotice;
   private static int centerNoticeWidth;
   /**
    * Frame tick at which the event notice icon last changed frame, and the frame it shows.
    */
   private static int noticeIconTime;
   private static int noticeIconFrame;
   private static int centerNoticeOffset;
   public static int mailButtonX;
   public static int mailButtonY;
   private static int keyHintX;
   private static int keyHintY;
   private static int sideButtonX;
   private static int sideButtonY;
   /**
    * Auto state toggled by the side button through pressButton(6); it also picks the auto button
    * frame.
    */
   public static boolean autoAllowed;
   /**
    * Shakers whose offset moves the mail button and button 5; updateWobbles steps them.
    */
   private static Shaker mailWobble;
   private static Shaker alertWobble;
   /**
    * Level-up title: levelUpY is its height, levelUpSpeed its fall speed and levelUpTimer its age
    * in updates, -1 when it is not shown.
    */
   private static int levelUpY;
   private static int levelUpSpeed;
   public static int levelUpTimer;
   public static int levelUpWidth;
   /**
    * Extra bar at the top right, drawn by paintOverlay only while extraBarMax is 0 or more; both
    * start at -1.
    */
   public static int extraBarValue;
   public static int extraBarMax;
   private static int timerPanelWidth;
   private static int timerPanelHeight;
   public static String levelUpText;
   public static int pvpStyle;
   /**
    * x of the target list, sliding between screenWidth and screenWidth - 70.
    */
   private static int targetListX;
   private static int targetListSpeed;
   /**
    * Updates left for the target list to stay in; findTargetAt sets 80 and updateTargetList counts
    * it down.
    */
   public static int targetListTimer;
   /**
    * ItemTemplate records shown in the side list with their icon and stock.
    */
   public static ObjectList sideList;
   /**
    * Side list slide: offset 75 is hidden, 0 fully out; the step is +5 or -5 per update while
    * sliding.
    */
   private byte sideListOffset;
   private byte sideListStep;
   private boolean sideListSliding;
   private int sideIconTime;
   private int sideIconFrame;
   private static int bannerTick;

   static {
      Static.regClass(103);
      cinitclone();
   }

   /**
    * Instance state for the moving parts: a pick radius of 40 px for findTargetAt and the side
    * list starting hidden at offset 75. Positions themselves are static and set by layoutScreen.
    */
   public Camera() {
      int[] directionOrder = new int[]{2, 0, 3, 1};
      this.pendingFacing = 0;
      this.compactOffset = 0;
      this.pickupDelay = 0;
      this.attackStarted = false;
      short[] effectIds = new short[]{-1, 687, 688, 689, 690};
      String[] effectNames = new String[]{"causu 1", "l\u1eeda 1", "l\u1eeda 2", "b\u0103ng 1", "b\u0103ng 2", "kh\u00f3i 1", "kh\u00f3i 2", "c\u00e1t 1", "c\u00e1t 2", "s\u00e9t 1", "s\u00e9t 2", "nham 1", "nham 2", "chim 1", "b\u00e1o 1", "ch\u1ea5n thi\u00ean 1", "ch\u1ea5n thi\u00ean 2", "dao 1", "dao 2", "s\u00e1p 2", "s\u00e1p 1", "kilo 1"};
      this.pickRadius = 40;
      this.sideListOffset = 75;
      this.sideIconTime = 0;
      this.sideIconFrame = 0;
   }

   /**
    * Computes HUD positions for the canvas size and control mode and, in touch mode, loads the
    * pad, fire, button and quick-menu images. noticeY and compactOffset must be settled before
    * layoutSlots reads them. points must be filled before updateButtonPositions and
    * resetPositions overwrite parts of it.
    */
   public final void layoutScreen() {
      if (!GameState.touchMode) {
         controlMode = 0;
      }

      // A skill set swap lasts swapDuration paints; pressButton scales swapOffsets by it.
      this.swapDuration = 5;
      targetInfoX = GameCanvas.screenWidth - 56;
      noticeHeight = 20;
      mailButtonX = 38;
      sideButtonX = GameCanvas.screenWidth - 29;
      sideButtonY = GameCanvas.screenHeight - 170;
      if (!GameState.touchMode) {
         mailButtonX = 35;
      }

      mailButtonY = 50;
      // viewWidth is 120, or 140 above 330 px. It is then capped to leave both mail button margins
      // plus 40 px, and raised to at least 100: at width 176 in touch mode the cap is 176 - 116 =
      // 60, so the floor sets 100.
      viewWidth = 120;
      if (GameCanvas.screenWidth > 330) {
         viewWidth = 140;
      }

      if (viewWidth > GameCanvas.screenWidth - ((mailButtonX << 1) + 40)) {
         viewWidth = GameCanvas.screenWidth - ((mailButtonX << 1) + 40);
      }

      if (viewWidth < 100) {
         viewWidth = 100;
      }

      if (!GameState.touchMode) {
         keyHintX = 5;
         keyHintY = 50;
      }

      if (GameCanvas.screenWidth >= 320) {
         noticeY = 3;
         noticeX = GameCanvas.centerX - viewWidth / 2;
      } else {
         noticeX = GameCanvas.centerX - viewWidth / 2;
         noticeY = 3;
         // On narrow screens, a centred notice that would start left of x 92 moves to the right
         // edge and down to y 48. noticeRightAligned also moves the centre notice. Width 240 with
         // viewWidth 120 gives noticeX 60, so the notice moves to 117.
         if (noticeX < 92) {
            noticeY = 48;
            noticeX = GameCanvas.screenWidth - viewWidth - 3;
            noticeRightAligned = true;
         }
      }

      // Touch mode raises the mail button and the notices by 10 px.
      if (GameState.touchMode) {
         this.compactOffset = 10;
      }

      mailButtonY -= this.compactOffset;
      noticeY -= this.compactOffset;
      messageBottom = GameCanvas.screenHeight - 50;
      if (GameState.touchMode) {
         slotSize = 32;
         padX = 55;
         padY = GameCanvas.screenHeight - 55;
         movePadImages = new GameImage[2];

         int i;
         for(i = 0; i < movePadImages.length; ++i) {
            movePadImages[i] = GameImage.loadImage("/point/move_" + i + ".png");
         }

         // Arrows sit padRadius from the pad centre: with padX 55 and radius 30, the left arrow is
         // at x 25 and the right at x 85.
         for(i = 0; i < padArrows.length; ++i) {
            padArrows[i][0] = padX + (i < 2 ? -padRadius + (padRadius << 1) * (i % 2) : 0);
            padArrows[i][1] = padY + (i > 1 ? -padRadius + (padRadius << 1) * (i % 2) : 0);
         }

         fireImages = new GameImage[3];

         for(i = 0; i < fireImages.length; ++i) {
            fireImages[i] = GameImage.loadImage("/point/fire_" + i + ".png");
         }

         // Default button corners: 0, 1 and 5 near the top left, 2 and 3 at the right edge near
         // the bottom, and 4 at the middle of the left edge.
         points[0][0] = 3;
         points[0][1] = 3;
         points[1][0] = 4;
         points[1][1] = 46;
         points[2][0] = GameCanvas.screenWidth - 30;
         points[2][1] = GameCanvas.screenHeight - 30;
         points[3][0] = GameCanvas.screenWidth - 30;
         points[3][1] = GameCanvas.screenHeight - 145;
         points[4][0] = -2;
         points[4][1] = GameCanvas.screenHeight / 2 - 20;
         points[5][0] = 66;
         points[5][1] = 45;
         // updateButtonPositions then replaces the y of buttons 2 and 3 for the control mode, and
         // resetPositions the x of 0, 4 and 5 for the side panel.
         updateButtonPositions();
         resetPositions();
         buttonImages = new GameImage[6];

         // Button 0 uses a fixed 92x45 frame; the others take the image width and half its height,
         // as each image stacks a normal and a pressed frame.
         for(i = 0; i < buttonImages.length; ++i) {
            buttonImages[i] = GameImage.loadImage("/point/other_" + i + ".png");
            if (i == 0) {
               buttonSizes[i][0] = 92;
               buttonSizes[i][1] = 45;
            } else {
               buttonSizes[i][0] = GameImage.getScaledWidth(buttonImages[i].image);
               buttonSizes[i][1] = GameImage.getScaledHeight(buttonImages[i].image) / 2;
            }
         }

         MenuScreen.menuIcons = new AnimatedSprite[16];

         for(i = 0; i < MenuScreen.menuIcons.length; ++i) {
            MenuScreen.menuIcons[i] = new AnimatedSprite(GameImage.loadImage("/point/quick_" + i + ".png"), 30, 30);
         }

         MenuScreen.tileImage = GameImage.loadImage("/point/nenmenu.png");
         MenuScreen.frameImage = GameImage.loadImage("/point/tamgiac.png");
      }

      // layoutSlots reads noticeY and slotSize settled above, and places the combo strip from
      // them.
      layoutLolPanel();
      layoutSlots();
      updateBarPositions();
   }

   /**
    * Sets the x of buttons 0, 4 and 5 and of the mail button. With GameState.sidePanel each moves
    * right: buttons 0 and 5 and the mail button by 5 px, and button 4 from -2 to 30.
    */
   public static void resetPositions() {
      points[4][0] = -2;
      points[0][0] = 3;
      points[5][0] = 66;
      mailButtonX = 38;
      if (GameState.sidePanel) {
         points[4][0] = 30;
         points[0][0] = 8;
         points[5][0] = 71;
         mailButtonX = 43;
      }

   }

   /**
    * Centres the map type 10 panel at the top, or puts it near the right edge and lower on screens
    * under 280 px; both follow WorldScreen.scrollOffset.
    */
   public static void layoutLolPanel() {
      lolPanelX = GameCanvas.centerX;
      lolPanelY = 34 + WorldScreen.scrollOffset;
      if (GameCanvas.screenWidth < 280) {
         lolPanelX = GameCanvas.screenWidth - 52;
         lolPanelY = 72 + WorldScreen.scrollOffset;
      }

   }

   /**
    * Reapplies WorldScreen.scrollOffset to the y of buttons 0, 1 and 5 and of the mail button,
    * which sits 10 px higher in touch mode.
    */
   public static void updateBarPositions() {
      points[0][1] = 3 + WorldScreen.scrollOffset;
      points[1][1] = 46 + WorldScreen.scrollOffset;
      points[5][1] = 45 + WorldScreen.scrollOffset;
      mailButtonY = 50 + WorldScreen.scrollOffset;
      if (GameState.touchMode) {
         mailButtonY -= 10;
      }

   }

   /**
    * Paints the control layer. In touch mode, while the side list is partly or fully out, only
    * that list is drawn. Otherwise, for a hero not in state 4, it draws the pad, then the trade
    * icon or the skill and quick slots, then the combo strip. The touch buttons come next, then
    * the effect icons and the key-mode side list on the world screen, and last the second row of a
    * running skill swap.
    */
   public final void paintControls(ScreenGraphics g) {
      if (GameState.touchMode && this.sideListOffset < 75 && sideList != null && sideList.size() > 0) {
         this.paintSideList(g);
      } else {
         if (WorldScreen.session != null && WorldScreen.session.state != 4) {
            if (GameState.touchMode && controlMode == 0) {
               g.drawImage(movePadImages[0], padX, padY, 3);

               for(int dir = 0; dir < 4; ++dir) {
                  if (pressTimer > 0 && this.directionKeys[dir] == pressedKey) {
                     paintPadArrow(g, dir);
                  }
               }
            }

            // Outside safe zones tradeIconDelay stays at 90; inside one it counts down once per
            // paint in the branch below. The slots therefore keep showing for 90 paints, after
            // which they are hidden and, with a target in touch pad mode, the trade icon takes
            // slot 2's place.
            if (!GameState.map.isSafeZone()) {
               tradeIconDelay = 90;
            }

            if (GameState.map.isSafeZone() && tradeIconDelay <= 0 && !HeroActor.unusedFlag2) {
               if (controlMode == 0 && GameState.touchMode && WorldScreen.target != null) {
                  // The trade icon loads on the first paint that needs it and is drawn from the
                  // next one.
                  if (HudPanel.tradeIcon == null) {
                     HudPanel.tradeIcon = GameImage.loadImage("/interface/icontrade.png");
                  } else {
                     g.drawImage(HudPanel.tradeIcon, skillSlots[2][0], skillSlots[2][1], 3);
                  }
               }
            } else {
               if (tradeIconDelay > 0) {
                  --tradeIconDelay;
               }

               // Slots are drawn only while WorldScreen.cameraTimer is 0 or less; during a swap
               // each slides away by swapOffsets * swapProgress / 100.
               if (WorldScreen.cameraTimer <= 0) {
                  int slot;
                  for(slot = 0; slot < skillSlots.length; ++slot) {
                     int x = skillSlots[slot][0] + swapOffsets[slot][0] * this.swapProgress / 100;
                     int y = skillSlots[slot][1] + swapOffsets[slot][1] * this.swapProgress / 100;
                     if (this.swapProgress == 0 && !GameState.touchMode) {
                        Fonts.shadow.drawString(g, "" + skillKeys[slot], skillSlots[slot][0] - slotSize / 2 + 9, skillSlots[slot][1], 0);
                     }

                     SlotSelection holder = HeroActor.skillSlots[HeroActor.skillSet][slot];
                     boolean locked = false;
                     // Slot 2 is locked in a safe zone or when the current target is not valid for
                     // the hero. A locked slot shows a bobbing warning frame instead of its skill
                     // and, in touch mode, the fire overlay.
                     if (slot == 2 && (GameState.map.isSafeZone() || !WorldScreen.session.isValidTarget(WorldScreen.target))) {
                        locked = true;
                     }

                     if (HeroActor.unusedFlag2) {
                        g.drawImage(HudPanel.skillSlotFrame, x, y, 3);
                     } else if (GameState.touchMode) {
                        byte frame = 0;
                        if (pressTimer > 0 && pressedKey == skillKeys[slot]) {
                           frame = 1;
                        }

                        paintSlot(g, holder, x, y, locked);
                        if (holder.skill == null || holder.skill.level == 0 || locked) {
                           if (slot == 2 && controlMode == 0) {
                              g.drawRegion(fireImages[1], 0, frame * 50, 50, 50, 0, x, y, 3);
                           } else {
                              g.drawRegion(fireImages[0], 0, frame * 50, 50, 50, 0, x, y, 3);
                           }
                        }
                     } else {
                        paintSlot(g, holder, x, y, locked);
                        g.drawImage(HudPanel.skillSlotFrame, x, y, 3);
                     }
                  }

                  // Quick slots with nothing assigned are skipped; pressed code 200 + slot selects
                  // the pressed overlay frame.
                  if (!GameState.map.isSafeZone() && GameState.touchMode && WorldScreen.showQuickSlots) {
                     for(slot = 0; slot < quickSlots.length; ++slot) {
                        int x = quickSlots[slot][0];
                        int y = quickSlots[slot][1];
                        if (GameState.touchMode) {
                           byte frame = 0;
                           if (pressTimer > 0 && pressedKey == slot + 200) {
                              frame = 1;
                           }

                           SlotSelection holder;
                           if ((holder = HeroActor.quickSlots[slot]) != null) {
                              paintSlot(g, holder, x, y, false);
                              g.drawRegion(fireImages[2], 0, frame * 50, 50, 50, 0, x, y, 3);
                           }
                        }
                     }
                  }
               }

               // The combo strip shows while HeroActor.cachedPath holds steps outside safe zones;
               // paintCombo clears cachedPath when its blink phase ends.
               if (HeroActor.cachedPath != null && HeroActor.cachedPath.length > 0 && !HeroActor.unusedFlag2 && !GameState.map.isSafeZone()) {
                  paintCombo(g);
               }
            }
         }

         if (GameState.touchMode) {
            // Index 0 is skipped. Button 2 shows only while the slots show (outside a safe zone,
            // or while tradeIconDelay runs) and the hero is not in state 4, and button 5 only with
            // a pet. Pressed code 100 + index selects the lower frame.
            for(int button = 0; button < points.length; ++button) {
               if (button != 0 && (button != 2 || !GameState.map.isSafeZone() || tradeIconDelay > 0) && (button != 5 || WorldScreen.session.hasPet)) {
                  byte frame = 0;
                  if (pressTimer > 0 && pressedKey == button + 100) {
                     frame = 1;
                  }

                  if (WorldScreen.session.state != 4 || button != 2) {
                     int x = points[button][0];
                     int y = points[button][1];
                     // Button 5 wobbles while ViewFlags.hasAlert is set, with the lock icon on for
                     // 5 of every 10 frame ticks.
                     if (button == 5 && ViewFlags.hasAlert) {
                        g.drawRegion(buttonImages[button], 0, frame * buttonSizes[button][1], buttonSizes[button][0], buttonSizes[button][1], 0, x, y + alertWobble.offset, 0);
                        if (GameState.frameCount % 10 < 5) {
                           g.drawImage(ItemMenuScreen.lockIcon, x, y + 3 + alertWobble.offset, 0);
                        }
                     } else {
                        g.drawRegion(buttonImages[button], 0, frame * buttonSizes[button][1], buttonSizes[button][0], buttonSizes[button][1], 0, x, y, 0);
                     }
                  }
               }
            }
         }

         if (GameState.currentScreen == GameState.worldScreen) {
            paintEffects(g);
            if (!GameState.touchMode) {
               this.paintSideList(g);
            }
         }

         // A running swap also draws the second row and advances the swap.
         if (this.swapProgress > 0) {
            this.paintSkillSwap(g);
         }

      }
   }

   /**
    * Draws status items with their stack counts. They form a row 28 px apart under the mail button
    * when WorldScreen.horizontalIcons is set, otherwise a column at x 102 with 12 px steps.
    * Drawing stops at the first null entry.
    */
   public static void paintStatusIcons(ScreenGraphics g) {
      if (statusIcons != null) {
         int y = 9 + WorldScreen.scrollOffset;
         if (WorldScreen.horizontalIcons) {
            y = mailButtonY + 22 + WorldScreen.scrollOffset;

            for(int i = 0; i < statusIcons.length; ++i) {
               if (statusIcons[i] == null) {
                  return;
               }

               g.drawImage(HudPanel.cachedImage07, 22 + i * 28, y, 3);
               statusIcons[i].drawItemAt(g, 12 + i * 28, y, 11, 0);
               HudPanel.drawIconText(g, "" + statusIcons[i].stackSize, 25 + i * 28, y - 5, 2, (int)statusIcons[i].subType);
            }
         } else {
            for(int i = 0; i < statusIcons.length; ++i) {
               if (statusIcons[i] == null) {
                  return;
               }

               g.drawImage(HudPanel.cachedImage07, 112, y + 12 * i, 3);
               statusIcons[i].drawItemAt(g, 102, y + 12 * i, 11, 0);
               HudPanel.drawIconText(g, "" + statusIcons[i].stackSize, 115, y + 12 * i - 5, 2, (int)statusIcons[i].subType);
            }
         }
      }

   }

   /**
    * Cuts the highlight for dir out of movePadImages[1] and draws it centred on padArrows[dir]:
    * the horizontal arrows are 38x34 cuts and the vertical ones 34x38.
    */
   public static void paintPadArrow(ScreenGraphics g, int dir) {
      if (dir == 0) {
         g.drawRegion(movePadImages[1], 0, 34, 38, 34, 0, padArrows[dir][0], padArrows[dir][1], 3);
      } else if (dir == 1) {
         g.drawRegion(movePadImages[1], 63, 34, 38, 34, 0, padArrows[dir][0], padArrows[dir][1], 3);
      } else if (dir == 2) {
         g.drawRegion(movePadImages[1], 34, 0, 34, 38, 0, padArrows[dir][0], padArrows[dir][1], 3);
      } else if (dir == 3) {
         g.drawRegion(movePadImages[1], 34, 63, 34, 38, 0, padArrows[dir][0], padArrows[dir][1], 3);
      }

   }

   /**
    * Draws HP and MP bars, border, avatar and level for party members: side 1 at the left and side
    * 2 mirrored at the right, one row per partySlot, 30 px apart. Units of other sides are
    * skipped.
    */
   public static void paintPartyBars(ScreenGraphics g) {
      int rightX = GameCanvas.screenWidth - 20;

      for(int i = 0; i < WorldScreen.units.size(); ++i) {
         Actor member;
         if ((member = (Actor)WorldScreen.units.get(i)).partySide == 1) {
            drawBar(g, (byte)1, member.hp, member.maxHp, 27, 15 + member.partySlot * 30 - 8, 0, 9, 66, 0, false, member.hpDelay, false, 0);
            drawBar(g, (byte)2, member.mp, member.maxMp, 27, 15 + member.partySlot * 30 + 11 - 8, 0, 9, 66, 0, false, 0, false, 0);
            // The shared border sprite loads when the first member is drawn and is drawn from the
            // next paint.
            if (HudPanel.borderSprite == null) {
               HudPanel.borderSprite = new AnimatedSprite(GameImage.loadImage("/interface/border.png"), 26, 26);
            } else {
               HudPanel.borderSprite.drawFrame(0, 18, 15 + member.partySlot * 30 + 2, 0, 3, g);
            }

            member.drawAvatar(g, 18, 15 + member.partySlot * 30 - 2, 2);
            Fonts.smallFont.drawString(g, "" + member.level, 26, 15 + member.partySlot * 30 + 2, 2);
         } else if (member.partySide == 2) {
            drawBar(g, (byte)1, member.hp, member.maxHp, rightX - 7 - 66, 15 + member.partySlot * 30 - 8, 0, 9, 66, 0, true, member.hpDelay, false, 0);
            drawBar(g, (byte)2, member.mp, member.maxMp, rightX - 7 - 66, 15 + member.partySlot * 30 + 11 - 8, 0, 9, 66, 0, true, 0, false, 0);
            if (HudPanel.borderSprite == null) {
               HudPanel.borderSprite = new AnimatedSprite(GameImage.loadImage("/interface/border.png"), 26, 26);
            } else {
               HudPanel.borderSprite.drawFrame(0, rightX + 2, 15 + member.partySlot * 30 + 2, 0, 3, g);
            }

            member.drawAvatar(g, rightX + 2, 15 + member.partySlot * 30 - 2, 0);
            Fonts.smallFont.drawString(g, "" + member.level, rightX - 6, 15 + member.partySlot * 30 + 2, 2);
         }
      }

   }

   /**
    * Draws the combo strip centred at (comboX, comboY), one cell lower during PvP. The phase comes
    * from comboIdle and comboRevealTimer: a blinking fill that finishes the combo, a reveal that
    * lights cells one per paint, or the steady view with icons, done marks and a burst on
    * comboIndex.
    */
   private static void paintCombo(ScreenGraphics g) {
      short[] keys;
      int count = (keys = HeroActor.cachedPath).length;
      int cell = comboCellSize;
      int y = comboY;
      if (isPvpActive()) {
         y += comboCellSize;
      }

      if (!comboIdle) {
         for(int i = 0; i < count; ++i) {
            // Cells are centred on comboX: with count 3 and cell 17 they sit at comboX - 17,
            // comboX and comboX + 17, and with count 4 at -26, -9, 8 and 25. frameX picks the left
            // end, middle or right end cut from comboCells.
            int x = comboX + i * cell - count / 2 * cell - count % 2 * cell / 2 + cell / 2;
            int frameX = comboCellSize;
            if (i == 0) {
               frameX = 0;
            } else if (i == count - 1) {
               frameX = comboCellSize << 1;
            }

            int size = comboCellSize;
            g.drawRegion(HudPanel.comboCells, frameX, 0, size, size, 0, x - comboCellSize / 2, y - comboCellSize / 2, 0);
            // Cells up to comboIndex fill on two paints of every four, and comboIndex advances one
            // cell per paint. After count + 6 paints the phase ends: the strip goes idle and
            // cachedPath and comboDoneStep are cleared, so the strip stops being drawn.
            if (i <= comboIndex && comboBlink % 4 < 2) {
               g.setColor(-1891261);
               g.fillRect(x - comboCellSize / 2 + 2, y - comboCellSize / 2 + 2, comboCellSize - 4, comboCellSize - 4);
            }
         }

         ++comboBlink;
         if (comboIndex < count) {
            ++comboIndex;
         }

         if (comboBlink >= count + 6) {
            comboBlink = 0;
            comboIndex = -1;
            comboIdle = true;
            HeroActor.cachedPath = null;
            HeroActor.comboDoneStep = -1;
            return;
         }
      } else if (comboRevealTimer > 0) {
         --comboRevealTimer;

         for(int i = 0; i < count; ++i) {
            int x = comboX + i * cell - count / 2 * cell - count % 2 * cell / 2 + cell / 2;
            int frameX = comboCellSize;
            if (i == 0) {
               frameX = 0;
            } else if (i == count - 1) {
               frameX = comboCellSize << 1;
            }

            int size = comboCellSize;
            g.drawRegion(HudPanel.comboCells, frameX, 0, size, size, 0, x - comboCellSize / 2, y - comboCellSize / 2, 0);
            if (i == comboIndex) {
               g.setColor(-1);
               int left = x - comboCellSize / 2;
               int top = y - comboCellSize / 2;
               int side = comboCellSize;
               g.fillRect(left, top, side, side);
            }

            if (i < comboIndex) {
               Equipment.drawIconById(g, x, y, keys[i], (byte)0);
            }
         }

         if (++comboIndex > count) {
            comboRevealTimer = 0;
            comboIndex = -1;
            return;
         }
      } else {
         for(int i = 0; i < count; ++i) {
            int x = comboX + i * cell - count / 2 * cell - count % 2 * cell / 2 + cell / 2;
            int frameX = comboCellSize;
            if (i == 0) {
               frameX = 0;
            } else if (i == count - 1) {
               frameX = comboCellSize << 1;
            }

            int size = comboCellSize;
            g.drawRegion(HudPanel.comboCells, frameX, 0, size, size, 0, x - comboCellSize / 2, y - comboCellSize / 2, 0);
            if (i == comboIndex) {
               HudPanel.comboBurst.drawFrame(comboFrame / 2, x, y, 0, 3, g);
               if (++comboFrame / 2 >= 4) {
                  comboIndex = -1;
                  comboFrame = 0;
               }
            } else {
               Equipment.drawIconById(g, x, y, keys[i], (byte)0);
               // Steps up to HeroActor.comboDoneStep are marked done, and the following step gets
               // the next-key marker.
               if (i <= HeroActor.comboDoneStep) {
                  size = comboCellSize;
                  g.drawRegion(HudPanel.comboDoneMark, 0, 0, size, size, 0, x - comboCellSize / 2, y - comboCellSize / 2, 0);
               }

               if (i == HeroActor.comboDoneStep + 1) {
                  g.drawImage(HudPanel.comboNextMark, x, y, 3);
               }
            }
         }
      }

   }

   /**
    * Draws a second row of the current HeroActor.skillSet slots, moving from hiddenSkillSlots by
    * the same offset the main row moves away. Locked state and the key-mode digits are not shown
    * on it.
    */
   private void paintSkillSwap(ScreenGraphics g) {
      for(int slot = 0; slot < skillSlots.length; ++slot) {
         int x = hiddenSkillSlots[slot][0] - swapOffsets[slot][0] * this.swapProgress / 100;
         int y = hiddenSkillSlots[slot][1] - swapOffsets[slot][1] * this.swapProgress / 100;
         SlotSelection holder = HeroActor.skillSlots[HeroActor.skillSet][slot];
         if (GameState.touchMode) {
            byte frame = 0;
            if (pressTimer > 0 && pressedKey == skillKeys[slot]) {
               frame = 1;
            }

            paintSlot(g, holder, x, y, false);
            if (holder.skill == null || holder.skill.level == 0) {
               if (slot == 2 && controlMode == 0) {
                  g.drawRegion(fireImages[1], 0, frame * 50, 50, 50, 0, x, y, 3);
               } else {
                  g.drawRegion(fireImages[0], 0, frame * 50, 50, 50, 0, x, y, 3);
               }
            }
         } else {
            paintSlot(g, holder, x, y, false);
            g.drawImage(HudPanel.skillSlotFrame, x, y, 3);
         }
      }

      // Progress advances once per paint, so a swap lasts swapDuration painted frames. Reaching
      // swapDuration flips HeroActor.skillSet between 0 and 1 and ends the swap.
      ++this.swapProgress;
      if (this.swapProgress >= this.swapDuration) {
         this.swapProgress = 0;
         HeroActor.skillSet = (byte)(HeroActor.skillSet == 0 ? 1 : 0);
      }

   }

   /**
    * Draws a slot's skill at its level or its item, then the cooldown overlay with the skill's
    * cooldownId, else the item's rarityLevel, else id -1. A locked slot shows only warning frame
    * 2, bobbing 0 to 2 px every 5 frame ticks.
    */
   private static void paintSlot(ScreenGraphics g, SlotSelection holder, int x, int y, boolean locked) {
      if (locked) {
         HudPanel.warningIcons.drawFrame(2, x, y - 2 + GameState.frameCount / 5 % 3, 0, 3, g);
      } else {
         if (holder.skill != null) {
            holder.skill.draw(g, x, y, holder.skill.level);
         } else if (holder.item != null) {
            holder.item.drawItemAt(g, x, y, 20, 0);
         }

         CooldownIcon.forId(holder.skill != null ? (int)holder.skill.cooldownId : (holder.item != null ? (int)holder.item.rarityLevel : -1)).draw(g, x - 10, y - 10, 20);
      }
   }

   /**
    * Draws the hero's HP, MP and level or exp lines at (x, y). framed adds the panel background
    * and level icon (the map type 7 image on the world screen, a plain fill in low-end mode) and
    * starts the bars 7 px lower, while unframed moves everything 19 px left. The side panel shifts
    * the whole panel 5 px right. Only level exactly 100 uses maxLevelIcon.
    */
   public static void paintInfoPanel(ScreenGraphics g, int x, int y, boolean framed, Fonts font) {
      if (GameState.sidePanel) {
         x += 5;
      }

      GameImage icon;
      if (WorldScreen.session.level == 100) {
         icon = maxLevelIcon;
      } else {
         icon = levelIcon;
      }

      if (framed) {
         if (GameState.currentScreen == GameState.worldScreen && Config3.mapType == 7) {
            if (infoNewImage == null) {
               infoNewImage = ImageLoader.load("/infonew.png");
            }

            g.drawImage(infoNewImage, x, y, 0);
         } else if (!GameState.lowEndMode) {
            g.drawImage(infoBackground, x, y, 0);
            g.drawImage(infoOverlay, x + 3, y + 20, 0);
            g.drawRegion(infoOverlay, 0, 0, 23, 23, 3, x + 66, y + 2, 0);
         } else {
            g.setColor(-530490);
            g.fillRect(x + 2, y, 88, 45);
         }

         g.drawImage(icon, x + 7, y + 7, 0);
         y += 7;
      } else {
         x -= 19;
      }

      drawBar(g, (byte)1, WorldScreen.session.hp, WorldScreen.session.maxHp, x + 18, y, 0, 9, 66, 0, false, WorldScreen.session.hpDelay, hpBoostActive, WorldScreen.session.barStyle);
      y += 11;
      drawBar(g, (byte)2, WorldScreen.session.mp, WorldScreen.session.maxMp, x + 18, y, 0, 9, 66, 0, false, 0, mpBoostActive, 0);
      y += 8;
      // exp is in tenths of a percent: 537 shows "53,7%" and fills 53 * 65 / 100 = 34 of the 65 px
      // bar. From level 100, extraExpProgress is read the same way.
      int progress;
      if (WorldScreen.session.level >= 100) {
         font.drawString(g, "" + WorldScreen.session.extraLevel + " + " + WorldScreen.session.extraExpProgress / 10 + "," + WorldScreen.session.extraExpProgress % 10 + "%", x + 20, y, 0);
         y += 10;
         progress = WorldScreen.session.extraExpProgress / 10 * 65 / 100;
      } else {
         font.drawString(g, "" + WorldScreen.session.level + " + " + WorldScreen.session.expProgress / 10 + "," + WorldScreen.session.expProgress % 10 + "%", x + 20, y, 0);
         y += 10;
         progress = WorldScreen.session.expProgress / 10 * 65 / 100;
      }

      if (progress > 65) {
         progress = 65;
      }

      g.setColor(-15519213);
      g.fillRect(x + 18, y, 65, 2);
      if (progress > 0) {
         g.setColor(-13263058);
         g.fillRect(x + 18, y, progress, 2);
      }

      // Four white 1 px ticks at 13, 26, 39 and 52 px split the 65 px exp bar into fifths; the
      // loop reuses progress as its counter.
      for(progress = 1; progress < 5; ++progress) {
         g.setColor(-1);
         g.fillRect(x + 18 + progress * 13, y, 1, 2);
      }

   }

   /**
    * Draws a 320 px wide strip: the HP and MP bars, each beside an 11 px cut of the level icon
    * (top half for HP, lower half for MP), then the three stat icons with their values from x +
    * 165.
    */
   public static void drawAt(ScreenGraphics g, int x, int y) {
      GameImage icon;
      if (WorldScreen.session.level == 100) {
         icon = maxLevelIcon;
      } else {
         icon = levelIcon;
      }

      HudPanel.drawTab(g, x, y, 320, 15, (byte)1, 4);
      g.drawRegion(icon, 0, 0, 10, 11, 0, x + 8, y + 9, 3);
      drawBar(g, (byte)1, WorldScreen.session.hp, WorldScreen.session.maxHp, x + 15, y + 3, 0, 9, 66, 0, false, WorldScreen.session.hpDelay, hpBoostActive, WorldScreen.session.barStyle);
      g.drawRegion(icon, 0, 11, 10, 11, 0, x + 17 + 70, y + 9, 3);
      drawBar(g, (byte)2, WorldScreen.session.mp, WorldScreen.session.maxMp, x + 15 + 10 + 70, y + 3, 0, 9, 66, 0, false, 0, mpBoostActive, 0);
      x += 165;
      y += 7;
      HudPanel.statIcons.drawFrame(0, x + statOffset + HudPanel.statIcons.frameWidth / 2 - 3, y, 0, 3, g);
      HudPanel.statIcons.drawFrame(1, x + statOffset + HudPanel.statIcons.frameWidth / 2 + 45, y, 0, 3, g);
      HudPanel.statIcons.drawFrame(7, x + statOffset + HudPanel.statIcons.frameWidth / 2 + 90, y, 0, 3, g);
      if (WorldScreen.session != null) {
         Fonts.valueFont.drawString(g, " " + HudPanel.formatAbbreviated(HeroActor.catchUpStep), x + statOffset + HudPanel.statIcons.frameWidth - 4, y - 5, 0);
         Fonts.boldFont.drawString(g, " " + HudPanel.formatDecimal(WorldScreen.session.gold), x + statOffset + HudPanel.statIcons.frameWidth + 45, y - 5, 0);
         Fonts.smallFont.drawString(g, " " + HudPanel.formatAbbreviated(WorldScreen.session.gemCount), x + statOffset + HudPanel.statIcons.frameWidth + 91, y - 5, 0);
      }

   }

   /**
    * Draws the PvP header: mirrored side frames, the timer and, for each actor given, HP (style 96
    * at level 100, else 98) and MP (97) bars, avatar and level, the right side mirrored. The
    * images load on the first call, which draws nothing more.
    */
   public static void paintVersus(ScreenGraphics g, Actor left, Actor right) {
      int center = GameCanvas.centerX;
      if (pvpBarImages == null) {
         loadPvpBarImages();
      } else {
         g.drawImage(pvpBarImages[0], center - 84, 30, 3);
         g.drawRegion(pvpBarImages[0], 0, 0, 129, 40, 2, center + 84, 30, 3);
         g.drawImage(pvpBarImages[4], center, 18, 3);
         pvpTimer.drawTime(g, Fonts.bright, center + 1, 13);
         if (left != null) {
            drawBar(g, (byte)(left.level == 100 ? 96 : 98), left.hp, left.maxHp, center - 110, 14, 0, 9, 87, 0, false, left.hpDelay, true, 0);
            drawBar(g, (byte)97, left.mp, left.maxMp, center - 112 + 5, 28, 0, 9, 50, 4, false, 0, true, 0);
            left.drawAvatar(g, center - 130, 26, 2);
            if (left.level < 100) {
               HudPanel.drawTextFont(g, String.valueOf(left.level), center - 116, 36, (byte)0);
            } else {
               HudPanel.drawTextFont(g, String.valueOf(left.extraLevel), center - 115, 36, (byte)5);
            }
         }

         if (right != null) {
            drawBar(g, (byte)(right.level == 100 ? 96 : 98), right.hp, right.maxHp, center + 24, 14, 0, 9, 87, 0, true, right.hpDelay, true, 0);
            drawBar(g, (byte)97, right.mp, right.maxMp, center + 57, 28, 0, 9, 50, 4, true, 0, true, 0);
            right.drawAvatar(g, center + 130, 26, 0);
            if (right.level < 100) {
               HudPanel.drawTextFont(g, String.valueOf(right.level), center + 116, 36, (byte)0);
            } else {
               HudPanel.drawTextFont(g, String.valueOf(right.extraLevel), center + 117, 36, (byte)5);
            }
         }

         // Round pips are 7 px cells of pvpBarImages[3]. Row 0 is empty, y 7 marks a round counted
         // in pvpTimer.height, and y 14 one counted in pvpTimer.width. Pips step 8 px outward from 9 px
         // either side of centre. When left.team is 4, pvpTimer.width is drawn on the left; otherwise
         // it is drawn on the right.
         if (pvpRounds > 0 && left != null && right != null) {
            for(int round = 1; round <= pvpRounds; ++round) {
               if (left.team == 4) {
                  g.drawRegion(pvpBarImages[3], 0, pvpTimer.width >= round ? 14 : 0, 7, 7, 0, center - 9 - (round << 3), 30, 3);
                  g.drawRegion(pvpBarImages[3], 0, pvpTimer.height >= round ? 7 : 0, 7, 7, 0, center + 9 + (round << 3), 30, 3);
               } else {
                  g.drawRegion(pvpBarImages[3], 0, pvpTimer.width >= round ? 14 : 0, 7, 7, 0, center + 9 + (round << 3), 30, 3);
                  g.drawRegion(pvpBarImages[3], 0, pvpTimer.height >= round ? 7 : 0, 7, 7, 0, center - 9 - (round << 3), 30, 3);
               }
            }
         }

      }
   }

   public static void loadPvpBarImages() {
      pvpBarImages = new GameImage[5];

      for(int i = 0; i < pvpBarImages.length; ++i) {
         pvpBarImages[i] = GameImage.loadImage("/interface/pvpnew" + i + ".png");
      }

   }

   /**
    * Draws the stat tab: mode 0 shows three stat icons with catchUpStep, gold and gemCount, and
    * mode 1 shows statA to statC. It follows statBarSlide unless fixed, and is skipped once it
    * lies wholly above y 0. Every call steps the slide, whatever the mode.
    */
   public static void drawPanel(ScreenGraphics g, int x, int y, boolean fixed, int mode) {
      if (mode == 0) {
         if (fixed || y + statBarSlide + 18 > 0) {
            int top = y + statBarSlide;
            if (fixed) {
               top = y;
            }

            HudPanel.drawTab(g, x, top, statBarWidth, 18, (byte)1, 4);
            top += 9;
            HudPanel.statIcons.drawFrame(0, x + statOffset + HudPanel.statIcons.frameWidth / 2 - 3, top, 0, 3, g);
            HudPanel.statIcons.drawFrame(1, x + statOffset + HudPanel.statIcons.frameWidth / 2 + 45, top, 0, 3, g);
            HudPanel.statIcons.drawFrame(7, x + statOffset + HudPanel.statIcons.frameWidth / 2 + 90, top, 0, 3, g);
            if (WorldScreen.session != null) {
               Fonts.valueFont.drawString(g, " " + HudPanel.formatAbbreviated(HeroActor.catchUpStep), x + statOffset + HudPanel.statIcons.frameWidth - 4, top - 5, 0);
               Fonts.boldFont.drawString(g, " " + HudPanel.formatDecimal(WorldScreen.session.gold), x + statOffset + HudPanel.statIcons.frameWidth + 45, top - 5, 0);
               Fonts.smallFont.drawString(g, " " + HudPanel.formatAbbreviated(WorldScreen.session.gemCount), x + statOffset + HudPanel.statIcons.frameWidth + 91, top - 5, 0);
            }
         }
      } else if (mode == 1 && (fixed || y + statBarSlide + 18 > 0)) {
         int top = y + statBarSlide;
         if (fixed) {
            top = y;
         }

         HudPanel.drawTab(g, x, top, statBarWidth, 18, (byte)1, 3);
         top += 9;
         HudPanel.statIcons.drawFrame(2, x + statOffset + HudPanel.statIcons.frameWidth / 2, top, 0, 3, g);
         HudPanel.statIcons.drawFrame(3, x + statOffset + HudPanel.statIcons.frameWidth / 2 + 45, top, 0, 3, g);
         HudPanel.statIcons.drawFrame(4, x + statOffset + HudPanel.statIcons.frameWidth / 2 + 93, top, 0, 3, g);
         if (WorldScreen.session != null) {
            Fonts.valueFont.drawString(g, " " + HeroActor.statA, x + statOffset + HudPanel.statIcons.frameWidth, top - 5, 0);
            Fonts.valueFont.drawString(g, " " + HeroActor.statB, x + statOffset + HudPanel.statIcons.frameWidth + 45, top - 5, 0);
            Fonts.valueFont.drawString(g, " " + HeroActor.statC, x + statOffset + HudPanel.statIcons.frameWidth + 93, top - 5, 0);
         }
      }

      // While statBarTimer runs the tab drops 5 px per call to 0; afterwards it rises 3 px per
      // call to -25. At -25 with y 0, y + slide + 18 is -7, so an unfixed tab is not drawn.
      if (statBarTimer > 0) {
         --statBarTimer;
         if (statBarSlide < 0 && (statBarSlide += 5) > 0) {
            statBarSlide = 0;
            return;
         }
      } else if (statBarSlide > -25 && (statBarSlide -= 3) < -25) {
         statBarSlide = -25;
      }

   }

   /**
    * Among the first ten effectList entries, draws those whose cooldown for the entry's
    * rarityLevel still runs, packed into effectSlots in list order. It also sets hpBoostActive and
    * mpBoostActive from type-4 entries with flagsCopy 1 and 2. Type 4 draws the icon with a
    * cooldown overlay, and type 9 a countdown under the icon.
    */
   private static void paintEffects(ScreenGraphics g) {
      hpBoostActive = false;
      mpBoostActive = false;
      int slot = 0;

      for(int i = 0; i < effectList.size(); ++i) {
         Item effect;
         if (i < 10 && (effect = (Item)effectList.get(i)) != null && CooldownIcon.forId(effect.rarityLevel).remaining > 0) {
            if (effect.type == 4) {
               if (effect.flagsCopy == 1) {
                  hpBoostActive = true;
               }

               if (effect.flagsCopy == 2) {
                  mpBoostActive = true;
               }

               effect.drawItemAt(g, effectSlots[slot][0], effectSlots[slot][1] - 4, 20, -4);
               CooldownIcon.forId(effect.rarityLevel).draw(g, effectSlots[slot][0] - 10, effectSlots[slot][1] - 10 - 4, 20);
            } else if (effect.type == 9) {
               effect.drawItemAt(g, effectSlots[slot][0], effectSlots[slot][1] - 4, 20, 0);
               g.drawImage(HudPanel.cachedImage07, effectSlots[slot][0], effectSlots[slot][1] + 10, 3);
               CooldownIcon badge = CooldownIcon.forId(effect.rarityLevel);
               int textX = effectSlots[slot][0] - 11;
               int textY = effectSlots[slot][1] - 1;
               byte color = effect.subType;
               int seconds;
               String label;
               // Below one second the label shows tenths, so remaining 750 gives "0.7"; from 1000
               // it shows whole seconds, so 2500 gives "2".
               if ((seconds = badge.remaining / 1000) == 0) {
                  label = "0." + badge.remaining % 1000 / 100;
               } else {
                  label = String.valueOf(seconds);
               }

               HudPanel.fontForStyle(color).drawString(g, label, textX + 11, textY + 11 - 5, 2);
            }

            ++slot;
         }
      }

   }

   /**
    * Draws an arrow over a target that is not kind 0 or 1, ghost or hidden, at its head height
    * including jump and lift. A one-frame sprite bobs up 0 to 4 px with the frame counter; a
    * longer sheet plays forward and back, one frame per 3 frame ticks.
    */
   public static void paintTargetArrow(ScreenGraphics g) {
      if (WorldScreen.target != null && WorldScreen.target.kind != 0 && WorldScreen.target.kind != 1 && !WorldScreen.target.ghost && !WorldScreen.target.hidden) {
         Actor target = WorldScreen.target;
         if (HudPanel.targetArrowSprite.frameCount == 1) {
            g.drawImage(HudPanel.targetArrowSprite.image, target.posX, target.posY - target.height - target.jumpHeight - target.lift - GameState.frameCount % 5, 3);
            return;
         }

         if (targetArrowRising) {
            if (GameState.frameCount % 3 == 0) {
               ++targetArrowFrame;
            }

            if (targetArrowFrame >= HudPanel.targetArrowSprite.frameCount - 1) {
               targetArrowRising = false;
            }
         } else {
            if (GameState.frameCount % 3 == 0) {
               --targetArrowFrame;
            }

            if (targetArrowFrame <= 0) {
               targetArrowRising = true;
            }
         }

         HudPanel.targetArrowSprite.drawFrame(targetArrowFrame, target.posX, target.posY - target.height - target.jumpHeight - target.lift - 3, 0, 3, g);
      }

   }

   /**
    * Draws the target's info box at the top right, 5 px further left with the side panel, for a
    * non-ghost target that has a name or is of type 99.
    */
   public static void paintTargetInfo(ScreenGraphics g) {
      if (WorldScreen.target != null && !WorldScreen.target.ghost && (WorldScreen.target.name.length() > 0 || WorldScreen.target.getType() == 99)) {
         int x = targetInfoX - 2;
         if (GameState.sidePanel) {
            x -= 5;
         }

         int y = 4 + WorldScreen.scrollOffset;
         WorldScreen.target.drawInfo(g, x, y, false);
      }

   }

   /**
    * Draws a width x height bar at (x, y) with a label. mirrored fills from the right, and delayed
    * is a trailing value drawn under the fill, in black or from pvpBarImages for styles 96 and 98.
    * shine runs the moving highlight, and bonus picks the levelBarColors row for styles 102, 104
    * and 106. textMode selects the label: 0 value/max, 1 Item.formatValue, 2 and 3 value/max
    * through HudPanel.drawTextFont, 4 the value alone; others draw no text.
    */
   public static void drawBar(ScreenGraphics g, byte style, int value, int max, int x, int y, int textOffset, int height, int width, int textMode, boolean mirrored, int delayed, boolean shine, int bonus) {
      int shown = value;
      if (textMode == 1) {
         shown = value / 10;
      }

      // The default colours serve style 1 and any style not listed. Negative styles change colour
      // only when their magnitude is 2 and fill from the left even when mirrored. Style 103 adds a
      // 1 px border, and styles 96 to 98 skip the background rectangle.
      int fillColor = -3145696;
      int backColor = -11325920;
      if (style < 0) {
         if (MathUtil.abs(style) == 2) {
            fillColor = -14512428;
            backColor = -11970730;
         }
      } else if (style == 2) {
         fillColor = -14512428;
         backColor = -11970730;
      } else if (style == 3) {
         fillColor = -12990179;
         backColor = -15846905;
      } else if (style == 99) {
         backColor = -3145696;
         fillColor = -14644472;
      } else if (style == 100) {
         backColor = -14644472;
         fillColor = -13823279;
      } else if (style == 101) {
         backColor = -13823279;
         fillColor = -15219243;
      } else if (style != 102 && style != 104 && style != 106) {
         if (style == 103) {
            fillColor = -10561537;
            backColor = -13848338;
            g.setColor(-16755238);
            g.fillRect(x - 1, y - 1, width + 2, height + 2);
         } else if (style == 98 || style == 97 || style == 96) {
            fillColor = -10561537;
            backColor = -13848338;
         }
      } else {
         // bonus / 10 picks the row, clamped to 0..9, so bonus 57 gives row 5 and 140 gives row 9.
         // While value is below a tenth of max, the fill takes the row's third colour on two of
         // every five frame ticks, so a low bar flashes.
         if ((bonus /= 10) < 0) {
            bonus = 0;
         } else if (bonus >= levelBarColors.length) {
            bonus = levelBarColors.length - 1;
         }

         if (value < max / 10 && GameState.frameCount % 5 < 2) {
            fillColor = levelBarColors[bonus][2];
         } else {
            fillColor = levelBarColors[bonus][0];
         }

         backColor = levelBarColors[bonus][1];
      }

      if (style != 98 && style != 97 && style != 96) {
         g.setColor(backColor);
         g.fillRect(x, y, width, height);
      }

      if (max > 0 && shown > 0) {
         int fill;
         // Above 1,000,000 both values are divided by 1000 first so that shown * width stays in
         // int range: 5,000,000 of 10,000,000 over 66 px gives 5000 * 66 / 10000 = 33. Any
         // positive value fills at least 1 px, and the fill never passes width.
         if (max > 1000000) {
            fill = shown / 1000 * width / (max / 1000);
         } else {
            fill = shown * width / max;
         }

         if (fill <= 0) {
            fill = 1;
         } else if (fill > width) {
            fill = width;
         }

         // The trailing value is scaled and clamped the same way and drawn first, so it shows only
         // where it reaches past the current fill.
         if (delayed > 0) {
            if (max > 1000000) {
               delayed = delayed / 1000 * width / (max / 1000);
            } else {
               delayed = delayed * width / max;
            }

            if (delayed <= 0) {
               delayed = 1;
            } else if (delayed > width) {
               delayed = width;
            }

            if (style != 98 && style != 97 && style != 96) {
               g.setColor(0);
               if (!mirrored) {
                  g.fillRect(x, y, delayed, height);
               } else {
                  g.fillRect(x + width - delayed, y, delayed, height);
               }
            } else if ((style == 98 || style == 96) && delayed > 0) {
               if (!mirrored) {
                  g.drawRegion(pvpBarImages[1], 0, height + height, delayed, height, 0, x, y, 0);
               } else {
                  g.drawRegion(pvpBarImages[1], 0, height + height, delayed, height, 2, x + (width - delayed), y, 0);
               }
            }
         }

         g.setColor(fillColor);
         if (style != 98 && style != 97 && style != 96) {
            if (style < 0) {
               g.fillRect(x, y, fill, height);
            } else {
               if (!mirrored) {
                  g.fillRect(x, y, fill, height);
               } else {
                  g.fillRect(x + width - fill, y, fill, height);
               }

               if (style == 106) {
                  g.setColor(-656556);
                  if (!mirrored) {
                     g.fillRect(x, y, fill, 1);
                  } else {
                     g.fillRect(x + width - fill, y, fill, 1);
                  }
               }
            }

            // The shine needs shown above 8, twice the colour count. Its 7 px stripe (three 2 px
            // bands and a last 1 px band) is drawn only while it lies wholly inside the fill, and
            // it moves 2 px per call, wrapping to 0 once it would pass width. Style 1 uses the HP
            // colours and position, any other style the MP ones.
            if (shine && shown > hpShineColors.length << 1) {
               if (style == 1) {
                  if (hpShinePos + (hpShineColors.length << 1) - 1 <= fill) {
                     for(int i = 0; i < hpShineColors.length; ++i) {
                        g.setColor(hpShineColors[i]);
                        byte stripe = 2;
                        if (i == hpShineColors.length - 1) {
                           stripe = 1;
                        }

                        g.fillRect(x + (i << 1) + hpShinePos, y, stripe, height);
                     }
                  }

                  if ((hpShinePos += 2) + (hpShineColors.length << 1) > width) {
                     hpShinePos = 0;
                  }
               } else {
                  if (mpShinePos + (mpShineColors.length << 1) - 1 <= fill) {
                     for(int i = 0; i < mpShineColors.length; ++i) {
                        g.setColor(mpShineColors[i]);
                        byte stripe = 2;
                        if (i == mpShineColors.length - 1) {
                           stripe = 1;
                        }

                        g.fillRect(x + (i << 1) + mpShinePos, y, stripe, height);
                     }
                  }

                  if ((mpShinePos += 2) + (mpShineColors.length << 1) > width) {
                     mpShinePos = 0;
                  }
               }
            }
         } else {
            // PvP styles take the fill from pvpBarImages instead of a rectangle. Style 98 uses row
            // 0 of image 1, 96 uses row 1 of image 1, and 97 uses image 2. Mirrored bars use
            // transform 2 and grow from the right end. pvpBarImages must already be loaded, which
            // loadPvpBarImages does.
            int srcY = 0;
            byte frame = 1;
            if (style == 96) {
               srcY = height;
            }

            if (style == 97) {
               frame = 2;
            }

            if (fill > 0) {
               if (!mirrored) {
                  g.drawRegion(pvpBarImages[frame], 0, srcY, fill, height, 0, x, y, 0);
               } else {
                  g.drawRegion(pvpBarImages[frame], 0, srcY, fill, height, 2, x + (width - fill), y, 0);
               }
            }
         }
      }

      String maxText = String.valueOf(max);
      String valueText = String.valueOf(value);
      // Labels shorten large numbers with a comma decimal: max 2,345,678,901 gives "2,3B",
      // 1,500,000 gives "1,5M" and 250,000 gives "250k". Exactly 1,000,000 is not above the M
      // threshold and shows as "1000k"; the value shortens only to k, from 100,000.
      if (max >= 1000000000) {
         maxText = "" + max / 1000000000 + "," + max % 1000000000 / 100000000 + "B";
      } else if (max > 1000000) {
         maxText = "" + max / 1000000 + "," + max % 1000000 / 100000 + "M";
      } else if (max >= 100000) {
         maxText = "" + max / 1000 + "k";
      }

      if (value >= 100000) {
         valueText = "" + value / 1000 + "k";
      }

      if (textMode == 0) {
         Fonts.bright.drawString(g, valueText + "/" + maxText, x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2);
      } else if (textMode == 1) {
         Fonts.bright.drawString(g, Item.formatValue(value, (byte)1), x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2);
      } else if (textMode == 2) {
         if (style == 104) {
            int textWidth = Fonts.shadow.stringWidth(valueText + "/" + maxText) + 4;
            g.setColor(0);
            g.fillRect(x + width / 2 - 10 - textWidth / 2, y - 1 + textOffset + (height - 9) / 2, textWidth, 11);
         }

         HudPanel.drawTextFont(g, valueText + "/" + maxText, x + width / 2 - 10, y - 1 + textOffset + (height - 9) / 2, (byte)0);
      } else if (textMode == 3) {
         HudPanel.drawTextFont(g, valueText + "/" + maxText, x + width / 2, y - 1 + textOffset + (height - 9) / 2, (byte)0);
      } else if (textMode == 4) {
         Fonts.bright.drawString(g, valueText, x + width / 2, y - 1 + textOffset + (height - 9) / 2, 2);
      }

   }

   /**
    * Shortens an amount for display. From 1,000,000,000 it keeps one decimal and B; from 1,000,000
    * two decimals and M, so 1,234,567 gives "1,23M". From 1000 it shows whole thousands and k, so
    * 12,345 gives "12k". Smaller and negative amounts print unchanged.
    */
   public static String formatNumber(int amount) {
      String text = String.valueOf(amount);
      if (amount >= 1000000000) {
         text = "" + amount / 1000000000 + "," + amount % 1000000000 / 100000000 + "B";
      } else if (amount >= 1000000) {
         text = "" + amount / 1000000 + "," + amount % 1000000 / 100000 + amount % 100000 / 10000 + "M";
      } else if (amount >= 1000) {
         text = "" + amount / 1000 + "k";
      }

      return text;
   }

   /**
    * Formats seconds as hh:mm:ss with zero padding: 3725 gives "01:02:05". Hours are not capped,
    * so 360000 gives "100:00:00", and any negative value gives "00:00:00".
    */
   public static String formatSeconds(int seconds) {
      if (seconds < 0) {
         return "00:00:00";
      } else {
         String text = "";
         if (seconds / 60 / 60 < 10) {
            text = text + "0" + seconds / 60 / 60;
         } else {
            text = text + seconds / 60 / 60;
         }

         text = text + ":";
         if (seconds / 60 % 60 < 10) {
            text = text + "0" + seconds / 60 % 60;
         } else {
            text = text + seconds / 60 % 60;
         }

         text = text + ":";
         if (seconds % 60 < 10) {
            text = text + "0" + seconds % 60;
         } else {
            text = text + seconds % 60;
         }

         return text;
      }
   }

   /**
    * Draws a 12 px tall bar tiled from the 10x12 frames of the progress sprite, which loads on
    * first use. The track uses sprite row 0, or 2 when highlighted, and the fill the next row,
    * with value/max centred on top. The fill is value * width / max, clamped to 0..width.
    */
   public static void drawBar(ScreenGraphics g, int x, int y, int width, int value, int max, boolean highlight) {
      int backColor = -5204871;
      byte row = 0;
      if (highlight) {
         backColor = -1319;
         row = 2;
      }

      if (HudPanel.progressSprite == null) {
         HudPanel.progressSprite = ImageLoader.loadSprite("/interface/thong_thao_2.png", 10, 12);
      }

      g.setColor(backColor);
      g.fillRect(x - 1, y, width + 2, 12);

      int i;
      // Tiles cover width in 10 px steps with the last one cut: width 45 draws four whole frames
      // and then (44 % 10) + 1 = 5 px, giving 40 + 5 = 45.
      for(i = 0; i <= (width - 1) / 10; ++i) {
         if (i < (width - 1) / 10) {
            HudPanel.progressSprite.drawFrame(row, x + i * 10, y, 0, 0, g);
         } else {
            g.drawRegion(HudPanel.progressSprite.image, 0, row * 12, (width - 1) % 10 + 1, 12, 0, x + i * 10, y, 0);
         }
      }

      int filled;
      if ((filled = value * width / max) < 0) {
         filled = 0;
      } else if (filled > width) {
         filled = width;
      }

      if (filled > 0) {
         for(i = 0; i <= (filled - 1) / 10; ++i) {
            if (i < (filled - 1) / 10) {
               HudPanel.progressSprite.drawFrame(row + 1, x + i * 10, y, 0, 0, g);
            } else {
               g.drawRegion(HudPanel.progressSprite.image, 0, 12 + row * 12, (filled - 1) % 10 + 1, 12, 0, x + i * 10, y, 0);
            }
         }
      }

      Fonts.bright.drawString(g, value + "/" + max, x + width / 2, y, 2);
   }

   /**
    * Draws a framed 100 px track filled by value as a percent of max: 30 of 120 fills 25 px, and
    * any positive value fills between 1 and 100 px. Nothing fills when max or value is 0 or less.
    * value/max is drawn centred on it.
    */
   public static void paintExpBar(ScreenGraphics g, int value, int max, int x, int y) {
      g.setColor(-11775147);
      g.fillRect(x - 5, y + 1 + 15, 104, 10);
      g.fillRect(x - 2, y - 2 + 15, 98, 16);
      g.setColor(-14078674);
      g.fillRect(x - 4, y + 15, 102, 12);
      g.fillRect(x - 4 + 1, y + 14, 100, 1);
      g.fillRect(x - 4 + 1, y + 15 + 12, 100, 1);
      g.setColor(-13749709);
      g.fillRect(x - 4 + 1, y + 15, 100, 12);
      if (max > 0 && value > 0) {
         int percent;
         if ((percent = value * 100 / max) <= 0) {
            percent = 1;
         } else if (percent > 100) {
            percent = 100;
         }

         g.setColor(-6437568);
         g.fillRect(x - 4 + 1, y + 15, percent, 12);
      }

      g.setColor(-14078674);
      g.fillRect(x - 3, y + 12 + 3, 1, 1);
      g.fillRect(x - 3, y + 14 + 12, 1, 1);
      g.fillRect(x + 100 - 4, y + 12 + 3, 1, 1);
      g.fillRect(x + 100 - 4, y + 14 + 12, 1, 1);
      Fonts.smallFont.drawString(g, value + "/" + max, x + 50 - 3, y + 15, 2);
   }

   /**
    * Per-update touch handling for the HUD, in this order: the target list, the side list tab, the
    * touch buttons, the mail and side buttons, and a tap on the target info. Then, only when no
    * HUD button used the press, come the skill and quick slots, ground drops and the map, read by
    * controlMode. A handler that uses a press sets GameState.pointerPressed to false so later
    * checks miss it. Nothing past the target list runs on maps of type 3.
    */
   public final void update() {
      if (pressTimer > 0) {
         --pressTimer;
      }

      // Rows match paintTargetList: 70 px wide at the right edge, from y 60, lineHeight + 8 high
      // each. Tapping a live choice makes it the target, interacts with it, marks it focused and
      // closes the list; a tap on a ghost row is still consumed.
      if (targetListTimer > 0 && GameState.pointerPressed) {
         int rowHeight = GameState.lineHeight + 8;

         for(int i = 0; i < targetChoices.size(); ++i) {
            if (GameState.isPointerIn(GameCanvas.screenWidth - 70, 60 + rowHeight * i, 70, rowHeight)) {
               GameState.pointerPressed = false;
               Actor choice;
               if ((choice = (Actor)targetChoices.get(i)) != null && !choice.ghost) {
                  WorldScreen.target = choice;
                  choice.interact();
                  targetFocused = true;
                  targetListTimer = 0;
               }
               break;
            }
         }
      }

      if (Config3.mapType != 3) {
         touchFree = true;
         // The side tab is 16x40 at the right edge from screenHeight / 2 - 35. A full press starts
         // a slide, while holding only lights the tab for 3 updates. A press anywhere while the
         // list is fully out (offset 0) also starts sliding it back.
         if (sideList != null && sideList.size() != 0) {
            if (GameState.isPointerIn(GameCanvas.screenWidth - 14, GameCanvas.screenHeight / 2 - 35, 16, 40)) {
               if (GameState.pointerPressed) {
                  GameState.pointerPressed = false;
                  this.listButtonPressed = false;
                  this.sideListSliding = true;
               } else if (GameState.pointerDown || GameState.pointerDragged) {
                  this.listButtonPressed = true;
                  this.listButtonTimer = 3;
               }
            }

            if ((GameState.pointerPressed || GameState.pointerDown) && this.sideListOffset == 0) {
               this.sideListSliding = true;
            }

            if (this.listButtonTimer > 0) {
               --this.listButtonTimer;
            }

            // A slide moves 5 px per update, with step -5 from 75 (hidden) and +5 from 0, so each
            // trip takes 15 updates and stops at the far end.
            if (this.sideListSliding) {
               if (this.sideListOffset == 0) {
                  this.sideListStep = 5;
               }

               if (this.sideListOffset == 75) {
                  this.sideListStep = -5;
               }

               this.sideListOffset += this.sideListStep;
               if (this.sideListOffset == 0 || this.sideListOffset == 75) {
                  this.sideListSliding = false;
               }

               if (this.sideListStep > 0 && this.sideListOffset >= 75) {
                  this.sideListOffset = 75;
               } else if (this.sideListStep < 0 && this.sideListOffset <= 0) {
                  this.sideListOffset = 0;
               }
            }
         }

         int i;
         // Buttons hidden by paintControls are skipped here too: button 2 in a safe zone once
         // tradeIconDelay is 0, and button 5 without a pet. A press runs pressButton and ends the
         // loop; a hold only sets the pressed look.
         for(i = 0; i < points.length; ++i) {
            if ((i != 2 || !GameState.map.isSafeZone() || tradeIconDelay > 0) && (i != 5 || WorldScreen.session.hasPet) && GameState.isPointerIn(points[i][0] - 2, points[i][1] - 2, buttonSizes[i][0] + 4, buttonSizes[i][1] + 4)) {
               if (GameState.pointerPressed) {
                  GameState.pointerPressed = false;
                  this.pressButton(i);
                  touchFree = false;
                  break;
               }

               if (GameState.pointerDown || GameState.pointerDragged) {
                  pressedKey = i + 100;
                  pressTimer = 3;
                  break;
               }
            }
         }

         // The mail button runs pressButton(7) and lights code 106. The side button runs
         // pressButton(6), the auto toggle, and reacts only to full presses.
         if (GameState.isPointerIn(mailButtonX, mailButtonY - 3, 22, 22)) {
            if (GameState.pointerPressed) {
               GameState.pointerPressed = false;
               this.pressButton(7);
               touchFree = false;
            } else if (GameState.pointerDown || GameState.pointerDragged) {
               pressedKey = 106;
               pressTimer = 3;
            }
         }

         if (GameState.isPointerIn(sideButtonX, sideButtonY - 3, 22, 22) && GameState.pointerPressed) {
            GameState.pointerPressed = false;
            this.pressButton(6);
            touchFree = false;
         }

         // The spot 25 px above the side button opens CheatMenu's main menu.
         if (GameState.isPointerIn(sideButtonX, sideButtonY - 28, 22, 22) && GameState.pointerPressed) {
            GameState.pointerPressed = false;
            CheatMenu.getInstance();
            CheatMenu.showMainMenu();
         }

         // A tap on the top-right info area interacts with a target of kind 0 or 2.
         if (GameState.isTappedIn(GameCanvas.screenWidth - 74, 0, 74, 40) && WorldScreen.target != null && (WorldScreen.target.kind == 0 || WorldScreen.target.kind == 2)) {
            GameState.pointerPressed = false;
            WorldScreen.target.interact();
         }

         // Reached only when no HUD button used this press.
         if (touchFree) {
            // Skill slots ignore touches while a set swap animates.
            if (this.swapProgress == 0) {
               for(i = 0; i < skillSlots.length; ++i) {
                  int left = skillSlots[i][0] - slotSize / 2;
                  int top = skillSlots[i][1] - slotSize / 2;
                  int size = slotSize;
                  if (GameState.isPointerIn(left, top, size, size)) {
                     if (GameState.pointerPressed) {
                        SlotSelection holder;
                        // Before a skill whose equipment subtype is 3 is used with no target,
                        // updateTarget(true) is asked to pick one. A press ends the scan, while a
                        // hold lights the slot's pressed frame.
                        if (WorldScreen.target == null && (holder = HeroActor.skillSlots[HeroActor.skillSet][i]).skill != null && Equipment.findById(holder.skill.equipmentId).equipSubType == 3) {
                           WorldScreen.session.updateTarget(true);
                        }

                        HeroActor.lastSlot = i;
                        WorldScreen.session.pressSlot(i);
                        GameState.pointerPressed = false;
                        break;
                     }

                     if (GameState.pointerDown || GameState.pointerDragged) {
                        pressedKey = skillKeys[i];
                        pressTimer = 3;
                     }
                  }
               }

               // Quick slots react only to full presses and do not clear the press, so the same
               // press still reaches the drop and map handling below.
               if (!GameState.map.isSafeZone() && GameState.touchMode && WorldScreen.showQuickSlots) {
                  for(i = 0; i < quickSlots.length; ++i) {
                     int left = quickSlots[i][0] - slotSize / 2;
                     int top = quickSlots[i][1] - slotSize / 2;
                     int size = slotSize;
                     if (GameState.isPointerIn(left, top, size, size) && GameState.pointerPressed) {
                        WorldScreen.session.useQuickSkill(i);
                        pressedKey = i + 200;
                        pressTimer = 3;
                        break;
                     }
                  }
               }
            }

            // Ground drops are scanned only while pickupDelay is 0; the pointer is turned into
            // world coordinates by adding the view origin.
            if (this.pickupDelay > 0) {
               --this.pickupDelay;
            } else {
               int worldX = GameState.pointerX + Screen.worldView.x;
               int worldY = GameState.pointerY + Screen.worldView.y;

               for(int j = 0; j < Config3.groundItems.size(); ++j) {
                  Particle drop = (Particle)Config3.groundItems.get(j);
                  // An entry stands where its drop (target) lies now, and goes with it.
                  if (drop.target != null) {
                     if (drop.target.removed) {
                        Config3.groundItems.removeAt(j--);
                        continue;
                     }
                     drop.x = drop.target.posX;
                     drop.y = drop.target.posY;
                  }
                  // A pickup needs a touch this update within 28 px of the drop, the player within
                  // 48 px horizontally and 72 px vertically of it, hp above 0, busy 0 and state 0.
                  // The loop does not stop at a match, so every qualifying drop sends a request in
                  // the same update. pickupDelay then holds off the next scan for 20 updates.
                  if (GameState.pointerPressed && Actor.distance(drop.x, drop.y, worldX, worldY) < 28 && MathUtil.abs(WorldScreen.session.posX - drop.x) < 48 && MathUtil.abs(WorldScreen.session.posY - drop.y) < 72 && WorldScreen.session.hp > 0 && WorldScreen.session.engaged == 0 && WorldScreen.session.state == 0) {
                     this.pickupDelay = 20;
                     Network.getInstance().pickUp((short)drop.x, (short)drop.y);
                  }
               }
            }

            // Tap-to-move mode, skipped while HeroActor.unusedFlag2 or disabled is set. A new tap
            // is read only when moveDelay is 0. The method returns after this block, so the pad
            // handling below never runs in this mode.
            if (controlMode == 1) {
               if (!HeroActor.unusedFlag2 && !HeroActor.disabled) {
                  int worldX = GameState.pointerX + Screen.worldView.x;
                  int worldY = GameState.pointerY + Screen.worldView.y;
                  Actor picked = null;
                  if (GameState.pointerPressed && this.moveDelay == 0) {
                     this.attackStarted = false;
                     // Targets are looked for only when the tap lies within attackRange - 15 of
                     // the hero, or anywhere while the hero is in state 4. Picking anything but
                     // kind 1 stops the hero's automatic move.
                     if (Actor.distance(worldX, worldY, WorldScreen.session.posX, WorldScreen.session.posY) <= HeroActor.attackRange - 15 || WorldScreen.session.state == 4) {
                        picked = this.findTargetAt(worldX, worldY);
                     }

                     if (picked != null && picked.kind != 1) {
                        HeroActor.setMoving(false);
                     }

                     if (picked != null) {
                        WorldScreen.target = picked;
                        // A picked target within attackRange, with the hero not in state 4, is
                        // focused. If it is a valid target, timed effect 24 is placed on it and
                        // attackStarted keeps the later path step from clearing the target.
                        // movePath is cleared here, though the tile check below still runs for
                        // this tap.
                        if (Actor.distance(picked.posX, picked.posY, WorldScreen.session.posX, WorldScreen.session.posY) <= HeroActor.attackRange && WorldScreen.session.state != 4) {
                           GameState.pointerPressed = false;
                           WorldScreen.target.focus();
                           targetFocused = true;
                           if (WorldScreen.session.isValidTarget(WorldScreen.target)) {
                              WorldScreen.addTimedEffect((short)24, 0, WorldScreen.target.posX, WorldScreen.target.posY, WorldScreen.target.id, WorldScreen.target.kind, (byte)0, (Actor)null);
                              this.attackStarted = true;
                           }

                           this.movePath = null;
                        }
                     }

                     int tile;
                     // Tile values -1 and 1 count as blocked. A blocked tap tries three points 24
                     // px apart on a row 24 px below it (above it near the map bottom) and takes
                     // the first open one: a tap at (200, 300) tries (176, 324), (200, 324) and
                     // (224, 324).
                     if ((tile = GameState.map.tileAt(worldX, worldY)) == -1 || tile == 1) {
                        int probeX = worldX - 24;
                        int probeY = worldY + 24;
                        if (worldY + Screen.worldView.y > GameState.map.height - 140) {
                           probeY = worldY - 24;
                        }

                        for(int k = 0; k < 3; ++k) {
                           int probe;
                           if ((probe = GameState.map.tileAt(probeX + k * 24, probeY)) != -1 && probe != 1) {
                              worldX = probeX + k * 24;
                              worldY = probeY;
                              tile = GameState.map.tileAt(worldX, probeY);
                              break;
                           }
                        }
                     }

                     // An open tile starts a path search from the tapped tile to the hero's tile,
                     // in tiles of Config3.tileSize with a limit of 100, and a path longer than
                     // 100 entries is dropped. An unusable tap clears movePath and, when
                     // findTargetAt listed choices, consumes the press.
                     if (tile != -1 && tile != 1 && WorldScreen.session.state != 4) {
                        if (worldX > WorldScreen.session.posX) {
                           this.pendingFacing = 2;
                        } else {
                           this.pendingFacing = 0;
                        }

                        this.movePath = GameState.map.findPath(worldX / Config3.tileSize, worldY / Config3.tileSize, WorldScreen.session.posX / Config3.tileSize, WorldScreen.session.posY / Config3.tileSize, 100, WorldScreen.session);
                        this.moveTargetX = worldX;
                        this.moveTargetY = worldY;
                        if (this.movePath != null && this.movePath.length > 100) {
                           this.movePath = null;
                        }

                        this.moveDelay = 2;
                     } else {
                        this.movePath = null;
                        if (targetChoices.size() > 0) {
                           GameState.pointerPressed = false;
                        }
                     }
                  }

                  if (this.moveDelay > 0) {
                     // One update after the tap, for a hero in neither state 2 nor 4, the path
                     // replaces the hero's: targetX and targetY reset to the current position, the
                     // facing is set and the tap marker restarts at the tap point. Without
                     // attackStarted the hero also stops its automatic move and drops focus and
                     // its own target.
                     if (this.moveDelay == 1 && this.movePath != null && WorldScreen.session.state != 4 && WorldScreen.session.state != 2) {
                        WorldScreen.session.targetX = WorldScreen.session.posX;
                        WorldScreen.session.targetY = WorldScreen.session.posY;
                        // A path already in progress is marked with repathFlag 2 before being
                        // replaced.
                        if (WorldScreen.session.path != null) {
                           WorldScreen.session.repathFlag = 2;
                        }

                        WorldScreen.session.path = this.movePath;
                        WorldScreen.session.facing = this.pendingFacing;
                        tapX = this.moveTargetX;
                        tapY = this.moveTargetY;
                        tapFrame = 0;
                        this.movePath = null;
                        if (!this.attackStarted) {
                           HeroActor.setMoving(false);
                           if (targetFocused) {
                              targetFocused = false;
                           }

                           if (WorldScreen.session.target != null) {
                              WorldScreen.session.target = null;
                           }
                        }

                        GameState.pointerPressed = false;
                     }

                     --this.moveDelay;
                  }

                  handleDrag();
               }
               return;
            }

            // Pad mode: a hold or drag inside the square of side 4 * padRadius around the pad
            // picks a direction from the pointer angle.
            if (controlMode == 0) {
               if ((GameState.pointerDown || GameState.pointerDragged) && GameState.isPointerIn(padX - 2 * padRadius, padY - 2 * padRadius, padRadius << 2, padRadius << 2)) {
                  int angle;
                  byte dir;
                  // Each 90 degree sector maps to a direction index: 45 to 135 gives 3, 135 to 225
                  // gives 0, 225 to 315 gives 2 and the rest gives 1. The index picks both the
                  // held key from directionKeys and the arrow that lights.
                  if ((angle = MathUtil.angleOf(GameState.pointerX - padX, GameState.pointerY - padY)) > 45 && angle <= 135) {
                     dir = 3;
                  } else if (angle > 135 && angle <= 225) {
                     dir = 0;
                  } else if (angle > 225 && angle <= 315) {
                     dir = 2;
                  } else {
                     dir = 1;
                  }

                  // All keys are cleared first so only one direction is held. pointerDown is
                  // forced on and the press consumed, and the hero stops its automatic move and
                  // drops its target.
                  GameState.clearKeys();
                  GameState.pointerDown = true;
                  GameState.pointerPressed = false;
                  pressedKey = this.directionKeys[dir];
                  GameState.keyHeld[pressedKey] = true;
                  pressTimer = 3;
                  HeroActor.setMoving(false);
                  if (WorldScreen.session.target != null) {
                     WorldScreen.session.target = null;
                  }
               }

               // A press outside the 100x100 square around the pad targets the actor findTargetAt
               // returns at that world point, if any.
               if (GameState.pointerPressed && !GameState.isPointerIn(padX - 50, padY - 50, 100, 100)) {
                  int worldX = GameState.pointerX + Screen.worldView.x;
                  int worldY = GameState.pointerY + Screen.worldView.y;
                  Actor picked;
                  if ((picked = this.findTargetAt(worldX, worldY)) != null) {
                     WorldScreen.target = picked;
                     picked.focus();
                     return;
                  }
               }
               return;
            }
         }
      }
   }

   /**
    * Public entry to handleDrag for callers outside update().
    */
   public static void updateDrag() {
      handleDrag();
   }

   /**
    * Drags the world view, on the world screen only. A drag sets WorldScreen.dragging once the
    * pointer is more than 48 px from the press point on either axis, keeps the offset from that
    * point and sets dragTimer to 40. A press without drag records the view origin as the drag
    * start and zeroes the offsets.
    */
   private static void handleDrag() {
      if (GameState.currentScreen == GameState.worldScreen) {
         if (GameState.pointerDragged) {
            if (!WorldScreen.dragging && (MathUtil.abs(GameState.pointerX - GameState.pressX) > 48 || MathUtil.abs(GameState.pointerY - GameState.pressY) > 48)) {
               WorldScreen.dragging = true;
            }

            WorldScreen.dragOffsetX = GameState.pointerX - GameState.pressX;
            WorldScreen.dragOffsetY = GameState.pointerY - GameState.pressY;
            WorldScreen.dragTimer = 40;
            return;
         }

         if (GameState.pointerDown) {
            WorldScreen.dragStartX = Screen.worldView.x;
            WorldScreen.dragStartY = Screen.worldView.y;
            WorldScreen.dragOffsetX = 0;
            WorldScreen.dragOffsetY = 0;
         }
      }

   }

   /**
    * Runs a touch button's action: indexes 0 to 5 follow points, 6 toggles auto and 7 opens the
    * message box over the world screen. Other indexes do nothing.
    */
   public final void pressButton(int button) {
      switch(button) {
      case 0:
         GameState.worldScreen.mainMenuButton.activate();
         return;
      case 1:
         GameState.worldScreen.pkButton.activate();
         return;
      case 2:
         // A swap starts only when none is running, HeroActor.unusedFlag2 is off and the hero is
         // not in state 4. Slots travel sideways in touch pad mode and downward otherwise, toward
         // where layoutSlots put hiddenSkillSlots.
         if (this.swapProgress <= 0 && !HeroActor.unusedFlag2 && WorldScreen.session.state != 4) {
            this.swapProgress = 1;
            if (GameState.touchMode && controlMode != 1) {
               for(int i = 0; i < swapOffsets.length; ++i) {
                  // Offsets are scaled by 200 / swapDuration so paint code can use offset *
                  // swapProgress / 100. With screenWidth 320 and a slot at x 285 the offset is 35
                  // * 200 / 5 = 1400, so the slot moves 14 px per step and 56 px at progress 4.
                  swapOffsets[i][0] = (GameCanvas.screenWidth - skillSlots[i][0]) * 200 / this.swapDuration;
                  swapOffsets[i][1] = 0;
               }
            } else {
               for(int i = 0; i < swapOffsets.length; ++i) {
                  swapOffsets[i][0] = 0;
                  swapOffsets[i][1] = (GameCanvas.screenHeight - skillSlots[i][1]) * 200 / this.swapDuration;
               }
            }

            GameState.clearKeys();
            return;
         }
         break;
      case 3:
         GameState.worldScreen.channelButton.activate();
         return;
      case 4:
         MenuScreen.getInstance().handleTouch();
         return;
      case 5:
         GameState.worldScreen.tradeButton.activate();
         return;
      case 6:
         // Switching auto on needs HeroActor.autoSkillSlot to be set; switching it off is always allowed.
         if (!autoAllowed && HeroActor.autoSkillSlot == -1) {
            showMessage(Strings.noSkillWarning, Fonts.valueFont);
            return;
         }

         autoAllowed = !autoAllowed;
         break;
      case 7:
         GameState.messageBox.showScreen(GameState.worldScreen);
         return;
      default:
         break;
      }

   }

   public static void openQuickMenu() {
      MenuScreen.getInstance().handleTouch();
   }

   /**
    * Places skill, quick and effect slots for touch pad mode, touch tap mode or key mode, then
    * anchors the combo strip 40 px below noticeY at the screen centre. It reads slotSize, noticeY
    * and the arc settings, so layoutScreen settles those first.
    */
   public static void layoutSlots() {
      if (GameState.touchMode) {
         if (controlMode == 0) {
            layoutX = GameCanvas.screenWidth - 35;
            layoutY = GameCanvas.screenHeight - 50;
            // Pad mode puts slot 2 at the anchor near the bottom-right corner. With the start
            // values the other five lie on an arc of radius skillArcRadius at 285, 250, 215, 180
            // and 145 degrees, and the quick slots 40 px further out from 255 down to 155 in 20
            // degree steps. MathUtil.cos and sin results are divided by 1000, so they are in
            // thousandths.
            int skillAngle = skillArcAngle;
            int quickAngle = skillArcAngle - 30;

            int i;
            for(i = 0; i < skillSlots.length; ++i) {
               if (i == 2) {
                  skillSlots[i][0] = layoutX;
                  skillSlots[i][1] = layoutY;
               } else {
                  skillSlots[i][0] = layoutX + MathUtil.cos(MathUtil.normalizeAngle(skillAngle)) * skillArcRadius / 1000;
                  skillSlots[i][1] = layoutY + MathUtil.sin(MathUtil.normalizeAngle(skillAngle)) * skillArcRadius / 1000;
                  skillAngle -= 35;
               }

               quickSlots[i][0] = layoutX + MathUtil.cos(MathUtil.normalizeAngle(quickAngle)) * (skillArcRadius + 40) / 1000;
               quickSlots[i][1] = layoutY + MathUtil.sin(MathUtil.normalizeAngle(quickAngle)) * (skillArcRadius + 40) / 1000;
               quickAngle -= 20;
               // Hidden slots mirror the skill slots across the right edge: x 285 on a 320 px
               // screen becomes 355.
               hiddenSkillSlots[i][0] = (GameCanvas.screenWidth << 1) - skillSlots[i][0];
               hiddenSkillSlots[i][1] = skillSlots[i][1];
            }

            // Effect icons form two columns from y 80 down the left edge, half a slot apart, one
            // slotSize per row.
            layoutX = slotSize / 2;
            layoutY = 80;

            for(i = 0; i < skillSlots.length; ++i) {
               effectSlots[i][0] = layoutX;
               effectSlots[i][1] = layoutY + i * slotSize;
               effectSlots[i + 6][0] = layoutX + slotSize / 2;
               effectSlots[i + 6][1] = layoutY + i * slotSize;
            }
         } else if (controlMode == 1) {
            // Tap mode puts the six skill slots in a row 24 px above the bottom, the last centre
            // 1.5 slots from the right edge, with effect icons in the two rows above: slotSize 32
            // on a 320 px screen starts the row at x 112. Hidden slots mirror below the bottom
            // edge.
            layoutX = GameCanvas.screenWidth - slotSize * 6 - slotSize / 2;
            layoutY = GameCanvas.screenHeight - 24;

            int i;
            for(i = 0; i < skillSlots.length; ++i) {
               skillSlots[i][0] = layoutX + i * slotSize;
               skillSlots[i][1] = layoutY;
               hiddenSkillSlots[i][0] = skillSlots[i][0];
               hiddenSkillSlots[i][1] = (GameCanvas.screenHeight << 1) - skillSlots[i][1];
               effectSlots[i][0] = layoutX + i * slotSize;
               effectSlots[i][1] = layoutY - slotSize;
               effectSlots[i + 6][0] = layoutX + i * slotSize;
               effectSlots[i + 6][1] = layoutY - (slotSize << 1) + 4;
            }

            layoutX = slotSize / 2;
            int step = slotSize;
            if (GameState.sidePanel) {
               layoutX += 10;
            }

            // Quick slots form a grid three wide at the bottom left, a row higher for each three
            // slots; the side panel shifts it 10 px right.
            for(int j = 0; j < quickSlots.length; ++j) {
               quickSlots[j][0] = layoutX + j % 3 * step;
               quickSlots[j][1] = layoutY - step * (j / 3);
            }
         }
      } else {
         // Key mode lays a row of skill slots from centerX - 70 just above the bottom bar, with
         // one row of effect icons above it; quick slots keep their earlier places.
         layoutX = GameCanvas.centerX - 70;
         layoutY = GameCanvas.screenHeight - GameState.barHeight - 5;

         for(int i = 0; i < skillSlots.length; ++i) {
            skillSlots[i][0] = layoutX + i * slotSize;
            skillSlots[i][1] = layoutY;
            hiddenSkillSlots[i][0] = skillSlots[i][0];
            hiddenSkillSlots[i][1] = (GameCanvas.screenHeight << 1) - skillSlots[i][1];
            effectSlots[i][0] = layoutX + i * slotSize;
            effectSlots[i][1] = layoutY - slotSize;
         }
      }

      comboY = noticeY + 40;
      comboX = GameCanvas.screenWidth / 2;
   }

   /**
    * Sets the y of buttons 2 and 3, the side button and messageBottom for control mode 0 or 1;
    * other values leave them as they are.
    */
   public static void updateButtonPositions() {
      if (controlMode == 1) {
         points[2][1] = GameCanvas.screenHeight - 37;
         points[3][1] = GameCanvas.screenHeight - 67;
         sideButtonY = GameCanvas.screenHeight - 92;
         messageBottom = GameCanvas.screenHeight - 100;
      } else if (controlMode == 0) {
         points[2][1] = GameCanvas.screenHeight - 30;
         points[3][1] = GameCanvas.screenHeight - 145;
         sideButtonY = GameCanvas.screenHeight - 170;
         messageBottom = GameCanvas.screenHeight - 94 - 74;
      }

   }

   /**
    * Returns the actor nearest the world point within pickRadius, measured to its mid-height, and
    * fills targetChoices with candidates the hero cannot validly target. The hero, ghosts, kind 10
    * actors and kind 1 actors in state 4 are skipped. It can return null with candidates nearby,
    * leaving the choice to the list.
    */
   private Actor findTargetAt(int worldX, int worldY) {
      Actor best = null;
      targetChoices.clear();
      int bestDistance = this.pickRadius;

      for(int i = 0; i < WorldScreen.units.size(); ++i) {
         Actor actor;
         int distance;
         if ((actor = (Actor)WorldScreen.units.get(i)) != null && actor != WorldScreen.session && !actor.ghost && actor.kind != 10 && (actor.state != 4 || actor.kind != 1) && (distance = Actor.distance(worldX, worldY, actor.posX, actor.posY - actor.height / 2)) <= this.pickRadius) {
            if (best == null) {
               best = actor;
               bestDistance = distance;
            } else if (best.priority != 1 && distance < bestDistance && best.kind != 2) {
               best = actor;
               bestDistance = distance;
            }

            // An actor is listed when it is not kind 1, is not a valid target for the hero, and is
            // kind 0 or the best so far is kind 2. Kind 2 goes to the front with no limit; others
            // are added only while the list holds fewer than five.
            if (actor.kind != 1 && !WorldScreen.session.isValidTarget(actor) && (actor.kind == 0 || best.kind == 2)) {
               if (actor.kind == 2) {
                  targetChoices.prepend(actor);
               } else if (targetChoices.size() < 5) {
                  targetChoices.add(actor);
               }
            }

            if (!WorldScreen.ignorePriority && actor.priority == 1) {
               best = actor;
            }
         }
      }

      // Any choices slide the list in from the right edge for 80 updates. With more than one
      // choice, a hero of team -1 and a best without priority 1, null is returned, so the tap
      // selects nothing directly.
      if (targetChoices.size() > 0) {
         targetListX = GameCanvas.screenWidth;
         targetListSpeed = 0;
         targetListTimer = 80;
         if (targetChoices.size() > 1 && WorldScreen.session.team == -1 && best != null && best.priority != 1) {
            best = null;
         }
      }

      return best;
   }

   /**
    * Adds an effect after removing every entry with the same type and rarityLevel, so each pair
    * appears once. Type 4 effects go to the front and others to the end; null is ignored.
    */
   public static void addItem(Item effect) {
      if (effect != null) {
         for(int i = 0; i < effectList.size(); ++i) {
            Item existing;
            if ((existing = (Item)effectList.get(i)).type == effect.type && existing.rarityLevel == effect.rarityLevel) {
               effectList.remove(existing);
               --i;
            }
         }

         if (effect.type == 4) {
            effectList.prepend(effect);
         } else {
            effectList.add(effect);
         }
      }

   }

   public static void add(Message entry) {
      chatQueue.add(entry);
   }

   /**
    * Draws the current chat thumbnail centred, placed by chatPopupY - thumbHeight, only while
    * WorldScreen.nameTagsOn is set.
    */
   public static void paintChatPopup(ScreenGraphics g) {
      if (currentChat != null && WorldScreen.nameTagsOn) {
         ItemMenuScreen.drawThumbnail(g, GameCanvas.centerX, chatPopupY - ItemMenuScreen.thumbHeight + WorldScreen.scrollOffset, currentChat);
      }

   }

   /**
    * Paints queued hints whose worldAnchored matches, in queue order, stopping after the first one
    * with reached set.
    */
   public static void paintTutorialHints(ScreenGraphics g, boolean worldAnchored) {
      if (WorldScreen.effectQueue != null) {
         for(int i = 0; i < WorldScreen.effectQueue.size(); ++i) {
            TutorialHint hint;
            if ((hint = (TutorialHint)WorldScreen.effectQueue.get(i)).worldAnchored == worldAnchored) {
               hint.paint(g);
               if (hint.reached) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Updates hints in queue order, removing those that report shifted; a hint with reached set
    * stops the pass.
    */
   public static void updateHints() {
      if (WorldScreen.effectQueue != null) {
         for(int i = 0; i < WorldScreen.effectQueue.size(); ++i) {
            TutorialHint hint;
            (hint = (TutorialHint)WorldScreen.effectQueue.get(i)).onUpdate();
            if (hint.shifted) {
               WorldScreen.effectQueue.remove(hint);
            } else if (hint.reached) {
               return;
            }
         }
      }

   }

   /**
    * Slides the current popup in, keeps it until chatPopupDuration updates have passed, then
    * slides it out and clears it: with speed 6 and thumbHeight 30 it reaches 33 after 6 updates. A
    * tap on it selects the matching entry in the message box and activates it. When nothing shows,
    * the next queued message starts at y 0.
    */
   public static void updateChatPopup() {
      if (currentChat != null) {
         if (++chatPopupTimer < chatPopupDuration) {
            if (chatPopupY < ItemMenuScreen.thumbHeight + 3 && (chatPopupY += chatPopupSpeed) > ItemMenuScreen.thumbHeight + 3) {
               chatPopupY = ItemMenuScreen.thumbHeight + 3;
            }
         } else if (chatPopupY > 0) {
            chatPopupY -= chatPopupSpeed;
         } else {
            currentChat = null;
         }

         if (GameState.touchMode && GameState.isTappedIn(GameCanvas.centerX - ItemMenuScreen.thumbWidth / 2, chatPopupY - ItemMenuScreen.thumbHeight, ItemMenuScreen.thumbWidth, ItemMenuScreen.thumbHeight)) {
            GameState.pointerPressed = false;
            Message entry;
            if ((entry = Message.findBySender(currentChat.sender, currentChat.type)) != null) {
               GameState.messageBox.selectedEntry = entry;
               entry.activate();
            }

            currentChat = null;
         }
      }

      if (currentChat == null && chatQueue.size() > 0) {
         currentChat = (Message)chatQueue.get(0);
         chatPopupY = 0;
         chatPopupTimer = 0;
         chatQueue.removeAt(0);
      }

   }

   /**
    * Stacks the notices from (noticeX, noticeY): the event notice, the server notice, the system
    * notice while showSystemNotice is set, then the centre message. Each is clipped to its
    * viewWidth x noticeHeight box with its text placed offsetX in from the right, and the next one
    * goes noticeHeight + fadeLevel + 2 px lower. The clip is reset at the end.
    */
   public static void paintNotices(ScreenGraphics g) {
      int y = noticeY;
      int x = noticeX;
      // The stack moves down on map type 10, during PvP with timer type 4, or below an open chat
      // popup. With no popup it also follows the stat tab slide, sitting 25 px lower while the tab
      // is shown.
      if (Config3.mapType == 10) {
         y += 66 + WorldScreen.scrollOffset;
      } else if (isPvpActive() && pvpTimer.type == 4) {
         y += 50 + WorldScreen.scrollOffset;
      } else if (currentChat != null && WorldScreen.nameTagsOn) {
         y += chatPopupY + WorldScreen.scrollOffset;
      } else {
         y += WorldScreen.scrollOffset;
      }

      if (currentChat == null) {
         y += statBarSlide + 25;
      }

      if (eventNotice != null) {
         GameState.resetClip(g);
         paintNoticeBackground(g, x, y + eventNotice.fadeLevel, 3);
         g.setClip(x, y + eventNotice.fadeLevel, viewWidth, noticeHeight);
         ScreenGraphics.flushBuffer();
         ScreenGraphics.beginFrame();
         byte textShift = 0;
         // An event notice whose indent is 0 or more shows the AnimationRegistry icon of that id
         // before its text: the box origin moves 10 px left and the text 18 px right.
         if (eventNotice.indent >= 0) {
            x -= 10;
            AnimState icon;
            if ((icon = AnimationRegistry.get(eventNotice.indent)) != null && icon.sprite != null) {
               if (icon.columns == -1) {
                  icon.computeColumns();
               }

               if (icon.columns <= 1) {
                  g.drawImage(icon.sprite, x + viewWidth - eventNotice.offsetX + 9, y + eventNotice.fadeLevel + noticeHeight / 2 - 1, 3);
               } else {
                  byte delay;
                  // A multi-frame icon holds each frame for more than 3 frame ticks and the last
                  // one for more than 15, measured from noticeIconTime.
                  if (noticeIconFrame >= icon.columns - 1) {
                     delay = 15;
                  } else {
                     delay = 3;
                  }

                  if (MathUtil.abs(GameState.frameCount - noticeIconTime) > delay) {
                     if (++noticeIconFrame >= icon.columns) {
                        noticeIconFrame = 0;
                     }

                     noticeIconTime = GameState.frameCount;
                  }

                  g.drawRegion(icon.sprite, 0, noticeIconFrame * icon.frameWidth, icon.frameWidth, icon.frameWidth, 0, x + viewWidth - eventNotice.offsetX + 9, y + eventNotice.fadeLevel + noticeHeight / 2 - 1, 3);
               }
            }

            textShift = 18;
         }

         // Low-end mode draws a shadow copy 1 px right and down before the text.
         if (GameState.lowEndMode) {
            Fonts.shadow.drawString(g, eventNotice.text, x + viewWidth - eventNotice.offsetX + 1 + textShift, y + eventNotice.fadeLevel + GameState.lineHeight / 4 + 1, 0);
         }

         eventNotice.font.drawString(g, eventNotice.text, x + viewWidth - eventNotice.offsetX + textShift, y + eventNotice.fadeLevel + GameState.lineHeight / 4, 0);
         y += noticeHeight + eventNotice.fadeLevel + 2;
         ScreenGraphics.endFrame();
      }

      if (serverNotice != null) {
         GameState.resetClip(g);
         paintNoticeBackground(g, x, y + serverNotice.fadeLevel, 5);
         g.setClip(x, y + serverNotice.fadeLevel, viewWidth, noticeHeight);
         ScreenGraphics.flushBuffer();
         ScreenGraphics.beginFrame();
         if (GameState.lowEndMode) {
            Fonts.shadow.drawString(g, serverNotice.text, x + viewWidth - serverNotice.offsetX + 1, y + serverNotice.fadeLevel + GameState.lineHeight / 4 + 1, 0);
         }

         serverNotice.font.drawString(g, serverNotice.text, x + viewWidth - serverNotice.offsetX, y + serverNotice.fadeLevel + GameState.lineHeight / 4, 0);
         y += noticeHeight + serverNotice.fadeLevel + 2;
         ScreenGraphics.endFrame();
      }

      if (showSystemNotice && systemNotice != null) {
         GameState.resetClip(g);
         paintNoticeBackground(g, x, y + systemNotice.fadeLevel, 0);
         g.setClip(x, y + systemNotice.fadeLevel, viewWidth, noticeHeight);
         ScreenGraphics.flushBuffer();
         ScreenGraphics.beginFrame();
         if (GameState.lowEndMode) {
            Fonts.shadow.drawString(g, systemNotice.text, x + viewWidth - systemNotice.offsetX + 1, y + systemNotice.fadeLevel + GameState.lineHeight / 4 + 1, 0);
         }

         systemNotice.font.drawString(g, systemNotice.text, x + viewWidth - systemNotice.offsetX, y + systemNotice.fadeLevel + GameState.lineHeight / 4, 0);
         y += noticeHeight + systemNotice.fadeLevel + 2;
         ScreenGraphics.endFrame();
      }

      // The centre message is centred on the screen, or near the right edge when
      // noticeRightAligned is set. Its text starts centerNoticeOffset px low and rises as
      // updateNotices reduces it.
      if (centerNotice != null && !centerNotice.finished) {
         int centerX = GameCanvas.centerX;
         if (noticeRightAligned) {
            centerX = GameCanvas.screenWidth - centerNoticeWidth / 2 - 4;
         }

         GameState.resetClip(g);
         paintCenteredBackground(g, centerX, y + centerNotice.fadeLevel, centerNoticeWidth);
         g.setClip(centerX - centerNoticeWidth / 2, y + centerNotice.fadeLevel, centerNoticeWidth, noticeHeight);
         ScreenGraphics.flushBuffer();
         ScreenGraphics.beginFrame();
         if (GameState.lowEndMode) {
            HudPanel.drawIconText(g, centerNotice.text, centerX + 1, y + centerNotice.fadeLevel + GameState.lineHeight / 4 + centerNoticeOffset, 2, 0);
         } else {
            centerNotice.font.drawString(g, centerNotice.text, centerX, y + centerNotice.fadeLevel + GameState.lineHeight / 4 + centerNoticeOffset, 2);
         }

         ScreenGraphics.endFrame();
      }

      GameState.resetClip(g);
   }

   /**
    * The background is laid as a 140 px piece: a wider viewWidth draws it whole and fills the rest
    * with a cut from its left. type picks the icon at the left end: 1 and 2 fixed images; 3 a
    * noticeIcons frame from GameState.iconIndex in game mode 0, or frame 0 otherwise; 4 and 5 the
    * frame of that number. Type 0 draws none.
    */
   private static void paintNoticeBackground(ScreenGraphics g, int x, int y, int type) {
      if (viewWidth > 140) {
         g.drawImage(noticeBackground, x, y, 0);
         g.drawRegion(noticeBackground, 0, 0, viewWidth - 140, 20, 0, x + 140, y, 0);
      } else {
         g.drawRegion(noticeBackground, 0, 0, viewWidth, 20, 0, x, y, 0);
      }

      if (type == 1) {
         g.drawImage(firstNoticeIcon, x - 4, y + noticeHeight / 2, 3);
      } else if (type == 2) {
         g.drawImage(secondNoticeIcon, x - 4, y + noticeHeight / 2, 3);
      } else if (type == 3) {
         if (GameState.gameMode == 0) {
            GameState.requestRepaint();
            if (GameState.iconIndex == 3) {
               noticeIcons.drawFrame(6, x - 4, y + noticeHeight / 2, 0, 3, g);
            } else {
               noticeIcons.drawFrame(GameState.iconIndex + 1, x - 4, y + noticeHeight / 2, 0, 3, g);
            }
         } else {
            noticeIcons.drawFrame(0, x - 4, y + noticeHeight / 2, 0, 3, g);
         }
      } else if (type == 4 || type == 5) {
         noticeIcons.drawFrame(type, x - 4, y + noticeHeight / 2, 0, 3, g);
      }

   }

   /**
    * The same background centred on centerX. Widths from 141 to 280 draw the image whole and add
    * width - 140 px from its left (200 gives 140 + 60); other widths draw one cut width px wide.
    */
   public static void paintCenteredBackground(ScreenGraphics g, int centerX, int y, int width) {
      if (width > 140 && width <= 280) {
         g.drawImage(noticeBackground, centerX - width / 2, y, 0);
         g.drawRegion(noticeBackground, 0, 0, width - 140, 20, 0, centerX - width / 2 + 140, y, 0);
      } else {
         g.drawRegion(noticeBackground, 0, 0, width, 20, 0, centerX - width / 2, y, 0);
      }

   }

   /**
    * Once per update: starts the next event notice (the first queued of kind 1 or 2) or advances
    * the current one, then the system (kind 0) and server (kind 5) notices and the centre message.
    * It also ages messageList, dropping entries at 200 updates. A notice taken from the queue is
    * copied into a new ScrollingText and added to the chat screen under Strings.systemName.
    */
   public static void updateNotices() {
      if (eventNotice == null) {
         int i = 0;

         while(i < noticeQueue.size()) {
            ScrollingText queued;
            if ((queued = (ScrollingText)noticeQueue.get(i)).kind != 1 && queued.kind != 2) {
               ++i;
               continue;
            }

            (eventNotice = new ScrollingText(queued.text, queued.kind)).applyFont(queued.font);
            eventNotice.indent = queued.indent;
            String prefix = "";
            // Event notices with an icon get Strings.eventTag in front of their text in the chat
            // log only.
            if (eventNotice.indent >= 0) {
               prefix = Strings.eventTag + " ";
            }

            GameState.chatScreen.addChatTab(Strings.systemName, "", prefix + queued.text, (byte)1, false);
            noticeQueue.remove(queued);
            break;
         }
      } else {
         eventNotice.advance();
         if (eventNotice.finished) {
            eventNotice = null;
         }
      }

      systemNotice = updateNotice(systemNotice, (byte)0);
      serverNotice = updateNotice(serverNotice, (byte)5);
      if (centerNotice != null && !centerNotice.finished) {
         centerNotice.advance();
         if (centerNoticeOffset > 0) {
            centerNoticeOffset -= 2;
         }
      }

      for(int i = 0; i < messageList.size(); ++i) {
         ScrollingText message = (ScrollingText)messageList.get(i);
         ++message.elapsed;
         if (message.elapsed >= 200) {
            messageList.removeAt(i);
            --i;
         }
      }

   }

   /**
    * Returns the notice to keep for the given kind. If none runs, that is the first queued notice
    * of the kind, or null when none is queued; otherwise it is the running one advanced, or null
    * once finished. scrolling follows showSystemNotice for both the system and server notices.
    */
   private static ScrollingText updateNotice(ScrollingText notice, byte type) {
      if (notice == null) {
         for(int i = 0; i < noticeQueue.size(); ++i) {
            ScrollingText queued;
            if ((queued = (ScrollingText)noticeQueue.get(i)).kind == type) {
               (notice = new ScrollingText(queued.text, queued.kind)).applyFont(queued.font);
               GameState.chatScreen.addChatTab(Strings.systemName, "", queued.text, (byte)1, false);
               noticeQueue.remove(queued);
               return notice;
            }
         }

         return notice;
      } else {
         notice.scrolling = showSystemNotice;
         notice.advance();
         if (notice.finished) {
            notice = null;
         }

         return notice;
      }
   }

   /**
    * Queues a notice; kind 2 goes to the front, so it is taken before other queued event notices.
    */
   public static void addNotice(ScrollingText notice) {
      if (notice.kind == 2) {
         noticeQueue.prepend(notice);
      } else {
         noticeQueue.add(notice);
      }

   }

   /**
    * Shows text in the single centre message with the given font, starting 20 px low, with a box
    * as wide as the text plus 4.
    */
   public static void showMessage(String text, Fonts font) {
      centerNotice.text = text;
      centerNotice.applyFont(font);
      centerNoticeOffset = 20;
      centerNoticeWidth = centerNotice.font.stringWidth(centerNotice.text) + 4;
   }

   /**
    * Draws the mail button at (x, y) plus its layout position, wobbling while unread mail exists,
    * with the unread count shown as "9+" above 9. In touch mode the button's 16 px frame 1 shows
    * while code 106 is lit. On the world screen in touch mode it also draws the auto button and
    * the icon above it: frame 0 when autoAllowed is off, otherwise frames 1 and 2 for 7 and 5 of
    * every 12 frame ticks.
    */
   public static void paintMailButton(ScreenGraphics g, int x, int y) {
      byte frame = 0;
      if (pressTimer > 0 && pressedKey == 106) {
         frame = 1;
      }

      x += mailButtonX;
      y += mailButtonY;
      if (GameState.touchMode) {
         g.drawRegion(HudPanel.mailIcon, 0, frame << 4, 22, 16, 0, x, y + mailWobble.offset, 0);
      } else {
         g.drawImage(HudPanel.mailIcon, x, y + mailWobble.offset, 0);
      }

      if (!GameState.touchMode && GameState.currentScreen == GameState.worldScreen) {
         g.drawImage(HudPanel.keyHintImage, keyHintX, keyHintY + WorldScreen.scrollOffset, 0);
      }

      if (WorldScreen.unreadCount > 0) {
         byte shift = -3;
         if (GameState.touchMode) {
            shift = 0;
         }

         String count = "" + WorldScreen.unreadCount;
         if (WorldScreen.unreadCount > 9) {
            count = "9+";
         }

         Fonts.shadow.drawString(g, count, x + shift, y + mailWobble.offset + 2, 2);
      }

      if (GameState.touchMode && GameState.currentScreen == GameState.worldScreen) {
         frame = 2;
         if (!autoAllowed) {
            frame = 0;
         } else if (GameState.frameCount % 12 < 7) {
            frame = 1;
         }

         HudPanel.autoButton.drawFrame(frame, sideButtonX, sideButtonY, 0, 0, g);
         HudPanel.sprite23.drawFrame(frame, sideButtonX + 3, sideButtonY - 25, 0, 0, g);
      }

   }

   /**
    * Steps the mail wobble while unread mail exists, resetting it to rest otherwise, and steps the
    * alert wobble while ViewFlags.hasAlert is set.
    */
   public static void updateWobbles() {
      if (WorldScreen.unreadCount > 0) {
         mailWobble.step();
      } else {
         mailWobble.offset = 0;
      }

      if (ViewFlags.hasAlert) {
         alertWobble.step();
      }

   }

   /**
    * Counts the tap marker up to 10, once per call; paintTapMarker stops drawing there.
    */
   public static void advanceTapMarker() {
      if (tapFrame < 10) {
         ++tapFrame;
      }

   }

   /**
    * Shows frame tapFrame / 2, so frames 0 to 4 for two steps each, at the point of the last move
    * tap; nothing is drawn before the marker sprite exists.
    */
   public static void paintTapMarker(ScreenGraphics g) {
      if (tapFrame < 10 && HudPanel.tapMarker != null) {
         HudPanel.tapMarker.drawFrame(tapFrame / 2, tapX, tapY, 0, 3, g);
      }

   }

   /**
    * Draws the overlay layer in this order: the extra bar, the PvP timer panel, messages, the
    * event timer, the level-up title, the banner, the map type 10 panel and the world war
    * counters. Several images load on the first call that needs them, and that call skips drawing
    * them.
    */
   public final void paintOverlay(ScreenGraphics g) {
      if (extraBarMax >= 0) {
         g.setColor(-3426402);
         g.fillRect(GameCanvas.screenWidth - 60 - 2, 77, 58, 12);
         drawBar(g, (byte)1, extraBarValue, extraBarMax, GameCanvas.screenWidth - 60 - 1, 78, 0, 10, 56, 0, false, 0, false, 0);
      }

      // The PvP panel is hidden on map type 10, with the popup menu open, while the touch side
      // list is out, or with horizontal icons. Timer type 4 and map 995 use the scoreboard images;
      // other PvP uses a small labelled box.
      if (Config3.mapType != 10 && isPvpActive() && !GameState.popupMenu.active && (!GameState.touchMode || this.sideListOffset >= 75 || sideList == null || sideList.size() <= 0) && !WorldScreen.horizontalIcons) {
         if (pvpTimer.type != 4 && GameState.map.mapId != 995) {
            int panelWidth = timerPanelWidth;
            int top = 42;
            int centerX = GameCanvas.screenWidth - panelWidth / 2 - 3;
            if (!GameState.touchMode && sideList != null && sideList.size() > 0) {
               top = 80;
               centerX = 35;
            }

            // Timer type 2 sits in a bordered box at the right, higher on maps 167 to 175. Others
            // use a tab of timerPanelWidth, which moves to the left side while the key-mode side
            // list has entries.
            if (pvpTimer.type == 2) {
               centerX = GameCanvas.screenWidth - 27;
               top = 94 + WorldScreen.scrollOffset;
               if (GameState.map.mapId >= 167 && GameState.map.mapId <= 175) {
                  top = 42 + WorldScreen.scrollOffset;
               }

               HudPanel.drawPanelBorder(g, centerX - 27 - 2, top + 3, 54, 27);
            } else {
               HudPanel.drawTab(g, centerX - panelWidth / 2 - 1, top, panelWidth, 32, (byte)1, 4);
            }

            Fonts.smallFont.drawString(g, pvpTimer.label, centerX, top + timerPanelHeight / 5, 2);
            pvpTimer.drawTime(g, Fonts.smallFont, centerX, top + timerPanelHeight / 2 + timerPanelHeight / 5 + 4);
         } else if (pvpStyle == 1) {
            int centerX = GameCanvas.screenWidth / 2 + 8;
            if (WorldScreen.pvpLayout == 1) {
               centerX = GameCanvas.screenWidth / 2;
            }

            int top = 2 + WorldScreen.scrollOffset;
            if (GameCanvas.screenWidth < 280) {
               if (HudPanel.smallTimerImage == null) {
                  HudPanel.smallTimerImage = GameImage.loadImage("/interface/timepvpsmall2.png");
               } else {
                  g.drawImage(HudPanel.smallTimerImage, centerX, 29, 3);
                  HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.width), centerX - 21, 4 + timerPanelHeight / 5, 2, 0, 7);
                  HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.height), centerX + 21, 4 + timerPanelHeight / 5, 2, 0, 7);
                  pvpTimer.drawTime(g, Fonts.bright, centerX, 4 + timerPanelHeight / 2 + timerPanelHeight / 5 + 4 + 8);
               }
            } else if (HudPanel.timerImage == null) {
               HudPanel.timerImage = GameImage.loadImage("/interface/timepvp2.png");
            } else {
               g.drawImage(HudPanel.timerImage, centerX, top + 25, 3);
               HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.width), centerX - 34, top + 5 + timerPanelHeight / 5, 2, 0, 7);
               HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.height), centerX + 34, top + timerPanelHeight / 5 + 5, 2, 0, 7);
               pvpTimer.drawTime(g, Fonts.bright, centerX, top + timerPanelHeight / 2 + timerPanelHeight / 5 + 4 + 4);
            }
         } else {
            int centerX = GameCanvas.screenWidth / 2 + 8;
            if (WorldScreen.pvpLayout == 1) {
               centerX = GameCanvas.screenWidth / 2;
            }

            int top = 2 + WorldScreen.scrollOffset;
            if (GameCanvas.screenWidth < 280) {
               if (HudPanel.smallTimerImage == null) {
                  HudPanel.smallTimerImage = GameImage.loadImage("/interface/timepvpsmall.png");
               } else {
                  g.drawImage(HudPanel.smallTimerImage, centerX, 29, 3);
                  HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.width), centerX - 21, 4 + timerPanelHeight / 5, 2, 6, 7);
                  HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.height), centerX + 21, 4 + timerPanelHeight / 5, 2, 1, 7);
                  pvpTimer.drawTime(g, Fonts.bright, centerX, 4 + timerPanelHeight / 2 + timerPanelHeight / 5 + 4 + 8);
               }
            } else if (HudPanel.timerImage == null) {
               HudPanel.timerImage = GameImage.loadImage("/interface/timepvp.png");
            } else {
               g.drawImage(HudPanel.timerImage, centerX, top + 25, 3);
               HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.width), centerX - 34, top + 5 + timerPanelHeight / 5, 2, 6, 7);
               HudPanel.drawOutlinedText(g, String.valueOf(pvpTimer.height), centerX + 34, top + timerPanelHeight / 5 + 5, 2, 1, 7);
               pvpTimer.drawTime(g, Fonts.bright, centerX, top + timerPanelHeight / 2 + timerPanelHeight / 5 + 4 + 4);
            }
         }
      }

      paintMessages(g);
      // The event timer box sits at the right, or under the panel on map type 10.
      if (eventTimer.remaining > 0) {
         int top = 124 + WorldScreen.scrollOffset;
         int centerX = GameCanvas.screenWidth - 27 - 2;
         if (Config3.mapType == 10) {
            top = lolPanelY + 28;
            centerX = lolPanelX;
         }

         HudPanel.drawPanelBorder(g, centerX - 27, top + 3, 54, 27);
         Fonts.smallFont.drawString(g, eventTimer.label, centerX, top + timerPanelHeight / 5, 2);
         eventTimer.drawTime(g, Fonts.smallFont, centerX, top + timerPanelHeight / 2 + timerPanelHeight / 5 + 4);
      }

      // The level-up title shows while levelUpY is above 0 and the hero's level is over 1, with
      // the map name under it.
      if (levelUpY > 0 && WorldScreen.session != null && WorldScreen.session.level > 1) {
         HudPanel.drawTitleBar(g, GameCanvas.centerX - levelUpWidth / 2, levelUpY + WorldScreen.scrollOffset - 40, levelUpWidth, 36);
         HudPanel.drawTextStyled(g, levelUpText, GameCanvas.centerX, levelUpY + WorldScreen.scrollOffset - 40 + GameState.lineHeight / 2, 2, (byte)0);
         Fonts.bright.drawString(g, "- " + Strings.areaLabel + " " + Config3.nameOf(GameState.map.mapId) + " -", GameCanvas.centerX, levelUpY + WorldScreen.scrollOffset - 40 + GameState.lineHeight * 3 / 2, 2);
      }

      // Banners 0, 2, 3 and 4 draw their image at the animated offset from (centerX, 80). Banner 1
      // picks a frame by bannerTimer: 75 or more is frame 5, 60 frame 4, 50 frame 3, 35 frame 2,
      // 25 frame 1, below 25 frame 0, so 40 shows frame 2.
      if (showTimer >= 0) {
         int centerX = GameCanvas.centerX;
         switch(showTimer) {
         case 0:
         case 2:
         case 3:
         case 4:
            if (pvpImages == null) {
               loadPvpImages();
               break;
            }

            g.drawImage(pvpImages[showTimer], centerX + bannerOffsetX, 80 + bannerOffsetY, 3);
            break;
         case 1:
            if (pvpImages == null) {
               loadPvpImages();
               break;
            }

            byte frame;
            if (bannerTimer >= 75) {
               frame = 5;
            } else if (bannerTimer >= 60) {
               frame = 4;
            } else if (bannerTimer >= 50) {
               frame = 3;
            } else if (bannerTimer >= 35) {
               frame = 2;
            } else if (bannerTimer >= 25) {
               frame = 1;
            } else {
               frame = 0;
            }

            g.drawRegion(pvpImages[1], 0, frame * 20, 20, 20, 0, centerX + bannerOffsetX, 80 + bannerOffsetY, 3);
            break;
         default:
            break;
         }
      }

      if (Config3.mapType == 10) {
         paintLolPanel(g);
      }

      // World war mode draws the border, the hero's rank above it, kills to the left and deaths to
      // the right.
      if (WorldScreen.worldWar) {
         if (worldWarBorder == null) {
            worldWarBorder = GameImage.loadImage("/interface/wwborder.png");
            return;
         }

         g.drawImage(worldWarBorder, GameCanvas.screenWidth / 2, 15 + WorldScreen.scrollOffset, 3);
         Fonts.bright.drawString(g, "" + WorldScreen.session.warRank, GameCanvas.screenWidth / 2, 3 + WorldScreen.scrollOffset, 2);
         Fonts.highlightFont.drawString(g, "" + WorldScreen.session.warKills, GameCanvas.screenWidth / 2 - 12, 15 + WorldScreen.scrollOffset, 2);
         Fonts.alert.drawString(g, "" + WorldScreen.session.warDeaths, GameCanvas.screenWidth / 2 + 12, 15 + WorldScreen.scrollOffset, 2);
      }

   }

   /**
    * Lists messages upward from messageBottom, entry 0 lowest, at x = screenWidth - 4. Kinds 3 and
    * 4 differ in the style passed to drawIconText; other kinds draw nothing but still take a row.
    */
   private static void paintMessages(ScreenGraphics g) {
      for(int i = 0; i < messageList.size(); ++i) {
         ScrollingText message = (ScrollingText)messageList.get(i);
         int x = GameCanvas.screenWidth - 4;
         int y = messageBottom - GameState.lineHeight - i * GameState.lineHeight;
         if (message.kind == 3) {
            HudPanel.drawIconText(g, message.text, x, y, 1, 0);
         } else if (message.kind == 4) {
            HudPanel.drawIconText(g, message.text, x, y, 1, 5);
         }
      }

   }

   /**
    * False without a PvP timer or map; otherwise true while pvpTimer has time left or on the map
    * ids listed.
    */
   private static boolean isPvpActive() {
      if (pvpTimer != null && GameState.map != null) {
         return pvpTimer.remaining > 0 || GameState.map.mapId == 995 || GameState.map.mapId == 997 || GameState.map.mapId == 997 || GameState.map.mapId >= 988 && GameState.map.mapId >= 995;
      } else {
         return false;
      }
   }

   /**
    * Map type 10 panel: loads its six sprites, frame and marker on first use, then draws the PvP
    * time, two counters per team and nine icons from lolIcons in three columns of three, 35 px
    * apart with 16 px per row. Each lolIcons entry is {sprite index, frame}. Low-end mode skips
    * the frame image.
    */
   private static void paintLolPanel(ScreenGraphics g) {
      int i;
      if (lolSprites == null) {
         lolSprites = new AnimatedSprite[6];

         for(i = 0; i < lolSprites.length; ++i) {
            lolSprites[i] = new AnimatedSprite(GameImage.loadImage("/interface/lol" + i + ".png"), 2);
         }

         if (!GameState.lowEndMode) {
            lolFrame = GameImage.loadImage("/interface/lol10.png");
         }

         lolMarker = GameImage.loadImage("/interface/lol12.png");
      }

      if (!GameState.lowEndMode) {
         g.drawImage(lolFrame, lolPanelX, lolPanelY, 3);
      }

      pvpTimer.drawTime(g, Fonts.bright, lolPanelX, lolPanelY - 30);
      HudPanel.drawIconText(g, "" + teamOneScore, lolPanelX - 37, lolPanelY - 29, 2, 6);
      HudPanel.drawIconText(g, "" + teamOneCount, lolPanelX - 23, lolPanelY - 28, 2, 6);
      HudPanel.drawIconText(g, "" + teamTwoScore, lolPanelX + 38, lolPanelY - 29, 2, 1);
      HudPanel.drawIconText(g, "" + teamTwoCount, lolPanelX + 24, lolPanelY - 28, 2, 1);
      if (lolMarkerShown == 1) {
         g.drawImage(lolMarker, lolPanelX - 60, lolPanelY - 8, 3);
      }

      for(i = 0; i < lolIcons.length; ++i) {
         lolSprites[lolIcons[i][0]].drawFrame(lolIcons[i][1], lolPanelX - 35 + i / 3 * 35, lolPanelY + 3 - 12 + 16 * (i % 3), 0, 3, g);
      }

   }

   /**
    * Once per update: ticks the PvP and event timers while they have time left, runs the level-up
    * title and steps the banner.
    */
   public static void updateTimers() {
      if (pvpTimer.remaining > 0) {
         pvpTimer.tick();
      }

      if (eventTimer.remaining > 0) {
         eventTimer.tick();
      }

      // The title holds its start height for 80 updates; then levelUpSpeed starts at 8 and drops
      // by 2 each update, so levelUpY moves by 6, 4, 2, 0, -2 and so on. From 50 it peaks at 62
      // and then falls until it reaches 0, where levelUpTimer becomes -1.
      if (levelUpTimer >= 0) {
         if (++levelUpTimer <= 80) {
            levelUpY = GameCanvas.screenHeight / 5 + 14;
            if (GameState.touchMode) {
               levelUpY = 50;
            }
         } else {
            levelUpSpeed -= 2;
            if ((levelUpY += levelUpSpeed) <= 0) {
               levelUpTimer = -1;
            }
         }

         if (levelUpTimer == 80) {
            levelUpSpeed = 8;
         }
      }

      // Banner 0 slides in from the left 50 px per update during its first 10 ticks and leaves to
      // the right after tick 20. Banner 2 enters from the right at 80 px per update and leaves to
      // the left, 3 rises from below at 80 px per update and 4 drops from above at 10 px per
      // update (-80 to 0 in 8 ticks). The banner ends when bannerTimer runs out.
      if (showTimer >= 0) {
         ++bannerTick;
         if (showTimer == 0) {
            if (bannerTick < 10) {
               if (bannerOffsetX < 0 && (bannerOffsetX += 50) > 0) {
                  bannerOffsetX = 0;
               }
            } else if (bannerTick > 20 && bannerOffsetX < GameCanvas.screenWidth) {
               bannerOffsetX += 50;
            }
         } else if (showTimer == 2) {
            if (bannerTick < 10) {
               if (bannerOffsetX > 0 && (bannerOffsetX -= 80) < 0) {
                  bannerOffsetX = 0;
               }
            } else if (bannerTick > 20 && bannerOffsetX > -GameCanvas.screenWidth) {
               bannerOffsetX -= 50;
            }
         } else if (showTimer == 3) {
            if (bannerTick < 10 && bannerOffsetY > 0 && (bannerOffsetY -= 80) < 0) {
               bannerOffsetY = 0;
            }
         } else if (showTimer == 4 && bannerTick < 10 && bannerOffsetY < 0 && (bannerOffsetY += 10) > 0) {
            bannerOffsetY = 0;
         }

         if (--bannerTimer <= 0) {
            showTimer = -1;
         }
      }

   }

   /**
    * Draws the choices while targetListTimer is above -5, at targetListX, so the list follows
    * updateTargetList. Names over 11 characters are cut to 10, and kind 2 uses tab style 3. Type 1
    * actors outside classes 2 and 3 get an avatar and a left-aligned name, others a centred name;
    * type 99 shows Strings.areaLabel.
    */
   public static void paintTargetList(ScreenGraphics g) {
      if (targetListTimer > -5) {
         int rowHeight = GameState.lineHeight + 8;

         for(int i = 0; i < targetChoices.size(); ++i) {
            Actor choice;
            String name = (choice = (Actor)targetChoices.get(i)).name;
            if (choice.getType() == 99) {
               name = Strings.areaLabel;
            }

            if (name.length() > 11) {
               name = choice.name.substring(0, 10);
            }

            byte style = 1;
            if (choice.kind == 2) {
               style = 3;
            }

            int x = targetListX;
            HudPanel.drawTab(g, x, 60 + rowHeight * i, 68, rowHeight - 4, style, 4);
            if (choice.getType() == 1 && choice.playerClass != 2 && choice.playerClass != 3) {
               Fonts.bright.drawString(g, name, x + 21, 60 + GameState.lineHeight / 4 + rowHeight * i, 0);
               choice.drawAvatar(g, x + 10, 60 + GameState.lineHeight / 2 + rowHeight * i, 2);
            } else {
               Fonts.bright.drawString(g, name, x + 35, 60 + GameState.lineHeight / 4 + rowHeight * i, 2);
            }
         }
      }

   }

   /**
    * Draws the side list tab, mirrored with transform 2, only while the list is fully hidden;
    * frame 1 shows while the tab is held.
    */
   public final void paintSideListButton(ScreenGraphics g) {
      if (sideList != null && sideList.size() != 0 && !GameState.popupMenu.active) {
         byte frame = 0;
         if (this.listButtonTimer > 0 && this.listButtonPressed) {
            frame = 1;
         }

         boolean shown = true;
         if (this.sideListOffset < 75) {
            shown = false;
         }

         if (shown) {
            g.drawRegion(buttonImages[4], 0, frame * 40, 16, 40, 2, GameCanvas.screenWidth - 14, GameCanvas.screenHeight / 2 - 35, 0);
         }
      }

   }

   /**
    * Draws each side list record as a tab 2 * lineHeight high from y 60, shifted right by
    * sideListOffset. Each tab shows the name cut to 10 characters when over 11, the animated
    * AnimationRegistry icon of subId and the stock count.
    */
   private void paintSideList(ScreenGraphics g) {
      if (sideList != null && sideList.size() != 0) {
         int rowHeight = GameState.lineHeight;

         for(int i = 0; i < sideList.size(); ++i) {
            ItemTemplate record;
            String name;
            if ((name = (record = (ItemTemplate)sideList.get(i)).name).length() > 11) {
               name = record.name.substring(0, 10);
            }

            int x = GameCanvas.screenWidth - 70 + this.sideListOffset;
            HudPanel.drawTab(g, x, 60 + (rowHeight << 1) * i, 68, (rowHeight << 1) - 4, (byte)1, 4);
            Fonts.bright.drawString(g, name, x + 21, 60 + GameState.lineHeight / 4 + (rowHeight << 1) * i - 2, 0);
            AnimState icon;
            if ((icon = AnimationRegistry.get(record.subId)) != null && icon.sprite != null) {
               if (icon.columns == -1) {
                  icon.computeColumns();
               }

               if (icon.columns <= 1) {
                  g.drawImage(icon.sprite, x + 10, 60 + GameState.lineHeight / 2 + (rowHeight << 1) * i, 3);
               } else {
                  byte delay;
                  if (this.sideIconFrame >= icon.columns - 1) {
                     delay = 15;
                  } else {
                     delay = 3;
                  }

                  if (MathUtil.abs(GameState.frameCount - this.sideIconTime) > delay) {
                     ++this.sideIconFrame;
                     if (this.sideIconFrame >= icon.columns) {
                        this.sideIconFrame = 0;
                     }

                     this.sideIconTime = GameState.frameCount;
                  }

                  g.drawRegion(icon.sprite, 0, this.sideIconFrame * icon.frameWidth, icon.frameWidth, icon.frameWidth, 0, x + 10, 60 + GameState.lineHeight / 2 + (rowHeight << 1) * i, 3);
               }
            }

            HudPanel.drawOutlinedText(g, "" + record.stock, x + 34, 60 + (rowHeight << 1) * i + rowHeight, 2, 6, 7);
         }
      }

   }

   /**
    * Counts targetListTimer down each update. While it is positive the list slides in with speed
    * rising 10 per update until x = screenWidth - 70: from 320 it moves to 310, 290 and 260, then
    * stops at 250. Afterwards it slides back out, speeding up the same way, until x reaches
    * screenWidth.
    */
   public static void updateTargetList() {
      if (--targetListTimer > 0) {
         if (targetListX > GameCanvas.screenWidth - 70) {
            targetListSpeed += 10;
            if ((targetListX -= targetListSpeed) < GameCanvas.screenWidth - 70) {
               targetListX = GameCanvas.screenWidth - 70;
               targetListSpeed = 0;
               return;
            }
         }
      } else if (targetListX < GameCanvas.screenWidth) {
         targetListSpeed += 10;
         targetListX += targetListSpeed;
      }

   }

   /**
    * Starts banner type 0 to 4 with its length in updates and its start offset. 0 and 2 run 25
    * updates from half a screen left or right, 1 runs 75 updates in place, 3 runs 60 from
    * screenHeight - 80 below, and 4 runs 60 from 80 above. Other values set showTimer but leave
    * bannerTimer as it was.
    */
   public static void showBanner(byte type) {
      showTimer = type;
      bannerOffsetY = 0;
      bannerOffsetX = 0;
      bannerTick = 0;
      switch(showTimer) {
      case 0:
         bannerTimer = 25;
         bannerOffsetX = -GameCanvas.screenWidth / 2;
         return;
      case 1:
         bannerTimer = 75;
         break;
      case 2:
         bannerTimer = 25;
         bannerOffsetX = GameCanvas.screenWidth / 2;
         return;
      case 3:
         bannerTimer = 60;
         bannerOffsetY = GameCanvas.screenHeight - 80;
         return;
      case 4:
         bannerOffsetY = -80;
         bannerTimer = 60;
         return;
      default:
         break;
      }

   }

   /**
    * In game mode 1, every banner image but 1 loads its "_e" variant.
    */
   private static void loadPvpImages() {
      pvpImages = new GameImage[5];

      for(int i = 0; i < pvpImages.length; ++i) {
         if (i != 1 && GameState.gameMode == 1) {
            pvpImages[i] = GameImage.loadImage("/interface/pvp" + i + "_e.png");
         } else {
            pvpImages[i] = GameImage.loadImage("/interface/pvp" + i + ".png");
         }
      }

   }

   /**
    * While WorldScreen.cutsceneSeen is set, draws Strings.autoLabel on a background strip as wide
    * as the text plus 10, at y 72 on the left edge.
    */
   public static void paintAutoLabel(ScreenGraphics g) {
      if (WorldScreen.cutsceneSeen) {
         Fonts font = Fonts.smallFont;
         String label = Strings.autoLabel;
         int textHeight = font.lineHeight();
         int width = font.stringWidth(label) + 10;
         g.drawRegion(noticeBackground, 0, 0, width, 20, 0, 0, 72, 0);
         font.drawString(g, Strings.autoLabel, 5, 82 - textHeight / 2, 0);
      }

   }

   /**
    * While AutoController.active is set, draws the running text at y 96 with 0 to 3 dots, adding
    * one every 20 paints through WorldScreen.autoDots, which wraps to 0 at 80. The strip width
    * comes from autoLabel, not from the running text.
    */
   public static void paintAutoStatus(ScreenGraphics g) {
      if (WorldScreen.cutsceneSeen && AutoController.active) {
         Fonts font = Fonts.smallFont;
         String label = Strings.autoLabel;
         int textHeight = font.lineHeight();
         int width = font.stringWidth(label) + 10;
         g.drawRegion(noticeBackground, 0, 0, width, 20, 0, 0, 96, 0);
         if (++WorldScreen.autoDots < 20) {
            font.drawString(g, Strings.autoRunning, 5, 106 - textHeight / 2, 0);
            return;
         }

         if (WorldScreen.autoDots < 40) {
            font.drawString(g, Strings.autoRunning + ".", 5, 106 - textHeight / 2, 0);
            return;
         }

         if (WorldScreen.autoDots < 60) {
            font.drawString(g, Strings.autoRunning + "..", 5, 106 - textHeight / 2, 0);
            return;
         }

         if (WorldScreen.autoDots < 80) {
            font.drawString(g, Strings.autoRunning + "...", 5, 106 - textHeight / 2, 0);
            return;
         }

         WorldScreen.autoDots = 0;
         font.drawString(g, Strings.autoRunning, 5, 106 - textHeight / 2, 0);
      }

   }

   /**
    * While WorldScreen.matchmakingSeen is set, draws Strings.travelLabel on a strip sized to it at
    * y 72.
    */
   public static void paintWaitLabel(ScreenGraphics g) {
      if (WorldScreen.matchmakingSeen) {
         Fonts font = Fonts.smallFont;
         String label = Strings.travelLabel;
         int textHeight = font.lineHeight();
         int width = font.stringWidth(label) + 10;
         g.drawRegion(noticeBackground, 0, 0, width, 20, 0, 0, 72, 0);
         font.drawString(g, Strings.travelLabel, 5, 82 - textHeight / 2, 0);
      }

   }

   /**
    * Sets the statics to their start values: the six-entry slot and button arrays, twelve effect
    * slots, empty queues, timers, notice objects and animation states. Positions stay zero until
    * layoutScreen runs. controlMode starts at 1, and layoutScreen switches it to 0 outside touch
    * mode.
    */
   public static void cinitclone() {
      boolean flag = true;
      skillSlots = new int[6][2];
      flag = true;
      quickSlots = new int[6][2];
      flag = true;
      hiddenSkillSlots = new int[6][2];
      flag = true;
      padArrows = new int[4][2];
      flag = true;
      points = new int[6][2];
      flag = true;
      buttonSizes = new int[6][2];
      flag = true;
      swapOffsets = new int[6][2];
      flag = true;
      effectSlots = new int[12][2];
      skillKeys = new int[]{1, 3, 5, 7, 9, 0};
      lolIcons = new short[][]{{1, 1}, {3, 1}, {1, 1}, {5, 1}, {0, 1}, {5, 1}, {2, 1}, {4, 1}, {2, 1}};
      padRadius = 30;
      pressTimer = 0;
      skillArcAngle = 285;
      skillArcRadius = 50;
      slotSize = 28;
      noticeY = 50;
      controlMode = 1;
      showTimer = -1;
      touchFree = true;
      effectList = new ObjectList((byte)0);
      chatQueue = new ObjectList((byte)0);
      noticeQueue = new ObjectList((byte)0);
      messageList = new ObjectList((byte)0);
      pvpTimer = new CountdownTimer();
      eventTimer = new CountdownTimer();
      noticeRightAligned = false;
      showSystemNotice = true;
      short[][] elementIcons = new short[][]{{227}, {228, 229}, {230, 231}, {232, 234}, {235, 236}, {237, 238}, {239, 240}, {241}, {242}, {243, 244}};
      String[] elementNames = new String[]{"Cau su", "L\u1eeda", "B\u0103ng", "Kh\u00f3i", "C\u00e1t", "S\u00e9t", "Nham th\u1ea1ch", "Chim \u01b0ng", "B\u00e1o \u0111\u00f3m", "Ch\u1ea5n thi\u00ean"};
      tradeIconDelay = 0;
      comboCellSize = 17;
      comboIndex = -1;
      comboIdle = true;
      comboCount = 0;
      comboTicks = 0;
      hpBoostActive = false;
      mpBoostActive = false;
      hpShineColors = new int[]{-1365437, -1161637, -104071, -1365437};
      mpShineColors = new int[]{-13983020, -13649947, -9712641, -13983020};
      pvpRounds = -1;
      statBarWidth = 145;
      statOffset = 5;
      statBarTimer = 0;
      targetArrowFrame = 0;
      targetArrowRising = true;
      levelBarColors = new int[][]{{-3145696, -11523546, -3107426}, {-9591036, -14338047, -4269175}, {-4979594, -11468235, -3172933}, {-2131196, -11194622, -2307921}, {-9466447, -16636335, -5192226}, {-16559697, -16627423, -6175055}, {-2051582, -11187943, -2305104}, {-16469814, -16626343, -5386284}, {-4258801, -11730426, -3166287}, {-13105720, -15465912, -5595443}};
      hpShinePos = 0;
      mpShinePos = 0;
      targetChoices = new ObjectList((byte)0);
      chatPopupY = 0;
      chatPopupTimer = 0;
      chatPopupSpeed = 6;
      chatPopupDuration = 100;
      currentChat = null;
      serverNotice = null;
      systemNotice = null;
      eventNotice = null;
      centerNotice = new ScrollingText("", (byte)10);
      centerNoticeWidth = 0;
      noticeIconTime = 0;
      noticeIconFrame = 0;
      centerNoticeOffset = 0;
      autoAllowed = true;
      mailWobble = new Shaker();
      alertWobble = new Shaker();
      levelUpY = 0;
      levelUpSpeed = 0;
      extraBarValue = -1;
      extraBarMax = -1;
      timerPanelWidth = 60;
      timerPanelHeight = 20;
      levelUpText = "";
      pvpStyle = 0;
      targetListTimer = 0;
      sideList = new ObjectList((byte)0);
      bannerTick = 0;
   }

   /**
    * Nulls the static references and zeroes the numbers, so the HUD methods need cinitclone to
    * rebuild the arrays, lists and timers before they run again.
    */
   public static void clears() {
      movePadImages = null;
      fireImages = null;
      buttonImages = null;
      pvpImages = null;
      pvpBarImages = null;
      infoBackground = null;
      infoOverlay = null;
      levelIcon = null;
      noticeBackground = null;
      infoNewImage = null;
      maxLevelIcon = null;
      lolFrame = null;
      targetArrow = null;
      lolMarker = null;
      worldWarBorder = null;
      firstNoticeIcon = null;
      secondNoticeIcon = null;
      noticeIcons = null;
      spareSprite = null;
      skillSlots = null;
      quickSlots = null;
      hiddenSkillSlots = null;
      padArrows = null;
      points = null;
      buttonSizes = null;
      swapOffsets = null;
      effectSlots = null;
      skillKeys = null;
      lolIcons = null;
      teamOneScore = 0;
      teamOneCount = 0;
      teamTwoScore = 0;
      teamTwoCount = 0;
      padX = 0;
      padY = 0;
      pressedKey = 0;
      padRadius = 0;
      pressTimer = 0;
      skillArcAngle = 0;
      skillArcRadius = 0;
      targetInfoX = 0;
      layoutX = 0;
      layoutY = 0;
      slotSize = 0;
      noticeY = 0;
      noticeX = 0;
      noticeHeight = 0;
      viewWidth = 0;
      comboX = 0;
      comboY = 0;
      bannerOffsetX = 0;
      bannerOffsetY = 0;
      lolPanelX = 0;
      lolPanelY = 0;
      messageBottom = 0;
      targetFocused = false;
      controlMode = 0;
      showTimer = 0;
      bannerTimer = 0;
      lolMarkerShown = 0;
      spareFlag = 0;
      touchFree = false;
      effectList = null;
      chatQueue = null;
      noticeQueue = null;
      messageList = null;
      tapX = 0;
      tapY = 0;
      tapFrame = 0;
      pvpTimer = null;
      eventTimer = null;
      noticeRightAligned = false;
      showSystemNotice = false;
      lolSprites = null;
      statusIcons = null;
      tradeIconDelay = 0;
      comboCellSize = 0;
      comboRevealTimer = 0;
      comboIndex = 0;
      comboFrame = 0;
      comboBlink = 0;
      comboIdle = false;
      comboCount = 0;
      comboTicks = 0;
      hpBoostActive = false;
      mpBoostActive = false;
      hpShineColors = null;
      mpShineColors = null;
      pvpRounds = 0;
      statBarWidth = 0;
      statOffset = 0;
      statBarTimer = 0;
      statBarSlide = 0;
      spareValue = 0;
      targetArrowFrame = 0;
      targetArrowRising = false;
      levelBarColors = null;
      hpShinePos = 0;
      mpShinePos = 0;
      targetChoices = null;
      chatPopupY = 0;
      chatPopupTimer = 0;
      chatPopupSpeed = 0;
      chatPopupDuration = 0;
      currentChat = null;
      serverNotice = null;
      systemNotice = null;
      eventNotice = null;
      centerNotice = null;
      centerNoticeWidth = 0;
      noticeIconTime = 0;
      noticeIconFrame = 0;
      centerNoticeOffset = 0;
      mailButtonX = 0;
      mailButtonY = 0;
      keyHintX = 0;
      keyHintY = 0;
      sideButtonX = 0;
      sideButtonY = 0;
      autoAllowed = false;
      mailWobble = null;
      alertWobble = null;
      levelUpY = 0;
      levelUpSpeed = 0;
      levelUpTimer = 0;
      levelUpWidth = 0;
      extraBarValue = 0;
      extraBarMax = 0;
      timerPanelWidth = 0;
      timerPanelHeight = 0;
      levelUpText = null;
      pvpStyle = 0;
      targetListX = 0;
      targetListSpeed = 0;
      targetListTimer = 0;
      sideList = null;
      bannerTick = 0;
   }
}
