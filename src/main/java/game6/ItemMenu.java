/*
 * A grid menu over game items whose buttons and command handling depend on kind6. createButtons
 * builds widgets that each carry a numeric action code and sometimes an argument, and
 * onPointerDown dispatches on those codes. Many commands chain through several codes: a quantity
 * input or confirm dialog is opened with a widget carrying the next code, and that code reads the
 * typed text and sends a request through Network. Static fields (selectedQuantity, selectedItems,
 * the grade buttons, the pending counters) are shared by every instance; cinitclone gives them
 * starting values from the static initializer and clears resets them. createItems records the
 * highlighted item as selected and builds its option list, while selectItem and onLayoutUpdate
 * keep the selection and the bonus badge in step with the grid.
 */
package game6;

public final class ItemMenu extends ItemGridMenu {
   /**
    * Menu variant set by the caller. createButtons gives 4, 5, 6 and 7 each a reduced button set
    * and any other value the full set; createItems also checks for 0 and 5, and selectItem checks
    * for 7.
    */
   private byte kind6;
   public Widget firstButton;
   public Widget secondButton;
   public Widget thirdButton;
   public Widget fourthButton;
   public Widget fifthButton;
   public Widget sixthButton;
   public Widget seventhButton;
   public Widget eighthButton;
   private Widget ninthButton;
   private Widget tenthButton;
   public Widget eleventhButton;
   public Widget twelfthButton;
   public Widget thirteenthButton;
   public Widget fourteenthButton;
   private Widget fifteenthButton;
   private Widget sixteenthButton;
   public Widget seventeenthButton;
   /**
    * Static and assigned only in the full-set branch of createButtons, so the latest full-set menu
    * replaces them for every instance; action 17 shows both as a sub-menu.
    */
   public static Widget rareSortButton;
   public static Widget commonSortButton;
   /**
    * Confirm widget for action 16, handed to the confirm dialog by collectLowGrade and
    * collectMidGrade so that confirming sells the gathered batch.
    */
   private static Widget backButton;
   /**
    * Pricing inputs for action 8: type 3 items use maxQuantity capped by maxSellPrice, and other
    * items use selectedQuantity times unitPrice.
    */
   public static short maxQuantity;
   public static short maxSellPrice;
   public static short unitPrice;
   public Widget useButton;
   /**
    * Filled by action 37 just before an AnimationLoop thread is started with this menu; cinitclone
    * starts pendingAmount and pendingSlot at -1.
    */
   public static int pendingCount;
   public static int pendingAmount;
   public static short pendingSlot;
   /**
    * Kept across the confirm step: action 8 computes it and shows it in the prompt, and action 9
    * later sends it.
    */
   private static short selectedQuantity;
   /**
    * Batch gathered by collectLowGrade or collectMidGrade and sold by sellSelectedItems;
    * cinitclone creates it and clears sets it to null.
    */
   private static ObjectList selectedItems;
   /**
    * Bonus offset used for the preview: action 31 with arg 0 sets it to the template bonus, while
    * arg 1 and onLayoutUpdate reset it to 0.
    */
   public static int selectedOffset;

   public ItemMenu(String title,
         ObjectList list,
         byte kind,
         int type) {
      // The grid capacity is PlayerHero.waveSize, the same limit hasFreeSpace compares the bag
      // size against; the menu starts scrolled to the top.
      super(title, list, PlayerHero.waveSize, type);
      this.kind6 = kind;
      this.scrollOffset = 0;
   }
   
   public final void setKind(byte kind) {
      this.kind6 = kind;
   }

