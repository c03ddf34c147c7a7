package game8;

/**
 * Small record of three coordinates plus flags and a mode byte.
 */
public final class Coord {
    public short z;
    public short x;
    public short y;
    public byte flags;
    public byte mode = 0;

    /**
     * Each int is cast to short, so values outside -32768..32767 wrap. The third argument is
     * stored in z.
     */
    public Coord(int x, int y, int z) {
        this.z = (short)z;
        this.x = (short)x;
        this.y = (short)y;
    }

}
