/*
 * Shows one step of an in-game tutorial as a wrapped text box with an optional sliding hand
 * pointer, chosen by a stage number and an option number. The constructor picks the text, an
 * anchor point, an alignment code and the pointer, often writes the global WorldScreen.stage and
 * saves the inventory, then places and fills the text box. Each tick onEnter polls confirm or
 * touch input and animates the pointer, and drawHud paints the box and hand. proceed ends the
 * bubble by setting finished, usually after calling WorldScreen.addFloatingNumber with the next
 * pair of numbers, while the static advanceFlow and removeByStage let other code move the tutorial
 * on from the current global stage.
 */
package game6;

/**
 * Each instance is one bubble; the stage and option given at construction fix its text and layout,
 * and the public flags active, finished and closed are only set, never read, in this class.
 */
public final class TutorialBubble extends UiPanels
{
    /**
     * Anchor point the text box is placed against; in several stages the pointer is placed
     * relative to it too.
     */
    private int pointX;
    
    /**
     * Tutorial step this bubble shows; it selects the branch in the constructor, in both input
     * switches and in proceed.
     */
    private int stage;
    
    /**
     * Sub-step within the stage; proceed returns without finishing for options a stage does not
     * handle, leaving the bubble open.
     */
    private int option;
    
    /**
     * Wrap width in pixels, 100 by default and 140 for most menu stages; the drawn box is 3 pixels
     * wider.
     */
    private int width;
    
    /**
     * Top edge of the text box, derived after the switch from pointY, textHeight and align.
     */
    private int boxY;
    
    /**
     * Alignment code read after the switch; 0, 1, 2, 3, 33 and -1 each place the box differently
     * against the anchor.
     */
    private int align;
    
    /**
     * Left edge of the text box, derived from pointX, width and align.
     */
    private int boxX;
    
    /**
     * Pixel height of the wrapped text: line count times GameState.lineHeight, and 0 while no text
     * is set.
     */
    private int textHeight;
    
    private int pointY;
    
    private String text;
    
    /**
     * Wrapped lines; drawHud skips the box entirely while this is null, as in stages 0, 17 and 18.
     */
    private String[] lines;
    
    public boolean active;
    
    /**
     * Set once the bubble is done, either at once for the dialog-only and empty branches or later
     * by proceed.
     */
    public boolean finished;
    
    /**
     * Set only in stage 8, and only when an actor to point at was found.
     */
    public boolean closed;
    
    private Widget button;
    
    private Fonts font;
    
    /**
     * Hand pointer, null when the step draws none; onEnter moves it and drawHud draws it.
     */
    private Steering pointer;
    
    /**
     * Animated text display placed 3 pixels inside the box; proceed waits until it reports
     * complete.
     */
    private TextArea textArea = new TextArea();
    
