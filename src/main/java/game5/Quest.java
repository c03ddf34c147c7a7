/*
 * Runs one scripted conversation with the actor found by targetId. messageText is split on ">"
 * into lines, and each line is shown in its own bubble over either that actor or the local player.
 * The last line's button sends a request keyed by key; in mode 2 it sends a different request and
 * also stores targetId in Hero.selectedSlot. lines and lineIndex carry progress from one call to
 * the next, and Hero.hud points at the conversation while it runs. The static helpers look entries
 * up in Hero.skillBook and load the EventTag name table from a stream.
 */
package game5;

import java.io.DataInputStream;

public final class Quest extends Draw
{
    public byte type;

    public short levelReq;
    public short requiredLevel;

    public byte mode;

    public int targetId;
    /**
     * refreshTarget compares this with the incoming oid, and only in mode 2, to find the second
     * speaker.
     */
    public int linkedId = - 32000;


    public short key;
    public String label;
    public String messageText;
    public String replyText;
    public String detailText;

    /**
     * Built on first display and kept afterwards, so replaying through case 3 reuses the same
     * split text. lineIndex is the next line to show.
     */
    private String[] lines;
    private int lineIndex = 0;

    public String note = "";
    public ObjectList rewardItems = new ObjectList((byte) 0);


    public Quest(short index)
    {
        key = index;
    }


    /**
     * Scans the list in order and returns the first entry whose key matches, or null. Every
     * skillBook element must be a Quest, or the cast throws.
     */
    public static Quest findByKey(short index)
    {
        Quest notes;
        for (int i = 0; i < Hero.skillBook.size(); i++)
        {
            notes = (Quest) Hero.skillBook.get(i);

            if (notes.key == index)
            {
                return notes;
            }
        }
        return null;
    }
    public final String getTypeName()
    {
        if (type == 0)
        {
            return Strings.typeZeroName;
        }
        else if (type == 2)
        {
            return Strings.typeTwoName;
        }
        else if (type == 3)
        {
            return Strings.typeThreeName;
        }
        // Type 1 and any value not listed above fall through to here.
        return Strings.typeOtherName;
    }

    public final void onPress(int button, int x)
    {
        switch(button)
        {
            case 0: // next
                // Presses are ignored until the active window reports isFinished, so a line cannot
                // be skipped early.
                if (GameState.screen.activeWindow != null && ! GameState.screen.activeWindow.isFinished())
                {
                    return;
                }
                showNextLine();
                return;

            case 1:
            {
                if (GameState.screen.activeWindow != null && ! GameState.screen.activeWindow.isFinished())
                {
                    return;
                }
                Actor npc = Actor.find(targetId, (byte) 2);
                if (npc != null)
                {
                    npc.bubble = null;
                }
                WorldScreen.clearAll.bubble = null;

                MenuItem buttonClose = null;

                if (mode == 0)
                {
                    buttonClose = new MenuItem(Strings.farewellText, 3, this);
                }
                else
                if (mode == 2)
                {
                    buttonClose = new MenuItem(Strings.dialogCloseText, 3, this);
                }


                Hero.hud = null;
                GameState.popState();
                GameState.dialogOpen = false;
                GameState.screen.active = false;

                buttonClose.activate();
                return;
            }
            case 2:
                // In mode 0, a type 0 entry whose requiredLevel is above the player's level only
                // closes the dialog and sends nothing. This matches the level-required text chosen
                // in showNextLine.
                if (mode == 0 && WorldScreen.clearAll.level < requiredLevel && type == 0)
                {
                    GameState.screen.close();
                    GameState.closeDialog();
                    return;
                }
                GameState.screen.close();
                Network.getInstance().sendKeyAction((byte) 1, key);
                GameState.closeDialog();
                GameState.showMessage(Strings.waitText, true);
                return;
            case 3:
                GameState.closeDialog();
                GameState.screen.close();
                // Resetting lineIndex while keeping lines replays the conversation from its first
                // line.
                lineIndex = 0;
                Hero.hud = this;
                showNextLine();
                return;
            case 4:
                GameState.screen.close();
                Network.getInstance().sendKeyAction((byte) 4, key);
                GameState.closeDialog();
                GameState.showMessage(Strings.waitText, true);

                // The narrowing cast keeps only the low 16 bits of targetId.
                Hero.selectedSlot = (short) targetId;
                return;
        }
    }

