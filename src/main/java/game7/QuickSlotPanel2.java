/*
 * Shows one actor's title, animated title icon, attack and defence bars, a progress line and a
 * grid of item slots, and lets keys or taps move a selection over the slots. Once a selected slot
 * has waited 10 ticks, a tooltip for its item is drawn beside it and kept on screen. The
 * constructor sizes the panel from the actor's stat and bonus counts and precomputes the slot
 * positions, which paint, tick and input code all index by selectedIndex. onTick copies bonus
 * slots once from a matching live team-0 unit, which can enlarge the stats area. The static
 * pendingSlot ties a chat message to this actor, enabling a shortcut button.
 */
package game7;

/**
 * Panel showing an actor's name, stats and equipped item slots, with a
 * tooltip for the selected slot.
 */

public final class QuickSlotPanel2 extends MenuScreen {
    private Actor player;
    /**
     * Width of the title background strip; the OK button's x in picker mode is also offset by half
     * of it.
     */
    private int titleWidth = 120;
    /**
     * Counts ticks while a preview item waits to be shown; onTick shows the tooltip once this
     * reaches 10.
     */
    private int animTicks;
    /**
     * Top-left x and y of each slot, one pair per index below QuickSlotPanel.slotCount.
     */
    private int[][] slotPositions;
    /**
     * Item in the selected slot; previewX and previewY hold the clamped top-left where its tooltip
     * is drawn.
     */
    private GameItem previewItem;
    private int previewX;
    private int previewY;
    /**
     * Grows by 15 for each copied bonus slot index that is zero or more.
     */
    private int bonusHeight;
    /**
     * Extra vertical space that pushes the stats and details block down in paintHud.
     */
    private int extraHeight4 = 0;
    private boolean previewShown = false;
    /**
     * Makes the bonus lookup in onTick run only once per panel.
     */
    private boolean bonusApplied = false;
    /**
     * Chat message whose name must equal the actor's title for the shortcut button to appear;
     * shared by all instances.
     */
    public static ChatMessage pendingSlot;
    private ActionButton shortcutButton;
    /**
     * Value of GameState.frameCount at the last icon frame change, and the icon frame currently
     * shown.
     */
    private int lastFrame = 0;
    private int frameIndex2 = 0;

    static {
        Static.regClass(69);
        cinitclone();
    }

    public QuickSlotPanel2(Actor player) {
        this.player = player;
        shortcutButton = null;
        this.items.clear();
        this.okButton = new ActionButton(Strings.OK, 1, this);
        this.okButton = UiRenderer.positionButton(this.okButton, 2);
        // compareTo returning 0 means the strings are equal, so the shortcut only appears for a
        // message naming this exact title.
        if (pendingSlot != null && pendingSlot.name.compareTo(player.title) == 0) {
            this.shortcutButton = new ActionButton(Strings.SHORTCUT, 2, this);
            this.shortcutButton = UiRenderer.positionButton(this.shortcutButton, 0);
            this.shortcutButton = UiRenderer.positionButton(this.shortcutButton, 1);
            this.leftButton = shortcutButton;
        }
        ActionButton temp = this.okButton;
        this.rightButton = temp;
        this.panelWidth = 160;
        this.extraHeight4 = 0;
        // Example: statCount 60 and bonusCount 1 give 8 + 15 = 23 extra pixels; only the part
        // above 15 enlarges the panel, so panelHeight becomes 148.
        if (player.statCount > 52) {
            this.extraHeight4 = this.extraHeight4 + (player.statCount - 52);
        }
        if (player.bonusCount > 0) {
            this.extraHeight4 = this.extraHeight4 + 15;
        }

        this.panelHeight = 140;
        if (this.extraHeight4 > 15) {
            this.panelHeight = this.panelHeight + (this.extraHeight4 - 15);
        }
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.centerY - this.panelHeight / 2;
        this.slotSize = 27;
        this.slotPositions = new int[QuickSlotPanel.slotCount][];
        // Two columns of slots; slots 8 and 9 sit between the columns.
        int i = this.panelY + this.slotSize - 7 + 15;
        int rowBaseX = this.panelX + this.panelWidth / 6 - this.slotSize / 2;
        for (int j = 0; j < slotPositions.length; j++) {
            this.slotPositions[j] = new int[2];
            if (j == 8) {
                // Slot 8 ends up at panelX + 46 and slot 9 at panelX + 88, both at panelY + 109,
                // which is 6 below slots 6 and 7.
                this.slotPositions[j][0] = rowBaseX + (j % 2) * ((this.panelWidth / 3 << 1) + 2) + this.slotSize * 5 / 4;
                this.slotPositions[j][1] = i - this.slotSize / 2 + j / 2 * this.slotSize - this.slotSize + this.slotSize / 4;
            } else if (j == 9) {
                this.slotPositions[j][0] = rowBaseX + (j % 2) * ((this.panelWidth / 3 << 1) + 2) - this.slotSize * 5 / 4;
                this.slotPositions[j][1] = i - this.slotSize / 2 + j / 2 * this.slotSize - this.slotSize + this.slotSize / 4;
            } else {
                this.slotPositions[j][0] = rowBaseX + (j % 2) * ((this.panelWidth / 3 << 1) + 2);
                this.slotPositions[j][1] = i - this.slotSize / 2 + j / 2 * this.slotSize;
            }
        }
        // In picker mode nothing is selected at first and the buttons are drawn through items;
        // otherwise the preview starts from the inherited selectedIndex.
        if (GameState.showPicker) {
            this.selectedIndex = -1;
            this.okButton.setTarget(this.panelX + targetWidth / 2 + this.titleWidth / 2, this.panelY - 20 + 8, ItemTooltip.fontBig, "");
            this.items.add(this.okButton);
            if (shortcutButton != null) {
                this.shortcutButton = UiRenderer.positionButton(shortcutButton, 0);
                this.items.add(shortcutButton);
            }
        } else {
            // panelY is already fixed, so these 10 pixels extend the panel downward rather than
            // recentring it.
            this.panelHeight += 10;
            this.previewShown = false;
            // Appending selectedIndex to "" yields the same key as String.valueOf, e.g. "3" for
            // slot 3.
            this.previewItem = (GameItem) player.slotItems.get(new StringBuffer().append("").append(selectedIndex).toString());
        }
        ActionButton temp2 = this.okButton;
        this.secondaryButton = temp2;
        this.bonusApplied = false;
    }

