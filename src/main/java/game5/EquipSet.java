/*
 * Takes a snapshot of up to eight item ids from the world item map, keyed "0" to "7", and tags it
 * with a kind. Replaying the snapshot sends one use request for each recorded id that matches a
 * kind-3 entry in the hero's skills. updateOwnership sets each skill's and each slot item's badge
 * to the kind of the queued set that holds it, or to 2 when it matches more than once.
 */
package game5;

public final class EquipSet {

  public byte kind = -1;
  public byte state;
  public short[] itemIds;

  public final void setKind(byte kind) {
    this.kind = kind;
    // The array always has eight slots, matching the map keys "0" to "7"; an empty slot is stored
    // as -1 so grantItems and updateOwnership skip it.
    this.itemIds = new short[8];
    int i;
    for (i = 0; i < itemIds.length; ++i) {
      GameItem item = (GameItem) WorldScreen.clearAll.itemMap.get(String.valueOf(i));
      if (item != null)
        itemIds[i] = item.id;
      else
        itemIds[i] = -1;
    }
    // Every queued set's state is reset first, so afterward this set reads 1 and any other queued
    // set reads 0.
    for (i = 0; i < Hero.pendingQueue.size(); ++i)
      ((EquipSet) Hero.pendingQueue.get(i)).state = 0;
    this.state = 1;
    Formatter.show(Strings.modeNames[kind] + Strings.suffixA, Fonts.noticeFont);
  }

  public final void grantItems() {
    for (int slot = 0; slot < itemIds.length; ++slot)
      if (itemIds[slot] >= 0) {
        boolean found = false;
        // The found flag stops the search at the first matching kind-3 skill, so each slot sends
        // at most one use request.
        for (int s = 0; s < Hero.skills.size() && !found; ++s) {
          GameItem skill = (GameItem) Hero.skills.get(s);
          if (skill.kind == 3 && skill.id == itemIds[slot]) {
            Network.getInstance().sendUse(itemIds[slot], (byte) 3);
            found = true;
          }
        }
      }
    this.state = 1;
    Formatter.show(Strings.modeNames[kind] + Strings.suffixB, Fonts.noticeFont);
  }

  public static void updateOwnership(boolean reset) {
    // With an empty queue and no reset, badges keep their old values; with reset true, every badge
    // becomes -1 and matching is skipped.
    if (Hero.pendingQueue.size() != 0 || reset) {
      int i;
      for (i = 0; i < Hero.skills.size(); ++i) {
        GameItem item = (GameItem) Hero.skills.get(i);
        item.badge = -1;
        if (!reset && item.kind == 3)
          for (int j = 0; j < Hero.pendingQueue.size(); ++j) {
            EquipSet set = (EquipSet) Hero.pendingQueue.get(j);
            for (int k = 0; k < set.itemIds.length; ++k)
              if (item.id == set.itemIds[k]) {
                // Example: an item held only by a kind-0 set gets badge 0; if a second match turns
                // up, in any set, the badge becomes 2.
                if (item.badge == -1)
                  item.badge = set.kind;
                else
                  item.badge = 2;
              }
          }
      }
      for (i = 0; i < 8; ++i) {
        GameItem bag = (GameItem) WorldScreen.clearAll.itemMap.get(String.valueOf(i));
        if (bag != null) {
          bag.badge = -1;
          if (!reset && bag.kind == 3)
            for (int j = 0; j < Hero.pendingQueue.size(); ++j) {
              EquipSet set = (EquipSet) Hero.pendingQueue.get(j);
              for (int k = 0; k < set.itemIds.length; ++k)
                if (bag.id == set.itemIds[k]) {
                  if (bag.badge == -1)
                    bag.badge = set.kind;
                  else
                    bag.badge = 2;
                }
            }
        }
      }
    }
  }
}
