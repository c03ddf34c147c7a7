package game10;

/**
 * The arrays start empty rather than null, so they can be read before any data is assigned.
 */
public final class Vertex
{
	public int posX;

	public int posY;

	public int posZ;

	public int[] keys = new int[0];

	public int[] values = new int[0];

	public int[] extras = new int[0];

	public short  index;

	public  byte  type;

	/**
	 * Creates a new Vertex with specified ID and type.
	 *
	 * @param id vertex identifier
	 * @param t vertex type
	 */
	public Vertex(short id, byte t)
	{
		index = id;
		type = t;
	}

	/**
	 * Sets the vertex position.
	 *
	 * @param px x-coordinate
	 * @param py y-coordinate
	 * @param pz z-coordinate
	 */
	public final void setPosition(int px, int py, int pz)
	{
		posX = px;
		posY = py;
		posZ = pz;
	}
}
