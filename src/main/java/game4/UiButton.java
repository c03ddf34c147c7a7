/*
 * A selectable on-screen button that holds a label or wrapped text lines, an optional icon
 * (animation, item sprite or item id), a position, a box size and a press state. setPlacement and
 * setHitBox set its geometry. Each frame, the updateHover variants read the shared pointer state
 * in GameState to set state and hovered, and call activate on a tap. The draw variants render the
 * frame and label, count down the press cooldown and pulse the shade while hovered or cooling.
 * activate routes the press, with style and slot, to the first handler present: renderer, popup,
 * chat, overlay, then the current screen.
 */
package game4;

public final class UiButton {
   public String label;
   /**
    * Filled only by loadWrappedText and read by drawLabel in text mode.
    */
   public String[] textLines;
   /**
    * When non-null, activate only closes the menu and dispatches nothing.
    */
   public MessageHandler image;
   public HudRenderer renderer;
   /**
    * Style and slot are passed together to the press handler as the action identifiers.
    */
   public int style;
   public int slot = -1;
   public boolean hovered = false;
   /**
    * Each level narrows the drawn box and the hover area by 6 pixels.
    */
   public int shrinkLevel = 0;
   private int frameCount;
   /**
    * Animation frames run from frameOffset to frameOffset + frameCount - 1, chosen by the tick
    * modulo frameCount.
    */
   private int frameOffset;
   /**
    * Set to 5 by activate and lowered once per draw call; while positive, the frame pulses as if
    * hovered.
    */
   public int cooldown;
   public AnimatedSprite animation;
   private AnimatedSprite hoverAnimation;
   /**
    * Icon size; drawWidth also decides how far the label is pushed right of the icon.
    */
   public int drawWidth;
   private int drawHeight;
   /**
    * Label pixel width, used to place the icon just left of centred text.
    */
   private int textWidth;
   public int boxWidth;
   private int boxHeight;
   /**
    * -1 means unplaced; hasPosition requires both coordinates to be non-negative.
    */
   public int posX = -1;
   public int posY = -1;
   /**
    * 0 is idle and 1 is pressed; the value doubles as the hover-animation frame.
    */
   public int state;
   public static int defaultWidth;
   public static int compactWidth;
   public static int tallHeight;
   /**
    * 0 is plain; other values are compared against the static mode bytes that cinitclone assigns.
    */
   private byte mode = 0;
   private static byte modeText;
   private static byte modeArea;
   private static byte modeIcon;
   private static byte modeBold;
   /**
    * When set, the label is hidden for 4 of every 20 ticks.
    */
   private boolean blinking = false;
   public boolean marked = false;
   public boolean disabled = false;
   /**
    * While idle, the frame alternates between 0 and 1 every 8 ticks.
    */
   public boolean flashing = false;
   private Fonts textFont;
   public Item spriteRef;
   /**
    * -1 means none; drawText looks up only ids greater than zero.
    */
   private short itemId = -1;
   /**
    * While it holds seconds, the label is replaced by the formatted countdown.
    */
   private CountdownTimer textTicker = new CountdownTimer();
   public boolean highlighted = false;
   /**
    * Draws a plain border instead of a shaded frame, except while hovered.
    */
   public boolean outlined = false;
   /**
    * Tap rectangle used in area mode instead of the box around posX and posY.
    */
   private int hitX;
   private int hitY;
   private int hitWidth;
   private int hitHeight;
   /**
    * Raises the icon above the text baseline by this many pixels.
    */
   private int yOffset = 0;

   public UiButton(String label) {
      this.label = label;
      this.image = null;
   }

   /**
    * Style is narrowed to a byte here and in the next constructor, so 200 becomes -56; the
    * four-argument constructor keeps the full int.
    */
   public UiButton(String label, int style) {
      this.label = label;
      this.style = (byte)style;
   }

   public UiButton(String label, int style, HudRenderer renderer) {
      this.label = label;
      this.style = (byte)style;
      this.renderer = renderer;
   }

   public UiButton(String label, int style, int slot, HudRenderer renderer) {
      this.label = label;
      this.style = style;
      this.slot = slot;
      this.renderer = renderer;
   }

   /**
    * Wraps to defaultWidth - 4 (66 at the default 70) and selects text mode; call this before
    * setPlacement so the box gets tallHeight.
    */
   public final void loadWrappedText() {
      this.textLines = Fonts.body.wrap(this.label, defaultWidth - 4);
      this.mode = modeText;
   }

