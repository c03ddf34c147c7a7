/*
 * Draws one cooldown overlay and tracks its countdown, and keeps one shared badge per key in
 * Hero2.cooldowns. While timer is positive, drawBadge shows a sweep frame chosen from the time
 * left plus a number; after it runs out, a short flash is drawn.
 */
package game.ui2;

public final class Badge {

   public byte kind;
   public long createdAt;
   public int timer = 0;
   public int duration;


   /**
    * Sizes above 32 are cut to 32, and sizes of 24 or less switch to the small sprite sheet. The
    * icon is cut from the middle of the frame column.
    */
   public final void drawBadge(GraphicsContext g, int x, int y, int size) {
      SpriteSheet sprite = HudPanel2.largeCooldownSprite;
      if(size > 32) {
         size = 32;
      }

      if(size <= 24) {
         sprite = HudPanel2.smallCooldownSprite;
      }

      if(this.duration > 0) {
         if(this.timer > 0) {
            int step = this.duration / 5;
            // Five steps of the duration pick the frame. With duration 5000 the step is 1000, so
            // timer 3500 gives frame 4 - 3 = 1.
            int frame = 4 - this.timer / step;
            if(frame >= 0 && frame <= 5) {
               g.drawRegion(sprite.image, sprite.frameWidth / 2 - size / 2, sprite.frameWidth / 2 - size / 2 + frame * sprite.frameHeight, size, size, 0, x, y, 0);
            }

            String text;
            int seconds;
            // Under one second, tenths are shown, so timer 750 gives "0.7". Otherwise whole
            // seconds are shown, so 2300 gives "2".
            if((seconds = this.timer / 1000) == 0) {
               text = (new StringBuffer()).append("0.").append(this.timer % 1000 / 100).toString();
            } else {
               text = String.valueOf(seconds);
            }

            Fonts.countFont.drawString(g, text, x + size / 2, y + size / 2 - 5, 2);
         } else if(this.timer > -150) {
            g.setColor(-1118516);
            g.fillRoundRect(x + 1, y + 1, size - 2, size - 2);
         }
      }

   }

   public final boolean isExpired() {
      return this.timer <= 0;
   }

   public static Badge forKey(int key) {
      Badge badge;
      // A new badge starts at -150 with duration 0, so it draws nothing until a duration and timer
      // are set.
      if((badge = (Badge)Hero2.cooldowns.get(String.valueOf(key))) == null) {
         badge = new Badge();
         badge.timer = -150;
         badge.duration = 0;
         badge.createdAt = GameState2.now;
         Hero2.cooldowns.put(String.valueOf(key), badge);
      }

      return badge;
   }
}
