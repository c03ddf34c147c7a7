/*
 * Shows one unit's details in a dialog: an animated avatar, two value ranges, a rate bar, a grid
 * of equipment slots and the unit's detail and summary blocks. The constructor sizes the dialog
 * from the unit and computes the slot positions that drawHud, handleKeys, handleTouch and onTick
 * all share. pendingHeight holds the selected slot, -1 for none, and preview holds the item in it.
 * Keys or touch change the selection and clear previewShown, and onTick then places the preview
 * card inside the screen. The static selectedItem4, when its name matches the unit, adds an
 * upgrade button whose release sends that item to the network.
 */
package game.ui2;

public final class SkillPanel extends MessageDialog {
    private Actor unit;
    /**
     * Width of the title bar that drawHud centres at the top; the host's main button is also
     * placed from it.
     */
    private int titleWidth = 120;
    private int waitTicks;
    /**
     * Top-left corner of each slot as [x, y], filled in the constructor for
     * ItemSlotScreen.slotCount slots.
     */
    private int[][] slotPositions;
    private Item2 preview;
    private int previewX;
    private int previewY;
    private int bonus;
    /**
     * Set once onTick has placed the preview card; any change of selection clears it so the card
     * is placed again.
     */
    private boolean previewShown = false;
    /**
     * Guards the one-time search in onTick that copies bonusA and bonusB from a matching unit on
     * the map.
     */
    private boolean bonusApplied = false;
    /**
     * Shared by all panels; an upgrade button appears only when its name equals the shown unit's
     * name, and releasing ids 0 or 1 clears it.
     */
    public static Item3 selectedItem4;
    private MenuItem upgradeButton;
    /**
     * lastFrame and frameIndex drive the avatar animation in drawHud.
     */
    private int lastFrame = 0;
    private int frameIndex = 0;
    /**
     * Extra vertical space for the detail block; drawHud moves the details and the summary down by
     * this amount.
     */
    private int extraHeight = 0;

    public SkillPanel(Actor unit) {
        this.unit = unit;
        this.upgradeButton = null;
        this.items.clear();
        this.mainButton = new MenuItem(Strings.selectLabel, 1, this);
        this.mainButton = HudPanel2.positionButton(this.mainButton, 2);
        if (selectedItem4 != null && selectedItem4.name.compareTo(this.unit.unitName) == 0) {
            this.upgradeButton = new MenuItem(Strings.upgradeLabel, 2, this);
            this.upgradeButton = HudPanel2.positionButton(this.upgradeButton, 0);
            this.upgradeButton = HudPanel2.positionButton(this.upgradeButton, 1);
            this.leftButton = this.upgradeButton;
        }

        this.rightButton = this.mainButton;
        this.width = 160;
        // Example: enhanceBonus 60 and buffCount 2 give extraHeight 8 + 15 = 23, so height becomes
        // 140 + 8 = 148; the first 15 pixels fit inside the base height.
        this.extraHeight = 0;
        if (unit.enhanceBonus > 52) {
            this.extraHeight += unit.enhanceBonus - 52;
        }

        if (unit.buffCount > 0) {
            this.extraHeight += 15;
        }

        this.height = 140;
        if (this.extraHeight > 15) {
            this.height += this.extraHeight - 15;
        }

        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2;
        this.itemHeight = 27;
        this.slotPositions = new int[ItemSlotScreen.slotCount][];
        // Slots form two columns, slot i in column i % 2 and row i / 2. With width 160 and
        // itemHeight 27, left is x + 13, the column gap is 108 and row 0 sits at y + 22.
        int top = this.y + this.itemHeight - 7 + 15;
        int left = this.x + this.width / 6 - this.itemHeight / 2;

        for(int i = 0; i < this.slotPositions.length; ++i) {
            this.slotPositions[i] = new int[2];
            // Slots 8 and 9 sit 6 pixels below row 3 and 33 pixels in from their columns; with
            // width 160 that puts them at x + 46 and x + 88, both at y + 109.
            if (i == 8) {
                this.slotPositions[i][0] = left + i % 2 * ((this.width / 3 << 1) + 2) + this.itemHeight * 5 / 4;
                this.slotPositions[i][1] = top - this.itemHeight / 2 + i / 2 * this.itemHeight - this.itemHeight + this.itemHeight / 4;
            } else if (i == 9) {
                this.slotPositions[i][0] = left + i % 2 * ((this.width / 3 << 1) + 2) - this.itemHeight * 5 / 4;
                this.slotPositions[i][1] = top - this.itemHeight / 2 + i / 2 * this.itemHeight - this.itemHeight + this.itemHeight / 4;
            } else {
                this.slotPositions[i][0] = left + i % 2 * ((this.width / 3 << 1) + 2);
                this.slotPositions[i][1] = top - this.itemHeight / 2 + i / 2 * this.itemHeight;
            }
        }

        // On the host the selection starts empty and the buttons go into items, so drawHud renders
        // them and handleTouch updates them; otherwise the panel is 10 pixels taller and preview
        // is read from the current pendingHeight.
        if (GameState2.isHost) {
            this.pendingHeight = -1;
            this.mainButton.reposition(this.x + this.maxWidth / 2 + this.titleWidth / 2, this.y - 20 + 8, ItemPanel2.fontTitle, "");
            this.items.add(this.mainButton);
            if (this.upgradeButton != null) {
                this.upgradeButton = HudPanel2.positionButton(this.upgradeButton, 0);
                this.items.add(this.upgradeButton);
            }
        } else {
            this.height += 10;
            this.previewShown = false;
            this.preview = (Item2)unit.equipment.lookup("" + this.pendingHeight);
        }

        this.topButton = this.mainButton;
        this.bonusApplied = false;
    }

