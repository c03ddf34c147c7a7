/*
 * Displays the Message entries in items as a list of 53-pixel rows. Each row shows a header with
 * the owner's amount, the owner's own drawing, and a per-row UiButton whose label and action id
 * (7, 8 or 9) come from owner.kind. The constructor lays out the panel and builds those buttons in
 * item order, so a row index addresses both items and buttons. updateScrollClip sizes scrollClip,
 * and reset() keeps the scrollbar and owners updated. handleTouchButtons moves button hover areas
 * with the scroll and maps taps to rows. onPointerPressed opens an InventoryPanel for action 7 and
 * sends a member request over the network for actions 8 and 9. renderHudFrame draws the previous
 * screen first, then the frame and only the rows near the visible window.
 */
package game4;

//LIST_MY_PARTY
public final class SelectionScreen extends ListMenu {

    /**
     * The number shown in the header by drawFrame, taken from the constructor's second argument.
     */
    private int index;
    /**
     * One UiButton per entry in items, in the same order, so a row index selects both.
     */
    private ObjectList buttons;
    /**
     * Holds the first nonzero boxWidth among the row buttons; drawItem subtracts it from the row
     * width on touch screens.
     */
    private int firstButtonId;
    private Scrollbar scrollBar;
    /**
     * Width of the area given to each owner's drawing within a row.
     */
    private int labels_width;
    public static SelectionScreen current;

    static {
        Static.regClass(80);
        cinitclone();
    }

    public SelectionScreen(ObjectList szSength, int totalBeers) {
        super((byte) 0, szSength, Strings.partyTitle, 200, 180);
        index = 0;
        buttons = new ObjectList();
        firstButtonId = 0;
        scrollBar = new Scrollbar();
        labels_width = 93;
        index = totalBeers;
        // On non-touch devices the panel is capped at 160 pixels wide and re-centred on the
        // screen.
        if (!GameState.touchScreen) {
            if (innerWidth > 160) {
                innerWidth = 160;
            }
            centerX = GameCanvas.centerX - innerWidth / 2;
        }
        // The list starts 55 pixels below the panel top, rows are 53 apart, and listHeight leaves
        // 10 pixels at the bottom; e.g. innerHeight 180 gives a listHeight of 115.
        bottomY = 55;
        fadeSpeed = 53;
        listHeight = innerHeight - bottomY - 10;
        widgets.clear();
        // Key devices get back and close as widgets; touch screens instead place the close button
        // at the panel's top-right and add no widgets.
        if (!GameState.touchScreen) {
            widgets.add(backButton);
        }
        if (GameState.touchScreen) {
            closeButton.setPlacement(centerX + 20 + innerWidth - 36, centerY + 16 + 8, MenuPanel.buttonPrimary, "");
        } else {
            widgets.add(closeButton);
        }
        // With slot -1, an info action from this button leaves selectedRow unchanged in
        // onPointerPressed.
        firstButton.style = 7;
        firstButton.slot = -1;
        for (int i = 0; i < items.size(); i++) {
            Message msg = (Message) items.get(i);
            UiButton btn = null;
            // Owner kind 0 gets an info button, kind 1 a request button in icon mode, and any
            // other kind a pending button in bold mode.
            if (msg.owner.kind == 0) {
                btn = new UiButton(Strings.memberInfoLabel, 7, i, this);
            } else if (msg.owner.kind == 1) {
                btn = new UiButton(Strings.memberRequestLabel, 8, i, this);
                btn.setIconMode();
            } else {
                btn = new UiButton(Strings.memberPendingLabel, 9, i, this);
                btn.setBoldMode();
            }
            // Button y is the list top plus row * 53 plus 28, the same formula handleTouchButtons
            // uses without scroll; e.g. row 2 sits at centerY + 55 + 106 + 28.
            btn.setPlacement(centerX + 150, centerY + bottomY + fadeSpeed * i + 28, HudRenderer.buttonAnim, btn.label);
            buttons.add(btn);
            if (firstButtonId == 0) {
                firstButtonId = btn.boxWidth;
            }
        }
        onItems(widgets);
        //scroll bar
        scrollBar.setBounds(centerX + innerWidth - 20 + scrollButton, centerY + bottomY - 1, listHeight - scrollButton, -7967666);
    }