   /**
    * Each widget gets a label, the action code onPointerDown receives when it fires, and sometimes
    * an argument. Only the fields for the active kind6 are filled; the rest stay null.
    */
   public final void createButtons() {
      if(this.kind6 == 7) {
         this.firstButton = new Widget(Strings.useLabel, 34, this);
         this.seventeenthButton = new Widget(Strings.removeLabel, 35, this);
         this.primaryButton = new Widget(Strings.menuLabel, 10, this);
      } else if(this.kind6 == 6) {
         this.firstButton = new Widget(Strings.useLabel, 32, this);
         this.seventeenthButton = new Widget(Strings.removeLabel, 33, this);
         this.primaryButton = new Widget(Strings.menuLabel, 10, this);
      } else if(this.kind6 == 4) {
         this.firstButton = new Widget(Strings.useLabel, 0, this);
         this.primaryButton = new Widget(Strings.menuLabel, 10, this);
      } else if(this.kind6 == 5) {
         this.fourteenthButton = new Widget(Strings.sellLabel, 27, this);
         this.primaryButton = new Widget(Strings.menuLabel, 10, this);
         this.sixteenthButton = new Widget(Strings.addMoneyLabel, 29, this);
      } else {
         this.firstButton = new Widget(Strings.useLabel, 0, this);
         this.secondButton = new Widget(Strings.shortcutLabel, 1, this);
         this.thirdButton = new Widget(Strings.useLabel, 7, this);
         // Sell and drop share action 26; argument 0 or 1 picks sell or drop there and is carried
         // on through actions 8 and 9.
         this.fifthButton = new Widget(Strings.sellLabel, 26, 0, this);
         this.fourthButton = new Widget(Strings.dropLabel, 26, 1, this);
         this.eighthButton = new Widget(Strings.batchLabel, 17, this);
         // Both are labelled discard: action 11 discards one item at once, while action 21 asks
         // how many when the stack holds more than one.
         this.sixthButton = new Widget(Strings.discardLabel, 11, 0, this);
         this.seventhButton = new Widget(Strings.discardLabel, 21, 0, this);
         this.primaryButton = new Widget(Strings.menuLabel, 10, this);
         new Widget(Strings.lockLabel, 18, this);
         this.ninthButton = new Widget(Strings.autoLabel, 19, this);
         // Sort and stack share action 28, with argument 0 or 1 picking which one runs.
         this.tenthButton = new Widget(Strings.sortLabel, 28, 0, this);
         this.fifteenthButton = new Widget(Strings.stackLabel, 28, 1, this);
         this.eleventhButton = new Widget(Strings.arrangeLabel, 23, this);
         this.twelfthButton = new Widget(Strings.menuLabel, 24, this);
         this.thirteenthButton = new Widget(Strings.menuLabel, 25, this);
         rareSortButton = new Widget(Strings.lowGradeLabel, 14, this);
         commonSortButton = new Widget(Strings.midGradeLabel, 15, this);
         backButton = new Widget(Strings.sellLabel, 16, this);
         this.secondaryButton = new Widget(Strings.bonusLabel, 31, this);
         // Opens the batch-use quantity input (action 36); the argument 10 is not read by that
         // action.
         this.useButton = new Widget(Strings.batchUseLabel, 36, 10, this);
      }

   }

