/*
 * Shows a list of ScreenItem entries in a window whose behaviour depends on its kind byte, and
 * turns button presses into network messages or popups. The constructor builds five Actor3
 * buttons, each tagged with an action code from 12 to 17 that comes back through onPointerPressed;
 * codes 12 to 14 end there, and the rest also reach ListWindow's handler. onConfirm and onClose
 * open popups of these buttons for the selected row. For kind 15, picking a position from the list
 * built by populateButtons swaps scores between entries, and action 17 sorts and sends them.
 * paintRow, paintFrame and drawDivider draw the rows, frame and selection, and paintRow keeps its
 * animation state in lastTick and frameIndex.
 */
package game8;

public final class ItemSlotWindow extends ListWindow {
    private Actor3 incButton;
    private Actor3 decButton;
    private Actor3 closeButton12;
    private Actor3 confirmButton9;
    private Actor3 deleteButton;
    /**
     * Zero-based position, shown as index + 1 by paintFrame. Actions 12 and 13 send it plus or
     * minus one cast back to a byte, so 127 + 1 is sent as -128.
     */
    private byte index;
    public static ItemSlotWindow instance;
    /**
     * lastTick and frameIndex form one pair for the whole window, so every animated row in
     * paintRow draws the same frame number.
     */
    private int lastTick = 0;
    private int frameIndex = 0;

    public ItemSlotWindow(byte kind, ObjectList items, String title, byte index) {
        super(kind, items, title, 200, 180);
        this.index = index;
        // The action codes given here match the cases in onPointerPressed: 12 and 13 step the
        // index, 14 closes, 15 opens the position list, and 17 sorts and sends the entries.
        this.incButton = new Actor3(Strings.incLabel, 12, this);
        this.decButton = new Actor3(Strings.decLabel, 13, this);
        this.closeButton12 = new Actor3(Strings.closeLabel, 14, this);
        this.confirmButton9 = new Actor3(Strings.confirmLabel, 15, this);
        this.deleteButton = new Actor3(Strings.deleteLabel, 17, this);
        // In read-only mode the inherited confirmButton is moved near the top-right corner (x +
        // width - 14, y - 10) and becomes the right button.
        if (GameState.readOnly) {
            this.confirmButton.configure(this.x + 20 + this.width - 34, this.y - 10, Colors2.fontSmall, "");
            this.rightButton = this.confirmButton;
        }

        // Kind 15 replaces the laid-out widget list with its own: confirmButton, then
        // confirmButton9 unless read-only, then deleteButton. confirmButton9 and deleteButton take
        // positions 0 and 1 and are bound to the centre and left buttons.
        if (kind == 15) {
            this.confirmButton9 = Draw.positionButton(this.confirmButton9, 0);
            this.deleteButton = Draw.positionButton(this.deleteButton, 1);
            this.centerButton = this.confirmButton9;
            this.leftButton = this.deleteButton;
            this.widgets.clear();
            this.widgets.add(this.confirmButton);
            if (!GameState.readOnly) {
                this.widgets.add(this.confirmButton9);
            }

            this.widgets.add(this.deleteButton);
        } else {
            // Other kinds keep the inherited widgets and lay them out with line height plus 12.
            this.layoutWidgets(GameState.lineHeight + 12, this.widgets);
        }

    }

    /**
     * Dispatches a button action. value carries the extra integer given to an Actor3 and is used
     * only by action 16.
     */
    public final void onPointerPressed(int action, int value) {
        int previousScore;
        int i;
        ScreenItem item;
        switch (action) {
            // Sends message type 3 with this kind and index + 1, then returns without calling the
            // inherited handler. The index field itself is left unchanged.
            case 12:
                NetworkSender.getInstance().send((byte) 3, this.kind, (byte) (this.index + 1));
                return;
            case 13:
                NetworkSender.getInstance().send((byte) 3, this.kind, (byte) (this.index - 1));
                return;
            // Reactivates the host panel and marks the window as loading, again returning before
            // the inherited handler.
            case 14:
                GameState.stateHost.panel.activate();
                this.loading = true;
                return;
            case 15:
                this.populateButtons();
                break;
            // Swaps positions; value is the zero-based position chosen from populateButtons' list.
            // Any entry already holding that score takes the selected entry's old score, then the
            // selected entry takes value, so scores that were a permutation stay one. Example: the
            // selected entry has 2 and the user picks 0, held by entry B; B gets 2 and the
            // selected entry gets 0.
            case 16:
                if (this.selectedOption != null) {
                    previousScore = this.selectedOption.score;

                    for (i = 0; i < this.entries.size(); ++i) {
                        if ((item = (ScreenItem) this.entries.get(i)).score == value) {
                            item.score = previousScore;
                        }
                    }

                    this.selectedOption.score = value;
                }
                break;
            case 17:
                // The entries are put in the order of their picked positions first, so the list
                // that is sent is in that order.
                RandomUtil.sort(this.entries);
                NetworkSender.getInstance().sendList(this.entries);
                this.confirmButton.onActivate();
                break;
            default:
                break;
        }

        // Actions 15, 16 and 17 and any unknown code also go to ListWindow's handler.
        super.onPointerPressed(action, value);

    }

