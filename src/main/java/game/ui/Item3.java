/*
 * Notification entry plus the static code that creates, finds and opens such entries. addMessage
 * first checks SpamFilterScreen for some message types and may post only a chat notice. Otherwise
 * it reuses the entry in Hero.notifications with the same title and type, or creates one, fills it
 * according to its type and shows a HUD notice for new entries. openMenu later turns an entry into
 * a dialog whose buttons depend on messageType.
 */
package game.ui;

public final class Item3
{

    public byte messageType;
    public String title;
    public String subtitle;
    private String fullText;
    public byte state;
    public int messageId;
    public byte category;
    private int amount;
    public boolean pending;
    public boolean hidden;
    public int extra;
    public ListEntry2 menuItem;
    public int sortKey;
    public String label;
    public String caption;
    public Actor renderer;
    public int groupIndex;
    public int maxLength;
    public int offsetX;
    public int offsetY;
    public int groupFirst;
    public int groupSecond;
    public short iconLeft;
    public short iconMiddle;
    public short iconRight;
    public byte variant;
    public byte previousType;
    public int level;
    public byte slot;
    public String hint;
    public byte subType;
    public byte optionA;
    public byte optionB;
    public byte optionC;
    public Handler listener;
    public short imageId;
    public short imageFrame;

    /**
     * Only messageId comes from the argument; slot, groupIndex and previousType start at -1, and
     * subtitle starts empty rather than null.
     */
    public Item3(int paramInt)
    {
        this.subtitle = "";
        this.category = 0;
        this.previousType = -1;
        this.pending = false;
        this.hidden = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.slot = -1;
        this.messageId = paramInt;
        this.groupIndex = -1;
    }

    public final void setIcons(short paramshort1, short paramshort2, short paramshort3)
    {
        this.iconLeft = paramshort1;
        this.iconMiddle = paramshort2;
        this.iconRight = paramshort3;
    }

    public final void setText(String paramstring, short paramshort, byte paramByte1, byte paramByte2)
    {
        this.title = paramstring;
        this.imageId = paramshort;
        this.category = paramByte1;
        this.imageFrame = (short)paramByte2;
    }

    public final void setGroup(int paramInt1, int paramInt2, int paramInt3)
    {
        this.groupFirst = paramInt1;
        this.groupSecond = paramInt2;
        this.groupIndex = paramInt3;
    }

    /**
     * Parameters as used: id for a new entry, type, title, subtitle, amount and variant.
     */
    public static void addMessage(int paramInt1, byte paramByte, String paramString1, String paramString2, int paramInt2, int paramInt3)
    {
        boolean flag = false;

        // filtered senders only get a notice in the chat screen
        if (paramByte == 0)
        {
            // Types 0, 1, 4 and 3 are checked against filter slots 2, 3, 4 and 5, with the notice
            // text taken from the same index of Strings.filterNotices; a true result ends the call
            // after the notice.
            if (SpamFilterScreen.isAllowed(2, ""))
            {
                GameState.chatScreen.postMessage(Strings.noticeSender, "", paramString1 + Strings.filterNotices[2] + GameState.timeText() + "\n", (byte)1, false);
                flag = true;
            }
        }
        else if (paramByte == 1)
        {
            if (SpamFilterScreen.isAllowed(3, ""))
            {
                GameState.chatScreen.postMessage(Strings.noticeSender, "", paramString1 + Strings.filterNotices[3] + GameState.timeText() + "\n", (byte)1, false);
                flag = true;
            }
        }
        else if (paramByte == 4)
        {
            if (SpamFilterScreen.isAllowed(4, ""))
            {
                GameState.chatScreen.postMessage(Strings.noticeSender, "", paramString1 + Strings.filterNotices[4] + GameState.timeText() + "\n", (byte)1, false);
                flag = true;
            }
        }
        else if ((paramByte == 3) && (SpamFilterScreen.isAllowed(5, "")))
        {
            GameState.chatScreen.postMessage(Strings.noticeSender, "", paramString1 + Strings.filterNotices[5] + GameState.timeText() + "\n", (byte)1, false);
            flag = true;
        }

        if (!flag)
        {
            // Entries are matched on title and type, so a repeated message updates the existing
            // entry and is neither announced nor added again.
            Item3 item3 = findByText(paramString1, paramByte);
            boolean isNewString = false;

            if (item3 == null)
            {
                item3 = new Item3(paramInt1);
                isNewString = true;
            }

            item3.messageType = paramByte;
            item3.title = paramString1;
            item3.pending = true;
            item3.subtitle = paramString2;
            item3.amount = paramInt2;

            // Each type maps to a display state: 0 to 1, 1 to 2, 2 to 0, 3 to 3, 4 to 4, 5 to 2, 6
            // to 5 and 7 to 6; other types keep their state.
            if (item3.messageType == 0)
            {
                item3.state = 1;

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }
            else if (item3.messageType == 1)
            {
                item3.state = 2;

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }
            else if (item3.messageType == 2)
            {
                item3.state = 0;
                item3.pending = false;

                // A type 2 entry is marked pending and announced only when its title is not the
                // system name and its subtitle is non-empty.
                if ((paramString1.compareTo(Strings.systemName) != 0) && (paramString2.length() > 0))
                {
                    if (isNewString)
                        HudRenderer.showNotice(item3);

                    item3.pending = true;
                }

            }
            else if (item3.messageType == 3)
            {
                item3.state = 3;
                item3.variant = ((byte)paramInt3);

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }
            else if (item3.messageType == 4)
            {
                item3.state = 4;

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }
            else if (item3.messageType == 5)
            {
                item3.state = 2;
                // Type 5 keeps title and body in fullText for the menu, shows at most 15
                // characters of the title as subtitle and uses the mail title; e.g. a 20-character
                // title becomes its first 15 characters, while a 16-character title is kept whole.
                item3.fullText = (paramString1 + paramString2);
                item3.subtitle = paramString1;

                if (item3.subtitle.length() > 16)
                    item3.subtitle = item3.subtitle.substring(0, 15);

                item3.title = Strings.mailTitle;

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }
            else if (item3.messageType == 6)
            {
                item3.state = 5;

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }
            else if (item3.messageType == 7)
            {
                item3.state = 6;
                item3.variant = ((byte)paramInt3);

                if (isNewString)
                    HudRenderer.showNotice(item3);

            }

            // Only new entries join Hero.notifications; the unit count is refreshed after every
            // message that passes the filter check.
            if (isNewString)
                Hero.notifications.add(item3);

            WorldScene.countActiveUnits();
        }
    }

