/*
 * Immutable Element wrapping one int, which toString renders as its decimal digits.
 */
package unnamed;

public class IntValue extends Element {

    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public String toString() {
        return String.valueOf(this.value);
    }
}