   /**
    * arg is the argument carried by the widget that fired. Codes 26, 8 and 9 form the sell/drop
    * flow, 21, 22, 12 and 13 the discard flow, 29 or 27 followed by 30 the shop listing flow, and
    * 36 followed by 37 the batch-use flow. Many codes return early when nothing is selected.
    */
   public final void onPointerDown(int action, int arg) {
      switch (action) {
      case 0:
         // Only item types 4 and 8 are used directly from this action.
         if (this.selected != null && (this.selected.type == 4 || this.selected.type == 8)) {
            this.selected.use();
         }
         break;
      case 1:
         ItemMenu menu = this;
         ObjectList slotOptions = new ObjectList();

         // Offers shortcut slots 3 and 4. The label depends on GameState.plainNumbering and
         // Settings.namedKeys: for slot 3 it reads 4 with plain numbering, the named key
         // otherwise, and (3<<1)+1 = 7 when neither is set.
         for(int slot = 3; slot < 5; ++slot) {
            Widget slotOption;
            if(GameState.plainNumbering) {
               slotOption = new Widget(new StringBuffer().append(Strings.slotLabel).append(" ").append(slot + 1).toString(), 2, slot, menu);
            } else if(Settings.namedKeys) {
               slotOption = new Widget(new StringBuffer().append(Strings.slotLabel).append(" ").append(Strings.slotKeyNames[slot]).toString(), 2, slot, menu);
            } else {
               slotOption = new Widget(new StringBuffer().append(Strings.slotLabel).append(" ").append((slot << 1) + 1).toString(), 2, slot, menu);
            }

            slotOptions.add(slotOption);
         }

         // Each option carries action 2 with its slot index as arg.
         GameState.popup.show(slotOptions, 2, Strings.shortcutLabel);
         break;
      case 2:
         if (this.selected != null && this.selected.type == 4) {
            // Binds the selected type 4 item to shortcut slot arg without an action spec.
            PlayerHero.bindShortcut(arg, (ActionSpec)null, this.selected);
            Format.refreshTimer = 100;
         }
         break;
      case 7:
         if (this.selected == null) {
            return;
         }

         Network.getInstance().useItem(this.selected.id, this.selected.type);
         break;
      case 8:
         if (this.selected == null) {
            return;
         }

         // Type 3 items always use quantity 1. Other items take the typed number when an input is
         // open: negative or unparseable text falls back to 1, and a value above the stack count
         // is clamped, so typing 50 for a stack of 12 gives 12.
         selectedQuantity = 1;
         if (this.selected.type != 3 && this.hint != null) {
            try {
               selectedQuantity = (short)Integer.parseInt(this.hint.input.getText());
               if (selectedQuantity < 0) {
                  selectedQuantity = 1;
               }
            } catch (Exception e) {
               selectedQuantity = 1;
            }

            if (selectedQuantity > this.selected.count) {
               selectedQuantity = this.selected.count;
            }
         }

         if (arg == 0) {
            int price;
            if(this.selected.type == 3) {
               // The type 3 price is 30 + (2*flag + level/10 + 1) * maxQuantity, capped at
               // maxSellPrice; for example flag 1, level 25 and maxQuantity 10 give 30 + 5*10 =
               // 80.
               price = 30 + ((this.selected.flag << 1) + this.selected.level / 10 + 1) * maxQuantity;
               if(price > maxSellPrice) {
                  price = maxSellPrice;
               }
            } else {
               price = selectedQuantity * unitPrice;
            }
            
            // The confirm widget carries action 9 with arg 0, so accepting sends the sale with
            // selectedQuantity.
            GameState.showConfirm(GameMidlet.format(Strings.sellPrompt, new String[]{String.valueOf(selectedQuantity), this.selected.name, String.valueOf(price), Strings.currencyName}), new Widget(Strings.sellLabel, 9, 0, this), true);
         } else {
            // The drop confirmation carries action 9 with arg 1.
            GameState.showConfirm(GameMidlet.format(Strings.dropPrompt, new String[]{""+selectedQuantity, this.selected.name}), new Widget(Strings.dropLabel, 9, 1, this), true);
         }
         break;
      case 9:
         if (this.selected == null) {
            return;
         }

         // The confirm widget's arg (0 from the sell prompt, 1 from the drop prompt) becomes the
         // request's action byte; discard paths elsewhere send 1 as well.
         Network.getInstance().sendItemAction((byte)arg, this.selected.id, this.selected.type, selectedQuantity);
         GameState.closeDialog();
         break;
      case 10:
         ObjectList options;
         // createItems returns null when no item is highlighted, and then no popup opens.
         if((options = this.createItems()) != null) {
            GameState.popup.show(options, 2, Strings.optionsTitle);
         }
         break;
      case 11:
         if (this.selected == null) {
            return;
         }

         // Discards exactly one of the selected item, with no prompt.
         Network.getInstance().sendItemAction((byte) 1, this.selected.id, this.selected.type, 1);
         break;
      case 12:
         // Closes the choice dialog first. A single item is discarded at once; otherwise a
         // quantity input wired to action 13 opens with the stack count as its starting text.
         GameState.closeDialog();
         if (this.selected == null) {
            return;
         }
         if(this.selected.count == 1) {
            Network.getInstance().sendItemAction((byte)1, this.selected.id, this.selected.type, 1);
         } else {
            this.hint = GameState.showInput(Strings.quantityPrompt, new Widget(Strings.discardLabel, 13, 0, this), this.selected.countText);
         }
         GameState.activeInput = this.hint;
         break;
      case 13:
         if (this.selected == null) {
            return;
         }

         int quantity;
         try {
            // Same fallback as action 8: negative or unparseable text becomes 1. The amount is
            // then clamped to the count of the matching item in the bag, and if that item is no
            // longer in the bag nothing is sent and the dialog stays open.
            quantity = Integer.parseInt(this.hint.input.getText());
            if(quantity < 0) {
               quantity = 1;
            }
         } catch (Exception e) {
            quantity = 1;
         }

         GameItem owned;
         if((owned = GameItem.find(this.selected.type, this.selected.id, PlayerHero.bag)) != null) {
            if(quantity > owned.count) {
               quantity = owned.count;
            }

            GameState.closeDialog();
            Network.getInstance().sendItemAction((byte)1, this.selected.id, this.selected.type, quantity);
            break;
         }
         break;
      case 14:
         // Gathers from the whole grid list, not just the selected item.
         collectLowGrade(this.items);
         break;
      case 15:
         collectMidGrade(this.items);
         break;
      case 16:
         sellSelectedItems();
         break;
      case 17:
         ObjectList subOptions;
         (subOptions = new ObjectList()).add(rareSortButton);
         subOptions.add(commonSortButton);
         GameState.popup.show(subOptions, 2, Strings.batchLabel);
         break;
      case 18:
         if (this.selected == null) {
            return;
         }

         Network.getInstance().sendItemFlag((byte) 1, this.selected.id, (byte) 0);
         break;
      case 19:
         ObjectList autoOptions = new ObjectList();
         // Option args 1, 2, 3 and 4 all go to action 20.
         Widget autoOption = new Widget(Strings.autoFirstOption, 20, 1, this);
         autoOptions.add(autoOption);
         autoOption = new Widget(Strings.autoSecondOption, 20, 2, this);
         autoOptions.add(autoOption);
         autoOption = new Widget(Strings.autoBothOption, 20, 3, this);
         autoOptions.add(autoOption);
         autoOption = new Widget(Strings.cancelLabel, 20, 4, this);
         autoOptions.add(autoOption);
         GameState.showMenu(Strings.autoTitle, autoOptions, false);
         break;
      case 20:
         // Arg 4 (cancel) resets phase to 0. Otherwise phase takes the arg: 1 runs autoSort, 2
         // runs autoStack and 3 runs both, as the checks on phase below show.
         if (arg == 4) {
            PlayerHero.phase = 0;
            Inventory inventory = GameState.inventory;
            Inventory.refresh();
            GameState.closeDialog();
         } else {
            PlayerHero.phase = (byte)arg;
            Inventory inventory = GameState.inventory;
            Inventory.refresh();
            if (PlayerHero.phase == 1 || PlayerHero.phase == 3) {
            	PlayerHero.autoSort();
            }

            if (PlayerHero.phase == 2 || PlayerHero.phase == 3) {
            	PlayerHero.autoStack();
            }

            GameState.closeDialog();
         }
         break;
      case 21:
         if (this.selected == null) {
            return;
         }
         
         // A single item is discarded at once; otherwise the player chooses between all (action
         // 22) and an amount (action 12).
         if(this.selected.count == 1) {
            Network.getInstance().sendItemAction((byte) 1, this.selected.id, this.selected.type, 1);
         } else {
            ObjectList countOptions = new ObjectList();
            Widget countOption = new Widget(Strings.allLabel, 22, 0, this);
            countOptions.add(countOption);
            countOption = new Widget(Strings.amountLabel, 12, 0, this);
            countOptions.add(countOption);
            GameState.showChoice(new StringBuffer().append(Strings.discardPrompt).append(this.selected.countText).toString(), countOptions, this.selected.name);
         }
         break;
      case 22:
         if (this.selected == null) {
            return;
         }

         // Only the all option (arg 0) sends, discarding the whole stack; any other arg just
         // closes the dialog.
         if (arg == 0) {
            Network.getInstance().sendItemAction((byte) 1, this.selected.id, this.selected.type, this.selected.count);
         }

         GameState.closeDialog();
         break;
      case 23:
         (subOptions = new ObjectList()).add(this.tenthButton);
         subOptions.add(this.fifteenthButton);
         subOptions.add(this.ninthButton);
         GameState.popup.show(subOptions, 2, Strings.optionsTitle);
         break;
      case 24:
         (subOptions = new ObjectList()).add(this.fourthButton);
         GameState.popup.show(subOptions, 2, Strings.optionsTitle);
         break;
      case 25:
         (subOptions = new ObjectList()).add(this.fifthButton);
         GameState.popup.show(subOptions, 2, Strings.optionsTitle);
         break;
      case 26:
         if (this.selected == null) {
            return;
         }
         // Type 3 items skip the quantity input and re-enter as action 8, which forces quantity 1.
         // Other items open an input whose confirm widget carries action 8 with the same sell/drop
         // arg.
         if (this.selected.type == 3) {
            action = 8;
            this.onPointerDown(action, arg);
            break;
         } else {
            if (arg == 0) {
               this.hint = GameState.showInput(Strings.quantityPrompt, new Widget(Strings.sellLabel, 8, 0, this), this.selected.countText);
            } else {
               this.hint = GameState.showInput(Strings.quantityPrompt, new Widget(Strings.dropLabel, 8, 1, this), this.selected.countText);
            }

            GameState.activeInput = this.hint;
            break;
         }
      case 27:
         if (this.selected == null) {
            return;
         }

         if (this.selected.type == 3) {
            // Type 3 items are listed one at a time under shopId; other items first ask for a
            // quantity, which goes to action 30 with arg 1.
            Network.getInstance().sendListing((byte)10, shopId, this.selected.id, this.selected.type, (short)1);
         } else {
            this.hint = GameState.showInput(Strings.quantityPrompt, new Widget(Strings.sellLabel, 30, 1, this), this.selected.countText);
            GameState.activeInput = this.hint;
         }
         break;
      case 28:
         if (arg == 0) {
        	 PlayerHero.autoSort();
         }

         if (arg == 1) {
        	 PlayerHero.autoStack();
         }
         break;
      case 29:
         // A money listing goes through action 30 with arg 0.
         this.hint = GameState.showInput(Strings.moneyPrompt, new Widget(Strings.sellLabel, 30, 0, this), Strings.currencyName);
         GameState.activeInput = this.hint;
         break;
      case 30:
         try {
            // Same parse fallback as actions 8 and 13. Arg 0 lists the typed amount with id 0 and
            // type 4, and arg 1 lists the selected item; the amount is cast to short in both
            // cases.
            quantity = Integer.parseInt(this.hint.input.getText());
            if(quantity < 0) {
               quantity = 1;
            }
         } catch (Exception e) {
            quantity = 1;
         }

         if (arg == 0) {
        	 Network.getInstance().sendListing((byte)10, shopId, (short)0, (byte)4, (short)quantity);
         } else {
        	 if (this.selected == null) {
        		 return;
        	 }

        	 Network.getInstance().sendListing((byte)10, shopId, this.selected.id, this.selected.type, (short)quantity);
         }
         break;
      case 31:
         // The bonus notice appears only while noticeShown is 0; saving the one-byte record stores
         // the flag, and a save failure is only printed.
         if (GameState.noticeShown == 0) {
            GameState.showMessage(Strings.bonusNotice);

            try {
               MathUtil.saveRecord("SUB_SSITEM", new byte[]{1});
            } catch (Exception e) {
               e.printStackTrace();
            }

            GameState.noticeShown = 1;
         }

         if (this.selected != null) {
            // Templates are keyed by templateId as a decimal string.
            GameItem template = (GameItem)WorldScreen.instance.templates.get("" + this.selected.templateId);
            // Arg 0 previews the item with the template bonus and relabels the badge with the
            // item's own bonus (toggled 1). Arg 1 restores the plain description and the
            // template-bonus label (toggled 0).
            if(arg == 0) {
               selectedOffset = template.bonus;
               this.previewItems = GameItem.describeWithBonus(this.selected, selectedOffset);
               this.secondaryButton.label = new StringBuffer().append("  +").append(this.selected.bonus).toString();
               this.secondaryButton.toggled = 1;
            } else if(arg == 1) {
               selectedOffset = 0;
               this.previewItems = GameItem.describe(this.selected);
               this.secondaryButton.label = new StringBuffer().append("  +").append(template.bonus).toString();
               this.secondaryButton.toggled = 0;
            }
         }
         break;
      case 32: {
         // Actions 32 to 35 read the item at selectedIndex directly rather than selected. 32 and
         // 33 send its uid with 1 or 0, and 34 and 35 send its id through the store action.
         GameItem item = (GameItem)this.items.get(this.selectedIndex);
         Network.getInstance().sendSlotAction((byte) 2, (byte) 1, item.uid);
         break;
      }
      case 33: {
         GameItem item = (GameItem)this.items.get(this.selectedIndex);
         Network.getInstance().sendSlotAction((byte) 2, (byte) 0, item.uid);
         break;
      }
      case 34: {
         GameItem item = (GameItem)this.items.get(this.selectedIndex);
         Network.getInstance().sendStoreAction((byte) 1, item.id);
         break;
      }
      case 35: {
         GameItem item = (GameItem)this.items.get(this.selectedIndex);
         Network.getInstance().sendStoreAction((byte) 0, item.id);
         break;
      }
      case 36:
          this.hint = GameState.showInput(Strings.quantityPrompt, new Widget(Strings.confirmLabel, 37, 1, this), this.selected.countText);
          GameState.activeInput = this.hint;
          break;
      case 37:
          GameState.closeDialog();
          // Non-numeric text becomes -1. The value is clamped to the stack count, and any negative
          // result shows a message and reopens the input; for example, abc repeats the prompt and
          // 20 for a stack of 5 gives 5.
          short amount = MathUtil.isNumber(this.hint.input.getText()) ? (short)Integer.parseInt(this.hint.input.getText()) : (short)-1;
          pendingAmount = amount;
          if(pendingAmount > this.selected.count) {
             pendingAmount = this.selected.count;
          }

          if(pendingAmount < 0) {
             GameState.showMessage(Strings.invalidNumber);
             this.hint = GameState.showInput(Strings.quantityPrompt, new Widget(Strings.confirmLabel, 37, 1, this), this.selected.countText);
             GameState.activeInput = this.hint;
             break;
          }

          // Both values are filled before the AnimationLoop thread is started with this menu.
          pendingCount = pendingAmount;
          pendingSlot = this.selected.id;
          new Thread(new AnimationLoop(this)).start();
          break;
      default:
         break;
      }

   }

