/*
 * Shows a 220×200 centred panel of sprite tiles, each with a required count, and two choice
 * buttons whose presses go to Network.sendChoice with this panel's kind. setTiles must run first:
 * it stores the layout, allocates counts and builds the buttons. applyCounts then fills counts
 * from the server's type/quantity arrays and sets unlocked when every requirement is met. paintHud
 * and onTick read unlocked to switch the drawn tile set and to spawn and age celebration
 * particles.
 */
package game7;

public final class TilePanel extends MessageDialog {
    /**
     * Set to 4 when the class loads and reset to 0 by clears; a panel whose kind equals it uses
     * the standard dialog frame.
     */
    private static byte activeMode;
    private byte kind = 0;
    /**
     * Each row is used as: [0] sprite id, [1] frame count, [2]/[3] offset from the panel centre,
     * [4] drawRegion's last argument, [5] required count (negative rows show only when unlocked),
     * [6]/[7] counter text offset.
     */
    private short[][] tileLayout;
    /**
     * Collected amount per layout row, indexed like tileLayout.
     */
    private byte[] counts;
    private ActionButton okButton4;
    private ActionButton cancelButton6;
    private boolean unlocked = false;
    private ObjectList particles = new ObjectList();

    static {
        Static.regClass(108);
        cinitclone();
    }

    public TilePanel() {
        super();
    }

    public TilePanel(byte kind) {
        super();
        this.kind = kind;
    }

    /**
     * The layout array is kept by reference, and counts is reallocated, so any earlier progress is
     * discarded.
     */
    public final void setTiles(short[][] tiles) {
        this.width = 220;
        this.height = 200;
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        this.tileLayout = tiles;
        this.items.clear();
        this.counts = new byte[this.tileLayout.length];
        this.okButton4 = new ActionButton(Strings.choiceLabelA, 0, this);
        this.cancelButton6 = new ActionButton(Strings.choiceLabelB, 1, this);
        this.okButton = new ActionButton(Strings.okLabel, -1, this);

        // In the wide layout the buttons become on-screen items: the id −1 button as a top-right
        // corner icon, the two choices in the bottom corners; otherwise they map to the soft keys.
        if (GameState.wideLayout) {
            this.okButton.setTarget(this.left + this.width - 13, this.top + 11, ItemTooltip.fontBig, "");
            this.items.add(this.okButton);
            if (this.cancelButton6 != null) {
                this.cancelButton6.setTarget(GameState.sideMargin - 3, GameCanvas.screenHeight - ActionButton.baseHeight / 2 + 2, null,
                        this.cancelButton6.label);
                this.items.add(this.cancelButton6);
            }
            if (this.okButton4 != null) {
                this.okButton4.setTarget(GameCanvas.screenWidth - GameState.sideMargin + 3, GameCanvas.screenHeight - ActionButton.baseHeight / 2 + 2, null,
                        this.okButton4.label);
                this.items.add(this.okButton4);
            }
            this.secondaryButton = this.okButton;
            this.primaryButton = this.cancelButton6;
            this.tertiaryButton = this.okButton4;
        } else {
            this.leftButton = this.okButton4;
            this.centerButton = this.cancelButton6;
            this.rightButton = this.okButton;
        }
        this.particles.clear();
        this.unlocked = false;
    }

    /**
     * Id −1 closes the panel, while ids 0 and 1 send the matching choice byte with this panel's
     * kind.
     */
    public final void onPointerUp(int buttonId, int pointerY) {
        switch (buttonId) {
            case -1:
                GameState.goBack();
                break;
            case 0:
                Network.instance().sendChoice(this.kind, (byte)0);
                break;
            case 1:
                Network.instance().sendChoice(this.kind, (byte)1);
        }
    }

