/*
 * Shows a list of ChatMessage entries in a dialog and turns button actions into network requests
 * or local reordering. Buttons report to onPointerUp as an action id from 12 to 17 with a payload.
 * Page buttons call Network.requestList, and in screen type 15 the user gives the selected entry a
 * new slot from a picker and then submits the sorted list. onConfirm and onCancel set the shared
 * entry field from selectedRow, and rebuildPageList and action 16 read it. drawEntry lays out each
 * row by screenType and animates icons with one frame counter shared by the whole panel.
 */
package game7;

public final class PageSlotPanel extends ListPanel
{

    public PageSlotPanel(byte type, ObjectList entryList, String title, byte mainButtonRow)
    {
        super(type, entryList, title, 200, 180);
        lastTick = 0;
        frameIndex = 0;
        // The last constructor argument is the current page; drawFrame shows it one-based and page
        // requests step from it.
        pageIndex = mainButtonRow;
        // The numbers are the action ids that onPointerUp switches on.
        increaseButton = new ActionButton(Strings.nextPageLabel, 12, this);
        decreaseButton = new ActionButton(Strings.prevPageLabel, 13, this);
        selectButton = new ActionButton(Strings.selectLabel, 14, this);
        confirmButton = new ActionButton(Strings.confirmLabel, 15, this);
        cancelButton = new ActionButton(Strings.cancelLabel, 17, this);
        if(GameState2.compactUi)
        {
            // In compact UI the OK button sits at the dialog's top-right corner and also acts as
            // the right soft button.
            okButton.place(left + 20 + width - 34, top - 10, ItemTooltip.okIcon, "");
            rightButton = okButton;
        }
        if(type == 15)
        {
            confirmButton = Draw.asSoftButton(confirmButton, 0);
            cancelButton = Draw.asSoftButton(cancelButton, 1);
            centerButton = confirmButton;
            leftButton = cancelButton;
            // Type 15 replaces the inherited widget list, leaving OK, confirm (only outside
            // compact UI) and cancel.
            widgets.clear();
            widgets.add(okButton);
            if(!GameState2.compactUi)
                widgets.add(confirmButton);
            widgets.add(cancelButton);
        } else
        {
            layoutButtons(GameState2.headerHeight + 12, widgets);
        }
    }

    public final void onPointerUp(int i, int j)
    {
        // i is the action id, and j is the payload, which only action 16 reads as the chosen slot.
        switch(i)
        {
        default:
            break;

        case 12:
            // Returns before super.onPointerUp and leaves pageIndex unchanged; the requested page
            // is cast to byte, so values past 127 wrap.
            Network.getInstance().requestList((byte)3, screenType, (byte)(pageIndex + 1));
            return;

        case 13:
            Network.getInstance().requestList((byte)3, screenType, (byte)(pageIndex - 1));
            return;

        case 14:
            // Starts the screen manager's list loader and marks the panel as loading, again
            // returning before super.
            GameState2.screenManager.listLoader.start();
            loading = true;
            return;

        case 15:
            // Opens the slot picker, then falls through to super.onPointerUp like actions 16 and
            // 17.
            rebuildPageList();
            break;

        case 17:
            // Entries are sorted before they are submitted, after which the OK button is
            // activated.
            MathUtil.sort(entries);
            Network.getInstance().submitList(entries);
            okButton.activate();
            break;

        case 16:
            // swap the selected entry's slot with the entry currently holding slot j
            if(entry != null)
            {
                // Swap: if entry holds 4 and slot 1 is picked, the entry holding 1 gets 4 and
                // entry gets 1, so no two entries share a slot; if entry already holds j, nothing
                // changes.
                int k = entry.priority;
                for(int l = 0; l < entries.size(); l++)
                {
                    ChatMessage slotEntry;
                    if((slotEntry = (ChatMessage)entries.get(l)).priority == j)
                        slotEntry.priority = k;
                }

                entry.priority = j;
            }
            break;
        }
        super.onPointerUp(i, j);
    }

    private void rebuildPageList()
    {
        // entry comes from onConfirm or onCancel; with none, no picker opens.
        if(entry == null)
            return;
        ObjectList cOrg = new ObjectList();
        int cnt = entries.size();
        for(int i = 0; i < cnt; i++)
        {
            // One option per entry, labelled from 1 but carrying the zero-based slot, so option 3
            // gives the entry priority 2.
            ActionButton pageOption = new ActionButton((new StringBuffer()).append(Strings.pageOptionPrefix).append(i + 1).toString(), 16, i, this);
            cOrg.add(pageOption);
        }

        GameState2.pickerMenu.show(cOrg, 2, Strings.confirmLabel);
    }

