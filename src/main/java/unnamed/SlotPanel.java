/*
 * Shows a panel of ten equipment slots with status readouts, lets the player move a cursor over
 * the slots by keys or touch, and lets them pick an item for a slot or a page entry from popup
 * lists. The constructor works out the slot size and the band layout once, and writes each slot's
 * top-left corner into the static slotBounds array. Rendering, touch hit-testing and popup
 * placement all read that array. status holds the cursor's slot index, or -1 for no cursor.
 * selectedItem is the local player's item stored in itemMap under that index as a string. settled
 * is cleared whenever the cursor moves, so the item detail is placed again through onSettled.
 */
package unnamed;

public final class SlotPanel extends MenuPanel{
    private MenuButton leftTab;
    private MenuButton rightTab;
    private MenuButton extraTab;
    /**
     * Slot type for each cursor index 0 to 8. It is read in onPointerDown only when the cursor
     * slot holds no item.
     */
    private byte[] slotTypes;
    /**
     * Shared by every instance; each constructor rebuilds it. Holds one {x, y} top-left corner per
     * slot.
     */
    public static int[][] slotBounds;
    /**
     * Set to 10 when the class loads, and set again by the constructor to slotTypes.length + 1,
     * which is also 10.
     */
    public static int slotCount;
    /**
     * A third of innerHeight. The upper two bands hold the slot grid and the readout panel, and
     * the lowest band holds the stat labels.
     */
    private int bandHeight;
    private int unitWidth;
    /**
     * How many stat labels fit one above another in a band. Labels fill column by column, label i
     * going to column i/columns and row i%columns.
     */
    private int columns;
    private int gridTop;
    private int gridLeft;
    /**
     * Step used by the up and down keys, because the slots sit in two columns.
     */
    private int slotsPerRow;
    /**
     * Number of label columns; the bottom band's width is divided evenly among them.
     */
    private int pageCount;
    private int labelX;
    private int labelY;
    private int rowGap = 0;
    /**
     * Vertical shift applied to the grid and the readout panel in compact or narrow layouts.
     */
    private int yOffset = 0;
    private int lineHeight;
    private InventoryItem selectedItem=null;

    static {
        // cinitclone must run here so that slotCount is 10 before any instance is built.
        Static.regClass(11);
        cinitclone();
    }

