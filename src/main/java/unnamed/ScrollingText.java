/*
 * Draws one line of text clipped to a fixed width: text that fits is drawn in place, while wider
 * text scrolls left by speed pixels for each tick after start and comes back in from the right
 * once it has fully passed. reset returns it to the unscrolled, stopped state.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollingText {
    private String text;
    private int scrollOffset;
    private int width;
    private int speed;
    private boolean running;
    private boolean finished;

    public ScrollingText(final String text, final int width, final int speed) {
        this.text = text;
        this.scrollOffset = 0;
        this.width = width;
        this.speed = speed;
        this.running = false;
        this.finished = false;
    }

    public void start() {
        this.running = true;
    }

    public void reset() {
        this.scrollOffset = 0;
        this.running = false;
        this.finished = false;
    }

    public void tick() {
        if (this.text == null) {
            return;
        }
        // Scrolling only advances between start and reset.
        if (this.running) {
            ++this.scrollOffset;
        }
    }

    public void draw(final Graphics graphics, final int x, final int y, final int color, final int outlineColor, final byte anchor) {
        if (this.text == null) {
            return;
        }
        final Font font = graphics.getFont();
        // The clip stays set after drawing, limited to the box width and one font line.
        graphics.setClip(x, y, this.width, font.getHeight());
        final int stringWidth = font.stringWidth(this.text);
        if (stringWidth <= this.width) {
            GraphicsUtil.drawOutlinedString(graphics, this.text, x, y, color, outlineColor, anchor);
        }
        else {
            // With width 60 and speed 2, once offset reaches the text width scrollOffset becomes
            // -(30 + 1) = -31, an offset of -62, so with a left anchor the text reappears two
            // pixels past the right edge; finished is set on every such wrap.
            final int offset = this.scrollOffset * this.speed;
            if (offset >= stringWidth) {
                // text has scrolled out; restart it just past the right edge
                this.finished = true;
                this.scrollOffset = -(this.width / this.speed + 1);
            }
            GraphicsUtil.drawOutlinedString(graphics, this.text, x - offset, y, color, outlineColor, anchor);
        }
    }
}
