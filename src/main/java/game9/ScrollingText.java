/*
 * A one-line message that is either held in place or scrolled across the view until a tick limit
 * or an offset limit ends it. layout must run before advance, since it measures the text, picks
 * the font, and sets the speed, the limits and the start offset. advance is called once per tick:
 * it moves offsetX, counts elapsed, lowers fadeLevel by 10 each tick, and sets finished once a
 * limit is passed. Null or empty text is marked finished right away.
 */
package game9;

public final class ScrollingText {
   public String text;
   public boolean finished = false;
   public boolean scrolling = true;
   /**
    * A non-negative indent adds 30 pixels to the measured width in layout.
    */
   public short indent = (short)-1;
   public Fonts font;
   public int elapsed;
   public int offsetX;
   public int fadeLevel;
   private int textWidth;
   private int scrollSpeed;
   private int scrollLimit;
   public byte kind;

   public ScrollingText(String initialText, byte initialKind) {
      this.font = Fonts.defaultFont;
      this.elapsed = 0;
      this.text = initialText;
      this.kind = initialKind;
   }

   public final void layout(Fonts requestedFont) {
      if (this.text != null && this.text.length() != 0) {
         this.elapsed = 0;
         this.finished = false;
         this.applyFont(requestedFont);
         // Kind 10 is fixed at half the view width for 70 ticks and never measures its width.
         if (this.kind == 10) {
            this.scrollSpeed = 0;
            this.scrollLimit = 70;
            this.offsetX = Camera.viewWidth / 2;
         } else {
            this.textWidth = this.font.stringWidth(this.text);
            if (this.indent >= 0) {
               this.textWidth += 30;
            }

            this.offsetX = 0;
            this.scrollLimit = 500;
            this.fadeLevel = 25;
            // Text narrower than the view stays still for 150 ticks: with viewWidth 240 and width
            // 100, offsetX is 120+50=170.
            if (this.textWidth < Camera.viewWidth) {
               this.scrollSpeed = 0;
               this.scrollLimit = 150;
               this.offsetX = Camera.viewWidth / 2 + this.textWidth / 2;
            } else {
               // Wide text moves 2 pixels per tick; a width of 300 in a 240 view ends after
               // 540/2=270 ticks, well under 500.
               this.scrollSpeed = 2;
            }
         }
      } else {
         this.finished = true;
      }

   }

   public final void applyFont(Fonts requestedFont) {
      if (requestedFont == null) {
         // With no font given, the font comes from kind; kinds 3, 4, 6 to 9 and unknown kinds keep
         // the current font.
         switch(this.kind) {
         case 0:
            this.font = Fonts.defaultFont;
            break;
         case 1:
            this.font = Fonts.boldFont;
            break;
         case 2:
            this.font = Fonts.smallFont;
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         default:
            break;
         case 5:
            this.font = Fonts.boldFont;
            break;
         case 10:
            this.font = Fonts.defaultFont;
         }
      } else {
         this.font = requestedFont;
      }

   }

   public final void advance() {
      // With scrolling off, elapsed and offsetX stop, so this method doesn't reach either limit.
      if (this.scrolling) {
         ++this.elapsed;
         this.offsetX += this.scrollSpeed;
      }

      if (this.elapsed <= this.scrollLimit && this.offsetX <= this.textWidth + Camera.viewWidth) {
         if (this.fadeLevel > 0) {
            // From the starting 25, the fade goes 15, 5, then is held at 0.
            this.fadeLevel -= 10;
            if (this.fadeLevel < 0) {
               this.fadeLevel = 0;
            }
         }

      } else {
         this.finished = true;
      }
   }
}
