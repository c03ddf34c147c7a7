/*
 * Runs one tutorial step. The constructor uses a step kind and option to choose the text, an
 * anchor point, an alignment code and an optional animated hand pointer, then wraps the text and
 * positions its box. Each frame, reset reads key or touch input when no dialog, popup or overlay
 * is up, and advances the hand's bounce; paint draws the box, the balloon text and the hand. A
 * press goes through activate, which sends a step-specific WorldScreen action and sets finished.
 * Many steps record WorldScreen.lastAction before opening Achievements, and the static onConfirm
 * later turns that recorded value into an action.
 */
package game5;

/**
 * Subclass of UiPainter: onPress defers to the parent after its own handling, and paint uses the
 * parent's static panel drawing and its shared hand-image field.
 */
public final class TutorialHint extends UiPainter {

  /**
   * Anchor point in screen pixels; where the box sits around it depends on align.
   */
  private int xPos;
  private int yPos;
  private int maxWidth;
  private int textHeight;
  /**
   * Step kind; handleKeys, handleTouch and activate dispatch on it, and removeByKind matches
   * against it.
   */
  private int kind;
  /**
   * The constructor's option is kept here because some kinds later reuse the option parameter as a
   * scratch coordinate.
   */
  private int variant;
  /**
   * Top-left corner of the text box, derived from the anchor and align after the text is wrapped.
   */
  private int drawX;
  private int drawY;
  /**
   * Alignment code: 0 puts the box's top-left at the anchor, 1 its top-right, 2 its bottom-left,
   * 33 its bottom-centre, 3 its centre, -1 its bottom-right.
   */
  private int align;
  private String text;
  /**
   * Wrapped text lines; null when the step has no text, and paint then skips the box.
   */
  private String[] lines;
  public boolean active;
  /**
   * Set when the step is complete, either during construction for dialog-only kinds or later from
   * activate.
   */
  public boolean finished;
  /**
   * True only when kind 8 finds an actor to point at.
   */
  public boolean targetFound;
  private MenuItem action;
  private Fonts font;
  /**
   * Animated hand pointer; null when the step points at nothing.
   */
  private Mover pointer;
  private  TextArea balloon = new TextArea();

