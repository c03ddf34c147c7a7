/*
 * Shows a grid of items whose mode byte decides which action buttons createButtons builds. Each
 * button is built with an action code, and sometimes an argument, that match a case of
 * onPointerPressed, so a new button needs a matching case there. Presses open follow-up dialogs,
 * read typed amounts from the tooltip input and send item requests through NetworkSender. Static
 * fields carry values between dialog steps: case 8 stores quantity for case 9, the filter cases
 * fill selectedItems for case 16, and case 37 stores upgradeLevel and targetId before starting
 * AnimationThread. cinitclone seeds these statics and clears empties them.
 */
package game4;

public final class ItemMenu2 extends GridMenu {
   /**
    * Chooses the button set in createButtons and is passed to getShopItems; value 7 also makes
    * selectItemById match on baseId instead of iconId.
    */
   private byte mode2;
   public UiButton useButton;
   public UiButton dropButton;
   public UiButton sellButton;
   public UiButton equipButton;
   public UiButton unequipButton;
   public UiButton upgradeButton;
   public UiButton repairButton;
   public UiButton detailButton;
   private UiButton moveButton;
   private UiButton stackButton;
   public UiButton sortButton;
   public UiButton backButton;
   public UiButton closeButton;
   public UiButton feedButton;
   private UiButton splitButton;
   private UiButton confirmButton7;
   public UiButton storeButton;
   /**
    * Static, so shared by every instance; only the default branch of createButtons assigns them,
    * and actions 14 to 17 rely on that.
    */
   public static UiButton firstFilterButton;
   public static UiButton secondFilterButton;
   private static UiButton okButton;
   /**
    * Sale price inputs read by action 8: costPerLevel and maxCost for kind 3 items, pricePerUnit
    * for counted items.
    */
   public static short costPerLevel;
   public static short maxCost;
   public static short pricePerUnit;
   public UiButton unitButton;
   /**
    * Written by action 37 before AnimationThread starts, so the thread can read the chosen amount
    * and item id from these statics.
    */
   public static int upgradeLevel;
   public static int selectedLevel;
   public static short targetId;
   /**
    * Written by action 8 and read by action 9, which sends it with the confirmed request.
    */
   private static short quantity;
   /**
    * Filled by pickDisposable or pickSalvageable and sent by useSelectedItems; it must be
    * non-null, which cinitclone ensures.
    */
   private static ObjectList selectedItems;
   /**
    * Reset to 0 by each updateTouch call and set from the template's enhanceLevel by action 31
    * with arg 0.
    */
   public static int bonusValue;

   static {
      Static.regClass(104);
      // Gives selectedLevel and targetId -1 and creates the selectedItems list before any menu
      // exists.
      cinitclone();
   }

   public ItemMenu2(String title, ObjectList list, byte mode, int type) {
      // GameData.killGoal is the same figure isNearlyFull treats as the limit for GameData.units.
      super(title, list, GameData.killGoal, type);
      this.mode2 = mode;
      this.pageIndex = 0;
   }

   /**
    * Does not rebuild buttons; createButtons must be called again for the new mode's buttons to
    * exist.
    */
   public final void setMode(byte mode) {
      this.mode2 = mode;
   }

