/*
 * Routes each incoming network packet to client-side handling according to its numeric type. A
 * single lazily created instance is reached through getInstance, and dispatch switches on
 * DataBuffer.type. For most types the whole buffer goes to the matching method on the shared
 * GameState2.handler, which reads its own payload. Types -54, -48 and 66 are decoded inline: they
 * read fields from incoming.reader() in wire order and update static state on Template,
 * UpgradeScreen and EventScreen, or open popups and dialogs through GameState2. clears drops the
 * instance, so the next getInstance builds a fresh one with a new ClientState.
 */
package game.ui2;

// This class handles the incoming data packets from the network.
// It reads the command ID and forwards the data to the right MessageHandler method.
public final class ClientPacketHandler extends FrameHolder implements GraphicSet {

    /**
     * Created together with each handler instance. Because clears discards the instance, the next
     * getInstance call also starts from a new ClientState rather than the old one.
     */
    private ClientState state = new ClientState();

    // singleton instance
    private static ClientPacketHandler instance;

    static {
        // Runs once when the class is loaded, before any instance can exist. The registration call
        // comes first and cinitclone follows; cinitclone's body in this class is empty.
        Static.regClass(16);
        cinitclone();
    }

    // Get the single instance of the handler.
    public static ClientPacketHandler getInstance() {
        // The handler is built on the first call after class load or after clears. Later calls
        // return that same object until clears sets the field back to null.
        if (instance == null) {
            instance = new ClientPacketHandler();
        }
        return instance;
    }

    public final void flush() {
        // The value returned by getInstance is not kept. openItemList is then called as a static
        // method on DebugConsole.
        DebugConsole.getInstance();
        DebugConsole.openItemList();
    }

    public final void refresh() {
        // Delegates entirely to GameState2.refreshAll; no field of this class changes.
        GameState2.refreshAll();
    }

