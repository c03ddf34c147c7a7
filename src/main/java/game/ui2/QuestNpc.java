/*
 * Holds one quest's data and runs the NPC conversation for it. Button presses arrive through
 * onReleased. That method steps through the dialog with advanceDialog, and the button built for
 * the last line sends quest action 1 or 4 with questId to the server. While a conversation runs,
 * Hero2.itemStash points at this quest. lineIndex and dialogLines carry the position between
 * presses, and setting lineIndex to 0 makes the next step re-split the text. findById looks quests
 * up in Hero2.questList, and readData separately fills TagEntry.labels from a stream.
 */
package game.ui2;

import java.io.DataInputStream;

public final class QuestNpc extends HudPanel2 {
    /**
     * Key matched by findById and sent with every quest action to the server.
     */
    public short questId;
    public byte kind;
    public String nameText;
    public String description;
    public short requiredLevel;
    /**
     * Used as the id of the NPC actor, looked up with Actor.find(locationId, 2). On action 4 it is
     * also cut to a short and stored in Hero2.ranking.
     */
    public int locationId;
    /**
     * Selects the flow. Types 0 and 2 run the dialog, and type 2 ends with action 4 instead of 2.
     * Type 1 only sets the actor's speech text in refreshLink.
     */
    public byte type;
    public String dialogText;
    public ObjectList menu;
    public String flagText;
    public String title;
    public short rewardCount;
    /**
     * Second actor id, checked by refreshLink only when type is 2.
     */
    public int linkedId;
    /**
     * Index of the next line advanceDialog will show. It is 0 at the start of a conversation.
     */
    private int lineIndex;
    private String[] dialogLines;

    public QuestNpc(short questId) {
        this.description = "";
        this.menu = new ObjectList((byte) 0);
        // linkedId starts at -32000 until it is assigned elsewhere.
        this.linkedId = -32000;
        this.lineIndex = 0;
        this.questId = questId;
    }

    /**
     * Linear scan that returns the first quest whose questId matches, or null if none does. Every
     * element of Hero2.questList must be a QuestNpc, or the cast throws.
     */
    public static QuestNpc findById(short questId) {
        int i = 0;
        while (i < Hero2.questList.size()) {
            QuestNpc quest = (QuestNpc) Hero2.questList.get(i);
            if (quest.questId != questId) {
                ++i;
                continue;
            }
            return quest;
        }
        return null;
    }

    /**
     * Maps kind 0, 2 and 3 to their labels. Kind 1 and any other value get typeDefault.
     */
    public final String getKindLabel() {
        if (this.kind == 0) {
            return Strings.typeNormal;
        }
        if (this.kind == 2) {
            return Strings.typeSpecial;
        }
        if (this.kind == 3) {
            return Strings.typeThird;
        }
        return Strings.typeDefault;
    }

    // Handles the dialog and quest action buttons.
    public final void onReleased(int action, int detail) {
        switch (action) {
            // "Next" on a line that is not the last. The press is ignored while another screen is
            // still active and unfinished.
            case 0: {
                if (GameState2.screen.activeScreen == null || GameState2.screen.activeScreen.isFinished()) {
                    this.advanceDialog();
                    return;
                }
                break;
            }
            // Clears pending loot on both the NPC and the player, resets global UI state, then
            // activates a button with action id 3 on this quest. For type 0 that button carries
            // modeMessageA, and for type 2 it carries modeMessageB.
            case 1: {
                if (GameState2.screen.activeScreen == null || GameState2.screen.activeScreen.isFinished()) {
                    Actor playerActor = Actor.find(this.locationId, (byte) 2);
                    if (playerActor != null) {
                        playerActor.pendingLoot = null;
                    }
                    MapScene.defaultPlayer.pendingLoot = null;
                    MenuItem menuItem = null;
                    if (this.type == 0) {
                        menuItem = new MenuItem(Strings.modeMessageA, 3, this);
                    } else if (this.type == 2) {
                        menuItem = new MenuItem(Strings.modeMessageB, 3, this);
                    }
                    Hero2.itemStash = null;
                    GameState2.resetState();
                    GameState2.inputLocked = false;
                    GameState2.screen.waiting = false;
                    menuItem.activate();
                    return;
                }
                break;
            }
            // Last-line button for types other than 2. If the player was below requiredLevel on a
            // normal type-0 quest, the dialog showed the level notice, so the screens close and
            // nothing is sent.
            case 2: {
                if (this.type == 0 && MapScene.defaultPlayer.levelRank < this.requiredLevel && this.kind == 0) {
                    GameState2.screen.closeAll();
                    GameState2.closeAll();
                    return;
                }
                GameState2.screen.closeAll();
                Network.getInstance().sendQuestAction((byte) 1, this.questId);
                GameState2.closeAll();
                GameState2.showNotice(Strings.busyMessage, true);
                return;
            }
            // Restarts the conversation from the first line and marks this quest as the one in
            // progress.
            case 3: {
                GameState2.closeAll();
                GameState2.screen.closeAll();
                this.lineIndex = 0;
                Hero2.itemStash = this;
                this.advanceDialog();
                return;
            }
            // Last-line button for type 2. For example, a locationId of 70000 is stored in ranking
            // as (short) 70000 = 4464.
            case 4: {
                GameState2.screen.closeAll();
                Network.getInstance().sendQuestAction((byte) 4, this.questId);
                GameState2.closeAll();
                GameState2.showNotice(Strings.busyMessage, true);
                Hero2.ranking = (short) this.locationId;
                break;
            }
        }
    }

