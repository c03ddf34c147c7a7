/*
 * Shows the player's list items as one scrollable list split into up to six sections, lets the
 * player pick one with keys or pointer, and then sends an amount for it over the network or
 * assigns it to a numbered slot. refresh() sorts GameData.stats into the sections and rebuilds the
 * static layout fields: the count, first item index and header row of each section. drawHud,
 * handleKeys, handlePointerInput and toItemIndex read these fields to map between item indices and
 * on-screen rows. Row 0 always holds the list title, and each non-empty section after the main one
 * adds one header row before its items. Button presses come back through onPointerPressed with the
 * action code each Actor3 built here was given, and since the layout fields and item list are
 * static, every instance sees the latest refresh.
 */
package game8;

public final class InventoryScreen extends InventoryPanel3 {

    /**
     * Item under the current index, or null when nothing is chosen or the chosen entry has level
     * -1; refresh clears it and selectCurrent replaces it only when it lands on a different item.
     */
    private ListItem selectedItem;

    /**
     * Entries drawn over the list and given pointer input; setMenuEntries fills it only while
     * GameState.helpShown is set, and the max-level branch of action 0 assigns it directly.
     */
    private ObjectList menuEntries = new ObjectList();

    /**
     * Static, so each newly built screen overwrites it with its own tally button, which reports
     * action code 3.
     */
    public static Actor3 rightButton;

    /**
     * Amount prompt opened by action 0; action 1 with value 0 reads its text field, so the prompt
     * must exist before that submit arrives.
     */
    private PromptDialog promptDialog;

    /**
     * Replaced in refresh with one sized to the current list; the constructor's instance only
     * serves until the first refresh.
     */
    private ScrollBar3 scroller;

    /**
     * Scrolls the selected item's name when the marquee reports it is scrolling; its width is
     * fixed once in the constructor.
     */
    private ResourceLoader marquee = new ResourceLoader(0);

    /**
     * Scroll indicator drawn to the right of the list; onActivate keeps its position in step with
     * the scroller.
     */
    private ScrollBar scrollIndicator = new ScrollBar();

    /**
     * Number of entries in items after the last refresh; every index range check on the list
     * compares against it.
     */
    private static int itemCount;

    // list rows taken by section headers
    private static int state1HeaderRow;

    private static int category2HeaderRow;

    private static int category3HeaderRow;

    private static int state2HeaderRow;

    private static int category6HeaderRow;

    // item indices at which the sections start
    private static int state1Start;

    private static int category2Start;

    private static int category3Start;

    private static int state2Start;

    private static int category6Start;

    // item counts of the sections
    private static int mainCount;

    private static int state1Count;

    private static int category2Count;

    public static int category3Count;

    private static int state2Count;

    private static int category6Count;

    /**
     * Items of all sections in display order: main, state 1, category 2, category 3, state 2,
     * category 6. It is null after clears() until cinitclone() allocates it again.
     */
    private static ObjectList items;

	static {
		Static.regClass(10);
		// Allocates the item list before any instance can call refresh(), which clears it without
		// a null check.
		cinitclone();
	}

/**
 * Builds an enter button with action 0, which is not stored here, and the tally button with action
 * 3, both reporting to this screen, and picks a taller row height when tallRows is set.
 */
public InventoryScreen(final String title) {
        this.title=title;
        new Actor3(Strings.enterLabel,0,this);
        rightButton=new Actor3(Strings.tallyTitle,3,this);
        this.scroller=new ScrollBar3();
        this.kind=3;
        this.rowHeight=32;
        if(this.tallRows) {
            this.rowHeight=36;
        }
        // The marquee gets what remains of a row after the icon square and margins: with
        // innerWidth 200, rowHeight 32 and maxRows 4 it is 200 - (32 + 8 + 3) = 157.
        this.marquee=new ResourceLoader(this.innerWidth-(this.rowHeight+(this.maxRows<<1)+3));
    }

