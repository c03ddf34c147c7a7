/*
 * Shows a fixed-size dialog that draws a table of item images around its centre, tracks an amount
 * counted toward each image's required number, and offers two choices plus close. setItems must
 * run first: it sizes the dialog, stores the slot table, allocates counts and builds the buttons.
 * updateCounts then fills counts and sets canBuild. That flag switches which slots drawHud paints,
 * turns on the glow, and lets onActivate spawn particle sprites. Button presses reach
 * onPointerPressed, which either closes the dialog or sends the chosen option tagged with this
 * view's mode.
 */
package game8;

public final class CityView extends MessageDialog
{
    /**
     * Mode value that selects the shared panel background in drawHud. cinitclone sets it to 4 and
     * clears sets it to 0.
     */
    private static byte viewType;
    /**
     * Compared with viewType to pick the background, and sent with each choice. It is 0 unless the
     * second constructor supplies it.
     */
    private byte mode;
    /**
     * One row per drawn image: [0] image id, [1] frame count, [2] and [3] offset from the dialog
     * centre, [4] the value passed as drawRegion's last argument, [5] required amount, [6] and [7]
     * counter-text offset from the image position.
     */
    private short[][] slots;
    /**
     * Amount counted toward each slot, parallel to slots and capped at that slot's [5].
     */
    private byte[] counts;
    private Actor3 firstChoiceButton;
    private Actor3 secondChoiceButton;
    /**
     * True only after updateCounts finds every slot at or above its [5]. It chooses which slots
     * are drawn and enables the glow and the particles.
     */
    private boolean canBuild;
    /**
     * Sprites spawned while canBuild holds. drawHud draws them, and onActivate updates and prunes
     * them.
     */
    private ObjectList particles;
    
    static {
        Static.regClass(108);
        cinitclone();
    }
    
    public CityView() {
        super();
        this.mode = 0;
        this.canBuild = false;
        this.particles = new ObjectList();
    }
    
    public CityView(final byte mode) {
        this();
        this.mode = mode;
    }
    
    /**
     * Resets the dialog for a new slot table: 220 by 200 centred on the canvas, fresh zero counts,
     * new buttons and an empty particle list. The button action ids 0, 1 and -1 are exactly the
     * cases onPointerPressed handles.
     */
    public final void setItems(final short[][] slots) {
        super.width = 220;
        super.height = 200;
        super.originX = GameCanvas.centerX - super.width / 2;
        super.originY = GameCanvas.centerY - super.height / 2;
        this.slots = slots;
        super.items.removeAllElements();
        this.counts = new byte[this.slots.length];
        this.firstChoiceButton = new Actor3(Strings.firstChoiceLabel, 0, this);
        this.secondChoiceButton = new Actor3(Strings.secondChoiceLabel, 1, this);
        super.okButton = new Actor3(Strings.closeLabel, -1, this);
        // Touch mode puts close as a small mark near the top-right corner and the two choices at
        // the bottom screen corners. All three are added to items so drawHud paints them, and they
        // are also mapped to the up, fire and down slots.
        if (GameState.touchMode) {
            super.okButton.setSlot(super.originX + super.width - 13, super.originY + 11, InventoryPanel3.fontSmall, "");
            super.items.addElement(super.okButton);
            if (this.secondChoiceButton != null) {
                this.secondChoiceButton.setSlot(GameState.buttonMargin - 3, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, null, this.secondChoiceButton.label);
                super.items.addElement(this.secondChoiceButton);
            }
            if (this.firstChoiceButton != null) {
                this.firstChoiceButton.setSlot(GameCanvas.screenWidth - GameState.buttonMargin + 3, GameCanvas.screenHeight - Actor3.slotHeight / 2 + 2, null, this.firstChoiceButton.label);
                super.items.addElement(this.firstChoiceButton);
            }
            super.upButton = super.okButton;
            super.fireButton = this.secondChoiceButton;
            super.downButton = this.firstChoiceButton;
        }
        else {
            super.leftButton = this.firstChoiceButton;
            super.centerButton = this.secondChoiceButton;
            super.rightButton = super.okButton;
        }
        // Particles and the build state from a previous table are dropped, so the new table starts
        // in the not-ready look until updateCounts runs.
        this.particles.removeAllElements();
        this.canBuild = false;
    }
    
    @Override
    public final void onPointerPressed(final int action, final int value) {
        switch (action) {
            case -1: {
                GameState.closeDialog();
                break;
            }
            case 0: {
                NetworkSender.getInstance().sendChoice(this.mode, (byte)0);
                break;
            }
            case 1: {
                NetworkSender.getInstance().sendChoice(this.mode, (byte)1);
                break;
            }
        }
    }
    
