/*
 * One inventory stack holding an item type, a count and per-stack flags, with a display name
 * wrapped in a colour tag chosen by the type's category.
 */
package unnamed;

public class ItemStack {
	public ItemType type;
	public int count;
	public boolean equipped = false;
	public boolean selected = false;
	public short slot;
	public long timestamp;

	public ItemStack(ItemType type, int count) {
		this.type = type;
		this.count = count;
	}

	public String getDisplayText() {
		// Categories 6 and 7 share one tag; any category outside 0 to 7 returns the bare name.
		switch (this.type.category) {
		case 0:
			return "<c=da4529>" + this.type.name + "</c>";
		case 1:
			return "<c=29beda>" + this.type.name + "</c>";
		case 2:
			return "<c=f5a3c7>" + this.type.name + "</c>";
		case 3:
			return "<c=e48a43>" + this.type.name + "</c>";
		case 4:
			return "<c=c264d8>" + this.type.name + "</c>";
		case 5:
			return "<c=25bf2a>" + this.type.name + "</c>";
		case 6:
		case 7:
			return "<c=25c2d9>" + this.type.name + "</c>";
		}
		return type.name;
	}
}
