/*
 * Shows a list of item cards whose behaviour depends on the type code that the constructor stores
 * in keyCode. Selecting a card goes through createItems, which builds that card's action menu and
 * loads its look onto one static Actor; drawOverlay renders that Actor and onUpdate animates it.
 * onPress routes widget commands into dialogs: confirmations (3), quantity buttons (4 then 14),
 * typed quantities (6), and direct sends (5, 13). Each of these ends in a NetworkClient request
 * keyed by keyCode, primaryId and kind. onKey and onPause rewrite the cards' status lines after a
 * change, and onPause then rebuilds the menu. The buttons and the sprite are static, so every
 * instance shares them.
 */
package game.ui;

/**
 * 物品列表面板：根据面板类型为选中的物品提供操作（确认、数量选择、子菜单），
 * 并在部分面板类型中显示角色外观预览。
 */
public final class Building extends ItemListPanel {
    // 操作按钮
    public static Widget repairButton, demolishButton, enableButton, disableButton;
    public static Widget harvestButton, clearButton, sellButton, cancelButton;
    // 类型 6 与 111 面板的标题按钮
    private static Widget toolButton, menuButton4;
    // 共享的角色精灵，用于预览渲染
    private static Actor sprite;

    /** 为 false 时选中物品不生成操作菜单 */
    public boolean enabled = true;
    /** 数量选择器值 */
    private int[] amounts;
    /** 最近一次设置到预览精灵的身体 ID */
    private short itemId;
    /** 预览动画的步进计数 */
    private short animStep;

    static {
        // Registers class id 66 and creates the shared sprite before any constructor runs, because
        // the constructor writes to sprite through applyState or configureSprite.
        Static.regClass(66);
        cinitclone();
    }

    /**
     * type becomes keyCode for the panel's whole life. maxStack is 1, except 8 for type 6. Each
     * construction replaces the static button widgets with new ones whose callback target is this
     * panel, so the most recently built panel receives their presses.
     */
    public Building(String title, ObjectList items, byte type, int width) {
        super(title, items, items.size(), width);
        // These are the quantity choices that case 4 offers, one button per entry, labelled "x1",
        // "x5", "x20" and "x999".
        amounts = new int[] { 1, 5, 20, 999 };
        // -1 means no body id has been recorded yet, so the 772 animation check in onUpdate cannot
        // match until applyState type 7 runs.
        itemId = -1;
        animStep = 0;
        keyCode = type;
        maxStack = 1;
        if (type == 6) {
            maxStack = 8;
        }
        // Types 103 and 112 copy head, body, face, hair, hat and palette through applyState. Types
        // 105, 113 and 114 go through configureSprite, which also copies the cape.
        if (keyCode == 103) {
            // 用当前玩家外观初始化预览精灵
            applyState(-1, 0);
        } else if (keyCode == 112) {
            applyState(-1, 0);
        } else if (keyCode == 105 || keyCode == 113 || keyCode == 114) {
            // 用当前玩家外观（含装备）初始化预览精灵
            configureSprite(-1, (short[]) null);
        }
        // 创建操作按钮
        enableButton = new Widget(Strings.enableLabel, 11, this);
        disableButton = new Widget(Strings.disableLabel, 12, this);
        harvestButton = new Widget(Strings.harvestLabel, 13, this);
        clearButton = new Widget(Strings.clearLabel, 13, this);
        menuButton = new Widget(Strings.selectLabel, 10, this);
        sellButton = new Widget(Strings.selectLabel, 3, 1, this);
        demolishButton = new Widget(Strings.acceptLabel, 4, this);
        repairButton = new Widget(Strings.acceptLabel, 3, 0, this);
        cancelButton = new Widget(Strings.selectLabel, 3, 2, this);
        toolButton = new Widget(Strings.toolLabel, 15, this);
        menuButton4 = new Widget(Strings.menuTitle, 16, this);
        // For types 113 and 114, sellButton is rebuilt with value 3, so pressing it reaches the
        // plain "name?" branch of case 3 instead of the price confirmation.
        if (keyCode == 113 || keyCode == 114) {
            sellButton = new Widget(Strings.selectLabel, 3, 3, this);
        }
        refreshVisibility();
    }

