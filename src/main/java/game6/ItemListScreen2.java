/*
 * Shows a scrollable list of ChatMessage entries and turns widget presses on the chosen entry into
 * network requests. The constructor sizes the list area, creates the action widgets whose ids 15
 * to 26 onPointerDown dispatches, and puts only the list and confirm widgets in the focus list.
 * onCancel loads the selected row into entry and opens a popup of actions that later presses act
 * on; five of the sending actions also drop that entry from entries and refresh state. The static
 * row size, portrait renderer and marker image are shared with the static drawSlot helper, and
 * clears resets them.
 */
package game6;

public final class ItemListScreen2 extends ListDialog {
    private Widget listWidget;
    public Widget removeButton;
    public Widget dropButton;
    public Widget menuButton;
    public Widget noteButton;
    public Widget deleteButton;
    public Widget examineButton;
    public Widget tradeButton;
    public Widget flagButton;
    public Widget toggleButton;
    public Widget altToggleButton;
    public Widget hideButton;
    public static Widget commitButton;
    public static AnimatedSprite portraitRenderer;
    public static GameImage markerImage;
    public static int ROW_W;
    public static int ROW_H;

    static {
        Static.regClass(52);
        cinitclone();
    }

    public ItemListScreen2(ObjectList entries) {
        super((byte) -3, entries, Strings.listTitle, 180, 180);
        // The list area is the dialog height less the bottom margin and a 10-pixel gap; without
        // touch input it also loses one default widget height, leaving room for a widget row.
        this.contentHeight = this.height - GameState.bottomMargin - 10;
        if (!GameState.touchMode) {
            this.contentHeight -= Widget.defaultHeight;
        }
        // rebuildScroll runs only after contentHeight has its final value.
        rebuildScroll();
        this.listWidget = new Widget(Strings.labelDefault, 15, this);
        this.removeButton = new Widget(Strings.labelRemove, 16, this);
        this.dropButton = new Widget(Strings.labelAction, 17, this);
        this.menuButton = new Widget(Strings.labelMenu, 18, this);
        commitButton = new Widget(Strings.labelAction, 19, this);
        this.noteButton = new Widget(Strings.labelAction, 20, this);
        this.deleteButton = new Widget(Strings.labelAction, 21, this);
        this.examineButton = new Widget(Strings.labelExamine, 22, this);
        this.tradeButton = new Widget(Strings.labelDefault, 23, this);
        this.flagButton = new Widget(Strings.labelAction, 24, this);
        // Both toggle widgets share id 25 and differ only in the extra 0 or 1 argument; case 25
        // sends update type 1 when value is 0 and type 2 otherwise.
        this.toggleButton = new Widget(Strings.labelAction, 25, 0, this);
        this.altToggleButton = new Widget(Strings.labelAltToggle, 25, 1, this);
        this.hideButton = new Widget(Strings.labelAction, 26, this);
        // The focus list is rebuilt from scratch and the action buttons above are not put in it
        // here; in touch mode the confirm button becomes rightWidget instead of a list member.
        this.widgets.clear();
        if (!GameState.touchMode) {
            this.widgets.add(this.listWidget);
        }
        if (GameState.touchMode) {
            this.rightWidget = this.confirmButton;
        } else {
            this.widgets.add(this.confirmButton);
        }
        this.leftActionWidget = this.confirmButton;
        this.bottomWidget = this.listWidget;
        this.focusIndex = 0;
        this.scrollable = true;
        setFocusList(0, this.widgets);
    }

    @Override
    public final void onLayoutChanged() {
        // Without touch input focus returns to the first widget whenever the layout changes; the
        // focus list is reapplied in both modes.
        if (!GameState.touchMode) {
            this.focusIndex = 0;
        }
        setFocusList(0, this.widgets);
    }

