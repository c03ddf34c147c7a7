/*
 * Places the Button objects of an ObjectList in a two-column grid inside the rectangle given by
 * originX, originY, width and height, and picks which button starts hovered. Both layout methods
 * share the same column math. They recompute buttonX and gap on every call before placing any
 * button.
 */
package game6;

public class ButtonRow extends GameScreen2 {
   private int gap;
   public byte alignment;
   public int originX;
   public int originY;
   public int width;
   public int height;
   public int spacing;
   private int buttonX;

   public ButtonRow(byte alignment) {
      this.alignment = alignment;
   }

   public final void resetLayout() {
      GameState.layoutCols = 2;
      GameState.layoutRows = 2;
   }

   public void layoutButtonsWithOffset(int offsetY, ObjectList buttons) {
      if (buttons != null && buttons.size() > 0) {
         int count;
         if ((count = buttons.size()) == 1) {
            this.buttonX = this.originX + this.width / 2;
            this.gap = 0;
         } else {
            this.gap = 10;
            // buttonX is the centre of the left column, and column index % 2 adds defaultWidth
            // plus gap, so the columns sit evenly about the middle. With originX 0, width 240 and
            // defaultWidth 80 this gives 120 - 5 - 40 = 75, and the right column lands at 75 + 90
            // = 165.
            this.buttonX = this.originX + this.width / 2 - this.gap / 2 - Button.defaultWidth / 2;
         }

         for(int index = 0; index < count; ++index) {
            Button button;
            (button = (Button)buttons.get(index)).hovered = false;
            // With exactly three buttons, the third gets its own row, centred instead of taken
            // into the left column.
            if (count == 3 && index == 2) {
               button.placeAt(this.originX + this.width / 2, this.originY + this.height - Button.defaultHeight - (count - 1) / 2 * (Button.defaultHeight + 5) + Button.defaultHeight / 2 + 2 + index / 2 * (Button.defaultHeight + 5) + offsetY - 5, (AnimatedSprite)null, button.label);
            } else {
               // index / 2 picks the row, each row adding defaultHeight + 5 to y, and offsetY
               // shifts the whole block.
               button.placeAt(this.buttonX + index % 2 * (Button.defaultWidth + this.gap), this.originY + this.height - Button.defaultHeight / 2 - ((count - 1) / 2 * Button.defaultHeight + 5) + 2 + index / 2 * (Button.defaultHeight + 5) + offsetY - 5, (AnimatedSprite)null, button.label);
            }

            // Without touch input the first button starts hovered, giving key navigation a
            // starting point; all others were cleared above.
            if (index == 0 && !GameState.touchEnabled) {
               button.hovered = true;
            }
         }
      }

   }

   public final void layoutButtons(ObjectList buttons) {
      if (buttons != null && buttons.size() > 0) {
         int count;
         if ((count = buttons.size()) == 1) {
            this.buttonX = this.originX + this.width / 2;
            this.gap = 0;
         } else {
            this.gap = 10;
            this.buttonX = this.originX + this.width / 2 - this.gap / 2 - Button.defaultWidth / 2;
         }

         for(int index = 0; index < count; ++index) {
            Button button;
            (button = (Button)buttons.get(index)).hovered = false;
            if (count == 3 && index == 2) {
               // Every button here shares one y just above Screen2.bottomY; only x differs.
               button.placeAt(this.originX + this.width / 2, Screen2.bottomY - Button.defaultHeight / 2 + 2, (AnimatedSprite)null, button.label);
            } else {
               button.placeAt(this.buttonX + index % 2 * (Button.defaultWidth + this.gap), Screen2.bottomY - Button.defaultHeight / 2 + 2, (AnimatedSprite)null, button.label);
            }

            if (index == 0 && !GameState.touchEnabled) {
               button.hovered = true;
            }
         }
      }

   }

   public void onPointerDown(int action, int extra) {
   }

   public void drawHud(CanvasPainter painter) {
   }
}
