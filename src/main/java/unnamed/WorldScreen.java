/*
 * Runs the in-game world view. Public static lists hold the units, actors, projectiles, statuses,
 * spawn records and queued effect packets, so static helpers and other classes can fill them.
 * update() drains spawn records and effect packets into units, updates and prunes units and
 * actors, moves queued actors from pendingActors into entities, and places the camera. renderHud()
 * draws map layers with units interleaved by depth, then effects and HUD, or a storm scene when
 * particleMode is non-zero. Button presses arrive in onCommand as command numbers; cinitclone()
 * builds the static state and clears() nulls it, so it must be rebuilt before reuse.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Almost all state is static and shared by every instance. Instance fields hold only the buttons,
 * dialogs, hole tint and the depth-merge cursors used inside renderHud.
 */
public final class WorldScreen extends BaseScreen {
   /**
    * Created by cinitclone. Most methods here read it without a null check, so it must be set
    * before enter, update, renderHud or handleKeys run.
    */
   public static PlayerUnit localPlayer;
   /**
    * Used as the subject of command 0 and command 9. It gets a marker and health bar in renderHud,
    * and update clears it, together with the center button, once it reports isRemoved().
    */
   public static Unit targetUnit;
   /**
    * Subject of the per-unit commands (trade, report, block, ignore, kick and others). Each of
    * those cases does nothing when it is null.
    */
   public static Unit hoverUnit;
   /**
    * Filled by update with the first other kind-0 unit while trackNearest is on and it is still
    * null. renderHud then draws it against localPlayer instead of the portrait.
    */
   public static Unit fallbackTarget;
   /**
    * Every unit in view. renderHud sorts it by depth in place. update removes entries that are
    * removed and finished fading, or, on low-spec devices, entries that are removed at all.
    */
   public static ObjectList units;
   /**
    * Queue of actors waiting to enter entities. The addSpellEffect overloads and the queue*
    * methods append here, and update moves each one across only if its prepare() returns true.
    */
   private static ObjectList pendingActors;
   /**
    * Active actors. Entries that are null or finished are deleted in update. Idle but unfinished
    * entries act as free slots, which findFreeSlot returns for insertion.
    */
   public static ObjectList entities;
   /**
    * Holds projectiles and the TextEntry float texts. New entries reuse an idle slot found by
    * findFreeSlot instead of always growing the list.
    */
   public static ObjectList projectiles;
   /**
    * Mirror of the entities that addEntity put on map layer 3. removeEntity takes them out of both
    * lists.
    */
   public static ObjectList entityList;
   /**
    * Spawn data waiting to be applied. update consumes it from the head. Records flagged selected
    * by markSpawnRecords are discarded without spawning anything.
    */
   public static ObjectList spawnRecords;
   /**
    * Effect packets waiting to be decoded by update. Each one is removed from the head after it is
    * read, whether or not it decoded.
    */
   public static ObjectList packets;
   private static ObjectList statuses;
   /**
    * Cursors of the depth merge in renderHud: the next unit index and the next layer-3 object
    * index.
    */
   private int unitIndex;
   private int objectIndex;
   private Unit currentUnit;
   /**
    * Sentinel that renderHud sets to y 10000 once all units are drawn, so the remaining layer-3
    * objects win every depth comparison.
    */
   private Unit emptyUnit = new Unit();
   private static MapObject currentObject;
   /**
    * Sentinel object at y 10000 that stands in once layer 3 is exhausted. It lets the remaining
    * units be drawn. Also reused as the cursor placeholder.
    */
   private static MapObject defaultObject;
   /**
    * Shared HUD helper used for drawHud, drawControls, touch handling and the final overlay.
    */
   public static Format format;
   /**
    * The number given to each Button matches a case of onCommand, and the optional second number
    * matches the param that case reads. For example, settingsButton carries 2 and 0, which makes
    * case 2 show a confirmation.
    */
   public Button homeButton;
   public Button menuButton;
   public Button networkButton;
   public Button profileButton;
   public Button leaveButton;
   public Button inventoryButton;
   public Button recallButton;
   public Button itemsButton;
   public Button tradeButton;
   public Button cancelButton;
   private Button moveButton;
   public Button attackButton;
   public Button actionsButton;
   public Button tutorialButton;
   public Button spellButton;
   public Button statusButton;
   public Button skillButton;
   public Button buyButton;
   public Button soundButton;
   public Button helpButton;
   public Button settingsButton;
   public Button friendButton;
   public Button hotkeyButton;
   public Button exitGameButton;
   public Button mapButton;
   public Button nameButton;
   public Button reportButton;
   public Button joinButton;
   private Button joinDialogButton;
   private Button replyButton;
   public Button spamButton;
   public Button ignoreButton;
   public Button blockButton;
   private Button spriteButtonB;
   private Button autoAttackButton;
   private Button shopToggleButton;
   private Button hudToggleButton;
   private Button hudToggleButton2;
   private Button recenterButton;
   public Button unitsButton;
   public Button pageButton;
   public Button shareButton;
   private Button blackButtonA;
   private Button ownerButtonA;
   public Button kickButton;
   public Button banButton;
   private Button debugButton;
   private Button debugButton2;
   public Button aboutButton;
   public Button lockButton;
   public Button quitButton;
   /**
    * Static so that code outside the instance, such as setCameraLock, can install it as the center
    * soft key.
    */
   public static Button commandButton;
   private static Button cameraButton;
   public static Button infoButton;
   /**
    * Count of marked contacts, recomputed by countSelectedUnits on each enter.
    */
   public static int selectedCount;
   /**
    * While true, update scrolls the camera to dragStart minus cameraOffset instead of following a
    * unit. Set by the first panning key press in handleKeys.
    */
   public static boolean cameraDragged;
   /**
    * Stops update from retargeting the camera in view mode 0. Written only through
    * setCameraFrozen.
    */
   public static boolean cameraFrozen;
   /**
    * Makes update pick a fallbackTarget and makes renderHud show the versus display instead of the
    * portrait and messages.
    */
   public static boolean trackNearest;
   /**
    * Pan distance in pixels, subtracted from dragStartX and dragStartY to get the camera position
    * while dragging. handleKeys clamps it to the map range.
    */
   public static int cameraOffsetX;
   public static int cameraOffsetY;
   public static int dragStartX;
   public static int dragStartY;
   public static int dragTimer;
   public static Weather weatherFront;
   public static Weather weatherBack;
   /**
    * Zero is normal play, where keys drive the player and the camera follows. Any other value
    * turns the keys into camera panning and swaps the soft keys in setViewMode.
    */
   public static byte viewMode;
   /**
    * Unit the camera follows when viewMode is non-zero. When it is null the camera pans freely.
    */
   public static Unit focusUnit;
   public static boolean modeChanged;
   public static boolean showBounds;
   public static boolean showLabels;
   public static boolean showDetails;
   public static boolean showAll;
   /**
    * The input dialog last shown. Commands 34 and 37 read its fields, so they rely on command 33
    * or 36 having shown it first.
    */
   private Dialog dialog;
   private Dialog nameDialog;
   public static ObjectList hintList;
   /**
    * Leaving the stage with command 6 runs TutorialHint.handleBack only when this is 10, 14, 15 or
    * 16.
    */
   public static int stageType;
   public static int bonusPercent;
   public static int cameraTimer;
   /**
    * Vertical offset added to the message and HUD-entry rows in renderHud.
    */
   public static int layoutOffset;
   public static ObjectList hudEntries;
   public static boolean touchEnabled;
   public static boolean scrollLocked;
   public static boolean showAltMenu;
   /**
    * The kind flags feed isLayerHidden. allLocked hides every HUD layer, and each kindNOpen flag
    * shows layer N when allLocked is off.
    */
   public static boolean inputBlocked;
   public static boolean kind1Open;
   public static boolean kind2Open;
   public static boolean allLocked;
   public static boolean kind0Open;
   public static boolean touchBlocked;
   public static boolean debugA;
   public static boolean debugB;
   public static boolean debugC;
   public static ClanData clanData;
   public static boolean clanPending;
   /**
    * A rectangle left clear while the rest of the map is tinted with holeColor. A width of zero
    * disables the tint unless fullTint is set.
    */
   public int holeX;
   public int holeY;
   public int holeWidth;
   public int holeHeight;
   public int holeColor;
   /**
    * When true, the whole map is tinted and the hole rectangle is ignored.
    */
   public boolean fullTint = false;
   /**
    * chatRequested, mailRequested and tradeOpen gate the per-update calls to the chat panel, mail
    * panel and Flag, and pick the On or Off prefix in the options menu.
    */
   public static boolean chatRequested;
   public static short spareShort;
   public static boolean mailRequested;
   public static ObjectList reserveList;
   public static short[] itemIds;
   public static boolean tradeOpen;
   private ChatPanel chatPanel = new ChatPanel();
   private MailPanel mailPanel = new MailPanel();
   /**
    * Zero draws the normal map. Any other value makes renderHud draw the storm scene and makes
    * update move the rain drops.
    */
   public static byte particleMode;
   /**
    * Random screen-shake offset recomputed at the start of every renderHud call and applied as the
    * first translation.
    */
   public static int shakeX;
   public static int shakeY;
   private static ObjectList particles;
   /**
    * Half-height in pixels of the bright band centered three quarters of the way down the storm
    * scene. It is set to one sixth of the screen height in cinitclone.
    */
   private static int particleBand;
   /**
    * Number of non-idle entities updated in the last update. canAddEffect checks it to cap new
    * effects.
    */
   private static int actorCount;
   /**
    * Counts updates spent with the owner prompt pending and no popup shown. At 50 the owner button
    * is activated automatically.
    */
   private static int waitTicks;
   /**
    * Short-lived spark particles. addSpark caps their number, and update ages and prunes them.
    */
   private static ObjectList sparks;

   static {
      // Registers with Static under id 39, then builds all static state through cinitclone so the
      // lists exist before any instance or static helper uses them.
      Static.regClass(39);
      cinitclone();
   }

   /**
    * Clears the shared world screen's soft keys before super.enter(). setViewMode then reinstalls
    * hotkey and exit keys for non-zero view modes, so the order of these steps matters.
    */
   public final void enter() {
      GameState2.worldScreen.leftButton = null;
      GameState2.worldScreen.rightButton = null;
      GameState2.worldScreen.centerButton = null;
      Format.fadeLevel = 0;
      super.enter();
      // Drops any transient view left from a previous screen before this one shows.
      GameState2.transientView = null;
      this.setViewMode(viewMode);
      sparks.clear();
      if (GameState2.tileMap.isReady()) {
         // autoActivateFlags 1 activates all units, 2 activates structures, and 3 does both. The
         // activation only happens once the tile map reports ready.
         if (PlayerUnit.autoActivateFlags == 1 || PlayerUnit.autoActivateFlags == 3) {
            PlayerUnit.activateAll();
         }

         if (PlayerUnit.autoActivateFlags == 2 || PlayerUnit.autoActivateFlags == 3) {
            PlayerUnit.activateStructures();
         }
      }

      // Set to null so that update builds a fresh recenter button the next time the camera starts
      // following another unit.
      this.recenterButton = null;
      countSelectedUnits();
      Ranking.anyBlinking = false;
      // Sets Ranking.anyBlinking if any guild ranking panel is blinking. The early return is
      // harmless because this loop is the last step.
      if (localPlayer.guild != null && GameState2.ranking != null) {
         for (int i = 0; i < GameState2.ranking.panels.size(); ++i) {
            if (((BasePanel) GameState2.ranking.panels.get(i)).blinking) {
               Ranking.anyBlinking = true;
               return;
            }
         }
      }

   }

   /**
    * Marks the local player as idling, which lets handleKeys fire the center key, and resets
    * idleTicks8, the counter command 62 reads to pick a camera mode.
    */
   public final void setCameraLock(boolean locked) {
      localPlayer.idling = locked;
      localPlayer.idleTicks8 = 0;
      if (locked) {
         this.centerButton = cameraButton;
      } else {
         this.centerButton = null;
      }
   }

   /**
    * Sets both GameState2 counters to 2; their meaning lies in GameState2.
    */
   public final void resetTiming() {
      GameState2.redrawCounter = 2;
      GameState2.inputCounter = 2;
   }

   /**
    * Leaves selectedCount at 0 when the contact list or its entries are null.
    */
   public static void countSelectedUnits() {
      selectedCount = 0;
      if (GameState2.contactList != null && GameState2.contactList.entries != null) {
         for (int i = 0; i < GameState2.contactList.entries.size(); ++i) {
            if (((Contact) GameState2.contactList.entries.get(i)).marked) {
               ++selectedCount;
            }
         }
      }

   }

