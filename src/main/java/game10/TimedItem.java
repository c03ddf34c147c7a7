/*
 * Item2 subclass for timed items. The short constructor makes category 3 entries with order 3; the
 * long one starts stateHolder at level * 60 when level is positive. showDetails fills the effects
 * list with description, level, price, warning, enhancement bonuses and paired item lines.
 * drawMarker shows the icon with a running timer, an empty label or the speed as hours and
 * minutes, chosen by the sign of level. The build methods return fixed button lists per context,
 * and refreshTimers prunes the static items list.
 */
package game10;

public final class TimedItem extends Item2 {
    public static ObjectList items;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public TimedItem(short itemId, short iconId, String name, byte rank) {
        super((byte) 3, itemId, iconId, name, rank);
        this.order = 3;
    }

    public TimedItem(byte category, short itemId, short iconId, String name, short level, short speed, short durability) {
        super(category, itemId, iconId, name, (byte) 0);
        this.level = level;
        // Level 5 becomes level 300 through setLevel, which overwrites the value just assigned and
        // sets stateHolder to 300.
        if (level > 0) {
            setLevel(level * 60);
        }
        this.speed = speed;
        this.durability = durability;
    }

    public final void showDetails(PackedEntry[] pairs, int offset) {
        this.effects.clear();
        // The description is wrapped to panelWidth and shown only when flag2 is non-negative.
        if (this.flag2 >= 0) {
            String description = getDescription(this);
            String[] wrapped = Fonts.wrapFont.wrap(description, panelWidth);
            for (int idx = 0; idx < wrapped.length; idx++) {
                addLine(wrapped[idx], (byte) 2);
            }
        }
        addLineWithType(Strings.sectionHeader, (byte) 5, MenuEntry2.KIND_SECOND);
        // The level line is skipped when refId is 10 or displayMode is 1; its style is 4 when
        // maxDurability is at or below the main screen's threshold, else 3.
        if (refId != 10 && displayMode != 1) {
            addLineWithType(new StringBuffer().append(Strings.levelLabel).append(": ").append(maxDurability).toString(), (byte) (maxDurability <= WorldScreen.mainScreen.threshold ? 4 : 3), MenuEntry2.KIND_FIRST);
        }
        addLine(new StringBuffer().append(Strings.priceLabel).append(sellPrice).toString(), (byte) 0);
        if (rarity == 2) {
            addLine(Strings.warningText, (byte) 3);
        }
        // Enhancement levels 11 to 15 list enhanceLevel - 10 bonus labels in styles 101 + col. At
        // level 15 the fifth pass also adds bonusLabels[5], so six labels show.
        if (enhanceLevel >= 11 && enhanceLevel <= 15 && displayMode != 1) {
            addLineWithType(Strings.subHeader, (byte) 5, MenuEntry2.KIND_SECOND);
            addLineWithType(new StringBuffer().append(Strings.levelPrefix).append(enhanceLevel).toString(), (byte) 7, (byte) (90 + enhanceLevel));
            for (int col = 0; col < enhanceLevel - 10; col++) {
                byte color;
                if ((color = (byte) (col + 101)) > 105) {
                    color = 105;
                }
                addLineWithType(Strings.bonusLabels[col], (byte) 7, color);
                if (col == 4) {
                    addLineWithType(Strings.bonusLabels[col + 1], (byte) 7, color);
                }
            }
        }
        addLineWithType(Strings.itemsHeader, (byte) 5, MenuEntry2.KIND_THIRD);
        for (int idx = 0; idx < pairs.length; idx++) {
            addItemLine((short) pairs[idx].type, pairs[idx].value, pairs[idx].subtype);
            // The more label follows the offset-th pair only when pairs remain after it; offset 3
            // with 5 pairs puts it between the third and fourth lines, and offset 0 never adds it.
            if (idx == offset - 1 && offset < pairs.length) {
                addLineWithType(Strings.moreLabel, (byte) 5, MenuEntry2.KIND_SECOND);
            }
        }
    }

