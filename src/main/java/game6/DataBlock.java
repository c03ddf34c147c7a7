/*
 * Plain record holding a code, kind, label, two byte arrays and a list it creates, plus one static
 * cache built when the class loads and dropped by clears.
 */
package game6;

public final class DataBlock {
  
  
  public short code;
  public byte kind;
  
  public ObjectList list;
  
  public String label;
  
  
  public static ObjectTable cache;
  
  
  
  public byte[] data;
  
  public byte[] extra;
  public DataBlock() {
    
    list = new ObjectList((byte) 0);
  }
  
  
  public static void cinitclone() {
    cache = new ObjectTable();
  }
  
  
  public static void clears() {
    cache = null;
  }
  
  static {
    Static.regClass(60);
    cinitclone();
  }
}
