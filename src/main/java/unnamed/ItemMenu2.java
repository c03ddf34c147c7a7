/*
 * A singleton screen for choosing one of five variants of a preview Npc (its hc field, 1 to 5) and
 * entering text. The variants are shown as a clickable column of icons. Keys, touches in the
 * column and action 2 all change selected.hc with wrap-around, then rerun applyLayout so the parts
 * and name match. Action 0 passes the text and the chosen parts to NetworkClient. Action 1 returns
 * to the previous screen.
 */
package unnamed;

public final class ItemMenu2
extends Screen
{
    /**
     * Text entry panel; action 0 requires its h() text to be non-empty.
     */
    private Config textPanel;

    // Buttons
    private MenuButton primaryButton;
    private MenuButton secondaryButton;

    /**
     * Set to GameCanvas.height - 55 in the constructor; it is the panel's y, and the preview sits
     * 10 px above it.
     */
    private int baseY;
    /**
     * Preview Npc whose hc drives the highlighted row and the submitted values; it is replaced in
     * the constructor loop and on every switchTo.
     */
    private Npc selected;
    /**
     * Holds the five icon Npcs (hc 1 to 5) built once in the constructor.
     */
    private ObjectList items;
    /**
     * Row pitch shared by the icon drawing and the touch hit test, so the two must stay in step.
     */
    private int rowHeight;
    /**
     * Built by cinitclone and nulled by clears.
     */
    private static short[][] pairTable;
    public static ItemMenu2 instance;

    /**
     * Builds the instance on first call; after clears() the next call builds a fresh one.
     */
    public static ItemMenu2 getInstance()
    {
        if (ItemMenu2.instance == null) {
            ItemMenu2.instance = new ItemMenu2();
        }
        return ItemMenu2.instance;
    }

    public final void switchTo(final Screen screen) {
        super.switchTo(screen);
        // A new preview is made on every visit, centered horizontally, so the previous choice is
        // discarded; its hc comes from RandomUtil.c(1, 6).
        this.selected = new Npc((short)0, (byte)0, "", GameCanvas.centerX, this.baseY - 10);
        this.selected.hc = (byte)RandomUtil.c(1, 6);
        // applyLayout must run after hc is set, or the parts and name would belong to the old
        // type.
        this.selected = applyLayout(this.selected, false);
        this.textPanel.b("");
    }

    public final void resetTiming() {
        GameState2.ah = 2;
        GameState2.ai = 2;
    }

    public ItemMenu2() {
        this.items = new ObjectList((byte)0);
        this.rowHeight = 30;
        this.baseY = GameCanvas.height - 55;
        final int centerX = GameCanvas.centerX;
        this.textPanel = new Config(GameCanvas.centerX - 40, this.baseY, 80);
        this.textPanel.a(Strings.ea);
        this.primaryButton = new MenuButton(Strings.r, 0, this);
        this.secondaryButton = new MenuButton(Strings.g, 1, this);
        // The two branches put the buttons in different slots and bind them to different ka, kb,
        // kc, kd and kf fields; in the first branch kc keeps the slot-2 result before
        // primaryButton is repositioned to slot 0.
        if (!GameState2.u) {
            this.secondaryButton = InterfaceRenderer.positionButton(this.secondaryButton, 1);
            this.primaryButton = InterfaceRenderer.positionButton(this.primaryButton, 2);
            this.kc = this.primaryButton;
            this.primaryButton = InterfaceRenderer.positionButton(this.primaryButton, 0);
            this.kb = this.textPanel.g;
            this.ka = this.secondaryButton;
        }
        else {
            this.secondaryButton = InterfaceRenderer.positionButton(this.secondaryButton, 2);
            this.primaryButton = InterfaceRenderer.positionButton(this.primaryButton, 1);
            this.ka = this.primaryButton;
            this.kb = this.secondaryButton;
            this.kd = this.secondaryButton;
            this.kf = this.primaryButton;
        }
        if (GameState2.o()) {
            this.textPanel.a(true);
        }
        // The list was just created, so this runs on each construction and leaves selected as the
        // hc 5 entry until switchTo replaces it.
        if (this.items.a() == 0) {
            for (int i = 1; i < 6; ++i) {
                this.selected = new Npc((short)0, (byte)0, "", 0, 0);
                this.selected.hc = (byte)i;
                this.selected = applyLayout(this.selected, false);
                this.items.a(this.selected);
            }
        }
    }

    public final void onPointerDown(final int n, final int n2) {
        // Action 0 and 1 match the indices given to the two MenuButtons; action 2 steps the
        // variant.
        switch (n) {
            case 0: {
                if (this.textPanel.h().length() > 0) {
                    NetworkClient.a().a(this.textPanel.h(), this.selected.hc, this.selected.de, this.selected.di);
                    break;
                }
                GameState2.a(Strings.bz);
                break;
            }
            case 1: {
                if (this.previousScreen != null) {
                    // Passes the previous screen its own previousScreen, so the back chain is
                    // kept; with no previous screen, GameState2.au.c_() is used instead.
                    this.previousScreen.switchTo(this.previousScreen.previousScreen);
                    break;
                }
                GameState2.au.c_();
                break;
            }
            case 2: {
                ++this.selected.hc;
                // Wraps after the last variant, e.g. hc 5 becomes 6 and then resets to 1.
                if (this.selected.hc > 5) {
                    this.selected.hc = 1;
                }
                this.selected = applyLayout(this.selected, false);
                break;
            }
        }
        // Runs for every action, after this screen's own handling.
        super.onPointerDown(n, n2);
    }

    public final void renderHud(final Graphics2 graphics2) {
        if (GameState2.aw != null) {
            GameState2.aw.c(graphics2);
            GameState2.aw.e(graphics2);
            GameState2.aw.d(graphics2);
        }
        for (int i = 0; i < this.items.a(); ++i) {
            final Npc npc = (Npc)this.items.a(i);
            byte b = 0;
            // The row matching the preview gets border frame 1, and the others get frame 0.
            if (npc.hc == this.selected.hc) {
                b = 1;
            }
            // The sprite is loaded lazily, so on that pass the row that triggers the load draws no
            // border; later rows and frames do.
            if (InterfaceRenderer.anim08 == null) {
                InterfaceRenderer.anim08 = new AnimatedSprite(ImageHolder.fromResource("/interface/border.png"), 26, 26);
            }
            else {
                // Row i is centered at y = rowHeight/2 + i*rowHeight + WorldScreen.bv, e.g. i = 2
                // gives 15 + 60 + bv.
                InterfaceRenderer.anim08.drawFrame(b, this.rowHeight / 2, this.rowHeight / 2 + i * this.rowHeight + WorldScreen.bv, 0, 3, graphics2);
            }
            Actor.a(graphics2, npc.de, npc.di, npc.dj, this.rowHeight / 2 + 2, this.rowHeight / 2 + i * this.rowHeight + 37 + WorldScreen.bv, 2);
        }
        GameState2.a(graphics2);
        this.textPanel.a(graphics2);
        this.selected.b(graphics2, this.selected.dl);
        this.selected.a(graphics2, this.selected.dl, this.selected.dm, true);
        if (this.selected.gt != null) {
            this.selected.gt.a(graphics2);
        }
        super.renderHud(graphics2);
    }

    public final void update() {
        this.textPanel.e();
        this.selected.g(10);
        if (GameState2.aw != null) {
            GameState2.aw.d();
        }
    }

    public final void handleKeys() {
        // The old hc is captured before super.handleKeys so any change can be detected afterwards.
        int i = this.selected.hc;
        super.handleKeys();
        if (GameState2.j[8]) {
            GameState2.b(8);
            ++i;
        }
        else if (GameState2.j[2]) {
            GameState2.b(2);
            --i;
        }
        if (this.selected.hc != i) {
            // Wraps both ways: 6 becomes 1 and 0 becomes 5, and the layout is only reapplied when
            // hc actually changed.
            if (i > 5) {
                this.selected.hc = 1;
            }
            else if (i <= 0) {
                this.selected.hc = 5;
            }
            else {
                this.selected.hc = (byte)i;
            }
            this.selected = applyLayout(this.selected, false);
        }
    }

    public final void handleTouch() {
        this.textPanel.b_();
        // Hit box is one row wide and five rows tall, starting at WorldScreen.bv; e.g.
        // GameState2.w = bv + 70 gives n = 2, so hc 3, and values past the last row clamp to 4,
        // giving hc 5.
        if (GameState2.b(0, 0 + WorldScreen.bv, this.rowHeight, this.rowHeight * 5)) {
            int n;
            if ((n = (GameState2.w - WorldScreen.bv) / this.rowHeight) > 4) {
                n = 4;
            }
            this.selected.hc = (byte)(n + 1);
            this.selected = applyLayout(this.selected, false);
            // GameState2.m is cleared after a hit in the column.
            GameState2.m = false;
        }
        super.handleTouch();
    }

    /**
     * Scrolling only affects the text panel.
     */
    public final void onScroll(final int n) {
        this.textPanel.a(n);
    }

    // Sets the appearance parts for the chosen type (hc) and its display name
    private static Npc applyLayout(Npc selected, final boolean b) {
        // Every case sets de, di, dj, df, dg, dh and cx together; case 6 is also handled, and any
        // other hc leaves the fields untouched.
        switch (selected.hc) {
            case 1: {
                selected.de = 0;
                selected.di = 1;
                selected.dj = -1;
                selected.df = 3;
                selected.dg = 4;
                selected.dh = -1;
                selected.cx = 33;
                break;
            }
            case 2: {
                selected.de = 0;
                selected.di = 24;
                selected.dj = -1;
                selected.df = 26;
                selected.dg = 27;
                selected.dh = 5;
                selected.cx = 15;
                break;
            }
            case 3: {
                selected.de = 0;
                selected.di = 28;
                selected.dj = -1;
                selected.df = 30;
                selected.dg = 31;
                selected.dh = 180;
                selected.cx = 44;
                break;
            }
            case 4: {
                selected.de = 0;
                selected.di = 32;
                selected.dj = -1;
                selected.df = 34;
                selected.dg = 35;
                selected.dh = 6;
                selected.cx = 51;
                break;
            }
            case 5: {
                selected.de = 0;
                selected.di = 36;
                selected.dj = -1;
                selected.df = 38;
                selected.dg = 39;
                selected.dh = 7;
                selected.cx = 7;
                break;
            }
            case 6: {
                selected.de = 8;
                selected.di = -1;
                selected.dj = 11;
                selected.df = 9;
                selected.dg = 10;
                selected.dh = -1;
                selected.cx = 7;
                break;
            }
        }
        // The name is read from Strings.bD only when hc is within its bounds; otherwise cp keeps
        // its previous value.
        if (selected.hc < Strings.bD.length) {
            selected.cp = Strings.bD[selected.hc];
        }
        return selected;
    }

    static {
        // Registers the class with Static.regClass(126) before building the table.
        Static.regClass(126);
        cinitclone();
    }

    public static void cinitclone() {
        ItemMenu2.pairTable = new short[][] { { 1, 41 }, { -1, 2, 42 }, { 3, 43 }, { 44, 4 }, { 45, 24 }, { -1, 46, 25 }, { 47, 26 }, { 48, 27 }, { 49, 28 }, { -1, 29, 50 }, { 30, 51 }, { 31, 52 }, { 32, 53 }, { -1, 33, 58 }, { 34, 55 }, { 35, 56 }, { 36, 57 }, { -1, 37 }, { 38, 59 }, { 39, 60 } };
    }

    /**
     * Releases both statics; getInstance rebuilds the instance, but pairTable stays null until
     * cinitclone is called again.
     */
    public static void clears() {

        ItemMenu2.instance = null;
        ItemMenu2.pairTable = null;
    }
}
