/*
 * A vertical list that shows visibleCount rows of items, each drawn through its own ScrollingText.
 * handleInput moves the selection with GameUtils up/down keys and shifts scrollOffset so the
 * selection stays inside the window. Only the selected item's view is started and ticked.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextList {

    private Object[] items;
    private ScrollingText[] itemViews;
    private int width;
    private int itemHeight;
    private int visibleCount;
    private int scrollOffset;
    private int selected;
    private Font font;
    private boolean changed;

    public TextList(Object[] items, int width, int itemHeight, int visibleCount, Font font) {
        this.items = items;
        this.width = width;
        this.itemHeight = itemHeight;
        this.visibleCount = visibleCount;
        this.font = font;
        this.scrollOffset = 0;
        this.selected = 0;

        this.itemViews = new ScrollingText[this.items.length];

        for (int i = 0; i < this.itemViews.length; i++) {
            if (this.items[i] != null) {
                // Null items are shown as "Null".
                this.itemViews[i] = new ScrollingText(this.items[i].toString(), this.width, 2);
            } else {
                this.itemViews[i] = new ScrollingText("Null", this.width, 2);
            }

        }

        // The selection starts at index 0, so that item's view is started at once.
        this.itemViews[this.selected].start();
    }

    public TextList(Object[] items, int width, int itemHeight, int visibleCount, Font font, boolean fitToItems) {
        this(items, width, itemHeight, visibleCount, font);
        if (fitToItems) {
            // This shrinks the window so it never shows empty rows below a short list.
            if (this.visibleCount > items.length) {
                this.visibleCount = items.length;
            }
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getViewHeight() {
        return this.itemHeight * this.visibleCount;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    public int getSelectedIndex() {
        return this.selected;
    }

    /**
     * The selection's row within the visible window, from 0 to visibleCount - 1.
     */
    public int getSelectedRow() {
        return this.selected - this.scrollOffset;
    }

    public int getItemCount() {
        return this.items.length;
    }

    public void handleInput() {

        // changed is true only after a call that actually moved the selection.
        this.changed = false;

        if (GameUtils.isKeyDown()) {

            int oldSel = this.selected;

            if (GameUtils.isUp()) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = 0;
                }
                // Scrolls up so the selection becomes the top row.
                if (this.scrollOffset > this.selected) {
                    this.scrollOffset = this.selected;
                }
            } else if (GameUtils.isDown()) {
                this.selected++;
                if (this.selected >= this.items.length) {
                    this.selected = this.items.length - 1;
                }
                // Scrolls down so the selection is the bottom row. With visibleCount 4 and
                // selected 5, scrollOffset becomes 2, showing items 2..5.
                if (this.scrollOffset < this.selected - this.visibleCount + 1) {
                    this.scrollOffset = this.selected - this.visibleCount + 1;
                }
            }


            // Clamping at either end leaves the selection unchanged, so nothing is restarted.
            if (oldSel != this.selected) {
                this.itemViews[oldSel].reset();
                this.itemViews[this.selected].start();
                this.changed = true;
            }
        }
    }

    public void tickSelected() {
        this.itemViews[this.selected].tick();
    }

    public void paint(Graphics g, int x, int y, int[] normalColor, int[] selectedColor, byte align) {
        g.setFont(this.font);
        int textY = 0;

        // Align 0 centers text in the row and align 2 puts it at the bottom; any other value
        // leaves it at the top. With itemHeight 20 and font height 12, centering gives (20 - 12)
        // >> 1 = 4.
        if (align == 0) {
            textY = this.itemHeight - this.font.getHeight() >> 1;
        } else if (align == 2) {
            textY = this.itemHeight - this.font.getHeight();
        }

        for (int displayRow = 0; displayRow < this.visibleCount; displayRow++) {
            int dataIndex = displayRow + this.scrollOffset;

            // Fewer items than rows ends drawing early.
            if (dataIndex >= this.items.length) {
                break;
            }

            if (this.selected == dataIndex) {
                // Each color array supplies two ints and a third value cast to byte, passed in
                // that order to ScrollingText.draw.
                this.itemViews[dataIndex].draw(g, x, y + this.itemHeight * displayRow + textY, selectedColor[0], selectedColor[1], (byte) selectedColor[2]);
            } else {
                this.itemViews[dataIndex].draw(g, x, y + this.itemHeight * displayRow + textY, normalColor[0], normalColor[1], (byte) normalColor[2]);
            }
        }
    }
}
