/*
 * Models one on-screen button that draws in one of several layouts and routes taps to a handler.
 * The mode field picks the layout: wrapped multi-line text in a slot box, an icon or animation
 * beside a styled label, or a fixed touch rectangle. The render methods draw the box, either a
 * sprite-sheet frame or a slot panel, and then the label through drawText. The updateTouch family
 * tests the pointer against the box, sets pressState and hovered, and calls activate on a tap.
 * activate then passes kind and frame to the first handler it finds. Static sizes and mode codes
 * come from cinitclone.
 */
package game.ui2;

public final class Button {
	public String text;
	public String[] lines;
	public GraphicSet graphic;
	public HudPanel2 iconPainter;
	public int kind;
	public int frame;
	public boolean hovered;
	/**
	 * Each unit narrows both the drawn box and the hit area by 6 pixels; for example, penalty 2
	 * turns a 70-wide box into 58.
	 */
	public int penalty;
	/**
	 * The animated frame index is animStart + animFrame % animPeriod, so animPeriod must be
	 * non-zero before an animation is drawn.
	 */
	private int animPeriod;
	private int animStart;
	/**
	 * activate() sets this to 5 and each render call counts it down by one; while it is positive
	 * the slot shade cycles as if the button were hovered.
	 */
	public int cooldown;
	public SpriteSheet animation;
	private SpriteSheet boxAnimation;
	public int width;
	private int height;
	private int textWidth;
	public int boxWidth;
	private int boxHeight;
	public int x;
	public int y;
	/**
	 * Holds 0 or 1 and is also used as the frame index of boxAnimation.
	 */
	public int pressState;
	/**
	 * cinitclone sets these to 70, 30 and 46. screenWidth sets the wrap width and default box
	 * width; lineHeight sets the normal-mode box height and the spacing of wrapped lines.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int lineHeight;
	/**
	 * Stays 0 until a setter runs; drawText treats 0 as a plain icon-and-label button, and 1 to 4
	 * are the named modes below.
	 */
	private byte mode;
	private static byte modeNormal;
	private static byte modeTouch;
	private static byte modeDisabled;
	private static byte modeHighlight;
	private boolean blinking;
	public boolean showBadge;
	public boolean selectable;
	public boolean animated;
	private Fonts fontRenderer;
	public Item2 icon;
	private short iconId;
	/**
	 * While its remaining count is positive, the label shows the formatted countdown instead of
	 * the text.
	 */
	private CountdownTimer textBuffer;
	public boolean tinted;
	public boolean outlined;
	/**
	 * In touch mode this rectangle is the only hit area; the box is neither drawn nor tested.
	 */
	private int touchX;
	private int touchY;
	private int touchW;
	private int touchH;
	/**
	 * Shifts icons and animations up by this many pixels relative to the label.
	 */
	private int labelOffset;

	static {
		Static.regClass(73);
		cinitclone();
	}

	/**
	 * Leaves kind at 0 and frame at -1, and sets no handler, so activate() falls through to the
	 * popup, chat, overlay or current screen.
	 */
	public Button(final String text) {
		this.frame = -1;
		this.hovered = false;
		this.penalty = 0;
		this.x = -1;
		this.y = -1;
		this.mode = 0;
		this.blinking = false;
		this.showBadge = false;
		this.selectable = false;
		this.animated = false;
		this.iconId = -1;
		this.textBuffer = new CountdownTimer();
		this.tinted = false;
		this.outlined = false;
		this.labelOffset = 0;
		this.text = text;
		this.graphic = null;
	}

	/**
	 * kind is cast to byte here, so values above 127 wrap around; for example, 200 arrives as -56.
	 */
	public Button(final String text, final int kind) {
		this.frame = -1;
		this.hovered = false;
		this.penalty = 0;
		this.x = -1;
		this.y = -1;
		this.mode = 0;
		this.blinking = false;
		this.showBadge = false;
		this.selectable = false;
		this.animated = false;
		this.iconId = -1;
		this.textBuffer = new CountdownTimer();
		this.tinted = false;
		this.outlined = false;
		this.labelOffset = 0;
		this.text = text;
		this.kind = (byte) kind;
	}

