/*
 * Plain mutable record of a creature's name, label, level requirement, category, weapon image,
 * base stats and buy and sell prices.
 */
package unnamed;

public class Creature {
	public byte kind;
	public String name;
	public String label;
	public byte requiredLevel;
	public byte category;
	public String weaponImage;
	public short baseHp;
	public short baseMp;
	public short baseAttack;
	public short baseDefense;
	public short baseCrit;
	public short baseHitRate;
	public short baseDodgeRate;
	public int price;
	public int sellPrice;
}