    /**
     * Builds the bubble for step stg and sub-step opt; the switch only sets text, anchor,
     * alignment and pointer, and the shared code after it wraps the text and derives the box, so a
     * case that sets no text yields no box.
     */
    public TutorialBubble(int stg, int opt)
    {
        this.stage = stg;
        this.option = opt;
        this.active = true;
        this.width = 100;
        this.font = Fonts.defaultFont;
        
        switch (stg)
        {
            default:
                break;
                
            // Dialog-only step: it shows the first tutorial text in a dialog with an OK button
            // bound to this bubble and marks itself finished at once, so it draws nothing and
            // takes no input.
            case 0:
                this.button = new Widget(Strings.okLabel, 2, this);
                GameState.showDialog(Strings.tutorialTexts[0], this.button, false);
                this.finished = true;
                break;
                
            case 1:
            {
                this.text = Strings.tutorialTexts[2];
                this.pointX = 100;
                this.pointY = 5;
                this.align = 0;
                // Pointer 20 pixels below the anchor; with align 0 the anchor is the box's
                // top-left corner.
                this.createPointer(this.pointX, this.pointY + 20, 0);
                // Stores this step as the global stage and saves; advanceFlow later switches on
                // that stage to pick what comes next.
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 2:
            {
                // Option 0 and option 1 show different texts, and option 1 also differs between
                // touch and key input.
                if (opt == 0)
                    this.text = Strings.tutorialTexts[3];
                else if (opt == 1)
                    if (GameState.touchMode)
                        this.text = Strings.tutorialTexts[5];
                    else
                        this.text = Strings.tutorialTexts[4];
                    
                // Wrapped here, before the shared code after the switch, because the touch branch
                // below needs textHeight to place the pointer under the text.
                this.lines = this.font.wrapText(this.text, this.width);
                this.textHeight = this.lines.length * GameState.lineHeight;
                
                // Key input, or Format.mode 1, points at panel 2 with the box centered above the
                // anchor; otherwise it points at panel 1 with the box to the anchor's left.
                if ((!GameState.touchMode) || (Format.mode == 1))
                {
                    this.pointX = Format.panelPositions[2][0];
                    this.pointY = Format.panelPositions[2][1] - 30;
                    this.align = 33;
                    this.createPointer(this.pointX, this.pointY, 5);
                }
                else
                {
                    this.pointX = Format.panelPositions[1][0];
                    this.pointY = Format.panelPositions[1][1] - 30;
                    this.align = 1;
                    // With three lines of 12 pixels, textHeight is 36 and the hand sits 36 pixels
                    // below the anchor, on the box's bottom edge since align 1 puts the box's top
                    // at pointY.
                    this.createPointer(this.pointX, this.pointY + this.textHeight, 5);
                }
                
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 3:
            {
                // Touch with Format.mode 1 and key input both center the box above a point two bar
                // heights from the bottom with no pointer; touch in other modes anchors near
                // Format.x, Format.y and adds a pointer.
                if (GameState.touchMode)
                    if (Format.mode == 1)
                    {
                        this.text = Strings.tutorialTexts[8];
                        this.pointX = Screen.centerX;
                        // barHeight << 1 is twice the bar height, so a 240-pixel screen with a
                        // 20-pixel bar gives y 200; with align 33 the box's bottom edge lands
                        // there.
                        this.pointY = Screen.height - (GameState.barHeight << 1);
                        this.align = 33;
                    }
                    else
                    {
                        this.text = Strings.tutorialTexts[7];
                        this.pointX = Format.x + 15;
                        this.pointY = Format.y - 45;
                        this.align = 0;
                        // Wrapped early for the same reason as stage 2: the pointer's y adds
                        // textHeight.
                        this.lines = this.font.wrapText(this.text, this.width);
                        this.textHeight = this.lines.length * GameState.lineHeight;
                        this.createPointer(this.pointX, this.pointY + this.textHeight, 3);
                    }
                else
                {
                    this.text = Strings.tutorialTexts[6];
                    this.pointX = Screen.centerX;
                    this.pointY = Screen.height - (GameState.barHeight << 1);
                    this.align = 33;
                }
                
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 4:
            {
                if (GameState.touchMode)
                    if (Format.mode == 1)
                    {
                        this.text = Strings.tutorialTexts[8];
                        this.pointX = Screen.centerX;
                        this.pointY = Screen.height - (GameState.barHeight << 1);
                        this.align = 33;
                    }
                    else
                    {
                        this.text = Strings.tutorialTexts[10];
                        // The box's right edge sits 15 pixels left of icon 3 and the pointer 20
                        // pixels below the anchor.
                        this.pointX = Format.iconPositions[3][0] - 15;
                        this.pointY = Format.iconPositions[3][1];
                        this.align = 1;
                        this.createPointer(this.pointX, this.pointY + 20, 1);
                    }
                else
                {
                    this.text = Strings.tutorialTexts[9];
                    this.pointX = Screen.centerX;
                    this.pointY = Screen.height - (GameState.barHeight << 1);
                    this.align = 33;
                }
                
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 5:
            {
                if (GameState.touchMode)
                {
                    this.text = Strings.tutorialTexts[18];
                    this.pointX = Format.iconPositions[2][0] - 15;
                    this.pointY = Format.iconPositions[2][1] + 20;
                    // align -1 puts the box's bottom-right corner on the anchor, 20 pixels below
                    // icon 2, and the pointer 5 pixels above the anchor.
                    this.align = -1;
                    this.createPointer(this.pointX, this.pointY - 5, 1);
                }
                else
                {
                    this.text = Strings.tutorialTexts[17];
                    this.pointX = Screen.centerX;
                    this.pointY = Screen.height - (GameState.barHeight << 1);
                    this.align = 33;
                }
                
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 6:
            {
                if (GameState.touchMode)
                {
                    this.text = Strings.tutorialTexts[13];
                    this.pointX = Format.iconPositions[1][0] + 35;
                    this.pointY = Format.iconPositions[1][1];
                    this.align = 0;
                    this.createPointer(this.pointX, this.pointY + 15, 0);
                }
                else
                {
                    this.text = Strings.tutorialTexts[12];
                    this.pointX = Screen.centerX;
                    this.pointY = Screen.height - (GameState.barHeight << 1);
                    this.align = 33;
                }
                
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 7:
            {
                if (GameState.touchMode)
                {
                    // Both input modes use the same anchor and pointer beside the hotspot; only
                    // the text differs.
                    this.text = Strings.tutorialTexts[15];
                    this.pointX = Format.hotspotX + 35;
                    this.pointY = Format.hotspotY;
                    this.align = 0;
                    this.createPointer(this.pointX, this.pointY + 15, 0);
                }
                else
                {
                    this.text = Strings.tutorialTexts[14];
                    this.pointX = Format.hotspotX + 35;
                    this.pointY = Format.hotspotY;
                    this.align = 0;
                    this.createPointer(this.pointX, this.pointY + 15, 0);
                }
                
                WorldScreen.stage = stg;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 8:
            {
                if (GameState.touchMode)
                    this.text = Strings.tutorialTexts[20];
                else
                    this.text = Strings.tutorialTexts[19];
                    
                // Points at the first actor of type 3, 4 or 7; if none exists no pointer is made,
                // closed stays false and the anchor stays at 0, 0 with align 0, so the box is
                // drawn at the screen's top-left corner.
                for (int t = 0; t < WorldScreen.actors.size(); t++)
                {
                    Actor actor = (Actor)WorldScreen.actors.get(t);
                    
                    if ((actor.type == 3) || (actor.type == 4) || (actor.type == 7))
                    {
                        this.pointX = actor.posX;
                        this.pointY = actor.posY - 40;
                        this.align = 33;
                        this.createPointer(this.pointX, this.pointY, 3);
                        this.closed = true;
                        break;
                    }
                }
                
                // Unlike most cases this one writes the following stage, 9, rather than its own
                // number.
                WorldScreen.stage = 9;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 9:
            {
                if (GameState.touchMode)
                {
                    this.text = Strings.tutorialTexts[22];
                    this.pointX = 100;
                    this.pointY = 5;
                    this.align = 0;
                    this.createPointer(this.pointX, this.pointY + 20, 0);
                }
                else
                {
                    this.text = Strings.tutorialTexts[21];
                    this.pointX = 20;
                    this.pointY = Screen.height - 30;
                    this.align = 2;
                    this.createPointer(this.pointX, this.pointY, 3);
                }
                
                // Likewise writes stage 10 rather than 9.
                WorldScreen.stage = 10;
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            // Menu steps from here on share the bottom-centered anchor and differ by option in
            // text, width and pointer.
            case 10:
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                
                // Only option 0 writes the global stage; option 1 leaves it unchanged.
                if (opt == 0)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[23];
                    WorldScreen.stage = 10;
                    Inventory inv = GameState.inventory;
                    inv.saveState();
                    // The pointer x, left + 42, is shared by stages 10, 11, 12, 14, 15 and 16; y
                    // starts at top + 36 and moves down by 0, 1, 2, 4, 3 and 5 rows respectively.
                    this.createPointer(BattleInfoPanel.left + 22 + 20, BattleInfoPanel.top + 36, 0);
                }
                else if (opt == 1)
                {
                    this.text = Strings.tutorialTexts[24];
                    // Left edge of the item grid centered in the panel, plus 10.
                    int x = BattleInfoPanel.left + (BattleInfoPanel.width / 2)
                            - ((BattleInfoPanel.cellSize * ItemGridMenu.columns) / 2) + 10;
                    int y = BattleInfoPanel.top + 32;
                    
                    // Points at the first item of category 4, using its index in the full item
                    // list as its grid slot; with 4 columns, index 5 lands in column 1, row 1, and
                    // half a cell is added to aim at the cell's center. If no item qualifies, no
                    // pointer is made.
                    for (int i = 0; i < PlayerHero.itemList.size(); i++)
                    {
                        GameItem item = (GameItem)PlayerHero.itemList.get(i);
                        
                        if (item.category != 4)
                            continue;
                            
                        this.createPointer(x + ((i % ItemGridMenu.columns) * BattleInfoPanel.cellSize)
                                + (BattleInfoPanel.cellSize / 2) + 14, y
                                + ((i / ItemGridMenu.columns) * BattleInfoPanel.cellSize)
                                + (BattleInfoPanel.cellSize / 2), 10);
                                
                        break;
                    }
                }
                
                break;
                
            case 11:
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                this.width = 140;
                
                if (opt == 0)
                {
                    // The menu is switched to tab 1 and its content reset only when the menu is
                    // the current screen.
                    if (GameState.currentScreen == GameState.menuScreen)
                    {
                        GameState.menuScreen.tab = 1;
                        GameState.menuScreen.selectTab();
                        GameState.menuScreen.content.reset();
                    }
                    
                    this.text = Strings.tutorialTexts[25];
                    this.createPointer(BattleInfoPanel.left + 22 + 20, BattleInfoPanel.top + 36 + BattleInfoPanel.rowHeight, 0);
                }
                else if (opt == 1)
                {
                    this.text = Strings.tutorialTexts[26];
                    // Points 12 pixels into hotbar slot 1 after a 20-pixel shift right; pointer
                    // mode 10 then slides it left by 3, 2 and 1 pixels.
                    int x = HotbarScreen.slotPositions[1][0] + 20;
                    int y = HotbarScreen.slotPositions[1][1];
                    this.createPointer(x + 12, y + 12, 10);
                }
                else if (opt == 2)
                    this.text = Strings.tutorialTexts[27];
                    
                break;
                
            case 12:
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                
                if (opt == 0)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[36];
                    this.createPointer(BattleInfoPanel.left + 22 + 20, BattleInfoPanel.top + 36 + (BattleInfoPanel.rowHeight << 1), 0);
                    
                    if (GameState.currentScreen == GameState.menuScreen)
                    {
                        GameState.menuScreen.tab = 2;
                        GameState.menuScreen.selectTab();
                        GameState.menuScreen.content.reset();
                    }
                }
                else if (opt == 1)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[37];
                    // x is the panel center minus half of (width - 70), plus 10, plus a quarter of
                    // (width - 22); with width 222 that is left + 111 - 76 + 10 + 50 = left + 95,
                    // and option 2's three quarters give left + 195.
                    this.createPointer(BattleInfoPanel.left + (BattleInfoPanel.width / 2)
                            - ((BattleInfoPanel.width - 70) / 2) + 10
                            + ((BattleInfoPanel.width - 22) / 4), BattleInfoPanel.top + 20, 0);
                }
                else if (opt == 2)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[38];
                    this.createPointer(BattleInfoPanel.left + (BattleInfoPanel.width / 2)
                            - ((BattleInfoPanel.width - 70) / 2) + 10
                            + (((BattleInfoPanel.width - 22) / 4) * 3), BattleInfoPanel.top + 20, 0);
                            
                    // Turns the menu content to its next page only when the menu is showing.
                    if (GameState.currentScreen == GameState.menuScreen)
                        GameState.menuScreen.content.nextPage();
                }
                else if (opt == 3)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[39];
                }
                
                break;
                
            // No pointer and no stage write here; proceed with option 0 moves the global stage to
            // 15.
            case 13:
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                this.width = 140;
                this.text = Strings.tutorialTexts[32];
                break;
                
            case 14:
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                
                if (opt == 0)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[28];
                    // Only option 0 records stage 14; the other options leave the global stage as
                    // it is.
                    WorldScreen.stage = 14;
                    Inventory inv = GameState.inventory;
                    inv.saveState();
                }
                else if (opt == 1)
                {
                    this.text = Strings.tutorialTexts[29];
                    this.pointX = 100;
                    this.pointY = 5;
                    this.align = 0;
                    this.createPointer(this.pointX, this.pointY + 20, 0);
                }
                else if (opt == 2)
                {
                    this.text = Strings.tutorialTexts[30];
                    this.createPointer(BattleInfoPanel.left + 22 + 20, BattleInfoPanel.top + 36 + (BattleInfoPanel.rowHeight << 2), 0);
                }
                else if (opt == 3)
                {
                    this.text = Strings.tutorialTexts[31];
                }
                
                break;
                
            case 15:
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                
                if (opt == 0)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[33];
                    this.createPointer(BattleInfoPanel.left + 22 + 20, BattleInfoPanel.top + 36 + (BattleInfoPanel.rowHeight * 3), 0);
                    
                    if (GameState.currentScreen == GameState.menuScreen)
                    {
                        GameState.menuScreen.tab = 3;
                        GameState.menuScreen.selectTab();
                        GameState.menuScreen.content.reset();
                    }
                }
                else if (opt == 1)
                {
                    this.width = 140;
                    this.text = Strings.tutorialTexts[34];
                    // Same panel start as stage 12's pointers plus 60; with width 222 that gives
                    // left + 105 and top + 56.
                    this.createPointer(BattleInfoPanel.left + (BattleInfoPanel.width / 2)
                            - ((BattleInfoPanel.width - 70) / 2) + 10 + 40 + 20, BattleInfoPanel.top + 32
                            + 24, 0);
                }
                
                break;
                
            case 16:
            {
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                // Writes stage 17 before the option is checked, so every option records it,
                // including the branches that finish at once.
                WorldScreen.stage = 17;
                Inventory inv = GameState.inventory;
                inv.saveState();
                
                if (opt == 0)
                {
                    // Option 0 applies only to key input and option 1 only to touch; the other
                    // combination finishes immediately with no text, so nothing is drawn.
                    if (!GameState.touchMode)
                    {
                        this.width = 140;
                        this.text = Strings.tutorialTexts[40];
                        this.createPointer(BattleInfoPanel.left + 22 + 20, BattleInfoPanel.top + 36 + (BattleInfoPanel.rowHeight * 5), 0);
                        
                        if (GameState.currentScreen == GameState.menuScreen)
                        {
                            GameState.menuScreen.tab = 5;
                            GameState.menuScreen.selectTab();
                            GameState.menuScreen.content.reset();
                        }
                    }
                    else
                        this.finished = true;
                }
                else if (opt == 1)
                    if (GameState.touchMode)
                    {
                        this.width = 140;
                        this.text = Strings.tutorialTexts[41];
                        this.align = 0;
                        this.pointX = Format.iconPositions[4][0] + 35;
                        this.pointY = Format.iconPositions[4][1] + 35;
                        this.createPointer(this.pointX, this.pointY, 0);
                    }
                    else
                        this.finished = true;
                        
                break;
            }
                
            // Step with nothing to show; it finishes at once.
            case 17:
                this.finished = true;
                break;
                
            case 18:
            {
                // Same yes/no dialog that onAction code 0 opens.
                ObjectList list = new ObjectList();
                list.add(new Widget(Strings.yesLabel, 1, 1, this));
                list.add(new Widget(Strings.noLabel, 1, 0, this));
                GameState.showDialog(Strings.tutorialTexts[1], list, false);
                this.finished = true;
                break;
            }
                
            // Stages 19 to 21 only show centered text; proceed finishes them with no follow-up.
            case 19:
                this.width = 140;
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                this.text = Strings.tutorialTexts[42];
                break;
                
            case 20:
                this.width = 140;
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                this.text = Strings.tutorialTexts[43];
                break;
                
            case 21:
                this.width = 140;
                this.pointX = Screen.centerX;
                this.pointY = Screen.height - (GameState.barHeight << 1);
                this.align = 33;
                this.text = Strings.tutorialTexts[44];
                break;
        }
        
        // Null text, as in stages 0, 17, 18 and the finish-at-once branches, leaves lines null and
        // textHeight 0.
        if (this.text != null)
        {
            this.lines = this.font.wrapText(this.text, this.width);
            this.textHeight = this.lines.length * GameState.lineHeight;
        }
        
        // Place the text box relative to the anchor point according to the alignment code
        if (this.align == 0)
        {
            this.boxX = this.pointX;
            this.boxY = this.pointY;
        }
        else if (this.align == 1)
        {
            // Box to the left of the anchor, its right edge on pointX and its top on pointY.
            this.boxX = this.pointX - this.width;
            this.boxY = this.pointY;
        }
        else if (this.align == 33)
        {
            // Example: width 140, anchor (160, 200) and textHeight 36 give a box at (90, 164),
            // centered above the anchor.
            this.boxX = this.pointX - (this.width >> 1);
            this.boxY = this.pointY - this.textHeight;
        }
        else if (this.align == 3)
        {
            this.boxX = this.pointX - (this.width >> 1);
            // Centered on the anchor both ways.
            this.boxY = this.pointY - (this.textHeight / 2);
        }
        else if (this.align == -1)
        {
            // Above and to the left, its bottom-right corner on the anchor.
            this.boxX = this.pointX - this.width;
            this.boxY = this.pointY - this.textHeight;
        }
        else if (this.align == 2)
        {
            this.boxX = this.pointX;
            // Above and to the right, its bottom-left corner on the anchor.
            this.boxY = this.pointY - this.textHeight;
        }
        
        // Text is inset 3 pixels from the box's top-left corner.
        if (this.text != null)
            this.textArea.setText(this.text, this.boxX + 3, this.boxY + 3, this.width, this.font);
            
        GameState.repaint();
    }
    
    /**
     * Handles dialog actions: x is the action code and y its value; every code is also passed to
     * the parent handler afterwards.
     */
    public final void onAction(int x, int y)
    {
        MenuScreen s;
        switch (x)
        {
            default:
                break;
                
            // Opens the yes/no question.
            case 0:
            {
                ObjectList list = new ObjectList();
                list.add(new Widget(Strings.yesLabel, 1, 1, this));
                list.add(new Widget(Strings.noLabel, 1, 0, this));
                GameState.showDialog(Strings.tutorialTexts[1], list, false);
                break;
            }
                
            case 1:
            {
                GameState.closeDialog();
                
                // Yes (y 1) sets stage 2 and calls addFloatingNumber(1, 0); anything else sets
                // stage -1, which makes advanceFlow do nothing.
                if (y == 1)
                {
                    WorldScreen.stage = 2;
                    WorldScreen.addFloatingNumber(1, 0);
                }
                else
                    WorldScreen.stage = -1;
                    
                Inventory inv = GameState.inventory;
                inv.saveState();
                break;
            }
                
            case 2:
            {
                GameState.closeDialog();
                // Records stage 18, then has the active menu screen build and bind a screen.
                WorldScreen.stage = 18;
                Inventory inv = GameState.inventory;
                inv.saveState();
                (s = Network.activeScreen()).createScreen((byte) -65);
                s.bindScreen();
                break;
            }
        }
        
        super.onAction(x, y);
    }
    
    /**
     * Draws the box and text only when lines exist, then the hand if there is a pointer.
     */
    public final void drawHud(CanvasPainter g)
    {
        if (this.lines != null)
        {
            // The tab is 3 pixels wider than the wrap width, matching the 3-pixel inset of the
            // text.
            UiPanels.drawTab(g, this.boxX, this.boxY, this.width + 3, this.textHeight, (byte) 1, 4);
            
            if (this.textArea != null)
                this.textArea.draw(g, 0);
        }
        
        if (this.pointer != null)
        {
            // The hand image is loaded on first use; that frame returns without drawing the
            // pointer, so it appears from the next frame.
            if (buttonImageC == null)
            {
                buttonImageC = GameImage.loadFromPath("/interface/hand.png");
                return;
            }
            
            // Draws the 14x16 hand at the pointer's position, with pointer.kind passed as the
            // transform; createPointer sets kind only for directions 1, 2, 3 and 5.
            g.drawRegion(buttonImageC, 0, 0, 14, 16, this.pointer.kind, this.pointer.x, this.pointer.y, 3);
        }
    }
    
    /**
     * Per-tick update: input, text reveal and pointer animation.
     */
    public final void onEnter()
    {
        // Input is ignored while a dialog, popup or screen transition is active, but text and
        // pointer keep animating.
        if ((GameState.activeDialog == null) && (GameState.activePopup == null)
                && (!GameState.transition.running))
        {
            this.triggerSoftKeys();
            this.handleTouch();
        }
        
        if (this.textArea != null)
            this.textArea.update();
            
        if (this.pointer != null)
        {
            this.pointer.ticks++;
            
            // During ticks 1 to 9 the hand moves by its velocity, which shrinks toward zero by 1
            // each tick; from vx -5 it moves 5, 4, 3, 2 and 1 pixels left, 15 in all, then rests.
            if (this.pointer.ticks < 10)
            {
                this.pointer.x += this.pointer.vx;
                this.pointer.y += this.pointer.vy;
                if (this.pointer.vx > 0) { this.pointer.vx--; }
                if (this.pointer.vx < 0) { this.pointer.vx++; }
                if (this.pointer.vy > 0) { this.pointer.vy--; }
                if (this.pointer.vy < 0) { this.pointer.vy++; }
            }
            else if (this.pointer.ticks == 15)
            {
                // At tick 15 it snaps back to the anchor and reloads its starting velocity from
                // easing and mass, so the slide repeats every 15 ticks.
                this.pointer.x = this.pointer.anchorX;
                this.pointer.y = this.pointer.anchorY;
                this.pointer.vx = this.pointer.easing;
                this.pointer.vy = this.pointer.mass;
                this.pointer.ticks = 0;
            }
        }
        
    }
    
    /**
     * The confirm key advances every stage except 0, 8, 17 and 18, which have no case here; stage
     * 8 never reacts to input in this class.
     */
    public final void triggerSoftKeys()
    {
        switch (this.stage)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
                if (GameState.confirmPressed())
                    this.proceed();
        }
        
    }
    
    /**
     * Touch uses the same stage list as triggerSoftKeys.
     */
    public final void handleTouch()
    {
        switch (this.stage)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
                if (GameState.touchPressed)
                    this.proceed();
        }
        
    }
    