   /**
    * Builds every soft-key button once. Several buttons share a label but carry different command
    * numbers; mapButton, for example, reuses profileText with command 13.
    */
   public WorldScreen() {
      int screenCenter = Screen2.centerX;
      screenCenter = Screen2.centerY;
      this.homeButton = new Button(Strings.homeText, 0, this);
      this.menuButton = new Button(Strings.menuText, 1, this);
      this.settingsButton = new Button(Strings.settingsText, 2, 0, this);
      this.networkButton = new Button(Strings.networkText, 3, 1, this);
      this.profileButton = new Button(Strings.profileText, 27, 2, this);
      this.friendButton = new Button(Strings.friendText, 28, this);
      this.leaveButton = new Button(Strings.leaveText, 6, 0, this);
      this.inventoryButton = new Button(Strings.inventoryText, 7, 0, this);
      this.recallButton = new Button(Strings.recallText, 8, 0, this);
      commandButton = new Button(Strings.commandText, 9, 0, this);
      this.itemsButton = new Button(Strings.itemsText, 10, 0, this);
      this.tradeButton = new Button(Strings.tradeText, 11, 0, this);
      infoButton = new Button(Strings.infoText, 12, 0, this);
      this.cancelButton = new Button(Strings.cancelText, 13, 0, this);
      this.mapButton = new Button(Strings.profileText, 13, 0, this);
      this.moveButton = new Button(Strings.moveText, 14, 0, this);
      this.attackButton = new Button(Strings.moveText, 15, 0, this);
      this.actionsButton = new Button(Strings.actionsText, 16, 0, this);
      this.tutorialButton = new Button(Strings.tutorialText, 17, 0, this);
      this.spellButton = new Button(Strings.spellText, 20, this);
      this.statusButton = new Button(Strings.statusText, 21, this);
      this.skillButton = new Button(Strings.skillText, 22, this);
      this.buyButton = new Button(Strings.buyText, 23, this);
      this.buyButton.highlighted = true;
      this.soundButton = new Button(Strings.touchOnText, 24, this);
      this.helpButton = new Button(Strings.helpText, 26, this);
      this.hotkeyButton = new Button(Strings.actionsText, 29, this);
      // On touch screens the hotkey button is repositioned by Draw.positionButton with slot 1.
      if (GameState2.touchScreen) {
         this.hotkeyButton = Draw.positionButton(this.hotkeyButton, 1);
      }

      this.exitGameButton = new Button(Strings.profileText, 30, this);
      this.nameButton = new Button(Strings.nameText, 33, this);
      this.reportButton = new Button(Strings.reportText, 35, this);
      this.joinButton = new Button(new StringBuffer().append(Strings.joinText).append(" ").append(Strings.groupText).toString(), 36, this);
      this.joinDialogButton = new Button(Strings.joinDialogText, 37, this);
      new Button(Strings.profileText, 38, this);
      this.replyButton = new Button(Strings.replyText, 39, this);
      this.spamButton = new Button(Strings.spamText, 40, this);
      this.blockButton = new Button(Strings.blockText, 41, this);
      this.ignoreButton = new Button(Strings.ignoreText, 42, this);
      this.spriteButtonB = new Button(Strings.spriteText, 43, this);
      this.recenterButton = new Button(Strings.friendText, 47, this);
      this.unitsButton = new Button(Strings.unitsText, 48, this);
      this.pageButton = new Button(Strings.pageText, 49, this);
      this.shareButton = new Button(Strings.commandText, 52, this);
      new Button("LockChat", 53, this);
      this.blackButtonA = new Button(Strings.labelsText, 55, this);
      this.ownerButtonA = new Button(Strings.ownerText, 57, this);
      this.kickButton = new Button(Strings.kickText, 58, this);
      this.banButton = new Button(Strings.banText, 59, this);
      this.debugButton = new Button(Strings.detailsText, 60, this);
      this.debugButton2 = new Button(Strings.showAllText, 61, this);
      cameraButton = new Button(Strings.cameraText, 62, this);
      this.aboutButton = new Button(Strings.aboutText, 63, this);
      this.lockButton = new Button(Strings.lockText, 64, this);
      this.quitButton = new Button(Strings.quitText, 65, this);
      // Only non-touch devices get home and leave soft keys. Touch devices get their buttons from
      // drawTouchButtons in renderHud.
      if (!GameState2.touchScreen) {
         this.rightButton = this.homeButton;
         this.leftButton = this.leaveButton;
      }

      new Stage2();
   }

