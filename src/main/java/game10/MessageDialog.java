/*
 * Builds, animates and draws a centred modal panel in several layouts: plain messages, quest
 * details, an item description, an option list and a monster stat sheet, each with action buttons.
 * Every show method calls reset, stores a layout type in index, fills items with ActionButtons,
 * sizes the panel and then places the buttons, mostly through layoutButtons. In this class posX
 * holds the panel width, width its left edge, height its top edge and posY its content height.
 * Each frame, onEnter advances timers, the width slide and input, and drawButtons renders the
 * branch chosen by index. Buttons report back through onClick with the command number they were
 * built with; effects, effectX/effectY and idleEnabled are static and shared.
 */
package game10;

public class MessageDialog extends OptionItem {
    /**
     * Position in items of the button that has keyboard focus; layoutButtons resets it and
     * handleKeyInput keeps it inside 0..items.size()-1.
     */
    public int selectedIndex;
    /**
     * Buttons shown and navigated; show methods may adopt the caller's list as-is, so the OK
     * button they add is appended to that caller's list.
     */
    public ObjectList items;
    /**
     * Shared MobileEntity list drawn over type 0/9 panels; reset clears it, onEnter advances and
     * prunes it, and it must exist (cinitclone) before reset, onEnter or addEffect run.
     */
    private static ObjectList effects;
    public ObjectList subItems;
    public ActionButton primaryButton;
    public ActionButton secondaryButton;
    public Fonts font;
    /**
     * Animation drawn under the text of waiting dialogs (types 1 and 8), frame chosen as tick/2
     * modulo its frame count.
     */
    public static AnimatedSprite spinner;
    public static AnimatedSprite tipAnim;
    /**
     * Per-dialog frame counter: types 1 and 8 use it as a timeout, type 9 as an idle interval, and
     * the spinner frame derives from it; reset sets it to 0.
     */
    private int tick;
    /**
     * Height of one list row: 22 in the options dialog, lineHeight + 4 in the monster sheet.
     */
    public int rowHeight;
    public int scrollOffset;
    /**
     * Extra pixels added to the content height by most show methods.
     */
    public static int extraHeight;
    /**
     * Quest entry shown by showDataDialog; the Next button (command 1) sends its id.
     */
    private QuestEntry dialogData;
    /**
     * Set by command 2; from then on onEnter only collapses the panel and key and pointer handling
     * stop.
     */
    public boolean closing;
    private boolean showTitle;
    /**
     * Scroll state for the item description; showItemDialog replaces it with a sized one only when
     * the text overflows the screen.
     */
    public ScrollBar2 scrollBar;
    public String title;
    /**
     * Spawn point for effects added through addEffect: bottom centre of the panel, set by
     * showTextDialog and showMonsterDialog.
     */
    private static int effectX;
    private static int effectY;
    private String hintText;
    private int hintWidth;
    /**
     * Frames left before the hint disappears; setHint sets 100 and tickHint counts it down.
     */
    private int hintTimer;
    /**
     * Timer for countdown dialogs; onEnter ticks it for type 6 and drawButtons draws it.
     */
    private CountdownTimer countdown;
    /**
     * Item2 list for the options dialog: entry 0 goes in the title band, the rest become rows.
     */
    private ObjectList entries;
    /**
     * Gate for the idle check of type 9 dialogs in onEnter; showDialog sets it when type 9 is
     * shown.
     */
    public static boolean idleEnabled;
    private DataRecord monster;
    /**
     * Address opened by command 0; an empty string makes that command do nothing.
     */
    private String urlText;
    /**
     * Animated panel width; expand grows it to maxWidth and collapse shrinks it to 5.
     */
    public int currentWidth;
    public int maxWidth;
    /**
     * Pixels the width changes per frame; each step adds 15 up to 100 so the slide speeds up.
     */
    private int slideSpeed;
    private Item selectedItem;
    /**
     * Pixel width of each stat name in the bold font, so the value for row i starts just after its
     * name.
     */
    private int[] columnWidths;
    /**
     * Left button x and spacing for the two-column layout computed in layoutButtons.
     */
    private int columnX;
    private int columnGap;
    public int padding;
    /**
     * Frame counter value when the monster sprite frame last advanced, paired with frameIndex.
     */
    private int lastFrameTime;
    private int frameIndex;

    static {
        Static.regClass(36);
        // Creates the shared effects list; reset and onEnter depend on it existing.
        cinitclone();
    }

    /**
     * Defaults: a 160 px panel, slide speed 6 and padding 5; items and scrollBar start non-null.
     */
    public MessageDialog() {
        this.items = new ObjectList();
        this.subItems = new ObjectList((byte) 0);
        this.font = Fonts.normalFont;
        this.tick = 0;
        this.closing = false;
        this.showTitle = false;
        this.scrollBar = new ScrollBar2();
        this.title = "";
        this.hintText = "";
        this.hintWidth = 0;
        this.hintTimer = 0;
        this.urlText = "";
        this.maxWidth = 160;
        this.slideSpeed = 6;
        this.padding = 5;
        this.lastFrameTime = 0;
        this.frameIndex = 0;
    }

    /**
     * Dispatches a button command; numbers match those given to ActionButton constructors here: 2
     * OK, 1 Next, 0 open link, 5 equip, -1 item OK. Unknown commands only reset input.
     */
    public void onClick(final int command, final int value) {
        System.out.println("v\u00e0o cmd Pointer trong MsgDialog:" + command);
        // Input is reset before any command so the press that triggered it is not handled again.
        GameState2.resetInput();
        switch (command) {
            case -1: {
                GameState2.closeDialog();
                return;
            }
            case 14: {
                // The value is cut to a byte, so only its low 8 bits are sent: 300 goes out as 44.
                Network.getInstance().sendChoice((byte)value);
                return;
            }
            case 2: {
                this.closing = true;
                // Index 2 is the quest dialog; on screen 18 the OK press also advances the
                // tutorial and returns.
                if (this.index == 2 && WorldScreen.currentScreenId == 18) {
                    TutorialHint.advance(false);
                    return;
                }
                break;
            }
            case 0: {
                if (this.urlText.length() > 0) {
                    GameMidlet.openUrl(this.urlText);
                    return;
                }
                break;
            }
            case 1: {
                if (this.dialogData == null) {
                    return;
                }
                // Request kind 2 carries the quest id, then the dialog closes.
                Network.getInstance().sendRequest((byte)2, this.dialogData.id);
                GameState2.closeDialog();
                return;
            }
            case 5: {
                if (this.selectedItem != null) {
                    Network.getInstance().sendItemRequest(this.selectedItem.itemId3);
                    GameState2.closeDialog();
                    return;
                }
                break;
            }
            case 11: {
                // The close happens even when there is no current Dialog to send a request for.
                if (Dialog.current != null) {
                    Network.getInstance().sendRequest(Dialog.current.requestId);
                }
                GameState2.closeDialog();
                return;
            }
            case 10: {
                GameState2.beginSelection();
                // Only when the active task matches lastX is the pending selection dropped and the
                // task retargeted; lastX becomes -1 so this runs once per match.
                if (IdleMonitor.activeTask != null && IdleMonitor.lastX == IdleMonitor.activeTask.questId) {
                    GameState2.selectionState.pending = false;
                    GameState2.selectionState.target = null;
                    IdleMonitor.activeTask.updateTarget((short)IdleMonitor.activeTask.questId);
                    IdleMonitor.lastX = -1;
                    return;
                }
                break;
            }
            case 15: {
                GameState2.closeDialog();
                // The dialog is closed before the spam state is saved.
                SpamSettingsScreen.saveSpamState();
                break;
            }
            default: {}
        }
    }

