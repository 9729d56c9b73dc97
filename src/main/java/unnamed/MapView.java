package unnamed;

import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The map and its view. A map is a UTF-8 text resource /map/<name>:
 *
 *   // a comment line
 *   tile 16 16        tile width and height in pixels
 *   image town        (optional) tiles are cut from /pic/town.p, numbered left
 *                     to right, then top to bottom
 *   back:             a layer: the rows follow, one character a tile:
 *   ..0011..          '.' or ' ' no tile, '0'-'9' 'a'-'z' 'A'-'Z' tile 0 to 61
 *   mid:              drawn between the sprite layers
 *   front:            drawn over the sprites
 *   block:            rows again: '#' a blocked tile, anything else walkable
 *
 * Every part but tile is optional. The map is as wide as its widest row and as
 * high as its longest layer. Without a tile image each tile is a plain
 * rectangle in a colour of its number.
 */
public class MapView {
    private static final String[] layerNames = {"back:", "mid:", "front:", "block:"};
    /**
     * Colours for tiles drawn without an image, chosen by tile number modulo 8.
     */
    private static final int[] colors = {0x4a7a38, 0x7a6a48, 0x3a5a8a, 0x7a7a7a, 0x9a8a52, 0x2a4a22, 0x5a3a2a, 0xb0b0a0};

    public int mapWidth;
    public int mapHeight;
    public int tileWidth = 16;
    public int tileHeight = 16;
    private int viewWidth;
    private int viewHeight;
    private int columns;
    private int rows;
    /**
     * Layers 0 back, 1 mid, 2 front, one byte a tile at row * columns + col. -1 means no tile.
     */
    private byte[][] layers;
    private boolean[] blocked;
    private Image tiles;
    private int offsetX;
    private int offsetY;
    private int panX;
    private int panY;
    private int panDx;
    private int panDy;
    private int panSteps;
    private int panStep;
    private boolean panLoop;

