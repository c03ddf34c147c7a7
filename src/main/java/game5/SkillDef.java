/*
 * Holds a width, height, label and option array; the constructor keeps the given array itself, not
 * a copy.
 */
package game5;

public final class SkillDef {

   public short width;
   public short height;
   public String label;
   public ItemEntry2[] options;

   public SkillDef(short width, short height, String label, ItemEntry2[] options) {
      this.width = width;
      this.height = height;
      this.label = label;
      this.options = options;
   }
}
