/*
 * Keeps a reveal cursor (lineIndex, charIndex) over the wrapped lines. advance moves the cursor,
 * draw paints the lines before it in full and the current one up to charIndex, and isFinished
 * jumps the cursor or rewinds it. layout must run first, since the others read lines and font.
 */
package game9;

/**
 * Typewriter text: layout wraps a text into lines, advance reveals it two characters per call,
 * and draw shows the lines revealed so far.
 */
public final class TextRenderer
{
   private String[] lines;
   private int originX, originY, maxWidth, lineX;
   private boolean active = false;
   private int charIndex, lineIndex;
   private Fonts font;

   public final void layout(String text, int pageX, int pageY, int maxWidth, Fonts f)
   {
   

      font = f;
      originX = pageX;
      originY = pageY;
      this.maxWidth = maxWidth;
      // The width is capped at the screen width less 10 px, so a request for 300 px on a 240 px
      // screen wraps at 230.
      if (this.maxWidth > GameCanvas.screenWidth - 10)
         this.maxWidth = GameCanvas.screenWidth - 10;
      lines = f.wrap(text, this.maxWidth);
      lineX = originX;
      active = true;
      charIndex = 0;
      lineIndex = 0;
   
   }

   public final boolean isFinished()
   {
   
      // While text is still being revealed, the call shows all of it and returns false. Once
      // everything is shown, it rewinds the cursor to the start and returns true.
      if (lineIndex < lines.length)
      {
         lineIndex = lines.length;
         charIndex = 0;
         return false;
      }
      lineIndex = 0;
      charIndex = 0;
      return true;
   }

   public final void advance()
   {
   

      //Reveals two characters per call
      if (active && lineIndex < lines.length)
      {
         charIndex += 2;
         // A 3-character line takes two calls: charIndex becomes 2, then 4 passes the length and
         // the next line starts.
         if (charIndex >= lines[lineIndex].length())
         {
            charIndex = 0;
            lineIndex++;
         }
      }
   }
   
   public final void draw(ScreenGraphics g, int alignment)
   {
   
      // lineStartX holds originY, the top row. Alignment 2 centres each line at lineX + maxWidth /
      // 2; any other value draws from lineX.
      int fontSz, lineStartX = originY;
      if (alignment == 2)
      {
         for (fontSz = 0; fontSz < lineIndex; fontSz++)
            font.drawString(g, lines[fontSz], lineX + maxWidth / 2, lineStartX + fontSz * GameState.lineHeight
            , 2);
         if (lineIndex < lines.length)
            font.drawString(g, lines[lineIndex].substring(0, charIndex), lineX + maxWidth / 2, lineStartX + lineIndex * GameState.lineHeight
            , 2);
      } else
      {
         for (fontSz = 0; fontSz < lineIndex; fontSz++)
            font.drawString(g, lines[fontSz], lineX, lineStartX + fontSz * GameState.lineHeight
            , 0);
         if (lineIndex < lines.length)
            font.drawString(g, lines[lineIndex].substring(0, charIndex), lineX, lineStartX + lineIndex * GameState.lineHeight
            , 0);
      }
   
   }
   
}
