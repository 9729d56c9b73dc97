package unnamed;

public class AnimationData {
    public short count;
    public byte[] ids;
    public short[] offsetsX;
    public byte[] kinds;
    public short[] offsetsY;
    public short[] durations;
    public Frame[] frames;
    public Frame[] altFrames;
    public Frame defaultFrame;

    public AnimationData(final short count) {
        this.count = count;
        this.ids = new byte[count];
        this.offsetsX = new short[count];
        this.kinds = new byte[count];
        this.offsetsY = new short[count];
        this.durations = new short[count];
        this.defaultFrame = new Frame();
    }
}
