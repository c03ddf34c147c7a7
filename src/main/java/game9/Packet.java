/*
 * Plain value holder built either from a type byte and a number or from text. subtype stays -1
 * unless the three-argument numeric constructor sets it.
 */
package game9;

public final class Packet {
   public byte type;
   public byte category;
   public byte level;
   public byte subtype = -1;
   public int value;
   public String text;

   public Packet(byte type, int value) {
      this.type = type;
      this.value = value;
   }

   public Packet(byte type, int value, byte subtype) {
      this.type = type;
      this.value = value;
      this.subtype = subtype;
   }

   public Packet(String text, int value) {
      this.text = text;
      this.value = value;
   }

   public Packet(String text, byte category, byte level) {
      this.text = text;
      this.category = category;
      this.level = level;
      this.subtype = -1;
   }
}
