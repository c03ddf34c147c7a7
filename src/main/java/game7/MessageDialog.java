/*
 * A modal message panel: it lays out wrapped text above a grid of ActionButtons, draws one of
 * several layouts chosen by the mode code in padding, and turns button commands into menu, quest,
 * item and network actions. Each show method calls reset, sets the mode and the button list
 * (usually with a close button on command 2), and works out the panel box: width and height hold
 * its x and y origin, left its width and top its height. It then places the buttons, mostly
 * through layoutButtons. Each onTick runs the mode's timer, animates currentWidth toward
 * targetWidth, handles keys and touches and advances the effect actors. Command 2 only sets
 * closing, so later ticks shrink the panel and then call clearSelection. The effects list and the
 * anchor coordinates are static, so every instance shares them.
 */
package game7;

/**
 * The value in padding chooses both the paint branch and the tick behaviour. items holds the
 * buttons that are drawn, touched and navigated, and selectedIndex is the one that keyboard
 * navigation highlights.
 */
public class MessageDialog extends OptionItem
{

    /**
     * Dispatches on the command code i. The buttons built in this class use -1 (close the menu at
     * once), 0 (open the link), 1 (confirm the task), 2 (animated close) and 5 (use the item). j
     * is read only by command 14, which sends it as an action byte.
     */
    public void onPointerUp(int i, int j)
    {
        System.out.println("vào cmd Pointer trong MsgDialog:"+i);
        // Key state is cleared before any branch runs, including the branches that return early.
        GameState.resetKeys();
        switch(i)
        {
        case -1: // '\uFFFF'
            GameState.closeMenu();
            break;

        case 15: // '\017'
            GameState.closeMenu();
            SpamFilterScreen.sendSpamSetting();
            break;

        case 14: // '\016'
            // The narrowing cast wraps values above 127; for example j = 200 is sent as -56.
            Network.getInstance().sendAction((byte)j);
            break;

        case 0: // '\0'
            // linkUrl defaults to the empty string and reset does not change it, so the link
            // button does nothing unless showMessage supplied a URL.
            if(linkUrl.length() > 0)
            {
                GameMidlet.openUrl(linkUrl);
                return;
            }
            break;

        case 2: // '\002'
            // This does not close at once: while closing is set, onTick only calls shrink, and
            // shrink calls clearSelection once currentWidth has fallen to 5.
            closing = true;
            // Only the task panel (mode 2) advances the prompt, and only while GameScreen is in
            // stage 18.
            if(padding == 2 && GameScreen.stage == 18)
                GamePrompt.advanceState(false);
            break;

        case 10: // '\n'
            GameState.beginMenu();
            // This acts only when the player's counter has reached the current task's target. It
            // hides the prompt, refreshes the quest link with that target, and sets the counter to
            // -1 so the match cannot fire again.
            if(Player.currentTask != null && Player.counter == Player.currentTask.targetId)
            {
                GameState.prompt.visible = false;
                GameState.prompt.target = null;
                QuestOption quest = Player.currentTask;
                quest.refreshLink((short)quest.targetId);
                Player.counter = -1;
            }
            break;

        case 11: // '\013'
            if(RequestPrompt.current != null)
            {
                Network.getInstance().sendRequest(RequestPrompt.current.requestId);
            }
            GameState.closeMenu();
            break;

        case 1: // '\001'
            // With no task shown, confirm returns without closing the menu.
            if(task == null)
                return;
            Network.getInstance().sendRequest((byte)2, task.questId);
            GameState.closeMenu();
            break;

        case 3: // '\003'
        case 4: // '\004'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 12: // '\f'
        case 13: // '\r'
        default:
            break;

        case 5: // '\005'
            // The menu closes only when an item was actually sent; with no item the panel stays
            // open.
            if(selectedItem != null)
            {
                Network.getInstance().sendUseItem(selectedItem.itemId);
                GameState.closeMenu();
            }
            break;
        }
    }

    /**
     * Clears the button list in place, the soft-key commands, the title flag and the static
     * effects list shared by all instances, and stops the player's motion. It does not touch task,
     * selectedItem, statsInfo, columnWidths or scrollBar, so callers may set those before or after
     * calling it.
     */
    public final void reset()
    {
        leftCommand = null;
        centerCommand = null;
        rightCommand = null;
        hasTitle = false;
        items.clear();
        effects.clear();
        if(GameScreen.player != null)
            GameScreen.player.resetMotion();
    }

    /**
     * Mode 0 with a single link button on command 0. The flag passed to show also adds the close
     * button, giving two buttons side by side.
     */
    public final void showMessage(String s, String s1)
    {
        linkUrl = s1;
        ObjectList vector = new ObjectList();
        vector.add(new ActionButton(Strings.linkLabel, 0, this));
        show(s, vector, true, (byte)0);
    }

    /**
     * byte0 becomes the mode and flag appends a close button. An empty list with no close button
     * closes the menu and computes no layout. Example: screenWidth 176 gives left 146; screenWidth
     * 320 gives 290, capped to 200.
     */
    public final void show(String s, ObjectList vector, boolean flag, byte byte0)
    {
        reset();
        padding = byte0;
        // In mode 9 the start time is recorded so that onTick can measure 10000 ms from it.
        if(padding == 9)
        {
            idleWarning = true;
            DebugConsole.getInstance().elapsedTime = System.currentTimeMillis();
        }
        // A null vector is replaced by a fresh list so that the close button can still be added.
        if(vector != null)
            items = vector;
        else
            items = new ObjectList();
        if(flag)
        {
            okButton = new ActionButton(Strings.closeLabel, 2, this);
            items.add(okButton);
            secondaryButton = okButton;
        }
        if(items.size() == 0)
        {
            GameState.closeMenu();
        } else
        {
            left = GameCanvas.screenWidth - 30;
            if(left > 200)
                left = 200;
            targetWidth = left;
            // With no active panel, the box starts 5 pixels wide and expand grows it in onTick.
            // Over an existing panel it appears at full width straight away.
            if(GameState.activePanel == null)
                currentWidth = 5;
            else
                currentWidth = targetWidth;
            int i = items.size();
            labels = font.wrap(s, left - 20);
            // (i-1)/2+1 is the number of two-column button rows; for example 3 buttons make 2 rows
            // and 4 buttons also make 2. The panel height is the wrapped text plus extraHeight
            // plus those rows.
            top = GameState.lineHeight * labels.length + extraHeight + (ActionButton.baseHeight + 5) * ((i - 1) / 2 + 1);
            width = GameCanvas.centerX - left / 2;
            // Anchors the panel's bottom just above the footer: the top edge sits 2 header
            // heights, the panel height and 5 pixels above the screen bottom.
            height = GameCanvas.screenHeight - 2 * GameState.headerHeight - top - 5;
            layoutButtons(0, false);
        }
    }

