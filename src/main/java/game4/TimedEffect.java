/*
 * Item2 for a timed or levelled effect. It builds tooltip lines, supplies the action lists for
 * shops and menus, and draws an overlay badge showing its level, a no-level text or a remaining
 * time. A shared instances list holds effects, and removeExpired drops those whose description is
 * non-empty. The badge reads level and hp, which the second constructor and setLevel fill.
 */
package game4;

public final class TimedEffect extends Item2
{

    public TimedEffect(short s, short word0, String s1, byte byte0)
    {
        super((byte)3, s, word0, s1, byte0);
        sortKey = 3;
    }

    public TimedEffect(byte byte0, short s, short word0, String s1, short word1, 
            short word2, short word3)
    {
        // A positive level is stored scaled by 60 through setLevel, which also updates stats:
        // level 2 becomes 120.
        super(byte0, s, word0, s1, (byte)0);
        level = word1;
        if(word1 > 0)
            setLevel(word1 * 60);
        hp = word2;
        ammo = word3;
    }

    public final void buildInfoLines(Effect aef[], int i)
    {
        effects.clear();
        // A negative descId skips the description; otherwise the description is wrapped to
        // tooltipWidth and each line is added.
        if(descId >= 0)
        {
            String s = getDescription(this);
            String as[] = Font.ui.wrapText(s, tooltipWidth);
            for(int j = 0; j < as.length; j++)
                addTextLine(as[j], (byte)2);

        }
        addColoredTextLine(Strings.infoHeader, (byte)5, Colors.header);
        // Max HP is coloured with style 4 when it does not exceed the local player's, and with
        // style 3 otherwise.
        if(templateId != 10 && compactCount != 1)
            addColoredTextLine((new StringBuffer()).append(Strings.maxHpLabel).append(": ").append(maxHp).toString(), maxHp <= Effects.localPlayer.maxHp ? (byte)4 : (byte)3, Colors.requirement);
        addTextLine((new StringBuffer()).append(Strings.mpLabel).append(mp).toString(), (byte)0);
        if(targetType == 2)
            addTextLine(Strings.targetTypeText, (byte)3);
        // Levels 11 to 15 list enhanceLevel - 10 bonuses, coloured from 101 upward and capped at
        // 105. Level 13 gives three lines in 101, 102 and 103; level 15 adds a sixth line at k =
        // 4, so enhanceBonuses must hold six entries.
        if(enhanceLevel >= 11 && enhanceLevel <= 15 && compactCount != 1)
        {
            addColoredTextLine(Strings.enhanceHeader, (byte)5, Colors.header);
            addColoredTextLine((new StringBuffer()).append(Strings.enhanceLevelLabel).append(enhanceLevel).toString(), (byte)7, (byte)(90 + enhanceLevel));
            for(int k = 0; k < enhanceLevel - 10; k++)
            {
                byte byte0;
                if((byte0 = (byte)(101 + k)) > 105)
                    byte0 = 105;
                addColoredTextLine(Strings.enhanceBonuses[k], (byte)7, byte0);
                if(k == 4)
                    addColoredTextLine(Strings.enhanceBonuses[k + 1], (byte)7, byte0);
            }

        }
        addColoredTextLine(Strings.effectsHeader, (byte)5, Colors.effectHeader);
        for(int l = 0; l < aef.length; l++)
        {
            addLine((short)aef[l].kind, aef[l].value, aef[l].subtype);
            // The extra-effects header is inserted after the first i effects, and only if more
            // follow: with 5 effects and i = 3 it comes after the third.
            if(l == i - 1 && i < aef.length)
                addColoredTextLine(Strings.extraEffectsHeader, (byte)5, Colors.header);
        }

    }

