/*
 * Represents an item of kind 105. Its icon is the item's sub-image plus its template sprite,
 * replaced by a looping loading animation while that sprite is not ready, with "+N" added when
 * enhanceLevel is positive. getAltOptions picks at most one action from column, minLevel and
 * subType.
 */
package game5;

public final class Pickup extends GameItem
{
    public Pickup(final short id, final short iconIndex, final String baseName, final String description, final short[] extraIds) {
        this.id = id;
        this.iconIndex = iconIndex;
        kind = 105;
        this.baseName = baseName;
        this.description = description;
        displayName = baseName;
        this.extraIds = extraIds;
    }
    
    public final void drawIcon(final Painter painter, final int n, final int n2, final int n3) {
        final AnimState templateSprite = this.getTemplateSprite();
        this.drawSubImage(painter, n, n2, n3);
        if (templateSprite != null && templateSprite.sprite != null) {
            this.drawAnimatedSprite(painter, templateSprite, n, n2);
        }
        else {
            // The loading animation frame follows the global tick, wrapping at frameCount.
            UiPainter.loadingSprite.drawFrame(GameState.tick % UiPainter.loadingSprite.frameCount, n, n2, 0, 3, painter);
        }
        if (this.enhanceLevel > 0) {
            // The label is placed near the cell's bottom-right using GamePanel.cellSize, not the
            // size argument n3.
            UiPainter.drawOutlinedText(painter, new StringBuffer().append("+").append(this.enhanceLevel).toString(), n + GamePanel.cellSize / 2 - 2, n2 + GamePanel.cellSize / 2 - 9 - 2, 1, 6, 0);
        }
    }
    
    public final ObjectList getAltOptions(final byte b) {
        final ObjectList list = new ObjectList();
        // The list is empty for context byte 114 when both column and minLevel are 0. Otherwise,
        // when both are 0 the action is repair for subType 4 and close for any other subType. When
        // either is non-zero the action is upgrade.
        if (b != 114 || this.column != 0 || this.minLevel != 0) {
            if (this.column == 0 && this.minLevel == 0) {
                if (this.subType == 4) {
                    list.add(EffectIds.repairAction);
                }
                else {
                    list.add(EffectIds.closeAction);
                }
            }
            else {
                list.add(EffectIds.upgradeAction);
            }
        }
        return list;
    }
}