    /**
     * Mode 7 shows a heading and a list. paintHud draws entry 0 of vector in the title bar and
     * entries 1 onward as rows 22 pixels high, so vector must be non-null and non-empty. Only a
     * close button is added.
     */
    public final void showChoices(String s, ObjectList vector)
    {
        reset();
        padding = 7;
        hasTitle = true;
        listItems = vector;
        items = new ObjectList();
        okButton = new ActionButton(Strings.closeLabel, 2, this);
        items.add(okButton);
        secondaryButton = okButton;
        int i = items.size();
        if(items.size() == 0)
        {
            GameState.closeMenu();
        } else
        {
            rowHeight = 22;
            left = GameCanvas.screenWidth - 30;
            if(left > 180)
                left = 180;
            targetWidth = left;
            if(GameState.activePanel == null)
                currentWidth = 5;
            else
                currentWidth = targetWidth;
            labels = font.wrap(s, left - 20);
            // Only the rows after the heading add height; for example 4 list entries add 3 × 22 =
            // 66 pixels.
            top = GameState.lineHeight * labels.length + (listItems.size() - 1) * rowHeight + (ActionButton.baseHeight + 5) * ((i - 1) / 2 + 1) + 5;
            width = GameCanvas.centerX - left / 2;
            height = GameCanvas.screenHeight - 2 * GameState.headerHeight - top - 5;
            layoutButtons(0, false);
        }
    }

    /**
     * Without touch mode this falls back to show with a close button and no title. In touch mode
     * it lays the given buttons out in one row along the bottom and puts an icon close button near
     * the top right.
     */
    public final void showDialog(String s, ObjectList vector, boolean flag, String s1)
    {
        if(!GameState.touchMode)
        {
            show(s, vector, true, (byte)0);
        } else
        {
            reset();
            hasTitle = true;
            title = s1;
            padding = 0;
            if(vector != null)
                items = vector;
            else
                items = new ObjectList();
            left = GameCanvas.screenWidth - 30;
            if(left > 200)
                left = 200;
            targetWidth = left;
            if(GameState.activePanel == null)
                currentWidth = 5;
            else
                currentWidth = targetWidth;
            int i = items.size();
            labels = font.wrap(s, left - 20);
            top = GameState.lineHeight * labels.length + extraHeight + ActionButton.baseHeight + 5;
            width = GameCanvas.centerX - left / 2;
            height = GameCanvas.screenHeight - 2 * GameState.headerHeight - top - 5;
            int j = ActionButton.baseWidth;
            int k = 0;
            // Button x is centerX - (n/2)·w + l·w, plus half a width when n is even, which centres
            // the row. With w = 60, two buttons land at centerX-30 and centerX+30; three land at
            // centerX-60, centerX and centerX+60.
            if(i % 2 == 0)
                k = j / 2;
            for(int l = 0; l < i; l++)
            {
                ActionButton actionbutton1 = (ActionButton)items.get(l);
                actionbutton1.hovered = false;
                actionbutton1.setTarget(GameCanvas.centerX - items.size() / 2 * j + l * j + k, (height + top) - GameState.headerHeight, (AnimatedSprite)null, actionbutton1.label);
                // In navigation mode the first button starts highlighted, matching selectedIndex 0
                // from reset.
                if(l == 0 && GameState.isNavigating())
                    actionbutton1.hovered = true;
            }

            okButton = new ActionButton(Strings.closeLabel, 2, this);
            // The close icon sits (left-50)/2 right of centre; for example left 200 puts it at
            // centerX+75, half a header height above the panel origin.
            okButton.setTarget(GameCanvas.centerX + (left - 50) / 2, height - GameState.headerHeight / 2 + 7, UiAssets.closeIcon, "");
            // The close button goes last, after the row loop, so it does not take part in the row
            // centring above.
            items.add(okButton);
            secondaryButton = okButton;
        }
        // These static anchors set where addEffect starts new effect actors. Only this method and
        // showStats update them.
        anchorX = width + left / 2;
        anchorY = (height + top) - 3 * GameState.headerHeight;
    }

    /**
     * Opens at full width at once, with no expand animation. When i is positive, a CountdownTimer
     * of i seconds is created and the panel grows 24 pixels for it; mode 6 draws that timer and
     * closes when it reaches zero.
     */
    public final void showWithProgress(String s, ObjectList vector, boolean flag, byte byte0, int i)
    {
        reset();
        padding = byte0;
        if(vector != null)
            items = vector;
        else
            items = new ObjectList();
        if(flag)
        {
            okButton = new ActionButton(Strings.closeLabel, 2, this);
            items.add(okButton);
            secondaryButton = okButton;
        }
        left = GameCanvas.screenWidth - 30;
        if(left > 200)
            left = 200;
        targetWidth = left;
        currentWidth = targetWidth;
        labels = font.wrap(s, left - 20);
        // The panel height adds one button height only when flag asked for a close button, plus 28
        // pixels of fixed space.
        top = GameState.lineHeight * labels.length + extraHeight + (flag ? ActionButton.baseHeight : 0) + 16 + 12;
        if(i > 0)
        {
            top += 24;
            progress = new CountdownTimer();
            progress.setSeconds(i);
        }
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.screenHeight - 2 * GameState.headerHeight - top - 5;
        int j = items.size();
        int k = ActionButton.baseWidth;
        int l = 0;
        if(j % 2 == 0)
            l = k / 2;
        for(int i1 = 0; i1 < j; i1++)
        {
            ActionButton actionbutton1 = (ActionButton)items.get(i1);
            actionbutton1.hovered = false;
            actionbutton1.setTarget(GameCanvas.centerX - items.size() / 2 * k + i1 * k + l, (height + top) - GameState.headerHeight, (AnimatedSprite)null, actionbutton1.label);
            if(i1 == 0 && GameState.isNavigating())
                actionbutton1.hovered = true;
        }

        // This runs after the row loop and calls setTarget on every button again, so the grid
        // positions set here come last.
        layoutButtons(0, false);
    }

