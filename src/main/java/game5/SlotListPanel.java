/*
 * A scrollable list window of ChatEntry rows whose buttons and menu items send codes 12 to 17 into
 * onPress. Codes 12 and 13 ask the Network for the neighbouring page and return at once. Code 14
 * reloads the session handler. Codes 15 to 17 handle slot reordering: pick a slot, swap indices,
 * then sort and send the list. onSelect and onCancel build popup command menus from the shared
 * buttons, and the drawing overrides lay out each row as a narrow rank cell followed by a wide
 * content cell. Animation state in lastTick and frameIndex belongs to the panel, so every animated
 * row in one draw pass shares the same frame counter.
 */
package game5;

public final class SlotListPanel extends ItemListWindow {
    private MenuItem incButton;
    private MenuItem decButton;
    private MenuItem useButton;
    private MenuItem upgradeButton;
    private MenuItem removeButton;
    /**
     * Zero-based page or slot number; requests send it plus or minus one, and the footer shows it
     * plus one.
     */
    private byte index;
    public static SlotListPanel instance;
    /**
     * GameState.tick at the last frame advance, compared in drawItem to decide when to step
     * frameIndex.
     */
    private int lastTick;
    private int frameIndex;

    static {
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Creates the five command buttons with their press codes before any layout. In touch mode the
     * ok button moves to the window's top-right corner and becomes the centre command.
     */
    public SlotListPanel(byte subKind, ObjectList items, String title, byte slotIndex) {
        super(subKind, items, title, 200, 180);
        this.lastTick = 0;
        this.frameIndex = 0;
        this.index = slotIndex;
        this.incButton = new MenuItem(Strings.incLabel, 12, this);
        this.decButton = new MenuItem(Strings.decLabel, 13, this);
        this.useButton = new MenuItem(Strings.useLabel, 14, this);
        this.upgradeButton = new MenuItem(Strings.upgradeLabel, 15, this);
        this.removeButton = new MenuItem(Strings.removeLabel, 17, this);
        if (GameState.touchMode) {
            this.okButton.setPosition(this.originX + 20 + this.width - 34, this.originY - 10, GamePanel.iconsA, "");
            this.centerCommand = this.okButton;
        }
        // With subKind 15 the button list is replaced by ok, upgrade (only without touch mode) and
        // remove, with upgrade and remove as the soft right and left commands; every other kind
        // keeps the inherited buttons laid out below the header.
        if (subKind == 15) {
            this.upgradeButton = UiPainter.placeArrow(this.upgradeButton, 0);
            this.removeButton = UiPainter.placeArrow(this.removeButton, 1);
            this.rightCommand = this.upgradeButton;
            this.leftCommand = this.removeButton;
            this.buttons.clear();
            this.buttons.add(this.okButton);
            if (!GameState.touchMode) {
                this.buttons.add(this.upgradeButton);
            }
            this.buttons.add(this.removeButton);
        } else {
            this.layoutButtons(GameState.headerHeight + 12, this.buttons);
        }
    }

    @Override
    public final void onPress(int code, int param) {
        switch (code) {
            case 12: {
                // The cast wraps, so an index of 127 requests page -128; from index 0, code 13
                // requests page -1.
                Network.getInstance().requestList((byte) 3, this.layoutMode, (byte)(this.index + 1));
                return;
            }
            case 13: {
                Network.getInstance().requestList((byte) 3, this.layoutMode, (byte)(this.index - 1));
                return;
            }
            case 14: {
                // Marks the window as loading after the reload; unlike codes 15 to 17, codes 12 to
                // 14 return without reaching super.onPress.
                GameState.session.handler.reload();
                this.loading = true;
                return;
            }
            case 15: {
                this.refreshSlots();
                break;
            }
            case 16: {
                // swap the selected entry's slot with the entry currently holding the chosen slot
                if (this.selectedItem != null) {
                    // Worked case: the selected entry holds index 2 and param is 5. The entry
                    // holding 5 is given 2, then the selected one takes 5. If no entry holds
                    // param, only the selected entry changes.
                    int originalIndex = this.selectedItem.index;
                    for (int j = 0; j < this.entries.size(); ++j) {
                        ChatEntry entry;
                        if ((entry = (ChatEntry) this.entries.get(j)).index == param) {
                            entry.index = originalIndex;
                        }
                    }
                    this.selectedItem.index = param;
                }
                break;
            }
            case 17: {
                // The entries are sorted before they are sent, so the server receives them in the
                // order produced by MathUtil.sort, and the ok button then fires.
                MathUtil.sort(this.entries);
                Network.getInstance().sendList(this.entries);
                this.okButton.activate();
                break;
            }
            default:
                break;
        }
        super.onPress(code, param);
    }

    /**
     * Opens the slot picker only when a row is selected. It offers one item per entry, labelled
     * from 1, and each item carries code 16 with its zero-based slot, so choosing "slot 3" reaches
     * onPress case 16 with param 2.
     */
    private void refreshSlots() {
        if (this.selectedItem != null) {
            ObjectList choices = new ObjectList();
            int size = this.entries.size();
            for (int i = 0; i < size; ++i) {
                MenuItem item = new MenuItem(new StringBuffer().append(Strings.slotLabel).append(i + 1).toString(), 16, i, this);
                choices.add(item);
            }
            GameState.choicePopup.show(choices, 2, Strings.upgradeLabel);
        }
    }

    @Override
    public final void onSelect() {
        // An empty list does nothing. Otherwise the row under the cursor becomes selectedItem
        // before any menu is built.
        if (this.entries.size() != 0) {
            this.selectedItem = (ChatEntry)this.entries.get(this.selectedIndex);
            if (this.layoutMode == 15) {
                this.refreshSlots();
            }
            else if (this.selectedItem != null && this.selectedItem.uid != WorldScreen.instance.overlayList) {
                ObjectList choices = new ObjectList();
                if (this.selectedItem.subKind == 1) {
                    choices.add(this.prevButton);
                }
                if (this.layoutMode == 2) {
                    choices.add(this.closeButton);
                }
                if (choices.size() > 0) {
                    GameState.commandMenu.show(choices, 2, this.selectedItem.name);
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        // Unlike onSelect, this always shows the command menu, even when no button qualifies. The
        // title falls back to Strings.menuTitle unless a row is selected outside touch mode.
        ObjectList buttons = new ObjectList();
        String text = Strings.menuTitle;
        if (this.entries.size() > 0) {
            this.selectedItem = (ChatEntry)this.entries.get(this.selectedIndex);
            if (this.selectedItem != null && !GameState.touchMode) {
                buttons.add(this.prevButton);
                text = this.selectedItem.name;
            }
        }
        // Paging buttons are offered in these modes, use and close in mode 2, and the slot picker
        // in mode 15.
        if (this.layoutMode == 7 || this.layoutMode == 6 || this.layoutMode == 4 || this.layoutMode == 11 || this.layoutMode == 12 || this.layoutMode == 13 || this.layoutMode == 14 || this.layoutMode == 17 || this.layoutMode == 16) {
            buttons.add(this.incButton);
            buttons.add(this.decButton);
        }
        else if (this.layoutMode == 2) {
            buttons.add(this.useButton);
            if (!GameState.touchMode) {
                buttons.add(this.closeButton);
            }
        }
        else if (this.layoutMode == 15) {
            buttons.add(this.upgradeButton);
        }
        GameState.commandMenu.show(buttons, 2, text);
    }

    @Override
    public final void drawItem(Painter painter, ChatEntry entry, int x, int y, int width, int height) {
        // Each cell is a 1-pixel outer border filled first, then an inset inner fill. The rank
        // cell is 28 wide, and the content cell starts 32 pixels right and spans the window width
        // minus 92.
        if (entry != null) {
            painter.setColor(-4942486);
            painter.fillRect(x, y - 1, 28, 29);
            painter.fillRect(x + 32, y - 1, this.width - 32 - 60, 29);
            painter.setColor(-7373732);
            painter.fillRect(x + 1, y, 26, 27);
            painter.fillRect(x + 32 + 1, y, this.width - 34 - 60, 27);
            if (this.layoutMode == 15) {
                Fonts.digitFont.drawString(painter, String.valueOf(entry.index + 1), x + 14, y + 8, 2);
            } else if (entry.index < 10) {
                // The rank sheet loads on the first row that needs it, and that row draws no icon
                // until the next frame. Indices 0 to 2 have their own icons, 3 to 9 share frame 3,
                // and 10 or more fall back to the number.
                if (UiPainter.rankIcons == null) {
                    UiPainter.rankIcons = new SpriteSheet(ImageHolder.loadImage("/interface/icontop.png"), 24, 24);
                } else {
                    if (entry.index < 3) {
                        UiPainter.rankIcons.drawFrame(entry.index, x + 14, y + 14, 0, 3, painter);
                    } else {
                        UiPainter.rankIcons.drawFrame(3, x + 14, y + 14, 0, 3, painter);
                    }
                }
            } else {
                Fonts.digitFont.drawString(painter, String.valueOf(entry.index + 1), x + 14, y + 8, 2);
            }
            x += 32;
            if (SlotListPanel.isSpecialType(this.layoutMode)) {
                AnimState animState;
                // abs lets a tick counter that moved backwards still trigger an advance instead of
                // freezing the frame.
                int tickDiff = GameState.tick - this.lastTick;
                if ((animState = ImageCache.get(entry.sourceId)) != null && animState.sprite != null) {
                    // A frameCount of -1 makes resetLayout run before the count is tested.
                    if (animState.frameCount == -1) {
                        animState.resetLayout();
                    }
                    if (animState.frameCount <= 1) {
                        painter.drawImage(animState.sprite, x + 10, y + 8, 3);
                    } else {
                        // the last frame is held longer than the others
                        int diff = this.frameIndex >= animState.frameCount - 1 ? 15 : 3;
                        if (MathUtil.abs(tickDiff) > diff) {
                            ++this.frameIndex;
                            if (this.frameIndex >= animState.frameCount) {
                                this.frameIndex = 0;
                            }
                            this.lastTick = GameState.tick;
                        }
                        // Frames are square, frameWidth by frameWidth, stacked vertically, so
                        // frame n is read at y = n * frameWidth.
                        painter.drawRegion(animState.sprite, 0, (this.frameIndex % animState.frameCount) * animState.frameWidth, animState.frameWidth, animState.frameWidth, 0, x + 10, y + 8, 3);
                    }
                }
                Fonts.nameFont.drawString(painter, entry.name, x + 20, y + 2, 0);
                Fonts.smallFont.drawString(painter, entry.message, x + 2, y + 1 + GameState.lineHeight, 0);
            } else if (this.layoutMode == 15) {
                String truncated = entry.name;
                if (entry.visible) {
                    UiPainter.drawHighlightedText(painter, truncated, x + 31 + 20, y, 2, 0, 7);
                } else {
                    Fonts.nameFont.drawString(painter, truncated, x + 30 + 20, y, 2);
                }
                Fonts.smallFont.drawString(painter, entry.message, x + 25 + 25, y + GameState.lineHeight, 2);
            } else {
                String truncated = entry.name;
                UiPainter.kindIcons.drawFrame(entry.subKind, x + 25, y + 5, 0, 3, painter);
                if (entry.visible) {
                    UiPainter.drawHighlightedText(painter, truncated, x + 31, y, 0, 0, 7);
                } else {
                    Fonts.nameFont.drawString(painter, truncated, x + 30, y, 0);
                }
                // The message is clipped to an 80 by 100 box so long text cannot spill over the
                // figure area.
                painter.setClip(x + 25, this.firstRowY, 80, 100);
                Fonts.smallFont.drawString(painter, entry.message, x + 25, y + GameState.lineHeight);
                // restore the list's clip and scroll translation before drawing the figure
                painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
                painter.setClip(this.originX, this.originY + GameState.headerHeight + this.padding7, this.width - 30, this.listHeight - this.padding7);
                painter.translate(0, -this.scroll.offset);
                Actor.drawFigure(painter, entry.fx, entry.fy, entry.fz, x + 10, y + this.padding / 2 + 32);
            }
        }
    }

    @Override
    public final void drawFrame(Painter painter) {
        // The frame extends 20 pixels above originY, which is the strip where the touch-mode ok
        // button sits.
        UiPainter.drawWindowFrame(painter, this.originX, this.originY - 20, this.width, this.height + 20, 1);
        Fonts.titleFont.drawString(painter, this.title, this.originX + this.width / 2, this.originY + GameState.headerHeight / 2 + 3, 2);
        if (this.layoutMode != 15) {
            // The page footer is hidden in mode 15, where index is a slot rather than a page.
            Fonts.nameFont.drawString(painter, new StringBuffer().append(Strings.pageLabel).append(this.index + 1).toString(), this.originX + this.width / 2, this.originY + this.height - GameState.headerHeight / 2 - 20, 2);
        }
    }

    @Override
    public final void drawSelection(Painter painter, int x, int y, int width) {
        painter.setColor(-4840926);
        // The highlight covers both cells of row selectedIndex and is one pixel larger than the
        // borders drawn in drawItem, so it shows around them.
        painter.fillRect(x, y + this.selectedIndex * this.padding, 29, 30);
        painter.fillRect(x + 31, y + this.selectedIndex * this.padding, this.width - 32 - 60 + 1, 30);
    }

    // list types whose entries show an animated icon
    public static boolean isSpecialType(byte type) {
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Clears the static instance reference.
        instance = null;
    }
}
