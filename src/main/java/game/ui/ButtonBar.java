/*
 * Lays out a list of Widget buttons inside the rectangle given by x, y, width and height, either
 * in two columns that grow upward from its bottom edge or on one line pinned to the canvas bottom.
 * Both layout methods recompute the shared firstButtonX and buttonGap on each call, and they give
 * the first button hover focus when touch mode is off.
 */
package game.ui;

public class ButtonBar
  extends BaseScreen
{
  public byte align;
  public int x;
  public int y;
  public int width;
  public int height;
  public int spacing;
  private int firstButtonX;
  private int buttonGap;
  
  public ButtonBar(byte alignment)
  {
    align = alignment;
  }
  
  public final void setDefaultMode()
  {
    GameState.defaultModeA = 2;
    GameState.defaultModeB = 2;
  }
  
  public void layoutButtons(int yOffset, ObjectList buttons)
  {
    if ((buttons == null) || (buttons.size() <= 0)) {
      return;
    }
    int count = buttons.size();
    // One button is centred; otherwise the two columns sit symmetrically about the centre.
    // Example: x 0, width 200, maxWidth 60 gives firstButtonX 100 - 5 - 30 = 65 and a second
    // column at 65 + 70 = 135.
    if (count == 1)
    {
      firstButtonX = (x + width / 2);
      buttonGap = 0;
    }
    else
    {
      buttonGap = 10;
      firstButtonX = (x + width / 2 - buttonGap / 2 - Widget.maxWidth / 2);
    }
    for (int i = 0; i < count; i++)
    {
      Widget button = (Widget)buttons.get(i);
      button.hovered = false;
      // With exactly three buttons, the third gets its own centred row; otherwise i / 2 picks the
      // row and i % 2 the column.
      if ((count == 3) && (i == 2)) {
        button.place(x + width / 2, y + height - Widget.minWidth - (count - 1) / 2 * (Widget.minWidth + 5) + Widget.minWidth / 2 + 2 + i / 2 * (Widget.minWidth + 5) + yOffset - 5, null, button.label);
      } else {
        button.place(firstButtonX + i % 2 * (Widget.maxWidth + buttonGap), y + height - Widget.minWidth / 2 - ((count - 1) / 2 * Widget.minWidth + 5) + 2 + i / 2 * (Widget.minWidth + 5) + yOffset - 5, null, button.label);
      }
      if ((i == 0) && (!GameState.touchMode)) {
        button.hovered = true;
      }
    }
  }
  
  public final void layoutButtonsDefault(ObjectList buttons)
  {
    if ((buttons == null) || (buttons.size() <= 0)) {
      return;
    }
    int count = buttons.size();
    if (count == 1)
    {
      firstButtonX = (x + width / 2);
      buttonGap = 0;
    }
    else
    {
      buttonGap = 10;
      firstButtonX = (x + width / 2 - buttonGap / 2 - Widget.maxWidth / 2);
    }
    for (int i = 0; i < count; i++)
    {
      Widget button = (Widget)buttons.get(i);
      button.hovered = false;
      // Here y ignores the row index and yOffset, so every button lands on one line just above the
      // canvas bottom.
      if ((count == 3) && (i == 2)) {
        button.place(x + width / 2, GameCanvas.height - Widget.minWidth / 2 + 2, null, button.label);
      } else {
        button.place(firstButtonX + i % 2 * (Widget.maxWidth + buttonGap), GameCanvas.height - Widget.minWidth / 2 + 2, null, button.label);
      }
      if ((i == 0) && (!GameState.touchMode)) {
        button.hovered = true;
      }
    }
  }
  
  public void onPress(int code, int extra) {}
  
  public void paint(DrawContext graphics) {}
}