   public final void setBoldMode() {
      this.mode = modeBold;
   }

   public final void setIconMode() {
      this.mode = modeIcon;
   }

   public final void resetMode(byte value) {
      this.mode = 0;
   }

   public final void startBlink() {
      this.blinking = true;
   }

   public final void setFont(Fonts font) {
      this.textFont = font;
   }

   /**
    * The label shows this countdown until it reaches zero, ticking once per visible drawLabel
    * call.
    */
   public final void queueText(int seconds) {
      this.textTicker.setSeconds(seconds);
   }

   /**
    * Uses a fixed 20 by 20 icon raised by 4, measuring the label in the font that matches
    * largeText; only drawText renders an item id.
    */
   public final void setItem(short itemId) {
      this.itemId = itemId;
      this.drawWidth = 20;
      this.drawHeight = 20;
      this.yOffset = 4;
      if (GameState.largeText) {
         this.textWidth = Fonts.bodyLarge.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.body.stringWidth(this.label);
      }
   }

   /**
    * Starts at 20 wide; drawLabel later replaces that with the sprite's real tile width.
    */
   public final void setSprite(Item item) {
      this.spriteRef = item;
      this.drawWidth = 20;
      this.drawHeight = 20;
      this.yOffset = 4;
      if (GameState.largeText) {
         this.textWidth = Fonts.bodyLarge.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.body.stringWidth(this.label);
      }
   }

   /**
    * Switches to area mode: taps are tested against this rectangle, drawBox draws nothing, and the
    * label uses font style 5.
    */
   public final void setHitBox(int x, int y, int width, int height) {
      this.hitX = x;
      this.hitY = y;
      this.hitWidth = width;
      this.hitHeight = height;
      this.mode = modeArea;
   }

   public final void setAnimation(AnimatedSprite sprite) {
      this.animation = sprite;
      this.drawWidth = this.animation.width;
      this.drawHeight = this.animation.frameHeight;
      this.frameCount = this.animation.frameCount;
      this.frameOffset = 0;
      if (GameState.largeText) {
         this.textWidth = Fonts.bodyLarge.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.body.stringWidth(this.label);
      }
   }

   /**
    * Plays only a subrange of frames; firstFrame 4 with frames 3 cycles 4, 5, 6.
    */
   public final void setAnimationOffset(AnimatedSprite sprite, int frames, int firstFrame, int offsetY) {
      this.animation = sprite;
      this.drawWidth = this.animation.width;
      this.drawHeight = this.animation.frameHeight;
      this.yOffset = offsetY;
      this.frameCount = frames;
      this.frameOffset = firstFrame;
      if (GameState.largeText) {
         this.textWidth = Fonts.bodyLarge.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.body.stringWidth(this.label);
      }
   }

   /**
    * With a sprite, the box is at least 28 by 28; without one it is 70 by 30, or 70 by 46 in text
    * mode, so the mode must be set first.
    */
   public final void setPlacement(int x, int y, AnimatedSprite sprite, String text) {
      this.label = text;
      this.posX = x;
      this.posY = y;
      this.hoverAnimation = sprite;
      if (this.hoverAnimation != null) {
         this.boxWidth = this.hoverAnimation.width;
         this.boxHeight = this.hoverAnimation.frameHeight;
         if (this.boxWidth < 28) {
            this.boxWidth = 28;
         }

         if (this.boxHeight < 28) {
            this.boxHeight = 28;
         }
      } else {
         this.boxWidth = defaultWidth;
         this.boxHeight = compactWidth;
         if (this.mode == modeText) {
            this.boxHeight = tallHeight;
         }
      }
   }

   /**
    * The five-frame cooldown gives visible feedback after a press; the renderer and popup paths
    * also close the menu, while the chat, overlay and screen paths leave it alone.
    */
   public final void activate() {
      this.cooldown = 5;
      if (this.image != null) {
         GameState.menuVisible = false;
         GameState.closeMenu();
         GameState.clearInput();
         float factor = GameSettings.bounceFactor;
         GameSettings.shutdown();
      } else {
         float factor = GameSettings.bounceFactor;
         GameSettings.shutdown();
         if (this.renderer != null) {
            this.renderer.onPointerPressed(this.style, this.slot);
            GameState.menuVisible = false;
            GameState.closeMenu();
            GameState.clearInput();
         } else if (GameState.popup != null) {
            GameState.popup.b(this.style, this.slot);
            GameState.menuVisible = false;
            GameState.closeMenu();
            GameState.clearInput();
         } else if (ChatScreen.chatOpen) {
            ChatScreen.getInstance().onPointerDragged(this.style, this.slot);
         } else if (GameState.overlay != null) {
            GameState.overlay.b(this.style, this.slot);
         } else {
            GameState.currentScreen.b(this.style, this.slot);
         }
      }
   }

