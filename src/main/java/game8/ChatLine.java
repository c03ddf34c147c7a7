/*
 * Keeps one chat channel's message history and draws its speech bubbles. send and whisper wrap the
 * text with the chat font, turn each wrapped line into a TimedEntry tagged with a style byte, and
 * append them to buffer. They then call layout to recompute contentHeight and, when this line is
 * the chat screen's active line, ask the chat screen to move its scroll indicator. updateIndicator
 * builds or resizes a ScrollBar3 sized from buffer.size() times GameState.lineHeight. The layout
 * reads GameState.chatScreen geometry, and toggleCount carries style alternation between calls.
 */
package game8;

public class ChatLine extends Draw {
    public int shadowOffset = 5;
    public int baseX;
    public int baseY;
    public int textHeight;
    public int baseline;
    public int padding;
    public int left;
    public ObjectList buffer = new ObjectList((byte) 0);
    public String text;
    public String shortText;
    public String abbreviatedText;
    public byte sendState = -1;
    public boolean flagged = false;
    public ScrollBar2 labelBox;   // input field
    public byte kind = 0;
    public ScrollBar3 indicator;
    public int contentHeight = 0;
    public int lastRow;
    private int toggleCount = 0;
    private byte special = 0;
    public ScrollBar bubble = new ScrollBar();

    public ChatLine(String msg, byte kind) {
        text = msg;
        this.kind = kind;
        shortText = msg;
        // shortText keeps at most the first five characters; shorter messages are kept whole.
        if (msg.length() >= 5) shortText = msg.substring(0, 5);
        abbreviatedText = msg;
        // Messages of ten or more characters are cut to nine plus "...", e.g. "HelloWorld!" (11
        // chars) becomes "HelloWorl...".
        if (msg.length() >= 10)
            abbreviatedText = new StringBuffer().append(msg.substring(0, 9)).append("...").toString();
        // Only kind 0 gets an input field, placed across the bottom of the chat screen, raised by
        // the field height plus half the margin; kind 2 only replaces text, so shortText and
        // abbreviatedText still come from msg.
        if (kind == 0)
            labelBox = new ScrollBar2(GameState.chatScreen.x, GameState.chatScreen.y + GameState.chatScreen.height - ScrollBar2.defaultHeight() - GameState.chatScreen.margin / 2, GameState.chatScreen.width);
        else if (kind == 2) text = Strings.noticeChatName;

        // special marks the shared, quiet and group channels, whose lines chooseStyle alternates
        // instead of styling by speaker.
        if (msg.compareTo(Strings.sharedChatName) == 0 || msg.compareTo(Strings.quietChatName) == 0 || msg.compareTo(Strings.groupChatName) == 0)
            special = 1;
        else special = 0;
        // The bubble sits to the right of the chat screen, two margins past its right edge.
        bubble.setBounds(GameState.chatScreen.x + GameState.chatScreen.width + (GameState.chatScreen.margin << 1), GameState.chatScreen.y, GameState.chatScreen.height, 0xFF866C4E);
    }

    public void setBounds(int x, int y, int w, int h, int paddingTop, int paddingLeft) {
    }

    public void drawHud(Painter g) {
        super.drawHud(g);
    }

    public void handleKeys() {
        super.handleKeys();
    }

    public void onActivate() {
    }

    public void handlePointerInput() {
    }

    public void onMessage(short msgId, String msgText, String fromMe, String currentMsg, byte kind, byte flag, short flags, long extra) {
    }

    public void clear() {
    }

