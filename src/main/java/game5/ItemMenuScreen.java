/*
 * Builds and runs a scrollable item list panel. onOpen sorts the equip list into up to six
 * sections and flattens them into the shared allItems list, recording where each section starts as
 * an item index and where its header sits as a list row. paint, handleKeys and handleTouch all
 * translate between those two numberings, because row 0 is a title row and every section header
 * pushes the items below it down by one row. The selected index lives in state; selectItem turns
 * it into selectedItem and its buttons, and onPress runs the quantity, confirmation and
 * slot-assignment steps for it. The section bookkeeping is static, so cinitclone must have created
 * allItems before onOpen runs.
 */
package game5;

public final class ItemMenuScreen extends GamePanel {
   /**
    * The item that the action buttons and the detail popup refer to. It is null when nothing is
    * selected or when the chosen row's item has a count of -1.
    */
   private Item selectedItem;
   /**
    * Holds the buttons drawn and touched by this panel. In wide mode setMenuItems adopts the given
    * list here; in other modes it leaves the list empty and uses the left and right buttons
    * instead.
    */
   private ObjectList menuItems;
   /**
    * This field is static, so it holds the button of the most recently constructed screen; clears
    * sets it back to null.
    */
   public static MenuItem closeButton;
   private MenuDialog amountInput;
   private Scroller scroller;
   /**
    * Scrolls the selected item's name sideways when the name is wider than the text column; paint
    * reads its overflow, textOffset and viewWidth.
    */
   private FatalError nameTicker;
   /**
    * Scroll indicator beside the panel. reset feeds it the scroller's offset and range, and it is
    * drawn only while the range is positive.
    */
   private ScrollBar titleBar;
   /**
    * The size of allItems after onOpen; it bounds every item index used by paint, input handling
    * and selection.
    */
   private static int itemCount;
   // list rows taken by the section headers
   private static int headerRowA;
   private static int headerRowB;
   private static int headerRowC;
   private static int headerRowD;
   private static int headerRowE;
   // item index at which each section starts
   private static int sectionStartA;
   private static int sectionStartB;
   private static int sectionStartC;
   private static int sectionStartD;
   private static int sectionStartE;
   /**
    * Per-section item counts in list order: countA for base items, countB for tier 1, countC for
    * kind 2, ammoCount for kind 3, countE for tier 2 and countF for kind 6. A section with a count
    * of zero gets no header.
    */
   private static int countA;
   private static int countB;
   private static int countC;
   public static int ammoCount;
   private static int countE;
   private static int countF;
   private static ObjectList allItems;

   static {
      // Registration comes before cinitclone, which creates the allItems list that onOpen clears.
      Static.regClass(10);
      cinitclone();
   }

   public ItemMenuScreen(String name) {
      this.menuItems = new ObjectList();
      this.nameTicker = new FatalError(0);
      this.titleBar = new ScrollBar();
      title = name;
      new MenuItem(Strings.confirmLabel, 0, this);
      closeButton = new MenuItem(Strings.slotMenuTitle, 3, this);
      this.scroller = new Scroller();
      kind = 3;
      // Row height is 32 pixels, or 36 in compact mode. It sets both the list pitch and the width
      // of the square icon column.
      this.rowHeight = 32;
      if (compact) {
         this.rowHeight += 4;
      }

      // Ticker width is the panel width minus the icon column, two paddings and 3 pixels. With
      // panelW 240, rowHeight 32 and pad 4 it is 240 - (32 + 8 + 3) = 197.
      this.nameTicker = new FatalError(panelW - (this.rowHeight + (pad << 1) + 3));
   }

