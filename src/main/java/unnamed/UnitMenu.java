/*
 * Shows a scrollable list of the player's units: a title row, an unheaded main block, then up to
 * five headed sections. The user picks a unit and can order it or assign it to a slot. open()
 * sorts PlayerUnit.units into the static rows list and records, for each non-empty section, where
 * it starts in rows and which display row holds its header. renderHud, handleKeys, handleTouch and
 * remapIndex all read those shared statics to convert between list indices and on-screen rows, so
 * open() must run before drawing or input.
 */
package unnamed;

public final class UnitMenu extends MenuPanel {
    /**
     * The unit that the soft buttons, the detail panel and the order and slot actions refer to. It
     * is null when nothing is chosen or when the chosen row's amount is -1.
     */
    private GameUnit selectedUnit;
    /**
     * Buttons drawn and touch-checked by this menu. setButtons clears it and fills it only in full
     * view, so outside full view it stays empty.
     */
    private ObjectList buttons = new ObjectList();
    /**
     * Static, so each construction replaces it with the newest menu's back button.
     */
    public static MenuButton backButton;
    /**
     * Input dialog opened by the order flow; action 1 with param 0 reads the amount from its text.
     */
    private OptionDialog dialog;
    /**
     * Vertical scroller whose position shifts every row. open() rebuilds it with the current
     * content height, replacing the one from the constructor.
     */
    private ScrollBar2 viewport;
    /**
     * Scrolls the selected unit's name when it is too wide. The constructor resizes it to the
     * width of the name column.
     */
    private ImageLoader tooltip = new ImageLoader(0);
    /**
     * Scrollbar drawn beside the list; update() feeds it the viewport position and range each
     * frame.
     */
    private ScrollBar titleBar = new ScrollBar();
    
    /**
     * Layout shared by all instances. rowCount is the number of unit rows. Each sectionRowN is the
     * display row of a section header, counting the title as row 0, and stays 0 when that section
     * is empty.
     */
    private static int rowCount, sectionRow1, sectionRow2, sectionRow3, sectionRow4, sectionRow5;
    /**
     * Each sectionStartN is the index in rows of a section's first unit. It is meaningful only
     * while the matching count is above zero, because an empty section also reads 0.
     */
    private static int sectionStart1, sectionStart2, sectionStart3, sectionStart4, sectionStart5;
    
    /**
     * Per-section unit counts from the last open(). Main units come first in rows and have no
     * header row of their own.
     */
    private static int mainCount, groupOneCount, groupTwoCount;
    public static int groupThreeCount;
    private static int groupFourCount, groupFiveCount;
    /**
     * Units in display order: main, then sections one to five, without header rows.
     */
    private static ObjectList rows;
    
    public UnitMenu(String label) {
        this.label = label;
        // The order button fires action 0 and the back button action 3 in onPointerDown.
        new MenuButton(Strings.orderLabel, 0, this);
        backButton = new MenuButton(Strings.backLabel, 3, this);
        this.viewport = new ScrollBar2();
        this.kind = 3;
        // Row height: 32 * 9 / 8 = 36 in high-resolution mode, otherwise 32 * 8 / 8 = 32.
        this.slot = 32 * (this.hiRes ? 9 : 8) / 8;
        // The tooltip width is the panel width minus the icon slot, two margins and 3 pixels,
        // which is the space left for a name beside the icon.
        this.tooltip = new ImageLoader(this.innerWidth - (2 * this.timeout + 
            this.slot + 3));
    }
    
