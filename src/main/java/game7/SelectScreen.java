/*
 * A scrollable choice dialog over the static activePanel list of TextTip options. showDialog
 * installs the list and sizes the frame, paintHud draws each option row, and onTick moves the
 * selection held in pressCount by keys or taps. pressCount -1 means no row is chosen, which touch
 * mode uses before a tap and after an action fires. Selecting an ALIGN_CENTER row shows a confirm
 * button that sends the index as code 13, while tapping such a row sends it at once. Drawing and
 * hit tests share the list rectangle at left+30, top+38, width-60 wide, scrolled by
 * scrollBar.offset.
 */
package game7;

public final class SelectScreen extends MessageDialog {
    /**
     * Shared by every instance; showDialog replaces it, and clears and cinitclone reset it.
     */
    public static ObjectList activePanel;
    private ActionButton confirmButton;

    /**
     * Must run before paintHud or onTick, which use the scroll bar it creates; the dialog is at
     * most 260 by 180, limited by the screen, and centred 13 pixels low.
     */
    public final void showDialog(String message, ObjectList options) {
        activePanel.clear();
        activePanel = options;
        this.width = 260;
        this.height = 180;
        if(this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
        }

        if(this.height > GameCanvas.screenHeight - 26) {
            this.height = GameState.screenHeight - 26;
        }

        // On a 240-wide screen the width is capped to 240, so left becomes 0.
        this.left = GameCanvas.screenWidth / 2 - this.width / 2;
        this.top = GameCanvas.screenHeight / 2 - this.height / 2 + 13;
        this.rowHeight = 46;
        this.title = message;
        // Scroll range is the full list height minus the visible part, e.g. 5 options with height
        // 180 give 5*46-120 = 110.
        this.scrollBar = new ScrollBar2(this.left, this.top + 38, this.width, this.height - 40, options.size() * this.rowHeight - (this.height - 60), false);
        this.confirmButton = new ActionButton(Strings.labelConfirm, 13, this);
        this.confirmButton = UiRenderer.positionButton(this.confirmButton, 0);
        this.okButton = new ActionButton(Strings.labelClose, -1, this);
        // Key mode starts on row 0 with OK as the right soft button; touch mode starts unselected
        // unless a panel is open, with OK placed near the frame's top right.
        if(!GameState.touchMode) {
            this.pressCount = 0;
            this.rightButton = this.okButton;
            this.okButton = UiRenderer.positionButton(this.okButton, 2);
            this.refreshSelection();
        } else {
            if(GameState.isPanelOpen()) {
                this.pressCount = 0;
            } else {
                this.pressCount = -1;
            }

            this.okButton.setTarget(this.left + this.width / 2 + 72, this.top - 14, ItemTooltip.fontBig, "");
            if(UiRenderer.dialogTiles == null) {
                // Without dialog tiles the title is drawn lower, so the button moves down 19 to
                // match.
                this.okButton.posY += 19;
            }
        }

        this.secondaryButton = this.okButton;
        this.items.add(this.okButton);
    }

    /**
     * Code 13 sends the selected index and -1 refreshes state; no other code is handled and the
     * base class is not called.
     */
    public final void onPointerUp(int code, int value) {
        switch(code) {
        case 13:
            Network.getInstance().sendIndex((byte)this.pressCount);
            return;
        case -1:
            GameState.refreshState();
            break;
        default:
            break;
        }
    }

