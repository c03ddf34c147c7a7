/*
 * Shows a dialog with another actor's details: a name bar, an animated title icon, a level icon,
 * HP and MP bars, level progress, a grid of equipment slots, the model and stats, and a tooltip
 * for a chosen slot. The constructor sizes the panel from the actor's model height and title, and
 * it fixes the slot coordinates that drawHud, onEnter, triggerSoftKeys and handleTouch all read.
 * The inherited extraHeight field is used as the selected slot index, and -1 means nothing is
 * selected. Key and touch input change that index and reload preview; onEnter places the tooltip
 * after a delay, and drawHud outlines the slot and draws the tooltip. The static selected6 ties
 * the dialog to a chat message so that the reply button can answer it and remove it.
 */
package game6;

public final class HeroDetailWindow extends MsgDialog {

    private Actor hero;
    private int titleWidth;
    /**
     * Counts onEnter calls while a preview waits to be shown; the tooltip appears once this count
     * reaches 10.
     */
    private int animTicks;
    /**
     * Top-left corner {x, y} of each equipment slot, one entry per HotbarScreen.slotCount, filled
     * once in the constructor.
     */
    private int[][] slotPositions;
    /**
     * Item in the selected slot; its tooltip is drawn once previewShown is set. It is null when
     * the slot is empty or nothing is selected.
     */
    private GameItem preview;
    private int previewX;
    private int previewY;
    /**
     * Height gathered in onEnter for emblem and badge, 15 px each.
     */
    private int bonusTotal;
    /**
     * Extra room below the bars. It is the model height beyond 52 plus 15 for a title, and onEnter
     * raises it to bonusTotal when that is larger. It shifts the model and the stats down.
     */
    private int extraHeight3;
    private boolean previewShown;
    private boolean bonusApplied;
    /**
     * Chat message that the reply button acts on. The button is offered only when this message's
     * sender matches the shown actor's name.
     */
    public static ChatMessage selected6;
    private Widget extraButton;
    /**
     * Animation state for a multi-frame title icon: the frameCounter value at the last frame step,
     * and the current frame index.
     */
    private int lastFrame;
    private int frameIndex;

    public HeroDetailWindow(Actor hero) {
        titleWidth = 120;
        extraHeight3 = 0;
        previewShown = false;
        bonusApplied = false;
        lastFrame = 0;
        frameIndex = 0;
        this.hero = hero;
        extraButton = null;
        items.clear();
        okButton = new Widget(Strings.closeText, 1, this);
        okButton = UiPanels.positionWidget(okButton, 2);
        // The reply button (command 2) is added only when the pending chat message came from this
        // actor, matched by exact name comparison.
        if (selected6 != null && selected6.sender.compareTo(this.hero.name) == 0) {
            extraButton = new Widget(Strings.replyText, 2, this);
            extraButton = UiPanels.positionWidget(extraButton, 0);
            extraButton = UiPanels.positionWidget(extraButton, 1);
            leftWidget = extraButton;
        }

        rightWidget = okButton;
        targetWidth = 160;
        extraHeight3 = 0;
        // Taller models need more room. For example, modelHeight 60 plus a title gives
        // extraHeight3 = 8 + 15 = 23, and below that currentWidth becomes 140 + 8 = 148.
        if (hero.modelHeight > 52) {
            extraHeight3 += hero.modelHeight - 52;
        }

        if (hero.titleCount > 0) {
            extraHeight3 += 15;
        }

        // currentWidth holds the panel's content height here; only the part of extraHeight3 above
        // 15 grows it.
        currentWidth = 140;
        if (extraHeight3 > 15) {
            currentWidth += extraHeight3 - 15;
        }

        offsetX = Screen.centerX - targetWidth / 2;
        offsetY = Screen.centerY - currentWidth / 2;
        itemSpacing = 27;
        slotPositions = new int[HotbarScreen.slotCount][];
        // With targetWidth 160 and itemSpacing 27, rowY = offsetY + 35 and colX = offsetX + 13.
        // The second column sits (160 / 3 << 1) + 2 = 108 px further right.
        int rowY = offsetY + itemSpacing - 7 + 15;
        int colX = offsetX + targetWidth / 6 - itemSpacing / 2;

        // Slots pair into rows of two: i % 2 picks the column and i / 2 the row, with rows 27 px
        // apart. Slots 8 and 9 sit between the columns instead. They are pulled inward by 27 * 5 /
        // 4 = 33 px and moved up one row plus 6 px, which puts slot 8 at colX + 33 and slot 9 at
        // colX + 75, both at rowY + 74.
        for (int i = 0; i < slotPositions.length; i++) {
            slotPositions[i] = new int[2];
            if (i == 8) {
                slotPositions[i][0] = colX + i % 2 * ((targetWidth / 3 << 1) + 2) + itemSpacing * 5 / 4;
                slotPositions[i][1] = rowY - itemSpacing / 2 + i / 2 * itemSpacing - itemSpacing + itemSpacing / 4;
            } else if (i == 9) {
                slotPositions[i][0] = colX + i % 2 * ((targetWidth / 3 << 1) + 2) - itemSpacing * 5 / 4;
                slotPositions[i][1] = rowY - itemSpacing / 2 + i / 2 * itemSpacing - itemSpacing + itemSpacing / 4;
            } else {
                slotPositions[i][0] = colX + i % 2 * ((targetWidth / 3 << 1) + 2);
                slotPositions[i][1] = rowY - itemSpacing / 2 + i / 2 * itemSpacing;
            }
        }

        // In touch mode nothing is selected at first and the close button goes at the right end of
        // the title bar. Otherwise the panel grows by 10, and the item in the currently selected
        // slot becomes the preview.
        if (GameState.touchMode) {
            extraHeight = -1;
            okButton.placeAt(offsetX + panelWidth / 2 + titleWidth / 2, offsetY - 20 + 8, BattleInfoPanel.closeIcon, "");
            items.add(okButton);
            if (extraButton != null) {
                extraButton = UiPanels.positionWidget(extraButton, 0);
                items.add(extraButton);
            }
        } else {
            currentWidth += 10;
            previewShown = false;
            // The equipment table is keyed by the slot index written as a string.
            preview = (GameItem) hero.equipment.get("" + extraHeight);
        }

        leftActionWidget = okButton;
        bonusApplied = false;
    }

