/*
 * A centred reward dialog. setRewards must run first: it sizes the box, stores the reward table,
 * allocates the per-row collected counts and places the claim, confirm and exit buttons.
 * applyCollected fills those counts from received item amounts and sets allCollected once every
 * row's requirement is met. renderHud draws the frame and each reward row's icon and progress
 * text. After completion it also draws a sparkle effect and the particles that update spawns and
 * retires. Button ids -1, 0 and 1 close the menu or send action 0 or 1 with mode.
 */
package unnamed;

public final class RewardDialog extends Animations{
    private byte mode = 0;
    /**
     * Each row holds: [0] catalogue id, [1] frame count, [2] and [3] offset from the dialog
     * centre, [4] last drawRegion argument, [5] required amount (negative rows appear only once
     * all are collected), and [6] and [7] offset of the progress text.
     */
    private short[][] rewardTable;
    private byte[] collected;
    private MenuButton closeButton;
    private MenuButton confirmButton;
    private boolean allCollected = false;
    private ObjectList particles = new ObjectList();
    /**
     * When mode equals this value (4 after class init, 0 after clears), renderHud draws the
     * standard backdrop; any other mode gets the tiled frame.
     */
    private static byte unlockedLevel;

    static {
        Static.regClass(108);
        cinitclone();
    }

    public RewardDialog() {
    }

    public RewardDialog(byte mode) {
        this.mode = mode;
    }

    public final void setRewards(short[][] rewards) {
        width = 220;
        height = 200;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2;
        rewardTable = rewards;
        buttons.clear();
        // collected has one slot per table row and starts at zero, so a new table must go through
        // setRewards.
        collected = new byte[rewardTable.length];
        closeButton = new MenuButton(Strings.claimLabel, 0, this);
        confirmButton = new MenuButton(Strings.confirmLabel, 1, this);
        exitButton = new MenuButton(Strings.exitLabel, -1, this);
        // Touch mode places exit as a close icon at the top-right corner, with confirm at the
        // bottom left and claim at the bottom right. Without touch, the three become the soft-key
        // buttons.
        if (GameState2.touchMode) {
            exitButton.setPositionAndLabel(x + width - 13, y + 11, MenuPanel.closeIcon, "");
            buttons.add(exitButton);
            if (confirmButton != null) {
                confirmButton.setPositionAndLabel(GameState2.buttonInset - 3,
                        GameCanvas.height - MenuButton.defaultWidth / 2 + 2,
                        (AnimatedSprite) null, confirmButton.label);
                buttons.add(confirmButton);
            }
            if (closeButton != null) {
                closeButton.setPositionAndLabel(GameCanvas.width - GameState2.buttonInset + 3,
                        GameCanvas.height - MenuButton.defaultWidth / 2 + 2,
                        (AnimatedSprite) null, closeButton.label);
                buttons.add(closeButton);
            }
            bottomLeftButton = exitButton;
            bottomCenterButton = confirmButton;
            bottomRightButton = closeButton;
        } else {
            leftButton = closeButton;
            centerButton = confirmButton;
            rightButton = exitButton;
        }
        particles.clear();
        allCollected = false;
    }
    
    public final void onPointerDown(int index, int item) {
        switch (index) {
            case -1:
                GameState2.closeMenu();
                return;
            case 0:
                NetworkClient.getInstance().sendAction(mode, (byte) 0);
                return;
            case 1:
                NetworkClient.getInstance().sendAction(mode, (byte) 1);
            default:
                break;
        }
    }

