/*
 * Maps small integer ids to the static reset hooks of the game's classes. Each class registers its
 * id through regClass from its static initializer, and clears or cinitclones then calls that
 * class's clears or cinitclone for a given id. The registered ids sit in one static Vector that is
 * shared by every instance and handed to the lib.Stack superclass. ItemSlotScreen shows the
 * pattern: it registers 3, and case 3 in both switches calls back into it.
 */
package game6;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
	   /**
	    * Shared by all instances; ids are appended in the order classes call regClass, with no
	    * check for duplicates.
	    */
	   private static Vector staticvector = new Vector();

	/**
	 * Every instance passes the same shared vector to the superclass.
	 */
	public Static(){
		super(Static.staticvector);
	}

	/**
	 * Boxes the id as an Integer because Vector holds objects; the value must match the case for
	 * that class in both switches below.
	 */
	public static void regClass(int s){
	  Static.staticvector.addElement(new Integer(s));
	}

	/**
	 * Runs the full reset of the class with id kp.
	 */
	final public void clears(int kp){

	    switch(kp){
	        // Cases run from 0 to 127 with no gaps, one class per id.
	        case 0: DataBase.clears(); break;
	        case 1: GameMidlet.clears(); break;
	        case 2: Server.clears(); break;
	        // ItemSlotScreen.clears sets active to false and drops its instance, so the next
	        // getInstance builds a fresh dialog.
	        case 3: ItemSlotScreen.clears(); break;
	        case 4: Bubble.clears(); break;
	        case 5: Inventory.clears(); break;
	        case 6: BattleReadyDialog.clears(); break;
	        case 7: Overlay.clears(); break;
	        case 8: BattleIntro.clears(); break;
	        case 9: ItemSlotPanel.clears(); break;
	        case 10: InventoryScreen.clears(); break;
	        case 11: HotbarScreen.clears(); break;
	        case 12: Network.clears(); break;
	        case 13: BuildingSite.clears(); break;
	        case 14: ItemGridMenu.clears(); break;
	        case 15: SpriteFrame.clears(); break;
	        case 16: PacketRouter.clears(); break;
	        case 17: ItemGridMenu2.clears(); break;
	        case 18: Battle.clears(); break;
	        case 19: ChatScreen.clears(); break;
	        case 20: PlayerListPanel.clears(); break;
	        case 21: TradePanel.clears(); break;
	        case 22: SplashScreen.clears(); break;
	        case 23: Fonts.clears(); break;
	        case 24: SlotSelectScreen.clears(); break;
	        case 25: ActionSlot.clears(); break;
	        case 26: GroundMob.clears(); break;
	        case 27: OutlineText.clears(); break;
	        case 28: ItemListScreen.clears(); break;
	        case 29: ScrollBar.clears(); break;
	        case 30: GameScreen.clears(); break;
	        case 31: ShopPanel.clears(); break;
	        case 32: Settings.clears(); break;
	        case 33: SlotMenuScreen.clears(); break;
	        case 34: ClanLevelPanel.clears(); break;
	        case 35: AnimationCache.clears(); break;
	        case 36: MsgDialog.clears(); break;
	        case 37: Canvas2.clears(); break;
	        case 38: GateTile.clears(); break;
	        case 39: WorldScreen.clears(); break;
	        case 40: GameController.clears(); break;
	        case 41: MessageDialog.clears(); break;
	        case 42: Walker.clears(); break;
	        case 43: MenuScreen.clears(); break;
	        case 44: CanvasPainter.clears(); break;
	        case 45: Settings2.clears(); break;
	        case 46: GameData.clears(); break;
	        case 47: ImageStore.clears(); break;
	        case 48: Unit.clears(); break;
	        case 49: Item.clears(); break;
	        case 50: CityIntro.clears(); break;
	        case 51: GameItem.clears(); break;
	        case 52: ItemListScreen2.clears(); break;
	        case 53: ListDialog2.clears(); break;
	        case 54: SkillSpec.clears(); break;
	        case 55: Cache.clears(); break;
	        case 56: Trade.clears(); break;
	        case 57: Strings.clears(); break;
	        case 58: GameCanvas.clears(); break;
	        case 59: OptionsPanel.clears(); break;
	        case 60: DataBlock.clears(); break;
	        case 61: Screen.clears(); break;
	        case 62: TabbedPanel.clears(); break;
	        case 63: FloatingLabel.clears(); break;
	        case 64: MenuItem.clears(); break;
	        case 65: CheatMenu.clears(); break;
	        case 66: TradeBuilding.clears(); break;
	        case 67: ActionSpec.clears(); break;
	        case 68: TradeMenu.clears(); break;
	        case 69: HeroDetailWindow.clears(); break;
	        case 70: ResourceCache.clears(); break;
	        case 71: AutoNavigator.clears(); break;
	        case 72: ActionTask.clears(); break;
	        case 73: Button.clears(); break;
	        case 74: InventoryScreen2.clears(); break;
	        case 75: ShopScreen.clears(); break;
	        case 76: SpamSettingsScreen.clears(); break;
	        case 77: GameState.clears(); break;
	        case 78: Message.clears(); break;
	        case 79: ItemListScreen3.clears(); break;
	        case 80: ItemDetailScreen.clears(); break;
	        case 81: Scene.clears(); break;
	        case 82: WorldIntro.clears(); break;
	        case 83: Dialog3.clears(); break;
	        case 84: Panel.clears(); break;
	        case 85: PendingQueue.clears(); break;
	        case 86: Notice.clears(); break;
	        case 87: Overlay2.clears(); break;
	        case 88: TabMenuScreen.clears(); break;
	        case 89: Effects2.clears(); break;
	        case 90: ChatState.clears(); break;
	        case 91: Ticker.clears(); break;
	        case 92: Monster2.clears(); break;
	        case 93: MathUtil.clears(); break;
	        case 94: Creature.clears(); break;
	        case 95: InventoryPanel.clears(); break;
	        case 96: StorePanel.clears(); break;
	        case 97: Connection2.clears(); break;
	        case 98: AnimatedSprite2.clears(); break;
	        case 99: HudPainter.clears(); break;
	        case 100: ShopList.clears(); break;
	        case 101: BattleInfoPanel.clears(); break;
	        case 102: DebugConsole.clears(); break;
	        case 103: Format.clears(); break;
	        case 104: ItemMenu.clears(); break;
	        case 105: UiPanels.clears(); break;
	        case 106: ItemPicker.clears(); break;
	        case 107: Weather.clears(); break;
	        case 108: WindowFrame.clears(); break;
	        case 109: GameScreen2.clears(); break;
	        case 110: AutoPlayer.clears(); break;
	        case 111: SettingsPanel.clears(); break;
	        case 112: ItemListPanel2.clears(); break;
	        case 113: MenuPanel.clears(); break;
	        case 114: MenuEntry.clears(); break;
	        case 115: Mob.clears(); break;
	        case 116: JourneyScreen.clears(); break;
	        case 117: Config.clears(); break;
	        case 118: GameState2.clears(); break;
	        case 119: SkillEffects.clears(); break;
	        case 120: LevelSelectScene.clears(); break;
	        case 121: Scroller.clears(); break;
	        case 122: ChoiceDialog.clears(); break;
	        case 123: UpgradePanel.clears(); break;
	        case 124: Toolbar.clears(); break;
	        case 125: Cursor.clears(); break;
	        case 126: MainScreen.clears(); break;
	        case 127: Sound.clears(); break;
	        // Ids outside 0 to 127 are ignored rather than reported.
	        default: break;

	    }
	}
	/**
	 * Runs the lighter re-initialization hook for id kp, with the same numbering as clears. A
	 * class must sit at the same case in both switches, or a reset and a re-init for one id would
	 * reach different classes.
	 */
	final public void cinitclones(int kp){

	    switch(kp){
	        // Same order as clears, from id 0 up to 127.
	        case 0: DataBase.cinitclone(); break;
	        case 1: GameMidlet.cinitclone(); break;
	        case 2: Server.cinitclone(); break;
	        // For ItemSlotScreen this only sets active to false and keeps the existing instance,
	        // unlike case 3 in clears.
	        case 3: ItemSlotScreen.cinitclone(); break;
	        case 4: Bubble.cinitclone(); break;
	        case 5: Inventory.cinitclone(); break;
	        case 6: BattleReadyDialog.cinitclone(); break;
	        case 7: Overlay.cinitclone(); break;
	        case 8: BattleIntro.cinitclone(); break;
	        case 9: ItemSlotPanel.cinitclone(); break;
	        case 10: InventoryScreen.cinitclone(); break;
	        case 11: HotbarScreen.cinitclone(); break;
	        case 12: Network.cinitclone(); break;
	        case 13: BuildingSite.cinitclone(); break;
	        case 14: ItemGridMenu.cinitclone(); break;
	        case 15: SpriteFrame.cinitclone(); break;
	        case 16: PacketRouter.cinitclone(); break;
	        case 17: ItemGridMenu2.cinitclone(); break;
	        case 18: Battle.cinitclone(); break;
	        case 19: ChatScreen.cinitclone(); break;
	        case 20: PlayerListPanel.cinitclone(); break;
	        case 21: TradePanel.cinitclone(); break;
	        case 22: SplashScreen.cinitclone(); break;
	        case 23: Fonts.cinitclone(); break;
	        case 24: SlotSelectScreen.cinitclone(); break;
	        case 25: ActionSlot.cinitclone(); break;
	        case 26: GroundMob.cinitclone(); break;
	        case 27: OutlineText.cinitclone(); break;
	        case 28: ItemListScreen.cinitclone(); break;
	        case 29: ScrollBar.cinitclone(); break;
	        case 30: GameScreen.cinitclone(); break;
	        case 31: ShopPanel.cinitclone(); break;
	        case 32: Settings.cinitclone(); break;
	        case 33: SlotMenuScreen.cinitclone(); break;
	        case 34: ClanLevelPanel.cinitclone(); break;
	        case 35: AnimationCache.cinitclone(); break;
	        case 36: MsgDialog.cinitclone(); break;
	        case 37: Canvas2.cinitclone(); break;
	        case 38: GateTile.cinitclone(); break;
	        case 39: WorldScreen.cinitclone(); break;
	        case 40: GameController.cinitclone(); break;
	        case 41: MessageDialog.cinitclone(); break;
	        case 42: Walker.cinitclone(); break;
	        case 43: MenuScreen.cinitclone(); break;
	        case 44: CanvasPainter.cinitclone(); break;
	        case 45: Settings2.cinitclone(); break;
	        case 46: GameData.cinitclone(); break;
	        case 47: ImageStore.cinitclone(); break;
	        case 48: Unit.cinitclone(); break;
	        case 49: Item.cinitclone(); break;
	        case 50: CityIntro.cinitclone(); break;
	        case 51: GameItem.cinitclone(); break;
	        case 52: ItemListScreen2.cinitclone(); break;
	        case 53: ListDialog2.cinitclone(); break;
	        case 54: SkillSpec.cinitclone(); break;
	        case 55: Cache.cinitclone(); break;
	        case 56: Trade.cinitclone(); break;
	        case 57: Strings.cinitclone(); break;
	        case 58: GameCanvas.cinitclone(); break;
	        case 59: OptionsPanel.cinitclone(); break;
	        case 60: DataBlock.cinitclone(); break;
	        case 61: Screen.cinitclone(); break;
	        case 62: TabbedPanel.cinitclone(); break;
	        case 63: FloatingLabel.cinitclone(); break;
	        case 64: MenuItem.cinitclone(); break;
	        case 65: CheatMenu.cinitclone(); break;
	        case 66: TradeBuilding.cinitclone(); break;
	        case 67: ActionSpec.cinitclone(); break;
	        case 68: TradeMenu.cinitclone(); break;
	        case 69: HeroDetailWindow.cinitclone(); break;
	        case 70: ResourceCache.cinitclone(); break;
	        case 71: AutoNavigator.cinitclone(); break;
	        case 72: ActionTask.cinitclone(); break;
	        case 73: Button.cinitclone(); break;
	        case 74: InventoryScreen2.cinitclone(); break;
	        case 75: ShopScreen.cinitclone(); break;
	        case 76: SpamSettingsScreen.cinitclone(); break;
	        case 77: GameState.cinitclone(); break;
	        case 78: Message.cinitclone(); break;
	        case 79: ItemListScreen3.cinitclone(); break;
	        case 80: ItemDetailScreen.cinitclone(); break;
	        case 81: Scene.cinitclone(); break;
	        case 82: WorldIntro.cinitclone(); break;
	        case 83: Dialog3.cinitclone(); break;
	        case 84: Panel.cinitclone(); break;
	        case 85: PendingQueue.cinitclone(); break;
	        case 86: Notice.cinitclone(); break;
	        case 87: Overlay2.cinitclone(); break;
	        case 88: TabMenuScreen.cinitclone(); break;
	        case 89: Effects2.cinitclone(); break;
	        case 90: ChatState.cinitclone(); break;
	        case 91: Ticker.cinitclone(); break;
	        case 92: Monster2.cinitclone(); break;
	        case 93: MathUtil.cinitclone(); break;
	        case 94: Creature.cinitclone(); break;
	        case 95: InventoryPanel.cinitclone(); break;
	        case 96: StorePanel.cinitclone(); break;
	        case 97: Connection2.cinitclone(); break;
	        case 98: AnimatedSprite2.cinitclone(); break;
	        case 99: HudPainter.cinitclone(); break;
	        case 100: ShopList.cinitclone(); break;
	        case 101: BattleInfoPanel.cinitclone(); break;
	        case 102: DebugConsole.cinitclone(); break;
	        case 103: Format.cinitclone(); break;
	        case 104: ItemMenu.cinitclone(); break;
	        case 105: UiPanels.cinitclone(); break;
	        case 106: ItemPicker.cinitclone(); break;
	        case 107: Weather.cinitclone(); break;
	        case 108: WindowFrame.cinitclone(); break;
	        case 109: GameScreen2.cinitclone(); break;
	        case 110: AutoPlayer.cinitclone(); break;
	        case 111: SettingsPanel.cinitclone(); break;
	        case 112: ItemListPanel2.cinitclone(); break;
	        case 113: MenuPanel.cinitclone(); break;
	        case 114: MenuEntry.cinitclone(); break;
	        case 115: Mob.cinitclone(); break;
	        case 116: JourneyScreen.cinitclone(); break;
	        case 117: Config.cinitclone(); break;
	        case 118: GameState2.cinitclone(); break;
	        case 119: SkillEffects.cinitclone(); break;
	        case 120: LevelSelectScene.cinitclone(); break;
	        case 121: Scroller.cinitclone(); break;
	        case 122: ChoiceDialog.cinitclone(); break;
	        case 123: UpgradePanel.cinitclone(); break;
	        case 124: Toolbar.cinitclone(); break;
	        case 125: Cursor.cinitclone(); break;
	        case 126: MainScreen.cinitclone(); break;
	        case 127: Sound.cinitclone(); break;
	        // Ids with no class here are ignored as well.
	        default: break;

	    }
	}
	}
