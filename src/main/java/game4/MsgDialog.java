/*
 * A modal message panel built on OptionMenu. Each show method resets state, fills items with
 * UiButtons and wraps the text into labels. It then sizes the box, where the inherited fields work
 * as left = panel width, top = panel height, width = panel x and height = panel y. Each frame,
 * reset runs mode timers, grows or shrinks currentWidth, reads keys and touch, and updates the
 * overlay actors in the static pool, while renderHudFrame draws the layout for the current mode.
 * Buttons carry a command code that onPointerPressed dispatches. The static pool is created by
 * cinitclone when the class loads and must exist before reset3, reset or addOverlay run.
 */
package game4;

public class MsgDialog extends OptionMenu {
    /**
     * Index into items of the button that keys act on; layoutButtons sets it and handleSoftKeys
     * moves and clamps it.
     */
    public int        selected;
    /**
     * The dialog's buttons. Show methods may make this the caller's own list, so the close button
     * they append is added to that caller list too.
     */
    public ObjectList items       = new ObjectList();
    /**
     * Overlay actors shared by every instance. addOverlay appends, reset updates them and drops
     * each one whose isRunning turns true, and reset3 empties it.
     */
    private static ObjectList pool;
    public ObjectList extras      = new ObjectList((byte) 0);
    public UiButton   primaryButton;
    public UiButton   secondaryButton;
    public Fonts      font       = Fonts.normal;
    /**
     * Animation drawn under the text in modes 1 and 8, with its frame taken from tickCount.
     */
    public static AnimatedSprite sharedImage;
    public static AnimatedSprite cursorImage;
    /**
     * Counts reset calls in modes 1, 8 and 9; used for the timeout, the mode 9 refresh and the
     * frame of sharedImage.
     */
    private int tickCount      = 0;
    public int itemHeight;
    public int spacing;
    /**
     * Extra vertical space added to several panel heights.
     */
    public static int textPadding;
    /**
     * Record shown by showRecord; command 1 sends its key.
     */
    private Location location;
    /**
     * Once true, reset only shrinks the panel and both input handlers return at once.
     */
    public boolean closing               = false;
    private boolean showTitle              = false;
    public ScrollBar scroller              = new ScrollBar();
    public String title               = "";
    /**
     * Static point, set by showWithText and showPlayer, where addOverlay places new actors.
     */
    private static int anchorX;
    private static int anchorY;
    /**
     * Hint text with its drawn width and a countdown in ticks; an empty hint draws nothing.
     */
    private String hint                = "";
    private int hintWidth             = 0;
    private int hintTimer             = 0;
    /**
     * Countdown made by showWithBadge when durationSeconds > 0; only mode 6 ticks and draws it.
     */
    private CountdownTimer progressBar;
    /**
     * Items for mode 7: element 0 is drawn in the title row and the rest as icon rows under the
     * text.
     */
    private ObjectList listItems;
    /**
     * Set when a type 9 dialog is shown; the mode 9 periodic refresh in reset needs it.
     */
    public static boolean dialogOpen;
    private ItemDef player;
    /**
     * Command string that button code 0 runs; showMessage sets it for its accept button.
     */
    private String cmdText      = "";
    /**
     * Width the panel is drawn with. growDialog moves it up to maxWidth and shrinkDialog moves it
     * down to 5, which gives the open and close animation.
     */
    public int currentWidth;
    public int maxWidth                  = 160;
    /**
     * Per-call step for currentWidth. It grows by 15 per call up to 100 and drops to 15 whenever a
     * limit is hit.
     */
    private int slideSpeed               = 6;
    /**
     * Entry shown in mode 4; command 5 sends its itemId.
     */
    private EquipItem selectedEntry;
    /**
     * Pixel width of each Strings.infoLabels entry in the small font, used in mode 10 as the x
     * offset of the value after its label.
     */
    private int[] columnWidths;
    /**
     * x of the first button column and the gap between the two columns, set by layoutButtons.
     */
    private int labelX;
    private int labelGap;
    /**
     * Margin added above and below the panel frame in most draw modes.
     */
    public int shadowSize = 5;
    /**
     * Frame stamp and current frame index for the animated icon in mode 10.
     */
    private int lastFrame  = 0;
    private int animFrame  = 0;

    /**
     * Receives the command code of an activated button (and data for code 14) and acts on it. Code
     * 2 closes with the shrink animation, while codes -1, 1, 5, 11 and 15 close at once.
     */
    public void onPointerPressed(int command, int data) {
    	System.out.println("vào cmd Pointer trong MsgDialog:" + command);
        GameState.beginCommand();
        switch (command) {
            case 5:
                if (selectedEntry != null) {
                    NetworkSender.getInstance().sendItemCommand(selectedEntry.itemId);
                    GameState.closeDialog();
                }
                break;

            case 2:
                // Starts the closing animation: reset then only calls shrinkDialog, which
                // dismisses once the width reaches 5.
                closing = true;
                if (mode == 2 && PlayScene.lastCommand == 18) {
                    TipBubble.handleBack(false);
                }
                break;

            case 0:
                if (cmdText.length() > 0) {
                    GameMidlet.executeCommand(cmdText);
                }
                break;

            case -1:
                GameState.closeDialog();
                break;

            case 1:
                if (location == null) {
                    break;
                }
                // Without a location record, code 1 does nothing and the dialog stays open.
                NetworkSender.getInstance().sendLocationCommand((byte) 2, location.key);
                GameState.closeDialog();
                break;
                
            case 10:
            	GameState.closeAllDialogs();
            	// Acts only when the kill count equals the quest target id. It stops the tracker,
            	// enters that target, and sets killCount to -1 so a later press fails the test
            	// unless targetId is -1.
            	if (Player.currentQuest != null && Player.killCount == Player.currentQuest.targetId) {
            		GameState.tracker.active = false;
            		GameState.tracker.target = null;
                    Location quest = Player.currentQuest;
                    quest.enterLocation((short) quest.targetId);
                    Player.killCount = -1;
            	}
            	break;
            case 14:
            	 // data is narrowed to a byte, so values outside -128..127 wrap.
            	 NetworkSender.getInstance().sendOption((byte) data);
            	break;
            case 15:
            	 GameState.closeDialog();
                 ModeScene.sendSpamSetting();
            	break;
            case 11:
            	if (CardState.current != null) {
                    NetworkSender.getInstance().sendCardCommand(CardState.current.cardId);
                }
                GameState.closeDialog();
            	break;
            default:
                break;
        }

    }

