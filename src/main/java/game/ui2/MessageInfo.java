package game.ui2;

/**
 * Holds information about messages
 */
public final class MessageInfo {
    /** The message offset x */
    public int offsetX;

    /** The message offset y */
    public int offsetY;

    /** The message caption */
    public String caption;

}
