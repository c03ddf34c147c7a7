/*
 * Pairs two ObjectList references; the fresh empty lists are at once replaced by the arguments, so
 * null arguments leave null fields.
 */
package unnamed;

public final class PanelPair {
    public ObjectList leftPanel;
    public ObjectList rightPanel;

    public PanelPair(final ObjectList leftPanel, final ObjectList rightPanel) {
        super();
        this.leftPanel = new ObjectList();
        this.rightPanel = new ObjectList();
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }
}
