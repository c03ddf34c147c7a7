/*
 * Shows a scrolling list of Item3 entries from the inherited buffer, one row per `padding` (30)
 * pixels, with the selected row kept in `lastRow` and moved by keys or taps. Choosing a row with
 * action 0 opens a UnitInfoMenu for that item. Action 1 sends network code 17 and sets the shared
 * `flashTimer` to 40. While that timer is positive, drawHud draws a spinning cursor instead of the
 * rows, and onActivate lowers it by one per call. setBounds must run before drawing or input,
 * because it creates the scroll indicator and the buttons the other methods use.
 */
package game8;

public final class ItemListScreen extends BasePanel {
    private int rowCount;
    // While positive, a waiting animation is drawn instead of the list.
    public static int flashTimer = 0;

    public ItemListScreen(String title) {
        super(title, (byte) 4);
    }

    /**
     * Stores the panel geometry and builds the scroll indicator and the two buttons. The scroll
     * range is the total row height minus the visible height. For example, 5 rows of 30 in a
     * 100-pixel view give 150 - 100 = 50. The range is zero or negative when all rows fit. Only
     * key mode binds the centre and left soft keys, but the fire key is bound in both modes.
     */
    public final void setBounds(int x, int y, int w, int h, int shadowOffset, int left) {
        this.baseX = x;
        this.baseY = y;
        this.textHeight = w;
        this.baseline = h;
        this.shadowOffset = shadowOffset;
        this.left = left;
        this.padding = 30;
        // The buffer size is read only now, so updateScrollRange has to recompute the range once
        // the list changes.
        this.indicator = new ScrollBar(x, y, w, h, this.buffer.size() * this.padding - h, true);
        // Button ids 0 and 1 arrive as the `action` argument of onPointerPressed.
        this.primaryButton = new Button(Strings.labelUse, 0, this);
        this.secondaryButton = new Button(Strings.labelClose, 1, this);
        if (!GameState2.isTouchMode) {
            this.centerKey = this.primaryButton;
            this.leftSoftKey = this.secondaryButton;
        }
        this.fireKey = this.primaryButton;
    }

    public final void clear() {
        flashTimer = 0;
    }

    /**
     * Action 0 comes from the Use button and action 1 from the Close button. Any other action is
     * ignored.
     */
    public final void onPointerPressed(int action, int arg) {
        switch(action) {
            case 0:
                // Nothing happens when no row is selected or the index lies outside the buffer,
                // for example -1.
                if(this.lastRow < 0 || this.lastRow >= this.buffer.size()) {
                    return;
                }
                Item3 item = (Item3)this.buffer.get(this.lastRow);
                GameState2.pushScreen(new UnitInfoMenu(item));
                return;

            case 1:
                Network.getInstance().send((byte) 17, "", 0, (byte) 0);
                // Starts the waiting animation, which lasts 40 onActivate calls.
                flashTimer = 40;
                break;

            default:
                break;
        }
    }

