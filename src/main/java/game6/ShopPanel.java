/*
 * Runs a two-page character panel: page 0 lists the local player's stats with the summed bonus
 * from equipment and active effects, and page 1 lists the PlayerHero.portraits entries with
 * buttons that spend unassigned points through Network.sendStatPoints. The page 1 scroll region
 * exists only after open, which sizes both scroll regions from the current list lengths, so open
 * must run before page 1 is drawn or updated. Each frame, onEnter advances scrolling, the row
 * flash and the slide between pages. triggerSoftKeys and handleTouch change selectedIndex, status
 * and the slide target. drawHud draws both pages in one translated space, so slideOffset alone
 * decides which page is visible.
 */
package game6;

public final class ShopPanel
extends BattleInfoPanel {
   /**
    * Button with id 0, rebuilt by each resetState call; pressing it reaches case 0 of
    * onPointerDown.
    */
   private Widget actionButton;
   private ScrollBar2 upgradeScroll;
   /**
    * Page 0 scroll target, kept across open calls so a reopened panel restores its position.
    */
   private int upgradeScrollPos = 0;
   private ScrollBar upgradeBar = new ScrollBar();
   private ScrollBar2 itemScroll;
   private ScrollBar itemBar = new ScrollBar();
   /**
    * Slide destination: 0 shows page 0, contentWidth shows page 1.
    */
   private int targetOffset;
   /**
    * Current horizontal shift of both pages, moved toward targetOffset by onEnter.
    */
   private int slideOffset;
   /**
    * Slide step in pixels. It starts at 20 and grows by 10 each frame, so the slide accelerates.
    */
   private int slideSpeed = 20;
   /**
    * Height of one page 1 row, four text lines, set in open.
    */
   private int rowHeight12;
   /**
    * Frames left to show the tapped row's button in its pressed frame; a tap sets it to 5.
    */
   private int flashTimer;
   /**
    * Preset amounts offered in the choice dialog, each capped by the points held and by the room
    * left below 80.
    */
   private int[] amounts = new int[]{1, 2, 10};
   // false while the item list is being replaced, so drawing skips it
   private static boolean itemsLoaded;

   public ShopPanel(String string) {
      this.playerName = string;
      this.resetState();
      this.upgradeScroll = new ScrollBar2();
      this.kind = 2;
   }

   public final void open() {
      // Scrollable range is the list height minus the visible height plus top and bottom margins,
      // e.g. 10 stats at 20 px with height 150 and margin 8 give 200 - 150 + 16 = 66.
      int n = Effects.localPlayer.stats.size() * GameState.lineHeight - this.contentHeight + (this.cooldownTicks << 1);
      this.upgradeScroll = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, n, true);
      this.upgradeBar.setBounds(this.contentX + this.contentWidth + this.cooldownTicks, this.contentY + this.cooldownTicks / 2, this.contentHeight - (this.cooldownTicks << 1), -7967666);
      // Both offset and target are set so the restored position shows at once instead of scrolling
      // there.
      this.upgradeScroll.offset = this.upgradeScrollPos;
      this.upgradeScroll.target = this.upgradeScrollPos;
      this.rowHeight12 = GameState.lineHeight << 2;
      n = PlayerHero.portraits.length * this.rowHeight12 - this.contentHeight + (this.cooldownTicks << 1) + GameState.lineHeight * 3 / 2;
      this.itemScroll = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, n, true);
      this.itemBar.setBounds(this.contentX + this.contentWidth + this.cooldownTicks, this.contentY + this.cooldownTicks / 2, this.contentHeight - (this.cooldownTicks << 1), -7967666);
   }

   /**
    * n picks the action: 0 comes from the action button, 1 from a typed-amount dialog, and 2 from
    * a preset button, whose amount arrives in n2.
    */
   public final void onPointerDown(int n, int n2) {
      switch (n) {
         case 0: {
            // Only an in-range row whose value is still below 80 can take points.
            if (this.status < 0 || this.status >= PlayerHero.portraits.length || PlayerHero.portraits[this.status].type >= 80) break;
            // With one point there is nothing to choose, so it is sent directly.
            if (PlayerHero.maxTurns == 1) {
               Network.getInstance().sendStatPoints((byte)this.status, (short)1);
               break;
            }
            if (PlayerHero.maxTurns > 1) {
               ObjectList objectList = new ObjectList();
               // n2 now holds the last amount added, so presets that cap to the same value appear
               // once, e.g. a value of 79 turns 1, 2 and 10 into a single +1.
               n2 = 0;
               int n3 = 0;
               do {
                  if (n3 >= this.amounts.length) break;
                  int n4 = this.amounts[n3];
                  if (n4 > PlayerHero.maxTurns) {
                     n4 = PlayerHero.maxTurns;
                  }
                  // Example: 5 points on a value of 77 cap 1, 2 and 10 to +1, +2 and +3.
                  if (n4 > 80 - PlayerHero.portraits[this.status].type) {
                     n4 = 80 - PlayerHero.portraits[this.status].type;
                  }
                  Widget widget = new Widget("+".concat(String.valueOf(n4)), 2, n4, this);
                  if (GameState.touchMode) {
                     widget.damageLevel = 3;
                  }
                  if (n2 != n4) {
                     n2 = n4;
                     objectList.add(widget);
                  }
                  // Presets stop at the first one that already covers every point held, so with 2
                  // points the 10 is never offered.
                  if (this.amounts[n3] >= PlayerHero.maxTurns) break;
                  ++n3;
               } while (true);
               GameState.showChoice(new StringBuffer().append(Strings.addPointsPrompt).append(Strings.statNames[this.status]).append("?").toString(), objectList, Strings.statsTab);
               break;
            }
            GameState.showMessage(Strings.noPointsMessage);
            break;
         }
         case 1: {
            try {
               // A negative or unparsable entry falls back to sending 1.
               if ((n = Integer.parseInt(((MessageDialog)GameState.activeDialog).textField.getText())) < 0) {
                  n = 1;
               }
            }
            catch (Exception exception) {
               n = 1;
            }
            Network.getInstance().sendStatPoints((byte)this.status, (short)n);
            GameState.closeDialog();
            break;
         }
         case 2: {
            Network.getInstance().sendStatPoints((byte)this.status, (short)n2);
            GameState.closeDialog();
            break;
         }
      }
   }

   /**
    * Recreates the bottom-centre action button and gives it keypad focus only on page 1. On page
    * 0, focus is cleared so no button is active.
    */
   private void resetState() {
      this.actionButton = new Widget(Strings.addLabel, 0, this);
      this.actionButton.placeAt(Screen.centerX, Screen.bottomY - Widget.defaultHeight / 2, null, this.actionButton.label);
      if (this.selectedIndex == 1) {
         if (GameState.usesKeypad()) {
            this.focusedWidget = this.actionButton;
            this.defaultWidget = this.focusedWidget;
         }
      } else {
         this.focusedWidget = null;
         this.defaultWidget = null;
      }
   }

   public final void drawHud(CanvasPainter graphics) {
      graphics.setColor(-2573687);
      byte n = 0;
      // The highlight pill sits behind the selected tab only while the tab bar is active; n picks
      // the matching spriteL frame.
      if (GameState.tabBar.isSelectedActive()) {
         if (this.selectedIndex == 1) {
            graphics.fillRoundRect(screenX + 22 + (panelWidth12 - 22) / 2 - panelWidth12 / 4 * 3 / 2, panelY + 7, panelWidth12 / 4 * 3 / 2, 16);
            n = 2;
            UiPanels.drawOutlinedText(graphics, Strings.statsTab, screenX + 22 + (panelWidth12 - 22) / 2 + 15, panelY + 9, 0, 6, 5);
            Fonts.tabFont.drawString(graphics, Strings.bonusesTab, screenX + 22 + (panelWidth12 - 22) / 2 - 15, panelY + 9, 1);
         } else if (this.selectedIndex == 0) {
            graphics.fillRoundRect(screenX + 22 + (panelWidth12 - 22) / 2, panelY + 7, panelWidth12 / 4 * 3 / 2, 16);
            n = 1;
            Fonts.tabFont.drawString(graphics, Strings.statsTab, screenX + 22 + (panelWidth12 - 22) / 2 + 15, panelY + 9, 0);
            UiPanels.drawOutlinedText(graphics, Strings.bonusesTab, screenX + 22 + (panelWidth12 - 22) / 2 - 15, panelY + 9, 1, 6, 5);
         }
      } else {
         Fonts.tabFont.drawString(graphics, Strings.statsTab, screenX + 22 + (panelWidth12 - 22) / 2 + 15, panelY + 9, 0);
         Fonts.tabFont.drawString(graphics, Strings.bonusesTab, screenX + 22 + (panelWidth12 - 22) / 2 - 15, panelY + 9, 1);
      }
      UiPanels.spriteL.drawFrame(n, screenX + 22 + (panelWidth12 - 22) / 2, panelY + 9 + 6, 0, 3, graphics);
      // Shows the marker for 8 of every 10 frames while points remain, which makes it blink.
      if (PlayerHero.maxTurns > 0 && GameState.frameCount % 10 < 8) {
         graphics.drawImage(ItemListScreen2.markerImage, screenX + 22 + (panelWidth12 - 22) / 2 + 9, panelY + 9, 3);
      }
      GameState.drawOverlay(graphics);
      UiPanels.drawTab(graphics, this.contentX, this.contentY, this.contentWidth, this.contentHeight - this.cooldownTicks, (byte)0, 4);
      // Clips drawing to the content box so the sliding and scrolled pages don't spill outside it.
      graphics.setClip(this.contentX - 1, this.contentY + 1, this.contentWidth + 2, this.contentHeight - 1 - this.cooldownTicks - 1);
      CanvasPainter.saveClip();
      CanvasPainter.saveOrigin();
      graphics.translate(this.contentX, this.contentY);
      if (this.selectedIndex == 1) {
         // Page 1 is shifted left by the slide and up by the scroll, so at slideOffset equal to
         // contentWidth it lines up with the content box.
         graphics.translate(-this.slideOffset, -this.itemScroll.offset);
         // this page is drawn one panel width to the right and slides in
         int left = this.contentWidth;
         // The outline around the selected row is drawn only in keypad mode, where there is no
         // pointer to show the choice.
         if (GameState.usesKeypad()) {
            int top = this.cooldownTicks / 2 + GameState.lineHeight * 3 / 2;
            graphics.setColor(-330796);
            graphics.fillRect(left + this.cooldownTicks / 2, top + this.status * this.rowHeight12, 1, this.rowHeight12);
            graphics.fillRect(left + this.contentWidth - this.cooldownTicks / 2 - 1, top + this.status * this.rowHeight12, 1, this.rowHeight12);
            graphics.fillRect(left + this.cooldownTicks / 2 + 1, top + this.status * this.rowHeight12 - 1, this.contentWidth - this.cooldownTicks - 1, 1);
            graphics.fillRect(left + this.cooldownTicks / 2 + 1, top + this.status * this.rowHeight12 + this.rowHeight12, this.contentWidth - this.cooldownTicks - 1, 1);
         }
         int y = this.cooldownTicks;
         Fonts.headerFont.drawString(graphics, new StringBuffer().append(Strings.pointsLabel).append(": ").append(PlayerHero.maxTurns).toString(), left + this.cooldownTicks, y, 0);
         y += GameState.lineHeight + GameState.lineHeight / 2;
         if (itemsLoaded) {
            for (int i = 0; i < PlayerHero.portraits.length; ++i) {
               ActionDef actionDef = PlayerHero.portraits[i];
               Fonts.bodyFont.drawString(graphics, new StringBuffer().append(actionDef.name).append(": ").append(actionDef.type).toString(), left + this.cooldownTicks, y, 0);
               if (actionDef.flags > 0) {
                  int width = Fonts.bodyFont.stringWidth(new StringBuffer().append(actionDef.name).append(": ").append(actionDef.type).append(" ").toString());
                  Fonts.bonusFont.drawString(graphics, new StringBuffer().append("+").append(actionDef.flags).toString(), left + this.cooldownTicks + width, y, 0);
               }
               for (int j = 0; j < actionDef.options.length; ++j) {
                  String string = GameItem.describeItemTypeOf(actionDef.options[j]);
                  Fonts.positiveFont.drawString(graphics, string, left + (this.cooldownTicks << 1), y + (GameState.lineHeight - 2) * (j + 1), 0);
               }
               if (!GameState.inputLocked && !GameState.spectating) {
                  // Frame 0 is the normal button, 1 the pressed flash on the tapped row, and 2 the
                  // disabled state when no points are left or the value has reached 80.
                  byte frame = 0;
                  if (PlayerHero.maxTurns > 0 && PlayerHero.portraits[i].type < 80) {
                     if (this.flashTimer > 0 && i == this.status) {
                        frame = 1;
                     }
                  } else {
                     frame = 2;
                  }
                  UiPanels.spriteK.drawFrame(frame, left + this.contentWidth - UiPanels.spriteK.frameWidth / 2 - (GameState.lineHeight * 3 - UiPanels.spriteK.frameHeight / 2) / 2, y + GameState.lineHeight * 3 / 2 - this.cooldownTicks / 2, 0, 3, graphics);
               }
               y += this.rowHeight12;
            }
         }
         if (GameState.tabBar.isSelectedActive()) {
            super.drawHud(graphics);
            if (this.itemScroll.range > 0) {
               this.itemBar.paint(graphics);
            }
         }
      } else if (this.selectedIndex == 0) {
         // Page 0 sits at x 0, so the same slideOffset moves it out to the left while page 1 comes
         // in.
         graphics.translate(-this.slideOffset, -this.upgradeScroll.offset);
         this.drawUpgradeRows(graphics);
      }
      CanvasPainter.restoreClip();
      CanvasPainter.restoreOrigin();
   }

   /**
    * Draws one line per stat and appends the net bonus, a plus-signed value in the positive font
    * or the formatted value in the negative font, then the scrollbar when the tab bar is active.
    */
   private void drawUpgradeRows(CanvasPainter graphics) {
      int n = 0;
      do {
         if (n >= Effects.localPlayer.stats.size()) break;
         ItemRecord itemRecord = (ItemRecord)Effects.localPlayer.stats.get(n);
         String string = GameItem.describeItemTypeOf(itemRecord);
         Fonts.listFont.drawString(graphics, string, this.cooldownTicks, this.cooldownTicks + n * GameState.lineHeight, 0);
         if (Effects.localPlayer.equipment.size() > 0) {
            int n2 = this.cooldownTicks + n * GameState.lineHeight;
            byte by = itemRecord.typeId;
            // sum of this stat's bonuses from equipment and active effects
            int total = 0;
            // From each equipment item only the first bonus of this stat's type is counted.
            for (int i = 0; i < Effects.localPlayer.equipment.size(); ++i) {
               Item2 item2 = (Item2)Effects.localPlayer.equipment.get(i);
               if (item2.bonuses.size() <= 0) continue;
               for (int j = 0; j < item2.bonuses.size(); ++j) {
                  ItemRecord itemRecord2 = (ItemRecord)item2.bonuses.get(j);
                  if (itemRecord2.typeId != by) continue;
                  total += itemRecord2.amount;
                  break;
               }
            }
            // Only the first active effect of this type is added.
            for (int i = 0; i < Effects.localPlayer.effects.size(); ++i) {
               ItemRecord itemRecord3 = (ItemRecord)Effects.localPlayer.effects.get(i);
               if (itemRecord3.typeId != by) continue;
               total += itemRecord3.amount;
               break;
            }
            if (total != 0) {
               int width = Fonts.listFont.stringWidth(string);
               String string2 = GameItem.formatValue(total, GameItem.itemTypes[by].format);
               if (total > 0) {
                  string2 = new StringBuffer().append("+").append(GameItem.formatValue(total, GameItem.itemTypes[by].format)).toString();
                  Fonts.positiveFont.drawString(graphics, string2, (this.cooldownTicks << 1) + width, n2, 0);
               } else {
                  Fonts.negativeFont.drawString(graphics, string2, (this.cooldownTicks << 1) + width, n2, 0);
               }
            }
         }
         ++n;
      } while (true);
      if (GameState.tabBar.isSelectedActive()) {
         super.drawHud(graphics);
         if (this.upgradeScroll.range > 0) {
            this.upgradeBar.paint(graphics);
         }
      }
   }

   /**
    * Per-frame update. The slide adds a growing step, e.g. to a width of 200 in steps of 20, 30,
    * 40, 50 and 60 it reaches 20, 50, 90, 140 and 200, clamped at the target.
    */
   public final void onEnter() {
      if (this.selectedIndex == 0) {
         this.upgradeScroll.update();
         this.upgradeBar.setScroll(this.upgradeScroll.offset, this.upgradeScroll.range);
      } else if (this.selectedIndex == 1) {
         this.itemScroll.update();
         this.itemBar.setScroll(this.itemScroll.offset, this.itemScroll.range);
      }
      if (this.flashTimer > 0) {
         --this.flashTimer;
      }
      if (this.slideOffset < this.targetOffset && this.selectedIndex == 1) {
         this.slideOffset += this.slideSpeed;
         this.slideSpeed += 10;
         if (this.slideOffset > this.targetOffset) {
            this.slideOffset = this.targetOffset;
         }
      }
      if (this.slideOffset > this.targetOffset && this.selectedIndex == 0) {
         this.slideOffset -= this.slideSpeed;
         this.slideSpeed += 10;
         if (this.slideOffset < this.targetOffset) {
            this.slideOffset = this.targetOffset;
         }
      }
   }

   /**
    * On page 0, keys 1 and 3 scroll by baseX, key 0 hands focus back to the tab bar, and key 2
    * slides to page 1. On page 1, keys 1 and 3 move the selected row and key 0 slides back.
    */
   public final void triggerSoftKeys() {
      boolean bl = false;
      if (this.selectedIndex == 0) {
         if (GameState.isKeyDown(1)) {
            GameState.releaseKey(1);
            this.upgradeScroll.scrollTo(this.upgradeScroll.target - baseX);
            this.upgradeScrollPos = this.upgradeScroll.target;
         } else if (GameState.isKeyDown(3)) {
            this.upgradeScroll.scrollTo(this.upgradeScroll.target + baseX);
            this.upgradeScrollPos = this.upgradeScroll.target;
            GameState.releaseKey(3);
         } else if (GameState.isKeyDown(0)) {
            GameState.tabBar.setSelectedState((byte)0);
            GameState.releaseKey(0);
         } else if (GameState.isKeyDown(2)) {
            GameState.releaseKey(2);
            this.selectedIndex = 1;
            this.targetOffset = this.contentWidth;
            this.slideSpeed = 20;
            this.slideOffset = 0;
            this.resetState();
         }
      } else if (this.selectedIndex == 1) {
         if (GameState.isKeyDown(1)) {
            GameState.releaseKey(1);
            --this.status;
            bl = true;
         } else if (GameState.isKeyDown(3)) {
            GameState.releaseKey(3);
            ++this.status;
            bl = true;
         } else if (GameState.isKeyDown(0)) {
            GameState.releaseKey(0);
            this.targetOffset = 0;
            this.slideSpeed = 20;
            this.slideOffset = this.contentWidth;
            this.selectedIndex = 0;
            this.resetState();
         }
         if (bl) {
            // Keeps the moved selection within the list's row indices.
            this.status = UiPanels.clampIndex(this.status, PlayerHero.portraits.length - 1, true);
            if (GameState.usesKeypad()) {
               // Scrolls so the selected row's bottom sits at mid-height, e.g. row 2 with height
               // 80 in a 150 box gives 240 - 75 = 165.
               this.itemScroll.scrollTo((this.status + 1) * this.rowHeight12 - this.contentHeight / 2);
            }
         }
      }
      super.triggerSoftKeys();
      this.updateSoftKeys();
   }

   public final void handleTouch() {
      // A tap on the tab header strip toggles pages and restarts the slide from rest.
      if (GameState.tappedIn(screenX + 22 + (panelWidth12 - 22) / 2 - panelWidth12 / 4 * 3 / 2 - 6, panelY + 7, panelWidth12 / 4 * 3 - 20, 28)) {
         GameState.pointerPressed = false;
         if (this.selectedIndex == 0) {
            this.selectedIndex = 1;
            this.targetOffset = this.contentWidth;
            this.slideOffset = 0;
         } else if (this.selectedIndex == 1) {
            this.selectedIndex = 0;
            this.targetOffset = 0;
            this.slideOffset = this.contentWidth;
         }
         this.slideSpeed = 20;
         this.resetState();
      }
      if (this.selectedIndex == 0) {
         this.upgradeScroll.handleTouch();
      } else if (this.selectedIndex == 1) {
         this.itemScroll.handleTouch();
         if (GameState.pointerPressed && GameState.pointerIn(this.contentX, this.contentY, this.contentWidth, this.contentHeight)) {
            int n;
            // The row comes from the pointer's distance below the header, plus the scroll offset,
            // divided by the row height. For example, pointer 300, header top 136 and offset 40
            // give 204 / 80 = row 2. A tap above the first row selects nothing.
            if (GameState.pointerY - (this.contentY + this.cooldownTicks + GameState.lineHeight * 3 / 2) + this.itemScroll.offset >= 0 && (n = (GameState.pointerY - (this.contentY + this.cooldownTicks + GameState.lineHeight * 3 / 2) + this.itemScroll.offset) / this.rowHeight12) < PlayerHero.portraits.length) {
               this.status = n;
               // The tapped row's button shows pressed for 5 frames, and with points left the
               // action button fires as if pressed.
               this.flashTimer = 5;
               if (PlayerHero.maxTurns > 0) {
                  this.actionButton.activate();
               }
            }
            // Consumes the press so the base class handler doesn't act on it as well.
            GameState.pointerPressed = false;
         }
      }
      super.handleTouch();
   }

   public static void setItems(ActionDef[] actionDefArray) {
      itemsLoaded = false;
      PlayerHero.portraits = actionDefArray;
      itemsLoaded = true;
   }

   /**
    * Toggles the page and restarts the slide from 0 toward contentWidth. On page 0, onEnter only
    * slides leftward, so the offset stays 0 there.
    */
   public final void onResume() {
      if (this.selectedIndex == 0) {
         this.selectedIndex = 1;
      } else {
         this.selectedIndex = 0;
      }
      this.targetOffset = this.contentWidth;
      this.slideSpeed = 20;
      this.slideOffset = 0;
      this.resetState();
   }

   /**
    * Called from the static initializer so page 1 rows are drawn from class load until clears or
    * setItems lowers the flag.
    */
   public static void cinitclone() {
      itemsLoaded = true;
   }

   public static void clears() {
      itemsLoaded = false;
   }

   static {
      Static.regClass(31);
      ShopPanel.cinitclone();
   }
}
