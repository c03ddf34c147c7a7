/*
 * Shows a window of Message rows with a position badge, row contents chosen by layoutStyle, and
 * popup menus of actions. Action buttons are MapActors built with codes 12 to 17, matching the
 * cases in onPointerPress: 12 and 13 send an action carrying slotIndex one higher or lower, 14
 * activates the ranking button, and 15 to 17 let the player renumber rows and send the new order.
 * onSelect and onCancel store the row at selectedRow in selectedEntry, which the renumbering then
 * reads. paintFrame, paintRowBackground and paintItem draw the frame, the highlight and each row.
 */
package game9;

public final class ItemSlotWidget extends ListWindow {
    private MapActor incButton;
    private MapActor decButton;
    private MapActor detailButton;
    private MapActor arrangeButton;
    private MapActor submitButton;
    /**
     * Zero-based; shown as slotIndex + 1 in the frame and sent one higher or lower by actions 12
     * and 13.
     */
    private byte slotIndex;
    /**
     * Static reference that clears() sets back to null.
     */
    public static ItemSlotWidget instance;
    /**
     * One animation clock shared by every row this widget paints, so all animated icons step
     * through the same animFrame.
     */
    private int lastFrameTick = 0;
    private int animFrame = 0;

    /**
     * When type is 15 the widget list is rebuilt from scratch, and the common layoutButtons call is
     * skipped by returning early.
     */
    public ItemSlotWidget(byte type, ObjectList list, String headingText, byte slotIndex) {
        super(type, list, headingText, 200, 180);
        this.slotIndex = slotIndex;
        this.incButton = new MapActor(Strings.incrementLabel, 12, this);
        this.decButton = new MapActor(Strings.decrementLabel, 13, this);
        this.detailButton = new MapActor(Strings.refreshLabel, 14, this);
        this.arrangeButton = new MapActor(Strings.reorderLabel, 15, this);
        this.submitButton = new MapActor(Strings.confirmButtonLabel, 17, this);
        // In touch mode okButton moves near the top-right of the frame and also serves as
        // rightButton.
        if (GameState.touchMode) {
            this.okButton.setPosition(this.originX + 20 + this.width - 34, this.originY - 10, ItemMenu2.headerStyle, "");
            this.rightButton = this.okButton;
        }
        if (type == 15) {
            this.arrangeButton = HudPanel.layoutButton(this.arrangeButton, 0);
            this.submitButton = HudPanel.layoutButton(this.submitButton, 1);
            this.centerButton = this.arrangeButton;
            this.leftButton = this.submitButton;
            this.widgets.clear();
            this.widgets.add(this.okButton);
            // Without touch the arrange button joins the widget list; in touch mode it stays only
            // as centerButton.
            if (!GameState.touchMode) {
                this.widgets.add(this.arrangeButton);
            }
            this.widgets.add(this.submitButton);
            return;
        }
        layoutButtons(GameState.lineHeight + 12, this.widgets);
    }

    @Override
    public final void onPointerPress(int action, int value) {
        // Cases 12 to 14 return without reaching super.onPointerPress; cases 15 to 17 and any
        // other code fall through to it.
        switch (action) {
            case 12:
                // The byte cast wraps past 127; layoutStyle is sent along with the new slot
                // number.
                Network.getInstance().sendAction((byte) 3, this.layoutStyle, (byte) (this.slotIndex + 1));
                return;
            case 13:
                Network.getInstance().sendAction((byte) 3, this.layoutStyle, (byte) (this.slotIndex - 1));
                return;
            case 14:
                GameState.worldScreen.rankingButton.activate();
                this.loading = true;
                return;
            case 15:
                showItemMenu();
                break;
            case 16:
                // value is the zero-based position picked in showItemMenu, and positions are
                // swapped: a row already holding value takes the selected row's old state. E.g.
                // selected state 2 and value 0: the row at 0 becomes 2 and the selected row
                // becomes 0.
                if (this.selectedEntry != null) {
                    int previousState = this.selectedEntry.state;
                    for (int i = 0; i < this.items.size(); i++) {
                        Message entry;
                        if ((entry = (Message) this.items.get(i)).state == value) {
                            entry.state = previousState;
                        }
                    }
                    this.selectedEntry.state = value;
                }
                break;
            case 17:
                // The rows are put in the order of their picked positions just before they are
                // sent.
                MathUtil.sort(this.items);
                Network.getInstance().sendItems(this.items);
                this.okButton.activate();
                break;
        }
        super.onPointerPress(action, value);
    }

    private void showItemMenu() {
        if (this.selectedEntry != null) {
            ObjectList buttons = new ObjectList();
            int count = this.items.size();
            for (int i = 0; i < count; i++) {
                // Labels are one-based while the value returned with code 16 is the zero-based
                // index, so the label ending in 3 gives value 2.
                MapActor button = new MapActor(new StringBuffer().append(Strings.entryPrefix).append(i + 1).toString(), 16, i, this);
                buttons.add(button);
            }
            GameState.popupMenu.showMenu(buttons, 2, Strings.reorderLabel);
        }
    }

