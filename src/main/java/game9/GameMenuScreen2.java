/*
 * Dialog that works on a static list of skill ids paired with enabled flags. initScreen fills the
 * list from HeroActor.skillBook and sizes the dialog from its length. onUpdate handles keypad and
 * pointer input while the dialog is open and shrinks it once closing is set. paint lays out the
 * same rows that handlePointer hit-tests: the mode, a grid of three skill icons per row, and the
 * display checkbox. Nothing reaches HeroActor until the command button sends action 9 to
 * onPointerPress.
 */
package game9;

/**
 * Dialog for choosing the hero mode (tabIndex), enabling or disabling each bar-slotted skill of
 * equipType 2, and a two-state display option. The choices are written to HeroActor and saved only
 * when the command button is pressed.
 */
public final class GameMenuScreen2 extends MsgDialog {
   /**
    * Vertical step between the dialog's rows and between grid rows. It is also the side length of
    * the focus outline around a grid cell.
    */
   private int rowHeight;
   /**
    * Measured pixel widths of the mode and value labels, so the mode text and the icon grid start
    * just after them.
    */
   private int labelWidth;
   private int valueWidth;
   // each entry: {skill id, enabled flag (1 = on)}
   public static short[][] autoSkills = null;
   /**
    * Selects a mode: 0, 1 and 2 map to defaultAutoMode 1, 2 and -1 when the dialog commits.
    */
   private int tabIndex = 0;
   /**
    * 0 or 1. Loaded from and written back to HeroActor.reviveFlag.
    */
   private int displayMode = 0;
   /**
    * Position in autoSkills of the grid cell that has keypad focus. moveCursor clamps it to the
    * list.
    */
   private int skillIndex = 0;
   private MapActor commandButton;

   static {
      Static.regClass(59);
      cinitclone();
   }

   public void onPointerPress(int action, int arg) {
      switch(action) {
      // 9 is the action code given to commandButton in initScreen.
      case 9:
         // Makes onUpdate shrink the dialog instead of handling input from the next frame on.
         this.closing = true;
         if(this.tabIndex == 0) {
            HeroActor.defaultAutoMode = 1;
            // autoMode is switched only when it holds the other mode. An autoMode of -1 stays -1
            // when mode 0 or 1 is chosen.
            if(HeroActor.autoMode == 2) {
               HeroActor.autoMode = 1;
            }
         } else if(this.tabIndex == 1) {
            HeroActor.defaultAutoMode = 2;
            if(HeroActor.autoMode == 1) {
               HeroActor.autoMode = 2;
            }
         } else {
            HeroActor.defaultAutoMode = -1;
            HeroActor.autoMode = -1;
         }

         // autoSkillSlot ends as 1 if any entry is enabled and 0 if all are disabled. It is left
         // untouched when there are no entries.
         if(autoSkills != null) {
            HeroActor.autoSkillSlot = 0;

            for(action = 0; action < autoSkills.length; ++action) {
               if(autoSkills[action][1] == 1) {
                  HeroActor.autoSkillSlot = 1;
               }
            }
         }

         HeroActor.reviveFlag = (byte)this.displayMode;
         // Runs after every hero field has been written, so the save holds the whole set of
         // choices.
         Controller.save();
         break;
      default:
      }
   }

