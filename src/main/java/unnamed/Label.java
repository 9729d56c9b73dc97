/*
 * Element carrying a text string that the constructor sets and getText returns.
 */
package unnamed;

public class Label extends Element {
	private String text = null;

	public Label(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}
}
