package game9;

public final class Point3 {
    public short depth;
    public short posX;
    public short posY;
    public byte flag;
    public byte state;

    /**
     * The arguments are x, y, depth, each truncated to short.
     */
    public Point3(int var1, int var2, int var3) {
        this.state = 0;
        this.depth = (short)var3;
        this.posX = (short)var1;
        this.posY = (short)var2;
    }
}
