package game9;

/**
 * A chat tab: keeps its message rows, its scroll bar and, for kind 0 only, an input field, and
 * draws the bubble frame.
 */
public class ChatBubble extends HudPanel {

    /** The short text */
    public String shortText_;

    /** The ellipse text */
    public String ellipsisText_;

    /** The text */
    public String fullText_;

    /** The height by which the rows exceed the visible area */
    public int contentHeight_ = 0;

    /** The type of the bubble */
    public byte kind_ = 0;

    /** Counter used to alternate the row styles */
    private int toggleCount_ = 0;

    /** 1 if the rows of this tab alternate their styles */
    private byte isSpecial_ = 0;

    /**
     * Adds the message
     * @param incomingText the message
     * @param senderName the sender of the message
     * @param tabMode the style to use, or a negative value to pick one from the sender
     */
    public final void addMessage(String incomingText, String senderName, int tabMode) {
        // An empty message adds no rows, moves no scroll bar and sets no highlight.
        if (incomingText.length() > 0) {
            // Each wrapped line becomes one row, so one message can add several rows that all
            // share one style.
            String[] parts = Fonts.defaultFont.wrap(incomingText,
                    GameState.chatScreen.contentWidth);
            byte style;
            // A non-negative tabMode forces the style; pickStyle is then not called, so the
            // striped toggle does not advance.
            if (tabMode >= 0) {
                style = (byte) tabMode;
            } else {
                style = pickStyle(senderName);
            }
            TimestampEntry[] timestampArray;
            if ((timestampArray = toEntries(parts, style)) != null) {
                // tabMode is reused as the loop index; its value is no longer needed once the
                // style is chosen.
                for (tabMode = 0; tabMode < timestampArray.length; ++tabMode) {
                    rows_.add(timestampArray[tabMode]);
                }
            }
            // Must run before the check below, which reads contentHeight_.
            updateContentHeight();
            if (contentHeight_ > 0 &&
                    GameState.currentScreen == GameState.chatScreen &&
                    GameState.chatScreen.selectedTab != null &&
                    GameState.chatScreen.selectedTab == this) {
                // Mode 1 keeps a reader's manual position unless the view sits at the top or
                // bottom.
                GameState.chatScreen.updateScroll(parts.length, (byte) 1);
            }
            // && binds tighter than ||: the tab is marked when another tab is active or the
            // message screen is not shown, but never for the muted striped tab.
            if (((GameState.chatScreen.selectedTab != null) &&
                    (GameState.chatScreen.selectedTab != this) ||
                    (GameState.currentScreen !=
                    GameState.chatScreen)) && fullText_.compareTo(Strings.partyTab) != 0) {
                highlighted_ = true;
                state_ = (byte) MathUtil.randomRange(1, 11);
            }
        }
    }

    /**
     * Activate the tab
     */
    public void activate() {
    }

