/*
 * A menu entry that draws itself and turns pointer taps into actions. The state byte picks the
 * look: normal state draws the label as wrapped lines, touch state hit-tests a separate rectangle
 * and draws no background, and the other states draw one styled line with an optional icon. The
 * check methods set hovered and pressFrame from GameState2's pointer flags each frame and call
 * activate on a tap, while the draw methods consume the cooldown that activate starts.
 */
package unnamed;

public final class MenuButton {
	/**
	 * Both start at -1; isPositioned needs both non-negative, so drawAt uses the caller's
	 * coordinates until setPositionAndLabel places the button.
	 */
	public int x = -1;
	public int y = -1;
	public String label;
	public int boxWidth;
	private int boxHeight;
	public int drawWidth;
	private int drawHeight;
	public boolean hovered = false;
	/**
	 * Compared with the static constants that cinitclone sets to 1 to 4; the initial 0 matches
	 * none of them and gives the plain single-line style.
	 */
	private byte state = 0;
	public int row = -1;
	public int column;
	/**
	 * Each level narrows the hit box and background by 6 pixels.
	 */
	public int indentLevel = 0;
	/**
	 * 1 while the pointer is held inside the box, else 0; the draw methods also use it as the
	 * sprite frame.
	 */
	public int pressFrame;
	/**
	 * Set to 5 by activate and lowered once per draw call, so the highlight keeps cycling for five
	 * draws after a tap.
	 */
	public int cooldown;
	public AnimatedSprite animation;
	private AnimatedSprite sizeAnimation;
	private int frameCount;
	private int frameOffset;
	private int textWidth;
	private static byte normalState;
	private static byte touchState;
	private static byte pressedState;
	private static byte highlightState;
	public InterfaceRenderer handler;
	public String[] lines;
	private boolean blinking = false;
	public boolean highlighted = false;
	public boolean selectable = false;
	public Session2 linkTarget;
	public boolean animated = false;
	public static int maxWidth;
	public static int defaultWidth;
	public static int defaultHeight;
	private Font renderer;
	public InventoryItem icon;
	/**
	 * -1 means none; drawLabel looks up ImageCache only for positive ids.
	 */
	private short iconId = -1;
	/**
	 * While its remaining count is above 0, drawLabelAndIcon shows that count as formatted time
	 * instead of the label and ticks it on each draw.
	 */
	private CountdownTimer textBuffer = new CountdownTimer();
	public boolean alert = false;
	public boolean disabled = false;
	private int touchX;
	private int touchY;
	private int touchWidth;
	private int touchHeight;
	private int iconOffset = 0;

	public MenuButton(String label) {
		this.label = label;
		this.linkTarget = null;
	}

	/**
	 * The cast keeps only the low byte, so 200 becomes -56; the four-argument constructor stores
	 * the column unchanged.
	 */
	public MenuButton(String label, int xPos) {
		this.label = label;
		this.column = (byte) xPos;
	}

	public MenuButton(String label, int xPos, InterfaceRenderer ir) {
		this.label = label;
		this.column = (byte) xPos;
		this.handler = ir;
	}

	public MenuButton(String label, int xPos, int yPos, InterfaceRenderer ir) {
		this.label = label;
		this.column = xPos;
		this.row = yPos;
		this.handler = ir;
	}

	/**
	 * Must run before a normal-state draw, which reads lines; wrapping to maxWidth - 4 leaves a
	 * margin inside the box.
	 */
	public final void wrapLines() {
		this.lines = Font.smallFont.wrap(this.label, maxWidth - 4);
		this.state = normalState;
	}

	public final void setHoverState() {
		this.state = highlightState;
	}

	public final void setPressedState() {
		this.state = pressedState;
	}

	/**
	 * Sets state 0, the plain single-line style, whatever the argument.
	 */
	public final void resetState(byte s) {
		this.state = 0;
	}

	public final void enableBlink() {
		this.blinking = true;
	}

	public final void setRenderer(Font font) {
		this.renderer = font;
	}

	public final void setScrollOffset(int offset) {
		this.textBuffer.setRemaining(offset);
	}

