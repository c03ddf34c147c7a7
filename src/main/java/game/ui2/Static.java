/*
 * Keeps a shared list of class ids and maps each id from 0 to 127 to one class's static reset
 * methods. cinitclones calls that class's cinitclone, and clears calls its clears. Classes add
 * their id with regClass, as TradeScreen does with 3 in its static initializer just before running
 * its own cinitclone. The ids therefore enter the list in the order the classes are initialized.
 * The list is passed to the lib.Stack superclass whenever a Static is constructed.
 */
package game.ui2;

import java.util.Vector;

import lib.Stack;

// Re-initializes or clears the static state of the registered classes, selected by their registration id.
public final class Static extends Stack {
    /**
     * One Vector for the whole program, so every Static instance gets the same list. It is created
     * during Static's own class initialization, which the JVM finishes before regClass can run, so
     * the first registration never sees null.
     */
    private static Vector staticvector = new Vector();

    /**
     * Passes the shared Vector reference to Stack, so all instances receive the same object.
     */
    public Static() {
        super(staticvector);
    }

    /**
     * Appends the id as an Integer, because Vector stores only objects. There is no check for
     * duplicates or range: an id registered twice appears twice, and an id outside 0 to 127 is
     * stored but ignored by both switches. For example, TradeScreen's regClass(3) adds 3, and
     * cinitclones(3) then calls TradeScreen.cinitclone.
     */
    public static void regClass(int id) {
        staticvector.addElement(new Integer(id));
    }