    /**
     * Clears the inherited static soft buttons, title flag, tick, the current items list in place
     * and the shared effects; fields such as dialogData, font and columnWidths survive, so callers
     * may set those before calling.
     */
    public final void reset() {
        leftButton = null;
        rightButton = null;
        middleButton = null;
        this.showTitle = false;
        this.tick = 0;
        // clear empties the list object itself, so a caller list adopted by an earlier show call
        // is emptied too.
        this.items.clear();
        MessageDialog.effects.clear();
        if (WorldScreen.mainScreen != null) {
            WorldScreen.mainScreen.resetMovement();
        }
    }

    /**
     * The single button uses command 0, which opens urlText; showDialog appends OK as a second
     * button.
     */
    public final void showLinkDialog(final String message, final String urlText) {
        this.urlText = urlText;
        final ObjectList buttons;
        (buttons = new ObjectList()).add(new ActionButton(Strings.labelOpen, 0, this));
        this.showDialog(message, buttons, true, (byte)0);
    }

    public final void showDialog(final String message, final ObjectList buttons, final boolean addOkButton, final byte type) {
        // Must run before items is replaced, because reset clears whatever list items holds.
        this.reset();
        this.index = type;
        // Type 9 starts the idle check: onEnter compares against this lastSaveTime.
        if (type == 9) {
            MessageDialog.idleEnabled = true;
            DebugConsole.getInstance().lastSaveTime = System.currentTimeMillis();
        }
        if (buttons != null) {
            this.items = buttons;
        }
        else {
            this.items = new ObjectList();
        }
        if (addOkButton) {
            this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
            this.items.add(this.primaryButton);
            defaultButton = this.primaryButton;
        }
        // Only possible with an empty or null button list and addOkButton false; the dialog is
        // then closed instead of laid out.
        if (this.items.size() == 0) {
            GameState2.closeDialog();
        }
        else {
            // Width is screen width minus 30, capped at 200; on a 240 px screen that is 200, so
            // width (left edge) is 120 - 100 = 20 and text wraps at 180 px.
            this.posX = GameCanvas.screenWidth - 30;
            if (this.posX > 200) {
                this.posX = 200;
            }
            this.maxWidth = this.posX;
            // With nothing active the panel starts 5 px wide and expand slides it open; otherwise
            // it appears at full width.
            if (GameState2.activeItem == null) {
                this.currentWidth = 5;
            }
            else {
                this.currentWidth = this.maxWidth;
            }
            final int size = this.items.size();
            this.labels = this.font.wrap(message, this.posX - 20);
            // Buttons sit two per row: 1 or 2 buttons take one row, 3 or 4 take two; each row adds
            // defaultBoxHeight + 5.
            this.posY = GameState2.lineHeight * this.labels.length + MessageDialog.extraHeight + ((size - 1) / 2 + 1) * (ActionButton.defaultBoxHeight + 5);
            this.width = GameCanvas.centerX - this.posX / 2;
            // The top edge is measured up from the bottom margin, so the panel sits near the
            // bottom of the screen.
            this.height = GameCanvas.screenHeight - (GameState2.margin << 1) - this.posY - 5;
            this.layoutButtons(0, false);
        }
    }

    /**
     * Options layout (type 7): entries must hold at least one element, because entry 0 is the
     * title and entries.size() - 1 rows of 22 px are reserved below the text.
     */
    public final void showOptionsDialog(final String message, final ObjectList entries) {
        this.reset();
        this.index = 7;
        this.showTitle = true;
        this.entries = entries;
        this.items = new ObjectList();
        this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
        this.items.add(this.primaryButton);
        defaultButton = this.primaryButton;
        if (this.items.size() == 0) {
            GameState2.closeDialog();
        }
        else {
            this.rowHeight = 22;
            this.posX = GameCanvas.screenWidth - 30;
            if (this.posX > 180) {
                this.posX = 180;
            }
            this.maxWidth = this.posX;
            if (GameState2.activeItem == null) {
                this.currentWidth = 5;
            }
            else {
                this.currentWidth = this.maxWidth;
            }
            final int size = this.items.size();
            this.labels = this.font.wrap(message, this.posX - 20);
            this.posY = GameState2.lineHeight * this.labels.length + (this.entries.size() - 1) * this.rowHeight + ((size - 1) / 2 + 1) * (ActionButton.defaultBoxHeight + 5) + 5;
            this.width = GameCanvas.centerX - this.posX / 2;
            this.height = GameCanvas.screenHeight - (GameState2.margin << 1) - this.posY - 5;
            this.layoutButtons(0, false);
        }
    }

