package unnamed;

public class SlotArrays
{
	public short size;
	public short[] sequenceIds;
	public short[] maxAmounts;
	public short[] timers;
	public boolean[] used;
	public boolean[] locked;

	public SlotArrays(short size)
	{
		this.size = size;
		this.sequenceIds = new short[size];
		this.maxAmounts = new short[size];
		this.timers = new short[size];
		this.used = new boolean[size];
		this.locked = new boolean[size];
	}
}
