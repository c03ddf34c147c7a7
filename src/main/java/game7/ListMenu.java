/*
 * Pop-up menu widget that lays out a list of Buttons and lets the user pick one by keys or touch.
 * The static mode field chooses the behaviour: 0 is a scrollable vertical list or a horizontal
 * strip, 1 is a text panel with a row of buttons, and 2 tracks horizontal drags and slides closed
 * on an outside click. Each open method first calls reset, then fills items, sizes and places the
 * box, and only then sets ready and clears touch state. tick reads input each frame and turns
 * drags into scrollOffset and taps into a selected index. updateAnimation then eases smoothScroll
 * toward scrollOffset, decays flings and, once settleTimer runs out, activates the chosen Button
 * through its action's onPointerUp.
 */
package game7;

public class ListMenu extends EntitySprite {

	/**
	 * When false, tick returns at once; the close paths clear it, and opening a non-empty list
	 * sets it.
	 */
	public boolean active;
	/**
	 * Pointer coordinate at the start of a drag; set to -1000 once a hold or tap has picked a row,
	 * so the hold test cannot fire again in the same drag.
	 */
	private int lastTouch;
	/**
	 * Frames the pointer must stay still in a vertical list before the row under it is selected;
	 * updateTouch uses a fixed 5 instead.
	 */
	private int dragThreshold = 2;
	private int dragFrames;
	private boolean dragging;
	/**
	 * Kept in hundredths of a pixel per frame; a release fling sets it to -1000, 0 or 1000.
	 */
	private int flingVelocity;
	/**
	 * Target scroll in pixels, kept within 0..scrollMax, while smoothScroll is the position
	 * actually drawn.
	 */
	public int scrollOffset;
	/**
	 * May leave the 0..scrollMax range during a drag, which is what lets the list stretch past its
	 * ends.
	 */
	public int smoothScroll;
	/**
	 * Static, so every instance shares one mode, and clears resets it to 0.
	 */
	private static byte mode;
	/**
	 * -1 gives the horizontal strip in openList; 0 to 4 are placed by layoutByType.
	 */
	private int layoutType;
	private int textScroll;
	private String title = "";
	private int headerHeight;
	/**
	 * openListAt stores its handle argument here, and onPointerUp sends it to the server as a
	 * byte.
	 */
	public int titleHeight;
	/**
	 * In mode 1 it is the actor id passed to Actor.find for the icon; it is also sent as a short
	 * with a menu choice.
	 */
	private int iconId;
	private byte iconType;
	/**
	 * Row height in vertical lists and cell width in the strip, so every index-from-pointer
	 * calculation divides by it.
	 */
	public int itemHeight;
	public ObjectList items = new ObjectList((byte) 0);
	/**
	 * Index into items, or -1 for no selection, which is the start state on devices without a
	 * keypad.
	 */
	public int selected;
	private String[] lines;
	public Animator textBox;
	/**
	 * Both flags are static and shared: enabled gates tick and row drawing, while ready is cleared
	 * by reset and set at the end of each open method so draw and updateAnimation skip a
	 * half-built menu.
	 */
	private static boolean enabled;
	private static boolean ready;
	public int width;
	public int height;
	/**
	 * Carries the fractional part of the easing step in sixteenths of a pixel between frames.
	 */
	private int scrollVelocity;
	private int deltaScroll;
	public int originX;
	public int originY;
	public int visibleCount;
	private int slideOffset;
	/**
	 * Positive values count a slide-in and negative values a slide-out; the slide-out closes the
	 * menu when slideOffset reaches 0.
	 */
	private byte pendingAction = 0;
	/**
	 * Halved on every updateAnimation call: 50, 25, 12, 6, 3, 1, 0.
	 */
	private int bounceTimer;
	public byte cooldown = 0;
	/**
	 * Last three pointer coordinates on the drag axis, newest at index 0.
	 */
	private int[] touchHistory = new int[3];
	private int padding = 10;
	private int scrollMax;
	/**
	 * Frames left before the selected row is activated; taps set it to 1 so activation happens on
	 * the next updateAnimation.
	 */
	private int settleTimer;
	/**
	 * Drawn top of the box; it is set to originY by the open methods, and updateAnimation eases it
	 * back down whenever it lies below.
	 */
	public int scrollY;
	private int buttonRowOffset;
	/**
	 * Close entry rebuilt by every reset; in touch mode it goes into the title bar as rightButton,
	 * otherwise it is appended as the last row.
	 */
	public Button headerItem;

	/**
	 * Set when a drag begins while a fling is still running, so that touch only stops the fling
	 * and never selects a row.
	 */
	private boolean wasFlinging;

	
    /**
     * Returns the menu to an empty state; every open method calls it first, and clearing ready
     * here keeps draw from painting until the open finishes. items.clear() empties the list object
     * last assigned, which can be a list a caller passed in earlier.
     */
    public final void reset() {
		this.headerItem = new Button(Strings.closeLabel, 1, this);
		ready = false;
        settleTimer = 0;
        textBox = null;
        rightButton = null;
        selected = 0;
        this.items.clear();
        secondaryButton = headerItem;
    }
	
