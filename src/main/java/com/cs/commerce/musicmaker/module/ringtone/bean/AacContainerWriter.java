package com.cs.commerce.musicmaker.module.ringtone.bean;

import java.io.ByteArrayOutputStream;

/**
 * Builds the header of an MP4 audio (m4a) file for raw AAC LC frames of 1024 samples: the ftyp
 * box, the moov box with one sound track whose sample table (stts, stsc, stsz, stco) lists the
 * frames as one chunk, and the header of the mdat box. The frames written right after the header
 * make the file complete.
 */
public class AacContainerWriter {

    private static final int SAMPLES_PER_FRAME = 1024;

    private static final int[] SAMPLING_FREQUENCIES = {96000, 88200, 64000, 48000, 44100, 32000,
            24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private static final int[] UNITY_MATRIX = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};

    /**
     * Trailing zero sizes in frameSizes are slots no frame was written to and are left out. An
     * encoder hands its 2-byte codec configuration out before the first frame; when the first size
     * is 2 those bytes stay at the start of the mdat data but are not listed as a frame. The
     * header describes the track from sampleRate and channelCount itself, so no configuration is
     * needed.
     */
    public static byte[] buildHeader(int sampleRate, int channelCount, int[] frameSizes, int bitRate) {
        int end = frameSizes.length;
        while (end > 0 && frameSizes[end - 1] == 0) {
            end--;
        }
        int first = 0;
        int skippedBytes = 0;
        if (end > 1 && frameSizes[0] == 2) {
            first = 1;
            skippedBytes = 2;
        }
        int[] sizes = new int[end - first];
        long dataSize = skippedBytes;
        int maxFrameSize = 0;
        for (int i = first; i < end; i++) {
            sizes[i - first] = frameSizes[i];
            dataSize += frameSizes[i];
            maxFrameSize = Math.max(maxFrameSize, frameSizes[i]);
        }

        byte[] ftyp = box("ftyp", concat(type("M4A "), u32(0), type("M4A "), type("mp42"), type("isom")));
        // The chunk offset is a fixed-size field, so the moov box has the same length whatever it
        // holds: built once to learn that length, then again with the real offset.
        byte[] moov = moov(sampleRate, channelCount, sizes, bitRate, maxFrameSize, 0);
        long dataStart = ftyp.length + moov.length + 8;
        moov = moov(sampleRate, channelCount, sizes, bitRate, maxFrameSize, dataStart + skippedBytes);
        byte[] mdatHeader = concat(u32((int) (8 + dataSize)), type("mdat"));
        return concat(ftyp, moov, mdatHeader);
    }

