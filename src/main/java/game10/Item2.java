/*
 * Represents one item: it holds the item's identity and stats, builds a tooltip panel from text
 * and stat lines, and draws its icon with stack counts, badges, enhancement rings and effect
 * icons. Adding a line to `effects` widens `panelWidth` when needed and recomputes `panelHeight`
 * and `overflowHeight`, which keeps the panel size in step with its contents. Static helpers
 * filter, search and sort ObjectLists of items, and they build per-line stat differences against a
 * reference item in `WorldScreen.mainScreen.itemsByRef`. The shared `itemTypes` table comes from
 * `loadItemTypes`, and every method that indexes it needs that table loaded first. The static
 * caches and `percentTable` are created by the static initializer and released by `clears`.
 */
package game10;

import java.io.DataInputStream;

public class Item2
{

    /**
     * Sets the defaults shared by every constructor: `stack` 1 and `maxStack` 0, so no "n/max"
     * count is drawn. `badge` -1 is outside the 0..2 range that `drawDecorations` draws, and 140
     * is the starting panel width, which later lines can only widen.
     */
    public Item2()
    {
        count = 1;
        iconId = (short)-1;
        stack = 1;
        maxStack = 0;
        order = 0;
        enhanceLevel = 0;
        badge = -1;
        mode = 0;
        label = "";
        effects = new ObjectList((byte)0);
        panelWidth = 140;
        panelHeight = 40;
        mp = 0;
        isSold = false;
        isLocked = false;
        hideCount = false;
        visible = true;
        stateHolder = new CountdownTimer();
        isOpen = true;
        overflowHeight = 0;
        lastTick = 0;
        frame = 0;
    }

    /**
     * After the defaults, `stack` is reset to 0, so `drawSimple` and `drawAt` show no count for
     * such an item unless `maxStack` is set later.
     */
    public Item2(byte byte0, short word0, short word1, int i)
    {
        count = 1;
        iconId = (short)-1;
        stack = 1;
        maxStack = 0;
        order = 0;
        enhanceLevel = 0;
        badge = -1;
        mode = 0;
        label = "";
        effects = new ObjectList((byte)0);
        panelWidth = 140;
        panelHeight = 40;
        mp = 0;
        isSold = false;
        isLocked = false;
        hideCount = false;
        visible = true;
        stateHolder = new CountdownTimer();
        isOpen = true;
        overflowHeight = 0;
        lastTick = 0;
        frame = 0;
        category = byte0;
        iconId = word0;
        itemId = word1;
        count = i;
        stack = 0;
    }

    public Item2(byte byte0, short word0, short word1)
    {
        count = 1;
        iconId = (short)-1;
        stack = 1;
        maxStack = 0;
        order = 0;
        enhanceLevel = 0;
        badge = -1;
        mode = 0;
        label = "";
        effects = new ObjectList((byte)0);
        panelWidth = 140;
        panelHeight = 40;
        mp = 0;
        isSold = false;
        isLocked = false;
        hideCount = false;
        visible = true;
        stateHolder = new CountdownTimer();
        isOpen = true;
        overflowHeight = 0;
        lastTick = 0;
        frame = 0;
        category = byte0;
        iconId = word0;
        itemId = word1;
        stack = 0;
    }

    /**
     * Unlike the two constructors above, `word0` goes to `itemId` and `word1` to `iconId`. `stack`
     * keeps its default of 1, and the label is the given name.
     */
    public Item2(byte byte0, short word0, short word1, String s, byte byte1)
    {
        count = 1;
        iconId = (short)-1;
        stack = 1;
        maxStack = 0;
        order = 0;
        enhanceLevel = 0;
        badge = -1;
        mode = 0;
        label = "";
        effects = new ObjectList((byte)0);
        panelWidth = 140;
        panelHeight = 40;
        mp = 0;
        isSold = false;
        isLocked = false;
        hideCount = false;
        visible = true;
        stateHolder = new CountdownTimer();
        isOpen = true;
        overflowHeight = 0;
        lastTick = 0;
        frame = 0;
        category = byte0;
        itemId = word0;
        iconId = word1;
        name = s;
        rarity = byte1;
        label = s;
    }