    public final void paintHud(ScreenGraphics graphics) {
        int i;
        GameState.paintOverlay(graphics);
        int centerY = this.top + this.height / 2;
        int centerX = this.left + this.width / 2;
        ScreenGraphics g;
        // Any other kind gets a hand-built frame: 25 px edge tiles (indices 0–7), a 36 px
        // background tile clipped inside a 20 px margin, then an inner 40 px frame (indices 9–16)
        // inset by 25.
        if (this.kind == activeMode) {
            MessageDialog.drawPanel(graphics, this.left, this.top, this.width, this.height);
        } else {
            int height = this.height;
            int width = this.width;
            int top = this.top;
            int left = this.left;
            g = graphics;
            graphics.translate(left, top);
            // For a width of 220 this is 195, so edge tiles fall at x = 25, 50 … 175 and the
            // corner at 195.
            int edgeY = width - 25;
            int edgeX = height - 25;
            int step;
            for (step = 25; step < edgeY; step += 25) {
                g.drawImage(UiRenderer.extraTilesH[6], step, edgeX, 0);
                g.drawImage(UiRenderer.extraTilesH[1], step, 0, 0);
            }
            for (step = 25; step < edgeX; step += 25) {
                g.drawImage(UiRenderer.extraTilesH[3], 0, step, 0);
                g.drawImage(UiRenderer.extraTilesH[4], edgeY, step, 0);
            }
            g.drawImage(UiRenderer.extraTilesH[7], edgeY, edgeX, 0);
            g.drawImage(UiRenderer.extraTilesH[5], 0, edgeX, 0);
            g.drawImage(UiRenderer.extraTilesH[2], edgeY, 0, 0);
            g.drawImage(UiRenderer.extraTilesH[0], 0, 0, 0);
            edgeY = width - 20;
            edgeX = height - 20;
            g.setClip(20, 20, edgeY - 20, edgeX - 20);
            ScreenGraphics.prepareCaches();
            ScreenGraphics.prepareBuffers();
            for (step = 20; step < edgeX; step += 36) {
                for (int x = 20; x < edgeY; x += 36) {
                    g.drawImage(UiRenderer.extraTilesH[8], x, step, 0);
                }
            }
            ScreenGraphics.prepareLayers();
            // The panel offset is applied again after this overlay call before the inner frame is
            // drawn.
            GameState.paintOverlay(g);
            g.translate(left, top);
            edgeY = width - 25 - 40;
            edgeX = height - 25 - 40;
            for (step = 65; step < edgeY; step += 40) {
                g.drawImage(UiRenderer.extraTilesH[15], step, edgeX, 0);
                g.drawImage(UiRenderer.extraTilesH[10], step, 25, 0);
            }
            for (step = 65; step < edgeX; step += 40) {
                g.drawImage(UiRenderer.extraTilesH[12], 25, step, 0);
                g.drawImage(UiRenderer.extraTilesH[13], edgeY, step, 0);
            }
            g.drawImage(UiRenderer.extraTilesH[16], edgeY, edgeX, 0);
            g.drawImage(UiRenderer.extraTilesH[14], 25, edgeX, 0);
            g.drawImage(UiRenderer.extraTilesH[11], edgeY, 25, 0);
            g.drawImage(UiRenderer.extraTilesH[9], 25, 25, 0);
            g.translate(-left, -top);
        }
        if (this.unlocked) {
            for (i = 0; i < this.particles.size(); ++i) {
                ((Actor2)this.particles.get(i)).drawEffect(graphics);
            }
        }
        Sprite2 spr;
        // Tiles are drawn from last to first, so row 0 ends up on top.
        for (i = this.tileLayout.length - 1; i >= 0; --i) {
            spr = SpriteCache.get(this.tileLayout[i][0], SpriteCache.tileSheet, (short)9000);
            if (spr != null && spr.image != null) {
                // Unlocked shows only rows with negative requirement, animated by animFrame;
                // locked shows only the other rows.
                if (this.unlocked && this.tileLayout[i][5] < 0) {
                    int sh = spr.frameHeight / this.tileLayout[i][1];
                    graphics.drawRegion(spr.image, 0, GameState.animFrame % this.tileLayout[i][1] * sh,
                            spr.frameWidth, sh, 0, centerX + this.tileLayout[i][2], centerY + this.tileLayout[i][3],
                            this.tileLayout[i][4]);
                } else if (!this.unlocked && this.tileLayout[i][5] >= 0) {
                    // Tiles with more than two frames always animate; two-frame tiles show frame 1
                    // only once their count equals the requirement.
                    if (this.tileLayout[i][1] > 2) {
                        int sh = spr.frameHeight / this.tileLayout[i][1];
                        graphics.drawRegion(spr.image, 0, GameState.animFrame % this.tileLayout[i][1] * sh,
                                spr.frameWidth, sh, 0, centerX + this.tileLayout[i][2], centerY + this.tileLayout[i][3],
                                this.tileLayout[i][4]);
                    } else {
                        int sh = spr.frameHeight / this.tileLayout[i][1];
                        byte frame = 0;
                        if (this.tileLayout[i][1] == 2) {
                            if (this.counts[i] == this.tileLayout[i][5]) {
                                frame = 1;
                            }
                        }
                        graphics.drawRegion(spr.image, 0, frame * sh,
                                spr.frameWidth, sh, 0, centerX + this.tileLayout[i][2], centerY + this.tileLayout[i][3],
                                this.tileLayout[i][4]);
                        // The "n/m" counter appears only for requirements above 1 that are not yet
                        // met, e.g. "1/3".
                        if (this.tileLayout[i][5] > 1) {
                            if (this.counts[i] < this.tileLayout[i][5]) {
                                Fonts.countFont.drawString(graphics, this.counts[i] + "/" + this.tileLayout[i][5],
                                        centerX + this.tileLayout[i][2] + this.tileLayout[i][6], centerY + this.tileLayout[i][3] + this.tileLayout[i][7], 2);
                            }
                        }
                    }
                }
            }
        }
        // Two banners 141 px apart above the centre alternate frames every two animation frames.
        if (this.unlocked) {
            spr = SpriteCache.get((short)192, SpriteCache.bannerSheet, (short)24000);
            if (spr != null && spr.image != null) {
                int shB = spr.frameHeight / 2;
                graphics.drawRegion(spr.image, 0, GameState.animFrame / 2 % 2 * shB,
                        spr.frameWidth, shB, 0, centerX - 71, centerY - 58, 3);
                graphics.drawRegion(spr.image, 0, GameState.animFrame / 2 % 2 * shB,
                        spr.frameWidth, shB, 0, centerX + 70, centerY - 58, 3);
            }
        }
        GameState.paintOverlay(graphics);
        if (this.items != null) {
            for (i = 0; i < this.items.size(); ++i) {
                ActionButton b = (ActionButton)this.items.get(i);
                b.drawAt(graphics, b.posX, b.posY);
            }
        }
        super.paintButtons(graphics);
    }