    /**
     * Finishes the bubble and usually requests the next step first; any early return keeps the
     * bubble on screen.
     */
    private void proceed()
    {
        // A press while the text is still being revealed only repaints, so the step advances only
        // once the text is complete.
        if ((this.textArea != null) && (!this.textArea.isComplete()))
        {
            GameState.repaint();
            return;
        }
        
        switch (this.stage)
        {
            // These fall through to the shared finish with no follow-up.
            case 19:
            case 20:
            case 21:
                break;
                
            case 1:
                WorldScreen.addFloatingNumber(3, 0);
                break;
                
            // Option 0 calls addFloatingNumber(2, 1) and option 1 finishes with no follow-up; any
            // other option leaves the bubble open.
            case 2:
                if (this.option == 0)
                    WorldScreen.addFloatingNumber(2, 1);
                else if (this.option != 1)
                    return;
                    
                break;
                
            case 3:
                WorldScreen.addFloatingNumber(2, 0);
                break;
                
            case 4:
                WorldScreen.addFloatingNumber(5, 0);
                break;
                
            case 5:
                WorldScreen.addFloatingNumber(6, 0);
                break;
                
            case 6:
                WorldScreen.addFloatingNumber(7, 0);
                GameState.messageBox.show(Strings.noticeTitle, "", Strings.noticeText, (byte) 0, false);
                break;
                
            // Sets finished itself and records stage 8, returning before the shared finish.
            case 7:
                this.finished = true;
                WorldScreen.stage = 8;
                Inventory inv = GameState.inventory;
                inv.saveState();
                return;
                
            // Finishes with no follow-up call and no stage write.
            case 9:
                this.finished = true;
                return;
                
            case 10:
                if (this.option == 0)
                    WorldScreen.addFloatingNumber(10, 1);
                else if (this.option == 1)
                    WorldScreen.addFloatingNumber(11, 0);
                else
                    return;
                    
                break;
                
            // Option 2 makes no follow-up call and moves the global stage to 14 instead.
            case 11:
                if (this.option == 0)
                    WorldScreen.addFloatingNumber(11, 1);
                else if (this.option == 1)
                    WorldScreen.addFloatingNumber(11, 2);
                else if (this.option == 2)
                {
                    WorldScreen.stage = 14;
                    Inventory inv = GameState.inventory;
                    inv.saveState();
                }
                else
                    return;
                    
                break;
                
            // Options 0 to 2 call addFloatingNumber(12, option + 1); option 3 records stage 16
            // instead.
            case 12:
                if (this.option == 0)
                    WorldScreen.addFloatingNumber(12, 1);
                else if (this.option == 1)
                    WorldScreen.addFloatingNumber(12, 2);
                else if (this.option == 2)
                    WorldScreen.addFloatingNumber(12, 3);
                else if (this.option == 3)
                {
                    WorldScreen.stage = 16;
                    Inventory inv = GameState.inventory;
                    inv.saveState();
                }
                else
                    return;
                    
                break;
                
            // Only option 0 is handled, recording stage 15.
            case 13:
                if (this.option == 0)
                {
                    WorldScreen.stage = 15;
                    Inventory inv = GameState.inventory;
                    inv.saveState();
                }
                else
                    return;
                    
                break;
                
            // Options 0 and 1 finish with no follow-up, option 2 calls addFloatingNumber(14, 3)
            // and option 3 records stage 13.
            case 14:
                if (this.option == 0 || this.option == 1)
                {
                    // nothing to advance, the bubble just closes
                }
                else if (this.option == 2)
                    WorldScreen.addFloatingNumber(14, 3);
                else if (this.option == 3)
                {
                    WorldScreen.stage = 13;
                    Inventory inv = GameState.inventory;
                    inv.saveState();
                }
                else
                    return;
                    
                break;
                
            // Option 1 calls addFloatingNumber(12, 0) rather than passing 15.
            case 15:
                if (this.option == 0)
                    WorldScreen.addFloatingNumber(15, 1);
                else if (this.option == 1)
                    WorldScreen.addFloatingNumber(12, 0);
                else
                    return;
                    
                break;
                
            case 16:
                if (this.option == 0 || this.option == 1)
                {
                    // nothing to advance, the bubble just closes
                }
                else
                    return;
                    
                break;
                
            // Stages without a case, such as 0, 8, 17 and 18, are never finished here.
            default:
                return;
        }
        
        // Reached by every handled stage except 7 and 9, which finish themselves.
        this.finished = true;
    }
    
