/*
 * Element wrapping a caller-owned Vector of Elements; get casts entries back and fails on bad
 * indexes.
 */
package unnamed;

import java.util.Vector;

public class ValueList extends Element {

    private Vector items;

    public ValueList(Vector items) {
        this.items = items;
    }

    public Element get(int index) {
        return (Element) this.items.elementAt(index);
    }

    public int size() {
        return this.items.size();
    }
}
