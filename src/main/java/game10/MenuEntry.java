/*
 * Holds a menu entry's id, level and label together with its array of packed options.
 */
package game10;

public final class MenuEntry {

   public short id;
   public short level;
   public String label;
   public PackedEntry[] options;


   public MenuEntry(short id, short level, String label, PackedEntry[] options) {
      this.id = id;
      this.level = level;
      this.label = label;
      this.options = options;
   }
}
