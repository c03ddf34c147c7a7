/*
 * Holds one quest's data and drives its conversation with an NPC as a chain of popup speech
 * bubbles. The quest text is split on ">" into lines, and advanceDialog shows them one at a time.
 * Each bubble's button carries a command id that returns to onPointerDown: 0 shows the next line,
 * 3 starts again from the first, and the final 2 or 4 sends a quest action to the server.
 * lineIndex and the cached lines array hold the dialog's position, and PlayerUnit.pendingGroup
 * points at the quest whose dialog is running. readFrom is a separate static loader that fills
 * ItemKind letter codes from a stream.
 */
package unnamed;

import java.io.DataInputStream;

public final class Quest extends InterfaceRenderer
{
    public ObjectList commands;
    public byte mode;
    public byte type;
    public short id;
    public short rewardId;
    public String prefix;
    public String label;
    public String note;
    public String title;
    public short minLevel;
    public int npcId;
    public int fallbackId;
    public String textKey;
    private String lines[];
    private int lineIndex;

    /**
     * Scans PlayerUnit.buffList in order and returns the first element whose id matches, or null.
     * Every element is cast to Quest, so the list must hold only quests.
     */
    public static Quest findById(short templateId)
    {
        Quest skill;
        for(int i = 0; i < PlayerUnit.buffList.size(); i++)
            if((skill = (Quest)PlayerUnit.buffList.get(i)).id == templateId)
                return skill; 
        return null;
    }

    public Quest(short id)
    {
        prefix = "";
        commands = new ObjectList((byte)0);
        fallbackId = -32000;
        lineIndex = 0;
        this.id = id;
    }

    public final String getTypeName()
    {
        if(type == 0)
            return Strings.questTypeZeroName;
        if(type == 2)
            return Strings.questTypeTwoName;
        // Type 1 and any value not listed fall through to the last name.
        return type == 3 ? Strings.questTypeThreeName : Strings.questTypeOtherName;
    }

    public final void onPointerDown(int action, int value)
    {
        switch(action)
        {
        case 0:
            // Command 0 does nothing while a screen transition is unfinished.
            if(GameState2.screen.transition != null && !GameState2.screen.transition.isFinished())
            {
                return;
            } else
            {
                advanceDialog();
            }
            return;

        case 1:
            if(GameState2.screen.transition != null && !GameState2.screen.transition.isFinished())
                return;
            Actor2 actor = Actor2.find(npcId, (byte)2);
            if(actor != null)
                actor.bubble = null;
            WorldScreen.localPlayer.bubble = null;
            MenuButton rewardButton = null;
            // Only modes 0 and 2 build a talk button. It carries command 3, the case that restarts
            // the dialog from its first line.
            if(mode == 0)
                rewardButton = new MenuButton(Strings.modeZeroTalkText, 3, this);
            else
            if(mode == 2)
                rewardButton = new MenuButton(Strings.modeTwoTalkText, 3, this);
            PlayerUnit.pendingGroup = null;
            GameState2.clearDialogs();
            GameState2.dialogOpen = false;
            GameState2.screen.active = false;
            rewardButton.activate();
            return;

        case 2:
            // The level-gated case (mode 0, type 0, level below minLevel) is the one in which
            // advanceDialog showed the level-required text, so the last button closes without
            // sending anything.
            if(mode == 0 && WorldScreen.localPlayer.level < minLevel && type == 0)
            {
                GameState2.screen.closeDialog();
                GameState2.closeMenus();
                return;
            }
            GameState2.screen.closeDialog();
            NetworkClient.getInstance().sendQuestAction((byte)1, id);
            GameState2.closeMenus();
            GameState2.showMessage(Strings.requestSentText, true);
            return;

        case 3:
            GameState2.closeMenus();
            GameState2.screen.closeDialog();
            lineIndex = 0;
            PlayerUnit.pendingGroup = this;
            advanceDialog();
            return;

        case 4:
            GameState2.screen.closeDialog();
            NetworkClient.getInstance().sendQuestAction((byte)4, id);
            GameState2.closeMenus();
            GameState2.showMessage(Strings.requestSentText, true);
            // Command 4 also stores the NPC id, narrowed to short, in PlayerUnit.speedA.
            PlayerUnit.speedA = (short)npcId;
            break;
        }
    }

