/*
 * Holds one entry of a contact or request list and turns server requests either into a system chat
 * line or into such an entry. openRequest chooses between the two by asking SpamOptionsPanel about
 * the request type. On the entry path it reuses the Contact in PlayerUnit.stateList with the same
 * name and type, or creates one and registers it there and, in most cases, with Layout. execute
 * later builds the menu that matches the entry's type and clears its pending flag.
 */
package unnamed;

public final class Contact {
    public int contactId;
    public String name;
    public String subtitle = "";
    /**
     * Menu title for type 5 entries, built from the original name and subtitle before name is
     * replaced.
     */
    private String fullText;
    public String detail;
    public String status;
    public int sessionId;
    public int rangeStart;
    public int rangeEnd;
    public int selectedIndex;
    /**
     * Number written into the type 3 menu text.
     */
    private int amount;
    public int count;
    public int level;
    public int score;
    public short iconId;
    public short colorId;
    public byte rankIndex = 0;
    public byte groupIndex = -1;
    public byte type;
    public byte state;
    public byte phase;
    public byte variant;
    public byte section = -1;
    public short anchorX;
    public short anchorY;
    public short anchorZ;
    /**
     * Set when openRequest adds or updates the entry, and cleared by execute.
     */
    public boolean pending = false;
    public boolean active = false;
    public int pageIndex = 0;
    public int pageCount = 0;
    public Actor2 owner;
    public String handle;
    public byte priority;
    public byte tier;
    public byte ranking;
    public Menu ownerMenu;
    public ItemEntry popup;

    public Contact(int id) {
        contactId = id;
        // Starts at -1 until setRange supplies a selection.
        selectedIndex = -1;
    }

    public final void setAnchor(short x, short y, short z) {
        anchorX = x;
        anchorY = y;
        anchorZ = z;
    }

    public final void setInfo(String label, short icon, byte rank, byte color) {
        name = label;
        iconId = icon;
        rankIndex = rank;
        // The color byte is widened to short, keeping its sign.
        colorId = (short) color;
    }

    public final void setRange(int start, int end, int selected) {
        rangeStart = start;
        rangeEnd = end;
        selectedIndex = selected;
    }

    /** Posts a chat notice when the request kind is unlocked; otherwise adds or updates the matching contact. */
    public static void openRequest(int id, byte type, String name, String subtitle, int amount, int variant) {
        boolean handled;
        // Types 0, 1, 4 and 3 check slots 2, 3, 4 and 5 and use the request label at the same
        // index; when the slot is unlocked, only a system chat line is posted and no entry is
        // made. Types 2, 5, 6 and 7 always take the entry path.
        if (type == 0) {
            if (SpamOptionsPanel.isUnlocked(2, "")) {
                // The header is the name, the label and the current timestamp, ended by a newline.
                String header = name + Strings.requestLabels[2] + GameState2.timestamp() + "\n";
                GameState2.chatLine.addMessage(Strings.systemName, "", header, (byte) 1, false);
                handled = true;
            } else {
                handled = false;
            }
        } else if (type == 1) {
            if (SpamOptionsPanel.isUnlocked(3, "")) {
                String header = name + Strings.requestLabels[3] + GameState2.timestamp() + "\n";
                GameState2.chatLine.addMessage(Strings.systemName, "", header, (byte) 1, false);
                handled = true;
            } else {
                handled = false;
            }
        } else if (type == 4) {
            if (SpamOptionsPanel.isUnlocked(4, "")) {
                String header = name + Strings.requestLabels[4] + GameState2.timestamp() + "\n";
                GameState2.chatLine.addMessage(Strings.systemName, "", header, (byte) 1, false);
                handled = true;
            } else {
                handled = false;
            }
        } else if (type == 3 && SpamOptionsPanel.isUnlocked(5, "")) {
            String header = name + Strings.requestLabels[5] + GameState2.timestamp() + "\n";
            GameState2.chatLine.addMessage(Strings.systemName, "", header, (byte) 1, false);
            handled = true;
        } else {
            handled = false;
        }

        if (!handled) {
            // Reuses an entry with the same name and type, so a repeated request updates it
            // instead of adding a second one; only new entries are added to Layout and stateList.
            Contact contact = findByName(name, type);
            boolean isNew = false;
            if (contact == null) {
                contact = new Contact(id);
                isNew = true;
            }
            contact.type = type;
            contact.name = name;
            contact.pending = true;
            contact.subtitle = subtitle;
            contact.amount = amount;

            // Each type maps to a display state: type 0 to 1, 1 to 2, 2 to 0, 3 to 3, 4 to 4, 5 to
            // 2, 6 to 5 and 7 to 6; a type outside 0 to 7 gets no state and is never added to
            // Layout.
            if (contact.type == 0) {
                contact.state = 1;
                if (isNew) Layout.add(contact);
            } else if (contact.type == 1) {
                contact.state = 2;
                if (isNew) Layout.add(contact);
            } else if (contact.type == 2) {
                // A type 2 entry stays not pending and out of Layout unless its name differs from
                // the local name and its subtitle is non-empty; a new one still joins stateList
                // either way.
                contact.state = 0;
                contact.pending = false;
                if (name.compareTo(Strings.localName) != 0 && subtitle.length() > 0) {
                    if (isNew) Layout.add(contact);
                    contact.pending = true;
                }
            } else if (contact.type == 3) {
                contact.state = 3;
                contact.variant = (byte) variant;
                if (isNew) Layout.add(contact);
            } else if (contact.type == 4) {
                contact.state = 4;
                if (isNew) Layout.add(contact);
            } else if (contact.type == 5) {
                contact.state = 2;
                // fullText keeps the whole text for the menu title. The subtitle shows the name,
                // cut to 15 characters when it is longer than 16: a 16-character name is kept
                // whole, while a 20-character one keeps its first 15. The name then becomes the
                // unknown name.
                contact.fullText = name + subtitle;
                contact.subtitle = name;
                if (contact.subtitle.length() > 16) {
                    contact.subtitle = contact.subtitle.substring(0, 15);
                }
                contact.name = Strings.unknownName;
                if (isNew) Layout.add(contact);
            } else if (contact.type == 6) {
                contact.state = 5;
                if (isNew) Layout.add(contact);
            } else if (contact.type == 7) {
                contact.state = 6;
                contact.variant = (byte) variant;
                if (isNew) Layout.add(contact);
            }

            if (isNew) {
                PlayerUnit.stateList.add(contact);
            }

            // The unit count is refreshed after every entry add or update.
            WorldScreen.countSelectedUnits();
        }
    }

