/*
 * Holds one quest as parsed fields and runs its dialogue with the giver NPC. onPointerPress
 * receives numeric action codes and splits the behaviour between them: showNextLine pages through
 * the quest text one line at a time, while codes 1, 2 and 4 end the dialogue or send quest actions
 * to the server. lines and lineIndex carry the position between presses, and
 * HeroActor.dialogueQuest marks the quest whose dialogue is open. onMapChanged either restarts the
 * dialogue or sets the hint text on the giver or finisher actor. loadStrings is a separate static
 * reader that fills LabelInfo.labelNames from a stream.
 */
package game9;

import java.io.DataInputStream;

public final class QuestNpc extends HudPanel
{
    /**
     * getTypeName gives type values 0, 2 and 3 their own labels and any other value typeDefault.
     * The level gate in onPointerPress and showNextLine applies only when type is 0.
     */
    public byte type;
    /**
     * In onMapChanged, states 0 and 2 restart the dialogue and state 1 sets the giver's hint.
     * Action 1 builds a confirm button in state 0 and a cancel button in state 2. On the last
     * line, state 2 gets code 4 and every other state gets code 2.
     */
    public byte state;
    public int giverNpcId;
    public int finisherNpcId;
    public short id;
    public short rewardId;
    public short requiredLevel;
    public String title;
    public String dialogue;
    public String npcHint;
    public String summary;
    public String levelText;
    public ObjectList goals;
    /**
     * Lines of the current dialogue run. They are rebuilt whenever lineIndex is 0.
     */
    private String[] lines;
    /**
     * Index of the next line showNextLine will display. Action 3 and onMapChanged reset it to 0.
     */
    private int lineIndex;
    
    public QuestNpc(final short id) {
        // Until this is set, the finisherNpcId branch of onMapChanged fires only when npcId is -32000.
        this.finisherNpcId = -32000;
        this.levelText = "";
        this.goals = new ObjectList((byte)0);
        this.lineIndex = 0;
        this.id = id;
    }
    
    /**
     * Linear search of HeroActor.quests. On duplicate ids the first match wins, and null is
     * returned when none matches.
     */
    public static QuestNpc findById(final short id) {
        for (int i = 0; i < HeroActor.quests.size(); ++i) {
            final QuestNpc questNpc;
            if ((questNpc = (QuestNpc)HeroActor.quests.get(i)).id == id) {
                return questNpc;
            }
        }
        return null;
    }
    
    public final String getTypeName() {
        String s;
        if (this.type == 0) {
            s = Strings.typeNormal;
        }
        else if (this.type == 2) {
            s = Strings.typeDaily;
        }
        else if (this.type == 3) {
            s = Strings.typeBoss;
        }
        else {
            s = Strings.typeDefault;
        }
        return s;
    }
    
    /**
     * Codes 0, 2, 3 and 4 are the same numbers this class gives to the MapActor buttons it builds.
     * Code 0 advances, 1 leaves the dialogue, 2 sends quest action 1, 3 restarts from the first
     * line and 4 sends quest action 4.
     */
    public final void onPointerPress(final int action, final int arg) {
        switch (action) {
            case 0: {
                // A press while a text box is still running is dropped, so a line is never skipped
                // before it finishes.
                if (GameState.popupMenu.textBox == null || GameState.popupMenu.textBox.isFinished()) {
                    this.showNextLine();
                    return;
                }
                return;
            }
            case 1: {
                if (GameState.popupMenu.textBox == null || GameState.popupMenu.textBox.isFinished()) {
                    Actor actor;
                    if ((actor = Actor.findActor(this.giverNpcId, (byte)2)) != null) {
                        actor.target = null;
                    }
                    // Both the giver actor's target and the session's target are cleared before
                    // the menus close.
                    WorldScreen.session.target = null;
                    MapActor button = null;
                    if (this.state == 0) {
                        button = new MapActor(Strings.confirmLabel, 3, this);
                    }
                    else if (this.state == 2) {
                        button = new MapActor(Strings.cancelLabel, 3, this);
                    }
                    // The dialogue, its menu and the busy flag are all cleared before the confirm
                    // or cancel button is activated.
                    HeroActor.dialogueQuest = null;
                    GameState.closeDialog();
                    GameState.busy = false;
                    GameState.popupMenu.active = false;
                    button.activate();
                    return;
                }
                return;
            }
            case 2: {
                // A type-0 offer in state 0 above the hero's level closes the menus without sending
                // action 1.
                if (this.state == 0 && WorldScreen.session.level < this.requiredLevel && this.type == 0) {
                    GameState.popupMenu.close();
                    GameState.closeMenu();
                    return;
                }
                GameState.popupMenu.close();
                Network.getInstance().sendQuestAction((byte)1, this.id);
                GameState.closeMenu();
                GameState.showMessage(Strings.processingText, true);
                return;
            }
            case 3: {
                GameState.closeMenu();
                GameState.popupMenu.close();
                // Setting lineIndex to 0 makes showNextLine rebuild lines and start again from the
                // first one.
                this.lineIndex = 0;
                HeroActor.dialogueQuest = this;
                this.showNextLine();
                return;
            }
            case 4: {
                GameState.popupMenu.close();
                Network.getInstance().sendQuestAction((byte)4, this.id);
                GameState.closeMenu();
                GameState.showMessage(Strings.processingText, true);
                // giverNpcId is narrowed to short here, so ids outside the short range wrap. For
                // example, 40000 becomes -25536.
                HeroActor.comboCount = (short)this.giverNpcId;
            }
            default: {}
        }
    }
    
