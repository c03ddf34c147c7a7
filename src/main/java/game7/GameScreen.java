/*
 * Runs the in-world game screen, driven by three entry points: onTick advances one frame, paintHud
 * draws it, and onPointerUp dispatches numbered button commands. Units, effects and queues are
 * static lists shared with the rest of the client. cinitclone creates them from the static
 * initializer, and clears sets them back to null. Each tick drains the queued spawns (deadUnits),
 * parses the queued skill packets (stageItems), updates units and effects, and then positions the
 * camera. Effects made through spawnEffect or queueTask wait in pendingEffects and only join
 * buildings at the next drain. Painting draws the map layers, interleaves units with layer-3
 * objects by depth, and then draws the HUD; in banner mode (spawnMode) it draws the band scene
 * instead.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

// Main gameplay screen: draws the map, units, effects and HUD, and handles
// the in-game menu commands.
public final class GameScreen extends GameScreen2 {

   // === Core Game Entities ===
   public static Player player;    // local player unit
   /**
    * Cleared in onTick once isGone() reports true, which also drops the center command; while set
    * in play mode it gets a marker and an HP bar.
    */
   public static Actor target;    // current target
   /**
    * The unit that the inspect, invite, trade, duel, clan and report commands act on; each of
    * those commands does nothing while it is null.
    */
   public static Actor hoverUnit;
   /**
    * With followEnabled on, onTick fills this with the first non-player kind-0 unit it meets, and
    * paintHud then shows the versus panel for it.
    */
   public static Actor focusUnit;
   /**
    * Every actor on the map, sorted by depth before painting; entries flagged removed are pruned
    * or faded out in onTick.
    */
   public static ObjectList units;
   /**
    * Staging queue for spawned effects and queued tasks; onTick moves live entries into buildings,
    * so they are updated and drawn from the next tick on.
    */
   private static ObjectList pendingEffects;
   /**
    * SteeringActor effects, updated each tick; idle slots are reused through findIdleIndex, and
    * dead or null entries are removed in onTick.
    */
   public static ObjectList buildings;
   /**
    * Also receives TextEntry objects from addTextEntry, which reuse idle slots the same way
    * buildings does.
    */
   public static ObjectList projectiles;
   /**
    * Door sprites, each also kept in Settings.layers[3] so that it is drawn in the depth merge.
    */
   public static ObjectList hitEffects;

   // === Lists ===
   public static ObjectList deadUnits;
   /**
    * Queue of DataBuffer skill-cast records; onTick parses them from the head while
    * LevelScreen.started is true.
    */
   public static ObjectList stageItems;
   /**
    * Notice objects; each one is removed once its finished flag is set after an update.
    */
   private static ObjectList overlays;
   /**
    * Cursor into units during the depth merge in paintHud.
    */
   private int unitIndex;
   /**
    * Cursor into Settings.layers[3] during the same merge.
    */
   private int layerIndex;
   /**
    * The unit compared against the current layer item; it becomes sentinelUnit once every unit has
    * been drawn.
    */
   private Actor currentUnit;
   /**
    * Its y is set to 10000 before each merge, so once the units run out the comparison favours
    * every remaining layer item.
    */
   private Actor sentinelUnit = new Actor();
   /**
    * Shared scratch slot written by both paintLayer and the merge loop; it is only meaningful
    * right after one of them assigns it.
    */
   private static MapObject layerItem;
   /**
    * Given y 10000 before each merge and used once layer 3 runs out, so that every remaining unit
    * is drawn.
    */
   private static MapObject layerBuffer;

   /**
    * HUD instance used for controls, joystick and the top bar; many of its helpers are also called
    * statically on NumberFormat.
    */
   public static NumberFormat numberFormat;

   // === UI Buttons ===
   public ActionButton attackButton;
   public ActionButton moveButton;
   public ActionButton stopButton;
   public ActionButton buildButton;
   public ActionButton repairButton;
   public ActionButton holdButton;
   public ActionButton patrolButton;

   public ActionButton healButton;
   public ActionButton sellButton;
   public ActionButton rallyButton;
   /**
    * Command 14, which opens the chat screen.
    */
   private ActionButton hideButton;
   public ActionButton upgradeButton;
   public ActionButton cancelButton;
   public ActionButton chatButton;
   public ActionButton guildButton;
   public ActionButton friendsButton;
   public ActionButton mailButton;
   public ActionButton closeButton;
   public ActionButton settingsButton;
   public ActionButton helpButton;
   public ActionButton soundButton;
   public ActionButton menuButton;

   public ActionButton commandButton;
   public ActionButton secondaryButton5;
   public ActionButton tertiaryButton2;
   public ActionButton rankButton;

   public ActionButton shopButton;
   public ActionButton titleButton;
   private ActionButton reportButton;
   private ActionButton listButton;
   public ActionButton inventoryButton;
   public ActionButton skillButton;
   public ActionButton questButton;
   private ActionButton toggleButton;
   private ActionButton autoSkillButton;
   private ActionButton autoPatrolButton;
   private ActionButton sfxButton;
   private ActionButton musicButton;
   /**
    * Command 47. show() nulls it so that onTick can rebuild it and put it in the center slot while
    * focusTimer runs; when focusTimer expires the center slot is cleared only if it still holds
    * this button.
    */
   private ActionButton fallbackButton;
   public ActionButton cheatButton;
   public ActionButton infoButton;
   public ActionButton selfButton;
   private ActionButton displayButton;
   private ActionButton modeButton;
   public ActionButton mapButton;
   public ActionButton chatLogButton;
   private ActionButton hintButton;
   private ActionButton lockButton;
   public static ActionButton gotoButton;
   /**
    * Command 62; it is the center command while setPanelOpen(true) is in effect.
    */
   private static ActionButton fastForwardButton;
   public static ActionButton homeButton;
   public ActionButton zoomButton;
   public ActionButton pauseButton;
   public ActionButton exitButton;
   /**
    * Number of selected chat messages, recomputed by countSelected.
    */
   public static int selectedCount;

   // === Camera / View State ===
   public static boolean panning;
   public static boolean cameraLocked;
   public static boolean followEnabled;
   /**
    * Subtracted from panAnchorX to give the camera x; key 0 adds 10 per frame, moving the view
    * left.
    */
   public static int cameraDragX;
   public static int cameraDragY;

   /**
    * Camera x captured when a drag starts, or the camera target x taken when view mode begins.
    */
   public static int panAnchorX;

   public static int panAnchorY;
   /**
    * Set to 40 on every frame that a pan key is held.
    */
   public static int panHoldTimer;
   /**
    * Updated each tick and drawn above the units.
    */
   public static Weather weather;
   /**
    * Stepped each tick and drawn as an overlay after the front map effect.
    */
   public static Weather fog;

   // === Game Mode ===
   public static byte mode;
   /**
    * Set by command 31 to the unit a button names and cleared by command 32; in view mode the
    * camera centres on it when it is not null.
    */
   public static Actor pickedUnit;    // camera follow target
   public static boolean modeActive;
   public static boolean spareFlag;
   public static boolean gridOn;
   public static boolean showHints;
   public static boolean showLocks;
   /**
    * Rank query dialog; command 33 creates it on first use and clears its text on each later use.
    */
   private OptionDialog dialog;
   /**
    * Created by command 36; command 37 reads its input fields.
    */
   private OptionDialog reportDialog;
   public static ObjectList promptList;

   /**
    * On respawn (command 6), values 10, 14, 15 and 16 advance the game prompt.
    */
   public static int stage;

   public static int spareCounter;
   /**
    * Counted down once per tick while positive; while positive and more than one unit exists, the
    * camera centres on another unit instead of the player.
    */
   public static int focusTimer;
   /**
    * Vertical offset added to the info boxes and the right-hand HUD entries.
    */
   public static int topOffset;
   public static ObjectList effectLayers;
   public static boolean allowSkip;
   public static boolean debugMode;
   public static boolean showPrompts;
   public static boolean turnLock;

   /**
    * Read only through isLocked: soundA gates id 1 (target marker, status bar, player bars),
    * soundB gates id 2 (speech bubbles), soundC gates id 0, and muteAll locks every id.
    */
   public static boolean soundA;
   public static boolean soundB;
   public static boolean muteAll;
   public static boolean soundC;
   public static boolean flagF;
   public static boolean flagG;
   public static boolean flagH;
   public static boolean flagI;
   public static CardData cardData;
   public static boolean flagK;
   /**
    * Rectangle, in map pixels, that is left unshaded when the world shade is drawn; panelW of 0
    * turns the shade off unless panelVisible is set.
    */
   public int panelX;
   public int panelY;
   public int panelW;
   public int panelH;
   public int panelColor;
   /**
    * When true, the whole map is shaded and the rectangle is ignored.
    */
   public boolean panelVisible = false;

   /**
    * Set by command 100 and cleared nowhere in this class; it chooses the auto-farm checkbox label
    * and makes onTick tick raceEvents.
    */
   public static boolean chatUnlocked;
   public static short spareShort;
   /**
    * Set by command 102; it chooses the auto-move checkbox label and makes onTick update
    * eventTimer.
    */
   public static boolean mailUnlocked;
   public static ObjectList spareList;
   public static short[] specialIds;
   /**
    * Read for the auto-trade checkbox label, to decide whether command 107 stops or starts Flags,
    * and to run Flags.update each tick.
    */
   public static boolean tradeUnlocked;
   /**
    * Ticked once per frame while chatUnlocked is true.
    */
   private AutoFarmer raceEvents = new AutoFarmer();
   /**
    * Updated once per frame while mailUnlocked is true.
    */
   private AutoMover eventTimer = new AutoMover();

   // != 0 = banner scene instead of the map
   public static byte spawnMode;

   // === Screen Shake ===
   public static int shakeX;
   public static int shakeY;
   /**
    * Streak particles of the banner scene, recycled in onTick when they leave the left edge.
    */
   private static ObjectList particles;
   /**
    * Half the height of the banner band, which is centred at three quarters of the screen height.
    * For a 320-pixel screen: 320/6 = 53, the centre is at 240, and the band spans 187 to 293.
    */
   private static int particleHalf;
   /**
    * Number of live, non-idle buildings counted during the last tick; canSpawn compares it against
    * the caps.
    */
   private static int enemyCount;
   /**
    * Counts frames spent on this screen with no dialog while autoOpenState is 1; at 50 it triggers
    * the mode button.
    */
   private static int holdTicks;
   /**
    * Short-lived spark particles from spawnParticle, aged and removed in onTick.
    */
   private static ObjectList sparkEffects;

   static {
      // Registers the class first and then builds every static list, so the lists exist before any
      // instance is constructed.
      Static.regClass(39);
      cinitclone();
   }

   /**
    * Resets the soft-key slots and notice timer, then reapplies the current mode. When the map is
    * loaded, Player.fallback 1 broadcasts Seven, 2 broadcasts Four, and 3 does both. It then
    * recounts the selected chat messages and flags the tabbed panel for refresh if any clan entry
    * is unread.
    */
   public final void show() {
      GameState.gameScreen.leftCommand = null;
      GameState.gameScreen.rightCommand = null;
      GameState.gameScreen.centerCommand = null;
      NumberFormat.noticeTimer = 0;
      super.show();
      GameState.activeOverlay = null;
      // Calling setMode with the current mode still clears panning and the drag, and in view mode
      // it re-centres on the player.
      this.setMode(mode);
      sparkEffects.clear();
      if (GameState.map.isLoaded()) {
         if (Player.fallback == 1 || Player.fallback == 3) {
            Player.broadcastSeven();
         }

         if (Player.fallback == 2 || Player.fallback == 3) {
            Player.broadcastFour();
         }
      }

      // Nulling it lets onTick build a fresh button the next time focusTimer starts, because
      // onTick only builds one while this is null.
      this.fallbackButton = null;
      countSelected();
      TabbedListPanel.needsRefresh = false;
      // Stops at the first unread entry, since one is enough to request a refresh.
      if (player.clan != null && GameState.tabbedPanel != null) {
         for(int var1 = 0; var1 < GameState.tabbedPanel.entries.size(); ++var1) {
            if (((ChatBubble)GameState.tabbedPanel.entries.get(var1)).unread) {
               TabbedListPanel.needsRefresh = true;
               break;
            }
         }
      }
   }

   /**
    * Marks the player as exiting and restarts its exitTimer. While exiting, updateKeys fires the
    * center command on key 5, and command 62 picks the exit type from how long exitTimer has run.
    */
   public final void setPanelOpen(boolean var1) {
      player.exiting = var1;
      player.exitTimer = 0;
      if (var1) {
         this.centerCommand = fastForwardButton;
      } else {
         this.centerCommand = null;
      }
   }

   public final void resetRefresh() {
      // Both values are set to 2.
      GameState.redrawTop = 2;
      GameState.redrawBottom = 2;
   }

   /**
    * Leaves the count at 0 when the chat panel or its list does not exist yet.
    */
   public static void countSelected() {
      selectedCount = 0;
      if (GameState.chatPanel != null && GameState.chatPanel.messages != null) {
         for(int var0 = 0; var0 < GameState.chatPanel.messages.size(); ++var0) {
            if (((ChatMessage)GameState.chatPanel.messages.get(var0)).selected) {
               ++selectedCount;
            }
         }
      }
   }

   /**
    * Builds every command button. In non-touch mode the soft keys get repair on the left (command
    * 6, respawn) and attack on the right (command 0, retarget).
    */
   public GameScreen() {
      int var1 = GameCanvas.centerX;
      var1 = GameCanvas.centerY;
      this.attackButton = new ActionButton(Strings.attackText, 0, this);
      this.moveButton = new ActionButton(Strings.moveText, 1, this);
      this.soundButton = new ActionButton(Strings.soundText, 2, 0, this);
      this.stopButton = new ActionButton(Strings.stopText, 3, 1, this);
      this.buildButton = new ActionButton(Strings.commonText, 27, 2, this);
      this.menuButton = new ActionButton(Strings.menuText, 28, this);
      this.repairButton = new ActionButton(Strings.repairText, 6, 0, this);
      this.holdButton = new ActionButton(Strings.holdText, 7, 0, this);
      this.patrolButton = new ActionButton(Strings.patrolText, 8, 0, this);
      gotoButton = new ActionButton(Strings.gotoText, 9, 0, this);
      this.healButton = new ActionButton(Strings.healText, 10, 0, this);
      this.sellButton = new ActionButton(Strings.sellText, 11, 0, this);
      homeButton = new ActionButton(Strings.homeText, 12, 0, this);
      this.rallyButton = new ActionButton(Strings.rallyText, 13, 0, this);
      this.tertiaryButton2 = new ActionButton(Strings.commonText, 13, 0, this);
      this.hideButton = new ActionButton(Strings.hideText, 14, 0, this);
      this.upgradeButton = new ActionButton(Strings.hideText, 15, 0, this);
      this.cancelButton = new ActionButton(Strings.cancelText, 16, 0, this);
      this.chatButton = new ActionButton(Strings.chatText, 17, 0, this);
      this.guildButton = new ActionButton(Strings.guildText, 20, this);
      this.friendsButton = new ActionButton(Strings.friendsText, 21, this);
      this.mailButton = new ActionButton(Strings.mailText, 22, this);
      this.closeButton = new ActionButton(Strings.closeText, 23, this);
      this.closeButton.marked = true;
      this.settingsButton = new ActionButton(Strings.touchModeText, 24, this);
      this.helpButton = new ActionButton(Strings.helpText, 26, this);
      this.commandButton = new ActionButton(Strings.cancelText, 29, this);
      // Touch layouts place the command button through UiRenderer.
      if (GameState.touchMode) {
         this.commandButton = UiRenderer.positionButton(this.commandButton, 1);
      }

      this.secondaryButton5 = new ActionButton(Strings.commonText, 30, this);
      this.rankButton = new ActionButton(Strings.rankText, 33, this);
      this.shopButton = new ActionButton(Strings.shopText, 35, this);
      this.titleButton = new ActionButton(Strings.titlePrefix + " " + Strings.titleText, 36, this);
      this.reportButton = new ActionButton(Strings.reportText, 37, this);
      new ActionButton(Strings.commonText, 38, this);
      this.listButton = new ActionButton(Strings.listText, 39, this);
      this.inventoryButton = new ActionButton(Strings.inventoryText, 40, this);
      this.questButton = new ActionButton(Strings.questText, 41, this);
      this.skillButton = new ActionButton(Strings.skillText, 42, this);
      this.toggleButton = new ActionButton(Strings.toggleText, 43, this);
      this.fallbackButton = new ActionButton(Strings.menuText, 47, this);
      this.cheatButton = new ActionButton(Strings.cheatText, 48, this);
      this.infoButton = new ActionButton(Strings.infoText, 49, this);
      this.selfButton = new ActionButton(Strings.gotoText, 52, this);
      new ActionButton("LockChat", 53, this);
      this.displayButton = new ActionButton(Strings.displayText, 55, this);
      this.modeButton = new ActionButton(Strings.modeText, 57, this);
      this.mapButton = new ActionButton(Strings.mapText, 58, this);
      this.chatLogButton = new ActionButton(Strings.chatLogText, 59, this);
      this.hintButton = new ActionButton(Strings.hintText, 60, this);
      this.lockButton = new ActionButton(Strings.lockText, 61, this);
      fastForwardButton = new ActionButton(Strings.fastForwardText, 62, this);
      this.zoomButton = new ActionButton(Strings.zoomText, 63, this);
      this.pauseButton = new ActionButton(Strings.pauseText, 64, this);
      this.exitButton = new ActionButton(Strings.exitText, 65, this);
      if (!GameState.touchMode) {
         this.rightCommand = this.attackButton;
         this.leftCommand = this.repairButton;
      }

      new BossStage();
   }

   /**
    * Dispatches a button press: var1 is the command id and var2 the button's argument. ModMenu
    * sees every action first, and unknown ids do nothing.
    */
   public final void onPointerUp(int var1, int var2) {
      ModMenu.getInstance().onAction(var1, var2);
      switch(var1) {
      case -52:
      default:
         break;
      case 0:
         // Retargets only while a target exists that is not gone.
         if (target != null && !target.isGone()) {
            player.retarget();
         }
         break;
      // Shows two choices that both route to command 2. The move button passes argument 1, which
      // sends sound mode 1 at once. soundButton passes 0, which opens a confirmation whose button
      // passes 2, which sends mode 0.
      case 1: {
         ObjectList var14;
         (var14 = new ObjectList()).add(new ActionButton(Strings.moveText, 2, 1, this));
         var14.add(this.soundButton);
         GameState.showDialog(Strings.moveDialogText, var14, true);
         break;
      }
      case 2:
         if (var2 == 0) {
            GameState.showDialog(Strings.soundDialogText, new ActionButton(Strings.soundText, 2, 2, this), true);
         } else if (var2 == 1) {
            Network.getInstance().sendSoundMode((byte)1);
            GameState.closeDialog();
         } else if (var2 == 2) {
            Network.getInstance().sendSoundMode((byte)0);
            GameState.closeDialog();
         }
         break;
      case 3:
         // The argument is narrowed to a byte for the stop packet.
         Network.getInstance().sendStop((byte)var2);
         break;
      case 4:
         // buildMainMenu also stops the player's motion before the popup opens.
         GameState.popupMenu.show(this.buildMainMenu(), 2, Strings.repairText);
         break;
      case 5:
         Network.getInstance().sendAction((byte)var2, (byte)0);
         GameState.closeDialog();
         break;
      case 6:
         // Sends the respawn, resets the HUD bar, runs the respawn handler, stops motion and
         // closes menus; tutorial stages then advance their prompt.
         Network.getInstance().sendRespawn();
         GameState.hudBar.setState((byte)0);
         GameState.respawnHandler.handle(this);
         player.resetMotion();
         GameState.closeMenus();
         if (stage == 10 || stage == 14 || stage == 15 || stage == 16) {
            GamePrompt.advanceState(true);
         }
         break;
      case 7:
         // Dead players get a message instead of the menu.
         if (player.hp <= 0) {
            GameState.showMessage(Strings.deadMessage);
         } else {
            ObjectList var13 = new ObjectList();

            // Builds seven buttons for command 5. Index -1 is "none" with argument -1, and indexes
            // 0 to 5 use argument index+3. For example, index 0 gives argument 3, direction text 3
            // and animation offset 9.
            for(var2 = -1; var2 < 6; ++var2) {
               ActionButton var3;
               if (var2 == -1) {
                  var3 = new ActionButton(Strings.noneText, 5, -1, this);
               } else {
                  (var3 = new ActionButton(Strings.directionTexts[var2 + 3], 5, var2 + 3, this)).setAnimationWithOffset(UiRenderer.uiAnim01, 3, (var2 + 3) * 3, 0);
               }

               var13.add(var3);
            }

            GameState.popupMenu.show(var13, 2, Strings.holdText);
         }
         break;
      case 8:
         if (player.hp <= 0) {
            GameState.showMessage(Strings.deadMessage);
         } else if (player.combatMode == 0) {
            Network.getInstance().sendAction((byte)-1, (byte)0);
            NumberFormat.showNotice(Strings.combatOnMessage, Fonts.noticeFont);
         } else {
            Network.getInstance().sendAction((byte)0, (byte)0);
            NumberFormat.showNotice(Strings.combatOffMessage, Fonts.noticeFont);
         }
         break;
      case 9:
         if (target != null) {
            target.openActions();
         }
         break;
      case 10:
         // Opens the buddy list only while the player has at least one effect.
         if (Player.effects.size() > 0) {
            BuddyListScreen.getInstance().refresh();
            BuddyListScreen.getInstance().open(GameState.gameScreen);
         }
         break;
      case 11:
         if (hoverUnit != null) {
            Network.getInstance().sendInspect((byte)0, hoverUnit.id);
         }
         break;
      case 12:
         // Logs in again with the stored user and password when a user name is present; otherwise
         // it presses the server screen's OK command.
         GameState.loginScreen.show();
         if (GameState.loginScreen.userField.getText().length() > 0) {
            GameState.loginScreen.login(false, (byte)0, GameState.loginScreen.userField.getText(), GameState.loginScreen.passField.getText());
         } else {
            GameState.serverScreen.okCommand.activate();
         }
         break;
      case 13:
         SelectState.lockedSlot = -1;
         GameState.loginScreen.show();
         break;
      case 14:
         GameState.chatScreen.open(GameState.gameScreen);
         break;
      case 15:
         if (hoverUnit != null) {
            showChat(hoverUnit.name);
         }
         break;
      case 16: {
         ObjectList var8 = this.buildOptionsMenu();
         GameState.popupMenu.show(var8, 2, Strings.cancelText);
         break;
      }
      case 17:
         // Toggles chat only when this screen is on top with no list menu or dialog open and the
         // player is not frozen; the field gets focus only when chat opens.
         if (GameState.currentScreen == this && !GameState.listMenu.visible && GameState.currentDialog == null && !Player.frozen) {
            ChatScreen var11 = ChatScreen.getInstance();
            if (ChatScreen.chatOpen = !ChatScreen.chatOpen) {
               var11.chatField.focus();
            }
         }
         break;
      case 18:
         // While auto-attack is on, this turns it off and rebuilds the open options list in place.
         // Otherwise it opens a settings panel 160 wide and 160 high, centred and shifted 5 pixels
         // up; with centre (120,160) it sits at x 40, y 75.
         if (Player.autoAttack) {
            Player.autoAttack = false;
            Audio var12 = GameState.audio;
            Audio.onAutoAttackChanged();
            this.refreshOptions();
         } else {
            AutoSettingsPanel var18 = new AutoSettingsPanel();
            AutoSettingsPanel var19 = var18;
            var18.font = Fonts.menuFont;
            var19.init();
            var19.commands = new ObjectList();
            ActionButton var3 = new ActionButton(Strings.okText, 4, var19);
            var19.commands.add(var3);
            var19.focusCommand = var3;
            var19.width = 160;
            var19.innerWidth = var19.width;
            var19.padding = 5;
            var19.rowHeight = 28;
            var19.height = 160;
            var19.x = GameCanvas.centerX - var19.width / 2;
            var19.y = GameCanvas.centerY - var19.height / 2 - 5;
            var19.layout(-2, false);
            GameState.openDialog(var19);
         }
         break;
      case 19: {
         EquipMenu var7;
         (var7 = new EquipMenu()).init();
         GameState.openDialog(var7);
         break;
      }
      case 20:
         if (hoverUnit != null) {
            Network.getInstance().sendInvite((byte)0, hoverUnit.id);
         }
         break;
      case 21:
         // Opens the item panel when it is ready; otherwise it sends a request with argument 2.
         if (ItemPanel.ready) {
            ItemPanel.getInstance().open(this);
         } else {
            Network.getInstance().sendPartyRequest((byte)2, 0);
         }
         break;
      case 22:
         Network.getInstance().sendGroupAction((byte)2, (byte)2, (byte)0);
         break;
      case 23:
         GameState.chatPanel.open(this);
         break;
      case 24:
         // Flips touchType between 0 and 1, then sets the label and notice to match the new value.
         if (NumberFormat.touchType == 0) {
            NumberFormat.touchType = 1;
         } else {
            NumberFormat.touchType = 0;
         }

         this.settingsButton.label = Strings.touchModeText;
         if (NumberFormat.touchType == 0) {
            this.settingsButton.label = Strings.touchModeAltText;
            NumberFormat.showNotice(Strings.touchOnMessage, Fonts.noticeFont);
         } else {
            NumberFormat.showNotice(Strings.touchOffMessage, Fonts.noticeFont);
         }

         // The value is saved as a one-byte record; a save failure is only printed, and the layout
         // reload and save still run.
         try {
            MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{NumberFormat.touchType});
         } catch (Exception var10) {
            var10.printStackTrace();
         }

         NumberFormat.reloadTouchLayout();
         NumberFormat.saveTouchLayout();
         break;
      case 25:
         // Same pattern as command 18: turns auto-collect off in place, or opens the grid screen
         // to set it up.
         if (Player.autoCollect) {
            Player.autoCollect = false;
            Audio var17 = GameState.audio;
            Audio.onAutoCollectChanged();
            this.refreshOptions();
         } else {
            OptionGridScreen var20;
            (var20 = new OptionGridScreen()).initialize();
            GameState.openDialog(var20);
         }
         break;
      case 26: {
         ObjectList var14;
         (var14 = new ObjectList()).add(new ActionButton(Strings.helpFirstText, 54, 0, this));
         var14.add(new ActionButton(Strings.helpSecondText, 54, 1, this));
         GameState.popupMenu.show(var14, 2, Strings.helpText);
         break;
      }
      case 27:
         GameState.showDialog(Strings.rallyDialogText, this.rallyButton, true);
         break;
      case 28:
         if (hoverUnit != null) {
            String var15 = hoverUnit.name;
            Network.getInstance().sendPrivateChat(var15);
         }
         break;
      case 29:
         // Only in view mode. It lists a "none" entry (command 32) plus one entry per followable
         // unit, each carrying that unit's id to command 31.
         if (mode != 0) {
            ObjectList var6 = new ObjectList();
            ActionButton var5 = new ActionButton(Strings.followNoneText, 32, this);
            var6.add(var5);

            for(int var21 = 0; var21 < units.size(); ++var21) {
               Actor var22;
               if ((var22 = (Actor)units.get(var21)).followable != 0) {
                  ActionButton var24 = new ActionButton(Strings.followPrefix + var22.name, 31, var22.id, this);
                  var6.add(var24);
               }
            }

            GameState.popupMenu.show(var6, 2, Strings.followTitle);
         }
         break;
      case 30:
         if (mode != 0) {
            ScreenHolder var23;
            (var23 = Network.getInstance()).createView((byte)-43);
            var23.attachView();
         }
         break;
      case 31:
         pickedUnit = Actor.find(var2, (byte)0);
         break;
      case 32:
         pickedUnit = null;
         break;
      case 33:
         // The dialog is created once; later presses empty its text field and reopen the same
         // object.
         if (this.dialog == null) {
            this.dialog = new OptionDialog();
            ActionButton var25 = new ActionButton(Strings.chatText, 34, this);
            this.dialog.show(Strings.rankPrompt, var25, false, Strings.rankText);
         } else {
            this.dialog.button.setText("");
         }

         GameState.openDialog(this.dialog);
         break;
      case 34:
         // Reads the dialog created by command 33, which holds the only button shown with id 34.
         Network.getInstance().sendRankQuery((byte)0, this.dialog.button.getText());
         break;
      case 35:
         if (hoverUnit != null) {
            Network.getInstance().sendTradeRequest((byte)6, hoverUnit.id, hoverUnit.kind, 0, "");
         }
         break;
      case 36:
         GameState.resetInput();
         // Account type 1 gets an unavailable message instead of the report dialog.
         if (GameState.accountType != 1) {
            this.reportDialog = GameState.createInputDialog(Strings.reportPrompt, Strings.reportText, this.reportButton);
            GameState.openDialog(this.reportDialog);
         } else {
            GameState.showMessage(Strings.reportUnavailableMessage);
         }
         break;
      case 37:
         // Sends only when the dialog has at least two fields, using the first two texts; the
         // confirmation message appears in every case.
         if (this.reportDialog.buttons != null) {
            String[] var26 = new String[this.reportDialog.buttons.length];

            for(var2 = 0; var2 < this.reportDialog.buttons.length; ++var2) {
               var26[var2] = this.reportDialog.buttons[var2].getText();
            }

            if (var26.length >= 2) {
               Network.getInstance().sendReport(var26[0], var26[1]);
            }
         }

         GameState.showMessage(Strings.reportSentMessage);
         break;
      case 38:
         GameState.showDialog(Strings.commonDialogText, this.tertiaryButton2, true);
         break;
      case 39: {
         ObjectList var14 = new ObjectList();
         var14.add(GameState.gameScreen.holdButton);
         var14.add(GameState.gameScreen.patrolButton);
         GameState.popupMenu.show(var14, 2, Strings.listText);
         break;
      }
      case 40:
         // Outside Player.mode 1 this sends a clan request and resets the mode to 0; in mode 1
         // with a clan it opens the clan panel, creating it the first time.
         if (Player.mode != 1) {
            Network.getInstance().sendClanAction((byte)9, "", 0, (byte)0);
            GameState.showMessage(Strings.requestSentMessage, true);
            Player.mode = 0;
         } else if (player.clan != null) {
            if (GameState.tabbedPanel == null) {
               GameState.tabbedPanel = new TabbedListPanel(player.clan);
            }

            GameState.tabbedPanel.open(this);
         }
         break;
      case 41:
         if (hoverUnit != null) {
            Network.getInstance().sendClanAction((byte)10, "", hoverUnit.id, (byte)0);
         }
         break;
      case 42:
         if (hoverUnit != null && hoverUnit.clan != null) {
            Network.getInstance().sendClanAction((byte)11, "", hoverUnit.clan.id, (byte)0);
         }
         break;
      case 43:
         showPrompts = !showPrompts;
         break;
      case 44:
         Network.getInstance().sendSetting((byte)0, (byte)var2);
         break;
      case 45:
         Network.getInstance().sendSetting((byte)1, (byte)var2);
         break;
      case 46: {
         String var27 = "";

         try {
            // Any exception leaves the text empty; only text longer than 10 characters is shown,
            // and otherwise the no-data message appears.
            var27 = GameMidlet.readInfo(GameMidlet.getDeviceId());
         } catch (Exception var9) {
         }

         if (var27 != null && var27.length() > 10) {
            GameState.showMessage(var27);
         } else {
            GameState.showMessage(Strings.noDataMessage);
         }
         break;
      }
      case 47:
         // Opens a private chat with the first unit in the list that is not the player, then
         // returns.
         for(var1 = 0; var1 < units.size(); ++var1) {
            Actor var28;
            if ((var28 = (Actor)units.get(var1)) != player) {
               String var29 = var28.name;
               Network.getInstance().sendPrivateChat(var29);
               return;
            }
         }

         return;
      case 48:
         // With one extra, it refreshes it. With several, each one with status 0 is refreshed and
         // every other one has its status reset to 0.
         if (Player.extras.size() == 0) {
            GameState.showMessage(Strings.noExtrasMessage);
         } else {
            if (Player.extras.size() != 1) {
               for(var1 = 0; var1 < Player.extras.size(); ++var1) {
                  ItemSlots var30;
                  if ((var30 = (ItemSlots)Player.extras.get(var1)).status == 0) {
                     var30.refresh();
                  } else {
                     var30.status = 0;
                  }
               }

               return;
            }

            for(var1 = 0; var1 < Player.extras.size(); ++var1) {
               ((ItemSlots)Player.extras.get(var1)).refresh();
            }

            return;
         }
         break;
      case 49: {
         ObjectList var14;
         // Map type 10 shows the emote list (command 50); any other type shows the status list
         // (command 51).
         if (Settings.mapType == 10) {
            var14 = this.buildItemMenu();
         } else {
            var14 = this.buildSpellMenu();
         }

         GameState.popupMenu.show(var14, 2, Strings.infoText);
         break;
      }
      case 50: {
         // Sends on channel 3, or 4 when levelCap is 0, and echoes the emote locally into the chat
         // log.
         byte var15 = 3;
         if (Player.levelCap == 0) {
            var15 = 4;
         }

         Network.getInstance().sendEmote((byte)var2, var15, player.name);
         FloatingText var25 = new FloatingText(player.name + ": " + Strings.emoteTexts[var2], var15);
         NumberFormat.chatLog.push(var25);
         break;
      }
      case 51:
         // The argument is bounds-checked before it is used as an index into statusTexts.
         if (var2 >= 0 && var2 < Strings.statusTexts.length) {
            player.status = Strings.statusTexts[var2];
            Network.getInstance().sendText(Strings.statusTexts[var2]);
         }
         break;
      case 52:
         if (hoverUnit != null) {
            Network.getInstance().sendDuel(Config.duelType, hoverUnit.id, hoverUnit.kind);
         }
         break;
      case 53:
         if (hoverUnit != null) {
            Network.getInstance().sendText("ops lockchat " + hoverUnit.name);
         }
         break;
      case 54:
         if (hoverUnit != null) {
            Network.getInstance().sendHelpReport((byte)0, hoverUnit.id, (byte)var2);
         }
         break;
      case 55: {
         gridOn = !gridOn;
         Audio var31 = GameState.audio;
         Audio.onGridChanged();
         break;
      }
      case 56:
         // Opens a link only for an argument inside the links array.
         if (var2 >= 0 && var2 < GameMidlet.links.length) {
            GameMidlet.openLink();
         }
         break;
      case 57: {
         SpamFilterScreen var33;
         (var33 = new SpamFilterScreen()).initLayout();
         GameState.openScreen(var33);
         break;
      }
      case 58:
         if (hoverUnit != null) {
            Network.getInstance().sendDuel((byte)2, hoverUnit.id, hoverUnit.kind);
         }
         break;
      case 59:
         Network.getInstance().sendMapRequest((byte)-91, (byte)0);
         break;
      case 60:
         showHints = !showHints;
         break;
      case 61:
         showLocks = !showLocks;
         break;
      case 62:
         // exitTimer 63 to 65 sends exit type 1, 66 to 87 sends type 2, and any other value sends
         // 0; the exit panel then closes and the center slot is cleared.
         if (player.exitTimer >= 63 && player.exitTimer <= 65) {
            Network.getInstance().sendExit((byte)1);
         } else if (player.exitTimer >= 66 && player.exitTimer <= 87) {
            Network.getInstance().sendExit((byte)2);
         } else {
            Network.getInstance().sendExit((byte)0);
         }

         GameState.gameScreen.setPanelOpen(false);
         break;
      case 63:
         GameState.playerInfo = new Overlay2(player.profile);
         break;
      case 64:
         if (hoverUnit != null) {
            Network.getInstance().sendUnitAction((byte)19, "", hoverUnit.id);
         }
         break;
      case 65:
         Network.getInstance().sendCheck();
         break;
      case 99:
         // While on, this resets the farmer and reports it off; otherwise it asks for confirmation
         // through command 100.
         if (chatUnlocked) {
            AutoFarmer.resetState();
            GameState.showMessage(Strings.autoFarmOffMessage);
         } else {
            ActionButton var3 = new ActionButton(Strings.confirmText, 100, this);
            GameState.showDialog(Strings.autoFarmPrompt, var3, true);
         }
         break;
      case 100:
         GameState.closeDialog();
         chatUnlocked = true;
         // The flag is set even when ensureAction fails; only the active state depends on that
         // result.
         if (AutoFarmer.ensureAction()) {
            AutoFarmer.active = true;
         }
         break;
      case 101:
         if (mailUnlocked) {
            AutoMover.reset();
            GameState.showMessage(Strings.autoMoveOffMessage);
         } else {
            ActionButton var3 = new ActionButton(Strings.confirmText, 102, this);
            GameState.showDialog(Strings.autoMovePrompt, var3, true);
         }
         break;
      // Turns auto-move on after confirmation and returns at once.
      case 102:
         GameState.closeDialog();
         mailUnlocked = true;
         AutoMover.running = true;
         return;
      case 103: {
         ActionButton var34 = new ActionButton("100" + Strings.percentSuffix, 104, this);
         ActionButton var35 = new ActionButton("125" + Strings.percentSuffix, 105, this);
         ActionButton var36 = new ActionButton("150" + Strings.percentSuffix, 106, this);
         // Highlights the button that matches scalePercent; any value other than 0, 25 or 50
         // leaves the three buttons at their defaults.
         if (GameState.scalePercent == 0) {
            var36.highlighted = false;
            var36.transparent = false;
            var35.highlighted = false;
            var35.transparent = false;
            var34.highlighted = true;
            var34.transparent = true;
         } else if (GameState.scalePercent == 25) {
            var35.highlighted = true;
            var35.transparent = true;
            var36.highlighted = false;
            var36.transparent = false;
            var34.highlighted = false;
            var34.transparent = false;
         } else if (GameState.scalePercent == 50) {
            var36.highlighted = true;
            var36.transparent = true;
            var34.highlighted = false;
            var34.transparent = false;
            var35.highlighted = false;
            var35.transparent = false;
         }

         ObjectList var37;
         (var37 = new ObjectList()).add(var34);
         var37.add(var35);
         var37.add(var36);
         GameState.showDialog(Strings.scaleTitle, var37, true);
         break;
      }
      case 104:
         // scalePercent holds the amount above 100 percent, so 0, 25 and 50 mean 100, 125 and 150
         // percent.
         GameState.scalePercent = 0;
         saveSetting(0);
         GameState.closeDialog();
         GameState.showMessage(Strings.scaleMessagePrefix + "100" + Strings.percentSuffix);
         break;
      case 105:
         GameState.scalePercent = 25;
         saveSetting(25);
         GameState.closeDialog();
         GameState.showMessage(Strings.scaleMessagePrefix + "125" + Strings.percentSuffix);
         break;
      case 106:
         GameState.scalePercent = 50;
         saveSetting(50);
         GameState.closeDialog();
         GameState.showMessage(Strings.scaleMessagePrefix + "150" + Strings.percentSuffix);
         break;
      case 107:
         // Stops the feature and reports it while on; otherwise it starts it.
         if (tradeUnlocked) {
            Flags.stop();
            GameState.showMessage(Strings.autoTradeOffMessage);
         } else {
            Flags.start();
         }
      }

   }

   /**
    * Writes the value as a 4-byte big-endian int into a record named from the platform property
    * plus a suffix; any exception skips the save without notice.
    */
   private static void saveSetting(int var0) {
      ByteArrayOutputStream var1 = new ByteArrayOutputStream();
      DataOutputStream var2 = new DataOutputStream(var1);

      try {
         var2.writeInt(var0);
         String var3 = System.getProperty("microedition.platform");
         GameMidlet.saveRecord(var3 + Strings.settingsFileSuffix, var1.toByteArray());
         var2.close();
      } catch (Exception var4) {
      }

   }

   /**
    * One button per emote text, each passing its index to command 50.
    */
   private ObjectList buildItemMenu() {
      ObjectList var1 = new ObjectList();

      for(int var2 = 0; var2 < Strings.emoteTexts.length; ++var2) {
         ActionButton var3 = new ActionButton(Strings.emoteTexts[var2], 50, var2, this);
         var1.add(var3);
      }

      return var1;
   }

   /**
    * One button per status text, each passing its index to command 51.
    */
   private ObjectList buildSpellMenu() {
      ObjectList var1 = new ObjectList();

      for(int var2 = 0; var2 < Strings.statusTexts.length; ++var2) {
         ActionButton var3 = new ActionButton(Strings.statusTexts[var2], 51, var2, this);
         var1.add(var3);
      }

      return var1;
   }

   /**
    * Rebuilt on every call so that each checkbox label shows the current flag. Order: auto-farm,
    * auto-move, auto-trade, scale, equip, auto-attack, auto-collect, mode, toggle, music when
    * available, sfx, display, hint and lock.
    */
   private ObjectList buildOptionsMenu() {
      ObjectList var1 = new ObjectList();
      this.autoPatrolButton = new ActionButton(Strings.uncheckedPrefix + Strings.autoCollectText, 25, this);
      if (Player.autoCollect) {
         this.autoPatrolButton.label = Strings.checkedPrefix + Strings.autoCollectText;
         this.autoPatrolButton.blinking = true;
      }

      this.autoSkillButton = new ActionButton(Strings.uncheckedPrefix + Strings.autoAttackText, 18, this);
      if (Player.autoAttack) {
         this.autoSkillButton.label = Strings.checkedPrefix + Strings.autoAttackText;
         this.autoSkillButton.blinking = true;
      }

      if (showPrompts) {
         this.toggleButton.label = Strings.checkedPrefix + Strings.toggleText;
      } else {
         this.toggleButton.label = Strings.uncheckedPrefix + Strings.toggleText;
      }

      ActionButton var2 = new ActionButton(Strings.equipText, 19, this);
      String var4 = chatUnlocked ? Strings.checkedPrefix + Strings.autoFarmText : Strings.uncheckedPrefix + Strings.autoFarmText;
      ActionButton var3 = new ActionButton(var4, 99, this);
      var1.add(var3);
      var4 = mailUnlocked ? Strings.checkedPrefix + Strings.autoMoveText : Strings.uncheckedPrefix + Strings.autoMoveText;
      var3 = new ActionButton(var4, 101, this);
      var1.add(var3);
      var4 = tradeUnlocked ? Strings.checkedPrefix + Strings.autoTradeText : Strings.uncheckedPrefix + Strings.autoTradeText;
      var3 = new ActionButton(var4, 107, this);
      var1.add(var3);
      var4 = Strings.scaleText;
      var3 = new ActionButton(var4, 103, this);
      var1.add(var3);
      var1.add(var2);
      var1.add(this.autoSkillButton);
      var1.add(this.autoPatrolButton);
      var1.add(this.modeButton);
      var1.add(this.toggleButton);
      // The argument is the value to send next. A soundSetting of 0 shows a checked box with
      // argument 1, so pressing it sends setting 1; any other value shows an unchecked box with
      // argument 0.
      this.sfxButton = new ActionButton(Strings.checkedPrefix + Strings.sfxText, 44, 1, this);
      if (player.soundSetting != 0) {
         this.sfxButton = new ActionButton(Strings.uncheckedPrefix + Strings.sfxText, 44, 0, this);
      }

      // The music entry appears only when Player.lastIndex is 0 or more; its argument follows the
      // same pattern as sfx.
      if (Player.lastIndex >= 0) {
         this.musicButton = new ActionButton(Strings.checkedPrefix + Strings.musicText, 45, 1, this);
         if (player.musicSetting != 0) {
            this.musicButton = new ActionButton(Strings.uncheckedPrefix + Strings.musicText, 45, 0, this);
         }

         var1.add(this.musicButton);
      }

      var1.add(this.sfxButton);
      if (gridOn) {
         this.displayButton.label = Strings.checkedPrefix + Strings.displayText;
      } else {
         this.displayButton.label = Strings.uncheckedPrefix + Strings.displayText;
      }

      var1.add(this.displayButton);
      if (showHints) {
         this.hintButton.label = Strings.checkedPrefix + Strings.hintText;
      } else {
         this.hintButton.label = Strings.uncheckedPrefix + Strings.hintText;
      }

      var1.add(this.hintButton);
      if (showLocks) {
         this.lockButton.label = Strings.checkedPrefix + Strings.lockText;
      } else {
         this.lockButton.label = Strings.uncheckedPrefix + Strings.lockText;
      }

      var1.add(this.lockButton);
      return var1;
   }

   /**
    * Replaces the list menu's items so that an open options menu shows the new checkbox state
    * without being reopened.
    */
   private void refreshOptions() {
      ListMenu var1 = GameState.listMenu;
      ObjectList var2 = this.buildOptionsMenu();
      var1.items = var2;
   }

   /**
    * Builds the main popup; heal appears only while the player has effects, and the inventory
    * entry only while the player is in a clan.
    */
   public final ObjectList buildMainMenu() {
      player.resetMotion();
      ObjectList var1;
      (var1 = new ObjectList()).add(this.friendsButton);
      var1.add(this.mailButton);
      var1.add(this.cheatButton);
      var1.add(this.infoButton);
      var1.add(this.zoomButton);
      var1.add(this.exitButton);
      var1.add(this.chatLogButton);
      var1.add(this.closeButton);
      var1.add(this.listButton);
      if (Player.effects.size() > 0) {
         var1.add(this.healButton);
      }

      if (player.clan != null) {
         var1.add(this.inventoryButton);
      }

      var1.add(this.hideButton);
      var1.add(this.cancelButton);
      var1.add(this.rankButton);
      var1.add(this.rallyButton);
      return var1;
   }

   public final void paintHud(ScreenGraphics var1) {
      shakeX = 0;
      shakeY = 0;
      // Timer values above 100 give only vertical jitter and end the shake when 101 is reached.
      // Values 1 to 100 add a horizontal offset of 0 to 2 and count down by one per frame.
      if (Settings.shakeTimer > 0) {
         if (Settings.shakeTimer > 100) {
            shakeY = MathUtil.randomAround(3);
            if (Settings.shakeTimer == 101) {
               Settings.shakeTimer = 0;
            }
         } else {
            shakeY = MathUtil.randomAround(3);
            shakeX = MathUtil.randomRange(0, 2);
         }

         --Settings.shakeTimer;
      }

      // Applies the shake first and then the camera offset, so the rest of the frame draws in
      // world coordinates.
      var1.translate(shakeX, shakeY);
      var1.translate(-GameScreen2.primaryScreen.x, -GameScreen2.primaryScreen.y);
      int var2;
      if (spawnMode == 0) {
         if (Settings.worldLoaded) {
            if (GameState.mapEffect != null) {
               GameState.mapEffect.paintBack(var1);
            }

            // Each HUD entry receives the camera x so that it can place itself against the
            // scrolled world.
            for(var2 = 0; var2 < effectLayers.size(); ++var2) {
               ((HudEntry)effectLayers.get(var2)).paint(var1, GameScreen2.primaryScreen.x);
            }

            // Ground layers 0 and 1 go under the map, and everything after this is drawn on top.
            paintLayer(var1, 0);
            paintLayer(var1, 1);
            GameState.map.paint(var1);
            DebugConsole var3;
            // While the debug setting is enabled, a circle of the configured radius is outlined
            // around its centre.
            if ((var3 = DebugConsole.getInstance()).settings.isEnabled()) {
               var1.graphics.setColor(1);
               var1.graphics.drawArc(var3.settings.centerX - var3.settings.radius, var3.settings.centerY - var3.settings.radius, var3.settings.radius << 1, var3.settings.radius << 1, 0, 360);
            }

            int var4;
            int var5;
            int var6;
            int var7;
            // Map pixels are columns×24 by rows×24. Four shades surround the panel and a fifth
            // covers 100 pixels above the map. For a 960×720 map and a panel at (100,200) of
            // 50×40, the clear area is x 100–150, y 200–240.
            if (panelVisible) {
               var1.fillShade(0, 0, GameState.map.columns * 24, GameState.map.rows * 24, panelColor);
            } else if (panelW > 0) {
               var4 = panelColor;
               var7 = panelH;
               var6 = panelW;
               var5 = panelY;
               var2 = panelX;
               var1.fillShade(0, 0, GameState.map.columns * 24, var5, var4);
               var1.fillShade(0, var5, var2, GameState.map.rows * 24 - var5, var4);
               var1.fillShade(var2, var5 + var7, GameState.map.columns * 24 - var2, GameState.map.rows * 24 - (var5 + var7), var4);
               var1.fillShade(var2 + var6, var5, GameState.map.columns * 24 - (var2 + var6), var7, var4);
               var1.fillShade(0, -100, GameState.map.columns * 24, 100, var4);
            }

            if (GameState.mapEffect != null) {
               GameState.mapEffect.paintFront(var1);
            }

            if (fog != null) {
               fog.paintOverlay(var1);
            }

            // Only kind-0 sparks are drawn; frame style×3+stage steps through three frames per
            // style.
            for(var2 = 0; var2 < sparkEffects.size(); ++var2) {
               Particle var9;
               if ((var9 = (Particle)sparkEffects.get(var2)).kind == 0) {
                  UiRenderer.uiAnim17.drawFrame(var9.style * 3 + var9.stage, var9.x, var9.y, var9.variant, 3, var1);
               }
            }

            NumberFormat.paintGroundEffects(var1);
            // Map type 10 at full detail draws a mirrored pair of marker halves under each visible
            // on-screen unit; the image is loaded on first use and then kept.
            if (Settings.mapType == 10 && !GameState.lowDetail) {
               for(var2 = 0; var2 < units.size(); ++var2) {
                  Actor var10;
                  if ((var10 = (Actor)units.get(var2)).isOnScreen() && !var10.hidden) {
                     if (NumberFormat.markerImage == null) {
                        (NumberFormat.markerImage = GameImage.loadFromPath("/interface/lol11.png")).updateSize();
                     }

                     var1.drawRegion(NumberFormat.markerImage, 0, 0, NumberFormat.markerImage.width, NumberFormat.markerImage.height, 0, var10.anchorX - NumberFormat.markerImage.width / 2, var10.anchorY, 3);
                     var1.drawRegion(NumberFormat.markerImage, 0, 0, NumberFormat.markerImage.width, NumberFormat.markerImage.height, 2, var10.anchorX + NumberFormat.markerImage.width / 2, var10.anchorY, 3);
                  }
               }
            }

            paintLayer(var1, 2);
            // While hints are on, layer -1 buildings and the back sides of overlays go under the
            // units.
            if (showHints) {
               for(var2 = 0; var2 < buildings.size(); ++var2) {
                  SteeringActor var13;
                  if ((var13 = (SteeringActor)buildings.get(var2)) != null && (showHints || var13.owner != null && var13.owner.id == player.id) && var13.layer == -1 && !var13.dead && !var13.idle) {
                     var13.paint(var1);
                  }
               }

               for(var2 = 0; var2 < overlays.size(); ++var2) {
                  Notice var12;
                  if ((var12 = (Notice)overlays.get(var2)) != null) {
                     var12.paintBack(var1);
                  }
               }
            }

            // Draw units and layer-3 map objects interleaved by depth
            MathUtil.sortByDepth(units);
            unitIndex = 0;
            layerIndex = 0;
            sentinelUnit.y = 10000;
            layerBuffer.y = 10000;

            while(unitIndex < units.size() || layerIndex < Settings.layers[3].size()) {
               try {
                  currentUnit = sentinelUnit;
                  layerItem = layerBuffer;
                  if (unitIndex < units.size()) {
                     currentUnit = (Actor)units.get(unitIndex);
                  }

                  if (layerIndex < Settings.layers[3].size()) {
                     layerItem = (MapObject)Settings.layers[3].get(layerIndex);
                  }

                  if (layerItem != null && (layerItem.mode == 1 || currentUnit.y + currentUnit.depthOffset >= layerItem.y + Settings.layerOffset) && (layerItem.mode != 1 || currentUnit.y + currentUnit.depthOffset >= layerItem.y)) {
                     ++layerIndex;
                     if (layerItem.isVisible() && !DebugConsole.getInstance().showFps) {
                        layerItem.draw(var1);
                     }
                  } else {
                     ++unitIndex;
                     // A null layer entry would never advance by itself, so the layer cursor is
                     // moved past it here.
                     if (layerItem == null) {
                        ++layerIndex;
                     }

                     Actor var8 = currentUnit;
                     // In low detail, a unit that is not the target and is 120 or more from the
                     // player gets the cheap far paint; a null unit reaches isDrawable, which
                     // rejects it.
                     if (!GameState.lowDetail || var8 == null || target != null && var8 == target || Actor.distance(var8.x, var8.y, player.x, player.y) < 120) {
                        if (isDrawable(currentUnit)) {
                           // Other kind-0 units are drawn in simplified form while showLocks is
                           // off; the player is always fully painted.
                           if (currentUnit.id != player.id && currentUnit.kind == 0 && !showLocks) {
                              currentUnit.paintSimple(var1);
                           } else {
                              currentUnit.paint(var1);
                           }
                        }
                     } else {
                        currentUnit.paintFar(var1);
                     }
                  }
               } catch (Exception var14) {
               }
            }

            if (weather != null) {
               weather.paint(var1);
            }

            // Offsets repeat every 6 frames; at frameCount 14 each flying text sits 2×speed from
            // its base position.
            for(var2 = 0; var2 < Settings.flyingTexts.size(); ++var2) {
               Particle var15 = (Particle)Settings.flyingTexts.get(var2);
               var1.drawRegion(UiRenderer.uiImage01, 0, 0, 12, 16, Settings.textFrames[var15.variant], var15.x + GameState.frameCount % 6 * var15.speedX, var15.y + GameState.frameCount % 6 * var15.speedY, 3);
               UiRenderer.drawString(var1, var15.text, var15.textX + GameState.frameCount % 6 * var15.speedX, var15.textY + GameState.frameCount % 6 * var15.speedY, var15.counter);
            }

            // With hints on, layer 0 buildings, overlay fronts and projectiles on layers 0 then 1
            // are drawn above the units.
            if (showHints) {
               for(var2 = 0; var2 < buildings.size(); ++var2) {
                  SteeringActor var16;
                  if ((var16 = (SteeringActor)buildings.get(var2)) != null && (showHints || var16.owner != null && var16.owner.id == player.id) && var16.layer == 0 && !var16.dead && !var16.idle) {
                     var16.paint(var1);
                  }
               }

               for(var2 = 0; var2 < overlays.size(); ++var2) {
                  Notice var17;
                  if ((var17 = (Notice)overlays.get(var2)) != null) {
                     var17.paintFront(var1);
                  }
               }

               for(var2 = 0; var2 < projectiles.size(); ++var2) {
                  SteeringActor var18;
                  if ((var18 = (SteeringActor)projectiles.get(var2)) != null && var18.layer == 0 && !var18.dead && !var18.idle) {
                     var18.paint(var1);
                  }
               }

               for(var2 = 0; var2 < projectiles.size(); ++var2) {
                  SteeringActor var19;
                  if ((var19 = (SteeringActor)projectiles.get(var2)) != null && var19.layer == 1 && !var19.dead && !var19.idle) {
                     var19.paint(var1);
                  }
               }
            }

            if (GameState.mapOverlay != null) {
               GameState.mapOverlay.paint(var1);
            }

            // Top layers 4 and 5, then layer 1 buildings, come after the map overlay.
            paintLayer(var1, 4);
            paintLayer(var1, 5);
            if (showHints) {
               for(var2 = 0; var2 < buildings.size(); ++var2) {
                  SteeringActor var20;
                  if ((var20 = (SteeringActor)buildings.get(var2)) != null && (showHints || var20.owner != null && var20.owner.id == player.id) && var20.layer == 1 && !var20.dead && !var20.idle) {
                     var20.paint(var1);
                  }
               }
            }

            // The target's marker and HP bar are drawn only in play mode while HUD id 1 is
            // unlocked.
            if (!isLocked((byte)1) && target != null && mode == 0) {
               if (target.kind == 0 || target.kind == 2) {
                  target.paintMarker(var1, target.markerType, 1);
               }

               Actor var21;
               if (target.state != 4 && (target.kind == 0 || target.kind == 1) && !(var21 = target).hideHpBar) {
                  // The bar sits 4 pixels above the head, and 4 pixels lower when mounted. With y
                  // 300, bodyHeight 40 and no lift it is drawn at y 256, 30 wide from x-15, in
                  // style 106 from level 100 and 102 below that.
                  int var23 = var21.y - var21.bodyHeight - var21.liftHeight - 4;
                  if (var21.mountOffset > 0) {
                     var23 += 4;
                  }

                  int var9 = var21.x - 15;
                  byte var22 = 102;
                  if (var21.level >= 100) {
                     var22 = 106;
                  }

                  NumberFormat.paintBar(var1, var22, var21.hp, var21.maxHp, var9, var23, 0, 4, 30, -1, false, 0, false, var21.barStyle);
               }
            }

            if (!isLocked((byte)2)) {
               for(var2 = 0; var2 < units.size(); ++var2) {
                  Actor var24;
                  // A frozen player is reset here instead of having its bubble drawn; other units
                  // draw their bubbles.
                  if ((var24 = (Actor)units.get(var2)) == player && Player.frozen) {
                     Player.reset();
                  } else if (var24.bubble != null) {
                     var24.bubble.paint(var1);
                  }
               }
            }

            NumberFormat.paintFloatingTexts(var1, true);
            // The HUD is drawn only while this screen is the current one.
            if (GameState.currentScreen == this) {
               if (mode == 0) {
                  if (Settings.mapType != 3 && !isLocked((byte)1)) {
                     NumberFormat.paintStatusBar(var1);
                  }

                  GameState.paintDialogs(var1);
                  if (GameState.currentScreen == GameState.gameScreen && Settings.mapType != 3 && !isLocked((byte)1)) {
                     // The joystick and touch pad are hidden while any list menu, dialog or popup
                     // is open.
                     if (!GameState.listMenu.visible && GameState.currentDialog == null && GameState.currentPopup == null) {
                        NumberFormat.paintJoystick(var1, 0, 0);
                        numberFormat.paint(var1);
                        NumberFormat.paintTouchPad(var1);
                     }

                     NumberFormat.paintQuestInfo(var1);
                     NumberFormat.paintBuffs(var1);
                     NumberFormat.paintChatNotices(var1);
                  }

                  // Map type 3 replaces the bars with a countdown and the player name near the
                  // top.
                  if (Settings.mapType == 3) {
                     NumberFormat.paintCountdown(var1, Settings.countdownValue, Settings.countdownMax, GameCanvas.centerX - 47, GameCanvas.screenHeight / 8);
                     Fonts.smallFont.drawString(var1, Player.name, GameCanvas.centerX, GameCanvas.screenHeight / 8 - 10, 2);
                  } else if (!isLocked((byte)1)) {
                     // followEnabled swaps the player bars and info box for a versus panel against
                     // focusUnit.
                     if (!followEnabled) {
                        NumberFormat.paintPlayerBars(var1);
                        boolean var25 = true;
                        if (GameState.compactHud) {
                           var25 = false;
                        }

                        NumberFormat.paintInfoBox(var1, 3, 3 + topOffset, var25, Fonts.menuFont);
                     } else {
                        NumberFormat.paintVersus(var1, player, focusUnit);
                     }
                  }
               } else if (GameState.currentScreen == GameState.gameScreen && !GameState.listMenu.visible && GameState.currentDialog == null) {
                  GameState.paintDialogs(var1);
                  NumberFormat.paintViewModeHud(var1);
                  if (GameState.touchMode) {
                     this.paintTouchCommands(var1);
                  }
               }

               GameState.paintDialogs(var1);
               if (!isLocked((byte)1)) {
                  numberFormat.paintControls(var1);
               }

               if (GameState.currentDialog == null && GameState.currentPopup == null && !GameState.listMenu.visible) {
                  if (GameState.touchMode) {
                     this.paintTouchCommands(var1);
                  } else {
                     if (this.leftCommand != null) {
                        // The left key sits at two thirds of commandWidth and the right key
                        // mirrors it from the right edge; with commandWidth 60 they sit 40 pixels
                        // in from each side.
                        this.leftCommand.paintAt(var1, GameState.commandWidth / 3 << 1, GameCanvas.screenHeight - ActionButton.baseHeight / 2 - 1);
                     }

                     if (this.rightCommand != null) {
                        this.rightCommand.paintAt(var1, GameCanvas.screenWidth - (GameState.commandWidth / 3 << 1), GameCanvas.screenHeight - ActionButton.baseHeight / 2 - 1);
                     }

                     if (this.centerCommand != null) {
                        this.centerCommand.paintAt(var1, GameCanvas.centerX, GameCanvas.screenHeight - ActionButton.baseHeight / 2 - 1);
                     }
                  }
               }

               NumberFormat.paintNotice(var1);
               // The centred info box appears only while no notice is active.
               if (NumberFormat.activeNotice == null) {
                  NumberFormat.paintInfoBox(var1, GameCanvas.centerX - NumberFormat.infoWidth / 2, 0 + topOffset, false, NumberFormat.infoFont);
               }

               if (!isLocked((byte)1)) {
                  for(var2 = 0; var2 < effectLayers.size(); ++var2) {
                     HudEntry var26;
                     int var29 = (var26 = (HudEntry)effectLayers.get(var2)).top + topOffset;
                     var4 = GameCanvas.screenWidth - var26.width - 2;
                     var5 = Fonts.smallFont.getWidth(var26.title);
                     UiRenderer.drawSmallFrame(var1, var4, var29 - 1, var26.width, 26);
                     if (var26.kind == 0) {
                        // Kind 0 cycles frames 12 to 14 and other kinds 15 to 17, one frame per 3
                        // game frames; frameCount 10 gives 10/3 = 3, 3 % 3 = 0, so frame 12.
                        UiRenderer.uiAnim01.drawFrame(12 + GameState.frameCount / 3 % 3, var4 + var26.width / 2 - var5 / 2 - 4, var29 + 6, 0, 3, var1);
                     } else {
                        UiRenderer.uiAnim01.drawFrame(15 + GameState.frameCount / 3 % 3, var4 + var26.width / 2 - var5 / 2 - 4, var29 + 6, 0, 3, var1);
                     }

                     UiRenderer.drawString(var1, var26.title, var4 + var26.width / 2 + 6, var29, 2);
                     var29 += 13;
                     // A 44-pixel HP bar sits 13 pixels below the entry top, with an MP bar 5
                     // pixels under it.
                     NumberFormat.paintBar(var1, (byte)1, var26.hp, var26.maxHp, var4 + (var26.width - 44) / 2, var29, 10, 4, 44, -1, false, 0, false, 0);
                     var29 += 5;
                     NumberFormat.paintBar(var1, (byte)2, var26.mp, var26.maxMp, var4 + (var26.width - 44) / 2, var29, 10, 4, 44, -1, false, 0, false, 0);
                  }
               }
            }
         } else {
            // Before the world is loaded, these map types draw their intro scenes instead of the
            // map.
            if (Settings.mapType == 5) {
               Road.paint(var1);
            }

            if (Settings.mapType == 8) {
               WorldIntro.paint(var1);
            }

            if (Settings.mapType == 12) {
               BattleIntro.paint(var1);
            }
         }
      } else {
         // Banner scene: solid fills build a band at three quarters of the screen height, and the
         // drawing uses screen-fixed positions offset by the camera.
         var1.setColor(-13499120);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
         var1.setColor(-697986);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + GameCanvas.screenHeight / 4 * 3 - particleHalf, GameCanvas.screenWidth, particleHalf << 1);
         var1.setColor(-690283);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + GameCanvas.screenHeight / 4 * 3 - particleHalf / 2, GameCanvas.screenWidth, particleHalf);
         var1.setColor(-3534275);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + GameCanvas.screenHeight / 4 * 3 - particleHalf - 8, GameCanvas.screenWidth, 8);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + GameCanvas.screenHeight / 4 * 3 + particleHalf, GameCanvas.screenWidth, 8);
         var1.setColor(-5238730);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + GameCanvas.screenHeight / 4 * 3 - particleHalf - 12, GameCanvas.screenWidth, 4);
         var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + GameCanvas.screenHeight / 4 * 3 + particleHalf + 8, GameCanvas.screenWidth, 4);
         var1.setColor(-814166);

         // A 1-pixel line every 12 pixels, from 12 above the band to 12 below it.
         for(var2 = GameCanvas.screenHeight / 4 * 3 - particleHalf - 12; var2 < GameCanvas.screenHeight / 4 * 3 + particleHalf + 12; var2 += 12) {
            var1.fillRect(GameScreen2.primaryScreen.x, GameScreen2.primaryScreen.y + var2, GameCanvas.screenWidth, 1);
         }

         for(var2 = 0; var2 < particles.size(); ++var2) {
            Particle var13;
            // Only particles with variant 0 or 1 are drawn; randomizeParticle decides how often
            // that happens.
            if ((var13 = (Particle)particles.get(var2)).variant <= 1) {
               var1.setColor(var13.color);
               var1.fillRect(GameScreen2.primaryScreen.x + var13.x - var13.width / 2, GameScreen2.primaryScreen.y + var13.y - var13.height / 2, var13.width, var13.height);
            }
         }

         for(var2 = 0; var2 < buildings.size(); ++var2) {
            SteeringActor var33;
            // Only effects cast by the player are shown here: layer -1 under the units and layer 0
            // and above over them.
            if ((var33 = (SteeringActor)buildings.get(var2)) != null && var33.caster != null && var33.caster == player && var33.layer == -1 && !var33.dead && !var33.idle) {
               var33.paint(var1);
            }
         }

         MathUtil.sortByDepth(units);

         for(var2 = 0; var2 < units.size(); ++var2) {
            Actor var34;
            // Only the player and highlighted units that are not removed appear in the banner
            // scene.
            if (!(var34 = (Actor)units.get(var2)).removed && (var34.highlighted || var34 == player)) {
               var34.paint(var1);
            }
         }

         for(var2 = 0; var2 < buildings.size(); ++var2) {
            SteeringActor var35;
            if ((var35 = (SteeringActor)buildings.get(var2)) != null && var35.caster != null && var35.caster == player && var35.layer >= 0 && !var35.dead && !var35.idle) {
               var35.paint(var1);
            }
         }
      }

      // The top bar is drawn last, after both scene branches.
      numberFormat.paintTop(var1);
   }

   /**
    * True for units in view or on screen; null is rejected. onTick uses it to age off-screen
    * players, and the merge uses it to skip drawing.
    */
   private static boolean isDrawable(Actor var0) {
      if (var0 == null) {
         return false;
      } else if (Actor.isInView(var0)) {
         return true;
      } else {
         return var0.isOnScreen();
      }
   }

   /**
    * Draws every visible object of one map layer, and nothing while the debug FPS view is on.
    */
   private static void paintLayer(ScreenGraphics canvas, int index) {
      if (!DebugConsole.getInstance().showFps) {
         for(int var2 = 0; var2 < Settings.layers[index].size(); ++var2) {
            if ((layerItem = (MapObject)Settings.layers[index].get(var2)).isVisible()) {
               layerItem.draw(canvas);
            }
         }

      }
   }

   /**
    * Advances one frame. It applies the debug unit pins, runs the intro scenes or the world
    * update, drains the spawn, skill and effect queues, updates units and effects, places the
    * camera, and runs the periodic cache releases and automation ticks.
    */
   public final void onTick() {
      DebugConsole var1 = DebugConsole.getInstance();
      int var2;
      Actor var3;

      try {
         // Debug console: muted without pause pins active units to their anchors, and pause places
         // them at the console's mode and level values.
         if (var1.muted && !var1.paused) {
            for(var2 = 0; var2 < units.size(); ++var2) {
               if (DebugConsole.isActive(var3 = (Actor)units.get(var2))) {
                  var3.destX = var3.anchorX;
                  var3.moveX = var3.anchorX;
                  var3.x = var3.anchorX;
                  var3.destY = var3.anchorY;
                  var3.moveY = var3.anchorY;
                  var3.y = var3.anchorY;
               }
            }
         }

         if (var1.paused) {
            for(var2 = 0; var2 < units.size(); ++var2) {
               if (DebugConsole.isActive(var3 = (Actor)units.get(var2))) {
                  var3.destX = var1.mode;
                  var3.moveX = var1.mode;
                  var3.x = var1.mode;
                  var3.destY = var1.level;
                  var3.moveY = var1.level;
                  var3.y = var1.level;
               }
            }
         }
      } catch (Exception var11) {
         var11.printStackTrace();
      }

      // Intro map types 8 and 12 still drain the spawn queue so that units exist when the world
      // loads.
      if (!Settings.worldLoaded) {
         SpawnInfo var12;
         if (Settings.mapType == 5) {
            Road.update();
         }

         if (Settings.mapType == 8) {
            WorldIntro.update();

            while(0 < deadUnits.size()) {
               if (!(var12 = (SpawnInfo)deadUnits.get(0)).cancelled) {
                  processSpawn(var12);
               }

               deadUnits.removeAt(0);
            }
         }

         if (Settings.mapType == 12) {
            BattleIntro.update();

            while(0 < deadUnits.size()) {
               if (!(var12 = (SpawnInfo)deadUnits.get(0)).cancelled) {
                  processSpawn(var12);
               }

               deadUnits.removeAt(0);
            }
         }
      } else {
         if (GameState.mapOverlay != null) {
            GameState.mapOverlay.update();
         }

         for(var2 = 0; var2 < effectLayers.size(); ++var2) {
            ((HudEntry)effectLayers.get(var2)).update();
         }

         if (NumberFormat.noticeTimer > -5) {
            NumberFormat.updateNotice();
         }

         if (GameState.mapEffect != null) {
            GameState.mapEffect.update();
            GameState.mapEffect.animate();
         }

         MapObject var5;
         for(var2 = 0; var2 < Settings.layers[3].size(); ++var2) {
            // Only layer-3 objects in mode 1 are updated.
            if ((var5 = (MapObject)Settings.layers[3].get(var2)).mode == 1 || var5.mode == 1) {
               var5.update();
            }
         }

         SpawnInfo var12;
         while(0 < deadUnits.size()) {
            if (!(var12 = (SpawnInfo)deadUnits.get(0)).cancelled) {
               processSpawn(var12);
            }

            deadUnits.removeAt(0);
         }

         try {
            // Each record holds: short id, byte type, int hp, int mp, short skill, byte target
            // count. Each target is short, byte, int, an int only when flags is 0, int, byte n,
            // then n triples of shorts.
            while(0 < stageItems.size()) {
               DataBuffer var15 = (DataBuffer)stageItems.get(0);

               try {
                  if (!LevelScreen.started) {
                     // Leaves the head record in place until the level has started, so it is
                     // parsed on a later tick.
                     break;
                  }

                  short var4 = var15.getInput().readShort();
                  byte var16 = var15.getInput().readByte();
                  Actor var17;
                  // Records for unknown units, or in low detail for units 240 or more from the
                  // player, are dropped unread.
                  if ((var17 = Actor.find((int)var4, var16)) == null || GameState.lowDetail && player != var17 && Actor.distance(player.x, player.y, var17.x, var17.y) >= 240) {
                     stageItems.removeAt(0);
                     continue;
                  }

                  // The flash starts only when the HP bar was not already showing; the bar then
                  // stays up for 150 ticks.
                  if (var17.hpBarTimer <= 0) {
                     var17.flashTimer = 20;
                  }

                  var17.hpBarTimer = 150;
                  var17.hp = var15.getInput().readInt();
                  var17.mp = var15.getInput().readInt();
                  short var6 = var15.getInput().readShort();
                  byte var18;
                  // A count of zero or less drops the record after updating hp and mp, without
                  // casting.
                  if ((var18 = var15.getInput().readByte()) <= 0) {
                     stageItems.removeAt(0);
                     continue;
                  }

                  ObjectList var7 = new ObjectList();

                  for(int var8 = 0; var8 < var18; ++var8) {
                     short var9 = var15.getInput().readShort();
                     byte var10 = var15.getInput().readByte();
                     Offset3 var19 = new Offset3(var9, var10);
                     int var20 = var15.getInput().readInt();
                     int var21 = 0;
                     if (var15.flags == 0) {
                        var21 = var15.getInput().readInt();
                     }

                     int var22 = var15.getInput().readInt();
                     byte var23 = var15.getInput().readByte();
                     var19.slotsA = new int[var23];
                     var19.slotsB = new int[var23];
                     var19.slotsC = new int[var23];

                     for(int var24 = 0; var24 < var23; ++var24) {
                        var19.slotsA[var24] = var15.getInput().readShort();
                        var19.slotsB[var24] = var15.getInput().readShort();
                        var19.slotsC[var24] = var15.getInput().readShort();
                     }

                     // The origin is given as the first int, the third int, then the optional
                     // middle int, which is 0 when the record has none.
                     var19.setOrigin(var20, var22, var21);
                     var7.add(var19);
                  }

                  var17.castSkill(new Action((short)-1, var6), var7);
               } catch (Exception var14) {
               }

               stageItems.removeAt(0);
            }
         } catch (Exception var25) {
         }

         Actor var24;
         // Live units update and refresh sortY. A kind-0 unit that stays undrawable for 1000
         // straight ticks is flagged removed. Removed units are deleted at once in low detail,
         // otherwise after their fadeTimer runs out.
         for(var2 = 0; var2 < units.size(); ++var2) {
            if ((var24 = (Actor)units.get(var2)) != null && !var24.removed) {
               var24.update();
               var24.sortY = var24.y + var24.depthOffset;
               if (var24.kind == 0) {
                  if (isDrawable(var24)) {
                     var24.idleTicks = 0;
                  } else {
                     ++var24.idleTicks;
                     if (var24.idleTicks >= 1000) {
                        var24.removed = true;
                     }
                  }

                  if (followEnabled && var24 != player && focusUnit == null) {
                     focusUnit = var24;
                  }
               }
            } else if (GameState.lowDetail) {
               units.removeAt(var2);
               // Steps the index back because removeAt shifts the next unit into this slot.
               --var2;
            } else if (var24 != null && var24.fadeTimer > 0) {
               --var24.fadeTimer;
               var24.update();
               var24.sortY = var24.y + var24.depthOffset;
            } else {
               units.removeAt(var2);
               --var2;
            }
         }

         Notice var26;
         for(var2 = 0; var2 < overlays.size(); ++var2) {
            if ((var26 = (Notice)overlays.get(var2)) != null) {
               var26.update();
               if (var26.finished) {
                  overlays.removeAt(var2);
               }
            }
         }

         // Only live, non-idle buildings count toward the spawn cap; dead or null ones are
         // removed.
         enemyCount = 0;

         for(var2 = 0; var2 < buildings.size(); ++var2) {
            SteeringActor var27;
            if ((var27 = (SteeringActor)buildings.get(var2)) != null && !var27.dead) {
               if (!var27.idle) {
                  ++enemyCount;
                  var27.update();
               }
            } else {
               buildings.removeAt(var2);
               --var2;
            }
         }

         for(var2 = 0; var2 < projectiles.size(); ++var2) {
            SteeringActor var28;
            if ((var28 = (SteeringActor)projectiles.get(var2)) != null && !var28.dead && !var28.idle) {
               var28.update();
            }
         }

         // Decrements only while positive; on reaching 0 it clears the center slot only if it
         // still holds the fallback button.
         if (focusTimer > 0 && --focusTimer == 0 && this.centerCommand == this.fallbackButton) {
            this.centerCommand = null;
         }

         boolean var16;
         // Camera priority: a key drag, then in play mode another unit while focusTimer runs,
         // otherwise the player; in view mode, the drag or pickedUnit.
         if (panning) {
            GameScreen2.primaryScreen.moveTo(panAnchorX - cameraDragX, panAnchorY - cameraDragY, isRaceStage());
         } else if (mode == 0) {
            if (!cameraLocked) {
               var16 = false;
               if (focusTimer > 0 && units.size() > 1) {
                  for(int var27 = 0; var27 < units.size(); ++var27) {
                     // On map 59 only kind-1 units can take the focus.
                     if ((var3 = (Actor)units.get(var27)) != player && (GameState.map.mapId != 59 || var3.kind == 1)) {
                        GameScreen2.primaryScreen.moveTo(var3.x - GameCanvas.screenWidth / 2, var3.y - (GameCanvas.screenHeight / 3 << 1));
                        var16 = true;
                        break;
                     }

                     if (GameState.map.mapId == 59 && var3.kind == 1) {
                        GameScreen2.primaryScreen.moveTo(var3.x - GameCanvas.screenWidth / 2, var3.y - (GameCanvas.screenHeight / 3 << 1));
                        var16 = true;
                        break;
                     }
                  }

                  // The fallback button is built once per show and never on map 59.
                  if (this.fallbackButton == null && GameState.map.mapId != 59) {
                     this.fallbackButton = new ActionButton(Strings.menuText, 47, this);
                     GameScreen var30 = GameState.gameScreen;
                     var30.centerCommand = var30.fallbackButton;
                     var30 = GameState.gameScreen;
                     var30.fallbackButton = UiRenderer.positionButton(var30.fallbackButton, 0);
                  }
               }

               if (!var16) {
                  if (Settings.mapType == 7) {
                     GameScreen2.primaryScreen.moveTo(player.x - GameCanvas.screenWidth / 2, player.y - (GameCanvas.screenHeight / 5 << 2));
                  } else {
                     // Keeps the player at two thirds of the screen height (four fifths on map
                     // type 7); for 320 pixels that is 212, or 256.
                     GameScreen2.primaryScreen.moveTo(player.x - GameCanvas.screenWidth / 2, player.y - (GameCanvas.screenHeight / 3 << 1));
                  }
               }
            }
         } else if (pickedUnit == null) {
            GameScreen2.primaryScreen.moveTo(panAnchorX - cameraDragX, panAnchorY - cameraDragY, isRaceStage());
         } else {
            GameScreen2.primaryScreen.moveTo(pickedUnit.x - GameCanvas.screenWidth / 2, pickedUnit.y - (GameCanvas.screenHeight / 3 << 1));
         }

         GameScreen2.primaryScreen.update();
         if (target != null && target.isGone()) {
            target = null;
            this.centerCommand = null;
         }

         // The count is read first, so effects queued during this drain wait for the next tick;
         // each live one fills the first idle slot or is appended.
         var2 = pendingEffects.size();

         for(int var17 = 0; var17 < var2; ++var17) {
            SteeringActor var29;
            if ((var29 = (SteeringActor)pendingEffects.get(0)).isAlive()) {
               int var31;
               if ((var31 = findIdleIndex(buildings)) == buildings.size()) {
                  buildings.add(var29);
               } else {
                  buildings.insertAt(var29, var31);
               }
            }

            pendingEffects.removeAt(0);
         }

         NumberFormat.updateTexts();
         NumberFormat.updateEffects();
         NumberFormat.updateChatNotices();
         if (weather != null) {
            weather.update();
         }

         if (fog != null) {
            fog.step();
         }

         for(var2 = 0; var2 < sparkEffects.size(); ++var2) {
            Particle var32 = (Particle)sparkEffects.get(var2);
            ++var32.counter;
            if (var32.kind == 0) {
               // Stage 1 starts at lifetime/6×4 and stage 2 at lifetime/6×5. For lifetime 18 that
               // is 12 and 15. Removal comes at 18 when there are more than 20 sparks, otherwise
               // at 28, and always by 100.
               if (var32.counter == var32.lifetime / 6 << 2) {
                  var32.stage = 1;
               }

               if (var32.counter == var32.lifetime / 6 * 5) {
                  var32.stage = 2;
               }

               if (var32.counter >= var32.lifetime && sparkEffects.size() > 20 || var32.counter > var32.lifetime + var32.lifetime / 2 || var32.counter >= 100) {
                  sparkEffects.remove(var32);
                  --var2;
               }
            }
         }

         int var19;
         if (spawnMode != 0) {
            for(var19 = 0; var19 < particles.size(); ++var19) {
               Particle var33;
               (var33 = (Particle)particles.get(var19)).update();
               // A particle past the left edge restarts up to a quarter of the screen width beyond
               // the right edge, with its y set by its index (5 + index×10, jittered), and is
               // re-randomized.
               if (var33.x < -10) {
                  var2 = GameCanvas.screenWidth;
                  var33.x = var2 + MathUtil.random(var2 / 4);
                  var33.y = 5 + var19 * 10 + MathUtil.randomAround(4);
                  randomizeParticle(var33);
               }
            }
         }

         if (GameState.autoOpenState == 1) {
            if (GameState.currentDialog == null && GameState.currentScreen == this) {
               ++holdTicks;
            }

            if (holdTicks >= 50) {
               GameState.autoOpenState = 0;
               // Presses the mode button once 50 quiet frames have passed, and the state returns
               // to 0.
               GameState.gameScreen.modeButton.activate();
            }
         }

         // A 4000-frame cycle releases one cache group at 1000, 2000, 3000 and 3999, and sends the
         // unit list at 2100; frame 9000 gives 1000, which releases group 2.
         var19 = GameState.frameCount % 4000;
         if (var19 == 3999) {
            unloadLevel(1);
         } else if (var19 == 1000) {
            unloadLevel(2);
         } else if (var19 == 2000) {
            unloadLevel(3);
         } else if (var19 == 3000) {
            unloadLevel(4);
         } else if (var19 == 2100) {
            Network.getInstance().sendUnitList(units);
         }

         if (Config.reloadCountdown > 0) {
            // Reloads the map when reloadTimer reaches 1000. At countdown 10 it reloads again and
            // re-sorts every layer, which the depth merge relies on.
            if (Settings.reloadTimer == 1000) {
               Settings.reloadTimer = 0;
               GameState.map.reload();
            }

            --Config.reloadCountdown;
            if (Config.reloadCountdown == 10) {
               GameState.map.reload();

               for(var2 = 0; var2 < Settings.layers.length; ++var2) {
                  MathUtil.sortByDepth(Settings.layers[var2]);
               }
            }
         }

         if (chatUnlocked) {
            raceEvents.tick();
         }

         if (mailUnlocked) {
            eventTimer.update();
         }

         if (tradeUnlocked) {
            Flags.update();
         }
      }
   }

   /**
    * Caps effect spawns at 20 live buildings in low detail and at 100 otherwise; spawnEffect
    * bypasses the cap for the player's own effects.
    */
   private static boolean canSpawn() {
      return (!GameState.lowDetail || enemyCount <= 20) && enemyCount <= 100;
   }

   /**
    * Marks every queued type-0 spawn with this id as cancelled; onTick then drops those entries
    * without handling them.
    */
   public static void cancelPendingAction(short var0) {
      for(int var1 = 0; var1 < deadUnits.size(); ++var1) {
         SpawnInfo var2;
         if (var0 == (var2 = (SpawnInfo)deadUnits.get(var1)).id && var2.type == 0) {
            var2.cancelled = true;
         }
      }

   }

   /**
    * Frees one sprite group per call. Groups 0 and 1 free NPC, item and icon sprites and kill idle
    * buildings. Group 2 frees monsters, bosses, pets and stale data. Group 3 frees effect sprites
    * and kills idle projectiles. Group 4 frees map art. Other values only request garbage
    * collection.
    */
   public static void unloadLevel(int var0) {
      if (var0 != 0 && var0 != 1) {
         if (var0 != 0 && var0 != 2) {
            if (var0 != 0 && var0 != 3) {
               if (var0 == 0 || var0 == 4) {
                  SpriteCache.release(SpriteCache.mapImages);
                  SpriteCache.release(SpriteCache.tileImages);
                  SpriteCache.release(SpriteCache.objectImages);
                  SpriteCache.release(SpriteCache.decorImages);
               }
            } else {
               SpriteCache.release(SpriteCache.effectImages);
               SpriteCache.release(SpriteCache.skillImages);
               SpriteCache.release(SpriteCache.bulletImages);
               SpriteCache.release(SpriteCache.hitImages);

               for(var0 = 0; var0 < projectiles.size(); ++var0) {
                  SteeringActor var1;
                  if ((var1 = (SteeringActor)projectiles.get(var0)).idle) {
                     var1.dead = true;
                  }
               }
            }
         } else {
            SpriteCache.release(SpriteCache.monsterImages);
            SpriteCache.release(SpriteCache.bossImages);
            DataCache.evictStale(DataCache.cache);
            SpriteCache.release(SpriteCache.petImages);
         }
      } else {
         SpriteCache.releaseAll(Notice.sprites);
         SpriteCache.release(SpriteCache.npcImages);
         SpriteCache.release(SpriteCache.itemImages);
         SpriteCache.release(SpriteCache.iconImages);

         for(var0 = 0; var0 < buildings.size(); ++var0) {
            SteeringActor var2;
            if ((var2 = (SteeringActor)buildings.get(var0)).idle) {
               var2.dead = true;
            }
         }
      }

      System.gc();
   }

   /**
    * An unknown id creates a monster (type 1) or a player-like actor (type 0 or 2), asks the
    * server for its details and stamps its spawn time. Other types are ignored.
    */
   private static void processSpawn(SpawnInfo var0) {
      Actor var1;
      if ((var1 = Actor.find((int)var0.id, var0.type)) == null) {
         Actor var2;
         if (var0.type == 1) {
            Mob var4 = (Mob)(var2 = new Mob(var0.id, var0.x, var0.y));
            units.add(var4);
            Network.getInstance().requestMonster(var0.id);
            var2.spawnTime = GameState.clock;
         } else if (var0.type == 0 || var0.type == 2) {
            (var2 = new MenuItem(var0.id, var0.type, "", var0.x, var0.y)).direction = MathUtil.random(2) == 0 ? 0 : 2;
            units.add(var2);
            Network.getInstance().requestPlayer(var0.id);
            var2.spawnTime = GameState.clock;
         }
      } else if (Actor.distance(var1.destX, var1.destY, var0.x, var0.y) >= var1.moveThreshold) {
         if (var1 == player) {
            var1.destX = var0.x;
            var1.destY = var0.y;
            var1.snapped = true;
         } else if (var1.state != 2 && var1.state != 4 && var1.currentAction == null) {
            if (var1.moveDelay < 0) {
               // Staggers the start by 1 to 10 frames from frameCount; frame 23 gives a delay of
               // 4.
               var1.moveDelay = GameState.frameCount % 10 + 1;
            }

            var1.moveX = var0.x;
            var1.moveY = var0.y;
         }
      }

   }

   public final void updateKeys() {
      // While exiting, key 5 is consumed first and then fires the center command, so the press
      // does not also reach other handlers.
      if (player.exiting && GameState.keyPressed[5] && this.centerCommand != null) {
         GameState.clearKey(5);
         GameState.clearKeyHold(5);
         this.centerCommand.activate();
      }

      if (mode == 0) {
         if (player != null) {
            player.handleInput();
         }
      } else {
         boolean var1 = false;
         // In view mode only one direction moves per frame, 10 pixels; the first held frame only
         // records the anchor and zeroes the drag.
         if (GameState.isKeyHeld(0)) {
            cameraDragX += 10;
            var1 = true;
         } else if (GameState.isKeyHeld(2)) {
            cameraDragX -= 10;
            var1 = true;
         } else if (GameState.isKeyHeld(1)) {
            cameraDragY += 10;
            var1 = true;
         } else if (GameState.isKeyHeld(3)) {
            cameraDragY -= 10;
            var1 = true;
         }

         if (var1) {
            panHoldTimer = 40;
            if (!panning) {
               panAnchorX = GameScreen2.primaryScreen.x;
               panAnchorY = GameScreen2.primaryScreen.y;
               cameraDragX = 0;
               cameraDragY = 0;
               panning = true;
            } else {
               // Keeps the camera, anchor minus drag, inside 0 to maxX and 0 to maxY. Anchor 100
               // with drag 130 would give -30, so the drag becomes 100 and the camera stops at 0.
               if (panAnchorX - cameraDragX <= 0) {
                  cameraDragX = panAnchorX;
               }

               if (panAnchorX - cameraDragX >= GameScreen2.primaryScreen.maxX) {
                  cameraDragX = panAnchorX - GameScreen2.primaryScreen.maxX;
               }

               if (panAnchorY - cameraDragY <= 0) {
                  cameraDragY = panAnchorY;
               }

               if (panAnchorY - cameraDragY >= GameScreen2.primaryScreen.maxY) {
                  cameraDragY = panAnchorY - GameScreen2.primaryScreen.maxY;
               }
            }
         }
      }

      super.updateKeys();
   }

   /**
    * In the loaded world, play mode routes touches to the HUD controls and view mode routes them
    * to view-mode handling; the intro map types use the road handler.
    */
   public final void updatePointer() {
      super.updatePointer();
      if (Settings.worldLoaded) {
         if (GameState.currentScreen == GameState.gameScreen) {
            if (mode == 0) {
               numberFormat.updateInput();
            } else {
               NumberFormat.updateViewMode();
            }
         }
      } else if (Settings.mapType == 5 || Settings.mapType == 8 || Settings.mapType == 12) {
         Road.handleInput();
      }

   }

   /**
    * Adds the sprite to layer 3 as well, so that it joins the depth merge; pass true to re-sort at
    * once, since the merge expects layer 3 in depth order.
    */
   public static void addSprite(Door var0, boolean var1) {
      hitEffects.add(var0);
      Settings.layers[3].add(var0);
      if (var1) {
         MathUtil.sortByDepth(Settings.layers[3]);
      }

   }

   public static void removeSprite(Door var0) {
      hitEffects.remove(var0);
      Settings.layers[3].remove(var0);
   }

   public static void addUnit(Actor var0) {
      units.add(var0);
   }

   public static MapObject createLabel(String var0) {
      return new Label(var0);
   }

   /**
    * Flags every unit except the player and kind-10 units owned by the player as removed, for
    * onTick to prune. It also clears the doors list and resets the shade panel.
    */
   public static void clearUnits() {
      for(int var0 = 0; var0 < units.size(); ++var0) {
         Actor var1;
         if ((var1 = (Actor)units.get(var0)) != player && (var1.kind != 10 || var1.ownerId != player.id)) {
            var1.removed = true;
         }
      }

      hitEffects.clear();
      GameState.gameScreen.panelColor = 0;
      GameState.gameScreen.panelX = 0;
      GameState.gameScreen.panelY = 0;
      GameState.gameScreen.panelW = 0;
      GameState.gameScreen.panelH = 0;
      GameState.gameScreen.panelVisible = false;
   }

   /**
    * Removes kind-2 units at once, stepping the index back after each removal.
    */
   public static void removeSummons() {
      for(int var0 = 0; var0 < units.size(); ++var0) {
         Actor var1;
         if ((var1 = (Actor)units.get(var0)).kind == 2) {
            units.remove(var1);
            --var0;
         }
      }

   }

   /**
    * Returns the index of the first idle, non-dead entry, or the list size when none is idle;
    * callers insert there or append.
    */
   public static int findIdleIndex(ObjectList var0) {
      int var1 = var0.size();

      for(int var2 = 0; var2 < var0.size(); ++var2) {
         SteeringActor var3;
         if ((var3 = (SteeringActor)var0.get(var2)).idle && !var3.dead) {
            return var2;
         }
      }

      return var1;
   }

   /**
    * Effects owned by the player are always queued; the rest only while canSpawn allows.
    */
   public static void spawnEffect(short var0, int var1, int var2, int var3, int var4, byte var5, Actor var6) {
      if (var6 == player || canSpawn()) {
         Actor2 var7 = new Actor2(var0, (byte)var1, var2, var3, var4, var5, var6);
         pendingEffects.add(var7);
      }

   }

   public static void spawnEffect(short var0, int var1, int var2, int var3, byte var4, Actor var5) {
      if (var5 == player || canSpawn()) {
         Actor2 var6 = new Actor2(var0, (byte)var1, var2, var3, var4, var5);
         pendingEffects.add(var6);
      }

   }

   public static void spawnEffect(short var0, int var1, int var2, int var3, int var4, int var5, byte var6, Actor var7) {
      if (var7 == player || canSpawn()) {
         Actor2 var8 = new Actor2(var0, (byte)var1, var2, var3, var4, var5, var6, var7);
         pendingEffects.add(var8);
      }

   }

   /**
    * Builds an effect item from a fixed id, tags it with the owner and value, and attaches it to
    * the actor directly.
    */
   public static void applyEffect(Actor var0, short var1) {
      Item var2;
      (var2 = new Item((short)2060)).owner = var0;
      var2.setValue(var1);
      var0.addEffect(var2);
   }

   public static void spawnEffect(short var0, int var1, int var2, int var3, short var4, byte var5, byte var6, Actor var7) {
      if (var7 == player || canSpawn()) {
         Actor2 var8 = new Actor2(var0, (byte)var1, var2, var3, var4, var5, var6, var7, 0);
         pendingEffects.add(var8);
      }

   }

   /**
    * Uses a fixed effect id and kind and passes the remaining values in a different order from the
    * other overloads.
    */
   public static void spawnEffect(int var0, int var1, short var2, byte var3, short var4, Actor var5) {
      if (var5 == player || canSpawn()) {
         Actor2 var6 = new Actor2((short)179, (byte)10, var0, var1, var2, var3, var4, (byte)0, var5);
         pendingEffects.add(var6);
      }

   }

   /**
    * Returns a new effect without queueing it, so the caller decides where it goes.
    */
   public static SteeringActor createEffect(short var0, int var1, int var2, int var3, short var4, byte var5, byte var6, Actor var7) {
      return new Actor2(var0, (byte)var1, var2, var3, var4, var5, var6, var7, 0);
   }

   public static void spawnEffect(short var0, int var1, int var2, int var3, short var4, byte var5, byte var6, Actor var7, int var8) {
      if (var7 == player || canSpawn()) {
         Actor2 var9 = new Actor2(var0, (byte)var1, var2, var3, var4, var5, var6, var7, var8);
         pendingEffects.add(var9);
      }

   }

   /**
    * Queued tasks go through pendingEffects as well, so they join buildings at the next drain and
    * are not subject to canSpawn.
    */
   public static void queueTask(Action var0, Actor var1, ObjectList var2) {
      BossStage var3 = new BossStage(var0.id, 0, var1, var2);
      pendingEffects.add(var3);
   }

   public static void queueTask(Actor var0, Offset3 var1, int var2, int var3) {
      ObjectList var4;
      (var4 = new ObjectList()).add(var1);
      BossStage var5 = new BossStage(-1, var0, var4, var2, var3);
      pendingEffects.add(var5);
   }

   public static void queueTask(Action var0, Actor var1) {
      BossStage var2 = new BossStage(var0, var1);
      pendingEffects.add(var2);
   }

   public static void queueDelayedTask(Action var0, Actor var1) {
      BossStage var2 = new BossStage(var0, var1, var0.targetX, var0.targetY, var0.duration);
      pendingEffects.add(var2);
   }

   /**
    * Text entries fill an idle projectile slot or are appended; no spawn cap applies.
    */
   public static void addTextEntry(String var0, int var1, int var2, byte var3) {
      TextEntry var4 = new TextEntry(var0, var1, var2, var3);
      int var5;
      if ((var5 = findIdleIndex(projectiles)) == projectiles.size()) {
         projectiles.add(var4);
      } else {
         projectiles.insertAt(var4, var5);
      }

   }

   public static void addTextEntry(String var0, int var1, int var2, byte var3, AnimatedSprite var4, int var5) {
      TextEntry var6 = new TextEntry(var0, var1, var2, var3, var4, var5);
      int var7;
      if ((var7 = findIdleIndex(projectiles)) == projectiles.size()) {
         projectiles.add(var6);
      } else {
         projectiles.insertAt(var6, var7);
      }

   }

   public static void addTextEntry(int var0, int var1, int var2, int var3, byte var4) {
      TextEntry var5 = new TextEntry(var0, var1, var2, var3, var4);
      int var6;
      if ((var6 = findIdleIndex(projectiles)) == projectiles.size()) {
         projectiles.add(var5);
      } else {
         projectiles.insertAt(var5, var6);
      }

   }

   public static SteeringActor createEffect(short var0, int var1, int var2, byte var3) {
      return new Actor2(var0, (byte)0, var1, var2, var3, (Actor)null);
   }

   public static SteeringActor createEffect(short var0, int var1, int var2, int var3, int var4, int var5) {
      return new Actor2(var0, (byte)var1, var2, var3, var4, var5, (byte)0, (Actor)null);
   }

   public static SteeringActor createEffect(int var0, int var1) {
      return new Actor2((short)144, (byte)1, var0, var1, 2300, (byte)0, (Actor)null);
   }

   /**
    * Leaves the banner scene and clears the unit highlights it used.
    */
   public static void clearPendingFlags() {
      spawnMode = 0;
      particles.clear();

      for(int var0 = 0; var0 < units.size(); ++var0) {
         Actor var1;
         if ((var1 = (Actor)units.get(var0)).highlighted) {
            var1.highlighted = false;
         }
      }

   }

   /**
    * Enters the banner scene with one particle per 10 pixels of screen height; 320 pixels gives
    * 32.
    */
   public static void prepareFlags() {
      int var0 = GameCanvas.screenHeight / 10;
      spawnMode = 1;
      particles.clear();

      for(int var1 = 0; var1 < var0; ++var1) {
         Particle var2;
         randomizeParticle(var2 = new Particle());
         particles.add(var2);
      }

   }

   /**
    * Speed is between -25 and -35, width between 16 and 30, height between 2 and 7 halved. Inside
    * the band the variant comes from random(4) rather than random(10), which changes how often it
    * lands on the drawn values 0 and 1.
    */
   private static Particle randomizeParticle(Particle var0) {
      var0.speedX = -MathUtil.randomBetween(25, 35);
      var0.width = MathUtil.randomBetween(16, 30);
      var0.height = MathUtil.randomBetween(2, 7) / 2;
      var0.color = -806463;
      if (MathUtil.random(4) == 3) {
         var0.color = -985749;
      }

      if (var0.y >= GameCanvas.screenHeight / 4 * 3 - particleHalf - 12 && var0.y <= GameCanvas.screenHeight / 4 * 3 + particleHalf + 12) {
         var0.variant = MathUtil.random(4);
      } else {
         var0.variant = MathUtil.random(10);
      }

      return var0;
   }

   /**
    * Any mode change stops panning. View mode clears the follow target and center slot, puts the
    * command buttons on the soft keys, centres on the player, and anchors panning at the camera's
    * target position.
    */
   public final void setMode(byte var1) {
      mode = var1;
      panning = false;
      cameraDragX = 0;
      cameraDragY = 0;
      if (mode != 0) {
         modeActive = true;
         pickedUnit = null;
         this.centerCommand = null;
         this.leftCommand = this.commandButton;
         this.rightCommand = this.secondaryButton5;
         GameScreen2.primaryScreen.moveTo(player.x - GameCanvas.screenWidth / 2, player.y - (GameCanvas.screenHeight / 3 << 1));
         panAnchorX = GameScreen2.primaryScreen.targetX;
         panAnchorY = GameScreen2.primaryScreen.targetY;
      }

   }

   public static void setCameraLocked(boolean var0) {
      cameraLocked = var0;
   }

   /**
    * Skipped in low detail or above 100 sparks. At 50 or more sparks lifetimes shrink to 8–15
    * frames, otherwise 15–25; the style is the parity of the last argument.
    */
   public static void spawnParticle(int var0, int var1, int var2, byte var3) {
      if (!GameState.lowDetail && sparkEffects.size() <= 100) {
         Particle var4;
         (var4 = new Particle(var0 + MathUtil.randomAround(2), var1 + MathUtil.randomAround(2))).kind = 0;
         var4.style = var3 % 2;
         if (sparkEffects.size() < 50) {
            var4.lifetime = MathUtil.randomBetween(15, 25);
         } else {
            var4.lifetime = MathUtil.randomBetween(8, 15);
         }

         var4.variant = var2;
         sparkEffects.add(var4);
      }

   }

   public static void spawnEffect(int var0, int var1, int var2) {
      // Has no owner, so the canSpawn cap always applies.
      spawnEffect((short)157, 0, var0, var1, (byte)var2, (Actor)null);
   }

   public static void addPrompt(int var0, int var1) {
      GamePrompt var2 = new GamePrompt(var0, var1);
      promptList.add(var2);
   }

   public static void sendChat(String var0) {
      Network.getInstance().sendPrivateChat(var0);
   }

   /**
    * Adds a line for the name to the chat screen, plus a notice line when
    * SpamFilterScreen.isAllowed(1, name) returns true, then records a message and opens the chat
    * screen.
    */
   public static void showChat(String var0) {
      GameState.chatScreen.addMessage(var0, "", "", (byte)0, true);
      if (SpamFilterScreen.isAllowed(1, var0)) {
         GameState.chatScreen.addMessage(var0, "", Strings.blockedNotice, (byte)0, true);
      }

      ChatMessage.addMessage(-1, (byte)2, var0, "", 0, 0);
      GameState.chatScreen.open(GameState.gameScreen);
   }

   /**
    * muteAll locks every id. Otherwise id 0 follows soundC, 1 follows soundA and 2 follows soundB;
    * any other id is never locked.
    */
   public static boolean isLocked(byte var0) {
      if (muteAll) {
         return true;
      } else if (var0 == 0 && !soundC) {
         return true;
      } else if (var0 == 1 && !soundA) {
         return true;
      } else {
         return var0 == 2 && !soundB;
      }
   }

   /**
    * Maps 100 and 101; the result is passed to moveTo while panning.
    */
   private static boolean isRaceStage() {
      return GameState.map.mapId == 100 || GameState.map.mapId == 101;
   }

   /**
    * Returns the target's id when it has aggro. Otherwise it returns the first unit in list order
    * that is not removed, has aggro and is within 160 of the player, or -1 when none qualifies.
    */
   public static short findNearestTarget() {
      if (target != null && target.aggro > 0) {
         return target.id;
      } else {
         for(int var0 = 0; var0 < units.size(); ++var0) {
            Actor var1;
            if (!(var1 = (Actor)units.get(var0)).removed && var1.aggro > 0 && Actor.distance(player.x, player.y, var1.x, var1.y) <= 160) {
               return var1.id;
            }
         }

         return -1;
      }
   }

   public static void addNotice(short var0, int var1, int var2) {
      Notice var3 = new Notice(var0, var1, var2);
      overlays.add(var3);
   }

   /**
    * Returns the first uncancelled queued spawn that matches both id and type, or null.
    */
   public static SpawnInfo findSpawn(short var0, byte var1) {
      for(int var2 = 0; var2 < deadUnits.size(); ++var2) {
         SpawnInfo var3;
         if (!(var3 = (SpawnInfo)deadUnits.get(var2)).cancelled && var3.id == var0 && var3.type == var1) {
            return var3;
         }
      }

      return null;
   }

   /**
    * Returns the first non-null unit with this id, whatever its type, or null.
    */
   public static Actor findUnitById(short var0) {
      for(int var1 = 0; var1 < units.size(); ++var1) {
         Actor var2;
         if ((var2 = (Actor)units.get(var1)) != null && var2.id == var0) {
            return var2;
         }
      }

      return null;
   }

   /**
    * Creates every static list and resets the flags; grid, hints, locks, prompts and the three HUD
    * gates start on. particleHalf comes from the screen height at the time of this call.
    */
   public static void cinitclone() {
      player = new Player();
      target = null;
      focusUnit = null;
      units = new ObjectList((byte)0);
      pendingEffects = new ObjectList((byte)0);
      buildings = new ObjectList((byte)0);
      projectiles = new ObjectList((byte)0);
      hitEffects = new ObjectList((byte)0);
      deadUnits = new ObjectList((byte)0);
      stageItems = new ObjectList((byte)0);
      overlays = new ObjectList();
      layerBuffer = new MapObject();
      numberFormat = new NumberFormat();
      selectedCount = 0;
      panning = false;
      cameraLocked = false;
      followEnabled = false;
      mode = 0;
      pickedUnit = null;
      modeActive = false;
      spareFlag = false;
      gridOn = true;
      showHints = true;
      showLocks = true;
      stage = -1;
      spareCounter = 0;
      topOffset = 0;
      effectLayers = new ObjectList((byte)0);
      new ObjectList((byte)0);
      allowSkip = true;
      debugMode = false;
      showPrompts = true;
      turnLock = false;
      soundA = true;
      soundB = true;
      muteAll = false;
      soundC = true;
      flagF = false;
      flagG = false;
      flagH = false;
      flagI = false;
      chatUnlocked = false;
      spareShort = 0;
      mailUnlocked = false;
      spareList = new ObjectList((byte)0);
      specialIds = new short[]{115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172};
      tradeUnlocked = false;
      spawnMode = 0;
      shakeX = 0;
      shakeY = 0;
      particles = new ObjectList();
      particleHalf = GameCanvas.screenHeight / 6;
      holdTicks = 0;
      sparkEffects = new ObjectList();
   }

   /**
    * Nulls every static list and turns all flags off, so onTick and paintHud cannot run again
    * until cinitclone rebuilds the lists.
    */
   public static void clears() {
      player = null;
      target = null;
      hoverUnit = null;
      focusUnit = null;
      units = null;
      pendingEffects = null;
      buildings = null;
      projectiles = null;
      hitEffects = null;
      deadUnits = null;
      stageItems = null;
      overlays = null;
      layerItem = null;
      layerBuffer = null;
      numberFormat = null;
      gotoButton = null;
      fastForwardButton = null;
      homeButton = null;
      selectedCount = 0;
      panning = false;
      cameraLocked = false;
      followEnabled = false;
      cameraDragX = 0;
      cameraDragY = 0;
      panAnchorX = 0;
      panAnchorY = 0;
      panHoldTimer = 0;
      weather = null;
      fog = null;
      mode = 0;
      pickedUnit = null;
      modeActive = false;
      spareFlag = false;
      gridOn = false;
      showHints = false;
      showLocks = false;
      promptList = null;
      stage = 0;
      spareCounter = 0;
      focusTimer = 0;
      topOffset = 0;
      effectLayers = null;
      allowSkip = false;
      debugMode = false;
      showPrompts = false;
      turnLock = false;
      soundA = false;
      soundB = false;
      muteAll = false;
      soundC = false;
      flagF = false;
      flagG = false;
      flagH = false;
      flagI = false;
      cardData = null;
      flagK = false;
      chatUnlocked = false;
      spareShort = 0;
      mailUnlocked = false;
      spareList = null;
      specialIds = null;
      tradeUnlocked = false;
      spawnMode = 0;
      shakeX = 0;
      shakeY = 0;
      particles = null;
      particleHalf = 0;
      enemyCount = 0;
      holdTicks = 0;
      sparkEffects = null;
   }
}
