/*
 * A modal dialog whose layout and behaviour are chosen by the inherited `selected` mode. The modes
 * cover plain text with buttons, a waiting spinner, a countdown, mission info, a scrollable
 * equipment description, an item list, an option list and player stats. Each show/open method
 * resets the screen, fills the `items` button list, sets `left` as the panel width, `width` as its
 * left x, `top` and `height`, then lays out the buttons. Every frame, onEnter animates the panel
 * width, advances timers, and handles keys and touch, while drawHud paints the layout for the
 * current mode. Button presses return through onPointerDown as action ids. The effect overlays and
 * their anchor point are static, so they are shared by every instance.
 */
package game6;

public class MenuScreen extends MenuOption {
   /**
    * When true, onEnter only collapses the panel, and triggerSoftKeys and handleTouch do nothing.
    * Action 2 sets it.
    */
   public boolean paused = false;
   /**
    * Vertical step between listed entries in mode 7 and between stat rows in mode 10.
    */
   public int itemSpacing;
   /**
    * Frames cycled by drawHud in modes 1 and 8.
    */
   public static AnimatedSprite loadingAnim;
   public static AnimatedSprite tileImage;
   /**
    * Counts onEnter calls in modes 1, 8 and 9. openDialog and openDialogWithCount set it back to
    * 0.
    */
   private int tickCounter = 0;
   /**
    * Adds a title strip of one font height above the panel in modes 0, 9 and 7.
    */
   private boolean hasTitle = false;
   /**
    * Extra vertical padding added to most dialog heights.
    */
   public static int paddingY;
   /**
    * Position in `items` of the keyboard-focused button. Key 5 activates the button at this
    * position.
    */
   public int selectedIndex;
   public ObjectList items = new ObjectList();
   /**
    * Effects drawn in modes 0 and 9 and advanced by onEnter. Each is removed once its `visible`
    * flag becomes true.
    */
   private static ObjectList overlays;
   public Widget okButton;
   public Widget secondaryButton;
   public String title = "";
   /**
    * Origin given to effects added through addEffect. It is set by showDialogWithNote and
    * showPlayerStats to a point three font heights above the panel bottom, at the panel's
    * horizontal centre.
    */
   private static int anchorX;
   private static int anchorY;
   /**
    * Toast text is shown only while this is non-empty, and updateToast empties it when the timer
    * runs out.
    */
   private String toastText = "";
   private int toastWidth = 0;
   private int toastTimer = 0;
   public Fonts font = Fonts.normalFont;
   /**
    * Set when a mode 9 dialog opens, and required before onEnter fires its timed call.
    */
   public static boolean waitingForTimeout;
   /**
    * Created only by openDialogWithCount when the count is above 0. In mode 6 the dialog closes
    * once it runs out, or at once if it is absent.
    */
   private CountdownTimer countdown;
   /**
    * Entry shown by showItemInfo. Action 1 sends its key to the server.
    */
   private MissionEntry pendingMessage;
   /**
    * Command run by action 0 when non-empty. Only showText sets it.
    */
   private String command = "";
   /**
    * Drawn panel width, animated toward targetWidth by expand and down to 5 by collapse. A start
    * value of 5 gives the slide-in effect.
    */
   public int currentWidth;
   public int targetWidth = 160;
   /**
    * Step per frame for expand and collapse. It ramps up by 15 per step to at most 100.
    */
   private int slideSpeed = 6;
   /**
    * Entries for mode 7. Index 0 is drawn in the title strip and the rest are listed below the
    * text.
    */
   private ObjectList entries;
   private Item selectedItem;
   private int columnGap;
   /**
    * X of the left button column in layoutButtons. With one button it is the panel centre.
    */
   private int firstColumnX;
   private ItemDef playerInfo;
   public ScrollBar2 scrollbar = new ScrollBar2();
   /**
    * Bold-font widths of the stat names. They serve as x offsets for the values drawn next to each
    * name in mode 10.
    */
   private int[] columnWidths;
   /**
    * Extra drawing inset around the panel frame, doubled for the top and bottom edges.
    */
   public ObjectList extras = new ObjectList((byte)0);
   public int margin = 5;
   /**
    * frameTick at the last clan icon frame change, used to pace the animation in mode 10.
    */
   private int lastTick = 0;
   private int animFrame = 0;
   public int extraHeight;

   /**
    * Receives the action id of the pressed widget. GameState.beginMenu runs first for every id.
    * Cases that break instead of returning just end without closing the menu, and unknown ids do
    * nothing more.
    */
   public void onPointerDown(int actionId, int value) {
      System.out.println("vào cmd Pointer trong MsgDialog:" + String.valueOf(actionId));
      GameState.beginMenu();
      
      switch (actionId) {
         case -1:
            GameState.closeMenu();
            return;
         case 0:
            // An empty command makes action 0 do nothing beyond beginMenu.
            if (this.command.length() > 0) {
               GameMidlet.executeCommand(this.command);
               return;
            }
            break;
         case 1:
            // Action 1 comes from the Back button of showItemInfo, so it needs the entry that
            // dialog stored.
            if (this.pendingMessage == null) {
               return;
            }
            
            Network.getInstance().sendAction((byte)2, this.pendingMessage.key);
            GameState.closeMenu();
            return;
         case 2:
            // Pausing makes onEnter collapse the panel frame by frame. collapse then clears the
            // selection once the width reaches 5, which closes the dialog.
            this.paused = true;
            
            // Mode 2 is the info dialog. At world stage 18, closing it also advances the tutorial,
            // and the panel still collapses because paused is already set.
            if (this.selected == 2) {
               if (WorldScreen.stage == 18) {
                  TutorialBubble.advanceFlow(false);
                  return;
               }
            }
            break;
         case 5:
            if (this.selectedItem != null) {
               Network.getInstance().sendEquip(this.selectedItem.classId);
               GameState.closeMenu();
               return;
            }
            break;
         case 10:
            GameState.prepareMenu();
            // Acts only when the open menu's target equals the last charge. It drops the pending
            // action and re-targets the menu, then sets lastCharge to -1 so a repeated press no
            // longer matches.
            if (GameData.currentMenu != null && GameData.lastCharge == GameData.currentMenu.targetId) {
               GameState.pendingAction.active = false;
               GameState.pendingAction.target = null;
               MissionEntry menuEntry = GameData.currentMenu;
               menuEntry.updateTarget((short)menuEntry.targetId);
               GameData.lastCharge = -1;
               return;
            }
            break;
         case 11:
            // The action is sent only when a message is pending, but the menu closes in either
            // case.
            if (Message.pending != null) {
               Network.getInstance().sendAction(Message.pending.id);
            }

            GameState.closeMenu();
            return;
         case 14:
            // The value is narrowed to a byte, so only its low 8 bits are sent.
            Network.getInstance().sendQuery((byte)value);
            return;
         case 15:
            // The menu is closed before the spam settings are saved.
            GameState.closeMenu();
            SpamSettingsScreen.saveState();
            break;
      }
   }