    public final void showTextDialog(final String message, final ObjectList buttons, final boolean addOkButton, final String title) {
        // Without touch mode the call becomes a plain message with an OK button regardless of
        // addOkButton, and the title is dropped.
        if (!GameState2.touchMode) {
            this.showDialog(message, buttons, true, (byte)0);
        }
        else {
            this.reset();
            this.showTitle = true;
            this.title = title;
            this.index = 0;
            if (buttons != null) {
                this.items = buttons;
            }
            else {
                this.items = new ObjectList();
            }
            this.posX = GameCanvas.screenWidth - 30;
            if (this.posX > 200) {
                this.posX = 200;
            }
            this.maxWidth = this.posX;
            if (GameState2.activeItem == null) {
                this.currentWidth = 5;
            }
            else {
                this.currentWidth = this.maxWidth;
            }
            final int size = this.items.size();
            this.labels = this.font.wrap(message, this.posX - 20);
            this.posY = GameState2.lineHeight * this.labels.length + MessageDialog.extraHeight + ActionButton.defaultBoxHeight + 5;
            this.width = GameCanvas.centerX - this.posX / 2;
            this.height = GameCanvas.screenHeight - (GameState2.margin << 1) - this.posY - 5;
            // Row of buttons centred on centerX: with boxWidth 60 and centerX 120, two buttons get
            // offset 30 and x = 90 and 150; three get offset 0 and x = 60, 120, 180.
            final int boxWidth = ActionButton.defaultBoxWidth;
            int offset = 0;
            if (size % 2 == 0) {
                offset = boxWidth / 2;
            }
            // centre the caller's buttons in one row along the bottom edge
            for (int i = 0; i < size; ++i) {
                final ActionButton actionButton = (ActionButton)this.items.get(i);
                actionButton.hovered = false;
                actionButton.setPlacement(GameCanvas.centerX - this.items.size() / 2 * boxWidth + i * boxWidth + offset, this.height + this.posY - GameState2.margin, (AnimatedSprite)null, actionButton.label);
                if (i == 0 && GameState2.isSelectReady()) {
                    actionButton.hovered = true;
                }
            }
            this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
            // The OK button goes to the top-right corner with an empty label and the title sprite,
            // after the other buttons have been placed.
            this.primaryButton.setPlacement(GameCanvas.centerX + (this.posX - 50) / 2, this.height - GameState2.margin / 2 + 7, ItemPanel.fontTitle, "");
            this.items.add(this.primaryButton);
            defaultButton = this.primaryButton;
        }
        // Effects spawn at the bottom centre of the panel in both touch and non-touch branches.
        MessageDialog.effectX = this.width + this.posX / 2;
        MessageDialog.effectY = this.height + this.posY - GameState2.margin * 3;
    }

    /**
     * Icon/countdown layout: always opens at full width; height adds 28 px, the OK button height
     * when requested, and 24 px more when a countdown runs.
     */
    public final void showIconDialog(final String message, final ObjectList buttons, final boolean addOkButton, final byte type, final int seconds) {
        this.reset();
        this.index = type;
        if (buttons != null) {
            this.items = buttons;
        }
        else {
            this.items = new ObjectList();
        }
        if (addOkButton) {
            this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
            this.items.add(this.primaryButton);
            defaultButton = this.primaryButton;
        }
        this.posX = GameCanvas.screenWidth - 30;
        if (this.posX > 200) {
            this.posX = 200;
        }
        this.maxWidth = this.posX;
        this.currentWidth = this.maxWidth;
        this.labels = this.font.wrap(message, this.posX - 20);
        this.posY = GameState2.lineHeight * this.labels.length + (addOkButton ? ActionButton.defaultBoxHeight : 0) + 28 + MessageDialog.extraHeight;
        // A countdown is created only for positive seconds; with zero the earlier countdown field
        // is left as it was.
        if (seconds > 0) {
            this.posY += 24;
            (this.countdown = new CountdownTimer()).setSeconds(seconds);
        }
        this.width = GameCanvas.centerX - this.posX / 2;
        this.height = GameCanvas.screenHeight - (GameState2.margin << 1) - this.posY - 5;
        final int size = this.items.size();
        final int boxWidth = ActionButton.defaultBoxWidth;
        int offset = 0;
        if (size % 2 == 0) {
            offset = boxWidth / 2;
        }
        for (int i = 0; i < size; ++i) {
            final ActionButton actionButton = (ActionButton)this.items.get(i);
            actionButton.hovered = false;
            actionButton.setPlacement(GameCanvas.centerX - this.items.size() / 2 * boxWidth + i * boxWidth + offset, this.height + this.posY - GameState2.margin, (AnimatedSprite)null, actionButton.label);
            if (i == 0 && GameState2.isSelectReady()) {
                actionButton.hovered = true;
            }
        }
        // layoutButtons then sets the final placement and focus of every button.
        this.layoutButtons(0, false);
    }

    /**
     * Quest dialog (type 2); dialogData is stored before reset, which leaves it in place.
     */
    public final void showDataDialog(final QuestEntry dialogData, final boolean hideNext) {
        this.dialogData = dialogData;
        this.font = Fonts.normalFont;
        this.reset();
        this.index = 2;
        this.items = new ObjectList();
        this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
        this.primaryButton.stackCount = 1;
        // Next is offered only when both type and state are non-zero and the caller did not ask to
        // hide it; it precedes OK in the list.
        if (dialogData.type != 0 && dialogData.state != 0 && !hideNext) {
            final ActionButton nextButton = new ActionButton(Strings.labelNext, 1, this);
            nextButton.stackCount = 1;
            this.items.add(nextButton);
        }
        this.items.add(this.primaryButton);
        defaultButton = this.primaryButton;
        this.posX = GameCanvas.screenWidth - 30;
        if (this.posX > 160) {
            this.posX = 160;
        }
        this.maxWidth = this.posX;
        if (GameState2.activeItem == null) {
            this.currentWidth = 5;
        }
        else {
            this.currentWidth = this.maxWidth;
        }
        final int size = this.items.size();
        this.title = Strings.defaultTitle;
        String text;
        // State 0 shows only the level requirement; its title gets the type name when type is 0.
        if (dialogData.state == 0) {
            this.title = Strings.titlePrefix + ((dialogData.type == 0) ? dialogData.getTypeName() : "");
            text = GameMidlet.formatLevel(Strings.levelFormat, dialogData.requiredLevel);
        }
        else if (dialogData.state == 2) {
            text = dialogData.title + "\n" + dialogData.label;
            boolean hasGoals = false;
            // State 2 adds a status line if any choice is of kind 1 or 2, then the required level.
            for (int i = 0; i < dialogData.choice.size(); ++i) {
                final NameTable nameTable = (NameTable)dialogData.choice.get(i);
                if (nameTable.kind == 2 || nameTable.kind == 1) {
                    text = text + "\n " + Strings.labelStatus;
                    hasGoals = true;
                    break;
                }
            }
            if (hasGoals) {
                text = text + "\n " + Strings.labelLevel + dialogData.requiredLevel;
            }
        }
        else {
            text = dialogData.title + "\n" + dialogData.label;
            boolean headerAdded = false;
            // Other states list progress as "name: tertiaryId/secondaryId" for each choice of kind
            // 1 or 2, under a header added before the first such line.
            for (int j = 0; j < dialogData.choice.size(); ++j) {
                final NameTable nameTable2 = (NameTable)dialogData.choice.get(j);
                if (nameTable2.kind == 2 || nameTable2.kind == 1) {
                    if (!headerAdded) {
                        // Types 2 and 3 skip the duration; others show rewardId formatted as a
                        // duration, once, before the header.
                        if (dialogData.type != 2 && dialogData.type != 3) {
                            text = text + "(" + Config2.formatDuration(dialogData.rewardId) + ")";
                        }
                        text = text + "\n " + Strings.labelStats;
                        headerAdded = true;
                    }
                    if (nameTable2.kind == 2) {
                        text = text + "\n  " + nameTable2.text + ": " + nameTable2.tertiaryId + "/" + nameTable2.secondaryId;
                    }
                    if (nameTable2.kind == 1) {
                        if (nameTable2.text != null && nameTable2.text.length() == 0 && nameTable2.kind == 1) {
                            nameTable2.text = "";
                        }
                        text = text + "\n  " + nameTable2.text + ": " + nameTable2.tertiaryId + "/" + nameTable2.secondaryId;
                    }
                }
            }
        }
        this.labels = this.font.wrap(text, this.posX - 20);
        this.posY = GameState2.lineHeight * this.labels.length + MessageDialog.extraHeight + ((size - 1) / 2 + 1) * (ActionButton.defaultBoxHeight + 5);
        this.posY += GameState2.margin;
        this.width = GameCanvas.centerX - this.posX / 2;
        // Unlike showDialog, this panel is centred vertically.
        this.height = GameCanvas.screenHeight / 2 - this.posY / 2;
        // focusLast is true, so focus starts on OK, the last button.
        this.layoutButtons(0, true);
    }