    public SlotPanel(String s) {
        slotTypes= new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        label=s;
        if(GameState2.isCompact){
            status=-1;
        }else{
            status=0;
        }
        // The slot size starts from the menu row height; compact layouts replace it with a fixed
        // 32 or 28.
        slot=rowHeight;
        if(GameState2.isCompact){
            if(hiRes){
                slot=32;
            }else{
                slot=28;
            }
        }
        bandHeight=innerHeight/3;
        unitWidth=innerWidth/5;
        rowGap=GameState2.lineSize;
        int gap = timeout;
        // Caps the slot size so the grid fits the panel height. For example, innerHeight 180
        // limits slot to 31.
        if(slot>innerHeight/6+1){
            slot=innerHeight/6+1;
        }
        if(GameState2.isCompact){
            if(slot<23){
                // When a compact layout would give slots under 23 pixels, the layout is redone and
                // a 23-pixel slot is forced, with a 3-pixel upward shift.
                GameState2.relayout();
                slot=23;
                yOffset =3;
            }
        }
        // Makes slot odd, so slot/2 leaves the same number of pixels on each side of a middle
        // pixel. For example, 28 becomes 27, with 13 pixels on either side.
        if(slot%2==0)slot--;
        lineHeight=GameState2.lineSize;
        if(GameState2.isNarrow){
            gap = 2;
            lineHeight=GameState2.lineSize-4;
            yOffset =2;
        }
        // The labels start at the top of the third band, inset by gap: timeout normally, or 2 in
        // narrow layouts.
        labelX=centerX+gap;
        labelY=centerY+(bandHeight<<1)+gap;
        slotCount=slotTypes.length+1;
        columns=(bandHeight/lineHeight);
        // Ceiling division. With 10 labels and columns 4, (9)/4 + 1 gives 3 columns.
        pageCount=(PlayerUnit.labels.length-1)/columns+1;
        // With no labels and columns equal to 1, (-1)/1 + 1 gives 0. This floor keeps the later
        // division of innerWidth by pageCount defined.
        if(pageCount<=0)pageCount=1;
        slotsPerRow=2;
        int i=slotCount;
        if(i>8)i=8;
        // Capping i at 8 gives (8+1)/2 = 4 rows, and the grid is centred vertically in the upper
        // two bands. For example, with bandHeight 60 and slot 27, (120 - 3*27)/2 = 19, so gridTop
        // = centerY + 17.
        gridTop=(centerY+(((bandHeight<<1)-((((i+1)/2)-1)*slot)))/2)-2;
        
        // Centres the left column inside the first fifth of the panel width. The right column sits
        // 4*unitWidth + 3 further right.
        gridLeft=centerX+unitWidth/2-slot/2;
        kind=1;
        slotBounds=new int[slotCount][2];
        // slots 8 and 9 sit above the two columns, shifted inwards
        for(i=0;i<slotBounds.length;i++){
            if(i==8){
                // Slot 8 takes row 4 of the left column, then moves right and up by slot*5/4. With
                // slot 27 that is 33 pixels.
                slotBounds[i][0]=gridLeft+(i%2)*((unitWidth<<2)+3)+slot*5/4;
                slotBounds[i][1]=gridTop-slot/2+(i/2)*slot-slot*5/4-yOffset ;
            }else if(i==9){
                slotBounds[i][0]=gridLeft+(i%2)*((unitWidth<<2)+3)-slot*5/4;
                slotBounds[i][1]=gridTop-slot/2+(i/2)*slot-slot*5/4-yOffset ;
            }else{
                // Even indices go to the left column and odd ones to the right, so slots 0 and 1
                // share the top row.
                slotBounds[i][0]=gridLeft+(i%2)*((unitWidth<<2)+3);
                slotBounds[i][1]=gridTop-slot/2+(i/2)*slot-yOffset ;        
            }
        }  
        // The numbers 0, 1 and 3 given to these buttons match the cases of onPointerDown. extraTab
        // is not positioned, because it only appears inside the page popup.
        leftTab=new MenuButton(Strings.slotTitle,0,this);
        leftTab=InterfaceRenderer.positionButton(leftTab,0);
        rightTab=new MenuButton(Strings.pageLabel,1,this);
        rightTab=InterfaceRenderer.positionButton(rightTab,1);
        extraTab=new MenuButton(Strings.closeLabel,3,this);
    }
    public final void open() {
        // Clearing settled makes the item detail be positioned again after opening.
        settled=false;
        if(GameState2.hasSelection()){
            status=0;
            // Puts the cursor on slot 0 and loads whatever item is stored under key "0".
            selectedItem=(InventoryItem)WorldScreen.localPlayer.itemMap.get(""+status);
        }else{
            status=-1;
            selectedItem=null;
        }
        centerButton=leftTab;
        // Recomputed on every open, so the label grid follows the current length of
        // PlayerUnit.labels.
        pageCount=(PlayerUnit.labels.length-1)/columns+1;
        if(pageCount<=0)pageCount=1;
        leftButton = rightTab;
    }
    public final void onPointerDown(int i,int j) {
        // i is the button number and j is the button's extra value. For page buttons, j is the
        // page index.
        switch(i) {
            case 1:
                {
                    ObjectList plist=new ObjectList();
                    // Each page entry is built as button 2 carrying its own index, so choosing it
                    // arrives at case 2 with j set to that index.
                    for(int l=0;l<Strings.pageNames.length;l++){
                        MenuButton item=new MenuButton(Strings.pageNames[l],2, l,this);
                        plist.add(item);
                    }
                    plist.add(extraTab);
                    GameState2.popupList.openList(plist,2,Strings.pageLabel);
                    return;
                }
            case 2:
                {
                    // Reloads the pending entry whose slotType equals j, if one exists. Otherwise
                    // a new entry is appended, so this path adds at most one entry per slot type.
                    for(i=0;i<PlayerUnit.pendingList.size();i++){
                        EquipSet item=(EquipSet) PlayerUnit.pendingList.get(i);
                        if(item.slotType==j){
                            item.load((byte)j);
                            EquipSet.refreshFlags(false);
                            ActionQueue actionQueue=GameState2.actionQueue;
                            actionQueue.refresh();
                            return;
                        }
                    }
                    EquipSet newItem=new EquipSet();
                    newItem.load((byte)j);
                    PlayerUnit.pendingList.add(newItem);
                    EquipSet.refreshFlags(false);
                    ActionQueue actionQueue=GameState2.actionQueue;
                    actionQueue.refresh();
                    return;
                }
            case 3:
                {
                    // Drops all pending entries. refreshFlags is called with true here, and with
                    // false when an entry is added or reloaded.
                    PlayerUnit.pendingList.clear();
                    ActionQueue actionQueue=GameState2.actionQueue;
                    actionQueue.refresh();
                    EquipSet.refreshFlags(true);
                    break;
                }
            case 0:{
                // A negative status means no slot is under the cursor, so there is nothing to
                // list.
                if(status<0)return;
                ObjectList plist=new ObjectList();
                // slotTypes is read only when no item is selected; otherwise selectedItem decides
                // the slot type.
                byte gear=selectedItem!=null?selectedItem.slotType:slotTypes[status];
                if(selectedItem!=null)gear=selectedItem.slotType;
                for(i=0;i<PlayerUnit.units.size();i++){
                    InventoryItem item;
                    if((item=(InventoryItem)PlayerUnit.units.get(i)).itemType==3&&item.slotType==gear){
                        // Only type 3 items are offered, and only those with no owner (0) or owned
                        // by the local player's team.
                        if(item.owner==0||item.owner==WorldScreen.localPlayer.teamId)plist.add(item);
                    }
                }
                if(plist.size()==0){
                    GameState2.showMessage(Strings.noItemsText);
                    return;
                }
                ItemListPanel4 listPanel=new ItemListPanel4();
                // The list opens at the cursor slot. The last argument is 2 for left-column slots
                // (even index) and 0 for right-column slots.
                listPanel.setItems(plist,slotBounds[status][0],slotBounds[status][1]+MenuPanel.offsetX/2,slot,status%2==0?2:0);
                GameState2.showPopup(listPanel);
                return;
            }
            default:
                break;
        }
    }
    public final void renderHud(Graphics2 g) {
        int slotRatio;
        int gx=0;
        if(GameState2.isNarrow){
            gx=3;
        }
        // The readout panel is three units wide and centred horizontally, with its top and bottom
        // inset by timeout.
        InterfaceRenderer.drawTabPanel(g,centerX+innerWidth/2-unitWidth*3/2-gx,centerY+timeout-yOffset,unitWidth*3,(bandHeight<<1)-(timeout<<1)+yOffset,(byte)0,3);
        int px=centerX+innerWidth/2-unitWidth*3/2-gx+3+14;
        int py=centerY+timeout+4-yOffset;
        InterfaceRenderer.anim15.draw(2,px-8,py+5,0,3,g);
        // tickCounter runs from 0 to 119, so the slot counters are shown only during the second
        // half of each 120-frame cycle. Otherwise the plain value pairs are shown.
        if(MenuPanel.slotsMain.count>0&&MenuPanel.tickCounter>=60){
            MenuPanel.slotsMain.draw(g,Font.valueFont,px,py);
        }else{
            Font.textFont.drawText(g,""+PlayerUnit.hpA+"/"+PlayerUnit.hpD,px,py,0);
        }
        InterfaceRenderer.anim15.draw(4,px-8,py+rowGap+5,0,3,g);
        if(MenuPanel.slotsSide.count>0&&MenuPanel.tickCounter>=60){
            MenuPanel.slotsSide.draw(g,Font.valueFont,px,py+rowGap);
        }else{
            Font.textFont.drawText(g,""+PlayerUnit.hpC+"/"+PlayerUnit.hpF,px,py+rowGap,0);
        }
        InterfaceRenderer.anim15.draw(3,px-8,py+(rowGap<<1)+5,0,3,g);
        if(MenuPanel.slotsBack.count>0&&MenuPanel.tickCounter>=60){
            MenuPanel.slotsBack.draw(g,Font.valueFont,px,py+(rowGap<<1));
        }else{
            Font.textFont.drawText(g,""+PlayerUnit.hpB+"/"+PlayerUnit.hpE,px,py+(rowGap<<1),0);
        }
        InterfaceRenderer.anim15.draw(6,px-8,py+rowGap*3+5,0,3,g);
        // This readout has no tick condition. It shows whenever its count is above zero, and
        // otherwise shows a zeroed time.
        if(MenuPanel.slotsExtra.count>0){
            MenuPanel.slotsExtra.draw(g,Font.valueFont,px,py+rowGap*3);
        }else{
            Font.textFont.drawText(g,"00:00",px,py+rowGap*3,0);
        }
        InterfaceRenderer.anim15.draw(5,px-8,py+5+(rowGap<<2),0,3,g);
        Font.textFont.drawText(g,""+WorldScreen.localPlayer.goldCount,px,py+(rowGap<<2),0);
        for(slotRatio=0;slotRatio<slotCount;slotRatio++){
            // Only slots 0 to 7 get a frame; slots 8 and 9 are drawn without one.
            if(slotRatio<8){
                InterfaceRenderer.drawTabPanel(g,slotBounds[slotRatio][0]-1,slotBounds[slotRatio][1]-1,slot-2,slot-2,(byte)0,3);
            }
            InventoryItem iItem;
            if((iItem=(InventoryItem)WorldScreen.localPlayer.itemMap.get(String.valueOf(slotRatio)))!=null){
                iItem.drawThumb(g,slotBounds[slotRatio][0]+slot/2-1,slotBounds[slotRatio][1]+slot/2-1,slot-3);
                iItem.drawBadge(g,slotBounds[slotRatio][0]+slot/2-1,slotBounds[slotRatio][1]+slot/2-1,slot);
            }else{
                // An empty slot shows the placeholder frame of anim22 whose index equals the slot
                // number.
                if(InterfaceRenderer.anim22!=null){
                    InterfaceRenderer.anim22.draw(slotRatio,slotBounds[slotRatio][0]+slot/2-1,slotBounds[slotRatio][1]+slot/2-1,0,3,g);
                }
            }
            if(status==slotRatio){
                if(GameState2.currentScreen.isModeActive()){
                    g.setColor(-1);
                    // Two nested rectangles in colour -1 make a 2-pixel cursor border, shown only
                    // while this screen's mode is active.
                    g.drawRect(slotBounds[slotRatio][0],slotBounds[slotRatio][1],slot-4,slot-4);
                    g.drawRect(slotBounds[slotRatio][0]+1,slotBounds[slotRatio][1]+1,slot-6,slot-6);
                }
            }
        }
        g.drawIcon(Actor2.coinIcon,centerX+innerWidth/5*3+1-gx,centerY+bandHeight+WorldScreen.localPlayer.barOffset/4,3);
        WorldScreen.localPlayer.drawStatus(g,centerX+innerWidth/5*3-gx,centerY+bandHeight+WorldScreen.localPlayer.barOffset/4,true);
        InterfaceRenderer.drawTabPanel(g,centerX,centerY+(bandHeight<<1),innerWidth,bandHeight-timeout,(byte)0,4);
        if(!GameState2.isNarrow&&columns!=2){
            for(int i=0;i<PlayerUnit.labels.length;i++){
                // The value is drawn 25 pixels right of its name, inside label column i/columns.
                Font.labelFont.drawText(g,Strings.statLabels[i],labelX+(i/columns)*innerWidth/pageCount,labelY+(i%columns)*lineHeight,0);
                Font.textFont.drawText(g,PlayerUnit.labels[i],labelX+(i/columns)*innerWidth/pageCount+25,labelY+(i%columns)*lineHeight,0);
            }
        }else{
            if(!GameState2.isNarrow){
                GameState2.relayout();
            }
            // alternate between stat name and value
            for(int i=0;i<PlayerUnit.labels.length;i++){
                // Out of every 60 frames, the name shows for 20 and the value for 40.
                if(GameState2.frameCount%60<20){
                    Font.textFont.drawText(g,Strings.statLabels[i],labelX+(i/columns)*innerWidth/pageCount,labelY+(i%columns)*lineHeight,0);
                }else{
                    Font.textFont.drawText(g,PlayerUnit.labels[i],labelX+(i/columns)*innerWidth/pageCount,labelY+(i%columns)*lineHeight,0);
                }
            }
        }
        GameState2.drawOverlay(g);
        // The item detail is skipped while a popup list or popup panel is open, and until the item
        // has settled at its position.
        if(GameState2.currentScreen.isModeActive()&&!GameState2.popupList.isOpen&&GameState2.activePopup==null){
            if(status>=0){
                if(settled){
                    if(selectedItem!=null){
                        drawItem(g,selectedItem,null,posX,posY,false,WorldScreen.localPlayer,0);
                    }
                }
                super.renderHud(g);
            }
        }
    }
    public final void update() {
        if(selectedItem!=null){
            // Settling is needed only when there is an item to show.
            updateSettle();
        }
        tickCounter=(GameState2.frameCount%120);
        MenuPanel.slotsMain.update();
        MenuPanel.slotsSide.update();
        MenuPanel.slotsBack.update();
        MenuPanel.slotsExtra.update();
    }
    public final void handleKeys() {
        boolean dirty=false;
        int originalStatus=status;
        if(GameState2.isKeyDown(0)){
            // Left from slot 8 jumps to slot 6. Left from any other left-column slot hands focus
            // to mode 0 without moving the cursor.
            if(status==8){
                status=6;
            }else{
                if(status%slotsPerRow==0){
                    GameState2.currentScreen.setCurrentMode((byte)0);
                }else{
                    status--;
                }
            }
            GameState2.consumeKey(0);
            dirty=true;
        }else if(GameState2.isKeyDown(2)){
            if(status==9){
                status=7;
            }else{
                // Right from slot 9 jumps to slot 7; other indices simply step up, and the bound
                // is applied further down.
                status++;
            }
            GameState2.consumeKey(2);
            dirty=true;
        }else if(GameState2.isKeyDown(1)){
            if(status>=slotsPerRow){
                status-=slotsPerRow;
            }
            GameState2.consumeKey(1);
            dirty=true;
        }else if(GameState2.isKeyDown(3)){
            // Down is allowed only while status < slotCount - 2, which is 8, so slots 8 and 9 are
            // reached only from row 3.
            if(status<slotCount-slotsPerRow){
                status+=slotsPerRow;
            }
            GameState2.consumeKey(3);
            dirty=true;
        }
        if(dirty){
            settled=false;
            // Every handled key clears settled and passes status through clampIndex, with
            // slotCount - 1 as the upper bound.
            status=InterfaceRenderer.clampIndex(status,slotCount-1,false);
            if(status==8){
                // Slots 8 and 9 can be entered only when at least one holds an item. For example,
                // moving from 6 to an empty 8 goes to 9 if 9 is filled. If both are empty, the
                // cursor returns to where it was and the base key handling is skipped.
                if((InventoryItem)WorldScreen.localPlayer.itemMap.get(""+status)==null){
                    if((InventoryItem)WorldScreen.localPlayer.itemMap.get("9")==null){
                        status=originalStatus;
                        return;
                    }else{
                        status=9;
                    }
                }
            }else if(status==9){
                if((InventoryItem)WorldScreen.localPlayer.itemMap.get(""+status)==null){
                    if((InventoryItem)WorldScreen.localPlayer.itemMap.get("8")==null){
                        status=originalStatus;
                        return;
                    }else{
                        status=8;
                    }
                }
            }
            // Reloaded after every handled key, even when the cursor stayed on the same slot.
            selectedItem=(InventoryItem)WorldScreen.localPlayer.itemMap.get(""+status);
        }
        super.handleKeys();
    }
    public final void handleTouch() {
        if(GameState2.inArea(centerX,centerY,innerWidth,innerHeight)){
            for(int selectedIndex=0;selectedIndex<slotCount;selectedIndex++){
                // The hit square starts 2 pixels above and left of the slot corner and is slot
                // pixels wide.
                if(GameState2.inArea(slotBounds[selectedIndex][0]-2,slotBounds[selectedIndex][1]-2,slot,slot)){
                    if(selectedIndex==8||selectedIndex==9){
                        // A tap on an empty slot 8 or 9 ends the search without changing the
                        // cursor.
                        if((InventoryItem)WorldScreen.localPlayer.itemMap.get(String.valueOf(selectedIndex))==null){
                            GameState2.touchConsumed=false;
                            break;
                        }
                    }
                    // A first tap moves the cursor. A second tap on the same slot activates
                    // leftTab, which acts as pressing button 0 on that slot.
                    if(selectedIndex!=status){
                        status=selectedIndex;
                        selectedItem=(InventoryItem)WorldScreen.localPlayer.itemMap.get(""+status);
                        centerButton=leftTab;
                        bottomCenterButton=centerButton;
                        settled=false;
                    }else{
                        leftTab.activate();
                    }
                    GameState2.touchConsumed=false;
                    break;
                }
            }
        }
        super.handleTouch();
    }
    public final void onSettled() {
        // On screens at least 400 wide, the detail goes right of the panel, level with the slot.
        // Otherwise it goes beside the slot, toward the panel's middle, one slot lower. This reads
        // selectedItem.width, so it relies on an item being selected.
        if(GameCanvas.width>=400){
            positionAt(selectedItem,centerX+MenuPanel.panelWidth,slotBounds[status][1]+1);
        }else{
            if(status%2==0){
                positionAt(selectedItem,slotBounds[status][0]+slot+selectedItem.width/2+2,slotBounds[status][1]+slot);
            }else{
                positionAt(selectedItem,slotBounds[status][0]-selectedItem.width/2-6,slotBounds[status][1]+slot);
            }
        }
    }
    public final void onHide() {
        InventoryItem item;
        if((item=(InventoryItem)WorldScreen.localPlayer.itemMap.get(""+status))!=null){
            // If the slot under the cursor now holds a different item, the detail switches to it
            // and is placed again. With no item selected, nothing changes.
            if(selectedItem!=null&&item!=selectedItem){
                selectedItem=item;
                settled=false;
            }
        }
    }

    /**
     * Gives slotCount its starting value of 10; it is run from the static block.
     */
    public static void cinitclone() {
        slotCount = 10;
    }

    /**
     * Resets the shared slot layout. A new instance must be built before anything reads slotBounds
     * again.
     */
    public static void clears() {
        slotCount = 0;
        slotBounds = null;
    }
}
