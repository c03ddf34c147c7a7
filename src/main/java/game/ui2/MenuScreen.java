/*
 * Runs a family of modal dialog boxes. Each show method resets the box, fills `items` with
 * MenuItem buttons and `labels` with wrapped text, and computes the geometry. It also stores a
 * mode number in `selectedIndex`, which drawHud and onTick switch on. onTick widens the box with
 * grow, or narrows it with shrink while closing, then polls keys and touch and steps the shared
 * effects. Buttons report back through onReleased with the command id each MenuItem was built
 * with. clearSelection removes the dialog from GameState2's overlay or main slot. The statics
 * (`effects`, the anchor point and `waitingForReply`) are shared by every instance and are set up
 * by cinitclone.
 */
package game.ui2;

public class MenuScreen extends OptionMenu {
    /**
     * Index into `items` of the button that has keypad focus. layoutButtons resets it, handleKeys
     * moves it, and key 5 activates the button at this index.
     */
    public int selectedIndex4;
    /**
     * Buttons that are drawn and polled for touch. showItems, showTextDialog and showTimedDialog
     * store the caller's list itself, so a close button appended later also lands in the caller's
     * list.
     */
    public ObjectList items = new ObjectList();
    /**
     * Actor2 effects shared by all instances. addEffect fills it, onTick steps it and drops flying
     * entries, and drawHud renders it only in modes 0 and 9. It is null after clears until
     * cinitclone runs again.
     */
    private static ObjectList effects;
    public ObjectList extraItems = new ObjectList((byte)0);
    public MenuItem mainButton;
    public MenuItem secondButton;
    /**
     * Font for the wrapped labels. showInfo and showSkillDialog set it to normal and
     * showResultList sets it to small; the choice persists into later dialogs on the same
     * instance.
     */
    public Fonts font = Fonts.normal;
    /**
     * Spinner sheet drawn in modes 1 and 8 at frame animTimer / 2 modulo its frame count, so it
     * must be set before those modes are shown.
     */
    public static SpriteSheet animSprite;
    public static SpriteSheet spriteCache;
    /**
     * Tick counter used only in modes 1, 8 and 9: it drives the spinner and the 1200-tick timeout,
     * and gates the 500-tick reply check.
     */
    private int animTimer = 0;
    /**
     * Row pitch for list entries: 22 in showList, and lineHeight + 4 per pet info row in
     * showPetDialog.
     */
    public int itemHeight;
    public int pendingHeight;
    /**
     * Extra vertical space added under the text in most height calculations.
     */
    public static int labelPadding;
    private QuestNpc info;
    /**
     * Set by the close command (id 2). While it is true, onTick shrinks the box instead of ticking
     * the mode, and handleKeys and handleTouch ignore input.
     */
    public boolean isClosing = false;
    private boolean hasTitle = false;
    /**
     * Used only in mode 4. showSkillDialog replaces it with a scrolling bar when the tooltip
     * overflows, or with an empty one otherwise.
     */
    public ScrollBar2 scrollBar = new ScrollBar2();
    public String title = "";
    /**
     * Static spawn point for addEffect: the horizontal centre of the box and three bar heights
     * above its bottom. Only showTextDialog and showPetDialog update it.
     */
    private static int anchorX;
    private static int anchorY;
    /**
     * Toast message drawn under the box while non-empty. setToast arms it for 100 updateToast
     * calls.
     */
    private String toastText = "";
    private int toastWidth = 0;
    private int toastTimer = 0;
    /**
     * Countdown for mode 6: onTick ticks it and closes the dialog when it runs out, and drawHud
     * draws the remaining time under the text.
     */
    private CountdownTimer timerBar;
    /**
     * Entries for mode 7: entry 0 is drawn in the title bar and the others as icon rows under the
     * text.
     */
    private ObjectList detailItems;
    /**
     * Set when mode 9 opens. While it stays true, onTick fires MapScene.btnFocus once 10 seconds
     * have passed since the open.
     */
    public static boolean waitingForReply;
    private ItemData monster;
    private String url = "";
    /**
     * Drawn width of the box frame, animated between 5 and maxWidth by grow and shrink. Only the
     * region of this width is painted, which gives the opening effect.
     */
    public int currentWidth;
    public int maxWidth = 160;
    /**
     * Step for both grow and shrink. It rises by 15 per call up to 100 and drops to 15 when a
     * limit is hit, so the closing animation starts from whatever speed grow left.
     */
    private int growSpeed = 6;
    private Item selectedItem;
    /**
     * Pixel width of each pet info label in the small font, used as the x offset of the value
     * drawn after it.
     */
    private int[] columnWidths;
    /**
     * Set by layoutButtons: x of the left button column, and the gap between the two columns.
     */
    private int columnStartX;
    private int columnGap;
    /**
     * Margin drawn around the frame in every mode except 2 and 4.
     */
    public int padding = 5;
    /**
     * Tick of the last pet icon frame change and the current frame, used by the mode 10 icon
     * animation.
     */
    private int lastTickMark = 0;
    private int animFrame = 0;

    /**
     * Handles a button's command id. The close buttons built here use 2, the close button in
     * showSkillDialog uses -1, and the open-link, quest-action and item-action buttons use 0, 1
     * and 5. Ids 10, 11, 14 and 15 come from buttons built elsewhere. Cases that break end at the
     * same return as cases that return.
     */
    public void onReleased(int pointer, int value) {
        System.out.println("v\u00e0o cmd Pointer trong MsgDialog:" + pointer);
        // Runs before every command id, including ids that fall to the default branch.
        GameState2.beforeCommand();

        switch (pointer) {
        case 0:
            // With an empty url (anything but showMessage) the link command does nothing.
            if (this.url.length() > 0) {
                GameMidlet.openUrl(this.url);
                return;
            }
            break;
        case 1:
            if (this.info == null) {
                return;
            } else {
                // Sends quest request kind 2 with the shown quest's id, then removes the dialog at
                // once without the shrink animation.
                Network.getInstance().sendQuestRequest((byte) 2, this.info.questId);
                GameState2.closeDialog();
                return;
            }
        case 2:
            // Close only starts the shrink animation. onTick then calls shrink each tick, and the
            // dialog leaves its slot once the width has stayed at 5 for a tick.
            this.isClosing = true;
            // The tutorial step advances only when a quest info dialog (mode 2) is closed while
            // MapScene.lastCommand is 18.
            if (this.selectedIndex == 2 && MapScene.lastCommand == 18) {
                TutorialHint.advance(false);
            }
            break;
        case 5:
            if (this.selectedItem != null) {
                Network.getInstance().sendItemRequest(this.selectedItem.category2);
                GameState2.closeDialog();
                return;
            }
            break;
        case 10:
            GameState2.closeAllDialogs();
            // The loot target is reset only if Hero2.ranking still equals its locationId. The
            // player stops, the link is refreshed and ranking is set to -1, so a second call skips
            // this block.
            if (Hero2.targetLoot != null && Hero2.ranking == Hero2.targetLoot.locationId) {
                GameState2.player.moving = false;
                GameState2.player.target = null;
                Hero2.targetLoot.refreshLink((short)Hero2.targetLoot.locationId);
                Hero2.ranking = -1;
            }
            break;
        case 11:
            // The accept is sent only for a pending request, but the dialog closes either way.
            if (PendingRequest.current != null) {
                Network.getInstance().sendAccept(PendingRequest.current.id);
            }
            GameState2.closeDialog();
            return;
        case 14:
            // value is narrowed to a byte, so values outside -128..127 wrap, for example 200 is
            // sent as -56. The dialog stays open.
            Network.getInstance().sendOption((byte)value);
            return;
        case 15:
            GameState2.closeDialog();
            SpamFilterScreen.saveSpamSetting();
            return;
        case -1:
            // Used by the skill dialog's close button: the dialog is removed at once, without the
            // shrink animation of id 2.
            GameState2.closeDialog();
            return;
        default:
            return;
        }
        return;
    }

