/*
 * Shows a modal panel listing a party's members with their total level, plus a Back button. The
 * constructor sizes the panel from ItemListPanel3.instance, wraps each member's "level name" text
 * into its ListEntry.lines and builds the scroll area. onTick lets the parent tick, then copies
 * the ScrollBar2 offset into the divider bar. paintHud draws the rows clipped to the list viewport
 * and shifted by the scroll offset. Up and down keys move the button highlight; left and right
 * step through member rows and re-centre the scroll.
 */
package game7;

public final class PartyListScreen extends ButtonBar {

    private ActionButton closeButton;
    private ObjectList itemButtons = new ObjectList();
    private ChatMessage party;
    private int selectedRow;
    private int pageIndex = 0;
    /**
     * Visible height of the member list viewport.
     */
    private int listHeight;
    /**
     * Inner margin applied to the list width, row indent and scroll content height.
     */
    private int padding11;
    private ScrollBar divider = new ScrollBar();
    private ScrollBar2 scrollArea;

    public PartyListScreen(byte type, ChatMessage message) {
        super(type);

        this.party = message;

        // Panels wider than 180 px are drawn 20 px narrower.
        if (ItemListPanel3.instance.width > 180) {
            this.width = ItemListPanel3.instance.width - 20;
        } else {
            this.width = ItemListPanel3.instance.width;
        }
        this.height = ItemListPanel3.instance.height;

        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2;
        this.selectedRow = 0;
        this.pageIndex = 0;
        // Row height for each member, used for drawing, scroll range and keyboard centring.
        this.padding = 29;
        this.padding11 = 5;
        this.listHeight = this.height - 80 - ActionButton.baseHeight;

        this.closeButton = new ActionButton(Strings.labelBack, -1, this);
        this.itemButtons.clear();
        this.itemButtons.add(this.closeButton);
        this.layoutButtons(0, this.itemButtons);

        // Scroll range is rows times 29, minus the viewport, plus twice the margin. With 10
        // members and a 190 px viewport that is 290 − 190 + 10 = 110; it goes negative when all
        // rows fit.
        int contentHeight = this.party.owner.count * this.padding - this.listHeight + (this.padding11 << 1);
        this.scrollArea = new ScrollBar2(this.left + 10, this.top + 68, this.width - 20 - this.padding11, this.listHeight, contentHeight, true);
        this.divider.setBounds(this.left + this.width - 10, this.top + 69, this.listHeight, 0xFF866C4E);

        // Each member must be a ListEntry, or the cast throws. The wrap width of width − 70 leaves
        // room for the sprite column.
        for (int i = 0; i < message.owner.members.size(); ++i) {
            ListEntry item = (ListEntry) message.owner.members.get(i);
            GameItem it = item;
            item.lines = Fonts.defaultFont.wrap(new StringBuffer().append(it.level).append(" ").append(it.baseName).toString(), this.width - 70);
        }
    }

    public final void onPointerUp(int id, int specialData) {
        switch (id) {
            case -1:
                // Back (id −1) returns the list panel to the main row style.
                ItemListPanel3.instance.setRowStyle(GameState.modeMain);
                break;
            case 0:
                // The party's gold is cast to byte, so only its low 8 bits are sent.
                Network.getInstance().sendItem((byte) this.party.gold);
        }
    }

