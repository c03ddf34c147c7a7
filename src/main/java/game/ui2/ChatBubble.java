/*
 * Chat-bubble item of category 9 whose image comes from the shared item sprite cache by dataId.
 * While that sprite or its template is missing, drawScaled cycles the loading animation instead.
 */
package game.ui2;

public final class ChatBubble extends Item2
{
    public ChatBubble(short var1, short var2, int var3)
    {
        bonusAtk = (short)(var2 + var3);
        dataId = var1;
        code = var2;
        category = 9;

        // Only a var3 of exactly 1500 gives tier 6.
        if (var3 == 1500)
            tier = 6;
        else
            tier = 0;
    }

    public final void drawScaled(GraphicsContext var1, int var2, int var3, int var4, int var5)
    {
        ItemSlot var6 = getSprite();

        if (var6 != null && var6.template != null)
            var1.drawImage(var6.template, var2, var3, 3);
        else
            HudPanel2.loadingSprite.drawFrame(GameState2.frameCount % HudPanel2.loadingSprite.frameCount, var2, var3, 0, 3, var1);
    }

    public final ItemSlot getSprite()
    {
        return SpriteLoader.getSprite(dataId, SpriteLoader.itemCache, (short)4500);
    }
}