    /**
     * Clears the current `items` list in place, which may be a list a caller passed to an earlier
     * show call. It also empties the static effects for every instance, so `effects` must be
     * non-null, as set by cinitclone.
     */
    public final void reset() {
        this.leftCommand = null;
        this.centerCommand = null;
        this.rightCommand = null;
        this.hasTitle = false;
        this.items.clear();
        effects.clear();
        if (MapScene.defaultPlayer != null) {
            MapScene.defaultPlayer.resetMotion();
        }
    }

    /**
     * Stores url for command 0 and shows the text with an open-link button (id 0) followed by a
     * close button in mode 0.
     */
    public final void showMessage(String text, String url) {
        this.url = url;
        ObjectList btns = new ObjectList();
        btns.add(new MenuItem(Strings.openLink, 0, this));
        showItems(text, btns, true, (byte)0);
    }

    /**
     * Generic dialog in mode optionType (0, 1, 6, 8 or 9), anchored to the bottom of the screen
     * above two bar heights. The text is wrapped 20 px narrower than the box.
     */
    public final void showItems(String text, ObjectList btns, boolean showClose, byte optionType) {
        reset();
        this.selectedIndex = optionType;
        // Mode 9 stamps the start time that onTick measures its 10-second wait against.
        if (optionType == 9) {
            waitingForReply = true;
            DebugConsole.getInstance().elapsedTime = System.currentTimeMillis();
        }

        if (btns != null) {
            this.items = btns;
        } else {
            this.items = new ObjectList();
        }

        if (showClose) {
            this.mainButton = new MenuItem(Strings.close, 2, this);
            this.items.add(this.mainButton);
            this.closeCommand = this.mainButton;
        }

        // Only when no buttons were given and showClose is false: the dialog is removed and the
        // geometry keeps its previous values.
        if (this.items.size() == 0) {
            GameState2.closeDialog();
        } else {
            // Box width is the screen width minus 30, capped at 200; for a 240-px screen, 210
            // becomes 200.
            this.offsetX = GameCanvas.screenWidth - 30;
            if (this.offsetX > 200) {
                this.offsetX = 200;
            }

            this.maxWidth = this.offsetX;
            // When an overlay dialog already exists the box opens at full width; otherwise it
            // starts 5 px wide and grow widens it tick by tick.
            if (GameState2.overlayDialog == null) {
                this.currentWidth = 5;
            } else {
                this.currentWidth = this.maxWidth;
            }

            int rows = this.items.size();
            this.labels = this.font.splitLines(text, this.offsetX - 20);
            // Height is text lines plus one button row per two buttons: with lineHeight 12, 4
            // lines, labelPadding 0, 3 buttons and a button height of 20, it is 48 + 2 * 25 = 98.
            this.offsetY = GameState2.lineHeight * this.labels.length + labelPadding + ((rows - 1) / 2 + 1) * (MenuItem.screenHeight + 5);
            // `width` and `height` hold the left x and top y of the box, while offsetX and offsetY
            // hold its size.
            this.width = GameCanvas.centerX - this.offsetX / 2;
            this.height = GameCanvas.screenHeight - (GameState2.barHeight << 1) - this.offsetY - 5;
            this.layoutButtons(0, false);
        }
    }

    /**
     * Mode 7 dialog: wrapped text, then itemList drawn as icon rows, with only a close button.
     * itemList must not be null, since its size feeds the height.
     */
    public final void showList(String text, ObjectList itemList) {
        reset();
        this.selectedIndex = 7;
        this.hasTitle = true;
        this.detailItems = itemList;
        this.items = new ObjectList();
        this.mainButton = new MenuItem(Strings.close, 2, this);
        this.items.add(this.mainButton);
        this.closeCommand = this.mainButton;
        if (this.items.size() == 0) {
            GameState2.closeDialog();
        } else {
            this.itemHeight = 22;
            this.offsetX = GameCanvas.screenWidth - 30;
            if (this.offsetX > 180) {
                this.offsetX = 180;
            }

            this.maxWidth = this.offsetX;
            if (GameState2.overlayDialog == null) {
                this.currentWidth = 5;
            } else {
                this.currentWidth = this.maxWidth;
            }

            int rows = this.items.size();
            this.labels = this.font.splitLines(text, this.offsetX - 20);
            // One row of itemHeight per list entry after the first, because entry 0 goes in the
            // title bar; with 4 entries the list adds 3 * 22 = 66 px.
            this.offsetY = GameState2.lineHeight * this.labels.length + (this.detailItems.size() - 1) * this.itemHeight + ((rows - 1) / 2 + 1) * (MenuItem.screenHeight + 5) + 5;
            this.width = GameCanvas.centerX - this.offsetX / 2;
            this.height = GameCanvas.screenHeight - (GameState2.barHeight << 1) - this.offsetY - 5;
            this.layoutButtons(0, false);
        }
    }