    public final ObjectList buildStock(byte storeKind) {
        ObjectList buttons = new ObjectList();
        // Store kinds 0 and 1 give two buttons, kind 2 one, kind 5 the claim button, and any other
        // kind an empty list.
        if (storeKind == 0) {
            buttons.add(GameState2.buttonSet.firstButton);
            buttons.add(GameState2.buttonSet.secondButton);
        } else if (storeKind == 1) {
            buttons.add(GameState2.buttonSet.thirdButton);
            buttons.add(GameState2.buttonSet.fourthButton);
        } else if (storeKind == 2) {
            buttons.add(GameState2.buttonSet.fifthButton);
        } else if (storeKind == 5) {
            buttons.add(GameState2.rewardSet.claimButton);
        }
        return buttons;
    }

    public final ObjectList buildSkillList(byte id) {
        ObjectList buttons;
        (buttons = new ObjectList()).add(CityBuilding.upgradeButton);
        return buttons;
    }

    public final ObjectList getSubItems() {
        ObjectList buttons;
        (buttons = new ObjectList()).add(ActionMenu2.tradeButton);
        buttons.add(ActionMenu2.closeButton);
        return buttons;
    }

    public final ObjectList getRewards() {
        ObjectList buttons = new ObjectList();
        // Empty list while no UnitGridPanel instance exists; the same holds for ActionPanel below.
        if (UnitGridPanel.instance != null) {
            buttons.add(UnitGridPanel.instance.primaryButton);
        }
        return buttons;
    }

    public final ObjectList getRequirements() {
        ObjectList buttons = new ObjectList();
        if (ActionPanel.instance != null) {
            buttons.add(ActionPanel.instance.primaryButton);
        }
        return buttons;
    }

    public final ImageCursor getSprite() {
        return SpriteCache.get(this.iconId, SpriteCache.itemSpriteKind, (short) 3000);
    }

    public final void drawItem(ScreenGraphics g, int x, int y, int size) {
        super.drawItem(g, x, y, size);
    }

    public final void drawMarker(ScreenGraphics g, int x, int y, int size) {
        ImageCursor sprite;
        // Falls back to the shared loading animation until the effect sprite's image is present.
        if ((sprite = SpriteCache.get(this.iconId, SpriteCache.effectSpriteKind, (short) 23000)) != null && sprite.source != null) {
            g.drawImage(sprite.source, x, y, 3);
        } else {
            HudPanel.loadingSprite.drawFrame(GameState2.frameTick % HudPanel.loadingSprite.height, x, y, 0, 3, g);
        }
        if (!GameState2.hideBackground) {
            g.drawImage(HudPanel.badgeImages[3], x, y - size / 2, 3);
        }
        // level > 0: running timer, 0: empty text, otherwise the duration in hours and minutes
        if (this.level > 0) {
            if (!GameState2.hideBackground) {
                // The timer badge animates by moving to the next 11-pixel row of the image every
                // 12 ticks, cycling through four rows.
                g.drawRegion(HudPanel.badgeImages[2], 0, GameState2.frameTick / 12 % 4 * 11, 11, 11, 0, x - 22, y - size / 2, 3);
            }
            this.stateHolder.drawText(g, Fonts.labelFont, x - 6, y - size / 2 - 5);
            return;
        }
        if (this.level == 0) {
            Fonts.smallFont.drawText(g, Strings.emptyText, x, y - size / 2 - 5, 2);
            return;
        }
        // A negative level shows speed as hours and minutes: speed 135 gives "2h15'", speed 120
        // just "2h".
        String remaining = new StringBuffer().append(this.speed / 60).append("h").toString();
        if (this.speed % 60 != 0) {
            remaining = new StringBuffer().append(remaining).append(this.speed % 60).append("'").toString();
        }
        Fonts.valueFont.drawText(g, remaining, x, y - size / 2 - 5, 2);
    }

    /**
     * Keeps level and the stateHolder display in step.
     */
    public final void setLevel(int timer) {
        this.level = timer;
        this.stateHolder.setValue(timer);
    }

    public static void refreshTimers() {
        TimedItem entry;
        for (int idx = 0; idx < items.size(); idx++) {
            // Removes each item whose description is non-empty; idx-- keeps the loop on the same
            // index after a removal.
            if (getDescription(entry = (TimedItem) items.get(idx)).length() > 0) {
                items.remove(entry);
                idx--;
            }
        }
    }

    /**
     * items must be created here before refreshTimers runs; clears sets it back to null.
     */
    public static void cinitclone() {
        items = new ObjectList((byte) 0);
    }

    public static void clears() {
        items = null;
    }
}
