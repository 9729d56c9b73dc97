package unnamed;

public class Creature {
	public byte kind;
	public String name;
	public String label;
	public byte tier;
	public byte category;
	public String flavor;
	public short attack;
	public short defense;
	public short speed;
	public short range;
	public short cost;
	public short weight;
	public short power;
	public int price;
	public int duration;
}
