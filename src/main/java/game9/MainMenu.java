/*
 * Modal dialog centred on the canvas that shows a message's icon, name and value over a drawn
 * frame, with at most one action button plus a cancel button. The constructor chooses and lays out
 * the buttons from the dialog kind and the message flags. paint and onUpdate forward to the parent
 * screen first so it stays visible behind the dialog. Keypad input moves a hover selection and
 * fires the selected entry. Each entry's action id matches a case in onPointerPress, which sends
 * the matching network request.
 */
package game9;

public final class MainMenu extends ButtonRowLayout {
   /**
    * Message supplying the id sent with every request and the icon drawn in the header.
    */
   private Message state;
   private MapActor cancelEntry;
   private MapActor resumeEntry;
   private MapActor startEntry;
   private MapActor optionsEntry;
   private MapActor quitEntry;
   private ObjectList entries = new ObjectList();
   /**
    * Index into entries of the keypad-selected button; it starts at 0, which is the action button
    * when one was added and cancel otherwise.
    */
   private int selectedIndex;
   /**
    * Y position, relative to the panel origin, at which the message icon is drawn.
    */
   private int headerY;

   public MainMenu(byte kind, Message message) {
      super(kind);
      this.state = message;
      this.width = HudPanel.panelWidth;
      this.height = HudPanel.panelHeight;
      this.originX = GameCanvas.centerX - this.width / 2;
      this.originY = GameCanvas.centerY - this.height / 2;
      this.selectedIndex = 0;
      this.cancelEntry = new MapActor(Strings.cancelLabel, -1, this);
      this.resumeEntry = new MapActor(Strings.resumeLabel, 0, this);
      this.startEntry = new MapActor(Strings.startLabel, 1, this);
      this.optionsEntry = new MapActor(Strings.optionsLabel, 2, this);
      this.quitEntry = new MapActor(Strings.quitLabel, 3, this);
      this.entries.clear();
      // Only the first matching branch adds a button, so the order matters: kind 5 with colorA 0
      // gets start even when colorB is 1, while kind 5 with colorA 1 and colorB 1 gets quit.
      if(kind == 1) {
         this.entries.add(this.resumeEntry);
      } else if((kind == 5 || kind == 4) && message.colorA == 0) {
         this.entries.add(this.startEntry);
      } else if(kind == 4 && message.colorA == 1) {
         this.entries.add(this.optionsEntry);
      } else if(kind == 5 && message.colorB == 1) {
         this.entries.add(this.quitEntry);
      }

      // Cancel is always appended last, so it is the only entry when no branch matched.
      this.entries.add(this.cancelEntry);
      layoutDialogButtons(this.entries);
      // The icon is measured only when it has not been measured yet; headerY is assigned either
      // way.
      if(this.state.icon.height == 0) {
         this.state.icon.measure();
      }
      // centre the icon vertically inside the header box
      this.headerY = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2 + this.state.icon.height / 2 - 7;
      // With a height of 155 and an icon 40 high, the formula gives 35 + 29 + 20 - 7 = 77; icons
      // taller than the 52-pixel header box are raised 3 more pixels.
      if(this.state.icon.height > 52) {
         this.headerY -= 3;
      }

   }

   public final void onPointerPress(int actionId, int detail) {
      switch(actionId) {
      case -1:
         InventoryScreen.instance.showScreen(GameState.worldScreen);
         return;
      case 0:
         Network.getInstance().sendRequest((byte)2, (short)this.state.id);
         GameState.worldScreen.onShow();
         return;
      case 1:
         // Start and options send this dialog's layoutStyle as the request type, while quit in
         // case 3 sends a fixed 5 and does not reshow the world screen.
         Network.getInstance().sendOptionRequest(this.layoutStyle, (short)this.state.id, (byte)1);
         GameState.worldScreen.onShow();
         return;
      case 2:
         Network.getInstance().sendOptionRequest(this.layoutStyle, (short)this.state.id, (byte)2);
         GameState.worldScreen.onShow();
         return;
      case 3:
         Network.getInstance().sendOptionRequest((byte)5, (short)this.state.id, (byte)3);
      default:
      }
   }