    /**
     * Titled dialog whose buttons share one row. Without touch mode it falls back to showItems in
     * mode 0 with a close button.
     */
    public final void showTextDialog(String text, ObjectList btns, boolean showClose, String title) {
        if (!GameState2.touchMode) {
            showItems(text, btns, true, (byte)0);
        } else {
            int y;
            int count;
            reset();
            this.hasTitle = true;
            this.title = title;
            this.selectedIndex = 0;
            if (btns != null) {
                this.items = btns;
            } else {
                this.items = new ObjectList();
            }

            this.offsetX = GameCanvas.screenWidth - 30;
            if (this.offsetX > 200) {
                this.offsetX = 200;
            }

            this.maxWidth = this.offsetX;
            if (GameState2.overlayDialog == null) {
                this.currentWidth = 5;
            } else {
                this.currentWidth = this.maxWidth;
            }

            count = this.items.size();
            this.labels = this.font.splitLines(text, this.offsetX - 20);
            // Reserves a single button row, since every button goes on one line.
            this.offsetY = GameState2.lineHeight * this.labels.length + labelPadding + MenuItem.screenHeight + 5;
            this.width = GameCanvas.centerX - this.offsetX / 2;
            this.height = GameCanvas.screenHeight - (GameState2.barHeight << 1) - this.offsetY - 5;
            int w = MenuItem.screenWidth;
            y = 0;
            // Even counts shift right by half a button so the row stays centred. With a button
            // width of 60, two buttons land at centreX - 30 and +30; three buttons land at centreX
            // - 60, centreX and +60.
            if (count % 2 == 0) {
                y = w / 2;
            }

            // Buttons are laid out in a single row centred under the text.
            for (int i = 0; i < count; ++i) {
                MenuItem button = (MenuItem)this.items.get(i);
                button.hovered = false;
                button.reposition(GameCanvas.centerX - this.items.size() / 2 * w + i * w + y, this.height + this.offsetY - GameState2.barHeight, (SpriteSheet)null, button.text);
                if (i == 0 && GameState2.isKeypadMode()) {
                    button.hovered = true;
                }
            }

            // The close button is added after the row loop, with no text, near the top-right of
            // the title. Because its text is empty, handleKeys moves keypad focus back to button 0
            // if it lands there.
            this.mainButton = new MenuItem(Strings.close, 2, this);
            this.mainButton.reposition(GameCanvas.centerX + (this.offsetX - 50) / 2, this.height - GameState2.barHeight / 2 + 7, ItemPanel2.fontTitle, "");
            this.items.add(this.mainButton);
            this.closeCommand = this.mainButton;
        }

        // Set on both paths, so effects added later appear near the bottom centre of this box.
        anchorX = this.width + this.offsetX / 2;
        anchorY = this.height + this.offsetY - GameState2.barHeight * 3;
    }

    /**
     * Dialog that always opens at full width. With secondsLeft > 0 it gets a countdown, which mode
     * 6 uses to close itself. The buttons are placed in one row first, but layoutButtons at the
     * end moves every button into its grid and sets the keypad focus.
     */
    public final void showTimedDialog(String text, ObjectList btns, boolean showClose, byte optionType, int secondsLeft) {
        reset();
        this.selectedIndex = optionType;
        if (btns != null) {
            this.items = btns;
        } else {
            this.items = new ObjectList();
        }

        if (showClose) {
            this.mainButton = new MenuItem(Strings.close, 2, this);
            this.items.add(this.mainButton);
            this.closeCommand = this.mainButton;
        }

        this.offsetX = GameCanvas.screenWidth - 30;
        if (this.offsetX > 200) {
            this.offsetX = 200;
        }

        this.maxWidth = this.offsetX;
        this.currentWidth = this.maxWidth;
        this.labels = this.font.splitLines(text, this.offsetX - 20);
        // Height is text plus one button row only when a close button exists, plus 28 px and
        // labelPadding; a countdown adds 24 px more.
        this.offsetY = GameState2.lineHeight * this.labels.length + (showClose ? MenuItem.screenHeight : 0) + 28 + labelPadding;
        // With 0 or less no new countdown is made; in mode 6 onTick closes the dialog at once when
        // timerBar is null.
        if (secondsLeft > 0) {
            this.offsetY += 24;
            this.timerBar = new CountdownTimer();
            this.timerBar.setRemaining(secondsLeft);
        }

        this.width = GameCanvas.centerX - this.offsetX / 2;
        this.height = GameCanvas.screenHeight - (GameState2.barHeight << 1) - this.offsetY - 5;
        int total = this.items.size();
        int btnW = MenuItem.screenWidth;
        int offsetOdd = 0;
        if (total % 2 == 0) {
            offsetOdd = btnW / 2;
        }

        for (int i = 0; i < total; ++i) {
            MenuItem button = (MenuItem)this.items.get(i);
            button.hovered = false;
            button.reposition(GameCanvas.centerX - this.items.size() / 2 * btnW + i * btnW + offsetOdd, this.height + this.offsetY - GameState2.barHeight, (SpriteSheet)null, button.text);
            if (i == 0 && GameState2.isKeypadMode()) {
                button.hovered = true;
            }
        }

        this.layoutButtons(0, false);
    }

