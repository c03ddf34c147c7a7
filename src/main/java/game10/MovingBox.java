/*
 * Axis-aligned box with a fixed velocity. setBounds places it, sets its step per call and enables
 * or disables it. Each step() call shifts all four edges by that velocity and adds one to age.
 */
package game10;

public final class MovingBox
{
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int dx;
    private int dy;
    public int age;
    public int tag;
    public boolean enabled;

    public MovingBox()
    {
        enabled = false;
    }

    public void setBounds(int left, int top, int right, int bottom, int dx0, int dy0, boolean enabled)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        dx = dx0;
        dy = dy0;
        this.enabled = enabled;
    }

    public void step()
    {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
        age += 1;
    }
}