    /**
     * task is stored before reset because reset does not clear it. The text depends on
     * quest.status: 0 shows a type title and a level line; 2 adds a required-level note when any
     * content entry is of kind 1 or 2; any other status lists each kind-1 or kind-2 entry as
     * "name: current/required".
     */
    public final void showTask(QuestOption quest, boolean flag)
    {
        task = quest;
        font = Fonts.fontDefault;
        String s = null;
        reset();
        padding = 2;
        items = new ObjectList();
        okButton = new ActionButton(Strings.closeLabel, 2, this);
        okButton.damage = 1;
        // The confirm button (command 1) appears only for a non-zero category and status, and only
        // when flag is false. The close button is always added last.
        if(quest.category != 0 && quest.status != 0 && !flag)
        {
            ActionButton actionbutton = new ActionButton(Strings.confirmLabel, 1, this);
            actionbutton.damage = 1;
            items.add(actionbutton);
        }
        items.add(okButton);
        secondaryButton = okButton;
        left = GameCanvas.screenWidth - 30;
        if(left > 160)
            left = 160;
        targetWidth = left;
        if(GameState.activePanel == null)
            currentWidth = 5;
        else
            currentWidth = targetWidth;
        int i = items.size();
        title = Strings.defaultTitle;
        if(quest.status == 0)
        {
            // The type label is appended only for category 0; other categories get the prefix
            // alone.
            title = (new StringBuffer()).append(Strings.itemPrefix).append(quest.category != 0 ? "" : quest.getTypeLabel()).toString();
            s = GameMidlet.formatLabel(Strings.levelFormat, quest.note);
        } else
        if(quest.status == 2)
        {
            s = (new StringBuffer()).append(quest.label).append("\n").append(quest.detail).toString();
            boolean flag1 = false;
            // The loop stops at the first kind-1 or kind-2 entry, so the required note is added at
            // most once.
            for(int j = 0; j < quest.content.size(); j++)
            {
                NameTable f = (NameTable)quest.content.get(j);
                if(f.kind != 2 && f.kind != 1)
                    continue;
                s = (new StringBuffer()).append(s).append("\n ").append(Strings.requiredNote).toString();
                flag1 = true;
                break;
            }

            if(flag1)
                s = (new StringBuffer()).append(s).append("\n ").append(Strings.levelNote).append(quest.note).toString();
        } else
        {
            s = (new StringBuffer()).append(quest.label).append("\n").append(quest.detail).toString();
            boolean flag2 = false;
            for(int k = 0; k < quest.content.size(); k++)
            {
                NameTable f1 = (NameTable)quest.content.get(k);
                if(f1.kind != 2 && f1.kind != 1)
                    continue;
                // flag2 makes the rank and the detail header appear once, before the first listed
                // entry. Categories 2 and 3 skip the rank.
                if(!flag2)
                {
                    if(quest.category != 2 && quest.category != 3)
                        s = (new StringBuffer()).append(s).append("(").append(Settings.formatRank(quest.rank)).append(")").toString();
                    s = (new StringBuffer()).append(s).append("\n ").append(Strings.detailHeader).toString();
                    flag2 = true;
                }
                if(f1.kind == 2)
                    s = (new StringBuffer()).append(s).append("\n  ").append(f1.name).append(": ").append(f1.current).append("/").append(f1.required).toString();
                if(f1.kind == 1)
                {
                    if(f1.name != null && f1.name.length() == 0 && f1.kind == 1)
                        f1.name = "";
                    s = (new StringBuffer()).append(s).append("\n  ").append(f1.name).append(": ").append(f1.current).append("/").append(f1.required).toString();
                }
            }

        }
        labels = font.wrap(s, left - 20);
        top = GameState.lineHeight * labels.length + extraHeight + (ActionButton.baseHeight + 5) * ((i - 1) / 2 + 1);
        // Extra room for the title bar that mode 2 paints above the text.
        top += GameState.headerHeight;
        width = GameCanvas.centerX - left / 2;
        // Centres the panel vertically, unlike show, which anchors it to the bottom.
        height = GameCanvas.screenHeight / 2 - top / 2;
        // flag true highlights the last button, which is the close button, instead of the first.
        layoutButtons(0, true);
    }

    /**
     * columnWidths is filled before reset, which leaves it alone. Each stat label's width in the
     * small font becomes the x offset at which paintHud draws that row's value. The panel height
     * is fixed at 120.
     */
    public final void showStats(CardData card)
    {
        statsInfo = card;
        columnWidths = new int[Strings.statLabels.length];
        rowHeight = GameState.lineHeight + 4;
        for(int i = 0; i < Strings.statLabels.length; i++)
            columnWidths[i] = Fonts.fontSmall.stringWidth(Strings.statLabels[i]);

        reset();
        hasTitle = true;
        title = (new StringBuffer()).append(Strings.statsTitle).append(" ").append(statsInfo.name).toString();
        padding = 10;
        items = new ObjectList();
        left = GameCanvas.screenWidth - 30;
        if(left > 180)
            left = 180;
        targetWidth = left;
        if(GameState.activePanel == null)
            currentWidth = 5;
        else
            currentWidth = targetWidth;
        top = 120;
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.screenHeight / 2 - top / 2 - 5;
        okButton = new ActionButton(Strings.closeLabel, 2, this);
        // In touch mode the close button is an icon near the top right; otherwise
        // UiRenderer.positionButton places it.
        if(GameState.touchMode)
            okButton.setTarget(GameCanvas.centerX + (left - 50) / 2, height + 4 + 7, UiAssets.closeIcon, "");
        else
            okButton = UiRenderer.positionButton(okButton, 2);
        items.add(okButton);
        secondaryButton = okButton;
        // Same anchor formula as showDialog, so effects added later start near the panel's lower
        // middle.
        anchorX = width + left / 2;
        anchorY = (height + top) - 3 * GameState.headerHeight;
    }

