/*
 * Shows one entry of a list at a time in a centered panel drawn over the parent screen, and lets
 * the user step back and forward with keys 0 and 2 or by tapping the left or right half of the
 * screen. The constructor sizes the panel from shared Draw values, centers it, and sets a cancel
 * button with state -1 as the right button. Painting and ticking run the parent first, so the
 * screen underneath keeps drawing and running, and the panel goes on top. Each step checks its
 * bound first, so selectedIndex never goes below 0 or past the last index.
 */
package game7;

public final class CarouselScreen extends BaseScreen {
	private Button bar;

	private int panelX;

	private int panelY;

	private int panelWidth;

	private int panelHeight;

	private int selectedIndex;

	/**
	 * The no-argument constructor keeps this empty list and zero panel sizes.
	 */
	private ObjectList itemList = new ObjectList();

	public CarouselScreen() {
	}

	public CarouselScreen(ObjectList list) {
		this.itemList = list;
		this.panelWidth = Draw.panelWidth;
		this.panelHeight = Draw.panelHeight;
		// Integer halving: a panel 101 wide centered at 120 starts at x 70.
		this.panelX = Screen2.centerX - this.panelWidth / 2;
		this.panelY = Screen2.centerY - this.panelHeight / 2;
		this.bar = new Button(Strings.cancel, -1, this);
		this.bar = Draw.positionButton(this.bar, 2);
		this.rightButton = this.bar;
	}

	public final void onPointerUp(int state, int control) {
		switch (state) {
			case -1:
				if (this.parent != null) {
					this.parent.setParent(this.parent.parent);
				}

				return;
			default:
		}
	}

	public final void paintHud(Graphics2 g) {
		if (this.parent != null) {
			this.parent.paintHud(g);
		}

		GameState2.draw(g);

		// Which side arrows the panel shows depends on the position in the list
		byte direction;
		// A single item gives style 3, the first of several gives 1, the last gives 0, and any
		// middle one gives 2, so in a two-item list index 1 gets 0.
		if (itemList.size() == 1) {
			direction = 3;
		} else if (selectedIndex == 0) {
			direction = 1;
		} else if (selectedIndex == itemList.size() - 1) {
			direction = 0;
		} else {
			direction = 2;
		}

		Draw.drawSidePanel(g, panelX, panelY, panelWidth, panelHeight, direction);
		// This guard covers an empty list, where index 0 has no item to draw.
		if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
			drawItem(g, (Item3) itemList.get(selectedIndex), panelX, panelY, panelWidth);
		}
		super.paintChildren(g);
	}

	public static void drawItem(Graphics2 g, Item3 item, int x, int y, int width) {
		if (item != null) {
			Draw.drawOutlinedText(g, item.name, x + width / 2, y + 102, 2, 0, 8);

			if (item.avatar != null) {
				item.avatar.drawSprite(g, x + width / 2, y + 80, false);
				Config2.drawLongNumber(g, item.avatar.value, x + width / 2 + 4, y + 130);
			}
		}
	}

	public final void onTick() {
		if (parent != null) {
			parent.onTick();
		}
		super.onTick();
	}

	public final void handleKeys() {
		if (GameState2.isPressed(0)) {
			if (selectedIndex > 0) {
				selectedIndex--;
			}
			GameState2.consumeKey(0);
		} else if (GameState2.isPressed(2)) {
			if (selectedIndex < itemList.size() - 1) {
				selectedIndex++;
			}
			GameState2.consumeKey(2);
		}
		super.handleKeys();
	}

	public final void handlePointerClicks() {
		super.handlePointerClicks();
		// A tap on the left half goes back, on the right half goes forward
		if (GameState2.pointerPending && GameState2.inRect(0, 0, Screen2.centerX, Screen2.screenHeight)) {
			GameState2.pointerPending = false;

			if (selectedIndex > 0) {
				selectedIndex--;
			}
		}

		if (GameState2.pointerPending && GameState2.inRect(Screen2.centerX, 0, Screen2.centerX, Screen2.screenHeight)) {
			GameState2.pointerPending = false;
			if (selectedIndex < itemList.size() - 1) {
				selectedIndex++;
			}
		}
	}
}