  public TutorialHint(int kind, int option) {
    this.kind = kind;
    variant = option;
    active = true;
    maxWidth = 100;
    font = Fonts.defaultFont;
    // Kinds 0 and 18 only open a dialog and finish at once. The other kinds build a hint box, and
    // several of them also record WorldScreen.lastAction and open Achievements so onConfirm can
    // act on that value later.
    switch (kind) {
      case 0:
        // Button code 2 routes the press back to this hint's onPress.
        action = new MenuItem(Strings.okLabel, 2, this);
        GameState.openDialog(Strings.texts[0], action, false);
        finished = true;
        break;
      case 1:
        text = Strings.texts[2];
        xPos = 100;
        yPos = 5;
        align = 0;
        // The hand starts 20 pixels below the anchor and slides left (mode 0).
        startPointer(xPos, yPos + 20, 0);
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 2:
        if (variant == 0) {
          text = Strings.texts[3];
        } else if (variant == 1) {
          if (GameState.touchMode) {
            text = Strings.texts[5];
          } else {
            text = Strings.texts[4];
          }
        }
        // Wrapped here as well as after the switch because the touch placement below needs
        // textHeight to put the hand under the text.
        lines = font.wrapText(text, maxWidth);
        textHeight = lines.length * GameState.lineHeight;
        // Touch layouts other than mode 1 use the second anchorsA entry, with the box extending
        // left. Otherwise the third entry is used, with the box centred above the anchor.
        if (GameState.touchMode && Formatter.layoutMode != 1) {
          xPos = Formatter.anchorsA[1][0];
          yPos = Formatter.anchorsA[1][1] - 30;
          align = 1;
          // Mode 5 slides the hand downward from just below the text.
          startPointer(xPos, yPos + textHeight, 5);
        } else {
          xPos = Formatter.anchorsA[2][0];
          yPos = Formatter.anchorsA[2][1] - 30;
          align = 33;
          startPointer(xPos, yPos, 5);
        }
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 3:
        if (GameState.touchMode) {
          if (Formatter.layoutMode == 1) {
            text = Strings.texts[8];
            xPos = GameCanvas.centerX;
            // Bottom-centre anchor shared by many kinds: twice the margin above the screen's
            // bottom edge, with align 33 so the box sits above it.
            yPos = GameCanvas.screenHeight - (GameState.margin << 1);
            align = 33;
          } else {
            text = Strings.texts[7];
            xPos = Formatter.pointX + 15;
            yPos = Formatter.pointY - 45;
            align = 0;
            // Wrapped early for the same reason as kind 2: the hand goes just below the text.
            lines = font.wrapText(text, maxWidth);
            textHeight = lines.length * GameState.lineHeight;
            startPointer(xPos, yPos + textHeight, 3);
          }
        } else {
          text = Strings.texts[6];
          xPos = GameCanvas.centerX;
          yPos = GameCanvas.screenHeight - (GameState.margin << 1);
          align = 33;
        }
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 4:
        if (GameState.touchMode) {
          if (Formatter.layoutMode == 1) {
            text = Strings.texts[8];
            xPos = GameCanvas.centerX;
            yPos = GameCanvas.screenHeight - (GameState.margin << 1);
            align = 33;
          } else {
            text = Strings.texts[10];
            xPos = Formatter.anchorsB[3][0] - 15;
            yPos = Formatter.anchorsB[3][1];
            align = 1;
            startPointer(xPos, yPos + 20, 1);
          }
        } else {
          text = Strings.texts[9];
          xPos = GameCanvas.centerX;
          yPos = GameCanvas.screenHeight - (GameState.margin << 1);
          align = 33;
        }
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 5:
        if (GameState.touchMode) {
          text = Strings.texts[18];
          xPos = Formatter.anchorsB[2][0] - 15;
          yPos = Formatter.anchorsB[2][1] + 20;
          // Align -1 puts the box's bottom-right corner at the anchor; the hand starts five pixels
          // above that corner and slides right.
          align = -1;
          startPointer(xPos, yPos - 5, 1);
        } else {
          text = Strings.texts[17];
          xPos = GameCanvas.centerX;
          yPos = GameCanvas.screenHeight - (GameState.margin << 1);
          align = 33;
        }
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 6:
        if (GameState.touchMode) {
          text = Strings.texts[13];
          xPos = Formatter.anchorsB[1][0] + 35;
          yPos = Formatter.anchorsB[1][1];
          align = 0;
          startPointer(xPos, yPos + 15, 0);
        } else {
          text = Strings.texts[12];
          xPos = GameCanvas.centerX;
          yPos = GameCanvas.screenHeight - (GameState.margin << 1);
          align = 33;
        }
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 7:
        if (GameState.touchMode) {
          text = Strings.texts[15];
          xPos = Formatter.dialogX + 35;
          yPos = Formatter.dialogY;
          align = 0;
          startPointer(xPos, yPos + 15, 0);
        } else {
          text = Strings.texts[14];
          xPos = Formatter.dialogX + 35;
          yPos = Formatter.dialogY;
          align = 0;
          startPointer(xPos, yPos + 15, 0);
        }
        WorldScreen.lastAction = kind;
        Achievements.open();
        break;
      case 8:
        if (GameState.touchMode) {
          text = Strings.texts[20];
        } else {
          text = Strings.texts[19];
        }
        // This loop counts with the kind parameter, which shadows the field. The field was already
        // set, so only the local changes. The first actor of type 3, 4 or 7 becomes the target,
        // with the hand 40 pixels above it. If no actor matches, no pointer is made and
        // targetFound stays false.
        for (kind = 0; kind < WorldScreen.entities.size(); kind++) {
          Actor actor;
          if ((actor = (Actor) WorldScreen.entities.get(kind)).type == 3 || actor.type == 4 || actor.type == 7) {
            xPos = actor.x;
            yPos = actor.y - 40;
            align = 33;
            startPointer(xPos, yPos, 3);
            targetFound = true;
            break;
          }
        }
        // Kind 8 records 9, not its own kind, so onConfirm sends action 9.
        WorldScreen.lastAction = 9;
        Achievements.open();
        break;
      case 9:
        if (GameState.touchMode) {
          text = Strings.texts[22];
          xPos = 100;
          yPos = 5;
          align = 0;
          startPointer(xPos, yPos + 20, 0);
        } else {
          text = Strings.texts[21];
          xPos = 20;
          yPos = GameCanvas.screenHeight - 30;
          align = 2;
          startPointer(xPos, yPos, 3);
        }
        WorldScreen.lastAction = 10;
        Achievements.open();
        break;
      case 10:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        // Unlike most kinds, this one records its action only for option 0.
        if (option == 0) {
          maxWidth = 140;
          text = Strings.texts[23];
          WorldScreen.lastAction = 10;
          Achievements.open();
          // Panel steps point at originX + 42, originY + 36, plus one rowHeight per row: row 0
          // here, then rows 1, 2, 3, 4 and 5 in kinds 11, 12, 15, 14 and 16.
          startPointer(GamePanel.originX + 22 + 20, GamePanel.originY + 36, 0);
        } else if (option == 1) {
          text = Strings.texts[24];
          // kind and option are reused here as the grid origin. The grid is centred in the panel:
          // half the panel width, minus half of columns times cellSize, plus 10.
          kind = GamePanel.originX + GamePanel.panelWidth9 / 2 - GamePanel.cellSize * ItemMenu.columns / 2 + 10;
          option = GamePanel.originY + 32;
          // Points at the first skill of kind 4. An index maps to column index % columns and row
          // index / columns; with 4 columns, index 5 is column 1, row 1. The hand goes to that
          // cell's centre, shifted 14 pixels right. No pointer is made if no skill matches.
          for (int index = 0; index < Hero.skills.size(); index++) {
            if (((GameItem) Hero.skills.get(index)).kind == 4) {
              startPointer(kind + index % ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2 + 14,
                  option + index / ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2, 10);
              break;
            }
          }
        }
        break;
      case 11:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        maxWidth = 140;
        if (option == 0) {
          // The shared panel is re-tinted and its tip state restarted only when it is the active
          // panel. tipTextColor goes 1 to 5 across kinds 11, 12 and 15, onConfirm's case 14, and
          // kind 16.
          if (GameState.activePanel == GameState.panel) {
            GameState.panel.tipTextColor = 1;
            GameState.panel.onHide();
            GameState.panel.tipState.activate();
          }
          text = Strings.texts[25];
          startPointer(GamePanel.originX + 22 + 20, GamePanel.originY + 36 + GamePanel.rowHeight, 0);
        } else if (option == 1) {
          text = Strings.texts[26];
          // Targets the second slot position, 20 pixels right of it, and the hand goes a further
          // 12 right and 12 down.
          kind = SlotMenu.slotPositions[1][0] + 20;
          option = SlotMenu.slotPositions[1][1];
          startPointer(kind + 12, option + 12, 10);
        } else if (option == 2) {
          text = Strings.texts[27];
        }
        break;
      case 12:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        if (option == 0) {
          maxWidth = 140;
          text = Strings.texts[36];
          startPointer(GamePanel.originX + 22 + 20, GamePanel.originY + 36 + (GamePanel.rowHeight << 1), 0);
          if (GameState.activePanel == GameState.panel) {
            GameState.panel.tipTextColor = 2;
            GameState.panel.onHide();
            GameState.panel.tipState.activate();
          }
        } else if (option == 1) {
          maxWidth = 140;
          text = Strings.texts[37];
          // Points a quarter of panelWidth9 - 22 past the inner left edge. With panelWidth9 170
          // that is originX + 35 + 10 + 37 = originX + 82.
          startPointer(GamePanel.originX + GamePanel.panelWidth9 / 2 - (GamePanel.panelWidth9 - 70) / 2 + 10 + (GamePanel.panelWidth9 - 22) / 4, GamePanel.originY + 20, 0);
        } else if (option == 2) {
          maxWidth = 140;
          text = Strings.texts[38];
          // Three quarters instead, dividing before multiplying: with panelWidth9 170, 148 / 4 * 3
          // = 111, giving x = originX + 156.
          startPointer(GamePanel.originX + GamePanel.panelWidth9 / 2 - (GamePanel.panelWidth9 - 70) / 2 + 10 + (GamePanel.panelWidth9 - 22) / 4 * 3, GamePanel.originY + 20, 0);
          if (GameState.activePanel == GameState.panel) {
            // Refreshes the tip state instead of reactivating it, and leaves tipTextColor
            // unchanged.
            GameState.panel.tipState.onRefresh();
          }
        } else if (option == 3) {
          maxWidth = 140;
          text = Strings.texts[39];
        }
        break;
      case 13:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        maxWidth = 140;
        // No pointer and no recorded action at construction; activate records 15 for this kind.
        text = Strings.texts[32];
        break;
      case 14:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        if (option == 0) {
          maxWidth = 140;
          text = Strings.texts[28];
          WorldScreen.lastAction = 14;
          Achievements.open();
        } else if (option == 1) {
          text = Strings.texts[29];
          xPos = 100;
          yPos = 5;
          align = 0;
          startPointer(xPos, yPos + 20, 0);
        } else if (option == 2) {
          text = Strings.texts[30];
          startPointer(GamePanel.originX + 22 + 20, GamePanel.originY + 36 + (GamePanel.rowHeight << 2), 0);
        } else if (option == 3) {
          text = Strings.texts[31];
        }
        break;
      case 15:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        if (option == 0) {
          maxWidth = 140;
          text = Strings.texts[33];
          startPointer(GamePanel.originX + 22 + 20, GamePanel.originY + 36 + GamePanel.rowHeight * 3, 0);
          if (GameState.activePanel == GameState.panel) {
            GameState.panel.tipTextColor = 3;
            GameState.panel.onHide();
            GameState.panel.tipState.activate();
          }
        } else if (option == 1) {
          maxWidth = 140;
          text = Strings.texts[34];
          startPointer(GamePanel.originX + GamePanel.panelWidth9 / 2 - (GamePanel.panelWidth9 - 70) / 2 + 10 + 40 + 20, GamePanel.originY + 32 + 24, 0);
        }
        break;
      case 16:
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        // Records 17 before the option is checked, so a later onConfirm falls to its default case
        // and sends action 17 even when this step finishes at once.
        WorldScreen.lastAction = 17;
        Achievements.open();
        if (option == 0) {
          // Option 0 applies to keyboard only and option 1 to touch only; in the other input mode
          // the step finishes with no text.
          if (!GameState.touchMode) {
            maxWidth = 140;
            text = Strings.texts[40];
            startPointer(GamePanel.originX + 22 + 20, GamePanel.originY + 36 + GamePanel.rowHeight * 5, 0);
            if (GameState.activePanel == GameState.panel) {
              GameState.panel.tipTextColor = 5;
              GameState.panel.onHide();
              GameState.panel.tipState.activate();
            }
          } else {
            finished = true;
          }
        } else if (option == 1) {
          if (GameState.touchMode) {
            maxWidth = 140;
            text = Strings.texts[41];
            align = 0;
            xPos = Formatter.anchorsB[4][0] + 35;
            yPos = Formatter.anchorsB[4][1] + 35;
            startPointer(xPos, yPos, 0);
          } else {
            finished = true;
          }
        }
        break;
      case 17:
        // Kind 17 does nothing but finish.
        finished = true;
        break;
      case 18:
        ObjectList list;
        (list = new ObjectList()).add(new MenuItem(Strings.yesLabel, 1, 1, this));
        list.add(new MenuItem(Strings.noLabel, 1, 0, this));
        GameState.openDialog(Strings.texts[1], list, false);
        finished = true;
        break;
      case 19:
        maxWidth = 140;
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        text = Strings.texts[42];
        break;
      case 20:
        maxWidth = 140;
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        text = Strings.texts[43];
        break;
      case 21:
        maxWidth = 140;
        xPos = GameCanvas.centerX;
        yPos = GameCanvas.screenHeight - (GameState.margin << 1);
        align = 33;
        text = Strings.texts[44];
    }
    // Kinds that set no text, such as 0, 17 and 18, keep lines null and textHeight 0.
    if (text != null) {
      lines = font.wrapText(text, maxWidth);
      textHeight = lines.length * GameState.lineHeight;
    }
    // Place the text box relative to the anchor point according to the alignment code.
    if (align == 0) {
      drawX = xPos;
      drawY = yPos;
    } else if (align == 1) {
      drawX = xPos - maxWidth;
      drawY = yPos;
    } else if (align == 33) {
      // Example: anchor (120, 300), maxWidth 140 and three lines of 12 pixels give textHeight 36,
      // so the box starts at (50, 264).
      drawX = xPos - maxWidth / 2;
      drawY = yPos - textHeight;
    } else if (align == 3) {
      drawX = xPos - maxWidth / 2;
      drawY = yPos - textHeight / 2;
    } else if (align == -1) {
      drawX = xPos - maxWidth;
      drawY = yPos - textHeight;
    } else if (align == 2) {
      drawX = xPos;
      drawY = yPos - textHeight;
    }
    if (text != null) {
      // The text is inset 3 pixels inside the box, and paint draws the box 3 pixels wider than
      // maxWidth to match.
      balloon.drawText(text, drawX + 3, drawY + 3, maxWidth, font);
    }
    GameState.refresh();
  }

