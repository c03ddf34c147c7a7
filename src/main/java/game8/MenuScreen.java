/*
 * Runs the game's modal pop-up box, which can be a message, a quest sheet, an item sheet, a list,
 * a monster card, a choice list or a timed notice. Each show method clears the previous state,
 * picks a dialogType, builds the Actor3 buttons in items and computes the box: posX is its width,
 * posY its height, width its left edge and height its top edge. Once per frame, onActivate
 * animates currentWidth toward targetWidth, runs timeouts, keys, pointer input and the shared
 * effects. drawHud paints the box according to dialogType, and onPointerPressed acts on the
 * command id stored in each pressed button. Static state (sharedItems, anchorX/anchorY,
 * timeoutEnabled) is shared by all instances and has to exist, through cinitclone, before
 * resetState, drawHud or onActivate run.
 */
package game8;

/**
 * The layout and command fields used here but not declared (dialogType, labels, posX, posY, width,
 * height, the commands) are inherited from MenuItem.
 */
public class MenuScreen extends MenuItem {

    /**
     * Index in items of the button that has keyboard focus. layoutButtons resets it, and
     * handleKeys moves it and clamps it with HudPanel.clampIndex.
     */
    public int selectedIndex;
    /**
     * The current buttons. showDialog and similar methods can adopt the caller's list itself, so a
     * close button added later ends up in that same list object, and the next resetState clears
     * it.
     */
    public ObjectList items = new ObjectList();
    /**
     * Effects added by addEffect, shared by every instance. onActivate advances them, only dialog
     * types 0 and 9 draw them, and resetState empties the list.
     */
    private static ObjectList sharedItems = null;
    public ObjectList spareItems = new ObjectList((byte) 0);
    public Actor3 okButton;
    public Actor3 cancelButton;
    public Fonts font = Fonts.regular;
    /**
     * Spinner drawn under the text for dialog types 1 and 8. Its frame comes from frameCounter.
     */
    public static SpriteSheet cursorSprite;
    public static SpriteSheet spareSprite;
    /**
     * Counts frames only while dialogType is 1, 8 or 9. At 1200 it ends types 1 and 8, and from
     * 500 it allows the help trigger for type 9.
     */
    private int frameCounter = 0; //đếm từng khung
    /**
     * Vertical step between rows: showChoices sets 22 and showMonster sets lineHeight + 4.
     */
    public int rowHeight;
    public int padding;
    /**
     * Extra height that every box adds below its text. clears resets it to 0.
     */
    public static int contentPadding;
    /**
     * Quest shown by showInfo. Command 1 sends its questId, and type 2 drawing reads its mode.
     */
    private QuestNpc infoRecord;
    /**
     * Set by command 2. From then on onActivate only shrinks the box, and keys and pointer presses
     * are ignored.
     */
    public boolean isDismissed = false;
    private boolean hasTitle = false;
    /**
     * Only dialog type 4 uses it. showItem creates a new one when the stat text is taller than the
     * screen allows.
     */
    public ScrollBar3 scrollBar = new ScrollBar3();
    public String title = "";
    /**
     * Screen point where addEffect puts new effects: the box's horizontal centre, three bar
     * heights above its bottom edge. Only showDialogWithText and showMonster set it.
     */
    private static int anchorX = 0;
    private static int anchorY = 0;
    /**
     * Toast state: the text, its drawn width including a 6 px margin, and the number of frames
     * left before updateToast clears it.
     */
    private String toastText = "";
    private int toastWidth = 0;
    private int toastTimer = 0;
    /**
     * Created by showDialogWithIcon only when seconds > 0. Dialog type 6 closes when it reaches
     * zero, or at once if it is null.
     */
    private CountdownTimer countdown;
    /**
     * GameItem list for type 7: element 0 is drawn in the title band and the rest as rows under
     * the text.
     */
    private ObjectList choices;
    /**
     * Set when a type 9 dialog opens. It gates the help activation in onActivate after the delay.
     */
    public static boolean timeoutEnabled = false;
    private ObjectInfo creatureInfo;
    /**
     * URL opened by command 0. An empty string means there is nothing to open.
     */
    private String linkUrl = "";
    /**
     * Width the frame is currently drawn at. grow and shrink move it toward targetWidth or down to
     * 5, and drawHud clips content to it.
     */
    public int currentWidth;
    public int targetWidth = 160;
    /**
     * Step per frame for grow and shrink. It gains 15 each frame up to 100, restarts at 15 when a
     * clamp is hit, and carries over between animations.
     */
    private int animSpeed = 6;
    private Equipment itemData;
    /**
     * Pixel width of each monster label in the small font, used as the x offset of the value
     * printed after it.
     */
    private int[] columnWidths;
    /**
     * labelX is the centre x of the left button column and labelGap the space between the two
     * columns, both set by layoutButtons.
     */
    private int labelX;
    private int labelGap;
    /**
     * The frame is drawn this many pixels beyond the content, above and below.
     */
    public int borderWidth = 5;
    /**
     * lastTick and frameIndex step the monster preview animation independently of the frame rate.
     */
    private int lastTick = 0;
    private int frameIndex = 0;

   
    static {
        Static.regClass(0x24);
        // Must run here so that sharedItems is non-null before any instance calls resetState.
        cinitclone();

    }
    


