package game4;

public final class ItemListPanel2 extends BasePanel {
	public static ObjectList items5;
	private Button openButton;
	private Button closeButton;
	private static int cooldown = 0;

	static {
		Static.regClass(100);
		cinitclone();
	}

	public ItemListPanel2(String title) {
		super(title, (byte) 4);
	}

	public final void layout(int left, int top, int width, int height, int arrowWidth, int spacing) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.anchorY = height;
		this.arrowWidth = arrowWidth;
		this.spacing = spacing;
		this.padding = 48;
		this.scrollBar = new ScrollBar(left, top, width, height, items5.size() * this.padding
				- height, true);
		this.openButton = new Button(Strings.openLabel, 0, this);
		this.closeButton = new Button(Strings.refreshLabel, 1, this);
		if (!GameState.touchMode) {
			this.centerButton = this.openButton;
			this.leftButton = this.closeButton;
		}
		this.confirmButton = this.openButton;
	}

	public final void refresh() {
		cooldown = 0;
	}

	public final void onPointerPressed(int index, int data) {
		switch (index) {
		case 1:
			NetworkSender.getInstance().requestList((byte) 2);
			cooldown = 40;
			break;
		case 0:
			if (super.lastIndex < 0 || super.lastIndex >= items5.size()) return;
			Item3 item = (Item3) items5.get(super.lastIndex);
			GameState.showDialog(new ShopAction(item));
		}
	}

	public final void renderHudFrame(ScreenGraphics g) {
		g.setClip(this.left - this.arrowWidth, this.top - 2, this.width + (this.arrowWidth << 1), this.anchorY + 2);
		ScreenGraphics.initRender();

		ScreenGraphics.releaseRender();
		g.translate(0, -this.scrollBar.offset);
		if (ItemListPanel2.items5 != null) ItemListPanel2.items5.size();
		// Loading animation while a refresh is pending
		if (cooldown > 0) {
			MsgDialog.sharedImage.drawFrame(GameState.tick / 6 % MsgDialog.sharedImage.frameCount,
					this.left + this.width / 2,
					this.top + this.anchorY / 2, 0, 3, g);
		}
		int idx = 0;
		while (cooldown <= 0 && idx < ItemListPanel2.items5.size()) {
			int y = this.top + idx * this.padding;
			int left = this.left - 2;
			int width = this.width + 4;
			Item3 item = (Item3) ItemListPanel2.items5.get(idx);
			if (item != null) {
				Draw.drawSelectableCard(g, left, y, width - 1, 40,
						(byte) 1, 3);
				Draw.drawSelectableCard(g, left + 45, y + 2,
						width - 42 - 10 , 14, (byte) 1, 1);
				Fonts.titleFont.drawString(g, item.subtitle, left + 45
						+ (width - 52) / 2, y + 3, 2);
				Fonts.textFont.drawString(g, item.name, left + 45
						+ (width - 52) / 2, y + 22, 2);
				g.drawImage(Draw.noteSprite, left + 4 + 16, y + 4 + 16,3);
						
				Actor.drawAvatar(g,item.width,item.height, item.depth, left+2+16, y+54, 0);
				Draw.effectAnim.drawFrame(
						item.state,
						left + 45 + (width - 52)/10,
						y + 22 + 6, 0, 3, g);
				g.drawImage(Draw.lockSprite, left + 45 + ((width - 52)/5) * 4+5,
						y + 22-5, 0);
				Fonts.textFont.drawString(g, String.valueOf(item.endX), left + 45
						+ ((width - 52)/5) * 4+18, y + 22+2, 2);
			}
			++idx;
		}
		ScreenGraphics.flushRender();

		ScreenGraphics.disposeRender();
		super.renderHudFrame(g);
	}

	public final void reset() {
		this.scrollBar.update();
		if (cooldown > 0) cooldown--;
	}

	public final void handleSoftKeys() {
		int lastIdx = super.lastIndex;
		if (GameState.keyPressed[2]) {
			GameState.clearKey(2);
			if (super.lastIndex > 0) --super.lastIndex;
		} else if (GameState.keyPressed[8]) {
			GameState.clearKey(8);
			if (super.lastIndex < items5.size() - 1) ++super.lastIndex;
		}
		if (lastIdx != super.lastIndex) {
			int y = super.lastIndex * this.padding - this.anchorY / 4;
			this.scrollBar.scrollTo(y);
		}
		super.handleSoftKeys();
		this.handleActionKeys();
	}

	public final void handleTouchButtons() {
		this.scrollBar.handleInput();
		int idx;
		if (GameState.pointerTapped && items5.size() > 0
				&& (GameState.isPointerInRect(this.left, this.top, this.width, this.anchorY))) {
			GameState.pointerTapped = false;
			idx = (GameState.pointerY - this.top + this.scrollBar.offset) / this.padding;
			if (idx >= 0 && idx < items5.size()) {
				super.lastIndex = idx;
				this.openButton.activate();
			}
		}
		// Pulling the list down past one row requests a refresh
		if (GameState.pointerReleased
				&& (this.scrollBar.offset < -this.padding)) {
			if (cooldown > 0) return;
			this.closeButton.activate();
			GameState.pointerReleased = false;
		}
	}

	public static void cinitclone() {
		items5 = new ObjectList();
		cooldown = 0;
	}

	public static void clears() {
		items5 = null;
		cooldown = 0;
	}
}
