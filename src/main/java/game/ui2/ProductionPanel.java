/*
 * Production panel that draws item slots around the panel center and turns ready once applyCosts
 * has filled every slot's required count. setSlots must run before drawHud or applyCosts: it sizes
 * and centers the 220 by 200 panel, creates fresh counts and buttons, and resets the particles.
 * While ready, onTick spawns and steps SpellEffect particles, and drawHud shows the particles,
 * slots with negative requirements and an animated decoration. Otherwise drawHud shows the
 * required slots with have/need counters. The upgrade and close buttons send the panel's mode to
 * the network with action 0 or 1.
 */
package game.ui2;

/**
 * Production screen showing the items required to upgrade or produce.
 * Displays sprite frames, quantity progress, and particle effects
 * when all required items are present.
 */
public final class ProductionPanel extends MenuScreen
{
    
    /**
     * Shared value compared in drawHud: a panel whose mode equals it uses drawPanel, and others
     * draw the tiled frame. It is 4 after class setup and 0 after clears.
     */
    private static byte modeFlag;
    
    private byte mode;
    
    /**
     * Each slot row is read as: [0] sprite id, [1] frame count, [2] and [3] offset from the panel
     * center, [4] the anchor passed to drawImage, [5] required count (negative rows appear only
     * when ready), [6] and [7] offset of the counter text.
     */
    private short[][] slotData;
    
    /**
     * Counts currently supplied per slot, parallel to slotData and written by applyCosts.
     */
    private byte[] slotCounts;
    
    private Button upgradeButton;
    
    private Button closeButton;
    
    private boolean ready;
    
    private ObjectList particles;
    
    public ProductionPanel() {
        this.mode = 0;
        this.ready = false;
        this.particles = new ObjectList();
    }
    
    public ProductionPanel(final byte mode) {
        this.mode = 0;
        this.ready = false;
        this.particles = new ObjectList();
        this.mode = mode;
    }
    
    public final void setSlots(final short[][] slots) {
        this.width = 220;
        this.height = 200;
        this.left = Screen2.centerX - this.width / 2;
        this.top = Screen2.centerY - this.height / 2;
        this.slotData = slots;
        this.buttons.clear();
        this.slotCounts = new byte[this.slotData.length];
        this.upgradeButton = new Button(Strings.upgradeLabel, 0, this);
        this.closeButton = new Button(Strings.productionCloseLabel, 1, this);
        this.backButton = new Button(Strings.backLabel, -1, this);
        // Touch puts back at the top-right corner and close and upgrade on the bottom line, placed
        // mirror-wise about the screen. Keys map them to the left, center and right softkeys
        // instead.
        if (GameState2.touchEnabled) {
            this.backButton.reposition(this.left + this.width - 13, this.top + 11, Colors2.backIcon, "");
            this.buttons.add(this.backButton);
            if (this.closeButton != null) {
                this.closeButton.reposition(GameState2.midX - 3, Screen2.screenHeight - Button.screenHeight / 2 + 2, (Sprite)null, this.closeButton.text);
                this.buttons.add(this.closeButton);
            }
            if (this.upgradeButton != null) {
                this.upgradeButton.reposition(Screen2.screenWidth - GameState2.midX + 3, Screen2.screenHeight - Button.screenHeight / 2 + 2, (Sprite)null, this.upgradeButton.text);
                this.buttons.add(this.upgradeButton);
            }
            this.topButton = this.backButton;
            this.menuButton = this.closeButton;
            this.bottomButton = this.upgradeButton;
        }
        else {
            this.leftButton = this.upgradeButton;
            this.centerButton = this.closeButton;
            this.rightButton = this.backButton;
        }
        this.particles.clear();
        this.ready = false;
    }
    
    public final void onReleased(final int btnId, final int data) {
        switch (btnId) {
            // Back returns without contacting the network. Ids 0 and 1 send the mode with the
            // matching action byte.
            case -1: {
                GameState2.goBack();
                break;
            }
            case 0: {
                Network.instance().sendAction(this.mode, (byte)0);
                break;
            }
            case 1: {
                Network.instance().sendAction(this.mode, (byte)1);
                break;
            }
        }
    }
    