    public final void refreshFor(short i)
    {
        // Only the position is reset and the cached lines stay, so a rerun shows the same text
        // from its first line.
        lineIndex = 0;
        // Called with an actor id. For the quest's own NPC, modes 0 and 2 restart the dialog and
        // mode 1 sets the label as the caption. In mode 2, the fallback actor only receives the
        // caption.
        if(npcId == i)
        {
            if(mode == 2 || mode == 0)
            {
                onPointerDown(0, 0);
                return;
            }
            if(mode == 1)
            {
                Actor2 actor1 = Actor2.find(npcId, (byte)2);
                if(actor1 != null)
                    actor1.caption = label;
            }
        } else
        if(mode == 2 && fallbackId == i)
        {
            Actor2 actor = Actor2.find(fallbackId, (byte)2);
            if(actor != null)
                actor.caption = label;
        }
    }

    /**
     * Shows the next dialog line; lines starting with "0" are spoken by the local player, the rest by the NPC.
     */
    private void advanceDialog()
    {
        // The NPC must be present as an actor of kind 2. Otherwise the dialog is abandoned and the
        // pending quest is cleared.
        if(Actor2.find(npcId, (byte)2) == null)
        {
            PlayerUnit.pendingGroup = null;
            return;
        }
        // The lines are built once. With minLevel 10 and the player below it, the single line is
        // the level-required text followed by 10 and a period. This class never sets lines back to
        // null, so that first choice stays.
        if(lines == null)
            if(mode == 0 && WorldScreen.localPlayer.level < minLevel && type == 0)
                lines = Font.split((new StringBuffer()).append(Strings.levelRequiredText).append(minLevel).append(".").toString(), ">");
            else
                lines = Font.split(textKey, ">");
        if(lines == null)
        {
            PlayerUnit.pendingGroup = null;
            return;
        }
        // A trimmed line starting with "0" is spoken by the player and clears the NPC's bubble;
        // any other line does the reverse. The whole line, marker included, is passed to
        // parseText.
        if(lines[lineIndex].trim().startsWith("0"))
        {
            Actor2.find(npcId, (byte)2).bubble = null;
            ObjectList controlBox = new ObjectList();
            MenuButton button = createNextButton();
            controlBox.add(button);
            GameState2.popup.showSpeech(controlBox, GameMidlet.parseText(lines[lineIndex], lines[lineIndex].length()), WorldScreen.localPlayer.actorId, (byte)0);
        } else
        {
            WorldScreen.localPlayer.bubble = null;
            ObjectList controlBox = new ObjectList();
            MenuButton button = createNextButton();
            controlBox.add(button);
            GameState2.popup.showSpeech(controlBox, GameMidlet.parseText(lines[lineIndex], lines[lineIndex].length()), npcId, (byte)2);
        }
        // Incremented after the button is built, so createNextButton sees the index of the line
        // currently on screen.
        lineIndex++;
    }

    private MenuButton createNextButton()
    {
        MenuButton button;
        if(lineIndex < lines.length - 1)
            button = new MenuButton((new StringBuffer()).append(Strings.nextText).append(" >>").toString(), 0, this);
        else
        if(mode == 2)
            button = new MenuButton((new StringBuffer()).append(Strings.nextText).append(" >>").toString(), 4, this);
        else
            button = new MenuButton((new StringBuffer()).append(Strings.nextText).append(" >>").toString(), 2, this);
        return button;
    }

    public final MenuButton getButton()
    {
        if(mode == 0)
            return ItemListPanel3.infoButton;
        return ItemListPanel3.infoButton;
    }

    /**
     * Reads the letter codes from the stream; a missing stream asks the server for the data again.
     */
    public static void readFrom(DataInputStream input, boolean hasRewardInfo)
    {
        // A null stream sends a data request of kind 7 to the server, and nothing is read.
        if(input == null)
        {
            NetworkClient.getInstance().requestData((byte)7);
            return;
        }
        try
        {
            short numCount;
            // Stream layout: a short count, then that many UTF strings, then a short version that
            // is present only if hasRewardInfo. The version is stored and saved under a fixed key.
            ItemKind.letterCodes = new String[numCount = input.readShort()];
            for(int i = 0; i < numCount; i++)
                ItemKind.letterCodes[i] = input.readUTF();

            if(hasRewardInfo)
            {
                NetworkClient.questVersion = input.readShort();
                ActionQueue.saveVersion(NetworkClient.questVersion, "VerdataNamePotionquest");
            }
            input.close();
        }
        catch(Exception ignored)
        {}
    }
}
