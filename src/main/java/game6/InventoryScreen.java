/*
 * Lists the items of PlayerHero.unlockedList that have a stock other than -1, in one scrollable
 * list of up to six titled groups, and turns key, touch and widget actions into level changes and
 * slot assignments for the selected item. open sorts the items into groups. It fills the static
 * allUnits list and the header-row and group-start tables. drawHud, triggerSoftKeys, handleTouch
 * and rowToIndex read those tables to convert between item indices and display rows. Row 0 is
 * always a header, and each later group that has items adds one more header row. The inherited
 * status holds the selected item index, and updateSelection turns it into selectedItem and its
 * action widgets.
 */
package game6;

/**
 * Uses the inherited marginLeft as the height of every list row and status as the selected index
 * into allUnits; the row and group tables below are static, so every instance shares them.
 */
public final class InventoryScreen extends BattleInfoPanel {
   /**
    * Item that the actions and tooltip act on; null when nothing is selected or the selected entry
    * has stock -1.
    */
   private Item selectedItem;
   /**
    * Action widgets of the selected item; in compact mode this becomes the item's own list,
    * otherwise it stays empty and the first two widgets go to centerWidget and leftWidget.
    */
   private ObjectList buttons = new ObjectList();
   /**
    * Static, so it holds the widget of the most recently constructed instance; clears sets it to
    * null.
    */
   public static Widget closeButton;
   /**
    * Amount dialog opened by action 0; action 1 reads its text field.
    */
   private MessageDialog dialog;
   /**
    * Vertical scroll state, replaced on every open with one sized to the current rows.
    */
   private ScrollBar2 scrollView;
   /**
    * Holds the selected item's name; when the name overflows, drawHud draws it shifted left by
    * scrollX inside a clip of boxWidth.
    */
   private ImageLoader infoBox = new ImageLoader(0);
   /**
    * Scroll indicator beside the list; onEnter feeds it the scroll offset and length.
    */
   private ScrollBar headerBar = new ScrollBar();
   /**
    * Number of items in allUnits, header rows not counted.
    */
   private static int rowCount;
   /**
    * Display rows of the headers of groups 2 to 6; 0 means the group is empty, which is safe
    * because row 0 is already the first group's header.
    */
   private static int headerRow1;
   private static int headerRow2;
   private static int headerRow3;
   private static int headerRow4;
   private static int headerRow5;
   /**
    * Indices into allUnits where groups 2 to 6 begin; drawHud draws a group's header just before
    * the item at that index, and they only count when the matching groupSize is positive.
    */
   private static int groupStart1;
   private static int groupStart2;
   private static int groupStart3;
   private static int groupStart4;
   private static int groupStart5;
   /**
    * Item counts of the six groups in display order; group 4 holds the type 3 items.
    */
   private static int groupSize1;
   private static int groupSize2;
   private static int groupSize3;
   public static int groupSize4;
   private static int groupSize5;
   private static int groupSize6;
   /**
    * Flat list of the grouped items shared by all instances; cinitclone creates it and clears sets
    * it to null.
    */
   private static ObjectList allUnits;

   /**
    * The back widget is built with this panel as owner but not stored. Rows are 32 pixels high, or
    * 36 on large screens. The info box loses one row height, two cooldownTicks and 3 pixels:
    * contentWidth 240, cooldownTicks 4 and rows of 32 give 240 - (32 + 8 + 3) = 197.
    */
   public InventoryScreen(String playerName) {
      this.playerName = playerName;
      new Widget(Strings.back, 0, this);
      closeButton = new Widget(Strings.title, 3, this);
      this.scrollView = new ScrollBar2();
      this.kind = 3;
      this.marginLeft = 32;
      if (largeScreen) {
         this.marginLeft = 36;
      }

      this.infoBox = new ImageLoader(contentWidth - (this.marginLeft + (cooldownTicks << 1) + 3));
   }

