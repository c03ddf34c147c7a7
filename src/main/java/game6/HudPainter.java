/*
 * Draws HUD numbers with lazily loaded digit sprites and runs an automatic attack loop for the
 * local player. The static draw methods find a sprite by id through spriteFor; if it is not
 * loaded, they call loadSprites and draw nothing on that call. The instance side keeps an optional
 * anchor: valueX holds a map id, valueY and stateA a point, and stateB a radius. update uses the
 * anchor to limit targets and pull the player back, then uses an item or a weapon slot on the
 * chosen target.
 */
package game6;

public class HudPainter { //hud overlay

    private static AnimatedSprite iconSmallA;
    private static AnimatedSprite iconSmallB;
    private static AnimatedSprite iconSmallC;
    private static AnimatedSprite digitsMedium;
    private static AnimatedSprite digitsLarge;
    private static AnimatedSprite iconMedium;
    private static AnimatedSprite wantedIcon;
    private static AnimatedSprite iconSmallD;
    private static AnimatedSprite iconSmallE;
    private static AnimatedSprite iconSmallF;
    private static AnimatedSprite iconSmallG;
    private static AnimatedSprite iconLarge;
    private static AnimatedSprite digitsWide;

    public boolean visible;
    /**
     * Time of the last item or slot use; update waits at least 500 ms after it.
     */
    private long lastRefresh;

    public int valueX;
    public int valueY;
    public int stateA;
    public int stateB;

    private int blinkCounter = 0;

    /**
     * Per-tier filters for isTargetable: tiers 0, 1 and 2 are skipped when the matching flag is
     * false.
     */
    public boolean showTop;
    public boolean showMiddle;
    public boolean showBottom;

    public boolean flagged;

    static {
        Static.regClass(99);
        cinitclone();
    }

    public static void drawDigitsWithSprite(CanvasPainter canvas, int value, int x, int y, int spriteId) {
        final AnimatedSprite sprite;
        if ((sprite = spriteFor(spriteId)) == null) {
            // A missing sprite is loaded here and drawing is skipped until the next call; ids that
            // loadSprites doesn't know stay null and never draw.
            loadSprites(spriteId);
            return;
        }

        int digits;
        final byte count = digitCount(digits = MathUtil.abs(value));
        int step = 8;
        int offset = 0;

        if (spriteId == 16 || spriteId == 25) {
            offset += 16;
            step = 12;
        } else if (spriteId == 23) {
            step = 15;
        }

        int place = 10;
        // pos starts at the rightmost digit so the number is centred on x. For 345 with step 8,
        // count is 3, pos is 8, and the digits land at x+8, x and x-8. A negative value shifts 5
        // to the right to leave room for the sign.
        int pos = offset + ((count - 1) * (step / 2));
        if (value < 0) {
            pos += 5;
        }

        for (int index = 0; index < count; ++index) {
            // Takes one decimal digit, least significant first: for 345, 345%10/1 = 5, then
            // 345%100/10 = 4, then 345%1000/100 = 3.
            final byte digit = (byte) (digits % place / (place / 10));
            place *= 10;
            sprite.drawSequenceFrame(digit, x + pos, y, 0, 3, canvas);
            pos -= step;
            // Sprite 23 leaves an extra 2-pixel gap after every third digit.
            if (spriteId == 23 && index % 3 == 2) {
                pos -= 2;
            }
        }

        if (value < 0) {
            sprite.drawSequenceFrame(11, x + pos - 2, y, 0, 3, canvas);
        }

        // Ids 16 and 25 also draw an animated sprite left of the number, advancing a frame every 3
        // or 4 ticks.
        if (spriteId == 16) {
            pos -= 10;
            if (digitsMedium == null) {
                loadSprites(spriteId);
                return;
            }

            digitsMedium.drawFrame(GameState.tick / 3 % digitsMedium.frameCount, x + pos, y, 0, 3, canvas);
        } else if (spriteId == 25) {
            pos -= 28;
            if (digitsWide == null) {
                loadSprites(spriteId);
                return;
            }

            digitsWide.drawFrame(GameState.tick / 4 % digitsWide.frameCount, x + pos, y, 0, 3, canvas);
        }
    }

