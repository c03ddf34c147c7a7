/*
 * Shows a centred prompt window over the previous screen, laid out as two panels that can slide
 * apart. The local player is on the left and an optional second actor is on the right. Above them
 * sit two value lines and a wrapped message, with one or two buttons along the bottom. setState
 * picks the message, flags, slide direction, countdown and buttons for each numbered state. update
 * moves the slide and ticks the countdown. renderHud draws from those fields. Each button press
 * sends a one-byte network command.
 */
package unnamed;

public final class PromptScreen extends Screen {

	/**
	 * Window size in pixels. width / 4 (45) is the largest slide offset, and messages wrap at
	 * width - 10 (170).
	 */
	private int width = 180;
	private int height = 190;
	private int x;
	private int y;
	/**
	 * Baseline for both portraits, 78 pixels below the window top. Names are drawn 60 above it,
	 * and text lines start half a line below it.
	 */
	private int contentY;
	private int selectedIndex;
	/**
	 * Pixels each portrait sits away from the window centre, kept within 0..width / 4 by update.
	 */
	private int slideOffset;
	/**
	 * Change applied to slideOffset on each update. Positive opens the slide, negative closes it,
	 * and zero means it is at rest.
	 */
	private int slideSpeed;
	public Actor2 rightUnit;
	private String[] messageLines;
	private MenuButton primaryButton;
	private MenuButton secondaryButton;
	private MenuButton altButton;
	private MenuButton tertiaryButton;

	/**
	 * Buttons shown for the current state. setState rebuilds it, and key and touch handling act
	 * only on these.
	 */
	private ObjectList activeButtons;
	/**
	 * When set, renderHud draws uiSprite21 20 pixels outside the matching portrait.
	 */
	public boolean leftEnabled;
	public boolean rightEnabled;
	/**
	 * Makes renderHud append animated dots to every message line.
	 */
	private boolean animating;
	/**
	 * Time of the last countdown tick; countdown holds the seconds left and is shown when above
	 * zero.
	 */
	private long timerStart;
	private short countdown;
	/**
	 * Number shown inside the state 0 message.
	 */
	public short total;
	public static PromptScreen instance;

	public PromptScreen() {
		activeButtons = new ObjectList();
		leftEnabled = animating = false;
		timerStart = 0L;
		countdown = 0;
		// The window is centred on the canvas, then moved down by half a button height.
		x = GameCanvas.centerX - width / 2;
		y = GameCanvas.centerY - height / 2 + GameState2.buttonHeight / 2;
		contentY = y + 78;
		primaryButton = new MenuButton(Strings.labelPrimary, 0, this);
		secondaryButton = new MenuButton(Strings.labelSecondary, 1, this);
		altButton = new MenuButton(Strings.labelAlt, 2, this);
		tertiaryButton = new MenuButton(Strings.labelTertiary, 3, this);

		// Loads images if any of the three sprites drawn by renderHud is still null.
		if (InterfaceRenderer.uiSprite22 == null || InterfaceRenderer.uiSprite20 == null || InterfaceRenderer.uiSprite21 == null) {
			ImageLoader.ensureLoaded();
		}
	}

	/**
	 * Sets both GameState2 screen mode fields to 2.
	 */
	public final void resetTiming() {
		GameState2.screenMode = 2;
		GameState2.screenSubMode = 2;
	}

	/**
	 * Button ids 0..3 send commands 1, 5, 4 and 2. Id 1 also leaves the prompt, and any other id
	 * does nothing.
	 */
	public final void onButtonPressed(int id, int arg) {
		switch (id) {
		case 0:
			NetworkClient.instance().sendCommand((byte) 1);
			return;
		case 1:
			NetworkClient.instance().sendCommand((byte) 5);
			// Switches the screen below this one back to its own previous screen. With no previous
			// screen, only the command is sent.
			if (previousScreen != null) {
				previousScreen.switchTo(previousScreen.previousScreen);
				return;
			}
			break;
		case 2:
			NetworkClient.instance().sendCommand((byte) 4);
			return;
		case 3:
			NetworkClient.instance().sendCommand((byte) 2);
			break;
		}
	}