    /**
     * Always rewinds the dialog. When the given id is this NPC's, types 0 and 2 try to open the
     * dialog through case 0, and type 1 just sets the actor's speech text. When a type-2 quest's
     * linkedId matches instead, the linked actor gets flagText.
     */
    public final void refreshLink(short linkedQuestId) {
        this.lineIndex = 0;
        if (this.locationId == linkedQuestId) {
            if (this.type == 2 || this.type == 0) {
                this.onReleased(0, 0);
                return;
            }
            if (this.type == 1) {
                Actor actor = Actor.find(this.locationId, (byte) 2);
                if (actor != null) {
                    actor.speechText = this.flagText;
                }
            }
        } else if (this.type == 2 && this.linkedId == linkedQuestId) {
            Actor actor2 = Actor.find(this.linkedId, (byte) 2);
            if (actor2 != null) {
                actor2.speechText = this.flagText;
            }
        }
    }

    /**
     * Returns ItemListScreen4.backButton for every type.
     */
    public final MenuItem getButton() {
        if (this.type == 0) {
            return ItemListScreen4.backButton;
        }
        return ItemListScreen4.backButton;
    }

    // Shows the next dialog line; lines starting with "0" are spoken by the player, the rest by the NPC.
    private void advanceDialog() {
        // Without the NPC actor on the map the conversation cannot be shown, so the in-progress
        // marker is cleared.
        if (Actor.find(this.locationId, (byte) 2) == null) {
            Hero2.itemStash = null;
            return;
        }
        // Text is split only on first use or after a rewind. A player under the level gets one
        // notice instead of the dialog; for example, requiredLevel 10 gives countPrefix + "10.".
        if (this.dialogLines == null || this.lineIndex == 0) {
            if (this.type == 0 && MapScene.defaultPlayer.levelRank < this.requiredLevel && this.kind == 0) {
                this.dialogLines = Fonts.splitText(Strings.countPrefix + this.requiredLevel + ".", ">");
            } else {
                this.dialogLines = Fonts.splitText(this.dialogText, ">");
            }
        }
        // If splitText yields no lines, the conversation ends and the in-progress marker is
        // cleared.
        if (this.dialogLines == null) {
            Hero2.itemStash = null;
            return;
        }
        if (this.dialogLines[this.lineIndex].trim().startsWith("0")) {
            // Player line: the NPC's pending loot is cleared and the speech is attributed to the
            // player's actorId with kind 0.
            Actor.find(this.locationId, (byte) 2).pendingLoot = null;
            ObjectList menuItems = new ObjectList();
            MenuItem nextButton = this.createNextButton();
            menuItems.add(nextButton);
            GameState2.messageDialog.showSpeech(menuItems, GameMidlet.formatLine(this.dialogLines[this.lineIndex], this.dialogLines[this.lineIndex].length()), MapScene.defaultPlayer.actorId, (byte) 0);
        } else {
            // NPC line: the player's pending loot is cleared and the speech is attributed to
            // locationId with kind 2.
            MapScene.defaultPlayer.pendingLoot = null;
            ObjectList menuItems = new ObjectList();
            MenuItem nextButton = this.createNextButton();
            menuItems.add(nextButton);
            GameState2.messageDialog.showSpeech(menuItems, GameMidlet.formatLine(this.dialogLines[this.lineIndex], this.dialogLines[this.lineIndex].length()), this.locationId, (byte) 2);
        }
        // The index is incremented only after the button was built, so createNextButton sees the
        // index of the line being shown.
        ++this.lineIndex;
    }

    private MenuItem createNextButton() {
        MenuItem menuItem;
        if (this.lineIndex < this.dialogLines.length - 1) {
            menuItem = new MenuItem(Strings.nextLabel + " >>", 0, this);
        } else if (this.type == 2) {
            menuItem = new MenuItem(Strings.nextLabel + " >>", 4, this);
        } else {
            menuItem = new MenuItem(Strings.nextLabel + " >>", 2, this);
        }
        return menuItem;
    }

    /**
     * A null stream only sends command 7 to the server. Otherwise it reads a short count and that
     * many UTF strings into TagEntry.labels. When registerResources is set, it then reads a short
     * data version and saves it under the given key. Any exception, including a negative count, is
     * swallowed, which can leave labels partly filled and the stream open.
     */
    public static void readData(DataInputStream dataIn, boolean registerResources) {
        if (dataIn == null) {
            Network.getInstance().sendCommand((byte) 7);
            return;
        }
        try {
            int tagCount;
            TagEntry.labels = new String[tagCount = dataIn.readShort()];
            for (int i = 0; i < tagCount; ++i) {
                TagEntry.labels[i] = dataIn.readUTF();
            }
            if (registerResources) {
                Network.dataVersion = dataIn.readShort();
                Achievements.saveVersion(Network.dataVersion, "VerdataNamePotionquest");
            }
            dataIn.close();
        } catch (Exception ex) {}
    }
}