   /**
    * Every show/open method calls this first. It drops the soft-key widgets and the title flag,
    * empties the current button list and the shared overlays, and stops local player motion.
    */
   public final void reset() {
      this.leftWidget = null;
      this.rightWidget = null;
      this.centerWidget = null;
      this.hasTitle = false;
      // This empties whatever list `items` holds at the time, which after openDialog is the list
      // the caller passed in.
      this.items.clear();
      overlays.clear();
      if (WorldScreen.localPlayer != null) {
         WorldScreen.localPlayer.resetMotion();
      }

   }

   /**
    * Dialog with one OK button carrying action 0, so pressing it runs commandText. A Close button
    * is added too, because addClose is passed as true.
    */
   public final void showText(String text, String commandText) {
      this.command = commandText;
      ObjectList buttons;
      (buttons = new ObjectList()).add(new Widget(Strings.labelOk, 0, this));
      // Mode 0 draws wrapped text with buttons, plus a title strip only if hasTitle is set.
      this.openDialog(text, buttons, true, (byte)0);
   }

   /**
    * General text dialog in the given mode, anchored near the bottom of the screen. The panel
    * width is the screen width minus 30, capped at 200: a 320 px screen gives 200, a 176 px screen
    * gives 146. Text is wrapped 20 px narrower than the panel. The height adds one row per two
    * buttons. For example, 3 buttons give (3 - 1) / 2 + 1 = 2 rows of defaultHeight + 5.
    */
   public final void openDialog(String text, ObjectList buttons, boolean addClose, byte mode) {
      this.reset();
      this.selected = mode;
      this.tickCounter = 0;
      // Mode 9 records when it opened, so onEnter can wait 10 seconds before its timed call.
      if (mode == 9) {
         waitingForTimeout = true;
         DebugConsole.getInstance().elapsedTime = System.currentTimeMillis();
      }

      if (buttons != null) {
         this.items = buttons;
      } else {
         this.items = new ObjectList();
      }

      // The Close button carries action 2, so it pauses the dialog and collapses it rather than
      // closing it at once.
      if (addClose) {
         this.okButton = new Widget(Strings.labelClose, 2, this);
         this.items.add(this.okButton);
         this.leftActionWidget = this.okButton;
      }

      int buttonCount = this.items.size();
      // The list can be empty only when no buttons were given and addClose is false. The dialog
      // then closes without being laid out.
      if (this.items.size() == 0) {
         GameState.closeMenu();
      } else {
         this.left = Screen.width - 30;
         if (this.left > 200) {
            this.left = 200;
         }

         this.targetWidth = this.left;
         // With no selected entry the panel starts at width 5 and slides open. Otherwise it
         // appears at full width.
         if (GameState.selectedEntry == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.targetWidth;
         }

         this.labels = this.font.wrap(text, this.left - 20);
         this.height = GameState.lineHeight * this.labels.length + paddingY + ((buttonCount - 1) / 2 + 1) * (Widget.defaultHeight + 5);
         this.width = Screen.centerX - this.left / 2;
         // The panel bottom sits two font heights plus 5 px above the screen bottom.
         this.top = Screen.height - (GameState.fontHeight << 1) - this.height - 5;
         this.layoutButtons(0, false);
      }
   }

   /**
    * Mode 7 list dialog whose only button is Close. itemList must hold at least one entry, because
    * its first entry becomes the title and one spacing row is reserved for each of the rest.
    */
   public final void showItems(String text, ObjectList itemList) {
      this.reset();
      this.selected = 7;
      this.hasTitle = true;
      this.entries = itemList;
      this.items = new ObjectList();
      this.okButton = new Widget(Strings.labelClose, 2, this);
      this.items.add(this.okButton);
      this.leftActionWidget = this.okButton;
      if (this.items.size() == 0) {
         GameState.closeMenu();
      } else {
         this.itemSpacing = 22;
         this.left = Screen.width - 30;
         if (this.left > 180) {
            this.left = 180;
         }

         this.targetWidth = this.left;
         if (GameState.selectedEntry == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.targetWidth;
         }

         int buttonCount = this.items.size();
         this.labels = this.font.wrap(text, this.left - 20);
         // The entry rows count from the second entry, because the first is drawn in the title
         // strip.
         this.height = GameState.lineHeight * this.labels.length + (this.entries.size() - 1) * this.itemSpacing + ((buttonCount - 1) / 2 + 1) * (Widget.defaultHeight + 5) + 5;
         this.width = Screen.centerX - this.left / 2;
         this.top = Screen.height - (GameState.fontHeight << 1) - this.height - 5;
         this.layoutButtons(0, false);
      }
   }

