/*
 * Modal panel showing a set of stock slots whose sprites and requirements come from slotData.
 * setSlots must run first: it centres a 220 by 200 panel, creates the three buttons and sizes
 * slotCounts. applyCounts fills slotCounts from received ids and counts and sets allSatisfied.
 * That flag switches paint to a completed view (negative-requirement slots, coins, particles) and
 * makes reset spawn particles. The static currentState decides between the inherited background
 * and a hand-drawn double frame.
 */
package game5;

public final class StockPanel extends MsgDialog{
    /**
     * Each row holds: [0] sprite id, [1] frame count, [2] and [3] offset from panel centre, [4]
     * last drawRegion argument, [5] required count, and [6] and [7] the count label offset. A
     * negative [5] marks a slot shown only once everything is satisfied.
     */
    private short[][] slotData;
    private boolean allSatisfied;
    private MenuItem firstButton;
    private MenuItem secondButton;
    private ObjectList particles;
    /**
     * Parallel to slotData; holds how many of each slot's requirement are met.
     */
    private byte[] slotCounts;
    /**
     * Sent with every trade request and compared against currentState when painting.
     */
    private byte kind;
    private static byte currentState;

    public StockPanel(final byte kind) {
        this.kind = 0;
        this.allSatisfied = false;
        this.particles = new ObjectList();
        this.kind = kind;
    }
    
    public StockPanel() {
        this.kind = 0;
        this.allSatisfied = false;
        this.particles = new ObjectList();
    }
       /**
        * Button ids are 0 (left label), 1 (right label) and -1 (OK). In touch mode, OK is an icon
        * at the panel's top-right corner, and the other two sit at the screen's bottom corners,
        * inset by sideWidth. Otherwise, all three become soft keys. Particles and the satisfied
        * flag are cleared so a reused panel starts fresh.
        */
       public final void setSlots(final short[][] slotData) {
        panelWidth = 220;
        panelHeight = 200;
        panelX = GameCanvas.centerX - panelWidth / 2;
        panelY = GameCanvas.centerY - panelHeight / 2;
        this.slotData = slotData;
        items.clear();
        slotCounts = new byte[this.slotData.length];
        firstButton = new MenuItem(Strings.labelLeft, 0, this);
        secondButton = new MenuItem(Strings.labelRight, 1, this);
        okButton = new MenuItem(Strings.labelOk, -1, this);
        if (GameState.touchMode) {
            okButton.setPosition(panelX + panelWidth - 13, panelY + 11, GamePanel.iconsA, "");
            items.add(okButton);
            if (secondButton != null) {
                secondButton.setPosition(GameState.sideWidth - 3, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, secondButton.label);
                items.add(secondButton);
            }
            if (firstButton != null) {
                firstButton.setPosition(GameCanvas.screenWidth - GameState.sideWidth + 3, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2 + 2, (SpriteSheet)null, firstButton.label);
                items.add(firstButton);
            }
            bottomLeftButton = okButton;
            bottomButton = secondButton;
            bottomRightButton = firstButton;
        }
        else {
            leftButton = firstButton;
            rightButton = secondButton;
            centerButton = okButton;
        }
        particles.clear();
        allSatisfied = false;
    }
    