  /**
   * Handles buttons whose MenuItem points back here. Code 0 reopens the yes/no prompt, code 1 is
   * that prompt's answer, and code 2 is the OK button of kind 0's dialog.
   */
  public final void onPress(int code, int choice) {
    switch (code) {
      case 0:
        ObjectList list;
        (list = new ObjectList()).add(new MenuItem(Strings.yesLabel, 1, 1, this));
        list.add(new MenuItem(Strings.noLabel, 1, 0, this));
        GameState.openDialog(Strings.texts[1], list, false);
        break;
      case 1:
        GameState.clearPopups();
        // Yes records 2 and sends action 1. No records -1, which makes onConfirm do nothing.
        if (choice == 1) {
          WorldScreen.lastAction = 2;
          WorldScreen.sendAction(1, 0);
        } else {
          WorldScreen.lastAction = -1;
        }
        Achievements.open();
        break;
      case 2:
        GameState.clearPopups();
        WorldScreen.lastAction = 18;
        Achievements.open();
        ScreenHolder screenHolder;
        (screenHolder = Network.createPacket()).createScreen((byte) -65);
        screenHolder.releaseScreen();
    }
    // The parent handler runs for every code, after this class's own handling.
    super.onPress(code, choice);
  }

  /**
   * Draws the box and balloon only when text was wrapped, then draws the hand if a pointer exists.
   */
  public final void paint(Painter graphics) {
    if (lines != null) {
      UiPainter.drawTabbedPanel(graphics, drawX, drawY, maxWidth + 3, textHeight, (byte) 1, 4);
      if (balloon != null) {
        balloon.paint(graphics, 0);
      }
    }
    if (pointer != null) {
      // The hand image loads lazily into a shared UiPainter field. The frame that loads it returns
      // without drawing the hand, so the hand first shows on the next paint.
      if (UiPainter.buttonBgA == null) {
        UiPainter.buttonBgA = ImageHolder.loadImage("/interface/hand.png");
        return;
      }
      // Draws the 14 by 16 region at the image origin at the pointer's position, passing the mode
      // value that startPointer stored in width.
      graphics.drawRegion(UiPainter.buttonBgA, 0, 0, 14, 16, pointer.width, pointer.x, pointer.y, 3);
    }
  }

