/*
 * Wraps a MIDP Image with its size in logical units, pixels divided by CanvasPainter.scale, and
 * loads images from scale-specific resource paths or raw bytes. Both loaders swallow creation
 * exceptions and return null rather than an empty wrapper.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class GameImage {
   public Image image;
   public int imageWidth;
   public int imageHeight;

   /**
    * The loaders never fill the sizes, so call this after the image is set.
    */
   public final void updateSize() {
      if(this.image != null) {
         this.imageWidth = getImageWidth(this.image);
         this.imageHeight = getImageHeight(this.image);
      }

   }

   public static GameImage loadFromPath(String path) {
      GameImage gameImage = new GameImage();

      try {
         // Scale 2 and path "/a.png" give "/x2/a.png".
         gameImage.image = Image.createImage((new StringBuffer()).append("/x").append(CanvasPainter.scale).append(path).toString());
      } catch (Exception e) {}

      return gameImage.image == null?null:gameImage;
   }

   public static GameImage loadFromBytes(byte[] data) {
      GameImage gameImage = new GameImage();

      try {
         if(data != null) {
            gameImage.image = Image.createImage(data, 0, data.length);
            return gameImage;
         }
      } catch (Exception e) {}

      return gameImage.image == null?null:gameImage;
   }

   public static int getImageWidth(Image img) {
      return img.getWidth() / CanvasPainter.scale;
   }

   public static int getImageHeight(Image img) {
      return img.getHeight() / CanvasPainter.scale;
   }
}
