/*
 * Describes one on-screen button or label: its text, an optional icon, sprite or animation, a
 * position and a state code. It both draws itself and polls the pointer each frame. Setup calls
 * fix the size and state that the draw and touch methods later read. For example, loadText must
 * run before setTarget for a wrapped button to get the taller box. Each frame a draw method counts
 * down cooldown and renders the background and label, while an update method turns presses into
 * mode and hovered and, on a click, calls activate. activate hands type and frame to the first
 * available handler.
 */
package game7;

public final class ActionButton {
   public String label;
   public String[] lines;
   public MessageHandler image;
   public Draw action;
   /**
    * Passed to the handler by activate; the three shorter constructors cast it to byte, so 300
    * arrives as 44.
    */
   public int type;
   /**
    * Second value handed to the handler; it stays -1 unless the four-argument constructor supplies
    * one.
    */
   public int frame = -1;
   /**
    * True while a press or drag is inside the touch box; together with cooldown it makes the
    * background swatch animate.
    */
   public boolean hovered = false;
   /**
    * Each point narrows both the touch box and the drawn background by 6 pixels.
    */
   public int damage = 0;
   /**
    * Number of animation frames cycled; it must be positive, since drawing takes animTick modulo
    * it.
    */
   private int frameSpan;
   private int frameStart;
   /**
    * Set to 5 by activate and decremented once per draw call, so the pressed swatch keeps
    * animating for five frames after a click.
    */
   public int cooldown;
   public AnimatedSprite anim;
   private AnimatedSprite anchorAnim;
   /**
    * Width of the icon beside the label: 20 for icons and sprites until drawLabel learns a
    * sprite's real width.
    */
   public int labelWidth;
   private int labelHeight;
   /**
    * Label width in the font chosen by GameState.largeFonts, used to put the icon left of the
    * centred text.
    */
   private int textWidth;
   public int width;
   private int height;
   /**
    * Centre of the button once setTarget runs; -1 in either coordinate means unplaced, see
    * isPlaced.
    */
   public int posX = -1;
   public int posY = -1;
   /**
    * 0 when idle and 1 when pressed; it serves as the background frame index, and a nonzero value
    * makes drawAt draw a swatch.
    */
   public int mode;
   public static int baseWidth = 0;
   public static int baseHeight = 0;
   public static int lineHeight = 0;
   /**
    * One of the codes set by cinitclone (1 wrapped lines, 2 explicit hit area, 3 error, 4
    * warning), or 0 for a plain label.
    */
   private byte state = 0;
   private static byte stateLines = 0;
   private static byte stateSelect = 0;
   private static byte stateError = 0;
   private static byte stateWarn = 0;
   private boolean frozen = false;
   public boolean showCount = false;
   public boolean blinking = false;
   public boolean blinkEnabled = false;
   private Fonts renderer;
   public GameItem sprite;
   private short iconId = -1;
   /**
    * While its seconds are positive, drawLabel shows the formatted countdown instead of the label.
    */
   private CountdownTimer textBuffer = new CountdownTimer();
   public boolean highlighted = false;
   public boolean transparent = false;
   private int hitX;
   private int hitY;
   private int hitW;
   private int hitH;
   private int labelOffset = 0;

   /**
    * Leaves type at 0, frame at -1 and no handler, so activate falls through to the screen
    * handlers.
    */
   public ActionButton(String label) {
      this.label = label;
      this.image = null;
   }

   public ActionButton(String label, int type) {
      this.label = label;
      this.type = (byte)type;
   }

   public ActionButton(String label, int type, Draw action) {
      this.label = label;
      this.type = (byte)type;
      this.action = action;
   }

   /**
    * Unlike the other constructors, stores type without a byte cast.
    */
   public ActionButton(String label, int type, int frame, Draw action) {
      this.label = label;
      this.type = type;
      this.frame = frame;
      this.action = action;
   }

