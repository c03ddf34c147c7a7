package game.ui2;

/**
 * Holds a pair of object lists.
 */
public final class WindowPair {
	/** The left column */
	public ObjectList first = new ObjectList();

    /** The right column */
    public ObjectList second = new ObjectList();

	/**
	 * Creates a new pair
	 * @param left the left column
	 * @param right the right column
	 */
	public WindowPair(final ObjectList left, final ObjectList right) {
		// The arguments replace the initial lists, so null arguments give null columns.
		first = left;
		second = right;
	}
}
