/*
 * A two-tab upgrade menu. Tab 0 lists the player's stats, each with a bonus summed from active
 * buffs and equipment. Tab 1 lists item slots with their levels and effects, and lets the player
 * spend reserve points on a slot, up to level 80. The field frames selects the tab, and
 * handleKeys, handleTouch and onDestroy switch it. Each switch sets targetY, currentY and
 * scrollSpeed, which update() animates and renderHud applies as a horizontal translation.
 * listScroll exists only after open(), so open() must run before tab 1 is updated, drawn or
 * touched; upgrades go out through onPointerDown to NetworkClient.sendUpgrade.
 */
package unnamed;

public final class UpgradePanel extends MenuPanel
{
    /**
     * Action button rebuilt by initButtons. A tap on a row activates it when points remain, and on
     * tab 1 with key navigation it also becomes the centre soft button.
     */
    private MenuButton button;
    /**
     * Scroll model for the stats tab. The constructor makes a placeholder, and open() replaces it
     * with one sized to the stat count.
     */
    private ScrollBar2 scrollView;
    /**
     * Scroll model for the item tab; it stays null until open() creates it.
     */
    private ScrollBar2 listScroll;
    /**
     * Last target offset of the stats tab after a key scroll, so that a later open() restores that
     * position.
     */
    private int scrollOffset5 = 0;
    /**
     * topBar follows scrollView and bottomBar follows listScroll; update() syncs their positions
     * every frame.
     */
    private ScrollBar topBar = new ScrollBar();
    private ScrollBar bottomBar = new ScrollBar();
    /**
     * targetY and currentY hold a horizontal slide offset, used as the x translation in renderHud.
     * Tab 0 content starts at x 0 and tab 1 content at x innerWidth.
     */
    private int targetY;
    private int currentY;
    /**
     * Slide step in pixels. Every tab switch resets it to 20, and it grows by 10 on each frame of
     * the slide.
     */
    private int scrollSpeed = 20;
    /**
     * Height of one item row, four text lines, set in open().
     */
    private int rowHeight21;
    /**
     * Frames left to highlight the tapped row's icon: set to 5 on a tap and counted down in
     * update().
     */
    private int flashTimer;
    /**
     * Nominal amounts offered in the upgrade dialog. Each is clamped to the reserve and to the
     * levels left before the cap.
     */
    private int[] buyAmounts = { 1, 2, 10 };
    /**
     * Gates drawing of item rows; setItems clears it while it swaps the slot array.
     */
    private static boolean dataReady;

    static {
        Static.regClass(31);
        cinitclone();
    }

    public UpgradePanel(final String label) {
        super();
        this.label = label;
        this.initButtons();
        this.scrollView = new ScrollBar2();
        this.kind = 2;
    }

    public final void open() {
        // Each scroll's maximum offset is content height minus visible height plus a margin of
        // timeout at top and bottom. For example, 10 stats at lineHeight 14 with innerHeight 100
        // and timeout 4 give 140 - 100 + 8 = 48.
        int scrollHeight = this.innerHeight;
        int hotkeyLabel = GameData.instance.stats.size() * GameState2.lineHeight - scrollHeight + (this.timeout << 1);
        this.scrollView = new ScrollBar2(this.centerX, this.centerY, this.innerWidth, scrollHeight, hotkeyLabel, true);
        // Bar sits just right of the content, inset by half a margin, with a length of innerHeight
        // less both margins.
        this.topBar.setBounds(this.centerX + this.innerWidth + this.timeout, this.centerY + this.timeout / 2, this.innerHeight - (this.timeout << 1), -7967666);
        this.scrollView.offset = this.scrollOffset5;
        this.scrollView.targetOffset = this.scrollOffset5;
        this.rowHeight21 = GameState2.lineHeight << 2;
        // Item list height also counts the 1.5-line points header above the rows. For example, 6
        // slots at rowHeight 56 (lineHeight 14), innerHeight 100 and timeout 4 give 336 - 100 + 8
        // + 21 = 265.
        hotkeyLabel = PlayerUnit.itemSlots.length * this.rowHeight21 - scrollHeight + (this.timeout << 1) + GameState2.lineHeight * 3 / 2;
        this.listScroll = new ScrollBar2(this.centerX, this.centerY, this.innerWidth, scrollHeight, hotkeyLabel, true);
        this.bottomBar.setBounds(this.centerX + this.innerWidth + this.timeout, this.centerY + this.timeout / 2, this.innerHeight - (this.timeout << 1), -7967666);
    }

