/*
 * Shows the player's character sheet in one scrolling panel with three sections: a sprite preview,
 * the first four records of the static items list, and a details list for the remaining records.
 * onLayout must run before paint or input handling, because it sets the geometry, measures labels,
 * builds scrollBar and creates the three action widgets. Up and down keys move selectedIndex over
 * sections 0–3, scroll to them, and pick the action that isActive exposes. Taps inside fixed row
 * bands activate those actions or send point requests directly. Command 2 opens a text dialog
 * whose submit button (command 4) sends the typed text.
 */
package game.ui;

/**
 * 角色信息面板：显示角色预览、属性列表与附加信息，并提供相应的操作按钮。
 */
public final class TradePanel2 extends ChatLine {
    private MessageBox nameDialog;

    private static Fonts font;

    public short level;

    private int maxRows;

    public static ObjectList items;

    public static TradePanel2 instance;

    private int tickCount;

    public FontSet parent;

    /** 各标签文本的宽度 */
    private int[] labelIds;

    /** 各选中项对应的滚动行偏移 */
    private int[] tabOffsets;

    private Widget sellAction, buyAction, upgradeAction;

    static {
        // Registers class id 68 and creates an empty static items list, so paint sees a list
        // before any records arrive.
        Static.regClass(68);
        cinitclone();
    }

    public TradePanel2(String title, FontSet parent2) {
        super(title, (byte) 5);

        maxRows = 2;

        // Row offsets used as scroll targets when a section is selected. For example, with padding
        // 16 and height 200, selecting index 1 scrolls to 4*16 - 50 = 14.
        tabOffsets = new int[] { 0, 4, 8, 16, 20, 20 };
        tickCount = 0;
        level = 0;
        parent = parent2;
        // The static instance always points at the most recently constructed panel.
        instance = this;
    }

    public final void onPress(int primaryId, int amount) {
        // Command 1 (buyAction) sends action 6 with amount 1 and option 0. Command 2 (sellAction)
        // opens the input dialog, command 3 (upgradeAction) sends action 13, and command 4 is the
        // dialog's submit button.
        switch (primaryId) {
            case 1:
                NetworkClient.getInstance().sendCharacterAction((byte) 6, "", 1, (byte) 0);
                return;

            case 2:
                // 打开文本输入框
                nameDialog = new MessageBox();
                nameDialog.showMessage(Strings.inputTitle, new Widget(Strings.submitLabel, 4, this), false,
                        Strings.inputHint);
                GameState.showDialog(nameDialog);
                return;

            case 3:
                NetworkClient.getInstance().sendCharacterAction((byte) 13, "", 0, (byte) 0);
                return;

            case 4:
                // 输入非空时发送文本，然后关闭输入框
                String result = nameDialog.input.getText();
                if (result.length() > 0) {
                    NetworkClient.getInstance().sendCharacterAction((byte) 5, result, 0, (byte) 0);
                }
                GameState.closeDialog();
                return;

        }
    }

    public final void onLayout(int x, int y, int w, int h, int arrow, int pad) {
        left = x;
        top = y;
        width = w;
        height = h;
        arrowSize = arrow;
        margin = pad;
        // padding is the height of one row, the font height plus 4. Every row position in paint,
        // buildLayout and handleTouch is a multiple of it.
        padding = GameState.fontHeight + 4;

        font = Fonts.plainFont;
        Fonts unused = Fonts.smallFont;
        // labelIds gets one entry per infoLabels string: that label's pixel width in the plain
        // font.
        labelIds = new int[Strings.infoLabels.length];
        for (int i = 0; i < Strings.infoLabels.length; i++) {
            labelIds[i] = font.stringWidth(Strings.infoLabels[i]);
        }
        buildLayout();
        selectedIndex = 0;
        buyAction = new Widget(Strings.buyLabel, 1, this);
        sellAction = new Widget(Strings.submitLabel, 2, this);
        upgradeAction = new Widget(Strings.upgradeLabel, 3, this);
    }

    public final void buildLayout() {
        // The scroll range is totalRows*padding + 5 - height. For example, 6 labels, 4 options and
        // maxRows 2 give 14 rows; with padding 16 and height 200 the range is 224 + 5 - 200 = 29.
        int totalRows = Strings.infoLabels.length + 3 + Strings.pointOptions.length;
        maxRows = 2;
        if (maxRows < 2) {
            maxRows = 2;
        }
        totalRows += maxRows - 1;
        scrollBar = new ScrollBar2(left, top, width, height,
                totalRows * padding + 5 - height, true);
    }