  /**
   * Per-frame update. Input is read only when no dialog, popup or visible overlay is up, so
   * presses on those do not also advance the hint.
   */
  public final void reset() {
    if (GameState.dialog == null && GameState.popup == null && !GameState.overlay.visible) {
      handleKeys();
      handleTouch();
    }
    if (balloon != null) {
      balloon.update();
    }
    // Animate the pointer: slide with decaying velocity, then snap back to its start.
    if (pointer != null) {
      // One cycle is 15 frames: movement on steps 1 to 9, a pause, then a snap back on step 15. In
      // mode 0 the hand moves -5, -4, -3, -2 and -1, so it is 15 pixels left by step 5, then stays
      // put until the snap.
      pointer.steps++;
      if (pointer.steps < 10) {
        pointer.x += pointer.velocityX;
        pointer.y += pointer.velocityY;
        if (pointer.velocityX > 0) {
          pointer.velocityX--;
        }
        if (pointer.velocityX < 0) {
          pointer.velocityX++;
        }
        if (pointer.velocityY > 0) {
          pointer.velocityY--;
        }
        if (pointer.velocityY < 0) {
          pointer.velocityY++;
          return;
        }
      } else if (pointer.steps == 15) {
        pointer.x = pointer.targetX;
        pointer.y = pointer.targetY;
        pointer.velocityX = pointer.homeVelocityX;
        pointer.velocityY = pointer.homeVelocityY;
        pointer.steps = 0;
      }
    }
  }