    public final ObjectList getShopItems(byte byte0)
    {
        ObjectList a1 = new ObjectList();
        // Modes 0 and 1 give two buttons, modes 2 and 5 one each, and any other mode an empty
        // list.
        if(byte0 == 0)
        {
            a1.add(GameState2.itemMenu.modeZeroFirst);
            a1.add(GameState2.itemMenu.modeZeroSecond);
        } else
        if(byte0 == 1)
        {
            a1.add(GameState2.itemMenu.modeOneFirst);
            a1.add(GameState2.itemMenu.modeOneSecond);
        } else
        if(byte0 == 2)
            a1.add(GameState2.itemMenu.modeTwoButton);
        else
        if(byte0 == 5)
            a1.add(GameState2.extraMenu.modeFiveButton);
        return a1;
    }

    public final ObjectList getDefaultMenu(byte byte0)
    {
        ObjectList a1;
        (a1 = new ObjectList()).add(EffectIds.buyButton);
        return a1;
    }

    public final ObjectList getSubItems()
    {
        ObjectList a1;
        (a1 = new ObjectList()).add(Effects2.buyCommand);
        a1.add(Effects2.closeCommand);
        return a1;
    }

    public final ObjectList getSubOptions()
    {
        ObjectList a1 = new ObjectList();
        // Empty when no Player instance exists; getSockets follows the same rule with Holder2.
        if(Player.instance != null)
            a1.add(Player.instance.openButton);
        return a1;
    }

    public final ObjectList getSockets()
    {
        ObjectList a1 = new ObjectList();
        if(Holder2.instance != null)
            a1.add(Holder2.instance.openButton);
        return a1;
    }

    public final Sprite1 spriteForDraw()
    {
        return SpriteLoader.find(iconId, SpriteLoader.icons, (short)3000);
    }

    public final void drawIcon(Graphics2 b, int i, int j, int k)
    {
        super.drawIcon(b, i, j, k);
    }

    public final void drawOverlay(Graphics2 b, int i, int j, int k)
    {
        Sprite1 sprite1;
        if((sprite1 = SpriteLoader.find(iconId, SpriteLoader.overlays, (short)23000)) != null && sprite1.source != null)
            b.drawImage(sprite1.source, i, j, 3);
        else
            Draw.effectAnim.drawFrame(GameState2.frameCount % Draw.effectAnim.frameCount, i, j, 0, 3, b);
        // Simple graphics skips the slot frame and the animated badge.
        if(!GameState2.simpleGraphics)
            b.drawImage(Draw.slotSprites[3], i, j - k / 2, 3);
        if(level > 0)
        {
            if(!GameState2.simpleGraphics)
                b.drawRegion(Draw.slotSprites[2], 0, (GameState2.frameCount / 12 % 4) * 11, 11, 11, 0, i - 22, j - k / 2, 3);
            stats.draw(b, Font.levelFont, i - 6, j - k / 2 - 5);
        } else
        if(level == 0)
        {
            Font.labelFont.drawString(b, Strings.noLevelText, i, j - k / 2 - 5, 2);
            return;
        } else 
        {
            // remaining time as hours plus leftover minutes
            String s = (new StringBuffer()).append(hp / 60).append("h").toString();
            if(hp % 60 != 0)
                s = (new StringBuffer()).append(s).append(hp % 60).append("'").toString();
            Font.timeFont.drawString(b, s, i, j - k / 2 - 5, 2);
        }
    }

    public final void setLevel(int i)
    {
        level = i;
        stats.setValue(i);
    }

    public static void removeExpired()
    {
        // Stepping i back after a removal keeps the next element from being skipped.
        for(int i = 0; i < instances.size(); i++)
        {
            TimedEffect timedeffect;
            if(getDescription(timedeffect = (TimedEffect)instances.get(i)).length() > 0)
            {
                instances.remove(timedeffect);
                i--;
            }
        }

    }

    public static ObjectList instances;


    static 
    {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Rebuilt here, while clears leaves instances null until this runs again.
        instances = new ObjectList((byte)0);
    }

    public static void clears()
    {
        instances = null;
    }
}
