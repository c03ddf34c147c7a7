/*
 * Runs the main in-game world screen: it owns the static world state (actors in entities, effect
 * lists, the spawn and packet queues, weather particles and sparks) and the widgets behind its
 * soft keys and popup menus. Each tick update drains spawnQueue and packetQueue into actor
 * changes, advances actors and effects, starts queued effects by moving them from pendingEffects
 * into projectiles, and moves the camera; drawHud then paints the world back to front and the HUD
 * over it, reading the same lists. Widgets carry action codes that come back to onPointerDown,
 * whose switch sends network requests, opens dialogs or flips the static flags that drawHud and
 * update read. The static state is built by cinitclone when the class loads and nulled by clears,
 * so cinitclone must run again after clears before any static world method is used.
 */
package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Per-instance fields hold the menu widgets, dialogs, the hole mask and the two automation
 * helpers, while almost all world data is static so other classes reach it as WorldScreen.entities
 * and similar without an instance.
 */
public final class WorldScreen extends GameScreen2
{

    static
    {
        // Registration runs before cinitclone, so the class is registered even though its static
        // state is not yet built at that point.
        Static.regClass(39);
        // Builds every static list and flag default once at class load; any code touching
        // entities, projectiles or the queues relies on this having run.
        cinitclone();
    }

    /**
     * Prepares the screen each time it becomes active: clears the soft keys, re-applies the view
     * mode, restores saved side panels and recomputes the marked-message and clan-chat indicators.
     */
    public final void enter()
    {
        // The three soft keys are cleared on the shared GameState.worldScreen instance before
        // super.enter, so any widget the superclass or setViewMode assigns afterwards is not wiped
        // out.
        GameState.worldScreen.leftWidget = null;
        GameState.worldScreen.rightWidget = null;
        GameState.worldScreen.centerWidget = null;
        // Resetting the notice timer to 0 lets update call Format.updateNoticeTimer again, since
        // update only does so while the timer is above -5.
        Format.noticeTimer = 0;
        super.enter();
        GameState.pendingScreen = null;
        // Re-applying the current mode resets drag offsets and cameraDragged; in a spectate mode
        // it also puts actionMenu and secondaryActionMenu back on the soft keys and recentres the
        // camera on the local player.
        setViewMode(viewMode);
        // Sparks from a previous visit are dropped so old hit particles do not replay on re-entry.
        sparks.removeAllElements();
        // Panels are only restored once the map reports ready; otherwise restoreMode is left
        // untouched for a later enter.
        if(GameState.map.isReady())
        {
            // restoreMode acts as two bits: 1 restores the left panel, 2 the right one, and 3
            // both, because 3 passes this test and the next one.
            if(PlayerHero.restoreMode == 1 || PlayerHero.restoreMode == 3)
                PlayerHero.restoreLeftPanel();
            if(PlayerHero.restoreMode == 2 || PlayerHero.restoreMode == 3)
                PlayerHero.restoreRightPanel();
        }
        // Setting zoomOutMenu to null makes update rebuild it and put it in the centre slot the
        // next time cameraTimer is running on a map other than 59.
        zoomOutMenu = null;
        // Recomputes markedCount so the HUD reflects messages flagged while another screen was
        // active.
        countMarked();
        // TabbedPanel.changed ends up true only when the player has a clan, a clan panel exists
        // and at least one of its chat bubbles is shaking; the loop stops at the first such
        // bubble.
        TabbedPanel.changed = false;
        if(localPlayer.clan != null && GameState.clanPanel != null)
        {
            for(int i = 0; i < GameState.clanPanel.bubbles.size(); i++)
            {
                ChatBubble chatbubble = (ChatBubble)GameState.clanPanel.bubbles.elementAt(i);
                if(!chatbubble.shaking)
                    continue;
                TabbedPanel.changed = true;
                break;
            }

        }
    }

    /**
     * Switches camera following on or off for the local player, resetting followState to 0 either
     * way and showing overlayMenu in the centre soft key only while following.
     */
    public final void setCameraFollow(boolean camera_follow)
    {
        localPlayer.followCamera = camera_follow;
        // followState is later read by action 62 to choose the overlay request, so clearing it
        // here means a fresh follow starts from the default range.
        localPlayer.followState = 0;
        if(camera_follow)
            centerWidget = overlayMenu;
        else
            centerWidget = null;
    }

    /**
     * Sets both layout values to 2; nothing else on the screen is touched.
     */
    public final void resetLayout()
    {
        GameState.layoutLeft = 2;
        GameState.layoutRight = 2;
    }

    /**
     * Counts chat messages whose dirty flag is set, leaving markedCount at 0 when the message
     * panel or its list does not exist; for example 5 messages with 2 dirty give 2.
     */
    public static void countMarked()
    {
        markedCount = 0;
        if(GameState.messagePanel != null && GameState.messagePanel.messages != null)
        {
            for(int i = 0; i < GameState.messagePanel.messages.size(); i++)
                if(((ChatMessage)GameState.messagePanel.messages.elementAt(i)).dirty)
                    markedCount++;

        }
    }

    /**
     * Builds every menu widget this screen offers; the number after the label is the action code
     * handled by a case of onPointerDown, and an optional second number is the data that case
     * receives, as with statusMenu (2, 0) whose case 2 with data 0 opens the status confirmation.
     */
    public WorldScreen()
    {
        int i = Screen.centerX;
        i = Screen.centerY;
        mainMenu = new Widget(Strings.mainMenuText, 0, this);
        shopMenu = new Widget(Strings.shopMenuText, 1, this);
        statusMenu = new Widget(Strings.statusMenuText, 2, 0, this);
        helpMenu = new Widget(Strings.helpMenuText, 3, 1, this);
        craftPromptMenu = new Widget(Strings.backText, 27, 2, this);
        inviteMenu = new Widget(Strings.inviteText, 28, this);
        inventoryMenu = new Widget(Strings.inventoryText, 6, 0, this);
        questMenu = new Widget(Strings.questText, 7, 0, this);
        guildMenu = new Widget(Strings.guildText, 8, 0, this);
        targetActionMenu = new Widget(Strings.targetActionText, 9, 0, this);
        friendsMenu = new Widget(Strings.friendsText, 10, 0, this);
        mailMenu = new Widget(Strings.mailText, 11, 0, this);
        loginMenu = new Widget(Strings.loginText, 12, 0, this);
        craftMenu = new Widget(Strings.craftText, 13, 0, this);
        // loginCancelMenu shares action 13 with craftMenu, so choosing either resets
        // LevelSelectScene.selectedIndex to -1 and re-enters the login screen.
        loginCancelMenu = new Widget(Strings.backText, 13, 0, this);
        upgradeMenu = new Widget(Strings.upgradeText, 14, 0, this);
        tradeMenu = new Widget(Strings.upgradeText, 15, 0, this);
        shareMenu = new Widget(Strings.shareText, 16, 0, this);
        exitMenu = new Widget(Strings.confirmText, 17, 0, this);
        lockChatMenu = new Widget(Strings.lockChatText, 20, this);
        eventMenu = new Widget(Strings.eventText, 21, this);
        battleMenu = new Widget(Strings.battleText, 22, this);
        zoomMenu = new Widget(Strings.zoomText, 23, this);
        // Only the zoom widget has showTag set, so it is the only one constructed here that
        // carries that flag.
        zoomMenu.showTag = true;
        typeTouchMenu = new Widget(Strings.typeTouchText, 24, this);
        bindMenu = new Widget(Strings.bindText, 26, this);
        actionMenu = new Widget(Strings.shareText, 29, this);
        // On touch screens actionMenu is replaced by whatever UiPanels.positionWidget returns for
        // slot 1; setViewMode later puts this same field on the left soft key in spectate modes.
        if(GameState.touchScreen)
            actionMenu = UiPanels.positionWidget(actionMenu, 1);
        secondaryActionMenu = new Widget(Strings.backText, 30, this);
        giftMenu = new Widget(Strings.giftText, 33, this);
        reportMenu = new Widget(Strings.reportText, 35, this);
        titleMenu = new Widget((new StringBuffer()).append(Strings.titlePrefixText).append(" ").append(Strings.titleSuffixText).toString(), 36, this);
        teamMenu = new Widget(Strings.teamText, 37, this);
        new Widget(Strings.backText, 38, this);
        rewardMenu = new Widget(Strings.rewardText, 39, this);
        clanMenu = new Widget(Strings.clanText, 40, this);
        bankMenu = new Widget(Strings.bankText, 41, this);
        postMenu = new Widget(Strings.postText, 42, this);
        vipMenu = new Widget(Strings.vipText, 43, this);
        zoomOutMenu = new Widget(Strings.inviteText, 47, this);
        rankMenu = new Widget(Strings.rankText, 48, this);
        ladderMenu = new Widget(Strings.ladderText, 49, this);
        profileMenu = new Widget(Strings.targetActionText, 52, this);
        new Widget("LockChat", 53, this);
        mapMenu = new Widget(Strings.mapText, 55, this);
        logoutMenu = new Widget(Strings.logoutText, 57, this);
        cameraMenu = new Widget(Strings.cameraText, 58, this);
        fullscreenMenu = new Widget(Strings.fullscreenText, 59, this);
        rotateMenu = new Widget(Strings.rotateText, 60, this);
        screenshotMenu = new Widget(Strings.screenshotText, 61, this);
        overlayMenu = new Widget(Strings.overlayText, 62, this);
        notifyMenu = new Widget(Strings.notifyText, 63, this);
        sideMenu = new Widget(Strings.sideText, 64, this);
        rankingMenu = new Widget(Strings.rankingText, 65, this);
        // Without a touch screen the world starts with the main menu on the right soft key and the
        // inventory on the left; on touch screens the soft keys stay empty and drawHud draws touch
        // buttons instead.
        if(!GameState.touchScreen)
        {
            rightWidget = mainMenu;
            leftWidget = inventoryMenu;
        }
        new BossStage();
    }

