/*
 * Holds one equipment entry (its ids, prices, stats and a list of coded attributes) and turns it
 * into on-screen text and icons. The constructor fills the identity fields and derives category,
 * box width and display name, and applyStats later sets the combat values and description.
 * buildTooltip reads those stats plus the attribute codes to rebuild the item's tooltip lines. The
 * icon methods fetch sprites through loadSprite and fall back to an animated placeholder when one
 * is missing. The static maxStack2 is set to 30 when the class loads and cleared by resetStatics.
 */
package game4;

public final class EquipItem extends Item {
    public byte kind2;
    public byte grade2;
    public byte rarity2;
    public short price2;
    public short itemId;
    public byte flagBits = 0;
    public byte slots;
    public short maxCount;
    public short strength;
    private short agility;
    public short range;
    public static byte maxStack2;
    public int duration;
    private int power = 0;
    /**
     * Holds Command2 entries; buildTooltip reads them by their kind code.
     */
    public ObjectList attributes = new ObjectList((byte)0);
    private static ItemBuilder scratchBuffer;

    public EquipItem(short itemId, short baseId, short iconId, byte kind, byte grade, String name, short price, short maxCount) {
        this.itemId = itemId;
        this.baseId = baseId;
        this.iconId = iconId;
        this.kind2 = kind;
        this.grade2 = grade;
        this.name = name;
        this.maxCount = maxCount;
        this.price2 = price;
        this.requiredLevel = 0;

        // Category follows kind, except kind 4, which is filed under category 1.
        this.category = this.kind2;
        if (this.category == 4) {
            this.category = 1;
        }

        int textWidth;
        // Long names widen the box to the text width plus 8, e.g. a 130-pixel name gives a width
        // of 138; names of 120 pixels or less keep the inherited width.
        if ((textWidth = Fonts.main.stringWidth(name)) > 120) {
            this.boxWidth = textWidth + 8;
        }

        // requiredLevel was just set to 0, so in the constructor this takes the last branch and
        // the display name is the plain name.
        if (this.requiredLevel > 0) {
            if (this.requiredLevel == 20) {
                this.displayName = new StringBuffer().append(name).append(" + ").append(Strings.maxLevelText).toString();
            } else {
                this.displayName = new StringBuffer().append(name).append(" +").append(this.plusLevel).toString();
            }
        } else {
            this.displayName = name;
        }

        // The builder is created, loaded with the price and applied, then the static reference is
        // dropped so it holds nothing between constructions.
        ItemBuilder.apply((scratchBuffer = new ItemBuilder()).load(this.price2));
        scratchBuffer = null;
    }

    public final void applyStats(byte slotCount, short agilityValue, int powerValue, short strengthValue, int durationValue, String descriptionText, byte maxHpValue, short rangeValue, byte rarityValue) {
        this.slots = slotCount;
        this.agility = agilityValue;
        this.power = powerValue;
        this.strength = strengthValue;
        this.duration = durationValue;
        this.description = descriptionText;
        // The byte passed as maxHpValue is widened and stored as the required level, which
        // drawIcon compares with the local player's level and updateHeight tests for being
        // non-negative.
        this.requiredLevel = (short)maxHpValue;
        this.range = rangeValue;
        this.rarity2 = rarityValue;
    }