	/**
	 * Reserves a 20 by 20 icon slot lifted 4 pixels; textWidth, measured in the large font under
	 * alternateFont and the small one otherwise, places the icon left of the centred text.
	 */
	public final void setIconId(short id) {
		this.iconId = id;
		this.drawWidth = 20;
		this.drawHeight = 20;
		this.iconOffset = 4;
		if (GameState2.alternateFont) {
			this.textWidth = Font.largeFont.stringWidth(this.label);
		} else {
			this.textWidth = Font.smallFont.stringWidth(this.label);
		}
	}

	public final void setIcon(InventoryItem item) {
		this.icon = item;
		this.drawWidth = 20;
		this.drawHeight = 20;
		this.iconOffset = 4;
		if (GameState2.alternateFont) {
			this.textWidth = Font.largeFont.stringWidth(this.label);
		} else {
			this.textWidth = Font.smallFont.stringWidth(this.label);
		}
	}

	/**
	 * Touch state hit-tests only this rectangle, and drawBackground skips it.
	 */
	public final void setTouchArea(int x, int y, int width, int height) {
		this.touchX = x;
		this.touchY = y;
		this.touchWidth = width;
		this.touchHeight = height;
		this.state = touchState;
	}

	public final void setAnimation(AnimatedSprite a) {
		this.animation = a;
		this.drawWidth = this.animation.width;
		this.drawHeight = this.animation.height;
		this.frameCount = this.animation.frameCount;
		this.frameOffset = 0;
		if (GameState2.alternateFont) {
			this.textWidth = Font.largeFont.stringWidth(this.label);
		} else {
			this.textWidth = Font.smallFont.stringWidth(this.label);
		}
	}

	/**
	 * Cycles frameOffset + animTick % frameCount, so offset 4 and count 3 shows frames 4, 5, 6.
	 */
	public final void setAnimationWithFrames(AnimatedSprite a, int frameCount, int frameOffset, int offset) {
		this.animation = a;
		this.drawWidth = this.animation.width;
		this.drawHeight = this.animation.height;
		this.iconOffset = offset;
		this.frameCount = frameCount;
		this.frameOffset = frameOffset;
		if (GameState2.alternateFont) {
			this.textWidth = Font.largeFont.stringWidth(this.label);
		} else {
			this.textWidth = Font.smallFont.stringWidth(this.label);
		}
	}

	/**
	 * A sprite sizes the box, clamped to at least 28, so 20 by 40 gives 28 by 40. Without one the
	 * box is maxWidth wide and defaultWidth high, or defaultHeight in normal state; the state is
	 * read now, so call wrapLines first to get the taller box.
	 */
	public final void setPositionAndLabel(int xPos, int yPos, AnimatedSprite sprite, String text) {
		this.label = text;
		this.x = xPos;
		this.y = yPos;
		this.sizeAnimation = sprite;
		if (this.sizeAnimation != null) {
			this.boxWidth = this.sizeAnimation.width;
			this.boxHeight = this.sizeAnimation.height;
			if (this.boxWidth < 28) {
				this.boxWidth = 28;
			}
			if (this.boxHeight < 28) {
				this.boxHeight = 28;
			}
		} else {
			this.boxWidth = maxWidth;
			this.boxHeight = defaultWidth;
			if (this.state == normalState) {
				this.boxHeight = defaultHeight;
			}
		}
	}

	/**
	 * Plays a sound and starts the cooldown. With a linkTarget it only resets input; otherwise the
	 * column and row go to the first of handler, active menu, chat, overlay or current screen. The
	 * chat, overlay and screen branches leave input state as it is.
	 */
	public final void activate() {
		this.cooldown = 5;
		if (this.linkTarget != null) {
			GameState2.pointerConsumed = false;
			GameState2.resetInput();
			GameState2.clearSelection();
			float volumeSnapshot = SoundPlayer.volume;
			SoundPlayer.play();
		} else {
			float volumeSnapshot = SoundPlayer.volume;
			SoundPlayer.play();
			if (this.handler != null) {
				this.handler.onPointerDown(this.column, this.row);
				GameState2.pointerConsumed = false;
				GameState2.resetInput();
				GameState2.clearSelection();
			} else if (GameState2.activeMenu != null) {
				GameState2.activeMenu.onTap(this.column, this.row);
				GameState2.pointerConsumed = false;
				GameState2.resetInput();
				GameState2.clearSelection();
			} else if (ChatScreen.commandActive) {
				ChatScreen.getInstance().onDrag(this.column, this.row);
			} else if (GameState2.overlay != null) {
				GameState2.overlay.onTap(this.column, this.row);
			} else {
				GameState2.currentScreen.onTap(this.column, this.row);
			}
		}
	}

