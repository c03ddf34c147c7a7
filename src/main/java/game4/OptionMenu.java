package game4;

public class OptionMenu extends Draw {
	public String[] labels;
	public int menuLeft;
	public int menuTop;
	public int menuWidth;
	public int menuHeight;
	public int selectedIndex;

	public void onSelect(int index) {}
}
