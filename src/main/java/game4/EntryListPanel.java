/*
 * Shows a paged list of Message entries in a ListMenu panel and handles its buttons and option
 * menus. Button ids arrive in onPointerPressed. Ids 12 and 13 request the neighbouring page over
 * the network and 14 hides the overlay. Id 15 opens a menu of position buttons built by
 * showEntryMenu, 16 applies the chosen position by swapping price values, and 17 sorts and sends
 * the new order, then closes. List type 15 is a reordering mode in which price holds each entry's
 * zero-based position; other types draw rank icons or numbers, and the types accepted by
 * isListType also animate an icon from AnimationRegistry.
 */
package game4;

public final class EntryListPanel extends ListMenu {
    private UiButton nextButton;
    private UiButton prevButton;
    private UiButton backButton2;
    private UiButton acceptButton;
    private UiButton dropButton;
    /**
     * Zero-based page index: the page label shows pageIndex + 1, and the paging buttons request
     * pageIndex plus or minus 1.
     */
    private byte pageIndex;
    public static EntryListPanel instance;
    /**
     * Shared by every animated row the panel draws. All rows therefore show the same frame index,
     * and the index advances at most once each time the delay passes.
     */
    private int lastFrameTick = 0;
    private int frameIndex = 0;

    public EntryListPanel(byte kind, ObjectList items, String title, byte pageIndex) {
        super(kind, items, title, 200, 180);
        this.pageIndex = pageIndex;
        this.nextButton = new UiButton(Strings.nextLabel, 12, this);
        this.prevButton = new UiButton(Strings.previousLabel, 13, this);
        this.backButton2 = new UiButton(Strings.backLabel, 14, this);
        this.acceptButton = new UiButton(Strings.moveLabel, 15, this);
        this.dropButton = new UiButton(Strings.saveLabel, 17, this);
        // In touch mode the close button moves to the panel's top right corner and becomes the
        // right soft button.
        if (GameState.touchMode) {
            this.closeButton.setPlacement(panelX + 20 + panelWidth - 34, panelY - 10, MenuPanel.buttonPrimary, "");
            rightButton = this.closeButton;
        }
        // Reordering mode: the move and save buttons take widget slots 0 and 1 and replace the
        // widget list. Touch mode leaves the move button out of the widgets, though onSelect still
        // opens the position menu for this type.
        if (kind == 15) {
            this.acceptButton = HudRenderer.positionWidget(this.acceptButton, 0);
            this.dropButton = HudRenderer.positionWidget(this.dropButton, 1);
            centerButton = this.acceptButton;
            leftButton = this.dropButton;
            this.widgets.clear();
            this.widgets.add(this.closeButton);
            if (!GameState.touchMode) {
                this.widgets.add(this.acceptButton);
            }
            this.widgets.add(this.dropButton);
        } else {
            // Other types lay out the inherited widgets below the list top.
            layoutWidgets(GameState.listTopY + 12, this.widgets);
        }
    }

    public final void onPointerPressed(int id, int value) {
        Message other;
        int oldPrice;
        switch (id) {
            case 12:
                // Cases 12, 13 and 14 return before super.onPointerPressed; every other id also
                // reaches the base handler.
                NetworkSender.getInstance().requestList((byte) 3, this.listType, (byte) (this.pageIndex + 1));
                return;
            case 13:
                NetworkSender.getInstance().requestList((byte) 3, this.listType, (byte) (this.pageIndex - 1));
                return;
            case 14:
                GameState.activeScreen.overlay.hide();
                this.loading = true;
                return;
            case 15:
                showEntryMenu();
                break;
            case 16:
                // swap positions with the entry that currently holds the chosen one
                if (this.selectedEntry != null) {
                    // For example, when the selected entry at position 4 is moved to position 1
                    // (value 1), the entry that held 1 gets 4 and the selected entry gets 1, so
                    // positions that were unique stay unique.
                    oldPrice = this.selectedEntry.price;
                    for (int i = 0; i < this.items.size(); i++) {
                        other = (Message) this.items.get(i);
                        if (other.price == value) {
                            other.price = oldPrice;
                        }
                    }
                    this.selectedEntry.price = value;
                    break;
                }
                break;
            case 17:
                // The reordered list is sorted before it is sent, and the close button is pressed
                // only after sending.
                RandomUtil.sort(this.items);
                NetworkSender.getInstance().sendOrder(this.items);
                this.closeButton.press();
                break;
        }
        super.onPointerPressed(id, value);
    }