   /**
    * Sends one request per gathered item, each with action byte 0 and quantity 1, then closes the
    * confirm dialog.
    */
   private static void sellSelectedItems() {
      for(int index = 0; index < selectedItems.size(); ++index) {
         GameItem item;
         Network.getInstance().sendItemAction((byte) 0, (item = (GameItem)selectedItems.get(index)).id, item.type, (short) 1);
      }

      GameState.closeDialog();
   }

   /**
    * Clears the previous batch, then gathers type 3 items with flag 0 and templateId from 0 to 5.
    * The confirm dialog uses backButton, so accepting runs action 16; an empty batch shows a
    * message instead.
    */
   private static void collectLowGrade(ObjectList list) {
      selectedItems.clear();

      GameItem item;
      int index;
      for(index = 0; index < list.size(); ++index) {
         if((item = (GameItem)list.get(index)).type == 3 && item.flag == 0 && item.templateId >= 0 && item.templateId <= 5) {
            selectedItems.add(item);
         }
      }

      if(selectedItems.size() > 0) {
         GameState.showConfirm(new StringBuffer().append(Strings.batchPrefix).append(selectedItems.size()).append(" ").append(Strings.itemsWord).append(" ").append(Strings.lowGradeLabel).append("?").toString(), backButton, true);
      } else {
         GameState.showMessage(Strings.noLowGradeItems);
      }

   }

