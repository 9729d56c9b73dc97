/*
 * Text is broken once, in layout(), into lines, each a list of style markers, text runs and icon
 * numbers, and the pixel width of each line is kept. update() then moves the shared offset field,
 * and draw() paints only the lines that fall inside the box at that offset. Every text change goes
 * through setText(), which lays out again and rewinds, so offset, hold and done always start over
 * together. Line spacing everywhere is lineHeight + gap, and textHeight is the line count times
 * that pitch.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text box. The text is wrapped to the box width; "\n" starts a new
 * line; <c=rrggbb[,outline[,style]]> ... </c> colours a part (see ColorTag) and
 * <i=n> puts icon n (a sequence of the icon file) into the text.
 * A box whose text is taller than the box scrolls slowly by itself on update();
 * a talk box (made with an icon file) pages on the fire key instead and is done
 * when fire is pressed on its last page.
 */
public class Ball {
    /**
     * Number of update() ticks the auto-scroll stands still, both before it moves and again after
     * it reaches the bottom.
     */
    private static final int HOLD_TICKS = 20;

    private String text;
    private int width;
    private int height;
    private int gap;
    private int lineHeight;
    private Font font;
    private ActionFile icons;
    private int iconSize;
    private boolean paged;
    private boolean centred;
    private Vector lines;
    private int[] lineWidths;
    /**
     * Countdown of that pause; reloaded by rewind() and at each end of an auto-scroll.
     */
    private int hold;

    /** Scroll position: the first pixel row of the text that is shown. */
    public int offset;
    /** Height of the whole text in pixels. */
    public int textHeight;
    /**
     * Set when everything has been seen: at once for a short box that is not paged, when an
     * auto-scroll reaches the bottom, or when fire is pressed on a talk box's last page. Looping
     * back to the top does not clear it.
     */
    public boolean done;

    public Ball(String text, int width, int height, int gap, int lineHeight, Font font) {
        this.width = width;
        this.height = height;
        this.gap = gap;
        // A zero or negative lineHeight falls back to the font height.
        this.lineHeight = lineHeight > 0 ? lineHeight : font.getHeight();
        this.font = font;
        setText(text);
    }

    public Ball(String text, int width, int lineCount, Font font, int lineHeight) {
        // The height is lineCount lines of the effective line height with no gap; e.g. 3 lines of
        // a 16-pixel font give 48.
        this(text, width, lineCount * (lineHeight > 0 ? lineHeight : font.getHeight()), 0, lineHeight, font);
    }

