/*
 * Saves the item ids held in the player's eight numbered slots as a group, uses them again later,
 * and marks items with a badge showing which group holds them. setKind snapshots slots "0" to "7"
 * of Effects.player, clears loaded on every group in GameData.slotGroups and sets it on this one.
 * apply sends a use request for each saved id that matches a kind-3 item in GameData.actorList.
 * refreshAll recomputes badges on the actor list and on the player's slots from every group.
 */
package game.ui;

public final class SlotGroup
	{
	public short[] itemIds;
	public byte kind;
	public byte loaded;

	public SlotGroup()
	{
	this.kind = (byte)-1;
	}

	public final void setKind(byte var1)
		{
		this.kind = var1;
		// An empty slot is stored as -1, which apply skips.
		this.itemIds = new short[8];

		int var2;
		Item2 var3;
		for (var2 = 0; var2 < this.itemIds.length; ++var2)
			{
			var3 = (Item2)Effects.player.itemsByKey.get(String.valueOf(var2));
			if (var3 != null)
				this.itemIds[var2] = var3.primaryId;
			else
				this.itemIds[var2] = (short)-1;
			}

		// After setKind this group is the only one with loaded set.
		for (var2 = 0; var2 < GameData.slotGroups.size(); ++var2)
			((SlotGroup)GameData.slotGroups.get(var2)).loaded = 0;

		this.loaded = (byte)1;
		Format.showToast(Strings.slotNames[var1] + Strings.kindSetSuffix, Font.statusFont);
		}

	public final void apply()
		{
		for (int var1 = 0; var1 < this.itemIds.length; ++var1)
			{
			if (this.itemIds[var1] >= 0)
				{
				boolean var2 = false;

				// The search stops at the first matching actor, so each saved id is sent at most
				// once per apply.
				for (int var3 = 0; var3 < GameData.actorList.size() && !var2; ++var3)
					{
					Item2 var4 = (Item2)GameData.actorList.get(var3);
					if (var4.kind == 3 && var4.primaryId == this.itemIds[var1])
						{
						Network.getInstance().sendUse(this.itemIds[var1], (byte)3);
						var2 = true;
						}
					}
				}
			}

		this.loaded = (byte)1;
		Format.showToast(Strings.slotNames[this.kind] + Strings.kindClearSuffix, Font.statusFont);
		}

	public static void refreshAll(boolean var0)
		{
		// Does nothing while no groups exist unless var0 is true; with var0 true every badge is
		// reset to -1 and none are set.
		if (GameData.slotGroups.size() != 0 || var0)
			{
			int var1;
			Item2 var2;
			for (var1 = 0; var1 < GameData.actorList.size(); ++var1)
				{
				var2 = (Item2)GameData.actorList.get(var1);
				var2.badge = -1;
				if (!var0 && var2.kind == 3)
					{
					for (int var3 = 0; var3 < GameData.slotGroups.size(); ++var3)
						{
						SlotGroup var4 = (SlotGroup)GameData.slotGroups.get(var3);

						// A first match sets the badge to the group's kind, and any further match
						// sets it to 2; e.g. an id in groups of kind 0 and kind 1 ends with badge
						// 2.
						for (int var5 = 0; var5 < var4.itemIds.length; ++var5)
							if (var2.primaryId == var4.itemIds[var5])
								if (var2.badge == -1)
									var2.badge = var4.kind;
								else
									var2.badge = 2;
						}
					}
				}

			// The same badge rule is applied to the player's eight numbered slots.
			for (var1 = 0; var1 < 8; ++var1)
				{
				var2 = (Item2)Effects.player.itemsByKey.get(String.valueOf(var1));
				if (var2 != null)
					{
					var2.badge = -1;
					if (!var0 && var2.kind == 3)
						for (int var3 = 0; var3 < GameData.slotGroups.size(); ++var3)
							{
							SlotGroup var6 = (SlotGroup)GameData.slotGroups.get(var3);

							for (int var7 = 0; var7 < var6.itemIds.length; ++var7)
								if (var2.primaryId == var6.itemIds[var7])
									if (var2.badge == -1)
										var2.badge = var6.kind;
									else
										var2.badge = 2;
							}
					}
				}
			}
		}
	}
