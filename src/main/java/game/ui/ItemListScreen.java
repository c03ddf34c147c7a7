/*
 * Shows the item catalogue as one scrolling list, split into up to six groups that each follow a
 * header row, and carries out selection, requests and shortcut assignment for the chosen entry.
 * refreshVisibility sorts GameData.items into the groups and fills the shared allItems list in
 * group order. It also records, in static fields, the screen row of each header and the list index
 * where each group starts. paint, handleKeys, handleTouch and toDataIndex all use those fields to
 * convert between screen rows and list indices. Keys and touch move focusIndex, updateSelection
 * turns it into selectedItem and its buttons, and onPress runs the actions those buttons and
 * dialogs send back; the layout reflects GameData.items only as of the last refreshVisibility
 * call.
 */
package game.ui;

public final class ItemListScreen extends InventoryPanel
{
  /**
   * Entry whose buttons and detail are shown; null when nothing is focused or the focused entry
   * has count -1.
   */
  private ItemDef2 selectedItem;
  /**
   * Action widgets drawn and hovered in touch layout; setButtons leaves this list empty in other
   * layouts.
   */
  private ObjectList buttons;
  /**
   * Widget sending action 3 (slot assignment), set by the newest instance's constructor; being
   * static, any later constructor replaces it, and clears() sets it to null.
   */
  public static Widget cancelButton;
  /**
   * Amount input dialog opened by action 0; action 1 reads its text.
   */
  private MessageBox dialog;
  /**
   * Vertical scroll state; offset is the pixel distance the content is shifted up, and maxOffset
   * is handed with it to the scroll bar.
   */
  private ScrollBar2 viewport;
  /**
   * Marquee for the focused name: holds the text, its strip width, the current shift and whether
   * it scrolls.
   */
  private ImageLoader tooltip;
  private ScrollBar scrollBar;
  /**
   * Number of entries in allItems, cached by refreshVisibility.
   */
  private static int itemCount;
  /**
   * Screen row of each header after the primary one, in group order secondary, tertiary,
   * quaternary, quinary, senary. 0 means the group is empty, which never clashes with a real
   * header because only the primary header sits in row 0.
   */
  private static int rowBreak1;
  private static int rowBreak2;
  private static int rowBreak3;
  private static int rowBreak4;
  private static int rowBreak5;
  /**
   * Index in allItems of each group's first entry, in the same order as the row breaks; only
   * meaningful when that group's count is above 0, since 0 is also a valid start.
   */
  private static int groupStart1;
  private static int groupStart2;
  private static int groupStart3;
  private static int groupStart4;
  private static int groupStart5;
  /**
   * Entries per group from the last refreshVisibility.
   */
  private static int primaryCount;
  private static int secondaryCount;
  private static int tertiaryCount;
  public static int quaternaryCount;
  private static int quinaryCount;
  private static int senaryCount;
  /**
   * All listed entries in display order, shared by every instance and created by cinitclone.
   */
  private static ObjectList allItems;

  public ItemListScreen(String title)
  {
    this.buttons = new ObjectList();

    this.tooltip = new ImageLoader(0);

    this.scrollBar = new ScrollBar();

    this.title = title;
    new Widget(Strings.actionText, 0, this);

    cancelButton = new Widget(Strings.assignText, 3, this);

    this.viewport = new ScrollBar2();
    this.kind = 3;
    // columns is the row height in pixels, used for headers and entries alike: 32, or 36 with
    // tallRows.
    this.columns = 32;
    if (tallRows)
      this.columns = 36;
    // The marquee is rebuilt now that columns is known: its width is innerWidth less the icon
    // cell, two paddings and 3 pixels.
    this.tooltip = new ImageLoader(this.innerWidth - (this.columns + (this.slotPadding << 1) + 3));
  }

