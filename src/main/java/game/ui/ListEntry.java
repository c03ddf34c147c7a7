/*
 * Plain holder of an offset and two grid coordinates.
 */
package game.ui;

public final class ListEntry {

    public short offset;
    public byte gridX;
    public byte gridY;
}