    /** Finds contact by ID in the given list. */
    public static Contact findById(int id, ObjectList list) {
        Contact contact;
        // A linear scan returns the first entry with the id, or null; every element it reaches is
        // cast to Contact.
        for (int i = 0; i < list.size(); i++) {
            contact = (Contact) list.get(i);
            if (contact.contactId == id) {
                return contact;
            }
        }
        return null;
    }

    /** Shows the menu for this contact's type. */
    public final void execute() {
        // Opening an entry clears its pending flag.
        if (pending) {
            pending = false;
        }

        WorldScreen.countSelectedUnits();
        ObjectList menuItems = new ObjectList();

        // A type without a case shows no menu, but pending is still cleared and the count
        // refreshed.
        switch (type) {
            case 0:
                menuItems.add(GameState2.menuActions.primaryAction);
                menuItems.add(GameState2.menuActions.closeAction);
                GameState2.showMenu(name + " " + Strings.suffixAdd, menuItems, true);
                break;

            case 1:
                menuItems.add(GameState2.menuActions.secondaryAction);
                menuItems.add(GameState2.menuActions.closeAction);
                GameState2.showMenu(name + Strings.suffixBlock, menuItems, true);
                break;

            case 2:
                // Type 2 shows nothing while the chat line is the current screen.
                boolean fromOtherScreen = GameState2.currentScreen != GameState2.chatLine;
                if (!fromOtherScreen) break;

                boolean mobileMode = GameState2.touchMode;
                // Without touch mode, and for a name other than the local one, an invite menu is
                // offered; otherwise the chat line opens for that name and remembers the current
                // screen to return to.
                if (!mobileMode && name.compareTo(Strings.localName) != 0) {
                    menuItems.add(GameState2.menuActions.inviteAction);
                    menuItems.add(GameState2.menuActions.closeAction);
                    GameState2.showMenu(Strings.promptPrefix + " " + name, menuItems, true);
                } else {
                    GameState2.chatLine.addMessage(name, "", "", (byte) 0, true);
                    GameState2.chatLine.setReturnScreen(GameState2.currentScreen);
                }
                break;

            case 3:
                menuItems.add(ItemListPanel2.useButton);
                menuItems.add(GameState2.menuActions.tradeAction);
                menuItems.add(GameState2.menuActions.closeAction);

                String message;
                // Variant 1 uses the trade format and any other value uses the cancel format; both
                // are filled with the name and the amount.
                if (variant == 1) {
                    message = GameMidlet.format(Strings.tradeFormat,
                            new String[]{name, "" + amount});
                } else {
                    message = GameMidlet.format(Strings.cancelFormat,
                            new String[]{name, "" + amount});
                }
                GameState2.showMenu(message, menuItems, true);
                break;

            case 4:
                menuItems.add(GameState2.menuActions.removeAction);
                menuItems.add(GameState2.menuActions.closeAction);
                GameState2.showMenu(name + " " + Strings.suffixTrade, menuItems, true);
                break;

            case 5:
                menuItems.add(GameState2.menuActions.acceptAction);
                menuItems.add(GameState2.menuActions.closeAction);
                // Uses fullText, which only the type 5 path of openRequest sets.
                GameState2.showMenu(fullText, menuItems, true);
                break;

            case 6:
                menuItems.add(GameState2.menuActions.joinAction);
                menuItems.add(GameState2.menuActions.closeAction);
                GameState2.showMenu(name + Strings.suffixRemove, menuItems, true);
                break;

            case 7:
                menuItems.add(GameState2.menuActions.kickAction);
                menuItems.add(GameState2.menuActions.leaveAction);
                GameState2.showMenu(name + Strings.suffixRename, menuItems, true);
                break;

            case 8:
                menuItems.add(GameState2.menuActions.blockAction);
                menuItems.add(GameState2.menuActions.closeAction);
                // Type 8 is the only menu shown with false as the last argument.
                GameState2.showMenu(name + Strings.suffixLeave, menuItems, false);
                break;
        }
    }

    /** Finds contact by name and type. */
    public static Contact findByName(String name, byte type) {
        Contact contact;
        for (int i = 0; i < PlayerUnit.stateList.size(); i++) {
            contact = (Contact) PlayerUnit.stateList.get(i);
            // Both the name and the type must match, so one name can have separate entries for
            // different types.
            if (contact.name.compareTo(name) == 0) {
                if (contact.type == type) {
                    return contact;
                }
            }
        }
        return null;
    }

    /** Returns type-specific label. */
    public static String typeLabel(byte type) {
        // Types other than 0, 1 and 2 share the generic label.
        if (type == 0) return Strings.typeLabelFriend;
        if (type == 1) return Strings.typeLabelClan;
        if (type == 2) return Strings.typeLabelGuild;
        return Strings.typeLabelOther;
    }
}