   /**
    * Wraps the label to baseWidth minus 4 (66 pixels after cinitclone) and switches to the
    * wrapped-lines state. drawLabel then draws it line by line, and setTarget and drawBackground
    * use lineHeight for its height.
    */
   public final void loadText() {
      this.lines = Fonts.wrapFont.wrapText(this.label, baseWidth - 4);
      this.state = stateLines;
   }

   public final void setStateWarning() {
      this.state = stateWarn;
   }

   public final void setStateError() {
      this.state = stateError;
   }

   /**
    * Sets state to 0, which matches none of the codes cinitclone assigns, so the label is drawn in
    * the plain style.
    */
   public final void resetState(byte value) {
      this.state = 0;
   }

   /**
    * Makes drawLabel skip the label whenever tick % 20 is 16 to 19, so it flickers off four ticks
    * in twenty.
    */
   public final void freeze() {
      this.frozen = true;
   }

   public final void setRenderer(Fonts renderer) {
      this.renderer = renderer;
   }

   /**
    * Starts the countdown that drawLabel shows in place of the label; drawLabel advances it on
    * each draw until it reaches 0.
    */
   public final void appendCount(int seconds) {
      this.textBuffer.setSeconds(seconds);
   }

   /**
    * Icons are treated as 20 by 20 and raised 4 pixels. textWidth is measured with the font
    * drawLabel will use, so the icon sits just left of the centred text.
    */
   public final void setIcon(short iconId) {
      this.iconId = iconId;
      this.labelWidth = 20;
      this.labelHeight = 20;
      this.labelOffset = 4;
      if(GameState.largeFonts) {
         this.textWidth = Fonts.largeFont.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.wrapFont.stringWidth(this.label);
      }

   }

   /**
    * Uses the same fixed 20-pixel size as setIcon; that 20 also tells drawLabel to replace
    * labelWidth with the sprite image's scaled width once the image is available.
    */
   public final void setSprite(GameItem sprite) {
      this.sprite = sprite;
      this.labelWidth = 20;
      this.labelHeight = 20;
      this.labelOffset = 4;
      if(GameState.largeFonts) {
         this.textWidth = Fonts.largeFont.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.wrapFont.stringWidth(this.label);
      }

   }

   /**
    * Switches to the explicit-hit-area state: the touch methods then test only this rectangle,
    * drawBackground draws nothing and the label uses style 5.
    */
   public final void setHitArea(int x, int y, int w, int h) {
      this.hitX = x;
      this.hitY = y;
      this.hitW = w;
      this.hitH = h;
      this.state = stateSelect;
   }

   /**
    * Cycles every frame of the sprite starting at frame 0, and takes the sprite's size as the icon
    * size; labelOffset keeps whatever earlier calls set.
    */
   public final void setAnimation(AnimatedSprite anim) {
      this.anim = anim;
      this.labelWidth = this.anim.width;
      this.labelHeight = this.anim.height;
      this.frameSpan = this.anim.frameCount;
      this.frameStart = 0;
      if(GameState.largeFonts) {
         this.textWidth = Fonts.largeFont.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.wrapFont.stringWidth(this.label);
      }

   }

   /**
    * Cycles span frames starting at start (start 4 and span 3 show frames 4, 5, 6, 4, ...) and
    * raises the animation by offset pixels.
    */
   public final void setAnimationWithOffset(AnimatedSprite anim, int span, int start, int offset) {
      this.anim = anim;
      this.labelWidth = this.anim.width;
      this.labelHeight = this.anim.height;
      this.labelOffset = offset;
      this.frameSpan = span;
      this.frameStart = start;
      if(GameState.largeFonts) {
         this.textWidth = Fonts.largeFont.stringWidth(this.label);
      } else {
         this.textWidth = Fonts.wrapFont.stringWidth(this.label);
      }

   }