  public final void refreshVisibility()
  {
    // Everything is recomputed from scratch, so breaks and counts from a previous list never carry
    // over.
    selectedItem = null;
    rowBreak1 = 0;
    rowBreak2 = 0;
    rowBreak3 = 0;
    rowBreak4 = 0;
    rowBreak5 = 0;
    groupStart1 = 0;
    groupStart2 = 0;
    groupStart3 = 0;
    groupStart4 = 0;
    groupStart5 = 0;
    primaryCount = 0;
    secondaryCount = 0;
    tertiaryCount = 0;
    quaternaryCount = 0;
    quinaryCount = 0;
    senaryCount = 0;

    ObjectList primaryItems = new ObjectList();
    ObjectList secondaryItems = new ObjectList();
    ObjectList tertiaryItems = new ObjectList();
    ObjectList quaternaryItems = new ObjectList();
    ObjectList quinaryItems = new ObjectList();
    ObjectList senaryItems = new ObjectList();

    // allItems must exist here; after clears() it stays null until cinitclone runs.
    allItems.clear();

    int i = 0;
    Object item;
    for (i = 0; i < GameData.items.size(); i++)
    {
      item = (ItemDef2)GameData.items.get(i);
      // Entries with count -1 are left out. The checks run in order and the first match wins:
      // rarity3 0 with kind3 1 or 4 is primary, then rarity3 1 secondary, rarity3 2 quinary, then
      // kind3 6 senary, 2 tertiary, 3 quaternary; anything else, such as rarity3 0 with kind3 5,
      // is not listed.
      if (((ItemDef2)item).count != -1)
        if ((((ItemDef2)item).rarity3 == 0) && ((((ItemDef2)item).kind3 == 1) || (((ItemDef2)item).kind3 == 4))) {
          primaryItems.add((ItemDef2)item);
          primaryCount += 1;
        } else if (((ItemDef2)item).rarity3 == 1) {
          secondaryItems.add((ItemDef2)item);
          secondaryCount += 1;
        } else if (((ItemDef2)item).rarity3 == 2) {
          quinaryItems.add((ItemDef2)item);
          quinaryCount += 1;
        } else if (((ItemDef2)item).kind3 == 6) {
          senaryItems.add((ItemDef2)item);
          senaryCount += 1;
        } else if (((ItemDef2)item).kind3 == 2) {
          tertiaryItems.add((ItemDef2)item);
          tertiaryCount += 1;
        } else if (((ItemDef2)item).kind3 == 3) {
          quaternaryItems.add((ItemDef2)item);
          quaternaryCount += 1;
        }
    }
    // rowIndex counts screen rows including header rows, listIndex counts entries of allItems
    int rowIndex = 1;
    int listIndex = 0;
    // groupCount ends as the number of header rows: the primary header is counted once whether or
    // not it has entries, plus one for each other non-empty group.
    int groupCount = (primaryCount > 0) ? 0 : 1;

    if (primaryCount > 0) {
      listIndex = primaryCount;
      rowIndex = primaryCount + 1;
      groupCount++;

      for (i = 0; i < primaryCount; i++) {
        item = (ItemDef2)primaryItems.get(i);
        allItems.add((ItemDef2)item);
      }

    }

    // Worked example: 3 primary and 2 secondary entries put primary in rows 1-3, the secondary
    // header at row 4 (rowBreak1), its entries in rows 5-6, groupStart1 at 3 and the next free row
    // at 7.
    if (secondaryCount > 0) {
      rowBreak1 = rowIndex;
      rowIndex = rowIndex + secondaryCount + 1;
      groupCount++;

      for (i = 0; i < secondaryCount; i++) {
        item = (ItemDef2)secondaryItems.get(i);
        allItems.add((ItemDef2)item);
      }

      groupStart1 = listIndex;
      listIndex += secondaryCount;
    }

    if (tertiaryCount > 0) {
      rowBreak2 = rowIndex;
      rowIndex = rowIndex + tertiaryCount + 1;
      groupCount++;

      for (i = 0; i < tertiaryCount; i++) {
        item = (ItemDef2)tertiaryItems.get(i);
        allItems.add((ItemDef2)item);
      }

      groupStart2 = listIndex;
      listIndex += tertiaryCount;
    }

    if (quaternaryCount > 0) {
      rowBreak3 = rowIndex;
      rowIndex = rowIndex + quaternaryCount + 1;
      groupCount++;

      for (i = 0; i < quaternaryCount; i++) {
        item = (ItemDef2)quaternaryItems.get(i);
        allItems.add((ItemDef2)item);
      }

      groupStart3 = listIndex;
      listIndex += quaternaryCount;
    }

    if (quinaryCount > 0) {
      rowBreak4 = rowIndex;
      rowIndex = rowIndex + quinaryCount + 1;
      groupCount++;

      for (i = 0; i < quinaryCount; i++) {
        item = (ItemDef2)quinaryItems.get(i);
        allItems.add((ItemDef2)item);
      }

      groupStart4 = listIndex;
      listIndex += quinaryCount;
    }

    // The last group needs no following rowIndex or listIndex update.
    if (senaryCount > 0) {
      rowBreak5 = rowIndex;
      groupCount++;

      for (i = 0; i < senaryCount; i++) {
        item = (ItemDef2)senaryItems.get(i);
        allItems.add((ItemDef2)item);
      }

      groupStart5 = listIndex;
    }

    itemCount = allItems.size();
    // Content size for the scroll view: all entry and header rows times the row height, less the
    // visible height, plus three paddings; e.g. 6 entries and 3 headers at 32 pixels, innerHeight
    // 200 and padding 4 give 288 - 200 + 12 = 100.
    int contentHeight = (itemCount + groupCount) * this.columns - this.innerHeight + this.slotPadding * 3;

    this.viewport = new ScrollBar2(this.hintX, this.hintY, 
      this.innerWidth, this.innerHeight, contentHeight, true);

    this.scrollBar.setBounds(this.hintX + this.innerWidth + this.slotPadding, 
      this.hintY + this.slotPadding / 2, this.innerHeight - (this.slotPadding << 1), 
      8809550);

    // Hides the detail card, which paint draws only while active is set.
    this.active = false;

    // With key navigation the first entry is focused at once; otherwise nothing is focused until a
    // touch and all buttons are removed.
    if (GameState.hasKeyNavigation()) {
      this.focusIndex = 0;
      updateSelection();
    } else {
      this.focusIndex = -1;
      setButtons(null);
    }
  }

