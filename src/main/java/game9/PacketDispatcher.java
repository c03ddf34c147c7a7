package game9;

/**
 * Single dispatcher for incoming packets, reached through getInstance(). Almost every type is
 * passed on to GameState.config; only -54, -48 and 66 are decoded here.
 */
public final class PacketDispatcher extends ViewController implements MessageListener {
   private static PacketDispatcher instance;
   private EventQueue queue = new EventQueue();
   static {
      Static.regClass(16);
      cinitclone();
   }

   /**
    * Builds the instance lazily on first call. After clears() the next call builds a fresh one.
    */
   public static PacketDispatcher getInstance() {
      if(instance == null) {
         instance = new PacketDispatcher();
      }

      return instance;
   }

   public final void resetSession() {
      DebugConsole.getInstance();
      DebugConsole.openItemScreen();
   }

   public final void shutdown() {
      GameState.openMainMenu();
   }

   /**
    * Routes a packet on its type. A few types share one handler (-101/-51, -93/-92, 74/76). Types
    * -88, -40, -2, 30, 50 and 61 call handlers that take no packet, so their bodies are not read
    * here.
    */
   public final void dispatch(ByteStreamBuffer packet) {
      int[] unusedValues = {1, -51, 4, 48, -82, 100, -80, 24, -83, 10};
      switch(packet.type) {
      case -109:
         FrameHandler.show();
         break;
      case -108:
         GameState.config.handleOpM108(packet);
         break;
      case -107:
         GameState.config.handleOpM107(packet);
         break;
      case -105:
         GameState.config.handleOpM105(packet);
         break;
      case -104:
         GameState.config.handleOpM104(packet);
         break;
      case -103:
         GameState.config.handleOpM103(packet);
         break;
      case -101:
      case -51:
         GameState.config.handleOpM101(packet);
         break;
      case -100:
         GameState.config.handleOpM100(packet);
         break;
      case -97:
         GameState.config.handleOpM97(packet);
         break;
      case -96:
         GameState.config.handleOpM96(packet);
         break;
      case -95:
         GameState.config.handleOpM95(packet);
         break;
      case -94:
         GameState.config.handleOpM94(packet);
         break;
      case -93:
      case -92:
         GameState.config.handleOpM93(packet);
         break;
      case -91:
         GameState.config.handleOpM91(packet);
         break;
      case -90:
         GameState.config.handleOpM90(packet);
         break;
      case -89:
         GameState.config.handleOpM89(packet);
         break;
      case -88:
         GameState.config.handleOpM88();
         break;
      case -86:
         GameState.config.handleOpM86(packet);
         break;
      case -85:
         GameState.config.handleOpM85(packet);
         break;
      case -84:
         GameState.config.handleOpM84(packet);
         break;
      case -83:
         GameState.config.handleOpM83(packet);
         break;
      case -82:
         GameState.config.handleOpM82(packet);
         break;
      case -81:
         GameState.config.handleOpM81(packet);
         break;
      case -80:
         GameState.config.handleOpM80(packet);
         break;
      case -79:
         GameState.config.handleOpM79(packet);
         break;
      case -78:
         GameState.config.handleOpM78(packet);
         break;
      case -77:
         GameState.config.handleOpM77(packet);
         break;
      case -75:
         GameState.config.handleOpM75(packet);
         break;
      case -74:
         GameState.config.handleOpM74(packet);
         break;
      case -73:
         GameState.config.handleOpM73(packet);
         break;
      case -72:
         GameState.config.handleOpM72(packet);
         break;
      case -71:
         GameState.config.handleOpM71(packet);
         break;
      case -70:
         GameState.config.handleOpM70(packet);
         break;
      case -69:
         GameState.config.handleOpM69(packet);
         break;
      case -67:
         GameState.config.handleOpM67(packet);
         break;
      case -66:
         GameState.config.handleOpM66(packet);
         break;
      case -64:
         GameState.config.handleOpM64(packet);
         break;
      case -63:
         GameState.config.handleOpM63(packet);
         break;
      case -62:
         GameState.config.handleOpM62(packet);
         break;
      case -61:
         DualPacket61.handle(packet);
         break;
      case -60:
         GameState.config.handleOpM60(packet);
         break;
      case -59:
         GameState.config.handleOpM59(packet);
         break;
      case -58:
         GameState.config.handleOpM58(packet);
         break;
      case -57:
         GameState.config.handleOpM57(packet);
         break;
      case -56:
         GameState.config.handleOpM56(packet);
         break;
      case -55:
         GameState.config.handleOpM56(packet);
         break;
      case -54: {
         MessageHandler handler = GameState.config;
         try {
            short actorId;
            Actor actor;
            // The kind passed is always 2. A missing or inactive actor stops handling right after
            // the id, and the name string is left unread.
            if((actor = Actor.findActor(actorId = packet.getDataInput().readShort(), (byte)2)) == null || actor.inactive) {
               break;
            }

            // The name string is split on backspace characters. nameIndex is reset so reading
            // starts at the first part, which also becomes the panel title.
            Actor.nameParts = Fonts.split(packet.getDataInput().readUTF(), "\b");
            Actor.nameIndex = 0;
            ObjectList entries = new ObjectList();
            entries.add(new MapActor(Strings.confirmLabel, 3, actorId, handler));
            GameState.popupMenu.showTextList(entries, Actor.nameParts[0], actorId, (byte)2, true, 2, false);
         } catch (Exception e) {
         }
         break;
      }
      case -53:
         GameState.config.handleOpM53(packet);
         break;
      case -52:
         GameState.config.handleOpM52(packet);
         break;
      case -50:
         GameState.config.handleOpM50(packet);
         break;
      case -49:
         GameState.config.handleOpM49(packet);
         break;
      case -48: {
         MessageHandler handler = GameState.config;
         try {
            byte action;
            // Every action except 7 creates the panel (kind 5) when it is missing, so actions 2 to
            // 6 can dereference UpgradePanel.instance. Actions 15 to 17 create it too, since they
            // also differ from 7.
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
               // Wire order is UTF message, int, short, then short totalPoints. All four are read
               // before any entry is built.
               String message = packet.getDataInput().readUTF();
               int firstAmount = packet.getDataInput().readInt();
               short secondAmount = packet.getDataInput().readShort();
               MessageHandler.totalPoints = packet.getDataInput().readShort();
               ObjectList rewards = new ObjectList();
               MapActor entry;
               // Only positive amounts get an entry, and the labelE entry is always last. For
               // example, firstAmount 0 and secondAmount 5 give two entries: "5", then labelE.
               if(firstAmount > 0) {
                  (entry = new MapActor(String.valueOf(firstAmount), 1, 1, handler)).setAnimationOffset(HudPanel.sprite15, 1, 0, 0);
                  rewards.add(entry);
               }

               if(secondAmount > 0) {
                  (entry = new MapActor(String.valueOf(secondAmount), 1, 2, handler)).setAnimationOffset(HudPanel.sprite15, 1, 1, 0);
                  rewards.add(entry);
               }

               rewards.add(new MapActor(Strings.closeLabel, 1, 0, handler));
               GameState.showMenu(message, rewards, false);
            } else if(action == 2) {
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
               // The copy always carries a count of 1, whatever the found item holds.
               // buildSelectionList runs even when the id is not found.
               short itemId = packet.getDataInput().readShort();
               Item found;
               if((found = Item.findItem((byte)3, itemId, HeroActor.enemyList)) != null) {
                  Item copy = new Item((byte)3, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel);
                  UpgradePanel.slotItems[0] = copy;
                  UpgradePanel.instance.fillRecipeSlots();
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 5) {
               byte present = packet.getDataInput().readByte();
               // The id is read even when present is 0, so the field order stays the same for both
               // cases.
               short itemId = packet.getDataInput().readShort();
               if(present == 0) {
                  UpgradePanel.slotItems[1] = null;
                  // Clearing slot 1 resets the selection index to 1. A found item sets it to 10
                  // for category 4 and 20 for category 2. Any other category keeps the previous
                  // value.
                  UpgradePanel.bonusDivisor = 1;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.enemyList)) != null) {
                     if(found.category == 4) {
                        UpgradePanel.bonusDivisor = 10;
                     } else if(found.category == 2) {
                        UpgradePanel.bonusDivisor = 20;
                     }

                     Item copy = new Item((byte)7, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[1] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 6) {
               byte present = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(present == 0) {
                  UpgradePanel.slotItems[2] = null;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.enemyList)) != null) {
                     Item copy = new Item((byte)7, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[2] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 7) {
               (UpgradePanel.instance = new UpgradePanel((byte)5, -1)).setupButtons(GameState.modeEntries);
               UpgradePanel.instance.showScreen(GameState.currentScreen instanceof UpgradePanel ? GameState.currentScreen.parent : GameState.currentScreen);
            } else if(action == 15) {
               if(QuestManager.instance == null) {
                  QuestManager.instance = new QuestManager();
               }

               QuestManager.instance.setupButtons(GameState.modeEntries);
            } else if(action == 16 || action == 17) {
               String data = packet.getDataInput().readUTF();
               // Actions 16 and 17 rely on an earlier action 15 having created
               // QuestManager.instance.
               QuestManager.instance.updateData(action, data);
            }
         } catch (Exception e) {
            // Any read or lookup failure ends this packet after printing the trace. Fields read
            // before the failure have already been applied.
            e.printStackTrace();
         }
         break;
      }
      case -47:
         GameState.config.handleOpM47(packet);
         break;
      case -45:
         GameState.config.handleOpM45(packet);
         break;
      case -44:
         GameState.config.handleOpM44(packet);
         break;
      case -43:
         GameState.config.handleOpM43(packet);
         break;
      case -42:
         GameState.config.handleOpM42(packet);
         break;
      case -41:
         GameState.config.handleOpM41(packet);
         break;
      case -40:
         GameState.config.handleOpM40();
         break;
      case -39:
         GameState.config.handleOpM39(packet);
         break;
      case -37:
         GameState.config.handleOpM37(packet);
         break;
      case -35:
         GameState.config.handleOpM35(packet);
         break;
      case -34:
         GameState.config.handleOpM34(packet);
         break;
      case -33:
         GameState.config.handleOpM33(packet);
         break;
      case -32:
         GameState.config.handleOpM32(packet);
         break;
      case -31:
         GameState.config.handleOpM31(packet);
         break;
      case -30:
         GameState.config.handleOpM30(packet);
         break;
      case -29:
         GameState.config.handleOpM29(packet);
         break;
      case -28:
         GameState.config.handleOpM28(packet);
         break;
      case -26:
         GameState.config.handleOpM26(packet);
         break;
      case -25:
         GameState.config.handleOpM25(packet);
         break;
      case -24:
         GameState.config.handleOpM24(packet);
         break;
      case -23:
         GameState.config.handleOpM23(packet);
         break;
      case -20:
         GameState.config.handleOpM20(packet);
         break;
      case -19:
         GameState.config.handleOpM19(packet);
         break;
      case -15:
         GameState.config.handleOpM15(packet);
         break;
      case -13:
         GameState.config.handleOpM13(packet);
         break;
      case -12:
         GameState.config.handleOpM12(packet);
         break;
      case -11:
         GameState.config.handleOpM11(packet);
         break;
      case -10:
         GameState.config.handleOpM10(packet);
         break;
      case -7:
         GameState.config.handleOpM7(packet);
         break;
      case -6:
         GameState.config.handleOpM6(packet);
         break;
      case -5:
         GameState.config.handleOpM5(packet);
         break;
      case -4:
         GameState.config.handleOpM4(packet);
         break;
      case -2:
         GameState.config.handleOpM2();
         break;
      case 0:
         GameState.config.handleOp0(packet);
         break;
      case 1:
         GameState.config.handleOp1(packet);
         break;
      case 2:
         GameState.config.handleOp2(packet);
         break;
      case 3:
         GameState.config.handleOp3(packet);
         break;
      case 4:
         GameState.config.handleOp4(packet);
         break;
      case 5:
         GameState.config.handleOp5(packet);
         break;
      case 6:
         GameState.config.handleOp6(packet);
         break;
      case 7:
         GameState.config.handleOp7(packet);
         break;
      case 9:
         GameState.config.handleOp9(packet);
         break;
      case 10:
         GameState.config.handleOp10(packet);
         break;
      case 11:
         GameState.config.handleOp11(packet);
         break;
      case 12:
         GameState.config.handleOp12(packet);
         break;
      case 13:
         GameState.config.handleOp13(packet);
         break;
      case 14:
         GameState.config.handleOp14(packet);
         break;
      case 15:
         GameState.config.handleOp15(packet);
         break;
      case 16:
         GameState.config.handleOp16(packet);
         break;
      case 17:
         GameState.config.handleOp17(packet);
         break;
      case 18:
         GameState.config.handleOp18(packet);
         break;
      case 19:
         GameState.config.handleOp19(packet);
         break;
      case 20:
         GameState.config.handleOp20(packet);
         break;
      case 21:
         GameState.config.handleOp21(packet);
         break;
      case 22:
         GameState.config.handleOp22(packet);
         break;
      case 23:
         GameState.config.handleOp23(packet);
         break;
      case 24:
         GameState.config.handleOp24(packet);
         break;
      case 25:
         GameState.config.handleOp25(packet);
         break;
      case 26:
         GameState.config.handleOp26(packet);
         break;
      case 27:
         GameState.config.handleOp27(packet);
         break;
      case 28:
         GameState.config.handleOp28(packet);
         break;
      case 29:
         GameState.config.handleOp29(packet);
         break;
      case 30:
         GameState.config.handleOp30();
         break;
      case 31:
         GameState.config.handleOp31(packet);
         break;
      case 32:
         GameState.config.handleOp32(packet);
         break;
      case 33:
         GameState.config.handleOp33(packet);
         break;
      case 35:
         GameState.config.handleOp35(packet);
         break;
      case 36:
         GameState.config.handleOp36(packet);
         break;
      case 37:
         GameState.config.handleOp37(packet);
         break;
      case 38:
         GameState.config.handleOp38(packet);
         break;
      case 39:
         GameState.config.handleOp39(packet);
         break;
      case 40:
         GameState.config.handleOp40(packet);
         break;
      case 41:
         GameState.config.handleOp41(packet);
         break;
      case 42:
         GameState.config.handleOp42(packet);
         break;
      case 44:
         GameState.config.handleOp44(packet);
         break;
      case 45:
         GameState.config.handleOp45(packet);
         break;
      case 47:
         GameState.config.handleOp47(packet);
         break;
      case 48:
         GameState.config.handleOp48(packet);
         break;
      case 49:
         GameState.config.handleOp49(packet);
         break;
      case 50:
         GameState.config.handleOp50();
         break;
      case 51:
         GameState.config.handleOp51(packet);
         break;
      case 52:
         GameState.config.handleOp52(packet);
         break;
      case 53:
         GameState.config.handleOp53(packet);
         break;
      case 54:
         GameState.config.handleOp54(packet);
         break;
      case 55:
         GameState.config.handleOp55(packet);
         break;
      case 57:
         GameState.config.handleOp57(packet);
         break;
      case 58:
         GameState.config.handleOp58(packet);
         break;
      case 59:
         GameState.config.handleOp59(packet);
         break;
      case 60:
         GameState.config.handleOp60(packet);
         break;
      case 61:
         GameState.config.handleOp61();
         break;
      case 62:
         GameState.config.handleOp62(packet);
         break;
      case 63:
         GameState.config.handleOp63(packet);
         break;
      case 64:
         GameState.config.handleOp64(packet);
         break;
      case 65:
         GameState.config.handleOp65(packet);
         break;
      case 66: {
         MessageHandler handler = GameState.config;
         try {
            byte action;
            // Same shape as -48, but with panel kind 15 and the enhance timer flags. Every slot
            // change here is mirrored into slotImages alongside itemSlots.
            if((action = packet.getDataInput().readByte()) != 7 && UpgradePanel.instance == null) {
               UpgradePanel.instance = new UpgradePanel((byte)15, -1);
            }

            if(action == 0) {
               // Here the notice is shown before the enhance reset, which is the reverse of the
               // order used in -48.
               GameState.showMessage(packet.getDataInput().readUTF());
               if(UpgradePanel.autoCombineOn) {
                  UpgradePanel.resetCombine();
               }
            } else if(action == 1) {
               // Same layout as the -48 reward: UTF message, int, short, short totalPoints. The
               // entries are built with 12 instead of 1.
               String message = packet.getDataInput().readUTF();
               int firstAmount = packet.getDataInput().readInt();
               short secondAmount = packet.getDataInput().readShort();
               MessageHandler.totalPoints = packet.getDataInput().readShort();
               ObjectList rewards = new ObjectList();
               MapActor entry;
               if(firstAmount > 0) {
                  (entry = new MapActor(String.valueOf(firstAmount), 12, 1, handler)).setAnimationOffset(HudPanel.sprite15, 1, 0, 0);
                  rewards.add(entry);
               }

               if(secondAmount > 0) {
                  (entry = new MapActor(String.valueOf(secondAmount), 12, 2, handler)).setAnimationOffset(HudPanel.sprite15, 1, 1, 0);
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
               short itemId = packet.getDataInput().readShort();
               Item found;
               if((found = Item.findItem((byte)3, itemId, HeroActor.enemyList)) != null) {
                  Item copy = new Item((byte)3, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel);
                  UpgradePanel.slotItems[0] = copy;
                  UpgradePanel.autoItems[0] = copy;
               }

               // Both material pairs (id, count) are always read, whether or not the item in slot
               // 0 was found.
               short firstMaterialId = packet.getDataInput().readShort();
               short firstMaterialCount = packet.getDataInput().readShort();
               // The material id must already be a key in Item.imageCache. Otherwise the null
               // entry throws when dereferenced, the catch below ends handling, and slots 4 and 5
               // keep their previous items.
               ItemEntry firstEntry = (ItemEntry)Item.imageCache.get(String.valueOf(firstMaterialId));
               Item firstMaterial;
               (firstMaterial = new Item((byte)7, firstEntry.itemId, firstMaterialId)).stackSize = firstMaterialCount;
               UpgradePanel.slotItems[4] = firstMaterial;
               short secondMaterialId = packet.getDataInput().readShort();
               short secondMaterialCount = packet.getDataInput().readShort();
               ItemEntry secondEntry = (ItemEntry)Item.imageCache.get(String.valueOf(secondMaterialId));
               Item secondMaterial;
               (secondMaterial = new Item((byte)7, secondEntry.itemId, secondMaterialId)).stackSize = secondMaterialCount;
               UpgradePanel.slotItems[5] = secondMaterial;
            } else if(action == 5) {
               // action is reused here for the present flag. The branch has already been chosen,
               // so this does not change which branch runs.
               action = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(action == 0) {
                  UpgradePanel.autoItems[1] = null;
                  UpgradePanel.slotItems[1] = null;
                  UpgradePanel.bonusDivisor = 1;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.enemyList)) != null) {
                     if(found.category == 4) {
                        UpgradePanel.bonusDivisor = 10;
                     } else if(found.category == 2) {
                        UpgradePanel.bonusDivisor = 20;
                     }

                     Item copy = new Item((byte)7, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel);
                     UpgradePanel.slotItems[1] = copy;
                     UpgradePanel.autoItems[1] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 6) {
               action = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               // The count byte is read even when clearing. Because it is signed, values run from
               // -128 to 127 and keep their sign when widened; a count of 3 gives stackSize 3.
               byte count = packet.getDataInput().readByte();
               if(action == 0) {
                  UpgradePanel.autoItems[2] = null;
                  UpgradePanel.slotItems[2] = null;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.enemyList)) != null) {
                     Item copy;
                     (copy = new Item((byte)7, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel)).stackSize = (short)count;
                     UpgradePanel.slotItems[2] = copy;
                     UpgradePanel.autoItems[2] = copy;
                  }
               }

               UpgradePanel.instance.buildSelectionList();
            } else if(action == 14) {
               // Action 14 fills slot 3 and has the same present/id layout as action 5, but does
               // not touch selectedItemIndex.
               action = packet.getDataInput().readByte();
               short itemId = packet.getDataInput().readShort();
               if(action == 0) {
                  UpgradePanel.slotItems[3] = null;
                  UpgradePanel.autoItems[3] = null;
               } else {
                  Item found;
                  if((found = Item.findItem((byte)7, itemId, HeroActor.enemyList)) != null) {
                     Item copy = new Item((byte)7, found.spriteId, found.itemId, (short)1, found.subType, found.enhanceLevel);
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
         GameState.config.handleOp67(packet);
         break;
      case 69:
         GameState.config.handleOp69(packet);
         break;
      case 70:
         GameState.config.handleOp70(packet);
         break;
      case 71:
         GameState.config.handleOp71(packet);
         break;
      case 72:
         GameState.config.handleOp72(packet);
         break;
      case 73:
         GameState.config.handleOp73(packet);
         break;
      case 74:
      case 76:
         GameState.config.handleOp74(packet);
         break;
      case 75:
         GameState.config.handleOp75(packet);
         break;
      case 77:
         GameState.config.handleOp77(packet);
         break;
      case 79:
         GameState.config.handleOp79(packet);
         break;
      case 80:
         GameState.config.handleOp80(packet);
         break;
      case 81:
         GameState.config.handleOp81(packet);
         break;
      case 82:
         GameState.config.handleOp82(packet);
         break;
      case 99:
         GameState.config.handleOp99(packet);
         break;
      case 100:
         GameState.config.handleOp100(packet);
         break;
      case 101:
         GameState.config.handleOp101(packet);
         break;
      default:
         (new StringBuffer(">>>>>>>>client k co cmd=")).append(packet.type);
      }

   }

   public static void cinitclone() {
   }

   /**
    * Drops the instance so the next getInstance() builds a new dispatcher.
    */
   public static void clears() {
      instance = null;
   }
}