  /**
   * Every kind except 0, 8, 17 and 18 advances on a key press; the listed cases fall through to
   * the empty default.
   */
  public final void handleKeys() {
    switch (kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 21:
        if (GameState.isKeyDown()) {
          activate();
        }
      default:
    }
  }

  /**
   * Handles the same kinds as handleKeys, but is triggered by GameState.touchDown.
   */
  public final void handleTouch() {
    switch (kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 21:
        if (GameState.touchDown) {
          activate();
        }
      default:
    }
  }

  /**
   * While the balloon reports it is not done, a press only triggers a refresh and the step stays
   * open. Otherwise the kind and variant choose the WorldScreen action to send, and the step
   * finishes. Branches that return early leave finished false, so the hint stays up.
   */
  private void activate() {
    if (balloon != null && !balloon.isDone()) {
      GameState.refresh();
    } else {
      switch (kind) {
        case 1:
          WorldScreen.sendAction(3, 0);
          break;
        case 2:
          if (variant == 0) {
            WorldScreen.sendAction(2, 1);
            break;
          }
          // Variant 1 finishes without sending anything; variants other than 0 and 1 return with
          // the step still open.
          if (variant != 1) {
            return;
          }
          break;
        case 3:
          WorldScreen.sendAction(2, 0);
          break;
        case 4:
          WorldScreen.sendAction(5, 0);
          break;
        case 5:
          WorldScreen.sendAction(6, 0);
          break;
        case 6:
          WorldScreen.sendAction(7, 0);
          GameState.messageBox.show(Strings.messageTitle, "", Strings.messageBody, (byte) 0, false);
          break;
        // Kinds 7 and 9 finish without sending an action; kind 7 records 8 so onConfirm can send
        // action 8.
        case 7:
          finished = true;
          WorldScreen.lastAction = 8;
          Achievements.open();
          return;
        // Kind 8 and unlisted kinds return here without finishing.
        case 8:
        default:
          return;
        case 9:
          finished = true;
          return;
        case 10:
          if (variant == 0) {
            WorldScreen.sendAction(10, 1);
            break;
          }
          if (variant != 1) {
            return;
          }
          WorldScreen.sendAction(11, 0);
          break;
        case 11:
          if (variant == 0) {
            WorldScreen.sendAction(11, 1);
            break;
          }
          if (variant == 1) {
            WorldScreen.sendAction(11, 2);
            break;
          }
          if (variant != 2) {
            return;
          }
          WorldScreen.lastAction = 14;
          Achievements.open();
          break;
        case 12:
          if (variant == 0) {
            WorldScreen.sendAction(12, 1);
            break;
          }
          if (variant == 1) {
            WorldScreen.sendAction(12, 2);
            break;
          }
          if (variant == 2) {
            WorldScreen.sendAction(12, 3);
            break;
          }
          if (variant != 3) {
            return;
          }
          WorldScreen.lastAction = 16;
          Achievements.open();
          break;
        case 13:
          if (variant != 0) {
            return;
          }
          WorldScreen.lastAction = 15;
          Achievements.open();
          break;
        case 14:
          // Variants 0 and 1 just finish. Variant 2 sends action (14, 3), variant 3 records 13,
          // and any other variant returns with the step still open.
          if (variant != 0 && variant != 1) {
            if (variant == 2) {
              WorldScreen.sendAction(14, 3);
              break;
            }
            if (variant != 3) {
              return;
            }
            WorldScreen.lastAction = 13;
            Achievements.open();
          }
          break;
        case 15:
          if (variant == 0) {
            WorldScreen.sendAction(15, 1);
            break;
          }
          if (variant != 1) {
            return;
          }
          WorldScreen.sendAction(12, 0);
          break;
        case 16:
          // Kind 16 sends nothing here; its value 17 was recorded at construction.
          if (variant != 0 && variant != 1) {
            return;
          }
          break;
        case 19:
        case 20:
        case 21:
          break;
      }
      finished = true;
    }
  }

