/*
 * Keeps a shared list of registered class indices and maps each index from 0 to 127 to one class's
 * static reset hooks. A class's static initializer calls regClass with its index, as Ads does with
 * 3, and every Static instance hands the same Vector to the Stack superclass. cinitclones(i) and
 * clears(i) then call that class's cinitclone() or clears(). Both switches list the same class at
 * every index, so one registered number selects a matching pair of hooks.
 */
package game5;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
    /**
     * Shared by all instances. Java initializes it before the first regClass call runs, because
     * calling a static method of Static first initializes this class.
     */
    private static Vector staticvector = new Vector();

    /**
     * Every instance receives the same vector object, so each one is built on the single list that
     * regClass appends to.
     */
    public Static() {super(staticvector);}

    /**
     * Stores the index boxed as an Integer. Range and duplicates are not checked, so a value
     * outside 0..127 is kept but matches no case in either switch.
     */
    public static void regClass(int index)
    {
        staticvector.addElement(new Integer(index));
    }

    /**
     * Calls the cinitclone hook of the class registered under index. An index with no case, such
     * as -1 or 128, does nothing, because the switch has no default. If the target class has not
     * been initialized yet, the call runs its static block first; for Ads that registers 3 and
     * runs cinitclone once before this call runs it again.
     */
    public final void cinitclones(int index)
    {
        switch (index)
        {
            // Numbering starts at 0 and runs without gaps up to 127, one class per index.
            case  0: DataBase.cinitclone();        return;
            case  1: GameMidlet.cinitclone();      return;
            case  2: Server.cinitclone();          return;
            // Ads.cinitclone only sets Ads.initialized to false. The cached screen in Ads.instance
            // is left alone.
            case  3: Ads.cinitclone();             return;
            case  4: Bubble.cinitclone();          return;
            case  5: Achievements.cinitclone();    return;
            case  6: ChoiceDialog.cinitclone();    return;
            case  7: Overlay.cinitclone();         return;
            case  8: BattleIntro.cinitclone();     return;
            case  9: SlotListPanel.cinitclone();   return;
            case 10: ItemMenuScreen.cinitclone();  return;
            case 11: SlotMenu.cinitclone();        return;
            // Network is the class whose getInstance() Ads and Quest send actions through. Like
            // every entry, it must keep the same number here, in clears and in its registration.
            case 12: Network.cinitclone();         return;
            case 13: Tower.cinitclone();           return;
            case 14: ItemMenu.cinitclone();        return;
            case 15: Table.cinitclone();           return;
            case 16: PacketDispatcher.cinitclone();     return;
            case 17: ItemGridScreen.cinitclone();  return;
            case 18: AutoController.cinitclone();  return;
            case 19: ChatScreen.cinitclone();      return;
            case 20: ItemListPanel.cinitclone();   return;
            case 21: TradeWindow.cinitclone();     return;
            case 22: LoadScreen.cinitclone();      return;
            // Fonts provides the split that Quest.showNextLine uses to break a message into lines.
            case 23: Fonts.cinitclone();           return;
            case 24: TeamSelectScreen.cinitclone(); return;
            case 25: ItemActionPanel.cinitclone();      return;
            case 26: AnimationTable.cinitclone();       return;
            case 27: TitleRenderer.cinitclone();        return;
            case 28: ItemListScreen.cinitclone(); return;
            case 29: ScrollBar.cinitclone();       return;
            case 30: LevelScreen.cinitclone();     return;
            case 31: ShopScreen.cinitclone();      return;
            case 32: ChatInputField.cinitclone();  return;
            case 33: SlotSelectScreen.cinitclone(); return;
            case 34: ClanLevelUpWindow.cinitclone(); return;
            case 35: ImageCache.cinitclone();    return;
            case 36: MsgDialog.cinitclone();    return;
            case 37: Background.cinitclone();    return;
            case 38: GateTile.cinitclone();    return;
            case 39: WorldScreen.cinitclone();    return;
            case 40: Component.cinitclone(); return;
            case 41: MenuDialog.cinitclone();    return;
            case 42: Walker.cinitclone();    return;
            case 43: PlayerMenu.cinitclone();    return;
            case 44: Painter.cinitclone();    return;
            case 45: Config.cinitclone();    return;
            // Hero holds adsEntries and skillBook, which Ads and Quest read. A cached Ads screen
            // is built from adsEntries again only after Ads.clears drops it.
            case 46: Hero.cinitclone();    return;
            case 47: ImageCache2.cinitclone();    return;
            case 48: Actor.cinitclone();    return;
            case 49: Item.cinitclone();    return;
            case 50: Arena.cinitclone();    return;
            case 51: GameItem.cinitclone();    return;
            case 52: InventoryScreen.cinitclone();    return;
            case 53: SelectDialog.cinitclone();    return;
            // EventTag.names is the table that Quest.loadNames replaces when it reads a stream.
            case 54: EventTag.cinitclone();    return;
            case 55: Cache.cinitclone();    return;
            case 56: Flag.cinitclone();    return;
            case 57: Strings.cinitclone();    return;
            case 58: Element.cinitclone();    return;
            case 59: CreditsScene.cinitclone();    return;
            case 60: ResourceHolder.cinitclone();    return;
            case 61: Screen2.cinitclone();    return;
            case 62: Ranking.cinitclone();    return;
            case 63: TextEntry.cinitclone();    return;
            case 64: Colors.cinitclone();    return;
            case 65: MenuActions.cinitclone();    return;
            case 66: EffectIds.cinitclone();    return;
            case 67: Event.cinitclone();    return;
            case 68: TradePanel2.cinitclone();    return;
            case 69: Selection.cinitclone();    return;
            case 70: CacheLoader.cinitclone();    return;
            case 71: TrackingController.cinitclone();    return;
            case 72: Chase.cinitclone();    return;
            // MenuItem is the class behind the buttons that Ads and Quest build and pass to
            // popups.
            case 73: MenuItem.cinitclone();    return;
            case 74: ItemPagerScreen.cinitclone();    return;
            case 75: ListScreen.cinitclone();    return;
            case 76: ChatFilterScreen.cinitclone();    return;
            // GameState holds the screen, popups and dialog state that Ads and Quest both work
            // through.
            case 77: GameState.cinitclone();    return;
            case 78: Message2.cinitclone();    return;
            case 79: ItemListScreen2.cinitclone();    return;
            case 80: DetailListScreen.cinitclone();    return;
            case 81: Module.cinitclone();    return;
            case 82: WorldIntro.cinitclone();    return;
            case 83: DialogScreen.cinitclone(); return;
            case 84: Section.cinitclone(); return;
            case 85: Players.cinitclone();    return;
            case 86: Unit.cinitclone(); return;
            case 87: Overlay2.cinitclone(); return;
            case 88: MainMenuScreen.cinitclone();    return;
            case 89: ActionMenu.cinitclone();    return;
            case 90: ChatState.cinitclone();    return;
            case 91: Block.cinitclone(); return;
            case 92: Monster.cinitclone(); return;
            case 93: MathUtil.cinitclone(); return;
            case 94: Mob.cinitclone(); return;
            case 95: Node.cinitclone(); return;
            case 96: Holder.cinitclone(); return;
            case 97: ServerConnection.cinitclone(); return;
            case 98: Boss.cinitclone();    return;
            case 99: AutoWalker.cinitclone(); return;
            case 100: ItemListPanel2.cinitclone(); return;
            case 101: GamePanel.cinitclone();  return;
            case 102: DebugConsole.cinitclone();    return;
            case 103: Formatter.cinitclone();    return;
            case 104: ItemMenu2.cinitclone();    return;
            // Draw is the superclass that Quest extends.
            case 105: Draw.cinitclone(); return;
            case 106: ItemPanel2.cinitclone(); return;
            case 107: Weather.cinitclone(); return;
            case 108: StockPanel.cinitclone(); return;
            case 109: GameScreen.cinitclone(); return;
            case 110: AutoPilot.cinitclone();    return;
            case 111: SettingsPanel.cinitclone();    return;
            case 112: FileListScreen.cinitclone();      return;
            case 113: ScrollMenu.cinitclone();     return;
            case 114: InputBox.cinitclone();  return;
            case 115: Monster2.cinitclone(); return;
            case 116: JourneyDialog.cinitclone(); return;
            case 117: Camera.cinitclone();    return;
            case 118: GameConfig.cinitclone();    return;
            case 119: SkillEffects.cinitclone();    return;
            case 120: PlayerSelectScreen.cinitclone(); return;
            case 121: Record.cinitclone(); return;
            case 122: ChoiceDialog2.cinitclone();    return;
            case 123: ItemSlotScreen.cinitclone();    return;
            case 124: Entry.cinitclone();    return;
            case 125: Cursor.cinitclone();    return;
            case 126: ItemSelectScreen.cinitclone(); return;
            // 127 is the highest index. A class added later needs a new case here and in clears,
            // under the same number it registers with.
            case 127: TopOverlay.cinitclone(); return;
        }
    }

    /**
     * Mirrors cinitclones with the same index-to-class table but calls each class's clears().
     * Indices with no case are ignored.
     */
    public final void clears(int index)
    {
        switch (index)
        {
            case  0: DataBase.clears();        return;
            case  1: GameMidlet.clears();      return;
            case  2: Server.clears();          return;
            // Ads.clears resets initialized and sets instance to null, so the next getInstance
            // builds a new screen from the current Hero.adsEntries.
            case  3: Ads.clears();             return;
            case  4: Bubble.clears();          return;
            case  5: Achievements.clears();    return;
            case  6: ChoiceDialog.clears();    return;
            case  7: Overlay.clears();            return;
            case  8: BattleIntro.clears();        return;
            case  9: SlotListPanel.clears();      return;
            case 10: ItemMenuScreen.clears();     return;
            case 11: SlotMenu.clears();           return;
            case 12: Network.clears();            return;
            case 13: Tower.clears();              return;
            case 14: ItemMenu.clears();           return;
            case 15: Table.clears();              return;
            case 16: PacketDispatcher.clears();        return;
            case 17: ItemGridScreen.clears();     return;
            case 18: AutoController.clears();     return;
            case 19: ChatScreen.clears();         return;
            case 20: ItemListPanel.clears();      return;
            case 21: TradeWindow.clears();        return;
            case 22: LoadScreen.clears();         return;
            case 23: Fonts.clears();              return;
            case 24: TeamSelectScreen.clears();   return;
            case 25: ItemActionPanel.clears();         return;
            case 26: AnimationTable.clears();          return;
            case 27: TitleRenderer.clears();           return;
            case 28: ItemListScreen.clears();    return;
            case 29: ScrollBar.clears();          return;
            case 30: LevelScreen.clears();        return;
            case 31: ShopScreen.clears();         return;
            case 32: ChatInputField.clears();     return;
            case 33: SlotSelectScreen.clears();   return;
            case 34: ClanLevelUpWindow.clears();  return;
            case 35: ImageCache.clears();       return;
            case 36: MsgDialog.clears();       return;
            case 37: Background.clears();       return;
            case 38: GateTile.clears();       return;
            case 39: WorldScreen.clears();       return;
            case 40: Component.clears();    return;
            case 41: MenuDialog.clears();       return;
            case 42: Walker.clears();       return;
            case 43: PlayerMenu.clears();       return;
            case 44: Painter.clears();       return;
            case 45: Config.clears();       return;
            case 46: Hero.clears();       return;
            case 47: ImageCache2.clears();       return;
            case 48: Actor.clears();       return;
            case 49: Item.clears();       return;
            case 50: Arena.clears();       return;
            case 51: GameItem.clears();       return;
            case 52: InventoryScreen.clears();       return;
            case 53: SelectDialog.clears();       return;
            case 54: EventTag.clears();       return;
            case 55: Cache.clears();       return;
            case 56: Flag.clears();       return;
            case 57: Strings.clears();       return;
            case 58: Element.clears();       return;
            case 59: CreditsScene.clears();       return;
            case 60: ResourceHolder.clears();       return;
            case 61: Screen2.clears();       return;
            case 62: Ranking.clears();       return;
            case 63: TextEntry.clears();       return;
            case 64: Colors.clears();       return;
            case 65: MenuActions.clears();       return;
            case 66: EffectIds.clears();       return;
            case 67: Event.clears();       return;
            case 68: TradePanel2.clears();       return;
            case 69: Selection.clears();       return;
            case 70: CacheLoader.clears();       return;
            case 71: TrackingController.clears();       return;
            case 72: Chase.clears();       return;
            case 73: MenuItem.clears();       return;
            case 74: ItemPagerScreen.clears();       return;
            case 75: ListScreen.clears();       return;
            case 76: ChatFilterScreen.clears();       return;
            case 77: GameState.clears();       return;
            case 78: Message2.clears();       return;
            case 79: ItemListScreen2.clears();       return;
            case 80: DetailListScreen.clears();       return;
            case 81: Module.clears();       return;
            case 82: WorldIntro.clears();       return;
            case 83: DialogScreen.clears();       return;
            case 84: Section.clears();       return;
            case 85: Players.clears();       return;
            case 86: Unit.clears();       return;
            case 87: Overlay2.clears();       return;
            case 88: MainMenuScreen.clears();       return;
            case 89: ActionMenu.clears();       return;
            case 90: ChatState.clears();       return;
            case 91: Block.clears();       return;
            case 92: Monster.clears();       return;
            case 93: MathUtil.clears();       return;
            case 94: Mob.clears();       return;
            case 95: Node.clears();       return;
            case 96: Holder.clears();       return;
            case 97: ServerConnection.clears();       return;
            case 98: Boss.clears();    return;
            case 99: AutoWalker.clears();    return;
            case 100: ItemListPanel2.clears();    return;
            case 101: GamePanel.clears();    return;
            case 102: DebugConsole.clears();    return;
            case 103: Formatter.clears();    return;
            case 104: ItemMenu2.clears();    return;
            case 105: Draw.clears();	return;
            case 106: ItemPanel2.clears();	return;
            case 107: Weather.clears();	return;
            case 108: StockPanel.clears();	return;
            case 109: GameScreen.clears();	return;
            case 110: AutoPilot.clears();    return;
            case 111: SettingsPanel.clears();    return;
            case 112: FileListScreen.clears();      return;
            case 113: ScrollMenu.clears();      return;
            case 114: InputBox.clears();  return;
            case 115: Monster2.clears();   return;
            case 116: JourneyDialog.clears(); return;
            case 117: Camera.clears();    return;
            case 118: GameConfig.clears();    return;
            case 119: SkillEffects.clears();    return;
            case 120: PlayerSelectScreen.clears(); return;
            case 121: Record.clears(); return;
            case 122: ChoiceDialog2.clears();    return;
            case 123: ItemSlotScreen.clears();    return;
            case 124: Entry.clears();    return;
            case 125: Cursor.clears();    return;
            case 126: ItemSelectScreen.clears(); return;
            // Last case. As in cinitclones, an index past 127 has no effect.
            case 127: TopOverlay.clears(); return;
        }
    }
}
