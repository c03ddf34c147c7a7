/*
 * Shows a centered panel with an owner's avatar, name and counter over a framed background, plus a
 * short button row chosen from the panel type and the owner's rank or group. The constructor picks
 * at most one action button, always adds a back button last, lays the row out and works out the
 * avatar's vertical position once. Button ids reach onPointerUp, which sends a network request or
 * switches screens. Keys move a clamped selection that the action key activates. Painting and
 * ticking run the parent first, so this panel draws over the screen beneath it.
 */
package game7;

public final class MainMenuScreen2 extends ButtonBar {
  private ChatMessage owner;
  private ActionButton backItem;
  private ActionButton homeItem;
  private ActionButton shopItem;
  private ActionButton tradeItem;
  private ActionButton inventoryItem;
  private ObjectList menuItems = new ObjectList();
  /**
   * Index into menuItems used by key navigation; handleKeys clamps it against the last index.
   */
  private int selectedIndex;
  /**
   * Avatar y offset from the panel top, computed only in the constructor.
   */
  private int headerY;

  public MainMenuScreen2(byte panelType, ChatMessage chatMessage) {
    super(panelType);

    this.owner = chatMessage;
    this.width = UiRenderer.panelWidth;
    this.height = UiRenderer.panelHeight;
    this.left = GameCanvas.centerX - this.width / 2;
    this.top = GameCanvas.centerY - this.height / 2;
    this.selectedIndex = 0;
    // The second argument is the id that onPointerUp later switches on.
    this.backItem = new ActionButton(Strings.backText, -1, this);
    this.homeItem = new ActionButton(Strings.homeText, 0, this);
    this.shopItem = new ActionButton(Strings.shopText, 1, this);
    this.tradeItem = new ActionButton(Strings.tradeText, 2, this);
    this.inventoryItem = new ActionButton(Strings.inventoryText, 3, this);
    this.menuItems.clear();
    // Type 1 gets home; types 4 and 5 with rank 0 get shop; type 4 with rank 1 gets trade; type 5
    // with group 1 and a nonzero rank gets inventory; any other case gets only the back button.
    if (panelType == 1) {
      this.menuItems.add(this.homeItem);
    } else if (panelType != 5 && panelType != 4 || chatMessage.rank != 0) {
      if (panelType == 4 && chatMessage.rank == 1) {
        this.menuItems.add(this.tradeItem);
      } else if (panelType == 5 && chatMessage.group == 1) {
        this.menuItems.add(this.inventoryItem);
      }
    } else {
      this.menuItems.add(this.shopItem);
    }

    // Back is always added, so the list never ends up empty and handleKeys always has a last index
    // to clamp to.
    this.menuItems.add(this.backItem);
    this.layoutButtonsCentered(this.menuItems);
    // A spriteHeight of 0 triggers measureSprite, because headerY below is derived from the
    // height.
    if (this.owner.avatar.spriteHeight == 0) {
      this.owner.avatar.measureSprite();
    }
    // Centers the avatar between the strip top at 7/31 of the height and 3/5 of it: with height
    // 310 and spriteHeight 40, 70 + (186 - 70) / 2 + 20 - 7 = 141.
    this.headerY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.owner.avatar.spriteHeight / 2 - 7;
    // Sprites taller than 52, the height of the strip filled in paintHud, are moved up 3 more
    // pixels.
    if (this.owner.avatar.spriteHeight > 52) {
      this.headerY -= 3;
    }

  }

  public final void onPointerUp(int buttonId, int buttonIndex) {
    switch(buttonId) {
      case -1:
        ItemListPanel2.instance.switchTo(GameState.mainScreen);
        break;
      case 0:
        // Ids 0 to 2 also switch to the main screen; id 3 sends panel type 5 but leaves this
        // screen showing.
        Network.getInstance().sendPanelRequest((byte)2, (short)this.owner.channelId);
        GameState.mainScreen.show();
        break;
      case 1:
        Network.getInstance().sendChannelAction(this.panelType, (short)this.owner.channelId, (byte)1);
        GameState.mainScreen.show();
        break;
      case 2:
        Network.getInstance().sendChannelAction(this.panelType, (short)this.owner.channelId, (byte)2);
        GameState.mainScreen.show();
        break;
      case 3:
        Network.getInstance().sendChannelAction((byte)5, (short)this.owner.channelId, (byte)3);
    }

  }