    /**
     * Called with the command id given to the pressed Actor3 in its constructor; for example,
     * every close button built with id 2 lands in case 2. Only case 14 uses arg, cast to a byte,
     * so values above 127 wrap to negative.
     */
    public void onPointerPressed(int command, int arg) {
        System.out.println("vào cmd Pointer trong MsgDialog:" + command);
        GameState.releasePointer();
        switch (command) {
            case -1:
                // Id -1 is showItem's close button: it closes straight away, without the shrink
                // animation.
                GameState.closeDialog();
                break;
            case 0:
                if (linkUrl.length() > 0) {
                    GameMidlet.openUrl(linkUrl);
                }
                break;
            case 1:
                // The button with id 1 only exists when showInfo kept a quest, so a null record
                // just ignores the press.
                if (infoRecord == null) {
                    break;
                }
                NetworkSender.getInstance().sendQuestAction((byte) 2, infoRecord.questId);
                GameState.closeDialog();

                break;
            case 2:// đóng hộp
                // Closing is deferred: onActivate sees the flag and shrinks the frame, and shrink
                // clears the active dialog once the width reaches its floor of 5.
                isDismissed = true;
                if (dialogType == 2 && GameWorld.mapId == 18) {
                    GuideBubble.advanceState(false);

                }
                break;
            case 5:
                //xem vật phẩm
                if (itemData != null) {
                    // The item is requested by its level field, and then the box closes.
                    NetworkSender.getInstance().requestItemInfo(itemData.level);
                    GameState.closeDialog();
                }
                break;
            case 10:
                GameState.closeAllMenus();
                // The auto-move is stopped and the task notified only when the tracked map is the
                // active task's map. trackedMapId then becomes -1, so this cannot repeat until it
                // is set again.
                if (TaskTracker.activeTask != null && TaskTracker.trackedMapId == TaskTracker.activeTask.mapId) {
                    GameState.autoMove.enabled = false;
                    GameState.autoMove.target = null;
                    QuestNpc task = TaskTracker.activeTask;
                    task.onMapChanged((short) task.mapId);
                    TaskTracker.trackedMapId = -1;
                }

                break;
            case 11:

                if (TargetPanel.current != null) {
                    NetworkSender.getInstance().requestTarget(TargetPanel.current.targetId);
                }
                GameState.closeDialog();
                break;
            case 14:
                //upskill
                NetworkSender.getInstance().upgradeSkill((byte) arg);
                break;

            case 15:
                GameState.closeDialog();
                ToggleListScreen.sendToggleState();
                break;
        }
    }


    /**
     * Empties the list that items holds at this moment (which may be a list a caller passed in)
     * and the shared effect list. It also drops all three commands and the title flag and clears
     * the player's target. sharedItems must be non-null here.
     */
    public final void resetState() {
        leftCommand = null;
        rightCommand = null;
        centerCommand = null;
        hasTitle = false;
        items.clear();
        sharedItems.clear();
        if (GameWorld.player != null) {
            GameWorld.player.clearTarget();
        }
    }

    /**
     * A message box with one link button (id 0) plus the standard close button, as dialog type 0.
     */
    public final void showMessage(String message, String url) {
        linkUrl = url;
        ObjectList buttons;
        (buttons = new ObjectList()).add(new Actor3(Strings.openLink, 0, this));
        showDialog(message, buttons, true, (byte) 0);
    }

    /**
     * Main message box. With flag set, a close button (id 2) is appended and made the default. If
     * that leaves no buttons the dialog closes at once instead of being laid out. Width is screen
     * width minus 30, capped at 200. Height is text lines × lineHeight + contentPadding + rows ×
     * (slotHeight + 5), with two buttons per row: 3 buttons give (3-1)/2+1 = 2 rows. The box is
     * bottom-anchored: with screenHeight 320, barHeight 20 and posY 100, its top is 320 - 40 - 100
     * - 5 = 175.
     */
    public final void showDialog(String s, ObjectList buttons, boolean flag, byte type) {
        resetState();
        dialogType = type;
        // Type 9 starts the help timer: the open time goes into DebugCommands.elapsed, and
        // onActivate compares against it.
        if (type == 9) {
            timeoutEnabled = true;
            DebugCommands.getInstance().elapsed = System.currentTimeMillis();
        }
        if (buttons != null) {
            items = buttons;
        } else {
            items = new ObjectList();
        }
        if (flag) {
            okButton = new Actor3(Strings.close, 2, this);
            items.add(okButton);
            defaultCommand = okButton;
        }
        if (items.size() == 0) {
            GameState.closeDialog();
        } else {
            posX = GameCanvas.screenWidth - 30;
            if (posX > 200) {
                posX = 200;
            }
            targetWidth = posX;
            // If no dialog is showing, the frame starts at 5 px and grows open. If one is already
            // up, the new box appears at full width with no animation.
            if (GameState.activeDialog == null) {
                currentWidth = 5;
            } else {
                currentWidth = targetWidth;
            }
            int i = items.size();
            labels = font.wrap(s, posX - 20);
            posY = GameState.lineHeight * (labels).length + (contentPadding + ((i - 1) / 2 + 1) * (Actor3.slotHeight + 5));
            width = GameCanvas.centerX - posX / 2;
            height = GameCanvas.screenHeight - (GameState.barHeight << 1) - posY - 5;
            layoutButtons(0, false);
        }
    }

    /**
     * Choice box (type 7) whose only button is close. The first choice is drawn in the title band,
     * so only choices.size() - 1 rows are added to the height; 3 choices at rowHeight 22 add 44
     * px.
     */
    public final void showChoices(String s, ObjectList choiceList) {
        resetState();
        dialogType = 7;
        hasTitle = true;
        choices = choiceList;
        items = new ObjectList();
        okButton = new Actor3(Strings.close, 2, this);
        items.add(okButton);
        defaultCommand = okButton;
        if (items.size() == 0) {
            GameState.closeDialog();
        } else {
            rowHeight = 22;
            posX = GameCanvas.screenWidth - 30;
            if (posX > 180) {
                posX = 180;
            }
            targetWidth = posX;
            if (GameState.activeDialog == null) {
                currentWidth = 5;
            } else {
                currentWidth = targetWidth;
            }
            int i = items.size();
            labels = font.wrap(s, posX - 20);
            posY = GameState.lineHeight * labels.length + (choices.size() - 1) * rowHeight + ((i - 1) / 2 + 1) * (Actor3.slotHeight + 5) + 5;
            width = GameCanvas.centerX - posX / 2;
            height = GameCanvas.screenHeight - (GameState.barHeight << 1) - posY - 5;
            layoutButtons(0, false);
        }
    }