  /**
   * Handles actions sent back by widgets targeting this screen: 0 starts a request, 1 sends it, 2
   * asks for confirmation, 3 opens the slot menu, 4 assigns the entry to slot value.
   */
  public final void onPress(int action, int value)
  {
    switch (action) {
    case 0:
      if (this.selectedItem != null) {
        // At the owned limit the request stops and the buttons list is replaced directly with the
        // entry's layout, without the positioning setButtons does.
        if (GameData.ownedCounts[this.selectedItem.typeId] >= ItemDef2.maxCount2) {
          GameState.showMessage(Strings.limitReachedText);
          this.buttons = this.selectedItem.updateLayout();
          return;
        }

        // More than one unit allowed: opens an amount dialog whose confirm widget sends action 1
        // with value 0. Exactly one: goes straight to confirmation. Zero or less: nothing happens.
        if (GameData.maxAmount > 1) {
          this.dialog = GameState.showInputDialog(Strings.amountTitle, 
            new Widget(Strings.amountConfirmText, 1, 0, this), Strings.actionText);
          GameState.activeDialog = this.dialog;
          return;
        }if (GameData.maxAmount == 1) {
          onPress(2, 0);
        }
      }
      return;

    case 1:
      if (this.selectedItem != null) {
        int amount;
        // Value 0 comes from the amount dialog; any other value comes from the confirm widget of
        // action 2 (value 1), which always requests one unit.
        if (value == 0) {
          try {
            amount = Integer.parseInt(this.dialog.input.getText());
            // Negative or non-numeric input becomes 1, while 0 is sent as typed; the short cast
            // keeps only the low 16 bits, so input above 32767 wraps.
            if (amount < 0)
              amount = 1;
          }
          catch (Exception e) {
            amount = 1;
          }
          NetworkClient.getInstance().requestItem(this.selectedItem.typeId, (short)amount); } else {
          int defaultAmount = 1;
          NetworkClient.getInstance().requestItem(this.selectedItem.typeId, (short)defaultAmount);
        }GameState.closeDialog();
      }

      return;
    case 2:
      // Confirming sends action 1 with value 1.
      GameState.showConfirm(Strings.confirmText, 
        new Widget(Strings.actionText, 1, 1, this), true);
      return;
    case 3:
      if ((this.selectedItem != null) && (this.selectedItem.count > 0)) {
        // Entries with kind3 1 cannot be assigned under variant 4, nor entries with kind3 4 under
        // any other variant.
        if ((this.selectedItem != null) && (((GameConfig.variant == 4) && 
          (this.selectedItem.kind3 == 1)) || ((GameConfig.variant != 4) && 
          (this.selectedItem.kind3 == 4)))) {
          GameState.showMessage(Strings.cannotAssignText);
          return;
        }

        ObjectList slotOptions = new ObjectList();
        Object option;
        // Offers slots 0, 1, 3, 4 and, in touch layout only, 5; slot 2 is never offered. Labels
        // are i + 1 in touch layout, the slot name when namedSlots is set, and otherwise 2i + 1,
        // giving 1, 3, 7, 9. Each option sends action 4 with its slot index.
        for (int i = 0; i < 6; i++) {
          if ((i != 2) && ((GameState.touchLayout) || (i != 5))) {
            if (GameState.touchLayout) {
              option = new Widget(new StringBuffer().append(Strings.slotText).append(" ").append(i + 1).toString(), 4, i, this);
            }
            else if (TextField2.namedSlots)
              option = new Widget(new StringBuffer().append(Strings.slotText).append(" ").append(Strings.slotNames[i]).toString(), 4, i, this);
            else {
              option = new Widget(new StringBuffer().append(Strings.slotText).append(" ").append((i << 1) + 1).toString(), 4, i, this);
            }
            slotOptions.add((Widget)option);
          }
        }
        GameState.menu.open(slotOptions, 2, Strings.assignText);
      }
      return;
    case 4:
      if (this.selectedItem != null) {
        // The shortcut copies the entry's groupId, typeId and param and flags whether kind3 is 2,
        // then is stored in the slot index that the chosen menu option passed as value.
        Callback shortcut = new Callback(this.selectedItem.groupId, (short)-1);
        shortcut.typeId = this.selectedItem.typeId;
        shortcut.param = this.selectedItem.param;
        shortcut.isKindTwo = (this.selectedItem.kind3 == 2);
        GameData.assignShortcut(value, (Callback)shortcut, null);
        HudRenderer.flashTimer = 100;
      }
      return;
    }
  }