    public final void onConfirm()
    {
        // An empty list returns before selectedRow is used as an index.
        if(entries.size() == 0)
            return;
        entry = (ChatMessage)entries.get(selectedRow);
        if(screenType == 15)
        {
            rebuildPageList();
        } else
        {
            // No menu for a missing entry or one whose channelId equals the player's userId.
            if(entry == null || entry.channelId == Effects.player.userId)
                return;
            ObjectList cOrg = new ObjectList();
            if(entry.colorId == 1)
                cOrg.add(itemButton);
            if(screenType == 2)
                cOrg.add(tabButton);
            // The menu opens only when at least one option applies.
            if(cOrg.size() > 0)
                GameState2.optionsMenu.show(cOrg, 2, entry.name);
        }
    }

    public final void onCancel()
    {
        ObjectList cOrg = new ObjectList();
        // The title stays the default unless an entry is selected and the UI is not compact.
        String s = Strings.defaultMenuTitle;
        if(entries.size() > 0)
        {
            entry = (ChatMessage)entries.get(selectedRow);
            if(entry != null && !GameState2.compactUi)
            {
                cOrg.add(itemButton);
                s = entry.name;
            }
        }
        // These types get next and previous page buttons, type 2 gets select and, outside compact
        // UI, tab, and type 15 gets confirm.
        if(screenType == 7 || screenType == 6 || screenType == 4 || screenType == 11 || screenType == 12 || screenType == 13 || screenType == 14 || screenType == 17 || screenType == 16)
        {
            cOrg.add(increaseButton);
            cOrg.add(decreaseButton);
        } else
        if(screenType == 2)
        {
            cOrg.add(selectButton);
            if(!GameState2.compactUi)
                cOrg.add(tabButton);
        } else
        if(screenType == 15)
            cOrg.add(confirmButton);
        GameState2.optionsMenu.show(cOrg, 2, s);
    }

