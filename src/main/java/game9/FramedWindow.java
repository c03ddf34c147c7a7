/*
 * Shows a fixed 220 by 200 dialog in the screen centre that draws a table of item slots and tracks
 * how many of each required item is held. setSlots must run first, since paint and applyItems
 * index slotTable and slotCounts. applyItems then fills the counts and sets hasRequiredItems,
 * which switches paint between an in-progress view with counters and a completed view, and makes
 * onUpdate spawn particles. Buttons with ids 0 and 1 send the window's variant and that id as a
 * selection through Network, and id -1 closes the menu.
 */
package game9;

public final class FramedWindow extends MsgDialog {
    /**
     * paint compares this with variant to choose drawFrame over the hand-tiled frame. The static
     * initializer sets it to 4 and clears sets it to 0, so a window with the default variant 0
     * uses drawFrame only after clears.
     */
    private static byte bgStyle;
    private byte variant = 0;
    /**
     * One row per slot: [0] icon id, [1] frames in the sprite strip, [2] and [3] offsets from the
     * dialog centre, [4] anchor, [5] required amount, [6] and [7] offsets of the count text. A
     * negative [5] marks a slot drawn only in the completed state.
     */
    private short[][] slotTable;
    /**
     * Held amount per slot, parallel to slotTable; applyItems writes it, capped at the slot's
     * requirement.
     */
    private byte[] slotCounts;
    private MapActor nextButton;
    private MapActor prevButton;
    private boolean hasRequiredItems = false;
    private ObjectList particles;

    public FramedWindow() {
        this.particles = new ObjectList();
    }

    public FramedWindow(byte style) {
        this.particles = new ObjectList();
        this.variant = style;
    }

    public final void setSlots(short[][] slots) {
        this.dialogWidth = 220;
        this.dialogHeight = 200;
        this.dialogX = GameCanvas.centerX - this.dialogWidth / 2;
        this.dialogY = GameCanvas.centerY - this.dialogHeight / 2;
        this.slotTable = slots;
        this.items.clear();
        this.slotCounts = new byte[this.slotTable.length];
        // items is cleared above, so a repeated call does not register these buttons twice.
        this.nextButton = new MapActor(Strings.nextLabel, 0, this);        this.prevButton = new MapActor(Strings.prevLabel, 1, this);
        this.defaultItem = new MapActor(Strings.closeLabel, -1, this);
        // In touch mode, close goes in the dialog's top-right corner and the other two go at the
        // bottom-left and bottom-right screen corners, inset by barWidth.
        if (GameState.touchMode) {
            this.defaultItem.setPosition(this.dialogX + this.dialogWidth - 13, this.dialogY + 11, ItemMenu2.headerStyle, "");
            this.items.add(this.defaultItem);
            if (this.prevButton != null) {
                this.prevButton.setPosition(GameState.barWidth - 3, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, null, this.prevButton.text);
                this.items.add(this.prevButton);
            }
            if (this.nextButton != null) {
                this.nextButton.setPosition(GameCanvas.screenWidth - GameState.barWidth + 3, GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 + 2, null,this.nextButton.text);
                this.items.add(this.nextButton);
            }
            this.optionButton = this.defaultItem;
            this.confirmButton = this.prevButton;
            this.menuButton = this.nextButton;
        } else {
            this.leftButton = this.nextButton;
            this.centerButton = this.prevButton;
            this.rightButton = this.defaultItem;
        }
        this.particles.clear();
        this.hasRequiredItems = false;
    }

    /**
     * The ids come from the MapActor constructors in setSlots: 0 for nextButton, 1 for prevButton,
     * -1 for the close button.
     */
    public final void onPointerPress(int id, int state) {
        switch (id) {
            case 0: {
                Network.getInstance().sendSelection(this.variant, (byte) 0);
                break;
            }
            case 1: {
                Network.getInstance().sendSelection(this.variant, (byte) 1);
                break;
            }
            case -1: {
                GameState.closeMenu();
                break;
            }
        }
    }

