/*
 * Item carrying a progress countdown, built either as a category 3 item with sort key 3 or from a
 * category plus timing values. appendInfo rebuilds its info lines from its fields and a packet
 * array. The menu getters return fixed command or button lists. drawTimer shows the icon with a
 * live timer, a zero label or a duration in hours and minutes. The static instances list is made
 * by cinitclone, pruned by purgeExpired and dropped by clears.
 */
package game9;

public final class TimedItem extends Item {
    public static ObjectList instances;

    public TimedItem(short id, short itemId, String name, byte quality) {
        super((byte) 3, id, itemId, name, quality);
        sortKey = 3;
    }

    public TimedItem(byte categoryId, short id, short itemId, String name, short progress,
            short attackBonus, short costValue) {
        super(categoryId, id, itemId, name, (byte) 0);
        this.progress = progress;
        // A positive value is multiplied by 60 into both the field and the timer, so progress 5
        // stores 300. Zero or negative stays as given and the timer is not set.
        if (progress > 0) {
            setProgress(progress * 60);
        }
        this.attackBonus = attackBonus;
        this.costValue = costValue;
    }

    public final void appendInfo(Packet[] info, int headerCount) {
        // Effect lines are cleared first, so every call rebuilds the info from scratch.
        effects.clear();
        // Name lines are added only when cacheKey is non-negative, wrapped to panelWidth.
        if (cacheKey >= 0) {
            String[] nameLines = Fonts.defaultFont.wrap(getCachedName(this), panelWidth);
            for (int i = 0; i < nameLines.length; i++) {
                addTextLine(nameLines[i], (byte) 2);
            }
        }

        addColoredTextLine(Strings.sectionTitle, (byte) 5, SkillLabel.tierLow);
        // The value line is coloured 4 when sellValue is at most the session level and 3
        // otherwise. It is left out for baseId 10 or when showStars is 1.
        if (baseId != 10 && showStars != 1) {
            addColoredTextLine(Strings.valueLabel + ": " + sellValue,
                    (byte) ((sellValue <= WorldScreen.session.level) ? 4 : 3),
                    SkillLabel.tierLowest);
        }
        addTextLine(Strings.countLabel + defenseBonus, (byte) 0);

        if (ownerType == 2) {
            addTextLine(Strings.boundText, (byte) 3);
        }

        // Enhance levels 11 to 15 add a bonus section. Level 13 gives an enhance line coloured
        // 103, then 3 bonus lines at brightness 101, 102 and 103.
        if (enhanceLevel >= 11 && enhanceLevel <= 15 && showStars != 1) {
            addColoredTextLine(Strings.bonusTitle, (byte) 5, SkillLabel.tierLow);
            addColoredTextLine(Strings.enhanceLabel + enhanceLevel, (byte) 7, (byte) (90 + enhanceLevel));
            for (int i = 0; i < enhanceLevel - 10; i++) {
                byte brightness = (byte) (i + 101);
                if (brightness > 105) {
                    brightness = 105;
                }
                addColoredTextLine(Strings.bonusLines[i], (byte) 7, brightness);
                if (i == 4) {
                    // At level 15 the fifth step also adds bonusLines[5], giving 6 bonus lines in
                    // all.
                    addColoredTextLine(Strings.bonusLines[(i + 1)], (byte) 7, brightness);
                }
            }
        }

        addColoredTextLine(Strings.extraTitle, (byte) 5, SkillLabel.tierMid);
        // Each packet adds one line. A separator follows the first headerCount packets only when
        // more packets come after them: headerCount 2 with 5 packets puts it after index 1.
        for (int i = 0; i < info.length; i++) {
            addItemLine((short) info[i].type, info[i].value, info[i].subtype);
            if (i == headerCount - 1 && headerCount < info.length) {
                addColoredTextLine(Strings.separatorText, (byte) 5, SkillLabel.tierLow);
            }
        }
    }