    /**
     * On non-touch devices this falls back to showDialog with a close button and no heading. On
     * touch, the caller's buttons are set in one centred row and a close button is added
     * afterwards in the top-right corner.
     */
    public final void showDialogWithText(String s, ObjectList buttons, boolean flag, String heading) {
        if (!GameState.isTouch) {
            showDialog(s, buttons, true, (byte) 0);
        } else {
            resetState();
            hasTitle = true;
            title = heading;
            dialogType = 0;
            if (buttons != null) {
                items = buttons;
            } else {
                items = new ObjectList();
            }
            posX = GameCanvas.screenWidth - 30;
            if (posX > 200) {
                posX = 200;
            }
            targetWidth = posX;
            if (GameState.activeDialog == null) {
                currentWidth = 5;
            } else {
                currentWidth = targetWidth;
            }
            int i = items.size();
            labels = font.wrap(s, posX - 20);
            int j = (GameState.lineHeight * (labels).length + contentPadding + Actor3.slotHeight);
            posY = j + 5;
            width = GameCanvas.centerX - posX / 2;
            height = GameCanvas.screenHeight - (GameState.barHeight << 1) - posY - 5;
            int k = Actor3.slotWidth;
            int l = 0;
            // With an even count, half a slot shifts the row so it sits symmetric about the
            // centre. For example, with slotWidth 60 and centerX 120, two buttons get x 90 and
            // 150, and three get 60, 120 and 180.
            if (i % 2 == 0) {
                l = k / 2;
            }
            for (int i1 = 0; i1 < i; i1++) {
                Actor3 actor3 = (Actor3) items.get(i1);
                actor3.hovered = false;
                actor3.place(GameCanvas.centerX - items.size() / 2 * k + i1 * k + l, height + posY - GameState.barHeight, (SpriteSheet) null, actor3.label);

                if (i1 == 0 && GameState.isKeyNavigation()) {
                    actor3.hovered = true;
                }
            }

            // Added after the loop, so it is outside the centred row and never gets the initial
            // keyboard focus.
            okButton = new Actor3(Strings.close, 2, this);
            okButton.place(GameCanvas.centerX + (posX - 50) / 2, height - GameState.barHeight / 2 + 7, InventoryPanel3.fontSmall, "");
            items.add(okButton);
            defaultCommand = okButton;

        }
        // Set in both branches. After the fallback they come from the geometry showDialog
        // computed.
        anchorX = (width + posX / 2);
        anchorY = (height + posY - GameState.barHeight * 3);
    }

    /**
     * Like showDialog, but the frame opens at full width with no grow animation. The height adds
     * 28 px plus a button row only when flag is set, and another 24 px for the countdown line when
     * seconds > 0. Only dialog type 6 draws and ticks that countdown.
     */
    public final void showDialogWithIcon(String s, ObjectList buttons, boolean flag, byte type, int seconds) {
        resetState();
        dialogType = type;
        if (buttons != null) {
            items = buttons;
        } else {
            items = new ObjectList();
        }
        if (flag) {
            okButton = new Actor3(Strings.close, 2, this);
            items.add(okButton);
            defaultCommand = okButton;
        }
        posX = GameCanvas.screenWidth - 30;
        if (posX > 200) {
            posX = 200;
        }
        targetWidth = posX;
        currentWidth = targetWidth;
        labels = font.wrap(s, posX - 20);
        int j = (GameState.lineHeight * (labels).length + (flag ? Actor3.slotHeight : 0) + 28 + contentPadding);
        if (seconds > 0) {
            j += 24;
            countdown = new CountdownTimer();
            countdown.setSeconds(seconds);
        }
        posY = j;
        width = GameCanvas.centerX - posX / 2;
        height = GameCanvas.screenHeight - (GameState.barHeight << 1) - posY - 5;
        int i1 = items.size();
        int k1 = Actor3.slotWidth;
        int l1 = 0;
        if (i1 % 2 == 0) {
            l1 = k1 / 2;
        }
        for (int j1 = 0; j1 < i1; j1++) {
            Actor3 actor3 = (Actor3) items.get(j1);
            actor3.hovered = false;
            actor3.place(GameCanvas.centerX - items.size() / 2 * k1 + j1 * k1 + l1, height + posY - GameState.barHeight, (SpriteSheet) null, actor3.label);
            if (j1 == 0 && GameState.isKeyNavigation()) {
                actor3.hovered = true;
            }
        }
        // Places every item again, so the final button positions come from this grid layout.
        layoutButtons(0, false);
    }