    private static byte[] moov(int sampleRate, int channelCount, int[] sizes, int bitRate,
                               int maxFrameSize, long chunkOffset) {
        int frames = sizes.length;
        int duration = frames * SAMPLES_PER_FRAME;

        byte[] mvhd = fullBox("mvhd", 0, 0, concat(u32(0), u32(0), u32(sampleRate), u32(duration),
                u32(0x00010000), u16(0x0100), u16(0), u32(0), u32(0), matrix(),
                new byte[24], u32(2)));
        byte[] tkhd = fullBox("tkhd", 0, 7, concat(u32(0), u32(0), u32(1), u32(0), u32(duration),
                u32(0), u32(0), u16(0), u16(0), u16(0x0100), u16(0), matrix(), u32(0), u32(0)));
        // language "und"
        byte[] mdhd = fullBox("mdhd", 0, 0, concat(u32(0), u32(0), u32(sampleRate), u32(duration),
                u16(0x55C4), u16(0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, concat(u32(0), type("soun"), new byte[12],
                ascii("SoundHandler\0")));
        byte[] smhd = fullBox("smhd", 0, 0, concat(u16(0), u16(0)));
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, concat(u32(1), fullBox("url ", 0, 1, new byte[0]))));

        byte[] mp4a = box("mp4a", concat(new byte[6], u16(1), new byte[8], u16(channelCount), u16(16),
                u16(0), u16(0), u32(sampleRate <= 0xFFFF ? sampleRate << 16 : 0),
                esds(sampleRate, channelCount, bitRate, maxFrameSize)));
        byte[] stsd = fullBox("stsd", 0, 0, concat(u32(1), mp4a));
        byte[] stts = fullBox("stts", 0, 0, frames > 0
                ? concat(u32(1), u32(frames), u32(SAMPLES_PER_FRAME)) : u32(0));
        byte[] stsc = fullBox("stsc", 0, 0, frames > 0
                ? concat(u32(1), u32(1), u32(frames), u32(1)) : u32(0));
        ByteArrayOutputStream sizeTable = new ByteArrayOutputStream();
        sizeTable.write(u32(0), 0, 4);
        sizeTable.write(u32(frames), 0, 4);
        for (int size : sizes) {
            sizeTable.write(u32(size), 0, 4);
        }
        byte[] stsz = fullBox("stsz", 0, 0, sizeTable.toByteArray());
        byte[] stco = fullBox("stco", 0, 0, frames > 0 ? concat(u32(1), u32((int) chunkOffset)) : u32(0));
        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));

        byte[] minf = box("minf", concat(smhd, dinf, stbl));
        byte[] mdia = box("mdia", concat(mdhd, hdlr, minf));
        byte[] trak = box("trak", concat(tkhd, mdia));
        return box("moov", concat(mvhd, trak));
    }

    /**
     * The elementary stream descriptor of AAC LC with its AudioSpecificConfig.
     */
    private static byte[] esds(int sampleRate, int channelCount, int bitRate, int maxFrameSize) {
        int frequencyIndex = -1;
        for (int i = 0; i < SAMPLING_FREQUENCIES.length; i++) {
            if (SAMPLING_FREQUENCIES[i] == sampleRate) {
                frequencyIndex = i;
            }
        }
        byte[] audioSpecificConfig;
        if (frequencyIndex >= 0) {
            int config = (2 << 11) | (frequencyIndex << 7) | (channelCount << 3);
            audioSpecificConfig = u16(config);
        } else {
            // escape index 15 followed by the frequency in 24 bits
            long config = (2L << 35) | (15L << 31) | ((long) (sampleRate & 0xFFFFFF) << 7)
                    | (channelCount << 3);
            audioSpecificConfig = new byte[]{(byte) (config >>> 32), (byte) (config >>> 24),
                    (byte) (config >>> 16), (byte) (config >>> 8), (byte) config};
        }
        byte[] decoderSpecificInfo = descriptor(0x05, audioSpecificConfig);
        byte[] decoderConfig = descriptor(0x04, concat(new byte[]{0x40, 0x15},
                new byte[]{(byte) (maxFrameSize >>> 16), (byte) (maxFrameSize >>> 8), (byte) maxFrameSize},
                u32(bitRate), u32(bitRate), decoderSpecificInfo));
        byte[] slConfig = descriptor(0x06, new byte[]{0x02});
        byte[] esDescriptor = descriptor(0x03, concat(u16(0), new byte[]{0}, decoderConfig, slConfig));
        return fullBox("esds", 0, 0, esDescriptor);
    }

    private static byte[] descriptor(int tag, byte[] content) {
        return concat(new byte[]{(byte) tag, (byte) content.length}, content);
    }

    private static byte[] box(String type, byte[] content) {
        return concat(u32(8 + content.length), type(type), content);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] content) {
        return box(type, concat(u32((version << 24) | flags), content));
    }

    private static byte[] matrix() {
        byte[] matrix = new byte[36];
        for (int i = 0; i < 9; i++) {
            System.arraycopy(u32(UNITY_MATRIX[i]), 0, matrix, i * 4, 4);
        }
        return matrix;
    }

    private static byte[] type(String type) {
        return ascii(type);
    }

    private static byte[] ascii(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    private static byte[] u32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
