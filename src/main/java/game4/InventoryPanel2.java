/*
 * Shows a fixed 220 by 200 panel of item slots, each a sprite drawn at an offset from the panel
 * centre, with a have/need count next to items still missing. setSlots must run first: it sizes
 * the panel, allocates the per-slot counts and creates the buttons. setCounts then fills those
 * counts from the given ids and amounts and decides whether every slot is complete, which switches
 * rendering to the completed look with a glow and sparks. reset advances and prunes the sparks
 * each frame, and button presses either close the dialog or send the chosen option together with
 * this panel's style.
 */
package game4;

public final class InventoryPanel2 
	extends MenuScreen
{
	/**
	 * Shared by all instances: a panel whose style equals this value gets the scroll panel
	 * background, and any other style gets the tiled frame. The static initializer sets it to 4
	 * through cinitclone, and clears sets it to 0.
	 */
	private static byte mode;
	private byte style;
    
	/**
	 * Each row describes one slot: [0] sprite id, [1] frame count, [2] and [3] offset from the
	 * panel centre, [4] anchor passed to drawRegion, [5] required amount (a negative value marks a
	 * slot drawn only once the panel is full), [6] and [7] offset of the count label.
	 */
	private short[][] slots;
    /**
     * Amount collected for each slot, parallel to slots; a fresh zeroed array is created by every
     * setSlots call.
     */
    private byte[] counts;
    
	private Button leftButton2, rightButton2;
    /**
     * Set by setCounts once every slot's count reaches its requirement; it selects which slots are
     * drawn and whether sparks and the glow appear.
     */
    private boolean full;
    private ObjectList sparks;
    
    static
    {
        Static.regClass(108);
        cinitclone();
    }

    public InventoryPanel2()
    {
        this.style = 0;
        this.full = false;
        this.sparks = new ObjectList();
    }
    
    public InventoryPanel2(final byte style)
    {
        this.style = 0;
        this.full = false;
        this.sparks = new ObjectList();
        this.style = style;
    }
    
    public final void setSlots(final short[][] slots)
    {
        panelWidth = 220;
        panelHeight = 200;
        panelX = (Screen2.centerX - panelWidth / 2);
        panelY = (Screen2.centerY - panelHeight / 2);
        
        this.slots = slots;
        this.buttonList.clear();
        
        this.counts = new byte[this.slots.length];
        
        this.leftButton2 = new Button(Strings.leftLabel, 0, this);
        this.rightButton2 = new Button(Strings.rightLabel, 1, this);
        this.primaryButton = new Button(Strings.exitLabel, -1, this);
        
        // On touch screens the unlabelled exit button sits near the panel's top-right corner and
        // the two choice buttons go to the bottom soft-key corners. Without touch the three
        // buttons are only assigned to the left, centre and right soft keys and get no placement.
        if (GameState2.touchScreen) 
        {
            this.primaryButton.setPlacement(this.panelX + this.panelWidth - 13, this.panelY + 11, Colors2.buttonPrimary, "");
            this.buttonList.add(this.primaryButton);
            if (this.rightButton2 != null) 
            {
                this.rightButton2.setPlacement(GameState2.softKeyInset - 3, Screen2.screenHeight - Button.compactWidth / 2 + 2, null, this.rightButton2.label);
                this.buttonList.add(this.rightButton2);
            }
            if (this.leftButton2 != null) 
            {
                this.leftButton2.setPlacement(Screen2.screenWidth - GameState2.softKeyInset + 3, Screen2.screenHeight - Button.compactWidth / 2 + 2, null, this.leftButton2.label);
                this.buttonList.add(this.leftButton2);
            }
            this.altButton = this.primaryButton;
            this.confirmButton = this.rightButton2;
            this.menuButton = this.leftButton2;
        }
        else 
        {
           this.leftButton = this.leftButton2;
           this.centerButton = this.rightButton2;
           this.rightButton = this.primaryButton;
        }
        this.sparks.clear();
        this.full = false;
    }
    
    /**
     * The indices come from the buttons built in setSlots: -1 closes the dialog, and 0 or 1 sends
     * that choice along with this panel's style.
     */
    public final void onPointerPressed(final int buttonIndex, final int arg)
    {
    	switch (buttonIndex) {
            case -1: {
                GameState2.closeDialog();
                return;
            }
            case 0: {
                Network.getInstance().sendChoice(this.style, (byte)0);
                return;
            }
            case 1: {
                Network.getInstance().sendChoice(this.style, (byte)1);
                break;
            }
        }
    }
    
    public final void renderHudFrame(final Graphics2 g)
    {
        GameState2.resetGraphics(g);
        final int centerY = this.panelY + this.panelHeight / 2;
        final int centerX = this.panelX + this.panelWidth / 2;
        if (this.style == InventoryPanel2.mode) 
        {
            drawScrollPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        }
        else 
        {
            final int left = this.panelX;
            final int top = this.panelY;
            final int width = this.panelWidth;
            final int height = this.panelHeight;
            g.translate(left, top);
            
            // Outer border
            int right = width - 25;
            int bottom = height - 25;
            // Edge tiles are 25 pixels. With width 220, right is 195, so the top and bottom edges
            // are drawn at x = 25, 50, ... 175, and the corner tiles fill the squares at 0 and
            // 195.
            for (int x = 25; x < right; x += 25) 
            {
                g.drawImage(Draw.frameTiles[6], x, bottom, 0);
                g.drawImage(Draw.frameTiles[1], x, 0, 0);
            }
            for (int y = 25; y < bottom; y += 25) 
            {
                g.drawImage(Draw.frameTiles[3], 0, y, 0);
                g.drawImage(Draw.frameTiles[4], right, y, 0);
            }
            g.drawImage(Draw.frameTiles[7], right, bottom, 0);
            g.drawImage(Draw.frameTiles[5], 0, bottom, 0);
            g.drawImage(Draw.frameTiles[2], right, 0, 0);
            g.drawImage(Draw.frameTiles[0], 0, 0, 0);
            
            // Tiled background
            right = width - 20;
            bottom = height - 20;
            // The 36-pixel background tiles are clipped to the area inside a 20-pixel margin, 180
            // by 160 for the 220 by 200 panel, so the last partial row and column are cut off.
            g.setClip(20, 20, right - 20, bottom - 20);
            Graphics2.initRender();
            Graphics2.releaseRender();
            for (int y = 20; y < bottom; y += 36) 
            {
                for (int x = 20; x < right; x += 36) 
                {
                    g.drawImage(Draw.frameTiles[8], x, y, 0);
                }
            }
            Graphics2.disposeRender();
            GameState2.resetGraphics(g);
            
            // Inner border
            g.translate(left, top);
            // Inner border tiles are 40 pixels, and their corners sit 25 pixels in. The edges
            // start at 65, just past the corner tile at 25, and for the default size right is 155
            // and bottom is 135.
            right = width - 25 - 40;
            bottom = height - 25 - 40;
            for (int x = 65; x < right; x += 40) 
            {
                g.drawImage(Draw.frameTiles[15], x, bottom, 0);
                g.drawImage(Draw.frameTiles[10], x, 25, 0);
            }
            for (int y = 65; y < bottom; y += 40) 
            {
                g.drawImage(Draw.frameTiles[12], 25, y, 0);
                g.drawImage(Draw.frameTiles[13], right, y, 0);
            }
            g.drawImage(Draw.frameTiles[16], right, bottom, 0);
            g.drawImage(Draw.frameTiles[14], 25, bottom, 0);
            g.drawImage(Draw.frameTiles[11], right, 25, 0);
            g.drawImage(Draw.frameTiles[9], 25, 25, 0);
            g.translate(-left, -top);
        }
        
        // Sparks are drawn before the slots, so item sprites appear on top of them.
        if (this.full) 
        {
            for (int i = 0; i < this.sparks.size(); ++i) 
            {
                ((SpellEffect)this.sparks.elementAt(i)).render(g);
            }
        }
        // Slots are drawn from last to first, so an earlier slot overlaps a later one. Slot [1]
        // must not be zero, because it divides the sprite height into frames.
        for (int j = this.slots.length - 1; j >= 0; --j) 
        {
            final Sprite2 sprite;
            if ((sprite = SpriteLoader.get(this.slots[j][0], SpriteLoader.itemSprites, (short)9000)) != null && sprite.source != null) 
            {
                // Once full, only slots with a negative requirement are drawn; before that, only
                // the others are. The sign of [5] therefore decides which of the two sets a slot
                // belongs to.
                if (this.full && this.slots[j][5] < 0) 
                {
                    final int frameSize = sprite.max / this.slots[j][1];
                    g.drawRegion(sprite.source, 0, GameState2.animationTick % this.slots[j][1] * frameSize, sprite.current, frameSize, 0, centerX + this.slots[j][2], centerY + this.slots[j][3], (int)this.slots[j][4]);
                }
                else if (!this.full && this.slots[j][5] >= 0) 
                {
                    // A slot with more than two frames loops its animation, picking the frame as
                    // animationTick modulo the frame count.
                    if (this.slots[j][1] > 2) 
                    {
                        final int frameSize = sprite.max / this.slots[j][1];
                        g.drawRegion(sprite.source, 0, GameState2.animationTick % this.slots[j][1] * frameSize, sprite.current, frameSize, 0, centerX + this.slots[j][2], centerY + this.slots[j][3], (int)this.slots[j][4]);
                    }
                    else 
                    {
                        final int frameSize = sprite.max / this.slots[j][1];
                        byte frame = 0;
                        // A two-frame sprite shows frame 1 once its count equals the requirement
                        // and frame 0 otherwise; a single-frame sprite always shows frame 0.
                        if (this.slots[j][1] == 2 && this.counts[j] == this.slots[j][5]) 
                        {
                            frame = 1;
                        }
                        g.drawRegion(sprite.source, 0, (int)frame * frameSize, sprite.current, frameSize, 0, centerX + this.slots[j][2], centerY + this.slots[j][3], (int)this.slots[j][4]);
                        // The count label appears only while an item that needs more than one is
                        // still incomplete; for example, requirement 3 with count 1 draws 1/3.
                        if (this.slots[j][5] > 1 && this.counts[j] < this.slots[j][5]) 
                        {
                            Font.countFont.drawString(g, new StringBuffer().append(this.counts[j]).append("/").append(this.slots[j][5]).toString(), centerX + this.slots[j][2] + this.slots[j][6], centerY + this.slots[j][3] + this.slots[j][7], 2);
                        }
                    }
                }
            }
        }
        final Sprite2 glow;
        // The completed glow has two frames that switch every two ticks (ticks 0 and 1 show frame
        // 0, ticks 2 and 3 show frame 1). It is drawn at two fixed points, left and right of the
        // panel centre.
        if (this.full && (glow = SpriteLoader.get((short)192, SpriteLoader.effectSprites, (short)24000)) != null && glow.source != null) 
        {
            final int frameSize = glow.max / 2;
            g.drawRegion(glow.source, 0, GameState2.animationTick / 2 % 2 * frameSize, glow.current, frameSize, 0, centerX - 71, centerY - 58, 3);
            g.drawRegion(glow.source, 0, GameState2.animationTick / 2 % 2 * frameSize, glow.current, frameSize, 0, centerX + 70, centerY - 58, 3);
        }
        GameState2.resetGraphics(g);
        
        if (this.buttonList != null) 
        {
            for (int i = 0; i < this.buttonList.size(); ++i) 
            {
                final Button button;
                (button = (Button)this.buttonList.elementAt(i)).drawAt(g, button.posX, button.posY);
            }
        }
        
        super.drawActionButtons(g);
    }
    
    public final void reset()
    {
        super.reset();
        // While the panel is full, every sixth frame adds a random batch of sparks at random
        // points at least 50 pixels in from the panel's left and top.
        if (this.full && GameState2.frameCount % 6 == 0) 
        {
            for (int count = MathUtil.randomBelow(5), i = 0; i < count; ++i) 
            {
                final int x = MathUtil.randomBetween(this.panelX + 50, this.panelX + this.panelWidth - 50);
                final int y = MathUtil.randomBetween(this.panelY + 50, this.panelY + this.panelWidth - 50);
                this.sparks.add(new SpellEffect(x, y));
            }
        }
        for (int i = 0; i < this.sparks.size(); ++i) 
        {
            final SpellEffect effect;
            (effect = (SpellEffect)this.sparks.elementAt(i)).advanceStep();
            // An effect is removed as soon as its isRunning flag is set after a step. Stepping i
            // back keeps the loop on the element that shifted into the removed position.
            if (effect.isRunning) 
            {
                this.sparks.remove(effect);
                --i;
            }
        }
    }
    
    /**
     * Each amount is spread over the slots whose sprite id matches, each slot capped at its
     * requirement, and the caller's amounts array is decremented in place. For example, an id held
     * 4 times with two matching slots needing 2 and 3 fills them to 2 and 2. Slots whose id is
     * absent keep their previous count.
     */
    public final void setCounts(final short[] ids, final byte[] amounts)
    {
        if (ids.length != 0) 
        {
            for (int i = 0; i < ids.length; ++i) 
            {
                for (int j = 0; j < this.slots.length; ++j) 
                {
                    if (this.slots[j][0] == ids[i]) 
                    {
                        if (amounts[i] > this.slots[j][5]) 
                        {
                            this.counts[j] = (byte)this.slots[j][5];
                        }
                        else 
                        {
                            this.counts[j] = amounts[i];
                        }
                        amounts[i] -= this.counts[j];
                        if (amounts[i] == 0) {
                            break;
                        }
                    }
                }
            }
            // A negative requirement is met by any count of zero or more, so such slots never
            // block completion. An empty ids array only clears full and leaves the counts
            // untouched.
            boolean full = true;
            for (int k = 0; k < this.slots.length; ++k) 
            {
                if (this.counts[k] < this.slots[k][5]) 
                {
                    full = false;
                    break;
                }
            }
            this.full = full;
        }
        else 
        {
            this.full = false;
        }
    }
    
    /**
     * Sets the shared mode value to 4; it runs from the static initializer, and clears sets the
     * value back to 0.
     */
    public static void cinitclone()
    {
        InventoryPanel2.mode = 4;
    }
    
    public static void clears() 
    {
        InventoryPanel2.mode = 0;
    }
}
