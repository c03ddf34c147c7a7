/*
 * Holds one scripted entry tied to a unit, plays its text as a run of dialog messages, and then
 * sends the entry id through Network as message 1 or 4. Selecting the unit or pressing action 0 or
 * 3 leads to showNextLine, which splits the script on ">" and shows one line per call.
 * createNextButton attaches a button that routes back into onPress: action 0 for the next line,
 * and 2 or 4 after the last. lineIndex and lines carry progress between calls, and
 * GameData.activeItem marks the item being played. loadStrings is a separate static reader that
 * fills Resources.strings from a stream.
 */
package game.ui;

import java.io.DataInputStream;

public final class Item extends Draw {
    public short entryId;
    /**
     * Id of the kind-2 unit that speaks the non-player lines; onSelect compares it with the chosen
     * unit, and case 4 stores it, cut to a short, in lastSelected.
     */
    public int levelId;
    public byte kind;
    /**
     * In onSelect, modes 0 and 2 play the dialogue and mode 1 only hands scriptValue to the unit;
     * after the last line, mode 2 gets action 4 and every other mode action 2.
     */
    public byte mode;
    public short requiredLevel;
    public short flags;
    /**
     * Second unit id that mode 2 reacts to in onSelect; -32000 is its starting value.
     */
    public int previousId = -32000;
    public String name = "";
    public ObjectList options = new ObjectList((byte) 0);
    public String scriptKey;
    public String label;
    public String text;
    public String scriptValue;
    /**
     * Index of the next line to show; showNextLine reads lines[lineIndex] and then increments it.
     */
    private int lineIndex = 0;
    private String[] lines;

    public Item(short id) {
        this.entryId = id;
    }

