package game5;

/**
 * Holds a scroll offset plus byte page step and page count.
 */
public final class ScrollState {

    public short scrollOffset;
    public byte pageStep;
    public byte pageCount;

}