    public final void paintHud(ScreenGraphics graphics) {
        UiRenderer.drawDialogFrame(graphics, this.left, this.top, this.width, this.height, 0);
        if(UiRenderer.dialogTiles == null) {
            UiRenderer.drawOutlinedText(graphics, this.title, this.left + this.width / 2, this.top, 2, 0, 8);
        } else {
            UiRenderer.drawOutlinedText(graphics, this.title, this.left + this.width / 2, this.top - 19, 2, 0, 8);
        }

        int x = this.left + 30;
        int y = this.top + 38;
        // Despite its name this holds the row width used by every rectangle below.
        int optionCount = this.width - 60;
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        this.drawFrame(graphics);

        int i;
        for(i = 0; i < activePanel.size(); ++i) {
            graphics.setColor(-6124184);
            // The selected row gets a one-pixel border in a highlight colour and a different fill.
            if(this.pressCount == i) {
                graphics.setColor(-4948685);
                graphics.fillRect(x - 1, y + 5 - 1, optionCount + 2, this.rowHeight - 10 + 2);
                graphics.setColor(-2044008);
            }

            graphics.fillRect(x, y + 5, optionCount, this.rowHeight - 10);
            graphics.drawImage(UiRenderer.uiImage37, x + 2 + 16, y + this.rowHeight / 2, 3);
            TextTip option = (TextTip)activePanel.get(i);
            short iconId = option.flags;
            // ALIGN_LEFT rows always use icon 19 and show the empty label with no counter instead
            // of title and left/top.
            if(option.align == TextTip.ALIGN_LEFT) {
                iconId = 19;
            }

            SpriteState optionSprite;
            if((optionSprite = SpriteCache.load(iconId, SpriteCache.cache, (short)9000)).image != null) {
                graphics.drawImage(optionSprite.image, x + 2 + 16, y + this.rowHeight / 2, 3);
            }

            graphics.setColor(-3561096);
            if(this.pressCount == i) {
                graphics.setColor(-595792);
            }

            graphics.fillRect(x + 40, y + 5 + 4, optionCount - 44, 12);
            if(option.align == TextTip.ALIGN_LEFT) {
                Fonts.fontBig.draw(graphics, Strings.labelEmpty, x + 42, y + 9, 0);
            } else {
                Fonts.fontBig.draw(graphics, option.title, x + 42, y + 9, 0);
                Fonts.fontSmall.draw(graphics, option.left + "/" + option.top, x + optionCount - 6, y + 9, 1);
            }

            // The second line is drawn only when its baseline, shifted by the scroll offset, lies
            // inside the visible band.
            if(-this.scrollBar.offset + y + 12 + 12 > this.top + 38 - 2 && -this.scrollBar.offset + y + 12 + 12 < this.top + 38 - 2 + this.height - 70) {
                // With align 0 and positive overflow the body scrolls as a marquee: overflow 50
                // and frameTick 123 shift it 23 pixels left; drawFrame then restores the list
                // clip.
                if(option.overflow > 0 && option.align == 0) {
                    graphics.setClip(x + 40, y + 5 + 12, optionCount - 44, 20);
                    Fonts.fontSmall.draw(graphics, option.body, x + 55 - GameState.frameTick % option.overflow, y + 12 + 12, 0);
                    this.drawFrame(graphics);
                } else if(option.align == TextTip.ALIGN_CENTER) {
                    // ALIGN_CENTER, ALIGN_RIGHT and ALIGN_LEFT rows show a 28 by 15 strip of
                    // uiImage38, taken at y 0, 15 or 30, beside their label.
                    graphics.drawRegion(UiRenderer.uiImage38, 0, 0, 28, 15, 0, x + optionCount - 20, y + 30, 3);
                    Fonts.fontTitle.draw(graphics, Strings.labelConfirm, x + optionCount - 30, y + 25, 1);
                } else if(option.align == TextTip.ALIGN_RIGHT) {
                    graphics.drawRegion(UiRenderer.uiImage38, 0, 15, 28, 15, 0, x + optionCount - 20, y + 30, 3);
                    Fonts.fontMedium.draw(graphics, Strings.labelBuy, x + optionCount - 30, y + 25, 1);
                } else if(option.align == TextTip.ALIGN_LEFT) {
                    graphics.drawRegion(UiRenderer.uiImage38, 0, 30, 28, 15, 0, x + optionCount - 20, y + 30, 3);
                    Fonts.fontMedium.draw(graphics, Strings.labelLock, x + optionCount - 30, y + 25, 1);
                } else {
                    Fonts.fontSmall.draw(graphics, option.body, x + 42, y + 12 + 12, 0);
                }
            }

            y += this.rowHeight;
            if(i < activePanel.size() - 1) {
                graphics.setColor(-2573687);
                graphics.fillRect(x + 6, y - 1, optionCount - 12, 2);
            }
        }

        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        GameState.paintHud(graphics);
        if(this.items != null) {
            for(i = 0; i < this.items.size(); ++i) {
                ActionButton button = (ActionButton)this.items.get(i);
                button.drawAt(graphics, button.posX, button.posY);
            }
        }

    }