   /**
    * Places the button centred at x, y and sizes its touch box. An anchor animation supplies its
    * own size with a floor of 28, so a 20 by 16 sprite gets 28 by 28. Otherwise the box is
    * baseWidth by baseHeight, or lineHeight tall if loadText already ran.
    */
   public final void setTarget(int x, int y, AnimatedSprite anchor, String label) {
      this.label = label;
      this.posX = x;
      this.posY = y;
      this.anchorAnim = anchor;
      if(this.anchorAnim != null) {
         this.width = this.anchorAnim.width;
         this.height = this.anchorAnim.height;
         if(this.width < 28) {
            this.width = 28;
         }

         if(this.height < 28) {
            this.height = 28;
         }
      } else {
         this.width = baseWidth;
         this.height = baseHeight;
         if(this.state == stateLines) {
            this.height = lineHeight;
         }
      }

   }

   /**
    * Arms the 5-frame cooldown. With an image set, it only resets focus and commits. Otherwise it
    * passes type and frame to the first handler present: the button's own action, the overlay, the
    * open chat, the secondary screen, then the current screen.
    */
   public final void activate() {
      this.cooldown = 5;
      if(this.image != null) {
         GameState.pointerConsumed = false;
         GameState.resetFocus();
         GameState.commitAction();
         GameConfig.setupAudio();
      } else {
         GameConfig.setupAudio();
         if(this.action != null) {
            this.action.onPointerUp(this.type, this.frame);
            GameState.pointerConsumed = false;
            GameState.resetFocus();
            GameState.commitAction();
         } else if(GameState.overlay != null) {
            GameState.overlay.onPointerDown(this.type, this.frame);
            GameState.pointerConsumed = false;
            GameState.resetFocus();
            GameState.commitAction();
         } else if(ChatScreen.chatOpen) {
            ChatScreen.getInstance().onPointerDown(this.type, this.frame);
         } else if(GameState.secondaryScreen != null) {
            GameState.secondaryScreen.onPointerDown(this.type, this.frame);
         } else {
            GameState.currentScreen.onPointerDown(this.type, this.frame);
         }
      }

   }

   /**
    * A placed button ignores x and y and draws at its own position; the label sits 6 pixels above
    * the centre.
    */
   public final void draw(ScreenGraphics graphics, int x, int y) {
      if(this.cooldown > 0) {
         --this.cooldown;
      }

      int frameIndex = this.mode;
      // Blinking alternates frames 0 and 1 every 8 ticks (ticks 0-7 give 0, 8-15 give 1), but only
      // while the button is not pressed.
      if(this.blinking && this.mode == 0) {
         frameIndex = GameState.tick / 8 % 2;
      }

      if(this.isPlaced()) {
         if(this.anchorAnim != null) {
            this.anchorAnim.drawFrame(frameIndex, this.posX, this.posY, 0, 3, graphics);
         } else {
            this.drawBackground(graphics, this.posX, this.posY);
         }

         this.drawLabel(graphics, this.posX, this.posY - 6);
      } else {
         if(this.anchorAnim != null) {
            this.anchorAnim.drawFrame(frameIndex, x, y, 0, 3, graphics);
         } else {
            this.drawBackground(graphics, x, y);
         }

         this.drawLabel(graphics, x, y - 6);
      }
   }

   /**
    * Requires anchorAnim, drawn as frame 0 when idle; in the pressed or blink-on frame it draws a
    * 52 by 20 swatch centred on the position instead.
    */
   public final void drawAt(ScreenGraphics graphics) {
      if(this.cooldown > 0) {
         --this.cooldown;
      }

      int frameIndex;
      if(this.blinking && this.mode == 0) {
         frameIndex = GameState.tick / 8 % 2;
      } else {
         frameIndex = this.mode;
      }

      if(frameIndex == 0) {
         this.anchorAnim.drawFrame(frameIndex, this.posX, this.posY, 0, 3, graphics);
      } else {
         int centerY = this.posY;
         int centerX = this.posX;
         byte swatch = 0;
         // With uiScale 0 the period is 20 ticks: swatch 0 for ticks 0-3, swatch 1 for 4-7 and
         // swatch 2 for 8-19. At uiScale 100 the bounds halve to 10, 2 and 4.
         int period = (int)(20.0D / (1.0D + (double)GameState.uiScale / 100.0D));
         int firstPhase = (int)(4.0D / (1.0D + (double)GameState.uiScale / 100.0D));
         int secondPhase = (int)(8.0D / (1.0D + (double)GameState.uiScale / 100.0D));
         if(this.hovered || this.cooldown > 0) {
            if(GameState.tick % period < firstPhase) {
               swatch = 0;
            } else if(GameState.tick % period < secondPhase) {
               swatch = 1;
            } else {
               swatch = 2;
            }
         }

         Draw.drawSwatch(graphics, centerX - 26, centerY - 10, 52, 20, swatch);
      }

      this.drawLabel(graphics, this.posX, this.posY - 6);
   }

