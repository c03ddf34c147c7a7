/*
 * Lays out an inventory grid with one or two item slots beside it, and fits its filter, title and
 * confirm button to the panel type given to layout. Taps and button presses come into
 * onPointerDown as action codes. They fill the shared static Player.slots, may keep pendingItem as
 * an extra material, and send the matching request through Network. Once state is set to 1,
 * updateAnimation plays effects from slot 0 toward slot 1, moves or marks the items, then waits
 * and shows message. layout must run first, because it allocates Player.slots and slotPositions,
 * which every other method indexes.
 */
package game6;

/**
 * Item inventory panel supporting use, equip, tier enhance, split, merge
 * and upgrade operations.
 */
public final class Holder2 extends Player {
   /**
    * Static reference shared across the game; clears sets it back to null.
    */
   public static Holder2 instance;
   public int bonus = 0;
   public ObjectList menu = new ObjectList();
   /**
    * Extra material picked in panel types 2, 15 and 19; tapping an item of the same typeId again
    * drops it. Its presence and typeId decide which request actions 3 and 20 send, and drawExtra
    * draws it above slot 0.
    */
   private Item2 pendingItem;
   /**
    * Compared with category 3 inventory entries when a type 14 animation lands; the matching entry
    * is copied into slot 1.
    */
   public short targetId  = -1;
   public String label  = "";
   public short lastId  = -1;
   /**
    * When true, drawExtra draws an extra tab above slot 0 for pendingItem; layout sets it for type
    * 19 and refreshStateAlt recomputes it for types 2, 15 and 19.
    */
   private boolean showBadge = false;
   /**
    * Dialog opened by action 9; action 6 parses its text field as the quantity to send.
    */
   private Dialog quantityInput;
   /**
    * Value drawInfo shows as a percentage for panel types 8 and 13.
    */
   public byte percent = 0;

   static {
      // Registers the class with Static under 25, then runs cinitclone, which has an empty body.
      Static.regClass(25);
      cinitclone();
   }

   public Holder2(byte type) {
      super(type, -1);
   }