    /**
     * Quest info dialog (mode 2), built from questInfo's type: 0 gives a formatted description, 2
     * gives a name with an optional list header, and other types give progress lines. info is
     * stored first because onReleased and drawHud read it.
     */
    public final void showInfo(QuestNpc questInfo, boolean noActions) {
        this.info = questInfo;
        this.font = Fonts.normal;
        this.reset();
        this.selectedIndex = 2;
        this.items = new ObjectList();
        this.mainButton = new MenuItem(Strings.close, 2, this);
        this.mainButton.penalty = 1;
        // The quest action button (id 1) is added only for a non-zero kind and type when actions
        // are allowed, and it comes before close.
        if (questInfo.kind != 0 && questInfo.type != 0 && !noActions) {
            MenuItem button = new MenuItem(Strings.questAction, 1, this);
            button.penalty = 1;
            this.items.add(button);
        }

        this.items.add(this.mainButton);
        this.closeCommand = this.mainButton;
        this.offsetX = GameCanvas.screenWidth - 30;
        if (this.offsetX > 160) {
            this.offsetX = 160;
        }

        this.maxWidth = this.offsetX;
        if (GameState2.overlayDialog == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }

        int count = this.items.size();
        this.title = Strings.questInfoTitle;
        String body;
        if (questInfo.type == 0) {
            // For type 0 the kind label is appended only when kind is 0; any other kind leaves
            // just the prefix.
            this.title = Strings.questTitlePrefix + (questInfo.kind == 0 ? questInfo.getKindLabel() : "");
            body = GameMidlet.formatMessage(Strings.questDescFormat, questInfo.description);
        } else if (questInfo.type == 2) {
            body = questInfo.title + "\n" + questInfo.nameText;
            boolean hasList = false;
            for (int i = 0; i < questInfo.menu.size(); ++i) {
                TagEntry left = (TagEntry)questInfo.menu.get(i);
                // Type 2 adds the list header and the description once at most, on the first entry
                // of type 1 or 2.
                if (left.type == 2 || left.type == 1) {
                    body = body + "\n " + Strings.listHeader;
                    hasList = true;
                    break;
                }
            }

            if (hasList) {
                body = body + "\n " + Strings.descriptionPrefix + questInfo.description;
            }
        } else {
            body = questInfo.title + "\n" + questInfo.nameText;
            boolean hasList = false;

            // One "name: current/required" line per tracked entry, under a single header.
            for (int i = 0; i < questInfo.menu.size(); ++i) {
                TagEntry left = (TagEntry)questInfo.menu.get(i);
                if (left.type == 2 || left.type == 1) {
                    if (!hasList) {
                        // The reward count is appended once, to the name line just before the
                        // progress header, except for kinds 2 and 3.
                        if (questInfo.kind != 2 && questInfo.kind != 3) {
                            body = body + "(" + Config.formatNumber(questInfo.rewardCount) + ")";
                        }

                        body = body + "\n " + Strings.progressHeader;
                        hasList = true;
                    }

                    if (left.type == 2) {
                        // An entry with text "Wolf", tertiaryValue 3 and secondaryValue 10 adds
                        // the line "  Wolf: 3/10".
                        body = body + "\n  " + left.text + ": " + left.tertiaryValue + "/" + left.secondaryValue;
                    }

                    if (left.type == 1) {
                        if (left.text != null && left.text.length() == 0 && left.type == 1) {
                            left.text = "";
                        }

                        body = body + "\n  " + left.text + ": " + left.tertiaryValue + "/" + left.secondaryValue;
                    }
                }
            }
        }

        this.labels = this.font.splitLines(body, this.offsetX - 20);
        this.offsetY = GameState2.lineHeight * this.labels.length + labelPadding + ((count - 1) / 2 + 1) * (MenuItem.screenHeight + 5);
        // An extra bar height leaves room for the title bar that drawHud fills at the top of mode
        // 2.
        this.offsetY += GameState2.barHeight;
        this.width = GameCanvas.centerX - this.offsetX / 2;
        // Centred vertically, unlike showItems, which anchors to the bottom.
        this.height = GameCanvas.screenHeight / 2 - this.offsetY / 2;
        // Passing true gives keypad focus to the last button, which is close.
        this.layoutButtons(0, true);
    }

    /**
     * Skill tooltip dialog (mode 4) with an item action button (id 5) and an immediate close (id
     * -1). The text comes from skill.lines after buildTooltip, and it scrolls when taller than the
     * space between the bars.
     */
    public final void showSkillDialog(Item skill) {
        this.selectedItem = skill;
        this.font = Fonts.normal;
        this.reset();
        this.selectedIndex = 4;
        this.items = new ObjectList();
        MenuItem equip = new MenuItem(Strings.itemAction, 5, this);
        equip.penalty = 1;
        this.items.add(equip);
        this.mainButton = new MenuItem(Strings.close, -1, this);
        this.mainButton.penalty = 1;
        this.items.add(this.mainButton);
        this.closeCommand = this.mainButton;
        this.offsetX = GameCanvas.screenWidth - 30;
        if (this.offsetX > 160) {
            this.offsetX = 160;
        }

        this.maxWidth = this.offsetX;
        int count = this.items.size();
        skill.buildTooltip(this.offsetX);
        this.offsetY = GameState2.lineHeight * skill.lines.size() + labelPadding + ((count - 1) / 2 + 1) * (MenuItem.screenHeight + 5);
        this.offsetY += GameState2.barHeight;
        // Text taller than the screen becomes scrollable.
        int over = 0;
        if (this.offsetY > GameCanvas.screenHeight - (GameState2.barHeight << 1)) {
            // For a 320-px screen with a bar height of 20 the limit is 280; an offsetY of 330
            // gives over = 50 and is cut to 280.
            over = this.offsetY - (GameCanvas.screenHeight - (GameState2.barHeight << 1));
            this.offsetY = GameCanvas.screenHeight - (GameState2.barHeight << 1);
        }

        this.width = GameCanvas.centerX - this.offsetX / 2;
        this.height = GameCanvas.centerY - this.offsetY / 2;
        // Without overflow a fresh, empty scrollBar replaces the previous one.
        if (over > 0) {
            this.scrollBar = new ScrollBar2(this.width, this.height, this.offsetX, this.offsetY, over, true);
        } else {
            this.scrollBar = new ScrollBar2();
        }

        // Mode 4 starts at full width because onTick updates the scroll bar instead of calling
        // grow for it.
        this.currentWidth = this.maxWidth;
        this.layoutButtons(0, false);
        this.defaultCommand = this.mainButton;
    }

    /**
     * Result list (mode 5), one unwrapped line per record from Item2.describeType. A null or empty
     * list leaves the dialog as it was.
     */
    public final void showResultList(ObjectList results) {
        if (results != null && results.size() != 0) {
            reset();
            this.font = Fonts.small;
            this.title = Strings.resultTitle;
            this.selectedIndex = 5;
            this.mainButton = new MenuItem(Strings.close, 2, this);
            this.items.add(this.mainButton);
            this.closeCommand = this.mainButton;
            this.offsetX = GameCanvas.screenWidth - 30;
            if (this.offsetX > 160) {
                this.offsetX = 160;
            }

            this.maxWidth = this.offsetX;
            if (GameState2.overlayDialog == null) {
                this.currentWidth = 5;
            } else {
                this.currentWidth = this.maxWidth;
            }

            int count = this.items.size();
            this.labels = new String[results.size()];

            for (int i = 0; i < results.size(); ++i) {
                RecordEntry rec = (RecordEntry)results.get(i);
                this.labels[i] = Item2.describeType(rec);
            }

            // Button rows here use a 35-px pitch (button height plus 15) instead of plus 5.
            this.offsetY = GameState2.lineHeight * this.labels.length + labelPadding + ((count - 1) / 2 + 1) * (MenuItem.screenHeight + 15);
            // In touch mode no button row is reserved, because the close button moves to the
            // top-right corner of the box.
            if (GameState2.touchMode) {
                this.offsetY = GameState2.lineHeight * this.labels.length + labelPadding + 20;
            }

            this.width = GameCanvas.centerX - this.offsetX / 2;
            this.height = GameCanvas.centerY - this.offsetY / 2;
            if (GameState2.touchMode) {
                this.mainButton.reposition(this.width + this.offsetX - 25, this.height + 4 + 8, ItemPanel2.fontTitle, "");
            } else {
                this.layoutButtons(0, false);
            }
        }
    }