    /**
     * Mode 4 has Use (command 5) and close (command -1); command -1 closes the menu directly
     * instead of running the shrink animation. The item builds its description lines for the panel
     * width before the height is measured.
     */
    public final void showItem(Equipment equipment)
    {
        selectedItem = equipment;
        font = Fonts.fontDefault;
        reset();
        padding = 4;
        items = new ObjectList();
        ActionButton actionbutton = new ActionButton(Strings.useLabel, 5, this);
        actionbutton.damage = 1;
        items.add(actionbutton);
        okButton = new ActionButton(Strings.closeLabel, -1, this);
        okButton.damage = 1;
        items.add(okButton);
        secondaryButton = okButton;
        left = GameCanvas.screenWidth - 30;
        if(left > 160)
            left = 160;
        targetWidth = left;
        int i = items.size();
        equipment.buildDescription(left);
        top = GameState.lineHeight * equipment.labels.size() + extraHeight + (ActionButton.baseHeight + 5) * ((i - 1) / 2 + 1);
        top += GameState.headerHeight;
        int j = 0;
        // Content taller than the screen minus two headers is clipped, and the overflow becomes
        // the scroll range. Example: screenHeight 320 and header 30 allow 260; a top of 300 gives
        // j = 40 with top cut to 260.
        if(top > GameCanvas.screenHeight - 2 * GameState.headerHeight)
        {
            j = top - (GameCanvas.screenHeight - 2 * GameState.headerHeight);
            top = GameCanvas.screenHeight - 2 * GameState.headerHeight;
        }
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.centerY - top / 2;
        if(j > 0)
            scrollBar = new ScrollBar2(width, height, left, top, j, true);
        // Full width at once: onTick skips expand in mode 4.
        currentWidth = targetWidth;
        layoutButtons(0, false);
        // primaryButton and secondaryButton both point to the close button here.
        primaryButton = okButton;
    }

    /**
     * A null or empty list returns before reset, leaving the previous panel as it was. Otherwise
     * mode 5 shows one formatted line per ValueEntry in the small font, with a close button.
     */
    public final void showEntries(ObjectList vector)
    {
        if(vector == null || vector.size() == 0)
            return;
        reset();
        font = Fonts.fontSmall;
        title = Strings.listTitle;
        padding = 5;
        okButton = new ActionButton(Strings.closeLabel, 2, this);
        items.add(okButton);
        secondaryButton = okButton;
        left = GameCanvas.screenWidth - 30;
        if(left > 160)
            left = 160;
        targetWidth = left;
        if(GameState.activePanel == null)
            currentWidth = 5;
        else
            currentWidth = targetWidth;
        int i = items.size();
        labels = new String[vector.size()];
        for(int j = 0; j < vector.size(); j++)
        {
            ValueEntry valueentry = (ValueEntry)vector.get(j);
            labels[j] = GameItem.formatItemType(valueentry);
        }

        // Button rows get 15 pixels of spacing here rather than 5. Touch mode replaces this with
        // text plus a fixed 20 pixels because its close button is an icon near the top right.
        top = GameState.lineHeight * labels.length + extraHeight + (ActionButton.baseHeight + 15) * ((i - 1) / 2 + 1);
        if(GameState.touchMode)
            top = GameState.lineHeight * labels.length + extraHeight + 20;
        width = GameCanvas.centerX - left / 2;
        height = GameCanvas.centerY - top / 2;
        if(GameState.touchMode)
            okButton.setTarget(width + left - 25, height + 4 + 8, UiAssets.closeIcon, "");
        else
            layoutButtons(0, false);
    }

    /**
     * Places buttons in two columns: button k goes to column k%2 and row k/2, and the rows are
     * stacked so that the last row ends near the panel bottom. i shifts every y down by that many
     * pixels. flag picks which button starts highlighted in navigation mode: the last one when
     * true, the first when false.
     */
    public final void layoutButtons(int i, boolean flag)
    {
        selectedIndex = 0;
        if(items.size() > 0)
        {
            int j;
            // A single button is centred. With more buttons, columns sit 10 pixels apart; with
            // baseWidth 60, column 0 centres at panel centre - 35 and column 1 at + 35.
            if((j = items.size()) == 1)
            {
                columnStartX = width + left / 2;
                columnGap = 0;
            } else
            {
                columnGap = 10;
                columnStartX = (width + left / 2) - columnGap / 2 - ActionButton.baseWidth / 2;
            }
            for(int k = 0; k < j; k++)
            {
                ActionButton actionbutton;
                (actionbutton = (ActionButton)items.get(k)).hovered = false;
                // With three buttons, the third is centred on its own row. Its y works out the
                // same as the grid's second row; only x moves to the panel centre.
                if(j == 3 && k == 2)
                    actionbutton.setTarget(width + left / 2, (((height + top) - ActionButton.baseHeight) - ((j - 1) / 2) * (ActionButton.baseHeight + 5)) + (ActionButton.baseHeight / 2 + 2) + (k / 2) * (ActionButton.baseHeight + 5) + i - 8, (AnimatedSprite)null, actionbutton.label);
                else
                    actionbutton.setTarget(columnStartX + (k % 2) * (ActionButton.baseWidth + columnGap), ((height + top) - ActionButton.baseHeight / 2 - ((j - 1) / 2) * (ActionButton.baseHeight + 5)) + 2 + (k / 2) * (ActionButton.baseHeight + 5) + i - 8, (AnimatedSprite)null, actionbutton.label);
                if(flag)
                {
                    if(k == j - 1 && GameState.isNavigating())
                    {
                        actionbutton.hovered = true;
                        selectedIndex = k;
                    }
                } else
                if(k == 0 && GameState.isNavigating())
                {
                    actionbutton.hovered = true;
                    selectedIndex = 0;
                }
            }

        }
    }