    /**
     * Builds either the horizontal strip (type -1) or a vertical list placed by layoutByType. With
     * null or empty items it returns right after reset, leaving ready false and active as it was.
     */
    public final void openList(ObjectList items, int type, String title) {
        this.reset();
        mode = 0;
        this.title = title;
        layoutType = type;
        if (items == null || items.size() == 0)
            return;
        this.items = items;
        active = true;
        if (type == -1) {
            // horizontal strip of fixed-size cells
            this.items.add(this.headerItem);
            this.headerHeight = 0;
            this.itemHeight = 60;
            this.height = 60;
            for (int i = 0; i < items.size(); i++) {
                Button button = (Button)items.get(i);
                // Labels wider than the cell minus an 8 px margin (52 px for 60 px cells) are
                // wrapped with the smaller font.
                if (Fonts.labelFont.stringWidth(button.label) > this.itemHeight - 8)
                    button.wrappedLabel = Fonts.smallFont.wrap(button.label, this.itemHeight - 8);
            }
            // Example: four items plus the close cell give 5 * 60 - 1 = 299; on a 240 px canvas
            // this is capped at 238 and originX becomes 120 - 119 = 1.
            this.width = items.size() * this.itemHeight - 1;
            if (this.width > ScreenInfo.canvasWidth - 2)
                this.width = ScreenInfo.canvasWidth - 2;
            this.originX = ScreenInfo.centerX - this.width / 2;
            if (this.originX <= 0)
                this.originX = 1;
            this.originY = ScreenInfo.canvasHeight - this.height - (GameState.rowHeight + 1);
            if (GameState.touchMode)
				originY -= 3;
            originY += 27;
            this.scrollY = this.originY;
            // With five cells on a 240 px canvas, scrollMax is 300 - 240 = 60; strips narrower
            // than the screen do not scroll.
            this.scrollMax = this.items.size() * this.itemHeight - ScreenInfo.canvasWidth;
            if (this.scrollMax < 0) {
                this.scrollMax = 0;
            }
            scrollOffset = 0;
            smoothScroll = 0;
            bounceTimer = 50;
        } else {
            this.itemHeight = GameState.rowHeight;
            if (GameState.touchMode)
                itemHeight = 32;
            // Three quarters of the screen in rows, minus one; for example a 320 px canvas with 32
            // px rows gives 240 / 32 - 1 = 6 visible rows.
            this.visibleCount = ScreenInfo.canvasHeight / 4 * 3 / this.itemHeight - 1;
            this.width = ScreenInfo.canvasWidth / 3;
            if (this.width < Fonts.menuFont.stringWidth(title) + 30)
                this.width = Fonts.menuFont.stringWidth(title) + 30;
            this.headerHeight = GameState.rowHeight;
            // The list is at least 120 px wide and grows to fit the title plus 30, the widest
            // label plus 30, and any extra labelWidth.
            int localItemWidth1 = 120;
            for (int i = 0; i < items.size(); i++) {
                Button localItem2 = (Button)items.get(i);
                int localItemWidth2 = 30 + Fonts.menuFont.stringWidth(localItem2.label);
                if (localItemWidth2 > localItemWidth1)
                    localItemWidth1 = localItemWidth2;
                if (localItem2.labelWidth > 0) {
                    localItemWidth2 += localItem2.labelWidth;
                    if (localItemWidth2 > localItemWidth1)
                        localItemWidth1 = localItemWidth2;
                }
            }
            if (this.width < localItemWidth1)
                this.width = localItemWidth1;
            if (this.width > ScreenInfo.canvasWidth)
                this.width = ScreenInfo.canvasWidth;
            this.scrollOffset = 0;
            this.smoothScroll = 0;
            // in touch mode the header button sits in the title bar instead of the list
            Button midItem = null;
            if (GameState.touchMode)
                midItem = this.headerItem;
            else
                this.items.add(this.headerItem);
            // Without touch mode the close row has already been added, so it counts here. Example:
            // 10 rows, 6 visible, 32 px rows give height 6 * 32 + 8 = 200 and scrollMax 4 * 32 =
            // 128.
            if (items.size() > this.visibleCount) {
                this.height = this.visibleCount * this.itemHeight + 8;
                this.scrollMax = (items.size() - this.visibleCount) * this.itemHeight;
            } else {
                this.height = items.size() * this.itemHeight + 8;
                this.scrollMax = 0;
            }
            // Must run after width and height are final, because the origin is computed from them.
            this.layoutByType();
            this.scrollY = this.originY;
            if (midItem != null) {
                // Places the close button just inside the right end of the title bar, above
                // originY by headerHeight.
                midItem.place(this.originX + this.width - 11, this.originY - this.headerHeight + GameState.rowHeight / 2 + 1 + 3, Colors2.closeIcon, "");
                this.rightButton = midItem;
            }
        }
        // Keypad devices start with the first row highlighted; touch devices start with none.
        if (GameState.hasKeypad()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }
        ready = true;
        this.clearTouch();
        GameState.updateFocus(GameState.activeWidget);
    }

