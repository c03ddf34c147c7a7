/*
 * Runs a HUD popup that lists MapActor entries as a scrolling menu (mode 0) or as a text panel
 * with a row of buttons (mode 1); handleKeys and animate also check a mode 2. Each show method
 * calls reset, sizes and places the panel from screen and font metrics, sets the static visible
 * flag, clears drag state and gives focus to GameState.popupMenu. Each frame, handleKeys turns
 * keys and pointer drags into selection and scroll changes. Then animate runs flings, eases the
 * drawn scroll toward the logical one and fires delayed activations, and draw paints the panel.
 * Activation goes through activateItem to an entry's painter. For choice rows that painter is this
 * menu, which sends the pick over Network. The static enabled, visible and mode flags are shared
 * by every instance.
 */
package game9;

public class PopupMenu extends HudPanel {
    /**
     * While false, handleKeys does nothing; show methods set it, and activations or close may
     * clear it.
     */
    public boolean active;
    /**
     * Entries are MapActor instances; this can be the caller's own list object, so when rootItem
     * is appended that list grows too.
     */
    public ObjectList items;
    /**
     * Index of the highlighted entry, or -1 for none; show methods start it at 0 in keypad mode
     * and -1 otherwise.
     */
    public int selected;

    public int left;
    public int top;

    /**
     * Row height for vertical layouts and cell width for the horizontal strip; every
     * pointer-to-index conversion divides by it.
     */
    public int itemHeight;
    public int height;
    /**
     * Drawn top edge; animate moves it toward top by half the gap per frame, at least 1 px.
     */
    public int displayY;

    private int lineHeight;
    /**
     * Logical scroll offset, kept within 0..maxScroll by drags, keys and flings.
     */
    public int scrollPos;
    /**
     * Scroll offset actually drawn, since draw translates by -scrollTarget. During a drag it may
     * leave 0..maxScroll for a stretch effect; animate eases it back to scrollPos.
     */
    public int scrollTarget;
    /**
     * Largest allowed scrollPos; 0 when all entries fit.
     */
    private int maxScroll;

    /**
     * Set to 50 for the strip; animate halves it each frame: 50, 25, 12, 6, 3, 1, 0.
     */
    private int bounceOffset;
    /**
     * -1 is the horizontal strip; 0 to 4 choose the vertical placement in layoutPosition and the
     * row anchor in draw.
     */
    private int layoutType;

    /**
     * Rows that fit before scrolling; draw uses it to bound the range of rows painted.
     */
    public int visibleRows;
    private String title;
    /**
     * Heading wrapped to the text width; its line count sets the text panel height.
     */
    private String[] wrappedLines;
    public TextRenderer textBox;

    /**
     * Static, so shared by all instances: enabled gates handleKeys and row drawing, visible gates
     * draw and animate. cinitclone sets both and clears unsets them.
     */
    private static boolean enabled;
    private static boolean visible;

    /**
     * Shared display mode: 0 list menu, 1 text panel with buttons; 2 is only checked in handleKeys
     * and animate.
     */
    private static byte mode;

    /**
     * Drops by one per handleKeys call; set to 5 after an activation or while a selected row is
     * held, and to 0 before a release bounce or fling.
     */
    public byte cooldown = 0;

    /**
     * Rebuilt by every reset. It is appended as the last row or button, or in touch-mode vertical
     * menus placed in the title bar as rightButton.
     */
    public MapActor rootItem;

    /**
     * Sent with the choice in onPointerPress cases 2 and 3.
     */
    public int choiceGroup;

    /**
     * Narrowed to short when sent as a choice id; in mode 1 draw also looks up the titled actor
     * with it and actorKind.
     */
    private int imageId;

    private byte actorKind;
    /**
     * Positive slides slideOffset up to width, negative slides it down to 0 and then closes; mode
     * 2 sets -1 on a press outside the panel.
     */
    private byte scrollState = 0;
    /**
     * Changes by height per animate frame, staying between 0 and width, while scrollState is
     * nonzero.
     */
    private int slideOffset;
    /**
     * Passed to the text box's draw as its scroll offset.
     */
    private int textScroll;
    /**
     * Half the total button row width less 3, used to centre the mode 1 buttons.
     */
    private int itemOffset;
    public int width;
    /**
     * Frames the pointer has been held in the current drag; past dragDelay, or 5 for the strip, a
     * still pointer selects the row under it.
     */
    private int dragFrames;
    /**
     * Pointer coordinate at press; -1000 marks that a hold or tap already picked a row, which also
     * makes the 20 px tap test on release fail.
     */
    private int dragStart;
    /**
     * Last three pointer samples, newest at index 0; the release velocity is the pointer's travel
     * since index 2.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when the press that began this drag stopped a running fling; such a press never selects
     * a row.
     */
    private boolean flinging;
    /**
     * Frames left until animate activates the picked row; a release sets 1, so activation happens
     * on the next animate.
     */
    private int settleFrames;
    /**
     * Fling speed in hundredths of a pixel per frame, applied to scrollPos and decayed by 9/10
     * each frame.
     */
    private int flingVelocity;
    /**
     * Frames a still press must last before it selects in vertical lists; the strip uses a fixed
     * 5.
     */
    private int dragDelay = 2;
    private int scrollDelta;
    /**
     * Carries the sub-pixel remainder, in sixteenths from 0 to 15, of the scroll easing between
     * frames.
     */
    private int scrollVelocity;
    /**
     * Margin by which the mode 0 frame reaches outside the panel and the title pill sits inside
     * it.
     */
    private int pad = 10;

    static {
        // Registers the class id with Static.regClass, then sets enabled and visible through
        // cinitclone.
        Static.regClass(113);
        cinitclone();
    }

    /**
     * Starts with an empty list, no selection, an empty title and a zeroed three-sample drag
     * history; geometry stays zero until a show method runs.
     */
    public PopupMenu() {
        this.items = new ObjectList((byte) 0);
        this.selected = 0;
        this.title = "";
        this.dragHistory = new int[3];
    }

