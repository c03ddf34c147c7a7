/*
 * Lays out and drives an equipment screen: ten slot positions in two columns around a central
 * stats box with the player's figure, plus a list of stat names and values underneath. The
 * constructor computes every coordinate once into the shared statLabels table. Rendering, touch
 * hit-testing, key navigation and tooltip placement all read slot positions from that table. Key
 * and touch input choose a slot and show its equipped item as a tooltip; button ids 0 to 3 route
 * into onPointerPressed, which opens an item picker filtered for the slot, shows an options menu,
 * or rebuilds or clears the SlotData entries in GameData.cache. Slots 8 and 9 have no frame and
 * can only be selected while an item is equipped there.
 */
package game4;

// ToolbarPanel — equipment panel.
//
// Item slots in two columns around a stats box with the player's figure,
// and a list of names and values below. Slots 8 and 9 can only be
// selected while something is equipped in them.
public final class ToolbarPanel extends CanvasFrame {
  public ToolbarPanel(String title) {
    caption = title;
    // On small screens the panel starts with no slot selected (-1), so the equip action, which
    // returns early on a negative index, does nothing until a slot is chosen.
    selectedIndex = GameState.smallScreen ? -1 : 0;
    cellSize = CanvasFrame.defaultCellSize;
    if (GameState.smallScreen) {
      cellSize = largeScreen ? 32 : 28;
    }
    rowCount = innerHeight / 3;
    colGap = innerWidth / 5;
    statSpacing = GameState.lineUnit;
    int margin = fadeSpeed;

    // keep the cell size small enough for the slot rows to fit
    if (cellSize > innerHeight / 6 + 1) cellSize = innerHeight / 6 + 1;
    // A small screen that cannot fit a 23-pixel cell relays out the screen and forces 23 anyway,
    // with an extra vertical shift of 3.
    if (GameState.smallScreen && cellSize < 23) {
      GameState.relayout();
      cellSize = 23;
      yOffset = 3;
    }
    // An odd cell size keeps cellSize / 2 centring symmetric; for example 28 becomes 27, whose
    // centre sits 13 pixels in from either edge.
    if (cellSize % 2 == 0) cellSize--;
    lineHeight = GameState.lineUnit;
    if (GameState.compactLayout) {
      margin = 2;
      lineHeight = GameState.lineUnit - 4;
      yOffset = 2;
    }
    labelX = centerX + margin;
    // The list starts below the upper two thirds of the panel (rowCount << 1), indented by the
    // margin.
    labelY = centerY + (rowCount << 1) + margin;
    slotCount = 10;
    colHeight = rowCount / lineHeight;
    // This is a ceiling division: 7 labels with colHeight 3 give 6 / 3 + 1 = 3 columns. With no
    // labels and colHeight 1 it yields 0, hence the guard below.
    labelColumns = (GameData.labels.length - 1) / colHeight + 1;
    if (labelColumns <= 0) labelColumns = 1;
    columns = 2;
    int shownSlots = slotCount;
    if (shownSlots > 8) shownSlots = 8;
    // Despite the name this is a vertical coordinate built from centerY. It centres four slot
    // rows, (8 + 1) / 2 - 1 = 3 cell pitches, inside the upper two thirds of the panel.
    anchorX = centerY + ((rowCount << 1) - ((shownSlots + 1) / 2 - 1) * cellSize) / 2 - 2;
    // x of the left slot column, centred within the first fifth of the width.
    contentX = centerX + colGap / 2 - cellSize / 2;
    rowsPage = 1;
    statLabels = new int[slotCount][2];
    // Each entry is {x, y} of a slot's top-left corner: even indices go in the left column, odd
    // ones 4 * colGap + 3 further right, and the row is i / 2.
    for (int i = 0; i < statLabels.length; i++) {
      // Slots 8 and 9 would fall on a fifth row, so they are lifted by 5/4 of a cell and pulled
      // inward by the same amount; with cellSize 27 that is 33 pixels toward the middle.
      if (i == 8) {
        statLabels[i][0] = contentX + i % 2 * ((colGap << 2) + 3) + cellSize * 5 / 4;
        statLabels[i][1] = anchorX - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - yOffset;
      } else if (i == 9) {
        statLabels[i][0] = contentX + i % 2 * ((colGap << 2) + 3) - cellSize * 5 / 4;
        statLabels[i][1] = anchorX - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - yOffset;
      } else {
        statLabels[i][0] = contentX + i % 2 * ((colGap << 2) + 3);
        statLabels[i][1] = anchorX - cellSize / 2 + i / 2 * cellSize - yOffset;
      }
    }
    // The second Button argument is the id handed back to onPointerPressed: 0 equips, 1 opens
    // options and 3 clears.
    weaponButton = new Button(Strings.equipButton, 0, this);
    weaponButton = Draw.positionWidget(weaponButton, 0);
    armorButton = new Button(Strings.optionsButton, 1, this);
    armorButton = Draw.positionWidget(armorButton, 1);
    // The clear button is not positioned here; it is only appended as the last entry of the
    // options menu.
    accessoryButton = new Button(Strings.clearButton, 3, this);
  }