    /**
     * Re-applies the list clip and the scroll translation used by the rows.
     */
    private void drawFrame(ScreenGraphics graphics) {
        GameState.paintHud(graphics);
        graphics.setClip(this.left + 30 - 2, this.top + 38 - 2, this.width - 60 + 4, this.height - 60);
        graphics.translate(0, -this.scrollBar.offset);
    }

    public final void onTick() {
        this.scrollBar.update();
        this.handlePointerClicks();
        this.handleKeys();
        // In touch mode a fired action clears the selection back to -1.
        if(GameState.touchMode && GameState.actionFired && this.pressCount != -1) {
            this.pressCount = -1;
        }

    }

    /**
     * Turns a press inside the list into a row index and clears pointerPressed so the base handler
     * does not see it.
     */
    public final void handlePointerClicks() {
        this.scrollBar.clamp();
        if(GameState.pointerPressed && activePanel.size() > 0) {
            int x = this.left + 30;
            int y = this.top + 38;
            int idx = this.width - 60;
            int height = this.height - 60;
            if(GameState.isPointerIn(x, y, idx, height)) {
                // Row index is (pointerY - listTop + offset) / rowHeight, e.g. listTop 88,
                // pointerY 150 and offset 20 give 82/46 = 1.
                if((x = (GameState.pointerY - y + this.scrollBar.offset) / this.rowHeight) >= 0 && x < activePanel.size()) {
                    if(((TextTip)activePanel.get(x)).align == TextTip.ALIGN_CENTER) {
                        Network.getInstance().sendIndex((byte)x);
                    }

                    this.pressCount = x;
                }

                GameState.pointerPressed = false;
            }
        }

        super.handlePointerClicks();
    }

    public final void handleKeys() {
        boolean hasChanged = false;
        // Keys 1 and 3 move the selection up or down one row, clamped to the list.
        if(GameState.isKeyHeld(1)) {
            --this.pressCount;
            GameState.consumeKey(1);
            hasChanged = true;
        } else if(GameState.isKeyHeld(3)) {
            ++this.pressCount;
            GameState.consumeKey(3);
            hasChanged = true;
        }

        if(hasChanged) {
            this.pressCount = UiRenderer.clampIndex(this.pressCount, activePanel.size() - 1, false);
            this.refreshSelection();
            if(GameState.isPanelOpen()) {
                // With a panel open the view scrolls to keep the selection near the middle, e.g.
                // row 3 with height 180 gives 4*46-60 = 124.
                this.scrollBar.setOffset((this.pressCount + 1) * this.rowHeight - (this.height - 60) / 2);
            }
        }

        this.handleActionKeys();
        if(!GameState.touchMode) {
            this.updateBase();
        }

    }

    /**
     * Confirm is added only for an ALIGN_CENTER selection and OK always last; an out-of-range
     * selection leaves centerButton and primaryButton as they were.
     */
    private void refreshSelection() {
        this.items.clear();
        if(this.pressCount >= 0 && this.pressCount < activePanel.size()) {
            if(((TextTip)activePanel.get(this.pressCount)).align == TextTip.ALIGN_CENTER) {
                this.centerButton = this.confirmButton;
                this.primaryButton = this.confirmButton;
                this.items.add(this.confirmButton);
            } else {
                this.centerButton = null;
                this.primaryButton = null;
            }
        }

        this.items.add(this.okButton);
    }

    public static void clears() {
        activePanel = null;
    }

    public static void cinitclone() {
        activePanel = new ObjectList((byte)0);
    }

    static {
        // Passes 53 to Static.regClass, then creates the empty shared list.
        Static.regClass(53);
        cinitclone();
    }
}