  /**
   * Creates the hand at the given point and keeps that point as the snap-back target. Mode 0
   * slides left by 5, 1 right by 5, 2 up by 5, 3 and 5 down by 5, and 10 left by 3. Modes 1, 2, 3
   * and 5 also set width, which paint passes on. The chosen velocities are saved as home values so
   * reset can restart each cycle.
   */
  private void startPointer(int xPos, int yPos, int mode) {
    pointer = new Mover(xPos, yPos);
    pointer.targetX = pointer.x;
    pointer.targetY = pointer.y;
    if (mode == 0) {
      pointer.velocityX = -5;
      pointer.velocityY = 0;
    } else if (mode == 1) {
      pointer.velocityX = 5;
      pointer.velocityY = 0;
      pointer.width = 2;
    } else if (mode == 2) {
      pointer.velocityX = 0;
      pointer.velocityY = -5;
      pointer.width = 5;
    } else if (mode == 3 || mode == 5) {
      pointer.velocityX = 0;
      pointer.velocityY = 5;
      if (mode == 3) {
        pointer.width = 6;
      } else {
        pointer.width = 7;
      }
    } else if (mode == 10) {
      pointer.velocityX = -3;
      pointer.velocityY = 0;
    }
    pointer.homeVelocityX = pointer.velocityX;
    pointer.homeVelocityY = pointer.velocityY;
  }

