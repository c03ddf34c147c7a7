/*
 * Shows a crafting dialog in which each recipe row places one sprite around the dialog centre and
 * states a required amount. setRecipes sizes the dialog and builds its buttons, setIngredients
 * fills counts from held items and decides canCraft, and drawButtons draws the frame, the
 * ingredient sprites with held/required counts or, once craftable, the result sprites, blinking
 * markers and particles. onEnter spawns and advances those particles. The static mode chooses
 * between the standard panel frame and a tiled one.
 */
package game10;

public final class RecipeWindow extends MessageDialog {
    /**
     * Each row: [0] sprite id in recipeSheet, [1] frame count, [2] and [3] x and y offsets from
     * the centre, [4] anchor, [5] required amount, negative for rows drawn only when craftable,
     * [6] and [7] offsets of the count text.
     */
    private short[][] recipes;
    /**
     * Held amount per recipe row, capped at that row's requirement.
     */
    private byte[] counts;
    private ActionButton okButton;
    private ActionButton cancelButton;
    private boolean canCraft;
    /**
     * Sparkle effects shown while crafting is possible.
     */
    private ObjectList particles;
    /**
     * Set to 4 by the static block; a window whose variant equals it draws the standard panel
     * frame.
     */
    private static byte mode;
    private byte variant = 0;
    
    static {
        Static.regClass(108);
        initMode();
    }

    public RecipeWindow() {
        this.canCraft = false;
        this.particles = new ObjectList();
    }

    public RecipeWindow(final byte variant) {
        this.canCraft = false;
        this.particles = new ObjectList();
        this.variant = variant;
    }

    /**
     * Must run before drawButtons or setIngredients, which read recipes and counts. Centres a 220
     * by 200 dialog and resets counts, particles and canCraft.
     */
    public final void setRecipes(final short[][] recipes) {
        super.dialogWidth = 220;
        super.dialogHeight = 200;
        super.dialogX = GameCanvas.centerX - super.dialogWidth / 2;
        super.dialogY = GameCanvas.centerY - super.dialogHeight / 2;
        this.recipes = recipes;
        super.items.clear();
        this.counts = new byte[recipes.length];
        this.okButton = new ActionButton(Strings.okLabel, 0, this);
        this.cancelButton = new ActionButton(Strings.cancelLabel, 1, this);
        super.primaryButton = new ActionButton(Strings.backLabel, -1, this);
        // Touch mode puts back in the dialog's top-right corner and cancel and OK at the bottom
        // screen edge, mirrored about panelCenterX.
        if (GameState2.touchMode) {
            super.primaryButton.setPlacement(super.dialogX + super.dialogWidth - 13, super.dialogY + 11, ItemPanel.fontTitle, "");
            super.items.add(super.primaryButton);
            if (this.cancelButton != null) {
                this.cancelButton.setPlacement(GameState2.panelCenterX - 3, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2, (AnimatedSprite)null, this.cancelButton.label);
                super.items.add(this.cancelButton);
            }
            if (this.okButton != null) {
                this.okButton.setPlacement(GameCanvas.screenWidth - GameState2.panelCenterX + 3, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 + 2, (AnimatedSprite)null, this.okButton.label);
                super.items.add(this.okButton);
            }
            super.menuButton = super.primaryButton;
            super.actionButton = this.cancelButton;
            super.altButton = this.okButton;
        } else {
            super.leftButton = this.okButton;
            super.middleButton = this.cancelButton;
            super.rightButton = super.primaryButton;
        }
        this.particles.clear();
        this.canCraft = false;
    }

    /**
     * Back (-1) closes the panel; OK (0) and cancel (1) both send a craft message for this
     * variant, differing only in the last byte.
     */
    public final void onClick(final int n, final int n2) {
    	switch(n){
    		case -1:
    			GameState2.closePanel();
    			break;
    		case 0:
    			Network.instance().sendCraft(this.variant, (byte) 0);
    			break;
    		case 1:
    			Network.instance().sendCraft(this.variant, (byte) 1);
            break;
    	}
    }

