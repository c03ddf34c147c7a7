/*
 * List screen of Item3 entries with a popup of actions for each entry. Selecting a row opens a
 * popup with firstButton and hiddenButton, unless the row is the local player. Cancelling opens a
 * popup that always includes a back button; its action 14 closes the main panel and marks this
 * screen as loading.
 */
package game4;

public final class ShopPanel extends Screen
{
    private Button backButton4;
    public static ShopPanel current;
    
    public ShopPanel(final byte b, final ObjectList list, final String s) {
        super(b, list, s, 200, 180);
        this.backButton4 = new Button(Strings.backLabel, 14, this);
    }
    
    @Override
    public final void onPointerPressed(final int n, final int a) {
        switch (n) {
            case 14: {
                GameState2.mainPanel.closeButton.activate();
                this.loading = true;
                return;
            }
            default: {
                super.onPointerPressed(n, a);
            }
        }
    }
    
    @Override
    public final void onSelect() {
        if (this.items.size() == 0) {
            return;
        }
        this.selectedEntry = (Item3)this.items.get(this.selectedRow);
        // A row whose id matches the local player gets no popup.
        if (this.selectedEntry != null && this.selectedEntry.id != Effects.localPlayer.id) {
            final ObjectList list = new ObjectList();
            list.add(this.firstButton);
            list.add(this.hiddenButton);
            if (list.size() > 0) {
                GameState2.popupMenu.show(list, 2, this.selectedEntry.name);
            }
        }
    }
    
    @Override
    public final void onCancel() {
        final ObjectList list = new ObjectList();
        String name = Strings.defaultTitle;
        if (this.items.size() > 0) {
            this.selectedEntry = (Item3)this.items.get(this.selectedRow);
            // firstButton, and the row's name as the title, are added only for a selected row
            // outside restricted mode; hiddenButton is also left out when restricted.
            if (this.selectedEntry != null && !GameState2.restricted) {
                list.add(this.firstButton);
                name = this.selectedEntry.name;
            }
        }
        list.add(this.backButton4);
        if (!GameState2.restricted) {
            list.add(this.hiddenButton);
        }
        GameState2.popupMenu.show(list, 2, name);
    }
    
    @Override
    public final void drawItem(final Graphics2 g, final Item3 item3, final int n, final int n2, final int n3, final int n4) {
        if (item3 == null) {
            return;
        }
        String str = item3.name;
        // A negative endX leaves out the level suffix.
        if (item3.endX >= 0) {
            str = str + " - " + Strings.levelLabel + " " + item3.endX;
        }
        // state picks the frame of the state animation. The attributes are drawn below the short
        // name from width, height and depth, placed using rowHeight.
        Draw.stateAnim.drawFrame(item3.state, n + 25, n2 + 5, 0, 3, g);
        Fonts.normal.drawString(g, str, n + 30, n2, 0);
        Fonts.small.drawString(g, item3.shortName, n + 25, n2 + GameState2.lineHeight, 0);
        Unit.drawAttributes(g, item3.width, item3.height, item3.depth, n + 10, n2 + this.rowHeight / 2 + 32, 0);
    }
    
    public static void cinitclone() {
    }
    
    public static void clears() {
        ShopPanel.current = null;
    }
    
    static {
        Static.regClass(96);
        cinitclone();
    }
}
