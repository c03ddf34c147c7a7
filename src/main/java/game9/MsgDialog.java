/*
 * A modal dialog panel that a caller fills through one of the show methods. Each show method
 * clears the old state with reset(), sets the static dialogType, wraps or builds the text lines,
 * sizes and places the panel, and lays out MapActor buttons that report back through
 * onPointerPress with their command number. Every frame, onUpdate runs the open or close width
 * animation, the timers for the timed types, key and pointer input and the shared effects, while
 * paint draws the layout chosen by dialogType. Command 2 sets closing, which makes onUpdate shrink
 * the panel until clearSelection drops it from GameState. The static effects list, anchors and
 * icons are shared by all instances and exist between initStatics and clearStatics.
 */
package game9;

public class MsgDialog extends OptionMenu {
   /**
    * Index into items of the button that keypad input acts on; layoutItems sets it to the first or
    * last button, handleKeys moves it, and key 5 activates the button at this index.
    */
   public int focusIndex;
   /**
    * Buttons drawn on the panel and fed touch and key input; most show methods replace this list,
    * and reset() empties whatever list is current.
    */
   public ObjectList items = new ObjectList();
   /**
    * Shared by every instance; only dialog types 0 and 9 paint these entities, onUpdate ticks them
    * and drops each one whose locked flag is set, and reset() empties the list.
    */
   private static ObjectList effects;
   public ObjectList extras = new ObjectList((byte) 0);
   /**
    * Close button built by the show methods; its command is 2 (start the shrink animation)
    * everywhere except showQuest, which uses -1 to close at once.
    */
   public MapActor defaultItem;
   public MapActor hintItem;
   public Fonts font = Fonts.defaultFont;
   /**
    * Animated icon drawn below the text of types 1 and 8, one frame per two ticks.
    */
   public static AnimatedSprite iconSet;
   public static AnimatedSprite autoModeIcons;
   /**
    * Frame counter for the auto-close of types 1 and 8 and the idle check of type 9; reset()
    * leaves it unchanged.
    */
   private int ticks = 0;
   /**
    * Row pitch for the entry rows of type 7 (22) and the stat rows of type 10
    * (GameState.lineHeight + 4).
    */
   public int lineHeight;
   public int cursor;
   /**
    * Extra height added to several layouts below the text; clearStatics sets it to 0.
    */
   public static int padding;
   /**
    * Set by showMessage; command 1 sends its id and paint type 2 reads its state to choose the
    * font of the first line.
    */
   private QuestNpc quest;
   /**
    * Once true, onUpdate only shrinks the panel, and handleKeys and handlePointer ignore input.
    */
   public boolean closing = false;
   private boolean hasTitle = false;
   /**
    * showQuest replaces this with a bar sized to the overflowing description; keys 1 and 3 then
    * scroll it instead of moving the focus by a row.
    */
   public ScrollBar2 scrollBar = new ScrollBar2();
   public String title = "";
   /**
    * Start position for entities passed to addEffect, set to the panel center three bar heights
    * above its bottom by showWithNote and showPlayer.
    */
   private static int anchorX;
   private static int anchorY;
   /**
    * toastText, toastWidth and toastTimer form a small notice below the panel: showToast fills
    * them, tickToast counts the timer down and clears the text at 0, and paintToast draws only
    * while the text is not empty.
    */
   private String toastText = "";
   private int toastWidth = 0;
   private int toastTimer = 0;
   /**
    * Countdown for type 6, created by showWithIcon only when seconds is above 0; onUpdate ticks it
    * and closes the dialog when it runs out.
    */
   private CountdownTimer progress;
   /**
    * List set by showEntries; paint type 7 uses element 0 as the header and lists elements from 1
    * onward as rows.
    */
   private ObjectList entries;
   /**
    * Gate for the type 9 idle action; showMenu turns it on for type 9, and initStatics and
    * clearStatics turn it off.
    */
   public static boolean idleEnabled;
   private ItemTemplate playerInfo;
   /**
    * Address opened by command 0; set by showLink.
    */
   private String linkUrl = "";
   /**
    * currentWidth is the drawn panel width animated toward maxWidth by expand and down to 5 by
    * shrink; paint centers the frame and the clip on it, so the content shows as the width grows.
    */
   public int currentWidth;
   public int maxWidth = 160;
   /**
    * Step in pixels per animation frame: it starts at 6, grows by 15 per frame up to 100, and is
    * set to 15 and then raised to 30 when an end of the animation is reached, so later animations
    * start at 30.
    */
   private int animSpeed = 6;
   /**
    * Equipment shown by showQuest; command 5 sends its iconId, and paint type 4 draws its name,
    * icon and effect lines.
    */
   private Equipment selectedEntry;
   /**
    * Pixel width of each stat name in the small font, so that paint type 10 starts each value
    * right after its label.
    */
   private int[] columnWidths;
   /**
    * Center x of the left button column and the gap between columns, both set by layoutItems.
    */
   private int itemX;
   private int itemGap;
   public int borderSize = 5;
   /**
    * frameTime and frameIndex drive the sprite animation in stat row 2 of type 10: the frame count
    * when the frame last changed and the frame shown.
    */
   private int frameTime = 0;
   private int frameIndex = 0;

   static {
      // Sets up the shared effects list when the class loads, so reset(), paint and addEffect find
      // a list before any dialog is shown.
      Static.regClass(36);
      initStatics();
   }