   /**
    * Every command is first passed to MenuActions, then handled here. Cases whose guard fails
    * break out of the switch and do nothing more. param arrives from the button and is reused as a
    * loop counter in some cases.
    */
   public final void onCommand(int command, int param) {
      MenuActions.getInstance().onMenuAction(command, param);
      switch(command) {
      // Command -52 is deliberately ignored here after MenuActions has seen it.
      case -52:
         return;
      case 0:
         if (targetUnit != null && !targetUnit.isRemoved()) {
            localPlayer.useTarget();
            return;
         }
         break;
      // Offers a button for command 2 with param 1 next to settingsButton, which carries command 2
      // with param 0.
      case 1: {
         ObjectList choices;
         (choices = new ObjectList()).add(new Button(Strings.menuText, 2, 1, this));
         choices.add(this.settingsButton);
         GameState2.showMenu(Strings.menuTitle, choices, true);
         return;
      }
      // Param 0 asks for confirmation with a new button carrying param 2. Param 1 sends menu
      // choice 1 and param 2 sends choice 0, so the settings path settingsButton, then confirm,
      // ends in sendMenuChoice(0).
      case 2:
         if (param == 0) {
            GameState2.showConfirm(Strings.settingsTitle, new Button(Strings.settingsText, 2, 2, this), true);
            return;
         }

         if (param == 1) {
            Network.getInstance().sendMenuChoice((byte)1);
            GameState2.closeDialog();
            return;
         }

         if (param == 2) {
            Network.getInstance().sendMenuChoice((byte)0);
            GameState2.closeDialog();
            return;
         }
         break;
      // param is truncated to a byte before sending, so only values from -128 to 127 survive.
      case 3:
         Network.getInstance().sendNetworkChoice((byte)param);
         return;
      case 4:
         GameState2.popupMenu.open(this.buildMainMenu(), 2, Strings.leaveText);
         return;
      // Sends the chosen action and closes the dialog. Case 7 builds these buttons, and its None
      // entry sends -1.
      case 5:
         Network.getInstance().sendAction((byte)param, (byte)0);
         GameState2.closeDialog();
         return;
      // Sends the leave request, resets the lobby and player state and shows loading. Only
      // tutorial-type stages then call TutorialHint.handleBack; the others just break.
      case 6:
         Network.getInstance().sendLeave();
         GameState2.lobby.setState((byte)0);
         GameState2.loadingScreen.show(this);
         localPlayer.refreshState();
         GameState2.closeAll();
         if (stageType != 10 && stageType != 14 && stageType != 15 && stageType != 16) {
            break;
         }

         TutorialHint.handleBack(true);
         return;
      case 7: {
         // Dead players get a message instead of the choice list.
         if (localPlayer.hp <= 0) {
            GameState2.showMessage(Strings.deadMessage);
            return;
         }

         ObjectList choices = new ObjectList();
         // Builds seven entries: None with param -1, then params 3 to 8 with choiceTexts[3..8] and
         // icon frames 9, 12 up to 24. For example, loop value 2 gives param 5 and frame 15.
         for (param = -1; param < 6; ++param) {
            Button choice;
            if (param == -1) {
               choice = new Button(Strings.noneText, 5, -1, this);
            } else {
               choice = new Button(Strings.choiceTexts[param + 3], 5, param + 3, this);
               choice.setIcon(Draw.iconSheet, 3, (param + 3) * 3, 0);
            }

            choices.add(choice);
         }

         GameState2.popupMenu.open(choices, 2, Strings.inventoryText);
         return;
      }
      // Toggles stance. Stance 0 sends action -1 and any other stance sends 0. The notice is shown
      // right away, before the server answers.
      case 8:
         if (localPlayer.hp <= 0) {
            GameState2.showMessage(Strings.deadMessage);
            return;
         }

         if (localPlayer.stance == 0) {
            Network.getInstance().sendAction((byte)-1, (byte)0);
            Format.addNotice(Strings.modeOnMessage, Font.notice);
            return;
         }

         Network.getInstance().sendAction((byte)0, (byte)0);
         Format.addNotice(Strings.modeOffMessage, Font.notice);
         return;
      case 9:
         if (targetUnit != null) {
            targetUnit.showInfo();
            return;
         }
         break;
      case 10:
         // The inventory opens only when the player has items; otherwise the command does nothing.
         if (PlayerUnit.items.size() > 0) {
            Inventory.getInstance().reset();
            Inventory.getInstance().show(GameState2.worldScreen);
            return;
         }
         break;
      case 11:
         if (hoverUnit != null) {
            Network.getInstance().requestTrade((byte)0, hoverUnit.id);
            return;
         }
         break;
      // Re-enters the login screen. A non-empty user name logs in directly with the stored fields;
      // otherwise the login dialog's OK button is triggered.
      case 12:
         GameState2.loginScreen.enter();
         if (GameState2.loginScreen.userField.getText().length() > 0) {
            GameState2.loginScreen.login(false, (byte)0, GameState2.loginScreen.userField.getText(), GameState2.loginScreen.passwordField.getText());
            return;
         }

         GameState2.loginDialog.okButton.activate();
         return;
      case 13:
         // Resets Quest.currentIndex to -1 before returning to the login screen.
         Quest.currentIndex = -1;
         GameState2.loginScreen.enter();
         return;
      case 14:
         GameState2.chatScreen.show(GameState2.worldScreen);
         return;
      case 15:
         if (hoverUnit != null) {
            sendChatMessage(hoverUnit.name);
            return;
         }
         break;
      case 16: {
         ObjectList options = this.buildOptionsMenu();
         GameState2.popupMenu.open(options, 2, Strings.actionsText);
         return;
      }
      case 17:
         // Allowed only when this screen is current and no soft menu, popup or text input is
         // active. It flips Tutorial.commandActive and opens the panel only when the flag becomes
         // true.
         if (GameState2.currentScreen == this && !GameState2.softMenu.visible && GameState2.popup == null && !PlayerUnit.inputMode) {
            Tutorial tutorial = Tutorial.getInstance();
            if (Tutorial.commandActive = !Tutorial.commandActive) {
               tutorial.panel.open();
            }

            return;
         }
         break;
      case 18: {
         // With auto on, a press just turns it off and rebuilds the soft-menu items so the label
         // flips to Off.
         if (PlayerUnit.autoEnabled) {
            PlayerUnit.autoEnabled = false;
            ItemPanel panel = GameState2.itemPanel;
            ItemPanel.disableAuto();
            this.refreshMainMenu();
            return;
         }

         // Otherwise builds a 160 by 160 popup whose single button carries command 4 and has the
         // popup itself as listener. It is centered with x = centerX - 80 and y = centerY - 85.
         PopupMenu2 popup = new PopupMenu2();
         PopupMenu2 shown = popup;
         PopupMenu2 menu = popup;
         popup.font = Font.menu;
         menu.reset();
         menu.items = new ObjectList();
         Button okButton = new Button(Strings.popupText, 4, menu);
         menu.items.add(okButton);
         menu.defaultButton = okButton;
         menu.width = 160;
         menu.innerWidth = menu.width;
         menu.padding = 5;
         menu.itemHeight = 28;
         menu.height = 160;
         menu.x = Screen2.centerX - menu.width / 2;
         menu.y = Screen2.centerY - menu.height / 2 - 5;
         menu.layout(-2, false);
         GameState2.showDialog(shown);
         return;
      }
      case 19: {
         CreditsScene credits;
         (credits = new CreditsScene()).init();
         GameState2.showDialog(credits);
         return;
      }
      case 20:
         if (hoverUnit != null) {
            Network.getInstance().requestUnit((byte)0, hoverUnit.id);
            return;
         }
         break;
      case 21:
         // Shows an ad when ads are enabled; otherwise falls back to a unit request of type 2.
         if (Ads.enabled) {
            Ads.getInstance().show(this);
            return;
         }

         Network.getInstance().requestUnit((byte)2, 0);
         return;
      case 22:
         Network.getInstance().sendRequest((byte)2, (byte)2, (byte)0);
         return;
      case 23:
         GameState2.contactList.show(this);
         return;
      case 24:
         // Flips touchType between 0 and 1. The label starts as the On text and is replaced by the
         // Off text for type 0, with a matching notice.
         if (Format.touchType == 0) {
            Format.touchType = 1;
         } else {
            Format.touchType = 0;
         }

         this.soundButton.label = Strings.touchOnText;
         if (Format.touchType == 0) {
            this.soundButton.label = Strings.touchOffText;
            Format.addNotice(Strings.touchOffMessage, Font.notice);
         } else {
            Format.addNotice(Strings.touchOnMessage, Font.notice);
         }

         // A failed save is only printed, so the new touch type still applies for this session.
         try {
            MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{Format.touchType});
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The touch type must be applied before relayout so the new layout uses it.
         Format.applyTouchType();
         Format.relayout();
         return;
      case 25: {
         // Same toggle pattern as auto in case 18: turn shop off and refresh the soft menu, or
         // open the shop scene.
         if (PlayerUnit.shopEnabled) {
            PlayerUnit.shopEnabled = false;
            ItemPanel panel = GameState2.itemPanel;
            ItemPanel.disableShop();
            this.refreshMainMenu();
            return;
         }

         ShopScene shop;
         (shop = new ShopScene()).init();
         GameState2.showDialog(shop);
         return;
      }
      case 26: {
         // Both help choices carry command 54, which sends the choice for hoverUnit, so they have
         // an effect only while a unit is hovered.
         ObjectList choices;
         (choices = new ObjectList()).add(new Button(Strings.helpFirstOption, 54, 0, this));
         choices.add(new Button(Strings.helpSecondOption, 54, 1, this));
         GameState2.popupMenu.open(choices, 2, Strings.helpText);
         return;
      }
      case 27:
         GameState2.showConfirm(Strings.cancelTitle, this.cancelButton, true);
         return;
      case 28:
         if (hoverUnit != null) {
            String name = hoverUnit.name;
            Network.getInstance().sendText(name);
            return;
         }
         break;
      case 29:
         // Only in a non-zero view mode. Lists a free-camera entry (command 32) and one focus
         // entry per trackable unit (command 31 with the unit id as param).
         if (viewMode != 0) {
            ObjectList targets = new ObjectList();
            Button freeButton = new Button(Strings.freeCameraText, 32, this);
            targets.add(freeButton);

            for (int i = 0; i < units.size(); ++i) {
               Unit unit;
               if ((unit = (Unit) units.get(i)).trackable != 0) {
                  Button unitButton = new Button(new StringBuffer().append(Strings.focusPrefix).append(unit.name).toString(), 31, unit.id, this);
                  targets.add(unitButton);
               }
            }

            GameState2.popupMenu.open(targets, 2, Strings.focusTitle);
            return;
         }
         break;
      case 30:
         if (viewMode != 0) {
            Network network;
            (network = Network.getInstance()).sendViewRequest((byte)-43);
            network.flush();
            return;
         }
         break;
      case 31:
         // Unit.find may return null. update then treats it like free camera and pans from the
         // drag position.
         focusUnit = Unit.find(param, (byte)0);
         return;
      case 32:
         focusUnit = null;
         return;
      case 33:
         // The name dialog is created once. Later uses clear its text instead of rebuilding it.
         if (this.nameDialog == null) {
            this.nameDialog = new Dialog();
            Button confirm = new Button(Strings.tutorialText, 34, this);
            this.nameDialog.setup(Strings.nameTitle, confirm, false, Strings.nameText);
         } else {
            this.nameDialog.singleItem.setText("");
         }

         this.dialog = this.nameDialog;
         GameState2.showDialog(this.dialog);
         return;
      case 34:
         // Reads this.dialog, which case 33 set to the name dialog.
         Network.getInstance().sendName((byte)0, this.dialog.singleItem.getText());
         return;
      case 35:
         if (hoverUnit != null) {
            Network.getInstance().sendReport((byte)6, hoverUnit.id, hoverUnit.kind, 0, "");
            return;
         }
         break;
      case 36:
         // checkAccount runs first so that accountState is current. State 1 blocks joining.
         GameState2.checkAccount();
         if (GameState2.accountState == 1) {
            GameState2.showMessage(Strings.joinUnavailableMessage);
            return;
         }

         this.dialog = GameState2.createInputDialog(Strings.joinDialogTitle, Strings.joinDialogText, this.joinDialogButton);
         GameState2.showDialog(this.dialog);
         return;
      case 37:
         // Collects every field's text, but sends a join only when there are at least two fields.
         // The confirmation message is shown either way.
         if (this.dialog.items != null) {
            String[] values = new String[this.dialog.items.length];

            for (param = 0; param < this.dialog.items.length; ++param) {
               values[param] = this.dialog.items[param].getText();
            }

            if (values.length >= 2) {
               Network.getInstance().sendJoin(values[0], values[1]);
            }
         }

         GameState2.showMessage(Strings.joinSentMessage);
         return;
      case 38:
         GameState2.showConfirm(Strings.mapTitle, this.mapButton, true);
         return;
      case 39: {
         ObjectList choices;
         (choices = new ObjectList()).add(GameState2.worldScreen.inventoryButton);
         choices.add(GameState2.worldScreen.recallButton);
         GameState2.popupMenu.open(choices, 2, Strings.replyText);
         return;
      }
      case 40:
         // Unless rankState is 1, asks the server for guild action 9 and resets rankState to 0.
         // Otherwise shows the ranking, which is built once from the player's guild.
         if (PlayerUnit.rankState != 1) {
            Network.getInstance().sendGuildAction((byte)9, "", 0, (byte)0);
            GameState2.showNotice(Strings.rankingMessage, true);
            PlayerUnit.rankState = 0;
            return;
         }

         if (localPlayer.guild != null) {
            if (GameState2.ranking == null) {
               GameState2.ranking = new Ranking(localPlayer.guild);
            }

            GameState2.ranking.show(this);
            return;
         }
         break;
      case 41:
         if (hoverUnit != null) {
            Network.getInstance().sendGuildAction((byte)10, "", hoverUnit.id, (byte)0);
            return;
         }
         break;
      case 42:
         if (hoverUnit != null && hoverUnit.guild != null) {
            Network.getInstance().sendGuildAction((byte)11, "", hoverUnit.guild.id, (byte)0);
            return;
         }
         break;
      case 43:
         // Flips showAltMenu; buildOptionsMenu shows the new state in the label of its sprite
         // button.
         showAltMenu = !showAltMenu;
         return;
      case 44:
         Network.getInstance().sendSetting((byte)0, (byte)param);
         return;
      case 45:
         Network.getInstance().sendSetting((byte)1, (byte)param);
         return;
      case 46: {
         // A failed read leaves info empty. Only text longer than 10 characters counts as real
         // info, so anything shorter shows the fallback message.
         String info = "";

         try {
            info = GameMidlet.readText(GameMidlet.getInfoKey());
         } catch (Exception e) {
         }

         if (info != null && info.length() > 10) {
            GameState2.showMessage(info);
            return;
         }

         GameState2.showMessage(Strings.noInfoMessage);
         return;
      }
      case 47:
         // Sends the name of the first unit in the list that is not the local player, then stops.
         // Nothing is sent when the player is alone.
         for (int i = 0; i < units.size(); ++i) {
            Unit unit;
            if ((unit = (Unit) units.get(i)) != localPlayer) {
               String name = unit.name;
               Network.getInstance().sendText(name);
               return;
            }
         }

         return;
      case 48:
         // With no sets a message is shown, and with exactly one set it is applied. With several
         // sets, those with pending 0 are applied and the others have pending cleared, so with
         // pending values 0 and 3 the first applies now and the second applies on the next press.
         if (PlayerUnit.equipSets.size() == 0) {
            GameState2.showMessage(Strings.noEquipSetsMessage);
            return;
         }

         if (PlayerUnit.equipSets.size() != 1) {
            for (int i = 0; i < PlayerUnit.equipSets.size(); ++i) {
               EquipSet set;
               if ((set = (EquipSet) PlayerUnit.equipSets.get(i)).pending == 0) {
                  set.applyItems();
               } else {
                  set.pending = 0;
               }
            }

            return;
         }

         for (int i = 0; i < PlayerUnit.equipSets.size(); ++i) {
            ((EquipSet) PlayerUnit.equipSets.get(i)).applyItems();
         }

         return;
      case 49: {
         ObjectList choices;
         // Stage mode 10 offers quick chats; other modes offer status lines. Both open under the
         // page title.
         if (GameState4.stageMode == 10) {
            choices = this.buildQuickChatMenu();
         } else {
            choices = this.buildStatusMenu();
         }

         GameState2.popupMenu.open(choices, 2, Strings.pageText);
         return;
      }
      case 50: {
         // Quick chats go on channel 4 when PlayerUnit.channel is 0 and on channel 3 otherwise.
         // The message is echoed locally as "name: text".
         byte channel = 3;
         if (PlayerUnit.channel == 0) {
            channel = 4;
         }

         Network.getInstance().sendQuickChat((byte)param, channel, localPlayer.name);
         ChatMessage message = new ChatMessage(new StringBuffer().append(localPlayer.name).append(": ").append(Strings.quickChats[param]).toString(), channel);
         Format.chatLog.push(message);
         return;
      }
      case 51:
         // The bounds check keeps param inside statusLines before it is stored and sent.
         if (param >= 0 && param < Strings.statusLines.length) {
            localPlayer.statusLine = Strings.statusLines[param];
            Network.getInstance().sendMessage(Strings.statusLines[param]);
            return;
         }
         break;
      case 52:
         if (hoverUnit != null) {
            Network.getInstance().sendInteraction(PacketHandler.zoneId, hoverUnit.id, hoverUnit.kind);
            return;
         }
         break;
      case 53:
         if (hoverUnit != null) {
            // Sends a text command made of a fixed prefix followed by the hovered unit's name.
            Network.getInstance().sendMessage(new StringBuffer().append("ops lockchat ").append(hoverUnit.name).toString());
            return;
         }
         break;
      case 54:
         if (hoverUnit != null) {
            Network.getInstance().sendChoice((byte)0, hoverUnit.id, (byte)param);
            return;
         }
         break;
      case 55: {
         // Flips the labels flag and lets ItemPanel toggle its labels to match.
         showLabels = !showLabels;
         ItemPanel panel = GameState2.itemPanel;
         ItemPanel.toggleLabels();
         return;
      }
      case 56:
         if (param >= 0 && param < GameMidlet.choices.length) {
            String[] choices = GameMidlet.choices;
            GameMidlet.applyChoice();
            return;
         }
         break;
      case 57: {
         SpamOptionsPanel panel;
         (panel = new SpamOptionsPanel()).init();
         GameState2.showPanel(panel);
         return;
      }
      case 58:
         if (hoverUnit != null) {
            Network.getInstance().sendInteraction((byte)2, hoverUnit.id, hoverUnit.kind);
            return;
         }
         break;
      case 59:
         Network.getInstance().sendToggle((byte)-91, (byte)0);
         return;
      case 60:
         showDetails = !showDetails;
         return;
      case 61:
         showAll = !showAll;
         return;
      case 62:
         // idleTicks8 from 63 to 65 sends camera mode 1, from 66 to 87 mode 2, and anything else
         // mode 0. For example, 70 sends mode 2. The lock is then released, which resets
         // idleTicks8 and clears the center key.
         if (localPlayer.idleTicks8 >= 63 && localPlayer.idleTicks8 <= 65) {
            Network.getInstance().sendCameraMode((byte)1);
         } else if (localPlayer.idleTicks8 >= 66 && localPlayer.idleTicks8 <= 87) {
            Network.getInstance().sendCameraMode((byte)2);
         } else {
            Network.getInstance().sendCameraMode((byte)0);
         }

         GameState2.worldScreen.setCameraLock(false);
         return;
      case 63:
         // Replaces the profile overlay with one built from the local player's profile data.
         GameState2.profileOverlay = new Overlay2(localPlayer.profileData);
         return;
      case 64:
         if (hoverUnit != null) {
            Network.getInstance().sendTargeted((byte)19, "", hoverUnit.id);
            return;
         }
         break;
      case 65:
         Network.getInstance().sendQuit();
         return;
      case 99: {
         // If chat was already requested, ChatPanel is disabled with a message. Otherwise a
         // confirmation is shown whose button issues command 100.
         if (chatRequested) {
            ChatPanel.disable();
            GameState2.showMessage(Strings.chatDisabledMessage);
            return;
         }

         Button confirm = new Button(Strings.confirmText, 100, this);
         GameState2.showConfirm(Strings.chatConfirmTitle, confirm, true);
         return;
      }
      case 100:
         // Sets chatRequested so that update starts driving the chat panel. ChatPanel.enabled is
         // set only if the panel reports it is available.
         GameState2.closeDialog();
         chatRequested = true;
         if (ChatPanel.isAvailable()) {
            ChatPanel.enabled = true;
            return;
         }
         break;
      case 101: {
         // Same flow as chat: disable if already requested, otherwise confirm through command 102.
         if (mailRequested) {
            MailPanel.disable();
            GameState2.showMessage(Strings.mailDisabledMessage);
            return;
         }

         Button confirm = new Button(Strings.confirmText, 102, this);
         GameState2.showConfirm(Strings.mailConfirmTitle, confirm, true);
         return;
      }
      case 102:
         GameState2.closeDialog();
         mailRequested = true;
         MailPanel.enabled = true;
         return;
      case 103: {
         // The choices 100, 125 and 150 percent map to scalePercent 0, 25 and 50 through commands
         // 104 to 106. The current scale is marked alert and disabled; any other stored value
         // leaves all three enabled.
         Button normalButton = new Button(new StringBuffer().append("100").append(Strings.percentSuffix).toString(), 104, this);
         Button mediumButton = new Button(new StringBuffer().append("125").append(Strings.percentSuffix).toString(), 105, this);
         Button largeButton = new Button(new StringBuffer().append("150").append(Strings.percentSuffix).toString(), 106, this);
         if (GameState2.scalePercent == 0) {
            largeButton.alert = false;
            largeButton.disabled = false;
            mediumButton.alert = false;
            mediumButton.disabled = false;
            normalButton.alert = true;
            normalButton.disabled = true;
         } else if (GameState2.scalePercent == 25) {
            mediumButton.alert = true;
            mediumButton.disabled = true;
            largeButton.alert = false;
            largeButton.disabled = false;
            normalButton.alert = false;
            normalButton.disabled = false;
         } else if (GameState2.scalePercent == 50) {
            largeButton.alert = true;
            largeButton.disabled = true;
            normalButton.alert = false;
            normalButton.disabled = false;
            mediumButton.alert = false;
            mediumButton.disabled = false;
         }

         ObjectList choices;
         (choices = new ObjectList()).add(normalButton);
         choices.add(mediumButton);
         choices.add(largeButton);
         GameState2.showMenu(Strings.scaleTitle, choices, true);
         return;
      }
      case 104:
         // Stores the scale in memory and on disk, then closes the menu and reports the new
         // percentage.
         GameState2.scalePercent = 0;
         saveScale(0);
         GameState2.closeDialog();
         GameState2.showMessage(new StringBuffer().append(Strings.scaleMessage).append("100").append(Strings.percentSuffix).toString());
         return;
      case 105:
         GameState2.scalePercent = 25;
         saveScale(25);
         GameState2.closeDialog();
         GameState2.showMessage(new StringBuffer().append(Strings.scaleMessage).append("125").append(Strings.percentSuffix).toString());
         return;
      case 106:
         GameState2.scalePercent = 50;
         saveScale(50);
         GameState2.closeDialog();
         GameState2.showMessage(new StringBuffer().append(Strings.scaleMessage).append("150").append(Strings.percentSuffix).toString());
         return;
      case 107:
         // Flag has no confirmation step: it is disabled when the flag is on and enabled
         // otherwise.
         if (tradeOpen) {
            Flag.disable();
            GameState2.showMessage(Strings.flagDisabledMessage);
            return;
         }

         Flag.enable();
         break;
      default:
         break;
      }

   }