   /**
    * Rebuilds the grouped list from scratch, so it reflects the unlocked items only as of this
    * call; the selection is cleared first and picked again at the end.
    */
   public final void open() {
      this.selectedItem = null;
      headerRow1 = 0;
      headerRow2 = 0;
      headerRow3 = 0;
      headerRow4 = 0;
      headerRow5 = 0;
      groupStart1 = 0;
      groupStart2 = 0;
      groupStart3 = 0;
      groupStart4 = 0;
      groupStart5 = 0;
      groupSize1 = 0;
      groupSize2 = 0;
      groupSize3 = 0;
      groupSize4 = 0;
      groupSize5 = 0;
      groupSize6 = 0;
      ObjectList group1Items = new ObjectList();
      ObjectList group2Items = new ObjectList();
      ObjectList group3Items = new ObjectList();
      ObjectList group4Items = new ObjectList();
      ObjectList group5Items = new ObjectList();
      ObjectList group6Items = new ObjectList();
      allUnits.clear();

      int position;
      // Entries with stock -1 are skipped. The checks run in order, so extra 1 or 2 wins over
      // type, and a type 6 item with extra 1 lands in group 2. An item that matches no branch,
      // such as extra 0 with type 5, is left out of the list.
      for(position = 0; position < PlayerHero.unlockedList.size(); ++position) {
         Item item;
         if ((item = (Item)PlayerHero.unlockedList.get(position)).stock != -1) {
            if (item.extra == 0 && (item.type == 1 || item.type == 4)) {
               group1Items.add(item);
               ++groupSize1;
            } else if (item.extra == 1) {
               group2Items.add(item);
               ++groupSize2;
            } else if (item.extra == 2) {
               group5Items.add(item);
               ++groupSize5;
            } else if (item.type == 6) {
               group6Items.add(item);
               ++groupSize6;
            } else if (item.type == 2) {
               group3Items.add(item);
               ++groupSize3;
            } else if (item.type == 3) {
               group4Items.add(item);
               ++groupSize4;
            }
         }
      }

      // position counts display rows (headers included), itemPos counts items only
      position = 0;
      int itemPos = 0;
      int headerCount = 0;
      int index;
      // Groups are appended in the order 1, 2, 3 (type 2), 4 (type 3), 5 (extra 2), 6 (type 6);
      // group5Items holds the extra 2 items and comes fifth.
      if (groupSize1 > 0) {
         for(index = 0; index < groupSize1; ++index) {
            Item item = (Item)group1Items.get(index);
            allUnits.add(item);
         }

         itemPos = groupSize1;
         position = groupSize1 + 1;
         ++headerCount;
      } else {
         // The header at row 0 is drawn even when group 1 is empty, so it still takes a row.
         position = 1;
         ++headerCount;
      }

      // Each later group that has items records its first item index and its header row, then
      // moves position past its header and its items. With 3 items in group 1 and 2 in group 2,
      // groupStart1 is 3, headerRow1 is 4 and position becomes 7. The rows are then: header 0,
      // items 1-3, header 4, items 5-6.
      if (groupSize2 > 0) {
         for(index = 0; index < groupSize2; ++index) {
            Item item = (Item)group2Items.get(index);
            allUnits.add(item);
         }

         groupStart1 = itemPos;
         itemPos += groupSize2;
         headerRow1 = position;
         position += groupSize2 + 1;
         ++headerCount;
      }

      if (groupSize3 > 0) {
         for(index = 0; index < groupSize3; ++index) {
            Item item = (Item)group3Items.get(index);
            allUnits.add(item);
         }

         groupStart2 = itemPos;
         itemPos += groupSize3;
         headerRow2 = position;
         position += groupSize3 + 1;
         ++headerCount;
      }

      if (groupSize4 > 0) {
         for(index = 0; index < groupSize4; ++index) {
            Item item = (Item)group4Items.get(index);
            allUnits.add(item);
         }

         groupStart3 = itemPos;
         itemPos += groupSize4;
         headerRow3 = position;
         position += groupSize4 + 1;
         ++headerCount;
      }

      if (groupSize5 > 0) {
         for(index = 0; index < groupSize5; ++index) {
            Item item = (Item)group5Items.get(index);
            allUnits.add(item);
         }

         groupStart4 = itemPos;
         itemPos += groupSize5;
         headerRow4 = position;
         position += groupSize5 + 1;
         ++headerCount;
      }

      // Nothing follows the last group, so itemPos and position are not advanced.
      if (groupSize6 > 0) {
         for(index = 0; index < groupSize6; ++index) {
            Item item = (Item)group6Items.get(index);
            allUnits.add(item);
         }

         groupStart5 = itemPos;
         headerRow5 = position;
         ++headerCount;
      }

      rowCount = allUnits.size();
      // Height of all item and header rows minus the visible height, plus three cooldownTicks of
      // padding. For example, 5 items, 2 headers and rows of 32 give 224 - contentHeight + 3 *
      // cooldownTicks.
      int scrollHeight = (rowCount + headerCount) * this.marginLeft - contentHeight + cooldownTicks * 3;
      this.scrollView = new ScrollBar2(contentX, contentY, contentWidth, contentHeight, scrollHeight, true);
      this.headerBar.setBounds(contentX + contentWidth + cooldownTicks, contentY + cooldownTicks / 2, contentHeight - (cooldownTicks << 1), 8809550);
      visible = false;
      // With a menu open the first item is selected at once; otherwise nothing is selected and the
      // action widgets are cleared.
      if (GameState.isMenuOpen()) {
         status = 0;
         this.updateSelection();
      } else {
         status = -1;
         this.setButtons((ObjectList)null);
      }
   }

