/*
 * Maps integer class ids to static reset hooks of the game's classes. ItemScreen's static block
 * registers its id 3 through regClass, which appends it to one shared vector that every
 * constructor hands to the lib.Stack base. cinitclones(id) calls that class's cinitclone and
 * clears(id) calls its clears; in ItemScreen the first only resets ready while the second also
 * drops the cached instance. Ids 0 to 127 each name one class, the same class in both switches,
 * and any other id matches no case and does nothing. A new class needs a case in both switches
 * under the id it passes to regClass.
 */
package game8;

import java.util.Vector;

import lib.Stack;

/**
 * Registry of classes with static state; re-runs their static initializers
 * or clears their static fields by class id.
 */
public final class Static extends Stack {
	
	/**
	 * Grows in the order ids are registered; ids are boxed as Integer because Vector holds
	 * objects, and an id added twice is kept twice.
	 */
	private static Vector staticvector = new Vector();
	
	public Static() {
		// Every instance passes the same static vector object to the base constructor.
		super(staticvector);
	}
	
	public static void regClass(int classid) {
		// ItemScreen calls this from its static block, so its id is added when that class is first
		// initialized.
		staticvector.addElement(new Integer(classid));
	}
	
	public final void cinitclones(int id) {
		switch(id){
			case 0:
				DataBase.cinitclone();
				break;
				
			case 1:
				GameMidlet.cinitclone();
				break;
				
			case 2:
				Server.cinitclone();
				break;
				
			case 3:
				// For id 3 this only sets ItemScreen.ready to false; the cached screen survives,
				// so clears(3) is the call that forces a rebuild.
				ItemScreen.cinitclone();
				break;
				
			case 4:
				SpeechBubble.cinitclone();
				break;
				
			case 5:
				Hud.cinitclone();
				break;
				
			case 6:
				MatchWaitScreen.cinitclone();
				break;
				
			case 7:
				Component1.cinitclone();
				break;
				
			case 8:
				BattleIntro.cinitclone();
				break;
				
			case 9:
				ItemSlotWindow.cinitclone();
				break;
				
			case 10:
				InventoryScreen.cinitclone();
				break;
				
			case 11:
				SlotMenu.cinitclone();
				break;
				
			case 12:
				// ItemScreen and QuestNpc send through NetworkSender.getInstance(), and
				// QuestNpc.readStrings writes NetworkSender.sessionId, so both depend on whatever
				// state id 12 resets.
				NetworkSender.cinitclone();
				break;
				
			case 13:
				Garrison.cinitclone();
				break;
				
			case 14:
				ScrollMenu.cinitclone();
				break;
				
			case 15:
				Rect.cinitclone();
				break;
				
			case 16:
				PacketDispatcher.cinitclone();
				break;
				
			case 17:
				ItemPickerScreen.cinitclone();
				break;
				
			case 18:
				Component9.cinitclone();
				break;
				
			case 19:
				ChatScreen.cinitclone();
				break;
				
			case 20:
				ItemListScreen.cinitclone();
				break;
				
			case 21:
				TradeScreen.cinitclone();
				break;
				
			case 22:
				LoadScreen.cinitclone();
				break;
				
			case 23:
				// ItemScreen.paintRow draws with Fonts.regularFont and smallFont, and
				// QuestNpc.advanceDialog wraps text through Fonts.wrap.
				Fonts.cinitclone();
				break;
				
			case 24:
				EquipScreen.cinitclone();
				break;
				
			case 25:
				ItemCombinePanel.cinitclone();
				break;
				
			case 26:
				Component2.cinitclone();
				break;
				
			case 27:
				OutlineText.cinitclone();
				break;
				
			case 28:
				ItemListScreen3.cinitclone();
				break;
				
			case 29:
				ScrollBar.cinitclone();
				break;
				
			case 30:
				GameScene.cinitclone();
				break;
				
			case 31:
				ShopPanel.cinitclone();
				break;
				
			case 32:
				ScrollBar2.cinitclone();
				break;
				
			case 33:
				OptionsScreen.cinitclone();
				break;
				
			case 34:
				ClanPanel.cinitclone();
				break;
				
			case 35:
				AnimationCache.cinitclone();
				break;
				
			case 36:
				MessageDialog.cinitclone();
				break;
				
			case 37:
				SpriteSpawner.cinitclone();
				break;
				
			case 38:
				GateTile.cinitclone();
				break;
				
			case 39:
				// ItemScreen and QuestNpc read GameWorld.player for selfId, level and focusTarget.
				GameWorld.cinitclone();
				break;
				
			case 40:
				Navigator.cinitclone();
				break;
				
			case 41:
				PromptDialog.cinitclone();
				break;
				
			case 42:
				PlayerUnit.cinitclone();
				break;
				
			case 43:
				ItemMenu.cinitclone();
				break;
				
			case 44:
				Painter.cinitclone();
				break;
				
			case 45:
				Tuning.cinitclone();
				break;
				
			case 46:
				// ItemScreen captured GameData.crafts when it was built, so if this replaces that
				// list the existing screen keeps the old one until clears(3).
				GameData.cinitclone();
				break;
				
			case 47:
				ImageCache.cinitclone();
				break;
				
			case 48:
				// QuestNpc finds NPC actors through Actor.find, and ItemScreen.paintRow draws rows
				// through Actor.drawCharacter.
				Actor.cinitclone();
				break;
				
			case 49:
				Equipment.cinitclone();
				break;
				
			case 50:
				Lane.cinitclone();
				break;
				
			case 51:
				GameItem.cinitclone();
				break;
				
			case 52:
				ItemListScreen5.cinitclone();
				break;
				
			case 53:
				ListDialogScreen.cinitclone();
				break;
				
			case 54:
				RecordEntry.cinitclone();
				break;
				
			case 55:
				Quest.cinitclone();
				break;
				
			case 56:
				Trigger.cinitclone();
				break;
				
			case 57:
				// ItemScreen's button fields read Strings labels only when the screen is built, so
				// new labels appear only on a screen built after clears(3).
				Strings.cinitclone();
				break;
				
			case 58:
				Component10.cinitclone();
				break;
				
			case 59:
				CreditsScene.cinitclone();
				break;
				
			case 60:
				GameRecord.cinitclone();
				break;
				
			case 61:
				Screen2.cinitclone();
				break;
				
			case 62:
				Ranking.cinitclone();
				break;
				
			case 63:
				TextEntry.cinitclone();
				break;
				
			case 64:
				Colors.cinitclone();
				break;
				
			case 65:
				MenuActions.cinitclone();
				break;
				
			case 66:
				EffectIds.cinitclone();
				break;
				
			case 67:
				Event.cinitclone();
				break;
				
			case 68:
				SidePanel.cinitclone();
				break;
				
			case 69:
				SkillPanel.cinitclone();
				break;
				
			case 70:
				DataCache.cinitclone();
				break;
				
			case 71:
				AutoTarget.cinitclone();
				break;
				
			case 72:
				ActionTask.cinitclone();
				break;
				
			case 73:
				// Buttons such as ItemScreen.useButton are Actor3 objects held in instance fields,
				// so a class-level reset leaves existing buttons in place.
				Actor3.cinitclone();
				break;
				
			case 74:
				InventoryPanel2.cinitclone();
				break;
				
			case 75:
				RankPanel.cinitclone();
				break;
				
			case 76:
				ToggleListScreen.cinitclone();
				break;
				
			case 77:
				// The ItemScreen constructor reads GameState.useAltLayout once, so a layout change
				// reaches that screen only after clears(3) and a new getInstance call.
				GameState.cinitclone();
				break;
				
			case 78:
				ActiveItem.cinitclone();
				break;
				
			case 79:
				// QuestNpc.getIcon returns this class's infoButton.
				ScrollableListPanel.cinitclone();
				break;
				
			case 80:
				DetailListPanel.cinitclone();
				break;
				
			case 81:
				Component3.cinitclone();
				break;
				
			case 82:
				WorldIntro.cinitclone();
				break;
				
			case 83:
				ModalScreen.cinitclone();
				break;
				
			case 84:
				Component12.cinitclone();
				break;
				
			case 85:
				Store.cinitclone();
				break;
				
			case 86:
				Component13.cinitclone();
				break;
				
			case 87:
				Overlay2.cinitclone();
				break;
				
			case 88:
				MenuScreen.cinitclone();
				break;
				
			case 89:
				CharacterMenu.cinitclone();
				break;
				
			case 90:
				ChatManager.cinitclone();
				break;
				
			case 91:
				Component6.cinitclone();
				break;
				
			case 92:
				MonsterSprite.cinitclone();
				break;
				
			case 93:
				RandomUtil.cinitclone();
				break;
				
			case 94:
				Monster.cinitclone();
				break;
				
			case 95:
				ItemMenu2.cinitclone();
				break;
				
			case 96:
				ItemPanel.cinitclone();
				break;
				
			case 97:
				NetworkConnection.cinitclone();
				break;
				
			case 98:
				Sprite.cinitclone();
				break;
				
			case 99:
				AutoTraveler.cinitclone();
				break;
				
			case 100:
				ServerListScreen.cinitclone();
				break;
				
			case 101:
				InventoryPanel3.cinitclone();
				break;
				
			case 102:
				DebugCommands.cinitclone();
				break;
				
			case 103:
				Background.cinitclone();
				break;
				
			case 104:
				ItemScreen2.cinitclone();
				break;
				
			case 105:
				// HudPanel is the base class of QuestNpc and owns the heroSprites that
				// ItemScreen.paintRow draws.
				HudPanel.cinitclone();
				break;
				
			case 106:
				ItemListPanel.cinitclone();
				break;
				
			case 107:
				Weather.cinitclone();
				break;
				
			case 108:
				CityView.cinitclone();
				break;
				
			case 109:
				ScreenBase.cinitclone();
				break;
				
			case 110:
				AutoPilot.cinitclone();
				break;
				
			case 111:
				SettingsPanel.cinitclone();
				break;
				
			case 112:
				InventoryPanel4.cinitclone();
				break;
				
			case 113:
				MenuWidget.cinitclone();
				break;
				
			case 114:
				MenuEntry.cinitclone();
				break;
				
			case 115:
				Drop.cinitclone();
				break;
				
			case 116:
				Component16.cinitclone();
				break;
				
			case 117:
				Camera.cinitclone();
				break;
				
			case 118:
				GameState2.cinitclone();
				break;
				
			case 119:
				EffectRenderer.cinitclone();
				break;
				
			case 120:
				SelectScreen.cinitclone();
				break;
				
			case 121:
				Component17.cinitclone();
				break;
				
			case 122:
				OptionDialog.cinitclone();
				break;
				
			case 123:
				CraftWindow.cinitclone();
				break;
				
			case 124:
				Component8.cinitclone();
				break;
				
			case 125:
				Companion.cinitclone();
				break;
				
			case 126:
				ItemMenu3.cinitclone();
				break;
				
			case 127:
				// 127 is the highest id handled; 128 or -1 reach no case and the call has no
				// effect.
				MusicPlayer.cinitclone();
				break;
			
		}
	}

