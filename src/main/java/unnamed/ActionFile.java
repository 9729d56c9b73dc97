/*
 * Reads a compressed binary animation description and draws its parts from a set of source images.
 * loadFromResource reads the resource bytes and loadFromBytes decompresses them. readFrom then
 * reads fixed sections in order: the image count, frame rectangles per image, sequences of
 * positioned parts with their boxes, the mirror width and height, and the poses that list
 * sequences per step. The drawing methods pick a pose by clamped index and a step by frameTic.
 * They then blit each part's source rectangle from its image at the part's offset, optionally
 * mirrored across width.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActionFile {

    public byte imageCount;  // number of images
    public short[] frameCounts; // number of frames per image
    public Frame[][] frameParts; // frame rectangles for each image
    public short poseCount;  // number of poses
    public SlotArrays[] poses; // pose definitions
    public short sequenceCount; // total number of sequences
    public AnimationData[] sequences; // part sequences
    public int width; // width used when drawing horizontally mirrored
    public int height;
    public Image[] images; // source images

    /**
     * Any failure in decompression or parsing is caught and printed, and null is returned, so
     * callers must check for null before drawing.
     */
    public static ActionFile loadFromBytes(byte[] data, Image[] images) {
        try {
            byte[] decompressedData = Decompressor.decompress(data);
            return readFrom(new ByteArrayInputStream(decompressedData), images);
        } catch (Exception ex) {
            GraphicsUtil.printError(ex);
            return null;
        }
    }

    public static ActionFile loadFromResource(String path, Image[] images) {
        try {
            System.out.println("loading actionFile = " + path);
            // The path goes to Class.getResourceAsStream on the String class, so a leading "/"
            // resolves from the classpath root.
            byte[] data = GraphicsUtil.readAllBytes("".getClass().getResourceAsStream(path));

            return loadFromBytes(data, images);

        } catch (Exception ex) {
            GraphicsUtil.printError(ex);
            return null;
        }
    }

    /**
     * Field order and widths must match the writer exactly, because DataInputStream reads
     * big-endian values with no markers. One misread byte shifts every later field.
     */
    private static ActionFile readFrom(InputStream in, Image[] images) throws Exception {

        ActionFile af = new ActionFile();
        DataInputStream dis = new DataInputStream(in);
        // 1. Read image count and validate
        af.imageCount = dis.readByte();

        // The stored count is a signed byte. A mismatch with the supplied images throws, which
        // loadFromBytes turns into a null result.
        if (af.imageCount != images.length) {
            throw new Exception("Action Image Num Error");
        }

        // 2. Read frame parts for each image
        af.frameCounts = new short[af.imageCount];
        af.frameParts = new Frame[af.imageCount][];
        for (int i = 0; i < af.imageCount; i++) {
            af.frameCounts[i] = dis.readShort();
            af.frameParts[i] = new Frame[af.frameCounts[i]];
            for (int j = 0; j < af.frameCounts[i]; j++) {
                af.frameParts[i][j] = new Frame();
                af.frameParts[i][j].x = dis.readShort();
                af.frameParts[i][j].y = dis.readShort();
                // Part size is stored as unsigned bytes (0..255), while x and y are signed shorts.
                af.frameParts[i][j].width = dis.readByte() & 0xFF;
                af.frameParts[i][j].height = dis.readByte() & 0xFF;
            }
        }

        // 3. Read sequences
        af.sequenceCount = dis.readShort();
        af.sequences = new AnimationData[af.sequenceCount];
        for (int i = 0; i < af.sequenceCount; i++) {
            // The part count is an unsigned byte, so a sequence holds 0..255 parts.
            short partCount = (short) (dis.readByte() & 0xFF);
            af.sequences[i] = new AnimationData(partCount);
            AnimationData seq = af.sequences[i];

            for (int j = 0; j < seq.count; j++) {
                seq.imageIds[j] = dis.readByte();
                seq.frameIds[j] = dis.readShort();
                seq.transforms[j] = dis.readByte();
                seq.xOffsets[j] = dis.readShort();
                seq.yOffsets[j] = dis.readShort();
            }


            // A boolean flag precedes the optional attack box list, whose count is a 4-byte int.
            // When the flag is false, a one-element array holding null is created instead.
            if (dis.readBoolean()) {
                int frameCnt = dis.readInt();
                seq.attackBoxes = new Frame[frameCnt];
                for (int j = 0; j < frameCnt; j++) {
                    seq.attackBoxes[j] = new Frame();
                    seq.attackBoxes[j].x = dis.readShort(); //rect x
                    seq.attackBoxes[j].y = dis.readShort(); //rect y
                    seq.attackBoxes[j].width = dis.readShort(); //rect w
                    seq.attackBoxes[j].height = dis.readShort(); //rect h
                }
            } else {
                seq.attackBoxes = new Frame[1];
            }


            // When this flag is false, bodyBoxes is left as the AnimationData constructor set it.
            if (dis.readBoolean()) {
                int altCount = dis.readInt();
                seq.bodyBoxes = new Frame[altCount];
                for (int j = 0; j < altCount; j++) {
                    seq.bodyBoxes[j] = new Frame();
                    seq.bodyBoxes[j].x = dis.readShort(); //rect x
                    seq.bodyBoxes[j].y = dis.readShort(); //rect y
                    seq.bodyBoxes[j].width = dis.readShort(); //rect w
                    seq.bodyBoxes[j].height = dis.readShort(); //rect h
                }
            }

            // -- Default frame --
            seq.defaultFrame.x = dis.readShort(); //rect x
            seq.defaultFrame.y = dis.readShort(); //rect y
            seq.defaultFrame.width = dis.readShort(); //rect w
            seq.defaultFrame.height = dis.readShort(); //rect h
        }

        // 4. Width, height and pose data
        af.width = dis.readByte() & 0xFF;
        af.height = dis.readByte() & 0xFF;

        af.poseCount = dis.readShort();
        af.poses = new SlotArrays[af.poseCount];
        for (int i = 0; i < af.poseCount; i++) {
            // Each pose holds 0..255 steps; each step names a sequence plus velocity and flags.
            short frameCnt = (short) (dis.readByte() & 0xFF);
            af.poses[i] = new SlotArrays(frameCnt);
            SlotArrays pose = af.poses[i];

            // Read animation entries
            for (int j = 0; j < pose.size; j++) {
                pose.sequenceIds[j] = dis.readShort();
                pose.velocitiesX[j] = dis.readShort();
                pose.velocitiesY[j] = dis.readShort();
                pose.canAttack[j] = dis.readBoolean();
                pose.vulnerable[j] = dis.readBoolean();
            }
        }

        // Clean up
        dis.close();
        in.close();

        af.images = images;
        return af;
    }

    /**
     * seqIndex is not range-checked here.
     */
    public void drawSequence(Graphics g, int seqIndex, int offX, int offY) {

        drawParts(g, sequences[seqIndex], offX, offY);
    }

    /**
     * Draw each image in a sequence
     */
    public void drawParts(Graphics g, AnimationData seq, int offX, int offY) {
        // A null sequence draws nothing.
        if (seq == null) {
            return;
        }

        short idx;
        int imgIdx;

        for (int i = 0; i < seq.count; i++) {
            imgIdx = seq.imageIds[i];
            idx = seq.frameIds[i];

            // Only the frame index is checked against the image's frame count; a part with an
            // out-of-range frame is skipped. A part whose image slot is null is also skipped.
            if (idx < frameCounts[imgIdx]) {
                Frame frm = frameParts[imgIdx][idx];
                if (images[imgIdx] != null) {
                    GraphicsUtil.drawImageRegion(g, images[imgIdx],
                            frm.x, frm.y,
                            frm.width, frm.height,
                            seq.transforms[i],
                            offX + seq.xOffsets[i],
                            offY + seq.yOffsets[i]);
                }
            }
        }
    }

    /**
     * poseIndex is clamped to the valid range. The step is |frameTic| modulo the pose's step
     * count, so frameTic -7 with 3 steps selects step 1.
     */
    public void drawPose(Graphics g, int poseIndex, int frameTic, int offX, int offY) {
        if (poseIndex < 0) {
            poseIndex = 0;
        } else if (poseIndex >= this.poses.length) {
            poseIndex = this.poses.length - 1;
        }

        int sequenceIdx = Math.abs(frameTic) % this.poses[poseIndex].sequenceIds.length;
        drawParts(g, sequences[poses[poseIndex].sequenceIds[sequenceIdx]], offX, offY);
    }

    /**
     * Draw each image in a sequence with optional mirroring
     */
    public void drawPartsMirrored(Graphics g, AnimationData seq, int offX, int offY, boolean mirror) {

        if (seq == null) {
            return;
        }

        int imgIdx;
        short idx;

        for (int i = 0; i < seq.count; i++) {
            imgIdx = seq.imageIds[i];
            idx = seq.frameIds[i];

            // Unlike drawParts, this also skips parts whose image index is not below imageCount.
            if (imgIdx >= imageCount || idx >= frameCounts[imgIdx]) {
                continue;
            }

            Frame partFrame = frameParts[imgIdx][idx];
            int drawX = seq.xOffsets[i];
            int transform = seq.transforms[i];

            // If mirroring is requested, adjust X position and flip transform
            if (mirror) {
                // The part is reflected inside a box of width pixels. With width 40, xOffset 5 and
                // part width 10, the part moves from x 5..15 to x 25..35.
                drawX = -seq.xOffsets[i] - partFrame.width + width;
                // The transform is replaced by whatever GraphicsUtil.rotateIndex returns for it,
                // so the image content flips along with the position.
                transform = GraphicsUtil.rotateIndex(seq.transforms[i]);
            }
            if (images[imgIdx] != null) {
                GraphicsUtil.drawImageRegion(g, images[imgIdx],
                        partFrame.x, partFrame.y,
                        partFrame.width, partFrame.height,
                        transform,
                        offX + drawX,
                        offY + seq.yOffsets[i]);
            }
        }
    }

    /**
     * Clamping and step selection are the same as in drawPose, with mirroring passed through.
     */
    public void drawPoseMirrored(Graphics g, int poseIndex, int frameTic, int offX, int offY, boolean mirror) {
        if (poseIndex < 0) {
            poseIndex = 0;
        } else if (poseIndex >= this.poses.length) {
            poseIndex = this.poses.length - 1;
        }

        int idx = Math.abs(frameTic) % this.poses[poseIndex].sequenceIds.length;
        drawPartsMirrored(g, sequences[poses[poseIndex].sequenceIds[idx]], offX, offY, mirror);
    }
}