   /**
    * Works like draw but always at the given point, even for a placed button.
    */
   public final void drawSimple(ScreenGraphics graphics, int x, int y) {
      if(this.cooldown > 0) {
         --this.cooldown;
      }

      int frameIndex;
      if(this.blinking && this.mode == 0) {
         frameIndex = GameState.tick / 8 % 2;
      } else {
         frameIndex = this.mode;
      }

      if(this.anchorAnim != null) {
         this.anchorAnim.drawFrame(frameIndex, x, y, 0, 3, graphics);
      } else {
         this.drawBackground(graphics, x, y);
      }

      this.drawLabel(graphics, x, y - 6);
   }

   /**
    * Draws only the label, at y itself rather than 6 pixels above, and without counting down
    * cooldown.
    */
   public final void drawLabelOnly(ScreenGraphics graphics, int x, int y) {
      this.drawLabel(graphics, x, y);
   }

   /**
    * Chooses between wrapped lines and a single label with an optional animation or sprite icon.
    * The text style is picked by state first, then largeFonts, then highlighted.
    */
   private void drawLabel(ScreenGraphics graphics, int x, int y) {
      // a frozen label is hidden for part of every 20 ticks
      if(!this.frozen || GameState.tick % 20 <= 15) {
         if(this.state == stateLines) {
            int count = this.lines.length;

            for(int i = 0; i < count; ++i) {
               // Three lines are spaced lineHeight*2/7 apart and other counts lineHeight*2/5,
               // centred on y with integer maths. With lineHeight 46, three lines land at y-12,
               // y+1 and y+14, and two at y-9 and y+9.
               if(count == 3) {
                  Draw.drawShadowTextStyled(graphics, this.lines[i], x, y - lineHeight / 7 * (count - 1) + i * (lineHeight * 2 / 7), 2, (byte)0);
               } else {
                  Draw.drawShadowTextStyled(graphics, this.lines[i], x, y - lineHeight / 5 * (count - 1) + i * (lineHeight * 2 / 5), 2, (byte)0);
               }
            }
         } else {
            int textOffset = 0;
            if(this.anim != null) {
               // The icon is centred just left of where the text starts, and textOffset then
               // shifts the text right by half the icon width plus 1.
               this.anim.drawFrame(this.frameStart + GameState.animTick % this.frameSpan, x - this.textWidth / 2 - 1, y + this.labelHeight / 2 - 1 - this.labelOffset, 0, 3, graphics);
               textOffset = this.labelWidth / 2 + 1;
            } else if(this.sprite != null) {
               this.sprite.drawItemDefault(graphics, x - this.textWidth / 2 - 1, y + this.labelHeight / 2 - 1 - this.labelOffset, 0, (byte)7);
               // labelWidth 20 marks that the real width is not yet known; a measured width of
               // exactly 20 is stored as 21 so the lookup runs only once.
               if(this.labelWidth == 20 && this.sprite.findSprite() != null && this.sprite.findSprite().image != null) {
                  this.labelWidth = GameImage.getScaledWidth(this.sprite.findSprite().image.image);
                  if(this.labelWidth == 20) {
                     this.labelWidth = 21;
                  }
               }

               textOffset = this.labelWidth / 2 + 1;
            }

            String text = this.label;
            // A running countdown replaces the text and is advanced by one tick call per drawn
            // frame.
            if(this.textBuffer.seconds > 0) {
               text = CountdownTimer.formatTime(this.textBuffer.seconds);
               this.textBuffer.tick();
            }

            if(this.state == stateWarn) {
               Draw.drawShadowTextStyled(graphics, text, x + textOffset, y, 2, (byte)1);
            } else if(this.state == stateError) {
               Draw.drawShadowTextStyled(graphics, text, x + textOffset, y, 2, (byte)6);
            } else if(this.state == stateSelect) {
               Draw.drawShadowTextStyled(graphics, text, x + textOffset, y, 2, (byte)5);
            } else if(GameState.largeFonts) {
               Fonts.largeFont.drawShadowText(graphics, text, x + textOffset, y, 2);
            } else if(this.highlighted) {
               Draw.drawShadowTextStyled(graphics, text, x + textOffset, y, 2, (byte)5);
            } else {
               Draw.drawShadowTextStyled(graphics, text, x + textOffset, y, 2, (byte)0);
            }

         }
      }
   }

