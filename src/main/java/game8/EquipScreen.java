/*
 * Shows a centered equip panel with the player's card, a status label and two equip slots taken
 * from Hero.dialogs, and sends the player's choices through NetworkSender. setMode sets the label
 * and the buttons that are live: modes 0 and 3 use prev and back, mode 1 uses next and back, and
 * mode 2 has no buttons. Keys or taps move selectedSlot, and the select button sends the chosen
 * slot entry's sprite id. onActivate counts down each active slot entry's timer and resets its
 * stage once the timer reaches zero.
 */
package game8;

public final class EquipScreen extends ScreenBase
{
  public static EquipScreen instance;
  
  private String label = "";
  private ObjectList items = new ObjectList();

  private ScreenItem player;
  private int x;
  private int y;
  private int width = 240;
  private int height = 215;

  private int slotSize = 56;

  /**
   * Center of each slot relative to the panel origin. Drawing and tap hit boxes both use these
   * centers. There are only two rows, so Hero.dialogs must have at most two entries.
   */
  private int[][] slotOffsets = { { 190, 60 }, { 190, 125 } };

  private Button backButton;
  private Button prevButton;
  private Button nextButton;
  private Button selectButton;

  /**
   * The value -1 means no slot is selected. Touch devices start here, and key devices start at
   * slot 0.
   */
  private int selectedSlot = -1;
  /**
   * Holds the last value passed to setMode, from 0 to 3. drawHud animates the label only in mode
   * 1.
   */
  private int mode;

  static {
    Static.regClass(24);
    cinitclone();
  }

  public EquipScreen()
  {
    x = GameCanvas.centerX - width / 2;
    y = GameCanvas.centerY - height / 2;

    // Non-touch layouts move the whole panel 18 px higher.
    if (!GameState2.isTouch) {
      y -= 18;
    }

    player = new ScreenItem(GameWorld.player.pickups);
    player.text = GameWorld.player.shakeY;
    player.spriteSheet = GameWorld.player;

    // The second argument (-1, 1, 2 or 3) is the index that onPointerPressed switches on.
    backButton = new Button(Strings.close, -1, this);
    prevButton = new Button(Strings.prevButtonLabel, 1, this);
    nextButton = new Button(Strings.nextButtonLabel, 2, this);
    selectButton = new Button(Strings.selectButtonLabel, 3, this);

    if (GameState2.isTouch) {
      // On touch, prev and next share one position. setMode never puts both in items, so only one
      // is drawn and hit-tested at a time.
      prevButton.setSlot(x + 190, y + 169, null, prevButton.label);
      nextButton.setSlot(x + 190, y + 169, null, nextButton.label);
      backButton.setSlot(x + width - 13, y + 13, InventoryPanel3.fontSmall, "");
    } else {
      Draw.positionButton(prevButton, 0);
      Draw.positionButton(nextButton, 0);
      Draw.positionButton(backButton, 2);
      Draw.positionButton(selectButton, 1);
      // Key navigation starts with slot 0 selected, so the select command has a slot to act on.
      selectedSlot = 0;
    }
  }

  /**
   * Ignores zero and negative counts, and also calls made before prevButton exists.
   */
  public final void setCount(int n)
  {
    if ((n > 0) && (prevButton != null))
      prevButton.setCount(n);
  }

  public final void setMode(byte mode)
  {
    // items is rebuilt on every call, so on touch only the current mode's buttons are painted and
    // receive input.
    items.clear();
    this.mode = mode;

    if (mode == 0)
    {
      // Only mode 0 puts the screen over the current screen. Mode 3 sets the same buttons without
      // calling show. The label is written through the static instance, so instance must be
      // assigned before any call.
      instance.show(GameState2.currentScreen);
      instance.label = Strings.readyStatus;
      items.add(prevButton);
      items.add(backButton);
      leftCommand = prevButton;
      rightCommand = backButton;

      leftKey = prevButton;
      rightKey = backButton;

      // Clears the cooldown and hover left from an earlier press, so prev starts idle. onActivate
      // also clears hover only while cooldown is 0.
      prevButton.cooldown = 0;
      prevButton.hovered = false;

    }
    else if (mode == 1)
    {
      instance.label = Strings.waitingStatus;
      items.add(nextButton);
      items.add(backButton);
      leftCommand = nextButton;
      rightCommand = backButton;

      leftKey = nextButton;
      rightKey = backButton;
    }
    else if (mode == 2)
    {
      instance.label = Strings.finishedStatus;

      // Mode 2 leaves items empty and every command and key slot null, so nothing can be pressed.
      leftCommand = null;
      rightCommand = null;
      leftKey = null;
      rightKey = null;
    }
    else if (mode == 3)
    {
      instance.label = Strings.readyStatus;
      items.add(prevButton);
      items.add(backButton);
      leftCommand = prevButton;
      rightCommand = backButton;

      leftKey = prevButton;
      rightKey = backButton;

      prevButton.cooldown = 0;
      prevButton.hovered = false;
    }
  }