	/**
	 * Every state first clears the animation flag and the button list. Unlisted states, such as 5,
	 * end up with no buttons and keep their old message and flags.
	 */
	public final void setState(byte state) {
		animating = false;
		activeButtons.clear();
		switch (state) {
		case 0:
			slideOffset = 0;
			slideSpeed = 0;
			countdown = 0;
			leftEnabled = false;
			rightEnabled = false;
			rightUnit = null;
			activeButtons.add(primaryButton);
			activeButtons.add(secondaryButton);
			// Resets the slide, flags, countdown and right actor, and shows the prefix, total and
			// suffix as one message.
			setMessage((new StringBuffer()).append(Strings.countdownPrefix)
					.append(" ").append(total).append(Strings.countdownSuffix)
					.toString());
			if (instance != null) {
				instance.switchTo(GameState2.world);
			}
			break;

		case 1:
			// Starts the slide outward at 5 pixels per update, with dots animating and only the
			// tertiary button.
			animating = true;
			leftEnabled = false;
			rightEnabled = false;
			slideSpeed = 5;
			setMessage(Strings.messageProcessing);
			activeButtons.add(tertiaryButton);
			break;

		case 2:
			// Slides back closed and shows the done message with the primary and secondary
			// buttons.
			leftEnabled = false;
			rightEnabled = false;
			slideSpeed = -5;
			setMessage(Strings.messageDone);
			activeButtons.add(primaryButton);
			activeButtons.add(secondaryButton);
			countdown = 0;
			break;

		case 3:
			// Starts a 30-second countdown from the current game time, shown after the last
			// message line.
			timerStart = GameState2.timeMillis;
			countdown = 30;
			setMessage(Strings.messageConfirm);
			activeButtons.add(altButton);
			activeButtons.add(secondaryButton);
			break;

		case 4:
			// Both sides set, or only the left, stops the countdown and leaves no buttons. Right
			// alone adds the alt and secondary buttons. Neither side leaves the message unchanged
			// and no buttons.
			if (leftEnabled && rightEnabled) {
				countdown = 0;
				setMessage(Strings.messageBothChosen);
				break;
			}
			if (leftEnabled) {
				countdown = 0;
				setMessage(Strings.messageLeftChosen);
				break;
			}
			if (rightEnabled) {
				activeButtons.add(altButton);
				activeButtons.add(secondaryButton);
				setMessage(Strings.messageRightChosen);
			}
			break;

		case 6:
			// Like state 2, but also drops the right actor and keeps the current message.
			leftEnabled = false;
			rightEnabled = false;
			rightUnit = null;
			slideSpeed = -5;
			activeButtons.add(primaryButton);
			activeButtons.add(secondaryButton);
			countdown = 0;
			break;
		}
		// Places buttons on the window's bottom edge. No other count is produced here, so with
		// zero buttons the bottom button fields keep their earlier values.
		selectedIndex = 0;
		// One button is centred, and it is hovered when keys rather than touch are in use.
		if (activeButtons.size() == 1) {
			MenuButton button;
			(button = (MenuButton) activeButtons.get(0)).setPositionAndLabel(
					GameCanvas.centerX, y + height
							- MenuButton.defaultHeight,
					(AnimatedSprite) null, button.label);
			if (!GameState2.touchMode) {
				button.hovered = true;
			}
			bottomCenterButton = button;
		}
		// Two buttons sit maxWidth / 2 either side of centre. Only the first starts hovered in key
		// mode.
		if (activeButtons.size() == 2) {
			MenuButton button;
			(button = (MenuButton) activeButtons.get(0))
					.setPositionAndLabel(GameCanvas.centerX
							- MenuButton.maxWidth / 2, y + height
							- MenuButton.defaultHeight, (AnimatedSprite) null,
							button.label);
			if (!GameState2.touchMode) {
				button.hovered = true;
			}
			bottomCenterButton = button;
			(button = (MenuButton) activeButtons.get(1))
					.setPositionAndLabel(GameCanvas.centerX
							+ MenuButton.maxWidth / 2, y + height
							- MenuButton.defaultHeight, (AnimatedSprite) null,
							button.label);
			if (!GameState2.touchMode) {
				button.hovered = false;
			}
			bottomLeftButton = button;
		}
	}

