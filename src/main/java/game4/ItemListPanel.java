/*
 * Lists the items of one inventory tab in a scrolling panel, with per-item buttons and a detail
 * view. The constructor starts with no items, so only an empty message and a back button show
 * until onItems delivers a list. The field state holds the selected row. selectItem clamps it,
 * loads selectedItem and builds its diff list. reset runs tickTimer, and five ticks after a
 * selection the detail view opens through onReady. Button presses arrive at onPointerPressed,
 * which sends an item request through NetworkSender with a code that depends on the action.
 */
package game4;

public final class ItemListPanel extends MenuPanel {
   private ObjectList items;
   private ScrollBar scrollBar;
   private Item selectedItem;
   private ObjectList widgets;
   private ObjectList detailList;
   private UiButton equipButton;
   private UiButton unequipButton;
   private UiButton useButton;
   private UiButton dropButton;
   private UiButton backButton;
   private UiButton repairButton;
   private UiButton tooltipLabel;
   private ListOwner owner;

   public ItemListPanel(String title, ListOwner owner, byte tab) {
      this.widgets = new ObjectList();
      this.detailList = new ObjectList();
      this.owner = owner;
      this.label = title;
      this.items = (ObjectList)null;
      // Maps the tab to a kind: tab 0 gives 9, 1 gives 10, 2 gives 11, 3 gives 7, 4 gives 0, 5
      // gives 12 and 6 gives 13. Any other tab leaves kind unchanged.
      this.hoverIndex = tab;
      if (this.hoverIndex == 0) {
         this.kind = 9;
      } else if (this.hoverIndex == 1) {
         this.kind = 10;
      } else if (this.hoverIndex == 2) {
         this.kind = 11;
      } else if (this.hoverIndex == 3) {
         this.kind = 7;
      } else if (this.hoverIndex == 4) {
         this.kind = 0;
      } else if (this.hoverIndex == 5) {
         this.kind = 12;
      } else if (this.hoverIndex == 6) {
         this.kind = 13;
      }

      // Icon size, also used to offset the row text. It is 28 pixels, or 32 on a large screen.
      anchorX = 28;
      if (largeScreen) {
         anchorX = 32;
      }

      pageSize = 44;
      int scrollRange = 0;
      if (this.items != null) {
         scrollRange = this.items.size();
      }

      // With items still null, the range is fadeSpeed × 3 − innerHeight. The scroll bar is built
      // with centerX before centerX is recomputed from the owner on the next line; onItems builds
      // it again later.
      scrollRange = scrollRange * pageSize - innerHeight + this.fadeSpeed * 3;
      this.scrollBar = new ScrollBar(centerX, centerY, innerWidth, innerHeight, scrollRange, true);
      centerX = owner.anchorX + MenuPanel.width / 2 - innerWidth / 2 + 10;
      this.open();
      this.createButtons();
   }

   private void createButtons() {
      this.tooltipLabel = new UiButton(Strings.hintLabel, 8, this);
      this.widgets.clear();
      // Three layouts. With no list there is a back button only (action 2). Tab 3 creates drop,
      // use and repair buttons but leaves widgets empty, because layoutButtons fills it for the
      // selected item. Every other tab gets equip (action 0) and unequip (action 1).
      if (this.items == null) {
         this.backButton = new UiButton(Strings.backLabel, 2, this);
         HudRenderer.positionWidget(this.backButton, 0);
         this.widgets.add(this.backButton);
         // In touch mode the soft-key slots are left alone; menuButton and confirmButton are set
         // either way.
         if (!GameState.touchMode) {
            centerButton = this.backButton;
         }

         confirmButton = this.backButton;
      } else if (this.hoverIndex == 3) {
         this.dropButton = new UiButton(Strings.dropLabel, 3, this);
         HudRenderer.positionWidget(this.dropButton, 0);
         this.useButton = new UiButton(Strings.useLabel, 6, this);
         HudRenderer.positionWidget(this.useButton, 1);
         this.repairButton = new UiButton(Strings.repairLabel, 5, this);
         HudRenderer.positionWidget(this.repairButton, 1);
      } else {
         this.equipButton = new UiButton(Strings.equipLabel, 0, this);
         HudRenderer.positionWidget(this.equipButton, 0);
         this.unequipButton = new UiButton(Strings.unequipLabel, 1, this);
         HudRenderer.positionWidget(this.unequipButton, 1);
         this.widgets.add(this.equipButton);
         this.widgets.add(this.unequipButton);
         if (!GameState.touchMode) {
            leftButton = this.unequipButton;
            centerButton = this.equipButton;
         }

         menuButton = this.unequipButton;
         confirmButton = this.equipButton;
      }

   }