    /**
     * Turns the button for row i into the pending label, style and bold mode.
     */
    public final void selectButton(byte i) {
        UiButton btn = (UiButton) buttons.get(i);
        btn.label = Strings.memberPendingLabel;
        btn.style = 9;
        btn.setBoldMode();
    }

    public final void onPointerPressed(int action, int value) {
        switch (action) {
            case 7:
                {
                    // A value of -1 keeps the current selectedRow.
                    if (value != -1) {
                        selectedRow = value;
                    }
                    Message elm = (Message) items.get(selectedRow);
                    new InventoryPanel(pageSize, elm).show(GameState.rootScreen);
                    break;
                }
            // Request and pending rows both send requestMember with the entry's id cast to a byte;
            // after the switch the inherited handler still runs for every action.
            case 8:
                {
                    selectedRow = value;
                    Message objWs = (Message) items.get(selectedRow);
                    NetworkSender.getInstance().requestMember((byte) objWs.id);
                    break;
                }
            case 9:
                {
                    selectedRow = value;
                    Message objWs1 = (Message) items.get(selectedRow);
                    NetworkSender.getInstance().requestMember((byte) objWs1.id);
                    break;
                }
            default:
                break;
        }
        super.onPointerPressed(action, value);
    }

    /**
     * On a non-empty list, opens a command menu that holds only firstButton.
     */
    public final void onSelect() {
        if (items.size() != 0) {
            selectedEntry = (Message) items.get(selectedRow);
            if (selectedEntry != null) {
                ObjectList cmds = new ObjectList();
                cmds.add(firstButton);
                GameState.commandMenu.show(cmds, 2, Strings.selectMenuTitle);
            }
        }
    }

    /**
     * The options menu includes the selected row's button only on key devices; on touch screens it
     * opens with no commands.
     */
    public final void onCancel() {
        ObjectList cmds = new ObjectList();
        String szSen = Strings.optionsMenuTitle;
        if (items.size() > 0) {
            selectedEntry = (Message) items.get(selectedRow);
            if (selectedEntry != null && !GameState.touchScreen) {
                UiButton btn = (UiButton) buttons.get(selectedRow);
                cmds.add(btn);
            }
        }
        GameState.commandMenu.show(cmds, 2, szSen);
    }

    public final void renderHudFrame(ScreenGraphics g) {
        // The previous screen is drawn underneath; if the HUD screen is current, nothing else is
        // drawn.
        if (previous != null) {
            previous.renderHudFrame(g);
        }
        if (GameState.currentScreen == GameState.hudScreen) {
            return;
        }
        GameState.resetGraphics(g);
        drawFrame(g);
        //draw the close button
        closeButton.drawAt(g, closeButton.posX, closeButton.posY);
        int x1 = centerX + 20;
        int y1 = centerY + bottomY;
        clipList(g);
        // While loading, a spinner advances one frame every 6 frames in place of the rows.
        if (loading) {
            MsgDialog.sharedImage.drawFrame((GameState.frameCount / 6) % MsgDialog.sharedImage.frames,
                    centerX + innerWidth / 2,
                    y1 + fadeSpeed, 0, 3, g);
        } else {
            //draw the background for the selected item
            if (selectedRow >= 0) {
                drawSelection(g, x1,
                        y1 - 1,
                        innerWidth - 40);
            }
            for (int i = 0; i < items.size(); i++) {
                // A row is drawn only if it lies within one row height of the visible window after
                // scrolling, so rows just outside are skipped.
                if (y1 - scrollClip.position + fadeSpeed >= bottomY + centerY
                        && y1 - scrollClip.position - fadeSpeed <= bottomY + listHeight + centerY) {
                    Message elm = (Message) items.get(i);
                    drawItem(g, elm, x1, y1, i, innerWidth - 40);
                }
                //next pos
                y1 += fadeSpeed;
            }
        }
        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        GameState.resetGraphics(g);
        // The scrollbar is painted after the graphics are reset, outside the list clip, and only
        // when there is a range to scroll.
        if (scrollClip.maxScroll > 0) {
            scrollBar.paint(g);
        }
        if (widgets != null) {
            for (int j = 0; j < widgets.size(); j++) {
                UiButton i = (UiButton) widgets.get(j);
                i.drawAt(g, i.posX, i.posY);
            }
        }
        if (rightButton != null) {
            rightButton.drawAt(g, rightButton.posX, rightButton.posY);
        }
    }

