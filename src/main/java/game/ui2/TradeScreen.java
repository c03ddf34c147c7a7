package game.ui2;

public final class TradeScreen extends ListScreen {
    private MenuItem actionButton;
    public static boolean initialized;

    private MenuItem backButton5;

    private static TradeScreen instance;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static TradeScreen getInstance() {
        if (instance == null) {
            instance = new TradeScreen(Hero2.refreshers);
        }
        return instance;
    }

    private TradeScreen(ObjectList refreshers) {
        super((byte) -2, refreshers, Strings.screenTitle, 200, 180);
        this.actionButton = new MenuItem(Strings.actionText, 10, this);
        this.backButton5 = new MenuItem(Strings.cancelText, 11, this);
        this.buttons.clear();
        if (!GameState2.simpleMode) {
            this.buttons.add(this.closeButton);
        } else {
            this.buttons.add(this.backButton5);
        }
        if (GameState2.simpleMode) {
            this.rightButton = this.backButton;
        } else {
            this.buttons.add(this.backButton);
        }
        this.topButton = this.backButton;
        this.bottomButton = this.closeButton;
        this.menuButton = this.closeButton;
        this.scrollPos = 0;
        this.setCommands(0, this.buttons);
    }

    public final void onReleased(int buttonId, int arg) {
        switch (buttonId) {
            case 10 /* 0xa */: {
                if (this.pendingItem != null) {
                    Network.getInstance().sendRequest((byte) 1 /* '\u0001' */, this.pendingItem.serial);
                }
                break;
            }
            case 11 /* '\u000b' */: {
                Network.getInstance().sendRequest((byte) 2 /* '\u0002' */, 0);
                break;
            }
            default: {
                super.onReleased(buttonId, arg);
                break;
            }
        }
    }

    public final void onConfirm() {
        if (this.items.size() != 0) {
            if (this.selectedRow >= 0) {
                if (this.selectedRow < this.items.size()) {
                    this.pendingItem = (Item3) this.items.get(this.selectedRow);
                    if (this.pendingItem != null) {
                        if (this.pendingItem.serial != MapScene.defaultPlayer.actorId) {
                            ObjectList buttons = new ObjectList();
                            buttons.add(this.okButton);
                            buttons.add(this.cancelButton);
                            buttons.add(this.actionButton);
                            buttons.add(this.extraButton);
                            GameState2.messageDialog.showMenu(buttons, 2, this.pendingItem.name);
                        }
                    }
                }
            }
        }
    }

    public final void onCancel() {
        ObjectList buttons = new ObjectList();
        String description = Strings.emptyText;
        if (this.selectedRow >= 0) {
            if (this.selectedRow < this.items.size()) {
                this.pendingItem = (Item3) this.items.get(this.selectedRow);
                if (this.pendingItem != null) {
                    buttons.add(this.okButton);
                    buttons.add(this.cancelButton);
                    buttons.add(this.actionButton);
                    buttons.add(this.extraButton);
                    description = this.pendingItem.name;
                }
            }
        }
        buttons.add(this.backButton5);
        GameState2.messageDialog.showMenu(buttons, 2, description);
    }

    public final void drawRow(GraphicsContext g, Item3 row, int xOffset, int yOffset, int width, int rowHeight) {
        if (row != null) {
            String rowLabel = row.name;
            if (row.slot >= 0) {
                rowLabel = rowLabel + " - " + Strings.levelLabel + " " + row.slot;
            }
            HudPanel2.uiSprites.drawFrame(row.kindFlag, xOffset + 25, yOffset + 5, 0, 3, g);
            Fonts.labelFont.drawText(g, rowLabel, xOffset + 30, yOffset, 0);
            Fonts.textFont.drawText(g, row.text, xOffset + 25, yOffset + GameState2.rowOffset, 0);
            Actor.drawBars(g, row.colX, row.colY, row.colZ, xOffset + 10, yOffset + this.rowPadding / 2 + 32, 0);
        }
    }

    public static void cinitclone() {
        TradeScreen.initialized = false;
    }

    public static void clears() {
        TradeScreen.initialized = false;
        instance = null;
    }
}
