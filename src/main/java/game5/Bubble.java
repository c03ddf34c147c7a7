/*
 * A speech bubble drawn above an anchor point, holding wrapped text, an animated icon strip from
 * ImageCache2 (frame set 9000), or a GameItem. setText, setItem and setSprite each choose the
 * content, size the box, reset the slide-in offset and set a lifetime in frames. paint runs once
 * per frame and shrinks the offset, while update counts the lifetime down. paint reads frames[0]
 * and frames[1], which cinitclone only allocates as empty slots.
 */
package game5;

// Bubble: speech popup drawn at an anchor point. Shows wrapped text, an
// animated item icon (frame set 9000) or a GameItem.
public final class Bubble extends UiPainter {
    private int anchorX = GameCanvas.centerX;
    private int anchorY = GameCanvas.centerY;
    private byte kind = 0;            // 0 text, 1 item icon, 2 GameItem
    private short itemId;             // kind 1
    private GameItem sprite;          // kind 2
    private String[] lines;
    private int[] colors = {0xff331c34, 0xffffbe6c};  // outline, fill
    public int width;
    private int height;
    private int lifetime;             // frames until removal
    public static ImageHolder[] frames; // [0]=box corners, [1]=tail
    private int tail;
    private boolean active = true;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public final void setText(String msg, boolean fromServerEvent) {
        active = true;
        kind = 0;
        msg = msg.trim();
        width = Fonts.defaultFont.textWidth(msg);
        // The width is clamped to 20..100 pixels before wrapping, so a 150px message wraps at
        // 100px and a 10px one still gets a 20px box.
        if (width > 100) {
            width = 100;
        } else if (width < 20) {
            width = 20;
        }
        tail = 8;
        lines = Fonts.defaultFont.wrapText(msg, width);
        height = lines.length * GameState.lineHeight;
        // Short bubbles linger less than multi-line ones.
        if (lines.length <= 2) {
            lifetime = 100;
        } else {
            lifetime = 160;
        }
    }

    public final void setItem(short id) {
        active = true;
        kind = 1;
        width = 22;
        height = 22;
        tail = 8;
        itemId = id;
        lifetime = 200;
    }

    public final void setSprite(short id, byte variant, short stack) {
        active = true;
        kind = 2;
        // 0x16 is 22, the same box size as setItem.
        width = 0x16;
        height = 0x16;
        tail = 8;
        sprite = new GameItem(variant, id, id);
        sprite.stackCount = stack;
        lifetime = 100;
    }

    public final void paint(Painter g) {
        // Offset shrinks each frame so the bubble slides into place
        if (tail > 0) {
            tail -= 2;
        }
        Painter g2 = g;
        Bubble r2 = this;
        try {
            // The bottom of the box sits at anchorY + tail, so the box rests above the anchor and
            // slides up as tail falls.
            int y0 = r2.anchorY - r2.height + r2.tail;
            int x0 = r2.anchorX - r2.width / 2;
            // g.setColor(outline)
            g2.setColor(r2.colors[0]);
            // Rounded box: outline rects, then inset fill rects
            g2.fillRect(x0 - 3, y0, r2.width + 6, r2.height);
            g2.fillRect(x0, y0 - 3, r2.width, r2.height + 6);
            // The two outline rectangles form a cross that leaves 3x3 corner gaps, and these fills
            // are one pixel smaller, leaving a one-pixel outline.
            g2.setColor(r2.colors[1]);
            g2.fillRect(x0, y0 - 2, r2.width, r2.height + 4);
            g2.fillRect(x0 - 2, y0, r2.width + 4, r2.height);
            // corner pieces
            g2.drawRegion(frames[0], 0, 0, 3, 3, 0, x0 - 3, y0 - 3, 0);
            // Corner images are stacked 3px apart in frames[0]: top-left at 0, top-right at 3,
            // bottom-right at 6, bottom-left at 9.
            g2.drawRegion(frames[0], 0, 3, 3, 3, 0, x0 + r2.width, y0 - 3, 0);
            g2.drawRegion(frames[0], 0, 9, 3, 3, 0, x0 - 3, y0 + r2.height, 0);
            g2.drawRegion(frames[0], 0, 6, 3, 3, 0, x0 + r2.width, y0 + r2.height, 0);
            // tail below the box
            g2.drawImage(frames[1], x0 + r2.width / 2 - 3, y0 + r2.height + 2, 0);
            if (r2.kind != 0) {
                if (r2.kind == 1) {
                    // kind 1: animated item icon, frame set 9000
                    AnimState item = ImageCache2.get(r2.itemId, ImageCache2.itemAnims, (short) 9000);
                    // A frameCount of -1 means the strip is unmeasured, and the first paint with a
                    // loaded image sets it to height / 24, so a 96px strip gives 4 frames.
                    if (item.imageHolder != null && item.frameCount == -1 && item.imageHolder != null) {
                        item.frameHeight = (short) ImageHolder.scaledHeight(item.imageHolder.image);
                        item.frameWidth = (short) ImageHolder.scaledWidth(item.imageHolder.image);
                        item.frameCount = (short) (item.frameHeight / 24);
                    }
                    int np;
                    // While frameCount is -1 this sum is zero, so it is forced to 1 to keep the
                    // modulo defined.
                    if ((np = item.frameCount + 1) == 0) {
                        np = 1;
                    }
                    // The frame advances every 8 ticks over frameCount + 1 slots, and the extra
                    // slot is clamped, so 4 frames show as 0, 1, 2, 3, 3.
                    if ((np = GameState.frameCounter / 8 % np) >= item.frameCount) {
                        np = item.frameCount - 1;
                    }
                    // frames are 24x24 cell strips
                    g2.drawRegion(item.imageHolder, 0, np * 24, 24, 24, 0, x0 + r2.width / 2, y0 + r2.height / 2, 3);
                    return;
                }
                if (r2.kind == 2 && r2.sprite != null) {
                    // kind 2: 22px GameItem
                    r2.sprite.drawItem(g2, x0 + r2.width / 2, y0 + r2.height / 2, 22, (byte) 0);
                    return;
                }
                return;
            }
            // kind 0: wrapped text lines, centered
            if (r2.lines == null) {
                return;
            }
            for (int i = 0; i < r2.lines.length; i++) {
                Fonts.defaultFont.drawText(g2, r2.lines[i], x0 + r2.width / 2, y0 + 1 + i * GameState.lineHeight, 2);
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    public final void setPosition(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    public final boolean update() {
        lifetime--;
        // This returns true once the lifetime reaches zero, and again on every later call, because
        // the count keeps falling.
        if (lifetime <= 0 && active) {
            return true;
        }
        return false;
    }

    public static void cinitclone() {
        frames = new ImageHolder[2];
    }

    public static void clears() {
        frames = null;
    }
}
