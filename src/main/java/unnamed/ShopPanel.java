/*
 * Shows a scrollable list of shop items and sends shop actions to the server for the selected one.
 * The list arrives through onItemsChanged, which rebuilds the scroll bar and the buttons; key or
 * touch input moves status, and refreshSelection turns that row into selectedItem and its detail
 * list. update then counts five ticks before settled is set and onSettled places the detail view
 * and tooltip, so details are drawn only once the selection has held still. Button presses come
 * back to onPointerDown with the button id, and every request carries the panel mode kept in
 * selected.
 */
package unnamed;

public final class ShopPanel extends MenuPanel 
{
   /**
    * Null until onItemsChanged supplies a list; while null the panel shows the empty text and only
    * a close button.
    */
   private ObjectList items;
   private ScrollBar2 scrollBar;
   private InventoryItem selectedItem;
   private ObjectList buttonList = new ObjectList();
   private ObjectList detailList = new ObjectList();
   private MenuButton leftButton17, rightButton13, altButton, useButton, closeButton
   , sellButton, tooltip;
   private Menu2 parentMenu;

   public ShopPanel(String shopName, Menu2 parentMenu, byte mode)
   {
      this.parentMenu = parentMenu;
      label = shopName;
      items = null;
      selected = mode;
      // Modes 0 to 6 each pick a kind; any other mode leaves kind as it was.
      if (selected == 0)
         kind = 9;
      else if (selected == 1)
         kind = 10;
      else if (selected == 2)
         kind = 11;
      else if (selected == 3)
         kind = 7;
      else if (selected == 4)
         kind = 0;
      else if (selected == 5)
         kind = 12;
      else if (selected == 6)
         kind = 13;
      // offsetX is static, so this resets it for every MenuPanel; renderHud uses it for icon size
      // and text offsets in each row.
      MenuPanel.offsetX = 28;
      if (hiRes)
         MenuPanel.offsetX = 32;
      slot  = 44;
      int size = 0;
      if (items != null)
         size = items.size();
      // items was just set to null, so this is 0 * slot - innerHeight + 3 * timeout.
      size = (size * slot) - innerHeight + timeout * 3;
      scrollBar = new ScrollBar2(centerX, centerY, innerWidth, innerHeight, size, true);
      centerX = parentMenu.left + MenuPanel.panelWidth / 2 - (innerWidth / 2) + 10;
      open();
      buildButtons();
   }


