/*
 * Pairs two object lists as left and right panel contents.
 */
package game6;

public final class ScreenPair {
    public ObjectList leftPanel = new ObjectList();
    public ObjectList rightPanel = new ObjectList();

    public ScreenPair(ObjectList left, ObjectList right) {
        this.leftPanel = left;
        this.rightPanel = right;
    }
}
