package game9;

/**
 * An item of type 4 or 8, which the hero uses from the bag (ItemActionMenu), a quick slot
 * (HeroActor.pressSlot) or the automatic potion: Item.onTick, the hook they call, asks the server
 * to use one (request 78, op 1), as the bag's other use commands do.
 */
public final class UsableItem extends Item {

    public UsableItem(byte type, short spriteId, short itemId, short stackSize, byte subType, byte enhanceLevel) {
        super(type, spriteId, itemId, stackSize, subType, enhanceLevel);
    }

    public void onTick() {
        Network.getInstance().sendItemAction((byte) 1, this.itemId, this.type, 1);
    }
}