    /**
     * Quest sheet (type 2). infoRecord and font are set before resetState because resetState does
     * not touch them. The second button (id 1) is only added when kind and mode are both non-zero
     * and flag is false. The box height includes one bar height for the title band, and the box is
     * centred vertically.
     */
    public final void showInfo(QuestNpc npcdata, boolean flag) {
        infoRecord = npcdata;
        font = Fonts.regular;
        resetState();
        dialogType = 2;
        items = new ObjectList();
        okButton = new Actor3(Strings.close, 2, this);
        okButton.style = 1;
        if (npcdata.kind != 0 && npcdata.mode != 0 && !flag) {
            Actor3 actor3;
            (actor3 = new Actor3(Strings.abandonQuest, 1, this)).style = 1;
            items.add(actor3);
        }
        items.add(okButton);
        defaultCommand = okButton;
        posX = GameCanvas.screenWidth - 30;
        if (posX > 160) {
            posX = 160;
        }
        targetWidth = posX;
        if (GameState.activeDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = targetWidth;
        }
        int i = items.size();
        title = Strings.questInfoTitle;
        String s;
        // Mode 0 puts the quest label in the title only when kind is 0, and fills the body from
        // questReceiveFormat.
        if (npcdata.mode == 0) {
            title = new StringBuffer().append(Strings.newQuestTitle).append(npcdata.kind == 0 ? npcdata.getLabel() : "").toString();
            s = GameMidlet.formatMessage(Strings.questReceiveFormat, npcdata.info);
        } else if (npcdata.mode == 2) {//nhiệm vụ chưa làm
            s = new StringBuffer().append(npcdata.name).append("\n").append(npcdata.description).toString();
            boolean flg = false;
            // The hint and the place line are added once, on the first entry of category 1 or 2;
            // the loop then stops.
            for (int j = 0; j < npcdata.items.size(); j++) {
                RecordEntry entry;
                if ((entry = (RecordEntry) npcdata.items.get(j)).category == 2 || entry.category == 1) {
                    s = new StringBuffer().append(s).append("\n ").append(Strings.questGoalsHint).toString();
                    flg = true;
                    break;
                }
            }
            if (flg) {
                s = new StringBuffer().append(s).append("\n ").append(Strings.questReceiveAt).append(npcdata.info).toString();
            }


        } else {//đang làm hoặc hoàn thành
            s = new StringBuffer().append(npcdata.name).append("\n").append(npcdata.description).toString();
            boolean flag2 = false;
            for (int j = 0; j < npcdata.items.size(); j++) {
                RecordEntry entry;
                if ((entry = (RecordEntry) npcdata.items.get(j)).category == 2 || entry.category == 1) {
                    // The header (time left, skipped for kinds 2 and 3, then the progress caption)
                    // is written once, before the first goal entry. Each category 1 or 2 entry
                    // then adds a line such as "\n  Wolf: 3/10" built from name, count and
                    // required.
                    if (!flag2) {
                        if (npcdata.kind != 2 && npcdata.kind != 3) {
                            s = new StringBuffer().append(s).append("(").append(GameState2.formatTime(npcdata.remainingTime)).append(")").toString();
                        }
                        s = new StringBuffer().append(s).append("\n ").append(Strings.questProgress).toString();
                        flag2 = true;
                    }
                    if (entry.category == 2) {
                        s = new StringBuffer().append(s).append("\n  ").append(entry.name).append(": ").append(entry.count).append("/").append(entry.required).toString();
                    }
                    if (entry.category == 1) { // mục tiêu quest
                        if (entry.name != null && entry.name.length() == 0 && entry.category == 1) {
                            entry.name = "";
                        }
                        s = new StringBuffer().append(s).append("\n  ").append(entry.name).append(": ").append(entry.count).append("/").append(entry.required).toString();
                    }
                }
            }

        }
        labels = font.wrap(s, posX - 20);
        int k = contentPadding + ((i - 1) / 2 + 1) * (Actor3.slotHeight + 5);
        posY = GameState.lineHeight * labels.length + k;
        posY += GameState.barHeight;
        width = GameCanvas.centerX - posX / 2;
        height = GameCanvas.screenHeight / 2 - posY / 2;
        // Passing true gives the last button, close, the initial keyboard focus.
        layoutButtons(0, true);
    }

    /**
     * Item sheet (type 4) with a view button (id 5) and a close button (id -1). buildDescription
     * fills statLines for the box width. If the text is too tall, the box is capped at screen
     * height minus two bars and the excess becomes the scroll range. With screenHeight 320 and
     * barHeight 20 the limit is 280, so posY 330 gives j = 50.
     */
    public final void showItem(Equipment item) {
        itemData = item;
        font = Fonts.regular;
        resetState();
        dialogType = 4;
        items = new ObjectList();
        Actor3 actor3;
        (actor3 = new Actor3(Strings.viewItem, 5, this)).style = 1;
        items.add(actor3);
        okButton = new Actor3(Strings.close, -1, this);
        okButton.style = 1;
        items.add(okButton);
        defaultCommand = okButton;
        posX = GameCanvas.screenWidth - 30;
        if (posX > 160) {
            posX = 160;
        }
        targetWidth = posX;
        int i = items.size();
        item.buildDescription(posX);
        int k = contentPadding +
                ((i - 1) / 2 + 1) * (Actor3.slotHeight + 5);
        posY = k + GameState.lineHeight * item.statLines.size();
        posY += GameState.barHeight;
        int j = 0;
        if (posY > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
            j = posY - (GameCanvas.screenHeight - (GameState.barHeight << 1));
            posY = GameCanvas.screenHeight - (GameState.barHeight << 1);

        }
        width = GameCanvas.centerX - posX / 2;
        height = GameCanvas.centerY - posY / 2;
        if (j > 0) {
            scrollBar = new ScrollBar3(width, height, posX, posY, j, true);
        }
        // Set to full width at once: type 4 never calls grow, because onActivate updates the
        // scroll bar instead.
        currentWidth = targetWidth;
        layoutButtons(0, false);
        focusedCommand = okButton;

    }

    /**
     * Item list (type 5). A null or empty list leaves the current dialog untouched. There is one
     * label per record, not word-wrapped. On touch the box skips the button rows (+20 only) and
     * the close button goes in the top-right corner.
     */
    public final void showList(ObjectList records) {
        if (records != null && records.size() != 0) {
            resetState();
            font = Fonts.small;
            title = Strings.itemListTitle;
            dialogType = 5;
            okButton = new Actor3(Strings.close, 2, this);
            // Appended to the list resetState just cleared, not to a new list.
            items.add(okButton);
            defaultCommand = okButton;
            posX = GameCanvas.screenWidth - 30;
            if (posX > 160) {
                posX = 160;
            }
            targetWidth = posX;
            if (GameState.activeDialog == null) {
                currentWidth = 5;
            } else {
                currentWidth = targetWidth;
            }
            int i = items.size();
            labels = new String[records.size()];
            for (int j = 0; j < records.size(); j++) {
                ItemRecord record = (ItemRecord) records.get(j);
                labels[j] = GameItem.describeType(record);
            }
            posY = GameState.lineHeight * (labels).length + contentPadding
                    + ((i - 1) / 2 + 1) * (Actor3.slotHeight + 15);
            if (GameState.isTouch) {
                posY = (GameState.lineHeight * (labels).length + contentPadding + 20);
            }
            width = GameCanvas.centerX - posX / 2;
            height = GameCanvas.centerY - posY / 2;
            if (GameState.isTouch) {
                okButton.place(width + posX - 25, height + 4 + 8, InventoryPanel3.fontSmall, "");
            } else {
                layoutButtons(0, false);
            }
        }
    }

