package unnamed;

public class ItemType {
	public byte id;
	public String name;
	public byte colorCode;
	public String description;
	public int basePrice;
	public int maxCount;
	public byte stackable;
	public byte usable;
	public byte equippable;
	public byte tradable;
	public short weight;
	public byte critBonus; // flat crit of a gem (not in item.tbd)
}