  public final void paintHud(ScreenGraphics g) {
    // paint background field
    if (this.parent != null) {
      this.parent.paintHud(g);
    }

    GameState.drawBackdrop(g);
    int panelY = this.top;
    int panelX = this.left;
    // In simple mode one image replaces the whole tiled frame.
    if (GameState.simpleBackground) {
      g.drawImage(UiRenderer.uiIcon02, panelX, panelY, 0);
    } else {
      int frameHeight = this.height;
      int frameWidth = this.width;
      ScreenGraphics frame = g;
      g.translate(panelX, panelY);
      // Shrinking by 30 leaves room for the right and bottom edge tiles and corners at the panel's
      // far borders.
      frameWidth -= 30;
      frameHeight -= 30;
      // tiled fill, then the edges, then the four corners
      int tile = 0;
      int pos;
      for (pos = 30; pos < frameHeight; pos += 30) {
        for (int x = 30; x < frameWidth; x += 30) {
          frame.drawImage(UiRenderer.extraTilesC[tile], x, pos, 0);
          tile++;
          if (tile >= UiRenderer.extraTilesC.length) {
            tile = 0;
          }
        }
      }

      tile = 0;
      pos = 30;
      // The index wraps on extraTilesF's length, so extraTilesA must have at least as many
      // entries.
      while (pos < frameWidth) {
        frame.drawImage(UiRenderer.extraTilesA[tile], pos, frameHeight, 0);
        frame.drawImage(UiRenderer.extraTilesF[tile], pos, 0, 0);
        pos += GameImage.getScaledWidth(UiRenderer.extraTilesF[tile].image);
        tile++;
        if (tile >= UiRenderer.extraTilesF.length) {
          tile = 0;
        }
      }

      tile = 0;
      pos = 30;
      // Wraps on extraTilesE's length, so extraTilesD needs at least as many entries.
      while (pos < frameHeight) {
        frame.drawImage(UiRenderer.extraTilesE[tile], 0, pos, 0);
        frame.drawImage(UiRenderer.extraTilesD[tile], frameWidth, pos, 0);
        pos += GameImage.getScaledHeight(UiRenderer.extraTilesE[tile].image);
        tile++;
        if (tile >= UiRenderer.extraTilesE.length) {
          tile = 0;
        }
      }

      // Corners are drawn last so they cover the ends of the edge rows.
      frame.drawImage(UiRenderer.extraTilesB[3], frameWidth, frameHeight, 0);
      frame.drawImage(UiRenderer.extraTilesB[2], 0, frameHeight, 0);
      frame.drawImage(UiRenderer.extraTilesB[1], frameWidth, 0, 0);
      frame.drawImage(UiRenderer.extraTilesB[0], 0, 0, 0);
      frame.translate(-panelX, -panelY);
      g.translate(panelX, panelY);
      // Decorations use panel-local coordinates, mixing fractions of the height with fixed pixel
      // offsets.
      g.drawImage(UiRenderer.uiIcon01, this.width / 2, this.height * 4 / 31, 3);
      g.setColor(-3757444);
      g.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
      g.fillRect(15, 100, this.width - 32, 16);
      g.setColor(-5995930);
      g.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
      g.fillRect(16, 101, this.width - 32, 14);
      g.drawImage(UiRenderer.cardTiles[13], this.width / 2, 94, 3);
      g.drawImage(UiRenderer.cardTiles[14], 23, 130, 3);
      g.drawImage(UiRenderer.cardTiles[16], 7, 93, 0);
      g.drawRegion(UiRenderer.cardTiles[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
      g.drawImage(UiRenderer.cardTiles[15], 102, 145, 3);
      g.drawImage(UiRenderer.cardTiles[17], 48, 144, 3);
      g.translate(-panelX, -panelY);
    }

    if (this.menuItems != null) {
      for(int i = 0; i < this.menuItems.size(); ++i) {
        ActionButton button;
        (button = (ActionButton)this.menuItems.get(i)).drawAt(g, button.posX, button.posY);
      }
    }

    // paint avatar
    int avatarWidth = this.width;
    panelY = this.top;
    panelX = this.left;
    if (this.owner != null && this.owner.avatar != null) {
      // The avatar, name and counter are drawn in panel-local coordinates, centered on the panel
      // width.
      g.translate(panelX, panelY);
      this.owner.avatar.paint(g, avatarWidth / 2, this.headerY, false);
      UiRenderer.drawOutlinedText(g, this.owner.avatar.name, avatarWidth / 2, 103, 2, 0, 8);
      AutoWalker.drawCounter(g, this.owner.avatar.counter, avatarWidth / 2 + 4);
      g.translate(-panelX, -panelY);
    }
  }

  public final void onTick() {
    if (this.parent != null) {
      this.parent.onTick();
    }

    super.onTick();
  }

  public final void handleKeys() {
    if (this.menuItems != null) {
      int count = this.menuItems.size();
      if (GameState.isKeyNavigation() && count > 0) {
        int previous = this.selectedIndex;
        // Releasing the key means each press moves the selection by exactly one step.
        if (GameState.isKeyDown(0)) {
          --this.selectedIndex;
          GameState.releaseKey(0);
        } else if (GameState.isKeyDown(2)) {
          ++this.selectedIndex;
          GameState.releaseKey(2);
        }

        this.selectedIndex = UiRenderer.clampIndex(this.selectedIndex, count - 1, false);
        // Hover flags are rewritten only when the selection changes, so a pointer hover stays
        // until a key moves it.
        if (previous != this.selectedIndex && GameState.isKeyNavigation()) {
          for(int i = 0; i < count; ++i) {
            ActionButton button = (ActionButton)this.menuItems.get(i);
            if (i == this.selectedIndex) {
              button.hovered = true;
            } else {
              button.hovered = false;
            }
          }
        }
      }
    }

    if (GameState.actionKeys[5]) {
      // The action key is cleared first so that one press activates the selected button only once.
      GameState.clearActionKey(5);
      if (this.menuItems != null && this.selectedIndex < this.menuItems.size()) {
        ((ActionButton)this.menuItems.get(this.selectedIndex)).activate();
      }
    }

    this.processInput();
  }

  public final void handlePointerClicks() {
    // Every button gets updateTouch after the base click handling, whatever happened in it.
    super.handlePointerClicks();
    if (this.menuItems != null) {
      for(int i = 0; i < this.menuItems.size(); ++i) {
        ((ActionButton)this.menuItems.get(i)).updateTouch();
      }
    }

  }
}