    /**
     * Clears the soft keys, the title flag, the current items list and the shared pool. The items
     * list cleared may be one a caller passed to an earlier show method. pool must not be null
     * here.
     */
    public final void reset3() {
        leftKey = null;
        centerKey = null;
        rightKey = null;
        showTitle = false;
        items.clear();
        pool.clear();
        if (PlayScene.localPlayer != null) {
            PlayScene.localPlayer.resetState();
        }
    }

    /**
     * Shows the text with an accept button (code 0, runs cmd) and, through showItems with
     * includeOk, a close button.
     */
    public final void showMessage(String message, String cmd) {
		cmdText = cmd;
		ObjectList list;
		
		(list = new ObjectList()).add(new UiButton(Strings.accept, 0, this));
        showItems(message, list, true, (byte) 0);

    }

    /**
     * Lays the panel out at the bottom of the screen, above two bars, with buttons in a two-column
     * grid. A null button list gets a fresh list, and includeOk adds a close button that starts
     * focused.
     */
    public final void showItems(String text, ObjectList buttons, boolean includeOk, byte dialogType) {
        reset3();
        mode = dialogType;
        // Type 9 stamps the current time on DebugConsole; reset in mode 9 measures its 10 s
        // refresh from this stamp.
        if (dialogType == 9) {
            dialogOpen = true;
            DebugConsole.getInstance().elapsed = System.currentTimeMillis();
        }
        if (buttons != null) {
            items = buttons;
        } else {
            items = new ObjectList();
        }
        if (includeOk) {
            primaryButton = new UiButton(Strings.close, 2, this);
            items.add(primaryButton);
            focusedButton = primaryButton;
        }
        // Only reachable without includeOk and with no buttons; the dialog is closed instead of
        // shown.
        if (items.size() == 0) {
            GameState.closeDialog();
            return;
        }
		int textWidth;
		// Example: screen width 240 gives 210, capped to 200, and text then wraps at 180 px.
		// textWidth is reused below to hold the button count.
		left = ((textWidth = GameCanvas.screenWidth) - 30);
        if (left > 200) {
        	left = 200;
        }
        maxWidth = left;
        // If a message dialog already exists, the panel opens at full width with no grow
        // animation; otherwise it grows from 5.
        if (GameState.messageDialog != null) {
            currentWidth = maxWidth;
        } else {
            currentWidth = 5;
        }
        textWidth = items.size();
        labels = font.splitLines(text, left - 20);
        // Button rows are (n - 1) / 2 + 1, e.g. 3 buttons make 2 rows, each compactWidth + 5 tall.
        top = GameState.lineHeight * (labels.length) + textPadding + ((textWidth - 1) / 2 + 1) * (UiButton.compactWidth + 5);
        width = GameCanvas.centerX - left / 2;
        // Places the panel's y so its bottom sits 5 px above two bar heights from the screen
        // bottom.
        height = GameCanvas.screenHeight - (GameState.barHeight << 1) - top - 5;
        layoutButtons(0, false);
    }

    /**
     * Mode 7 dialog showing the message plus a list of items, with only a close button.
     * onlyButtons must not be null; its element 0 is drawn in the title row.
     */
    public final void showConfirm(String message, ObjectList onlyButtons) {
        reset3();
        mode = 7;
        showTitle = true;
        listItems = onlyButtons;
        items = new ObjectList();
        primaryButton = new UiButton(Strings.close, 2, this);
        items.add(primaryButton);
        focusedButton = primaryButton;
        if (items.size() == 0) {
            GameState.closeDialog();
            return;
        }
      
        int buttonCount;
        itemHeight = 22;
       	left = ((buttonCount = GameCanvas.screenWidth) - 30);
       	if (left > 180) {
        	left = 180;
        }
        maxWidth = left;
        if (GameState.messageDialog != null) {
            currentWidth = maxWidth;
        } else {
            currentWidth = 5;
        }
        buttonCount = items.size();
        labels = font.splitLines(message, left - 20);
        // One row per list item except the first, because element 0 goes in the title row, plus
        // the text lines, the button rows and 5 px.
        top = GameState.lineHeight * labels.length + (listItems.size() - 1) * itemHeight + ((buttonCount - 1) / 2 + 1) * (UiButton.compactWidth + 5) + 5;
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.screenHeight - (GameState.barHeight << 1) - top - 5;
        layoutButtons(0, false);
    }

