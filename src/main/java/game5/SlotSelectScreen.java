/*
 * Shows a dialog of three rows of icon choices and applies the picks when it closes. Each row's
 * pick lives in the static selected array, which all instances share. init builds the option table
 * and the layout. reset runs each tick: it grows or shrinks the box and sends key or touch input
 * on. Keys move the focused row (gap) and step its pick through adjustSelected, while a touch sets
 * a pick directly, and both show that option's hint. paint and handleTouch compute the same icon
 * positions, so the hit boxes line up with what is drawn.
 */
package game5;

public final class SlotSelectScreen extends MsgDialog
{
    /**
     * For each row, the sprite frame of each option; a row's length is the bound for its index in
     * selected.
     */
    private int[][]slotOptions;
    /**
     * Chosen option index per row; its three slots match the three rows of slotOptions.
     */
    public static int[]selected;
    /**
     * Vertical step between rows, while rowHeight here is the horizontal step between icons.
     */
    private int rowHeight2;

    public final void onPress(int buttonId,int data)
    {
        switch(buttonId)
        {
            // Id 6 is the close button created in init, so this marks the dialog closing and
            // applies the picks.
            case 6:
                GameData.scanEnemies=true;
                closing=true;
                GameState2.autoSettings.apply();
                break;
        }
    }

    public final void init()
    {
        slotOptions=new int[][]
        {
            new int[]{5,7,8,6},
            new int[]{5,1,2,6},
            new int[]{5,6},
        };
        font=Font.dialogFont;
        reset5();
        items=new ObjectList();
        Button button=new Button(Strings.closeLabel,6,this);
        items.add(button);
        bottomButton=button;
        // Width follows the screen but is clamped to 190..210; anything narrower than 210 gets a
        // 20 px icon step instead of 26.
        dialogWidth=Screen2.screenWidth;
        if(dialogWidth>210)
        {
            dialogWidth=210;
        }
        if(dialogWidth<190)
        {
            dialogWidth=190;
        }
        maxWidth=dialogWidth;
        currentWidth=5;
        rowHeight2=28;
        rowHeight=26;
        if(dialogWidth<210)
        {
            rowHeight=20;
        }
        dialogHeight=160;
        dialogX=Screen2.centerX-dialogWidth/2;
        dialogY=Screen2.centerY-dialogHeight/2-5;
        // margin widens the key-mode highlight bar on both sides.
        if(GameState2.wideHighlight)
        {
            margin=28;
        }
        layoutButtons(-2,false);
    }

    public final void paint(Graphics2 g)
    {
        GameState2.drawBackground(g);
        int yPos=dialogY;
        int xPos=dialogX+15;
        Draw.drawSelectBox(g,Screen2.centerX-currentWidth/2,yPos,currentWidth,dialogHeight,0);
        g.setClip(Screen2.centerX-currentWidth/2,0,currentWidth,Screen2.screenHeight);
        Graphics2.onPause();
        int savedCenterX=Screen2.centerX;
        int savedHeight=Screen2.screenHeight;
        Graphics2.onResume();
        // Title band sits 12 px below the top and its text 3 px lower; handleTouch adds the same
        // 15 px.
        yPos+=12;
        g.setColor(-805042);
        g.fillRoundRect(dialogX+10,yPos,dialogWidth-20,16);
        yPos+=3;
        Draw.drawOutlinedText(g,Strings.autoTitle,dialogX+dialogWidth/2,yPos,2,6,5);
        yPos+=rowHeight2;
        if(GameState2.isKeyMode())
        {
            int i1=xPos+3;
            // The bar starts 8 px above the row line (rowHeight2/4 is 7, plus 1) and moves down 28
            // px for each step of gap.
            int j1=yPos-rowHeight2/4-1;
            int k1=dialogWidth-36;
            g.setColor(-2458);
            i1-=margin;
            g.fillRect(i1,j1+gap*rowHeight2,k1+(margin<<1),rowHeight2);
        }
        for(int i=0;i<slotOptions.length;i++)
        {
            // With rowHeight 26, row 0 icons are centered at dialogX+85, +111, +137 and +163.
            int xOffset=xPos+70;
            Font.labelFont.drawString(g,Strings.autoRowLabels[i],xOffset-14,yPos,1);
            for(int j=0;j<slotOptions[i].length;j++)
            {
                if(j==selected[i])
                {
                    g.drawImage(Draw.gemIcon,xOffset,yPos+6,3);
                }
                // The sprite sheet loads on the first paint, and that frame draws no icons; they
                // appear from the next frame.
                if(MsgDialog.sideIcon==null)
                {
                    MsgDialog.sideIcon=new Sprite(ImageLoader2.loadImage("/interface/automphp.png"),20,20);
                }else
                {
                    // The frame number comes from slotOptions, not from j, so rows can reuse
                    // frames.
                    MsgDialog.sideIcon.drawFrame(slotOptions[i][j],xOffset,yPos+6,0,3,g);
                }
                xOffset+=rowHeight;
            }
            yPos+=rowHeight2;
        }
        drawNotice(g);
        if(items!=null)
        {
            for(int j2=0;j2<items.size();j2++)
            {
                Button button=(Button)items.get(j2);
                button.drawItem(g,button.posX,button.posY);
            }

        }
        Graphics2.onHide();
    }

