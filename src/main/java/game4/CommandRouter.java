/*
 * Routes each incoming server packet to its handler, chosen by the packet's type code.
 * CommandRouter is a lazily created singleton registered as a PacketListener, and the network side
 * calls dispatch with a DataBuffer. Most cases pass that buffer to an Account method named after
 * the code. Cases -54, -48 and 66 instead read the buffer inline and drive Actor, ArmyPanel,
 * ServerSettings and the GameState windows directly; their reads must follow the order the server
 * writes the fields. Shared state sits in statics of other classes, such as ArmyPanel.units,
 * ArmyPanel.instance and Account.timer, not in this router.
 */
package game4;

/**
 * Extending StatefulView and implementing PacketListener lets one object act as a view and also
 * receive packets through dispatch.
 */
public final class CommandRouter extends StatefulView implements PacketListener
{
    /**
     * Created in the constructor, so each new router, including one built after clears(), gets its
     * own ClientSession.
     */
    private  ClientSession session;
    /**
     * The router handed out by getInstance; it is null before the first request and again after
     * clears().
     */
    private static  CommandRouter instance;
    
    static {
        // Runs once when the class loads, before any getInstance call. It registers the class with
        // Static under the number 16 and then calls initStatics.
        Static.regClass(16);
        initStatics();
    }
    
    /**
     * Public, so code can build routers besides the shared one; each one gets a separate
     * ClientSession.
     */
    public CommandRouter() {
        this.session = new ClientSession();
    }
    
    /**
     * Creates the router on the first call and returns that same object on later calls, until
     * clears() empties the field and the next call builds a new one.
     */
    public static CommandRouter getInstance() {
        if (CommandRouter.instance == null) {
            CommandRouter.instance = new CommandRouter();
        }
        return CommandRouter.instance;
    }
    
    /**
     * Calls DebugConsole.getInstance() and discards the result, then calls the static
     * showMainMenu. Neither call touches this router's fields.
     */
    public final void resetUi() {
        DebugConsole.getInstance();
        DebugConsole.showMainMenu();
    }
    
    /**
     * Delegates to the static GameState.refresh; no router state is involved.
     */
    public final void refreshGame() {
        GameState.refresh();
    }
    