    /**
     * Draws a 48-pixel card with an 11-pixel header strip showing the formatted owner amount and
     * unit label; touch screens also draw the row button, and the owner is centred in the width
     * that remains.
     */
    public final void drawItem(ScreenGraphics g, Message elm, int x1, int y1, int pos, int width) {
        if (elm == null) {
            return;
        }
        g.setColor(-2573687);
        g.fillRect(x1, y1, width, 48);
        g.setColor(-5271191);
        g.fillRect(x1 + 2, y1 + 2, width - 4, 11);
        HudRenderer.drawTextWithFont(g, (new StringBuffer())
                .append(Strings.memberHeaderPrefix)
                .append(" ")
                .append(Format.formatNumber(elm.owner.amount))
                .append(" ")
                .append(Strings.unitLabel)
                .toString(), x1 + width / 2, y1 + 2, 2, (byte) 5);
        if (GameState.touchScreen) {
            UiButton btn = (UiButton) buttons.get(pos);
            btn.draw(g);
        }
        //odsadenie polozky v riadku
        if (GameState.touchScreen) {
            // Offset centring the owner; e.g. width 120 on a key device gives (120 - 93) / 2 = 13,
            // and on touch screens the button width and 5 more are also removed, with negative
            // results clamped to 0.
            width = (width - labels_width - firstButtonId - 5) / 2;
        } else {
            width = (width - labels_width) / 2;
        }

        if (width < 0) {
            width = 0;
        }

        //+16 - does it touch the list boundaries?
        if ((selectedRow == pos)
                && (y1 - scrollClip.position + 16 > bottomY + centerY)
                && (y1 - scrollClip.position + 16 + 29 < centerY + bottomY + listHeight - scrollButton)) {
            g.setClip(x1 + width, y1, labels_width + 1, fadeSpeed);
            ScreenGraphics.initRender();
            ScreenGraphics.releaseRender();
            //draw item, y = align the icon
            elm.owner.highlighted = true;
            elm.owner.draw(g, x1 + width, y1 + 2 + 14);
            ScreenGraphics.disposeRender();
            clipList(g);
        } else {
            // All other rows reset highlighted, so only one owner is drawn highlighted per pass.
            elm.owner.highlighted = false;
            elm.owner.draw(g, x1 + width, y1 + 2 + 14);
        }
    }

    public final void drawSelection(ScreenGraphics g, int x1, int y1, int width) {
        g.setColor(-4840926);
        // The outline is 49 pixels tall around the 48-pixel card, placed at selectedRow * 53.
        g.drawRect(x1 - 1, y1 + selectedRow * fadeSpeed, width + 1, 49);
    }

    public final void drawFrame(ScreenGraphics g) {
        // Draws the panel, a 16-pixel rounded title bar, then the unit label right-aligned left of
        // centre and index left-aligned right of centre.
        HudRenderer.drawListPanel(g, centerX, centerY, innerWidth, innerHeight, 0);
        //draw heading
        g.setColor(-805042);
        g.fillRoundRect(centerX + 20, centerY + 16, innerWidth - 40, 16);
        HudRenderer.drawOutlinedText(g, title, centerX + innerWidth / 2, centerY + 18, 2, 6, 5);
        HudRenderer.drawOutlinedText(g, (new StringBuffer()).append(Strings.unitLabel).append(" :").toString(), centerX + innerWidth / 2 - 2, centerY + 37, 1, 1, 7);
        Fonts.smallWhite.drawString(g, Format.formatNumber(index), centerX + innerWidth / 2 + 2, centerY + 38, 0);
    }

