/*
 * Pairs a resource name with its raw bytes and a type id.
 */
package game8;

public final class ResourceEntry {

    public short typeId;

    public byte[] data;

    public String name;

    public ResourceEntry(String nm, byte[] b) {
        name = nm;
        data = b;
    }

}
