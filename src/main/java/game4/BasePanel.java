/*
 * Keeps one chat conversation: a list of wrapped message rows, an optional input box, scroll state
 * and an unread flag. Incoming text goes through showMessage, and the local player's typed text
 * goes through submitInput. Both split the text into ElapsedEntry rows with createItems and append
 * them to items. They then recompute scrollRange and, when this panel is the one the chat screen
 * is showing, ask the chat panel to rebuild its scroll. rebuildScroll decides whether the bar
 * follows the bottom, holds its place or shifts by the added lines. drawBubble paints a coloured
 * message bubble with corner frames and an optional side flag.
 */
package game4;

public class BasePanel extends HudRenderer {

    public int cornerSize = 5;
    public int left;
    public int top;
    public int width;
    public ScrollBar scrollBar;
    public ObjectList items = new ObjectList((byte) 0);
    public String fullText;
    public String shortText;
    public String abbrevText;
    public byte delay = (byte) -1;
    public boolean pending = false;
    public Button input;
    public byte kind = 0;
    public int scrollRange = 0;
    public int anchorY;
    public int padding;
    public int spacing;
    public int lastIndex;
    private int toggleCount = 0;
    private byte alternate = 0;
    public Scrollbar bubble = new Scrollbar();

    /**
     * shortText is the first 5 characters and abbrevText the first 9 plus "..." once the text is
     * long enough. For example, an 11-character name gives a 5-character short form and a
     * 12-character abbreviation; shorter text is kept whole. For kind 2, only fullText is replaced
     * by the system title, so the short forms still come from the given text.
     */
    public BasePanel(String text, byte style) {
        this.fullText = text;
        this.kind = style;
        this.shortText = text;
        if (text.length() >= 5) {
            this.shortText = text.substring(0, 5);
        }
        this.abbrevText = text;
        if (text.length() >= 10) {
            this.abbrevText = text.substring(0, 9) + "...";
        }
        if (this.kind == 0) {
            // Only kind 0 panels get an input button; it sits along the bottom of the chat panel's
            // content area, half a margin above the edge.
            this.input = new Button(GameState.chatPanel.x,
                    GameState.chatPanel.y + GameState.chatPanel.contentHeight - Button.getHeight() - GameState.chatPanel.margin / 2,
                    GameState.chatPanel.contentWidth);
        } else {
            if (this.kind == 2) {
                this.fullText = Strings.systemTitle;
            }
        }
        // A panel named by any of the three broadcast tags gets alternate = 1, which makes
        // determineStyle alternate row styles instead of styling by sender.
        if (text.compareTo(Strings.broadcastTagA) != 0 && text.compareTo(Strings.broadcastTagB) != 0
                && text.compareTo(Strings.broadcastTagC) != 0) {
            this.alternate = 0;
        } else {
            this.alternate = 1;
        }
        // The bubble strip is placed just right of the chat content, past two margins, and spans
        // the full content height.
        this.bubble.setBounds(
                GameState.chatPanel.x + GameState.chatPanel.contentWidth + (GameState.chatPanel.margin << 1),
                GameState.chatPanel.y,
                GameState.chatPanel.contentHeight,
                -7967666);
    }

    /**
     * Empty text is ignored. A non-negative type is used directly as the style byte; a negative
     * one lets determineStyle pick it. After that, type is reused as the loop counter.
     */
    public final void showMessage(String text, String sender, int type) {
        if (text.length() > 0) {
            String[] lines = Fonts.wrapper.wrapText(text, GameState.chatPanel.contentWidth);
            byte styleValue;
            if (type >= 0) {
                styleValue = (byte) type;
            } else {
                styleValue = determineStyle(sender);
            }
            ElapsedEntry[] entries;
            if ((entries = createItems(lines, styleValue)) != null) {
                for (type = 0; type < entries.length; type++) {
                    this.items.add(entries[type]);
                }
            }
            this.updateScrollRange();
            // The scroll is rebuilt only if there is something to scroll and the chat screen is
            // open on this very panel.
            if (this.scrollRange > 0 && GameState.currentScreen == GameState.chatPanel
                    && GameState.chatPanel.activePanel != null && GameState.chatPanel.activePanel == this) {
                GameState.chatPanel.rebuildScroll(lines.length, (byte) 1);
            }
            // flag unread when another panel is shown or the chat screen is not open
            if ((GameState.chatPanel.activePanel != null && GameState.chatPanel.activePanel != this
                    || GameState.currentScreen != GameState.chatPanel)
                    && this.fullText.compareTo(Strings.broadcastTagB) != 0) {
                this.pending = true;
                // The random delay from RandomUtil goes with the pending flag; panels named by
                // broadcastTagB are never marked unread.
                this.delay = (byte) RandomUtil.nextInt(1, 11);
            }
        }
    }

