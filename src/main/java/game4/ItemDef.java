/*
 * Plain data record for an item definition. Fields start at defaults: count 0, maxCount 20,
 * parentId −1, empty lists and five zeroed stats. Each constructor fills only the identifying
 * fields it takes. isBuyMode tests the player's shared maxLevel.
 */
package game4;

public final class ItemDef {
   public String name;
   public String description;
   public String sprite;
   public int level;
   public int cost;
   public int weight;
   public int armor;
   public int range;
   public int speed;
   public int category;
   public int count = 0;
   public int maxCount = 20;
   public int durability;
   public int power;
   public int value;
   public short typeId;
   public short parentId = -1;
   public byte rarity = 0;
   public byte quality = 0;
   public byte subtype = 0;
   public ObjectList subItems = new ObjectList((byte)0);
   public ObjectList requirements = new ObjectList((byte)0);
   public ObjectList effects = new ObjectList((byte)0);
   public short[] stats = new short[5];

   public ItemDef() {
   }

   public ItemDef(short typeId, short parentId, byte category) {
      this.typeId = typeId;
      this.parentId = parentId;
      // The byte category is widened into the int field.
      this.category = category;
   }

   public ItemDef(short typeId, String name) {
      this.typeId = typeId;
      this.name = name;
      this.stats = new short[5];
   }

   public static boolean isBuyMode() {
      // True only when Player.maxLevel is 0, 1 or 2; negative values and values of 3 or more give
      // false.
      return Player.maxLevel == 0 || Player.maxLevel == 1 || Player.maxLevel == 2;
   }
}
