/*
 * Runs the action menu of an item grid: buildCommands creates command actors, each carrying an
 * action number, an optional argument and this menu, and onPointerPress dispatches on that number.
 * Most operations take several steps, where one action opens a popup, choice or amount input whose
 * confirm command carries the next action number. Typed amounts are parsed from amountDialog and
 * passed through static fields (selectedAmount, the transfer fields, bulkItems) to the later step
 * or to ActionRunner, which end in Network requests or HeroActor bag operations. buildItems sets
 * selected from focusState, and the selection-based actions read it. Static state is shared by all
 * instances; cinitclone sets its initial values and clears empties it.
 */
package game9;

public final class ItemActionMenu extends ItemGridMenu {
   /**
    * Chooses the command set built by buildCommands and the extra entries added by buildItems:
    * kinds 7, 6, 4 and 5 have their own sets, every other kind gets the full set, and kind 0 also
    * gets a comparison and the tools entry.
    */
   private byte itemKind;
   public MapActor primaryCommand;
   public MapActor infoCommand;
   public MapActor closeCommand;
   public MapActor equipCommand;
   public MapActor unequipCommand;
   public MapActor upgradeCommand;
   public MapActor repairCommand;
   public MapActor dropCommand;
   private MapActor backCommand;
   private MapActor selectCommand;
   public MapActor sortCommand;
   public MapActor lockCommand;
   public MapActor unlockCommand;
   public MapActor mergeCommand;
   private MapActor splitCommand;
   private MapActor extraCommand;
   public MapActor secondaryCommand;
   /**
    * These three are static, so every instance shares them, and each one calls back the instance
    * whose buildCommands last ran the default branch.
    */
   public static MapActor confirmYesCommand;
   public static MapActor confirmNoCommand;
   private static MapActor returnCommand;
   /**
    * priceFactor and maxPrice price category-3 items in action 8; unitPrice is the per-unit price
    * for every other category.
    */
   public static short priceFactor;
   public static short maxPrice;
   public static short unitPrice;
   /** Id of the holder that deposits (actions 27 and 30) go to. */
   public static int targetId;
   public MapActor bulkCommand;
   /** Marks or unmarks the selected item (action 18); bulk selling spares marked items. */
   public MapActor markCommand;
   /**
    * Written by action 37 just before ActionRunner starts, so the thread reads the count, limit
    * and itemId of that transfer.
    */
   public static int transferCount;
   public static int transferLimit;
   public static short transferItemId;
   /**
    * Carries the amount checked in action 8 to action 9, which sends it after the confirmation.
    */
   private static short selectedAmount;
   /**
    * Filled by actions 14 and 15 and sent item by item by action 16; cleared at the start of each
    * new selection.
    */
   private static ObjectList bulkItems;
   public static int bonusValue;

   static {
      // regClass runs first; cinitclone then gives the static fields their starting values.
      Static.regClass(104);
      cinitclone();
   }

   public ItemActionMenu(String title, ObjectList entries, byte kind, int style) {
      // HeroActor.bagCapacity is passed as the grid size, so the grid is sized from the bag
      // capacity when it is built.
      super(title, entries, HeroActor.bagCapacity, style);
      this.itemKind = kind;
      this.scrollOffset = 0;
   }

   /**
    * Only the kind changes; the commands for the new kind exist after buildCommands runs again.
    */
   public final void setKind(byte kind) {
      this.itemKind = kind;
   }