    @Override
    public final void onPress(int cmd, int value) {
        // cmd is the widget's command code. value is its attached number: a quantity for 14, a
        // dialog variant for 3, an option id for 17.
        switch (cmd) {
            case 10:
                ObjectList menu;
                // createItems both refreshes the preview and returns the menu. It returns null
                // when nothing is selected or enabled is false, and the switch then breaks without
                // opening anything.
                if ((menu = createItems()) != null) {
                    // 打开菜单
                    GameState.itemMenu.open(menu, 2, Strings.menuTitle);
                    return;
                }
                break;
            case 6:
                if (selected == null) {
                    return;
                }
                int quantity;
                try {
                    // 将文本输入中的数量解析为整数
                    quantity = Integer.parseInt(indicator.input.getText());
                    if (quantity < 0) {
                        quantity = 1;
                    }
                } catch (Exception e) {
                    quantity = 1;
                }
                // 关闭输入框并发送请求
                GameState.closeDialog();
                GameState.showNotice(Strings.waitingText);
                NetworkClient.getInstance().sendItemAction(keyCode, selected.primaryId, (short) quantity, selected.kind);
                return;
            case 5:
                if (selected == null) {
                    return;
                }
                // 以数量 1 发送选中物品的操作请求
                NetworkClient.getInstance().sendItemAction(keyCode, selected.primaryId, (short) 1, selected.kind);
                GameState.showMessage(Strings.waitingText, true);
                return;
            case 13:
                if (selected == null) {
                    return;
                }
                // Both harvestButton and clearButton carry command 13, so either one sends this
                // confirm for the selected card.
                NetworkClient.getInstance().sendItemConfirm(selected.primaryId, selected.kind);
                GameState.showNotice(Strings.waitingText);
                return;
            case 12:
                // disableButton (12) sends toggle 0 and enableButton (11) sends toggle 1.
                NetworkClient.getInstance().sendToggle((byte) 0);
                return;
            case 11:
                NetworkClient.getInstance().sendToggle((byte) 1);
                return;
            case 4:
                if (selected == null) {
                    return;
                }
                // 类型 116 与 118 的面板只显示提示
                if (keyCode == 116 || keyCode == 118) {
                    GameState.showConfirm((new StringBuffer().append(Strings.noticePrefix).append(selected.displayName).append(".")).toString(), new Widget(Strings.okLabel,
                            5, 1, this), true);
                    return;
                }
                ObjectList dropMenu = new ObjectList();
                String infoText;
                // The unit line uses rank when it is positive and otherwise falls back to width
                // with the alternate unit. For example, rank 30 gives "(30 priceUnit / 1
                // itemUnit)", while rank 0 with width 12 gives "(12 altPriceUnit / 1 itemUnit)".
                if (selected.rank > 0) {
                    infoText = new StringBuffer()
                            .append("(").append(selected.rank).append(" ").append(Strings.priceUnit).append(" / 1 ").append(Strings.itemUnit).append(")")
                            .toString();
                } else {
                    infoText = new StringBuffer()
                            .append("(").append(selected.width).append(" ").append(Strings.altPriceUnit).append(" / 1 ").append(Strings.itemUnit).append(")")
                            .toString();
                }
                // Each quantity button has command 14 and carries its amount as value, so a press
                // reaches case 14 with that amount.
                for (int i = 0; i < amounts.length; i++) {
                    Widget dropButton = new Widget((new StringBuffer()).append("x").append(amounts[i]).toString(), 14,
                            amounts[i], this);
                    if (GameState.touchEnabled) {
                        dropButton.stackCount = 3;
                    }
                    dropMenu.add(dropButton);
                }
                GameState.showOptions((new StringBuffer().append(Strings.quantityPrompt).append("\n").append(infoText)).toString(), dropMenu, selected.name);
                return;
            case 3:
                if (selected == null) {
                    return;
                }
                if (keyCode == 116 || keyCode == 118) {
                    GameState.showConfirm(
                            (new StringBuffer().append(Strings.noticePrefix).append(selected.displayName).append(".")).toString(),
                            new Widget(Strings.okLabel, 5, 1, this), true);
                    return;
                }
                String weightInfo = "";
                // value picks the dialog. 1 asks with a price line, 2 shows a notice that adds a
                // width price when width is nonzero, 3 asks "name?" with no price, and any other
                // value asks about "1 name".
                if (value == 1) {
                    // 确认框中附带价格说明
                    weightInfo = (new StringBuffer().append(Strings.pricePrefix).append(" ").append(selected.rank).append(" ").append(Strings.priceUnit)).append(".")
                            .toString();
                    // A rank of 0 switches the price to width. For example, rank 0 and width 12
                    // give "pricePrefix 12 altPriceUnit.", and rank 0 with width 0 then clears the
                    // line entirely.
                    if (selected.rank == 0) {
                        weightInfo = (new StringBuffer()).append(Strings.pricePrefix).append(" ").append(selected.width).append(" ")
                                .append(Strings.altPriceUnit).append(".").toString();
                    }
                    if (selected.rank <= 0 && selected.width <= 0) {
                        weightInfo = "";
                    }
                    GameState.showConfirm((new StringBuffer().append(Strings.askPrefix)).append(selected.name).append("?")
                            .append("\n").append(weightInfo).toString(), new Widget(Strings.acceptLabel, 5, 1, this), true);
                } else if (value == 2) {
                    if (selected.width == 0) {
                        GameState.showConfirm(
                                (new StringBuffer()).append(Strings.noticePrefix).append(selected.name).append(Strings.noticeSuffix).toString(),
                                new Widget(Strings.selectLabel, 5, 1, this), true);
                        return;
                    } else {
                        GameState.showConfirm((new StringBuffer()).append(Strings.noticePrefix).append(selected.name).append(Strings.noticeSuffix)
                                .append(" ")
                                .append(Strings.pricePrefix).append(" ").append(selected.width).append(" ").append(Strings.altPriceUnit).append(".")
                                .toString(), new Widget(Strings.selectLabel, 5, 1, this), true);
                        return;
                    }
                } else if (value == 3) {
                    GameState.showConfirm((new StringBuffer()).append(Strings.noticePrefix).append(selected.name).append("?").toString(),
                            new Widget(Strings.selectLabel, 5, 1, this), true);
                    return;
                } else {
                    GameState.showConfirm((new StringBuffer()).append(Strings.askPrefix).append("1 ").append(selected.name).append("?").toString(),
                            new Widget(Strings.acceptLabel, 5, 1, this), true);
                }
                return;
            case 14:
                // 数量按钮：冷却结束后发送所选数量
                if (cooldown > 0) {
                    return;
                }
                NetworkClient.getInstance().sendItemAction(keyCode, selected.primaryId, (short) value, selected.kind);
                cooldown = 5;
                return;
            case 15:
                // Reached from toolButton, the type 6 header. The request form depends on
                // ForgePanel.lastForgeType: 18 and 15 each use their own call, and any other type
                // uses sendForgeCommand. All three send 7 with zero arguments.
                if (ForgePanel.lastForgeType == 18) {
                    NetworkClient.getInstance().sendForgeRequest((byte) 7, (short) 0, (byte) 0, (byte) 0);
                } else if (ForgePanel.lastForgeType == 15) {
                    NetworkClient.getInstance().sendForgeBatch((byte) 7, (short) 0, (byte) 0, (byte) 0);
                } else {
                    NetworkClient.getInstance().sendForgeCommand((byte) 7, (short) 0, (byte) 0);
                }
                return;
            case 16:
                // 打开子菜单，每个选项以命令 17 发送其编号
                ObjectList submenu = new ObjectList();
                Widget w;
                w = new Widget(Strings.forgeLabel, 17, 9, this);
                submenu.add(w);
                w = new Widget(Strings.recastLabel, 17, 12, this);
                submenu.add(w);
                w = new Widget(Strings.convertLabel, 17, 10, this);
                submenu.add(w);
                w = new Widget(Strings.quoteLabel, 17, 13, this);
                submenu.add(w);
                GameState.toolMenu.open(submenu, 2, Strings.menuTitle);
                return;
            case 17:
                // 向服务器发送子菜单选择
                NetworkClient.getInstance().sendForgeCommand((byte) value, (short) 0, (byte) 0);
                return;
        }
        return;
    }

