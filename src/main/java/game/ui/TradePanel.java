/*
 * Shows a two-tab trade panel: with pendingCount 0 it lists the player's inventory entries and
 * their summed bonuses, and with pendingCount 1 it lists GameData.units with buy buttons whose
 * chosen amount is sent through Network.sendTrade. Every handler branches on pendingCount as the
 * tab index. Switching tabs moves currentY toward targetY, and paint translates by -currentY while
 * tab 1 content is drawn at x offset innerWidth, so the two tabs slide side by side.
 * refreshVisibility must run before tab 1 is painted or ticked, because it is what creates
 * listScroller. onEnter advances scrolling, highlight and slide once per frame, handleKeys and
 * handleTouch change focus and tab, and onPress turns a chosen amount into a trade.
 */
package game.ui;

public final class TradePanel extends Colors2
{
    /**
     * Action-0 button whose press reaches onPress case 0; on tab 1 it may become the primary and
     * centre button.
     */
    private Button headerButton;
    /**
     * Scroller for the inventory tab; restored from scrollOffset each time refreshVisibility
     * rebuilds it.
     */
    private ScrollBar2 shopScroller;
    /**
     * Scroller for the unit list tab; stays null until refreshVisibility first runs.
     */
    private ScrollBar2 listScroller;
    /**
     * Last inventory scroll position set by the up and down keys, so a rebuild keeps the user's
     * place.
     */
    private int scrollOffset;
    private Bar shopBanner;
    private Bar listBanner;
    /**
     * Horizontal slide target: innerWidth shows tab 1, 0 shows tab 0.
     */
    private int targetY;
    private int currentY;
    /**
     * Pixels moved on the next slide frame; reset to 20 at each tab switch and grown by 10 per
     * frame.
     */
    private int slideSpeed;
    /**
     * Height of one unit row, four tiles; shared by drawing, scroll extent and tap-to-row mapping.
     */
    private int rowHeight2;
    /**
     * Frames left to draw the pressed state on the tapped unit's button; set to 5 by a tap.
     */
    private int highlightTimer;
    /**
     * Amounts offered in the quantity menu before capping.
     */
    private int[] quantities;
    /**
     * When false, paint skips every unit row and shows only the quantity header.
     */
    private static boolean showDetails;

    static {
        // The argument's meaning depends on Static, which is not described here.
        Static.regClass(31);
        cinitclone();
    }

    public TradePanel(String name) {
        
        scrollOffset = 0;
        shopBanner = new Bar();
        listBanner = new Bar();
        slideSpeed = 20;
        // Candidate amounts in ascending order; onPress stops at the first one that reaches the
        // available count.
        quantities = new int[]{1, 2, 10};
        title = name;
        createHeaderButton();
        shopScroller = new ScrollBar2();
        // listScroller is not created here; refreshVisibility has to follow before tab 1 is used.
        kind = 2;
    }

    public final void refreshVisibility() {
        // Rebuild both scrollers and their banners for the current bounds
        int contentSize = Effects.player.inventory.size() * GameState2.tileSize - innerHeight + (slotPadding << 1);
        shopScroller = new ScrollBar2(hintX, hintY, innerWidth, innerHeight, contentSize, true);
        shopBanner.setBounds(hintX + innerWidth + slotPadding, hintY + slotPadding / 2, innerHeight - (slotPadding << 1), -7967666);
        shopScroller.y = scrollOffset;
        // Both coordinates take the saved offset, because handleKeys scrolls by x and paint uses
        // y.
        shopScroller.x = scrollOffset;
        rowHeight2 = GameState2.tileSize << 2;
        // One and a half tiles are added for the quantity header line drawn above the rows; e.g.
        // tileSize 16, 5 units, innerHeight 200, slotPadding 8 gives 320 - 200 + 16 + 24 = 160.
        contentSize = GameData.units.length * rowHeight2 - innerHeight + (slotPadding << 1) + GameState2.tileSize * 3 / 2;
        listScroller = new ScrollBar2(hintX, hintY, innerWidth, innerHeight, contentSize, true);
        listBanner.setBounds(hintX + innerWidth + slotPadding, hintY + slotPadding / 2, innerHeight - (slotPadding << 1), -7967666);
    }