    /**
     * Builds one Actor3 per entry, labelled itemPrefix followed by a number, each with action 16
     * and its zero-based value. With three entries the labels end in 1, 2, 3 and the values are 0,
     * 1, 2. Does nothing when no entry is selected.
     */
    private void populateButtons() {
        if (this.selectedOption != null) {
            ObjectList options = new ObjectList();
            int count = this.entries.size();

            for (int i = 0; i < count; ++i) {
                Actor3 button = new Actor3(
                        new StringBuffer().append(Strings.itemPrefix).append(i + 1).toString(), 16, i,
                        this);
                options.add(button);
            }

            GameState.screenManager.show(options, 2, Strings.confirmLabel);
        }

    }

    /**
     * Takes the entry under selectedRow as the selection. Kind 15 goes straight to the position
     * list. Other kinds show a popup only when the entry's serverId differs from the player's
     * pickups and at least one option applies: extraButton1 when priority is 1, dismissButton for
     * kind 2.
     */
    public final void onConfirm() {
        if (this.entries.size() != 0) {
            this.selectedOption = (ScreenItem) this.entries.get(this.selectedRow);
            if (this.kind == 15) {
                this.populateButtons();
            } else if (this.selectedOption != null
                    && this.selectedOption.serverId != GameWorld.player.pickups) {
                ObjectList options = new ObjectList();
                if (this.selectedOption.priority == 1) {
                    options.add(this.extraButton1);
                }

                if (this.kind == 2) {
                    options.add(this.dismissButton);
                }

                if (options.size() > 0) {
                    GameState.popupManager.show(options, 2, this.selectedOption.text);
                }
            }
        }

    }

    /**
     * Unlike onConfirm, always shows a popup, even with no options and the empty title when there
     * are no entries. extraButton1 is offered for a selected entry outside read-only mode.
     */
    public final void onClose() {
        ObjectList options = new ObjectList();
        String title = Strings.emptyText;
        if (this.entries.size() > 0) {
            this.selectedOption = (ScreenItem) this.entries.get(this.selectedRow);
            if (this.selectedOption != null && !GameState.readOnly) {
                options.add(this.extraButton1);
                title = this.selectedOption.text;
            }
        }

        // Kinds 4, 6, 7, 11 to 14, 16 and 17 get the step buttons. Kind 2 gets close and, unless
        // read-only, dismiss. Kind 15 gets confirmButton9, and any other kind adds nothing here.
        if (this.kind != 7 && this.kind != 6 && this.kind != 4 && this.kind != 11 && this.kind != 12
                && this.kind != 13 && this.kind != 14 && this.kind != 17 && this.kind != 16) {
            if (this.kind == 2) {
                options.add(this.closeButton12);
                if (!GameState.readOnly) {
                    options.add(this.dismissButton);
                }
            } else if (this.kind == 15) {
                options.add(this.confirmButton9);
            }
        } else {
            options.add(this.incButton);
            options.add(this.decButton);
        }

        GameState.popupManager.show(options, 2, title);
    }