  /**
   * Removes every queued hint of the given kind; each fxQueue entry is cast to TutorialHint.
   */
  public static void removeByKind(int code) {
    if (WorldScreen.fxQueue != null) {
      for (int index = 0; index < WorldScreen.fxQueue.size(); index++) {
        TutorialHint hint;
        if ((hint = (TutorialHint) WorldScreen.fxQueue.get(index)).kind == code) {
          WorldScreen.fxQueue.remove(hint);
          // Steps back so the next pass rechecks this index, which now holds the following entry.
          // With [kind 2, kind 2, other], both kind-2 hints are removed.
          index--;
        }
      }
    }
  }

  /**
   * Turns the last recorded value into a WorldScreen action, and a negative value, as after a No
   * answer, does nothing. Cases 10, 14, 15 and 16 need confirmed; 16 also needs keyboard mode and
   * 14 a non-empty skill book. If those checks fail, nothing is sent. Unlisted values send
   * (lastAction, 0).
   */
  public static void onConfirm(boolean confirmed) {
    if (WorldScreen.lastAction >= 0) {
      switch (WorldScreen.lastAction) {
        case 2:
          WorldScreen.sendAction(4, 0);
          removeByKind(2);
          return;
        case 8:
          WorldScreen.sendAction(8, 0);
          return;
        case 9:
          WorldScreen.sendAction(9, 0);
          return;
        case 10:
          if (confirmed) {
            WorldScreen.sendAction(10, 0);
            return;
          }
          break;
        case 14:
          if (confirmed && Hero.skillBook.size() > 0) {
            WorldScreen.sendAction(14, 2);
            // Re-tints the active panel with colour 4, between kind 15's 3 and kind 16's 5.
            if (GameState.activePanel == GameState.panel) {
              GameState.panel.tipTextColor = 4;
              GameState.panel.onHide();
              GameState.panel.tipState.activate();
              return;
            }
          }
          break;
        case 15:
          if (confirmed) {
            WorldScreen.sendAction(15, 0);
            return;
          }
          break;
        case 16:
          if (confirmed && !GameState.touchMode) {
            WorldScreen.sendAction(16, 0);
            return;
          }
          break;
        default:
          WorldScreen.sendAction(WorldScreen.lastAction, 0);
      }
    }
  }
}