    public final void onReleased(int index, int extra) {
        // Ids 0 and 1 clear selectedItem4 and then go on to the superclass; id 2 always returns
        // without reaching it.
        switch(index) {
        case 0:
            selectedItem4 = null;
            break;
        case 1:
            GameState2.clearPending();
            selectedItem4 = null;
            break;
        case 2:
            // Sends the selected item's serial with fixed byte codes, then removes that same
            // object, matched by identity, from the item box list if it is there.
            if (selectedItem4 != null) {
                Network.instance().sendItem((byte)1, (short)selectedItem4.serial, (byte)0);
                Item3 item;
                if (GameState2.itemBox.items != null) {
                    for(index = 0; index < GameState2.itemBox.items.size(); ++index) {
                        item = (Item3)GameState2.itemBox.items.get(index);
                        if (item == selectedItem4) {
                            GameState2.itemBox.items.remove(item);
                            return;
                        }
                    }
                }
            }

            return;
        default:
            break;
        }

        super.onReleased(index, extra);
    }

    public final void drawHud(GraphicsContext g) {
        GameState2.drawHud(g);
        int top = this.y + 4;
        int left = this.x + this.width / 2;
        this.drawBackdrop(g, this.x - 5, this.y - 32, this.maxWidth + 10, this.height + 44);
        g.setColor(-805042);
        g.fillRoundRect(this.x + this.width / 2 - this.titleWidth / 2, this.y - 20, this.titleWidth, 16);
        HudPanel2.drawGlowText(g, this.unit.unitName, this.x + this.maxWidth / 2, this.y - 18, 2, 6, 5);
        g.setClipRect(GameCanvas.centerX - this.maxWidth / 2, this.y, this.maxWidth, this.height);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        top += 4;
        if (this.unit.avatarItem != null) {
            ItemSlot image = ImageCache.load(this.unit.avatarItem.type);
            if (image != null && image.template != null) {
                int iconOffset = -Fonts.smallFont.textWidth(this.unit.avatarItem.iconIndex) / 2;
                // A frameCount of -1 triggers recalcFrames before the count is used.
                if (image.frameCount == -1) {
                    image.recalcFrames();
                }

                if (image.frameCount <= 1) {
                    g.drawImage(image.template, this.x + this.width / 2 + iconOffset, top, 3);
                } else {
                    // Frames advance every 3 ticks, but the last frame is held for 15 before
                    // wrapping to 0; because the difference is taken as an absolute value, the
                    // frame still advances if frameTick goes backwards.
                    int delay;
                    if (this.frameIndex >= image.frameCount - 1) {
                        delay = 15;
                    } else {
                        delay = 3;
                    }

                    if (MathUtil.abs(GameState2.frameTick - this.lastFrame) > delay) {
                        ++this.frameIndex;
                        if (this.frameIndex >= image.frameCount) {
                            this.frameIndex = 0;
                        }

                        this.lastFrame = GameState2.frameTick;
                    }

                    // Frames are stacked vertically as frameWidth squares, so frame 2 starts at y
                    // = 2 * frameWidth in the image.
                    g.drawRegion(image.template, 0, this.frameIndex * image.frameWidth, image.frameWidth, image.frameWidth, 0, this.x + this.width / 2 + iconOffset, top, 3);
                }

                Fonts.smallFont.draw(g, this.unit.avatarItem.iconIndex, this.x + this.width / 2 + 9, top - 6, 2);
            }
        }

        top += 15;
        GameImage header;
        if (this.unit.statType == 100) {
            header = Format.panelLarge;
        } else {
            header = Format.panelSmall;
        }

        // barWidth starts as the left edge, 47 pixels left of the centre; after the two ranges it
        // moves 18 pixels right to where the rate bar begins.
        int barWidth = left - 47;
        g.drawImage(header, barWidth + 7, top, 0);
        Format.drawRange(g, (byte)1, this.unit.minA, this.unit.maxA, barWidth + 18, top, 0, 9, 66, 0, false, 0, false, this.unit.bonusC);
        top += 11;
        Format.drawRange(g, (byte)2, this.unit.minB, this.unit.maxB, barWidth + 18, top, 0, 9, 66, 0, false, 0, false, 0);
        top += 9;
        barWidth = barWidth + 18;
        int fillWidth;
        if (this.unit.statType == 100) {
            // The rate is in tenths of a percent and is printed with a comma, so 123 shows as
            // 12,3%. The bar fill uses only the whole percent: 12 * 70 / 100 = 8 pixels.
            Fonts.regularFont.draw(g, "" + this.unit.baseStat + " + " + this.unit.rateValue / 10 + "," + this.unit.rateValue % 10 + "%", barWidth + 2, top, 0);
            top += 10;
            fillWidth = this.unit.rateValue / 10 * 70 / 100;
        } else {
            Fonts.regularFont.draw(g, "" + this.unit.statType + " + " + this.unit.rateValueAlt / 10 + "," + this.unit.rateValueAlt % 10 + "%", barWidth + 2, top, 0);
            top += 10;
            fillWidth = this.unit.rateValueAlt / 10 * 70 / 100;
        }

        // A 65-pixel track with white ticks at 13, 26, 39 and 52 pixels, marking fifths.
        g.setColor(-15519213);
        g.fillRect(barWidth, top, 65, 2);
        if (fillWidth > 0) {
            g.setColor(-13263058);
            g.fillRect(barWidth, top, fillWidth, 2);
        }

        int num;
        for(num = 1; num < 5; ++num) {
            g.setColor(-1);
            g.fillRect(barWidth + num * 13, top, 1, 2);
        }

        for(num = 0; num < ItemSlotScreen.slotCount; ++num) {
            // Slots from 8 on get no card background, only their item if there is one.
            if (num < 8) {
                HudPanel2.drawCard(g, this.slotPositions[num][0] - 1, this.slotPositions[num][1] - 1, this.itemHeight - 2, this.itemHeight - 2, (byte)0, 3);
            }

            Item2 item = (Item2)this.unit.equipment.lookup(String.valueOf(num));
            if (item != null) {
                item.drawTierFrame(g, this.slotPositions[num][0] + this.itemHeight / 2 - 1, this.slotPositions[num][1] + this.itemHeight / 2 - 1, this.itemHeight - 3);
                item.drawSelectedIcon(g, this.slotPositions[num][0] + this.itemHeight / 2 - 1, this.slotPositions[num][1] + this.itemHeight / 2 - 1, this.itemHeight);
            }

            // The selected slot gets a double white outline.
            if (this.pendingHeight == num) {
                g.setColor(-1);
                g.drawRect(this.slotPositions[num][0], this.slotPositions[num][1], this.itemHeight - 4, this.itemHeight - 4);
                g.drawRect(this.slotPositions[num][0] + 1, this.slotPositions[num][1] + 1, this.itemHeight - 6, this.itemHeight - 6);
            }
        }

        // Both blocks move down by extraHeight, which onTick can raise once the bonuses are known.
        this.unit.drawDetails(g, top + 26 + this.extraHeight, left);
        top += 50 + this.extraHeight;
        this.unit.drawSummary(g, left, top, true);
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        GameState2.drawHud(g);
        if (this.items != null) {
            for(num = 0; num < this.items.size(); ++num) {
                MenuItem button = (MenuItem)this.items.get(num);
                button.render(g, button.x, button.y);
            }
        }

        super.drawButtons(g);
        // The preview card is drawn after the buttons so that it covers them.
        if (this.previewShown && this.preview != null) {
            ItemPanel2.drawItemCard(g, this.preview, (ObjectList)null, (byte)0, this.previewX, this.previewY, this.preview.maxWidth, this.preview.height, false, this.unit, 0);
        }

    }

