/*
 * Item2 of kind 105 whose name doubles as its label. It draws a tier background, then its sprite
 * or a shared animated fallback, then a "+N" enhancement tag, and offers at most one action button
 * chosen by its charge state.
 */
package game4;

public final class AreaEffect extends Item2
{

    public AreaEffect(short word0, short word1, String s, String s1, short aword0[])
    {
        baseId = word0;
        iconId = word1;
        kind = 105;
        label = s;
        description = s1;
        name = s;
        extras = aword0;
    }

    public final void drawIcon(Graphics2 b, int i, int j, int k)
    {
        Sprite1 sprite1 = getSprite();
        drawTier(b, i, j, k);
        if(sprite1 != null && sprite1.source != null)
            drawAnimated(b, sprite1, i, j);
        else
            Draw.effectAnim.drawFrame(GameState2.frameCount % Draw.effectAnim.frameCount, i, j, 0, 3, b);
        if(enhanceLevel > 0)
            Draw.drawOutlinedText(b, (new StringBuffer()).append("+").append(enhanceLevel).toString(), i + Colors2.anchorX / 2 - 2, j + Colors2.anchorX / 2 - 9 - 2, 1, 6, 0);
    }

    public final ObjectList getDefaultMenu(byte byte0)
    {
        ObjectList a1 = new ObjectList();
        // Context 114 with durability and ammo both zero yields an empty menu; otherwise an
        // uncharged item gets the tier-4 or standard button and a charged one gets the charged
        // button.
        if(byte0 != 114 || durability != 0 || ammo != 0)
            if(durability == 0 && ammo == 0)
            {
                if(tier == 4)
                    a1.add(EffectIds.tier4Button);
                else
                    a1.add(EffectIds.standardButton);
            } else
            {
                a1.add(EffectIds.chargedButton);
            }
        return a1;
    }
}
