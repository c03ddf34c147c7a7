/*
 * Equipment holds one item's identity, stats and effects and turns them into tooltip text and
 * icons. The constructor copies identity fields, chooses a category and display name, and queues a
 * sprite request; setStats then fills the numeric stats that buildDescription reads.
 * buildDescription lists wrapped description lines, enhancement and stat lines, then walks
 * effects5, merging a few effect types into combined sentences. The icon methods draw a loaded
 * sprite or an animated placeholder, with optional overlays. Static state is set by initDefaults
 * when the class loads and reset by clears.
 */
package game7;

public final class Equipment extends GameItem
{
    public Equipment(short code, short icon, short itemID,byte type, byte subType,String name, short fullIcon, short size)
    {
        itemCode = code;
        itemId = icon;
        iconId = itemID;
        kind = type;
        subtype = subType;
        this.name = name;
        level6 = size;
        spriteId2 = fullIcon;
        requiredLevel = 0;
        // Kind 4 shares category 1 with kind 1; every other kind keeps its own number as category.
        category = kind;
        if (category==4)
        {
            category = 1;
        }
        // Width grows only for names wider than 120 pixels, e.g. a 150-pixel name gives 158;
        // narrower names keep the inherited width.
        int value = Fonts.normal.stringWidth(name);
        if (value>120)
        {
            width = value+8;
        }
        // requiredLevel was set to 0 just above, so here the first branch runs and displayName is
        // the plain name.
        if (requiredLevel <= 0)
        {
            displayName = name;
        }
        else
        {
            if (requiredLevel==20)
            {
                displayName = name + " + " + Strings.maxLevelSuffix;
            }
            else
            {
                displayName = name + " +" + upgrade;
            }
        }
        // The builder is held in the static field only while the sprite request is built and
        // submitted, then released.
        pendingBuilder = new Interaction();
        Interaction.submit(pendingBuilder.requestSprite(spriteId2));
        pendingBuilder = null;
    }

    /**
     * The cost argument is stored as requiredLevel. Call this before buildDescription, which reads
     * description and these stats.
     */
    public final void setStats(byte slotCount, short range, int defense3, short damage, int duration, String description, byte cost, short durability, byte grade)
    {
        this.slotCount = slotCount;
        this.range = range;
        this.defense3 = defense3;
        this.damage = damage;
        this.duration = duration;
        this.description = description;
        requiredLevel = cost;
        this.durability = durability;
        this.grade = grade;
    }

    public final void buildDescription(int maxWidth)
    {
        // Clearing first lets the method run again, e.g. for a new width, without duplicating
        // lines.
        effects.clear();
        String[] lines = Fonts.normal.wrap(description,maxWidth);
        int i;
        for ( i=0; i<lines.length; i++)
        {
            addTextEntry(lines[i],(byte)0);
        }
        // With slotType 3 and tag 15 this adds the enhance label followed by "3 + 15%", using
        // entry type 5.
        if (slotType>0 || tag>0)
        {
            addTextEntry(Strings.enhanceLabel+slotType+ " + "+tag+"%",(byte)5);
        }
        int f = 0;
        int f1 = 0;
        int f2 = 0;
        int f3 = 0;
        int f4 = 0;
        if(this.kind==2)
        {
            addTextEntry(Strings.typeLabel+ ": " +Strings.typeNames[kind],(byte)0);
            addTextEntry(Strings.subtypeLabel+ ": " +Strings.subtypeNames[subtype],(byte)0);
        }
        // Kinds 3 and 6 show no stat lines; kind 2 shows every stat except defense.
        if(kind!=3 && kind!=6)
        {
            if(kind!=2)
            {
                addTextEntry(Strings.defenseLabel+ ": " +defense3,(byte)0);
            }
            addTextEntry(Strings.damageLabel+ ": " +damage,(byte)0);
            addTextEntry(Strings.slotCountLabel+ ": " +slotCount,(byte)0);
            if(slotCount>1)
            {
                addTextEntry(Strings.rangeLabel+ ": " +range,(byte)0);
            }
            StringBuffer stringBuffer=new StringBuffer(String.valueOf(Strings.durationLabel));
            stringBuffer.append(": ");
            // Duration is in milliseconds and shown as seconds with one truncated decimal: 2500
            // gives "2,5s", 2050 gives "2,0s".
            int dur = duration;
            addTextEntry(stringBuffer.append(new StringBuffer().append(dur /1000).append(",").append((dur %1000)/100).append("s").toString()).toString(), (byte)0);
        }
        // effect types 28-30 and 64-65 are collected and combined into sentences below
        for(int i1=0;i1<effects5.size();i1++)
        {
            ValueEntry mi1;
            // Types 28 to 31 are held back rather than listed; type 31 is consumed with no output.
            // A later entry of the same type overwrites an earlier value.
            if((mi1=(ValueEntry)effects5.get(i1)).type>=28 && mi1.type<32)
            {
                if(mi1.type==28)
                {
                    f3=mi1.value;
                    continue;
                }
                if(mi1.type==29)
                {
                    f4=mi1.value;
                    continue;
                }
                if(mi1.type==30)
                {
                    f2=mi1.value;
                }
                continue;
            }
            if(mi1.type>=64 && mi1.type<=65)
            {
                if(mi1.type==64)
                {
                    f=mi1.value;
                    continue;
                }
                if(mi1.type==65)
                {
                    f1=mi1.value;
                }
            }
            else
            {
                // Every type outside 28 to 31 and 64 to 65 is listed on its own through
                // addItemEntry.
                addItemEntry((short)mi1.type,mi1.value,mi1.param);
            }
        }
        // The combined sentence appears only when a positive type 30 value was found; an
        // out-of-range type 28 index makes the target text the literal "null".
        if(f2>0)
        {
            String s1="null";
            if(f3>=0 && f3<Strings.effectTargetNames.length)
            {
                s1=Strings.effectTargetNames[f3];
            }
            String s4 = GameItem.formatValue(f4,(byte)1)+ " " + Strings.effectJoinText+ " " +s1+ " " + Strings.effectSuffixText+ " " +GameItem.formatValue(f2,(byte)10);
			String[] tmp2 = Fonts.normal.wrap(s4, maxWidth);
			for (i=0; i<tmp2.length; i++)
			    addTextEntry(tmp2[i], (byte)0);
        }
        // The second combined sentence needs a positive type 64 value; type 65 alone adds nothing.
        if(f>0)
        {
            String s2=GameItem.formatValue(f1,(byte)1)+ " " +Strings.rangeJoinText+ " " + GameItem.formatValue(f,(byte)1);
            String[] s5 = Fonts.normal.wrap(s2,maxWidth);
            for(i=0;i<s5.length;i++)
            {
                addTextEntry(s5[i],(byte)0);
            }
        }
    }