    public final void onTick() {
        // waitTicks only grows, so only the first preview waits 10 ticks; later selections are
        // placed on the following tick.
        if (this.preview != null && !this.previewShown) {
            ++this.waitTicks;
            if (this.waitTicks >= 10) {
                this.previewShown = true;
                int slotCenterX = this.slotPositions[this.pendingHeight][0] + this.itemHeight / 2;
                int slotBottom = this.slotPositions[this.pendingHeight][1] + this.itemHeight;
                int anchorX = slotCenterX;
                Item2 item = this.preview;
                int itemW = 100;
                int itemH = 40;
                if (item != null) {
                    itemW = item.maxWidth;
                    itemH = item.height;
                }

                // Center the preview under the slot and keep it inside the screen.
                this.previewX = anchorX - itemW / 2;
                // Example: screen width 240, card width 100 and slot centre 220 give 170, and 170
                // + 100 passes 232, so it becomes 132. The left clamp runs last, so a card wider
                // than the screen still starts at 8.
                if (this.previewX + itemW > GameCanvas.screenWidth - 8) {
                    this.previewX = GameCanvas.screenWidth - itemW - 8;
                }

                if (this.previewX < 8) {
                    this.previewX = 8;
                }

                this.previewY = slotBottom;
                // The bottom limit leaves room for GameState2.bottomHeight as well as the 8-pixel
                // margin.
                if (this.previewY + itemH > GameCanvas.screenHeight - GameState2.bottomHeight - 8) {
                    this.previewY = GameCanvas.screenHeight - GameState2.bottomHeight - itemH - 8;
                }

                if (this.previewY < 8) {
                    this.previewY = 8;
                }
            }
        }

        if (!this.bonusApplied) {
            this.bonusApplied = true;

            // Looks for a unit that is not removed, has status 0 and has the same name, then
            // copies its two bonuses; each one that is 0 or more adds 15 pixels of space. Finding
            // such a unit returns early, so super.onTick is skipped on that tick.
            for(int i = 0; i < MapScene.unitList.size(); ++i) {
                Actor other = (Actor)MapScene.unitList.get(i);
                if (other != null && !other.removed && other.status == 0 && other.unitName.compareTo(this.unit.unitName) == 0) {
                    this.unit.bonusA = other.bonusA;
                    this.unit.bonusB = other.bonusB;
                    if (this.unit.bonusA >= 0) {
                        this.bonus += 15;
                    }

                    if (this.unit.bonusB >= 0) {
                        this.bonus += 15;
                    }

                    if (this.bonus > this.extraHeight) {
                        this.extraHeight = this.bonus;
                    }
                    return;
                }
            }
        }

        super.onTick();
    }

