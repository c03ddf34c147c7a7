/*
 * Pairs a named resource with its raw bytes and an id.
 */
package game5;

public final class ResourceEntry {

	public short id;

	public String name;

	public byte[] data;

	public ResourceEntry(final String name, final byte[] array) {
		this.name = name;
		this.data = array;
	}

}
