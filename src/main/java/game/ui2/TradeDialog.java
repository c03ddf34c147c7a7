/*
 * Runs an item-slot screen on top of UpgradeScreen, where the player moves grid items into one or
 * two slots and asks the server to act on them. layoutSlots must run first: it reads the screen
 * kind, allocates slotPositions and the slots array, and builds the buttons whose action ids lead
 * back into onReleased. onReleased checks that the slots each action needs are filled and then
 * sends a Network request. updateMerge is ticked to play the result animation through state,
 * stateTimer and waitTicks, moving the item from slot 0 into slot 1. selectedItem3 holds an
 * optional extra item that the request methods, the animation and drawOverlay all read and clear.
 */
package game.ui2;

public final class TradeDialog extends UpgradeScreen {
   /**
    * Static handle that clears() resets to null; nothing else in this class assigns it.
    */
   public static TradeDialog instance9;
   /**
    * Matched against item codes when kind 14 builds its result in updateMerge; this class never
    * assigns it, so it stays -1 unless set from elsewhere.
    */
   public short selectedId = -1;
   /**
    * Optional extra item for kinds 2, 15 and 19, chosen by tapping it in the grid and dropped by
    * tapping the same code again. Requests in cases 3 and 20 read it, and it is cleared by
    * layoutSlots, by refreshFlags for small stacks and when an animation consumes it.
    */
   private Item2 selectedItem3;
   /**
    * Tells drawOverlay to draw the extra-item card above slot 0 for kinds other than 19;
    * layoutSlots sets it only for kind 19 and refreshFlags recomputes it.
    */
   private boolean showSlot = false;
   /**
    * Created by action 9 and read by action 6, so the amount prompt has to be opened before its
    * confirm is handled.
    */
   private OptionDialog inputDialog;
   public int count = 0;
   /**
    * Shown as a percentage by drawInfoPanel for kinds 8 and 13; this class only reads it.
    */
   public byte percent = 0;
   public ObjectList menu = new ObjectList();
   public short lastIndex = -1;
   public String text = "";

   /**
    * Passes -1 as the superclass's second argument; slots, buttons and title are set up later by
    * layoutSlots.
    */
   public TradeDialog(byte type) {
      super(type, -1);
   }

   /**
    * The incoming value is overwritten here and reused as the x of the first slot: grid right edge
    * plus one sixth of the free width (width minus three margins minus grid width) plus 4. For
    * example, width 300, margin 10 and gridWidth 150 leave 120 free, so value = originX + 150 + 20
    * + 4.
    */
   public final void layoutSlots(byte type, int value) {
      this.kind = type;
      value = this.originX + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 6 + 4;
      // Centres one cell vertically in the panel; every layout below starts from this y.
      int slotY = this.originY + this.height / 2 - this.cellSize / 2;
      this.selectedItem3 = null;
      this.showSlot = false;
      // Kind 21 uses a single slot pushed right by one and a half cells and down by two thirds of
      // a cell, e.g. cellSize 24 gives +36 and +16.
      if (type == 21) {
         this.slotPositions = new int[1][2];
         this.slotPositions[0][0] = value + this.cellSize * 3 / 2;
         this.slotPositions[0][1] = slotY + (this.cellSize << 1) / 3;
      } else {
         this.slotPositions = new int[2][2];
         this.slotPositions[0][0] = value;
         this.slotPositions[0][1] = slotY;
         // The second slot sits four sixths of the free width to the right of the first; with 120
         // free that is (20 << 2) = 80 pixels.
         this.slotPositions[1][0] = value + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2);
         this.slotPositions[1][1] = slotY;
         if (type == 19) {
            // Kind 19 lowers slot 0 by cellSize - 5 so the extra card that drawOverlay places
            // above it lands one cell above slotY.
            this.slotPositions[0][1] = slotY + this.cellSize - 5;
         }
      }

