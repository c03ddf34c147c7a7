package game9;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's font set: each instance is a MIDP font with a text colour. drawString takes an
 * alignment of 0 (left edge at x), 1 (right edge at x) or 2 (centred on x); y is the top of the
 * line. wrap breaks text into lines that fit a width, split cuts a string at a delimiter.
 */
public final class Fonts {

    /** Plain body text on panels. */
    public static Fonts defaultFont;
    /** Bold labels and names on panels. */
    public static Fonts boldFont;
    /** Panel and dialog titles. */
    public static Fonts titleFont;
    /** Small captions, hints, counters and times. */
    public static Fonts smallFont;
    /** Larger text used when GameState.useAltFont is set. */
    public static Fonts altTextFont;
    /** Positive values and bonuses. */
    public static Fonts highlightFont;
    /** Stat values and amounts. */
    public static Fonts valueFont;
    /** Warnings, penalties and errors. */
    public static Fonts alert;
    /** Unavailable or unknown entries. */
    public static Fonts faded;
    /** Drop shadow drawn one pixel under bright and accent text. */
    public static Fonts shadow;
    /** Light text over the map and on dark badges, also the outline of outlined titles. */
    public static Fonts bright;
    /** Yellow text over the map. */
    public static Fonts accent;
    /** Colour set picked by index 0-8 (HudPanel.fontForIndex): 0 light text, 7 its shadow. */
    public static Fonts indexFont0;
    public static Fonts indexFont1;
    public static Fonts indexFont2;
    public static Fonts indexFont3;
    public static Fonts indexFont4;
    public static Fonts indexFont5;
    public static Fonts indexFont6;
    public static Fonts indexFont7;
    public static Fonts indexFont8;
    /** Smaller colour set picked by style 0-7 (HudPanel.fontForStyle): 7 is the outline. */
    public static Fonts styleFont0;
    public static Fonts styleFont1;
    public static Fonts styleFont2;
    public static Fonts styleFont3;
    public static Fonts styleFont4;
    public static Fonts styleFont5;
    public static Fonts styleFont6;
    public static Fonts styleFont7;

    private final Font font; // MIDP font face, style and size
    private final int color; // RGB text colour

    static {
        Static.regClass(23);
        cinitclone();
    }

    private Fonts(int style, int size, int color) {
        // Every face is proportional; only style, size and colour differ between the instances.
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
    }

    /**
     * Draws s with its top at y; align 0 puts the left edge at x, 1 the right edge, 2 the centre.
     */
    public final void drawString(ScreenGraphics g, String s, int x, int y, int align) {
        // Any align other than 1 or 2 falls back to left-aligned.
        int anchor = Graphics.TOP | Graphics.LEFT;
        if (align == 1) {
            anchor = Graphics.TOP | Graphics.RIGHT;
        } else if (align == 2) {
            anchor = Graphics.TOP | Graphics.HCENTER;
        }
        // Font and colour are set on every call because the graphics context is shared with all
        // other drawing.
        g.graphics.setFont(this.font);
        g.setColor(this.color);
        g.graphics.drawString(s, x, y, anchor);
    }

    /** Width of s in pixels. */
    public final int stringWidth(String s) {
        return this.font.stringWidth(s);
    }

    /** Height of one line in pixels. */
    public final int lineHeight() {
        return this.font.getHeight();
    }

    /**
     * Breaks text into lines no wider than width: at newlines, then between words; a word wider
     * than width on its own is cut between characters. Empty text gives one empty line.
     */
    public final String[] wrap(String text, int width) {
        Vector lines = new Vector();
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            // Each pass cuts off one line until the rest fits on its own.
            while (this.font.stringWidth(rest) > width) {
                int cut = rest.length();
                // cut never drops below 1, so every line takes at least one character and the loop
                // always advances, even when a single character is wider than width.
                while (cut > 1 && this.font.substringWidth(rest, 0, cut) > width) {
                    cut--;
                }
                // lastIndexOf searches back from cut and includes index cut itself, so a word that
                // ends exactly at the width still breaks at the space after it.
                int space = rest.lastIndexOf(' ', cut);
                // A space at index 0 is ignored, since cutting there would give an empty line and
                // never advance.
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(rest.substring(0, cut));
                rest = rest.substring(cut);
                // Only one space is dropped at a break; any further spaces start the next line.
                if (rest.startsWith(" ")) {
                    rest = rest.substring(1);
                }
            }
            // The fitting rest is always added, so an empty paragraph still gives one empty line.
            lines.addElement(rest);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Cuts s at every occurrence of delimiter; n delimiters give n + 1 parts. */
    public static String[] split(String s, String delimiter) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = s.indexOf(delimiter, start)) >= 0) {
            parts.addElement(s.substring(start, at));
            start = at + delimiter.length();
        }
        // The part after the last delimiter is always added. "a,,b" gives "a", "" and "b", and a
        // trailing delimiter gives a trailing empty part.
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static void cinitclone() {
        defaultFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        boldFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
        titleFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x481810);
        smallFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x604830);
        altTextFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0x000000);
        highlightFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x007800);
        valueFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x0030a0);
        alert = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xd00000);
        faded = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x808080);
        shadow = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
        bright = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffffff);
        accent = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffe000);
        // The index set is medium size; the style set below repeats the same colours in small
        // size.
        indexFont0 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffffff);
        indexFont1 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffff00);
        indexFont2 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x40ff40);
        indexFont3 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xff4040);
        indexFont4 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x40c0ff);
        indexFont5 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xff9900);
        indexFont6 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xe070ff);
        // Black, drawn under index 0 as its shadow.
        indexFont7 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0x000000);
        indexFont8 = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xc0c0c0);
        styleFont0 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffffff);
        styleFont1 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffff00);
        styleFont2 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x40ff40);
        styleFont3 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xff4040);
        styleFont4 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x40c0ff);
        styleFont5 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xff9900);
        styleFont6 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xe070ff);
        // Black, used as the outline around the other style colours.
        styleFont7 = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0x000000);
    }

    public static void clears() {
        defaultFont = null;
        boldFont = null;
        titleFont = null;
        smallFont = null;
        altTextFont = null;
        highlightFont = null;
        valueFont = null;
        alert = null;
        faded = null;
        shadow = null;
        bright = null;
        accent = null;
        indexFont0 = null;
        indexFont1 = null;
        indexFont2 = null;
        indexFont3 = null;
        indexFont4 = null;
        indexFont5 = null;
        indexFont6 = null;
        indexFont7 = null;
        indexFont8 = null;
        styleFont0 = null;
        styleFont1 = null;
        styleFont2 = null;
        styleFont3 = null;
        styleFont4 = null;
        styleFont5 = null;
        styleFont6 = null;
        styleFont7 = null;
    }
}