    public final ObjectList createItems() {
        ItemCard selected;
        ObjectList skillList = null;
        // selectedIndex is looked up in items. A null card means no selection, and the preview
        // falls back to the player's own look; among the preview types, only 113 and 114 have no
        // fallback here.
        if ((selected = (ItemCard) items.get(selectedIndex)) == null) {
            // 未选中物品：预览显示玩家当前外观
            if (keyCode == 103) {
                applyState(7, WorldScene.player.bodyId);
            } else if (keyCode == 112) {
                applyState(6, WorldScene.player.headId);
            } else if (keyCode == 105) {
                configureSprite(-1, (short[]) null);
            }
            return null;
        } else {
            // The card is stored even when enabled is false, so later confirm and send commands
            // still act on it, but no menu is built and the preview stays as it was.
            this.selected = selected;
            if (!enabled) {
                return null;
            }
            skillList = selected.buildSkillList(keyCode);
            // 用选中物品更新预览精灵
            if (keyCode == 103) {
                // Type 103 puts the card's secondaryId on as the body, which also records itemId
                // for onUpdate, and type 112 puts it on as the head. Types 105, 113 and 114
                // rebuild the player's look and then overlay auxIds as equipment.
                applyState(7, this.selected.secondaryId);
            } else if (keyCode == 112) {
                applyState(6, this.selected.secondaryId);
            } else if (keyCode == 105 || keyCode == 113 || keyCode == 114) {
                configureSprite(7, this.selected.auxIds);
            }
            return skillList;
        }
    }

