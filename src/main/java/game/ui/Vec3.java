package game.ui;

/** Three short coordinates plus two byte fields. */
public final class Vec3 {
    public short x, y, z;
    public byte state = 0;
    public byte flags;

    /**
     * Arguments rotate: x takes c, y takes a, z takes b.
     */
    public Vec3(int a, int b, int c) { this.x = (short)c; this.y = (short)a; this.z = (short)b; }
}
