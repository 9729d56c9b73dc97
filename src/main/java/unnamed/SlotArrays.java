/*
 * Parallel arrays of the given size hold each slot's sequence id, x and y velocity, and attack and
 * vulnerability flags. One index selects the same slot in every array.
 */
package unnamed;

public class SlotArrays
{
	public short size;
	public short[] sequenceIds;
	public short[] velocitiesX;
	public short[] velocitiesY;
	public boolean[] canAttack;
	public boolean[] vulnerable;

	public SlotArrays(short size)
	{
		this.size = size;
		this.sequenceIds = new short[size];
		this.velocitiesX = new short[size];
		this.velocitiesY = new short[size];
		this.canAttack = new boolean[size];
		this.vulnerable = new boolean[size];
	}
}