    public final void open() {
        // Resetting the selection and every layout field first keeps a reopen from mixing offsets
        // computed for an earlier set of units.
        this.selectedUnit = null;
        this.sectionRow1 = 0;
        this.sectionRow2 = 0;
        this.sectionRow3 = 0;
        this.sectionRow4 = 0;
        this.sectionRow5 = 0;
        this.sectionStart1 = 0;
        this.sectionStart2 = 0;
        this.sectionStart3 = 0;
        this.sectionStart4 = 0;
        this.sectionStart5 = 0;
        this.mainCount = 0;
        this.groupOneCount = 0;
        this.groupTwoCount = 0;
        this.groupThreeCount = 0;
        this.groupFourCount = 0;
        this.groupFiveCount = 0;
        
        ObjectList mainList = new ObjectList();
        ObjectList groupOneList = new ObjectList();
        ObjectList groupTwoList = new ObjectList();
        ObjectList groupThreeList = new ObjectList();
        ObjectList groupFourList = new ObjectList();
        ObjectList groupFiveList = new ObjectList();
        this.rows.clear();
        
        int i;
        // Units with amount -1 are skipped. The tests run in order, so a unit lands in the first
        // list it matches: group 0 with type 1 or 4 goes to main, group 1 to section one, and
        // group 2 to the fourth list. After that, type 6, type 2 and type 3 pick sections five,
        // two and three. A unit matching none of these is left out of the menu.
        for (i = 0; i < PlayerUnit.units.size(); i++) {
            GameUnit unit;
            if ((unit = (GameUnit)PlayerUnit.units.get(i)).amount != -1) {
                if (unit.group == 0 && 
                    (unit.type == 1 || unit.type == 4)) {
                    mainList.add(unit);
                    this.mainCount++;
                } else if (unit.group == 1) {
                    groupOneList.add(unit);
                    this.groupOneCount++;
                } else if (unit.group == 2) {
                    groupFourList.add(unit);
                    this.groupFourCount++;
                } else if (unit.type == 6) {
                    groupFiveList.add(unit);
                    this.groupFiveCount++;
                } else if (unit.type == 2) {
                    groupTwoList.add(unit);
                    this.groupTwoCount++;
                } else if (unit.type == 3) {
                    groupThreeList.add(unit);
                    this.groupThreeCount++;
                }
            }
        }
        
        // i is the next free display row (row 0 is the title), group1StartRow is the next free
        // index in rows, and section counts the header rows.
        i = 1;
        int group1StartRow = 0;
        // With main units present, section starts at 0 and is raised to 1 just below. Either way
        // it holds 1 for the title before the later sections add one each.
        int section = this.mainCount > 0 ? 0 : 1;
        if (this.mainCount > 0) {
            for (int j = 0; j < this.mainCount; j++) {
                GameUnit unit = (GameUnit)mainList.get(j);
                this.rows.add(unit);
            }
            // Main units fill display rows 1 to mainCount directly with no header, so the next
            // header lands at mainCount + 1.
            group1StartRow = this.mainCount;
            i = this.mainCount + 1;
            section++;
        }
        
        // Each non-empty section appends its units and records where they start in rows and its
        // header's display row. It then moves i past the header and its units. Example: main 2,
        // section one 3 and section three 1 give sectionStart1 2 with sectionRow1 3, then
        // sectionStart3 5 with sectionRow3 7.
        if (this.groupOneCount > 0) {
            for (int j = 0; j < this.groupOneCount; j++) {
                GameUnit unit = (GameUnit)groupOneList.get(j);
                this.rows.add(unit);
            }
            this.sectionStart1 = group1StartRow;
            group1StartRow += this.groupOneCount;
            this.sectionRow1 = i;
            i += this.groupOneCount + 1;
            section++;
        }
        
        if (this.groupTwoCount > 0) {
            for (int j = 0; j < this.groupTwoCount; j++) {
                GameUnit unit = (GameUnit)groupTwoList.get(j);
                this.rows.add(unit);
            }
            this.sectionStart2 = group1StartRow;
            group1StartRow += this.groupTwoCount;
            this.sectionRow2 = i;
            i += this.groupTwoCount + 1;
            section++;
        }
        
        if (this.groupThreeCount > 0) {
            for (int j = 0; j < this.groupThreeCount; j++) {
                GameUnit unit = (GameUnit)groupThreeList.get(j);
                this.rows.add(unit);
            }
            this.sectionStart3 = group1StartRow;
            group1StartRow += this.groupThreeCount;
            this.sectionRow3 = i;
            i += this.groupThreeCount + 1;
            section++;
        }
        
        if (this.groupFourCount > 0) {
            for (int j = 0; j < this.groupFourCount; j++) {
                GameUnit unit = (GameUnit)groupFourList.get(j);
                this.rows.add(unit);
            }
            this.sectionStart4 = group1StartRow;
            group1StartRow += this.groupFourCount;
            this.sectionRow4 = i;
            i += this.groupFourCount + 1;
            section++;
        }
        
        // The last section needs no further advance of i or group1StartRow.
        if (this.groupFiveCount > 0) {
            for (int j = 0; j < this.groupFiveCount; j++) {
                GameUnit unit = (GameUnit)groupFiveList.get(j);
                this.rows.add(unit);
            }
            this.sectionStart5 = group1StartRow;
            this.sectionRow5 = i;
            section++;
        }
        
        this.rowCount = this.rows.size();
        // The scroll range is all unit and header rows times the slot, less the visible height,
        // plus three margins. Example: 6 units and 3 header rows, slot 32, innerHeight 200,
        // timeout 4 give 9 * 32 - 200 + 12 = 100 pixels.
        int height = (this.rowCount + section) * this.slot - 
            this.innerHeight + this.timeout * 3;
        this.viewport = new ScrollBar2(this.centerX, this.centerY, this.innerWidth, 
            this.innerHeight, height, true);
        // The scrollbar sits one margin to the right of the panel and spans its height less two
        // margins.
        this.titleBar.setBounds(this.centerX + this.innerWidth + this.timeout, 
            this.centerY + this.timeout / 2, this.innerHeight - this.timeout * 
            2, 8809550);
        // renderHud draws the detail panel only while settled is true, so clearing it hides the
        // panel for the new layout.
        this.settled = false;
        // With a selectable input mode the first row is preselected. Otherwise status -1 means no
        // row is chosen and the soft buttons are cleared.
        if (GameCanvas.isSelectable()) {
            this.status = 0;
            this.updateSelection();
        } else {
            this.status = -1;
            this.setButtons(null);
        }
    }
    