   /**
    * Handles action codes 0 to 4 with an argument; the Widgets built in this class carry these
    * same code and argument pairs. The loop lets case 0 rewrite action and arg and run again as
    * case 2.
    */
   public final void onPointerDown(int action, int arg) {
      while(true) {
         switch(action) {
         case 0:
            if (this.selectedItem == null) {
               return;
            }

            // A slot already at Item.maxStack stops here, shows a message and rebuilds the buttons
            // from the item.
            if (PlayerHero.slotFlags[this.selectedItem.slot] >= Item.maxStack) {
               GameState.showMessage(Strings.emptyInventory);
               this.buttons = this.selectedItem.updateScrollHeight();
               return;
            }

            // With cooldown above 1 an amount dialog opens, whose yes widget carries action 1 with
            // arg 0; the dialog is kept so case 1 can read its text.
            if (PlayerHero.cooldown > 1) {
               this.dialog = GameState.openDialog(Strings.confirmUse, new Widget(Strings.yes, 1, 0, this), Strings.back);
               GameState.activeDialog = this.dialog;
               return;
            }

            if (PlayerHero.cooldown == 1) {
               // no amount to ask for: go straight to the confirmation
               arg = 0;
               action = 2;
               continue;
            }

            // A cooldown of 0 or less does nothing.
            return;
         case 1:
            if (this.selectedItem != null) {
               if (arg == 0) {
                  try {
                     // Reuses action for the typed amount. A negative or unparsable entry becomes
                     // 1, while 0 passes through. The short cast keeps only the low 16 bits, so
                     // 70000 becomes 4464.
                     action = Integer.parseInt(this.dialog.textField.getText());
                     if (action < 0) {
                        action = 1;
                     }
                  } catch (Exception e) {
                     action = 1;
                  }

                  Network.getInstance().setSlotLevel(this.selectedItem.slot, (short)action);
                  GameState.closeDialog();
                  return;
               }

               // Any nonzero arg sets the slot level to 1 without reading the dialog.
               Network.getInstance().setSlotLevel(this.selectedItem.slot, (short)1);
               GameState.closeDialog();
               return;
            }

            return;
         case 2:
            // The confirm widget carries action 1 with arg 1, which case 1 turns into level 1.
            GameState.openConfirm(Strings.confirmDrop, new Widget(Strings.back, 1, 1, this), true);
            return;
         case 3:
            // Only items with positive stock can be placed. Mode 4 refuses type 1 items and every
            // other mode refuses type 4 items.
            if (this.selectedItem != null && this.selectedItem.stock > 0) {
               if (this.selectedItem != null && (GameState2.mode == 4 && this.selectedItem.type == 1 || GameState2.mode != 4 && this.selectedItem.type == 4)) {
                  GameState.showMessage(Strings.cannotEquip);
                  return;
               }

               ObjectList options = new ObjectList();

               // Slot 2 is never offered and slot 5 only in compact mode, so compact mode lists 5
               // options and other modes 4. Labels are slot + 1 in compact mode, a slot name with
               // letter labels, or 2 * slot + 1 otherwise, so slot 3 reads 7. Each option carries
               // 4 and its slot, the pair case 4 takes.
               for(int slot = 0; slot < 6; ++slot) {
                  if (slot != 2 && (GameState.compactMode || slot != 5)) {
                     Widget option;
                     if (GameState.compactMode) {
                        option = new Widget(Strings.quantity + " " + (slot + 1), 4, slot, this);
                     } else if (Settings.useLetterLabels) {
                        option = new Widget(Strings.quantity + " " + Strings.slotNames[slot], 4, slot, this);
                     } else {
                        option = new Widget(Strings.quantity + " " + ((slot << 1) + 1), 4, slot, this);
                     }

                     options.add(option);
                  }
               }

               GameState.optionMenu.open(options, 2, Strings.title);
               return;
            }

            return;
         case 4:
            if (this.selectedItem != null) {
               ActionSpec spec;
               (spec = new ActionSpec(this.selectedItem.itemId2, (short)-1)).slot = this.selectedItem.slot;
               spec.itemId = this.selectedItem.iconId;
               spec.isWeapon = this.selectedItem.type == 2;
               PlayerHero.setWeaponSlot(arg, spec, (GameItem)null);
               Format.pendingValue = 100;
            }

            return;
         default:
            return;
         }
      }
   }

