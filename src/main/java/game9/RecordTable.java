/*
 * Parses recipe records from a DataInputStream into UpgradePanel.recipes, or sends request 12 to
 * the server when the stream is null. Each record has a fixed header that is read and dropped,
 * then a count byte and that many three-short frames. When withSaveId is set, a trailing short
 * becomes Network.recipeVersion and is saved. An exception is printed and leaves the recipe array
 * partly filled.
 */
package game9;

import java.io.DataInputStream;

public final class RecordTable {
   public short[][] frames;

  public static void load(DataInputStream in, boolean withSaveId) {
    if (in == null) {
      Network.getInstance().sendRequest((byte) 12);
    } else {
    	try {
	        UpgradePanel.recipes = new RecordTable[in.readByte()];
	        for (int i = 0; i < UpgradePanel.recipes.length; i++) {
	          UpgradePanel.recipes[i] = new RecordTable();
	          // header fields that are read but not kept
	          in.readByte();
	          in.readShort();
	          in.readByte();
	          in.readInt();
	          in.readInt();
	          in.readShort();
	          in.readShort();
		      byte size = in.readByte();  // frame count
		      UpgradePanel.recipes[i].frames = new short[size][];
		      for (int j = 0; j < size; j++) {
		    	  UpgradePanel.recipes[i].frames[j] = new short[3];
  				  // Each frame's stream order is byte, byte, short, stored at indexes 2, 0 and 1.
  				  UpgradePanel.recipes[i].frames[j][2] = (short) in.readByte();   
  				  UpgradePanel.recipes[i].frames[j][0] = (short) in.readByte();   
  				  UpgradePanel.recipes[i].frames[j][1] = in.readShort();  
		      }
	        }
	        if (withSaveId) {
	          Network.recipeVersion = in.readShort();
	          Controller.saveVersion(Network.recipeVersion, "VerdataUpgradeSave");
	        }
	        in.close();
    	}
    	catch (Exception e) { e.printStackTrace(); }
    }
  }
}