    /**
     * Draws the panel for the current mode. Most layouts clip to currentWidth around centerX, so
     * during expand and shrink only the middle strip of the box and its contents shows. Modes 3
     * and unknown codes draw nothing after the background.
     */
    public void paintHud(ScreenGraphics screengraphics)
    {
        GameState.paintBackground(screengraphics);
        int i = 0;
        switch(padding)
        {
        case 5: // '\005'
        {
            UiRenderer.drawCard(screengraphics, GameCanvas.centerX - currentWidth / 2, height - padding10, currentWidth, top + 2 * padding10 - 5, (byte)1, 4);
            screengraphics.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.prepareCaches();
            int l = GameCanvas.centerX;
            l = GameCanvas.screenHeight;
            ScreenGraphics.prepareBuffers();
            screengraphics.setColor(-805042);
            // Title bar: a rounded strip inset 25 pixels on each side, 16 pixels high, with the
            // outlined title centred on it.
            screengraphics.fillRoundRect(width + 25, height + 4, left - 50, 16);
            UiRenderer.drawOutlinedText(screengraphics, title, width + left / 2, height + 7, 2, 6, 5);
            for(int i1 = 0; i1 < labels.length; i1++)
                font.drawString(screengraphics, labels[i1], width + 4, height + 27 + i1 * GameState.lineHeight, 0);

            if(items != null)
            {
                for(int j1 = 0; j1 < items.size(); j1++)
                {
                    ActionButton actionbutton4;
                    (actionbutton4 = (ActionButton)items.get(j1)).draw(screengraphics, actionbutton4.posX, actionbutton4.posY);
                }

            }
            ScreenGraphics.prepareLayers();
            break;
        }

        case 10: // '\n'
        {
            UiRenderer.drawPanelBox(screengraphics, GameCanvas.centerX - currentWidth / 2, height - padding10, currentWidth, top + 2 * padding10, 0);
            screengraphics.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.prepareCaches();
            int k = GameCanvas.centerX;
            k = GameCanvas.screenHeight;
            ScreenGraphics.prepareBuffers();
            screengraphics.setColor(-805042);
            screengraphics.fillRoundRect(width + 25, height + 4, left - 50, 16);
            UiRenderer.drawOutlinedText(screengraphics, title, width + left / 2, height + 7, 2, 6, 5);
            // Stat rows 1 to 5 start one line below the top and are rowHeight apart. Label 0 is
            // not drawn here. Each value starts right after its label, at columnWidths of the same
            // index.
            int j = (height + 10 + GameState.lineHeight);
            final int l2 = width + 10;
            for(int j2 = 1; j2 < 6; j2++)
            {
                Fonts.fontDefault.drawString(screengraphics, Strings.statLabels[j2], l2, j, 0);
                if(j2 == 1)
                {
                    Fonts.fontNumber.drawString(screengraphics, statsInfo.caption, l2 + columnWidths[j2], j, 0);
                } else
                if(j2 == 2)
                {
                    SpriteState cacheentry;
                    if((cacheentry = AnimationRegistry.lookupSprite(statsInfo.spriteId)) != null && cacheentry.image != null)
                    {
                        // A frameCount of -1 means the frames have not been counted yet, so they
                        // are counted on first use.
                        if(cacheentry.frameCount == -1)
                            cacheentry.countFrames();
                        if(cacheentry.frameCount <= 1)
                        {
                        	screengraphics.drawImage(cacheentry.image, (l2) + columnWidths[j2] + 14, j + 4, 3);
                        } else
                        {
                            // the last frame is held longer than the others
                            int tickDelta = 15;
                            // Example with 4 frames: frames 0 to 2 move on after more than 3
                            // ticks, frame 3 after more than 15, and then the index wraps to 0.
                            if(frameIndex < cacheentry.frameCount - 1)
                                tickDelta = 3;
                            // Comparing the absolute difference lets the animation keep moving
                            // even when currentTick is smaller than lastFrameTick.
                            if(MathUtil.abs(GameState.currentTick - lastFrameTick) > tickDelta)
                            {
                                frameIndex++;
                                if(frameIndex >= cacheentry.frameCount)
                                    frameIndex = 0;
                                lastFrameTick = GameState.currentTick;
                            }
                            // Frames are stacked vertically in the image, frameSize pixels square,
                            // so frame n starts at y = n × frameSize.
                            screengraphics.drawRegion(cacheentry.image, 0, frameIndex * cacheentry.frameSize, cacheentry.frameSize, cacheentry.frameSize, 0, (l2) + columnWidths[j2] + 14, j + 4, 3);
                        }
                    }
                } else
                if(j2 == 3)
                    Fonts.fontNumber.drawString(screengraphics, String.valueOf(statsInfo.level), (l2) + columnWidths[3], j, 0);
                else
                if(j2 == 4)
                    Fonts.fontNumber.drawString(screengraphics, (new StringBuffer()).append(statsInfo.current).append("/").append(statsInfo.maximum).toString(), (l2) + columnWidths[4], j, 0);
                else
                if(j2 == 5)
                    Fonts.fontNumber.drawString(screengraphics, String.valueOf(statsInfo.score), (l2) + columnWidths[5], j, 0);
                j += rowHeight;
            }

            if(items != null)
            {
                for(int k2 = 0; k2 < items.size(); k2++)
                {
                    ActionButton actionbutton6;
                    (actionbutton6 = (ActionButton)items.get(k2)).draw(screengraphics, actionbutton6.posX, actionbutton6.posY);
                }

            }
            ScreenGraphics.prepareLayers();
            break;
        }

        case 6: // '\006'
        case 8: // '\b'
        case 1: // '\001'
        {
            UiRenderer.drawPanelBox(screengraphics, GameCanvas.centerX - currentWidth / 2, height - padding10, currentWidth, top + 2 * padding10, 0);
            screengraphics.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.prepareCaches();
            int i2 = GameCanvas.centerX;
            i2 = GameCanvas.screenHeight;
            ScreenGraphics.prepareBuffers();
            for(int k1 = 0; k1 < labels.length; k1++)
                font.drawString(screengraphics, labels[k1], GameCanvas.screenWidth / 2, height + 10 + k1 * GameState.lineHeight, 2);
            // The loading animation advances one frame every two ticks; for example tick 9 with 4
            // frames shows frame 4 % 4 = 0. It reads the static loadingAnimation, which clears
            // sets to null.
            if(padding == 1 || padding == 8)
                loadingAnimation.drawFrame(tick / 2 % loadingAnimation.frameCount, GameCanvas.centerX, height + 22 + labels.length * GameState.lineHeight, 0, 3, screengraphics);
            else
            if(padding == 6 && progress != null)
            {
                progress.drawSeconds(screengraphics, Fonts.fontBold, GameCanvas.centerX, height + 12 + labels.length * GameState.lineHeight);
            }
            if(items != null)
            {
                for(int l1 = 0; l1 < items.size(); l1++)
                {
                    ActionButton actionbutton5;
                    (actionbutton5 = (ActionButton)items.get(l1)).draw(screengraphics, actionbutton5.posX, actionbutton5.posY);
                }

            }
            ScreenGraphics.prepareLayers();
            break;
        }

        case 0: // '\0'
        case 9: // '\t'
        {
            // A title raises the box top by one header height and makes it that much taller, so
            // the text keeps its place.
            if(hasTitle)
                i = GameState.headerHeight;
            UiRenderer.drawPanelBox(screengraphics, GameCanvas.centerX - currentWidth / 2, height - padding10 - i, currentWidth, top + 2 * padding10 + i, 0);
            screengraphics.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.prepareCaches();
            int j2 = GameCanvas.centerX;
            j2 = GameCanvas.screenHeight;
            ScreenGraphics.prepareBuffers();
            if(hasTitle)
            {
                screengraphics.setColor(-805042);
                screengraphics.fillRoundRect(width + 25, ((height - i) + 12), left - 50, 16);
                UiRenderer.drawOutlinedText(screengraphics, title, width + left / 2, (height + 15) - i, 2, 6, 5);
            }
            for(int l = 0; l < labels.length; l++)
                font.drawString(screengraphics, labels[l], GameCanvas.screenWidth / 2, height + 10 + l * GameState.lineHeight, 2);

            // Effect actors are drawn over the text and under the buttons.
            for(int i3 = 0; i3 < effects.size(); i3++)
                ((SteeringActor)effects.get(i3)).paintHud(screengraphics);

            if(items != null)
            {
                for(int j3 = 0; j3 < items.size(); j3++)
                {
                    ActionButton actionbutton7;
                    (actionbutton7 = (ActionButton)items.get(j3)).draw(screengraphics, actionbutton7.posX, actionbutton7.posY);
                }

            }
            ScreenGraphics.prepareLayers();
            break;
        }

        case 2: // '\002'
        {
            // The task box is drawn at the exact origin and height, without the padding10 margin
            // used by the other modes.
            UiRenderer.drawPanelBox(screengraphics, GameCanvas.centerX - currentWidth / 2, height, currentWidth, top, 0);
            GameState.paintBackground(screengraphics);
            screengraphics.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.prepareCaches();
            int k3 = GameCanvas.centerX;
            k3 = GameCanvas.screenHeight;
            ScreenGraphics.prepareBuffers();
            screengraphics.setColor(-805042);
            screengraphics.fillRoundRect(width + 10, height + 12, left - 20, 16);
            if(task != null)
                UiRenderer.drawOutlinedText(screengraphics, title, width + left / 2, height + 15, 2, 6, 5);
            // When the status is not 0, the first wrapped line is drawn bold and centred; all
            // other lines are left-aligned below the title bar.
            for(int l3 = 0; l3 < labels.length; l3++)
                if(l3 == 0 && task.status != 0)
                    Fonts.fontBold.drawString(screengraphics, labels[l3], GameCanvas.screenWidth / 2, height + GameState.headerHeight + 10 + l3 * GameState.lineHeight, 2);
                else
                    font.drawString(screengraphics, labels[l3], width + 10, height + GameState.headerHeight + 10 + l3 * GameState.lineHeight, 0);

            if(items != null)
            {
                for(int i4 = 0; i4 < items.size(); i4++)
                {
                    ActionButton actionbutton8;
                    (actionbutton8 = (ActionButton)items.get(i4)).draw(screengraphics, actionbutton8.posX, actionbutton8.posY);
                }

            }
            ScreenGraphics.prepareLayers();
            break;
        }

        case 4: // '\004'
        {
            UiRenderer.drawPanelBox(screengraphics, GameCanvas.centerX - currentWidth / 2, height, currentWidth, top, 0);
            screengraphics.setColor(-2573687);
            screengraphics.fillRoundRect(width + 10, height + 12, left - 20, 16);
            if(selectedItem != null)
            {
                // When the icon loads, it is drawn left of the name, and the name's centre moves
                // right by half the icon width plus 1.
                int j4 = width + left / 2;
                int k4 = height + 15;
                String s = selectedItem.name;
                short l4 = selectedItem.iconId;
                int i5 = 0;
                SpriteState j5;
                if((j5 = Equipment.loadSprite(l4)) != null && j5.image != null)
                {
                    i5 = GameImage.getScaledWidth(j5.image.bitmap);
                    int k5 = Fonts.fontBold.stringWidth(s);
                    i5 = i5 / 2 + 1;
                    screengraphics.drawImage(j5.image, j4 - k5 / 2 - 2, k4 + 5, 3);
                }
                UiRenderer.drawOutlinedText(screengraphics, s, j4 + i5, k4, 2, 3, 5);
                // The description is clipped to the body between the title bar and the button
                // rows.
                screengraphics.setClip(width, (height + GameState.headerHeight) + 10, left, top - (GameState.headerHeight + ActionButton.baseHeight + 20));
                ScreenGraphics.prepareCaches();
                int j6 = GameState.headerHeight;
                j6 = GameState.headerHeight;
                j6 = ActionButton.baseHeight;
                ScreenGraphics.prepareBuffers();
                if(scrollBar != null)
                {
                    // Shifts the description up by the scroll offset; the clip above hides lines
                    // that move out of the body.
                    screengraphics.translate(0, -scrollBar.offset);
                }
                for(int k6 = 0; k6 < selectedItem.labels.size(); k6++)
                {
                    ItemLabel itemlabel = (ItemLabel)selectedItem.labels.get(k6);
                    font.drawString(screengraphics, itemlabel.text, width + 12, height + GameState.headerHeight + 10 + k6 * GameState.lineHeight, 0);
                }

                ScreenGraphics.prepareFonts();
                ScreenGraphics.prepareLayers();
            }
            GameState.paintBackground(screengraphics);
            if(items != null)
            {
                for(int l6 = 0; l6 < items.size(); l6++)
                {
                    ActionButton actionbutton9;
                    (actionbutton9 = (ActionButton)items.get(l6)).draw(screengraphics, actionbutton9.posX, actionbutton9.posY);
                }

            }
            break;
        }

        case 7: // '\007'
        {
            if(hasTitle)
                i = GameState.headerHeight;
            UiRenderer.drawPanelBox(screengraphics, GameCanvas.centerX - currentWidth / 2, height - padding10 - i, currentWidth, top + 2 * padding10 + i, 0);
            screengraphics.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
            ScreenGraphics.prepareCaches();
            int l7 = GameCanvas.centerX;
            l7 = GameCanvas.screenHeight;
            ScreenGraphics.prepareBuffers();
            if(listItems != null)
            {
                if(hasTitle)
                {
                    screengraphics.setColor(-805042);
                    screengraphics.fillRoundRect(width + 25, ((height - i) + 10), left - 50, 20);
                    // Entry 0 of listItems is the heading: its icon goes left of centre and its
                    // name is offset by half a row.
                    GameItem gameitem8 = (GameItem)listItems.get(0);
                    int k7 = Fonts.fontBold.stringWidth(gameitem8.baseName);
                    gameitem8.drawItemDefault(screengraphics, width + left / 2 - k7 / 2, ((height + 9) + rowHeight / 2) - i, rowHeight, (byte)0);
                    UiRenderer.drawOutlinedText(screengraphics, gameitem8.baseName, (width + left / 2 + rowHeight / 2), (height + 15) - i, 2, 6, 5);
                }
                int k8 = height + 10;
                for(int l8 = 0; l8 < labels.length; l8++)
                {
                    font.drawString(screengraphics, labels[l8], GameCanvas.screenWidth / 2, k8, 2);
                    k8 += GameState.lineHeight;
                }

                // Entries from 1 onward are drawn below the wrapped text, one every rowHeight
                // pixels, with the icon in front of the bold name.
                for(int m8 = 1; m8 < listItems.size(); m8++)
                {
                    GameItem gameitem7;
                    (gameitem7 = (GameItem)listItems.get(m8)).drawItemDefault(screengraphics, width + 10 + rowHeight / 2, k8 + 5 + (m8 - 1) * rowHeight, rowHeight, (byte)0);
                    Fonts.fontBold.drawString(screengraphics, gameitem7.baseName, width + 11 + rowHeight, k8 + (m8 - 1) * rowHeight, 0);
                }

            }
            if(items != null)
            {
                for(int i8 = 0; i8 < items.size(); i8++)
                {
                    ActionButton actionbutton10;
                    (actionbutton10 = (ActionButton)items.get(i8)).draw(screengraphics, actionbutton10.posX, actionbutton10.posY);
                }

            }
            ScreenGraphics.prepareLayers();
            break;
        }

        case 3: // '\003'
        default:
            break;
        }
    }