	/**
	 * Wraps the text into lines no wider than width - 10 pixels for renderHud.
	 */
	public final void setMessage(String text) {
		messageLines = Fonts.defaultFont.wrapText(text, width - 10);
	}

	/**
	 * Draw order matters: the previous screen first, then the frame, portraits, markers, text,
	 * banner and buttons on top.
	 */
	public final void renderHud(Graphics2 gfx) {
		if (previousScreen != null) {
			previousScreen.renderHud(gfx);
		}
		GameState2.drawHud(gfx);
		InterfaceRenderer.drawWindowFrame(gfx, x - 12, y - 20, width + 24,
				height + 25, 2);
		// The local player moves left as slideOffset grows, mirroring the right side.
		WorldScreen.localPlayer.draw(gfx, x + width / 2 - slideOffset, contentY,
				true);
		Fonts.defaultFont.drawText(gfx, WorldScreen.localPlayer.displayName, x
				+ width / 2 - slideOffset, contentY - 60, 2);
		// Without a right actor, uiSprite22 fills the right slot, but only while the slide is
		// moving or fully open at width / 4.
		if (rightUnit != null) {
			rightUnit.draw(gfx, x + width / 2 + slideOffset, contentY, true);
			Fonts.defaultFont.drawText(gfx, rightUnit.displayName, x + width
					/ 2 + slideOffset, contentY - 60, 2);
		} else if (slideOffset == width / 4 || slideSpeed != 0) {
			gfx.drawSprite(InterfaceRenderer.uiSprite22, x + width / 2
					+ slideOffset, contentY + 2, 33);
		}
		// The centre sprite appears only once the portraits are more than 12 pixels apart from the
		// centre.
		if (slideOffset > 12) {
			gfx.drawSprite(InterfaceRenderer.uiSprite20, x + width / 2, contentY
					- 24, 3);
		}
		if (leftEnabled) {
			gfx.drawSprite(InterfaceRenderer.uiSprite21, x + width / 2
					- slideOffset - 20, contentY, 33);
		}
		if (rightEnabled) {
			// A null sprite here triggers a load instead of drawing, so the marker shows up on a
			// later frame.
			if (InterfaceRenderer.uiSprite21 == null) {
				ImageLoader.ensureLoaded();
			} else {
				gfx.drawSprite(InterfaceRenderer.uiSprite21, x + width / 2
						+ slideOffset + 20, contentY, 33);
			}
		}
		int lineY;
		// lineY starts half a line below contentY and moves down one lineHeight per line. The
		// second line shows statValues[0]/statValues[1].
		Fonts.defaultFont.drawText(gfx, (new StringBuffer())
				.append(Strings.labelValueA)
				.append(WorldScreen.localPlayer.primaryValue).toString(), x + 10,
				lineY = contentY + GameState2.lineHeight / 2, 0);
		Fonts.defaultFont.drawText(gfx, (new StringBuffer())
				.append(Strings.labelValueB)
				.append(WorldScreen.localPlayer.statValues[0]).append("/")
				.append(WorldScreen.localPlayer.statValues[1]).toString(), x + 10,
				lineY += GameState2.lineHeight, 0);
		lineY += GameState2.lineHeight;
		if (messageLines != null) {
			for (int i = 0; i < messageLines.length; i++) {
				String text = messageLines[i];
				// cycle trailing dots while waiting
				if (animating) {
					// frameTick % 20 values 0–4 add one dot, 5–9 add two, 10–14 add three, and
					// 15–19 add none.
					if (GameState2.frameTick % 20 < 5) {
						text = (new StringBuffer()).append(text).append(".")
								.toString();
					} else if (GameState2.frameTick % 20 < 10) {
						text = (new StringBuffer()).append(text).append("..")
								.toString();
					} else if (GameState2.frameTick % 20 < 15) {
						text = (new StringBuffer()).append(text).append("...")
								.toString();
					}
				}
				// Only the last wrapped line gets the remaining seconds. For example, countdown 12
				// appends " 12s.".
				if (countdown > 0 && i == messageLines.length - 1) {
					text = (new StringBuffer()).append(text).append(" ")
							.append(countdown).append("s.").toString();
				}
				Fonts.defaultFont.drawText(gfx, text, x + width / 2, lineY, 2);
				lineY += GameState2.lineHeight;
			}
		}
		Layout.drawBanner(gfx, GameCanvas.centerX - Layout.bannerWidth / 2,
				0 + WorldScreen.bannerOffsetY, false, 1);
		for (int i = 0; i < activeButtons.size(); i++) {
			MenuButton button;
			(button = (MenuButton) activeButtons.get(i)).drawAt(gfx, button.x,
					button.y);
		}
	}