   /**
    * Outside compact mode this falls back to openDialog in mode 0, which always adds a Close
    * button and shows no note. In compact mode the note becomes the title, the buttons sit in one
    * row, and Close is a label-less icon near the top right. The effect anchor is set in both
    * cases.
    */
   public final void showDialogWithNote(String text, ObjectList buttons, boolean addClose, String note) {
      if (!GameState.compact) {
         this.openDialog(text, buttons, true, (byte)0);
      } else {
         this.reset();
         this.hasTitle = true;
         this.title = note;
         this.selected = 0;
         if (buttons != null) {
            this.items = buttons;
         } else {
            this.items = new ObjectList();
         }

         this.left = Screen.width - 30;
         if (this.left > 200) {
            this.left = 200;
         }

         this.targetWidth = this.left;
         if (GameState.selectedEntry == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.targetWidth;
         }

         int buttonCount = this.items.size();
         this.labels = this.font.wrap(text, this.left - 20);
         // In compact mode only one button row is reserved, because all buttons share a single
         // line.
         this.height = GameState.lineHeight * this.labels.length + paddingY + Widget.defaultHeight + 5;
         this.width = Screen.centerX - this.left / 2;
         this.top = Screen.height - (GameState.fontHeight << 1) - this.height - 5;
         int buttonWidth = Widget.defaultWidth;
         int offset = 0;
         // Centres the row of buttons around centerX. For 2 buttons of width W, the x values are
         // centerX - W / 2 and centerX + W / 2. For 3 buttons they are centerX - W, centerX and
         // centerX + W.
         if (buttonCount % 2 == 0) {
            offset = buttonWidth / 2;
         }

         for(int i = 0; i < buttonCount; ++i) {
            Widget button;
            (button = (Widget)this.items.get(i)).hovered = false;
            button.placeAt(Screen.centerX - this.items.size() / 2 * buttonWidth + i * buttonWidth + offset, this.top + this.height - GameState.fontHeight, (AnimatedSprite)null, button.label);
            // Only the first row button starts hovered, and only when GameState reports focus.
            if (i == 0 && GameState.hasFocus()) {
               button.hovered = true;
            }
         }

         // The close icon is added after the loop, so it is neither reset nor placed in the row.
         this.okButton = new Widget(Strings.labelClose, 2, this);
         this.okButton.placeAt(Screen.centerX + (this.left - 50) / 2, this.top - GameState.fontHeight / 2 + 7, BattleInfoPanel.bigFont, "");
         this.items.add(this.okButton);
         this.leftActionWidget = this.okButton;
      }

      anchorX = this.width + this.left / 2;
      anchorY = this.height + this.top - GameState.fontHeight * 3;
   }

   /**
    * Like openDialog, but the panel appears at full width with no slide-in, and the height is
    * fixed extra space rather than rows per button. A count above 0 adds 24 px and a
    * CountdownTimer that mode 6 draws and ticks until it ends.
    */
   public final void openDialogWithCount(String text, ObjectList buttons, boolean addClose, byte mode, int countdownValue) {
      this.reset();
      this.selected = mode;
      this.tickCounter = 0;
      if (buttons != null) {
         this.items = buttons;
      } else {
         this.items = new ObjectList();
      }

      if (addClose) {
         this.okButton = new Widget(Strings.labelClose, 2, this);
         this.items.add(this.okButton);
         this.leftActionWidget = this.okButton;
      }

      this.left = Screen.width - 30;
      if (this.left > 200) {
         this.left = 200;
      }

      this.targetWidth = this.left;
      this.currentWidth = this.targetWidth;
      this.labels = this.font.wrap(text, this.left - 20);
      // The Close button's height is reserved only when addClose is set. 28 px of fixed space is
      // always added.
      this.height = GameState.lineHeight * this.labels.length + (addClose ? Widget.defaultHeight : 0) + 28 + paddingY;
      if (countdownValue > 0) {
         this.height += 24;
         this.countdown = new CountdownTimer();
         this.countdown.setRemaining(countdownValue);
      }

      this.top = Screen.height - (GameState.fontHeight << 1) - this.height - 5;
      this.width = Screen.centerX - this.left / 2;
      int buttonCount = this.items.size();
      int buttonWidth = Widget.defaultWidth;
      int offset = 0;
      if (buttonCount % 2 == 0) {
         offset = buttonWidth / 2;
      }

      for(int i = 0; i < buttonCount; ++i) {
         Widget button;
         (button = (Widget)this.items.get(i)).hovered = false;
         button.placeAt(Screen.centerX - this.items.size() / 2 * buttonWidth + i * buttonWidth + offset, this.top + this.height - GameState.fontHeight, (AnimatedSprite)null, button.label);
         if (i == 0 && GameState.hasFocus()) {
            button.hovered = true;
         }
      }

      // layoutButtons places every button again after the row above and sets focus back to the
      // first one.
      this.layoutButtons(0, false);
   }

   /**
    * Mode 2 info panel for a mission entry, centred vertically. The text is built by entry mode.
    * Mode 0 shows a level line. Mode 2 adds a need line and a status line when any requirement
    * exists. Other modes list each requirement as rank/cost. The Back button, action 1, comes
    * before Close, so layoutButtons with focusLast set focuses Close.
    */
   public final void showItemInfo(MissionEntry entry, boolean hideBack) {
      this.pendingMessage = entry;
      this.font = Fonts.normalFont;
      this.reset();
      this.selected = 2;
      this.items = new ObjectList();
      this.okButton = new Widget(Strings.labelClose, 2, this);
      this.okButton.damageLevel = 1;
      // Back appears only for entries whose type and mode are both non-zero, unless the caller
      // hides it.
      if (entry.type != 0 && entry.mode != 0 && !hideBack) {
         Widget backButton;
         (backButton = new Widget(Strings.labelBack, 1, this)).damageLevel = 1;
         this.items.add(backButton);
      }

      this.items.add(this.okButton);
      this.leftActionWidget = this.okButton;
      this.left = Screen.width - 30;
      if (this.left > 160) {
         this.left = 160;
      }

      this.targetWidth = this.left;
      if (GameState.selectedEntry == null) {
         this.currentWidth = 5;
      } else {
         this.currentWidth = this.targetWidth;
      }

      int buttonCount = this.items.size();
      this.title = Strings.titleInfo;
      String text;
      boolean hasRequirement;
      int i;
      if (entry.mode == 0) {
         // The type name is appended only for type 0.
         this.title = Strings.labelItemPrefix + (entry.type == 0 ? entry.getTypeName() : "");
         text = GameMidlet.formatText(Strings.labelLevel, entry.description);
      } else {
         SkillSpec spec;
         if (entry.mode == 2) {
            text = entry.label + "\n" + entry.title;
            hasRequirement = false;

            for(i = 0; i < entry.panel.size(); ++i) {
               // Only specs of kind 1 or 2 count as requirements. One is enough to add the need
               // and status lines.
               if ((spec = (SkillSpec)entry.panel.get(i)).kind == 2 || spec.kind == 1) {
                  text = text + "\n " + Strings.labelNeed;
                  hasRequirement = true;
                  break;
               }
            }

            if (hasRequirement) {
               text = text + "\n " + Strings.labelStatus + entry.description;
            }
         } else {
            text = entry.label + "\n" + entry.title;
            hasRequirement = false;

            for(i = 0; i < entry.panel.size(); ++i) {
               if ((spec = (SkillSpec)entry.panel.get(i)).kind == 2 || spec.kind == 1) {
                  // The rank and requirement heading are written once, before the first listed
                  // requirement. The rank is left out for types 2 and 3.
                  if (!hasRequirement) {
                     if (entry.type != 2 && entry.type != 3) {
                        text = text + "(" + GameState2.formatValue(entry.rank) + ")";
                     }

                     text = text + "\n " + Strings.labelRequirement;
                     hasRequirement = true;
                  }

                  if (spec.kind == 2) {
                     text = text + "\n  " + spec.label + ": " + spec.rank + "/" + spec.cost;
                  }

                  if (spec.kind == 1) {
                     if (spec.label != null && spec.label.length() == 0 && spec.kind == 1) {
                        spec.label = "";
                     }

                     text = text + "\n  " + spec.label + ": " + spec.rank + "/" + spec.cost;
                  }
               }
            }
         }
      }

      this.labels = this.font.wrap(text, this.left - 20);
      this.height = GameState.lineHeight * this.labels.length + paddingY + ((buttonCount - 1) / 2 + 1) * (Widget.defaultHeight + 5);
      // One more font height makes room for the title strip, which mode 2 draws inside the panel.
      this.height += GameState.fontHeight;
      this.width = Screen.centerX - this.left / 2;
      this.top = Screen.height / 2 - this.height / 2;
      this.layoutButtons(0, true);
   }