    /**
     * Trade buttons send kind with 0 or 1 and leave the panel open; only OK closes it.
     */
    public final void onPress(final int n, final int n2) {
        switch (n) {
            case -1: {
                GameState.closeMenu();
                return;
            }
            case 0: {
                Network.getInstance().sendTrade(kind, (byte)0);
                return;
            }
            case 1: {
                Network.getInstance().sendTrade(kind, (byte)1);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    public final void paint(final Painter painter) {
        GameState.drawBackdrop(painter);
        // n and n2 are the panel centre's y and x, from which every slot offset is measured.
        final int n = panelY + panelHeight / 2;
        final int n2 = panelX + panelWidth / 2;
        if (kind == StockPanel.currentState) {
            drawBackground(painter, panelX, panelY, panelWidth, panelHeight);
        }
        else {
        	final int n3 = panelHeight;
            final int n4 = panelWidth;
            final int y = panelY;
            final int x = panelX;
            final Painter painter2 = painter;
            painter.translate(x, y);
            // Outer frame: edges in 25px steps, then the corners
            final int n5 = n4 - 25;
            final int n6 = n3 - 25;
            int n7;
            // Edges start at 25 and stop before the far corner so corners are drawn separately.
            // For width 220, n5 is 195 and top-edge tiles fall at 25, 50 and so on up to 175.
            for (n7 = 25; n7 < n5; n7 += 25) {
                painter2.drawImage(UiPainter.listFrames8[6], n7, n6, 0);
                painter2.drawImage(UiPainter.listFrames8[1], n7, 0, 0);
            }
            for (n7 = 25; n7 < n6; n7 += 25) {
                painter2.drawImage(UiPainter.listFrames8[3], 0, n7, 0);
                painter2.drawImage(UiPainter.listFrames8[4], n5, n7, 0);
            }
            painter2.drawImage(UiPainter.listFrames8[7], n5, n6, 0);
            painter2.drawImage(UiPainter.listFrames8[5], 0, n6, 0);
            painter2.drawImage(UiPainter.listFrames8[2], n5, 0, 0);
            painter2.drawImage(UiPainter.listFrames8[0], 0, 0, 0);
            // Tiled background inside the frame
            final int n8 = n4 - 20;
            final int n9 = n3 - 20;
            // Background tiles are 36 px apart and clipped to the inner area, so partial tiles at
            // the far edges are cut off.
            painter2.setClip(20, 20, n8 - 20, n9 - 20);
            Painter.onPause();
            Painter.onResume();
            for (int i = 20; i < n9; i += 36) {
                for (int j = 20; j < n8; j += 36) {
                    painter2.drawImage(UiPainter.listFrames8[8], j, i, 0);
                }
            }
            Painter.onHide();
            GameState.drawBackdrop(painter2);
            painter2.translate(x, y);
            // Inner frame: edges in 40px steps, then the corners
            final int k = n4 - 25 - 40;
            final int n10 = n3 - 25 - 40;
            // For width 220, k is 155, so inner top-edge tiles fall at 65, 105 and 145.
            for (int l = 65; l < k; l += 40) {
                painter2.drawImage(UiPainter.listFrames8[15], l, n10, 0);
                painter2.drawImage(UiPainter.listFrames8[10], l, 25, 0);
            }
            for (int n11 = 65; n11 < n10; n11 += 40) {
                painter2.drawImage(UiPainter.listFrames8[12], 25, n11, 0);
                painter2.drawImage(UiPainter.listFrames8[13], k, n11, 0);
            }
            painter2.drawImage(UiPainter.listFrames8[16], k, n10, 0);
            painter2.drawImage(UiPainter.listFrames8[14], 25, n10, 0);
            painter2.drawImage(UiPainter.listFrames8[11], k, 25, 0);
            painter2.drawImage(UiPainter.listFrames8[9], 25, 25, 0);
            painter2.translate(-x, -y);
        }
        if (allSatisfied) {
            for (int n12 = 0; n12 < particles.size(); ++n12) {
                ((SpellEffect)particles.get(n12)).draw(painter);
            }
        }
        AnimState animState;
        // Slots are drawn from last to first; frame height is sprite height divided by the slot's
        // frame count.
        for (int n13 = slotData.length - 1; n13 >= 0; --n13) {
            if ((animState = SpriteLoader.load(slotData[n13][0], SpriteLoader.stockGroupId, (short)9000)) != null && animState.sprite != null) {
                if (allSatisfied && slotData[n13][5] < 0) {
                    final int n14 = animState.frameHeight / slotData[n13][1];
                    // When satisfied, negative-requirement slots animate through their frames
                    // using animFrame.
                    painter.drawRegion(animState.sprite, 0, GameState.animFrame % slotData[n13][1] * n14, animState.frameWidth, n14, 0, n2 + slotData[n13][2], n + slotData[n13][3], slotData[n13][4]);
                }
                else if (allSatisfied || slotData[n13][5] < 0) {
                    // Satisfied panels hide every other slot, and unsatisfied ones hide the
                    // negative-requirement slots.
                    continue;
                }
                else if (slotData[n13][1] > 2) {
                    final int n15 = animState.frameHeight / slotData[n13][1];
                    painter.drawRegion(animState.sprite, 0, GameState.animFrame % slotData[n13][1] * n15, animState.frameWidth, n15, 0, n2 + slotData[n13][2], n + slotData[n13][3], slotData[n13][4]);
                }
                else {
                    final int n16 = animState.frameHeight / slotData[n13][1];
                    byte b = 0;
                    // Two-frame slots switch to frame 1 once their count reaches the requirement;
                    // otherwise frame 0 is drawn.
                    if (slotData[n13][1] == 2 && slotCounts[n13] == slotData[n13][5]) {
                        b = 1;
                    }
                    painter.drawRegion(animState.sprite, 0, b * n16, animState.frameWidth, n16, 0, n2 + slotData[n13][2], n + slotData[n13][3], slotData[n13][4]);
                    // Shows "count/required", for example "2/5", only when more than one is needed
                    // and the requirement is not yet met.
                    if (slotData[n13][5] > 1 && slotCounts[n13] < slotData[n13][5]) {
                        Fonts.smallFont.drawText(painter, new StringBuffer().append(slotCounts[n13]).append("/").append(slotData[n13][5]).toString(), n2 + slotData[n13][2] + slotData[n13][6], n + slotData[n13][3] + slotData[n13][7], 2);
                    }
                }
            }
        }
        // Two coins 70 px either side of centre and 58 px above it alternate between two frames
        // every 2 animFrame ticks.
        if (allSatisfied && (animState = SpriteLoader.load((short)192, SpriteLoader.coinGroupId, (short)24000)) != null && animState.sprite != null) {
            final int n17 = animState.frameHeight / 2;
            painter.drawRegion(animState.sprite, 0, GameState.animFrame / 2 % 2 * n17, animState.frameWidth, n17, 0, n2 - 71, n - 58, 3);
            painter.drawRegion(animState.sprite, 0, GameState.animFrame / 2 % 2 * n17, animState.frameWidth, n17, 0, n2 + 70, n - 58, 3);
        }
        GameState.drawBackdrop(painter);
        if (items != null) {
            for (int n18 = 0; n18 < items.size(); ++n18) {
                final MenuItem item;
                (item = (MenuItem)items.get(n18)).drawItem(painter, item.posX, item.posY);
            }
        }
        super.drawContents(painter);
    }
    
     /**
      * Every 6th frame while satisfied, it spawns randomInt(5) particles inside the panel. Paused
      * particles are removed, and k is decremented so the next one is not skipped.
      */
     public final void reset() {
        super.reset();
        if (allSatisfied && GameState.frameTick % 6 == 0) {
            for (int i = MathUtil.randomInt(5), j = 0; j < i; ++j) {
                particles.add(new SpellEffect(MathUtil.randomRange(panelX + 50, panelX + panelWidth - 50), MathUtil.randomRange(panelY + 50, panelY + panelWidth - 50)));
            }
        }
        for (int k = 0; k < particles.size(); ++k) {
            final SpellEffect spellEffect = (SpellEffect)particles.get(k);
            spellEffect.tick();
            if (((Sprite)spellEffect).paused) {
                particles.remove(spellEffect);
                --k;
            }
        }
    }
    
    /**
     * array holds item ids and array2 the matching counts. A count is spread over matching slots
     * in order, each slot capped at its requirement. For example, 5 received for an id used by two
     * slots needing 3 each gives 3 then 2. array2 is reduced in place, and the spreading stops
     * when it reaches zero. An empty array clears allSatisfied.
     */
    public final void applyCounts(final short[] array, final byte[] array2) {
        if (array.length != 0) {
            for (int i = 0; i < array.length; ++i) {
                for (int j = 0; j < slotData.length; ++j) {
                    if (slotData[j][0] == array[i]) {
                        if (array2[i] > slotData[j][5]) {
                            slotCounts[j] = (byte)slotData[j][5];
                        }
                        else {
                            slotCounts[j] = array2[i];
                        }
                        array2[i] -= slotCounts[j];
                        if (array2[i] == 0) {
                            break;
                        }
                    }
                }
            }
            boolean allSatisfied = true;
            // Satisfied only when every slot's count reaches its requirement.
            for (int k = 0; k < slotData.length; ++k) {
                if (slotCounts[k] < slotData[k][5]) {
                    allSatisfied = false;
                    break;
                }
            }
            this.allSatisfied = allSatisfied;
        }
        else {
            allSatisfied = false;
        }
    }
    
    public static void cinitclone() {
        StockPanel.currentState = 4;
    }
    
    public static void clears() {
        StockPanel.currentState = 0;
    }
    
    static {
        // Registers the class with id 108, then sets currentState to 4, the value cinitclone
        // restores after clears has zeroed it.
        Static.regClass(108);
        cinitclone();
    }
}
