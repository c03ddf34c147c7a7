/*
 * Shows a fixed-size dialog of item slots. Each slot is drawn as an icon from its row in slots,
 * with collected counts set by fillSlots, and the dialog has previous, next and close buttons that
 * send slot requests. A static mode set at class load decides whether the frame is the standard
 * panel or a tiled frame drawn here. Once every slot's requirement is met, full switches the icons
 * to animated ones and onEnter spawns particle effects that paint draws. setSlots must run before
 * paint, because it creates counts and the buttons.
 */
package game.ui;

public final class SlotDialog
  extends MsgDialog
{
  /**
   * Compared with kind in paint; the static block sets it to 4 and clears sets it to 0.
   */
  private static byte mode;
  private byte kind = 0;
  /**
   * Each row holds: [0] icon id, [1] frames in its sheet, [2] and [3] offset from the dialog
   * centre, [4] anchor, [5] required amount, [6] and [7] offset of the count text. A negative [5]
   * marks a decoration drawn only when full.
   */
  private short[][] slots;
  private byte[] counts;
  private Widget okButton;
  private Widget cancelButton;
  private boolean full = false;
  private ObjectList particles = new ObjectList();
  
  public SlotDialog() {}
  
  public SlotDialog(byte kind)
  {
    this.kind = kind;
  }
  
  /**
   * Resets the dialog to 220 by 200 centred on the canvas and clears the counts, particles and
   * full flag. In touch mode the close button sits at the top right, labelNext near the bottom
   * left and labelPrev near the bottom right; otherwise the three buttons map to the left, centre
   * and right soft keys.
   */
  public final void setSlots(short[][] slots)
  {
    width = 220;
    height = 200;
    x = (GameCanvas.centerX - width / 2);
    y = (GameCanvas.centerY - height / 2);
    this.slots = slots;
    items.clear();
    counts = new byte[this.slots.length];
    okButton = new Widget(Strings.labelPrev, 0, this);
    cancelButton = new Widget(Strings.labelNext, 1, this);
    mainButton = new Widget(Strings.labelClose, -1, this);
    if (GameState.touchMode)
    {
      mainButton.place(x + width - 13, y + 11, InventoryPanel.headerSlot, "");
      items.add(mainButton);
      if (cancelButton != null)
      {
        cancelButton.place(GameState.dialogOffset - 3, GameCanvas.height - Widget.minWidth / 2 + 2, null, cancelButton.label);
        
        items.add(cancelButton);
      }
      if (okButton != null)
      {
        okButton.place(GameCanvas.width - GameState.dialogOffset + 3, GameCanvas.height - Widget.minWidth / 2 + 2, null, okButton.label);
        
        items.add(okButton);
      }
      secondaryButton = mainButton;
      primaryButton = cancelButton;
      tertiaryButton = okButton;
    }
    else
    {
      leftButton = okButton;
      centerButton = cancelButton;
      rightButton = mainButton;
    }
    particles.clear();
    full = false;
  }
  
  /**
   * Ids 0 and 1 send a slot request for this kind with argument 0 or 1; -1 closes the dialog.
   */
  public final void onPress(int code, int extra)
  {
    switch (code)
    {
    case 1: 
      NetworkClient.getInstance().sendSlot(kind, (byte)1);
      break;
    case 0: 
      NetworkClient.getInstance().sendSlot(kind, (byte)0);
      break;
    case -1: 
      GameState.closeDialog();
    }
  }
  
  public final void paint(DrawContext g)
  {
    GameState.drawLayer(g);
    
    int cy = y + height / 2;int cx = x + width / 2;
    // The tiled frame is a 25-pixel outer border, then a 36-pixel tile fill clipped inside it,
    // then an inner border of 40-pixel tiles inset by 25; frameTiles 0 to 7 form the outer ring, 8
    // the fill and 9 to 16 the inner ring.
    if (kind == mode)
    {
      drawPanel(g, x, y, width, height);
    }
    else
    {
      int sh = height;
      int sw = width;
      int sy = y;
      int sx = x;
      
      DrawContext g2 = g;
      g2.translate(sx, sy);
      

      int mx = sw - 25;
      int my = sh - 25;
      int i;
      for (i = 25; i < mx; i += 25)
      {
        g2.drawImage(UiFrames.frameTiles[6], i, my, 0);
        g2.drawImage(UiFrames.frameTiles[1], i, 0, 0);
      }
      for (i = 25; i < my; i += 25)
      {
        g2.drawImage(UiFrames.frameTiles[3], 0, i, 0);
        g2.drawImage(UiFrames.frameTiles[4], mx, i, 0);
      }
      g2.drawImage(UiFrames.frameTiles[7], mx, my, 0);
      g2.drawImage(UiFrames.frameTiles[5], 0, my, 0);
      g2.drawImage(UiFrames.frameTiles[2], mx, 0, 0);
      g2.drawImage(UiFrames.frameTiles[0], 0, 0, 0);
      

      mx = sw - 20;
      my = sh - 20;
      g2.setClipRect(20, 20, mx - 20, my - 20);
      
      DrawContext.flushFrame();
      DrawContext.beginFrame();
      
      for (i = 20; i < my; i += 36) {
        for (int j = 20; j < mx; j += 36) {
          g2.drawImage(UiFrames.frameTiles[8], j, i, 0);
        }
      }
      DrawContext.resetFrame();
      GameState.drawLayer(g2);
      g2.translate(sx, sy);
      
      mx = sw - 25 - 40;
      my = sh - 25 - 40;
      for (i = 65; i < mx; i += 40)
      {
        g2.drawImage(UiFrames.frameTiles[15], i, my, 0);
        g2.drawImage(UiFrames.frameTiles[10], i, 25, 0);
      }
      for (i = 65; i < my; i += 40)
      {
        g2.drawImage(UiFrames.frameTiles[12], 25, i, 0);
        g2.drawImage(UiFrames.frameTiles[13], mx, i, 0);
      }
      g2.drawImage(UiFrames.frameTiles[16], mx, my, 0);
      g2.drawImage(UiFrames.frameTiles[14], 25, my, 0);
      g2.drawImage(UiFrames.frameTiles[11], mx, 25, 0);
      g2.drawImage(UiFrames.frameTiles[9], 25, 25, 0);
      

      g2.translate(-sx, -sy);
    }
    if (full) {
      for (int i = 0; i < particles.size(); i++) {
        ((EffectPainter)particles.get(i)).render(g);
      }
    }
    // Slots are drawn last to first, so earlier rows end up on top. Rows with a negative
    // requirement appear only when full, and the others only while not full.
    for (int i = slots.length - 1; i >= 0; i--)
    {
      FrameCursor patternCursor;
      if ((patternCursor = ItemIcons.getFrame(slots[i][0], ItemIcons.bodySheet, (short)9000)) != null) {
        if (patternCursor.sheet != null) {
          if ((full) && (slots[i][5] < 0))
          {
            // Sheets are split into equal frames stacked vertically: frame height is totalHeight /
            // frames, and the frame shown is animFrame % frames.
            int j = patternCursor.totalHeight / slots[i][1];
            g.drawRegion(patternCursor.sheet, 0, GameState.animFrame % slots[i][1] * j, patternCursor.frameCount, j, 0, cx + slots[i][2], cy + slots[i][3], slots[i][4]);
          }
          else if ((!full) && (slots[i][5] >= 0))
          {
            int j;
            if (slots[i][1] > 2)
            {
              j = patternCursor.totalHeight / slots[i][1];
              g.drawRegion(patternCursor.sheet, 0, GameState.animFrame % slots[i][1] * j, patternCursor.frameCount, j, 0, cx + slots[i][2], cy + slots[i][3], slots[i][4]);


            }
            else
            {
              // Sheets with one or two frames stay still; a two-frame sheet shows its second frame
              // once the count meets the requirement.
              j = patternCursor.totalHeight / slots[i][1];
              byte sequence = 0;
              if ((slots[i][1] == 2) && (counts[i] == slots[i][5])) {
                sequence = 1;
              }
              g.drawRegion(patternCursor.sheet, 0, sequence * j, patternCursor.frameCount, j, 0, cx + slots[i][2], cy + slots[i][3], slots[i][4]);
              

              // Example: a requirement of 3 with 1 collected shows 1/3; a requirement of 1 and
              // finished slots get no text.
              if ((slots[i][5] > 1) && (counts[i] < slots[i][5])) {
                Fonts.valueFont.drawText(g, new StringBuffer().append(counts[i]).append("/").append(slots[i][5]).toString(), cx + slots[i][2] + slots[i][6], cy + slots[i][3] + slots[i][7], 2);
              }
            }
          }
        }
      }
    }
    FrameCursor patternCursor;
    // When full, a two-frame effect alternates every two animFrame ticks on both sides of the
    // centre.
    if ((full) && (
      (patternCursor = ItemIcons.getFrame((short)192, ItemIcons.effectSheet, (short)24000)) != null) && (patternCursor.sheet != null))
    {
      int j = patternCursor.totalHeight / 2;
      g.drawRegion(patternCursor.sheet, 0, GameState.animFrame / 2 % 2 * j, patternCursor.frameCount, j, 0, cx - 71, cy - 58, 3);
      

      g.drawRegion(patternCursor.sheet, 0, GameState.animFrame / 2 % 2 * j, patternCursor.frameCount, j, 0, cx + 70, cy - 58, 3);
    }
    GameState.drawLayer(g);
    
    if (items != null) {
      for (int i = 0; i < items.size(); i++)
      {
        Widget button = (Widget)items.get(i);
        button.paint(g, button.posX, button.posY);
      }
    }
    super.paintButtons(g);
  }
  
  public final void onEnter()
  {
    super.onEnter();
    // While full, every sixth frame adds a random number of particles at random points starting 50
    // pixels in from the left and top edges.
    if ((full) && (GameState.frameTick % 6 == 0))
    {
      int numParticles = MathUtil.nextInt(5);
      for (int i = 0; i < numParticles; i++)
      {
        int px = MathUtil.nextInRange(x + 50, x + width - 50);
        int py = MathUtil.nextInRange(y + 50, y + width - 50);
        particles.add(new EffectPainter(px, py));
      }
    }
    // Each particle advances once per call, and dead ones are removed, with i-- keeping the index
    // on the entry that shifted down.
    for (int i = 0; i < particles.size(); i++)
    {
      EffectPainter effect = (EffectPainter)particles.get(i);
      Mobile mob = effect;
      effect.advance();
      if (mob.dead)
      {
        particles.remove(mob);
        i--;
      }
    }
  }
  
  /**
   * Spreads each received amount over the slots with that item id, giving each at most its
   * requirement and stopping once the amount is used up. amounts is changed in place, and counts
   * are overwritten rather than added to. Example: requirements 3 and 2 for one id with an amount
   * of 4 give counts 3 and 1.
   */
  public final void fillSlots(short[] itemIds, byte[] amounts)
  {
    // An empty list only clears full; counts keep their values.
    if (itemIds.length == 0)
    {
      full = false;
      return;
    }
    for (int k = 0; k < itemIds.length; k++) {
      for (int i = 0; i < slots.length; i++) {
        if (slots[i][0] == itemIds[k])
        {
          if (amounts[k] > slots[i][5]) {
            counts[i] = ((byte)slots[i][5]);
          } else {
            counts[i] = amounts[k];
          }
          amounts[k] = ((byte)(amounts[k] - counts[i]));
          if (amounts[k] == 0) {
            break;
          }
        }
      }
    }
    // full needs every count to reach its requirement; negative requirements always pass because
    // counts start at zero.
    boolean complete = true;
    for (int k = 0; k < slots.length; k++) {
      if (counts[k] < slots[k][5])
      {
        complete = false;
        break;
      }
    }
    full = complete;
  }
  
  public static void cinitclone()
  {
    mode = 4;
  }
  
  public static void clears()
  {
    mode = 0;
  }
  
  static
  {
    Static.regClass(108);
    
    cinitclone();
  }
}