   public final void onPointerPressed(int action, int param) {
      switch(action) {
      // Actions 0, 3, 4 and 5 need a selected item, and send its required level and kind with
      // request codes 0, 5, 7 and 6. Actions 1 and 2 send codes 8 and 9 with no item data.
      case 0:
         if (this.selectedItem == null) {
            return;
         }

         NetworkSender.getInstance().sendItemRequest((byte)0, this.hoverIndex, this.selectedItem.reqLevel, this.selectedItem.kind, (short)1);
         break;
      case 1:
         NetworkSender.getInstance().sendItemRequest((byte)8, this.hoverIndex, (short)0, (byte)0, (short)1);
         break;
      case 2:
         NetworkSender.getInstance().sendItemRequest((byte)9, this.hoverIndex, (short)0, (byte)0, (short)1);
         break;
      case 3:
         if (this.selectedItem == null) {
            return;
         }

         NetworkSender.getInstance().sendItemRequest((byte)5, this.hoverIndex, this.selectedItem.reqLevel, this.selectedItem.kind, (short)1);
         break;
      case 4:
         if (this.selectedItem == null) {
            return;
         }

         NetworkSender.getInstance().sendItemRequest((byte)7, this.hoverIndex, this.selectedItem.reqLevel, this.selectedItem.kind, (short)1);
         break;
      case 5:
         if (this.selectedItem == null) {
            return;
         }

         NetworkSender.getInstance().sendItemRequest((byte)6, this.hoverIndex, this.selectedItem.reqLevel, this.selectedItem.kind, (short)1);
         break;
      case 6:
         if (this.selectedItem == null) {
            return;
         }

         // The use button only sends a request (code 11) for items of kind 3. Other kinds show a
         // not-ready message instead.
         if (this.selectedItem.kind == 3) {
            NetworkSender.getInstance().sendItemRequest((byte)11, this.hoverIndex, this.selectedItem.reqLevel, this.selectedItem.kind, (short)1);
         } else {
            GameState.showMessage(Strings.notReadyText);
         }
         break;
      case 8:
         // toggles the comparison between the selected item and its registered counterpart
         if (this.selectedItem != null) {
            // The registry is keyed by templateId written as a decimal string. Param 0 compares at
            // the registered enhance level; param 1 returns to the plain diff list. Each branch
            // relabels the button with the other level, so the next press toggles back.
            Item registered = (Item)PlayScene.localPlayer.itemRegistry.get((new StringBuffer()).append("").append(this.selectedItem.templateId).toString());
            if (param == 0) {
               ItemMenu2.bonusValue = registered.enhanceLevel;
               this.detailList = Item.buildDiffListAt(this.selectedItem, ItemMenu2.bonusValue);
               this.tooltipLabel.label = (new StringBuffer()).append("  +").append(this.selectedItem.enhanceLevel).toString();
               this.tooltipLabel.slot = 1;
            } else if (param == 1) {
               ItemMenu2.bonusValue = 0;
               this.detailList = Item.buildDiffList(this.selectedItem);
               this.tooltipLabel.label = (new StringBuffer()).append("  +").append(registered.enhanceLevel).toString();
               this.tooltipLabel.slot = 0;
               return;
            }
         }
      default:
      }
   }

   public final void open() {
      this.createButtons();
      // Without input the selection is set to −1, so no row is highlighted.
      if (GameState.hasInput()) {
         this.state = 0;
         this.selectItem();
      } else {
         this.state = -1;
      }

   }