    public static void drawLongDigits(CanvasPainter canvas, int value, int x, int y) {
        final AnimatedSprite sprite;
        if ((sprite = spriteFor(18)) == null) {
            loadSprites(18);
            return;
        }

        long scaled;
        // The value is scaled by 100 in a long, so 1234 becomes 123400 and is drawn as 6 digits.
        final byte count = digitCount(scaled = value * 100L);
        long place = 10L;
        // Start offset is 4 pixels per digit after the first plus 3 per separator: 6 digits give
        // 20 + 3 = 23. Digits then go right to left 8 apart, with separator frame 10 drawn 3
        // further left after every third digit except the last. Result for 123400: 0 at 23, 0 at
        // 15, 4 at 7, separator at 4, then 3, 2, 1 at -4, -12, -20.
        int offset = 0 + (count - 1 << 2) + ((count - 1) / 3) * 3;

        for (int index = 0; index < count; ++index) {
            final int digit = (int) (scaled % place / (place / 10L));
            place *= 10L;
            sprite.drawSequenceFrame(digit, x + offset, y, 0, 3, canvas);
            if (index % 3 == 2 && index < count - 1) {
                offset -= 3;
                sprite.drawSequenceFrame(10, x + offset, y, 0, 3, canvas);
            }

            offset -= 8;
        }
    }

    public static void drawSpecialSprite(CanvasPainter canvas, int x, int y, int spriteId) {
        // Only id 17 draws anything; other ids are ignored.
        switch (spriteId) {
            case 17:
                if (digitsLarge == null) {
                    loadSprites(spriteId);
                    return;
                }

                digitsLarge.drawSequenceFrame(0, x, y, 0, 3, canvas);
                break;
        }
    }

    /**
     * Returns null for any id not listed, including 17, which drawSpecialSprite reads from
     * digitsLarge directly. Id 25 shares iconSmallE with id 20.
     */
    private static AnimatedSprite spriteFor(int spriteId) {
        if (spriteId == 13) {
            return iconSmallA;
        } else if (spriteId == 14) {
            return iconSmallB;
        } else if (spriteId == 15) {
            return iconSmallC;
        } else if (spriteId == 19) {
            return iconSmallD;
        } else if (spriteId == 20) {
            return iconSmallE;
        } else if (spriteId == 22) {
            return iconSmallG;
        } else if (spriteId == 21) {
            return iconSmallF;
        } else if (spriteId == 16) {
            return iconMedium;
        } else if (spriteId == 23) {
            return iconLarge;
        } else if (spriteId == 18) {
            return wantedIcon;
        } else {
            return spriteId == 25 ? iconSmallE : null;
        }
    }

    /**
     * Same layout as drawLongDigits but without the 100 scaling, and always at y 128.
     */
    public static void drawNumber(CanvasPainter canvas, int value, int x) {
        final AnimatedSprite sprite;
        if ((sprite = spriteFor(18)) == null) {
            loadSprites(18);
            return;
        }

        long scaled;
        final byte count = digitCount(scaled = value);
        long place = 10L;
        int offset = 0 + (count - 1 << 2) + ((count - 1) / 3) * 3;

        for (int index = 0; index < count; ++index) {
            final int digit = (int) (scaled % place / (place / 10L));
            place *= 10L;
            sprite.drawSequenceFrame(digit, x + offset, 128, 0, 3, canvas);
            if (index % 3 == 2 && index < count - 1) {
                offset -= 3;
                sprite.drawSequenceFrame(10, x + offset, 128, 0, 3, canvas);
            }

            offset -= 8;
        }
    }

    /**
     * Anything below 10, including negatives, gives 1, and anything from 10^10 up gives 11.
     */
    private static byte digitCount(long value) {
        if (value < 10L) {
            return 1;
        } else if (value < 100L) {
            return 2;
        } else if (value < 1000L) {
            return 3;
        } else if (value < 10000L) {
            return 4;
        } else if (value < 100000L) {
            return 5;
        } else if (value < 1000000L) {
            return 6;
        } else if (value < 10000000L) {
            return 7;
        } else if (value < 100000000L) {
            return 8;
        } else if (value < 1000000000L) {
            return 9;
        } else {
            return (byte)(value < 10000000000L ? 10 : 11);
        }
    }