    /**
     * The displayed line is "<bubbleCountB>: <typed text>", but the whisper sent to fullText
     * carries only the typed text. Unlike showMessage, the scroll rebuild here does not wait for
     * scrollRange to be positive. The input is cleared even when nothing was typed.
     */
    public final void submitInput(String sender) {
        String text = "";
        if (this.input != null) {
            text = this.input.getText();
        }
        if (text.length() > 0) {
            String[] lines;
            ElapsedEntry[] entries;
            if ((entries = createItems(
                    lines = Fonts.wrapper.wrapText(new StringBuffer().append(PlayScene.localPlayer.bubbleCountB).append(": ").append(text).toString(),
                            GameState.chatPanel.contentWidth),
                    this.determineStyle(sender)))
                    != null) {
                for (int i = 0; i < entries.length; i++) {
                    this.items.add(entries[i]);
                }
            }
            this.updateScrollRange();
            if (GameState.currentScreen == GameState.chatPanel && GameState.chatPanel.activePanel != null
                    && GameState.chatPanel.activePanel == this) {
                GameState.chatPanel.rebuildScroll(lines.length, (byte) 1);
            }
            NetworkSender.getInstance().sendWhisper(this.fullText, text);
        }
        if (this.input != null) {
            this.input.setText("");
        }
    }

    /**
     * The range is the total row height minus the visible height, where kind 0 panels lose the
     * button height plus 2. For example, 10 rows of 12 give 120; with contentHeight 100 and a
     * 14-high button, 120 - 84 = 36. A result below zero means everything fits and is clamped to
     * 0.
     */
    public final void updateScrollRange() {
        this.scrollRange = this.items.size() * GameState.rowHeight
                - (GameState.chatPanel.contentHeight - (this.kind == 0 ? Button.getHeight() + 2 : 0));
        if (this.scrollRange < 0) {
            this.scrollRange = 0;
        }
    }

    /**
     * Returns null for null or empty input, so callers must check before looping. Each wrapped
     * line becomes one entry, and all entries share the same style.
     */
    public static ElapsedEntry[] createItems(String[] texts, byte styleValue) {
        if (texts != null && texts.length != 0) {
            ElapsedEntry[] entries = new ElapsedEntry[texts.length];
            for (int i = 0; i < texts.length; i++) {
                entries[i] = new ElapsedEntry(texts[i], styleValue);
            }
            return entries;
        }
        return null;
    }

    /**
     * Alternating panels give even calls style 0 and odd calls 1 under theme 1 or 5 otherwise;
     * toggleCount advances only on this path. In other panels, the local player's own lines get 5,
     * and everyone else gets 1 under theme 1 or 0 otherwise.
     */
    private byte determineStyle(String sender) {
        int style;
        if (alternate == 1) {
            style = toggleCount % 2 == 0 ? 0 : GameState.themeId == 1 ? 1 : 5;
            toggleCount++;
        } else if (sender.compareTo(PlayScene.localPlayer.bubbleCountB) == 0) {
            style = 5;
        } else {
            if (GameState.themeId == 1) {
                return 1;
            }
            style = 0;
        }
        return (byte) style;
    }

    public void renderHudFrame(ScreenGraphics g) {
        super.renderHudFrame(g);
    }

    public void layout(int x, int y, int w, int h, int dx, int dy) {
    }

    public void reset() {
    }

    public void handleTouchButtons() {
    }

    public void handleSoftKeys() {
        super.handleSoftKeys();
    }

    public void onEvent(short type, String sender, String target, String text, byte channel, byte color, short extra, long timestamp) {
    }

