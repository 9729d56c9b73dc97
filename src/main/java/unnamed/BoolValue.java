/*
 * Holds a boolean parsed case-insensitively, where only "true" gives true and any other string
 * gives false; isBooleanString accepts exactly "true" or "false" in any case.
 */
package unnamed;

public class BoolValue extends Element {

    private boolean value = false;

    public BoolValue(String value) {
        if (value.toLowerCase().equals("true")) {
            this.value = true;
        } else {
            this.value = false;
        }
    }

    public BoolValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return this.value;
    }

    public String toString() {
        return new Boolean(this.value).toString();
    }

    public static boolean isBooleanString(String s) {
        if (s.toLowerCase().equals("true") || s.toLowerCase().equals("false")) {
            return true;
        } else {
            return false;
        }
    }
}