    /**
     * Monster card (type 10). The label widths are measured before resetState. The height is fixed
     * at 120 and the box is centred vertically.
     */
    public final void showMonster(ObjectInfo monsterinfo) {
        creatureInfo = monsterinfo;
        columnWidths = new int[Strings.monsterInfoLabels.length];
        rowHeight = GameState.lineHeight + 4;
        for (int i = 0; i < Strings.monsterInfoLabels.length; i++) {
            columnWidths[i] = Fonts.small.getWidth(Strings.monsterInfoLabels[i]);
        }
        resetState();
        hasTitle = true;
        title = new StringBuffer().append(Strings.monsterInfo).append(" ").append(creatureInfo.name).toString();
        dialogType = 10;
        items = new ObjectList();
        posX = GameCanvas.screenWidth - 30;
        if (posX > 180) {
            posX = 180;
        }
        targetWidth = posX;
        if (GameState.activeDialog == null) {
            currentWidth = 5;
        } else {
            currentWidth = targetWidth;
        }
        posY = 120;

        width = GameCanvas.centerX - posX / 2;
        height = GameCanvas.screenHeight / 2 - posY / 2 - 5;
        okButton = new Actor3(Strings.close, 2, this);
        if (GameState.isTouch) {
            okButton.place(GameCanvas.centerX + (posX - 50) / 2, height + 4 + 7, InventoryPanel3.fontSmall, "");
        } else {
            // The returned object is stored because positionButton may hand back a different
            // button than the one passed in.
            okButton = HudPanel.positionButton(okButton, 2);
        }
        items.add(okButton);
        defaultCommand = okButton;
        anchorX = (width + posX / 2);
        anchorY = (height + posY - GameState.barHeight * 3);
    }

    /**
     * Arranges the buttons in a two-column grid at the bottom of the box, with i added to every y.
     * Focus goes to the last button when flag is set and to the first otherwise, and only under
     * key navigation. A single button is centred. With more buttons, labelX puts column 0 half a
     * slot plus half the gap left of centre, and column 1 the same distance right. Rows step by
     * slotHeight + 5, and the top row is raised by (count-1)/2 rows so the last row stays at the
     * bottom.
     */
    public final void layoutButtons(int i, boolean flag) {
        selectedIndex = 0;
        if (items.size() > 0) {
            int j = items.size();
            if (j == 1) {
                labelX = width + posX / 2;
                labelGap = 0;
            } else {
                labelGap = 10;
                labelX = width + posX / 2 - labelGap / 2 - Actor3.slotWidth / 2;
            }
            for (int k = 0; k < j; k++) {
                Actor3 actor3 = (Actor3) items.get(k);
                actor3.hovered = false;
                // With three buttons the third sits alone in the second row. Its y works out to
                // the same row as the other branch (within a pixel when slotHeight is odd), but it
                // is centred horizontally.
                if (j == 3 && k == 2) {
                    actor3.place(width + posX / 2, height + posY
                            - Actor3.slotHeight - (j - 1) / 2
                            * (Actor3.slotHeight + 5)
                            + Actor3.slotHeight / 2 + 2 + (k / 2)
                            * (Actor3.slotHeight + 5) + i - 8, (SpriteSheet) null,
                            actor3.label);
                } else {
                    actor3.place(labelX
                            + (k % 2) * (Actor3.slotWidth + labelGap), height
                            + posY - Actor3.slotHeight / 2
                            - (j - 1) / 2
                            * (Actor3.slotHeight + 5) + 2 + (k / 2)
                            * (Actor3.slotHeight + 5) + i - 8, (SpriteSheet) null,
                            actor3.label);
                }
                if (flag) {
                    if (k == j - 1 && GameState.isKeyNavigation()) {
                        actor3.hovered = true;
                        selectedIndex = k;
                    }
                } else if (k == 0 && GameState.isKeyNavigation()) {
                    actor3.hovered = true;
                    selectedIndex = 0;
                }
            }

        }

    }

    /**
     * Paints the current dialog type. Each case draws the frame at the animated currentWidth and
     * clips content to that column, so text shows only as far as the frame has opened. The buttons
     * are painted last, at the positions place gave them.
     */
    public void drawHud(Painter g) {
        GameState.resetClip(g);
        int k;
        switch (dialogType) {
            case 0: // '\0'
            case 9:
                k = 0;
                // The title band makes the frame barHeight taller, upward from the content top.
                if (hasTitle) {
                    k = GameState.barHeight;
                }
                HudPanel.drawScrollbar(g, GameCanvas.centerX - currentWidth / 2, height - borderWidth - k, currentWidth, posY + (borderWidth << 1) + k, 0);

                g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
                Painter.saveState();
                int temp_y = GameCanvas.centerX;
                temp_y = GameCanvas.screenHeight;
                Painter.applyState();


                if (hasTitle) {
                    g.setColor(-805042);

                    g.fillRoundRect(width + 25, (height - k) + 12, posX - 50, 16);
                    HudPanel.drawGlowText(g, title, width + posX / 2, (height + 15) - k, 2, 6, 5);
                }
                // Text lines are centred on the screen and start 10 px below the box top.
                for (int l = 0; l < labels.length; l++) {
                    font.drawText(g, labels[l], GameCanvas.screenWidth / 2, height + 10 + l * GameState.lineHeight, 2);
                }

                for (int i1 = 0; i1 < sharedItems.size(); i1++) {
                    ((Actor2) sharedItems.get(i1)).draw(g);
                }

                if (items != null) {
                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i2);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }
                Painter.noOpF();
                break;


            case 2:
                HudPanel.drawScrollbar(g, GameCanvas.centerX - currentWidth / 2, height, currentWidth, posY, 0);
                GameState.resetClip(g);

                g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
                Painter.saveState();
                int temp_123 = GameCanvas.centerX;
                temp_123 = GameCanvas.screenHeight;
                Painter.applyState();

                g.setColor(-805042);
                g.fillRoundRect(width + 10, height + 12, posX - 20, 16);
                if (infoRecord != null) {
                    HudPanel.drawGlowText(g, title, width + posX / 2, height + 15, 2, 6, 5);
                }

                for (int l = 0; l < labels.length; l++) {
                    // In a non-zero mode the first wrapped line (the start of the quest name) is
                    // bold and centred; the rest are left-aligned at 10 px in.
                    if (l == 0 && infoRecord.mode != 0) {
                        Fonts.bold.drawText(g, labels[l], GameCanvas.screenWidth / 2, height + GameState.barHeight + 10 + l * GameState.lineHeight, 2);
                    } else {
                        font.drawText(g, labels[l], width + 10, height + GameState.barHeight + 10 + l * GameState.lineHeight, 0);
                    }
                }


                if (items != null) {
                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i2);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }
                Painter.noOpF();
                break;

