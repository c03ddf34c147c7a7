/*
 * Shows a modal panel for one actor: its name, guild icon, HP and MP bars, experience, a grid of
 * equipment slots, stats and an optional accept button. The constructor computes the frame size
 * and each slot's screen position, and renderHudFrame draws from that state on every call.
 * handleSoftKeys and handleTouchButtons both move the selected slot, which is kept in the
 * inherited spacing field (-1 for none), and they reset selectedItem and popupShown together.
 * reset counts calls while a selection rests and then places the item detail popup. On its first
 * call, reset also copies pet and mount ids from the matching live actor in the scene.
 */
package game4;

public final class ItemSlotPanel extends MenuScreen
{
  private Actor unit;
  /**
   * animTicks counts reset calls toward showing the popup; slotPositions holds an {x, y} pair per
   * slot and is filled by the constructor.
   */
  private int titleWidth = 120; private int animTicks; private int[][] slotPositions;
  private Item selectedItem;
  private int popupX;
  private int popupY;
  /**
   * Adds 15 for each pet or mount found in reset, and replaces contentHeight only when it is
   * larger.
   */
  private int bonusHeight;
  /**
   * Height beyond the base layout: sprite height above 52, plus 15 for a title. It pushes the
   * stats and summary down in renderHudFrame.
   */
  private int contentHeight = 0;

  private boolean popupShown = false;

  private boolean initialized = false;

  /**
   * A request message shared across panels. When its name matches the shown unit, the constructor
   * adds an accept button, and commands 0 and 1 clear it.
   */
  public static Message pendingItem;
  private UiButton extraButton;
  /**
   * lastFrame2 and frameIndex drive the guild icon animation in renderHudFrame.
   */
  private int lastFrame2 = 0;
  private int frameIndex = 0;

  static
  {
    Static.regClass(69);
    cinitclone();
  }

  public ItemSlotPanel(Actor unit)
  {
    this.unit = unit;
    this.extraButton = null;
    this.items.removeAllElements();

    this.primaryButton = new UiButton(Strings.close, 1, this);
    this.primaryButton = Draw.positionWidget(this.primaryButton, 2);

    // The names are compared exactly, so the accept button only appears for the actor the request
    // names.
    if ((pendingItem != null) && (pendingItem.name.compareTo(this.unit.name) == 0)) {
      this.extraButton = new UiButton(Strings.accept, 2, this);
      this.extraButton = Draw.positionWidget(this.extraButton, 0);
      this.extraButton = Draw.positionWidget(this.extraButton, 1);
      this.leftButton = this.extraButton;
    }

    this.rightButton = this.primaryButton;

    this.width = 160;
    this.contentHeight = 0;
    // Example: spriteHeight 60 and titleLevel 1 give contentHeight 8 + 15 = 23, so the height
    // becomes 140 + 8 = 148.
    if (unit.spriteHeight > 52)
      this.contentHeight += unit.spriteHeight - 52;
    if (unit.titleLevel > 0) {
      this.contentHeight += 15;
    }
    this.height = (124 + 16);
    if (this.contentHeight > 15) {
      this.height += this.contentHeight - 15;
    }

    this.left = Screen2.centerX - this.width / 2;
    this.top = Screen2.centerY - this.height / 2;
    this.itemHeight = 27;
    this.slotPositions = new int[ToolbarPanel.slotCount][];
    // With width 160 and itemHeight 27, baseY is top + 35 and baseX is left + 13. The column step
    // below is (53 << 1) + 2 = 108, so even slots sit at left + 13 and odd ones at left + 121,
    // with rows 27 apart starting at top + 22.
    int baseY = this.top + this.itemHeight - 7 + 15;
    int baseX = this.left + this.width / 6 - this.itemHeight / 2;
    // two columns of slots; slots 8 and 9 sit shifted toward the middle
    for (int slot = 0; slot < this.slotPositions.length; slot++) {
      this.slotPositions[slot] = new int[2];
      // Slot 8 lands at left + 46, top + 109, and slot 9 at left + 88 with the same y. Both are
      // pulled 33 pixels inward from their columns and sit 21 pixels above where row 4 would be.
      if (slot == 8)
      {
        this.slotPositions[slot][0] =
          (baseX + slot % 2 * ((this.width / 3 << 1) + 2) + this.itemHeight * 5 / 4);

        this.slotPositions[slot][1] =
          (baseY - this.itemHeight / 2 + slot / 2 * this.itemHeight - this.itemHeight + this.itemHeight / 4);
      } else if (slot == 9)
      {
        this.slotPositions[slot][0] =
          (baseX + slot % 2 * ((this.width / 3 << 1) + 2) - this.itemHeight * 5 / 4);

        this.slotPositions[slot][1] =
          (baseY - this.itemHeight / 2 + slot / 2 * this.itemHeight - this.itemHeight + this.itemHeight / 4);
      } else {
        this.slotPositions[slot][0] =
          (baseX + slot % 2 * ((this.width / 3 << 1) + 2));
        this.slotPositions[slot][1] =
          (baseY - this.itemHeight / 2 + slot / 2 * this.itemHeight);
      }
    }
    // Touch mode starts with no slot selected and lists the buttons in items, so that
    // renderHudFrame draws them and handleTouchButtons updates their hover. Key mode instead adds
    // 10 to the height and preselects the item for the current spacing value.
    if (GameState.touchMode) {
      this.spacing = -1;
      this.primaryButton.setPlacement(
        this.left + this.maxWidth / 2 + this.titleWidth / 2,
        this.top - 20 + 8,
        Colors2.buttonPrimary, "");
      this.items.addElement(this.primaryButton);

      if (this.extraButton != null) {
        this.extraButton = Draw.positionWidget(this.extraButton, 0);
        this.items.addElement(this.extraButton);
      }
    }
    else {
      this.height += 10;
      this.popupShown = false;
      this.selectedItem =
        ((Item)unit.equipment.get(this.spacing + ""));
    }
    this.altButton = this.primaryButton;
    // Kept false so that the first reset call runs the pet and mount lookup.
    this.initialized = false;
  }

