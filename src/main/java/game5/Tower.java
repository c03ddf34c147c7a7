/*
 * Represents a game item whose first constructor makes kind 3 with sort key 3, and whose second
 * carries a level, an agility value read as minutes, and minLevel. addInfoLines fills the item's
 * text lines in order: description, damage, weight, enhancement bonuses for levels 11 to 15, then
 * attributes. drawStatus draws a status icon with a level counter, a not-started label or an
 * hours-and-minutes timer, depending on the sign of enchantLevel. The static instances list is
 * created by cinitclone and nulled by clears; purge removes every entry that has text.
 */
package game5;

public final class Tower extends GameItem
{
    public static ObjectList instances;
    
    public Tower(final short n, final short n2, final String s, final byte b2) {
        super((byte)3, n, n2, s, b2);
        sortKey = 3;
    }
    
    public Tower(final byte b, final short n, final short n2, final String s, final short n3, final short agility, final short minLevel) {
        super(b, n, n2, s, (byte)0);
        enchantLevel = n3;
        // A positive n3 overwrites the level with n3 * 60 through setLevel, which also updates
        // levelState. For example, 2 becomes 120.
        if (n3 > 0) {
            this.setLevel(n3 * 60);
        }
        this.agility = agility;
        this.minLevel = minLevel;
    }
    
    /**
     * The argument n counts the primary attributes. A header for extra attributes goes after the
     * nth one, but only when more follow. For example, 5 effects with n = 3 put the header after
     * the third.
     */
    public final void addInfoLines(final Effect[] array, final int n) {
        this.modifiers.clear();
        // The description is added only for a non-negative catalogId, wrapped to panelWidth.
        if (catalogId >= 0) {
            final String[] lines = Fonts.descriptionFont.wrap(GameItem.getTextFor(this), panelWidth);
            for (int i = 0; i < lines.length; ++i) {
                this.addTextLine(lines[i], (byte)2);
            }
        }
        this.addTextLineStyled(Strings.itemInfoTitle, (byte)5, ItemSlot2.sentinelMid);
        if (templateId != 10 && displayMode != 1) {
            // Damage is styled 4 when within WorldScreen's damageCap and 3 above it. It is skipped
            // for templateId 10 or displayMode 1.
            this.addTextLineStyled(new StringBuffer().append(Strings.maxDamageLabel).append(": ").append(maxDamage).toString(), (byte)((maxDamage <= WorldScreen.instance.damageCap) ? 4 : 3), ItemSlot2.sentinelLow);
        }
        this.addTextLine(new StringBuffer().append(Strings.weightLabel).append(weightClass).toString(), (byte)0);
        if (category == 2) {
            this.addTextLine(Strings.categoryNote, (byte)3);
        }
        // Each level above 10 adds one bonus line, with styles 101, 102 and so on. At j == 4
        // (level 15) the next bonus string is added too, so level 15 needs at least six entries in
        // enhanceBonuses and shows six lines.
        if (enhanceLevel >= 11 && enhanceLevel <= 15 && displayMode != 1) {
            this.addTextLineStyled(Strings.enhanceTitle, (byte)5, ItemSlot2.sentinelMid);
            // The title style is 90 + enhanceLevel, which is 101 to 105 within this range.
            this.addTextLineStyled(new StringBuffer().append(Strings.enhanceLevelLabel).append(enhanceLevel).toString(), (byte)7, (byte)(90 + enhanceLevel));
            for (int j = 0; j < enhanceLevel - 10; ++j) {
                byte b;
                if ((b = (byte)(j + 101)) > 105) {
                    b = 105;
                }
                this.addTextLineStyled(Strings.enhanceBonuses[j], (byte)7, b);
                if (j == 4) {
                    this.addTextLineStyled(Strings.enhanceBonuses[j + 1], (byte)7, b);
                }
            }
        }
        this.addTextLineStyled(Strings.attributesTitle, (byte)5, ItemSlot2.sentinelHigh);
        for (int k = 0; k < array.length; ++k) {
            this.addAttribute((short)array[k].attributeId, array[k].amount, array[k].rank);
            if (k == n - 1 && n < array.length) {
                this.addTextLineStyled(Strings.extraAttributesTitle, (byte)5, ItemSlot2.sentinelMid);
            }
        }
    }
    