    public final void buildTooltip(int width) {
        // Clearing first makes repeated calls rebuild the tooltip rather than append to it.
        this.tooltipLines.clear();
        String[] lines = Fonts.main.wrapText(this.description, width);

        int index;
        for (index = 0; index < lines.length; ++index) {
            this.addTextLine(lines[index], (byte)0);
        }

        // The bonus line is drawn in style 5 and appears when either the bonus level or the bonus
        // percent is positive.
        if (this.bonusLevel > 0 || this.bonusPercent > 0) {
            this.addTextLine(new StringBuffer().append(Strings.bonusLabel).append(this.bonusLevel).append(" + ").append(this.bonusPercent).append("%").toString(), (byte)5);
        }

        if (this.kind2 == 2) {
            this.addTextLine(new StringBuffer().append(Strings.typeLabel).append(": ").append(Strings.typeNames[this.kind2]).toString(), (byte)0);
            this.addTextLine(new StringBuffer().append(Strings.gradeLabel).append(": ").append(Strings.gradeNames[this.grade2]).toString(), (byte)0);
        }

        // Kinds 3 and 6 show no stat block; kind 2 shows every stat except power, and agility
        // appears only when there is more than one slot.
        if (this.kind2 != 3 && this.kind2 != 6) {
            if (this.kind2 != 2) {
                this.addTextLine(new StringBuffer().append(Strings.powerLabel).append(": ").append(this.power).toString(), (byte)0);
            }

            this.addTextLine(new StringBuffer().append(Strings.strengthLabel).append(": ").append(this.strength).toString(), (byte)0);
            this.addTextLine(new StringBuffer().append(Strings.slotsLabel).append(": ").append(this.slots).toString(), (byte)0);
            if (this.slots > 1) {
                this.addTextLine(new StringBuffer().append(Strings.agilityLabel).append(": ").append(this.agility).toString(), (byte)0);
            }

            StringBuffer durationLine = new StringBuffer(String.valueOf(Strings.durationLabel)).append(": ");
            int millis = this.duration;
            // Duration is shown as seconds with one decimal digit, e.g. 2350 gives 2 and 350 / 100
            // = 3, printed as "2,3s".
            this.addTextLine(durationLine.append(new StringBuffer().append(millis / 1000).append(",").append(millis % 1000 / 100).append("s").toString()).toString(), (byte)0);
        }

        // index is reused here to hold the area value from code 30.
        index = 0;
        int areaLevel = 0;
        int areaIndex = 0;
        int bonusValue = 0;
        int bonusMin = 0;

        // Codes 28-31 describe an area requirement and 64-65 a bonus; every other code becomes its own line.
        for (int attrIndex = 0; attrIndex < this.attributes.size(); ++attrIndex) {
            Command2 command;
            if ((command = (Command2)this.attributes.get(attrIndex)).kind >= 28 && command.kind < 32) {
                if (command.kind == 28) {
                    areaIndex = command.value;
                } else if (command.kind == 29) {
                    areaLevel = command.value;
                } else if (command.kind == 30) {
                    // Code 31 falls inside the range above but sets nothing, so it is dropped
                    // without a line.
                    index = command.value;
                }
            } else if (command.kind >= 64 && command.kind <= 65) {
                if (command.kind == 64) {
                    bonusMin = command.value;
                } else if (command.kind == 65) {
                    bonusValue = command.value;
                }
            } else {
                this.addLine((short)command.kind, command.value, command.subtype);
            }
        }

        // The area sentence is only written when code 30 supplied a positive value; an area index
        // outside the names table prints the text "null".
        if (index > 0) {
            String areaName = "null";
            if (areaIndex >= 0 && areaIndex < Strings.areaNames.length) {
                areaName = Strings.areaNames[areaIndex];
            }

            String message = new StringBuffer().append(Item.formatValue(areaLevel, (byte)1)).append(" ").append(Strings.areaJoinText).append(" ").append(areaName).append(" ").append(Strings.areaValueJoinText).append(" ").append(Item.formatValue(index, (byte)10)).toString();
            String[] lines2 = Fonts.main.wrapText(message, width);

            // index is reused as the loop counter now that the message is built.
            for (index = 0; index < lines2.length; ++index) {
                this.addTextLine(lines2[index], (byte)0);
            }
        }

        // The bonus sentence needs a positive code-64 value; code 65 alone prints nothing.
        if (bonusMin > 0) {
            String bonusText = new StringBuffer().append(Item.formatValue(bonusValue, (byte)1)).append(" ").append(Strings.bonusJoinText).append(" ").append(Item.formatValue(bonusMin, (byte)1)).toString();
            String[] parts = Fonts.main.wrapText(bonusText, width);

            // areaLevel is reused as a loop counter after the area sentence is done.
            for (areaLevel = 0; areaLevel < parts.length; ++areaLevel) {
                this.addTextLine(parts[areaLevel], (byte)0);
            }
        }

    }