  public final void onPointerPressed(int index, int slot)
  {
    switch (index)
    {
      case -1:
        // Close sends action -1 and shows a notice. Button 1 sends action 1, button 2 sends action
        // 3, and select sends the selected entry's sprite id only if that slot is occupied. Every
        // press is then passed to the superclass.
        NetworkSender.getInstance().sendEquipAction((byte)-1);
        GameState2.showNotice(Strings.closeNotice, true);
        break;
      case 1:
        NetworkSender.getInstance().sendEquipAction((byte)1);
        break;
      case 2:
        NetworkSender.getInstance().sendEquipAction((byte)3);
        break;
      case 3:
        if (Hero.dialogs[selectedSlot] != null)
          NetworkSender.getInstance().sendEquipItem(Hero.dialogs[selectedSlot].spriteId);
    }
    super.onPointerPressed(index, slot);
  }

  public final void drawHud(Painter g)
  {
    if (parentScreen != null) {
      parentScreen.drawHud(g);
    }
    GameState2.resetGraphics(g);

    if (!GameState2.hidePanels) {
      Draw.drawScrollPanel(g, x, y, width, height);
    }

    String s;
    int lx;
    if (GameState2.lowGraphics) {
      Draw.drawTabbedPanel(g, x + 22, y + 30, Draw.cardWidth + 6, Draw.cardHeight, 3);
    } else {
      Draw.drawTabbedPanel(g, x + 22, y + 30, Draw.cardWidth, Draw.cardHeight, 3);
    }
    PageView.drawItem(g, player, x + 22, y + 30, Draw.cardWidth);

    Draw.drawCardFrame(g, x + 22, y + height - 22 - 5, width - 44,
      20, (byte)1, 1);
    s = label;
    // In mode 1 the label gains 0, 1 or 2 dots, changing every 6 frames. At frameCount 13, 13/6%3
    // = 2 gives two dots; at frameCount 18, 3%3 = 0 gives none.
    if (mode == 1) {
      for (lx = 0; lx < GameState2.frameCount / 6 % 3; lx++)
      {
        s = new StringBuffer().append(s).append(".").toString();
      }
    }
    Fonts.light.drawString(g, s, x + width / 2, 
      y + height - 12 - 6 - 5, 2);

    int slot;

    for (slot = 0; slot < Hero.dialogs.length; slot++)
    {
      if (GameState2.lowGraphics) {
        g.setColor(-8440780);
        // Low graphics draws a 54 px outline starting 27 px up and left of the slot center. The
        // selected slot gets a 56 px outline one pixel further out.
        g.drawRect(x + slotOffsets[slot][0] + 3 - 30, 
          y + slotOffsets[slot][1] + 3 - 30, 54, 54);
        if (slot == selectedSlot) {
          g.setColor(-6798);
          g.drawRect(x + slotOffsets[slot][0] + 2 - 30, 
            y + slotOffsets[slot][1] + 2 - 30, 56, 56);
        }
        if (Hero.dialogs[slot] != null) {
          Hero.dialogs[slot].drawDecorations(g, x + slotOffsets[slot][0] + 1, 
            y + slotOffsets[slot][1], slotSize);
        }

      }
      else
      {
        // Frame 0 is the slot background. Frame 1 fills the slot only when it is empty.
        g.drawImage(Draw.paddingFrames[0], x + 
          slotOffsets[slot][0], y + slotOffsets[slot][1], 3);
        if (Hero.dialogs[slot] != null) {
          Hero.dialogs[slot].drawDecorations(g, x + slotOffsets[slot][0] + 1, 
            y + slotOffsets[slot][1], slotSize);
        } else {
          g.drawImage(Draw.paddingFrames[1], 
            x + slotOffsets[slot][0], y + slotOffsets[slot][1], 3);
        }

        if ((!GameState2.isTouch) && (slot == selectedSlot)) {
          // Key-mode selection glow: a 72x70 region whose source y switches between 0 and 70 every
          // 4 frames, giving a two-frame animation.
          g.drawRegion(Draw.paddingFrames[4], 0, 
            70 * (GameState2.frameCount / 4 % 2), 72, 70, 0, 
            x + slotOffsets[slot][0], 
            y + slotOffsets[slot][1], 3);
        }
      }
    }
    // Key devices draw the soft commands through the superclass. Touch devices paint the current
    // mode's buttons at their own positions.
    if (!GameState2.isTouch)
    {
      super.drawHud(g);
    }
    else
    {
      for (slot = 0; slot < items.size(); slot++)
      {
        Button b = (Button)items.get(slot);
        b.paintAt(g, b.x, b.y);
      }
    }
  }