    /**
     * The visible height is anchorY minus the input height. Mode 0 builds a fresh bar parked at
     * the end and records the last row index. Mode 1 updates the bar after rows were added. Any
     * other mode does nothing.
     */
    public final void rebuildScroll(int count, byte mode) {
        int visibleHeight = anchorY;
        if (input != null) {
            visibleHeight -= input.height;
        }
        if (mode != 1) {
            if (mode == 0) {
                scrollBar = new ScrollBar(left, top, width, visibleHeight,
                        items.size() * GameState.rowHeight - visibleHeight,
                        true);
                scrollBar.setPosition(scrollBar.range);
                scrollBar.offset = scrollBar.range;
                lastIndex = items.size() - 1;
            }
        } else {
            // 0: follow the bottom, 1: keep the position, 2: shift by the added lines
            int position;
            byte action;
            // The position and the action are read before the range is recomputed, so they
            // describe the bar as it was. A missing bar counts as position 0 and therefore follows
            // the bottom.
            if ((position = scrollBar == null ? 0 : scrollBar.position) == 0 || position == scrollBar.range) {
                action = 0;
            } else if (position < scrollBar.range - anchorY) {
                action = 1;
            } else {
                action = 2;
            }
            if (scrollBar == null) {
                scrollBar = new ScrollBar(left, top, width, visibleHeight,
                        items.size() * GameState.rowHeight - visibleHeight,
                        true);
            } else {
                // An existing bar only has its range refreshed and clamped at 0, which keeps its
                // position for the actions below.
                scrollBar.range = items.size() * GameState.rowHeight - visibleHeight;
                if (scrollBar.range < 0) {
                    scrollBar.range = 0;
                }
            }
            if (action == 0) {
                scrollBar.setPosition(scrollBar.range);
            } else if (action == 1) {
                scrollBar.setPosition(position);
                scrollBar.offset = position;
            } else {
                scrollBar.setPosition(position + count * GameState.rowHeight);
            }
        }
    }

    public void sendInput() {
        // Only kind 3 panels send the input, as a chat message on channel 0, and then clear the
        // box.
        if (this.input != null && this.input.getText().length() > 0 && this.kind == 3) {
            NetworkSender.getInstance().sendChat((byte) 0, this.input.getText(), 0, (byte) 0);
            this.input.setText("");
        }
    }

    public void refresh() {
    }

    public final void drawBubble(ScreenGraphics g, byte style, byte side, int x, int height, int y, boolean blink) {
        // With effects off, the border never blinks. Any style outside 0..9 falls back to the
        // style 4 palette.
        if (!GameState.effectsEnabled()) {
            blink = false;
        }
        if (style < 0 || style > 9) {
            style = (byte) 4;
        }
        int color;
        switch (style) {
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
                break;
            default:
                color = -4683678;
                break;
        }
        g.setColor(color);
        // x insets the bubble on both sides. For example, with left 10, width 100 and x 3, the
        // bubble starts at 11 and is 98 wide.
        int bx = left - 2 + x;
        int by = y - 1;
        int bw = width + 4 - (x << 1);
        g.fillRect(bx, by, bw, height);
        // Style 10 is used for 6 of every 12 frames, so a blinking bubble switches border every 6
        // frames.
        if (blink && GameState.frameCounter % 12 < 6) {
            style = (byte) 10;
        }
        // border color; style 10 is the black blink frame
        switch (style) {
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
                break;
            default:
                color = -7708871;
                break;
        }
        g.setColor(color);
        // Each style owns four consecutive corner frames, starting at style*4, in the order
        // top-left, top-right, bottom-left, bottom-right. The blink style 10 therefore uses frames
        // 40 to 43.
        HudRenderer.bubbleCornerAnim.drawFrame(style << 2, bx, by, 0, 0, g);
        HudRenderer.bubbleCornerAnim.drawFrame((style << 2) + 1, bx - this.cornerSize + bw + 1, by, 0, 0, g);
        HudRenderer.bubbleCornerAnim.drawFrame((style << 2) + 2, bx, by + height - 4, 0, 0, g);
        HudRenderer.bubbleCornerAnim.drawFrame((style << 2) + 3, bx - this.cornerSize + bw + 1, by + height - 4, 0, 0, g);
        // The straight edges fill the gaps between the corners: the sides start 4 below the top
        // and the top and bottom edges are inset 4 at each end.
        g.fillRect(bx, y + 3, 1, height - 8);
        g.fillRect(bx - 1 + bw, y + 3, 1, height - 8);
        g.fillRect(bx + 4, by, bw - 8, 1);
        g.fillRect(bx + 4, y + height - 2, bw - 8, 1);
        // Side 1 draws a flag (from the sprite's lower 7x7 cell) just left of the bubble; side 2
        // draws one (from the upper cell) at its right edge, both 12 below the top.
        if (side == 1) {
            g.drawRegion(HudRenderer.flagSprite, 0, 7, 7, 7, 0, bx - 6, by + 12, 0);
        } else if (side == 2) {
            g.drawRegion(HudRenderer.flagSprite, 0, 0, 7, 7, 0, bx + bw - 1, by + 12, 0);
        }
    }
}