    /**
     * Dispatch by button id. Id 0 asks for an upgrade of the selected slot. Id 1 reads the amount
     * typed into the active OptionDialog. Id 2 comes from the "+n" buttons built below, which
     * carry their amount as the quantity.
     */
    public final void onPointerDown(final int index, final int quantity) {
        switch (index)
        {
            case 0: {
                // Does nothing when no valid slot is selected or the slot is already at 80.
                if (this.status < 0 || this.status >= PlayerUnit.itemSlots.length || PlayerUnit.itemSlots[this.status].level >= 80) {
                    break;
                }
                // With more than one point, a choice dialog is built. With reserve 5 at level 78,
                // the entries become 1 and then 2, since the cap leaves 2. The entry for 10 also
                // shrinks to 2, so it is dropped as a duplicate, and the loop ends there.
                if (PlayerUnit.reserve > 1) {
                    final ObjectList list = new ObjectList();
                    int lastAmount = 0;
                    for (int i = 0; i < this.buyAmounts.length; ++i) {
                        int amount;
                        if ((amount = this.buyAmounts[i]) > PlayerUnit.reserve) {
                            amount = PlayerUnit.reserve;
                        }
                        if (amount > 80 - PlayerUnit.itemSlots[this.status].level) {
                            amount = 80 - PlayerUnit.itemSlots[this.status].level;
                        }
                        final MenuButton menuButton = new MenuButton(new StringBuffer().append("+").append(amount).toString(), 2, amount, this);
                        if (GameState2.altButtonStyle) {
                            menuButton.indentLevel = 3;
                        }
                        // Skip duplicate amounts once the cap has been reached
                        if (lastAmount != amount) {
                            list.add(menuButton);
                            lastAmount = amount;
                        }
                        // Once a nominal amount covers the whole reserve, larger entries could
                        // only repeat the reserve, so the loop stops. With reserve 2, the dialog
                        // shows +1 and +2.
                        if (this.buyAmounts[i] >= PlayerUnit.reserve) {
                            break;
                        }
                    }
                    GameState2.showChoiceDialog(new StringBuffer().append(Strings.upgradePrompt).append(Strings.itemNames[this.status]).append("?").toString(), list, Strings.rightTabLabel);
                    break;
                }
                // A single point is spent at once, with no dialog.
                if (PlayerUnit.reserve == 1) {
                    NetworkClient.getInstance().sendUpgrade((byte)this.status, (short)1);
                    break;
                }
                GameState2.showMessage(Strings.noPointsMessage);
                break;
            }
            case 1: {
                int editValue;
                try {
                    // Negative or unparsable input falls back to 1; zero is sent as typed.
                    if ((editValue = Integer.parseInt(((OptionDialog)GameState2.activeDialog).singleItem.getText())) < 0) {
                        editValue = 1;
                    }
                }
                catch (Exception ex) {
                    editValue = 1;
                }
                NetworkClient.getInstance().sendUpgrade((byte)this.status, (short)editValue);
                GameState2.closeDialog();
                break;
            }
            case 2: {
                NetworkClient.getInstance().sendUpgrade((byte)this.status, (short)quantity);
                GameState2.closeDialog();
                break;
            }
        }
    }

    private void initButtons() {
        this.button = new MenuButton(Strings.actionLabel, 0, this);
        // Centred horizontally, half a default button width above the screen bottom.
        this.button.setPositionAndLabel(GameCanvas.centerX, GameCanvas.height - MenuButton.defaultWidth / 2, null, this.button.label);
        // On tab 1 with key navigation, the action button becomes both the centre and the
        // bottom-centre soft button. Any other tab clears both; on tab 1 without key navigation
        // they keep their current value.
        if (this.frames == 1) {
            if (GameState2.isKeyNavigation()) {
                this.centerButton = this.button;
                this.bottomCenterButton = this.centerButton;
            }
        }
        else {
            this.bottomCenterButton = (this.centerButton = null);
        }
    }

