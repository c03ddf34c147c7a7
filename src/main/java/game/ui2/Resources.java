package game.ui2;

/**
 * Holds a resource row
 */
public final class Resources {
	/** The resource type */
	public byte type;

    /** The primary value */
    public short primaryValue;

    /** The secondary value */
    public short secondaryValue;

    /** The tertiary value */
    public short tertiaryValue;

	/** The resource labels */
	public String text = "";

	/** The default labels */
	public static String[] labels;

	static {
		// Registration runs before the labels are built.
		Static.regClass(54);
		cinitclone();
	}

	/**
	 * Create a new resource row
	 */
	public Resources(final byte type) {
        this.type = type;
	}

    /**
     * Loads all static variables
     */
    public static void cinitclone() {
		// Nine labels in one array shared by all rows; clears() sets it to null.
		labels = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
    }

    /**
     * Clears all static variables
     */
    public static void clears() {
	    labels = null;
    }
}
