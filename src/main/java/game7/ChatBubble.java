/*
 * Keeps one chat channel's scrolling history. Incoming and typed messages are word-wrapped to the
 * chat screen width, turned into styled line entries and appended to a shared list. After each
 * append the content height is recomputed, and the chat screen's scroll is advanced when this
 * bubble is the one on display. Otherwise the bubble is marked pending with a random wobble,
 * except for the system channel. drawBubble paints one coloured box with corner frames taken from
 * an animation strip by style, plus an optional blinking border and side tail. Typed text leaves
 * through submit or flushInput, which send it over the network and clear the input field.
 */
package game7;

public class ChatBubble extends UiRenderer {
    public int anchorX;
    public int anchorY;
    /**
     * Left edge, inset and width (with the next two fields) give the scroll bar's origin and size,
     * and drawBubble places boxes from left and width.
     */
    public int left;
    public int inset;
    public int width;
    /**
     * Subtracted from the x of the right-hand corner frames in drawBubble; starts at 5.
     */
    public int tailOffset;
    public int margin;
    /**
     * One RecentEntry per wrapped line; its size times GameState.itemHeight gives the pixel height
     * of the history.
     */
    public ObjectList lines;
    public int lastIndex;
    public String text;
    public String shortText;
    public String clippedText;
    /**
     * Stays -1 until a message arrives while the bubble is not on screen, then takes a value from
     * MathUtil.randomRange(1, 11).
     */
    public byte wobble;
    public boolean pending;
    public ChatTextField input;
    /**
     * Kind 0 gets an input field and reserves space for it in updateContentHeight, kind 2 shows a
     * default title, and only kind 3 sends from flushInput.
     */
    public byte kind;
    public int contentHeight;
    /**
     * Counts pickStyle calls in mode 1; its parity picks the alternating style.
     */
    private int toggleCount;
    private byte mode;
    public ScrollBar backdrop;
    public ScrollBar2 scrollBar;

    /**
     * The short and clipped names come from the channel name before any title change. For example
     * "TradeChannel" (12 characters) gives shortText "Trade" and clippedText "TradeChan...". A
     * 5-character name keeps its whole text as shortText.
     */
    public ChatBubble(String channelName, byte bubbleKind) {
        this.tailOffset = 5;
        this.lines = new ObjectList((byte) 0);
        this.wobble = -1;
        this.pending = false;
        this.kind = 0;
        this.contentHeight = 0;
        this.toggleCount = 0;
        this.mode = 0;
        this.backdrop = new ScrollBar();
        this.text = channelName;
        this.kind = bubbleKind;
        this.shortText = channelName;
        if (channelName.length() >= 5) {
            this.shortText = channelName.substring(0, 5);
        }

        this.clippedText = channelName;
        if (channelName.length() >= 10) {
            this.clippedText = (new StringBuffer()).append(channelName.substring(0, 9)).append("...").toString();
        }

        if (bubbleKind == 0) {
            // The input field spans the full chat screen width and sits at its bottom, half the
            // padding above the lower edge.
            this.input = new ChatTextField(GameState.chatScreen.x, GameState.chatScreen.y + GameState.chatScreen.height - ChatTextField.defaultHeight() - GameState.chatScreen.padding / 2, GameState.chatScreen.width);
        } else if (bubbleKind == 2) {
            // Only the display text changes; shortText and clippedText keep the channel name.
            this.text = Strings.defaultTitle;
        }

        // Shared channels alternate the line style between messages
        if (channelName.compareTo(Strings.partyChannel) != 0 && channelName.compareTo(Strings.systemChannel) != 0 && channelName.compareTo(Strings.guildChannel) != 0) {
            this.mode = 0;
        } else {
            this.mode = 1;
        }

        // The backdrop sits to the right of the chat screen, two paddings beyond its width, and
        // its third argument is the screen height.
        this.backdrop.setBounds(GameState.chatScreen.x + GameState.chatScreen.width + (GameState.chatScreen.padding << 1), GameState.chatScreen.y, GameState.chatScreen.height, -7967666);
    }

