/*
 * Keeps a shared list of registered class numbers and maps each number from 0 to 127 to one
 * class's static hooks. cinitclones(i) calls that class's cinitclone, and clears(i) calls its
 * clears. ItemMenu shows the pattern: its static initializer registers 3 and then runs its own
 * cinitclone, and case 3 in both switches leads back to ItemMenu. The one static registry is
 * passed to the lib.Stack superclass by every constructor call, so all instances get the same
 * Vector.
 */
package game10;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	/**
	 * Holds the numbers appended by regClass, in the order the classes run their static
	 * initializers.
	 */
	private static Vector registry = new Vector();

	public Static() {
		super(registry);
	}

	/**
	 * Called from a class's static initializer, as in ItemMenu. Using Static there makes Java
	 * initialize Static first, so registry already exists. The number is boxed into an Integer and
	 * appended with no check for duplicates or range.
	 */
	public static void regClass(int uid) {
		registry.addElement(new Integer(uid));
	}

	/**
	 * A value outside 0 to 127 falls to default and does nothing. Each case number must match the
	 * number its class passes to regClass, and the same case in clears below.
	 */
	public final void cinitclones(int i) {
		switch (i) {
		case 0:
			DataBase.cinitclone();
			break;
		case 1:
			GameMidlet.cinitclone();
			break;
		case 2:
			Server.cinitclone();
			break;
		// ItemMenu registers itself with 3, so this case must keep calling ItemMenu. Its
		// cinitclone sets available to false.
		case 3:
			ItemMenu.cinitclone();
			break;
		case 4:
			Bubble.cinitclone();
			break;
		case 5:
			Logger.cinitclone();
			break;
		case 6:
			ChallengeScreen.cinitclone();
			break;
		case 7:
			HudOverlay.cinitclone();
			break;
		case 8:
			BattleIntro.cinitclone();
			break;
		case 9:
			SlotPanel.cinitclone();
			break;
		case 10:
			ArmyListScreen.cinitclone();
			break;
		case 11:
			QuickSlotScreen.cinitclone();
			break;
		case 12:
			Network.cinitclone();
			break;
		case 13:
			TimedItem.cinitclone();
			break;
		case 14:
			GridMenu.cinitclone();
			break;
		case 15:
			Region.cinitclone();
			break;
		case 16:
			CommandDispatcher.cinitclone();
			break;
		case 17:
			ItemGridScreen.cinitclone();
			break;
		case 18:
			Walker.cinitclone();
			break;
		case 19:
			ChatScreen.cinitclone();
			break;
		case 20:
			ItemListView.cinitclone();
			break;
		case 21:
			TradeWindow.cinitclone();
			break;
		case 22:
			SessionState.cinitclone();
			break;
		case 23:
			Fonts.cinitclone();
			break;
		case 24:
			ItemSelectScreen.cinitclone();
			break;
		case 25:
			ActionPanel.cinitclone();
			break;
		case 26:
			SpriteTables.cinitclone();
			break;
		case 27:
			TextDraw.cinitclone();
			break;
		case 28:
			ItemListScreen.cinitclone();
			break;
		case 29:
			ScrollBar.cinitclone();
			break;
		case 30:
			GameScreen.cinitclone();
			break;
		case 31:
			UpgradeScreen.cinitclone();
			break;
		case 32:
			Config.cinitclone();
			break;
		case 33:
			ActionMenu.cinitclone();
			break;
		case 34:
			StatsPanel.cinitclone();
			break;
		case 35:
			DefinitionRegistry.cinitclone();
			break;
		case 36:
			MessageDialog.cinitclone();
			break;
		case 37:
			Background.cinitclone();
			break;
		case 38:
			GateTile.cinitclone();
			break;
		case 39:
			WorldScreen.cinitclone();
			break;
		case 40:
			Scene.cinitclone();
			break;
		case 41:
			ChoiceDialog.cinitclone();
			break;
		// Inside package game10, Character names the package's own class, not java.lang.Character.
		// A class in the same package takes precedence over the implicit java.lang import, and
		// java.lang.Character has no cinitclone.
		case 42:
			Character.cinitclone();
			break;
		case 43:
			Panel.cinitclone();
			break;
		case 44:
			ScreenGraphics.cinitclone();
			break;
		case 45:
			GameConfig.cinitclone();
			break;
		case 46:
			Hero.cinitclone();
			break;
		case 47:
			SpriteCache.cinitclone();
			break;
		case 48:
			Actor.cinitclone();
			break;
		case 49:
			Item.cinitclone();
			break;
		case 50:
			Arena.cinitclone();
			break;
		case 51:
			Item2.cinitclone();
			break;
		case 52:
			ItemMenuScreen.cinitclone();
			break;
		case 53:
			SelectListScreen.cinitclone();
			break;
		case 54:
			// NameTable is the class whose labels array QuestEntry.loadData fills.
			NameTable.cinitclone();
			break;
		case 55:
			Effect.cinitclone();
			break;
		case 56:
			Prompt.cinitclone();
			break;
		case 57:
			Strings.cinitclone();
			break;
		case 58:
			GameCanvas.cinitclone();
			break;
		case 59:
			ItemMenuScreen2.cinitclone();
			break;
		case 60:
			DataRecord2.cinitclone();
			break;
		case 61:
			GameLayer.cinitclone();
			break;
		case 62:
			TabbedPanel.cinitclone();
			break;
		case 63:
			FloatingLabel.cinitclone();
			break;
		case 64:
			MenuEntry2.cinitclone();
			break;
		case 65:
			CheatMenu.cinitclone();
			break;
		case 66:
			CityBuilding.cinitclone();
			break;
		case 67:
			Action.cinitclone();
			break;
		case 68:
			MenuPanel.cinitclone();
			break;
		case 69:
			SkillPanel.cinitclone();
			break;
		case 70:
			EntryCache.cinitclone();
			break;
		case 71:
			AutoMoveController.cinitclone();
			break;
		case 72:
			Controller.cinitclone();
			break;
		case 73:
			Button.cinitclone();
			break;
		case 74:
			InventoryScreen.cinitclone();
			break;
		case 75:
			ShopPanel.cinitclone();
			break;
		case 76:
			SpamSettingsScreen.cinitclone();
			break;
		case 77:
			GameState2.cinitclone();
			break;
		case 78:
			Dialog.cinitclone();
			break;
		case 79:
			ItemListScreen2.cinitclone();
			break;
		case 80:
			ItemDetailScreen.cinitclone();
			break;
		case 81:
			SoundBank.cinitclone();
			break;
		case 82:
			WorldIntro.cinitclone();
			break;
		case 83:
			Menu.cinitclone();
			break;
		case 84:
			PlayerStats.cinitclone();
			break;
		case 85:
			PendingQueue.cinitclone();
			break;
		case 86:
			ItemTable.cinitclone();
			break;
		case 87:
			Overlay2.cinitclone();
			break;
		case 88:
			MenuScreen.cinitclone();
			break;
		case 89:
			ActionMenu2.cinitclone();
			break;
		case 90:
			ChatState.cinitclone();
			break;
		case 91:
			LayoutHelper.cinitclone();
			break;
		case 92:
			MobSprite.cinitclone();
			break;
		case 93:
			MathUtil.cinitclone();
			break;
		case 94:
			Creature.cinitclone();
			break;
		case 95:
			MainMenu.cinitclone();
			break;
		case 96:
			ItemListPanel.cinitclone();
			break;
		case 97:
			ServerConnection.cinitclone();
			break;
		case 98:
			ActionScript.cinitclone();
			break;
		case 99:
			WaypointNavigator.cinitclone();
			break;
		case 100:
			ItemListPanel2.cinitclone();
			break;
		case 101:
			ItemPanel.cinitclone();
			break;
		case 102:
			DebugConsole.cinitclone();
			break;
		case 103:
			BattleScreen.cinitclone();
			break;
		case 104:
			ItemMenu3.cinitclone();
			break;
		case 105:
			// HudPanel is the superclass of QuestEntry.
			HudPanel.cinitclone();
			break;
		case 106:
			ItemListWindow.cinitclone();
			break;
		case 107:
			Weather.cinitclone();
			break;
		case 108:
			RecipeWindow.cinitclone();
			break;
		case 109:
			NavScreen.cinitclone();
			break;
		case 110:
			AutoFighter.cinitclone();
			break;
		case 111:
			AutoSettingsPanel.cinitclone();
			break;
		case 112:
			ItemListWindow2.cinitclone();
			break;
		case 113:
			ListMenu.cinitclone();
			break;
		case 114:
			MenuEntry3.cinitclone();
			break;
		case 115:
			Vehicle.cinitclone();
			break;
		case 116:
			JourneyScreen.cinitclone();
			break;
		case 117:
			Cursor.cinitclone();
			break;
		case 118:
			Config2.cinitclone();
			break;
		case 119:
			EffectRenderer.cinitclone();
			break;
		case 120:
			SlotSelectScene.cinitclone();
			break;
		case 121:
			Pointer.cinitclone();
			break;
		case 122:
			ChoiceDialog2.cinitclone();
			break;
		case 123:
			UnitGridPanel.cinitclone();
			break;
		case 124:
			Timer2.cinitclone();
			break;
		case 125:
			Bubble2.cinitclone();
			break;
		case 126:
			AutoChatMenu.cinitclone();
			break;
		case 127:
			Sound.cinitclone();
			break;
		// Numbers above 127 or below 0 reach here and are ignored without error.
		default:
		}
	}

	/**
	 * Mirrors cinitclones case for case: each number reaches the same class, but calls its clears
	 * method.
	 */
	public final void clears(int i) {
		switch (i) {
		case 0:
			DataBase.clears();
			break;
		case 1:
			GameMidlet.clears();
			break;
		case 2:
			Server.clears();
			break;
		// For ItemMenu, clears sets available to false and nulls the instance. The next
		// ItemMenu.getInstance then builds a new screen that reads the current tutorial flag and
		// Hero.eventList.
		case 3:
			ItemMenu.clears();
			break;
		case 4:
			Bubble.clears();
			break;
		case 5:
			Logger.clears();
			break;
		case 6:
			ChallengeScreen.clears();
			break;
		case 7:
			HudOverlay.clears();
			break;
		case 8:
			BattleIntro.clears();
			break;
		case 9:
			SlotPanel.clears();
			break;
		case 10:
			ArmyListScreen.clears();
			break;
		case 11:
			QuickSlotScreen.clears();
			break;
		case 12:
			Network.clears();
			break;
		case 13:
			TimedItem.clears();
			break;
		case 14:
			GridMenu.clears();
			break;
		case 15:
			Region.clears();
			break;
		case 16:
			CommandDispatcher.clears();
			break;
		case 17:
			ItemGridScreen.clears();
			break;
		case 18:
			Walker.clears();
			break;
		case 19:
			ChatScreen.clears();
			break;
		case 20:
			ItemListView.clears();
			break;
		case 21:
			TradeWindow.clears();
			break;
		case 22:
			SessionState.clears();
			break;
		case 23:
			Fonts.clears();
			break;
		case 24:
			ItemSelectScreen.clears();
			break;
		case 25:
			ActionPanel.clears();
			break;
		case 26:
			SpriteTables.clears();
			break;
		case 27:
			TextDraw.clears();
			break;
		case 28:
			ItemListScreen.clears();
			break;
		case 29:
			ScrollBar.clears();
			break;
		case 30:
			GameScreen.clears();
			break;
		case 31:
			UpgradeScreen.clears();
			break;
		case 32:
			Config.clears();
			break;
		case 33:
			ActionMenu.clears();
			break;
		case 34:
			StatsPanel.clears();
			break;
		case 35:
			DefinitionRegistry.clears();
			break;
		case 36:
			MessageDialog.clears();
			break;
		case 37:
			Background.clears();
			break;
		case 38:
			GateTile.clears();
			break;
		case 39:
			WorldScreen.clears();
			break;
		case 40:
			Scene.clears();
			break;
		case 41:
			ChoiceDialog.clears();
			break;
		// Character here is again game10's own class, for the same package-first lookup as in
		// cinitclones.
		case 42:
			Character.clears();
			break;
		case 43:
			Panel.clears();
			break;
		case 44:
			ScreenGraphics.clears();
			break;
		case 45:
			GameConfig.clears();
			break;
		case 46:
			Hero.clears();
			break;
		case 47:
			SpriteCache.clears();
			break;
		case 48:
			Actor.clears();
			break;
		case 49:
			Item.clears();
			break;
		case 50:
			Arena.clears();
			break;
		case 51:
			Item2.clears();
			break;
		case 52:
			ItemMenuScreen.clears();
			break;
		case 53:
			SelectListScreen.clears();
			break;
		case 54:
			NameTable.clears();
			break;
		case 55:
			Effect.clears();
			break;
		case 56:
			Prompt.clears();
			break;
		case 57:
			Strings.clears();
			break;
		case 58:
			GameCanvas.clears();
			break;
		case 59:
			ItemMenuScreen2.clears();
			break;
		case 60:
			DataRecord2.clears();
			break;
		case 61:
			GameLayer.clears();
			break;
		case 62:
			TabbedPanel.clears();
			break;
		case 63:
			FloatingLabel.clears();
			break;
		case 64:
			MenuEntry2.clears();
			break;
		case 65:
			CheatMenu.clears();
			break;
		case 66:
			CityBuilding.clears();
			break;
		case 67:
			Action.clears();
			break;
		case 68:
			MenuPanel.clears();
			break;
		case 69:
			SkillPanel.clears();
			break;
		case 70:
			EntryCache.clears();
			break;
		case 71:
			AutoMoveController.clears();
			break;
		case 72:
			Controller.clears();
			break;
		case 73:
			Button.clears();
			break;
		case 74:
			InventoryScreen.clears();
			break;
		case 75:
			ShopPanel.clears();
			break;
		case 76:
			SpamSettingsScreen.clears();
			break;
		case 77:
			GameState2.clears();
			break;
		case 78:
			Dialog.clears();
			break;
		case 79:
			ItemListScreen2.clears();
			break;
		case 80:
			ItemDetailScreen.clears();
			break;
		case 81:
			SoundBank.clears();
			break;
		case 82:
			WorldIntro.clears();
			break;
		case 83:
			Menu.clears();
			break;
		case 84:
			PlayerStats.clears();
			break;
		case 85:
			PendingQueue.clears();
			break;
		case 86:
			ItemTable.clears();
			break;
		case 87:
			Overlay2.clears();
			break;
		case 88:
			MenuScreen.clears();
			break;
		case 89:
			ActionMenu2.clears();
			break;
		case 90:
			ChatState.clears();
			break;
		case 91:
			LayoutHelper.clears();
			break;
		case 92:
			MobSprite.clears();
			break;
		case 93:
			MathUtil.clears();
			break;
		case 94:
			Creature.clears();
			break;
		case 95:
			MainMenu.clears();
			break;
		case 96:
			ItemListPanel.clears();
			break;
		case 97:
			ServerConnection.clears();
			break;
		case 98:
			ActionScript.clears();
			break;
		case 99:
			WaypointNavigator.clears();
			break;
		case 100:
			ItemListPanel2.clears();
			break;
		case 101:
			ItemPanel.clears();
			break;
		case 102:
			DebugConsole.clears();
			break;
		case 103:
			BattleScreen.clears();
			break;
		case 104:
			ItemMenu3.clears();
			break;
		case 105:
			HudPanel.clears();
			break;
		case 106:
			ItemListWindow.clears();
			break;
		case 107:
			Weather.clears();
			break;
		case 108:
			RecipeWindow.clears();
			break;
		case 109:
			NavScreen.clears();
			break;
		case 110:
			AutoFighter.clears();
			break;
		case 111:
			AutoSettingsPanel.clears();
			break;
		case 112:
			ItemListWindow2.clears();
			break;
		case 113:
			ListMenu.clears();
			break;
		case 114:
			MenuEntry3.clears();
			break;
		case 115:
			Vehicle.clears();
			break;
		case 116:
			JourneyScreen.clears();
			break;
		case 117:
			Cursor.clears();
			break;
		case 118:
			Config2.clears();
			break;
		case 119:
			EffectRenderer.clears();
			break;
		case 120:
			SlotSelectScene.clears();
			break;
		case 121:
			Pointer.clears();
			break;
		case 122:
			ChoiceDialog2.clears();
			break;
		case 123:
			UnitGridPanel.clears();
			break;
		case 124:
			Timer2.clears();
			break;
		case 125:
			Bubble2.clears();
			break;
		case 126:
			AutoChatMenu.clears();
			break;
		case 127:
			Sound.clears();
			break;
		// Out-of-range numbers do nothing here too, so a class registered under a number without a
		// case is never cleared.
		default:
		}
	}
}