    public final void drawHud(final Graphics2 g) {
        GameState2.drawHud(g);
        final int centerY = this.top + this.height / 2;
        final int centerX = this.left + this.width / 2;
        if (this.mode == ProductionPanel.modeFlag) {
            this.drawPanel(g, this.left, this.top, this.width, this.height);
        }
        else {
            final int panelH = this.height;
            final int panelW = this.width;
            final int originY = this.top;
            final int originX = this.left;
            final Graphics2 dc = g;
            // Outer frame: tiles 1 and 6 repeat every 25 pixels along top and bottom, tiles 3 and
            // 4 down the sides, and corners 0, 2, 5 and 7 are drawn last over the edge ends. For a
            // 220-wide panel, the top edge runs at 25 through 175 and the right column sits at
            // 195.
            g.translate(originX, originY);
            int k;
            int dx;
            int dy;
            for (dx = panelW - 25, dy = panelH - 25, k = 25; k < dx; k += 25) {
                dc.drawImage(Draw.panelTiles[6], k, dy, 0);
                dc.drawImage(Draw.panelTiles[1], k, 0, 0);
            }
            for (k = 25; k < dy; k += 25) {
                dc.drawImage(Draw.panelTiles[3], 0, k, 0);
                dc.drawImage(Draw.panelTiles[4], dx, k, 0);
            }
            dc.drawImage(Draw.panelTiles[7], dx, dy, 0);
            dc.drawImage(Draw.panelTiles[5], 0, dy, 0);
            dc.drawImage(Draw.panelTiles[2], dx, 0, 0);
            dc.drawImage(Draw.panelTiles[0], 0, 0, 0);
            dx = panelW - 20;
            dy = panelH - 20;
            // Background tile 8 repeats every 36 pixels inside a 20-pixel margin, clipped so the
            // last partial tile stays inside.
            dc.setClipRect(20, 20, dx - 20, dy - 20);
            Graphics2.saveClip();
            Graphics2.saveOrigin();
            for (k = 20; k < dy; k += 36) {
                for (int j = 20; j < dx; j += 36) {
                    dc.drawImage(Draw.panelTiles[8], j, k, 0);
                }
            }
            // After restoreOrigin the translation is applied again for the inner frame, whose
            // tiles 9 to 16 repeat every 40 pixels inset by 25. It is undone at the end so later
            // drawing uses screen coordinates.
            Graphics2.restoreOrigin();
            GameState2.drawHud(dc);
            dc.translate(originX, originY);
            dx = panelW - 25 - 40;
            dy = panelH - 25 - 40;
            for (k = 65; k < dx; k += 40) {
                dc.drawImage(Draw.panelTiles[15], k, dy, 0);
                dc.drawImage(Draw.panelTiles[10], k, 25, 0);
            }
            for (k = 65; k < dy; k += 40) {
                dc.drawImage(Draw.panelTiles[12], 25, k, 0);
                dc.drawImage(Draw.panelTiles[13], dx, k, 0);
            }
            dc.drawImage(Draw.panelTiles[16], dx, dy, 0);
            dc.drawImage(Draw.panelTiles[14], 25, dy, 0);
            dc.drawImage(Draw.panelTiles[11], dx, 25, 0);
            dc.drawImage(Draw.panelTiles[9], 25, 25, 0);
            dc.translate(-originX, -originY);
        }
        // Particles are drawn before the slots, so the items sit on top of them.
        if (this.ready) {
            for (int i = 0; i < this.particles.size(); ++i) {
                final SpellEffect particle = (SpellEffect)this.particles.get(i);
                particle.render(g);
            }
        }
        int k;
        // Slots are drawn from last to first, so slot 0 ends up on top.
        for (k = this.slotData.length - 1; k >= 0; --k) {
            Sprite2 spr;
            if ((spr = SpriteLoader.load(this.slotData[k][0], SpriteLoader.spriteSetA, (short)9000)) != null && spr.template != null) {
                if (this.ready && this.slotData[k][5] < 0) {
                    // A sprite sheet stacks its frames vertically. frameH divides the sheet height
                    // by the frame count, and animFrame picks the row.
                    final int frameH = spr.frameHeight / this.slotData[k][1];
                    g.drawImage(spr.template, 0, GameState2.animFrame % this.slotData[k][1] * frameH, spr.frameWidth, frameH, 0, centerX + this.slotData[k][2], centerY + this.slotData[k][3], this.slotData[k][4]);
                }
                else if (!this.ready && this.slotData[k][5] >= 0) {
                    if (this.slotData[k][1] > 2) {
                        final int frameH = spr.frameHeight / this.slotData[k][1];
                        g.drawImage(spr.template, 0, GameState2.animFrame % this.slotData[k][1] * frameH, spr.frameWidth, frameH, 0, centerX + this.slotData[k][2], centerY + this.slotData[k][3], this.slotData[k][4]);
                    }
                    else {
                        final int frameH = spr.frameHeight / this.slotData[k][1];
                        byte frame = 0;
                        // Two-frame slots switch to their second frame once the count equals the
                        // requirement. One-frame slots always show frame 0.
                        if (this.slotData[k][1] == 2 && this.slotCounts[k] == this.slotData[k][5]) {
                            frame = 1;
                        }
                        g.drawImage(spr.template, 0, frame * frameH, spr.frameWidth, frameH, 0, centerX + this.slotData[k][2], centerY + this.slotData[k][3], this.slotData[k][4]);
                        // The have/need counter shows only for requirements above one that are not
                        // yet met: need 3 with 1 supplied prints 1/3.
                        if (this.slotData[k][5] > 1 && this.slotCounts[k] < this.slotData[k][5]) {
                            Font.counter.drawText(g, new StringBuffer().append(this.slotCounts[k]).append("/").append(this.slotData[k][5]).toString(), centerX + this.slotData[k][2] + this.slotData[k][6], centerY + this.slotData[k][3] + this.slotData[k][7], 2);
                        }
                    }
                }
            }
        }
        Sprite2 decoration;
        if (this.ready && (decoration = SpriteLoader.load((short)192, SpriteLoader.spriteSetB, (short)24000)) != null && decoration.template != null) {
            final int halfH = decoration.frameHeight / 2;
            // The decoration sheet holds two frames that alternate every two animFrame ticks,
            // drawn on both sides of the center.
            g.drawImage(decoration.template, 0, GameState2.animFrame / 2 % 2 * halfH, decoration.frameWidth, halfH, 0, centerX - 71, centerY - 58, 3);
            g.drawImage(decoration.template, 0, GameState2.animFrame / 2 % 2 * halfH, decoration.frameWidth, halfH, 0, centerX + 70, centerY - 58, 3);
        }
        GameState2.drawHud(g);
        if (this.buttons != null) {
            for (k = 0; k < this.buttons.size(); ++k) {
                final Button b = (Button)this.buttons.get(k);
                b.render(g, b.x, b.y);
            }
        }
        super.drawButtons(g);
    }
    