   /**
    * The pos argument is overwritten before it is read and serves as scratch, first for the slot x
    * coordinate and then for the scroll extent.
    */
   public final void layout(byte type, int pos) {
      this.panelType = type;
      // The free width right of the grid is split into sixths, and slot 0 starts one sixth plus 4
      // px past the grid; with originX 0, gridWidth 120, width 300 and spacing 10 that is
      // (300-30-120)/6 = 25, so pos = 0+120+25+4 = 149.
      pos = this.originX + this.gridWidth + (this.width - this.spacing * 3 - this.gridWidth) / 6 + 4;
      int slotY = this.originY + this.height / 2 - this.slotSize / 2;
      this.pendingItem = null;
      this.showBadge = false;
      // Type 21 has a single slot, shifted one and a half slots right and two thirds of a slot
      // down; with slotSize 24 and pos 149 that gives x = 185 and y = slotY + 16.
      if(type == 21) {
         this.slotPositions = new int[1][2];
         this.slotPositions[0][0] = pos + this.slotSize * 3 / 2;
         this.slotPositions[0][1] = slotY + (this.slotSize << 1) / 3;
      } else {
         this.slotPositions = new int[2][2];
         this.slotPositions[0][0] = pos;
         this.slotPositions[0][1] = slotY;
         // Slot 1 sits four sixths further right; in the example above that is 149 + 4*25 = 249.
         this.slotPositions[1][0] = pos + 4 * ((this.width - this.spacing * 3 - this.gridWidth) / 6);
         this.slotPositions[1][1] = slotY;
         // Moves slot 0 down by slotSize - 5 so that drawExtra, which draws its tab at slot 0's y
         // - 2*slotSize + 5, places the tab exactly one slot above slotY.
         if(type == 19) {
            this.slotPositions[0][1] = slotY + this.slotSize - 5;
         }
      }

      // Row count is a ceiling division, (capacity-1)/columns + 1, and the scroll range is
      // whatever height the rows need beyond gridHeight; capacity 40, 5 columns, slotSize 24 and
      // gridHeight 120 give 8 rows and a range of 192 - 120 = 72.
      this.columns = this.gridWidth / this.slotSize;
      pos = (Bag.capacity - 1) / this.columns + 1;
      pos = pos * this.slotSize - this.gridHeight;
      this.scrollBar = new ScrollBar(this.gridX, this.gridY, this.gridWidth, this.gridHeight, pos, true);
      // Default buttons fire actions 0, 1 and 10; the chain below replaces the confirm button per
      // type, and types not listed keep action 1 with the default title.
      this.primaryButton = new Button(Strings.labelBack, 0, this);
      this.confirmButton = new Button(Strings.labelAction, 1, this);
      this.backButton = new Button(Strings.labelMenu, 10, this);
      this.title = Strings.titleDefault;
      // Types 8 and 14 do not assign filterType, so they keep whatever value the field already
      // holds.
      if(type == 1) {
         this.filterType = 2;
         this.confirmButton = new Button(Strings.labelUse, 2, this);
         this.title = Strings.titleUse;
      } else if(type == 21) {
         this.filterType = 1;
         this.confirmButton = new Button(Strings.labelUse, 22, this);
         this.title = Strings.titleUse;
      } else if(type == 2) {
         this.filterType = 4;
         this.confirmButton = new Button(Strings.labelEquip, 3, this);
         this.title = Strings.titleEquip;
      } else if(type == 3) {
         this.filterType = 2;
         this.confirmButton = new Button(Strings.labelStore, 4, this);
         this.title = Strings.titleStore;
      } else if(type == 4) {
         this.filterType = 1;
         this.confirmButton = new Button(Strings.labelCraft, 5, this);
         this.cancelButton = new Button(Strings.labelOptions, 8, this);
         this.title = Strings.titleCraft;
      } else if(type == 7) {
         this.filterType = 3;
         this.confirmButton = new Button(Strings.labelSell, 7, this);
         this.title = Strings.titleSell;
      } else if(type == 8) {
         this.confirmButton = new Button(Strings.labelSkill, 12, this);
         this.title = Strings.titleSkill;
      } else if(type == 10) {
         this.filterType = 2;
         this.confirmButton = new Button(Strings.labelSplit, 13, this);
         this.title = Strings.titleSplit;
      } else if(type == 11) {
         this.filterType = 2;
         this.confirmButton = new Button(Strings.labelMerge, 14, this);
         this.title = Strings.titleMerge;
      } else if(type == 12) {
         this.filterType = 3;
         this.confirmButton = new Button(Strings.labelEnhance, 15, this);
         this.title = Strings.titleEnhance;
         // Type 12 drops the slots computed above for one slot centred in the area right of the
         // grid, half of the free width past it.
         this.slotPositions = new int[1][2];
         this.slotPositions[0][0] = this.originX + this.gridWidth + (this.width - this.spacing * 3 - this.gridWidth) / 2;
         this.slotPositions[0][1] = slotY;
      } else if(type == 13) {
         this.filterType = 1;
         this.confirmButton = new Button(Strings.labelEnhance, 18, this);
         this.title = Strings.titlePlace;
      } else if(type == 14) {
         this.confirmButton = new Button(Strings.labelRepair, 19, this);
         this.title = Strings.titleRepair;
      } else if(type == 15) {
         this.filterType = 5;
         this.confirmButton = new Button(Strings.labelEquip, 20, this);
         this.title = Strings.titleEquip;
      } else if(type == 19) {
         this.filterType = 5;
         this.confirmButton = new Button(Strings.labelEquip, 3, this);
         this.title = Strings.titleEquip;
         this.showBadge = true;
      }

      Draw.positionWidget(this.backButton, 2);
      // Types 19 and 21 never show the menu button; the rightWidget assignment and
      // getUpgradeButton exclude it for the same types.
      if(type != 19 && type != 21) {
         this.widgets.add(this.backButton);
      }

      // In compact mode the confirm button is drawn inside the panel, centred below the slots,
      // rather than bound to a soft key.
      if(GameState2.compactMode) {
         this.confirmButton.placeAt(this.originX + this.gridWidth + (this.width - this.spacing * 3 - this.gridWidth) / 2 + this.slotSize * 3 / 4, this.originY + this.height - Button.defaultHeight / 2 - 10, (Sprite)null, this.confirmButton.label);
         this.widgets.add(this.confirmButton);
      }

      // Slots are reallocated on every layout, so any earlier selection is dropped; the array has
      // one entry per slot position (1 or 2).
      Player.slots = new Item2[this.slotPositions.length];
      if(!GameState2.compactMode) {
         Draw.positionWidget(this.confirmButton, 1);
         this.closeButton.label = (new StringBuffer()).append(Strings.prefix).append(" ").append(Strings.suffix).toString();
         if(type != 19 && type != 21) {
            this.rightWidget = this.backButton;
         }

         this.leftWidget = this.confirmButton;
      }

      if(GameState2.isLandscape()) {
         this.leftActionWidget = this.closeButton;
         this.bottomWidget = this.confirmButton;
      }

      // Restores the highlighted grid entry after a relayout, except for type 21, which starts
      // with an empty slot.
      if(this.selected >= 0 && type != 21) {
         this.refreshSelection();
      }

   }