    /**
     * Rebuilds the whole layout from GameData.stats and resets the selection; drawing, key and
     * pointer handling all read the fields set here, so it has to run whenever the stats change.
     */
    public final void refresh() {
        int headerCount = 0;
        this.selectedItem=null;
        InventoryScreen.state1HeaderRow=0;
        InventoryScreen.category2HeaderRow=0;
        InventoryScreen.category3HeaderRow=0;
        InventoryScreen.state2HeaderRow=0;
        InventoryScreen.category6HeaderRow=0;
        InventoryScreen.state1Start=0;
        InventoryScreen.category2Start=0;
        InventoryScreen.category3Start=0;
        InventoryScreen.state2Start=0;
        InventoryScreen.category6Start=0;
        InventoryScreen.mainCount=0;
        InventoryScreen.state1Count=0;
        InventoryScreen.category2Count=0;
        InventoryScreen.category3Count=0;
        InventoryScreen.state2Count=0;
        InventoryScreen.category6Count=0;
        ObjectList mainItems = new ObjectList();
        ObjectList state1Items = new ObjectList();
        ObjectList category2Items = new ObjectList();
        ObjectList category3Items = new ObjectList();
        ObjectList state2Items = new ObjectList();
        ObjectList category6Items = new ObjectList();
        // The list is cleared in place and refilled below, so any holder of the same list sees the
        // new contents.
        InventoryScreen.items.clear();
        for (int i = 0; i < GameData.stats.size(); ++i) {
            final ListItem listItem = (ListItem)GameData.stats.get(i);
            // Level -1 entries never enter the list. The checks run in this order and an item goes
            // to the first bucket it matches, so status 1 or 2 wins over category, and an item
            // matching none (for example status 0 with category 5) is left out.
            if (listItem.level != -1) {
                if (listItem.status == 0 && (listItem.category == 1 || listItem.category == 4)) {
                    mainItems.add(listItem);
                    ++InventoryScreen.mainCount;
                }
                else if (listItem.status == 1) {
                    state1Items.add(listItem);
                    ++InventoryScreen.state1Count;
                }
                else if (listItem.status == 2) {
                    state2Items.add(listItem);
                    ++InventoryScreen.state2Count;
                }
                else if (listItem.category == 6) {
                    category6Items.add(listItem);
                    ++InventoryScreen.category6Count;
                }
                else if (listItem.category == 2) {
                    category2Items.add(listItem);
                    ++InventoryScreen.category2Count;
                }
                else if (listItem.category == 3) {
                    category3Items.add(listItem);
                    ++InventoryScreen.category3Count;
                }
            }
        }
        // Row 0 is the title, so the first item row is 1; row counts list rows including headers
        // while index counts items only. Example: 3 main, 2 state 1 and 4 category 3 items give
        // state1Start 3 with header row 4 (items on rows 5-6) and category3Start 5 with header row
        // 7 (items on rows 8-11).
        int row = 1;
        int index = 0;
        if (InventoryScreen.mainCount > 0) {
            for (int j = 0; j < InventoryScreen.mainCount; ++j) {
                InventoryScreen.items.add((ListItem)mainItems.get(j));
            }
            index = InventoryScreen.mainCount;
            row = InventoryScreen.mainCount + 1;
            // For the main section this counts the title row toward the scroll height.
            ++headerCount;
        }
        if (InventoryScreen.state1Count > 0) {
            for (int j = 0; j < InventoryScreen.state1Count; ++j) {
                InventoryScreen.items.add((ListItem)state1Items.get(j));
            }
            InventoryScreen.state1Start = index;
            index += InventoryScreen.state1Count;
            InventoryScreen.state1HeaderRow = row;
            row = row + InventoryScreen.state1Count + 1;
            ++headerCount;
        }
        if (InventoryScreen.category2Count > 0) {
            for (int j = 0; j < InventoryScreen.category2Count; ++j) {
                InventoryScreen.items.add((ListItem)category2Items.get(j));
            }
            InventoryScreen.category2Start = index;
            index += InventoryScreen.category2Count;
            InventoryScreen.category2HeaderRow = row;
            row = row + InventoryScreen.category2Count + 1;
            ++headerCount;
        }
        if (InventoryScreen.category3Count > 0) {
            for (int j = 0; j < InventoryScreen.category3Count; ++j) {
                InventoryScreen.items.add((ListItem)category3Items.get(j));
            }
            InventoryScreen.category3Start = index;
            index += InventoryScreen.category3Count;
            InventoryScreen.category3HeaderRow = row;
            row = row + InventoryScreen.category3Count + 1;
            ++headerCount;
        }
        if (InventoryScreen.state2Count > 0) {
            for (int j = 0; j < InventoryScreen.state2Count; ++j) {
                InventoryScreen.items.add((ListItem)state2Items.get(j));
            }
            InventoryScreen.state2Start = index;
            index += InventoryScreen.state2Count;
            InventoryScreen.state2HeaderRow = row;
            row = row + InventoryScreen.state2Count + 1;
            ++headerCount;
        }
        if (InventoryScreen.category6Count > 0) {
            for (int j = 0; j < InventoryScreen.category6Count; ++j) {
                InventoryScreen.items.add((ListItem)category6Items.get(j));
            }
            // Last section, so index and row need no further advance.
            InventoryScreen.category6Start = index;
            InventoryScreen.category6HeaderRow = row;
            ++headerCount;
        }
        InventoryScreen.itemCount=InventoryScreen.items.size();
        // Scroll range is the list height minus the viewport plus a margin: 12 rows of 32 with
        // innerHeight 200 and maxRows 4 give 384 - 200 + 12 = 196; a list shorter than the view
        // gives a negative value.
        final int contentHeight = (InventoryScreen.itemCount + headerCount) * this.rowHeight - this.innerHeight + this.maxRows * 3;
        this.scroller=new ScrollBar3(this.labelX,this.labelY,this.innerWidth,this.innerHeight,contentHeight,true);
        this.scrollIndicator.setBounds(this.labelX+this.innerWidth+this.maxRows,this.labelY+this.maxRows/2,this.innerHeight-(this.maxRows<<1),8809550);
        // While the list is open the first item is selected; otherwise the index is -1 and only
        // the soft keys are cleared.
        this.active=false;
        if(GameState.isListOpen()) {
            this.state=0;
            this.selectCurrent();
        } else {
            this.state=-1;
            this.setMenuEntries((ObjectList)null);
        }
    }

