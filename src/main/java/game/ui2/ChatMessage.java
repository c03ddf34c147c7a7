/*
 * Record for one notice entry, kept in GameData.cleanups. postMessage may report the notice as a
 * system chat line when the spam filter check returns true. Otherwise it finds the entry with the
 * same name and type, creating it with the given serial when absent, and fills in its text, count
 * and per-type state. Only new entries are announced and appended. refresh then clears the unread
 * flag and opens that type's dialog with its buttons, and findById, findByName and typeLabel are
 * plain lookups.
 */
package game.ui2;

public final class ChatMessage
{
    public int serial;
    public String name;
    public String hint;
    public String extra;
    public Actor avatar;
    public int posX;
    public int posY;
    public int slot;
    public int minA;
    public int minB;
    public int stamp;
    private int ticks;
    public byte kind;
    public byte kindFlag;
    public byte type;
    public byte state;
    public byte priority;
    public byte flags;
    public byte mode;
    public short colX;
    public short colY;
    public short colZ;
    public short iconIndex;
    public short altIconIndex;
    public int countA;
    public int countB;
    public int countC;
    public String text;
    private String pageTitle;
    public boolean unread;
    public boolean pinned;
    public byte subKind;
    public byte subKind2;
    public byte subKind3;
    public String senderName;
    public OwnerInfo owner;
    public ShopItem owner2;

    /**
     * Only the serial is set from the argument. slot, kindFlag and mode start at -1 and text
     * starts empty, while the other fields keep Java defaults.
     */
    public ChatMessage(int var1)
    {
        text = "";
        kind = 0;
        kindFlag = -1;
        mode = -1;
        unread = false;
        pinned = false;
        minA = 0;
        minB = 0;
        serial = var1;
        slot = -1;
    }

    public final void setCoords(short var1, short var2, short var3)
    {
        colX = var1;
        colY = var2;
        colZ = var3;
    }

    public final void setLabel(String var1, short var2, byte var3, byte var4)
    {
        name = var1;
        iconIndex = var2;
        kind = var3;
        altIconIndex = (short)var4;
    }

    public final void setSlots(int var1, int var2, int var3)
    {
        posX = var1;
        posY = var2;
        slot = var3;
    }

    /**
     * Filter index 2 serves type 0, index 3 type 1, index 4 type 4 and index 5 type 3. When
     * isAllowed returns true for that index, a system line made of the name, the matching
     * blockedNotices entry and the time is added to the chat screen, and nothing is stored. Other
     * types always go on to storage.
     */
    public static void postMessage(int var0, byte var1, String var2, String var3, int var4, int var5)
    {
        boolean var6 = false;

        if (var1 == 0)
        {
            if (SpamFilterScreen.isAllowed(2, ""))
            {
                GameState2.chatScreen.addMessage(Strings.systemSender, "", var2 + Strings.blockedNotices[2] + GameState2.timeText() + "\n", (byte)1, false);
                var6 = true;
            }
        }
        else if (var1 == 1)
        {
            if (SpamFilterScreen.isAllowed(3, ""))
            {
                GameState2.chatScreen.addMessage(Strings.systemSender, "", var2 + Strings.blockedNotices[3] + GameState2.timeText() + "\n", (byte)1, false);
                var6 = true;
            }
        }
        else if (var1 == 4)
        {
            if (SpamFilterScreen.isAllowed(4, ""))
            {
                GameState2.chatScreen.addMessage(Strings.systemSender, "", var2 + Strings.blockedNotices[4] + GameState2.timeText() + "\n", (byte)1, false);
                var6 = true;
            }
        }
        else if (var1 == 3 && SpamFilterScreen.isAllowed(5, ""))
        {
            GameState2.chatScreen.addMessage(Strings.systemSender, "", var2 + Strings.blockedNotices[5] + GameState2.timeText() + "\n", (byte)1, false);
            var6 = true;
        }

        if (!var6)
        {
            // An existing entry with the same name and type is reused and keeps its old serial;
            // var0 applies only to a new entry.
            ChatMessage var7 = findByName(var2, var1);
            boolean var8 = false;

            if (var7 == null)
            {
                var7 = new ChatMessage(var0);
                var8 = true;
            }

            var7.type = var1;
            var7.name = var2;
            var7.unread = true;
            var7.text = var3;
            var7.ticks = var4;

            // Type 0 gives state 1, type 1 gives 2, type 2 gives 0, type 3 gives 3, type 4 gives
            // 4, type 5 gives 2, type 6 gives 5 and type 7 gives 6. Types outside 0 to 7 leave
            // state as it was.
            if (var7.type == 0)
            {
                var7.state = 1;

                if (var8)
                    Format.announce(var7);
            }
            else if (var7.type == 1)
            {
                var7.state = 2;

                if (var8)
                    Format.announce(var7);
            }
            else if (var7.type == 2)
            {
                // A type 2 entry stays read and unannounced for the reserved name or an empty
                // text.
                var7.state = 0;
                var7.unread = false;

                if (var2.compareTo(Strings.reservedName) != 0 && var3.length() > 0)
                {
                    if (var8)
                        Format.announce(var7);

                    var7.unread = true;
                }
            }
            else if (var7.type == 3)
            {
                var7.state = 3;
                var7.flags = (byte)var5;

                if (var8)
                    Format.announce(var7);
            }
            else if (var7.type == 4)
            {
                var7.state = 4;

                if (var8)
                    Format.announce(var7);
            }
            else if (var7.type == 5)
            {
                var7.state = 2;
                // Type 5 keeps name plus text as the dialog title, shows the name as its text, and
                // renames the entry to Strings.linkTitle.
                var7.pageTitle = var2 + var3;
                var7.text = var2;

                // Names over 16 characters are cut to their first 15. For example, 20 characters
                // become 15, while exactly 16 are kept whole.
                if (var7.text.length() > 16)
                    var7.text = var7.text.substring(0, 15);

                var7.name = Strings.linkTitle;

                if (var8)
                    Format.announce(var7);
            }
            else if (var7.type == 6)
            {
                var7.state = 5;

                if (var8)
                    Format.announce(var7);
            }
            else if (var7.type == 7)
            {
                var7.state = 6;
                var7.flags = (byte)var5;

                if (var8)
                    Format.announce(var7);
            }

            // Only new entries are appended, so a repeated post updates the stored entry in place.
            if (var8)
                GameData.cleanups.addElement(var7);

            MapScene.clearEffects();
        }
    }