   /**
    * Same as collectLowGrade but also accepts flag 1, so its batch always includes every item the
    * low-grade pass would take.
    */
   private static void collectMidGrade(ObjectList list) {
      selectedItems.clear();

      GameItem item;
      int index;
      for(index = 0; index < list.size(); ++index) {
         if((item = (GameItem)list.get(index)).type == 3 && (item.flag == 0 || item.flag == 1) && item.templateId >= 0 && item.templateId <= 5) {
            selectedItems.add(item);
         }
      }

      if(selectedItems.size() > 0) {
         GameState.showConfirm(new StringBuffer().append(Strings.batchPrefix).append(selectedItems.size()).append(" ").append(Strings.itemsWord).append(" ").append(Strings.midGradeLabel).append("?").toString(), backButton, true);
      } else {
         GameState.showMessage(Strings.noMidGradeItems);
      }

   }

   /**
    * Marks the highlighted item as listed when its id appears in WorldScreen.markedItems, records
    * it as selected and asks it for options for kind6. kind6 0 also refreshes the preview, and
    * kind6 5 appends the add-money button even when the item has no options. Returns null when no
    * item is at selectedIndex.
    */
   public final ObjectList createItems() {
      ObjectList options = null;
      GameItem item = (GameItem)this.items.get(this.selectedIndex);

      for (int i = 0; item != null && i < WorldScreen.markedItems.size(); i++) {
         ShortValue sv = (ShortValue) WorldScreen.markedItems.get(i);
         if (item.id == sv.value) item.listed = true;
      }

      if(item != null) {
         this.selected = item;
         options = this.selected.buildOptions(this.kind6);
         if(this.kind6 == 0) {
             this.previewItems = GameItem.describe(this.selected);
          }

         if(this.kind6 == 5) {
            if(options == null) {
               options = new ObjectList();
            }

            options.add(this.sixteenthButton);
         }
      }

      return options;
   }

