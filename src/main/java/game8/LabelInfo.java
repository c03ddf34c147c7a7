/*
 * Caption text placed at a column and row position.
 */
package game8;

// 文本条目信息
public final class LabelInfo {

    public int columnIndex;

    public int rowIndex;

    public String caption;
}