    public final void updateIndicator(int delta, byte mode) {
        // h is the visible text height: baseline less the input field, if there is one.
        int h = baseline;
        if (labelBox != null) h -= labelBox.height;
        switch (mode) {
            case 0:
                // full-init
                indicator = new ScrollBar3(baseX, baseY, textHeight, h, GameState.lineHeight * buffer.size() - h, true);
                // Setting offset as well as the scroll target puts the view at the bottom right
                // away.
                indicator.scrollTo(indicator.maxScroll);
                indicator.offset = indicator.maxScroll;
                lastRow = buffer.size() - 1;
                break;
            case 1:
                // full-update
                int top = indicator != null ? indicator.target : 0;
                byte update = 0;
                // update 0 (at top, at bottom or new) follows the new bottom; 1 (more than
                // baseline above the bottom) keeps the reader's place; 2 (near the bottom) shifts
                // by the added lines, e.g. lineHeight 12, maxScroll 300, baseline 100: top 150
                // stays, top 250 with delta 2 goes to 274.
                if (top != 0 && top != indicator.maxScroll) {
                    if (top < indicator.maxScroll - baseline) update = 1;
                    else update = 2;
                }
                if (indicator == null) {
                    indicator = new ScrollBar3(baseX, baseY, textHeight, h, GameState.lineHeight * buffer.size() - h, true);
                } else {
                    indicator.maxScroll = GameState.lineHeight * buffer.size() - h;
                    // Only the resize path clamps maxScroll at 0; a newly built indicator takes
                    // the raw value.
                    if (indicator.maxScroll < 0) indicator.maxScroll = 0;
                }
                if (update == 0) {
                    indicator.scrollTo(indicator.maxScroll);
                } else if (update == 1) {
                    indicator.scrollTo(top);
                    indicator.offset = top;
                } else indicator.scrollTo(top + delta * GameState.lineHeight);
                break;
        }
    }

    public final void layout() {
        // contentHeight is how far the lines overflow the screen, less the input field plus 2 for
        // kind 0; e.g. 20 lines of 12 on a 200 high screen with a 20 high field gives 240 - 178 =
        // 62.
        contentHeight = buffer.size() * GameState.lineHeight - (GameState.chatScreen.height - (kind == 0 ? ScrollBar2.defaultHeight() + 2 : 0));
        if (contentHeight < 0) contentHeight = 0;
    }

    public final void send(String msg, String handle, int state) {
        // Empty messages add nothing and change no state.
        if (msg.length() <= 0) return;
        String[] s = Fonts.chatFont.wrap(msg, GameState.chatScreen.width);
        byte effect;
        // A non-negative state is used directly as the style; a negative one lets chooseStyle pick
        // from the handle.
        if (state >= 0) effect = (byte) state;
        else effect = chooseStyle(handle);

        TimedEntry[] tokens;
        if ((tokens = createTokens(s, effect)) != null) {
            int idx;
            for (idx = 0; idx < tokens.length; idx++)
                buffer.add(tokens[idx]);
        }
        layout();

        // The indicator moves only once lines overflow, and only when this line is shown; the
        // number of wrapped lines is the delta.
        if (contentHeight > 0) {
            if (GameState.currentScreen == GameState.chatScreen) {
                if (GameState.chatScreen.activeLine != null && GameState.chatScreen.activeLine == this)
                    GameState.chatScreen.updateIndicator(s.length, (byte) 1);
            }
        }
        // && binds tighter than ||, so the line is flagged as unread when another line is active
        // or the chat screen is not showing, but never for the quiet channel.
        if ((GameState.chatScreen.activeLine != null && GameState.chatScreen.activeLine != this || GameState.currentScreen != GameState.chatScreen) &&
                !(text.compareTo(Strings.quietChatName) == 0)) {
            flagged = true;
            sendState = (byte) RandomUtil.between(1, 11);
        }
    }

    public static TimedEntry[] createTokens(String[] lines, byte type) {
        // Returns null for null or empty input, which callers treat as nothing to add.
        if (lines == null || lines.length == 0) return null;
        TimedEntry[] chars = new TimedEntry[lines.length];
        for (int i = 0; i < lines.length; i++)
            chars[i] = new TimedEntry(lines[i], type);
        return chars;
    }

    public final void whisper(String content) {
        String label = "";
        if (labelBox != null)
            label = labelBox.getText();
        if (label.length() > 0) {
            String[] lines;
            // The local echo is prefixed with the player's shakeY and ": "; the style comes from
            // content, not from the typed label.
            TimedEntry[] tokens = createTokens(lines = Fonts.chatFont.wrap(new StringBuffer().append(GameWorld.player.shakeY).append(": ").append(label).toString(), GameState.chatScreen.width), chooseStyle(content));
            if (tokens != null) {
                for (int idx = 0; idx < tokens.length; idx++)
                    buffer.add(tokens[idx]);
            }

            layout();
            if (GameState.currentScreen == GameState.chatScreen) {
                if (GameState.chatScreen.activeLine != null && GameState.chatScreen.activeLine == this)
                    GameState.chatScreen.updateIndicator(lines.length, (byte) 1);
            }
            // The channel's text is the destination and the typed label the body.
            NetworkSender.getInstance().sendPrivateMessage(text, label);
        }
        // The field is cleared even when nothing was sent.
        if (labelBox != null)
            labelBox.setText("");
    }