   /**
    * action is the code given to the pressed Button or grid tap; param is the button's extra
    * value, such as a panel id for action 11, a request code for action 17 or a quantity for
    * action 0.
    */
   public final void onPointerDown(int action, int param) {
      switch(action) {
      // Back: returns to the parent screen when one is attached, otherwise to the main game
      // screen.
      case -1:
         if(this.screen != null) {
            this.screen.open(this.screen.parentScreen);
            return;
         }

         GameState2.gameScreen.enter();
         break;
      // Grid tap on an item; what happens depends on panelType, and types not handled below send
      // the item straight away as request 1.
      case 0:
         if(this.selectedItem != null) {
            // Type 21 only puts the item into its single slot locally; the request is sent later
            // by actions 22 or 23.
            if(this.panelType == 21) {
               Player.slots[0] = this.selectedItem;
               return;
            }

            if(this.panelType == 0) {
               Network.getInstance().send((byte)0, (byte)0, this.selectedItem.typeId, this.selectedItem.category, (short)1);
               return;
            }

            // Type 4 opens a two-entry menu: action 8 sends the whole stack and action 9 asks for
            // a quantity.
            if(this.panelType == 4) {
               if(this.cancelButton == null) {
                  this.cancelButton = new Button(Strings.labelOptions, 8, this);
               }

               ObjectList options;
               (options = new ObjectList()).add(this.cancelButton);
               options.add(new Button(Strings.labelOptionsAlt, 9, this));
               GameState2.openMenu(Strings.titleInventory, options, true);
               return;
            }

            if(this.panelType == 7) {
               Network.getInstance().sendQuery((byte)1, this.selectedItem.typeId, (short)0);
               return;
            }

            if(this.panelType == 8) {
               Network.getInstance().sendDetail((byte)14, this.selectedItem.typeId, this.selectedItem.category, (short)1);
               return;
            }

            // Both entries fire action 17, and their params 28 and 29 become the request code sent
            // there.
            if(this.panelType == 13) {
               ObjectList options = new ObjectList();
               Button option = new Button(Strings.labelOption1, 17, 28, this);
               options.add(option);
               option = new Button(Strings.labelOption2, 17, 29, this);
               options.add(option);
               GameState2.menuDialog.showList(options, 2, Strings.titlePlace);
               return;
            }

            // In type 2 only category 3 items are sent at once. Category 4 items with typeId 323
            // or 339 toggle pendingItem. All other taps leave the switch without a request.
            if(this.panelType == 2) {
               if(this.selectedItem.category == 3) {
                  Network.getInstance().sendAction(this.panelType, (byte)1, this.selectedItem.typeId, this.selectedItem.category, (short)param);
                  return;
               }

               if(this.selectedItem.category == 4) {
                  if(this.pendingItem != null && this.selectedItem.typeId == this.pendingItem.typeId) {
                     this.pendingItem = null;
                     return;
                  }

                  if(this.selectedItem.typeId != 323 && this.selectedItem.typeId != 339) {
                     break;
                  }

                  this.pendingItem = this.selectedItem;
                  return;
               }
               break;
            }

            // Same pattern as type 2, but only typeId 457 can become the pending material.
            if(this.panelType == 19) {
               if(this.selectedItem.category == 3) {
                  Network.getInstance().sendAction(this.panelType, (byte)1, this.selectedItem.typeId, this.selectedItem.category, (short)param);
                  return;
               }

               if(this.selectedItem.category == 4) {
                  if(this.pendingItem != null && this.selectedItem.typeId == this.pendingItem.typeId) {
                     this.pendingItem = null;
                     return;
                  }

                  if(this.selectedItem.typeId == 457) {
                     this.pendingItem = this.selectedItem;
                     return;
                  }
               }
               break;
            }

            // In type 15 any category -8 item toggles pendingItem, whatever its typeId.
            if(this.panelType == 15) {
               if(this.selectedItem.category == 3) {
                  Network.getInstance().sendAction(this.panelType, (byte)1, this.selectedItem.typeId, this.selectedItem.category, (short)param);
                  return;
               }

               if(this.selectedItem.category == -8) {
                  if(this.pendingItem != null && this.selectedItem.typeId == this.pendingItem.typeId) {
                     this.pendingItem = null;
                     return;
                  }

                  this.pendingItem = this.selectedItem;
                  return;
               }
               break;
            }

            // The panel type is checked before slot 1 is read, so single-slot panels never index
            // past the array; for the listed types the previous result in slot 1 is cleared.
            Network.getInstance().sendAction(this.panelType, (byte)1, this.selectedItem.typeId, this.selectedItem.category, (short)param);
            if((this.panelType == 2 || this.panelType == 3 || this.panelType == 4 || this.panelType == 15) && Player.slots[1] != null) {
               Player.slots[1] = null;
            }
         }
         break;
      case 1:
         // Sends request 0/1 for the item already placed in slot 0, or shows a hint when the slot
         // is empty.
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageNoItem);
            return;
         }

