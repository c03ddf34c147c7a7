/*
 * Card for a kind-105 bonus item, filled by assigning inherited fields in the constructor rather
 * than through a super constructor with arguments. draw paints the row background, then the card's
 * picture (or an animated fallback), then a "+N" outlined label when bonus is positive.
 * buildSkillList picks the clear, harvest or sell button from rank, width and row.
 */
package game.ui;

// 加成物品卡（kind=105）：以图标与 "+数值" 显示。
public final class BonusItem extends ItemCard
{
    public BonusItem(short id, short subId, String name, String description, short[] args)
    {
        // 直接设字段：kind=105、名称、描述、参数数组
        this.primaryId = id;
        this.secondaryId = subId;
        this.kind = 105;
        this.name = name;
        this.description = description;
        this.displayName = name;
        this.auxIds = args;
    }

    public final void draw(DrawContext g, int x, int y, int w)
    {
        FrameCursor cursor = this.findPicture();
        this.drawRow(g, x, y, w);
        if(cursor != null && cursor.sheet != null)
        {
            this.drawAnimated(g, cursor, x, y);
        }
        else
        {
            // With no loaded sheet, the fallback frame cycles with the global frame counter,
            // wrapped by the sprite's frame total.
            Draw.animSprite10.drawFrame(GameState.frameCount % Draw.animSprite10.frameTotal, x, y, 0, 3, g);
        }
        if(this.bonus > 0)
        {
            Draw.drawTextOutline(g, "+" + this.bonus, x + rowCount / 2 - 2, y + rowCount / 2 - 9 - 2, 1, 6, 0);
        }
    }

    // 按通道构建可执行的按钮列表。
    public final ObjectList buildSkillList(byte channel)
    {
        ObjectList commands = new ObjectList();
        if(channel == 114)
        {
            // On channel 114 a card with rank 0 and width 0 yields an empty list instead of any
            // button.
            if(this.rank == 0 && this.width == 0) return commands;
        }
        if(this.rank == 0 && this.width == 0)
        {
            if(this.row == 4)
            {
                commands.add(Building.clearButton);
                return commands;
            }
            commands.add(Building.harvestButton);
        }
        else
        {
            // Any nonzero rank or width gives only the sell button, whatever the row.
            commands.add(Building.sellButton);
        }
        return commands;
    }
}