    /**
     * Runs the static setup of the class with this id again. There is no default case, so an
     * unknown id does nothing.
     */
    public final void cinitclones(int id) {
        // Ids run from 0 to 127 without gaps, one case per class. Each id names the same class
        // here and in clears, so the two switches must change together.
        switch (id) {
        case 0: DataBase.cinitclone(); break;
        case 1: GameMidlet.cinitclone(); break;
        case 2: Server.cinitclone(); break;
        // For TradeScreen this only sets initialized to false and keeps the cached instance.
        case 3: TradeScreen.cinitclone(); break;
        case 4: SpeechBubble.cinitclone(); break;
        case 5: Achievements.cinitclone(); break;
        case 6: BattleScreen.cinitclone(); break;
        case 7: HintOverlay.cinitclone(); break;
        case 8: BattleIntro.cinitclone(); break;
        case 9: ItemBarPanel.cinitclone(); break;
        case 10: ItemMenu.cinitclone(); break;
        case 11: ItemSlotScreen.cinitclone(); break;
        case 12: Network.cinitclone(); break;
        case 13: Building.cinitclone(); break;
        case 14: ItemGridMenu.cinitclone(); break;
        case 15: SpriteBounds.cinitclone(); break;
        case 16: ClientPacketHandler.cinitclone(); break;
        case 17: ItemGridScreen.cinitclone(); break;
        case 18: PlayerState.cinitclone(); break;
        case 19: ChatScreen.cinitclone(); break;
        case 20: ItemListScreen.cinitclone(); break;
        case 21: TradeScreen2.cinitclone(); break;
        case 22: LevelScreen.cinitclone(); break;
        case 23: Fonts.cinitclone(); break;
        case 24: EquipmentScreen.cinitclone(); break;
        case 25: TradeDialog.cinitclone(); break;
        case 26: Tables.cinitclone(); break;
        case 27: TitleRenderer.cinitclone(); break;
        case 28: ItemListScreen3.cinitclone(); break;
        // ScrollBar at 29 and Scrollbar at 32 are separate classes that differ only in letter
        // case, each with its own id.
        case 29: ScrollBar.cinitclone(); break;
        case 30: GameState.cinitclone(); break;
        case 31: ShopPanel.cinitclone(); break;
        case 32: Scrollbar.cinitclone(); break;
        case 33: SkillSlotPanel.cinitclone(); break;
        case 34: ClanPanel.cinitclone(); break;
        case 35: ImageCache.cinitclone(); break;
        case 36: MessageDialog.cinitclone(); break;
        case 37: Background.cinitclone(); break;
        case 38: GateTile.cinitclone(); break;
        case 39: MapScene.cinitclone(); break;
        case 40: ConfirmPanel.cinitclone(); break;
        case 41: OptionDialog.cinitclone(); break;
        case 42: Hero.cinitclone(); break;
        case 43: ShopScreen.cinitclone(); break;
        case 44: GraphicsContext.cinitclone(); break;
        case 45: GameConfig.cinitclone(); break;
        case 46: Hero2.cinitclone(); break;
        case 47: SpriteCache.cinitclone(); break;
        case 48: Actor.cinitclone(); break;
        case 49: Item.cinitclone(); break;
        case 50: HudPanel.cinitclone(); break;
        case 51: Item2.cinitclone(); break;
        case 52: ItemMenuScreen.cinitclone(); break;
        case 53: ListDialog.cinitclone(); break;
        case 54: TagEntry.cinitclone(); break;
        case 55: Effect.cinitclone(); break;
        case 56: Cutscene.cinitclone(); break;
        case 57: Strings.cinitclone(); break;
        case 58: MenuPanel.cinitclone(); break;
        case 59: QuickItemMenu.cinitclone(); break;
        case 60: ResourceTable.cinitclone(); break;
        case 61: GameCanvas.cinitclone(); break;
        case 62: TabWindow.cinitclone(); break;
        case 63: FloatingText2.cinitclone(); break;
        case 64: ItemLabel.cinitclone(); break;
        case 65: ModMenu.cinitclone(); break;
        case 66: CastleBuilding.cinitclone(); break;
        case 67: Attack.cinitclone(); break;
        case 68: RankingPanel.cinitclone(); break;
        case 69: SkillPanel.cinitclone(); break;
        case 70: ResourceCache.cinitclone(); break;
        case 71: AutoWalker.cinitclone(); break;
        case 72: AttackTask.cinitclone(); break;
        case 73: MenuItem.cinitclone(); break;
        case 74: InventoryPanel.cinitclone(); break;
        case 75: ShopMenu.cinitclone(); break;
        case 76: SpamFilterScreen.cinitclone(); break;
        case 77: GameState2.cinitclone(); break;
        case 78: Dialog.cinitclone(); break;
        case 79: ItemListScreen4.cinitclone(); break;
        case 80: ItemDetailScreen.cinitclone(); break;
        case 81: DetailPanel.cinitclone(); break;
        case 82: WorldIntro.cinitclone(); break;
        case 83: ScreenController.cinitclone(); break;
        case 84: ListPanel.cinitclone(); break;
        case 85: Pool.cinitclone(); break;
        case 86: Overlay3.cinitclone(); break;
        case 87: Overlay2.cinitclone(); break;
        case 88: ListMenuScreen.cinitclone(); break;
        case 89: PlayerMenu.cinitclone(); break;
        case 90: PartyManager.cinitclone(); break;
        case 91: StatePanel.cinitclone(); break;
        case 92: Monster.cinitclone(); break;
        case 93: MathUtil.cinitclone(); break;
        case 94: Monster2.cinitclone(); break;
        case 95: MenuScreen.cinitclone(); break;
        case 96: ItemPanel.cinitclone(); break;
        case 97: NetworkConnection.cinitclone(); break;
        case 98: ActorEffectController.cinitclone(); break;
        case 99: AutoWalker2.cinitclone(); break;
        case 100: RankingScreen.cinitclone(); break;
        case 101: ItemPanel2.cinitclone(); break;
        case 102: DebugConsole.cinitclone(); break;
        case 103: Format.cinitclone(); break;
        case 104: ItemActionMenu.cinitclone(); break;
        case 105: HudPanel2.cinitclone(); break;
        case 106: InventoryPanel2.cinitclone(); break;
        case 107: Weather.cinitclone(); break;
        case 108: ProductionPanel.cinitclone(); break;
        case 109: ChatScreen2.cinitclone(); break;
        case 110: AutoPilot.cinitclone(); break;
        case 111: AutoSettingsPanel.cinitclone(); break;
        case 112: ItemListScreen5.cinitclone(); break;
        case 113: ListMenu.cinitclone(); break;
        case 114: TextRow.cinitclone(); break;
        case 115: Mob.cinitclone(); break;
        case 116: RouteScreen.cinitclone(); break;
        case 117: Account.cinitclone(); break;
        case 118: Config.cinitclone(); break;
        case 119: EffectPainter.cinitclone(); break;
        case 120: CombatScreen.cinitclone(); break;
        case 121: StatusPanel.cinitclone(); break;
        case 122: ChoiceDialog.cinitclone(); break;
        case 123: UpgradeScreen.cinitclone(); break;
        case 124: MessageBox.cinitclone(); break;
        case 125: Overlay.cinitclone(); break;
        case 126: ItemMenu2.cinitclone(); break;
        case 127: Sound.cinitclone(); break;
        }
    }

