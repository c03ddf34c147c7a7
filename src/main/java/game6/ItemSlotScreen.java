/*
 * Shows one shared list dialog over GameData.itemsList, where each row draws an icon, a title with
 * an optional level, a text line and a unit icon. Selecting or cancelling on a row opens a second
 * dialog of action buttons. The refresh and close buttons report back through onPointerDown with
 * codes 10 and 11, which become network commands.
 */
package game6;

public final class ItemSlotScreen extends ListDialog{
    private Button refreshButton;
    private Button closeButton;
    public static boolean active;
    private static ItemSlotScreen instance;

    static{
        // Registers id 3, which the switches in Static map to this class's clears and cinitclone.
        Static.regClass(3);
        cinitclone();
    }

    /**
     * Builds the single instance on first use; after clears() it is rebuilt from the current
     * GameData.itemsList.
     */
    public static ItemSlotScreen getInstance(){
        if (ItemSlotScreen.instance == null){
            ItemSlotScreen.instance=new ItemSlotScreen(GameData.itemsList);
            return ItemSlotScreen.instance;
        }
        return ItemSlotScreen.instance;
    }

    private ItemSlotScreen(
             ObjectList list){
        super((byte)-2,list, Strings.itemsLabel,200,180);
        this.refreshButton=new Button(Strings.refreshLabel,10,this);
        this.closeButton=new Button(Strings.closeLabel,11,this);
        // Empties the widgets the superclass set up, so only the buttons chosen below are in layer
        // 0; in touch mode the confirm button sits at rightWidget instead of in the list.
        widgets.reset();
        if (GameState.touchMode){
            widgets.add(closeButton);
        }
        else{
            widgets.add(cancelButton);
        }
        if (GameState.touchMode){
            rightWidget=confirmButton;
        }
        else{
            widgets.add(confirmButton);
        }
        leftActionWidget=confirmButton;
        rightActionWidget=cancelButton;
        bottomWidget=cancelButton;
        focusIndex=0;
        setLayer(0, widgets);
    }

    public final void onPointerDown(int code,int var){
        switch (code) {
        // Close button: sends command 2 with argument 0.
        case 11:
            Network.getInstance().sendCommand((byte)2, 0);
        return;
        // Refresh button: needs an entry chosen by onSelect or onCancel, and otherwise does
        // nothing.
        case 10:
            if (entry!=null){
                Network.getInstance().sendCommand((byte)1, entry.playerId);
            }
        return;
        default:
            super.onPointerDown(code, var);
        return;
        }

    }

    public final void onSelect(){
        // An empty list or an out-of-range row does nothing, and the local player's own row also
        // opens no menu.
        if ((entries.size()==0) ||
        ((selectedRow<0))||(selectedRow>=entries.size()));
        else{
            ObjectList list;
            entry=(ChatLine)entries.get(selectedRow);
            if (((entry==null)||(entry.playerId==WorldScreen.localPlayer.id))){

            }
            else{
                (list=new ObjectList()).add(secondaryButton);
                list.add(tertiaryButton);
                list.add(refreshButton);
                list.add(clearButton);
                GameState.dialogs.open(list, 2, entry.str);
            }
        }
    }

    public final void onCancel(){
        String str;
        ObjectList list;
        str=Strings.emptyTitle;
        list=new ObjectList();
        // The close button is always added, so a dialog opens even with no valid row, titled with
        // Strings.emptyTitle.
        if (((selectedRow<0))||((selectedRow>=entries.size()))){}
        else{
            entry=(ChatLine)entries.get(selectedRow);
            if (entry==null){}
            else{
                list.add(secondaryButton);
                list.add(tertiaryButton);
                list.add(refreshButton);
                list.add(clearButton);
                str=entry.str;
            }
        }
        list.add(closeButton);
        GameState.dialogs.open(list, 2, str);
    }

    public final void drawEntry(CanvasPainter g,ChatLine entry,
                                int x,int y,int w,int h){
        String str;
        if (entry!=null){
            str=entry.str;
            // A negative score hides the level; a score of 5 gives "<str> - <levelLabel> 5".
            if (entry.currentScore>=0){
                str+=" - "
                + Strings.levelLabel
                + " "+entry.currentScore;
            }
            UiPanels.iconSprite.drawNumber(entry.icon,x+25,y+5,0,3, g);
            Fonts.titleFont.drawText(g,str,x+30,y, 0);
            Fonts.textFont.drawText(g,entry.text,x+25,y+GameState.lineHeight,0);
            Unit.drawIcon(g,entry.y,entry.x,entry.width,x+10,y + rowHeight/2 + 32,0);
        }
    }

	/**
	 * Unlike cinitclone, this also forgets the instance.
	 */
	public static void clears(){
		ItemSlotScreen.active=false;
		ItemSlotScreen.instance = null;
	}

	public static void cinitclone(){
		ItemSlotScreen.active=false;
	}
}
