/*
 * Draws a square cooldown indicator: a sprite frame chosen by how much of maxValue is left, a
 * countdown label, and a short filled flash after expiry. forId fetches the icon stored under an
 * id in HeroActor.statusMap, or creates and stores one, so every caller updates the same object
 * for that id.
 */
package game9;

public final class CooldownIcon {
   public byte kind;
   public long startTime;
   public int remaining = 0;
   public int maxValue;

   public final void draw(ScreenGraphics graphics, int x, int y, int size) {
      AnimatedSprite sprite = HudPanel.cooldownLarge;
      // Size is capped at 32, and a size of 24 or less switches to the small sprite.
      if (size > 32) {
         size = 32;
      }

      if (size <= 24) {
         sprite = HudPanel.cooldownSmall;
      }

      if (this.maxValue > 0) {
         if (this.remaining > 0) {
            int frame;
            // With maxValue 5000, remaining 3200 gives 4 - 3200/1000 = frame 1. If remaining
            // exceeds maxValue the frame is negative and no sprite is drawn.
            if ((frame = 4 - this.remaining / (this.maxValue / 5)) >= 0 && frame <= 5) {
               graphics.drawRegion(
                  sprite.image,
                  sprite.frameWidth / 2 - size / 2,
                  sprite.frameWidth / 2 - size / 2 + frame * sprite.frameHeight,
                  size,
                  size,
                  0,
                  x,
                  y,
                  0
               );
            }

            int seconds;
            String text;
            // Under one second the label shows tenths, so 750 gives "0.7", while 2400 gives "2".
            if ((seconds = this.remaining / 1000) == 0) {
               text = new StringBuffer().append("0.").append(this.remaining % 1000 / 100).toString();
            } else {
               text = String.valueOf(seconds);
            }

            Fonts.smallFont.drawString(graphics, text, x + size / 2, y + size / 2 - 5, 2);
         } else if (this.remaining > -150) {
            graphics.setColor(-1118516);
            graphics.fillRoundRect(x + 1, y + 1, size - 2, size - 2);
         }
      }
   }

   public final boolean isReady() {
      return this.remaining <= 0;
   }

   public static CooldownIcon forId(int id) {
      CooldownIcon icon;
      if ((icon = (CooldownIcon)HeroActor.statusMap.get(String.valueOf(id))) == null) {
         icon = new CooldownIcon();
         icon.remaining = -150;
         icon.maxValue = 0;
         icon.startTime = GameState.nowMillis;
         HeroActor.statusMap.put(String.valueOf(id), icon);
      }

      return icon;
   }
}