    /**
     * Item layout (type 4): Equip (command 5) and OK (command -1); the description lines come from
     * the item laid out at the panel width.
     */
    public final void showItemDialog(final Item selectedItem) {
        this.selectedItem = selectedItem;
        this.font = Fonts.normalFont;
        this.reset();
        this.index = 4;
        this.items = new ObjectList();
        final ActionButton equipButton;
        (equipButton = new ActionButton(Strings.labelEquip, 5, this)).stackCount = 1;
        this.items.add(equipButton);
        (this.primaryButton = new ActionButton(Strings.labelOk, -1, this)).stackCount = 1;
        this.items.add(this.primaryButton);
        defaultButton = this.primaryButton;
        this.posX = GameCanvas.screenWidth - 30;
        if (this.posX > 160) {
            this.posX = 160;
        }
        this.maxWidth = this.posX;
        final int size = this.items.size();
        selectedItem.layoutDescription(this.posX);
        this.posY = GameState2.lineHeight * selectedItem.descLines.size() + MessageDialog.extraHeight + ((size - 1) / 2 + 1) * (ActionButton.defaultBoxHeight + 5);
        this.posY += GameState2.margin;
        // content taller than the screen becomes scrollable
        int overflow = 0;
        // Example: screen height 320 and margin 10 allow 300 px; content of 350 px is cut to 300
        // and the 50 px overflow becomes the scroll range.
        if (this.posY > GameCanvas.screenHeight - (GameState2.margin << 1)) {
            overflow = this.posY - (GameCanvas.screenHeight - (GameState2.margin << 1));
            this.posY = GameCanvas.screenHeight - (GameState2.margin << 1);
        }
        this.width = GameCanvas.centerX - this.posX / 2;
        this.height = GameCanvas.centerY - this.posY / 2;
        if (overflow > 0) {
            this.scrollBar = new ScrollBar2(this.width, this.height, this.posX, this.posY, overflow, true);
        }
        this.currentWidth = this.maxWidth;
        this.layoutButtons(0, false);
        // OK is set as the active button after layoutButtons has given focus to the first button.
        activeButton = this.primaryButton;
    }

    public final void showListDialog(final ObjectList objectList) {
        // A null or empty list returns before reset, so the current dialog stays unchanged.
        if (objectList == null || objectList.size() == 0) {
            return;
        }
        this.reset();
        this.font = Fonts.boldFont;
        this.title = Strings.titleOptions;
        this.index = 5;
        this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
        // Items is the list reset just cleared, so OK is its only button.
        this.items.add(this.primaryButton);
        defaultButton = this.primaryButton;
        this.posX = GameCanvas.screenWidth - 30;
        if (this.posX > 160) {
            this.posX = 160;
        }
        this.maxWidth = this.posX;
        if (GameState2.activeItem == null) {
            this.currentWidth = 5;
        }
        else {
            this.currentWidth = this.maxWidth;
        }
        final int size = this.items.size();
        this.labels = new String[objectList.size()];
        // One label per option, produced by describeType; no text wrapping is applied.
        for (int i = 0; i < objectList.size(); ++i) {
            this.labels[i] = Item2.describeType((ItemOption)objectList.get(i));
        }
        this.posY = GameState2.lineHeight * this.labels.length + MessageDialog.extraHeight + ((size - 1) / 2 + 1) * (ActionButton.defaultBoxHeight + 15);
        // In touch mode the button rows are not reserved, since OK moves to the top-right corner
        // below.
        if (GameState2.touchMode) {
            this.posY = GameState2.lineHeight * this.labels.length + MessageDialog.extraHeight + 20;
        }
        this.width = GameCanvas.centerX - this.posX / 2;
        this.height = GameCanvas.centerY - this.posY / 2;
        if (GameState2.touchMode) {
            this.primaryButton.setPlacement(this.width + this.posX - 25, this.height + 4 + 8, ItemPanel.fontTitle, "");
        }
        else {
            this.layoutButtons(0, false);
        }
    }

    /**
     * Monster sheet (type 10); column widths are measured before reset, which does not touch them.
     */
    public final void showMonsterDialog(final DataRecord monster) {
        this.monster = monster;
        this.columnWidths = new int[Strings.statNames.length];
        this.rowHeight = GameState2.lineHeight + 4;
        for (int i = 0; i < Strings.statNames.length; ++i) {
            this.columnWidths[i] = Fonts.boldFont.stringWidth(Strings.statNames[i]);
        }
        this.reset();
        this.showTitle = true;
        this.title = Strings.titleMonster + " " + this.monster.name;
        this.index = 10;
        this.items = new ObjectList();
        this.posX = GameCanvas.screenWidth - 30;
        if (this.posX > 180) {
            this.posX = 180;
        }
        this.maxWidth = this.posX;
        if (GameState2.activeItem == null) {
            this.currentWidth = 5;
        }
        else {
            this.currentWidth = this.maxWidth;
        }
        // Fixed height of 120 px for the five stat rows and the button.
        this.posY = 120;
        this.width = GameCanvas.centerX - this.posX / 2;
        this.height = GameCanvas.screenHeight / 2 - this.posY / 2 - 5;
        this.primaryButton = new ActionButton(Strings.labelOk, 2, this);
        if (GameState2.touchMode) {
            this.primaryButton.setPlacement(GameCanvas.centerX + (this.posX - 50) / 2, this.height + 4 + 7, ItemPanel.fontTitle, "");
        }
        else {
            // Without touch mode the button is replaced by the one positionButton returns.
            this.primaryButton = HudPanel.positionButton(this.primaryButton, 2);
        }
        this.items.add(this.primaryButton);
        defaultButton = this.primaryButton;
        MessageDialog.effectX = this.width + this.posX / 2;
        MessageDialog.effectY = this.height + this.posY - GameState2.margin * 3;
    }