   /**
    * Handles the command number of the pressed button. In this class, show methods create buttons
    * with commands -1, 0, 1, 2 and 5; commands 10, 11, 14 and 15 come from buttons not built in
    * this class, and any other value does nothing.
    */
   public void onPointerPress(int command, int value) {
      System.out.println("vào cmd Pointer trong MsgDialog:".concat(String.valueOf(command)));
      // Pending key state is cleared before the command runs.
      GameState.clearKeys();
      Network network;
      switch(command) {
         case -1:
            // Closes at once, without the shrink animation; this is the close button of showQuest.
            GameState.closeDialog();
            return;
         case 0:
            // Only a link stored by showLink is opened; the dialog stays open.
            if (this.linkUrl.length() > 0) {
               GameMidlet.openUrl(this.linkUrl);
            }
            return;
         case 1:
            // Without a quest from showMessage the press is ignored.
            if (this.quest == null) {
               return;
            }

            network = Network.getInstance();
            // Sends quest action code 2 with the quest id, then closes at once.
            network.sendQuestAction((byte)2, this.quest.id);
            GameState.closeDialog();
            return;
         case 2:
            // Starts the close animation: onUpdate then calls shrink until the width reaches 5,
            // and clearSelection removes the dialog. In addition, for a type 2 dialog while
            // WorldScreen.stage is 18, the tutorial receives onConfirm(false).
            this.closing = true;
            if (dialogType == 2 && WorldScreen.stage == 18) {
               TutorialHint.onConfirm(false);
               return;
            }
            return;
         case 5:
            // Needs the equipment stored by showQuest; without it the press does nothing and the
            // dialog stays open.
            if (this.selectedEntry != null) {
               network = Network.getInstance();
               network.sendEquipAction(this.selectedEntry.iconId);
               GameState.closeDialog();
            }
            return;
         case 10:
            // Closes the dialog. If the current buff's giver id matches HeroActor.comboCount, the
            // session stops walking, drops its target and calls onMapChanged with that id;
            // comboCount becomes -1 so that the match does not repeat.
            GameState.closeDialog();
            if (HeroActor.currentBuff != null && HeroActor.comboCount == HeroActor.currentBuff.giverNpcId) {
               WorldScreen.session.walking = false;
               WorldScreen.session.target = null;
               HeroActor.currentBuff.onMapChanged((short)HeroActor.currentBuff.giverNpcId);
               HeroActor.comboCount = -1;
            }
            return;
         case 11:
            // Sends the target of the current Dialog2 if one exists, and closes either way.
            if (Dialog2.current != null) {
               network = Network.getInstance();
               network.sendDialogChoice(Dialog2.current.target);
            }

            GameState.closeDialog();
            return;
         case 14:
            network = Network.getInstance();
            // The value is narrowed to a byte, so values outside -128 to 127 wrap; for example,
            // 200 is sent as -56.
            network.sendSettingChange((byte)value);
            return;
         case 15:
            // Closes first, then sends the spam setting.
            GameState.closeDialog();
            SpamBlockMenu.sendSpamSetting();
            return;
      }
   }

   /**
    * Clears the buttons, the three soft keys, the title flag and the shared effects, and stops the
    * session's motion when a session exists. Title text, labels, quest, link, progress and scroll
    * state are left for the next show method to overwrite.
    */
   public final void reset() {
      this.leftButton = null;
      this.rightButton = null;
      this.centerButton = null;
      this.hasTitle = false;
      this.items.clear();
      effects.clear();
      if (WorldScreen.session != null) {
         WorldScreen.session.resetMotion();
      }
   }

   /**
    * Builds one open button with command 0; showMenu then appends the close button and shows the
    * text as type 0.
    */
   public final void showLink(String text, String url) {
      this.linkUrl = url;
      ObjectList buttons = new ObjectList();
      buttons.add(new MapActor(Strings.openText, 0, this));
      this.showMenu(text, buttons, true, (byte)0);
   }