    /**
     * Calls the class's clears method, which can drop more state than cinitclone does. As with
     * cinitclones, an unknown id does nothing.
     */
    public final void clears(int id) {
        switch (id) {
        case 0: DataBase.clears(); break;
        case 1: GameMidlet.clears(); break;
        case 2: Server.clears(); break;
        // For TradeScreen this also discards the singleton, so the next getInstance builds a new
        // screen with the current Hero2.refreshers and GameState2.simpleMode.
        case 3: TradeScreen.clears(); break;
        case 4: SpeechBubble.clears(); break;
        case 5: Achievements.clears(); break;
        case 6: BattleScreen.clears(); break;
        case 7: HintOverlay.clears(); break;
        case 8: BattleIntro.clears(); break;
        case 9: ItemBarPanel.clears(); break;
        case 10: ItemMenu.clears(); break;
        case 11: ItemSlotScreen.clears(); break;
        case 12: Network.clears(); break;
        case 13: Building.clears(); break;
        case 14: ItemGridMenu.clears(); break;
        case 15: SpriteBounds.clears(); break;
        case 16: ClientPacketHandler.clears(); break;
        case 17: ItemGridScreen.clears(); break;
        case 18: PlayerState.clears(); break;
        case 19: ChatScreen.clears(); break;
        case 20: ItemListScreen.clears(); break;
        case 21: TradeScreen2.clears(); break;
        case 22: LevelScreen.clears(); break;
        case 23: Fonts.clears(); break;
        case 24: EquipmentScreen.clears(); break;
        case 25: TradeDialog.clears(); break;
        case 26: Tables.clears(); break;
        case 27: TitleRenderer.clears(); break;
        case 28: ItemListScreen3.clears(); break;
        case 29: ScrollBar.clears(); break;
        case 30: GameState.clears(); break;
        case 31: ShopPanel.clears(); break;
        case 32: Scrollbar.clears(); break;
        case 33: SkillSlotPanel.clears(); break;
        case 34: ClanPanel.clears(); break;
        case 35: ImageCache.clears(); break;
        case 36: MessageDialog.clears(); break;
        case 37: Background.clears(); break;
        case 38: GateTile.clears(); break;
        case 39: MapScene.clears(); break;
        case 40: ConfirmPanel.clears(); break;
        case 41: OptionDialog.clears(); break;
        case 42: Hero.clears(); break;
        case 43: ShopScreen.clears(); break;
        case 44: GraphicsContext.clears(); break;
        case 45: GameConfig.clears(); break;
        case 46: Hero2.clears(); break;
        case 47: SpriteCache.clears(); break;
        case 48: Actor.clears(); break;
        case 49: Item.clears(); break;
        case 50: HudPanel.clears(); break;
        case 51: Item2.clears(); break;
        case 52: ItemMenuScreen.clears(); break;
        case 53: ListDialog.clears(); break;
        case 54: TagEntry.clears(); break;
        case 55: Effect.clears(); break;
        case 56: Cutscene.clears(); break;
        case 57: Strings.clears(); break;
        case 58: MenuPanel.clears(); break;
        case 59: QuickItemMenu.clears(); break;
        case 60: ResourceTable.clears(); break;
        case 61: GameCanvas.clears(); break;
        case 62: TabWindow.clears(); break;
        case 63: FloatingText2.clears(); break;
        case 64: ItemLabel.clears(); break;
        case 65: ModMenu.clears(); break;
        case 66: CastleBuilding.clears(); break;
        case 67: Attack.clears(); break;
        case 68: RankingPanel.clears(); break;
        case 69: SkillPanel.clears(); break;
        case 70: ResourceCache.clears(); break;
        case 71: AutoWalker.clears(); break;
        case 72: AttackTask.clears(); break;
        case 73: MenuItem.clears(); break;
        case 74: InventoryPanel.clears(); break;
        case 75: ShopMenu.clears(); break;
        case 76: SpamFilterScreen.clears(); break;
        case 77: GameState2.clears(); break;
        case 78: Dialog.clears(); break;
        case 79: ItemListScreen4.clears(); break;
        case 80: ItemDetailScreen.clears(); break;
        case 81: DetailPanel.clears(); break;
        case 82: WorldIntro.clears(); break;
        case 83: ScreenController.clears(); break;
        case 84: ListPanel.clears(); break;
        case 85: Pool.clears(); break;
        case 86: Overlay3.clears(); break;
        case 87: Overlay2.clears(); break;
        case 88: ListMenuScreen.clears(); break;
        case 89: PlayerMenu.clears(); break;
        case 90: PartyManager.clears(); break;
        case 91: StatePanel.clears(); break;
        case 92: Monster.clears(); break;
        case 93: MathUtil.clears(); break;
        case 94: Monster2.clears(); break;
        case 95: MenuScreen.clears(); break;
        case 96: ItemPanel.clears(); break;
        case 97: NetworkConnection.clears(); break;
        case 98: ActorEffectController.clears(); break;
        case 99: AutoWalker2.clears(); break;
        case 100: RankingScreen.clears(); break;
        case 101: ItemPanel2.clears(); break;
        case 102: DebugConsole.clears(); break;
        case 103: Format.clears(); break;
        case 104: ItemActionMenu.clears(); break;
        case 105: HudPanel2.clears(); break;
        case 106: InventoryPanel2.clears(); break;
        case 107: Weather.clears(); break;
        case 108: ProductionPanel.clears(); break;
        case 109: ChatScreen2.clears(); break;
        case 110: AutoPilot.clears(); break;
        case 111: AutoSettingsPanel.clears(); break;
        case 112: ItemListScreen5.clears(); break;
        case 113: ListMenu.clears(); break;
        case 114: TextRow.clears(); break;
        case 115: Mob.clears(); break;
        case 116: RouteScreen.clears(); break;
        case 117: Account.clears(); break;
        case 118: Config.clears(); break;
        case 119: EffectPainter.clears(); break;
        case 120: CombatScreen.clears(); break;
        case 121: StatusPanel.clears(); break;
        case 122: ChoiceDialog.clears(); break;
        case 123: UpgradeScreen.clears(); break;
        case 124: MessageBox.clears(); break;
        case 125: Overlay.clears(); break;
        case 126: ItemMenu2.clears(); break;
        case 127: Sound.clears(); break;
        }
    }
}
