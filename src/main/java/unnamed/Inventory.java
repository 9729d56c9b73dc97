/*
 * Holds gold and a mixed Vector of ItemStack and Equipment entries. It merges and splits stacks of
 * one item type at maxStack, consumes counts across stacks, and reads or writes the whole
 * inventory in one binary layout. load and save share that layout: gold, entry count, then for
 * each entry a type tag followed by Equipment data or an item id byte and count byte.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Inventory {
	public int capacity = 40;

	public int gold = 0;

	public int maxStack = 99;

	public Vector items = new Vector();

	public Inventory() {
	}

	/**
	 * Tops up existing stacks of the same id to maxStack, then adds full stacks and a final
	 * partial one. E.g. a stack of 95 plus 10 with maxStack 99: 95 > 89, so remaining = 95+10-99 =
	 * 6, the stack becomes 99 and a new stack of 6 is added.
	 */
	public boolean addItem(ItemType itemType, int count) {
		int remaining = count;
		for (int i = 0; i < items.size(); ++i) {
			if (!(items.elementAt(i) instanceof ItemStack)) {
				continue;
			}
			ItemStack stack = (ItemStack) items.elementAt(i);
			if (stack.type.id != itemType.id) {
				continue;
			}
			if (stack.count <= maxStack - remaining) {
				stack.count += remaining;
				return true;
			}
			remaining = stack.count + remaining - maxStack;
			stack.count = maxStack;
		}
		while (remaining > maxStack) {
			ItemStack newStack = new ItemStack(itemType, maxStack);
			items.addElement(newStack);
			remaining -= maxStack;
		}
		if (remaining > 0) {
			ItemStack remainder = new ItemStack(itemType, remaining);
			items.addElement(remainder);
			return true;
		}
		return false;
	}

	public void removeStack(ItemStack stack) {
		items.removeElement(stack);
	}

	public void reduceStack(ItemStack stack, int amount) {
		stack.count -= amount;
		if (stack.count <= 0) {
			items.removeElement(stack);
		}
	}

	public void consumeItems(int itemId, int amount) {
		int remaining = amount;
		int before = -1;
		// Removing an entry shifts later ones down, so the forward loop can skip the next stack.
		// The outer loop repeats passes until the amount is met or a pass takes nothing. E.g. two
		// adjacent stacks of 5, consume 8: pass one empties the first and skips the second, and
		// pass two takes 3 from it.
		while (remaining > 0 && remaining != before) {
			before = remaining;
			for (int i = 0; i < items.size(); ++i) {
				if (!(items.elementAt(i) instanceof ItemStack)) {
					continue;
				}
				ItemStack stack = (ItemStack) items.elementAt(i);
				if (stack.type.id != itemId) {
					continue;
				}
				if (stack.count >= remaining) {
					stack.count -= remaining;
					remaining = 0;
					if (stack.count == 0) {
						items.removeElement(stack);
					}
					break;
				}
				remaining -= stack.count;
				items.removeElement(stack);
			}
		}
	}

	public boolean addEntry(Equipment equip) {
		if (equip != null) {
			items.addElement(equip);
			return true;
		}
		return false;
	}

	public void removeEntry(Equipment equip) {
		items.removeElement(equip);
	}

	public void removeEntryFor(Creature creature) {
		for (int i = 0; i < items.size(); ++i) {
			Object entry = items.elementAt(i);
			// Only the first Equipment whose template kind matches is removed.
			if ((entry instanceof Equipment)
					&& ((Equipment) entry).template.kind == creature.kind) {
				items.removeElementAt(i);
				break;
			}
		}
	}

	public void removeAt(int index) {
		items.removeElementAt(index);
	}

	public static Inventory load(DataInputStream dis) {
		Inventory inv = new Inventory();
		try {
			inv.gold = dis.readInt();
			int count = dis.readInt();
			for (int i = 0; i < count; ++i) {
				byte type = dis.readByte();
				switch (type) {
				case Inventory.TYPE_EQUIPMENT:
					inv.items.addElement(Equipment.readFrom(dis));
					break;
				case Inventory.TYPE_ITEM_STACK:
					byte typeId = dis.readByte();
					byte amount = dis.readByte();
					inv.items.addElement(new ItemStack(
							GameCanvas.itemTypes[typeId], amount));
				}
			}
		} catch (Exception e) {
			// A read failure keeps whatever was loaded so far and still returns the inventory.
			e.printStackTrace();
		}
		return inv;
	}

	public void save(DataOutputStream dos) {
		try {
			dos.writeInt(gold);
			dos.writeInt(items.size());
			for (int i = 0; i < items.size(); ++i) {
				Object entry = items.elementAt(i);
				if (entry instanceof Equipment) {
					dos.writeByte(TYPE_EQUIPMENT);
					Equipment equip = (Equipment) entry;
					equip.writeTo(dos);
				} else if (entry instanceof ItemStack) {
					dos.writeByte(TYPE_ITEM_STACK);
					ItemStack stack = (ItemStack) entry;
					dos.writeByte(stack.type.id);
					// Counts are written as one byte and read back signed, so only values up to
					// 127 survive; maxStack 99 fits.
					dos.writeByte((byte) stack.count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tag bytes that save writes before each entry and load switches on.
	 */
	public static final int TYPE_EQUIPMENT = 0;

	public static final int TYPE_ITEM_STACK = 1;
}