   /**
    * Mode 4 equipment panel with an Action button (action 5, equips the item) and a Close button
    * (action -1, closes at once). The item builds its description lines for the panel width. The
    * panel is centred on screen, and any height that does not fit becomes the scroll range.
    */
   public final void showEquipInfo(Item item) {
      this.selectedItem = item;
      this.font = Fonts.normalFont;
      this.reset();
      this.selected = 4;
      this.items = new ObjectList();
      Widget actionButton;
      (actionButton = new Widget(Strings.labelAction, 5, this)).damageLevel = 1;
      this.items.add(actionButton);
      this.okButton = new Widget(Strings.labelClose, -1, this);
      this.okButton.damageLevel = 1;
      this.items.add(this.okButton);
      this.leftActionWidget = this.okButton;
      this.left = Screen.width - 30;
      if (this.left > 160) {
         this.left = 160;
      }

      this.targetWidth = this.left;
      int buttonCount = this.items.size();
      item.buildDescription(this.left);
      this.height = GameState.lineHeight * item.modifiers.size() + paddingY + ((buttonCount - 1) / 2 + 1) * (Widget.defaultHeight + 5);
      this.height += GameState.fontHeight;
      // content taller than the screen becomes scrollable
      int overflow = 0;
      if (this.height > Screen.height - (GameState.fontHeight << 1)) {
         // For example, if the available height is Screen.height - 2 * fontHeight and the content
         // needs 40 px more, overflow is 40. The panel is clipped to the available height, and the
         // scrollbar gets a range of 40.
         overflow = this.height - (Screen.height - (GameState.fontHeight << 1));
         this.height = Screen.height - (GameState.fontHeight << 1);
      }

      this.width = Screen.centerX - this.left / 2;
      this.top = Screen.centerY - this.height / 2;
      if (overflow > 0) {
         this.scrollbar = new ScrollBar2(this.width, this.top, this.left, this.height, overflow, true);
      } else {
         this.scrollbar = new ScrollBar2();
      }

      // Mode 4 does not run expand in onEnter, so the width is set to full here.
      this.currentWidth = this.targetWidth;
      this.layoutButtons(0, false);
      // The bottom soft key is bound to Close.
      this.bottomWidget = this.okButton;
   }

   /**
    * Mode 5 option list with one bold line per record. It does nothing for a null or empty list.
    * reset emptied `items`, so Close is the only button. In compact mode the height is smaller and
    * Close is an icon placed near the top right instead of in the grid.
    */
   public final void showOptionList(ObjectList records) {
      if (records != null && records.size() != 0) {
         this.reset();
         this.font = Fonts.boldFont;
         this.title = Strings.titleOptions;
         this.selected = 5;
         this.okButton = new Widget(Strings.labelClose, 2, this);
         this.items.add(this.okButton);
         this.leftActionWidget = this.okButton;
         this.left = Screen.width - 30;
         if (this.left > 160) {
            this.left = 160;
         }

         this.targetWidth = this.left;
         if (GameState.selectedEntry == null) {
            this.currentWidth = 5;
         } else {
            this.currentWidth = this.targetWidth;
         }

         int buttonCount = this.items.size();
         this.labels = new String[records.size()];

         for(int i = 0; i < records.size(); ++i) {
            ItemRecord record = (ItemRecord)records.get(i);
            this.labels[i] = GameItem.describeItemTypeOf(record);
         }

         this.height = GameState.lineHeight * this.labels.length + paddingY + ((buttonCount - 1) / 2 + 1) * (Widget.defaultHeight + 15);
         if (GameState.compact) {
            this.height = GameState.lineHeight * this.labels.length + paddingY + 20;
         }

         this.width = Screen.centerX - this.left / 2;
         this.top = Screen.centerY - this.height / 2;
         if (GameState.compact) {
            this.okButton.placeAt(this.width + this.left - 25, this.top + 4 + 8, BattleInfoPanel.bigFont, "");
         } else {
            this.layoutButtons(0, false);
         }

      }
   }

   /**
    * Mode 10 stats panel with a fixed height of 120, titled with the player's name. The column
    * widths are measured before reset, which does not touch them. Rows are drawn from playerInfo
    * by drawHud.
    */
   public final void showPlayerStats(ItemDef info) {
      this.playerInfo = info;
      this.columnWidths = new int[Strings.statNames.length];
      this.itemSpacing = GameState.lineHeight + 4;

      for(int i = 0; i < Strings.statNames.length; ++i) {
         this.columnWidths[i] = Fonts.boldFont.measure(Strings.statNames[i]);
      }

      this.reset();
      this.hasTitle = true;
      this.title = Strings.labelPlayerPrefix + " " + this.playerInfo.name;
      this.selected = 10;
      this.items = new ObjectList();
      this.left = Screen.width - 30;
      if (this.left > 180) {
         this.left = 180;
      }

      this.targetWidth = this.left;
      if (GameState.selectedEntry == null) {
         this.currentWidth = 5;
      } else {
         this.currentWidth = this.targetWidth;
      }

      this.height = 120;
      this.width = Screen.centerX - this.left / 2;
      this.top = Screen.height / 2 - this.height / 2 - 5;
      this.okButton = new Widget(Strings.labelClose, 2, this);
      // Compact mode uses a small label-less close icon near the top right. Otherwise UiPanels
      // positions the button.
      if (GameState.compact) {
         this.okButton.placeAt(Screen.centerX + (this.left - 50) / 2, this.top + 4 + 7, BattleInfoPanel.bigFont, "");
      } else {
         this.okButton = UiPanels.positionWidget(this.okButton, 2);
      }

      this.items.add(this.okButton);
      this.leftActionWidget = this.okButton;
      anchorX = this.width + this.left / 2;
      anchorY = this.height + this.top - GameState.fontHeight * 3;
   }