    public void onTick() {
    }

    public void handleKeys() {
        super.handleKeys();
    }

    public void handlePointerClicks() {
    }

    public void onMessage(short messageId, String sender, String recipient, String content, byte channel, byte flags, short extra, long timestamp) {
    }

    /**
     * An empty message is ignored entirely: no lines are added, no scrolling happens and no
     * pending flag is set.
     */
    public final void addMessage(String message, String sender, int style) {
        if (message.length() > 0) {
            String[] wrapped = Fonts.wrapper.wrapText(message, GameState.chatScreen.width);

            byte lineStyle;
            // A non-negative style is used as given, cast to byte. A negative one defers to
            // pickStyle, which in mode 1 also advances the alternation.
            if (style >= 0) {
                lineStyle = (byte) style;
            } else {
                lineStyle = this.pickStyle(sender);
            }

            RecentEntry[] entries;
            // createLines returns null only when wrapping produced no lines, so nothing is
            // appended then.
            if ((entries = createLines(wrapped, lineStyle)) != null) {
                for (int i = 0; i < entries.length; ++i) {
                    this.lines.add(entries[i]);
                }
            }

            // contentHeight must be current before deciding whether the chat screen needs to
            // scroll.
            this.updateContentHeight();
            // The chat screen is only scrolled when the lines overflow the view and this bubble is
            // the one being shown.
            if (this.contentHeight > 0 && GameState.currentScreen == GameState.chatScreen && GameState.chatScreen.activeBubble != null && GameState.chatScreen.activeBubble == this) {
                GameState.chatScreen.updateScroll(wrapped.length, (byte) 1);
            }

            // Only flag the bubble as unread when it is not the one on screen
            if ((GameState.chatScreen.activeBubble == null || GameState.chatScreen.activeBubble == this) && GameState.currentScreen == GameState.chatScreen || this.text.compareTo(Strings.systemChannel) == 0) {
                return;
            }

            this.pending = true;
            this.wobble = (byte) MathUtil.randomRange(1, 11);
        }

    }

    /**
     * The local copy is prefixed with the player's name and ": ", but only the raw typed text is
     * sent, addressed by this bubble's text. The sender argument only chooses the line style.
     */
    public final void submit(String sender) {
        String typed = "";
        if (this.input != null) {
            typed = this.input.getText();
        }

        // With nothing typed, nothing is appended or sent, but the field is still cleared below.
        if (typed.length() > 0) {
            String[] wrapped;
            RecentEntry[] entries;
            if ((entries = createLines(wrapped = Fonts.wrapper.wrapText((new StringBuffer()).append(GameScreen.player.playerName).append(": ").append(typed).toString(), GameState.chatScreen.width), this.pickStyle(sender))) != null) {
                for (int i = 0; i < entries.length; ++i) {
                    this.lines.add(entries[i]);
                }
            }

            this.updateContentHeight();
            // Unlike addMessage, this scrolls even when contentHeight is zero.
            if (GameState.currentScreen == GameState.chatScreen && GameState.chatScreen.activeBubble != null && GameState.chatScreen.activeBubble == this) {
                GameState.chatScreen.updateScroll(wrapped.length, (byte) 1);
            }

            Network.getInstance().sendMessage(this.text, typed);
        }

        if (this.input != null) {
            this.input.setText("");
        }

    }

    public void onResize(int areaLeft, int areaTop, int areaWidth, int areaHeight, int offsetX, int offsetY) {
    }