    /**
     * Buttons 0 and 1 clear pendingSlot (1 also closes the panel) and then reach
     * super.onPointerUp; button 2 returns early in every case and leaves pendingSlot set.
     */
    public final void onPointerUp(int buttonId, int arg) {
        ChatMessage msg;
        switch(buttonId) {
            case 0:
                pendingSlot = null;
                break;
            case 1:
                GameState.closePanel();
                pendingSlot = null;
                break;
            case 2:
                if (pendingSlot != null) {
                    // Sends action 1 for the message's channel, then removes that exact message
                    // object from the chat list.
                    Network.instance().sendAction((byte)1, (short)pendingSlot.channelId, (byte)0);
                    if (GameState.chatState.messages != null) {
                        // buttonId is reused as the loop index; matching is by reference, and the
                        // method returns right after remove, so the loop never continues over the
                        // shortened list.
                        for(buttonId = 0; buttonId < GameState.chatState.messages.size(); ++buttonId) {
                            msg = (ChatMessage)GameState.chatState.messages.get(buttonId);
                            if (msg == pendingSlot) {
                                GameState.chatState.messages.remove(msg);
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                break;
        }
        super.onPointerUp(buttonId, arg);
    }

    /**
     * Draws in layers: frame and title strip, clipped panel content, then buttons, and last the
     * tooltip so it lies on top.
     */
    public final void paintHud(ScreenGraphics g) {
        GameState.prepareDraw(g);
        int y = this.panelY + 4;
        int x = this.panelX + this.panelWidth / 2;
        // The frame reaches 32 pixels above panelY to hold the title strip at panelY - 20, and 12
        // pixels below the panel.
        this.drawPanel(g, this.panelX - 5, this.panelY - 32, targetWidth + 10, this.panelHeight + 44);
        g.setColor(-805042);
        g.fillRoundRect(this.panelX + this.panelWidth / 2 - this.titleWidth / 2, this.panelY - 20, this.titleWidth, 16);
        UiRenderer.drawOutlinedText(g, player.title, this.panelX + targetWidth / 2, this.panelY - 18, 2, 6, 5);
        g.setClip(GameCanvas.centerX - targetWidth / 2, this.panelY, targetWidth, this.panelHeight);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        y += 4;
        SpriteState titleAnim;
        if (player.titleLabel != null && (titleAnim = AnimationRegistry.getSprite(player.titleLabel.spriteId)) != null && titleAnim.image != null) {
            // The icon is drawn half the label's width left of centre, while the label text starts
            // 9 pixels right of centre.
            int iconOffset = -Fonts.smallFont.textWidth(player.titleLabel.text) / 2;
            // A frameCount of -1 means the sprite's frame count hasn't been worked out yet.
            if (titleAnim.frameCount == -1) {
                titleAnim.updateFrameCount();
            }
            if (titleAnim.frameCount <= 1) {
                g.drawImage(titleAnim.image, this.panelX + this.panelWidth / 2 + iconOffset, y, 3);
            } else {
                byte visibleFrames;
                // Hold the last frame longer before looping.
                if (this.frameIndex2 >= titleAnim.frameCount - 1) {
                    visibleFrames = 15;
                } else {
                    visibleFrames = 3;
                }
                // The frame advances once GameState.frameCount has moved more than 3 from
                // lastFrame, or more than 15 while on the last frame, and then wraps to 0.
                if (MathUtil.abs(GameState.frameCount - this.lastFrame) > visibleFrames) {
                    ++this.frameIndex2;
                    if (this.frameIndex2 >= titleAnim.frameCount) {
                        this.frameIndex2 = 0;
                    }
                    this.lastFrame = GameState.frameCount;
                }
                // Frames are squares of frameWidth stacked vertically in the image, so frame 2
                // starts at y = 2 * frameWidth.
                g.drawRegion(titleAnim.image, 0, frameIndex2 * titleAnim.frameWidth, titleAnim.frameWidth, titleAnim.frameWidth, 0, this.panelX + this.panelWidth / 2 + iconOffset, y, 3);
            }
            Fonts.smallFont.draw(g, player.titleLabel.text, this.panelX + this.panelWidth / 2 + 9, y - 6, 2);
        }

        y += 15;
        GameImage icon;
        // A statType of 100 selects the percent icon and the alternate value and progress; any
        // other statType is itself printed as the value.
        if (player.statType == 100) {
            icon = NumberFormat.iconPercentImage;
        } else {
            icon = NumberFormat.iconFlat;
        }
        g.drawImage(icon, x - 47 + 7, y, 0);
        NumberFormat.drawStatBar(g, (byte) 1, this.player.attackBase, this.player.attackBonus, x - 47 + 18, y, 0, 9, 66, 0, false, 0, false, player.attackExtra);
        y += 11;
        NumberFormat.drawStatBar(g, (byte) 2, this.player.defenseBase, this.player.defenseBonus, x - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0);
        y += 9;
        int progressWidth;
        if (player.statType == 100) {
            // Progress is kept in tenths of a percent, so 457 prints as "45,7%" with a comma as
            // the decimal mark.
            Fonts.regularFont.draw(g, new StringBuffer().append(player.altStatValue).append(" + ").append(player.altStatProgress / 10).append(",").append(player.altStatProgress % 10).append("%").toString(), x - 47 + 20, y, 0);
            y += 10;
            // The bar drops the tenths and scales to 70 pixels: 457 gives 45 * 70 / 100 = 31
            // pixels.
            progressWidth = player.altStatProgress / 10 * 70 / 100;
        } else {
            Fonts.regularFont.draw(g, new StringBuffer().append(player.statType).append(" + ").append(player.statProgress / 10).append(",").append(player.statProgress % 10).append("%").toString(), x - 47 + 20, y, 0);
            y += 10;
            progressWidth = player.statProgress / 10 * 70 / 100;
        }
        g.setColor(-15519213);
        g.fillRect(x - 47 + 18, y, 65, 2);
        if (progressWidth > 0) {
            g.setColor(-13263058);
            g.fillRect(x - 47 + 18, y, progressWidth, 2);
        }

        int i;
        GameItem item;
        // Four 1-pixel white ticks at 13, 26, 39 and 52 pixels divide the bar into segments.
        for(i = 1; i < 5; ++i) {
            g.setColor(-1);
            g.fillRect(x - 47 + 18 + i * 13, y, 1, 2);
        }
        for(i = 0; i < QuickSlotPanel.slotCount; ++i) {
            // Only slots 0 to 7 get a card background; slots 8 and 9 show just their item.
            if (i < 8) {
                UiRenderer.drawCard(g, this.slotPositions[i][0] - 1, this.slotPositions[i][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte)0, 3);
            }
            if ((item = (GameItem) this.player.slotItems.get(String.valueOf(i))) != null) {
                item.drawBaseIcon(g, this.slotPositions[i][0] + this.slotSize / 2 - 1, this.slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize - 3);
                item.drawSelected(g, this.slotPositions[i][0] + this.slotSize / 2 - 1, this.slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize);
            }
            // The selected slot gets a two-pixel white outline, drawn as two nested rectangles.
            if (this.selectedIndex == i) {
                g.setColor(-1);
                g.drawRect(this.slotPositions[i][0], this.slotPositions[i][1], this.slotSize - 4, this.slotSize - 4);
                g.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }

        // Stats and details both move down by extraHeight4, which onTick may raise after the bonus
        // lookup.
        this.player.drawStats(g, y + 26 + this.extraHeight4, x);
        y += 50 + this.extraHeight4;
        this.player.drawDetails(g, x, y, true);
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        GameState.prepareDraw(g);

        int i1;
        if (this.items != null) {
            for(i1 = 0; i1 < this.items.size(); ++i1) {
                ActionButton bs = (ActionButton)this.items.get(i1);
                bs.drawAt(g, bs.posX, bs.posY);
            }
        }

        super.paintButtons(g);
        // The tooltip appears only after onTick has set previewShown and computed previewX and
        // previewY.
        if (this.previewShown && this.previewItem != null) {
            ItemTooltip.drawItemDetails(g, this.previewItem, (ObjectList)null, (byte)0, this.previewX, this.previewY, this.previewItem.panelWidth, this.previewItem.panelHeight, false, this.player, 0);
        }

    }

    /**
     * On the tick when the bonus lookup finds a matching unit, this method returns without calling
     * super.onTick.
     */
    public final void onTick() {
        if (this.previewItem != null && !this.previewShown) {
            ++this.animTicks;
            if (this.animTicks >= 10) {
                this.previewShown = true;
                // The tooltip is centred under the selected slot, then clamped to 8-pixel margins;
                // the left clamp runs last, so it wins when the tooltip is wider than the screen.
                int i = this.slotPositions[this.selectedIndex][0] + this.slotSize / 2;
                int y = this.slotPositions[this.selectedIndex][1] + this.slotSize;
                int cx = i;
                int w = 100;
                int h = 40;
                if (previewItem != null) {
                    w = previewItem.panelWidth;
                    h = previewItem.panelHeight;
                }

                this.previewX = cx - w / 2;
                // Example: with screenWidth 240, width 120 and slot centre 200, previewX is 140,
                // whose right edge of 260 passes 232, so previewX becomes 112.
                if (this.previewX + w > GameCanvas.screenWidth - 8) {
                    this.previewX = GameCanvas.screenWidth - w - 8;
                }

                if (this.previewX < 8) {
                    this.previewX = 8;
                }

                this.previewY = y;
                if (this.previewY + h > GameCanvas.screenHeight - GameState.bottomBarHeight - 8) {
                    this.previewY = GameCanvas.screenHeight - GameState.bottomBarHeight - h - 8;
                }

                if (this.previewY < 8) {
                    this.previewY = 8;
                }
            }
        }

        if (!this.bonusApplied) {
            this.bonusApplied = true;

            // Uses the first active team-0 unit whose title equals this actor's, copies its two
            // bonus slot indices, and adds 15 pixels for each one that is zero or more.
            for(int i = 0; i < GameScreen.units.size(); ++i) {
                Actor p;
                if ((p = (Actor)GameScreen.units.get(i)) != null && !p.inactive && p.team == 0 && p.title.compareTo(this.player.title) == 0) {
                    this.player.bonusSlotA = p.bonusSlotA;
                    this.player.bonusSlotB = p.bonusSlotB;
                    if (this.player.bonusSlotA >= 0) {
                        this.bonusHeight += 15;
                    }

                    if (this.player.bonusSlotB >= 0) {
                        this.bonusHeight += 15;
                    }

                    if (this.bonusHeight > this.extraHeight4) {
                        this.extraHeight4 = this.bonusHeight;
                    }
                    return;
                }
            }
        }

        super.onTick();
    }

    /**
     * Keys 0 and 2 step the selection by one, and keys 1 and 3 by two, which is one row of the
     * two-column grid; up is ignored in the top row and down near the end.
     */
    public final void handleKeys() {
        boolean selChanged = false;
        int prev = this.selectedIndex;
        // When nothing is selected, any direction key first selects slot 0, and input is cleared
        // before the checks below.
        if (this.selectedIndex == -1 && (GameState.isPressed(0) || GameState.isPressed(2) || GameState.isPressed(1) || GameState.isPressed(3))) {
            this.selectedIndex = 0;
            GameState.clearInput();
            selChanged = true;
        }

        if (GameState.isPressed(0)) {
            --this.selectedIndex;
            GameState.consume(0);
            selChanged = true;
        } else if (GameState.isPressed(2)) {
            ++this.selectedIndex;
            GameState.consume(2);
            selChanged = true;
        } else if (GameState.isPressed(1)) {
            if (this.selectedIndex >= 2) {
                this.selectedIndex -= 2;
            }

            GameState.consume(1);
            selChanged = true;
        } else if (GameState.isPressed(3)) {
            if (this.selectedIndex < QuickSlotPanel.slotCount - 2) {
                this.selectedIndex += 2;
            }

            GameState.consume(3);
            selChanged = true;
        }

        // Slots 8 and 9 can only be reached when filled. Landing on an empty one switches to the
        // other if it has an item; otherwise the previous index is restored and the method returns
        // without super.handleKeys. Example: down from slot 6 reaches 8, and if 8 is empty but 9
        // is filled, 9 is chosen.
        if (selChanged) {
            if (this.selectedIndex == 8) {
                if ((GameItem)this.player.slotItems.get(new StringBuffer().append("").append(this.selectedIndex).toString()) == null) {
                    if ((GameItem)this.player.slotItems.get("9") == null) {
                        this.selectedIndex = prev;
                        return;
                    }

                    this.selectedIndex = 9;
                }
            } else if (this.selectedIndex == 9 && (GameItem)this.player.slotItems.get(new StringBuffer().append("").append(this.selectedIndex).toString()) == null) {
                if ((GameItem)this.player.slotItems.get("8") == null) {
                    this.selectedIndex = prev;
                    return;
                }

                this.selectedIndex = 8;
            }

            // Moving left from 0 or right past the last slot leaves the range and clears both
            // selection and preview.
            if (this.selectedIndex >= 0 && this.selectedIndex < QuickSlotPanel.slotCount) {
                // The preview state is reset only when the index really changed.
                if (prev != this.selectedIndex) {
                    this.previewShown = false;
                    this.previewItem = (GameItem)this.player.slotItems.get(new StringBuffer().append("").append(this.selectedIndex).toString());
                }
            } else {
                this.selectedIndex = -1;
                this.previewShown = false;
                this.previewItem = null;
            }
        }

        super.handleKeys();
    }

    /**
     * Button touch state is updated first. A pending tap is then tested against each slot: the
     * first hit selects that slot and consumes the tap, and a tap on no slot clears the selection.
     */
    public final void handlePointerClicks() {
        if (this.items != null) {
            for(int i = 0; i < this.items.size(); ++i) {
                ((ActionButton)this.items.get(i)).updateTouch();
            }
        }

        if (GameState.tapPending) {
            boolean foundSlot = true;

            for(int i = 0; i < QuickSlotPanel.slotCount; ++i) {
                // An empty slot 8 or 9 of the shown player is skipped.
                if ((i == 8 || i == 9) && (GameItem)this.player.slotItems.get(String.valueOf(i)) == null) {
                    continue;
                }

                // The hit box is a slotSize square starting 2 pixels above and left of the slot's
                // stored corner.
                if (GameState.isTapInside(this.slotPositions[i][0] - 2, this.slotPositions[i][1] - 2, this.slotSize, this.slotSize)) {
                    foundSlot = false;

                    // Tapping the slot that is already selected keeps its current preview state.
                    if (i != selectedIndex) {
                        this.selectedIndex = i;
                        this.previewItem = (GameItem)this.player.slotItems.get(new StringBuffer().append("").append(this.selectedIndex).toString());
                        this.previewShown = false;
                    }

                    GameState.tapPending = false;
                    break;
                }
            }

            // The tap stays pending here, so super.handlePointerClicks still sees it.
            if (foundSlot) {
                this.previewItem = null;
                this.previewShown = false;
                this.selectedIndex = -1;
            }
        }

        super.handlePointerClicks();
    }

    public static void cinitclone() {
        pendingSlot = null;
    }

    public static void clears() {
        pendingSlot = null;
    }
}