         Network.getInstance().send((byte)0, (byte)1, Player.slots[0].typeId, Player.slots[0].category, (short)1);
         return;
      case 2:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         // Both slots must be filled; the request carries only the code 4, with zero item id,
         // category and count.
         if(Player.slots[1] == null) {
            GameState2.showMessage(Strings.messageSelectSecond);
            return;
         }

         Network.getInstance().sendAction(this.panelType, (byte)4, (short)0, (byte)0, (short)0);
         return;
      // Equip confirm for types 2 and 19. The request is chosen from pendingItem: none sends code
      // 7, typeId 339 sends 33 and 323 sends 34. On type 19 any other pending item goes through
      // sendWithAddon. Otherwise nothing is sent.
      case 3:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         // Drops the old result in slot 1 before asking for a new one.
         if(Player.slots[1] != null) {
            Player.slots[1] = null;
         }

         if(this.pendingItem == null) {
            Network.getInstance().sendAction(this.panelType, (byte)7, Player.slots[0].typeId, Player.slots[0].category, (short)1);
            return;
         }

         if(this.pendingItem.typeId == 339) {
            Network.getInstance().sendAction(this.panelType, (byte)33, Player.slots[0].typeId, Player.slots[0].category, (short)1);
            return;
         }

         if(this.pendingItem.typeId == 323) {
            Network.getInstance().sendAction(this.panelType, (byte)34, Player.slots[0].typeId, Player.slots[0].category, (short)1);
            return;
         }

         if(this.panelType == 19) {
            (new StringBuffer()).append(" potionBua id = ").append(this.pendingItem.typeId);
            Network.getInstance().sendWithAddon(this.panelType, Player.slots[0].typeId, Player.slots[0].category, this.pendingItem.typeId);
            return;
         }
         break;
      case 4:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         if(Player.slots[1] != null) {
            Player.slots[1] = null;
         }

         // Store confirm for type 3: the item in slot 0 goes out with code 6 and a count of 1.
         Network.getInstance().sendAction(this.panelType, (byte)6, Player.slots[0].typeId, Player.slots[0].category, (short)1);
         return;
      case 5:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         if(Player.slots[1] != null) {
            Player.slots[1] = null;
         }

         // Craft confirm for type 4 passes slot 0's rarity field as the last argument instead of a
         // fixed count.
         Network.getInstance().sendAction(this.panelType, (byte)5, Player.slots[0].typeId, Player.slots[0].category, Player.slots[0].rarity);
         return;
      case 6:
         // Negative or non-numeric input becomes 1; zero passes through, and applyQuantity caps
         // anything above the stock.
         try {
            if((param = Integer.parseInt(this.quantityInput.textField.getText())) < 0) {
               param = 1;
            }
         } catch (Exception e) {
            param = 1;
         }

         this.applyQuantity(param);
         GameState2.refresh();
         return;
      case 7:
         if(Player.slots[0] != null && Player.slots[1] != null) {
            Network.getInstance().sendQuery((byte)2, Player.slots[0].typeId, Player.slots[1].typeId);
            return;
         }
         break;
      case 8:
         if(this.selectedItem != null) {
            // Uses the item's rarity field as the quantity; applyQuantity caps to the same field
            // of the stack in the inventory.
            this.applyQuantity(this.selectedItem.rarity);
         }

         GameState2.refresh();
         return;
      case 9:
         GameState2.refresh();
         // The dialog's confirm button fires action 6, which reads the typed number back from
         // quantityInput.
         this.quantityInput = GameState2.openDialog(Strings.titleInventory, new Button(Strings.labelConfirm, 6, 0, this), Strings.titleCraft);
         GameState2.dialog = this.quantityInput;
         return;
      case 10: {
         // menu for switching to the other panels
         ObjectList panels = new ObjectList();
         // Builds the switch menu; each entry fires action 11 with the target panel id as param,
         // and the current panel's own entry is skipped.
         if(!GameState2.compactMode) {
            panels.add(this.closeButton);
         }

         if(this.panelType != 1) {
            Button entry = new Button(Strings.titleUse, 11, 9, this);
            panels.add(entry);
         }

         if(this.panelType != 4) {
            Button entry = new Button(Strings.titleCraft, 11, 12, this);
            panels.add(entry);
         }

         if(this.panelType != 2) {
            Button entry = new Button(Strings.titleEquip, 11, 10, this);
            panels.add(entry);
         }

         if(this.panelType != 19) {
            Button entry = new Button(Strings.titleEquip, 11, 10, this);
            panels.add(entry);
         }

         if(this.panelType != 3) {
            Button entry = new Button(Strings.titleStore, 11, 13, this);
            panels.add(entry);
         }

         if(this.panelType != 6) {
            Button entry = new Button(Strings.titleUpgrade, 11, 11, this);
            panels.add(entry);
         }

         if(this.panelType != 15) {
            Button entry = new Button(Strings.titleEquip, 11, 10, this);
            panels.add(entry);
         }

         GameState2.menuDialog.showList(panels, 2, Strings.labelMenu);
         return;
      }
      case 11:
         // Asks the server for another panel; the id comes from the param of the switch-menu
         // entries built in action 10.
         Network.getInstance().requestPanel((byte)param, (short)0, (byte)0);
         return;
      case 12:
         if(Player.slots[0] != null && Player.slots[1] != null) {
            Network.getInstance().sendDetail((byte)17, Player.slots[0].typeId, Player.slots[0].category, Player.slots[0].rarity);
            return;
         }
         break;
      case 13:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         // Split (13) and merge (14) need a source in slot 0 and a target in slot 1; only the
         // request code is sent.
         if(Player.slots[1] == null) {
            GameState2.showMessage(Strings.messageNeedTarget);
            return;
         }

