/*
 * Runs a trade screen with a scrolling inventory grid on the left and eight offer slots on the
 * right: four for the player's Unit myOffer and four for the partner's theirOffer. setup works out
 * all slot and label coordinates, creates both offer Units and wires buttons whose ids are handled
 * in onPointerUp, which mostly sends trade commands through Network. highlightMode tells what
 * selectedIndex points into (0 for GameData.items in the grid, 1 for the eight offer slots). The
 * key and pointer handlers change it and then call scrollToSelection, which rebuilds the action
 * buttons through getSelection and setItems. myOffer.tradeState (0, 1 or 2) decides which buttons
 * are offered and which frames are drawn, and onTick turns each offer's pendingChat into a chat
 * bubble.
 */
package game7;

/**
 * Trade offer menu panel. Left side shows the item inventory grid;
 * right side shows the player's offer and the partner's offer, each with
 * up to four items and an amount.
 * Supports amount entry and chat messages.
 */
public final class TradePanel extends Player
{
    /**
     * Holds the player's side: shortened name, money, offerItems shown in slots 0–3, tradeState
     * and chat bubble.
     */
    public Unit myOffer;
    /**
     * Partner's side, shown in slots 4–7 and on the lower name and money labels.
     */
    public Unit theirOffer;
    /**
     * Four label anchors in the offer column: [0] my name, [1] my money, [2] partner's name, [3]
     * partner's money.
     */
    private int slotPositions5[][];
    private Button okButton;
    private Button addButton;
    private Button removeButton;
    private Button nameButton;
    private Button lockButton;
    private Button closeButton10;
    private Dialog inputDialog2;
    /**
     * Left edge of the offer column; slots, labels, frames and chat bubbles are all placed from
     * it.
     */
    private int baseX;
    private int baseY;
    public static TradePanel instance16;

    static
    {
        Static.regClass(21);
        cinitclone();
    }

    public TradePanel()
    {
        super((byte) 6, 1);
    }

