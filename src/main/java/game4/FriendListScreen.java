/*
 * Shows the friend list as one shared ListMenu over Player.friendEntries; its popup buttons report
 * back through onPointerPressed by command id. onSelect and onCancel copy the highlighted row into
 * selectedEntry, then build a popup from the buttons allowed by the local player's role and
 * offline mode. The chosen command sends a network request, opens text input or shows a dialog.
 * reset refreshes entry positions from team 0 actors every 100 frames.
 */
package game4;

public final class FriendListScreen extends ListMenu {
   /**
    * The second argument is the command id handled in onPointerPressed: 3 for block, 7 to 10 for
    * the others.
    */
   private UiButton blockCommand = new UiButton(Strings.blockText, 3, 0, this);
   private UiButton messageCommand = new UiButton(Strings.messageText + " " + Strings.memberText, 7, 0, this);
   private UiButton friendCommand = new UiButton(Strings.friendText + " " + Strings.memberText, 8, 0, this);
   private UiButton inviteCommand = new UiButton(Strings.inviteText + " " + Strings.memberText, 9, 0, this);
   private UiButton backCommand = new UiButton(Strings.backText, 10, 0, this);
   public static FriendListScreen instance;

   static {
      Static.regClass(43);
      cinitclone();
   }

   public static FriendListScreen getInstance() {
      // Built on first use; clears drops it so the next call builds a new one.
      return instance == null ? (instance = new FriendListScreen(Player.friendEntries)) : instance;
   }

   private FriendListScreen(ObjectList entries) {
      super((byte)-1, entries, Strings.friendListTitle, 180, 180);
      this.altButton = closeButton;
      this.confirmButton = scrollButton;
      this.menuButton = backButton;
   }

   public final void onInit() {
      if (GameState.hasPointer()) {
         this.selectedWidget = 0;
      }

      // Command 0 matches no case, so this forwards to the ListMenu handler.
      this.onPointerPressed(0, this.widgets);
   }

   public final void onPointerPressed(int command, int arg) {
      switch(command) {
      case 3:
         if (this.selectedEntry != null) {
            // Sends request type 2 with the entry id narrowed to short; nothing is sent if no
            // entry is selected.
            NetworkSender.getInstance().sendRequest((byte)2, (short)this.selectedEntry.id);
         }

         return;
      case 7:
         NetworkSender.getInstance().sendRequest((byte)2, PlayScene.localPlayer.unitId);
         return;
      case 8:
         NetworkSender.getInstance().sendRequest((byte)3, PlayScene.localPlayer.unitId);
         return;
      case 9:
         GameState.textInput.show(Strings.memberText, "", "", (byte)0, true);
         GameState.textInput.setListener(getInstance());
         return;
      case 10:
         MsgDialog dialog;
         (dialog = new MsgDialog()).setContent(PlayScene.localPlayer.profile);
         GameState.showDialog(dialog);
         return;
      default:
         super.onPointerPressed(command, arg);
      }
   }

   public final void onSelect() {
      if (this.items.size() != 0) {
         this.selectedEntry = (Message)this.items.elementAt(this.selectedRow);
         // The local player's own row gets no popup here. role defaults to 1 when the player has
         // no entry in the list, and only role 1 adds the block button.
         if (this.selectedEntry != null && this.selectedEntry.id != PlayScene.localPlayer.unitId) {
            ObjectList commands = new ObjectList();
            Message ownEntry = Message.findById(PlayScene.localPlayer.unitId, Player.friendEntries);
            byte role = 1;
            if (ownEntry != null) {
               role = ownEntry.role;
            }

            commands.add(this.firstButton);
            commands.add(this.secondButton);
            commands.add(this.thirdButton);
            if (role == 1) {
               commands.add(this.blockCommand);
            }

            GameState.popupMenu.show(commands, 2, this.selectedEntry.name);
         }
      }

   }

   public final void onCancel() {
      if (this.items.size() != 0) {
         this.selectedEntry = (Message)this.items.elementAt(this.selectedRow);
         if (this.selectedEntry != null) {
            ObjectList commands;
            (commands = new ObjectList()).add(this.messageCommand);
            commands.add(this.inviteCommand);
            commands.add(this.backCommand);
            byte role = 1;
            Message ownEntry;
            if ((ownEntry = Message.findById(PlayScene.localPlayer.unitId, Player.friendEntries)) != null) {
               role = ownEntry.role;
            }

            // In offline mode, the block button and the three shared buttons are left out, leaving
            // message, invite, back and, for role 1, friend.
            if (role == 1) {
               commands.add(this.friendCommand);
               if (!GameState.offlineMode) {
                  commands.add(this.blockCommand);
               }
            }

            if (!GameState.offlineMode) {
               commands.add(this.firstButton);
               commands.add(this.secondButton);
               commands.add(this.thirdButton);
            }

            GameState.popupMenu.show(commands, 2, this.selectedEntry.name);
         }
      }

   }

   public final void drawItem(ScreenGraphics graphics, Message entry, int x, int y, int style, int index) {
      String label = entry.name;
      // For example, endX 3 gives "name - 3"; a negative endX is not shown.
      if (entry.endX >= 0) {
         label = label + " - " + entry.endX;
      }

      if (style == 0) {
         HudRenderer.drawText(graphics, label, x, y);
      } else {
         Fonts.highlightFont.drawString(graphics, label, x, y, 0);
      }

      // Draws a gauge 66 wide and 6 high, 12 px below the label and fed by startX and startY; the
      // small-font line sits 19 px below.
      Hud.drawGauge(graphics, (byte)1, entry.startX, entry.startY, x, y + 12, 0, 6, 66, -1, false, 0, false, 0);
      Fonts.smallFont.drawString(graphics, GameConfig.iconName(entry.iconId) + " " + Strings.joinText + " " + GameConfig.portraitName((byte)entry.portraitId), x + this.itemPadding, y + 19, 0);
   }

   public final void reset() {
      super.reset();
      // every 100 frames copy team 0 actor positions into the matching entries
      if (GameState.frameCounter % 100 == 0) {
         // Runs on frame 0 and every multiple of 100; each pass costs actors times entries
         // comparisons.
         for(int i = 0; i < PlayScene.actors.size(); ++i) {
            Actor actor = (Actor)PlayScene.actors.elementAt(i);

            for(int j = 0; j < Player.friendEntries.size(); ++j) {
               Message entry;
               if ((entry = (Message)Player.friendEntries.elementAt(j)).id == actor.unitId && actor.team == 0) {
                  entry.setPosition(actor.spanY, actor.spanX, actor.spanZ);
               }
            }
         }
      }

   }

   public static void cinitclone() {
   }

   public static void clears() {
      instance = null;
   }
}