    /**
     * In touch mode, puts the caller's buttons in one centred row at the panel bottom and a titled
     * close button in the top-right corner. Otherwise it falls back to showItems with no header.
     * Both paths set the overlay anchor.
     */
    public final void showWithText(String message, ObjectList actionButtons, boolean includeOk, String headerText) {
        if (GameState.touchMode) {
            reset3();
            showTitle = true;
            title = headerText;
            mode = 0;
            if (actionButtons != null) {
                items = actionButtons;
            } else {
                items = new ObjectList();
            }
            left = GameCanvas.screenWidth - 30;
			if (left > 200) {
            	left = 200;
            }
            maxWidth = left;
            if (GameState.messageDialog != null) {
                currentWidth = maxWidth;
            } else {
                currentWidth = 5;
            }
            int count = items.size();
            labels  = font.splitLines(message, left - 20);
            // Room is kept for just one button row, matching the single-row layout below.
            top = GameState.lineHeight * labels.length + textPadding + UiButton.compactWidth + 5;
            width = GameCanvas.centerX - left / 2;
            height = GameCanvas.screenHeight - (GameState.barHeight << 1) - top - 5;
            
            int step = UiButton.defaultWidth;
            int offset = 0;
            // an even number of buttons is shifted by half a button to stay centred
            if (count % 2 == 0) {
                offset = step / 2;
            }
            // Example with step 60: two buttons get offset 30 and sit at centerX - 30 and centerX
            // + 30, while three sit at centerX - 60, centerX and centerX + 60.
            for (int k = 0; k < count; k++) {
        		UiButton button = (UiButton) items.elementAt(k);
                button.hovered = false;
                button.setPlacement(GameCanvas.centerX - items.size() / 2 * step + (k * step) + offset, height + top - GameState.barHeight, null, button.label);
                if (k == 0 && GameState.isKeyMode()) {
                    button.hovered = true;
                }
            }
            // The close button is added after the row loop, so it is not placed in the row.
            primaryButton = new UiButton(Strings.close, 2, this);
            primaryButton.setPlacement(GameCanvas.centerX + (left - 50) / 2, height - GameState.barHeight / 2 + 7, MenuPanel.buttonPrimary, "");
            items.add(primaryButton);
            focusedButton = primaryButton;
        } else {
            showItems(message, actionButtons, true, (byte) 0);
        }
        anchorX = width + left / 2;
        anchorY = height + top - GameState.barHeight * 3;
    }

    /**
     * Like showItems, but the panel opens at full width at once and can show a countdown. That
     * countdown ticks, draws and dismisses only when dialogType is 6.
     */
    public final void showWithBadge(String message, ObjectList itemList, boolean includeClose, byte dialogType, int durationSeconds) {
        reset3();
        mode = dialogType;
        if (itemList != null) {
            items = itemList;
        } else {
            items = new ObjectList();
        }
        if (includeClose) {
            primaryButton = new UiButton(Strings.close, 2, this);
            items.add(primaryButton);
            focusedButton = primaryButton;
        }
        
       	int textWidth;
       	left = ((textWidth = GameCanvas.screenWidth) - 30);
       	if (left > 200) {
           	left = 200;
        }
        maxWidth = left;
        currentWidth = maxWidth;
        labels  = font.splitLines(message, left - 20);
        // 28 px of fixed space, plus one button height when a close button is present.
        top = GameState.lineHeight * labels.length + (includeClose ? UiButton.compactWidth : 0) + 28 + textPadding;
      
        if (durationSeconds > 0) {
            // 24 more px for the countdown drawn under the text.
            top += 24;
            progressBar = new CountdownTimer();
            progressBar.setSeconds(durationSeconds);
        }
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.screenHeight - (GameState.barHeight << 1) - top - 5;

        textWidth = items.size();
        int step = UiButton.defaultWidth;
    	int offset = 0;
        if (textWidth % 2 == 0) {
            offset = step / 2;
        }
        for (int j = 0; j < textWidth; j++) {
    		UiButton button = (UiButton) items.elementAt(j);
            button.hovered = false;
            button.setPlacement(GameCanvas.centerX - items.size() / 2 * step + (j * step) + offset, height + top - GameState.barHeight, null, button.label);
            if (j == 0 && GameState.isKeyMode()) {
                button.hovered = true;
            }
        }

        layoutButtons(0, false);
    }

    /**
     * Mode 2 card for a location record, centred on screen. The enter button (code 1) appears only
     * when type and state are non-zero and includeClose is false.
     */
    public final void showRecord(Location location, boolean includeClose) {
        this.location = location;
        font = Fonts.normal;
        reset3();
        mode = 2;
        items = new ObjectList();
        primaryButton = new UiButton(Strings.close, 2, this);
        primaryButton.shrinkLevel = 1;
        if (location.type != 0 && location.state != 0 && !includeClose) {
            UiButton enterButton;
            (enterButton = new UiButton(Strings.enter, 1, this)).shrinkLevel = 1;
            items.add(enterButton);
        }
        items.add(primaryButton);
        focusedButton = primaryButton;

		int textWidth;
		
        left = (textWidth = GameCanvas.screenWidth) - 30;
        if (left > 160) {
        	left = 160;
        }
        maxWidth = left;
        if (GameState.messageDialog != null) {
            currentWidth = maxWidth;
        } else {
            currentWidth = 5;
        }

        textWidth = items.size();

        String text;
        title = Strings.recordTitle;
        // state 0 shows the type label in the title (for type 0) and a formatted description.
        // state 2 adds one requirement note and the description if any menu record has kind 1 or
        // 2.
        if (location.state == 0) {
            title = Strings.recordTitlePrefix + (location.type == 0 ? location.getTypeLabel() : "");
            text = GameMidlet.formatText(Strings.recordDescriptionFormat, location.description);
        } else if (location.state == 2) {
            text = location.title + "\n" + location.note;
            boolean found = false;
            for (int j = 0; j < location.menu.size(); j++) {
            	PlayerRecord record1 = (PlayerRecord) location.menu.elementAt(j);
                if (record1.kind == 2 || record1.kind == 1) {
                    text = text + "\n " + Strings.requirementNote;
                    found = true;
                    break;
                }
            }

            if (found) {
                text = text + "\n " + Strings.descriptionPrefix + location.description;
            }
        } else {
            // Other states list each kind 1 or 2 record as "label: mp/hp". The first such record
            // also adds the fee (except for types 2 and 3) and a header line.
            text = location.title + "\n" + location.note;

            boolean found = false;
            for (int j = 0; j < location.menu.size(); j++) {
            	PlayerRecord record;
                if ((record = (PlayerRecord) location.menu.elementAt(j)).kind == 2 || record.kind == 1) {
                    if (!found) {
                        if (location.type != 2 && location.type != 3) {
                            text = text + "(" + PaymentState.formatMoney(location.fee) + ")";
                        }
                        text = text + "\n " + Strings.requirementHeader;
                        found = true;
                    }
                    if (record.kind == 2) {
                        text = text + "\n  " + record.label + ": " + record.mp + "/" + record.hp;
                    }
                    if (record.kind == 1) {
                        if (record.label != null && record.label.length() == 0 && record.kind == 1) {
                            record.label = "";
                        }
                        text = text + "\n  " + record.label + ": " + record.mp + "/" + record.hp;
                    }
                }
            }
        }

        labels = font.splitLines(text, left - 20);
        top = GameState.lineHeight * labels.length + textPadding + ((textWidth - 1) / 2 + 1) * (UiButton.compactWidth + 5);
        // Adds one bar height for the title strip that rendering puts above the text.
        top += GameState.barHeight;
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.screenHeight / 2 - top / 2;

        // selectLast puts key focus on the last button, the close button.
        layoutButtons(0, true);
    }