    /**
     * Draws one row in two boxes: a 28 by 29 pixel badge at x, and a text box 32 pixels to the
     * right whose width is the window width less 92. Each box is filled first in an outer colour,
     * then inset by one pixel in an inner colour.
     */
    public final void paintRow(Painter painter, ScreenItem item, int x, int y, int cellWidth,
            int cellHeight) {
        if (item != null) {
            painter.setColor(-4942486);
            painter.fillRect(x, y - 1, 28, 29);
            painter.fillRect(x + 32, y - 1, this.width - 32 - 60, 29);
            painter.setColor(-7373732);
            painter.fillRect(x + 1, y, 26, 27);
            painter.fillRect(x + 32 + 1, y, this.width - 34 - 60, 27);
            ProgressTracker animation;
            if (this.kind == 15) {
                Fonts.numberFont.drawText(painter, String.valueOf(item.score + 1), x + 14, y + 8,
                        2);
            } else if (item.score < 10) {
                if (Draw.flagSprites == null) {
                    Draw.flagSprites = new SpriteSheet(
                            Image2.loadFromPath("/interface/icontop.png"), 24, 24);
                } else if (item.score < 3) {
                    Draw.flagSprites.drawCell(item.score, x + 14, y + 14, 0, 3, painter);
                } else {
                    Draw.flagSprites.drawCell(3, x + 14, y + 14, 0, 3, painter);
                }
            } else {
                Fonts.numberFont.drawText(painter, String.valueOf(item.score + 1), x + 14, y + 8,
                        2);
            }

            // From here x is the left edge of the text box.
            x += 32;
            if (isSpecialType(this.kind)) {
                // animated slot
                animation = AnimationCache.get(item.kind);
                if (animation != null && animation.source != null) {
                    // A columns value of -1 means the count is not yet computed. The image is read
                    // as square frames of frameWidth stacked down its left edge.
                    if (animation.columns == -1) {
                        animation.recalcColumns();
                    }

                    if (animation.columns <= 1) {
                        painter.drawImage(animation.source, x + 10, y + 8, 3);
                    } else {
                        byte frameDelay;
                        // The last frame is held longer (delay 15) than the others (delay 3),
                        // judged by RandomUtil.ticksSince on the ticks elapsed since lastTick.
                        if (this.frameIndex >= animation.columns - 1) {
                            frameDelay = 15;
                        } else {
                            frameDelay = 3;
                        }

                        if (RandomUtil
                                .ticksSince(GameState.tickCount - this.lastTick) > frameDelay) {
                            ++this.frameIndex;
                            if (this.frameIndex >= animation.columns) {
                                this.frameIndex = 0;
                            }

                            this.lastTick = GameState.tickCount;
                        }

                        painter.drawRegion(animation.source, 0, this.frameIndex * animation.frameWidth,
                                animation.frameWidth, animation.frameWidth, 0, x + 10,
                                y + 8, 3);
                    }
                }

                Fonts.bodyFont.drawText(painter, item.text, x + 20, y + 2, 0);
                Fonts.detailFont.drawText(painter, item.detail, x + 2,
                        y + 1
                                + GameState.rowOffset,
                        0);
            } else if (this.kind == 15) {
                String text = item.text;
                if (item.visible) {
                    Draw.drawGlowText(painter, text, x + 31 + 20, y, 2, 0, 7);
                } else {
                    Fonts.bodyFont.drawText(painter, text, x + 30 + 20, y, 2);
                }

                Fonts.detailFont.drawText(painter, item.detail, x + 25 + 25,
                        y + GameState.rowOffset, 2);
            } else {
                String text = item.text;
                Draw.heroSprites.drawCell(item.priority, x + 25, y + 5, 0, 3, painter);
                if (item.visible) {
                    Draw.drawGlowText(painter, text, x + 31, y, 0, 0, 7);
                } else {
                    Fonts.bodyFont.drawText(painter, text, x + 30, y, 0);
                }

                // The detail text is clipped to an 80 by 100 area starting at the first row's y.
                // The translation is then reset to the origin, the clip returned to the list area
                // below the title, and the scroll offset reapplied, so the actor is drawn in
                // scrolled list coordinates inside the list bounds.
                painter.setClip(x + 25, this.firstRowY, 80, 100);
                Fonts.detailFont.drawText(painter, item.detail, x + 25,
                        y + GameState.rowOffset);
                painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
                painter.setClip(this.x, this.y + GameState.lineHeight + this.padding, this.width - 30,
                        this.listHeight - this.padding);
                painter.translate(0, -this.scroll.offsetY);
                Actor.drawAt(painter, item.offsetX, item.offsetY, item.offsetZ, x + 10,
                        y + this.rowHeight / 2 + 32);
            }
        }

    }

    /**
     * Draws the frame 20 pixels taller than the window, extending above y, with the caption
     * centred in the title line.
     */
    public final void paintFrame(Painter painter) {
        Draw.drawFrame(painter, this.x, this.y - 20, this.width, this.height + 20, 1);
        Fonts.titleFont.drawText(painter, this.caption, this.x + this.width / 2,
                this.y + GameState.lineHeight / 2 + 3, 2);
        // Kinds other than 15 show the one-based index centred near the bottom edge.
        if (this.kind != 15) {
            Fonts.bodyFont.drawText(painter,
                    new StringBuffer().append(Strings.indexPrefix).append(this.index + 1)
                            .toString(),
                    this.x + this.width / 2,
                    this.y + this.height - GameState.lineHeight / 2 - 20, 2);
        }

    }

    /**
     * Highlights the selected row at offset selectedRow * rowHeight from y, with two boxes one
     * pixel wider and one taller than paintRow's outer boxes.
     */
    public final void drawDivider(Painter painter, int x, int y, int cellWidth) {
        painter.setColor(-4840926);
        painter.fillRect(x, y + this.selectedRow * this.rowHeight, 29, 30);
        painter.fillRect(x + 31, y + this.selectedRow * this.rowHeight,
                this.width - 32 - 60 + 1, 30);
    }

    /**
     * Kinds whose rows paintRow draws with an animated icon, text and detail.
     */
    public static boolean isSpecialType(byte kind) {
        return kind == 6 || kind == 11 || kind == 12 || kind == 14 || kind == 13;
    }

    static {
        // Registers the class under number 9 when it is loaded.
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
