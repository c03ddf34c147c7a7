/*
 * Routes each incoming packet to code chosen by its type value in dispatch, on a dispatcher that
 * is created lazily and can be dropped with clears. Most cases pass the whole packet to a method
 * on GameState.messageHandler, which reads the payload itself. Types -54, -48 and 66 instead read
 * their fields here from packet.getDataInput(), in wire order. They update static state on Actor,
 * UpgradePanel and QuestManager and open popups or menus. For -48 and 66, action 7 always builds a
 * fresh UpgradePanel, and every other action builds one only when none exists, so later slot
 * actions always have a panel to write to.
 */
package game9;

/**
 * Single dispatcher for incoming packets, reached through getInstance(). Almost every type is
 * passed on to GameState.messageHandler; only -54, -48 and 66 are decoded here.
 */
public final class PacketDispatcher extends ViewController implements MessageListener {
   /**
    * Set by the first getInstance call and cleared by clears; until then every getInstance call
    * returns this same object.
    */
   private static PacketDispatcher instance;
   /**
    * Each new dispatcher gets its own EventQueue, so clears followed by getInstance also yields a
    * new queue.
    */
   private EventQueue queue = new EventQueue();
   static {
      // Runs once, when the class is loaded. It registers with Static.regClass(16) and then calls
      // cinitclone, whose body is empty. Calling clears does not rerun this block.
      Static.regClass(16);
      cinitclone();
   }

   /**
    * Lazy creation: the dispatcher is built on the first call and reused until clears sets the
    * field back to null.
    */
   public static PacketDispatcher getInstance() {
      if(instance == null) {
         instance = new PacketDispatcher();
      }

      return instance;
   }

   /**
    * The result of DebugConsole.getInstance() is discarded, so that call is made only for its
    * effect. The item screen is then opened through the static openItemScreen.
    */
   public final void resetSession() {
      DebugConsole.getInstance();
      DebugConsole.openItemScreen();
   }

   /**
    * Only switches to the main menu. The singleton is left in place; clears is the method that
    * drops it.
    */
   public final void shutdown() {
      GameState.openMainMenu();
   }

