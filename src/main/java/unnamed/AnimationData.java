/*
 * Holds count animation entries as parallel arrays, with an image id, frame id, transform and x/y
 * offset per entry. The constructor allocates those arrays and a default Frame, but leaves
 * attackBoxes and bodyBoxes null for other code to fill.
 */
package unnamed;

public class AnimationData {
    public short count;
    public byte[] imageIds;
    public short[] frameIds;
    public byte[] transforms;
    public short[] xOffsets;
    public short[] yOffsets;
    public Frame[] attackBoxes;
    public Frame[] bodyBoxes;
    public Frame defaultFrame;

    public AnimationData(final short count) {
        this.count = count;
        this.imageIds = new byte[count];
        this.frameIds = new short[count];
        this.transforms = new byte[count];
        this.xOffsets = new short[count];
        this.yOffsets = new short[count];
        this.defaultFrame = new Frame();
    }
}
