/*
 * Builds an Element from a Vector of arguments and a function id, and carries a kind byte.
 */
package unnamed;

import java.util.Vector;

public abstract interface Factory {
	public abstract byte getKind();

	public abstract void setKind(byte kind);

	public abstract Element create(Vector args, int funcId) throws Exception;
}