    // 在 101 面板中为待选物品绘制标记
    public final void drawItem(DrawContext g, ItemCard card, int x, int y) {
        // The marker is drawn only on the type 101 panel, and only when the card matches
        // pendingSelect on both kind and primaryId.
        if (pendingSelect != null && card.kind == pendingSelect.kind && card.primaryId == pendingSelect.primaryId
                && keyCode == 101) {
            g.drawImage(UiFrames.uiImage13, x, y, 40);
        }
    }

    // 绘制装备图标或角色预览精灵
    public final void drawOverlay(DrawContext g, int x, int y) {
        // Type 102 draws one icon per equipment slot. The slot whose index equals
        // selected.lockedSlots shows the selected card's weight as the item id, and every other
        // slot shows what the player is wearing, which previews the selected item in place.
        if (keyCode == 102) {
            if (WorldScene.player.equippedIds == null) {
                return;
            }
            for (int i = 0; i < WorldScene.player.equippedIds.length; i++) {
                if (selected != null && i == selected.lockedSlots) {
                    // 选中物品所在槽位显示选中的物品
                    Equipment.drawIcon(g, selected.weight, selected.lockedSlots, x, y, 0, 0);
                    continue;
                }
                // 其他槽位显示玩家当前的装备
                Equipment.drawIcon(g, WorldScene.player.equippedIds[i], i, x, y, 0, 0);
            }
            // An icon for slot 100 with id 0 is drawn after all the real slots.
            Equipment.drawIcon(g, (short) 0, 100, x, y, 0, 0);
            return;
        }
        if (keyCode == 103 || keyCode == 105 || keyCode == 112 || keyCode == 113 || keyCode == 114) {
            // The shared sprite is drawn 4 pixels below the given point, with its parts drawn on
            // top.
            sprite.draw(g, x, y + 4);
            sprite.drawParts(g, x, y + 4, true);
        }
    }

