/*
 * Shows a popup of seven on/off filter rows whose states live in one static array that the static
 * isAllowed check reads. layout creates that array, with entry 0 off and the rest on, and adds the
 * close button. paint, handleKeys and handleTouch show and toggle the rows, with gap as the
 * highlighted row. Until layout has run, or after clears, the array is null and isAllowed refuses
 * every type.
 */
package game5;

public final class ChatFilterScreen extends MenuScreen
{
  private int rowHeight11;
  private static int[] itemStates;
  public static boolean warned;

  static
  {
    Static.regClass(76);
    cinitclone();
  }

  public final void layout()
  {
    itemStates = new int[7];
    for (int i = 0; i < itemStates.length; i++)
      if (i != 0)
        itemStates[i] = 1;
    width = 180;
    maxWidth = width;

    rowHeight11 = 24;
    // Width is fixed at 180 just above, so the condition always holds and rowHeight ends as 20.
    rowHeight = 26; if (width < 210) rowHeight = 20;

    height = 190;

    left = GameCanvas.centerX - width / 2;
    // With height 190, the box is centered and then moved 10 px down: top = centerY - 95 + 10.
    top = GameCanvas.centerY - height / 2 + 10;

    if (GameState.touchMode) margin = 28;

    items = new ObjectList();

    MenuItem menuitem = new MenuItem(Strings.closeLabel, 15, this);

    if (!GameState.touchMode)
    {
      menuitem = UiPainter.placeArrow(menuitem, 2);
      centerButton = menuitem;
    }
    else {
      menuitem.setPosition(left + width + 3, top - 5, GamePanel.cornerIcon, "");
      cornerButton = menuitem;
    }

    items.add(menuitem);
  }

  public final void paint(Painter g)
  {
    GameState.resetGraphics(g);

    // Despite its name, cursorX is the vertical position of each row. It starts at top + 12 and
    // grows by 24 for each row.
    int cursorX = top + rowHeight11 / 2;
    int titleX = left + 15;

    UiPainter.drawSelectBox(g, GameCanvas.centerX - currentWidth / 2, top - 7, currentWidth, height, 0);
    g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);

    Painter.onPause();
    Painter.onResume();

    if (GameState.hasKeypad()) {
      // The highlight bar starts at top + 12 - 6 - 1 = top + 5. That matches where handleTouch
      // starts its hit rows, so both use the same row bands.
      int x = titleX + 3; int y = cursorX - rowHeight11 / 4 - 1;
      int w = width - 36;
      g.setColor(-2458);
      g.fillRect(x - margin, y + gap * rowHeight11, w + 2 * margin, rowHeight11);
    }
    for (int i = 0; i < Strings.filterNames.length; i++)
    {
      int x = titleX + 5;
      Fonts.main.drawString(g, Strings.filterNames[i], x + 14, cursorX, 0);
      g.drawRegion(UiPainter.panelBgC, 0, 0, 20, 20, 0, x, cursorX + 6, 3);
      if (itemStates[i] == 1)
        UiPainter.checkSprite.drawFrame(2, x, cursorX + 5, 0, 3, g);
      else
        UiPainter.checkSprite.drawFrame(1, x, cursorX + 5, 0, 3, g);
      cursorX += rowHeight11;
    }

    drawNotice(g);

    Painter.onHide();

    GameState.resetGraphics(g);
    if (items != null)
      for (int i = 0; i < items.size(); i++)
      {
        MenuItem menuitem = (MenuItem)items.get(i);
        menuitem.drawItem(g, menuitem.posX, menuitem.posY);
      }
  }

  public final void handleKeys() {
    if (GameState.isKeyPressed(1))
    {
      // Keys 1 and 3 move the highlight within 0..6 without wrapping. The else-if chain does only
      // one action per frame.
      if (gap > 0) gap -= 1;
      GameState.clearKey(1);
    } else if (GameState.isKeyPressed(3))
    {
      if (gap < itemStates.length - 1) gap += 1;
      GameState.clearKey(3);
    } else if (GameState.keys[5]) {
      GameState.releaseKey(5);
      if (itemStates[gap] == 1) {
        itemStates[gap] = 0;
      } else itemStates[gap] = 1;
    }
  }

  public final void handleTouch() {
    int y = top + 5; int x = left;

    for (int i = 0; i < itemStates.length; i++)
    {
      // Each hit band is 24 px tall, starting at top + 5. The first row hit is toggled and shows
      // its hint, and gap follows it so the keypad highlight matches. The early return keeps
      // super.handleTouch, and so the close button, from getting the same tap.
      if (GameState.tappedIn(x + 5, y, width - 25, rowHeight11))
      {
        if (itemStates[i] == 1)
          itemStates[i] = 0;
        else {
          itemStates[i] = 1;
        }
        GameState.pointerPressed = false;
        setNotice(Strings.filterHints[i]);
        gap = i;
        return;
      }
      y += rowHeight11;
    }
    super.handleTouch();
  }

  // Entry 0 lets everything through; a set entry blocks its type.
  public static boolean isAllowed(int type, String playerName)
  {
    // This runs before layout has created the array, or after clears has set it to null.
    if (itemStates == null)
    {
      return false;
    }
    if ((type < 0) || (type >= itemStates.length)) return false;

    if (itemStates[0] == 1)
    {
      return true;
    }
    if (itemStates[type] == 1)
    {
      return false;
    }
    if (type == 1)
    {
      if (Ads.initialized)
      {
        // Type 1 is refused when playerName equals the name of any ChatEntry in the attack queue.
        for (int i = 0; i < GameData.attackQueue.size(); i++) {
          if (((ChatEntry)GameData.attackQueue.get(i)).name.compareTo(playerName) == 0)
          {
            return false; }
        }
      }
      else if (!warned)
      {
        // If Ads is not ready, the request is sent only once, because of the warned flag. Type 1
        // is allowed meanwhile.
        Network.getInstance().sendRequest((byte)2, 0);
        warned = true;
      }
      return true;
    }
    return itemStates[type] == 0;
  }

  public static void k() {
    if (itemStates != null) {
      byte[] data = new byte[1];
      // Only the last row's state (0 or 1) is saved, as one byte under "SUB_SPAM". Nothing is
      // saved if the array was never created.
      data[0] = ((byte)itemStates[itemStates.length - 1]);
      MathUtil.saveData("SUB_SPAM", data);
    }
  }

  public static void cinitclone() { warned = false; }

  public static void clears() {
    // Also clears warned, so the type 1 request can be sent again after the screen is rebuilt.
    itemStates = null;
    warned = false;
  }

}