         Network.getInstance().sendAction(this.panelType, (byte)20, (short)0, (byte)0, (short)0);
         return;
      case 14:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         if(Player.slots[1] == null) {
            GameState2.showMessage(Strings.messageNeedTarget);
            return;
         }

         Network.getInstance().sendAction(this.panelType, (byte)22, (short)0, (byte)0, (short)0);
         return;
      case 15:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         // Enhance confirm for type 12 needs only slot 0 filled.
         Network.getInstance().sendAction(this.panelType, (byte)24, (short)0, (byte)0, (short)0);
         return;
      case 16:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         Network.getInstance().sendAction(this.panelType, (byte)26, (short)0, (byte)0, (short)0);
         return;
      case 17:
         if(this.selectedItem != null) {
            // Sends the code carried in param (28 or 29 from the type 13 menu) together with the
            // selected grid item.
            Network.getInstance().sendAction(this.panelType, (byte)param, this.selectedItem.typeId, this.selectedItem.category, (short)0);
            return;
         }
         break;
      case 18:
         // Type 13 confirm needs both slots and sends code 26, the same code as action 16.
         if(Player.slots[0] != null && Player.slots[1] != null) {
            Network.getInstance().sendAction(this.panelType, (byte)26, (short)0, (byte)0, (short)0);
            return;
         }