   /**
    * Draws the list in scrolled content coordinates: a fixed header at row 0, each group header
    * just before its first item, and item rows one row height apart. The scroll indicator,
    * tooltip, buttons and the superclass HUD are drawn only while GameScreen.isSelectedActive().
    */
   public final void drawHud(Graphics2 g) {
      GameState.drawState(g);
      Draw.drawTab(g, contentX, contentY, contentWidth, contentHeight - cooldownTicks, (byte)0, 4);
      Graphics2.hookC();
      Graphics2.hookD();
      this.applyClip(g);
      int textX = cooldownTicks;
      int headerY = 0;
      Draw.drawText(g, Strings.header, textX, headerY + this.marginLeft / 2 - 2, 0);
      // Item rows start one row below the first header.
      int rowY = headerY + this.marginLeft;
      if (status >= 0 && status < rowCount) {
         if (GameScreen.isSelectedActive()) {
            // The frame's top is the item's display row: one row for the first header plus one per
            // group header before status. With groupStart1 3, status 4 and rows of 32, that is 64
            // + 4 * 32 = 192, display row 6. The frame itself is four 1-pixel lines.
            int highlightY = this.marginLeft;
            if (groupSize2 > 0 && status >= groupStart1) {
               highlightY += this.marginLeft;
            }

            if (groupSize3 > 0 && status >= groupStart2) {
               highlightY += this.marginLeft;
            }

            if (groupSize4 > 0 && status >= groupStart3) {
               highlightY += this.marginLeft;
            }

            if (groupSize5 > 0 && status >= groupStart4) {
               highlightY += this.marginLeft;
            }

            if (groupSize6 > 0 && status >= groupStart5) {
               highlightY += this.marginLeft;
            }

            g.setColor(-330796);
            g.fillRect(cooldownTicks / 2, highlightY + status * this.marginLeft, 1, this.marginLeft);
            g.fillRect(contentWidth - cooldownTicks / 2 - 1, highlightY + status * this.marginLeft, 1, this.marginLeft);
            g.fillRect(cooldownTicks / 2 + 1, highlightY + status * this.marginLeft - 1, contentWidth - cooldownTicks - 1, 1);
            g.fillRect(cooldownTicks / 2 + 1, highlightY + status * this.marginLeft + this.marginLeft, contentWidth - cooldownTicks - 1, 1);
         }
      }

      // Visible display rows come from the scroll offset, plus one extra row, and are mapped to
      // item indices. Items outside that range are not drawn, but rowY still advances for every
      // item and header, so later rows keep their positions.
      int firstVisible = this.scrollView.scrollOffset / this.marginLeft;
      int lastVisible = contentHeight / this.marginLeft + 1 + firstVisible;
      firstVisible = rowToIndex(firstVisible);
      lastVisible = rowToIndex(lastVisible);

      int row;
      for(row = 0; row < rowCount; ++row) {
         if (groupSize2 > 0 && row == groupStart1) {
            Draw.drawText(g, Strings.groupTitle1, textX, rowY + this.marginLeft / 2 - 6, 0);
            rowY += this.marginLeft;
         }

         if (groupSize3 > 0 && row == groupStart2) {
            Draw.drawText(g, Strings.groupTitle2, textX, rowY + this.marginLeft / 2 - 6, 0);
            rowY += this.marginLeft;
         }

         // The type 3 group title also shows its count against PlayerHero.rank, such as 3/5.
         if (groupSize4 > 0 && row == groupStart3) {
            Draw.drawText(g, Strings.groupTitle3 + ": " + groupSize4 + "/" + PlayerHero.rank, textX, rowY + this.marginLeft / 2 - 6, 0);
            rowY += this.marginLeft;
         }

         if (groupSize5 > 0 && row == groupStart4) {
            Draw.drawText(g, Strings.groupTitle4, textX, rowY + this.marginLeft / 2 - 6, 0);
            rowY += this.marginLeft;
         }

         if (groupSize6 > 0 && row == groupStart5) {
            Draw.drawText(g, Strings.groupTitle5, textX, rowY + this.marginLeft / 2 - 6, 0);
            rowY += this.marginLeft;
         }

         if (row >= firstVisible && row <= lastVisible) {
            Item item;
            String label = (item = (Item)allUnits.get(row)).displayName;
            item.draw(g, textX + this.marginLeft / 2, rowY + this.marginLeft / 2);
            // The max tag is added only when stock equals Item.maxStack exactly.
            if (item.stock == Item.maxStack) {
               label = item.displayName + " " + Strings.maxTag;
            }

            if (item.stock < 0) {
               Fonts.normalFont.drawText(g, label, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + 1, 0);
            } else if (status == row) {
               // For the selected row with an overflowing name, the text is clipped to the info
               // box and shifted left by scrollX; applyClip then restores the list clip and
               // offset.
               if (GameScreen.isSelectedActive() && this.infoBox.hasOverflow) {
                  g.setClip(textX + this.marginLeft + cooldownTicks, rowY, this.infoBox.boxWidth - 1, this.marginLeft);
                  Fonts.boldFont.drawText(g, label, textX + this.marginLeft + cooldownTicks - this.infoBox.scrollX, rowY + cooldownTicks / 2 + 1, 0);
                  this.applyClip(g);
               } else {
                  Fonts.boldFont.drawText(g, label, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + 1, 0);
               }
            } else {
               Fonts.boldFont.drawText(g, label, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + 1, 0);
            }

            // Items with extra 1 or 2 get a second line with a tag chosen by type: 1, 3 or any
            // other type.
            if (item.extra == 1) {
               if (item.type == 1) {
                  label = Strings.typeTagA;
               } else if (item.type == 3) {
                  label = Strings.typeTagB;
               } else {
                  label = Strings.typeTagC;
               }

               Fonts.hintFont.drawText(g, label, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0);
            } else if (item.extra == 2) {
               if (item.type == 1) {
                  label = Strings.typeTagD;
               } else if (item.type == 3) {
                  label = Strings.typeTagE;
               } else {
                  label = Strings.typeTagF;
               }

               Fonts.hintFont.drawText(g, label, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0);
            } else if (item.type != 3 && item.type != 2) {
               if (item.stock >= Item.maxStack) {
                  Fonts.hintFont.drawText(g, Strings.max, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0);
               } else if (GameState.showPower) {
                  Fonts.hintFont.drawText(g, Strings.level + ": " + item.stock + "+" + GameItem.formatValue(item.cost, (byte)1), textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0);
               } else {
                  Fonts.hintFont.drawText(g, Strings.level + ": " + item.stock, textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0);
                  Format.drawNumber(g, (byte)3, item.cost, 100, textX + (this.marginLeft << 1), rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0, cooldownTicks << 1, contentWidth / 2, 1, false, 0, false, 0);
               }
            } else {
               // Types 2 and 3 without an extra tag show their level followed by a title chosen by
               // type.
               Fonts hintFont = Fonts.hintFont;
               StringBuffer text = (new StringBuffer(String.valueOf(Strings.level))).append(": ").append(item.stock).append(" ");
               String typeName;
               switch(item.type) {
               case 1:
                  typeName = Strings.header;
                  break;
               case 2:
                  typeName = Strings.groupTitle2;
                  break;
               case 3:
                  typeName = Strings.groupTitle3;
                  break;
               case 4:
                  typeName = Strings.typeTagG;
                  break;
               case 5:
               default:
                  typeName = "";
                  break;
               case 6:
                  typeName = Strings.groupTitle5;
               }

               hintFont.drawText(g, text.append(typeName).toString(), textX + this.marginLeft + cooldownTicks, rowY + cooldownTicks / 2 + GameState.lineHeight + 1, 0);
            }

            // Progress is drawn as a bar up to 22 pixels tall, cut from the bottom of
            // Draw.frameImageR. fill is progress / 5 plus 1 below 20, and 22 from 20 up. Progress
            // 4 gives 1, 50 gives 11, and 100 gives 22.
            if (item.progress > 0) {
               int fill = item.progress / 5;
               if (fill < 20) {
                  ++fill;
               } else if (fill == 20) {
                  fill += 2;
               } else {
                  fill = 22;
               }

               g.drawRegion(Draw.frameImageR, 0, 22 - fill, 22, fill, 0, textX + this.marginLeft / 2, rowY + this.marginLeft / 2 + 11, 33);
            }
         }

         // Each item advances rowY by one row height, whether drawn or not.
         rowY += this.marginLeft;
      }

      Graphics2.hookE();
      Graphics2.hookF();
      GameState.drawState(g);
      if (GameScreen.isSelectedActive()) {
         // The indicator is painted only when scrollLength is positive.
         if (this.scrollView.scrollLength > 0) {
            this.headerBar.paint(g);
         }

         if (this.visible && this.selectedItem != null) {
            boolean isPrimary = false;
            // Types 1 and 4, the types group 1 takes, pass isPrimary true to the tooltip.
            if (this.selectedItem.type == 1 || this.selectedItem.type == 4) {
               isPrimary = true;
            }

            drawTooltip(g, this.selectedItem, (ObjectList)null, this.posX, this.posY, isPrimary, (ItemInfo)null, 0);
         }

         // The action widgets are drawn only while GameState.isPaused() is true.
         if (this.buttons != null && GameState.isPaused()) {
            for(row = 0; row < this.buttons.size(); ++row) {
               Widget button;
               (button = (Widget)this.buttons.get(row)).render(g, button.posX, button.posY);
            }
         }

         super.drawHud(g);
      }
   }

