/*
 * Modal grid picker that lays entries out four per row, sizes and centres itself from the entry
 * count, and adds a scroll bar for long lists. setup must run before drawing or input, because it
 * fills in the entries, geometry and buttons that the other methods read. When the kind equals
 * selectFlag, the player moves a selection by keys or pointer; the action button then asks for
 * confirmation, and the confirm command sends the chosen index. With kind 0, the action button
 * sends an item action directly.
 */
package game8;

/**
 * Screen hiển thị danh sách Item để chọn.
 */
public final class ItemPickerScreen extends MessageDialog
{
    /**
     * Entries shown in the grid; padding holds the selected index, with -1 meaning nothing is
     * selected.
     */
    private ItemEntry[] items21;
    private int headerHeight = 22;
    /**
     * Item given to setup: its name goes into the confirmation text, and its sprite id and
     * category are sent with the choice.
     */
    private GameItem info;

    // kind bang gia tri nay thi cho phep chon tung Item
    private static byte selectFlag;

    /**
     * Static init sets selectFlag to 1; clears later puts it back to 0.
     */
    static
    {
        Static.regClass(17);
        cinitclone();
    }

    public final void setup(byte kind, String heading, ItemEntry[] entries, String label, GameItem item)
    {
        // In this class posX and posY hold the panel's width and height, while width and height
        // hold its left and top corner; index keeps the kind.
        index = kind;
        items21 = entries;

        title = heading;
        info = item;

        rowHeight = 46;
        headerHeight = 22;

        // Width starts at 212, clamped to the screen width; with fewer than four entries it
        // shrinks to one row, e.g. 2 entries give 2*46+28 = 120.
        posX = 212;

        if (posX > GameCanvas.screenWidth)
        {
            posX = GameCanvas.screenWidth;
        }

        if (entries.length < 4)
        {
            posX = entries.length * 46 + 28;
        }

        // Height counts item rows plus two rows of chrome: 5 entries give ((4/4)+2)*46+5 = 143,
        // and 16 entries give 235, which is capped to 200.
        posY = (((entries.length - 1) / 4) + 2) * 46 + 5;

        if (posY > 200)
        {
            posY = 200;
        }

        targetWidth = posX;
        // Left and top centre the panel on the screen, and the top is lifted a further 5 pixels.
        width = GameCanvas.centerX - posX / 2;
        height = GameCanvas.centerY - posY / 2 - 5;

        // create scrollbar khi co tu 12 Item tro len
        if (entries.length / 4 >= 3)
        {
            // Scroll range is the height of all rows minus the visible list height plus 5: for 16
            // entries the visible height is 200-22-11-10 = 157 and the range is 4*46-152 = 32.
            int scrollHeight = posY - headerHeight - headerHeight / 2 - 10;
            scrollBar = new ScrollBar3(width, headerHeight + 10, posX, scrollHeight, ((entries.length - 1) / 4 + 1) * rowHeight - (scrollHeight - 5), false);
        }

        // The action button fires command 14 back into onPointerPressed on this dialog.
        Actor3 actionButton = new Actor3(label, 14, 0, this);

        items.add(actionButton);
        okButton = new Actor3(Strings.back, 10, this);
        // In select mode the back button carries command -1 instead of 10.
        if (kind == selectFlag)
        {
            okButton = new Actor3(Strings.back, -1, this);
        }
        items.add(okButton);

        if (GameState.isKeypadMode())
        {
            // interact
            centerButton = actionButton;
            // cap nhat lai vi tri button back
            rightButton = okButton;
            // i = 2: day la Right
            okButton = HudPanel.positionButton(okButton, 2);
        }

        // tren man hinh cam ung thi dat nut back canh Name
        if (GameState.isTouch)
        {
            // On touch screens back moves to the panel's top edge, 20 pixels in from its right
            // side.
            okButton.setSlot(width + posX - 20, height + 19, InventoryPanel3.fontSmall, "");
        }
        // Day la Left
        HudPanel.positionButton(actionButton, 0);
        // currentWidth starts at the full panel width, and drawHud centres the frame and clip on
        // it; padding starts with no selection.
        currentWidth = posX;
        padding = -1;
    }