    public final void reset()
    {
        // Notice timing runs every tick, before either the closing animation or input handling.
        tickNotice();
        if(closing)
        {
            shrink();
        }else
        {
            expand();
            if(GameState2.isKeyMode())
            {
                handleKeys();
            }
            handleTouch();
        }
    }

    public final void handleKeys()
    {
        if(GameState2.isKeyPressed(1))
        {
            // Up and down keep gap in 0..2, one value per row.
            if(gap>0)
            {
                gap--;
            }
            GameState2.clearKey(1);
        }else
        if(GameState2.isKeyPressed(3))
        {
            if(gap<2)
            {
                gap++;
            }
            GameState2.clearKey(3);
        }else
        if(GameState2.isKeyPressed(0))
        {
            adjustSelected(-1);
            GameState2.clearKey(0);
        }else
        if(GameState2.isKeyPressed(2))
        {
            adjustSelected(1);
            GameState2.clearKey(2);
        }else
        if(GameState2.keyHeld[5])
        {
            GameState2.releaseKey(5);
            // The confirm key presses the item at selectedIndex, which is only the close button
            // here.
            if(items!=null && selectedIndex<items.size())
            {
                Button button=(Button)items.get(selectedIndex);
                button.activate();
            }
        }
    }

    // moves the choice of the current row, clamped to its options
    private void adjustSelected(int delta)
    {
        int[]i1=selected;
        int j1=gap;
        // Example: row 2 has 2 options, so pick 1 plus 1 gives 2, clamped back to 1; a step from 0
        // to -1 becomes 0.
        i1[j1] += delta;
        if(selected[gap]>slotOptions[gap].length-1)
        {
            selected[gap]=slotOptions[gap].length-1;
        }
        if(selected[gap]<0)
        {
            selected[gap]=0;
        }
        setNotice(Strings.autoOptionHints[gap][selected[gap]]);
    }

    public final void handleTouch()
    {
        int yPos=dialogY;
        int xPos=dialogX+15;
        yPos+=15;
        yPos+=rowHeight2;
        for(int i=0;i<slotOptions.length;i++)
        {
            int xOffset=xPos+70;
            for(int j=0;j<slotOptions[i].length;j++)
            {
                // The hit box is rowHeight wide and rowHeight2 tall, centered on the icon drawn at
                // yPos+6.
                if(GameState2.isTouched(xOffset-rowHeight/2,yPos+6-rowHeight2/2,rowHeight,rowHeight2))
                {
                    selected[i]=j;
                    // The first hit wins: the touch is consumed and the return skips the base
                    // dialog's handling.
                    GameState2.touchPending=false;
                    setNotice(Strings.autoOptionHints[i][j]);
                    return;
                }
                xOffset+=rowHeight;
            }
            yPos+=rowHeight2;
        }
        // Touches outside every icon fall through to the base dialog, such as its button.
        super.handleTouch();
    }

    public static void cinitclone()
    {
        // Three zeros: the first option in every row.
        selected=new int[3];
    }

    public static void clears()
    {
        // Drops the shared picks; cinitclone must run again before the screen is used.
        selected=null;
    }

    public SlotSelectScreen()
    {
    }

    static
    {
        // selected is allocated here, so the picks exist before any instance is built.
        Static.regClass(33);
        cinitclone();
    }
}