    /**
     * Draw the chat bubble
     *
     * @param g Canvas to draw on
     * @param style The bubble style (0 - 9)
     * @param tailPosition The tail side (1: left, 2: right, else none)
     * @param inset The horizontal inset of the bubble
     * @param height Bubble height in pixels
     * @param posY The y position
     * @param flash Flag if the bubble should flash
     */
    public final void drawBubble(ScreenGraphics g, byte style, byte tailPosition,
            int inset, int height, int posY,
            boolean flash) {
        int color;

        // With effects off the border never flashes.
        if (GameState.isLowDetail()) {
            flash = false;
        }
        // Any style outside 0..9 is drawn as style 4.
        if ((style < 0) || (style > 9)) {
            style = 4;
        }

        switch (style) {
            case 0:
                color = 0xff6397ce;
                break;
            case 1:
                color = 0xff83aebf;
                break;
            case 2:
                color = 0xffe25b50;
                break;
            case 3:
                color = 0xffe28c3d;
                break;
            case 4:
                color = 0xffb88862;
                break;
            case 5:
                color = 0xff85ca65;
                break;
            case 6:
                color = 0xfffadf61;
                break;
            case 7:
                color = 0xffd5d2d1;
                break;
            case 8:
                color = 0xffc77a5f;
                break;
            case 9:
                color = 0xfff0f0f0;
                break;
            default:
                color = 0xffb88862;
                break;
        }
        g.setColor(color);
        // The box starts 2 px left of originX and is 4 px wider than bubbleWidth, less inset on
        // each side; bubbleWidth 100 and inset 3 give left = originX + 1 and boxWidth 98.
        int left = originX - 2 + inset;
        int top = posY - 1;
        int boxWidth = this.bubbleWidth + 4 - (inset << 1);
        g.fillRect(left, top, boxWidth, height);

        // let the bubble flash
        if (flash && ((GameState.frameCount % 12) < 6)) {
            // Alternates 6 frames black border, 6 frames normal; style 10 also picks corner frames
            // 40 to 43, so bubbleCorners needs at least 44 frames.
            style = 10;
        }

        // get the border color
        switch (style) {
            case 0:
                color = 0xff285f99;
                break;
            case 1:
                color = 0xff3d7287;
                break;
            case 2:
                color = 0xff9f2e26;
                break;
            case 3:
                color = 0xffa15917;
                break;
            case 4:
                color = 0xff8a5f39;
                break;
            case 5:
                color = 0xff589c3f;
                break;
            case 6:
                color = 0xffdeb02c;
                break;
            case 7:
                color = 0xff858382;
                break;
            case 8:
                color = 0xff9b5034;
                break;
            case 9:
                color = 0xffb1b1b1;
                break;
            case 10:
                color = 0xff000000;
                break;
            default:
                color = 0xff8a5f39;
                break;
        }
        // One border color serves the four corner frames (style * 4 + 0..3) and the four 1 px
        // lines; corners are 4 px, so the lines start 4 px in and are 8 px shorter than the box.
        g.setColor(color);

        // top section, left (from 0)
        HudPanel.bubbleCorners.drawFrame(style << 2, left,
                top, 0, 0, g);

        // top section, right (from 1)
        HudPanel.bubbleCorners.drawFrame((style << 2) + 1,
                left - tailOffset + boxWidth + 1,
                top, 0, 0, g);

        // bottom section, left (from 2)
        HudPanel.bubbleCorners.drawFrame((style << 2) + 2, left,
                top + height - 4, 0, 0, g);

        // bottom section, right (from 3)
        HudPanel.bubbleCorners.drawFrame((style << 2) + 3,
                left - tailOffset + boxWidth + 1,
                top + height - 4, 0, 0, g);

        // left line
        g.fillRect(left, posY + 3, 1, height - 8);

        // right line
        g.fillRect(left - 1 + boxWidth, posY + 3, 1, height - 8);

        // top line
        g.fillRect(left + 4, top, boxWidth - 8, 1);

        // bottom line
        g.fillRect(left + 4, posY + height - 2, boxWidth - 8, 1);

        // tail on the left or on the right side
        if (tailPosition == 1) {
            // The 7 x 7 tail sits outside the box, 12 px below its top; the left tail uses the
            // lower half of bubbleTail, the right tail the upper half.
            g.drawRegion(HudPanel.bubbleTail, 0, 7, 7, 7, 0, left - 6, top + 12, 0);
        } else if (tailPosition == 2) {
            g.drawRegion(HudPanel.bubbleTail, 0, 0, 7, 7, 0, left + boxWidth - 1, top + 12, 0);
        }
    }

    /** The array of messages */
    public ObjectList rows_ = new ObjectList((byte) 0);

    /** Layout margin */
    public int margin_;

    /**
     * Transforms input array to TimestampEntry array
     *
     * @param str Input strings array
     * @param style Message style
     */
    public static TimestampEntry[] toEntries(String[] str, byte style) {
        // Returns null for null or empty input; callers check for null before adding rows.
        if ((str == null) || (str.length == 0)) {
            return null; // the array is empty
        }

        TimestampEntry[] timestampArray = new TimestampEntry[str.length];
        for (int iter = 0; iter < str.length; iter++) {
            timestampArray[iter] = new TimestampEntry(str[iter], style);
        }

        return timestampArray;
    }

    /**
     * Method pickStyle
     *
     * @param senderName The sender of the message
     * @return The string style
     */
    private byte pickStyle(String senderName) {
        // Striped tabs alternate 0 with 1 or 5 (by colorScheme), ignoring the sender; otherwise
        // the local player's name gives 5, anyone else 1 or 0.
        int colorSelect = 0;

        if (isSpecial_ == 1) {
            colorSelect = (toggleCount_ % 2 == 0) ? 0 : ((GameState.colorScheme == 1) ? 1
                    : 5);
            // Advances once per call, so every message flips the stripe, whatever its row count.
            ++toggleCount_;
        } else if (senderName.compareTo(WorldScreen.session.name) == 0) {
            colorSelect = 5;
        } else {
            colorSelect = (GameState.colorScheme == 1) ? 1 : 0;
        }
        return (byte) colorSelect;
    }