   /**
    * Draws the label with its icon for anchor 2 (icon left of centred text) or anchor 0 (icon at
    * x, text 6 pixels past it). Any other anchor draws the text alone, and a null label draws
    * nothing.
    */
   public final void drawText(ScreenGraphics graphics, int x, int y, int anchor, boolean alternate) {
      if(this.label != null) {
         int textOffset = 0;
         if(this.anim != null) {
            if(anchor == 2) {
               this.anim.drawFrame(this.frameStart + GameState.animTick % this.frameSpan, x - this.textWidth / 2 - 1, y + this.labelHeight / 2 - 1 - this.labelOffset, 0, 3, graphics);
               textOffset = this.labelWidth / 2 + 1;
            } else if(anchor == 0) {
               this.anim.drawFrame(this.frameStart + GameState.animTick % this.frameSpan, x + this.labelWidth / 2, y + this.labelHeight / 2 - 1 - this.labelOffset, 0, 3, graphics);
               textOffset = this.labelWidth + 6;
            }
         } else if(this.sprite != null) {
            if(anchor == 2) {
               this.sprite.drawItemDefault(graphics, x - this.textWidth / 2 - 1, y + this.labelHeight / 2 - 1 - this.labelOffset, 0, (byte)7);
               textOffset = this.labelWidth / 2 + 1;
            } else if(anchor == 0) {
               this.sprite.drawItemDefault(graphics, x + this.labelWidth / 2, y + this.labelHeight / 2 - 1 - this.labelOffset, 0, (byte)7);
               textOffset = this.labelWidth + 6;
            }
         } else {
            SpriteState icon;
            // An icon id of 0 or less, or one the registry cannot resolve to an image, leaves the
            // text without an icon.
            if(this.iconId > 0 && (icon = AnimationRegistry.find(this.iconId)) != null && icon.image != null) {
               if(anchor == 2) {
                  graphics.drawImage(icon.image, x - this.textWidth / 2 - 1, y + this.labelHeight / 2 - 1 - this.labelOffset, 3);
                  textOffset = this.labelWidth / 2 + 1;
               } else if(anchor == 0) {
                  graphics.drawImage(icon.image, x + this.labelWidth / 2, y + this.labelHeight / 2 - 1 - this.labelOffset, 3);
                  textOffset = this.labelWidth + 6;
               }
            }
         }

         if(GameState.largeFonts) {
            Fonts.largeTextFont.drawShadowText(graphics, this.label, x + textOffset, y - 1, anchor);
         } else if(alternate) {
            Fonts.alternateFont.drawShadowText(graphics, this.label, x + textOffset, y - 1, anchor);
         } else {
            if(this.renderer != null) {
               this.renderer.drawShadowText(graphics, this.label, x + textOffset, y - 1, anchor);
            } else {
               Fonts.mainFont.drawShadowText(graphics, this.label, x + textOffset, y - 1, anchor);
            }

            // The selection marker shows for 8 of every 10 ticks and only on the default-font
            // path. It is placed from the mainFont width even when another renderer drew the text.
            if(this.showCount && GameScreen.selectedCount > 0 && GameState.tick % 10 < 8) {
               int labelTextWidth = Fonts.mainFont.stringWidth(this.label);
               graphics.drawImage(Cursor.markerImage, x + labelTextWidth / 2 + 4, y, 3);
            }
         }

      }
   }