    /**
     * Places items in two columns, rows counted from the bottom of the panel up; yOffset shifts
     * all rows and focusLast picks which button gets initial focus.
     */
    public final void layoutButtons(final int yOffset, final boolean focusLast) {
        this.selectedIndex = 0;
        if (this.items.size() > 0) {
            final int size = this.items.size();
            if (size == 1) {
                // A single button is centred; otherwise columnX is the left column: with centre
                // 120 and boxWidth 60, columnX = 120 - 5 - 30 = 85 and the right column is 85 + 70
                // = 155.
                this.columnX = this.width + this.posX / 2;
                this.columnGap = 0;
            }
            else {
                this.columnGap = 10;
                this.columnX = this.width + this.posX / 2 - this.columnGap / 2 - ActionButton.defaultBoxWidth / 2;
            }
            // two buttons per row; a third one is centred below
            for (int i = 0; i < size; ++i) {
                final ActionButton actionButton = (ActionButton)this.items.get(i);
                actionButton.hovered = false;
                // With exactly three buttons the third is centred in the second row instead of the
                // left column.
                if (size == 3 && i == 2) {
                    actionButton.setPlacement(this.width + this.posX / 2, this.height + this.posY - ActionButton.defaultBoxHeight - (size - 1) / 2 * (ActionButton.defaultBoxHeight + 5) + ActionButton.defaultBoxHeight / 2 + 2 + i / 2 * (ActionButton.defaultBoxHeight + 5) + yOffset - 8, (AnimatedSprite)null, actionButton.label);
                }
                else {
                    actionButton.setPlacement(this.columnX + i % 2 * (ActionButton.defaultBoxWidth + this.columnGap), this.height + this.posY - ActionButton.defaultBoxHeight / 2 - (size - 1) / 2 * (ActionButton.defaultBoxHeight + 5) + 2 + i / 2 * (ActionButton.defaultBoxHeight + 5) + yOffset - 8, (AnimatedSprite)null, actionButton.label);
                }
                // Focus goes to the last or first button only when selection is ready; otherwise
                // no button is hovered and selectedIndex stays 0.
                if (focusLast) {
                    if (i == size - 1 && GameState2.isSelectReady()) {
                        actionButton.hovered = true;
                        this.selectedIndex = i;
                    }
                }
                else if (i == 0 && GameState2.isSelectReady()) {
                    actionButton.hovered = true;
                    this.selectedIndex = 0;
                }
            }
        }
    }