    public final void renderHud(final Graphics2 graphics2) {
        graphics2.setColor(-2573687);
        // Arrow frame for the header: 2 on tab 1, 1 on tab 0, and 0 when the menu mode is
        // inactive.
        byte transform = 0;
        if (GameState2.menuController.isModeActive()) {
            if (this.frames == 1) {
                // The active half of the header gets a filled box 3/8 of the panel width wide, and
                // its label is drawn outlined. The box starts left of the header centre on tab 1
                // and at the centre on tab 0.
                graphics2.fillBox(MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 - MenuPanel.panelWidth / 4 * 3 / 2, MenuPanel.anchorY + 7, MenuPanel.panelWidth / 4 * 3 / 2, 16);
                transform = 2;
                InterfaceRenderer.drawOutlinedText(graphics2, Strings.rightTabLabel, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 + 15, MenuPanel.anchorY + 9, 0, 6, 5);
                Font.tabFont.drawString(graphics2, Strings.leftTabLabel, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 - 15, MenuPanel.anchorY + 9, 1);
            }
            else if (this.frames == 0) {
                graphics2.fillBox(MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2, MenuPanel.anchorY + 7, MenuPanel.panelWidth / 4 * 3 / 2, 16);
                transform = 1;
                Font.tabFont.drawString(graphics2, Strings.rightTabLabel, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 + 15, MenuPanel.anchorY + 9, 0);
                InterfaceRenderer.drawOutlinedText(graphics2, Strings.leftTabLabel, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 - 15, MenuPanel.anchorY + 9, 1, 6, 5);
            }
        }
        else {
            Font.tabFont.drawString(graphics2, Strings.rightTabLabel, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 + 15, MenuPanel.anchorY + 9, 0);
            Font.tabFont.drawString(graphics2, Strings.leftTabLabel, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 - 15, MenuPanel.anchorY + 9, 1);
        }
        InterfaceRenderer.anim14.drawFrame(transform, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2, MenuPanel.anchorY + 9 + 6, 0, 3, graphics2);
        // Blinking marker while unspent points are left
        if (PlayerUnit.reserve > 0 && GameState2.frameCounter % 10 < 8) {
            graphics2.drawImage(ItemListPanel2.lockIcon, MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 + 9, MenuPanel.anchorY + 9, 3);
        }
        GameState2.drawOverlay(graphics2);
        InterfaceRenderer.drawTabPanel(graphics2, this.centerX, this.centerY, this.innerWidth, this.innerHeight - this.timeout, (byte)0, 4);
        // Clips one pixel inside the tab panel and leaves out the bottom margin. The clip and
        // translation are saved so the restore calls at the end undo both.
        graphics2.setClip(this.centerX - 1, this.centerY + 1, this.innerWidth + 1 + 1, this.innerHeight - 1 - this.timeout - 1);
        Graphics2.saveClip();
        Graphics2.saveTranslation();
        graphics2.translate(this.centerX, this.centerY);
        if (this.frames == 1) {
            // Shifts left by the slide offset and up by the list scroll. Because rows start at x
            // innerWidth, they line up with the panel once currentY reaches innerWidth.
            graphics2.translate(-this.currentY, -this.listScroll.offset);
            final Graphics2 graphics4 = graphics2;
            if (GameState2.isKeyNavigation()) {
                // Top of the first row: half a margin plus the 1.5-line header. Four one-pixel
                // lines then outline the selected row's rectangle.
                final int n2 = this.timeout / 2 + GameState2.lineHeight * 3 / 2;
                final int innerWidth = this.innerWidth;
                graphics2.setColor(-330796);
                graphics2.fillRect(innerWidth + this.timeout / 2, n2 + this.status * this.rowHeight21, 1, this.rowHeight21);
                graphics2.fillRect(innerWidth + this.innerWidth - this.timeout / 2 - 1, n2 + this.status * this.rowHeight21, 1, this.rowHeight21);
                graphics2.fillRect(innerWidth + this.timeout / 2 + 1, n2 + this.status * this.rowHeight21 - 1, this.innerWidth - this.timeout - 1, 1);
                graphics2.fillRect(innerWidth + this.timeout / 2 + 1, n2 + this.status * this.rowHeight21 + this.rowHeight21, this.innerWidth - this.timeout - 1, 1);
            }
            int n3 = this.timeout;
            final int n4 = this.innerWidth;
            Font.titleFont.drawString(graphics2, new StringBuffer().append(Strings.pointsLabel).append(": ").append(PlayerUnit.reserve).toString(), n4 + this.timeout, n3, 0);
            // Rows start 1.5 lines below the points header.
            n3 = n3 + (GameState2.lineHeight + GameState2.lineHeight / 2);
            if (UpgradePanel.dataReady) {
                for (int i = 0; i < PlayerUnit.itemSlots.length; ++i, n3 += this.rowHeight21) {
                    final ItemRecord itemRecord = PlayerUnit.itemSlots[i];
                    Font.itemFont.drawString(graphics4, new StringBuffer().append(itemRecord.name).append(": ").append(itemRecord.level).toString(), n4 + this.timeout, n3, 0);
                    if (itemRecord.bonus > 0) {
                        final int width = Font.itemFont.stringWidth(new StringBuffer().append(itemRecord.name).append(": ").append(itemRecord.level).append(" ").toString());
                        Font.bonusFont.drawString(graphics4, new StringBuffer().append("+").append(itemRecord.bonus).toString(), n4 + this.timeout + width, n3, 0);
                    }
                    for (int j = 0; j < itemRecord.effects.length; ++j) {
                        final String describeRecord = InventoryItem.describeRecord(itemRecord.effects[j]);
                        // Effects are indented by two margins, each lineHeight - 2 below the
                        // previous one.
                        Font.positiveFont.drawString(graphics4, describeRecord, n4 + (this.timeout << 1), n3 + (GameState2.lineHeight - 2) * (j + 1), 0);
                    }
                    // Upgrade icons are hidden while a dialog or popup is open.
                    if (!GameState2.dialogVisible && !GameState2.popupVisible) {
                        byte b = 0;
                        // Frame 2 marks a slot that cannot be upgraded, because there are no
                        // points or it is capped. Frame 1 flashes the tapped row while flashTimer
                        // runs, and every other row uses frame 0.
                        if (PlayerUnit.reserve <= 0 || PlayerUnit.itemSlots[i].level >= 80) {
                            b = 2;
                        }
                        else if (this.flashTimer > 0) {
                            if (i == this.status) {
                                b = 1;
                            }
                        }
                        InterfaceRenderer.anim13.drawFrame(b, n4 + this.innerWidth - InterfaceRenderer.anim13.frameWidth / 2 - (GameState2.lineHeight * 3 - InterfaceRenderer.anim13.frameHeight / 2) / 2, n3 + GameState2.lineHeight * 3 / 2 - this.timeout / 2, 0, 3, graphics4);
                    }
                }
            }
            if (GameState2.menuController.isModeActive()) {
                super.renderHud(graphics4);
                // The scroll bar is drawn only when the content overflows the view.
                if (this.listScroll.maxOffset > 0) {
                    this.bottomBar.draw(graphics4);
                }
            }
        }
        else if (this.frames == 0) {
            graphics2.translate(-this.currentY, -this.scrollView.offset);
            this.drawStats(graphics2);
        }
        Graphics2.restoreClip();
        Graphics2.restoreTranslation();
    }

