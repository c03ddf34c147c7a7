/*
 * Shows a titled, paged list of ChatMessage rows and turns button releases into page requests,
 * slot reordering and list compaction. The constructor builds MenuItems whose numbers 12 to 17
 * come back as the id in onReleased. onConfirm and onCancel set pendingItem from selectedRow and
 * open popups of those buttons, and the release handlers for ids 15 and 16 then read pendingItem,
 * so a popup must come first. Paging only sends a network request with kind and the neighbouring
 * page. drawRow picks one of three layouts by kind, and drawFrame adds the heading and a page
 * number.
 */
package game.ui2;

/**
 * Paged list panel with page navigation, slot reordering and compaction.
 */
public final class ItemBarPanel extends ListScreen {

    /**
     * The number passed with each MenuItem is the id onReleased later switches on: 12 next page,
     * 13 previous page, 14 refresh, 15 slot list, 17 compaction.
     */
    private MenuItem upButton;
    private MenuItem downButton;
    private MenuItem useButton;
    private MenuItem equipButton;
    private MenuItem closeButton5;

    // SpriteSheet animation
    private int lastTick;
    /**
     * A single counter for the whole panel, so every animated row drawn in a frame advances the
     * same frameIndex.
     */
    private int frameIndex;

    // Page index
    private byte index;

    // Static instance
    public static ItemBarPanel instance;

    public ItemBarPanel(byte kind, ObjectList items, String heading, byte page) {
        super(kind, items, heading, 200, 180);
        this.lastTick = 0;
        this.frameIndex = 0;
        // The page is only stored here: onReleased sends index plus or minus one and leaves index
        // itself unchanged.
        this.index = page;

        this.upButton = new MenuItem(Strings.nextLabel, 12, this);
        this.downButton = new MenuItem(Strings.prevLabel, 13, this);
        this.useButton = new MenuItem(Strings.confirmLabel, 14, this);
        this.equipButton = new MenuItem(Strings.selectLabel, 15, this);
        this.closeButton5 = new MenuItem(Strings.clearLabel, 17, this);

        // For guests the back button moves to x + width - 14 (x + 20 + width - 34) and also
        // becomes the right button.
        if (GameState2.guest) {
            backButton.reposition(this.x + 20 + this.width - 34, this.y - 10,
                ItemPanel2.fontTitle, "");
            rightButton = backButton;
        }

        // Kind 15 keeps only back, equip and clear, and guests lose equip; other kinds lay out the
        // inherited buttons below the title, lineHeight + 12 down.
        if (kind == 15) {
            this.equipButton = HudPanel2.positionButton(this.equipButton, 0);
            this.closeButton5 = HudPanel2.positionButton(this.closeButton5, 1);
            this.centerButton = this.equipButton;
            this.leftButton = this.closeButton5;
            this.buttons.clear();
            this.buttons.add(backButton);
            if (!GameState2.guest) this.buttons.add(this.equipButton);
            this.buttons.add(this.closeButton5);
        } else {
            this.layoutButtonsWithOffset(GameState2.lineHeight + 12, this.buttons);
        }
    }

    /**
     * onReleased(id, subIndex). Page navigation on 12/13, refresh on 14,
     * slot selection on 15, slot reordering on 16 and compaction on 17.
     */
    public final void onReleased(int id, int subIndex) {
        switch (id) {
            case 12: // next page
                // Message type 3 carries the list kind and the target page; the byte cast means
                // page 127 + 1 is sent as -128.
                Network.getInstance().send((byte) 3, kind, (byte) (index + 1));
                break;
            case 13: // previous page
                // On the first page (index 0) this sends -1.
                Network.getInstance().send((byte) 3, kind, (byte) (index - 1));
                break;
            case 14:
                GameState2.screenManager.currentScreen.refresh();
                this.loading = true;
                break;
            case 15: // select slot
                // Opens the slot list of id-16 buttons before the superclass handles the release.
                refreshSlots();
                super.onReleased(id, subIndex);
                break;
            case 16: {
                // Reorder items
                if (pendingItem != null) {
                    // Swaps slots: if pendingItem is in slot 2 and slot 5 is chosen, the item
                    // holding 5 takes 2 and pendingItem takes 5; choosing its own slot changes
                    // nothing.
                    int temp = pendingItem.countC;
                    for (int i = 0; i < items.size(); i++) {
                        ChatMessage ci = (ChatMessage)items.get(i);
                        if (ci.countC == subIndex) {
                            ci.countC = temp;
                        }
                    }
                    pendingItem.countC = subIndex;
                }
                super.onReleased(id, subIndex);
                break;
            }
            case 17: // compact items
                // The compacted list is sent whole, and then the back button is activated.
                MathUtil.compact(items);
                Network.getInstance().sendItems(items);
                backButton.activate();
                super.onReleased(id, subIndex);
                break;
            default:
                super.onReleased(id, subIndex);
                break;
        }
    }