   private void buildButtons()
   {
      tooltip = new MenuButton(Strings.tooltipLabel, 8, this);
      buttonList.clear();
      if (items == null)
      {
         closeButton = new MenuButton(Strings.closeLabel, 2, this);
         InterfaceRenderer.positionButton(closeButton, 0);
         buttonList.add(closeButton);
         if (!GameState2.touchUi)
            centerButton = closeButton;
         bottomCenterButton = closeButton;
      } 
      else if (selected == 3)
      {//Buttons are only created here; updateActionButtons picks the visible ones per item
         useButton = new MenuButton(Strings.useLabel, 3, this);
         InterfaceRenderer.positionButton(useButton, 0);
         altButton = new MenuButton(Strings.altLabel, 6, this);
         InterfaceRenderer.positionButton(altButton, 1);
         sellButton = new MenuButton(Strings.sellLabel, 5, this);
         InterfaceRenderer.positionButton(sellButton, 1);   
      } 
      else
      {
         leftButton17 = new MenuButton(Strings.leftLabel, 0, this);
         InterfaceRenderer.positionButton(leftButton17, 0);
         
         rightButton13 = new MenuButton(Strings.rightLabel, 1, this);
         InterfaceRenderer.positionButton(rightButton13, 1);
         buttonList.add(leftButton17);
         buttonList.add(rightButton13);
         // Soft keys: leftButton gets the id 1 button and centerButton the id 0 button.
         if (!GameState2.touchUi)
         {
            leftButton = rightButton13;
            centerButton = leftButton17;
         }
         bottomRightButton = rightButton13;
         bottomCenterButton = leftButton17;
      }
   }

   
   public final void onPointerDown(int buttonId, int i)
   {
      // Each id maps to one action code sent with the mode and a last argument of 1: 0 to 0, 1 to
      // 8, 2 to 9, 3 to 5, 4 to 7, 5 to 6, 6 to 11; ids 1 and 2 send no item, the others return
      // early when nothing is selected.
      switch (buttonId)
      {
         case 0:
         {
            if (selectedItem == null)
               return;
            NetworkClient.getInstance().sendShopAction((byte)0, selected, selectedItem.itemId, selectedItem.itemType, (short)1);
         }
         break;
         case 1:
         {
            NetworkClient.getInstance().sendShopAction((byte)8, selected, (short)0, (byte)0, (short)1);
         }
         break;
         case 2:
         {
            NetworkClient.getInstance().sendShopAction((byte)9, selected, (short)0, (byte)0, (short)1);
         }
         break;
         case 3:
         {
            if (selectedItem == null)
               return;
            NetworkClient.getInstance().sendShopAction((byte)5, selected, selectedItem.itemId, selectedItem.itemType, (short)1);
         }
         break;
         case 4:
         {
            if (selectedItem == null)
               return;
            NetworkClient.getInstance().sendShopAction((byte)7, selected, selectedItem.itemId, selectedItem.itemType, (short)1);
         }
         break;
         case 5:
         {
            if (selectedItem == null)
            return;
            NetworkClient.getInstance().sendShopAction((byte)6, selected, selectedItem.itemId, selectedItem.itemType, (short)1);         
         }
         break;
         case 6:
         {
            if (selectedItem == null)
            return;
            // Action 11 is only sent for itemType 3; other types get the not-allowed message
            // instead.
            if (selectedItem.itemType == 3)
               NetworkClient.getInstance().sendShopAction((byte)11, selected, selectedItem.itemId, selectedItem.itemType, (short)1);
            else
               GameState2.showMessage(Strings.notAllowedMessage);
         }
         break;
         case 8://Toggles the detail list between the plain diff and the diff with the owned item's level
         {
            if (selectedItem != null)
            {
               // Finds the equipped item in the selected item's slot, keyed by slotKey as text.
               InventoryItem tool = (InventoryItem)WorldScreen.localPlayer.equipment.lookup("" + selectedItem.slotKey);
               // i 0 shows the diff with the owned level as bonus and labels the tooltip with the
               // shop item's level; i 1 shows the plain diff and labels it with the owned level,
               // so the label names the other view.
               if (i == 0)
               {
                  ItemMenuScreen2.bonusValue = tool.level;
                  detailList = InventoryItem.buildBonusDiff(selectedItem, ItemMenuScreen2.bonusValue);
                  tooltip.label = "  +" + (selectedItem.level);
                  tooltip.row = 1;
               }else if (i == 1)
               {
                  ItemMenuScreen2.bonusValue = 0;
                  detailList = InventoryItem.buildDiff(selectedItem);
                  tooltip.label = "  +" + tool.level;
                  tooltip.row = 0;
               }
            }
         }
         break;
      }
   }

   
   public final void open()
   {
      buildButtons();
      // With key navigation the first row is selected at once; otherwise status -1 leaves no row
      // highlighted until one is touched.
      if (GameState2.keyNavigation())
      {
         status = 0;
         refreshSelection();
      }
      else
      {
         status = -1;
      }
   }

   
   public final void renderHud(Graphics2 g)
   {
      GameState2.resetGraphics(g);
      InterfaceRenderer.drawTabPanel(g, centerX, centerY, innerWidth, innerHeight - timeout, (byte)0, 4);
      int offY = timeout;
      // Buttons are drawn only when they are visible and either the mode is active or the UI is
      // touch-based.
      if (buttonList != null)
         if (GameState2.buttonsVisible() && (GameState2.modeState.isModeActive() || GameState2.touchUi))
         {
            for (int s = 0; s < buttonList.size(); s++)
            {
               MenuButton button;
               (button = (MenuButton)buttonList.get(s)).drawAt(g, button.x, button.y);
            }
         }
      if (items == null)
      {
         Font.titleFont.drawString(g, Strings.emptyListText, 2 + innerWidth / 2, offY + MenuPanel.offsetX + 2, 2);
         GameState2.resetGraphics(g);
         
      } else
      {
         GameState2.resetGraphics(g);
         g.setClip(centerX + 2, centerY + 1, innerWidth - 4, innerHeight - 1 - timeout - 1);
         Graphics2.saveClip();
         Graphics2.saveTranslate();
         g.translate(centerX, centerY);
         g.translate(0, -scrollBar.offset);
         
         //Only the rows around the visible scroll window are drawn
         int sizeHack = scrollBar.offset / slot - 1;
         int s = sizeHack;
         int distY = offY + slot * s;
      // Runs innerHeight / slot + 3 rows from one row above the offset: offset 100, slot 44 and
      // innerHeight 220 give rows 1 to 8, starting at distY = timeout + 44.
      for (int limit = innerHeight / slot + 3 + sizeHack; s < limit; s++)
      {
         // Rows outside the list are skipped, but distY still advances for them.
         if (s >= 0 && s < items.size())
         {
            g.setColor(0xffd6c7b8);
            g.fillRect(2, distY + 1, innerWidth - 5, slot - 2);
            if (status == s && GameState2.modeState.isModeActive())
            {
               g.setColor(-1);
               g.fillRect(3, distY + 2, innerWidth - 7, slot - 4);
            }
            
            InventoryItem item;
            (item = (InventoryItem)items.get(s)).drawIcon(g, 2 + MenuPanel.offsetX / 2, distY + MenuPanel.offsetX / 2 + 1, MenuPanel.offsetX);
            if (item.itemType == 3)
               InterfaceRenderer.fontForSize(item.fontSize).drawString(g, item.name, 2 + MenuPanel.offsetX + 2, distY + MenuPanel.offsetX / 2 - 3, 0);
            else
            {
               String displayQty = String.valueOf(item.quantity);
               // itemType 4 with typeId 0 shows its quantity with an M suffix.
               if (item.itemType == 4 && item.typeId == 0)
                  displayQty += "M";
               InterfaceRenderer.fontForSize(item.fontSize).drawString(g, displayQty + " x " + item.name, 2 + MenuPanel.offsetX + 2, distY + MenuPanel.offsetX / 2 - 3, 0);
            }
            Font.detailFont.drawString(g, Strings.priceLabel + " " + InterfaceRenderer.formatDecimal(item.price), 2 + timeout, distY + MenuPanel.offsetX, 0);
            
            // In mode 3 a row shows its state label unless the state is 1, and a state without a
            // label draws nothing; state 1 rows in mode 3 and all rows in other modes draw the
            // timer.
            if (selected == 3 && item.state != 1)
            {
               if (item.state >= 0 && item.state < Strings.stateLabels.length)
                  Font.detailFont.drawString(g, Strings.stateLabels[item.state], 2 + innerWidth - 6, distY + MenuPanel.offsetX, 1);
            } 
            else
               item.timer.draw(g, Font.smallFont, 2 + innerWidth - 32, distY + MenuPanel.offsetX);
            
         }
         distY += slot;
      }
      Graphics2.restoreClip();
      Graphics2.restoreTranslate();
      GameState2.resetGraphics(g);
      // The detail view waits for settled, which each cursor move clears, so rows passed quickly
      // do not get their details drawn.
      if (settled && GameState2.modeState.isModeActive() && selectedItem != null)
      {
         {
            drawItem(g, selectedItem, detailList, posX, posY, false, null, ItemMenuScreen2.bonusValue);
            if (tooltip != null)
               tooltip.drawPlain(g, tooltip.x, tooltip.y);
         }
      }
      }
      Layout.drawHeader(g, GameCanvas.centerX - Layout.headerWidth / 2, 0 + WorldScreen.headerY, false, 0);
   }

   
   public final void update()
   {
      if (items != null)
      {
         for (int j = 0; j < items.size(); j++)
         {
            InventoryItem item;
            (item = (InventoryItem)items.get(j)).timer.tick();
            // A state 1 item whose timer has run out becomes state 3, which offers use instead of
            // sell once the buttons are next rebuilt.
            if (item.timer.remaining <= 0 && item.state == 1)
               item.state = 3;
         }
      }
      scrollBar.update();
      if (selectedItem != null)
      {  updateSettle();
         // A removed item is dropped and refreshSelection picks the item now at status.
         if (selectedItem.removed)
         {
            selectedItem = null;
            refreshSelection();
         }
      }
   }