    /**
     * Receives widget commands in x. Commands 0 and 1 clear selected6, and 1 also closes the
     * dialog; both then go on to the base handler. Command 2 sends a reply for selected6, removes
     * that message from the chat panel and returns without calling the base handler.
     */
    public final void onPointerDown(int x, int y) {
        switch (x) {
            case 0:
                selected6 = null;
                break;
            case 1:
                GameState.closeDialog();
                selected6 = null;
                break;
            case 2:
                if (selected6 != null) {
                    // The message id is narrowed to a short for the reply.
                    Network.instance().sendReply((byte) 1, (short) selected6.id, (byte) 0);

                    if (GameState.chatPanel.messages != null) {
                        for (int loc = 0; loc < GameState.chatPanel.messages.size(); loc++) {
                            ChatMessage item;
                            // Messages are matched by reference. The first match is removed and
                            // the method returns at once, so indexing never continues over the
                            // list that just shrank.
                            if ((item = (ChatMessage) GameState.chatPanel.messages.get(loc)) == selected6) {
                                GameState.chatPanel.messages.remove(item);
                                return;
                            }
                        }
                    }
                }
                return;
            default:
                break;
        }
        super.onPointerDown(x, y);
    }

    /**
     * Draws in layers: the panel and title bar, then clipped content (title, bars, slots, model,
     * stats), then buttons and soft keys outside the clip. The tooltip comes last so it lies on
     * top.
     */
    public final void drawHud(CanvasPainter g) {
        GameState.resetClip(g);
        int lineY = offsetY + 4;
        int startX = offsetX + targetWidth / 2;
        drawPanel(g, offsetX - 5, offsetY - 32, panelWidth + 10, currentWidth + 44);
        g.setColor(-805042);
        g.fillRoundRect(offsetX + targetWidth / 2 - titleWidth / 2, offsetY - 20, titleWidth, 16);
        UiPanels.drawOutlinedText(g, hero.name, offsetX + panelWidth / 2, offsetY - 18, 2, 6, 5);
        g.setClip(Screen.centerX - panelWidth / 2, offsetY, panelWidth, currentWidth);
        CanvasPainter.pushState();
        int screenCenterX = Screen.centerX;
        CanvasPainter.beginClip();
        lineY += 4;
        ImageCursor spriteA;
        // The title is drawn only once its icon has loaded. The icon is shifted left by half the
        // text width so that icon and text form one centred line.
        if (hero.title != null && (spriteA = AnimationCache.get(hero.title.iconId)) != null && spriteA.source != null) {
            int iconOffset = -Fonts.smallFont.stringWidth(hero.title.text) / 2;
            // A frameCount of -1 means the cursor has not been set up yet, so reset() runs before
            // it is used.
            if (spriteA.frameCount == -1) {
                spriteA.reset();
            }

            if (spriteA.frameCount <= 1) {
                g.drawImage(spriteA.source, offsetX + targetWidth / 2 + iconOffset, lineY, 3);
            } else {
                byte timer;
                // hold the last frame longer before looping
                if (frameIndex >= spriteA.frameCount - 1) {
                    timer = 15;
                } else {
                    timer = 3;
                }

                // The frame advances only when more than timer frame-counter ticks have passed
                // since the last step, and it wraps to 0 after the last frame.
                if (MathUtil.abs(GameState.frameCounter - lastFrame) > timer) {
                    frameIndex++;
                    if (frameIndex >= spriteA.frameCount) {
                        frameIndex = 0;
                    }

                    lastFrame = GameState.frameCounter;
                }

                // Frames are squares, width by width, stacked vertically in the source image, so
                // frame n starts at y = n * width.
                g.drawRegion(spriteA.source, 0, frameIndex * spriteA.width, spriteA.width, spriteA.width, 0, offsetX + targetWidth / 2 + iconOffset, lineY, 3);
            }

            Fonts.smallFont.drawString(g, hero.title.text, offsetX + targetWidth / 2 + 9, lineY - 6, 2);
        }

        lineY += 15;
        GameImage img;
        // At level 100 the max-level icon is used, and the text and bar below show rebirth level
        // and rebirth experience.
        if (hero.level == 100) {
            img = Format.maxLevelIcon;
        } else {
            img = Format.levelIcon;
        }

        g.drawImage(img, startX - 47 + 7, lineY, 0);
        // draw level bars
        Format.drawBar(g, (byte) 1, hero.hp, hero.maxHp, startX - 47 + 18, lineY, 0, 9, 66, 0, false, 0, false,
                hero.hpBarExtra);
        lineY += 11;
        Format.drawBar(g, (byte) 2, hero.mp, hero.maxMp, startX - 47 + 18, lineY, 0, 9, 66, 0, false, 0, false, 0);
        lineY += 9;
        int barFill;
        if (hero.level != 100) {
            // Experience is kept in tenths of a percent. For example, exp 457 prints as "45,7%"
            // and fills 45 * 70 / 100 = 31 px of the bar.
            Fonts.numberFont.drawString(g, "" + hero.level + " + " + hero.exp / 10 + "," + hero.exp % 10 + "" + "%",
                    startX - 47 + 20, lineY, 0);
            lineY += 10;
            barFill = hero.exp / 10 * 70 / 100;
        } else {
            Fonts.numberFont.drawString(g, "" + hero.rebirthLevel + " + " + hero.rebirthExp / 10 + "," + hero.rebirthExp % 10 + "" + "%",
                    startX - 47 + 20, lineY, 0);
            lineY += 10;
            barFill = hero.rebirthExp / 10 * 70 / 100;
        }

        // Progress bar: a 65 px dark track, then the filled part, then white ticks at 13, 26, 39
        // and 52 px that split it into fifths.
        g.setColor(-15519213);
        g.fillRect(startX - 47 + 18, lineY, 65, 2);
        if (barFill > 0) {
            g.setColor(-13263058);
            g.fillRect(startX - 47 + 18, lineY, barFill, 2);
        }

        int i;
        for (i = 1; i < 5; i++) {
            g.setColor(-1);
            g.fillRect(startX - 47 + 18 + i * 13, lineY, 1, 2);
        }

        GameItem slotItem = null;

        // Only slots 0 to 7 get a tab background. Any slot holding an item, 8 and 9 included,
        // draws its icon and overlay centred in the cell. The selected slot (extraHeight) gets a
        // double white outline.
        for (i = 0; i < HotbarScreen.slotCount; i++) {
            if (i < 8) {
                UiPanels.drawTab(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, itemSpacing - 2, itemSpacing - 2, (byte) 0, 3);
            }

            if ((slotItem = (GameItem) hero.equipment.get(String.valueOf(i))) != null) {
                slotItem.drawIcon(g, slotPositions[i][0] + itemSpacing / 2 - 1, slotPositions[i][1] + itemSpacing / 2 - 1, itemSpacing - 3);
                slotItem.drawOverlay(g, slotPositions[i][0] + itemSpacing / 2 - 1, slotPositions[i][1] + itemSpacing / 2 - 1, itemSpacing);
            }

            if (extraHeight == i) {
                g.setColor(-1);
                g.drawRect(slotPositions[i][0], slotPositions[i][1], itemSpacing - 4, itemSpacing - 4);
                g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, itemSpacing - 6, itemSpacing - 6);
            }
        }