  public final void open() {
    hidden = false;
    if (GameState.hasSelection()) {
      selectedIndex = 0;
      selectedItem = (Item) Effects.localPlayer.equipment.get("" + selectedIndex);
    } else {
      selectedIndex = -1;
      selectedItem = null;
    }
    centerButton = weaponButton;
    // The label list is recounted on every open because GameData.labels may have changed in length
    // since construction.
    labelColumns = (GameData.labels.length - 1) / colHeight + 1;
    if (labelColumns <= 0) labelColumns = 1;
    leftButton = armorButton;
  }

  public final void onPointerPressed(int button, int subIndex) {
    int i;
    switch (button) {
      case 0:  // open the item picker for the selected slot
        if (selectedIndex < 0) return;
        ObjectList filtered = new ObjectList();  // filtered item list
        // An equipped item fixes the template to match; an empty slot falls back to its default id
        // in slotTypeIds.
        byte targetType = selectedItem != null ? selectedItem.templateId : slotTypeIds[selectedIndex];
        if (selectedItem != null) targetType = selectedItem.templateId;
        // Candidates are units of kind 3 with the same template whose bindType is 0 or equals the
        // player's bindTypeId.
        for (i = 0; i < GameData.units.size(); i++) {
          Item item;
          if ((item = (Item) GameData.units.get(i)).kind == 3 && (item.templateId == targetType)
              && (item.bindType == 0 || item.bindType == Effects.localPlayer.bindTypeId)) {
            filtered.add(item);
          }
        }
        if (filtered.size() == 0) {
          GameState.showNotice(Strings.noItemsMessage);
          return;
        }
        ItemPicker itemPicker;
        (itemPicker = new ItemPicker()).setup(filtered, statLabels[selectedIndex][0], statLabels[selectedIndex][1] + CanvasFrame.itemHeight / 2, cellSize, selectedIndex % 2 == 0 ? 2 : 0);
        GameState.openPanel(itemPicker);
        return;
      case 1:  // open the options menu
        ObjectList menuItems = new ObjectList();
        // Each option button carries id 2 and its own index, which comes back here as subIndex.
        for (i = 0; i < Strings.optionNames.length; i++) {
          Button menuButton = new Button(Strings.optionNames[i], 2, i, this);
          menuItems.add(menuButton);
        }
        menuItems.add(accessoryButton);
        GameState.menuPanel.showList(menuItems, 2, Strings.optionsButton);
        return;
      case 2:  // option chosen — update its entry or add a new one
        // The cache entry whose kind equals the chosen option is reloaded in place, so choosing
        // the same option again never adds a duplicate.
        for (i = 0; i < GameData.cache.size(); i++) {
          SlotData panel;
          if ((panel = (SlotData) GameData.cache.get(i)).kind == subIndex) {
            panel.loadSlots((byte) subIndex);
            SlotData.updateSlotStates(false);
            ItemPanel.refreshItems();
            return;
          }
        }
        SlotData slotPanel;
        (slotPanel = new SlotData()).loadSlots((byte) subIndex);
        GameData.cache.add(slotPanel);
        SlotData.updateSlotStates(false);
        ItemPanel.refreshItems();
        return;
      case 3:  // clear all entries
        // Clearing passes true to updateSlotStates, while the load paths above pass false.
        GameData.cache.clear();
        ItemPanel.refreshItems();
        SlotData.updateSlotStates(true);
        return;
      default:
        break;
    }
  }