    public static Gauge loadSprite(short spriteId) {
        Gauge sprite = null;

        // Any failure while loading is printed and reported as a null sprite, which the drawing
        // methods turn into the placeholder.
        try {
            sprite = SpriteLoader.load(spriteId, SpriteLoader.defaultSource, (short)4000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sprite;
    }

    public final ObjectList updateHeight() {
        // A new list is built on each call; kinds 1, 2 and 4 get the back button when the required
        // level is not negative, and all other cases get an empty list.
        ObjectList buttons = new ObjectList();
        if (this.requiredLevel >= 0) {
            switch (this.kind2) {
                case 1:
                case 2:
                case 4:
                    buttons.add(UnitListScreen.backButton);
                    break;
                default:
                    break;
            }
        }

        return buttons;
    }

    public final void drawIcon(ScreenGraphics graphics, int x, int y) {
        Gauge sprite;
        if ((sprite = loadSprite(this.iconId)) != null && sprite.source != null) {
            graphics.drawImage(sprite.source, x, y, 3);
            // A 20x20 region of the coin sprite is drawn over icons whose required level is above
            // the local player's level.
            if (this.requiredLevel > PlayScene.localPlayer.level) {
                graphics.drawRegion(HudRenderer.coinSprite, 0, 0, 20, 20, 0, x, y, 3);
            }
        } else {
            // Sprite not available yet: show the animated placeholder.
            HudRenderer.placeholderAnim.drawFrame(GameState.frameCounter % HudRenderer.placeholderAnim.frameCount, x, y, 0, 3, graphics);
        }

        // Badge frames are numbered from level 1, so level 3 draws frame 2, and a level past the
        // last frame draws no badge.
        if (this.bonusLevel > 0 && this.bonusLevel - 1 < HudRenderer.levelBadgeAnim.frameCount) {
            HudRenderer.levelBadgeAnim.drawFrame(this.bonusLevel - 1, x, y, 0, 3, graphics);
        }

    }

    /**
     * Same drawing as drawIcon for a bare sprite id and level, without the required-level overlay.
     */
    public static void drawItemIcon(ScreenGraphics graphics, int x, int y, short spriteId, byte level) {
        Gauge sprite;
        if ((sprite = loadSprite(spriteId)) != null && sprite.source != null) {
            graphics.drawImage(sprite.source, x, y, 3);
        } else {
            HudRenderer.placeholderAnim.drawFrame(GameState.frameCounter % HudRenderer.placeholderAnim.frameCount, x, y, 0, 3, graphics);
        }

        if (level > 0 && level - 1 < HudRenderer.levelBadgeAnim.frameCount) {
            HudRenderer.levelBadgeAnim.drawFrame(level - 1, x, y, 0, 3, graphics);
        }

    }

    public static EquipItem findByItemId(short itemId) {
        try {
            for (int index = 0; index < Player.shopItems.size(); ++index) {
                EquipItem candidate;
                // Matches on baseId, not the itemId field, and returns the first shop entry that
                // matches.
                if ((candidate = (EquipItem)Player.shopItems.get(index)).baseId == itemId) {
                    return candidate;
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public static void initDefaults() {
        maxStack2 = 30;
    }

    public static void resetStatics() {
        // Returns the statics to their zero state; initDefaults puts the stack limit back to 30.
        maxStack2 = 0;
        scratchBuffer = null;
    }

    static {
        // Runs once when the class loads, registering it under 49 and setting the default stack
        // limit.
        Static.regClass(49);
        initDefaults();
    }
}