        // The model and stats start below the bars and are pushed further down by extraHeight3.
        hero.drawModel(g, lineY + 26 + extraHeight3, offsetX + targetWidth / 2);
        lineY += 50 + extraHeight3;
        hero.drawStats(g, offsetX + targetWidth / 2, lineY, true);
        // The clip and painter state are restored before the buttons are drawn, because the
        // buttons can lie outside the content area, as the touch-mode close icon on the title bar
        // does.
        CanvasPainter.endClip();
        CanvasPainter.popState();
        GameState.resetClip(g);
        if (items != null) {
            for (i = 0; i < items.size(); i++) {
                Widget button;
                (button = (Widget) items.get(i)).render(g, button.posX, button.posY);
            }
        }

        super.drawSoftKeys(g);
        if (previewShown && preview != null) {
            BattleInfoPanel.drawItemTooltip(g, preview, (ObjectList) null, (byte) 0, previewX, previewY, preview.tooltipWidth, preview.tooltipHeight, false, hero, 0);
        }
    }

    /**
     * Called repeatedly. After 10 calls with an unshown preview, it places the tooltip. On its
     * first call it also looks up emblem and badge data.
     */
    public final void onEnter() {
        if (preview != null && !previewShown) {
            animTicks++;
            if (animTicks >= 10) {
                previewShown = true;
                // The tooltip is centred under the selected slot and clamped 8 px inside the
                // screen, staying above the soft keys. Its size falls back to 100 x 40 when no
                // item is set. Example: with screen width 240, tooltip width 120 and slot centre
                // 200, x starts at 140 and is clamped to 240 - 120 - 8 = 112.
                int slotCenterX = slotPositions[extraHeight][0] + itemSpacing / 2;
                int anchorY = slotPositions[extraHeight][1] + itemSpacing;
                int target1X = slotCenterX;
                int target1Y = anchorY;
                GameItem tooltipSource = preview;
                int tooltipW = 100;
                int tooltipH = 40;
                if (tooltipSource != null) {
                    tooltipW = tooltipSource.tooltipWidth;
                    tooltipH = tooltipSource.tooltipHeight;
                }

                this.previewX = target1X - tooltipW / 2;
                if (previewX + tooltipW > Screen.width - 8) {
                    previewX = Screen.width - tooltipW - 8;
                }

                if (previewX < 8) {
                    previewX = 8;
                }

                previewY = target1Y;
                if (previewY + tooltipH > Screen.height - GameState.softKeyHeight - 8) {
                    previewY = Screen.height - GameState.softKeyHeight - tooltipH - 8;
                }

                if (previewY < 8) {
                    previewY = 8;
                }
            }
        }

        // Runs once. It finds a visible world entity with id 0 whose name equals this actor's,
        // copies its emblem and badge ids, and reserves 15 px for each id that is non-negative. On
        // a match it returns and skips the base onEnter for that call; with no match, the flag
        // still stops any later search.
        if (!bonusApplied) {
            bonusApplied = true;

            for (int i = 0; i < WorldScreen.entities.size(); i++) {
                Actor other;
                if ((other = (Actor) WorldScreen.entities.get(i)) != null && !other.hidden && other.id == 0 && other.name.compareTo(hero.name) == 0) {
                    hero.emblemId = other.emblemId;
                    hero.badgeId = other.badgeId;
                    if (hero.emblemId >= 0) {
                        bonusTotal += 15;
                    }

                    if (hero.badgeId >= 0) {
                        bonusTotal += 15;
                    }

                    if (bonusTotal > extraHeight3) {
                        extraHeight3 = bonusTotal;
                    }
                    return;
                }
            }
        }

        super.onEnter();
    }

    /**
     * Moves the selection. Key 0 steps back one slot and key 2 forward one. Key 1 moves up a row
     * (-2), only from slot 2 on. Key 3 moves down a row (+2), only below slotCount - 2.
     */
    public final void triggerSoftKeys() {
        boolean changed = false;
        int oldExtra = extraHeight;
        // With nothing selected, the first direction key selects slot 0, and resetKeys is called
        // before the direction checks run.
        if (extraHeight == -1 && (GameState.isKeyPressed(0) || GameState.isKeyPressed(2) || GameState.isKeyPressed(1) || GameState.isKeyPressed(3))) {
            extraHeight = 0;
            GameState.resetKeys();
            changed = true;
        }

        if (GameState.isKeyPressed(0)) {
            extraHeight--;
            GameState.consumeKey(0);
            changed = true;
        } else if (GameState.isKeyPressed(2)) {
            extraHeight++;
            GameState.consumeKey(2);
            changed = true;
        } else if (GameState.isKeyPressed(1)) {
            if (extraHeight >= 2) {
                extraHeight -= 2;
            }

            GameState.consumeKey(1);
            changed = true;
        } else if (GameState.isKeyPressed(3)) {
            if (extraHeight < HotbarScreen.slotCount - 2) {
                extraHeight += 2;
            }

            GameState.consumeKey(3);
            changed = true;
        }

        if (changed) {
            // slots 8 and 9 are only selectable when they hold an item
            if (extraHeight == 8) {
                if ((GameItem) hero.equipment.get("" + extraHeight) == null) {
                    if ((GameItem) hero.equipment.get("9") == null) {
                        extraHeight = oldExtra;
                        return;
                    }

                    extraHeight = 9;
                }
            } else if (extraHeight == 9) {
                if ((GameItem) hero.equipment.get(String.valueOf(extraHeight)) == null) {
                    if ((GameItem) hero.equipment.get(String.valueOf(8)) == null) {
                        extraHeight = oldExtra;
                        return;
                    }

                    extraHeight = 8;
                }
            }

            // Stepping outside 0 to slotCount - 1, for example key 0 from slot 0, clears the
            // selection and the preview. A real change loads the new slot's item and hides the
            // tooltip so that onEnter places it again.
            if (extraHeight < 0 || extraHeight >= HotbarScreen.slotCount) {
                extraHeight = -1;
                previewShown = false;
                preview = null;
            } else if (oldExtra != extraHeight) {
                previewShown = false;
                preview = (GameItem) hero.equipment.get(String.valueOf(extraHeight));
            }
        }

        super.triggerSoftKeys();
    }

    /**
     * Lets each widget handle input first. Then, for a pending press, it hit-tests the slots and
     * consumes the press when one is hit.
     */
    public final void handleTouch() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Widget button;
                (button = (Widget) items.get(i)).handleInput();
            }
        }

        if (GameState.pointerPressed) {
            boolean noneHit = true;

            for (int i = 0; i < HotbarScreen.slotCount; i++) {
                // For slots 8 and 9, the local player's equipment is checked, not the shown
                // actor's. If that slot is empty, the press is consumed and the scan stops, which
                // leaves noneHit true so the selection is cleared below.
                if (i == 8 || i == 9) {
                    if ((GameItem) WorldScreen.localPlayer.equipment.get(String.valueOf(i)) == null) {
                        GameState.pointerPressed = false;
                        break;
                    }
                }

                // The hit box is itemSpacing square and starts 2 px up and to the left of the slot
                // corner.
                if (GameState.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, itemSpacing, itemSpacing)) {
                    noneHit = false;
                    if (i != extraHeight) {
                        extraHeight = i;
                        preview = (GameItem) hero.equipment.get(String.valueOf(extraHeight));
                        previewShown = false;
                    }

                    GameState.pointerPressed = false;
                    break;
                }
            }

            // A press that lands on no slot clears both the selection and the preview.
            if (noneHit) {
                preview = null;
                previewShown = false;
                extraHeight = -1;
            }
        }

        super.handleTouch();
    }

    static {
        Static.regClass(69);
        cinitclone();
    }

    /**
     * Resets selected6; the static initializer runs it, and clears does the same.
     */
    public static void cinitclone() {
        selected6 = null;
    }

    public static void clears() {
        selected6 = null;
    }

}