   public final void renderHudFrame(ScreenGraphics g) {
      GameState.resetGraphics(g);
      HudRenderer.drawSelectableCard(g, centerX, centerY, innerWidth, innerHeight - this.fadeSpeed, (byte)0, 4);
      int rowY = this.fadeSpeed;
      // The widgets are drawn only while the menu is open and this panel is selected, or whenever
      // touch mode is on.
      if (this.widgets != null && GameState.isMenuOpen() && (MenuScreen2.isSelected() || GameState.touchMode)) {
         for(int i = 0; i < this.widgets.size(); ++i) {
            UiButton button;
            (button = (UiButton)this.widgets.get(i)).drawAt(g, button.posX, button.posY);
         }
      }

      if (this.items == null) {
         Fonts.captionFont.drawText(g, Strings.emptyText, 2 + innerWidth / 2, rowY + anchorX + 2, 2);
         GameState.resetGraphics(g);
      } else {
         GameState.resetGraphics(g);
         g.setClip(centerX + 2, centerY + 1, innerWidth - 4, innerHeight - 1 - this.fadeSpeed - 1);
         ScreenGraphics.initRender();
         ScreenGraphics.releaseRender();
         g.translate(centerX, centerY);
         g.translate(0, -this.scrollBar.offset);
         // only the rows around the visible area are drawn
         int row = this.scrollBar.offset / pageSize - 1;
         int lastRow = innerHeight / pageSize + 3 + row;
         rowY += pageSize * row;

         for(; row < lastRow; ++row) {
            // Indexes outside the list, including −1 when the offset is below one row, draw
            // nothing but still advance rowY.
            if (row >= 0 && row < this.items.size()) {
               g.setColor(-2701384);
               g.drawRect(2, rowY + 1, innerWidth - 5, pageSize - 2);
               if (this.state == row && MenuScreen2.isSelected()) {
                  g.setColor(-1);
                  g.drawRect(3, rowY + 2, innerWidth - 7, pageSize - 4);
               }

               Item item;
               (item = (Item)this.items.get(row)).drawIcon(g, 2 + anchorX / 2, rowY + anchorX / 2 + 1, anchorX);
               // Items of kind 3 show only their name. Others show "count x name", and kind 4 with
               // baseId 0 adds an "M" after the count.
               if (item.kind == 3) {
                  HudRenderer.getFontByStyle(item.rarityLevel).drawText(g, item.name, 2 + anchorX + 2, rowY + anchorX / 2 - 3, 0);
               } else {
                  String count = String.valueOf(item.stackSize);
                  if (item.kind == 4 && item.baseId == 0) {
                     count = (new StringBuffer()).append(count).append("M").toString();
                  }

                  HudRenderer.getFontByStyle(item.rarityLevel).drawText(g, (new StringBuffer()).append(count).append(" x ").append(item.name).toString(), 2 + anchorX + 2, rowY + anchorX / 2 - 3, 0);
               }

               Fonts.smallFont.drawText(g, (new StringBuffer()).append(Strings.priceLabel).append(" ").append(HudRenderer.formatDecimal(item.stock)).toString(), 2 + this.fadeSpeed, rowY + anchorX, 0);
               // Tab 3 shows a sub-kind label when subKind is not 1 and the label exists; it draws
               // nothing for out-of-range values. All other cases draw the item's stats.
               if (this.hoverIndex == 3 && item.subKind != 1) {
                  if (item.subKind >= 0 && item.subKind < Strings.subKindNames.length) {
                     Fonts.smallFont.drawText(g, Strings.subKindNames[item.subKind], 2 + innerWidth - 6, rowY + anchorX, 1);
                  }
               } else {
                  item.stats.drawStats(g, Fonts.bodyFont, 2 + innerWidth - 32, rowY + anchorX);
               }
            }

            rowY += pageSize;
         }

         ScreenGraphics.flushRender();
         ScreenGraphics.disposeRender();
         GameState.resetGraphics(g);
         // The detail view appears only after tickTimer has set hidden, five ticks after the last
         // selection change.
         if (this.hidden && MenuScreen2.isSelected() && this.selectedItem != null) {
            this.drawItem(g, this.selectedItem, this.detailList, this.drawX, this.drawY, false, (Unit)null, ItemMenu2.bonusValue);
            if (this.tooltipLabel != null) {
               this.tooltipLabel.drawOffset(g, this.tooltipLabel.posX, this.tooltipLabel.posY);
            }
         }
      }

      Hud.drawBanner(g, GameCanvas.centerX - Hud.bannerWidth / 2, 0 + PlayScene.offsetY, false, 0);
   }