    /**
     * Same list layout as openList, but each item gets state 2 and this menu as its action, so
     * activating a row comes back to onPointerUp case 2, which sends iconId, titleHeight and the
     * selected index to the server. items must not be null here.
     */
    public final void openListAt(ObjectList items, int type, int handle, int translationId, String title) {
        this.reset();
        this.title = title;
        mode = 0;
        this.titleHeight = handle;
        this.iconId = translationId;
        this.layoutType = type;
        active = true;
        this.items = new ObjectList();
        this.itemHeight = GameState.rowHeight;
        if (GameState.touchMode)
            itemHeight = 32;
        this.visibleCount = ScreenInfo.canvasHeight / 4 * 3 / this.itemHeight - 1;
        this.width = ScreenInfo.canvasWidth / 3;
        this.headerHeight = GameState.rowHeight;
        int maxWidth = 120;
        // The title needs 45 px of room here, against 30 in openList, and each row adds the width
        // of its anim and 20 px for a sprite.
        int headerWidth = 45 + Fonts.menuFont.stringWidth(title);
        if (maxWidth < headerWidth)
            maxWidth = headerWidth;
        for (int i = 0; i < items.size(); i++) {
            Button item = (Button)items.get(i);
            item.state = 2;
            item.action = this;
            headerWidth = 30 + Fonts.menuFont.stringWidth(item.label);
            if (item.anim != null)
                headerWidth += item.anim.width;
            if (item.sprite != null)
                headerWidth += 20;
            if (headerWidth > maxWidth)
                maxWidth = headerWidth;
        }
        this.items = items;
        Button headerBtn = null;
        if (GameState.touchMode)
            headerBtn = this.headerItem;
        else
            this.items.add(this.headerItem);
        this.width = maxWidth;
        if (this.width > ScreenInfo.canvasWidth)
            this.width = ScreenInfo.canvasWidth;
        if (this.items.size() > this.visibleCount) {
            this.height = this.visibleCount * this.itemHeight + 8;
            this.scrollMax = (this.items.size() - this.visibleCount) * this.itemHeight;
        } else {
            this.height = this.items.size() * this.itemHeight + 8;
            this.scrollMax = 0;
        }
        this.scrollOffset = 0;
        this.smoothScroll = 0;
        this.layoutByType();
        this.scrollY = this.originY;
        if (headerBtn != null) {
            headerBtn.place(this.originX + this.width - 8, this.originY - this.headerHeight + GameState.rowHeight / 2 + 1 + 3, Colors2.closeIcon, "");
            this.rightButton = headerBtn;
        }
        if (GameState.hasKeypad()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }
        ready = true;
        this.clearTouch();
        GameState.updateFocus(GameState.activeWidget);
    }

    /**
     * Opens mode 1: the title becomes wrapped body text in textBox, and the items plus the close
     * entry form a row of buttons along the bottom. With clickable set, each button gets state 3
     * and its own index as frame, so onPointerUp case 3 sends that index to the server.
     */
    public final void openTextPanel(ObjectList items, String title, int iconId, byte iconType, boolean keepPosition, int textScroll, boolean clickable) {
        this.reset();
        mode = 1;
        this.title = title;
        this.iconId = iconId;
        this.iconType = iconType;
        this.textScroll = textScroll;
        if (items != null && items.size() != 0) {
            this.items = items;
        } else {
            this.items = new ObjectList();
        }
        for (int i = 0; i < this.items.size(); i++) {
            Button item = (Button)this.items.get(i);
            // Without keepPosition each button and the close entry are reset before being placed
            // again.
            if (!keepPosition)
                item.reset();
            if (clickable) {
                item.state = 3;
                item.frame = i;
                item.action = this;
            }
            if (i == 0 && !GameState.touchMode)
                item.hovered = true;
        }
        active = true;
        this.itemHeight = GameState.rowHeight;
        if (GameState.touchMode)
            itemHeight = 32;
        this.visibleCount = 0;
        this.width = ScreenInfo.canvasWidth - 10;
        if (this.width > 300)
            this.width = 300;
        this.lines = Fonts.textFont.wrap(title, this.width - 20);
        this.headerHeight = GameState.rowHeight;
        this.scrollOffset = 0;
        this.smoothScroll = 0;
        int lineCount = this.lines.length;
        if (!keepPosition)
            this.headerItem.reset();
        this.items.add(this.headerItem);
        // Two extra text lines of margin plus one button line; with 3 wrapped lines, 16 px text
        // lines and 20 px buttons this is 5 * 16 + 20 + 5 = 105.
        this.height = (lineCount + 2) * GameState.textLineHeight + Button.lineHeight + 5;
        this.scrollMax = 0;
        this.originX = ScreenInfo.centerX - this.width / 2;
        this.originY = ScreenInfo.canvasHeight - this.height - 10;
        this.scrollY = this.originY;
        this.textBox = new Animator();
        this.textBox.setText(title, this.originX + 10, this.originY + 10 + GameState.textLineHeight, this.width - 20, Fonts.bodyFont);
        int n = this.items.size();
        // buttons are laid out in a row centred along the bottom edge
        this.buttonRowOffset = n * ((Button.baseWidth + 6) / 2) - 3;
        for (int i = 0; i < n; i++) {
            Button item = (Button)this.items.get(i);
            item.place(this.originX + Button.baseWidth / 2 + this.width / 2 - this.buttonRowOffset + i * (Button.baseWidth + 6), this.originY + this.height - Button.lineHeight / 2 - 5, (AnimatedSprite)null, item.label);
            if (GameState.hasKeypad() && i == 0)
                item.hovered = true;
        }
        if (GameState.hasKeypad()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }
        ready = true;
        this.clearTouch();
        GameState.updateFocus(GameState.activeWidget);
    }

