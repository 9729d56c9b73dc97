package unnamed;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.Injected;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: boots MicroEmulator headless in this JVM, as org.microemu.app.Headless does, so that the
 * project's classes run through the emulator's MIDlet class loader (which serves their resources).
 */
public final class Emulator {
    private static Common common;

    private static final EmulatorContext context = new EmulatorContext() {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return displayComponent; }
        public InputMethod getDeviceInputMethod() { return inputMethod; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fontManager; }
        // Resources come through the current MIDlet's class, so its class loader serves them.
        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }
        public boolean platformRequest(String url) {
            // The URL is only recorded. Returning false means the request is not carried out.
            requestedUrl = url;
            return false;
        }
    };

    /** the last URL the program handed to platformRequest */
    public static String requestedUrl;

    private static void init(String... args) {
        // Record stores are kept in memory, not files. The screen is 240x320, the size screen()
        // paints.
        List params = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--resizableDevice", "240", "320"}));
        params.addAll(Arrays.asList(args));
        common = new Common(context);
        common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
    }

    /** Boots the emulator and starts the game's MIDlet as the host does; returns the screen it shows. */
    public static Object start() throws Exception {
        init("-appcp", "target/classes", "com.fenroto.client.GameMidlet");
        common.initMIDlet(true);
        // Waits up to 5 s (100 × 50 ms) for the MIDlet to show a screen. It may still return null.
        for (int i = 0; i < 100 && display().getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        return display().getCurrent();
    }

    /** Presses and releases a key the way a user does, holding it for some frames of the game loop. */
    public static void press(int key) throws Exception {
        display().keyPressed(key);
        // Holding 200 ms lets several game-loop frames see the key before the release.
        Thread.sleep(200);
        display().keyReleased(key);
        Thread.sleep(200);
    }

    /** Touches the screen at (x, y) and lifts the finger, holding it for some frames of the game loop. */
    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(200);
        display().pointerReleased(x, y);
        Thread.sleep(200);
    }

    /** Waits up to the given seconds until the game's MIDlet has ended (GameMidlet.exit has run). */
    public static boolean waitForEnd(Object canvas, int seconds) throws Exception {
        Class midlet = canvas.getClass().getClassLoader().loadClass("com.fenroto.client.GameMidlet");
        // Polls every 50 ms, 20 times a second.
        for (int i = 0; i < seconds * 20; i++) {
            if (get(midlet, "midletInstance") == null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Holds a key down for the given milliseconds (e.g. to walk), then releases it. */
    public static void hold(int key, int millis) throws Exception {
        display().keyPressed(key);
        Thread.sleep(millis);
        display().keyReleased(key);
        Thread.sleep(200);
    }

    /** The value of a script variable (DataRegistry.getVariable), 0 when never set. */
    public static int variable(Object canvas, String name) throws Exception {
        Object value = call(canvas.getClass().getClassLoader(), "unnamed.DataRegistry", "getVariable", name);
        return ((Number) value.getClass().getMethod("getValue").invoke(value)).intValue();
    }

    /** Waits up to the given seconds until the game's screen state is the one given. */
    public static boolean waitForState(Object canvas, int state, int seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            if (((Number) get(canvas, "state")).intValue() == state) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** From the sound question (answered with the given key) through the logo and the skipped intro to the title menu. */
    public static Object startToTitle(int soundKey) throws Exception {
        Object canvas = start();
        if (!waitForState(canvas, 4, 30)) throw new IllegalStateException("no sound question");
        press(soundKey);
        // Up to three waits of 10 s for the intro (state -1). The key is pressed again only while
        // the question is still shown.
        for (int i = 0; i < 3 && !waitForState(canvas, -1, 10); i++) {
            if (((Number) get(canvas, "state")).intValue() == 4) {
                press(soundKey); // still asked after 10 s: the press came while the game loop was busy and was lost
            }
        }
        if (!waitForState(canvas, -1, 1)) throw new IllegalStateException("no intro, state " + get(canvas, "state"));
        Thread.sleep(500);
        // Skips the intro.
        press(-7);
        if (!waitForState(canvas, 5, 30)) throw new IllegalStateException("no title menu");
        return canvas;
    }

    /**
     * From the title menu as a user does it: fire on "new game", fire on the first (empty) save slot; then waits
     * through the loading screen and /script/start.s until the first stage runs (state 12). Returns false if it does not.
     */
    public static boolean newGame(Object canvas) throws Exception {
        press(-5);
        // The pause lets the slot screen open before the second fire.
        Thread.sleep(300);
        press(-5);
        return waitForState(canvas, 12, 30);
    }

    /** The actor with the given script id on the stage, or null. */
    public static Object actor(Object canvas, int id) throws Exception {
        java.util.Vector actors = (java.util.Vector) get(canvas, "actors");
        for (int i = 0; i < actors.size(); i++) {
            Object a = actors.elementAt(i);
            if (a != null && ((Number) get(a, "id")).intValue() == id) return a;
        }
        return null;
    }

    /** A MIDlet class loader over the build's classes and the test data, without starting a MIDlet. */
    public static ClassLoader loader() throws Exception {
        // Sets up the device without starting a MIDlet, so lcdui classes such as Font and Image
        // work.
        init();
        MIDletClassLoader loader = new MIDletClassLoader(Emulator.class.getClassLoader());
        loader.addURL(new File("target/classes").toURI().toURL());
        loader.addURL(new File("target/test-classes").toURI().toURL());
        // The emulator's own thread, timer and injection classes must not be rewritten by the
        // MIDlet loader.
        loader.disableClassPreporcessing(Injected.class);
        loader.disableClassPreporcessing(MIDletThread.class);
        loader.disableClassPreporcessing(MIDletTimer.class);
        loader.disableClassPreporcessing(MIDletTimerTask.class);
        // Resource loads of the project classes go through this loader.
        MIDletResourceLoader.classLoader = loader;
        return loader;
    }

    /** Calls a static method of a project class loaded by the given loader. */
    public static Object call(ClassLoader loader, String className, String method, Object... args) throws Exception {
        Class c = loader.loadClass(className);
        for (Method m : c.getMethods()) {
            // Matches by name and argument count only. Overloads with the same count are not told
            // apart, and wrong argument types fail in invoke.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + method);
    }

    /** Reads a field (static when target is a Class) of a project object. */
    public static Object get(Object target, String name) throws Exception {
        // Searches from the object's class up through its superclasses. NoSuchFieldException
        // escapes only after Object has no such field.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                // Private fields are read as well.
                f.setAccessible(true);
                // A static field is read with a null receiver.
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) throw e;
            }
        }
    }

    /** Paints the current screen into a new 240x320 image. */
    public static Image screen() {
        Image img = Image.createImage(240, 320);
        Graphics g = img.getGraphics();
        display().paint(g);
        return img;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