   /**
    * Rebuilds the list from GameData.equipList each time the screen opens. It first resets every
    * section counter and header position so that stale values cannot shift the rows.
    */
   public final void onOpen() {
      this.selectedItem = null;
      headerRowA = 0;
      headerRowB = 0;
      headerRowC = 0;
      headerRowD = 0;
      headerRowE = 0;
      sectionStartA = 0;
      sectionStartB = 0;
      sectionStartC = 0;
      sectionStartD = 0;
      sectionStartE = 0;
      countA = 0;
      countB = 0;
      countC = 0;
      ammoCount = 0;
      countE = 0;
      countF = 0;
      ObjectList baseItems = new ObjectList();
      ObjectList tier1Items = new ObjectList();
      ObjectList kind2Items = new ObjectList();
      ObjectList kind3Items = new ObjectList();
      ObjectList tier2Items = new ObjectList();
      ObjectList kind6Items = new ObjectList();
      allItems.clear();

      Item item;
      // Items with a count of -1 are left out. Each remaining item goes to the first bucket whose
      // test it passes, so a tier 1 or tier 2 item lands in its tier bucket whatever its kind5. An
      // item that matches no branch, for example tier 0 with kind5 5, is dropped.
      for(int index = 0; index < GameData.equipList.size(); ++index) {
         if ((item = (Item)GameData.equipList.get(index)).count != -1) {
            if (item.tier == 0 && (item.kind5 == 1 || item.kind5 == 4)) {
               baseItems.add(item);
               ++countA;
            } else if (item.tier == 1) {
               tier1Items.add(item);
               ++countB;
            } else if (item.tier == 2) {
               tier2Items.add(item);
               ++countE;
            } else if (item.kind5 == 6) {
               kind6Items.add(item);
               ++countF;
            } else if (item.kind5 == 2) {
               kind2Items.add(item);
               ++countC;
            } else if (item.kind5 == 3) {
               kind3Items.add(item);
               ++ammoCount;
            }
         }
      }

      // row counts list rows, with row 0 as the title, and itemOffset counts items. sectionCount
      // counts the title row plus one header for each later non-empty section, so it starts at 1
      // whether or not the base section has items.
      int row = 1;
      int itemOffset = 0;
      int sectionCount = countA > 0 ? 0 : 1;
      int i;
      if (countA > 0) {
         for(i = 0; i < countA; ++i) {
            item = (Item)baseItems.get(i);
            allItems.add(item);
         }

         // The base section has no header of its own; it sits directly under the title row.
         itemOffset = countA;
         row = countA + 1;
         ++sectionCount;
      }

      if (countB > 0) {
         for(i = 0; i < countB; ++i) {
            item = (Item)tier1Items.get(i);
            allItems.add(item);
         }

         // Each later section records its first item index and its header row, then moves row past
         // the header and its items. With 3 base items and 2 tier 1 items, sectionStartA is 3,
         // headerRowA is 4, and the next section's header falls on row 7.
         sectionStartA = itemOffset;
         itemOffset += countB;
         headerRowA = row;
         row = row + countB + 1;
         ++sectionCount;
      }

      if (countC > 0) {
         for(i = 0; i < countC; ++i) {
            item = (Item)kind2Items.get(i);
            allItems.add(item);
         }

         sectionStartB = itemOffset;
         itemOffset += countC;
         headerRowB = row;
         row = row + countC + 1;
         ++sectionCount;
      }

      if (ammoCount > 0) {
         for(i = 0; i < ammoCount; ++i) {
            item = (Item)kind3Items.get(i);
            allItems.add(item);
         }

         sectionStartC = itemOffset;
         itemOffset += ammoCount;
         headerRowC = row;
         row = row + ammoCount + 1;
         ++sectionCount;
      }

      if (countE > 0) {
         for(i = 0; i < countE; ++i) {
            item = (Item)tier2Items.get(i);
            allItems.add(item);
         }

         sectionStartD = itemOffset;
         itemOffset += countE;
         headerRowD = row;
         row = row + countE + 1;
         ++sectionCount;
      }

      if (countF > 0) {
         for(i = 0; i < countF; ++i) {
            item = (Item)kind6Items.get(i);
            allItems.add(item);
         }

         // This is the last section, so itemOffset and row are not advanced further.
         sectionStartE = itemOffset;
         headerRowE = row;
         ++sectionCount;
      }

      itemCount = allItems.size();
      // The scroll range is the full content height, one row for each item and each header row,
      // minus the visible height, plus a margin of three paddings.
      int contentHeight = (itemCount + sectionCount) * this.rowHeight - panelH + pad * 3;
      this.scroller = new Scroller(panelX, panelY, panelW, panelH, contentHeight, true);
      this.titleBar.setBounds(panelX + panelW + pad, panelY + pad / 2, panelH - (pad << 1), 8809550);
      this.visible = false;
      // On touch devices item 0 is selected at once; otherwise nothing is selected and the button
      // set is cleared.
      if (GameState.isTouch()) {
         this.state = 0;
         this.selectItem();
      } else {
         this.state = -1;
         this.setMenuItems((ObjectList)null);
      }

   }