   /**
    * An idle frame draws the hover animation, so that animation must be set; any other frame draws
    * a 52 by 20 shaded frame centred on the position. The label sits 6 pixels higher.
    */
   public final void draw(ScreenGraphics graphics) {
      if (this.cooldown > 0) {
         this.cooldown--;
      }

      int frame = this.state;
      if (this.flashing && this.state == 0) {
         // tickCount / 8 % 2 gives 0 for ticks 0-7 and 1 for ticks 8-15.
         frame = GameState.tickCount / 8 % 2;
      }

      if (frame == 0) {
         this.hoverAnimation.drawFrame(frame, this.posX, this.posY, 0, 3, graphics);
      } else {
         int y = this.posY;
         int x = this.posX;
         byte shade = 0;
         // pulse period shortens as speedPercent grows
         int period = (int)(20.0 / (1.0 + (double)GameState.speedPercent / 100.0));
         // At speedPercent 0 the period is 20 and the phases are 4 and 8, giving shade 0 for ticks
         // 0-3, 1 for ticks 4-7 and 2 for ticks 8-19; at 100 they halve to 10, 2 and 4.
         int firstPhase = (int)(4.0 / (1.0 + (double)GameState.speedPercent / 100.0));
         int secondPhase = (int)(8.0 / (1.0 + (double)GameState.speedPercent / 100.0));
         if (this.hovered || this.cooldown > 0) {
            if (GameState.tickCount % period < firstPhase) {
               shade = 0;
            } else if (GameState.tickCount % period < secondPhase) {
               shade = 1;
            } else {
               shade = 2;
            }
         }

         HudRenderer.drawButtonFrame(graphics, x - 26, y - 10, 52, 20, shade);
      }

      this.drawLabel(graphics, this.posX, this.posY - 6);
   }

   /**
    * A placed button draws at its own position and ignores x and y.
    */
   public final void drawAt(ScreenGraphics graphics, int x, int y) {
      if (this.cooldown > 0) {
         this.cooldown--;
      }

      int frame = this.state;
      if (this.flashing && this.state == 0) {
         frame = GameState.tickCount / 8 % 2;
      }

      if (this.hasPosition()) {
         if (this.hoverAnimation != null) {
            this.hoverAnimation.drawFrame(frame, this.posX, this.posY, 0, 3, graphics);
         } else {
            this.drawBox(graphics, this.posX, this.posY);
         }

         this.drawLabel(graphics, this.posX, this.posY - 6);
      } else {
         if (this.hoverAnimation != null) {
            this.hoverAnimation.drawFrame(frame, x, y, 0, 3, graphics);
         } else {
            this.drawBox(graphics, x, y);
         }

         this.drawLabel(graphics, x, y - 6);
      }
   }

   /**
    * Always draws at the given point, even when the button has a position.
    */
   public final void drawOffset(ScreenGraphics graphics, int x, int y) {
      if (this.cooldown > 0) {
         this.cooldown--;
      }

      int frame = this.state;
      if (this.flashing && this.state == 0) {
         frame = GameState.tickCount / 8 % 2;
      }

      if (this.hoverAnimation != null) {
         this.hoverAnimation.drawFrame(frame, x, y, 0, 3, graphics);
      } else {
         this.drawBox(graphics, x, y);
      }

      this.drawLabel(graphics, x, y - 6);
   }

   /**
    * Draws only the label at the exact point, without the -6 shift or a cooldown tick.
    */
   public final void redrawLabel(ScreenGraphics graphics, int x, int y) {
      this.drawLabel(graphics, x, y);
   }

