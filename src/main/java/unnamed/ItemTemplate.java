/*
 * Holds one item type's data: identity (typeId, subtype), stats, level values, three slot lists,
 * rank, tier, cost and stock, all as public fields set by callers; the constructors fill only the
 * identity fields plus a name or a level.
 */
package unnamed;

public final class ItemTemplate
{
   

   public String name, description, iconName;
   public int posX, posY;
   public short subtype = -1;
   public int power;
   public int armor;
   public int health;
   public int range;
   public int speed;
   public int level, bonus = 0;
   public int capacity = 20;
   public short[] levelValues = new short[5];
   public byte flags = 0;
   public ObjectList inputSlots = new ObjectList((byte)0), outputSlots = new ObjectList((byte)0), extraSlots = new ObjectList((byte)0);
   public byte rank = 0;
   public int cost, stock;
   
   public short typeId;
 
   
   public static boolean isMenuState()
   {
   
      // True only while PlayerUnit.levelC is 0, 1 or 2.
      return PlayerUnit.levelC == 0 || PlayerUnit.levelC == 1 || PlayerUnit.levelC == 2;
   }
   
   public byte tier = 0;
   public ItemTemplate()
   {
   }

   public ItemTemplate(short type, String name)
   {
      typeId = type;
      this.name = name;
      levelValues = new short[5];
   }
   public ItemTemplate(short type, short sub, byte max)
   {
      typeId = type;
      subtype = sub;
      level = max;

   }
}