    /**
     * Pet info dialog (mode 10) with a fixed height of 120 px. The label widths are measured
     * before reset so drawHud can place each value right after its label.
     */
    public final void showPetDialog(ItemData data) {
        this.monster = data;
        this.columnWidths = new int[Strings.petInfoLabels.length];
        this.itemHeight = GameState2.lineHeight + 4;

        for (int i = 0; i < Strings.petInfoLabels.length; ++i) {
            this.columnWidths[i] = Fonts.small.getWidth(Strings.petInfoLabels[i]);
        }

        this.reset();
        this.hasTitle = true;
        this.title = Strings.petTitle + " " + this.monster.name;
        this.selectedIndex = 10;
        this.items = new ObjectList();
        this.offsetX = GameCanvas.screenWidth - 30;
        if (this.offsetX > 180) {
            this.offsetX = 180;
        }

        this.maxWidth = this.offsetX;
        if (GameState2.overlayDialog == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }

        this.offsetY = 120;
        this.width = GameCanvas.centerX - this.offsetX / 2;
        this.height = GameCanvas.screenHeight / 2 - this.offsetY / 2 - 5;
        this.mainButton = new MenuItem(Strings.close, 2, this);
        // Touch mode puts close at the top-right of the title bar. Otherwise
        // HudPanel2.positionButton places it, and layoutButtons is not called.
        if (GameState2.touchMode) {
            this.mainButton.reposition(GameCanvas.centerX + (this.offsetX - 50) / 2, this.height + 4 + 7, ItemPanel2.fontTitle, "");
        } else {
            this.mainButton = HudPanel2.positionButton(this.mainButton, 2);
        }

        this.items.add(this.mainButton);
        this.closeCommand = this.mainButton;
        anchorX = this.width + this.offsetX / 2;
        anchorY = this.height + this.offsetY - GameState2.barHeight * 3;
    }

    /**
     * Arranges `items` in two columns around the box's horizontal centre, bottom-aligned, and sets
     * the initial keypad focus. yOffset shifts every button vertically. singleRow chooses where
     * focus starts: true focuses the last button, false the first.
     */
    public final void layoutButtons(int yOffset, boolean singleRow) {
        this.selectedIndex4 = 0;
        if (this.items.size() > 0) {
            int rowHeight;
            int total = this.items.size();
            if (total == 1) {
                this.columnStartX = this.width + this.offsetX / 2;
                this.columnGap = 0;
            } else {
                this.columnGap = 10;
                // The columns sit symmetric about the centre: column 0 at centre - 5 - w/2 and
                // column 1 at centre + w/2 + 5, for a button width w.
                this.columnStartX = this.width + this.offsetX / 2 - this.columnGap / 2 - MenuItem.screenWidth / 2;
            }

            // Two buttons per row; with three buttons the third is centred on its own row.
            for (int i = 0; i < total; ++i) {
                MenuItem button = (MenuItem)this.items.get(i);
                button.hovered = false;
                if (total == 3 && i == 2) {
                    rowHeight = 2;
                    // The lone third button is centred; its y works out to the second row's y, for
                    // example bottom - 16 for a button height of 20.
                    button.reposition(this.width + this.offsetX / 2, this.height + this.offsetY - MenuItem.screenHeight - (total - 1) / 2 * (MenuItem.screenHeight + 5) + MenuItem.screenHeight / 2 + 2 + i / rowHeight * (MenuItem.screenHeight + 5) + yOffset - 8, (SpriteSheet)null, button.text);
                } else {
                    rowHeight = 2;
                    // Row i / 2 counts down from the box bottom: for 4 buttons of height 20, row 0
                    // sits at bottom - 41 and row 1 at bottom - 16.
                    button.reposition(this.columnStartX + i % 2 * (MenuItem.screenWidth + this.columnGap), this.height + this.offsetY - MenuItem.screenHeight / 2 - (total - 1) / 2 * (MenuItem.screenHeight + 5) + 2 + i / rowHeight * (MenuItem.screenHeight + 5) + yOffset - 8, (SpriteSheet)null, button.text);
                }

                if (singleRow) {
                    if (i == total - 1 && GameState2.isKeypadMode()) {
                        button.hovered = true;
                        this.selectedIndex4 = i;
                    }
                } else if (i == 0 && GameState2.isKeypadMode()) {
                    button.hovered = true;
                    this.selectedIndex4 = 0;
                }
            }
        }

    }

    /**
     * Draws the dialog for the current mode. Content is clipped to the centred currentWidth strip,
     * so it appears as the box widens. Modes not listed draw nothing.
     */
    public void drawHud(GraphicsContext g) {
        int headYOff;
        int i;
        GameState2.resetClip(g);
        headYOff = 0;

        switch (this.selectedIndex) {
        case 0:
        case 9:
            if (this.hasTitle) {
                // A titled box grows upward by one bar height to hold the title strip.
                headYOff = GameState2.barHeight;
            }

            HudPanel2.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding - headYOff, this.currentWidth, this.offsetY + (this.padding << 1) + headYOff, 0);
            g.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            GraphicsContext.prepareStatics();
            i = GameCanvas.centerX;
            i = GameCanvas.screenHeight;
            GraphicsContext.releaseStatics();
            if (this.hasTitle) {
                g.setColor(-805042);
                g.fillRoundRect(this.width + 25, this.height - headYOff + 12, this.offsetX - 50, 16);
                HudPanel2.drawGlowText(g, this.title, this.width + this.offsetX / 2, this.height + 15 - headYOff, 2, 6, 5);
            }

            for (i = 0; i < this.labels.length; ++i) {
                this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.height + 10 + i * GameState2.lineHeight, 2);
            }

