/*
 * Loads the map t_map into MapView objects by reflection and checks its size, which tiles are
 * walkable, and which tile colors each layer paints. Tiles are 16 x 8 pixels and the map is 64 x
 * 24 pixels, so it has 4 columns and 3 rows. The view size passed to the constructor limits how
 * far the map can scroll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** A map read from /map/<name>: its size, walkable and blocked tiles, and its layers drawn under the view. */
public class MapViewTest {
    /**
     * Shared by all the tests and set once before any of them runs.
     */
    private static ClassLoader loader;

    @BeforeClass
    public static void boot() throws Exception {
        loader = Emulator.loader();
    }

    private static Object map(int viewWidth, int viewHeight) throws Exception {
        Object map = loader.loadClass("unnamed.MapView").getConstructor(int.class, int.class).newInstance(viewWidth, viewHeight);
        map.getClass().getMethod("loadMap", String.class, boolean.class).invoke(map, "t_map", Boolean.TRUE);
        return map;
    }

    private static boolean walkable(Object map, int col, int row) throws Exception {
        return ((Boolean) map.getClass().getMethod("isWalkable", int.class, int.class).invoke(map, col, row)).booleanValue();
    }

    private static int draw(Object map, String layer, int x, int y) throws Exception {
        // Each call paints onto a fresh black 64 x 24 image, so a result of 0 means the layer drew
        // nothing at that pixel.
        Image img = Image.createImage(64, 24);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 64, 24);
        map.getClass().getMethod(layer, Graphics.class, int.class, int.class).invoke(map, g, 0, 0);
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    private static int color(int tile) throws Exception {
        int[] colors = (int[]) Emulator.get(loader.loadClass("unnamed.MapView"), "colors");
        // Maps a tile number to its expected color: the entry of MapView's static colors table at
        // the tile number modulo the table's length.
        return colors[tile % colors.length];
    }

    @Test
    public void sizeComesFromTheTilesAndTheLongestRows() throws Exception {
        Object map = map(240, 320);
        assertEquals(16, Emulator.get(map, "tileWidth"));
        assertEquals(8, Emulator.get(map, "tileHeight"));
        assertEquals(64, Emulator.get(map, "mapWidth"));
        assertEquals(24, Emulator.get(map, "mapHeight"));
    }

    @Test
    public void blockedTilesAndTilesOffTheMapAreNotWalkable() throws Exception {
        Object map = map(240, 320);
        assertFalse(walkable(map, 0, 0));
        assertFalse(walkable(map, 2, 1));
        assertTrue(walkable(map, 1, 0));
        assertTrue(walkable(map, 3, 1));   // past the end of a short block row
        assertTrue(walkable(map, 2, 2));   // a row the block layer does not have
        assertFalse(walkable(map, -1, 0));
        // Column 4 and row 3 lie just past the 4 x 3 tile grid.
        assertFalse(walkable(map, 4, 0));
        assertFalse(walkable(map, 0, 3));
    }

    @Test
    public void layersAreDrawnUnderTheView() throws Exception {
        Object map = map(64, 24);
        assertEquals(color(0), draw(map, "drawBack", 1, 1));
        // (63, 23) lies in column 3, row 2, the last tile of the map.
        assertEquals(color(3), draw(map, "drawBack", 63, 23));
        assertEquals(color(10), draw(map, "drawMid", 33, 1));
        assertEquals(0, draw(map, "drawMid", 1, 1));     // '.' is no tile
        assertEquals(0, draw(map, "drawFront", 33, 1));  // an empty layer

        map.getClass().getMethod("setOffset", int.class, int.class).invoke(map, 16, 0);
        assertEquals(color(1), draw(map, "drawBack", 1, 1));
        // With the view shifted by 16 pixels, screen x 63 is map x 79, which is past the 64-pixel
        // width.
        assertEquals(0, draw(map, "drawBack", 63, 1));   // past the map's right edge

        Object small = map(32, 16);
        // A 32 x 16 view can scroll at most 64 - 32 = 32 pixels across and 24 - 16 = 8 pixels
        // down, so the offset is clamped to (32, 8).
        small.getClass().getMethod("scrollTo", int.class, int.class).invoke(small, 1000, 1000);
        assertEquals(color(2), draw(small, "drawBack", 1, 1)); // kept inside the map: column 2, row 1
    }
}
