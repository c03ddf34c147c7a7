/*
 * Wraps an LCDUI Image with its width and height divided by GraphicsContext.scale. It loads the
 * image either from a scale-specific resource path or from raw bytes, and both loaders return null
 * instead of throwing when nothing could be decoded.
 */
package game.ui2;

import javax.microedition.lcdui.Image;

public final class GameImage {
   public Image image;
   public int width;
   public int height;

   /**
    * Recomputes both sizes from the current image; with a null image the old values stay.
    */
   public final void updateSize() {
      if (this.image != null) {
         this.width = getScaledWidth(this.image);
         this.height = getScaledHeight(this.image);
      }

   }

   public static GameImage loadImage(String path) {
      GameImage result;
      (result = new GameImage()).image = null;

      try {
         // With scale 2 and path "/interface/a.png" the resource is "/x2/interface/a.png", so path
         // must begin with a slash.
         StringBuffer buffer = new StringBuffer("/x");
         result.image = Image.createImage(buffer.append(GraphicsContext.scale).append(path).toString());
      } catch (Exception e) {
      }

      return result.image == null ? null : result;
   }

   public static GameImage createFromBytes(byte[] bytes) {
      GameImage result;
      (result = new GameImage()).image = null;

      try {
         if (bytes != null) {
            result.image = Image.createImage(bytes, 0, bytes.length);
            return result;
         }
      } catch (Exception e) {
      }

      return result.image == null ? null : result;
   }

   /**
    * Integer division: a 101-pixel image at scale 2 reports 50.
    */
   public static int getScaledWidth(Image img) {
      return img.getWidth() / GraphicsContext.scale;
   }

   public static int getScaledHeight(Image img) {
      return img.getHeight() / GraphicsContext.scale;
   }
}