    public final void drawButtons(final ScreenGraphics screenGraphics) {
        GameState2.drawBackdrop(screenGraphics);
        final int n = super.dialogY + super.dialogHeight / 2;
        final int n2 = super.dialogX + super.dialogWidth / 2;
        if (this.variant == RecipeWindow.mode) {
            drawPanelFrame(screenGraphics, super.dialogX, super.dialogY, super.dialogWidth, super.dialogHeight);
        } else {
            final int dialogHeight = super.dialogHeight;
            final int dialogWidth = super.dialogWidth;
            final int dialogY = super.dialogY;
            final int dialogX = super.dialogX;
            final ScreenGraphics graphics = screenGraphics;
            final int n3 = dialogX;
            final int n4 = dialogY;
            graphics.translate(n3, n4);
            // Outer border from 25 px tiles: corners 0, 2, 5 and 7, top and bottom edges 1 and 6,
            // left and right edges 3 and 4. For 220 by 200 the corners land at x 0 and 195, y 0
            // and 175.
            final int n5 = dialogWidth - 25;
            final int n6 = dialogHeight - 25;
            int n7 = 25;
            while (n7 < n5) {
                graphics.drawImage(HudPanel.tileSet14[6], n7, n6, 0);
                graphics.drawImage(HudPanel.tileSet14[1], n7, 0, 0);
                n7 += 25;
            }
            n7 = 25;
            while (n7 < n6) {
                graphics.drawImage(HudPanel.tileSet14[3], 0, n7, 0);
                graphics.drawImage(HudPanel.tileSet14[4], n5, n7, 0);
                n7 += 25;
            }
            graphics.drawImage(HudPanel.tileSet14[7], n5, n6, 0);
            graphics.drawImage(HudPanel.tileSet14[5], 0, n6, 0);
            graphics.drawImage(HudPanel.tileSet14[2], n5, 0, 0);
            graphics.drawImage(HudPanel.tileSet14[0], 0, 0, 0);
            final int n8 = dialogWidth - 20;
            final int n9 = dialogHeight - 20;
            graphics.setClip(20, 20, n8 - 20, n9 - 20);
            ScreenGraphics.noOpC(); ScreenGraphics.noOpD();
            // Background tile 8 every 36 px, clipped to the area 20 px inside each edge.
            int n10 = 20;
            while (n10 < n9) {
                int n11 = 20;
                while (n11 < n8) {
                    graphics.drawImage(HudPanel.tileSet14[8], n11, n10, 0);
                    n11 += 36;
                }
                n10 += 36;
            }
            ScreenGraphics.noOpF();
            GameState2.drawBackdrop(graphics);
            // The translation is applied again after drawBackdrop, before the inner border.
            graphics.translate(n3, n4);
            // Inner border from 40 px tiles inset 25 px: corners 9, 11, 14 and 16, edges 10 and 15
            // across, 12 and 13 down.
            final int n12 = n5 - 40;
            final int n13 = n6 - 40;
            n7 = 65;
            while (n7 < n12) {
                graphics.drawImage(HudPanel.tileSet14[15], n7, n13, 0);
                graphics.drawImage(HudPanel.tileSet14[10], n7, 25, 0);
                n7 += 40;
            }
            n7 = 65;
            while (n7 < n13) {
                graphics.drawImage(HudPanel.tileSet14[12], 25, n7, 0);
                graphics.drawImage(HudPanel.tileSet14[13], n12, n7, 0);
                n7 += 40;
            }
            graphics.drawImage(HudPanel.tileSet14[16], n12, n13, 0);
            graphics.drawImage(HudPanel.tileSet14[14], 25, n13, 0);
            graphics.drawImage(HudPanel.tileSet14[11], n12, 25, 0);
            graphics.drawImage(HudPanel.tileSet14[9], 25, 25, 0);
            graphics.translate(-n3, -n4);
        }
        // Particles are drawn only while craftable, though onEnter advances them either way.
        if (this.canCraft) {
            for (int i = 0; i < this.particles.size(); ++i) {
                final ActionScript actionScript;
                (actionScript = (ActionScript)this.particles.get(i)).render(screenGraphics);
            }
        }
        // Rows are drawn from last to first, so earlier rows end up on top; sprites not yet loaded
        // are skipped.
        for (int n15 = this.recipes.length - 1; n15 >= 0; --n15) {
            final ImageCursor loadCursor;
            if ((loadCursor = SpriteCache.loadCursor(this.recipes[n15][0], SpriteCache.recipeSheet, (short)9000)) == null || loadCursor.source == null) {
                continue;
            }
            else if (this.canCraft && this.recipes[n15][5] < 0) {
                final int height;
                screenGraphics.drawRegion(loadCursor.source, 0, GameState2.animTick % this.recipes[n15][1] * (height = loadCursor.height / this.recipes[n15][1]), loadCursor.width, height, 0, n2 + this.recipes[n15][2], n + this.recipes[n15][3], this.recipes[n15][4]);
            } else {
                // When not craftable, only ingredient rows are drawn; sprites with more than two
                // frames animate.
                if (this.canCraft || this.recipes[n15][5] < 0) {
                    continue;
                }
                if (this.recipes[n15][1] > 2) {
                    final int height2 = loadCursor.height / this.recipes[n15][1];
                    screenGraphics.drawRegion(loadCursor.source, 0, GameState2.animTick % this.recipes[n15][1] * height2, loadCursor.width, height2, 0, n2 + this.recipes[n15][2], n + this.recipes[n15][3], this.recipes[n15][4]);
                } else {
                    final int height3 = loadCursor.height / this.recipes[n15][1];
                    byte b = 0;
                    // A two-frame sprite switches to its second frame once the held count equals
                    // the requirement.
                    if (this.recipes[n15][1] == 2 && this.counts[n15] == this.recipes[n15][5]) {
                        b = 1;
                    }
                    screenGraphics.drawRegion(loadCursor.source, 0, b * height3, loadCursor.width, height3, 0, n2 + this.recipes[n15][2], n + this.recipes[n15][3], this.recipes[n15][4]);
                    // Shows held/required, such as "2/5", only for requirements above 1 not yet
                    // met.
                    if (this.recipes[n15][5] > 1 && this.counts[n15] < this.recipes[n15][5]) {
                        Fonts.countFont.drawText(screenGraphics, new StringBuffer().append(this.counts[n15]).append("/").append(this.recipes[n15][5]).toString(), n2 + this.recipes[n15][2] + this.recipes[n15][6], n + this.recipes[n15][3] + this.recipes[n15][7], 2);
                    }
                }
            }
        }
        final ImageCursor loadCursor2;
        // While craftable, sprite 192 from buttonSheet is drawn left and right above the centre,
        // its two frames alternating every two ticks.
        if (this.canCraft && (loadCursor2 = SpriteCache.loadCursor((short)192, SpriteCache.buttonSheet, (short)24000)) != null && loadCursor2.source != null) {
            final int n16;
            screenGraphics.drawRegion(loadCursor2.source, 0, GameState2.animTick / 2 % 2 * (n16 = loadCursor2.height / 2), loadCursor2.width, n16, 0, n2 - 71, n - 58, 3);
            screenGraphics.drawRegion(loadCursor2.source, 0, GameState2.animTick / 2 % 2 * n16, loadCursor2.width, n16, 0, n2 + 70, n - 58, 3);
        }
        GameState2.drawBackdrop(screenGraphics);
        if (super.items != null) {
            for (int i = 0; i < super.items.size(); ++i) {
                final ActionButton actionButton;
                (actionButton = (ActionButton)super.items.get(i)).render(screenGraphics, actionButton.posX, actionButton.posY);
            }
        }
        super.drawButtonRow(screenGraphics);
    }