   /**
    * Clips to the content box, 2 pixels in at each side, 1 at the top and cooldownTicks + 1 at the
    * bottom. It then moves the origin to the content corner and up by the scroll offset, so rows
    * are drawn at their list positions.
    */
   private void applyClip(Graphics2 g) {
      GameState.drawState(g);
      g.setClip(contentX + 2, contentY + 1, contentWidth - 4, contentHeight - 1 - cooldownTicks - 1);
      g.translate(contentX, contentY);
      g.translate(0, -this.scrollView.scrollOffset);
   }

   /**
    * Advances the scroll view and copies its offset and length to headerBar. The tooltip is ticked
    * only while the list is still and not dragged; any movement hides it.
    */
   public final void onEnter() {
      int previousOffset = this.scrollView.scrollOffset;
      this.scrollView.tick();
      this.headerBar.setScroll(this.scrollView.scrollOffset, this.scrollView.scrollLength);
      if (this.scrollView.scrollOffset == previousOffset && !this.scrollView.dragging) {
         if (this.selectedItem != null) {
            this.tickVisibility();
         }
      } else {
         this.visible = false;
      }

      // infoBox is updated on every call, whether or not the list moved.
      this.infoBox.update();
   }

   /**
    * Key 1 moves the selection up and key 3 down, one step per call, with key 1 checked first;
    * each key is cleared once used. Keys 0 and 2 set the selected state to 0.
    */
   public final void triggerSoftKeys() {
      boolean moved = false;
      if (GameState.isKeyPressed(1)) {
         --status;
         GameState.clearKey(1);
         moved = true;
      } else if (GameState.isKeyPressed(3)) {
         ++status;
         GameState.clearKey(3);
         moved = true;
      }

      if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
         GameScreen.setSelectedState((byte)0);
         GameState.clearKey(0);
         GameState.clearKey(2);
      }

