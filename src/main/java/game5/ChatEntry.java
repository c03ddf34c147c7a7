package game5;

/**
 * One entry of the player's request / message list.
 *
 * <p>The type byte tells which kind of request the entry holds and
 * selects the menu that activate() opens for it.
 */

public final class ChatEntry {
    /**
     * Sender name shown in the entry.
     */
    public String name;

    public short sourceId;

    public short fx;
    public short fy;
    public short fz;
    public short targetId;


    public int x;
    public int y;

    /**
     * Set to -1 by the constructor.
     */
    public int z;

    public byte state;
    public int tick;

    /**
     * Entry type; selects the menu built by activate().
     */
    public byte type;
    private int amount;
    public int count;

    public byte flagA = -1;

    /**
     * Selects between the two offer texts of a type 3 entry.
     */
    public byte flagB;

    public byte styleA;
    public byte styleB;
    public byte styleC;

    public Actor icon;

    public byte subKind;

    public byte kind = 0;
    public String label;

    public int index;
    public String detail;
    public String message = "";

    public int uid;
    public Countdown timer;

    public byte flagC = -1;

    public int level;
    public String extra;
    public boolean visible = false;
    public int lastTick = 0;
    public int lastCount = 0;
    public boolean unread = false;
    public InfoListEntry link;
    private String pendingText;

    /**
     * Constructs an entry with the given id and sets z to -1.
     *
     * @param uid               the entry id
     */
    public ChatEntry(int uid) {
        this.uid = uid;
        this.z = -1;
    }

    public final void setPosition(short fx, short fy, short fz) {
        this.fx = fx;
        this.fy = fy;
        this.fz = fz;
    }

    public final void setContent(String name, short sourceId, byte kind, byte targetId) {
        this.name = name;
        this.sourceId = sourceId;
        this.kind = kind;
        this.targetId = targetId;
    }

    public final void setRange(int newX, int newY, int newZ) {
        this.x = newX;
        this.y = newY;
        this.z = newZ;
    }

    /**
     * Adds or refreshes an entry. Types 0, 1, 3 and 4 are only posted
     * as a system line in the chat panel when the chat filter allows
     * it; otherwise the entry is created or updated, registered and
     * queued.
     *
     * @param uid                 id for a newly created entry
     * @param newType             entry type
     * @param name                sender name
     * @param extra               message text
     * @param amount              amount shown in the offer text
     * @param flags               offer variant for types 3 and 7
     */
    public static void push(int uid, byte newType, String name, String extra, int amount, int flags) {
        boolean isPlayerOnly = false;

        // When the chat filter allows it, the event becomes a system line in the chat panel and no
        // entry is created. Filter indices are 2, 3, 4 and 5 for types 0, 1, 4 and 3.
        if (newType == 0) {
            if (ChatFilterScreen.isAllowed(2, "")) {
                GameState.chatPanel.addMessage(Strings.systemName, "",
                        name + Strings.actionLabels[2] + GameState.getTimeStamp() + "\n",
                        (byte) 1, false);
                isPlayerOnly = true;
            }
        } else if (newType == 1) {
            if (ChatFilterScreen.isAllowed(3, "")) {
                GameState.chatPanel.addMessage(Strings.systemName, "",
                        name + Strings.actionLabels[3] + GameState.getTimeStamp() + "\n",
                        (byte) 1, false);
                isPlayerOnly = true;
            }
        } else if (newType == 4) {
            if (ChatFilterScreen.isAllowed(4, "")) {
                GameState.chatPanel.addMessage(Strings.systemName, "",
                        name + Strings.actionLabels[4] + GameState.getTimeStamp() + "\n",
                        (byte) 1, false);
                isPlayerOnly = true;
            }
        } else if (newType == 3) {
            if (ChatFilterScreen.isAllowed(5, "")) {
                GameState.chatPanel.addMessage(Strings.systemName, "",
                        name + Strings.actionLabels[5] + GameState.getTimeStamp() + "\n",
                        (byte) 1, false);
                isPlayerOnly = true;
            }
        }

        if (!isPlayerOnly) {
            // Lookup is by name and type, so a repeated event from the same sender refreshes its
            // entry instead of adding a second one; uid is used only for a new entry.
            ChatEntry entry = findByName(name, newType);
            boolean newEntry = false;

            if (entry == null) {
                entry = new ChatEntry(uid);
                newEntry = true;
            }

            entry.type = newType;
            entry.name = name;
            entry.unread = true;
            entry.message = extra;
            entry.amount = amount;

            // Each type sets its own state (0→1, 1→2, 3→3, 4→4, 5→2, 6→5, 7→6). Registration
            // happens only when the entry is first created.
            if (entry.type == 0) {
                entry.state = 1;

                if (newEntry) {
                    Formatter.register(entry);
                }
            } else if (entry.type == 1) {
                entry.state = 2;

                if (newEntry) {
                    Formatter.register(entry);
                }
            } else if (entry.type == 2) {
                entry.state = 0;
                entry.unread = false;

                // A type 2 entry is marked unread and registered only when it is not from the
                // global channel and carries text. A new one is still queued below either way.
                if (name.compareTo(Strings.globalName) != 0 && extra.length() > 0) {
                    if (newEntry) {
                        Formatter.register(entry);
                    }

                    entry.unread = true;
                }
            } else if (entry.type == 3) {
                entry.state = 3;
                entry.flagB = (byte) flags;

                if (newEntry) {
                    Formatter.register(entry);
                }
            } else if (entry.type == 4) {
                entry.state = 4;

                if (newEntry) {
                    Formatter.register(entry);
                }
            } else if (entry.type == 5) {
                entry.state = 2;
                // The full name and text go to pendingText, which activate() uses as the list
                // title. message keeps only the name.
                entry.pendingText = name + extra;
                entry.message = name;

                // Names longer than 16 characters are cut to their first 15, so a 20-character
                // name becomes 15 characters. A name of exactly 16 is kept.
                if (entry.message.length() > 16) {
                    entry.message = entry.message.substring(0, 15);
                }

                entry.name = Strings.anonymousName;

                if (newEntry) {
                    Formatter.register(entry);
                }
            } else if (entry.type == 6) {
                entry.state = 5;

                if (newEntry) {
                    Formatter.register(entry);
                }
            } else if (entry.type == 7) {
                entry.state = 6;
                entry.flagB = (byte) flags;

                if (newEntry) {
                    Formatter.register(entry);
                }
            }

            // Types outside 0..7 set no state and are not registered, but a new entry of such a
            // type is still queued.
            if (newEntry) {
                Hero.dropQueue.add(entry);
            }

            // The world screen counter is refreshed after every call that stores an entry.
            WorldScreen.countHovered();
        }
    }

