/*
 * Pairs two object lists; the constructor replaces the empty default lists with the ones passed
 * in.
 */
package game.ui;

public final class MenuPair {
    public ObjectList primaryList = new ObjectList();
    public ObjectList secondaryList = new ObjectList();

    public MenuPair(ObjectList var1, ObjectList var2)
    {
        this.primaryList = var1;
        this.secondaryList = var2;
    }
}