      if (moved) {
         // Draw.clampIndex bounds the index by rowCount - 1; a negative result drops the
         // selection.
         status = Draw.clampIndex(status, rowCount - 1, false);
         if (status >= 0) {
            int scrollTarget;
            if (GameState.isMenuOpen()) {
               // With a menu open, the view scrolls so the bottom edge of the item's display row
               // sits at mid-height: (status + 2) rows plus one per group header before it, minus
               // half the view. For status 0, rows of 32 and contentHeight 160, that is 64 - 80 =
               // -16.
               scrollTarget = (status + 2) * this.marginLeft - contentHeight / 2;
               if (groupSize2 > 0 && status >= groupStart1) {
                  scrollTarget += this.marginLeft;
               }

               if (groupSize3 > 0 && status >= groupStart2) {
                  scrollTarget += this.marginLeft;
               }

               if (groupSize4 > 0 && status >= groupStart3) {
                  scrollTarget += this.marginLeft;
               }

               if (groupSize5 > 0 && status >= groupStart4) {
                  scrollTarget += this.marginLeft;
               }

               if (groupSize6 > 0 && status >= groupStart5) {
                  scrollTarget += this.marginLeft;
               }

               this.scrollView.scrollTo(scrollTarget);
            }

            this.updateSelection();
            this.visible = false;
         } else {
            this.selectedItem = null;
         }
      }