   public final void onLayoutUpdate() {
	  selectedOffset = 0;
      // The badge is parked off-screen at (-50,-50) unless the selected item is type 3 and either
      // owned by this player or has ownerId 0 or below.
      if(this.selected == null || this.selected.type != 3 || this.selected.ownerId != WorldScreen.instance.playerId && this.selected.ownerId > 0) {
         if (this.secondaryButton != null) {
            this.secondaryButton.place(-50, -50, UiPanels.badgeFont, "");
         }
      } else {
         GameItem template = (GameItem)WorldScreen.instance.templates.get("" + this.selected.templateId);
         // Even then, the badge shows only when the item's bonus differs from its template's; it
         // is rebuilt with arg 0 and labelled with the template bonus.
         if(this.selected != null && template != null && this.selected.bonus != template.bonus) {
            this.secondaryButton = new Widget(Strings.bonusLabel, 31, 0, this);
            // Placed 10 pixels up and left of the selected cell, corrected by the item's scroll.
            int offsetY = this.selected.cellY - this.selected.scrollY;
            this.secondaryButton.place(this.posX + this.selected.cellX - 10, this.posY + offsetY - 10, UiPanels.badgeFont, new StringBuffer().append("  +").append(template.bonus).toString());
         } else {
            if (this.secondaryButton != null) {
               this.secondaryButton.place(-50, -50, UiPanels.badgeFont, "");
            }
         }
      }

   }