         GameState2.showMessage(Strings.messageNoTarget);
         return;
      case 19:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageNoTarget);
            return;
         }

         // Marks the slot 1 item as usable before the repair request with code 31 is sent.
         if(Player.slots[1] != null) {
            Player.slots[1].isUsable = true;
         }

         Network.getInstance().sendAction(this.panelType, (byte)31, (short)0, (byte)0, (short)0);
         return;
      case 20:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         if(Player.slots[1] != null) {
            Player.slots[1] = null;
         }

         // Type 15 confirm sends the pending material's typeId, or -1 when no material was chosen.
         if(this.pendingItem != null) {
            Network.getInstance().sendWithMaterial(this.panelType, Player.slots[0].typeId, Player.slots[0].category, this.pendingItem.typeId);
            return;
         }

         Network.getInstance().sendWithMaterial(this.panelType, Player.slots[0].typeId, Player.slots[0].category, (short)-1);
         return;
      case 22:
         if(Player.slots[0] == null) {
            GameState2.showMessage(Strings.messageSelectFirst);
            return;
         }

         // Type 21 use: sends code 2 with slot 0's typeId and plays effect 53 centred on the slot,
         // starting and ending at the same point.
         if(this.panelType == 21) {
            Network.getInstance().sendCode((byte)2, Player.slots[0].typeId);
            float scale = SoundPlayer.scaleFactor;
            SoundPlayer.hookB();
            this.addEffect((short)53, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2);
            return;
         }
         break;
      case 23:
         // Reached when updateLabels has switched the confirm button to kind 23 because slot 0
         // holds an item.
         if(Player.slots[0] != null && this.panelType == 21) {
            Network.getInstance().sendCode((byte)3, Player.slots[0].typeId);
            return;
         }
         break;
      default:
         break;
      }
   }

   /**
    * Looks up the stack matching the selected item's category and typeId in the inventory. If none
    * is found nothing is sent. Otherwise the quantity is capped to the stack's rarity field and
    * request 1 is sent.
    */
   private void applyQuantity(int quantity) {
      Item2 stock;
      if((stock = Item2.findItem(this.selectedItem.category, this.selectedItem.typeId, this.inventory)) != null) {
         if(quantity > stock.rarity) {
            quantity = stock.rarity;
         }

         if(this.selectedItem != null) {
            Network.getInstance().sendAction(this.panelType, (byte)1, this.selectedItem.typeId, this.selectedItem.category, (short)quantity);
         }

      }
   }

   public final void drawInfo(Graphics2 g) {
      // Draws a one-line percentage or chance text at titleX, gridY for the current panel type;
      // several types draw nothing.
      int bonusIndex;
      if(this.panelType == 4) {
         if(Player.slots[0] != null) {
            // Bonus index repeats every 6 ids, counted from 44 or, for ids of 221 and up, from
            // 221; typeId 50 gives 0 and shows bonuses[1], typeId 223 gives 2 and shows
            // bonuses[3].
            bonusIndex = (Player.slots[0].typeId - 44) % 6;
            if(Player.slots[0].typeId >= 221) {
               bonusIndex = (Player.slots[0].typeId - 221) % 6;
            }

            if(bonusIndex + 1 < Player.bonuses.length) {
               Font.regular.drawText(g, (new StringBuffer()).append(Strings.labelPercent).append(Player.bonuses[bonusIndex + 1]).append("%").toString(), this.titleX, this.gridY, 0);
            }
         }
      } else if(this.panelType == 7) {
         // The image is loaded on first need, and that frame returns without drawing; later frames
         // draw a 33x14 region starting at x 20 of the image, just below slot 0.
         if(this.state == 0) {
            if(Draw.dialogImageC == null) {
               Draw.dialogImageC = ImageLoader2.loadFromPath("/interface/muiten.png");
               return;
            }

            g.drawRegion(Draw.dialogImageC, 20, 0, 33, 14, 0, this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - 2, this.slotPositions[0][1] + this.slotSize, 33);
            return;
         }
      } else {
         if(this.panelType == 8) {
            if(Player.slots[0] != null) {
               Font.regular.drawText(g, (new StringBuffer()).append(Strings.labelPercent).append(this.percent).append("%").toString(), this.titleX, this.gridY, 0);
               return;
            }

            return;
         }

         if(this.panelType == 8) {
            if(Player.slots[0] != null) {
               Font.regular.drawText(g, (new StringBuffer()).append(Strings.labelPercent).append(this.percent).append("%").toString(), this.titleX, this.gridY, 0);
               return;
            }
         } else if(this.panelType != 11 && this.panelType != 10) {
            if(this.panelType == 13) {
               if(Player.slots[0] != null && Player.slots[1] != null) {
                  Font.regular.drawText(g, (new StringBuffer()).append(Strings.labelPercent).append(this.percent).append("%").toString(), this.titleX, this.gridY, 0);
                  return;
               }

               return;
            }
         } else if(Player.slots[1] != null) {
            String chance = "< 5";
            if(Player.slots[1].typeId == 226) {
               chance = "25";
            }

            Font.regular.drawText(g, (new StringBuffer()).append(Strings.labelPercent).append(chance).append("%").toString(), this.titleX, this.gridY, 0);
            if(Player.slots[1].typeId < 221 || Player.slots[1].typeId > 226) {
               return;
            }

            Font.regular.drawText(g, (new StringBuffer()).append(Strings.labelBonus).append(Strings.bonusNames[Player.slots[1].typeId - 221]).toString(), this.titleX, this.gridY + GameState2.lineHeight, 0);
         }
      }

   }

   /**
    * Draws the tab holding pendingItem above slot 0; for type 19 the tab is at slotY - slotSize,
    * as set up by layout, and otherwise it is 3 px above the slot.
    */
   public final void drawExtra(Graphics2 g) {
      if(this.panelType == 19) {
         Draw.drawTab(g, this.slotPositions[0][0], this.slotPositions[0][1] - 2 * this.slotSize + 5, this.slotSize, this.slotSize, (byte)1, 3);
         if(this.pendingItem != null) {
            this.pendingItem.drawItemWithLevel(g, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2 - 2 * this.slotSize + 5, this.slotSize, this.pendingItem.tier, (short)1);
            return;
         }
      } else if(this.showBadge) {
         Draw.drawTab(g, this.slotPositions[0][0], this.slotPositions[0][1] - this.slotSize - 3, this.slotSize, this.slotSize, (byte)1, 3);
         if(this.pendingItem != null) {
            this.pendingItem.drawItemWithLevel(g, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2 - this.slotSize - 3, this.slotSize, this.pendingItem.tier, (short)1);
            return;
         }
      }

   }

   /**
    * Called per grid cell; marks the cell whose item matches slot 0 on both typeId and category.
    */
   public final void drawSlotMarkers(Graphics2 g, int x, int y, Item2 item) {
      if(Player.slots[0] != null && Player.slots[0].typeId == item.typeId && Player.slots[0].category == item.category) {
         g.drawImage(Draw.tabImageA, x, y - this.slotSize / 2 + 2, 36);
      }

   }

   /**
    * Returns false for any typeId and category.
    */
   public final boolean hasItem(short typeId, byte category) {
      return false;
   }

   /**
    * Turns off autoRepeat before recomputing the selection.
    */
   public final void refreshState() {
      this.autoRepeat = false;
      this.refreshSelection();
   }

   /**
    * Keeps the previous selectedItem when the grid index holds no item; returns that item's
    * options, or null when nothing was ever selected.
    */
   public final ObjectList selectCurrent() {
      ObjectList options = null;
      Item2 item;
      if((item = (Item2)this.inventory.get(this.selected)) != null) {
         this.selectedItem = item;
         this.primaryButton.label = Strings.labelBack;
         this.primaryButton.frameIndex = 1;
      }

      if(this.selectedItem != null) {
         options = this.selectedItem.getOptionsC();
      }

      return options;
   }

   /**
    * State machine driven once per tick: 0 idle, 1 effect travelling between slots, 2 short hold
    * before showing message; types 0 and 12 use their own shorter sequences.
    */
   public final void updateAnimation() {
      if(this.panelType == 0) {
         if(this.state == 1) {
            ++this.stateTimer;
            // Type 0 acts only every fifth tick, so the landing fires at the first multiple of 5
            // at or after phaseEnd.
            if(this.stateTimer % 5 == 0) {
               if(this.phaseEnd == 0) {
                  float scale = SoundPlayer.scaleFactor;
                  SoundPlayer.hookB();
                  scale = SoundPlayer.scaleFactor;
                  SoundPlayer.hookB();
                  this.addEffect((short)75, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[1][0] + this.slotSize / 2, this.slotPositions[1][1] + this.slotSize / 2);
                  Player.slots[0].isUsable = true;
                  // Travel time grows with the slot distance; with the layout example (one sixth =
                  // 25) and stateTimer 5 this gives 5 + 11 + 4*25/5 = 36, so the landing happens
                  // at tick 40.
                  this.phaseEnd = this.stateTimer + 11 + 4 * ((this.width - this.spacing * 3 - this.gridWidth) / 6) / 5;
                  return;
               }

               if(this.stateTimer >= this.phaseEnd) {
                  float scale = SoundPlayer.scaleFactor;
                  SoundPlayer.hookB();
                  this.addEffect((short)53, 0, this.slotPositions[1][0] + this.slotSize / 2, this.slotPositions[1][1] + this.slotSize / 2, this.slotPositions[1][0] + this.slotSize / 2, this.slotPositions[1][1] + this.slotSize / 2);
                  // Landing on type 0 empties slot 0 and unmarks slot 1, with no hold state.
                  this.state = 0;
                  this.stateTimer = 0;
                  this.phaseEnd = 0;
                  Player.slots[0] = null;
                  if(Player.slots[1] != null) {
                     Player.slots[1].isUsable = false;
                  }
               }

               return;
            }
         }
      } else {
         // These types have no slot animation here and only advance the timers in updateTimers.
         if(this.panelType == 1 || this.panelType == 10 || this.panelType == 11 || this.panelType == 13 || this.panelType == 8 || this.panelType == 21) {
            this.updateTimers();
            return;
         }

         if(this.panelType != 2 && this.panelType != 19 && this.panelType != 3 && this.panelType != 4 && this.panelType != 7 && this.panelType != 14 && this.panelType != 15) {
            // Type 12 plays both effects on tick 2, then shows message at tick 30 and goes idle.
            if(this.panelType == 12 && this.state == 1) {
               ++this.stateTimer;
               if(this.stateTimer == 2) {
                  float scale = SoundPlayer.scaleFactor;
                  SoundPlayer.hookB();
                  this.addEffect((short)76, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2);
                  this.addEffect((short)53, 0, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2, this.slotPositions[0][0] + this.slotSize / 2, this.slotPositions[0][1] + this.slotSize / 2);
               }

               if(this.stateTimer >= 30) {
                  this.state = 0;
                  this.stateTimer = 0;
                  GameState2.showMessage(this.message);
               }
            }
         } else if(this.state == 1) {
            ++this.stateTimer;
            if(this.phaseEnd == 0) {
               float scale = SoundPlayer.scaleFactor;
               SoundPlayer.hookB();
               scale = SoundPlayer.scaleFactor;
               SoundPlayer.hookB();
               // Type 7 shifts effects by a quarter slot and resets slot 0's enhanceLevel; the
               // other types mark slot 0 usable while it travels.
               int offset = 0;
               if(this.panelType == 7) {
                  Player.slots[0].enhanceLevel = 0;
                  offset = this.slotSize / 4;
               } else {
                  Player.slots[0].isUsable = true;
               }

               this.addEffect((short)75, 0, this.slotPositions[0][0] + this.slotSize / 2 + offset, this.slotPositions[0][1] + this.slotSize / 2 + offset, this.slotPositions[1][0] + this.slotSize / 2 + offset, this.slotPositions[1][1] + this.slotSize / 2 + offset);
               if(this.pendingItem != null) {
                  // A pending material travels from its tab one slot above slot 0 and is cleared
                  // once launched.
                  this.addEffect((short)75, 0, this.slotPositions[0][0] + this.slotSize / 2 + offset, this.slotPositions[0][1] + this.slotSize / 2 + offset - this.slotSize - 2, this.slotPositions[1][0] + this.slotSize / 2 + offset, this.slotPositions[1][1] + this.slotSize / 2 + offset);
                  this.pendingItem = null;
               }

               // Uses offset*3 where layout used spacing*3; with offset 0, width 300, gridWidth
               // 120 and stateTimer 1 the result is 1 + 11 + 4*30/5 = 36.
               this.phaseEnd = this.stateTimer + 11 + 4 * ((this.width - offset * 3 - this.gridWidth) / 6) / 5;
               return;
            }

            if(this.stateTimer >= this.phaseEnd) {
               float scale = SoundPlayer.scaleFactor;
               SoundPlayer.hookB();
               int offset = 0;
               if(this.panelType == 7) {
                  offset = this.slotSize / 4;
               }

               this.addEffect((short)53, 0, this.slotPositions[1][0] + this.slotSize / 2 + offset, this.slotPositions[1][1] + this.slotSize / 2 + offset, this.slotPositions[1][0] + this.slotSize / 2 + offset, this.slotPositions[1][1] + this.slotSize / 2 + offset);
               // Landing: switches to the hold state 2 and resets the timer so the hold lasts 20
               // ticks.
               this.state = 2;
               this.stateTimer = 0;
               this.phaseEnd = 0;
               if(Player.slots[0] != null) {
                  if(this.panelType == 7) {
                     // Type 7 stamps slot 1 with the current clock sequence and leaves slot 0 in
                     // place.
                     Player.slots[1].enhanceLevel = GameClock.sequence;
                  } else {
                     // Type 4 keeps its own result in slot 1; the other types move the item from
                     // slot 0 into slot 1.
                     if(this.panelType != 4) {
                        Player.slots[1] = Player.slots[0];
                     }

                     if(Player.slots[1] != null) {
                        Player.slots[1].isUsable = false;
                     }

                     Player.slots[0] = null;
                     this.pendingItem = null;
                  }
               }

               // Type 14 scans the whole inventory and returns when the index reaches its size, so
               // the last category 3 entry matching targetId ends up in slot 1 as a fresh copy
               // whose fourth argument is 0.
               if(this.panelType == 14) {
                  int index = 0;

                  while(true) {
                     Item2 entry;
                     if(index >= this.inventory.size()) {
                        return;
                     }

                     if((entry = (Item2)this.inventory.get(index)).category == 3 && entry.typeId == this.targetId) {
                        entry = new Item2((byte)3, entry.typeId, entry.itemId, (short)0, entry.tier, entry.enhanceLevel);
                        Player.slots[1] = entry;
                     }

                     ++index;
                  }
               }
            }
         } else if(this.state == 2) {
            ++this.stateTimer;
            // After 20 ticks in the hold state the panel goes idle and shows message.
            if(this.stateTimer >= 20) {
               this.state = 0;
               this.stateTimer = 0;
               this.phaseEnd = 0;
               GameState2.showMessage(this.message);
               return;
            }
         }
      }

   }

   /**
    * Switches the type 21 confirm between action 22 (use, empty slot) and action 23 (filled slot).
    */
   public final void updateLabels() {
      if(Player.slots[0] == null) {
         this.confirmButton.label = Strings.labelUse;
         this.confirmButton.kind = 22;
      } else {
         this.confirmButton.label = Strings.labelStore;
         this.confirmButton.kind = 23;
      }

   }

   public final Button getUpgradeButton() {
      // Returns null for types 19 and 21, which never added the menu button.
      return this.panelType != 19 && this.panelType != 21?this.backButton:null;
   }

   public final void refreshStateAlt() {
      // Type 2 shows the tab only when slot 0's hasExtra is at least 4; otherwise the pending
      // material is dropped.
      if(this.panelType == 2) {
         this.showBadge = false;
         if(Player.slots[0] != null) {
            if(Player.slots[0].hasExtra >= 4) {
               this.showBadge = true;
               return;
            }

            this.pendingItem = null;
         }
      } else if(this.panelType == 19) {
         // Types 19 and 15 show the tab whenever slot 0 holds an item, and keep pendingItem as it
         // is.
         this.showBadge = false;
         if(Player.slots[0] != null) {
            this.showBadge = true;
            return;
         }
      } else if(this.panelType == 15) {
         this.showBadge = false;
         if(Player.slots[0] != null) {
            this.showBadge = true;
         }
      }

   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared reference so the next panel starts without it.
    */
   public static void clears() {
      instance = null;
   }

}