    public final void onTick() {
        super.onTick();
        // While unlocked, a random batch of particles spawns every sixth frame, 50 px inside the
        // panel edges.
        if (this.unlocked && GameState.frameCounter % 6 == 0) {
            int count = MathUtil.randomInt(5);
            for (int k = 0; k < count; ++k) {
                int x = MathUtil.randomRange(this.left + 50, this.left + this.width - 50);
                int y = MathUtil.randomRange(this.top + 50, this.top + this.width - 50);
                this.particles.add(new Actor2(x, y));
            }
        }
        // Stepping the index back after a removal keeps the next particle from being skipped.
        for (int i = 0; i < this.particles.size(); ++i) {
            Actor2 part = (Actor2)this.particles.get(i);
            part.advance();
            if (part.isDead) {
                this.particles.remove(part);
                --i;
            }
        }
    }

    /**
     * Each incoming quantity fills matching rows in layout order, capped at each row's
     * requirement, until it runs out; two rows of one type needing 2 each with quantity 3 get 2
     * and 1.
     */
    public final void applyCounts(short[] tileTypes, byte[] quantities) {
        if (tileTypes.length != 0) {
            for (int i = 0; i < tileTypes.length; ++i) {
                for (int j = 0; j < this.tileLayout.length; ++j) {
                    if (this.tileLayout[j][0] == tileTypes[i]) {
                        if (quantities[i] > this.tileLayout[j][5]) {
                            this.counts[j] = (byte)this.tileLayout[j][5];
                        } else {
                            this.counts[j] = quantities[i];
                        }
                        // This writes the remainder back into the caller's quantities array.
                        quantities[i] = (byte)(quantities[i] - this.counts[j]);
                        if (quantities[i] == 0) break;
                    }
                }
            }
            // Rows with a negative requirement always pass this check because counts start at 0.
            boolean complete = true;
            for (int j = 0; j < this.tileLayout.length; ++j) {
                if (this.counts[j] < this.tileLayout[j][5]) {
                    complete = false;
                    break;
                }
            }
            this.unlocked = complete;
        } else {
            // An empty type list always leaves the panel locked.
            this.unlocked = false;
        }
    }

    /**
     * Called from the static initializer; sets activeMode to 4.
     */
    public static void cinitclone() {
        activeMode = 4;
    }

    public static void clears() {
        activeMode = 0;
    }
}