    // Show slot selection list for the pending item
    private void refreshSlots() {
        // One button per item, labelled from 1 and carrying subIndex i from 0, so three items give
        // subIndex 0 to 2. This matches the countC + 1 shown in kind-15 rows.
        if (pendingItem != null) {
            ObjectList slotList = new ObjectList();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                MenuItem btn = new MenuItem(Strings.slotPrefix + (i + 1), 16, i, this);
                slotList.add(btn);
            }
            GameState2.listDialog.show(slotList, 2, Strings.selectLabel);
        }
    }

    // Confirm popup for the selected item
    public final void onConfirm() {
        // An empty list does nothing, and selectedRow must index into items.
        if (items.size() != 0) {
            pendingItem = (ChatMessage)items.get(selectedRow);
            if (kind == 15) {
                refreshSlots();
            } else if (pendingItem != null && pendingItem.serial != MapScene.defaultPlayer.spawnList) {
                ObjectList confirmList = new ObjectList();
                if (pendingItem.kindFlag == 1) {
                    confirmList.add(okButton);
                }
                if (kind == 2) {
                    confirmList.add(extraButton);
                }
                if (confirmList.size() > 0) {
                    GameState2.choiceDialog.show(confirmList, 2, pendingItem.name);
                }
            }
        }
    }

    // Options popup for the panel
    public final void onCancel() {
        ObjectList popupItems = new ObjectList();
        String title = Strings.emptyTitle;

        if (items.size() > 0) {
            pendingItem = (ChatMessage)items.get(selectedRow);
            // Guests never get okButton, and the title stays emptyTitle unless a row was picked.
            if (pendingItem != null && !GameState2.guest) {
                popupItems.add(okButton);
                title = pendingItem.name;
            }
        }

        // Based on type, show appropriate buttons
        if (kind == 7 || kind == 6 || kind == 4 || kind == 11 ||
            kind == 12 || kind == 13 || kind == 14 || kind == 17 ||
            kind == 16) {
            // Navigation
            popupItems.add(upButton);
            popupItems.add(downButton);
        } else if (kind == 2) {
            popupItems.add(useButton);
            if (!GameState2.guest) {
                popupItems.add(extraButton);
            }
        } else if (kind == 15) {
            popupItems.add(equipButton);
        }

        // The popup is shown even when popupItems is empty, e.g. for kind 2 with an empty list and
        // a guest user.
        GameState2.choiceDialog.show(popupItems, 2, title);
    }

    // Draw a row
    public final void drawRow(GraphicsContext g, ChatMessage item, int x, int y, int w, int itemH) {
        if (item == null) return;

        // Draw row background
        g.setColor(-4942486);
        // An outer box and an inner box one pixel in; at width 200 the text cell is 108 wide
        // outside and 106 inside.
        g.fillRect(x, y - 1, 28, 29);
        g.fillRect(x + 32, y - 1, width - 32 - 60, 29);
        g.setColor(-7373732);
        g.fillRect(x + 1, y, 26, 27);
        g.fillRect(x + 32 + 1, y, width - 34 - 60, 27);

        // Kind 15 shows the slot number. Otherwise countC 0 to 2 draws rank frames 0 to 2, countC
        // 3 to 9 draws frame 3, and countC 10 or more draws text, e.g. countC 12 shows "13".
        if (kind == 15) {
            // Slot number
            Fonts.fontNumber.drawText(g, String.valueOf(item.countC + 1), x + 14, y + 8, 2);
        } else if (item.countC < 10) {
            // The first such row only loads the sheet, so that row has no rank icon until the next
            // draw.
            if (HudPanel2.rankIcons == null) {
                HudPanel2.rankIcons = new SpriteSheet(
                    GameImage.loadImage("/interface/icontop.png"), 24, 24);
            } else if (item.countC < 3) {
                HudPanel2.rankIcons.drawFrame(item.countC, x + 14, y + 14, 0, 3, g);
            } else {
                HudPanel2.rankIcons.drawFrame(3, x + 14, y + 14, 0, 3, g);
            }
        } else {
            Fonts.fontNumber.drawText(g, String.valueOf(item.countC + 1), x + 14, y + 8, 2);
        }

        // Moves past the 32-pixel rank column, so the layouts below are relative to the text cell.
        x += 32;

        // Draw item icon
        if (isSpecialType(kind)) {
            ItemSlot slot = ImageCache.get(item.iconIndex);
            if (slot != null && slot.template != null) {
                // A frameCount of -1 makes the slot run recalcFrames before frameCount is read.
                if (slot.frameCount == -1) slot.recalcFrames();
                if (slot.frameCount <= 1) {
                    g.drawImage(slot.template, x + 10, y + 8, 3);
                } else {
                    // Hold the last frame longer before looping
                    byte frameDelay;
                    // The last frame waits more than 15 ticks and the others more than 3. With 4
                    // frames, frames 0 to 2 each last 4 ticks and frame 3 lasts 16. abs keeps a
                    // tick counter that goes backwards from stalling the animation.
                    if (frameIndex >= slot.frameCount - 1) {
                        frameDelay = 15;
                    } else {
                        frameDelay = 3;
                    }
                    if (MathUtil.abs(GameState2.frameTick - lastTick) > frameDelay) {
                        frameIndex++;
                        if (frameIndex >= slot.frameCount) frameIndex = 0;
                        lastTick = GameState2.frameTick;
                    }
                    // Frames are square, frameWidth on a side, and stacked vertically, so frame n
                    // starts at y = n * frameWidth.
                    g.drawRegion(slot.template, 0, frameIndex * slot.frameWidth,
                        slot.frameWidth, slot.frameWidth, 0, x + 10, y + 8, 3);
                }
            }
            // Name + description
            Fonts.fontBody.drawText(g, item.name, x + 20, y + 2, 0);
            Fonts.fontSmall.drawText(g, item.text, x + 2, y + 1 + GameState2.fontOffset, 0);
        } else if (kind == 15) {
            // Name and text, centered
            String displayName = item.name;
            if (item.pinned) {
                HudPanel2.drawGlowText(g, displayName, x + 31 + 20, y, 2, 0, 7);
            } else {
                Fonts.fontBody.drawText(g, displayName, x + 30 + 20, y, 2);
            }
            Fonts.fontSmall.drawText(g, item.text, x + 25 + 25, y + GameState2.fontOffset, 2);
        } else {
            // Generic item with clipped text + avatar
            String displayName = item.name;
            HudPanel2.kindIcons.drawFrame(item.kindFlag, x + 25, y + 5, 0, 3, g);
            if (item.pinned) {
                HudPanel2.drawGlowText(g, displayName, x + 31, y, 0, 0, 7);
            } else {
                Fonts.fontBody.drawText(g, displayName, x + 30, y, 0);
            }

            // Clip text to its column, then restore the list clip and scroll
            g.setClipRect(x + 25, firstRowY, 80, 100);
            Fonts.fontSmall.drawTextShadowed(g, item.text, x + 25, y + GameState2.fontOffset);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClipRect(this.x, this.y + GameState2.lineHeight + padding5,
                this.width - 30, this.listHeight - padding5);
            g.translate(0, -scrollArea.offsetY);

            // Avatar
            Actor.drawAvatar(g, item.colX, item.colY, item.colZ,
                x + 10, y + rowHeight / 2 + 32);
        }
    }

    // Draw panel frame with page indicator
    public final void drawFrame(GraphicsContext g) {
        // The border starts 20 pixels above y to make room for the heading, and the page number is
        // shown from 1 for every kind except 15.
        HudPanel2.drawFrameBorder(g, x, y - 20, width, height + 20, 1);
        Fonts.fontLarge.drawText(g, heading, x + width / 2, y + GameState2.lineHeight / 2 + 3, 2);
        if (kind != 15) {
            Fonts.fontBody.drawText(g, Strings.numberPrefix + (index + 1),
                x + width / 2, y + height - GameState2.lineHeight / 2 - 20, 2);
        }
    }

    // Highlight the selected row
    public final void drawRowHighlight(GraphicsContext g, int x, int y, int w) {
        g.setColor(-4840926);
        // Uses the same boxes as drawRow's background but one pixel taller, offset by selectedRow
        // * rowHeight.
        g.fillRect(x, y + selectedRow * rowHeight, 29, 30);
        g.fillRect(x + 31, y + selectedRow * rowHeight, width - 32 - 60 + 1, 30);
    }

    // Check if a kind is "special" (has icon animation)
    public static boolean isSpecialType(byte kind) {
        // Kinds 6 and 11 to 14 use the animated-icon layout in drawRow; onCancel also gives each
        // of them the page buttons.
        return kind == 6 || kind == 11 || kind == 12 || kind == 14 || kind == 13;
    }

    public static void cinitclone() {}
    /**
     * Resets the shared instance to null.
     */
    public static void clears() { instance = null; }

    // Register this class
    static {
        // Registers the class under 9 when it is loaded.
        Static.regClass(9);
        cinitclone();
    }
}
