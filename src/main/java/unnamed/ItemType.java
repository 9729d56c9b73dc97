package unnamed;

/**
 * id is a byte, matching the single byte Inventory saves for each stack's type.
 */
public class ItemType {
	public byte id;
	public String name;
	public byte category;
	public String description;
	public int basePrice;
	public int sellPrice;
	public byte hpPercent;
	public byte mpPercent;
	public byte attackPercent;
	public byte defensePercent;
	public short iconIndex;
	public byte critBonus; // flat crit of a gem (not in item.tbd)
}