    public final void paint(DrawContext gs) {
        // The clip is widened by arrowSize on each side and by 2 pixels above, so the section
        // arrows stay visible.
        gs.setClipRect(left - arrowSize, top - 2, width + (arrowSize << 1), height + 2);
        DrawContext.flushFrame();
        DrawContext.beginFrame();

        // Content is shifted up by the scroll offset, and handleTouch subtracts the same offset
        // when it maps taps to rows.
        gs.translate(0, -scrollBar.offset);

        int curY = top;
        int textX = left + 2;

        // 第一部分：角色预览
        drawButton(gs, (byte) 3, (byte) -1, 0, padding * 6, curY, selectedIndex == 0);

        // The same 51x20 region is drawn twice around the panel's centre, with transform 0 on the
        // left half and transform 2 on the right half. The source y (0, 20, 40) selects a
        // different band for each section.
        gs.drawRegion(UiFrames.uiImage33, 0, 0, 51, 20, 0,
                left + width / 2 - 51, curY + 1, 0);
        gs.drawRegion(UiFrames.uiImage33, 0, 0, 51, 20, 2,
                left + width / 2, curY + 1, 0);
        Fonts.titleFont.drawString(gs, Strings.characterHeader, textX + width / 2,
                curY + 3, 2);
        curY += padding + 2;

        UiFrames.drawTabFrame(gs, textX + width / 2 - 30, curY, 60, 66,
                (byte) 0, 4);
        // The player's parts are drawn centred inside the 60x66 frame, with the vertical position
        // depending on a quarter of the sprite height.
        WorldScene.player.drawParts(gs, textX + width / 2, curY + 40 + WorldScene.player.spriteHeight / 4
                + 5, true);
        Fonts.titleFont.drawString(gs, WorldScene.player.name, textX + width / 2,
                curY + 72, 2);
        curY += padding * 5;

        // 第二部分：前四条记录
        drawButton(gs, (byte) 0, (byte) -1, 0, padding * 5, curY, selectedIndex == 1);
        gs.drawRegion(UiFrames.uiImage33, 0, 20, 51, 20, 0,
                left + width / 2 - 51, curY + 1, 0);
        gs.drawRegion(UiFrames.uiImage33, 0, 20, 51, 20, 2,
                left + width / 2, curY + 1, 0);
        Fonts.titleFont.drawString(gs, Strings.itemsHeader, textX + width / 2,
                curY + 3, 2);
        curY += padding + 2;

        // Records are styled by position. Record 0 is bold, 1 shows its amount beside the label, 2
        // is plain, and 3 adds a bar filled to level out of 100.
        if (items.size() > 0) {
            for (int i = 0; i < 4; i++) {
                ItemRecord record = (ItemRecord) items.get(i);

                if (i == 0) {
                    Fonts.boldFont.drawString(gs, record.label, textX + 5, curY, 0);
                } else if (i == 1) {
                    Fonts.plainFont.drawString(gs, record.label, textX + 5, curY, 0);
                    Fonts.smallFont.drawString(gs, String.valueOf(record.amount), textX + 80, curY, 0);
                } else if (i == 2) {
                    Fonts.plainFont.drawString(gs, record.label, textX + 5, curY, 0);
                } else {
                    Fonts.smallFont.drawString(gs, record.label, textX + 5, curY, 0);
                    // 以 level/100 绘制进度条
                    HudRenderer.drawBar(gs, (byte) 2, level, 100, left + width / 3, curY, 0,
                            (arrowSize << 1) + 2, width / 5 * 3, 1, false, 0, false, 0);
                }
                curY += padding;
            }
        }

        // 第三部分：其余记录
        drawButton(gs, (byte) 1, (byte) -1, 0, padding * (maxRows << 1 | 1),
                curY, selectedIndex == 3);
        gs.drawRegion(UiFrames.uiImage33, 0, 40, 51, 20, 0,
                left + width / 2 - 51, curY + 1, 0);
        gs.drawRegion(UiFrames.uiImage33, 0, 40, 51, 20, 2,
                left + width / 2, curY + 1, 0);
        Fonts.titleFont.drawString(gs, Strings.detailsHeader, textX + width / 2,
                curY + 3, 2);
        curY += padding + 2;

        if (items.size() >= 4) {
            // Every record from index 4 onward is listed with a "- " prefix, one row each.
            for (int i = 4; i < items.size(); i++) {
                ItemRecord eco = (ItemRecord) items.get(i);
                Fonts.boldFont.drawString(gs, new StringBuffer().append("- ").append(eco.label).toString(), textX + 5, curY, 0);
                curY += padding;
            }
        }

        DrawContext.endFrame();
        DrawContext.resetFrame();

        // The panel's own content is drawn first, and then the ChatLine base paints on top of it.
        super.paint(gs);
    }