    private void drawStats(final Graphics2 graphics2) {
        // One line per stat, each lineHeight below the last, starting one margin down.
        for (int i = 0; i < GameData.instance.stats.size(); ++i) {
            final ItemTag itemTag = (ItemTag)GameData.instance.stats.get(i);
            final String describeType = InventoryItem.describeType(itemTag);
            Font.statFont.drawString(graphics2, describeType, this.timeout, this.timeout + i * GameState2.lineHeight, 0);
            if (GameData.instance.buffs.size() > 0 || GameData.instance.equipmentStats.size() > 0) {
                final int n = this.timeout + i * GameState2.lineHeight;
                final byte statType = itemTag.type;
                int total = 0;
                // Sum the matching stat from active buffs and from equipment
                for (int j = 0; j < GameData.instance.buffs.size(); ++j) {
                    final Buff buff;
                    if ((buff = (Buff)GameData.instance.buffs.get(j)).tags.size() > 0) {
                        for (int k = 0; k < buff.tags.size(); ++k) {
                            final ItemTag itemTag2;
                            if ((itemTag2 = (ItemTag)buff.tags.get(k)).type == statType) {
                                total += itemTag2.value;
                                break;
                            }
                        }
                    }
                }
                for (int j = 0; j < GameData.instance.equipmentStats.size(); ++j) {
                    final ItemTag itemTag3;
                    // Equipment is searched the same way: only the first matching entry counts.
                    if ((itemTag3 = (ItemTag)GameData.instance.equipmentStats.get(j)).type == statType) {
                        total += itemTag3.value;
                        break;
                    }
                }
                // A zero total draws nothing after the label. A positive total gets an explicit
                // "+" in the positive font. A negative total uses formatValue's own text in the
                // negative font.
                if (total != 0) {
                    final int labelWidth = Font.statFont.stringWidth(describeType);
                    String text = InventoryItem.formatValue(total, InventoryItem.statTypes[statType].valueFormat);
                    if (total > 0) {
                        text = new StringBuffer().append("+").append(InventoryItem.formatValue(total, InventoryItem.statTypes[statType].valueFormat)).toString();
                        Font.positiveFont.drawString(graphics2, text, (this.timeout << 1) + labelWidth, n, 0);
                    }
                    else {
                        Font.negativeFont.drawString(graphics2, text, (this.timeout << 1) + labelWidth, n, 0);
                    }
                }
            }
        }
        if (GameState2.menuController.isModeActive()) {
            super.renderHud(graphics2);
            if (this.scrollView.maxOffset > 0) {
                this.topBar.draw(graphics2);
            }
        }
    }

