/*
 * Plain record of one entry's name, prefix, per-level arrays, level limits and prerequisites.
 */
package unnamed;

public class ItemData {
	public byte kindCode;
	public String name;
	public String prefix;
	public short[] mpCosts;
	public String[] labels;
	public String[] percents;
	public short maxLevel;
	public short[] durations;
	public byte unlockLevel;
	public byte[] prerequisites;
}