   /**
    * Lets the caller choose the step instead of animTick; anim must be set and frameSpan must be
    * positive.
    */
   public final void drawAnimFrame(ScreenGraphics graphics, int x, int y, byte step) {
      this.anim.drawFrame(this.frameStart + step % this.frameSpan, x, y, 0, 3, graphics);
   }

   /**
    * Polls only while input is enabled. An explicit hit area replaces the position box. That box
    * is otherwise the button size less 6 per damage point, plus a 5-pixel margin, so width 70,
    * height 30 and damage 2 give a 68 by 40 box.
    */
   public final void updateTouch() {
      if(GameState.inputEnabled) {
         if(this.state == stateSelect) {
            if(GameState.clickedIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
               this.activate();
               GameState.pointerConsumed = false;
               this.mode = 0;
               return;
            }
         } else {
            int touchWidth = this.width;
            if(this.damage > 0) {
               touchWidth -= this.damage * 6;
            }

            // While pressed or dragging, mode and hovered follow whether the pointer is inside;
            // after release they are cleared only when GameState reports no hover target.
            if(GameState.pressed || GameState.dragging) {
               if(GameState.pointerInside(this.posX - touchWidth / 2 - 5, this.posY - this.height / 2 - 5, touchWidth + 10, this.height + 10)) {
                  this.mode = 1;
                  this.hovered = true;
               } else {
                  this.mode = 0;
                  this.hovered = false;
               }
            } else if(!GameState.hasHoverTarget()) {
               this.hovered = false;
               this.mode = 0;
            }

            // A click activates the button and resets mode to 0, so it does not stay drawn as
            // pressed.
            if(GameState.clickedIn(this.posX - touchWidth / 2 - 5, this.posY - this.height / 2 - 5, touchWidth + 10, this.height + 10)) {
               this.activate();
               GameState.pointerConsumed = false;
               this.mode = 0;
               return;
            }
         }

      }
   }

   /**
    * Same as updateTouch, but with the box shifted up by offsetY, for content drawn offset from
    * its stored position.
    */
   public final void updateTouchOffset(int offsetY) {
      if(GameState.inputEnabled) {
         if(this.state == stateSelect) {
            if(GameState.clickedIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
               this.activate();
               GameState.pointerConsumed = false;
               this.mode = 0;
               return;
            }
         } else {
            int touchWidth = this.width;
            if(this.damage > 0) {
               touchWidth -= this.damage * 6;
            }

            if(GameState.pressed || GameState.dragging) {
               if(GameState.pointerInside(this.posX - touchWidth / 2 - 5, this.posY - offsetY - this.height / 2 - 5, touchWidth + 10, this.height + 10)) {
                  this.mode = 1;
                  this.hovered = true;
               } else {
                  this.mode = 0;
                  this.hovered = false;
               }
            } else if(!GameState.hasHoverTarget()) {
               this.hovered = false;
               this.mode = 0;
            }

            if(GameState.clickedIn(this.posX - touchWidth / 2 - 5, this.posY - offsetY - this.height / 2 - 5, touchWidth + 10, this.height + 10)) {
               this.activate();
               GameState.pointerConsumed = false;
               this.mode = 0;
               return;
            }
         }

      }
   }