    /**
     * Finds the entry whose uid matches.
     */
    public static ChatEntry findById(int uid, ObjectList list) {
        // Linear scan that returns the first match. Every element of the list must be a ChatEntry,
        // or the cast fails.
        for (int i = 0; i < list.size(); i++) {
            ChatEntry entry;

            if ((entry = (ChatEntry) list.get(i)).uid == uid) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Clears the unread flag, refreshes the world screen counter and
     * opens the menu that belongs to the entry type. Type 2 opens the
     * chat panel directly in compact mode or for the global channel.
     */
    public final void activate() {
        // The unread flag is cleared before the counter refresh so the count no longer includes
        // this entry.
        if (unread) {
            unread = false;
        }

        WorldScreen.countHovered();
        ObjectList w = new ObjectList();

        switch (type) {
            case 0:
                w.add(GameState.menuItems.viewItem);
                w.add(GameState.menuItems.closeItem);
                GameState.openList(name + " " + Strings.suffixInvite, w, true);
                break;

            case 1:
                w.add(GameState.menuItems.deleteItem);
                w.add(GameState.menuItems.closeItem);
                GameState.openList(name + Strings.suffixRemove, w, true);
                break;

            case 3: {
                w.add(InventoryScreen.mergeButton);
                w.add(GameState.menuItems.whisperItem);
                w.add(GameState.menuItems.closeItem);

                String msg;

                // Only flagB 1 selects offer text A; every other value, including 0, selects text
                // B.
                if (flagB == 1) {
                    msg = GameMidlet.format(Strings.fmtOfferA,
                            new String[]{name, "" + amount});
                } else {
                    msg = GameMidlet.format(Strings.fmtOfferB,
                            new String[]{name, "" + amount});
                }

                GameState.openList(msg, w, true);
                break;
            }

            case 4:
                w.add(GameState.menuItems.reportItem);
                w.add(GameState.menuItems.closeItem);
                GameState.openList(name + " " + Strings.suffixDuel, w, true);
                break;

            case 5:
                w.add(GameState.menuItems.helpItem);
                w.add(GameState.menuItems.closeItem);
                GameState.openList(pendingText, w, true);
                break;

            case 2:
                // Nothing opens when the chat panel is already current. In compact mode, or for
                // the global channel, the panel opens directly with the current screen as its
                // parent.
                if (GameState.currentScreen != GameState.chatPanel) {
                    if (GameState.compact || name.compareTo(Strings.globalName) == 0) {
                        GameState.chatPanel.addMessage(name, "", "", (byte) 0, true);
                        GameState.chatPanel.setParent(GameState.currentScreen);
                        break;
                    }

                    w.add(GameState.menuItems.inviteItem);
                    w.add(GameState.menuItems.closeItem);
                    GameState.openList(Strings.inputHint + " " + name, w, true);
                }
                break;

            case 6:
                w.add(GameState.menuItems.kickItem);
                w.add(GameState.menuItems.closeItem);
                GameState.openList(name + Strings.suffixJoin, w, true);
                break;

            case 7:
                w.add(GameState.menuItems.leaveItem);
                w.add(GameState.menuItems.backItem);
                GameState.openList(name + Strings.suffixTrade, w, true);
                break;

            case 8:
                w.add(GameState.menuItems.cancelItem);
                w.add(GameState.menuItems.closeItem);
                // Type 8 is the only type that passes false to openList.
                GameState.openList(name + Strings.suffixAccept, w, false);
                break;

            // Unknown types open no list.
            default:
                return;
        }
    }

    /**
     * Returns the queued entry with the same name and type, or null
     * when there is none.
     *
     * @param name search key, compared with String.compareTo
     * @param typeCode    search type
     */
    public static ChatEntry findByName(String name, byte typeCode) {
        for (int i = 0; i < Hero.dropQueue.size(); i++) {
            ChatEntry entry;

            // compareTo equal to 0 means an exact, case-sensitive match. The name argument and the
            // name of every queued entry must be non-null.
            if ((entry = (ChatEntry) Hero.dropQueue.get(i)).name.compareTo(name) == 0 && entry.type == typeCode) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Maps a numeric type id to its label string.
     */
    public static String typeLabel(byte type) {
        // Types 0, 1 and 2 have their own labels; every other value, including negatives, gets
        // labelD.
        if (type == 0) {
            return Strings.labelA;
        } else if (type == 1) {
            return Strings.labelB;
        } else {
            return type == 2 ? Strings.labelC : Strings.labelD;
        }
    }
}