    public final void onTick() {
        super.onTick();
        // While ready, every sixth frame adds MathUtil.random(5) particles at random points inset
        // 50 pixels from the panel's left and top.
        if (this.ready && GameState2.frameCount % 6 == 0) {
            final int n = MathUtil.random(5);
            for (int i = 0; i < n; ++i) {
                final int centerX = MathUtil.randomRange(this.left + 50, this.left + this.width - 50);
                final int centerY = MathUtil.randomRange(this.top + 50, this.top + this.width - 50);
                this.particles.add(new SpellEffect(centerX, centerY));
            }
        }
        // Particles whose isFlying is true after step are removed. i is decremented so the element
        // that shifts into its slot is not skipped.
        for (int i = 0; i < this.particles.size(); ++i) {
            final SpellEffect particle;
            (particle = (SpellEffect)this.particles.get(i)).step();
            if (particle.isFlying) {
                this.particles.remove(particle);
                --i;
            }
        }
    }
    
    public final void applyCosts(final short[] costIds, final byte[] costAmounts) {
        // Each cost fills matching slots in slotData order up to each slot's requirement and is
        // reduced by what it gives, writing into the caller's costAmounts array. For slots needing
        // 5 and 3 of one id and an amount of 6, the first slot gets 5 and the second gets 1.
        if (costIds.length != 0) {
            for (int i = 0; i < costIds.length; ++i) {
                for (int j = 0; j < this.slotData.length; ++j) {
                    if (this.slotData[j][0] == costIds[i]) {
                        if (costAmounts[i] > this.slotData[j][5]) {
                            this.slotCounts[j] = (byte)this.slotData[j][5];
                        }
                        else {
                            this.slotCounts[j] = costAmounts[i];
                        }
                        final byte[] array = costAmounts;
                        final int n = i;
                        array[n] -= this.slotCounts[j];
                        if (costAmounts[i] == 0) {
                            break;
                        }
                    }
                }
            }
            // ready needs every slot at or above its requirement, and slots with a negative
            // requirement always pass. An empty cost list sets ready to false.
            boolean allFull = true;
            for (int k = 0; k < this.slotData.length; ++k) {
                if (this.slotCounts[k] < this.slotData[k][5]) {
                    allFull = false;
                    break;
                }
            }
            this.ready = allFull;
        }
        else {
            this.ready = false;
        }
    }
    
    static {
        Static.regClass(108);
        cinitclone();
    }
    
    public static void cinitclone() {
        ProductionPanel.modeFlag = 4;
    }
    
    public static void clears() {
        ProductionPanel.modeFlag = 0;
    }
}