   /**
    * dialogType is the type that paint() and onUpdate() switch on. type 9 also starts
    * the idle timer from now.
    */
   public final void showMenu(String text, ObjectList buttons, boolean addClose, byte type) {
      // reset runs first so that the buttons and soft keys of the previous dialog are gone before
      // the new ones are set.
      this.reset();
      dialogType = type;
      if (type == 9) {
         idleEnabled = true;
         DebugConsole.getInstance().deadline = System.currentTimeMillis();
      }

      // The caller's list becomes items as it is, so the close button appended below is added to
      // that same list. A null list becomes an empty one.
      if (buttons != null) {
         this.items = buttons;
      } else {
         this.items = new ObjectList();
      }

      if (addClose) {
         this.defaultItem = new MapActor(Strings.closeText, 2, this);
         this.items.add(this.defaultItem);
         optionButton = this.defaultItem;
      }

      // With no buttons at all (null list and addClose false), the dialog closes right away and no
      // layout is computed.
      if (this.items.size() == 0) {
         GameState.closeDialog();
      } else {
         // dialogWidth is the panel width: screen width minus 30, capped at 200. For example, 176 gives
         // 146 and 240 gives 200.
         dialogWidth = GameCanvas.screenWidth - 30;
         if (dialogWidth > 200) {
            dialogWidth = 200;
         }

         this.maxWidth = dialogWidth;
         // When no dialog is active, the panel starts 5 px wide and expand opens it. When a dialog
         // is already showing, it starts at full width, so that switching content does not replay
         // the animation.
         if (GameState.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int itemCount = this.items.size();
         // Text wraps 20 px narrower than the panel, which leaves a 10 px margin on each side.
         this.labels = this.font.wrap(text, dialogWidth - 20);
         // Buttons sit two to a row, so the row count is (n - 1) / 2 + 1; for example, 3 buttons
         // make 2 rows. With line height 12, 3 text lines, padding 10 and box height 20, the
         // height is 36 + 10 + 2 * 25 = 96.
         dialogHeight = GameState.lineHeight * labels.length + padding + ((itemCount - 1) / 2 + 1) * (MapActor.defaultBoxHeight + 5);
         dialogX = GameCanvas.centerX - dialogWidth / 2;
         // Puts the bottom of the panel 5 px above a band two bar heights tall at the screen
         // bottom.
         dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - dialogHeight - 5;
         // Grid layout with the first button focused in keypad mode.
         this.layoutItems(0, false);
      }
   }

   /**
    * Shows text with a list of item entries as type 7, with only a close button. entryList must
    * hold at least one element, because paint uses element 0 as the header, and the rows below use
    * the remaining elements.
    */
   public final void showEntries(String text, ObjectList entryList) {
      this.reset();
      dialogType = 7;
      this.hasTitle = true;
      this.entries = entryList;
      this.items = new ObjectList();
      this.defaultItem = new MapActor(Strings.closeText, 2, this);
      this.items.add(this.defaultItem);
      optionButton = this.defaultItem;
      if (this.items.size() == 0) {
         GameState.closeDialog();
      } else {
         // Row pitch for the entries; paint also passes it as the icon size.
         this.lineHeight = 22;
         dialogWidth = GameCanvas.screenWidth - 30;
         if (dialogWidth > 180) {
            dialogWidth = 180;
         }

         this.maxWidth = dialogWidth;
         if (GameState.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int itemCount = this.items.size();
         this.labels = this.font.wrap(text, dialogWidth - 20);
         // Only entries 1 onward take rows, hence size() - 1. For example, 2 text lines at 12 px
         // and 4 entries give 24 + 3 * 22 = 90 px, plus one button row and a 5 px margin.
         dialogHeight = GameState.lineHeight * labels.length + (this.entries.size() - 1) * this.lineHeight + ((itemCount - 1) / 2 + 1) * (MapActor.defaultBoxHeight + 5) + 5;
         dialogX = GameCanvas.centerX - dialogWidth / 2;
         dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - dialogHeight - 5;
         this.layoutItems(0, false);
      }
   }

   /**
    * Without touch mode this falls back to showMenu, always with a close button, and the note is
    * not shown. In touch mode the note becomes the title, the buttons form one centered row, and a
    * close button with no text goes in the title band.
    */
   public final void showWithNote(String text, ObjectList buttons, boolean addClose, String note) {
      if (!GameState.touchMode) {
         this.showMenu(text, buttons, true, (byte)0);
      } else {
         this.reset();
         this.hasTitle = true;
         this.title = note;
         dialogType = 0;
         if (buttons != null) {
            this.items = buttons;
         } else {
            this.items = new ObjectList();
         }

         dialogWidth = GameCanvas.screenWidth - 30;
         if (dialogWidth > 200) {
            dialogWidth = 200;
         }

         this.maxWidth = dialogWidth;
         if (GameState.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int itemCount = this.items.size();
         this.labels = this.font.wrap(text, dialogWidth - 20);
         // Only one row of button height is reserved, because this branch lays out all buttons
         // side by side.
         dialogHeight = GameState.lineHeight * labels.length + padding + MapActor.defaultBoxHeight + 5;
         dialogX = GameCanvas.centerX - dialogWidth / 2;
         dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - dialogHeight - 5;
         int boxWidth = MapActor.defaultBoxWidth;
         int evenShift = 0;
         // With an even count, the row shifts half a box to stay centered. For box width 60 and
         // centerX 120, two buttons land at 90 and 150, and three buttons (no shift) at 60, 120
         // and 180.
         if (itemCount % 2 == 0) {
            evenShift = boxWidth / 2;
         }

         for(int i = 0; i < itemCount; ++i) {
            MapActor item = (MapActor)this.items.get(i);
            item.hovered = false;
            item.setPosition(GameCanvas.centerX - this.items.size() / 2 * boxWidth + i * boxWidth + evenShift, dialogY + dialogHeight - GameState.barHeight, (AnimatedSprite)null, item.text);
            // In keypad mode the first button starts highlighted.
            if (i == 0 && GameState.isKeypadMode()) {
               item.hovered = true;
            }
         }

         // The close button is added after the row is placed, so it does not take a slot in the
         // row. It becomes the last item, and its empty text makes handleKeys send the focus back
         // to 0 if the focus lands on it.
         this.defaultItem = new MapActor(Strings.closeText, 2, this);
         this.defaultItem.setPosition(GameCanvas.centerX + (dialogWidth - 50) / 2, dialogY - GameState.barHeight / 2 + 7, ItemMenu2.headerStyle, "");
         this.items.add(this.defaultItem);
         optionButton = this.defaultItem;
      }

      // Runs in both branches, so effects added later start near the bottom center of the panel.
      anchorX = dialogX + dialogWidth / 2;
      anchorY = dialogY + dialogHeight - GameState.barHeight * 3;
   }

   /**
    * Shows text with a fixed layout for the timed and icon types: the panel opens at full width
    * with no animation, and 28 px is reserved below the text for the icon or timer.
    */
   public final void showWithIcon(String text, ObjectList buttons, boolean addClose, byte type, int seconds) {
      this.reset();
      dialogType = type;
      if (buttons != null) {
         this.items = buttons;
      } else {
         this.items = new ObjectList();
      }

      if (addClose) {
         this.defaultItem = new MapActor(Strings.closeText, 2, this);
         this.items.add(this.defaultItem);
         optionButton = this.defaultItem;
      }

      dialogWidth = GameCanvas.screenWidth - 30;
      if (dialogWidth > 200) {
         dialogWidth = 200;
      }

      this.maxWidth = dialogWidth;
      this.currentWidth = this.maxWidth;
      this.labels = this.font.wrap(text, dialogWidth - 20);
      dialogHeight = GameState.lineHeight * labels.length + (addClose ? MapActor.defaultBoxHeight : 0) + 28 + padding;
      // A positive seconds value adds 24 px for the countdown and starts it. Type 6 closes when
      // the countdown ends, and onUpdate also closes type 6 at once when no countdown exists.
      if (seconds > 0) {
         dialogHeight += 24;
         this.progress = new CountdownTimer();
         this.progress.setRemaining(seconds);
      }

      dialogX = GameCanvas.centerX - dialogWidth / 2;
      dialogY = GameCanvas.screenHeight - (GameState.barHeight << 1) - dialogHeight - 5;
      int itemCount = this.items.size();
      int boxWidth = MapActor.defaultBoxWidth;
      int evenShift = 0;
      if (itemCount % 2 == 0) {
         evenShift = boxWidth / 2;
      }

      for(int i = 0; i < itemCount; ++i) {
         MapActor item = (MapActor)this.items.get(i);
         item.hovered = false;
         item.setPosition(GameCanvas.centerX - this.items.size() / 2 * boxWidth + i * boxWidth + evenShift, dialogY + dialogHeight - GameState.barHeight, (AnimatedSprite)null, item.text);
         if (i == 0 && GameState.isKeypadMode()) {
            item.hovered = true;
         }
      }

      // layoutItems then places the same buttons again in the two-column grid, so its positions
      // are the ones that remain.
      this.layoutItems(0, false);
   }

   public final void showMessage(QuestNpc quest, boolean hideHint) {
      // Stored before reset(), which does not touch quest.
      this.quest = quest;
      this.font = Fonts.defaultFont;
      this.reset();
      dialogType = 2;
      this.items = new ObjectList();
      this.defaultItem = new MapActor(Strings.closeText, 2, this);
      // damage is set to 1 on the buttons of this dialog and of showQuest.
      this.defaultItem.damage = 1;
      // The hint button, command 1, is placed before the close button. It is added only for a
      // quest whose type and state are both non-zero, unless hideHint is set.
      if (quest.type != 0 && quest.state != 0 && !hideHint) {
         MapActor hintButton = new MapActor(Strings.questSelectLabel, 1, this);
         hintButton.damage = 1;
         this.items.add(hintButton);
      }

      this.items.add(this.defaultItem);
      optionButton = this.defaultItem;
      dialogWidth = GameCanvas.screenWidth - 30;
      if (dialogWidth > 160) {
         dialogWidth = 160;
      }

      this.maxWidth = dialogWidth;
      if (GameState.activeDialog == null) {
         this.currentWidth = 5;
      } else {
         this.currentWidth = this.maxWidth;
      }

      int itemCount = this.items.size();
      this.title = Strings.defaultTitle;
      String text;
      // The text depends on quest state. State 0 shows a level line and builds the title from the
      // prefix, plus the type name when the type is 0. State 2 shows the title and summary, plus
      // status and level lines if any goal is of kind 1 or 2. Any other state lists the goals.
      if (quest.state == 0) {
         StringBuffer titleBuilder = new StringBuffer();
         titleBuilder.append(Strings.titlePrefix);
         String typeName;
         if (quest.type == 0) {
            typeName = quest.getTypeName();
         } else {
            typeName = "";
         }

         titleBuilder.append(typeName);
         this.title = titleBuilder.toString();
         text = GameMidlet.formatCount(Strings.levelFormat, quest.levelText);
      } else if (quest.state == 2) {
         StringBuffer builder = new StringBuffer();
         builder.append(quest.title);
         builder.append("\n");
         builder.append(quest.summary);
         text = builder.toString();
         boolean hasProgress = false;

         // Stops at the first goal of kind 1 or 2, so the status line is added at most once.
         for(int i = 0; i < quest.goals.size(); ++i) {
            LabelInfo label = (LabelInfo)quest.goals.get(i);
            if (label.kind == 2 || label.kind == 1) {
               StringBuffer line = new StringBuffer();
               line.append(text);
               line.append("\n ");
               line.append(Strings.statusLabel);
               text = line.toString();
               hasProgress = true;
               break;
            }
         }

         if (hasProgress) {
            StringBuffer line = new StringBuffer();
            line.append(text);
            line.append("\n ");
            line.append(Strings.levelLabel);
            line.append(quest.levelText);
            text = line.toString();
         }
      } else {
         StringBuffer builder = new StringBuffer();
         builder.append(quest.title);
         builder.append("\n");
         builder.append(quest.summary);
         text = builder.toString();
         boolean headerAdded = false;

         for(int i = 0; i < quest.goals.size(); ++i) {
            LabelInfo label = (LabelInfo)quest.goals.get(i);
            if (label.kind == 2 || label.kind == 1) {
               // The reward in parentheses (skipped for quest types 2 and 3) and the requirement
               // header are added once, before the first counted goal.
               if (!headerAdded) {
                  StringBuffer line;
                  if (quest.type != 2 && quest.type != 3) {
                     line = new StringBuffer();
                     line.append(text);
                     line.append("(");
                     line.append(Config3.formatReward(quest.rewardId));
                     line.append(")");
                     text = line.toString();
                  }

                  line = new StringBuffer();
                  line.append(text);
                  line.append("\n ");
                  line.append(Strings.requirementLabel);
                  text = line.toString();
                  headerAdded = true;
               }

               // Each goal of kind 1 or 2 becomes an indented line such as "Wolf: 3/10", built
               // from label, level and height.
               if (label.kind == 2) {
                  StringBuffer line = new StringBuffer();
                  line.append(text);
                  line.append("\n  ");
                  line.append(label.label);
                  line.append(": ");
                  line.append(label.level);
                  line.append("/");
                  line.append(label.height);
                  text = line.toString();
               }

               if (label.kind == 1) {
                  if (label.label != null && label.label.length() == 0 && label.kind == 1) {
                     label.label = "";
                  }

                  StringBuffer line = new StringBuffer();
                  line.append(text);
                  line.append("\n  ");
                  line.append(label.label);
                  line.append(": ");
                  line.append(label.level);
                  line.append("/");
                  line.append(label.height);
                  text = line.toString();
               }
            }
         }
      }

      this.labels = this.font.wrap(text, dialogWidth - 20);
      dialogHeight = GameState.lineHeight * labels.length + padding + ((itemCount - 1) / 2 + 1) * (MapActor.defaultBoxHeight + 5);
      // Extra bar height for the title band that paint draws at the top of type 2.
      dialogHeight += GameState.barHeight;
      dialogX = GameCanvas.centerX - dialogWidth / 2;
      // Unlike most types, this panel is centered vertically.
      dialogY = GameCanvas.screenHeight / 2 - dialogHeight / 2;
      // selectLast puts the keypad focus on the last button, which is the close button.
      this.layoutItems(0, true);
   }

   /**
    * Shows an equipment description as type 4, with a select button (command 5) and a close button
    * that closes at once (command -1).
    */
   public final void showQuest(Equipment equipment) {
      this.selectedEntry = equipment;
      this.font = Fonts.defaultFont;
      this.reset();
      dialogType = 4;
      this.items = new ObjectList();
      MapActor selectButton = new MapActor(Strings.selectText, 5, this);
      selectButton.damage = 1;
      this.items.add(selectButton);
      this.defaultItem = new MapActor(Strings.closeText, -1, this);
      this.defaultItem.damage = 1;
      this.items.add(this.defaultItem);
      optionButton = this.defaultItem;
      dialogWidth = GameCanvas.screenWidth - 30;
      if (dialogWidth > 160) {
         dialogWidth = 160;
      }

      this.maxWidth = dialogWidth;
      int itemCount = this.items.size();
      // Fills equipment.effects with the description lines for this width; each line takes one
      // GameState.lineHeight.
      equipment.buildDescription(dialogWidth);
      dialogHeight = GameState.lineHeight * equipment.effects.size() + padding + ((itemCount - 1) / 2 + 1) * (MapActor.defaultBoxHeight + 5);
      dialogHeight += GameState.barHeight;
      int overflow = 0;
      // Height is capped at the screen minus two bar heights, and the excess becomes the scroll
      // range. For example, with screen 320 and bar 20 the cap is 280, so a computed 330 gives
      // overflow 50 and height 280.
      if (dialogHeight > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
         overflow = dialogHeight - (GameCanvas.screenHeight - (GameState.barHeight << 1));
         dialogHeight = GameCanvas.screenHeight - (GameState.barHeight << 1);
      }

      dialogX = GameCanvas.centerX - dialogWidth / 2;
      dialogY = GameCanvas.centerY - dialogHeight / 2;
      if (overflow > 0) {
         // A scroll bar is created only when there is overflow; otherwise the existing bar stays
         // in place.
         this.scrollBar = new ScrollBar2(dialogX, dialogY, dialogWidth, dialogHeight, overflow, true);
      }

      // Full width at once, because onUpdate does not call expand for type 4.
      this.currentWidth = this.maxWidth;
      this.layoutItems(0, false);
      this.confirmButton = this.defaultItem;
   }

   /**
    * Lists one line per packet, with Item.describeType giving each line's text. A null or empty
    * list leaves the current dialog untouched.
    */
   public final void showList(ObjectList packets) {
      if (packets != null && packets.size() != 0) {
         this.reset();
         this.font = Fonts.smallFont;
         this.title = Strings.listTitle;
         dialogType = 5;
         this.defaultItem = new MapActor(Strings.closeText, 2, this);
         // reset() has already emptied items, so the close button is its only entry.
         this.items.add(this.defaultItem);
         optionButton = this.defaultItem;
         dialogWidth = GameCanvas.screenWidth - 30;
         if (dialogWidth > 160) {
            dialogWidth = 160;
         }

         this.maxWidth = dialogWidth;
         if (GameState.activeDialog == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.maxWidth;
         }

         int itemCount = this.items.size();
         this.labels = new String[packets.size()];

         for(int i = 0; i < packets.size(); ++i) {
            Packet packet = (Packet)packets.get(i);
            this.labels[i] = Item.describeType(packet);
         }

         // Button rows take 15 px of spacing here instead of 5. In touch mode a fixed 20 px
         // replaces the button rows, because the close button moves into the title tab.
         dialogHeight = GameState.lineHeight * labels.length + padding + ((itemCount - 1) / 2 + 1) * (MapActor.defaultBoxHeight + 15);
         if (GameState.touchMode) {
            dialogHeight = GameState.lineHeight * labels.length + padding + 20;
         }

         dialogX = GameCanvas.centerX - dialogWidth / 2;
         dialogY = GameCanvas.centerY - dialogHeight / 2;
         if (GameState.touchMode) {
            this.defaultItem.setPosition(dialogX + dialogWidth - 25, dialogY + 4 + 8, ItemMenu2.headerStyle, "");
         } else {
            this.layoutItems(0, false);
         }
      }

   }

   /**
    * Shows a player card as type 10 with a fixed height of 120, with only a close button, placed
    * in the title band in touch mode and by HudPanel.layoutButton otherwise.
    */
   public final void showPlayer(ItemTemplate player) {
      this.playerInfo = player;
      // Label widths are measured for all stat names, though paint uses entries 1 to 5.
      this.columnWidths = new int[Strings.statNames.length];
      lineHeight = GameState.lineHeight + 4;

      for(int i = 0; i < Strings.statNames.length; ++i) {
         this.columnWidths[i] = Fonts.smallFont.stringWidth(Strings.statNames[i]);
      }

      this.reset();
      this.hasTitle = true;
      StringBuffer titleBuilder = new StringBuffer();
      this.title = titleBuilder.append(Strings.playerTitle).append(" ").append(this.playerInfo.name).toString();
      dialogType = 10;
      this.items = new ObjectList();
      dialogWidth = GameCanvas.screenWidth - 30;
      if (dialogWidth > 180) {
         dialogWidth = 180;
      }

      this.maxWidth = dialogWidth;
      if (GameState.activeDialog == null) {
         this.currentWidth = 5;
      } else {
         this.currentWidth = this.maxWidth;
      }

      dialogHeight = 120;
      dialogX = GameCanvas.centerX - dialogWidth / 2;
      dialogY = GameCanvas.screenHeight / 2 - dialogHeight / 2 - 5;
      this.defaultItem = new MapActor(Strings.closeText, 2, this);
      if (GameState.touchMode) {
         this.defaultItem.setPosition(GameCanvas.centerX + (dialogWidth - 50) / 2, dialogY + 4 + 7, ItemMenu2.headerStyle, "");
      } else {
         this.defaultItem = HudPanel.layoutButton(this.defaultItem, 2);
      }

      this.items.add(this.defaultItem);
      optionButton = this.defaultItem;
      anchorX = dialogX + dialogWidth / 2;
      anchorY = dialogY + dialogHeight - GameState.barHeight * 3;
   }

   /**
    * Lays out the buttons in a two-column grid anchored at the panel bottom and sets the keypad
    * focus, on the last button when selectLast is true and on the first otherwise. Rows stack
    * downward from a top row raised by (count - 1) / 2 rows above the bottom.
    */
   public final void layoutItems(int yOffset, boolean selectLast) {
      this.focusIndex = 0;
      if (this.items.size() > 0) {
         int count;
         if ((count = this.items.size()) == 1) {
            // A single button is centered with no gap.
            this.itemX = dialogX + dialogWidth / 2;
            this.itemGap = 0;
         } else {
            this.itemGap = 10;
            // itemX is the left column center, so with box width 60 and center 120 the columns sit
            // at 85 and 155, 10 px apart.
            this.itemX = dialogX + dialogWidth / 2 - this.itemGap / 2 - MapActor.defaultBoxWidth / 2;
         }

         for(int i = 0; i < count; ++i) {
            MapActor item = (MapActor)this.items.get(i);
            item.hovered = false;
            // The third of three buttons sits alone in the second row, centered. For box height
            // 20, four buttons and a panel bottom at 300, the row y values are 259 and 284.
            if (count == 3 && i == 2) {
               item.setPosition(dialogX + dialogWidth / 2, dialogY + dialogHeight - MapActor.defaultBoxHeight - (count - 1) / 2 * (MapActor.defaultBoxHeight + 5) + MapActor.defaultBoxHeight / 2 + 2 + i / 2 * (MapActor.defaultBoxHeight + 5) + yOffset - 8, (AnimatedSprite)null, item.text);
            } else {
               item.setPosition(this.itemX + i % 2 * (MapActor.defaultBoxWidth + this.itemGap), dialogY + dialogHeight - MapActor.defaultBoxHeight / 2 - (count - 1) / 2 * (MapActor.defaultBoxHeight + 5) + 2 + i / 2 * (MapActor.defaultBoxHeight + 5) + yOffset - 8, (AnimatedSprite)null, item.text);
            }

            if (selectLast) {
               if (i == count - 1 && GameState.isKeypadMode()) {
                  item.hovered = true;
                  this.focusIndex = i;
               }
            } else if (i == 0 && GameState.isKeypadMode()) {
               item.hovered = true;
               this.focusIndex = 0;
            }
         }
      }

   }

   /**
    * Draws the layout chosen by dialogType; type 3 and unknown types draw nothing. Most cases draw
    * the frame at currentWidth, clip to that width so the content is revealed as the panel opens,
    * and wrap the content between beginFrame and resetFrame.
    */
   public void paint(ScreenGraphics graphics) {
      GameState.resetClip(graphics);
      int titleOffset = 0;
      switch(dialogType) {
         case 0:
         case 9: {
            // A title band raises the frame by one bar height above dialogY.
            if (this.hasTitle) {
               titleOffset = GameState.barHeight;
            }

            HudPanel.drawPanelFrame(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY - this.borderSize - titleOffset, this.currentWidth, dialogHeight + (this.borderSize << 1) + titleOffset, 0);
            graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.flushBuffer();
            int frameX = GameCanvas.centerX;
            int frameHeight = GameCanvas.screenHeight;
            ScreenGraphics.beginFrame();
            if (this.hasTitle) {
               graphics.setColor(-805042);
               graphics.fillRoundRect(dialogX + 25, dialogY - titleOffset + 12, dialogWidth - 50, 16);
               HudPanel.drawOutlinedText(graphics, this.title, dialogX + dialogWidth / 2, dialogY + 15 - titleOffset, 2, 6, 5);
            }

            for(int i = 0; i < this.labels.length; ++i) {
               this.font.drawString(graphics, this.labels[i], GameCanvas.screenWidth / 2, dialogY + 10 + i * GameState.lineHeight, 2);
            }

            // Shared effects are drawn only in types 0 and 9.
            for(int i = 0; i < effects.size(); ++i) {
               ChaserEntity effect = (ChaserEntity)effects.get(i);
               effect.draw(graphics);
            }

            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }
            }

            ScreenGraphics.resetFrame();
            return;
         }
         case 1:
         case 6:
         case 8: {
            HudPanel.drawPanelFrame(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY - this.borderSize, this.currentWidth, dialogHeight + (this.borderSize << 1), 0);
            graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.flushBuffer();
            int frameX = GameCanvas.centerX;
            int frameHeight = GameCanvas.screenHeight;
            ScreenGraphics.beginFrame();

            for(int i = 0; i < this.labels.length; ++i) {
               this.font.drawString(graphics, this.labels[i], GameCanvas.screenWidth / 2, dialogY + 10 + i * GameState.lineHeight, 2);
            }

            if (dialogType == 1 || dialogType == 8) {
               // The frame advances every two ticks and wraps at frameCount.
               iconSet.drawFrame(ticks / 2 % iconSet.frameCount, GameCanvas.centerX, dialogY + 22 + this.labels.length * GameState.lineHeight, 0, 3, graphics);
            } else if (dialogType == 6 && this.progress != null) {
               this.progress.drawTime(graphics, Fonts.titleFont, GameCanvas.centerX, dialogY + 12 + this.labels.length * GameState.lineHeight);
            }

            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }
            }

            ScreenGraphics.resetFrame();
            return;
         }
         case 2: {
            // No border offset here; the extra bar height added by showMessage holds the title
            // band.
            HudPanel.drawPanelFrame(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY, this.currentWidth, dialogHeight, 0);
            GameState.resetClip(graphics);
            graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.flushBuffer();
            int frameX = GameCanvas.centerX;
            int frameHeight = GameCanvas.screenHeight;
            ScreenGraphics.beginFrame();
            graphics.setColor(-805042);
            graphics.fillRoundRect(dialogX + 10, dialogY + 12, dialogWidth - 20, 16);
            if (this.quest != null) {
               HudPanel.drawOutlinedText(graphics, this.title, dialogX + dialogWidth / 2, dialogY + 15, 2, 6, 5);
            }

            for(int i = 0; i < this.labels.length; ++i) {
               // When the quest state is not 0, the first line is the quest title, drawn centered
               // in the title font; all other lines are left-aligned.
               if (i == 0 && this.quest.state != 0) {
                  Fonts.titleFont.drawString(graphics, this.labels[i], GameCanvas.screenWidth / 2, dialogY + GameState.barHeight + 10 + i * GameState.lineHeight, 2);
               } else {
                  this.font.drawString(graphics, this.labels[i], dialogX + 10, dialogY + GameState.barHeight + 10 + i * GameState.lineHeight, 0);
               }
            }

            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }
            }

