/*
 * Maps numeric class ids to each class's static setup and teardown. A registered class's static
 * initializer calls regClass with its id, then its own cinitclone, so classIds lists ids in
 * class-loading order. Every Static object passes that shared Vector to the lib.Stack constructor.
 * cinitclones(id) re-runs the matching class's cinitclone and clears(id) its clears. Both switches
 * cover ids 0 to 127 and map each id to the same class. An id must match the number its class
 * passes to regClass, as ChatListScreen uses 3, Server 2 and DataBase 0.
 */
package game4;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	/**
	 * Holds boxed Integer ids in registration order; duplicates are kept, since regClass does not
	 * check for them.
	 */
	private static Vector classIds;

	static {
		// Runs before any regClass call, because calling a static method of Static first
		// initializes Static.
		Static.classIds = new Vector();
	}

	/**
	 * Every instance is built over the same shared Vector, not a list of its own.
	 */
	public Static() {
		super(Static.classIds);
	}

	/**
	 * Accepts any int; an id with no case in the switches is stored, but cinitclones and clears
	 * ignore it.
	 */
	public static void regClass(final int classId) {
		Static.classIds.addElement(new Integer(classId));
	}

	// Re-runs the static state setup of the class registered under the given id.
	public final void cinitclones(final int classId) {
          int n = classId;
		// Each case number must equal the regClass argument of the class it calls; renumbering one
		// side alone sends a reset to the wrong class.
		switch (n) {
		// DataBase registers 0; its cinitclone builds a new form and instance.
		case 0:{
			DataBase.cinitclone();
			return;
		}
		case 1:{
			GameMidlet.cinitclone();
			return;
		}
		// Server registers 2; this rebuilds the two-row hosts table.
		case 2:{
			Server.cinitclone();
			return;
		}
		// ChatListScreen registers 3; this clears only its ready flag and keeps its instance.
		case 3:{
			ChatListScreen.cinitclone();
			return;
		}
		case 4:{
			Tooltip.cinitclone();
			return;
		}
		case 5:{
			ActionHandler.cinitclone();
			return;
		}
		case 6:{
			ConfirmDialog.cinitclone();
			return;
		}
		case 7:{
			StaticModule7.cinitclone();
			return;
		}
		case 8:{
			BattleIntro.cinitclone();
			return;
		}
		case 9:{
			EntryListPanel.cinitclone();
			return;
		}
		case 10:{
			UnitListScreen.cinitclone();
			return;
		}
		case 11:{
			ToolbarPanel.cinitclone();
			return;
		}
		case 12:{
			NetworkSender.cinitclone();
			return;
		}
		case 13:{
			TimedEffect.cinitclone();
			return;
		}
		case 14:{
			GridMenu.cinitclone();
			return;
		}
		case 15:{
			SpriteFrame.cinitclone();
			return;
		}
		case 16:{
			CommandRouter.cinitclone();
			return;
		}
		case 17:{
			ItemGridPanel.cinitclone();
			return;
		}
		case 18:{
			AutoBattleController.cinitclone();
			return;
		}
		case 19:{
			ChatScreen.cinitclone();
			return;
		}
		case 20:{
			MarketScreen.cinitclone();
			return;
		}
		case 21:{
			TradeScreen.cinitclone();
			return;
		}
		case 22:{
			LoadScreen.cinitclone();
			return;
		}
		case 23:{
			Fonts.cinitclone();
			return;
		}
		case 24:{
			SlotMenu.cinitclone();
			return;
		}
		case 25:{
			ItemActionScreen.cinitclone();
			return;
		}
		case 26:{
			AnimTables.cinitclone();
			return;
		}
		case 27:{
			BannerText.cinitclone();
			return;
		}
		case 28:{
			ScrollMenu.cinitclone();
			return;
		}
		case 29:{
			Scrollbar.cinitclone();
			return;
		}
		case 30:{
			GameSession.cinitclone();
			return;
		}
		case 31:{
			ShopScreen.cinitclone();
			return;
		}
		case 32:{
			Button.cinitclone();
			return;
		}
		case 33:{
			GridMenuScreen.cinitclone();
			return;
		}
		case 34:{
			ClanPanel.cinitclone();
			return;
		}
		case 35:{
			AnimationRegistry.cinitclone();
			return;
		}
		case 36:{
			MsgDialog.cinitclone();
			return;
		}
		case 37:{
			SoundFx.cinitclone();
			return;
		}
		case 38:{
			GateTile.cinitclone();
			return;
		}
		case 39:{
			PlayScene.cinitclone();
			return;
		}
		case 40:{
			StaticModule40.cinitclone();
			return;
		}
		case 41:{
			ChoiceDialog.cinitclone();
			return;
		}
		case 42:{
			EnemyActor.cinitclone();
			return;
		}
		case 43:{
			FriendListScreen.cinitclone();
			return;
		}
		case 44:{
			ScreenGraphics.cinitclone();
			return;
		}
		case 45:{
			GameSettings.cinitclone();
			return;
		}
		case 46:{
			Player.cinitclone();
			return;
		}
		case 47:{
			SpriteLoader.cinitclone();
			return;
		}
		case 48:{
			Actor.cinitclone();
			return;
		}
		case 49:{
			EquipItem.cinitclone();
			return;
		}
		case 50:{
			Arena.cinitclone();
			return;
		}
		case 51:{
			Item.cinitclone();
			return;
		}
		case 52:{
			InventoryScreen.cinitclone();
			return;
		}
		case 53:{
			ItemListScreen2.cinitclone();
			return;
		}
		case 54:{
			PlayerRecord.cinitclone();
			return;
		}
		case 55:{
			Marker.cinitclone();
			return;
		}
		case 56:{
			Flags.cinitclone();
			return;
		}
		case 57:{
			Strings.cinitclone();
			return;
		}
		// Called the same way as the classes around it: through a static cinitclone on the named
		// class.
		case 58:{
			game2.cinitclone();
			return;
		}
		case 59:{
			SquadScreen.cinitclone();
			return;
		}
		case 60:{
			AssetEntry.cinitclone();
			return;
		}
		case 61:{
			GameCanvas.cinitclone();
			return;
		}
		case 62:{
			DetailScreen.cinitclone();
			return;
		}
		case 63:{
			FloatingLabel.cinitclone();
			return;
		}
		case 64:{
			SkillRef.cinitclone();
			return;
		}
		case 65:{
			CheatMenu.cinitclone();
			return;
		}
		case 66:{
			Building.cinitclone();
			return;
		}
		case 67:{
			Attack.cinitclone();
			return;
		}
		case 68:{
			TabbedMenu.cinitclone();
			return;
		}
		case 69:{
			ItemSlotPanel.cinitclone();
			return;
		}
		case 70:{
			ResourceCache.cinitclone();
			return;
		}
		case 71:{
			AutoMover.cinitclone();
			return;
		}
		case 72:{
			ItemBuilder.cinitclone();
			return;
		}
		case 73:{
			UiButton.cinitclone();
			return;
		}
		case 74:{
			ItemListWindow.cinitclone();
			return;
		}
		case 75:{
			ItemMenu.cinitclone();
			return;
		}
		case 76:{
			SpamFilterPanel.cinitclone();
			return;
		}
		case 77:{
			GameState.cinitclone();
			return;
		}
		case 78:{
			CardState.cinitclone();
			return;
		}
		case 79:{
			ItemListScreen3.cinitclone();
			return;
		}
		case 80:{
			SelectionScreen.cinitclone();
			return;
		}
		case 81:{
			StaticModule81.cinitclone();
			return;
		}
		case 82:{
			WorldIntro.cinitclone();
			return;
		}
		case 83:{
			ListOwner.cinitclone();
			return;
		}
		case 84:{
			StaticModule84.cinitclone();
			return;
		}
		case 85:{
			PendingQueue.cinitclone();
			return;
		}
		case 86:{
			StaticModule86.cinitclone();
			return;
		}
		case 87:{
			Overlay2.cinitclone();
			return;
		}
		case 88:{
			MainMenuScreen.cinitclone();
			return;
		}
		case 89:{
			ActionMenu.cinitclone();
			return;
		}
		case 90:{
			ServerSettings.cinitclone();
			return;
		}
		case 91:{
			StaticModule91.cinitclone();
			return;
		}
		case 92:{
			Enemy.cinitclone();
			return;
		}
		case 93:{
			RandomUtil.cinitclone();
			return;
		}
		case 94:{
			Creature2.cinitclone();
			return;
		}
		case 95:{
			MainMenu.cinitclone();
			return;
		}
		case 96:{
			ShopPanel.cinitclone();
			return;
		}
		case 97:{
			ServerConnection.cinitclone();
			return;
		}
		case 98:{
			EnemyBehavior.cinitclone();
			return;
		}
		case 99:{
			AutoFarmer.cinitclone();
			return;
		}
		case 100:{
			ItemListPanel2.cinitclone();
			return;
		}
		case 101:{
			MenuPanel.cinitclone();
			return;
		}
		// Same pattern: id 102 dispatches to the class's own static cinitclone.
		case 102:{
			DebugConsole.cinitclone();
			return;
		}
		case 103:{
			Hud.cinitclone();
			return;
		}
		case 104:{
			ItemMenu2.cinitclone();
			return;
		}
		case 105:{
			HudRenderer.cinitclone();
			return;
		}
		case 106:{
			ItemListScreen4.cinitclone();
			return;
		}
		case 107:{
			Weather.cinitclone();
			return;
		}
		case 108:{
			InventoryPanel2.cinitclone();
			return;
		}
		case 109:{
			MenuScreen2.cinitclone();
			return;
		}
		case 110:{
			AutoTaskController.cinitclone();
			return;
		}
		case 111:{
			SettingsPanel.cinitclone();
			return;
		}
		case 112:{
			MarketPanel.cinitclone();
			return;
		}
		case 113:{
			ScrollMenu2.cinitclone();
			return;
		}
		case 114:{
			TextEntry.cinitclone();
			return;
		}
		case 115:{
			Monster.cinitclone();
			return;
		}
		case 116:{
			RouteScreen.cinitclone();
			return;
		}
		case 117:{
			Account.cinitclone();
			return;
		}
		case 118:{
			GameConfig.cinitclone();
			return;
		}
		case 119:{
			SkillEffectAnimator.cinitclone();
			return;
		}
		case 120:{
			ThresholdScreen.cinitclone();
			return;
		}
		case 121:{
			StaticModule121.cinitclone();
			return;
		}
		case 122:{
			TroopDeployPanel.cinitclone();
			return;
		}
		case 123:{
			ArmyPanel.cinitclone();
			return;
		}
		case 124:{
			StaticModule124.cinitclone();
			return;
		}
		case 125:{
			Overlay.cinitclone();
			return;
		}
		case 126:{
			MenuScreen3.cinitclone();
			return;
		}
		// 127 is the highest id handled in either switch.
		case 127:{
			Music.cinitclone();
			return;
		}
		// Negative ids and ids above 127 end here and change nothing.
		default:
		}
	}

	// Releases the static state of the class registered under the given id.
	public final void clears(final int classId) {
             int n=classId;
		// Uses the same id-to-class mapping as cinitclones, so the two switches must be kept in
		// step.
		switch (n) {
		// Nulls the DataBase instance, so getInstance returns null until case 0 of cinitclones
		// runs.
		case 0:{
			DataBase.clears();
			return;
		}
		case 1:{
			GameMidlet.clears();
			return;
		}
		// Nulls hosts only; getHost still works because it returns a literal.
		case 2:{
			Server.clears();
			return;
		}
		// Resets ready and drops the screen, so the next getInstance creates a fresh one.
		case 3:{
			ChatListScreen.clears();
			return;
		}
		case 4:{
			Tooltip.clears();
			return;
		}
		case 5:{
			ActionHandler.clears();
			return;
		}
		case 6:{
			ConfirmDialog.clears();
			return;
		}
		case 7:{
			StaticModule7.clears();
			return;
		}
		case 8:{
			BattleIntro.clears();
			return;
		}
		case 9:{
			EntryListPanel.clears();
			return;
		}
		case 10:{
			UnitListScreen.clears();
			return;
		}
		case 11:{
			ToolbarPanel.clears();
			return;
		}
		case 12:{
			NetworkSender.clears();
			return;
		}
		case 13:{
			TimedEffect.clears();
			return;
		}
		case 14:{
			GridMenu.clears();
			return;
		}
		case 15:{
			SpriteFrame.clears();
			return;
		}
		case 16:{
			CommandRouter.clears();
			return;
		}
		case 17:{
			ItemGridPanel.clears();
			return;
		}
		case 18:{
			AutoBattleController.clears();
			return;
		}
		case 19:{
			ChatScreen.clears();
			return;
		}
		case 20:{
			MarketScreen.clears();
			return;
		}
		case 21:{
			TradeScreen.clears();
			return;
		}
		case 22:{
			LoadScreen.clears();
			return;
		}
		case 23:{
			Fonts.clears();
			return;
		}
		case 24:{
			SlotMenu.clears();
			return;
		}
		case 25:{
			ItemActionScreen.clears();
			return;
		}
		case 26:{
			AnimTables.clears();
			return;
		}
		case 27:{
			BannerText.clears();
			return;
		}
		case 28:{
			ScrollMenu.clears();
			return;
		}
		case 29:{
			Scrollbar.clears();
			return;
		}
		case 30:{
			GameSession.clears();
			return;
		}
		case 31:{
			ShopScreen.clears();
			return;
		}
		case 32:{
			Button.clears();
			return;
		}
		case 33:{
			GridMenuScreen.clears();
			return;
		}
		case 34:{
			ClanPanel.clears();
			return;
		}
		case 35:{
			AnimationRegistry.clears();
			return;
		}
		case 36:{
			MsgDialog.clears();
			return;
		}
		case 37:{
			SoundFx.clears();
			return;
		}
		case 38:{
			GateTile.clears();
			return;
		}
		case 39:{
			PlayScene.clears();
			return;
		}
		case 40:{
			StaticModule40.clears();
			return;
		}
		case 41:{
			ChoiceDialog.clears();
			return;
		}
		case 42:{
			EnemyActor.clears();
			return;
		}
		case 43:{
			FriendListScreen.clears();
			return;
		}
		case 44:{
			ScreenGraphics.clears();
			return;
		}
		case 45:{
			GameSettings.clears();
			return;
		}
		case 46:{
			Player.clears();
			return;
		}
		case 47:{
			SpriteLoader.clears();
			return;
		}
		case 48:{
			Actor.clears();
			return;
		}
		case 49:{
			EquipItem.clears();
			return;
		}
		case 50:{
			Arena.clears();
			return;
		}
		case 51:{
			Item.clears();
			return;
		}
		case 52:{
			InventoryScreen.clears();
			return;
		}
		case 53:{
			ItemListScreen2.clears();
			return;
		}
		case 54:{
			PlayerRecord.clears();
			return;
		}
		case 55:{
			Marker.clears();
			return;
		}
		case 56:{
			Flags.clears();
			return;
		}
		case 57:{
			Strings.clears();
			return;
		}
		// Id 58, like every case, calls the named class's static clears.
		case 58:{
			game2.clears();
			return;
		}
		case 59:{
			SquadScreen.clears();
			return;
		}
		case 60:{
			AssetEntry.clears();
			return;
		}
		case 61:{
			GameCanvas.clears();
			return;
		}
		case 62:{
			DetailScreen.clears();
			return;
		}
		case 63:{
			FloatingLabel.clears();
			return;
		}
		case 64:{
			SkillRef.clears();
			return;
		}
		case 65:{
			CheatMenu.clears();
			return;
		}
		case 66:{
			Building.clears();
			return;
		}
		case 67:{
			Attack.clears();
			return;
		}
		case 68:{
			TabbedMenu.clears();
			return;
		}
		case 69:{
			ItemSlotPanel.clears();
			return;
		}
		case 70:{
			ResourceCache.clears();
			return;
		}
		case 71:{
			AutoMover.clears();
			return;
		}
		case 72:{
			ItemBuilder.clears();
			return;
		}
		case 73:{
			UiButton.clears();
			return;
		}
		case 74:{
			ItemListWindow.clears();
			return;
		}
		case 75:{
			ItemMenu.clears();
			return;
		}
		case 76:{
			SpamFilterPanel.clears();
			return;
		}
		case 77:{
			GameState.clears();
			return;
		}
		case 78:{
			CardState.clears();
			return;
		}
		case 79:{
			ItemListScreen3.clears();
			return;
		}
		case 80:{
			SelectionScreen.clears();
			return;
		}
		case 81:{
			StaticModule81.clears();
			return;
		}
		case 82:{
			WorldIntro.clears();
			return;
		}
		case 83:{
			ListOwner.clears();
			return;
		}
		case 84:{
			StaticModule84.clears();
			return;
		}
		case 85:{
			PendingQueue.clears();
			return;
		}
		case 86:{
			StaticModule86.clears();
			return;
		}
		case 87:{
			Overlay2.clears();
			return;
		}
		case 88:{
			MainMenuScreen.clears();
			return;
		}
		case 89:{
			ActionMenu.clears();
			return;
		}
		case 90:{
			ServerSettings.clears();
			return;
		}
		case 91:{
			StaticModule91.clears();
			return;
		}
		case 92:{
			Enemy.clears();
			return;
		}
		case 93:{
			RandomUtil.clears();
			return;
		}
		case 94:{
			Creature2.clears();
			return;
		}
		case 95:{
			MainMenu.clears();
			return;
		}
		case 96:{
			ShopPanel.clears();
			return;
		}
		case 97:{
			ServerConnection.clears();
			return;
		}
		case 98:{
			EnemyBehavior.clears();
			return;
		}
		case 99:{
			AutoFarmer.clears();
			return;
		}
		case 100:{
			ItemListPanel2.clears();
			return;
		}
		case 101:{
			MenuPanel.clears();
			return;
		}
		// Id 102 follows the same pattern as every other case.
		case 102:{
			DebugConsole.clears();
			return;
		}
		case 103:{
			Hud.clears();
			return;
		}
		case 104:{
			ItemMenu2.clears();
			return;
		}
		case 105:{
			HudRenderer.clears();
			return;
		}
		case 106:{
			ItemListScreen4.clears();
			return;
		}
		case 107:{
			Weather.clears();
			return;
		}
		case 108:{
			InventoryPanel2.clears();
			return;
		}
		case 109:{
			MenuScreen2.clears();
			return;
		}
		case 110:{
			AutoTaskController.clears();
			return;
		}
		case 111:{
			SettingsPanel.clears();
			return;
		}
		case 112:{
			MarketPanel.clears();
			return;
		}
		case 113:{
			ScrollMenu2.clears();
			return;
		}
		case 114:{
			TextEntry.clears();
			return;
		}
		case 115:{
			Monster.clears();
			return;
		}
		case 116:{
			RouteScreen.clears();
			return;
		}
		case 117:{
			Account.clears();
			return;
		}
		case 118:{
			GameConfig.clears();
			return;
		}
		case 119:{
			SkillEffectAnimator.clears();
			return;
		}
		case 120:{
			ThresholdScreen.clears();
			return;
		}
		case 121:{
			StaticModule121.clears();
			return;
		}
		case 122:{
			TroopDeployPanel.clears();
			return;
		}
		case 123:{
			ArmyPanel.clears();
			return;
		}
		case 124:{
			StaticModule124.clears();
			return;
		}
		case 125:{
			Overlay.clears();
			return;
		}
		case 126:{
			MenuScreen3.clears();
			return;
		}
		// Last handled id; cases 0 through 127 run without gaps.
		case 127:{
			Music.clears();
			return;
		}
		// Ids outside 0 to 127 are ignored here as well.
		default:
		}
	}
}