    // Creates the animated hand pointer at (x, y); d selects the nudge direction and sprite transform
    private void createPointer(int x, int y, int d)
    {
        // The anchor keeps the start position so onEnter can snap back each cycle.
        this.pointer = new Steering(x, y);
        this.pointer.anchorX = this.pointer.x;
        this.pointer.anchorY = this.pointer.y;
        
        // Modes: 0 slides left by 5, 1 right by 5, 2 up by 5, 3 and 5 down by 5, and 10 left by 3;
        // 0 and 10 set no kind, and any other d sets neither velocity nor kind here.
        if (d == 0)
        {
            this.pointer.vx = -5;
            this.pointer.vy = 0;
        }
        else if (d == 1)
        {
            this.pointer.vx = 5;
            this.pointer.vy = 0;
            this.pointer.kind = 2;
        }
        else if (d == 2)
        {
            this.pointer.vx = 0;
            this.pointer.vy = -5;
            this.pointer.kind = 5;
        }
        else if ((d == 3) || (d == 5))
        {
            this.pointer.vx = 0;
            this.pointer.vy = 5;
            if (d == 3)
                this.pointer.kind = 6;
            else
                this.pointer.kind = 7;
                
        }
        else if (d == 10)
        {
            this.pointer.vx = -3;
            this.pointer.vy = 0;
        }
        
        // easing and mass keep the starting velocity for onEnter to restore at each reset.
        this.pointer.easing = this.pointer.vx;
        this.pointer.mass = this.pointer.vy;
    }
    
