/*
 * A dialog of seven on/off filters kept in a static array (1 on, 0 off), which the static
 * checkFilter reads to decide for an item type and name. open() creates the array with every
 * filter but the first switched on, then lays out the dialog and its single button. Key and touch
 * handlers toggle entries and move offset, the highlighted row. checkFilter answers false until
 * open has run, and sendSpamSetting stores only the last filter, under "SUB_SPAM".
 */
package game4;

public final class SpamFilterPanel extends MsgDialog {

    /**
     * Static so checkFilter works without a panel instance; null until open() runs and again after
     * clears().
     */
    private static int[] filters;
    /**
     * Row height of the filter list in pixels.
     */
    private int altW;
    public static boolean init;

    static {
        Static.regClass(76);
        cinitclone();
    }

    public final void open() {
        // Each open builds a new array, so earlier choices are lost.
        filters = new int[7];
        //zapni vsetky filtre okrem prveho
        for (int i = 0; i < filters.length; i++) {
            if (i == 0) {
                continue;
            }
            filters[i] = 1;
        }
        width = 180;
        maxWidth = width;
        altW = 24;
        itemHeight = 26;
        // With width fixed at 180, itemHeight always ends up as 20.
        if (width < 210) {
            itemHeight = 20;
        }
        height = 190;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2 + 10;
        if (GameState.touchScreen) {
            spacing = 28;
        }

        items = new ObjectList();
        UiButton uibutton = new UiButton(Strings.spamPanelButton, 15, this);
        // On touch screens the button sits past the top-right corner as altButton; on key devices
        // it is positioned as the right soft key.
        if (GameState.touchScreen) {
            uibutton.setPlacement(left + width + 3, top - 5, MenuPanel.buttonPrimary, "");
            altButton = uibutton;
        } else {
            uibutton = HudRenderer.positionWidget(uibutton, 2);
            rightButton = uibutton;
        }
        items.add(uibutton);
    }

    public final void renderHudFrame(ScreenGraphics g) {
        GameState.resetGraphics(g);
        int y = top + altW / 2, x = left + 15;
        HudRenderer.drawListPanel(g, GameCanvas.centerX - currentWidth / 2, top - 7, currentWidth, height, 0);
        g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        if (GameState.isKeyNavigation()) {
            g.setColor(-2458);
            // Under key navigation a bar is drawn behind the row at offset, one altW step per row.
            g.fillRect((x + 3) - spacing, (y - altW / 4 - 1) + offset * altW, (width - 18 - 18) + (spacing << 1), altW);
        }
        for (int i = 0; i < Strings.spamFilterNames.length; i++) {
            int x2 = x + 5;
            Fonts.smallWhite.drawString(g, Strings.spamFilterNames[i], x2 + 14, y, 0);
            g.drawRegion(HudRenderer.ribbonSprite, 0, 0, 20, 20, 0, x2, y + 6, 3);
            // Checkbox frame 2 shows an entry that is on, frame 1 one that is off.
            if (filters[i] == 1) {
                HudRenderer.checkboxAnim.drawFrame(2, x2, y + 5, 0, 3, g);
            } else {
                HudRenderer.checkboxAnim.drawFrame(1, x2, y + 5, 0, 3, g);
            }
            y += altW;
        }
        drawHint(g);
        ScreenGraphics.disposeRender();
        GameState.resetGraphics(g);
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                UiButton btn = (UiButton) items.get(j);
                btn.drawAt(g, btn.posX, btn.posY);
            }
        }
    }

    public final void handleSoftKeys() {
        if (GameState.isKeyDown(1)) {
            if (offset > 0) {
                offset--;
            }
            GameState.clearKey(1);
        } else if (GameState.isKeyDown(3)) {
            // offset stays within 0 to 6; key flag 5 flips the filter at offset.
            if (offset < filters.length - 1) {
                offset++;
            }
            GameState.clearKey(3);
        } else if (GameState.keyFlags[5]) {
            GameState.clearKeyFlag(5);
            if (filters[offset] == 1) {
                filters[offset] = 0;//off
            } else {
                filters[offset] = 1;//on
            }
        }
    }

    public final void handleTouchButtons() {
        int y = top + 5;
        int x = left;
        for (int i = 0; i < filters.length; i++) {
            // Tap rows start at top + 5 and are altW high; the first row hit is toggled, its hint
            // is shown, offset moves to it and the tap is consumed. Only a tap that hits no row
            // reaches the inherited handler.
            if (GameState.isTapIn(x + 5, y, width - 25, altW)) {
                if (filters[i] == 1) {
                    filters[i] = 0;//off
                } else {
                    filters[i] = 1;//on
                }
                GameState.pointerPressed = false;
                setHint(Strings.spamFilterHints[i]);
                offset = i;
                return;
            } else {
                y += altW;
            }
        }
        super.handleTouchButtons();
    }

    /**
     * Checked in order: no array or an out-of-range type gives false; filter 0 on gives true; the
     * type's own filter on gives false; type 1 gives false for a name found in Player.waypoints
     * once ChatListScreen.ready. With the defaults, any type from 1 to 6 gives false.
     */
    public static boolean checkFilter(int itemType, String name) {
        //nastavenia este neboli vytvorene
        if (filters == null) {
            return false;
        }
        //validna kategoria?
        if ((itemType < 0) || (itemType >= filters.length)) {
            return false;
        }
        if (filters[0] == 1) {
            return true;
        }
        if (filters[itemType] == 1) {
            return false;
        }
        if (itemType == 1) {
            if (ChatListScreen.ready) {
                int waypointCount = Player.waypoints.size();
                for (int i = 0; i < waypointCount; i++) {
                    Message chatws = (Message) Player.waypoints.get(i);
                    if (chatws.name.compareTo(name) == 0) {
                        return false;
                    }
                }
            } else if (!init) {
                //dotaz sa posiela len raz
                NetworkSender.getInstance().sendQuery((byte) 2, 0);
                // init stays true until clears or cinitclone resets it.
                init = true;
            }
        }

        if (itemType != 1) {
            return filters[itemType] == 0;
        }
        return true;
    }

    public static void sendSpamSetting() {
        if (filters != null) {
            byte userEvent[] = new byte[1];
            // Only the last filter's value is stored, as a single byte.
            userEvent[0] = (byte) filters[(filters.length - 1)];
            RandomUtil.store("SUB_SPAM", userEvent);
        }
    }

    public static void cinitclone() {
        init = false;
    }

    public static void clears() {
        filters = null;
        init = false;
    }
}
