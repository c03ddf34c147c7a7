/*
 * Countdown badges are kept per id in GameData.countdowns and drawn as a sprite frame chosen by
 * how much of maxCount remains, with the count shown as text. A badge made by getOrCreate starts
 * idle (count -150, maxCount 0), so draw shows nothing until maxCount is set.
 */
package game.ui;

public final class CountdownBadge {
   public byte kind;
   public int count = 0;
   public int maxCount;
   public long startTime;

   public final void draw(DrawContext context, int x, int y, int size) {
      Sprite sprite = Draw.animSprite18;
      if (size > 32) {
         size = 32;
      }

      if (size <= 24) {
         sprite = Draw.animSprite19;
      }

      if (this.maxCount > 0) {
         if (this.count > 0) {
            int frame;
            // The frame picks one of the sprite rows stacked by sprite.height. With maxCount 5000
            // and count 3000, 3000 / 1000 = 3 gives frame 1. Frames outside 0..5 are not drawn.
            if ((frame = 4 - this.count / (this.maxCount / 5)) >= 0 && frame <= 5) {
               context.drawRegion(sprite.image, sprite.width / 2 - size / 2, sprite.width / 2 - size / 2 + frame * sprite.height, size, size, 0, x, y, 0);
            }

            int seconds;
            String text;
            // Below 1000 the text shows tenths, so count 750 gives "0.7". Otherwise it shows whole
            // thousands.
            if ((seconds = this.count / 1000) == 0) {
               text = (new StringBuffer()).append("0.").append(this.count % 1000 / 100).toString();
            } else {
               text = String.valueOf(seconds);
            }

            Fonts.digitFont.drawString(context, text, x + size / 2, y + size / 2 - 5, 2);
         } else if (this.count > -150) {
            context.setColor(-1118516);
            context.fillRoundRect(x + 1, y + 1, size - 2, size - 2);
         }
      }

   }

   public final boolean isExpired() {
      return this.count <= 0;
   }

   public static CountdownBadge getOrCreate(int id) {
      CountdownBadge badge;
      if ((badge = (CountdownBadge)GameData.countdowns.get(String.valueOf(id))) == null) {
         (badge = new CountdownBadge()).count = -150;
         badge.maxCount = 0;
         badge.startTime = GameState.currentTime;
         GameData.countdowns.put(String.valueOf(id), badge);
      }

      return badge;
   }
}