    /**
     * Mode 4 detail view of an entry, with a use button (code 5) and a close button (code -1,
     * which closes at once). Tall tooltip text becomes scrollable.
     */
    public final void showEntry(EquipItem entry) {
        selectedEntry = entry;
        font = Fonts.normal;
        reset3();
        mode = 4;
        items = new ObjectList();
        UiButton b1;
        (b1 = new UiButton(Strings.use, 5, this)).shrinkLevel = 1;
        items.add(b1);
        primaryButton = new UiButton(Strings.close, -1, this);
        primaryButton.shrinkLevel = 1;
        items.add(primaryButton);
        focusedButton = primaryButton;
       
        int buttonCount;
		left = (buttonCount = GameCanvas.screenWidth) - 30;
        if (left > 160) {
        	left = 160;
        }
        this.maxWidth = left;

        buttonCount = this.items.size();
        // Fills entry.tooltipLines for this panel width; the height below depends on their count.
        entry.buildTooltip(left);

        this.top = GameState.lineHeight * entry.tooltipLines.size() + textPadding + ((
                buttonCount - 1) / 2 + 1) * (UiButton.compactWidth + 5);
        this.top += GameState.barHeight;

        int j = 0;

        // text taller than the screen becomes scrollable
        if (this.top > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
            // Example: screen height 320 and bar height 20 give a limit of 280. A top of 330 is
            // cut to 280, and the 50 px overflow becomes the scroll range.
            j = this.top - (GameCanvas.screenHeight - (GameState.barHeight << 1));
            this.top = GameCanvas.screenHeight - (GameState.barHeight << 1);
        }

        this.width = GameCanvas.centerX - left / 2;
        this.height = GameCanvas.centerY - this.top / 2;
        if (j > 0) {
            this.scroller = new ScrollBar(this.width, this.height,
                    left,
                    this.top, j, true);
        }

        // Full width at once; in mode 4 reset scrolls instead of calling growDialog.
        this.currentWidth = this.maxWidth;
        layoutButtons(0, false);

        this.backButton = primaryButton;
    }

    /**
     * Mode 5 list of entries in the small font, one label per entry from Item.describeType. A null
     * or empty list leaves the current dialog as it is.
     */
    public final void showList(ObjectList entries) {
        if (entries == null || entries.size() == 0) return;
        reset3();
        font = Fonts.small;
        title = Strings.listTitle;
        mode = 5;
        primaryButton = new UiButton(Strings.close, 2, this);
        items.add(primaryButton);
        focusedButton = primaryButton;

        int buttonCount;
        left = (buttonCount = GameCanvas.screenWidth) - 30;
        if (left > 160) left = 160;
        this.maxWidth = left;
        if (GameState.messageDialog != null) {
            this.currentWidth = this.maxWidth;
        } else {
            this.currentWidth = 5;
        }
        buttonCount = this.items.size();

        this.labels = new String[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
        	Command2 purchase = (Command2) entries.elementAt(i);
            this.labels[i] = Item.describeType(purchase);
        }
        this.top = GameState.lineHeight * this.labels.length
                + textPadding
                + ((buttonCount - 1) / 2 + 1) * (UiButton.compactWidth + 15);
        // Touch mode keeps only 20 px for the close button, which is put in the top-right corner
        // instead of the grid.
        if (GameState.touchMode) {
            this.top = GameState.lineHeight * this.labels.length
                    + textPadding + 20;
        }
        this.width = GameCanvas.centerX - left / 2;
        this.height = GameCanvas.centerY - this.top / 2;
        if (GameState.touchMode) {
            this.primaryButton.setPlacement((left + this.width) - 25,
                    this.height + 4 + 8,
                    MenuPanel.buttonPrimary, "");
        } else {
            layoutButtons(0, false);
        }
    }

    /**
     * Mode 10 info card for an item definition: a fixed 120 px tall panel of label/value rows and
     * a close button.
     */
    public final void showPlayer(ItemDef item) {
        player = item;
        // Label widths are measured before reset3 so rendering can place each value just past its
        // label.
        columnWidths = new int[Strings.infoLabels.length];
        // Row step for the info rows, four pixels more than a text line.
        itemHeight = GameState.lineHeight + 4;
        for (int i = 0; i < Strings.infoLabels.length; i++) {
            columnWidths[i] = Fonts.small.getWidth(Strings.infoLabels[i]);
        }
        reset3();
        showTitle = true;
        title = Strings.infoTitle + " " + player.name;
        mode = 10;
        items = new ObjectList();
    
        int i;
        left = (i = GameCanvas.screenWidth) - 30;
        if (left > 180) {
        	left = 180;
        }
        maxWidth = left;
        if (GameState.messageDialog != null) {
            currentWidth = maxWidth;
        } else {
            currentWidth = 5;
        }
        top = 120;
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.screenHeight / 2 - top / 2 - 5;
        primaryButton = new UiButton(Strings.close, 2, this);
        if (GameState.touchMode) {
        	primaryButton.setPlacement(GameCanvas.centerX + (left - 50) / 2, height + 4 + 7, MenuPanel.buttonPrimary, "");
        } else {
            // Outside touch mode, HudRenderer.positionWidget places the close button and may
            // return a different instance, which is then kept.
            primaryButton = HudRenderer.positionWidget(primaryButton, 2);
        }
        items.add(primaryButton);
        focusedButton = primaryButton;
        anchorX = width + left / 2;
        anchorY = height + top - GameState.barHeight * 3;
    }