    @Override
    public final void onSelect() {
        // An empty list does nothing; otherwise the row at selectedRow becomes selectedEntry.
        if (this.items.size() != 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.layoutStyle == 15) {
                showItemMenu();
            } else if (this.selectedEntry != null && this.selectedEntry.id != WorldScreen.session.id) {
                // Reached only for a row whose id differs from the session's own id; player info
                // needs level 1, back needs style 2, and the menu appears only if one applies.
                ObjectList options = new ObjectList();
                if (this.selectedEntry.level == 1) {
                    options.add(this.playerInfoButton);
                }
                if (this.layoutStyle == 2) {
                    options.add(this.backButton);
                }
                if (options.size() > 0) {
                    GameState.popupMenu.showMenu(options, 2, this.selectedEntry.sender);
                }
            }
        }
    }

    @Override
    public final void onCancel() {
        // Titled listMenuTitle unless a row is selected outside touch mode, in which case it is
        // titled with the sender and offers player info first.
        ObjectList options = new ObjectList();
        String title = Strings.listMenuTitle;
        if (this.items.size() > 0) {
            this.selectedEntry = (Message) this.items.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState.touchMode) {
                options.add(this.playerInfoButton);
                title = this.selectedEntry.sender;
            }
        }
        // These styles get the slot up and down pair; style 2 gets detail and, outside touch mode,
        // back; style 15 gets arrange. Other styles show only the player info added above.
        if (this.layoutStyle == 7 || this.layoutStyle == 6 || this.layoutStyle == 4 || this.layoutStyle == 11 || this.layoutStyle == 12 || this.layoutStyle == 13 || this.layoutStyle == 14 || this.layoutStyle == 17 || this.layoutStyle == 16) {
            options.add(this.incButton);
            options.add(this.decButton);
        } else if (this.layoutStyle == 2) {
            options.add(this.detailButton);
            if (!GameState.touchMode) {
                options.add(this.backButton);
            }
        } else if (this.layoutStyle == 15) {
            options.add(this.arrangeButton);
        }
        GameState.popupMenu.showMenu(options, 2, title);
    }

    @Override
    public final void paintItem(ScreenGraphics screenGraphics, Message message, int x, int y, int width, int height) {
        if (message != null) {
            screenGraphics.setColor(-4942486);
            // The badge box is 28 × 29 and the text box spans width − 92; the second pair of fills
            // is inset by one pixel to leave a border.
            screenGraphics.fillRect(x, y - 1, 28, 29);
            screenGraphics.fillRect(x + 32, y - 1, this.width - 32 - 60, 29);
            screenGraphics.setColor(-7373732);
            screenGraphics.fillRect(x + 1, y, 26, 27);
            screenGraphics.fillRect(x + 32 + 1, y, this.width - 34 - 60, 27);
            // Style 15 shows the position state + 1; other styles show a rank icon for states 0 to
            // 9, with states 3 to 9 sharing frame 3, and the number state + 1 from 10 on.
            if (this.layoutStyle == 15) {
                Fonts.smallFont.drawString(screenGraphics, String.valueOf(message.state + 1), x + 14, y + 8, 2);
            } else if (message.state < 10) {
                // The rank icon sheet is loaded on first use and drawn from the next paint on
                if (HudPanel.rankIcons == null) {
                    HudPanel.rankIcons = new AnimatedSprite(GameImage.loadImage("/interface/icontop.png"), 24, 24);
                } else if (message.state < 3) {
                    HudPanel.rankIcons.drawFrame(message.state, x + 14, y + 14, 0, 3, screenGraphics);
                } else {
                    HudPanel.rankIcons.drawFrame(3, x + 14, y + 14, 0, 3, screenGraphics);
                }
            } else {
                Fonts.smallFont.drawString(screenGraphics, String.valueOf(message.state + 1), x + 14, y + 8, 2);
            }
            int categoryX = x + 32;
            if (isSpecialAction(this.layoutStyle)) {
                AnimState animState = AnimationRegistry.get(message.x);
                if (animState != null && animState.sprite != null) {
                    // A columns value of -1 marks an animation whose columns have not been
                    // computed yet.
                    if (animState.columns == -1) {
                        animState.computeColumns();
                    }
                    if (animState.columns <= 1) {
                        screenGraphics.drawImage(animState.sprite, categoryX + 10, y + 8, 3);
                    } else {
                        byte frameDelay;
                        // The last frame is held for more than 15 ticks and the others for more
                        // than 3; abs keeps the check working if frameCount falls below
                        // lastFrameTick.
                        if (this.animFrame >= animState.columns - 1) {
                            frameDelay = 15;
                        } else {
                            frameDelay = 3;
                        }
                        if (MathUtil.abs(GameState.frameCount - this.lastFrameTick) > frameDelay) {
                            this.animFrame++;
                            if (this.animFrame >= animState.columns) {
                                this.animFrame = 0;
                            }
                            this.lastFrameTick = GameState.frameCount;
                        }
                        // Frames are squares, frameWidth on a side, stacked down the sprite; the
                        // modulo keeps the shared animFrame in range when this row's animation has
                        // fewer columns than the one that advanced it.
                        screenGraphics.drawRegion(animState.sprite, 0, this.animFrame % animState.columns * animState.frameWidth, animState.frameWidth, animState.frameWidth, 0, categoryX + 10, y + 8, 3);
                    }
                }
                Fonts.boldFont.drawString(screenGraphics, message.sender, categoryX + 20, y + 2, 0);
                Fonts.defaultFont.drawString(screenGraphics, message.text, categoryX + 2, y + 1 + GameState.textOffset, 0);
            } else if (this.layoutStyle == 15) {
                String caption = message.sender;
                if (message.pinned) {
                    HudPanel.drawOutlinedText(screenGraphics, caption, categoryX + 31 + 20, y, 2, 0, 7);
                } else {
                    Fonts.boldFont.drawString(screenGraphics, caption, categoryX + 30 + 20, y, 2);
                }
                int iconX = categoryX + 25 + 25;
                Fonts.defaultFont.drawString(screenGraphics, message.text, iconX, y + GameState.textOffset, 2);
            } else {
                String caption = message.sender;
                int iconX = categoryX + 25;
                HudPanel.levelIcons.drawFrame(message.level, iconX, y + 5, 0, 3, screenGraphics);
                if (message.pinned) {
                    HudPanel.drawOutlinedText(screenGraphics, caption, categoryX + 31, y, 0, 0, 7);
                } else {
                    Fonts.boldFont.drawString(screenGraphics, caption, categoryX + 30, y, 0);
                }
                // The message text is clipped to an 80 × 100 box starting at firstRowY.
                screenGraphics.setClip(iconX, this.firstRowY, 80, 100);
                Fonts.defaultFont.drawString(screenGraphics, message.text, iconX, y + GameState.textOffset, 0);
                // Cancelling the current translation lets the list clip be set in window
                // coordinates; the scroll offset is then re-applied so the preview scrolls with
                // the rows and stays inside the list area.
                screenGraphics.translate(-screenGraphics.getOffsetX(), -screenGraphics.getOffsetY());
                screenGraphics.setClip(this.originX, this.originY + GameState.lineHeight + this.itemPadding, this.width - 30, this.listHeight - this.itemPadding);
                screenGraphics.translate(0, -this.scrollArea.offset);
                Actor.drawPreview(screenGraphics, message.posX, message.posY, message.posZ, categoryX + 10, y + this.margin / 2 + 32);
            }
        }
    }

    @Override
    public final void paintFrame(ScreenGraphics screenGraphics) {
        // The panel starts 20 pixels above originY and is 20 pixels taller than the window.
        HudPanel.drawFramedPanel(screenGraphics, this.originX, this.originY - 20, this.width, this.height + 20, 1);
        Fonts.titleFont.drawString(screenGraphics, this.heading, this.originX + this.width / 2, this.originY + GameState.lineHeight / 2 + 3, 2);
        if (this.layoutStyle != 15) {
            // The slot label appears for every style except 15.
            Fonts.boldFont.drawString(screenGraphics, new StringBuffer().append(Strings.pagePrefix).append(this.slotIndex + 1).toString(), this.originX + (this.width / 2), (this.originY + this.height) - (GameState.lineHeight / 2) - 20, 2);
        }
    }

    @Override
    public final void paintRowBackground(ScreenGraphics screenGraphics, int x, int y, int itemIndex) {
        screenGraphics.setColor(-4840926);
        // The highlight is placed by selectedRow × margin rather than itemIndex; e.g. margin 32
        // and selectedRow 2 put it 64 below y.
        screenGraphics.fillRect(x, y + (this.selectedRow * this.margin), 29, 30);
        screenGraphics.fillRect(x + 31, y + (this.selectedRow * this.margin), this.width - 32 - 60 + 1, 30);
    }

    /**
     * True for styles 6, 11, 12, 13 and 14, which paintItem draws with an animated icon from
     * AnimationRegistry.
     */
    public static boolean isSpecialAction(byte action) {
        return action == 6 || action == 11 || action == 12 || action == 14 || action == 13;
    }

    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }

    static {
        // On first initialization the class registers with Static under 9, then runs cinitclone,
        // which is empty.
        Static.regClass(9);
        cinitclone();
    }
}