   /**
    * Uses the given centre and a fixed 30-pixel height from y-15 to y+15 instead of height. It
    * runs without the inputEnabled and hit-area checks, and a drag clears hover rather than
    * tracking it.
    */
   public final void updateTouchAt(int x, int y) {
      int touchWidth = this.width;
      if(this.damage > 0) {
         touchWidth -= this.damage * 6;
      }

      if(GameState.pressed && !GameState.dragging) {
         if(GameState.pointerInside(x - touchWidth / 2 - 5, y - 10 - 5, touchWidth + 10, 30)) {
            this.mode = 1;
            this.hovered = true;
         } else {
            this.mode = 0;
            this.hovered = false;
         }
      } else if(!GameState.hasHoverTarget() || GameState.dragging) {
         this.hovered = false;
         this.mode = 0;
      }

      if(GameState.clickedIn(x - touchWidth / 2 - 5, y - 10 - 5, touchWidth + 10, 30)) {
         this.activate();
         GameState.pointerConsumed = false;
         this.mode = 0;
      }
   }

   /**
    * Acts only on placed buttons: it sets mode from a box with a 3-pixel margin shifted left by
    * offsetX, and leaves hovered untouched.
    */
   public final void updateHoverOffset(int offsetX) {
      if(this.isPlaced()) {
         if(GameState.pressed || GameState.dragging) {
            if(GameState.pointerInside(this.posX - this.width / 2 - 3 - offsetX, this.posY - this.height / 2 - 3, this.width + 6, this.height + 6)) {
               this.mode = 1;
               return;
            }

            this.mode = 0;
            return;
         }

         this.mode = 0;
      }

   }

   /**
    * Draws nothing for an explicit-hit-area button. Otherwise the box is baseWidth-2 wide (68)
    * less 6 per damage point, and 24 tall, or lineHeight tall for wrapped lines, or baseHeight
    * tall when that is below 24.
    */
   private void drawBackground(ScreenGraphics graphics, int x, int y) {
      if(this.state != stateSelect) {
         int boxHeight = 24;
         int boxWidth = baseWidth - 2;
         if(this.damage > 0) {
            boxWidth -= 6 * this.damage;
         }

         if(this.state == stateLines) {
            boxHeight = lineHeight;
         } else if(24 > baseHeight) {
            boxHeight = baseHeight;
         }

         byte swatch = 0;
         if(this.hovered || this.cooldown > 0) {
            // the swatch cycles faster as the UI scale grows
            int period = (int)(20.0D / (1.0D + (double)GameState.uiScale / 100.0D));
            int firstPhase = (int)(4.0D / (1.0D + (double)GameState.uiScale / 100.0D));
            int secondPhase = (int)(8.0D / (1.0D + (double)GameState.uiScale / 100.0D));
            if(GameState.tick % period < firstPhase) {
               swatch = 0;
            } else if(GameState.tick % period < secondPhase) {
               swatch = 1;
            } else {
               swatch = 2;
            }
         }

         // A transparent button shows only a border until hovered, even during cooldown.
         if(this.transparent && !this.hovered) {
            Draw.drawBorder(graphics, x - boxWidth / 2, y - boxHeight / 2, boxWidth, boxHeight);
         } else {
            Draw.drawSwatch(graphics, x - boxWidth / 2, y - boxHeight / 2, boxWidth, boxHeight, swatch);
         }
      }

   }

   public final boolean isPlaced() {
      return this.posX >= 0 && this.posY >= 0;
   }

   /**
    * Gives the four state codes the distinct values 1 to 4, leaving 0 for the plain label.
    */
   public static void cinitclone() {
      baseWidth = 70;
      baseHeight = 30;
      lineHeight = 46;
      stateLines = (byte)1;
      stateSelect = (byte)2;
      stateError = (byte)3;
      stateWarn = (byte)4;
   }

   /**
    * Zeroes the layout sizes and state codes, so all state codes equal 0 until cinitclone runs
    * again.
    */
   public static void clears() {
      baseWidth = 0;
      baseHeight = 0;
      lineHeight = 0;
      stateLines = (byte)0;
      stateSelect = (byte)0;
      stateError = (byte)0;
      stateWarn = (byte)0;
   }

   static {
      // Runs cinitclone when the class loads, so the sizes and codes are set before any button is
      // built.
      Static.regClass(73);
      cinitclone();
   }
}
