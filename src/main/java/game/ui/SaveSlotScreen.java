/*
 * Shows a panel with a preview of the player, a status line and one square per
 * Equipment.equipSlots entry, and sends the player's choices over NetConnection. setMode picks the
 * status text and decides which of the slot-one, slot-two and back buttons are listed and bound to
 * the soft keys. onPress turns button ids into network messages. A slot is selected with keys 1
 * and 3 or by tapping its square, and that selection decides whether the extra button, which sends
 * the slot's item id, can be used. Each onEnter advances the per-slot countdowns.
 */
package game.ui;

public final class SaveSlotScreen extends BaseScreen {

    public static SaveSlotScreen instance;
    private String statusText = "";
    /** 按钮列表（触屏模式下逐个绘制）。 */
    private ObjectList buttons = new ObjectList();
    private Message preview;
    /** 面板左上角坐标。 */
    private int originX;
    private int originY;
    /** 面板宽高。 */
    private int width = 240;
    private int height = 215;
    /** 槽位的显示边长（像素）。 */
    private int slotSize = 56;
    private int selectedSlot = -1;
    private int mode;
    private Widget backButton;
    private Widget slotOneButton;
    private Widget slotTwoButton;
    private Widget extraButton;
    /** 两个槽位的坐标（相对于面板左上角）。{x, y} */
    private int[][] slotOffsets = new int[][] {{190, 60}, {190, 125}};

    static {
        Static.regClass(24);
        cinitclone();
    }

    public SaveSlotScreen() {
        // 面板在屏幕居中，非触屏时上移 18 像素
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;

        if (!Game.isTouch) {
            this.originY -= 18;
        }

        // 预览
        this.preview = new Message(Hero.player.appearance);
        this.preview.title = Hero.player.rangeStep;
        this.preview.renderer = Hero.player;

        // 创建按钮
        this.backButton = new Widget(Strings.backLabel, -1, this);
        this.slotOneButton = new Widget(Strings.slotOneLabel, 1, this);
        this.slotTwoButton = new Widget(Strings.slotTwoLabel, 2, this);
        this.extraButton = new Widget(Strings.extraLabel, 3, this);

        // On touch, both slot buttons share one position, and setMode lists at most one of them.
        // The back button sits in the top-right corner with an icon and an empty label.
        if (Game.isTouch) {
            // 触屏模式：直接放置按钮
            this.slotOneButton.place(this.originX + 190, this.originY + 169,
                    (Icon) null, this.slotOneButton.label);
            this.slotTwoButton.place(this.originX + 190, this.originY + 169,
                    (Icon) null, this.slotTwoButton.label);
            this.backButton.place(this.originX + this.width - 13, this.originY + 13,
                    InventoryPanel.headerSlot, "");
        } else {
            // 非触屏模式：按编号定位按钮
            UiFrames.positionButton(this.slotOneButton, 0);
            UiFrames.positionButton(this.slotTwoButton, 0);
            UiFrames.positionButton(this.backButton, 2);
            UiFrames.positionButton(this.extraButton, 1);
            // Keyboard mode starts on the first slot, while touch mode keeps -1 until a square is
            // tapped.
            this.selectedSlot = 0;
        }
    }

    public final void selectStep(int step) {
        // Only a positive step is appended to the slot-one button's label.
        if (step > 0 && this.slotOneButton != null) {
            this.slotOneButton.appendNumber(step);
        }
    }

    /**
     * 设置界面模式，决定状态栏文字和可用按钮。
     * 0、3=按钮一+返回，1=按钮二+返回，2=无按钮。
     */
    public final void setMode(byte modeValue) {
        // The list is rebuilt on every call, dropping the previous mode's buttons. Mode 2 leaves
        // it empty and clears all four soft-key bindings.
        this.buttons.clear();
        this.mode = modeValue;

        if (modeValue == 0) {
            instance.setMode(Game.homeState);
            // The status text is written through the static instance, so instance must be set
            // before setMode runs.
            instance.statusText = Strings.statusSelect;
            this.buttons.add(this.slotOneButton);
            this.buttons.add(this.backButton);

            this.primaryButton = this.slotOneButton;
            this.secondaryButton = this.backButton;
            this.centerButton = this.slotOneButton;
            this.rightButton = this.backButton;

            // Modes 0 and 3 clear slot one's cooldown and hover each time they are set.
            this.slotOneButton.cooldown = 0;
            this.slotOneButton.hovered = false;
        } else if (modeValue == 1) {
            instance.statusText = Strings.statusConfirm;
            this.buttons.add(this.slotTwoButton);
            this.buttons.add(this.backButton);

            this.primaryButton = this.slotTwoButton;
            this.secondaryButton = this.backButton;
            this.centerButton = this.slotTwoButton;
            this.rightButton = this.backButton;
        } else if (modeValue == 2) {
            instance.statusText = Strings.statusAlt;
            this.primaryButton = null;
            this.secondaryButton = null;
            this.centerButton = null;
            this.rightButton = null;
        } else if (modeValue == 3) {
            instance.statusText = Strings.statusSelect;
            this.buttons.add(this.slotOneButton);
            this.buttons.add(this.backButton);

            this.primaryButton = this.slotOneButton;
            this.secondaryButton = this.backButton;
            this.centerButton = this.slotOneButton;
            this.rightButton = this.backButton;

            this.slotOneButton.cooldown = 0;
            this.slotOneButton.hovered = false;
        }
    }

