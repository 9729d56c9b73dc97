package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

/** Test helper for the merchant of the first stage (script/shop.s): his shop lists and his smithy. */
final class Merchant {
    /** the merchant's choice: the three shop lists, then the smithy */
    static final int EQUIPMENT = 0, POTIONS = 1, GEMS = 2, SMITHY = 3;

    private Merchant() {
    }

    /** From the start (sound off) through a new game to the first stage, the hero below the merchant. */
    static Object toStage() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        if (!Emulator.newGame(canvas)) throw new IllegalStateException("no stage");
        Thread.sleep(1000);
        return canvas;
    }

    /** Walks up to the merchant, talks and picks the given line of his choice; answers whether the screen opened. */
    static boolean open(Object canvas, int choice) throws Exception {
        Object hero = Emulator.get(canvas, "hero");
        // Actor 3 is the merchant. The hero walks up in holds of 150 ms, at most 20, until his
        // sprite overlaps the merchant's.
        Object merchant = Emulator.actor(canvas, 3);
        Method overlaps = hero.getClass().getMethod("overlaps", canvas.getClass().getClassLoader().loadClass("unnamed.Sprite"));
        for (int i = 0; i < 20 && !Boolean.TRUE.equals(overlaps.invoke(hero, merchant)); i++) {
            Emulator.hold(-1, 150);
        }
        // Fire is pressed up to three times, each followed by up to 2 s (20 × 100 ms) of waiting
        // for the name card.
        for (int t = 0; t < 3 && !Boolean.TRUE.equals(Emulator.get(canvas, "nameCardShown")); t++) {
            Emulator.press(-5); // a fire that lands while the monster hits the hero is a blow
            for (int i = 0; i < 20 && !Boolean.TRUE.equals(Emulator.get(canvas, "nameCardShown")); i++) {
                Thread.sleep(100);
            }
        }
        Emulator.press(-5); // the name card
        // State 11 is the merchant's choice.
        if (!Emulator.waitForState(canvas, 11, 5)) return false;
        // The choice constants are the line numbers from the top, so each is that many downs.
        for (int i = 0; i < choice; i++) {
            Emulator.press(-2);
        }
        Emulator.press(-5);
        // The smithy opens as state 27, every shop list as state 15.
        return Emulator.waitForState(canvas, choice == SMITHY ? 27 : 15, 5);
    }

    /** Buys n of the entry at the given place of the open shop list (n > 1 only for items). */
    static void buy(Object canvas, int index, int n) throws Exception {
        if (Boolean.TRUE.equals(Emulator.get(canvas, "choicesOpen"))) {
            Emulator.press(-7); // the buy choice the shop opens with
        }
        // Lists are laid out 8 to a row: index 10 is one down and two right.
        press(-2, index / 8);
        press(-4, index % 8);
        Emulator.press(-5);
        // The count starts at 1 and each right adds one. n = 1 presses nothing, and so does n ≤ 0.
        press(-4, n - 1);
        Emulator.press(-5);
    }

    /** In the smithy: picks the first piece of equipment (when asked) and the first stone, then enhances. */
    static void enhance(Object canvas, boolean pickEquipment) throws Exception {
        if (pickEquipment) {
            Emulator.press(-5); // the equipment list
            Emulator.press(-5);
        }
        Emulator.press(-4); // over to the stone
        Emulator.press(-5); // the stone list
        Emulator.press(-5);
        Emulator.press(-2); // down to the enhance button
        Emulator.press(-5);
    }

    static int state(Object canvas) throws Exception {
        return ((Number) Emulator.get(canvas, "state")).intValue();
    }

    static Object inventory(Object canvas) throws Exception {
        return Emulator.get(Emulator.get(canvas, "hero"), "inventory");
    }

    static int gold(Object canvas) throws Exception {
        return ((Number) Emulator.get(inventory(canvas), "gold")).intValue();
    }

    static void setGold(Object canvas, int gold) throws Exception {
        set(inventory(canvas), "gold", new Integer(gold));
    }

    static Vector bag(Object canvas) throws Exception {
        return (Vector) Emulator.get(inventory(canvas), "items");
    }

    /** How many of the item type with this id the bag holds. */
    static int count(Object canvas, int itemId) throws Exception {
        int n = 0;
        Vector bag = bag(canvas);
        for (int i = 0; i < bag.size(); i++) {
            Object o = bag.elementAt(i);
            // Only stacks are counted; pieces of equipment in the bag are skipped. Several stacks
            // of the same id are summed.
            if (o.getClass().getName().equals("unnamed.ItemStack")
                    && ((Number) Emulator.get(Emulator.get(o, "type"), "id")).intValue() == itemId) {
                n += ((Number) Emulator.get(o, "count")).intValue();
            }
        }
        return n;
    }

    /** The pieces of equipment in the bag. */
    static Vector equipment(Object canvas) throws Exception {
        Vector v = new Vector();
        Vector bag = bag(canvas);
        for (int i = 0; i < bag.size(); i++) {
            if (bag.elementAt(i).getClass().getName().equals("unnamed.Equipment")) v.addElement(bag.elementAt(i));
        }
        return v;
    }

    static void set(Object target, String name, Object value) throws Exception {
        // A Class target sets a static field (no instance). Any other target sets a field of its
        // own class, with no superclass search.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target instanceof Class ? null : target, value);
    }

    /** Presses a key n times. */
    static void press(int key, int n) throws Exception {
        // n ≤ 0 presses nothing.
        for (int i = 0; i < n; i++) {
            Emulator.press(key);
        }
    }
}