   /**
    * Action codes: 0 begins the quantity step for the selected item, 1 sends the quantity, 2 asks
    * for confirmation, 3 opens the slot list and 4 stores the item in the chosen slot. The while
    * loop exists only so that case 0 can continue into case 2.
    */
   public final void onPress(int action, int arg) {
      while(true) {
         switch(action) {
         case 0:
            if (this.selectedItem != null) {
               // At the charge limit the step stops with a message, and the button set is
               // refreshed from the item.
               if (GameData.slots[this.selectedItem.itemId] >= Item.defaultCharges) {
                  GameState.showMessage(Strings.limitReachedText);
                  this.menuItems = this.selectedItem.updatePanelSize();
                  return;
               }

               // When maxRange is above 1 the player types an amount. The dialog's submit button
               // is built with the values 1 and 0, the pair that case 1 treats as the typed-amount
               // path.
               if (GameData.maxRange > 1) {
                  this.amountInput = GameState.showDialog(Strings.amountPromptTitle, new MenuItem(Strings.submitLabel, 1, 0, this), Strings.confirmLabel);
                  GameState.activeDialog = this.amountInput;
                  return;
               }

               // A maxRange of exactly 1 skips the amount prompt and goes straight to
               // confirmation; a maxRange of 0 or less does nothing.
               if (GameData.maxRange == 1) {
                  // go on with the confirmation step
                  arg = 0;
                  action = 2;
                  continue;
               }
            }
            break;
         case 1:
            if (this.selectedItem != null) {
               if (arg == 0) {
                  int quantity;
                  try {
                     // Negative or unparseable input falls back to 1. The cast to short keeps only
                     // the low 16 bits, so an input of 40000 is sent as -25536.
                     if ((quantity = Integer.parseInt(this.amountInput.inputField.getText())) < 0) {
                        quantity = 1;
                     }
                  } catch (Exception ex) {
                     quantity = 1;
                  }

                  Network.get().sendQuantity(this.selectedItem.itemId, (short)quantity);
                  GameState.closeDialog();
                  return;
               }

               // Any other arg, such as the 1 carried by the confirmation button, sends a quantity
               // of 1.
               Network.get().sendQuantity(this.selectedItem.itemId, (short)1);
               GameState.closeDialog();
               return;
            }
            break;
         case 2:
            GameState.showConfirm(Strings.confirmText, new MenuItem(Strings.confirmLabel, 1, 1, this), true);
            return;
         case 3:
            if (this.selectedItem != null && this.selectedItem.count > 0) {
               // Kind 1 items are refused in mode 4, and kind 4 items are refused in every other
               // mode.
               if (this.selectedItem != null && (GameConfig.mode == 4 && this.selectedItem.kind5 == 1 || GameConfig.mode != 4 && this.selectedItem.kind5 == 4)) {
                  GameState.showMessage(Strings.notUsableText);
                  return;
               }

               ObjectList options = new ObjectList();

               // Offers slots 0 to 5 except slot 2, and slot 5 only in wide mode. In wide mode the
               // labels are slot + 1, giving 1, 2, 4, 5 and 6. With chat input enabled each label
               // is the slot's name. Otherwise the label is 2 * slot + 1, giving 1, 3, 7 and 9 for
               // slots 0, 1, 3 and 4.
               for(int slot = 0; slot < 6; ++slot) {
                  if (slot != 2 && (GameState.wideMode || slot != 5)) {
                     MenuItem option;
                     if (GameState.wideMode) {
                        option = new MenuItem(Strings.slotPrefix + " " + (slot + 1), 4, slot, this);
                     } else if (ChatInputField.enabled) {
                        option = new MenuItem(Strings.slotPrefix + " " + Strings.slotNames[slot], 4, slot, this);
                     } else {
                        option = new MenuItem(Strings.slotPrefix + " " + ((slot << 1) + 1), 4, slot, this);
                     }

                     options.add(option);
                  }
               }

               GameState.listDialog.showList(options, 2, Strings.slotMenuTitle);
               return;
            }
            return;
         case 4:
            if (this.selectedItem != null) {
               // The event carries the item's caption, id and icon index, plus a flag set for kind
               // 2 items. It is stored in slot arg, and pendingTicks is then set to 100.
               ActionEvent event = new ActionEvent(this.selectedItem.caption, (short)-1);
               event.targetId = this.selectedItem.itemId;
               event.targetKind = this.selectedItem.iconIndex;
               event.flag = this.selectedItem.kind5 == 2;
               GameData.setSlot(arg, event, (GameItem)null);
               Formatter.pendingTicks = 100;
            }
            break;
         default:
            break;
         }

         return;
      }
   }