  public final void renderHudFrame(Graphics g) {
    int offset = 0;
    if (GameState.compactLayout) offset = 3;

    // stats box
    Draw.drawSelectableCard(g, centerX + innerWidth / 2 - colGap * 3 / 2 - offset, centerY + fadeSpeed - yOffset,
        colGap * 3, (rowCount << 1) - (fadeSpeed << 1) + yOffset, (byte) 0, 3);

    // Stat text starts 17 pixels inside the stats box, and each icon is drawn 8 pixels to its
    // left.
    int whiteTextX = centerX + innerWidth / 2 - colGap * 3 / 2 - offset + 3 + 14;
    int iconY = centerY + fadeSpeed + 4 - yOffset;

    Draw.statIcons.drawFrame(2, whiteTextX - 8, iconY + 5, 0, 3, g);
    // blinkTick runs from 0 to 119, so for the second 60 frames of each cycle a pending slot value
    // replaces the stat pair; outside that window, or when the value is not positive, the pair is
    // shown.
    if (slotWeapon.value > 0 && blinkTick >= 60) {
      slotWeapon.drawValue(g, Font.numberFont, whiteTextX, iconY);
    } else {
      Font.valueFont.drawText(g, "" + GameData.strength + "/" + GameData.intellect, whiteTextX, iconY, 0);
    }

    Draw.statIcons.drawFrame(4, whiteTextX - 8, iconY + statSpacing + 5, 0, 3, g);
    if (slotArmor.value > 0 && blinkTick >= 60) {
      slotArmor.drawValue(g, Font.numberFont, whiteTextX, iconY + statSpacing);
    } else {
      Font.valueFont.drawText(g, "" + GameData.vitality + "/" + GameData.charisma, whiteTextX, iconY + statSpacing, 0);
    }

    Draw.statIcons.drawFrame(3, whiteTextX - 8, iconY + (statSpacing << 1) + 5, 0, 3, g);
    if (slotRing.value>0 && blinkTick >= 60) {
      slotRing.drawValue(g, Font.numberFont, whiteTextX, iconY + (statSpacing << 1));
    } else {
      Font.valueFont.drawText(g, "" + GameData.agility + "/" + GameData.wisdom, whiteTextX, iconY + (statSpacing << 1), 0);
    }

    Draw.statIcons.drawFrame(6, whiteTextX - 8, iconY + statSpacing * 3 + 5, 0, 3, g);
    // This row does not blink: it shows "00:00" until the slot value turns positive and then
    // always shows that value.
    if (slotBoots.value<=0){
    	Font.valueFont.drawText(g,"00:00" , whiteTextX, iconY + statSpacing * 3, 0);
    }else{
    	slotBoots.drawValue(g, Font.numberFont, whiteTextX, iconY + statSpacing * 3);
    }

    Draw.statIcons.drawFrame(5, whiteTextX - 8, iconY + 5 + (statSpacing << 2), 0, 3, g);
    Font.valueFont.drawText(g, "" + Effects.localPlayer.gold, whiteTextX, iconY + (statSpacing << 2), 0);

    // Only the first eight slots get a card frame. Slots 8 and 9 draw just their item or
    // placeholder icon.
    for (int i = 0; i < slotCount; i++) {
      if (i < 8) {
        Draw.drawSelectableCard(g, statLabels[i][0] - 1, statLabels[i][1] - 1, cellSize - 2, cellSize - 2, (byte) 0, 3);
      }
      Item temp;
      if ((temp = (Item) Effects.localPlayer.equipment.get(String.valueOf(i))) != null) {
        temp.drawTier(g, statLabels[i][0] + cellSize / 2 - 1, statLabels[i][1] + cellSize / 2 - 1, cellSize - 3);
        temp.drawSelected(g, statLabels[i][0] + cellSize / 2 - 1, statLabels[i][1] + cellSize / 2 - 1, cellSize);
      } else if (Draw.slotIcons != null) {
        Draw.slotIcons.drawFrame(i, statLabels[i][0] + cellSize / 2 - 1, statLabels[i][1] + cellSize / 2 - 1, 0, 3, g);
      }
      // The double white rectangle marks the selected slot only while this screen holds focus.
      if (selectedIndex == i && BaseScreen.isSelected()) {
        g.setColor(-1);
        g.drawRect(statLabels[i][0], statLabels[i][1], cellSize - 4, cellSize - 4);
        g.drawRect(statLabels[i][0] + 1, statLabels[i][1] + 1, cellSize - 6, cellSize - 6);
      }
    }
    g.drawImage(Unit.goldIcon, centerX + innerWidth / 5 * 3 + 1 - offset, centerY + rowCount + (Effects.localPlayer.rowHeight / 4), 3);
    Effects.localPlayer.drawLabel(g, centerX + innerWidth / 5 * 3 - offset, centerY + rowCount + (Effects.localPlayer.rowHeight / 4), true);
    // The bottom card covers the last third of the panel and frames the label list.
    Draw.drawSelectableCard(g, centerX, centerY + (rowCount << 1), innerWidth, rowCount - fadeSpeed, (byte) 0, 4);
    if (GameState.compactLayout || colHeight == 2) {  // names and values take turns in one place
      if (!GameState.compactLayout) GameState.relayout();
      for (int i = 0; i < GameData.labels.length; i++) {
        // Names show during 20 of every 60 frames and values during the other 40.
        if (GameState.frameCount % 60 < 20) {
          // Entry i sits in column i / colHeight and row i % colHeight; with colHeight 3, entry 4
          // lands in column 1, row 1.
          Font.valueFont.drawText(g, Strings.statNames[i], labelX + i / colHeight * innerWidth / labelColumns, labelY + i % colHeight * lineHeight, 0);
        } else {
          Font.valueFont.drawText(g, GameData.labels[i], labelX + i / colHeight * innerWidth / labelColumns, labelY + i % colHeight * lineHeight, 0);
        }
      }
    } else {  // names with their values beside them
      for (int i = 0; i < GameData.labels.length; i++) {
        Font.labelFont.drawText(g, Strings.statNames[i], labelX + i / colHeight * innerWidth / labelColumns, labelY + i % colHeight * lineHeight, 0);
        // Each value is drawn 25 pixels to the right of its name.
        Font.valueFont.drawText(g, GameData.labels[i], labelX + i / colHeight * innerWidth / labelColumns + 25, labelY + i % colHeight * lineHeight, 0);
      }
    }
    GameState.renderHud(g);
    // The tooltip and the base frame draw only when this screen has focus, no menu is busy, no
    // overlay is open and a slot is selected.
    if (BaseScreen.isSelected() && !GameState.menuPanel.busy && GameState.activeOverlay == null && selectedIndex >= 0) {
      if (hidden && selectedItem != null) {
        drawItem(g, selectedItem, null, drawX, drawY, false, Effects.localPlayer, 0);
      }
      super.renderHudFrame(g);
    }
  }

