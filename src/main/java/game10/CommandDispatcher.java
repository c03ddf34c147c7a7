/*
 * Turns each incoming server command buffer into client action by switching on its type code
 * inside a lazily created singleton. Most codes are passed unchanged to a same-numbered method on
 * the shared GameState2.cursor, and a few go to other static handlers. Three codes are decoded
 * here: two drive the UnitGridPanel selection screen through a leading mode byte, and one opens a
 * popup for an actor. These inline branches read fields from the buffer's DataInputStream in a
 * fixed order, so each read must match what the server writes. State passes through static fields
 * on UnitGridPanel, Cursor, Actor and ChatState rather than through return values.
 */
package game10;

import java.io.DataInputStream;

// Routes incoming server commands to their handlers
public final class CommandDispatcher extends BaseScreen implements MessageHandler {

    private ActionQueue queue = new ActionQueue();
    /**
     * Holds the object that getInstance hands out; clears() sets it back to null so that the next
     * getInstance call builds a new one.
     */
    private static CommandDispatcher instance;

    static {
        // Runs once when the class is initialised, so both calls finish before any static method
        // of this class can be used.
        Static.regClass(16);
        cinitclone();
    }

    /**
     * Creates the dispatcher on the first call and returns that same object on later calls, until
     * clears() drops it.
     */
    public static CommandDispatcher getInstance() {
        if(instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }
    /**
     * Calls DebugConsole.getInstance() before the static showItemList(); the returned console is
     * not kept here.
     */
    public final void resetState() {
        DebugConsole.getInstance();
        DebugConsole.showItemList();
    }
    /**
     * Delegates entirely to GameState2.flush() and touches no dispatcher state.
     */
    public final void flush() {
        GameState2.flush();
    }


    /**
     * Switches on buf.type. Forwarding cases hand the whole buffer to a cursor method and return
     * at once. Cases 30, -88, -40, 50, 61 and -2 call cursor methods without the buffer, so their
     * payload is not read in this method. The inline cases -48, -54 and 66 decode their payload
     * here and leave the switch with break, which reaches the final return. Codes with no case go
     * to default and return without changing game state.
     */
    public final void dispatch(StreamBuffer buf) {
        int anim[] = {
            1, -51, 4, 48, -82, 100, -80, 24, -83, 10
        };
        switch(buf.type) {
        default:
            (new StringBuffer(">>>>>>>>client k co cmd=")).append(buf.type);
            return;
        // The order of the cases has no effect: each case ends in return or break, and the only
        // shared bodies are stacked labels such as -101 with -51 and 74 with 76.
        case 81: // 'Q'
            GameState2.cursor.handle81(buf);
            return;
        case 82: // 'R'
            GameState2.cursor.handle82(buf);
            return;
        case 0: // '\0'
            GameState2.cursor.handle0(buf);
            return;
        case 1: // '\001'
            GameState2.cursor.handle1(buf);
            return;
        case 2: // '\002'
            GameState2.cursor.handle2(buf);
            return;
        case 3: // '\003'
            GameState2.cursor.handle3(buf);
            return;
        case 4: // '\004'
            GameState2.cursor.handle4(buf);
            return;
        case 5: // '\005'
            GameState2.cursor.handle5(buf);
            return;
        case 6: // '\006'
            GameState2.cursor.handle6(buf);
            return;
        case 7: // '\007'
            GameState2.cursor.handle7(buf);
            return;
        case -96: // '\240'
            GameState2.cursor.handleNeg96(buf);
            return;
        case 9: // '\t'
            GameState2.cursor.handle9(buf);
            return;
        case 10: // '\n'
            GameState2.cursor.handle10(buf);
            return;
        case 11: // '\013'
            GameState2.cursor.handle11(buf);
            return;
        case 12: // '\f'
            GameState2.cursor.handle12(buf);
            return;
        case 13: // '\r'
            GameState2.cursor.handle13(buf);
            return;
        case -12: // '\364'
            GameState2.cursor.handleNeg12(buf);
            return;
        case 14: // '\016'
            GameState2.cursor.handle14(buf);
            return;
        case 15: // '\017'
            GameState2.cursor.handle15(buf);
            return;
        case 16: // '\020'
            GameState2.cursor.handle16(buf);
            return;
        case 18: // '\022'
            GameState2.cursor.handle18(buf);
            return;
        case 17: // '\021'
            GameState2.cursor.handle17(buf);
            return;
        case 19: // '\023'
            GameState2.cursor.handle19(buf);
            return;
        case 20: // '\024'
            GameState2.cursor.handle20(buf);
            return;
        case 21: // '\025'
            GameState2.cursor.handle21(buf);
            return;
        case 22: // '\026'
            GameState2.cursor.handle22(buf);
            return;
        case 23: // '\027'
            GameState2.cursor.handle23(buf);
            return;
        case 24: // '\030'
            GameState2.cursor.handle24(buf);
            return;
        case 25: // '\031'
            GameState2.cursor.handle25(buf);
            return;
        case 26: // '\032'
            GameState2.cursor.handle26(buf);
            return;
        case 27: // '\033'
            GameState2.cursor.handle27(buf);
            return;
        case 28: // '\034'
            GameState2.cursor.handle28(buf);
            return;
        case 29: // '\035'
            GameState2.cursor.handle29(buf);
            return;
        case -25: // 'ç'
            GameState2.cursor.handleNeg25(buf);
            return;
        case -24: // 'è'
            GameState2.cursor.handleNeg24(buf);
            return;
        case -23: // 'é'
            GameState2.cursor.handleNeg23(buf);
            return;
        case -20: // 'ì'
            GameState2.cursor.handleNeg20(buf);
            return;
        case -19: // 'í'
            GameState2.cursor.handleNeg19(buf);
            return;
        case -26: // 'æ'
            GameState2.cursor.handleNeg26(buf);
            return;
        case -28: // 'ä'
            GameState2.cursor.handleNeg28(buf);
            return;
        case -29: // 'ã'
            GameState2.cursor.handleNeg29(buf);
            return;
        case -30: // 'â'
            GameState2.cursor.handleNeg30(buf);
            return;
        case -31: // 'á'
            GameState2.cursor.handleNeg31(buf);
            return;
        case -6: // 'ú'
            GameState2.cursor.handleNeg6(buf);
            return;
        case 30: // '\036'
            // handle30 takes no arguments, so whatever follows the type code in this buffer is
            // left for other code to read.
            GameState2.cursor.handle30();
            return;
        case 31: // '\037'
            GameState2.cursor.handle31(buf);
            return;
        case 32: // ' '
            GameState2.cursor.handle32(buf);
            return;
        case -45: // 'Ó'
            GameState2.cursor.handleNeg45(buf);
            return;
        case 33: // '!'
            GameState2.cursor.handle33(buf);
            return;
        case 47: // '/'
            GameState2.cursor.handle47(buf);
            return;
        case 54: // '6'
            GameState2.cursor.handle54(buf);
            return;
        case 55: // '7'
            GameState2.cursor.handle55(buf);
            return;
        case 35: // '#'
            GameState2.cursor.handle35(buf);
            return;
        case 36: // '$'
            GameState2.cursor.handle36(buf);
            return;
        case 37: // '%'
            GameState2.cursor.handle37(buf);
            return;
        case -44: // 'Ô'
            GameState2.cursor.handleNeg44(buf);
            return;
        case 38: // '&'
            GameState2.cursor.handle38(buf);
            return;
        case -49: // 'Ï'
            GameState2.cursor.handleNeg49(buf);
            return;
        case -50: // 'Î'
            GameState2.cursor.handleNeg50(buf);
            return;
        case -33: // 'ß'
            GameState2.cursor.handleNeg33(buf);
            return;
        case -88: // '¨'
            GameState2.cursor.handleNeg88();
            return;
        case -77: // '³'
            GameState2.cursor.handleNeg77(buf);
            return;
        case -52: // 'Ì'
            GameState2.cursor.handleNeg52(buf);
            return;
        case -55: // 'É'
            GameState2.cursor.handleNeg56(buf);
            return;
        case -91: // '¥'
            GameState2.cursor.handleNeg91(buf);
            return;
        case -75: // 'µ'
            GameState2.cursor.handleNeg75(buf);
            return;
        case -60: // 'Ä'
            GameState2.cursor.handleNeg60(buf);
            return;
        case -41: // '×'
            GameState2.cursor.handleNeg41(buf);
            return;
        case -39: // 'Ù'
            GameState2.cursor.handleNeg39(buf);
            return;
        case -35: // 'Ý'
            GameState2.cursor.handleNeg35(buf);
            return;
        case -34: // 'Þ'
            GameState2.cursor.handleNeg34(buf);
            return;
        case -63:
            GameState2.cursor.handleNeg63(buf);
            return;
        case -73: // '·'
            GameState2.cursor.handleNeg73(buf);
            return;
        case -71: // '¹'
            GameState2.cursor.handleNeg71(buf);
            return;
        case -90:
            GameState2.cursor.handleNeg90(buf);
            return;
        case -56: // 'È'
            GameState2.cursor.handleNeg56(buf);
            return;
        case -84:
            GameState2.cursor.handleNeg84(buf);
            return;
        case -92:
            GameState2.cursor.handleNeg93(buf);
            return;
        case -40: // 'Ø'
            GameState2.cursor.handleNeg40();
            return;
        // The two labels share one body, so codes -101 and -51 both reach handleNeg101 with the
        // same buffer.
        case -101:
        case -51: // 'Í'
            GameState2.cursor.handleNeg101(buf);
            return;
        case 39: // '\''
            GameState2.cursor.handle39(buf);
            return;
        case -83:
            GameState2.cursor.handleNeg83(buf);
            return;
        case 40: // '('
            GameState2.cursor.handle40(buf);
            return;
        case 41: // ')'
            GameState2.cursor.handle41(buf);
            return;
        case 42: // '*'
            GameState2.cursor.handle42(buf);
            return;
        case 44: // ','
            GameState2.cursor.handle44(buf);
            return;
        case 45: // '-'
            GameState2.cursor.handle45(buf);
            return;
        case 50: // '2'
            GameState2.cursor.handle50();
            return;
        case 53: // '5'
            GameState2.cursor.handle53(buf);
            return;
        case -86:
            GameState2.cursor.handleNeg86(buf);
            return;
        case 51: // '3'
            GameState2.cursor.handle51(buf);
            return;
        case 52: // '4'
            GameState2.cursor.handle52(buf);
            return;
        case 60: // '<'
            GameState2.cursor.handle60(buf);
            return;
        case 57: // '9'
            GameState2.cursor.handle57(buf);
            return;
        case 62: // '>'
            GameState2.cursor.handle62(buf);
            return;
        case 58: // ':'
            GameState2.cursor.handle58(buf);
            return;
        case 59: // ';'
            GameState2.cursor.handle59(buf);
            return;
        case -32: // 'à'
            GameState2.cursor.handleNeg32(buf);
            return;
        case 80: // 'P'
            GameState2.cursor.handle80(buf);
            return;
        case 70: // 'F'
            GameState2.cursor.handle70(buf);
            return;
        case 79: // 'O'
            GameState2.cursor.handle79(buf);
            return;
        case 48: // '0'
            GameState2.cursor.handle48(buf);
            return;
        case 61: // '='
            GameState2.cursor.handle61();
            return;
        case -47: // 'Ñ'
            GameState2.cursor.handleNeg47(buf);
            return;
        // Unit-grid command for panel type 5. A mode byte selects one sub-action on UnitGridPanel
        // or ChatState. Each branch ends with break, which leaves the switch. A mode with no
        // branch reads nothing more and may only leave behind a newly created panel.
        case -48: // 'Ð'
        {
            // Captured once so that every ActionButton built in mode 1 is bound to the same cursor
            // object.
            Cursor cursor = GameState2.cursor;
            try {
                DataInputStream in = buf.getInput();
                // read mode from server
                byte mode = in.readByte();
                // Every mode except 7 uses an existing panel, so a type 5 panel is created here
                // when none exists. This is why modes 2 to 6 can dereference
                // UnitGridPanel.instance. Mode 7 skips this step because it always replaces the
                // panel itself.
                if(mode != 7 && UnitGridPanel.instance == null) {
                    UnitGridPanel.instance = new UnitGridPanel((byte)5, -1);
                }

                // Mode 0 reads one UTF caption, clears the auto-build flags when auto-build is on,
                // and then shows the caption as a message.
                if(mode == 0) {
                    String caption = in.readUTF();
                    if(UnitGridPanel.autoBuildEnabled) {
                        UnitGridPanel.resetAutoFlags();
                    }
                    GameState2.showMessage(caption);
                    break;
                }

                if(mode == 1) {
                    // menu with up to two cost options and a cancel entry
                    String caption = in.readUTF();
                    // The fields arrive in this order: caption, int cost, short goldItem and a
                    // short dialog parameter. All four are read whether or not any cost button is
                    // built.
                    int cost = in.readInt();
                    short goldItem = in.readShort();
                    // The fourth field goes straight into the static Cursor.dialogParam, so it
                    // stays set after this method returns.
                    Cursor.dialogParam = in.readShort();
                    ObjectList list = new ObjectList();

                    // A button appears only for a strictly positive value. For example, cost 500
                    // and goldItem 0 give a list holding the "500" button and then cancel. The
                    // third ActionButton argument tells the entries apart: 1 for cost, 2 for
                    // goldItem and 0 for cancel, while the second argument is 1 for all of them.
                    if(cost > 0) {
                        ActionButton customButton = new ActionButton(String.valueOf(cost), 1, 1, cursor);
                        // Both cost buttons use HudPanel.sprite13; the third argument is 0 for the
                        // cost button and 1 for the goldItem button.
                        customButton.setAnimationWithOffset(HudPanel.sprite13, 1, 0, 0);
                        list.add(customButton);
                    }
                    if(goldItem > 0) {
                        ActionButton goldButton = new ActionButton(String.valueOf(goldItem), 1, 2, cursor);
                        goldButton.setAnimationWithOffset(HudPanel.sprite13, 1, 1, 0);
                        list.add(goldButton);
                    }

                    // Cancel is added last, so it is always the final entry and the list holds one
                    // to three entries.
                    list.add(new ActionButton(Strings.cancelLabel, 1, 0, cursor));

                    GameState2.showMenu(caption, list, false);
                    break;
                }

                // Modes 2 and 3 differ only in the phase they write (1 or 2) and in the timerMode
                // value (true or false), which changes only while autoBuildEnabled is set.
                if(mode == 2) {
                    String demoText = in.readUTF();
                    UnitGridPanel.instance.statusText = demoText;
                    UnitGridPanel.instance.phase = 1;
                    if(UnitGridPanel.autoBuildEnabled) {
                        UnitGridPanel.timerMode = true;
                    }
                    break;
                }

                if(mode == 3) {
                    String demoText = in.readUTF();
                    UnitGridPanel.instance.statusText = demoText;
                    UnitGridPanel.instance.phase = 2;
                    if(UnitGridPanel.autoBuildEnabled) {
                        UnitGridPanel.timerMode = false;
                    }
                    break;
                }

                // Mode 4 looks up the short reference among kind-3 entries of Hero.entityList.
                // When it is found, a new ItemDef built from its entry_id, icon_id, slot and
                // class_id, with the fourth argument fixed at 1, goes into slot 0.
                if(mode == 4) {
                    short barracksRef = in.readShort();
                    ItemDef barracksDef = ItemDef.findItem((byte)3, barracksRef, Hero.entityList);
                    if(barracksDef != null) {
                        ItemDef barracksTemplate = new ItemDef((byte)3,
                            barracksDef.entry_id, barracksDef.icon_id, (short)1,
                            barracksDef.slot, barracksDef.class_id);
                        UnitGridPanel.slotUnits[0] = barracksTemplate;
                        // loadRecipe runs only after slot 0 has been set, so it sees the new item;
                        // it is skipped when the lookup fails.
                        UnitGridPanel.instance.loadRecipe();
                    }
                    // buildSelection runs even when the lookup fails, so the panel is rebuilt from
                    // whatever slots it already holds.
                    UnitGridPanel.instance.buildSelection();
                    break;
                }

                if(mode == 5) {
                    // slotN and unitRef are both read before the test, so the short is consumed
                    // even when slotN is 0 and the reference is ignored.
                    byte slotN = in.readByte();
                    short unitRef = in.readShort();
                    if(slotN == 0) {
                        UnitGridPanel.slotUnits[1] = null;
                        // Clearing slot 1 also resets bonusDivisor to 1.
                        UnitGridPanel.bonusDivisor = 1;
                    } else {
                        ItemDef unitDef = ItemDef.findItem((byte)7, unitRef, Hero.entityList);
                        if(unitDef != null) {
                            // flags 4 sets the divisor to 10 and flags 2 sets it to 20; any other
                            // value leaves bonusDivisor as an earlier command left it. When the
                            // lookup returns null, slot 1 and the divisor both keep their old
                            // values.
                            if(unitDef.flags == 4) {
                                UnitGridPanel.bonusDivisor = 10;
                            } else if(unitDef.flags == 2) {
                                UnitGridPanel.bonusDivisor = 20;
                            }
                            ItemDef unitTemplate = new ItemDef((byte)7,
                                unitDef.entry_id, unitDef.icon_id, (short)1,
                                unitDef.slot, unitDef.class_id);
                            UnitGridPanel.slotUnits[1] = unitTemplate;
                        }
                    }
                    // Runs on every path through mode 5, including a cleared slot and a failed
                    // lookup.
                    UnitGridPanel.instance.buildSelection();
                    break;
                }

                // Mode 6 works like mode 5 but for slot 2, and it never changes bonusDivisor.
                if(mode == 6) {
                    byte slotN = in.readByte();
                    short unitRef = in.readShort();
                    if(slotN == 0) {
                        UnitGridPanel.slotUnits[2] = null;
                    } else {
                        ItemDef unitDef = ItemDef.findItem((byte)7, unitRef, Hero.entityList);
                        if(unitDef != null) {
                            ItemDef unitTemplate = new ItemDef((byte)7,
                                unitDef.entry_id, unitDef.icon_id, (short)1,
                                unitDef.slot, unitDef.class_id);
                            UnitGridPanel.slotUnits[2] = unitTemplate;
                        }
                    }
                    UnitGridPanel.instance.buildSelection();
                    break;
                }

                // Mode 7 always replaces the panel with a new type 5 panel and passes it
                // GameState2.context, even when a panel already exists.
                if(mode == 7) {
                    UnitGridPanel.instance = new UnitGridPanel((byte)5, -1);
                    UnitGridPanel.instance.setSelection(GameState2.context);
                    break;
                }

                // Mode 15 reads nothing further; it creates ChatState.instance when missing and
                // opens it with the game context.
                if(mode == 15) {
                    if(ChatState.instance == null) {
                        ChatState.instance = new ChatState();
                    }
                    ChatState.instance.open(GameState2.context);
                    break;
                }

                // Modes 16 and 17 pass the mode byte itself to setData together with one UTF
                // string.
                if(mode == 16 || mode == 17) {
                    String allianceData = in.readUTF();
                    ChatState.instance.setData(mode, allianceData);
                    break;
                }

            } catch(Exception exception) {
                // A read failure, such as a stream that ends early, or a runtime error in a branch
                // is printed and the switch is left; static fields written before the failure keep
                // their new values.
                exception.printStackTrace();
            }
            break;
        }
        case 100: // 'd'
            GameState2.cursor.handle100(buf);
            return;
        case -82: // '®'
            GameState2.cursor.handleNeg82(buf);
            return;
        case 77: // 'M'
            GameState2.cursor.handle77(buf);
            return;
        case 49: // '1'
            GameState2.cursor.handle49(buf);
            return;
        // The stacked labels send both 74 and 76 to handle74.
        case 74: // 'J'
        case 76: // 'L'
            GameState2.cursor.handle74(buf);
            return;
        case -107:
            GameState2.cursor.handleNeg107(buf);
            return;
        case 71: // 'G'
            GameState2.cursor.handle71(buf);
            return;
        case 75: // 'K'
            GameState2.cursor.handle75(buf);
            return;
        case -108:
            GameState2.cursor.handleNeg108(buf);
            return;
        case -72:
            GameState2.cursor.handleNeg72(buf);
            return;
        case -57: // 'Ç'
            GameState2.cursor.handleNeg57(buf);
            return;
        case -4: // 'ü'
            GameState2.cursor.handleNeg4(buf);
            return;
        case -93: // '£'
            GameState2.cursor.handleNeg93(buf);
            return;
        case -5: // 'û'
            GameState2.cursor.handleNeg5(buf);
            return;
        case -2:
            GameState2.cursor.handleNeg2();
            return;
        // Actor popup command: reads a short id, looks for the Actor with that id and kind 2, and
        // shows a one-entry popup for it.
        case -54: // 'Ê'
        {
            Cursor cursor = GameState2.cursor;
            try
            {
                DataInputStream dis = buf.getInput();
                short targetLevel = dis.readShort();
                Actor monster = Actor.find(targetLevel, (byte)2);
                // A missing or removed actor ends the command silently, and the UTF string after
                // the id is then left unread.
                if(monster == null || monster.removed)
                    break;
                // Fonts.split is given the backspace character as separator, and the result
                // replaces the shared Actor.actionTexts with its index reset to 0; a later -54
                // command overwrites both.
                Actor.actionTexts = Fonts.split(dis.readUTF(), "\b");
                Actor.actionTextIndex = 0;
                ObjectList monsterActions = new ObjectList();
                // The single entry pairs action value 3 with the actor id that was read above.
                monsterActions.add(new ActionButton(Strings.actorMenuLabel, 3, targetLevel, cursor));
                // The popup opens on the first split text and receives the id and kind 2 again.
                GameState2.popup.show(monsterActions, Actor.actionTexts[0], targetLevel, (byte)2, true, 2, false);
            }
            catch(Exception exception)
            {
                // Any exception ends the command without printing anything, unlike the -48 and 66
                // blocks; both break and the return below lead to the same exit.
                break;
            }
            return;
        }
        case -109:
            // Unlike the cases around it, this code does not pass the buffer on;
            // ServerNotice.process() is called with no arguments.
            ServerNotice.process();
            return;
        case -105:
            GameState2.cursor.handleNeg105(buf);
            return;
        case -104:
            GameState2.cursor.handleNeg104(buf);
            return;
        case -103:
            GameState2.cursor.handleNeg103(buf);
            return;
        case -100:
            GameState2.cursor.handleNeg100(buf);
            return;
        case -97:
            GameState2.cursor.handleNeg97(buf);
            return;
        case -95:
            GameState2.cursor.handleNeg95(buf);
            return;
        case -94:
            GameState2.cursor.handleNeg94(buf);
            return;
        case -89:
            GameState2.cursor.handleNeg89(buf);
            return;
        case -85:
            GameState2.cursor.handleNeg85(buf);
            return;
        case -81:
            GameState2.cursor.handleNeg81(buf);
            return;
        case -80:
            GameState2.cursor.handleNeg80(buf);
            return;
        case -79:
            GameState2.cursor.handleNeg79(buf);
            return;
        case -78:
            GameState2.cursor.handleNeg78(buf);
            return;
        case -74:
            GameState2.cursor.handleNeg74(buf);
            return;
        case -70:
            GameState2.cursor.handleNeg70(buf);
            return;
        case -69:
            GameState2.cursor.handleNeg69(buf);
            return;
        case -67:
            GameState2.cursor.handleNeg67(buf);
            return;
        case -66:
            GameState2.cursor.handleNeg66(buf);
            return;
        case -64:
            GameState2.cursor.handleNeg64(buf);
            return;
        case -62:
            GameState2.cursor.handleNeg62(buf);
            return;
        case -61:
            // Routed to the static DualPacket61.handle instead of to the cursor.
            DualPacket61.handle(buf);
            return;
        case -59:
            GameState2.cursor.handleNeg59(buf);
            return;
        case -58:
            GameState2.cursor.handleNeg58(buf);
            return;
        case -53:
            GameState2.cursor.handleNeg53(buf);
            return;
        case -42:
            GameState2.cursor.handleNeg42(buf);
            return;
        case -37:
            GameState2.cursor.handleNeg37(buf);
            return;
        case -15:
            GameState2.cursor.handleNeg15(buf);
            return;
        case -13:
            GameState2.cursor.handleNeg13(buf);
            return;
        case -11:
            GameState2.cursor.handleNeg11(buf);
            return;
        case -10:
            GameState2.cursor.handleNeg10(buf);
            return;
        case -7:
            GameState2.cursor.handleNeg7(buf);
            return;
        case 63:
            GameState2.cursor.handle63(buf);
            return;
        case 64:
            GameState2.cursor.handle64(buf);
            return;
        case 65:
            GameState2.cursor.handle65(buf);
            return;
        // Mirrors case -48 for panel type 15, with its own secondaryAutoEnabled and
        // secondaryTimerMode flags. The differences: cost buttons use action value 12, every slot
        // write is copied into selectedUnits, mode 4 reads two extra item pairs, mode 6 reads an
        // extra count byte, mode 14 handles slot 3, and modes 15 to 17 are absent.
        case 66:
        {
            Cursor cursor = GameState2.cursor;
            try {
                DataInputStream in = buf.getInput();
                byte mode = in.readByte();
                // Both blocks share the single static UnitGridPanel.instance, so a panel left by
                // case -48 is reused here unless mode 7 replaces it.
                if(mode != 7 && UnitGridPanel.instance == null) {
                    UnitGridPanel.instance = new UnitGridPanel((byte)15, -1);
                }

                // Here the message is shown before the secondary auto flags are reset, the reverse
                // of the order in case -48.
                if(mode == 0) {
                    GameState2.showMessage(in.readUTF());
                    if(UnitGridPanel.secondaryAutoEnabled) {
                        UnitGridPanel.resetSecondaryAutoFlags();
                    }
                    break;
                }

                if(mode == 1) {
                    String caption = in.readUTF();
                    int cost = in.readInt();
                    short goldItem = in.readShort();
                    Cursor.dialogParam = in.readShort();
                    ObjectList list = new ObjectList();

                    if(cost > 0) {
                        // Action value 12 marks these cost buttons, while the cancel entry below
                        // keeps 1 and 0 as in case -48.
                        ActionButton customButton = new ActionButton(String.valueOf(cost), 12, 1, cursor);
                        customButton.setAnimationWithOffset(HudPanel.sprite13, 1, 0, 0);
                        list.add(customButton);
                    }
                    if(goldItem > 0) {
                        ActionButton goldButton = new ActionButton(String.valueOf(goldItem), 12, 2, cursor);
                        goldButton.setAnimationWithOffset(HudPanel.sprite13, 1, 1, 0);
                        list.add(goldButton);
                    }

                    list.add(new ActionButton(Strings.cancelLabel, 1, 0, cursor));

                    GameState2.showMenu(caption, list, false);
                    break;
                }

                if(mode == 2) {
                    String demoText = in.readUTF();
                    UnitGridPanel.instance.statusText = demoText;
                    UnitGridPanel.instance.phase = 1;
                    if(UnitGridPanel.secondaryAutoEnabled) {
                        UnitGridPanel.secondaryTimerMode = true;
                    }
                    break;
                }

                if(mode == 3) {
                    String demoText = in.readUTF();
                    UnitGridPanel.instance.statusText = demoText;
                    UnitGridPanel.instance.phase = 2;
                    if(UnitGridPanel.secondaryAutoEnabled) {
                        UnitGridPanel.secondaryTimerMode = false;
                    }
                    break;
                }

                if(mode == 4) {
                    // recipe item in slot 0, then two template items with quantities in slots 4 and 5
                    short recipeRef = in.readShort();
                    ItemDef recipeDef = ItemDef.findItem((byte)3, recipeRef, Hero.entityList);
                    if(recipeDef != null) {
                        ItemDef recipeItem = new ItemDef((byte)3,
                            recipeDef.entry_id, recipeDef.icon_id, (short)1,
                            recipeDef.slot, recipeDef.class_id);
                        // Slot 0 and selectedUnits[0] receive the same object, so a change made
                        // through one array is visible through the other.
                        UnitGridPanel.slotUnits[0] = recipeItem;
                        UnitGridPanel.selectedUnits[0] = recipeItem;
                    }
                    // The two id and count pairs are read whether or not the recipe was found,
                    // which keeps each read at its position in the stream.
                    short firstId = in.readShort();
                    short firstCount = in.readShort();
                    // Templates are keyed by the decimal string of the id, so id 42 is looked up
                    // under "42". The new item takes that template's icon_id and the id, and its
                    // quantity is then set from the count.
                    ItemDef firstTemplate = (ItemTemplate)ItemDef.templates.lookup(String.valueOf(firstId));
                    ItemDef firstItem = new ItemDef((byte)7, firstTemplate.icon_id, firstId);
                    firstItem.quantity = firstCount;
                    UnitGridPanel.slotUnits[4] = firstItem;
                    short secondId = in.readShort();
                    short secondCount = in.readShort();
                    ItemDef secondTemplate = (ItemTemplate)ItemDef.templates.lookup(String.valueOf(secondId));
                    ItemDef secondItem = new ItemDef((byte)7, secondTemplate.icon_id, secondId);
                    secondItem.quantity = secondCount;
                    UnitGridPanel.slotUnits[5] = secondItem;
                    break;
                }

                if(mode == 5) {
                    byte slotN = in.readByte();
                    short unitRef = in.readShort();
                    if(slotN == 0) {
                        UnitGridPanel.selectedUnits[1] = null;
                        UnitGridPanel.slotUnits[1] = null;
                        // As in case -48, clearing slot 1 resets bonusDivisor to 1, and here it
                        // also clears selectedUnits[1].
                        UnitGridPanel.bonusDivisor = 1;
                    } else {
                        ItemDef unitDef = ItemDef.findItem((byte)7, unitRef, Hero.entityList);
                        if(unitDef != null) {
                            if(unitDef.flags == 4) {
                                UnitGridPanel.bonusDivisor = 10;
                            } else if(unitDef.flags == 2) {
                                UnitGridPanel.bonusDivisor = 20;
                            }
                            ItemDef unitTemplate = new ItemDef((byte)7,
                                unitDef.entry_id, unitDef.icon_id, (short)1,
                                unitDef.slot, unitDef.class_id);
                            UnitGridPanel.slotUnits[1] = unitTemplate;
                            UnitGridPanel.selectedUnits[1] = unitTemplate;
                        }
                    }
                    UnitGridPanel.instance.buildSelection();
                    break;
                }

                if(mode == 6) {
                    byte slotN = in.readByte();
                    short unitRef = in.readShort();
                    // Mode 6 carries an extra count byte. It is read before the slot test, so it
                    // is consumed even when the slot is cleared; a byte of 3 becomes a quantity of
                    // 3 on the new item.
                    byte freeCount = in.readByte();
                    if(slotN == 0) {
                        UnitGridPanel.selectedUnits[2] = null;
                        UnitGridPanel.slotUnits[2] = null;
                    } else {
                        ItemDef unitDef = ItemDef.findItem((byte)7, unitRef, Hero.entityList);
                        if(unitDef != null) {
                            ItemDef unitTemplate = new ItemDef((byte)7,
                                unitDef.entry_id, unitDef.icon_id, (short)1,
                                unitDef.slot, unitDef.class_id);
                            unitTemplate.quantity = (short)freeCount;
                            UnitGridPanel.slotUnits[2] = unitTemplate;
                            UnitGridPanel.selectedUnits[2] = unitTemplate;
                        }
                    }
                    UnitGridPanel.instance.buildSelection();
                    break;
                }

                // Mode 14 is the slot 3 counterpart of mode 6, with no count byte and no change to
                // bonusDivisor.
                if(mode == 14) {
                    byte slotN = in.readByte();
                    short unitRef = in.readShort();
                    if(slotN == 0) {
                        UnitGridPanel.slotUnits[3] = null;
                        UnitGridPanel.selectedUnits[3] = null;
                    } else {
                        ItemDef unitDef = ItemDef.findItem((byte)7, unitRef, Hero.entityList);
                        if(unitDef != null) {
                            ItemDef unitTemplate = new ItemDef((byte)7,
                                unitDef.entry_id, unitDef.icon_id, (short)1,
                                unitDef.slot, unitDef.class_id);
                            UnitGridPanel.slotUnits[3] = unitTemplate;
                            UnitGridPanel.selectedUnits[3] = unitTemplate;
                        }
                    }
                    UnitGridPanel.instance.buildSelection();
                    break;
                }

                // Mode 7 replaces the panel with a new type 15 panel; no break follows because
                // this is the last test before the catch.
                if(mode == 7) {
                    UnitGridPanel.instance = new UnitGridPanel((byte)15, -1);
                    UnitGridPanel.instance.setSelection(GameState2.context);
                }
            } catch(Exception exception) {
                // As in case -48, a failure is printed and the switch is left with partial writes
                // kept.
                exception.printStackTrace();
            }
            break;
        }
        case 67:
            GameState2.cursor.handle67(buf);
            return;
        case 69:
            GameState2.cursor.handle69(buf);
            return;
        case 72:
            GameState2.cursor.handle72(buf);
            return;
        case 73:
            GameState2.cursor.handle73(buf);
            return;
        case 99:
            GameState2.cursor.handle99(buf);
            return;
        case 101:
            GameState2.cursor.handle101(buf);
            return;
        }
        // Reached only by the inline blocks that break; every forwarding case returns directly.
        return;
    }

    /**
     * Invoked once from the static initialiser, right after Static.regClass(16).
     */
    public static void cinitclone() {
    }

    /**
     * Drops the singleton so the next getInstance() builds a new dispatcher; references already
     * held elsewhere are not changed by this.
     */
    public static void clears() {
        instance = null;
    }
}