   public final void updateSettle()
   {
      // Five update calls after settled is cleared it is set and onSettled runs once; clearing it
      // again before then does not reset the count, which only returns to 0 while settled.
      if (!settled)
      {
         ++settleTicks;
         if (settleTicks >= 5)
         {
            settled = true;
            onSettled();
         }
      } else
         settleTicks = 0;
   }

   
   public final void handleKeys()
   {
      if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2))
      {
         GameState2.modeState.setCurrentMode((byte)0);
         GameState2.releaseKey(0);
         GameState2.releaseKey(2);
      }
      boolean combatMode = false;
      int prevStatus = status;
      if (GameState2.isKeyPressed(1))
      {
         status--;//Move up
         GameState2.releaseKey(1);
         combatMode  = true;
      } else if (GameState2.isKeyPressed(3))
      {
         status++;//Move down
         GameState2.releaseKey(3);
         combatMode = true;
      }
      if (items == null)
         status = -1;
      else if (combatMode)
      {
         // Clamped by clampIndex; a changed, non-negative row is scrolled to, selected and
         // unsettled.
         status = InterfaceRenderer.clampIndex(status, items.size() - 1, false);
         if (prevStatus != status && status >= 0)
         {
            if (GameState2.keyNavigation())
            {
               // Centers the row in the panel, plus half a row after the first: status 3, slot 44
               // and innerHeight 220 give 132 - 110 + 22 = 44.
               int size = status * slot - innerHeight / 2;
               if (status > 0)
                  size += slot / 2;
               scrollBar.scrollTo(size);
            }
            refreshSelection();
            settled = false;
         }
      }
      super.handleKeys();
      handleSoftKeys();
   }

   
   public final void handleTouch()
   {
      scrollBar.processTouch();
      if (!GameState2.pointerPressed || items == null || items.size() <= 0 || 
      !GameState2.pointerInRect(centerX, centerY, innerWidth, innerHeight))
      ;
      else
      {
         int select;
         // Row under the pointer: 50 pixels below centerY with offset 100 gives 150 / 44 = 3;
         // tapping the current row does not refresh it, and a row past the end goes through
         // clampIndex in refreshSelection.
         if ((select = (GameState2.pointerY - centerY + scrollBar.offset) / slot) == status)
            status = select;
         else
         {
            status = select;
            refreshSelection();
         }
         GameState2.pointerPressed = false;
      }
      if (buttonList != null)
      {
         for (int i = 0; i < buttonList.size(); i++)
         {
            MenuButton button;
            (button = (MenuButton)buttonList.get(i)).checkTouch();
         }
      }
      // The tooltip takes touches only once the detail view is shown.
      if (settled && tooltip != null)
         tooltip.checkTouch();
      super.handleTouch();
   }

   public final void onSettled()
   {
      positionAt(selectedItem, centerX + MenuPanel.panelWidth + 24, centerY + 2);
      // On touch UIs the bonus view is reset, and the tooltip appears only for an itemType 3 item
      // owned by the local player or unowned (ownerId 0 or below) whose level differs from the
      // equipped one; otherwise it is moved off screen to -50, -50 with an empty label.
      if (GameState2.touchUi)
      {
         ItemMenuScreen2.bonusValue = 0;
         if (selectedItem != null && selectedItem.itemType == 3 &&
         (selectedItem.ownerId == WorldScreen.localPlayer.playerId || selectedItem.ownerId <= 0))
         {
            InventoryItem tool = (InventoryItem)WorldScreen.localPlayer.equipment.lookup("" + selectedItem.slotKey);
            if (selectedItem.level != tool.level)
            {
               tooltip = new MenuButton(Strings.tooltipLabel, 8, 0, this);
               // Placed over the item's level text in the detail view, offset by posX and posY.
               int offY = selectedItem.levelY - selectedItem.levelYOffset;
               tooltip.setPositionAndLabel(posX + selectedItem.levelX - 10
               , posY + offY - 10, InterfaceRenderer.anim51, "  +" + tool.level);
            } else
               tooltip.setPositionAndLabel(-50, -50, InterfaceRenderer.anim51, "");
         }else
         {
            if (tooltip != null)
               tooltip.setPositionAndLabel(-50, -50, InterfaceRenderer.anim51, "");
         }
      }
   }

   public final void syncSelection()
   {
      InventoryItem item;
      // Only swaps when something is already selected and the row at status holds a different
      // object.
      if (items != null && (item = (InventoryItem)items.get(status)) != null && selectedItem != null && item != selectedItem)
      {
         selectedItem = item;
         settled = false;
      }
   }


   private void refreshSelection()
   {
      if (items != null)
      {
         settled = false;
         status = InterfaceRenderer.clampIndex(status, items.size() - 1, false);
         selectedItem = (InventoryItem)items.get(status);
         if (selected == 3)
            updateActionButtons();
         // The detail list starts as the plain diff, without the owned-level bonus.
         detailList = InventoryItem.buildDiff(selectedItem);
      }
   }

   
   private void updateActionButtons()
   {
      if (selected == 3)
      {
         // Rebuilt from scratch: state 1 offers sell, states 0, 3 and 4 offer use plus alt for
         // itemType 3, state 2 offers use only, and any other state or no selection leaves no
         // buttons.
         buttonList.clear();
         if (!GameState2.touchUi)
            centerButton = (leftButton = (rightButton = null));
         if (selectedItem != null)
         {
            if (selectedItem.state == 1)
            {
               buttonList.add(sellButton);
               if (!GameState2.touchUi)
                  leftButton = sellButton;
               bottomRightButton = sellButton;
            }
            if (selectedItem.state == 0 || selectedItem.state == 3 || selectedItem.state == 4)
            {
               buttonList.add(useButton);
               if (selectedItem.itemType == 3)
                  buttonList.add(altButton);
               if (!GameState2.touchUi)
               {
                  if (selectedItem.itemType == 3)
                     leftButton = altButton;
                  centerButton = useButton;
               }
               if (selectedItem.itemType == 3)
                  bottomRightButton = altButton;
               bottomCenterButton = useButton;
            }
            if (selectedItem.state == 2)
            {
               buttonList.add(useButton);
               if (!GameState2.touchUi)
                  centerButton = useButton;
               bottomCenterButton = useButton;
            }
         }
      }
   }

   
    public final void onItemsChanged(ObjectList items)
   {
      this.items = items;
      int sizeSB = 0;
      if (this.items != null)
         sizeSB = this.items.size();
      // Scroll range in pixels: 10 items, slot 44, innerHeight 220 and timeout 10 give 440 - 220 +
      // 30 = 250.
      sizeSB = sizeSB * slot - innerHeight + timeout * 3;
      scrollBar = new ScrollBar2(centerX, centerY, innerWidth, innerHeight, sizeSB, true);
      buildButtons();
      // Only the parent's active panel reopens, which reselects a row and rebuilds the action
      // buttons.
      if (this == parentMenu.activePanel)
      {
         open();
         updateActionButtons();
      }
   }

}