    /**
     * Cases ending in return skip super.onPointerDown; cases 22, 24, 25 and 26 break and, like
     * unmatched ids, also pass the press to the superclass. Most entry-based cases do nothing when
     * entry is null.
     */
    public final void onPointerDown(int id, int value) {
        switch (id) {
            case 2:
                WorldScreen.countMarked();
                // Id 2 goes back to the parent screen, passing the parent's own parent, or enters
                // the effects screen when there is no parent.
                if (this.parentScreen != null) {
                    this.parentScreen.open(this.parentScreen.parentScreen);
                    return;
                } else {
                    GameState.effects.enter();
                    return;
                }
            case 15:
                // The bounds check leaves entry unchanged when no row is selected, so
                // performAction then acts on whatever entry was last held.
                if (this.selectedRow >= 0 && this.selectedRow < this.entries.size()) {
                    this.entry = (ChatMessage) this.entries.get(this.selectedRow);
                }
                if (this.entry != null) {
                    this.entry.performAction();
                    return;
                }
                return;
            case 16:
                if (this.entry != null) {
                    Network.instance().sendRequest((byte) 3, this.entry.messageId);
                    // After each send the entry is removed from the local list at once and the
                    // selection clamped to the shorter list before state is refreshed.
                    this.entries.remove(this.entry);
                    clampSelection();
                    GameState.refreshState();
                    return;
                }
                return;
            case 17:
                if (this.entry != null) {
                    Network.instance().sendUpdate((byte) 4, (short) this.entry.messageId);
                    this.entries.remove(this.entry);
                    clampSelection();
                    GameState.refreshState();
                    return;
                }
                return;
            case 18:
                // onEntryChosen ignores null, so this case still refreshes state when nothing is
                // chosen.
                onEntryChosen(this.entry);
                GameState.refreshState();
                return;
            case 19:
                if (this.entry != null) {
                    Network.instance().sendRequest((byte) 1, (short) this.entry.messageId, this.entry.level);
                    this.entries.remove(this.entry);
                    clampSelection();
                    GameState.refreshState();
                    return;
                }
                return;
            case 20:
                if (this.entry != null) {
                    Network.instance().sendRequest((byte) 6, (short) this.entry.messageId, (byte) 0, 1, "");
                    this.entries.remove(this.entry);
                    clampSelection();
                    GameState.refreshState();
                    return;
                }
                return;
            case 21:
                if (this.entry != null) {
                    Network.instance().sendUpdate((byte) 6, (short) this.entry.messageId);
                    this.entries.remove(this.entry);
                    clampSelection();
                    GameState.refreshState();
                    return;
                }
                return;
            case 22:
                if (this.entry != null) {
                    WorldScreen worldScreen = GameState.effects;
                    WorldScreen.sendChat(this.entry.name);
                    HeroDetailWindow.selected6 = this.entry;
                    break;
                }
                break;
            case 23:
                // Skipped when the inventory is already current, so it is never opened with itself
                // as its parent.
                if (this.entry != null && GameState.currentScreen != GameState.inventory) {
                    GameState.inventory.addMessage(this.entry.name, "", "", (byte) 0, true);
                    GameState.inventory.open(GameState.currentScreen);
                    return;
                }
                return;
            case 24:
                if (this.entry != null) {
                    Network.instance().sendRequest((byte) 12, "", (short) this.entry.messageId, (byte) 0);
                    break;
                }
                break;
            case 25:
                if (this.entry != null) {
                    Network.instance().sendUpdate((byte) (value == 0 ? 1 : 2), (short) this.entry.messageId, this.entry.level);
                    GameState.refreshState();
                    break;
                }
                break;
            case 26:
                if (this.entry != null) {
                    Network.instance().sendRequest((byte) 18, this.entry.name, (short) this.entry.messageId);
                    break;
                }
                break;
        }
        super.onPointerDown(id, value);
    }

    @Override
    public final void onSelect() {
        this.listWidget.activate();
    }

    @Override
    public final void onCancel() {
        // Without a valid selected row no menu opens and entry keeps its old value.
        if (this.entries.size() == 0 || this.selectedRow < 0 || this.selectedRow >= this.entries.size()) {
            return;
        }
        this.entry = (ChatMessage) this.entries.get(this.selectedRow);
        // No menu opens for the entry whose messageId equals the local player's pendingHints.
        if (this.entry == null || this.entry.messageId == WorldScreen.localPlayer.pendingHints) {
            return;
        }
        ObjectList options = new ObjectList();
        options.add(this.listWidget);
        // Row 0 never offers menuButton, matching drawEntry, which omits the touch-mode corner
        // image on row 0.
        if (this.selectedRow != 0) {
            options.add(this.menuButton);
        }
        GameState.popupMenu.openMenu(options, 2, this.entry.name);
    }