    /**
     * Removes every bubble of the given stage from WorldScreen.floatingTexts; each element there
     * must be a TutorialBubble or the cast throws.
     */
    public static void removeByStage(int stg)
    {
        if (WorldScreen.floatingTexts != null)
        {
            for (int i = 0; i < WorldScreen.floatingTexts.size(); i++)
            {
                TutorialBubble t = (TutorialBubble)WorldScreen.floatingTexts.get(i);
                
                if (t.stage == stg) {
                    WorldScreen.floatingTexts.remove(t);
                    // Steps back after a removal so the element that shifted into slot i is
                    // checked too; with stages [2, 2, 5], both 2s are removed.
                    i--;
                }
            }
            
        }
    }
    
    /**
     * Moves the tutorial on from the global stage when an outside event happens; b gates stages
     * 10, 14, 15 and 16, and a negative stage, as set when the player says no, does nothing.
     */
    public static void advanceFlow(boolean b)
    {
        if (WorldScreen.stage >= 0)
            switch (WorldScreen.stage)
            {
                // Calls addFloatingNumber(4, 0) and drops any bubble still showing stage 2.
                case 2:
                    WorldScreen.addFloatingNumber(4, 0);
                    removeByStage(2);
                    break;
                    
                case 8:
                    WorldScreen.addFloatingNumber(8, 0);
                    break;
                    
                case 9:
                    WorldScreen.addFloatingNumber(9, 0);
                    break;
                    
                case 10:
                    if (b)
                        WorldScreen.addFloatingNumber(10, 0);
                    break;
                    
                case 14:
                    // Needs b and at least one skill; it also turns the menu to tab 4 if the menu
                    // is showing.
                    if ((b) && (PlayerHero.skillList.size() > 0))
                    {
                        WorldScreen.addFloatingNumber(14, 2);
                        if (GameState.currentScreen == GameState.menuScreen)
                        {
                            GameState.menuScreen.tab = 4;
                            GameState.menuScreen.selectTab();
                            GameState.menuScreen.content.reset();
                        }
                    }
                    break;
                    
                case 15:
                    if (b)
                        WorldScreen.addFloatingNumber(15, 0);
                    break;
                    
                case 16:
                    // Only for key input; touch gets no call here.
                    if ((b) && (!GameState.touchMode))
                        WorldScreen.addFloatingNumber(16, 0);
                    break;
                    
                // Other stages pass their own number with option 0, so stage 3 calls
                // addFloatingNumber(3, 0).
                default:
                    WorldScreen.addFloatingNumber(WorldScreen.stage, 0);
            }
    }
}