   /**
    * Draws the panel frame, then the list in scrolled content coordinates, where row r starts at y
    * = r * rowHeight after applyClip. After that it draws the scrollbar, the detail popup and the
    * buttons on top.
    */
   public final void paint(Painter painter) {
      GameState.paint(painter);
      UiPainter.drawTabbedPanel(painter, panelX, panelY, panelW, panelH - pad, (byte)0, 4);
      Painter.onPause();
      Painter.onResume();
      this.applyClip(painter);
      int x = pad;
      // Row 0 is the title row, so the first item row begins one rowHeight down.
      UiPainter.drawTextShadow(painter, Strings.kind1Name, x, 0 + this.rowHeight / 2 - 2, 0);
      int y = 0 + this.rowHeight;
      // The highlight starts below the title row and moves down one row for each non-empty section
      // whose header comes before the selected item. With rowHeight 32, state 4 and one header
      // above it, the frame's top edge is at 32 + 32 + 4 * 32 = 192.
      if (this.state >= 0 && this.state < itemCount && GameState.currentScreen.isStatusSet()) {
         int highlightY = this.rowHeight;
         if (countB > 0 && this.state >= sectionStartA) {
            highlightY += this.rowHeight;
         }

         if (countC > 0 && this.state >= sectionStartB) {
            highlightY += this.rowHeight;
         }

         if (ammoCount > 0 && this.state >= sectionStartC) {
            highlightY += this.rowHeight;
         }

         if (countE > 0 && this.state >= sectionStartD) {
            highlightY += this.rowHeight;
         }

         if (countF > 0 && this.state >= sectionStartE) {
            highlightY += this.rowHeight;
         }

         // Four one-pixel rectangles form the left, right, top and bottom edges of the selection
         // frame, inset by half the padding.
         painter.setColor(-330796);
         painter.drawRect(x / 2, highlightY + this.state * this.rowHeight, 1, this.rowHeight);
         painter.drawRect(panelW - x / 2 - 1, highlightY + this.state * this.rowHeight, 1, this.rowHeight);
         painter.drawRect(x / 2 + 1, highlightY + this.state * this.rowHeight - 1, panelW - x - 1, 1);
         painter.drawRect(x / 2 + 1, highlightY + this.state * this.rowHeight + this.rowHeight, panelW - x - 1, 1);
      }

      // The visible scroll rows are turned into item indices so that only items that can be on
      // screen are drawn. Headers are still stepped over so that y stays in step with the rows.
      int first = this.scroller.offset / this.rowHeight;
      int last = panelH / this.rowHeight + 1 + first;
      first = toItemIndex(first);
      last = toItemIndex(last);

      // y moves down one row per item in the loop update, and one more row for each header met
      // before the item, mirroring the row numbering built in onOpen.
      for(int index = 0; index < itemCount; y += this.rowHeight) {
         if (countB > 0 && index == sectionStartA) {
            UiPainter.drawTextShadow(painter, Strings.tier1Title, x, y + this.rowHeight / 2 - 6, 0);
            y += this.rowHeight;
         }

         if (countC > 0 && index == sectionStartB) {
            UiPainter.drawTextShadow(painter, Strings.kind2Name, x, y + this.rowHeight / 2 - 6, 0);
            y += this.rowHeight;
         }

         if (ammoCount > 0 && index == sectionStartC) {
            // The kind 3 header also shows the section count against GameData.savedMode.
            UiPainter.drawTextShadow(painter, Strings.kind3Name + ": " + ammoCount + "/" + GameData.savedMode, x, y + this.rowHeight / 2 - 6, 0);
            y += this.rowHeight;
         }

         if (countE > 0 && index == sectionStartD) {
            UiPainter.drawTextShadow(painter, Strings.tier2Title, x, y + this.rowHeight / 2 - 6, 0);
            y += this.rowHeight;
         }

         if (countF > 0 && index == sectionStartE) {
            UiPainter.drawTextShadow(painter, Strings.kind6Name, x, y + this.rowHeight / 2 - 6, 0);
            y += this.rowHeight;
         }

         if (index >= first && index <= last) {
            Item item;
            String text = (item = (Item)allItems.get(index)).displayName;
            item.draw(painter, x + this.rowHeight / 2, y + this.rowHeight / 2);
            // An item whose count equals defaultCharges gets the maxed suffix after its name.
            if (item.count == Item.defaultCharges) {
               text = item.displayName + " " + Strings.maxedSuffix;
            }

            // Negative counts use the title font. The selected row with an overflowing name is
            // clipped to the ticker width and shifted left by textOffset, and applyClip then
            // restores the list clip for the following rows.
            if (item.count < 0) {
               Fonts.titleFont.drawString(painter, text, x + this.rowHeight + pad, y + pad / 2 + 1, 0);
            } else if (this.state == index && GameState.currentScreen.isStatusSet() && this.nameTicker.overflow) {
               painter.setClip(x + this.rowHeight + pad, y, this.nameTicker.viewWidth - 1, this.rowHeight);
               Fonts.bodyFont.drawString(painter, text, x + this.rowHeight + pad - this.nameTicker.textOffset, y + pad / 2 + 1, 0);
               this.applyClip(painter);
            } else {
               Fonts.bodyFont.drawString(painter, text, x + this.rowHeight + pad, y + pad / 2 + 1, 0);
            }

            // The second line depends on the item. Tier 1 and tier 2 items get fixed text chosen
            // by kind5. Other items of kinds other than 2 and 3 show either the maxed text or
            // their count with durability, given as formatted text or as a bar out of 100. Kinds 2
            // and 3 show their count and kind name.
            if (item.tier == 1) {
               if (item.kind5 == 1) {
                  text = Strings.tier1Kind1Text;
               } else if (item.kind5 == 3) {
                  text = Strings.tier1Kind3Text;
               } else {
                  text = Strings.tier1OtherText;
               }

               Fonts.detailFont.drawString(painter, text, x + this.rowHeight + pad, y + pad / 2 + GameState.lineHeight + 1, 0);
            } else if (item.tier == 2) {
               if (item.kind5 == 1) {
                  text = Strings.tier2Kind1Text;
               } else if (item.kind5 == 3) {
                  text = Strings.tier2Kind3Text;
               } else {
                  text = Strings.tier2OtherText;
               }

               Fonts.detailFont.drawString(painter, text, x + this.rowHeight + pad, y + pad / 2 + GameState.lineHeight + 1, 0);
            } else if (item.kind5 != 3 && item.kind5 != 2) {
               if (item.count >= Item.defaultCharges) {
                  Fonts.detailFont.drawString(painter, Strings.maxedText, x + this.rowHeight + pad, y + pad / 2 + GameState.lineHeight + 1, 0);
               } else if (GameState.showDurability) {
                  Fonts.detailFont.drawString(painter, Strings.countLabel + ": " + item.count + "+" + GameItem.formatValue(item.durability3, (byte)1), x + this.rowHeight + pad, y + pad / 2 + GameState.lineHeight + 1, 0);
               } else {
                  Fonts.detailFont.drawString(painter, Strings.countLabel + ": " + item.count, x + this.rowHeight + pad, y + pad / 2 + GameState.lineHeight + 1, 0);
                  Formatter.drawStat(painter, (byte)3, item.durability3, 100, x + (this.rowHeight << 1), y + pad / 2 + GameState.lineHeight + 1, 0, pad << 1, panelW / 2, 1, false, 0, false, 0);
               }
            } else {
               String suffix;
               switch(item.kind5) {
               case 1:
                  suffix = Strings.kind1Name;
                  break;
               case 2:
                  suffix = Strings.kind2Name;
                  break;
               case 3:
                  suffix = Strings.kind3Name;
                  break;
               case 4:
                  suffix = Strings.kind4Name;
                  break;
               case 6:
                  suffix = Strings.kind6Name;
                  break;
               default:
                  suffix = "";
                  break;
               }

               Fonts.detailFont.drawString(painter, "" + Strings.countLabel + ": " + item.count + " " + suffix, x + this.rowHeight + pad, y + pad / 2 + GameState.lineHeight + 1, 0);
            }

            // The cooldown overlay height is ticks / 5 plus one while that is below 20, and 22
            // from 20 on. So 37 ticks give 8 pixels and 100 ticks give 22. The region is cut from
            // the bottom of the 22-pixel frame image.
            if (item.cooldownTicks > 0) {
               int barHeight;
               if ((barHeight = item.cooldownTicks / 5) < 20) {
                  ++barHeight;
               } else if (barHeight == 20) {
                  barHeight += 2;
               } else {
                  barHeight = 22;
               }

               painter.drawRegion(UiPainter.frameBgC, 0, 22 - barHeight, 22, barHeight, 0, x + this.rowHeight / 2, y + this.rowHeight / 2 + 11, 33);
            }
         }

         ++index;
      }

      Painter.onShow();
      Painter.onHide();
      GameState.paint(painter);
      if (GameState.currentScreen.isStatusSet()) {
         if (this.scroller.range > 0) {
            this.titleBar.paint(painter);
         }

         if (this.visible && this.selectedItem != null) {
            // Kinds 1 and 4 are passed to the detail popup as primary.
            boolean primaryKind = false;
            if (this.selectedItem.kind5 == 1 || this.selectedItem.kind5 == 4) {
               primaryKind = true;
            }

            drawItemDetails(painter, this.selectedItem, (ObjectList)null, posX, posY, primaryKind, (Actor)null, 0);
         }

         // The menuItems buttons are drawn at their own positions, and only while a menu is open.
         if (this.menuItems != null && GameState.isMenuOpen()) {
            MenuItem menuItem;
            for(int i = 0; i < this.menuItems.size(); ++i) {
               (menuItem = (MenuItem)this.menuItems.get(i)).drawItem(painter, menuItem.posX, menuItem.posY);
            }
         }

         super.paint(painter);
      }
   }

