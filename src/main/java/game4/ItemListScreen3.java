/*
 * Shows the quests in Player.questList as a scrolling list. Each row has a state icon, a title
 * line and a description line. The field state holds the selected index. Key and touch handlers
 * change state and call select(), which loads the selected quest's title and description into two
 * marquees. reset() runs each tick to advance the list scroll and both marquees, and
 * renderHudFrame draws only the rows inside the scroll window, shifting the selected row's text by
 * the marquee offsets. Opening a row, by a second tap or by the action button, shows the quest in
 * a MsgDialog.
 */
package game4;

//LIST_QUEST
public final class ItemListScreen3 extends MenuPanel {

    /**
     * Marquee for the selected row's title line; it supplies the clip width and the horizontal
     * offset used in renderHudFrame.
     */
    private ResourceLoader titleMarquee;
    private ResourceLoader descMarquee;
    private Scrollbar scrollIndicator;
    /**
     * Count of rows drawn per frame, one more than fit whole so a row cut off at the bottom is
     * still drawn; for example innerHeight 200 and pageSize 32 give 6 + 1 = 7.
     */
    private int visibleRows;
    private ScrollBar scroll;
    //selectnuty zaznam
    private Location selected;
    public static UiButton actionButton;
    public static boolean ready;

    static {
        Static.regClass(79);
        cinitclone();
    }

    public ItemListScreen3(String label) {
        // Zero-width marquees are replaced further down by ones sized to the text columns, once
        // innerWidth is known.
        titleMarquee = new ResourceLoader(0);
        descMarquee = new ResourceLoader(0);
        scrollIndicator = new Scrollbar();
        visibleRows = 0;
        this.label = label;
        scroll = new ScrollBar();
        kind = 4;
        // Row height in pixels; every row position, the scroll range and tap hit-testing use it.
        pageSize = 32;
        if (largeScreen) {
            pageSize = 36;
        }
        actionButton = new UiButton(Strings.questActionLabel, 0, this);
        // The title column is the inner width minus fadeSpeed, the 16-pixel row indent and the
        // 14-pixel title indent, matching the x1 + 14 where titles are drawn; the description
        // marquee below uses 20 to match x1 + 20.
        titleMarquee = new ResourceLoader(innerWidth - (fadeSpeed + 16 + 14));
        descMarquee = new ResourceLoader(innerWidth - (fadeSpeed + 16 + 20));
        //pocet viditelnych riadkov
        visibleRows = innerHeight / pageSize + 1;
    }

    public final void open() {
        // Scroll range is the total row height minus the viewport, plus 3 * fadeSpeed of margin;
        // e.g. 10 quests * 32 - 200 + 3 * 8 = 144. A short list gives a value of 0 or less, and
        // renderHudFrame then skips the indicator.
        int q = Player.questList.size() * pageSize - innerHeight + fadeSpeed * 3;
        scroll = new ScrollBar(centerX, centerY, innerWidth, innerHeight, q, true);
        // The indicator sits fadeSpeed to the right of the list, starts fadeSpeed / 2 below its
        // top and is 2 * fadeSpeed shorter than it.
        scrollIndicator.setBounds(centerX + innerWidth + fadeSpeed, centerY + fadeSpeed / 2, innerHeight - (fadeSpeed << 1), -7967666);
        // Under key navigation the first row is preselected and its button becomes both the centre
        // and the confirm soft key; otherwise state -1 leaves every row unhighlighted until a tap.
        if (GameState.isKeyNavigation()) {
            state = 0;
            // On an empty list select() is not called, because it would read index 0, and the
            // centre button is cleared instead.
            if (Player.questList.size() > 0) {
                select(state);
                if (selected != null) {
                    centerButton = selected.getButton();
                }
            } else {
                centerButton = null;
            }
            confirmButton = centerButton;
        } else {
            state = -1;
        }
    }

    /**
     * Only action id 0 opens the selected record; other ids, or having no selection, do nothing.
     */
    public final void onPointerPressed(int i, int eventId) {
        switch (i) {
            case 0:
                if (selected == null) {
                    return;
                } else {
                    openSelected();
                }
                return;
            default:
                return;
        }
    }