    /**
     * Linear scan of the given list by serial; returns the first match, or null when none matches.
     */
    public static ChatMessage findById(int var0, ObjectList var1)
    {
        for (int var2 = 0; var2 < var1.size(); ++var2)
        {
            ChatMessage var3 = (ChatMessage)var1.elementAt(var2);

            if (var3.serial == var0)
                return var3;
        }

        return null;
    }

    /**
     * Clears unread, then builds a dialog whose buttons and text depend on type. A type without a
     * case shows no dialog.
     */
    public final void refresh()
    {
        if (unread)
            unread = false;

        MapScene.clearEffects();
        ObjectList var1 = new ObjectList();

        switch (type)
        {
            case 0:
                var1.addElement(GameState2.buttons.inviteButton);
                var1.addElement(GameState2.buttons.closeButton);
                GameState2.showDialog(name + " " + Strings.inviteText, var1, true);
                break;

            case 1:
                var1.addElement(GameState2.buttons.requestButton);
                var1.addElement(GameState2.buttons.closeButton);
                GameState2.showDialog(name + Strings.requestText, var1, true);
                break;

            // Chat entries do nothing while the chat screen is already current. On keypad screens
            // a reply dialog is offered unless the name is reserved. Otherwise the chat screen
            // opens on this name, with the current screen as its parent.
            case 2:
                if (GameState2.currentScreen != GameState2.chatScreen)
                {
                    if (!GameState2.isTouchScreen && name.compareTo(Strings.reservedName) != 0)
                    {
                        var1.addElement(GameState2.buttons.replyButton);
                        var1.addElement(GameState2.buttons.closeButton);
                        GameState2.showDialog(Strings.chatHint + " " + name, var1, true);
                    }
                    else
                    {
                        GameState2.chatScreen.addMessage(name, "", "", (byte)0, true);
                        GameState2.chatScreen.switchTo(GameState2.currentScreen);
                    }
                }

                break;

            case 3:
                var1.addElement(ItemMenuScreen.useItemButton);
                var1.addElement(GameState2.buttons.offerButton);
                var1.addElement(GameState2.buttons.closeButton);
                String var2;

                // A flags value of 1 selects the gift wording; both formats receive the name and
                // ticks.
                if (flags == 1)
                    var2 = GameMidlet.format(Strings.giftFormat, new String[] {name, "" + ticks});
                else
                    var2 = GameMidlet.format(Strings.offerFormat, new String[] {name, "" + ticks});

                GameState2.showDialog(var2, var1, true);
                break;

            case 4:
                var1.addElement(GameState2.buttons.joinButton);
                var1.addElement(GameState2.buttons.closeButton);
                GameState2.showDialog(name + " " + Strings.joinText, var1, true);
                break;

            case 5:
                var1.addElement(GameState2.buttons.linkButton);
                var1.addElement(GameState2.buttons.closeButton);
                GameState2.showDialog(pageTitle, var1, true);
                break;

            case 6:
                var1.addElement(GameState2.buttons.teamButton);
                var1.addElement(GameState2.buttons.closeButton);
                GameState2.showDialog(name + Strings.teamText, var1, true);
                break;

            case 7:
                var1.addElement(GameState2.buttons.acceptButton);
                var1.addElement(GameState2.buttons.declineButton);
                GameState2.showDialog(name + Strings.askText, var1, true);
                break;

            case 8:
                var1.addElement(GameState2.buttons.okButton);
                var1.addElement(GameState2.buttons.closeButton);
                GameState2.showDialog(name + Strings.noticeText, var1, false);
        }
    }

    /**
     * Returns the first entry in GameData.cleanups with an equal name and type, or null.
     */
    public static ChatMessage findByName(String var0, byte var1)
    {
        int var2 = 0;

        while (GameData.cleanups.size() > var2)
        {
            ChatMessage var3 = (ChatMessage)GameData.cleanups.elementAt(var2);
            ++var2;

            if (var3.name.compareTo(var0) == 0 && var3.type == var1)
                return var3;
        }

        return null;
    }

    /**
     * Every type other than 0, 1 and 2 gets the generic label.
     */
    public static String typeLabel(byte var0)
    {
        return var0 == 0 ? Strings.inviteLabel : (var0 == 1 ? Strings.requestLabel : (var0 == 2 ? Strings.chatLabel : Strings.otherLabel));
    }
}
