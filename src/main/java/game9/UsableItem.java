package game9;

/**
 * An item of type 4 or 8, which the hero uses from the bag (ItemActionMenu), a quick slot
 * (HeroActor.pressSlot) or the automatic potion: Item.onTick, the hook they call, asks the server
 * to use one (request 78, op 1), as the bag's other use commands do. In the bag it offers use and
 * a quick slot (action 2 takes type 4); in the shop's sell list the sale, at the storage the
 * deposit, and in the storage's list the take-back. A use starts the item's cooldown (the icon
 * of rarityLevel, which its quick slot draws) at its 500 ms floor, and while that runs the item
 * is not used again: the automatic potion, which calls the hook every frame while the hero is
 * under its threshold, uses one and waits for the server's answer.
 */
public final class UsableItem extends Item {

    public UsableItem(byte type, short id, short itemId, short stackSize, byte subType, byte enhanceLevel) {
        super(type, id, itemId, stackSize, subType, enhanceLevel);
    }

    public void onTick() {
        // Who holds this item (the automatic potion, a quick slot) may hold it after -26 replaced
        // it: a stack no longer carried is not asked for, and shows 0 so that another is picked.
        if (Item.findItem(this.type, this.id, HeroActor.bagItems) == null) {
            this.stackSize = 0;
        } else if (CooldownIcon.forId(this.rarityLevel).isReady()) {
            Network.getInstance().sendItemAction((byte) 1, this.itemId, this.type, 1);
            // The cooldown starts as soon as the request is sent, not when the answer comes, so
            // the next frame's call already finds it not ready.
            HeroActor.startCooldown(this.rarityLevel, 0, true, (byte) 0);
        }
    }

    /** Its cell shows the stack's count, as the other stacked kinds' cells do (ItemEntry4). */
    public void draw(ScreenGraphics g, int x, int y, int height) {
        super.draw(g, x, y, height);
        // The icon is drawn after the cell so that it lies over it.
        drawIcon(g, x, y);
    }

    public ObjectList getSubMenu(byte kind) {
        ObjectList entries = new ObjectList();
        // Kinds other than 0, 1 and 5 get an empty list.
        if (kind == 0) {
            entries.add(GameState.itemMenu.primaryCommand);
            // Only type 4 gets the info entry; type 8 shows the primary command alone.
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

    public ObjectList getStorageButtons() {
        ObjectList entries = new ObjectList();
        // Every usable item gets these same two buttons, whatever its type.
        entries.add(PlayerMenu.secondCommand);
        entries.add(PlayerMenu.tradeCommand);
        return entries;
    }
}