    /**
     * Handles the codes given to the Actor3 buttons built here: 0 from the enter button, 1 from
     * the prompt's submit (value 0) or the confirmation (value 1), 2 to ask for confirmation, 3
     * from the tally button, and 4 from a slot entry whose value is the slot number.
     */
    public final void onPointerPressed(final int action, final int value) {
        switch (action) {
            case 0: {
                if (this.selectedItem != null) {
                    // An item already at the level cap only gets a message, and its fresh entries
                    // go straight into menuEntries without passing through setMenuEntries.
                    if (GameData.characterLevels[this.selectedItem.id] >= ListItem.maxLevel) {
                        GameState.showInfo(Strings.maxLevelMessage);
                        this.menuEntries=this.selectedItem.updateHeight();
                        return;
                    }
                    // With a range above 1 the player types an amount and the submit returns as
                    // action 1, value 0; a range of 0 or less does nothing.
                    if (GameData.pathRange > 1) {
                        this.promptDialog= GameState.openDialog(Strings.amountPromptText,new Actor3(Strings.submitLabel,1,0,this),Strings.enterLabel);
                        GameState.pendingDialog=this.promptDialog;
                        return;
                    }
                    if (GameData.pathRange == 1) {
                        // a single unit needs no amount, only the confirmation
                        this.onPointerPressed(2, 0);
                        return;
                    }
                }
                break;
            }
            case 1: {
                if (this.selectedItem != null) {
                    if (value == 0) {
                        int amount;
                        try {
                            // Empty or non-numeric text and any negative number become 1, while
                            // zero is sent unchanged. The cast to short keeps only the low 16
                            // bits, so 40000 is sent as -25536.
                            amount = Integer.parseInt(this.promptDialog.textField.getText());
                            if (amount < 0) {
                                amount = 1;
                            }
                        }
                        catch (Exception ex) {
                            amount = 1;
                        }
                        NetworkSender.getInstance().sendAmount(this.selectedItem.id, (short) amount);
                        GameState.closeDialog();
                        return;
                    }
                    // Any other value, as from the confirmation, sends exactly one unit.
                    NetworkSender.getInstance().sendAmount(this.selectedItem.id, (short)1);
                    GameState.closeDialog();
                    break;

                }
                else {
                    // Without a selection nothing is sent and the dialog is not closed.
                    return;
                }
            }
            case 2: {
                // The confirm button reports action 1 with value 1, which sends a single unit.
                GameState.openConfirm(Strings.confirmText, new Actor3(Strings.enterLabel, 1, 1, this), true);
                return;
            }
            case 3: {
                // Only items with a level above 0 can go into a slot.
                if (this.selectedItem == null || this.selectedItem.level <= 0) {
                    break;
                }
                // In mode 4 category 1 items are refused; in any other mode category 4 items are.
                if ((this.selectedItem != null && GameState2.mode == 4 && this.selectedItem.category == 1) || (this.selectedItem != null && GameState2.mode != 4 && this.selectedItem.category == 4)) {
                    GameState.showInfo(Strings.slotUnavailableText);
                    return;
                }
                final ObjectList list = new ObjectList();
                // Slot 2 is never offered and slot 5 only while help is shown, so the menu lists
                // slots 0, 1, 3, 4 and maybe 5. Labels count from 1 with help shown (1, 2, 4, 5,
                // 6), use slotKeyNames with letter labels, and are otherwise 2i + 1 (1, 3, 7, 9).
                // Each entry reports action 4 with its slot number.
                for (int i = 0; i < 6; ++i) {
                    if (i != 2 && (GameState.helpShown || i != 5)) {
                        Actor3 f;
                        if (GameState.helpShown) {
                            f = new Actor3(String.valueOf(Strings.slotLabel) + " " + (i + 1), 4, i, this);
                        }
                        else if (ScrollBar2.useLetterLabels) {
                            f = new Actor3(String.valueOf(Strings.slotLabel) +
								" " + Strings.slotKeyNames[i], 4, i, this);
                        }
                        else {
                            f = new Actor3(String.valueOf(Strings.slotLabel) + " " + ((i << 1) + 1),
								4, i, this);
                        }
                        list.add(f);
                    }
                }
                GameState.menuPanel.showMenu(list, 2, Strings.tallyTitle);
                break;
            }
            case 4: {
                if (this.selectedItem == null) {
                    break;
                }
                // Copies the selected item into the chosen slot: its actionId and id, with its
                // extra value as the amount.
                final ActionSpec actionSpec = new ActionSpec(this.selectedItem.actionId, (short) -1);
                actionSpec.targetId = this.selectedItem.id;
                actionSpec.amount = this.selectedItem.extra;
                actionSpec.stackable = (this.selectedItem.category == 2);
                GameData.setSlot(value, actionSpec, (GameItem)null);
                Background.alphaLevel =100;
                break;
            }
        }
    }