   public final void createButtons() {
      // Modes 6 and 7 differ only in action codes: 32 and 33 send a slot action keyed by iconId,
      // while 34 and 35 send a mark keyed by baseId.
      if (this.mode2 == 7) {
         this.useButton = new UiButton(Strings.labelAction, 34, this);
         this.storeButton = new UiButton(Strings.labelStore, 35, this);
         this.primaryButton = new UiButton(Strings.labelList, 10, this);
      } else if (this.mode2 == 6) {
         this.useButton = new UiButton(Strings.labelAction, 32, this);
         this.storeButton = new UiButton(Strings.labelStore, 33, this);
         this.primaryButton = new UiButton(Strings.labelList, 10, this);
      } else if (this.mode2 == 4) {
         this.useButton = new UiButton(Strings.labelAction, 0, this);
         this.primaryButton = new UiButton(Strings.labelList, 10, this);
      } else if (this.mode2 == 5) {
         this.feedButton = new UiButton(Strings.labelConfirm, 27, this);
         this.primaryButton = new UiButton(Strings.labelList, 10, this);
         this.confirmButton7 = new UiButton(Strings.labelCount, 29, this);
      } else {
         this.useButton = new UiButton(Strings.labelAction, 0, this);
         this.dropButton = new UiButton(Strings.labelAmount, 1, this);
         this.sellButton = new UiButton(Strings.labelAction, 7, this);
         // Both buttons use action 26; arg 0 leads to the priced sale prompt and arg 1 to the
         // stack prompt of action 8.
         this.unequipButton = new UiButton(Strings.labelConfirm, 26, 0, this);
         this.equipButton = new UiButton(Strings.labelCancel, 26, 1, this);
         this.detailButton = new UiButton(Strings.labelCombine, 17, this);
         this.upgradeButton = new UiButton(Strings.labelOption, 11, 0, this);
         this.repairButton = new UiButton(Strings.labelOption, 21, 0, this);
         this.primaryButton = new UiButton(Strings.labelList, 10, this);
         // The button is built but no reference to it is kept here.
         new UiButton(Strings.labelRelease, 18, this);
         this.moveButton = new UiButton(Strings.labelMove, 19, this);
         // Both use action 28; arg 0 sends skill units and arg 1 sends town units.
         this.stackButton = new UiButton(Strings.labelStack, 28, 0, this);
         this.splitButton = new UiButton(Strings.labelSplit, 28, 1, this);
         this.sortButton = new UiButton(Strings.labelSort, 23, this);
         this.backButton = new UiButton(Strings.labelList, 24, this);
         this.closeButton = new UiButton(Strings.labelList, 25, this);
         firstFilterButton = new UiButton(Strings.labelFirstFilter, 14, this);
         secondFilterButton = new UiButton(Strings.labelSecondFilter, 15, this);
         okButton = new UiButton(Strings.labelConfirm, 16, this);
         this.secondaryButton = new UiButton(Strings.labelBoost, 31, this);
         this.unitButton = new UiButton(Strings.labelTarget, 36, 10, this);
      }

   }

