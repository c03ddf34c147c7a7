/*
 * A centred dialog over the previous screen that offers at most one action button, chosen from the
 * style and the session's fields, plus a quit button. The numeric id given to each MenuButton
 * matches one branch of onPointerDown, which sends the network request for that action. Each
 * frame, renderHud draws the previous screen's HUD, the framed backdrop, the buttons and the
 * session owner's portrait, name and hp. handleKeys moves the selection with keys 0 and 2, and key
 * 5 activates the selected button.
 */
package unnamed;

public final class MainMenu extends ButtonBar {

    /**
     * Supplies contactId for every request, priority and tier for choosing the button, and the
     * owner shown in the portrait area.
     */
    private Contact session;
    private MenuButton quitItem;
    private MenuButton resumeItem;
    private MenuButton tutorialItem;
    private MenuButton shopItem;
    private MenuButton gearItem;
    private ObjectList items;
    /**
     * Index into items; the constructor always adds quit last, so items is never empty.
     */
    private int selected;
    /**
     * Vertical centre of the owner portrait, relative to the dialog's top edge.
     */
    private int infoY;

    public MainMenu(byte style, Contact session) {
        super(style);
        this.items = new ObjectList();
        this.session = session;
        this.width = InterfaceRenderer.dialogWidth;
        this.height = InterfaceRenderer.dialogHeight;
        this.x = GameCanvas.centerX - (this.width / 2);
        this.y = GameCanvas.centerY - (this.height / 2);
        this.selected = 0;
        this.quitItem = new MenuButton(Strings.quit, -1, this);
        this.resumeItem = new MenuButton(Strings.resume, 0, this);
        this.tutorialItem = new MenuButton(Strings.tutorial, 1, this);
        this.shopItem = new MenuButton(Strings.shop, 2, this);
        this.gearItem = new MenuButton(Strings.gear, 3, this);
        this.items.clear();
        // Style 1 takes resume first; otherwise the branches are checked in order and the first
        // match wins, so style 4 with priority 0 shows tutorial and not shop.
        if (style == 1) {
                this.items.add(this.resumeItem);
            } else { if ((style == 5 || style == 4) && (session.priority == 0)) {
                    this.items.add(this.tutorialItem);
            } else { if (style == 4 && session.priority == 1) {
                    this.items.add(this.shopItem);
            } else if (style == 5 && session.tier == 1) {
                    this.items.add(this.gearItem); }
        } }
        // Quit is added after any other button, so it is always the last entry and the only one
        // when no branch matched.
        this.items.add(this.quitItem);
        layoutButtonsAtRow(this.items);
        // The owner is only laid out when it has not been laid out yet; the portrait position is
        // computed either way.
        if (this.session.owner.rowHeight == 0) {
            this.session.owner.layout();
        }
        // Centres the portrait between the band top (height*7/31) and 3/5 of the height, then
        // shifts it by half the row height. With height 155 and rowHeight 40: 35 + (93 - 35)/2 +
        // 20 - 7 = 77.
        this.infoY = ((this.height * 7) / 31) + (((this.height * 3) / 5) - ((this.height * 7) / 31)) / 2 + this.session.owner.rowHeight / 2 - 7;
        // Tall rows are raised 3 more pixels; with height 155 and rowHeight 60 the value becomes
        // 87 - 3 = 84.
        if (this.session.owner.rowHeight > 52) {
            this.infoY -= 3;
        }
    }

    public final void onPointerDown(int id, int action) {
        if (id == 0) {
            NetworkClient.getInstance().sendCommand((byte) 2, (short) this.session.contactId);
            GameState2.currentScreen.enter();
        } else if (id == 1) {
            NetworkClient.getInstance().sendRequest(this.style, (short) this.session.contactId, (byte) 1);
            GameState2.currentScreen.enter();
        } else if (id == 2) {
            NetworkClient.getInstance().sendRequest(this.style, (short) this.session.contactId, (byte) 2);
            GameState2.currentScreen.enter();
        } else if (id == 3) {
            // Unlike the other request branches, this one always sends style 5 and does not call
            // enter on the current screen.
            NetworkClient.getInstance().sendRequest((byte) 5, (short) this.session.contactId, (byte) 3);
        } else if (id == -1) {
            ItemPagePanel.instance.switchTo(GameState2.currentScreen);
        }

    }

