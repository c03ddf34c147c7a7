/*
 * Shows Contact entries in a ListDialog whose style byte selects the buttons, the menus and how
 * each row is drawn. Button presses reach onPointerDown as numeric action codes: some send
 * commands through NetworkClient, while others open pop-up menus via GameState2.pageDialog or
 * itemDialog, whose buttons report back with codes in turn. In style 15 each entry's score is a
 * position the user reassigns through a slot picker and then submits sorted. The frame and
 * lastTick fields hold one icon animation counter shared by every row the panel draws.
 */
package unnamed;

public final class ItemListPanel extends ListDialog {
    private MenuButton increaseButton;
    private MenuButton decreaseButton;
    private MenuButton tradeButton;
    private MenuButton listButton;
    private MenuButton confirmButton;
    /**
     * Shown as index + 1 by drawTitle, and sent as index + 1 or index - 1 by actions 12 and 13.
     */
    private byte index;
    public static ItemListPanel instance;
    /**
     * Tick of the last icon-frame advance. Together with frame it is shared by all rows.
     */
    private int lastTick = 0;
    private int frame = 0;

    public ItemListPanel(byte style, ObjectList entries, String title, byte index) {
        super(style, entries, title, 200, 180);
        this.index = index;
        // The action codes given here (12, 13, 14, 15, 17) are cases in onPointerDown; code 16
        // belongs to the slot buttons made in buildSlots.
        this.increaseButton = new MenuButton(Strings.increaseLabel, 12, this);
        this.decreaseButton = new MenuButton(Strings.decreaseLabel, 13, this);
        this.tradeButton = new MenuButton(Strings.tradeLabel, 14, this);
        this.listButton = new MenuButton(Strings.listLabel, 15, this);
        this.confirmButton = new MenuButton(Strings.confirmLabel, 17, this);
        if (GameState2.spectating) {
            // While spectating, the OK button moves to the top-right corner with an icon and no
            // label, and it also serves as the right button.
            this.okButton.setPositionAndLabel(this.x + 20 + this.width - 34, this.y - 10, ButtonIcons.cornerIcon, "");
            this.rightButton = this.okButton;
        }
        if (style == 15) {
            // Style 15 replaces the default controls with OK, then the list button only when not
            // spectating, then confirm.
            this.listButton = InterfaceRenderer.positionButton(this.listButton, 0);
            this.confirmButton = InterfaceRenderer.positionButton(this.confirmButton, 1);
            this.centerButton = this.listButton;
            this.leftButton = this.confirmButton;
            this.controls.clear();
            this.controls.add(this.okButton);
            if (!GameState2.spectating) {
                this.controls.add(this.listButton);
            }
            this.controls.add(this.confirmButton);
        } else {
            layoutButtons(GameState2.titleHeight + 12, this.controls);
        }
    }

    public final void onPointerDown(int action, int value) {
        int oldValue;
        switch (action) {
            case 12:
                // Sends the neighbouring index without changing the field. Returning here skips
                // super.onPointerDown.
                NetworkClient.getInstance().sendCommand((byte) 3, this.style, (byte) (this.index + 1));
                return;
            case 13:
                NetworkClient.getInstance().sendCommand((byte) 3, this.style, (byte) (this.index - 1));
                return;
            case 14:
                // This case also returns before reaching super, leaving loading set.
                GameState2.world.mapView.update();
                this.loading = true;
                return;
            case 15:
                buildSlots();
                break;
            case 16:
                // move the selected entry to the chosen slot, swapping with whoever held it
                if (this.selectedEntry != null) {
                    // Example: the selected score is 4 and slot value 1 is chosen. The entry
                    // holding 1 gets 4 and the selected entry gets 1, so positions that were
                    // distinct stay distinct.
                    oldValue = this.selectedEntry.score;
                    for (int i = 0; i < this.entries.size(); i++) {
                        Contact entry;
                        if ((entry = (Contact) this.entries.get(i)).score == value) {
                            entry.score = oldValue;
                        }
                    }
                    this.selectedEntry.score = value;
                    break;
                }
                break;
            // Sort before sending so the list that is sent is in the order of the picked positions.
            case 17:
                RandomUtil.sort(this.entries);
                NetworkClient.getInstance().sendRemove(this.entries);
                this.okButton.update();
                break;
        }
        // Reached for codes 15, 16 and 17 and for any unlisted code, so the base class still
        // handles them.
        super.onPointerDown(action, value);
    }