    public final void onPointerDown(int action, int param) {
        // action is the pressing button's action number and param its value. Orders chain 0 to 1,
        // or 0 to 2 to 1; slot assignment chains 3 to 4.
        switch (action) {
            case 0:
                if (this.selectedUnit != null) {
                    // When the unit's cost entry has reached maxLevel the order is refused. The
                    // unit's buttons are then put straight back into buttons, bypassing
                    // setButtons.
                    if (PlayerUnit.costs[this.selectedUnit.id] >= GameUnit.maxLevel) {
                        GameCanvas.showMessage(Strings.noGoldMessage);
                        this.buttons = this.selectedUnit.getButtons();
                        break;
                    }
                    // maxHealth picks the flow. Above 1, an input dialog asks for an amount and
                    // its submit button calls back with action 1 and param 0. Exactly 1 skips the
                    // amount and goes to the confirmation of action 2. Zero or less does nothing.
                    if (PlayerUnit.maxHealth > 1) {
                        this.dialog = GameCanvas.showDialog(Strings.inputTitle, 
                            new MenuButton(Strings.submitLabel, 1, 0, this), Strings.orderLabel);
                        GameCanvas.activeDialog = this.dialog;
                        break;
                    }
                    if (PlayerUnit.maxHealth == 1) {
                        this.onPointerDown(2, 0);
                    }
                }
                break;
            
            case 1:
                if (this.selectedUnit != null) {
                    if (param == 0) {
                        int amount;
                        try {
                            // An unparsable or negative amount becomes 1, while 0 passes through
                            // unchanged. The cast to short keeps only the low 16 bits, so 70000 is
                            // sent as 4464.
                            amount = Integer.parseInt(this.dialog.singleItem.getText());
                            if (amount < 0) {
                                amount = 1;
                            }
                        } catch (Exception ex) {
                            amount = 1;
                        }
                        NetworkClient.getInstance().sendOrder(this.selectedUnit.id, 
                            (short)amount);
                        GameCanvas.closeDialog();
                        break;
                    }
                    
                    // Any other param, such as the confirmation's 1, orders exactly one.
                    NetworkClient.getInstance().sendOrder(this.selectedUnit.id, (short)1);
                    GameCanvas.closeDialog();
                }
                break;
            
            case 2:
                // The confirmation's button calls back with action 1 and param 1, which orders a
                // single unit.
                GameCanvas.showMessage(Strings.confirmMessage, 
                    new MenuButton(Strings.orderLabel, 1, 1, this), true);
                break;
            
            case 3:
                // Only units with a positive amount can be slotted. Type 1 is rejected while
                // GameScene.state is 4, and type 4 is rejected in any other state.
                if (this.selectedUnit != null && this.selectedUnit.amount > 0) {
                    if (this.selectedUnit != null && (GameScene.state == 4 && 
                        this.selectedUnit.type == 1 || 
                        GameScene.state != 4 && this.selectedUnit.type == 4)) {
                        GameCanvas.showMessage(Strings.cannotMessage);
                        return;
                    }
                    
                    ObjectList choices = new ObjectList();
                    
                    // Offers slot indices 0 to 5, always skipping 2 and skipping 5 unless in full
                    // view. Each button calls back with action 4 and its index. Full view labels a
                    // slot i + 1; named slots use the name table; otherwise the label is 2i + 1,
                    // so index 3 shows as 7.
                    for (int i = 0; i < 6; i++) {
                        if (i != 2 && (GameCanvas.fullView || i != 5)) {
                            MenuButton button;
                            if (GameCanvas.fullView) {
                                button = new MenuButton(Strings.slotLabel + " " + (i + 1), 4, i, this);
                            } else if (Config.useNamedSlots) {
                                button = new MenuButton(Strings.slotLabel + " " + Strings.slotNames[i], 4, i, this);
                            } else {
                                button = new MenuButton(Strings.slotLabel + " " + (i * 2 + 1), 4, i, this);
                            }
                            choices.add(button);
                        }
                    }
                    
                    GameCanvas.listDialog.showItems(choices, 2, Strings.backLabel);
                }
                break;
            
            case 4:
                if (this.selectedUnit != null) {
                    // The unit is wrapped in an ActorRef with id -1 and linked by unit id and
                    // subtype. friendly is true only for type 2, and the item passed with it is
                    // null.
                    ActorRef actor = new ActorRef(this.selectedUnit.actorTypeId, (short)-1);
                    actor.targetId = this.selectedUnit.id;
                    actor.variant = this.selectedUnit.subtype;
                    actor.friendly = this.selectedUnit.type == 2;
                    InventoryItem item = null;
                    PlayerUnit.setSlot(param, actor, item);
                    Layout.pendingDelay = 100;
                }
        }
    }
    