    public final void setup(byte b, int i)
    {
        // Caps cellSize so eight cells fit in width − 30; e.g. width 270 and cellSize 32: 256 >
        // 240, so cellSize becomes 30.
        if ((this.cellSize << 3) > (this.width - 30))
        {
            this.cellSize = ((this.width - 30) / 8);
        }
        // Trims the grid to a whole number of cells, e.g. 200 with 30-pixel cells becomes 180.
        this.gridWidth -= (this.gridWidth % this.cellSize);
        // Centres a four-slot row (each slot cellSize + 2 wide) in the space right of the grid,
        // then shifts it 5 pixels; e.g. x 0, gridWidth 180, width 270, cellSize 30: 180 + 45 − 64
        // + 5 = 166.
        this.baseX =
                (((this.x + this.gridWidth) + ((this.width - this.gridWidth) / 2))
                 - ((this.cellSize + 2) << 1)) + 5;
        this.baseY = this.gridY;
        boolean flag = true;
        this.slotPositions5 = new int[4][2];
        this.slotPositions5[0][0] = this.baseX;
        this.slotPositions5[0][1] = this.baseY;
        this.slotPositions5[1][0] = this.baseX;
        // Each money label sits just under its slot row, and the partner's name sits 12 pixels
        // below my money label, so the labels run name, slots, money down the column.
        this.slotPositions5[1][1] = ((this.baseY + 18) + this.cellSize) + 1;
        this.slotPositions5[2][0] = this.baseX;
        this.slotPositions5[2][1] = ((this.baseY + 18) + this.cellSize) + 13;
        this.slotPositions5[3][0] = this.baseX;
        this.slotPositions5[3][1] = (((this.baseY + 18) + this.cellSize) + 15) +
                this.cellSize + 18;
        flag = true;
        // Slot k sits in column k % 4 and row k / 4, and rows are 30 + cellSize apart; e.g.
        // cellSize 30, k = 5: x = baseX + 32, y = baseY + 75.
        this.slotPositions = new int[8][2];
        for (int k = 0; k < this.slotPositions.length; k++)
        {
            this.slotPositions[k][0] = this.baseX + ((k % 4) * (this.cellSize + 2));
            this.slotPositions[k][1] = ((this.baseY + 15) + ((k / 4) * (30 + this.cellSize)));
        }
        this.columns = (this.gridWidth / this.cellSize);
        // Scroll limit is the number of grid rows needed for GameData.alarmThreshold cells
        // (rounded up) times cellSize, minus the visible height; e.g. 20 and 6 columns give (19/6)
        // + 1 = 4 rows.
        int k = ((((GameData.alarmThreshold - 1) / this.columns) + 1) * this.cellSize) -
                this.gridHeight;
        this.scrollView = new ScrollBar(this.gridX, this.gridY, this.gridWidth, this.gridHeight,
                                        k, true);
        this.myOffer = new Unit();
        this.myOffer.name = Effects.player.name;
        // Names longer than 12 characters are cut to their first 8 plus "...".
        if (this.myOffer.name.length() > 12)
        {
            this.myOffer.name = (Effects.player.name.substring(0, 8) + "...");
        }
        this.theirOffer = new Unit();
        this.inputDialog2 = new Dialog();
        // The second argument is the id that onPointerUp switches on; closeButton uses −1.
        this.actionButton = new Button(Strings.offerItem, 0, this);
        this.addButton = new Button(Strings.tradeAdd, 1, this);
        this.okButton = new Button(Strings.tradeAmount, 2, this);
        this.removeButton = new Button(Strings.tradeTitle, 4, this);
        this.lockButton = new Button(Strings.cancelTrade, 5, this);
        this.nameButton = new Button(Strings.chat, 6, this);
        this.closeButton10 = new Button(Strings.menu, 8, this);
        this.closeButton = new Button(Strings.back, -1, this);
        // On touch UI every button gets a fixed place along the bottom of the offer column, but
        // only addButton, okButton and nameButton go into listItems here.
        if (GameState2.touchUi)
        {
            this.closeButton.setTarget(((this.x + this.width) - 15), (((this.y - 15) + 10) + 8),
                                       Colors2.fontBig, "");
            this.addButton.setTarget(
                    (((((this.x + this.gridWidth) + ((this.width - this.gridWidth) / 2)) - 4) +
                      (Button.baseWidth / 2)) + 7),
                    (((this.y + this.height) - (Button.baseHeight / 2)) - 5),
                    (Sprite) null, this.addButton.label
            );
            this.okButton.setTarget(
                    (((((this.x + this.gridWidth) + ((this.width - this.gridWidth) / 2)) -
                       (Button.baseWidth / 2)) + 4) + 7),
                    (((this.y + this.height) - (Button.baseHeight / 2)) - 5), (Sprite) null,
                    this.okButton.label);
            this.listItems.add(this.addButton);
            this.listItems.add(this.okButton);
            this.lockButton.setTarget(
                    (((this.x + this.gridWidth) + ((this.width - this.gridWidth) / 2)) +
                     (Button.baseWidth / 2)) - 4,
                    ((this.y + this.height) - (Button.baseHeight / 2)) - 5, (Sprite) null,
                    this.lockButton.label);
            this.removeButton.setTarget(
                    (((((this.x + this.gridWidth) + ((this.width - this.gridWidth) / 2)) -
                       (Button.baseWidth / 2)) + 4) + 5),
                    (((this.y + this.height) - (Button.baseHeight / 2)) - 5), (Sprite) null,
                    this.removeButton.label);
            // Puts the chat button 13 pixels right of the end of my name, using the name's drawn
            // width.
            int j = Font.regular.stringWidth(this.myOffer.name);
            j = (((this.baseX + j) + 10) + 3);
            ImageLoader2 icon = Format.images[1];
            this.nameButton.setTarget(j,
                                      (this.baseY + 4),
                                      new Sprite(icon, ImageLoader2.widthOf(icon.handle),
                                                 ImageLoader2.heightOf(icon.handle) / 2),
                                      "");
            this.listItems.add(this.nameButton);
            styleButtons();
        }
        // One slot per offer position, eight in all.
        this.slots = new Item2[this.slotPositions.length];
        this.title = Strings.tradeTitle;
        if (!GameState2.touchUi)
        {
            // With keys, back and the offer action are bound to the right and left soft keys.
            this.rightButton = this.closeButton;
            this.leftButton = this.actionButton;
        }
        this.tertiaryButton = this.actionButton;
        this.primaryButton = this.closeButton10;
        this.secondaryButton = this.closeButton;
    }