    @Override
    public final void drawHud(final Painter painter) {
        GameState.resetClip(painter);
        final int centerX = super.originX + super.width / 2;
        final int centerY = super.originY + super.height / 2;
        // When mode matches viewType, the shared panel background is used. Otherwise a framed
        // background is built from tileSetH pieces in panel-local coordinates.
        if (this.mode == CityView.viewType) {
            this.drawPanelBackground(painter, super.originX, super.originY, super.width, super.height);
        }
        else {
            final int height = super.height;
            final int width = super.width;
            final int originY = super.originY;
            final int originX = super.originX;
            final Painter painter2 = painter;
            painter2.translate(originX, originY);
            // The outer border uses 25-pixel tiles: 1 and 6 along the top and bottom edges, 3 and
            // 4 along the sides, and corners 0, 2, 5 and 7 drawn last over the edge ends. For 220
            // by 200, right is 195 and bottom is 175.
            final int right = width - 25;
            final int bottom = height - 25;
            int i = 25;
            while (i < right) {
                painter2.drawImage(HudPanel.tileSetH[6], i, bottom, 0);
                painter2.drawImage(HudPanel.tileSetH[1], i, 0, 0);
                i += 25;
            }
            for (int j = 25; j < bottom; j += 25) {
                painter2.drawImage(HudPanel.tileSetH[3], 0, j, 0);
                painter2.drawImage(HudPanel.tileSetH[4], right, j, 0);
            }
            painter2.drawImage(HudPanel.tileSetH[7], right, bottom, 0);
            painter2.drawImage(HudPanel.tileSetH[5], 0, bottom, 0);
            painter2.drawImage(HudPanel.tileSetH[2], right, 0, 0);
            painter2.drawImage(HudPanel.tileSetH[0], 0, 0, 0);
            // Fill tile 8 repeats on a 36-pixel grid over the area inset by 20 pixels. It is
            // clipped so the last partial tiles stay off the border.
            final int innerRight = width - 20;
            final int innerBottom = height - 20;
            painter2.setClip(20, 20, innerRight - 20, innerBottom - 20);
            Painter.noOpC();
            Painter.noOpD();
            for (int tileY = 20; tileY < innerBottom; tileY += 36) {
                for (int tileX = 20; tileX < innerRight; tileX += 36) {
                    painter2.drawImage(HudPanel.tileSetH[8], tileX, tileY, 0);
                }
            }
            Painter.noOpF();
            GameState.resetClip(painter2);
            // The origin translation is applied again after the clip reset and removed at the end
            // of this branch, so the drawing that follows uses screen coordinates.
            painter2.translate(originX, originY);
            // The inner frame uses 40-pixel tiles 9 to 16, starting 25 pixels in. For 220 by 200,
            // frameRight is 155 and frameBottom is 135, and the edge tiles run from 65 while below
            // those limits.
            final int frameRight = width - 25 - 40;
            final int frameBottom = height - 25 - 40;
            for (int k = 65; k < frameRight; k += 40) {
                painter2.drawImage(HudPanel.tileSetH[15], k, frameBottom, 0);
                painter2.drawImage(HudPanel.tileSetH[10], k, 25, 0);
            }
            for (int l = 65; l < frameBottom; l += 40) {
                painter2.drawImage(HudPanel.tileSetH[12], 25, l, 0);
                painter2.drawImage(HudPanel.tileSetH[13], frameRight, l, 0);
            }
            painter2.drawImage(HudPanel.tileSetH[16], frameRight, frameBottom, 0);
            painter2.drawImage(HudPanel.tileSetH[14], 25, frameBottom, 0);
            painter2.drawImage(HudPanel.tileSetH[11], frameRight, 25, 0);
            painter2.drawImage(HudPanel.tileSetH[9], 25, 25, 0);
            painter2.translate(-originX, -originY);
        }
        if (this.canBuild) {
            for (int particleIndex = 0; particleIndex < this.particles.size(); ++particleIndex) {
                ((Sprite)this.particles.elementAt(particleIndex)).draw(painter);
            }
        }
        // Slots are drawn from last to first, so lower-index slots end up on top. A slot whose [5]
        // is below zero is drawn only when canBuild holds; one whose [5] is zero or more is drawn
        // only when it does not.
        for (int index = this.slots.length - 1; index >= 0; --index) {
            final ProgressTracker image;
            if ((image = ImageCache.get(this.slots[index][0], ImageCache.itemImages, (short)9000)) != null && image.source != null) {
                // The image holds [1] frames stacked vertically, each frameHeight / [1] tall, and
                // GameState.frame modulo [1] picks the row. For example, a 120-pixel image with 4
                // frames gives 30-pixel frames, and frame 9 shows row 1 at y 30.
                if (this.canBuild && this.slots[index][5] < 0) {
                    final int frameHeight;
                    painter.drawRegion(image.source, 0, GameState.frame % this.slots[index][1] * (frameHeight = image.frameHeight / this.slots[index][1]), image.frameWidth, frameHeight, 0, centerX + this.slots[index][2], centerY + this.slots[index][3], this.slots[index][4]);
                }
                else if (!this.canBuild && this.slots[index][5] >= 0) {
                    if (this.slots[index][1] > 2) {
                        final int frameHeight2;
                        painter.drawRegion(image.source, 0, GameState.frame % this.slots[index][1] * (frameHeight2 = image.frameHeight / this.slots[index][1]), image.frameWidth, frameHeight2, 0, centerX + this.slots[index][2], centerY + this.slots[index][3], this.slots[index][4]);
                    }
                    else {
                        // With one or two frames the image shows state instead of animating: with
                        // two frames, the second appears once this slot's count equals its
                        // required amount.
                        final int frameHeight3 = image.frameHeight / this.slots[index][1];
                        byte frameIndex = 0;
                        if (this.slots[index][1] == 2 && this.counts[index] == this.slots[index][5]) {
                            frameIndex = 1;
                        }
                        painter.drawRegion(image.source, 0, frameIndex * frameHeight3, image.frameWidth, frameHeight3, 0, centerX + this.slots[index][2], centerY + this.slots[index][3], this.slots[index][4]);
                        // Counter text such as 1/3 appears only when more than one is required and
                        // the count is still below it.
                        if (this.slots[index][5] > 1 && this.counts[index] < this.slots[index][5]) {
                            Fonts.counter.drawString(painter, new StringBuffer().append(this.counts[index]).append("/").append(this.slots[index][5]).toString(), centerX + this.slots[index][2] + this.slots[index][6], centerY + this.slots[index][3] + this.slots[index][7], 2);
                        }
                    }
                }
            }
        }
        ProgressTracker glow;
        // Effect image 192 holds two frames. frame / 2 % 2 flips between them every two frames,
        // and they are drawn at fixed spots left and right of centre.
        if (this.canBuild && (glow = ImageCache.get((short)192, ImageCache.effectImages, (short)24000)) != null && glow.source != null) {
            final int glowFrameHeight = glow.frameHeight / 2;
            painter.drawRegion(glow.source, 0, GameState.frame / 2 % 2 * glowFrameHeight, glow.frameWidth, glowFrameHeight, 0, centerX - 71, centerY - 58, 3);
            painter.drawRegion(glow.source, 0, GameState.frame / 2 % 2 * glowFrameHeight, glow.frameWidth, glowFrameHeight, 0, centerX + 70, centerY - 58, 3);
        }
        GameState.resetClip(painter);
        // Buttons in items are painted at their own stored positions. In key mode this list is
        // empty after setItems.
        if (super.items != null) {
            for (int itemIndex = 0; itemIndex < super.items.size(); ++itemIndex) {
                final Actor3 actor3 = (Actor3)super.items.elementAt(itemIndex);
                actor3.paintAt(painter, actor3.x, actor3.y);
            }
        }
        super.drawBase(painter);
    }
    
