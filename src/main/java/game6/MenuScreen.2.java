/*
 * Runs a singleton list dialog over PlayerHero.buffList whose rows are ChatMessage entries.
 * Selecting or cancelling on a row stores it in entry and opens a popup of command widgets through
 * GameState.menuHost. onPointerDown handles the codes those widgets carry by sending network
 * commands, pushing a dialog or showing the local player's option list. drawEntry paints each row,
 * and onEnter periodically copies actor extents into matching rows.
 */
package game6;

public final class MenuScreen extends ListDialog {
   /**
    * The codes 3 and 7 to 10 given to these widgets match the cases onPointerDown handles itself;
    * the widgets are built once per instance and reused by every popup.
    */
   private Widget useCommand = new Widget(Strings.useLabel, 3, 0, this);
   private Widget attackCommand = new Widget(Strings.attackLabel + " " + Strings.itemSuffix, 7, 0, this);
   private Widget challengeCommand = new Widget(Strings.challengeLabel + " " + Strings.itemSuffix, 8, 0, this);
   private Widget blockCommand = new Widget(Strings.blockLabel + " " + Strings.itemSuffix, 9, 0, this);
   private Widget backCommand = new Widget(Strings.backLabel, 10, 0, this);
   public static MenuScreen instance;

   public static void initStatics() {
   }

   public static void clears() {
      instance = null;
   }

   public static MenuScreen getInstance() {
      // Created lazily over PlayerHero.buffList on first use; clears drops it so the next call
      // builds a new one.
      return instance == null ? (instance = new MenuScreen(PlayerHero.buffList)) : instance;
   }

   private MenuScreen(ObjectList list) {
      super((byte)-1, list, Strings.menuTitle, 180, 180);
      this.leftActionWidget = this.confirmButton;
      this.bottomWidget = this.sliderButton;
      this.rightActionWidget = this.cancelButton;
   }

   public final void onLayoutChanged() {
      // Resets focus when the game state asks for it, then passes command 0, which falls to the
      // superclass, with the widgets field as value.
      if (GameState.needsReset()) {
         super.focusIndex = 0;
      }

      this.onPointerDown(0, super.widgets);
   }

   public final void onPointerDown(int command, int value) {
      switch(command) {
      case 2:
      case 4:
      case 5:
      case 6:
      default:
         super.onPointerDown(command, value);
         break;
      case 3:
         // Acts on the row stored by the last onSelect or onCancel and does nothing if none was
         // set; the id is narrowed to short.
         if (super.entry != null) {
            Network.getInstance().sendCommand((byte)2, (short)super.entry.messageId);
         }
         break;
      case 7:
         Network.getInstance().sendCommand((byte)2, WorldScreen.localPlayer.unitId);
         break;
      case 8:
         Network.getInstance().sendCommand((byte)3, WorldScreen.localPlayer.unitId);
         break;
      case 9:
         // Shows a dialog titled with itemSuffix, then pushes this same singleton back on the
         // stack above it.
         GameState.screenStack.pushDialog(Strings.itemSuffix, "", "", (byte)0, true);
         GameState.screenStack.push(getInstance());
         break;
      case 10:
         MsgDialog dialog;
         (dialog = new MsgDialog()).showOptionList(WorldScreen.localPlayer.optionList);
         GameState.showDialog(dialog);
      }

   }

   public final void onSelect() {
      if (super.entries.size() != 0) {
         super.entry = (ChatMessage)super.entries.get(super.selectedRow);
         // Rows belonging to the local player open no menu here.
         if (super.entry != null && super.entry.messageId != WorldScreen.localPlayer.unitId) {
            ObjectList options = new ObjectList();
            ChatMessage own = ChatMessage.findById(WorldScreen.localPlayer.unitId, PlayerHero.buffList);
            // Defaults to category 1 when the local player has no row in buffList; only category 1
            // adds the use command.
            byte category = 1;
            if (own != null) {
               category = own.category;
            }

            options.add(super.secondaryButton);
            options.add(super.tertiaryButton);
            options.add(super.extraButton);
            if (category == 1) {
               options.add(this.useCommand);
            }

            GameState.menuHost.openMenu(options, 2, super.entry.name);
         }
      }

   }

   public final void onCancel() {
      // Unlike onSelect, this menu also opens for the player's own row, always offers attack,
      // block and back, and hides use and the three inherited buttons in read-only mode.
      if (super.entries.size() != 0) {
         super.entry = (ChatMessage)super.entries.get(super.selectedRow);
         if (super.entry != null) {
            ObjectList options;
            (options = new ObjectList()).add(this.attackCommand);
            options.add(this.blockCommand);
            options.add(this.backCommand);
            ChatMessage own = ChatMessage.findById(WorldScreen.localPlayer.unitId, PlayerHero.buffList);
            byte category = 1;
            if (own != null) {
               category = own.category;
            }

            if (category == 1) {
               options.add(this.challengeCommand);
               if (!GameState.readOnly) {
                  options.add(this.useCommand);
               }
            }

            if (!GameState.readOnly) {
               options.add(super.secondaryButton);
               options.add(super.tertiaryButton);
               options.add(super.extraButton);
            }

            GameState.menuHost.openMenu(options, 2, super.entry.name);
         }
      }

   }

   public final void drawEntry(CanvasPainter painter, ChatMessage message, int x, int y, int style, int rowWidth) {
      String label = message.name;
      // A negative expiry leaves the name alone; a name X with expiry 5 shows as X - 5.
      if (message.expiry >= 0) {
         label = label + " - " + message.expiry;
      }

      if (style == 0) {
         UiPanels.drawTextPlain(painter, label, x, y);
      } else {
         GameFont.smallFont.drawText(painter, label, x, y, 0);
      }

      // Second line: a progress bar from startTick to endTick, 12 pixels below the label.
      Format.drawProgress(painter, (byte)1, message.startTick, message.endTick, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
      GameFont.bodyFont.drawText(painter, GameState2.describeImage(message.imageId) + " " + Strings.divider + " " + GameState2.describeIcon((byte)message.iconIndex), x + super.padding, y + 19, 0);
   }

   public final void onEnter() {
      super.onEnter();
      // Runs only on ticks divisible by 100 and compares every entity with every buff row,
      // updating rows whose messageId matches a team-0 actor and passing extents in Y, X, Z order.
      if (GameState.tick % 100 == 0) {
         for(int i = 0; i < WorldScreen.entities.size(); ++i) {
            Actor actor = (Actor)WorldScreen.entities.get(i);

            for(int j = 0; j < PlayerHero.buffList.size(); ++j) {
               ChatMessage message;
               if ((message = (ChatMessage)PlayerHero.buffList.get(j)).messageId == actor.unitId && actor.team == 0) {
                  message.setRange(actor.extentY, actor.extentX, actor.extentZ);
               }
            }
         }
      }

   }

   static {
      Static.regClass(43);
      initStatics();
   }
}
