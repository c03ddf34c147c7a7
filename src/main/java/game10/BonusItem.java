/*
 * Item2 subclass whose constructor fixes category 105 and copies name into label and the bonus
 * array into extraIconIds. It draws its sprite, or a looping loading frame, plus an optional "+N"
 * enhancement badge. It also offers one context button, chosen from the item's exp, durability and
 * row.
 */
package game10;

public final class BonusItem extends Item2 {
    public BonusItem(short id, short icon, String name, String text, short[] bonus) {
        this.itemId = id;
        this.iconId = icon;
        this.category = 105;
        this.name = name;
        this.text = text;
        this.label = name;
        this.extraIconIds = bonus;
    }

    public final void drawItem(ScreenGraphics g, int x, int y, int size) {
        ImageCursor sprite = loadSprite();
        this.drawIcon(g, x, y, size);
        // Until the sprite's image source is present, the shared loading animation is drawn
        // instead; its frame cycles as frameTick modulo the animation's height.
        if (sprite != null && sprite.source != null) {
            this.drawWithSprite(g, sprite, x, y);
        } else {
            HudPanel.loadingSprite.drawFrame(GameState2.frameTick % HudPanel.loadingSprite.height, x, y, 0, 3, g);
        }

        // The badge appears only for a positive enhance level; level 3 prints "+3" offset from the
        // cell centre toward its lower right.
        if (this.enhanceLevel > 0) {
            HudPanel.drawOutlinedText(g, (new StringBuffer()).append("+").append(this.enhanceLevel).toString(), x + ItemPanel.baseX / 2 - 2, y + ItemPanel.baseX / 2 - 9 - 2, 1, 6, 0);
        }

    }

    public final ObjectList buildSkillList(byte context) {
        ObjectList buttons = new ObjectList();
        // Context 114 with exp and durability both zero yields an empty list. Otherwise, a
        // zero-exp, zero-durability item gets cancel in row 4 and sell elsewhere, and any nonzero
        // exp or durability gets the speed button.
        if (context != 114 || this.exp != 0 || this.durability != 0) {
            if (this.exp == 0 && this.durability == 0) {
                if (this.row == 4) {
                    buttons.add(CityBuilding.cancelButton);
                } else {
                    buttons.add(CityBuilding.sellButton);
                }
            } else {
                buttons.add(CityBuilding.speedButton);
            }
        }

        return buttons;
    }
}
