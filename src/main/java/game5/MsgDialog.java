/*
 * Implements a modal dialog box that can take one of several layouts, picked by the kind code
 * stored in `index`. The kinds are plain text with buttons, spinner or countdown waits, a quest
 * message, a scrollable item description, a list, a question with entry rows, and a character stat
 * sheet. Each show method first calls reset5. It then sets the kind, builds `items` as MenuItems
 * tied to this dialog, caps the width, wraps text into `labels`, sizes and places the box, and
 * lays out the buttons. Every frame, reset slides the box open or shut, runs timeouts, handles
 * keys and touch, and ticks the static `effects` list. paint draws according to the kind, and
 * onPress runs the action id carried by the pressed item.
 */
package game5;

public class MsgDialog extends ListItem {

    /**
     * Index into `items` of the hovered button. layoutButtons sets it to the first or last item,
     * and handleKeys moves it and keeps it within the item count.
     */
    public int selectedIndex;
    /**
     * MenuItems drawn, positioned and activated by this dialog. When a caller passes a list to a
     * show method, that same list object is kept here and may also receive the close button.
     */
    public ObjectList items = new ObjectList();
    /**
     * Sprites shared by every dialog. addEffect places them at the static anchor, reset ticks them
     * and drops each one once it is paused, and paint draws them only for kinds 0 and 9. After
     * clears sets this to null, cinitclone must run again before reset5 is next called.
     */
    private static ObjectList effects;
    public ObjectList spareItems = new ObjectList((byte) 0);
    /**
     * Close button created by most show methods with action 2. showItemDetail gives it action -1
     * instead. It is usually also stored as `bottomLeftButton`.
     */
    public MenuItem okButton;
    public MenuItem cancelButton;
    public Fonts font = Fonts.normal;
    /**
     * Spinner sheet drawn by kinds 1 and 8. It must be set, with a non-zero frameCount, before
     * those kinds are painted, because paint divides by its frame count.
     */
    public static SpriteSheet loadingIcon;
    public static SpriteSheet sideIcon;
    /**
     * Frame counter that drives the spinner animation and the timeouts in reset: 1200 ticks for
     * kinds 1 and 8, and 500 for kind 9.
     */
    private int tick = 0;
    /**
     * Row pitch in pixels: 22 for question entries and lineHeight + 4 for character stat rows.
     */
    public int rowHeight;
    public int gap;
    /**
     * Extra height added by most show methods when they size the box. clears sets it back to 0.
     */
    public static int extraHeight;
    /**
     * Quest entry shown by kind 2. Action 1 sends its key, and paint reads its mode for every
     * label, so it must be non-null while a kind 2 dialog is painted.
     */
    private QuestEntry message;
    /**
     * Set by action 2. While it is true, reset only runs shrink, and handleKeys and handleTouch
     * ignore input.
     */
    public boolean closing = false;
    /**
     * When true, kinds 0, 9 and 7 draw a title band and raise the box by one padding.
     */
    private boolean hasTitle = false;
    public Scroller scrollBar = new Scroller();
    public String title = "";
    /**
     * Static point where addEffect places new effects. showWithDescription and showCharacter set
     * it to the bottom centre of the box, raised by three paddings.
     */
    private static int anchorX;
    private static int anchorY;
    /**
     * Short text drawn in a bubble under the box. It is cleared after 100 calls to tickNotice.
     */
    private String notice = "";
    private int noticeWidth = 0;
    private int noticeTimer = 0;
    /**
     * Countdown shown by kind 6. showWithProgress creates it only when seconds is positive, and
     * reset dismisses the dialog once it reaches zero.
     */
    private CountdownTimer progressBar;
    /**
     * Item2 rows for the question layout. Element 0 is drawn in the title band and the rest as
     * rows, so the list must not be empty.
     */
    private ObjectList entries;
    /**
     * Armed by showing kind 9. It enables the timed trigger in reset.
     */
    public static boolean autoClose;
    private ItemDef character;
    /**
     * URL opened by action 0. An empty string makes action 0 do nothing.
     */
    private String linkUrl = "";
    /**
     * Width actually drawn, centred on the screen. It starts at 5 for a slide-in when no menu is
     * active; otherwise it starts at maxWidth. expand grows it toward maxWidth and shrink lowers
     * it toward 5.
     */
    public int currentWidth;
    public int maxWidth = 160;
    /**
     * Pixels added or removed per frame by expand and shrink. It grows by 15 per call up to 100
     * and is set to 15 when the width hits its limit, so the next dialog starts with the speed
     * left over.
     */
    private int slideSpeed = 6;
    /**
     * Item shown by kind 4. Action 5 equips its slot.
     */
    private Item selectedItem;
    /**
     * Pixel width of each stat name, measured in the small font. paint uses it to place the value
     * after the name.
     */
    private int[] columnOffsets;
    /**
     * Left column x and the gap between the two button columns, both computed by layoutButtons.
     */
    private int columnX;
    private int columnGap;
    /**
     * Space added above and below the box in most layouts.
     */
    public int margin = 5;
    /**
     * Frame counter value at the last frame step, and the current frame, used to animate the
     * character icon in kind 10.
     */
    private int lastFrame = 0;
    private int frameIndex = 0;

    static {
        Static.regClass(36);
        cinitclone();
    }