    public MapView(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * @param name      the map file under /map/
     * @param withImage whether to load the tile image (else plain rectangles)
     */
    public void loadMap(String name, boolean withImage) {
        String imageName = null;
        Vector[] rowLists = new Vector[layerNames.length];
        for (int i = 0; i < rowLists.length; i++) {
            rowLists[i] = new Vector();
        }
        try {
            InputStream is = "".getClass().getResourceAsStream("/map/".concat(name));
            if (is == null) {
                throw new Exception("no map: ".concat(name));
            }
            String[] lines = GraphicsUtil.split(new String(GraphicsUtil.readAllBytes(is), "UTF-8"), '\n');
            int layer = -1;
            for (int n = 0; n < lines.length; n++) {
                String line = lines[n];
                // Only the '\r' is cut. The row itself is not trimmed, so leading spaces keep
                // their columns.
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                String word = line.trim();
                if (word.length() == 0 || word.startsWith("//")) {
                    continue;
                }
                int found = -1;
                for (int i = 0; i < layerNames.length; i++) {
                    if (word.equals(layerNames[i])) {
                        found = i;
                    }
                }
                // After the first layer header every other line is a row, so tile and image must
                // come before any layer.
                if (found >= 0) {
                    layer = found;
                } else if (layer >= 0) {
                    rowLists[layer].addElement(line);
                } else if (word.startsWith("tile ")) {
                    String[] size = GraphicsUtil.split(word.substring(5).trim(), ' ');
                    this.tileWidth = Integer.parseInt(size[0]);
                    // "tile 16" with one number gives square tiles.
                    this.tileHeight = Integer.parseInt(size[size.length - 1]);
                } else if (word.startsWith("image ")) {
                    imageName = word.substring(6).trim();
                } else {
                    throw new Exception("map " + name + ": syntax error in line " + (n + 1));
                }
            }
        } catch (Exception e) {
            // What was read before an error is still built. A missing file gives a 0 by 0 map.
            e.printStackTrace();
        }

        this.columns = 0;
        this.rows = 0;
        for (int i = 0; i < rowLists.length; i++) {
            this.rows = Math.max(this.rows, rowLists[i].size());
            for (int r = 0; r < rowLists[i].size(); r++) {
                this.columns = Math.max(this.columns, ((String) rowLists[i].elementAt(r)).length());
            }
        }
        // Only the three drawn layers get bytes. The block rows go to blocked.
        this.layers = new byte[3][this.columns * this.rows];
        this.blocked = new boolean[this.columns * this.rows];
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < this.layers[i].length; k++) {
                this.layers[i][k] = -1;
            }
        }
        for (int i = 0; i < rowLists.length; i++) {
            for (int r = 0; r < rowLists[i].size(); r++) {
                String row = (String) rowLists[i].elementAt(r);
                for (int c = 0; c < this.columns; c++) {
                    // Short rows are padded with '.', which means no tile and walkable.
                    char ch = c < row.length() ? row.charAt(c) : '.';
                    if (i == 3) {
                        this.blocked[r * this.columns + c] = ch == '#';
                    } else {
                        // For example, 'c' gives 12 and 'C' gives 38. Any other character means no
                        // tile.
                        this.layers[i][r * this.columns + c] = tileNumber(ch);
                    }
                }
            }
        }
        this.mapWidth = this.columns * this.tileWidth;
        this.mapHeight = this.rows * this.tileHeight;
        this.tiles = null;
        if (withImage && imageName != null) {
            this.tiles = GraphicsUtil.loadPngImage("/pic/" + imageName + ".p");
        }
    }

    private static byte tileNumber(char ch) {
        if (ch >= '0' && ch <= '9') {
            return (byte) (ch - '0');
        } else if (ch >= 'a' && ch <= 'z') {
            return (byte) (ch - 'a' + 10);
        } else if (ch >= 'A' && ch <= 'Z') {
            return (byte) (ch - 'A' + 36);
        }
        return -1;
    }

    /** Whether a sprite may stand on the tile; tiles off the map are not walkable. */
    public boolean isWalkable(int col, int row) {
        if (col < 0 || row < 0 || col >= this.columns || row >= this.rows) {
            return false;
        }
        return !this.blocked[row * this.columns + col];
    }

    /** Puts the view's top left corner at map pixel (x, y). */
    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /** Like setOffset, but keeps the view inside the map. */
    public void scrollTo(int x, int y) {
        x = Math.min(x, this.mapWidth - this.viewWidth);
        y = Math.min(y, this.mapHeight - this.viewHeight);
        // On a map smaller than the view, the max with 0 wins and the view sits at 0.
        setOffset(Math.max(x, 0), Math.max(y, 0));
    }

    /**
     * Slides the map's picture by (dx, dy) pixels over the given number of
     * frames; with loop the slide starts again when it ends (a moving backdrop).
     */
    public void slideBy(int dx, int dy, int frames, boolean loop) {
        this.panX = 0;
        this.panY = 0;
        this.panDx = dx;
        this.panDy = dy;
        // At least one frame, so the division in drawBack never divides by zero.
        this.panSteps = Math.max(frames, 1);
        this.panStep = 0;
        this.panLoop = loop;
    }

    /** Draws the layer under the sprites and moves a slide (slideBy) on by a frame. */
    public void drawBack(Graphics g, int x, int y) {
        // A slide moves on only in drawBack. drawMid and drawFront use the offset it left.
        if (this.panStep < this.panSteps) {
            this.panStep++;
            // Each frame moves a share of the whole slide. For example, dx 30 over 4 frames gives
            // 7, 15, 22, 30.
            this.panX = this.panDx * this.panStep / this.panSteps;
            this.panY = this.panDy * this.panStep / this.panSteps;
            // A looping slide shows its full offset for one frame, then starts again from the
            // first step. Without loop it stays at the end.
            if (this.panStep == this.panSteps && this.panLoop) {
                this.panStep = 0;
            }
        }
        drawLayer(g, 0, x, y);
    }

    public void drawMid(Graphics g, int x, int y) {
        drawLayer(g, 1, x, y);
    }

    public void drawFront(Graphics g, int x, int y) {
        drawLayer(g, 2, x, y);
    }

    private void drawLayer(Graphics g, int layer, int x, int y) {
        // Nothing is drawn before loadMap or after release.
        if (this.layers == null) {
            return;
        }
        int left = x + this.panX - this.offsetX;
        int top = y + this.panY - this.offsetY;
        // First tile column inside the view. For example, left -40 with 16-pixel tiles gives
        // column 2.
        int firstCol = Math.max(0, -left / this.tileWidth);
        int firstRow = Math.max(0, -top / this.tileHeight);
        // May take one tile beyond the view's edge, and it never goes past the map.
        int lastCol = Math.min(this.columns - 1, (this.viewWidth - left) / this.tileWidth);
        int lastRow = Math.min(this.rows - 1, (this.viewHeight - top) / this.tileHeight);
        byte[] cells = this.layers[layer];
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                int tile = cells[row * this.columns + col];
                if (tile < 0) {
                    continue;
                }
                int tx = left + col * this.tileWidth;
                int ty = top + row * this.tileHeight;
                // Tile numbers beyond what the image holds fall back to a plain rectangle.
                if (this.tiles != null && tile < (this.tiles.getWidth() / this.tileWidth) * (this.tiles.getHeight() / this.tileHeight)) {
                    GraphicsUtil.drawTile(g, this.tiles, tile, this.tileWidth, this.tileHeight, 0, tx, ty);
                } else {
                    g.setClip(0, 0, this.viewWidth, this.viewHeight);
                    g.setColor(colors[tile % colors.length]);
                    g.fillRect(tx, ty, this.tileWidth, this.tileHeight);
                }
            }
        }
        // Leaves the clip on the whole view, not on the caller's clip.
        g.setClip(0, 0, this.viewWidth, this.viewHeight);
    }

    public void release() {
        this.tiles = null;
        this.layers = null;
        this.blocked = null;
    }
}