   private void drawLabel(ScreenGraphics graphics, int x, int y) {
      // The label is hidden while tickCount % 20 is 16 to 19.
      if (!this.blinking || GameState.tickCount % 20 <= 15) {
         if (this.mode == modeText) {
            int lineCount = this.textLines.length;

            for (int line = 0; line < lineCount; line++) {
               // Three lines use a spacing of tallHeight * 2 / 7; with 46 that is 13, giving y-12,
               // y+1 and y+14. Other counts use tallHeight * 2 / 5, so two lines sit at y-9 and
               // y+9.
               if (lineCount == 3) {
                  HudRenderer.drawTextWithFont(
                     graphics,
                     this.textLines[line],
                     x,
                     y - tallHeight / 7 * (lineCount - 1) + line * (tallHeight * 2 / 7),
                     2,
                     (byte)0
                  );
               } else {
                  HudRenderer.drawTextWithFont(
                     graphics,
                     this.textLines[line],
                     x,
                     y - tallHeight / 5 * (lineCount - 1) + line * (tallHeight * 2 / 5),
                     2,
                     (byte)0
                  );
               }
            }
         } else {
            int textOffset = 0;
            // The icon is centred just left of the centred text, and the text is then pushed right
            // by half the icon width plus one.
            if (this.animation != null) {
               this.animation
                  .drawFrame(
                     this.frameOffset + GameState.animTick % this.frameCount,
                     x - this.textWidth / 2 - 1,
                     y + this.drawHeight / 2 - 1 - this.yOffset,
                     0,
                     3,
                     graphics
                  );
               textOffset = this.drawWidth / 2 + 1;
            } else if (this.spriteRef != null) {
               this.spriteRef
                  .drawItemDefault(
                     graphics, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.yOffset, 0, (byte)7
                  );
               // A width still at 20 means the real tile width has not been read; a real width of
               // 20 is stored as 21 so this lookup happens only once.
               if (this.drawWidth == 20
                  && this.spriteRef.getSprite() != null
                  && this.spriteRef.getSprite().source != null) {
                  this.drawWidth = TileImage.getTileWidth(this.spriteRef.getSprite().source.image);
                  if (this.drawWidth == 20) {
                     this.drawWidth = 21;
                  }
               }

               textOffset = this.drawWidth / 2 + 1;
            }

            String text = this.label;
            // Only visible frames advance the countdown, because the tick sits inside the blink
            // check.
            if (this.textTicker.seconds > 0) {
               text = CountdownTimer.formatTime(this.textTicker.seconds);
               this.textTicker.tick();
            }

            // Mode picks the font style first; largeText overrides highlighted but not a set mode.
            if (this.mode == modeBold) {
               HudRenderer.drawTextWithFont(graphics, text, x + textOffset, y, 2, (byte)1);
            } else if (this.mode == modeIcon) {
               HudRenderer.drawTextWithFont(graphics, text, x + textOffset, y, 2, (byte)6);
            } else if (this.mode == modeArea) {
               HudRenderer.drawTextWithFont(graphics, text, x + textOffset, y, 2, (byte)5);
            } else if (GameState.largeText) {
               Fonts.bodyLarge.drawString(graphics, text, x + textOffset, y, 2);
            } else if (this.highlighted) {
               HudRenderer.drawTextWithFont(graphics, text, x + textOffset, y, 2, (byte)5);
            } else {
               HudRenderer.drawTextWithFont(graphics, text, x + textOffset, y, 2, (byte)0);
            }
         }
      }
   }