    public final ObjectList getSubMenu(byte phase) {
        ObjectList options = new ObjectList();
        // Only phases 0, 1, 2 and 5 give commands; any other phase returns an empty list.
        if (phase == 0) {
            options.add(GameState.itemMenu.closeCommand);
            options.add(GameState.itemMenu.equipCommand);
            options.add(GameState.itemMenu.markCommand);
        } else if (phase == 1) {
            options.add(GameState.itemMenu.unequipCommand);
            options.add(GameState.itemMenu.dropCommand);
        } else if (phase == 2) {
            options.add(GameState.itemMenu.upgradeCommand);
        } else if (phase == 5) {
            options.add(GameState.extraMenu.mergeCommand);
        }
        return options;
    }

    public final ObjectList getMenuItems(byte phase) {
        ObjectList items = new ObjectList();
        items.add(BuildingMenu.upgradeButton);
        return items;
    }

    public final ObjectList getStorageButtons() {
        ObjectList commands = new ObjectList();
        commands.add(PlayerMenu.firstCommand);
        commands.add(PlayerMenu.primaryCommand);
        return commands;
    }

    public final ObjectList getUpgradeButtons() {
        ObjectList buttons = new ObjectList();
        // Returns an empty list when no upgrade panel exists.
        if (UpgradePanel.instance != null) {
            buttons.add(UpgradePanel.instance.actionButton);
        }
        return buttons;
    }

    public final ObjectList getWorkshopButtons() {
        ObjectList slotItems = new ObjectList();
        if (ItemActionPanel.activePanel != null) {
            slotItems.add(ItemActionPanel.activePanel.actionButton);
        }
        return slotItems;
    }

    public final AnimState getIcon() {
        return IconLoader.load(itemId, IconLoader.iconCache, (short) 3000);
    }

    public final void draw(ScreenGraphics g, int x, int y, int width) {
        super.draw(g, x, y, width);
    }

    public final void drawTimer(ScreenGraphics g, int x, int y, int width) {
        AnimState icon = IconLoader.load(itemId, IconLoader.bodyImages, (short) 23000);
        if (icon == null || icon.sprite == null) {
            HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, g);
        } else {
            g.drawImage(icon.sprite, x, y, 3);
        }

        if (!GameState.lowEndMode) {
            g.drawImage(HudPanel.tileSetL[3], x, y - width / 2, 3);
        }

        if (progress > 0) {
            if (!GameState.lowEndMode) {
                // Picks one of 4 frames 11 px tall, stepping every 12 frames. frameCount 30
                // selects frame 2 at y 22.
                g.drawRegion(HudPanel.tileSetL[2], 0, (GameState.frameCount / 12 % 4) * 11, 11, 11, 0, x - 22,
                        y - width / 2, 3);
            }
            timer.drawFormatted(g, Fonts.smallFont, x - 6, y - width / 2 - 5);
        } else {
            // Zero shows the zero label. A negative progress shows attackBonus as hours plus
            // minutes: 90 gives "1h30'" and 120 gives "2h".
            if (progress == 0) {
                Fonts.smallFont.drawString(g, Strings.zeroText, x, y - width / 2 - 5, 2);
            } else {
                String timerText = attackBonus / 60 + "h";
                if (attackBonus % 60 != 0) {
                    timerText += (attackBonus % 60) + "'";
                }
                Fonts.smallFont.drawString(g, timerText, x, y - width / 2 - 5, 2);
            }
        }
    }

    public final void setProgress(int value) {
        // The field and the timer are always set together, keeping the drawn countdown and
        // progress in step.
        progress = value;
        timer.setRemaining(value);
    }

    public static void purgeExpired() {
        int i = 0;
        for (i = 0; i < instances.size(); i++) {
            TimedItem item = (TimedItem) instances.get(i);
            // The step back re-checks the element that slides into the freed index after a
            // removal.
            if (getCachedName(item).length() > 0) {
                instances.remove(item);
                i--;
            }
        }
    }

    /**
     * Creates a fresh empty instance list, called from the static block after registration.
     */
    public static void cinitclone() {
        instances = new ObjectList((byte) 0);
    }

    public static void clears() {
        instances = null;
    }

    static {
        Static.regClass(13);
        cinitclone();
    }
}