    public Ball(String text, int width, int lineCount, Font font, int lineHeight, ActionFile icons, int iconSize) {
        this(text, width, lineCount, font, lineHeight);
        this.icons = icons;
        this.iconSize = iconSize;
        this.paged = true;
        // Laid out again because the chained constructor ran layout() and rewind() while iconSize
        // was still 0 and paged was false.
        setText(text);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setText(String text) {
        // Null becomes empty text, which layout() still turns into one empty line.
        this.text = text == null ? "" : text;
        layout();
        rewind();
    }

    /** Centres every line in the box. */
    public void setCentred() {
        this.centred = true;
    }

    /** Back to the top of the text. */
    public void rewind() {
        this.offset = 0;
        this.hold = HOLD_TICKS;
        // A paged box is never done here; it needs fire on its last page.
        this.done = !this.paged && this.textHeight <= this.height;
    }

    public void update() {
        int pitch = this.lineHeight + this.gap;
        if (this.paged) {
            if (GameUtils.isFire(true)) {
                // A page is as many whole pitches as the box holds, at least one; e.g. height 50
                // and pitch 16 give a 48-pixel page.
                int page = Math.max(pitch, this.height / pitch * pitch);
                // Pages on only while text lies below; on the last page fire marks the box done
                // and offset stays put.
                if (this.offset + page < this.textHeight) {
                    this.offset += page;
                } else {
                    this.done = true;
                }
            }
        } else if (this.textHeight > this.height) {
            if (this.hold > 0) {
                this.hold--;
            } else if (this.offset < this.textHeight - this.height) {
                this.offset++;
                if (this.offset == this.textHeight - this.height) {
                    this.done = true;
                    this.hold = HOLD_TICKS;
                }
            } else {
                this.offset = 0;
                this.hold = HOLD_TICKS;
            }
        }
    }

    public void draw(Graphics g, int x, int y) {
        // The caller's clip is saved so it can be restored at the end, while the box clip cuts off
        // partly scrolled lines.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(x, y, this.width, this.height);
        g.setFont(this.font);
        int pitch = this.lineHeight + this.gap;
        // Centres the glyphs in a line taller than the font; e.g. lineHeight 20 and a 14-pixel
        // font put text 3 pixels down.
        int top = (this.lineHeight - this.font.getHeight()) >> 1;
        for (int i = this.offset / pitch; i < this.lines.size(); i++) {
            int lineY = y + i * pitch - this.offset;
            if (lineY >= y + this.height) {
                break;
            }
            int lineX = x;
            if (this.centred) {
                lineX += (this.width - this.lineWidths[i]) >> 1;
            }
            Vector line = (Vector) this.lines.elementAt(i);
            // Each stored line begins with the style in force at its start, so style is set before
            // any string is drawn.
            ColorTag style = null;
            for (int j = 0; j < line.size(); j++) {
                Object part = line.elementAt(j);
                if (part instanceof ColorTag) {
                    style = (ColorTag) part;
                } else if (part instanceof String) {
                    GraphicsUtil.drawOutlinedString(g, (String) part, lineX, lineY + top,
                            style.foreground, style.outline, style.style);
                    lineX += this.font.stringWidth((String) part);
                } else {
                    if (this.icons != null) {
                        this.icons.drawSequence(g, ((Integer) part).intValue(), lineX, lineY);
                        // The box clip is put back after each icon before the next part is drawn.
                        g.setClip(x, y, this.width, this.height);
                    }
                    // The pen moves by iconSize even without an icon file, so positions match the
                    // widths layout() counted.
                    lineX += this.iconSize;
                }
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Wraps the text into lines; each line is a Vector of ColorTag (the style from there on), String and Integer (an icon). */
    private void layout() {
        this.lines = new Vector();
        Vector widths = new Vector();
        ColorTag style = new ColorTag();
        Vector line = new Vector();
        line.addElement(style);
        StringBuffer run = new StringBuffer();
        int lineWidth = 0;
        int i = 0;
        // Runs one step past the end, where a '\n' stands in to flush the last line.
        while (i <= this.text.length()) {
            char c = i < this.text.length() ? this.text.charAt(i) : '\n';
            ColorTag tag = null;
            int end = c == '<' ? this.text.indexOf('>', i) : -1;
            // A '<' opens a tag only if a '>' follows with at least one character between and that
            // first character is known to ColorTag; otherwise it is plain text.
            if (end > i + 1 && ColorTag.indexOfChar(Character.toLowerCase(this.text.charAt(i + 1))) >= 0) {
                tag = ColorTag.parse(this.text.substring(i + 1, end));
            }
            // Icon tags take iconSize, other tags and newlines no width, plain characters their
            // font width.
            int w = tag != null ? (tag.tagType == 2 ? this.iconSize : 0) : (c == '\n' ? 0 : this.font.charWidth(c));
            // Wraps before an item that would overflow, but never on an empty line, so an item
            // wider than the box still gets its own line; e.g. width 100, line at 95, an 8-pixel
            // char wraps.
            if (c == '\n' || lineWidth > 0 && lineWidth + w > this.width) {
                if (run.length() > 0) {
                    line.addElement(run.toString());
                    run.setLength(0);
                }
                this.lines.addElement(line);
                widths.addElement(new Integer(lineWidth));
                line = new Vector();
                line.addElement(style);
                lineWidth = 0;
                // A newline is consumed; a wrapped character is not, and goes on to open the new
                // line.
                if (c == '\n') {
                    i++;
                    continue;
                }
            }
            if (tag == null) {
                run.append(c);
                lineWidth += w;
                i++;
                continue;
            }
            if (run.length() > 0) {
                line.addElement(run.toString());
                run.setLength(0);
            }
            if (tag.tagType == 2) {
                line.addElement(new Integer(tag.value));
                lineWidth += w;
            } else {
                // A type 0 tag returns to the default style.
                style = tag.tagType == 0 ? new ColorTag() : tag;
                line.addElement(style);
            }
            i = end + 1;
        }
        this.lineWidths = new int[widths.size()];
        for (int k = 0; k < this.lineWidths.length; k++) {
            this.lineWidths[k] = ((Integer) widths.elementAt(k)).intValue();
        }
        this.textHeight = this.lines.size() * (this.lineHeight + this.gap);
    }
}