    private void styleButtons()
    {
        // Sets damage to 1 on every button now in listItems; each method that rebuilds the list
        // calls it again so newly added buttons match.
        for (int l = 0; l < this.listItems.size(); l++)
        {
            ((Button) this.listItems.get(l)).damage = 1;
        }
    }

    public final void onPointerUp(int keyCode, int code)
    {
        switch (keyCode)
        {
            case -1:
                // Going back returns to the parent's parent when there is one, otherwise resumes
                // the main screen, and sends the same command 5 as case 5.
                if (this.parent != null)
                {
                    this.parent.setParent(this.parent.parent);
                }
                else
                {
                    GameState2.mainScreen.resume();
                }
                Network.getInstance().sendTradeCommand((byte) 5, (short) 0, (byte) 0, 1, "");
                break;

            case 0:
                if (this.selectedItem == null)
                {
                    return;
                }
                // Items of kind 3, or items already in my offer, are sent at once with amount 1
                // and no prompt; any other item opens an amount dialog whose confirm button is id
                // 3 with code 1.
                if ((this.selectedItem.kind == 3) || this.isInOffer(this.selectedItem))
                {
                    Network.getInstance().sendTradeCommand((byte) 1, this.selectedItem.id,
                                  this.selectedItem.kind, 1, "");
                    return;
                }
                this.inputDialog2.show(Strings.itemAmountPrompt,
                                        new Button(Strings.confirm, 3, 1, this),
                                        true, Strings.itemAmountTitle);
                GameState2.activeDialog = this.inputDialog2;
                break;

            case 1:
                Network.getInstance().sendTradeCommand((byte) 3, (short) 0, (byte) 0, 1, "");
                break;

            case 2:
                // Money amount prompt; its confirm button is id 3 with code 0.
                this.inputDialog2.show(Strings.amountPrompt,
                                        new Button(Strings.confirm, 3, 0, this),
                                        true, Strings.tradeAmount);
                GameState2.activeDialog = this.inputDialog2;
                break;

            case 3:
                try
                {
                    // The typed amount is parsed here; negative or non-numeric text becomes 0,
                    // e.g. "−5" and "abc" both send 0.
                    keyCode = Integer.parseInt(this.inputDialog2.button.getText());
                    if (keyCode < 0)
                    {
                        keyCode = 0;
                    }
                }
                catch (Exception _ex)
                {
                    keyCode = 0;
                }
                // Code 0 sends the money amount as kind 6 with id 0; code 1 sends the selected
                // item's id and kind with the amount.
                if (code == 0)
                {
                    Network.getInstance().sendTradeCommand((byte) 1, (short) 0, (byte) 6, keyCode, "");
                }
                else if (code == 1)
                {
                    Network.getInstance().sendTradeCommand((byte) 1, this.selectedItem.id,
                                  this.selectedItem.kind, keyCode, "");
                }
                GameState2.closeDialog();
                // A fresh Dialog is made after each close, so the next prompt does not reuse this
                // one.
                this.inputDialog2 = new Dialog();
                break;

            case 4:
                Network.getInstance().sendTradeCommand((byte) 4, (short) 0, (byte) 0, 1, "");
                break;

            case 5:
                Network.getInstance().sendTradeCommand((byte) 5, (short) 0, (byte) 0, 1, "");
                if (this.parent != null)
                {
                    this.parent.setParent(this.parent.parent);
                }
                else
                {
                    GameState2.mainScreen.resume();
                }
                break;

            case 6:
                this.inputDialog2.show(Strings.chatPrompt,
                                        new Button(Strings.ok, 7, this),
                                        false, Strings.chat);
                GameState2.activeDialog = this.inputDialog2;
                break;

            case 7:
                String text;
                // Null or empty text sends nothing; otherwise the text is sent as command 2 and
                // stored as pendingChat, which the next onTick turns into a bubble over my name.
                if (((text = this.inputDialog2.button.getText()) != null) && (text.length() > 0))
                {
                    Network.getInstance().sendTradeCommand((byte) 2, (short) 0, (byte) 0, 1, text);
                    this.myOffer.pendingChat = text;
                }
                GameState2.closeDialog();
                this.inputDialog2 = new Dialog();
                break;

            case 8:
                ObjectList menuButtons = new ObjectList();
                // Restores the chat label, which onTick clears on touch UI while this menu is
                // hidden.
                this.nameButton.label = Strings.chat;
                menuButtons.add(this.nameButton);
                // Choices depend on myOffer.tradeState: 0 adds okButton and addButton, 1 adds
                // removeButton and lockButton, 2 adds only lockButton, and any other value adds
                // nothing after chat.
                if (this.myOffer.tradeState == 0)
                {
                    menuButtons.add(this.okButton);
                    menuButtons.add(this.addButton);
                }
                else if (this.myOffer.tradeState == 1)
                {
                    menuButtons.add(this.removeButton);
                    menuButtons.add(this.lockButton);
                }
                else if (this.myOffer.tradeState == 2)
                {
                    menuButtons.add(this.lockButton);
                }
                GameState2.optionsMenu.show(menuButtons, 2, Strings.options);
                break;
        }
    }