    public static void drawSlot(Graphics2 g, int cx, int cy, ChatMessage entry) {
        if (entry != null) {
            // The tab is centred on cx: with ROW_W 120 and cx 200 it spans x 140 to 260 and is
            // ROW_H pixels tall.
            int ix = cx - (ROW_W / 2);
            UiPanels.drawTab(g, ix, cy, ROW_W, ROW_H, (byte) 1, 2);
            portraitRenderer.drawFrame(entry.state, ix + 15, cy + (ROW_H / 2), 0, 3, g);
            Fonts.titleFont.draw(g, entry.name, ix + 30, cy + (GameState.lineHeight / 2), 0);
            // The second line sits at one and a half line heights, halved first: a lineHeight of
            // 13 gives 6 * 3 = 18.
            Fonts.bodyFont.draw(g, entry.text, ix + 35, cy + ((GameState.lineHeight / 2) * 3), 0);
        }
    }

    @Override
    public final void drawEntry(Graphics2 g, ChatMessage entry, int x, int y, int index, int barW) {
        if (entry != null) {
            String title = entry.name;
            Fonts.titleFont.draw(g, title, x + 25, y, 0);
            Fonts.bodyFont.draw(g, entry.text, x + 30, y + GameState.lineHeight, 0);
            portraitRenderer.drawFrame(entry.state, x + 10, y + (this.slotHeight / 2), 0, 3, g);
            // Dirty entries get the marker drawn 8 pixels right of and above the portrait centre.
            if (entry.dirty) {
                g.drawImage(markerImage, (x + 10) + 8, (y + (this.slotHeight / 2)) - 8, 3);
            }
            // Every row but the last gets a separator: a 4-pixel bar with a wider 2-pixel line
            // through its middle, drawn just above the next row.
            if (index < this.entries.size() - 1) {
                int y2 = y - 6;
                g.setColor(UiPanels.accentColors[4]);
                g.fillRect(x + 4, (y2 + 3 + this.slotHeight) - 1, barW - 8, 2);
                g.fillRect(x + 5, (y2 + 3 + this.slotHeight) - 2, barW - 10, 4);
            }
            if (index != 0 && GameState.touchMode) {
                g.drawImage(UiPanels.cornerImageC, x + barW, y + (this.slotHeight / 2), 3);
            }
        }
    }

    public final void onEntryChosen(ChatMessage row) {
        if (row != null) {
            // Choosing an entry clears its dirty flag before it is removed.
            if (row.dirty) {
                row.dirty = false;
            }
            // For kind 2 entries the matching chat tab bubble, found by exact text match on the
            // name, is removed too.
            if (row.kind == 2) {
                String name = row.name;
                ChatTabScreen panel = GameState.inventory;
                int i = 0;
                while (true) {
                    // Only the first bubble whose fullText equals the name is removed; with no
                    // match the tab list is left unchanged.
                    if (i >= panel.items.size()) {
                        break;
                    } else if (((ChatBubble) panel.items.get(i)).fullText.compareTo(name) == 0) {
                        panel.items.removeAt(i);
                        break;
                    } else {
                        i++;
                    }
                }
                // The tab's selection is clamped to its new last index after the removal.
                panel.selectedIndex = UiPanels.clampIndex(panel.selectedIndex, panel.items.size() - 1, false);
            }
            this.entries.remove(row);
            clampSelection();
            // With selection active the row index is clamped again against the new last index.
            if (GameState.isSelectionActive()) {
                this.selectedRow = UiPanels.clampIndex(this.selectedRow, this.entries.size() - 1, false);
            }
            WorldScreen.countMarked();
        }
    }

    /**
     * Default slot size used by drawSlot: 120 by 40 pixels.
     */
    public static void cinitclone() {
        ROW_W = 120;
        ROW_H = 40;
    }

    /**
     * Drops the shared widget, renderer and image references and zeroes the slot size; cinitclone
     * restores the size.
     */
    public static void clears() {
        commitButton = null;
        portraitRenderer = null;
        markerImage = null;
        ROW_W = 0;
        ROW_H = 0;
    }
}