    /**
     * Action 0 rebuilds the scroll bar pinned to the bottom and records the last line index.
     * Action 1 keeps the reader's place as classified below. Any other action does nothing. The
     * view height is anchorY less the input field's height.
     */
    public final void updateScroll(int addedLines, byte action) {
        int viewHeight = this.anchorY;
        if (this.input != null) {
            viewHeight -= this.input.height;
        }

        if (action != 1) {
            if (action == 0) {
                // Example: 20 lines of 12 pixels in a 100-pixel view give a maxScroll of 140.
                this.scrollBar = new ScrollBar2(this.left, this.inset, this.width, viewHeight, this.lines.size() * GameState.itemHeight - viewHeight, true);
                this.scrollBar.setPosition(this.scrollBar.maxScroll);
                this.scrollBar.position = this.scrollBar.maxScroll;
                this.lastIndex = this.lines.size() - 1;
            }
        } else {
            // 0: stick to the end, 1: keep the current offset, 2: follow the added lines
            int target = 0;
            byte scrollState;
            // A target of 0 or one already at maxScroll counts as stuck to the end. Example with
            // maxScroll 140 and anchorY 120: a target of 10 lies below 20, so the offset is kept;
            // a target of 50 follows the new lines.
            if (this.scrollBar != null && (target = this.scrollBar.target) != 0 && target != this.scrollBar.maxScroll) {
                scrollState = target < this.scrollBar.maxScroll - this.anchorY ? (byte) 1 : 2;
            } else {
                scrollState = 0;
            }

            if (this.scrollBar == null) {
                this.scrollBar = new ScrollBar2(this.left, this.inset, this.width, viewHeight, this.lines.size() * GameState.itemHeight - viewHeight, true);
            } else {
                // maxScroll is clamped at 0 when all lines fit in the view.
                this.scrollBar.maxScroll = this.lines.size() * GameState.itemHeight - viewHeight;
                if (this.scrollBar.maxScroll < 0) {
                    this.scrollBar.maxScroll = 0;
                }
            }

            if (scrollState == 0) {
                this.scrollBar.setPosition(this.scrollBar.maxScroll);
            } else if (scrollState == 1) {
                this.scrollBar.setPosition(target);
                this.scrollBar.position = target;
            } else {
                // The target moves down by the added lines' height, e.g. 2 lines at 12 pixels move
                // it 24 pixels; the position field is not set directly here.
                this.scrollBar.setPosition(target + addedLines * GameState.itemHeight);
            }
        }

    }

    public void paintHud(ScreenGraphics graphics) {
        super.paintHud(graphics);
    }

