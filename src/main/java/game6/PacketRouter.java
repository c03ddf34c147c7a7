/*
 * Routes each incoming server packet to the code that handles it, keyed by the packet's numeric
 * id. A lazily created singleton holds the router. handlePacket fetches the shared handler from
 * GameState2 and, for most ids, passes the whole packet to one of its methods. Ids 66 and -48 are
 * decoded in place: a leading op byte selects a sub-message that updates static Player state
 * (message text, slot and queue arrays, price multiplier) or opens menus and screens. Id -54 shows
 * a monster dialog, and clears() drops the singleton so the next getInstance() builds a fresh
 * router.
 */
package game6;

/**
 * Screen holder that also acts as the message handler for server packets; callers reach it through
 * getInstance() rather than constructing it directly.
 */
public final class PacketRouter extends ScreenHolder implements MessageHandler {

    /**
     * Per-instance session data, so a router rebuilt after clears() starts with a new SessionData.
     */
    private SessionData session = new SessionData();
    /**
     * Shared router, created on the first getInstance() call and reset to null by clears().
     */
    private static PacketRouter instance;

    static {
        // Runs once when the class is loaded, before any instance exists, so the registration and
        // cinitclone() happen even if getInstance() is never called.
        Static.regClass(16);
        cinitclone();
    }

    /**
     * Returns the shared router, creating it only when the field is null, so repeated calls return
     * the same object until clears() runs.
     */
    public static PacketRouter getInstance() {
        if (instance == null) {
            instance = new PacketRouter();
        }
        return instance;
    }

    /**
     * Calls reset before release on GameState3; keep that order when adding steps here.
     */
    public final void resetState() {
        GameState3.reset();
        GameState3.release();
    }

    /**
     * Delegates the view refresh entirely to GameState2.
     */
    public final void refreshView() {
        GameState2.refresh();
    }