  /**
   * Draws the frame, then the list in scrolled list-local coordinates, then, only while focus is
   * visible, the scroll bar, detail card and buttons, and last the base panel.
   */
  public final void paint(DrawContext context)
  {
    GameState.resetClip(context);
    UiFrames.drawFrame(context, this.hintX, this.hintY, this.innerWidth, this.innerHeight - this.slotPadding, (byte)0, 4);

    // The flush and begin calls bracket the clipped list drawing, which endFrame and resetFrame
    // close further down.
    DrawContext.flushFrame();

    DrawContext.beginFrame();
    setClipArea(context);

    int left = this.slotPadding;
    int top = 0;
    UiFrames.drawShadowText(context, Strings.primaryHeaderText, left, top + this.columns / 2 - 2, 0);
    top += this.columns;

    if ((this.focusIndex >= 0) && (this.focusIndex < itemCount) && 
      (GameState.input.isFocusVisible())) {
      // The focus box top is the primary header row, plus one row per group header before the
      // focused entry, plus the entry's own rows; e.g. focus 4 with only a secondary header before
      // it (groupStart1 3) at 32 pixels gives 32 + 32 + 128 = 192.
      int focusTop = this.columns;

      if ((secondaryCount > 0) && (this.focusIndex >= groupStart1)) {
        focusTop += this.columns;
      }
      if ((tertiaryCount > 0) && (this.focusIndex >= groupStart2)) {
        focusTop += this.columns;
      }
      if ((quaternaryCount > 0) && (this.focusIndex >= groupStart3)) {
        focusTop += this.columns;
      }
      if ((quinaryCount > 0) && (this.focusIndex >= groupStart4)) {
        focusTop += this.columns;
      }

      if ((senaryCount > 0) && (this.focusIndex >= groupStart5)) {
        focusTop += this.columns;
      }

      // Four 1-pixel lines form the box: left edge, right edge, top and bottom, inset by half the
      // padding.
      context.setColor(-330796);
      context.fillRect(left / 2, focusTop + this.focusIndex * this.columns, 1, this.columns);
      context.fillRect(this.innerWidth - left / 2 - 1, focusTop + this.focusIndex * this.columns, 1, this.columns);
      context.fillRect(left / 2 + 1, focusTop + this.focusIndex * this.columns - 1, this.innerWidth - left - 1, 1);
      context.fillRect(left / 2 + 1, focusTop + this.focusIndex * this.columns + this.columns, this.innerWidth - left - 1, 1);
    }

    // Visible range in screen rows, with one extra row for a partly shown bottom row, then
    // converted to list indices; e.g. offset 100, row height 32, innerHeight 200 give rows 3 to 3
    // + 6 + 1 = 10.
    int firstVisible = this.viewport.offset / this.columns;
    int lastVisible = this.viewport.offset / this.columns + this.innerHeight / this.columns + 1;

    firstVisible = toDataIndex(firstVisible);
    lastVisible = toDataIndex(lastVisible);

    // Every entry is walked even off-screen so top advances one row per entry and header; only
    // entries in the visible range are drawn, while headers are always drawn and left to the clip.
    for (int index = 0; index < itemCount; index++) {
      if ((secondaryCount > 0) && (index == groupStart1)) {
        UiFrames.drawShadowText(context, Strings.secondaryHeaderText, left, top + this.columns / 2 - 6, 0);
        top += this.columns;
      }
      if ((tertiaryCount > 0) && (index == groupStart2)) {
        UiFrames.drawShadowText(context, Strings.tertiaryHeaderText, left, top + this.columns / 2 - 6, 0);
        top += this.columns;
      }
      if ((quaternaryCount > 0) && (index == groupStart3)) {
        // The quaternary header also shows its entry count against GameData.quaternaryLimit.
        UiFrames.drawShadowText(context, new StringBuffer().append(Strings.quaternaryHeaderText).append(": ").append(quaternaryCount).append("/").append(GameData.quaternaryLimit).toString(), left, top + this.columns / 2 - 6, 0);
        top += this.columns;
      }
      if ((quinaryCount > 0) && (index == groupStart4)) {
        UiFrames.drawShadowText(context, Strings.quinaryHeaderText, left, top + this.columns / 2 - 6, 0);

        top += this.columns;
      }
      if ((senaryCount > 0) && (index == groupStart5)) {
        UiFrames.drawShadowText(context, Strings.senaryHeaderText, left, top + this.columns / 2 - 6, 0);

        top += this.columns;
      }

      if ((index >= firstVisible) && (index <= lastVisible)) {
        String label = null;

        ItemDef2 item = (ItemDef2)allItems.get(index);
        label = item.name;
        item.paint(context, left + this.columns / 2, top + this.columns / 2);

        // Only a count exactly equal to maxCount2 gets the suffix.
        if (item.count == ItemDef2.maxCount2) {
          label = new StringBuffer().append(item.name).append(" ").append(Strings.maxedSuffixText).toString();
        }
        // Negative counts use the dim font and never scroll.
        if (item.count < 0) {
          Fonts.dimFont.drawString(context, label, left + this.columns + this.slotPadding, top + this.slotPadding / 2 + 1, 0);
        }
        else if ((this.focusIndex == index) && (GameState.input.isFocusVisible()) && (this.tooltip.scrolling)) {
          // the focused name scrolls inside a clipped strip when it is too long
          context.setClipRect(left + this.columns + this.slotPadding, top, this.tooltip.width - 1, this.columns);

          Fonts.mainFont.drawString(context, label, left + this.columns + this.slotPadding - this.tooltip.shift, top + this.slotPadding / 2 + 1, 0);

          // setClipArea restores the list clip and translation after the narrow marquee clip.
          setClipArea(context);
        } else {
          Fonts.mainFont.drawString(context, label, left + this.columns + this.slotPadding, top + this.slotPadding / 2 + 1, 0);
        }

        // The second line is chosen in order: a note by kind3 for rarity3 1 or 2; the count with
        // the kind's name for kind3 2 or 3, where the nested choice can only yield the tertiary or
        // quaternary header text; the maxed text; the count plus formatted cost2 when showCostText
        // is set; else the count with a bar drawn from cost2 and 100.
        if (item.rarity3 == 1)
        {
          if (item.kind3 == 1)
            label = Strings.secondaryKindOneNote;
          else if (item.kind3 == 3)
            label = Strings.secondaryKindThreeNote;
          else {
            label = Strings.secondaryOtherNote;
          }
          Fonts.smallFont.drawString(context, label, left + this.columns + this.slotPadding, top + this.slotPadding / 2 + GameState.lineOffset + 1, 0);
        }
        else if (item.rarity3 == 2)
        {
          if (item.kind3 == 1)
            label = Strings.quinaryKindOneNote;
          else if (item.kind3 == 3)
            label = Strings.quinaryKindThreeNote;
          else {
            label = Strings.quinaryOtherNote;
          }
          Fonts.smallFont.drawString(context, label, left + this.columns + this.slotPadding, top + this.slotPadding / 2 + GameState.lineOffset + 1, 0);
        }
        else if ((item.kind3 == 3) || (item.kind3 == 2))
          Fonts.smallFont.drawString(context, 
            new StringBuffer().append(Strings.countLabel).append(": ").append(item.count).append(" ").append((item.kind3 == 1) ? Strings.primaryHeaderText : (item.kind3 == 4) ? Strings.kindFourText : (item.kind3 == 2) ? Strings.tertiaryHeaderText : (item.kind3 == 3) ? Strings.quaternaryHeaderText : (item.kind3 == 5) ? "" : (item.kind3 == 6) ? Strings.senaryHeaderText : "").toString(), 
            left + this.columns + this.slotPadding, top + this.slotPadding / 2 + GameState.lineOffset + 1, 0);
        else if (item.count >= ItemDef2.maxCount2)
          Fonts.smallFont.drawString(context, Strings.maxedText, 
            left + this.columns + this.slotPadding, top + this.slotPadding / 2 + GameState.lineOffset + 1, 0);
        else if (GameState.showCostText)
          Fonts.smallFont.drawString(context, new StringBuffer().append(Strings.countLabel).append(": ").append(item.count).append("+").append(ItemCard.formatValue(item.cost2, (byte)1)).toString(), 
            left + this.columns + this.slotPadding, top + this.slotPadding / 2 + GameState.lineOffset + 1, 0);
        else {
          Fonts.smallFont.drawString(context, new StringBuffer().append(Strings.countLabel).append(": ").append(item.count).toString(), left + this.columns + this.slotPadding, top + this.slotPadding / 2 + GameState.lineOffset + 1, 0);

          HudRenderer.drawBar(context, (byte)3, item.cost2, 100, left + (this.columns << 1), top + this.slotPadding / 2 + GameState.lineOffset + 1, 0, this.slotPadding << 1, this.innerWidth / 2, 1, false, 0, false, 0);
        }

        // progress gauge, at most 22 pixels high
        if (item.progress > 0) {
          // Maps progress to a gauge height: progress/5 plus 1 while below 20, then straight to
          // 22; e.g. progress 50 gives 11, 1 to 4 give 1, 100 to 104 give 22, and higher values
          // are capped at 22. The bottom fill rows of the 22-row image are copied, so the gauge
          // rises from the bottom.
          int fill = item.progress / 5;
          if (fill < 20)
            fill++;
          else if (fill == 20)
            fill += 2;
          else {
            fill = 22;
          }
          context.drawRegion(UiFrames.uiImage43, 0, 22 - fill, 22, fill, 0, left + this.columns / 2, top + this.columns / 2 + 11, 33);
        }
      }

      top += this.columns;
    }

    DrawContext.endFrame();
    DrawContext.resetFrame();
    GameState.resetClip(context);

    // With focus hidden the scroll bar, detail card, buttons and the base panel's paint are all
    // skipped.
    if (!GameState.input.isFocusVisible()) {
      return;
    }

    if (this.viewport.maxOffset > 0) {
      this.scrollBar.draw(context);
    }

    // The detail card treats kind3 1 and 4 as primary, the same kinds the primary group takes.
    if ((this.active) && (this.selectedItem != null)) {
      boolean primaryKind = false;
      if ((this.selectedItem.kind3 == 1) || (this.selectedItem.kind3 == 4)) {
        primaryKind = true;
      }
      drawItem(context, this.selectedItem, null, this.x, this.y, primaryKind, null, 0);
    }

    if ((this.buttons != null) && (GameState.showsButtons())) {
      for (int i = 0; i < this.buttons.size(); i++) {
        Widget button = (Widget)this.buttons.get(i);
        button.draw(context, button.x, button.y);
      }
    }
    super.paint(context);
  }