    /**
     * Paint Method
     * @param g Graphics context
     */
    public void paint(ScreenGraphics g) {
        super.paint(g);
    }

    /**
     * Rescale hook
     * @param x New x
     * @param y New y
     * @param width New width
     * @param height New height
     * @param oldw Old width
     * @param oldh Old height
     */
    public void onResize(int x, int y, int width, int height, int oldw, int oldh) {
    }

    /**
     * Frame update
     */
    public void onUpdate() {
    }

    /**
     * Handle a pointer input
     */
    public void handlePointer() {
    }

    /**
     * Key handling event for keypad input
     */
    public void handleKeys() {
        super.handleKeys();
    }

    /**
     * Event hook, ignored here
     */
    public void onEvent(short time, String text, String sender,
            String subtitle, byte style, byte flags, short messageId,
            long timestamp) {
    }

    /**
     * Updates the scrollbars
     * @param addedLines Number of lines added
     * @param refreshType The mode: 0 creates the scroll bar, 1 updates it
     */
    public final void updateScrollBar(int addedLines, byte refreshType) {
        // The visible list height excludes the input field when there is one.
        int availableHeight = viewHeight;
        if (inputField != null) {
            availableHeight -= inputField.height;
        }
        // Modes other than 0 and 1 change nothing.
        if (refreshType != 1) {
            if (refreshType == 0) {
                scrollBar =
                        new ScrollBar2(originX, originY, bubbleWidth,
                        availableHeight,
                        rows_.size() * GameState.lineHeight -
                        availableHeight, true);
                // A new bar sets both target and offset to the bottom, so the newest rows show.
                scrollBar.scrollTo(scrollBar.maxOffset);
                scrollBar.offset = scrollBar.maxOffset;
                // Records the last row index at creation time.
                selectedRow = rows_.size() - 1;
            }
        } else {
            // Read before maxScroll is recomputed, so the classification below uses the old
            // maximum.
            int lastScrollAmt = scrollBar == null ? 0 : scrollBar.target;
            // -1 at top or bottom, 0 more than viewHeight above the bottom, 1 within viewHeight of it; with
            // maxScroll 300 and viewHeight 100, targets 0 and 300 give -1, 150 gives 0, 250 gives 1.
            int scrollState =
                    ((lastScrollAmt == 0) || (lastScrollAmt == scrollBar.maxOffset)) ? -1
                    : ((lastScrollAmt < (scrollBar.maxOffset - viewHeight)) ? 0
                    : 1);

            if (scrollBar == null) {
                scrollBar = new ScrollBar2(originX, originY, bubbleWidth,
                        availableHeight, (rows_.size() * GameState.lineHeight) -
                        availableHeight, true);
            } else {
                // Clamped to 0 when all rows fit.
                scrollBar.maxOffset = (rows_.size() * GameState.lineHeight) -
                        availableHeight;
                if (scrollBar.maxOffset < 0) {
                    scrollBar.maxOffset = 0;
                }
            }
            if (scrollState == -1) { // autoscroll
                scrollBar.scrollTo(scrollBar.maxOffset);
            } else if (scrollState == 0) { // manual scroll, anchor
                scrollBar.scrollTo(lastScrollAmt);
                scrollBar.offset = lastScrollAmt;
            } else { // manual scroll, grows
                // Shifts by the added rows so the same text stays in view; 2 lines at lineHeight
                // 12 move the target by 24.
                scrollBar.scrollTo(lastScrollAmt + (addedLines * GameState.lineHeight));
            }
        }
    }

    /**
     * Sends the typed text of a kind 3 tab
     */
    public void sendPending() {
        // Only kind 3 tabs send here; other kinds keep the typed text.
        if ((inputField != null) && (inputField.getText().length() > 0)) {
            if (kind_ == 3) {
                Network.getInstance().sendRequest((byte) 0, inputField.getText(), 0, (byte) 0);
                inputField.setText("");
            }
        }
    }

