/*
 * Holds one quest giver's data and plays its dialogue as a chain of one-button menus.
 * advanceDialog wraps scriptText, or a level hint when the player is too low, into lines and shows
 * the line at lineIndex. The button from createNextButton carries action 0 while lines remain and
 * 2 or 4 on the last line. Those ids come back through onPointerPressed, where 2 and 4 send
 * requests tagged with npcId. onMapChanged restarts the chain or sets the NPC's speech hint, and
 * readStrings separately loads tag names from a stream.
 */
package game8;

import java.io.DataInputStream;

public final class QuestNpc extends HudPanel {

    public short npcId;
    public int mapId;
    public byte kind;
    public byte mode;
    public short requiredLevel;
    public short targetLevel;
    public String titleText;
    public String scriptText;
    public String hintText;
    public String subtitle;
    public String prompt = "";
    public ObjectList rewardItems = new ObjectList((byte)0);
    /**
     * Wrapped once on the first advanceDialog and reused afterwards; lineIndex is the next entry
     * to show and is reset by onMapChanged and action 3.
     */
    private String[] lines;
    private int lineIndex = 0;
    public int previousMapId = -32000;

    public QuestNpc(short id) {
        this.npcId = id;
    }

    /**
     * Linear scan of GameData.buffs; every element must be a QuestNpc or the cast throws, and null
     * means no match.
     */
    public static QuestNpc findById(short id) {
        for(int i = 0; i < GameData.buffs.size(); ++i) {
            QuestNpc npc;
            if ((npc = (QuestNpc)GameData.buffs.get(i)).npcId == id) {
                return npc;
            }
        }

        return null;
    }

    public final String getLabel() {
        if (this.kind == 0) {
            return Strings.normalLabel;
        } else if (this.kind == 2) {
            return Strings.repeatLabel;
        } else {
            return this.kind == 3 ? Strings.specialLabel : Strings.defaultLabel;
        }
    }

    public final void onPointerPressed(int action, int arg) {
        switch(action) {
        case 0:
            // Clicks are ignored while the quest panel still has an unfinished dialog open.
            if (GameState.questPanel.activeDialog != null && !GameState.questPanel.activeDialog.isFinished()) {
                return;
            }

            this.advanceDialog();
            return;
        case 1:
            if (GameState.questPanel.activeDialog != null && !GameState.questPanel.activeDialog.isFinished()) {
                return;
            }

            Actor npcActor;
            if ((npcActor = Actor.find(this.mapId, (byte)2)) != null) {
                npcActor.focusTarget = null;
            }

            GameWorld.player.focusTarget = null;
            Actor3 button = null;
            // Only modes 0 and 2 create a button, and it carries action 3, the id that restarts
            // the dialogue in this switch.
            if (this.mode == 0) {
                button = new Actor3(Strings.acceptLabel, 3, this);
            } else if (this.mode == 2) {
                button = new Actor3(Strings.turnInLabel, 3, this);
            }

            GameData.pendingAction = null;
            GameState.clearScreen();
            GameState.waitingForReply = false;
            GameState.questPanel.locked = false;
            button.onClick();
            return;
        case 2:
            // A player below requiredLevel on a kind-0 offer in mode 0 only closes the panel and
            // sends nothing, matching the level hint advanceDialog showed.
            if (this.mode == 0 && GameWorld.player.level < this.requiredLevel && this.kind == 0) {
                GameState.questPanel.reset();
                GameState.resetState();
            } else {
                GameState.questPanel.reset();
                NetworkSender.getInstance().sendWithId((byte)1, this.npcId);
                GameState.resetState();
                GameState.showMessage(Strings.waitMessage, true);
            }
            break;
        case 3:
            GameState.resetState();
            GameState.questPanel.reset();
            this.lineIndex = 0;
            GameData.pendingAction = this;
            this.advanceDialog();
            return;
        case 4:
            GameState.questPanel.reset();
            NetworkSender.getInstance().sendWithId((byte)4, this.npcId);
            GameState.resetState();
            GameState.showMessage(Strings.waitMessage, true);
            // The map id is kept in GameData.score narrowed to a short; control then falls into
            // default and returns.
            GameData.score = (short)this.mapId;
        default:
            return;
        }
    }