    /**
     * Grows currentWidth by a step that rises 15 per call up to 100. Example from 5 with the
     * initial step 6 and target 200: 11, 32, 68, 119, 185, then 266 is clamped to 200. The step
     * resets to 15 and then rises to 30 in the same call.
     */
    public final void expand()
    {
        if(currentWidth < targetWidth)
        {
            currentWidth += widthStep;
            if(currentWidth > targetWidth)
            {
                currentWidth = targetWidth;
                widthStep = 15;
            }
            if(widthStep < 100)
            {
                widthStep += 15;
                if(widthStep > 100)
                    widthStep = 100;
            }
        }
    }

    /**
     * Mirrors expand but narrows the panel to a floor of 5 pixels. From 200 with step 30 it goes
     * 170, 125, 65, then 5. The next call finds 5 and calls clearSelection, and it keeps calling
     * it on every later tick.
     */
    public final void shrink()
    {
        if(currentWidth > 0)
        {
            if(currentWidth <= 5)
                clearSelection();
            currentWidth -= widthStep;
            if(currentWidth < 5)
            {
                currentWidth = 5;
                widthStep = 15;
            }
            if(widthStep < 100)
            {
                widthStep += 15;
                if(widthStep > 100)
                    widthStep = 100;
            }
        }
    }