    // This is the main routing function for network data.
    public final void dispatch(DataBuffer incoming) {
        int[] commandSamples = {1, -51, 4, 48, -82, 100, -80, 24, -83, 10};
        // Every case ends in return, so exactly one branch runs per packet. Stacked labels (-101
        // with -51, -93 with -92, 74 with 76) share one handler method. This method reads nothing
        // from the buffer before forwarding it, so each forwarded handler starts reading its
        // payload from the beginning.
        switch (incoming.type) {
            case -109:
                // Unlike the other forwarded types, -109 goes to a static ServerActions method.
                // The buffer is not passed, so nothing from it is read here.
                ServerActions.onCommandMinus109();
                return;
            case -108:
                GameState2.handler.onCommandMinus108(incoming);
                return;
            case -107:
                GameState2.handler.onCommandMinus107(incoming);
                return;
            case -105:
                GameState2.handler.onCommandMinus105(incoming);
                return;
            case -104:
                GameState2.handler.onCommandMinus104(incoming);
                return;
            case -103:
                GameState2.handler.onCommandMinus103(incoming);
                return;
            case -101:
            case -51:
                // Types -101 and -51 reach the same handler method with the same buffer, so both
                // must share one payload layout.
                GameState2.handler.onCommandMinus101(incoming);
                return;
            case -100:
                GameState2.handler.onCommandMinus100(incoming);
                return;
            case -97:
                GameState2.handler.onCommandMinus97(incoming);
                return;
            case -96:
                GameState2.handler.onCommandMinus96(incoming);
                return;
            case -95:
                GameState2.handler.onCommandMinus95(incoming);
                return;
            case -94:
                GameState2.handler.onCommandMinus94(incoming);
                return;
            case -93:
            case -92:
                // Types -93 and -92 are handled identically by onCommandMinus93.
                GameState2.handler.onCommandMinus93(incoming);
                return;
            case -91:
                GameState2.handler.onCommandMinus91(incoming);
                return;
            case -90:
                GameState2.handler.onCommandMinus90(incoming);
                return;
            case -89:
                GameState2.handler.onCommandMinus89(incoming);
                return;
            case -88:
                // No buffer argument is given here, as also for -40, -2, 30, 50 and 61. Those
                // handlers get no payload from this method.
                GameState2.handler.onCommandMinus88();
                return;
            case -86:
                GameState2.handler.onCommandMinus86(incoming);
                return;
            case -85:
                GameState2.handler.onCommandMinus85(incoming);
                return;
            case -84:
                GameState2.handler.onCommandMinus84(incoming);
                return;
            case -83:
                GameState2.handler.onCommandMinus83(incoming);
                return;
            case -82:
                GameState2.handler.onCommandMinus82(incoming);
                return;
            case -81:
                GameState2.handler.onCommandMinus81(incoming);
                return;
            case -80:
                GameState2.handler.onCommandMinus80(incoming);
                return;
            case -79:
                GameState2.handler.onCommandMinus79(incoming);
                return;
            case -78:
                GameState2.handler.onCommandMinus78(incoming);
                return;
            case -77:
                GameState2.handler.onCommandMinus77(incoming);
                return;
            case -75:
                GameState2.handler.onCommandMinus75(incoming);
                return;
            case -74:
                GameState2.handler.onCommandMinus74(incoming);
                return;
            case -73:
                GameState2.handler.onCommandMinus73(incoming);
                return;
            case -72:
                GameState2.handler.onCommandMinus72(incoming);
                return;
            case -71:
                GameState2.handler.onCommandMinus71(incoming);
                return;
            case -70:
                GameState2.handler.onCommandMinus70(incoming);
                return;
            case -69:
                GameState2.handler.onCommandMinus69(incoming);
                return;
            case -67:
                GameState2.handler.onCommandMinus67(incoming);
                return;
            case -66:
                GameState2.handler.onCommandMinus66(incoming);
                return;
            case -64:
                GameState2.handler.onCommandMinus64(incoming);
                return;
            case -63:
                GameState2.handler.onCommandMinus63(incoming);
                return;
            case -62:
                GameState2.handler.onCommandMinus62(incoming);
                return;
            case -61: {
                MessageHandler handler = GameState2.handler;
                // Type -61 goes to the static DualPacket61.handle, which receives the buffer,
                // instead of to a method on the handler.
                DualPacket61.handle(incoming);
                return;
            }
            case -60:
                GameState2.handler.onCommandMinus60(incoming);
                return;
            case -59:
                GameState2.handler.onCommandMinus59(incoming);
                return;
            case -58:
                GameState2.handler.onCommandMinus58(incoming);
                return;
            case -57:
                GameState2.handler.onCommandMinus57(incoming);
                return;
            case -56:
                GameState2.handler.onCommandMinus56(incoming);
                return;
            case -55:
                GameState2.handler.onCommandMinus56(incoming);
                return;
            case -54: {
                MessageHandler messageHandler = GameState2.handler;
                try {
                    short templateId;
                    Template template;
                    // The wire order is a short template id followed by a UTF string. The id is
                    // read first and looked up with kind 2. A missing or locked template ends the
                    // case before the string is read, and no popup opens.
                    if ((template = Template.find((int) (templateId = incoming.reader().readShort()), (byte) 2)) == null
                            || template.locked) {
                        return;
                    }
                    // The text is split on the backspace character into Template.pages. pageIndex
                    // is reset to 0 so paging starts again from the first page.
                    Template.pages = StringUtils.split(incoming.reader().readUTF(), "\b");
                    Template.pageIndex = 0;
                    CommandList commands = new CommandList();
                    // The popup gets a single command: it carries action code 3 and the template
                    // id, with the message handler passed as its target.
                    commands.add(new Command(Texts.actionLabel, 3, templateId, messageHandler));
                    // Opens the popup on pages[0], passing the template id and the same kind 2
                    // used in the lookup. If the split yields no pages, this index throws and the
                    // catch below takes over.
                    GameState2.listPopup.open(commands, Template.pages[0], templateId, (byte) 2, true, 2, false);
                    return;
                } catch (Exception e) {
                    // Any read, lookup or display failure silently drops the packet. Nothing is
                    // printed, unlike the -48 and 66 branches.
                    return;
                }
            }
            case -53:
                GameState2.handler.onCommandMinus53(incoming);
                return;
            case -52:
                GameState2.handler.onCommandMinus52(incoming);
                return;
            case -50:
                GameState2.handler.onCommandMinus50(incoming);
                return;
            case -49:
                GameState2.handler.onCommandMinus49(incoming);
                return;
            case -48: {
                MessageHandler messageHandler = GameState2.handler;
                try {
                    byte action;
                    // The first byte selects a sub-action. Any sub-action other than 7 first makes
                    // sure UpgradeScreen.current exists in mode 5, so the later steps can write
                    // into it. Sub-action 7 skips this because it always builds a new screen
                    // itself. The check also runs for 15, 16 and 17, even though those only use
                    // EventScreen.
                    if ((action = incoming.reader().readByte()) != 7 && UpgradeScreen.current == null) {
                        UpgradeScreen.current = new UpgradeScreen((byte) 5, -1);
                    }
                    if (action == 0) {
                        // Sub-action 0 carries a notice text. A running auto-upgrade is stopped
                        // before the message is shown.
                        String message = incoming.reader().readUTF();
                        if (UpgradeScreen.autoRunning) {
                            UpgradeScreen.stopAuto();
                        }
                        GameState2.showMessage(message);
                        return;
                    }
                    if (action == 1) {
                        String message = incoming.reader().readUTF();
                        // Sub-action 1 reads, in order: a UTF message, an int price, a short
                        // price, and one more short. That last short is stored in the static
                        // MessageHandler.pendingValue, so it outlives this call.
                        int firstPrice = incoming.reader().readInt();
                        short secondPrice = incoming.reader().readShort();
                        MessageHandler.pendingValue = incoming.reader().readShort();
                        CommandList commands = new CommandList();
                        // Each price becomes a button only when it is positive. The two buttons
                        // differ in their argument (1 or 2) and in setIcon's third argument (0 or
                        // 1). A close button with argument 0 is always added last. For example,
                        // firstPrice 500 and secondPrice 0 give a dialog with a "500" button
                        // followed by the close button.
                        if (firstPrice > 0) {
                            Command command = new Command(String.valueOf(firstPrice), 1, 1, messageHandler);
                            command.setIcon(Images.priceIcon, 1, 0, 0);
                            commands.add(command);
                        }
                        if (secondPrice > 0) {
                            Command command = new Command(String.valueOf(secondPrice), 1, 2, messageHandler);
                            command.setIcon(Images.priceIcon, 1, 1, 0);
                            commands.add(command);
                        }
                        commands.add(new Command(Texts.closeLabel, 1, 0, messageHandler));
                        // The dialog lists the price buttons in the order they were added, then
                        // close.
                        GameState2.showDialog(message, commands, false);
                        return;
                    }
                    if (action == 2) {
                        String message = incoming.reader().readUTF();
                        // Sub-actions 2 and 3 both store the server's result text, with
                        // resultState 1 for 2 and 2 for 3. While auto-upgrade runs, lastSucceeded
                        // records the outcome as true or false. These writes rely on the non-null
                        // UpgradeScreen.current ensured at the top.
                        UpgradeScreen.current.resultText = message;
                        UpgradeScreen.current.resultState = 1;
                        if (UpgradeScreen.autoRunning) {
                            UpgradeScreen.lastSucceeded = true;
                            return;
                        }
                        return;
                    }
                    if (action == 3) {
                        String message = incoming.reader().readUTF();
                        UpgradeScreen.current.resultText = message;
                        UpgradeScreen.current.resultState = 2;
                        if (UpgradeScreen.autoRunning) {
                            UpgradeScreen.lastSucceeded = false;
                            return;
                        }
                        return;
                    }
                    if (action == 4) {
                        short itemId = incoming.reader().readShort();
                        Item found;
                        // Sub-action 4 looks up the main item among inventory items of type 3. A
                        // new Item with quantity 1 is built from the found item's id, name, stats
                        // and flags and placed in slot 0. onMainItemSet then lets the screen react
                        // to it.
                        if ((found = Item.find((byte) 3, itemId, Inventory.items)) != null) {
                            Item copy = new Item((byte) 3, found.id, found.name, (short) 1, found.stats,
                                    found.flags);
                            UpgradeScreen.slots[0] = copy;
                            UpgradeScreen.current.onMainItemSet();
                        }
                        // refresh runs even when no matching item is found, in which case slot 0
                        // keeps its previous content.
                        UpgradeScreen.current.refresh();
                        return;
                    }
                    if (action == 5) {
                        // Sub-actions 5 and 6 always read both the presence byte and the item id,
                        // even when present is 0. Each packet of these sub-actions is therefore
                        // consumed the same way, whatever the flag.
                        byte present = incoming.reader().readByte();
                        short itemId = incoming.reader().readShort();
                        if (present == 0) {
                            UpgradeScreen.slots[1] = null;
                            // Removing the slot 1 item resets the bonus rate to its base value of
                            // 1.
                            UpgradeScreen.bonusRate = 1;
                        } else {
                            Item found;
                            if ((found = Item.find((byte) 7, itemId, Inventory.items)) != null) {
                                // The bonus rate comes from the found item's kind: kind 4 gives
                                // 10, kind 2 gives 20, and any other kind leaves the earlier rate
                                // in place. If no type 7 item matches the id, both slot 1 and the
                                // rate stay unchanged.
                                if (found.kind == 4) {
                                    UpgradeScreen.bonusRate = 10;
                                } else if (found.kind == 2) {
                                    UpgradeScreen.bonusRate = 20;
                                }
                                Item copy = new Item((byte) 7, found.id, found.name, (short) 1,
                                        found.stats, found.flags);
                                UpgradeScreen.slots[1] = copy;
                            }
                        }
                        UpgradeScreen.current.refresh();
                        return;
                    }
                    if (action == 6) {
                        byte present = incoming.reader().readByte();
                        short itemId = incoming.reader().readShort();
                        if (present == 0) {
                            // Slot 2 never touches bonusRate. Apart from that, it follows the same
                            // type 7 inventory lookup as slot 1.
                            UpgradeScreen.slots[2] = null;
                        } else {
                            Item found;
                            if ((found = Item.find((byte) 7, itemId, Inventory.items)) != null) {
                                Item copy = new Item((byte) 7, found.id, found.name, (short) 1,
                                        found.stats, found.flags);
                                UpgradeScreen.slots[2] = copy;
                            }
                        }
                        UpgradeScreen.current.refresh();
                        return;
                    }
                    // Sub-action 7 always replaces UpgradeScreen.current with a fresh mode-5
                    // screen and shows it on GameState2.display. Any instance fields held by the
                    // previous screen object are dropped with it.
                    if (action == 7) {
                        (UpgradeScreen.current = new UpgradeScreen((byte) 5, -1)).show(GameState2.display);
                        return;
                    }
                    if (action == 15) {
                        // The event screen is created on the first sub-action 15 and reused on
                        // later ones.
                        if (EventScreen.instance == null) {
                            EventScreen.instance = new EventScreen();
                        }
                        EventScreen.instance.show(GameState2.display);
                        return;
                    }
                    // Only 16 and 17 continue past this point; any other sub-action is ignored.
                    if (action != 16 && action != 17) {
                        return;
                    }
                    String text = incoming.reader().readUTF();
                    // The sub-action number is passed along so setText can tell the two texts
                    // apart. EventScreen.instance must already exist from an earlier sub-action
                    // 15; otherwise this call throws and the catch prints the stack trace.
                    EventScreen.instance.setText(action, text);
                    return;
                } catch (Exception e) {
                    // Failures such as a short buffer are printed and the packet is dropped. State
                    // written before the failure is kept as it is.
                    e.printStackTrace();
                    return;
                }
            }
            case -47:
                GameState2.handler.onCommandMinus47(incoming);
                return;
            case -45:
                GameState2.handler.onCommandMinus45(incoming);
                return;
            case -44:
                GameState2.handler.onCommandMinus44(incoming);
                return;
            case -42:
                GameState2.handler.onCommandMinus42(incoming);
                return;
            case -41:
                GameState2.handler.onCommandMinus41(incoming);
                return;
            case -40:
                GameState2.handler.onCommandMinus40();
                return;
            case -39:
                GameState2.handler.onCommandMinus39(incoming);
                return;
            case -37:
                GameState2.handler.onCommandMinus37(incoming);
                return;
            case -35:
                GameState2.handler.onCommandMinus35(incoming);
                return;
            case -34:
                GameState2.handler.onCommandMinus34(incoming);
                return;
            case -33:
                GameState2.handler.onCommandMinus33(incoming);
                return;
            case -32:
                GameState2.handler.onCommandMinus32(incoming);
                return;
            case -31:
                GameState2.handler.onCommandMinus31(incoming);
                return;
            case -30:
                GameState2.handler.onCommandMinus30(incoming);
                return;
            case -29:
                GameState2.handler.onCommandMinus29(incoming);
                return;
            case -28:
                GameState2.handler.onCommandMinus28(incoming);
                return;
            case -26:
                GameState2.handler.onCommandMinus26(incoming);
                return;
            case -25:
                GameState2.handler.onCommandMinus25(incoming);
                return;
            case -24:
                GameState2.handler.onCommandMinus24(incoming);
                return;
            case -23:
                GameState2.handler.onCommandMinus23(incoming);
                return;
            case -20:
                GameState2.handler.onCommandMinus20(incoming);
                return;
            case -19:
                GameState2.handler.onCommandMinus19(incoming);
                return;
            case -15:
                GameState2.handler.onCommandMinus15(incoming);
                return;
            case -13:
                GameState2.handler.onCommandMinus13(incoming);
                return;
            case -12:
                GameState2.handler.onCommandMinus12(incoming);
                return;
            case -11:
                GameState2.handler.onCommandMinus11(incoming);
                return;
            case -10:
                GameState2.handler.onCommandMinus10(incoming);
                return;
            case -7:
                GameState2.handler.onCommandMinus7(incoming);
                return;
            case -6:
                GameState2.handler.onCommandMinus6(incoming);
                return;
            case -5:
                GameState2.handler.onCommandMinus5(incoming);
                return;
            case -4:
                GameState2.handler.onCommandMinus4(incoming);
                return;
            case -2:
                GameState2.handler.onCommandMinus2();
                return;
            case 0:
                GameState2.handler.onCommand0(incoming);
                return;
            case 1:
                GameState2.handler.onCommand1(incoming);
                return;
            case 2:
                GameState2.handler.onCommand2(incoming);
                return;
            case 3:
                GameState2.handler.onCommand3(incoming);
                return;
            case 4:
                GameState2.handler.onCommand4(incoming);
                return;
            case 5:
                GameState2.handler.onCommand5(incoming);
                return;
            case 6:
                GameState2.handler.onCommand6(incoming);
                return;
            case 7:
                GameState2.handler.onCommand7(incoming);
                return;
            case 9:
                GameState2.handler.onCommand9(incoming);
                return;
            case 10:
                GameState2.handler.onCommand10(incoming);
                return;
            case 11:
                GameState2.handler.onCommand11(incoming);
                return;
            case 12:
                GameState2.handler.onCommand12(incoming);
                return;
            case 13:
                GameState2.handler.onCommand13(incoming);
                return;
            case 14:
                GameState2.handler.onCommand14(incoming);
                return;
            case 15:
                GameState2.handler.onCommand15(incoming);
                return;
            case 16:
                GameState2.handler.onCommand16(incoming);
                return;
            case 17:
                GameState2.handler.onCommand17(incoming);
                return;
            case 18:
                GameState2.handler.onCommand18(incoming);
                return;
            case 19:
                GameState2.handler.onCommand19(incoming);
                return;
            case 20:
                GameState2.handler.onCommand20(incoming);
                return;
            case 21:
                GameState2.handler.onCommand21(incoming);
                return;
            case 22:
                GameState2.handler.onCommand22(incoming);
                return;
            case 23:
                GameState2.handler.onCommand23(incoming);
                return;
            case 24:
                GameState2.handler.onCommand24(incoming);
                return;
            case 25:
                GameState2.handler.onCommand25(incoming);
                return;
            case 26:
                GameState2.handler.onCommand26(incoming);
                return;
            case 27:
                GameState2.handler.onCommand27(incoming);
                return;
            case 28:
                GameState2.handler.onCommand28(incoming);
                return;
            case 29:
                GameState2.handler.onCommand29(incoming);
                return;
            case 30:
                GameState2.handler.onCommand30();
                return;
            case 31:
                GameState2.handler.onCommand31(incoming);
                return;
            case 32:
                GameState2.handler.onCommand32(incoming);
                return;
            case 33:
                GameState2.handler.onCommand33(incoming);
                return;
            case 35:
                GameState2.handler.onCommand35(incoming);
                return;
            case 36:
                GameState2.handler.onCommand36(incoming);
                return;
            case 37:
                GameState2.handler.onCommand37(incoming);
                return;
            case 38:
                GameState2.handler.onCommand38(incoming);
                return;
            case 39:
                GameState2.handler.onCommand39(incoming);
                return;
            case 40:
                GameState2.handler.onCommand40(incoming);
                return;
            case 41:
                GameState2.handler.onCommand41(incoming);
                return;
            case 42:
                GameState2.handler.onCommand42(incoming);
                return;
            case 44:
                GameState2.handler.onCommand44(incoming);
                return;
            case 45:
                GameState2.handler.onCommand45(incoming);
                return;
            case 47:
                GameState2.handler.onCommand47(incoming);
                return;
            case 48:
                GameState2.handler.onCommand48(incoming);
                return;
            case 49:
                GameState2.handler.onCommand49(incoming);
                return;
            case 50:
                GameState2.handler.onCommand50();
                return;
            case 51:
                GameState2.handler.onCommand51(incoming);
                return;
            case 52:
                GameState2.handler.onCommand52(incoming);
                return;
            case 53:
                GameState2.handler.onCommand53(incoming);
                return;
            case 54:
                GameState2.handler.onCommand54(incoming);
                return;
            case 55:
                GameState2.handler.onCommand55(incoming);
                return;
            case 57:
                GameState2.handler.onCommand57(incoming);
                return;
            case 58:
                GameState2.handler.onCommand58(incoming);
                return;
            case 59:
                GameState2.handler.onCommand59(incoming);
                return;
            case 60:
                GameState2.handler.onCommand60(incoming);
                return;
            case 61:
                GameState2.handler.onCommand61();
                return;
            case 62:
                GameState2.handler.onCommand62(incoming);
                return;
            case 63:
                GameState2.handler.onCommand63(incoming);
                return;
            case 64:
                GameState2.handler.onCommand64(incoming);
                return;
            case 65:
                GameState2.handler.onCommand65(incoming);
                return;
            case 66: {
                MessageHandler messageHandler = GameState2.handler;
                try {
                    byte action;
                    // Type 66 follows the same sub-action scheme as -48 for a second upgrade
                    // screen in mode 15. It differs in three ways: it uses the altAutoRunning and
                    // altLastSucceeded flags, its price buttons carry action code 12, and each
                    // slot change is written to both slots and savedSlots.
                    if ((action = incoming.reader().readByte()) != 7 && UpgradeScreen.current == null) {
                        UpgradeScreen.current = new UpgradeScreen((byte) 15, -1);
                    }
                    if (action == 0) {
                        // Here the message is shown first and the alternate auto-run is stopped
                        // afterwards, the reverse of the order in -48.
                        GameState2.showMessage(incoming.reader().readUTF());
                        if (UpgradeScreen.altAutoRunning) {
                            UpgradeScreen.stopAltAuto();
                            return;
                        }
                        return;
                    }
                    if (action == 1) {
                        String message = incoming.reader().readUTF();
                        int firstPrice = incoming.reader().readInt();
                        short secondPrice = incoming.reader().readShort();
                        // The same trailing short as in -48 goes into MessageHandler.pendingValue,
                        // so the two flows share that static field.
                        MessageHandler.pendingValue = incoming.reader().readShort();
                        CommandList commands = new CommandList();
                        if (firstPrice > 0) {
                            // Price buttons use action code 12, while the close button keeps code
                            // 1 with argument 0, the same close command that -48 builds.
                            Command command = new Command(String.valueOf(firstPrice), 12, 1, messageHandler);
                            command.setIcon(Images.priceIcon, 1, 0, 0);
                            commands.add(command);
                        }
                        if (secondPrice > 0) {
                            Command command = new Command(String.valueOf(secondPrice), 12, 2, messageHandler);
                            command.setIcon(Images.priceIcon, 1, 1, 0);
                            commands.add(command);
                        }
                        commands.add(new Command(Texts.closeLabel, 1, 0, messageHandler));
                        GameState2.showDialog(message, commands, false);
                        return;
                    }
                    if (action == 2) {
                        String message = incoming.reader().readUTF();
                        // As in -48, resultState 1 marks success and 2 marks failure. The alt flag
                        // records the outcome only while alternate auto-run is active.
                        UpgradeScreen.current.resultText = message;
                        UpgradeScreen.current.resultState = 1;
                        if (UpgradeScreen.altAutoRunning) {
                            UpgradeScreen.altLastSucceeded = true;
                            return;
                        }
                        return;
                    }
                    if (action == 3) {
                        String message = incoming.reader().readUTF();
                        UpgradeScreen.current.resultText = message;
                        UpgradeScreen.current.resultState = 2;
                        if (UpgradeScreen.altAutoRunning) {
                            UpgradeScreen.altLastSucceeded = false;
                            return;
                        }
                        return;
                    }
                    if (action == 4) {
                        short itemId = incoming.reader().readShort();
                        Item found;
                        // If the main item is not found, slot 0 is left as it was, but the
                        // material fields below are still read.
                        if ((found = Item.find((byte) 3, itemId, Inventory.items)) != null) {
                            Item copy = new Item((byte) 3, found.id, found.name, (short) 1, found.stats,
                                    found.flags);
                            UpgradeScreen.slots[0] = copy;
                            // slots and savedSlots receive the same Item object, so a later change
                            // to its fields shows through both arrays.
                            UpgradeScreen.savedSlots[0] = copy;
                        }
                        // After the main item id come two material entries, each a short template
                        // id followed by a short quantity. Each template is fetched from
                        // Item.templates using the id as a decimal string; for example, id 42 is
                        // looked up as "42". If no template is found, reading its name throws, and
                        // the catch drops the rest of the packet.
                        short firstId = incoming.reader().readShort();
                        short firstQuantity = incoming.reader().readShort();
                        Item firstTemplate = (ItemTemplate) Item.templates.get(String.valueOf(firstId));
                        Item first = new Item((byte) 7, firstTemplate.name, firstId);
                        // The quantity sent by the server overrides whatever the constructor set.
                        // The same applies to the second entry, which lands in slot 5.
                        first.quantity = firstQuantity;
                        UpgradeScreen.slots[4] = first;
                        short secondId = incoming.reader().readShort();
                        short secondQuantity = incoming.reader().readShort();
                        Item secondTemplate = (ItemTemplate) Item.templates.get(String.valueOf(secondId));
                        Item second = new Item((byte) 7, secondTemplate.name, secondId);
                        second.quantity = secondQuantity;
                        // This sub-action fills slots 4 and 5 without calling refresh, unlike
                        // sub-actions 5, 6 and 14.
                        UpgradeScreen.slots[5] = second;
                        return;
                    }
                    if (action == 5) {
                        byte present = incoming.reader().readByte();
                        short itemId = incoming.reader().readShort();
                        if (present == 0) {
                            // Clearing empties both arrays and returns bonusRate to 1, the same
                            // rule as in -48.
                            UpgradeScreen.savedSlots[1] = null;
                            UpgradeScreen.slots[1] = null;
                            UpgradeScreen.bonusRate = 1;
                        } else {
                            Item found;
                            if ((found = Item.find((byte) 7, itemId, Inventory.items)) != null) {
                                if (found.kind == 4) {
                                    UpgradeScreen.bonusRate = 10;
                                } else if (found.kind == 2) {
                                    UpgradeScreen.bonusRate = 20;
                                }
                                Item copy = new Item((byte) 7, found.id, found.name, (short) 1,
                                        found.stats, found.flags);
                                UpgradeScreen.slots[1] = copy;
                                UpgradeScreen.savedSlots[1] = copy;
                            }
                        }
                        // refresh runs whether or not a matching item was found.
                        UpgradeScreen.current.refresh();
                        return;
                    }
                    if (action == 6) {
                        byte present = incoming.reader().readByte();
                        short itemId = incoming.reader().readShort();
                        // Unlike -48, sub-action 6 carries an extra quantity byte after the item
                        // id, and it is read even when present is 0. It is widened to short and
                        // stored on the copy; for example, byte 3 gives quantity 3.
                        byte quantity = incoming.reader().readByte();
                        if (present == 0) {
                            UpgradeScreen.savedSlots[2] = null;
                            UpgradeScreen.slots[2] = null;
                        } else {
                            Item found;
                            if ((found = Item.find((byte) 7, itemId, Inventory.items)) != null) {
                                Item copy = new Item((byte) 7, found.id, found.name, (short) 1, found.stats,
                                        found.flags);
                                copy.quantity = (short) quantity;
                                UpgradeScreen.slots[2] = copy;
                                UpgradeScreen.savedSlots[2] = copy;
                            }
                        }
                        UpgradeScreen.current.refresh();
                        return;
                    }
                    if (action == 14) {
                        // Sub-action 14 manages slot 3, which -48 never touches. It uses the same
                        // present and id layout as 5 and 6 but does not change bonusRate.
                        byte present = incoming.reader().readByte();
                        short itemId = incoming.reader().readShort();
                        if (present == 0) {
                            UpgradeScreen.slots[3] = null;
                            UpgradeScreen.savedSlots[3] = null;
                        } else {
                            Item found;
                            if ((found = Item.find((byte) 7, itemId, Inventory.items)) != null) {
                                Item copy = new Item((byte) 7, found.id, found.name, (short) 1,
                                        found.stats, found.flags);
                                UpgradeScreen.slots[3] = copy;
                                UpgradeScreen.savedSlots[3] = copy;
                            }
                        }
                        UpgradeScreen.current.refresh();
                        return;
                    }
                    // Only 7 remains at this point. Every other sub-action, including 15 to 17
                    // that -48 handles, is ignored here.
                    if (action != 7) {
                        return;
                    }
                    (UpgradeScreen.current = new UpgradeScreen((byte) 15, -1)).show(GameState2.display);
                    return;
                } catch (Exception e) {
                    // As in -48, failures are printed and the packet is dropped.
                    e.printStackTrace();
                    return;
                }
            }
            case 67:
                GameState2.handler.onCommand67(incoming);
                return;
            case 69:
                GameState2.handler.onCommand69(incoming);
                return;
            case 70:
                GameState2.handler.onCommand70(incoming);
                return;
            case 71:
                GameState2.handler.onCommand71(incoming);
                return;
            case 72:
                GameState2.handler.onCommand72(incoming);
                return;
            case 73:
                GameState2.handler.onCommand73(incoming);
                return;
            case 74:
            case 76:
                // Types 74 and 76 share onCommand74, so both are read with one payload layout.
                GameState2.handler.onCommand74(incoming);
                return;
            case 75:
                GameState2.handler.onCommand75(incoming);
                return;
            case 77:
                GameState2.handler.onCommand77(incoming);
                return;
            case 79:
                GameState2.handler.onCommand79(incoming);
                return;
            case 80:
                GameState2.handler.onCommand80(incoming);
                return;
            case 81:
                GameState2.handler.onCommand81(incoming);
                return;
            case 82:
                GameState2.handler.onCommand82(incoming);
                return;
            case 99:
                GameState2.handler.onCommand99(incoming);
                return;
            case 100:
                GameState2.handler.onCommand100(incoming);
                return;
            case 101:
                GameState2.handler.onCommand101(incoming);
                return;
            // Types with no case end here; nothing is forwarded and the method returns.
            default:
                new StringBuffer(">>>>>>>>client k co cmd=").append(incoming.type);
                return;
        }
    }

    /**
     * Invoked by the static initializer. Its body is empty, so class loading does no further work
     * through it.
     */
    public static void cinitclone() {}

    public static void clears() {
        // Drops the singleton so the next getInstance call creates a new handler with its own
        // ClientState. Code that kept a reference to the old instance still holds that old object.
        instance = null;
    }
}