   public final void onSize(int count) {
      this.itemCount = count;
      // The scroll range is rows × rowHeight − listHeight + margin, where rows = (count −
      // 1)/columns + 1. For example, 10 items, 4 columns, rowHeight 30, listHeight 60 and margin 6
      // give 3 rows and 90 − 60 + 6 = 36; a count of 0 still yields one row.
      count = ((this.itemCount - 1) / ItemGridMenu.columns + 1) * GameState2.rowHeight - this.listHeight + this.margin;
      this.scrollBar = new ScrollBar2(this.listX, this.listY, this.listWidth, this.listHeight, count, true);
      // The frame sits to the right of the list, half a margin down, and is twice the margin
      // shorter than the list.
      this.frame.layout(this.listX + this.listWidth + this.margin, this.listY + this.margin / 2, this.listHeight - (this.margin << 1), -7967666);
   }

   /**
    * kind6 7 matches items on id, other kinds on uid. Each match gets flag 1 and every other item
    * flag 0; if several match, the last becomes selectedIndex, and if none match selectedIndex is
    * unchanged.
    */
   public final void selectItem(short id) {
      for(int index = 0; index < this.items.size(); ++index) {
         GameItem item;
         if(this.kind6 == 7) {
            if((item = (GameItem)this.items.get(index)).id == id) {
               this.selectedIndex = index;
               item.flag = 1;
            } else {
               item.flag = 0;
            }
         } else if((item = (GameItem)this.items.get(index)).uid == id) {
            this.selectedIndex = index;
            item.flag = 1;
         } else {
            item.flag = 0;
         }
      }

      this.dragging = false;
      // Ends any drag and rebuilds the option list for the new selection.
      this.setItems(this.createItems());
   }
   
