/*
 * Pairs a name with raw bytes, and the constructor leaves resourceId at zero.
 */
package game9;

public final class RawResource {
    public short resourceId;
    public byte[] data;
    public String name;

    public RawResource(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