    public final void handleKeys() {
        boolean moved = false;
        // Keys 0 and 2 move by one slot; keys 1 and 3 move by one row of two slots.
        int lastHeight = this.pendingHeight;
        // With nothing selected, any direction key first selects slot 0 and resets input.
        if (this.pendingHeight == -1 && (GameState2.keyPressed(0) || GameState2.keyPressed(2) || GameState2.keyPressed(1) || GameState2.keyPressed(3))) {
            this.pendingHeight = 0;
            GameState2.resetInput();
            moved = true;
        }

        if (GameState2.keyPressed(0)) {
            --this.pendingHeight;
            GameState2.consumeKey(0);
            moved = true;
        } else if (GameState2.keyPressed(2)) {
            ++this.pendingHeight;
            GameState2.consumeKey(2);
            moved = true;
        } else if (GameState2.keyPressed(1)) {
            // Row moves are guarded so they stay inside the grid, but single steps are not;
            // stepping from 0 to -1 or past the last slot clears the selection below.
            if (this.pendingHeight >= 2) {
                this.pendingHeight -= 2;
            }

            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.keyPressed(3)) {
            if (this.pendingHeight < ItemSlotScreen.slotCount - 2) {
                this.pendingHeight += 2;
            }

            GameState2.consumeKey(3);
            moved = true;
        }

        if (moved) {
            // Slots 8 and 9 share a row; skip to the other one when the chosen slot is empty.
            if (this.pendingHeight == 8) {
                Item2 item = (Item2)this.unit.equipment.lookup(String.valueOf(this.pendingHeight));
                if (item == null) {
                    item = (Item2)this.unit.equipment.lookup("9");
                    if (item == null) {
                        // With both 8 and 9 empty, the move is undone and super.handleKeys is
                        // skipped for this call.
                        this.pendingHeight = lastHeight;
                        return;
                    }

                    this.pendingHeight = 9;
                }
            } else if (this.pendingHeight == 9) {
                Item2 item = (Item2)this.unit.equipment.lookup(String.valueOf(this.pendingHeight));
                if (item == null) {
                    item = (Item2)this.unit.equipment.lookup("8");
                    if (item == null) {
                        this.pendingHeight = lastHeight;
                        return;
                    }

                    this.pendingHeight = 8;
                }
            }

            // A slot out of range clears the selection and the preview; a different valid slot
            // reloads preview and hides it until onTick places it again.
            if (this.pendingHeight < 0 || this.pendingHeight >= ItemSlotScreen.slotCount) {
                this.pendingHeight = -1;
                this.previewShown = false;
                this.preview = null;
            } else if (lastHeight != this.pendingHeight) {
                this.previewShown = false;
                this.preview = (Item2)this.unit.equipment.lookup("" + this.pendingHeight);
            }
        }

        super.handleKeys();
    }