    public final void renderHudFrame(ScreenGraphics g) {
        GameState.resetGraphics(g);
        //tmave okno
        HudRenderer.drawSelectableCard(g, centerX, centerY, innerWidth, innerHeight - fadeSpeed, (byte) 0, 4);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        // applyClip clips to the list area and shifts the origin by the scroll position, so the
        // rows below are laid out in list coordinates.
        applyClip(g);
        int y1 = fadeSpeed << 1, x1 = fadeSpeed + 16;
        //prvy viditelny zaznam
        int i = scroll.position / pageSize;
        //koniec viditelnych zaznamov
        int j = i + visibleRows;
        // Drawing starts at the first visible row; e.g. scroll position 100 and pageSize 32 give i
        // = 3, and y1 moves down 96 pixels.
        y1 += i * pageSize;
        for (int k1 = i; k1 < j; k1++) {
            // The last row index can pass the end of the list; such indices draw nothing, but y1
            // still advances.
            if (k1 >= 0 && k1 < Player.questList.size()) {
                Location r = (Location) Player.questList.get(k1);  //quest zaznam
                // The icon frame is the entry's state plus one.
                HudRenderer.stateIcons.drawFrame(r.state + 1, x1 + 6, y1 + pageSize / 4, 0, 3, g);
                // Marquee offsets apply only to the selected row, and only while a marquee is
                // active, the menu is selected and the scroll has reached its target; during a
                // scroll animation the row is drawn unshifted.
                if ((titleMarquee.active || descMarquee.active)  //text sa posuva
                        && state == k1) {          //selectnuta polozka v zozname
                    if (MenuScreen2.isSelected()) {
                        if (scroll.position == scroll.targetPosition) {
                            // The clip narrows to the title marquee's width so shifted text stays
                            // inside the text column, and applyClip afterwards restores the list
                            // clip and translation.
                            g.setClip(x1 + 14, y1 - 2, titleMarquee.width, pageSize);
                            // An entry with state 0 shows the default title, with its type label
                            // added only when its type is 0; any other entry shows its own title
                            // followed by its type label.
                            if (r.state == 0) {
                                Fonts.accent.drawString(g, (new StringBuffer())
                                        .append(Strings.defaultQuestTitle)
                                        .append(r.type == 0 ? r.getTypeLabel() : "")
                                        .toString(), (x1 + 14) - titleMarquee.offset, y1 - 2, 0);
                            } else {
                                Fonts.title.drawString(g, (new StringBuffer())
                                        .append(r.title)
                                        .append(r.getTypeLabel()).toString(), (x1 + 14) - titleMarquee.offset, y1 - 2, 0);
                            }
                            // The description is drawn one font height below the title, 6 pixels
                            // further right.
                            Fonts.text.drawString(g, r.description, (x1 + 20) - descMarquee.offset, y1 + GameState.fontHeight - 2 - 2, 0);
                            applyClip(g);
                        } else {
                            if (r.state == 0) {
                                Fonts.accent.drawString(g, (new StringBuffer())
                                        .append(Strings.defaultQuestTitle)
                                        .append(r.type == 0 ? r.getTypeLabel() : "")
                                        .toString(), x1 + 14, y1 - 2, 0);
                            } else {
                                Fonts.title.drawString(g, (new StringBuffer())
                                        .append(r.title)
                                        .append(r.getTypeLabel()).toString(), x1 + 14, y1 - 2, 0);
                            }
                            Fonts.text.drawString(g, r.description, x1 + 20, y1 + GameState.fontHeight - 2 - 2, 0);
                        }
                    } else {
                        if (r.state == 0) {
                            Fonts.accent.drawString(g, (new StringBuffer())
                                    .append(Strings.defaultQuestTitle)
                                    .append(r.type == 0 ? r.getTypeLabel() : "")
                                    .toString(), x1 + 14, y1 - 2, 0);
                        } else {
                            Fonts.title.drawString(g, (new StringBuffer())
                                    .append(r.title)
                                    .append(r.getTypeLabel()).toString(), x1 + 14, y1 - 2, 0);
                        }
                        Fonts.text.drawString(g, r.description, x1 + 20, y1 + GameState.fontHeight - 2 - 2, 0);
                    }
                } else {
                    if (r.state == 0) {
                        Fonts.accent.drawString(g, (new StringBuffer())
                                .append(Strings.defaultQuestTitle)
                                .append(r.type == 0 ? r.getTypeLabel() : "")
                                .toString(), x1 + 14, y1 - 2, 0);
                    } else {
                        Fonts.title.drawString(g, (new StringBuffer()).append(r.title).append(r.getTypeLabel()).toString(), x1 + 14, y1 - 2, 0);
                    }
                    Fonts.text.drawString(g, r.description, x1 + 20, y1 + GameState.fontHeight - 2 - 2, 0);
                }
                // The pointer arrow appears only on the selected row while the menu is selected;
                // its x moves by (frameCount / 2) % 3, cycling over offsets 0, 1 and 2.
                if (state == k1) {
                    if (MenuScreen2.isSelected()) {
                        g.drawRegion(HudRenderer.arrowSprite, 0, 0, 12, 16, 4, x1 - (GameState.frameCount / 2) % 3, y1 + 4, 10);
                    }
                }
            }
            y1 += pageSize;
        }

        // The inherited frame and the scroll indicator are drawn only while the menu is selected,
        // and the indicator only when there is a range to scroll.
        if (MenuScreen2.isSelected()) {
            super.renderHudFrame(g);
            if (scroll.maxScroll > 0) {
                scrollIndicator.paint(g);//draw the scrollbar
            }
        }
        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
    }