      // Needs gridWidth to be at least cellSize, otherwise columns is 0 and the division on the
      // next line throws.
      this.columns = this.gridWidth / this.cellSize;
      // Scroll range is the height of every row needed for spawnLimit items, rounded up by (n - 1)
      // / columns + 1, minus the visible height. With 50 items, 6 columns, cellSize 24 and
      // gridHeight 120: rows = 49 / 6 + 1 = 9, so 216 - 120 = 96.
      value = ((GameData.spawnLimit - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
      this.scrollBar = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, value, true);
      // Default buttons fire actions 0, 1 and 10; the chain below replaces confirmButton per kind.
      // Kinds with no branch keep the OK button (action 1) and the default title, and kinds 8, 14
      // and unlisted kinds leave mode as it was.
      this.primaryButton = new MenuItem(Strings.cancelText, 0, this);
      this.confirmButton = new MenuItem(Strings.okText, 1, this);
      this.extraButton = new MenuItem(Strings.closeText, 10, this);
      this.title = Strings.titleDefault;
      if (type == 1) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Strings.actionLabelA, 2, this);
         this.title = Strings.titleA;
      } else if (type == 21) {
         this.mode = 1;
         this.confirmButton = new MenuItem(Strings.actionLabelA, 22, this);
         this.title = Strings.titleA;
      } else if (type == 2) {
         this.mode = 4;
         this.confirmButton = new MenuItem(Strings.actionLabelB, 3, this);
         this.title = Strings.titleB;
      } else if (type == 3) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Strings.actionLabelC, 4, this);
         this.title = Strings.titleC;
      } else if (type == 4) {
         this.mode = 1;
         this.confirmButton = new MenuItem(Strings.actionLabelD, 5, this);
         this.actionButton = new MenuItem(Strings.extraLabel, 8, this);
         this.title = Strings.titleD;
      } else if (type == 7) {
         this.mode = 3;
         this.confirmButton = new MenuItem(Strings.actionLabelE, 7, this);
         this.title = Strings.titleE;
      } else if (type == 8) {
         this.confirmButton = new MenuItem(Strings.actionLabelF, 12, this);
         this.title = Strings.titleF;
      } else if (type == 10) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Strings.actionLabelG, 13, this);
         this.title = Strings.titleG;
      } else if (type == 11) {
         this.mode = 2;
         this.confirmButton = new MenuItem(Strings.actionLabelH, 14, this);
         this.title = Strings.titleH;
      } else if (type == 12) {
         this.mode = 3;
         this.confirmButton = new MenuItem(Strings.actionLabelI, 15, this);
         this.title = Strings.titleI;
         // Kind 12 discards the two-slot layout for one slot centred in the free area; this must
         // happen before slots is sized below.
         this.slotPositions = new int[1][2];
         this.slotPositions[0][0] = this.originX + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 2;
         this.slotPositions[0][1] = slotY;
      } else if (type == 13) {
         this.mode = 1;
         this.confirmButton = new MenuItem(Strings.actionLabelI, 18, this);
         this.title = Strings.titleJ;
      } else if (type == 14) {
         this.confirmButton = new MenuItem(Strings.actionLabelJ, 19, this);
         this.title = Strings.titleK;
      } else if (type == 15) {
         this.mode = 5;
         this.confirmButton = new MenuItem(Strings.actionLabelB, 20, this);
         this.title = Strings.titleB;
      } else if (type == 19) {
         this.mode = 5;
         this.confirmButton = new MenuItem(Strings.actionLabelB, 3, this);
         this.title = Strings.titleB;
         this.showSlot = true;
      }

      // The extra button is placed for every kind but only added as a widget outside kinds 19 and
      // 21, matching getInfoButton returning null for those kinds.
      Draw.positionButton(this.extraButton, 2);
      if (type != 19 && type != 21) {
         this.widgets.add(this.extraButton);
      }

      if (GameState2.compact) {
         // In compact mode the confirm button is positioned by hand in the middle of the free area
         // near the bottom and becomes a touch widget; otherwise Draw.positionButton places it
         // below.
         this.confirmButton.reposition(this.originX + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 2 + this.cellSize * 3 / 4, this.originY + this.height - MenuItem.screenHeight / 2 - 10, (SpriteSheet)null, this.confirmButton.text);
         this.widgets.add(this.confirmButton);
      }

      // Sized after the kind chain, so kinds 12 and 21 get one slot and the rest two; the kind-12
      // and kind-21 paths shown here index only slots[0].
      slots = new Item2[this.slotPositions.length];
      if (!GameState2.compact) {
         Draw.positionButton(this.confirmButton, 1);
         this.backButton.text = new StringBuffer().append(Strings.backTextStart).append(" ").append(Strings.backTextEnd).toString();
         if (type != 19 && type != 21) {
            this.focusSecond = this.extraButton;
         }

         this.focusFirst = this.confirmButton;
      }

      if (GameState2.isSmall()) {
         this.focusBack = this.backButton;
         this.focusAlt = this.confirmButton;
      }

      // After a relayout the highlighted grid entry is selected again, except for kind 21.
      if (this.selectedIndex >= 0 && type != 21) {
         this.refreshSelection();
      }

   }

   /**
    * Dispatches on the action id given to each MenuItem in this class; arg carries that item's
    * extra value, such as a target kind for 11 or a sub-operation for 17. Cases that break reach
    * the end of the switch and do nothing.
    */
   public final void onReleased(int action, int arg) {
      switch(action) {
         case -1:
            // Back returns to the screen that opened this one when there is one, otherwise to the
            // chat screen.
            if (this.returnScreen != null) {
               this.returnScreen.switchTo(this.returnScreen.parentScreen);
               return;
            }

            GameState2.chatScreen.enter();
            return;
         case 0:
            // Action 0 is a tap on the selected grid item, and what it does depends on the kind;
            // with nothing selected it does nothing.
            if (this.selectedItem != null) {
               if (this.kind == 21) {
                  // Kind 21 only fills its single slot locally; the request is sent later by
                  // action 22 or 23.
                  slots[0] = this.selectedItem;
                  return;
               }

               if (this.kind == 0) {
                  Network.getInstance().send((byte)0, (byte)0, this.selectedItem.code, this.selectedItem.category, (short)1);
                  return;
               }

               if (this.kind == 4) {
                  // Kind 4 asks how much to use: action 8 uses all charges, action 9 opens a
                  // number prompt.
                  if (this.actionButton == null) {
                     this.actionButton = new MenuItem(Strings.extraLabel, 8, this);
                  }

                  ObjectList options;
                  (options = new ObjectList()).add(this.actionButton);
                  options.add(new MenuItem(Strings.enterAmountLabel, 9, this));
                  GameState2.showDialog(Strings.dialogTitle, options, true);
                  return;
               }

               if (this.kind == 7) {
                  Network.getInstance().sendTransfer((byte)1, this.selectedItem.code, (short)0);
                  return;
               }

               if (this.kind == 8) {
                  Network.getInstance().sendItemAction((byte)14, this.selectedItem.code, this.selectedItem.category, (short)1);
                  return;
               }

               ObjectList choices;
               if (this.kind == 13) {
                  (choices = new ObjectList()).add(new MenuItem(Strings.optionA, 17, 28, this));
                  choices.add(new MenuItem(Strings.optionB, 17, 29, this));
                  GameState2.choiceDialog.show(choices, 2, Strings.titleJ);
                  return;
               }

               if (this.kind == 2) {
                  // Kind 2 sends category-3 items at once with arg as the amount. Of the
                  // category-4 items, only codes 323 and 339 become the extra item; tapping the
                  // current one again clears it, and any other category-4 code breaks out with
                  // nothing sent.
                  if (this.selectedItem.category == 3) {
                     Network.getInstance().sendUpgrade(this.kind, (byte)1, this.selectedItem.code, this.selectedItem.category, (short)arg);
                     return;
                  }

                  if (this.selectedItem.category == 4) {
                     if (this.selectedItem3 == null || this.selectedItem.code != this.selectedItem3.code) {
                        if (this.selectedItem.code != 323 && this.selectedItem.code != 339) {
                           break;
                        }

                        this.selectedItem3 = this.selectedItem;
                        return;
                     }

                     this.selectedItem3 = null;
                     return;
                  }
               } else if (this.kind == 19) {
                  // Kind 19 follows the kind-2 rules, but the only category-4 code it accepts as
                  // extra is 457.
                  if (this.selectedItem.category == 3) {
                     Network.getInstance().sendUpgrade(this.kind, (byte)1, this.selectedItem.code, this.selectedItem.category, (short)arg);
                     return;
                  }

                  if (this.selectedItem.category == 4) {
                     if (this.selectedItem3 == null || this.selectedItem.code != this.selectedItem3.code) {
                        if (this.selectedItem.code != 457) {
                           break;
                        }

                        this.selectedItem3 = this.selectedItem;
                        return;
                     }

                     this.selectedItem3 = null;
                     return;
                  }
               } else if (this.kind == 15) {
                  // Kind 15 accepts any category -8 item as the extra, with the same tap-again
                  // toggle.
                  if (this.selectedItem.category == 3) {
                     Network.getInstance().sendUpgrade(this.kind, (byte)1, this.selectedItem.code, this.selectedItem.category, (short)arg);
                     return;
                  }

                  if (this.selectedItem.category == -8) {
                     if (this.selectedItem3 == null || this.selectedItem.code != this.selectedItem3.code) {
                        this.selectedItem3 = this.selectedItem;
                        return;
                     }

                     this.selectedItem3 = null;
                     return;
                  }
               } else {
                  // Every other kind sends the tapped item straight away with arg as the amount.
                  // Of the kinds listed in the test below, only 3 and 4 can reach this branch, and
                  // for them a leftover result in slot 1 is cleared.
                  Network.getInstance().sendUpgrade(this.kind, (byte)1, this.selectedItem.code, this.selectedItem.category, (short)arg);
                  if ((this.kind == 2 || this.kind == 3 || this.kind == 4 || this.kind == 15) && slots[1] != null) {
                     slots[1] = null;
                     return;
                  }
               }
            }

            return;
         case 1:
            // OK button for kinds without their own action: sends slot 0 with sub-operation 1 and
            // amount 1.
            if (slots[0] == null) {
               GameState2.showMessage(Strings.noItemMessage);
               return;
            }

            Network.getInstance().send((byte)0, (byte)1, slots[0].code, slots[0].category, (short)1);
            return;
         case 2:
            // Kind 1 needs both slots, but the request carries only the kind and sub-operation 4
            // with zeroed item fields.
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] == null) {
               GameState2.showMessage(Strings.selectTargetMessage);
               return;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)4, (short)0, (byte)0, (short)0);
            return;
         case 3:
            // Kinds 2 and 19 clear the old result, then choose the request from the extra item:
            // none gives sub-operation 7, code 339 gives 33, and code 323 gives 34. The code
            // checks come before the kind-19 test, so a kind-19 extra with another code, such as
            // 457, goes through sendUpgradeWithPotion.
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] != null) {
               slots[1] = null;
            }

            if (this.selectedItem3 == null) {
               Network.getInstance().sendUpgrade(this.kind, (byte)7, slots[0].code, slots[0].category, (short)1);
               return;
            }

            if (this.selectedItem3.code == 339) {
               Network.getInstance().sendUpgrade(this.kind, (byte)33, slots[0].code, slots[0].category, (short)1);
               return;
            }

            if (this.selectedItem3.code == 323) {
               Network.getInstance().sendUpgrade(this.kind, (byte)34, slots[0].code, slots[0].category, (short)1);
               return;
            }

            if (this.kind == 19) {
               (new StringBuffer(" potionBua id = ")).append(this.selectedItem3.code);
               Network.getInstance().sendUpgradeWithPotion(this.kind, slots[0].code, slots[0].category, this.selectedItem3.code);
               return;
            }
            break;
         case 4:
            // Kind 3 clears the old result and sends slot 0 with sub-operation 6.
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] != null) {
               slots[1] = null;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)6, slots[0].code, slots[0].category, (short)1);
            return;
         case 5:
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] != null) {
               slots[1] = null;
            }

            // Kind 4 sends the whole charge count of slot 0 as the amount.
            Network.getInstance().sendUpgrade(this.kind, (byte)5, slots[0].code, slots[0].category, slots[0].charges);
            return;
         case 6:
            try {
               // Negative or unparsable input becomes 1; 0 passes through, and applyCount then
               // caps the value at the stock.
               if ((action = Integer.parseInt(this.inputDialog.textBox.getText())) < 0) {
                  action = 1;
               }
            } catch (Exception e) {
               action = 1;
            }

            this.applyCount(action);
            GameState2.closeDialog();
            return;
         case 7:
            // Kind 7 needs both slots and sends the two item codes; with either slot empty it
            // breaks silently.
            if (slots[0] != null && slots[1] != null) {
               Network.getInstance().sendTransfer((byte)2, slots[0].code, slots[1].code);
               return;
            }
            break;
         case 8:
            if (this.selectedItem != null) {
               // Uses every charge of the selected item, then closes the kind-4 options dialog.
               this.applyCount(this.selectedItem.charges);
            }

            GameState2.closeDialog();
            return;
         case 9:
            // The options dialog is closed before the prompt opens; the prompt's confirm item
            // fires action 6, which reads inputDialog.
            GameState2.closeDialog();
            this.inputDialog = GameState2.showInput(Strings.dialogTitle, new MenuItem(Strings.confirmInputLabel, 6, 0, this), Strings.titleD);
            GameState2.activeDialog = this.inputDialog;
            return;
         case 10:
            // Builds the screen-switch menu: each entry fires action 11 with the listed arg, and
            // the test on each entry leaves out the entry for the current kind. The back entry is
            // included only outside compact mode.
            ObjectList menuList = new ObjectList();
            if (!GameState2.compact) {
               menuList.add(this.backButton);
            }

            if (this.kind != 1) {
               MenuItem item = new MenuItem(Strings.titleA, 11, 9, this);
               menuList.add(item);
            }

            if (this.kind != 4) {
               MenuItem item = new MenuItem(Strings.titleD, 11, 12, this);
               menuList.add(item);
            }

            if (this.kind != 2) {
               MenuItem item = new MenuItem(Strings.titleB, 11, 10, this);
               menuList.add(item);
            }

            if (this.kind != 19) {
               MenuItem item = new MenuItem(Strings.titleB, 11, 10, this);
               menuList.add(item);
            }

            if (this.kind != 3) {
               MenuItem item = new MenuItem(Strings.titleC, 11, 13, this);
               menuList.add(item);
            }

            if (this.kind != 6) {
               MenuItem item = new MenuItem(Strings.titleL, 11, 11, this);
               menuList.add(item);
            }

            if (this.kind != 15) {
               MenuItem item = new MenuItem(Strings.titleB, 11, 10, this);
               menuList.add(item);
            }

            GameState2.choiceDialog.show(menuList, 2, Strings.closeText);
            return;
         case 11:
            // The arg from the switch menu is narrowed to a byte and passed as the screen to open.
            Network.getInstance().sendOpenUpgrade((byte)arg, (short)0, (byte)0);
            return;
         case 12:
            // Kind 8 requires both slots but sends only slot 0, with its charges as the amount.
            if (slots[0] != null && slots[1] != null) {
               Network.getInstance().sendItemAction((byte)17, slots[0].code, slots[0].category, slots[0].charges);
               return;
            }
            break;
         case 13:
            // Kinds 10 and 11 both need an item and a material; they differ only in the
            // sub-operation, 20 or 22.
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] == null) {
               GameState2.showMessage(Strings.selectMaterialMessage);
               return;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)20, (short)0, (byte)0, (short)0);
            return;
         case 14:
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] == null) {
               GameState2.showMessage(Strings.selectMaterialMessage);
               return;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)22, (short)0, (byte)0, (short)0);
            return;
         case 15:
            // Kind 12 needs only slot 0 and sends sub-operation 24 with zeroed item fields.
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)24, (short)0, (byte)0, (short)0);
            return;
         case 16:
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)26, (short)0, (byte)0, (short)0);
            return;
         case 17:
            // Forwards the arg chosen in the kind-13 choice dialog as the sub-operation, with the
            // selected grid item.
            if (this.selectedItem != null) {
               Network.getInstance().sendUpgrade(this.kind, (byte)arg, this.selectedItem.code, this.selectedItem.category, (short)0);
               return;
            }
            break;
         case 18:
            // Kind 13 needs both slots and sends sub-operation 26, the same value as case 16.
            if (slots[0] == null || slots[1] == null) {
               GameState2.showMessage(Strings.missingItemsMessage);
               return;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)26, (short)0, (byte)0, (short)0);
            return;
         case 19:
            if (slots[0] == null) {
               GameState2.showMessage(Strings.missingItemsMessage);
               return;
            }

            // Kind 14 sends with only slot 0 filled; a filled slot 1 is marked locked first, as
            // updateMerge does with slot 0 during its animation.
            if (slots[1] != null) {
               slots[1].locked = true;
            }

            Network.getInstance().sendUpgrade(this.kind, (byte)31, (short)0, (byte)0, (short)0);
            return;
         case 20:
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            if (slots[1] != null) {
               slots[1] = null;
            }

            // Kind 15 sends the extra item's code, or -1 when no extra is chosen.
            if (this.selectedItem3 != null) {
               Network.getInstance().sendUpgradeWithExtra(this.kind, slots[0].code, slots[0].category, this.selectedItem3.code);
               return;
            }

            Network.getInstance().sendUpgradeWithExtra(this.kind, slots[0].code, slots[0].category, (short)-1);
            return;
         case 22:
            if (slots[0] == null) {
               GameState2.showMessage(Strings.selectItemMessage);
               return;
            }

            // Kind 21 sends sub-operation 2 and plays effect 53 in place at the centre of its only
            // slot.
            if (this.kind == 21) {
               Network.getInstance().sendSlotAction((byte)2, slots[0].code);
               float smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               this.spawnEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               return;
            }
            break;
         case 23:
            // Kind 21's second confirm state; updateButtonLabel switches the confirm button
            // between actions 22 and 23.
            if (slots[0] == null || this.kind != 21) {
               break;
            }

            Network.getInstance().sendSlotAction((byte)3, slots[0].code);
            return;
         default:
            break;
      }

   }

   /**
    * selectedItem must be set, since the lookup reads its category and code. The amount is capped
    * at the charges of the matching itemList entry, e.g. a request for 50 against 12 charges sends
    * 12. If no entry matches, nothing is sent.
    */
   private void applyCount(int amount) {
      Item2 stock;
      if ((stock = Item2.findByTypeAndId(this.selectedItem.category, this.selectedItem.code, this.itemList)) != null) {
         if (amount > stock.charges) {
            amount = stock.charges;
         }

         if (this.selectedItem != null) {
            Network.getInstance().sendUpgrade(this.kind, (byte)1, this.selectedItem.code, this.selectedItem.category, (short)amount);
         }
      }

   }

   /**
    * Draws the text beside the slots, choosing the content by kind; kinds without a branch draw
    * nothing.
    */
   public final void drawInfoPanel(GraphicsContext graphics) {
      if (this.kind == 4) {
         if (slots[0] != null) {
            // Kind 4 cycles its bonus every 6 codes, counting from 44 below code 221 and from 221
            // onwards, e.g. code 50 gives index 0 and code 223 gives 2; the table is read one
            // entry further on.
            int bonusIndex = (slots[0].code - 44) % 6;
            if (slots[0].code >= 221) {
               bonusIndex = (slots[0].code - 221) % 6;
            }

            if (bonusIndex + 1 < levelBonus.length) {
               Fonts.game.drawText(graphics, (new StringBuffer()).append(Strings.percentPrefix).append(levelBonus[bonusIndex + 1]).append("%").toString(), infoX, this.gridY, 0);
               return;
            }
            return;
         }
      } else if (this.kind == 7) {
         if (this.state == 0) {
            // The arrow image loads on first use, and that frame returns without drawing; later
            // frames draw the 33x14 region starting at x 20.
            if (Draw.arrowImage == null) {
               Draw.arrowImage = GameImage.loadImage("/interface/muiten.png");
               return;
            }

            graphics.drawRegion(Draw.arrowImage, 20, 0, 33, 14, 0, this.originX + this.gridWidth + (this.width - this.gridWidth) / 2 - 2, this.slotPositions[0][1] + this.cellSize, 33);
            return;
         }

         return;
      } else {
         StringBuffer buffer;
         if (this.kind == 8) {
            if (slots[0] != null) {
               buffer = new StringBuffer();
               Fonts.game.drawText(graphics, buffer.append(Strings.percentPrefix).append(this.percent).append("%").toString(), infoX, this.gridY, 0);
               return;
            }

            return;
         }

         if (this.kind == 8) {
            if (slots[0] != null) {
               buffer = new StringBuffer();
               Fonts.game.drawText(graphics, buffer.append(Strings.percentPrefix).append(this.percent).append("%").toString(), infoX, this.gridY, 0);
               return;
            }

            return;
         }

         if (this.kind != 11 && this.kind != 10) {
            if (this.kind == 13 && slots[0] != null && slots[1] != null) {
               Fonts.game.drawText(graphics, (new StringBuffer()).append(Strings.percentPrefix).append(this.percent).append("%").toString(), infoX, this.gridY, 0);
            }

            return;
         }

         // Kinds 10 and 11 show "< 5" unless the material is code 226, which shows 25. Codes 221
         // to 226 also name a tier from tierNames indexes 0 to 5, one text line lower.
         if (slots[1] != null) {
            String chance = "< 5";
            if (slots[1].code == 226) {
               chance = "25";
            }

            Fonts.game.drawText(graphics, (new StringBuffer()).append(Strings.percentPrefix).append(chance).append("%").toString(), infoX, this.gridY, 0);
            if (slots[1].code >= 221 && slots[1].code <= 226) {
               Fonts.game.drawText(graphics, (new StringBuffer()).append(Strings.tierPrefix).append(Strings.tierNames[slots[1].code - 221]).toString(), infoX, this.gridY + GameState2.textSpacing, 0);
            }
            return;
         }
      }

   }

   /**
    * Draws the extra-item card above slot 0. For kind 19 the card is two cells up plus 5, which
    * with the layout's cellSize - 5 shift puts it at slotY - cellSize. Other kinds draw it only
    * when showSlot is set, one cell plus 3 above.
    */
   public final void drawOverlay(GraphicsContext graphics) {
      if (this.kind == 19) {
         Draw.drawCard(graphics, this.slotPositions[0][0], this.slotPositions[0][1] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte)1, 3);
         if (this.selectedItem3 != null) {
            this.selectedItem3.drawWithLevel(graphics, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, this.selectedItem3.tier, (short)1);
            return;
         }
      } else if (this.showSlot) {
         Draw.drawCard(graphics, this.slotPositions[0][0], this.slotPositions[0][1] - this.cellSize - 3, this.cellSize, this.cellSize, (byte)1, 3);
         if (this.selectedItem3 != null) {
            this.selectedItem3.drawWithLevel(graphics, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, this.selectedItem3.tier, (short)1);
            return;
         }
      }

   }

   public final void drawSlotMarks(GraphicsContext graphics, int x, int y, Item2 item) {
      // Marks the grid cell whose code and category both match slot 0, so only one kind of item is
      // highlighted.
      if (slots[0] != null && slots[0].code == item.code && slots[0].category == item.category) {
         graphics.drawImage(Draw.selectionMarkImage, x, y - this.cellSize / 2 + 2, 36);
      }

   }

   public final boolean canUse(short id, byte type) {
      return false;
   }

   public final void consumeMaterials() {
      // Clears the confirming flag and reselects the current grid entry so the view catches up
      // after the server's reply.
      this.confirming = false;
      this.refreshSelection();
   }

   public final ObjectList buildSelectionList() {
      ObjectList list = null;
      Item2 item;
      // A null entry at selectedIndex keeps the earlier selectedItem. The result is that item's
      // requirement list, or null when nothing has been selected yet.
      if ((item = (Item2)this.itemList.get(this.selectedIndex)) != null) {
         this.selectedItem = item;
         this.primaryButton.text = Strings.cancelText;
         this.primaryButton.frame = 1;
      }

      if (this.selectedItem != null) {
         list = this.selectedItem.getRequirements();
      }

      return list;
   }

   /**
    * Called once per tick. state 1 plays the transfer from slot 0 to slot 1, state 2 holds the
    * result for kinds in the second group, and kinds 1, 8, 10, 11, 13 and 21 go to updateCombine.
    */
   public final void updateMerge() {
      Item2 entry;
      if (this.kind == 0) {
         if (this.state == 1) {
            ++this.stateTimer;
            // Kind 0 only acts on every fifth tick, so the waitTicks test is checked at 10, 15, 20
            // and so on.
            if (this.stateTimer % 5 != 0) {
               return;
            }

            float smoothing;
            if (this.waitTicks == 0) {
               smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               this.spawnEffect((short)75, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
               slots[0].locked = true;
               // Delay before the arrival effect. With 120 free: 5 + 11 + 80 / 5 = 32, and since
               // checks fall on multiples of five, the finish runs at tick 35.
               this.waitTicks = this.stateTimer + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2) / 5;
               return;
            }

            if (this.stateTimer >= this.waitTicks) {
               smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               this.spawnEffect((short)53, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
               // Kind 0 goes straight back to idle with no result hold; slot 0 is emptied and slot
               // 1 is unlocked.
               this.state = 0;
               this.stateTimer = 0;
               this.waitTicks = 0;
               slots[0] = null;
               if (slots[1] != null) {
                  slots[1].locked = false;
               }
            }

            return;
         }
      } else if (this.kind != 1 && this.kind != 10 && this.kind != 11 && this.kind != 13 && this.kind != 8 && this.kind != 21) {
         if (this.kind != 2 && this.kind != 19 && this.kind != 3 && this.kind != 4 && this.kind != 7 && this.kind != 14 && this.kind != 15) {
            if (this.kind == 12 && this.state == 1) {
               // Kind 12 plays both effects once at tick 2 and shows the status message at tick
               // 30.
               ++this.stateTimer;
               if (this.stateTimer == 2) {
                  float smoothing = GameConfig.smoothing;
                  GameConfig.finishFrame();
                  this.spawnEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  this.spawnEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               }

               if (this.stateTimer < 30) {
                  return;
               }

               this.state = 0;
               this.stateTimer = 0;
               GameState2.showMessage(this.statusMessage);
               return;
            }

            return;
         }

         // Kinds 2, 3, 4, 7, 14, 15 and 19: the first tick starts the travel effect and sets
         // waitTicks, and a later tick finishes the move.
         if (this.state == 1) {
            ++this.stateTimer;
            float smoothing;
            int offset;
            if (this.waitTicks == 0) {
               smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               offset = 0;
               // Kind 7 resets the enhance level of slot 0 instead of locking it, and shifts every
               // effect point by a quarter cell.
               if (this.kind == 7) {
                  slots[0].enhanceLevel = 0;
                  offset = this.cellSize / 4;
               } else {
                  slots[0].locked = true;
               }

               this.spawnEffect((short)75, 0, this.slotPositions[0][0] + this.cellSize / 2 + offset, this.slotPositions[0][1] + this.cellSize / 2 + offset, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset);
               if (this.selectedItem3 != null) {
                  // The extra item gets its own travel effect starting one cell plus 2 above slot
                  // 0, and is consumed here.
                  this.spawnEffect((short)75, 0, this.slotPositions[0][0] + this.cellSize / 2 + offset, this.slotPositions[0][1] + this.cellSize / 2 + offset - this.cellSize - 2, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset);
                  this.selectedItem3 = null;
               }

               // Unlike kind 0, this delay uses offset instead of margin. With width 300,
               // gridWidth 150 and offset 0: 1 + 11 + ((150 / 6) << 2) / 5 = 32.
               this.waitTicks = this.stateTimer + 11 + ((this.width - offset * 3 - this.gridWidth) / 6 << 2) / 5;
               return;
            }

            if (this.stateTimer >= this.waitTicks) {
               smoothing = GameConfig.smoothing;
               GameConfig.finishFrame();
               offset = 0;
               if (this.kind == 7) {
                  offset = this.cellSize / 4;
               }

               this.spawnEffect((short)53, 0, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset);
               // Moves to state 2 so the result stays on screen for 20 ticks before the message.
               this.state = 2;
               this.stateTimer = 0;
               this.waitTicks = 0;
               if (slots[0] != null) {
                  if (this.kind == 7) {
                     // Kind 7 keeps both items in place and only sets slot 1's enhance level from
                     // the account default.
                     slots[1].enhanceLevel = Account.defaultEnhance;
                  } else {
                     // Kind 4 keeps the item already in slot 1 as its result; the other kinds move
                     // the slot-0 item there.
                     if (this.kind != 4) {
                        slots[1] = slots[0];
                     }

                     if (slots[1] != null) {
                        slots[1].locked = false;
                     }

                     slots[0] = null;
                     this.selectedItem3 = null;
                  }
               }

               if (this.kind == 14) {
                  // show the selected item as the result in the second slot
                  for(offset = 0; offset < this.itemList.size(); ++offset) {
                     if ((entry = (Item2)this.itemList.get(offset)).category == 3 && entry.code == this.selectedId) {
                        entry = new Item2((byte)3, entry.code, entry.dataId, (short)0, entry.tier, entry.enhanceLevel);
                        slots[1] = entry;
                     }
                  }
               }

               return;
            }

            return;
         }

         if (this.state == 2) {
            ++this.stateTimer;
            // After 20 ticks in state 2 the screen returns to idle and shows the status message
            // set from elsewhere.
            if (this.stateTimer >= 20) {
               this.state = 0;
               this.stateTimer = 0;
               this.waitTicks = 0;
               GameState2.showMessage(this.statusMessage);
               return;
            }

            return;
         }
      } else {
         this.updateCombine();
      }
   }

   public final void refreshFlags() {
      // Kind 2 shows the extra slot only when slot 0's stackHeight is 4 or more; below that the
      // chosen extra is dropped. With slot 0 empty the card hides but the extra is kept.
      if (this.kind == 2) {
         this.showSlot = false;
         if (slots[0] != null) {
            if (slots[0].stackHeight >= 4) {
               this.showSlot = true;
               return;
            }

            this.selectedItem3 = null;
         }
      } else if (this.kind == 19) {
         // Kinds 19 and 15 show the extra slot whenever slot 0 is filled.
         this.showSlot = false;
         if (slots[0] != null) {
            this.showSlot = true;
         }
      } else if (this.kind == 15) {
         this.showSlot = false;
         if (slots[0] != null) {
            this.showSlot = true;
         }
      }

   }

   public final MenuItem getInfoButton() {
      // Returns null for kinds 19 and 21, the same kinds whose extra button layoutSlots leaves out
      // of the widgets.
      return this.kind != 19 && this.kind != 21 ? this.extraButton : null;
   }

   public final void updateButtonLabel() {
      // Kind 21's confirm button sends action 22 while the slot is empty and action 23 once it
      // holds an item.
      if (slots[0] == null) {
         this.confirmButton.text = Strings.actionLabelA;
         this.confirmButton.kind = 22;
      } else {
         this.confirmButton.text = Strings.actionLabelC;
         this.confirmButton.kind = 23;
      }

   }

   public static void clears() {
      instance9 = null;
   }

   static {
      // Runs once at class initialisation, passing 25 to Static.regClass and then calling
      // cinitclone, which has an empty body.
      Static.regClass(25);
      cinitclone();
   }

   public static void cinitclone() {
   }
}
