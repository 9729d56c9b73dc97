package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The script engine and the store of script variables.
 *
 * A script is a UTF-8 text resource /script/<name>, one statement a line.
 * Blank lines and lines starting with '#' are skipped.
 *
 *   NAME = VALUE            set a variable; VALUE is an integer or a variable
 *   call ID ARG ARG ...     call library function ID (32 to 120) of the host
 *   NAME = call ID ARG ...  call it and keep its answer (an int, or a boolean as 1/0) in NAME
 *   :LABEL                  a place to jump to
 *   goto LABEL
 *   if A OP B goto LABEL    OP is == != < > <= >=; A and B are integers or variables
 *   end                     stop the script
 *
 * ARG is "text" (\" \\ and \n escaped), an integer, true or false, a variable
 * name (its value), or a list [ARG, ARG, ...] of literals.
 *
 * Example:
 *   stageID = 100
 *   call 45 "走哪条路？" ["左", "右"] false
 *   way = call 46
 *   if way == 1 goto right
 *   call 32 "left.s" true
 *   end
 *   :right
 *   call 32 "right.s" true
 *
 * Run state, kept in the host's kind: 0 no script, 1 running, 2 waiting for the
 * game (a call that opened something called markWaiting()), 3 set by the game when
 * that is over (the run loop then calls resume() to go on), 4 the script ended
 * (the run loop sets 0 again).
 */
public class DataRegistry {

    /**
     * Statement kinds, kept in st[0]. SET is {kind, name, operand}, CALL is {kind, name or null,
     * function id, arguments}, GOTO is {kind, target} and IF is {kind, a, operator index, b,
     * target}.
     */
    private static final byte SET = 0;
    private static final byte CALL = 1;
    private static final byte GOTO = 2;
    private static final byte IF = 3;
    private static final byte END = 4;
    /**
     * The index into this array is what IF stores, and execute() tests it in this order.
     */
    private static final String[] operators = {"==", "!=", "<", ">", "<=", ">="};

    /**
     * Static, so variables are shared by every instance and outlive each script. entries() hands
     * them to the save.
     */
    private static Hashtable variables = new Hashtable();

    private Factory host;
    private Vector statements;
    private int pc;
    private boolean running;
    private boolean waiting;

    public DataRegistry(Factory host) {
        this.host = host;
    }

    public void loadScript(String path) {
        this.statements = null;
        this.waiting = false;
        try {
            // Class.getResourceAsStream reads a name without a leading '/' as relative to String's
            // package, so script paths must start with '/'.
            InputStream is = "".getClass().getResourceAsStream(path);
            if (is == null) {
                throw new Exception("no script: ".concat(path));
            }
            this.statements = parse(new String(GraphicsUtil.readAllBytes(is), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.pc = 0;
        run();
    }

    /** Goes on with a script that waits for the game (kind 3). */
    public void resume() {
        if (this.waiting) {
            this.waiting = false;
            run();
        } else {
            // Nothing is waiting, so the run is over.
            this.host.setKind((byte) 4);
        }
    }

    /** Called by a library call that opened something: the script waits until the game sets kind 3. */
    public void markWaiting() {
        // A call made while no script runs leaves the flag alone, so no later run stops for it.
        if (this.running) {
            this.waiting = true;
        }
    }

    private void run() {
        this.running = true;
        this.host.setKind((byte) 1);
        while (this.statements != null && this.pc < this.statements.size()) {
            // pc moves on before execute(), so a jump can overwrite it with the target, and a wait
            // resumes at the following statement.
            Object[] st = (Object[]) this.statements.elementAt(this.pc++);
            try {
                execute(st);
            } catch (Exception e) {
                // A failing statement is printed and skipped, and the script goes on.
                e.printStackTrace();
            }
            // This check comes before the kind 0 check, so a call that both waits and sets kind 0
            // is treated as waiting.
            if (this.waiting) {
                this.running = false;
                this.host.setKind((byte) 2);
                return;
            }
            if (this.host.getKind() == 0) {
                // the call opened another script: this one is over
                this.statements = null;
                this.running = false;
                return;
            }
            // Set again on every statement because a call may change the kind.
            this.host.setKind((byte) 1);
        }
        this.statements = null;
        this.running = false;
        this.host.setKind((byte) 4);
    }

    private void execute(Object[] st) throws Exception {
        switch (((Byte) st[0]).byteValue()) {
            case SET:
                register((String) st[1], new IntValue(valueOf(st[2])));
                break;
            case CALL:
                Vector args = new Vector();
                Vector literal = (Vector) st[3];
                for (int i = 0; i < literal.size(); i++) {
                    Object arg = literal.elementAt(i);
                    // Bare words are variable names, read when the call runs. Literals and lists
                    // are passed as parsed.
                    if (arg instanceof String) {
                        arg = getVariable((String) arg);
                    }
                    args.addElement(arg);
                }
                Element answer = this.host.create(args, ((Integer) st[2]).intValue());
                // Only "NAME = call" keeps the answer. An answer that is neither IntValue nor
                // BoolValue is stored as 0.
                if (st[1] != null) {
                    int value = 0;
                    if (answer instanceof IntValue) {
                        value = ((IntValue) answer).getValue();
                    } else if (answer instanceof BoolValue) {
                        value = ((BoolValue) answer).getValue() ? 1 : 0;
                    }
                    register((String) st[1], new IntValue(value));
                }
                break;
            case GOTO:
                this.pc = ((Integer) st[1]).intValue();
                break;
            case IF:
                int a = valueOf(st[1]);
                int b = valueOf(st[3]);
                boolean yes;
                switch (((Integer) st[2]).intValue()) {
                    case 0: yes = a == b; break;
                    case 1: yes = a != b; break;
                    case 2: yes = a < b; break;
                    case 3: yes = a > b; break;
                    case 4: yes = a <= b; break;
                    // parse() stores only 0 to 5, so this branch is ">=".
                    default: yes = a >= b; break;
                }
                if (yes) {
                    this.pc = ((Integer) st[4]).intValue();
                }
                break;
            case END:
                // Moves pc past the last statement, so the loop ends the usual way with kind 4.
                this.pc = this.statements.size();
                break;
        }
    }

    private static int valueOf(Object token) {
        if (token instanceof String) {
            return getVariable((String) token).getValue();
        }
        // operand() lets only a String or an IntValue into SET and IF.
        return ((IntValue) token).getValue();
    }

    private static Vector parse(String text) throws Exception {
        Vector result = new Vector();
        Hashtable labels = new Hashtable();
        Vector jumps = new Vector();
        String[] lines = GraphicsUtil.split(text, '\n');
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].trim();
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            if (line.charAt(0) == ':') {
                // A label points at the statement after it. A label on the last line points past
                // the end, so a jump there ends the script. With a duplicate label the later one
                // wins.
                labels.put(line.substring(1).trim(), new Integer(result.size()));
                continue;
            }
            Vector tokens = tokenize(line);
            Object first = tokens.elementAt(0);
            Object[] st = null;
            if ("goto".equals(first) && tokens.size() == 2) {
                // The label name is kept as text and replaced by the index once all lines are
                // read, so jumps may go forward.
                st = new Object[]{new Byte(GOTO), String.valueOf(tokens.elementAt(1))};
                jumps.addElement(st);
            } else if ("if".equals(first) && tokens.size() == 6 && "goto".equals(tokens.elementAt(4))) {
                int op = -1;
                for (int i = 0; i < operators.length; i++) {
                    if (operators[i].equals(tokens.elementAt(2))) {
                        op = i;
                    }
                }
                if (op < 0) {
                    throw new Exception("bad operator in line ".concat(String.valueOf(n + 1)));
                }
                st = new Object[]{new Byte(IF), operand(tokens.elementAt(1), n), new Integer(op),
                        operand(tokens.elementAt(3), n), String.valueOf(tokens.elementAt(5))};
                jumps.addElement(st);
            } else if ("end".equals(first) && tokens.size() == 1) {
                st = new Object[]{new Byte(END)};
            } else if ("call".equals(first)) {
                st = call(null, tokens, 1, n);
            } else if (first instanceof String && tokens.size() >= 3 && "=".equals(tokens.elementAt(1))) {
                if ("call".equals(tokens.elementAt(2))) {
                    st = call((String) first, tokens, 3, n);
                } else if (tokens.size() == 3) {
                    st = new Object[]{new Byte(SET), first, operand(tokens.elementAt(2), n)};
                }
            }
            if (st == null) {
                // One bad line fails the whole script.
                throw new Exception("syntax error in line ".concat(String.valueOf(n + 1)));
            }
            result.addElement(st);
        }
        for (int i = 0; i < jumps.size(); i++) {
            Object[] st = (Object[]) jumps.elementAt(i);
            // The jump target is always the last slot of GOTO and IF.
            int at = st.length - 1;
            Integer target = (Integer) labels.get(st[at]);
            if (target == null) {
                throw new Exception("no label: ".concat(String.valueOf(st[at])));
            }
            st[at] = target;
        }
        return result;
    }

    private static Object[] call(String target, Vector tokens, int start, int line) throws Exception {
        // The function id must be an integer literal straight after "call".
        if (tokens.size() <= start || !(tokens.elementAt(start) instanceof IntValue)) {
            throw new Exception("no function id in line ".concat(String.valueOf(line + 1)));
        }
        Vector args = new Vector();
        for (int i = start + 1; i < tokens.size(); i++) {
            args.addElement(tokens.elementAt(i));
        }
        return new Object[]{new Byte(CALL), target, new Integer(((IntValue) tokens.elementAt(start)).getValue()), args};
    }

    private static Object operand(Object token, int line) throws Exception {
        if (token instanceof String || token instanceof IntValue) {
            return token;
        }
        throw new Exception("not an integer in line ".concat(String.valueOf(line + 1)));
    }

    /** Splits a line into words (String), "text" (Label), integers (IntValue), booleans (BoolValue) and lists (ValueList). */
    private static Vector tokenize(String line) throws Exception {
        Vector tokens = new Vector();
        Vector list = null;
        int i = 0;
        int length = line.length();
        while (i < length) {
            char c = line.charAt(i);
            // Commas separate only inside a list. Outside one, a comma, a ']' or a second '['
            // gives an empty word and a syntax error.
            if (c == ' ' || c == '\t' || c == '\r' || (c == ',' && list != null)) {
                i++;
            } else if (c == '[' && list == null) {
                list = new Vector();
                i++;
            } else if (c == ']' && list != null) {
                tokens.addElement(new ValueList(list));
                list = null;
                i++;
            } else {
                Object token;
                if (c == '"') {
                    StringBuffer buffer = new StringBuffer();
                    i++;
                    while (i < length && line.charAt(i) != '"') {
                        char d = line.charAt(i++);
                        // A backslash takes the next character as it is. Only \n becomes a
                        // newline.
                        if (d == '\\' && i < length) {
                            d = line.charAt(i++);
                            if (d == 'n') {
                                d = '\n';
                            }
                        }
                        buffer.append(d);
                    }
                    if (i >= length) {
                        throw new Exception("unclosed string: ".concat(line));
                    }
                    i++;
                    token = new Label(buffer.toString());
                } else {
                    int start = i;
                    while (i < length && " \t\r[]\",".indexOf(line.charAt(i)) < 0) {
                        i++;
                    }
                    String word = line.substring(start, i);
                    if (word.length() == 0) {
                        throw new Exception("syntax error: ".concat(line));
                    }
                    // Booleans are tested before numbers. Any word that is not a number becomes a
                    // variable name.
                    if (BoolValue.isBooleanString(word)) {
                        token = new BoolValue(word);
                    } else {
                        try {
                            token = new IntValue(Integer.parseInt(word));
                        } catch (NumberFormatException e) {
                            token = word;
                        }
                    }
                }
                if (list == null) {
                    tokens.addElement(token);
                } else if (token instanceof String) {
                    throw new Exception("a list holds literals only: ".concat(line));
                } else {
                    list.addElement(token);
                }
            }
        }
        if (list != null || tokens.isEmpty()) {
            throw new Exception("syntax error: ".concat(line));
        }
        return tokens;
    }

    /** The value of a variable; one never set reads 0. */
    public static IntValue getVariable(String name) {
        IntValue value = (IntValue) variables.get(name);
        if (value == null) {
            // A name never set reads as a new 0 that is not stored, so entries() does not list it.
            return new IntValue(0);
        }
        return value;
    }

    public static void register(String name, IntValue value) {
        variables.put(name, value);
    }

    /** Every variable as name, IntValue, name, IntValue, ... (for the save). */
    public static Object[] entries() {
        // Pairs come in Hashtable order, which is not fixed.
        Object[] result = new Object[variables.size() * 2];
        int i = 0;
        for (Enumeration e = variables.keys(); e.hasMoreElements(); i += 2) {
            result[i] = e.nextElement();
            result[i + 1] = variables.get(result[i]);
        }
        return result;
    }

    public static String readString(Vector args) {
        Element e = readValue(args);
        if (e instanceof Label) {
            return ((Label) e).getText();
        }
        if (e instanceof BoolValue) {
            return ((BoolValue) e).toString();
        }
        return e.toString();
    }

    public static int readInt(Vector args) {
        Element e = readValue(args);
        if (e instanceof Label) {
            // Text is read as a decimal number. Text that is not a number throws
            // NumberFormatException.
            return Integer.parseInt(((Label) e).getText().trim());
        }
        if (e instanceof BoolValue) {
            return ((BoolValue) e).getValue() ? 1 : 0;
        }
        return ((IntValue) e).getValue();
    }

    public static boolean readBoolean(Vector args) {
        Element e = readValue(args);
        if (e instanceof Label) {
            return new BoolValue(((Label) e).getText()).getValue();
        }
        if (e instanceof IntValue) {
            return ((IntValue) e).getValue() != 0;
        }
        return ((BoolValue) e).getValue();
    }

    /** Takes the next argument of a library call. */
    public static Element readValue(Vector args) {
        // Arguments are used up from the front. Reading past the last one throws
        // ArrayIndexOutOfBoundsException.
        Element e = (Element) args.elementAt(0);
        args.removeElementAt(0);
        return e;
    }
}
