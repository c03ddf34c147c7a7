/*
 * Item card with a time limit kept in slotIndex: positive means remaining seconds, 0 means no
 * limit, and a negative value makes drawStatus show power as a duration instead. appendInfo fills
 * the detail text, the build and get methods return button lists for different contexts, and
 * drawStatus paints the icon with its time label. The static instances list is created by
 * cinitclone, pruned by removeExpired and dropped by clears.
 */
package game.ui;

// 定时物品卡：继承 ItemCard，在图标上显示剩余时间或时长标签。
public final class TimedBuilding extends ItemCard
{
    public static ObjectList instances;

    static
    {
        Static.regClass(13);
        cinitclone();
    }

    public TimedBuilding(short id, short subId, String name, byte extra)
    {
        // Passes kind 3 to the super constructor and sets the sort order to 3.
        super((byte)3, id, subId, name, extra);
        order = 3;
    }

    // 全字段构造：minutes>0 时按秒数启动 cursor 倒计时
    public TimedBuilding(byte kind, short id, short subId, String name, short minutes, short power, short width)
    {
        super(kind, id, subId, name, (byte)0);
        // Stores minutes first so a zero or negative value stays in slotIndex. A positive value is
        // then overwritten with seconds, e.g. 90 minutes becomes 5400.
        slotIndex = minutes;
        if(minutes > 0) this.setIndex(minutes * 60);   // 分钟→秒
        this.power = power;
        this.width = width;
    }

    // 追加详情文本：差异描述、等级要求、时长、强化与效果列表。
    public final void appendInfo(ItemRecord[] features, int skip)
    {
        this.effects.refresh();
        // The diff text is added only when infoIndex is non-negative, wrapped to panelWidth.
        if(this.infoIndex >= 0)
        {
            String text = ItemCard.buildDiff(this);
            String[] lines = Fonts.wrapFont.wrap(text, this.panelWidth);
            for(int idx = 0; idx < lines.length; ++idx)
            {
                this.addLine(lines[idx], (byte)2);
            }
        }
        this.addTypedLine(Strings.sectionHeader, (byte)5, MenuItem.codeSecond);
        if(this.groupId != 10 && this.displayMode != 1)
        {
            // Skipped for group 10 or display mode 1. height serves as the required level: code 4
            // when the player's level reaches it, else 3.
            this.addTypedLine(Strings.levelLabel + ": " + this.height,
                (byte)(this.height <= PlayerCharacter.instance.level ? 4 : 3), MenuItem.codeFirst);
        }
        this.addLine(Strings.durationLabel + this.range, (byte)0);
        if(this.rarity == 2)
        {
            this.addLine(Strings.repairNote, (byte)3);
        }
        // Bonus 11 to 15 lists bonus-10 names with codes 101 upward, capped at 105. Example: bonus
        // 13 adds three names with codes 101, 102 and 103, and the label line gets 90+13=103.
        if(this.bonus >= 11 && this.bonus <= 15 && this.displayMode != 1)
        {
            this.addTypedLine(Strings.bonusHeader, (byte)5, MenuItem.codeSecond);
            this.addTypedLine(Strings.bonusLabel + this.bonus, (byte)7, (byte)(90 + this.bonus));
            for(int idx = 0; idx < this.bonus - 10; ++idx)
            {
                byte color = (byte)(idx + 101);
                if(color > 105) color = (byte)105;
                this.addTypedLine(Strings.bonusNames[idx], (byte)7, color);
                // At bonus 15 a sixth name is added with the same capped code.
                if(idx == 4) this.addTypedLine(Strings.bonusNames[idx + 1], (byte)7, color);
            }
        }
        this.addTypedLine(Strings.effectsHeader, (byte)5, MenuItem.codeThird);
        // A separator follows the skip-th feature only if more features come after it. With skip 2
        // and 5 features it falls after the second; skip 0 never matches.
        for(int idx = 0; idx < features.length; ++idx)
        {
            this.addEntry((short)features[idx].type, features[idx].amount, features[idx].slot);
            if(idx == skip - 1 && skip < features.length)
            {
                this.addTypedLine(Strings.separatorLabel, (byte)5, MenuItem.codeSecond);
            }
        }
    }

    // 按通道构建可执行的按钮列表。
    public final ObjectList buildEquipList(byte channel)
    {
        ObjectList commands = new ObjectList();
        // Channels 0 to 2 dereference GameState.currentBuilding, so it must be set. Channel 5 uses
        // the current tool's sprite, and any other channel gives an empty list.
        if(channel == 0)
        {
            commands.add(GameState.currentBuilding.enableButton);
            commands.add(GameState.currentBuilding.disableButton);
        }
        else if(channel == 1)
        {
            commands.add(GameState.currentBuilding.harvestButton);
            commands.add(GameState.currentBuilding.cancelButton);
        }
        else if(channel == 2)
        {
            commands.add(GameState.currentBuilding.clearButton);
        }
        else if(channel == 5)
        {
            commands.add(GameState.currentTool.sprite);
        }
        return commands;
    }

