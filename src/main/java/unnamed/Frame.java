/*
 * Mutable rectangle: position x, y and size width, height, all public.
 */
package unnamed;

public class Frame {
    public int x;
    public int y;
    public int width;
    public int height;
}