   public final void paint(ScreenGraphics g) {
      // The parent screen is painted first so the dialog appears on top of it.
      if(this.parent != null) {
         this.parent.paint(g);
      }

      GameState.resetClip(g);
      int top = this.originY;
      int left = this.originX;
      if(GameState.useDialogImage) {
         g.drawImage(HudPanel.dialogImage, left, top, 0);
      } else {
         int innerHeight = this.height;
         int innerWidth = this.width;
         g.translate(left, top);
         // Removing the 30-pixel border leaves the interior for the fill tiles; the edges and
         // corners are then drawn at 0 and at these reduced sizes.
         innerWidth -= 30;
         innerHeight -= 30;
         int tile = 0;
         int pos;
         for(pos = 30; pos < innerHeight; pos += 30) {
            for(int x = 30; x < innerWidth; x += 30) {
               // Fill tiles are taken from dialogFill in turn and wrap back to the first, row by
               // row across the grid.
               g.drawImage(HudPanel.dialogFill[tile], x, pos, 0);
               ++tile;
               if(tile >= HudPanel.dialogFill.length) {
                  tile = 0;
               }
            }
         }

         tile = 0;
         pos = 30;
         while(pos < innerWidth) {
            g.drawImage(HudPanel.dialogBottomEdge[tile], pos, innerHeight, 0);
            g.drawImage(HudPanel.dialogTopEdge[tile], pos, 0, 0);
            // Each edge step advances by the scaled size of the tile just drawn, so tiles of
            // different sizes stay contiguous.
            pos += GameImage.getScaledWidth(HudPanel.dialogTopEdge[tile].image);
            ++tile;
            if(tile >= HudPanel.dialogTopEdge.length) {
               tile = 0;
            }
         }

         tile = 0;
         pos = 30;
         while(pos < innerHeight) {
            g.drawImage(HudPanel.dialogLeftEdge[tile], 0, pos, 0);
            g.drawImage(HudPanel.dialogRightEdge[tile], innerWidth, pos, 0);
            pos += GameImage.getScaledHeight(HudPanel.dialogLeftEdge[tile].image);
            ++tile;
            if(tile >= HudPanel.dialogLeftEdge.length) {
               tile = 0;
            }
         }

         // Corners are drawn after the edges so they cover the ends of the edge tiles.
         g.drawImage(HudPanel.dialogCorners[3], innerWidth, innerHeight, 0);
         g.drawImage(HudPanel.dialogCorners[2], 0, innerHeight, 0);
         g.drawImage(HudPanel.dialogCorners[1], innerWidth, 0, 0);
         g.drawImage(HudPanel.dialogCorners[0], 0, 0, 0);
         g.translate(-left, -top);
         g.translate(left, top);
         g.drawImage(HudPanel.extraImage1, this.width / 2, (this.height << 2) / 31, 3);
         g.setColor(-3757444);
         // Each header box is filled twice, with the second colour inset by one pixel, which
         // leaves a one-pixel outline.
         g.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
         g.fillRect(15, 100, this.width - 32, 16);
         g.setColor(-5995930);
         g.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
         g.fillRect(16, 101, this.width - 32, 14);
         g.drawImage(HudPanel.boxTiles[13], this.width / 2, 94, 3);
         g.drawImage(HudPanel.boxTiles[14], 23, 130, 3);
         g.drawImage(HudPanel.boxTiles[16], 7, 93, 0);
         g.drawRegion(HudPanel.boxTiles[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
         g.drawImage(HudPanel.boxTiles[15], 102, 145, 3);
         g.drawImage(HudPanel.boxTiles[17], 48, 144, 3);
         g.translate(-left, -top);
      }

      if(this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            MapActor entry = (MapActor)this.entries.get(i);
            entry.paint(g, entry.posX, entry.posY);
         }
      }

      int panelWidth = this.width;
      top = this.originY;
      left = this.originX;
      if(this.state != null && this.state.icon != null) {
         g.translate(left, top);
         this.state.icon.draw(g, panelWidth / 2, this.headerY, false);
         // The name is placed at a fixed y of 103, inside the second header box that starts at y
         // 100.
         HudPanel.drawOutlinedText(g, this.state.icon.name, panelWidth / 2, 103, 2, 0, 8);
         AutoTravel2.drawValue(g, this.state.icon.value, panelWidth / 2 + 4);
         g.translate(-left, -top);
      }

   }

   public final void onUpdate() {
      // Updating the parent keeps the screen behind the dialog running while the dialog is open.
      if(this.parent != null) {
         this.parent.onUpdate();
      }

      super.onUpdate();
   }

   public final void handleKeys() {
      if(this.entries != null) {
         int count = this.entries.size();
         // Keys 0 and 2 decrement and increment the selection, but only in keypad mode and only
         // when there is at least one entry.
         if(GameState.isKeypadMode() && count > 0) {
            int index = this.selectedIndex;
            if(GameState.isKeyPressed(0)) {
               --this.selectedIndex;
               GameState.consumeKey(0);
            } else if(GameState.isKeyPressed(2)) {
               ++this.selectedIndex;
               GameState.consumeKey(2);
            }

            this.selectedIndex = HudPanel.clamp(this.selectedIndex, count - 1, false);
            // Hover flags are rewritten only when the clamped selection has changed, and only the
            // selected entry is marked as hovered.
            if(index != this.selectedIndex && GameState.isKeypadMode()) {
               index = 0;

               while(true) {
                  if(index >= count) {
                     break;
                  }

                  MapActor entry = (MapActor)this.entries.get(index);
                  if(index == this.selectedIndex) {
                     entry.hovered = true;
                  } else {
                     entry.hovered = false;
                  }

                  ++index;
               }
            }
         }
      }

      if(GameState.keyPressed[5]) {
         // Key 5 is released before the entry is activated, and activation is skipped if the
         // selection lies beyond the list.
         GameState.releaseKey(5);
         if(this.entries != null && this.selectedIndex < this.entries.size()) {
            ((MapActor)this.entries.get(this.selectedIndex)).activate();
         }
      }

      super.handleSoftKeys();
   }

   public final void handlePointer() {
      // Base pointer handling runs first, then each entry updates its own touch state.
      super.handlePointer();
      if(this.entries != null) {
         for(int i = 0; i < this.entries.size(); ++i) {
            ((MapActor)this.entries.get(i)).updateTouch();
         }
      }

   }
}
