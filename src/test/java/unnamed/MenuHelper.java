package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Test helper for the in-game menu jobs: calls on project objects and field writes by reflection. */
final class MenuHelper {
    private MenuHelper() {
    }

    /** Calls the (first) method of that name and argument count on a project object. */
    static Object invoke(Object target, String name, Object... args) throws Exception {
        // Walks up the class chain, so private methods declared in a superclass are found too.
        // Overloads with the same argument count are not told apart: the first one met wins.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        // Also thrown when the argument count matches no method of that name.
        throw new NoSuchMethodException(name);
    }

    static void set(Object target, String name, Object value) throws Exception {
        // The field nearest to the runtime class wins when a superclass declares one of the same
        // name.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int num(Object target, String name) throws Exception {
        // Fields of any numeric type, such as byte or short, come back as int.
        return ((Number) Emulator.get(target, name)).intValue();
    }

    /** New game to the first stage; returns the canvas. */
    static Object toStage() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        if (!Emulator.newGame(canvas)) throw new IllegalStateException("no stage");
        // Half a second for the stage to settle before the test sends keys.
        Thread.sleep(500);
        return canvas;
    }

    /** Puts count items of the item.tbd record id into the hero's bag (as a pick-up or the shop does). */
    static void giveItem(Object canvas, int id, int count) throws Exception {
        // The item types are looked up on the canvas class, not on the instance.
        Object[] types = (Object[]) Emulator.get(canvas.getClass(), "itemTypes");
        Object inventory = Emulator.get(Emulator.get(canvas, "hero"), "inventory");
        invoke(inventory, "addItem", types[id], Integer.valueOf(count));
    }

    /** A new piece of equipment of the equip.tbd record id (0 = short sword) in the given quality. */
    static Object equipment(Object canvas, int id, int quality) throws Exception {
        Object[] defs = (Object[]) Emulator.get(canvas.getClass(), "equipDefs");
        // Loaded through the canvas's class loader so the object has the game's own Equipment
        // class. The same name loaded by another loader is a different class.
        Class eq = canvas.getClass().getClassLoader().loadClass("unnamed.Equipment");
        // The quality is boxed as a Byte to match the byte parameter.
        return eq.getConstructor(defs[id].getClass(), byte.class).newInstance(defs[id], Byte.valueOf((byte) quality));
    }

    /** Presses the keys in order. */
    static void keys(int... keys) throws Exception {
        for (int k : keys) {
            Emulator.press(k);
        }
    }
}