   /**
    * Anchor 2 centres the text with the icon to its left; anchor 0 starts the icon at x and the
    * text after icon width + 6. Other anchors draw no icon. A null label draws nothing.
    */
   public final void drawText(ScreenGraphics graphics, int x, int y, int anchor, boolean emphasized) {
      if (this.label != null) {
         int textOffset = 0;
         if (this.animation != null) {
            if (anchor == 2) {
               this.animation
                  .drawFrame(
                     this.frameOffset + GameState.animTick % this.frameCount,
                     x - this.textWidth / 2 - 1,
                     y + this.drawHeight / 2 - 1 - this.yOffset,
                     0,
                     3,
                     graphics
                  );
               textOffset = this.drawWidth / 2 + 1;
            } else if (anchor == 0) {
               this.animation
                  .drawFrame(
                     this.frameOffset + GameState.animTick % this.frameCount,
                     x + this.drawWidth / 2,
                     y + this.drawHeight / 2 - 1 - this.yOffset,
                     0,
                     3,
                     graphics
                  );
               textOffset = this.drawWidth + 6;
            }
         } else if (this.spriteRef != null) {
            if (anchor == 2) {
               this.spriteRef
                  .drawItemDefault(
                     graphics, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.yOffset, 0, (byte)7
                  );
               textOffset = this.drawWidth / 2 + 1;
            } else if (anchor == 0) {
               this.spriteRef
                  .drawItemDefault(graphics, x + this.drawWidth / 2, y + this.drawHeight / 2 - 1 - this.yOffset, 0, (byte)7);
               textOffset = this.drawWidth + 6;
            }
         } else {
            Gauge gauge;
            // An item id is drawn only when neither an animation nor a sprite is set.
            if (this.itemId > 0 && (gauge = AnimationRegistry.get(this.itemId)) != null && gauge.source != null) {
               if (anchor == 2) {
                  graphics.drawImage(gauge.source, x - this.textWidth / 2 - 1, y + this.drawHeight / 2 - 1 - this.yOffset, 3);
                  textOffset = this.drawWidth / 2 + 1;
               } else if (anchor == 0) {
                  graphics.drawImage(gauge.source, x + this.drawWidth / 2, y + this.drawHeight / 2 - 1 - this.yOffset, 3);
                  textOffset = this.drawWidth + 6;
               }
            }
         }

         if (GameState.largeText) {
            Fonts.captionLarge.drawString(graphics, this.label, x + textOffset, y - 1, anchor);
         } else if (emphasized) {
            Fonts.emphasis.drawString(graphics, this.label, x + textOffset, y - 1, anchor);
         } else {
            if (this.textFont != null) {
               this.textFont.drawString(graphics, this.label, x + textOffset, y - 1, anchor);
            } else {
               Fonts.caption.drawString(graphics, this.label, x + textOffset, y - 1, anchor);
            }

            // Shown only with the default or custom font, and only while enemies remain; it blinks
            // on for 8 of every 10 ticks.
            if (this.marked && PlayScene.enemyCount > 0 && GameState.tickCount % 10 < 8) {
               int width = Fonts.caption.stringWidth(this.label);
               graphics.drawImage(InventoryScreen.selectedMarker, x + width / 2 + 4, y, 3);
            }
         }
      }
   }

   /**
    * The frame number wraps modulo frameCount, so any byte value lands inside the animation's
    * range.
    */
   public final void drawFrame(ScreenGraphics graphics, int x, int y, byte frame) {
      this.animation.drawFrame(this.frameOffset + frame % this.frameCount, x, y, 0, 3, graphics);
   }