    public final void onEnter() {
        super.onEnter();
        // Every 6th frame while craftable, spawns randomCount(5) particles at random spots at
        // least 50 px inside the dialog.
        if (this.canCraft && GameState2.frameCount % 6 == 0) {
            for (int randomCount = MathUtil.randomCount(5), i = 0; i < randomCount; ++i) {
                final int randomBetween = MathUtil.randomBetween(super.dialogX + 50, super.dialogX + super.dialogWidth - 50);
                final int randomBetween2 = MathUtil.randomBetween(super.dialogY + 50, super.dialogY + super.dialogWidth - 50);
                this.particles.add(new ActionScript(randomBetween, randomBetween2));
            }
        }
        // A particle whose isAttacking flag is set after advancing is removed, and j steps back so
        // the next one is not skipped.
        for (int j = 0; j < this.particles.size(); ++j) {
            final ActionScript actionScript;
            ((MobileEntity)(actionScript = (ActionScript)this.particles.get(j))).advanceTick();
            if (actionScript.isAttacking) {
                this.particles.remove(actionScript);
                --j;
            }
        }
    }

    /**
     * An empty ids array only clears canCraft and leaves counts as they were.
     */
    public final void setIngredients(final short[] ids, final byte[] amounts) {
        if (ids.length == 0) {
            this.canCraft = false;
            return;
        }
        
        // Each held amount is spread over rows with its id, each capped at its requirement, and
        // the caller's amounts array is reduced in place. With 5 held and two rows needing 3,
        // counts become 3 and 2.
        this.counts = new byte[recipes.length];
        for(int i = 0; i < ids.length; i++){
        	for(int j = 0; j < recipes.length; j++){
        		if(recipes[j][0] == ids[i]){
        			if(amounts[i] > recipes[j][5]){
        				counts[j] = (byte) recipes[j][5];
        			} else {
        				counts[j] = amounts[i];
        			}
        			amounts[i] -= counts[j];
        			if(amounts[i] == 0){
        				break;
        			}
        		}
        	}
        }
        
        
        // Crafting is allowed only when every row's count reaches its requirement; a negative
        // requirement is met by a zero count.
        boolean bool = true;
        for (int i = 0; i < this.recipes.length; ++i) {
            if (this.counts[i] < this.recipes[i][5]) {
                bool = false;
                break;
            }
        }

        this.canCraft = bool;
    }

    /**
     * Restores the value the static block sets.
     */
    public static void initMode(){
        RecipeWindow.mode = 4;
    }

    /**
     * With mode 0, windows built with the default variant 0 draw the standard frame.
     */
    public static void resetMode(){
        RecipeWindow.mode = 0;
    }
}
