/*
 * Keeps a shared list of class ids and maps each id from 0 to 127 to two static hooks of one
 * class, cinitclone and clears. For ItemMenu these reset its ready flag, and clears also drops its
 * singleton. Classes add their id with regClass from their own static initializer, as ItemMenu
 * does with 3, and a Static instance passes the id list to its Stack superclass. The two switches
 * must agree: an id has to name the same class in both, and a class must register the id its cases
 * use.
 */
package unnamed;

import java.util.Vector;

import lib.Stack;

/**
* Static variable class initializer system
*/
public final class Static extends Stack {
	/**
	 * One vector shared by every Static instance. It grows with each regClass call, and nothing in
	 * this class removes entries.
	 */
	private static Vector staticvector = new Vector();
	
	public Static() { 
		// Passes the shared registration vector itself to the Stack constructor; no copy is made
		// here.
		super(staticvector); 
	}
	
	public static void regClass(int id)
	{
		// Ids are boxed as Integer because a Vector holds objects. Registering the same id twice
		// adds it twice, and entries appear in the order in which classes run their static
		// initializers.
		staticvector.addElement(new Integer(id));
	}
	
	/**
	 * Calls the cinitclone hook of the class with the given id. The method does not read the
	 * registration vector, so the caller must supply each id. ItemMenu's static initializer calls
	 * the same hook right after registering, so calling it here repeats that first reset.
	 */
	public final void cinitclones(int id)
	{
		// Each case makes one call and returns at once, so no case falls into the next. An id
		// outside 0 to 127 matches nothing, and the method returns without a call.
		switch (id)
		{
			case 0:
				DataBase.cinitclone();
				return;
			case 1:
				GameMidlet.cinitclone();
				return;
			case 2:
				Server.cinitclone();
				return;
			case 3:
				// Case 3 is ItemMenu, matching the regClass(3) in its static block. Its cinitclone
				// only sets ready to false and keeps the singleton.
				ItemMenu.cinitclone();
				return;
			case 4:
				Menu3.cinitclone();
				return;
			case 5:
				ActionQueue.cinitclone();
				return;
			case 6:
				PromptScreen.cinitclone();
				return;
			case 7:
				Overlay.cinitclone();
				return;
			case 8:
				BattleIntro.cinitclone();
				return;
			case 9:
				ItemListPanel.cinitclone();
				return;
			case 10:
				UnitMenu.cinitclone();
				return;
			case 11:
				SlotPanel.cinitclone();
				return;
			case 12:
				NetworkClient.cinitclone();
				return;
			case 13:
				CharacterCard.cinitclone();
				return;
			case 14:
				ItemGridMenu.cinitclone();
				return;
			case 15:
				ShortRect.cinitclone();
				return;
			case 16:
				PacketDispatcher.cinitclone();
				return;
			case 17:
				CardMenu.cinitclone();
				return;
			case 18:
				Session.cinitclone();
				return;
			case 19:
				ChatScreen.cinitclone();
				return;
			case 20:
				ItemSelectScreen.cinitclone();
				return;
			case 21:
				TradeScreen.cinitclone();
				return;
			case 22:
				SplashScreen.cinitclone();
				return;
			case 23:
				Font.cinitclone();
				return;
			case 24:
				PartyScreen.cinitclone();
				return;
			case 25:
				ItemCombinePanel.cinitclone();
				return;
			case 26:
				RangedCreature.cinitclone();
				return;
			case 27:
				TextUtil.cinitclone();
				return;
			case 28:
				EquipmentScreen.cinitclone();
				return;
			case 29:
				ScrollBar.cinitclone();
				return;
			case 30:
				GameScreen.cinitclone();
				return;
			case 31:
				UpgradePanel.cinitclone();
				return;
			case 32:
				Config.cinitclone();
				return;
			case 33:
				MenuScreen.cinitclone();
				return;
			case 34:
				ClanPanel.cinitclone();
				return;
			case 35:
				ImageCache.cinitclone();
				return;
			case 36:
				Animations.cinitclone();
				return;
			case 37:
				EffectSpawner.cinitclone();
				return;
			case 38:
				GateTile.cinitclone();
				return;
			case 39:
				WorldScreen.cinitclone();
				return;
			case 40:
				ScreenManager.cinitclone();
				return;
			case 41:
				OptionDialog.cinitclone();
				return;
			case 42:
				FighterEntity.cinitclone();
				return;
			case 43:
				Inventory.cinitclone();
				return;
			case 44:
				Graphics2.cinitclone();
				return;
			case 45:
				SoundPlayer.cinitclone();
				return;
			case 46:
				PlayerUnit.cinitclone();
				return;
			case 47:
				CatalogLookup.cinitclone();
				return;
			case 48:
				Actor2.cinitclone();
				return;
			case 49:
				GameUnit.cinitclone();
				return;
			case 50:
				Arena.cinitclone();
				return;
			case 51:
				InventoryItem.cinitclone();
				return;
			case 52:
				ItemListPanel2.cinitclone();
				return;
			case 53:
				ListDialog2.cinitclone();
				return;
			case 54:
				// ItemKind's letterCodes array is filled by Quest.readFrom, not by any hook in
				// this table.
				ItemKind.cinitclone();
				return;
			case 55:
				Status.cinitclone();
				return;
			case 56:
				Flag.cinitclone();
				return;
			case 57:
				Strings.cinitclone();
				return;
			case 58:
				Window.cinitclone();
				return;
			case 59:
				CreditsScene.cinitclone();
				return;
			case 60:
				ResourceEntry.cinitclone();
				return;
			case 61:
				GameCanvas.cinitclone();
				return;
			case 62:
				ItemListScreen.cinitclone();
				return;
			case 63:
				FloatingText.cinitclone();
				return;
			case 64:
				ListEntry.cinitclone();
				return;
			case 65:
				CheatMenu.cinitclone();
				return;
			case 66:
				BuildingMenu.cinitclone();
				return;
			case 67:
				ActorRef.cinitclone();
				return;
			case 68:
				TradePanel.cinitclone();
				return;
			case 69:
				StatusWindow.cinitclone();
				return;
			case 70:
				ResourceCache.cinitclone();
				return;
			case 71:
				AutoRoute.cinitclone();
				return;
			case 72:
				AttackAction.cinitclone();
				return;
			case 73:
				MenuButton.cinitclone();
				return;
			case 74:
				ItemPagePanel.cinitclone();
				return;
			case 75:
				SelectionPanel.cinitclone();
				return;
			case 76:
				SpamOptionsPanel.cinitclone();
				return;
			case 77:
				GameState2.cinitclone();
				return;
			case 78:
				ConfirmDialog.cinitclone();
				return;
			case 79:
				ItemListPanel3.cinitclone();
				return;
			case 80:
				ItemDetailPanel.cinitclone();
				return;
			case 81:
				Panel2.cinitclone();
				return;
			case 82:
				WorldIntro.cinitclone();
				return;
			case 83:
				Menu2.cinitclone();
				return;
			case 84:
				Screen3.cinitclone();
				return;
			case 85:
				Queue.cinitclone();
				return;
			case 86:
				Helper.cinitclone();
				return;
			case 87:
				Overlay2.cinitclone();
				return;
			case 88:
				ListScreen.cinitclone();
				return;
			case 89:
				PlayerInfoScreen.cinitclone();
				return;
			case 90:
				ChatState.cinitclone();
				return;
			case 91:
				Container.cinitclone();
				return;
			case 92:
				Monster.cinitclone();
				return;
			case 93:
				RandomUtil.cinitclone();
				return;
			case 94:
				Creature2.cinitclone();
				return;
			case 95:
				InventoryPanel.cinitclone();
				return;
			case 96:
				TradePanel2.cinitclone();
				return;
			case 97:
				ServerConnection2.cinitclone();
				return;
			case 98:
				ActorSprite.cinitclone();
				return;
			case 99:
				TargetHud.cinitclone();
				return;
			case 100:
				ScrollMenu.cinitclone();
				return;
			case 101:
				MenuPanel.cinitclone();
				return;
			case 102:
				DebugConsole.cinitclone();
				return;
			case 103:
				Layout.cinitclone();
				return;
			case 104:
				ItemMenuScreen2.cinitclone();
				return;
			case 105:
				// Quest extends InterfaceRenderer but has no id of its own in this table, so only
				// InterfaceRenderer's hooks run for 105.
				InterfaceRenderer.cinitclone();
				return;
			case 106:
				ItemListPanel5.cinitclone();
				return;
			case 107:
				Weather.cinitclone();
				return;
			case 108:
				RewardDialog.cinitclone();
				return;
			case 109:
				Screen.cinitclone();
				return;
			case 110:
				AutoPlayer.cinitclone();
				return;
			case 111:
				OptionsScreen.cinitclone();
				return;
			case 112:
				ItemListPanel6.cinitclone();
				return;
			case 113:
				ListMenu.cinitclone();
				return;
			case 114:
				MessageEntry.cinitclone();
				return;
			case 115:
				Creature3.cinitclone();
				return;
			case 116:
				RouteScreen.cinitclone();
				return;
			case 117:
				Config2.cinitclone();
				return;
			case 118:
				GameState3.cinitclone();
				return;
			case 119:
				EffectAnimator.cinitclone();
				return;
			case 120:
				SelectionScreen.cinitclone();
				return;
			case 121:
				Pad.cinitclone();
				return;
			case 122:
				DialogChoice.cinitclone();
				return;
			case 123:
				CraftWindow.cinitclone();
				return;
			case 124:
				Label2.cinitclone();
				return;
			case 125:
				EffectPlayer.cinitclone();
				return;
			case 126:
				ItemMenu2.cinitclone();
				return;
			// Id 127 is the highest in use. A new class would take 128, call regClass(128) from
			// its static initializer, and get a case under that number in both switches. Reusing
			// an existing number would send its resets to another class.
			case 127:
				Music.cinitclone();
				return;

		}
	}
	
