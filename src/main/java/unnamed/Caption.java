/*
 * Plain holder pairing a text string with its left and top coordinates.
 */
package unnamed;

public class Caption {
	public int left;
	public int top;
	public String text;

	public Caption(int left, int top, String text) {
		this.left = left;
		this.top = top;
		this.text = text;
	}
}