   /**
    * Places the buttons in a grid above the panel bottom, shifted down by yOffset, and resets
    * focus. One button goes at the panel centre. Otherwise button i goes in column i % 2 and row i
    * / 2, with a 10 px column gap. Rows stack upward from the bottom: with 4 buttons, row 0 sits
    * one row above the bottom row. When GameState has focus, the first button is hovered, or the
    * last one if focusLast is set.
    */
   public final void layoutButtons(int yOffset, boolean focusLast) {
      this.selectedIndex = 0;
      if (this.items.size() > 0) {
         int count;
         if ((count = this.items.size()) == 1) {
            this.firstColumnX = this.width + this.left / 2;
            this.columnGap = 0;
         } else {
            this.columnGap = 10;
            this.firstColumnX = this.width + this.left / 2 - this.columnGap / 2 - Widget.defaultWidth / 2;
         }

         // buttons go in two columns; a third button is centered below the first row
         for(int i = 0; i < count; ++i) {
            Widget button;
            (button = (Widget)this.items.get(i)).hovered = false;
            // With exactly 3 buttons, the third is centred on the panel in the second row instead
            // of taking the left column.
            if (count == 3 && i == 2) {
               button.placeAt(this.width + this.left / 2, this.height + this.top - Widget.defaultHeight - (count - 1) / 2 * (Widget.defaultHeight + 5) + Widget.defaultHeight / 2 + 2 + i / 2 * (Widget.defaultHeight + 5) + yOffset - 8, (AnimatedSprite)null, button.label);
            } else {
               button.placeAt(this.firstColumnX + i % 2 * (Widget.defaultWidth + this.columnGap), this.height + this.top - Widget.defaultHeight / 2 - (count - 1) / 2 * (Widget.defaultHeight + 5) + 2 + i / 2 * (Widget.defaultHeight + 5) + yOffset - 8, (AnimatedSprite)null, button.label);
            }

            if (focusLast) {
               if (i == count - 1 && GameState.hasFocus()) {
                  button.hovered = true;
                  this.selectedIndex = i;
               }
            } else if (i == 0 && GameState.hasFocus()) {
               button.hovered = true;
               this.selectedIndex = 0;
            }
         }

      }
   }

