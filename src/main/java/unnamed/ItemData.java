package unnamed;

public class ItemData {
	public byte kindCode;
	public String name;
	public String prefix;
	public short[] values;
	public String[] labels;
	public String[] units;
	public short maxLevel;
	public short[] costs;
	public byte flags;
	public byte[] tiers;
}