    /**
     * Lighter mode 1 panel: no close entry is added, the body is at least three lines tall, and
     * every button is placed at the bottom-right corner and given the whole panel as its area.
     * items must not be null, since its size is read at once.
     */
    public final void openSimplePanel(ObjectList items, String title, int iconId, byte iconType) {
        this.reset();
        mode = 1;
        this.title = title;
        this.iconId = iconId;
        this.iconType = iconType;
        this.textScroll = 0;
        if (items.size() == 0) {
            this.items = new ObjectList();
		} else {
            this.items = items;
        }
        active = true;
        this.itemHeight = GameState.rowHeight;
        if (GameState.touchMode)
            itemHeight = 32;
        this.visibleCount = 0;
        this.width = ScreenInfo.canvasWidth - 10;
        if (this.width > 300)
            this.width = 300;
        this.lines = Fonts.textFont.wrap(title, this.width - 20);
        this.headerHeight = GameState.rowHeight;
        this.scrollOffset = 0;
        this.smoothScroll = 0;
        int lineCount = this.lines.length;
        if (lineCount < 3)
            lineCount = 3;
        this.height = (lineCount + 2) * GameState.textLineHeight + Button.baseHeight / 2;
        this.scrollMax = 0;
        this.originX = ScreenInfo.centerX - this.width / 2;
        this.originY = ScreenInfo.canvasHeight - this.height - 10;
        this.scrollY = this.originY;
        this.textBox = new Animator();
        this.textBox.setText(title, this.originX + 10, this.originY + 10 + GameState.textLineHeight, this.width - 20, Fonts.bodyFont);
        for (int i = 0; i < items.size(); i++) {
            Button item = (Button)items.get(i);
            item.place(this.originX + this.width - Button.baseWidth / 2, this.originY + this.height - Button.baseHeight / 2, (AnimatedSprite)null, item.label);
            item.setArea(this.originX, this.originY, this.width, this.height);
            item.refresh();
        }
        if (GameState.hasKeypad()) {
            this.selected = 0;
        } else {
            this.selected = -1;
        }
        ready = true;
        this.clearTouch();
        GameState.updateFocus(GameState.activeWidget);
    }

    /**
     * Reuses the width, height and itemHeight left by the previous open call, because reset does
     * not change them, and it neither places the box nor updates focus. Example: height 200 and 32
     * px rows give 6 visible rows; 10 items then give scrollMax 320 - 200 = 120.
     */
    public final void openItems(ObjectList items) {
        this.reset();
        mode = 0;
        this.selected = 0;
        this.items = items;
        active = true;
        this.headerHeight = GameState.rowHeight;
        this.visibleCount = this.height / this.itemHeight;
        this.scrollOffset = 0;
        this.smoothScroll = 0;
        if (this.visibleCount - 1 < items.size()) {
            this.scrollMax = items.size() * this.itemHeight - this.height;
        } else {
            this.scrollMax = 0;
        }
        if (this.scrollMax < 0)
            this.scrollMax = 0;
        if (GameState.hasKeypad()) {
            this.selected = 0;
        }
        else {
            this.selected = -1;
        }
        ready = true;
        this.clearTouch();
    }
	
    /**
     * Drops all drag, fling and pending-activation state so a touch that began before the menu
     * opened cannot select or scroll it; a current Players.player is also cancelled.
     */
    public final void clearTouch() {
        for(int i = 0; i < this.touchHistory.length; i++)
            this.touchHistory[i] = 0;
        this.dragFrames = 0;
        this.lastTouch = 0;
        this.dragging = false;
        this.wasFlinging = false;
        this.settleTimer = 0;
        this.flingVelocity = 0;
        this.pendingAction = (byte)0;
        if(Players.player != null)
            Players.player.cancel();
    }

	/**
	 * 0 puts the box bottom-left, 1 bottom-right, 2 and 4 centred and 3 top-left; any other type
	 * leaves originX and originY as they were. In touch mode the bottom placements move down one
	 * row.
	 */
	private void layoutByType() {
		switch (this.layoutType) {
		case 0: 
			this.originX = 2;
			this.originY = ScreenInfo.canvasHeight - GameState.rowHeight - this.height - 2;
			if (GameState.touchMode)
				this.originY += GameState.rowHeight;
			break;
		case 1: 
			this.originX = ScreenInfo.canvasWidth - this.width - 2;
			this.originY = ScreenInfo.canvasHeight - GameState.rowHeight - this.height - 2;
			if (GameState.touchMode)
				this.originY += GameState.rowHeight;
			break;
		case 2: 
		case 4: 
			this.originX = ScreenInfo.centerX - this.width / 2;
			this.originY = ScreenInfo.canvasHeight / 2 - this.height / 2 - 2 + this.itemHeight / 2 + 6 - GameState.rowHeight / 2;
			break;
		case 3: 
			this.originX = 2;
			this.originY = 2;
			break;
		}
	}

	/**
	 * Reached through activateItem with the item's state and frame, so the state chosen by the
	 * open method decides what a pick does. Case 0 activates the selected row and deactivates the
	 * menu unless that row is blinking; cases 2 and 3 truncate the index to its low 8 bits for
	 * sending.
	 */
	public void onPointerUp(int keyCode, int data) {
		switch (keyCode)
		{
		case 0: 
			Button item = (Button)this.items.get(this.selected);
            if (!item.blinking)
                active = false;
            activateItem(item);
			break;
		case 1: 
            this.close();
			break;
		case 2: 
			Network.getInstance().sendMenuChoice((short)this.iconId, (byte)this.titleHeight, (byte)this.selected);
			active = false;
			GameState.pointerClicked = false;
			break;
		case 3: 
			Network.getInstance().sendMenuChoice((short)this.iconId, (byte)this.titleHeight, (byte)data);
			active = false;
			GameState.pointerClicked = false;
			break;
		default: 
            break;
		}

		// The inherited handler runs for every code, including those handled above.
		super.onPointerUp(keyCode, data);
	}