   /**
    * Clips to the panel interior, leaving 2 pixels at the sides and the bottom padding. It then
    * moves the origin to the panel's top-left corner, shifted up by the scroll offset, so list
    * code draws in content coordinates.
    */
   private void applyClip(Painter painter) {
      GameState.paint(painter);
      painter.setClip(panelX + 2, panelY + 1, panelW - 4, panelH - 1 - pad - 1);
      painter.translate(panelX, panelY);
      painter.translate(0, -this.scroller.offset);
   }

   /**
    * Advances the scroller and syncs the scrollbar. Any scroll movement or drag hides the detail
    * popup, while a still list with a selection runs tickBlink. nameTicker.reset runs on every
    * call.
    */
   public final void reset() {
      int oldOffset = this.scroller.offset;
      this.scroller.update();
      this.titleBar.setScroll(this.scroller.offset, this.scroller.range);
      if (this.scroller.offset != oldOffset || this.scroller.dragging) {
         this.visible = false;
      } else if (this.selectedItem != null) {
         this.tickBlink();
      }

      this.nameTicker.reset();
   }

   /**
    * Keys 1 and 3 move the selection up and down, and each is cleared so that one press moves one
    * row. Keys 0 and 2 set the current screen's status to 0.
    */
   public final void handleKeys() {
      boolean moved = false;
      if (GameState.isKeyDown(1)) {
         --this.state;
         GameState.clearKey(1);
         moved = true;
      } else if (GameState.isKeyDown(3)) {
         ++this.state;
         GameState.clearKey(3);
         moved = true;
      }

      if (GameState.isKeyDown(0) || GameState.isKeyDown(2)) {
         GameState.currentScreen.setStatus((byte)0);
         GameState.clearKey(0);
         GameState.clearKey(2);
      }

      if (moved) {
         // The index is clamped against itemCount - 1, and a negative result clears the selection.
         this.state = UiPainter.clamp(this.state, itemCount - 1, false);
         if (this.state >= 0) {
            if (GameState.isTouch()) {
               // On touch devices the list scrolls so that the bottom edge of the selected row,
               // counting the title and each earlier header, sits at mid-panel. With rowHeight 32,
               // panelH 200, state 4 and one header above, the offset is (4 + 2) * 32 - 100 + 32 =
               // 124.
               int scrollTo = (this.state + 2) * this.rowHeight - panelH / 2;
               if (countB > 0 && this.state >= sectionStartA) {
                  scrollTo += this.rowHeight;
               }

               if (countC > 0 && this.state >= sectionStartB) {
                  scrollTo += this.rowHeight;
               }

               if (ammoCount > 0 && this.state >= sectionStartC) {
                  scrollTo += this.rowHeight;
               }

               if (countE > 0 && this.state >= sectionStartD) {
                  scrollTo += this.rowHeight;
               }

               if (countF > 0 && this.state >= sectionStartE) {
                  scrollTo += this.rowHeight;
               }

               this.scroller.setOffset(scrollTo);
            }

            this.selectItem();
            this.visible = false;
         } else {
            this.selectedItem = null;
         }
      }

      super.handleKeys();
      this.handleBottomKeys();
   }