    public final void refreshTarget(short oid)
    {
        lineIndex = 0;
        if (targetId == oid)
        {
            if (mode == 2 || mode == 0)
            {
                // Restarts through the same guarded path as a next press. It can therefore be
                // ignored while a window is unfinished, even though lineIndex has already been
                // reset to 0.
                onPress(0, 0);
                return;
            }

            if (mode == 1)
            {
                Actor npc = Actor.find(targetId, (byte) 2);
                if (npc != null)
                {
                    npc.speech = replyText;
                }
            }
        }
        else
        {
            if (mode == 2)
            {
                if (linkedId == oid)
                {
                    Actor player = Actor.find(linkedId, (byte) 2);
                    if (player != null)
                    {
                        player.speech = replyText;
                    }
                }
            }
        }
    }

    private void showNextLine()
    {
        // check if target still valid
        if (Actor.find(targetId, (byte) 2) == null)
        {
            Hero.hud = null;
            return;
        }


        if (lines == null)
        {
            // Level gate: with requiredLevel 10 the whole text becomes levelRequiredText + "10.",
            // in place of messageText.
            if (mode == 0 && WorldScreen.clearAll.level < requiredLevel && type == 0)
            {
                lines = Fonts.split(new StringBuffer().append(Strings.levelRequiredText).append(requiredLevel).append(".").toString(), ">");
            }
            else
            {
                lines = Fonts.split(messageText, ">");
            }
            if (lines == null)
            {
                Hero.hud = null;
                return; // fail
            }
        }

        // lines starting with "0" are shown above the local player
        if (lines[lineIndex].trim().startsWith("0"))
        {
            // find cannot return null here, because the same lookup passed at the top of the
            // method.
            Actor.find(targetId, (byte) 2).bubble = null; // clear a old bubble
            ObjectList buttons = new ObjectList();
            MenuItem cancel = buildNextButton();
            buttons.add(cancel);
            // The bubble is anchored on the local player's object id with kind 0. The branch below
            // anchors it on targetId with kind 2.
            GameState.popups.showBubble(buttons, GameMidlet.formatLine(lines[lineIndex], lines[lineIndex].length()), WorldScreen.clearAll.objectId, (byte) 0);
        }
        else
        {
            WorldScreen.clearAll.bubble = null; // clear a old bubble
            ObjectList buttons = new ObjectList();
            MenuItem cancel = buildNextButton();
            buttons.add(cancel);
            GameState.popups.showBubble(buttons, GameMidlet.formatLine(lines[lineIndex], lines[lineIndex].length()), targetId, (byte) 2);
        }
        // The button is built before the increment, so its check refers to the line being shown.
        // Nothing here bounds lineIndex. It stays in range only because the last line's button
        // carries id 2 or 4, never 0.
        lineIndex++;

    }

    private MenuItem buildNextButton()
    {
        MenuItem buttonNext;
        if (lineIndex < lines.length - 1)
        {
            buttonNext = new MenuItem(new StringBuffer().append(Strings.nextText).append(" >>").toString(), 0, this);
        }
        else
        {
            if (mode == 2)
            {
                buttonNext = new MenuItem(new StringBuffer().append(Strings.nextText).append(" >>").toString(), 4, this);
            }
            else
            {
                buttonNext = new MenuItem(new StringBuffer().append(Strings.nextText).append(" >>").toString(), 2, this);
            }
        }
        return buttonNext;
    }


    public final MenuItem getButton()
    {
        if (mode == 0)
        {
            return ItemListScreen2.sharedButton;
        }
        return ItemListScreen2.sharedButton;
    }

    public static void loadNames(DataInputStream DataInputStream, boolean quit)
    {
        // A null stream only sends request 7 and reads nothing.
        if (DataInputStream == null)
        {
            Network.getInstance().sendRequest((byte) 7);
            return;
        }

        // Any read failure is caught and ignored. Names read before the failure stay in the new
        // array, the rest stay null, and the stream is not closed. A negative count throws before
        // EventTag.names is replaced, so the old table stays in place.
        try
        {
            int total = DataInputStream.readShort();
            EventTag.names = new String[ total ];

            for(int i = 0; i < total; i ++ )
            {
                EventTag.names[i] = DataInputStream.readUTF();
            }

            if (quit == true)
            {

                // A version short follows the names only when quit is true. It is kept in
                // Network.dataVersion and stored under a fixed key.
                Network.dataVersion = DataInputStream.readShort();
                Achievements.storeVersion(Network.dataVersion,  "VerdataNamePotionquest");
            }

            DataInputStream.close();

        }
        catch (Exception msx)
        {
        }
    }




}