    public final void renderHud(Graphics2 g) {
        GameCanvas.renderOverlay(g);
        InterfaceRenderer.drawTabPanel(g, this.centerX, this.centerY, 
            this.innerWidth, this.innerHeight - this.timeout, 
            (byte)0, 4);
        // The saved state and clip are restored after the list. setupClip moves the origin, so the
        // y values below are content positions with 0 at the top of the unscrolled list.
        Graphics2.saveState();
        Graphics2.resetClip();
        this.setupClip(g);
        int x = this.timeout;
        int startY = 0;
        // The title takes display row 0, so unit rows begin one slot lower.
        InterfaceRenderer.drawText(g, Strings.titleText, 
            x, startY + this.slot / 2 - 2, 0);
        int y = startY + this.slot;
        
        if (this.status >= 0 && this.status < this.rowCount && 
            ControlMode.isModeActive()) {
            // status counts only unit rows, so the frame's y adds one slot for the title and one
            // for each section header at or before it. Example: slot 32, status 3, section one
            // starting at index 2: offset 64, frame top at 64 + 96 = 160.
            int offset = this.slot;
            if (this.groupOneCount > 0 && this.status >= this.sectionStart1) {
                offset += this.slot;
            }
            if (this.groupTwoCount > 0 && this.status >= this.sectionStart2) {
                offset += this.slot;
            }
            if (this.groupThreeCount > 0 && this.status >= this.sectionStart3) {
                offset += this.slot;
            }
            if (this.groupFourCount > 0 && this.status >= this.sectionStart4) {
                offset += this.slot;
            }
            if (this.groupFiveCount > 0 && this.status >= this.sectionStart5) {
                offset += this.slot;
            }
            // Four one-pixel lines (left, right, above, below) frame the selected row.
            g.setColor(-330796);
            g.fillRect(this.timeout / 2, offset + this.status * this.slot, 
                1, this.slot);
            g.fillRect(this.innerWidth - this.timeout / 2 - 1, offset + 
                this.status * this.slot, 1, this.slot);
            g.fillRect(this.timeout / 2 + 1, offset + this.status * this.slot - 
                1, this.innerWidth - this.timeout - 1, 1);
            g.fillRect(this.timeout / 2 + 1, offset + this.status * this.slot + 
                this.slot, this.innerWidth - this.timeout - 1, 1);
        }
        
        // Visible display rows come from the scroll position, with one extra row for a partly
        // shown bottom row. remapIndex turns them into rows indices. Example: position 64, slot
        // 32, innerHeight 200 give display rows 2 to 9.
        int visibleStart = this.viewport.position / this.slot;
        int visibleEnd = this.viewport.position / this.slot + this.innerHeight / 
            this.slot + 1;
        visibleStart = remapIndex(visibleStart);
        visibleEnd = remapIndex(visibleEnd);
        // Every index advances y and emits its headers whether visible or not, so positions
        // further down stay correct. Only unit drawing is limited to the visible range.
        for (int i = 0; i < this.rowCount; i++) {
            if (this.groupOneCount > 0 && i == this.sectionStart1) {
                InterfaceRenderer.drawText(g, Strings.groupOneTitle, 
                    x, y + this.slot / 2 - 6, 0);
                y += this.slot;
            }
            
            if (this.groupTwoCount > 0 && i == this.sectionStart2) {
                InterfaceRenderer.drawText(g, Strings.groupTwoTitle, 
                    x, y + this.slot / 2 - 6, 0);
                y += this.slot;
            }
            
            if (this.groupThreeCount > 0 && i == this.sectionStart3) {
                // The section three header also shows its count against PlayerUnit.levelB.
                InterfaceRenderer.drawText(g, Strings.groupThreeTitle + 
                    ": " + this.groupThreeCount + "/" + PlayerUnit.levelB, 
                    x, y + this.slot / 2 - 6, 0);
                y += this.slot;
            }
            
            if (this.groupFourCount > 0 && i == this.sectionStart4) {
                InterfaceRenderer.drawText(g, Strings.groupFourTitle, 
                    x, y + this.slot / 2 - 6, 0);
                y += this.slot;
            }
            
            if (this.groupFiveCount > 0 && i == this.sectionStart5) {
                InterfaceRenderer.drawText(g, Strings.groupFiveTitle, 
                    x, y + this.slot / 2 - 6, 0);
                y += this.slot;
            }
            
            if (i >= visibleStart && i <= visibleEnd) {
                GameUnit unit = (GameUnit)this.rows.get(i);
                String name = unit.unitName;
                unit.draw(g, x + this.slot / 2, y + this.slot / 2);
                // Only an amount exactly equal to maxLevel adds the suffix to the name.
                if (unit.amount == GameUnit.maxLevel) {
                    name = unit.unitName + " " + Strings.maxLevelSuffix;
                }
                
                // Negative amounts use the small font and never scroll.
                if (unit.amount < 0) {
                    Font.smallFont.drawString(g, name, x + this.slot + 
                        this.timeout, y + this.timeout / 2 + 1, 0);
                } else {
                    // Only the selected row scrolls its name, and only while the tooltip reports
                    // scrolling. The clip narrows to the name column and the text shifts left by
                    // scrollOffset, and setupClip is then called again before the next row.
                    if (this.status == i && ControlMode.isModeActive() && 
                        this.tooltip.scrolling) {
                        g.setClip(x + this.slot + this.timeout, y, 
                            this.tooltip.width - 1, this.slot);
                        Font.mediumFont.drawString(g, name, x + this.slot + 
                            this.timeout - this.tooltip.scrollOffset, 
                            y + this.timeout / 2 + 1, 0);
                        this.setupClip(g);
                    } else {
                        Font.mediumFont.drawString(g, name, x + this.slot + 
                            this.timeout, y + this.timeout / 2 + 1, 0);
                    }
                }
                
                // Second text line: groups 1 and 2 show a label chosen by type. Other units not of
                // type 2 or 3 show the max label at or above maxLevel. Below that they show the
                // amount with either the formatted extra value or a gauge of extra out of 100.
                if (unit.group == 1) {
                    if (unit.type == 1) {
                        name = Strings.subtype1Group1;
                    } else if (unit.type == 3) {
                        name = Strings.subtype3Group1;
                    } else {
                        name = Strings.subtypeOtherGroup1;
                    }
                    
                    Font.boldFont.drawString(g, name, x + this.slot + 
                        this.timeout, y + this.timeout / 2 + GameCanvas.textOffset + 1, 0);
                } else if (unit.group == 2) {
                    if (unit.type == 1) {
                        name = Strings.subtype1Group2;
                    } else if (unit.type == 3) {
                        name = Strings.subtype3Group2;
                    } else {
                        name = Strings.subtypeOtherGroup2;
                    }
                    
                    Font.boldFont.drawString(g, name, x + this.slot + 
                        this.timeout, y + this.timeout / 2 + GameCanvas.textOffset + 1, 0);
                } else if (unit.type != 3 && 
                    unit.type != 2) {
                    if (unit.amount >= GameUnit.maxLevel) {
                        Font.boldFont.drawString(g, Strings.maxLabel, 
                            x + this.slot + this.timeout, y + this.timeout / 
                            2 + GameCanvas.textOffset + 1, 0);
                    } else if (GameCanvas.showDetails) {
                        Font.boldFont.drawString(g, Strings.
                            valueLabel + ": " + unit.amount + "+" + 
                            InventoryItem.formatValue(unit.extra, (byte)1), 
                            x + this.slot + this.timeout, y + this.timeout / 
                            2 + GameCanvas.textOffset + 1, 0);
                    } else {
                        Font.boldFont.drawString(g, Strings.
                            valueLabel + ": " + unit.amount, 
                            x + this.slot + this.timeout, y + this.timeout / 
                            2 + GameCanvas.textOffset + 1, 0);
                        Layout.drawGauge(g, (byte)3, unit.extra, 100, 
                            x + 2 * this.slot, y + this.timeout / 2 + 
                            GameCanvas.textOffset + 1, 0, this.timeout * 2, 
                            this.innerWidth / 2, 1, false, 0, false, 0);
                    }
                } else {
                    // Only units of type 2 or 3 outside groups 1 and 2 reach this branch, so the
                    // suffix is the section two or section three title.
                    Font font = Font.boldFont;
                    StringBuffer text = new StringBuffer(String.valueOf(
                        Strings.valueLabel)).append(": ").append(unit.amount)
                        .append(' ');
                    String suffix;
                    switch (unit.type) {
                        case 1: 
                            suffix = Strings.titleText;
                            break;
                        case 2: 
                            suffix = Strings.groupTwoTitle;
                            break;
                        case 3: 
                            suffix = Strings.groupThreeTitle;
                            break;
                        case 4: 
                            suffix = Strings.typeFourLabel;
                            break;
                        case 6: 
                            suffix = Strings.groupFiveTitle;
                            break;
                        default:
                            suffix = "";
                            break;
                    }
                    font.drawString(g, text.append(suffix).toString(), 
                        x + this.slot + this.timeout, y + this.timeout / 2 + 
                        GameCanvas.textOffset + 1, 0);
                }
                
                // v is progress / 5, plus 1 below 20 and fixed at 22 from 20 upward, so the
                // overlay is 1 to 22 pixels tall. It takes the bottom v rows of a 22-pixel sprite.
                // Examples: progress 7 gives 2, 50 gives 11, and 100 or more gives 22.
                if (unit.progress > 0) {
                    int v = unit.progress / 5;
                    if (v < 20) {
                        v++;
                    } else if (v == 20) {
                        v += 2;
                    } else {
                        v = 22;
                    }
                    
                    g.drawSprite(InterfaceRenderer.uiSprite43, 
                        0, 22 - v, 22, v, 0, x + this.slot / 2, 
                        y + this.slot / 2 + 11, 33);
                }
            }
            
            y += this.slot;
        }
        
        // The scrollbar, detail panel and buttons that follow are drawn after restoreState, so
        // they do not scroll with the list.
        Graphics2.restoreState();
        Graphics2.endClip();
        GameCanvas.renderOverlay(g);
        if (ControlMode.isModeActive()) {
            if (this.viewport.range > 0) {
                this.titleBar.draw(g);
            }
            
            if (this.settled && this.selectedUnit != null) {
                boolean showQuantity = false;
                // The detail panel shows a quantity only for types 1 and 4.
                if (this.selectedUnit.type == 1 || 
                    this.selectedUnit.type == 4) {
                    showQuantity = true;
                }
                this.drawItem(g, this.selectedUnit, null, 
                    this.posX, this.posY, showQuantity, null, 0);
            }
            
            if (this.buttons != null && GameCanvas.hasTargets()) {
                for (int i = 0; i < this.buttons.size(); i++) {
                    MenuButton button = (MenuButton)this.buttons.get(i);
                    button.drawAt(g, button.x, button.y);
                }
            }
            
            super.renderHud(g);
        }
    }
    