            case 1:
            case 6:
            case 8:

                HudPanel.drawScrollbar(g, GameCanvas.centerX - currentWidth / 2, height - borderWidth, currentWidth, posY + (borderWidth << 1), 0);

                g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
                Painter.saveState();
                int temp_x = GameCanvas.centerX;
                temp_x = GameCanvas.screenHeight;
                Painter.applyState();

                for (int l = 0; l < labels.length; l++) {
                    font.drawText(g, labels[l], GameCanvas.screenWidth / 2, height + 10 + l * GameState.lineHeight, 2);
                }

                if (dialogType == 1 || dialogType == 8) {
                    // Dividing by 2 advances the spinner one frame every two updates of
                    // frameCounter, wrapping at frameCount.
                    cursorSprite.drawRow((frameCounter / 2) % cursorSprite.frameCount, GameCanvas.centerX, height + 22 + labels.length * GameState.lineHeight, 0, 3, g);
                } else if (dialogType == 6 && countdown != null) {
                    countdown.drawSeconds(g, Fonts.bold, GameCanvas.centerX, height + 8 + 4 + labels.length * GameState.lineHeight);
                }


                if (items != null) {
                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i2);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }
                Painter.noOpF();
                break;
            case 4:

                HudPanel.drawScrollbar(g, GameCanvas.centerX - currentWidth / 2, height, currentWidth, posY, 0);

                g.setColor(-2573687);
                g.fillRoundRect(width + 10, height + 12, posX - 20, 16);


                if (itemData != null) {
                    int i1 = width + posX / 2;
                    int j2 = height + 15;
                    int k2 = i1;
                    String s = itemData.name;
                    short iconId = itemData.iconId;
                    int l2 = 0;
                    ProgressTracker tracker;
                    // When the icon exists, the name is moved right by half the icon width + 1, so
                    // icon and name are centred together: a 16 px icon moves the name 9 px.
                    if ((tracker = Equipment.loadDefinition(iconId)) != null
                            && tracker.source != null) {
                        l2 = Image2.getImageWidth(tracker.source.image);
                        int k1 = Fonts.bold.getWidth(s);
                        l2 /= 2;
                        ++l2;
                        g.drawImage(tracker.source, k2 - k1 / 2 - 2, j2 + 5, 3);
                    }

                    HudPanel.drawGlowText(g, s, k2 + l2, j2, 2, 3, 5);

                    // Stat text is clipped between the title band and the button rows, and shifted
                    // up by the scroll offset.
                    g.setClip(width, height + GameState.barHeight + 10, posX, posY - (GameState.barHeight + Actor3.slotHeight + 20));
                    Painter.saveState();
                    int temp = GameState.barHeight;
                    temp = GameState.barHeight;
                    temp = Actor3.slotHeight;
                    Painter.applyState();
                    if (scrollBar != null) {
                        g.translate(0, -scrollBar.offset);
                    }

                    for (k = 0; k < itemData.statLines.size(); ++k) {
                        ListEntry line = (ListEntry) itemData.statLines.get(k);
                        font.drawText(g, line.text, width + 12, height
                                + GameState.barHeight + 10 + (k * GameState.lineHeight), 0);
                    }

                    Painter.noOpE();
                    Painter.noOpF();
                }


                // The clip is reset before the buttons, which lie below the text area.
                GameState.resetClip(g);
                if (items != null) {
                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i2);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }
                break;
            case 5:
                HudPanel.drawCardFrame(g, GameCanvas.centerX - currentWidth / 2, height - borderWidth, currentWidth, posY + (borderWidth << 1) - 5, (byte) 1, 4);
                g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
                Painter.saveState();
                int temp_o = GameCanvas.centerX;
                temp_o = GameCanvas.screenHeight;
                Painter.applyState();
                g.setColor(-805042);
                g.fillRoundRect(width + 25, height + 4, posX - 50, 16);
                HudPanel.drawGlowText(g, title, width + posX / 2, height + 7, 2, 6, 5);
                for (int l = 0; l < labels.length; l++) {
                    font.drawText(g, labels[l], width + 4, height + 27 + l * GameState.lineHeight, 0);
                }
                if (items != null) {
                    for (int i1 = 0; i1 < items.size(); i1++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i1);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }
                Painter.noOpF();
                break;
            case 10:

                HudPanel.drawScrollbar(g, GameCanvas.centerX - currentWidth / 2, height - borderWidth, currentWidth, posY + (borderWidth << 1), 0);

                g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
                Painter.saveState();
                int temp1 = GameCanvas.centerX;
                temp1 = GameCanvas.screenHeight;
                Painter.applyState();
                g.setColor(-805042);
                g.fillRoundRect(width + 25, height + 4, posX - 50, 16);
                HudPanel.drawGlowText(g, title, width + posX / 2, height + 7, 2, 6, 5);

                int j = height + 10 + GameState.lineHeight;
                int l1 = width + 10;
                // Rows 1 to 5 of the label table are drawn; label 0 is not used here. Each value
                // starts at its label's width, and rowHeight separates the rows.
                for (int j2 = 1; j2 < 6; j2++) {
                    Fonts.regular.drawText(g, Strings.monsterInfoLabels[j2], l1, j, 0);
                    if (j2 == 1) {
                        Fonts.highlight.drawText(g, creatureInfo.description, l1 + columnWidths[j2], j, 0);
                    } else if (j2 == 2) {
                        ProgressTracker animation;
                        if ((animation = AnimationCache.find(creatureInfo.parentCode)) != null
                                && animation.source != null) {
                            // -1 means the column count has not been computed yet.
                            if (animation.columns == -1) {
                                animation.recalcColumns();
                            }
                            if (animation.columns <= 1) {
                                g.drawImage(animation.source, l1 + columnWidths[j2] + 14, j + 4, 3);
                            } else {
                                byte frameDelay;
                                // Frames advance when more than 3 ticks have passed, and 15 on the
                                // last frame, so the loop pauses before restarting. The abs keeps
                                // it advancing even if gameTick goes backward.
                                if (this.frameIndex >= animation.columns - 1) {
                                    frameDelay = 15;
                                } else {
                                    frameDelay = 3;
                                }
                                if (MathUtil.abs(GameState.gameTick - lastTick) > frameDelay) {
                                    ++this.frameIndex;
                                    if (this.frameIndex >= animation.columns) {
                                        this.frameIndex = 0;
                                    }
                                    lastTick = GameState.gameTick;
                                }
                                // Frames are square, frameWidth on each side, and stacked
                                // vertically in the image: frame n is read at y = frameWidth × n.
                                g.drawRegion(animation.source, 0, animation.frameWidth * this.frameIndex, animation.frameWidth, animation.frameWidth, 0, l1 + columnWidths[j2] + 14, j + 4, 3);
                            }
                        }
                    } else if (j2 == 3) {
                        Fonts.highlight.drawText(g, String.valueOf(creatureInfo.id), l1 + columnWidths[3], j, 0);
                    } else if (j2 == 4) {
                        Fonts.highlight.drawText(g, new StringBuffer().append(creatureInfo.level).append("/").append(creatureInfo.count).toString(), l1 + columnWidths[4], j, 0);
                    } else if (j2 == 5) {
                        Fonts.highlight.drawText(g, String.valueOf(creatureInfo.flagB), l1 + columnWidths[5], j, 0);
                    }
                    j += rowHeight;
                }

                if (items != null) {


                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i2);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }

                Painter.noOpF();
                break;


            case 7:
                k = 0;
                if (hasTitle) {
                    k = GameState.barHeight;
                }
                HudPanel.drawScrollbar(g, GameCanvas.centerX - currentWidth / 2, height - borderWidth - k, currentWidth, posY + (borderWidth << 1) + k, 0);

                g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);
                Painter.saveState();
                int temp1234 = GameCanvas.centerX;
                temp1234 = GameCanvas.screenHeight;
                Painter.applyState();
                if (choices != null) {

                    if (hasTitle) {
                        g.setColor(-805042);
                        g.fillRoundRect(width + 25, (height - k) + 10, posX - 50, 20);
                        // The first choice forms the title: its icon is placed half its name width
                        // left of centre, and its name is drawn shifted rowHeight/2 to the right
                        // of centre.
                        GameItem first = (GameItem) choices.get(0);
                        int nameWidth = Fonts.bold.getWidth(first.name);
                        first.drawItemAt(g, width + posX / 2 - nameWidth / 2, height + 9 + rowHeight / 2 - k, rowHeight, (byte) 0);
                        HudPanel.drawGlowText(g, first.name, width + posX / 2 + rowHeight / 2, (height + 15) - k, 2, 6, 5);
                    }
                    k = height + 10;
                    int l = 0;
                    while (l < labels.length) {
                        font.drawText(g, labels[l], GameCanvas.screenWidth / 2, k, 2);
                        l++;
                        k += GameState.lineHeight;
                    }
                    // The remaining choices start below the last text line, one rowHeight apart.
                    // Index 1 is drawn in the first row.
                    for (l = 1; l < choices.size(); l++) {
                        GameItem choice = (GameItem) choices.get(l);
                        choice.drawItemAt(g, width + 10 + rowHeight / 2, k + 5 + (l - 1) * rowHeight, rowHeight, (byte) 0);
                        Fonts.bold.drawText(g, choice.name, width + 11 + rowHeight, k + (l - 1) * rowHeight, 0);
                    }
                }

                if (items != null) {

                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Actor3 actor3;
                        Actor3 temp = actor3 = (Actor3) items.get(i2);
                        actor3.paintAt(g, temp.x, temp.y);
                    }
                }
                Painter.noOpF();
                break;
        }
    }

    /**
     * Opens the frame with a speed that rises each frame. Starting at 5 with speed 6 toward 200:
     * 11, 32, 68, 119, 185, then 266 is clamped to 200 and the speed set to 15, then raised to 30
     * for the next animation.
     */
    public final void grow() {
        if (currentWidth < targetWidth) {
            currentWidth += animSpeed;
            if (currentWidth > targetWidth) {
                currentWidth = targetWidth;
                animSpeed = 15;
            }
            if (animSpeed < 100) {
                animSpeed += 15;
                if (animSpeed > 100) {
                    animSpeed = 100;
                }
            }
        }
    }

    /**
     * The width floors at 5, not 0, so once it reaches 5 the next call still enters and clears the
     * active dialog or menu. Closing therefore happens one frame after the frame is fully closed.
     */
    public final void shrink() {
        if (currentWidth > 0) {
            if (currentWidth <= 5) {
                clearActiveItem();
            }
            currentWidth -= animSpeed;
            if (currentWidth < 5) {
                currentWidth = 5;
                animSpeed = 15;
            }
            if (animSpeed < 100) {
                animSpeed += 15;
                if (animSpeed > 100) {
                    animSpeed = 100;
                }
            }
        }
    }

    /**
     * Per-frame update. A dismissed box only shrinks, and a live one runs its type's timer, the
     * width or scroll update, input and the shared effects.
     */
    public void onActivate() {
        if (isDismissed) {
            shrink();

        } else {
            if (dialogType == 1 || dialogType == 8) {
                frameCounter++;
                // After 1200 counted frames the box closes. While connected and away from the
                // login and server screens a session-timeout alert is shown; otherwise the game
                // returns to login.
                if (frameCounter > 1200) {
                    clearActiveItem();
                    NetworkConnection connection = NetworkConnection.getInstance();
                    if (connection.connected && GameState.currentScreen != GameState.loginScreen && GameState.currentScreen != GameState.serverScreen) {
                        GameState.showAlert(Strings.sessionTimeout);
                    } else {
                        GameState.returnToLogin();
                    }
                }
            } else if (dialogType == 6) {
                if (countdown != null) {
                    countdown.tick();
                    if (countdown.seconds <= 0) {
                        clearActiveItem();
                    }
                } else {
                    clearActiveItem();
                }
            } else if (dialogType == 9) {
                frameCounter++;
                // Requires both 500 frames and 10000 ms since the open time. frameCounter is reset
                // afterwards, so the next try comes at least 500 frames later.
                if (frameCounter >= 500 && timeoutEnabled) {
                    DebugCommands debug = DebugCommands.getInstance();
                    if (System.currentTimeMillis() - debug.elapsed >= 10000L) { //10s
                        GameWorld.buttonHelpStatic.activate();
                        frameCounter = 0;
                    }
                }
            }

            if (dialogType == 4) {
                if (scrollBar != null) {
                    scrollBar.update();
                }
            } else {
                grow();
            }
            handleKeys();
            handlePointerInput();
            for (int i = 0; i < sharedItems.size(); i++) {
                Actor2 actor;
                (actor = (Actor2) sharedItems.get(i)).advance();
                // An effect is removed as soon as its visible flag becomes true. i is stepped back
                // so the element shifted into slot i is not skipped.
                if (actor.visible) {
                    sharedItems.remove(actor);
                    i--;
                }
            }
        }
    }

    /**
     * Moves the focus within the two-column grid: keys 0 and 2 step one button, keys 1 and 3 a
     * whole row. In a type 4 box with a scroll bar, keys 1 and 3 scroll by one line instead; row
     * moves only happen when there is no scroll range.
     */
    public void handleKeys() {
        if (!isDismissed) {

            if (dialogType == 4 && scrollBar != null) {
                if (GameState.isKeyPressed(1)) {
                    GameState.consumeKey(1);

                    scrollBar.scrollTo(scrollBar.scrollPos - GameState.lineHeight);
                } else if (GameState.isKeyPressed(3)) {
                    GameState.consumeKey(3);

                    scrollBar.scrollTo(scrollBar.scrollPos + GameState.lineHeight);
                }
            }

            if (items != null) {

                int i = items.size();
                if (GameState.isKeyNavigation() && i > 0) {
                    int j = selectedIndex;
                    if (GameState.isKeyPressed(0)) {
                        selectedIndex--;
                        GameState.consumeKey(0);


                    } else if (GameState.isKeyPressed(2)) {
                        selectedIndex++;
                        GameState.consumeKey(2);

                    }
                    if (scrollBar == null || scrollBar.maxScroll <= 0) {//Up
                        if (GameState.isKeyPressed(1)) {
                            GameState.consumeKey(1);
                            selectedIndex -= 2;

                        } //Down
                        else if (GameState.isKeyPressed(3)) {
                            GameState.consumeKey(3);
                            selectedIndex += 2;

                        }
                    }
                    // If the focus lands on a button with an empty label, it falls back to the
                    // first button. The hovered flags are then rewritten so exactly the selected
                    // button is hovered.
                    selectedIndex = HudPanel.clampIndex(selectedIndex, i - 1, false);
                    if (j != selectedIndex && GameState.isKeyNavigation()) {
                        if (((Actor3) items.get(selectedIndex)).label.length() == 0) {
                            selectedIndex = 0;

                        }
                        for (j = 0; j < i; j++) {
                            Actor3 actor3 = (Actor3) items.get(j);
                            if (j == selectedIndex) {
                                actor3.hovered = true;
                            } else {
                                actor3.hovered = false;
                            }
                        }
                    }
                }
            }
            if (GameState.keys[5]) {
                System.out.println("nhấn key 5");
                // The size check keeps a stale index from reaching past the end of the list. The
                // key is cleared only when a button was performed.
                if (items != null && selectedIndex < items.size()) {
                    ((Actor3) items.get(selectedIndex)).perform();
                    GameState.clearKey(5);
                }
            }
            super.handleKeys();
            refreshCommands();
        }
    }


    /**
     * Ignored once dismissed. In type 4 the scroll bar gets pointer input before the buttons do.
     */
    public void handlePointerInput(){
        if(!isDismissed){
            if(dialogType == 4)
                scrollBar.handlePointer();
            if(items != null)
            for(int i = 0; i < items.size(); i++)
            ((Actor3)items.get(i)).update();

        }
    }

    /**
     * Clears only one layer per call: the dialog if one is set, otherwise the menu.
     */
    public static void clearActiveItem()
    {
       if (GameState.activeDialog != null)
            GameState.activeDialog = null;
        else
      GameState.activeMenu = null;
    }

    /**
     * Puts the effect at the last anchor point set by showDialogWithText or showMonster.
     * onActivate advances it, but only types 0 and 9 draw it.
     */
    public static void addEffect(Actor2 actor2) {
        actor2.posX = anchorX;
        actor2.posY = anchorY;
        sharedItems.add(actor2);
    }

    /**
     * Shows a toast for 100 calls of updateToast. A new call replaces the text and restarts the
     * count.
     */
    public final void showToast(String s) {
        toastText = s;
        toastWidth = Fonts.small.getWidth(s) + 6;
        toastTimer = 100;
    }

    public final void renderToast(Painter g) {
        if (toastText.length() > 0) {
            // Drawn centred just below the box's bottom edge.
            Background.draw(g, width + posX / 2, height + posY + 5, toastWidth);
            Fonts.small.drawText(g, toastText, width + posX / 2, height + posY + 10, 2);
        }
    }

    public final void updateToast() {
        if (toastText.length() > 0) {
            toastTimer--;
            // The text clears only at exactly 0, right after the decrement.
            if (toastTimer == 0) {
                toastText = "";
            }
        }
    }

    /**
     * Runs only the inherited key handling, without this class's focus movement or button
     * activation.
     */
    public final void updateBase() {
        super.handleKeys();
    }


    /**
     * Creates a new shared effect list and clears the help flag. The static initializer calls it,
     * and it must run again after clears.
     */
    public static void cinitclone() {
        sharedItems = new ObjectList((byte) 0);
        timeoutEnabled = false;
    }

    /**
     * Releases the static state. After this, sharedItems is null until cinitclone runs again, so
     * resetState, drawHud, onActivate and addEffect must not be called before then.
     */
    public static void clears() {
        sharedItems = null;
        cursorSprite = null;
        spareSprite = null;
        contentPadding = 0;
        anchorX = 0;
        anchorY = 0;
        timeoutEnabled = false;
    }
}