    /**
     * Linear search of the given list; returns the first entry with a matching id, or null.
     */
    public static Item3 findById(int paramInt, ObjectList paramList)
    {
        for (int i = 0; i < paramList.size(); i++)
        {
            Item3 notification;
            if ((notification = (Item3)paramList.get(i)).messageId == paramInt)
                return notification;
        }

        return null;
    }

    /**
     * Clears pending and refreshes the unit count, then shows a menu whose buttons and prompt
     * depend on messageType; types without a case show nothing.
     */
    public final void openMenu()
    {
        if (this.pending)
            this.pending = false;

        WorldScene.countActiveUnits();

        ObjectList list = new ObjectList();

        switch (this.messageType)
        {
            case 0:
                list.add(GameState.buttons.acceptButton);
                list.add(GameState.buttons.closeButton);
                GameState.showMenu(this.title + " " + Strings.inviteText, list, true);
                break;
            case 1:
                list.add(GameState.buttons.joinButton);
                list.add(GameState.buttons.closeButton);
                GameState.showMenu(this.title + Strings.requestText, list, true);
                break;
            case 4:
                list.add(GameState.buttons.enterButton);
                list.add(GameState.buttons.closeButton);
                GameState.showMenu(this.title + " " + Strings.joinText, list, true);
                break;
            case 2:
                // Type 2 does nothing while the chat screen is already current; on touch screens
                // or for the system sender it opens the chat screen directly, and otherwise it
                // offers reply and close.
                if (GameState.currentScreen != GameState.chatScreen)
                {
                    if ((GameState.touchScreen) || (this.title.compareTo(Strings.systemName) == 0))
                    {
                        GameState.chatScreen.postMessage(this.title, "", "", (byte)0, true);
                        GameState.chatScreen.enterFrom(GameState.currentScreen);
                    }
                    else
                    {
                        list.add(GameState.buttons.replyButton);
                        list.add(GameState.buttons.closeButton);
                        GameState.showMenu(Strings.chatPrompt + " " + this.title, list, true);
                    }
                }
                break;
            case 5:
                list.add(GameState.buttons.readButton);
                list.add(GameState.buttons.closeButton);
                GameState.showMenu(this.fullText, list, true);
                break;
            case 3:
                list.add(ItemMenu.useItemButton);
                list.add(GameState.buttons.refuseButton);
                list.add(GameState.buttons.closeButton);

                String str;
                // Type 3 fills the title and amount into one of two formats, using the special one
                // when variant is 1.
                if (this.variant == 1)
                    str = GameMidlet.format(Strings.specialOfferFormat, new String[] { this.title, "" + this.amount });
                else
                    str = GameMidlet.format(Strings.offerFormat, new String[] { this.title, "" + this.amount });

                GameState.showMenu(str, list, true);

                break;
            case 6:
                list.add(GameState.buttons.answerButton);
                list.add(GameState.buttons.closeButton);
                GameState.showMenu(this.title + Strings.callText, list, true);
                break;
            case 7:
                list.add(GameState.buttons.yesButton);
                list.add(GameState.buttons.noButton);
                GameState.showMenu(this.title + Strings.questionText, list, true);
                break;
            // Only type 8 passes false as the menu's third argument.
            case 8:
                list.add(GameState.buttons.viewButton);
                list.add(GameState.buttons.closeButton);
                GameState.showMenu(this.title + Strings.infoText, list, false);
        }
    }

    /**
     * Matches both title and type in Hero.notifications; the first match wins.
     */
    public static Item3 findByText(String paramString, byte paramByte)
    {
        for (int i = 0; i < Hero.notifications.size(); i++)
        {
            Item3 notification;
            if (((notification = (Item3)Hero.notifications.get(i)).title.compareTo(paramString) == 0) &&
                (notification.messageType == paramByte))
                return notification;
        }

        return null;
    }

    /**
     * Types 0 to 2 have their own label; any other value falls back to the shared one.
     */
    public static String typeLabel(byte paramByte)
    {
        if (paramByte == 0)
            return Strings.firstTypeLabel;
        if (paramByte == 1)
            return Strings.secondTypeLabel;
        if (paramByte == 2)
            return Strings.thirdTypeLabel;

        return Strings.otherTypeLabel;
    }
}