  /**
   * Command 0 only clears pendingItem, and command 1 also closes the screen; both then pass to the
   * superclass. Command 2 accepts the pending request and returns without the superclass call.
   */
  public final void onPointerPressed(int command, int arg)
  {
    switch (command)
    {
    case 0:
      pendingItem = null;
      break;
    case 1:
      GameState.closeScreen();
      pendingItem = null;
      break;
    case 2:
      if (pendingItem != null) {
        // Sends the reply for the pending request's id, then removes that exact message object
        // from the social request list, stopping at the first match.
        NetworkSender.getInstance().sendRequestReply((byte)1, (short)pendingItem.id, (byte)0);

        if (GameState.social.requests != null)
          for (int i = 0; i < GameState.social.requests.size(); i++) {
            Message message = (Message)GameState.social.requests.elementAt(i);
            if (message == pendingItem) {
              GameState.social.requests.removeElement(message);
              return;
            }
          }
      }
      return;
    default:
      break;
    }
    super.onPointerPressed(command, arg);
  }

  public final void renderHudFrame(Graphics2 g)
  {
    GameState.resetClip(g);

    // sy is the running y cursor; each block below advances it by its own height.
    int sy = this.top + 4;
    int rcx = this.left + this.width / 2;
    drawFrame(g, this.left - 5, this.top - 32, this.maxWidth + 10, this.height + 44);

    g.setColor(-805042);
    g.fillRoundRect(this.left + this.width / 2 - this.titleWidth / 2, this.top - 20, this.titleWidth, 16);

    Draw.drawOutlinedText(g, this.unit.name, this.left + this.maxWidth / 2, this.top - 18, 2, 6, 5);

    g.setClip(Screen2.centerX - this.maxWidth / 2, this.top, this.maxWidth, this.height);

    Graphics2.initRender();
    int v = Screen2.centerX;
    Graphics2.releaseRender();

    sy += 4;
    Sprite2 avatar;
    // The icon is drawn only when the unit has a guild and its icon sprite has a source; the guild
    // name is drawn to the right of it.
    if ((this.unit.guild != null) &&
      ((avatar = AnimationRegistry.lookup(this.unit.guild.iconId)) != null) && (avatar.source != null)) {
      int nameOffset = -Font.normal.stringWidth(this.unit.guild.name) / 2;
      // A ratio of -1 means it has not been computed yet. A ratio above 1 is used as the number of
      // square frames stacked vertically, each current pixels high.
      if (avatar.ratio == -1)
        avatar.refreshRatio();
      if (avatar.ratio <= 1) {
        g.drawImage(avatar.source, this.left + this.width / 2 + nameOffset, sy, 3);
      }
      else {
        // hold the last frame longer before looping
        int delay = 3;
        // A frame advances once more than 3 frames have passed, or more than 15 on the last frame,
        // and then wraps to 0. The abs call lets the gap count in either direction.
        if (this.frameIndex >= avatar.ratio - 1) delay = 15;
        if (RandomUtil.abs(GameState.frameCount - this.lastFrame2) > delay) {
          this.frameIndex += 1;
          if (this.frameIndex >= avatar.ratio) this.frameIndex = 0;
          this.lastFrame2 = GameState.frameCount;
        }
        g.drawRegion(avatar.source, 0, this.frameIndex * avatar.current, avatar.current, avatar.current, 0,
          this.left + this.width / 2 + nameOffset, sy, 3);
      }
      Font.normal.drawString(g, this.unit.guild.name, this.left + this.width / 2 + 9, sy - 6, 2);
    }

    sy += 15;

    // At level 100, the max-level icon and the extraLevel and extraExp values replace the normal
    // ones.
    TileImage img3 = this.unit.level == 100 ? Hud.maxLevelIcon : Hud.levelIcon;
    g.drawImage(img3, rcx - 47 + 7, sy, 0);

    Hud.drawBar(g, (byte)1, this.unit.hp, this.unit.maxHp, rcx - 47 + 18, sy, 0, 9, 66,
      0, false, 0, false, this.unit.hpBonus);

    sy += 11;

    Hud.drawBar(g, (byte)2, this.unit.mp, this.unit.maxMp, rcx - 47 + 18, sy, 0, 9, 66,
      0, false, 0, false, 0);

    sy += 9;
    int xsp;
    int reqBar;
    // The value is shown in tenths of a percent: 457 prints as 45,7% and fills 45 * 70 / 100 = 31
    // pixels of the 65-pixel track.
    if (this.unit.level == 100) {
      Font.small.drawString(g, this.unit.extraLevel +
        " + " + this.unit.extraExp / 10 + "," + this.unit.extraExp % 10 + "%",
        rcx - 47 + 20, sy, 0);
      sy += 10;
      reqBar = this.unit.extraExp / 10 * 70 / 100;
    }
    else {
      Font.small.drawString(g, this.unit.level +
        " + " + this.unit.exp / 10 + "," + this.unit.exp % 10 + "%",
        rcx - 47 + 20, sy, 0);
      sy += 10;
      reqBar = this.unit.exp / 10 * 70 / 100;
    }

    g.setColor(-15519213);
    g.fillRect(rcx - 47 + 18, sy, 65, 2);
    if (reqBar > 0) {
      g.setColor(-13263058);
      g.fillRect(rcx - 47 + 18, sy, reqBar, 2);
    }

    int i;
    // Four white ticks at 13-pixel steps split the 65-pixel track into five parts.
    for (i = 1; i < 5; i++) {
      g.setColor(-1);
      xsp = 13;
      g.fillRect(rcx - 47 + 18 + i * xsp, sy, 1, 2);
    }

    for (i = 0; i < ToolbarPanel.slotCount; i++) {
      // Only the first eight slots get a card background; slots 8 and 9 show just their item, if
      // they have one.
      if (i < 8) {
        Draw.drawSelectableCard(g, this.slotPositions[i][0] - 1, this.slotPositions[i][1] - 1, this.itemHeight - 2, this.itemHeight - 2, (byte)0, 3);
      }

      Item it = (Item)this.unit.equipment.get(String.valueOf(i));
      if (it != null) {
        it.drawTier(g, this.slotPositions[i][0] + this.itemHeight / 2 - 1, this.slotPositions[i][1] + this.itemHeight / 2 - 1, this.itemHeight - 3);

        it.drawSelected(g, this.slotPositions[i][0] + this.itemHeight / 2 - 1, this.slotPositions[i][1] + this.itemHeight / 2 - 1, this.itemHeight);
      }

      // The selected slot gets a two-pixel white outline.
      if (this.spacing == i) {
        g.setColor(-1);
        g.drawRect(this.slotPositions[i][0], this.slotPositions[i][1], this.itemHeight - 4, this.itemHeight - 4);

        g.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.itemHeight - 4 - 2, this.itemHeight - 4 - 2);
      }
    }