    /**
     * Offers one button per entry, labelled from 1. Each button carries id 16 and its zero-based
     * index as value, which case 16 writes into the selected entry's price. Nothing is shown
     * without a selected entry.
     */
    private void showEntryMenu() {
        if (this.selectedEntry != null) {
            ObjectList list = new ObjectList();
            int count = this.items.size();
            for (int i = 0; i < count; i++) {
                UiButton entry = new UiButton(Strings.positionPrefix + (i + 1), 16, i, this);
                list.add(entry);
            }
            GameState.choiceMenu.show(list, 2, Strings.moveLabel);
        }
    }

    public final void onSelect() {
        if (this.items.size() != 0) {
            // An empty list is ignored; otherwise the entry at the base list's selectedRow becomes
            // the selection.
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.listType == 15) {
                showEntryMenu();
            } else if (this.selectedEntry != null && this.selectedEntry.id != PlayScene.localPlayer.emptyGroup) {
                ObjectList list = new ObjectList();
                if (this.selectedEntry.state == 1) {
                    list.add(this.firstButton);
                }
                if (this.listType == 2) {
                    list.add(this.hiddenButton);
                }
                if (list.size() > 0) {
                    GameState.optionsMenu.show(list, 2, this.selectedEntry.name);
                }
            }
        }
    }

    /**
     * Builds the options menu. Outside touch mode it holds the selected entry's first button,
     * titled with the entry's name. Paged types then get next and previous, type 2 gets back and,
     * outside touch mode, hidden, and type 15 gets move. The menu is shown even when no option was
     * added.
     */
    public final void onCancel() {
        ObjectList list = new ObjectList();
        String text = Strings.optionsTitle;
        if (this.items.size() > 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState.touchMode) {
                list.add(this.firstButton);
                text = this.selectedEntry.name;
            }
        }
        if (this.listType != 7
                && this.listType != 6
                && this.listType != 4
                && this.listType != 11
                && this.listType != 12
                && this.listType != 13
                && this.listType != 14
                && this.listType != 17
                && this.listType != 16) {
            if (this.listType == 2) {
                list.add(this.backButton2);
                if (!GameState.touchMode) {
                    list.add(this.hiddenButton);
                }
            } else if (this.listType == 15) {
                list.add(this.acceptButton);
            }
        } else {
            list.add(this.nextButton);
            list.add(this.prevButton);
        }
        GameState.optionsMenu.show(list, 2, text);
    }

    public final void drawItem(ScreenGraphics screenGraphics, Message message, int x, int y, int tabWidth,
            int lh) {
        if (message != null) {
            // Each row has two boxes: a 28 by 29 rank box and a name box whose width is the panel
            // width minus 92. Each is drawn as a 1-pixel light border around a darker fill.
            screenGraphics.setColor(0xFFB4956A);
            screenGraphics.fillRect(x, y - 1, 28, 29);
            screenGraphics.fillRect(x + 32, y - 1, panelWidth - 32 - 30 - 30, 29);
            screenGraphics.setColor(0xFF8F7C5C);
            screenGraphics.fillRect(x + 1, y, 26, 27);
            screenGraphics.fillRect(x + 32 + 1, y, panelWidth - 32 - 30 - 30 - 2, 27);
            int frameDelay;
            if (this.listType == 15) {
                // Reordering rows show their one-based position.
                Fonts.numberFont.drawString(screenGraphics, String.valueOf(message.price + 1), x + 14, y + 8, 2);
            } else if (message.price < 10) {
                // the first three places have their own icon, the rest of the top ten share one
                if (HudRenderer.rankIcons == null) {
                    // Created on first use, so the row drawn on that pass gets no icon.
                    HudRenderer.rankIcons = new AnimatedSprite(
                            TileImage.loadFromResource("/interface/icontop.png"), 24, 24);
                } else if (message.price < 3) {
                    HudRenderer.rankIcons.drawFrame(message.price, x + 12 + 2, y + 12 + 2, 0, 3,
                            screenGraphics);
                } else {
                    HudRenderer.rankIcons.drawFrame(3, x + 12 + 2, y + 12 + 2, 0, 3, screenGraphics);
                }
            } else {
                Fonts.numberFont.drawString(screenGraphics, String.valueOf(message.price + 1), x + 14, y + 8, 2);
            }
            // Moves x to the name box, which starts 32 pixels after the rank box.
            x += 24 + 8;
            if (isListType(this.listType)) {
                Gauge gauge;
                if ((gauge = AnimationRegistry.get(message.iconId)) != null && gauge.source != null) {
                    // ratio is used as the number of square frames, each of side current, stacked
                    // in the source image. The value -1 marks a count not yet computed, and 0 or 1
                    // draws the image without animating it.
                    if (gauge.ratio == -1) {
                        gauge.refreshRatio();
                    }
                    if (gauge.ratio <= 1) {
                        screenGraphics.drawImage(gauge.source, x + 8 + 2, y + 8, 3);
                    } else {
                        TileImage image = gauge.source;
                        // the last frame is held longer before the animation loops
                        if (this.frameIndex >= gauge.ratio - 1) {
                            frameDelay = 15;
                        } else {
                            frameDelay = 3;
                        }
                        // With ratio 4, frames 0 to 2 each hold for more than 3 ticks and frame 3
                        // for more than 15 before the index wraps to 0. Because of abs, a
                        // backwards jump in tick also counts as elapsed time.
                        if (RandomUtil.abs(GameState.tick - this.lastFrameTick) > frameDelay) {
                            this.frameIndex++;
                            if (this.frameIndex >= gauge.ratio) {
                                this.frameIndex = 0;
                            }
                            this.lastFrameTick = GameState.tick;
                        }
                        // The % ratio keeps the index inside this gauge's frames when a row whose
                        // gauge has more frames advanced the shared counter.
                        screenGraphics.drawRegion(image, 0, (this.frameIndex % gauge.ratio) * gauge.current, gauge.current,
                                gauge.current, 0, x + 8 + 2, y + 8, 3);
                    }
                }
                Fonts.boldFont.drawString(screenGraphics, message.name, x + 8 + 2 + 8, y + 2, 0);
                Fonts.smallFont.drawString(screenGraphics, message.shortName, x + 2, y + 1 + GameState.lineOffset, 0);
            } else if (this.listType == 15) {
                // Reordering rows center the name; pinned entries get outlined text.
                String content = message.name;
                if (message.pinned) {
                    HudRenderer.drawOutlinedText(screenGraphics, content, x + 31 + 20, y, 2, 0, 7);
                } else {
                    Fonts.boldFont.drawString(screenGraphics, content, x + 30 + 20, y, 2);
                }
                Fonts.smallFont.drawString(screenGraphics, message.shortName, x + 25 + 25, y + GameState.lineOffset, 2);
            } else {
                String content = message.name;
                HudRenderer.statusIcons.drawFrame(message.state, x + 25, y + 5, 0, 3,
                        screenGraphics);
                if (message.pinned) {
                    HudRenderer.drawOutlinedText(screenGraphics, content, x + 22 + 8 + 1, y, 0, 0, 7);
                } else {
                    Fonts.boldFont.drawString(screenGraphics, content, x + 22 + 8, y, 0);
                }
                // Clips the short name to an 80-pixel-wide box that starts at the list's first
                // row.
                screenGraphics.setClip(x + 22 + 3, this.firstRowY, 80, 100);
                Fonts.smallFont.drawText(screenGraphics, message.shortName, x + 22 + 3, y + GameState.lineOffset);
                // The origin is reset to zero so that the panel clip is set in screen coordinates.
                // The scroll offset is then applied again, so the preview and the rows after it
                // are placed and clipped as before.
                screenGraphics.translate(-screenGraphics.getOffsetX(), -screenGraphics.getOffsetY());
                screenGraphics.setClip(panelX, panelY + GameState.listTopY + itemPadding, panelWidth - 15 * 2,
                        listHeight - itemPadding);
                screenGraphics.translate(0, -this.scrollClip.offset);
                Actor.drawPreview(screenGraphics, message.width, message.height, message.depth,
                        x + 8 + 2, y + rowHeight / 2 + 16 * 2);
            }
        }
    }

    public final void drawFrame(ScreenGraphics screenGraphics) {
        // The frame starts 20 pixels above panelY to make room for the title; reordering mode
        // shows no page number.
        HudRenderer.drawLargeFrame(screenGraphics, panelX, panelY - 20, panelWidth, panelHeight + 20, 1);
        Fonts.titleFont.drawString(screenGraphics, title, panelX + panelWidth / 2, panelY + GameState.listTopY / 2 + 3, 2);
        if (this.listType != 15) {
            Fonts.boldFont.drawString(screenGraphics,
                    Strings.pagePrefix + (pageIndex + 1), panelX + panelWidth / 2,
                    panelY + panelHeight - GameState.listTopY / 2 - 10 * 2, 2);
        }
    }

    public final void drawSelection(ScreenGraphics screenGraphics, int x, int listTop, int row) {
        // Highlights the selected row with red boxes one pixel larger than its two boxes,
        // positioned from selectedRow.
        screenGraphics.setColor(0xFFB62222);
        screenGraphics.fillRect(x, listTop + this.selectedRow * rowHeight, 28 + 1, 29 + 1);
        screenGraphics.fillRect(x + 32 - 1, listTop + this.selectedRow * rowHeight, panelWidth - 32 - 30 - 30 + 1, 29 + 1);
    }

    /**
     * List types whose rows draw an animated AnimationRegistry icon instead of the status icon and
     * actor preview.
     */
    public static boolean isListType(byte type) {
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers the class with Static under id 9 when the class loads, before cinitclone runs.
        Static.regClass(9);
        cinitclone();
    }
}
