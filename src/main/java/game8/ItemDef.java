/*
 * Record pairing two short identifiers and a name with an array of option records, all filled by
 * its constructor.
 */
package game8;

public final class ItemDef {

    public short    kindId;
    
    public short    subKindId;

    public String   name; 

    public ItemRecord[]  options;
    
    public ItemDef(short kindId, short subKindId, String name, ItemRecord[] options) {
        this.kindId = kindId;
        this.subKindId = subKindId;
        this.name  = name;
        this.options = options;
    }
}