	/**
	 * Calls the clears hook of the class with the given id. Unlike cinitclones, for ItemMenu this
	 * also discards the cached instance.
	 */
	public final void clears(int id)
	{
		// Uses the same id-to-class table as cinitclones, with the same return after each case;
		// ids outside 0 to 127 do nothing.
		switch (id)
		{
			case 0:
				DataBase.clears();
				return;
			case 1:
				GameMidlet.clears();
				return;
			case 2:
				Server.clears();
				return;
			case 3:
				// Resets ItemMenu's ready flag and nulls its singleton, so the next getInstance
				// constructs a new menu from the current item list.
				ItemMenu.clears();
				return;
			case 4:
				Menu3.clears();
				return;
			case 5:
				ActionQueue.clears();
				return;
			case 6:
				PromptScreen.clears();
				return;
			case 7:
				Overlay.clears();
				return;
			case 8:
				BattleIntro.clears();
				return;
			case 9:
				ItemListPanel.clears();
				return;
			case 10:
				UnitMenu.clears();
				return;
			case 11:
				SlotPanel.clears();
				return;
			case 12:
				NetworkClient.clears();
				return;
			case 13:
				CharacterCard.clears();
				return;
			case 14:
				ItemGridMenu.clears();
				return;
			case 15:
				ShortRect.clears();
				return;
			case 16:
				PacketDispatcher.clears();
				return;
			case 17:
				CardMenu.clears();
				return;
			case 18:
				Session.clears();
				return;
			case 19:
				ChatScreen.clears();
				return;
			case 20:
				ItemSelectScreen.clears();
				return;
			case 21:
				TradeScreen.clears();
				return;
			case 22:
				SplashScreen.clears();
				return;
			case 23:
				Font.clears();
				return;
			case 24:
				PartyScreen.clears();
				return;
			case 25:
				ItemCombinePanel.clears();
				return;
			case 26:
				RangedCreature.clears();
				return;
			case 27:
				TextUtil.clears();
				return;
			case 28:
				EquipmentScreen.clears();
				return;
			case 29:
				ScrollBar.clears();
				return;
			case 30:
				GameScreen.clears();
				return;
			case 31:
				UpgradePanel.clears();
				return;
			case 32:
				Config.clears();
				return;
			case 33:
				MenuScreen.clears();
				return;
			case 34:
				ClanPanel.clears();
				return;
			case 35:
				ImageCache.clears();
				return;
			case 36:
				Animations.clears();
				return;
			case 37:
				EffectSpawner.clears();
				return;
			case 38:
				GateTile.clears();
				return;
			case 39:
				WorldScreen.clears();
				return;
			case 40:
				ScreenManager.clears();
				return;
			case 41:
				OptionDialog.clears();
				return;
			case 42:
				FighterEntity.clears();
				return;
			case 43:
				Inventory.clears();
				return;
			case 44:
				Graphics2.clears();
				return;
			case 45:
				SoundPlayer.clears();
				return;
			case 46:
				PlayerUnit.clears();
				return;
			case 47:
				CatalogLookup.clears();
				return;
			case 48:
				Actor2.clears();
				return;
			case 49:
				GameUnit.clears();
				return;
			case 50:
				Arena.clears();
				return;
			case 51:
				InventoryItem.clears();
				return;
			case 52:
				ItemListPanel2.clears();
				return;
			case 53:
				ListDialog2.clears();
				return;
			case 54:
				ItemKind.clears();
				return;
			case 55:
				Status.clears();
				return;
			case 56:
				Flag.clears();
				return;
			case 57:
				Strings.clears();
				return;
			case 58:
				Window.clears();
				return;
			case 59:
				CreditsScene.clears();
				return;
			case 60:
				ResourceEntry.clears();
				return;
			case 61:
				GameCanvas.clears();
				return;
			case 62:
				ItemListScreen.clears();
				return;
			case 63:
				FloatingText.clears();
				return;
			case 64:
				ListEntry.clears();
				return;
			case 65:
				CheatMenu.clears();
				return;
			case 66:
				BuildingMenu.clears();
				return;
			case 67:
				ActorRef.clears();
				return;
			case 68:
				TradePanel.clears();
				return;
			case 69:
				StatusWindow.clears();
				return;
			case 70:
				ResourceCache.clears();
				return;
			case 71:
				AutoRoute.clears();
				return;
			case 72:
				AttackAction.clears();
				return;
			case 73:
				MenuButton.clears();
				return;
			case 74:
				ItemPagePanel.clears();
				return;
			case 75:
				SelectionPanel.clears();
				return;
			case 76:
				SpamOptionsPanel.clears();
				return;
			case 77:
				GameState2.clears();
				return;
			case 78:
				ConfirmDialog.clears();
				return;
			case 79:
				ItemListPanel3.clears();
				return;
			case 80:
				ItemDetailPanel.clears();
				return;
			case 81:
				Panel2.clears();
				return;
			case 82:
				WorldIntro.clears();
				return;
			case 83:
				Menu2.clears();
				return;
			case 84:
				Screen3.clears();
				return;
			case 85:
				Queue.clears();
				return;
			case 86:
				Helper.clears();
				return;
			case 87:
				Overlay2.clears();
				return;
			case 88:
				ListScreen.clears();
				return;
			case 89:
				PlayerInfoScreen.clears();
				return;
			case 90:
				ChatState.clears();
				return;
			case 91:
				Container.clears();
				return;
			case 92:
				Monster.clears();
				return;
			case 93:
				RandomUtil.clears();
				return;
			case 94:
				Creature2.clears();
				return;
			case 95:
				InventoryPanel.clears();
				return;
			case 96:
				TradePanel2.clears();
				return;
			case 97:
				ServerConnection2.clears();
				return;
			case 98:
				ActorSprite.clears();
				return;
			case 99:
				TargetHud.clears();
				return;
			case 100:
				ScrollMenu.clears();
				return;
			case 101:
				MenuPanel.clears();
				return;
			case 102:
				DebugConsole.clears();
				return;
			case 103:
				Layout.clears();
				return;
			case 104:
				ItemMenuScreen2.clears();
				return;
			case 105:
				InterfaceRenderer.clears();
				return;
			case 106:
				ItemListPanel5.clears();
				return;
			case 107:
				Weather.clears();
				return;
			case 108:
				RewardDialog.clears();
				return;
			case 109:
				Screen.clears();
				return;
			case 110:
				AutoPlayer.clears();
				return;
			case 111:
				OptionsScreen.clears();
				return;
			case 112:
				ItemListPanel6.clears();
				return;
			case 113:
				ListMenu.clears();
				return;
			case 114:
				MessageEntry.clears();
				return;
			case 115:
				Creature3.clears();
				return;
			case 116:
				RouteScreen.clears();
				return;
			case 117:
				Config2.clears();
				return;
			case 118:
				GameState3.clears();
				return;
			case 119:
				EffectAnimator.clears();
				return;
			case 120:
				SelectionScreen.clears();
				return;
			case 121:
				Pad.clears();
				return;
			case 122:
				DialogChoice.clears();
				return;
			case 123:
				CraftWindow.clears();
				return;
			case 124:
				Label2.clears();
				return;
			case 125:
				EffectPlayer.clears();
				return;
			case 126:
				ItemMenu2.clears();
				return;
			// Last entry. The case lists here and in cinitclones both cover ids 0 to 127 with the
			// same class at each id.
			case 127:
				Music.clears();
				return;

		}
	}
}
