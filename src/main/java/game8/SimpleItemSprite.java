/*
 * Game item drawn from one fixed sprite frame, using frame variant 5 for npc type 103 and 0
 * otherwise. drawIcon passes that frame to Actor.drawFrame, treating -1 as frame 0. getAltOptions
 * offers the sell event when both state fields are zero and the shovel event otherwise.
 */
package game8;

public final class SimpleItemSprite extends GameItem {

    private byte frameVariant;

    public SimpleItemSprite(short imageId, short spriteFrame, String name, byte npcType) {
        frameVariant = 0;
        this.imageId = imageId;
        this.spriteFrame = spriteFrame;
        this.npcType = npcType;
        this.name = displayName = name;
        if (npcType == 103) {
            frameVariant = 5;
        } else {
            frameVariant = 0;
        }
    }

    public final void drawIcon(Painter graphics, int x, int y, int scale) {
        currentFrame = spriteFrame;
        if (spriteFrame == -1)
            currentFrame = 0;
        Actor.drawFrame(graphics, currentFrame, frameVariant, x, y);
    }

    public final ObjectList getAltOptions(byte modifier) {
        ObjectList actions = new ObjectList();
        if (primaryState == 0 && secondaryState == 0) {
            actions.add(FarmPlot.sellEvent);
        } else {
            actions.add(FarmPlot.shovelEvent);
        }
        return actions;
    }
}
