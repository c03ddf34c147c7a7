/*
 * Game item whose icon is drawn through Actor.draw from its icon index and a frame fixed by its
 * kind, and whose alternate menu offers close or upgrade.
 */
package game5;

public final class ToolTile extends GameItem {

   private byte iconFrame = 0;

   public ToolTile(short id, short iconIndex, String name, byte kind) {
      super.id = id;
      super.iconIndex = iconIndex;
      super.kind = kind;
      super.baseName = name;
      super.displayName = name;
      if(kind == 103) {
         this.iconFrame = 5;
      } else {
         this.iconFrame = 0;
      }
   }

   public final void drawIcon(Painter painter, int x, int y, int flags) {
      // Uses the inherited weight field as scratch for the actor index, mapping an index of -1 to
      // 0.
      super.weight = super.iconIndex;
      if(super.iconIndex == -1) {
         super.weight = 0;
      }

      Actor.draw(painter, super.weight, this.iconFrame, x, y);
   }

   public final ObjectList getAltOptions(byte mode) {
      ObjectList options = new ObjectList();
      // Close is offered only when column and minLevel are both 0; any other item gets upgrade.
      if(super.column == 0 && super.minLevel == 0) {
         options.add(BuildingPanel.closeAction);
      } else {
         options.add(BuildingPanel.upgradeAction);
      }

      return options;
   }
}