   public void initScreen() {
      font = Fonts.defaultFont;
      this.reset();
      this.items = new ObjectList();
      this.commandButton = new MapActor(Strings.commandLabel, 9, this);
      this.items.add(this.commandButton);
      this.dialogWidth = GameCanvas.screenWidth;
      // The width follows the screen but is capped at 180 px.
      if(this.dialogWidth > 180) {
         this.dialogWidth = 180;
      }

      this.maxWidth = this.dialogWidth;
      // paint draws the frame and clips the content at currentWidth, which starts at 5 px.
      this.currentWidth = 5;
      this.rowHeight = 28;
      this.lineHeight = 24;
      this.dialogHeight = 160;
      int count = 0;
      // Sized to the whole skill book because the number of matching skills is not known before
      // the loop. Only the first count slots are used.
      short[] skillIds = new short[HeroActor.skillBook.size()];

      int index;
      for(index = 0; index < HeroActor.skillBook.size(); ++index) {
         Equipment equipment;
         // Only skills placed in a slot (slotIndex >= 0) with equipType 2 are listed.
         if((equipment = (Equipment)HeroActor.skillBook.get(index)).slotIndex >= 0 && equipment.equipType == 2) {
            skillIds[count] = equipment.id;
            ++count;
         }
      }

      if(count > 0) {
         autoSkills = new short[count][];

         for(index = 0; index < autoSkills.length; ++index) {
            autoSkills[index] = new short[2];
            autoSkills[index][0] = skillIds[index];
            // Every entry starts enabled each time the dialog opens. Earlier choices are not read
            // back.
            autoSkills[index][1] = 1;
         }
      } else {
         autoSkills = null;
      }

      if(count > 3) {
         // Three cells per grid row, and each row after the first adds rowHeight: 4 to 6 skills
         // give 160 + 28 = 188, and 7 skills give 216.
         this.dialogHeight += this.rowHeight * ((count - 1) / 3);
      }

      this.dialogX = GameCanvas.centerX - this.dialogWidth / 2;
      // Centred on the screen and raised 5 px.
      this.dialogY = GameCanvas.centerY - this.dialogHeight / 2 - 5;
      this.skillIndex = 0;
      // Reverses the mapping used on commit: defaultAutoMode 2 gives tab 1, -1 gives tab 2, and
      // any other value gives tab 0.
      this.tabIndex = HeroActor.defaultAutoMode == 2 ? 1 : (HeroActor.defaultAutoMode == -1 ? 2 : 0);
      this.displayMode = HeroActor.reviveFlag;
      this.labelWidth = font.stringWidth(Strings.modeLabel);
      this.valueWidth = font.stringWidth(Strings.valueLabel);
      this.layoutItems(-2, false);
   }

   public void paint(ScreenGraphics g) {
      GameState.resetClip(g);
      int y = this.dialogY;
      int left = this.dialogX + 15;
      HudPanel.drawPanelFrame(g, GameCanvas.centerX - this.currentWidth / 2, y, this.currentWidth, this.dialogHeight, 0);
      g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      y += 12;
      // Fills the title strip behind the centred title text.
      g.setColor(-805042);
      g.fillRoundRect(this.dialogX + 10, y, this.dialogWidth - 20, 16);
      y += 3;
      HudPanel.drawOutlinedText(g, Strings.titleText, this.dialogX + this.dialogWidth / 2, y, 2, 6, 5);
      int extraRows;
      if(autoSkills == null) {
         extraRows = 0;
      } else {
         // Number of grid rows after the first: 1 to 3 skills give 0 and 5 skills give 1.
         extraRows = (autoSkills.length - 1) / 3;
      }

      y += this.rowHeight;
      // cursor is the focused row: 0 is mode, 1 is the entry grid, 2 is the display option and 3
      // is the command button. Row 1's highlight spans all grid rows, and row 2's highlight moves
      // down by extraRows.
      if(GameState.isKeypadMode() && this.cursor < 3) {
         int highlightHeight = this.rowHeight;
         // The band starts a quarter row above the row's text. With rowHeight 28 and cursor 0 it
         // starts at y - 8.
         int highlightY = y - this.rowHeight / 4 - 1 + this.cursor * this.rowHeight;
         if(this.cursor == 1) {
            highlightHeight = this.rowHeight * (1 + extraRows);
         }

         if(this.cursor == 2) {
            highlightY = y - this.rowHeight / 4 - 1 + (this.cursor + extraRows) * this.rowHeight;
         }

         // Drawn only in keypad mode. The command button row (cursor 3) shows focus through the
         // button's hovered flag instead.
         this.fillBackground(g, this.dialogX, highlightY, this.dialogWidth, highlightHeight);
      }

      Fonts.boldFont.drawString(g, Strings.modeLabel, left, y, 0);
      int textX = left + this.labelWidth;
      String text = " " + Strings.modeNames[this.tabIndex];
      HudPanel.drawTextSmall(g, text, textX, y);
      y += this.rowHeight;
      Fonts.boldFont.drawString(g, Strings.valueLabel, left, y, 0);
      if(autoSkills == null) {
         textX = left + this.valueWidth;
         text = " " + Strings.noneText;
         Fonts.smallFont.drawString(g, text, textX, y, 0);
      } else {
         for(int i = 0; i < autoSkills.length; ++i) {
            Item item = Equipment.findById(autoSkills[i][0]);
            // Cells sit lineHeight + 8 = 32 px apart in columns i % 3 and rows i / 3, so entry 4
            // is in column 1 of the second row.
            int cellX = left + this.valueWidth + this.lineHeight / 2 + (this.lineHeight + 8) * (i % 3);
            int cellY = y + this.lineHeight / 4 + i / 3 * this.rowHeight;
            if(this.cursor == 1 && this.skillIndex == i) {
               g.setColor(-1);
               // Two nested outlines, white outside and black inside, frame the focused cell.
               g.drawRectOutline(cellX - this.rowHeight / 2 - 1, cellY - this.rowHeight / 2 - 1, this.rowHeight + 1, this.rowHeight);
               g.setColor(0);
               g.drawRectOutline(cellX - this.rowHeight / 2, cellY - this.rowHeight / 2, this.rowHeight - 2 + 1, this.rowHeight - 2);
            }

            Equipment.drawIconById(g, cellX, cellY, item.itemId, item.tierLevel);
            if(autoSkills[i][1] == 0) {
               // Disabled entries get frame 0 of the cooldown overlay drawn over their icon.
               HudPanel.cooldownSmall.drawFrame(0, cellX, cellY, 0, 3, g);
            }
         }
      }

      // Skips past every grid row to reach the display option row.
      y += this.rowHeight * (1 + extraRows);
      g.drawImage(HudPanel.checkBox, 5 + left, 5 + y, 3);
      if(this.displayMode == 1) {
         HudPanel.checkMarks.drawFrame(2, 5 + left, 5 + y, 0, 3, g);
      }

      Fonts.boldFont.drawString(g, Strings.footerText, left + 15, y, 0);
      this.paintToast(g);
      if(this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            MapActor button;
            (button = (MapActor)this.items.get(i)).paint(g, button.posX, button.posY);
         }
      }

