/*
 * Keeps one notification record per sender name and type, shared through the Player.projectiles
 * list. addMessage is the entry point. For types 0, 1, 3 and 4 it first tries to post a system
 * line to the chat box; only when that is filtered out does it create or update a record. A record
 * found by findByNameAndType is reused, so a repeat notification overwrites fields instead of
 * adding a row. Only new records are registered with NumberFormat and appended to the list.
 * activate later clears the pending flag and opens a menu chosen by type.
 */
package game7;

public final class ChatMessage {

    public short iconId;
    public short iconSlot;
    public String name;
    public String text = "";
    /**
     * Set only for type 5, where it holds the untruncated name plus text; activate uses it as that
     * menu's title.
     */
    private String fullText;
    public String titleText;
    public String sourceText;
    public int channelId;
    public int level;
    public int tick;
    public int total;
    public int slot;
    /**
     * Written by addMessage and read only by activate for the buy/sell prompt of type 3.
     */
    private int count;
    public int cursor;
    public int maxCount;
    public int priority;
    public byte kind = 0;
    public byte colorId = -1;
    public byte type;
    public byte state;
    public byte style;
    public byte subtype;
    public byte mode = -1;
    public short originX;
    public short originY;
    public short originZ;
    public boolean pending = false;
    public boolean hidden = false;
    public int countA = 0;
    public int countB = 0;
    public Actor avatar;
    public String rawText;
    public byte rank;
    public byte group;
    public byte tier;
    public Owner owner;
    public ListEntry dialog;

    /**
     * slot starts at -1 until setCursor assigns one.
     */
    public ChatMessage(int channelId) {
        this.channelId = channelId;
        this.slot = -1;
    }

    public final void setOrigin(short x, short y, short z) {
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    /**
     * iconSlot is widened from a byte, so negative slot values stay negative.
     */
    public final void setContent(String name, short iconId, byte kind, byte iconSlot) {
        this.name = name;
        this.iconId = iconId;
        this.kind = kind;
        this.iconSlot = (short) iconSlot;
    }

    public final void setCursor(int tick, int total, int slot) {
        this.tick = tick;
        this.total = total;
        this.slot = slot;
    }

    /**
     * Types map to filter indices 0→2, 1→3, 4→4 and 3→5. When the filter allows that index, the
     * message goes straight into the chat box and no record is kept or changed. Type 2 and types 5
     * to 7 always take the record path.
     */
    public static void addMessage(int channelId, byte type, String name, String text, int count, int subtype) {
        boolean added = false;
        ChatMessage message;
        boolean isNew;

        if (type == 0) {
            if (SpamFilterScreen.isAllowed(2, "")) {
                GameState.chatBox.addLine(Strings.systemSender, "", name + Strings.tagNames[2] + GameState.getPlayerName() + "\n", (byte) 1, false);
                added = true;
            }
        } else if (type == 1) {
            if (SpamFilterScreen.isAllowed(3, "")) {
                GameState.chatBox.addLine(Strings.systemSender, "", name + Strings.tagNames[3] + GameState.getPlayerName() + "\n", (byte) 1, false);
                added = true;
            }
        } else if (type == 4) {
            if (SpamFilterScreen.isAllowed(4, "")) {
                GameState.chatBox.addLine(Strings.systemSender, "", name + Strings.tagNames[4] + GameState.getPlayerName() + "\n", (byte) 1, false);
                added = true;
            }
        } else if (type == 3) {
            if (SpamFilterScreen.isAllowed(5, "")) {
                GameState.chatBox.addLine(Strings.systemSender, "", name + Strings.tagNames[5] + GameState.getPlayerName() + "\n", (byte) 1, false);
                added = true;
            }
        }

        // GameScreen.countSelected runs after every record update, new or reused, so counts
        // reflect the change.
        if (!added) {
            message = findByNameAndType(name, type);
            isNew = false;
            if (message == null) {
                message = new ChatMessage(channelId);
                isNew = true;
            }

            message.type = type;
            message.name = name;
            message.pending = true;
            message.text = text;
            message.count = count;
            // Types other than 0 to 7 leave state untouched and are not registered with
            // NumberFormat, yet a new one is still appended to the list.
            if (message.type == 0) {
                message.state = 1;
                if (isNew) {
                    NumberFormat.register(message);
                }
            } else if (message.type == 1) {
                message.state = 2;
                if (isNew) {
                    NumberFormat.register(message);
                }
            } else if (message.type == 2) {
                // A type 2 record stays non-pending and unregistered when its name equals
                // Strings.emptyName or its text is empty. A new record like that is still added to
                // the list below.
                message.state = 0;
                message.pending = false;
                if (name.compareTo(Strings.emptyName) != 0 && text.length() > 0) {
                    if (isNew) {
                        NumberFormat.register(message);
                    }

                    message.pending = true;
                }
            } else if (message.type == 3) {
                message.state = 3;
                message.subtype = (byte) subtype;
                if (isNew) {
                    NumberFormat.register(message);
                }
            } else if (message.type == 4) {
                message.state = 4;
                if (isNew) {
                    NumberFormat.register(message);
                }
            } else if (message.type == 5) {
                message.state = 2;
                // The short text keeps the name only. A 17-character name becomes its first 15
                // characters, while a name of 16 or fewer is kept whole. Because name is then
                // replaced by Strings.quoteText, a later lookup by the original name and type 5
                // will not find this record.
                message.fullText = name + text;
                message.text = name;
                if (message.text.length() > 16) {
                    message.text = message.text.substring(0, 15);
                }

                message.name = Strings.quoteText;
                if (isNew) {
                    NumberFormat.register(message);
                }
            } else if (message.type == 6) {
                message.state = 5;
                if (isNew) {
                    NumberFormat.register(message);
                }
            } else if (message.type == 7) {
                message.state = 6;
                message.subtype = (byte) subtype;
                if (isNew) {
                    NumberFormat.register(message);
                }
            }

            if (isNew) {
                Player.projectiles.add(message);
            }

            GameScreen.countSelected();
        }
    }

    /**
     * Linear scan that returns the first entry with a matching channelId, or null when none
     * matches or the list is empty.
     */
    public static ChatMessage findById(int channelId, ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            ChatMessage message;
            if ((message = (ChatMessage) list.get(i)).channelId == channelId) {
                return message;
            }
        }

        return null;
    }