    /**
     * Reset on every map change, so a restarted dialogue begins at its first line.
     */
    public final void onMapChanged(short changedMapId) {
        this.lineIndex = 0;
        Actor npcActor;
        if (this.mapId == changedMapId) {
            if (this.mode == 2 || this.mode == 0) {
                this.onPointerPressed(0, 0);
                return;
            }

            if (this.mode == 1 && (npcActor = Actor.find(this.mapId, (byte)2)) != null) {
                npcActor.speechText = this.hintText;
            }
        } else {
            // On another map, mode 2 still sets the hint on the NPC of previousMapId when that map
            // is the one changed to.
            if (this.mode == 2 && this.previousMapId == changedMapId && (npcActor = Actor.find(this.previousMapId, (byte)2)) != null) {
                npcActor.speechText = this.hintText;
            }

        }
    }

    private void advanceDialog() {
        // Without the NPC actor of type 2 on this map, the pending action is dropped and nothing
        // is shown.
        if (Actor.find(this.mapId, (byte)2) == null) {
            GameData.pendingAction = null;
        } else {
            if (this.lines == null) {
                if (this.mode == 0 && GameWorld.player.level < this.requiredLevel && this.kind == 0) {
                    // With requiredLevel 12 the wrapped text is hintPrefix followed by "12.".
                    this.lines = Fonts.wrap(Strings.hintPrefix + this.requiredLevel + ".", ">");
                } else {
                    this.lines = Fonts.wrap(this.scriptText, ">");
                }
            }

            if (this.lines == null) {
                GameData.pendingAction = null;
            } else {
                ObjectList menu;
                Actor3 nextButton;
                // lines starting with "0" are shown as said by the player, the rest by the NPC
                if (this.lines[this.lineIndex].trim().startsWith("0")) {
                    Actor.find(this.mapId, (byte)2).focusTarget = null;
                    (menu = new ObjectList()).add(nextButton = this.createNextButton());
                    GameState.messageDialog.openMenu(menu, GameMidlet.parseValue(this.lines[this.lineIndex], this.lines[this.lineIndex].length()), GameWorld.player.selfId, (byte)0);
                } else {
                    GameWorld.player.focusTarget = null;
                    (menu = new ObjectList()).add(nextButton = this.createNextButton());
                    GameState.messageDialog.openMenu(menu, GameMidlet.parseValue(this.lines[this.lineIndex], this.lines[this.lineIndex].length()), this.mapId, (byte)2);
                }

                // Incremented only after the menu opens, so createNextButton still saw the index
                // of the line being shown.
                ++this.lineIndex;
            }
        }
    }

    private Actor3 createNextButton() {
        Actor3 button;
        // With three lines, indices 0 and 1 get action 0, and index 2 gets 4 in mode 2 or 2
        // otherwise.
        if (this.lineIndex < this.lines.length - 1) {
            button = new Actor3(Strings.continueLabel + " >>", 0, this);
        } else if (this.mode == 2) {
            button = new Actor3(Strings.continueLabel + " >>", 4, this);
        } else {
            button = new Actor3(Strings.continueLabel + " >>", 2, this);
        }

        return button;
    }

    public final Actor3 getIcon() {
        return this.mode == 0 ? ScrollableListPanel.infoButton : ScrollableListPanel.infoButton;
    }

    public static void readStrings(DataInputStream in, boolean readSession) {
        if (in == null) {
            // A null stream sends code 7 instead of reading anything.
            NetworkSender.getInstance().sendCode((byte)7);
        } else {
            try {
                short count;
                // Format: a short count, then that many UTF strings, then, if readSession, a short
                // session id stored in NetworkSender.sessionId.
                RecordEntry.tagNames = new String[count = in.readShort()];

                for(int i = 0; i < count; ++i) {
                    RecordEntry.tagNames[i] = in.readUTF();
                }

                if (readSession) {
                    Hud.show(NetworkSender.sessionId = in.readShort(), "VerdataNamePotionquest");
                }

                in.close();
            } catch (Exception e) {
                ;
            }
        }
    }
}
