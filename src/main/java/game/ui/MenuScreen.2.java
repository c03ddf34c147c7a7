/*
 * Shows a centred modal dialog for a Message. The constructor picks at most one action button from
 * the flag and the message's options, always appends an exit button, and computes the vertical
 * offset of the message preview. paint draws the previous screen, an overlay, a framed box, the
 * buttons and the preview. handleKeys moves the selection with keys 0 and 2 and activates the
 * selected button on key 5, while handleTouch refreshes hover state. The buttons are built with
 * codes -1 to 3, which are the cases onPress switches on to send network requests.
 */
package game.ui;

public final class MenuScreen extends ButtonBar {

    public MenuScreen(byte flag, Message msg)
    {
        super(flag);
        this.item = msg;
        this.width = UiFrames.dialogWidth;
        this.height = UiFrames.dialogHeight;
        // Centres the box on the canvas using the dialog size set just above.
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2;
        this.selected = 0;
        // The codes -1 to 3 given here match the cases in onPress.
        this.exitItem = new Button(Strings.exitText, -1, this);
        this.resumeItem = new Button(Strings.resumeText, 0, this);
        this.startItem = new Button(Strings.startText, 1, this);
        this.shopItem = new Button(Strings.shopText, 2, this);
        this.rankItem = new Button(Strings.rankText, 3, this);
        this.items.clear();
        // Only the first matching branch adds a button. For example, flag 4 with optionA 0 gets
        // start rather than shop, and flag 5 with optionA 0 gets start even when optionB is 1.
        if (flag == 1)
        {
            this.items.add(this.resumeItem);
        }
        else if ((flag == 5 || flag == 4) && msg.optionA == 0)
        {
            this.items.add(this.startItem);
        }
        else if (flag == 4 && msg.optionA == 1)
        {
            this.items.add(this.shopItem);
        }
        else if (flag == 5 && msg.optionB == 1)
        {
            this.items.add(this.rankItem);
        }
        // Exit is added in every case and always comes last, so a flag that matches no branch
        // yields a dialog with exit alone.
        this.items.add(this.exitItem);
        this.layoutButtonsDefault(this.items);
        // The text is laid out only when it has not been laid out yet, and before the offset uses
        // textHeight; infoY is computed either way.
        if (this.item.renderer.textHeight == 0)
        {
            this.item.renderer.layout();
        }
        // centre the message preview inside the info box. With height 155 and textHeight 40: 35 +
        // (93 - 35) / 2 + 20 - 7 = 77.
        this.infoY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.item.renderer.textHeight / 2 - 7;
        // Text taller than 52 pixels is moved up 3 more pixels.
        if (this.item.renderer.textHeight > 52)
        {
            this.infoY -= 3;
        }
    }

    public final void onPress(int fc, int p)
    {
        switch (fc)
        {
        // Exit only switches the current screen back to the main screen and sends nothing over the
        // network.
        case -1:
            ItemListScreen4.instance.setCurrent(GameState.mainScreen);
            break;
        case 0:
            NetworkClient.getInstance().requestAction((byte) 2, (short) this.item.messageId);
            GameState.mainScreen.show();
            break;
        case 1:
            // Codes 1 and 2 send the same choice request with the dialog's align value, differing
            // only in the last byte.
            NetworkClient.getInstance().requestChoice(this.align, (short) this.item.messageId, (byte) 1);
            GameState.mainScreen.show();
            break;
        case 2:
            NetworkClient.getInstance().requestChoice(this.align, (short) this.item.messageId, (byte) 2);
            GameState.mainScreen.show();
            break;
        case 3:
            // Unlike the other request cases, this one uses a fixed first byte of 5 and does not
            // call mainScreen.show().
            NetworkClient.getInstance().requestChoice((byte) 5, (short) this.item.messageId, (byte) 3);
            break;
        }
    }