   /**
    * Draws the panel for the current mode. Each case draws the frame at currentWidth around
    * centerX, then clips to that width so content is revealed as the panel slides open, then draws
    * text and buttons and resets the clip. Modes without a case draw only the game state.
    */
   public void drawHud(CanvasPainter painter) {
      GameState.drawState(painter);
      int titleOffset = 0;
      int i;
      int discarded;
      Widget button;
      switch(this.selected) {
         case 0:
         case 9:
            if (this.hasTitle) {
               titleOffset = GameState.fontHeight;
            }

            UiPanels.drawScrollBar(painter, Screen.centerX - this.currentWidth / 2, this.top - this.margin - titleOffset, this.currentWidth, this.height + (this.margin << 1) + titleOffset, 0);
            painter.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
            CanvasPainter.pushClip();
            discarded = Screen.centerX;
            discarded = Screen.height;
            CanvasPainter.commitClip();
            if (this.hasTitle) {
               painter.setColor(-805042);
               painter.fillRoundRect(this.width + 25, this.top - titleOffset + 12, this.left - 50, 16);
               // The title is centred in a strip placed one font height above the body.
               UiPanels.drawOutlinedText(painter, this.title, this.width + this.left / 2, this.top + 15 - titleOffset, 2, 6, 5);
            }

            for(i = 0; i < this.labels.length; ++i) {
               this.font.drawText(painter, this.labels[i], Screen.width / 2, this.top + 10 + i * GameState.lineHeight, 2);
            }

            for(i = 0; i < overlays.size(); ++i) {
               ((MovableEntity)overlays.get(i)).draw(painter);
            }

            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            CanvasPainter.resetClip();
            break;
         case 1:
         case 6:
         case 8:
            UiPanels.drawScrollBar(painter, Screen.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1), 0);
            painter.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
            CanvasPainter.pushClip();
            discarded = Screen.centerX;
            discarded = Screen.height;
            CanvasPainter.commitClip();

            for(i = 0; i < this.labels.length; ++i) {
               this.font.drawText(painter, this.labels[i], Screen.width / 2, this.top + 10 + i * GameState.lineHeight, 2);
            }

            if (this.selected == 1 || this.selected == 8) {
               // Each spinner frame is shown for two ticks: frame = tickCounter / 2 mod
               // frameCount.
               loadingAnim.drawFrame(this.tickCounter / 2 % loadingAnim.frameCount, Screen.centerX, this.top + 22 + this.labels.length * GameState.lineHeight, 0, 3, painter);
            } else {
               if (this.selected == 6 && this.countdown != null) {
                  this.countdown.drawRemaining(painter, Fonts.smallFont, Screen.centerX, this.top + 12 + this.labels.length * GameState.lineHeight);
               }
            }

            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            CanvasPainter.resetClip();
            break;
         case 2:
            // The mode 2 frame starts at top with no margin, because the title strip is inside the
            // panel.
            UiPanels.drawScrollBar(painter, Screen.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);
            GameState.drawState(painter);
            painter.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
            CanvasPainter.pushClip();
            discarded = Screen.centerX;
            discarded = Screen.height;
            CanvasPainter.commitClip();
            painter.setColor(-805042);
            painter.fillRoundRect(this.width + 10, this.top + 12, this.left - 20, 16);
            // The title is drawn only when an entry was stored, but the strip behind it is always
            // filled.
            if (this.pendingMessage != null) {
               UiPanels.drawOutlinedText(painter, this.title, this.width + this.left / 2, this.top + 15, 2, 6, 5);
            }

            for(i = 0; i < this.labels.length; ++i) {
               // For non-level entries the first wrapped line is the entry label, drawn small and
               // centred. The rest are left-aligned under the title.
               if (i == 0 && this.pendingMessage.mode != 0) {
                  Fonts.smallFont.drawText(painter, this.labels[i], Screen.width / 2, this.top + GameState.fontHeight + 10 + i * GameState.lineHeight, 2);
               } else {
                  this.font.drawText(painter, this.labels[i], this.width + 10, this.top + GameState.fontHeight + 10 + i * GameState.lineHeight, 0);
               }
            }

            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            CanvasPainter.resetClip();
            break;
         case 4: {
            UiPanels.drawScrollBar(painter, Screen.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);
            painter.setColor(-2573687);
            painter.fillRoundRect(this.width + 10, this.top + 12, this.left - 20, 16);
            if (this.selectedItem != null) {
               int nameX = this.width + this.left / 2;
               int nameY = this.top + 15;
               String name = this.selectedItem.baseName;
               short iconId = this.selectedItem.iconId;
               int iconOffset = 0;
               ImageCursor icon;
               // When an icon is loaded, it is drawn left of the name, and the name shifts right
               // by half the icon width plus 1.
               if ((icon = Item.loadIcon(iconId)) != null && icon.source != null) {
                  iconOffset = GameImage.getImageWidth(icon.source.image);
                  int nameWidth = Fonts.smallFont.measure(name);
                  iconOffset = iconOffset / 2 + 1;
                  painter.drawImage(icon.source, nameX - nameWidth / 2 - 2, nameY + 5, 3);
               }

               UiPanels.drawOutlinedText(painter, name, nameX + iconOffset, nameY, 2, 3, 5);
               // The body is clipped to the band between the title strip and the buttons, then
               // moved up by the scroll offset so lines scroll within that band.
               painter.setClip(this.width, this.top + GameState.fontHeight + 10, this.left, this.height - (GameState.fontHeight + Widget.defaultHeight + 20));
               CanvasPainter.pushClip();
               discarded = GameState.fontHeight;
               discarded = GameState.fontHeight;
               discarded = Widget.defaultHeight;
               CanvasPainter.commitClip();
               if (this.scrollbar != null) {
                  painter.translate(0, -this.scrollbar.offset);
               }

               for(i = 0; i < this.selectedItem.modifiers.size(); ++i) {
                  MenuItem line = (MenuItem)this.selectedItem.modifiers.get(i);
                  this.font.drawText(painter, line.label, this.width + 12, this.top + GameState.fontHeight + 10 + i * GameState.lineHeight, 0);
               }

               // The clip pushed for the scrolled body is restored before the buttons are drawn
               // outside it.
               CanvasPainter.restoreClip();
               CanvasPainter.resetClip();
            }

            GameState.drawState(painter);
            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            break;
         }
         case 5:
            // Mode 5 draws a tab frame instead of the scroll-bar frame, with a fixed title strip
            // at the top.
            UiPanels.drawTab(painter, Screen.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1) - 5, (byte)1, 4);
            painter.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
            CanvasPainter.pushClip();
            discarded = Screen.centerX;
            discarded = Screen.height;
            CanvasPainter.commitClip();
            painter.setColor(-805042);
            painter.fillRoundRect(this.width + 25, this.top + 4, this.left - 50, 16);
            UiPanels.drawOutlinedText(painter, this.title, this.width + this.left / 2, this.top + 7, 2, 6, 5);

            for(i = 0; i < this.labels.length; ++i) {
               this.font.drawText(painter, this.labels[i], this.width + 4, this.top + 27 + i * GameState.lineHeight, 0);
            }

            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            CanvasPainter.resetClip();
            break;
         case 7:
            if (this.hasTitle) {
               titleOffset = GameState.fontHeight;
            }