    public static SpriteState loadSprite(short spriteId)
    {
        SpriteState sprite = null;
        try
        {
            // Any load failure is printed and null is returned, so callers must handle a missing
            // sprite.
            sprite = SpriteCache.load(spriteId,SpriteCache.iconGroup,(short)4000);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return sprite;
    }

    public final ObjectList updateLayout()
    {
        ObjectList menuItems = new ObjectList();
        // Only kinds 1, 2 and 4 with a non-negative requiredLevel get the menu entry; otherwise
        // the list is empty.
        if (requiredLevel>=0 && (kind==1 || kind==2 || kind==4))
        {
            menuItems.add(ItemListScreen.menu);
        }
        return menuItems;
    }

    public final void drawIcon(ScreenGraphics g, int x, int y)
    {
        SpriteState pp;
        // While the sprite is missing, the placeholder animation frame advances with
        // GameState.tick.
        if((pp=loadSprite(iconId))==null || pp.image==null)
            UiRenderer.uiAnim10.drawFrame(GameState.tick % UiRenderer.uiAnim10.frameCount, x, y, 0, 3, g);
        else
        {
            g.drawImage(pp.image, x, y, 3);
            // Items above the player's level get a 20 by 20 overlay drawn over the icon.
            if(requiredLevel>GameScreen.player.level)
                g.drawRegion(UiRenderer.uiImage05, 0, 0, 20, 20, 0, x, y, 3);
        }
        // Frame slotType-1 is drawn only if that frame exists, so slotType 0 draws nothing.
        if(slotType>0 && slotType-1<UiRenderer.uiAnim36.frameCount)
            UiRenderer.uiAnim36.drawFrame(slotType-1,x,y,0,3,g);
    }
    
    /**
     * Works like drawIcon for an icon id with no Equipment object, so the level overlay is
     * skipped.
     */
    public static void drawIconById(ScreenGraphics g, int x, int y, short i_icon, byte slotType)
    {
        SpriteState pp;
        if((pp=loadSprite(i_icon))==null || pp.image==null)
            UiRenderer.uiAnim10.drawFrame(GameState.tick%UiRenderer.uiAnim10.frameCount,x,y,0,3,g);
        else
            g.drawImage(pp.image,x,y,3);
        if (slotType > 0 && slotType - 1 < UiRenderer.uiAnim36.frameCount)
            UiRenderer.uiAnim36.drawFrame(slotType - 1, x, y, 0, 3, g);
    }

    public static Equipment findByCode(short code)
    {
        Equipment equip;
        try
        {
            for(int i=0;i<Player.abilityDefs.size();i++)
            {
                // Matches on itemId, which the constructor filled from its icon argument. A list
                // entry that is not Equipment raises an exception, which returns null.
                if((equip=(Equipment)Player.abilityDefs.get(i)).itemId==code)
                    return equip;
            }
        }
        catch(Exception _ex)
        {
            return null;
        }
        return null;
    }

	public short itemCode;
	
	private static Interaction pendingBuilder;
	public byte kind;
	public byte subtype;
	public byte grade;
	public short spriteId2;
    
	public static byte defaultValue;
	public short level6;

    public byte flags5=0;
    
	public byte slotCount;
	private short range;
	public short damage;
	public short durability;
	public int duration;
    private int defense3=0;
	public ObjectList effects5=new ObjectList((byte)0);
    static
    {
        // Registers the class under number 49 and sets defaultValue to 30 when the class loads.
        Static.regClass(49);
		initDefaults();
    }

	public static void initDefaults()
	{
		defaultValue=30;
	}
	
	public static void clears()
	{

		// Resets defaultValue to 0; initDefaults must run again to restore 30.
		defaultValue=0;
		pendingBuilder=null;
	}
	
}
