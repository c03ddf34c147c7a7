/*
 * Mutable short-based 3D point with kind and state bytes; state starts at 0.
 */
package game10;

public final class Point3 {
	public short z;
	public short x;
	public short y;
	public byte kind;
	public byte state;
	public Point3(int px, int py, int pz) {
		z = (short) pz;
		x = (short) px;
		y = (short) py;
	}
	{
		state = 0;
	}

}