   public final void buildCommands() {
      // Each branch assigns only its own fields, so commands left from an earlier build of another
      // kind stay in place, and fields no branch has set stay null.
      if(this.itemKind == 7) {
         // Kind 7 uses actions 34 and 35, which send on/off toggles for the focused item.
         this.primaryCommand = new MapActor(Strings.labelUse, 34, this);
         this.secondaryCommand = new MapActor(Strings.labelStopUse, 35, this);
         this.actionWidget = new MapActor(Strings.labelOptions, 10, this);
      } else if(this.itemKind == 6) {
         // Kind 6 uses actions 32 and 33, which send slot on/off toggles for the focused item.
         this.primaryCommand = new MapActor(Strings.labelUse, 32, this);
         this.secondaryCommand = new MapActor(Strings.labelStopUse, 33, this);
         this.actionWidget = new MapActor(Strings.labelOptions, 10, this);
      } else if(this.itemKind == 4) {
         this.primaryCommand = new MapActor(Strings.labelUse, 0, this);
         this.actionWidget = new MapActor(Strings.labelOptions, 10, this);
      } else if(this.itemKind == 5) {
         // In kind 5 the store command deposits the item (action 27) and the extra command
         // deposits currency (action 29).
         this.mergeCommand = new MapActor(Strings.labelStore, 27, this);
         this.actionWidget = new MapActor(Strings.labelOptions, 10, this);
         this.extraCommand = new MapActor(Strings.labelDeposit, 29, this);
      } else {
         this.primaryCommand = new MapActor(Strings.labelUse, 0, this);
         this.infoCommand = new MapActor(Strings.labelSlots, 1, this);
         this.closeCommand = new MapActor(Strings.labelUse, 7, this);
         // Both commands run action 26; argument 0 leads to selling and 1 to storing. Menu 25
         // shows unequipCommand and menu 24 shows equipCommand.
         this.unequipCommand = new MapActor(Strings.labelSell, 26, 0, this);
         this.equipCommand = new MapActor(Strings.labelStore, 26, 1, this);
         this.dropCommand = new MapActor(Strings.labelBulk, 17, this);
         this.upgradeCommand = new MapActor(Strings.labelApply, 11, 0, this);
         this.repairCommand = new MapActor(Strings.labelApply, 21, 0, this);
         this.actionWidget = new MapActor(Strings.labelOptions, 10, this);
         this.markCommand = new MapActor(Strings.labelMark, 18, this);
         this.backCommand = new MapActor(Strings.labelAutoMode, 19, this);
         this.selectCommand = new MapActor(Strings.labelCleanup, 28, 0, this);
         this.splitCommand = new MapActor(Strings.labelCompaction, 28, 1, this);
         this.sortCommand = new MapActor(Strings.labelTools, 23, this);
         this.lockCommand = new MapActor(Strings.labelOptions, 24, this);
         this.unlockCommand = new MapActor(Strings.labelOptions, 25, this);
         // Reassigned each time the default branch runs, replacing the instances made by any
         // earlier menu.
         confirmYesCommand = new MapActor(Strings.labelBulkUnmarked, 14, this);
         confirmNoCommand = new MapActor(Strings.labelBulkMarked, 15, this);
         returnCommand = new MapActor(Strings.labelSell, 16, this);
         this.secondaryWidget = new MapActor(Strings.labelBonus, 31, this);
         // Action 36 ignores the argument 10 and opens the transfer amount input.
         this.bulkCommand = new MapActor(Strings.labelTransfer, 36, 10, this);
      }

   }