    /**
     * Draws the panel for the current index; types without a branch draw nothing after beginFrame.
     * Each branch draws the frame, clips to the current animated width and draws buttons last.
     */
    public void drawButtons(final ScreenGraphics screenGraphics) {
        GameState2.beginFrame(screenGraphics);
        int titleOffset = 0;
        switch (this.index) {
            default: {
                break;
            }
            case 10: {
                // Monster sheet: frame, title band, then stat rows 1 to 5 with each value drawn
                // after its name.
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.posY + (this.padding << 1), 0);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                screenGraphics.setColor(-805042);
                screenGraphics.fillRoundRect(this.width + 25, this.height + 4, this.posX - 50, 16);
                HudPanel.drawOutlinedText(screenGraphics, this.title, this.width + this.posX / 2, this.height + 7, 2, 6, 5);
                int rowY = this.height + 10 + GameState2.lineHeight;
                final int rowX = this.width + 10;
                for (int i = 1; i < 6; ++i) {
                    Fonts.normalFont.drawString(screenGraphics, Strings.statNames[i], rowX, rowY, 0);
                    if (i == 1) {
                        Fonts.tinyFont.drawString(screenGraphics, this.monster.info, rowX + this.columnWidths[i], rowY, 0);
                    }
                    else if (i == 2) {
                        // Frames are stacked vertically as squares of sprite.height; a
                        // single-frame sprite is drawn whole.
                        final ImageCursor sprite = DefinitionRegistry.findSprite(this.monster.itemId);
                        if (sprite != null && sprite.source != null) {
                            if (sprite.columns == -1) {
                                sprite.recalcColumns();
                            }
                            if (sprite.columns <= 1) {
                                screenGraphics.drawImage(sprite.source, rowX + this.columnWidths[i] + 14, rowY + 4, 3);
                            }
                            else {
                                // the last frame is held longer than the others
                                byte frameDelay;
                                // Example with 4 frames: frames 0-2 advance after more than 3
                                // counter steps and frame 3 after more than 15, then it wraps to
                                // 0.
                                if (this.frameIndex >= sprite.columns - 1) {
                                    frameDelay = 15;
                                }
                                else {
                                    frameDelay = 3;
                                }
                                if (MathUtil.abs(GameState2.currentFrame - this.lastFrameTime) > frameDelay) {
                                    ++this.frameIndex;
                                    if (this.frameIndex >= sprite.columns) {
                                        this.frameIndex = 0;
                                    }
                                    this.lastFrameTime = GameState2.currentFrame;
                                }
                                screenGraphics.drawRegion(sprite.source, 0, this.frameIndex * sprite.height, sprite.height, sprite.height, 0, rowX + this.columnWidths[i] + 14, rowY + 4, 3);
                            }
                        }
                    }
                    else if (i == 3) {
                        Fonts.tinyFont.drawString(screenGraphics, String.valueOf(this.monster.quantity), rowX + this.columnWidths[3], rowY, 0);
                    }
                    else if (i == 4) {
                        Fonts.tinyFont.drawString(screenGraphics, this.monster.durability + "/" + this.monster.weight, rowX + this.columnWidths[4], rowY, 0);
                    }
                    else if (i == 5) {
                        Fonts.tinyFont.drawString(screenGraphics, String.valueOf(this.monster.tier), rowX + this.columnWidths[5], rowY, 0);
                    }
                    rowY += this.rowHeight;
                }
                if (this.items != null) {
                    for (int j = 0; j < this.items.size(); ++j) {
                        final ActionButton actionButton = (ActionButton)this.items.get(j);
                        actionButton.render(screenGraphics, actionButton.posX, actionButton.posY);
                    }
                }
                ScreenGraphics.noOpF();
                break;
            }
            case 9:
            case 0: {
                // The title band moves the frame up by one margin so the text below keeps its
                // position.
                if (this.showTitle) {
                    titleOffset = GameState2.margin;
                }
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding - titleOffset, this.currentWidth, this.posY + (this.padding << 1) + titleOffset, 0);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                if (this.showTitle) {
                    screenGraphics.setColor(-805042);
                    screenGraphics.fillRoundRect(this.width + 25, this.height - titleOffset + 12, this.posX - 50, 16);
                    HudPanel.drawOutlinedText(screenGraphics, this.title, this.width + this.posX / 2, this.height + 15 - titleOffset, 2, 6, 5);
                }
                for (int k = 0; k < this.labels.length; ++k) {
                    this.font.drawString(screenGraphics, this.labels[k], GameCanvas.screenWidth / 2, this.height + 10 + k * GameState2.lineHeight, 2);
                }
                // Shared effects are drawn between the text and the buttons.
                for (int l = 0; l < MessageDialog.effects.size(); ++l) {
                    ((MobileEntity)MessageDialog.effects.get(l)).render(screenGraphics);
                }
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton2 = (ActionButton)this.items.get(i);
                        actionButton2.render(screenGraphics, actionButton2.posX, actionButton2.posY);
                    }
                }
                ScreenGraphics.noOpF();
                return;
            }
            case 7: {
                if (this.showTitle) {
                    titleOffset = GameState2.margin;
                }
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding - titleOffset, this.currentWidth, this.posY + (this.padding << 1) + titleOffset, 0);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                if (this.entries != null) {
                    if (this.showTitle) {
                        screenGraphics.setColor(-805042);
                        screenGraphics.fillRoundRect(this.width + 25, this.height - titleOffset + 10, this.posX - 50, 20);
                        // Entry 0 goes into the title band, its icon left of the centred name.
                        final Item2 item2 = (Item2)this.entries.get(0);
                        final int stringWidth = Fonts.smallFont.stringWidth(item2.name);
                        item2.drawAt(screenGraphics, this.width + this.posX / 2 - stringWidth / 2, this.height + 9 + this.rowHeight / 2 - titleOffset, this.rowHeight, (byte)0);
                        HudPanel.drawOutlinedText(screenGraphics, item2.name, this.width + this.posX / 2 + this.rowHeight / 2, this.height + 15 - titleOffset, 2, 6, 5);
                    }
                    int lineY = this.height + 10;
                    for (int i = 0; i < this.labels.length; ++i) {
                        this.font.drawString(screenGraphics, this.labels[i], GameCanvas.screenWidth / 2, lineY, 2);
                        lineY += GameState2.lineHeight;
                    }
                    // Remaining entries are rows under the text, each icon followed by its name.
                    for (int i = 1; i < this.entries.size(); ++i) {
                        final Item2 item3 = (Item2)this.entries.get(i);
                        item3.drawAt(screenGraphics, this.width + 10 + this.rowHeight / 2, lineY + 5 + (i - 1) * this.rowHeight, this.rowHeight, (byte)0);
                        Fonts.smallFont.drawString(screenGraphics, item3.name, this.width + 11 + this.rowHeight, lineY + (i - 1) * this.rowHeight, 0);
                    }
                }
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton3 = (ActionButton)this.items.get(i);
                        actionButton3.render(screenGraphics, actionButton3.posX, actionButton3.posY);
                    }
                }
                ScreenGraphics.noOpF();
                return;
            }
            case 6: {
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.posY + (this.padding << 1), 0);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(screenGraphics, this.labels[i], GameCanvas.screenWidth / 2, this.height + 10 + i * GameState2.lineHeight, 2);
                }
                // Only the countdown branch can apply here, since index is 6 in this case.
                if (this.index == 1 || this.index == 8) {
                    MessageDialog.spinner.drawFrame(this.tick / 2 % MessageDialog.spinner.frameCount, GameCanvas.centerX, this.height + 22 + this.labels.length * GameState2.lineHeight, 0, 3, screenGraphics);
                }
                else if (this.index == 6 && this.countdown != null) {
                    this.countdown.draw(screenGraphics, Fonts.smallFont, GameCanvas.centerX, this.height + 12 + this.labels.length * GameState2.lineHeight);
                }
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton4 = (ActionButton)this.items.get(i);
                        actionButton4.render(screenGraphics, actionButton4.posX, actionButton4.posY);
                    }
                }
                ScreenGraphics.noOpF();
                return;
            }
            case 5: {
                // Option list: slot-card frame, title band and left-aligned labels below it.
                HudPanel.drawSlotCard(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.posY + (this.padding << 1) - 5, (byte)1, 4);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                screenGraphics.setColor(-805042);
                screenGraphics.fillRoundRect(this.width + 25, this.height + 4, this.posX - 50, 16);
                HudPanel.drawOutlinedText(screenGraphics, this.title, this.width + this.posX / 2, this.height + 7, 2, 6, 5);
                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(screenGraphics, this.labels[i], this.width + 4, this.height + 27 + i * GameState2.lineHeight, 0);
                }
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton5 = (ActionButton)this.items.get(i);
                        actionButton5.render(screenGraphics, actionButton5.posX, actionButton5.posY);
                    }
                }
                ScreenGraphics.noOpF();
                return;
            }
            case 2: {
                // Quest frame uses no padding around the content.
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height, this.currentWidth, this.posY, 0);
                GameState2.beginFrame(screenGraphics);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                screenGraphics.setColor(-805042);
                screenGraphics.fillRoundRect(this.width + 10, this.height + 12, this.posX - 20, 16);
                if (this.dialogData != null) {
                    HudPanel.drawOutlinedText(screenGraphics, this.title, this.width + this.posX / 2, this.height + 15, 2, 6, 5);
                }
                for (int i = 0; i < this.labels.length; ++i) {
                    // The first line (quest title) is centred in the small font except for state
                    // 0; other lines are left-aligned.
                    if (i == 0 && this.dialogData.state != 0) {
                        Fonts.smallFont.drawString(screenGraphics, this.labels[i], GameCanvas.screenWidth / 2, this.height + GameState2.margin + 10 + i * GameState2.lineHeight, 2);
                    }
                    else {
                        this.font.drawString(screenGraphics, this.labels[i], this.width + 10, this.height + GameState2.margin + 10 + i * GameState2.lineHeight, 0);
                    }
                }
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton6 = (ActionButton)this.items.get(i);
                        actionButton6.render(screenGraphics, actionButton6.posX, actionButton6.posY);
                    }
                }
                ScreenGraphics.noOpF();
                return;
            }
            case 1:
            case 8: {
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.posY + (this.padding << 1), 0);
                screenGraphics.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
                ScreenGraphics.noOpC();
                ScreenGraphics.noOpD();
                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(screenGraphics, this.labels[i], GameCanvas.screenWidth / 2, this.height + 10 + i * GameState2.lineHeight, 2);
                }
                if (this.index == 1 || this.index == 8) {
                    // Waiting dialogs draw the spinner frame derived from tick under the text.
                    MessageDialog.spinner.drawFrame(this.tick / 2 % MessageDialog.spinner.frameCount, GameCanvas.centerX, this.height + 22 + this.labels.length * GameState2.lineHeight, 0, 3, screenGraphics);
                }
                else if (this.index == 6 && this.countdown != null) {
                    this.countdown.draw(screenGraphics, Fonts.smallFont, GameCanvas.centerX, this.height + 12 + this.labels.length * GameState2.lineHeight);
                }
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton7 = (ActionButton)this.items.get(i);
                        actionButton7.render(screenGraphics, actionButton7.posX, actionButton7.posY);
                    }
                }
                ScreenGraphics.noOpF();
                return;
            }
            case 4: {
                HudPanel.drawScrollBar(screenGraphics, GameCanvas.centerX - this.currentWidth / 2, this.height, this.currentWidth, this.posY, 0);
                screenGraphics.setColor(-2573687);
                screenGraphics.fillRoundRect(this.width + 10, this.height + 12, this.posX - 20, 16);
                if (this.selectedItem != null) {
                    final int titleX = this.width + this.posX / 2;
                    final int titleY = this.height + 15;
                    final String name = this.selectedItem.name;
                    final short iconId = this.selectedItem.iconId;
                    int iconOffset = 0;
                    final ImageCursor icon;
                    // When the icon loads, the name shifts right by half the icon width plus 1 and
                    // the icon sits left of it.
                    if ((icon = Item.loadIcon(iconId)) != null && icon.source != null) {
                        iconOffset = GameImage.scaledWidth(icon.source.image);
                        final int nameWidth = Fonts.smallFont.stringWidth(name);
                        iconOffset = iconOffset / 2 + 1;
                        screenGraphics.drawImage(icon.source, titleX - nameWidth / 2 - 2, titleY + 5, 3);
                    }
                    HudPanel.drawOutlinedText(screenGraphics, name, titleX + iconOffset, titleY, 2, 3, 5);
                    // Description is clipped between the title and the buttons and shifted up by
                    // the scroll offset.
                    screenGraphics.setClip(this.width, this.height + GameState2.margin + 10, this.posX, this.posY - (GameState2.margin + ActionButton.defaultBoxHeight + 20));
                    ScreenGraphics.noOpC();
                    ScreenGraphics.noOpD();
                    if (this.scrollBar != null) {
                        screenGraphics.translate(0, -this.scrollBar.offset);
                    }
                    for (int i = 0; i < this.selectedItem.descLines.size(); ++i) {
                        final DescriptionLine descLine = (DescriptionLine)this.selectedItem.descLines.get(i);
                        this.font.drawString(screenGraphics, descLine.label, this.width + 12, this.height + GameState2.margin + 10 + i * GameState2.lineHeight, 0);
                    }
                    ScreenGraphics.noOpE();
                    ScreenGraphics.noOpF();
                }
                // Resets drawing state before the buttons so they are not clipped or shifted with
                // the description.
                GameState2.beginFrame(screenGraphics);
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        final ActionButton actionButton8 = (ActionButton)this.items.get(i);
                        actionButton8.render(screenGraphics, actionButton8.posX, actionButton8.posY);
                    }
                    return;
                }
                break;
            }
        }
    }

    // widens the panel towards maxWidth, speeding up each frame
    public final void expand() {
        // Example with maxWidth 200 from 5 px at speed 6: 11, 32, 68, 119, 185, then 266 is
        // clamped to 200 and speed is reset to 15 and raised to 30.
        if (this.currentWidth < this.maxWidth) {
            this.currentWidth += this.slideSpeed;
            if (this.currentWidth > this.maxWidth) {
                this.currentWidth = this.maxWidth;
                this.slideSpeed = 15;
            }
            if (this.slideSpeed < 100) {
                this.slideSpeed += 15;
                if (this.slideSpeed > 100) {
                    this.slideSpeed = 100;
                }
            }
        }
    }

    // shrinks the panel and drops it once fully collapsed
    public final void collapse() {
        // Width is clamped to 5, so once it reaches 5 every later call runs clearPending again.
        if (this.currentWidth <= 0) {
            return;
        }
        if (this.currentWidth <= 5) {
            clearPending();
        }
        // Speed left at 30 by expand starts the collapse, then rises by 15 per frame up to 100.
        this.currentWidth -= this.slideSpeed;
        if (this.currentWidth < 5) {
            this.currentWidth = 5;
            this.slideSpeed = 15;
        }
        if (this.slideSpeed < 100) {
            this.slideSpeed += 15;
            if (this.slideSpeed > 100) {
                this.slideSpeed = 100;
            }
        }
    }

    /**
     * Per-frame update: a closing dialog only collapses; otherwise type-specific timers run, the
     * width slides open (or the item text scrolls), input is polled and effects advance.
     */
    public void onEnter() {
        if (this.closing) {
            this.collapse();
            return;
        }
        if (this.index == 1 || this.index == 8) {
            ++this.tick;
            // waiting dialog timed out
            if (this.tick > 1200) {
                clearPending();
                if (ServerConnection.getInstance().connecting && GameState2.currentState != GameState2.stateMenu && GameState2.currentState != GameState2.stateLobby) {
                    GameState2.showNotice(Strings.noticeReconnect);
                }
                else {
                    GameState2.returnToMenu();
                }
            }
        }
        else if (this.index == 6) {
            if (this.countdown != null) {
                this.countdown.tick();
                if (this.countdown.seconds <= 0) {
                    clearPending();
                }
            }
            else {
                clearPending();
            }
        }
        else if (this.index == 9 && ++this.tick >= 500 && MessageDialog.idleEnabled) {
            final DebugConsole instance = DebugConsole.getInstance();
            if (System.currentTimeMillis() - instance.lastSaveTime >= 10000L) {
                WorldScreen.worldTicker.tick();
                this.tick = 0;
            }
        }
        // Item dialogs never use the width slide; they opened at full width and advance scrolling
        // instead.
        if (this.index == 4) {
            if (this.scrollBar != null) {
                this.scrollBar.advance();
            }
        }
        else {
            this.expand();
        }
        this.handleKeyInput();
        this.handlePointerInput();
        // An effect whose isAttacking is set is removed; i is stepped back so the next entry is
        // not skipped.
        for (int i = 0; i < MessageDialog.effects.size(); ++i) {
            final MobileEntity mobileEntity = (MobileEntity)MessageDialog.effects.get(i);
            mobileEntity.advanceTick();
            if (mobileEntity.isAttacking) {
                MessageDialog.effects.remove(mobileEntity);
                --i;
            }
        }
    }

    @Override
    public void handleKeyInput() {
        if (this.closing) {
            return;
        }
        // For the item dialog keys 1 and 3 scroll by one line and are consumed, so the row jump
        // below does not see them.
        if (this.index == 4 && this.scrollBar != null) {
            if (GameState2.isPressed(1)) {
                GameState2.consume(1);
                this.scrollBar.setPosition(this.scrollBar.position - GameState2.lineHeight);
            }
            else if (GameState2.isPressed(3)) {
                GameState2.consume(3);
                this.scrollBar.setPosition(this.scrollBar.position + GameState2.lineHeight);
            }
        }
        if (this.items != null) {
            final int size = this.items.size();
            if (GameState2.isSelectReady() && size > 0) {
                final int previousIndex = this.selectedIndex;
                // Keys 0 and 2 move focus by one button; keys 1 and 3 by two, one row of the
                // two-column layout.
                if (GameState2.isPressed(0)) {
                    --this.selectedIndex;
                    GameState2.consume(0);
                }
                else if (GameState2.isPressed(2)) {
                    ++this.selectedIndex;
                    GameState2.consume(2);
                }
                // up/down jump a whole row unless they scroll the text
                if (this.scrollBar == null || this.scrollBar.range <= 0) {
                    if (GameState2.isPressed(1)) {
                        GameState2.consume(1);
                        this.selectedIndex -= 2;
                    }
                    else if (GameState2.isPressed(3)) {
                        GameState2.consume(3);
                        this.selectedIndex += 2;
                    }
                }
                // HudPanel.clamp is given size - 1 as the upper bound of the new index.
                this.selectedIndex = HudPanel.clamp(this.selectedIndex, size - 1, false);
                if (previousIndex != this.selectedIndex && GameState2.isSelectReady()) {
                    // Landing on a button with an empty label sends focus back to the first
                    // button.
                    if (((ActionButton)this.items.get(this.selectedIndex)).label.length() == 0) {
                        this.selectedIndex = 0;
                    }
                    for (int i = 0; i < size; ++i) {
                        final ActionButton actionButton = (ActionButton)this.items.get(i);
                        if (i == this.selectedIndex) {
                            actionButton.hovered = true;
                        }
                        else {
                            actionButton.hovered = false;
                        }
                    }
                }
            }
        }
        // Key 5 activates the focused button and is cleared so it fires once.
        if (GameState2.keysDown[5]) {
            System.out.println("nhấn key 5");
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((ActionButton)this.items.get(this.selectedIndex)).activate();
                GameState2.clearKey(5);
            }
        }
        // Base handling and soft keys still run after this class's navigation.
        super.handleKeyInput();
        this.handleSoftKeys();
    }

    @Override
    public void handlePointerInput() {
        if (this.closing) {
            return;
        }
        // Item dialogs also update the scroll bar from the pointer before button clicks are
        // checked.
        if (this.index == 4) {
            this.scrollBar.tick();
        }
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                ((ActionButton)this.items.get(i)).checkClick();
            }
        }
    }

    /**
     * Clears one level per call: activeItem if set, otherwise activeData.
     */
    public static void clearPending() {
        if (GameState2.activeItem != null) {
            GameState2.activeItem = null;
        }
        else {
            GameState2.activeData = null;
        }
    }

    /**
     * Effects start at the point stored by the last showTextDialog or showMonsterDialog.
     */
    public static void addEffect(final MobileEntity mobileEntity) {
        mobileEntity.posX = MessageDialog.effectX;
        mobileEntity.posY = MessageDialog.effectY;
        MessageDialog.effects.add(mobileEntity);
    }

    public final void setHint(final String hintText) {
        this.hintText = hintText;
        // Six pixels are added to the text width as bubble margin; the hint lasts 100 tickHint
        // calls.
        this.hintWidth = Fonts.boldFont.stringWidth(hintText) + 6;
        this.hintTimer = 100;
    }

    public final void renderHint(final ScreenGraphics screenGraphics) {
        if (this.hintText.length() > 0) {
            // The bubble is drawn just below the bottom centre of the panel, with the text 5 px
            // lower.
            SpeechBubble.draw(screenGraphics, this.width + this.posX / 2, this.height + this.posY + 5, this.hintWidth);
            Fonts.boldFont.drawString(screenGraphics, this.hintText, this.width + this.posX / 2, this.height + this.posY + 10, 2);
        }
    }

    public final void tickHint() {
        if (this.hintText.length() > 0) {
            --this.hintTimer;
            // Reaching exactly 0 hides the hint by emptying the text, which also stops further
            // decrements.
            if (this.hintTimer == 0) {
                this.hintText = "";
            }
        }
    }

    /**
     * Runs only the inherited key handling, skipping this class's button navigation and key 5
     * activation.
     */
    public final void updateSuper() {
        super.handleKeyInput();
    }

    /**
     * Recreates the shared effects list and turns the idle check off; clears undoes this.
     */
    public static void cinitclone() {
        MessageDialog.effects = new ObjectList((byte) 0);
        MessageDialog.idleEnabled = false;
    }

    /**
     * Drops all static state; effects is null afterwards, so cinitclone must run before reset,
     * onEnter or addEffect are used again.
     */
    public static void clears() {
        MessageDialog.effects = null;
        MessageDialog.spinner = null;
        MessageDialog.tipAnim = null;
        MessageDialog.extraHeight = 0;
        MessageDialog.effectX = 0;
        MessageDialog.effectY = 0;
        MessageDialog.idleEnabled = false;
    }
}
