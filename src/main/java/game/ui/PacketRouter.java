/*
 * Takes each server packet and sends it to a handler chosen by the packet's kind value, through
 * one large switch in dispatch. Most kinds are passed whole to a matching method on
 * GameState.session, which reads the payload itself. Kinds -109 and -61 go to LoginScreen and
 * DualPacket61, and kinds -54, -48 and 66 are decoded here, building dialogs and filling the
 * static ForgePanel and ChatState state. The router itself is a lazily created singleton that
 * clears() drops. The static initializer calls regClass and then cinitclone once, when the class
 * is first loaded.
 */
package game.ui;

/**
 * Used as a process-wide singleton; its state lives in the static instance field and in the other
 * classes it writes to.
 */
public final class PacketRouter extends LoaderBase implements Menu {
    private PacketBuffer buffer = new PacketBuffer();
    /**
     * Holds the single router; getInstance fills it on first use and clears() sets it back to
     * null.
     */
    private static PacketRouter instance = null;

    static {
        // Runs once, when the class is first initialized, and before any getInstance call can
        // finish; regClass is called before cinitclone.
        Static.regClass(16);
        cinitclone();
    }

    /**
     * Returns the same router on every call until clears() nulls the field; the next call after
     * that builds a new one.
     */
    public static PacketRouter getInstance() {
        if (instance == null) { instance = new PacketRouter(); }
        return instance;
    }

    /**
     * Calls DebugCommands.getInstance and discards the result, then calls the static openMenu; no
     * field of this router changes.
     */
    public final void resetState() { DebugCommands.getInstance(); DebugCommands.openMenu(); }
    /**
     * Delegates entirely to GameState.clearSession; the router singleton and its buffer stay as
     * they are, so the same instance can be reused afterwards.
     */
    public final void shutdown() { GameState.clearSession(); }