            // Effects are drawn only in modes 0 and 9.
            for (i = 0; i < effects.size(); ++i) {
                ((Actor2)effects.get(i)).render(g);
            }

            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            GraphicsContext.unloadStatics();
            return;
        case 1:
        case 6:
        case 8:
            HudPanel2.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.offsetY + (this.padding << 1), 0);
            g.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            GraphicsContext.prepareStatics();
            i = GameCanvas.centerX;
            i = GameCanvas.screenHeight;
            GraphicsContext.releaseStatics();

            for (i = 0; i < this.labels.length; ++i) {
                this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.height + 10 + i * GameState2.lineHeight, 2);
            }

            // Modes 1 and 8 draw the spinner under the text; mode 6 draws the countdown there
            // instead, when one exists.
            if (this.selectedIndex != 1 && this.selectedIndex != 8) {
                if (this.selectedIndex == 6 && this.timerBar != null) {
                    this.timerBar.drawRemaining(g, Fonts.bold, GameCanvas.centerX, this.height + 12 + this.labels.length * GameState2.lineHeight);
                }
            } else {
                animSprite.drawFrame(this.animTimer / 2 % animSprite.frameCount, GameCanvas.centerX, this.height + 22 + this.labels.length * GameState2.lineHeight, 0, 3, g);
            }

            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            GraphicsContext.unloadStatics();
            return;
        case 2:
            // The frame has no padding margin here. Labels start below the title bar and are
            // left-aligned, except the first, which is centred and bold.
            HudPanel2.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.height, this.currentWidth, this.offsetY, 0);
            GameState2.resetClip(g);
            g.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            GraphicsContext.prepareStatics();
            i = GameCanvas.centerX;
            i = GameCanvas.screenHeight;
            GraphicsContext.releaseStatics();
            g.setColor(-805042);
            g.fillRoundRect(this.width + 10, this.height + 12, this.offsetX - 20, 16);
            if (this.info != null) {
                HudPanel2.drawGlowText(g, this.title, this.width + this.offsetX / 2, this.height + 15, 2, 6, 5);
            }

            for (i = 0; i < this.labels.length; ++i) {
                // This reads info.type for every label, so mode 2 needs info set, as showInfo
                // does.
                if (i == 0 && this.info.type != 0) {
                    Fonts.bold.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.height + GameState2.barHeight + 10 + i * GameState2.lineHeight, 2);
                } else {
                    this.font.drawString(g, this.labels[i], this.width + 10, this.height + GameState2.barHeight + 10 + i * GameState2.lineHeight, 0);
                }
            }

            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            GraphicsContext.unloadStatics();
            return;
        case 4:
            HudPanel2.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.height, this.currentWidth, this.offsetY, 0);
            g.setColor(-2573687);
            g.fillRoundRect(this.width + 10, this.height + 12, this.offsetX - 20, 16);
            if (this.selectedItem != null) {
                // Icon and name are centred together: the icon is drawn half a name width left of
                // centre, and the name is pushed right by half the icon width plus 1.
                i = this.width + this.offsetX / 2;
                int ttYy = this.height + 15;
                String ttName = this.selectedItem.name;
                short ttIconId = this.selectedItem.iconId;
                int ttOff = 0;
                ItemSlot iconSlot;
                if ((iconSlot = Item.loadIcon(ttIconId)) != null && iconSlot.template != null) {
                    ttOff = GameImage.getScaledWidth(iconSlot.template.image);
                    headYOff = Fonts.bold.getWidth(ttName);
                    ttOff = ttOff / 2 + 1;
                    g.drawImage(iconSlot.template, i - headYOff / 2 - 2, ttYy + 5, 3);
                }

                HudPanel2.drawGlowText(g, ttName, i + ttOff, ttYy, 2, 3, 5);
                // The clip covers the area between the title bar and the buttons, so scrolled text
                // cannot draw over either.
                g.setClipRect(this.width, this.height + GameState2.barHeight + 10, this.offsetX, this.offsetY - (GameState2.barHeight + MenuItem.screenHeight + 20));
                GraphicsContext.prepareStatics();
                i = GameState2.barHeight;
                i = GameState2.barHeight;
                i = MenuItem.screenHeight;
                GraphicsContext.releaseStatics();
                if (this.scrollBar != null) {
                    // Shifts the text up by the scroll offset; the clip above keeps the lines that
                    // scroll out of view hidden.
                    g.translate(0, -this.scrollBar.offset);
                }

                for (i = 0; i < this.selectedItem.lines.size(); ++i) {
                    ItemLabel line = (ItemLabel)this.selectedItem.lines.get(i);
                    this.font.drawString(g, line.text, this.width + 12, this.height + GameState2.barHeight + 10 + i * GameState2.lineHeight, 0);
                }

                GraphicsContext.loadStatics();
                GraphicsContext.unloadStatics();
            }

            // Clears the clip so the buttons below the clipped text area are drawn in full.
            GameState2.resetClip(g);
            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            return;
        case 5:
            // Mode 5 draws a card frame instead of the scrollbar frame, with left-aligned lines
            // starting 27 px below the top.
            HudPanel2.drawCard(g, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.offsetY + (this.padding << 1) - 5, (byte)1, 4);
            g.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            GraphicsContext.prepareStatics();
            i = GameCanvas.centerX;
            i = GameCanvas.screenHeight;
            GraphicsContext.releaseStatics();
            g.setColor(-805042);
            g.fillRoundRect(this.width + 25, this.height + 4, this.offsetX - 50, 16);
            HudPanel2.drawGlowText(g, this.title, this.width + this.offsetX / 2, this.height + 7, 2, 6, 5);

            for (i = 0; i < this.labels.length; ++i) {
                this.font.drawString(g, this.labels[i], this.width + 4, this.height + 27 + i * GameState2.lineHeight, 0);
            }

            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            GraphicsContext.unloadStatics();
            return;
        case 7:
            if (this.hasTitle) {
                headYOff = GameState2.barHeight;
            }

            HudPanel2.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding - headYOff, this.currentWidth, this.offsetY + (this.padding << 1) + headYOff, 0);
            g.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            GraphicsContext.prepareStatics();
            i = GameCanvas.centerX;
            i = GameCanvas.screenHeight;
            GraphicsContext.releaseStatics();
            if (this.detailItems != null) {
                // The first entry is shown in the title bar, the rest as a list below the text.
                if (this.hasTitle) {
                    g.setColor(-805042);
                    g.fillRoundRect(this.width + 25, this.height - headYOff + 10, this.offsetX - 50, 20);
                    // Entry 0 is read whenever the list is non-null, so a titled mode 7 needs at
                    // least one entry.
                    Item2 firstItem = (Item2)this.detailItems.get(0);
                    int nameWidth = Fonts.bold.getWidth(firstItem.name);
                    firstItem.drawAt(g, this.width + this.offsetX / 2 - nameWidth / 2, this.height + 9 + this.itemHeight / 2 - headYOff, this.itemHeight, (byte)0);
                    HudPanel2.drawGlowText(g, firstItem.name, this.width + this.offsetX / 2 + this.itemHeight / 2, this.height + 15 - headYOff, 2, 6, 5);
                }

                int y = this.height + 10;

                for (i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, y, 2);
                    y += GameState2.lineHeight;
                }

                for (i = 1; i < this.detailItems.size(); ++i) {
                    Item2 entry = (Item2)this.detailItems.get(i);
                    // Row i is placed at (i - 1) * itemHeight below the text, because entry 0 is
                    // in the title.
                    entry.drawAt(g, this.width + 10 + this.itemHeight / 2, y + 5 + (i - 1) * this.itemHeight, this.itemHeight, (byte)0);
                    Fonts.bold.drawString(g, entry.name, this.width + 11 + this.itemHeight, y + (i - 1) * this.itemHeight, 0);
                }
            }

            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            GraphicsContext.unloadStatics();
            return;
        case 10:
            HudPanel2.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.height - this.padding, this.currentWidth, this.offsetY + (this.padding << 1), 0);
            g.setClipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            GraphicsContext.prepareStatics();
            i = GameCanvas.centerX;
            i = GameCanvas.screenHeight;
            GraphicsContext.releaseStatics();
            g.setColor(-805042);
            g.fillRoundRect(this.width + 25, this.height + 4, this.offsetX - 50, 16);
            HudPanel2.drawGlowText(g, this.title, this.width + this.offsetX / 2, this.height + 7, 2, 6, 5);
            int y = this.height + 10 + GameState2.lineHeight;
            int x = this.width + 10;

            // Only labels 1 to 5 are drawn here, each followed by its value at the label's
            // measured width.
            for (i = 1; i < 6; ++i) {
                Fonts.normal.drawString(g, Strings.petInfoLabels[i], x, y, 0);
                if (i == 1) {
                    Fonts.highlight.drawString(g, this.monster.description, x + this.columnWidths[i], y, 0);
                } else {
                    int frameDelay;
                    if (i == 2) {
                        ItemSlot iconSlot;
                        if ((iconSlot = ImageCache.getSlot(this.monster.variant)) != null && iconSlot.template != null) {
                            // A frameCount of -1 makes the slot recalculate its frames before they
                            // are used.
                            if (iconSlot.frameCount == -1) {
                                iconSlot.recalcFrames();
                            }

                            if (iconSlot.frameCount <= 1) {
                                g.drawImage(iconSlot.template, x + this.columnWidths[i] + 14, y + 4, 3);
                            } else {
                                // Animated icon: frames are stacked vertically, the last frame is held longer.
                                frameDelay = 15;
                                if (this.animFrame < iconSlot.frameCount - 1) {
                                    frameDelay = 3;
                                }

                                // The frame advances once more than frameDelay ticks have passed.
                                // With 4 frames, frames 0 to 2 move on after 3 ticks and frame 3
                                // holds for 15 before wrapping to 0; abs also copes with tick
                                // going backward.
                                if (MathUtil.abs(GameState2.tick - this.lastTickMark) > frameDelay) {
                                    ++this.animFrame;
                                    if (this.animFrame >= iconSlot.frameCount) {
                                        this.animFrame = 0;
                                    }

                                    this.lastTickMark = GameState2.tick;
                                }

                                // Source rows are square, frameWidth tall, so frame n starts at y
                                // = n * frameWidth.
                                g.drawRegion(iconSlot.template, 0, this.animFrame * iconSlot.frameWidth, iconSlot.frameWidth, iconSlot.frameWidth, 0, x + this.columnWidths[i] + 14, y + 4, 3);
                            }
                        }
                    } else if (i == 3) {
                        Fonts.highlight.drawString(g, String.valueOf(this.monster.typeId), x + this.columnWidths[3], y, 0);
                    } else if (i == 4) {
                        Fonts.highlight.drawString(g, this.monster.price + "/" + this.monster.weight, x + this.columnWidths[4], y, 0);
                    } else if (i == 5) {
                        Fonts.highlight.drawString(g, String.valueOf(this.monster.flags), x + this.columnWidths[5], y, 0);
                    }
                }

                y += this.itemHeight;
            }

            if (this.items != null) {
                for (i = 0; i < this.items.size(); ++i) {
                    MenuItem t = (MenuItem)this.items.get(i);
                    t.render(g, t.x, t.y);
                }
            }

            GraphicsContext.unloadStatics();
        default:
        }
    }

    /**
     * Widens the box toward maxWidth with an accelerating step. From 5 toward 200 with speed 6,
     * the widths go 11, 32, 68, 119 and 185, then clamp at 200; the speed resets to 15 and, after
     * the same call's +15 step, is 30.
     */
    public final void grow() {
        if (this.currentWidth < this.maxWidth) {
            this.currentWidth += this.growSpeed;
            if (this.currentWidth > this.maxWidth) {
                this.currentWidth = this.maxWidth;
                this.growSpeed = 15;
            }

            if (this.growSpeed < 100) {
                this.growSpeed += 15;
                if (this.growSpeed > 100) {
                    this.growSpeed = 100;
                }
            }

        }
    }

    /**
     * Narrows the box while closing, clamping at 5 px, so the width never reaches 0. The dialog is
     * removed on the first call that starts at 5 or less, one tick after the clamp. From 200 at
     * speed 30, the widths go 170, 125, 65 and 5, and the next tick closes the dialog.
     */
    public final void shrink() {
        if (this.currentWidth > 0) {
            if (this.currentWidth <= 5) {
                clearSelection();
            }

            this.currentWidth -= this.growSpeed;
            if (this.currentWidth < 5) {
                this.currentWidth = 5;
                this.growSpeed = 15;
            }

            if (this.growSpeed < 100) {
                this.growSpeed += 15;
                if (this.growSpeed > 100) {
                    this.growSpeed = 100;
                }
            }

        }
    }

    /**
     * Per-tick update. While closing it only shrinks. Otherwise it runs the mode's timers,
     * animates the width, or scrolls in mode 4, then handles input and steps the shared effects.
     */
    public void onTick() {
        int i;
        if (this.isClosing) {
            this.shrink();
        } else {
            if (this.selectedIndex != 1 && this.selectedIndex != 8) {
                if (this.selectedIndex == 6) {
                    if (this.timerBar != null) {
                        this.timerBar.tick();
                        if (this.timerBar.remaining <= 0) {
                            clearSelection();
                        }
                    } else {
                        clearSelection();
                    }
                } else if (this.selectedIndex == 9) {
                    ++this.animTimer;
                    if (this.animTimer >= 500 && waitingForReply) {
                        DebugConsole console;
                        // Fires once 10000 ms have passed since showItems stamped mode 9;
                        // resetting animTimer makes the next check wait another 500 ticks.
                        if (System.currentTimeMillis() - (console = DebugConsole.getInstance()).elapsedTime >= 10000L) {
                            MapScene.btnFocus.activate();
                            this.animTimer = 0;
                        }
                    }
                }
            } else {
                ++this.animTimer;
                // Modes 1 and 8 give up after 1200 ticks. If the network is still connecting away
                // from the login and start screens an alert is shown; otherwise the game returns
                // to login.
                if (this.animTimer > 1200) {
                    clearSelection();
                    if (NetworkConnection.getInstance().connecting && GameState2.currentScreen != GameState2.loginScreen && GameState2.currentScreen != GameState2.startScreen) {
                        GameState2.showAlert(Strings.timeoutMessage);
                    } else {
                        GameState2.backToLogin();
                    }
                }
            }

            if (this.selectedIndex == 4) {
                if (this.scrollBar != null) {
                    this.scrollBar.update();
                }
            } else {
                this.grow();
            }

            this.handleKeys();
            this.handleTouch();

            for (i = 0; i < effects.size(); ++i) {
                Actor2 effect;
                (effect = (Actor2)effects.get(i)).step();
                if (effect.isFlying) {
                    // Stepping back one index keeps the entry that moves into the removed slot
                    // from being skipped.
                    effects.remove(effect);
                    --i;
                }
            }

        }
    }

    /**
     * Keypad navigation. In mode 4, keys 1 and 3 scroll by one line and are consumed first. Keys 0
     * and 2 step focus by one, and keys 1 and 3 step by two (a row) when nothing scrolls. Key 5
     * activates the focused button, then the base class handles its keys.
     */
    public void handleKeys() {
        if (!this.isClosing) {
            if (this.selectedIndex == 4 && this.scrollBar != null) {
                if (GameState2.isKeyPressed(1)) {
                    GameState2.consumeKey(1);
                    this.scrollBar.scrollTo(this.scrollBar.target - GameState2.lineHeight);
                } else if (GameState2.isKeyPressed(3)) {
                    GameState2.consumeKey(3);
                    this.scrollBar.scrollTo(this.scrollBar.target + GameState2.lineHeight);
                }
            }

            if (this.items != null) {
                int mc = this.items.size();
                int oldI;
                if (GameState2.isKeypadMode() && mc > 0) {
                    oldI = this.selectedIndex4;
                    if (GameState2.isKeyPressed(0)) {
                        --this.selectedIndex4;
                        GameState2.consumeKey(0);
                    } else if (GameState2.isKeyPressed(2)) {
                        ++this.selectedIndex4;
                        GameState2.consumeKey(2);
                    }

                    // Up/down move a whole row unless the text scrolls.
                    if (this.scrollBar == null || this.scrollBar.maxOffset <= 0) {
                        if (GameState2.isKeyPressed(1)) {
                            GameState2.consumeKey(1);
                            this.selectedIndex4 -= 2;
                        } else if (GameState2.isKeyPressed(3)) {
                            GameState2.consumeKey(3);
                            this.selectedIndex4 += 2;
                        }
                    }

                    // HudPanel2.wrapIndex maps the moved index back using mc - 1 as the last
                    // index.
                    this.selectedIndex4 = HudPanel2.wrapIndex(this.selectedIndex4, mc - 1, false);
                    if (oldI != this.selectedIndex4 && GameState2.isKeypadMode()) {
                        // Focus that lands on a button without text, such as the title close
                        // button from showTextDialog, jumps back to button 0.
                        if (((MenuItem)this.items.get(this.selectedIndex4)).text.length() == 0) {
                            this.selectedIndex4 = 0;
                        }

                        for (oldI = 0; oldI < mc; ++oldI) {
                            MenuItem button = (MenuItem)this.items.get(oldI);
                            if (oldI == this.selectedIndex4) {
                                button.hovered = true;
                            } else {
                                button.hovered = false;
                            }
                        }
                    }
                }
            }

            // The key is cleared only when a button was activated.
            if (GameState2.keyStates[5]) {
                System.out.println("nh\u1ea5n key 5");
                if (this.items != null && this.selectedIndex4 < this.items.size()) {
                    ((MenuItem)this.items.get(this.selectedIndex4)).activate();
                    GameState2.clearKey(5);
                }
            }

            super.handleKeys();
            this.updateCommands();
        }
    }

    public void handleTouch() {
        if (!this.isClosing) {
            // Mode 4 needs a non-null scrollBar, which showSkillDialog always sets.
            if (this.selectedIndex == 4) {
                this.scrollBar.updateTouch();
            }

            if (this.items != null) {
                for (int i = 0; i < this.items.size(); ++i) {
                    ((MenuItem)this.items.get(i)).updateTouch();
                }
            }

        }
    }

    /**
     * Removes the topmost dialog slot (the overlay if one is set, otherwise the main dialog), not
     * a specific instance.
     */
    public static void clearSelection() {
        if (GameState2.overlayDialog != null) {
            GameState2.overlayDialog = null;
        } else {
            GameState2.mainDialog = null;
        }

    }

    /**
     * Starts the actor at the shared anchor point, last set by showTextDialog or showPetDialog.
     */
    public static void addEffect(Actor2 actor) {
        actor.posX = anchorX;
        actor.posY = anchorY;
        effects.add(actor);
    }

    /**
     * The box is 6 px wider than the text in the small font; 100 updateToast calls pass before it
     * clears.
     */
    public final void setToast(String text) {
        this.toastText = text;
        this.toastWidth = Fonts.small.getWidth(text) + 6;
        this.toastTimer = 100;
    }

    public final void paintToast(GraphicsContext g) {
        if (this.toastText.length() > 0) {
            // The toast sits centred, 5 px below the bottom of the box.
            Format.drawBox(g, this.width + this.offsetX / 2, this.height + this.offsetY + 5, this.toastWidth);
            Fonts.small.drawString(g, this.toastText, this.width + this.offsetX / 2, this.height + this.offsetY + 10, 2);
        }

    }

    /**
     * Counts down once per call while a toast shows and clears it when the count reaches 0.
     */
    public final void updateToast() {
        if (this.toastText.length() > 0) {
            --this.toastTimer;
            if (this.toastTimer == 0) {
                this.toastText = "";
            }
        }

    }

    /**
     * Runs only the base class key handling, without this class's button navigation.
     */
    public final void updateBase() {
        super.handleKeys();
    }

    /**
     * Creates the effects list and clears the reply flag. It runs from the static initializer and
     * must run again after clears before reset, onTick or addEffect use the effects.
     */
    public static void cinitclone() {
        effects = new ObjectList((byte)0);
        waitingForReply = false;
    }

    /**
     * Drops the shared statics. Afterwards `effects` is null until cinitclone runs again.
     */
    public static void clears() {
        effects = null;
        animSprite = null;
        spriteCache = null;
        labelPadding = 0;
        anchorX = 0;
        anchorY = 0;
        waitingForReply = false;
    }

    static {
        // Registers the class with Static under id 36, then sets up the statics.
        Static.regClass(36);
        cinitclone();
    }
}