    /** 按钮点击回调。 */
    public final void onPress(int buttonId, int commandId) {
        switch (buttonId) {
            case -1:
                // 返回按钮
                NetConnection.getInstance().sendOption((byte) -1);
                Game.showMessage(Strings.exitPrompt, true);

                break;
            case 1:
                NetConnection.getInstance().sendOption((byte) 1);

                break;
            case 2:
                NetConnection.getInstance().sendOption((byte) 3);

                break;
            case 3:
                // 选中的槽位有内容时发送请求
                if (Equipment.equipSlots[this.selectedSlot] != null) {
                    NetConnection.getInstance().sendItem(
                            Equipment.equipSlots[this.selectedSlot].primaryId);
                }

                break;
            default:
                break;
        }

        super.onPress(buttonId, commandId);
    }

    public final void paint(DrawContext g) {
        int depth;

        if (this.previous != null) {
            this.previous.paint(g);
        }

        Game.resetGraphics(g);

        // 1. 面板背景
        if (!Game.noBackground) {
            UiFrames.drawScrollPanel(g, this.originX, this.originY, this.width, this.height);
        }

        // 2. 预览区
        if (Game.simpleGraphics) {
            // Simple graphics widens the preview window by 6 pixels; the preview itself is drawn
            // at the same origin either way.
            UiFrames.drawWindow(g, this.originX + 22, this.originY + 30, UiFrames.dialogWidth + 6,
                    UiFrames.dialogHeight, 3);
        } else {
            UiFrames.drawWindow(g, this.originX + 22, this.originY + 30, UiFrames.dialogWidth,
                    UiFrames.dialogHeight, 3);
        }

        CarouselScreen.paintItem(g, this.preview, this.originX + 22, this.originY + 30,
                UiFrames.dialogWidth);

        // 3. 状态栏文字
        UiFrames.drawTabFrame(g, this.originX + 22, this.originY + this.height - 22 - 5,
                this.width - 44, 20, (byte) 1, 1);
        String statusText = this.statusText;

        // In mode 1 the status gets 0 to 2 trailing dots, changing every 6 frames. For example,
        // frameCount 50 gives 50 / 6 = 8, and 8 % 3 = 2 dots.
        if (this.mode == 1) {

            for (depth = 0; depth < Game.frameCount / 6 % 3; depth++) {
                statusText = statusText + ".";
            }
        }

        Fonts.boldFont.draw(g, statusText, this.originX + this.width / 2,
                this.originY + this.height - 12 - 6 - 5, 2);

        // 4. 槽位（内联绘制）
        for (depth = 0; depth < Equipment.equipSlots.length; depth++) {
            if (Game.simpleGraphics) {
                g.setColor(-8440780);
                // The 54-pixel outline starts 27 pixels left of and above the slot point, so it is
                // centered on it. The selected slot gets a 56-pixel outline one pixel further out.
                g.drawRect(this.originX + this.slotOffsets[depth][0] + 3 - 30,
                        this.originY + this.slotOffsets[depth][1] + 3 - 30,
                        54, 54);

                if (depth == this.selectedSlot) {
                    g.setColor(-6798);
                    g.drawRect(this.originX + this.slotOffsets[depth][0] + 2 - 30,
                            this.originY + this.slotOffsets[depth][1] + 2 - 30,
                            56, 56);
                }

                if (Equipment.equipSlots[depth] != null) {
                    Equipment.equipSlots[depth].drawIcon(g, this.originX + this.slotOffsets[depth][0] + 1,
                            this.originY + this.slotOffsets[depth][1], this.slotSize);
                }
            } else {

                // Full graphics draws the slot frame image, then the item icon, or a second frame
                // image when the slot is empty.
                g.drawImage(UiFrames.frameSetL[0], this.originX + this.slotOffsets[depth][0],
                        this.originY + this.slotOffsets[depth][1], 3);

                if (Equipment.equipSlots[depth] != null) {
                    Equipment.equipSlots[depth].drawIcon(g, this.originX + this.slotOffsets[depth][0] + 1,
                            this.originY + this.slotOffsets[depth][1], this.slotSize);
                } else {
                    g.drawImage(UiFrames.frameSetL[1],
                            this.originX + this.slotOffsets[depth][0],
                            this.originY + this.slotOffsets[depth][1], 3);
                }

                if (!Game.isTouch && depth == this.selectedSlot) {
                    // The keyboard highlight switches between two 70-pixel rows of its sheet every
                    // 4 frames. Touch mode draws no highlight.
                    g.drawRegion(UiFrames.frameSetL[4], 0, 70 * (Game.frameCount / 4 % 2), 72, 70, 0,
                            this.originX + this.slotOffsets[depth][0],
                            this.originY + this.slotOffsets[depth][1], 3);
                }
            }
        }

        // 5. 按钮列表
        if (!Game.isTouch) {
            super.paint(g);
        } else {
            int i = 0;

            while (i < this.buttons.size()) {
                Widget btn = (Widget) this.buttons.get(i);
                btn.draw(g, btn.x, btn.y);
                i++;
            }
        }
    }