    /**
     * Each case builds its own button list and title. The back label is always added last so it
     * sits at the end of the menu.
     */
    public final void activate() {
        ObjectList menu;
        if (this.pending) {
            this.pending = false;
        }

        GameScreen.countSelected();
        menu = new ObjectList();
        switch (type) {
            case 0:
                menu.add(GameState.commandLabels.friendLabel);
                menu.add(GameState.commandLabels.backLabel);
                GameState.openMenu(name + " " + Strings.levelUpText, menu, true);
                return;
            case 1:
                menu.add(GameState.commandLabels.mailLabel);
                menu.add(GameState.commandLabels.backLabel);
                GameState.openMenu(name + Strings.chatSuffix, menu, true);
                return;
            case 2:
                // Nothing opens while the chat box is already on screen. In touch mode, or for the
                // empty sender name, the chat box is opened on this name with the current screen
                // as its parent instead of showing the menu.
                if (GameState.currentScreen != GameState.chatBox) {
                    if (!GameState.touchMode && name.compareTo(Strings.emptyName) != 0) {
                        menu.add(GameState.commandLabels.tradeLabel);
                        menu.add(GameState.commandLabels.backLabel);
                        GameState.openMenu(Strings.whisperPrefix + " " + name, menu, true);
                    } else {
                        GameState.chatBox.addLine(name, "", "", (byte) 0, true);
                        GameState.chatBox.setParent(GameState.currentScreen);
                    }

                    return;
                }

                return;
            case 3:
                menu.add(InventoryScreen2.tradeButton);
                menu.add(GameState.commandLabels.inventoryLabel);
                menu.add(GameState.commandLabels.backLabel);
                String message;
                // subtype 1 picks the sell wording and any other value the buy wording, both
                // filled with the name and the stored count.
                if (subtype == 1) {
                    message = GameMidlet.format(Strings.sellFormat, new String[]{name, "" + count});
                } else {
                    message = GameMidlet.format(Strings.buyFormat, new String[]{name, "" + count});
                }

                GameState.openMenu(message, menu, true);
                return;
            case 4:
                menu.add(GameState.commandLabels.giveLabel);
                menu.add(GameState.commandLabels.backLabel);
                GameState.openMenu(name + " " + Strings.giveSuffix, menu, true);
                return;
            case 5:
                menu.add(GameState.commandLabels.claimLabel);
                menu.add(GameState.commandLabels.backLabel);
                GameState.openMenu(fullText, menu, true);
                return;
            case 6:
                menu.add(GameState.commandLabels.chatLabel);
                menu.add(GameState.commandLabels.backLabel);
                GameState.openMenu(name + Strings.claimSuffix, menu, true);
                return;
            case 7:
                menu.add(GameState.commandLabels.deleteLabel);
                menu.add(GameState.commandLabels.blockLabel);
                GameState.openMenu(name + Strings.blockSuffix, menu, true);
                return;
            case 8:
                menu.add(GameState.commandLabels.reportLabel);
                menu.add(GameState.commandLabels.backLabel);
                GameState.openMenu(name + Strings.reportSuffix, menu, false);
            default:
        }
    }

    /**
     * Returns the first list entry whose name and type both match. A new record is created only
     * when this returns null, so at most one record is kept per name and type.
     */
    public static ChatMessage findByNameAndType(String name, byte type) {
        for (int i = 0; i < Player.projectiles.size(); ++i) {
            ChatMessage message;
            if ((message = (ChatMessage) Player.projectiles.get(i)).name.compareTo(name) == 0 && message.type == type) {
                return message;
            }
        }

        return null;
    }

    /**
     * Types 0, 1 and 2 have their own labels; every other value, including negative ones, gets
     * typeNameD.
     */
    public static String typeLabel(byte type) {
        if (type == 0) {
            return Strings.typeNameA;
        } else if (type == 1) {
            return Strings.typeNameB;
        } else {
            return type == 2 ? Strings.typeNameC : Strings.typeNameD;
        }
    }
}
