/*
 * Reads a table of animation records from a data stream into the shared Player.animations array,
 * each record kept only as a list of three-short frames. A null stream reports error code 12 to
 * Network instead. When hasExtra is set, a trailing version short is stored in Network.dataVersion
 * and persisted. Any exception is printed and swallowed, leaving the slots built so far in place.
 */
package game4;

import java.io.DataInputStream;

public final class AnimationData {
   public short[][] frames;

   public static void load(DataInputStream stream, boolean hasExtra) {
      if (stream == null) {
         Network.getInstance().onError((byte)12);
      } else {
         try {
            Player.animations = new AnimationData[stream.readByte()];

            for(int i = 0; i < Player.animations.length; ++i) {
               Player.animations[i] = new AnimationData();
               // header fields that are read but not kept
               stream.readByte();
               stream.readShort();
               stream.readByte();
               stream.readInt();
               stream.readInt();
               stream.readShort();
               stream.readShort();
               // Frame count is a signed byte, so a value above 127 reads as negative and the
               // array allocation throws into the catch below.
               byte frameCount = stream.readByte();
               Player.animations[i].frames = new short[frameCount][];

               for(int j = 0; j < frameCount; ++j) {
                  // Slots are filled out of stream order: the first byte goes to slot 2, the
                  // second byte to slot 0 and the following short to slot 1.
                  Player.animations[i].frames[j] = new short[3];
                  Player.animations[i].frames[j][2] = (short)stream.readByte();
                  Player.animations[i].frames[j][0] = (short)stream.readByte();
                  Player.animations[i].frames[j][1] = stream.readShort();
               }
            }

            if (hasExtra) {
               Network.dataVersion = stream.readShort();
               ItemPanel.saveValue(Network.dataVersion, "VerdataUpgradeSave");
            }

            // Close is reached only when every read succeeded; the catch path leaves the stream
            // open.
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
