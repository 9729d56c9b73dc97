package unnamed;

public class Caption {
	public int left;
	public int top;
	public String text;

	public Caption(int paramInt1, int paramInt2, String paramString) {
		this.left = paramInt1;
		this.top = paramInt2;
		this.text = paramString;
	}
}