            ScreenGraphics.resetFrame();
            return;
         }
         case 3:
         default:
            break;
         case 4: {
            HudPanel.drawPanelFrame(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY, this.currentWidth, dialogHeight, 0);
            graphics.setColor(-2573687);
            graphics.fillRoundRect(dialogX + 10, dialogY + 12, dialogWidth - 20, 16);
            if (this.selectedEntry != null) {
               int titleX = dialogX + dialogWidth / 2;
               int titleY = dialogY + 15;
               String name = this.selectedEntry.baseName;
               short itemId = this.selectedEntry.itemId;
               int iconOffset = 0;
               AnimState icon;
               // When the item icon loads, it is drawn left of the name, and the name shifts right
               // by half the icon width plus 1.
               if ((icon = Equipment.loadIcon(itemId)) != null && icon.sprite != null) {
                  iconOffset = GameImage.getScaledWidth(icon.sprite.image);
                  int nameWidth = Fonts.titleFont.stringWidth(name);
                  iconOffset = iconOffset / 2 + 1;
                  graphics.drawImage(icon.sprite, titleX - nameWidth / 2 - 2, titleY + 5, 3);
               }

               HudPanel.drawOutlinedText(graphics, name, titleX + iconOffset, titleY, 2, 3, 5);
               // Clips the description to the area between the title band and the buttons; the
               // translation then scrolls it by the bar's offset.
               graphics.setClip(dialogX, dialogY + GameState.barHeight + 10, dialogWidth, dialogHeight - (GameState.barHeight + MapActor.defaultBoxHeight + 20));
               ScreenGraphics.flushBuffer();
               int clipValue = GameState.barHeight;
               clipValue = GameState.barHeight;
               clipValue = MapActor.defaultBoxHeight;
               ScreenGraphics.beginFrame();
               if (this.scrollBar != null) {
                  graphics.translate(0, -this.scrollBar.offset);
               }

               for(int i = 0; i < this.selectedEntry.effects.size(); ++i) {
                  SkillLabel effectLabel = (SkillLabel)this.selectedEntry.effects.get(i);
                  this.font.drawString(graphics, effectLabel.text, dialogX + 12, dialogY + GameState.barHeight + 10 + i * GameState.lineHeight, 0);
               }

               ScreenGraphics.endFrame();
               ScreenGraphics.resetFrame();
            }

            // The clip is reset so that the buttons draw outside the scrolled area.
            GameState.resetClip(graphics);
            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }

               return;
            }
            break;
         }
         case 5: {
            // Drawn as a tab, with the title at its top and the lines left-aligned from 27 px
            // down.
            HudPanel.drawTab(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY - this.borderSize, this.currentWidth, dialogHeight + (this.borderSize << 1) - 5, (byte)1, 4);
            graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.flushBuffer();
            int frameX = GameCanvas.centerX;
            int frameHeight = GameCanvas.screenHeight;
            ScreenGraphics.beginFrame();
            graphics.setColor(-805042);
            graphics.fillRoundRect(dialogX + 25, dialogY + 4, dialogWidth - 50, 16);
            HudPanel.drawOutlinedText(graphics, this.title, dialogX + dialogWidth / 2, dialogY + 7, 2, 6, 5);

            for(int i = 0; i < this.labels.length; ++i) {
               this.font.drawString(graphics, this.labels[i], dialogX + 4, dialogY + 27 + i * GameState.lineHeight, 0);
            }

            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }
            }

            ScreenGraphics.resetFrame();
            return;
         }
         case 7: {
            if (this.hasTitle) {
               titleOffset = GameState.barHeight;
            }

            HudPanel.drawPanelFrame(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY - this.borderSize - titleOffset, this.currentWidth, dialogHeight + (this.borderSize << 1) + titleOffset, 0);
            graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.flushBuffer();
            int frameX = GameCanvas.centerX;
            int frameHeight = GameCanvas.screenHeight;
            ScreenGraphics.beginFrame();
            if (this.entries != null) {
               if (this.hasTitle) {
                  graphics.setColor(-805042);
                  graphics.fillRoundRect(dialogX + 25, dialogY - titleOffset + 10, dialogWidth - 50, 20);
                  Item header = (Item)this.entries.get(0);
                  int nameWidth = Fonts.titleFont.stringWidth(header.baseName);
                  // The header entry's icon and name are centered together in the title band, with
                  // the name shifted right by half the row pitch to make room for the icon.
                  header.drawItemDefault(graphics, dialogX + dialogWidth / 2 - nameWidth / 2, dialogY + 9 + this.lineHeight / 2 - titleOffset, this.lineHeight, (byte)0);
                  HudPanel.drawOutlinedText(graphics, header.baseName, dialogX + dialogWidth / 2 + this.lineHeight / 2, dialogY + 15 - titleOffset, 2, 6, 5);
               }

               int lineY = dialogY + 10;

               for(int i = 0; i < this.labels.length; ++i) {
                  this.font.drawString(graphics, this.labels[i], GameCanvas.screenWidth / 2, lineY, 2);
                  lineY += GameState.lineHeight;
               }

               // Rows start after the wrapped text and skip element 0, which is the header.
               for(int i = 1; i < this.entries.size(); ++i) {
                  Item entry = (Item)this.entries.get(i);
                  entry.drawItemDefault(graphics, dialogX + 10 + this.lineHeight / 2, lineY + 5 + (i - 1) * this.lineHeight, this.lineHeight, (byte)0);
                  Fonts.titleFont.drawString(graphics, entry.baseName, dialogX + 11 + this.lineHeight, lineY + (i - 1) * this.lineHeight, 0);
               }
            }

            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }
            }

            ScreenGraphics.resetFrame();
            return;
         }
         case 10: {
            HudPanel.drawPanelFrame(graphics, GameCanvas.centerX - this.currentWidth / 2, dialogY - this.borderSize, this.currentWidth, dialogHeight + (this.borderSize << 1), 0);
            graphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.flushBuffer();
            int frameX = GameCanvas.centerX;
            int frameHeight = GameCanvas.screenHeight;
            ScreenGraphics.beginFrame();
            graphics.setColor(-805042);
            graphics.fillRoundRect(dialogX + 25, dialogY + 4, dialogWidth - 50, 16);
            HudPanel.drawOutlinedText(graphics, this.title, dialogX + dialogWidth / 2, dialogY + 7, 2, 6, 5);
            int lineY = dialogY + 10 + GameState.lineHeight;
            int lineX = dialogX + 10;

            // Only stats 1 to 5 are drawn, each value placed right after its label.
            for(int stat = 1; stat < 6; ++stat) {
               Fonts.defaultFont.drawString(graphics, Strings.statNames[stat], lineX, lineY, 0);
               if (stat == 1) {
                  Fonts.valueFont.drawString(graphics, this.playerInfo.shortName, lineX + this.columnWidths[stat], lineY, 0);
               } else if (stat == 2) {
                  AnimState anim;
                  if ((anim = AnimationRegistry.get(this.playerInfo.subId)) != null && anim.sprite != null) {
                     if (anim.columns == -1) {
                        // Column count is computed on first use, when it is still -1.
                        anim.computeColumns();
                     }

                     if (anim.columns <= 1) {
                        graphics.drawImage(anim.sprite, lineX + this.columnWidths[stat] + 14, lineY + 4, 3);
                     } else {
                        // the last frame is held longer than the others
                        byte frameDelay;
                        if (this.frameIndex >= anim.columns - 1) {
                           frameDelay = 15;
                        } else {
                           frameDelay = 3;
                        }

                        // The frame changes once more than frameDelay counts have passed; abs also
                        // lets the frame move when the counter runs backwards. With 4 frames,
                        // frames 0 to 2 each last about 4 counts and frame 3 about 16, then the
                        // animation wraps to 0.
                        if (MathUtil.abs(GameState.frameCount - this.frameTime) > frameDelay) {
                           ++this.frameIndex;
                           if (this.frameIndex >= anim.columns) {
                              this.frameIndex = 0;
                           }

                           this.frameTime = GameState.frameCount;
                        }

                        // Frames are stacked vertically as squares of frameWidth, so frame n
                        // starts at y = n * frameWidth.
                        graphics.drawRegion(anim.sprite, 0, this.frameIndex * anim.frameWidth, anim.frameWidth, anim.frameWidth, 0, lineX + this.columnWidths[stat] + 14, lineY + 4, 3);
                     }
                  }
               } else if (stat == 3) {
                  Fonts.valueFont.drawString(graphics, String.valueOf(this.playerInfo.price), lineX + this.columnWidths[3], lineY, 0);
               } else if (stat == 4) {
                  StringBuffer weightText = new StringBuffer();
                  weightText.append(this.playerInfo.weight);
                  weightText.append("/");
                  weightText.append(this.playerInfo.power);
                  Fonts.valueFont.drawString(graphics, weightText.toString(), lineX + this.columnWidths[4], lineY, 0);
               } else if (stat == 5) {
                  Fonts.valueFont.drawString(graphics, String.valueOf(this.playerInfo.quality), lineX + this.columnWidths[5], lineY, 0);
               }

               lineY += lineHeight;
            }

            if (this.items != null) {
               for(int i = 0; i < this.items.size(); ++i) {
                  MapActor item = (MapActor)this.items.get(i);
                  item.paint(graphics, item.posX, item.posY);
               }
            }

            ScreenGraphics.resetFrame();
            break;
         }
      }

   }

   /**
    * Widens the panel by animSpeed per call up to maxWidth. With max 146 and speed 6, the width
    * goes 5, 11, 32, 68, 119 and then 146, after which the speed is left at 30.
    */
   public final void expand() {
      if (this.currentWidth < this.maxWidth) {
         this.currentWidth += this.animSpeed;
         if (this.currentWidth > this.maxWidth) {
            this.currentWidth = this.maxWidth;
            this.animSpeed = 15;
         }

         if (this.animSpeed < 100) {
            this.animSpeed += 15;
            if (this.animSpeed > 100) {
               this.animSpeed = 100;
            }
         }
      }

   }

   /**
    * Narrows the panel by animSpeed, stopping at 5. Once the width sits at 5, each further call
    * runs clearSelection, which drops GameState.activeDialog, or activeList when no dialog is set.
    */
   public final void shrink() {
      if (this.currentWidth > 0) {
         if (this.currentWidth <= 5) {
            clearSelection();
         }

         this.currentWidth -= this.animSpeed;
         if (this.currentWidth < 5) {
            this.currentWidth = 5;
            this.animSpeed = 15;
         }

         if (this.animSpeed < 100) {
            this.animSpeed += 15;
            if (this.animSpeed > 100) {
               this.animSpeed = 100;
            }
         }
      }

   }

   public void onUpdate() {
      // While closing, only the shrink runs: timers, input and effects are paused.
      if (this.closing) {
         this.shrink();
      } else {
         if (dialogType == 1 || dialogType == 8) {
            ++this.ticks;
            // After 1200 ticks, types 1 and 8 close themselves. While connecting outside the lobby
            // and battle states connectionLostText is sent; otherwise the main menu opens.
            if (this.ticks > 1200) {
               clearSelection();
               if (NetworkConnection.getInstance().connecting && GameState.currentScreen != GameState.loginScreen && GameState.currentScreen != GameState.battleScreen) {
                  GameState.showNotice(Strings.connectionLostText);
               } else {
                  GameState.openMainMenu();
               }
            }
         } else if (dialogType == 6) {
            // Type 6 closes when its countdown reaches 0, or at once if it has none.
            if (this.progress != null) {
               this.progress.tick();
               if (this.progress.remaining <= 0) {
                  clearSelection();
               }
            } else {
               clearSelection();
            }
         } else if (dialogType == 9) {
            ++this.ticks;
            // After 500 ticks, and while idle mode is on, this checks every frame whether 10
            // seconds have passed since the deadline stamped by showMenu. If so, it activates the
            // login button and restarts the tick count.
            if (this.ticks >= 500 && idleEnabled) {
               DebugConsole console = DebugConsole.getInstance();
               if (System.currentTimeMillis() - console.deadline >= 10000L) {
                  WorldScreen.loginButton.activate();
                  this.ticks = 0;
               }
            }
         }

         // Type 4 is already at full width and only updates its scroll bar; every other type keeps
         // running expand, which does nothing once the width reaches maxWidth.
         if (dialogType == 4) {
            if (this.scrollBar != null) {
               this.scrollBar.update();
            }
         } else {
            this.expand();
         }

         this.handleKeys();
         this.handlePointer();

         // A removed entity steps the index back so that the one moved into its slot is not
         // skipped.
         for(int i = 0; i < effects.size(); ++i) {
            ChaserEntity effect = (ChaserEntity)effects.get(i);
            effect.tick();
            if (effect.locked) {
               effects.remove(effect);
               --i;
            }
         }

      }
   }

   /**
    * Keys 0 and 2 move the focus by one button and keys 1 and 3 by one row of two. Key 5 activates
    * the focused button, and the parent and soft-key handlers run last.
    */
   public void handleKeys() {
      if (!this.closing) {
         // In type 4, keys 1 and 3 scroll the description by one line.
         if (dialogType == 4 && this.scrollBar != null) {
            if (GameState.isKeyPressed(1)) {
               GameState.consumeKey(1);
               this.scrollBar.scrollTo(this.scrollBar.target - GameState.lineHeight);
            } else if (GameState.isKeyPressed(3)) {
               GameState.consumeKey(3);
               this.scrollBar.scrollTo(this.scrollBar.target + GameState.lineHeight);
            }
         }

         if (this.items != null) {
            int count = this.items.size();
            if (GameState.isKeypadMode() && count > 0) {
               int previous = this.focusIndex;
               if (GameState.isKeyPressed(0)) {
                  --this.focusIndex;
                  GameState.consumeKey(0);
               } else if (GameState.isKeyPressed(2)) {
                  ++this.focusIndex;
                  GameState.consumeKey(2);
               }

               // Row moves apply only when nothing can scroll, so that keys 1 and 3 are not used
               // twice.
               if (this.scrollBar == null || this.scrollBar.maxOffset <= 0) {
                  if (GameState.isKeyPressed(1)) {
                     GameState.consumeKey(1);
                     this.focusIndex -= 2;
                  } else if (GameState.isKeyPressed(3)) {
                     GameState.consumeKey(3);
                     this.focusIndex += 2;
                  }
               }

               this.focusIndex = HudPanel.clamp(this.focusIndex, count - 1, false);
               if (previous != this.focusIndex && GameState.isKeypadMode()) {
                  // Landing on a button with empty text, such as a close button placed in a title
                  // band, sends the focus back to the first button.
                  if (((MapActor)this.items.get(this.focusIndex)).text.length() == 0) {
                     this.focusIndex = 0;
                  }

                  for(int i = 0; i < count; ++i) {
                     MapActor item = (MapActor)this.items.get(i);
                     if (i == this.focusIndex) {
                        item.hovered = true;
                     } else {
                        item.hovered = false;
                     }
                  }
               }
            }
         }

         if (GameState.keyPressed[5]) {
            System.out.println("nhấn key 5");
            // The index check keeps a stale focus from reading past a shorter list.
            if (this.items != null && this.focusIndex < this.items.size()) {
               MapActor selected = (MapActor)this.items.get(this.focusIndex);
               selected.activate();
               GameState.releaseKey(5);
            }
         }

         super.handleKeys();
         this.handleSoftKeys();
      }
   }

   /**
    * Lets the scroll bar of type 4 and every button read pointer input each frame, unless the
    * dialog is closing.
    */
   public void handlePointer() {
      if (!this.closing) {
         if (dialogType == 4) {
            this.scrollBar.handlePointer();
         }

         if (this.items != null) {
            for(int i = 0; i < this.items.size(); ++i) {
               MapActor item = (MapActor)this.items.get(i);
               item.updateTouch();
            }
         }

      }
   }

   /**
    * Clears only one of the two per call: the active dialog when one is set, otherwise the active
    * list.
    */
   public static void clearSelection() {
      if (GameState.activeDialog != null) {
         GameState.activeDialog = null;
      } else {
         GameState.activeList = null;
      }

   }

   /**
    * New entities start at the anchor set by the last showWithNote or showPlayer, or at 0,0 after
    * clearStatics.
    */
   public static void addEffect(ChaserEntity effect) {
      effect.posX = anchorX;
      effect.posY = anchorY;
      effects.add(effect);
   }

   public final void showToast(String text) {
      this.toastText = text;
      // Six extra pixels pad the background around the text.
      this.toastWidth = Fonts.smallFont.stringWidth(text) + 6;
      // The toast lasts 100 calls of tickToast.
      this.toastTimer = 100;
   }

   public final void paintToast(ScreenGraphics graphics) {
      if (this.toastText.length() > 0) {
         // Drawn centered just below the panel, with the text 5 px lower than its background.
         Camera.paintCenteredBackground(graphics, dialogX + dialogWidth / 2, dialogY + dialogHeight + 5, this.toastWidth);
         Fonts.smallFont.drawString(graphics, this.toastText, dialogX + dialogWidth / 2, dialogY + dialogHeight + 10, 2);
      }

   }

   public final void tickToast() {
      if (this.toastText.length() > 0) {
         --this.toastTimer;
         // The text clears when the timer reaches exactly 0; it is not decremented while the text
         // is empty.
         if (this.toastTimer == 0) {
            this.toastText = "";
         }
      }

   }

   /**
    * Runs only the parent's key handling, without the focus moves, key 5 activation or soft keys
    * of handleKeys.
    */
   public final void updateBase() {
      super.handleKeys();
   }

   /**
    * Gives the class a new empty effects list and turns idle mode off; the static block calls it
    * when the class loads.
    */
   public static void initStatics() {
      effects = new ObjectList((byte)0);
      idleEnabled = false;
   }

   /**
    * Drops the shared list and icons and zeroes the shared values. initStatics must run again
    * before reset(), onUpdate, paint for types 0 or 9, or addEffect use the effects list.
    */
   public static void clearStatics() {
      effects = null;
      iconSet = null;
      autoModeIcons = null;
      padding = 0;
      anchorX = 0;
      anchorY = 0;
      idleEnabled = false;
   }
}