    public final void paint(DrawContext cg)
    {
        // The previous screen is painted first so the dialog is drawn over it.
        if (this.previous != null)
        {
            this.previous.paint(cg);
        }
        GameState.drawOverlay(cg);

        int offsetY = this.y;
        int offsetX = this.x;
        // In plain mode a single decor image replaces the whole tiled frame.
        if (GameState.plainDialogs)
        {
            cg.drawImage(UiFrames.decorImage2, offsetX, offsetY, 0);
        }
        else
        {
            int boxH = this.height;
            int w = this.width;
            final DrawContext cg2 = cg;
            cg2.translate(offsetX, offsetY);
            // Shrinking w and boxH by 30 stops the tiles 30 pixels short of the far edges, where
            // the right and bottom edges and corners are then drawn at w and boxH.
            w -= 30;
            boxH -= 30;
            // fi cycles through the centre pieces, so the pattern repeats when there are more grid
            // cells than pieces.
            int fi = 0;
            // tile the frame interior
            for (int gy = 30; gy < boxH; gy += 30)
            {
                for (int gx = 30; gx < w; gx += 30)
                {
                    cg2.drawImage(UiFrames.frameCenter[fi], gx, gy, 0);
                    fi++;
                    if (fi >= UiFrames.frameCenter.length)
                    {
                        fi = 0;
                    }
                }
            }
            fi = 0;
            // top and bottom edges, each step advanced by the piece's width
            for (int gx = 30; gx < w; )
            {
                cg2.drawImage(UiFrames.frameBottom[fi], gx, boxH, 0);
                cg2.drawImage(UiFrames.frameTop[fi], gx, 0, 0);
                // The edge loops step by each piece's scaled size rather than a fixed 30, so
                // pieces of uneven width still butt together.
                gx += SpriteImage.scaledWidth(UiFrames.frameTop[fi].image);
                fi++;
                if (fi >= UiFrames.frameTop.length)
                {
                    fi = 0;
                }
            }
            fi = 0;
            // left and right edges, each step advanced by the piece's height
            for (int gy = 30; gy < boxH; )
            {
                cg2.drawImage(UiFrames.frameLeft[fi], 0, gy, 0);
                cg2.drawImage(UiFrames.frameRight[fi], w, gy, 0);
                gy += SpriteImage.scaledHeight(UiFrames.frameLeft[fi].image);
                fi++;
                if (fi >= UiFrames.frameLeft.length)
                {
                    fi = 0;
                }
            }
            // Corners are drawn last so they cover the ends of the edge strips.
            cg2.drawImage(UiFrames.frameCorners[3], w, boxH, 0);
            cg2.drawImage(UiFrames.frameCorners[2], 0, boxH, 0);
            cg2.drawImage(UiFrames.frameCorners[1], w, 0, 0);
            cg2.drawImage(UiFrames.frameCorners[0], 0, 0, 0);
            // cg2 is the same object as cg, so these two translations cancel and the box's offset
            // stays applied for the decoration below.
            cg2.translate(-offsetX, -offsetY);
            cg.translate(offsetX, offsetY);
            cg.drawImage(UiFrames.decorImage1, this.width / 2, this.height * 4 / 31, 3);
            cg.setColor(-3757444);
            // Each strip is filled twice. The second fill is inset by one pixel, so a one-pixel
            // border of the first colour remains, for example a 52-high band with a 50-high fill
            // inside it.
            cg.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
            cg.fillRect(15, 100, this.width - 32, 16);
            cg.setColor(-5995930);
            cg.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
            cg.fillRect(16, 101, this.width - 32, 14);
            cg.drawImage(UiFrames.dialogFrames[13], this.width / 2, 94, 3);
            cg.drawImage(UiFrames.dialogFrames[14], 23, 130, 3);
            cg.drawImage(UiFrames.dialogFrames[16], 7, 93, 0);
            // The same 6x46 region of frame 16 is drawn at width minus 13, pairing with the copy
            // at x 7 on the left.
            cg.drawRegion(UiFrames.dialogFrames[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
            cg.drawImage(UiFrames.dialogFrames[15], 102, 145, 3);
            cg.drawImage(UiFrames.dialogFrames[17], 48, 144, 3);
            cg.translate(-offsetX, -offsetY);
        }
        // Buttons are drawn after the translation is undone, because they use their own absolute
        // coordinates.
        if (this.items != null)
        {
            int i = 0;
            while (i < this.items.size())
            {
                Button item = (Button)this.items.get(i);
                item.draw(cg, item.x, item.y);
                i++;
            }
        }

        int temp = this.width;
        offsetY = this.y;
        offsetX = this.x;
        if (this.item != null && this.item.renderer != null)
        {
            cg.translate(offsetX, offsetY);
            // Drawn at infoY, the preview offset set in the constructor.
            this.item.renderer.draw(cg, temp / 2, this.infoY, false);
            // The title sits at y 103, inside the strip filled from y 100 to 116.
            UiFrames.drawTextOutline(cg, this.item.renderer.title, temp / 2, 103, 2, 0, 8);
            HudPanel.drawCounterSmall(cg, this.item.renderer.amount, temp / 2 + 4);
            cg.translate(-offsetX, -offsetY);
        }
    }


    public final void onEnter()
    {
        if (this.previous != null)
        {
            // The call is forwarded to the previous screen so the screen underneath also gets its
            // enter handling.
            this.previous.onEnter();
        }
        super.onEnter();
    }


    public final void handleKeys()
    {
        if (this.items != null)
        {
            int count = this.items.size();
            if (GameState.hasKeyInput() && count > 0)
            {
                // The old index is kept so hover flags are rewritten only when the selection
                // actually moves.
                int oldSel = this.selected;
                if (GameState.isKeyHeld(0))
                {
                    this.selected--;
                    GameState.releaseHeldKey(0);
                }
                else if (GameState.isKeyHeld(2))
                {
                    this.selected++;
                    GameState.releaseHeldKey(2);
                }
                // This keeps the index within 0 to count minus 1 after a step past either end.
                this.selected = UiFrames.clampIndex(this.selected, count - 1, false);
                if (oldSel != this.selected && GameState.hasKeyInput() != false)
                {
                    int i = 0;
                    while (i < count)
                    {
                        Button item = (Button)this.items.get(i);
                        if (i == this.selected)
                        {
                            item.hovered = true;
                        }
                        else
                        {
                            item.hovered = false;
                        }
                        i++;
                    }
                }
            }
        }
        if (GameState.keyPressed[5])
        {
            // The key is cleared before activation so the same press does not fire again on the
            // next update.
            GameState.clearKeyPressed(5);
            // The bounds check stops activation when the list is empty or the index is past its
            // end.
            if (this.items != null && this.selected < this.items.size())
            {
                ((Button)this.items.get(this.selected)).activate();
            }
        }
        super.updateState();
    }


    public final void handleTouch()
    {
        // The base touch handling runs first, then every button updates its own hover state.
        super.handleTouch();
        if (this.items != null)
        {
            int i = 0;
            while (i < this.items.size())
            {
                ((Button)this.items.get(i)).updateHover();
                i++;
            }
        }
    }

    /**
     * The message whose preview, title and amount are drawn, and whose messageId is sent with each
     * request.
     */
    private Message item;

    private Button exitItem;
    private Button resumeItem;
    private Button startItem;
    private Button shopItem;
    private Button rankItem;
    /**
     * The order of this list is the order the buttons are laid out and stepped through, with exit
     * always last.
     */
    private ObjectList items = new ObjectList();
    /**
     * The index into items that key 5 activates; the constructor sets it to 0.
     */
    private int selected;
    /**
     * The y offset of the preview inside the box, set in the constructor and read by paint.
     */
    private int infoY;
}