    public final void renderHud(Graphics2 g) {
        GameState2.renderOverlay(g);
        int centerY = y + height / 2;
        int centerX = x + width / 2;
        if (mode == unlockedLevel) {
            drawBackdrop(g, x, y, width, height);
        } else {
            int h = height;
            int w = width;
            int iy = y;
            int ix = x;
            Graphics2 g2 = g;
            // Outer border in 25 px tiles: edge sprites repeat every 25 px between the corners,
            // then the four corner sprites are drawn on top.
            g2.translate(ix, iy);
            int w2 = w - 25;
            int h2 = h - 25;
            int i;
            for (i = 25; i < w2; i += 25) {
                g2.drawImage(InterfaceRenderer.spriteSet08[6], i, h2, 0);
                g2.drawImage(InterfaceRenderer.spriteSet08[1], i, 0, 0);
            }
            for (i = 25; i < h2; i += 25) {
                g2.drawImage(InterfaceRenderer.spriteSet08[3], 0, i, 0);
                g2.drawImage(InterfaceRenderer.spriteSet08[4], w2, i, 0);
            }
            g2.drawImage(InterfaceRenderer.spriteSet08[7], w2, h2, 0);
            g2.drawImage(InterfaceRenderer.spriteSet08[5], 0, h2, 0);
            g2.drawImage(InterfaceRenderer.spriteSet08[2], w2, 0, 0);
            g2.drawImage(InterfaceRenderer.spriteSet08[0], 0, 0, 0);
            w2 = w - 20;
            h2 = h - 20;
            // The interior is clipped to a 20 px inset and filled with sprite 8 every 36 px, so
            // the last partial tile stays inside.
            g2.clipRect(20, 20, w2 - 20, h2 - 20);
            Graphics2.pushState();
            Graphics2.beginClip();
            for (i = 20; i < h2; i += 36) {
                for (int j = 20; j < w2; j += 36) {
                    g2.drawImage(InterfaceRenderer.spriteSet08[8], j, i, 0);
                }
            }
            Graphics2.popState();
            GameState2.renderOverlay(g2);
            g2.translate(ix, iy);
            // Inner border inset by 25 px, with edge tiles every 40 px from 65 and the corners
            // drawn last.
            w2 = w - 25 - 40;
            h2 = h - 25 - 40;
            for (i = 65; i < w2; i += 40) {
                g2.drawImage(InterfaceRenderer.spriteSet08[15], i, h2, 0);
                g2.drawImage(InterfaceRenderer.spriteSet08[10], i, 25, 0);
            }
            for (i = 65; i < h2; i += 40) {
                g2.drawImage(InterfaceRenderer.spriteSet08[12], 25, i, 0);
                g2.drawImage(InterfaceRenderer.spriteSet08[13], w2, i, 0);
            }
            g2.drawImage(InterfaceRenderer.spriteSet08[16], w2, h2, 0);
            g2.drawImage(InterfaceRenderer.spriteSet08[14], 25, h2, 0);
            g2.drawImage(InterfaceRenderer.spriteSet08[11], w2, 25, 0);
            g2.drawImage(InterfaceRenderer.spriteSet08[9], 25, 25, 0);
            g2.translate(-ix, -iy);
        }

        if (allCollected) {
            for (int i = 0; i < particles.size(); i++) {
                ((ActorSprite) particles.get(i)).render(g);
            }
        }
        int i;
        // Rows are drawn from last to first, so row 0 ends up on top.
        for (i = rewardTable.length - 1; i >= 0; i--) {
            ProgressCounter sheet;
            // Frames are equal slices of the sheet: slice = maxValue / [1], and frame n starts at
            // n * slice. For maxValue 96 and 3 frames, animFrame 7 shows frame 1 at offset 32.
            if ((sheet = CatalogLookup.lookup(rewardTable[i][0], CatalogLookup.rewardSheet, (short) 9000))
                    != null && sheet.source != null) {
                // Rows with negative [5] appear only after completion, and rows with [5] >= 0 only
                // before it.
                if (allCollected && rewardTable[i][5] < 0) {
                    int frameWidth = sheet.maxValue / rewardTable[i][1];
                    g.drawRegion(sheet.source, 0, GameState2.animFrame % rewardTable[i][1] * frameWidth,
                            sheet.curValue, frameWidth, 0,
                            centerX + rewardTable[i][2], centerY + rewardTable[i][3], rewardTable[i][4]);
                } else if (!allCollected && rewardTable[i][5] >= 0) {
                    // More than two frames animate. With one or two frames the first frame shows,
                    // and a two-frame row switches to its second frame once collected equals the
                    // requirement.
                    if (rewardTable[i][1] > 2) {
                        int frameWidth = sheet.maxValue / rewardTable[i][1];
                        g.drawRegion(sheet.source, 0, GameState2.animFrame % rewardTable[i][1] * frameWidth,
                                sheet.curValue, frameWidth, 0,
                                centerX + rewardTable[i][2], centerY + rewardTable[i][3], rewardTable[i][4]);
                    } else {
                        int frameWidth = sheet.maxValue / rewardTable[i][1];
                        byte frame = 0;
                        if (rewardTable[i][1] == 2 && collected[i] == rewardTable[i][5]) {
                            frame = 1;
                        }
                        g.drawRegion(sheet.source, 0, frame * frameWidth, sheet.curValue, frameWidth, 0,
                                centerX + rewardTable[i][2], centerY + rewardTable[i][3], rewardTable[i][4]);
                        // Progress text such as 2/5 is shown only for requirements above 1 that
                        // are not yet met.
                        if (rewardTable[i][5] > 1 && collected[i] < rewardTable[i][5]) {
                            Font.accentFont.drawString(g, new StringBuffer()
                                    .append(collected[i]).append("/").append(rewardTable[i][5]).toString(),
                                    centerX + rewardTable[i][2] + rewardTable[i][6], centerY + rewardTable[i][3] + rewardTable[i][7], 2);
                        }
                    }
                }
            }
        }
        ProgressCounter sparkle;
        if (allCollected) {
            if ((sparkle = CatalogLookup.lookup((short) 192, CatalogLookup.effectSheet, (short) 24000))
                    != null && sparkle.source != null) {
                // The sparkle sheet has two halves that alternate every two animation frames,
                // drawn on both sides of the centre.
                int half = sparkle.maxValue / 2;
                g.drawRegion(sparkle.source, 0, GameState2.animFrame / 2 % 2 * half, sparkle.curValue, half, 0,
                        centerX - 71, centerY - 58, 3);
                g.drawRegion(sparkle.source, 0, GameState2.animFrame / 2 % 2 * half, sparkle.curValue, half, 0,
                        centerX + 70, centerY - 58, 3);
            }
        }
        GameState2.renderOverlay(g);
        if (buttons != null) {
            for (i = 0; i < buttons.size(); i++) {
                MenuButton btn;
                (btn = (MenuButton) buttons.get(i)).drawAt(g, btn.x, btn.y);
            }
        }
        super.drawBase(g);
    }