  /**
   * Clips to the list box inside the frame, 2 pixels in on each side and clear of the bottom
   * padding, then translates so list-local y 0 is the content top at the current scroll offset;
   * called before list drawing and after each marquee clip.
   */
  private void setClipArea(DrawContext context)
  {
    GameState.resetClip(context);

    context.setClipRect(this.hintX + 2, this.hintY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.slotPadding - 1);

    context.translate(this.hintX, this.hintY);

    context.translate(0, -this.viewport.offset);
  }

  /**
   * Advances scrolling and syncs the scroll bar; while the list moves the detail card is hidden,
   * and only when it is still does updateCooldown run for the selection. The marquee ticks on
   * every call.
   */
  public final void onEnter()
  {
    int previousOffset = this.viewport.offset;
    this.viewport.update();
    this.scrollBar.setValue(this.viewport.offset, this.viewport.maxOffset);

    if ((this.viewport.offset != previousOffset) || (this.viewport.moving)) {
      this.active = false;
    }
    else if (this.selectedItem != null) {
      updateCooldown();
    }

    this.tooltip.tick();
  }

  public final void handleKeys()
  {
    boolean moved = false;

    // Up and down move one entry per press because each key is released once read.
    if (GameState.isKeyDown(1)) {
      this.focusIndex -= 1;
      GameState.releaseKey(1);
      moved = true;
    } else if (GameState.isKeyDown(3)) {
      this.focusIndex += 1;
      GameState.releaseKey(3);
      moved = true;
    }

    // Keys 0 and 2 are consumed here and only reset the input state.
    if ((GameState.isKeyDown(0)) || (GameState.isKeyDown(2))) {
      GameState.input.setStateIfActive((byte)0);
      GameState.releaseKey(0);
      GameState.releaseKey(2);
    }

    if (moved) {
      // The new index is clamped against the last entry.
      this.focusIndex = 
        UiFrames.clampIndex(this.focusIndex, itemCount - 1, false);
      if (this.focusIndex >= 0) {
        if (GameState.hasKeyNavigation()) {
          // Puts the focused row's bottom edge at the middle of the view: focus + 2 rows covers
          // the primary header and the row itself, and each earlier group header adds a row; e.g.
          // focus 4, a secondary header before it, 32-pixel rows and innerHeight 200 give 6*32 -
          // 100 + 32 = 124.
          int scrollTarget = (this.focusIndex + 2) * this.columns - this.innerHeight / 2;

          if ((secondaryCount > 0) && (this.focusIndex >= groupStart1)) {
            scrollTarget += this.columns;
          }
          if ((tertiaryCount > 0) && (this.focusIndex >= groupStart2)) {
            scrollTarget += this.columns;
          }
          if ((quaternaryCount > 0) && (this.focusIndex >= groupStart3)) {
            scrollTarget += this.columns;
          }
          if ((quinaryCount > 0) && (this.focusIndex >= groupStart4)) {
            scrollTarget += this.columns;
          }
          if ((senaryCount > 0) && (this.focusIndex >= groupStart5)) {
            scrollTarget += this.columns;
          }

          this.viewport.scrollTo(scrollTarget);
        }
        updateSelection();
        this.active = false;
      } else {
        // A negative index clears the selection but leaves the buttons as they are.
        this.selectedItem = null;
      }

    }

    super.handleKeys();
    finishInput();
  }