    /**
     * Draws the frame and the title row, then the selection outline and the visible rows with
     * section headers, then the scroll indicator, detail popup and menu entries while BaseScreen
     * is shown.
     */
    public final void drawHud(final Painter painter) {
        GameState.drawHud(painter);
        Draw.drawCardFrame(painter,this.labelX ,this.labelY,this.innerWidth, this.innerHeight - this.maxRows,(byte) 0,4);
        Painter.noOpC();
        Painter.noOpD();
        // From here on, y is measured from the list's top row and already shifted by the scroll
        // offset.
        this.applyClip(painter);
        int x = this.maxRows;
        int y = 0;
        Draw.drawShadowedText(painter,Strings.titleCategory1,x,y+this.rowHeight/2-2,0);
        y+=this.rowHeight;
        // The outline is drawn before the rows. The Count checks are needed because an empty
        // section's Start stays 0. With headers after items 3 and 5, state 5 gives offset 32 + 32
        // + 32 = 96 and y = 96 + 5 * 32 = 256, which is row 8.
        if (this.state >= 0 && this.state < InventoryScreen.itemCount) {
            if (BaseScreen.isShown()) {
                // one header row is added above the selection per section before it
                int offset = this.rowHeight;
                if (InventoryScreen.state1Count > 0 && this.state >= InventoryScreen.state1Start) {
                    offset += this.rowHeight;
                }
                if (InventoryScreen.category2Count > 0 && this.state >= InventoryScreen.category2Start) {
                    offset += this.rowHeight;
                }
                if (InventoryScreen.category3Count > 0 && this.state >= InventoryScreen.category3Start) {
                    offset += this.rowHeight;
                }
                if (InventoryScreen.state2Count > 0 && this.state >= InventoryScreen.state2Start) {
                    offset += this.rowHeight;
                }
                if (InventoryScreen.category6Count > 0 && this.state >= InventoryScreen.category6Start) {
                    offset += this.rowHeight;
                }
                // Four one-pixel lines form the left, right, top and bottom edges, the horizontal
                // ones just outside the row.
                painter.setColor(-330796);
                painter.fillRect(this.maxRows / 2, offset + this.state * this.rowHeight, 1, this.rowHeight);
                painter.fillRect(this.innerWidth - this.maxRows / 2 - 1, offset + this.state * this.rowHeight, 1, this.rowHeight);
                painter.fillRect(this.maxRows / 2 + 1, offset + this.state * this.rowHeight - 1, this.innerWidth - this.maxRows - 1, 1);
                painter.fillRect(this.maxRows / 2 + 1, offset + this.state * this.rowHeight + this.rowHeight, this.innerWidth - this.maxRows - 1, 1);
            }
        }
        // Only items between the first and last row in view are drawn, but headers and y advance
        // for every item so later rows keep their positions; bottomRow adds one for a partly
        // visible row.
        final int topRow = this.scroller.scrollOffset / this.rowHeight;
        final int bottomRow = topRow + this.innerHeight / this.rowHeight + 1;
        final int first = toItemIndex(topRow);
        final int last = toItemIndex(bottomRow);
        for (int i = 0; i < InventoryScreen.itemCount; ++i) {
            if (InventoryScreen.state1Count > 0 && i == InventoryScreen.state1Start) {
                Draw.drawShadowedText(painter,Strings.titleState1,x,y+this.rowHeight/2-6,0);
                y+=this.rowHeight;
            }
            if (InventoryScreen.category2Count > 0 && i == InventoryScreen.category2Start) {
                Draw.drawShadowedText(painter,Strings.titleCategory2,x,y+this.rowHeight/2-6,0);
                y += this.rowHeight;
            }
            if (InventoryScreen.category3Count > 0 && i == InventoryScreen.category3Start) {
                // The category 3 header also shows the section's count over
                // GameData.fallbackLevel.
                Draw.drawShadowedText(painter,Strings.titleCategory3+": "+InventoryScreen.category3Count+"/"+GameData.fallbackLevel,x,y+this.rowHeight/2-6,0);
                y += this.rowHeight;
            }
            if (InventoryScreen.state2Count > 0 && i == InventoryScreen.state2Start) {
                Draw.drawShadowedText(painter,Strings.titleState2,x,y+this.rowHeight/2-6,0);
                y += this.rowHeight;
            }
            if (InventoryScreen.category6Count > 0 && i == InventoryScreen.category6Start) {
                Draw.drawShadowedText(painter,Strings.titleCategory6,x,y+this.rowHeight/2-6,0);
                y += this.rowHeight;
            }
            if (i >= first && i <= last) {
                final ListItem listItem = (ListItem)InventoryScreen.items.get(i);
                String name = listItem.name;
                listItem.drawAt(painter,x+this.rowHeight/2,y+this.rowHeight/2);
                // Only a level exactly equal to maxLevel gets the suffix on the name.
                if (listItem.level == ListItem.maxLevel) {
                    name = listItem.name + " " + Strings.maxLevelSuffix;
                }
                // Negative levels use the disabled font. The selected row's name is drawn shifted
                // by the marquee inside a clip of the marquee's text width, and applyClip restores
                // the list clip afterwards.
                if(listItem.level<0) {
                    Fonts.fontDisabled.drawText(painter,name,x+this.rowHeight+this.maxRows,y+this.maxRows/2+1,0);
                } else if(this.state==i) {
                    if(BaseScreen.isShown() && this.marquee.scrolling) {
                        painter.setClip(x+this.rowHeight+this.maxRows,y,this.marquee.textWidth-1,this.rowHeight);
                        Fonts.fontNormal.drawText(painter,name,x+this.rowHeight+this.maxRows-this.marquee.scrollX,y+this.maxRows/2+1,0);
                        this.applyClip(painter);
                    } else {
                        Fonts.fontNormal.drawText(painter,name,x+this.rowHeight+this.maxRows,y+this.maxRows/2+1,0);
                    }
                } else {
                    Fonts.fontNormal.drawText(painter,name,x+this.rowHeight+this.maxRows,y+this.maxRows/2+1,0);
                }
                // Second line under the name: a status note for status 1 or 2, otherwise level and
                // section name for categories 2 and 3, otherwise a max-level text, the level with
                // a bonus, or the level with a gauge of defense4 out of 100.
                if (listItem.status == 1) {
                    String str = null;
                    if (listItem.category == 1) {
                        str = Strings.state1Category1Note;
                    } else if (listItem.category == 3) {
                        str = Strings.state1Category3Note;
                    } else {
                        str = Strings.state1OtherNote;
                    }
                    Fonts.fontSmall.drawText(painter,str,x+this.rowHeight+this.maxRows,y+this.maxRows/2+GameState.lineHeight+1,0);
                }
                else if (listItem.status == 2) {
                    String str = null;
                    if (listItem.category == 1) {
                        str = Strings.state2Category1Note;
                    } else if (listItem.category == 3) {
                        str = Strings.state2Category3Note;
                    } else {
                        str = Strings.state2OtherNote;
                    }
                    Fonts.fontSmall.drawText(painter,str, x + this.rowHeight + this.maxRows,y + this.maxRows / 2 + GameState.lineHeight + 1, 0);
                } else if(listItem.category==3||listItem.category==2) {
                    String categoryName = null;
                    switch(listItem.category) {
                        case 1: {
                            categoryName=Strings.titleCategory1;
                            break;
                        }
                        case 2: {
                            categoryName=Strings.titleCategory2;
                            break;
                        }
                        case 3: {
                            categoryName=Strings.titleCategory3;
                            break;
                        }
                        case 4: {
                            categoryName=Strings.titleCategory4;
                            break;
                        }
                        case 6: {
                            categoryName=Strings.titleCategory6;
                            break;
                        }
                        default: {
                            categoryName="";
                            break;
                        }
                    }
                    Fonts.fontSmall.drawText(painter,Strings.levelLabel+": "+listItem.level+" "+categoryName,x+this.rowHeight+this.maxRows,y+this.maxRows/2+GameState.lineHeight+1,0);
                } else if(listItem.level>= ListItem.maxLevel) {
                    Fonts.fontSmall.drawText(painter,Strings.maxLevelText,x+this.rowHeight+this.maxRows,y+this.maxRows/2+GameState.lineHeight+1,0);
                } else if(GameState.showBonus) {
                    Fonts.fontSmall.drawText(painter,Strings.levelLabel+": "+listItem.level+"+"+GameItem.formatValue(listItem.defense4,(byte)1),x+this.rowHeight+this.maxRows,y+this.maxRows/2+GameState.lineHeight+1,0);
                } else {
                    Fonts.fontSmall.drawText(painter,Strings.levelLabel+": "+listItem.level,x+this.rowHeight+this.maxRows,y+this.maxRows/2+GameState.lineHeight+1,0);
                    Background.drawGauge(painter,(byte)3,listItem.defense4,100,x+(this.rowHeight<<1),y+this.maxRows/2+GameState.lineHeight+1,0,this.maxRows<<1,this.innerWidth/2,1,false,0,false,0);
                }
                // The overlay fills from the bottom of a 22-pixel-high image region: fill is
                // progress / 5 plus 1 below 20, and 22 from 20 upward, so progress 4 gives 1
                // pixel, 50 gives 11, and 100 or more gives 22.
                if (listItem.progress > 0) {
                    int fill = listItem.progress/5;
                    if (fill < 20) {
                        ++fill;
                    }
                    else if (fill == 20) {
                        fill += 2;
                    }
                    else {
                        fill = 22;
                    }
                    painter.drawRegion(Draw.carImage,0,22-fill,22,fill,0,x+this.rowHeight/2,y+this.rowHeight/2+11,33);
                }
            }
            y+=this.rowHeight;
        }
        Painter.noOpE();
        Painter.noOpF();
        GameState.drawHud(painter);
        if(BaseScreen.isShown()) {
            // The indicator is drawn only when the scroller's thumbHeight is positive.
            if(this.scroller.thumbHeight>0) {
                this.scrollIndicator.paint(painter);
            }
            // The detail popup shows only while active is set; categories 1 and 4 are drawn with
            // zoom.
            if(this.active && this.selectedItem != null) {
                boolean useZoom=false;
                if(this.selectedItem.category==1||this.selectedItem.category==4) {
                    useZoom=true;
                }
                this.drawItemSlot(painter,this.selectedItem,(ObjectList)null,this.drawX,this.drawY,useZoom,(Unit)null,0);
            }
            if(this.menuEntries!=null&&GameState.isMenuVisible()) {
                for(int i=0;i<this.menuEntries.size();++i) {
                    final Actor3 entry=(Actor3)this.menuEntries.get(i);
                    entry.paintAt(painter,entry.x,entry.y);
                }
            }
            super.drawHud(painter);
        }
    }

