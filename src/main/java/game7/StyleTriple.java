/*
 * Holds three public object lists, each created with a zero byte argument.
 */
package game7;

public final class StyleTriple {
	public StyleTriple() {}
	/**
	 * Ignores its byte argument and sets up the same lists as the no-argument constructor.
	 */
	public StyleTriple(byte unused) {}
	public ObjectList first = new ObjectList((byte) 0);
	public ObjectList second = new ObjectList((byte) 0);
	public ObjectList third = new ObjectList((byte) 0);
}