   /**
    * A press inside the panel is turned into a content row from the pointer y and the scroll
    * offset. The title row and header rows are ignored; any other row maps through toItemIndex,
    * and a new in-range index is selected. The press is consumed either way.
    */
   public final void handleTouch() {
      this.scroller.handleTouch();
      if (GameState.pointerPressed && itemCount > 0 && GameState.isPointerIn(panelX, panelY, panelW, panelH)) {
         int row;
         // The header checks come before toItemIndex, because a header row would otherwise map to
         // the first item below it. An absent header is stored as 0, which the row-0 test already
         // excludes.
         if ((row = (GameState.pointerY - panelY + this.scroller.offset) / this.rowHeight) != 0 && row != headerRowA && row != headerRowB && row != headerRowC && row != headerRowD && row != headerRowE && (row = toItemIndex(row)) != this.state && row >= 0 && row < itemCount) {
            this.state = row;
            this.selectItem();
         }

         GameState.pointerPressed = false;
      }

      if (this.menuItems != null) {
         for(int i = 0; i < this.menuItems.size(); ++i) {
            ((MenuItem)this.menuItems.get(i)).handleTouch();
         }
      }

      super.handleTouch();
   }

   // Maps a list row to an item index by skipping the title row and the section header rows above it.
   private static int toItemIndex(int row) {
      int index = row - 1;
      // Zero marks an absent header, since a real header row is always at least 1. With headerRowA
      // 4 and headerRowC 7, row 8 gives 8 - 1 - 2 = 5, which is the first item after the second
      // header.
      if (headerRowA > 0 && row > headerRowA) {
         --index;
      }

      if (headerRowB > 0 && row > headerRowB) {
         --index;
      }

      if (headerRowC > 0 && row > headerRowC) {
         --index;
      }

      if (headerRowD > 0 && row > headerRowD) {
         --index;
      }

      if (headerRowE > 0 && row > headerRowE) {
         --index;
      }

      return index;
   }