    // 按 ID 与类别查找物品，清除其价格并恢复为未使用状态
    public final void onKey(short primaryId, byte kind) {
        // Only the first card matching both kind and primaryId is changed, and no match leaves the
        // list untouched. Zeroing rank and width brings the card into onPause's checks, which skip
        // any card where either is nonzero.
        for (int i = 0; i < items.size(); i++) {
            ItemCard item;
            if ((item = (ItemCard) items.get(i)).kind != kind || item.primaryId != primaryId) {
                continue;
            }
            item.rank = 0;
            item.width = 0;
            item.effects.clear();
            item.removeLine(Strings.idleStatus, (byte) 1);
            item.compact2 = true;
            if (item.description != null && item.description.length() > 0) {
                item.appendWrappedText(item.description);
            }
            item.row = 1;
            return;
        }
        return;
    }

    /**
     * Only cards with zero rank and width get a fresh status: row 4 with the active line, or row 1
     * with the idle line. What counts as active differs by type: body id for 103, head id for 112,
     * the worn id in the card's slot for 102, and Hero.activeItemId for 105 and 113.
     */
    public final void onPause() {
        if (keyCode == 103 || keyCode == 112) {
            short kind2;
            // 与玩家当前外观 ID 比较
            kind2 = WorldScene.player.bodyId;
            if (keyCode == 112) {
                kind2 = WorldScene.player.headId;
            }
            for (int i = 0; i < items.size(); i++) {
                ItemCard item;
                if ((item = (ItemCard) items.get(i)).rank != 0 || item.width != 0) {
                    continue;
                }
                item.effects.clear();
                if (item.secondaryId == kind2) {
                    // 正在使用的物品
                    item.removeLine(Strings.activeStatus, (byte) 4);
                    item.row = 4;
                } else {
                    // 未使用的物品
                    item.removeLine(Strings.idleStatus, (byte) 1);
                    item.row = 1;
                }
            }
        } else if (keyCode == 102) {
            // 与玩家各槽位当前的装备比较
            for (int i = 0; i < items.size(); i++) {
                ItemCard item;
                if ((item = (ItemCard) items.get(i)).rank != 0 || item.width != 0) {
                    continue;
                }
                // Only the slot equal to the card's lockedSlots is compared. A card whose
                // lockedSlots lies outside equippedIds keeps its old effects and status.
                for (int j = 0; j < WorldScene.player.equippedIds.length; j++) {
                    if (item.lockedSlots != j) {
                        continue;
                    }
                    item.effects.clear();
                    if (item.weight == WorldScene.player.equippedIds[j]) {
                        // 已穿戴的装备
                        item.row = 4;
                        item.removeLine(Strings.activeStatus, (byte) 4);
                    } else {
                        item.row = 1;
                        item.removeLine(Strings.idleStatus, (byte) 1);
                    }
                }
            }
        } else if (keyCode == 105 || keyCode == 113) {
            for (int i = 0; i < items.size(); i++) {
                ItemCard item;
                if ((item = (ItemCard) items.get(i)).rank != 0 || item.width != 0) {
                    continue;
                }
                item.effects.clear();
                if (item.primaryId == Hero.activeItemId) {
                    item.removeLine(Strings.activeStatus, (byte) 4);
                    item.row = 4;
                    item.compact2 = true;
                    // Clearing effects removes the description along with the rest, so it is
                    // appended again after the status line.
                    if (item.description.length() > 0) {
                        item.appendWrappedText(item.description);
                    }
                } else {
                    item.removeLine(Strings.idleStatus, (byte) 1);
                    item.row = 1;
                    item.compact2 = true;
                    if (item.description.length() > 0) {
                        item.appendWrappedText(item.description);
                    }
                }
            }
        }
        // Rebuilding through createItems also refreshes the preview sprite, and setItems may
        // receive null when nothing is selected or the panel is disabled.
        setItems(createItems());
    }

