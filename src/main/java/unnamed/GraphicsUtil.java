/*
 * Static drawing, text, resource and random-number helpers with shared tick state. A tick counter
 * advances a frame index on every second call, and isFrameChanged reports whether the latest tick
 * moved it. Region, tile, image and pixel-array drawing set the clip to the destination rectangle,
 * swapping width and height for transforms of 4 and above, and draw with the shared top-left
 * anchor. The image loaders rebuild image bytes from length-prefixed resources stored in reversed
 * 100-byte chunks, placed between fixed header and trailer bytes, and can splice in a palette
 * file. Text helpers wrap, split and outline strings, and geometry helpers test inclusive
 * rectangle overlap.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil
{
    public static int frameSkip = 3; 
    
    /**
     * 20 is Graphics.TOP | Graphics.LEFT, so every draw here positions by the top-left corner.
     */
    public static int anchor = 20;
    /**
     * Fixed bytes placed before each loaded image body; pngTrailer is placed after it.
     */
    public static final byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26,
            10, 0, 0, 0, 13, 73, 72, 68, 82 };
    public static final byte[] pngTrailer = { 0, 0, 0, 0, 73, 69, 78, 68,
            -82, 66, 96, -126 };
    /**
     * Updated only by tick: tickCount counts calls, frameIndex advances on every even count, and
     * lastFrameIndex holds frameIndex from before the latest tick.
     */
    public static int tickCount = 0;
    public static int frameIndex = 0;
    public static int lastFrameIndex = 0;
    public static Random random = new Random(System.currentTimeMillis());
    private static final int[] tanTable = { 0, 174, 349, 524, 699, 874, 1051,
            1227, 1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679, 2867, 3057,
            3249, 3443, 3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 5317,
            5543, 5773, 6008, 6248, 6494, 6745, 7002, 7265, 7535, 7812, 8097,
            8390, 8692, 9004, 9325, 9656, 10000, 10355, 10723, 11106, 11503,
            11917, 12348, 12799, 13270, 13763, 14281, 14825, 15398, 16003,
            16642, 17320, 18040, 18807, 19626, 20503, 21445, 22460, 23558,
            24750, 26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107,
            43314, 47046, 51445, 56712, 63137, 71153, 81443, 95143, 114300,
            143006, 190811, 286362, 572899 };
    private static final short[] sinTable = { 0, 174, 349, 524, 698, 872, 1045,
            1219, 1392, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2924,
            3090, 3255, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695,
            4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156, 6293,
            6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660,
            7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746,
            8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511,
            9563, 9612, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9902, 9925,
            9945, 9962, 9976, 9986, 9994, 9998, 10000 };
    /**
     * Pixel value that getPixels returns for an area of a freshly created mutable image that
     * nothing was drawn over.
     */
    public static int blankPixel;
    
    /**
     * Runs once on class load, so blankPixel is set before any helper is called.
     */
    static 
    {
        initBlankPixel();
    }
    
    /**
     * 将blankPixel设为新建1*1图像的像素值。
     */
    public static void initBlankPixel()
    {
        // MIDP fills a new mutable image with white, so this reads that white in the 8888 ARGB
        // form that getPixels returns.
        blankPixel = GraphicsUtil.getPixels(Image.createImage(1,1), 0, 0, 1, 1)[0];
    }
    
    public static void tick()
    {
        // Example: from tickCount 1, this call makes it 2, saves frameIndex 0 as lastFrameIndex
        // and raises frameIndex to 1, so isFrameChanged is true until the next tick, which leaves
        // both indexes at 1.
        GraphicsUtil.tickCount++;
        GraphicsUtil.lastFrameIndex = GraphicsUtil.frameIndex;
        if (GraphicsUtil.tickCount % 2 == 0)
        {
            GraphicsUtil.frameIndex++;
        }
    }
    
    /**
     * 旋转下标（0->2,1->3,2->0,3->1）
     */
    public static int rotateIndex(int index)
    {
        // Swaps 0 with 2 and 1 with 3; any other input returns 0.
        int _index = 0;
        switch (index)
        {
            case 0:
                _index = 2;
                break;
            case 1:
                _index = 3;
                break;
            case 2:
                _index = 0;
                break;
            case 3:
                _index = 1;
                break;
        }
        
        return _index;
    }
    
    public static boolean isFrameChanged()
    {
        return GraphicsUtil.lastFrameIndex != GraphicsUtil.frameIndex;
    }
    
    public static void drawImageRegion(Graphics g, Image _img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest)
    {
    	// MIDP Sprite transforms 4 to 7 (TRANS_MIRROR_ROT270, TRANS_ROT90, TRANS_ROT270,
    	// TRANS_MIRROR_ROT90) turn the region by 90 degrees, so the drawn area is height wide and
    	// width tall. The clip replaces the caller's clip and stays set after the call.
    	if(transform < 4)
    		g.setClip(x_dest, y_dest, width, height);
    	else
    		g.setClip(x_dest, y_dest, height, width);
    	g.drawRegion(_img, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
    
    public static int[] getPixels(Image _img, int x, int y, int width, int height)
    {
        // Draws the image shifted by -x,-y into a new width×height mutable image so the requested
        // region lands at its origin. It then reads that image back as 32-bit ARGB through Nokia
        // DirectGraphics (format 8888). Areas outside the source image read as the white fill,
        // that is, blankPixel.
        int[] pixels = new int[width * height];
        Image _bg = Image.createImage(width, height);
        Graphics g = _bg.getGraphics();
        g.drawImage(_img, -x, -y, GraphicsUtil.anchor);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.getPixels(pixels, 0, width, 0, 0, width, height, 8888);
        _bg = null;
        return pixels;
    }
    
    public static void drawPixels(Graphics g, int[] pixels, int x, int y, int width, int height, int transform, boolean blendSelfAlpha)
    {
        if (transform < 4)
        {
            g.setClip(x, y, width, height);
        }
        else
        {
            g.setClip(x, y, height, width);
        }
        // pixels is a row-major width×height ARGB array. Cases 1, 2 and 3 flip it top to bottom,
        // left to right, or both; 5 and 6 turn it into a height-wide array; 0 and any unlisted
        // transform draw it as given.
        int wh = width * height;
        int[] roate_pixel;
        switch (transform)
        {
            case 0:
            default:
                g.drawRGB(pixels, 0, width, x, y, width, height, blendSelfAlpha);
                break;
            case 1:
                roate_pixel = new int[wh];
                for (int i = 0; i < height; i++)
                {
                    System.arraycopy(pixels, i * width, roate_pixel, (height - i - 1) * width, width);
                }
                g.drawRGB(roate_pixel, 0, width, x, y, width, height, blendSelfAlpha);
                break;
            case 2:
                roate_pixel = new int[wh];
                for (int i = 0; i < height; i++)
                {
                    for (int j = 0; j < width; j++)
                    {
                        roate_pixel[i * width + j] = pixels[i * width + width - j - 1];
                    }
                }
                g.drawRGB(roate_pixel, 0, width, x, y, width, height, blendSelfAlpha);
                break;
            case 3:
                roate_pixel = new int[wh];
                for (int i = 0; i < height; i++)
                {
                    for (int j = 0; j < width; j++)
                    {
                        roate_pixel[i * width + j] = pixels[(height - i - 1) * width + width - j - 1];
                    }
                }
                g.drawRGB(roate_pixel, 0, width, x, y, width, height, blendSelfAlpha);
                break;
            case 5:
                roate_pixel = new int[wh];
                for (int i = 0; i < width; i++)
                {
                    for (int j = 0; j < height; j++)
                    {
                        // Turns clockwise: for width 2, height 3 and rows [a b], [c d], [e f], the
                        // output rows are [e c a] and [f d b].
                        roate_pixel[i * height + j] = pixels[(height - j - 1) * width + i];
                    }
                }
                // The turned array is height wide, so both scanlength and draw width become
                // height.
                g.drawRGB(roate_pixel, 0, height, x, y, height, width, blendSelfAlpha);
                break;
            case 6:
                roate_pixel = new int[wh];
                for (int i = 0; i < width; i++)
                {
                    for (int j = 0; j < height; j++)
                    {
                        // Turns counter-clockwise: the same 2×3 input gives rows [b d f] and [a c
                        // e].
                        roate_pixel[i * height + j] = pixels[j * width + width - i - 1];
                    }
                }
                g.drawRGB(roate_pixel, 0, height, x, y, height, width, blendSelfAlpha);
                break;
        }
    }
    
    public static void drawTile(Graphics g, Image _img, int tileIndex, int width, int height, int transform, int x_dest, int y_dest)
    {
        // Tiles are numbered row by row across the sheet. With a 64-pixel-wide image and 16×16
        // tiles there are 4 columns, so tile 5 starts at (16, 16). An image narrower than one tile
        // gives 0 columns, and the modulo throws ArithmeticException.
        int x_src = tileIndex % (_img.getWidth() / width) * width;
        int y_src = tileIndex / (_img.getWidth() / width) * height;
        GraphicsUtil.drawImageRegion(g, _img, x_src, y_src, width, height, transform, x_dest, y_dest);
    }
    
    /**
     * 翻转、旋转图片transform
     */
    public static void drawImageRotated(Graphics g, Image _img, int x_dest, int y_dest, int transform)
    {
        // Transform 0 uses plain drawImage; any other transform goes through drawRegion over the
        // whole image.
        if (transform == 0)
        {
            g.setClip(x_dest, y_dest, _img.getWidth(), _img.getHeight());
            g.drawImage(_img, x_dest, y_dest, GraphicsUtil.anchor);
        }
        else
        {
            GraphicsUtil.drawImageRegion(g, _img, 0, 0, _img.getWidth(), _img.getHeight(), transform, x_dest, y_dest);
        }
    }
    
    public static int randomRange(int min, int max)
    {
        // The result lies in [min, max), and an empty or reversed range returns -1. E.g. min 3,
        // max 7 takes a value mod 4 and returns 3 to 6.
        if (max <= min)
        {
            return -1;
        }
        return min + Math.abs(GraphicsUtil.random.nextInt()) % (max - min);
    }
    
    public static String[] wrapText(String text, int width, Font font)
    {
        int line_begin = 0;
        int _checked = 0;
        Vector _result = new Vector();
        // The appended newline makes the last line flush through the same branch as explicit
        // newlines, so an empty text yields one empty line.
        String _text = new StringBuffer().append(text).append('\n').toString();
        for (int i = 0; i < _text.length(); i++)
        {
            boolean exceed = false;
            if (_text.charAt(i) == '\n')
            {
                exceed = true;
            }
            else 
            {
                // Measures the text from line_begin through i. Reaching width breaks before i, so
                // character i starts the next line. A newline is dropped because the next line
                // starts after it: "ab", newline, "cd" yields "ab" and "cd".
                int _width = font.substringWidth(_text, line_begin, i - line_begin + 1);
                if (_width >= width)
                {
                    exceed = true;
                }
            }
            
            // 如果~当前字符画不下了，或者当前是行尾符。
            // 就把一行字符添加进_result数组，更新line_begin
            if (exceed)
            {
                _result.addElement(_text.substring(line_begin, i));
                line_begin = i;
                if (_text.charAt(i) == '\n')
                {
                    line_begin += 1;
                }
            }
        }
        String[] result = new String[_result.size()];
        _result.copyInto(result);
        return result;
    }
    
    /**
     * 分割文本（split）
     */
    public static String[] split(String text, char delimiter)
    {
        int line_begin = 0;
        int _end = 0;
        Vector _result = new Vector();
        while (true)
        {
            // Each delimiter ends a piece, so empty pieces are kept: "a,,b," split on ',' gives
            // "a", "", "b", "". A text without the delimiter comes back as one piece.
            if ((_end = text.indexOf(delimiter, line_begin)) == -1)
            {
                _result.addElement(text.substring(line_begin));
                String[] result = new String[_result.size()];
                _result.copyInto(result);
                return result;
            }
            _result.addElement(text.substring(line_begin, _end));
            line_begin = _end + 1;
        }
    }
    
    /**
     * 
     * @param g Graphics
     * @param text 画上去的文本
     * @param x_dest 目标x
     * @param y_dest 目标y
     * @param word_color 文字颜色
     * @param outline_color 外边颜色
     * @param style 绘制风格，1：加边框 2：阴影
     */
    public static void drawOutlinedString(Graphics g, String text, int x_dest, int y_dest, int word_color, int outline_color, byte style)
    {
        g.setColor(outline_color);
        // Outline copies are drawn first in outline_color so that the text drawn last sits on top.
        // Style 1 offsets them one pixel in four directions, style 2 draws one copy up and to the
        // left, and any other style draws only the text.
        if (style == 1)
        {
            g.drawString(text, x_dest, y_dest - 1, GraphicsUtil.anchor);
            g.drawString(text, x_dest, y_dest + 1, GraphicsUtil.anchor);
            g.drawString(text, x_dest - 1, y_dest, GraphicsUtil.anchor);
            g.drawString(text, x_dest + 1, y_dest, GraphicsUtil.anchor);
        }
        else if (style == 2)
        {
            g.drawString(text, x_dest - 1, y_dest - 1, GraphicsUtil.anchor);
        }
        g.setColor(word_color);
        g.drawString(text, x_dest, y_dest, GraphicsUtil.anchor);
    }
    
    /**
     * 画带边框的轮廓文字（风格1）
     */
    public static void drawDefaultString(Graphics g, String text, int x_dest, int y_dest, int word_color, int outline_color)
    {
        GraphicsUtil.drawOutlinedString(g, text, x_dest, y_dest, word_color, outline_color, (byte)1);
    }
    
    public static boolean rectsOverlap(int x_1, int y_1, int width_1, int height_1, int x_2, int y_2, int width_2, int height_2)
    {
        // 两方块重叠区域只有可能在下面这种情况，即以y（其它方向类似）为准，每个矩形y始终递增。
        // 第二个矩形低边界大于等于第一个矩形高边界 and 第二个矩形高边界小于等于第一个矩形低边界 and...
        return y_2 + height_2 >= y_1 && y_2 <= y_1 + height_1 && x_2 + width_2 >= x_1 && x_2 <= x_1 + width_1;
    }
    
    
    public static boolean hitboxesOverlap(int x_1, int y_1, Frame hitbox_1, int x_2, int y_2, Frame hitbox_2)
    {
        // Hitbox x and y are offsets added to each owner's position before the rectangle test.
        return GraphicsUtil.rectsOverlap(
            x_1 + hitbox_1.x,
            y_1 + hitbox_1.y,
            hitbox_1.width,
            hitbox_1.height,
            x_2 + hitbox_2.x,
            y_2 + hitbox_2.y,
            hitbox_2.width,
            hitbox_2.height);
    }
    
    public static boolean pointInRect(int x, int y, int x_dest, int y_dest, int width, int height)
    {
        // Both bounds are inclusive, so a rectangle of width w accepts w+1 x values.
        if (x >= x_dest && x <= x_dest + width && y >= y_dest && y <= y_dest + height)
        {
            return true;
        }
        return false;
    }
    public static byte[] readAllBytes(InputStream is)
            throws IOException
    {
        // Reads 64-byte chunks until the end of the stream, then closes is, so the caller must not
        // use that stream afterwards.
        ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream();
        int count = 0;
        int total = 0;
        byte[] _bytes = new byte[64];
        while ((count = is.read(_bytes)) != -1)
        {
            total += count;
            _byteArrayOutputStream.write(_bytes,0,count);
        }
        byte[] _read = _byteArrayOutputStream.toByteArray();
        _byteArrayOutputStream.close();
        is.close();
        return _read;
    }
    
    public static void printError(Exception e)
    {
        e.printStackTrace();
    }
    
    public static Image loadPngImage(String path)
    {
        Image _img = null;
        try
        {
            // The resource starts with a big-endian 4-byte body length. The body follows in
            // 100-byte chunks stored last-first, with the short final chunk first, and each chunk
            // is copied backwards into place between the header and trailer bytes.
            DataInputStream is = new DataInputStream("".getClass().getResourceAsStream(path));
            byte[] _bytes = new byte[4];
            is.readFully(_bytes);
            int length = ((_bytes[0] & 0xFF) << 24) + ((_bytes[1] & 0xFF) << 16) + ((_bytes[2] & 0xFF) << 8) + (_bytes[3] & 0xFF);
            _bytes = new byte[pngHeader.length + length + pngTrailer.length];
            System.arraycopy(pngHeader, 0, _bytes, 0, pngHeader.length);
            System.arraycopy(pngTrailer, 0, _bytes, _bytes.length - pngTrailer.length, pngTrailer.length);
            // E.g. length 250 gives step 2 and remainder 50: the first 50 stream bytes fill body
            // bytes 200-249, the next 100 fill 100-199 and the last 100 fill 0-99.
            int step = length / 100;
            int remainder = length % 100;
            int pos = pngHeader.length + length;
            if (remainder != 0)
            {
                pos -= remainder;
                is.readFully(_bytes, pos, remainder);
            }
            for (int i = step - 1; i >= 0; i--)
            {
                pos -= 100;
                is.readFully(_bytes, pos, 100);
            }
            is.close();
            is = null;
            _img = Image.createImage(_bytes, 0, _bytes.length);
        }
        catch (Exception e)
        {
            // Any failure, including a missing resource, prints the path and leaves the method
            // returning null.
            System.out.println(new StringBuffer().append("loadPImage Error :").append(path).toString());
            e.printStackTrace();
        }
        return _img;
    }
    
    public static Image loadPngWithPalette(String path,
            String palettePath)
    {
        Image _img = null;
        try
        {
            DataInputStream is = new DataInputStream("".getClass()
                    .getResourceAsStream(path));
            byte[] _result = new byte[4];
            is.readFully(_result);
            int length = ((_result[0] & 0xFF) << 24)
                    + ((_result[1] & 0xFF) << 16)
                    + ((_result[2] & 0xFF) << 8) + (_result[3] & 0xFF);
            _result = new byte[pngHeader.length + length + pngTrailer.length];
            System.arraycopy(pngHeader, 0, _result, 0, pngHeader.length);
            System.arraycopy(pngTrailer, 0, _result, _result.length
                    - pngTrailer.length, pngTrailer.length);
            int step = length / 100;
            int remainder = length % 100;
            int pos = pngHeader.length + length;
            if (remainder != 0)
            {
                pos -= remainder;
                is.readFully(_result, pos, remainder);
            }
            for (int i = step - 1; i >= 0; --i)
            {
                pos -= 100;
                is.readFully(_result, pos, 100);
            }
            is.close();
            is = null;
            InputStream _stream = "".getClass()
                    .getResourceAsStream(palettePath);
            byte[] _bytes = readAllBytes(_stream);
            // Skips the palette file's first 4 bytes and overwrites the assembled buffer from
            // offset 41 onward. A palette that runs past the buffer's end makes arraycopy throw,
            // and the method returns null.
            System.arraycopy(_bytes, 4, _result, 41, _bytes.length - 4);
            _img = Image.createImage(_result, 0, _result.length);
        }
        catch (Exception e)
        {
            System.out.println(new StringBuffer().append("loadPtImage Error :").append(path).toString());
            e.printStackTrace();
        }
        return _img;
    }
    
    public static void drawBox(Graphics g, int x_dest, int y_dest, int width, int height, int bg_color, int border_color, boolean showBorderOnly)
    {
        // A negative border_color means no border: the whole rectangle is filled.
        if (border_color < 0)
        {
            g.setColor(bg_color);
            g.fillRect(x_dest, y_dest, width, height);
        }
        else 
        {
            g.setColor(bg_color);
            // The fill is inset by one pixel on each side to leave room for the border.
            g.fillRect(x_dest + 1, y_dest + 1, width - 2, height - 2);
            g.setColor(border_color);
            if (showBorderOnly)
            {
                // drawRect covers width and height plus one, hence the -1 to match the fill.
                g.drawRect(x_dest, y_dest, width - 1, height - 1);
                return;
            }
            // The four one-pixel edges stop short of the corners, so the four corner pixels are
            // left unpainted.
            g.fillRect(x_dest + 1, y_dest, width - 2, 1);
            g.fillRect(x_dest + 1, y_dest + height - 1, width - 2, 1);
            g.fillRect(x_dest, y_dest + 1, 1, height - 2);
            g.fillRect(x_dest + width - 1, y_dest + 1, 1, height - 2);
        }
    }
}