    public final ObjectList getOptions(final byte b) {
        final ObjectList list = new ObjectList();
        // Context byte 0 gives use and drop, 1 gives take and take all, 2 gives choose, 5 gives
        // select, and any other value gives an empty list.
        if (b == 0) {
            list.add(GameState.itemCommands.use);
            list.add(GameState.itemCommands.drop);
        }
        else if (b == 1) {
            list.add(GameState.itemCommands.take);
            list.add(GameState.itemCommands.takeAll);
        }
        else if (b == 2) {
            list.add(GameState.itemCommands.choose);
        }
        else if (b == 5) {
            list.add(GameState.extraCommands.select);
        }
        return list;
    }
    
    public final ObjectList getAltOptions(final byte b) {
        final ObjectList list;
        (list = new ObjectList()).add(EffectIds.primaryAction);
        return list;
    }
    
    public final ObjectList getChildren() {
        final ObjectList list;
        (list = new ObjectList()).add(ActionMenu.confirmButton);
        list.add(ActionMenu.closeButton);
        return list;
    }
    
    public final ObjectList getStoredItems() {
        final ObjectList list = new ObjectList();
        // The list is empty when no ItemSlotScreen instance exists; getContents behaves the same
        // without an ItemActionPanel.
        if (ItemSlotScreen.instance != null) {
            list.add(ItemSlotScreen.instance.slotAction);
        }
        return list;
    }
    
    public final ObjectList getContents() {
        final ObjectList list = new ObjectList();
        if (ItemActionPanel.current != null) {
            list.add(ItemActionPanel.current.panelAction);
        }
        return list;
    }
    
    public final AnimState getSprite() {
        return ImageCache2.load(iconIndex, ImageCache2.spriteGroup, (short)3000);
    }
    
    public final void drawIcon(final Painter painter, final int n, final int n2, final int n3) {
        super.drawIcon(painter, n, n2, n3);
    }
    
    public final void drawStatus(final Painter painter, final int n, final int n2, final int n3) {
        final AnimState anim;
        // Falls back to the looping loading animation while the status image is missing. The frame
        // overlay is skipped in lowDetail.
        if ((anim = ImageCache2.load(iconIndex, ImageCache2.statusGroup, (short)23000)) != null && anim.sprite != null) {
            painter.drawImage(anim.sprite, n, n2, 3);
        }
        else {
            UiPainter.loadingSprite.drawFrame(GameState.tick % UiPainter.loadingSprite.frameCount, n, n2, 0, 3, painter);
        }
        if (!GameState.lowDetail) {
            painter.drawImage(UiPainter.iconFrames1[3], n, n2 - n3 / 2, 3);
        }
        // A positive level shows an 11 by 11 frame animation (4 frames, advancing every 12 ticks)
        // and the levelState counter. A level of zero shows the not-started label, and a negative
        // level shows a timer built from agility.
        if (this.enchantLevel > 0) {
            if (!GameState.lowDetail) {
                painter.drawRegion(UiPainter.iconFrames1[2], 0, GameState.tick / 12 % 4 * 11, 11, 11, 0, n - 22, n2 - n3 / 2, 3);
            }
            this.levelState.draw(painter, Fonts.counterFont, n - 6, n2 - n3 / 2 - 5);
        }
        else if (this.enchantLevel == 0) {
            Fonts.labelFont.drawString(painter, Strings.notStartedLabel, n, n2 - n3 / 2 - 5, 2);
        }
        else {
            // hours, followed by the remaining minutes when there are any
            String s = new StringBuffer().append(this.agility / 60).append("h").toString();
            // For example, agility 135 shows 2h15', while agility 120 shows just 2h.
            if (this.agility % 60 != 0) {
                s = new StringBuffer().append(s).append(this.agility % 60).append("'").toString();
            }
            Fonts.timerFont.drawString(painter, s, n, n2 - n3 / 2 - 5, 2);
        }
    }
    
    /**
     * Keeps enchantLevel and the levelState display in step. The stored level is truncated to a
     * short.
     */
    public final void setLevel(final int n) {
        this.enchantLevel = (short)n;
        this.levelState.setValue(n);
    }
    
    public static void purge() {
        for (int i = 0; i < Tower.instances.size(); ++i) {
            final Tower tower;
            // After a removal the index steps back, so the element that shifted into this slot is
            // checked too.
            if (GameItem.getTextFor(tower = (Tower)Tower.instances.get(i)).length() > 0) {
                Tower.instances.remove(tower);
                --i;
            }
        }
    }
    
    static {
        Static.regClass(13);
        cinitclone();
    }
    
    public static void cinitclone() {
        // Purge needs this list, so after clears it fails until cinitclone runs again.
        Tower.instances = new ObjectList((byte)0);
    }
    
    public static void clears() {
        Tower.instances = null;
    }
}