    public final void update() {
        super.update();
        int i;
        int px;
        int py;
        // After completion, every sixth tick adds RandomUtil.nextInt(5) particles at random
        // positions.
        if (allCollected && GameState2.frameTick % 6 == 0) {
            int count = RandomUtil.nextInt(5);
            for (i = 0; i < count; i++) {
                px = RandomUtil.nextRange(x + 50, x + width - 50);
                py = RandomUtil.nextRange(y + 50, y + width - 50);
                particles.add(new ActorSprite(px, py));
            }
        }

        for (i = 0; i < particles.size(); i++) {
            ActorSprite s;
            (s = (ActorSprite) particles.get(i)).advance();
            // Finished particles are removed and i is stepped back so the next one is not skipped.
            if (s.finished) {
                particles.remove(s);
                i--;
            }
        }

    }

    public final void applyCollected(short[] items, byte[] amounts) {
        // An empty list only clears allCollected and leaves the counts as they were.
        if (items.length == 0) {
            allCollected = false;
        } else {
            for (int i = 0; i < items.length; i++) {
                // Amounts are spread in table order over every row with the same id, each row
                // taking at most its requirement, and amounts[i] is reduced in place. An amount of
                // 5 over rows needing 3 and 4 gives 3 and 2.
                for (int j = 0; j < rewardTable.length; j++) {
                    if (rewardTable[j][0] == items[i]) {
                        if (amounts[i] > rewardTable[j][5]) {
                            collected[j] = (byte) rewardTable[j][5];
                        } else {
                            collected[j] = amounts[i];
                        }
                        amounts[i] -= collected[j];
                        if (amounts[i] == 0) {
                            break;
                        }
                    }
                }
            }
            // The table is complete when every row has reached its requirement.
            boolean complete = true;
            for (int j = 0; j < rewardTable.length; j++) {
                if (collected[j] < rewardTable[j][5]) {
                    complete = false;
                    break;
                }
            }
            allCollected = complete;
        }
    }

    public static void cinitclone() {
        unlockedLevel = 4;
    }

    public static void clears() {
        unlockedLevel = 0;
    }

}