	public Button(final String text, final int kind, final HudPanel2 iconPainter) {
		this.frame = -1;
		this.hovered = false;
		this.penalty = 0;
		this.x = -1;
		this.y = -1;
		this.mode = 0;
		this.blinking = false;
		this.showBadge = false;
		this.selectable = false;
		this.animated = false;
		this.iconId = -1;
		this.textBuffer = new CountdownTimer();
		this.tinted = false;
		this.outlined = false;
		this.labelOffset = 0;
		this.text = text;
		this.kind = (byte) kind;
		this.iconPainter = iconPainter;
	}

	/**
	 * Unlike the two constructors above, kind is stored without a byte cast.
	 */
	public Button(final String text, final int kind, final int frame, final HudPanel2 iconPainter) {
		this.frame = -1;
		this.hovered = false;
		this.penalty = 0;
		this.x = -1;
		this.y = -1;
		this.mode = 0;
		this.blinking = false;
		this.showBadge = false;
		this.selectable = false;
		this.animated = false;
		this.iconId = -1;
		this.textBuffer = new CountdownTimer();
		this.tinted = false;
		this.outlined = false;
		this.labelOffset = 0;
		this.text = text;
		this.kind = kind;
		this.frame = frame;
		this.iconPainter = iconPainter;
	}

	/**
	 * Wraps to screenWidth - 4 (66 with the defaults) and switches to normal mode. It must run
	 * before any normal-mode draw, because drawText reads lines.
	 */
	public final void wrapText() {
		this.lines = Fonts.textFont.wrap(this.text, Button.screenWidth - 4);
		this.mode = Button.modeNormal;
	}

	public final void setModeHighlight() {
		this.mode = Button.modeHighlight;
	}

	public final void setModeDisabled() {
		this.mode = Button.modeDisabled;
	}

	/**
	 * The argument is not used; mode 0 matches none of the named modes.
	 */
	public final void resetMode(final byte ignored) {
		this.mode = 0;
	}

	public final void startBlink() {
		this.blinking = true;
	}

	public final void setFont(final Fonts fontRenderer) {
		this.fontRenderer = fontRenderer;
	}

	public final void setPendingText(final int remaining) {
		this.textBuffer.setRemaining(remaining);
	}

	/**
	 * Fixes the icon box at 20x20 and measures the text as it is now, using the alternate font
	 * when altFonts is set.
	 */
	public final void setIcon(final short iconId) {
		this.iconId = iconId;
		this.width = 20;
		this.height = 20;
		this.labelOffset = 4;
		if (GameState2.altFonts) {
			this.textWidth = Fonts.altTextFont.stringWidth(this.text);
		} else {
			this.textWidth = Fonts.textFont.stringWidth(this.text);
		}
	}

	public final void setAnimatedIcon(final Item2 icon) {
		this.icon = icon;
		this.width = 20;
		this.height = 20;
		this.labelOffset = 4;
		if (GameState2.altFonts) {
			this.textWidth = Fonts.altTextFont.stringWidth(this.text);
		} else {
			this.textWidth = Fonts.textFont.stringWidth(this.text);
		}
	}

	public final void setTouchArea(final int touchX, final int touchY, final int touchW, final int touchH) {
		this.touchX = touchX;
		this.touchY = touchY;
		this.touchW = touchW;
		this.touchH = touchH;
		this.mode = Button.modeTouch;
	}

	/**
	 * Plays every frame of the sheet, starting from frame 0.
	 */
	public final void setAnimation(final SpriteSheet animation) {
		this.animation = animation;
		this.width = this.animation.frameWidth;
		this.height = this.animation.frameHeight;
		this.animPeriod = this.animation.frameCount;
		this.animStart = 0;
		if (GameState2.altFonts) {
			this.textWidth = Fonts.altTextFont.stringWidth(this.text);
		} else {
			this.textWidth = Fonts.textFont.stringWidth(this.text);
		}
	}