  public final void handleTouch() {
    this.viewport.handlePointer();
    // A press inside the list picks the row under the pointer in content coordinates; header rows,
    // row 0 included, are ignored because toDataIndex would map them to the following entry. The
    // press is consumed even when the focus does not change.
    if ((GameState.pointerPressed) && (itemCount > 0) && 
      (GameState.isPointerIn(this.hintX, this.hintY, this.innerWidth, this.innerHeight))) {
      int row = 
        (GameState.pointerY - this.hintY + this.viewport.offset) / 
        this.columns;

      if ((row != 0) && (row != rowBreak1) && (row != rowBreak2) && 
        (row != rowBreak3) && (row != rowBreak4) && (row != rowBreak5)) {
        row = toDataIndex(row);
        if ((row != this.focusIndex) && (row >= 0) && (row < itemCount)) {
          this.focusIndex = row;
          updateSelection();
        }
      }

      GameState.pointerPressed = false;
    }
    if (this.buttons != null)
      for (int i = 0; i < this.buttons.size(); i++)
        ((Widget)this.buttons.get(i)).updateHover();
    super.handleTouch();
  }

  // Maps a screen row to an index in allItems, skipping the group header rows.
  private static int toDataIndex(int row)
  {
    // Subtracts the primary header, then one per later header above the row; e.g. with rowBreak1 4
    // and rowBreak3 7, row 8 gives 7 - 1 - 1 = 5, row 2 gives 1 and row 0 gives -1. A header row
    // maps to the next entry and a row past the end to an index past the end, so callers
    // bound-check.
    int index = row - 1;

    if ((rowBreak1 > 0) && (row > rowBreak1)) {
      index--;
    }
    if ((rowBreak2 > 0) && (row > rowBreak2)) {
      index--;
    }
    if ((rowBreak3 > 0) && (row > rowBreak3)) {
      index--;
    }
    if ((rowBreak4 > 0) && (row > rowBreak4)) {
      index--;
    }
    if ((rowBreak5 > 0) && (row > rowBreak5)) {
      index--;
    }
    return index;
  }