    private void setupClip(Graphics2 g) {
        GameCanvas.renderOverlay(g);
        // The clip is the panel interior inset by 2 pixels at each side, excluding the bottom
        // margin. The two translations then map content y to screen y as centerY + y -
        // viewport.position.
        g.setClip(this.centerX + 2, this.centerY + 1, this.innerWidth - 4, 
            this.innerHeight - 1 - this.timeout - 1);
        g.translate(this.centerX, this.centerY);
        g.translate(0, -this.viewport.position);
    }
    
    public final void update() {
        // Any movement or drag this frame clears settled. Only a still viewport with a selection
        // lets updateSettle run, and the tooltip is reset every frame.
        int lastPos = this.viewport.position;
        this.viewport.tick();
        this.titleBar.setScroll(this.viewport.position, this.viewport.range);
        if (this.viewport.position != lastPos || this.viewport.dragging) {
            this.settled = false;
        } else if (this.selectedUnit != null) {
            this.updateSettle();
        }
        this.tooltip.reset();
    }
    
    public final void handleKeys() {
        boolean dirty = false;
        if (GameCanvas.isPressed(1)) { // up
            this.status--;
            GameCanvas.consumeKey(1);
            dirty = true;
        } else if (GameCanvas.isPressed(3)) { // down
            this.status++;
            GameCanvas.consumeKey(3);
            dirty = true;
        }
        
        // Keys 0 and 2 switch ControlMode to mode 0 and are consumed together.
        if (GameCanvas.isPressed(0) || GameCanvas.isPressed(2)) {
            ControlMode.setCurrentMode((byte)0);
            GameCanvas.consumeKey(0);
            GameCanvas.consumeKey(2);
        }
        
        if (dirty) {
            // status is clamped against the last row index, rowCount - 1.
            this.status = InterfaceRenderer.clampIndex(this.status, this.rowCount - 1, false);
            if (this.status >= 0) {
                if (GameCanvas.isSelectable()) {
                    // The scroll target brings the selected row near mid-panel: status + 2 slots,
                    // plus one slot per header at or before it, minus half the panel. Example:
                    // slot 32, innerHeight 200, status 4, section one at index 2: 6 * 32 - 100 +
                    // 32 = 124.
                    int y = (this.status + 2) * this.slot - this.innerHeight / 2;
                    if (this.groupOneCount > 0 && this.status >= this.sectionStart1) {
                        y += this.slot;
                    }
                    if (this.groupTwoCount > 0 && this.status >= this.sectionStart2) {
                        y += this.slot;
                    }
                    if (this.groupThreeCount > 0 && this.status >= this.sectionStart3) {
                        y += this.slot;
                    }
                    if (this.groupFourCount > 0 && this.status >= this.sectionStart4) {
                        y += this.slot;
                    }
                    if (this.groupFiveCount > 0 && this.status >= this.sectionStart5) {
                        y += this.slot;
                    }
                    this.viewport.setPosition(y);
                }
                
                this.updateSelection();
                this.settled = false;
            } else {
                // A status left negative by the clamp clears the selection.
                this.selectedUnit = null;
            }
        }
        
        super.handleKeys();
        this.handleSoftKeys();
    }
    