    // Stats and summary shift down by contentHeight, which reset may enlarge for a pet or mount.
    this.unit.drawStats(g, sy + 26 + this.contentHeight, this.left + this.width / 2);
    sy += 50 + this.contentHeight;

    this.unit.drawSummary(g, this.left + this.width / 2, sy, true);

    Graphics2.flushRender();
    Graphics2.disposeRender();
    GameState.resetClip(g);

    if (this.items != null) {
      for (i = 0; i < this.items.size(); i++) {
        UiButton button = (UiButton)this.items.elementAt(i);
        button.drawAt(g, button.posX, button.posY);
      }
    }
    super.drawSoftKeys(g);

    // The popup is drawn last so that it sits above the buttons and soft keys.
    if ((this.popupShown) && (this.selectedItem != null))
      Colors2.drawItemDetails(g, this.selectedItem, (ObjectList)null, (byte)0, this.popupX, this.popupY, this.selectedItem.tooltipWidth, this.selectedItem.tooltipHeight, false, this.unit, 0);
  }

  /**
   * Each call advances the popup timer. The call that finds the matching scene actor returns
   * before reaching super.reset.
   */
  public final void reset()
  {
    // show the item details popup after the selection has rested for a while
    if ((this.selectedItem != null) && (!this.popupShown)) {
      this.animTicks += 1;
      // After 10 calls, the popup is placed below the selected slot, centred on it and clamped 8
      // pixels inside the screen. Example: a slot centre x of 30 and a tooltip width of 100 give
      // popupX -20, which is clamped to 8.
      if (this.animTicks >= 10) {
        this.popupShown = true;

        int slotCenterX = this.slotPositions[this.spacing][0] + this.itemHeight / 2;
        int bottomY = this.slotPositions[this.spacing][1] + this.itemHeight;

        int targetX = slotCenterX;
        Item shown = this.selectedItem;
        Item it = shown;

        int w = 100;
        int h = 40;
        if (it != null) {
          w = it.tooltipWidth;
          h = it.tooltipHeight;
        }

        this.popupX = (targetX - w / 2);
        if (this.popupX + w > Screen2.screenWidth - 8)
          this.popupX = (Screen2.screenWidth - w - 8);
        if (this.popupX < 8) {
          this.popupX = 8;
        }

        this.popupY = bottomY;
        // If the popup would run into the soft key bar, it moves up to end 8 pixels above the bar;
        // the top clamp then wins on very short screens.
        if (this.popupY + h > Screen2.screenHeight - GameState.softKeyHeight - 8)
          this.popupY = (Screen2.screenHeight - GameState.softKeyHeight - h - 8);
        if (this.popupY < 8) {
          this.popupY = 8;
        }
      }
    }
    if (!this.initialized) {
      this.initialized = true;
      for (int i = 0; i < PlayScene.entities.size(); i++) {
        Actor sc = (Actor)PlayScene.entities.elementAt(i);
        // Only a live actor of type 0 with the same name counts. The first match supplies petId
        // and mountId, and each non-negative id adds 15 to bonusHeight.
        if ((sc != null) && (!sc.removed) && (sc.actorType == 0) && (sc.name.compareTo(this.unit.name) == 0))
        {
          this.unit.petId = sc.petId;
          this.unit.mountId = sc.mountId;
          if (this.unit.petId >= 0) this.bonusHeight += 15;
          if (this.unit.mountId >= 0) this.bonusHeight += 15;
          if (this.bonusHeight > this.contentHeight) this.contentHeight = this.bonusHeight;

          // initialized is already true, so this early return happens at most once, and
          // super.reset is skipped on that call only.
          return;
        }
      }
    }

    super.reset();
  }

  /**
   * Keys 0 and 2 step one slot back or forward. Keys 1 and 3 step two slots, one row in the
   * two-column grid, and do nothing past the first or last row.
   */
  public final void handleSoftKeys() {
    boolean changed = false;
    int old = this.spacing;
    // With nothing selected, any direction key first selects slot 0 and releases all keys before
    // the direction checks below.
    if ((this.spacing == -1) && ((GameState.isKeyDown(0)) || (GameState.isKeyDown(2)) || (GameState.isKeyDown(1)) || (GameState.isKeyDown(3)))) {
      this.spacing = 0;
      GameState.releaseAllKeys();
      changed = true;
    }
    if (GameState.isKeyDown(0)) {
      this.spacing -= 1;
      GameState.releaseKey(0);
      changed = true;
    } else if (GameState.isKeyDown(2)) {
      this.spacing += 1;
      GameState.releaseKey(2);
      changed = true;
    } else if (GameState.isKeyDown(1)) {
      if (this.spacing >= 2) this.spacing -= 2;
      GameState.releaseKey(1);
      changed = true;
    } else if (GameState.isKeyDown(3)) {
      if (this.spacing < ToolbarPanel.slotCount - 2) this.spacing += 2;
      GameState.releaseKey(3);
      changed = true;
    }

    if (changed) {
      // slots 8 and 9 can only be selected when filled
      if (this.spacing == 8) {
        if ((Item)this.unit.equipment.get(this.spacing + "") == null) {
          if ((Item)this.unit.equipment.get("9") == null) {
            this.spacing = old;
            return;
          }
          this.spacing = 9;
        }
      } else if ((this.spacing == 9) &&
        ((Item)this.unit.equipment.get(this.spacing + "") == null)) {
        if ((Item)this.unit.equipment.get("8") == null) {
          this.spacing = old;
          return;
        }
        this.spacing = 8;
      }

      // Stepping past either end, such as key 0 on slot 0, clears the selection and the popup.
      if ((this.spacing < 0) || (this.spacing >= ToolbarPanel.slotCount)) {
        this.spacing = -1;
        this.popupShown = false;
        this.selectedItem = null;
      }
      else if (old != this.spacing) {
        this.popupShown = false;
        this.selectedItem = ((Item)this.unit.equipment.get(this.spacing + ""));
      }
    }
    super.handleSoftKeys();
  }

  /**
   * Updates button hover, then maps a pointer press to a slot, testing a square itemHeight wide
   * that starts 2 pixels up and left of the slot position.
   */
  public final void handleTouchButtons() {
    if (this.items != null) {
      for (int i = 0; i < this.items.size(); i++) {
        UiButton b = (UiButton)this.items.elementAt(i);
        b.updateHover();
      }
    }
    if (GameState.pointerPressed) {
      boolean hit = true;
      // A press on no slot clears the selection. An empty slot 8 or 9 in the unit's
      // equipment is skipped.
      for (int i = 0; i < ToolbarPanel.slotCount; i++) {
        if (((i == 8) || (i == 9)) && ((Item)this.unit.equipment.get(String.valueOf(i)) == null)) {
          continue;
        }
        if (GameState.isPointerIn(this.slotPositions[i][0] - 2, this.slotPositions[i][1] - 2, this.itemHeight, this.itemHeight)) {
          hit = false;
          if (i != this.spacing) {
            this.spacing = i;
            this.selectedItem = ((Item)this.unit.equipment.get(this.spacing + ""));
            this.popupShown = false;
          }
          // Clears the press flag once a slot has taken the press.
          GameState.pointerPressed = false;
          break;
        }
      }

      if (hit) {
        this.selectedItem = null;
        this.popupShown = false;
        this.spacing = -1;
      }
    }
    super.handleTouchButtons();
  }

  /**
   * Resets the shared pending request; the static initializer calls it.
   */
  public static void cinitclone() {
    pendingItem = null;
  }

  public static void clears() {
    pendingItem = null;
  }
}