    public final void drawHud(Graphics2 graphics) {
        // The clip reaches `shadowOffset` past each side and 2 pixels above the panel, so row
        // shadows and the top edge stay visible.
        graphics.setClip(this.baseX - this.shadowOffset, this.baseY - 2, this.textHeight + (this.shadowOffset << 1), this.baseline + 2);
        Graphics2.noOpC();
        Graphics2.noOpD();
        // Rows are placed at unscrolled y values, and this shift moves them up by the scroll
        // position.
        graphics.translate(0, -this.indicator.position);
        this.rowCount = 0;
        if(this.buffer != null) {
            this.rowCount = this.buffer.size();
        }
        if(flashTimer > 0) {
            // The frame advances every 6 ticks and wraps at the frame count. For example, tick 50
            // with 4 frames shows cell 8 % 4 = 0. The cursor is centred in the panel.
            MenuScreen.cursorSprite.drawCell(GameState2.frameCounter / 6 % MenuScreen.cursorSprite.frameCount, this.baseX + this.textHeight / 2, this.baseY + this.baseline / 2, 0, 3, graphics);
        } else {
            for(int row = 0; row <= this.rowCount; row++) {
                // This check skips the index equal to the row count, along with any index outside
                // the buffer.
                if(row >= this.buffer.size() || row < 0) {
                    continue;
                }
                Item3 item = (Item3)this.buffer.get(row);
                int rowY = this.baseY + row * this.padding;
                // Style 5 marks the row whose text equals the local player's name, and every other
                // row gets style 4. The style also picks the fill colour below.
                int style = item.text.compareTo(Effects.player.name) == 0 ? 5 : 4;
                boolean selected = row == this.lastRow;
                this.drawBubble(graphics, (byte) style, (byte) -1, 0, this.padding - 2, rowY, selected);
                // The right-hand decorations are placed relative to rightX + rightWidth, which is
                // baseX + textHeight + 2.
                int rightX = this.baseX - 2;
                int rightWidth = this.textHeight + 4;
                graphics.drawImage(Draw.rockImage, rightX + rightWidth - 47, rowY - 1 + 2, 0);
                int color;
                switch(style) {
                    case 4:
                        color = -6790581;
                        break;

                    default:
                        color = -12537804;
                        break;
                }
                graphics.setColor(color);
                graphics.fillRect(rightX + rightWidth - 51, rowY - 1 + 17, 22, 9);
                graphics.drawImage(Draw.treeImage, rightX + rightWidth - 28, rowY - 1 + 1, 0);
                Draw.drawGlowText(graphics, item.text, this.baseX + (this.shadowOffset << 1) + 16, rowY + this.shadowOffset / 2, 0, 0, 7);
                Font.fontBody.drawText(graphics, Item3.typeLabel(item.flags), this.baseX + (this.shadowOffset << 1) + 16 + 6, rowY + GameState2.fontOffset - 1, 0);
                Font.fontNumber.drawText(graphics, String.valueOf(item.rank), this.baseX - 2 + this.textHeight + 4 - 40, rowY + 15, 2);
                Font.fontLabel.drawText(graphics, String.valueOf(item.slot), this.baseX - 2 + this.textHeight + 4 - 15, rowY + 7, 2);
                Unit.drawPortrait(graphics, item.offsetX, item.offsetY, item.offsetZ, this.baseX + (this.shadowOffset << 1) + 2, rowY + this.shadowOffset + 45, 2);
                Draw.heroSprites.drawCell(item.priority, this.baseX + (this.shadowOffset << 1) + 16 + 1, rowY + this.shadowOffset + GameState2.fontOffset, 0, 3, graphics);
            }
        }
        Graphics2.noOpE();
        Graphics2.noOpF();
        super.drawHud(graphics);
    }

    public final void onActivate() {
        // Advances the scroll indicator each tick and counts the wait timer down to zero.
        this.indicator.update();
        if(flashTimer > 0) {
            flashTimer--;
        }
    }

    public final void handleKeys() {
        int previousRow = this.lastRow;
        // Key 2 moves the selection up and key 8 moves it down, kept within 0 and size - 1. Each
        // key is consumed so that one press moves one row.
        if(GameState2.keyStates[2]) {
            GameState2.consumeKey(2);
            if(this.lastRow > 0) {
                this.lastRow--;
            }
        } else if(GameState2.keyStates[8]) {
            GameState2.consumeKey(8);
            if(this.lastRow < this.buffer.size() - 1) {
                this.lastRow++;
            }
        }
        if(previousRow != this.lastRow) {
            // Scrolls so the selected row sits a quarter of the view below the top. For example,
            // row 4 with a view height of 120 gives 4 * 30 - 30 = 90.
            int target = this.lastRow * this.padding - this.baseline / 4;
            this.indicator.scrollTo(target);
        }
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointerInput() {
        this.indicator.handleInput();
        if(GameState2.pointerPressed && this.buffer.size() > 0 && GameState2.pointerInside(this.baseX, this.baseY, this.textHeight, this.baseline)) {
            GameState2.pointerPressed = false;
            // Adds the scroll position back to map a screen y to a list y. For example, a tap 70
            // pixels below baseY at position 20 gives 90 / 30, which is row 3.
            int offsetY = GameState2.pointerY - this.baseY + this.indicator.position;
            int row = offsetY / this.padding;
            if(row >= 0 && row < this.buffer.size()) {
                this.lastRow = row;
                this.primaryButton.onActivate();
            }
        }
        // A release while the list is pulled down more than one row past its top triggers Close.
        // This does not happen while the wait animation runs.
        if(GameState2.pointerReleased && this.indicator.position < -this.padding && flashTimer <= 0) {
            this.secondaryButton.onActivate();
            GameState2.pointerReleased = false;
            return;
        }
    }

    /**
     * Only a positive range replaces the current one, so a list that fits in the view keeps its
     * earlier range.
     */
    public final void updateScrollRange() {
        int range = this.buffer.size() * this.padding - this.baseline;
        if(range > 0) {
            this.indicator.range = range;
        }
    }

    static {
        // Registers the class and resets the shared timer when the class loads.
        Static.regClass(20);
        cinitclone();
    }

    public static void clears() {
        flashTimer = 0;
    }

    public static void cinitclone() {
        flashTimer = 0;
    }

}
