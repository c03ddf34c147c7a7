/*
 * Holds a byte payload, a timestamp (−1 from the constructor) and a parent image.
 */
package game7;

public final class SaveRecord {

    public byte[] data;
    public long timestamp;
    public GameImage parent;

    public SaveRecord() {
        this.timestamp = -1L;
    }
}
