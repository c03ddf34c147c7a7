package game.ui;

/**
 * 菜单选项数据。
 */
public final class OptionList {

    /** 菜单选项标签列表。 */
    public String[] options;
    /** 当前选中索引。 */
    public int selectedIndex;
    /** 待处理选中索引；-1 = 无。 */
    public int pendingIndex = -1;
}