    /**
     * Uses the same argument order as the five-argument constructor (`itemId` first, then
     * `iconId`), takes `stack` from `word2` and `row` from `byte1`.
     */
    public Item2(byte byte0, short word0, short word1, short word2, byte byte1, byte byte2)
    {
        count = 1;
        iconId = (short)-1;
        stack = 1;
        maxStack = 0;
        order = 0;
        enhanceLevel = 0;
        badge = -1;
        mode = 0;
        label = "";
        effects = new ObjectList((byte)0);
        panelWidth = 140;
        panelHeight = 40;
        mp = 0;
        isSold = false;
        isLocked = false;
        hideCount = false;
        visible = true;
        stateHolder = new CountdownTimer();
        isOpen = true;
        overflowHeight = 0;
        lastTick = 0;
        frame = 0;
        category = byte0;
        itemId = word0;
        iconId = word1;
        stack = word2;
        row = byte1;
        enhanceLevel = byte2;
        // The name is the template's, kept in nameCache under the template id (iconId).
        Item2 template = (Item2)nameCache.get(String.valueOf(word1));
        name = template != null ? template.name : "";
        // A label is built only for positive levels, e.g. a template name "Axe" with
        // `enhanceLevel` 3 gives "Axe +3", while level 0 leaves the plain name.
        if(enhanceLevel > 0)
            label = (new StringBuffer()).append(name).append(" +").append(enhanceLevel).toString();
        else
            label = name;
    }

    /**
     * An empty string adds nothing, not even the count line. Each wrapped line goes through
     * `addLine`, so the panel height is recomputed once per line.
     */
    public final void addWrappedText(String s)
    {
        if(s.length() == 0)
            return;
        String texts[] = Fonts.text.wrap(s, panelWidth);
        for(int i = 0; i < texts.length; i++)
            addLine(texts[i], (byte)0);

        // The count line is skipped only when `hideCount` is set and `stack` is 1 or less.
        if(!hideCount || stack > 1)
            addLine((new StringBuffer()).append(Strings.countLabel).append(": ").append(stack).toString(), (byte)0);
    }

    /**
     * Rescales the value from level `k` to level `j` (`scaleByLevel` takes the old level before
     * the new one) and formats it in the type's own format. For example, 130 at level 3 (30%)
     * shown at level 0 becomes 100.
     */
    public static String formatItemName(short word0, int i, int j, int k)
    {
        String s = (new StringBuffer()).append(itemTypes[word0].label).append(" ").toString();
        i = scaleByLevel(i, k, j);
        s = (new StringBuffer()).append(s).append(formatValue(i, itemTypes[word0].level)).toString();
        return s;
    }

    /**
     * `itemTypes` must already be loaded, and `word0` must index it. The width estimate adds 12
     * for the equipped mark, 12 for a positive tier and 16 for enhancement rings, and it only ever
     * raises `panelWidth`.
     */
    public final void addItemLine(short word0, int i, byte byte0)
    {
        String s = (new StringBuffer()).append(itemTypes[word0].label).append(" ").toString();
        s = (new StringBuffer()).append(s).append(formatValue(i, itemTypes[word0].level)).toString();
        int j = Fonts.regular.stringWidth(s) + 4;
        if(equipped == 1)
            j += 12;
        if(tier > 0)
            j += 12;
        if(enhanceLevel > 0)
            j += 16;
        if(j > panelWidth)
            panelWidth = j;
        byte byte1 = itemTypes[word0].kind;
        // A `byte0` in 0..8 overrides the type's default `kind` for this line. Any other value
        // keeps the type's `kind`, but it is still stored as the entry's last field.
        if(byte0 >= 0 && byte0 <= 8)
            byte1 = byte0;
        effects.add(new MenuEntry2(word0, i, byte1, byte0));
        updateHeight();
    }

    /**
     * Same as `addItemLine`, except that the width is measured with format 1 (tenths with a
     * percent sign) whatever the type's own format is. The entry stores only the raw value.
     */
    public final void addPercentLine(short word0, int i, byte byte0)
    {
        String s = (new StringBuffer()).append(itemTypes[word0].label).append(" ").toString();
        s = (new StringBuffer()).append(s).append(formatValue(i, (byte)1)).toString();
        int j = Fonts.regular.stringWidth(s) + 4;
        if(equipped == 1)
            j += 12;
        if(tier > 0)
            j += 12;
        if(enhanceLevel > 0)
            j += 16;
        if(j > panelWidth)
            panelWidth = j;
        byte byte1 = itemTypes[word0].kind;
        if(byte0 >= 0 && byte0 <= 8)
            byte1 = byte0;
        effects.add(new MenuEntry2(word0, i, byte1, byte0));
        updateHeight();
    }

    public final void addLine(String s, byte byte0)
    {
        // Text lines carry value 0 and -1 as their last field, which is how `buildEnhanceDiff`
        // skips them through its `index >= 0` test.
        effects.add(new MenuEntry2(0, s, byte0, (byte)-1));
        updateHeight();
    }

    public void addLineWithType(String s, byte byte0, byte byte1)
    {
        effects.add(new MenuEntry2(0, s, byte0, byte1));
        updateHeight();
    }

    /**
     * Inserts the text line at the front of `effects` rather than at the end.
     */
    public final void removeLine(String s, byte byte0)
    {
        effects.prepend(new MenuEntry2(0, s, byte0, (byte)-1));
        updateHeight();
    }