    /**
     * The previous screen's HUD is drawn first, so the dialog is painted over it.
     */
    public final void renderHud(Graphics2 g) { if ((this.previousScreen) != null) { this.previousScreen.renderHud(g); } GameState2.renderHud(g);
                                               int ty = this.y;
        int tx = this.x;
        if (GameState2.simpleBackdrop) {
            g.drawSprite(InterfaceRenderer.footerSprite, tx, ty, 0);
        } else { int bh = this.height;
                 int bw = this.width;
                 Graphics2 g2 = g;
                 g.translate(tx, ty);
                 int w = bw - 30;
                 int h = bh - 30;
                 int i = 0;
                 int fx;
                 int fy;
                 // The interior tiles cycle through spriteSet03 and wrap back to its first entry.
                 for (fy = 30; fy < h; fy += 30) {
                    for (fx = 30; fx < w; fx += 30) {
                        g2.drawSprite(InterfaceRenderer.spriteSet03[i], fx, fy, 0);
                        i++;
                        if (i >= InterfaceRenderer.spriteSet03.length) {
                                i = 0;
                        }
                    }
                 }
                 i = 0;
                 fx = 30;
                 // The top and bottom edges advance by the scaled width of each spriteSet06 tile,
                 // and the index wraps on spriteSet06's length.
                 while (fx < w) {
                    g2.drawSprite(InterfaceRenderer.spriteSet01[i], fx, h, 0);
                    g2.drawSprite(InterfaceRenderer.spriteSet06[i], fx, 0, 0);
                    fx += ImageHolder.scaledWidth(InterfaceRenderer.spriteSet06[i].image);
                    i++;
                    if (i >= InterfaceRenderer.spriteSet06.length) {
                            i = 0;
                    }
                 }
                 fx = 30;
                 i = 0;
                 while (fx < h) { g2.drawSprite(InterfaceRenderer.spriteSet05[i], 0, fx, 0);
                                     g2.drawSprite(InterfaceRenderer.spriteSet04[i], w, fx, 0);
                                     fx += ImageHolder.scaledHeight(InterfaceRenderer.spriteSet05[i].image);
                                     i++;
                                     if (i >= InterfaceRenderer.spriteSet05.length) {
                                        i = 0; } }
                 // The corners are drawn last so they cover the ends of the edge strips.
                 g2.drawSprite(InterfaceRenderer.spriteSet02[3], w, h, 0);
                 g2.drawSprite(InterfaceRenderer.spriteSet02[2], 0, h, 0);
                 g2.drawSprite(InterfaceRenderer.spriteSet02[1], w, 0, 0);
                 g2.drawSprite(InterfaceRenderer.spriteSet02[0], 0, 0, 0);
                 g2.translate(-tx, -ty);
                 g.translate(tx, ty);
                 g.drawSprite(InterfaceRenderer.headerSprite, (this.width / 2), (this.height << 2) / 31, 3);
                 g.setColor(-3757444);
                 // Each second fill is inset one pixel, which leaves an edge of the first colour
                 // on the top, left and bottom.
                 g.fillRect(15, (this.height * 7) / 31, (this.width - 30), 52);
                 g.fillRect(15, 100, (this.width - 32), 16);
                 g.setColor(-5995930);
                 g.fillRect(16, ((this.height * 7) / 31) + 1, (this.width - 30), 50);
                 g.fillRect(16, 101, (this.width - 32), 14);
                 g.drawSprite(InterfaceRenderer.dialogSprites[13], (this.width / 2), 94, 3);
                 g.drawSprite(InterfaceRenderer.dialogSprites[14], 23, 0x82, 3);
                 g.drawSprite(InterfaceRenderer.dialogSprites[16], 7, 93, 0);
                 g.drawSpriteRegion(InterfaceRenderer.dialogSprites[16], 0, 0, 6, 46, 2, (this.width - 13), 93, 0);
                 g.drawSprite(InterfaceRenderer.dialogSprites[15], 0x66, 0x91, 3);
                 g.drawSprite(InterfaceRenderer.dialogSprites[17], 0x30, 0x90, 3);
                 g.translate(-tx, -ty); }
        // Buttons are drawn at their own x and y, outside the dialog translation.
        if ((this.items) != null) { for (int i = 0; i < this.items.size(); i++) { MenuButton b = (MenuButton) this.items.get(i);
                                                                                  b.drawAt(g, b.x, b.y); } }
        int bx = this.width;
        int by = this.y;
        int bxx = this.x;
        // The owner's name is drawn at y 103, and the portrait at infoY, both relative to the
        // dialog.
        if (this.session != null && this.session.owner != null) { g.translate(bxx, by); this.session.owner.draw(g, (bx / 2), this.infoY, false);
                                                                 InterfaceRenderer.drawOutlinedText(g, this.session.owner.displayName, (bx / 2), 103, 2, 0, 8);
                                                                 TargetHud.drawSmallNumber(g, this.session.owner.hp, (bx / 2) + 4);
                                                                 g.translate(-bxx, -by); }
        }

    public final void update() {
        // The underlying screen keeps updating while the dialog is open.
        if (this.previousScreen != null) {
            this.previousScreen.update();
        }

        super.update();
    }

    public final void handleKeys() {
        if (this.items != null) {
            int size = this.items.size();

            if (GameState2.hasKeyInput() && size > 0) {
                int oldSelected = this.selected;

                if (GameState2.isKeyPressed(0)) {
                    this.selected--;
                    GameState2.consumeKey(0);
                } else if (GameState2.isKeyPressed(2)) {
                    this.selected ++;
                    GameState2.consumeKey(2);
                }


                // clampIndex keeps the changed index within the range 0 to size - 1.
                this.selected = InterfaceRenderer.clampIndex(this.selected, size - 1, false);

                // Hover flags are rewritten only when the selection actually moved, so a pointer
                // hover set by checkTouch stays in place otherwise.
                if (oldSelected != this.selected && GameState2.hasKeyInput()) {
                    for (int i = 0; i < size; i++) {
                        MenuButton button = (MenuButton) this.items.get(i);

                        if (i == this.selected) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }

        // The key is cleared before activation, so holding it does not fire again on the next
        // frame.
        if (GameState2.keyStates[5]) {
            GameState2.clearKey(5);

            if (this.items != null && this.selected < this.items.size()) {
                ((MenuButton) this.items.get(this.selected)).activate();
            }
        }

        handleSoftKeys();
    }

    public final void handleTouch() {
        // After the base class handles the touch, each button tests the touch itself.
        super.handleTouch();

        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                ((MenuButton) this.items.get(i)).checkTouch();
            }
        }
    }
}