	/**
	 * flag records a key-driven change of selection so the scroll position can follow it below.
	 */
	public void tick() {
        boolean flag = false;
        if (!enabled || !active)
            return;
        if (this.cooldown > 0)
            this.cooldown--;
        if (mode == 1) {
            int i = this.selected;
			// In mode 1 both pairs of direction keys step through the buttons, and clampIndex
			// keeps the result inside the list.
			if (GameState.isKeyPressed(0) || GameState.isKeyPressed(1)) {
				this.selected--;
				GameState.consumeKey(0);
                GameState.consumeKey(1);
			} else if (GameState.isKeyPressed(2) || GameState.isKeyPressed(3)) {
				this.selected++;
				GameState.consumeKey(2);
                GameState.consumeKey(3);
			}
            this.selected = clampIndex(this.selected, this.items.size() - 1, false);
            // Hover flags are moved only on keypad devices, where exactly the selected button is
            // shown hovered.
            if (i != this.selected && GameState.hasKeypad()) {
                for (int m = 0; m < this.items.size(); m++) {
                    Button item1 = (Button)this.items.get(m);
					if (m == this.selected) {
						item1.hovered = true;
					} else {
						item1.hovered = false;
					}
				}
			}
            if (GameState.keyStates[5]) {
				GameState.resetKeyState(5);
                if (this.selected < this.items.size() && this.selected >= 0)
                    ((Button)this.items.get(this.selected)).press();
			}
		} else if (mode == 0) {
			// The strip steps with keys 0 and 2 and vertical lists with keys 1 and 3; both wrap
			// from the last entry back to the first and the other way round.
			if (this.layoutType == -1) {
				if (GameState.isKeyPressed(0)) {
					flag = true;
					this.selected--;
					if (this.selected < 0) {
						this.selected = this.items.size() - 1;
					}
					GameState.consumeKey(0);
				} else if (GameState.isKeyPressed(2)) {
					flag = true;
					this.selected++;
					if (this.selected > this.items.size() - 1) {
						this.selected = 0;
					}
					GameState.consumeKey(2);
				}
			} else if (GameState.isKeyPressed(1)) {
				flag = true;
				this.selected--;
				if (this.selected < 0) {
					this.selected = this.items.size() - 1;
				}
				GameState.consumeKey(1);
			} else if (GameState.isKeyPressed(3)) {
				flag = true;
				this.selected++;
				if (this.selected > this.items.size() - 1) {
					this.selected = 0;
				}
				GameState.consumeKey(3);
			}
		}
        // Centres the selected entry. Example: row 7, 32 px rows, a 200 px box give 256 - 100 =
        // 156, which is clamped to a scrollMax of 128.
        if (flag) {
			if (this.layoutType == -1)
                this.scrollOffset = this.selected * this.itemHeight + this.itemHeight - ScreenInfo.canvasWidth / 2;
            else
                this.scrollOffset = (this.selected + 1) * this.itemHeight - this.height / 2;
            if (this.scrollOffset > this.scrollMax)
                this.scrollOffset = this.scrollMax;
            if (this.scrollOffset < 0)
                this.scrollOffset = 0;
            // At either end the drawn position jumps straight to the target, so wrapping from last
            // to first does not animate through the whole list.
            if (this.selected == this.items.size() - 1 || this.selected == 0)
                smoothScroll = this.scrollOffset;
        }
		if (mode == 0) {
			if (this.layoutType == -1) {
                this.updateTouch();
			} else {
				// Keys 5 and 12 both activate the selected row, and all key state is cleared first
				// so the same press does not reach the next widget.
				if (GameState.keyHits[5]) {
                    GameState.clearKeyHits();
                    GameState.clearKeyStates();
					Button item2 = (Button)this.items.get(this.selected);
                    if (!item2.blinking)
                        this.close();
					activateItem(item2);
				} else if (GameState.keyHits[12]) {
                    GameState.clearKeyHits();
                    GameState.clearKeyStates();
					Button item3 = (Button)this.items.get(this.selected);
                    if (!item3.blinking)
                        this.close();
					activateItem(item3);
				}
				int vel;
				if (GameState.pointerDown) {
					// A drag starts only when the press lands inside the list box; the history is
					// filled with the start coordinate so the first velocity reads 0.
					if(!this.dragging && GameState.isPointerDownIn(this.originX, this.originY, this.width, this.height)) {
						for(int k = 0; k < this.touchHistory.length; k++)
                            this.touchHistory[k] = GameState.pointerY;
                        this.lastTouch = GameState.pointerY;
                        this.dragging = true;
                        this.wasFlinging = this.flingVelocity != 0;
                        this.flingVelocity = 0;
					} else if(this.dragging) {
                        this.dragFrames++;
                        // holding still long enough selects the row under the pointer
                        if(this.dragFrames > this.dragThreshold && this.lastTouch == GameState.pointerY && !this.wasFlinging) {
                            this.lastTouch = -1000;
                            // Row from pointer position. Example: scrollOffset 64, pointerY 150,
                            // originY 100, 32 px rows give 114 / 32 = row 3.
                            this.selected = (this.scrollOffset + GameState.pointerY - this.originY) / this.itemHeight;
                        }
						// Movement since the previous frame; any movement drops the current
						// selection, so a drag never activates a row.
						vel = GameState.pointerY - this.touchHistory[0];
                        if(vel != 0 && this.selected != -1)
                            this.selected = -1;
						for(int i3 = this.touchHistory.length - 1; i3 > 0; i3--)
                            this.touchHistory[i3] = this.touchHistory[i3 - 1];
                        this.touchHistory[0] = GameState.pointerY;
                        this.scrollOffset -= vel;
						if(this.scrollOffset < 0)
                            this.scrollOffset = 0;
						if(this.scrollOffset > this.scrollMax)
                            this.scrollOffset = this.scrollMax;
                        // rubber-band effect past the ends
                        if(this.smoothScroll < 0 || this.smoothScroll > this.scrollMax)
							vel /= 2;
                        this.smoothScroll -= vel;
					}
				}
                if(GameState.pointerReleased && this.dragging) {
					vel = GameState.pointerY - this.touchHistory[0];
                    GameState.pointerReleased = false;
                    // A release counts as a tap when the pointer moved under 20 px in the last
                    // frame and from the drag start, no fling was running and a click was
                    // reported. The row is then picked and activated on the next updateAnimation.
                    if((GameMath.abs(vel) < 20) && (GameMath.abs(GameState.pointerY - this.lastTouch) < 20) && !this.wasFlinging && GameState.pointerClicked) {
                        this.flingVelocity = 0;
                        this.scrollOffset = this.smoothScroll;
                        this.lastTouch = -1000;
                        this.selected = (this.scrollOffset + GameState.pointerY - this.originY) / this.itemHeight;
                        this.dragFrames = 0;
                        this.settleTimer = 1;
                    } else if(this.selected != -1 && this.dragFrames > this.dragThreshold) {
                        this.dragFrames = 0;
                        this.settleTimer = 1;
                    } else if(this.selected == -1 && !this.wasFlinging) {
                        this.cooldown = 0;
                        // A release past either end snaps the target back to the end, and the
                        // easing in updateAnimation brings smoothScroll back.
                        if(this.smoothScroll < 0) {
                            this.scrollOffset = 0;
                        } else if(this.smoothScroll > this.scrollMax) {
                            this.scrollOffset = this.scrollMax;
                        } else {
							// The sum telescopes to pointerY - touchHistory[2], the movement over
							// the last three frames. Example: -15 px caps to -10, giving
							// flingVelocity 1000 and 10 px of scroll on the next frame; movement
							// within ±10 px gives no fling.
							vel = ((GameState.pointerY - this.touchHistory[0]) + (this.touchHistory[0] - this.touchHistory[1])) + (this.touchHistory[1] - this.touchHistory[2]);
                            byte cap;
							if(vel > 10)
                                cap = 10;
							else if(vel < -10)
                                cap = -10;
							else
                                cap = 0;
                            this.flingVelocity = -100 * cap;
                        }
                    }
                    this.dragging = false;
                    this.dragFrames = 0;
                }
                // Holding the pointer still over a selected row keeps the cooldown at 5 frames.
                if(this.selected != -1 && GameState.pointerDown && !GameState.pointerDragged)
                    this.cooldown = 5;
                if(GameState.pointerCancelled && this.dragging)
                    this.dragging = false;
			}
            // a click outside the menu closes it
            if(GameState.pointerClicked && GameState.activeWidget == this && !GameState.isPointerIn(this.originX - 5, this.scrollY - 5 - this.headerHeight, this.width + 10, this.height + 10 + this.headerHeight))
                this.close();
		} else if (mode == 2) {
			updateTouch();
            // Starts the slide-out in updateAnimation, which closes the menu when it finishes.
            if (GameState.pointerClicked && !GameState.isPointerIn(this.originX - 5, this.originY - 5, this.width + 10, this.height + 10))
                this.pendingAction = -1;
		}
		super.handleKeys();
		handleActionKeys();
	}

