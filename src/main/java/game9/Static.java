/*
 * Maps small integer ids to the static reset hooks of the game's classes. cinitclones runs a
 * class's initialising hook and clears runs its clearing hook, and both switches give each id from
 * 0 to 127 the same class. Classes add their id to the shared staticvector through regClass from
 * their own static blocks, as ShopScreen does with 3. Ids therefore appear in the vector in the
 * order those classes were first initialised. Every Static instance hands that same vector to the
 * Stack constructor.
 */
package game9;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
    public Static() {
        // The shared registration vector itself is passed to Stack; nothing here makes a copy of
        // it.
        super(Static.staticvector);
    }
    
    /**
     * Runs the initialising hook for one id. Most classes name it cinitclone, but several use
     * initStatics and Equipment uses initDefaults, so a new case must call the name its class
     * actually defines.
     */
    final public void cinitclones(final int i) {
        switch(i) {
            // Each case number must equal the id its class passes to regClass, as ShopScreen
            // passes 3. The same number must also be used in clears, or the two hooks of a class
            // fall out of step.
            case 0: DataBase.cinitclone(); break;
            case 1: GameMidlet.cinitclone(); break;
            case 2: Server.cinitclone(); break;
            // ShopScreen.cinitclone only sets initialized to false and keeps the cached instance.
            case 3: ShopScreen.cinitclone(); break;
            case 4: Tooltip.cinitclone(); break;
            case 5: Controller.cinitclone(); break;
            // MessageDialog pairs initStatics here with clearInstance in clears.
            case 6: MessageDialog.initStatics(); break;
            case 7: Effects.cinitclone(); break;
            case 8: Cinema.cinitclone(); break;
            case 9: ItemSlotWidget.cinitclone(); break;
            case 10: ItemListScreen.cinitclone(); break;
            case 11: SlotScreen.cinitclone(); break;
            case 12: Network.cinitclone(); break;
            case 13: TimedItem.cinitclone(); break;
            case 14: ItemGridMenu.cinitclone(); break;
            case 15: RectData.cinitclone(); break;
            case 16: PacketDispatcher.cinitclone(); break;
            case 17: ItemGridScreen.cinitclone(); break;
            case 18: AutoUsePanel.cinitclone(); break;
            case 19: ChatScreen.cinitclone(); break;
            case 20: ItemListPanel.cinitclone(); break;
            case 21: TradeDialog.cinitclone(); break;
            case 22: StartupScreen.cinitclone(); break;
            case 23: Fonts.cinitclone(); break;
            case 24: GameMenuScreen.cinitclone(); break;
            case 25: ItemActionPanel.cinitclone(); break;
            case 26: FootUnit.cinitclone(); break;
            case 27: OutlinedTitle.cinitclone(); break;
            // ItemListScreen3 and ScrollBar use initStatics, and their clears cases use
            // clearStatics.
            case 28: ItemListScreen3.initStatics(); break;
            case 29: ScrollBar.initStatics(); break;
            case 30: LevelScreen.cinitclone(); break;
            case 31: BuyScreen.cinitclone(); break;
            case 32: Config.cinitclone(); break;
            case 33: SlotMenuScreen.cinitclone(); break;
            case 34: ClanPanel.cinitclone(); break;
            case 35: AnimationRegistry.cinitclone(); break;
            case 36: MsgDialog.initStatics(); break;
            case 37: Minimap.cinitclone(); break;
            case 38: GateTile.cinitclone(); break;
            case 39: WorldScreen.cinitclone(); break;
            case 40: Navigator.cinitclone(); break;
            case 41: Dialog.cinitclone(); break;
            case 42: Monster.initStatics(); break;
            case 43: FriendMenu.initStatics(); break;
            case 44: ScreenGraphics.initStatics(); break;
            case 45: Preferences.initStatics(); break;
            case 46: HeroActor.initStatics(); break;
            case 47: IconLoader.cinitclone(); break;
            case 48: Actor.cinitclone(); break;
            // Equipment pairs initDefaults here with clears in the second switch.
            case 49: Equipment.initDefaults(); break;
            case 50: Arena.cinitclone(); break;
            case 51: Item.cinitclone(); break;
            case 52: ItemMenuScreen.initStatics(); break;
            case 53: ListDialog.initStatics(); break;
            case 54: LabelInfo.initStatics(); break;
            case 55: Trap.cinitclone(); break;
            case 56: ChestUi.cinitclone(); break;
            case 57: Strings.cinitclone(); break;
            case 58: BattleScreen2.cinitclone(); break;
            case 59: GameMenuScreen2.cinitclone(); break;
            case 60: ResourceEntry.cinitclone(); break;
            case 61: GameCanvas.cinitclone(); break;
            case 62: TabbedPanel.cinitclone(); break;
            case 63: MonsterSprite.cinitclone(); break;
            case 64: SkillLabel.cinitclone(); break;
            case 65: CheatMenu.cinitclone(); break;
            case 66: BuildingMenu.cinitclone(); break;
            case 67: Command2.cinitclone(); break;
            case 68: TabPanel.cinitclone(); break;
            case 69: SkillPanel.cinitclone(); break;
            case 70: CacheManager.cinitclone(); break;
            case 71: AutoTravel.cinitclone(); break;
            case 72: ActionTask.cinitclone(); break;
            // MapActor is the button type that QuestNpc and ShopScreen build for their menus and
            // dialogue.
            case 73: MapActor.cinitclone(); break;
            case 74: InventoryScreen.cinitclone(); break;
            case 75: ItemListPanel3.cinitclone(); break;
            case 76: SpamBlockMenu.cinitclone(); break;
            case 77: GameState.cinitclone(); break;
            case 78: Dialog2.cinitclone(); break;
            case 79: ItemListPanel4.cinitclone(); break;
            case 80: RosterPanel.cinitclone(); break;
            case 81: ScrollPanel.cinitclone(); break;
            case 82: WorldIntro.cinitclone(); break;
            case 83: Mode.cinitclone(); break;
            case 84: StatusPanel.cinitclone(); break;
            case 85: FrameTimer.cinitclone(); break;
            case 86: MenuItem.cinitclone(); break;
            case 87: ShopWindow.cinitclone(); break;
            case 88: MenuScreen.cinitclone(); break;
            case 89: PlayerMenu.cinitclone(); break;
            case 90: QuestManager.cinitclone(); break;
            case 91: NoticePanel.cinitclone(); break;
            case 92: MobSprite.cinitclone(); break;
            case 93: MathUtil.cinitclone(); break;
            case 94: Creature.initStatics(); break;
            case 95: MainMenuScreen.initStatics(); break;
            case 96: ShopListScreen.initStatics(); break;
            case 97: NetworkConnection.cinitclone(); break;
            case 98: AttackPattern.cinitclone(); break;
            case 99: AutoTravel2.cinitclone(); break;
            case 100: ItemListScreen4.cinitclone(); break;
            case 101: ItemMenu2.initStatics(); break;
            case 102: DebugConsole.initStatics(); break;
            case 103: Camera.cinitclone(); break;
            case 104: ItemActionMenu.cinitclone(); break;
            case 105: HudPanel.cinitclone(); break;
            case 106: ItemListScreen5.cinitclone(); break;
            case 107: Overlay.cinitclone(); break;
            case 108: FramedWindow.cinitclone(); break;
            case 109: Screen.cinitclone(); break;
            case 110: AutoController.cinitclone(); break;
            case 111: OptionsScreen.cinitclone(); break;
            case 112: CacheListPanel.cinitclone(); break;
            case 113: PopupMenu.cinitclone(); break;
            case 114: LabelInfo2.cinitclone(); break;
            case 115: Unit.cinitclone(); break;
            case 116: RoutePanel.cinitclone(); break;
            case 117: MessageHandler.cinitclone(); break;
            case 118: Config3.cinitclone(); break;
            case 119: SkillEffects.cinitclone(); break;
            case 120: BattleScreen.initStatics(); break;
            case 121: ChatPanel.cinitclone(); break;
            case 122: OptionDialog.cinitclone(); break;
            case 123: UpgradePanel.cinitclone(); break;
            case 124: TextPanel.cinitclone(); break;
            case 125: Cursor.cinitclone(); break;
            case 126: MenuScreen2.cinitclone(); break;
            // 127 is the highest id. A class given a new id needs a case both here and in clears.
            case 127: SoundPlayer.cinitclone(); break;
        }
    }
    
    /**
     * Runs the clearing hook for one id, using the same numbering as cinitclones. Classes with
     * initStatics use clearStatics here, except MessageDialog, which uses clearInstance.
     */
    final public void clears(final int i) {
        switch(i) {
            case 0: DataBase.clears(); break;
            case 1: GameMidlet.clears(); break;
            case 2: Server.clears(); break;
            // ShopScreen.clears also drops the cached instance, so the next getInstance builds a
            // new screen.
            case 3: ShopScreen.clears(); break;
            case 4: Tooltip.clears(); break;
            case 5: Controller.clears(); break;
            case 6: MessageDialog.clearInstance(); break;
            case 7: Effects.clears(); break;
            case 8: Cinema.clears(); break;
            case 9: ItemSlotWidget.clears(); break;
            case 10: ItemListScreen.clears(); break;
            case 11: SlotScreen.clears(); break;
            case 12: Network.clears(); break;
            case 13: TimedItem.clears(); break;
            case 14: ItemGridMenu.clears(); break;
            case 15: RectData.clears(); break;
            case 16: PacketDispatcher.clears(); break;
            case 17: ItemGridScreen.clears(); break;
            case 18: AutoUsePanel.clears(); break;
            case 19: ChatScreen.clears(); break;
            case 20: ItemListPanel.clears(); break;
            case 21: TradeDialog.clears(); break;
            case 22: StartupScreen.clears(); break;
            case 23: Fonts.clears(); break;
            case 24: GameMenuScreen.clears(); break;
            case 25: ItemActionPanel.clears(); break;
            case 26: FootUnit.clears(); break;
            case 27: OutlinedTitle.clears(); break;
            case 28: ItemListScreen3.clearStatics(); break;
            case 29: ScrollBar.clearStatics(); break;
            case 30: LevelScreen.clears(); break;
            case 31: BuyScreen.clears(); break;
            case 32: Config.clears(); break;
            case 33: SlotMenuScreen.clears(); break;
            case 34: ClanPanel.clears(); break;
            case 35: AnimationRegistry.clears(); break;
            case 36: MsgDialog.clearStatics(); break;
            case 37: Minimap.clears(); break;
            case 38: GateTile.clears(); break;
            case 39: WorldScreen.clears(); break;
            case 40: Navigator.clears(); break;
            case 41: Dialog.clears(); break;
            case 42: Monster.clearStatics(); break;
            case 43: FriendMenu.clearStatics(); break;
            case 44: ScreenGraphics.clearStatics(); break;
            case 45: Preferences.clearStatics(); break;
            // HeroActor owns the quests, shopEntries, dialogueQuest and comboCount fields that
            // QuestNpc and ShopScreen read and write.
            case 46: HeroActor.clearStatics(); break;
            case 47: IconLoader.clears(); break;
            case 48: Actor.clears(); break;
            case 49: Equipment.clears(); break;
            case 50: Arena.clears(); break;
            case 51: Item.clears(); break;
            case 52: ItemMenuScreen.clearStatics(); break;
            case 53: ListDialog.clearStatics(); break;
            case 54: LabelInfo.clearStatics(); break;
            case 55: Trap.clears(); break;
            case 56: ChestUi.clears(); break;
            case 57: Strings.clears(); break;
            case 58: BattleScreen2.clears(); break;
            case 59: GameMenuScreen2.clears(); break;
            case 60: ResourceEntry.clears(); break;
            case 61: GameCanvas.clears(); break;
            case 62: TabbedPanel.clears(); break;
            case 63: MonsterSprite.clears(); break;
            case 64: SkillLabel.clears(); break;
            case 65: CheatMenu.clears(); break;
            case 66: BuildingMenu.clears(); break;
            case 67: Command2.clears(); break;
            case 68: TabPanel.clears(); break;
            case 69: SkillPanel.clears(); break;
            case 70: CacheManager.clears(); break;
            case 71: AutoTravel.clears(); break;
            case 72: ActionTask.clears(); break;
            case 73: MapActor.clears(); break;
            case 74: InventoryScreen.clears(); break;
            case 75: ItemListPanel3.clears(); break;
            case 76: SpamBlockMenu.clears(); break;
            case 77: GameState.clears(); break;
            case 78: Dialog2.clears(); break;
            case 79: ItemListPanel4.clears(); break;
            case 80: RosterPanel.clears(); break;
            case 81: ScrollPanel.clears(); break;
            case 82: WorldIntro.clears(); break;
            case 83: Mode.clears(); break;
            case 84: StatusPanel.clears(); break;
            case 85: FrameTimer.clears(); break;
            case 86: MenuItem.clears(); break;
            case 87: ShopWindow.clears(); break;
            case 88: MenuScreen.clears(); break;
            case 89: PlayerMenu.clears(); break;
            case 90: QuestManager.clears(); break;
            case 91: NoticePanel.clears(); break;
            case 92: MobSprite.clears(); break;
            case 93: MathUtil.clears(); break;
            case 94: Creature.clearStatics(); break;
            case 95: MainMenuScreen.clearStatics(); break;
            case 96: ShopListScreen.clearStatics(); break;
            case 97: NetworkConnection.clears(); break;
            case 98: AttackPattern.clears(); break;
            case 99: AutoTravel2.clears(); break;
            case 100: ItemListScreen4.clears(); break;
            case 101: ItemMenu2.clearStatics(); break;
            case 102: DebugConsole.clearStatics(); break;
            case 103: Camera.clears(); break;
            case 104: ItemActionMenu.clears(); break;
            case 105: HudPanel.clears(); break;
            case 106: ItemListScreen5.clears(); break;
            case 107: Overlay.clears(); break;
            case 108: FramedWindow.clears(); break;
            case 109: Screen.clears(); break;
            case 110: AutoController.clears(); break;
            case 111: OptionsScreen.clears(); break;
            case 112: CacheListPanel.clears(); break;
            case 113: PopupMenu.clears(); break;
            case 114: LabelInfo2.clears(); break;
            case 115: Unit.clears(); break;
            case 116: RoutePanel.clears(); break;
            case 117: MessageHandler.clears(); break;
            case 118: Config3.clears(); break;
            case 119: SkillEffects.clears(); break;
            case 120: BattleScreen.clearStatics(); break;
            case 121: ChatPanel.clears(); break;
            case 122: OptionDialog.clears(); break;
            case 123: UpgradePanel.clears(); break;
            case 124: TextPanel.clears(); break;
            case 125: Cursor.clears(); break;
            case 126: MenuScreen2.clears(); break;
            // There is no default case, so an id outside 0 to 127 does nothing in either switch.
            case 127: SoundPlayer.clears(); break;
        }
    }
    
    /**
     * Appends the id boxed as an Integer. Nothing checks for duplicates, so a class that calls
     * this twice is listed twice.
     */
    public static void regClass(final int i) {
        Static.staticvector.addElement(new Integer(i));
    }
    /**
     * Set while Static itself is initialised. The JVM finishes that before the first regClass call
     * from another class's static block runs, so the vector exists when ids arrive.
     */
    private static Vector staticvector = new Vector();
}
