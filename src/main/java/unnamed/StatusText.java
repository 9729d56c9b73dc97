/*
 * Wraps one ItemData with a group and level and builds a display string from its prefix and that
 * level's percent text.
 */
package unnamed;

public class StatusText {
	public ItemData source;
	public String name;
	public byte group;
	public byte level;

	public StatusText(ItemData itemData) {
		this.source = itemData;
		this.name = itemData.name;
	}

	public String getText() {
		String result;
		// level indexes percents from 1. Group 1 with kindCode 3 parses the text as an int and
		// divides it by 100, so "1550" shows as the prefix plus "15%".
		if (this.group == 0) {
			result = this.source.prefix;
		} else if ((this.group == 1) && (this.source.kindCode == 3)) {
			result = this.source.prefix
					+ Integer.parseInt(this.source.percents[(this.level - 1)])
					/ 100 + "%";
		} else {
			result = this.source.prefix
					+ this.source.percents[(this.level - 1)] + "%";
		}
		return result;
	}
}