      ScreenGraphics.resetFrame();
   }

   public void fillBackground(ScreenGraphics g, int x, int y, int w, int h) {
      g.setColor(-2458);
      // The fill is inset by borderSize on both sides so the dialog border stays visible.
      g.fillRect(x + this.borderSize, y, w - (this.borderSize << 1), h);
   }

   public void onUpdate() {
      this.tickToast();
      if(this.closing) {
         this.shrink();
      } else {
         this.expand();
         // Keys are handled before the pointer, and both run in the same frame.
         if(GameState.isKeypadMode()) {
            this.handleKeys();
         }

         this.handlePointer();
         if(GameState.isKeypadMode()) {
            // Marks the command button as focused while cursor is 3 and clears the mark when it
            // moves away.
            if(this.cursor == 3) {
               this.commandButton.hovered = true;
               return;
            }

            this.commandButton.hovered = false;
         }

      }
   }

   public void handleKeys() {
      // Keys 1 and 3 move the focus between rows 0 to 3. Keys 0 and 2 change the focused row's
      // value through moveCursor. Key 5 toggles the focused skill or presses the button.
      if(GameState.isKeyPressed(1)) {
         if(this.cursor > 0) {
            --this.cursor;
         }

         GameState.releaseKey(1);
      } else if(GameState.isKeyPressed(3)) {
         if(this.cursor < 3) {
            ++this.cursor;
         }

         GameState.releaseKey(3);
      } else if(GameState.isKeyPressed(0)) {
         this.moveCursor(-1);
         GameState.releaseKey(0);
      } else if(GameState.isKeyPressed(2)) {
         this.moveCursor(1);
         GameState.releaseKey(2);
      } else if(GameState.keyPressed[5]) {
         GameState.consumeKey(5);
         if(this.cursor == 1) {
            if(autoSkills != null) {
               if(autoSkills[this.skillIndex][1] == 0) {
                  autoSkills[this.skillIndex][1] = 1;
               } else {
                  autoSkills[this.skillIndex][1] = 0;
               }

               Item item;
               if((item = Equipment.findById(autoSkills[this.skillIndex][0])) != null) {
                  // modeHints[3] is shown for a skill that has just been disabled and modeHints[4]
                  // for one just enabled, followed by the skill's name.
                  this.showToast(Strings.modeHints[3 + autoSkills[this.skillIndex][1]] + item.baseName);
               }
            }
         } else if(this.cursor == 3 && this.items != null && focusIndex < this.items.size()) {
            ((MapActor)this.items.get(focusIndex)).activate();
         }
      }

      // Runs on every call, whichever key was handled.
      this.handleSoftKeys();
   }

   /**
    * On row 0 the mode is clamped to the ends of modeNames and does not wrap. On row 1 the skill
    * focus is clamped to the list. On row 2 the display option flips whatever the sign of delta.
    */
   private void moveCursor(int delta) {
      int next;
      if(this.cursor == 0) {
         next = this.tabIndex + delta;
         this.tabIndex = next;
         if(next < 0) {
            this.tabIndex = 0;
         }

         if(this.tabIndex >= Strings.modeNames.length) {
            this.tabIndex = Strings.modeNames.length - 1;
         }

         String hint = Strings.modeHints[this.tabIndex];
         Item first;
         // For mode 1 the hint is followed by the name of the first skill-book entry.
         if(this.tabIndex == 1 && (first = (Equipment)HeroActor.skillBook.get(0)) != null) {
            hint = hint + first.baseName;
         }

         this.showToast(hint);
      } else if(this.cursor == 1) {
         if(autoSkills != null) {
            next = this.skillIndex + delta;
            this.skillIndex = next;
            if(next < 0) {
               this.skillIndex = 0;
            }

            if(this.skillIndex >= autoSkills.length) {
               this.skillIndex = autoSkills.length - 1;
            }
         }
      } else if(this.cursor == 2) {
         if(this.displayMode == 0) {
            this.displayMode = 1;
         } else {
            this.displayMode = 0;
         }

         this.showToast(Strings.toggleNotice);
      }

   }

   public void handlePointer() {
      int rowY = this.dialogY;
      int left = this.dialogX + 15;
      // Top of the mode row's hit area: dialogY + 15 + 24 - 6 = dialogY + 33.
      rowY += 15 + this.lineHeight - this.lineHeight / 4;
      if(GameState.pointerPressed) {
         // mode row: cycles through the modes
         if(GameState.isPointerIn(left + 10, rowY, this.dialogWidth, this.rowHeight)) {
            // Tapping cycles the modes and wraps from the last back to 0, while keys stop at the
            // ends.
            ++this.tabIndex;
            if(this.tabIndex >= Strings.modeNames.length) {
               this.tabIndex = 0;
            }

            String hint = Strings.modeHints[this.tabIndex];
            GameState.pointerPressed = false;
            Item first;
            if(this.tabIndex == 1 && (first = (Equipment)HeroActor.skillBook.get(0)) != null) {
               hint = hint + first.baseName;
            }

            this.showToast(hint);
         }

         int extraRows;
         if(autoSkills == null) {
            extraRows = 0;
         } else {
            extraRows = (autoSkills.length - 1) / 3;
         }

         int listHeight = (extraRows + 1) * this.rowHeight;
         // entry grid: toggles the tapped entry
         if(GameState.isPointerIn(left + 10, rowY + this.rowHeight, this.dialogWidth, listHeight) && autoSkills != null) {
            if(autoSkills != null) {
               for(int i = 0; i < autoSkills.length; ++i) {
                  int cellX = left + this.valueWidth + (this.lineHeight + 8) * (i % 3);
                  int cellY = rowY + this.rowHeight - this.lineHeight / 4 + i / 3 * this.rowHeight;
                  // Each cell's hit box is rowHeight + 8 px wide and starts 4 px left of cellX.
                  if(GameState.isPointerIn(cellX - 4, cellY, this.rowHeight + 8, this.rowHeight)) {
                     if(autoSkills[i][1] == 0) {
                        autoSkills[i][1] = 1;
                     } else {
                        autoSkills[i][1] = 0;
                     }

                     Item item;
                     if((item = Equipment.findById(autoSkills[i][0])) != null) {
                        this.showToast(Strings.modeHints[3 + autoSkills[i][1]] + item.baseName);
                     }
                  }
               }
            }

            // A tap anywhere in the grid area is consumed, even if it hits no cell.
            GameState.pointerPressed = false;
         }

         // display toggle row
         if(GameState.isPointerIn(left, rowY + this.rowHeight + listHeight, this.dialogWidth, this.rowHeight)) {
            if(this.displayMode == 0) {
               this.displayMode = 1;
            } else {
               this.displayMode = 0;
            }

            this.showToast(Strings.toggleNotice);
            GameState.pointerPressed = false;
         }
      }

      // Runs after the row checks. Each row clears GameState.pointerPressed once it handles the tap.
      super.handlePointer();
   }

   public static void cinitclone() {
   }

   /**
    * autoSkills is static and outlives the dialog. Besides here, initScreen rebuilds it on opening.
    */
   public static void clears() {
      autoSkills = null;
   }
}