    public final void onEnter() {
        scrollBar.reset();
    }

    public final void handleTouch() {
        // The scroll bar is updated on every call, even when nothing is pressed.
        scrollBar.update();

        if (!GameState.pointerPressed) {
            return;
        }
        if (!GameState.pressedInside(left, top, width, height)) {
            return;
        }
        // 第三部分区域
        int nameBoxY = (Strings.infoLabels.length + 1 + Strings.pointOptions.length + 1) * padding;
        if (GameState.pointerInside(left, nameBoxY - scrollBar.offset + top, width, (maxRows + 1) * padding)) {
            if (Hero.mode == 0 || Hero.mode == 1) {
                sellAction.activate();
                GameState.pointerPressed = false;
            }
        }

        // 第二部分区域
        nameBoxY = 4 * padding;
        if (GameState.pointerInside(left, nameBoxY - scrollBar.offset + top, width, padding * 5)) {
            if (Hero.mode == 0) {
                if (WorldScene.player.growth.upgradePoints > 0) {
                    upgradeAction.activate();
                    GameState.pointerPressed = false;
                }
            }
        }

        // 选项行：按点击的行号发送请求
        nameBoxY = (Strings.infoLabels.length + 2) * padding;
        if (GameState.pointerInside(left, nameBoxY - scrollBar.offset + top, width,
                Strings.pointOptions.length * padding)) {
            if (WorldScene.player.growth.freePoints > 0) {
                if (Hero.mode == 0) {
                    // The tapped option row is the pointer's distance below the band's top divided
                    // by padding. For example, 40 pixels below with padding 16 gives idx 2, which
                    // is sent as the option byte of action 6.
                    int idx = (GameState.pointerY - (nameBoxY - scrollBar.offset
                            + top)) / padding;

                    if (idx >= 0 && idx < Strings.pointOptions.length) {
                        NetworkClient.getInstance().sendCharacterAction((byte) 6, "", 1, (byte) idx);
                    }

                    GameState.pointerPressed = false;
                }
            }
        }
    }

    public final void handleKeys() {
        int prevSel = selectedIndex;

        if (selectedIndex == 2) {
            byte currentMode = Hero.mode;
        }

        // Key 2 moves the selection up and key 8 moves it down, clamped to the range 0 to 3.
        if (GameState.keyPressed[2]) {
            GameState.clearKey(2);

            if (selectedIndex > 0) {
                selectedIndex--;
            }
        } else if (GameState.keyPressed[8]) {
            GameState.clearKey(8);
            if (selectedIndex < 3) {
                selectedIndex++;
            }
        }

        // 选中项变化时滚动到对应位置
        int targetY = 0;
        if (selectedIndex != prevSel) {
            if (selectedIndex >= 0 && selectedIndex < tabOffsets.length) {
                // Index 0 always scrolls to the top and index 3 to maxOffset. Other indexes use
                // their tabOffsets row minus a quarter of the height.
                targetY = tabOffsets[selectedIndex] * padding - height / 4;
            }

            if (selectedIndex == 0) {
                targetY = 0;
            }

            if (selectedIndex == 3) {
                targetY = scrollBar.maxOffset;
            }

            scrollBar.scrollTo(targetY);
        }

        // 选中项变化时更新当前可用的操作
        if (selectedIndex != prevSel) {
            // The action is chosen only when the selection changes. Section 2 gets buyAction when
            // there are free points, and section 1 gets upgradeAction when there are upgrade
            // points, both only in mode 0. Section 3 gets sellAction in modes 0 and 1.
            isActive = null;

            if (selectedIndex == 2 && WorldScene.player.growth.freePoints > 0
                    && Hero.mode == 0) {
                isActive = buyAction;
            } else if (selectedIndex == 1 && WorldScene.player.growth.upgradePoints > 0
                    && Hero.mode == 0) {
                isActive = upgradeAction;
            } else if (selectedIndex == 3
                    && (Hero.mode == 0 || Hero.mode == 1)) {
                isActive = sellAction;
            }

        }

        super.handleKeys();
    }

    public static void cinitclone() {
        // Called from the static initializer; it replaces the shared items list with an empty one.
        items = new ObjectList();
    }

    public static void clears() {
        // Drops the static references; items stays null until cinitclone runs again.
        instance = null;
        font = null;
        items = null;
    }
}