	public final void setAnimationFrames(final SpriteSheet animation, final int animPeriod, final int animStart, final int labelOffset) {
		this.animation = animation;
		this.width = this.animation.frameWidth;
		this.height = this.animation.frameHeight;
		this.labelOffset = labelOffset;
		this.animPeriod = animPeriod;
		this.animStart = animStart;
		if (GameState2.altFonts) {
			this.textWidth = Fonts.altTextFont.stringWidth(this.text);
		} else {
			this.textWidth = Fonts.textFont.stringWidth(this.text);
		}
	}

	public final void reposition(final int x, final int y, final SpriteSheet boxAnimation, final String text) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.boxAnimation = boxAnimation;
		// A box sprite gives the box its frame size but never less than 28x28; for example, a
		// 24x16 frame gives 28x28. Without a sprite the box is 70x30, or 70x46 in normal mode.
		if (this.boxAnimation != null) {
			this.boxWidth = this.boxAnimation.frameWidth;
			this.boxHeight = this.boxAnimation.frameHeight;
			if (this.boxWidth < 28) {
				this.boxWidth = 28;
			}
			if (this.boxHeight < 28) {
				this.boxHeight = 28;
			}
		} else {
			this.boxWidth = Button.screenWidth;
			this.boxHeight = Button.screenHeight;
			if (this.mode == Button.modeNormal) {
				this.boxHeight = Button.lineHeight;
			}
		}
	}

	public final void activate() {
		this.cooldown = 5;
		// When graphic is set, no handler is called; the menu simply closes.
		if (this.graphic != null) {
			GameState2.pointerPressed = false;
			GameState2.closeMenu();
			GameState2.redraw();
			final float volume = SoundPlayer.volume;
			SoundPlayer.playClick();
		} else {
			final float volume = SoundPlayer.volume;
			SoundPlayer.playClick();
			// Handlers are tried in this order and only the first one present receives kind and
			// frame. Only the first two branches also close the menu and redraw.
			if (this.iconPainter != null) {
				this.iconPainter.onButton(this.kind, this.frame);
				GameState2.pointerPressed = false;
				GameState2.closeMenu();
				GameState2.redraw();
			} else if (GameState2.activePopup != null) {
				GameState2.activePopup.onButton(this.kind, this.frame);
				GameState2.pointerPressed = false;
				GameState2.closeMenu();
				GameState2.redraw();
			} else if (ChatScreen.open) {
				ChatScreen.getInstance().onButton(this.kind, this.frame);
			} else if (GameState2.activeOverlay != null) {
				GameState2.activeOverlay.onButton(this.kind, this.frame);
			} else {
				GameState2.currentScreen.onButton(this.kind, this.frame);
			}
		}
	}

	public final void render(final GraphicsContext graphicsContext, final int drawX, final int drawY) {
		if (this.cooldown > 0) {
			--this.cooldown;
		}
		int pressState = this.pressState;
		// At rest, animated buttons alternate frames 0 and 1 every 8 frames; for example,
		// frameCount 17 gives 0 and frameCount 24 gives 1.
		if (this.animated && this.pressState == 0) {
			pressState = GameState2.frameCount / 8 % 2;
		}
		// A non-negative x and y set by reposition override the drawX and drawY arguments.
		if (this.hasPosition()) {
			if (this.boxAnimation != null) {
				this.boxAnimation.drawFrame(pressState, this.x, this.y, 0, 3, graphicsContext);
			} else {
				this.drawBox(graphicsContext, this.x, this.y);
			}
			// The label is drawn 6 pixels above the box centre.
			this.drawText(graphicsContext, this.x, this.y - 6);
		} else {
			if (this.boxAnimation != null) {
				this.boxAnimation.drawFrame(pressState, drawX, drawY, 0, 3, graphicsContext);
			} else {
				this.drawBox(graphicsContext, drawX, drawY);
			}
			this.drawText(graphicsContext, drawX, drawY - 6);
		}
	}

	public final void renderAtPosition(final GraphicsContext graphicsContext) {
		if (this.cooldown > 0) {
			--this.cooldown;
		}
		int pressState = this.pressState;
		if (this.animated && this.pressState == 0) {
			pressState = GameState2.frameCount / 8 % 2;
		}
		// At pressState 0 this path needs boxAnimation to be set; when pressed, it draws a 52x20
		// slot centred on x,y instead.
		if (pressState == 0) {
			this.boxAnimation.drawFrame(pressState, this.x, this.y, 0, 3, graphicsContext);
		} else {
			final int boxY = this.y;
			final int boxX = this.x;
			byte shade = 0;
			// The shade timing scales with speed. At speedPercent 0 the cycle is 20 frames: shade
			// 0 for frames 0 to 3, 1 for 4 to 7 and 2 for 8 to 19. At speedPercent 100 the values
			// become 10, 2 and 4.
			final int period = (int) (20.0 / (1.0 + GameState2.speedPercent / 100.0));
			final int firstPhase = (int) (4.0 / (1.0 + GameState2.speedPercent / 100.0));
			final int secondPhase = (int) (8.0 / (1.0 + GameState2.speedPercent / 100.0));
			if (this.hovered || this.cooldown > 0) {
				if (GameState2.frameCount % period < firstPhase) {
					shade = 0;
				} else if (GameState2.frameCount % period < secondPhase) {
					shade = 1;
				} else {
					shade = 2;
				}
			}
			HudPanel2.drawSlot(graphicsContext, boxX - 26, boxY - 10, 52, 20, shade);
		}
		this.drawText(graphicsContext, this.x, this.y - 6);
	}

	/**
	 * Always draws at drawX and drawY, whether or not a position is set.
	 */
	public final void renderTo(final GraphicsContext graphicsContext, final int drawX, final int drawY) {
		if (this.cooldown > 0) {
			--this.cooldown;
		}
		int pressState = this.pressState;
		if (this.animated && this.pressState == 0) {
			pressState = GameState2.frameCount / 8 % 2;
		}
		if (this.boxAnimation != null) {
			this.boxAnimation.drawFrame(pressState, drawX, drawY, 0, 3, graphicsContext);
		} else {
			this.drawBox(graphicsContext, drawX, drawY);
		}
		this.drawText(graphicsContext, drawX, drawY - 6);
	}

	public final void drawLabel(final GraphicsContext graphicsContext, final int drawX, final int drawY) {
		this.drawText(graphicsContext, drawX, drawY);
	}

	private void drawText(final GraphicsContext graphicsContext, final int centerX, final int centerY) {
		// Blinking hides the text on the last 4 of every 20 frames.
		if (!this.blinking || GameState2.frameCount % 20 <= 15) {
			if (this.mode == Button.modeNormal) {
				final int length = this.lines.length;
				for (int i = 0; i < length; ++i) {
					// Example with lineHeight 46: three lines sit at centerY-12, +1 and +14
					// (spacing 92/7 = 13); two lines sit at -9 and +9 (spacing 18); a single line
					// sits at centerY.
					if (length == 3) {
						HudPanel2.drawTextStyled(graphicsContext, this.lines[i], centerX, centerY - Button.lineHeight / 7 * (length - 1) + i * (Button.lineHeight * 2 / 7), 2, (byte) 0);
					} else {
						HudPanel2.drawTextStyled(graphicsContext, this.lines[i], centerX, centerY - Button.lineHeight / 5 * (length - 1) + i * (Button.lineHeight * 2 / 5), 2, (byte) 0);
					}
				}
			} else {
				int textOffset = 0;
				if (this.animation != null) {
					// The icon is drawn left of the centred text, and the text is pushed right by
					// half the icon width plus 1.
					this.animation.drawFrame(this.animStart + GameState2.animFrame % this.animPeriod, centerX - this.textWidth / 2 - 1, centerY + this.height / 2 - 1 - this.labelOffset, 0, 3, graphicsContext);
					textOffset = this.width / 2 + 1;
				} else if (this.icon != null) {
					this.icon.drawAt(graphicsContext, centerX - this.textWidth / 2 - 1, centerY + this.height / 2 - 1 - this.labelOffset, 0, (byte) 7);
					// The icon width is read from its sprite image once. A measured 20 is bumped
					// to 21 so that this check does not match again.
					if (this.width == 20 && this.icon.lookupSprite() != null && this.icon.lookupSprite().template != null) {
						this.width = GameImage.getScaledWidth(this.icon.lookupSprite().template.image);
						if (this.width == 20) {
							this.width = 21;
						}
					}
					textOffset = this.width / 2 + 1;
				}
				String label = this.text;
				// a running countdown replaces the text
				if (this.textBuffer.remaining > 0) {
					label = CountdownTimer.formatTime(this.textBuffer.remaining);
					// Each draw advances the countdown by one tick, so it runs only while the
					// button is being drawn.
					this.textBuffer.tick();
				}
				if (this.mode == Button.modeHighlight) {
					HudPanel2.drawTextStyled(graphicsContext, label, centerX + textOffset, centerY, 2, (byte) 1);
				} else if (this.mode == Button.modeDisabled) {
					HudPanel2.drawTextStyled(graphicsContext, label, centerX + textOffset, centerY, 2, (byte) 6);
				} else if (this.mode == Button.modeTouch) {
					HudPanel2.drawTextStyled(graphicsContext, label, centerX + textOffset, centerY, 2, (byte) 5);
				} else if (GameState2.altFonts) {
					Fonts.altTextFont.drawString(graphicsContext, label, centerX + textOffset, centerY, 2);
				} else if (this.tinted) {
					HudPanel2.drawTextStyled(graphicsContext, label, centerX + textOffset, centerY, 2, (byte) 5);
				} else {
					HudPanel2.drawTextStyled(graphicsContext, label, centerX + textOffset, centerY, 2, (byte) 0);
				}
			}
		}
	}

	public final void drawWithIcon(final GraphicsContext graphicsContext, final int drawX, final int drawY, final int anchor, final boolean bold) {
		if (this.text != null) {
			int textOffset = 0;
			// Anchor 2 centres the icon left of the centred label, and anchor 0 puts the icon at
			// drawX and starts the text width + 6 further right. Any other anchor draws no icon
			// and no offset. Animation is checked first, then icon, then a cached image for a
			// positive iconId.
			if (this.animation != null) {
				if (anchor == 2) {
					this.animation.drawFrame(this.animStart + GameState2.animFrame % this.animPeriod, drawX - this.textWidth / 2 - 1, drawY + this.height / 2 - 1 - this.labelOffset, 0, 3, graphicsContext);
					textOffset = this.width / 2 + 1;
				} else if (anchor == 0) {
					this.animation.drawFrame(this.animStart + GameState2.animFrame % this.animPeriod, drawX + this.width / 2, drawY + this.height / 2 - 1 - this.labelOffset, 0, 3, graphicsContext);
					textOffset = this.width + 6;
				}
			} else if (this.icon != null) {
				if (anchor == 2) {
					this.icon.drawAt(graphicsContext, drawX - this.textWidth / 2 - 1, drawY + this.height / 2 - 1 - this.labelOffset, 0, (byte) 7);
					textOffset = this.width / 2 + 1;
				} else if (anchor == 0) {
					this.icon.drawAt(graphicsContext, drawX + this.width / 2, drawY + this.height / 2 - 1 - this.labelOffset, 0, (byte) 7);
					textOffset = this.width + 6;
				}
			} else {
				final ItemSlot slot;
				if (this.iconId > 0 && (slot = ImageCache.lookup(this.iconId)) != null && slot.template != null) {
					if (anchor == 2) {
						graphicsContext.drawImage(slot.template, drawX - this.textWidth / 2 - 1, drawY + this.height / 2 - 1 - this.labelOffset, 3);
						textOffset = this.width / 2 + 1;
					} else if (anchor == 0) {
						graphicsContext.drawImage(slot.template, drawX + this.width / 2, drawY + this.height / 2 - 1 - this.labelOffset, 3);
						textOffset = this.width + 6;
					}
				}
			}
			if (GameState2.altFonts) {
				Fonts.altLabelFont.drawString(graphicsContext, this.text, drawX + textOffset, drawY - 1, anchor);
			} else if (bold) {
				Fonts.boldLabelFont.drawString(graphicsContext, this.text, drawX + textOffset, drawY - 1, anchor);
			} else {
				if (this.fontRenderer != null) {
					this.fontRenderer.drawString(graphicsContext, this.text, drawX + textOffset, drawY - 1, anchor);
				} else {
					Fonts.labelFont.drawString(graphicsContext, this.text, drawX + textOffset, drawY - 1, anchor);
				}
				// The badge appears only on the regular-font path and blinks on 8 of every 10
				// frames while MapScene.pendingAction is positive. It is placed using labelFont
				// width even when a custom font drew the text.
				if (this.showBadge && MapScene.pendingAction > 0 && GameState2.frameCount % 10 < 8) {
					final int labelWidth = Fonts.labelFont.stringWidth(this.text);
					graphicsContext.drawImage(ItemMenuScreen.selectedMarker, drawX + labelWidth / 2 + 4, drawY, 3);
				}
			}
		}
	}

	/**
	 * The caller supplies tick, and animation must already be set.
	 */
	public final void drawAnimFrame(final GraphicsContext graphicsContext, final int drawX, final int drawY, final byte tick) {
		this.animation.drawFrame(this.animStart + tick % this.animPeriod, drawX, drawY, 0, 3, graphicsContext);
	}

	public final void updateTouch() {
		// Does nothing outside touch mode.
		if (GameState2.touchMode) {
			if (this.mode == Button.modeTouch) {
				if (GameState2.pointerTapped(this.touchX, this.touchY, this.touchW, this.touchH)) {
					this.activate();
					GameState2.pointerPressed = false;
					this.pressState = 0;
				}
			} else {
				int boxWidth = this.boxWidth;
				if (this.penalty > 0) {
					boxWidth -= this.penalty * 6;
				}
				if (GameState2.pointerDown || GameState2.pointerDragged) {
					// The hit box is the box grown by 5 pixels on every side, centred on x,y. For
					// example, boxWidth 58 and boxHeight 30 give a 68x40 area starting at (x-34,
					// y-20).
					if (GameState2.pointerOver(this.x - boxWidth / 2 - 5, this.y - this.boxHeight / 2 - 5, boxWidth + 10, this.boxHeight + 10)) {
						this.pressState = 1;
						this.hovered = true;
					} else {
						this.pressState = 0;
						this.hovered = false;
					}
				} else if (!GameState2.hasPointerInput()) {
					this.hovered = false;
					this.pressState = 0;
				}
				if (GameState2.pointerTapped(this.x - boxWidth / 2 - 5, this.y - this.boxHeight / 2 - 5, boxWidth + 10, this.boxHeight + 10)) {
					this.activate();
					GameState2.pointerPressed = false;
					this.pressState = 0;
				}
			}
		}
	}

	/**
	 * Works like updateTouch, except the hit box is moved up by offset pixels; for example, offset
	 * 40 tests from y-40 instead of y.
	 */
	public final void updateTouchOffset(final int offset) {
		if (GameState2.touchMode) {
			if (this.mode == Button.modeTouch) {
				if (GameState2.pointerTapped(this.touchX, this.touchY, this.touchW, this.touchH)) {
					this.activate();
					GameState2.pointerPressed = false;
					this.pressState = 0;
				}
			} else {
				int boxWidth = this.boxWidth;
				if (this.penalty > 0) {
					boxWidth -= this.penalty * 6;
				}
				if (GameState2.pointerDown || GameState2.pointerDragged) {
					if (GameState2.pointerOver(this.x - boxWidth / 2 - 5, this.y - offset - this.boxHeight / 2 - 5, boxWidth + 10, this.boxHeight + 10)) {
						this.pressState = 1;
						this.hovered = true;
					} else {
						this.pressState = 0;
						this.hovered = false;
					}
				} else if (!GameState2.hasPointerInput()) {
					this.hovered = false;
					this.pressState = 0;
				}
				if (GameState2.pointerTapped(this.x - boxWidth / 2 - 5, this.y - offset - this.boxHeight / 2 - 5, boxWidth + 10, this.boxHeight + 10)) {
					this.activate();
					GameState2.pointerPressed = false;
					this.pressState = 0;
				}
			}
		}
	}

	/**
	 * Runs even outside touch mode and uses a fixed band 30 pixels high starting at centerY-15,
	 * ignoring boxHeight.
	 */
	public final void updateTouchAt(final int centerX, final int centerY) {
		int boxWidth = this.boxWidth;
		if (this.penalty > 0) {
			boxWidth -= this.penalty * 6;
		}
		if (GameState2.pointerDown && !GameState2.pointerDragged) {
			if (GameState2.pointerOver(centerX - boxWidth / 2 - 5, centerY - 10 - 5, boxWidth + 10, 30)) {
				this.pressState = 1;
				this.hovered = true;
			} else {
				this.pressState = 0;
				this.hovered = false;
			}
		} else if (!GameState2.hasPointerInput() || GameState2.pointerDragged) {
			this.hovered = false;
			this.pressState = 0;
		}
		if (GameState2.pointerTapped(centerX - boxWidth / 2 - 5, centerY - 10 - 5, boxWidth + 10, 30)) {
			this.activate();
			GameState2.pointerPressed = false;
			this.pressState = 0;
		}
	}

	/**
	 * Sets only pressState, using a 3-pixel margin shifted left by offset and ignoring penalty.
	 * Buttons without a position are left untouched.
	 */
	public final void updateHover(final int offset) {
		if (this.hasPosition()) {
			if (GameState2.pointerDown || GameState2.pointerDragged) {
				if (GameState2.pointerOver(this.x - this.boxWidth / 2 - 3 - offset, this.y - this.boxHeight / 2 - 3, this.boxWidth + 6, this.boxHeight + 6)) {
					this.pressState = 1;
				} else {
					this.pressState = 0;
				}
			} else {
				this.pressState = 0;
			}
		}
	}

	private void drawBox(final GraphicsContext graphicsContext, final int centerX, final int centerY) {
		// Touch-mode buttons have no box.
		if (this.mode != Button.modeTouch) {
			// The box is screenWidth - 2 wide (68 with the defaults), less 6 per penalty. Its
			// height is 24 capped at screenHeight, or lineHeight in normal mode.
			final int baseWidth = Button.screenWidth - 2;
			int boxH = 24;
			int boxW = baseWidth;
			if (this.penalty > 0) {
				boxW = baseWidth - 6 * this.penalty;
			}
			if (this.mode == Button.modeNormal) {
				boxH = Button.lineHeight;
			} else if (boxH > Button.screenHeight) {
				boxH = Button.screenHeight;
			}
			byte shade = 0;
			// cycle the slot shade while hovered or just pressed
			if (this.hovered || this.cooldown > 0) {
				final int period = (int) (20.0 / (1.0 + GameState2.speedPercent / 100.0));
				final int firstPhase = (int) (4.0 / (1.0 + GameState2.speedPercent / 100.0));
				final int secondPhase = (int) (8.0 / (1.0 + GameState2.speedPercent / 100.0));
				if (GameState2.frameCount % period < firstPhase) {
					shade = 0;
				} else if (GameState2.frameCount % period < secondPhase) {
					shade = 1;
				} else {
					shade = 2;
				}
			}
			// An outlined button draws a separator instead of a slot unless it is hovered.
			if (this.outlined && !this.hovered) {
				HudPanel2.drawSeparator(graphicsContext, centerX - boxW / 2, centerY - boxH / 2, boxW, boxH);
			} else {
				HudPanel2.drawSlot(graphicsContext, centerX - boxW / 2, centerY - boxH / 2, boxW, boxH, shade);
			}
		}
	}

	/**
	 * The constructors set x and y to -1, so this stays false until reposition gives non-negative
	 * coordinates.
	 */
	public final boolean hasPosition() {
		return this.x >= 0 && this.y >= 0;
	}

	/**
	 * Called from the static initializer; sets the default sizes and gives the four named modes
	 * the distinct codes 1 to 4.
	 */
	public static void cinitclone() {
		Button.screenWidth = 70;
		Button.screenHeight = 30;
		Button.lineHeight = 46;
		Button.modeNormal = 1;
		Button.modeTouch = 2;
		Button.modeDisabled = 3;
		Button.modeHighlight = 4;
	}

	/**
	 * Sets every size to zero and every named mode to 0, so they all equal the default mode.
	 */
	public static void clears() {
		Button.screenWidth = 0;
		Button.screenHeight = 0;
		Button.lineHeight = 0;
		Button.modeNormal = 0;
		Button.modeTouch = 0;
		Button.modeDisabled = 0;
		Button.modeHighlight = 0;
	}
}