	public final void clears(int i) {
		// Each case returns instead of breaking, which ends the method just as the breaks in
		// cinitclones do; ids map to the same classes as there.
		switch (i) {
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
				// Besides resetting ready, this nulls the instance, so the next getInstance
				// rebuilds from the current GameData.crafts, GameState.useAltLayout and Strings
				// labels.
				ItemScreen.clears();
				return;
				
			case 4: 
				SpeechBubble.clears();
				return;
				
			case 5: 
				Hud.clears();
				return;
				
			case 6: 
				MatchWaitScreen.clears();
				return;
				
			case 7: 
				Component1.clears();
				return;
				
			case 8: 
				BattleIntro.clears();
				return;
				
			case 9: 
				ItemSlotWindow.clears();
				return;
				
			case 10: 
				InventoryScreen.clears();
				return;
				
			case 11: 
				SlotMenu.clears();
				return;
				
			case 12: 
				NetworkSender.clears();
				return;
				
			case 13: 
				Garrison.clears();
				return;
				
			case 14: 
				ScrollMenu.clears();
				return;
				
			case 15: 
				Rect.clears();
				return;
				
			case 16: 
				PacketDispatcher.clears();
				return;
				
			case 17: 
				ItemPickerScreen.clears();
				return;
				
			case 18: 
				Component9.clears();
				return;
				
			case 19: 
				ChatScreen.clears();
				return;
				
			case 20: 
				ItemListScreen.clears();
				return;
				
			case 21: 
				TradeScreen.clears();
				return;
				
			case 22: 
				LoadScreen.clears();
				return;
				
			case 23: 
				Fonts.clears();
				return;
				
			case 24: 
				EquipScreen.clears();
				return;
				
			case 25: 
				ItemCombinePanel.clears();
				return;
				
			case 26: 
				Component2.clears();
				return;
				
			case 27: 
				OutlineText.clears();
				return;
				
			case 28: 
				ItemListScreen3.clears();
				return;
				
			case 29: 
				ScrollBar.clears();
				return;
				
			case 30: 
				GameScene.clears();
				return;
				
			case 31: 
				ShopPanel.clears();
				return;
				
			case 32: 
				ScrollBar2.clears();
				return;
				
			case 33: 
				OptionsScreen.clears();
				return;
				
			case 34: 
				ClanPanel.clears();
				return;
				
			case 35: 
				AnimationCache.clears();
				return;
				
			case 36: 
				MessageDialog.clears();
				return;
				
			case 37: 
				SpriteSpawner.clears();
				return;
				
			case 38: 
				GateTile.clears();
				return;
				
			case 39: 
				GameWorld.clears();
				return;
				
			case 40: 
				Navigator.clears();
				return;
				
			case 41: 
				PromptDialog.clears();
				return;
				
			case 42: 
				PlayerUnit.clears();
				return;
				
			case 43: 
				ItemMenu.clears();
				return;
				
			case 44: 
				Painter.clears();
				return;
				
			case 45: 
				Tuning.clears();
				return;
				
			case 46: 
				// QuestNpc also reads and writes GameData.buffs, pendingAction and score, so
				// clearing id 46 touches dialogue state as well as ItemScreen's list.
				GameData.clears();
				return;
				
			case 47: 
				ImageCache.clears();
				return;
				
			case 48: 
				Actor.clears();
				return;
				
			case 49: 
				Equipment.clears();
				return;
				
			case 50: 
				Lane.clears();
				return;
				
			case 51: 
				GameItem.clears();
				return;
				
			case 52: 
				ItemListScreen5.clears();
				return;
				
			case 53: 
				ListDialogScreen.clears();
				return;
				
			case 54: 
				RecordEntry.clears();
				return;
				
			case 55: 
				Quest.clears();
				return;
				
			case 56: 
				Trigger.clears();
				return;
				
			case 57: 
				Strings.clears();
				return;
				
			case 58: 
				Component10.clears();
				return;
				
			case 59: 
				CreditsScene.clears();
				return;
				
			case 60: 
				GameRecord.clears();
				return;
				
			case 61: 
				Screen2.clears();
				return;
				
			case 62: 
				Ranking.clears();
				return;
				
			case 63: 
				TextEntry.clears();
				return;
				
			case 64: 
				Colors.clears();
				return;
				
			case 65: 
				MenuActions.clears();
				return;
				
			case 66: 
				EffectIds.clears();
				return;
				
			case 67: 
				Event.clears();
				return;
				
			case 68: 
				SidePanel.clears();
				return;
				
			case 69: 
				SkillPanel.clears();
				return;
				
			case 70: 
				DataCache.clears();
				return;
				
			case 71: 
				AutoTarget.clears();
				return;
				
			case 72: 
				ActionTask.clears();
				return;
				
			case 73: 
				Actor3.clears();
				return;
				
			case 74: 
				InventoryPanel2.clears();
				return;
				
			case 75: 
				RankPanel.clears();
				return;
				
			case 76: 
				ToggleListScreen.clears();
				return;
				
			case 77: 
				// Both shown screens open menus through GameState.messageDialog, and QuestNpc
				// drives GameState.questPanel, so this case affects both.
				GameState.clears();
				return;
				
			case 78: 
				ActiveItem.clears();
				return;
				
			case 79: 
				ScrollableListPanel.clears();
				return;
				
			case 80: 
				DetailListPanel.clears();
				return;
				
			case 81: 
				Component3.clears();
				return;
				
			case 82: 
				WorldIntro.clears();
				return;
				
			case 83: 
				ModalScreen.clears();
				return;
				
			case 84: 
				Component12.clears();
				return;
				
			case 85: 
				Store.clears();
				return;
				
			case 86: 
				Component13.clears();
				return;
				
			case 87: 
				Overlay2.clears();
				return;
				
			case 88: 
				MenuScreen.clears();
				return;
				
			case 89: 
				CharacterMenu.clears();
				return;
				
			case 90: 
				ChatManager.clears();
				return;
				
			case 91: 
				Component6.clears();
				return;
				
			case 92: 
				MonsterSprite.clears();
				return;
				
			case 93: 
				RandomUtil.clears();
				return;
				
			case 94: 
				Monster.clears();
				return;
				
			case 95: 
				ItemMenu2.clears();
				return;
				
			case 96: 
				ItemPanel.clears();
				return;
				
			case 97: 
				NetworkConnection.clears();
				return;
				
			case 98: 
				Sprite.clears();
				return;
				
			case 99: 
				AutoTraveler.clears();
				return;
				
			case 100: 
				ServerListScreen.clears();
				return;
				
			case 101: 
				InventoryPanel3.clears();
				return;
				
			case 102: 
				DebugCommands.clears();
				return;
				
			case 103: 
				Background.clears();
				return;
				
			case 104: 
				ItemScreen2.clears();
				return;
				
			case 105: 
				HudPanel.clears();
				return;
				
			case 106: 
				ItemListPanel.clears();
				return;
				
			case 107: 
				Weather.clears();
				return;
				
			case 108: 
				CityView.clears();
				return;
				
			case 109: 
				ScreenBase.clears();
				return;
				
			case 110: 
				AutoPilot.clears();
				return;
				
			case 111: 
				SettingsPanel.clears();
				return;
				
			case 112: 
				InventoryPanel4.clears();
				return;
				
			case 113: 
				MenuWidget.clears();
				return;
				
			case 114: 
				MenuEntry.clears();
				return;
				
			case 115: 
				Drop.clears();
				return;
				
			case 116: 
				Component16.clears();
				return;
				
			case 117: 
				Camera.clears();
				return;
				
			case 118: 
				GameState2.clears();
				return;
				
			case 119: 
				EffectRenderer.clears();
				return;
				
			case 120: 
				SelectScreen.clears();
				return;
				
			case 121: 
				Component17.clears();
				return;
				
			case 122: 
				OptionDialog.clears();
				return;
				
			case 123: 
				CraftWindow.clears();
				return;
				
			case 124: 
				Component8.clears();
				return;
				
			case 125: 
				Companion.clears();
				return;
				
			case 126: 
				ItemMenu3.clears();
				return;
				
			case 127: 
				// Last case; any id past 127 leaves the switch without a match and returns with
				// nothing cleared.
				MusicPlayer.clears();
				return;
			
		}
	}
	
}