	/**
	 * An animated button that is not pressed alternates frames every 8 ticks: frameCounter 0 to 7
	 * gives 0, 8 to 15 gives 1. The label sits 6 pixels above the centre.
	 */
	public final void drawAt(Graphics2 graphics, int x, int y) {
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		int frame = this.pressFrame;
		if (this.animated && this.pressFrame == 0) {
			frame = GameState2.frameCounter / 8 % 2;
		}
		if (this.isPositioned()) {
			if (this.sizeAnimation != null) {
				this.sizeAnimation.drawFrame(frame, this.x, this.y, 0, 3, graphics);
			} else {
				this.drawBackground(graphics, this.x, this.y);
			}
			this.drawLabelAndIcon(graphics, this.x, this.y - 6);
		} else {
			if (this.sizeAnimation != null) {
				this.sizeAnimation.drawFrame(frame, x, y, 0, 3, graphics);
			} else {
				this.drawBackground(graphics, x, y);
			}
			this.drawLabelAndIcon(graphics, x, y - 6);
		}
	}

	/**
	 * Frame 0 draws sizeAnimation, so one must be set; any other frame draws a 52 by 20 panel. The
	 * phase period and thresholds shrink with scalePercent: at 100 they are 10, 2 and 4, so
	 * frameCounter % 10 of 0 to 1 gives style 0, 2 to 3 style 1, else 2.
	 */
	public final void drawSelectable(Graphics2 graphics) {
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		int frame = this.pressFrame;
		if (this.animated && this.pressFrame == 0) {
			frame = GameState2.frameCounter / 8 % 2;
		}
		if (frame == 0) {
			this.sizeAnimation.drawFrame(frame, this.x, this.y, 0, 3, graphics);
		} else {
			int y = this.y;
			int x = this.x;
			byte j = 0;
			int i = (int) (20.0D / (1.0D + GameState2.scalePercent / 100.0D));
			int shortFrames = (int) (4.0D / (1.0D + GameState2.scalePercent / 100.0D));
			int mediumFrames = (int) (8.0D / (1.0D + GameState2.scalePercent / 100.0D));
			if (this.hovered || this.cooldown > 0) {
				if (GameState2.frameCounter % i < shortFrames) {
					j = 0;
				} else if (GameState2.frameCounter % i < mediumFrames) {
					j = 1;
				} else {
					j = 2;
				}
			}
			InterfaceRenderer.drawPanelFrame(graphics, x - 26, y - 10, 52, 20, j);
		}
		this.drawLabelAndIcon(graphics, this.x, this.y - 6);
	}

	public final void drawPlain(Graphics2 graphics, int x, int y) {
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		int frame = this.pressFrame;
		if (this.animated && this.pressFrame == 0) {
			frame = GameState2.frameCounter / 8 % 2;
		}
		if (this.sizeAnimation != null) {
			this.sizeAnimation.drawFrame(frame, x, y, 0, 3, graphics);
		} else {
			this.drawBackground(graphics, x, y);
		}
		this.drawLabelAndIcon(graphics, x, y - 6);
	}

	/**
	 * Draws only label and icon at the given point, with no background or 6-pixel lift.
	 */
	public final void drawAtPosition(Graphics2 graphics, int x, int y) {
		this.drawLabelAndIcon(graphics, x, y);
	}