    public final void onPress(int code, int value) {
        switch (code) {
            case 0:
                // Only acts on a valid focused unit whose itemId is below the cap of 80.
                if (focusIndex >= 0 && focusIndex < GameData.units.length && GameData.units[focusIndex].itemId < 80) {
                    // With one or zero available no menu is needed: one is bought directly, zero
                    // shows a message.
                    if (GameData.searchRadius <= 1) {
                        if (GameData.searchRadius == 1) {
                            Network.getInstance().sendTrade((byte)focusIndex, (short)1);
                        } else {
                            GameState2.showMessage(Strings.insufficientGold);
                        }

                        return;
                    }

                    ObjectList options = new ObjectList();
                    Button button = null;
                    // value is reused as the last amount added, starting at 0 so the first option
                    // is always kept.
                    value = 0;

                    for (int index = 0; index < quantities.length; ++index) {
                        int count;
                        if ((count = quantities[index]) > GameData.searchRadius) {
                            count = GameData.searchRadius;
                        }

                        // Caps the amount so itemId plus the purchase cannot pass 80; itemId below
                        // 80 keeps this at least 1.
                        if (count > 80 - GameData.units[focusIndex].itemId) {
                            count = 80 - GameData.units[focusIndex].itemId;
                        }

                        // Each option carries action code 2 and its amount, which onPress case 2
                        // sends.
                        button = new Button("+" + count, 2, count, this);
                        if (GameState2.hardMode) {
                            button.stackCount = 3;
                        }

                        // Skip amounts that were capped to the same value as the previous option
                        if (value != count) {
                            value = count;
                            options.add(button);
                        }

                        // Later candidates would only repeat the cap; e.g. searchRadius 5 and
                        // itemId 78 yield +1 and +2, with 10 capped to 2, dropped, then the loop
                        // ends.
                        if (quantities[index] >= GameData.searchRadius) {
                            break;
                        }
                    }

                    GameState2.showMenu(Strings.confirmPrefix + Strings.itemNames[focusIndex] + "?", options, Strings.okLabel);
                }

                return;
            case 1:
                try {
                    // Reads the typed amount from the active dialog; negative or unparsable text
                    // falls back to 1, while 0 is passed through.
                    if ((code = Integer.parseInt(((Dialog)GameState2.activeDialog).input.getText())) < 0) {
                        code = 1;
                    }
                } catch (Exception e) {
                    code = 1;
                }

                Network.getInstance().sendTrade((byte)focusIndex, (short)code);
                GameState2.refreshLayout();
                return;
            case 2:
                // Sends the amount stored in the option button; the fall-through into default does
                // nothing more.
                Network.getInstance().sendTrade((byte)focusIndex, (short)value);
                GameState2.refreshLayout();
            default:
        }
    }

    private void createHeaderButton() {
        headerButton = new Button(Strings.headerLabel, 0, this);
        // Centred horizontally, half a minimum button height above the bottom edge.
        headerButton.place(Screen2.centerX, Screen2.height - Button.minWidth / 2, null, headerButton.label);
        // On tab 1 the button becomes primary only when a right panel exists; tab 0 clears both
        // references, and tab 1 without a right panel leaves them as they were.
        if (pendingCount == 1) {
            if (GameState2.hasRightPanel()) {
                primaryButton = centerButton = headerButton;
            }
        } else {
            primaryButton = centerButton = null;
        }
    }