    /**
     * Ids 16 and 23 load the same three sprites, so either id fills both iconMedium and iconLarge;
     * id 25 reloads iconSmallE along with digitsWide.
     */
    private static void loadSprites(int spriteId) {
        if (spriteId == 13) {
            iconSmallA = new AnimatedSprite(237, 12, 12, 5);
        } else if (spriteId == 14) {
            iconSmallB = new AnimatedSprite(235, 12, 12, 5);
        } else if (spriteId == 15) {
            iconSmallC = new AnimatedSprite(236, 12, 12, 5);
        } else if (spriteId == 17) {
            digitsLarge = new AnimatedSprite(232, 47, 14);
        } else if (spriteId == 19) {
            iconSmallD = new AnimatedSprite(234, 12, 12, 5);
        } else if (spriteId == 20) {
            iconSmallE = new AnimatedSprite(228, 12, 12, 5);
        } else if (spriteId == 22) {
            iconSmallG = new AnimatedSprite(229, 12, 12, 5);
        } else if (spriteId == 21) {
            iconSmallF = new AnimatedSprite(230, 12, 12, 5);
        } else if (spriteId == 16 || spriteId == 23) {
            iconLarge = new AnimatedSprite(390, 22, 22, 5);
            iconMedium = new AnimatedSprite(231, 16, 16, 5);
            digitsMedium = new AnimatedSprite(233, 32, 14);
        } else if (spriteId == 18) {
            wantedIcon = new AnimatedSprite(GameImage.loadFromPath("/interface/numwanted.png"), 7, 11, (byte) 0);
        } else if (spriteId == 25) {
            iconSmallE = new AnimatedSprite(228, 12, 12, 5);
            digitsWide = new AnimatedSprite(399, 61, 16);
        }
    }

    public HudPainter() {
        // -1 marks no anchor: with stateB at -1, hasTarget is false and inRange accepts every
        // unit.
        valueX = -1;
        valueY = -1;
        stateA = -1;
        stateB = -1;
        blinkCounter = 0;
        showTop = true;
        showMiddle = true;
        showBottom = true;
    }