    /**
     * Each show method calls this first. A fresh rootItem replaces the old one, and visible is
     * cleared until the show method sets it again. items.clear empties the list object kept from
     * the previous show, which may be a caller's list. itemHeight, height, left and top keep their
     * old values.
     */
    public final void reset() {
        this.rootItem = new MapActor(Strings.blank, 1, this);
        visible = false;
        this.settleFrames = 0;
        this.textBox = null;
        this.rightButton = null;
        this.selected = 0;
        this.items.clear();

        this.optionButton = this.rootItem;
    }

    /**
     * Style -1 builds a horizontal strip of 60 px cells; any other style builds a vertical list
     * placed by layoutPosition. A null or empty list leaves the panel reset but not shown, because
     * only the title, style and mode are set.
     */
    public final void showMenu(ObjectList list, int style, String heading) {
        this.reset();

        int i = 0;

        mode = 0;
        this.title = heading;
        this.layoutType = style;
        if (list != null && list.size() != 0) {
            // items becomes the caller's list itself, so the rootItem added below is appended to
            // that list.
            this.items = list;
            this.active = true;
            if (style == -1) {
                // horizontal strip of fixed-size cells near the bottom of the screen
                this.items.add(this.rootItem);
                this.lineHeight = 0;
                this.itemHeight = 60;
                this.height = 60;

                for (i = 0; i < list.size(); ++i) {
                    MapActor w = (MapActor) list.get(i);
                    // Labels wider than the 60 px cell less an 8 px margin get truncated lines.
                    // They are measured with boldFont but cut with smallFont.
                    if (Fonts.boldFont.stringWidth(w.text) > this.itemHeight - 8) {
                        w.lines = Fonts.smallFont.wrap(w.text, this.itemHeight - 8);
                    }
                }

                // Each cell is 60 px, so 4 entries give 239 px, capped 2 px inside the screen
                // width.
                this.width = list.size() * this.itemHeight - 1;
                if (this.width > GameCanvas.screenWidth - 2) {
                    this.width = GameCanvas.screenWidth - 2;
                }

                this.left = GameCanvas.centerX - this.width / 2;
                if (this.left <= 0) {
                    this.left = 1;
                }

                // With screenHeight 320 and barHeight 16 this gives 320 - 60 - 17 = 243, then 270
                // after the 27 px shift below, or 267 in touch mode.
                this.top = GameCanvas.screenHeight - this.height - (GameState.barHeight + 1);
                if (GameState.touchMode) {
                    this.top -= 3;
                }

                this.top += 27;
                this.displayY = this.top;
                // Scroll range is the strip length past one screen width; 6 cells on a 240 px
                // screen give 360 - 240 = 120.
                this.maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
                if (this.maxScroll < 0) {
                    this.maxScroll = 0;
                }

                this.scrollPos = 0;
                this.scrollTarget = 0;
                this.bounceOffset = 50;
            } else {
                // Touch mode uses taller 32 px rows for pointer hits.
                this.itemHeight = GameState.barHeight;
                if (GameState.touchMode) {
                    this.itemHeight = 32;
                }

                // Three quarters of the screen height in rows, less one; a 320 px screen with 32
                // px rows gives 240 / 32 - 1 = 6.
                this.visibleRows = (GameCanvas.screenHeight / 4 * 3) / this.itemHeight - 1;
                this.width = GameCanvas.screenWidth / 3;
                // Width ends as the largest of a third of the screen, the heading width + 30, and
                // the widest row found below.
                if (this.width < Fonts.defaultFont.stringWidth(heading) + 30) {
                    this.width = Fonts.defaultFont.stringWidth(heading) + 30;
                }

                this.lineHeight = GameState.barHeight;
                // i is reused as the widest row, starting at 120 px; a row counts its text width +
                // 30, plus its drawWidth when positive.
                i = 120;

                for (int index = 0; index < list.size(); ++index) {
                    MapActor w = (MapActor) list.get(index);
                    int textWidth;
                    if ((textWidth = Fonts.defaultFont.stringWidth(w.text) + 30) > i) {
                        i = textWidth;
                    }

                    if (w.drawWidth > 0 && textWidth + w.drawWidth > i) {
                        i = textWidth + w.drawWidth;
                    }
                }

                if (this.width < i) {
                    this.width = i;
                }

                if (this.width > GameCanvas.screenWidth) {
                    this.width = GameCanvas.screenWidth;
                }

                this.scrollPos = 0;
                this.scrollTarget = 0;
                MapActor w1 = null;
                // In touch mode rootItem becomes a title-bar button instead of a row; otherwise it
                // becomes the last row.
                if (GameState.touchMode) {
                    w1 = this.rootItem;
                } else {
                    this.items.add(this.rootItem);
                }

                // list is items, so in non-touch mode its size already includes rootItem. Example
                // with 10 entries, 32 px rows and 6 visible rows: 11 rows, height 6 * 32 + 8 =
                // 200, maxScroll 5 * 32 = 160.
                if (list.size() > this.visibleRows) {
                    this.height = this.visibleRows * this.itemHeight + 8;
                    this.maxScroll = (list.size() - this.visibleRows) * this.itemHeight;
                } else {
                    this.height = list.size() * this.itemHeight + 8;
                    this.maxScroll = 0;
                }

                // layoutPosition needs the final width and height, and the title-bar button needs
                // left and top, hence this order.
                this.layoutPosition();
                this.displayY = this.top;
                if (w1 != null) {
                    w1.setPosition(this.left + this.width - 11, this.top - this.lineHeight + GameState.barHeight / 2 + 1 + 3, ItemMenu2.headerStyle, "");
                    this.rightButton = w1;
                }
            }

            // Keypad mode highlights the first row; pointer mode starts with no highlight until a
            // row is picked.
            if (GameState.isKeypadMode()) {
                this.selected = 0;
            } else {
                this.selected = -1;
            }

            visible = true;
            this.resetDrag();
            // Focus goes to the shared GameState.popupMenu instance, which is passed instead of
            // this.
            GameState.focusMenu(GameState.popupMenu);
        }

    }