   public final void onPointerPress(int action, int arg) {
      // Loops only so that action 26 can pass control to action 8 with continue; every other path
      // returns, or breaks to the return after the switch.
      while(true) {
         switch(action) {
         case 0:
            // Only categories 4 and 8 respond; onTick on the selected item does the use.
            if(this.selected != null && (this.selected.type == 4 || this.selected.type == 8)) {
               this.selected.onTick();
               return;
            }
            return;
         case 1: {
            ObjectList options = new ObjectList();

            // Offers slots 3 and 4 only. Touch mode labels them 4 and 5, Config3.useSlotNames uses
            // slotNames[3] and slotNames[4], and otherwise (slot << 1) + 1 gives 7 and 9.
            for(int slot = 3; slot < 5; ++slot) {
               MapActor option;
               if(GameState.touchMode) {
                  option = new MapActor(Strings.labelSlot + " " + (slot + 1), 2, slot, this);
               } else if(Config3.useSlotNames) {
                  option = new MapActor(Strings.labelSlot + " " + Strings.slotNames[slot], 2, slot, this);
               } else {
                  option = new MapActor(Strings.labelSlot + " " + ((slot << 1) + 1), 2, slot, this);
               }

               options.add(option);
            }

            GameState.popupMenu.showMenu(options, 2, Strings.labelSlots);
            return;
         }
         case 2:
            if(this.selected != null && this.selected.type == 4) {
               // arg is the slot index chosen in action 1 and only category 4 can be placed there;
               // tradeIconDelay is set to 100 afterwards.
               HeroActor.setSkillSlot(arg, (Command2)null, this.selected);
               Camera.tradeIconDelay = 100;
               return;
            }
            return;
         case 7:
            if(this.selected == null) {
               return;
            }

            Network.getInstance().requestDetails(this.selected.itemId, this.selected.type);
            return;
         case 8: {
            if(this.selected == null) {
               return;
            }

            // Category 3 always uses amount 1, and so does the case with no amount dialog.
            selectedAmount = 1;
            if(this.selected.type != 3 && this.amountDialog != null) {
               try {
                  // The cast to short wraps values outside -32768..32767 before the checks. A
                  // negative value or text that does not parse becomes 1, while 0 is kept.
                  selectedAmount = (short)Integer.parseInt(this.amountDialog.textField.getText());
                  if(selectedAmount < 0) {
                     selectedAmount = 1;
                  }
               } catch (Exception e) {
                  selectedAmount = 1;
               }

               // Example: typing 50 for a stack of 12 gives selectedAmount 12.
               if(selectedAmount > this.selected.stackSize) {
                  selectedAmount = this.selected.stackSize;
               }
            }

            if(arg == 0) {
               int price;
               if(this.selected.type == 3) {
                  // Example: subType 1, sellValue 25, priceFactor 4 gives 30 + (2 + 2 + 1) * 4 =
                  // 50, then capped at maxPrice.
                  price = 30 + ((this.selected.subType << 1) + this.selected.sellValue / 10 + 1) * priceFactor;
                  if(price > maxPrice) {
                     price = maxPrice;
                  }
               } else {
                  // Example: 3 units at unitPrice 15 give 45.
                  price = selectedAmount * unitPrice;
               }

               String[] values = new String[]{String.valueOf(selectedAmount), this.selected.baseName, String.valueOf(price), Strings.currencyName};
               String message = GameMidlet.format(Strings.confirmSellFormat, values);
               // Argument 0 reaches action 9, which uses it as the request code, so 0 sells and 1
               // (below) stores.
               MapActor confirm = new MapActor(Strings.labelSell, 9, 0, this);
               GameState.showConfirm(message, confirm, true);
               return;
            }

            String[] values = new String[]{"" + selectedAmount, this.selected.baseName};
            String message = GameMidlet.format(Strings.confirmStoreFormat, values);
            MapActor confirm = new MapActor(Strings.labelStore, 9, 1, this);
            GameState.showConfirm(message, confirm, true);
            return;
         }
         case 9:
            if(this.selected == null) {
               return;
            }

            // The amount is the one action 8 left in selectedAmount.
            Network.getInstance().sendItemAction((byte)arg, this.selected.itemId, this.selected.type, selectedAmount);
            GameState.closeDialog();
            return;
         case 10: {
            ObjectList entries;
            // With no focused item buildItems returns null, and no popup is shown.
            if((entries = this.buildItems()) != null) {
               GameState.popupMenu.showMenu(entries, 2, Strings.titleOptions);
               return;
            }
            break;
         }
         case 11:
            if(this.selected == null) {
               return;
            }

            // Sends request 1 with amount 1 for the selected item.
            Network.getInstance().sendItemAction((byte)1, this.selected.itemId, this.selected.type, 1);
            return;
         case 12:
            // The dialog is closed before the amount input may open. A single item is sent at
            // once; a stack needs a typed amount that action 13 checks.
            GameState.closeDialog();
            if(this.selected == null) {
               return;
            }

            if(this.selected.stackSize == 1) {
               Network.getInstance().sendItemAction((byte)1, this.selected.itemId, this.selected.type, 1);
            } else {
               MapActor confirm = new MapActor(Strings.labelApply, 13, 0, this);
               String defaultText = this.selected.displayName;
               this.amountDialog = GameState.showInput(Strings.promptAmount, confirm, defaultText);
            }

            // Also runs on the single-item path, where it gets whatever amountDialog held before.
            GameState.activeDialog = this.amountDialog;
            return;
         case 13: {
            if(this.selected == null) {
               return;
            }

            int amount;
            try {
               // Same parsing rules as action 8: negative or text that does not parse becomes 1,
               // and 0 is kept.
               amount = Integer.parseInt(this.amountDialog.textField.getText());
               if(amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            Item owned;
            // The typed amount is capped at the count found in HeroActor.bagItems. If the item is
            // not found there, nothing is sent and the dialog stays open.
            if((owned = Item.findItem(this.selected.type, this.selected.id, HeroActor.bagItems)) != null) {
               if(amount > owned.stackSize) {
                  amount = owned.stackSize;
               }

               GameState.closeDialog();
               Network.getInstance().sendItemAction((byte)1, this.selected.itemId, this.selected.type, amount);
               return;
            }
            break;
         }
         case 14:
            // Collects matching items into bulkItems. Its confirmation (returnCommand, action
            // 16) then sends them.
            selectSellable(this.items);
            return;
         case 15:
            selectRemovable(this.items);
            return;
         case 16:
            useSelectedItems();
            return;
         case 17: {
            ObjectList choices;
            (choices = new ObjectList()).add(confirmYesCommand);
            choices.add(confirmNoCommand);
            GameState.popupMenu.showMenu(choices, 2, Strings.labelBulk);
            return;
         }
         case 18:
            if(this.selected == null) {
               return;
            }

            // Sends request 1 with flag 0 for the selected itemId.
            Network.getInstance().sendMark((byte)1, this.selected.itemId, (byte)0);
            return;
         case 19: {
            ObjectList modes = new ObjectList();
            // Arguments 1 to 4 reach action 20: 1 cleanup, 2 compaction, 3 both, 4 off.
            MapActor mode = new MapActor(Strings.labelAutoCleanup, 20, 1, this);
            modes.add(mode);
            mode = new MapActor(Strings.labelAutoCompaction, 20, 2, this);
            modes.add(mode);
            mode = new MapActor(Strings.labelAutoBoth, 20, 3, this);
            modes.add(mode);
            mode = new MapActor(Strings.labelAutoOff, 20, 4, this);
            modes.add(mode);
            GameState.showMenu(Strings.titleAutoMode, modes, false);
            return;
         }
         case 20:
            // choice 4 switches the automatic mode off
            if(arg == 4) {
               // Off is stored as mode 0, not 4.
               HeroActor.autoSortMode = 0;
               Controller.refresh();
               GameState.closeDialog();
               return;
            }

            HeroActor.autoSortMode = (byte)arg;
            Controller.refresh();
            // Mode 3 runs both branches, cleanup first and then compaction.
            if(HeroActor.autoSortMode == 1 || HeroActor.autoSortMode == 3) {
               HeroActor.cleanUpBag();
            }

            if(HeroActor.autoSortMode == 2 || HeroActor.autoSortMode == 3) {
               HeroActor.compactBag();
            }

            GameState.closeDialog();
            return;
         case 21: {
            if(this.selected == null) {
               return;
            }

            // A single item is sent at once; for a stack the choice offers All (action 22) or Some
            // (action 12, which then asks for an amount).
            if(this.selected.stackSize == 1) {
               Network.getInstance().sendItemAction((byte)1, this.selected.itemId, this.selected.type, 1);
               return;
            }

            ObjectList choices = new ObjectList();
            MapActor choice = new MapActor(Strings.labelAll, 22, 0, this);
            choices.add(choice);
            choice = new MapActor(Strings.labelSome, 12, 0, this);
            choices.add(choice);
            GameState.showChoice(Strings.textOwnedPrefix + this.selected.displayName, choices, this.selected.baseName);
            return;
         }
         case 22:
            if(this.selected == null) {
               return;
            }

            if(arg == 0) {
               // Only argument 0 sends, using the whole stackSize as the amount; any other
               // argument just closes the dialog.
               Network.getInstance().sendItemAction((byte)1, this.selected.itemId, this.selected.type, this.selected.stackSize);
            }

            GameState.closeDialog();
            return;
         case 23: {
            ObjectList tools;
            (tools = new ObjectList()).add(this.selectCommand);
            tools.add(this.splitCommand);
            tools.add(this.backCommand);
            GameState.popupMenu.showMenu(tools, 2, Strings.titleOptions);
            return;
         }
         case 24: {
            ObjectList entries;
            (entries = new ObjectList()).add(this.equipCommand);
            GameState.popupMenu.showMenu(entries, 2, Strings.titleOptions);
            return;
         }
         case 25: {
            ObjectList entries;
            (entries = new ObjectList()).add(this.unequipCommand);
            GameState.popupMenu.showMenu(entries, 2, Strings.titleOptions);
            return;
         }
         case 26:
            if(this.selected == null) {
               return;
            }
            // category 3 goes straight to the confirmation without an amount prompt
            if(this.selected.type == 3) {
               // Keeps arg, so category 3 reaches the sell or store confirmation with amount 1.
               action = 8;
               continue;
            }

            // The typed amount is read later by action 8 through amountDialog.
            if(arg == 0) {
               MapActor confirm = new MapActor(Strings.labelSell, 8, 0, this);
               String defaultText = this.selected.displayName;
               this.amountDialog = GameState.showInput(Strings.promptAmount, confirm, defaultText);
            } else {
               MapActor confirm = new MapActor(Strings.labelStore, 8, 1, this);
               String defaultText = this.selected.displayName;
               this.amountDialog = GameState.showInput(Strings.promptAmount, confirm, defaultText);
            }

            GameState.activeDialog = this.amountDialog;
            return;
         case 27: {
            if(this.selected == null) {
               return;
            }

            if(this.selected.type == 3) {
               // Category 3 is deposited to targetId one at a time without a prompt.
               Network.getInstance().sendDeposit((byte)10, targetId, this.selected.itemId, this.selected.type, (short)1);
               return;
            }

            // Argument 1 makes action 30 deposit the selected item rather than currency.
            MapActor confirm = new MapActor(Strings.labelStore, 30, 1, this);
            String defaultText = this.selected.displayName;
            this.amountDialog = GameState.showInput(Strings.promptAmount, confirm, defaultText);
            GameState.activeDialog = this.amountDialog;
            return;
         }
         case 28:
            // Argument 0 cleans up and argument 1 compacts; any other value does neither.
            if(arg == 0) {
               HeroActor.cleanUpBag();
            }

            if(arg == 1) {
               HeroActor.compactBag();
               return;
            }
            break;
         case 29: {
            String defaultText = Strings.currencyName;
            // Argument 0 makes action 30 deposit currency.
            MapActor confirm = new MapActor(Strings.labelDeposit, 30, 0, this);
            this.amountDialog = GameState.showInput(Strings.promptDeposit, confirm, defaultText);
            GameState.activeDialog = this.amountDialog;
            return;
         }
         case 30: {
            int amount;
            try {
               amount = Integer.parseInt(this.amountDialog.textField.getText());
               if(amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            if(arg == 0) {
               // Currency is sent with itemId 0 and category 4; the amount is cast to short.
               Network.getInstance().sendDeposit((byte)10, targetId, (short)0, (byte)4, (short)amount);
               return;
            }

            if(this.selected == null) {
               return;
            }

            Network.getInstance().sendDeposit((byte)10, targetId, this.selected.itemId, this.selected.type, (short)amount);
            return;
         }
         case 31:
            // The hint appears while bonusHintShown is 0. A one-byte record is saved; if saving
            // fails, the stack trace is printed and the flag is still set in memory.
            if(GameState.bonusHintShown == 0) {
               GameState.showMessage(Strings.textBonusHint);

               try {
                  MathUtil.saveRecord("SUB_SSITEM", new byte[]{(byte)1});
               } catch (Exception e) {
                  e.printStackTrace();
               }

               GameState.bonusHintShown = 1;
            }

            if(this.selected != null) {
               // Base items are looked up by the baseId as a string key.
               Item base = (Item)WorldScreen.session.baseItems.get("" + this.selected.baseId);
               if(arg == 0) {
                  // Argument 0 compares at the base item's enhance level, labels the widget with
                  // the selected item's own level and uses frame 1.
                  bonusValue = base.enhanceLevel;
                  this.selectedItems = Item.buildComparisonAt(this.selected, bonusValue);
                  this.secondaryWidget.text = "  +" + this.selected.enhanceLevel;
                  this.secondaryWidget.frame = 1;
                  return;
               }

               // Argument 1 goes back to the plain comparison, shows the base level and uses frame
               // 0.
               if(arg == 1) {
                  bonusValue = 0;
                  this.selectedItems = Item.buildComparison(this.selected);
                  this.secondaryWidget.text = "  +" + base.enhanceLevel;
                  this.secondaryWidget.frame = 0;
                  return;
               }
            }
            break;
         case 32: {
            // Actions 32 to 35 act on the item at focusState, not on this.selected.
            Item item = (Item)this.items.get(this.focusState);
            // Slot toggle on; action 33 sends the same request with 0 for off.
            Network.getInstance().sendSlotToggle((byte)2, (byte)1, item.itemId);
            return;
         }
         case 33: {
            Item item = (Item)this.items.get(this.focusState);
            Network.getInstance().sendSlotToggle((byte)2, (byte)0, item.itemId);
            return;
         }
         case 34: {
            Item item = (Item)this.items.get(this.focusState);
            Network.getInstance().sendToggle((byte)1, item.itemId);
            return;
         }
         case 35: {
            Item item = (Item)this.items.get(this.focusState);
            Network.getInstance().sendToggle((byte)0, item.itemId);
            return;
         }
         case 36: {
            // The confirm command carries action 37; the input opens with the selected item's
            // displayName.
            MapActor confirm = new MapActor(Strings.labelTransferOk, 37, 1, this);
            String defaultText = this.selected.displayName;
            this.amountDialog = GameState.showInput(Strings.promptAmount, confirm, defaultText);
            GameState.activeDialog = this.amountDialog;
            return;
         }
         case 37: {
            GameState.closeDialog();
            // Text that isNumeric rejects becomes -1, so action 37 asks again.
            short requested = MathUtil.isNumeric(this.amountDialog.textField.getText()) ? (short)Integer.parseInt(this.amountDialog.textField.getText()) : (short)-1;
            transferLimit = requested;
            // Example: asking for 30 from a stack of 20 sets transferLimit to 20.
            if(requested > this.selected.stackSize) {
               transferLimit = this.selected.stackSize;
            }

            // A negative value shows an error and reopens the same input, so the user stays in
            // this step until a number is accepted.
            if(transferLimit < 0) {
               GameState.showMessage(Strings.textInvalidNumber);
               MapActor confirm = new MapActor(Strings.labelTransferOk, 37, 1, this);
               String defaultText = this.selected.displayName;
               this.amountDialog = GameState.showInput(Strings.promptAmount, confirm, defaultText);
               GameState.activeDialog = this.amountDialog;
               return;
            }

            // transferCount starts equal to transferLimit; these fields are set before the thread
            // starts so ActionRunner reads the values of this transfer.
            transferCount = transferLimit;
            transferItemId = this.selected.itemId;
            (new Thread(new ActionRunner(this))).start();
            break;
         }
         default:
            break;
         }

         return;
      }
   }

   /**
    * Sends request 0 with amount 1 for each collected item in order, then closes the confirmation.
    * An empty list only closes it.
    */
   private static void useSelectedItems() {
      int index = 0;

      while(true) {
         if(index >= bulkItems.size()) {
            GameState.closeDialog();
            return;
         }

         Item item = (Item)bulkItems.get(index);
         Network.getInstance().sendItemAction((byte)0, item.itemId, item.type, (short)1);
         ++index;
      }
   }

   /**
    * Rebuilds bulkItems from the given list and shows a confirmation naming the count, which runs
    * action 16 through returnCommand, or a message when nothing matched.
    */
   private static void selectSellable(ObjectList source) {
      bulkItems.clear();

      int found;
      for(int index = 0; index < source.size(); ++index) {
         Item item;
         // Category 3, unmarked, with baseId in 0..5.
         if((item = (Item)source.get(index)).type == 3 && item.subType == 0 && item.baseId >= 0 && item.baseId <= 5) {
            bulkItems.add(item);
         }
      }

      if(bulkItems.size() > 0) {
         found = bulkItems.size();
         GameState.showConfirm(Strings.textBulkPrompt + found + " " + Strings.textItems + " " + Strings.labelBulkUnmarked + "?", returnCommand, true);
      } else {
         GameState.showMessage(Strings.textNoUnmarked);
      }
   }

   /**
    * Same as selectSellable, but also accepts subType 1, so marked items are collected as well.
    */
   private static void selectRemovable(ObjectList source) {
      bulkItems.clear();

      int found;
      for(int index = 0; index < source.size(); ++index) {
         Item item;
         // Category 3 with subType 0 or 1 and baseId in 0..5.
         if((item = (Item)source.get(index)).type == 3 && (item.subType == 0 || item.subType == 1) && item.baseId >= 0 && item.baseId <= 5) {
            bulkItems.add(item);
         }
      }

      if(bulkItems.size() > 0) {
         found = bulkItems.size();
         GameState.showConfirm(Strings.textBulkPrompt + found + " " + Strings.textItems + " " + Strings.labelBulkMarked + "?", returnCommand, true);
      } else {
         GameState.showMessage(Strings.textNoMarked);
      }
   }

   /**
    * Makes the item at focusState the selection and returns its submenu for the current kind. The
    * list can be null.
    */
   public final ObjectList buildItems() {
      ObjectList entries = null;
      // The item under focusState is used; any item whose itemId is in playerList has isEnabled
      // set to true.
      Item item = (Item)this.items.get(this.focusState);

      // Flags the item as listed when its itemId appears in WorldScreen.playerList.
      for(int index = 0; item != null && index < WorldScreen.playerList.size(); ++index) {
         ShortBox marked = (ShortBox)WorldScreen.playerList.get(index);
         if(item.itemId == marked.value) {
            item.isEnabled = true;
         }
      }

      if(item != null) {
         this.selected = item;
         // The item builds its own submenu for the current kind; extraCommand and sortCommand are
         // added after it, creating a list when the item returned none.
         entries = this.selected.getSubMenu(this.itemKind);

         // Kind 0 also fills selectedItems with the comparison for the new selection.
         if(this.itemKind == 0) {
            this.selectedItems = Item.buildComparison(this.selected);
         }

         if(this.itemKind == 5) {
            if(entries == null) {
               entries = new ObjectList();
            }

            entries.add(this.extraCommand);
         }

         // The bag (kind 0) ends with its tools (cleanup, compaction, automatic mode) likewise.
         if(this.itemKind == 0) {
            if(entries == null) {
               entries = new ObjectList();
            }

            entries.add(this.sortCommand);
         }
      }

      return entries;
   }

   public final void onRefresh() {
      bonusValue = 0;
      // The bonus widget applies only to category-3 items owned by the session or with ownerId 0
      // or less, and bonusValue is reset to 0 each time.
      if(this.selected != null && this.selected.type == 3 && (this.selected.ownerId == WorldScreen.session.id || this.selected.ownerId <= 0)) {
         Item base = (Item)WorldScreen.session.baseItems.get("" + this.selected.baseId);
         if(this.selected != null && base != null && this.selected.enhanceLevel != base.enhanceLevel) {
            this.secondaryWidget = new MapActor(Strings.labelBonus, 31, 0, this);
            // Places the badge 10 pixels in from the panel's right edge, above the overflow part.
            // Example: popupX 20, panelWidth 120 gives x = 130.
            int offsetY = this.selected.panelHeight - this.selected.overflowHeight;
            this.secondaryWidget.setPosition(this.popupX + this.selected.panelWidth - 10, this.popupY + offsetY - 10, HudPanel.enhanceBadge, "  +" + base.enhanceLevel);
         } else if(this.secondaryWidget != null) {
            // In every other case the existing widget is moved off screen to (-50, -50) with empty
            // text rather than removed.
            this.secondaryWidget.setPosition(-50, -50, HudPanel.enhanceBadge, "");
         }
      } else if(this.secondaryWidget != null) {
         this.secondaryWidget.setPosition(-50, -50, HudPanel.enhanceBadge, "");
      }

   }

   /**
    * count is the number of cells; contentHeight is how far the content extends below the visible
    * area.
    */
   public final void onStep(int count) {
      this.padding = count;
      // Rows are rounded up. Example: 10 cells, 4 columns gives 3 rows; with cellSide 24,
      // innerHeight 60 and margin 4 the result is 72 - 60 + 4 = 16. With count 0 and more than one
      // column, integer division of -1 gives 0, so 1 row is used.
      int contentHeight = ((this.padding - 1) / columns + 1) * ItemMenu2.cellSide - this.innerHeight + this.margin;
      this.scroller = new ScrollBar2(this.innerX, this.innerY, this.innerWidth, this.innerHeight, contentHeight, true);
      // The bar sits margin to the right of the area and is 2 * margin shorter than it.
      this.scrollbar.setBounds(this.innerX + this.innerWidth + this.margin, this.innerY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
   }

   /**
    * Kind 7 matches on itemId and other kinds on uniqueId. Matches get mark 1 and all others mark
    * 0. With no match, focusState keeps its old value.
    */
   public final void selectItemById(short id) {
      // Both branches compare item.itemId with id. When several items match, the last match sets
      // focusState.
      for(int index = 0; index < this.items.size(); ++index) {
         Item item = (Item)this.items.get(index);
         if(this.itemKind == 7) {
            if(item.itemId == id) {
               this.focusState = index;
               item.subType = (byte)1;
            } else {
               item.subType = (byte)0;
            }
         } else if(item.itemId == id) {
            this.focusState = index;
            item.subType = (byte)1;
         } else {
            item.subType = (byte)0;
         }
      }

      // ready is cleared before the submenu is rebuilt for the new selection.
      this.ready = false;
      // setItems then receives the submenu that buildItems builds for the new focus, which may be
      // null.
      this.setItems(this.buildItems());
   }

   /**
    * True when 2 or fewer free slots remain.
    */
   public static boolean isInventoryNearlyFull() {
      boolean nearlyFull = false;
      try {
         int used = HeroActor.bagItems.size();
         // Example: capacity 20 with 18 items leaves 2, which counts as nearly full; 17 items
         // leave 3, which does not.
         if(HeroActor.bagCapacity - used <= 2) {
            nearlyFull = true;
         }

         return nearlyFull;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Runs from the static initializer. transferLimit and transferItemId start at -1, which is not
    * a valid amount or id.
    */
   public static void cinitclone() {
      transferCount = 0;
      transferLimit = -1;
      transferItemId = -1;
      selectedAmount = 1;
      bulkItems = new ObjectList((byte)0);
      bonusValue = 0;
   }

   /**
    * Nulls bulkItems and the shared commands, so cinitclone and buildCommands must run again
    * before bulk actions or the shared confirmations are used.
    */
   public static void clears() {
      confirmYesCommand = null;
      confirmNoCommand = null;
      returnCommand = null;
      priceFactor = 0;
      maxPrice = 0;
      unitPrice = 0;
      targetId = 0;
      transferCount = 0;
      transferLimit = 0;
      transferItemId = 0;
      selectedAmount = 0;
      bulkItems = null;
      bonusValue = 0;
   }

}