   public final void reset() {
      // Items in sub-kind 1 whose stats show nothing remaining move to sub-kind 3 on this update.
      if (this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            Item item = (Item)this.items.get(i);
            item.stats.update();
            if (item.stats.remaining <= 0 && item.subKind == 1) {
               item.subKind = 3;
            }
         }
      }

      this.scrollBar.update();
      if (this.selectedItem != null) {
         this.tickTimer();
         // A usable selected item is dropped and the item at the current row is selected again,
         // which rebuilds its diff list.
         if (this.selectedItem.usable) {
            this.selectedItem = null;
            this.selectItem();
         }
      }

   }

   /**
    * Counts ticks while the detail view is not shown. On the fifth tick it sets hidden and calls
    * onReady once. While hidden the counter stays at 0, so clearing hidden restarts the count from
    * zero.
    */
   public final void tickTimer() {
      if (!this.hidden) {
         ++this.timer;
         if (this.timer >= 5) {
            this.hidden = true;
            this.onReady();
         }
      } else {
         this.timer = 0;
      }

   }

   public final void handleSoftKeys() {
      // Keys 0 and 2 are swallowed here and make MenuScreen2 select 0, so they never move the row.
      if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
         MenuScreen2.setSelected((byte)0);
         GameState.consumeKey(0);
         GameState.consumeKey(2);
      }

      boolean moved = false;
      int previous = this.state;
      if (GameState.isKeyPressed(1)) {
         --this.state;
         GameState.consumeKey(1);
         moved = true;
      } else if (GameState.isKeyPressed(3)) {
         ++this.state;
         GameState.consumeKey(3);
         moved = true;
      }

      if (this.items == null) {
         this.state = -1;
      } else if (moved) {
         this.state = HudRenderer.clampIndex(this.state, this.items.size() - 1, false);
         if (previous != this.state && this.state >= 0) {
            if (GameState.hasInput()) {
               // Scrolls the chosen row to the middle of the viewport, with half a row added after
               // the first row. Example: row 3 with innerHeight 176 gives 132 − 88 + 22 = 66.
               int scrollTarget = this.state * pageSize - innerHeight / 2;
               if (this.state > 0) {
                  scrollTarget += pageSize / 2;
               }

               this.scrollBar.setScroll(scrollTarget);
            }

            this.selectItem();
            // Clearing hidden closes the detail view; tickTimer opens it again five ticks later.
            this.hidden = false;
         }
      }

      super.handleSoftKeys();
      this.handleActionKeys();
   }

   public final void onItems(ObjectList list) {
      this.items = list;
      int scrollRange = 0;
      if (this.items != null) {
         scrollRange = this.items.size();
      }

      // Range = rows × 44 − innerHeight + fadeSpeed × 3. Example: 10 rows, innerHeight 176 and
      // fadeSpeed 4 give 440 − 176 + 12 = 276.
      scrollRange = scrollRange * pageSize - innerHeight + this.fadeSpeed * 3;
      this.scrollBar = new ScrollBar(centerX, centerY, innerWidth, innerHeight, scrollRange, true);
      this.createButtons();
      // Opening and laying out only happen when this panel is the owner's active one; other panels
      // just keep the new list.
      if (this == this.owner.active) {
         this.open();
         this.layoutButtons();
      }

   }

   public final void handleTouchButtons() {
      this.scrollBar.tick();
      if (GameState.pointerReleased && this.items != null && this.items.size() > 0 && GameState.isPointerIn(centerX, centerY, innerWidth, innerHeight)) {
         int row;
         // Converts the pointer's position in the scrolled list into a row. Example: 50 pixels
         // below the top with offset 100 gives 150 / 44 = 3. A row past the end is clamped by
         // selectItem. Tapping the current row does not select again.
         if ((row = (GameState.pointerY - centerY + this.scrollBar.offset) / pageSize) == this.state) {
            this.state = row;
         } else {
            this.state = row;
            this.selectItem();
         }

         // Clears the release so the same tap is not handled again by super.handleTouchButtons or
         // other panels.
         GameState.pointerReleased = false;
      }

      if (this.widgets != null) {
         for(int i = 0; i < this.widgets.size(); ++i) {
            ((UiButton)this.widgets.get(i)).updateHover();
         }
      }

      if (this.hidden && this.tooltipLabel != null) {
         this.tooltipLabel.updateHover();
      }

      super.handleTouchButtons();
   }

   public final void onReady() {
      // Places the detail view to the right of the list.
      this.placeAt(this.selectedItem, centerX + MenuPanel.width + 24, centerY + 2);
      if (GameState.touchMode) {
         ItemMenu2.bonusValue = 0;
         // In touch mode, a comparison button appears for items of kind 3 that are unbound or
         // bound to the local player, and only when their enhance level differs from the
         // registered copy. Otherwise the label is moved off screen to (−50, −50) with empty text.
         if (this.selectedItem != null && this.selectedItem.kind == 3 && (this.selectedItem.bindType == PlayScene.localPlayer.boundTo || this.selectedItem.bindType <= 0)) {
            Item registered = (Item)PlayScene.localPlayer.itemRegistry.get((new StringBuffer()).append("").append(this.selectedItem.templateId).toString());
            if (this.selectedItem.enhanceLevel != registered.enhanceLevel) {
               this.tooltipLabel = new UiButton(Strings.hintLabel, 8, 0, this);
               // Puts the button near the lower right of the tooltip, 10 pixels in from its width
               // and from its height minus the overflow.
               int offsetY = this.selectedItem.tooltipHeight - this.selectedItem.overflowHeight;
               this.tooltipLabel.setPlacement(this.drawX + this.selectedItem.tooltipWidth - 10, this.drawY + offsetY - 10, HudRenderer.effectAnimOo, (new StringBuffer()).append("  +").append(registered.enhanceLevel).toString());
            } else {
               this.tooltipLabel.setPlacement(-50, -50, HudRenderer.effectAnimOo, "");
            }
         } else if (this.tooltipLabel != null) {
            this.tooltipLabel.setPlacement(-50, -50, HudRenderer.effectAnimOo, "");
            return;
         }
      }

   }

   public final void onHide() {
      Item item;
      // The row's item can differ from selectedItem after the list changes. The selection is then
      // switched and hidden cleared, so the detail view waits five ticks again.
      if (this.items != null && this.state >= 0 && (item = (Item)this.items.get(this.state)) != null && this.selectedItem != null && item != this.selectedItem) {
         this.selectedItem = item;
         this.hidden = false;
      }

   }

   private void selectItem() {
      if (this.items != null) {
         this.hidden = false;
         // Clamping keeps state inside the list, so a tapped or stale index past the end selects
         // the last item.
         this.state = HudRenderer.clampIndex(this.state, this.items.size() - 1, false);
         this.selectedItem = (Item)this.items.get(this.state);
         // Tab 3 buttons depend on the selected item, so they are rebuilt on every selection.
         if (this.hoverIndex == 3) {
            this.layoutButtons();
         }

         this.detailList = Item.buildDiffList(this.selectedItem);
      }

   }

   private void layoutButtons() {
      if (this.hoverIndex == 3) {
         this.widgets.clear();
         if (!GameState.touchMode) {
            centerButton = null;
            leftButton = null;
            rightButton = null;
         }

         if (this.selectedItem != null) {
            // Sub-kind 1 gets repair only. Sub-kinds 0, 3 and 4 get drop, plus use for kind 3.
            // Sub-kind 2 gets drop only. Other values get no buttons. The soft-key slots are
            // cleared first so that no button from the previous item is left in them.
            if (this.selectedItem.subKind == 1) {
               this.widgets.add(this.repairButton);
               if (!GameState.touchMode) {
                  leftButton = this.repairButton;
               }

               menuButton = this.repairButton;
            }

            if (this.selectedItem.subKind != 0 && this.selectedItem.subKind != 3 && this.selectedItem.subKind != 4) {
               if (this.selectedItem.subKind == 2) {
                  this.widgets.add(this.dropButton);
                  if (!GameState.touchMode) {
                     centerButton = this.dropButton;
                  }

                  confirmButton = this.dropButton;
               }
            } else {
               this.widgets.add(this.dropButton);
               if (this.selectedItem.kind == 3) {
                  this.widgets.add(this.useButton);
               }

               if (!GameState.touchMode) {
                  if (this.selectedItem.kind == 3) {
                     leftButton = this.useButton;
                  }

                  centerButton = this.dropButton;
               }

               if (this.selectedItem.kind == 3) {
                  menuButton = this.useButton;
               }

               confirmButton = this.dropButton;
            }
         }
      }

   }
}
