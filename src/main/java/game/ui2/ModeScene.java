/*
 * Shows seven on/off options as a checkbox list, and the static isAllowed decides from them
 * whether an option permits something for a sender. The flags live in a static array that
 * buildLayout recreates with option 0 clear and the rest set, so each layout build resets the
 * choices. Before the first build isAllowed returns false and saveSpamSetting does nothing. Keys
 * move the highlighted row, kept in the inherited pendingHeight, and key 5 toggles it; a tap
 * toggles the row under it and shows its hint.
 */
package game.ui2;

public final class ModeScene extends MenuScreen {
    private static int[] flags;
    private int rowHeight;
    public static boolean warned;

    public final void buildLayout() {
        int length = (flags = new int[7]).length;
        for (int i = 0; i < length; ++i) {
            if (i == 0) {
                flags[i] = 0;
            } else {
                flags[i] = 1;
            }
        }

        // Width is fixed at 180, so the itemHeight test below always picks 20.
        maxWidth = panelWidth = 180;
        rowHeight = 24;
        itemHeight = 26;
        if (panelWidth < 210) {
            itemHeight = 20;
        }

        panelHeight = 190;
        panelX = GameCanvas.centerX - (panelWidth / 2);
        panelY = (GameCanvas.centerY - (panelHeight / 2)) + 10;
        if (GameState2.touchMode) {
            padding = 28;
        }

        items = new ObjectList();
        // The confirm button (action 15) sits at the panel's top-right in touch mode, or as the
        // right soft button with keys.
        MenuItem button = new MenuItem(Strings.confirmLabel, 15, this);
        if (GameState2.touchMode) {
            button.reposition(panelX + panelWidth + 3, panelY - 5, ItemPanel2.cornerButtonStyle, "");
            topButton = button;
        } else {
            button = HudPanel2.positionButton(button, 2);
            rightButton = button;
        }
        items.add(button);
    }

    public final void drawHud(GraphicsContext graphics) {
        int i;
        GameState2.beginFrame(graphics);
        i = panelY + rowHeight / 2;
        int left = panelX + 15;
        HudPanel2.drawPanelBackground(graphics, GameCanvas.centerX - currentWidth / 2, panelY - 7, currentWidth, panelHeight, 0);
        graphics.setClipRect(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        // In a ready state a bar marks the row at pendingHeight, widened by padding on both sides.
        if (GameState2.isReady()) {
            int j = left + 3;
            int k = i - rowHeight / 4 - 1;
            int l = panelWidth - 36;
            graphics.setColor(-2458);
            graphics.fillRect(j - padding, k + pendingHeight * rowHeight, l + (padding << 1), rowHeight);
        }

        // The option names set the row count and must not outnumber the seven flags.
        for (int k = 0; k < Strings.modeOptionNames.length; ++k) {
            int j = left + 5;
            Font.mainFont.drawText(graphics, Strings.modeOptionNames[k], j + 14, i, 0);
            graphics.drawRegion(HudPanel2.checkboxImage, 0, 0, 20, 20, 0, j, i + 6, 3);
            // Checkbox frame 2 marks a set flag, frame 1 a clear one.
            if (flags[k] == 1) {
                HudPanel2.checkboxSprite.drawFrame(2, j, i + 5, 0, 3, graphics);
            } else {
                HudPanel2.checkboxSprite.drawFrame(1, j, i + 5, 0, 3, graphics);
            }

            i += rowHeight;
        }

        drawFrame(graphics);
        GraphicsContext.unloadStatics();
        GameState2.beginFrame(graphics);
        if (items != null) {
            for (i = 0; i < items.size(); ++i) {
                MenuItem item;
                (item = (MenuItem) items.get(i)).render(graphics, item.x, item.y);
            }
        }

    }

    public final void handleKeys() {
        if (GameState2.isKeyPressed(1)) {
            // The selection stops at the first and last rows instead of wrapping.
            if (pendingHeight > 0) {
                --pendingHeight;
            }

            GameState2.consumeKey(1);
        } else if (GameState2.isKeyPressed(3)) {
            if (pendingHeight < flags.length - 1) {
                ++pendingHeight;
            }

            GameState2.consumeKey(3);
        } else if (GameState2.keyStates[5]) {
            GameState2.clearKey(5);
            if (flags[pendingHeight] == 1) {
                flags[pendingHeight] = 0;
            } else {
                flags[pendingHeight] = 1;
            }
        }

    }

    public final void handleTouch() {
        int rowY = panelY + 5;
        int rowX = panelX;

        // Touch rows start 5 px below panelY; the first hit toggles that row, consumes the touch,
        // shows its hint and selects it, skipping the parent's handling.
        for (int row = 0; row < flags.length; ++row) {
            if (GameState2.isInTouchArea(rowX + 5, rowY, panelWidth - 25, rowHeight)) {
                if (flags[row] == 1) {
                    flags[row] = 0;
                } else {
                    flags[row] = 1;
                }

                GameState2.touchPending = false;
                super.setToast(Strings.modeOptionHints[row]);
                pendingHeight = row;
                return;
            }

            rowY += rowHeight;
        }

        super.handleTouch();
    }

    /**
     * Null flags or an out-of-range option give false; a set flag 0 allows everything; a set
     * option flag blocks. Option 0 is therefore allowed whenever flags exist.
     */
    public static boolean isAllowed(int option, String sender) {
        if (flags == null) {
            return false;
        } else if (option >= 0 && option < flags.length) {
            if (flags[0] == 1) {
                return true;
            } else if (flags[option] == 1) {
                return false;
            } else if (option != 1) {
                // Here the flag is not 1, and the code stores only 0 or 1, so this is true.
                return flags[option] == 0;
            } else if (TradeScreen.initialized) {
                for (option = 0; option < GameData.refreshers.size(); ++option) {
                    if (((ChatMessage) GameData.refreshers.get(option)).name.compareTo(sender) == 0) {
                        return false;
                    }
                }
            } else if (!warned) {
                // Before TradeScreen is initialized, option 1 is allowed and this message goes out
                // once, until warned is reset.
                Network.getInstance().send((byte) 2, 0);
                warned = true;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the last option's flag is saved, as one byte.
     */
    public static void saveSpamSetting() {
        if (flags != null) {
            byte[] data = new byte[]{(byte) flags[flags.length - 1]};
            MathUtil.save("SUB_SPAM", data);
        }

    }

    static {
        Static.regClass(76);
        cinitclone();
    }

    public static void cinitclone() {
        warned = false;
    }

    /**
     * Dropping flags makes isAllowed return false until buildLayout runs again.
     */
    public static void clears() {
        flags = null;
        warned = false;
    }
}