    private void updateHeight()
    {
        // Sizes the panel as one more row than there are lines, plus 22 when `kind` is positive
        // and 14 when `hasTag` is 1. For example, 5 lines at a line height of 16 give 96.
        panelHeight = (effects.size() + 1) * GameState2.lineHeight;
        if(kind > 0)
            panelHeight += 22;
        if(hasTag == 1)
            panelHeight += 14;
        // `overflowHeight` is how far the panel passes `ItemPanel.maxHeight` minus one and a half
        // header heights. With a limit of 80, a 96-high panel overflows by 16.
        if(panelHeight > ItemPanel.maxHeight - GameState2.headerHeight * 3 / 2)
            overflowHeight = panelHeight - (ItemPanel.maxHeight - GameState2.headerHeight * 3 / 2);
        else
            overflowHeight = 0;
    }

    /**
     * Format 0 prints the integer as it is. Format 1 splits tenths with a comma and adds "%",
     * format 2 does the same with hundredths, and format 10 uses tenths with "s". For example,
     * 1234 in format 2 gives "12,34%", and any other format gives an empty string.
     */
    public static String formatValue(int i, byte byte0)
    {
        String s = "";
        if(byte0 == 0)
            s = (new StringBuffer()).append(s).append(i).toString();
        else
        if(byte0 == 1)
            s = (new StringBuffer()).append(s).append(i / 10).append(",").append(MathUtil.abs(i) % 10).append("%").toString();
        else
        if(byte0 == 2)
            s = (new StringBuffer()).append(s).append(i / 100).append(",").append(MathUtil.abs(i) % 100).append("%").toString();
        else
        if(byte0 == 10)
            s = (new StringBuffer()).append(s).append(i / 10).append(",").append(MathUtil.abs(i) % 10).append("s").toString();
        return s;
    }

    public final void drawIcon(ScreenGraphics screengraphics, int i, int j, int k)
    {
        // `image` is read as a strip of 32-pixel rows (`row << 5` is `row` × 32). The k×k region
        // is drawn only if it lies within the image height.
        if((row << 5) + k <= GameImage.scaledHeight(image.image))
            screengraphics.drawRegion(image, 0, row << 5, k, k, 0, i, j, 3);
    }

    /**
     * Falls back to the loading animation, stepped by the global tick, until the sprite and its
     * source are available. The decorations are then drawn with ring mode 0.
     */
    public void drawItem(ScreenGraphics screengraphics, int i, int j, int k)
    {
        ImageCursor imagecursor = getSprite();
        if(imagecursor != null && imagecursor.source != null)
            drawWithSprite(screengraphics, imagecursor, i, j);
        else
            HudPanel.loadingSprite.drawFrame(GameState2.tick % HudPanel.loadingSprite.frameCount, i, j, 0, 3, screengraphics);
        drawDecorations(screengraphics, i, j, k, 0);
    }

    private void drawStack(ScreenGraphics screengraphics, int i, int j, short word0)
    {
        // A positive `maxStack` switches to the "stack/max" form, drawn in the warning font while
        // the stack is below the maximum; for example, 3 of 5 gives "3/5". Otherwise a count is
        // drawn only when it is above 1.
        if(maxStack > 0)
        {
            screengraphics.drawImage(HudPanel.countBackground, i + ItemPanel.baseX / 2 - 11, j + ItemPanel.baseX / 2 - 6, 3);
            Fonts font = Fonts.normal;
            if(maxStack > stack)
                font = Fonts.warning;
            font.drawString(screengraphics, (new StringBuffer()).append(stack).append("/").append(maxStack).toString(), i + ItemPanel.baseX / 2 - 11, j + ItemPanel.baseX / 2 - 9 - 2, 2);
        } else
        if(word0 > 1)
        {
            screengraphics.drawImage(HudPanel.countBackground, i + ItemPanel.baseX / 2 - 11, j + ItemPanel.baseX / 2 - 6, 3);
            Fonts.normal.drawString(screengraphics, String.valueOf(word0), i + ItemPanel.baseX / 2 - 11, j + ItemPanel.baseX / 2 - 9 - 2, 2);
        }
    }

    public void drawOverlay(ScreenGraphics screengraphics, int i, int j)
    {
    }

    /**
     * Draws only the count box for `stack`, with no icon or decorations.
     */
    public final void drawSimple(ScreenGraphics screengraphics, int i, int j)
    {
        drawStack(screengraphics, i, j, stack);
    }

    /**
     * Same as `drawItem`, except that the ring mode passed to `drawDecorations` is 1.
     */
    public final void drawSelected(ScreenGraphics screengraphics, int i, int j, int k)
    {
        ImageCursor imagecursor = getSprite();
        if(imagecursor != null && imagecursor.source != null)
            drawWithSprite(screengraphics, imagecursor, i, j);
        else
            HudPanel.loadingSprite.drawFrame(GameState2.tick % HudPanel.loadingSprite.frameCount, i, j, 0, 3, screengraphics);
        drawDecorations(screengraphics, i, j, k, 1);
    }