	/**
	 * Horizontal copy of the list drag handling, tracking pointerX. It differs in three ways: the
	 * hold threshold is fixed at 5 frames, a tap does not need pointerClicked, and the cooldown is
	 * not reset.
	 */
	private void updateTouch() {
		int vel;
		if (GameState.pointerDown) {
            if (!this.dragging && GameState.isPointerDownIn(this.originX, this.originY, this.width, this.height)) {
				for (int m = 0; m < this.touchHistory.length; m++)
                    this.touchHistory[m] = GameState.pointerX;
                this.lastTouch = GameState.pointerX;
                this.dragging = true;
                this.wasFlinging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.dragFrames++;
                if (this.dragFrames > 5 && this.lastTouch == GameState.pointerX && !this.wasFlinging) {
                    this.lastTouch = -1000;
                    this.selected = (this.scrollOffset + GameState.pointerX - this.originX) / this.itemHeight;
                }
				vel = GameState.pointerX - this.touchHistory[0];
                if (vel != 0 && this.selected != -1) {
                    this.selected = -1;
                }
				for (int i4 = this.touchHistory.length - 1; i4 > 0; i4--)
                    this.touchHistory[i4] = this.touchHistory[i4 - 1];
                this.touchHistory[0] = GameState.pointerX;
                this.scrollOffset -= vel;
				if (this.scrollOffset < 0)
                    this.scrollOffset = 0;
				if (this.scrollOffset > this.scrollMax)
                    this.scrollOffset = this.scrollMax;
                if (this.smoothScroll < 0 || this.smoothScroll > this.scrollMax)
					vel /= 2;
                this.smoothScroll -= vel;
			}
		}
        if (GameState.pointerReleased && this.dragging) {
			vel = GameState.pointerX - this.touchHistory[0];
            GameState.pointerReleased = false;
            // Same tap test as the vertical list; the row index is found from pointerX and originX
            // instead.
            if ((GameMath.abs(vel) < 20) && (GameMath.abs(GameState.pointerX - this.lastTouch) < 20) && !this.wasFlinging) {
                this.flingVelocity = 0;
                this.scrollOffset = this.smoothScroll;
                this.lastTouch = -1000;
                this.selected = (this.scrollOffset + GameState.pointerX - this.originX) / this.itemHeight;
                this.dragFrames = 0;
                this.settleTimer = 1;
            } else if (this.selected != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.settleTimer = 1;
            } else if (this.selected == -1 && !this.wasFlinging) {
                if (this.smoothScroll < 0) {
                    this.scrollOffset = 0;
                } else if (this.smoothScroll > this.scrollMax) {
                    this.scrollOffset = this.scrollMax;
                } else {
					// As in the vertical list, this is the movement over the last three frames,
					// capped to a fling of -1000, 0 or 1000.
					vel = ((GameState.pointerX - this.touchHistory[0]) + (this.touchHistory[0] - this.touchHistory[1])) + (this.touchHistory[1] - this.touchHistory[2]);
					byte cap;
					if (vel > 10)
                        cap = 10;
					else if (vel < -10)
                        cap = -10;
					else
                        cap = 0;
                    this.flingVelocity = -100 * cap;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            GameState.pointerReleased = false;
        }
        if (GameState.pointerCancelled && this.dragging)
            this.dragging = false;
    }

	/**
	 * Paints nothing until an open method has set ready. In mode 1 the text and buttons are drawn
	 * only when Actor.find finds the icon's actor; in mode 0 the strip gets only its panel and
	 * title, and vertical lists also get their rows.
	 */
	public void draw(ScreenGraphics g) {
		GameState.resetGraphics(g);
		if (!ready) {
			return;
		}
		if (mode == 1) {
			int x = this.originX + 6;
			int y = this.originY + 8;

			drawCard(g, this.originX, this.scrollY, this.width, this.height, (byte)2, 4);

			Actor actor;
			if ((actor = Actor.find(this.iconId, this.iconType)) != null) {
				drawIcon(g, actor.icon, x + 10, y, 0);

				if (this.textBox != null) {
					this.textBox.draw(g, this.textScroll);
				}
				GameState.resetGraphics(g);

				for (y = 0; y < this.items.size(); y++) {
					Button o = (Button)this.items.get(y);
					o.draw(g, o.posX, o.posY);
				}
			}
		} else if (mode == 0) {
			// The frame reaches padding pixels beyond the list on each side and one row above
			// scrollY for the title.
			int x = this.originX - this.padding;
			int y = this.scrollY - GameState.rowHeight;
			int w = this.width + (this.padding << 1);
			int h = this.height + GameState.rowHeight + this.padding;
			int padding = GameState.rowHeight;
			drawPanel(g, x, y, w, h);

			g.setColor(-805042);
			g.fillRoundRect(this.originX + this.padding, this.scrollY - GameState.rowHeight + this.padding / 2 + 3, this.width - (this.padding << 1), 16);
			drawOutlinedText(g, this.title, this.originX + this.width / 2, this.scrollY - this.headerHeight + GameState.rowHeight / 4 + 1 + 3, 2, 6, 5);

			// With rows disabled, only the frame and title are painted.
			if(!enabled)
				return;

			if (this.layoutType != -1) {
				g.clipRect(this.originX + 3, this.originY + 3, this.width - 6, this.height - 6);
				ScreenGraphics.pushClip();
				ScreenGraphics.pushOrigin();
                // Shifting the origin by -smoothScroll lets rows be drawn at unscrolled positions,
                // so row j always sits at originY plus j rows.
                g.setOrigin(0, -this.smoothScroll);
				g.setColor(borderPalette[4]);

				if (this.layoutType == 2 || this.layoutType == 4 || this.layoutType == 0) {
					// One separator fewer than the number of rows, drawn as a thin bar over a
					// thicker one.
					for (int i3 = 0; i3 < this.items.size() - 1; i3++) {
						g.setColor(borderPalette[4]);
						g.fillRect(this.originX + 8, this.originY + 3 + this.itemHeight + i3 * this.itemHeight - 1, this.width - 16, 2);
						g.fillRect(this.originX + 8 + 1, this.originY + 3 + this.itemHeight + i3 * this.itemHeight - 2, this.width - 16 - 2, 4);
					}
				}
				// only draw the rows that can be visible
				int j = this.smoothScroll / this.itemHeight - 1;
				if (j < 0) {
					j = 0;
				}
				// Example: smoothScroll 100 and 32 px rows give a first row of 3 - 1 = 2; with 6
				// visible rows the end is 10, and with only 9 items the window becomes rows 1 to
				// 9.
				int k = j + this.visibleCount + 2;
				if (k > this.items.size()) {
					k = this.items.size();
					j = k - this.visibleCount - 2;

					if (j < 0) {
						j = 0;
					}
				}
				// The highlight is filled before the rows so their labels are drawn on top of it.
				if (this.selected >= 0) {
                    this.fillBox(g, this.originX + 10, this.originY + 7 + this.selected * this.itemHeight, this.width - 20, this.itemHeight - 8);
				}

				for (; j < k; j++) {
					Button o = (Button)this.items.get(j);
					boolean isSelected = false;
					if (this.selected == j) {
						isSelected = true;
					}
					// The anchor passed to each row matches the placement: 2 centred for type 2, 1
					// right-aligned for type 1, and 0 left-aligned for types 0, 3 and 4.
					if (this.layoutType == 2) {
                        o.draw(g, this.originX + this.width / 2, this.originY + 6 + this.itemHeight / 4 + j * this.itemHeight, 2, isSelected);
					} else if (this.layoutType == 0 || this.layoutType == 3) {
                        o.draw(g, this.originX + 12, this.originY + 6 + this.itemHeight / 4 + j * this.itemHeight, 0, isSelected);
					} else if (this.layoutType == 1) {
                        o.draw(g, this.originX + this.width - 6, this.originY + 6 + this.itemHeight / 4 + j * this.itemHeight, 1, isSelected);
					} else if (this.layoutType == 4) {
                        o.draw(g, this.originX + 12, this.originY + 6 + this.itemHeight / 4 + j * this.itemHeight, 0, isSelected);
					}
				}
				// Clip and origin are restored before the inherited buttons are painted, so those
				// are not scrolled or clipped.
				ScreenGraphics.popClip();
				ScreenGraphics.popOrigin();
				GameState.resetGraphics(g);
                this.paintButtons(g);
			}
		}
	}

	/**
	 * Items with an image skip their action; for every non-null item the click is consumed and
	 * feedback is triggered.
	 */
	private static void activateItem(Button item) {
		if (item == null) {
			return;
		}
		if (item.image == null) {
			if (item.action != null) {
				item.action.onPointerUp(item.state, item.frame);
			} else {
				Overlay overlay = GameState.overlay;
			}
		}
        GameState.pointerClicked = false;
		float level = Feedback.level;
		Feedback.trigger();
	}
	
	/**
	 * Deactivates only when this menu is the active widget, but always consumes the pointer state
	 * and marks input as handled.
	 */
	public final void close() {
		if(this == GameState.activeWidget)
            active = false;
        GameState.pointerClicked = false;
        GameState.pointerReleased = false;
        GameState.inputHandled = true;
    }

	/**
	 * Slides slideOffset by height each frame toward width for a positive pendingAction, or toward
	 * 0 for a negative one; reaching 0 closes the menu.
	 */
	public void updateAnimation() {
		if (this.pendingAction > 0) {
			this.pendingAction++;
			if (this.slideOffset < this.width) {
				this.slideOffset += this.height;
				if (this.slideOffset >= this.width) {
					this.slideOffset = this.width;
					this.pendingAction = 0;
				}
			}
		} else if (this.pendingAction < 0) {
			this.pendingAction--;
			if (this.slideOffset > 0) {
				this.slideOffset -= this.height;
				if (this.slideOffset <= 0) {
					this.slideOffset = 0;
					this.pendingAction = 0;
					this.close();
				}
			}
		}
		if (ready) {
			// fling velocity is kept in hundredths of a pixel and decays by 10% per frame
			if(this.flingVelocity != 0 && !this.dragging) {
                // Example: 1000 moves 10 px, then 900 moves 9, 810 moves 8, 729 moves 7, and so on
                // until it falls below 100 and stops. smoothScroll is synced only while the target
                // is not clamped; after a clamp the easing below catches up.
                this.scrollOffset += this.flingVelocity / 100;
                if(this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                } else if(this.scrollOffset > this.scrollMax) {
                    this.scrollOffset = this.scrollMax;
                } else
                    this.smoothScroll = this.scrollOffset;
                this.flingVelocity = this.flingVelocity * 9 / 10;
                if(this.flingVelocity < 100 && this.flingVelocity > -100)
                    this.flingVelocity = 0;
            }
			// ease the drawn scroll position towards the target in 1/16 pixel steps
			if (this.smoothScroll != this.scrollOffset && !this.dragging) {
				// Subtraction binds before the shift, so each frame closes a quarter of the gap.
				// Example: a gap of 100 adds 400 sixteenths, moving 25 px and leaving no
				// remainder; the next gap of 75 adds 300, moving 18 px and carrying 12.
				this.deltaScroll = this.scrollOffset - this.smoothScroll << 2;
                this.scrollVelocity += this.deltaScroll;
                this.smoothScroll += this.scrollVelocity >> 4;
                this.scrollVelocity &= 15;
			}
			if (mode == 1) {
				if (this.textBox != null) {
					this.textBox.update();
				}
				for (int i = 0; i < this.items.size(); i++) {
					((Button)this.items.get(i)).update();
				}
			} else if (mode == 2 && !GameState.pointerDragged && this.pendingAction == 0) {
				for (int i = 0; i < this.items.size(); i++) {
					((Button)this.items.get(i)).scrollTo(this.smoothScroll);
				}
			}
			if (this.scrollY > this.originY) {
				// Halves the distance to originY each frame but moves at least 1 px: 40, 20, 10,
				// 5, 3, 2, 1, 0.
				int i = this.scrollY - this.originY >> 1;
				if (i <= 0) {
					i = 1;
				}
				this.scrollY -= i;
			}
			if (this.bounceTimer != 0) {
				this.bounceTimer >>= 1;
				if (this.bounceTimer < 0) {
					this.bounceTimer = 0;
				}
			}
            if(this.settleTimer > 0) {
                this.settleTimer--;
                if(this.settleTimer == 0) {
                    // The picked row deactivates the menu unless it is blinking and is then
                    // activated; all input is cleared so the same tap cannot reach another widget.
                    // A selection outside the list just closes the menu.
                    if(this.selected >= 0 && this.selected < this.items.size()) {
                        Button item = (Button)this.items.get(this.selected);
			            if(!item.blinking) {
                            if(this == GameState.activeWidget)
                                active = false;
                            else 
                                this.close();
                        }
                        activateItem(item);
                        this.cooldown = 5;
                        GameState.clearKeyHits();
                        GameState.clearKeyStates();
                        GameState.inputHandled = true;
                        GameState.pointerClicked = false;
                    } else {
                        if(this == GameState.activeWidget)
                            active = false;
                        else
                            this.close();
                    }
                }
            }
            super.handlePointerClicks();
		}
	}

	/**
	 * Runs from the static initializer, so the menu can tick and draw as soon as the class is
	 * loaded.
	 */
	public static void cinitclone() {
		enabled = true;
		ready = true;
	}

	/**
	 * Turns off ticking and drawing for every instance and returns the shared mode to 0.
	 */
	public static void clears() {
		enabled = false;
		ready = false;
		mode = 0;
	}

	static {
		// The class registers itself and then enables the shared flags as soon as it is loaded.
		Static.regClass(113);
		cinitclone();
	}
}