    // Routes an incoming server packet to its handler by command id.
    public final void dispatch(DataBuffer packet) {
        int[] reservedCodes = {1, -51, 4, 48, -82, 100, -80, 24, -83, 10};
        // Every branch ends in break, so no kind runs two handlers; the shared pairs are written
        // as stacked labels instead. A case that reads the payload inline must read fields in the
        // exact order and widths the server writes them, because each read moves packet.getInput()
        // forward.
        switch(packet.kind) {
            // The payload is not read; this kind only brings up the login screen.
            case -109:
                LoginScreen.show();
                break;

            case -108:
                GameState.session.onCommandMinus108(packet);
                break;

            case -107:
                GameState.session.onCommandMinus107(packet);
                break;

            case -105:
                GameState.session.onCommandMinus105(packet);
                break;

            case -104:
                GameState.session.onCommandMinus104(packet);
                break;

            case -103:
                GameState.session.onCommandMinus103(packet);
                break;

            // Kinds -101 and -51 share one handler, which receives the packet unchanged and cannot
            // tell them apart through any argument.
            case -101:
            case -51:
                GameState.session.onCommandMinus101(packet);
                break;

            case -100:
                GameState.session.onCommandMinus100(packet);
                break;

            case -97:
                GameState.session.onCommandMinus97(packet);
                break;

            case -96:
                GameState.session.onCommandMinus96(packet);
                break;

            case -95:
                GameState.session.onCommandMinus95(packet);
                break;

            case -94:
                GameState.session.onCommandMinus94(packet);
                break;

            // Kinds -93 and -92 reach the same handler with the same packet.
            case -93:
            case -92:
                GameState.session.onCommandMinus93(packet);
                break;

            case -91:
                GameState.session.onCommandMinus91(packet);
                break;

            case -90:
                GameState.session.onCommandMinus90(packet);
                break;

            case -89:
                GameState.session.onCommandMinus89(packet);
                break;

            // This handler takes no packet, so any payload bytes for kind -88 are left unread;
            // kinds -40, -2, 30, 50 and 61 work the same way.
            case -88:
                GameState.session.onCommandMinus88();
                break;

            case -86:
                GameState.session.onCommandMinus86(packet);
                break;

            case -85:
                GameState.session.onCommandMinus85(packet);
                break;

            case -84:
                GameState.session.onCommandMinus84(packet);
                break;

            case -83:
                GameState.session.onCommandMinus83(packet);
                break;

            case -82:
                GameState.session.onCommandMinus82(packet);
                break;

            case -81:
                GameState.session.onCommandMinus81(packet);
                break;

            case -80:
                GameState.session.onCommandMinus80(packet);
                break;

            case -79:
                GameState.session.onCommandMinus79(packet);
                break;

            case -78:
                GameState.session.onCommandMinus78(packet);
                break;

            case -77:
                GameState.session.onCommandMinus77(packet);
                break;

            case -75:
                GameState.session.onCommandMinus75(packet);
                break;

            case -74:
                GameState.session.onCommandMinus74(packet);
                break;

            case -73:
                GameState.session.onCommandMinus73(packet);
                break;

            case -72:
                GameState.session.onCommandMinus72(packet);
                break;

            case -71:
                GameState.session.onCommandMinus71(packet);
                break;

            case -70:
                GameState.session.onCommandMinus70(packet);
                break;

            case -69:
                GameState.session.onCommandMinus69(packet);
                break;

            case -67:
                GameState.session.onCommandMinus67(packet);
                break;

            case -66:
                GameState.session.onCommandMinus66(packet);
                break;

            case -64:
                GameState.session.onCommandMinus64(packet);
                break;

            case -63:
                GameState.session.onCommandMinus63(packet);
                break;

            case -62:
                GameState.session.onCommandMinus62(packet);
                break;

            case -61:
                // This kind is handed to DualPacket61 rather than to the session, so session state
                // changes only if that class makes the change itself.
                DualPacket61.handle(packet);
                break;

            case -60:
                GameState.session.onCommandMinus60(packet);
                break;

            case -59:
                GameState.session.onCommandMinus59(packet);
                break;

            case -58:
                GameState.session.onCommandMinus58(packet);
                break;

            case -57:
                GameState.session.onCommandMinus57(packet);
                break;

            case -56:
                GameState.session.onCommandMinus56(packet);
                break;

            case -55:
                GameState.session.onCommandMinus56(packet);
                break;

            case -54:
                try {
                    // Reads a 16-bit unit id first; the same value is later widened to int for the
                    // lookup and passed to the confirm widget.
                    short unitId = packet.getInput().readShort();

                    // Looks the actor up with type byte 2; a missing or inactive actor ends the
                    // case before the text is read, so no dialog appears and Actor.parts keeps its
                    // previous contents.
                    Actor unit = Actor.find((int) unitId, (byte) 2);
                    if ((unit == null) || (unit.inactive)) { break; }

                    // The text is passed to Fonts.split with a backspace character as the
                    // separator, and the result goes into the static Actor.parts. partIndex is
                    // reset to 0 so the new dialog starts at its first piece rather than wherever
                    // an earlier one stopped.
                    Actor.parts = Fonts.split(packet.getInput().readUTF(), "\b");
                    Actor.partIndex = 0;

                    // The menu has exactly one item, a confirm widget that carries unitId and the
                    // session, so whatever handles the click can tell which actor the dialog
                    // belongs to.
                    ObjectList menuItems = new ObjectList();
                    menuItems.add(new Widget(Strings.confirm, 3, unitId, GameState.session));
                    // Opens the dialog with the first split piece as its text. Any exception from
                    // the reads, the lookup or the split ends inside the empty catch below, so a
                    // malformed packet opens nothing and shows no error.
                    GameState.dialogs.open(menuItems, Actor.parts[0], unitId, (byte) 2, true, 2, false);
                } catch (Exception tex) {}
                break;

            case -53:
                GameState.session.onCommandMinus53(packet);
                break;

            case -52:
                GameState.session.onCommandMinus52(packet);
                break;

            case -50:
                GameState.session.onCommandMinus50(packet);
                break;

            case -49:
                GameState.session.onCommandMinus49(packet);
                break;

            case -48:
                // the first byte selects the forge sub-command
                try {
                    // The sub-command byte is read before anything else; every later read in this
                    // case depends on which branch it selects.
                    byte gabLabil = packet.getInput().readByte();
                    // Every sub-command except 7 gets a forge panel of mode 5 if none exists yet,
                    // so the slot branches below never touch a null panel. Sub-command 7 always
                    // builds its own new panel, so creating one here would be wasted work.
                    if ((gabLabil != (byte) 7) && (ForgePanel.instance == null)) { ForgePanel.instance = new ForgePanel((byte) 5, -1); }

                    // Sub-command 0 shows a server message; if auto-upgrade is running it is
                    // stopped first, so the loop does not keep going behind the message.
                    if (gabLabil == 0) {
                        String sx = packet.getInput().readUTF();
                        if (ForgePanel.autoUpgrade) { ForgePanel.stopAuto(); }
                        GameState.showMessage(sx);
                    } else {
                        // Sub-command 1 reads a title, an int, a short, and a second short that
                        // goes straight into Session.lastValue, always in that order. Only
                        // positive amounts become widgets. For example, sum 500 and count1 0 give
                        // a menu of "500" followed by OK, and both zero give OK alone.
                        if (gabLabil == 1) {
                            String title = packet.getInput().readUTF();

                            int sum = packet.getInput().readInt();
                            short count1 = packet.getInput().readShort();
                            Session.lastValue = packet.getInput().readShort();
                            ObjectList menuItems = new ObjectList();
                            if (sum > 0) {
                                // The two amount widgets differ only in their third constructor
                                // argument (1 or 2) and the third setIcon argument (0 or 1); both
                                // use Draw.animSprite15.
                                Widget tmp = new Widget(String.valueOf(sum), 1, 1, GameState.session);
                                tmp.setIcon(Draw.animSprite15, 1, 0, 0);
                                menuItems.add(tmp);
                            }
                            if (count1 > 0) {
                                Widget tmp = new Widget(String.valueOf(count1), 1, 2, GameState.session);
                                tmp.setIcon(Draw.animSprite15, 1, 1, 0);
                                menuItems.add(tmp);
                            }

                            // The OK widget is added last in every case, so it always closes the
                            // menu list.
                            menuItems.add(new Widget(Strings.ok, 1, 0, GameState.session));
                            GameState.showMenu(title, menuItems, false);


                        } else {
                            if (gabLabil == 2) {
                                // Sub-commands 2 and 3 store the text and set the panel state to 1
                                // or 2. Only while auto-upgrade runs do they change autoStopAtMax,
                                // 2 setting it true and 3 setting it false.
                                String text = packet.getInput().readUTF();
                                ForgePanel.instance.message = text;
                                ForgePanel.instance.state = 1;

                                if (ForgePanel.autoUpgrade) { ForgePanel.autoStopAtMax = true; }
                            } else {
                                if (gabLabil == 3) {
                                    String text = packet.getInput().readUTF();
                                    ForgePanel.instance.message = text;
                                    ForgePanel.instance.state = 2;

                                    if (ForgePanel.autoUpgrade) { ForgePanel.autoStopAtMax = false; }
                                } else {
                                    if (gabLabil == 4) {
                                        // Sub-command 4 reads an inventory id and looks for a
                                        // kind-3 item with that id in Hero.actorList.
                                        short invId = packet.getInput().readShort();
                                        ItemCard itemCard = ItemCard.findByKindAndId((byte) 3, invId, Hero.actorList);
                                        if (itemCard != null) {
                                            // A new ItemCard with count 1 goes into slot 0, so the
                                            // panel shows a single unit and the card in the hero's
                                            // list is not the object stored in the slot.
                                            // loadRecipe runs only when the item was found.
                                            ItemCard is = new ItemCard((byte) 3, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                            ForgePanel.slots[0] = is;
                                            ForgePanel.instance.loadRecipe();
                                        }
                                        // selectSlot runs even when the lookup failed, leaving
                                        // whatever slot 0 held before in place.
                                        ForgePanel.instance.selectSlot();
                                    } else if (gabLabil == 5) {
                                        // Sub-command 5 always reads the flag byte and then the
                                        // id, even when the flag means clear, so the read order
                                        // stays fixed for both outcomes.
                                        byte isFilled = packet.getInput().readByte();
                                        short invId = packet.getInput().readShort();
                                        if (isFilled == 0) {
                                            ForgePanel.slots[1] = null;
                                            // Clearing slot 1 also puts bonusDivisor back to 1, so
                                            // no divisor from an earlier item carries over to an
                                            // empty slot.
                                            ForgePanel.bonusDivisor = 1;
                                        } else {
                                            ItemCard itemCard = ItemCard.findByKindAndId((byte) 7, invId, Hero.actorList);
                                            if (itemCard != null) {
                                                // Tier 4 sets the divisor to 10 and tier 2 sets it
                                                // to 20; any other tier leaves the previous value.
                                                // For example, a tier-3 item placed after a tier-4
                                                // one keeps 10.
                                                if (itemCard.tier == 4) {
                                                    ForgePanel.bonusDivisor = 10;
                                                } else if (itemCard.tier == 2) {
                                                    ForgePanel.bonusDivisor = 20;
                                                }
                                                ItemCard is = new ItemCard((byte) 7, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                                ForgePanel.slots[1] = is;
                                            }
                                        }
                                        ForgePanel.instance.selectSlot();
                                    } else if (gabLabil == 6) {
                                        // Sub-command 6 handles slot 2 the same way as 5 handles
                                        // slot 1, with the same fixed read order, but it leaves
                                        // bonusDivisor alone.
                                        byte isFilled = packet.getInput().readByte();
                                        short invId = packet.getInput().readShort();
                                        if (isFilled == 0) {
                                            ForgePanel.slots[2] = null;
                                        } else {
                                            ItemCard itemCard = ItemCard.findByKindAndId((byte) 7, invId, Hero.actorList);
                                            if (itemCard != null) {
                                                ItemCard is = new ItemCard((byte) 7, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                                ForgePanel.slots[2] = is;
                                            }
                                        }
                                        ForgePanel.instance.selectSlot();
                                    } else if (gabLabil == 7) {
                                        // Sub-command 7 always replaces the panel with a fresh
                                        // mode-5 one and binds it to GameState.menuItems. slots is
                                        // static on ForgePanel, so the items placed by earlier
                                        // sub-commands stay in it.
                                        ForgePanel.instance = new ForgePanel((byte) 5, -1);
                                        ForgePanel.instance.setButtons(GameState.menuItems);
                                    } else if (gabLabil == 15) {

                                        // Sub-command 15 creates the chat state on first use and
                                        // hands it the current menu items.
                                        if (ChatState.instance == null) { ChatState.instance = new ChatState(); }
                                        ChatState.instance.setList(GameState.menuItems);
                                    } else if (gabLabil == 16 || gabLabil == 17) {
                                        // Sub-commands 16 and 17 pass their own code and the text
                                        // to update. They need ChatState.instance to exist from an
                                        // earlier 15; without it the call throws and the catch
                                        // below handles it.
                                        String why = packet.getInput().readUTF();
                                        ChatState.instance.update(gabLabil, why);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Prints the stack trace and goes on; any fields set before the failure keep
                    // their new values, so a packet cut short can leave the panel partly updated.
                    e.printStackTrace();
                }
                break;

            case -47:
                GameState.session.onCommandMinus47(packet);
                break;

            case -45:
                GameState.session.onCommandMinus45(packet);
                break;

            case -44:
                GameState.session.onCommandMinus44(packet);
                break;

            case -42:
                GameState.session.onCommandMinus42(packet);
                break;

            case -41:
                GameState.session.onCommandMinus41(packet);
                break;

            case -40:
                GameState.session.onCommandMinus40();
                break;

            case -39:
                GameState.session.onCommandMinus39(packet);
                break;

            case -37:
                GameState.session.onCommandMinus37(packet);
                break;

            case -35:
                GameState.session.onCommandMinus35(packet);
                break;

            case -34:
                GameState.session.onCommandMinus34(packet);
                break;

            case -33:
                GameState.session.onCommandMinus33(packet);
                break;

            case -32:
                GameState.session.onCommandMinus32(packet);
                break;

            case -31:
                GameState.session.onCommandMinus31(packet);
                break;

            case -30:
                GameState.session.onCommandMinus30(packet);
                break;

            case -29:
                GameState.session.onCommandMinus29(packet);
                break;

            case -28:
                GameState.session.onCommandMinus28(packet);
                break;

            case -26:
                GameState.session.onCommandMinus26(packet);
                break;

            case -25:
                GameState.session.onCommandMinus25(packet);
                break;

            case -24:
                GameState.session.onCommandMinus24(packet);
                break;

            case -23:
                GameState.session.onCommandMinus23(packet);
                break;

            case -20:
                GameState.session.onCommandMinus20(packet);
                break;

            case -19:
                GameState.session.onCommandMinus19(packet);
                break;

            case -15:
                GameState.session.onCommandMinus15(packet);
                break;

            case -13:
                GameState.session.onCommandMinus13(packet);
                break;

            case -12:
                GameState.session.onCommandMinus12(packet);
                break;

            case -11:
                GameState.session.onCommandMinus11(packet);
                break;

            case -10:
                GameState.session.onCommandMinus10(packet);
                break;

            case -7:
                GameState.session.onCommandMinus7(packet);
                break;

            case -6:
                GameState.session.onCommandMinus6(packet);
                break;

            case -5:
                GameState.session.onCommandMinus5(packet);
                break;

            case -4:
                GameState.session.onCommandMinus4(packet);
                break;

            case -2:
                GameState.session.onCommandMinus2();
                break;

            case 0:
                GameState.session.onCommand0(packet);
                break;

            case 1:
                GameState.session.onCommand1(packet);
                break;

            case 2:
                GameState.session.onCommand2(packet);
                break;

            case 3:
                GameState.session.onCommand3(packet);
                break;

            case 4:
                GameState.session.onCommand4(packet);
                break;

            case 5:
                GameState.session.onCommand5(packet);
                break;

            case 6:
                GameState.session.onCommand6(packet);
                break;

            case 7:
                GameState.session.onCommand7(packet);
                break;

            case 9:
                GameState.session.onCommand9(packet);
                break;

            case 10:
                GameState.session.onCommand10(packet);
                break;

            case 11:
                GameState.session.onCommand11(packet);
                break;

            case 12:
                GameState.session.onCommand12(packet);
                break;

            case 13:
                GameState.session.onCommand13(packet);
                break;

            case 14:
                GameState.session.onCommand14(packet);
                break;

            case 15:
                GameState.session.onCommand15(packet);
                break;

            case 16:
                GameState.session.onCommand16(packet);
                break;

            case 17:
                GameState.session.onCommand17(packet);
                break;

            case 18:
                GameState.session.onCommand18(packet);
                break;

            case 19:
                GameState.session.onCommand19(packet);
                break;

            case 20:
                GameState.session.onCommand20(packet);
                break;

            case 21:
                GameState.session.onCommand21(packet);
                break;

            case 22:
                GameState.session.onCommand22(packet);
                break;

            case 23:
                GameState.session.onCommand23(packet);
                break;

            case 24:
                GameState.session.onCommand24(packet);
                break;

            case 25:
                GameState.session.onCommand25(packet);
                break;

            case 26:
                GameState.session.onCommand26(packet);
                break;

            case 27:
                GameState.session.onCommand27(packet);
                break;

            case 28:
                GameState.session.onCommand28(packet);
                break;

            case 29:
                GameState.session.onCommand29(packet);
                break;

            case 30:
                GameState.session.onCommand30();
                break;

            case 31:
                GameState.session.onCommand31(packet);
                break;

            case 32:
                GameState.session.onCommand32(packet);
                break;

            case 33:
                GameState.session.onCommand33(packet);
                break;

            case 35:
                GameState.session.onCommand35(packet);
                break;

            case 36:
                GameState.session.onCommand36(packet);
                break;

            case 37:
                GameState.session.onCommand37(packet);
                break;

            case 38:
                GameState.session.onCommand38(packet);
                break;

            case 39:
                GameState.session.onCommand39(packet);
                break;

            case 40:
                GameState.session.onCommand40(packet);
                break;

            case 41:
                GameState.session.onCommand41(packet);
                break;

            case 42:
                GameState.session.onCommand42(packet);
                break;

            case 44:
                GameState.session.onCommand44(packet);
                break;

            case 45:
                GameState.session.onCommand45(packet);
                break;

            case 47:
                GameState.session.onCommand47(packet);
                break;

            case 48:
                GameState.session.onCommand48(packet);
                break;

            case 49:
                GameState.session.onCommand49(packet);
                break;

            case 50:
                GameState.session.onCommand50();
                break;

            case 51:
                GameState.session.onCommand51(packet);
                break;

            case 52:
                GameState.session.onCommand52(packet);
                break;

            case 53:
                GameState.session.onCommand53(packet);
                break;

            case 54:
                GameState.session.onCommand54(packet);
                break;

            case 55:
                GameState.session.onCommand55(packet);
                break;

            case 57:
                GameState.session.onCommand57(packet);
                break;

            case 58:
                GameState.session.onCommand58(packet);
                break;

            case 59:
                GameState.session.onCommand59(packet);
                break;

            case 60:
                GameState.session.onCommand60(packet);
                break;

            case 61:
                GameState.session.onCommand61();
                break;

            case 62:
                GameState.session.onCommand62(packet);
                break;

            case 63:
                GameState.session.onCommand63(packet);
                break;

            case 64:
                GameState.session.onCommand64(packet);
                break;

            case 65:
                GameState.session.onCommand65(packet);
                break;

            case 66:
                // the first byte selects the forge sub-command
                try {
                    byte gabLabil = packet.getInput().readByte();
                    // Mirrors case -48 but builds the panel in mode 15, and it also creates a
                    // panel for every sub-command except 7.
                    if ((gabLabil != (byte) 7) && (ForgePanel.instance == null)) { ForgePanel.instance = new ForgePanel((byte) 15, -1); }

                    if (gabLabil == 0) {
                        String sx = packet.getInput().readUTF();
                        GameState.showMessage(sx);
                        // Here the message is shown first and the fuse loop reset afterwards, the
                        // reverse of the order in -48; the reset runs only when autoFuse is set.
                        if (ForgePanel.autoFuse) { ForgePanel.resetFuse(); }
                    } else {
                        if (gabLabil == 1) {
                            String title = packet.getInput().readUTF();

                            int sum = packet.getInput().readInt();
                            short count1 = packet.getInput().readShort();
                            Session.lastValue = packet.getInput().readShort();
                            ObjectList menuItems = new ObjectList();
                            if (sum > 0) {
                                // The amount widgets use 12 as their second argument where -48
                                // uses 1, while the OK widget below keeps 1.
                                Widget tmp = new Widget(String.valueOf(sum), 12, 1, GameState.session);
                                tmp.setIcon(Draw.animSprite15, 1, 0, 0);
                                menuItems.add(tmp);
                            }
                            if (count1 > 0) {
                                Widget tmp = new Widget(String.valueOf(count1), 12, 2, GameState.session);
                                tmp.setIcon(Draw.animSprite15, 1, 1, 0);
                                menuItems.add(tmp);
                            }

                            menuItems.add(new Widget(Strings.ok, 1, 0, GameState.session));
                            GameState.showMenu(title, menuItems, false);


                        } else {
                            if (gabLabil == 2) {
                                String text = packet.getInput().readUTF();
                                ForgePanel.instance.message = text;
                                ForgePanel.instance.state = 1;

                                // Sub-commands 2 and 3 set stopOnSuccess to true or false while
                                // auto-fuse is on. The message and state handling matches -48.
                                if (ForgePanel.autoFuse) { ForgePanel.stopOnSuccess = true; }
                            } else {
                                if (gabLabil == 3) {
                                    String text = packet.getInput().readUTF();
                                    ForgePanel.instance.message = text;
                                    ForgePanel.instance.state = 2;

                                    if (ForgePanel.autoFuse) { ForgePanel.stopOnSuccess = false; }
                                } else {
                                    if (gabLabil == 4) {
                                        // Slot 0 is filled in both slots and autoSlots with the
                                        // same new card, so the auto-fuse loop sees the same item
                                        // the panel shows. Unlike -48, this branch calls neither
                                        // loadRecipe nor selectSlot.
                                        short invId = packet.getInput().readShort();
                                        ItemCard itemCard = ItemCard.findByKindAndId((byte) 3, invId, Hero.actorList);
                                        if (itemCard != null) {
                                            ItemCard is = new ItemCard((byte) 3, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                            ForgePanel.slots[0] = is;
                                            ForgePanel.autoSlots[0] = is;
                                        }
                                        // two more slots are filled from item templates looked up by id
                                        short extraId1 = packet.getInput().readShort();
                                        // The two extra id and count pairs are read whether or not
                                        // the main item was found, which keeps the four shorts
                                        // that follow the inventory id aligned.
                                        short extraCount1 = packet.getInput().readShort();
                                        // The template map is keyed by the decimal text of the id,
                                        // so id 312 is looked up as "312". The new kind-7 card
                                        // takes its secondaryId from the template and its count
                                        // from the packet, not 1.
                                        ItemCard extraTemplate1 = (ItemTemplate) ItemCard.templates.get(String.valueOf(extraId1));
                                        ItemCard extra1 = new ItemCard((byte) 7, extraTemplate1.secondaryId, extraId1);
                                        extra1.count = extraCount1;
                                        // Slots 4 and 5 are filled only in slots, not autoSlots,
                                        // and only by sub-command 4.
                                        ForgePanel.slots[4] = extra1;
                                        short extraId2 = packet.getInput().readShort();
                                        short extraCount2 = packet.getInput().readShort();
                                        ItemCard extraTemplate2 = (ItemTemplate) ItemCard.templates.get(String.valueOf(extraId2));
                                        ItemCard extra2 = new ItemCard((byte) 7, extraTemplate2.secondaryId, extraId2);
                                        extra2.count = extraCount2;
                                        ForgePanel.slots[5] = extra2;
                                    } else if (gabLabil == 5) {
                                        // Sub-command 5 behaves like the -48 version but writes
                                        // the same value into autoSlots[1], including null when
                                        // cleared, so both arrays agree on slot 1.
                                        byte isFilled = packet.getInput().readByte();
                                        short invId = packet.getInput().readShort();
                                        if (isFilled == 0) {
                                            ForgePanel.autoSlots[1] = null;
                                            ForgePanel.slots[1] = null;
                                            ForgePanel.bonusDivisor = 1;
                                        } else {
                                            ItemCard itemCard = ItemCard.findByKindAndId((byte) 7, invId, Hero.actorList);
                                            if (itemCard != null) {
                                                // The same tier rule applies: tier 4 gives 10, tier
                                                // 2 gives 20, and other tiers keep the current
                                                // divisor.
                                                if (itemCard.tier == 4) {
                                                    ForgePanel.bonusDivisor = 10;
                                                } else if (itemCard.tier == 2) {
                                                    ForgePanel.bonusDivisor = 20;
                                                }

                                                ItemCard is = new ItemCard((byte) 7, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                                ForgePanel.slots[1] = is;
                                                ForgePanel.autoSlots[1] = is;
                                            }
                                        }
                                        ForgePanel.instance.selectSlot();
                                    } else if (gabLabil == 6) {
                                        byte isFilled = packet.getInput().readByte();
                                        short invId = packet.getInput().readShort();
                                        // Sub-command 6 reads an extra count byte after the id,
                                        // and reads it even when the slot is being cleared, so the
                                        // field order holds for both outcomes.
                                        byte fuelCount = packet.getInput().readByte();
                                        if (isFilled == 0) {
                                            ForgePanel.autoSlots[2] = null;
                                            ForgePanel.slots[2] = null;
                                        } else {
                                            ItemCard itemCard = ItemCard.findByKindAndId((byte) 7, invId, Hero.actorList);
                                            if (itemCard != null) {
                                                ItemCard is = new ItemCard((byte) 7, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                                // Only this slot takes its count from the packet;
                                                // every other copied card in this method keeps count
                                                // 1.
                                                is.count = (short) fuelCount;
                                                ForgePanel.slots[2] = is;
                                                ForgePanel.autoSlots[2] = is;
                                            }
                                        }
                                        ForgePanel.instance.selectSlot();
                                    } else if (gabLabil == 14) {
                                        // Sub-command 14 manages slot 3, which only this case
                                        // fills; it has no divisor effect and keeps slots and
                                        // autoSlots in step.
                                        byte isFilled = packet.getInput().readByte();
                                        short invId = packet.getInput().readShort();
                                        if (isFilled == 0) {
                                            ForgePanel.slots[3] = null;
                                            ForgePanel.autoSlots[3] = null;
                                        } else {
                                            ItemCard itemCard = ItemCard.findByKindAndId((byte) 7, invId, Hero.actorList);
                                            if (itemCard != null) {
                                                ItemCard is = new ItemCard((byte) 7, itemCard.primaryId, itemCard.secondaryId, (short) 1, itemCard.row, itemCard.bonus);
                                                ForgePanel.slots[3] = is;
                                                ForgePanel.autoSlots[3] = is;
                                            }
                                        }
                                        ForgePanel.instance.selectSlot();
                                    } else if (gabLabil == 7) {
                                        // Sub-command 7 replaces the panel with a fresh mode-15
                                        // one. The static slot arrays are not cleared by this.
                                        ForgePanel.instance = new ForgePanel((byte) 15, -1);
                                        ForgePanel.instance.setButtons(GameState.menuItems);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 67:
                GameState.session.onCommand67(packet);
                break;

            case 69:
                GameState.session.onCommand69(packet);
                break;

            case 70:
                GameState.session.onCommand70(packet);
                break;

            case 71:
                GameState.session.onCommand71(packet);
                break;

            case 72:
                GameState.session.onCommand72(packet);
                break;

            case 73:
                GameState.session.onCommand73(packet);
                break;

            case 74:
            // Kinds 74 and 76 share one handler and receive the packet unchanged.
            case 76:
                GameState.session.onCommand74(packet);
                break;

            case 75:
                GameState.session.onCommand75(packet);
                break;

            case 77:
                GameState.session.onCommand77(packet);
                break;

            case 79:
                GameState.session.onCommand79(packet);
                break;

            case 80:
                GameState.session.onCommand80(packet);
                break;

            case 81:
                GameState.session.onCommand81(packet);
                break;

            case 82:
                GameState.session.onCommand82(packet);
                break;

            case 99:
                GameState.session.onCommand99(packet);
                break;

            case 100:
                GameState.session.onCommand100(packet);
                break;

            case 101:
                GameState.session.onCommand101(packet);
                break;

            // Kinds with no case label reach no handler, and their payload is never read.
            default:
                new StringBuffer(">>>>>>>>client k co cmd=").append(packet.kind);
        }
    }

    public static void cinitclone() {

    }

    /**
     * Only drops the singleton reference; the next getInstance builds a new router. Session and
     * forge state set by earlier packets stay as they are.
     */
    public static void clears() {
        instance = null;
    }
}
