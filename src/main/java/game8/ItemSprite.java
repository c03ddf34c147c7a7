/*
 * Gives an item of category 107 the actor's name as both name and label. Its icon is the clan
 * crest cached for its itemId when one with a source exists, and an animated coin otherwise.
 * Subtype 1 takes menu options from the player's owned list; any other subtype takes them from the
 * default list.
 */
package game8;

public final class ItemSprite extends GameItem {

    public ItemSprite(short spriteID, short actorID, String actorName, String description) {
        this.spriteId = spriteID;
        this.itemId = actorID;
        this.category = 107;
        this.name = actorName;
        this.description = description;
        this.label = actorName;
    }

    public final void drawIcon(Graphics2 g, int j, int k, int l) {
        drawBadge(g, j, k, l);

        ProgressTracker pe = ClanIconCache.lookup(this.itemId);
        if (pe != null && pe.source != null) {
            drawSprite(g, pe, j, k);
        } else {
            // The modulo keeps the shared coin counter inside the sheet; for example, coinFrame 13
            // with a 4-frame sheet draws frame 1.
            HudPanel.coinSprites.drawFrame(GameState.coinFrame % HudPanel.coinSprites.frameCount, j, k, 0, 3, g);
        }
    }

    public final ObjectList getOptions(byte mode) {
        ObjectList vector = new ObjectList();
        if (this.subtype == 1) {
            vector.addAll(GameState.player.ownedOptions);
        } else {
            vector.addAll(GameState.player.defaultOptions);
        }
        return vector;
    }
}