      // The superclass keys and handleKeyPress run after the selection has been updated.
      super.triggerSoftKeys();
      this.handleKeyPress();
   }

   public final void handleTouch() {
      this.scrollView.update();
      if (GameState.touchPending && rowCount > 0 && GameState.containsTouch(contentX, contentY, contentWidth, contentHeight)) {
         int row;
         // Maps the touch to a display row in list coordinates. Row 0 and header rows are ignored;
         // other rows map through rowToIndex and are selected only if the index is new and in
         // range. With headerRow1 4, a touch on row 6 selects index 4. A touch inside the box is
         // consumed even when it hits a header.
         if ((row = (GameState.touchY - contentY + this.scrollView.scrollOffset) / this.marginLeft) != 0 && row != headerRow1 && row != headerRow2 && row != headerRow3 && row != headerRow4 && row != headerRow5 && (row = rowToIndex(row)) != status && row >= 0 && row < rowCount) {
            status = row;
            this.updateSelection();
         }

         GameState.touchPending = false;
      }

      // The action widgets get input on every call, after the list.
      if (this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            ((Widget)this.buttons.get(i)).handleInput();
         }
      }

      super.handleTouch();
   }

   // converts a display row (with group headers) to an index into allUnits
   private static int rowToIndex(int row) {
      // Subtracts one for the header at row 0 and one for each later header above row; empty
      // groups keep headerRow 0 and are skipped. With headerRow1 4, row 6 gives 6 - 1 - 1 = 4. Row
      // 0 gives -1, and rows past the last item give indices of rowCount or more, so callers must
      // check the range.
      int index = row - 1;
      if (headerRow1 > 0 && row > headerRow1) {
         --index;
      }

      if (headerRow2 > 0 && row > headerRow2) {
         --index;
      }

      if (headerRow3 > 0 && row > headerRow3) {
         --index;
      }

      if (headerRow4 > 0 && row > headerRow4) {
         --index;
      }

      if (headerRow5 > 0 && row > headerRow5) {
         --index;
      }

      return index;
   }

   /**
    * Acts only when status lies inside allUnits; otherwise selectedItem stays as it was. An entry
    * with stock -1 clears the selection. Buttons and the name box are rebuilt only when the item
    * changes, so selecting the same row again keeps them.
    */
   private void updateSelection() {
      if (status >= 0 && status < rowCount) {
         Item item;
         if ((item = (Item)allUnits.get(status)).stock == -1) {
            this.selectedItem = null;
            return;
         }

         if (this.selectedItem == null || this.selectedItem != item) {
            this.selectedItem = item;
            if (this.selectedItem != null) {
               this.setButtons(this.selectedItem.updateScrollHeight());
            }

            this.infoBox.setText(item.displayName, Fonts.titleFont);
         }
      }

   }

   /**
    * Rebuilds the selected item's description at its descLevel and shows the tooltip panelWidth12
    * right of the content box. Its y is (status + 1) rows down, less the scroll offset, plus 1 and
    * two cooldownTicks.
    */
   public final void onHidden() {
      if (this.selectedItem != null && this.selectedItem.stock != -1) {
         if (this.selectedItem != null) {
            this.selectedItem.buildDescription(this.selectedItem.descLevel);
         }

         this.showTooltip(this.selectedItem, contentX + BattleInfoPanel.panelWidth12, contentY + (status + 1) * this.marginLeft - this.scrollView.scrollOffset + 1 + (cooldownTicks << 1));
      }
   }

   /**
    * Clears leftWidget and centerWidget and empties the current button list first, so a null list
    * leaves no buttons. Compact mode takes list itself as the buttons and positions each by its
    * index; the first two also become bottomWidget and rightActionWidget. Otherwise only the first
    * two entries are used, as centerWidget and leftWidget.
    */
   private void setButtons(ObjectList list) {
      leftWidget = null;
      centerWidget = null;
      this.buttons.clear();
      if (list != null) {
         int i;
         Widget widget;
         if (GameState.compactMode) {
            this.buttons = list;

            for(i = 0; i < this.buttons.size(); ++i) {
               Widget positioned = Draw.positionWidget((Widget)this.buttons.get(i), i);
               if (i == 0) {
                  bottomWidget = positioned;
               }

               if (i == 1) {
                  rightActionWidget = positioned;
               }
            }
         } else {
            for(i = 0; i < list.size(); ++i) {
               widget = (Widget)list.get(i);
               if (i == 0) {
                  centerWidget = widget;
               }

               if (i == 1) {
                  leftWidget = widget;
               }
            }
         }
      }

   }

   /**
    * Resets the static tables and gives allUnits a new empty list; open calls allUnits.clear(), so
    * this must have run before open.
    */
   public static void cinitclone() {
      rowCount = 0;
      headerRow2 = 0;
      headerRow3 = 0;
      headerRow4 = 0;
      headerRow5 = 0;
      groupStart1 = 0;
      groupStart2 = 0;
      groupStart3 = 0;
      groupStart4 = 0;
      groupStart5 = 0;
      groupSize1 = 0;
      groupSize2 = 0;
      groupSize3 = 0;
      groupSize4 = 0;
      groupSize5 = 0;
      groupSize6 = 0;
      allUnits = new ObjectList();
   }

   /**
    * Sets closeButton and allUnits to null, so open cannot run again until cinitclone recreates
    * allUnits.
    */
   public static void clears() {
      closeButton = null;
      rowCount = 0;
      headerRow1 = 0;
      headerRow2 = 0;
      headerRow3 = 0;
      headerRow4 = 0;
      headerRow5 = 0;
      groupStart1 = 0;
      groupStart2 = 0;
      groupStart3 = 0;
      groupStart4 = 0;
      groupStart5 = 0;
      groupSize1 = 0;
      groupSize2 = 0;
      groupSize3 = 0;
      groupSize4 = 0;
      groupSize5 = 0;
      groupSize6 = 0;
      allUnits = null;
   }

   static {
      // At class load, cinitclone runs right after Static.regClass(10), so allUnits exists before
      // any open.
      Static.regClass(10);
      cinitclone();
   }
}