	/**
	 * Blinking hides the content when frameCounter % 20 is 16 to 19, 4 frames in 20. Normal-state
	 * lines are centred on y: with defaultHeight 46, two lines sit at y - 9 and y + 9, three at y
	 * - 12, y + 1 and y + 14.
	 */
	private void drawLabelAndIcon(Graphics2 graphics, int x, int y) {
		if (!this.blinking || GameState2.frameCounter % 20 <= 15) {
			if (this.state == normalState) {
				int lineCount = this.lines.length;

				for (int i = 0; i < lineCount; i++) {
					if (lineCount == 3) {
						InterfaceRenderer.drawTextStyled(graphics, this.lines[i], x, y - defaultHeight / 7 * (lineCount - 1) + i * ((defaultHeight << 1) / 7), 2, (byte) 0);
					} else {
						InterfaceRenderer.drawTextStyled(graphics, this.lines[i], x, y - defaultHeight / 5 * (lineCount - 1) + i * ((defaultHeight << 1) / 5), 2, (byte) 0);
					}
				}
			} else {
				int labelOffset = 0;
				if (this.animation != null) {
					this.animation.drawFrame(this.frameOffset + GameState2.animTick % this.frameCount, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.iconOffset, 0, 3, graphics);
					labelOffset = this.drawWidth / 2 + 1;
				} else if (this.icon != null) {
					this.icon.draw(graphics, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.iconOffset, 0, (byte) 7);
					// A width of exactly 20 marks an unmeasured icon; it is replaced by the
					// image's scaled width, and a measured 20 becomes 21 so the lookup is not
					// repeated every frame.
					if (this.drawWidth == 20 && this.icon.getImage() != null && this.icon.getImage().source != null) {
						this.drawWidth = ImageHolder.scaledWidth(this.icon.getImage().source.source);
						if (this.drawWidth == 20) {
							this.drawWidth = 21;
						}
					}
					labelOffset = this.drawWidth / 2 + 1;
				}
				String displayText = this.label;
				if (this.textBuffer.remaining > 0) {
					displayText = CountdownTimer.formatTime(this.textBuffer.remaining);
					this.textBuffer.tick();
				}
				// Style order: highlight 1, pressed 6, touch 5, then alternateFont's large font,
				// alert 5, else 0.
				if (this.state == highlightState) {
					InterfaceRenderer.drawTextStyled(graphics, displayText, x + labelOffset, y, 2, (byte) 1);
				} else if (this.state == pressedState) {
					InterfaceRenderer.drawTextStyled(graphics, displayText, x + labelOffset, y, 2, (byte) 6);
				} else if (this.state == touchState) {
					InterfaceRenderer.drawTextStyled(graphics, displayText, x + labelOffset, y, 2, (byte) 5);
				} else if (GameState2.alternateFont) {
					Font.largeFont.draw(graphics, displayText, x + labelOffset, y, 2);
				} else if (this.alert) {
					InterfaceRenderer.drawTextStyled(graphics, displayText, x + labelOffset, y, 2, (byte) 5);
				} else {
					InterfaceRenderer.drawTextStyled(graphics, displayText, x + labelOffset, y, 2, (byte) 0);
				}
			}
		}
	}

	/**
	 * Anchor 2 centres the text with the icon left of it; anchor 0 puts the icon at x and starts
	 * the text drawWidth + 6 to the right. Other anchors draw no icon. Without a label nothing is
	 * drawn.
	 */
	public final void drawLabel(Graphics2 graphics, int x, int y, int anchor, boolean compact) {
		if (this.label != null) {
			int labelOffset = 0;
			if (this.animation != null) {
				if (anchor == 2) {
					this.animation.drawFrame(this.frameOffset + GameState2.animTick % this.frameCount, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.iconOffset, 0, 3, graphics);
					labelOffset = this.drawWidth / 2 + 1;
				} else if (anchor == 0) {
					this.animation.drawFrame(this.frameOffset + GameState2.animTick % this.frameCount, x + this.drawWidth / 2, y + this.drawHeight / 2 - 1 - this.iconOffset, 0, 3, graphics);
					labelOffset = this.drawWidth + 6;
				}
			} else if (this.icon != null) {
				if (anchor == 2) {
					this.icon.draw(graphics, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.iconOffset, 0, (byte) 7);
					labelOffset = this.drawWidth / 2 + 1;
				} else if (anchor == 0) {
					this.icon.draw(graphics, x + this.drawWidth / 2, y + this.drawHeight / 2 - 1 - this.iconOffset, 0, (byte) 7);
					labelOffset = this.drawWidth + 6;
				}
			} else {
				ProgressCounter holder;
				if (this.iconId > 0 && (holder = ImageCache.get(this.iconId)) != null && holder.source != null) {
					if (anchor == 2) {
						graphics.drawImage(holder.source, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.iconOffset, 3);
						labelOffset = this.drawWidth / 2 + 1;
					} else if (anchor == 0) {
						graphics.drawImage(holder.source, x + this.drawWidth / 2, y + this.drawHeight / 2 - 1 - this.iconOffset, 3);
						labelOffset = this.drawWidth + 6;
					}
				}
			}
			if (GameState2.alternateFont) {
				Font.mediumFont.draw(graphics, this.label, x + labelOffset, y - 1, anchor);
			} else if (compact) {
				Font.compactFont.draw(graphics, this.label, x + labelOffset, y - 1, anchor);
			} else {
				if (this.renderer != null) {
					this.renderer.draw(graphics, this.label, x + labelOffset, y - 1, anchor);
				} else {
					Font.baseFont.draw(graphics, this.label, x + labelOffset, y - 1, anchor);
				}
				// The lock icon shows 8 of every 10 frames and only on the default font path.
				if (this.highlighted && WorldScreen.selectionCount > 0 && GameState2.frameCounter % 10 < 8) {
					int fontWidth = Font.baseFont.stringWidth(this.label);
					graphics.drawImage(ItemListPanel2.lockIcon, x + fontWidth / 2 + 4, y, 3);
				}
			}
		}
	}