    /**
     * Clips to the list interior, leaving a small margin at the sides and the bottom strip, then
     * moves the origin to the list's top-left and up by the scroll offset so rows are drawn at
     * their unscrolled y.
     */
    private void applyClip(final Painter painter) {
        GameState.drawHud(painter);
        painter.setClip(this.labelX + 2, this.labelY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.maxRows - 1);
        painter.translate(this.labelX, this.labelY);
        painter.translate(0, -this.scroller.scrollOffset);
    }

    /**
     * Runs each update: any scroll movement or drag clears active, hiding the detail popup, and
     * only a still list lets tickHide run for a selected item.
     */
    public final void onActivate() {
        final int scrollOffset = this.scroller.scrollOffset;
        this.scroller.advance();
        this.scrollIndicator.setScroll(this.scroller.scrollOffset, this.scroller.thumbHeight);
        if (this.scroller.scrollOffset != scrollOffset || this.scroller.dragging) {
            this.active=false;
        }
        else if (this.selectedItem != null) {
            this.tickHide();
        }
        this.marquee.step();
    }

    /**
     * Key 1 moves the selection up and key 3 down, one step per call with up taking priority; keys
     * 0 and 2 switch BaseScreen to mode 0.
     */
    public final void handleKeys() {
        boolean moved = false;
        if (GameState.isKeyDown(1)) {
            --this.state;
            GameState.clearKey(1);
            moved = true;
        }
        else if (GameState.isKeyDown(3)) {
            ++this.state;
            GameState.clearKey(3);
            moved = true;
        }
        if (GameState.isKeyDown(0) || GameState.isKeyDown(2)) {
            BaseScreen.setSelectedMode((byte)0);
            GameState.clearKey(0);
            GameState.clearKey(2);
        }
        if (moved) {
            // A negative index after clamping clears the selection instead of selecting.
            this.state = Draw.clampIndex(this.state, InventoryScreen.itemCount - 1, false);
            if (this.state >= 0) {
                if (GameState.isListOpen()) {
                    // Target scroll offset that puts the selected row's bottom edge at the middle
                    // of the view: state + 2 covers the title row and the row itself, plus one row
                    // per header at or before the item. With rowHeight 32, innerHeight 200, state
                    // 5 and two headers: 7 * 32 - 100 + 64 = 188, and the row's bottom at 288
                    // lands at 100.
                    int velocity = (this.state + 2) * this.rowHeight - this.innerHeight / 2;
                    if (InventoryScreen.state1Count > 0 && this.state >= InventoryScreen.state1Start) {
                        velocity += this.rowHeight;
                    }
                    if (InventoryScreen.category2Count > 0 && this.state >= InventoryScreen.category2Start) {
                        velocity += this.rowHeight;
                    }
                    if (InventoryScreen.category3Count > 0 && this.state >= InventoryScreen.category3Start) {
                        velocity += this.rowHeight;
                    }
                    if (InventoryScreen.state2Count > 0 && this.state >= InventoryScreen.state2Start) {
                        velocity += this.rowHeight;
                    }
                    if (InventoryScreen.category6Count > 0 && this.state >= InventoryScreen.category6Start) {
                        velocity += this.rowHeight;
                    }
                    this.scroller.scrollTo(velocity);
                }
                this.selectCurrent();
                // A key move hides the detail popup until it is shown again.
                this.active=false;
            }
            else {
                this.selectedItem=null;
            }
        }
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointerInput() {
        this.scroller.update();
        if (GameState.pointerPending && InventoryScreen.itemCount > 0 && GameState.isPointerIn(this.labelX, this.labelY, this.innerWidth, this.innerHeight)) {
            // With pointerY - labelY + scrollOffset = 270 and rowHeight 32 this is row 8, item 5
            // in the three-section example. Header checks come before toItemIndex, and a tap on
            // the current item changes nothing.
            int index = (GameState.pointerY - this.labelY + this.scroller.scrollOffset) / this.rowHeight;
            // header rows are not selectable
            if (index != 0 && index != InventoryScreen.state1HeaderRow && index != InventoryScreen.category2HeaderRow && index != InventoryScreen.category3HeaderRow && index != InventoryScreen.state2HeaderRow && index != InventoryScreen.category6HeaderRow && (index = toItemIndex(index)) != this.state && index >= 0 && index < InventoryScreen.itemCount) {
                this.state = index;
                this.selectCurrent();
            }
            // The press is consumed whenever it lands in the list, header rows included.
            GameState.pointerPending=false;
        }
        // Each entry shown over the list gets pointer input after the list itself.
        if (this.menuEntries != null) {
            for (int i= 0; i<this.menuEntries.size();++i) {
                ((Actor3)this.menuEntries.get(i)).updateInput();
            }
        }
        super.handlePointerInput();
    }

    // converts a list row into an item index by skipping the header rows above it
    private static int toItemIndex(int row) {
        // Row 0 is the title, hence the first minus one. A header row of 0 marks an absent
        // section, which works because a present header is never on row 0. With headers on rows 4
        // and 7, row 8 gives 8 - 3 = 5 and row 5 gives 3. A header row maps to its next item's
        // index, so callers must rule out header rows first.
        int index = row - 1;
        if (InventoryScreen.state1HeaderRow > 0 && row > InventoryScreen.state1HeaderRow) {
            --index;
        }
        if (InventoryScreen.category2HeaderRow > 0 && row > InventoryScreen.category2HeaderRow) {
            --index;
        }
        if (InventoryScreen.category3HeaderRow > 0 && row > InventoryScreen.category3HeaderRow) {
            --index;
        }
        if (InventoryScreen.state2HeaderRow > 0 && row > InventoryScreen.state2HeaderRow) {
            --index;
        }
        if (InventoryScreen.category6HeaderRow > 0 && row > InventoryScreen.category6HeaderRow) {
            --index;
        }
        return index;
    }

    /**
     * When state points to a new item, that item's menu entries are installed and the marquee gets
     * its name; choosing the same item again keeps both.
     */
    private void selectCurrent() {
        if (this.state >= 0 && this.state < InventoryScreen.itemCount) {
            final ListItem item = (ListItem)InventoryScreen.items.get(this.state);
            if (item.level == -1) {
                this.selectedItem=null;
                return;
            }
            if (this.selectedItem == null || this.selectedItem != item) {
                this.selectedItem=item;
                if (this.selectedItem != null) {
                    this.setMenuEntries(this.selectedItem.updateHeight());
                }
                this.marquee.setText(item.name,Fonts.fontTooltip);
            }
        }
    }

    /**
     * Rebuilds the selected item's description and places its popup just right of the panel at
     * (state + 1) rows down, shifted by the scroll offset and a margin.
     */
    public final void onHide() {
        if (this.selectedItem.level != -1) {
            if (this.selectedItem != null) {
                this.selectedItem.buildDescription(this.selectedItem.detail);
            }
            this.placeNear(this.selectedItem,this.labelX+InventoryPanel3.width,this.labelY+(this.state+1)*this.rowHeight-this.scroller.scrollOffset+1+(this.maxRows<<1));
        }
    }

    /**
     * With help shown the entries become menuEntries and are positioned, the first two also
     * becoming the fire and down buttons. Otherwise the first two become the center and left soft
     * keys and menuEntries stays empty. A null list only clears these.
     */
    private void setMenuEntries(final ObjectList entries) {
        leftButton =null;
        centerButton =null;
        this.menuEntries.clear();
        if (entries != null) {
            if (GameState.helpShown) {
                this.menuEntries=entries;
                for (int i = 0; i< this.menuEntries.size(); ++i) {
                    final Actor3 positionButton = Draw.positionButton((Actor3) this.menuEntries.get(i), i);
                    if (i == 0) {
                        fireButton = positionButton;
                    }
                    if (i == 1) {
                        downButton = positionButton;
                    }
                }
            }
            else {
                for (int j = 0; j < entries.size(); ++j) {
                    final Actor3 actor3 = (Actor3) entries.get(j);
                    if (j == 0) {
                        centerButton = actor3;
                    }
                    if (j == 1) {
                        leftButton = actor3;
                    }
                }
            }
        }
    }

	/**
	 * Zeroes the layout counters and allocates a new item list; after clears() it must run again
	 * before refresh(), which uses items without a null check.
	 */
	public static void cinitclone() {
		itemCount = 0;
		category2HeaderRow = 0;
		category3HeaderRow = 0;
		state2HeaderRow = 0;
		category6HeaderRow = 0;
		state1Start = 0;
		category2Start = 0;
		category3Start = 0;
		state2Start = 0;
		category6Start = 0;
		mainCount = 0;
		state1Count = 0;
		category2Count = 0;
		category3Count = 0;
		state2Count = 0;
		category6Count = 0;
		items = new ObjectList();
	}

	/**
	 * Drops the tally button and the item list and zeroes the layout fields, leaving items null
	 * until cinitclone() runs.
	 */
	public static void clears() {
		rightButton = null;
		itemCount = 0;
		state1HeaderRow = 0;
		category2HeaderRow = 0;
		category3HeaderRow = 0;
		state2HeaderRow = 0;
		category6HeaderRow = 0;
		state1Start = 0;
		category2Start = 0;
		category3Start = 0;
		state2Start = 0;
		category6Start = 0;
		mainCount = 0;
		state1Count = 0;
		category2Count = 0;
		category3Count = 0;
		state2Count = 0;
		category6Count = 0;
		items = null;
	}

}
