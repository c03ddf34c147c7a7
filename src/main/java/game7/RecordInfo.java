/*
 * Plain holder for a minimum and maximum int plus a caption.
 */
package game7;

public final class RecordInfo {
    public int minValue;
    public int maxValue;
    public String caption;
}
