package unnamed;

import java.util.Vector;

public abstract interface Factory {
	public abstract byte getKind();

	public abstract void setKind(byte paramByte);

	public abstract Element create(Vector paramVector, int paramInt) throws Exception;
}
