/*
 * Holds one on-screen message that is either centered and held for a fixed time or scrolled
 * sideways until it has crossed the view. start chooses the font, position, speed and lifetime;
 * each update call then advances age and x, fades fade toward 0, and sets done when the time or
 * distance runs out.
 */
package game8;

public final class FloatingText
{
  public String text;
  public boolean done = false;
  public boolean moving = true;
  public short anchor = -1;
  public Fonts font = Fonts.plain;
  public int age = 0;
  public int x;
  public int fade;
  private int textWidth;
  private int speed;
  private int lifetime;
  public byte kind;

  public FloatingText(String text, byte kind) {
    this.text = text;
    this.kind = kind;
  }

  /**
   * Null or empty text is marked done at once, with no layout. Kind 10 is centered and still for
   * 70 ticks. Other kinds measure the text, adding 30 px when anchor is set. Text narrower than
   * the view is centered and still for 150 ticks; wider text scrolls 2 px per tick from x = 0 for
   * up to 500 ticks. With viewWidth 240 and width 100, x becomes 120 + 50 = 170.
   */
  public final void start(Fonts preferred)
  {
    if ((text == null) || (text.length() == 0))
    {
      done = true;
      return;
    }

    age = 0;
    done = false;
    setFont(preferred);

    if (kind == 10)
    {
      speed = 0;
      lifetime = 70;
      x = (Background.viewWidth / 2);
    }
    else
    {
      textWidth = font.getWidth(text);

      if (anchor >= 0) {
        textWidth += 30;
      }
      x = 0;
      lifetime = 500;
      fade = 25;
      if (textWidth < Background.viewWidth)
      {
        speed = 0;
        lifetime = 150;
        x = (Background.viewWidth / 2 + textWidth / 2);
      }
      else
      {
        speed = 2;
      }
    }
  }

  public final void setFont(Fonts font)
  {
    // Kinds other than 10, 5, 0, 1 and 2 keep the current font, which is plain unless already
    // changed.
    if (font == null)
    {
      switch (kind)
      {
        case 10:
          this.font = Fonts.plain;
          break;

        case 5:
          this.font = Fonts.light;
          break;

        case 0:
          this.font = Fonts.plain;
          break;

        case 1:
          this.font = Fonts.light;
          break;

        case 2:
          this.font = Fonts.highlight;
      }

    }
    else
    {
      this.font = font;
    }
  }

  public final void update()
  {
    // While moving is false, age and x stay fixed, so neither end condition can become true.
    if (moving)
    {
      age += 1;
      x += speed;
    }

    // The second test ends a scroll once x has passed the text width plus the view width. fade
    // steps 25, 15, 5, 0 and only changes while the text is not done.
    if ((age > lifetime) || (x > 
      textWidth + Background.viewWidth)) {
      done = true;
    }
    else if (fade > 0) {
      fade -= 10;
      if (fade < 0)
        fade = 0;
    }
  }
}