   // True when at most two bag slots remain.
   public static boolean hasFreeSpace() {
	   // Any exception while reading the bag leaves the result false.
	   boolean free = false;
	   try {
		   int size = PlayerHero.bag.size();
	       // For example, waveSize 30 with 28 items gives 2 and so true.
	       if ((PlayerHero.waveSize - size) <= 2) {
	          free = true;
	       }
	   }
	   catch (Exception e) {
		   
	   }
	   return free;
   }

   public static void cinitclone() {
	   // Starting values for the shared static state: pendingAmount and pendingSlot start at -1,
	   // and selectedItems starts as an empty list, which the batch collectors clear and fill.
	   pendingCount = 0;
	   pendingAmount = -1;
	   pendingSlot = -1;
	   selectedQuantity = 1;
	   selectedItems = new ObjectList((byte) 0);
	   selectedOffset = 0;
   }

   public static void clears() {
	  // Drops the static references and zeroes the counters. Unlike cinitclone it leaves
	  // selectedItems null, so cinitclone must run again before a batch collect.
	  rareSortButton = null;
	  commonSortButton = null;
	  backButton = null;
	  maxQuantity = 0;
	  maxSellPrice = 0;
	  unitPrice = 0;
	  pendingCount = 0;
	  pendingAmount = 0;
	  pendingSlot = 0;
	  selectedQuantity = 0;
	  selectedItems = null;
	  selectedOffset = 0;
   }

   static {
      // Registers the class first, then sets the static fields through cinitclone.
      Static.regClass(104);
      cinitclone();
   }
}