    @Override
    public final void onActivate() {
        super.onActivate();
        if (this.canBuild && GameState.tick % 6 == 0) {
            for (int i = 0, count = RandomUtil.nextInt(5); i < count; ++i) {
                final int x = RandomUtil.between(super.originX + 50, super.originX + super.width - 50);
                final int y = RandomUtil.between(super.originY + 50, super.originY + super.width - 50);
                this.particles.addElement(new Sprite(x, y));
            }
        }
        for (int j = 0; j < this.particles.size(); ++j) {
            final Sprite sprite = (Sprite)this.particles.elementAt(j);
            sprite.update();
            // A particle whose visible flag is set after update is removed. j steps back so the
            // element that slid into its place is not skipped.
            if (((Actor2)sprite).visible) {
                this.particles.removeElement(sprite);
                --j;
            }
        }
    }
    
    /**
     * Matches each item id against slot image ids and gives the amount to matching slots in table
     * order. Each slot is capped at its [5], and what is assigned is subtracted from amounts,
     * which changes the caller's array. For example, amount 5 for an id used by two slots that
     * each need 3 gives counts 3 and 2. An empty itemIds clears canBuild and leaves counts alone.
     * Slots whose id is absent keep their earlier counts.
     */
    public final void updateCounts(final short[] itemIds, final byte[] amounts) {
        if (itemIds.length == 0) {
            this.canBuild = false;
            return;
        }
        for (int i = 0; i < itemIds.length; ++i) {
            for (int j = 0; j < this.slots.length; ++j) {
                if (this.slots[j][0] == itemIds[i]) {
                    if (amounts[i] > this.slots[j][5]) {
                        this.counts[j] = (byte)this.slots[j][5];
                    }
                    else {
                        this.counts[j] = amounts[i];
                    }
                    final byte[] remaining = amounts;
                    final int itemIndex = i;
                    remaining[itemIndex] -= this.counts[j];
                    // Stops once the amount is used up, so later slots with the same id keep
                    // whatever count they had.
                    if (amounts[i] == 0) {
                        break;
                    }
                }
            }
        }
        // canBuild becomes true only if no slot's count is below its [5].
        boolean canBuild = true;
        for (int k = 0; k < this.slots.length; ++k) {
            if (this.counts[k] < this.slots[k][5]) {
                canBuild = false;
                break;
            }
        }
        this.canBuild = canBuild;
    }

    /**
     * Sets viewType to 4. The static initializer calls it.
     */
    public static void cinitclone() {
        CityView.viewType = 4;
    }

    /**
     * After this reset, drawHud uses the shared background only for views whose mode is 0.
     */
    public static void clears() {
        CityView.viewType = 0;
    }
}