    // 按通道构建可执行的按钮列表。
    public final ObjectList buildSkillList(byte channel)
    {
        ObjectList commands = new ObjectList();
        // Always the repair button, whatever the channel.
        commands.add(Building.repairButton);
        return commands;
    }

    // 返回该项的命令按钮列表。
    public final ObjectList getSubItems()
    {
        ObjectList objects = new ObjectList();
        objects.add(ActionMenu.useCommand);
        objects.add(ActionMenu.teleportCommand);
        return objects;
    }

    // 返回该项的附加按钮（面板存在时）。
    public final ObjectList getRequirements()
    {
        ObjectList objects = new ObjectList();
        // Empty when no forge panel exists.
        if(ForgePanel.instance != null)
        {
            objects.add(ForgePanel.instance.infoButton);
        }
        return objects;
    }

    // 返回该项的附加按钮（界面存在时）。
    public final ObjectList getExtras()
    {
        ObjectList objects = new ObjectList();
        // Empty when no combine screen exists.
        if(ItemCombineScreen.instance6 != null)
        {
            objects.add(ItemCombineScreen.instance6.infoButton);
        }
        return objects;
    }

    // 取物品卡的图标资源。
    public final FrameCursor getPicture()
    {
        return ItemIcons.load(this.secondaryId, ItemIcons.FRAME_TYPE, (short)3000);
    }

    public final void draw(DrawContext g, int x, int y, int w)
    {
        super.draw(g, x, y, w);
    }

    // 绘制图标及剩余时间 / 无限制 / 时长标签。
    public final void drawStatus(DrawContext g, int x, int y, int h)
    {
        // Uses the overlay icon if its sheet is loaded; otherwise it falls back to the shared
        // animated sprite.
        FrameCursor frame = ItemIcons.load(this.secondaryId, ItemIcons.OVERLAY_TYPE, (short)23000);
        if(frame != null && frame.sheet != null)
        {
            g.drawImage(frame.sheet, x, y, 3);
        }
        else
        {
            Draw.animSprite10.drawFrame(GameState.frameCount % Draw.animSprite10.frameTotal, x, y, 0, 3, g);
        }
        if(!GameState.plainMode)
        {
            g.drawImage(Draw.frameSetL[3], x, y - h / 2, 3);
        }
        // A positive time shows the cursor's countdown with an 11x11 animation of 4 frames,
        // advancing every 12 frames. Zero shows the no-limit label.
        if(this.slotIndex > 0)
        {
            if(!GameState.plainMode)
            {
                g.drawRegion(Draw.frameSetL[2], 0, GameState.frameCount / 12 % 4 * 11, 11, 11, 0, x - 22, y - h / 2, 3);
            }
            this.cursor.drawLabel(g, Fonts.labelFont, x - 6, y - h / 2 - 5);
        }
        else if(this.slotIndex == 0)
        {
            Fonts.titleFont.drawAligned(g, Strings.noLimitLabel, x, y - h / 2 - 5, 2);
        }
        else
        {
            // A negative slotIndex shows power as hours and minutes: power 150 gives "2h30'", and
            // power 120 gives "2h".
            String text = power / 60 + "h";
            if(power % 60 != 0)
            {
                text = text + power % 60 + "'";
            }
            Fonts.numberFont.drawAligned(g, text, x, y - h / 2 - 5, 2);
        }
    }

    // 设置剩余时间并同步到 cursor。
    public final void setIndex(int index)
    {
        // Keeps slotIndex and the cursor countdown in step.
        this.slotIndex = index;
        this.cursor.setIndex(index);
    }

    // 从 instances 中移除差异描述非空的项。
    public static void removeExpired()
    {
        // Removes each entry whose diff text is non-empty. A removal shifts later entries left, so
        // idx steps back to recheck the same position.
        for(int idx = 0; idx < instances.size(); ++idx)
        {
            TimedBuilding tb = (TimedBuilding)instances.get(idx);
            if(ItemCard.buildDiff(tb).length() > 0)
            {
                TimedBuilding.instances.remove(tb);
                --idx;
            }
        }
    }

    public static void cinitclone()
    {
        // removeExpired needs this list, so cinitclone must run before it and again after clears.
        TimedBuilding.instances = new ObjectList((byte)0);
    }

    public static void clears()
    {
        TimedBuilding.instances = null;
    }
}