    @Override
    public final void dispatch(final DataBuffer buffer) {
        int[] unusedCodes = {1,-51,4,48,-82,100,-80,24,-83,10};
        // Several codes share one branch through stacked labels: -101 with -51, -93 with -92, and
        // 74 with 76. Each pair is parsed with the first code's layout.
        switch (buffer.type) {
            case -109: {
                // -109 only shows the world renderer and reads nothing from the buffer.
                WorldRenderer.show();
                break;
            }
            case -108: {
                // This case and -94, -83, -77, -52, -32, -12, -11, -7, 0, 35, 55, 80, 81 and 101
                // call their handler on the GameState.account instance. If that field is null,
                // these throw a NullPointerException out of dispatch.
                GameState.account.handlePacketM108(buffer);
                break;
            }
            case -107: {
                final Account account = GameState.account;
                // Most cases follow this shape: a static Account method named after the type code
                // receives the buffer and reads the packet's fields itself.
                Account.handlePacketM107(buffer);
                break;
            }
            case -105: {
                final Account account = GameState.account;
                Account.handlePacketM105(buffer);
                break;
            }
            case -104: {
                final Account account = GameState.account;
                Account.handlePacketM104(buffer);
                break;
            }
            case -103: {
                final Account account = GameState.account;
                Account.handlePacketM103(buffer);
                break;
            }
            // -101 and -51 both reach handlePacketM101, so a -51 packet must carry the same field
            // layout.
            case -101:
            case -51: {
                final Account account = GameState.account;
                Account.handlePacketM101(buffer);
                break;
            }
            case -100: {
                final Account account = GameState.account;
                Account.handlePacketM100(buffer);
                break;
            }
            case -97: {
                final Account account = GameState.account;
                Account.handlePacketM97(buffer);
                break;
            }
            case -96: {
                final Account account = GameState.account;
                Account.handlePacketM96(buffer);
                break;
            }
            case -95: {
                final Account account = GameState.account;
                Account.handlePacketM95(buffer);
                break;
            }
            case -94: {
                GameState.account.handlePacketM94(buffer);
                break;
            }
            // -93 and -92 share handlePacketM93 and so share one layout.
            case -93:
            case -92: {
                final Account account = GameState.account;
                Account.handlePacketM93(buffer);
                break;
            }
            case -91: {
                final Account account = GameState.account;
                Account.handlePacketM91(buffer);
                break;
            }
            case -90: {
                final Account account = GameState.account;
                Account.handlePacketM90(buffer);
                break;
            }
            case -89: {
                final Account account = GameState.account;
                Account.handlePacketM89(buffer);
                break;
            }
            case -88: {
                final Account account = GameState.account;
                // The handlers for -88, -40, -2, 30, 50 and 61 take no buffer. Any payload under
                // these codes is left unread by this router.
                Account.handlePacketM88();
                break;
            }
            case -86: {
                final Account account = GameState.account;
                Account.handlePacketM86(buffer);
                break;
            }
            case -85: {
                final Account account = GameState.account;
                Account.handlePacketM85(buffer);
                break;
            }
            case -84: {
                final Account account = GameState.account;
                Account.handlePacketM84(buffer);
                break;
            }
            case -83: {
                GameState.account.handlePacketM83(buffer);
                break;
            }
            case -82: {
                final Account account = GameState.account;
                Account.handlePacketM82(buffer);
                break;
            }
            case -81: {
                final Account account = GameState.account;
                Account.handlePacketM81(buffer);
                break;
            }
            case -80: {
                final Account account = GameState.account;
                Account.handlePacketM80(buffer);
                break;
            }
            case -79: {
                final Account account = GameState.account;
                Account.handlePacketM79(buffer);
                break;
            }
            case -78: {
                final Account account = GameState.account;
                Account.handlePacketM78(buffer);
                break;
            }
            case -77: {
                GameState.account.handlePacketM77(buffer);
                break;
            }
            case -75: {
                final Account account = GameState.account;
                Account.handlePacketM75(buffer);
                break;
            }
            case -74: {
                final Account account = GameState.account;
                Account.handlePacketM74(buffer);
                break;
            }
            case -73: {
                final Account account = GameState.account;
                Account.handlePacketM73(buffer);
                break;
            }
            case -72: {
                final Account account = GameState.account;
                Account.handlePacketM72(buffer);
                break;
            }
            case -71: {
                final Account account = GameState.account;
                Account.handlePacketM71(buffer);
                break;
            }
            case -70: {
                final Account account = GameState.account;
                Account.handlePacketM70(buffer);
                break;
            }
            case -69: {
                final Account account = GameState.account;
                Account.handlePacketM69(buffer);
                break;
            }
            case -67: {
                final Account account = GameState.account;
                Account.handlePacketM67(buffer);
                break;
            }
            case -66: {
                final Account account = GameState.account;
                Account.handlePacketM66(buffer);
                break;
            }
            case -64: {
                final Account account = GameState.account;
                Account.handlePacketM64(buffer);
                break;
            }
            case -63: {
                final Account account = GameState.account;
                Account.handlePacketM63(buffer);
                break;
            }
            case -62: {
                final Account account = GameState.account;
                Account.handlePacketM62(buffer);
                break;
            }
            case -61: {
                final Account account = GameState.account;
                // -61 is handed to DualPacket61.handle rather than to an Account method.
                DualPacket61.handle(buffer);
                break;
            }
            case -60: {
                final Account account = GameState.account;
                Account.handlePacketM60(buffer);
                break;
            }
            case -59: {
                final Account account = GameState.account;
                Account.handlePacketM59(buffer);
                break;
            }
            case -58: {
                final Account account = GameState.account;
                Account.handlePacketM58(buffer);
                break;
            }
            case -57: {
                final Account account = GameState.account;
                Account.handlePacketM57(buffer);
                break;
            }
            case -56: {
                final Account account = GameState.account;
                Account.handlePacketM56(buffer);
                break;
            }
            case -55: {
                final Account account = GameState.account;
                Account.handlePacketM56(buffer);
                break;
            }
            case -54: {
                // Handles -54 inline. It reads a short actor id and a text, then opens a window
                // with a single confirm button for that actor.
                final Account a30 = GameState.account;
                // Any exception, such as a short read or a text with no parts, is swallowed here.
                // The packet then ends with no window and no output.
                try {
                    // The id is read first; it is used for the actor lookup, for the confirm
                    // button and for the window call.
                    short id = buffer.getDataInput().readShort();
                    Actor a31;
                    // Returns from dispatch without opening anything when Actor.find with id and 2
                    // finds nothing or the actor is inactive. In that case the text field stays
                    // unread in the buffer.
                    if ((a31 = Actor.find(id, (byte)2)) == null || a31.inactive) return ;
                    // Splits the text at backspace characters into Actor.nameParts, and
                    // namePartIndex is reset to 0 alongside the new parts. For example, "A\bB"
                    // gives two parts, and "A" becomes the window title.
                    Actor.nameParts = Fonts.split(buffer.getDataInput().readUTF(), "\b");
                    Actor.namePartIndex = 0;
                    ObjectList l3 = new ObjectList();
                    // A one-entry list: a confirm button carrying the byte 3, the actor id and the
                    // account.
                    l3.add(new Button(Strings.confirm, (byte)3, id, a30));
                    // Opens the list on the window stack, titled with the first name part, passing
                    // the id, the byte 2 and fixed trailing arguments.
                    GameState.windowStack.show(l3, Actor.nameParts[0], id, (byte)2, true, 2, false);
                } catch (Exception ex) {
                }
                break;
            }
            case -53: {
                final Account account = GameState.account;
                Account.handlePacketM53(buffer);
                break;
            }
            case -52: {
                GameState.account.handlePacketM52(buffer);
                break;
            }
            case -50: {
                final Account account = GameState.account;
                Account.handlePacketM50(buffer);
                break;
            }
            case -49: {
                final Account account = GameState.account;
                Account.handlePacketM49(buffer);
                break;
            }
            case -48: {
                // Handles -48 inline as a family of sub-commands picked by the first byte: 0 to 7
                // update ArmyPanel, and 15 to 17 drive ServerSettings. A byte with no branch does
                // nothing beyond ensuring the panel. An exception ends the packet after whatever
                // fields were already applied.
                final Account account14 = GameState.account;
                try{
                    // Sub-command byte. Each branch then reads its remaining fields in the order
                    // written, so the read order must match what the server sends.
                    byte type2 = buffer.getDataInput().readByte();
                    // Sub-commands 2 to 6 dereference ArmyPanel.instance, so every code except 7
                    // first ensures a panel exists, built with 5 and -1. Code 7 builds its own
                    // panel, replacing any existing one.
                    if(type2 != 7&&ArmyPanel.instance==null){
                        ArmyPanel.instance = new ArmyPanel((byte)5,-1);
                    }
                    String msg2;
                    short l2;
                    Item item;
                    // 0: shows a message. When autoUpgrade is set, ArmyPanel.resetAuto runs before
                    // the message is shown.
                    if(type2==0){
                        msg2 = buffer.getDataInput().readUTF();
                        if(ArmyPanel.autoUpgrade){
                            ArmyPanel.resetAuto();
                        }
                        GameState.showMessage(msg2);
                    }else if(type2==1){
                        msg2 = buffer.getDataInput().readUTF();
                        int kingSP = buffer.getDataInput().readInt();
                        short tooltip = buffer.getDataInput().readShort();
                        Account.timer = buffer.getDataInput().readShort();
                        ObjectList list = new ObjectList();
                        Button b;
                        // A value button is added only for a positive value, so the list holds one
                        // to three entries. For example, kingSP 50 and tooltip 0 give a button
                        // labelled "50" with id 1, then the close button.
                        if(kingSP>0){
                            b = new Button(String.valueOf(kingSP),(byte)1,1,account14);
                            // The two value buttons use the same animation and differ only in the
                            // third setAnimationOffset argument, 0 for the first and 1 for the
                            // second.
                            b.setAnimationOffset(Draw.effectAnimNe,(byte)1,(byte)0,(byte)0);
                            list.add(b);
                        }
                        if(tooltip>0){
                            b = new Button(String.valueOf(tooltip),(byte)1,2,account14);
                            b.setAnimationOffset(Draw.effectAnimNe,(byte)1,(byte)1,(byte)0);
                            list.add(b);
                        }
                        // The close button is always present and always last, with id 0 and the
                        // byte 1.
                        list.add(new Button(Strings.close, (byte)1, (short)0, account14));
                        GameState.showList(msg2, list, false);
                    }else if(type2==2){
                        msg2 = buffer.getDataInput().readUTF();
                        ArmyPanel.instance.message=msg2;
                        ArmyPanel.instance.stage=1;
                        if(ArmyPanel.autoUpgrade){
                            ArmyPanel.instantAuto=true;
                        }
                    }else if(type2==3){
                        msg2 = buffer.getDataInput().readUTF();
                        ArmyPanel.instance.message=msg2;
                        ArmyPanel.instance.stage=2;
                        if(ArmyPanel.autoUpgrade){
                            ArmyPanel.instantAuto=false;
                        }
                    }else if(type2==4){
                        l2 = buffer.getDataInput().readShort();
                        item = Item.findByKind((byte)3, l2, GameData.units);
                        if(item!=null){
                            Item item1 = new Item((byte)3,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                            ArmyPanel.units[0]=item1;
                            ArmyPanel.instance.rebuildUpgrades();
                        }
                        ArmyPanel.instance.buildSelectionList();
                    }else if(type2==5){
                        // 5: a flag byte, then a short id. The id is always read, even when the
                        // zero flag clears slot 1, so the stream stays aligned. Clearing also
                        // resets upgradeDivisor to 1.
                        byte decode = buffer.getDataInput().readByte();
                        l2 = buffer.getDataInput().readShort();
                        if(decode==0){
                            ArmyPanel.units[1]=null;
                            ArmyPanel.upgradeDivisor=1;
                        }else{
                            item = Item.findByKind((byte)7, l2, GameData.units);
                            if(item!=null){
                                // The divisor becomes 10 for grade 4 and 20 for grade 2. Any other
                                // grade leaves the earlier value, for example 1 after a prior
                                // clear, while the item still fills slot 1.
                                if(item.grade==4){
                                    ArmyPanel.upgradeDivisor=10;
                                }else if(item.grade==2){
                                    ArmyPanel.upgradeDivisor=20;
                                }
                                Item item3 = new Item((byte)7,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                                ArmyPanel.units[1]=item3;
                            }
                        }
                        ArmyPanel.instance.buildSelectionList();
                    }else if(type2==6){
                        // 6: same flag and id layout as 5, but for slot 2 and with no divisor
                        // change.
                        byte decode = buffer.getDataInput().readByte();
                        l2 = buffer.getDataInput().readShort();
                        if(decode==0){
                            ArmyPanel.units[2]=null;
                        }else{
                            item = Item.findByKind((byte)7, l2, GameData.units);
                            if(item!=null){
                                Item item2 = new Item((byte)7,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                                ArmyPanel.units[2]=item2;
                            }
                        }
                        ArmyPanel.instance.buildSelectionList();
                    }else if(type2==7){
                        // 7: replaces any panel with a new one and attaches it to
                        // GameState.widgets.
                        ArmyPanel.instance = new ArmyPanel((byte)5,-1);
                        ArmyPanel.instance.setWidgets(GameState.widgets);
                    }else if(type2 == 15){
                        // 15: creates the settings screen on first use, reuses it afterwards, and
                        // attaches it to GameState.widgets each time.
                        if(ServerSettings.instance == null)
                            ServerSettings.instance = new ServerSettings();
                        ServerSettings.instance.setWidgets(GameState.widgets);
                    }else if(type2 == 16 || type2 == 17){
                        // 16 and 17 pass their own code along with the text so ServerSettings can
                        // tell them apart. They need ServerSettings.instance from an earlier 15;
                        // otherwise the call throws and lands in the catch below.
                        msg2 = buffer.getDataInput().readUTF();
                        ServerSettings.instance.applyText(type2, msg2);
                    }
                } catch (Exception e){
                    // Prints the trace and continues to break. Fields set before the failure, such
                    // as a slot or Account.timer, keep their new values.
                    e.printStackTrace();
                }
                break;
            }
            case -47: {
                final Account account = GameState.account;
                Account.handlePacketM47(buffer);
                break;
            }
            case -45: {
                final Account account = GameState.account;
                Account.handlePacketM45(buffer);
                break;
            }
            case -44: {
                final Account account = GameState.account;
                Account.handlePacketM44(buffer);
                break;
            }
            case -42: {
                final Account account = GameState.account;
                Account.handlePacketM42(buffer);
                break;
            }
            case -41: {
                final Account account = GameState.account;
                Account.handlePacketM41(buffer);
                break;
            }
            case -40: {
                final Account account = GameState.account;
                Account.handlePacketM40();
                break;
            }
            case -39: {
                final Account account = GameState.account;
                Account.handlePacketM39(buffer);
                break;
            }
            case -37: {
                final Account account = GameState.account;
                Account.handlePacketM37(buffer);
                break;
            }
            case -35: {
                final Account account = GameState.account;
                Account.handlePacketM35(buffer);
                break;
            }
            case -34: {
                final Account account = GameState.account;
                Account.handlePacketM34(buffer);
                break;
            }
            case -33: {
                final Account account = GameState.account;
                Account.handlePacketM33(buffer);
                break;
            }
            case -32: {
                GameState.account.handlePacketM32(buffer);
                break;
            }
            case -31: {
                final Account account = GameState.account;
                Account.handlePacketM31(buffer);
                break;
            }
            case -30: {
                final Account account = GameState.account;
                Account.handlePacketM30(buffer);
                break;
            }
            case -29: {
                final Account account = GameState.account;
                Account.handlePacketM29(buffer);
                break;
            }
            case -28: {
                final Account account = GameState.account;
                Account.handlePacketM28(buffer);
                break;
            }
            case -26: {
                final Account account = GameState.account;
                Account.handlePacketM26(buffer);
                break;
            }
            case -25: {
                final Account account = GameState.account;
                Account.handlePacketM25(buffer);
                break;
            }
            case -24: {
                final Account account = GameState.account;
                Account.handlePacketM24(buffer);
                break;
            }
            case -23: {
                final Account account = GameState.account;
                Account.handlePacketM23(buffer);
                break;
            }
            case -20: {
                final Account account = GameState.account;
                Account.handlePacketM20(buffer);
                break;
            }
            case -19: {
                final Account account = GameState.account;
                Account.handlePacketM19(buffer);
                break;
            }
            case -15: {
                final Account account = GameState.account;
                Account.handlePacketM15(buffer);
                break;
            }
            case -13: {
                final Account account = GameState.account;
                Account.handlePacketM13(buffer);
                break;
            }
            case -12: {
                GameState.account.handlePacketM12(buffer);
                break;
            }
            case -11: {
                GameState.account.handlePacketM11(buffer);
                break;
            }
            case -10: {
                final Account account = GameState.account;
                Account.handlePacketM10(buffer);
                break;
            }
            case -7: {
                GameState.account.handlePacketM7(buffer);
                break;
            }
            case -6: {
                final Account account = GameState.account;
                Account.handlePacketM6(buffer);
                break;
            }
            case -5: {
                final Account account = GameState.account;
                Account.handlePacketM5(buffer);
                break;
            }
            case -4: {
                final Account account = GameState.account;
                Account.handlePacketM4(buffer);
                break;
            }
            case -2: {
                final Account account = GameState.account;
                Account.handlePacketM2();
                break;
            }
            case 0: {
                GameState.account.handlePacket0(buffer);
                break;
            }
            case 1: {
                final Account account = GameState.account;
                Account.handlePacket1(buffer);
                break;
            }
            case 2: {
                final Account account = GameState.account;
                Account.handlePacket2(buffer);
                break;
            }
            case 3: {
                final Account account = GameState.account;
                Account.handlePacket3(buffer);
                break;
            }
            case 4: {
                final Account account = GameState.account;
                Account.handlePacket4(buffer);
                break;
            }
            case 5: {
                final Account account = GameState.account;
                Account.handlePacket5(buffer);
                break;
            }
            case 6: {
                final Account account = GameState.account;
                Account.handlePacket6(buffer);
                break;
            }
            case 7: {
                final Account account = GameState.account;
                Account.handlePacket7(buffer);
                break;
            }
            case 9: {
                final Account account = GameState.account;
                Account.handlePacket9(buffer);
                break;
            }
            case 10: {
                final Account account = GameState.account;
                Account.handlePacket10(buffer);
                break;
            }
            case 11: {
                final Account account = GameState.account;
                Account.handlePacket11(buffer);
                break;
            }
            case 12: {
                final Account account = GameState.account;
                Account.handlePacket12(buffer);
                break;
            }
            case 13: {
                final Account account = GameState.account;
                Account.handlePacket13(buffer);
                break;
            }
            case 14: {
                final Account account = GameState.account;
                Account.handlePacket14(buffer);
                break;
            }
            case 15: {
                final Account account = GameState.account;
                Account.handlePacket15(buffer);
                break;
            }
            case 16: {
                final Account account = GameState.account;
                Account.handlePacket16(buffer);
                break;
            }
            case 17: {
                final Account account = GameState.account;
                Account.handlePacket17(buffer);
                break;
            }
            case 18: {
                final Account account = GameState.account;
                Account.handlePacket18(buffer);
                break;
            }
            case 19: {
                final Account account = GameState.account;
                Account.handlePacket19(buffer);
                break;
            }
            case 20: {
                final Account account = GameState.account;
                Account.handlePacket20(buffer);
                break;
            }
            case 21: {
                final Account account = GameState.account;
                Account.handlePacket21(buffer);
                break;
            }
            case 22: {
                final Account account = GameState.account;
                Account.handlePacket22(buffer);
                break;
            }
            case 23: {
                final Account account = GameState.account;
                Account.handlePacket23(buffer);
                break;
            }
            case 24: {
                final Account account = GameState.account;
                Account.handlePacket24(buffer);
                break;
            }
            case 25: {
                final Account account = GameState.account;
                Account.handlePacket25(buffer);
                break;
            }
            case 26: {
                final Account account = GameState.account;
                Account.handlePacket26(buffer);
                break;
            }
            case 27: {
                final Account account = GameState.account;
                Account.handlePacket27(buffer);
                break;
            }
            case 28: {
                final Account account = GameState.account;
                Account.handlePacket28(buffer);
                break;
            }
            case 29: {
                final Account account = GameState.account;
                Account.handlePacket29(buffer);
                break;
            }
            case 30: {
                final Account account = GameState.account;
                Account.handlePacket30();
                break;
            }
            case 31: {
                final Account account = GameState.account;
                Account.handlePacket31(buffer);
                break;
            }
            case 32: {
                final Account account = GameState.account;
                Account.handlePacket32(buffer);
                break;
            }
            case 33: {
                final Account account = GameState.account;
                Account.handlePacket33(buffer);
                break;
            }
            case 35: {
                GameState.account.handlePacket35(buffer);
                break;
            }
            case 36: {
                final Account account = GameState.account;
                Account.handlePacket36(buffer);
                break;
            }
            case 37: {
                final Account account = GameState.account;
                Account.handlePacket37(buffer);
                break;
            }
            case 38: {
                final Account account = GameState.account;
                Account.handlePacket38(buffer);
                break;
            }
            case 39: {
                final Account account = GameState.account;
                Account.handlePacket39(buffer);
                break;
            }
            case 40: {
                final Account account = GameState.account;
                Account.handlePacket40(buffer);
                break;
            }
            case 41: {
                final Account account = GameState.account;
                Account.handlePacket41(buffer);
                break;
            }
            case 42: {
                final Account account = GameState.account;
                Account.handlePacket42(buffer);
                break;
            }
            case 44: {
                final Account account = GameState.account;
                Account.handlePacket44(buffer);
                break;
            }
            case 45: {
                final Account account = GameState.account;
                Account.handlePacket45(buffer);
                break;
            }
            case 47: {
                final Account account = GameState.account;
                Account.handlePacket47(buffer);
                break;
            }
            case 48: {
                final Account account = GameState.account;
                Account.handlePacket48(buffer);
                break;
            }
            case 49: {
                final Account account = GameState.account;
                Account.handlePacket49(buffer);
                break;
            }
            case 50: {
                final Account account = GameState.account;
                Account.handlePacket50();
                break;
            }
            case 51: {
                final Account account = GameState.account;
                Account.handlePacket51(buffer);
                break;
            }
            case 52: {
                final Account account = GameState.account;
                Account.handlePacket52(buffer);
                break;
            }
            case 53: {
                final Account account = GameState.account;
                Account.handlePacket53(buffer);
                break;
            }
            case 54: {
                final Account account = GameState.account;
                Account.handlePacket54(buffer);
                break;
            }
            case 55: {
                GameState.account.handlePacket55(buffer);
                break;
            }
            case 57: {
                final Account account = GameState.account;
                Account.handlePacket57(buffer);
                break;
            }
            case 58: {
                final Account account = GameState.account;
                Account.handlePacket58(buffer);
                break;
            }
            case 59: {
                final Account account = GameState.account;
                Account.handlePacket59(buffer);
                break;
            }
            case 60: {
                final Account account = GameState.account;
                Account.handlePacket60(buffer);
                break;
            }
            case 61: {
                final Account account = GameState.account;
                Account.handlePacket61();
                break;
            }
            case 62: {
                final Account account = GameState.account;
                Account.handlePacket62(buffer);
                break;
            }
            case 63: {
                final Account account = GameState.account;
                Account.handlePacket63(buffer);
                break;
            }
            case 64: {
                final Account account = GameState.account;
                Account.handlePacket64(buffer);
                break;
            }
            case 65: {
                final Account account = GameState.account;
                Account.handlePacket65(buffer);
                break;
            }
            case 66: {
                // Handles 66 inline with the same sub-command scheme as -48, but for a panel built
                // with 15 and -1 and using the autoBuild, resetBuild and instantBuild flags. Every
                // slot change is also copied into ArmyPanel.pendingUnits, so the two arrays move
                // together.
                final Account a26 = GameState.account;
                try{
                    byte type2 = buffer.getDataInput().readByte();
                    if(type2 != 7&&ArmyPanel.instance==null){
                        ArmyPanel.instance = new ArmyPanel((byte)15,-1);
                    }
                    String msg2;
                    short l2;
                    Item item;
                    if(type2==0){
                        // 0 shows the message before calling resetBuild, the reverse of the order
                        // used by -48's sub-command 0.
                        GameState.showMessage(buffer.getDataInput().readUTF());
                        if(ArmyPanel.autoBuild){
                            ArmyPanel.resetBuild();
                        }
                    }else if(type2==1){
                        msg2 = buffer.getDataInput().readUTF();
                        int kingSP = buffer.getDataInput().readInt();
                        short tooltip = buffer.getDataInput().readShort();
                        Account.timer = buffer.getDataInput().readShort();
                        ObjectList list = new ObjectList();
                        Button b;
                        if(kingSP>0){
                            // Value buttons here carry the byte 12 instead of 1, while the close
                            // button still uses 1.
                            b = new Button(String.valueOf(kingSP),(byte)12,1,a26);
                            b.setAnimationOffset(Draw.effectAnimNe,(byte)1,(byte)0,(byte)0);
                            list.add(b);
                        }
                        if(tooltip>0){
                            b = new Button(String.valueOf(tooltip),(byte)12,2,a26);
                            b.setAnimationOffset(Draw.effectAnimNe,(byte)1,(byte)1,(byte)0);
                            list.add(b);
                        }
                        list.add(new Button(Strings.close, (byte)1, (short)0, a26));
                        GameState.showList(msg2, list, false);
                    }else if(type2==2){
                        msg2 = buffer.getDataInput().readUTF();
                        ArmyPanel.instance.message=msg2;
                        ArmyPanel.instance.stage=1;
                        if(ArmyPanel.autoBuild){
                            ArmyPanel.instantBuild=true;
                        }
                    }else if(type2==3){
                        msg2 = buffer.getDataInput().readUTF();
                        ArmyPanel.instance.message=msg2;
                        ArmyPanel.instance.stage=2;
                        if(ArmyPanel.autoBuild){
                            ArmyPanel.instantBuild=false;
                        }
                    }else if(type2==4){
                        // 4 reads three records in order: the unit id, then a template id and
                        // count for slot 4, then another pair for slot 5. Slot 0 and its pending
                        // copy change only when the unit is found. This branch does not rebuild
                        // the selection list.
                        l2 = buffer.getDataInput().readShort();
                        item = Item.findByKind((byte)3, l2, GameData.units);
                        if(item!=null){
                            Item item1 = new Item((byte)3,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                            ArmyPanel.units[0]=item1;
                            ArmyPanel.pendingUnits[0]=item1;
                        }
                        l2 = buffer.getDataInput().readShort();
                        short count = buffer.getDataInput().readShort();
                        // The template is looked up in Item.templates by the id as a decimal
                        // string, so id 120 uses the key "120". A missing key or a value of
                        // another type throws at the cast or at iconId. The catch absorbs it,
                        // leaving slot 4 or slot 5 unchanged.
                        item = (MarketItem) Item.templates.get(String.valueOf(l2));
                        // The new kind-7 Item takes the template's icon and the id, and its
                        // stackSize is set from the count read alongside it.
                        Item item2 = new Item((byte)7,item.iconId,l2);
                        item2.stackSize=count;
                        ArmyPanel.units[4]=item2;
                        l2 = buffer.getDataInput().readShort();
                        count = buffer.getDataInput().readShort();
                        item = (MarketItem) Item.templates.get(String.valueOf(l2));
                        Item item3 = new Item((byte)7,item.iconId,l2);
                        item3.stackSize=count;
                        ArmyPanel.units[5]=item3;
                    }else if(type2==5){
                        // 5 follows -48's sub-command 5 for slot 1, including the divisor rule,
                        // and clears or fills the pending copy in step.
                        byte decode = buffer.getDataInput().readByte();
                        l2 = buffer.getDataInput().readShort();
                        if(decode==0){
                            ArmyPanel.pendingUnits[1]=null;
                            ArmyPanel.units[1]=null;
                            ArmyPanel.upgradeDivisor=1;
                        }else{
                            item = Item.findByKind((byte)7, l2, GameData.units);
                            if(item!=null){
                                if(item.grade==4){
                                    ArmyPanel.upgradeDivisor=10;
                                }else if(item.grade==2){
                                    ArmyPanel.upgradeDivisor=20;
                                }
                                Item item3 = new Item((byte)7,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                                ArmyPanel.units[1]=item3;
                                ArmyPanel.pendingUnits[1]=item3;
                            }
                        }
                        ArmyPanel.instance.buildSelectionList();
                    }else if(type2==6){
                        // 6 reads an extra count byte after the id, even when the flag clears the
                        // slot. A found entry in slot 2 gets that count as its stack size; for
                        // example, a count of 3 gives stackSize 3.
                        byte decode = buffer.getDataInput().readByte();
                        l2 = buffer.getDataInput().readShort();
                        byte count = buffer.getDataInput().readByte();
                        if(decode==0){
                            ArmyPanel.pendingUnits[2]=null;
                            ArmyPanel.units[2]=null;
                        }else{
                            item = Item.findByKind((byte)7, l2, GameData.units);
                            if(item!=null){
                                Item item3 = new Item((byte)7,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                                item3.stackSize=(short)count;
                                ArmyPanel.units[2]=item3;
                                ArmyPanel.pendingUnits[2]=item3;
                            }
                        }
                        ArmyPanel.instance.buildSelectionList();
                    }else if(type2==14){
                        byte decode = buffer.getDataInput().readByte();
                        l2 = buffer.getDataInput().readShort();
                        if(decode==0){
                            ArmyPanel.units[3]=null;
                            ArmyPanel.pendingUnits[3]=null;
                        }else{
                            item = Item.findByKind((byte)7, l2, GameData.units);
                            if(item!=null){
                                Item item1 = new Item((byte)7,item.baseId,item.iconId,(short)1,item.tier,item.enhanceLevel);
                                ArmyPanel.units[3]=item1;
                                ArmyPanel.pendingUnits[3]=item1;
                            }
                        }
                        ArmyPanel.instance.buildSelectionList();
                    }else if(type2 == 7){
                        // 7 replaces the panel with a new one built with 15 and -1. This case has
                        // no 15 to 17 sub-commands, so those bytes only ensure a panel exists.
                        ArmyPanel.instance = new ArmyPanel((byte)15,-1);
                        ArmyPanel.instance.setWidgets(GameState.widgets);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            case 67: {
                final Account account = GameState.account;
                Account.handlePacket67(buffer);
                break;
            }
            case 69: {
                final Account account = GameState.account;
                Account.handlePacket69(buffer);
                break;
            }
            case 70: {
                final Account account = GameState.account;
                Account.handlePacket70(buffer);
                break;
            }
            case 71: {
                final Account account = GameState.account;
                Account.handlePacket71(buffer);
                break;
            }
            case 72: {
                final Account account = GameState.account;
                Account.handlePacket72(buffer);
                break;
            }
            case 73: {
                final Account account = GameState.account;
                Account.handlePacket73(buffer);
                break;
            }
            // 74 and 76 share handlePacket74 and its layout.
            case 74:
            case 76: {
                final Account account = GameState.account;
                Account.handlePacket74(buffer);
                break;
            }
            case 75: {
                final Account account = GameState.account;
                Account.handlePacket75(buffer);
                break;
            }
            case 77: {
                final Account account = GameState.account;
                Account.handlePacket77(buffer);
                break;
            }
            case 79: {
                final Account account = GameState.account;
                Account.handlePacket79(buffer);
                break;
            }
            case 80: {
                GameState.account.handlePacket80(buffer);
                break;
            }
            case 81: {
                GameState.account.handlePacket81(buffer);
                break;
            }
            case 82: {
                final Account account = GameState.account;
                Account.handlePacket82(buffer);
                break;
            }
            // Codes jump here from 82 to 99; 83 to 98 have no case of their own.
            case 99: {
                final Account account = GameState.account;
                Account.handlePacket99(buffer);
                break;
            }
            case 100: {
                final Account account = GameState.account;
                Account.handlePacket100(buffer);
                break;
            }
            case 101: {
                GameState.account.handlePacket101(buffer);
                break;
            }
            // Codes with no case, such as 8, 34 or 83, end here. No handler runs and no game state
            // changes.
            default: {
                final StringBuffer sb2 = new StringBuffer();
                sb2.append(">>>>>>>>client k co cmd=").append(buffer.type);
                break;
            }
        }
    }
    
    /**
     * Called from the static block at class load; its body is empty.
     */
    public static void initStatics() {
    }
    
    /**
     * Drops the shared router, so the next getInstance call builds a new one with a fresh
     * ClientSession. References that callers already hold still point to the old object.
     */
    public static void clears() {
        CommandRouter.instance = null;
    }
}