    private byte chooseStyle(String msgText) {
        byte aa;
        if (special == 1) {
            // alternate between two styles line by line
            aa = (byte) (toggleCount % 2 == 0 ? 0 : GameState.styleMode == 1 ? 1 : 5);
            toggleCount++;
        } else {
            byte speakerFlag;
            // Text equal to the player's shakeY gets style 5; anything else gets 1 or 0 by
            // styleMode.
            if (msgText.compareTo(GameWorld.player.shakeY) == 0) {
                speakerFlag = 5;
            } else {
                byte ta = GameState.styleMode == 1 ? (byte) 1 : (byte) 0;
                speakerFlag = ta;
            }
            aa = speakerFlag;
        }
        return aa;
    }

    public void sendPending() {
        // Only kind 3 sends and clears; other kinds leave the typed text in place.
        if (labelBox != null && labelBox.getText().length() > 0)
            if (kind == 3) {
                NetworkSender.getInstance().sendChat((byte) 0, labelBox.getText(), 0, (byte) 0);
                labelBox.setText("");
            }
    }

    public final void drawBubble(Painter g, byte styleFrom, byte styleTo, int stmod, int secondrow, int top, boolean rc) {
        // The global blink setting overrides the caller's request.
        if (!GameState.isBlinkEnabled()) rc = false;
        // Styles outside 0..9 fall back to 4 so the colour tables and sprite frames stay in range.
        if(styleFrom < 0 || styleFrom > 9) styleFrom = 4;
        int color;
        switch(styleFrom) {
            case 0: color = -10250290; break;
            case 1: color = -8147265; break;
            case 2: color = -1942704; break;
            case 3: color = -1930179; break;
            case 4: color = -4683678; break;
            case 5: color = -8009115; break;
            case 6: color = -336031; break;
            case 7: color = -2764079; break;
            case 8: color = -3704225; break;
            case 9: color = -986896; break;
            default: color = -4683678; break;
        }
        // stmod insets both sides: x moves right by stmod and w shrinks by twice that.
        int x = baseX - 2 + stmod;
        int y = top - 1;
        int w = textHeight + 4 - (stmod << 1);
        int h = secondrow;

        g.setColor(color);
        g.fillRect(x, y, w, h);

        // border blinks while rc is set
        if(rc && (GameState.frameCount % 12) < 6) styleFrom = 10;
        switch(styleFrom) {
            case 0: color = -14131303; break;
            case 1: color = -12750201; break;
            case 2: color = -6345178; break;
            case 3: color = -6203113; break;
            case 4: color = -7708871; break;
            case 5: color = -10970049; break;
            case 6: color = -2183124; break;
            case 7: color = -8027262; break;
            case 8: color = -6598604; break;
            case 9: color = -5131855; break;
            case 10: color = -16777216; break;
            default: color = -7708871; break;
        }
        g.setColor(color);

        // Each style owns four consecutive sprite frames, styleFrom*4 to styleFrom*4+3, for the
        // top-left, top-right, bottom-left and bottom-right corners; style 10 uses frames 40..43.
        Draw.chestSprites.drawFrame((styleFrom << 2),x,y,0,0,g);
        Draw.chestSprites.drawFrame((styleFrom << 2) + 1,x-shadowOffset+w+1,y,0,0,g);
        Draw.chestSprites.drawFrame((styleFrom << 2) + 2,x,y+h-4,0,0,g);
        Draw.chestSprites.drawFrame((styleFrom << 2) + 3,x-shadowOffset+w+1,y+h-4,0,0,g);
        // One-pixel edges fill the gaps between corner sprites: sides from top+3 for h-8 pixels,
        // top and bottom from x+4 for w-8.
        g.fillRect(x, top+3, 1, h-8);
        g.fillRect(x-1+w, top+3, 1, h-8);
        g.fillRect(x+4, y, w-8, 1);
        g.fillRect(x+4, top+h-2, w-8, 1);


        // styleTo 1 puts a tail on the left edge and 2 on the right, cut from different rows of
        // hillImage; any other value draws none.
        if(styleTo == 1)
            g.drawRegion(hillImage, 0, 7, 7, 7, 0, x-6, y+12, 0);
        else if(styleTo == 2)
            g.drawRegion(hillImage, 0, 0, 7, 7, 0, x+w-1, y+12, 0);

    }
}