  public final void onActivate()
  {
    if ((prevButton != null) && (prevButton.cooldown == 0)) {
      prevButton.hovered = false;
    }
    if (parentScreen != null) {
      parentScreen.onActivate();
    }
    // Each call ticks a slot's timer once while it has time left. An entry without a timer but
    // with stage > 0 would fail here, so a positive stage requires a timer.
    for (int i = 0; i < Hero.dialogs.length; i++)
    {
      if ((Hero.dialogs[i] != null) && 
        (Hero.dialogs[i].stage > 0))
      {
        CountdownTimer timer = Hero.dialogs[i].timer;

        // the stage is cleared only when a running countdown reaches zero
        if (timer.seconds > 0) {
          timer.tick();
          boolean isActive = timer.seconds > 0;
          if (!isActive)
          {
            Hero.dialogs[i].stage = 0;
          }
        }
      }
    }
  }

  public final void handleKeys()
  {
    boolean moved = false;
    // Key 1 moves the selection toward slot 0 and stops at 0.
    if (GameState2.isKeyPressed(1)) {
      if (selectedSlot > 0) {
        selectedSlot -= 1;
      }
      GameState2.clearKeyPressed(1);
      moved = true;
    } else if (GameState2.isKeyPressed(3)) {
      // Key 3 adds one only from -1 or 0, so the selection never goes past slot 1. For example -1
      // becomes 0, 0 becomes 1, and 1 stays 1.
      if (selectedSlot <= 0) {
        selectedSlot += 1;
      }
      GameState2.clearKeyPressed(3);
      moved = true;
    }
    // After a move, the center command is offered only when the newly selected slot holds an
    // entry.
    if ((moved) && (selectedSlot >= 0))
    {
      if (Hero.dialogs[selectedSlot] != null) {
        centerKey = selectButton;
        centerCommand = selectButton;
      } else {
        centerKey = null;
        centerCommand = null;
      }
    }
    super.handleKeys();
  }

  public final void handlePointerInput()
  {
    for (int i = 0; i < slotOffsets.length; i++) {
      // Each slot's hit box is a slotSize square centered on its offset. Slot 0 spans x+162 to
      // x+218 and y+32 to y+88.
      if ((GameState2.pointerTapped) && (GameState2.isPointerIn(x + 
        slotOffsets[i][0] - slotSize / 2, 
        y + 
        slotOffsets[i][1] - 
        slotSize / 2, slotSize, 
        slotSize)))
      {
        // The tap is consumed so later handlers in this pass don't see it. Tapping an occupied
        // slot both selects it and clicks select.
        GameState2.pointerTapped = false;
        selectedSlot = i;
        if (Hero.dialogs[i] != null) {
          selectButton.onClick();
        }
      }
    }
    for (int i = 0; i < items.size(); i++) {
      ((Button)items.get(i)).updateInput();
    }
    super.handlePointerInput();
  }

  public static void cinitclone()
  {
  }

  /**
   * Drops the static instance so a new one must be assigned before setMode is used again.
   */
  public static void clears()
  {
    instance = null;
  }
}