    /**
     * type -1 copies the player's look, but only when a player exists. 7 replaces the body and
     * records it in itemId, 6 replaces only the head, and any other type does nothing.
     */
    private void applyState(int type, int value) {
        if (type == -1) {
            // 复制玩家当前外观到预览精灵
            if (WorldScene.player != null) {
                sprite.setHeadId(WorldScene.player.headId);
                sprite.setBodyId(WorldScene.player.bodyId);
                sprite.faceId = WorldScene.player.faceId;
                sprite.hairId = WorldScene.player.hairId;
                sprite.hatId = WorldScene.player.hatId;
                sprite.paletteId = WorldScene.player.paletteId;
                sprite.frame = (short) 0;
                sprite.frameTick = 0;
                sprite.rebuild();
            }
            return;
        }
        if (type == 7) {
            // 更新身体 ID 并记录，供逐帧预览使用
            sprite.clearParts();
            sprite.setBodyId((short) value);
            itemId = (short) value;
            sprite.frame = 0;
            sprite.frameTick = 0;
            return;
        }
        if (type == 6) {
            sprite.setHeadId((short) value);
        }
    }

    /**
     * 使用玩家当前外观配置精灵。
     * 
     * @param mode    -1 = 仅复制玩家外观，否则再应用给定的装备
     * @param offsets 装备外观 ID
     */
    private static void configureSprite(int mode, short[] offsets) {
        // The sprite is first reset to the player's current look, including the cape. When mode is
        // not -1, the given equipment ids are applied on top and the sprite is rebuilt again with
        // the player's palette.
        if (WorldScene.player != null) {
            sprite.setHeadId(WorldScene.player.headId);
            sprite.setBodyId(WorldScene.player.bodyId);
            sprite.faceId = WorldScene.player.faceId;
            sprite.hairId = WorldScene.player.hairId;
            sprite.hatId = WorldScene.player.hatId;
            sprite.capeId = WorldScene.player.capeId;
            sprite.frame = 0;
            sprite.frameTick = 0;
            sprite.paletteId = WorldScene.player.paletteId;
            sprite.rebuild();
        }
        if (mode != -1) {
            sprite.setEquipment(offsets);
            sprite.paletteId = WorldScene.player.paletteId;
            sprite.rebuild();
        }
    }

    /**
     * Type 6 panels get toolButton (command 15) as their header, type 111 panels get menuButton4
     * (command 16, the submenu), and all others get none.
     */
    public final Widget createHeader() {
        if (keyCode == 6) {
            return toolButton;
        }
        if (keyCode == 111) {
            return menuButton4;
        }
        return null;
    }

    /**
     * 逐帧更新预览精灵的动画。
     */
    public final void onUpdate() {
        {
            // 每 100 个滴答切换一次朝向；103 面板中身体 ID 为 772 时每 60 个滴答轮换动画
            if (keyCode == 103 || keyCode == 105 || keyCode == 112 || keyCode == 113 || keyCode == 114) {
                if (sprite != null) {
                    // Facing flips whenever tickCount is a multiple of 100, so the preview turns
                    // at ticks 100, 200 and so on.
                    if (GameState.tickCount % 100 == 0) {
                        sprite.facing = sprite.facing == 1 ? (byte) 0 : (byte) 1;
                    }
                    // Only on type 103 with body 772 does the body cycle every 60 ticks. animStep
                    // % 3 is added to 772, so steps 0, 1, 2 and 3 give 772, 773, 774 and 772.
                    if (keyCode == 103 && itemId == 772 && GameState.tickCount % 60 == 0) {
                        sprite.setBodyId((short) (itemId + animStep % 3));
                        sprite.frame = 0;
                        animStep++;
                    }
                }
                return;
            }
        }
    }

    /** 创建共享的 Actor 实例。 */
    public static void cinitclone() {
        // Called from the static initializer; clears must be followed by this call before any
        // constructor or preview method runs again.
        sprite = new Actor();
    }

    /** 清空所有静态引用。 */
    public static void clears() {
        // Releases every static reference. While sprite is null, onUpdate skips the animation.
        repairButton = null;
        demolishButton = null;
        enableButton = null;
        disableButton = null;
        harvestButton = null;
        clearButton = null;
        sellButton = null;
        cancelButton = null;
        toolButton = null;
        menuButton4 = null;
        sprite = null;
    }
}