    /**
     * layout becomes layoutType, group goes to choiceGroup and menuId to imageId. The last two
     * are sent back by onPointerPress case 2 when a row is pressed.
     */
    public final void showSelectionMenu(ObjectList list, int layout, int group, int menuId, String heading) {
        // Unlike showMenu, this shows the panel even when the list is empty.
        this.reset();

        int maxWidth = 0;

        this.title = heading;
        mode = 0;
        this.choiceGroup = group;
        this.imageId = menuId;
        this.layoutType = layout;
        this.active = true;
        this.items = new ObjectList();
        this.itemHeight = GameState.barHeight;
        if (GameState.touchMode) {
            this.itemHeight = 32;
        }

        this.visibleRows = (GameCanvas.screenHeight / 4 * 3) / this.itemHeight - 1;
        this.width = GameCanvas.screenWidth / 3;
        this.lineHeight = GameState.barHeight;
        // Width starts at 120 px or the heading width + 45, whichever is larger, and grows to fit
        // each row.
        maxWidth = 120;
        if (120 < Fonts.defaultFont.stringWidth(heading) + 45) {
            maxWidth = Fonts.defaultFont.stringWidth(heading) + 45;
        }

        for (int index = 0; index < list.size(); ++index) {
            MapActor w = (MapActor) list.get(index);
            // kind 2 with this as painter makes activateItem route the row to onPointerPress case
            // 2, which sends selected as the choice.
            w.kind = 2;
            w.painter = this;
            // Row width is the text width + 30, plus the animation frame width if there is one,
            // and plus 20 px if there is a sprite.
            int rowWidth = Fonts.defaultFont.stringWidth(w.text) + 30;
            if (w.anim != null) {
                rowWidth += w.anim.frameWidth;
            }

            if (w.sprite != null) {
                rowWidth += 20;
            }

            if (rowWidth > maxWidth) {
                maxWidth = rowWidth;
            }
        }

        // The caller's list becomes items and, outside touch mode, receives rootItem.
        this.items = list;
        MapActor w1 = null;
        if (GameState.touchMode) {
            w1 = this.rootItem;
        } else {
            this.items.add(this.rootItem);
        }

        // This replaces the screen-third value set earlier, so only maxWidth, capped at the screen
        // width, counts.
        this.width = maxWidth;
        if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
        }

        // Counts rows after rootItem may have been added; 7 rows with 6 visible and 32 px rows
        // give height 200 and maxScroll 32.
        if (this.items.size() > this.visibleRows) {
            this.height = this.visibleRows * this.itemHeight + 8;
            this.maxScroll = (this.items.size() - this.visibleRows) * this.itemHeight;
        } else {
            this.height = this.items.size() * this.itemHeight + 8;
            this.maxScroll = 0;
        }

        this.scrollPos = 0;
        this.scrollTarget = 0;
        this.layoutPosition();
        this.displayY = this.top;
        if (w1 != null) {
            w1.setPosition(this.left + this.width - 8, this.top - this.lineHeight + GameState.barHeight / 2 + 1 + 3, ItemMenu2.headerStyle, "");
            this.rightButton = w1;
        }

        if (GameState.isKeypadMode()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        visible = true;
        this.resetDrag();
        GameState.focusMenu(GameState.popupMenu);
    }