    /*
     * Xu ly khi co tac dong
     * - key = 14: interact
     * - key = 16: confirm
     */
    public final void onPointerPressed(int key, int arg)
    {
        switch (key)
        {
            // case nay cho interact Item
            case 14:
                // With kind 0, the press argument is sent as the item action.
                if (index == 0)
                {
                    NetworkSender.getInstance().sendItemAction((byte) arg);
                }
                else if (index == selectFlag)
                {
                    // Han che khong cho padding chon den cells ma chua add Item
                    if (padding >= 0 && padding <= items21.length - 1)
                    {
                        // The confirmation text formats the selected entry's name and the held
                        // item's name, and its button sends command 16 back here.
                        String[] labels = { items21[padding].name, info.name };
                        ObjectList menu = new ObjectList();
                        Actor3 confirm = new Actor3(Strings.confirm, 16, this);
                        menu.add(confirm);
                        GameState.showConfirm(GameMidlet.format(Strings.confirmItemFormat, labels), menu, true);
                    }
                    else
                    {
                        GameState.showMessage(Strings.selectItemFirst);
                    }
                }
                break;
            // dong menu voi dieu kien confirm
            case 16:
                // Command 16 sends the sprite id and category with the selected index, and the
                // dialog closes even when no item is held.
                if (info != null)
                {
                    NetworkSender.getInstance().sendItemChoice(info.spriteId, info.category, (byte) padding);
                }
                GameState.closeDialog();
                break;

            default:
                // key = 10: Back
                super.onPointerPressed(key, arg);
        }
    }