    /**
     * Runs the action id of a pressed item. Input is cleared first for every id, including ids
     * that fall to default. Ids -1 and 11 close the menu, 1 sends the quest key and closes, 2
     * starts the shrink, 5 equips the item, 14 forwards the parameter and 15 switches scene.
     */
    public void onPress(int actionId, int param) {
        System.out.println("vào cmd Pointer trong MsgDialog:" + actionId);
        GameState.clearInput();
        switch (actionId) {
            case -1:
                GameState.closeMenu();
                return;
            case 0:
                // An empty URL falls through to break, so the press only clears input.
                if (this.linkUrl.length() > 0) {
                    GameMidlet.openUrl(this.linkUrl);
                    return;
                }
                break;
            case 1:
                if (this.message == null) {
                    return;
                }
                Network.getInstance().sendCommand((byte) 2, this.message.key);
                GameState.closeMenu();
                return;
            case 2:
                // Closing is set before the tutorial check, so the box also shrinks on the
                // tutorial path.
                this.closing = true;
                // Applies only to a quest message (kind 2) while the world screen's last action is
                // 18. In that case the tutorial hint is told false and nothing else happens.
                if (this.index == 2 && WorldScreen.lastAction == 18) {
                    TutorialHint.onConfirm(false);
                    return;
                }
                break;
            case 5:
                if (this.selectedItem != null) {
                    Network.getInstance().equipSlot(this.selectedItem.slot);
                    GameState.closeMenu();
                    return;
                }
                break;
            case 10:
                GameState.openMenu();
                // Reopens the menu. Only when the hero's selected slot equals the camera's target
                // does it hide and empty the tooltip, refresh that target and set the selection to
                // -1.
                if (Hero.camera != null && Hero.selectedSlot == Hero.camera.targetId) {
                    GameState.tooltipBox.visible = false;
                    GameState.tooltipBox.text = null;
                    Hero.camera.refreshTarget((short) Hero.camera.targetId);
                    Hero.selectedSlot = -1;
                    return;
                }
                break;
            case 11:
                if (SelectionHolder.selected != null) {
                    Network.getInstance().sendSelection(SelectionHolder.selected.id);
                }
                GameState.closeMenu();
                return;
            case 14:
                // The parameter is narrowed to a byte, so values outside -128..127 wrap; for
                // example 200 is sent as -56.
                Network.getInstance().sendOption((byte) param);
                return;
            case 15:
                GameState.closeMenu();
                ModeScene.openScene();
                break;
            default:
                break;
        }
    }

    /**
     * Prepares the dialog for a new layout. It drops the three soft buttons, the title flag, the
     * items and the shared effects, and clears the world screen's state. It does not touch
     * message, selectedItem, font or progressBar, which is why callers may set those before
     * calling it.
     */
    public final void reset5() {
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = null;
        this.hasTitle = false;
        // Empties the current list object itself, so a list that an earlier show call took from a
        // caller is emptied as well.
        this.items.clear();
        effects.clear();
        if (WorldScreen.instance != null) {
            WorldScreen.instance.clearState();
        }
    }

    /**
     * Shows a message whose OK item opens url2 through action 0. showItems also adds the close
     * button, so two buttons appear.
     */
    public final void showLink(String msg, String url2) {
        this.linkUrl = url2;
        ObjectList list;
        (list = new ObjectList()).add(new MenuItem(Strings.okText, 0, this));
        this.showItems(msg, list, true, (byte) 0);
    }