    //nastavi orez a posun zoznamu
    private void applyClip(ScreenGraphics g) {
        // Resets the graphics state, clips one pixel wider than the list on each side, then moves
        // the origin to the list corner and up by the scroll position; it must run again after any
        // narrower setClip.
        GameState.resetGraphics(g);
        g.setClip(centerX - 1, centerY + 1, innerWidth + 2, innerHeight - 1 - fadeSpeed - 1);
        g.translate(centerX, centerY);
        g.translate(0, -scroll.position);
    }

    //aktualizacia posuvania
    public final void reset() {
        // Runs each tick: the scroll animates, the indicator copies its position, and the title
        // marquee advances through its own tick(), while the description marquee is advanced here.
        scroll.update();
        scrollIndicator.setScroll(scroll.position, scroll.maxScroll);
        titleMarquee.tick();
        // The description waits until delay passes 10, then moves by speed each tick; when the
        // offset reaches limit, or the marquee is inactive, offset and delay return to 0. With
        // speed 1 and limit 40, movement starts at tick 11 and the offset resets at tick 50.
        if (descMarquee.active) {
            descMarquee.delay++;
            if (descMarquee.delay > 10) {
                descMarquee.offset += descMarquee.speed;
            }
            if (descMarquee.offset < descMarquee.limit) {
                return;
            }
        }
        descMarquee.offset = 0;
        descMarquee.delay = 0;
    }

    public final void handleSoftKeys() {
        boolean flag = false;
        // Keys 1 and 3 move the selection up and down; flag marks that the selection changed.
        if (GameState.isKeyDown(1)) {
            state--;
            GameState.clearKey(1);
            flag = true;
        } else if (GameState.isKeyDown(3)) {
            state++;
            GameState.clearKey(3);
            flag = true;
        }
        if (GameState.isKeyDown(0) || GameState.isKeyDown(2)) {
            MenuScreen2.setSelected((byte) 0);
            GameState.clearKey(0);
            GameState.clearKey(2);
        }
        if (flag) {
            // The moved index is clamped through HudRenderer.clampIndex against the last list
            // index before select() uses it.
            state = HudRenderer.clampIndex(state, Player.questList.size() - 1, false);
            select(state);
            if (selected != null) {
                centerButton = selected.getButton();
                confirmButton = centerButton;
            }
            if (GameState.isKeyNavigation()) {
                // Scrolls so the selected row sits near the middle; e.g. state 4, pageSize 32 and
                // innerHeight 200 give 160 - 100 = 60.
                scroll.scrollTo((state + 1) * pageSize - innerHeight / 2);
            }
        }
        super.handleSoftKeys();
    }

    public final void handleTouchButtons() {
        scroll.handleDrag();
        if (GameState.pointerPressed && Player.questList.size() > 0 && GameState.isPointerIn(centerX, centerY, innerWidth, innerHeight)) {
            // Row under the pointer is the y inside the list plus the scroll position, divided by
            // pageSize; e.g. 50 + 60 = 110 gives 110 / 32 = 3.
            int selectedId = (GameState.pointerY - centerY + scroll.position) / pageSize;
            if (selectedId >= 0 && selectedId < Player.questList.size()) {
                // The first tap on a row only selects it; a second tap on the same row opens it.
                if (selectedId == state) {
                    openSelected();
                } else {
                    state = selectedId;
                }
                select(state);
                centerButton = selected.getButton();
            }
            // The tap is consumed here, so the inherited handler does not act on it again.
            GameState.pointerPressed = false;
        }
        super.handleTouchButtons();
    }

    private void select(int i) {
        // Loads both marquees from the entry. The title text uses the same default-title rule as
        // drawing, but without the type label, and is measured with Fonts.smallWhite.
        selected = (Location) Player.questList.get(i);
        if (selected != null) {
            String s = (new StringBuffer()).append(selected.title).append(selected.getTypeLabel()).toString();
            if (selected.state == 0) {
                s = Strings.defaultQuestTitle;
            }
            titleMarquee.setText(s, Fonts.smallWhite);
            descMarquee.setText(selected.description, Fonts.textMeasure);
        }
    }

    private void openSelected() {
        // Shows the selected entry in a new MsgDialog, with false as the second argument to
        // showRecord.
        MsgDialog m = new MsgDialog();
        m.showRecord(selected, false);
        //nastav dialog ako aktualny
        GameState.showDialog(m);
    }

    /**
     * cinitclone resets ready; clears also drops the static action button.
     */
    public static void cinitclone() {
        ready = false;
    }

    public static void clears() {
        actionButton = null;
        ready = false;
    }
}