    public final void update() {
        // Only the visible tab's scroll model moves, and its bar follows it.
        if (this.frames == 0) {
            this.scrollView.update();
            this.topBar.setPosition(this.scrollView.offset, this.scrollView.maxOffset);
        }
        else if (this.frames == 1) {
            this.listScroll.update();
            this.bottomBar.setPosition(this.listScroll.offset, this.listScroll.maxOffset);
        }
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        // Accelerating slide between the two tabs
        if (this.currentY < this.targetY && this.frames == 1) {
            this.currentY += this.scrollSpeed;
            this.scrollSpeed += 10;
            if (this.currentY > this.targetY) {
                this.currentY = this.targetY;
            }
        }
        // The mirror of the slide above, running down toward 0 when returning to tab 0.
        if (this.currentY > this.targetY && this.frames == 0) {
            this.currentY -= this.scrollSpeed;
            this.scrollSpeed += 10;
            if (this.currentY < this.targetY) {
                this.currentY = this.targetY;
            }
        }
    }

    public final void handleKeys() {
        if (this.frames == 0) {
            // Key 1 moves the target offset back by MenuPanel.offsetX and key 3 moves it forward.
            // Either way the new target is kept in scrollOffset5.
            if (GameState2.isKeyPressed(1)) {
                GameState2.clearKey(1);
                this.scrollView.scrollTo(this.scrollView.targetOffset - MenuPanel.offsetX);
                this.scrollOffset5 = this.scrollView.targetOffset;
            }
            else if (GameState2.isKeyPressed(3)) {
                this.scrollView.scrollTo(this.scrollView.targetOffset + MenuPanel.offsetX);
                this.scrollOffset5 = this.scrollView.targetOffset;
                GameState2.clearKey(3);
            }
            else if (GameState2.isKeyPressed(0)) {
                // Key 0 on the stats tab hands control back to menu mode 0.
                GameState2.menuController.setCurrentMode((byte)0);
                GameState2.clearKey(0);
            }
            else if (GameState2.isKeyPressed(2)) {
                GameState2.clearKey(2);
                // Key 2 opens the item tab and starts its slide from 0 to innerWidth.
                this.frames = 1;
                this.targetY = this.innerWidth;
                this.scrollSpeed = 20;
                this.currentY = 0;
                this.initButtons();
            }
        }
        else if (this.frames == 1) {
            boolean b = false;
            if (GameState2.isKeyPressed(1)) {
                GameState2.clearKey(1);
                --this.status;
                b = true;
            }
            else if (GameState2.isKeyPressed(3)) {
                GameState2.clearKey(3);
                ++this.status;
                b = true;
            }
            else if (GameState2.isKeyPressed(0)) {
                // Key 0 on the item tab returns to the stats tab, sliding from innerWidth back to
                // 0.
                GameState2.clearKey(0);
                this.targetY = 0;
                this.scrollSpeed = 20;
                this.currentY = this.innerWidth;
                this.frames = 0;
                this.initButtons();
            }
            if (b) {
                // The moved selection is passed through InterfaceRenderer.clampIndex, bounded by
                // the last slot index.
                this.status = InterfaceRenderer.clampIndex(this.status, PlayerUnit.itemSlots.length - 1, true);
                if (GameState2.isKeyNavigation()) {
                    // Scrolls so the selected row's bottom edge sits half a view down. For
                    // example, status 2 with rowHeight 56 and innerHeight 100 targets 168 - 50 =
                    // 118.
                    this.listScroll.scrollTo((this.status + 1) * this.rowHeight21 - this.innerHeight / 2);
                }
            }
        }
        // Base key handling and soft keys run after the tab logic on every call.
        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handleTouch() {
        // A tap on the tab header switches between the two tabs
        if (GameState2.isTapped(MenuPanel.anchorX + 22 + (MenuPanel.panelWidth - 22) / 2 - MenuPanel.panelWidth / 4 * 3 / 2 - 6, MenuPanel.anchorY + 7, MenuPanel.panelWidth / 4 * 3 - 20, 28)) {
            GameState2.pointerPressed = false;
            if (this.frames == 0) {
                this.frames = 1;
                this.targetY = this.innerWidth;
                this.currentY = 0;
            }
            else if (this.frames == 1) {
                this.frames = 0;
                this.targetY = 0;
                this.currentY = this.innerWidth;
            }
            this.scrollSpeed = 20;
            this.initButtons();
        }
        if (this.frames == 0) {
            this.scrollView.handlePointer();
        }
        else if (this.frames == 1) {
            this.listScroll.handlePointer();
            if (GameState2.pointerPressed && GameState2.isPointerIn(this.centerX, this.centerY, this.innerWidth, this.innerHeight)) {
                final int n;
                // Row index from the pointer: take away the panel top, the margin and the 1.5-line
                // header, add the scroll offset, and divide by rowHeight. For example, pointerY
                // 150, centerY 40, timeout 4 and lineHeight 14 with offset 30 give (150 - 65 + 30)
                // / 56 = 2.
                if (GameState2.pointerY - (this.centerY + this.timeout + GameState2.lineHeight * 3 / 2) + this.listScroll.offset >= 0 && (n = (GameState2.pointerY - (this.centerY + this.timeout + GameState2.lineHeight * 3 / 2) + this.listScroll.offset) / this.rowHeight21) >= 0 && n < PlayerUnit.itemSlots.length) {
                    this.status = n;
                    this.flashTimer = 5;
                    if (PlayerUnit.reserve > 0) {
                        // Tapping a row while points remain triggers the action button at once.
                        this.button.activate();
                    }
                }
                // Any press inside the panel is consumed, even one that falls outside every row.
                GameState2.pointerPressed = false;
            }
        }
        super.handleTouch();
    }

    public static void setItems(final ItemRecord[] itemSlots) {
        // Rows are not drawn while the slot array is being replaced.
        UpgradePanel.dataReady = false;
        PlayerUnit.itemSlots = itemSlots;
        UpgradePanel.dataReady = true;
    }

    public final void onDestroy() {
        // Flips to the other tab but always resets the slide toward innerWidth from 0. Only a
        // landing on tab 1 animates, since update() moves currentY upward only when frames is 1.
        if (this.frames == 0) {
            this.frames = 1;
        }
        else {
            this.frames = 0;
        }
        this.targetY = this.innerWidth;
        this.scrollSpeed = 20;
        this.currentY = 0;
        this.initButtons();
    }

    public static void cinitclone() {
        UpgradePanel.dataReady = true;
    }

    public static void clears() {
        UpgradePanel.dataReady = false;
    }
}