    /**
     * Linear scan that returns the first entry with a matching entryId, or null; every element of
     * GameData.entries must be an Item or the cast fails.
     */
    public static Item findById(short id) {
        for (int i = 0; i < GameData.entries.size(); ++i) {
            Item item;
            if ((item = (Item) GameData.entries.get(i)).entryId == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Kinds 0, 2 and 3 have their own text; any other kind, 1 included, gets unknownText.
     */
    public final String getLabel() {
        if (this.kind == 0) {
            return Strings.noneText;
        } else if (this.kind == 2) {
            return Strings.ownerText;
        } else {
            return this.kind == 3 ? Strings.lockedText : Strings.unknownText;
        }
    }

    /**
     * param is never read; id is the action number carried by the buttons this item creates.
     */
    public final void onPress(int id, int param) {
        Button button;
        Unit unit;
        switch (id) {
            case 0:
                // While a cutscene is running the press is dropped, not queued.
                if (GameState2.cutscene.current == null || GameState2.cutscene.current.isDone()) {
                    this.showNextLine();
                    return;
                }

                return;
            case 1:
                if (GameState2.cutscene.current != null && !GameState2.cutscene.current.isDone()) {
                    return;
                }

                if ((unit = Unit.findByIdAndKind(this.levelId, (byte) 2)) != null) {
                    unit.targetUnit = null;
                }

                Effects.player.targetUnit = null;
                // The follow-up button is bound to action 3 of this item, the restart branch
                // below.
                if (this.mode == 0) {
                    button = new Button(Strings.addText, 3, this);
                } else {
                    button = null;
                    if (this.mode == 2) {
                        button = new Button(Strings.removeText, 3, this);
                    }
                }

                // The active item and the paused and cutscene flags are cleared before the button
                // is activated, so activation runs with the UI state reset.
                GameData.activeItem = null;
                GameState2.clearState();
                GameState2.paused = false;
                GameState2.cutscene.active = false;
                button.activate();
                return;
            case 2:
                // Same level test as in showNextLine: with mode 0, kind 0, requiredLevel 10 and
                // player level 7, the player saw the requirement text instead of the script, so
                // nothing is sent.
                if (this.mode == 0 && Effects.player.level < this.requiredLevel && this.kind == 0) {
                    GameState2.cutscene.clearState();
                    GameState2.resetUi();
                } else {
                    GameState2.cutscene.clearState();
                    Network.getInstance().sendWithId((byte) 1, this.entryId);
                    GameState2.resetUi();
                    GameState2.showInfo(Strings.confirmText, true);
                }

                return;
            case 3:
                GameState2.resetUi();
                GameState2.cutscene.clearState();
                // Restarts from the first line; the lines are split again, so the level test
                // is repeated.
                this.lineIndex = 0;
                GameData.activeItem = this;
                this.showNextLine();
                return;
            case 4:
                GameState2.cutscene.clearState();
                Network.getInstance().sendWithId((byte) 4, this.entryId);
                GameState2.resetUi();
                GameState2.showInfo(Strings.confirmText, true);
                GameData.lastSelected = (short) this.levelId;
                return;
            default:
        }
    }

    public final void onSelect(short unitId) {
        // Every selection restarts from the first line, so a dialogue left halfway is not resumed.
        this.lineIndex = 0;
        Unit unit;
        if (this.levelId == unitId) {
            if (this.mode != 0 && this.mode != 2) {
                if (this.mode == 1 && (unit = Unit.findByIdAndKind(this.levelId, (byte) 2)) != null) {
                    unit.scriptText = this.scriptValue;
                }
            } else {
                this.onPress(0, 0);
            }
        } else if (this.mode == 2 && this.previousId == unitId && (unit = Unit.findByIdAndKind(this.previousId, (byte) 2)) != null) {
            unit.scriptText = this.scriptValue;
        }

    }

    private void showNextLine() {
        // Without the speaking unit no message can be shown, so the item stops being active.
        if (Unit.findByIdAndKind(this.levelId, (byte) 2) == null) {
            GameData.activeItem = null;
        } else {
            ObjectList buttons;
            Button nextButton;
            // Lines are split on ">" whenever the dialogue starts from its first line. The level
            // test is therefore decided again each time, matching the test in case 2.
            if (this.lines == null || this.lineIndex == 0) {
                if (this.mode == 0 && Effects.player.level < this.requiredLevel && this.kind == 0) {
                    this.lines = Font.split(Strings.requiredPrefix + this.requiredLevel + ".", ">");
                } else {
                    this.lines = Font.split(this.scriptKey, ">");
                }
            }

            if (this.lines == null) {
                GameData.activeItem = null;
            } else {
                // A line starting with "0" is shown as spoken by the player, otherwise by the unit.
                if (this.lines[this.lineIndex].trim().startsWith("0")) {
                    Unit.findByIdAndKind(this.levelId, (byte) 2).targetUnit = null;
                    buttons = new ObjectList();
                    // The button is made before lineIndex is incremented, so createNextButton
                    // tests the index of the line being shown.
                    Button button = this.createNextButton();
                    buttons.add(button);
                    GameState2.dialogs.showMessage(buttons, GameMidlet.stripSpeaker(this.lines[this.lineIndex], this.lines[this.lineIndex].length()), Effects.player.playerId, (byte) 0);
                } else {
                    Effects.player.targetUnit = null;
                    buttons = new ObjectList();
                    nextButton = this.createNextButton();
                    buttons.add(nextButton);
                    GameState2.dialogs.showMessage(buttons, GameMidlet.stripSpeaker(this.lines[this.lineIndex], this.lines[this.lineIndex].length()), this.levelId, (byte) 2);
                }

                ++this.lineIndex;
            }
        }
    }


    private Button createNextButton() {
        Button button;
        // With three lines the actions are 0, 0, then 4 for mode 2 or 2 otherwise, because index 2
        // is not below 3 - 1.
        if (this.lineIndex < this.lines.length - 1) {
            button = new Button(Strings.okText + " >>", 0, this);
        } else if (this.mode == 2) {
            button = new Button(Strings.okText + " >>", 4, this);
        } else {
            button = new Button(Strings.okText + " >>", 2, this);
        }

        return button;
    }

    public final Button getButton() {
        return this.mode == 0 ? Achievements.defaultButton : Achievements.defaultButton;
    }

    public static void loadStrings(DataInputStream in, boolean readSession) {
        if (in == null) {
            Network.getInstance().send((byte) 7);
        } else {
            try {
                // readShort is signed, so a count above 32767 reads as negative; the allocation
                // then throws, the empty catch swallows it, and Resources.strings keeps its old
                // array.
                Resources.strings = new String[in.readShort()];

                for (int i = 0; i < Resources.strings.length; ++i) {
                    Resources.strings[i] = in.readUTF();
                }

                // The session id follows the strings in the same stream and is registered with
                // CommandHub under a fixed key string.
                if (readSession) {
                    Network.sessionId = in.readShort();
                    CommandHub.register(Network.sessionId, "VerdataNamePotionquest");
                }

                // Reached only when every read succeeds; if a read fails, the catch leaves the new
                // array filled with nulls from that point on and the stream is not closed.
                in.close();
            } catch (Exception e) {
            }
        }

    }
}