    private void buildSlots() {
        // Makes one button per entry with action 16 and value i, so the chosen slot becomes the
        // new zero-based score. Nothing opens when there is no selection.
        if (this.selectedEntry != null) {
            ObjectList list = new ObjectList();
            int count = this.entries.size();
            for (int i = 0; i < count; i++) {
                MenuButton button = new MenuButton(new StringBuffer().append(Strings.slotPrefix).append(i + 1).toString(), 16, i, this);
                list.add(button);
            }
            GameState2.pageDialog.show((ObjectList) list, (byte) 2, Strings.listLabel);
        }
    }

    public final void onSelect() {
        // An empty list leaves selectedEntry unchanged and opens nothing.
        if (this.entries.size() != 0) {
            this.selectedEntry = (Contact) this.entries.get(this.selectedRow);
            if (this.style == 15) {
                buildSlots();
            } else if (this.selectedEntry == null || this.selectedEntry.contactId == WorldScreen.localPlayer.currentContactId) {
            } else {
                // Reached only for another contact's entry: a null entry or the local player's own
                // contact opens no menu.
                ObjectList list = new ObjectList();
                if (this.selectedEntry.groupIndex == 1) {
                    list.add(this.cancelButton);
                }
                if (this.style == 2) {
                    list.add(this.minButton);
                }
                // The menu is skipped when neither button applies.
                if (list.size() > 0) {
                    GameState2.itemDialog.show((ObjectList) list, (byte) 2, this.selectedEntry.name);
                }
            }
        }
    }