   /**
    * Each case ends in break, so exactly one branch handles a packet. The code that runs owns the
    * rest of the stream: it must read fields in wire order. A case that stops early leaves the
    * remaining bytes unread.
    */
   public final void dispatch(ByteStreamBuffer packet) {
      int[] unusedValues = {1, -51, 4, 48, -82, 100, -80, 24, -83, 10};
      switch(packet.type) {
      // This type is handled outside messageHandler and reads nothing from the packet.
      case -109:
         FrameHandler.show();
         break;
      case -108:
         GameState.messageHandler.readLogin(packet);
         break;
      case -107:
         GameState.messageHandler.showMessage(packet);
         break;
      case -105:
         GameState.messageHandler.showWaitingMessage(packet);
         break;
      case -104:
         GameState.messageHandler.readServerList(packet);
         break;
      case -103:
         GameState.messageHandler.readTransferServer(packet);
         break;
      // Two type values share one reader, so both must carry the same payload layout.
      case -101:
      case -51:
         GameState.messageHandler.readDataTable(packet);
         break;
      case -100:
         GameState.messageHandler.showCharacterList(packet);
         break;
      case -97:
         GameState.messageHandler.showLink(packet);
         break;
      case -96:
         GameState.messageHandler.readHero(packet);
         break;
      case -95:
         GameState.messageHandler.readHeroVitals(packet);
         break;
      case -94:
         GameState.messageHandler.readHeroLevel(packet);
         break;
      // Both types are read by readCharPart, so their payload layouts must match.
      case -93:
      case -92:
         GameState.messageHandler.readCharPart(packet);
         break;
      case -91:
         GameState.messageHandler.readHeroMoney(packet);
         break;
      case -90:
         GameState.messageHandler.placeHero(packet);
         break;
      case -89:
         GameState.messageHandler.readHeroStats(packet);
         break;
      case -88:
         // No payload is read for this type; closeDialog takes no packet.
         GameState.messageHandler.closeDialog();
         break;
      case -86:
         GameState.messageHandler.readSpeedBonuses(packet);
         break;
      case -85:
         GameState.messageHandler.queueUnitPositions(packet);
         break;
      case -84:
         GameState.messageHandler.removeUnit(packet);
         break;
      case -83:
         GameState.messageHandler.readMonster(packet);
         break;
      case -82:
         GameState.messageHandler.readCharacter(packet);
         break;
      case -81:
         GameState.messageHandler.readUnitTemplate(packet);
         break;
      case -80:
         GameState.messageHandler.readUnitChat(packet);
         break;
      case -79:
         GameState.messageHandler.killUnit(packet);
         break;
      case -78:
         GameState.messageHandler.readUnitState(packet);
         break;
      case -77:
         GameState.messageHandler.showFloatNumber(packet);
         break;
      case -75:
         GameState.messageHandler.addTimedEffect(packet);
         break;
      case -74:
         GameState.messageHandler.addTrap(packet);
         break;
      case -73:
         GameState.messageHandler.showUnitLabel(packet);
         break;
      case -72:
         GameState.messageHandler.readWeather(packet);
         break;
      case -71:
         GameState.messageHandler.setWorldPaused(packet);
         break;
      case -70:
         GameState.messageHandler.shakeScreen(packet);
         break;
      case -69:
         GameState.messageHandler.readTeamScores(packet);
         break;
      case -67:
         GameState.messageHandler.readReloadCountdown(packet);
         break;
      case -66:
         GameState.messageHandler.readTargetMode(packet);
         break;
      case -64:
         GameState.messageHandler.readUnitPkState(packet);
         break;
      case -63:
         GameState.messageHandler.readUnitClan(packet);
         break;
      case -62:
         GameState.messageHandler.readUnitStatus(packet);
         break;
      // This type goes to DualPacket61.handle rather than messageHandler.
      case -61:
         DualPacket61.handle(packet);
         break;
      case -60:
         GameState.messageHandler.readUnitPet(packet);
         break;
      case -59:
         GameState.messageHandler.readReviveFlag(packet);
         break;
      case -58:
         GameState.messageHandler.setSceneState(packet);
         break;
      case -57:
         GameState.messageHandler.readEventId(packet);
         break;
      // -56 and -55 run the same readSkillIds call. The two labels are kept separate but behave
      // the same.
      case -56:
         GameState.messageHandler.readSkillIds(packet);
         break;
      case -55:
         GameState.messageHandler.readSkillIds(packet);
         break;
      // Payload is an actor id (short) followed by a UTF string. The actor is looked up with kind
      // 2, and the popup is later shown with that same kind. Any exception while reading or
      // building the popup is caught, and the case ends without further effect.
      case -54: {
         MessageHandler handler = GameState.messageHandler;
         try {
            short actorId;
            Actor actor;
            // If no active actor matches, break leaves the switch before the string is read, so
            // the rest of the payload stays in the stream.
            if((actor = Actor.findActor(actorId = packet.getDataInput().readShort(), (byte)2)) == null || actor.inactive) {
               break;
            }

            // nameParts and nameIndex are static fields shared through Actor. The index is reset
            // to 0 so that later readers start from the first part. If the split gives an empty
            // array, nameParts[0] below throws, and the catch ends the case.
            Actor.nameParts = Fonts.split(packet.getDataInput().readUTF(), "\b");
            Actor.nameIndex = 0;
            ObjectList entries = new ObjectList();
            // The popup holds exactly one entry: the confirm label, built with the constant 3, the
            // actor id, and the current message handler.
            entries.add(new MapActor(Strings.confirmLabel, 3, actorId, handler));
            // The first split part becomes the popup title, and actorId and kind 2 are passed
            // along with it.
            GameState.popupMenu.showTextList(entries, Actor.nameParts[0], actorId, (byte)2, true, 2, false);
         } catch (Exception e) {
         }
         break;
      }
      case -53:
         GameState.messageHandler.readStatusEffect(packet);
         break;
      case -52:
         GameState.messageHandler.addClanMessage(packet);
         break;
      case -50:
         GameState.messageHandler.readChannelChat(packet);
         break;
      case -49:
         GameState.messageHandler.readPrivateMessage(packet);
         break;
      // Payload starts with an action byte; the fields after it depend on the action. Action
      // values not listed below read nothing more. An exception in any branch is printed and ends
      // the case, leaving any unread bytes behind.
      case -48: {
         MessageHandler handler = GameState.messageHandler;
         try {
            byte action;
            // Every action except 7 creates a kind-5 panel when none exists. This includes quest
            // actions 15 to 17. It lets actions 2 to 6 dereference UpgradePanel.instance without a
            // null check.
            if((action = packet.getDataInput().readByte()) != 7 && UpgradePanel.instance == null) {
               UpgradePanel.instance = new UpgradePanel((byte)5, -1);
            }

            if(action == 0) {
               // The message is read before auto upgrade stops so the stream is consumed in wire
               // order even when nothing stops.
               String message = packet.getDataInput().readUTF();
               if(UpgradePanel.autoMergeOn) {
                  UpgradePanel.stopAuto();
               }

               GameState.showMessage(message);
            } else if(action == 1) {
               // Layout for action 1: a UTF message, an int amount, a short amount, then a short
               // stored as the total points.
               String message = packet.getDataInput().readUTF();
               int firstAmount = packet.getDataInput().readInt();
               short secondAmount = packet.getDataInput().readShort();
               // This static value is overwritten before the menu opens, so the menu code sees the
               // total from this packet.
               MessageHandler.totalPoints = packet.getDataInput().readShort();
               ObjectList rewards = new ObjectList();
               MapActor entry;
               // Only positive amounts get an entry, and the closeLabel entry is always last. For
               // example, firstAmount 0 and secondAmount 5 give two entries: "5", then closeLabel.
               if(firstAmount > 0) {
                  (entry = new MapActor(String.valueOf(firstAmount), 1, 1, handler)).setAnimationOffset(HudPanel.statIcons, 1, 0, 0);
                  rewards.add(entry);
               }

               if(secondAmount > 0) {
                  (entry = new MapActor(String.valueOf(secondAmount), 1, 2, handler)).setAnimationOffset(HudPanel.statIcons, 1, 1, 0);
                  rewards.add(entry);
               }

               // The close entry uses id 0, which sets it apart from the reward entries with ids 1
               // and 2.
               rewards.add(new MapActor(Strings.closeLabel, 1, 0, handler));
               GameState.showMenu(message, rewards, false);
            } else if(action == 2) {
               // Action 2 sets phase 1 and action 3 sets phase 2, each with a new status text.
               // Only while auto merge is on do they also set or clear instantMerge.
               UpgradePanel.instance.statusText = packet.getDataInput().readUTF();
               UpgradePanel.instance.phase = 1;
               if(UpgradePanel.autoMergeOn) {
                  UpgradePanel.instantMerge = true;
               }
            } else if(action == 3) {
               UpgradePanel.instance.statusText = packet.getDataInput().readUTF();
               UpgradePanel.instance.phase = 2;
               if(UpgradePanel.autoMergeOn) {
                  UpgradePanel.instantMerge = false;
               }
            } else if(action == 4) {
               // Action 4 reads one short item id and searches the bag with kind 3. A new Item is
               // built from the found item's fields. The slot therefore holds its own object
               // rather than the bag entry.
               short itemId = packet.getDataInput().readShort();
               Item found;
               if((found = Item.findItem((byte)3, itemId, HeroActor.bagItems)) != null) {
                  Item copy = new Item((byte)3, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel);
                  UpgradePanel.slotItems[0] = copy;
                  // Recipe slots are refilled only when the item was found.
                  UpgradePanel.instance.fillRecipeSlots();
               }

               // The selection list is rebuilt even when the lookup fails, and slot 0 then keeps
               // its previous item.
               UpgradePanel.instance.buildSelectionList();
            } else if(action == 5) {
               // Layout: a presence byte, then a short id. The id is read even when presence is 0,
               // which keeps the stream position the same for both cases.
               byte present = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(present == 0) {
                  UpgradePanel.slotItems[1] = null;
                  // Clearing slot 1 resets bonusDivisor to 1. A found item sets it to 10
                  // for category 4 and 20 for category 2. Any other category keeps the previous
                  // value.
                  UpgradePanel.bonusDivisor = 1;
               } else {
                  Item found;
                  // Slots 1 and 2 search the bag with kind 7, while slot 0 uses kind 3. If nothing
                  // is found, slot 1 keeps its earlier item.
                  if((found = Item.findItem((byte)7, itemId, HeroActor.bagItems)) != null) {
                     if(found.category == 4) {
                        UpgradePanel.bonusDivisor = 10;
                     } else if(found.category == 2) {
                        UpgradePanel.bonusDivisor = 20;
                     }

                     Item copy = new Item((byte)7, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[1] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 6) {
               // Same presence/id layout as action 5, but for slot 2, and bonusDivisor is left as
               // it is.
               byte present = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(present == 0) {
                  UpgradePanel.slotItems[2] = null;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.bagItems)) != null) {
                     Item copy = new Item((byte)7, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[2] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 7) {
               (UpgradePanel.instance = new UpgradePanel((byte)5, -1)).setupButtons(GameState.modeEntries);
               // If the current screen is already an UpgradePanel, the new panel is shown over
               // that panel's parent, so panels do not stack. For example, with panel P over menu
               // M, the new panel opens over M.
               UpgradePanel.instance.showScreen(GameState.currentScreen instanceof UpgradePanel ? GameState.currentScreen.parent : GameState.currentScreen);
            } else if(action == 15) {
               // Action 15 creates the quest manager only when it is missing. Actions 16 and 17
               // depend on that: without it, the dereference below throws and the exception is
               // printed.
               if(QuestManager.instance == null) {
                  QuestManager.instance = new QuestManager();
               }

               QuestManager.instance.setupButtons(GameState.modeEntries);
            } else if(action == 16 || action == 17) {
               String data = packet.getDataInput().readUTF();
               // The action value is passed through, so updateData receives 16 or 17 along with
               // the string.
               QuestManager.instance.updateData(action, data);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      }
      case -47:
         GameState.messageHandler.addChatPanelEntry(packet);
         break;
      case -45:
         GameState.messageHandler.postNotice(packet);
         break;
      case -44:
         GameState.messageHandler.readParty(packet);
         break;
      case -43:
         GameState.messageHandler.readPartyInfo(packet);
         break;
      case -42:
         GameState.messageHandler.updatePartyMember(packet);
         break;
      case -41:
         GameState.messageHandler.removePartyMember(packet);
         break;
      case -40:
         // No payload is read; leaveMap takes no packet.
         GameState.messageHandler.leaveMap();
         break;
      case -39:
         GameState.messageHandler.enterMap(packet);
         break;
      case -37:
         GameState.messageHandler.readClan(packet);
         break;
      case -35:
         GameState.messageHandler.readClanMembers(packet);
         break;
      case -34:
         GameState.messageHandler.removeClanMember(packet);
         break;
      case -33:
         GameState.messageHandler.readMailbox(packet);
         break;
      case -32:
         GameState.messageHandler.removeClanMessage(packet);
         break;
      case -31:
         GameState.messageHandler.showProfile(packet);
         break;
      case -30:
         GameState.messageHandler.addNoticeLine(packet);
         break;
      case -29:
         GameState.messageHandler.readItemTemplates(packet);
         break;
      case -28:
         GameState.messageHandler.readCarriedItems(packet);
         break;
      case -26:
         GameState.messageHandler.updateCarriedItem(packet);
         break;
      case -25:
         GameState.messageHandler.readStoredItems(packet);
         break;
      case -24:
         GameState.messageHandler.readDescription(packet);
         break;
      case -23:
         GameState.messageHandler.readItemName(packet);
         break;
      case -20:
         GameState.messageHandler.readSkills(packet);
         break;
      case -19:
         GameState.messageHandler.readBuyItems(packet);
         break;
      case -15:
         GameState.messageHandler.openTrade(packet);
         break;
      case -13:
         GameState.messageHandler.updateTradeSlot(packet);
         break;
      case -12:
         GameState.messageHandler.readTradeState(packet);
         break;
      case -11:
         GameState.messageHandler.closeTrade(packet);
         break;
      case -10:
         GameState.messageHandler.readTimedItems(packet);
         break;
      case -7:
         GameState.messageHandler.handleOpM7(packet);
         break;
      case -6:
         GameState.messageHandler.showOptionDialog(packet);
         break;
      case -5:
         GameState.messageHandler.readMaxEnhance(packet);
         break;
      case -4:
         GameState.messageHandler.readUpgradeValues(packet);
         break;
      case -2:
         // No payload is read for this type.
         GameState.messageHandler.handleOpM2();
         break;
      case 0:
         GameState.messageHandler.handleOp0(packet);
         break;
      case 1:
         GameState.messageHandler.handleOp1(packet);
         break;
      case 2:
         GameState.messageHandler.readQuests(packet);
         break;
      case 3:
         GameState.messageHandler.updateQuest(packet);
         break;
      case 4:
         GameState.messageHandler.removeQuest(packet);
         break;
      case 5:
         GameState.messageHandler.showSpeech(packet);
         break;
      case 6:
         GameState.messageHandler.showInputDialog(packet);
         break;
      case 7:
         GameState.messageHandler.showSelectionMenu(packet);
         break;
      case 9:
         GameState.messageHandler.showListDialog(packet);
         break;
      case 10:
         GameState.messageHandler.showGridChooser(packet);
         break;
      case 11:
         GameState.messageHandler.showEntryWindow(packet);
         break;
      case 12:
         GameState.messageHandler.addGroundItem(packet);
         break;
      case 13:
         GameState.messageHandler.showListWindow(packet);
         break;
      case 14:
         GameState.messageHandler.showMenuPanel(packet);
         break;
      case 15:
         GameState.messageHandler.showMessageEntries(packet);
         break;
      case 16:
         GameState.messageHandler.showIconMessage(packet);
         break;
      case 17:
         GameState.messageHandler.showEquipmentOffer(packet);
         break;
      case 18:
         GameState.messageHandler.showPlayerStats(packet);
         break;
      case 19:
         GameState.messageHandler.showSkillPanel(packet);
         break;
      case 20:
         GameState.messageHandler.showFramedWindow(packet);
         break;
      case 21:
         GameState.messageHandler.showMessageDialog(packet);
         break;
      case 22:
         GameState.messageHandler.showGameMenu(packet);
         break;
      case 23:
         GameState.messageHandler.showCarousel(packet);
         break;
      case 24:
         GameState.messageHandler.showItemPicker(packet);
         break;
      case 25:
         GameState.messageHandler.showItemGrid(packet);
         break;
      case 26:
         GameState.messageHandler.createTabPanel(packet);
         break;
      case 27:
         GameState.messageHandler.showStorage(packet);
         break;
      case 28:
         GameState.messageHandler.showItemActionPanel(packet);
         break;
      case 29:
         GameState.messageHandler.showItemGridMenu(packet);
         break;
      case 30:
         // handleOp30 takes no packet, so nothing is read here.
         GameState.messageHandler.handleOp30();
         break;
      case 31:
         GameState.messageHandler.readPartyIds(packet);
         break;
      case 32:
         GameState.messageHandler.readPlayerList(packet);
         break;
      case 33:
         GameState.messageHandler.handleOp33(packet);
         break;
      case 35:
         GameState.messageHandler.handleOp35(packet);
         break;
      case 36:
         GameState.messageHandler.addChatListTab(packet);
         break;
      case 37:
         GameState.messageHandler.handleOp37(packet);
         break;
      case 38:
         GameState.messageHandler.setLoadLimit(packet);
         break;
      case 39:
         GameState.messageHandler.readStage(packet);
         break;
      case 40:
         GameState.messageHandler.readMapRules(packet);
         break;
      case 41:
         GameState.messageHandler.readBagCapacity(packet);
         break;
      case 42:
         GameState.messageHandler.addLoadedParts(packet);
         break;
      case 44:
         GameState.messageHandler.addMapUnit(packet);
         break;
      case 45:
         GameState.messageHandler.addModifier(packet);
         break;
      case 47:
         GameState.messageHandler.removeModifier(packet);
         break;
      case 48:
         GameState.messageHandler.addEffectBetween(packet);
         break;
      case 49:
         GameState.messageHandler.addHitSpark(packet);
         break;
      case 50:
         // No payload is read before returning to the character list.
         GameState.messageHandler.returnToCharacterList();
         break;
      case 51:
         GameState.messageHandler.addParticles(packet);
         break;
      case 52:
         GameState.messageHandler.queueMarker(packet);
         break;
      case 53:
         GameState.messageHandler.showFloatLabel(packet);
         break;
      case 54:
         GameState.messageHandler.readSlotLevels(packet);
         break;
      case 55:
         GameState.messageHandler.setQuickSlot(packet);
         break;
      case 57:
         GameState.messageHandler.readAutoMode(packet);
         break;
      case 58:
         GameState.messageHandler.readUpgradeTables(packet);
         break;
      case 59:
         GameState.messageHandler.readHeroRanges(packet);
         break;
      case 60:
         GameState.messageHandler.readBusy(packet);
         break;
      case 61:
         // No payload is read; closeMenu takes no packet.
         GameState.messageHandler.closeMenu();
         break;
      case 62:
         GameState.messageHandler.setViewMode(packet);
         break;
      case 63:
         GameState.messageHandler.readSpeedLevel(packet);
         break;
      case 64:
         GameState.messageHandler.showShop(packet);
         break;
      case 65:
         GameState.messageHandler.readEquipment(packet);
         break;
      // Decoded here like -48, with any exception printed. Action values not listed read nothing
      // more, and that includes 15 to 17, which only -48 handles.
      case 66: {
         MessageHandler handler = GameState.messageHandler;
         try {
            byte action;
            // Same shape as -48, but with panel kind 15 and the enhance timer flags. Every slot
            // change here is mirrored into autoItems alongside slotItems.
            if((action = packet.getDataInput().readByte()) != 7 && UpgradePanel.instance == null) {
               UpgradePanel.instance = new UpgradePanel((byte)15, -1);
            }

            // Unlike -48, the message is shown first and the combine state is reset afterwards.
            if(action == 0) {
               GameState.showMessage(packet.getDataInput().readUTF());
               if(UpgradePanel.autoCombineOn) {
                  UpgradePanel.resetCombine();
               }
            } else if(action == 1) {
               String message = packet.getDataInput().readUTF();
               int firstAmount = packet.getDataInput().readInt();
               short secondAmount = packet.getDataInput().readShort();
               MessageHandler.totalPoints = packet.getDataInput().readShort();
               ObjectList rewards = new ObjectList();
               MapActor entry;
               // Reward entries here are built with 12 where -48 uses 1. The close entry still
               // uses 1 and id 0.
               if(firstAmount > 0) {
                  (entry = new MapActor(String.valueOf(firstAmount), 12, 1, handler)).setAnimationOffset(HudPanel.statIcons, 1, 0, 0);
                  rewards.add(entry);
               }

               if(secondAmount > 0) {
                  (entry = new MapActor(String.valueOf(secondAmount), 12, 2, handler)).setAnimationOffset(HudPanel.statIcons, 1, 1, 0);
                  rewards.add(entry);
               }

               rewards.add(new MapActor(Strings.closeLabel, 1, 0, handler));
               GameState.showMenu(message, rewards, false);
            } else if(action == 2) {
               UpgradePanel.instance.statusText = packet.getDataInput().readUTF();
               UpgradePanel.instance.phase = 1;
               if(UpgradePanel.autoCombineOn) {
                  UpgradePanel.instantCombine = true;
               }
            } else if(action == 3) {
               UpgradePanel.instance.statusText = packet.getDataInput().readUTF();
               UpgradePanel.instance.phase = 2;
               if(UpgradePanel.autoCombineOn) {
                  UpgradePanel.instantCombine = false;
               }
            } else if(action == 4) {
               // Action 4 reads the item id and then two material pairs, each an id and a count.
               // The pairs are read even when the main item is not in the bag, so the stream stays
               // aligned. This branch does not call fillRecipeSlots or buildSelectionList.
               short itemId = packet.getDataInput().readShort();
               Item found;
               if((found = Item.findItem((byte)3, itemId, HeroActor.bagItems)) != null) {
                  Item copy = new Item((byte)3, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel);
                  UpgradePanel.slotItems[0] = copy;
                  UpgradePanel.autoItems[0] = copy;
               }

               short firstMaterialId = packet.getDataInput().readShort();
               short firstMaterialCount = packet.getDataInput().readShort();
               // The material id must already be a key in Item.templates. Otherwise the null
               // entry throws when dereferenced, the catch below ends handling, and slots 4 and 5
               // keep their previous items.
               ItemEntry firstEntry = (ItemEntry)Item.templates.get(String.valueOf(firstMaterialId));
               Item firstMaterial;
               (firstMaterial = new Item((byte)7, firstEntry.itemId, firstMaterialId)).stackSize = firstMaterialCount;
               UpgradePanel.slotItems[4] = firstMaterial;
               short secondMaterialId = packet.getDataInput().readShort();
               short secondMaterialCount = packet.getDataInput().readShort();
               ItemEntry secondEntry = (ItemEntry)Item.templates.get(String.valueOf(secondMaterialId));
               Item secondMaterial;
               (secondMaterial = new Item((byte)7, secondEntry.itemId, secondMaterialId)).stackSize = secondMaterialCount;
               UpgradePanel.slotItems[5] = secondMaterial;
            } else if(action == 5) {
               // The action variable is reused to hold the presence byte. The if/else chain has
               // already chosen this branch, so the new value does not send control into another
               // branch.
               action = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(action == 0) {
                  UpgradePanel.autoItems[1] = null;
                  UpgradePanel.slotItems[1] = null;
                  UpgradePanel.bonusDivisor = 1;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.bagItems)) != null) {
                     if(found.category == 4) {
                        UpgradePanel.bonusDivisor = 10;
                     } else if(found.category == 2) {
                        UpgradePanel.bonusDivisor = 20;
                     }

                     Item copy = new Item((byte)7, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[1] = copy;
                     UpgradePanel.autoItems[1] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 6) {
               action = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               // Unlike -48, action 6 carries a count byte after the id, and it is read even when
               // clearing. For example, presence 1 and count 3 for a bag item put a copy with
               // stackSize 3 into slot 2 and autoItems[2].
               byte count = packet.getDataInput().readByte();
               if(action == 0) {
                  UpgradePanel.autoItems[2] = null;
                  UpgradePanel.slotItems[2] = null;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.bagItems)) != null) {
                     Item copy;
                     (copy = new Item((byte)7, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel)).stackSize = count;
                     UpgradePanel.slotItems[2] = copy;
                     UpgradePanel.autoItems[2] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 14) {
               // Action 14 fills slot 3 and has the same present/id layout as action 5, but does
               // not touch bonusDivisor.
               action = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(action == 0) {
                  // Slot 3 and its auto copy are cleared together, the same as slots 1 and 2.
                  UpgradePanel.slotItems[3] = null;
                  UpgradePanel.autoItems[3] = null;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.bagItems)) != null) {
                     Item copy = new Item((byte)7, found.id, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[3] = copy;
                     UpgradePanel.autoItems[3] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 7) {
               (UpgradePanel.instance = new UpgradePanel((byte)15, -1)).setupButtons(GameState.modeEntries);
               UpgradePanel.instance.showScreen(GameState.currentScreen instanceof UpgradePanel ? GameState.currentScreen.parent : GameState.currentScreen);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      }
      case 67:
         GameState.messageHandler.readItemList(packet);
         break;
      case 69:
         GameState.messageHandler.readSpawnPoints(packet);
         break;
      case 70:
         GameState.messageHandler.setPendingPopup(packet);
         break;
      case 71:
         GameState.messageHandler.addGate(packet);
         break;
      case 72:
         GameState.messageHandler.setChestMinigame(packet);
         break;
      case 73:
         GameState.messageHandler.readArenaLane(packet);
         break;
      // Types 74 and 76 share readNameTables, so their payloads must use the same layout.
      case 74:
      case 76:
         GameState.messageHandler.readNameTables(packet);
         break;
      case 75:
         GameState.messageHandler.readTimedItemInfo(packet);
         break;
      case 77:
         GameState.messageHandler.addItemLine(packet);
         break;
      case 79:
         GameState.messageHandler.readMailSender(packet);
         break;
      case 80:
         GameState.messageHandler.readStoryFlags(packet);
         break;
      case 81:
         GameState.messageHandler.readItemSets(packet);
         break;
      case 82:
         GameState.messageHandler.readUnitLook(packet);
         break;
      case 99:
         GameState.messageHandler.readGameOptions(packet);
         break;
      case 100:
         GameState.messageHandler.readUnitScore(packet);
         break;
      case 101:
         GameState.messageHandler.readUnitTitle(packet);
         break;
      // Types with no case are not read, and no handler is called.
      default:
         (new StringBuffer(">>>>>>>>client k co cmd=")).append(packet.type);
      }

   }

   /**
    * Called once from the static initializer; the body is empty.
    */
   public static void cinitclone() {
   }

   /**
    * Drops the singleton. The next getInstance call builds a new dispatcher with a new EventQueue,
    * and the static initializer does not run again.
    */
   public static void clears() {
      instance = null;
   }
}