    /**
     * Central handler for every widget action on this screen: action is the widget's code and data
     * its extra value. CheatMenu sees every action first; cases ending in break do nothing
     * further, so an action whose required target is missing simply has no effect.
     */
    public final void onPointerDown(int action, int data)
    {
        CheatMenu.getInstance().onMenuAction(action, data);
        switch(action)
        {
        // Action -52 is swallowed here after CheatMenu has seen it.
        case -52:
            return;

        case 0:
            // Only a live target triggers the nearest-target selection; with no target, or a dead
            // one, the action does nothing.
            if(targetUnit != null && !targetUnit.isDead())
            {
                WorldScreen.localPlayer.selectNearestTarget();
                return;
            }
            break;

        case 1:
            // The shop dialog offers a freshly built action-2 widget with data 1 plus statusMenu
            // (action 2, data 0), so one choice sends status 1 directly and the other goes through
            // a confirmation.
            ObjectList shop = new ObjectList();
            shop.addElement(new Widget(Strings.shopMenuText, 2, 1, this));
            shop.addElement(statusMenu);
            GameState.showDialog(Strings.shopTitleText, shop, true);
            return;

        case 2:
            // Data 0 opens a confirmation whose widget is action 2 with data 2; choosing it then
            // sends status 0, so statusMenu reaches the server only after two steps while the shop
            // entry with data 1 sends immediately.
            if(data == 0)
            {
                GameState.showDialog(Strings.statusConfirmText, new Widget(Strings.statusMenuText, 2, 2, this), true);
                return;
            }
            if(data == 1)
            {
                Network.getInstance().sendStatusChoice((byte)1);
                GameState.closeDialog();
                return;
            }
            if(data == 2)
            {
                Network.getInstance().sendStatusChoice((byte)0);
                GameState.closeDialog();
                return;
            }
            break;

        case 3:
            // data is narrowed to a byte, so values above 127 wrap to negative numbers before they
            // are sent.
            Network.getInstance().sendHelpChoice((byte)data);
            return;

        case 4:
            // enter2 also stops the local player's movement before the list is shown.
            GameState.popupMenu.show(enter2(), 2, Strings.inventoryText);
            return;

        case 5:
            // Slot 0 in the second argument is fixed; the first comes from the chosen skill
            // widget, which is -1 for the all-skills entry built by action 7.
            Network.getInstance().sendSkillSlot((byte)data, (byte)0);
            GameState.closeDialog();
            return;

        case 6:
            // Logout order matters: the request goes out first, then the sound, then the
            // transition captured from this screen, then movement stops and the login screen is
            // shown.
            Network.getInstance().sendLogout();
            GameState.audio.play((byte)0);
            GameState.transition.start(this);
            WorldScreen.localPlayer.stopMoving();
            GameState.showLoginScreen();
            // Tutorial stages 10, 14, 15 and 16 are advanced on logout so the tutorial flow does
            // not stay stuck at a step that needs the world.
            if(stage == 10 || stage == 14 || stage == 15 || stage == 16)
                TutorialBubble.advanceFlow(true);
            return;

        case 7:
            // A dead player gets a message instead of the skill list.
            if(WorldScreen.localPlayer.hp <= 0)
            {
                GameState.showMessage(Strings.deadText);
                return;
            }
            ObjectList skills = new ObjectList();
            // Builds seven entries: i = -1 makes the all-skills widget (data -1) and i = 0..5 make
            // skill widgets using names and data 3..8; for example i = 0 gives skillNames[3], data
            // 3 and animation offset 9, and i = 5 gives skillNames[8] and offset 24.
            for(int i = -1; i < 6; i++)
            {
                if(i == -1)
                {
                    Widget allSkills = new Widget(Strings.allSkillsText, 5, -1, this);
                    skills.addElement(allSkills);
                    continue;
                }
                Widget entry = new Widget(Strings.skillNames[i + 3], 5, i + 3, this);
                entry.setAnimationOffset(UiPanels.spriteA, 3, (i + 3) * 3, 0);
                skills.addElement(entry);
            }

            GameState.popupMenu.show(skills, 2, Strings.questText);
            return;

        case 8:
            if(WorldScreen.localPlayer.hp <= 0)
            {
                GameState.showMessage(Strings.deadText);
                return;
            }
            // Auto-skill toggles by asking the server: when autoSkill is 0 slot -1 is sent and the
            // on notice shown, otherwise slot 0 and the off notice; autoSkill itself is not
            // changed here.
            if(WorldScreen.localPlayer.autoSkill == 0)
            {
                Network.getInstance().sendSkillSlot((byte)-1, (byte)0);
                Format.showNotice(Strings.autoSkillOnText, Fonts.smallFont);
                return;
            } else
            {
                Network.getInstance().sendSkillSlot((byte)0, (byte)0);
                Format.showNotice(Strings.autoSkillOffText, Fonts.smallFont);
                return;
            }

        case 9:
            if(targetUnit != null)
            {
                targetUnit.interact();
                return;
            }
            break;

        case 10:
            // The menu screen only opens when buffList has entries, matching enter2, which only
            // lists friendsMenu in that case.
            if(PlayerHero.buffList.size() > 0)
            {
                MenuScreen.getInstance().reset();
                MenuScreen.getInstance().show(GameState.worldScreen);
                return;
            }
            break;

        case 11:
            if(selectedUnit != null)
            {
                Network.getInstance().sendMail((byte)0, selectedUnit.id);
                return;
            }
            break;

        case 12:
            // The login screen is entered first so its fields are current; a non-empty user name
            // logs in directly with the stored password, otherwise the start screen's default
            // command runs.
            GameState.loginScreen.enter();
            if(GameState.loginScreen.userField.getText().length() > 0)
                GameState.loginScreen.login(false, (byte)0, GameState.loginScreen.userField.getText(), GameState.loginScreen.passField.getText());
            else
                GameState.startScreen.defaultCommand.perform();
            return;

        case 13:
            LevelSelectScene.selectedIndex = -1;
            GameState.loginScreen.enter();
            return;

        case 14:
            GameState.chatScreen.show(GameState.worldScreen);
            return;

        case 15:
            if(selectedUnit != null)
            {
                // Posts the selected unit's name as a system message, which also opens the chat
                // screen.
                postSystemMessage(selectedUnit.name);
                return;
            }
            break;

        case 16:
            // The quick menu is rebuilt each time so its on and off labels reflect the current
            // flags.
            ObjectList shortcuts = buildQuickChatMenu();
            GameState.popupMenu.show(shortcuts, 2, Strings.shareText);
            return;

        case 17:
            // Only acts when the world screen is in front with no command menu, dialog or
            // cinematic; the assignment inside the if flips Tutorial.enabled and shows the panel
            // only when the flip turns it on.
            if(GameState.currentScreen == this && !GameState.commandMenu.open && GameState.currentDialog == null && !PlayerHero.cinematic)
            {
                Tutorial tutorial = Tutorial.getInstance();
                if(Tutorial.enabled = !Tutorial.enabled)
                    tutorial.panel.show();
                return;
            }
            break;

        case 18:
            // Works as a toggle: with settings pending it closes them and rebuilds the command
            // menu so the entry reads off again; otherwise it opens a fresh settings panel.
            if(PlayerHero.settingsPending)
            {
                PlayerHero.settingsPending = false;
                Inventory inventory = GameState.inventory;
                Inventory.closeSettings();
                refreshOptionsMenu();
                return;
            } else
            {
                SettingsPanel panel = new SettingsPanel();
                panel.font = Fonts.normalFont;
                panel.clearItems();
                panel.items = new ObjectList();
                Widget confirm = new Widget(Strings.settingsConfirmText, 4, panel);
                panel.items.addElement(confirm);
                panel.defaultWidget = confirm;
                // Fixed 160 by 160 panel centred on screen and lifted 5 pixels; with centerY 160
                // its top lands at 160 - 80 - 5 = 75.
                panel.width = 160;
                panel.minWidth = panel.width;
                panel.padding = 5;
                panel.rowHeight = 28;
                panel.height = 160;
                panel.x = Screen.centerX - panel.width / 2;
                panel.y = Screen.centerY - panel.height / 2 - 5;
                // Selecting index -2 with false is done before the dialog opens, so the panel is
                // in that selection state when first drawn.
                panel.select(-2, false);
                GameState.openDialog(panel);
                return;
            }

        case 19:
            OptionsPanel op = new OptionsPanel();
            op.initialize();
            GameState.openDialog(op);
            return;

        case 20:
            if(selectedUnit != null)
            {
                Network.getInstance().sendEventRequest((byte)0, selectedUnit.id);
                return;
            }
            break;

        case 21:
            // When the item slot screen is already loaded it is shown directly; otherwise a type-2
            // event request is sent instead.
            if(ItemSlotScreen.loaded)
            {
                ItemSlotScreen.getInstance().show(this);
                return;
            } else
            {
                Network.getInstance().sendEventRequest((byte)2, 0);
                return;
            }

        case 22:
            Network.getInstance().sendBattleRequest((byte)2, (byte)2, (byte)0);
            return;

        case 23:
            GameState.messagePanel.show(this);
            return;

        case 24:
            // touchType only alternates between 0 and 1; any other stored value becomes 0 on the
            // next press.
            if(Format.touchType == 0)
                Format.touchType = 1;
            else
                Format.touchType = 0;
            // The label is reset to the normal text first and only switched to the alternate text
            // when touchType is 0, so the label always matches the new value.
            typeTouchMenu.label = Strings.typeTouchText;
            if(Format.touchType == 0)
            {
                typeTouchMenu.label = Strings.typeTouchAltText;
                Format.showNotice(Strings.touchTypeChangedText, Fonts.smallFont);
            } else
            {
                Format.showNotice(Strings.touchTypeRestoredText, Fonts.smallFont);
            }
            try
            {
                // The new value is stored as a single byte under the SUB_TYPETOUCH record; a
                // failed write is printed and ignored, so the setting still applies for this
                // session.
                MathUtil.writeRecord("SUB_TYPETOUCH", new byte[] {
                    Format.touchType
                });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            // Controls are reloaded and laid out again after the change so the new touch type
            // takes effect at once.
            Format.reloadControls();
            Format.relayout();
            return;

        case 25:
            // Same toggle shape as action 18, but for the slot menu: a pending menu is closed and
            // the command menu rebuilt, otherwise a new SlotMenuScreen is opened.
            if(PlayerHero.slotMenuPending)
            {
                PlayerHero.slotMenuPending = false;
                Inventory inventory = GameState.inventory;
                Inventory.closeSlotMenu();
                refreshOptionsMenu();
                return;
            } else
            {
                SlotMenuScreen sm = new SlotMenuScreen();
                sm.initialize();
                GameState.openDialog(sm);
                return;
            }

        case 26:
            ObjectList protections = new ObjectList();
            // The two protection widgets carry data 0 and 1 under action 54, which sends that byte
            // with the selected unit's id.
            protections.addElement(new Widget(Strings.protectOnText, 54, 0, this));
            protections.addElement(new Widget(Strings.protectOffText, 54, 1, this));
            GameState.popupMenu.show(protections, 2, Strings.bindText);
            return;

        case 27:
            GameState.showDialog(Strings.craftPromptText, craftMenu, true);
            return;

        case 28:
            if(selectedUnit != null)
            {
                String name = selectedUnit.name;
                Network.getInstance().sendPlayerRequest(name);
                return;
            }
            break;

        case 29:
            // Only in a spectate view: builds a free-view entry (action 32) and one follow entry
            // (action 31, data = actor id) for every actor whose partyFlag is non-zero.
            if(viewMode != 0)
            {
                ObjectList list = new ObjectList();
                Widget freeView = new Widget(Strings.freeViewText, 32, this);
                list.addElement(freeView);
                for(int i = 0; i < entities.size(); i++)
                {
                    Actor entity = (Actor)entities.elementAt(i);
                    if(entity.partyFlag != 0)
                    {
                        Widget follow = new Widget((new StringBuffer()).append(Strings.followPrefixText).append(entity.name).toString(), 31, entity.id, this);
                        list.addElement(follow);
                    }
                }

                GameState.popupMenu.show(list, 2, Strings.spectateTitleText);
                return;
            }
            break;

        case 30:
            // The view request is flushed immediately rather than waiting for other queued
            // requests.
            if(viewMode != 0)
            {
                RequestSender rt = Network.getInstance();
                rt.setViewRequest((byte)-43);
                rt.flush();
                return;
            }
            break;

        case 31:
            // The id is looked up with type 0; when nothing matches spectatorTarget becomes null
            // and update falls back to the dragged free camera.
            spectatorTarget = Actor.find(data, (byte)0);
            return;

        case 32:
            spectatorTarget = null;
            return;

        case 33:
            // The gift dialog is built once and reused; later openings only clear its input text.
            if(giftDialog == null)
            {
                giftDialog = new MessageDialog();
                Widget item = new Widget(Strings.confirmText, 34, this);
                giftDialog.initText(Strings.giftPromptText, item, false, Strings.giftText);
            } else
            {
                giftDialog.input.setText("");
            }
            GameState.openDialog(giftDialog);
            return;

        case 34:
            // Reads the text from the dialog built by action 33, so this action expects that
            // dialog to exist.
            Network.getInstance().sendTextRequest((byte)0, giftDialog.input.getText());
            return;

        case 35:
            if(selectedUnit != null)
            {
                Network.getInstance().sendReport((byte)6, selectedUnit.id, selectedUnit.type, 0, "");
                return;
            }
            break;

        case 36:
            // checkTeamState runs first so teamState is current; state 1 only shows a message, any
            // other state opens an input dialog whose confirm widget is teamMenu, which triggers
            // action 37.
            GameState.checkTeamState();
            if(GameState.teamState == 1)
            {
                GameState.showMessage(Strings.teamUnavailableText);
                return;
            } else
            {
                dialog = GameState.createInputDialog(Strings.teamPromptText, Strings.teamText, teamMenu);
                GameState.openDialog(dialog);
                return;
            }

        case 37:
            // Collects every input field of the team dialog; the request is only sent when there
            // are at least two fields, but the sent message is shown in every case.
            if(dialog.inputs != null)
            {
                String inputs[] = new String[dialog.inputs.length];
                for(int i = 0; i < dialog.inputs.length; i++)
                    inputs[i] = dialog.inputs[i].getText();

                if(inputs.length >= 2)
                    Network.getInstance().sendTeamRequest(inputs[0], inputs[1]);
            }
            GameState.showMessage(Strings.teamSentText);
            return;

        case 38:
            GameState.showDialog(Strings.loginPromptText, loginCancelMenu, true);
            return;

        case 39:
            ObjectList playerRewards = new ObjectList();
            playerRewards.addElement(GameState.worldScreen.questMenu);
            playerRewards.addElement(GameState.worldScreen.guildMenu);
            GameState.popupMenu.show(playerRewards, 2, Strings.rewardText);
            return;

        case 40:
            // Any clanRequestState other than 1 sends clan request 9 and sets the state to 0; only
            // with state 1 and an existing clan is the clan panel shown, created on first use.
            if(PlayerHero.clanRequestState != 1)
            {
                Network.getInstance().sendClanRequest((byte)9, "", 0, (byte)0);
                GameState.showMessage(Strings.clanRequestText, true);
                PlayerHero.clanRequestState = 0;
                return;
            }
            if(WorldScreen.localPlayer.clan != null)
            {
                if(GameState.clanPanel == null)
                    GameState.clanPanel = new TabbedPanel(WorldScreen.localPlayer.clan);
                GameState.clanPanel.show(this);
                return;
            }
            break;

        case 41:
            if(selectedUnit != null)
            {
                Network.getInstance().sendClanRequest((byte)10, "", selectedUnit.id, (byte)0);
                return;
            }
            break;

        case 42:
            if(selectedUnit != null && selectedUnit.clan != null)
            {
                Network.getInstance().sendClanRequest((byte)11, "", selectedUnit.clan.id, (byte)0);
                return;
            }
            break;

        case 43:
            // Flipping sidebarFlipped also flips the on or off label that buildQuickChatMenu puts
            // on vipMenu.
            sidebarFlipped = !sidebarFlipped;
            return;

        case 44:
            // data comes from the sound widget built in buildQuickChatMenu: 1 when soundOff is 0
            // and 0 otherwise.
            Network.getInstance().sendSetting((byte)0, (byte)data);
            return;

        case 45:
            // Same as action 44 for vibration, with data taken from the vibration widget.
            Network.getInstance().sendSetting((byte)1, (byte)data);
            return;

        case 46:
            // Any exception while reading the device id leaves the empty string, so the no-id
            // message is shown.
            String idstr = "";
            try
            {
                idstr = GameMidlet.readDeviceId(GameMidlet.getDeviceKey());
            }
            catch(Exception e) { }
            // Only ids longer than 10 characters are shown; shorter or null ids give the no-id
            // message.
            if(idstr != null && idstr.length() > 10)
            {
                GameState.showMessage(idstr);
                return;
            } else
            {
                GameState.showMessage(Strings.noIdText);
                return;
            }

        case 47:
            // Sends a player request for the first actor in entities that is not the local player
            // and stops there; with no other actor nothing is sent.
            for(int i = 0; i < entities.size(); i++)
            {
                Actor actor = (Actor)entities.elementAt(i);
                if(actor == localPlayer)
                    continue;
                String name = actor.name;
                Network.getInstance().sendPlayerRequest(name);
                return;
            }

            return;

        case 48:
            // Empty list gives a message; exactly one entry is always activated; with several,
            // entries in state 0 are activated and all others have their state reset to 0, so
            // states [0, 1] give one activation and one reset.
            if(PlayerHero.pendingList.size() == 0)
            {
                GameState.showMessage(Strings.emptyListText);
                return;
            } else
            if(PlayerHero.pendingList.size() != 1)
            {
                for(int i = 0; i < PlayerHero.pendingList.size(); i++)
                {
                    EquipSlots slot = (EquipSlots)PlayerHero.pendingList.elementAt(i);
                    if(slot.state == 0)
                        slot.activate();
                    else
                        slot.state = 0;
                }

            } else
            {
                for(int i = 0; i < PlayerHero.pendingList.size(); i++)
                    ((EquipSlots)PlayerHero.pendingList.elementAt(i)).activate();

            }
            return;

        case 49:
            ObjectList options = null;
            // Game mode 10 offers the chat phrases (action 50); other modes offer the status
            // phrases (action 51).
            if(GameState2.gameMode == 10)
                options = buildMainMenuItems();
            else
                options = buildOptionsItems();
            GameState.popupMenu.show(options, 2, Strings.ladderText);
            return;

        case 50:
            // Channel 3 is used unless chatMode is 0, which selects channel 4; the same channel is
            // sent with the phrase and stored on the local chat line.
            byte channel = 3;
            if(PlayerHero.chatMode == 0)
                channel = 4;
            Network.getInstance().sendPhrase((byte)data, channel, WorldScreen.localPlayer.name);
            // The phrase is echoed locally at the front of the chat feed as the player's name, a
            // colon and the phrase text, without waiting for the server.
            FloatingText floatingtext = new FloatingText((new StringBuffer()).append(WorldScreen.localPlayer.name).append(": ").append(Strings.chatPhrases[data]).toString(), channel);
            Format.chatFeed.addFirst(floatingtext);
            return;

        case 51:
            // The index is range-checked so a bad data value does nothing; a valid one sets the
            // player's own status text and sends it as a command.
            if(data >= 0 && data < Strings.statusPhrases.length)
            {
                WorldScreen.localPlayer.statusText = Strings.statusPhrases[data];
                Network.getInstance().sendCommand(Strings.statusPhrases[data]);
                return;
            }
            break;

        case 52:
            if(selectedUnit != null)
            {
                Network.getInstance().sendTargetAction(Config.targetActionCode, selectedUnit.id, selectedUnit.type);
                return;
            }
            break;

        case 53:
            if(selectedUnit != null)
            {
                Network.getInstance().sendCommand((new StringBuffer()).append("ops lockchat ").append(selectedUnit.name).toString());
                return;
            }
            break;

        case 54:
            if(selectedUnit != null)
            {
                Network.getInstance().sendProtection((byte)0, selectedUnit.id, (byte)data);
                return;
            }
            break;

        case 55:
            showMap = !showMap;
            // The map is refreshed right after the flag flips so the change shows on the next
            // frame.
            Inventory inventory = GameState.inventory;
            Inventory.refreshMap();
            return;

        case 56:
            // data is only range-checked against the server list before reconnecting.
            if(data >= 0 && data < GameMidlet.servers.length)
            {
                String servers[] = GameMidlet.servers;
                GameMidlet.reconnect();
                return;
            }
            break;

        case 57:
            SpamSettingsScreen sp = new SpamSettingsScreen();
            sp.initLayout();
            GameState.openScreen(sp);
            return;

        case 58:
            if(selectedUnit != null)
            {
                Network.getInstance().sendTargetAction((byte)2, selectedUnit.id, selectedUnit.type);
                return;
            }
            break;

        case 59:
            Network.getInstance().sendViewToggle((byte)-91, (byte)0);
            return;

        case 60:
            showEffects = !showEffects;
            return;

        case 61:
            showAllPlayers = !showAllPlayers;
            return;

        case 62:
            // followState 63 to 65 sends overlay request 1, 66 to 87 sends 2 and any other value
            // sends 0; for example followState 70 sends 2. Following is then switched off, which
            // also clears the centre widget.
            if(WorldScreen.localPlayer.followState >= 63 && WorldScreen.localPlayer.followState <= 65)
                Network.getInstance().sendOverlayRequest((byte)1);
            else
            if(WorldScreen.localPlayer.followState >= 66 && WorldScreen.localPlayer.followState <= 87)
                Network.getInstance().sendOverlayRequest((byte)2);
            else
                Network.getInstance().sendOverlayRequest((byte)0);
            GameState.worldScreen.setCameraFollow(false);
            return;

        case 63:
            GameState.overlayScreen = new Overlay2(WorldScreen.localPlayer.overlayData);
            return;

        case 64:
            if(selectedUnit != null)
            {
                Network.getInstance().sendSideRequest((byte)19, "", selectedUnit.id);
                return;
            }
            break;

        case 65:
            Network.getInstance().requestRanking();
            return;

        case 99:
            // A running PvP helper is reset and a stopped message shown; otherwise a confirmation
            // with action 100 is offered.
            if(pvpQueued)
            {
                AutoPlayer.reset();
                GameState.showMessage(Strings.pvpStoppedText);
                return;
            } else
            {
                Widget confirm = new Widget(Strings.startText, 100, this);
                GameState.showDialog(Strings.pvpConfirmText, confirm, true);
                return;
            }

        case 100:
            GameState.closeDialog();
            // pvpQueued set here makes update call pvpQueue.update every tick; AutoPlayer.running
            // is only set when a task already exists.
            pvpQueued = true;
            if(AutoPlayer.hasTask())
            {
                AutoPlayer.running = true;
                return;
            }
            break;

        case 101:
            if(raidQueued)
            {
                AutoNavigator.reset();
                GameState.showMessage(Strings.raidStoppedText);
                return;
            } else
            {
                Widget confirm = new Widget(Strings.startText, 102, this);
                GameState.showDialog(Strings.raidConfirmText, confirm, true);
                return;
            }

        case 102:
            GameState.closeDialog();
            raidQueued = true;
            // raidQueued makes update call raidQueue.update every tick from now on.
            AutoNavigator.active = true;
            return;

        case 103:
            // uiScale stores the extra percentage over 100: 0, 25 and 50 map to the 100, 125 and
            // 150 entries, so with uiScale 25 only the 125 entry is highlighted and outlined; any
            // other value leaves the flags as the constructor set them.
            Widget item100 = new Widget((new StringBuffer()).append("100").append(Strings.percentSuffix).toString(), 104, this);
            Widget item125 = new Widget((new StringBuffer()).append("125").append(Strings.percentSuffix).toString(), 105, this);
            Widget item150 = new Widget((new StringBuffer()).append("150").append(Strings.percentSuffix).toString(), 106, this);
            if(GameState.uiScale == 0)
            {
                item100.highlighted = true;
                item100.outlined = true;
                item125.highlighted = false;
                item125.outlined = false;
                item150.highlighted = false;
                item150.outlined = false;
            } else
            if(GameState.uiScale == 25)
            {
                item100.highlighted = false;
                item100.outlined = false;
                item125.highlighted = true;
                item125.outlined = true;
                item150.highlighted = false;
                item150.outlined = false;
            } else
            if(GameState.uiScale == 50)
            {
                item100.highlighted = false;
                item100.outlined = false;
                item125.highlighted = false;
                item125.outlined = false;
                item150.highlighted = true;
                item150.outlined = true;
            }
            ObjectList items = new ObjectList();
            items.addElement(item100);
            items.addElement(item125);
            items.addElement(item150);
            GameState.showDialog(Strings.scaleTitleText, items, true);
            return;

        case 104:
            GameState.uiScale = 0;
            // Each scale choice updates uiScale, persists it, closes the dialog and shows the
            // chosen percentage, in that order.
            saveRecord(0);
            GameState.closeDialog();
            GameState.showMessage((new StringBuffer()).append(Strings.scaleSetPrefix).append("100").append(Strings.percentSuffix).toString());
            return;

        case 105:
            GameState.uiScale = 25;
            saveRecord(25);
            GameState.closeDialog();
            GameState.showMessage((new StringBuffer()).append(Strings.scaleSetPrefix).append("125").append(Strings.percentSuffix).toString());
            return;

        case 106:
            GameState.uiScale = 50;
            saveRecord(50);
            GameState.closeDialog();
            GameState.showMessage((new StringBuffer()).append(Strings.scaleSetPrefix).append("150").append(Strings.percentSuffix).toString());
            return;

        case 107:
            // With arena queued Trade.stop runs and a message is shown; otherwise Trade.start
            // runs.
            if(arenaQueued)
            {
                Trade.stop();
                GameState.showMessage(Strings.arenaStoppedText);
                return;
            }
            Trade.start();
            break;

        default:
            break;
        }
    }

    /**
     * Persists one int as four bytes under a key made of the platform property followed by the
     * scale record name; if the property is null StringBuffer appends the text null, and any
     * failure is silently ignored.
     */
    private static void saveRecord(int value)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeInt(value);
            String platform = System.getProperty("microedition.platform");
            GameMidlet.saveData((new StringBuffer()).append(platform).append(Strings.scaleRecordName).toString(), bytes.toByteArray());
            // The stream is closed only after the bytes have been handed to saveData; an exception
            // before this line leaves it unclosed.
            out.close();
        }
        catch(Exception e) { }
    }

    /**
     * One widget per chat phrase, using action 50 with the phrase index as data so action 50 can
     * look the phrase up again.
     */
    private ObjectList buildMainMenuItems()
    {
        ObjectList list = new ObjectList();
        for(int i = 0; i < Strings.chatPhrases.length; i++)
        {
            Widget item = new Widget(Strings.chatPhrases[i], 50, i, this);
            list.addElement(item);
        }

        return list;
    }

    /**
     * One widget per status phrase under action 51 with the index as data; action 51 checks that
     * index against the same array.
     */
    private ObjectList buildOptionsItems()
    {
        ObjectList list = new ObjectList();
        for(int i = 0; i < Strings.statusPhrases.length; i++)
        {
            Widget item = new Widget(Strings.statusPhrases[i], 51, i, this);
            list.addElement(item);
        }

        return list;
    }

    /**
     * Rebuilds the quick menu: each toggle's label gets the on or off prefix from the flag its
     * action flips, and the new widgets are also stored in fields so refreshOptionsMenu can
     * rebuild the list.
     */
    private ObjectList buildQuickChatMenu()
    {
        ObjectList list = new ObjectList();
        // slotToggleMenu and pvpMenu default to the off label and only become visible with the on
        // label when their pending flag is set.
        slotToggleMenu = new Widget((new StringBuffer()).append(Strings.offPrefix).append(Strings.slotMenuText).toString(), 25, this);
        if(PlayerHero.slotMenuPending)
        {
            slotToggleMenu.label = (new StringBuffer()).append(Strings.onPrefix).append(Strings.slotMenuText).toString();
            slotToggleMenu.visible = true;
        }
        pvpMenu = new Widget((new StringBuffer()).append(Strings.offPrefix).append(Strings.settingsMenuText).toString(), 18, this);
        if(PlayerHero.settingsPending)
        {
            pvpMenu.label = (new StringBuffer()).append(Strings.onPrefix).append(Strings.settingsMenuText).toString();
            pvpMenu.visible = true;
        }
        if(sidebarFlipped)
            vipMenu.label = (new StringBuffer()).append(Strings.onPrefix).append(Strings.vipText).toString();
        else
            vipMenu.label = (new StringBuffer()).append(Strings.offPrefix).append(Strings.vipText).toString();
        Widget actions = new Widget(Strings.optionsText, 19, this);
        // PvP, raid and arena entries come first, each labelled from pvpQueued, raidQueued and
        // arenaQueued and wired to actions 99, 101 and 107.
        String label = pvpQueued ? (new StringBuffer()).append(Strings.onPrefix).append(Strings.pvpToggleText).toString() : (new StringBuffer()).append(Strings.offPrefix).append(Strings.pvpToggleText).toString();
        Widget w = new Widget(label, 99, this);
        list.addElement(w);
        label = raidQueued ? (new StringBuffer()).append(Strings.onPrefix).append(Strings.raidToggleText).toString() : (new StringBuffer()).append(Strings.offPrefix).append(Strings.raidToggleText).toString();
        w = new Widget(label, 101, this);
        list.addElement(w);
        label = arenaQueued ? (new StringBuffer()).append(Strings.onPrefix).append(Strings.arenaToggleText).toString() : (new StringBuffer()).append(Strings.offPrefix).append(Strings.arenaToggleText).toString();
        w = new Widget(label, 107, this);
        list.addElement(w);
        label = Strings.scaleText;
        w = new Widget(label, 103, this);
        list.addElement(w);
        list.addElement(actions);
        list.addElement(pvpMenu);
        list.addElement(slotToggleMenu);
        list.addElement(logoutMenu);
        list.addElement(vipMenu);
        // The sound widget says on with data 1 when soundOff is 0, otherwise off with data 0, and
        // action 44 sends that data.
        soundMenu = new Widget((new StringBuffer()).append(Strings.onPrefix).append(Strings.soundText).toString(), 44, 1, this);
        if(localPlayer.soundOff != 0)
            soundMenu = new Widget((new StringBuffer()).append(Strings.offPrefix).append(Strings.soundText).toString(), 44, 0, this);
        // The vibration entry is only offered when vibrationLevel is 0 or more, and it goes in
        // before the sound entry.
        if(PlayerHero.vibrationLevel >= 0)
        {
            vibrationMenu = new Widget((new StringBuffer()).append(Strings.onPrefix).append(Strings.vibrationText).toString(), 45, 1, this);
            if(localPlayer.vibrationOff != 0)
                vibrationMenu = new Widget((new StringBuffer()).append(Strings.offPrefix).append(Strings.vibrationText).toString(), 45, 0, this);
            list.addElement(vibrationMenu);
        }
        list.addElement(soundMenu);
        // mapMenu, rotateMenu and screenshotMenu are shared widgets whose labels are rewritten
        // from showMap, showEffects and showAllPlayers, the flags toggled by their actions 55, 60
        // and 61.
        if(showMap)
            mapMenu.label = (new StringBuffer()).append(Strings.onPrefix).append(Strings.mapText).toString();
        else
            mapMenu.label = (new StringBuffer()).append(Strings.offPrefix).append(Strings.mapText).toString();
        list.addElement(mapMenu);
        if(showEffects)
            rotateMenu.label = (new StringBuffer()).append(Strings.onPrefix).append(Strings.rotateText).toString();
        else
            rotateMenu.label = (new StringBuffer()).append(Strings.offPrefix).append(Strings.rotateText).toString();
        list.addElement(rotateMenu);
        if(showAllPlayers)
            screenshotMenu.label = (new StringBuffer()).append(Strings.onPrefix).append(Strings.screenshotText).toString();
        else
            screenshotMenu.label = (new StringBuffer()).append(Strings.offPrefix).append(Strings.screenshotText).toString();
        list.addElement(screenshotMenu);
        return list;
    }

    /**
     * Replaces the command menu's items with a fresh quick menu so labels reflect flags just
     * changed by actions 18 and 25.
     */
    private void refreshOptionsMenu()
    {
        CommandMenu menu = GameState.commandMenu;
        ObjectList items = buildQuickChatMenu();
        menu.items = items;
    }

    /**
     * Stops the local player and returns the main popup list; friendsMenu appears only when
     * buffList has entries and clanMenu only when the player has a clan.
     */
    public final ObjectList enter2()
    {
        localPlayer.stopMoving();
        ObjectList w = new ObjectList();
        w.addElement(eventMenu);
        w.addElement(battleMenu);
        w.addElement(rankMenu);
        w.addElement(ladderMenu);
        w.addElement(notifyMenu);
        w.addElement(rankingMenu);
        w.addElement(fullscreenMenu);
        w.addElement(zoomMenu);
        w.addElement(rewardMenu);
        if(PlayerHero.buffList.size() > 0)
            w.addElement(friendsMenu);
        if(localPlayer.clan != null)
            w.addElement(clanMenu);
        w.addElement(upgradeMenu);
        w.addElement(shareMenu);
        w.addElement(giftMenu);
        w.addElement(craftMenu);
        return w;
    }

    /**
     * Paints one frame: screen shake, then either the loaded world back to front with the HUD on
     * top, an intro scene when the world is not loaded, or the banded weather scene when
     * weatherMode is non-zero.
     */
    public final void drawHud(CanvasPainter canvas)
    {
        // Shake offsets start at 0 every frame, so the translation is only non-zero while
        // shakeFrames is positive.
        shakeX = 0;
        shakeY = 0;
        if(GameState2.shakeFrames > 0)
        {
            // Values above 100 shake vertically only and end at 101: starting at 105 gives five
            // frames (105 to 101), after which 101 is set to 0 and decremented to -1; values of
            // 100 or less shake both axes for that many frames.
            if(GameState2.shakeFrames > 100)
            {
                shakeY = MathUtil.randomSigned(3);
                if(GameState2.shakeFrames == 101)
                    GameState2.shakeFrames = 0;
            } else
            {
                shakeY = MathUtil.randomSigned(3);
                shakeX = MathUtil.randomInRange(0, 2);
            }
            GameState2.shakeFrames--;
        }
        // Shake is applied first, then the negative camera offset, so world coordinates can be
        // used directly by the drawing below.
        canvas.translate(shakeX, shakeY);
        canvas.translate(-GameScreen2.camera.x, -GameScreen2.camera.y);
        if(weatherMode == 0)
        {
            if(GameState2.worldLoaded)
            {
                if(GameState.mapLayer != null)
                    GameState.mapLayer.drawBack(canvas);
                for(int i = 0; i < hudPanels.size(); i++)
                {
                    HudEntry entry = (HudEntry)hudPanels.elementAt(i);
                    entry.drawWorld(canvas, GameScreen2.camera.x);
                }

                renderLayer(canvas, 0);
                renderLayer(canvas, 1);
                GameState.map.draw(canvas);
                DebugConsole dc = DebugConsole.getInstance();
                if(dc.settings.isEnabled())
                {
                    canvas.graphics.setColor(1);
                    canvas.graphics.drawArc(dc.settings.x - dc.settings.radius, dc.settings.y - dc.settings.radius, dc.settings.radius << 1, dc.settings.radius << 1, 0, 360);
                }
                // fullHole covers the whole map, sized as tiles times 24 pixels, with holeColor.
                if(fullHole)
                {
                    canvas.fillMask(0, 0, GameState.map.widthTiles * 24, GameState.map.heightTiles * 24, holeColor);
                } else
                if(holeWidth > 0)
                {
                    int filllayer = holeColor;
                    int y3 = holeHeight;
                    int x3 = holeWidth;
                    int y2 = holeY;
                    int x2 = holeX;
                    canvas.fillMask(0, 0, GameState.map.widthTiles * 24, y2, filllayer);
                    canvas.fillMask(0, y2, x2, GameState.map.heightTiles * 24 - y2, filllayer);
                    canvas.fillMask(x2, y2 + y3, GameState.map.widthTiles * 24 - x2, GameState.map.heightTiles * 24 - (y2 + y3), filllayer);
                    canvas.fillMask(x2 + x3, y2, GameState.map.widthTiles * 24 - (x2 + x3), y3, filllayer);
                    canvas.fillMask(0, -100, GameState.map.widthTiles * 24, 100, filllayer);
                }
                if(GameState.mapLayer != null)
                    GameState.mapLayer.drawFront(canvas);
                if(ambientEffect != null)
                    ambientEffect.drawBack(canvas);
                // Only sparks of kind 0 are drawn here; the frame index is variant times 3 plus
                // stage, so variant 0 or 1 with stage 0 to 2 gives frames 0 to 5.
                for(int i = 0; i < sparks.size(); i++)
                {
                    Particle particle = (Particle)sparks.elementAt(i);
                    if(particle.kind != 0)
                        continue;
                    UiPanels.spriteO.drawFrame(particle.variant * 3 + particle.stage, particle.x, particle.y, particle.frame, 3, canvas);
                }

                Format.drawGroundMarks(canvas);
                // In game mode 10, outside low detail, each on-screen actor without markerHidden
                // gets two marker copies on either side of its anchor; the image is loaded once on
                // first use and kept in Format.targetMarker.
                if(GameState2.gameMode == 10 && !GameState.lowDetail)
                {
                    for(int i = 0; i < entities.size(); i++)
                    {
                        Actor actor = (Actor)entities.elementAt(i);
                        if(!actor.isOnScreen() || actor.markerHidden)
                            continue;
                        if(Format.targetMarker == null)
                        {
                            Format.targetMarker = GameImage.loadFromPath("/interface/lol11.png");
                            Format.targetMarker.updateSize();
                        }
                        canvas.drawRegion(Format.targetMarker, 0, 0, Format.targetMarker.imageWidth, Format.targetMarker.imageHeight, 0, actor.anchorX - Format.targetMarker.imageWidth / 2, actor.anchorY, 3);
                        canvas.drawRegion(Format.targetMarker, 0, 0, Format.targetMarker.imageWidth, Format.targetMarker.imageHeight, 2, actor.anchorX + Format.targetMarker.imageWidth / 2, actor.anchorY, 3);
                    }

                }
                renderLayer(canvas, 2);
                // Effects with layer -1 and trap backs are drawn before actors so they appear
                // beneath them.
                if(showEffects)
                {
                    for(int i = 0; i < projectiles.size(); i++)
                    {
                        MovableEntity other = (MovableEntity)projectiles.elementAt(i);
                        if(other != null && (showEffects || other.owner != null && other.owner.id == localPlayer.id) && other.layer == -1 && !other.finished && !other.idle)
                            other.draw(canvas);
                    }

                    for(int i = 0; i < traps.size(); i++)
                    {
                        Cache ec = (Cache)traps.elementAt(i);
                        if(ec != null)
                            ec.drawBack(canvas);
                    }

                }
                // Actors are sorted by depth each frame; update keeps depth equal to y plus
                // depthOffset.
                MathUtil.sortByDepth(entities);
                entityIndex = 0;
                layerIndex = 0;
                // Both sentinels sit at y 10000, so once one list runs out the comparison always
                // favours the other, and the merge finishes both lists in depth order.
                sentinelEntity.y = 10000;
                sentinelDrawable.y = 10000;
                // Merge actors and layer-3 zones by depth so both are painted back to front
                while(entityIndex < entities.size() || layerIndex < GameState2.layers[3].size())
                    try
                    {
                        nextEntity = sentinelEntity;
                        currentDrawable = sentinelDrawable;
                        if(entityIndex < entities.size())
                            nextEntity = (Actor)entities.elementAt(entityIndex);
                        if(layerIndex < GameState2.layers[3].size())
                            currentDrawable = (TriggerZone)GameState2.layers[3].elementAt(layerIndex);
                        // A zone is drawn before the current actor when the actor's y plus
                        // depthOffset is at least the zone's y, or at least y plus depthBias for
                        // zones whose depthMode is not 1; with bias 20 an actor at 200 follows a
                        // zone at 150 (200 >= 170) but precedes one at 190 (200 < 210).
                        if(currentDrawable != null && (currentDrawable.depthMode == 1 || nextEntity.y + nextEntity.depthOffset >= currentDrawable.y + GameState2.depthBias) && (currentDrawable.depthMode != 1 || nextEntity.y + nextEntity.depthOffset >= currentDrawable.y))
                        {
                            layerIndex++;
                            if(currentDrawable.isVisible() && !DebugConsole.getInstance().hideTriggers)
                                currentDrawable.draw(canvas);
                            continue;
                        }
                        entityIndex++;
                        // A null zone entry is consumed together with the actor so the merge keeps
                        // advancing.
                        if(currentDrawable == null)
                            layerIndex++;
                        Actor keepInFocus = nextEntity;
                        // In low detail only the target, actors within 120 of the local player or
                        // a null entry take the full branch; all others get just a shadow.
                        if(!GameState.lowDetail || keepInFocus == null || targetUnit != null && keepInFocus == targetUnit || Actor.distance(keepInFocus.x, keepInFocus.y, localPlayer.x, localPlayer.y) < 120)
                        {
                            if(isDrawable(nextEntity))
                            {
                                // Other players of type 0 are drawn in the simple form unless
                                // showAllPlayers is on; the local player always gets the full
                                // draw.
                                if(nextEntity.id != localPlayer.id && nextEntity.type == 0 && !showAllPlayers)
                                {
                                    nextEntity.drawSimple(canvas);
                                    continue;
                                }
                                nextEntity.draw(canvas);
                            }
                            continue;
                        }
                        nextEntity.drawShadow(canvas);
                    }
                    catch(Exception e) { }

                if(weatherEffect != null)
                    weatherEffect.drawFront(canvas);
                for(int i = 0; i < GameState2.arrows.size(); i++)
                {
                    Particle particle = (Particle)GameState2.arrows.elementAt(i);
                    // Arrows cycle through six positions: the offset is tick mod 6 times the
                    // velocity, so velocityX 2 gives x offsets 0, 2, 4, 6, 8, 10 and then snaps
                    // back.
                    canvas.drawRegion(UiPanels.cornerImageA, 0, 0, 12, 16, GameState2.arrowFrames[particle.frame], particle.x + GameState.tick % 6 * particle.velocityX, particle.y + GameState.tick % 6 * particle.velocityY, 3);
                    UiPanels.drawText(canvas, particle.text, particle.textX + GameState.tick % 6 * particle.velocityX, particle.textY + GameState.tick % 6 * particle.velocityY, particle.counter);
                }

                // Effects with layer 0, trap fronts and pickups with layer 0 then 1 are painted
                // after the actors so they appear in front of them.
                if(showEffects)
                {
                    for(int i = 0; i < projectiles.size(); i++)
                    {
                        MovableEntity other = (MovableEntity)projectiles.elementAt(i);
                        if(other != null && (showEffects || other.owner != null && other.owner.id == localPlayer.id) && other.layer == 0 && !other.finished && !other.idle)
                            other.draw(canvas);
                    }

                    for(int i = 0; i < traps.size(); i++)
                    {
                        Cache sc = (Cache)traps.elementAt(i);
                        if(sc != null)
                            sc.drawFront(canvas);
                    }

                    for(int i = 0; i < pickups.size(); i++)
                    {
                        MovableEntity other = (MovableEntity)pickups.elementAt(i);
                        if(other != null && other.layer == 0 && !other.finished && !other.idle)
                            other.draw(canvas);
                    }

                    for(int i = 0; i < pickups.size(); i++)
                    {
                        MovableEntity other = (MovableEntity)pickups.elementAt(i);
                        if(other != null && other.layer == 1 && !other.finished && !other.idle)
                            other.draw(canvas);
                    }

                }
                if(GameState.screenEffect != null)
                    GameState.screenEffect.draw(canvas);
                renderLayer(canvas, 4);
                renderLayer(canvas, 5);
                if(showEffects)
                {
                    for(int i = 0; i < projectiles.size(); i++)
                    {
                        MovableEntity other = (MovableEntity)projectiles.elementAt(i);
                        if(other != null && (showEffects || other.owner != null && other.owner.id == localPlayer.id) && other.layer == 1 && !other.finished && !other.idle)
                            other.draw(canvas);
                    }

                }
                // The target marker is drawn for types 0 and 2, and the health bar for types 0 and
                // 1 unless in state 4, only when element 1 is not hidden and the view is the
                // normal one.
                if(!isHidden((byte)1) && targetUnit != null && viewMode == 0)
                {
                    if(targetUnit.type == 0 || targetUnit.type == 2)
                        targetUnit.drawMarker(canvas, targetUnit.markerType, 1);
                    if(targetUnit.state != 4 && (targetUnit.type == 0 || targetUnit.type == 1))
                    {
                        Actor selOwner = targetUnit;
                        if(!selOwner.barHidden)
                        {
                            // The bar sits 4 pixels above the head, or 4 lower when barOffset is
                            // positive, and starts 15 left of x with width 30 so it is centred;
                            // level 100 and up switches the bar style from 102 to 106.
                            int texty = selOwner.y - selOwner.bodyHeight - selOwner.headOffset - 4;
                            if(selOwner.barOffset > 0)
                                texty += 4;
                            int textx = selOwner.x - 15;
                            byte clan = 102;
                            if(selOwner.level >= 100)
                                clan = 106;
                            Format.drawBar(canvas, clan, selOwner.hp, selOwner.maxHp, textx, texty, 0, 4, 30, -1, false, 0, false, selOwner.barColor);
                        }
                    }
                }
                if(!isHidden((byte)2))
                {
                    for(int i = 0; i < entities.size(); i++)
                    {
                        Actor actor = (Actor)entities.elementAt(i);
                        // During a cinematic the local player's slot draws the cinematic instead
                        // of its buff text.
                        if(actor == localPlayer && PlayerHero.cinematic)
                        {
                            PlayerHero.drawCinematic();
                            continue;
                        }
                        if(actor.buffText != null)
                            actor.buffText.draw(canvas);
                    }

                }
                Format.drawNames(canvas, true);
                // HUD elements are only drawn while this screen is the current one, so other
                // screens shown over the world see no world HUD.
                if(GameState.currentScreen == this)
                {
                    if(viewMode == 0)
                    {
                        if(GameState2.gameMode != 3 && !isHidden((byte)1))
                            Format.drawStatusBars(canvas);
                        GameState.drawOverlays(canvas);
                        if(GameState.currentScreen == GameState.worldScreen && GameState2.gameMode != 3 && !isHidden((byte)1))
                        {
                            // The pad and controls are hidden while the command menu, a dialog or
                            // a popup is open, but quick slots, buff icons and notifications stay
                            // visible.
                            if(!GameState.commandMenu.open && GameState.currentDialog == null && GameState.currentPopup == null)
                            {
                                Format.drawPad(canvas, 0, 0);
                                hud.drawControls(canvas);
                                Format.drawPadOverlay(canvas);
                            }
                            Format.drawQuickSlots(canvas);
                            Format.drawBuffIcons(canvas);
                            Format.drawNotifications(canvas);
                        }
                        // Game mode 3 replaces the player info with a countdown 47 left of centre
                        // at one eighth of the height, with its title 10 pixels above.
                        if(GameState2.gameMode == 3)
                        {
                            Format.drawCountdown(canvas, GameState2.countdownValue, GameState2.countdownMax, Screen.centerX - 47, Screen.height / 8);
                            Fonts.boldFont.drawString(canvas, PlayerHero.countdownTitle, Screen.centerX, Screen.height / 8 - 10, 2);
                        } else
                        if(!isHidden((byte)1))
                        {
                            // Outside spectator mode the player info and chat lines are drawn, the
                            // chat scrolling unless hideChatScroll is set; in spectator mode the
                            // autoTarget's info is shown instead.
                            if(!spectatorMode)
                            {
                                Format.drawPlayerInfo(canvas);
                                boolean shouldScroll = true;
                                if(GameState.hideChatScroll)
                                    shouldScroll = false;
                                Format.drawTextLines(canvas, 3, 3 + hudOffsetY, shouldScroll, Fonts.normalFont);
                            } else
                            {
                                Format.drawSpectatorInfo(canvas, localPlayer, autoTarget);
                            }
                        }
                    } else
                    if(GameState.currentScreen == GameState.worldScreen && !GameState.commandMenu.open && GameState.currentDialog == null)
                    {
                        GameState.drawOverlays(canvas);
                        Format.drawFreeCameraHud(canvas);
                        if(GameState.touchScreen)
                            drawTouchButtons(canvas);
                    }
                    GameState.drawOverlays(canvas);
                    if(!isHidden((byte)1))
                        hud.drawOverlay(canvas);
                    // Soft keys are drawn only with no dialog, popup or command menu; touch
                    // screens get touch buttons, otherwise left and right keys sit two thirds of
                    // softKeyMargin from the edges, so a margin of 30 puts them 20 pixels in.
                    if(GameState.currentDialog == null && GameState.currentPopup == null && !GameState.commandMenu.open)
                        if(GameState.touchScreen)
                        {
                            drawTouchButtons(canvas);
                        } else
                        {
                            if(leftWidget != null)
                                leftWidget.draw(canvas, GameState.softKeyMargin / 3 << 1, Screen.height - Widget.buttonHeight / 2 - 1);
                            if(rightWidget != null)
                                rightWidget.draw(canvas, Screen.width - (GameState.softKeyMargin / 3 << 1), Screen.height - Widget.buttonHeight / 2 - 1);
                            if(centerWidget != null)
                                centerWidget.draw(canvas, Screen.centerX, Screen.height - Widget.buttonHeight / 2 - 1);
                        }
                    Format.drawPopups(canvas);
                    // Centred notice lines are only drawn while no active notice is showing.
                    if(Format.activeNotice == null)
                        Format.drawTextLines(canvas, Screen.centerX - Format.noticeWidth / 2, 0 + hudOffsetY, false, Format.noticeFont);
                    if(!isHidden((byte)1))
                    {
                        // Each HUD panel is drawn at the right edge: an animated icon from frames
                        // 12 to 14 for kind 0, or 15 to 17 otherwise, changing every 3 ticks (tick
                        // 7 gives frame 14), the title, then an hp bar 13 pixels down and an mp
                        // bar 5 below that, each 44 wide.
                        for(int i = 0; i < hudPanels.size(); i++)
                        {
                            HudEntry entry = (HudEntry)hudPanels.elementAt(i);
                            int by = entry.y + hudOffsetY;
                            int bx = Screen.width - entry.width - 2;
                            int w2 = Fonts.boldFont.getWidth(entry.title);
                            UiPanels.drawPanel(canvas, bx, by - 1, entry.width, 26);
                            if(entry.kind == 0)
                                UiPanels.spriteA.drawFrame(12 + GameState.tick / 3 % 3, bx + entry.width / 2 - w2 / 2 - 4, by + 6, 0, 3, canvas);
                            else
                                UiPanels.spriteA.drawFrame(15 + GameState.tick / 3 % 3, bx + entry.width / 2 - w2 / 2 - 4, by + 6, 0, 3, canvas);
                            UiPanels.drawText(canvas, entry.title, bx + entry.width / 2 + 6, by, 2);
                            by += 13;
                            Format.drawBar(canvas, (byte)1, entry.hp, entry.maxHp, bx + (entry.width - 44) / 2, by, 10, 4, 44, -1, false, 0, false, 0);
                            by += 5;
                            Format.drawBar(canvas, (byte)2, entry.mp, entry.maxMp, bx + (entry.width - 44) / 2, by, 10, 4, 44, -1, false, 0, false, 0);
                        }

                    }
                }
            } else
            {
                if(GameState2.gameMode == 5)
                    CityIntro.draw(canvas);
                if(GameState2.gameMode == 8)
                    WorldIntro.draw(canvas);
                if(GameState2.gameMode == 12)
                    BattleIntro.draw(canvas);
            }
        } else
        {
            // Weather scene around three quarters of the height: with height 240 and bandHeight 40
            // the wide band covers 140 to 220, the inner band 160 to 200, 8-pixel edges 132 to 140
            // and 220 to 228, and 4-pixel outer edges 128 to 132 and 228 to 232.
            canvas.setColor(-13499120);
            canvas.fillRect(GameScreen2.camera.x, GameScreen2.camera.y, Screen.width, Screen.height);
            canvas.setColor(-697986);
            canvas.fillRect(GameScreen2.camera.x, (GameScreen2.camera.y + Screen.height / 4 * 3) - bandHeight, Screen.width, bandHeight << 1);
            canvas.setColor(-690283);
            canvas.fillRect(GameScreen2.camera.x, (GameScreen2.camera.y + Screen.height / 4 * 3) - bandHeight / 2, Screen.width, bandHeight);
            canvas.setColor(-3534275);
            canvas.fillRect(GameScreen2.camera.x, (GameScreen2.camera.y + Screen.height / 4 * 3) - bandHeight - 8, Screen.width, 8);
            canvas.fillRect(GameScreen2.camera.x, GameScreen2.camera.y + Screen.height / 4 * 3 + bandHeight, Screen.width, 8);
            canvas.setColor(-5238730);
            canvas.fillRect(GameScreen2.camera.x, (GameScreen2.camera.y + Screen.height / 4 * 3) - bandHeight - 12, Screen.width, 4);
            canvas.fillRect(GameScreen2.camera.x, GameScreen2.camera.y + Screen.height / 4 * 3 + bandHeight + 8, Screen.width, 4);
            canvas.setColor(-814166);
            // One-pixel lines every 12 pixels across the banded area, from 128 up to 224 in the
            // 240-height example.
            for(int b12 = Screen.height / 4 * 3 - bandHeight - 12; b12 < Screen.height / 4 * 3 + bandHeight + 12; b12 += 12)
                canvas.fillRect(GameScreen2.camera.x, GameScreen2.camera.y + b12, Screen.width, 1);

            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.elementAt(i);
                // Only particles whose frame is 0 or 1 are painted; initParticle draws that frame
                // from a range of 4 inside the band and 10 outside it.
                if(particle.frame > 1)
                    continue;
                canvas.setColor(particle.color);
                canvas.fillRect(GameScreen2.camera.x + particle.x - particle.width / 2, GameScreen2.camera.y + particle.y - particle.height / 2, particle.width, particle.height);
            }

            // In the weather scene only the local player's own effects are shown: layer -1 behind
            // the actors and layer 0 or more in front.
            for(int i = 0; i < projectiles.size(); i++)
            {
                MovableEntity other = (MovableEntity)projectiles.elementAt(i);
                if(other != null && other.source != null && other.source == localPlayer && other.layer == -1 && !other.finished && !other.idle)
                    other.draw(canvas);
            }

            MathUtil.sortByDepth(entities);
            for(int i = 0; i < entities.size(); i++)
            {
                Actor npc = (Actor)entities.elementAt(i);
                if(npc.removed)
                    continue;
                // Actors other than the local player appear in the weather scene only while
                // weatherVisible is set, which clearWeather turns off.
                if(npc.weatherVisible || npc == localPlayer)
                    npc.draw(canvas);
            }

            for(int i = 0; i < projectiles.size(); i++)
            {
                MovableEntity other = (MovableEntity)projectiles.elementAt(i);
                if(other != null && other.source != null && other.source == localPlayer && other.layer >= 0 && !other.finished && !other.idle)
                    other.draw(canvas);
            }

        }
        // The top HUD layer is drawn in every mode, after everything else.
        hud.drawTopLayer(canvas);
    }

    /**
     * Null gives false, actors Actor.isAlwaysVisible accepts give true whatever their position,
     * and every other actor depends on isOnScreen.
     */
    private static boolean isDrawable(Actor player)
    {
        if(player == null)
            return false;
        if(Actor.isAlwaysVisible(player))
            return true;
        return player.isOnScreen();
    }

    /**
     * Draws every visible zone of one trigger layer unless the debug console hides triggers; it
     * reuses the static currentDrawable, so after a call that field holds the layer's last zone.
     */
    private static void renderLayer(CanvasPainter canvas, int triggerLayer)
    {
        if(!DebugConsole.getInstance().hideTriggers)
            for(int i = 0; i < GameState2.layers[triggerLayer].size(); i++)
            {
                currentDrawable = (TriggerZone)GameState2.layers[triggerLayer].elementAt(i);
                if(currentDrawable.isVisible())
                    currentDrawable.draw(canvas);
            }

    }

    /**
     * Advances the world one tick: debug pinning, intro handling when the world is not loaded,
     * spawns and skill packets, actors and effects, camera, sparks and weather, timed logout,
     * cache cleanup and map reloads, then the automation helpers.
     */
    public final void update()
    {
        DebugConsole console = DebugConsole.getInstance();
        try
        {
            // Freeze pins each affected actor to its anchor by setting destination, server and
            // drawn position together, so no interpolation moves it; snap mode skips this and uses
            // the snap point instead.
            if(console.freezeMode && !console.snapMode)
            {
                for(int i = 0; i < entities.size(); i++)
                {
                    Actor actor = (Actor)entities.elementAt(i);
                    if(DebugConsole.affects(actor))
                    {
                        int anchorX = actor.anchorX;
                        actor.destX = anchorX;
                        actor.serverX = anchorX;
                        actor.x = anchorX;
                        int anchorY = actor.anchorY;
                        actor.destY = anchorY;
                        actor.serverY = anchorY;
                        actor.y = anchorY;
                    }
                }

            }
            if(console.snapMode)
            {
                for(int i = 0; i < entities.size(); i++)
                {
                    Actor actor = (Actor)entities.elementAt(i);
                    if(DebugConsole.affects(actor))
                    {
                        int snapX = console.snapX;
                        actor.destX = snapX;
                        actor.serverX = snapX;
                        actor.x = snapX;
                        int snapY = console.snapY;
                        actor.destY = snapY;
                        actor.serverY = snapY;
                        actor.y = snapY;
                    }
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Before the world loads only the intro for the current mode runs; modes 8 and 12 also
        // drain the spawn queue so actors exist when loading finishes, and the method returns
        // before anything below.
        if(!GameState2.worldLoaded)
        {
            if(GameState2.gameMode == 5)
                CityIntro.update();
            if(GameState2.gameMode == 8)
            {
                WorldIntro.update();
                while(spawnQueue.size() > 0)
                {
                    Triplet request = (Triplet)spawnQueue.elementAt(0);
                    if(!request.handled)
                        handleSpawn(request);
                    spawnQueue.removeElementAt(0);
                }
            }
            if(GameState2.gameMode == 12)
            {
                BattleIntro.update();
                while(spawnQueue.size() > 0)
                {
                    Triplet request = (Triplet)spawnQueue.elementAt(0);
                    if(!request.handled)
                        handleSpawn(request);
                    spawnQueue.removeElementAt(0);
                }
            }
            return;
        }
        if(GameState.screenEffect != null)
            GameState.screenEffect.update();
        for(int i = 0; i < hudPanels.size(); i++)
            ((HudEntry)hudPanels.elementAt(i)).update();

        if(Format.noticeTimer > -5)
            Format.updateNoticeTimer();
        if(GameState.mapLayer != null)
        {
            GameState.mapLayer.animate();
            GameState.mapLayer.update();
        }
        // Only zones whose depthMode is 1 are updated each tick.
        for(int i = 0; i < GameState2.layers[3].size(); i++)
        {
            TriggerZone zone = (TriggerZone)GameState2.layers[3].elementAt(i);
            if(zone.depthMode == 1 || zone.depthMode == 1)
                zone.update();
        }

        // Spawn requests are consumed front first; requests marked handled by cancelSpawn are
        // dropped without being applied.
        while(spawnQueue.size() > 0)
        {
            Triplet request = (Triplet)spawnQueue.elementAt(0);
            if(!request.handled)
                handleSpawn(request);
            spawnQueue.removeElementAt(0);
        }
        try
        {
            while(packetQueue.size() > 0)
            {
                Packet packet = (Packet)packetQueue.elementAt(0);
                try
                {
                    // While disconnected the loop stops and leaves the packet queued for a later
                    // tick.
                    if(!Session.connected)
                        break;
                    // Packet layout: actor id (short), actor type (byte), hp and mp (ints), skill
                    // id (short), target count (byte), then per target its id, type, damage, a
                    // bonus int only when version is 0, remaining, a hit count and that many x, y
                    // and frame shorts.
                    short actorId = packet.reader().readShort();
                    byte actorType = packet.reader().readByte();
                    Actor actor = Actor.find((int)actorId, actorType);
                    // A packet for an unknown actor, or in low detail one 240 or more from the
                    // local player, is dropped here.
                    if(actor == null || GameState.lowDetail && localPlayer != actor && Actor.distance(localPlayer.x, localPlayer.y, actor.x, actor.y) >= 240)
                    {
                        packetQueue.removeElementAt(0);
                        continue;
                    }
                    // flashTimer is only set when the actor was out of combat, and each packet
                    // refreshes combatTimer to 150.
                    if(actor.combatTimer <= 0)
                        actor.flashTimer = 20;
                    actor.combatTimer = 150;
                    actor.hp = packet.reader().readInt();
                    actor.mp = packet.reader().readInt();
                    short skillId = packet.reader().readShort();
                    byte targetCount = packet.reader().readByte();
                    // A packet with no targets still applies hp and mp but triggers no skill; it
                    // is removed here and the loop continues with the next packet.
                    if(targetCount <= 0)
                    {
                        packetQueue.removeElementAt(0);
                        continue;
                    }
                    ObjectList targets = new ObjectList();
                    for(int t = 0; t < targetCount; t++)
                    {
                        short targetId = packet.reader().readShort();
                        byte targetType = packet.reader().readByte();
                        Placement placement = new Placement(targetId, targetType);
                        int damage = packet.reader().readInt();
                        int bonus = 0;
                        if(packet.version == 0)
                            bonus = packet.reader().readInt();
                        int remaining = packet.reader().readInt();
                        byte hitCount = packet.reader().readByte();
                        placement.hitX = new int[hitCount];
                        placement.hitY = new int[hitCount];
                        placement.hitFrame = new int[hitCount];
                        for(int h = 0; h < hitCount; h++)
                        {
                            placement.hitX[h] = packet.reader().readShort();
                            placement.hitY[h] = packet.reader().readShort();
                            placement.hitFrame[h] = packet.reader().readShort();
                        }

                        placement.setValues(damage, remaining, bonus);
                        targets.addElement(placement);
                    }

                    // Every parsed target is handed over at once with the skill id; any read
                    // failure is swallowed and the packet removed below, so one malformed packet
                    // does not block the queue.
                    actor.useSkill(new ActionSpec((short)-1, skillId), targets);
                }
                catch(Exception e) { }
                packetQueue.removeElementAt(0);
            }
        }
        catch(Exception e) { }
        // Live actors are updated and their depth set for drawHud's sort; removed ones leave at
        // once in low detail, otherwise they keep updating while fadeTicks counts down and are
        // removed at 0, with i stepped back after each removal.
        for(int i = 0; i < entities.size(); i++)
        {
            Actor actor = (Actor)entities.elementAt(i);
            if(actor != null && !actor.removed)
            {
                actor.update();
                actor.depth = actor.y + actor.depthOffset;
                // Players of type 0 count consecutive ticks off screen and are marked removed
                // after 1000; in spectator mode the first other player found becomes autoTarget
                // when none is set.
                if(actor.type == 0)
                {
                    if(isDrawable(actor))
                    {
                        actor.offscreenTicks = 0;
                    } else
                    {
                        actor.offscreenTicks++;
                        if(actor.offscreenTicks >= 1000)
                            actor.removed = true;
                    }
                    if(spectatorMode && actor != localPlayer && autoTarget == null)
                        autoTarget = actor;
                }
            } else
            if(GameState.lowDetail)
            {
                entities.removeElementAt(i);
                i--;
            } else
            if(actor != null && actor.fadeTicks > 0)
            {
                actor.fadeTicks--;
                actor.update();
                actor.depth = actor.y + actor.depthOffset;
            } else
            {
                entities.removeElementAt(i);
                i--;
            }
        }

        for(int i = 0; i < traps.size(); i++)
        {
            Cache cache = (Cache)traps.elementAt(i);
            if(cache != null)
            {
                cache.update();
                if(cache.finished)
                    traps.removeElementAt(i);
            }
        }

        // visibleCount counts unfinished, non-idle projectiles and feeds canSpawnEffects; null or
        // finished entries are removed, while idle ones stay so getAvailableSlot can place new
        // effects at their position.
        visibleCount = 0;
        for(int i = 0; i < projectiles.size(); i++)
        {
            MovableEntity effect = (MovableEntity)projectiles.elementAt(i);
            if(effect != null && !effect.finished)
            {
                if(!effect.idle)
                {
                    visibleCount++;
                    effect.update();
                }
            } else
            {
                projectiles.removeElementAt(i);
                i--;
            }
        }

        for(int i = 0; i < pickups.size(); i++)
        {
            MovableEntity effect = (MovableEntity)pickups.elementAt(i);
            if(effect != null && !effect.finished && !effect.idle)
                effect.update();
        }

        // cameraTimer only counts down while positive; when it reaches 0 the centre soft key is
        // cleared if it still holds zoomOutMenu.
        if(cameraTimer > 0 && --cameraTimer == 0 && centerWidget == zoomOutMenu)
            centerWidget = null;
        if(cameraDragged)
        {
            // A drag takes priority over every follow rule.
            GameScreen2.camera.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCamera());
        } else
        if(viewMode == 0)
        {
            if(!paused)
            {
                boolean following = false;
                // While cameraTimer runs with more than one actor the camera follows the first
                // actor that is not the local player, or on map 59 the first actor of type 1,
                // placing it at the horizontal centre and two thirds down (160 of 240 pixels).
                if(cameraTimer > 0 && entities.size() > 1)
                {
                    for(int i = 0; i < entities.size(); i++)
                    {
                        Actor actor = (Actor)entities.elementAt(i);
                        if(GameState.map.id == 59)
                        {
                            if(actor.type == 1)
                            {
                                GameScreen2.camera.moveTo(actor.x - Screen.width / 2, actor.y - (Screen.height / 3 << 1));
                                following = true;
                                break;
                            }
                        } else
                        if(actor != localPlayer)
                        {
                            GameScreen2.camera.moveTo(actor.x - Screen.width / 2, actor.y - (Screen.height / 3 << 1));
                            following = true;
                            break;
                        }
                    }

                    // zoomOutMenu is rebuilt when enter has nulled it, except on map 59; it is
                    // made the centre key first and the field is then replaced by the positioned
                    // widget.
                    if(zoomOutMenu == null && GameState.map.id != 59)
                    {
                        zoomOutMenu = new Widget(Strings.inviteText, 47, this);
                        WorldScreen screen = GameState.worldScreen;
                        screen.centerWidget = screen.zoomOutMenu;
                        screen = GameState.worldScreen;
                        screen.zoomOutMenu = UiPanels.positionWidget(screen.zoomOutMenu, 0);
                    }
                }
                // Without another actor to follow the camera tracks the local player at two thirds
                // of the height, or at four fifths in game mode 7 (192 of 240 pixels).
                if(!following)
                    if(GameState2.gameMode == 7)
                        GameScreen2.camera.moveTo(localPlayer.x - Screen.width / 2, localPlayer.y - (Screen.height / 5 << 2));
                    else
                        GameScreen2.camera.moveTo(localPlayer.x - Screen.width / 2, localPlayer.y - (Screen.height / 3 << 1));
            }
        } else
        if(spectatorTarget == null)
        {
            GameScreen2.camera.moveTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCamera());
        } else
        {
            GameScreen2.camera.moveTo(spectatorTarget.x - Screen.width / 2, spectatorTarget.y - (Screen.height / 3 << 1));
        }
        GameScreen2.camera.update();
        // A dead target is cleared together with the centre soft key.
        if(targetUnit != null && targetUnit.isDead())
        {
            targetUnit = null;
            centerWidget = null;
        }
        // The count is taken before the loop so effects queued while others start wait for the
        // next tick; each started effect goes into projectiles at the first idle slot or the end,
        // and effects whose start returns false are dropped.
        int pendingCount = pendingEffects.size();
        int i;
        for(i = 0; i < pendingCount; i++)
        {
            MovableEntity effect = (MovableEntity)pendingEffects.elementAt(0);
            if(effect.start())
            {
                int slot = getAvailableSlot(projectiles);
                if(slot == projectiles.size())
                    projectiles.addElement(effect);
                else
                    projectiles.insertElementAt(effect, slot);
            }
            pendingEffects.removeElementAt(0);
        }

        Format.updateNotices();
        Format.updateChat();
        Format.updatePopups();
        if(weatherEffect != null)
            weatherEffect.update();
        if(ambientEffect != null)
            ambientEffect.animate();
        // Kind-0 sparks reach stage 1 at four sixths and stage 2 at five sixths of their lifetime:
        // lifetime 18 gives stage 1 at 12 and stage 2 at 15.
        for(i = 0; i < sparks.size(); i++)
        {
            Particle spark = (Particle)sparks.elementAt(i);
            spark.counter++;
            if(spark.kind == 0)
            {
                if(spark.counter == spark.lifetime / 6 << 2)
                    spark.stage = 1;
                if(spark.counter == spark.lifetime / 6 * 5)
                    spark.stage = 2;
                // Removal happens at the lifetime only when more than 20 sparks exist, otherwise
                // after one and a half lifetimes, and never later than 100 ticks; lifetime 18 is
                // removed at 18 under load or at 28 otherwise.
                if(spark.counter >= spark.lifetime && sparks.size() > 20 || spark.counter > spark.lifetime + spark.lifetime / 2 || spark.counter >= 100)
                {
                    sparks.removeElement(spark);
                    i--;
                }
            }
        }

        if(weatherMode != 0)
        {
            for(i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.elementAt(i);
                particle.move();
                // A particle past the left edge moves to a random point up to a quarter width
                // beyond the right edge, onto row 5 plus 10 times its index with a small jitter,
                // and gets new speed, size and colour.
                if(particle.x < -10)
                {
                    int width = Screen.width;
                    particle.x = width + MathUtil.random(width / 4);
                    particle.y = 5 + i * 10 + MathUtil.randomSigned(4);
                    initParticle(particle);
                }
            }

        }
        // Automatic logout waits 50 ticks counted only while this screen is in front with no
        // dialog, then performs logoutMenu and clears pendingLogout.
        if(GameState.pendingLogout == 1)
        {
            if(GameState.currentDialog == null && GameState.currentScreen == this)
                triggerTimer++;
            if(triggerTimer >= 50)
            {
                GameState.pendingLogout = 0;
                GameState.worldScreen.logoutMenu.perform();
            }
        }
        // Release one group of cached resources at fixed points of a 4000-tick cycle
        if((i = GameState.tick % 4000) == 3999)
            cleanupCache(1);
        else
        if(i == 1000)
            cleanupCache(2);
        else
        if(i == 2000)
            cleanupCache(3);
        else
        if(i == 3000)
            cleanupCache(4);
        else
        if(i == 2100)
            Network.getInstance().sendVisibleActors(entities);
        // A reloadTimer of exactly 1000 forces an immediate reload and resets it; the countdown
        // drops every tick and at 10 reloads the map again and re-sorts every layer by depth so
        // drawing order stays right.
        if(Config.reloadCountdown > 0)
        {
            if(GameState2.reloadTimer == 1000)
            {
                GameState2.reloadTimer = 0;
                GameState.map.reload();
            }
            if(--Config.reloadCountdown == 10)
            {
                GameState.map.reload();
                for(int layer = 0; layer < GameState2.layers.length; layer++)
                    MathUtil.sortByDepth(GameState2.layers[layer]);

            }
        }
        // Each automation helper only runs while its queued flag is set.
        if(pvpQueued)
            pvpQueue.update();
        if(raidQueued)
            raidQueue.update();
        if(arenaQueued)
            Trade.update();
    }

    /**
     * New effects are allowed up to 100 active projectiles, or up to 20 in low detail; with low
     * detail and 21 active the answer is false, and the local player's own effects bypass this
     * check in the addEffect methods.
     */
    private static boolean canSpawnEffects()
    {
        return (!GameState.lowDetail || visibleCount <= 20) && visibleCount <= 100;
    }

    /**
     * Marks every pending type-0 request with this id as handled so update discards it instead of
     * spawning or moving the actor.
     */
    public static void cancelSpawn(short id)
    {
        for(int i = 0; i < spawnQueue.size(); i++)
        {
            Triplet request = (Triplet)spawnQueue.elementAt(i);
            if(id == request.id && request.type == 0)
                request.handled = true;
        }

    }

    /**
     * Phase 0 or 1 releases sprites and the first group and finishes idle projectiles so update
     * removes them; phase 2 releases the second group and the effect cache; phase 3 the third
     * group and finishes idle pickups; phase 4 the fourth group; any other phase only runs the
     * collector.
     */
    public static void cleanupCache(int phase)
    {
        if(phase != 0 && phase != 1)
        {
            if(phase != 0 && phase != 2)
            {
                if(phase != 0 && phase != 3)
                {
                    if(phase == 0 || phase == 4)
                    {
                        ResourceCache.release(ResourceCache.cycleFourFirst);
                        ResourceCache.release(ResourceCache.cycleFourSecond);
                        ResourceCache.release(ResourceCache.cycleFourThird);
                        ResourceCache.release(ResourceCache.cycleFourFourth);
                    }
                } else
                {
                    ResourceCache.release(ResourceCache.cycleThreeFirst);
                    ResourceCache.release(ResourceCache.cycleThreeSecond);
                    ResourceCache.release(ResourceCache.cycleThreeThird);
                    ResourceCache.release(ResourceCache.cycleThreeFourth);
                    for(int i = 0; i < pickups.size(); i++)
                    {
                        MovableEntity effect = (MovableEntity)pickups.elementAt(i);
                        if(effect.idle)
                            effect.finished = true;
                    }

                }
            } else
            {
                ResourceCache.release(ResourceCache.cycleTwoFirst);
                ResourceCache.release(ResourceCache.cycleTwoSecond);
                EffectCache.release(EffectCache.entries);
                ResourceCache.release(ResourceCache.cycleTwoThird);
            }
        } else
        {
            ResourceCache.releaseSprites(Cache.sprites);
            ResourceCache.release(ResourceCache.cycleOneFirst);
            ResourceCache.release(ResourceCache.cycleOneSecond);
            ResourceCache.release(ResourceCache.cycleOneThird);
            for(int i = 0; i < projectiles.size(); i++)
            {
                MovableEntity effect = (MovableEntity)projectiles.elementAt(i);
                if(effect.idle)
                    effect.finished = true;
            }

        }
        // The collector runs after every phase so the released memory can be reclaimed right away.
        System.gc();
    }

    /**
     * Creates a missing actor or corrects a known one: NPCs for type 1, monsters for types 0 and
     * 2, other types ignored; new actors request their details from the server and record the
     * spawn time.
     */
    private static void handleSpawn(Triplet request)
    {
        Actor actor = Actor.find((int)request.id, request.type);
        if(actor == null)
        {
            if(request.type == 1)
            {
                Actor created;
                NpcActor npc = (NpcActor)(created = new NpcActor(request.id, request.x, request.y));
                entities.addElement(npc);
                Network.getInstance().requestNpcInfo(request.id);
                created.spawnTime = GameState.serverTime;
                return;
            }
            if(request.type == 0 || request.type == 2)
            {
                Actor created = new MonsterActor(request.id, request.type, "", request.x, request.y);
                // A new monster faces direction 0 or 2 at random.
                created.direction = MathUtil.random(2) == 0 ? 0 : 2;
                entities.addElement(created);
                Network.getInstance().requestMonsterInfo(request.id);
                created.spawnTime = GameState.serverTime;
                return;
            }
        } else
        if(Actor.distance(actor.serverX, actor.serverY, request.x, request.y) >= actor.syncDistance)
        {
            // For the local player only the server position is stored and needsResync is set; the
            // drawn position is not moved here.
            if(actor == localPlayer)
            {
                actor.serverX = request.x;
                actor.serverY = request.y;
                actor.needsResync = true;
                return;
            }
            // Other actors are redirected only when not in state 2 or 4 and with no move target; a
            // negative moveDelay becomes tick mod 10 plus 1, so tick 37 gives 8.
            if(actor.state != 2 && actor.state != 4 && actor.moveTarget == null)
            {
                if(actor.moveDelay < 0)
                    actor.moveDelay = GameState.tick % 10 + 1;
                actor.destX = request.x;
                actor.destY = request.y;
            }
        }
    }

    /**
     * Handles keys each tick: confirm while following performs the centre widget, the normal view
     * passes input to the local player, and spectate views pan the camera.
     */
    public final void updateKeys()
    {
        if(localPlayer.followCamera && GameState.keyPressed[5] && centerWidget != null)
        {
            // The key is cleared and released before the widget runs so the same press cannot fire
            // it again.
            GameState.clearKey(5);
            GameState.releaseKey(5);
            centerWidget.perform();
        }
        if(viewMode == 0)
        {
            if(localPlayer != null)
                localPlayer.handleInput();
        } else
        {
            boolean moved = false;
            // Only one direction is applied per tick, checked in the order 0, 2, 1, 3, each moving
            // the drag offset by 10.
            if(GameState.isKeyHeld(0))
            {
                dragOffsetX += 10;
                moved = true;
            } else
            if(GameState.isKeyHeld(2))
            {
                dragOffsetX -= 10;
                moved = true;
            } else
            if(GameState.isKeyHeld(1))
            {
                dragOffsetY += 10;
                moved = true;
            } else
            if(GameState.isKeyHeld(3))
            {
                dragOffsetY -= 10;
                moved = true;
            }
            if(moved)
            {
                dragTimer = 40;
                // The first press only starts the drag from the current camera and zeroes the
                // offsets, discarding that press's step; later presses are clamped.
                if(!cameraDragged)
                {
                    dragStartX = GameScreen2.camera.x;
                    dragStartY = GameScreen2.camera.y;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    cameraDragged = true;
                } else
                {
                    // Clamping keeps dragStart minus offset inside 0 to maxX and 0 to maxY: with
                    // dragStartX 50 and offset 60 the x would be -10, so the offset becomes 50 and
                    // x 0.
                    if(dragStartX - dragOffsetX <= 0)
                        dragOffsetX = dragStartX;
                    if(dragStartX - dragOffsetX >= GameScreen2.camera.maxX)
                        dragOffsetX = dragStartX - GameScreen2.camera.maxX;
                    if(dragStartY - dragOffsetY <= 0)
                        dragOffsetY = dragStartY;
                    if(dragStartY - dragOffsetY >= GameScreen2.camera.maxY)
                        dragOffsetY = dragStartY - GameScreen2.camera.maxY;
                }
            }
        }
        super.updateKeys();
    }

    /**
     * Touch input goes to the HUD in the normal view and to free-camera handling in spectate
     * views; before the world loads, modes 5, 8 and 12 all use CityIntro's handler.
     */
    public final void updateTouch()
    {
        super.updateTouch();
        if(GameState2.worldLoaded)
        {
            if(GameState.currentScreen == GameState.worldScreen)
            {
                if(viewMode == 0)
                {
                    hud.handleTouch();
                    return;
                }
                Format.handleFreeCameraTouch();
            }
        } else
        if(GameState2.gameMode == 5 || GameState2.gameMode == 8 || GameState2.gameMode == 12)
        {
            CityIntro.handleTouch();
        }
    }

    /**
     * Overlays also join trigger layer 3, which drawHud merges with the actors by depth; pass sort
     * as false only when the layer will be sorted afterwards.
     */
    public static void addOverlay(Cursor newCursor, boolean sort)
    {
        overlays.addElement(newCursor);
        GameState2.layers[3].addElement(newCursor);
        if(sort)
            MathUtil.sortByDepth(GameState2.layers[3]);
    }

    /**
     * Removes the cursor from both lists that addOverlay put it in.
     */
    public static void removeOverlay(Cursor oldCursor)
    {
        overlays.removeElement(oldCursor);
        GameState2.layers[3].removeElement(oldCursor);
    }

    public static void addEntity(Actor entity)
    {
        entities.addElement(entity);
    }

    public static TriggerZone createLabel(String text)
    {
        Label label = new Label(text);
        return label;
    }

    /**
     * Marks every actor removed except the local player and its own type-10 actors, so update
     * fades or drops them; the overlay list and the hole mask are also reset.
     */
    public static void clearEntities()
    {
        for(int i = 0; i < entities.size(); i++)
        {
            Actor actor = (Actor)entities.elementAt(i);
            if(actor == localPlayer)
                continue;
            if(actor.type == 10 && actor.ownerId == localPlayer.id)
                continue;
            actor.removed = true;
        }

        overlays.removeAllElements();
        WorldScreen screen = GameState.worldScreen;
        screen.holeColor = 0;
        screen.holeX = 0;
        screen.holeY = 0;
        screen.holeWidth = 0;
        screen.holeHeight = 0;
        screen.fullHole = false;
    }

    /**
     * Removes type-2 actors at once; i is stepped back so the element shifted into the freed index
     * is not skipped.
     */
    public static void clearTempEntities()
    {
        for(int i = 0; i < entities.size(); i++)
        {
            Actor actor = (Actor)entities.elementAt(i);
            if(actor.type != 2)
                continue;
            entities.removeElement(actor);
            i--;
        }

    }

    /**
     * Returns the index of the first idle, unfinished entry, or the list size when there is none;
     * for idle flags [false, true] the result is 1, and callers insert there or append on the
     * size.
     */
    public static int getAvailableSlot(ObjectList list)
    {
        int outslot = list.size();
        for(int i = 0; i < list.size(); i++)
        {
            MovableEntity overlay = (MovableEntity)list.elementAt(i);
            if(!overlay.idle)
                continue;
            if(overlay.finished)
                continue;
            outslot = i;
            break;
        }

        return outslot;
    }

    /**
     * Each addEffect overload queues an AnimatedSprite2 in pendingEffects when the owner is the
     * local player or canSpawnEffects allows it; update starts it on the next tick.
     */
    public static void addEffect(short animalId, int animalGroup, int isDeadId, int deadAnimalId, int restOffset, byte offset, Actor actor)
    {
        if(actor == localPlayer || canSpawnEffects())
        {
            AnimatedSprite2 deadAnimal = new AnimatedSprite2(animalId, (byte)animalGroup, isDeadId, deadAnimalId, restOffset, offset, actor);
            pendingEffects.addElement(deadAnimal);
        }
    }

    public static void addEffect(short animalId, int animalGroup, int isDeadId, int offset, byte restOffset, Actor offset2)
    {
        if(offset2 == localPlayer || canSpawnEffects())
        {
            AnimatedSprite2 deadAnimal = new AnimatedSprite2(animalId, (byte)animalGroup, isDeadId, offset, restOffset, offset2);
            pendingEffects.addElement(deadAnimal);
        }
    }

    public static void addEffect(short animalId, int animalGroup, int isDeadId, int deadAnimalId, int restOffset, int offset, byte offset2, Actor acter)
    {
        if(acter == localPlayer || canSpawnEffects())
        {
            AnimatedSprite2 deadAnimal = new AnimatedSprite2(animalId, (byte)animalGroup, isDeadId, deadAnimalId, restOffset, offset, offset2, acter);
            pendingEffects.addElement(deadAnimal);
        }
    }

    public static void addTrap(Actor actor, short trapId)
    {
        // The trigger is attached to the actor rather than to a world list, so it lives with that
        // actor.
        Trigger trap = new Trigger((short)2060);
        trap.owner = actor;
        trap.setValue(trapId);
        actor.addTrigger(trap);
    }

    public static void addEffect(short animalId, int animalGroup, int isDeadId, int z, short restOffset, byte offset, byte offset2, Actor actor)
    {
        if(actor == localPlayer || canSpawnEffects())
        {
            AnimatedSprite2 deadAnimal = new AnimatedSprite2(animalId, (byte)animalGroup, isDeadId, z, restOffset, offset, offset2, actor, 0);
            pendingEffects.addElement(deadAnimal);
        }
    }

    public static void addEffect(int animalId, int animalGroup, short isDeadId, byte deadAnimalId, short restOffset, Actor offset)
    {
        if(offset == localPlayer || canSpawnEffects())
        {
            AnimatedSprite2 deadAnimal = new AnimatedSprite2((short)179, (byte)10, animalId, animalGroup, isDeadId, deadAnimalId, restOffset, (byte)0, offset);
            pendingEffects.addElement(deadAnimal);
        }
    }

    /**
     * Builds the effect without queuing it; the caller must add it to a list itself.
     */
    public static MovableEntity createEffect(short fctid, int fctrow, int wx, int wy, short fixedZ, byte currentZ, byte sprFrm, Actor loop)
    {
        return new AnimatedSprite2(fctid, (byte)fctrow, wx, wy, fixedZ, currentZ, sprFrm, loop, 0);
    }

    public static void addEffect(short fctid, int fctrow, int wx, int wy, short fixedZ, byte currentZ, byte sprFrm, Actor loop, int counter)
    {
        if(loop == localPlayer || canSpawnEffects())
        {
            AnimatedSprite2 cursor = new AnimatedSprite2(fctid, (byte)fctrow, wx, wy, fixedZ, currentZ, sprFrm, loop, counter);
            pendingEffects.addElement(cursor);
        }
    }

    /**
     * Entity effects are queued without the capacity check that addEffect applies.
     */
    public static void addEntityEffect(ActionSpec spec, Actor loop, ObjectList targets)
    {
        BossStage occasion = new BossStage(spec.id, 0, loop, targets);
        pendingEffects.addElement(occasion);
    }

    public static void addLootEffect(Actor restrict, Placement spawn, int eff, int neg)
    {
        ObjectList targets = new ObjectList();
        targets.addElement(spawn);
        BossStage occasion = new BossStage(-1, restrict, targets, eff, neg);
        pendingEffects.addElement(occasion);
    }

    public static void addEntityEffect(ActionSpec spec, Actor loop)
    {
        BossStage occasion = new BossStage(spec, loop);
        pendingEffects.addElement(occasion);
    }

    public static void addEntityEffectAt(ActionSpec spec, Actor loop)
    {
        BossStage occasion = new BossStage(spec, loop, spec.targetX, spec.targetY, spec.targetId);
        pendingEffects.addElement(occasion);
    }

    /**
     * Floating texts go into pickups, reusing the first idle slot from getAvailableSlot or
     * appending.
     */
    public static void addFloatingText(String message, int wx, int wy, byte tag)
    {
        FloatingLabel object = new FloatingLabel(message, wx, wy, tag);
        int slotct = getAvailableSlot(pickups);
        if(slotct == pickups.size())
            pickups.addElement(object);
        else
            pickups.insertElementAt(object, slotct);
    }

    public static void addFloatingText(String message, int wx, int wy, byte tag, Sprite sprite, int color)
    {
        FloatingLabel object = new FloatingLabel(message, wx, wy, tag, sprite, color);
        int slotct = getAvailableSlot(pickups);
        if(slotct == pickups.size())
            pickups.addElement(object);
        else
            pickups.insertElementAt(object, slotct);
    }

    public static void addFloatingText(int wx, int wy, int taila, int tailb, byte tailc)
    {
        FloatingLabel object = new FloatingLabel(wx, wy, taila, tailb, tailc);
        int slotct = getAvailableSlot(pickups);
        if(slotct == pickups.size())
            pickups.addElement(object);
        else
            pickups.insertElementAt(object, slotct);
    }

    /**
     * Pickups built here are not queued; the caller places them.
     */
    public static MovableEntity createPickup(short y_, int pickupId, int isOff, byte offStop)
    {
        return new AnimatedSprite2(y_, (byte)0, pickupId, isOff, offStop, (Actor)null);
    }

    public static MovableEntity createPickup(short fctid, int animalGroup, int y_, int pickupId, int isOff, int offStop)
    {
        return new AnimatedSprite2(fctid, (byte)animalGroup, y_, pickupId, isOff, offStop, (byte)0, (Actor)null);
    }

    public static MovableEntity createDefaultPickup(int y_, int pickupId)
    {
        return new AnimatedSprite2((short)144, (byte)1, y_, pickupId, 2300, (byte)0, (Actor)null);
    }

    /**
     * Returns to the normal world scene by clearing the mode, the particles and every actor's
     * weatherVisible flag.
     */
    public static void clearWeather()
    {
        weatherMode = 0;
        particles.removeAllElements();
        for(int j = 0; j < entities.size(); j++)
        {
            Actor entity = (Actor)entities.elementAt(j);
            if(entity.weatherVisible)
                entity.weatherVisible = false;
        }

    }

    public static void startWeather()
    {
        // One particle per 10 pixels of height, 24 for a 240-pixel screen, matching the rows
        // update assigns when it recycles them.
        int particleCount = Screen.height / 10;
        weatherMode = 1;
        particles.removeAllElements();
        for(int c = 0; c < particleCount; c++)
        {
            Particle particle = new Particle();
            initParticle(particle);
            particles.addElement(particle);
        }

    }

    /**
     * Gives a particle a leftward speed of 25 to 35, width 16 to 30, a height of the halved 2-to-7
     * draw, one of two colours chosen by random(4) == 3, and a frame range of 4 inside the band
     * and 10 outside it.
     */
    private static Particle initParticle(Particle particle)
    {
        particle.velocityX = -MathUtil.randomBetween(25, 35);
        particle.width = MathUtil.randomBetween(16, 30);
        particle.height = MathUtil.randomBetween(2, 7) / 2;
        particle.color = -806463;
        if(MathUtil.random(4) == 3)
            particle.color = -985749;
        if(particle.y >= Screen.height / 4 * 3 - bandHeight - 12 && particle.y <= Screen.height / 4 * 3 + bandHeight + 12)
            particle.frame = MathUtil.random(4);
        else
            particle.frame = MathUtil.random(10);
        return particle;
    }

    /**
     * Stores the mode and resets dragging; any non-zero mode also enters spectating with no
     * target, swaps the soft keys and starts the drag from where the camera would frame the local
     * player.
     */
    public final void setViewMode(byte mode)
    {
        viewMode = mode;
        cameraDragged = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if(viewMode != 0)
        {
            spectateEntered = true;
            spectatorTarget = null;
            centerWidget = null;
            leftWidget = actionMenu;
            rightWidget = secondaryActionMenu;
            GameScreen2.camera.moveTo(localPlayer.x - Screen.width / 2, localPlayer.y - (Screen.height / 3 << 1));
            dragStartX = GameScreen2.camera.targetX;
            dragStartY = GameScreen2.camera.targetY;
        }
    }

    /**
     * While paused the normal view stops following the player, but drag and spectate cameras keep
     * moving.
     */
    public static void setPaused(boolean enable)
    {
        paused = enable;
    }

    /**
     * Sparks are skipped in low detail or above 100 active; they jitter by up to 2 pixels, and
     * lifetimes are 15 to 25 while fewer than 50 exist, shorter (8 to 15) under load.
     */
    public static void addSpark(int x, int y, int id, byte fid)
    {
        if(GameState.lowDetail)
            return;
        if(sparks.size() > 100)
            return;
        Particle particle = new Particle(x + MathUtil.randomSigned(2), y + MathUtil.randomSigned(2));
        particle.kind = 0;
        particle.variant = fid % 2;
        if(sparks.size() < 50)
            particle.lifetime = MathUtil.randomBetween(15, 25);
        else
            particle.lifetime = MathUtil.randomBetween(8, 15);
        particle.frame = id;
        sparks.addElement(particle);
    }

    /**
     * Uses the six-argument overload with a null owner, so hit effects always pass through
     * canSpawnEffects.
     */
    public static void addHitEffect(int x, int y, int id)
    {
        addEffect((short)157, 0, x, y, (byte)id, (Actor)null);
    }

    public static void addTutorialBubble(int x, int y)
    {
        TutorialBubble tutorialBubble = new TutorialBubble(x, y);
        floatingTexts.addElement(tutorialBubble);
    }

    public static void sendChat(String chatMessage)
    {
        Network.getInstance().sendPlayerRequest(chatMessage);
    }

    /**
     * The message always goes to the chat screen; a second copy with the spam warning is added
     * when the spam settings flag it, then the chat screen opens over the world.
     */
    public static void postSystemMessage(String message)
    {
        GameState.chatScreen.addMessage(message, "", "", (byte)0, true);
        if(SpamSettingsScreen.isEnabled(1, message))
            GameState.chatScreen.addMessage(message, "", Strings.spamWarningText, (byte)0, true);
        ChatMessage.postMessage(-1, (byte)2, message, "", 0, 0);
        GameState.chatScreen.show(GameState.worldScreen);
    }

    /**
     * allInputLocked hides every element; otherwise elements 0, 1 and 2 are hidden when their
     * allowed flag is off, and any other value is never hidden.
     */
    public static boolean isHidden(byte ui_element)
    {
        if(allInputLocked)
            return true;
        if(ui_element == 0 && !mainAllowed)
            return true;
        if(ui_element == 1 && !secondaryAllowed)
            return true;
        return ui_element == 2 && !tertiaryAllowed;
    }

    private static boolean isFreeCamera()
    {
        return GameState.map.id == 100 || GameState.map.id == 101;
    }

    /**
     * Prefers a hostile target; otherwise returns the first hostile, non-removed actor within 160
     * in list order, which drawHud keeps sorted by depth rather than distance, or -1 when none.
     */
    public static short findAttackableTargetId()
    {
        if(targetUnit != null && targetUnit.hostility > 0)
            return targetUnit.id;
        for(int i = 0; i < entities.size(); i++)
        {
            Actor actor = (Actor)entities.elementAt(i);
            if(actor.removed)
                continue;
            if(actor.hostility > 0 && Actor.distance(localPlayer.x, localPlayer.y, actor.x, actor.y) <= 160)
                return actor.id;
        }

        return -1;
    }

    public static void addCache(short trapId, int wx, int wy)
    {
        Cache cache = new Cache(trapId, wx, wy);
        traps.addElement(cache);
    }

    /**
     * Returns the first unhandled request with this id and type, or null.
     */
    public static Triplet findSpawnRequest(short pid, byte type)
    {
        Triplet found = null;
        for(int i = 0; i < spawnQueue.size(); i++)
        {
            Triplet next = (Triplet)spawnQueue.elementAt(i);
            if(!next.handled && next.id == pid && next.type == type)
            {
                found = next;
                break;
            }
        }

        return found;
    }

    /**
     * Matches on id alone, skipping nulls, so an NPC and a monster sharing an id resolve to
     * whichever comes first.
     */
    public static Actor findEntityById(short failed)
    {
        Actor result = null;
        for(int k = 0; k < entities.size(); k++)
        {
            Actor actor = (Actor)entities.elementAt(k);
            if(actor == null)
                continue;
            if(actor.id != failed)
                continue;
            result = actor;
            break;
        }

        return result;
    }

    /**
     * Creates fresh lists and the default flags for a new world; bandHeight is fixed here from the
     * current screen height.
     */
    public static void cinitclone()
    {
        localPlayer = new PlayerHero();
        targetUnit = null;
        autoTarget = null;
        entities = new ObjectList((byte)0);
        pendingEffects = new ObjectList((byte)0);
        projectiles = new ObjectList((byte)0);
        pickups = new ObjectList((byte)0);
        overlays = new ObjectList((byte)0);
        spawnQueue = new ObjectList((byte)0);
        packetQueue = new ObjectList((byte)0);
        traps = new ObjectList();
        sentinelDrawable = new TriggerZone();
        hud = new Format();
        markedCount = 0;
        cameraDragged = false;
        paused = false;
        spectatorMode = false;
        viewMode = 0;
        spectatorTarget = null;
        spectateEntered = false;
        chatLocked = false;
        showMap = true;
        showEffects = true;
        showAllPlayers = true;
        stage = -1;
        bonusTier = 0;
        hudOffsetY = 0;
        hudPanels = new ObjectList((byte)0);
        new ObjectList((byte)0);
        cameraFollow = true;
        gridVisible = false;
        sidebarFlipped = true;
        hudHidden = false;
        secondaryAllowed = true;
        tertiaryAllowed = true;
        allInputLocked = false;
        mainAllowed = true;
        minimapVisible = false;
        autoRun = false;
        godMode = false;
        autoLogin = false;
        pvpQueued = false;
        selectedSlot = 0;
        raidQueued = false;
        effectSlots = new ObjectList((byte)0);
        specialItemIds = new short[] {
            115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 
            168, 169, 170, 171, 172
        };
        arenaQueued = false;
        weatherMode = 0;
        shakeX = 0;
        shakeY = 0;
        particles = new ObjectList();
        bandHeight = Screen.height / 6;
        triggerTimer = 0;
        sparks = new ObjectList();
    }

    /**
     * Drops all static world references and zeroes flags; cinitclone must run again before update,
     * drawHud or the add methods touch these lists.
     */
    public static void clears()
    {
        localPlayer = null;
        targetUnit = null;
        selectedUnit = null;
        autoTarget = null;
        entities = null;
        pendingEffects = null;
        projectiles = null;
        pickups = null;
        overlays = null;
        spawnQueue = null;
        packetQueue = null;
        traps = null;
        currentDrawable = null;
        sentinelDrawable = null;
        hud = null;
        targetActionMenu = null;
        overlayMenu = null;
        loginMenu = null;
        markedCount = 0;
        cameraDragged = false;
        paused = false;
        spectatorMode = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragTimer = 0;
        weatherEffect = null;
        ambientEffect = null;
        viewMode = 0;
        spectatorTarget = null;
        spectateEntered = false;
        chatLocked = false;
        showMap = false;
        showEffects = false;
        showAllPlayers = false;
        floatingTexts = null;
        stage = 0;
        bonusTier = 0;
        cameraTimer = 0;
        hudOffsetY = 0;
        hudPanels = null;
        cameraFollow = false;
        gridVisible = false;
        sidebarFlipped = false;
        hudHidden = false;
        secondaryAllowed = false;
        tertiaryAllowed = false;
        allInputLocked = false;
        mainAllowed = false;
        minimapVisible = false;
        autoRun = false;
        godMode = false;
        autoLogin = false;
        activeTooltip = null;
        buildMode = false;
        pvpQueued = false;
        selectedSlot = 0;
        raidQueued = false;
        effectSlots = null;
        specialItemIds = null;
        arenaQueued = false;
        weatherMode = 0;
        shakeX = 0;
        shakeY = 0;
        particles = null;
        bandHeight = 0;
        visibleCount = 0;
        triggerTimer = 0;
        sparks = null;
    }

    public static PlayerHero localPlayer;
    public static Actor targetUnit;
    public static Actor selectedUnit;
    public static Actor autoTarget;
    /**
     * Every actor in the world, the local player included; update removes dead entries and drawHud
     * sorts it by depth each frame.
     */
    public static ObjectList entities;
    /**
     * Effects waiting to start; update drains it once per tick into projectiles.
     */
    private static ObjectList pendingEffects;
    public static ObjectList projectiles;
    public static ObjectList pickups;
    public static ObjectList overlays;
    /**
     * Position and spawn requests consumed front first by update and by the intro modes.
     */
    public static ObjectList spawnQueue;
    /**
     * Skill-use packets waiting to be parsed by update; a packet stays here while disconnected.
     */
    public static ObjectList packetQueue;
    private static ObjectList traps;
    /**
     * Cursors into entities and layer 3 for drawHud's depth merge, reset at the start of every
     * frame.
     */
    private int entityIndex;
    private int layerIndex;
    private Actor nextEntity;
    private Actor sentinelEntity = new Actor();
    private static TriggerZone currentDrawable;
    private static TriggerZone sentinelDrawable;
    public static Format hud;
    public Widget mainMenu;
    public Widget shopMenu;
    public Widget helpMenu;
    public Widget craftPromptMenu;
    public Widget inventoryMenu;
    public Widget questMenu;
    public Widget guildMenu;
    public Widget friendsMenu;
    public Widget mailMenu;
    public Widget craftMenu;
    private Widget upgradeMenu;
    public Widget tradeMenu;
    public Widget shareMenu;
    public Widget exitMenu;
    public Widget lockChatMenu;
    public Widget eventMenu;
    public Widget battleMenu;
    public Widget zoomMenu;
    public Widget typeTouchMenu;
    public Widget bindMenu;
    public Widget statusMenu;
    public Widget inviteMenu;
    public Widget actionMenu;
    public Widget secondaryActionMenu;
    public Widget loginCancelMenu;
    public Widget giftMenu;
    public Widget reportMenu;
    public Widget titleMenu;
    private Widget teamMenu;
    private Widget rewardMenu;
    public Widget clanMenu;
    public Widget postMenu;
    public Widget bankMenu;
    private Widget vipMenu;
    private Widget pvpMenu;
    private Widget slotToggleMenu;
    private Widget soundMenu;
    private Widget vibrationMenu;
    private Widget zoomOutMenu;
    public Widget rankMenu;
    public Widget ladderMenu;
    public Widget profileMenu;
    private Widget mapMenu;
    private Widget logoutMenu;
    public Widget cameraMenu;
    public Widget fullscreenMenu;
    private Widget rotateMenu;
    private Widget screenshotMenu;
    public Widget notifyMenu;
    public Widget sideMenu;
    public Widget rankingMenu;
    public static Widget targetActionMenu;
    private static Widget overlayMenu;
    public static Widget loginMenu;
    public static int markedCount;
    public static boolean cameraDragged;
    public static boolean paused;
    public static boolean spectatorMode;
    public static int dragOffsetX;
    public static int dragOffsetY;
    public static int dragStartX;
    public static int dragStartY;
    public static int dragTimer;
    public static Weather weatherEffect;
    public static Weather ambientEffect;
    public static byte viewMode;
    public static Actor spectatorTarget;
    public static boolean spectateEntered;
    public static boolean chatLocked;
    public static boolean showMap;
    public static boolean showEffects;
    public static boolean showAllPlayers;
    private MessageDialog dialog;
    private MessageDialog giftDialog;
    public static ObjectList floatingTexts;
    public static int stage;
    public static int bonusTier;
    public static int cameraTimer;
    public static int hudOffsetY;
    public static ObjectList hudPanels;
    public static boolean cameraFollow;
    public static boolean gridVisible;
    public static boolean sidebarFlipped;
    public static boolean hudHidden;
    public static boolean secondaryAllowed;
    public static boolean tertiaryAllowed;
    public static boolean allInputLocked;
    public static boolean mainAllowed;
    public static boolean minimapVisible;
    public static boolean autoRun;
    public static boolean godMode;
    public static boolean autoLogin;
    public static ItemDef activeTooltip;
    public static boolean buildMode;
    /**
     * Hole rectangle in map pixels; with holeWidth above 0, and fullHole off, drawHud masks
     * everything outside it with holeColor.
     */
    public int holeX;
    public int holeY;
    public int holeWidth;
    public int holeHeight;
    public int holeColor;
    public boolean fullHole = false;
    public static boolean pvpQueued;
    public static short selectedSlot;
    public static boolean raidQueued;
    public static ObjectList effectSlots;
    public static short specialItemIds[];
    public static boolean arenaQueued;
    /**
     * Helpers updated every tick only while pvpQueued or raidQueued is set.
     */
    private AutoPlayer pvpQueue = new AutoPlayer();
    private AutoNavigator raidQueue = new AutoNavigator();
    public static byte weatherMode;
    public static int shakeX;
    public static int shakeY;
    private static ObjectList particles;
    /**
     * Half-height of the weather band, set to one sixth of the screen height, shared by drawHud
     * and initParticle.
     */
    private static int bandHeight;
    /**
     * Active projectile count from the last update, read by canSpawnEffects.
     */
    private static int visibleCount;
    /**
     * Ticks counted toward the automatic logout while this screen is in front.
     */
    private static int triggerTimer;
    /**
     * Hit sparks painted by drawHud and aged and removed by update, capped at 100 by addSpark.
     */
    private static ObjectList sparks;

}
