package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The script engine: variables, library calls to the host, waiting for the game and going on, branches. */
public class DataRegistryTest {
    private static ClassLoader loader;

    /** A host standing in for GameCanvas: logs the calls, waits on a choice (45), answers it (46), opens scripts (32). */
    public static class Host implements Factory {
        /**
         * The registry sets this through setKind: the tests see 2 after a script stops at a
         * choice, 4 once it ends, and 0 once call 32 queues another script.
         */
        public byte kind;
        public int answer;
        public String log = "";
        public DataRegistry registry;

        public byte getKind() {
            return kind;
        }

        public void setKind(byte kind) {
            this.kind = kind;
        }

        /**
         * Each id is logged, then the arguments are read in the order the script passes them. Call
         * 45 reads a prompt, a list of labels and a flag before marking the registry as waiting.
         * Call 46 returns the chosen answer, and every other call returns null.
         */
        public Element create(Vector args, int id) {
            log += id;
            switch (id) {
                case 32:
                    log += ":" + DataRegistry.readString(args) + "," + DataRegistry.readBoolean(args);
                    // Kind 0 records that a script name is pending, as the run loop expects.
                    kind = 0;
                    break;
                case 33:
                case 41:
                    log += ":" + DataRegistry.readString(args);
                    break;
                case 45:
                    log += ":" + DataRegistry.readString(args);
                    ValueList choices = (ValueList) DataRegistry.readValue(args);
                    for (int i = 0; i < choices.size(); i++) {
                        log += "," + ((Label) choices.get(i)).getText();
                    }
                    log += "," + DataRegistry.readBoolean(args);
                    registry.markWaiting();
                    break;
                case 46:
                    log += ";";
                    return new IntValue(answer);
            }
            log += ";";
            return null;
        }

        /** As the run loop does when a script name is pending (kind 0). */
        public void open(String path) {
            // The registry is made on the first open and reused afterwards.
            if (registry == null) {
                registry = new DataRegistry(this);
            }
            registry.loadScript(path);
        }

        /** As the game does when what it opened is over, and the run loop after it. */
        public void resume() {
            // Sets kind 3 and then checks it, as the game and the run loop do in turn, so resume
            // always reaches the registry.
            kind = 3;
            if (kind == 3) {
                registry.resume();
            }
        }
    }

    @BeforeClass
    public static void boot() throws Exception {
        loader = Emulator.loader();
    }

    private static Object host() throws Exception {
        return loader.loadClass("unnamed.DataRegistryTest$Host").newInstance();
    }

    private static int variable(String name) throws Exception {
        Object value = Emulator.call(loader, "unnamed.DataRegistry", "getVariable", name);
        return ((Integer) value.getClass().getMethod("getValue").invoke(value)).intValue();
    }

    /**
     * Picks the first public method with that name, which is enough because open and resume are
     * not overloaded.
     */
    private static void run(Object host, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : host.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(host, args);
                return;
            }
        }
    }

    @Test
    public void scriptSetsVariablesCallsItsHostWaitsAndGoesOnAlongTheAnswer() throws Exception {
        Object host = host();
        run(host, "open", "/script/t_run.s");
        // The script has set its variables, logged call 33 and stopped at the choice of call 45.
        assertEquals((byte) 2, Emulator.get(host, "kind"));
        assertEquals("33:Home;45:Which way?,left,right,false;", Emulator.get(host, "log"));
        assertEquals(100, variable("stageID"));
        assertEquals(100, variable("event"));

        // Answer 1 takes the right branch: way becomes 1, event becomes 110, and the script ends
        // with kind 4.
        host.getClass().getField("answer").setInt(host, 1);
        run(host, "resume");
        assertEquals((byte) 4, Emulator.get(host, "kind"));
        assertEquals("33:Home;45:Which way?,left,right,false;46;41:went right;", Emulator.get(host, "log"));
        assertEquals(1, variable("way"));
        assertEquals(110, variable("event"));

        // Entries alternate name and value, and each value must match what getVariable returns for
        // that name.
        Object[] entries = (Object[]) Emulator.call(loader, "unnamed.DataRegistry", "entries");
        String names = "";
        for (int i = 0; i < entries.length; i += 2) {
            assertEquals(variable((String) entries[i]), entries[i + 1].getClass().getMethod("getValue").invoke(entries[i + 1]));
            names += entries[i] + ";";
        }
        assertTrue(names.contains("stageID;") && names.contains("event;") && names.contains("way;"));

        // nothing waits any more: the game's kind 3 just ends the run
        run(host, "resume");
        assertEquals((byte) 4, Emulator.get(host, "kind"));
    }

    @Test
    public void otherAnswerTakesTheOtherBranch() throws Exception {
        Object host = host();
        run(host, "open", "/script/t_run.s");
        run(host, "resume");
        assertTrue(((String) Emulator.get(host, "log")).endsWith("46;41:went left;"));
        assertEquals(0, variable("way"));
        assertEquals(100, variable("event"));
    }

    @Test
    public void openingAnotherScriptEndsThisOne() throws Exception {
        Object host = host();
        run(host, "open", "/script/t_open.s");
        // Call 32 passes the next script's name and a flag, and the current script stops at that
        // point.
        assertEquals("32:t_run.s,false;", Emulator.get(host, "log"));
        assertEquals((byte) 0, Emulator.get(host, "kind"));
    }

    @Test
    public void registeredVariablesAreReadBackAndUnknownOnesReadZero() throws Exception {
        Object value = loader.loadClass("unnamed.IntValue").getConstructor(int.class).newInstance(7);
        Emulator.call(loader, "unnamed.DataRegistry", "register", "saved", value);
        assertEquals(7, variable("saved"));
        // A name that was never registered reads as 0.
        assertEquals(0, variable("neverSet"));
    }
}