    public final void paintHud(ScreenGraphics g) {
        if (this.parent != null) {
            this.parent.paintHud(g);
        }
        GameState.paintBackground(g);
        int x0 = this.left + 10;
        int y0 = this.top + 38;
        int i = x0;
        UiRenderer.drawPanelBox(g, this.left, this.top, this.width, this.height, 0);
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(this.left + 10, this.top + 16, this.width - 20, 16);
        UiRenderer.drawOutlinedText(g, Strings.titleParty, this.left + this.width / 2, this.top + 18, 2, 6, 5);

        Fonts.bodyFont.drawText(g, new StringBuffer().append(Strings.labelLevel).append(" ").append(NumberFormat.formatScaled(this.party.owner.total)).append(" ").toString(), i, y0, 0);
        Fonts.bodyFont.drawText(g, Strings.labelMembers, i, y0 + 14, 0);
        UiRenderer.drawCard(g, i, y0 + 30, this.width - 20 - this.padding11, this.listHeight, (byte) 0, 4);
        GameState.paintBackground(g);

        // Clips to the viewport before shifting up by the scroll offset, so rows scrolled out of
        // view are cut.
        g.setClip(this.left + 10, this.top + 68, this.width - 20 - this.padding11, this.listHeight);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        g.translate(0, -this.scrollArea.offsetY);
        this.drawItems(g, this.left + 10, this.top + 68 + 5);
        GameState.paintBackground(g);
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        GameState.paintBackground(g);
        // The bar is drawn only when content is taller than the viewport.
        if (this.scrollArea.rangeY > 0) {
            this.divider.paint(g);
        }

        if (this.itemButtons != null) {
            for (int i2 = 0; i2 < this.itemButtons.size(); ++i2) {
                ActionButton b = (ActionButton) this.itemButtons.get(i2);
                b.drawAt(g, b.posX, b.posY);
            }
        }
    }

    private void drawItems(ScreenGraphics g, int x, int y) {
        if (this.party != null) {
            // Draws party.owner.count rows at 29 px steps, each indented by the margin.
            for (int i = 0; i < this.party.owner.count; ++i) {
                ((ListEntry) this.party.owner.members.get(i)).paintLines(g, x + this.padding11, y);
                y += this.padding;
            }
        }
    }

    /**
     * The parent ticks first so the screen underneath keeps animating.
     */
    public final void onTick() {
        if (this.parent != null) {
            this.parent.onTick();
        }

        super.onTick();
        this.scrollArea.updateBounds();
        this.divider.setScrollPosition(this.scrollArea.offsetY, this.scrollArea.rangeY);
    }

    /**
     * Keys 0 and 2 move the button highlight, passed through clampIndex against the last button
     * index; hover flags are rewritten only when the index changed. Keys 1 and 3 step pageIndex
     * across members and scroll to (pageIndex + 1) · 29 − listHeight / 2. For row 4 with a 190 px
     * viewport that is 145 − 95 = 50. Key 5 activates the highlighted button.
     */
    public final void handleKeys() {
        if (this.itemButtons != null) {
            int itemCount = this.itemButtons.size();
            if (GameState.hasInput() && itemCount > 0) {
                int selected = this.selectedRow;
                if (GameState.isKeyHeld(0)) {
                    --this.selectedRow;
                    GameState.consumeKey(0);
                } else if (GameState.isKeyHeld(2)) {
                    ++this.selectedRow;
                    GameState.consumeKey(2);
                }

                this.selectedRow = UiRenderer.clampIndex(this.selectedRow, itemCount - 1, false);
                if (selected != this.selectedRow && GameState.hasInput()) {
                    for (int i = 0; i < itemCount; ++i) {
                        ActionButton b = (ActionButton) this.itemButtons.get(i);
                        if (i == this.selectedRow) {
                            b.hovered = true;
                        } else {
                            b.hovered = false;
                        }
                    }
                }
            }
        }
        boolean moved = false;
        if (GameState.isKeyHeld(1)) {
            this.pageIndex--;
            GameState.consumeKey(1);
            moved = true;
        } else if (GameState.isKeyHeld(3)) {
            this.pageIndex++;
            GameState.consumeKey(3);
            moved = true;
        }

        if (moved) {
            this.pageIndex = UiRenderer.clampIndex(this.pageIndex, this.party.owner.count - 1, false);
            scrollArea.setOffset((this.pageIndex + 1) * this.padding - this.listHeight / 2);
        }

        if (GameState.keyFlags[5]) {
            GameState.clearKey(5);
            if (this.itemButtons != null && this.selectedRow < this.itemButtons.size()) {
                ((ActionButton) this.itemButtons.get(this.selectedRow)).activate();
            }
        }
        handleActionKeys();
    }

    /**
     * Base handling runs first, then dragging on the list, then each button's touch state.
     */
    public final void handlePointerClicks() {
        super.handlePointerClicks();
        scrollArea.update();

        if (this.itemButtons != null) {
            for (int i = 0; i < this.itemButtons.size(); ++i) {
                ((ActionButton) this.itemButtons.get(i)).updateTouch();
            }
        }
    }
}