    /**
     * Places items in a two-column grid against the panel bottom: column i % 2 and row i / 2, with
     * rows counted up from the bottom. In key mode it hovers the first button, or the last one
     * when selectLast is set.
     */
    public final void layoutButtons(int extraOffset, boolean selectLast) {
        this.selected = 0;
        int size;
        if (this.items.size() > 0) {
            if ((size = this.items.size()) == 1) {
                // A single button is centred. Otherwise the first column sits half a button and
                // half a gap left of centre, so the two columns lie evenly around it.
                this.labelX = this.width + left / 2;
                this.labelGap = 0;
            } else {
                this.labelGap = 10;
                this.labelX = this.width + left / 2
                        - this.labelGap / 2 - UiButton.defaultWidth / 2;
            }
            for (int i = 0; i < size; i++) {
                UiButton button;
                (button = (UiButton) this.items.elementAt(i)).hovered = false;
                if (size == 3 && i == 2) {
                    // the third button is centred on its own row
                    button.setPlacement(
                            this.width + left / 2,
                            this.height + this.top
                                    - UiButton.compactWidth
                                    - ((size - 1) / 2 * (UiButton.compactWidth + 5))
                                    + UiButton.compactWidth / 2
                                    + 2
                                    + ((i / 2) * (UiButton.compactWidth + 5))
                                    + extraOffset - 8,
                            null, button.label);
                } else {
                    // Example with compactWidth 20 and 4 buttons: row 0 is at bottom - 10 - 25 + 2
                    // - 8 = bottom - 41 and row 1 at bottom - 16. extraOffset shifts every row.
                    button.setPlacement(
                            this.labelX
                                    + (i % 2)
                                    * (UiButton.defaultWidth + this.labelGap),
                            this.height
                                    + this.top
                                    - UiButton.compactWidth
                                    / 2
                                    - (((size - 1) / 2) * (UiButton.compactWidth + 5))
                                    + 2
                                    + ((i / 2) * (UiButton.compactWidth + 5))
                                    + extraOffset - 8,
                            null, button.label);
                }
                if (selectLast) {
                    if (i == size - 1 && GameState.isKeyMode()) {
                        button.hovered = true;
                        this.selected = i;
                    }
                } else if (i == 0
                        && GameState.isKeyMode()) {
                    button.hovered = true;
                    this.selected = 0;
                }
            }
        }
    }