  public final void reset() {
    // blinkTick must be updated here each frame because renderHudFrame only reads it.
    if (selectedItem != null) tickTimer();
    blinkTick = GameState.frameCount % 120;
    slotWeapon.tick();
    slotArmor.tick();
    slotRing.tick();
    slotBoots.tick();
  }

  public final void handleSoftKeys() {
    boolean keyMoved = false;
    int prevIndex = selectedIndex;
    // Moving left from slot 8 jumps to 6. In the left column it hands focus to the side panel via
    // setSelected(0) while keeping the index.
    if (GameState.keyPressed(0)) {
      if (selectedIndex == 8) {
        selectedIndex = 6;
      } else if (selectedIndex % columns == 0) {
        BaseScreen.setSelected((byte) 0);
      } else {
        selectedIndex--;
      }
      GameState.consumeKey(0);
      keyMoved = true;
    } else if (GameState.keyPressed(2)) {
      if (selectedIndex == 9) {
        selectedIndex = 7;
      } else {
        selectedIndex++;
      }
      GameState.consumeKey(2);
      keyMoved = true;
    } else if (GameState.keyPressed(1)) {
      if (selectedIndex >= columns) selectedIndex -= columns;
      GameState.consumeKey(1);
      keyMoved = true;
    } else if ( GameState.keyPressed(3)) {
      // Down moves only while below slotCount - columns (8), so 6 goes to 8 and 7 goes to 9.
      if (selectedIndex < slotCount - columns) selectedIndex += columns;
      GameState.consumeKey(3);
      keyMoved = true;
    }
    if (keyMoved) {
      hidden = false;
      selectedIndex = Draw.clampIndex(selectedIndex, slotCount - 1, false);
      // Landing on an empty slot 8 or 9 redirects to its equipped twin; if both are empty the old
      // index is restored and the method returns without calling the base handler.
      if (selectedIndex == 8) {
        if ((Item) Effects.localPlayer.equipment.get("" + selectedIndex) == null) {
          if ((Item) Effects.localPlayer.equipment.get("9") == null) {
            selectedIndex = prevIndex;
            return;
          }
          selectedIndex = 9;
        }
      } else if (selectedIndex == 9 && (Item) Effects.localPlayer.equipment.get("" + selectedIndex) == null) {
        if ((Item) Effects.localPlayer.equipment.get("8") == null) {
          selectedIndex = prevIndex;
          return;
        }
        selectedIndex = 8;
      }
      selectedItem = (Item) Effects.localPlayer.equipment.get("" + selectedIndex);
    }
    super.handleSoftKeys();
  }