    public final void onCancel() {
        ObjectList list = new ObjectList();
        // The title stays the default unless a selected entry supplies its name.
        String text = Strings.defaultTitle;
        if (this.entries.size() > 0) {
            this.selectedEntry = (Contact) this.entries.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState2.spectating) {
                list.add(this.cancelButton);
                text = this.selectedEntry.name;
            }
        }
        // These styles step the index, style 2 offers trade and, unless spectating, the min
        // button, and style 15 offers the slot list. The dialog opens even if the list ends up
        // empty.
        if (this.style == 7 || this.style == 6 || this.style == 4 || this.style == 11 || this.style == 12 || this.style == 13 || this.style == 14 || this.style == 17 || this.style == 16) {
            list.add(this.increaseButton);
            list.add(this.decreaseButton);
        } else if (this.style == 2) {
            list.add(this.tradeButton);
            if (!GameState2.spectating) {
                list.add(this.minButton);
            }
        } else if (this.style == 15) {
            list.add(this.listButton);
        }
        GameState2.itemDialog.show((ObjectList) list, (byte) 2, (String) text);
    }

    public final void drawRow(Graphics2 g, Contact entry, int x, int yOffset, int elapsed, int rowWidth) {
        String name;
        if (entry != null) {
            g.setColor(-4942486);
            // Draws two framed boxes: a 28-wide rank cell and a name panel that leaves 60 pixels
            // free on the right.
            g.fillRect(x, yOffset - 1, 28, 29);
            g.fillRect(x + 32, yOffset - 1, this.width - 32 - 60, 29);
            g.setColor(-7373732);
            g.fillRect(x + 1, yOffset, 26, 27);
            g.fillRect(x + 32 + 1, yOffset, this.width - 34 - 60, 27);
            if (this.style == 15) {
                // Style 15 shows the one-based position number.
                Font.numberFont.drawText(g, String.valueOf(entry.score + 1), x + 14, yOffset + 8, 2);
            } else if (entry.score < 10) {
                if (InterfaceRenderer.anim35 == null) {
                    // The call that creates the shared sprite draws no icon. Ranks 0 to 2 get
                    // their own frames, 3 to 9 share frame 3, and 10 or more fall back to text.
                    InterfaceRenderer.anim35 = new AnimatedSprite(ImageHolder.fromResource("/interface/icontop.png"), 24, 24);
                } else if (entry.score < 3) {
                    InterfaceRenderer.anim35.drawFrame(entry.score, x + 14, yOffset + 14, 0, 3, g);
                } else {
                    InterfaceRenderer.anim35.drawFrame(3, x + 14, yOffset + 14, 0, 3, g);
                }
            } else {
                Font.numberFont.drawText(g, String.valueOf(entry.score + 1), x + 14, yOffset + 8, 2);
            }
            int x2 = x + 32;
            if (isListType(this.style)) {
                ProgressCounter pc;
                if ((pc = ImageCache.get(entry.iconId)) != null && pc.source != null) {
                    // A perUnit of -1 is handled by reloading the icon so that perUnit is set
                    // before use.
                    if (pc.perUnit == -1) {
                        pc.reloadWithRatio();
                    }
                    if (pc.perUnit <= 1) {
                        g.drawImage(pc.source, x2 + 10, yOffset + 8, 3);
                    } else {
                        int lastFrame = pc.perUnit - 1;
                        // A frame advances once more than 3 ticks have passed, or more than 15 on
                        // the last frame so that frame lingers. abs accepts a tick difference of
                        // either sign.
                        byte interval = 3;
                        if (this.frame >= lastFrame) {
                            interval = 15;
                        }
                        if (RandomUtil.abs(GameState2.currentTick - this.lastTick) > interval) {
                            this.frame++;
                            if (this.frame >= pc.perUnit) {
                                this.frame = 0;
                            }
                            this.lastTick = GameState2.currentTick;
                        }
                        // Icon frames are squares of side curValue stacked vertically: frame 2
                        // with side 16 reads y 32.
                        g.drawImage(pc.source, 0, (this.frame % pc.perUnit) * pc.curValue, pc.curValue, pc.curValue, 0, x2 + 10, yOffset + 8, 3);
                    }
                }
                Font.textFont.drawText(g, entry.name, x2 + 20, yOffset + 2, 0);
                Font.detailFont.drawText(g, entry.subtitle, x2 + 2, yOffset + 1 + GameState2.textOffset, 0);
            } else if (this.style == 15) {
                name = entry.name;
                if (entry.active) {
                    InterfaceRenderer.drawOutlinedText(g, name, x2 + 31 + 20, yOffset, 2, 0, 7);
                } else {
                    Font.textFont.drawText(g, name, x2 + 30 + 20, yOffset, 2);
                }
                Font.detailFont.drawText(g, entry.subtitle, x2 + 25 + 25, yOffset + GameState2.textOffset, 2);
            } else {
                String s = entry.name;
                InterfaceRenderer.anim12.drawFrame(entry.groupIndex, x2 + 25, yOffset + 5, 0, 3, g);
                if (entry.active) {
                    InterfaceRenderer.drawOutlinedText(g, s, x2 + 31, yOffset, 0, 0, 7);
                } else {
                    Font.textFont.drawText(g, s, x2 + 30, yOffset, 0);
                }
                // Clips the subtitle to an 80-pixel-wide box. The next three lines zero the
                // translation, restore the list-area clip in absolute coordinates and reapply the
                // scroll offset for the drawing that follows.
                g.setClip(x2 + 25, this.firstRowY, 80, 100);
                Font.detailFont.drawText(g, entry.subtitle, x2 + 25, yOffset + GameState2.textOffset);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.setClip(this.x, this.y + GameState2.titleHeight + this.padding, this.width - 30, this.listAreaHeight - this.padding);
                g.translate(0, -this.scroll.offset);
                Actor2.draw(g, entry.anchorX, entry.anchorY, entry.anchorZ, x2 + 10, this.rowHeight / 2 + 32 + yOffset);
            }
        }
    }

    public final void drawTitle(Graphics2 g) {
        InterfaceRenderer.drawWindowFrame(g, this.x, this.y - 20, this.width, this.height + 20, 1);
        // The window frame starts 20 pixels above y and ends at y + height.
        Font.titleFont.drawText(g, this.title, this.x + this.width / 2, this.y + GameState2.titleHeight / 2 + 3, 2);
        if (this.style != 15) {
            Font.textFont.drawText(g, new StringBuffer().append(Strings.indexPrefix).append(this.index + 1).toString(), this.x + this.width / 2, (this.y + this.height) - (GameState2.titleHeight / 2) - 20, 2);
        }
    }

    public final void drawRowDivider(Graphics2 g, int x, int yOffset, int rowWidth) {
        g.setColor(-4840926);
        // The highlight sits one pixel outside each row box, at the selected row's offset from
        // yOffset.
        g.fillRect(x, yOffset + (this.selectedRow * this.rowHeight), 29, 30);
        g.fillRect(x + 31, yOffset + (this.selectedRow * this.rowHeight), (this.width - 32) - 60 + 1, 30);
    }

    /**
     * Styles whose rows show a cached icon with name and subtitle. drawRow tests this before
     * checking for style 15.
     */
    public static boolean isListType(byte style2) {
        return style2 == 6 || style2 == 11 || style2 == 12 || style2 == 14 || style2 == 13;
    }

    static {
        Static.regClass(9);
        cinitclone();
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the static reference to the panel.
        instance = null;
    }
}