   /**
    * Writes the value as a 4-byte big-endian int under a key made of the platform system property
    * plus a suffix. A null property becomes the text "null" through StringBuffer.append. Failures
    * are ignored, so the in-memory scale still applies.
    */
   private static void saveScale(int percent) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(percent);
         String platform = System.getProperty("microedition.platform");
         GameMidlet.saveRecord(new StringBuffer().append(platform).append(Strings.scaleRecordSuffix).toString(), bytes.toByteArray());
         out.close();
      } catch (Exception e) {
      }
   }

   /**
    * Each entry carries command 50 and its index as param, which case 50 uses to pick the
    * quick-chat text.
    */
   private ObjectList buildQuickChatMenu() {
      ObjectList menu = new ObjectList();

      for (int i = 0; i < Strings.quickChats.length; ++i) {
         Button option = new Button(Strings.quickChats[i], 50, i, this);
         menu.add(option);
      }

      return menu;
   }

   /**
    * Each entry carries command 51 and its index, which case 51 checks against statusLines.
    */
   private ObjectList buildStatusMenu() {
      ObjectList menu = new ObjectList();

      for (int i = 0; i < Strings.statusLines.length; ++i) {
         Button option = new Button(Strings.statusLines[i], 51, i, this);
         menu.add(option);
      }

      return menu;
   }

   /**
    * Rebuilds the options menu on every call so each On or Off prefix reflects the current flags.
    * The shop and auto buttons are recreated each time, while the shared sprite, labels and
    * details buttons only get new labels.
    */
   private ObjectList buildOptionsMenu() {
      ObjectList menu = new ObjectList();
      this.shopToggleButton = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.shopText).toString(), 25, this);
      if (PlayerUnit.shopEnabled) {
         this.shopToggleButton.label = new StringBuffer().append(Strings.onPrefix).append(Strings.shopText).toString();
         this.shopToggleButton.checked = true;
      }

      this.autoAttackButton = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.autoText).toString(), 18, this);
      if (PlayerUnit.autoEnabled) {
         this.autoAttackButton.label = new StringBuffer().append(Strings.onPrefix).append(Strings.autoText).toString();
         this.autoAttackButton.checked = true;
      }

      if (showAltMenu) {
         this.spriteButtonB.label = new StringBuffer().append(Strings.onPrefix).append(Strings.spriteText).toString();
      } else {
         this.spriteButtonB.label = new StringBuffer().append(Strings.offPrefix).append(Strings.spriteText).toString();
      }

      Button creditsButton = new Button(Strings.creditsText, 19, this);
      String label = chatRequested ? new StringBuffer().append(Strings.onPrefix).append(Strings.chatText).toString() : new StringBuffer().append(Strings.offPrefix).append(Strings.chatText).toString();
      Button option = new Button(label, 99, this);
      menu.add(option);
      label = mailRequested ? new StringBuffer().append(Strings.onPrefix).append(Strings.mailText).toString() : new StringBuffer().append(Strings.offPrefix).append(Strings.mailText).toString();
      option = new Button(label, 101, this);
      menu.add(option);
      label = tradeOpen ? new StringBuffer().append(Strings.onPrefix).append(Strings.flagText).toString() : new StringBuffer().append(Strings.offPrefix).append(Strings.flagText).toString();
      option = new Button(label, 107, this);
      menu.add(option);
      label = Strings.scaleText;
      option = new Button(label, 103, this);
      menu.add(option);
      menu.add(creditsButton);
      menu.add(this.autoAttackButton);
      menu.add(this.shopToggleButton);
      menu.add(this.ownerButtonA);
      menu.add(this.spriteButtonB);
      // The setting button carries param 1, offering "on", while settingValue is 0, and param 0
      // otherwise. Case 44 sends that param as the new value.
      this.hudToggleButton = new Button(new StringBuffer().append(Strings.onPrefix).append(Strings.settingText).toString(), 44, 1, this);
      if (localPlayer.settingValue != 0) {
         this.hudToggleButton = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.settingText).toString(), 44, 0, this);
      }

      // The extra setting appears only when extraSettingLevel is 0 or more, and it is listed
      // before the main setting toggle.
      if (PlayerUnit.extraSettingLevel >= 0) {
         this.hudToggleButton2 = new Button(new StringBuffer().append(Strings.onPrefix).append(Strings.extraSettingText).toString(), 45, 1, this);
         if (localPlayer.extraSettingValue != 0) {
            this.hudToggleButton2 = new Button(new StringBuffer().append(Strings.offPrefix).append(Strings.extraSettingText).toString(), 45, 0, this);
         }

         menu.add(this.hudToggleButton2);
      }

      menu.add(this.hudToggleButton);
      if (showLabels) {
         this.blackButtonA.label = new StringBuffer().append(Strings.onPrefix).append(Strings.labelsText).toString();
      } else {
         this.blackButtonA.label = new StringBuffer().append(Strings.offPrefix).append(Strings.labelsText).toString();
      }

      menu.add(this.blackButtonA);
      if (showDetails) {
         this.debugButton.label = new StringBuffer().append(Strings.onPrefix).append(Strings.detailsText).toString();
      } else {
         this.debugButton.label = new StringBuffer().append(Strings.offPrefix).append(Strings.detailsText).toString();
      }

      menu.add(this.debugButton);
      if (showAll) {
         this.debugButton2.label = new StringBuffer().append(Strings.onPrefix).append(Strings.showAllText).toString();
      } else {
         this.debugButton2.label = new StringBuffer().append(Strings.offPrefix).append(Strings.showAllText).toString();
      }

      menu.add(this.debugButton2);
      return menu;
   }

   /**
    * Replaces the soft menu's items in place so that a toggle made through it updates the labels
    * while the menu stays open.
    */
   private void refreshMainMenu() {
      SoftMenu softMenu = GameState2.softMenu;
      ObjectList menu = this.buildOptionsMenu();
      softMenu.items = menu;
   }

   public final ObjectList buildMainMenu() {
      // Refreshes the player state before building, so the checks below see current items and
      // guild.
      localPlayer.refreshState();
      ObjectList menu;
      (menu = new ObjectList()).add(this.statusButton);
      menu.add(this.skillButton);
      menu.add(this.unitsButton);
      menu.add(this.pageButton);
      menu.add(this.aboutButton);
      menu.add(this.quitButton);
      menu.add(this.banButton);
      menu.add(this.buyButton);
      menu.add(this.replyButton);
      // The items entry appears only when the player owns items, and the guild entry only when the
      // player is in a guild.
      if (PlayerUnit.items.size() > 0) {
         menu.add(this.itemsButton);
      }

      if (localPlayer.guild != null) {
         menu.add(this.spamButton);
      }

      menu.add(this.moveButton);
      menu.add(this.actionsButton);
      menu.add(this.nameButton);
      menu.add(this.cancelButton);
      return menu;
   }

   public final void renderHud(Graphics2 g) {
      // shakeTicks above 100 shakes only vertically and ends at -1: for example 103 gives three
      // calls, and the value 101 is reset to 0 and then decremented. Values from 1 to 100 shake on
      // both axes and count down to 0.
      shakeX = 0;
      shakeY = 0;
      if (GameState4.shakeTicks > 0) {
         if (GameState4.shakeTicks > 100) {
            shakeY = MathUtil.randomSigned(3);
            if (GameState4.shakeTicks == 101) {
               GameState4.shakeTicks = 0;
            }
         } else {
            shakeY = MathUtil.randomSigned(3);
            shakeX = MathUtil.randomBetween(0, 2);
         }

         --GameState4.shakeTicks;
      }

      // The shake is applied first and the negative camera offset second, so everything below is
      // drawn in map coordinates.
      g.translate(shakeX, shakeY);
      g.translate(-camera.x, -camera.y);
      if (particleMode == 0) {
         if (GameState4.worldLoaded) {
            if (GameState2.effectLayer != null) {
               GameState2.effectLayer.drawBelow(g);
            }

            int i;
            for (i = 0; i < hudEntries.size(); ++i) {
               ((HudEntry) hudEntries.get(i)).drawMarker(g, camera.x);
            }

            // Draw order from here on: layers 0 and 1, the tile map, the tint, effects above, back
            // weather, sparks, ground, badges, layer 2, units merged with layer 3, front weather,
            // float texts, actors and projectiles, the pointer, layers 4 and 5, then target and
            // HUD.
            drawLayer(g, 0);
            drawLayer(g, 1);
            GameState2.tileMap.draw(g);
            GameState3 state;
            // Draws the options circle as a full 360-degree arc of diameter radius times two
            // around its center.
            if ((state = GameState3.getInstance()).options.isVisible()) {
               g.graphics.setColor(1);
               g.graphics.drawArc(state.options.x - state.options.radius, state.options.y - state.options.radius, state.options.radius << 1, state.options.radius << 1, 0, 360);
            }

            // Map pixels are tiles times 24. With a 10 by 10 map and a 24-pixel hole at 48,48, the
            // tint fills 240x48 on top, 48x192 at left, 192x168 below from 48,72, and 168x24 at
            // right from 72,48, plus a 100-pixel strip above the map.
            if (this.fullTint) {
               g.fillTinted(0, 0, GameState2.tileMap.columns * 24, GameState2.tileMap.rows * 24, this.holeColor);
            } else if (this.holeWidth > 0) {
               int color = this.holeColor;
               int height = this.holeHeight;
               int width = this.holeWidth;
               int top = this.holeY;
               int left = this.holeX;
               g.fillTinted(0, 0, GameState2.tileMap.columns * 24, top, color);
               g.fillTinted(0, top, left, GameState2.tileMap.rows * 24 - top, color);
               g.fillTinted(left, top + height, GameState2.tileMap.columns * 24 - left, GameState2.tileMap.rows * 24 - (top + height), color);
               g.fillTinted(left + width, top, GameState2.tileMap.columns * 24 - (left + width), height, color);
               g.fillTinted(0, -100, GameState2.tileMap.columns * 24, 100, color);
            }

            if (GameState2.effectLayer != null) {
               GameState2.effectLayer.drawAbove(g);
            }

            if (weatherBack != null) {
               weatherBack.drawBack(g);
            }

            for (i = 0; i < sparks.size(); ++i) {
               Particle spark;
               // Only kind-0 sparks are drawn. The frame is variant*3+phase, so variant 1 at phase
               // 2 uses frame 5.
               if ((spark = (Particle) sparks.get(i)).kind == 0) {
                  Draw.sparkSheet.drawFrame(spark.variant * 3 + spark.phase, spark.x, spark.y, spark.type, 3, g);
               }
            }

            Format.drawGround(g);
            // Badges are drawn only in stage mode 10 on devices that are not low-spec. The image
            // loads on first use; a second copy with transform 2 sits at the right of each visible
            // unit's base.
            if (GameState4.stageMode == 10 && !GameState2.lowSpec) {
               for (i = 0; i < units.size(); ++i) {
                  Unit unit;
                  if ((unit = (Unit) units.get(i)).isOnScreen() && !unit.hidden) {
                     if (Format.badgeImage == null) {
                        (Format.badgeImage = ImageLoader2.load("/interface/lol11.png")).prepare();
                     }

                     g.drawRegion(Format.badgeImage, 0, 0, Format.badgeImage.width, Format.badgeImage.height, 0, unit.baseX - Format.badgeImage.width / 2, unit.baseY, 3);
                     g.drawRegion(Format.badgeImage, 0, 0, Format.badgeImage.width, Format.badgeImage.height, 2, unit.baseX + Format.badgeImage.width / 2, unit.baseY, 3);
                  }
               }
            }

            drawLayer(g, 2);
            if (showDetails) {
               for (i = 0; i < entities.size(); ++i) {
                  Actor actor;
                  if ((actor = (Actor) entities.get(i)) != null && (showDetails || actor.owner != null && actor.owner.id == localPlayer.id) && actor.layer == -1 && !actor.finished && !actor.idle) {
                     actor.draw(g);
                  }
               }

               for (i = 0; i < statuses.size(); ++i) {
                  Status status;
                  if ((status = (Status) statuses.get(i)) != null) {
                     status.drawBack(g);
                  }
               }
            }

            // Interleave units and layer-3 map objects in depth order.
            MathUtil.sortByDepth(units);
            // An object is drawn first when the unit's depth is at least the object's y, with
            // objectDepthBias added unless the object is in mode 1. For example, depth 200 against
            // y 180 with bias 10 draws the object first. Each branch advances its own cursor.
            this.unitIndex = 0;
            this.objectIndex = 0;
            this.emptyUnit.y = 10000;
            defaultObject.y = 10000;

            while (this.unitIndex < units.size() || this.objectIndex < GameState4.layers[3].size()) {
               // Each cursor advances before drawing, so an exception swallowed here skips only
               // that item and the loop cannot stall on it.
               try {
                  this.currentUnit = this.emptyUnit;
                  currentObject = defaultObject;
                  if (this.unitIndex < units.size()) {
                     this.currentUnit = (Unit) units.get(this.unitIndex);
                  }

                  if (this.objectIndex < GameState4.layers[3].size()) {
                     currentObject = (MapObject) GameState4.layers[3].get(this.objectIndex);
                  }

                  if (currentObject != null && (currentObject.mode == 1 || this.currentUnit.y + this.currentUnit.depthOffset >= currentObject.y + GameState4.objectDepthBias) && (currentObject.mode != 1 || this.currentUnit.y + this.currentUnit.depthOffset >= currentObject.y)) {
                     ++this.objectIndex;
                     if (currentObject.isVisible() && !GameState3.getInstance().hidden) {
                        currentObject.draw(g);
                     }
                     continue;
                  }

                  ++this.unitIndex;
                  // A null layer-3 entry is skipped together with the unit step, so it never
                  // blocks the merge.
                  if (currentObject == null) {
                     ++this.objectIndex;
                  }

                  Unit unit = this.currentUnit;
                  // On low-spec devices, a unit that is not the target and is 120 or more from the
                  // player is drawn with drawFar. Otherwise kind-0 units of other players use
                  // drawSimple unless showAll is set.
                  if (!GameState2.lowSpec || unit == null || targetUnit != null && unit == targetUnit || Unit.distance(unit.x, unit.y, localPlayer.x, localPlayer.y) < 120) {
                     if (isDrawable(this.currentUnit)) {
                        if (this.currentUnit.id != localPlayer.id && this.currentUnit.kind == 0 && !showAll) {
                           this.currentUnit.drawSimple(g);
                           continue;
                        }

                        this.currentUnit.draw(g);
                     }
                     continue;
                  }

                  this.currentUnit.drawFar(g);
               } catch (Exception e) {
               }
            }

            if (weatherFront != null) {
               weatherFront.drawFront(g);
            }

            for (i = 0; i < GameState4.floatingTexts.size(); ++i) {
               Particle text = (Particle) GameState4.floatingTexts.get(i);
               // The offset cycles with frame%6 times speed. For example, frame 14 with speedX 2
               // shifts the text 4 pixels, and every sixth frame it snaps back.
               g.drawRegion(Draw.floatImage, 0, 0, 12, 16, GameState4.transforms[text.type], text.x + GameState2.frame % 6 * text.speedX, text.y + GameState2.frame % 6 * text.speedY, 3);
               Draw.drawText(g, text.text, text.textX + GameState2.frame % 6 * text.speedX, text.textY + GameState2.frame % 6 * text.speedY, text.age);
            }

            if (showDetails) {
               for (i = 0; i < entities.size(); ++i) {
                  Actor actor;
                  if ((actor = (Actor) entities.get(i)) != null && (showDetails || actor.owner != null && actor.owner.id == localPlayer.id) && actor.layer == 0 && !actor.finished && !actor.idle) {
                     actor.draw(g);
                  }
               }

               for (i = 0; i < statuses.size(); ++i) {
                  Status status;
                  if ((status = (Status) statuses.get(i)) != null) {
                     status.drawFront(g);
                  }
               }

               for (i = 0; i < projectiles.size(); ++i) {
                  Actor actor;
                  if ((actor = (Actor) projectiles.get(i)) != null && actor.layer == 0 && !actor.finished && !actor.idle) {
                     actor.draw(g);
                  }
               }

               for (i = 0; i < projectiles.size(); ++i) {
                  Actor actor;
                  if ((actor = (Actor) projectiles.get(i)) != null && actor.layer == 1 && !actor.finished && !actor.idle) {
                     actor.draw(g);
                  }
               }
            }

            if (GameState2.pointer != null) {
               GameState2.pointer.draw(g);
            }

            drawLayer(g, 4);
            drawLayer(g, 5);
            if (showDetails) {
               for (i = 0; i < entities.size(); ++i) {
                  Actor actor;
                  if ((actor = (Actor) entities.get(i)) != null && (showDetails || actor.owner != null && actor.owner.id == localPlayer.id) && actor.layer == 1 && !actor.finished && !actor.idle) {
                     actor.draw(g);
                  }
               }
            }

            // The target marker and bar appear only in view mode 0 with HUD layer 1 shown. The
            // 30-pixel bar is centered at x-15, 4 pixels above the head or level with it when
            // crouching, and uses style 106 from level 100 up.
            if (!isLayerHidden((byte)1) && targetUnit != null && viewMode == 0) {
               if (targetUnit.kind == 0 || targetUnit.kind == 2) {
                  targetUnit.drawMarker(g, targetUnit.markType, 1);
               }

               Unit target;
               if (targetUnit.state != 4 && (targetUnit.kind == 0 || targetUnit.kind == 1) && !(target = targetUnit).hideBar) {
                  int barY = target.y - target.height - target.lift - 4;
                  if (target.crouch > 0) {
                     barY += 4;
                  }

                  int barX = target.x - 15;
                  byte barType = 102;
                  if (target.level >= 100) {
                     barType = 106;
                  }

                  Format.drawBar(g, barType, target.hp, target.maxHp, barX, barY, 0, 4, 30, -1, false, 0, false, target.barStyle);
               }
            }

            // While the local player is typing, its text input is drawn in place of a speech
            // bubble.
            if (!isLayerHidden((byte)2)) {
               for (i = 0; i < units.size(); ++i) {
                  Unit unit;
                  if ((unit = (Unit) units.get(i)) == localPlayer && PlayerUnit.inputMode) {
                     PlayerUnit.drawInput();
                  } else if (unit.bubble != null) {
                     unit.bubble.draw(g);
                  }
               }
            }

            Format.drawNames(g, true);
            // HUD drawing only happens when this screen is the current one.
            if (GameState2.currentScreen == this) {
               if (viewMode == 0) {
                  if (GameState4.stageMode != 3 && !isLayerHidden((byte)1)) {
                     Format.drawStatus(g);
                  }

                  GameState2.drawOverlays(g);
                  // The main HUD block is skipped while a soft menu, popup or overlay is open, but
                  // panels, icons and timers still draw.
                  if (GameState2.currentScreen == GameState2.worldScreen && GameState4.stageMode != 3 && !isLayerHidden((byte)1)) {
                     if (!GameState2.softMenu.visible && GameState2.popup == null && GameState2.overlay == null) {
                        Format.beginClip(g, 0, 0);
                        format.drawHud(g);
                        Format.endClip(g);
                     }

                     Format.drawPanels(g);
                     Format.drawIcons(g);
                     Format.drawTimers(g);
                  }

                  // Stage mode 3 shows the team score and round text instead of the portrait and
                  // messages.
                  if (GameState4.stageMode == 3) {
                     Format.drawScore(g, GameState4.teamScore, GameState4.enemyScore, Screen2.centerX - 47, Screen2.height / 8);
                     Font.regular.draw(g, PlayerUnit.roundText, Screen2.centerX, Screen2.height / 8 - 10, 2);
                  } else if (!isLayerHidden((byte)1)) {
                     if (!trackNearest) {
                        Format.drawPortrait(g);
                        boolean full = true;
                        if (GameState2.compactHud) {
                           full = false;
                        }

                        Format.drawMessages(g, 3, 3 + layoutOffset, full, Font.menu);
                     } else {
                        Format.drawVersus(g, localPlayer, fallbackTarget);
                     }
                  }
               } else if (GameState2.currentScreen == GameState2.worldScreen && !GameState2.softMenu.visible && GameState2.popup == null) {
                  GameState2.drawOverlays(g);
                  Format.drawViewMode(g);
                  if (GameState2.touchScreen) {
                     this.drawTouchButtons(g);
                  }
               }

               GameState2.drawOverlays(g);
               if (!isLayerHidden((byte)1)) {
                  format.drawControls(g);
               }

               // Soft keys sit half a bar above the bottom. The left key is at (softKeyWidth/3)*2
               // from the left, for example 40 when softKeyWidth is 60, and the right key is
               // mirrored from the right edge.
               if (GameState2.popup == null && GameState2.overlay == null && !GameState2.softMenu.visible) {
                  if (GameState2.touchScreen) {
                     this.drawTouchButtons(g);
                  } else {
                     if (this.leftButton != null) {
                        this.leftButton.drawAt(g, GameState2.softKeyWidth / 3 << 1, Screen2.height - Button.barHeight / 2 - 1);
                     }

                     if (this.rightButton != null) {
                        this.rightButton.drawAt(g, Screen2.width - (GameState2.softKeyWidth / 3 << 1), Screen2.height - Button.barHeight / 2 - 1);
                     }

                     if (this.centerButton != null) {
                        this.centerButton.drawAt(g, Screen2.centerX, Screen2.height - Button.barHeight / 2 - 1);
                     }
                  }
               }

               Format.drawTips(g);
               // Centered banner-font messages are drawn only when no banner is showing.
               if (Format.banner == null) {
                  Format.drawMessages(g, Screen2.centerX - Format.bannerWidth / 2, 0 + layoutOffset, false, Format.bannerFont);
               }

               if (!isLayerHidden((byte)1)) {
                  for (i = 0; i < hudEntries.size(); ++i) {
                     HudEntry entry;
                     // Each entry is a 26-pixel panel 2 pixels from the right edge. Its icon
                     // cycles frames 12 to 14, or 15 to 17 when state is non-zero, every 3 frames;
                     // frame 7 gives 7/3%3 = 2, so frame 14 or 17. Hp and mp bars 44 wide sit 13
                     // and 18 pixels below the top.
                     int top = (entry = (HudEntry) hudEntries.get(i)).top + layoutOffset;
                     int left = Screen2.width - entry.width - 2;
                     int labelWidth = Font.regular.width(entry.label);
                     Draw.drawPanel(g, left, top - 1, entry.width, 26);
                     if (entry.state == 0) {
                        Draw.iconSheet.drawFrame(12 + GameState2.frame / 3 % 3, left + entry.width / 2 - labelWidth / 2 - 4, top + 6, 0, 3, g);
                     } else {
                        Draw.iconSheet.drawFrame(15 + GameState2.frame / 3 % 3, left + entry.width / 2 - labelWidth / 2 - 4, top + 6, 0, 3, g);
                     }

                     Draw.drawText(g, entry.label, left + entry.width / 2 + 6, top, 2);
                     top += 13;
                     Format.drawBar(g, (byte)1, entry.hp, entry.maxHp, left + (entry.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
                     top += 5;
                     Format.drawBar(g, (byte)2, entry.mp, entry.maxMp, left + (entry.width - 44) / 2, top, 10, 4, 44, -1, false, 0, false, 0);
                  }
               }
            }
         } else {
            // Until the world loads, the intro for stage mode 5, 8 or 12 is drawn instead of the
            // map.
            if (GameState4.stageMode == 5) {
               CityIntro.draw(g);
            }

            if (GameState4.stageMode == 8) {
               WorldIntro.draw(g);
            }

            if (GameState4.stageMode == 12) {
               BattleIntro.draw(g);
            }
         }
      } else {
         // Storm scene: sky bands, rain drops and only the units taking part.
         g.setColor(-13499120);
         g.fillRect(camera.x, camera.y, Screen2.width, Screen2.height);
         g.setColor(-697986);
         // The band is centered at three quarters of the screen height. For a height of 320,
         // particleBand is 53 and the band spans 187 to 293, with 8- and 4-pixel borders outside
         // it.
         g.fillRect(camera.x, camera.y + Screen2.height / 4 * 3 - particleBand, Screen2.width, particleBand << 1);
         g.setColor(-690283);
         g.fillRect(camera.x, camera.y + Screen2.height / 4 * 3 - particleBand / 2, Screen2.width, particleBand);
         g.setColor(-3534275);
         g.fillRect(camera.x, camera.y + Screen2.height / 4 * 3 - particleBand - 8, Screen2.width, 8);
         g.fillRect(camera.x, camera.y + Screen2.height / 4 * 3 + particleBand, Screen2.width, 8);
         g.setColor(-5238730);
         g.fillRect(camera.x, camera.y + Screen2.height / 4 * 3 - particleBand - 12, Screen2.width, 4);
         g.fillRect(camera.x, camera.y + Screen2.height / 4 * 3 + particleBand + 8, Screen2.width, 4);
         g.setColor(-814166);

         int row;
         // Horizontal lines every 12 pixels across the band and its borders.
         for (row = Screen2.height / 4 * 3 - particleBand - 12; row < Screen2.height / 4 * 3 + particleBand + 12; row += 12) {
            g.fillRect(camera.x, camera.y + row, Screen2.width, 1);
         }

         for (row = 0; row < particles.size(); ++row) {
            Particle drop;
            // Only drops of type 0 or 1 are drawn; initParticle gives the other types no visible
            // drop.
            if ((drop = (Particle) particles.get(row)).type <= 1) {
               g.setColor(drop.color);
               g.fillRect(camera.x + drop.x - drop.width / 2, camera.y + drop.y - drop.height / 2, drop.width, drop.height);
            }
         }

         int i;
         // The storm shows only actors aimed at the local player and units flagged showInStorm,
         // plus the player itself.
         for (i = 0; i < entities.size(); ++i) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)) != null && actor.target != null && actor.target == localPlayer && actor.layer == -1 && !actor.finished && !actor.idle) {
               actor.draw(g);
            }
         }

         MathUtil.sortByDepth(units);

         for (i = 0; i < units.size(); ++i) {
            Unit unit;
            if (!(unit = (Unit) units.get(i)).removed && (unit.showInStorm || unit == localPlayer)) {
               unit.draw(g);
            }
         }

         for (i = 0; i < entities.size(); ++i) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)) != null && actor.target != null && actor.target == localPlayer && actor.layer >= 0 && !actor.finished && !actor.idle) {
               actor.draw(g);
            }
         }
      }

      // The format overlay is drawn after both branches, so it appears in the normal map and in
      // the storm scene.
      format.drawOverlay(g);
   }

   /**
    * Pinned units count as drawable even off screen. A null unit is never drawable.
    */
   private static boolean isDrawable(Unit unit) {
      if (unit == null) {
         return false;
      } else if (Unit.isPinned(unit)) {
         return true;
      } else {
         return unit.isOnScreen();
      }
   }

   /**
    * The whole layer is skipped while GameState3 is hidden. The static currentObject is reused as
    * the loop variable.
    */
   private static void drawLayer(Graphics2 g, int layer) {
      if (!GameState3.getInstance().hidden) {
         for (int i = 0; i < GameState4.layers[layer].size(); ++i) {
            if ((currentObject = (MapObject) GameState4.layers[layer].get(i)).isVisible()) {
               currentObject.draw(g);
            }
         }

      }
   }

   public final void update() {
      GameState3 state = GameState3.getInstance();

      try {
         // Tracked units are snapped to their base positions in verbose mode or to levelA and
         // levelB in strict mode. Setting x, dest and next together stops any interpolation;
         // exceptions are printed and the rest of the update still runs.
         if (state.verboseFlag && !state.strictFlag) {
            for (int i = 0; i < units.size(); ++i) {
               Unit unit;
               if (GameState3.isTracked(unit = (Unit) units.get(i))) {
                  int baseX = unit.baseX;
                  unit.nextX = baseX;
                  unit.destX = baseX;
                  unit.x = baseX;
                  int baseY = unit.baseY;
                  unit.nextY = baseY;
                  unit.destY = baseY;
                  unit.y = baseY;
               }
            }
         }

         if (state.strictFlag) {
            for (int i = 0; i < units.size(); ++i) {
               Unit unit;
               if (GameState3.isTracked(unit = (Unit) units.get(i))) {
                  int levelX = state.levelA;
                  unit.nextX = levelX;
                  unit.destX = levelX;
                  unit.x = levelX;
                  int levelY = state.levelB;
                  unit.nextY = levelY;
                  unit.destY = levelY;
                  unit.y = levelY;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Before the world loads, only the intro animations run. Stage modes 8 and 12 also drain the
      // spawn queue.
      if (!GameState4.worldLoaded) {
         if (GameState4.stageMode == 5) {
            CityIntro.update();
         }

         if (GameState4.stageMode == 8) {
            WorldIntro.update();

            // Always reads index 0 and removes it, so the queue empties in arrival order. Selected
            // records are dropped without spawning.
            while (0 < spawnRecords.size()) {
               SpawnRecord record;
               if (!(record = (SpawnRecord) spawnRecords.get(0)).selected) {
                  spawnFromRecord(record);
               }

               spawnRecords.removeAt(0);
            }
         }

         if (GameState4.stageMode == 12) {
            BattleIntro.update();

            while (0 < spawnRecords.size()) {
               SpawnRecord record;
               if (!(record = (SpawnRecord) spawnRecords.get(0)).selected) {
                  spawnFromRecord(record);
               }

               spawnRecords.removeAt(0);
            }
         }
      } else {
         if (GameState2.pointer != null) {
            GameState2.pointer.update();
         }

         int i;
         for (i = 0; i < hudEntries.size(); ++i) {
            ((HudEntry) hudEntries.get(i)).update();
         }

         // Keeps fading each update until fadeLevel reaches -5.
         if (Format.fadeLevel > -5) {
            Format.fade();
         }

         if (GameState2.effectLayer != null) {
            GameState2.effectLayer.update();
            GameState2.effectLayer.animate();
         }

         // Only layer-3 objects in mode 1 get per-update logic here.
         for (i = 0; i < GameState4.layers[3].size(); ++i) {
            MapObject object;
            if ((object = (MapObject) GameState4.layers[3].get(i)).mode == 1 || object.mode == 1) {
               object.update();
            }
         }

         while (0 < spawnRecords.size()) {
            SpawnRecord record;
            if (!(record = (SpawnRecord) spawnRecords.get(0)).selected) {
               spawnFromRecord(record);
            }

            spawnRecords.removeAt(0);
         }

         // Queued effect packets: unit id and kind, hp and mp, effect id, then its entries.
         try {
            while (0 < packets.size()) {
               Packet packet = (Packet) packets.get(0);

               try {
                  // When the client is not ready the loop stops and this packet stays queued for
                  // the next update.
                  if (!ClientState.ready) {
                     break;
                  }

                  short unitId = packet.getInStream().readShort();
                  byte unitKind = packet.getInStream().readByte();
                  Unit unit;
                  // A packet for a missing unit, or on low-spec devices a unit 240 or more from
                  // the local player, is dropped here.
                  if ((unit = Unit.find((int) unitId, unitKind)) == null || GameState2.lowSpec && localPlayer != unit && Unit.distance(localPlayer.x, localPlayer.y, unit.x, unit.y) >= 240) {
                     packets.removeAt(0);
                     continue;
                  }

                  // A fresh hit flashes for 20 ticks only if the unit was not already hit.
                  // hitTicks is reset to 150 on every packet.
                  if (unit.hitTicks <= 0) {
                     unit.flash = 20;
                  }

                  unit.hitTicks = 150;
                  unit.hp = packet.getInStream().readInt();
                  unit.mp = packet.getInStream().readInt();
                  short effectId = packet.getInStream().readShort();
                  byte entryCount;
                  // The count is a signed byte, so a count above 127 reads as negative and is
                  // treated like zero: hp and mp are kept and the rest is dropped.
                  if ((entryCount = packet.getInStream().readByte()) <= 0) {
                     packets.removeAt(0);
                     continue;
                  }

                  ObjectList entries = new ObjectList();

                  for (int e = 0; e < entryCount; ++e) {
                     short entryId = packet.getInStream().readShort();
                     byte entryKind = packet.getInStream().readByte();
                     SpawnEntry entry = new SpawnEntry(entryId, entryKind);
                     int first = packet.getInStream().readInt();
                     int optional = 0;
                     // Each entry is a short id, a byte kind, an int, an extra int only in variant
                     // 0, an int, and a byte count of points of three shorts each. A variant-0
                     // entry with 2 points uses 28 bytes.
                     if (packet.variant == 0) {
                        optional = packet.getInStream().readInt();
                     }

                     int last = packet.getInStream().readInt();
                     byte pointCount = packet.getInStream().readByte();
                     entry.pointsX = new int[pointCount];
                     entry.pointsY = new int[pointCount];
                     entry.pointsZ = new int[pointCount];

                     for (int p = 0; p < pointCount; ++p) {
                        entry.pointsX[p] = packet.getInStream().readShort();
                        entry.pointsY[p] = packet.getInStream().readShort();
                        entry.pointsZ[p] = packet.getInStream().readShort();
                     }

                     entry.setup(first, last, optional);
                     entries.add(entry);
                  }

                  // The effect is applied as an event with id -1 carrying the packet's effect id.
                  Event event = new Event((short)-1, effectId);
                  unit.applyEffect(event, entries);
               } catch (Exception e) {
               }

               // The packet is removed even after a decode error, so a bad packet is never
               // retried.
               packets.removeAt(0);
            }
         } catch (Exception e) {
         }

         // Live units are updated and their depth recomputed for sorting. A kind-0 unit off screen
         // for 1000 consecutive updates is marked removed. Removed units are deleted at once on
         // low-spec devices, otherwise after fadeTicks runs out.
         for (i = 0; i < units.size(); ++i) {
            Unit unit;
            if ((unit = (Unit) units.get(i)) != null && !unit.removed) {
               unit.update();
               unit.depth = unit.y + unit.depthOffset;
               if (unit.kind == 0) {
                  if (isDrawable(unit)) {
                     unit.idleTicks = 0;
                  } else {
                     ++unit.idleTicks;
                     if (unit.idleTicks >= 1000) {
                        unit.removed = true;
                     }
                  }

                  // The first other kind-0 unit in list order becomes the fallback target.
                  if (trackNearest && unit != localPlayer && fallbackTarget == null) {
                     fallbackTarget = unit;
                  }
               }
            } else if (GameState2.lowSpec) {
               units.removeAt(i);
               --i;
            } else if (unit != null && unit.fadeTicks > 0) {
               --unit.fadeTicks;
               unit.update();
               unit.depth = unit.y + unit.depthOffset;
            } else {
               units.removeAt(i);
               --i;
            }
         }

         for (i = 0; i < statuses.size(); ++i) {
            Status status;
            if ((status = (Status) statuses.get(i)) != null) {
               status.update();
               if (status.done) {
                  statuses.removeAt(i);
               }
            }
         }

         // Counts only non-idle entities that update runs, which is the load canAddEffect limits.
         actorCount = 0;

         for (i = 0; i < entities.size(); ++i) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)) != null && !actor.finished) {
               if (!actor.idle) {
                  ++actorCount;
                  actor.update();
               }
            } else {
               entities.removeAt(i);
               --i;
            }
         }

         for (i = 0; i < projectiles.size(); ++i) {
            Actor actor;
            if ((actor = (Actor) projectiles.get(i)) != null && !actor.finished && !actor.idle) {
               actor.update();
            }
         }

         // The timer decrements only while positive. When it reaches zero, the recenter key is
         // removed if it is still the center key.
         if (cameraTimer > 0 && --cameraTimer == 0 && this.centerButton == this.recenterButton) {
            this.centerButton = null;
         }

         // Camera priority: a drag in progress, then following in view mode 0 unless frozen, then
         // focusUnit or free panning in other modes.
         if (cameraDragged) {
            camera.scrollTo(dragStartX - cameraOffsetX, dragStartY - cameraOffsetY, isFreeCameraMap());
         } else if (viewMode == 0) {
            if (!cameraFrozen) {
               boolean following = false;
               // While cameraTimer runs and there is another unit, the camera follows the first
               // unit other than the player, or on map 59 the first kind-1 unit. The target puts
               // it at mid-width and two thirds down; a height of 320 subtracts 212.
               if (cameraTimer > 0 && units.size() > 1) {
                  for (int u = 0; u < units.size(); ++u) {
                     Unit unit = (Unit) units.get(u);
                     if (GameState2.tileMap.mapId == 59) {
                        if (unit.kind == 1) {
                           camera.setTarget(unit.x - Screen2.width / 2, unit.y - (Screen2.height / 3 << 1));
                           following = true;
                           break;
                        }
                     } else if (unit != localPlayer) {
                        camera.setTarget(unit.x - Screen2.width / 2, unit.y - (Screen2.height / 3 << 1));
                        following = true;
                        break;
                     }
                  }

                  // The recenter key is created once per follow period, except on map 59, and
                  // installed as the center key.
                  if (this.recenterButton == null && GameState2.tileMap.mapId != 59) {
                     this.recenterButton = new Button(Strings.friendText, 47, this);
                     WorldScreen screen = GameState2.worldScreen;
                     screen.centerButton = screen.recenterButton;
                     screen = GameState2.worldScreen;
                     screen.recenterButton = Draw.positionButton(screen.recenterButton, 0);
                  }
               }

               if (!following) {
                  // Stage mode 7 places the player four fifths down the screen instead of two
                  // thirds.
                  if (GameState4.stageMode == 7) {
                     camera.setTarget(localPlayer.x - Screen2.width / 2, localPlayer.y - (Screen2.height / 5 << 2));
                  } else {
                     camera.setTarget(localPlayer.x - Screen2.width / 2, localPlayer.y - (Screen2.height / 3 << 1));
                  }
               }
            }
         } else if (focusUnit == null) {
            camera.scrollTo(dragStartX - cameraOffsetX, dragStartY - cameraOffsetY, isFreeCameraMap());
         } else {
            camera.setTarget(focusUnit.x - Screen2.width / 2, focusUnit.y - (Screen2.height / 3 << 1));
         }

         camera.update();
         if (targetUnit != null && targetUnit.isRemoved()) {
            targetUnit = null;
            this.centerButton = null;
         }

         // The size is captured first and the head is taken each time, so this pass handles
         // exactly the actors queued before it. Actors whose prepare fails are discarded; the
         // others go into entities at the first free slot, or at the end if none is free.
         int pending = pendingActors.size();

         for (i = 0; i < pending; ++i) {
            Actor actor;
            if ((actor = (Actor) pendingActors.get(0)).prepare()) {
               int slot;
               if ((slot = findFreeSlot(entities)) == entities.size()) {
                  entities.add(actor);
               } else {
                  entities.insert(actor, slot);
               }
            }

            pendingActors.removeAt(0);
         }

         Format.updatePanels();
         Format.updateIcons();
         Format.updateTimers();
         if (weatherFront != null) {
            weatherFront.update();
         }

         if (weatherBack != null) {
            weatherBack.animate();
         }

         // Phases switch at (lifetime/6)*4 and (lifetime/6)*5. With lifetime 18 the phases change
         // at 12 and 15, and the spark goes at 18 when more than 20 sparks exist, otherwise at 28,
         // or at age 100.
         for (i = 0; i < sparks.size(); ++i) {
            Particle spark = (Particle) sparks.get(i);
            ++spark.age;
            if (spark.kind == 0) {
               if (spark.age == spark.lifetime / 6 << 2) {
                  spark.phase = 1;
               }

               if (spark.age == spark.lifetime / 6 * 5) {
                  spark.phase = 2;
               }

               if (spark.age >= spark.lifetime && sparks.size() > 20 || spark.age > spark.lifetime + spark.lifetime / 2 || spark.age >= 100) {
                  sparks.remove(spark);
                  --i;
               }
            }
         }

         if (particleMode != 0) {
            for (i = 0; i < particles.size(); ++i) {
               Particle drop;
               (drop = (Particle) particles.get(i)).move();
               // A drop that leaves past x -10 reappears within a quarter screen width beyond the
               // right edge. Its row is 5 + index*10 plus a small random offset, and its look is
               // re-rolled.
               if (drop.x < -10) {
                  int screenWidth = Screen2.width;
                  drop.x = screenWidth + MathUtil.random(screenWidth / 4);
                  drop.y = 5 + i * 10 + MathUtil.randomSigned(4);
                  initParticle(drop);
               }
            }
         }

         // While the owner prompt is pending, ticks count only when this screen is current with no
         // popup. After 50, ownerButtonA fires command 57, which opens the spam options panel.
         if (GameState2.ownerPrompt == 1) {
            if (GameState2.popup == null && GameState2.currentScreen == this) {
               ++waitTicks;
            }

            if (waitTicks >= 50) {
               GameState2.ownerPrompt = 0;
               GameState2.worldScreen.ownerButtonA.activate();
            }
         }

         int cycle;
         // Over each 4000-frame cycle, one sprite group is released at 1000, 2000, 3000 and 3999,
         // and the unit list is sent at 2100.
         if ((cycle = GameState2.frame % 4000) == 3999) {
            unloadSprites(1);
         } else if (cycle == 1000) {
            unloadSprites(2);
         } else if (cycle == 2000) {
            unloadSprites(3);
         } else if (cycle == 3000) {
            unloadSprites(4);
         } else if (cycle == 2100) {
            Network.getInstance().sendUnitList(units);
         }

         // Each countdown step refreshes the tile map when reloadTicks hits 1000. Reaching 10 also
         // re-sorts every layer by depth.
         if (PacketHandler.reloadCountdown > 0) {
            if (GameState4.reloadTicks == 1000) {
               GameState4.reloadTicks = 0;
               GameState2.tileMap.refresh();
            }

            if (--PacketHandler.reloadCountdown == 10) {
               GameState2.tileMap.refresh();

               for (int layer = 0; layer < GameState4.layers.length; ++layer) {
                  MathUtil.sortByDepth(GameState4.layers[layer]);
               }
            }
         }

         if (chatRequested) {
            this.chatPanel.update();
         }

         if (mailRequested) {
            this.mailPanel.update();
         }

         if (tradeOpen) {
            Flag.update();
         }
      }

   }

   /**
    * Allows at most 20 active actors on low-spec devices and 100 otherwise. Callers skip this
    * check for the local player's effects.
    */
   private static boolean canAddEffect() {
      return (!GameState2.lowSpec || actorCount <= 20) && actorCount <= 100;
   }

   /**
    * posX is compared with the id, as in spawnFromRecord. Matching kind-0 records are flagged so
    * that update discards them instead of spawning.
    */
   public static void markSpawnRecords(short id) {
      for (int i = 0; i < spawnRecords.size(); ++i) {
         SpawnRecord record = (SpawnRecord) spawnRecords.get(i);
         if (id == record.posX && record.kind == 0) {
            record.selected = true;
         }
      }

   }

   // Frees one sprite group per call; group 0 falls into the first branch only.
   public static void unloadSprites(int group) {
      if (group != 0 && group != 1) {
         if (group != 0 && group != 2) {
            if (group != 0 && group != 3) {
               if (group == 0 || group == 4) {
                  SpriteLoader.release(SpriteLoader.cycleFourSheet);
                  SpriteLoader.release(SpriteLoader.cycleFourExtra);
                  SpriteLoader.release(SpriteLoader.cycleFourMore);
                  SpriteLoader.release(SpriteLoader.cycleFourTail);
               }
            } else {
               SpriteLoader.release(SpriteLoader.cycleThreeSheet);
               SpriteLoader.release(SpriteLoader.cycleThreeExtra);
               SpriteLoader.release(SpriteLoader.cycleThreeMore);
               SpriteLoader.release(SpriteLoader.cycleThreeTail);

               // Group 3 also finishes idle projectiles, which frees their slots.
               for (group = 0; group < projectiles.size(); ++group) {
                  Actor actor;
                  if ((actor = (Actor) projectiles.get(group)).idle) {
                     actor.finished = true;
                  }
               }
            }
         } else {
            SpriteLoader.release(SpriteLoader.cycleTwoSheet);
            SpriteLoader.release(SpriteLoader.cycleTwoExtra);
            EffectSprites.release(EffectSprites.sheet);
            SpriteLoader.release(SpriteLoader.cycleTwoTail);
         }
      } else {
         SpriteLoader.releaseSet(Status.sprites);
         SpriteLoader.release(SpriteLoader.cycleOneSheet);
         SpriteLoader.release(SpriteLoader.cycleOneExtra);
         SpriteLoader.release(SpriteLoader.cycleOneTail);

         // Group 0 or 1 finishes idle entities, so update deletes them on its next pass.
         for (group = 0; group < entities.size(); ++group) {
            Actor actor;
            if ((actor = (Actor) entities.get(group)).idle) {
               actor.finished = true;
            }
         }
      }

      // A collection is requested after any group, including a group number that released nothing.
      System.gc();
   }

   /**
    * posX is used as the unit id, and posY and width as the position. An unknown id spawns a
    * creature for kind 1, or an NPC with random facing for kinds 0 and 2, and asks the server for
    * its details.
    */
   private static void spawnFromRecord(SpawnRecord record) {
      Unit unit;
      if ((unit = Unit.find((int) record.posX, record.kind)) == null) {
         if (record.kind == 1) {
            Creature3 monster = new Creature3(record.posX, record.posY, record.width);
            units.add(monster);
            Network.getInstance().requestMonster(record.posX);
            monster.spawnTime = GameState2.time;
            return;
         }

         if (record.kind == 0 || record.kind == 2) {
            Npc npc;
            (npc = new Npc(record.posX, record.kind, "", record.posY, record.width)).facing = MathUtil.random(2) == 0 ? 0 : 2;
            units.add(npc);
            Network.getInstance().requestPlayer(record.posX);
            npc.spawnTime = GameState2.time;
            return;
         }
      } else if (Unit.distance(unit.destX, unit.destY, record.posY, record.width) >= unit.syncDistance) {
         if (unit == localPlayer) {
            unit.destX = record.posY;
            unit.destY = record.width;
            unit.snapped = true;
            return;
         }

         // Other units take it as their next position unless in state 2 or 4 or busy with an
         // action. A negative moveDelay becomes frame%10+1, so frame 37 gives 8.
         if (unit.state != 2 && unit.state != 4 && unit.action == null) {
            if (unit.moveDelay < 0) {
               unit.moveDelay = GameState2.frame % 10 + 1;
            }

            unit.nextX = record.posY;
            unit.nextY = record.width;
         }
      }
   }

   public final void handleKeys() {
      // While idling, key 5 is consumed and fires the center key, for example the camera button,
      // which issues command 62.
      if (localPlayer.idling && GameState2.keyPressed[5] && this.centerButton != null) {
         GameState2.clearKey(5);
         GameState2.releaseKey(5);
         this.centerButton.activate();
      }

      if (viewMode == 0) {
         if (localPlayer != null) {
            localPlayer.handleInput();
         }
      } else {
         boolean moved = false;
         // Only one direction per call, in the order 0, 2, 1, 3. Each press moves the offset 10
         // pixels.
         if (GameState2.isKeyHeld(0)) {
            cameraOffsetX += 10;
            moved = true;
         } else if (GameState2.isKeyHeld(2)) {
            cameraOffsetX -= 10;
            moved = true;
         } else if (GameState2.isKeyHeld(1)) {
            cameraOffsetY += 10;
            moved = true;
         } else if (GameState2.isKeyHeld(3)) {
            cameraOffsetY -= 10;
            moved = true;
         }

         if (moved) {
            dragTimer = 40;
            // The first press only records the drag origin and zeroes the offsets, so the camera
            // starts moving on the second press. Later presses clamp the offset: with dragStartX
            // 30 and offset 40, it becomes 30 and the camera x becomes 0.
            if (!cameraDragged) {
               dragStartX = camera.x;
               dragStartY = camera.y;
               cameraOffsetX = 0;
               cameraOffsetY = 0;
               cameraDragged = true;
            } else {
               if (dragStartX - cameraOffsetX <= 0) {
                  cameraOffsetX = dragStartX;
               }

               if (dragStartX - cameraOffsetX >= camera.maxX) {
                  cameraOffsetX = dragStartX - camera.maxX;
               }

               if (dragStartY - cameraOffsetY <= 0) {
                  cameraOffsetY = dragStartY;
               }

               if (dragStartY - cameraOffsetY >= camera.maxY) {
                  cameraOffsetY = dragStartY - camera.maxY;
               }
            }
         }
      }

      // Base key handling runs after the view-specific handling.
      super.handleKeys();
   }

   /**
    * The base handler runs first. In the world, touches go to the HUD in view mode 0 or to the
    * view handler otherwise; all three intro modes share CityIntro's handler.
    */
   public final void handleTouch() {
      super.handleTouch();
      if (GameState4.worldLoaded) {
         if (GameState2.currentScreen == GameState2.worldScreen) {
            if (viewMode == 0) {
               format.handleTouch();
               return;
            }

            Format.handleViewTouch();
         }
      } else if (GameState4.stageMode == 5 || GameState4.stageMode == 8 || GameState4.stageMode == 12) {
         CityIntro.handleTouch();
      }

   }

   /**
    * sort can be false so that a caller adding many entities sorts layer 3 once at the end.
    */
   public static void addEntity(Entity entity, boolean sort) {
      entityList.add(entity);
      GameState4.layers[3].add(entity);
      if (sort) {
         MathUtil.sortByDepth(GameState4.layers[3]);
      }

   }

   public static void removeEntity(Entity entity) {
      entityList.remove(entity);
      GameState4.layers[3].remove(entity);
   }

   public static void addUnit(Unit unit) {
      units.add(unit);
   }

   public static MapObject createLabel(String text) {
      return new Label(text);
   }

   /**
    * Every unit except the player and kind-10 units owned by the player is marked removed; update
    * deletes it later. The hole tint is reset as well.
    */
   public static void clearEnemies() {
      for (int i = 0; i < units.size(); ++i) {
         Unit unit;
         if ((unit = (Unit) units.get(i)) != localPlayer && (unit.kind != 10 || unit.ownerId != localPlayer.id)) {
            unit.removed = true;
         }
      }

      entityList.clear();
      WorldScreen screen = GameState2.worldScreen;
      GameState2.worldScreen.holeColor = 0;
      GameState2.worldScreen.holeX = 0;
      GameState2.worldScreen.holeY = 0;
      GameState2.worldScreen.holeWidth = 0;
      GameState2.worldScreen.holeHeight = 0;
      GameState2.worldScreen.fullTint = false;
   }

   /**
    * Kind-2 units are deleted at once instead of being flagged, and the index steps back to avoid
    * skipping the next unit.
    */
   public static void removeTemporaryUnits() {
      for (int i = 0; i < units.size(); ++i) {
         Unit unit;
         if ((unit = (Unit) units.get(i)).kind == 2) {
            units.remove(unit);
            --i;
         }
      }

   }

   /**
    * Returns the first idle, unfinished index, or the list size when none is found. Callers append
    * when the result equals the size.
    */
   public static int findFreeSlot(ObjectList list) {
      int slot = list.size();

      for (int i = 0; i < list.size(); ++i) {
         Actor actor;
         if ((actor = (Actor) list.get(i)).idle && !actor.finished) {
            return i;
         }
      }

      return slot;
   }

   /**
    * Effects are queued, not started, and appear only after the next update moves them into
    * entities. The local player's effects ignore the actor cap.
    */
   public static void addSpellEffect(short effectId, int variant, int x, int y, int param, byte direction, Unit source) {
      if (source == localPlayer || canAddEffect()) {
         SpellEffect effect = new SpellEffect(effectId, (byte)variant, x, y, param, direction, source);
         pendingActors.add(effect);
      }
   }

   public static void addSpellEffect(short effectId, int variant, int x, int y, byte direction, Unit source) {
      if (source == localPlayer || canAddEffect()) {
         SpellEffect effect = new SpellEffect(effectId, (byte)variant, x, y, direction, source);
         pendingActors.add(effect);
      }
   }

   public static void addSpellEffect(short effectId, int variant, int x, int y, int targetX, int targetY, byte direction, Unit source) {
      if (source == localPlayer || canAddEffect()) {
         SpellEffect effect = new SpellEffect(effectId, (byte)variant, x, y, targetX, targetY, direction, source);
         pendingActors.add(effect);
      }
   }

   /**
    * Wraps the value in a Building with fixed id 2060 owned by the unit and attaches it as a buff.
    */
   public static void addBuffEffect(Unit unit, short value) {
      Building buff;
      (buff = new Building((short)2060)).owner = unit;
      buff.setValue(value);
      unit.addBuff(buff);
   }

   public static void addSpellEffect(short effectId, int variant, int x, int y, short targetId, byte targetKind, byte direction, Unit source) {
      if (source == localPlayer || canAddEffect()) {
         SpellEffect effect = new SpellEffect(effectId, (byte)variant, x, y, targetId, targetKind, direction, source, 0);
         pendingActors.add(effect);
      }
   }

   /**
    * Always uses effect 179 with variant 10.
    */
   public static void addFixedSpellEffect(int x, int y, short targetId, byte targetKind, short param, Unit source) {
      if (source == localPlayer || canAddEffect()) {
         SpellEffect effect = new SpellEffect((short)179, (byte)10, x, y, targetId, targetKind, param, (byte)0, source);
         pendingActors.add(effect);
      }
   }

   /**
    * Unlike the add methods, this neither queues nor checks the cap, so the caller decides where
    * the actor goes.
    */
   public static Actor createSpell(short effectId, int variant, int x, int y, short targetId, byte targetKind, byte direction, Unit source) {
      return new SpellEffect(effectId, (byte)variant, x, y, targetId, targetKind, direction, source, 0);
   }

   /**
    * Same as the targeted overload, with the delay passed through to the effect.
    */
   public static void addDelayedSpellEffect(short effectId, int variant, int x, int y, short targetId, byte targetKind, byte direction, Unit source, int delay) {
      if (source == localPlayer || canAddEffect()) {
         SpellEffect effect = new SpellEffect(effectId, (byte)variant, x, y, targetId, targetKind, direction, source, delay);
         pendingActors.add(effect);
      }
   }

   /**
    * Event stages are queued with no actor cap, unlike spell effects.
    */
   public static void queueEvent(Event event, Unit unit, ObjectList entries) {
      Stage2 stage = new Stage2(event.id, 0, unit, entries);
      pendingActors.add(stage);
   }

   public static void queueSpawnEvent(Unit unit, SpawnEntry entry, int x, int y) {
      ObjectList entries;
      (entries = new ObjectList()).add(entry);
      Stage2 stage = new Stage2(-1, unit, entries, x, y);
      pendingActors.add(stage);
   }

   public static void queueActionEvent(Event event, Unit unit) {
      Stage2 stage = new Stage2(event, unit);
      pendingActors.add(stage);
   }

   public static void queueTimedEvent(Event event, Unit unit) {
      Stage2 stage = new Stage2(event, unit, event.targetX, event.targetY, event.level);
      pendingActors.add(stage);
   }

   /**
    * Float texts live in the projectiles list and reuse an idle slot when one exists.
    */
   public static void addFloatText(String text, int x, int y, byte color) {
      TextEntry entry = new TextEntry(text, x, y, color);
      int slot;
      if ((slot = findFreeSlot(projectiles)) == projectiles.size()) {
         projectiles.add(entry);
      } else {
         projectiles.insert(entry, slot);
      }

   }

   public static void addFloatText(String text, int x, int y, byte color, Sprite icon, int frame) {
      TextEntry entry = new TextEntry(text, x, y, color, icon, frame);
      int slot;
      if ((slot = findFreeSlot(projectiles)) == projectiles.size()) {
         projectiles.add(entry);
      } else {
         projectiles.insert(entry, slot);
      }

   }

   public static void addFloatNumber(int value, int x, int y, int style, byte color) {
      TextEntry entry = new TextEntry(value, x, y, style, color);
      int slot;
      if ((slot = findFreeSlot(projectiles)) == projectiles.size()) {
         projectiles.add(entry);
      } else {
         projectiles.insert(entry, slot);
      }

   }

   /**
    * These factories make unqueued effects with no source unit.
    */
   public static Actor createActor(short effectId, int x, int y, byte direction) {
      return new SpellEffect(effectId, (byte)0, x, y, direction, (Unit)null);
   }

   public static Actor createActorAt(short effectId, int variant, int x, int y, int targetX, int targetY) {
      return new SpellEffect(effectId, (byte)variant, x, y, targetX, targetY, (byte)0, (Unit)null);
   }

   /**
    * Fixed effect 144 with variant 1 and parameter 2300.
    */
   public static Actor createActorEffect(int x, int y) {
      return new SpellEffect((short)144, (byte)1, x, y, 2300, (byte)0, (Unit)null);
   }

   /**
    * Also clears every unit's showInStorm, so the next storm starts with no extra units shown.
    */
   public static void stopParticles() {
      particleMode = 0;
      particles.clear();

      for (int i = 0; i < units.size(); ++i) {
         Unit unit;
         if ((unit = (Unit) units.get(i)).showInStorm) {
            unit.showInStorm = false;
         }
      }

   }

   /**
    * One drop per 10 pixels of screen height: a height of 320 gives 32 drops.
    */
   public static void startParticles() {
      int count = Screen2.height / 10;
      particleMode = 1;
      particles.clear();

      for (int i = 0; i < count; ++i) {
         Particle drop;
         initParticle(drop = new Particle());
         particles.add(drop);
      }

   }

   /**
    * Drops move left at 25 to 35 and are 16 to 30 wide. The height is a random value from 2 to 7
    * halved with integer division, so 5 gives 2. The type range is 4 inside the band and 10
    * outside it.
    */
   private static Particle initParticle(Particle drop) {
      drop.speedX = -MathUtil.randomRange(25, 35);
      drop.width = MathUtil.randomRange(16, 30);
      drop.height = MathUtil.randomRange(2, 7) / 2;
      drop.color = -806463;
      if (MathUtil.random(4) == 3) {
         drop.color = -985749;
      }

      if (drop.y >= Screen2.height / 4 * 3 - particleBand - 12 && drop.y <= Screen2.height / 4 * 3 + particleBand + 12) {
         drop.type = MathUtil.random(4);
      } else {
         drop.type = MathUtil.random(10);
      }

      return drop;
   }

   /**
    * Any mode change cancels dragging. A non-zero mode drops the focus unit, swaps the soft keys,
    * aims the camera at the player and stores that target as the pan origin.
    */
   public final void setViewMode(byte mode) {
      viewMode = mode;
      cameraDragged = false;
      cameraOffsetX = 0;
      cameraOffsetY = 0;
      if (viewMode != 0) {
         modeChanged = true;
         focusUnit = null;
         this.centerButton = null;
         this.leftButton = this.hotkeyButton;
         this.rightButton = this.exitGameButton;
         camera.setTarget(localPlayer.x - Screen2.width / 2, localPlayer.y - (Screen2.height / 3 << 1));
         dragStartX = camera.targetX;
         dragStartY = camera.targetY;
      }

   }

   public static void setCameraFrozen(boolean frozen) {
      cameraFrozen = frozen;
   }

   /**
    * Not on low-spec devices, and only while at most 100 sparks exist. Sparks added when 50 or
    * more are alive get a shorter lifetime; positions are jittered and variant is reduced to 0 or
    * 1.
    */
   public static void addSpark(int x, int y, int type, byte variant) {
      if (!GameState2.lowSpec && sparks.size() <= 100) {
         Particle spark;
         (spark = new Particle(x + MathUtil.randomSigned(2), y + MathUtil.randomSigned(2))).kind = 0;
         spark.variant = variant % 2;
         if (sparks.size() < 50) {
            spark.lifetime = MathUtil.randomRange(15, 25);
         } else {
            spark.lifetime = MathUtil.randomRange(8, 15);
         }

         spark.type = type;
         sparks.add(spark);
      }

   }

   /**
    * Spawns effect 157 at the point, without a source unit.
    */
   public static void spawnEffectAt(int x, int y, int direction) {
      addSpellEffect((short)157, 0, x, y, (byte)direction, (Unit)null);
   }

   public static void showHint(int x, int y) {
      TutorialHint hint = new TutorialHint(x, y);
      hintList.add(hint);
   }

   public static void sendCommand(String text) {
      Network.getInstance().sendText(text);
   }

   /**
    * Opens a chat with the name, adds a warning line if the name is filtered, and records the
    * contact before showing the chat screen.
    */
   public static void sendChatMessage(String name) {
      GameState2.chatScreen.addMessage(name, "", "", (byte)0, true);
      if (SpamOptionsPanel.isFiltered(1, name)) {
         GameState2.chatScreen.addMessage(name, "", Strings.spamWarning, (byte)0, true);
      }

      Contact.record(-1, (byte)2, name, "", 0, 0);
      GameState2.chatScreen.show(GameState2.worldScreen);
   }

   /**
    * allLocked hides every layer. Layers 0 to 2 each follow their own flag, and any other layer
    * number is shown.
    */
   public static boolean isLayerHidden(byte layer) {
      if (allLocked) {
         return true;
      } else if (layer == 0 && !kind0Open) {
         return true;
      } else if (layer == 1 && !kind1Open) {
         return true;
      } else {
         return layer == 2 && !kind2Open;
      }
   }

   /**
    * Maps 100 and 101 are passed to scrollTo as free-camera maps.
    */
   private static boolean isFreeCameraMap() {
      return GameState2.tileMap.mapId == 100 || GameState2.tileMap.mapId == 101;
   }

   /**
    * Prefers the current target when it has aggro. Otherwise returns the first non-removed unit
    * with aggro within 160 of the player, or -1.
    */
   public static short findAggroTarget() {
      if (targetUnit != null && targetUnit.aggro > 0) {
         return targetUnit.id;
      } else {
         for (int i = 0; i < units.size(); ++i) {
            Unit unit;
            if (!(unit = (Unit) units.get(i)).removed && unit.aggro > 0 && Unit.distance(localPlayer.x, localPlayer.y, unit.x, unit.y) <= 160) {
               return unit.id;
            }
         }

         return -1;
      }
   }

   public static void addStatus(short statusId, int x, int y) {
      Status status = new Status(statusId, x, y);
      statuses.add(status);
   }

   /**
    * Returns only a record that is not yet selected, so a marked record is never found again.
    */
   public static SpawnRecord findSpawnRecord(short id, byte kind) {
      for (int i = 0; i < spawnRecords.size(); ++i) {
         SpawnRecord record;
         if (!(record = (SpawnRecord) spawnRecords.get(i)).selected && record.posX == id && record.kind == kind) {
            return record;
         }
      }

      return null;
   }

   /**
    * Matches on id alone, whatever the kind, and returns the first match.
    */
   public static Unit findUnitById(short id) {
      for (int i = 0; i < units.size(); ++i) {
         Unit unit;
         if ((unit = (Unit) units.get(i)) != null && unit.id == id) {
            return unit;
         }
      }

      return null;
   }

   /**
    * Sets all static defaults. The labels, details and all-units flags start on, and particleBand
    * is taken from the screen height at the moment this runs.
    */
   public static void cinitclone() {
      localPlayer = new PlayerUnit();
      targetUnit = null;
      fallbackTarget = null;
      units = new ObjectList((byte)0);
      pendingActors = new ObjectList((byte)0);
      entities = new ObjectList((byte)0);
      projectiles = new ObjectList((byte)0);
      entityList = new ObjectList((byte)0);
      spawnRecords = new ObjectList((byte)0);
      packets = new ObjectList((byte)0);
      statuses = new ObjectList();
      defaultObject = new MapObject();
      format = new Format();
      selectedCount = 0;
      cameraDragged = false;
      cameraFrozen = false;
      trackNearest = false;
      viewMode = 0;
      focusUnit = null;
      modeChanged = false;
      showBounds = false;
      showLabels = true;
      showDetails = true;
      showAll = true;
      stageType = -1;
      bonusPercent = 0;
      layoutOffset = 0;
      hudEntries = new ObjectList((byte)0);
      new ObjectList((byte)0);
      touchEnabled = true;
      scrollLocked = false;
      showAltMenu = true;
      inputBlocked = false;
      kind1Open = true;
      kind2Open = true;
      allLocked = false;
      kind0Open = true;
      touchBlocked = false;
      debugA = false;
      debugB = false;
      debugC = false;
      chatRequested = false;
      spareShort = 0;
      mailRequested = false;
      reserveList = new ObjectList((byte)0);
      itemIds = new short[]{115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172};
      tradeOpen = false;
      particleMode = 0;
      shakeX = 0;
      shakeY = 0;
      particles = new ObjectList();
      particleBand = Screen2.height / 6;
      waitTicks = 0;
      sparks = new ObjectList();
   }

   /**
    * Nulls every list and the local player, so cinitclone must run again before any other method
    * here is used.
    */
   public static void clears() {
      localPlayer = null;
      targetUnit = null;
      hoverUnit = null;
      fallbackTarget = null;
      units = null;
      pendingActors = null;
      entities = null;
      projectiles = null;
      entityList = null;
      spawnRecords = null;
      packets = null;
      statuses = null;
      currentObject = null;
      defaultObject = null;
      format = null;
      commandButton = null;
      cameraButton = null;
      infoButton = null;
      selectedCount = 0;
      cameraDragged = false;
      cameraFrozen = false;
      trackNearest = false;
      cameraOffsetX = 0;
      cameraOffsetY = 0;
      dragStartX = 0;
      dragStartY = 0;
      dragTimer = 0;
      weatherFront = null;
      weatherBack = null;
      viewMode = 0;
      focusUnit = null;
      modeChanged = false;
      showBounds = false;
      showLabels = false;
      showDetails = false;
      showAll = false;
      hintList = null;
      stageType = 0;
      bonusPercent = 0;
      cameraTimer = 0;
      layoutOffset = 0;
      hudEntries = null;
      touchEnabled = false;
      scrollLocked = false;
      showAltMenu = false;
      inputBlocked = false;
      kind1Open = false;
      kind2Open = false;
      allLocked = false;
      kind0Open = false;
      touchBlocked = false;
      debugA = false;
      debugB = false;
      debugC = false;
      clanData = null;
      clanPending = false;
      chatRequested = false;
      spareShort = 0;
      mailRequested = false;
      reserveList = null;
      itemIds = null;
      tradeOpen = false;
      particleMode = 0;
      shakeX = 0;
      shakeY = 0;
      particles = null;
      particleBand = 0;
      actorCount = 0;
      waitTicks = 0;
      sparks = null;
   }
}
