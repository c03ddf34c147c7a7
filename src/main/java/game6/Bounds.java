/*
 * Axis-aligned rectangle with a per-frame velocity: set loads its edges, velocity and active flag,
 * and each step moves it by one velocity unit.
 */
package game6;

/**
 * Represents a spatial bounding rectangle that can be moved or stepped each frame.
 */
public final class Bounds {
  public int top;
  public int left;
  public int bottom;
  public int right;
  public boolean active;
  public int frames;
  private int deltaY;
  private int deltaX;
  public int slot;
  public Bounds() {
    active = false;
  }
  
  public final void set(int left, int top, int right, int bottom,
  int deltaX, int deltaY, boolean active) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.deltaX = deltaX;
    this.deltaY = deltaY;
    this.active = active;
  }
  
  /**
   * Both edges on each axis move by the same delta, so width and height never change; frames is
   * not reset by set.
   */
  public final void step() {
    left += deltaX;
    right += deltaX;
    top += deltaY;
    bottom += deltaY;
    frames++;
  }
}