    /**
     * Shows a mode 1 panel with the heading as laid-out text and the list entries as buttons, at
     * most 300 px wide, centred, and 10 px above the bottom edge.
     */
    public final void showTextPanel(ObjectList list, String heading, int entityId, byte kind) {
        this.reset();

        mode = 1;
        this.title = heading;
        this.imageId = entityId;
        this.actorKind = kind;
        this.textScroll = 0;
        // An empty list is swapped for a new one, so the caller's empty list is not kept as items.
        if (list.size() == 0) {
            this.items = new ObjectList();
        } else {
            this.items = list;
        }

        this.active = true;
        this.itemHeight = GameState.barHeight;
        if (GameState.touchMode) {
            this.itemHeight = 32;
        }

        this.visibleRows = 0;
        this.width = GameCanvas.screenWidth - 10;
        if (this.width > 300) {
            this.width = 300;
        }

        // Wrapping leaves 10 px each side inside the panel.
        this.wrappedLines = Fonts.defaultFont.wrap(heading, this.width - 20);
        this.lineHeight = GameState.barHeight;
        this.scrollPos = 0;
        this.scrollTarget = 0;
        int lineCount;
        // At least three text lines are reserved. With lineHeight 16 and defaultBoxHeight 40,
        // the height is 5 * 16 + 20 = 100.
        if ((lineCount = this.wrappedLines.length) < 3) {
            lineCount = 3;
        }

        this.height = (lineCount + 2) * GameState.lineHeight + MapActor.defaultBoxHeight / 2;
        this.maxScroll = 0;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.screenHeight - this.height - 10;
        this.displayY = this.top;
        this.textBox = new TextRenderer();
        // Text starts 10 px in and one line below the top; that line holds the actor name painted
        // in draw.
        this.textBox.layout(heading, this.left + 10, this.top + 10 + GameState.lineHeight, this.width - 20, Fonts.defaultFont);

        for (int index = 0; index < list.size(); ++index) {
            MapActor w;
            (w = (MapActor) list.get(index)).setPosition(this.left + this.width - MapActor.defaultBoxWidth / 2, this.top + this.height - MapActor.defaultBoxHeight / 2, (AnimatedSprite) null, w.text);
            w.setTouchArea(this.left, this.top, this.width, this.height);
            w.setHidden();
        }

        if (GameState.isKeypadMode()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        visible = true;
        this.resetDrag();
        GameState.focusMenu(GameState.popupMenu);
    }

    /**
     * Works like showTextPanel, but the entries plus rootItem form a centred row of buttons and
     * the text box starts at textScroll. choiceButtons makes each entry report its index through
     * onPointerPress case 3.
     */
    public final void showTextList(ObjectList list, String heading, int entityId, byte kind, boolean textPrepared, int textScroll, boolean choiceButtons) {
        this.reset();

        int i = 0;

        mode = 1;
        this.title = heading;
        this.imageId = entityId;
        this.actorKind = kind;
        this.textScroll = textScroll;
        if (list != null && list.size() != 0) {
            this.items = list;
        } else {
            this.items = new ObjectList();
        }

        for (i = 0; i < this.items.size(); ++i) {
            MapActor w = (MapActor) this.items.get(i);
            // When textPrepared is false, each entry, and rootItem below, gets prepareText.
            if (!textPrepared) {
                w.prepareText();
            }

            if (choiceButtons) {
                // kind 3 with frame set to the index makes the button's index the choice sent,
                // rather than selected.
                w.kind = 3;
                w.frame = i;
                w.painter = this;
            }

            // Outside touch mode the first entry starts hovered.
            if (i == 0 && !GameState.touchMode) {
                w.hovered = true;
            }
        }

        this.active = true;
        this.itemHeight = GameState.barHeight;
        if (GameState.touchMode) {
            this.itemHeight = 32;
        }

        this.visibleRows = 0;
        this.width = GameCanvas.screenWidth - 10;
        if (this.width > 300) {
            this.width = 300;
        }

        this.wrappedLines = Fonts.defaultFont.wrap(heading, this.width - 20);
        this.lineHeight = GameState.barHeight;
        this.scrollPos = 0;
        this.scrollTarget = 0;
        int lineCount = this.wrappedLines.length;
        MapActor w1 = this.rootItem;
        if (!textPrepared) {
            w1.prepareText();
        }

        this.items.add(w1);
        // There is no three-line minimum here: height is the wrapped heading lines plus 2 lines,
        // plus room for the button row.
        this.height = (lineCount + 2) * GameState.lineHeight + MapActor.barHeight + 5;
        this.maxScroll = 0;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.screenHeight - this.height - 10;
        this.displayY = this.top;
        this.textBox = new TextRenderer();
        this.textBox.layout(heading, this.left + 10, this.top + 10 + GameState.lineHeight, this.width - 20, Fonts.defaultFont);
        i = MapActor.barHeight;
        PopupMenu menu = this;
        int count = this.items.size();
        // buttons are laid out in a row centred at the bottom of the panel
        this.itemOffset = count * ((MapActor.defaultBoxWidth + 6) / 2) - 3;

        for (int index = 0; index < count; ++index) {
            MapActor w2;
            (w2 = (MapActor) menu.items.get(index)).setPosition(menu.left + MapActor.defaultBoxWidth / 2 + menu.width / 2 - menu.itemOffset + index * (MapActor.defaultBoxWidth + 6), menu.top + menu.height - i / 2 - 5, (AnimatedSprite) null, w2.text);
            // This hover matches selected = 0 below; handleKeys moves the hover as selected
            // changes.
            if (GameState.isKeypadMode() && index == 0) {
                w2.hovered = true;
            }
        }

        if (GameState.isKeypadMode()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        visible = true;
        this.resetDrag();
        GameState.focusMenu(GameState.popupMenu);
    }

    /**
     * Reuses the current height and itemHeight, which reset leaves alone, so it depends on an
     * earlier show having set them, and it does not move focus. With height 200 and itemHeight 32,
     * visibleRows is 6, and 10 entries give maxScroll 320 - 200 = 120.
     */
    public final void showItems(ObjectList list) {
        this.reset();
        mode = 0;
        this.selected = 0;
        this.items = list;
        this.active = true;
        this.lineHeight = GameState.barHeight;
        this.visibleRows = this.height / this.itemHeight;
        this.scrollPos = 0;
        this.scrollTarget = 0;
        if (this.visibleRows - 1 < list.size()) {
            this.maxScroll = list.size() * this.itemHeight - this.height;
        } else {
            this.maxScroll = 0;
        }

        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

        if (GameState.isKeypadMode()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }

        visible = true;
        this.resetDrag();
    }

    /**
     * Ends any drag, fling, pending activation and slide, then asks the WorldScreen session to
     * refresh when one exists.
     */
    public final void resetDrag() {
        for (int i = 0; i < this.dragHistory.length; ++i) {
            this.dragHistory[i] = 0;
        }

        this.dragFrames = 0;
        this.dragStart = 0;
        this.dragging = false;
        this.flinging = false;
        this.settleFrames = 0;
        this.flingVelocity = 0;
        this.scrollState = 0;
        if (WorldScreen.session != null) {
            WorldScreen.session.refresh();
        }

    }

    /**
     * Places a vertical menu from its width and height, so both must be final first. 0 is
     * bottom-left, 1 bottom-right, 2 and 4 centred, 3 top-left; any other value leaves left and
     * top unchanged. Touch mode lowers the bottom layouts by one bar height.
     */
    private void layoutPosition() {
        switch (this.layoutType) {
            case 0:
                this.left = 2;
                this.top = GameCanvas.screenHeight - GameState.barHeight - this.height - 2;
                if (GameState.touchMode) {
                    this.top += GameState.barHeight;
                }
                break;
            case 1:
                this.left = GameCanvas.screenWidth - this.width - 2;
                this.top = GameCanvas.screenHeight - GameState.barHeight - this.height - 2;
                if (GameState.touchMode) {
                    this.top += GameState.barHeight;
                }
                break;
            case 2:
            case 4:
                this.left = GameCanvas.centerX - this.width / 2;
                // With screenHeight 320, height 200, itemHeight 32 and barHeight 16: 160 - 100 - 2
                // + 16 + 6 - 8 = 72.
                this.top = GameCanvas.screenHeight / 2 - this.height / 2 - 2 + this.itemHeight / 2 + 6 - GameState.barHeight / 2;
                break;
            case 3:
                this.left = 2;
                this.top = 2;
        }

    }

    /**
     * Receives activations routed back to this menu, with msgId as the entry's kind and idx as its
     * frame; after the case runs, the call is always passed on to HudPanel.
     */
    public void onPointerPress(int msgId, int idx) {
        switch (msgId) {
            case 0: {
                MapActor w;
                // Case 0 activates the highlighted entry; the menu stays active only when that
                // entry is marked pressed.
                if (!(w = (MapActor) this.items.get(this.selected)).pressed) {
                    this.active = false;
                }

                activateItem(w);
                break;
            }
            case 1:
                this.close();
                break;
            case 2:
                // imageId is narrowed to short, and choiceGroup and selected to byte. Values
                // outside those ranges wrap.
                Network.getInstance().sendChoice((short) this.imageId, (byte) this.choiceGroup, (byte) this.selected);
                this.active = false;
                GameState.pointerPressed = false;
                break;
            case 3:
                // idx is the frame set by showTextList, so the button's own index is sent.
                Network.getInstance().sendChoice((short) this.imageId, (byte) this.choiceGroup, (byte) idx);
                this.active = false;
                GameState.pointerPressed = false;
        }

        super.onPointerPress(msgId, idx);
    }

    /**
     * Does nothing unless enabled and active. Key presses activate at once; pointer releases only
     * arm settleFrames, so animate activates on its next pass.
     */
    @Override
    public void handleKeys() {
        if (enabled && this.active) {
            if (this.cooldown > 0) {
                --this.cooldown;
            }

            boolean flag = false;
            if (mode == 1) {
                // i keeps the old selection so hover flags are rewritten only when the selection
                // changes.
                int i = this.selected;
                if (!GameState.isKeyPressed(0) && !GameState.isKeyPressed(1)) {
                    if (GameState.isKeyPressed(2) || GameState.isKeyPressed(3)) {
                        ++this.selected;
                        GameState.consumeKey(2);
                        GameState.consumeKey(3);
                    }
                } else {
                    --this.selected;
                    GameState.consumeKey(0);
                    GameState.consumeKey(1);
                }

                // HudPanel.clamp is given size - 1 as the upper bound for the new index.
                this.selected = HudPanel.clamp(this.selected, this.items.size() - 1, false);
                if (i != this.selected && GameState.isKeypadMode()) {
                    for (i = 0; i < this.items.size(); ++i) {
                        MapActor w = (MapActor) this.items.get(i);
                        if (i == this.selected) {
                            w.hovered = true;
                        } else {
                            w.hovered = false;
                        }
                    }
                }

                // Reads keyHeld[5] and releases it, then activates only an in-range selection.
                if (GameState.keyHeld[5]) {
                    GameState.releaseKey(5);
                    if (this.selected < this.items.size() && this.selected >= 0) {
                        ((MapActor) this.items.get(this.selected)).activate();
                    }
                }
            } else if (mode == 0) {
                // The strip moves with keys 0 and 2, vertical lists with 1 and 3; both wrap from
                // one end to the other.
                if (this.layoutType == -1) {
                    if (GameState.isKeyPressed(0)) {
                        flag = true;
                        --this.selected;
                        if (this.selected < 0) {
                            this.selected = this.items.size() - 1;
                        }

                        GameState.consumeKey(0);
                    } else if (GameState.isKeyPressed(2)) {
                        flag = true;
                        ++this.selected;
                        if (this.selected > this.items.size() - 1) {
                            this.selected = 0;
                        }

                        GameState.consumeKey(2);
                    }
                } else if (GameState.isKeyPressed(1)) {
                    flag = true;
                    --this.selected;
                    if (this.selected < 0) {
                        this.selected = this.items.size() - 1;
                    }

                    GameState.consumeKey(1);
                } else if (GameState.isKeyPressed(3)) {
                    flag = true;
                    ++this.selected;
                    if (this.selected > this.items.size() - 1) {
                        this.selected = 0;
                    }

                    GameState.consumeKey(3);
                }
            }

            if (flag) {
                if (this.layoutType == -1) {
                    // Centres the selection. Example: selected 5, 60 px cells and a 240 px screen
                    // give 300 + 60 - 120 = 240, then clamped to maxScroll.
                    this.scrollPos = this.selected * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / 2;
                } else {
                    // Example: selected 6, 32 px rows and height 200 give 224 - 100 = 124.
                    this.scrollPos = (this.selected + 1) * this.itemHeight - this.height / 2;
                }

                if (this.scrollPos > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                }

                if (this.scrollPos < 0) {
                    this.scrollPos = 0;
                }

                // At either end the drawn offset jumps straight there, so a wrap does not ease
                // across the whole list.
                if (this.selected == this.items.size() - 1 || this.selected == 0) {
                    this.scrollTarget = this.scrollPos;
                }
            }

            if (mode == 0) {
                if (this.layoutType == -1) {
                    this.handleTouch();
                } else {
                    PopupMenu menu = this;
                    // Keys 5 and 12 both activate the selection. Keys and touch state are cleared
                    // first, and close runs before activateItem when the entry is not pressed, so
                    // the handler runs with the menu already closed.
                    if (GameState.keyPressed[5]) {
                        GameState.clearKeys();
                        GameState.resetTouch();
                        MapActor w2;
                        if ((w2 = (MapActor) this.items.get(menu.selected)) != null && !w2.pressed) {
                            this.close();
                        }

                        activateItem(w2);
                    } else if (GameState.keyPressed[12]) {
                        GameState.clearKeys();
                        GameState.resetTouch();
                        MapActor w2;
                        if ((w2 = (MapActor) this.items.get(this.selected)) != null && !w2.pressed) {
                            this.close();
                        }

                        activateItem(w2);
                    }

                    // vertical drag scrolling and tap selection
                    if (GameState.pointerDown) {
                        int index;
                        // A press inside the panel starts a drag; every history slot gets the
                        // current y, so the first delta is the movement since the press.
                        if (!menu.dragging && GameState.isPointerIn(menu.left, menu.top, menu.width, menu.height)) {
                            for (index = 0; index < menu.dragHistory.length; ++index) {
                                menu.dragHistory[index] = GameState.pointerY;
                            }

                            menu.dragStart = GameState.pointerY;
                            menu.dragging = true;
                            // If a fling was running, this press only stops it and is flagged so
                            // that it cannot select.
                            menu.flinging = menu.flingVelocity != 0;
                            menu.flingVelocity = 0;
                        } else if (menu.dragging) {
                            ++menu.dragFrames;
                            // Held still for more than dragDelay frames, the press picks the row
                            // under the pointer. Example: scrollPos 64, pointer 40 px below top
                            // and 32 px rows give (64 + 40) / 32 = 3.
                            if (menu.dragFrames > menu.dragDelay && menu.dragStart == GameState.pointerY && !menu.flinging) {
                                menu.dragStart = -1000;
                                menu.selected = (menu.scrollPos + GameState.pointerY - menu.top) / menu.itemHeight;
                            }

                            int delta;
                            // Any movement since the last sample drops the selection, so a hold
                            // followed by a drag selects nothing.
                            if ((delta = GameState.pointerY - menu.dragHistory[0]) != 0 && menu.selected != -1) {
                                menu.selected = -1;
                            }

                            for (index = menu.dragHistory.length - 1; index > 0; --index) {
                                menu.dragHistory[index] = menu.dragHistory[index - 1];
                            }

                            menu.dragHistory[0] = GameState.pointerY;
                            // Content follows the finger, so moving down lowers scrollPos.
                            // scrollPos is clamped, while scrollTarget moves at half speed once
                            // outside 0..maxScroll, and animate later pulls it back.
                            menu.scrollPos -= delta;
                            if (menu.scrollPos < 0) {
                                menu.scrollPos = 0;
                            }

                            if (menu.scrollPos > menu.maxScroll) {
                                menu.scrollPos = menu.maxScroll;
                            }

                            if (menu.scrollTarget < 0 || menu.scrollTarget > menu.maxScroll) {
                                delta /= 2;
                            }

                            menu.scrollTarget -= delta;
                        }
                    }

                    if (GameState.pointerReleased && menu.dragging) {
                        int releaseDelta = GameState.pointerY - menu.dragHistory[0];
                        GameState.pointerReleased = false;
                        // A release counts as a tap when it moved under 20 px since the last
                        // sample and since the press, did not stop a fling, and GameState.pointerPressed is
                        // set. The row is picked now and activated one animate pass later through
                        // settleFrames.
                        if (MathUtil.abs(releaseDelta) < 20 && MathUtil.abs(GameState.pointerY - menu.dragStart) < 20 && !menu.flinging && GameState.pointerPressed) {
                            menu.flingVelocity = 0;
                            menu.scrollPos = menu.scrollTarget;
                            menu.dragStart = -1000;
                            // scrollPos was just set to the drawn offset, so the row picked is the
                            // one seen under the finger.
                            menu.selected = (menu.scrollPos + GameState.pointerY - menu.top) / menu.itemHeight;
                            menu.dragFrames = 0;
                            menu.settleFrames = 1;
                        } else if (menu.selected != -1 && menu.dragFrames > menu.dragDelay) {
                            menu.dragFrames = 0;
                            menu.settleFrames = 1;
                        } else if (menu.selected == -1 && !menu.flinging) {
                            menu.cooldown = 0;
                            byte step = 0;
                            // Released past an edge, scrollPos goes to that edge and animate eases
                            // scrollTarget back.
                            if (menu.scrollTarget < 0) {
                                menu.scrollPos = 0;
                            } else if (menu.scrollTarget > menu.maxScroll) {
                                menu.scrollPos = menu.maxScroll;
                            } else {
                                int velocity;
                                // The sum reduces to the pointer's travel since dragHistory[2].
                                // Travel of +25 gives step 10 and flingVelocity -1000, moving
                                // scrollPos 10 px per frame against the travel; 10 px or less
                                // gives no fling.
                                if ((velocity = GameState.pointerY - menu.dragHistory[0] + (menu.dragHistory[0] - menu.dragHistory[1]) + (menu.dragHistory[1] - menu.dragHistory[2])) > 10) {
                                    step = 10;
                                } else if (velocity < -10) {
                                    step = -10;
                                }

                                menu.flingVelocity = -step * 100;
                            }
                        }

                        menu.dragging = false;
                        menu.dragFrames = 0;
                    }

                    // A still press on a selected row holds cooldown at 5.
                    if (menu.selected != -1 && GameState.pointerDown && !GameState.pointerDragged) {
                        menu.cooldown = 5;
                    }

                    if (GameState.pointerCancelled && menu.dragging) {
                        menu.dragging = false;
                    }
                }

                // A press outside the panel closes the menu; the hit area has a 5 px margin and
                // includes the title bar above.
                if (GameState.pointerPressed && GameState.focusedMenu == this) {
                    if (!GameState.isPointerIn(this.left - 5, this.displayY - 5 - this.lineHeight, this.width + 10, this.height + 10 + this.lineHeight)) {
                        this.close();
                    }
                }
            } else if (mode == 2) {
                this.handleTouch();
                // In mode 2 a press outside the panel starts the closing slide in animate.
                if (GameState.pointerPressed && !GameState.isPointerIn(this.left - 5, this.top - 5, this.width + 10, this.height + 10)) {
                    this.scrollState = -1;
                }
            }

            // HudPanel input and the soft keys are handled after the menu's own input.
            super.handleKeys();
            this.handleSoftKeys();
        }
    }

    // horizontal drag scrolling and tap selection
    public void handleTouch() {
        // Same scheme as the vertical drag in handleKeys, but on the x axis, with a fixed 5-frame
        // hold and no GameState.pointerPressed check on release.
        if (GameState.pointerDown) {
            int index;
            if (!this.dragging && GameState.isPointerIn(this.left, this.top, this.width, this.height)) {
                for (index = 0; index < this.dragHistory.length; ++index) {
                    this.dragHistory[index] = GameState.pointerX;
                }

                this.dragStart = GameState.pointerX;
                this.dragging = true;
                this.flinging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                ++this.dragFrames;
                if (this.dragFrames > 5 && this.dragStart == GameState.pointerX && !this.flinging) {
                    this.dragStart = -1000;
                    // Example: scrollPos 120, pointer 70 px right of left and 60 px cells give
                    // (120 + 70) / 60 = 3.
                    this.selected = (this.scrollPos + GameState.pointerX - this.left) / this.itemHeight;
                }

                int delta;
                if ((delta = GameState.pointerX - this.dragHistory[0]) != 0 && this.selected != -1) {
                    this.selected = -1;
                }

                for (index = this.dragHistory.length - 1; index > 0; --index) {
                    this.dragHistory[index] = this.dragHistory[index - 1];
                }

                this.dragHistory[0] = GameState.pointerX;
                this.scrollPos -= delta;
                if (this.scrollPos < 0) {
                    this.scrollPos = 0;
                }

                if (this.scrollPos > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                }

                if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
                    delta /= 2;
                }

                this.scrollTarget -= delta;
            }
        }

        if (GameState.pointerReleased && this.dragging) {
            int releaseDelta = GameState.pointerX - this.dragHistory[0];
            GameState.pointerReleased = false;
            if (MathUtil.abs(releaseDelta) < 20 && MathUtil.abs(GameState.pointerX - this.dragStart) < 20 && !this.flinging) {
                this.flingVelocity = 0;
                this.scrollPos = this.scrollTarget;
                this.dragStart = -1000;
                this.selected = (this.scrollPos + GameState.pointerX - this.left) / this.itemHeight;
                this.dragFrames = 0;
                this.settleFrames = 1;
            } else if (this.selected != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.settleFrames = 1;
            } else if (this.selected == -1 && !this.flinging) {
                byte step = 0;
                if (this.scrollTarget < 0) {
                    this.scrollPos = 0;
                } else if (this.scrollTarget > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                } else {
                    int velocity;
                    if ((velocity = GameState.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                        step = 10;
                    } else if (velocity < -10) {
                        step = -10;
                    }

                    this.flingVelocity = -step * 100;
                }
            }

            this.dragging = false;
            this.dragFrames = 0;
            GameState.pointerReleased = false;
        }

        if (GameState.pointerCancelled && this.dragging) {
            this.dragging = false;
        }

    }

    /**
     * Paints only while the static visible flag is set. In mode 1 the tab is drawn; the name, text
     * box and buttons follow only when an actor matches imageId and actorKind. Mode 0 draws the
     * frame and title, and for vertical layouts the rows, clipped and shifted by scrollTarget.
     */
    public void draw(ScreenGraphics g) {
        // GameState.resetClip runs before the panel, so the panel draws over it.
        GameState.resetClip(g);
        if (visible) {
            int iconX;
            if (mode == 1) {
                ScreenGraphics gfx = g;
                PopupMenu menu = this;
                iconX = this.left + 6;
                int iconY = this.top + 8;
                drawTab(g, this.left, this.displayY, this.width, this.height, (byte) 2, 4);
                Actor actor = Actor.findActor(this.imageId, this.actorKind);
                if (actor != null) {
                    drawShadowText(g, actor.name, iconX + 10, iconY, 0);
                    if (this.textBox != null) {
                        this.textBox.draw(g, this.textScroll);
                    }

                    GameState.resetClip(g);

                    for (iconX = 0; iconX < menu.items.size(); ++iconX) {
                        MapActor w;
                        (w = (MapActor) menu.items.get(iconX)).paint(gfx, w.posX, w.posY);
                    }
                }
            } else if (mode == 0) {
                // The frame reaches pad px out on each side and one bar height above the panel for
                // the title.
                iconX = this.left - this.pad;
                int iconY = this.displayY - GameState.barHeight;
                int w1 = this.width + (this.pad << 1);
                int h1 = this.height + GameState.barHeight + this.pad;
                int y = GameState.barHeight;
                drawFrame(g, iconX, iconY, w1, h1);
                g.setColor(-805042);
                // The title pill is inset pad px from each side and is 16 px tall.
                g.fillRoundRect(this.left + this.pad, this.displayY - GameState.barHeight + this.pad / 2 + 3, this.width - (this.pad << 1), 16);
                drawOutlinedText(g, this.title, this.left + this.width / 2, this.displayY - this.lineHeight + GameState.barHeight / 4 + 1 + 3, 2, 6, 5);
                // With enabled cleared only the frame and title show; the horizontal strip also
                // paints nothing past the title here.
                if (!enabled) {
                    return;
                }

                if (this.layoutType != -1) {
                    // Rows are clipped 3 px inside the panel and shifted up by scrollTarget, so
                    // the drawn offset, not scrollPos, decides what shows.
                    g.setClip(this.left + 3, this.top + 3, this.width - 6, this.height - 6);
                    ScreenGraphics.flushBuffer();
                    ScreenGraphics.beginFrame();
                    g.translate(0, -this.scrollTarget);
                    g.setColor(HudPanel.accentColors[4]);
                    if (this.layoutType == 2 || this.layoutType == 4 || this.layoutType == 0) {
                        // Layouts 2, 4 and 0 get a separator between each pair of rows, size - 1
                        // in all, each a 2 px line over a 4 px bar.
                        for (iconX = 0; iconX < this.items.size() - 1; ++iconX) {
                            g.setColor(HudPanel.accentColors[4]);
                            g.fillRect(this.left + 8, this.top + 3 + this.itemHeight + iconX * this.itemHeight - 1, this.width - 16, 2);
                            g.fillRect(this.left + 8 + 1, this.top + 3 + this.itemHeight + iconX * this.itemHeight - 2, this.width - 16 - 2, 4);
                        }
                    }

                    // only rows near the visible window are drawn
                    if ((iconX = this.scrollTarget / this.itemHeight - 1) < 0) {
                        iconX = 0;
                    }

                    int lastRow;
                    // The window runs from one row above the view to visibleRows + 2 past it, and
                    // shifts back near the end. Example: scrollTarget 100, 32 px rows and 6
                    // visible rows give first 2, last 10; with 9 entries, last becomes 9 and first
                    // 9 - 8 = 1.
                    if ((lastRow = iconX + this.visibleRows + 2) > this.items.size() && (iconX = (lastRow = this.items.size()) - this.visibleRows - 2) < 0) {
                        iconX = 0;
                    }

                    // The highlight is drawn before the rows so it sits behind the selected one,
                    // and it moves with them under the translate.
                    if (this.selected >= 0) {
                        fillBackground(g, this.left + 10, this.top + 7 + this.selected * this.itemHeight, this.width - 20, this.itemHeight - 8);
                    }

                    while (iconX < lastRow) {
                        MapActor w2 = (MapActor) this.items.get(iconX);
                        boolean flag = false;
                        if (this.selected == iconX) {
                            flag = true;
                        }

                        // Layout 2 anchors at the centre, 1 at the right edge, and 4, 0 and 3 at
                        // left + 12, passing 2, 1 and 0 respectively.
                        if (this.layoutType == 2) {
                            w2.paintBubble(g, this.left + this.width / 2, this.top + 6 + this.itemHeight / 4 + iconX * this.itemHeight, 2, flag);
                        } else if (this.layoutType != 0 && this.layoutType != 3) {
                            if (this.layoutType == 1) {
                                w2.paintBubble(g, this.left + this.width - 6, this.top + 6 + this.itemHeight / 4 + iconX * this.itemHeight, 1, flag);
                            } else if (this.layoutType == 4) {
                                w2.paintBubble(g, this.left + 12, this.top + 6 + this.itemHeight / 4 + iconX * this.itemHeight, 0, flag);
                            }
                        } else {
                            w2.paintBubble(g, this.left + 12, this.top + 6 + this.itemHeight / 4 + iconX * this.itemHeight, 0, flag);
                        }

                        ++iconX;
                    }

                    // The frame is ended and the clip restored before the buttons, which are drawn
                    // without the scroll shift.
                    ScreenGraphics.endFrame();
                    ScreenGraphics.resetFrame();
                    GameState.resetClip(g);
                    paintButtons(g);
                }
            }
        }

    }

    /**
     * Only the focused menu is deactivated. Pointer press and release are consumed either way and
     * a redraw is requested; visible is left unchanged.
     */
    public final void close() {
        if (this == GameState.focusedMenu) {
            this.active = false;
        }

        GameState.pointerPressed = false;
        GameState.pointerReleased = false;
        GameState.redraw = true;
    }

    /**
     * Per-frame update of the slide, fling, scroll easing, mode-specific entry updates, the
     * displayY drop-in and the delayed activation armed by a pointer release.
     */
    public void animate() {
        if (this.scrollState > 0) {
            ++this.scrollState;
            // Opening adds height each frame until width is reached, then stops the slide.
            if (this.slideOffset < this.width) {
                this.slideOffset += this.height;
                if (this.slideOffset >= this.width) {
                    this.slideOffset = this.width;
                    this.scrollState = 0;
                }
            }
        } else if (this.scrollState < 0) {
            --this.scrollState;
            if (this.slideOffset > 0) {
                // With width 300 and height 100, closing goes 300, 200, 100, 0, and close runs at
                // 0.
                this.slideOffset -= this.height;
                if (this.slideOffset <= 0) {
                    this.slideOffset = 0;
                    this.scrollState = 0;
                    this.close();
                }
            }
        }

        if (visible) {
            if (this.flingVelocity != 0 && !this.dragging) {
                // Moves scrollPos by velocity / 100. At an edge it is clamped and scrollTarget is
                // left to the easing below. From 1000 the steps are 10, 9, 8, 7 and so on until
                // the speed falls under 100.
                this.scrollPos += this.flingVelocity / 100;
                if (this.scrollPos < 0) {
                    this.scrollPos = 0;
                } else if (this.scrollPos > this.maxScroll) {
                    this.scrollPos = this.maxScroll;
                } else {
                    this.scrollTarget = this.scrollPos;
                }

                this.flingVelocity = this.flingVelocity * 9 / 10;
                if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                    this.flingVelocity = 0;
                }
            }

            // ease the drawn scroll position toward the logical one
            if (this.scrollTarget != this.scrollPos && !this.dragging) {
                // Four times the gap is added to a sixteenths accumulator, so the drawn offset
                // moves a quarter of the gap per frame and the remainder carries over. Gap 40: 160
                // / 16 = 10 px. Gap 10: 40 gives 2 px with 8 kept. The >> 4 and & 15 split stays
                // exact for negative values too.
                this.scrollDelta = this.scrollPos - this.scrollTarget << 2;
                this.scrollVelocity += this.scrollDelta;
                this.scrollTarget += this.scrollVelocity >> 4;
                this.scrollVelocity &= 15;
            }

            int i;
            if (mode == 1) {
                if (this.textBox != null) {
                    this.textBox.advance();
                }

                for (i = 0; i < this.items.size(); ++i) {
                    ((MapActor) this.items.get(i)).updateTouch();
                }
            } else if (mode == 2 && !GameState.pointerDragged && this.scrollState == 0) {
                for (i = 0; i < this.items.size(); ++i) {
                    ((MapActor) this.items.get(i)).updateHover(this.scrollTarget);
                }
            }

            if (this.displayY > this.top) {
                // A gap of 40 moves by 20, 10, 5, 2, 1, 1 and 1 px.
                if ((i = this.displayY - this.top >> 1) <= 0) {
                    i = 1;
                }

                this.displayY -= i;
            }

            if (this.bounceOffset != 0) {
                this.bounceOffset >>= 1;
                if (this.bounceOffset < 0) {
                    this.bounceOffset = 0;
                }
            }

            // Fires the row picked on release. An entry not marked pressed closes or deactivates
            // the menu first; then the entry is activated and input is cleared, so the same
            // release cannot act again. An out-of-range selection only dismisses the menu.
            if (this.settleFrames > 0) {
                --this.settleFrames;
                if (this.settleFrames == 0) {
                    if (this.selected >= 0 && this.selected < this.items.size()) {
                        MapActor w;
                        if (!(w = (MapActor) this.items.get(this.selected)).pressed) {
                            if (this == GameState.focusedMenu) {
                                this.active = false;
                            } else {
                                this.close();
                            }
                        }

                        activateItem(w);
                        this.cooldown = 5;
                        GameState.clearKeys();
                        GameState.resetTouch();
                        GameState.redraw = true;
                        GameState.pointerPressed = false;
                    } else if (this == GameState.focusedMenu) {
                        this.active = false;
                    } else {
                        this.close();
                    }
                }
            }

            // HudPanel pointer handling runs last, and only while visible.
            super.handlePointer();
        }

    }

    /**
     * Entries with frames set are not dispatched; others call their painter's onPointerPress with
     * their kind and frame. For any non-null entry the pointer press is consumed and
     * Preferences.stopTimer runs.
     */
    private static void activateItem(MapActor w) {
        if (w != null) {
            if (w.frames == null) {
                if (w.painter != null) {
                    w.painter.onPointerPress(w.kind, w.frame);
                } else {
                    Screen screen = GameState.currentScreen;
                }
            }

            GameState.pointerPressed = false;
            float scale = Preferences.scaleFactor;
            Preferences.stopTimer();
        }

    }

    /**
     * Called from the static initialiser; turns input and drawing on for every instance.
     */
    public static void cinitclone() {
        enabled = true;
        visible = true;
    }

    /**
     * Turns input and drawing off for every instance and returns to mode 0.
     */
    public static void clears() {
        enabled = false;
        visible = false;
        mode = 0;
    }
}