    /**
     * Draws the panel for the current mode. Most modes draw the frame at currentWidth around the
     * screen centre and clip drawing to it, so text and buttons show only inside the opening or
     * closing panel.
     */
    public void renderHudFrame(ScreenGraphics screen) {
        GameState.resetClip(screen);
        int titleOffset = 0;
        int i;
        switch (mode) {
            case 0:
            case 9:
                // With a title, the frame is stretched up by one bar height to hold the title
                // strip.
                if (showTitle) {
                    titleOffset = GameState.barHeight;
                }
                HudRenderer.drawListPanel(screen,
                        GameCanvas.centerX - currentWidth / 2,
                        height - shadowSize - titleOffset, currentWidth, top
                        + (shadowSize << 1) + titleOffset, 0);
                screen.setClip(GameCanvas.centerX
                        - currentWidth / 2, 0, currentWidth,
                        GameCanvas.screenHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();
                if (showTitle) {
                    screen.setColor(-805042);
                    screen.fillRoundRect(width + 25, height - titleOffset
                            + 12, left - 50, 16);
                    HudRenderer.drawOutlinedText(screen, title, width
                            + left / 2, height + 15 - titleOffset,
                            2, 6, 5);
                }

                for (i = 0; i < labels.length; i++) {
                    font.drawString(screen, labels[i], GameCanvas.screenWidth / 2, height
                            + 10 + i * GameState.lineHeight, 2);
                }

                // Overlay actors from the shared pool are drawn over the text, before the buttons.
                for (i = 0; i < pool.size(); i++) {
                    ((Actor2) pool.elementAt(i)).render(screen);
                }
                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                }
                ScreenGraphics.disposeRender();
                return;

            case 1:
            case 6:
            case 8:
                HudRenderer.drawListPanel(screen,
                        GameCanvas.centerX - currentWidth / 2,
                        height - shadowSize, currentWidth, top
                        + (shadowSize << 1), 0);
                screen.setClip(GameCanvas.centerX
                        - currentWidth / 2, 0, currentWidth,
                        GameCanvas.screenHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();

                for (i = 0; i < labels.length; i++) {
                    font.drawString(screen, labels[i], GameCanvas.screenWidth / 2, height
                            + 10 + i * GameState.lineHeight, 2);
                }

                // Modes 1 and 8 draw sharedImage under the text, advancing one frame every two
                // resets. Mode 6 draws the countdown there instead.
                if (mode != 1 && mode != 8) {
                    if (mode == 6 && progressBar != null) {
                        progressBar.drawCompact(screen, Fonts.bold, GameCanvas.centerX, this.height + 12
                                + labels.length * GameState.lineHeight);
                    }
                } else {
                    sharedImage.drawFrame(tickCount / 2 % sharedImage.frameCount, GameCanvas.centerX, height + 22
                            + labels.length * GameState.lineHeight, 0, 3, screen);
                }

                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                }
                ScreenGraphics.disposeRender();
                return;

            case 2:
                HudRenderer.drawListPanel(screen,
                        GameCanvas.centerX - currentWidth / 2, height,
                        currentWidth, top, 0);
                GameState.resetClip(screen);
                screen.setClip(GameCanvas.centerX
                        - currentWidth / 2, 0, currentWidth,
                        GameCanvas.screenHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();
                screen.setColor(-805042);
                screen.fillRoundRect(width + 10, height + 12,
                        left - 20, 16);
                if (location != null) {
                    HudRenderer.drawOutlinedText(screen, title, width
                            + left / 2, height + 15, 2, 6,
                            5);
                }
                for (i = 0; i < labels.length; i++) {
                    // For non-zero state, the first line (the record title) is bold and centred;
                    // every other line is left-aligned.
                    if (i == 0 && location.state != 0) {
                        Fonts.bold.drawString(screen, labels[i], GameCanvas.screenWidth / 2,
                                this.height + GameState.barHeight + 10 + i
                                        * GameState.lineHeight, 2);
                    } else {
                        font.drawString(screen, labels[i], width + 10, this.height
                                + GameState.barHeight + 10
                                + i * GameState.lineHeight, 0);
                    }
                }

                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                }
                ScreenGraphics.disposeRender();
                return;

            case 4:
                HudRenderer.drawListPanel(screen,
                        GameCanvas.centerX - currentWidth / 2, height,
                        currentWidth, top, 0);
                screen.setColor(-2573687);
                screen.fillRoundRect(width + 10, height + 12,
                        left - 20, 16);
                if (selectedEntry != null) {
                    int nameX = width + left / 2;
                    int nameY = height + 15;
                    String name = selectedEntry.name;
                    short iconId = selectedEntry.iconId;
                    int iconOffset = 0;
                    Gauge icon;
                    // the item icon sits left of its name, which is shifted right to make room
                    if ((icon = EquipItem.loadSprite(iconId)) != null && icon.source != null) {
                        iconOffset = ImageMetrics.widthOf(icon.source.image);
                        int nameWidth = Fonts.bold.getWidth(name);
                        iconOffset = iconOffset / 2 + 1;
                        screen.drawImage(icon.source, nameX - nameWidth / 2 - 2, nameY + 5, 3);
                    }
                    HudRenderer.drawOutlinedText(screen, name, nameX + iconOffset, nameY,
                            2, 3, 5);

                    // Clips the tooltip to the area under the title strip and above the buttons.
                    // The translation by the scroll offset then moves the lines inside that
                    // window.
                    screen.setClip(width, height + GameState.barHeight + 10, left,
                            top - (GameState.barHeight + UiButton.compactWidth + 20));
                    ScreenGraphics.initRender();
                    ScreenGraphics.releaseRender();

                    if (scroller != null) {
                        screen.translate(0, -scroller.offset);
                    }
                    for (i = 0; i < selectedEntry.tooltipLines.size(); i++) {
                    	SkillRef line = (SkillRef) selectedEntry.tooltipLines.elementAt(i);
                        font.drawString(screen, line.text, width + 12, height
                                + GameState.barHeight + 10 + i
                                * GameState.lineHeight, 0);
                    }
                    ScreenGraphics.flushRender();
                    ScreenGraphics.disposeRender();
                }
                // Clip is reset so buttons are drawn outside the text window.
                GameState.resetClip(screen);
                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                    return;
                }
                break;

            case 5:
                HudRenderer.drawSelectableCard(screen,
                        GameCanvas.centerX - currentWidth / 2,
                        height - shadowSize, currentWidth, top
                        + (shadowSize << 1) - 5, (byte) 1,
                        4);

                screen.setClip(GameCanvas.centerX
                        - currentWidth / 2, 0, currentWidth,
                        GameCanvas.screenHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();
                screen.setColor(-805042);
                screen.fillRoundRect(width + 25, height + 4,
                        left - 50, 16);
                HudRenderer.drawOutlinedText(screen, title, width
                        + left / 2, height + 7, 2, 6, 5);
                for (i = 0; i < labels.length; i++) {
                    font.drawString(screen, labels[i], width + 4, this.height
                            + 22 + 5 + i * GameState.lineHeight, 0);
                }

                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                }
                ScreenGraphics.disposeRender();
                return;

            case 7:
                if (showTitle) {
                    titleOffset = GameState.barHeight;
                }
                HudRenderer.drawListPanel(screen,
                        GameCanvas.centerX - currentWidth / 2,
                        height - shadowSize - titleOffset, currentWidth, top
                        + (shadowSize << 1) + titleOffset, 0);
                screen.setClip(GameCanvas.centerX
                        - currentWidth / 2, 0, currentWidth,
                        GameCanvas.screenHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();

                if (listItems != null) {
                    if (showTitle) {
                        screen.setColor(-805042);
                        screen.fillRoundRect(width + 25, height - titleOffset
                                + 10, left - 50, 20);
                        // Element 0 of listItems fills the title strip: its icon left of centre
                        // and its name shifted right by half a row.
                        Item first = (Item) listItems.elementAt(0);
                        int nameWidth = Fonts.bold.getWidth(first.name);
                        first.drawIcon(screen, width + left / 2 - nameWidth / 2,
                                height + 9 + itemHeight / 2 - titleOffset, itemHeight, (byte) 0);

                        HudRenderer.drawOutlinedText(screen, first.name, width
                                + left / 2 + itemHeight / 2,
                                height + 15 - titleOffset, 2, 6, 5);
                    }
                    int nH = height + 10;
                    for (i = 0; i < labels.length; i++) {
                        font.drawString(screen, labels[i], GameCanvas.screenWidth / 2, nH, 2);
                        nH += GameState.lineHeight;
                    }
                    // The rest of listItems are drawn one row of itemHeight each, starting right
                    // after the last text line.
                    for (i = 1; i < listItems.size(); i++) {
                        Item p = (Item) listItems.elementAt(i);
                        p.drawIcon(screen, width + 10 + itemHeight / 2, nH + 5 + (i - 1)
                                * itemHeight, itemHeight, (byte) 0);

                        Fonts.bold.drawString(screen, p.name, width + 11 + itemHeight, nH
                                + (i - 1) * itemHeight, 0);
                    }
                }
                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                }
                ScreenGraphics.disposeRender();
                return;

            case 10:
                HudRenderer.drawListPanel(screen,
                        GameCanvas.centerX - currentWidth / 2,
                        height - shadowSize, currentWidth, top
                        + (shadowSize << 1), 0);
                screen.setClip(GameCanvas.centerX
                        - currentWidth / 2, 0, currentWidth,
                        GameCanvas.screenHeight);
                ScreenGraphics.initRender();
                ScreenGraphics.releaseRender();
                screen.setColor(-805042);
                screen.fillRoundRect(width + 25, height + 4,
                        left - 50, 16);
                HudRenderer.drawOutlinedText(screen, title, width
                        + left / 2, height + 7, 2, 6, 5);
                int rowY = height + 10 + GameState.lineHeight;
                int x = width + 10;
                // Rows use Strings.infoLabels entries 1 to 5. Row 1 shows the description, row 2
                // the icon, row 3 the level, row 4 progress as "progress/progressMax" and row 5
                // points.
                for (i = 1; i < 6; i++) {
                    Fonts.normal.drawString(screen, Strings.infoLabels[i], x, rowY, 0);
                    if (i == 1) {
                        Fonts.highlight.drawString(screen, player.description,
                                x + columnWidths[i], rowY, 0);
                    } else if (i == 2) {
                        Gauge icon;
                        // A ratio of -1 means the frame data is not computed yet. Frames are
                        // stacked vertically as squares of side icon.current, and a ratio of 1 or
                        // less draws the whole image.
                        if ((icon = AnimationRegistry.find(player.iconId)) != null && icon.source != null) {
                            if (icon.ratio == -1) {
                                icon.computeFrames();
                            }
                            if (icon.ratio <= 1) {
                                screen.drawImage(icon.source, x + columnWidths[i] + 14, rowY + 4, 3);
                            } else {
                                // the last frame is held longer before the animation restarts
                                byte delay;
                                if (animFrame >= icon.ratio - 1) {
                                    delay = 15;
                                } else {
                                    delay = 3;
                                }
                                // The absolute difference still counts elapsed frames if
                                // frameCount is reset below lastFrame.
                                if (RandomUtil.abs(GameState.frameCount - lastFrame) > delay) {
                                    animFrame++;
                                    if (animFrame >= icon.ratio) {
                                        animFrame = 0;
                                    }
                                    lastFrame = GameState.frameCount;
                                }
                                screen.drawRegion(icon.source, 0, animFrame * icon.current,
                                        icon.current, icon.current, 0,
                                        x + columnWidths[i] + 14, rowY + 4, 3);
                            }
                        }
                    } else if (i == 3) {
                        Fonts.highlight.drawString(screen, String.valueOf(player.level),
                                x + columnWidths[3], rowY, 0);
                    } else if (i == 4) {
                        Fonts.highlight.drawString(screen, String.valueOf(player.progress)
                                + "/" + player.progressMax, x + columnWidths[4], rowY, 0);
                    } else if (i == 5) {
                        Fonts.highlight.drawString(screen, String.valueOf(player.points),
                                x + columnWidths[5], rowY, 0);
                    }
                    rowY += itemHeight;
                }
                if (items != null) {
                    for (i = 0; i < items.size(); i++) {
                        UiButton button;
                        (button = (UiButton) items.elementAt(i)).drawAt(screen, button.posX, button.posY);
                    }
                }
                ScreenGraphics.disposeRender();
                break;

            default:
                break;
        }
    }

    /**
     * Example from width 5 with step 6: 11, 32, 68, 119, then 185 is capped to a maxWidth of 160.
     * That is five calls, and the step ends at 30.
     */
    public final void growDialog() {
        if (currentWidth < maxWidth) {
            if ((currentWidth += slideSpeed) > maxWidth) {
                currentWidth = maxWidth;
                slideSpeed = 15;
            }
            if (slideSpeed < 100) {
                slideSpeed += 15;
                if (slideSpeed > 100) {
                    slideSpeed = 100;
                }
            }
        }
    }

    /**
     * Example from 160 with step 30: 130, 85, 25, then -50 is capped to 5. The next call sees 5
     * and dismisses the dialog.
     */
    public final void shrinkDialog() {
        if (currentWidth > 0) {
            if (currentWidth <= 5) {
                dismissDialog();
            }
            if ((currentWidth -= slideSpeed) < 5) {
                currentWidth = 5;
                slideSpeed = 15;
            }
            if (slideSpeed < 100) {
                slideSpeed += 15;
                if (slideSpeed > 100) {
                    slideSpeed = 100;
                }
            }
        }
    }

    /**
     * Per-frame update. While closing it only shrinks; otherwise it runs mode timers, the open
     * animation or scrolling, input and the overlay actors.
     */
    public void reset() {
        if (closing) {
            shrinkDialog();
            return;
        }
        switch (mode) {
            case 1:
            case 8:
                tickCount++;
                // After 1200 ticks, modes 1 and 8 close. With a live connection outside the login
                // and connect screens an alert is shown; otherwise the login screen is.
                if (tickCount > 1200) {
                    dismissDialog();
                    if (ServerConnection.getInstance().connected && GameState.currentScreen != GameState.loginScreen
                            && GameState.currentScreen != GameState.connectScreen) {
                        GameState.showAlert(Strings.connectionLost);
                    } else {
                        GameState.showLoginScreen();
                    }
                }
                break;

            case 6:
                if (progressBar != null) {
                    progressBar.tick();
                    // Mode 6 closes when the countdown reaches zero, or at once if it has no
                    // countdown.
                    if (progressBar.seconds <= 0) {
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }
                break;

            case 9:
                tickCount++;
                // From 500 ticks on, once 10 s have passed since the stamp set in showItems, the
                // menu is refreshed and the count restarts. The stamp is not moved here, so later
                // refreshes come every 500 ticks.
                if (tickCount >= 500 && dialogOpen) {
                    DebugConsole console = DebugConsole.getInstance();
                    if (System.currentTimeMillis() - console.elapsed >= 10000L) {
                        PlayScene.menuRoot.refresh();
                        tickCount = 0;
                    }
                }
                break;
        }
        if (mode == 4) {
            if (scroller != null) {
                scroller.update();
            }
        } else {
            growDialog();
        }

        handleSoftKeys();
        handleTouchButtons();

        for (int i = 0; i < pool.size(); i++) {
            Actor2 actor;
            (actor = (Actor2) pool.elementAt(i)).update();
            // Removing shifts later actors down, so i is stepped back to visit the one that moved
            // into this slot.
            if (actor.isRunning) {
                pool.remove(actor);
                i--;
            }
        }
    }

    /**
     * Key handling: in mode 4 up and down scroll by one text line. Left and right move the
     * selection by one button, and up and down move it by one grid row (two buttons) when nothing
     * scrolls. Key 5 activates the selected button.
     */
    public void handleSoftKeys() {
        if (closing) {
            return;
        }

        switch (mode) {
            case 4:
                if (scroller != null) {
                    if (GameState.isKeyDown(1)) {
                        GameState.clearKeyDown(1);
                        scroller.scrollTo(scroller.target - GameState.lineHeight);
                    } else if (GameState.isKeyDown(3)) {
                        GameState.clearKeyDown(3);
                        scroller.scrollTo(scroller.target + GameState.lineHeight);
                    }
                }
                break;
        }
        if (items != null) {
            int j = items.size();
            if (GameState.isKeyMode() && j > 0) {
                int k = selected;
                if (GameState.isKeyDown(0)) {
                    selected--;
                    GameState.clearKeyDown(0);
                } else if (GameState.isKeyDown(2)) {
                    selected++;
                    GameState.clearKeyDown(2);
                }

                // up and down move between button rows unless they scroll the text
                if (scroller == null || scroller.maxOffset <= 0) {
                    if (GameState.isKeyDown(1)) {
                        GameState.clearKeyDown(1);
                        selected -= 2;
                    } else if (GameState.isKeyDown(3)) {
                        GameState.clearKeyDown(3);
                        selected += 2;
                    }
                }
                // Keeps the index within 0..j-1 through HudRenderer.clampIndex.
                selected = HudRenderer.clampIndex(selected, j - 1, false);
                if (k != selected && GameState.isKeyMode()) {
                    // A label-less button, such as a top-right close button, sends the selection
                    // back to the first button.
                    if (((UiButton) items.elementAt(selected)).label.length() == 0) {
                        selected = 0;
                    }
                    for (k = 0; k < j; k++) {
                        UiButton button = (UiButton) items.elementAt(k);
                        if (k == selected) {
                            button.hovered = true;
                        } else {
                            button.hovered = false;
                        }
                    }
                }
            }
        }
        if (GameState.keyPressed[5]) {
            System.out.println("nhấn key 5");
            if (items != null && selected < items.size()) {
                ((UiButton) items.elementAt(selected)).activate();
                GameState.clearKeyPress(5);
            }
        }
        super.handleSoftKeys();
        finishInput();
    }

    public void handleTouchButtons() {
        if (closing) {
            return;
        }

        // Mode 4 lets the text be dragged through the scroll bar.
        if (mode == 4) {
            scroller.handleDrag();
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ((UiButton) items.elementAt(i)).updateHover();
            }
        }
    }

    /**
     * Clears the message dialog if one is set, otherwise the popup dialog, whichever instance
     * called it.
     */
    public static void dismissDialog() {
        if (GameState.messageDialog != null) {
            GameState.messageDialog = null;
        } else {
            GameState.popupDialog = null;
        }
    }

    /**
     * The actor is placed at the static anchor and drawn by modes 0 and 9; pool must exist.
     */
    public static void addOverlay(Actor2 actor) {
        actor.worldX = anchorX;
        actor.worldY = anchorY;
        pool.add(actor);
    }

    /**
     * The width includes 6 px of padding; the hint stays for 100 tickHint calls.
     */
    public final void setHint(String message) {
        hint = message;
        hintWidth = Fonts.small.getWidth(message) + 6;
        hintTimer = 100;
    }

    public final void drawHint(ScreenGraphics screen) {
        if (hint.length() > 0) {
            // The hint box is centred just below the panel bottom.
            Hud.drawHintBox(screen, this.width + left / 2, height + top + 5, hintWidth);
            Fonts.small.drawString(screen, hint, this.width + left / 2, height + top + 10, 2);
        }
    }

    public final void tickHint() {
        if (hint.length() > 0) {
            if (--hintTimer == 0) {
                hint = "";
            }
        }
    }

    public final void updateBase() {
        super.handleSoftKeys();
    }


    /**
     * Recreates the shared pool and clears dialogOpen; the static initializer runs it when the
     * class loads.
     */
    public static void cinitclone() {
        pool = new ObjectList((byte) 0);
        dialogOpen = false;
    }

    /**
     * Drops the static state. pool is null afterwards, so cinitclone must run before reset3, reset
     * or addOverlay are used again.
     */
    public static void clears() {
        pool = null;
        sharedImage = null;
        cursorImage = null;
        textPadding = 0;
        anchorX = 0;
        anchorY = 0;
        dialogOpen = false;
    }

    static {
        Static.regClass(36);
        cinitclone();
    }
}