  private void updateSelection() {
    // Out-of-range focus leaves the selection unchanged.
    if ((this.focusIndex >= 0) && (this.focusIndex < itemCount)) {
      ItemDef2 item = (ItemDef2)allItems.get(this.focusIndex);

      if (item.count == -1) {
        this.selectedItem = null;
        return;
      }

      // Refocusing the same entry rebuilds nothing; a new entry gets its layout buttons and gives
      // its name to the marquee.
      if ((this.selectedItem == null) || (this.selectedItem != item)) {
        this.selectedItem = item;
        if (this.selectedItem != null) {
          setButtons(this.selectedItem.updateLayout());
        }
        this.tooltip.setText(item.name, Fonts.marqueeFont);
      }
    }
  }

  /**
   * Refreshes the selected entry's description from its detail and places the card right of the
   * panel, level with the focused row: y is (focusIndex + 1) rows minus the scroll offset, plus 1
   * and two paddings.
   */
  public final void onCooldownEnd() {
    if (this.selectedItem.count != -1) {
      if (this.selectedItem != null) {
        this.selectedItem.describe(this.selectedItem.detail);
      }

      placeAt(this.selectedItem, this.hintX + InventoryPanel.panelWidth, 
        this.hintY + (this.focusIndex + 1) * this.columns - this.viewport.offset + 1 + (this.slotPadding << 1));
    }
  }