    public final void paint(Graphics2 graphics) {
        // The tab header is centred at panelX + 22 + (panelWidth - 22) / 2; the highlight covers
        // the left half for tab 1 and the right half for tab 0.
        graphics.setColor(-2573687);
        byte tabState = 0;
        if (BaseScreen.isActiveState()) {
            if (pendingCount == 1) {
                graphics.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16);
                tabState = 2;
                Draw.drawTextOutline(graphics, Strings.okLabel, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0, 6, 5);
                Font.smallFont.drawText(graphics, Strings.cancelLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
            } else if (pendingCount == 0) {
                graphics.fillRoundRect(panelX + 22 + (panelWidth - 22) / 2, panelY + 7, panelWidth / 4 * 3 / 2, 16);
                tabState = 1;
                Font.smallFont.drawText(graphics, Strings.okLabel, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
                Draw.drawTextOutline(graphics, Strings.cancelLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1, 6, 5);
            }
        } else {
            Font.smallFont.drawText(graphics, Strings.okLabel, panelX + 22 + (panelWidth - 22) / 2 + 15, panelY + 9, 0);
            Font.smallFont.drawText(graphics, Strings.cancelLabel, panelX + 22 + (panelWidth - 22) / 2 - 15, panelY + 9, 1);
        }

        // tabState selects the sprite frame: 0 when inactive, 1 for tab 0, 2 for tab 1.
        Draw.tabSprite.drawFrame(tabState, panelX + 22 + (panelWidth - 22) / 2, panelY + 9 + 6, 0, 3, graphics);
        // Blinks the marker on for 8 of every 10 frames while units can be bought.
        if (GameData.searchRadius > 0 && GameState2.frameTick % 10 < 8) {
            graphics.drawImage(Cursor.selectedMarker, panelX + 22 + (panelWidth - 22) / 2 + 9, panelY + 9, 3);
        }

        GameState2.paintOverlay(graphics);
        Draw.drawTabFrame(graphics, hintX, hintY, innerWidth, innerHeight - slotPadding, (byte)0, 4);
        // Clips to the inner area so sliding and scrolled rows stay inside the frame.
        graphics.setClipRect(hintX - 1, hintY + 1, innerWidth + 2, innerHeight - 1 - slotPadding - 1);
        Graphics2.flushFrame();
        Graphics2.beginFrame();
        // From here coordinates are relative to the inner area's top-left corner.
        graphics.translate(hintX, hintY);
        if (pendingCount == 1) {
            // Tab 1 content starts at x = innerWidth, so it is fully visible once currentY reaches
            // innerWidth.
            graphics.translate(-currentY, -listScroller.y);
            Graphics2 canvas = graphics;
            TradePanel panel = this;
            if (GameState2.hasRightPanel()) {
                // startX is used as the top of the first row (below the header) and startY as the
                // left edge of tab 1 content.
                int startX = slotPadding / 2 + GameState2.tileSize * 3 / 2;
                int startY = innerWidth;
                graphics.setColor(-330796);
                // Four one-pixel rectangles outline the focused row: left edge, right edge, top
                // and bottom.
                graphics.fillRect(startY + slotPadding / 2, startX + focusIndex * rowHeight2, 1, rowHeight2);
                graphics.fillRect(startY + innerWidth - slotPadding / 2 - 1, startX + focusIndex * rowHeight2, 1, rowHeight2);
                graphics.fillRect(startY + slotPadding / 2 + 1, startX + focusIndex * rowHeight2 - 1, innerWidth - slotPadding - 1, 1);
                graphics.fillRect(startY + slotPadding / 2 + 1, startX + focusIndex * rowHeight2 + rowHeight2, innerWidth - slotPadding - 1, 1);
            }

            int rowY = slotPadding;
            int rowX = innerWidth;
            Font.headerFont.drawText(graphics, Strings.quantityLabel + ": " + GameData.searchRadius, rowX + slotPadding, rowY, 0);
            // Rows start one and a half tiles below the header, matching the extra extent in
            // refreshVisibility and the offset in handleTouch.
            rowY += GameState2.tileSize + GameState2.tileSize / 2;
            if (showDetails) {
                for (int unitIndex = 0; unitIndex < GameData.units.length; ++unitIndex) {
                    UnitData unit = GameData.units[unitIndex];
                    Font.listFont.drawText(canvas, unit.name + ": " + unit.itemId, rowX + panel.slotPadding, rowY, 0);
                    if (unit.stackLimit > 0) {
                        // Places the +stackLimit text right after the name, using the measured
                        // width of the name text plus a space.
                        int nameWidth = Font.listFont.measureWidth(unit.name + ": " + unit.itemId + " ");
                        Font.valueFont.drawText(canvas, "+" + unit.stackLimit, rowX + panel.slotPadding + nameWidth, rowY, 0);
                    }

                    for (int optionIndex = 0; optionIndex < unit.options.length; ++optionIndex) {
                        String label = Item2.getLabel(unit.options[optionIndex]);
                        // Each option label goes on its own line below the name, spaced tileSize -
                        // 2 apart.
                        Font.tooltipFont.drawText(canvas, label, rowX + (panel.slotPadding << 1), rowY + (GameState2.tileSize - 2) * (optionIndex + 1), 0);
                    }

                    // Buttons are hidden while a menu or dialog is open.
                    if (!GameState2.menuOpen && !GameState2.dialogOpen) {
                        byte buttonState = 0;
                        // State 2 marks the button unusable when nothing can be bought or the unit
                        // is at 80; state 1 shows the press for the tapped unit while
                        // highlightTimer runs.
                        if (GameData.searchRadius > 0 && GameData.units[unitIndex].itemId < 80) {
                            if (panel.highlightTimer > 0 && unitIndex == panel.focusIndex) {
                                buttonState = 1;
                            }
                        } else {
                            buttonState = 2;
                        }

                        Draw.buttonSprite.drawFrame(buttonState, rowX + panel.innerWidth - Draw.buttonSprite.width / 2 - (GameState2.tileSize * 3 - Draw.buttonSprite.height / 2) / 2,
                                rowY + GameState2.tileSize * 3 / 2 - panel.slotPadding / 2, 0, 3, canvas);
                    }

                    rowY += panel.rowHeight2;
                }
            }

            if (BaseScreen.isActiveState()) {
                // Calls the base paint through superPaint while graphics is still translated into
                // the list.
                panel.superPaint(canvas);
                if (panel.listScroller.overflow > 0) {
                    panel.listBanner.draw(canvas);
                }
            }
        } else if (pendingCount == 0) {
            graphics.translate(-currentY, -shopScroller.y);
            drawItemList(graphics);
        }

        // Closes the frame begun by flushFrame and beginFrame above.
        Graphics2.endFrame();
        Graphics2.resetFrame();
    }

    private void drawItemList(Graphics2 graphics) {
        for (int row = 0; row < Effects.player.inventory.size(); ++row) {
            Effect entry = (Effect)Effects.player.inventory.get(row);
            String label = Item2.describeTypeEntry(entry);
            // One inventory entry per tile-high row, offset by slotPadding.
            Font.labelFont.drawText(graphics, label, slotPadding, slotPadding + row * GameState2.tileSize, 0);
            // Bonus totals are computed only when the player has any buildings or own effects.
            if (Effects.player.buildings.size() > 0 || Effects.player.effects.size() > 0) {
                int rowY = slotPadding + row * GameState2.tileSize;
                byte type = entry.type;
                int bonus = 0;

                int index;
                int effectIndex;
                Effect effect;
                // Sum the bonus of this type from all buildings and the player's own effects
                for (index = 0; index < Effects.player.buildings.size(); ++index) {
                    Building building;
                    if ((building = (Building)Effects.player.buildings.get(index)).effects.size() > 0) {
                        for (effectIndex = 0; effectIndex < building.effects.size(); ++effectIndex) {
                            // Only the first matching effect of each building is counted.
                            if ((effect = (Effect)building.effects.get(effectIndex)).type == type) {
                                bonus = bonus + effect.amount;
                                break;
                            }
                        }
                    }
                }

                Effect ownEffect = null;

                for (index = 0; index < Effects.player.effects.size(); ++index) {
                    // Only the first matching own effect is added.
                    if ((ownEffect = (Effect)Effects.player.effects.get(index)).type == type) {
                        bonus = bonus + ownEffect.amount;
                        break;
                    }
                }

                // Zero totals draw nothing; positive ones get a "+" in the tooltip font, negative
                // ones use the warning font.
                if (bonus != 0) {
                    index = Font.labelFont.measureWidth(label);
                    String text = Item2.formatValue(bonus, Item2.typeTable[type].format);
                    if (bonus > 0) {
                        text = "+" + Item2.formatValue(bonus, Item2.typeTable[type].format);
                        // Drawn one slotPadding after the label's right end.
                        Font.tooltipFont.drawText(graphics, text, (slotPadding << 1) + index, rowY, 0);
                    } else {
                        Font.warnFont.drawText(graphics, text, (slotPadding << 1) + index, rowY, 0);
                    }
                }
            }
        }

        if (BaseScreen.isActiveState()) {
            // The base paint and banner draw here, inside the tab 0 translation.
            super.paint(graphics);
            if (shopScroller.overflow > 0) {
                shopBanner.draw(graphics);
            }
        }
    }

    public final void onEnter() {
        if (pendingCount == 0) {
            // Only the visible tab's scroller is advanced, and its banner follows the new
            // position.
            shopScroller.tick();
            shopBanner.setValue(shopScroller.y, shopScroller.overflow);
        } else if (pendingCount == 1) {
            listScroller.tick();
            listBanner.setValue(listScroller.y, listScroller.overflow);
        }

        if (highlightTimer > 0) {
            --highlightTimer;
        }

        // Accelerating slide between the two tabs
        if (currentY < targetY && pendingCount == 1) {
            // The step grows by 10 each frame; from 0 to innerWidth 200 it moves 20, 50, 90, 140,
            // then 200 in five frames, and overshoot is clamped.
            currentY += slideSpeed;
            slideSpeed += 10;
            if (currentY > targetY) {
                currentY = targetY;
            }
        }

        // Mirror of the slide above, moving left toward 0 on tab 0.
        if (currentY > targetY && pendingCount == 0) {
            currentY -= slideSpeed;
            slideSpeed += 10;
            if (currentY < targetY) {
                currentY = targetY;
            }
        }

    }

    public final void handleKeys() {
        boolean moved;
        if (pendingCount == 0) {
            if (GameState2.isKeyDown(1)) {
                GameState2.consumeKey(1);
                // Scrolls by rowCount and saves the result so refreshVisibility can restore it.
                shopScroller.scrollTo(shopScroller.x - Colors2.rowCount);
                scrollOffset = shopScroller.x;
            } else if (GameState2.isKeyDown(3)) {
                shopScroller.scrollTo(shopScroller.x + Colors2.rowCount);
                scrollOffset = shopScroller.x;
                GameState2.consumeKey(3);
            } else if (GameState2.isKeyDown(0)) {
                // Key 0 on tab 0 leaves the panel through BaseScreen's state instead of changing
                // tabs.
                BaseScreen.setStateIfActive((byte)0);
                GameState2.consumeKey(0);
            } else if (GameState2.isKeyDown(2)) {
                GameState2.consumeKey(2);
                // Key 2 switches to tab 1 and starts the slide from 0 toward innerWidth at the
                // base speed.
                pendingCount = 1;
                targetY = innerWidth;
                slideSpeed = 20;
                currentY = 0;
                createHeaderButton();
            }
        } else if (pendingCount == 1) {
            moved = false;
            if (GameState2.isKeyDown(1)) {
                GameState2.consumeKey(1);
                --focusIndex;
                moved = true;
            } else if (GameState2.isKeyDown(3)) {
                GameState2.consumeKey(3);
                ++focusIndex;
                moved = true;
            } else if (GameState2.isKeyDown(0)) {
                GameState2.consumeKey(0);
                targetY = 0;
                slideSpeed = 20;
                // Going back starts the slide from innerWidth toward 0.
                currentY = innerWidth;
                pendingCount = 0;
                createHeaderButton();
            }

            if (moved) {
                // Keeps the focus within the unit list after a move.
                focusIndex = Draw.clampIndex(focusIndex, GameData.units.length - 1, true);
                if (GameState2.hasRightPanel()) {
                    // Scrolls so the bottom of the focused row sits at mid-height; e.g. focus 2,
                    // rowHeight2 64, innerHeight 200 gives 192 - 100 = 92.
                    listScroller.scrollTo((focusIndex + 1) * rowHeight2 - innerHeight / 2);
                }
            }
        }

        super.handleKeys();
        refreshSelection();
    }

    public final void handleTouch() {
        // Tap zone around the tab header; a hit toggles the tab and clears tapped so later
        // handlers ignore it.
        if (GameState2.wasTapped(panelX + 22 + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2 - 6, panelY + 7, panelWidth / 4 * 3 - 20, 28)) {
            GameState2.tapped = false;
            if (pendingCount == 0) {
                pendingCount = 1;
                targetY = innerWidth;
                currentY = 0;
            } else if (pendingCount == 1) {
                pendingCount = 0;
                targetY = 0;
                currentY = innerWidth;
            }

            slideSpeed = 20;
            createHeaderButton();
        }

        if (pendingCount == 0) {
            shopScroller.handleTouch();
        } else if (pendingCount == 1) {
            listScroller.handleTouch();
            if (GameState2.tapped && GameState2.isPointerInside(hintX, hintY, innerWidth, innerHeight)) {
                int row;
                // Map the tap position to a row of the list
                if ((row = (GameState2.pointerY - (hintY + slotPadding + GameState2.tileSize * 3 / 2) + listScroller.y) / rowHeight2) >= 0 && row < GameData.units.length) {
                    focusIndex = row;
                    highlightTimer = 5;
                    if (GameData.searchRadius > 0) {
                        // A tap on a row also presses the header button when units can be bought.
                        headerButton.activate();
                    }
                }

                // Any tap inside the list area is consumed, even one outside the rows.
                GameState2.tapped = false;
            }
        }

        super.handleTouch();
    }

    public static void setItems(UnitData[] units) {
        // Rows are hidden while GameData.units is being replaced and shown again afterwards.
        showDetails = false;
        GameData.units = units;
        showDetails = true;
    }

    public final void onResume() {
        // Flips the tab, then restarts the slide from 0 toward innerWidth at the base speed.
        if (pendingCount == 0) {
            pendingCount = 1;
        } else {
            pendingCount = 0;
        }

        targetY = innerWidth;
        slideSpeed = 20;
        currentY = 0;
        createHeaderButton();
    }

    public static void cinitclone() {
        showDetails = true;
    }

    public static void clears() {
        showDetails = false;
    }

    private void superPaint(Graphics2 graphics) {
        // Gives the tab 1 drawing code a way to run the base paint.
        super.paint(graphics);
    }
}