    public final void reset() {
        // The inherited update runs first; then every owner is updated and the scrollbar copies
        // the clip's position.
        super.reset();
        for (int i = 0; i < items.size(); i++) {
            Message member = (Message) items.get(i);
            member.owner.update();
        }
        //prepocitaj scrollbar koordinaty
        scrollBar.setScroll(scrollClip.position, scrollClip.maxScroll);
    }

    public final void handleTouchButtons() {
        scrollClip.handleDrag();
        if (GameState.touchScreen) {
            if (leftButton != null) {
                if (leftButton.hasPosition()) {
                    leftButton.updateHover();
                } else {
                    // A soft key without a position is hit by a bottom-edge zone 2 * softKeyWidth
                    // wide and 10 pixels taller than the key: left at the left edge, right at the
                    // right edge, centre around the screen middle.
                    if (GameState.isTapIn(0, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10)) {
                        leftButton.activate();
                    }
                }
            }
            if (rightButton != null) {
                if (rightButton.hasPosition()) {
                    rightButton.updateHover();
                } else {
                    if (GameState.isTapIn(GameCanvas.screenWidth - (GameState.softKeyWidth << 1), GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10)) {
                        rightButton.activate();
                    }
                }
            }
            if (centerButton != null) {
                if (centerButton.hasPosition()) {
                    centerButton.updateHover();
                } else {
                    if (GameState.isTapIn(GameCanvas.centerX - GameState.softKeyWidth, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10)) {
                        centerButton.activate();
                    }
                }
            }
        }
        //btn
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                UiButton btn = (UiButton) widgets.get(i);
                btn.updateHover();
            }
        }
        for (int i = 0; i < buttons.size(); i++) {
            // Hover areas follow the scroll using the constructor's placement formula minus the
            // scroll position.
            int yy = centerY + bottomY + fadeSpeed * i + 28 - scrollClip.position;
            UiButton cmd = (UiButton) buttons.get(i);
            cmd.updateHoverAt(centerX + 150, yy);
        }
        //PRIPAD: klikol sa na zoznam ?
        if (GameState.pointerPressed && items.size() > 0) {
            // A tap outside the list returns without clearing pointerPressed.
            if (!GameState.isPointerIn(centerX, centerY + bottomY, innerWidth, listHeight)) {
                return;
            }
            GameState.pointerPressed = false;
            // Row is the pointer's y inside the list plus the scroll position, divided by 53; e.g.
            // 80 + 30 = 110 gives row 2.
            int selectedId = (GameState.pointerY - (centerY + bottomY) + scrollClip.position) / fadeSpeed;
            if (selectedId < 0 || selectedId >= items.size()) {
                return;
            }

            // The first tap selects a row; a second tap on the same row opens the command menu
            // through onSelect.
            if (selectedRow != selectedId) {
                selectedRow = selectedId;
            } else {
                onSelect();
            }
        }
    }

    public final void updateScrollClip() {
        // Range is the total row height minus the list height plus 2; e.g. 5 rows and listHeight
        // 115 give 265 - 115 + 2 = 152. The new clip then scrolls to centre the selected row.
        int max = items.size() * fadeSpeed - listHeight + 2;
        scrollClip = new ScrollBar(centerX + 20, centerY + GameState.softKeyHeight, innerWidth - 18 - 22, listHeight, max, true);
        scrollClip.scrollTo((selectedRow + 1) * fadeSpeed - listHeight / 2);
    }

    public static void clears() {
        // Drops the static reference; nothing in this class assigns it.
        current = null;
    }

    public static void cinitclone() {
    }
}