    public final void handleTouch() {
        this.viewport.handleTouch();
        if (GameCanvas.touchPending && this.rowCount > 0 && 
            GameCanvas.isTouchedIn(this.centerX, this.centerY, 
            this.innerWidth, this.innerHeight)) {
            int row;
            // The touched display row is the touch offset inside the panel plus the scroll,
            // divided by the slot. The title row and header rows are ignored; other rows go
            // through remapIndex, and only a new in-range index changes the selection. Example:
            // with sectionRow1 3, display row 5 maps to index 3.
            if ((row = (GameCanvas.touchY - this.centerY + 
                this.viewport.position) / this.slot) != 0 && 
                row != this.sectionRow1 && row != this.sectionRow2 && 
                row != this.sectionRow3 && row != this.sectionRow4 && 
                row != this.sectionRow5 && (row = remapIndex(row)) != this.status) {
                if (row >= 0 && row < this.rowCount) {
                    this.status = row;
                    this.updateSelection();
                }
            }
            
            // The touch is consumed even when it hit a header, the current row or an out-of-range
            // row.
            GameCanvas.touchPending = false;
        }
        
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                ((MenuButton)this.buttons.get(i)).checkTouch();
            }
        }
        
        super.handleTouch();
    }
    
    // Converts a display row, which counts the section header rows, to an index into rows.
    private static int remapIndex(int index) {
        // Each non-empty header at or above the row is subtracted along with the title, and since
        // header rows are never 0, an empty section's 0 is skipped. Example: sectionRow1 3 maps
        // row 5 to 5 - 1 - 1 = 3. A header row maps to its section's first unit, so row 3 gives 2.
        int mapped = index - 1;
        if (sectionRow1 > 0 && index > sectionRow1) {
            mapped--;
        }
        if (sectionRow2 > 0 && index > sectionRow2) {
            mapped--;
        }
        if (sectionRow3 > 0 && index > sectionRow3) {
            mapped--;
        }
        if (sectionRow4 > 0 && index > sectionRow4) {
            mapped--;
        }
        if (sectionRow5 > 0 && index > sectionRow5) {
            mapped--;
        }
        return mapped;
    }
    
    private void updateSelection() {
        if (this.status >= 0 && this.status < this.rowCount) {
            GameUnit unit;
            // rows keeps units whose amount has become -1 since open(); such rows clear the
            // selection instead.
            if ((unit = (GameUnit)this.rows.get(this.status)).amount == -1) {
                this.selectedUnit = null;
                return;
            }
            
            // Buttons and tooltip text are rebuilt only when a different unit is picked.
            if (this.selectedUnit == null || this.selectedUnit != unit) {
                this.selectedUnit = unit;
                if (this.selectedUnit != null) {
                    setButtons(this.selectedUnit.getButtons());
                }
                
                this.tooltip.setText(unit.unitName, Font.titleFont);
            }
        }
    }
    
    public final void onSettled() {
        if (this.selectedUnit.amount != -1) {
            if (this.selectedUnit != null) {
                this.selectedUnit.setFrame(this.selectedUnit.frame);
            }
            
            // The detail panel sits panelWidth to the right of the panel. Its y is status + 1
            // slots below centerY, less the scroll position, plus 1 and twice timeout.
            this.positionAt(this.selectedUnit, this.centerX + 
                MenuPanel.panelWidth, this.centerY + (this.status + 1) * 
                this.slot - this.viewport.position + 1 + (this.timeout << 1));
        }
    }
    
    private void setButtons(ObjectList btns) {
        // The soft keys and buttons are cleared first, so a null list leaves none.
        this.leftButton = null;
        this.centerButton = null;
        this.buttons.clear();
        if (btns != null) {
            // In full view the given list itself becomes buttons, each placed by its index, with
            // the first two also set as bottom center and bottom right. Otherwise only the first
            // two are kept, as the center and left soft keys, and buttons stays empty.
            if (GameCanvas.fullView) {
                this.buttons = btns;
                for (int i = 0; i < this.buttons.size(); i++) {
                    MenuButton button = InterfaceRenderer.positionButton((MenuButton)this.buttons.get(i), i);
                    if (i == 0) {
                        this.bottomCenterButton = button;
                    }
                    if (i == 1) {
                        this.bottomRightButton = button;
                    }
                }
            } else {
                for (int i = 0; i < btns.size(); i++) {
                    MenuButton button = (MenuButton)btns.get(i);
                    if (i == 0) {
                        this.centerButton = button;
                    }
                    if (i == 1) {
                        this.leftButton = button;
                    }
                }
            }
        }
    }
    
    public static void cinitclone() {
        // Resets the shared layout and gives rows a fresh list. The static initializer runs it, so
        // rows exists before any open().
        rowCount = 0;
        sectionRow2 = 0;
        sectionRow3 = 0;
        sectionRow4 = 0;
        sectionRow5 = 0;
        sectionStart1 = 0;
        sectionStart2 = 0;
        sectionStart3 = 0;
        sectionStart4 = 0;
        sectionStart5 = 0;
        mainCount = 0;
        groupOneCount = 0;
        groupTwoCount = 0;
        groupThreeCount = 0;
        groupFourCount = 0;
        groupFiveCount = 0;
        rows = new ObjectList();
    }
    
    public static void clears() {
        // Nulls backButton and rows. open() calls rows.clear(), so cinitclone must run again
        // before the menu is reopened.
        backButton = null;
        rowCount = 0;
        sectionRow1 = 0;
        sectionRow2 = 0;
        sectionRow3 = 0;
        sectionRow4 = 0;
        sectionRow5 = 0;
        sectionStart1 = 0;
        sectionStart2 = 0;
        sectionStart3 = 0;
        sectionStart4 = 0;
        sectionStart5 = 0;
        mainCount = 0;
        groupOneCount = 0;
        groupTwoCount = 0;
        groupThreeCount = 0;
        groupFourCount = 0;
        groupFiveCount = 0;
        rows = null;
    }
    
    static {
        // The class registers itself with Static before cinitclone sets up rows and the layout
        // fields.
        Static.regClass(10);
        cinitclone();
    }
}