   /**
    * Resolves state into selectedItem. An out-of-range state does nothing, and a count of -1
    * clears the selection. Picking the same item again leaves its buttons as they are and does not
    * call setText again.
    */
   private void selectItem() {
      if (this.state >= 0 && this.state < itemCount) {
         Item item;
         if ((item = (Item)allItems.get(this.state)).count == -1) {
            this.selectedItem = null;
         } else {
            if (this.selectedItem == null || this.selectedItem != item) {
               this.selectedItem = item;
               if (this.selectedItem != null) {
                  this.setMenuItems(this.selectedItem.updatePanelSize());
               }

               this.nameTicker.setText(item.displayName, Fonts.labelFont);
            }

         }
      }
   }

   /**
    * Fills in the selected item's description and places the popup at the panel x plus
    * panelWidth9. Its height is worked out from state, the scroll offset and two paddings.
    */
   public final void onBlinkEnd() {
      if (this.selectedItem.count != -1) {
         if (this.selectedItem != null) {
            this.selectedItem.describe(this.selectedItem.descIndex);
         }

         this.placeAt(this.selectedItem, panelX + GamePanel.panelWidth9, panelY + (this.state + 1) * this.rowHeight - this.scroller.offset + 1 + (pad << 1));
      }

   }

   /**
    * Both modes start with no left or right button and an empty menuItems list. Wide mode adopts
    * the given list as menuItems, places each entry through placeArrow and makes the first two
    * bottomButton and bottomRightButton. Otherwise the first item becomes rightButton and the
    * second leftButton. A null list only clears.
    */
   private void setMenuItems(ObjectList items) {
      this.leftButton = null;
      this.rightButton = null;
      this.menuItems.clear();
      if (items != null) {
         int i;
         MenuItem button;
         if (GameState.wideMode) {
            this.menuItems = items;

            for(i = 0; i < this.menuItems.size(); ++i) {
               button = UiPainter.placeArrow((MenuItem)this.menuItems.get(i), i);
               if (i == 0) {
                  this.bottomButton = button;
               }

               if (i == 1) {
                  this.bottomRightButton = button;
               }
            }
         } else {
            for(i = 0; i < items.size(); ++i) {
               button = (MenuItem)items.get(i);
               if (i == 0) {
                  this.rightButton = button;
               }

               if (i == 1) {
                  this.leftButton = button;
               }
            }
         }
      }

   }