   /**
    * Needs input enabled; in area mode only a tap inside the hit rectangle counts, and it returns
    * straight after activating.
    */
   public final void updateHover() {
      if (GameState.inputEnabled) {
         if (this.mode == modeArea) {
            if (GameState.isTapInside(this.hitX, this.hitY, this.hitWidth, this.hitHeight)) {
               this.activate();
               GameState.menuVisible = false;
               this.state = 0;
               return;
            }
         } else {
            // The hover area is the box grown by 5 on each side; with boxWidth 70 and shrinkLevel
            // 1 it spans posX-37 for 74 pixels.
            int width = this.boxWidth;
            if (this.shrinkLevel > 0) {
               width -= this.shrinkLevel * 6;
            }

            // With no press or hold, the state clears only once the pointer is inactive, so the
            // pressed look lasts until release is complete.
            if (!GameState.pointerDown && !GameState.pointerHeld) {
               if (!GameState.isPointerActive()) {
                  this.hovered = false;
                  this.state = 0;
               }
            } else if (GameState.isPointerInside(this.posX - width / 2 - 5, this.posY - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
               this.state = 1;
               this.hovered = true;
            } else {
               this.state = 0;
               this.hovered = false;
            }

            // Tested separately from hover, so a tap activates even on a frame where the hover was
            // not set; state is reset afterwards.
            if (GameState.isTapInside(this.posX - width / 2 - 5, this.posY - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
               this.activate();
               GameState.menuVisible = false;
               this.state = 0;
            }
         }
      }
   }

   /**
    * Same as updateHover, but the box is moved up by offsetY before testing.
    */
   public final void updateHoverOffset(int offsetY) {
      if (GameState.inputEnabled) {
         if (this.mode == modeArea) {
            if (GameState.isTapInside(this.hitX, this.hitY, this.hitWidth, this.hitHeight)) {
               this.activate();
               GameState.menuVisible = false;
               this.state = 0;
               return;
            }
         } else {
            int width = this.boxWidth;
            if (this.shrinkLevel > 0) {
               width -= this.shrinkLevel * 6;
            }

            if (!GameState.pointerDown && !GameState.pointerHeld) {
               if (!GameState.isPointerActive()) {
                  this.hovered = false;
                  this.state = 0;
               }
            } else if (GameState.isPointerInside(this.posX - width / 2 - 5, this.posY - offsetY - this.boxHeight / 2 - 5, width + 10, this.boxHeight
               + 10)) {
               this.state = 1;
               this.hovered = true;
            } else {
               this.state = 0;
               this.hovered = false;
            }

            if (GameState.isTapInside(this.posX - width / 2 - 5, this.posY - offsetY - this.boxHeight / 2 - 5, width + 10, this.boxHeight + 10)) {
               this.activate();
               GameState.menuVisible = false;
               this.state = 0;
            }
         }
      }
   }

   /**
    * Tests a 30-pixel-tall area centred on y (y-15 to y+15) and skips the mode and inputEnabled
    * checks. Only a fresh press highlights the button; a hold clears it.
    */
   public final void updateHoverAt(int x, int y) {
      int width = this.boxWidth;
      if (this.shrinkLevel > 0) {
         width -= this.shrinkLevel * 6;
      }

      if (GameState.pointerDown && !GameState.pointerHeld) {
         if (GameState.isPointerInside(x - width / 2 - 5, y - 10 - 5, width + 10, 30)) {
            this.state = 1;
            this.hovered = true;
         } else {
            this.state = 0;
            this.hovered = false;
         }
      } else if (!GameState.isPointerActive() || GameState.pointerHeld) {
         this.hovered = false;
         this.state = 0;
      }

      if (GameState.isTapInside(x - width / 2 - 5, y - 10 - 5, width + 10, 30)) {
         this.activate();
         GameState.menuVisible = false;
         this.state = 0;
      }
   }

   /**
    * Only updates state, using a 3-pixel margin and the box moved left by offsetX; it ignores
    * shrinkLevel and never activates.
    */
   public final void checkHover(int offsetX) {
      if (this.hasPosition()) {
         if ((GameState.pointerDown || GameState.pointerHeld)
            && GameState.isPointerInside(this.posX - this.boxWidth / 2 - 3 - offsetX, this.posY - this.boxHeight / 2 - 3, this.boxWidth + 6, this.boxHeight + 6)) {
            this.state = 1;
         } else {
            this.state = 0;
         }
      }
   }

   /**
    * Area mode draws no box. Otherwise the height is 24, capped at compactWidth when that is
    * smaller, or tallHeight in text mode, and the width is defaultWidth - 2 (68) less 6 per shrink
    * level.
    */
   private void drawBox(ScreenGraphics graphics, int x, int y) {
      if (this.mode != modeArea) {
         int height = 24;
         int width = defaultWidth - 2;
         if (this.shrinkLevel > 0) {
            width -= 6 * this.shrinkLevel;
         }

         if (this.mode == modeText) {
            height = tallHeight;
         } else if (24 > compactWidth) {
            height = compactWidth;
         }

         byte shade = 0;
         if (this.hovered || this.cooldown > 0) {
            int period = (int)(20.0 / (1.0 + (double)GameState.speedPercent / 100.0));
            int firstPhase = (int)(4.0 / (1.0 + (double)GameState.speedPercent / 100.0));
            int secondPhase = (int)(8.0 / (1.0 + (double)GameState.speedPercent / 100.0));
            if (GameState.tickCount % period < firstPhase) {
               shade = 0;
            } else if (GameState.tickCount % period < secondPhase) {
               shade = 1;
            } else {
               shade = 2;
            }
         }

         if (this.outlined && !this.hovered) {
            HudRenderer.drawBorder(graphics, x - width / 2, y - height / 2, width, height);
         } else {
            HudRenderer.drawButtonFrame(graphics, x - width / 2, y - height / 2, width, height, shade);
         }
      }
   }

   public final boolean hasPosition() {
      return this.posX >= 0 && this.posY >= 0;
   }

   /**
    * Mode constants start at 1, so the default mode 0 never matches any of them.
    */
   public static void cinitclone() {
      defaultWidth = 70;
      compactWidth = 30;
      tallHeight = 46;
      modeText = 1;
      modeArea = 2;
      modeIcon = 3;
      modeBold = 4;
   }

   /**
    * Zeroes every size and mode constant that cinitclone sets.
    */
   public static void clears() {
      defaultWidth = 0;
      compactWidth = 0;
      tallHeight = 0;
      modeText = 0;
      modeArea = 0;
      modeIcon = 0;
      modeBold = 0;
   }

   static {
      // Registers under id 73 before the static values are set.
      Static.regClass(73);
      cinitclone();
   }
}