    /**
     * Adds the typed text as a new message and sends it
     * @param submitStr the sender name used to pick the style
     */
    public final void submit(String submitStr) {
        String theText = "";
        if (inputField != null) {
            theText = inputField.getText();
        }
        if (theText.length() > 0) {
            String localName = WorldScreen.session.name;
            // The name prefix is wrapped with the text, so it counts toward the line width.
            String[] strArr =
                    Fonts.defaultFont.wrap(localName + ": " + theText,
                    GameState.chatScreen.contentWidth);

            // add to array
            TimestampEntry[] timestampArray;
            // The style comes from submitStr, not the local name.
            if ((timestampArray = toEntries(strArr, pickStyle(submitStr))) !=
                    null) {
                for (int iter = 0; iter < timestampArray.length; ++iter) {
                    rows_.add(timestampArray[iter]);
                }
            }
            updateContentHeight();

            if ((GameState.currentScreen == GameState.chatScreen) &&
                    (GameState.chatScreen.selectedTab != null) &&
                    (GameState.chatScreen.selectedTab == this)) {
                GameState.chatScreen.updateScroll(strArr.length,
                        (byte) 1);
            }
            // Sends the bare text without the name prefix, keyed by fullText_, which for kind 2 is
            // the fixed title.
            Network.getInstance().sendTabMessage(this.fullText_, theText);
        }
        // Cleared even when nothing was sent.
        if (inputField != null) {
            inputField.setText("");
        }
    }

    /**
     * Recalculate the content height
     */
    public final void updateContentHeight() {
        // the input field of a kind 0 tab takes part of the visible height
        contentHeight_ = (rows_.size() * GameState.lineHeight) -
                (GameState.chatScreen.contentHeight -
                ((kind_ == 0) ? (Config.defaultHeight() + 2) : 0));

        // fix negatives
        if (contentHeight_ < 0) {
            // 0 means all rows fit; 20 rows at 12 px on a 200 px screen, kind 0 with defaultHeight
            // 18, give 240 - 180 = 60.
            contentHeight_ = 0;
        }
    }

    /** The background scroll bar */
    public ScrollBar background = new ScrollBar();

    /** The bubble width */
    public int bubbleWidth;

    /** The height of the visible list area */
    public int viewHeight;

    /** The scrollbar */
    public ScrollBar2 scrollBar;

    /** Index of the selected row; set to the last row when the scroll bar is created */
    public int selectedRow;

    /** The origin*/
    public int originX;

    /** The origin*/
    public int originY;

    /** The tail overhang */
    public int tailOffset = 5;

    /** The input field (kind 0 tabs only) */
    public Config inputField;

    /** Layout padding */
    public int padding;

    /** The cumulative state */
    public byte state_ = -1;

    /** Flag if the tab is highlighted (marks unwatched messages) */
    public boolean highlighted_ = false;

    /**
     * Create a new tab
     */
    public ChatBubble(String text, byte kind) {
        // set the text
        fullText_ = text;
        this.kind_ = kind;

        // shorten the text
        shortText_ = text;
        // Texts of 5 or more chars are cut to their first 5.
        if (text.length() >= 5) {
            shortText_ = text.substring(0, 5);
        }
        ellipsisText_ = text;
        // 10 or more chars keep 9 plus "..."; "ABCDEFGHIJ" becomes "ABCDEFGHI...", 9 chars stay
        // whole.
        if (text.length() >= 10) {
            ellipsisText_ = text.substring(0, 9) + "...";
        }

        // create input field if needed
        if (kind_ == 0) {
            // placed at the bottom of the message screen
            inputField = new Config(GameState.chatScreen.contentX,
                    GameState.chatScreen.contentY +
                    GameState.chatScreen.contentHeight - Config.defaultHeight() -
                    GameState.chatScreen.padding / 2, GameState.chatScreen.contentWidth);
        } else if (kind_ == 2) {
            // Only fullText_ is replaced; the short texts and the striped check still use the
            // given text.
            fullText_ = Strings.kindTwoTabTitle;
        }

        if ((text.compareTo(Strings.worldTab) == 0) ||
                (text.compareTo(Strings.partyTab) == 0) ||
                (text.compareTo(Strings.clanTab) == 0)) {
            isSpecial_ = 1;
        } else {
            isSpecial_ = 0;
        }

        // background strip to the right of the bubbles
        background.setBounds(GameState.chatScreen.contentX +
                GameState.chatScreen.contentWidth + (GameState.chatScreen.padding <<
                1), GameState.chatScreen.contentY, GameState.chatScreen.contentHeight,
                0xff866c4e);
    }
}