  public final void handleTouchButtons() {
    int i;
    if (GameState.hitTest(centerX, centerY, innerWidth, innerHeight)) {
      for (i = 0; i < slotCount; i++) {
        if (GameState.hitTest(statLabels[i][0] - 2, statLabels[i][1] - 2, cellSize, cellSize)) {
          // An empty slot 8 or 9 is ignored, and the loop stops at the first slot hit.
          if ((i == 8 || i == 9) && (Item) Effects.localPlayer.equipment.get(String.valueOf(i)) == null) {
            GameState.touchHandled = false;
            break;
          }
          if (i != selectedIndex) {
            selectedIndex = i;
            selectedItem = (Item) Effects.localPlayer.equipment.get("" + selectedIndex);
            centerButton = weaponButton;
            confirmButton = centerButton;
            hidden = false;
          } else {
            // A second tap on the already selected slot triggers the equip button.
            weaponButton.activate();
          }
          GameState.touchHandled = false;
          break;
        }
      }
    }
    super.handleTouchButtons();
  }

  /**
   * Wide screens place the tooltip at a fixed x beside the slot's row. Narrow ones put it right of
   * left-column slots and left of right-column slots, which requires a selected slot and item.
   */
  public final void onReady() {
    if (Screen.screenWidth >= 400) {
      placeAt(selectedItem, centerX + CanvasFrame.sideOffset, statLabels[selectedIndex][1] + 1);
    } else {
      if (selectedIndex % 2 == 0) {
        placeAt(selectedItem, statLabels[selectedIndex][0] + cellSize + selectedItem.tooltipWidth / 2 + 2, statLabels[selectedIndex][1] + cellSize);
      } else {
        placeAt(selectedItem, statLabels[selectedIndex][0] - selectedItem.tooltipWidth / 2 - 6, statLabels[selectedIndex][1] + cellSize);
      }
    }
  }

  /**
   * When the selected slot now holds a different item, such as after equipping from the picker,
   * the tooltip switches to it and is shown again.
   */
  public final void onHide() {
    Item temp;
    if ((temp = (Item) Effects.localPlayer.equipment.get("" + selectedIndex)) != null && selectedItem != null && temp != selectedItem) {
      selectedItem = temp;
      hidden = false;
    }
  }

  private int rowCount;
  private int colGap;
  private int colHeight;        // list entries per column
  private int columns;          // slot grid columns
  private int labelColumns;     // list columns
  /**
   * Holds the y of the first slot row.
   */
  private int anchorX;
  private int contentX;
  private int labelX;
  private int labelY;
  private int lineHeight;
  private Item selectedItem = null;     // tooltip item
  private Button weaponButton;
  private Button armorButton;
  private Button accessoryButton;
  private int statSpacing = 0;
  private int yOffset = 0;
  /**
   * Default template ids for slots 0 to 8 are used when the selected slot is empty.
   */
  private byte[] slotTypeIds = {
      0, 1, 2, 3,
      4, 5, 6, 7,
      8
  };

  // static members
  public static int slotCount;
  /**
   * statLabels is static, so each new panel overwrites the table shared by every instance.
   */
  public static int[][] statLabels;

  static {
    Static.regClass(11);
    cinitclone();
  }

  public static void cinitclone() {
    slotCount = 10;
  }

  /**
   * Resets the statics to zero and null; cinitclone restores slotCount but not the table, which
   * only the constructor rebuilds.
   */
  public static void clears() {
    slotCount = 0;
    statLabels = null;
  }
}