	/**
	 * Needs an animation with a non-zero frameCount set first.
	 */
	public final void drawAnimationFrame(Graphics2 graphics, int x, int y, byte frame) {
		this.animation.drawFrame(this.frameOffset + frame % this.frameCount, x, y, 0, 3, graphics);
	}

	/**
	 * Outside touch state the box gains 5 pixels per side: boxWidth 70, indentLevel 1, x 100 gives
	 * width 64 and a hit span from 63 to 137. Hover clears when no pointer input remains; a tap
	 * activates whether or not hover was set.
	 */
	public final void checkTouch() {
		if (GameState2.interactive) {
			if (this.state == touchState) {
				if (GameState2.wasTapped(this.touchX, this.touchY, this.touchWidth, this.touchHeight)) {
					this.activate();
					GameState2.pointerConsumed = false;
					this.pressFrame = 0;
					return;
				}
			} else {
				int width = this.boxWidth;
				if (this.indentLevel > 0) {
					width -= this.indentLevel * 6;
				}
				if (GameState2.pointerPressed || GameState2.pointerDragged) {
					if (GameState2.isPointerIn(this.x - width / 2 - 5, this.y - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
						this.pressFrame = 1;
						this.hovered = true;
					} else {
						this.pressFrame = 0;
						this.hovered = false;
					}
				} else if (!GameState2.hasPointerInput()) {
					this.hovered = false;
					this.pressFrame = 0;
				}
				if (GameState2.wasTapped(this.x - width / 2 - 5, this.y - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
					this.activate();
					GameState2.pointerConsumed = false;
					this.pressFrame = 0;
				}
			}
		}
	}

	/**
	 * Same test as checkTouch with the box raised by yOffset, as for a scrolled list.
	 */
	public final void checkTouchOffset(int yOffset) {
		if (GameState2.interactive) {
			if (this.state == touchState) {
				if (GameState2.wasTapped(this.touchX, this.touchY, this.touchWidth, this.touchHeight)) {
					this.activate();
					GameState2.pointerConsumed = false;
					this.pressFrame = 0;
					return;
				}
			} else {
				int width = this.boxWidth;
				if (this.indentLevel > 0) {
					width -= this.indentLevel * 6;
				}
				if (GameState2.pointerPressed || GameState2.pointerDragged) {
					if (GameState2.isPointerIn(this.x - width / 2 - 5, this.y - yOffset - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
						this.pressFrame = 1;
						this.hovered = true;
					} else {
						this.pressFrame = 0;
						this.hovered = false;
					}
				} else if (!GameState2.hasPointerInput()) {
					this.hovered = false;
					this.pressFrame = 0;
				}
				if (GameState2.wasTapped(this.x - width / 2 - 5, this.y - yOffset - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
					this.activate();
					GameState2.pointerConsumed = false;
					this.pressFrame = 0;
				}
			}
		}
	}

	/**
	 * Uses a fixed 30-pixel-high box from y - 15 and skips the interactive and touch-state checks;
	 * unlike checkTouch, dragging clears the press.
	 */
	public final void checkTouchAt(int x, int y) {
		int width = this.boxWidth;
		if (this.indentLevel > 0) {
			width -= this.indentLevel * 6;
		}
		if (GameState2.pointerPressed && !GameState2.pointerDragged) {
			if (GameState2.isPointerIn(x - width / 2 - 5, y - 10 - 5, width + 10, 30)) {
				this.pressFrame = 1;
				this.hovered = true;
			} else {
				this.pressFrame = 0;
				this.hovered = false;
			}
		} else if (!GameState2.hasPointerInput() || GameState2.pointerDragged) {
			this.hovered = false;
			this.pressFrame = 0;
		}
		if (GameState2.wasTapped(x - width / 2 - 5, y - 10 - 5, width + 10, 30)) {
			this.activate();
			GameState2.pointerConsumed = false;
			this.pressFrame = 0;
		}
	}

	/**
	 * Updates pressFrame only, never activates; the box has a 3-pixel margin and is shifted left
	 * by xOffset, and unplaced buttons are left alone.
	 */
	public final void checkHoverOffset(int xOffset) {
		if (this.isPositioned()) {
			if (!GameState2.pointerPressed && !GameState2.pointerDragged) {
				this.pressFrame = 0;
			} else if (GameState2.isPointerIn(this.x - this.boxWidth / 2 - 3 - xOffset, this.y - this.boxHeight / 2 - 3, this.boxWidth + 6, this.boxHeight + 6)) {
				this.pressFrame = 1;
			} else {
				this.pressFrame = 0;
			}
		}
	}

	/**
	 * Width is maxWidth - 2 less 6 per indent; height is defaultHeight in normal state, else 24
	 * capped at defaultWidth. A disabled button that is not hovered gets a bare border instead of
	 * the animated frame.
	 */
	private void drawBackground(Graphics2 graphics, int x, int y) {
		if (this.state != touchState) {
			byte i = 0;
			int j = 24;
			int width = maxWidth - 2;
			if (this.indentLevel > 0) {
				width -= 6 * this.indentLevel;
			}
			if (this.state == normalState) {
				j = defaultHeight;
			} else if (j > defaultWidth) {
				j = defaultWidth;
			}

			if (this.hovered || this.cooldown > 0) {
				int shortFrames = (int) (20.0D / (1.0D + GameState2.scalePercent / 100.0D));
				int mediumFrames = (int) (4.0D / (1.0D + GameState2.scalePercent / 100.0D));
				int fullFrames = (int) (8.0D / (1.0D + GameState2.scalePercent / 100.0D));
				if (GameState2.frameCounter % shortFrames < mediumFrames) {
					i = 0;
				} else if (GameState2.frameCounter % shortFrames < fullFrames) {
					i = 1;
				} else {
					i = 2;
				}
			}

			if (this.disabled && !this.hovered) {
				InterfaceRenderer.drawBorder(graphics, x - width / 2, y - j / 2, width, j);
			} else {
				InterfaceRenderer.drawPanelFrame(graphics, x - width / 2, y - j / 2, width, j, i);
			}
		}
	}

	public final boolean isPositioned() {
		return this.x >= 0 && this.y >= 0;
	}

	// Restores the static defaults.
	public static void cinitclone() {
		maxWidth = 70;
		defaultWidth = 30;
		defaultHeight = 46;
		// Distinct non-zero values keep state 0 apart from all four styles.
		normalState = 1;
		touchState = 2;
		pressedState = 3;
		highlightState = 4;
	}

	/**
	 * With all four state constants at 0, every state comparison treats state 0 as normal until
	 * cinitclone runs again.
	 */
	public static void clears() {
		maxWidth = 0;
		defaultWidth = 0;
		defaultHeight = 0;
		normalState = 0;
		touchState = 0;
		pressedState = 0;
		highlightState = 0;
	}

	static {
		Static.regClass(73);
		cinitclone();
	}
}