   /**
    * Resets the static section data and creates a fresh allItems list. The static initializer runs
    * it, and it must run again after clears before onOpen, because onOpen calls clear on allItems.
    */
   public static void cinitclone() {
      itemCount = 0;
      countA = 0;
      countB = 0;
      countC = 0;
      countE = 0;
      countF = 0;
      sectionStartA = 0;
      sectionStartB = 0;
      sectionStartC = 0;
      sectionStartD = 0;
      sectionStartE = 0;
      headerRowB = 0;
      headerRowC = 0;
      headerRowD = 0;
      headerRowE = 0;
      ammoCount = 0;
      allItems = new ObjectList();
   }

   /**
    * Drops the static list and the close button and sets every counter and header position to
    * zero, leaving allItems null.
    */
   public static void clears() {
      closeButton = null;
      itemCount = 0;
      headerRowA = 0;
      headerRowB = 0;
      headerRowC = 0;
      headerRowD = 0;
      headerRowE = 0;
      sectionStartA = 0;
      sectionStartB = 0;
      sectionStartC = 0;
      sectionStartD = 0;
      sectionStartE = 0;
      countA = 0;
      countB = 0;
      countC = 0;
      ammoCount = 0;
      countE = 0;
      countF = 0;
      allItems = null;
   }
}