    public final void drawHud(Painter graphics)
    {
        // vong Shadow xung quanh
        HudPanel.drawScrollbar(graphics, GameCanvas.centerX - currentWidth / 2, height, currentWidth, posY, 0);

        GameState.resetClip(graphics);

        // The list area begins 10 pixels below the header.
        int listTop = height + headerHeight + 10;

        // ve HEAD
        graphics.setColor(-805042);
        graphics.fillRoundRect(width + 20, height + 12, posX - 40, 16);

        // ve title
        HudPanel.drawGlowText(graphics, title, width + posX / 2, height + 15, 2, 6, 5);
        // ve BODY border
        HudPanel.drawCardFrame(graphics, width + 10, listTop, posX - 20, posY - headerHeight - headerHeight / 2 - 10, (byte) 0, 4);

        // setClip cho vung danh sach
        graphics.setClip(GameCanvas.centerX - currentWidth / 2, listTop + 2, currentWidth, posY - headerHeight - headerHeight / 2 - 14);

        Painter.noOpC();
        int centerX = GameCanvas.centerX;
        Painter.noOpD();

        int i;

        // cuon theo scrollBar
        if (scrollBar != null)
        {
            // Translating by the scroll offset shifts the whole grid, so the cell maths below
            // stays unscrolled.
            graphics.translate(0, -scrollBar.offset);
        }

        // Rows are culled by row i/4: with offset 32 and rowHeight 46, rows from 32/46 = 0 up to
        // (32+23)/46+4 = 5, exclusive, are drawn.
        for (i = 0; i < items21.length; i++)
        {
            // bo qua cac dong nam ngoai vung hien thi
            if (scrollBar != null && (i / 4 < scrollBar.offset / rowHeight || i / 4 >= (scrollBar.offset + rowHeight / 2) / rowHeight + 4))
            {
                continue;
            }

            // Cell coordinates are centres, stepping rowHeight by column i%4 and row i/4, so entry
            // 5 sits in column 1, row 1.
            int cellX = width + 14 + rowHeight / 2 + i % 4 * rowHeight + 2;
            int cellY = listTop + rowHeight / 2 + (i / 4) * rowHeight + 5;
            ItemEntry entry = items21[i];

            int bgPairIndex = 1;
            int edgeColor = -8628420;

            // Highlight colours apply when the entry's variant is 1, or in select mode when it is
            // the selected cell.
            if (entry.variant == 1 || index == selectFlag && padding == i)
            {
                bgPairIndex = 2;
                edgeColor = -14689466;
            }

            // paint o lua chon xung quanh item
            int leftBase = cellX - rowHeight / 2;
            int topBase = cellY - rowHeight / 2;
            int baseW = rowHeight - 4;
            int baseH = rowHeight - 4;
            byte tone = (byte) bgPairIndex;
            int boxH = baseH;
            int boxW = baseW;
            int top = topBase;
            int left = leftBase;
            // Odd sizes are rounded up to even; with rowHeight 46 the box is 42 by 42 and stays
            // unchanged.
            boxW += boxW % 2;
            boxH += boxH % 2;

            // tone is clamped to the last index of tabColorPairs before it picks the colour set
            // and frame strips.
            if (tone >= HudPanel.tabColorPairs.length)
            {
                tone = (byte) (HudPanel.tabColorPairs.length - 1);
            }
            // dien rong phan ben trong
            graphics.setColor(HudPanel.frameColorSets[tone][2]);
            graphics.fillRect(left + 2, top + 2, boxW - 4, boxH - 4);
            // Four 5x5 corner pieces are cut from the first frame image, whose strips step 20
            // pixels per tone.
            graphics.drawRegion(HudPanel.tabFrames[0], 0, tone * 20, 5, 5, 0, left, top, 0);
            graphics.drawRegion(HudPanel.tabFrames[0], 0, tone * 20 + 5, 5, 5, 0, left + boxW, top, 24);
            graphics.drawRegion(HudPanel.tabFrames[0], 0, tone * 20 + 10, 5, 5, 0, left, top + boxH, 36);
            graphics.drawRegion(HudPanel.tabFrames[0], 0, tone * 20 + 15, 5, 5, 0, left + boxW, top + boxH, 40);
            graphics.setColor(HudPanel.frameColorSets[tone][3]);
            // hinh bao quanh phan ben trong
            graphics.fillRect(left + 3, top + boxH / 2, boxW - 6, boxH / 2 - 4);
            graphics.fillRect(left + 4, top + boxH - 4, boxW - 8, 1);
            graphics.drawRegion(HudPanel.tabFrames[1], 0, tone * 12, 15, 6, 0, left + 3, top + 3, 0);
            graphics.drawRegion(HudPanel.tabFrames[1], 0, tone * 12 + 6, 15, 6, 0, left + boxW - 3, top + boxH - 3, 40);
            graphics.setColor(HudPanel.frameColorSets[tone][4]);
            // trai phai tren duoi
            graphics.fillRect(left + 3, top, boxW - 6, 1);
            graphics.fillRect(left + 3, top + boxH - 1, boxW - 6, 1);
            graphics.fillRect(left, top + 3, 1, boxH - 6);
            graphics.fillRect(left + boxW - 1, top + 3, 1, boxH - 6);
            graphics.setColor(HudPanel.frameColorSets[tone][0]);

            // hinh bao quanh trong cung tren cung
            graphics.fillRect(left + 3, top + 1, boxW - 6, 1);
            graphics.fillRect(left + 1, top + 3, 1, boxH - 6);
            graphics.setColor(HudPanel.frameColorSets[tone][1]);
            // duoi cung
            graphics.fillRect(left + 3, top + boxH - 2, boxW - 6, 1);
            graphics.fillRect(left + boxW - 2, top + 3, 1, boxH - 6);

            // Cells with a negative iconId keep their frame but get no icon, badge or name.
            if (entry.iconId >= 0)
            {
                // y lui len -8 de chua cho khoi text ben duoi
                entry.drawAt(graphics, cellX + 3, cellY - 8);

                // Variant 2 shows a sprite frame in the corner instead of the stance number.
                if (entry.variant == 2)
                {
                    MessageDialog.spareSprite.drawFrame(4, cellX - 9, cellY - 8, 0, 3, graphics);
                }
                else
                {
                    Fonts.numberFont.drawString(graphics, String.valueOf(entry.stance), cellX - 13, cellY - 12, 2);
                }

                graphics.setColor(edgeColor);
                graphics.fillRoundRect(cellX - rowHeight / 2 + 2, cellY + rowHeight / 2 - 15, rowHeight - 8, 10);
                Fonts.labelFont.drawString(graphics, entry.name, cellX - 2, cellY + rowHeight / 2 - 16, 2);
            }
        }

        Painter.noOpE();
        Painter.noOpF();

        // restore lai true mode cua graphic
        GameState.resetClip(graphics);

        // Buttons are painted after the clip reset, so they are not cut to the list area.
        for (i = 0; i < items.size(); i++) {
            ((Actor3) items.get(i)).paintAt(graphics, ((Actor3) items.get(i)).x, ((Actor3) items.get(i)).y);
        }
    }

