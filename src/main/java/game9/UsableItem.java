package game9;

/**
 * An item of type 4 or 8, which the hero uses from the bag (ItemActionMenu), a quick slot
 * (HeroActor.pressSlot) or the automatic potion: Item.onTick, the hook they call, asks the server
 * to use one (request 78, op 1), as the bag's other use commands do. In the bag it offers use and
 * a quick slot (action 2 takes type 4); in the shop's sell list the sale, and at the storage the
 * deposit.
 */
public final class UsableItem extends Item {

    public UsableItem(byte type, short spriteId, short itemId, short stackSize, byte subType, byte enhanceLevel) {
        super(type, spriteId, itemId, stackSize, subType, enhanceLevel);
    }

    public void onTick() {
        Network.getInstance().sendItemAction((byte) 1, this.itemId, this.type, 1);
    }

    public ObjectList getSubMenu(byte kind) {
        ObjectList entries = new ObjectList();
        if (kind == 0) {
            entries.add(GameState.itemMenu.primaryCommand);
            if (this.type == 4) {
                entries.add(GameState.itemMenu.infoCommand);
            }
        } else if (kind == 1) {
            entries.add(GameState.itemMenu.unequipCommand);
        } else if (kind == 5) {
            entries.add(GameState.extraMenu.mergeCommand);
        }
        return entries;
    }
}