    public final void onMapChanged(final short npcId) {
        // Any map change resets the position, so the next showNextLine rebuilds lines from the
        // start.
        this.lineIndex = 0;
        if (this.giverNpcId == npcId) {
            if (this.state == 2 || this.state == 0) {
                // Action 0 shows the first line only when no text box is still running.
                this.onPointerPress(0, 0);
            }
            else {
                Actor actor;
                if (this.state == 1 && (actor = Actor.findActor(this.giverNpcId, (byte)2)) != null) {
                    actor.dialogText = this.npcHint;
                }
            }
        }
        else {
            Actor actor;
            // The finisherNpcId actor gets the text only in state 2.
            if (this.state == 2 && this.finisherNpcId == npcId) {
                if ((actor = Actor.findActor(this.finisherNpcId, (byte)2)) != null) {
                    actor.dialogText = this.npcHint;
                }
            }
        }
    }
    
    /**
     * Shows lines[lineIndex] in a text panel with a single next button and then advances
     * lineIndex. If the giver actor cannot be found, it shows nothing and clears
     * HeroActor.dialogueQuest.
     */
    private void showNextLine() {
        if (Actor.findActor(this.giverNpcId, (byte)2) == null) {
            HeroActor.dialogueQuest = null;
        }
        else {
            // lines is rebuilt whenever the dialogue starts from its first line, so the level check
            // is made again each time, matching the check in case 2.
            if (this.lines == null || this.lineIndex == 0) {
                if (this.state == 0 && WorldScreen.session.level < this.requiredLevel && this.type == 0) {
                    // For requiredLevel 15 the text is levelPrefix followed by "15.", so the
                    // player sees the level requirement instead of the dialogue.
                    this.lines = Fonts.split(new StringBuffer().append(Strings.levelPrefix).append(this.requiredLevel).append(".").toString(), ">");
                }
                else {
                    this.lines = Fonts.split(this.dialogue, ">");
                }
            }
            // A null result from split ends the quest dialogue instead of indexing into the
            // array.
            if (this.lines == null) {
                HeroActor.dialogueQuest = null;
            }
            else {
                // lines starting with "0" are spoken by the player, the rest by the NPC
                if (this.lines[this.lineIndex].trim().startsWith("0")) {
                    Actor.findActor(this.giverNpcId, (byte)2).target = null;
                    final ObjectList list;
                    (list = new ObjectList()).add(this.createNextButton());
                    // Player lines are attributed to WorldScreen.session.id with kind 0, and NPC lines to
                    // giverNpcId with kind 2.
                    GameState.popupMenu.showTextPanel(list, GameMidlet.parseCode(this.lines[this.lineIndex], this.lines[this.lineIndex].length()), WorldScreen.session.id, (byte)0);
                }
                else {
                    WorldScreen.session.target = null;
                    final ObjectList list;
                    (list = new ObjectList()).add(this.createNextButton());
                    GameState.popupMenu.showTextPanel(list, GameMidlet.parseCode(this.lines[this.lineIndex], this.lines[this.lineIndex].length()), this.giverNpcId, (byte)2);
                }
                // lineIndex is incremented only after createNextButton has run, so the button was
                // chosen from the index of the line now on screen.
                ++this.lineIndex;
            }
        }
    }
    
    /**
     * Chooses the code from the index of the line being shown. With three lines, indexes 0 and 1
     * get code 0 to advance, and index 2 gets code 4 in state 2 or code 2 otherwise. All three
     * buttons carry the same moreLabel text.
     */
    private MapActor createNextButton() {
        MapActor button;
        if (this.lineIndex < this.lines.length - 1) {
            button = new MapActor(new StringBuffer().append(Strings.moreLabel).append(" >>").toString(), 0, this);
        }
        else if (this.state == 2) {
            button = new MapActor(new StringBuffer().append(Strings.moreLabel).append(" >>").toString(), 4, this);
        }
        else {
            button = new MapActor(new StringBuffer().append(Strings.moreLabel).append(" >>").toString(), 2, this);
        }
        return button;
    }
    
    public final MapActor getButton() {
        MapActor button;
        if (this.state == 0) {
            button = ItemListPanel4.infoButton;
        }
        else {
            button = ItemListPanel4.infoButton;
        }
        return button;
    }
    
    public static void loadStrings(final DataInputStream dataInputStream, final boolean withQuestId) {
        if (dataInputStream == null) {
            // A null stream sends request 7 and reads nothing.
            Network.getInstance().sendRequest((byte)7);
        }
        else {
            try {
                short count;
                // The layout is a short count, then that many UTF strings, then a short quest id
                // when withQuestId is true. A negative count throws NegativeArraySizeException, which the
                // catch absorbs.
                LabelInfo.labelNames = new String[count = dataInputStream.readShort()];
                // labelNames is replaced before this loop runs, so a read that fails partway
                // leaves the later entries null.
                for (int i = 0; i < count; ++i) {
                    LabelInfo.labelNames[i] = dataInputStream.readUTF();
                }
                if (withQuestId) {
                    // The short read after the names is stored in Network.questNameVersion and
                    // also passed to Controller.saveVersion under the given key.
                    Controller.saveVersion(Network.questNameVersion = dataInputStream.readShort(), "VerdataNamePotionquest");
                }
                dataInputStream.close();
            }
            catch (Exception e) {
                // unreadable data is ignored
            }
        }
    }
}