    public void onTick()
    {
        // While closing, the tick does nothing else: no timers, key handling, touches or effect
        // updates.
        if(closing)
        {
            shrink();
            return;
        }
        if(padding == 1 || padding == 8)
        {
            tick++;
            // After more than 1200 ticks in mode 1 or 8, the panel is cleared. A notice is shown
            // when the message connection is up and the current level is neither the home level
            // nor the previous one; otherwise the main menu opens.
            if(tick > 1200)
            {
                clearSelection();
                if(MessageConnection.getInstance().connected && GameState.currentLevel != GameState.homeLevel && GameState.currentLevel != GameState.prevLevel)
                {
                    GameState.showNotice(Strings.noticeText);
                } else
                {
                    GameState.openMainMenu();
                }
            }
        } else
        if(padding == 6)
        {
            // Mode 6 without a timer clears on its first tick. With a timer it clears once the
            // seconds reach zero or below.
            if(progress != null)
            {
                progress.tick();
                if(progress.seconds <= 0)
                    clearSelection();
            } else
            {
                clearSelection();
            }
        } else
        if(padding == 9)
        {
            tick++;
            // Mode 9 checks every tick from 500 on. Once 10000 ms have passed since show recorded
            // the time, the overlay is ticked and the counter restarts, so the overlay then runs
            // about every 500 ticks.
            if(tick >= 500 && idleWarning)
            {
                DebugConsole debugconsole = DebugConsole.getInstance();
                if(System.currentTimeMillis() - debugconsole.elapsedTime >= 10000L)
                {
                    GameScreen.overlay.onTick();
                    tick = 0;
                }
            }
        }
        // Mode 4 opens at full width, so it only animates its scroll bar; every other mode runs
        // expand.
        if(padding == 4)
        {
            if(scrollBar != null)
                scrollBar.animate();
        } else
        {
            expand();
        }
        handleKeys();
        handlePointerClicks();
        // Dead actors are removed while iterating; stepping i back keeps the actor that moved into
        // slot i from being skipped.
        for(int i = 0; i < effects.size(); i++)
        {
            SteeringActor actor;
            (actor = (SteeringActor)effects.get(i)).advance();
            if(actor.isDead)
            {
                effects.remove(actor);
                i--;
            }
        }
    }

    /**
     * Keys 0 and 2 move the selection by one button and keys 1 and 3 by two, which is one row in
     * the two-column grid. In mode 4, keys 1 and 3 scroll the description by a line instead. Row
     * moves stay off while the scroll bar has a positive maxOffset.
     */
    public void handleKeys()
    {
        if(!closing)
        {
            if(padding == 4 && scrollBar != null)
            {
                if(GameState.isPressed(1))
                {
                    GameState.consumeKey(1);
                    scrollBar.scrollTo(scrollBar.position - GameState.lineHeight);
                } else
                if(GameState.isPressed(3))
                {
                    GameState.consumeKey(3);
                    scrollBar.scrollTo(scrollBar.position + GameState.lineHeight);
                }
            }
            if(items != null)
            {
                int i = items.size();
                if(GameState.isNavigating() && i > 0)
                {
                    int j = selectedIndex;
                    if(GameState.isPressed(0))
                    {
                        selectedIndex--;
                        GameState.consumeKey(0);
                    } else
                    if(GameState.isPressed(2))
                    {
                        selectedIndex++;
                        GameState.consumeKey(2);
                    }
                    // up/down move by a row only when the content does not scroll
                    if(scrollBar == null || scrollBar.maxOffset <= 0)
                        if(GameState.isPressed(1))
                        {
                            GameState.consumeKey(1);
                            selectedIndex -= 2;
                        } else
                        if(GameState.isPressed(3))
                        {
                            GameState.consumeKey(3);
                            selectedIndex += 2;
                        }
                    // UiRenderer.clampIndex receives the raw index and the last valid index, i -
                    // 1.
                    selectedIndex = UiRenderer.clampIndex(selectedIndex, i - 1, false);
                    if(j != selectedIndex && GameState.isNavigating())
                    {
                        // When navigation lands on a button with an empty label, the selection
                        // jumps back to index 0, and the highlight is then redrawn from the final
                        // index.
                        if(((ActionButton)items.get(selectedIndex)).label.length() == 0)
                            selectedIndex = 0;
                        for(j = 0; j < i; j++)
                        {
                            ActionButton b = (ActionButton)items.get(j);
                            if(j == selectedIndex)
                                b.hovered = true;
                            else
                                b.hovered = false;
                        }

                    }
                }
            }
            // Key 5 activates the highlighted button and then releases the key, so one press fires
            // once; an index outside the list does nothing.
            if(GameState.keysDown[5])
            {
                System.out.println("nhấn key 5");
                if(items != null && selectedIndex < items.size())
                {
                    ((ActionButton)items.get(selectedIndex)).activate();
                    GameState.releaseKey(5);
                }
            }
            // The base class handles its own keys first, and updateCommands runs after it.
            super.handleKeys();
            updateCommands();
        }
    }