    public final void onEnter() {
        int slot;

        // The slot-one button loses its hover unless its cooldown is non-zero.
        if (this.slotOneButton != null && this.slotOneButton.cooldown == 0) {
            this.slotOneButton.hovered = false;
        }

        if (this.previous != null) {
            this.previous.onEnter();
        }

        // 推进各槽位的计时器，计时结束后清零
        for (slot = 0; slot < Equipment.equipSlots.length; slot++) {
            // Only slots with a positive slotIndex are timed. slotIndex is reset to 0 only on the
            // tick that takes seconds from positive to 0 or less; a timer already at 0 leaves
            // slotIndex unchanged.
            if (Equipment.equipSlots[slot] != null && Equipment.equipSlots[slot].slotIndex > 0) {
                CountdownTimer slotTimer;
                boolean timerActive = false;

                if ((slotTimer = Equipment.equipSlots[slot].cursor).seconds > 0) {
                    slotTimer.tick();
                    timerActive = slotTimer.seconds > 0;
                } else {
                    timerActive = true;
                }

                if (!timerActive) {
                    Equipment.equipSlots[slot].slotIndex = 0;
                }
            }
        }
    }

    public final void handleKeys() {
        boolean hasInput = false;

        if (Game.isKeyPressed(1)) {
            // Key 1 stops at slot 0, and key 3 increments only from -1 or 0. The selection
            // therefore goes -1, 0, 1 and never past the second slot.
            if (this.selectedSlot > 0) {
                this.selectedSlot--;
            }

            Game.consumeKey(1);
            hasInput = true;
        } else if (Game.isKeyPressed(3)) {
            if (this.selectedSlot <= 0) {
                this.selectedSlot++;
            }

            Game.consumeKey(3);
            hasInput = true;
        }

        // After either key, the extra button is bound to the left soft key only when the chosen
        // slot holds an item.
        if (hasInput) {
            if (this.selectedSlot >= 0 && Equipment.equipSlots[this.selectedSlot] != null) {
                this.leftButton = this.extraButton;
                this.tertiaryButton = this.extraButton;
            } else {
                this.leftButton = null;
                this.tertiaryButton = null;
            }
        }

        super.handleKeys();
    }

    public final void handleTouch() {
        int slot;

        for (slot = 0; slot < this.slotOffsets.length; slot++) {
            // Each hit box is a slotSize square centered on the slot point; for slot 0, x runs
            // from originX + 162 to originX + 218. The press is cleared, so one tap selects one
            // slot and later handlers do not see it.
            if (Game.pointerPressed
                    && Game.isPointerIn(this.originX + this.slotOffsets[slot][0] - this.slotSize / 2,
                    this.originY + this.slotOffsets[slot][1] - this.slotSize / 2,
                    this.slotSize,
                    this.slotSize)) {
                Game.pointerPressed = false;
                this.selectedSlot = slot;

                // Tapping a filled slot at once activates the extra button, which sends that
                // slot's item id.
                if (Equipment.equipSlots[slot] != null) {
                    this.extraButton.activate();
                }
            }
        }

        for (slot = 0; slot < this.buttons.size(); slot++) {
            ((Widget) this.buttons.get(slot)).updateHover();
        }

        super.handleTouch();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // After this, setMode must not be called until instance is assigned again.
        instance = null;
    }
}
