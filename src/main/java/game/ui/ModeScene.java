/*
 * Screen of seven on/off filters kept in the static filters array, which initLayout recreates with
 * entry 0 cleared and the rest set to 1. A cursor row, held in extraHeight, moves with keys 1 and
 * 3, and key 5 flips the flag under it; a tap flips that row's flag, reports its message and moves
 * the cursor there. Other code calls isAllowed, which reads the same array to decide whether an
 * item of a given category passes. sendSpamSetting sends the last flag, and clears drops the
 * array, after which isAllowed refuses everything.
 */
package game.ui;

public final class ModeScene extends MenuScreen
{
    private static int[] filters;
    private int rowHeight5;
    public static boolean warned;

    static
    {
        Static.regClass(76);
        cinitclone();
    }

    public final void initLayout()
    {
        filters = new int[7];

        for (int i = 0; i < filters.length; i++)
        {
            if (i != 0)
            {
                filters[i] = 1;
            }
        }

        width = 180;
        maxWidth = width;
        rowHeight5 = 24;
        // width was just set to 180, so the check below is true and rowHeight ends at 20.
        rowHeight = 26;

        if (width < 210)
        {
            rowHeight = 20;
        }

        height = 190;
        // Centres the panel, moved 10 px down; centerX 120 and centerY 160 give x 30 and y 75.
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2 + 10;

        if (GameState.touchMode)
        {
            padding = 28;
        }

        items = new ObjectList();
        Widget button = new Widget(Strings.backLabel, 15, this);

        // In touch mode the back button sits just right of the panel's top as the secondary
        // button; otherwise it takes soft key slot 2 as the right button. In both cases it also
        // goes into items so that paint draws it.
        if (GameState.touchMode)
        {
            button.place(x + width + 3, y - 5, InventoryPanel.headerSlot, "");
            secondaryButton = button;
        }
        else
        {
            button = UiFrames.positionButton(button, 2);
            rightButton = button;
        }

        items.add(button);
    }

    public final void paint(DrawContext graphics)
    {
        GameState.setGraphics(graphics);
        int y1 = y + rowHeight5 / 2;
        int x1 = x + 15;
        UiFrames.drawPanelFrame(graphics, GameCanvas.centerX - frameWidth / 2, y - 7, frameWidth, height, 0);
        graphics.setClipRect(GameCanvas.centerX - frameWidth / 2, 0, frameWidth, GameCanvas.height);
        DrawContext.flushFrame();
        int i = GameCanvas.centerX;
        i = GameCanvas.height;
        DrawContext.beginFrame();

        // The cursor bar covers the row at extraHeight, widened by padding on both sides, and
        // appears only when GameState.isOpen().
        if (GameState.isOpen())
        {
            int x2 = x1 + 3;
            int y2 = y1 - rowHeight5 / 4 - 1;
            int wide = width - 36;
            int y0 = y2;
            int x0 = x2;
            graphics.setColor(0xFFFFF666);
            x0 -= padding;
            graphics.fillRect(x0, y0 + extraHeight * rowHeight5, wide + (padding << 1), rowHeight5);
        }

        for (i = 0; i < Strings.filterNames.length; i++)
        {
            int x0 = x1 + 5;
            Fonts.labelFont.drawString(graphics, Strings.filterNames[i], x0 + 14, y1, 0);
            graphics.drawRegion(UiFrames.checkBoxImage, 0, 0, 20, 20, 0, x0, y1 + 6, 3);

            // A flag of 1 draws checkmark frame 2; any other value draws frame 1.
            if (filters[i] == 1)
            {
                UiFrames.checkMarkSprite.draw(2, x0, y1 + 5, 0, 3, graphics);
            }
            else
            {
                UiFrames.checkMarkSprite.draw(1, x0, y1 + 5, 0, 3, graphics);
            }

            y1 += rowHeight5;
        }

        drawTitle(graphics);
        DrawContext.endFrame();
        GameState.setGraphics(graphics);

        if (items != null)
        {
            for (int i0 = 0; i0 < items.size(); i0++)
            {
                Widget button;
                (button = (Widget)items.get(i0)).draw(graphics, button.x, button.y);
            }
        }
    }

    public final void handleKeys()
    {
        if (GameState.isKeyPressed(1))
        {
            if (extraHeight > 0)
            {
                extraHeight--;
            }

            GameState.clearKey(1);
        }
        else if (GameState.isKeyPressed(3))
        {
            // The cursor stops at the last filter, just as the up key stops it at 0.
            if (extraHeight < filters.length - 1)
            {
                extraHeight++;
            }

            GameState.clearKey(3);
        }
        else if (GameState.keys[5])
        {
            // Key 5 is read from the raw key array and consumed before the toggle.
            GameState.consumeKey(5);

            if (filters[extraHeight] == 1)
            {
                filters[extraHeight] = 0;
                return;
            }

            filters[extraHeight] = 1;
        }
    }

    public final void handleTouch()
    {
        int i = y + 5;
        int x1 = x;

        for (int i0 = 0; i0 < filters.length; i0++)
        {
            // Each row's hit area starts 5 px right of x and 5 px below y, is width - 25 = 155 px
            // wide and is one rowHeight5 tall.
            int hi = width - 25;

            if (GameState.isTouchIn(x1 + 5, i, hi, rowHeight5))
            {
                if (filters[i0] == 1)
                {
                    filters[i0] = 0;
                }
                else
                {
                    filters[i0] = 1;
                }

                GameState.touchPressed = false;
                onPress(Strings.filterMessages[i0]);
                extraHeight = i0;
                // Returning here keeps the base handler from also seeing this tap.
                return;
            }

            i += rowHeight5;
        }

        super.handleTouch();
    }

    public static boolean isAllowed(int index, String name)
    {
        // Before initLayout, or after clears, there are no filters and nothing passes.
        if (filters == null)
        {
            return false;
        }

        if (index >= 0 && index < filters.length)
        {
            // The first filter lets everything through.
            if (filters[0] == 1)
            {
                return true;
            }

            // A set flag blocks its own category.
            if (filters[index] == 1)
            {
                return false;
            }

            // Category 1 with its flag clear passes, unless Ads.loaded is set and name equals an
            // entry name in GameData.messages.
            if (index == 1)
            {
                if (Ads.loaded)
                {
                    for (index = 0; index < GameData.messages.size(); index++)
                    {
                        if (((Entry)GameData.messages.get(index)).name.compareTo(name) == 0)
                        {
                            return false;
                        }
                    }
                }
                else if (!warned)
                {
                    // Request the list only once.
                    NetworkClient.getInstance().send((byte)2, 0);
                    warned = true;
                }

                return true;
            }
            else
            {
                // filters[index] is known to be 0 at this point, so the result is true.
                return filters[index] == 0;
            }
        }
        else
        {
            return false;
        }
    }

    public static void sendSpamSetting()
    {
        if (filters != null)
        {
            byte[] b = new byte[1];
            int[] values = filters;
            // Sends the last filter's flag as the single payload byte of the SUB_SPAM event.
            b[0] = (byte)values[values.length - 1];
            MathUtil.sendEvent("SUB_SPAM", b);
        }
    }

    public static void cinitclone()
    {
        // Resets the one-time request flag; the static block calls this when the class loads.
        warned = false;
    }

    public static void clears()
    {
        filters = null;
        warned = false;
    }
}