    /**
     * Touch handling: mode 4 updates its scroll bar each tick, and every button gets updateTouch.
     * Both are skipped while closing.
     */
    public void handlePointerClicks()
    {
        if(!closing)
        {
            if(padding == 4)
                scrollBar.updateScroll();
            if(items != null)
            {
                for(int i = 0; i < items.size(); i++)
                    ((ActionButton)items.get(i)).updateTouch();

            }
        }
    }

    /**
     * Removes whichever layer is on top: the active panel if there is one, otherwise the active
     * menu.
     */
    public static void clearSelection()
    {
        if(GameState.activePanel != null)
            GameState.activePanel = null;
        else
            GameState.activeMenu = null;
    }

    /**
     * Starts the actor at the last anchor set by showDialog or showStats and adds it to the shared
     * list. onTick advances it and removes it when it is dead, and reset clears the list.
     */
    public static void addEffect(SteeringActor steeringactor)
    {
        steeringactor.posX = anchorX;
        steeringactor.posY = anchorY;
        effects.add(steeringactor);
    }

    /**
     * The toast shows for 100 ticks and its frame is 6 pixels wider than the text.
     */
    public final void setToast(String s)
    {
        toastText = s;
        toastWidth = Fonts.fontSmall.stringWidth(s) + 6;
        toastTimer = 100;
    }

    /**
     * Drawn centred just below the panel's bottom edge; an empty toastText draws nothing.
     */
    public final void drawToast(ScreenGraphics screengraphics)
    {
        if(toastText.length() > 0)
        {
            NumberFormat.drawToastFrame(screengraphics, width + left / 2, height + top + 5, toastWidth);
            Fonts.fontSmall.drawString(screengraphics, toastText, width + left / 2, height + top + 10, 2);
        }
    }

    /**
     * Counts down once per call and clears the text on reaching exactly 0.
     */
    public final void tickToast()
    {
        if(toastText.length() > 0)
        {
            toastTimer--;
            if(toastTimer == 0)
                toastText = "";
        }
    }

    /**
     * Runs only the base class key handling, skipping this class's navigation and activation.
     */
    public final void updateBase()
    {
        super.handleKeys();
    }
    

    /**
     * Creates a new shared effects list and clears the idle flag; the static initializer calls it.
     */
    public static void cinitclone()
    {
        effects = new ObjectList((byte)0);
        idleWarning = false;
    }

    /**
     * Sets the effects list to null, so cinitclone must run again before reset, addEffect or
     * onTick use it.
     */
    public static void clears()
    {
        effects = null;
        loadingAnimation = null;
        spriteCache = null;
        extraHeight = 0;
        anchorX = 0;
        anchorY = 0;
        idleWarning = false;
    }

    /**
     * Registers the class with Static.regClass and then builds the shared statics.
     */
    static 
    {
        Static.regClass(36);
        cinitclone();
    }

    public int selectedIndex;
    public ObjectList items = new ObjectList();
    /**
     * Shared by every instance: filled by addEffect, advanced and drawn by whichever panel is
     * ticking, and emptied by reset.
     */
    private static ObjectList effects;
    public ObjectList extras = new ObjectList((byte)0);
    public ActionButton okButton;
    public ActionButton cancelButton;
    public Fonts font = Fonts.fontDefault;
    /**
     * Drawn in modes 1 and 8. Nothing shown here assigns it, and clears sets it to null.
     */
    public static AnimatedSprite loadingAnimation;
    public static AnimatedSprite spriteCache;
    /**
     * Counts ticks in modes 1, 8 and 9; modes 1 and 8 also use it to pick the loading frame. reset
     * does not zero it.
     */
    private int tick = 0;
    /**
     * Row spacing: 22 for list rows in showChoices, lineHeight + 4 for stat rows in showStats.
     */
    public int rowHeight;
    public int pressCount;
    /**
     * Extra height added to most panel height formulas; static, so it applies to every instance.
     */
    public static int extraHeight;
    private QuestOption task;
    /**
     * Once set, only shrink runs each tick. Nothing shown here sets it back to false.
     */
    public boolean closing = false;
    private boolean hasTitle = false;
    public ScrollBar2 scrollBar;
    public String title;
    /**
     * Effect start point, written by showDialog and showStats and read by addEffect.
     */
    private static int anchorX;
    private static int anchorY;
    private String toastText;
    private int toastWidth;
    private int toastTimer;
    private CountdownTimer progress;
    private ObjectList listItems;
    /**
     * Set by show in mode 9 and cleared by cinitclone and clears; the mode 9 check in onTick needs
     * it to be true.
     */
    public static boolean idleWarning;
    private CardData statsInfo;
    private String linkUrl;
    /**
     * Animated box width that paintHud draws and clips to; expand and shrink move it between 5 and
     * targetWidth.
     */
    public int currentWidth;
    public int targetWidth;
    /**
     * The step used by expand and shrink, carried over between calls and between the two.
     */
    private int widthStep;
    private Equipment selectedItem;
    /**
     * Pixel widths of the stat labels, filled by showStats and used as value offsets in mode 10.
     */
    private int[] columnWidths;
    private int columnStartX;
    private int columnGap;
    /**
     * Margin added around the box in most paint modes; mode 2 and mode 4 do not use it.
     */
    public int padding10;
    /**
     * Timing state for the sprite animation in mode 10, kept between frames.
     */
    private int lastFrameTick;
    private int frameIndex;

    {
        // The defaults include a first width step of 6, so the opening animation starts slowly,
        // and a default target width of 160 that the show methods replace.
        scrollBar = new ScrollBar2();
        title = "";
        toastText = "";
        toastWidth = 0;
        toastTimer = 0;
        linkUrl = "";
        targetWidth = 160;
        widthStep = 6;
        padding10 = 5;
        lastFrameTick = 0;
        frameIndex = 0;
    }
}