    public final void drawEntry(ScreenGraphics g, ChatMessage o, int i, int j, int k, int l)
    {
        if(o == null)
            return;
        // Two boxes, a 28-wide badge at i and the row body 32 pixels to its right, each then
        // filled one pixel inside with a second colour.
        g.setColor(-4942486);
        g.fillRect(i, j - 1, 28, 29);
        g.fillRect(i + 32, j - 1, (width - 32) - 60, 29);
        g.setColor(-7373732);
        g.fillRect(i + 1, j, 26, 27);
        g.fillRect(i + 32 + 1, j, (width - 34) - 60, 27);
        if(screenType == 15)
        {
            // Type 15 shows the one-based slot number in the badge.
            Fonts.numberFont.drawString(g, String.valueOf(o.priority + 1), i + 14, j + 8, 2);
        } else
        if(o.priority < 10)
        {
            // The icon sheet is created on first use, and that call draws no icon; priorities 0 to
            // 2 get their own frames, 3 to 9 share frame 3, and 10 or more show a number.
            if(Draw.uiAnim35 == null)
                Draw.uiAnim35 = new AnimatedSprite(GameImage.loadFromPath("/interface/icontop.png"), 24, 24);
            else
            if(o.priority < 3)
                Draw.uiAnim35.drawFrame(o.priority, i + 14, j + 14, 0, 3, g);
            else
                Draw.uiAnim35.drawFrame(3, i + 14, j + 14, 0, 3, g);
        } else
        {
            Fonts.numberFont.drawString(g, String.valueOf(o.priority + 1), i + 14, j + 8, 2);
        }
        // Moves past the badge so the rest of the row is placed from the body box.
        i += 32;
        if(isSpecialState(screenType))
        {
            SpriteState spriteState = null;
            if((spriteState = AnimationRegistry.get(o.iconId)) != null && spriteState.image != null)
            {
                // A frameCount of -1 makes the count get computed by updateFrameCount before use.
                if(spriteState.frameCount == -1)
                    spriteState.updateFrameCount();
                if(spriteState.frameCount <= 1)
                    g.drawImage(spriteState.image, i + 10, j + 8, 3);
                else
                {
                    // the last frame is held longer than the others
                    byte frameDelay = 3;
                    // frameIndex and lastTick belong to the panel, so all animated rows share one
                    // counter; the last frame waits for more than 15 ticks, the others for more
                    // than 3.
                    if(frameIndex >= spriteState.frameCount - 1)
                        frameDelay = 15;
                    if(MathUtil.abs(GameState2.tick - lastTick) > frameDelay)
                    {
                        frameIndex++;
                        if(frameIndex >= spriteState.frameCount)
                            frameIndex = 0;
                        lastTick = GameState2.tick;
                    }
                    // Frames are squares frameWidth on a side, stacked vertically; the modulo
                    // keeps a counter advanced by a row with more frames inside this row's range.
                    g.drawRegion(spriteState.image, 0, (frameIndex % spriteState.frameCount) * spriteState.frameWidth, spriteState.frameWidth, spriteState.frameWidth, 0, i + 10, j + 8, 3);
                }
            }
            Fonts.nameFont.drawString(g, o.name, i + 20, j + 2, 0);
            Fonts.textFont.drawString(g, o.text, i + 2, j + 1 + GameState2.textOffsetY, 0);
        } else
        if(screenType == 15)
        {
            String s = o.name;
            if(o.hidden)
                Draw.drawOutlinedText(g, s, i + 31 + 20, j, 2, 0, 7);
            else
                Fonts.nameFont.drawString(g, s, i + 30 + 20, j, 2);
            Fonts.textFont.drawString(g, o.text, i + 25 + 25, j + GameState2.textOffsetY, 2);
        } else
        {
            String displayName = o.name;
            Draw.NumberSprites.drawFrame(o.colorId, i + 25, j + 5, 0, 3, g);
            if(o.hidden)
                Draw.drawOutlinedText(g, displayName, i + 31, j, 0, 0, 7);
            else
                Fonts.nameFont.drawString(g, displayName, i + 30, j, 0);
            // Confines the message text to an 80 by 100 area beside the name.
            g.setClip(i + 25, firstRowY, 80, 100);
            Fonts.textFont.drawString(g, o.text, i + 25, j + GameState2.textOffsetY);
            // Clears all translation so the list clip is set in unshifted coordinates, then
            // reapplies the scroll offset so the avatar lands in the same scrolled coordinates as
            // the row.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.setClip(left, top + GameState2.headerHeight + padding9, width - 30, viewHeight - padding9);
            g.translate(0, -scroll.offset);
            Actor.drawAvatar(g, o.avatarHead, o.avatarBody, o.avatarLegs, i + 10, j + rowHeight / 2 + 32);
        }
    }

    public final void drawFrame(ScreenGraphics g)
    {
        // The frame starts 20 pixels above top to make room for the title.
        Draw.drawDialogFrame(g, left, top - 20, width, height + 20, 1);
        Fonts.titleFont.drawString(g, caption, left + width / 2, top + GameState2.headerHeight / 2 + 3, 2);
        if(screenType == 15)
        {
            return;
        } else
        {
            // Other types show the one-based page number near the bottom edge.
            Fonts.nameFont.drawString(g, (new StringBuffer()).append(Strings.pagePrefix).append(pageIndex + 1).toString(), left + width / 2, (top + height) - GameState2.headerHeight / 2 - 20, 2);
            return;
        }
    }

    public final void drawSelection(ScreenGraphics g, int i, int j, int k)
    {
        g.setColor(-4840926);
        // Each highlight box is one pixel wider and taller than the row's badge and body fills;
        // the row sits selectedRow * rowHeight below j.
        g.fillRect(i, j + selectedRow * rowHeight, 29, 30);
        g.fillRect(i + 31, j + selectedRow * rowHeight, (width - 32 - 60) + 1, 30);
    }

    public static boolean isSpecialState(byte type)
    {
        // These types get the animated icon layout in drawEntry instead of the avatar layout, and
        // all of them get page buttons in onCancel.
        return type == 6 || type == 11 || type == 12 || type == 14 || type == 13;
    }

    private ActionButton increaseButton;
    private ActionButton decreaseButton;
    private ActionButton selectButton;
    private ActionButton confirmButton;
    private ActionButton cancelButton;
    private byte pageIndex;
    /**
     * Tick of the last icon frame advance, shared by every row.
     */
    private int lastTick;
    private int frameIndex;
    public static PageSlotPanel instance = null;

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // Drops the shared static instance.
        instance = null;
    }

    static
    {
        // Runs once when the class is initialized, before cinitclone.
        Static.regClass(9);
        cinitclone();
    }
}