    public final void drawBackground(Graphics2 g)
    {
        Font.regular.drawString(g, this.myOffer.name, this.slotPositions5[0][0], this.slotPositions5[0][1],
                 0);
        Draw.uiAnim15.drawFrame(0, (this.slotPositions5[1][0] + (Draw.uiAnim15.width / 2)),
                                (this.slotPositions5[1][1] + 5), 0, 3, g);
        Font.caption.drawString(g, Draw.formatScaled(this.myOffer.money),
                 (this.slotPositions5[1][0] + Draw.uiAnim15.width + 1),
                 this.slotPositions5[1][1], 0);
        Font.regular.drawString(g, this.theirOffer.name, this.slotPositions5[2][0], this.slotPositions5[2][1],
                 0);
        Draw.uiAnim15.drawFrame(0, (this.slotPositions5[3][0] + (Draw.uiAnim15.width / 2)),
                                (this.slotPositions5[3][1] + 5), 0, 3, g);
        Font.caption.drawString(g, Draw.formatScaled(this.theirOffer.money),(this.slotPositions5[3][0] + Draw.uiAnim15.width + 1),
                 this.slotPositions5[3][1], 0);
        // A red frame around my slot row marks tradeState 1 or 2; state 2 adds a blue frame one
        // pixel further out.
        if (this.myOffer.tradeState > 0)
        {
            g.setColor(0xffff0000);
            g.drawRect(this.baseX - 2, (this.baseY - 2) + 15, ((this.cellSize + 2) << 2) + 4, this.cellSize + 4);
        }
        if (this.myOffer.tradeState == 2)
        {
            g.setColor(0xff0000ff);
            g.drawRect(this.baseX - 3, ((this.baseY - 3) + 15), ((this.cellSize + 2) << 2) + 6, this.cellSize + 6);
        }
        // The partner's frames use that row's top, baseY + 45 + cellSize, the same y as slots 4–7.
        if (this.theirOffer.tradeState > 0)
        {
            g.setColor(0xffff0000);
            g.drawRect(this.baseX - 2, ((this.baseY - 2) + 45) + this.cellSize, ((this.cellSize + 2) << 2) + 4, this.cellSize + 4);
        }
        if (this.theirOffer.tradeState == 2)
        {
            g.setColor(0xff0000ff);
            g.drawRect(this.baseX - 3, ((this.baseY - 3) + 45) + this.cellSize, ((this.cellSize + 2) << 2) + 6, this.cellSize + 6);
        }
    }