    /**
     * Blinking is dropped when it is globally disabled, and any style outside 0–9 falls back to 4.
     * One switch picks the fill colour and a second picks the border colour.
     */
    public final void drawBubble(ScreenGraphics graphics, byte style, byte tail, int indent, int height, int top, boolean blink) {
        if (!GameState.isBlinkEnabled()) {
            blink = false;
        }

        if (style < 0 || style > 9) {
            style = 4;
        }

        int color = -4683678;
        switch(style) {
            case 0:
                color = -10250290;
                break;
            case 1:
                color = -8147265;
                break;
            case 2:
                color = -1942704;
                break;
            case 3:
                color = -1930179;
                break;
            case 4:
                color = -4683678;
                break;
            case 5:
                color = -8009115;
                break;
            case 6:
                color = -336031;
                break;
            case 7:
                color = -2764079;
                break;
            case 8:
                color = -3704225;
                break;
            case 9:
                color = -986896;
        }

        graphics.setColor(color);
        int x = this.left - 2 + indent;
        int y = top - 1;
        // The box is 2 pixels wider than the view on each side, then shrunk by the indent on both
        // sides. For example, a width of 100 and an indent of 3 give x = left + 1 and a bubble
        // width of 98.
        int bubbleWidth = this.width + 4 - (indent << 1);
        graphics.fillRect(x, y, bubbleWidth, height);
        // Style 10 is the dark border shown while blinking
        if (blink && GameState.frameCount % 12 < 6) {
            style = 10;
        }

        color = -7708871;
        switch(style) {
            case 0:
                color = -14131303;
                break;
            case 1:
                color = -12750201;
                break;
            case 2:
                color = -6345178;
                break;
            case 3:
                color = -6203113;
                break;
            case 4:
                color = -7708871;
                break;
            case 5:
                color = -10970049;
                break;
            case 6:
                color = -2183124;
                break;
            case 7:
                color = -8027262;
                break;
            case 8:
                color = -6598604;
                break;
            case 9:
                color = -5131855;
                break;
            case 10:
                color = -16777216;
        }

        graphics.setColor(color);
        // Each style owns four consecutive frames starting at style*4, drawn at the four corners
        // in the order top-left, top-right, bottom-left, bottom-right. The blink style 10 uses
        // frames 40–43.
        uiAnim27.drawFrame(style << 2, x, y, 0, 0, graphics);
        uiAnim27.drawFrame((style << 2) + 1, x - this.tailOffset + bubbleWidth + 1, y, 0, 0, graphics);
        uiAnim27.drawFrame((style << 2) + 2, x, y + height - 4, 0, 0, graphics);
        uiAnim27.drawFrame((style << 2) + 3, x - this.tailOffset + bubbleWidth + 1, y + height - 4, 0, 0, graphics);
        // Four 1-pixel edges join the corners: the sides start 3 below top and are height-8 long,
        // and the top and bottom edges are inset by 4 at each end.
        graphics.fillRect(x, top + 3, 1, height - 8);
        graphics.fillRect(x - 1 + bubbleWidth, top + 3, 1, height - 8);
        graphics.fillRect(x + 4, y, bubbleWidth - 8, 1);
        graphics.fillRect(x + 4, top + height - 2, bubbleWidth - 8, 1);
        // Tail 1 takes the lower 7×7 region and sits left of the box; tail 2 takes the upper
        // region and sits right of it, both 12 pixels below the box top.
        if (tail == 1) {
            graphics.drawRegion(uiImage30, 0, 7, 7, 7, 0, x - 6, y + 12, 0);
        } else if (tail == 2) {
            graphics.drawRegion(uiImage30, 0, 0, 7, 7, 0, x + bubbleWidth - 1, y + 12, 0);
        }

    }

    public void reset() {
    }

    public void flushInput() {
        if (this.input != null && this.input.getText().length() > 0) {
            // Text typed into any kind other than 3 stays in the field.
            if (this.kind == 3) {
                Network.getInstance().sendMessage((byte) 0, this.input.getText(), 0, (byte) 0);
                this.input.setText("");
            }

        }
    }

    /**
     * Counts the pixels by which the lines exceed the visible area. For kind 0 the area also loses
     * the input field plus 2. Example: 15 lines × 12 = 180, a screen height of 160 and an input
     * height of 20 leave 138 visible, so contentHeight is 42.
     */
    public final void updateContentHeight() {
        this.contentHeight = this.lines.size() * GameState.itemHeight - (GameState.chatScreen.height - (this.kind == 0 ? ChatTextField.defaultHeight() + 2 : 0));
        if (this.contentHeight < 0) {
            this.contentHeight = 0;
        }

    }

    /**
     * Returns null rather than an empty array for null or empty input. Every entry gets the same
     * style.
     */
    public static RecentEntry[] createLines(String[] texts, byte style) {
        if (texts != null && texts.length != 0) {
            RecentEntry[] entries = new RecentEntry[texts.length];

            for (int i = 0; i < texts.length; ++i) {
                entries[i] = new RecentEntry(texts[i], style);
            }

            return entries;
        } else {
            return null;
        }
    }

    /**
     * In mode 1 the styles alternate between 0 and 1 (5 outside input mode 1) by call count,
     * whoever sends. Otherwise the player's own lines get 5, and other senders get 1 in input mode
     * 1 and 0 elsewhere.
     */
    private byte pickStyle(String sender) {
        int style;
        if (this.mode == 1) {
            style = this.toggleCount % 2 == 0 ? 0 : (GameState.inputMode == 1 ? 1 : 5);
            ++this.toggleCount;
        } else if (sender.compareTo(GameScreen.player.playerName) == 0) {
            style = 5;
        } else {
            if (GameState.inputMode == 1) {
                return 1;
            }

            style = 0;
        }

        return (byte) style;
    }
}
