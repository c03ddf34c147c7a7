/*
 * Shows a popup bubble above an anchor point (screen centre by default) holding wrapped text, an
 * animated icon or an item sprite. One of the three setters picks the content and resets the
 * drop-in offset and lifetime. paint draws the frame, tail and content on each call while
 * shrinking the offset, and tick counts the lifetime down. paint reads corner pieces from
 * images[0] and the tail from images[1], which cinitclone only allocates as empty slots.
 */
package game.ui;

public final class SpeechBubble extends Draw {

    private int height;
    public int width;
    private int bounce;
    private byte kind;
    private String[] lines;
    private short iconId;
    private Item2 sprite;
    private boolean dismissable;
    private int timeLeft;
    private int anchorX, anchorY;
    /**
     * Index 0 is the one-pixel rim colour and index 1 the inner fill, as paint layers them.
     */
    private int[] colors;
    public static ImageLoader2[] images;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public SpeechBubble() {
        anchorX = Screen2.centerX;
        anchorY = Screen2.centerY;
        dismissable = true;
        kind = (byte) 0;
        colors = new int[] { -13427660, -16788 };
    }

    public final void setText(String t, boolean dismiss) {
        dismissable = true;
        kind = (byte) 0;
        t = t.trim();
        // Width is clamped to 20..100; text measuring 150 px is wrapped into 100-wide lines.
        width = Font.ui.stringWidth(t);
        if (width > 100) {
            width = 100;
        } else if (width < 20) {
            width = 20;
        }
        // paint subtracts 2 per call, so the bubble settles after four paints.
        bounce = 8;
        lines = Font.ui.wrapText(t, width);
        height = lines.length * GameState2.lineHeight;
        // One or two lines last 100 ticks, and longer text lasts 160.
        if (lines.length <= 2) {
            timeLeft = 100;
        } else {
            timeLeft = 160;
        }
    }

    public final void setIcon(short spriteId) {
        dismissable = true;
        kind = (byte) 1;
        height = 22;
        width = 22;
        bounce = 8;
        iconId = spriteId;
        timeLeft = 200;
    }

    public final void setSprite(short category, byte itemClass, short type) {
        dismissable = true;
        kind = (byte) 2;
        height = 22;
        width = 22;
        bounce = 8;
        sprite = new Item2(itemClass, category, category);
        sprite.count = type;
        timeLeft = 100;
    }

    public final void paint(final Graphics2 g) {
        if (bounce > 0) {
            bounce -= 2;
        }
        try {
            // The bubble sits above the anchor, pushed down by the remaining bounce, and is
            // centred horizontally on anchorX.
            int y = anchorY - height + bounce;
            int x = anchorX - width / 2;
            // Each colour fills two overlapping rectangles, forming a cross that leaves the 3x3
            // corners open for the corner images.
            g.setColor(colors[0]);
            g.fillRect(x - 3, y, width + 6, height);
            g.fillRect(x, y - 3, width, height + 6);
            g.setColor(colors[1]);
            g.fillRect(x, y - 2, width, height + 4);
            g.fillRect(x - 2, y, width + 4, height);
            // Corner pieces are stacked in images[0] at y 0, 3, 6 and 9 for top-left, top-right,
            // bottom-right and bottom-left.
            g.drawRegion(SpeechBubble.images[0], 0, 0, 3, 3, 0, x - 3, y - 3, 0);
            g.drawRegion(SpeechBubble.images[0], 0, 3, 3, 3, 0, x + width, y - 3, 0);
            g.drawRegion(SpeechBubble.images[0], 0, 9, 3, 3, 0, x - 3, y + height, 0);
            g.drawRegion(SpeechBubble.images[0], 0, 6, 3, 3, 0, x + width, y + height, 0);
            g.drawImage(SpeechBubble.images[1], x + width / 2 - 3, y + height + 2, 0);
            if (kind != 0) {
                if (kind == 1) {
                    final Sprite2 s = SpriteLoader.load(iconId, SpriteLoader.cache, (short) 9000);
                    // Frame count is derived from the sheet height on first use (24px frames)
                    if (s.sheet != null && s.frameSize == -1 && s.sheet != null) {
                        s.sheetHeight = (short) ImageLoader2.getHeight(s.sheet.image);
                        s.sheetWidth = (short) ImageLoader2.getWidth(s.sheet.image);
                        // A 96-pixel-tall sheet gives 4 frames.
                        s.frameSize = (short) (s.sheetHeight / 24);
                    }
                    int delay = s.frameSize + 1;
                    if (delay == 0) {
                        delay = 1;
                    }
                    // The frame advances every 8 frameCount steps; with 4 frames, delay is 5, so
                    // index 4 is clamped to 3 and the last frame holds twice as long.
                    int frame = GameState2.frameCount / 8 % delay;
                    if (frame >= s.frameSize) {
                        frame = s.frameSize - 1;
                    }
                    g.drawRegion(s.sheet, 0, frame * 24, 24, 24, 0, x + width / 2, y + height / 2, 3);
                } else if (kind == 2 && sprite != null) {
                    sprite.drawIcon(g, x + width / 2, y + height / 2, 22, (byte) 0);
                }
            } else {
                if (lines == null) {
                    return;
                }
                for (int i = 0; i < lines.length; ++i) {
                    Font.ui.drawShadowText(g, lines[i], x + width / 2, y + 1 + i * GameState2.lineHeight, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setAnchor(final int x, final int y) {
        anchorX = x;
        anchorY = y;
    }

    public final boolean tick() {
        // Counts down on every call, and keeps going below zero; returns true once the count
        // reaches zero and the bubble is dismissable.
        return --timeLeft <= 0 && dismissable;
    }

    public static void cinitclone() {
        images = new ImageLoader2[2];
    }

    public static void clears() {
        images = null;
    }
}