    public final void paint(ScreenGraphics screenGfx) {
        GameState.resetClip(screenGfx);
        int centerY = this.dialogY + this.dialogHeight / 2;
        int centerX = this.dialogX + this.dialogWidth / 2;
        if (this.variant == FramedWindow.bgStyle) {
            this.drawFrame(screenGfx, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
        } else {
            // The hand-tiled frame is drawn in dialog-relative coordinates: a 25-pixel outer
            // border, a background tile every 36 pixels clipped to 20 pixels inside the edges, and
            // a 40-pixel inner border inset by 25. At width 220 the outer top edge gets tiles at x
            // 25 to 175 and corners at 0 and 195.
            int frameHeight = this.dialogHeight;
            int frameWidth = this.dialogWidth;
            int frameY = this.dialogY;
            int frameX = this.dialogX;
            screenGfx.translate(frameX, frameY);
            // outer border
            int right = frameWidth - 25;
            int bottom = frameHeight - 25;
            int pos;
            for (pos = 25; pos < right; pos += 25) {
                screenGfx.drawImage(HudPanel.windowFrameTiles[6], pos, bottom, 0);
                screenGfx.drawImage(HudPanel.windowFrameTiles[1], pos, 0, 0);
            }
            for (pos = 25; pos < bottom; pos += 25) {
                screenGfx.drawImage(HudPanel.windowFrameTiles[3], 0, pos, 0);
                screenGfx.drawImage(HudPanel.windowFrameTiles[4], right, pos, 0);
            }
            screenGfx.drawImage(HudPanel.windowFrameTiles[7], right, bottom, 0);
            screenGfx.drawImage(HudPanel.windowFrameTiles[5], 0, bottom, 0);
            screenGfx.drawImage(HudPanel.windowFrameTiles[2], right, 0, 0);
            screenGfx.drawImage(HudPanel.windowFrameTiles[0], 0, 0, 0);
            // tiled background
            right = frameWidth - 20;
            bottom = frameHeight - 20;
            screenGfx.setClip(20, 20, right - 20, bottom - 20);
            ScreenGraphics.flushBuffer();
            ScreenGraphics.beginFrame();
            for (pos = 20; pos < bottom; pos += 36) {
                for (int col = 20; col < right; col += 36) {
                    screenGfx.drawImage(HudPanel.windowFrameTiles[8], col, pos, 0);
                }
            }
            ScreenGraphics.resetFrame();
            GameState.resetClip(screenGfx);
            screenGfx.translate(frameX, frameY);
            // inner border
            right = frameWidth - 25 - 40;
            bottom = frameHeight - 25 - 40;
            for (pos = 65; pos < right; pos += 40) {
                screenGfx.drawImage(HudPanel.windowFrameTiles[15], pos, bottom, 0);
                screenGfx.drawImage(HudPanel.windowFrameTiles[10], pos, 25, 0);
            }
            for (pos = 65; pos < bottom; pos += 40) {
                screenGfx.drawImage(HudPanel.windowFrameTiles[12], 25, pos, 0);
                screenGfx.drawImage(HudPanel.windowFrameTiles[13], right, pos, 0);
            }
            screenGfx.drawImage(HudPanel.windowFrameTiles[16], right, bottom, 0);
            screenGfx.drawImage(HudPanel.windowFrameTiles[14], 25, bottom, 0);
            screenGfx.drawImage(HudPanel.windowFrameTiles[11], right, 25, 0);
            screenGfx.drawImage(HudPanel.windowFrameTiles[9], 25, 25, 0);
            screenGfx.translate(-frameX, -frameY);
        }
        if (this.hasRequiredItems) {
            for (int i = 0; i < this.particles.size(); ++i) {
                ((AttackPattern)this.particles.get(i)).draw(screenGfx);
            }
        }
        int slot;
        // Slots are drawn from last to first, so earlier rows end up on top where they overlap.
        for (slot = this.slotTable.length - 1; slot >= 0; --slot) {
            AnimState animState;
            if ((animState = IconLoader.load(this.slotTable[slot][0], IconLoader.itemSheet, (short)9000)) != null && animState.sprite != null) {
                // Only slots with a negative requirement are drawn in the completed state, and
                // only the others while items are missing. frameCount % [1] picks the frame, each
                // frameHeight / [1] tall: a 64-pixel strip of 4 frames at frameCount 7 shows rows
                // 48 to 63.
                if (this.hasRequiredItems && this.slotTable[slot][5] < 0) {
                    int spriteFrameHeight = animState.frameHeight / this.slotTable[slot][1];
                    screenGfx.drawRegion(animState.sprite, 0, GameState.frameCount % this.slotTable[slot][1] * spriteFrameHeight, animState.frameWidth, spriteFrameHeight, 0, centerX + this.slotTable[slot][2], centerY + this.slotTable[slot][3], this.slotTable[slot][4]);
                } else if (!this.hasRequiredItems && this.slotTable[slot][5] >= 0) {
                    if (this.slotTable[slot][1] > 2) {
                        int spriteFrameHeight = animState.frameHeight / this.slotTable[slot][1];
                        screenGfx.drawRegion(animState.sprite, 0, GameState.frameCount % this.slotTable[slot][1] * spriteFrameHeight, animState.frameWidth, spriteFrameHeight, 0, centerX + this.slotTable[slot][2], centerY + this.slotTable[slot][3], this.slotTable[slot][4]);
                    } else {
                        // Strips of one or two frames stay still; a two-frame strip shows its
                        // second frame when the held count exactly equals the requirement.
                        int spriteFrameHeight = animState.frameHeight / this.slotTable[slot][1];
                        byte frame = 0;
                        if (this.slotTable[slot][1] == 2 && this.slotCounts[slot] == this.slotTable[slot][5]) {
                            frame = 1;
                        }
                        screenGfx.drawRegion(animState.sprite, 0, frame * spriteFrameHeight, animState.frameWidth, spriteFrameHeight, 0, centerX + this.slotTable[slot][2], centerY + this.slotTable[slot][3], this.slotTable[slot][4]);
                        // The counter shows held over required, such as 2/5, only while the slot
                        // needs more than one and is not yet filled.
                        if (this.slotTable[slot][5] > 1 && this.slotCounts[slot] < this.slotTable[slot][5]) {
                            Fonts.boldFont.drawString(screenGfx, new StringBuffer().append(this.slotCounts[slot]).append("/").append(this.slotTable[slot][5]).toString(), centerX + this.slotTable[slot][2] + this.slotTable[slot][6], centerY + this.slotTable[slot][3] + this.slotTable[slot][7], 2);
                        }
                    }
                }
            }
        }
        AnimState animState;
        // In the completed state icon 192 is drawn twice, about 70 pixels either side of the
        // centre, and switches halves every 2 frames: frameCount 0 and 1 show the top half, 2 and
        // 3 the bottom.
        if (this.hasRequiredItems && (animState = IconLoader.load((short)192, IconLoader.lowRes, (short)24000)) != null && animState.sprite != null) {
            int halfHeight = animState.frameHeight / 2;
            screenGfx.drawRegion(animState.sprite, 0, GameState.frameCount / 2 % 2 * halfHeight, animState.frameWidth, halfHeight, 0, centerX - 71, centerY - 58, 3);
            screenGfx.drawRegion(animState.sprite, 0, GameState.frameCount / 2 % 2 * halfHeight, animState.frameWidth, halfHeight, 0, centerX + 70, centerY - 58, 3);
        }
        GameState.resetClip(screenGfx);
        if (this.items != null) {
            for (slot = 0; slot < this.items.size(); ++slot) {
                MapActor mapActor;
                mapActor = (MapActor)this.items.get(slot);
                mapActor.paint(screenGfx, mapActor.posX, mapActor.posY);
            }
        }
        super.paintButtons(screenGfx);
    }

    public final void onUpdate() {
        super.onUpdate();
        // Every sixth frame of the completed state adds a batch of MathUtil.randomInt(5) particles
        // at random points at least 50 pixels inside the dialog's left and top edges.
        if (this.hasRequiredItems && GameState.frameCount % 6 == 0) {
            int randomInt = MathUtil.randomInt(5);
            for (int i = 0; i < randomInt; ++i) {
                int spawnX = MathUtil.randomRange(this.dialogX + 50, this.dialogX + this.dialogWidth - 50);
                int spawnY = MathUtil.randomRange(this.dialogY + 50, this.dialogY + this.dialogWidth - 50);
                this.particles.add(new AttackPattern(spawnX, spawnY));
            }
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            AttackPattern attackPattern;
            ChaserEntity chaserEntity;
            attackPattern = (AttackPattern)this.particles.get(i);
            chaserEntity = attackPattern;
            attackPattern.tick();
            // A locked particle is removed, and i steps back so the particle that moved into its
            // index is still ticked in this pass.
            if (chaserEntity.locked) {
                this.particles.remove(chaserEntity);
                --i;
            }
        }
    }

    /**
     * Spreads each reported amount over the slots whose icon id matches, in table order, filling
     * each up to its requirement before moving on. For example, two slots for one id needing 3 and
     * 2, with an amount of 4, end at 3 and 1. The amounts array is reduced in place, and slots not
     * named in ids keep their earlier counts.
     */
    public final void applyItems(short[] ids, byte[] amounts) {
        boolean allMet = true;
        if (ids.length != 0) {
            for (int i = 0; i < ids.length; ++i) {
                for (int j = 0; j < this.slotTable.length; ++j) {
                    if (this.slotTable[j][0] != ids[i]) continue;
                    if (amounts[i] > this.slotTable[j][5]) {
                        this.slotCounts[j] = (byte)this.slotTable[j][5];
                    } else {
                        this.slotCounts[j] = amounts[i];
                    }
                    amounts[i] = (byte)(amounts[i] - this.slotCounts[j]);
                    if (amounts[i] != 0) continue;
                    break;
                }
            }
            // Completion needs every slot's count to reach its requirement; a slot whose
            // requirement is zero or below passes while its count is not negative.
            for (int j = 0; j < this.slotTable.length; ++j) {
                if (this.slotCounts[j] >= this.slotTable[j][5]) continue;
                allMet = false;
                break;
            }
            this.hasRequiredItems = allMet;
        }  else {
            this.hasRequiredItems = false;
        }
    }

    public static void cinitclone() {
        FramedWindow.bgStyle = 4;
    }

    public static void clears() {
        FramedWindow.bgStyle = 0;
    }

    static {
        Static.regClass(108);
        cinitclone();
    }
}