    /**
     * Draws only the sprite and the rings from `badgeDrawer`, using the raw `enhanceLevel`. No
     * badge, equipped mark or effect icons are drawn.
     */
    public final void drawEnhanced(ScreenGraphics screengraphics, int i, int j, int k)
    {
        ImageCursor imagecursor = getSprite();
        if(imagecursor != null && imagecursor.source != null)
            drawWithSprite(screengraphics, imagecursor, i, j);
        else
            HudPanel.loadingSprite.drawFrame(GameState2.tick % HudPanel.loadingSprite.frameCount, i, j, 0, 3, screengraphics);
        if(enhanceLevel > 0)
            badgeDrawer.drawRings(i, j, enhanceLevel, k - 4, screengraphics, 1);
    }

    public final void drawDecorations(ScreenGraphics screengraphics, int i, int j, int k, int l)
    {
        // `i` and `j` are the icon centre and `k` its size, so `i - k/2` and `j + k/2` reach its
        // left and bottom edges.
        if(badge >= 0 && badge <= 2)
            HudPanel.badgeSprite.drawFrame(badge, (i - k / 2) + 2, (j + k / 2) - 9, 0, 0, screengraphics);
        if(equipped == 1)
            screengraphics.drawImage(HudPanel.equippedIcon, i + k / 2 - 1 - 8, (j - k / 2) + 2, 0);
        if(enhanceLevel > 0)
        {
            int i1 = enhanceLevel;
            // In display mode 1, levels above 100 show 10 rings and other levels show their last
            // digit. For example, 23 shows 3 and 20 shows 0.
            if(displayMode == 1)
                if(enhanceLevel > 100)
                    i1 = 10;
                else
                    i1 = enhanceLevel % 10;
            // The rings must be drawn before the loop below, because the loop reuses `l` for the
            // frame group and overwrites the ring mode.
            enhanceDrawer.drawRings(i, j, i1, k - 4, screengraphics, l);
        }
        if(iconIds != null)
        {
            // effect icons alternate between the top-left and bottom-right corners
            for(int j1 = 0; j1 < iconIds.length; j1++)
            {
                // The default group is (id − 44) / 6; for example, id 56 gives group 2.
                l = (iconIds[j1] - 44) / 6;
                if(iconIds[j1] >= 324 && iconIds[j1] <= 326)
                    l = GameState2.tick / 5 % 6;
                else
                if(iconIds[j1] >= 241 && iconIds[j1] <= 270)
                    l = (iconIds[j1] - 241) / 5;
                else
                if(iconIds[j1] >= 368 && iconIds[j1] <= 373 || iconIds[j1] >= 362 && iconIds[j1] <= 367 || iconIds[j1] >= 647 && iconIds[j1] <= 682)
                    l = 6;
                // Even indexes step 9 pixels to the right per pair from the top-left corner. Odd
                // indexes step 9 pixels to the left from the bottom-right corner.
                int k1 = (i - k / 2) + 5 + (j1 / 2) * 9;
                int l1 = (j - k / 2) + 5;
                if(j1 % 2 == 1)
                {
                    k1 = (i + k / 2) - 5 - (j1 / 2) * 9;
                    l1 = (j + k / 2) - 5;
                }
                // The group is checked against the frame count of `effectSprite` even when
                // `specialEffectSprite` draws it. Each group has two frames that alternate every 5
                // ticks.
                if(l >= 0 && l < HudPanel.effectSprite.frameCount)
                    if(iconIds[j1] >= 241 && iconIds[j1] <= 270 || iconIds[j1] >= 368 && iconIds[j1] <= 373 || iconIds[j1] >= 647 && iconIds[j1] <= 682)
                        HudPanel.specialEffectSprite.drawFrame((l << 1) + GameState2.tick / 5 % 2, k1, l1, 0, 3, screengraphics);
                    else
                        HudPanel.effectSprite.drawFrame((l << 1) + GameState2.tick / 5 % 2, k1, l1, 0, 3, screengraphics);
            }

        }
    }