    public void update() {
        if (!visible) {
            return;
        }

        if (PlayerHero.returnX != valueY || PlayerHero.returnY != stateA) {
            PlayerHero.returnX = valueY;
            PlayerHero.returnY = stateA;
        }

        // Acts only while the player is alive and not in action state 4, and only 500 ms or more
        // after the last use.
        if (WorldScreen.localPlayer.actionState != 4 && WorldScreen.localPlayer.hp > 0 && System.currentTimeMillis() - lastRefresh >= 500L) {
            if (hasTarget()) {
                // jump back to the anchor point after staying too far from it for a while
                if (Actor.distance(WorldScreen.localPlayer.x, WorldScreen.localPlayer.y, valueY, stateA) >= 48) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }

                // After 125 consecutive passes at 48 or more from the anchor, the player is placed
                // back on it and the count restarts.
                if (blinkCounter >= 125) {
                    WorldScreen.localPlayer.x = valueY;
                    WorldScreen.localPlayer.y = stateA;
                    blinkCounter = 0;
                }
            }

            Actor unit = WorldScreen.targetUnit;
            // Keeps the current target while it stays valid. Otherwise the nearest valid unit is
            // chosen, and an effect plus Format.targetChanged mark the switch.
            if (!isTargetable(unit)) {
                unit = findNearest(WorldScreen.localPlayer);
                if (isTargetable(unit)) {
                    WorldScreen.addEffect((short) 24, 0, unit.x, unit.y, unit.layer, unit.unitType, (byte) 0, null);
                    Format.targetChanged = true;
                }
            }

            if (isTargetable(unit)) {
                // If the target is more than 48 away on either axis, the player is placed 32 away
                // on the side it was on, in the target's row, with facing 0 on the right and 2 on
                // the left.
                if (Math.abs(WorldScreen.localPlayer.x - unit.x) > 48 || Math.abs(WorldScreen.localPlayer.y - unit.y) > 48) {
                    if (WorldScreen.localPlayer.x > unit.x) {
                        WorldScreen.localPlayer.x = unit.x + 32;
                        WorldScreen.localPlayer.facing = 0;
                    } else{
                        WorldScreen.localPlayer.x = unit.x - 32;
                        WorldScreen.localPlayer.facing = 2;
                    }

                    WorldScreen.localPlayer.y = unit.y;
                }

                WorldScreen.targetUnit = unit;
                boolean usedItem = false;
                Item applicable;
                // In target mode 1, rows of itemList whose second column is 1 are tried in order.
                // The first item that is affordable, off cooldown and accepted by tryUseItem is
                // used instead of a weapon slot.
                if (PlayerHero.targetMode == 1 && OptionsPanel.itemList != null) {
                    for (int i = 0; i < OptionsPanel.itemList.length; ++i) {
                        if (OptionsPanel.itemList[i][1] == 1 && (applicable = Item.findById(OptionsPanel.itemList[i][0])) != null) {
                            if (PlayerHero.scaleCost((int) applicable.power4) <= WorldScreen.localPlayer.mp && CooldownIndicator.getOrCreate(applicable.cooldownId).isFinished() && WorldScreen.localPlayer.tryUseItem(applicable)) {
                                lastRefresh = GameState.currentTime;
                                usedItem = true;
                                break;
                            }
                        }
                    }
                }

                if (!usedItem) {
                    attackTarget(unit);
                }
            }
        }
    }

    /**
     * Linear scan of WorldScreen.entities; strict less-than keeps the first of equally near units,
     * and the result is null when none is targetable.
     */
    public Actor findNearest(Actor unit) {
        int bestDist = Integer.MAX_VALUE;
        Actor nearest = null;

        for (int i = 0; i < WorldScreen.entities.size(); ++i) {
            final Actor candidate = (Actor) WorldScreen.entities.get(i);
            int dist;
            if (isTargetable(candidate) && (dist = Actor.distance(unit.x, unit.y, candidate.x, candidate.y)) < bestDist) {
                bestDist = dist;
                nearest = candidate;
            }
        }

        return nearest;
    }

    public boolean isTargetable(Actor unit) {
        return unit != null && !unit.hidden && unit.unitType == 1 && !unit.immune && unit.hp > 0 && unit.actionState != 4 && inRange(unit) && (showTop || unit.tier != 0) && (showMiddle || unit.tier != 1) && (showBottom || unit.tier != 2);
    }

    public boolean inRange(Actor unit) {
        return !hasTarget() || Actor.distance(valueY, stateA, unit.x, unit.y) <= stateB;
    }

    public boolean hasTarget() {
        return stateB != -1 && valueX == GameState.currentMap.mapId;
    }

    public void attackTarget(Actor target) {
        final int length = PlayerHero.weaponSlots[0].length;

        for (int index = 0; index < length; ++index) {
            // Round robin from cycleIndex: with 4 slots and cycleIndex 2 it tries 2, 3, 0, 1. It
            // uses the first ready slot and stores slot+1, so the next call starts after it.
            int slotIndex = (index + PlayerHero.cycleIndex) % length;
            // When flagged, only the slot at cycleIndex is tried, cycleIndex is set back to 0, and
            // the method returns after that single try.
            if (flagged) {
                slotIndex = PlayerHero.cycleIndex % length;
                PlayerHero.cycleIndex = 0;
            }

            ItemSlot slot;
            final Item item;
            // A slot is usable when it holds something, its cooldown is done, and its item exists,
            // is not type 2 and costs no more mp than the player has.
            if ((slot = PlayerHero.weaponSlots[PlayerHero.weaponGroup][slotIndex]).unit != null && (CooldownIndicator.getOrCreate(slot.unit.cooldownId)).isFinished() && (item = Item.findById(slot.unit.itemId)) != null && item.type != 2 && PlayerHero.scaleCost((int)item.power4) <= WorldScreen.localPlayer.mp) {
                WorldScreen.localPlayer.useSlot(slotIndex);
                lastRefresh = GameState.currentTime;
                if (!flagged) {
                    PlayerHero.cycleIndex = slotIndex + 1;
                }

                return;
            }

            if (flagged) {
                return;
            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Dropping the sprites makes the draw methods reload them on their next call.
     */
    public static void clears() {
        iconSmallA = null;
        iconSmallB = null;
        iconSmallC = null;
        digitsMedium = null;
        digitsLarge = null;
        iconMedium = null;
        wantedIcon = null;
        iconSmallD = null;
        iconSmallE = null;
        iconSmallF = null;
        iconSmallG = null;
        iconLarge = null;
        digitsWide = null;
    }
}