            UiPanels.drawScrollBar(painter, Screen.centerX - this.currentWidth / 2, this.top - this.margin - titleOffset, this.currentWidth, this.height + (this.margin << 1) + titleOffset, 0);
            painter.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
            CanvasPainter.pushClip();
            discarded = Screen.centerX;
            discarded = Screen.height;
            CanvasPainter.commitClip();
            if (this.entries != null) {
               if (this.hasTitle) {
                  painter.setColor(-805042);
                  painter.fillRoundRect(this.width + 25, this.top - titleOffset + 10, this.left - 50, 20);
                  // Entry 0 supplies the header icon and name. Its icon is offset left by half the
                  // name width, and its name is shifted right by half an item spacing.
                  GameItem header = (GameItem)this.entries.get(0);
                  int headerWidth = Fonts.smallFont.measure(header.baseName);
                  header.drawItemDefault(painter, this.width + this.left / 2 - headerWidth / 2, this.top + 9 + this.itemSpacing / 2 - titleOffset, this.itemSpacing, (byte)0);
                  UiPanels.drawOutlinedText(painter, header.baseName, this.width + this.left / 2 + this.itemSpacing / 2, this.top + 15 - titleOffset, 2, 6, 5);
               }

               // Entry rows begin right after the last wrapped text line.
               int lineY = this.top + 10;

               for(i = 0; i < this.labels.length; ++i) {
                  this.font.drawText(painter, this.labels[i], Screen.width / 2, lineY, 2);
                  lineY += GameState.lineHeight;
               }

               // the first entry is shown in the title, the rest are listed below the text
               for(i = 1; i < this.entries.size(); ++i) {
                  GameItem listed = (GameItem)this.entries.get(i);
                  listed.drawItemDefault(painter, this.width + 10 + this.itemSpacing / 2, lineY + 5 + (i - 1) * this.itemSpacing, this.itemSpacing, (byte)0);
                  Fonts.smallFont.drawText(painter, listed.baseName, this.width + 11 + this.itemSpacing, lineY + (i - 1) * this.itemSpacing, 0);
               }
            }

            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            CanvasPainter.resetClip();
            break;
         case 10: {
            UiPanels.drawScrollBar(painter, Screen.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1), 0);
            painter.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);
            CanvasPainter.pushClip();
            discarded = Screen.centerX;
            discarded = Screen.height;
            CanvasPainter.commitClip();
            painter.setColor(-805042);
            painter.fillRoundRect(this.width + 25, this.top + 4, this.left - 50, 16);
            UiPanels.drawOutlinedText(painter, this.title, this.width + this.left / 2, this.top + 7, 2, 6, 5);
            // Stat rows start one line below the title. The names are taken from statNames indices
            // 1 to 5, and index 0 is not drawn.
            int rowY = this.top + 10 + GameState.lineHeight;
            int rowX = this.width + 10;

            for(int row = 1; row < 6; ++row) {
               Fonts.normalFont.drawText(painter, Strings.statNames[row], rowX, rowY, 0);
               if (row == 1) {
                  Fonts.titleFont.drawText(painter, this.playerInfo.description, rowX + this.columnWidths[row], rowY, 0);
               } else if (row == 2) {
                  ImageCursor icon;
                  // The clan icon is a vertical strip of square frames, icon.width on each side.
                  // Its x field serves as the frame count: -1 forces a reset, and 1 or less draws
                  // a single image.
                  if ((icon = ClanIconCache.getIcon(this.playerInfo.itemId)) != null && icon.source != null) {
                     if (icon.x == -1) {
                        icon.reset();
                     }

                     if (icon.x <= 1) {
                        painter.drawImage(icon.source, rowX + this.columnWidths[row] + 14, rowY + 4, 3);
                     } else {
                        // the last frame is held longer than the others
                        byte frameDelay;
                        // The last frame is held while more than 15 ticks pass, the others while
                        // more than 3. After the last frame, animFrame wraps to 0.
                        if (this.animFrame >= icon.x - 1) {
                           frameDelay = 15;
                        } else {
                           frameDelay = 3;
                        }

                        // The tick difference is taken as an absolute value, so a frameTick that
                        // moves backward still advances the frame.
                        if (MathUtil.abs(GameState.frameTick - this.lastTick) > frameDelay) {
                           ++this.animFrame;
                           if (this.animFrame >= icon.x) {
                              this.animFrame = 0;
                           }

                           this.lastTick = GameState.frameTick;
                        }

                        painter.drawRegion(icon.source, 0, this.animFrame * icon.width, icon.width, icon.width, 0, rowX + this.columnWidths[row] + 14, rowY + 4, 3);
                     }
                  }
               } else if (row == 3) {
                  Fonts.titleFont.drawText(painter, String.valueOf(this.playerInfo.level), rowX + this.columnWidths[3], rowY, 0);
               } else if (row == 4) {
                  Fonts.titleFont.drawText(painter, new StringBuffer().append(this.playerInfo.count).append("/").append(this.playerInfo.price).toString(), rowX + this.columnWidths[4], rowY, 0);
               } else if (row == 5) {
                  Fonts.titleFont.drawText(painter, String.valueOf(this.playerInfo.stack), rowX + this.columnWidths[5], rowY, 0);
               }

               rowY += this.itemSpacing;
            }

            if (this.items != null) {
               for(i = 0; i < this.items.size(); ++i) {
                  button = (Widget)this.items.get(i);
                  button.render(painter, button.posX, button.posY);
               }
            }

            CanvasPainter.resetClip();
            break;
         }
         default:
            break;
      }

   }

   /**
    * Grows currentWidth by slideSpeed each call, and speeds up by 15 per call up to 100. For
    * example, from width 5 with speed 6, the width goes 5→11→32→68 while the speed goes 21→36→51.
    * When the width overshoots it is clamped, and the speed drops to 15, then gains the same 15 to
    * end at 30.
    */
   public final void expand() {
      if (this.currentWidth < this.targetWidth) {
         this.currentWidth += this.slideSpeed;
         if (this.currentWidth > this.targetWidth) {
            this.currentWidth = this.targetWidth;
            this.slideSpeed = 15;
         }

         if (this.slideSpeed < 100) {
            this.slideSpeed += 15;
            if (this.slideSpeed > 100) {
               this.slideSpeed = 100;
            }
         }
      }

   }

   /**
    * Shrinks currentWidth toward a floor of 5 with the same speed ramp as expand. The selection is
    * cleared on the call that starts at width 5 or less, one frame after the floor is reached.
    */
   public final void collapse() {
      if (this.currentWidth > 0) {
         if (this.currentWidth <= 5) {
            clearSelection();
         }

         this.currentWidth -= this.slideSpeed;
         if (this.currentWidth < 5) {
            this.currentWidth = 5;
            this.slideSpeed = 15;
         }

         if (this.slideSpeed < 100) {
            this.slideSpeed += 15;
            if (this.slideSpeed > 100) {
               this.slideSpeed = 100;
            }
         }
      }

   }

   /**
    * Per-frame update. A paused dialog only collapses. Modes 1 and 8 give up after 1200 ticks.
    * Mode 6 closes when its countdown ends. Mode 9 fires the profile menu update once it has seen
    * 500 ticks and 10 seconds since opening. Then width or scroll animation, keys, touch and the
    * overlays run.
    */
   public void onEnter() {
      if (this.paused) {
         this.collapse();
         return;
      }

      if (this.selected == 1 || this.selected == 8) {
         ++this.tickCounter;
         
         if (this.tickCounter > 1200) {
            clearSelection();
            // When connected and not in campaign or battle, the dialog goes to the main screen by
            // label. Otherwise it returns to main.
            if (Connection2.getInstance().connected && GameState.currentMode != GameState.modeCampaign && GameState.currentMode != GameState.modeBattle) {
               GameState.gotoScreen(Strings.labelMainScreen);
            } else {
               GameState.returnToMain();
            }
         }
      } else if (this.selected == 6) {
         if (this.countdown != null) {
            this.countdown.tick();
            if (this.countdown.remaining <= 0) {
               clearSelection();
            }
         } else {
            clearSelection();
         }
      } else if (this.selected == 9) {
         ++this.tickCounter;
         // after enough ticks and at least 10 seconds since the dialog opened
         if (this.tickCounter >= 500 && waitingForTimeout) {
            DebugConsole console = DebugConsole.getInstance();
            if (System.currentTimeMillis() - console.elapsedTime >= 10000L) {
               WorldScreen.profileMenu2.onEnter();
               // waitingForTimeout stays set, so the call repeats every 500 further ticks while
               // the dialog stays in mode 9.
               this.tickCounter = 0;
            }
         }
      }

      // Mode 4 advances its scrollbar instead of sliding, since its width was set to full on open.
      if (this.selected == 4) {
         if (this.scrollbar != null) {
            this.scrollbar.advance();
         }
      } else {
         this.expand();
      }

      this.triggerSoftKeys();
      this.handleTouch();

      for(int i = 0; i < overlays.size(); ++i) {
         MovableEntity effect;
         (effect = (MovableEntity)overlays.get(i)).advance();
         // An effect is dropped once its visible flag is set. The --i keeps the loop on the
         // element that moved into the freed slot.
         if (effect.visible) {
            overlays.remove(effect);
            --i;
         }
      }

   }

   /**
    * Keyboard handling while not paused. Mode 4 with scrollable content scrolls one line per key 1
    * or 3 press. Keys 0 and 2 move focus by one button, and keys 1 and 3 by two, which is one row
    * of the two-column grid. Key 5 activates the focused button. The base class soft keys and
    * updateSoftKeys run last.
    */
   public void triggerSoftKeys() {
      if (!this.paused) {
         int count;
         if (this.selected == 4 && this.scrollbar != null && this.scrollbar.maxOffset > 0) {
            if (GameState.isKeyPressed(1)) {
               GameState.consumeKey(1);
               this.scrollbar.setPosition(this.scrollbar.position - GameState.lineHeight);
            } else if (GameState.isKeyPressed(3)) {
               GameState.consumeKey(3);
               this.scrollbar.setPosition(this.scrollbar.position + GameState.lineHeight);
            }
         }

         if (this.items != null) {
            count = this.items.size();
            if (GameState.hasFocus()) {
               int previous;
               if (count > 0) {
                  previous = this.selectedIndex;
                  if (GameState.isKeyPressed(0)) {
                     --this.selectedIndex;
                     GameState.consumeKey(0);
                  } else if (GameState.isKeyPressed(2)) {
                     ++this.selectedIndex;
                     GameState.consumeKey(2);
                  }

                  // up/down move between button rows unless they scroll the content
                  if (this.scrollbar == null || this.scrollbar.maxOffset <= 0) {
                     if (GameState.isKeyPressed(1)) {
                        GameState.consumeKey(1);
                        this.selectedIndex -= 2;
                     } else if (GameState.isKeyPressed(3)) {
                        GameState.consumeKey(3);
                        this.selectedIndex += 2;
                     }
                  }

                  // The index is bounded with count - 1 as the upper limit before the list is
                  // read.
                  this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, count - 1, false);
                  if (previous != this.selectedIndex) {
                     if (GameState.hasFocus()) {
                        // A label-less button, such as the compact close icon, is not focused this
                        // way, and focus jumps back to the first button.
                        if (((Widget)this.items.get(this.selectedIndex)).label.length() == 0) {
                           this.selectedIndex = 0;
                        }

                        // Hover is updated only when the focused index changed, so exactly the
                        // focused button is marked.
                        for(previous = 0; previous < count; ++previous) {
                           Widget button;
                           (button = (Widget)this.items.get(previous)).hovered = !(previous != this.selectedIndex);
                        }
                     }
                  }
               }
            }
         }

         if (GameState.keyPressed[5]) {
            System.out.println("nh\u1ea5n key 5");
            if (this.items != null && this.selectedIndex < this.items.size()) {
               ((Widget)this.items.get(this.selectedIndex)).activate();
               GameState.clearKey(5);
            }
         }

         super.triggerSoftKeys();
         updateSoftKeys();
      }

   }

   public void handleTouch() {
      if (!this.paused) {
         // Mode 4 lets its scrollbar read touch input before the buttons do.
         if (this.selected == 4) {
            this.scrollbar.tick();
         }

         if (this.items != null) {
            for(int i = 0; i < this.items.size(); ++i) {
               ((Widget)this.items.get(i)).handleInput();
            }
         }

      }
   }

   /**
    * Clears one selection per call: the selected entry if set, otherwise the alternative. collapse
    * and the mode 6 and spinner timeouts use it to close the dialog.
    */
   public static void clearSelection() {
      if (GameState.selectedEntry != null) {
         GameState.selectedEntry = null;
      } else {
         GameState.selectedAlt = null;
      }

   }

   /**
    * Effects start at the shared anchor and are drawn only while a mode 0 or 9 dialog is shown.
    * reset discards them.
    */
   public static void addEffect(MovableEntity effect) {
      effect.originX = anchorX;
      effect.originY = anchorY;
      overlays.add(effect);
   }

   /**
    * The bold text width plus 6 px padding sizes the toast panel. It stays for 100 updateToast
    * calls, and a new toast restarts the count.
    */
   public final void showToast(String text) {
      this.toastText = text;
      this.toastWidth = Fonts.boldFont.measure(text) + 6;
      this.toastTimer = 100;
   }

   /**
    * The toast sits just below the panel bottom, centred on the panel.
    */
   public final void drawToast(CanvasPainter painter) {
      if (this.toastText.length() > 0) {
         Format.drawPanel(painter, this.width + this.left / 2, this.height + this.top + 5, this.toastWidth);
         Fonts.boldFont.drawText(painter, this.toastText, this.width + this.left / 2, this.height + this.top + 10, 2);
      }

   }

   /**
    * A timer already at 0 with text present would go negative and never clear. showToast always
    * starts it at 100.
    */
   public final void updateToast() {
      if (this.toastText.length() > 0) {
         --this.toastTimer;
         if (this.toastTimer == 0) {
            this.toastText = "";
         }
      }

   }

   /**
    * Runs only the base class soft-key handling, without this class's focus movement, scrolling or
    * key 5 activation.
    */
   public final void updateBase() {
      super.triggerSoftKeys();
   }

   static {
      Static.regClass(36);
      // Registers the class, then creates the shared overlay list that reset, onEnter, drawHud and
      // addEffect rely on.
      cinitclone();
   }

   /**
    * After clears() sets overlays to null, this must run again before any dialog is reset, drawn
    * or updated, or before addEffect is called.
    */
   public static void cinitclone() {
      overlays = new ObjectList((byte)0);
      waitingForTimeout = false;
   }

   /**
    * Releases the static state, leaving overlays null until cinitclone runs again.
    */
   public static void clears() {
      overlays = null;
      loadingAnim = null;
      tileImage = null;
      paddingY = 0;
      anchorX = 0;
      anchorY = 0;
      waitingForTimeout = false;
   }
}