	/**
	 * The screen below keeps updating while the prompt is open.
	 */
	public final void update() {
		if (previousScreen != null) {
			previousScreen.update();
		}
		// Opening from 0 at speed 5 passes 5, 10 … 45. Once at or past width / 4 (45), it snaps to
		// 45 and stops. Closing snaps to 0 the same way.
		if (slideSpeed > 0) {
			if (slideOffset < width / 4) {
				slideOffset += slideSpeed;
			} else {
				slideSpeed = 0;
				slideOffset = width / 4;
			}
		} else if (slideSpeed < 0) {
			if (slideOffset > 0) {
				slideOffset += slideSpeed;
			} else {
				slideOffset = 0;
				slideSpeed = 0;
			}
		}
		// count down once per elapsed second
		if (countdown > 0
				&& GameState2.timeMillis - timerStart > 1000L) {
			countdown--;
			// Advancing timerStart by exactly 1000 keeps ticks on whole seconds. For example,
			// timerStart 0 and time 1001 give one tick and timerStart 1000. After a long pause, it
			// drops only one second per update.
			timerStart += 1000L;
		}
	}

	/**
	 * Left and right keys (0 and 2) move the selection. Key 5 activates the selected button.
	 * Navigation is skipped in touch mode.
	 */
	public final void handleKeys() {
		int count = activeButtons.size();
		if (!GameState2.touchMode && count > 0) {
			int previous = selectedIndex;
			if (GameState2.keyPressed(0)) {
				selectedIndex--;
				GameState2.consumeKey(0);
			} else if (GameState2.keyPressed(2)) {
				selectedIndex++;
				GameState2.consumeKey(2);
			}
			// Limits the index to 0..count - 1.
			selectedIndex = InterfaceRenderer
					.clampIndex(selectedIndex, count - 1, false);
			// Hover flags are rewritten only when the selection moved and input is active.
			if (previous != selectedIndex && GameState2.hasInput()) {
				for (previous = 0; previous < count; previous++) {
					MenuButton button = (MenuButton) activeButtons
							.get(previous);
					if (previous == selectedIndex) {
						button.hovered = true;
					} else {
						button.hovered = false;
					}
				}
			}
		}
		// The size check guards against a stale index after setState shrinks the list.
		if (GameState2.keys[5] && selectedIndex < activeButtons
				.size()) {
			((MenuButton) activeButtons.get(
					selectedIndex)).activate();
			GameState2.clearKey(5);
		}
		refreshSelection();
	}

	/**
	 * Buttons test touches first, then the base class handles the rest.
	 */
	public final void handleTouch() {
		for (int index = 0; index < activeButtons
				.size(); index++) {
			((MenuButton) activeButtons.get(index))
					.checkTouch();
		}
		super.handleTouch();
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the static instance reference.
	 */
	public static void clears() {
		instance = null;
	}

	static {
		// Registers this class with Static under id 6 when it loads.
		Static.regClass(6);
		cinitclone();
	}
}