  /**
   * A null argument just clears everything. Touch layout keeps the new list, positions each widget
   * by index and maps the first two to primaryButton and tertiaryButton; other layouts leave the
   * list empty and map the first two to centerButton and leftButton.
   */
  private void setButtons(ObjectList newButtons)
  {
    this.leftButton = null;
    this.centerButton = null;
    this.buttons.clear();

    if (newButtons != null)
      if (GameState.touchLayout) {
        this.buttons = newButtons;
        for (int i = 0; i < this.buttons.size(); i++) {
          Widget button = UiFrames.positionButton((Widget)this.buttons.get(i), i);

          if (i == 0) {
            this.primaryButton = button;
          }
          if (i == 1) {
            this.tertiaryButton = button;
          }
        }
      } else {
        for (int i = 0; i < newButtons.size(); i++) {
          Widget button = (Widget)newButtons.get(i);

          if (i == 0) {
            this.centerButton = button;
          }
          if (i == 1) {
            this.leftButton = button;
          }
        }
      }
  }

  /**
   * Resets the shared layout state and creates a fresh allItems; the static block runs it at class
   * load, and it must run again after clears() before refreshVisibility.
   */
  public static void cinitclone()
  {
    itemCount = 0;
    rowBreak2 = 0;
    rowBreak3 = 0;
    rowBreak4 = 0;
    rowBreak5 = 0;
    groupStart1 = 0;
    groupStart2 = 0;
    groupStart3 = 0;
    groupStart4 = 0;
    groupStart5 = 0;
    primaryCount = 0;
    secondaryCount = 0;
    tertiaryCount = 0;
    quaternaryCount = 0;
    quinaryCount = 0;
    senaryCount = 0;
    allItems = new ObjectList();
  }

  /**
   * Drops all shared state, leaving allItems null.
   */
  public static void clears() {
    cancelButton = null;
    itemCount = 0;
    rowBreak1 = 0;
    rowBreak2 = 0;
    rowBreak3 = 0;
    rowBreak4 = 0;
    rowBreak5 = 0;
    groupStart1 = 0;
    groupStart2 = 0;
    groupStart3 = 0;
    groupStart4 = 0;
    groupStart5 = 0;
    primaryCount = 0;
    secondaryCount = 0;
    tertiaryCount = 0;
    quaternaryCount = 0;
    quinaryCount = 0;
    senaryCount = 0;
    allItems = null;
  }

  static
  {
    // Registers the class through Static.regClass, then sets up the shared state.
    Static.regClass(10);

    cinitclone();
  }
}