    /**
     * Reads packet.id and dispatches on it: most ids go to a same-numbered method on the shared
     * handler, a few are decoded here, and an id with no case reaches the default branch, which
     * calls no handler, so that packet has no effect on game state.
     */
    public final void handlePacket(PacketBuffer packet) {
        int _dstack = 0x0a;
        int[] _ds = new int[]{1, -51, 4, 0x30, -82, 100, -80, 24, -83, _dstack};

        // The handler is read from GameState2 once per packet; it receives the packet for
        // delegated ids and is also the click target of the buttons built below, so a value stored
        // on it here (shopParam) is visible when those buttons fire.
        PacketHandler hand = GameState2.packetHandler;

        switch (packet.id) {
            case -101:
                hand.onCmdMinus101(packet);
                break;
            case -100:
                hand.onCmdMinus100(packet);
                break;
            // Ids -93 and -92 share one handler method, as do 74 and 76 further down.
            case -93:
            case -92:
                hand.onCmdMinus93(packet);
                break;
            case -32:
                hand.onCmdMinus32(packet);
                break;
            case 35:
                hand.onCmd35(packet);
                break;
            case 55:
                hand.onCmd55(packet);
                break;
            case 99:
                hand.onCmd99(packet);
                break;
            case 54:
                hand.onCmd54(packet);
                break;
            case 65:
                hand.onCmd65(packet);
                break;
            case 72:
                hand.onCmd72(packet);
                break;
            case 73:
                hand.onCmd73(packet);
                break;

            case 6:
                hand.onCmd6(packet);
                break;
            case 2:
                hand.onCmd2(packet);
                break;

            // Id 66 carries one op byte and then a payload whose layout depends on that op; each
            // op block reads exactly its own fields in order, so reading a field out of sequence
            // would shift every later value.
            case 66:
                try {
                    // Only one op block can match because op is a single value, even though the
                    // blocks are separate ifs rather than an else-if chain.
                    byte op = packet.getInput().readByte();
                    // Every op except 7 needs a Player to write into, so one of kind 15 is created
                    // here when none exists; op 7 always builds a new one itself, which makes
                    // creating one here first unnecessary.
                    if (op != 7 && Player.instance == null)
                        Player.instance = new Player((byte) 15, -1);

                    // Op 0: shows the server's text and, if the queue is running, stops it.
                    if (op == 0) {
                        String shopsay = packet.getInput().readUTF();
                        GameState2.showMessage(shopsay);
                        if (Player.queueOn)
                            Player.stopQueue();
                    }

                    // Op 1: shows a text with up to two price buttons plus a close button. For
                    // example xuA = 500 and xuB = 0 gives a menu with one button labelled "500"
                    // and the close button; a zero or negative price adds no button.
                    if (op == 1) {
                        String text = packet.getInput().readUTF();
                        int xuA = packet.getInput().readInt();
                        // The second price is sent as a short but widened to int here, so it
                        // ranges from -32768 to 32767.
                        int xuB = packet.getInput().readShort();
                        // Stored on the handler before the menu is shown so the button clicks that
                        // follow can use it.
                        hand.shopParam = packet.getInput().readShort();

                        ObjectList coms = new ObjectList();

                        if (xuA > 0) {
                            // Action code 1 here and 2 for the second price let the handler tell
                            // which price was picked; 0xc is the action group passed for this
                            // packet id, while -48 passes 0x01 instead.
                            Button btnXuA = new Button(String.valueOf(xuA), 0xc, 1, hand);
                            btnXuA.setIcon(Draw.spriteM, 1, 0, 0);
                            coms.add(btnXuA);
                        }
                        if (xuB > 0) {
                            Button btnXuB = new Button(String.valueOf(xuB), 0xc, 2, hand);
                            btnXuB.setIcon(Draw.spriteM, 1, 1, 0);
                            coms.add(btnXuB);
                        }
                        // The close button is always appended last, so the menu is never empty
                        // even when both prices are zero.
                        Button btnClose = new Button(Strings.close, 1, 0, hand);
                        coms.add(btnClose);

                        GameState2.showMenu(text, coms, false);
                    }
                    // Op 2 stores the text with state 1 and, while the queue runs, sets queueSkip;
                    // op 3 below stores state 2 and clears it.
                    if (op == 2) {
                        String mobile = packet.getInput().readUTF();
                        Player.instance.message = mobile;
                        Player.instance.state = 1;
                        if (Player.queueOn)
                            Player.queueSkip = true;
                    }
                    if (op == 3) {
                        String mobile = packet.getInput().readUTF();
                        Player.instance.message = mobile;
                        Player.instance.state = 2;
                        if (Player.queueOn)
                            Player.queueSkip = false;
                    }
                    // Op 4: fills slot 0 and queue 0 from an inventory lookup, then reads two more
                    // id and rarity pairs into slots 4 and 5.
                    if (op == 4) {
                        short ivid = packet.getInput().readShort();
                        // If no item matches ivid, slot 0 and queue 0 are left unchanged, but the
                        // following fields are still read so the stream stays aligned.
                        Item2 temp = Item2.findItem((byte) 3, ivid, GameData.itemList);
                        if (temp != null) {
                            // A new Item2 with quantity 1 is built from the found item rather than
                            // storing the inventory entry itself, so later changes to these slots
                            // don't touch GameData.itemList.
                            Item2 ItemP = new Item2((byte) 3, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                            Player.slots[0] = ItemP;
                            Player.queue[0] = ItemP;
                        }

                        short idA = packet.getInput().readShort();
                        short rareA = packet.getInput().readShort();
                        // The description is looked up by the id as a string; when the lookup
                        // yields no description, reading itemId throws and the catch below ends
                        // the sub-message, with slot 0 already written.
                        Item2 sImgA = (ItemDescription) Item2.descCache.get(String.valueOf(idA));
                        Item2 itemA = new Item2((byte) 7, sImgA.itemId, idA);
                        itemA.rarity = rareA;
                        Player.slots[4] = itemA;

                        short idB = packet.getInput().readShort();
                        short rareB = packet.getInput().readShort();
                        Item2 sImgB = (ItemDescription) Item2.descCache.get(String.valueOf(idB));
                        Item2 ItemB = new Item2((byte) 7, sImgB.itemId, idB);
                        ItemB.rarity = rareB;
                        Player.slots[5] = ItemB;
                    }
                    // Op 5: a type of 0 empties slot 1 and queue 1 and resets the multiplier to 1;
                    // otherwise the item is copied into both arrays.
                    if (op == 5) {
                        byte type = packet.getInput().readByte();
                        short ivid = packet.getInput().readShort();
                        if (type == 0) {
                            Player.queue[1] = null;
                            Player.slots[1] = null;
                            Player.priceMultiplier = 1;
                        } else {

                            Item2 temp = Item2.findItem((byte) 7, ivid, GameData.itemList);
                            if (temp != null) {
                                // The multiplier follows the found item's equipSlot: 4 gives 10, 2
                                // gives 20, and any other value keeps whatever multiplier was set
                                // before.
                                if (temp.equipSlot == 4) {
                                    Player.priceMultiplier = 10;
                                } else if (temp.equipSlot == 2) {
                                    Player.priceMultiplier = 20;
                                }
                                Item2 ItemP = new Item2((byte) 7, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                                Player.slots[1] = ItemP;
                                Player.queue[1] = ItemP;
                            }
                        }
                        // Refresh runs in both branches, after the slots change, so the shown
                        // state matches the arrays.
                        Player.instance.refresh();
                    }
                    // Op 6: same as op 5 for slot 2, but with a rarity byte after the id and no
                    // multiplier change.
                    if (op == 6) {
                        byte type = packet.getInput().readByte();
                        short ivid = packet.getInput().readShort();
                        // The rarity byte is read even when type is 0, so the stream position is
                        // the same in both branches.
                        byte rare = packet.getInput().readByte();
                        if (type == 0) {
                            Player.queue[2] = null;
                            Player.slots[2] = null;
                        } else {
                            Item2 temp = Item2.findItem((byte) 7, ivid, GameData.itemList);
                            if (temp != null) {
                                Item2 ItemP = new Item2((byte) 7, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                                ItemP.rarity = rare;
                                Player.slots[2] = ItemP;
                                Player.queue[2] = ItemP;
                            }
                        }
                        Player.instance.refresh();
                    }
                    // Op 14: same pattern for slot 3, with no rarity field.
                    if (op == 14) {
                        byte type = packet.getInput().readByte();
                        short ivid = packet.getInput().readShort();
                        if (type == 0) {
                            Player.slots[3] = null;
                            Player.queue[3] = null;
                        } else {
                            Item2 temp = Item2.findItem((byte) 7, ivid, GameData.itemList);
                            if (temp != null) {
                                Item2 ItemP = new Item2((byte) 7, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                                Player.slots[3] = ItemP;
                                Player.queue[3] = ItemP;
                            }
                        }
                        Player.instance.refresh();
                    }
                    // Op 7 always replaces any existing Player with a fresh one of kind 15 and
                    // opens it on the game canvas.
                    if (op == 7) {
                        Player.instance = new Player((byte) 15, -1);
                        Player.instance.open(GameState2.canvas);
                    }

                } catch (Exception e) {
                    // Any read or lookup failure inside id 66 is printed and the packet is
                    // dropped, so fields read before the failure have already been applied.
                    e.printStackTrace();
                }
                break;
            case -50:
                hand.onCmdMinus50(packet);
                break;
            case -45:
                hand.onCmdMinus45(packet);
                break;

            case 74:
            case 76:
                hand.onCmd74(packet);
                break;
            case -74:
                hand.onCmdMinus74(packet);
                break;
            case -71:
                hand.onCmdMinus71(packet);
                break;
            case 14:
                hand.onCmd14(packet);
                break;
            case -10:
                hand.onCmdMinus10(packet);
                break;
            case 77:
                hand.onCmd77(packet);
                break;
            case 53:
                hand.onCmd53(packet);
                break;
            case 25:
                hand.onCmd25(packet);
                break;
            case -62:
                hand.onCmdMinus62(packet);
                break;
            case 75:
                hand.onCmd75(packet);
                break;
            case -97:
                hand.onCmdMinus97(packet);
                break;
            case -63:
                hand.onCmdMinus63(packet);
                break;
            case -96:
                hand.onCmdMinus96(packet);
                break;
            case -11:
                hand.onCmdMinus11(packet);
                break;
            // Ids -40, -2, 50, 30, -88 and 61 call handler methods that take no packet, so their
            // payload is left unread.
            case -40:
                hand.onCmdMinus40();
                break;
            case -2:
                hand.onCmdMinus2();
                break;
            case -23:
                hand.onCmdMinus23(packet);
                break;
            case -90:
                hand.onCmdMinus90(packet);
                break;
            case 17:
                hand.onCmd17(packet);
                break;
            case -91:
                hand.onCmdMinus91(packet);
                break;
            case 33:
                hand.onCmd33(packet);
                break;
            case 21:
                hand.onCmd21(packet);
                break;
            case 29:
                hand.onCmd29(packet);
                break;
            case -89:
                hand.onCmdMinus89(packet);
                break;
            case -35:
                hand.onCmdMinus35(packet);
                break;
            case -34:
                hand.onCmdMinus34(packet);
                break;
            case -33:
                hand.onCmdMinus33(packet);
                break;
            case -73:
                hand.onCmdMinus73(packet);
                break;
            case -56:
                hand.onCmdMinus56(packet);
                break;
            // Id -48 uses the same op scheme as 66 with a different wire layout: Player kind 5,
            // updates to slots only (not queue), no extra pairs in op 4, no rarity byte in op 6,
            // and chat ops 15 to 17 in place of op 14.
            case -48:
                try {
                    byte op = packet.getInput().readByte();
                    // As with id 66, ops other than 7 create a Player when none exists, here of
                    // kind 5.
                    if (op != 7 && Player.instance == null)
                        Player.instance = new Player((byte) 5, -1);

                    // Op 0 stops auto mode before showing the text, the reverse of the order used
                    // for id 66.
                    if (op == 0) {
                        String shopsay = packet.getInput().readUTF();
                        if (Player.autoOn) {
                            Player.stopAuto();
                        }
                        GameState2.showMessage(shopsay);
                    }
                    // Builds the same price menu as id 66, with action group 0x01 on the price
                    // buttons.
                    if (op == 1) {
                        String text = packet.getInput().readUTF();
                        int xuA = packet.getInput().readInt();
                        int xuB = packet.getInput().readShort();
                        hand.shopParam = packet.getInput().readShort();

                        ObjectList coms = new ObjectList();

                        if (xuA > 0) {
                            Button btnXuA = new Button(String.valueOf(xuA), 0x01, 1, hand);
                            btnXuA.setIcon(Draw.spriteM, 1, 0, 0);
                            coms.add(btnXuA);
                        }
                        if (xuB > 0) {
                            Button btnXuB = new Button(String.valueOf(xuB), 0x01, 2, hand);
                            btnXuB.setIcon(Draw.spriteM, 1, 1, 0);
                            coms.add(btnXuB);
                        }

                        Button btnClose = new Button(Strings.close, 1, 0, hand);
                        coms.add(btnClose);

                        GameState2.showMenu(text, coms, false);
                    }
                    // Op 2 stores the text with state 1 and, while auto mode is on, sets
                    // skipDelay; op 3 stores state 2 and clears it.
                    if (op == 2) {
                        String mobile = packet.getInput().readUTF();
                        Player.instance.message = mobile;
                        Player.instance.state = 1;
                        if (Player.autoOn) {
                            Player.skipDelay = true;
                        }
                    }
                    if (op == 3) {
                        String mobile = packet.getInput().readUTF();
                        Player.instance.message = mobile;
                        Player.instance.state = 2;
                        if (Player.autoOn) {
                            Player.skipDelay = false;
                        }
                    }
                    // Op 4 reads a single id; when the item is found it fills slot 0 and updates
                    // the preview, and refresh runs whether or not it was found.
                    if (op == 4) {
                        short ivid = packet.getInput().readShort();
                        Item2 temp = Item2.findItem((byte) 3, ivid, GameData.itemList);
                        if (temp != null) {
                            Item2 ItemP = new Item2((byte) 3, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                            Player.slots[0] = ItemP;
                            Player.instance.updatePreview();
                        }
                        Player.instance.refresh();
                    }
                    // Op 5 follows the same multiplier rules as id 66 (equipSlot 4 gives 10, 2
                    // gives 20, type 0 resets to 1) but writes only slot 1.
                    if (op == 5) {
                        byte type = packet.getInput().readByte();
                        short ivid = packet.getInput().readShort();
                        if (type == 0) {
                            Player.slots[1] = null;
                            Player.priceMultiplier = 1;
                        } else {
                            Item2 temp = Item2.findItem((byte) 7, ivid, GameData.itemList);
                            if (temp != null) {
                                if (temp.equipSlot == 4) {
                                    Player.priceMultiplier = 10;
                                } else if (temp.equipSlot == 2) {
                                    Player.priceMultiplier = 20;
                                }
                                Item2 ItemP = new Item2((byte) 7, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                                Player.slots[1] = ItemP;
                            }
                        }
                        Player.instance.refresh();
                    }
                    // Op 6 reads type and id only; the item is copied into slot 2 without a
                    // rarity.
                    if (op == 6) {
                        byte type = packet.getInput().readByte();
                        short ivid = packet.getInput().readShort();
                        if (type == 0) {
                            Player.slots[2] = null;
                        } else {
                            Item2 temp = Item2.findItem((byte) 7, ivid, GameData.itemList);
                            if (temp != null) {
                                Item2 ItemP = new Item2((byte) 7, temp.typeId, temp.itemId, (short) 1, temp.tier, temp.enhanceLevel);
                                Player.slots[2] = ItemP;
                            }

                        }
                        Player.instance.refresh();
                    }
                    // Op 7 replaces the Player with a fresh one of kind 5 and opens it.
                    if (op == 7) {
                        Player.instance = new Player((byte) 5, -1);
                        Player.instance.open(GameState2.canvas);
                    }
                    // Op 15 creates the chat screen when needed and opens it on the canvas.
                    if (op == 15) {
                        if (ChatState.instance == null)
                            ChatState.instance = new ChatState();

                        ChatState.instance.open(GameState2.canvas);
                    }

                    // Ops 16 and 17 pass the op and text to the chat screen; they rely on an
                    // earlier op 15 having created it, otherwise the call throws and the catch
                    // below drops the packet.
                    if (op == 16 || op == 17) {
                        String texti = packet.getInput().readUTF();
                        ChatState.instance.update(op, texti);
                    }
                } catch (Exception e) {
                    // Failures in id -48 are printed and the packet is dropped, as for id 66.
                    e.printStackTrace();
                }
                break;
            case 13:
                hand.onCmd13(packet);
                break;
            case 3:
                hand.onCmd3(packet);
                break;
            case 0:
                hand.onCmd0(packet);
                break;
            case -47:
                hand.onCmdMinus47(packet);
                break;
            case 5:
                hand.onCmd5(packet);
                break;
            case -42:
                hand.onCmdMinus42(packet);
                break;
            case -5:
                hand.onCmdMinus5(packet);
                break;
            case -77:
                hand.onCmdMinus77(packet);
                break;
            case -19:
                hand.onCmdMinus19(packet);
                break;
            case 19:
                hand.onCmd19(packet);
                break;
            case 11:
                hand.onCmd11(packet);
                break;
            case -60:
                hand.onCmdMinus60(packet);
                break;
            case -44:
                hand.onCmdMinus44(packet);
                break;
            case 71:
                hand.onCmd71(packet);
                break;
            case 49:
                hand.onCmd49(packet);
                break;
            case 20:
                hand.onCmd20(packet);
                break;
            case 7:
                hand.onCmd7(packet);
                break;
            case -12:
                hand.onCmdMinus12(packet);
                break;
            case -57:
                hand.onCmdMinus57(packet);
                break;
            case 16:
                hand.onCmd16(packet);
                break;
            case 12:
                hand.onCmd12(packet);
                break;
            case -67:
                hand.onCmdMinus67(packet);
                break;
            case -66:
                hand.onCmdMinus66(packet);
                break;
            case -64:
                hand.onCmdMinus64(packet);
                break;
            case -78:

                hand.onCmdMinus78(packet);
                break;
            case -4:
                hand.onCmdMinus4(packet);
                break;
            case 57:
                hand.onCmd57(packet);
                break;
            case 60:
                hand.onCmd60(packet);
                break;
            case -59:
                hand.onCmdMinus59(packet);
                break;
            case 50:
                hand.onCmd50();
                break;
            case 28:
                hand.onCmd28(packet);
                break;
            case -58:
                hand.onCmdMinus58(packet);
                break;
            case 32:
                hand.onCmd32(packet);
                break;

            case -103:
                hand.onCmdMinus103(packet);
                break;

            case 9:
                hand.onCmd9(packet);
                break;
            case 45:
                hand.onCmd45(packet);
                break;
            case 48:
                hand.onCmd48(packet);
                break;
            case 58:
                hand.onCmd58(packet);
                break;
            // Id -51 is routed to the same handler method as -101, and further down -55 to the
            // same method as -56.
            case -51:
                hand.onCmdMinus101(packet);
                break;
            case -95:
                hand.onCmdMinus95(packet);
                break;
            case -84:
                hand.onCmdMinus84(packet);
                break;
            case -13:
                hand.onCmdMinus13(packet);
                break;
            case 4:
                hand.onCmd4(packet);
                break;

            case -86:
                hand.onCmdMinus86(packet);
                break;
            case 51:
                hand.onCmd51(packet);
                break;
            // Id -61 goes to DualPacket61 instead of the shared handler.
            case -61:
                DualPacket61.handle(packet);
                break;
            case 100:
                hand.onCmd100(packet);
                break;
            case 47:
                hand.onCmd47(packet);
                break;
            case 59:
                hand.onCmd59(packet);
                break;
            case -20:
                hand.onCmdMinus20(packet);
                break;
            case 62:
                hand.onCmd62(packet);
                break;
            case -7:
                hand.onCmdMinus7(packet);
                break;
            case -85:
                hand.onCmdMinus85(packet);
                break;
            case 1:
                hand.onCmd1(packet);
                break;
            case 40:
                hand.onCmd40(packet);
                break;
            case 31:
                hand.onCmd31(packet);
                break;
            case 36:
                hand.onCmd36(packet);
                break;
            case 63:
                hand.onCmd63(packet);
                break;
            case -107:
                hand.onCmdMinus107(packet);
                break;
            case -72:
                hand.onCmdMinus72(packet);
                break;
            case 15:
                hand.onCmd15(packet);
                break;
            case 38:
                hand.onCmd38(packet);
                break;
            case -41:
                hand.onCmdMinus41(packet);
                break;
            case -82:
                hand.onCmdMinus82(packet);
                break;
            case -69:
                hand.onCmdMinus69(packet);
                break;
            case 79:
                hand.onCmd79(packet);
                break;
            case -104:
                hand.onCmdMinus104(packet);
                break;
            case 52:
                hand.onCmd52(packet);
                break;
            case -31:
                hand.onCmdMinus31(packet);
                break;
            case -79:
                hand.onCmdMinus79(packet);
                break;
            // Id -54 shows a monster dialog: it reads a monster id and, only when that monster
            // exists and is active, reads the text and opens the dialog box.
            case -54:
                try {
                    PacketBuffer ds = packet;
                    short idm = ds.getInput().readShort();
                    // When no monster is found or it is inactive, the text field is never read and
                    // nothing is shown.
                    Monster m = Monster.find(idm, (byte) 2);
                    if (m != null && !m.inactive) {
                        String str = ds.getInput().readUTF();
                        // The text is split on backspace characters into separate dialog lines;
                        // the index restarts at 0 and the first line is shown, with one option
                        // button that carries the monster id as its value.
                        Monster.dialogLines = Font.split(str, "\b");
                        Monster.dialogIndex = 0;
                        ObjectList coms = new ObjectList();
                        // The button uses action group 0x03 and the monster id, so the handler
                        // knows which monster the option belongs to.
                        coms.add(new Button(Strings.monsterOption, 0x03, idm, hand));
                        GameState2.dialogBox.show(coms, Monster.dialogLines[0], idm, (byte) 2,
                                true, 2, false);
                    }
                } catch (Exception ex) {
                }

                // Any exception in this case is ignored without printing, unlike ids 66 and -48.
                break;
            case 64:
                hand.onCmd64(packet);
                break;
            case -80:
                hand.onCmdMinus80(packet);
                break;
            case 39:
                hand.onCmd39(packet);
                break;
            case -26:
                hand.onCmdMinus26(packet);
                break;

            case 41:
                hand.onCmd41(packet);
                break;
            case 37:
                hand.onCmd37(packet);
                break;
            case 80:
                hand.onCmd80(packet);
                break;
            case -15:
                hand.onCmdMinus15(packet);
                break;
            case -105:
                hand.onCmdMinus105(packet);
                break;
            case 24:
                hand.onCmd24(packet);
                break;
            case -39:
                hand.onCmdMinus39(packet);
                break;
            case 42:
                hand.onCmd42(packet);
                break;
            case -83:
                hand.onCmdMinus83(packet);
                break;
            case -81:
                hand.onCmdMinus81(packet);
                break;
            case -75:
                hand.onCmdMinus75(packet);
                break;
            case 70:
                hand.onCmd70(packet);
                break;
            case -28:
                hand.onCmdMinus28(packet);
                break;
            case 30:
                hand.onCmd30();
                break;
            case -108:

                hand.onCmdMinus108(packet);
                break;

            case 81:
                hand.onCmd81(packet);
                break;
            case 44:
                hand.onCmd44(packet);
                break;
            case -30:
                hand.onCmdMinus30(packet);
                break;
            case 82:
                hand.onCmd82(packet);
                break;
            case -88:

                hand.onCmdMinus88();
                break;

            case 18:
                hand.onCmd18(packet);
                break;
            case -49:
                hand.onCmdMinus49(packet);
                break;
            case -94:
                hand.onCmdMinus94(packet);
                break;
            case 101:
                hand.onCmd101(packet);
                break;
            // Id -109 opens the login screen without reading anything from the packet.
            case -109:
                LoginScreen.open();
                break;
            case -55:
                hand.onCmdMinus56(packet);
                break;
            case 10:
                hand.onCmd10(packet);
                break;
            case 67:
                hand.onCmd67(packet);
                break;
            case -37:
                hand.onCmdMinus37(packet);
                break;
            case -24:
                hand.onCmdMinus24(packet);
                break;
            case -70:
                hand.onCmdMinus70(packet);
                break;
            case -53:
                hand.onCmdMinus53(packet);
                break;
            case -52:
                hand.onCmdMinus52(packet);
                break;
            case -29:
                hand.onCmdMinus29(packet);
                break;
            case -25:
                hand.onCmdMinus25(packet);
                break;
            case -6:
                hand.onCmdMinus6(packet);
                break;
            case 22:
                hand.onCmd22(packet);
                break;
            case 23:
                hand.onCmd23(packet);
                break;
            case 26:
                hand.onCmd26(packet);
                break;
            case 27:
                hand.onCmd27(packet);
                break;
            case 61:
                hand.onCmd61();
                break;
            case 69:
                hand.onCmd69(packet);
                break;
            // Unknown ids end here; the text built in this branch is neither printed nor passed
            // on.
            default:
                StringBuffer sf = new StringBuffer(">>>>>>>>client k co cmd=");
                sf.append(packet.id);
                break;
        }
    }

    /**
     * Called once from the static initializer; its body is empty, so that call changes no state.
     */
    public static void cinitclone() {
    }

    /**
     * Drops the shared router; the next getInstance() call builds a new one with a fresh
     * SessionData.
     */
    public static void clears() {
        instance = null;
    }
}