    /**
     * General text dialog. The type becomes the paint kind. Buttons sit in rows of two, so the
     * height gets (n-1)/2+1 button rows; for example 3 items need 2 rows and 2 items need 1. The
     * box is anchored near the bottom of the screen.
     */
    public final void showItems(String msg, ObjectList menuList, boolean hasOk, byte type) {
        this.reset5();
        this.index = type;
        // Kind 9 arms autoClose and stores the current time in DebugConsole. reset later measures
        // ten seconds from that value.
        if (this.index == 9) {
            MsgDialog.autoClose = true;
            DebugConsole dc = DebugConsole.getInstance();
            dc.elapsed = System.currentTimeMillis();
        }
        if (menuList != null) {
            this.items = menuList;
        } else {
            this.items = new ObjectList();
        }
        if (hasOk) {
            this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, 2, this);
            this.items.add(this.okButton);
        }
        // With no items and hasOk false, the menu is closed and the method returns before any
        // sizing or layout.
        if (this.items.size() == 0) {
            GameState.closeMenu();
            return;
        }
        // The width is the screen width minus 30, capped at 200. For example, a 176 px screen
        // gives 146 and a 320 px screen gives 200.
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 200) {
            this.width = 200;
        }
        this.maxWidth = this.width;
        // With no active menu the box starts 5 px wide and expand slides it open. When a menu is
        // already up, the box appears at full width at once.
        if (GameState.activeMenu == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }
        int rows = this.items.size();
        // Wrapping to width - 20 leaves 10 px on each side of the text.
        this.labels = this.font.wrapText(msg, this.width - 20);
        // For example, 3 text lines with lineHeight 12, extraHeight 0, itemMinHeight 20 and 2
        // items give 36 + 0 + 1 * 25 = 61.
        this.height = GameState.lineHeight * this.labels.length + MsgDialog.extraHeight + ((rows - 1) / 2 + 1) * (MenuItem.itemMinHeight + 5);
        this.left = GameCanvas.centerX - this.width / 2;
        // The bottom of the box sits two paddings plus 5 px above the screen bottom.
        this.top = GameCanvas.screenHeight - (GameState.padding << 1) - this.height - 5;
        this.layoutButtons(0, false);
    }

    /**
     * Variant that opens at full width with no slide-in. It adds an optional countdown and does
     * not close when the item list is empty. Its height adds one button height only when hasOk is
     * true, plus 28, plus extraHeight.
     */
    public final void showWithProgress(String msg, ObjectList items, boolean hasOk, byte type, int seconds) {
        this.reset5();
        this.index = type;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ObjectList();
        }
        if (hasOk) {
            this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, 2, this);
            this.items.add(this.okButton);
        }
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 200) {
            this.width = 200;
        }
        this.maxWidth = this.width;
        this.currentWidth = this.maxWidth;
        this.labels = this.font.wrapText(msg, this.width - 20);
        this.height = GameState.lineHeight * this.labels.length + (hasOk ? MenuItem.itemMinHeight : 0) + 28 + MsgDialog.extraHeight;
        // A positive duration adds 24 px for the countdown and starts it. For kind 6, reset
        // dismisses the dialog once the countdown reaches zero, or at once if there is no
        // countdown.
        if (seconds > 0) {
            this.height += 24;
            this.progressBar = new CountdownTimer();
            this.progressBar.setSeconds(seconds);
        }
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.screenHeight - (GameState.padding << 1) - this.height - 5;
        int rows = this.items.size();
        int delta = MenuItem.itemWidth;
        int offset = 0;
        // With an even count, the row is shifted by half a pitch so the buttons straddle the
        // centre. With pitch 60, 2 items land at centre-30 and centre+30, and 3 items at
        // centre-60, centre and centre+60.
        if (rows % 2 == 0) {
            offset = delta / 2;
        }
        for (int i = 0; i < rows; ++i) {
            MenuItem menuItem;
            (menuItem = (MenuItem) this.items.get(i)).hovered = false;
            menuItem.setPosition(GameCanvas.centerX - this.items.size() / 2 * delta + i * delta + offset, this.top + this.height - GameState.padding, (SpriteSheet) null, menuItem.label);
            if (i == 0 && GameState.inputEnabled()) {
                menuItem.hovered = true;
            }
        }
        // This call places every item again in the two-column grid and sets the hover on the first
        // item.
        this.layoutButtons(0, false);
    }

    /**
     * Question dialog (kind 7) with a title band showing the first entry and one 22 px row for
     * each further entry. Close is the only button. entries must hold at least one element,
     * because paint reads element 0 and the height uses size - 1.
     */
    public final void showQuestion(String msg, ObjectList entries) {
        this.reset5();
        this.index = 7;
        this.hasTitle = true;
        this.entries = entries;
        this.items = new ObjectList();
        this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, 2, this);
        this.items.add(this.okButton);
        if (this.items.size() == 0) {
            GameState.closeMenu();
            return;
        }
        this.rowHeight = 22;
        this.width = GameCanvas.screenWidth - 30;
        // Question boxes are capped at 180 px rather than 200.
        if (this.width > 180) {
            this.width = 180;
        }
        this.maxWidth = this.width;
        if (GameState.activeMenu == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }
        int rows = this.items.size();
        this.labels = this.font.wrapText(msg, this.width - 20);
        // For example, 2 lines at lineHeight 12 with 4 entries and one close button give 24 + 3 *
        // 22 + 25 + 5 = 120, assuming itemMinHeight 20.
        this.height = GameState.lineHeight * this.labels.length + (this.entries.size() - 1) * this.rowHeight + ((rows - 1) / 2 + 1) * (MenuItem.itemMinHeight + 5) + 5;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.screenHeight - (GameState.padding << 1) - this.height - 5;
        this.layoutButtons(0, false);
    }

    /**
     * Without touch input, this hands off to showItems as an untitled kind 0 dialog with the close
     * button added. With touch input, it shows desc2 as a title, puts the items in one centred row
     * at the bottom, and puts an icon close button at the right end of the title band. Both paths
     * then set the effect anchor.
     */
    public final void showWithDescription(String desc, ObjectList items, boolean hasOk, String desc2) {
        int rows;
        if (!GameState.touchMode) {
            this.showItems(desc, items, true, (byte) 0);
        } else {
            this.reset5();
            this.hasTitle = true;
            this.title = desc2;
            this.index = 0;
            if (items != null) {
                this.items = items;
            } else {
                this.items = new ObjectList();
            }
            this.width = GameCanvas.screenWidth - 30;
            if (this.width > 200) {
                this.width = 200;
            }
            this.maxWidth = this.width;
            if (GameState.activeMenu == null) {
                this.currentWidth = 5;
            } else {
                this.currentWidth = this.maxWidth;
            }
            rows = this.items.size();
            this.labels = this.font.wrapText(desc, this.width - 20);
            // The touch layout reserves a single button row whatever the item count, because the
            // items sit side by side.
            this.height = GameState.lineHeight * this.labels.length + MsgDialog.extraHeight + MenuItem.itemMinHeight + 5;
            this.left = GameCanvas.centerX - this.width / 2;
            this.top = GameCanvas.screenHeight - (GameState.padding << 1) - this.height - 5;
            int delta = MenuItem.itemWidth;
            int offset = 0;
            if (rows % 2 == 0) {
                offset = delta / 2;
            }
            for (int i = 0; i < rows; ++i) {
                MenuItem menuItem;
                (menuItem = (MenuItem) this.items.get(i)).hovered = false;
                menuItem.setPosition(GameCanvas.centerX - this.items.size() / 2 * delta + i * delta + offset, this.top + this.height - GameState.padding, (SpriteSheet) null, menuItem.label);
                if (i == 0 && GameState.inputEnabled()) {
                    menuItem.hovered = true;
                }
            }
            this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, 2, this);
            // For a 200 px box, the icon sits 75 px right of centre at title height. Its label is
            // empty, and handleKeys sends the selection back to item 0 whenever it lands on an
            // item with an empty label.
            this.okButton.setPosition(GameCanvas.centerX + (this.width - 50) / 2, this.top - GameState.padding / 2 + 7, GamePanel.iconsA, "");
            // Added after the row loop, so the close icon keeps its title-band position and is not
            // part of the bottom row.
            this.items.add(this.okButton);
        }
        // Runs on both paths, so effects added later appear at the bottom centre of whichever
        // layout was shown.
        MsgDialog.anchorX = this.left + this.width / 2;
        MsgDialog.anchorY = this.top + this.height - GameState.padding * 3;
    }

    /**
     * Quest message dialog (kind 2), centred vertically and capped at 160 px. The text depends on
     * message.mode. Mode 0 gives a level title and the formatted note. Mode 2 gives the label and
     * details, plus a hint and note if any tag has kind 1 or 2. Other modes give the label and
     * details, plus a required-items list. message must be non-null.
     */
    public final void showMessage(QuestEntry message, boolean hasOk) {
        this.message = message;
        this.font = Fonts.normal;
        this.reset5();
        this.index = 2;
        this.items = new ObjectList();
        this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, 2, this);
        this.okButton.penalty = 1;
        // The link button (action 1) appears only for a non-zero type and mode, and only when
        // hasOk is false.
        if (message.type != 0 && message.mode != 0 && !hasOk) {
            MenuItem viewLinkItem = new MenuItem(Strings.linkText, 1, this);
            viewLinkItem.penalty = 1;
            this.items.add(viewLinkItem);
        }
        // The close button is added last, and layoutButtons(0, true) hovers the last item, so
        // close starts selected.
        this.items.add(this.okButton);

        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.maxWidth = this.width;
        if (GameState.activeMenu == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }
        int itemCount = this.items.size();
        // The default title is replaced only in mode 0, and the type name is appended only when
        // the type is 0.
        this.title = Strings.defaultTitle;
        String text;
        if (message.mode == 0) {
            this.title = new StringBuffer().append(Strings.levelLabel).append(message.type == 0 ? message.getTypeName() : "").toString();
            text = GameMidlet.formatText(Strings.levelFormat, message.note);
        } else if (message.mode == 2) {
            text = new StringBuffer().append(message.label).append("\n").append(message.detailText).toString();
            boolean hasRewards = false;
            // Stops at the first tag of kind 1 or 2, so the hint and the note line are appended
            // once.
            for (int i = 0; i < message.rewardItems.size(); ++i) {
                EventTag sd;
                if ((sd = (EventTag) message.rewardItems.get(i)).kind == 2 || sd.kind == 1) {
                    text = new StringBuffer().append(text).append("\n ").append(Strings.rewardHint).toString();
                    hasRewards = true;
                    break;
                }
            }
            if (hasRewards) {
                text = new StringBuffer().append(text).append("\n ").append(Strings.noteLabel).append(message.note).toString();
            }
        } else {
            text = new StringBuffer().append(message.label).append("\n").append(message.detailText).toString();
            boolean hasRequire = false;
            // The required header is written once, guarded by hasRequire, followed by one "label:
            // price/quantity" line for each tag of kind 1 or 2. For example, tags (2, Wood, 3, 5),
            // (0, ...), (1, Gold, 10, 10) add the level in parentheses, the header, then Wood: 3/5
            // and Gold: 10/10. The level is skipped for types 2 and 3.
            for (int i = 0; i < message.rewardItems.size(); ++i) {
                EventTag sd;
                if ((sd = (EventTag) message.rewardItems.get(i)).kind == 2 || sd.kind == 1) {
                    if (!hasRequire) {
                        if (message.type != 2 && message.type != 3) {
                            text = new StringBuffer().append(text).append("(").append(GameConfig.formatLevel(message.levelReq)).append(")").toString();
                        }
                        text = new StringBuffer().append(text).append("\n ").append(Strings.requireHeader).toString();
                        hasRequire = true;
                    }
                    if (sd.kind == 2) {
                        text = new StringBuffer().append(text).append("\n  ").append(sd.label).append(": ").append(sd.price).append("/").append(sd.quantity).toString();
                    }
                    if (sd.kind == 1) {
                        if (sd.label != null && sd.label.length() == 0 && sd.kind == 1) {
                            sd.label = "";
                        }
                        text = new StringBuffer().append(text).append("\n  ").append(sd.label).append(": ").append(sd.price).append("/").append(sd.quantity).toString();
                    }
                }
            }
        }
        this.labels = this.font.wrapText(text, this.width - 20);
        this.height = GameState.lineHeight * this.labels.length + MsgDialog.extraHeight + ((itemCount - 1) / 2 + 1) * (MenuItem.itemMinHeight + 5);
        this.height += GameState.padding;
        this.left = GameCanvas.centerX - this.width / 2;
        // Unlike the other text dialogs, this box is centred vertically.
        this.top = GameCanvas.screenHeight / 2 - this.height / 2;
        this.layoutButtons(0, true);
    }

    /**
     * Item detail dialog (kind 4) with Use (action 5, which equips the slot) and Close (action -1,
     * which closes at once without the shrink). item.describe fills the item's slotList, and the
     * height counts one line per slot. When that height would exceed the screen, it is capped and
     * a Scroller covers the overflow.
     */
    public final void showItemDetail(Item item) {
        this.selectedItem = item;
        this.font = Fonts.normal;
        this.reset5();
        this.index = 4;
        this.items = new ObjectList();
        MenuItem useItem = new MenuItem(Strings.useText, 5, this);
        useItem.penalty = 1;
        this.items.add(useItem);
        this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, -1, this);
        this.okButton.penalty = 1;
        this.items.add(this.okButton);
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.maxWidth = this.width;
        int itemCount = this.items.size();
        item.describe(this.width);
        this.height = GameState.lineHeight * item.slotList.size() + MsgDialog.extraHeight + ((itemCount - 1) / 2 + 1) * (MenuItem.itemMinHeight + 5);
        this.height += GameState.padding;
        int scrollDist = 0;
        // For example, a 208 px screen with padding 8 allows 192. A computed height of 250
        // therefore gives a scroll distance of 58 and a height of 192.
        if (this.height > GameCanvas.screenHeight - (GameState.padding << 1)) {
            scrollDist = this.height - (GameCanvas.screenHeight - (GameState.padding << 1));
            this.height = GameCanvas.screenHeight - (GameState.padding << 1);
        }
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        if (scrollDist > 0) {
            this.scrollBar = new Scroller(this.left, this.top, this.width, this.height, scrollDist, true);
        } else {
            this.scrollBar = new Scroller();
        }
        // Opens at full width, because reset runs the scroller instead of expand for kind 4.
        this.currentWidth = this.maxWidth;
        this.layoutButtons(0, false);

        this.bottomButton = this.okButton;
    }

    /**
     * List dialog (kind 5) in the small font, with one label per entry from Item2.describeType. A
     * null or empty list returns before reset5, so the current dialog is left as it was.
     */
    public final void showList(ObjectList list) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.reset5();
        this.font = Fonts.small;
        this.title = Strings.listTitle;
        this.index = 5;
        this.bottomLeftButton = this.okButton = new MenuItem(Strings.closeText, 2, this);
        this.items.add(this.okButton);
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.maxWidth = this.width;
        if (GameState.activeMenu == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }
        // Only the close button has been added, so rows is 1 here.
        int rows = this.items.size();
        this.labels = new String[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ItemEntry2 tl;
            this.labels[i] = Item2.describeType(tl = (ItemEntry2) list.get(i));
        }
        // Without touch input, each button row counts itemMinHeight + 15. In touch mode this is
        // replaced by a flat 20 px, and the close button becomes an icon at the top right.
        this.height = GameState.lineHeight * this.labels.length + MsgDialog.extraHeight + ((rows - 1) / 2 + 1) * (MenuItem.itemMinHeight + 15);
        if (GameState.touchMode) {
            this.height = GameState.lineHeight * this.labels.length + MsgDialog.extraHeight + 20;
        }
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        if (GameState.touchMode) {
            this.okButton.setPosition(this.left + this.width - 25, this.top + 4 + 8, GamePanel.iconsA, "");
        } else {
            this.layoutButtons(0, false);
        }
    }

    /**
     * Character sheet (kind 10) for an ItemDef, with a fixed height of 120. Stat name widths are
     * measured before reset5 and are kept, because reset5 does not clear them. Without touch
     * input, the close button is replaced by the result of UiPainter.placeArrow.
     */
    public final void showCharacter(ItemDef character) {
        this.character = character;
        // Strings.statNames needs at least six entries, because paint reads rows 1 to 5.
        this.columnOffsets = new int[Strings.statNames.length];
        this.rowHeight = GameState.lineHeight + 4;

        for (int i = 0; i < Strings.statNames.length; ++i) {
            this.columnOffsets[i] = Fonts.small.stringWidth(Strings.statNames[i]);
        }

        this.reset5();
        this.hasTitle = true;
        this.title = new StringBuffer().append(Strings.characterTitle).append(" ").append(this.character.name).toString();
        this.index = 10;
        this.items = new ObjectList();
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 180) {
            this.width = 180;
        }
        this.maxWidth = this.width;
        if (GameState.activeMenu == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }
        this.height = 120;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.screenHeight / 2 - this.height / 2 - 5;
        this.okButton = new MenuItem(Strings.closeText, 2, this);
        if (GameState.touchMode) {
            this.okButton.setPosition(GameCanvas.centerX + (this.width - 50) / 2, this.top + 4 + 7, GamePanel.iconsA, "");
        } else {
            this.okButton = UiPainter.placeArrow(this.okButton, 2);
        }
        this.items.add(this.okButton);
        this.bottomLeftButton = this.okButton;
        MsgDialog.anchorX = this.left + this.width / 2;
        MsgDialog.anchorY = this.top + this.height - GameState.padding * 3;
    }

    /**
     * Places items in a two-column grid that grows upward from the bottom of the box. Item i goes
     * in column i % 2 and row i / 2, and pos shifts the whole grid vertically. A single item is
     * centred, and the third of exactly three items is centred in the bottom row. The hover goes
     * on the first item, or on the last when hasEscape is true, but only while input is enabled.
     */
    public final void layoutButtons(int pos, boolean hasEscape) {
        this.selectedIndex = 0;
        if (this.items.size() > 0) {
            int rows = this.items.size();
            if (rows == 1) {
                this.columnX = this.left + this.width / 2;
                this.columnGap = 0;
            } else {
                this.columnGap = 10;
                // The left column is centred half a gap plus half an item width left of the box
                // centre. The right column sits one itemWidth + gap to the right of it.
                this.columnX = this.left + this.width / 2 - this.columnGap / 2 - MenuItem.itemWidth / 2;
            }

            for (int i = 0; i < rows; ++i) {
                MenuItem menuItem;
                (menuItem = (MenuItem) this.items.get(i)).hovered = false;
                if (rows == 3 && i == 2) {
                    menuItem.setPosition(this.left + this.width / 2, this.top + this.height - MenuItem.itemMinHeight - (rows - 1) / 2 * (MenuItem.itemMinHeight + 5) + MenuItem.itemMinHeight / 2 + 2 + i / 2 * (MenuItem.itemMinHeight + 5) + pos - 8, (SpriteSheet) null, menuItem.label);
                } else {
                    // For 4 items, (rows-1)/2 is 1, so items 0 and 1 sit one pitch (itemMinHeight
                    // + 5) above items 2 and 3.
                    menuItem.setPosition(this.columnX + i % 2 * (MenuItem.itemWidth + this.columnGap), this.top + this.height - MenuItem.itemMinHeight / 2 - (rows - 1) / 2 * (MenuItem.itemMinHeight + 5) + 2 + i / 2 * (MenuItem.itemMinHeight + 5) + pos - 8, (SpriteSheet) null, menuItem.label);
                }
                if (hasEscape) {
                    if (i == rows - 1 && GameState.inputEnabled()) {
                        menuItem.hovered = true;
                        this.selectedIndex = i;
                    }
                } else if (i == 0 && GameState.inputEnabled()) {
                    menuItem.hovered = true;
                    this.selectedIndex = 0;
                }
            }

        }
    }

    /**
     * Draws the backdrop and then the layout for the current kind. Most kinds draw the box at
     * currentWidth centred on the screen and clip to that width, so the contents are revealed as
     * the box slides. They then push and apply painter state, draw the title, lines and extras,
     * draw the buttons, and pop the state. Kinds not listed, such as 3, draw only the backdrop.
     */
    public void paint(Painter painter) {

        GameState.drawBackdrop(painter);

        int offset = 0;
        MenuItem menuItem;

        switch (this.index) {
            case 0:
            case 9:
                if (this.hasTitle) {
                    offset = GameState.padding;
                }

                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top - this.margin - offset, this.currentWidth, this.height + (this.margin << 1) + offset, 0);
                // The clip spans the full screen height but only the current width, which hides
                // text outside the box while it is still narrow.
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                int ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                if (this.hasTitle) {
                    painter.setColor(-805042);
                    painter.fillRoundRect(this.left + 25, this.top - offset + 12, this.width - 50, 16);
                    UiPainter.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 15 - offset, 2, 6, 5);
                }

                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(painter, this.labels[i], GameCanvas.screenWidth / 2, this.top + 10 + i * GameState.lineHeight, 2);
                }

                // Effects are drawn only by kinds 0 and 9, although reset ticks them for every
                // kind.
                for (int i = 0; i < effects.size(); ++i) {
                    ((Sprite) effects.get(i)).draw(painter);
                }

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            case 1:
            case 6:
                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1), 0);
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(painter, this.labels[i], GameCanvas.screenWidth / 2, this.top + 10 + i * GameState.lineHeight, 2);
                }

                if (this.index == 1) {
                    // The spinner frame advances every second tick and wraps at the sheet's frame
                    // count.
                    loadingIcon.drawFrame(this.tick / 2 % loadingIcon.frameCount, GameCanvas.centerX, this.top + 22 + this.labels.length * GameState.lineHeight, 0, 3, painter);
                } else if (this.index == 6 && this.progressBar != null) {
                    this.progressBar.drawShort(painter, Fonts.bold, GameCanvas.centerX, this.top + 12 + this.labels.length * GameState.lineHeight);
                }

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            case 2:
                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);
                GameState.drawBackdrop(painter);
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                painter.setColor(-805042);
                painter.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16);
                if (this.message != null) {
                    UiPainter.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 15, 2, 6, 5);
                }

                for (int i = 0; i < this.labels.length; ++i) {
                    // When the mode is non-zero, the first wrapped line comes from the quest label
                    // and is drawn bold and centred. The other lines are drawn left-aligned 10 px
                    // in. If the label wraps, only its first part is bold.
                    if (i == 0 && this.message.mode != 0) {
                        Fonts.bold.drawString(painter, this.labels[i], GameCanvas.screenWidth / 2, this.top + GameState.padding + 10 + i * GameState.lineHeight, 2);
                    } else {
                        this.font.drawString(painter, this.labels[i], this.left + 10, this.top + GameState.padding + 10 + i * GameState.lineHeight, 0);
                    }
                }

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            case 4:
                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.height, 0);

                painter.setColor(-2573687);
                painter.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16);

                if (this.selectedItem != null) {
                    int cx = this.left + this.width / 2;
                    int y = this.top + 15;
                    String itemName = this.selectedItem.displayName;
                    short spritId = this.selectedItem.spriteId;
                    int w = 0;
                    AnimState spriteEntry;

                    // The icon is drawn just left of where the centred name would start, and the
                    // name is then moved right by half the icon width plus 1. A 16 px icon, for
                    // example, moves it 9 px.
                    if ((spriteEntry = Item.loadSprite(spritId)) != null && spriteEntry.sprite != null) {
                        w = ImageHolder.scaledWidth(spriteEntry.sprite.image);
                        int tw = Fonts.bold.stringWidth(itemName);
                        w = w / 2 + 1;
                        painter.drawImage(spriteEntry.sprite, cx - tw / 2 - 2, y + 5, 3);
                    }

                    UiPainter.drawOutlinedText(painter, itemName, cx + w, y, 2, 3, 5);

                    // Clips to the body between the title band and the buttons, so scrolled lines
                    // cannot overlap either.
                    painter.setClip(this.left, this.top + GameState.padding + 10, this.width, this.height - (GameState.padding + MenuItem.itemMinHeight + 20));

                    Painter.pushState();
                    ignored = GameState.padding;
                    ignored = GameState.padding;
                    ignored = MenuItem.itemMinHeight;
                    Painter.applyState();

                    if (this.scrollBar != null) {
                        // Moves the drawing origin up by the scroll offset. resetOffset below
                        // undoes this so that the buttons are drawn in place.
                        painter.translate(0, -this.scrollBar.offset);
                    }

                    for (int i = 0; i < this.selectedItem.slotList.size(); ++i) {
                        ItemSlot2 slotDef = (ItemSlot2) this.selectedItem.slotList.get(i);

                        this.font.drawString(painter, slotDef.label, this.left + 12, this.top + GameState.padding + 10 + i * GameState.lineHeight, 0);
                    }

                    Painter.resetOffset();
                    Painter.popState();
                }

                GameState.drawBackdrop(painter);

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                break;
            case 5:
                // Kind 5 uses a tabbed panel. Its title sits at top + 4 and its lines are
                // left-aligned from top + 27.
                UiPainter.drawTabbedPanel(painter, GameCanvas.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1) - 5, (byte) 1, 4);
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                painter.setColor(-805042);
                painter.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16);
                UiPainter.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 7, 2, 6, 5);

                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(painter, this.labels[i], this.left + 4, this.top + 27 + i * GameState.lineHeight, 0);
                }

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            case 7:
                if (this.hasTitle) {
                    offset = GameState.padding;
                }

                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top - this.margin - offset, this.currentWidth, this.height + (this.margin << 1) + offset, 0);
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                if (this.entries != null) {
                    if (this.hasTitle) {
                        painter.setColor(-805042);
                        painter.fillRoundRect(this.left + 25, this.top - offset + 10, this.width - 50, 20);
                        // Entry 0 forms the title. Its icon is drawn left of its centred name, and
                        // the name is shifted right by half a row height to make room.
                        Item2 header = (Item2) this.entries.get(0);
                        int nameWidth = Fonts.bold.stringWidth(header.baseName);
                        header.drawItem(painter, this.left + this.width / 2 - nameWidth / 2, this.top + 9 + this.rowHeight / 2 - offset, this.rowHeight, (byte) 0);
                        UiPainter.drawOutlinedText(painter, header.baseName, this.left + this.width / 2 + this.rowHeight / 2, this.top + 15 - offset, 2, 6, 5);
                    }

                    int lineY = this.top + 10;

                    for (int i = 0; i < this.labels.length; ++i) {
                        this.font.drawString(painter, this.labels[i], GameCanvas.screenWidth / 2, lineY, 2);
                        lineY += GameState.lineHeight;
                    }

                    // The remaining entries start directly below the wrapped text, one rowHeight
                    // apart, each with an icon followed by its bold name.
                    for (int i = 1; i < this.entries.size(); ++i) {
                        Item2 entry = (Item2) this.entries.get(i);
                        entry.drawItem(painter, this.left + 10 + this.rowHeight / 2, lineY + 5 + (i - 1) * this.rowHeight, this.rowHeight, (byte) 0);
                        Fonts.bold.drawString(painter, entry.baseName, this.left + 11 + this.rowHeight, lineY + (i - 1) * this.rowHeight, 0);
                    }
                }

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            case 8:

                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1), 0);
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawString(painter, this.labels[i], GameCanvas.screenWidth / 2, this.top + 10 + i * GameState.lineHeight, 2);
                }
                loadingIcon.drawFrame((this.tick / 2) % loadingIcon.frameCount, GameCanvas.centerX, this.top + 22 + this.labels.length * GameState.lineHeight, 0, 3, painter);
                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            case 10:

                UiPainter.drawSelectBox(painter, GameCanvas.centerX - this.currentWidth / 2, this.top - this.margin, this.currentWidth, this.height + (this.margin << 1), 0);
                painter.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

                Painter.pushState();
                ignored = GameCanvas.centerX;
                ignored = GameCanvas.screenHeight;
                Painter.applyState();

                painter.setColor(-805042);
                painter.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16);
                UiPainter.drawOutlinedText(painter, this.title, this.left + this.width / 2, this.top + 7, 2, 6, 5);

                int y = this.top + 10 + GameState.lineHeight;
                int x = this.left + 10;

                // Draws stat names 1 to 5; name 0 is not drawn here. The values are the label (row
                // 1), an icon (row 2), the price (row 3), stackSize/durability (row 4) and the
                // quality (row 5), each placed after its measured name width.
                for (int row = 1; row < 6; ++row) {
                    Fonts.normal.drawString(painter, Strings.statNames[row], x, y, 0);
                    if (row == 1) {
                        Fonts.header.drawString(painter, this.character.label, x + this.columnOffsets[row], y, 0);
                    } else {
                        AnimState spriteEntry;

                        if (row == 2) {
                            if ((spriteEntry = ImageCache.loadIcon(this.character.targetId)) != null && spriteEntry.sprite != null) {
                                // A frame count of -1 marks a sprite that has not been laid out
                                // yet, so resetLayout runs before the count is used.
                                if (spriteEntry.frameCount == -1) {
                                    spriteEntry.resetLayout();
                                }

                                if (spriteEntry.frameCount <= 1) {
                                    painter.drawImage(spriteEntry.sprite, x + this.columnOffsets[row] + 14, y + 4, 3);
                                } else {
                                    byte delay;
                                    // The last frame is held for more than 15 frame counts and the
                                    // others for more than 3, which pauses the loop at its end.
                                    // The absolute difference lets the animation keep stepping
                                    // even if the counter falls below lastFrame.
                                    if (this.frameIndex >= spriteEntry.frameCount - 1) {
                                        delay = 15;
                                    } else {
                                        delay = 3;
                                    }

                                    if (MathUtil.abs(GameState.frameCounter - this.lastFrame) > delay) {
                                        ++this.frameIndex;
                                        if (this.frameIndex >= spriteEntry.frameCount) {
                                            this.frameIndex = 0;
                                        }

                                        this.lastFrame = GameState.frameCounter;
                                    }

                                    // Frames are square, frameWidth on each side, and stacked
                                    // vertically. Frame 2 of a 16 px sheet, for example, starts at
                                    // y = 32.
                                    painter.drawRegion(spriteEntry.sprite, 0, this.frameIndex * spriteEntry.frameWidth, spriteEntry.frameWidth, spriteEntry.frameWidth, 0, x + this.columnOffsets[row] + 14, y + 4, 3);
                                }
                            }
                        } else if (row == 3) {
                            Fonts.header.drawString(painter, String.valueOf(this.character.price), x + this.columnOffsets[3], y, 0);
                        } else if (row == 4) {
                            Fonts.header.drawString(painter, new StringBuffer().append(this.character.stackSize).append("/").append(this.character.durability).toString(), x + this.columnOffsets[4], y, 0);
                        } else if (row == 5) {
                            Fonts.header.drawString(painter, String.valueOf(this.character.quality), x + this.columnOffsets[5], y, 0);
                        }
                    }

                    y += this.rowHeight;
                }

                if (this.items != null) {
                    for (int i = 0; i < this.items.size(); ++i) {
                        menuItem = (MenuItem) this.items.get(i);
                        menuItem.drawItem(painter, menuItem.posX, menuItem.posY);
                    }
                }
                Painter.popState();
                break;
            default:
                break;
        }
    }

    /**
     * Grows the drawn width each frame and speeds up. From 5 px with speed 6 toward 160, the
     * widths go 11, 32, 68, 119, then 185 clamped to 160, so the box opens in five calls. The
     * clamp sets the speed to 15, and the step then raises it to 30.
     */
    public final void expand() {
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

    /**
     * Narrows the box and speeds up, with a floor of 5 px. Once the width is already 5 or less,
     * the call also dismisses the top menu, so closing takes one more frame after the width
     * bottoms out.
     */
    public final void shrink() {
        if (this.currentWidth > 0) {
            if (this.currentWidth <= 5) {
                MsgDialog.dismissTop();
            }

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

    }

    /**
     * Per-frame update. While closing it only shrinks. Otherwise it runs the kind's timer: kinds 1
     * and 8 give up after 1200 ticks, and kind 6 dismisses when its countdown ends. Kind 9
     * triggers the world drop after 500 ticks once ten seconds have passed since it was shown. It
     * then slides or scrolls, handles keys and touch, and ticks the effects.
     */
    public void reset() {
        if (this.closing) {
            this.shrink();
        } else {
            if (this.index == 1 || this.index == 8) {
                ++this.tick;
                if (this.tick > 1200) {
                    this.tick = 0;
                    MsgDialog.dismissTop();
                    // After the timeout, a server connection that is closing outside the world and
                    // lobby scenes leads to the result scene. In every other case all menus are
                    // closed.
                    if (ServerConnection.getInstance().closing && GameState.currentScene != GameState.sceneWorld && GameState.currentScene != GameState.sceneLobby) {
                        GameState.gotoScene(Strings.resultScene);
                    } else {
                        GameState.closeAll();
                    }
                }
            } else if (this.index == 6) {
                if (this.progressBar != null) {
                    this.progressBar.tick();
                    if (this.progressBar.secondsLeft <= 0) {
                        MsgDialog.dismissTop();
                    }
                } else {
                    MsgDialog.dismissTop();
                }
            } else if (this.index == 9) {
                ++this.tick;
                // The stored start time is not refreshed here, so once ten seconds have passed the
                // trigger repeats every 500 ticks while autoClose stays set.
                if (this.tick >= 500 && MsgDialog.autoClose) {
                    DebugConsole dc = DebugConsole.getInstance();
                    long curTime = System.currentTimeMillis();

                    if (curTime - dc.elapsed >= 10000L) {
                        WorldScreen.dropItem.trigger();
                        this.tick = 0;
                    }
                }
            }

            // Kind 4 opens at full width, so it updates its scroller instead of expanding.
            if (this.index == 4) {
                if (this.scrollBar != null) {
                    this.scrollBar.update();
                }
            } else {
                this.expand();
            }
            handleKeys();
            handleTouch();
            // An effect is removed in place and the index is stepped back, so the effect that
            // moves into its slot is not skipped.
            for (int i = 0; i < effects.size(); ++i) {
                Sprite effect;
                (effect = (Sprite) effects.get(i)).tick();
                if (effect.paused) {
                    effects.remove(effect);
                    --i;
                }
            }

        }
    }

    /**
     * Keyboard handling, skipped while closing. In kind 4 with a scroll range, keys 1 and 3 scroll
     * by one line and are consumed. Otherwise keys 0 and 2 move the selection by one and keys 1
     * and 3 move it by two, which is one row of the two-column grid. Key 5 activates the selected
     * item. The base class and bottom-key handlers run last.
     */
    public void handleKeys() {
        if (!this.closing) {

            if (this.index == 4 && this.scrollBar != null && this.scrollBar.range > 0) {
                if (GameState.isPressed(1)) {
                    GameState.consume(1);
                    this.scrollBar.scrollTo(this.scrollBar.target - GameState.lineHeight);
                } else if (GameState.isPressed(3)) {
                    GameState.consume(3);
                    this.scrollBar.scrollTo(this.scrollBar.target + GameState.lineHeight);
                }
            }
            if (this.items != null) {
                int itemCount = this.items.size();
                if (GameState.inputEnabled() && itemCount > 0) {
                    int before = this.selectedIndex;
                    if (GameState.isPressed(0)) {
                        --this.selectedIndex;
                        GameState.consume(0);
                    } else if (GameState.isPressed(2)) {
                        ++this.selectedIndex;
                        GameState.consume(2);
                    }

                    if (this.scrollBar == null || this.scrollBar.range <= 0) {
                        if (GameState.isPressed(1)) {
                            GameState.consume(1);
                            this.selectedIndex -= 2;
                        } else if (GameState.isPressed(3)) {
                            GameState.consume(3);
                            this.selectedIndex += 2;
                        }
                    }

                    // The selection is passed through UiPainter.clamp with the last index, so
                    // moving past either end does not leave `items`.
                    this.selectedIndex = UiPainter.clamp(this.selectedIndex, itemCount - 1, false);
                    if (before != this.selectedIndex && GameState.inputEnabled()) {
                        // Items with an empty label, such as the icon close buttons, cannot be
                        // selected by key; landing on one sends the selection back to item 0.
                        if (((MenuItem) this.items.get(this.selectedIndex)).label.length() == 0) {
                            this.selectedIndex = 0;
                        }

                        // `before` is reused as the loop index here. Its old value has already
                        // been compared.
                        for (before = 0; before < itemCount; ++before) {
                            MenuItem menuItem = (MenuItem) this.items.get(before);
                            if (before == this.selectedIndex) {
                                menuItem.hovered = true;
                            } else {
                                menuItem.hovered = false;
                            }
                        }
                    }
                }
            }
            if (GameState.keys[5]) {
                System.out.println("nhấn key 5");
                // The bounds check guards against a selectedIndex left over from a larger list.
                if (this.items != null && this.selectedIndex < this.items.size()) {
                    MenuItem menuItem = (MenuItem) this.items.get(this.selectedIndex);
                    menuItem.activate();
                    GameState.release(5);
                }
            }
            super.handleKeys();
            handleBottomKeys();
        }
    }

    /**
     * Touch handling, skipped while closing. Kind 4 passes touches to its scroller, which every
     * show method leaves non-null, and then each item gets its own touch check.
     */
    public void handleTouch() {
        if (!this.closing) {
            if (this.index == 4) {
                this.scrollBar.handleTouch();
            }

            if (this.items != null) {
                for (int i = 0; i < this.items.size(); ++i) {
                    ((MenuItem) this.items.get(i)).handleTouch();
                }

            }
        }
    }

    /**
     * Closes one menu level: the active menu if there is one, otherwise the pending menu. The
     * dialog's own fields are left unchanged.
     */
    public static void dismissTop() {
        if (GameState.activeMenu != null) {
            GameState.activeMenu = null;
        } else {
            GameState.pendingMenu = null;
        }
    }

    /**
     * Places the effect at the anchor last set by showWithDescription or showCharacter. reset then
     * ticks it until it is paused.
     */
    public static void addEffect(Sprite effect) {
        effect.posX = anchorX;
        effect.posY = anchorY;
        effects.add(effect);
    }

    public final void setNotice(String notice) {
        this.notice = notice;
        // The bubble is 6 px wider than the text, 3 px on each side.
        this.noticeWidth = Fonts.small.stringWidth(notice) + 6;
        this.noticeTimer = 100;
    }

    public final void drawNotice(Painter painter) {
        if (this.notice.length() > 0) {
            // The bubble sits 5 px below the box, with its text 5 px lower still, both centred on
            // the box.
            Formatter.drawBubble(painter, this.left + this.width / 2, this.top + this.height + 5, this.noticeWidth);
            Fonts.small.drawString(painter, this.notice, this.left + this.width / 2, this.top + this.height + 10, 2);
        }

    }

    /**
     * Counts down once per call while a notice is set. The notice clears on the hundredth call
     * after setNotice, and an empty notice leaves the timer alone.
     */
    public final void tickNotice() {
        if (this.notice.length() > 0) {
            --this.noticeTimer;
            if (this.noticeTimer == 0) {
                this.notice = "";
            }
        }

    }

    /**
     * Runs only the base class key handling and skips this dialog's selection logic.
     */
    public final void updateBase() {
        super.handleKeys();
    }

    /**
     * Creates a fresh effects list and disarms autoClose. Class loading calls it, and it must be
     * called again after clears before the next dialog is used.
     */
    public static void cinitclone() {
        MsgDialog.effects = new ObjectList((byte) 0);
        MsgDialog.autoClose = false;
    }

    /**
     * Drops the shared statics. Until cinitclone runs again, reset5, reset and addEffect would
     * fail on the null effects list.
     */
    public static void clears() {
        MsgDialog.effects = null;
        MsgDialog.loadingIcon = null;
        MsgDialog.sideIcon = null;
        MsgDialog.extraHeight = 0;
        MsgDialog.anchorX = 0;
        MsgDialog.anchorY = 0;
        MsgDialog.autoClose = false;
    }
}