    public final void drawSlots(Graphics2 g)
    {
        Item2 item2;
        // All eight empty cards are drawn first so item icons go on top of them.
        for (int i = 0; i < this.slotPositions.length; i++)
        {
            Draw.drawCard(g, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte) 1,
                          3);
        }
        for (int i = 0; i < this.myOffer.offerItems.size(); i++)
        {
            item2 = ((Item2) this.myOffer.offerItems.get(i));
            // Kind 3 items get a base icon drawn under the normal icon.
            if (item2.kind == 3)
            {
                item2.drawBaseIcon(g, this.slotPositions[i][0] + (this.cellSize / 2),
                              this.slotPositions[i][1] + (this.cellSize / 2), this.cellSize);
            }
            item2.drawIcon(g, this.slotPositions[i][0] + (this.cellSize / 2),
                          this.slotPositions[i][1] + (this.cellSize / 2), this.cellSize);
        }
        // The partner's i-th item goes in slot i + 4.
        for (int i = 0; i < this.theirOffer.offerItems.size(); i++)
        {
            item2 = ((Item2) this.theirOffer.offerItems.get(i));
            if (item2.kind == 3)
            {
                item2.drawBaseIcon(g, this.slotPositions[i + 4][0] + (this.cellSize / 2),
                              this.slotPositions[i + 4][1] + (this.cellSize / 2), this.cellSize);
            }
            item2.drawIcon(g, this.slotPositions[i + 4][0] + (this.cellSize / 2),
                          this.slotPositions[i + 4][1] + (this.cellSize / 2), this.cellSize);
        }
        // The white cursor is drawn only while the offer slots are selected; a second inner
        // outline is added unless compactUi is set.
        if (this.highlightMode == 1)
        {
            for (int i = 0; i < this.slotPositions.length; i++)
            {
                if (this.selectedIndex == i)
                {
                    g.setColor(0xffffffff);
                    g.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.cellSize - 2,
                                     this.cellSize - 2);
                    if (!GameState2.compactUi)
                    {
                        g.drawRect(this.slotPositions[i][0] + 2, this.slotPositions[i][1] + 2, this.cellSize - 4,
                                         this.cellSize - 4);
                    }
                }
            }
        }
    }

    public final void paintForeground(Graphics2 g)
    {
        // Bubbles are painted in the foreground pass so they show above slots and labels.
        if (this.myOffer.chatBubble != null)
        {
            this.myOffer.chatBubble.paint(g);
        }
        if (this.theirOffer.chatBubble != null)
        {
            this.theirOffer.chatBubble.paint(g);
        }
    }

    public final void drawHighlight(Graphics2 g, int i, int j, Item2 item2)
    {
        // Grid items that already appear in my offer get the trade icon; the image is loaded the
        // first time it is needed.
        if (this.isInOffer(item2))
        {
            if (Draw.uiImage14 == null)
            {
                Draw.uiImage14 = ImageLoader2.loadFromPath("/interface/icontrade2.png");
            }
            else
            {
                g.drawImage(Draw.uiImage14, i, j, 36);
            }
        }
    }

    public final void onTick()
    {
        super.onTick();
        // Both sides go through updateOffer every tick to show new chat and drop expired bubbles.
        this.updateOffer(this.myOffer);
        this.updateOffer(this.theirOffer);
        // On touch UI the chat button loses its label while the options menu is hidden, leaving
        // only its icon.
        if (GameState2.touchUi && !GameState2.optionsMenu.visible && (this.nameButton.label.length() > 0))
        {
            this.nameButton.label = "";
        }
    }

    public final void handleKeys()
    {
        boolean flag = false;
        if (this.highlightMode == 0)
        {
            // Moving left in the grid has no lower bound here; scrollToSelection clamps the index
            // afterwards.
            if (GameState2.isActionDown(0))
            {
                this.selectedIndex--;
                GameState2.clearAction(0);
                flag = true;
            }
            else if (GameState2.isActionDown(2))
            {
                // Moving right stays in the grid unless the selection is in the last column or on
                // the last item, then jumps to offer slot 0; e.g. 6 columns, index 5: 5 % 6 = 5,
                // so it switches.
                if ((this.selectedIndex % this.columns) != (this.columns - 1)
                    && (this.selectedIndex < (GameData.items.size() - 1)))
                {
                    this.selectedIndex++;
                }
                else
                {
                    this.highlightMode = 1;
                    this.selectedIndex = 0;
                }
                GameState2.clearAction(2);
                flag = true;
            }
            else if (GameState2.isActionDown(1))
            {
                if (this.selectedIndex >= this.columns)
                {
                    this.selectedIndex -= this.columns;
                }
                GameState2.clearAction(1);
                flag = true;
            }
            else if (GameState2.isActionDown(3))
            {
                // Down moves one full row only when a whole row of items lies below the selection.
                if (this.selectedIndex < (GameData.items.size() - this.columns))
                {
                    this.selectedIndex += this.columns;
                }
                GameState2.clearAction(3);
                flag = true;
            }
        }
        else if (this.highlightMode == 1)
        {
            if (GameState2.isActionDown(0))
            {
                // Offer slots form two rows of four; moving left from column 0 (slot 0 or 4) goes
                // back to grid item 0.
                if ((this.selectedIndex % 4) == 0)
                {
                    this.highlightMode = 0;
                    this.selectedIndex = 0;
                }
                else
                {
                    this.selectedIndex--;
                }
                GameState2.clearAction(0);
                flag = true;
            }
            else if (GameState2.isActionDown(2))
            {
                // Right stops at column 3, and only an actual move asks for a rescroll.
                if ((this.selectedIndex % 4) < 3)
                {
                    this.selectedIndex++;
                    flag = true;
                }
                GameState2.clearAction(2);
            }
            else if (GameState2.isActionDown(1))
            {
                if (this.selectedIndex >= 4)
                {
                    this.selectedIndex -= 4;
                }
                GameState2.clearAction(1);
                flag = true;
            }
            else if (GameState2.isActionDown(3))
            {
                // Up and down swap between the two rows by steps of 4.
                if (this.selectedIndex < 4)
                {
                    this.selectedIndex += 4;
                }
                GameState2.clearAction(3);
                flag = true;
            }
        }
        // Keep the selected slot scrolled into view
        if (flag)
        {
            this.scrollToSelection();
        }
        super.handleKeys();
        this.refreshSoftKeys();
    }

    public final void handlePointerClicks()
    {
        // A press outside the grid is checked against the eight slots, and the first slot hit
        // selects that slot in offer mode.
        if (!GameState2.isPointerInside(this.gridX, this.gridY, this.gridWidth, this.gridHeight))
        {
            for (int i = 0; i < this.slotPositions.length; i++)
            {
                if (GameState2.isPointerInside(this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize,
                                          this.cellSize))
                {
                    this.highlightMode = 1;
                    this.selectedIndex = i;
                    this.scrollToSelection();
                    break;
                }
            }
        }
        else
        {
            // Clicked grid area -- switch to inventory highlight mode
            this.highlightMode = 0;
        }
        // The base class still handles the press, including grid cells, after the mode is set.
        super.handlePointerClicks();
    }

    public final void scrollToSelection()
    {
        // Hides any open item popup before the selection changes.
        this.showPopup = false;
        if (this.highlightMode == 0)
        {
            // Grid mode keeps the index within the inventory, with the last item as the upper
            // limit; with keys the view scrolls so the row below the selection sits mid-panel,
            // e.g. index 14, 6 columns, cell 30, height 200: 3 × 30 − 100 = −10.
            this.selectedIndex = Draw.clampIndex(this.selectedIndex, (GameData.items.size() - 1), false);
            if (!GameState2.touchUi)
            {
                this.scrollView.scrollTo((((this.selectedIndex / this.columns) + 1) * this.cellSize) - (this.height / 2));
            }
        }
        // A negative index leaves the current buttons unchanged.
        if (this.selectedIndex >= 0)
        {
            this.setItems(getSelection());
        }
    }

    public final ObjectList getSelection()
    {
        Item2 item;
        ObjectList buttons = null;
        if (this.highlightMode == 0)
        {
            // A null grid entry keeps the previous selectedItem.
            if ((item = ((Item2) GameData.items.get(this.selectedIndex))) != null)
            {
                this.selectedItem = item;
            }
            if (this.selectedItem != null)
            {
                this.actionButton.label = Strings.offerItem;
                // The action button reads "withdraw" when the item is already offered, otherwise
                // "offer".
                if (this.isInOffer(this.selectedItem))
                {
                    this.actionButton.label = Strings.withdrawItem;
                }
                buttons = Item2.buildInventory();
            }
        }
        else if (this.highlightMode == 1)
        {
            // In offer mode an empty slot leaves selectedItem null, and null is returned, so no
            // item buttons are added.
            this.selectedItem = null;
            if (this.selectedIndex < 4)
            {
                if (this.selectedIndex < this.myOffer.offerItems.size())
                {
                    item = ((Item2) this.myOffer.offerItems.get(this.selectedIndex));
                    if (item != null)
                    {
                        this.selectedItem = item;
                    }
                }
            }
            else if ((this.selectedIndex < 8) && (this.selectedIndex - 4) < this.theirOffer.offerItems.size())
            {
                item = ((Item2) this.theirOffer.offerItems.get(this.selectedIndex - 4));
                if (item != null)
                {
                    this.selectedItem = item;
                }
            }
        }
        return buttons;
    }

    public final void setItems(ObjectList items)
    {
        // Soft keys and the button list are cleared first, so only the buttons added below remain.
        this.leftButton = null;
        this.centerButton = null;
        this.listItems.clear();
        if (items != null)
        {
            if (GameState2.touchUi)
            {
                // On touch UI the passed list itself becomes listItems, so the buttons appended
                // below also go into it; only its first two buttons are repositioned.
                this.listItems = items;
                for (int i = 0; i < this.listItems.size(); i++)
                {
                    Button tradeButton = (Button) this.listItems.get(i);
                    if (i == 0)
                    {
                        tradeButton = Draw.positionButton(tradeButton, 1);
                    }
                    if (i == 1)
                    {
                        Draw.positionButton(tradeButton, 2);
                    }
                }
            }
            else
            {
                for (int i = 0; i < items.size(); i++)
                {
                    Button tradeButton = (Button) items.get(i);
                    if (i == 0)
                    {
                        // With keys, the first two buttons become the centre and left soft keys,
                        // but the left one is replaced by closeButton10 further down.
                        this.centerButton = tradeButton;
                    }
                    if (i == 1)
                    {
                        this.leftButton = tradeButton;
                    }
                }
            }
        }
        if (GameState2.touchUi)
        {
            this.listItems.add(this.closeButton);
            this.listItems.add(this.nameButton);
            // Same tradeState rules as the options menu in case 8: 0 gives okButton and addButton,
            // 1 gives removeButton and lockButton, 2 gives lockButton.
            if (this.myOffer.tradeState == 0)
            {
                this.listItems.add(this.addButton);
                this.listItems.add(this.okButton);
            }
            else if (this.myOffer.tradeState == 1)
            {
                this.listItems.add(this.removeButton);
                this.listItems.add(this.lockButton);
            }
            else if (this.myOffer.tradeState == 2)
            {
                this.listItems.add(this.lockButton);
            }
        }
        else
        {
            this.rightButton = this.closeButton;
            this.leftButton = this.closeButton10;
        }
        styleButtons();
    }

    public final boolean hasItem(short id, byte type)
    {
        return false;
    }

    public final void consumeItems()
    {
        this.showPopup = false;
        this.scrollToSelection();
    }

    public final void updateCraft()
    {
    }

    private boolean isInOffer(Item2 item2)
    {
        // Matches on both id and kind, and only against my offer, not the partner's.
        for (int i = 0; i < this.myOffer.offerItems.size(); i++)
        {
            Item2 offered = ((Item2) this.myOffer.offerItems.get(i));
            if ((offered.id == item2.id) && (offered.kind == item2.kind))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only the close button and adds the remove and lock buttons.
     */
    public final void showOfferButtons()
    {
        Button button;
        for (int i = 0; i < this.listItems.size(); i++)
        {
            if ((button = ((Button) this.listItems.get(i))) != this.closeButton)
            {
                this.listItems.remove(button);
                // Steps back after a removal so the element that shifted into this index is
                // checked too.
                i--;
            }
        }
        this.listItems.add(this.removeButton);
        this.listItems.add(this.lockButton);
        if (GameState2.touchUi)
        {
            this.listItems.add(this.nameButton);
        }
        styleButtons();
    }

    /**
     * Keeps only the close button and adds the lock button, centred.
     */
    public final void showLockButtons()
    {
        Button button;
        for (int i = 0; i < this.listItems.size(); i++)
        {
            if ((button = ((Button) this.listItems.get(i))) != this.closeButton)
            {
                this.listItems.remove(button);
                i--;
            }
        }
        // Moves lockButton to the centre of the offer column, replacing its place from setup.
        this.lockButton.setTarget((this.x + this.gridWidth)
                                   + ((this.width - this.gridWidth) / 2),
                                   ((this.y + this.height) - (Button.baseHeight / 2)) - 5, (Sprite) null,
                                   this.lockButton.label);
        this.listItems.add(this.lockButton);
        if (GameState2.touchUi)
        {
            this.listItems.add(this.nameButton);
        }
        styleButtons();
    }

    private void updateOffer(Unit offer)
    {
        // pendingChat is used once and then cleared; an existing bubble is reused, and its text is
        // set before positioning because the position depends on its width.
        if (offer.pendingChat != null)
        {
            String text = offer.pendingChat;
            if (offer.chatBubble == null)
            {
                offer.chatBubble = new Tooltip();
            }
            offer.chatBubble.setText(text, true);
            if (offer == this.myOffer)
            {
                // Bubble x is baseX plus half the bubble width, and y is 5 pixels above the
                // matching name label.
                offer.chatBubble.setPosition(this.baseX
                                      + (offer.chatBubble.width / 2),
                                      this.slotPositions5[0][1] - 5);
            }
            else
            {
                offer.chatBubble.setPosition(this.baseX
                                      + (offer.chatBubble.width / 2),
                                      this.slotPositions5[2][1] - 5);
            }
            offer.pendingChat = null;
        }
        // An expired bubble is dropped, so paintForeground stops drawing it.
        if ((offer.chatBubble != null) && offer.chatBubble.isExpired())
        {
            offer.chatBubble = null;
        }
    }

    public final void showPopup()
    {
        if (this.highlightMode == 0)
        {
            // Grid mode places the popup at the grid's left edge, just under the selected row,
            // e.g. index 14, 6 columns, cell 30, scrollY 0: gridY + 90 + 4.
            this.positionPopup(
                    this.selectedItem, (this.gridX),
                    ((this.gridY + (((this.selectedIndex / this.columns) + 1) *
                            this.cellSize)) - this.scrollView.scrollY) + 4);
        }
        else if (this.highlightMode == 1)
        {
            // Offer mode right-aligns the popup to the grid's right edge, 4 pixels below the top
            // of the selected slot row; it reads selectedItem.popupWidth.
            this.positionPopup(this.selectedItem,
                               ((this.gridX + this.gridWidth)
                                 - this.selectedItem.popupWidth),
                               (((this.gridY + 15) +
                                 ((this.selectedIndex / 4) * (30 + this.cellSize)
                                 )) - this.scrollView.scrollY) + 4);
        }
    }

    public final void drawItem(Graphics2 g, Item2 item2, int i, int j)
    {
        // Items with a non-zero overlayFlag get a cellSize-square region of Draw.uiImage05 drawn
        // at their position.
        if (item2.overlayFlag != 0)
        {
            g.drawRegion(Draw.uiImage05, 0, 0, this.cellSize, this.cellSize, 0, i, j, 3);
        }
    }

    public static void cinitclone() { }
    /**
     * Drops the static instance reference.
     */
    public static void clears() { TradePanel.instance16=null; }
}