   /**
    * action is the code a button was built with and arg its extra argument; most cases that need
    * an item return early while nothing is selected.
    */
   public final void onPointerPressed(int action, int arg) {
      switch (action) {
         case 0:
            // Only items of kind 4 or 8 respond to the plain use action.
            if (this.selected != null && (this.selected.kind == 4 || this.selected.kind == 8)) {
               this.selected.onUpdate();
            }
            break;
         case 1:
            ObjectList levels = new ObjectList();

            // Builds two buttons, for levels 3 and 4, each leading to action 2 with the level as
            // arg. Labels read 4 and 5 with simple numbering, levelLabels[3] and [4] when names
            // are enabled, and otherwise (level<<1)+1, giving 7 and 9.
            for(int level = 3; level < 5; ++level) {
               UiButton levelButton;
               if (GameState.useSimpleNumbering) {
                  levelButton = new UiButton(Strings.labelLevel + " " + (level + 1), 2, level, this);
               } else if (Button.levelNamesEnabled) {
                  levelButton = new UiButton(Strings.labelLevel + " " + Strings.levelLabels[level], 2, level, this);
               } else {
                  levelButton = new UiButton(Strings.labelLevel + " " + ((level << 1) + 1), 2, level, this);
               }

               levels.add(levelButton);
            }

            GameState.dialog.show(levels, 2, Strings.labelAmount);
            break;
         case 2:
            if (this.selected != null && this.selected.kind == 4) {
               // Places the selected kind 4 item into slot arg, which is 3 or 4 from the buttons
               // built by action 1.
               GameData.setSkillSlot(arg, (Attack)null, this.selected);
               Hud.alpha = 100;
            }
            break;
         case 7:
            if (this.selected == null) {
               return;
            }

            NetworkSender.getInstance().sendInspect(this.selected.baseId, this.selected.kind);
            break;
         case 8:
            if (this.selected == null) {
               return;
            }

            // Kind 3 items always use 1. Otherwise the typed text is parsed, negatives and
            // unparsable text fall back to 1, and 0 is kept. The (short) cast keeps the low 16
            // bits, so 70000 becomes 4464. The result is then clamped to stackSize, so typing 50
            // on a stack of 12 gives 12.
            quantity = 1;
            if (this.selected.kind != 3 && this.tooltip != null) {
               try {
                  quantity = (short)Integer.parseInt(this.tooltip.text.getText());
                  if (quantity < 0) {
                     quantity = 1;
                  }
               } catch (Exception e) {
                  quantity = 1;
               }

               if (quantity > this.selected.stackSize) {
                  quantity = (short)this.selected.stackSize;
               }
            }

            if (arg == 0) {
               int price;
               if (this.selected.kind == 3) {
                  // maxHp uses integer division. Example: tier 2, maxHp 150 and costPerLevel 5
                  // give 30 + (4 + 15 + 1) * 5 = 130, then capped at maxCost.
                  price = 30 + ((this.selected.tier << 1) + this.selected.maxHp / 10 + 1) * costPerLevel;
                  if (price > maxCost) {
                     price = maxCost;
                  }
               } else {
                  // Example: quantity 3 at pricePerUnit 20 shows 60.
                  price = quantity * pricePerUnit;
               }

               // The confirm button carries arg 0 and the stack variant below carries arg 1;
               // action 9 sends that arg as the action byte.
               GameState.openDialog(GameMidlet.format(Strings.titleSellPrompt, new String[]{String.valueOf(quantity), this.selected.name, String.valueOf(price), Strings.textNone}), new UiButton(Strings.labelConfirm, 9, 0, this), true);
            } else {
               GameState.openDialog(GameMidlet.format(Strings.titleSellStack, new String[]{quantity + "", this.selected.name}), new UiButton(Strings.labelCancel, 9, 1, this), true);
            }
            break;
         case 9:
            if (this.selected == null) {
               return;
            }

            // Sends the quantity computed by the earlier action 8 step, so action 8 must run
            // first.
            NetworkSender.getInstance().sendItemAction((byte)arg, this.selected.baseId, this.selected.kind, quantity);
            GameState.hideDialog();
            break;
         case 10:
            ObjectList menu;
            // createItems also makes the item at selectedIndex the selected one, which later
            // actions act on.
            if ((menu = this.createItems()) != null) {
               GameState.dialog.show(menu, 2, Strings.titleItems);
               return;
            }
            break;
         case 11:
            if (this.selected == null) {
               return;
            }

            NetworkSender.getInstance().sendItemAction((byte)1, this.selected.baseId, this.selected.kind, 1);
            break;
         case 12:
            GameState.hideDialog();
            if (this.selected == null) {
               return;
            }

            // A single item is sent at once; larger stacks get an amount prompt whose button leads
            // to action 13.
            if (this.selected.stackSize == 1) {
               NetworkSender.getInstance().sendItemAction((byte)1, this.selected.baseId, this.selected.kind, 1);
            } else {
               this.tooltip = GameState.openDialog(Strings.promptInput, new UiButton(Strings.labelOption, 13, 0, this), this.selected.label);
            }

            GameState.activeInput = this.tooltip;
            break;
         case 13:
            if (this.selected == null) {
               return;
            }

            int amount;
            Item stack;
            try {
               // Parsed like action 8 but without the short cast; the clamp uses the matching
               // stack in GameData.units, found by kind and baseId. If no stack matches, nothing
               // is sent and the dialog stays open.
               amount = Integer.parseInt(this.tooltip.text.getText());
               if (amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            if ((stack = Item.findByKind(this.selected.kind, this.selected.baseId, GameData.units)) != null) {
               amount = amount > stack.stackSize ? stack.stackSize : amount;
               GameState.hideDialog();
               NetworkSender.getInstance().sendItemAction((byte)1, this.selected.baseId, this.selected.kind, amount);
               break;
            }
            break;
         case 14:
            // Runs over this menu's own item list.
            pickDisposable(items);
            break;
         case 15:
            pickSalvageable(items);
            break;
         case 16:
            useSelectedItems();
            break;
         case 17:
            (menu = new ObjectList()).add(firstFilterButton);
            menu.add(secondFilterButton);
            GameState.dialog.show(menu, 2, Strings.labelCombine);
            break;
         case 18:
            if (this.selected == null) {
               return;
            }

            NetworkSender.getInstance().sendItemFlag((byte)1, this.selected.baseId, (byte)0);
            break;
         case 19:
            ObjectList sortOptions = new ObjectList();
            // Four options lead to action 20 with args 1 to 4.
            UiButton option = new UiButton(Strings.labelSortOne, 20, 1, this);
            sortOptions.add(option);
            option = new UiButton(Strings.labelSortTwo, 20, 2, this);
            sortOptions.add(option);
            option = new UiButton(Strings.labelSortThree, 20, 3, this);
            sortOptions.add(option);
            option = new UiButton(Strings.labelSortFour, 20, 4, this);
            sortOptions.add(option);
            GameState.openDialog(Strings.titleSort, sortOptions, false);
            break;
         case 20:
            // arg 4 sets spawnRate 0 and sends nothing. Otherwise 1 sends skill units, 2 sends
            // town units and 3 sends both.
            if (arg == 4) {
               GameData.spawnRate = 0;
               ActionHandler.reset();
               GameState.hideDialog();
               return;
            }

            GameData.spawnRate = (byte)arg;
            ActionHandler.reset();
            if (GameData.spawnRate == 1 || GameData.spawnRate == 3) {
               GameData.sendSkillUnits();
            }

            if (GameData.spawnRate == 2 || GameData.spawnRate == 3) {
               GameData.sendTownUnits();
            }

            GameState.hideDialog();
            break;
         case 21:
            if (this.selected == null) {
               return;
            }

            // Larger stacks get a choice: option A (action 22, arg 0) sends the whole stackSize,
            // option B (action 12) asks for an amount.
            if (this.selected.stackSize == 1) {
               NetworkSender.getInstance().sendItemAction((byte)1, this.selected.baseId, this.selected.kind, 1);
            } else {
               menu = new ObjectList();
               option = new UiButton(Strings.labelOptionA, 22, 0, this);
               menu.add(option);
               option = new UiButton(Strings.labelOptionB, 12, 0, this);
               menu.add(option);
               GameState.openDialog(Strings.promptLabel + this.selected.label, menu, this.selected.name);
            }
            break;
         case 22:
            if (this.selected == null) {
               return;
            }

            // Any other arg only closes the dialog.
            if (arg == 0) {
               NetworkSender.getInstance().sendItemAction((byte)1, this.selected.baseId, this.selected.kind, this.selected.stackSize);
            }

            GameState.hideDialog();
            break;
         case 23:
            (menu = new ObjectList()).add(this.stackButton);
            menu.add(this.splitButton);
            menu.add(this.moveButton);
            GameState.dialog.show(menu, 2, Strings.titleItems);
            break;
         case 24:
            (menu = new ObjectList()).add(this.equipButton);
            GameState.dialog.show(menu, 2, Strings.titleItems);
            return;
         case 25:
            (menu = new ObjectList()).add(this.unequipButton);
            GameState.dialog.show(menu, 2, Strings.titleItems);
            return;
         case 26:
            if (this.selected == null) {
               return;
            }
            // Kind 3 items skip the prompt, and action 8 then forces quantity to 1.
            if (this.selected.kind == 3) {
               // handled like action 8 with the same argument
               this.onPointerPressed(8, arg);
               return;
            } else if (arg == 0) {
               // arg 0 leads to the priced sale prompt and arg 1 to the stack prompt, both through
               // action 8.
               this.tooltip = GameState.openDialog(Strings.promptInput, new UiButton(Strings.labelConfirm, 8, 0, this), this.selected.label);
            } else {
               this.tooltip = GameState.openDialog(Strings.promptInput, new UiButton(Strings.labelCancel, 8, 1, this), this.selected.label);
            }

            GameState.activeInput = this.tooltip;
            break;
         case 27:
            if (this.selected == null) {
               return;
            }

            if (this.selected.kind == 3) {
               // Kind 3 items send amount 1 at once; others prompt and continue in action 30 with
               // arg 1.
               NetworkSender.getInstance().sendAmountAction((byte)10, shopId, this.selected.baseId, this.selected.kind, (short)1);
            } else {
               this.tooltip = GameState.openDialog(Strings.promptInput, new UiButton(Strings.labelConfirm, 30, 1, this), this.selected.label);
               GameState.activeInput = this.tooltip;
            }
            break;
         case 28:
            if (arg == 0) {
               GameData.sendSkillUnits();
            }

            if (arg == 1) {
               GameData.sendTownUnits();
            }

            return;
         case 29:
            // Count prompt that is independent of the selection; it continues in action 30 with
            // arg 0.
            this.tooltip = GameState.openDialog(Strings.promptCount, new UiButton(Strings.labelConfirm, 30, 0, this), Strings.textNone);
            GameState.activeInput = this.tooltip;
            break;
         case 30:
            try {
               amount = Integer.parseInt(this.tooltip.text.getText());
               if (amount < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            // arg 0 sends kind 4 with id 0 and the typed amount, needing no selection; arg 1 uses
            // the selected item. Negatives and parse failures become 1.
            if (arg == 0) {
               NetworkSender.getInstance().sendAmountAction((byte)10, shopId, (short)0, (byte)4, (short)amount);
            } else {
               if (this.selected == null) {
                  return;
               }

               NetworkSender.getInstance().sendAmountAction((byte)10, shopId, this.selected.baseId, this.selected.kind, (short)amount);
            }

            return;
         case 31:
            // Runs only while tutorialState is 0 and then sets it to 1, so the message and request
            // happen once; a request exception is only printed.
            if (GameState.tutorialState == 0) {
               GameState.showMessage(Strings.messageTutorial);

               try {
                  RandomUtil.request("SUB_SSITEM", new byte[]{1});
               } catch (Exception e) {
                  e.printStackTrace();
               }

               GameState.tutorialState = 1;
            }

            if (this.selected != null) {
               // The template is looked up by templateId as a string key. Arg 0 builds the diff
               // list at the template's enhance level and labels the button with the selected
               // item's level; arg 1 builds the default diff and labels it with the template's
               // level.
               Item template = (Item)Effects.localPlayer.itemsByKey.get(this.selected.templateId + "");
               if (arg == 0) {
                  bonusValue = template.enhanceLevel;
                  this.secondaryItems = Item.buildDiffListAt(this.selected, bonusValue);
                  this.secondaryButton.label = "  +" + this.selected.enhanceLevel;
                  this.secondaryButton.slot = 1;
               } else {
                  if (arg != 1) {
                     return;
                  }

                  bonusValue = 0;
                  this.secondaryItems = Item.buildDiffList(this.selected);
                  this.secondaryButton.label = "  +" + template.enhanceLevel;
                  this.secondaryButton.slot = 0;
               }
            }
            break;
         case 32:
            // Actions 32 to 35 read the item at selectedIndex directly rather than this.selected.
            Item item = (Item)this.items.get(this.selectedIndex);
            NetworkSender.getInstance().sendSlotAction((byte)2, (byte)1, item.iconId);
            return;
         case 33:
            item = (Item)this.items.get(this.selectedIndex);
            NetworkSender.getInstance().sendSlotAction((byte)2, (byte)0, item.iconId);
            return;
         case 34:
            item = (Item)this.items.get(this.selectedIndex);
            NetworkSender.getInstance().sendMark((byte)1, item.baseId);
            return;
         case 35:
            item = (Item)this.items.get(this.selectedIndex);
            NetworkSender.getInstance().sendMark((byte)0, item.baseId);
            return;
         case 36:
            // Prompt whose button leads to action 37.
            this.tooltip = GameState.openDialog(Strings.promptInput, new UiButton(Strings.labelQuantity, 37, 1, this), this.selected.label);
            GameState.activeInput = this.tooltip;
            break;
         case 37:
            GameState.hideDialog();
            // Non-numeric text becomes -1, then the value is clamped to stackSize. A negative
            // result shows a message and prompts again, while 0 is accepted.
            selectedLevel = (short)(RandomUtil.isNumeric(this.tooltip.text.getText()) ? Integer.parseInt(this.tooltip.text.getText()) : -1);
            selectedLevel = selectedLevel > this.selected.stackSize ? this.selected.stackSize : selectedLevel;
            if (selectedLevel < 0) {
               GameState.showMessage(Strings.messageInvalid);
               this.tooltip = GameState.openDialog(Strings.promptInput, new UiButton(Strings.labelQuantity, 37, 1, this), this.selected.label);
               GameState.activeInput = this.tooltip;
               return;
            }

            // Both statics are set before the thread starts; AnimationThread receives this menu.
            upgradeLevel = selectedLevel;
            targetId = (short)this.selected.baseId;
            (new Thread(new AnimationThread(this))).start();
      }

   }

   /**
    * Sends action 0 with amount 1 once per collected item, in list order, then closes the dialog.
    */
   private static void useSelectedItems() {
      for(int i = 0; i < selectedItems.size(); ++i) {
         Item item = (Item)selectedItems.get(i);
         NetworkSender.getInstance().sendItemAction((byte)0, item.baseId, item.kind, (short)1);
      }

      GameState.hideDialog();
   }

   /**
    * Collects kind 3 items with tier 0 and templateId 0 to 5; the list is cleared first so
    * repeated presses don't add up. selectItemById writes tier, so the result depends on which
    * item was last selected. With no match, a message is shown instead of the confirm dialog.
    */
   private static void pickDisposable(ObjectList list) {
      selectedItems.clear();

      int i;
      Item item;
      for(i = 0; i < list.size(); ++i) {
         if ((item = (Item)list.get(i)).kind == 3 && item.tier == 0 && item.templateId >= 0 && item.templateId <= 5) {
            selectedItems.add(item);
         }
      }

      if (selectedItems.size() > 0) {
         GameState.openDialog(Strings.textSelectedPrefix + selectedItems.size() + " " + Strings.textItems + " " + Strings.labelFirstFilter + "?", okButton, true);
      } else {
         GameState.showMessage(Strings.messageNoneFound);
      }
   }

   /**
    * Same as pickDisposable but also accepts tier 1, so it takes a superset of that selection.
    */
   private static void pickSalvageable(ObjectList list) {
      selectedItems.clear();

      int i;
      Item item;
      for(i = 0; i < list.size(); ++i) {
         if ((item = (Item)list.get(i)).kind == 3 && (item.tier == 0 || item.tier == 1) && item.templateId >= 0 && item.templateId <= 5) {
            selectedItems.add(item);
         }
      }

      if (selectedItems.size() > 0) {
         GameState.openDialog(Strings.textSelectedPrefix + selectedItems.size() + " " + Strings.textItems + " " + Strings.labelSecondFilter + "?", okButton, true);
      } else {
         GameState.showMessage(Strings.messageNoneFoundAlt);
      }
   }

   /**
    * Takes the item at selectedIndex and sets active on it when its baseId equals the value of any
    * Holder in Effects.emptyGroup. It then makes it the selection and asks it for the mode's list.
    * Mode 0 also builds the diff list, and mode 5 appends the count button, creating the list if
    * needed. A null item returns null and leaves the selection unchanged.
    */
   public final ObjectList createItems() {
      ObjectList result = null;
      Item item = (Item)this.items.get(this.selectedIndex);

      for(int i = 0; i < Effects.emptyGroup.size(); ++i) {
         Holder holder = (Holder)Effects.emptyGroup.get(i);
         if (item != null && item.baseId == holder.value) {
            item.active = true;
         }
      }

      if (item != null) {
         this.selected = item;
         result = this.selected.getShopItems(this.mode2);
         if (this.mode2 == 0) {
            this.secondaryItems = Item.buildDiffList(this.selected);
         }

         if (this.mode2 == 5) {
            if (result == null) {
               result = new ObjectList();
            }

            result.add(this.confirmButton7);
         }
      }

      return result;
   }

   /**
    * The boost button appears only for kind 3 items bound to the local player or unbound (bindType
    * <= 0) whose enhanceLevel differs from the template's. Example: tooltipHeight 120 and
    * overflowHeight 20 give offsetY 100, placing it at drawY + 90. In every other case an existing
    * button is parked off-screen at (-50, -50) with an empty label.
    */
   public final void updateTouch() {
      bonusValue = 0;
      if (this.selected != null && this.selected.kind == 3 && (this.selected.bindType == Effects.localPlayer.localId || this.selected.bindType <= 0)) {
         Item template = (Item)Effects.localPlayer.itemsByKey.get(this.selected.templateId + "");
         if (this.selected != null && template != null && this.selected.enhanceLevel != template.enhanceLevel) {
            this.secondaryButton = new UiButton(Strings.labelBoost, 31, 0, this);
            int offsetY = this.selected.tooltipHeight - this.selected.overflowHeight;
            this.secondaryButton.setPlacement(this.drawX + this.selected.tooltipWidth - 10, this.drawY + offsetY - 10, Draw.effectAnimOo, "  +" + template.enhanceLevel);
         } else if (this.secondaryButton != null) {
            this.secondaryButton.setPlacement(-50, -50, Draw.effectAnimOo, "");
         }
      } else if (this.secondaryButton != null) {
         this.secondaryButton.setPlacement(-50, -50, Draw.effectAnimOo, "");
      }

   }

   public final void setup(int count) {
      this.itemCount = count;
      // Row count is (count-1)/columns+1, which rounds up for counts of 1 or more; 0 also yields
      // one row because Java division truncates toward zero. Example: 10 items, 4 columns, anchorX
      // 40, height 100 and padding 8 give 3*40 - 100 + 8 = 28.
      int contentHeight = ((this.itemCount - 1) / GridMenu.columns + 1) * MenuPanel.anchorX - this.height + this.padding;
      this.scrollBar = new ScrollBar(this.posX, this.posY, this.width, this.height, contentHeight, true);
      this.frame.fillRect(this.posX + this.width + this.padding, this.posY + this.padding / 2, this.height - (this.padding << 1), -7967666);
   }

   /**
    * Marks the matching item with tier 1 and every other item with 0. If nothing matches,
    * selectedIndex keeps its old value but all tiers become 0. The list is then rebuilt for the
    * selection.
    */
   public final void selectItemById(short id) {
      for(int i = 0; i < this.items.size(); ++i) {
         Item item;
         if (this.mode2 == 7) {
            if ((item = (Item)this.items.get(i)).baseId == id) {
               this.selectedIndex = i;
               item.tier = 1;
            } else {
               item.tier = 0;
            }
         } else if ((item = (Item)this.items.get(i)).iconId == id) {
            this.selectedIndex = i;
            item.tier = 1;
         } else {
            item.tier = 0;
         }
      }

      this.dirty = false;
      this.setItems(this.createItems());
   }

   /**
    * True when two or fewer places remain below killGoal, for example 28 of 30; any exception
    * gives false.
    */
   public static boolean isNearlyFull() {
      boolean full = false;

      try {
         int count = GameData.units.size();
         if (GameData.killGoal - count <= 2) {
            full = true;
         }

         return full;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Gives selectedLevel and targetId -1, where clears uses 0.
    */
   public static void cinitclone() {
      upgradeLevel = 0;
      selectedLevel = -1;
      targetId = -1;
      quantity = 1;
      selectedItems = new ObjectList((byte)0);
      bonusValue = 0;
   }

   /**
    * Leaves selectedItems and the filter buttons null, so cinitclone and a default-mode
    * createButtons must run again before actions 14 to 16 are used.
    */
   public static void clears() {
      firstFilterButton = null;
      secondFilterButton = null;
      okButton = null;
      costPerLevel = 0;
      maxCost = 0;
      pricePerUnit = 0;
      upgradeLevel = 0;
      selectedLevel = 0;
      targetId = 0;
      quantity = 0;
      selectedItems = null;
      bonusValue = 0;
   }
}
