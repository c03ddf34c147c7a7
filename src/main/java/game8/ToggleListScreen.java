/*
 * Shows seven on/off flags, held in a static int array, as a checkbox list with names from
 * Strings.modeNames; keys or taps flip them, and isFeatureAllowed reads them. initLayout creates
 * the array with flag 0 off and the rest on, so each layout resets earlier choices, and until it
 * runs isFeatureAllowed returns false and sendToggleState sends nothing. sendToggleState sends the
 * last flag as a one-byte event.
 */
package game8;

public final class ToggleListScreen extends MessageDialog {
    private static int[] toggles;
    private int toggleRowHeight;
    public static boolean warningShown;

    public final void initLayout() {
        toggles = new int[7];

        for (int i = 0; i < toggles.length; ++i) {
            if (i != 0) {
                toggles[i] = 1;
            }
        }

        this.width = 180;
        this.targetWidth = this.width;
        this.toggleRowHeight = 24;
        this.rowHeight = 26;
        // With the fixed width of 180 this check sets rowHeight to 20.
        if (this.width < 210) {
            this.rowHeight = 20;
        }

        this.height = 190;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2 + 10;
        // In touch mode the highlight bar reaches 28 pixels past each side.
        if (GameState.touchMode) {
            this.borderWidth = 28;
        }

        this.items = new ObjectList();
        // In touch mode the button with action 15 sits just right of the dialog's top edge as
        // upButton; in key mode positionButton places it as rightButton.
        Actor3 button = new Actor3(Strings.labelButton, 15, this);
        if (GameState.touchMode) {
            button.setSlot(this.originX + this.width + 3, this.originY - 5, InventoryPanel3.fontSmall, "");
            this.upButton = button;
        } else {
            button = HudPanel.positionButton(button, 2);
            this.rightButton = button;
        }

        this.items.add(button);
    }

    public final void drawHud(Graphics2 g) {
        GameState.render(g);
        // Rows start half a toggle row below originY; the highlight sits 7 pixels above each row's
        // text, moved down toggleIndex rows of 24.
        int rowY = this.originY + this.toggleRowHeight / 2;
        int textX = this.originX + 15;
        HudPanel.drawScrollbar(g, GameCanvas.centerX - this.currentWidth / 2, this.originY - 7, this.currentWidth, this.height, 0);
        g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
        Graphics2.noOpC();
        int unused = GameCanvas.centerX;
        unused = GameCanvas.screenHeight;
        Graphics2.noOpD();
        if (GameState.hasSelection()) {
            // highlight bar behind the selected toggle row
            int highlightX = textX + 3;
            int highlightY = rowY - this.toggleRowHeight / 4 - 1;
            int highlightWidth = this.width - 36;
            g.setColor(-2458);
            // The bar is shifted left by borderWidth and widened by twice that amount; in touch
            // mode x moves 28 left and the width becomes 144 + 56 = 200.
            highlightX -= this.borderWidth;
            g.fillRect(highlightX, highlightY + this.toggleIndex * this.toggleRowHeight, highlightWidth + (this.borderWidth << 1), this.toggleRowHeight);
        }

        int i;
        for (i = 0; i < Strings.modeNames.length; ++i) {
            int iconX = textX + 5;
            Fonts.fontBody.drawText(g, Strings.modeNames[i], iconX + 14, rowY, 0);
            g.drawRegion(HudPanel.wingImage, 0, 0, 20, 20, 0, iconX, rowY + 6, 3);
            // Slot frame 2 marks an on flag and frame 1 an off flag.
            if (toggles[i] == 1) {
                HudPanel.slotSprites.drawFrame(2, iconX, rowY + 5, 0, 3, g);
            } else {
                HudPanel.slotSprites.drawFrame(1, iconX, rowY + 5, 0, 3, g);
            }

            rowY += this.toggleRowHeight;
        }

        this.renderToast(g);
        Graphics2.noOpF();
        GameState.render(g);
        if (this.items != null) {
            for (i = 0; i < this.items.size(); ++i) {
                Actor3 item;
                (item = (Actor3)this.items.get(i)).paintAt(g, item.x, item.y);
            }
        }

    }

    /**
     * Keys 1 and 3 move the highlight within 0..6 without wrapping; key 5 flips the highlighted
     * flag.
     */
    public final void handleKeys() {
        if (GameState.isKeyPressed(1)) {
            if (this.toggleIndex > 0) {
                --this.toggleIndex;
            }

            GameState.releaseKey(1);
        } else if (GameState.isKeyPressed(3)) {
            if (this.toggleIndex < toggles.length - 1) {
                ++this.toggleIndex;
            }

            GameState.releaseKey(3);
        } else if (GameState.keyStates[5]) {
            GameState.consumeKey(5);
            if (toggles[this.toggleIndex] == 1) {
                toggles[this.toggleIndex] = 0;
            } else {
                toggles[this.toggleIndex] = 1;
            }

        }
    }

    /**
     * Hit rows start 5 pixels below originY. The first row under the pointer flips its flag,
     * consumes the tap, shows that mode's key as a toast and moves the highlight there; with no
     * hit, the superclass handles input.
     */
    public final void handlePointerInput() {
        int rowY = this.originY + 5;
        int rowX = this.originX;

        for (int i = 0; i < toggles.length; ++i) {
            if (GameState.isPointerInRect(rowX + 5, rowY, this.width - 25, this.toggleRowHeight)) {
                if (toggles[i] == 1) {
                    toggles[i] = 0;
                } else {
                    toggles[i] = 1;
                }

                GameState.pointerReleased = false;
                this.showToast(Strings.modeKeys[i]);
                this.toggleIndex = i;
                return;
            }

            rowY += this.toggleRowHeight;
        }

        super.handlePointerInput();
    }

    /**
     * Returns false before initLayout or when feature is out of range, and true whenever flag 0 is
     * on. An on flag for the feature gives false, and an off flag gives true, except for feature
     * 1. For feature 1 with the item screen ready, the result is false when a craft's text equals
     * name. When it is not ready, a request is sent once until warningShown is reset. For example,
     * after initLayout feature 3 gives false, and after flipping it off it gives true.
     */
    public static boolean isFeatureAllowed(int feature, String name) {
        if (toggles == null) {
            return false;
        } else if (feature >= 0 && feature < toggles.length) {
            // the first toggle overrides all others
            if (toggles[0] == 1) {
                return true;
            } else if (toggles[feature] == 1) {
                return false;
            } else if (feature != 1) {
                // The flag here is not 1, so this returns true for 0 and false for any other
                // value.
                return toggles[feature] == 0;
            } else if (ItemScreen.ready) {
                for (feature = 0; feature < Hero.crafts.size(); ++feature) {
                    if (((ScreenItem)Hero.crafts.get(feature)).text.compareTo(name) == 0) {
                        return false;
                    }
                }
            } else if (!warningShown) {
                NetworkSender.getInstance().sendRequest((byte)2, 0);
                warningShown = true;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends only the last flag, index 6, as a single byte.
     */
    public static void sendToggleState() {
        if (toggles != null) {
            byte[] payload = new byte[1];
            int[] values = toggles;
            payload[0] = (byte)values[values.length - 1];
            RandomUtil.sendEvent("SUB_SPAM", payload);
        }

    }

    public static void cinitclone() {
        warningShown = false;
    }

    public static void clears() {
        toggles = null;
        warningShown = false;
    }

    static {
        // Registers class id 76 and resets warningShown through cinitclone.
        Static.regClass(76);
        cinitclone();
    }
}