    public final void handleTouch() {
        if (this.items != null) {
            for(int i = 0; i < this.items.size(); ++i) {
                MenuItem option = (MenuItem)this.items.get(i);
                option.updateTouch();
            }
        }

        if (GameState2.touchPending) {
            boolean none = true;

            int index;
            // Each slot is hit-tested over an itemHeight square that starts 2 pixels up and left
            // of its corner. Reaching slot 8 or 9 while the default player's slot there is empty
            // ends the scan and drops the touch; if nothing was hit before that, none stays true
            // and the selection is cleared.
            for(index = 0; index < ItemSlotScreen.slotCount; ++index) {
                if (index == 8 || index == 9) {
                    Item2 item = (Item2)MapScene.defaultPlayer.equipment.lookup(String.valueOf(index));
                    if (item == null) {
                        GameState2.touchPending = false;
                        break;
                    }
                }

                if (GameState2.isTouchIn(this.slotPositions[index][0] - 2, this.slotPositions[index][1] - 2, this.itemHeight, this.itemHeight)) {
                    none = false;
                    // Touching the slot that is already selected leaves the preview state as it
                    // is.
                    if (index != this.pendingHeight) {
                        this.pendingHeight = index;
                        this.preview = (Item2)this.unit.equipment.lookup("" + this.pendingHeight);
                        this.previewShown = false;
                    }

                    GameState2.touchPending = false;
                    break;
                }
            }

            if (none) {
                this.preview = null;
                this.previewShown = false;
                this.pendingHeight = -1;
            }
        }

        super.handleTouch();
    }

    static {
        Static.regClass(69);
        cinitclone();
    }

    /**
     * cinitclone and clears both reset the shared selection to null.
     */
    public static void cinitclone() {
        selectedItem4 = null;
    }

    public static void clears() {
        selectedItem4 = null;
    }
}