    /**
     * Each category has its own sprite cache and number. Categories not listed return null, which
     * makes the draw methods show the loading animation.
     */
    public final ImageCursor loadSprite()
    {
        ImageCursor imagecursor = null;
        if(category == 3)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category3Sprites, (short)3000);
        if(category == 7)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category7Sprites, (short)6500);
        if(category == 4)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category4Sprites, (short)2000);
        if(category == 100)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category100Sprites, (short)9000);
        if(category == 104)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category104Sprites, (short)4000);
        if(category == 105)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category105Sprites, (short)20000);
        if(category == 110)
            imagecursor = SpriteCache.get(iconId, SpriteCache.category110Sprites, (short)23000);
        return imagecursor;
    }

    public final void drawAt(ScreenGraphics screengraphics, int i, int j, int k, byte byte0, short word0)
    {
        drawAtInternal(screengraphics, i, j, k, 0, byte0, word0);
    }

    public final void drawAt(ScreenGraphics screengraphics, int i, int j, int k, byte byte0)
    {
        drawAtInternal(screengraphics, i, j, k, 0, byte0, stack);
    }

    /**
     * Uses `loadSprite` directly, so a different `getSprite` does not affect this path. Category 3
     * shows "Lv." followed by `enhanceLevel` in the text style `byte0` in place of a count.
     */
    private void drawAtInternal(ScreenGraphics screengraphics, int i, int j, int k, int l, byte byte0, short word0)
    {
        ImageCursor imagecursor = loadSprite();
        if(imagecursor != null && imagecursor.source != null)
            drawWithSprite(screengraphics, imagecursor, i, j);
        else
            HudPanel.loadingSprite.drawFrame(GameState2.tick % HudPanel.loadingSprite.frameCount, i, j, 0, 3, screengraphics);
        if(category == 3)
            HudPanel.getTextStyle(byte0).drawString(screengraphics, (new StringBuffer()).append("Lv.").append(enhanceLevel).toString(), i + ItemPanel.baseX / 2 - 2, j + ItemPanel.baseX / 2 - 9 - 2, 1);
        else
            drawStack(screengraphics, i, j, word0);
        drawDecorations(screengraphics, i, j, k, 0);
    }

    public final void drawWithSprite(ScreenGraphics screengraphics, ImageCursor imagecursor, int i, int j)
    {
        // Icon ids 210..239 and 319..324 always skip animation and are drawn as still images.
        if((iconId < 210 || iconId > 239) && (iconId < 319 || iconId > 324))
        {
            // images at least twice as tall as wide are treated as vertical frame strips
            if(!animReady && imagecursor != null && imagecursor.source != null)
            {
                int k;
                if((k = GameImage.scaledWidth(imagecursor.source.image)) <= GameImage.scaledHeight(imagecursor.source.image) / 2)
                    cachedAnim = new Sprite(imagecursor.source, k, k);
                animReady = true;
            }
            if(cachedAnim != null)
            {
                byte byte0 = 3;
                // The last frame is held for more than 15 ticks, and the other frames for more
                // than 3. Taking the absolute difference means a tick counter that goes backwards
                // still advances the animation.
                if(frame >= cachedAnim.frameCount - 1)
                    byte0 = 15;
                if(MathUtil.abs(GameState2.tick - lastTick) > byte0)
                {
                    frame++;
                    if(frame >= cachedAnim.frameCount)
                        frame = 0;
                    lastTick = GameState2.tick;
                }
                cachedAnim.drawFrame(frame <= cachedAnim.frameCount - 1 ? frame : 0, i, j, 0, 3, screengraphics);
                return;
            }
        }
        // Reached for still images. The source must not be null here, which the callers check
        // before calling.
        screengraphics.drawImage(imagecursor.source, i, j, 3);
    }

    /**
     * Delegates to `drawAt` with text style 5 and the item's own stack.
     */
    public void drawScaled(ScreenGraphics screengraphics, int i, int j, int k, int l)
    {
        drawAt(screengraphics, i, j, k, (byte)5);
    }

    public ImageCursor getSprite()
    {
        return loadSprite();
    }

    public static void removeByType(byte byte0, ObjectList objectlist)
    {
        int i;
        for(i = 0; i < objectlist.size(); i++)
        {
            Item2 item2;
            if((item2 = (Item2)objectlist.get(i)).category == byte0)
            {
                objectlist.remove(item2);
                // Steps back after a removal so that the item shifted into slot `i` is checked as
                // well.
                i--;
            }
        }

    }

    /**
     * Returns the first match in list order, or null when none matches.
     */
    public static Item2 findByTypeAndId(byte byte0, short word0, ObjectList objectlist)
    {
        for(int i = 0; i < objectlist.size(); i++)
        {
            Item2 item2;
            if((item2 = (Item2)objectlist.get(i)).category == byte0 && item2.itemId == word0)
                return item2;
        }

        return null;
    }

    public void onUpdate()
    {
    }

    /**
     * Only category 110 gives a result: a new list to which either the session's alternate list
     * (when `row` is 1) or its default list is added. Every other category returns null.
     */
    public ObjectList buildStock(byte byte0)
    {
        if(category == 110)
        {
            ObjectList objectlist = new ObjectList();
            if(row == 1)
                objectlist.add(GameState2.session.alternateList);
            else
                objectlist.add(GameState2.session.defaultList);
            return objectlist;
        } else
        {
            return null;
        }
    }

    public ObjectList buildSkillList(byte byte0)
    {
        ObjectList objectlist = new ObjectList();
        objectlist.add(CityBuilding.skills);
        return objectlist;
    }

    public ObjectList getRequirements()
    {
        return null;
    }

    public ObjectList getSubItems()
    {
        return null;
    }

    public ObjectList getRewards()
    {
        return null;
    }

    /**
     * Returns an empty list when there is no trade window instance.
     */
    public static ObjectList getPlayerSkills()
    {
        ObjectList objectlist = new ObjectList();
        if(TradeWindow.instance != null)
            objectlist.add(TradeWindow.instance.skills);
        return objectlist;
    }

    public static String describeType(PackedEntry packedentry)
    {
        // Returns the literal text "null" for a missing entry or a type past the end of the table.
        if(packedentry != null && packedentry.type < itemTypes.length)
            return (new StringBuffer()).append(itemTypes[packedentry.type].label).append(" ").append(formatValue(packedentry.value, itemTypes[packedentry.type].level)).toString();
        else
            return "null";
    }

    public static void loadItemTypes(DataInputStream datainputstream, boolean flag)
    {
        // A null stream reports error code 2 and leaves `itemTypes` unchanged.
        if(datainputstream == null)
        {
            Network.getInstance().reportError((byte)2);
            return;
        }
        try
        {
            short word0;
            // The stream holds a short count followed by, per entry, a UTF label and two bytes.
            // The array is assigned before any entry is read, so a failure part-way leaves the
            // later slots null.
            itemTypes = new PackedEntry[word0 = datainputstream.readShort()];
            for(int i = 0; i < word0; i++)
            {
                String s = datainputstream.readUTF();
                itemTypes[i] = new PackedEntry(s, datainputstream.readByte(), datainputstream.readByte());
            }

            // When `flag` is set, a trailing short is stored in `Network.dataVersion` and logged.
            if(flag)
                Logger.record(Network.dataVersion = datainputstream.readShort(), "VerdataAttri");
            datainputstream.close();
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Sorts the list in place with two selection passes. The first orders by `order` ascending;
     * selection swaps can reorder items with equal `order`.
     */
    public static ObjectList sortItems(ObjectList objectlist)
    {
        int i = objectlist.size();
        for(int j = 0; j < i - 1; j++)
        {
            int l = j;
            for(int j1 = j + 1; j1 < i; j1++)
                if(((Item2)objectlist.get(j1)).order < ((Item2)objectlist.get(l)).order)
                    l = j1;

            if(l != j)
                swapItems(objectlist, j, l);
        }

        // For each position, the second pass looks ahead for a category-4 item whose `itemId` is
        // lower than the current candidate's, whatever the candidate's category. It swaps the
        // lowest such item forward.
        for(int k = 0; k < i - 1; k++)
        {
            int i1 = k;
            for(int k1 = k + 1; k1 < i; k1++)
                if(((Item2)objectlist.get(k1)).category == 4 && ((Item2)objectlist.get(k1)).itemId < ((Item2)objectlist.get(i1)).itemId)
                    i1 = k1;

            if(i1 != k)
                swapItems(objectlist, k, i1);
        }

        return objectlist;
    }

    /**
     * Reads the item at `j` before it is overwritten. `ObjectList.set` takes the value first and
     * the index second.
     */
    private static void swapItems(ObjectList objectlist, int i, int j)
    {
        Object obj = objectlist.get(j);
        objectlist.set(objectlist.get(i), j);
        objectlist.set(obj, i);
    }

    /**
     * Returns null for a missing item, a positive tier different from the main screen's current
     * tier, a category other than 3, or an item with no reference under its `refId`.
     */
    public static ObjectList buildEnhanceDiff(Item2 item2)
    {
        ObjectList objectlist = new ObjectList();
        if(item2 == null || item2.tier != WorldScreen.mainScreen.currentTier && item2.tier > 0)
            return null;
        if(item2.category != 3)
            return null;
        Item2 item2_1;
        if((item2_1 = (Item2)WorldScreen.mainScreen.itemsByRef.get((new StringBuffer()).append("").append(item2.refId).toString())) == null)
            return null;
        for(int i = 0; i < item2.effects.size(); i++)
        {
            MenuEntry2 menuentry2 = (MenuEntry2)item2.effects.get(i);
            boolean flag = false;
            // Only stat lines with an index and level `KIND_FOURTH` are compared, each with the
            // first reference line of the same index. For example, 150 against 120 gives "+30" in
            // style 1, and a negative difference gives style 6.
            if(menuentry2.index >= 0 && menuentry2.level == MenuEntry2.KIND_FOURTH)
            {
                for(int j = 0; j < item2_1.effects.size(); j++)
                {
                    MenuEntry2 menuentry2_1 = (MenuEntry2)item2_1.effects.get(j);
                    if(menuentry2.index != menuentry2_1.index)
                        continue;
                    int k = menuentry2.value - menuentry2_1.value;
                    byte byte0 = 6;
                    String s = formatValue(k, itemTypes[menuentry2.index].level);
                    if(k >= 0)
                    {
                        s = (new StringBuffer()).append("+").append(formatValue(k, itemTypes[menuentry2.index].level)).toString();
                        byte0 = 1;
                    }
                    objectlist.add(new MenuEntry2(k, s, byte0, (byte)-1));
                    flag = true;
                    break;
                }

            }
            // Every other line gets an empty placeholder, so entry n of the result always matches
            // effect line n.
            if(!flag)
                objectlist.add(new MenuEntry2(0, "", (byte)0, (byte)-1));
        }

        if(objectlist.size() == 0)
            objectlist = null;
        return objectlist;
    }

    /**
     * Same as `buildEnhanceDiff`, but it has no category check and first rescales the item's value
     * from its own `enhanceLevel` to level `i`. For example, 110 at level 1 (10%), moved to level
     * 2 (20%), gives 120; against 100 that shows "+20".
     */
    public static ObjectList buildEnhanceDiffAt(Item2 item2, int i)
    {
        ObjectList objectlist = new ObjectList();
        if(item2 == null || item2.tier != WorldScreen.mainScreen.currentTier && item2.tier > 0)
            return null;
        Item2 item2_1;
        if((item2_1 = (Item2)WorldScreen.mainScreen.itemsByRef.get((new StringBuffer()).append("").append(item2.refId).toString())) == null)
            return null;
        for(int j = 0; j < item2.effects.size(); j++)
        {
            MenuEntry2 menuentry2 = (MenuEntry2)item2.effects.get(j);
            boolean flag = false;
            if(menuentry2.index >= 0 && menuentry2.level == MenuEntry2.KIND_FOURTH)
            {
                for(int k = 0; k < item2_1.effects.size(); k++)
                {
                    MenuEntry2 menuentry2_1 = (MenuEntry2)item2_1.effects.get(k);
                    if(menuentry2.index != menuentry2_1.index)
                        continue;
                    int l = scaleByLevel(menuentry2.value, item2.enhanceLevel, i) - menuentry2_1.value;
                    byte byte0 = 6;
                    String s = formatValue(l, itemTypes[menuentry2.index].level);
                    if(l >= 0)
                    {
                        s = (new StringBuffer()).append("+").append(formatValue(l, itemTypes[menuentry2.index].level)).toString();
                        byte0 = 1;
                    }
                    objectlist.add(new MenuEntry2(l, s, byte0, (byte)-1));
                    flag = true;
                    break;
                }

            }
            if(!flag)
                objectlist.add(new MenuEntry2(0, "", (byte)0, (byte)-1));
        }

        if(objectlist.size() == 0)
            objectlist = null;
        return objectlist;
    }

    // removes the bonus of level j from value i and applies the bonus of level k instead
    private static int scaleByLevel(int i, int j, int k)
    {
        // Returns the value unchanged when both levels match, so no rounding loss is added in that
        // case. Both levels index percentTable. Levels above 16 use the last entry.
        if(k == j)
            return i;
        j = Math.min(j, percentTable.length - 1);
        k = Math.min(k, percentTable.length - 1);
        // Integer division truncates at both steps. For example, 100 at level 4 (45%) gives 10000
        // / 145 = 68, and at level 8 (110%) that becomes 68 + 74 = 142.
        int l = (i * 100) / (percentTable[j] + 100);
        return l + (l * percentTable[k]) / 100;
    }

    public boolean canEquip()
    {
        return false;
    }

    /**
     * The same number also sets the countdown timer's seconds.
     */
    public void setLevel(int i)
    {
        level = i;
        stateHolder.setSeconds(i);
    }

    /**
     * On a cache miss, an empty placeholder is stored before request 96 is sent, so each id is
     * requested only once. Every call that finds an empty text adds `timeditem` to
     * `TimedItem.items` and returns "" until `descCache` holds text for the id.
     */
    public static String getDescription(TimedItem timeditem)
    {
        String s;
        if((s = (String)descCache.get((new StringBuffer()).append("").append(timeditem.id).toString())) == null)
        {
            descCache.put((new StringBuffer()).append("").append(timeditem.id).toString(), "");
            Network.getInstance().sendRequest((byte)96, (short)timeditem.id);
            s = "";
        }
        if(s.length() == 0)
            TimedItem.items.add(timeditem);
        return s;
    }

    /**
     * When `text` is empty, the text is looked up by `word0` in `TextTables.itemTexts`. A miss
     * stores an empty placeholder and requests the text once, and the method returns false without
     * adding lines while the text is missing. Each true return appends another copy of the wrapped
     * lines and the count line.
     */
    public final boolean loadName(short word0)
    {
        if(text == null || text.length() == 0)
        {
            slotId = word0;
            word0 = slotId;
            String s;
            if((s = (String)TextTables.itemTexts.get(String.valueOf(word0))) == null)
            {
                TextTables.itemTexts.put(String.valueOf(word0), "");
                Network.getInstance().requestText(word0);
                s = "";
            }
            text = s;
            if(text.length() == 0)
                return false;
        }
        addWrappedText(text);
        return true;
    }

    /**
     * Rebuilds every static cache and animator. `percentTable` gives the bonus percent for enhance
     * levels 0..16, with every level from 10 up at 150; for example, level 4 is 45%.
     */
    public static void cinitclone()
    {
        itemCache = new PropertyTable();
        nameCache = new PropertyTable();
        infoCache = new PropertyTable();
        descCache = new PropertyTable();
        enhanceDrawer = new ColorWheelAnimator();
        smallFont = new ColorWheelAnimator();
        badgeDrawer = new ColorWheelAnimator();
        percentTable = (new int[] {
            0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 
            150, 150, 150, 150, 150, 150, 150
        });
    }

    /**
     * After this, the caches, animators and `percentTable` are null, so any method that uses them
     * fails until `cinitclone` runs again.
     */
    public static void clears()
    {
        itemTypes = null;
        itemCache = null;
        nameCache = null;
        infoCache = null;
        descCache = null;
        image = null;
        enhanceDrawer = null;
        smallFont = null;
        badgeDrawer = null;
        shortTableA = null;
        shortTableB = null;
        percentTable = null;
    }

    /**
     * Registers the class through `Static.regClass` and then builds the static state, so the
     * caches exist before any item is created.
     */
    static 
    {
        Static.regClass(51);
        cinitclone();
    }

    public int count;
    public int price;
    public int gold;
    public int level;
    public int exp;
    public int bonus;
    public short itemId;
    public short iconId;
    public short durability;
    public short maxDurability;
    public short stack;
    public short hp;
    public short sellPrice;
    public short weight;
    public short slotId;
    public short power;
    public short defense;
    public short maxStack;
    public byte order;
    public byte subKind;
    public byte enhanceLevel;
    public byte slot;
    public byte kind;
    public byte equipped;
    public byte quality;
    public byte subCategory;
    public byte group;
    public byte badge;
    public byte hasTag;
    public byte flag2;
    public byte displayMode;
    public byte mode;
    /**
     * Effect icon ids drawn by `drawDecorations`; each id picks a frame group of the effect
     * sprite.
     */
    public short iconIds[];
    public short extraIconIds[];
    public String name;
    public String label;
    public String text;
    public String description;
    /**
     * `MenuEntry2` tooltip lines in display order; their count drives `panelHeight`.
     */
    public ObjectList effects;
    public byte rarity;
    public byte tier;
    public byte flags;
    public byte refId;
    /**
     * Starts at 140 and is only ever widened by `addItemLine` and `addPercentLine`.
     */
    public int panelWidth;
    public int panelHeight;
    public short speed;
    public short mp;
    /**
     * Selects the 32-pixel row in `drawIcon` and the session list in `buildStock`.
     */
    public byte row;
    public byte category;
    public byte extraRows;
    /**
     * Shared stat type table indexed by the type ids on lines and entries; filled by
     * `loadItemTypes`.
     */
    public static PackedEntry itemTypes[];
    public static PropertyTable itemCache;
    /**
     * Maps a template id, as a string, to the template item whose name the six-argument
     * constructor copies.
     */
    public static PropertyTable nameCache;
    public static PropertyTable infoCache;
    public static PropertyTable descCache;
    public boolean isSold;
    public boolean isLocked;
    public boolean hideCount;
    public boolean visible;
    public static GameImage image;
    /**
     * Frame strip built from the sprite on the first draw; it stays null for images that are not
     * strips.
     */
    private Sprite cachedAnim;
    private boolean animReady;
    private static ColorWheelAnimator enhanceDrawer;
    public static ColorWheelAnimator smallFont;
    private static ColorWheelAnimator badgeDrawer;
    public CountdownTimer stateHolder;
    public static short shortTableA[];
    public static short shortTableB[];
    public boolean isOpen;
    /**
     * How far the panel passes the maximum height; 0 when it fits.
     */
    public int overflowHeight;
    /**
     * Tick of the last frame change, used with `frame` to pace the animation in `drawWithSprite`.
     */
    private int lastTick;
    private int frame;
    private static int percentTable[];

}