    public final void onActivate()
    {
        if (scrollBar != null)
        {
            scrollBar.update();
        }
        // A dismissed panel only shrinks; otherwise it grows and takes input, with keys only in
        // keypad mode and the pointer on every call.
        if (dismissed)
        {
            shrink();
        }
        else
        {
            grow();
            if (GameState.isKeypadMode())
            {
                handleKeys();
            }
            handlePointerInput();
        }
    }

    /**
     * Xu ly phim: cuon danh sach va chon Item
     */
    public final void handleKeys()
    {
        // cuon danh sach len xuong
        if (scrollBar != null)
        {
            // Keys 1 and 3 move the scroll target by scrollStep once per press, because the key is
            // cleared after use.
            if (GameState.isKeyPressed(1))
            {
                GameState.clearKey(1);
                scrollBar.scrollTo(scrollBar.target - GameState.scrollStep);
            }
            else if (GameState.isKeyPressed(3))
            {
                GameState.clearKey(3);
                scrollBar.scrollTo(scrollBar.target + GameState.scrollStep);
            }
        }

        // trai phai de chon item
        if (index == selectFlag)
        {
            if (GameState.isKeyPressed(0))
            {
                GameState.clearKey(0);
                // Left stops at the first cell, and from no selection it lands on cell 0.
                if (padding > 0)
                {
                    padding--;
                }
                // ban dau chua chon thi chon o dau tien
                if (padding == -1)
                {
                    padding = 0;
                }
            }
            else if (GameState.isKeyPressed(2))
            {
                GameState.clearKey(2);
                // Han che khong cho padding chon den cells ma chua add Item
                if (padding < items21.length - 1)
                {
                    // From -1, right also selects cell 0, and it stops at the last entry.
                    padding++;
                }
            }
        }
        // The base dialog's key handling runs after the grid's own keys.
        updateBase();
    }

    public final void handlePointerInput()
    {
        if (scrollBar != null)
        {
            scrollBar.handlePointer();
        }

        if (index == selectFlag)
        {
            int listTop = height + headerHeight + 10;
            for (int i = 0; i < items21.length; i++)
            {
                // toa do left, top cua o
                int cellX = width + 14 + i % 4 * rowHeight + 2;
                // Hit boxes are rowHeight squares from each cell's top-left corner, with the
                // scroll offset subtracted by hand because no translate applies here.
                int cellY = listTop  + i / 4 * rowHeight + 5 - (scrollBar != null ? scrollBar.offset : 0);
                if (GameState.isPointerIn(cellX, cellY, rowHeight, rowHeight))
                {
                    padding = i;
                }
            }
        }
        super.handlePointerInput();
    }

    public static void cinitclone()
    {
        selectFlag = 1;
    }

    public static void clears()
    {
        // Resetting selectFlag here undoes the value set by the static init.
        selectFlag = 0;
    }
}
