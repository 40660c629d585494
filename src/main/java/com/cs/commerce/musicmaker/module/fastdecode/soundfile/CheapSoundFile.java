package com.cs.commerce.musicmaker.module.fastdecode.soundfile;

import com.cs.commerce.musicmaker.module.ringtone.bean.AacContainerWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Locale;

/**
 * Reads a sound file in plain Java into its frames: where each frame lies in the file, how long it
 * is and a gain for drawing the waveform, without decoding the audio itself.
 * <ul>
 * <li>mp3: MPEG audio layer III frames, found by their headers; ID3v2 tags and a Xing/Info/VBRI
 * frame are skipped; the gain is the largest global gain of the frame's side information.</li>
 * <li>wav: the PCM samples of the data chunk in frames of 1024 samples; the gain is the root of
 * the frame's peak level.</li>
 * <li>amr: AMR-NB storage format ("#!AMR\n" and 20 ms frames).</li>
 * <li>3gp, 3gpp, m4a: the MP4 boxes of the first sound track, holding AMR-NB or AAC; an AAC
 * frame's gain is the global gain of its first channel.</li>
 * </ul>
 * writeFile writes a range of frames as a file of the same kind that this class reads again.
 */
public class CheapSoundFile {

    /**
     * Told how far reading has got, from 0 to 1. Returning false stops reading; the frames read
     * so far are kept.
     */
    public interface DecodeProgressListener {
        boolean onProgress(double fractionComplete);
    }

    private static final int FORMAT_MP3 = 1;
    private static final int FORMAT_WAV = 2;
    private static final int FORMAT_AMR = 3;
    private static final int FORMAT_MP4_AMR = 4;
    private static final int FORMAT_MP4_AAC = 5;

    private static final byte[] AMR_MAGIC = {'#', '!', 'A', 'M', 'R', '\n'};

    /**
     * Bytes of an AMR-NB frame, header byte included, by frame type. Types 9 to 15 carry no
     * speech.
     */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private static final int[] MP3_BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * Sample rates by version bits (0 MPEG 2.5, 2 MPEG 2, 3 MPEG 1) and rate index.
     */
    private static final int[][] MP3_SAMPLE_RATES = {
            {11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
    /**
     * Sync word, version, layer and sample rate index: these stay the same in every frame of a
     * stream.
     */
    private static final int MP3_STREAM_MASK = 0xFFFE0C00;

    private DecodeProgressListener progressListener;
    private File inputFile;
    private int format;
    private int fileSize;
    private int numFrames;
    private int[] frameOffsets = new int[0];
    private int[] frameLens = new int[0];
    private int[] frameGains = new int[0];
    private int sampleRate;
    private int channels;
    private int samplesPerFrame;
    private int avgBitrateKbps;
    // wav only
    private int bitsPerSample;
    private int blockAlign;

    private CheapSoundFile() {
    }

    /**
     * Reads the file at path. Returns null when its extension is none of mp3, wav, amr, 3gp, 3gpp
     * and m4a; throws IOException when it cannot be read or holds no frames of a supported kind.
     */
    public static CheapSoundFile create(String path, DecodeProgressListener listener) throws IOException {
        File file = new File(path);
        String name = file.getName().toLowerCase(Locale.US);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        boolean mp4Family = ext.equals("3gp") || ext.equals("3gpp") || ext.equals("m4a");
        if (!ext.equals("mp3") && !ext.equals("wav") && !ext.equals("amr") && !mp4Family) {
            return null;
        }
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }

        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.inputFile = file;
        soundFile.progressListener = listener;
        ByteBuffer data = map(file);
        soundFile.fileSize = data.limit();
        if (ext.equals("mp3")) {
            soundFile.readMp3(data);
        } else if (ext.equals("wav")) {
            soundFile.readWav(data);
        } else if (startsWith(data, 0, AMR_MAGIC)) {
            // AMR frames may also stand in a .3gp file, as writeFile leaves them.
            soundFile.readAmrFrames(data, AMR_MAGIC.length, data.limit(), FORMAT_AMR);
        } else if (startsWith(data, 0, "#!AMR".getBytes("US-ASCII"))) {
            throw new IOException("AMR-WB is not supported: " + path);
        } else if (mp4Family || (data.limit() >= 8 && boxType(data, 0).equals("ftyp"))) {
            soundFile.readMp4(data);
        } else {
            throw new IOException("Not an AMR file: " + path);
        }
        if (soundFile.numFrames == 0) {
            throw new IOException("No audio frames in " + path);
        }
        soundFile.computeAvgBitrate();
        return soundFile;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    /**
     * The byte offset in the source file from which frame on can be played by itself, or -1 when
     * the frames of this kind cannot be played without the file's header (all but mp3). Frame
     * numFrames and beyond give the end of the last frame.
     */
    public int getFrameByteOffset(int frame) {
        if (format != FORMAT_MP3) {
            return -1;
        }
        if (frame <= 0) {
            return frameOffsets[0];
        } else if (frame >= numFrames) {
            return frameOffsets[numFrames - 1] + frameLens[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    /**
     * Writes numFrames frames from startFrame on as a file of the source's kind: mp3 frames as
     * they are, a wav file of the samples, AMR frames behind the AMR header (also for a 3gp source
     * of AMR) and AAC frames in an MP4 container. A range reaching past the last frame is cut at
     * it.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        if (startFrame < 0) {
            startFrame = 0;
        }
        int endFrame = Math.min(startFrame + Math.max(numFrames, 0), this.numFrames);
        ByteBuffer data = map(inputFile);
        OutputStream out = new FileOutputStream(outputFile);
        try {
            switch (format) {
                case FORMAT_WAV: {
                    int dataLen = 0;
                    for (int i = startFrame; i < endFrame; i++) {
                        dataLen += frameLens[i];
                    }
                    out.write(wavHeader(dataLen));
                    break;
                }
                case FORMAT_AMR:
                case FORMAT_MP4_AMR:
                    out.write(AMR_MAGIC);
                    break;
                case FORMAT_MP4_AAC: {
                    int[] sizes = startFrame < endFrame
                            ? Arrays.copyOfRange(frameLens, startFrame, endFrame) : new int[0];
                    out.write(AacContainerWriter.buildHeader(sampleRate, channels, sizes,
                            avgBitrateKbps * 1000));
                    break;
                }
                default:
                    break;
            }
            byte[] buffer = new byte[4096];
            for (int i = startFrame; i < endFrame; i++) {
                int len = frameLens[i];
                if (buffer.length < len) {
                    buffer = new byte[len];
                }
                data.position(frameOffsets[i]);
                data.get(buffer, 0, len);
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // mp3

    private void readMp3(ByteBuffer data) {
        format = FORMAT_MP3;
        int size = data.limit();
        int pos = 0;
        // ID3v2 tags at the start: 10 header bytes, a syncsafe size and, if flagged, a footer
        while (pos + 10 <= size && data.get(pos) == 'I' && data.get(pos + 1) == 'D'
                && data.get(pos + 2) == '3') {
            int tagSize = ((data.get(pos + 6) & 0x7f) << 21) | ((data.get(pos + 7) & 0x7f) << 14)
                    | ((data.get(pos + 8) & 0x7f) << 7) | (data.get(pos + 9) & 0x7f);
            pos += 10 + tagSize + ((data.get(pos + 5) & 0x10) != 0 ? 10 : 0);
        }

        int streamBits = 0;
        boolean locked = false;
        while (pos + 4 <= size) {
            int header = data.getInt(pos);
            int frameLen = mp3FrameLength(header);
            if (frameLen <= 0 || (locked && (header & MP3_STREAM_MASK) != streamBits)) {
                pos++;
                continue;
            }
            if (pos + frameLen > size) {
                break;
            }
            if (!locked) {
                // The first frame must be followed by another of the same stream, so that stray
                // sync bits in leading junk are not taken for a frame.
                int next = pos + frameLen;
                if (next + 4 <= size && (mp3FrameLength(data.getInt(next)) <= 0
                        || (data.getInt(next) & MP3_STREAM_MASK) != (header & MP3_STREAM_MASK))) {
                    pos++;
                    continue;
                }
                locked = true;
                streamBits = header & MP3_STREAM_MASK;
                int versionBits = (header >>> 19) & 3;
                sampleRate = MP3_SAMPLE_RATES[versionBits][(header >>> 10) & 3];
                channels = ((header >>> 6) & 3) == 3 ? 1 : 2;
                samplesPerFrame = versionBits == 3 ? 1152 : 576;
                if (isVbrInfoFrame(data, pos, header)) {
                    pos += frameLen;
                    continue;
                }
            }
            addFrame(pos, frameLen, mp3Gain(data, pos, header));
            pos += frameLen;
            if (!reportProgress((double) pos / size)) {
                break;
            }
        }
    }

    /**
     * The length in bytes of the layer III frame with this header, or 0 when it is no such
     * header.
     */
    private static int mp3FrameLength(int header) {
        int versionBits = (header >>> 19) & 3;
        int layerBits = (header >>> 17) & 3;
        int bitrateIndex = (header >>> 12) & 15;
        int rateIndex = (header >>> 10) & 3;
        if ((header >>> 21) != 0x7FF || versionBits == 1 || layerBits != 1 || bitrateIndex == 0
                || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        boolean mpeg1 = versionBits == 3;
        int bitrate = (mpeg1 ? MP3_BITRATES_V1 : MP3_BITRATES_V2)[bitrateIndex] * 1000;
        int rate = MP3_SAMPLE_RATES[versionBits][rateIndex];
        int padding = (header >>> 9) & 1;
        return (mpeg1 ? 144 : 72) * bitrate / rate + padding;
    }

    private static int mp3SideInfoStart(int pos, int header) {
        // a CRC of 2 bytes follows the header when the protection bit is 0
        return pos + 4 + (((header >>> 16) & 1) == 0 ? 2 : 0);
    }

    private static boolean isVbrInfoFrame(ByteBuffer data, int pos, int header) {
        boolean mpeg1 = ((header >>> 19) & 3) == 3;
        boolean mono = ((header >>> 6) & 3) == 3;
        int sideInfoLen = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        int tag = mp3SideInfoStart(pos, header) + sideInfoLen;
        return startsWith(data, tag, new byte[]{'X', 'i', 'n', 'g'})
                || startsWith(data, tag, new byte[]{'I', 'n', 'f', 'o'})
                || startsWith(data, pos + 36, new byte[]{'V', 'B', 'R', 'I'});
    }

    /**
     * The largest global gain of all granules and channels in the frame's side information.
     */
    private static int mp3Gain(ByteBuffer data, int pos, int header) {
        boolean mpeg1 = ((header >>> 19) & 3) == 3;
        int nch = ((header >>> 6) & 3) == 3 ? 1 : 2;
        BitReader bits = new BitReader(data, mp3SideInfoStart(pos, header), pos + 4 + 2 + 32);
        int gain = 0;
        if (mpeg1) {
            // main_data_begin 9, private bits, scfsi 4 per channel; then 59 bits per granule and
            // channel, the global gain 21 bits into them
            int base = 9 + (nch == 1 ? 5 : 3) + 4 * nch;
            for (int gr = 0; gr < 2; gr++) {
                for (int ch = 0; ch < nch; ch++) {
                    bits.seek(base + (gr * nch + ch) * 59 + 21);
                    gain = Math.max(gain, bits.read(8));
                }
            }
        } else {
            // MPEG 2 and 2.5: main_data_begin 8, private bits; one granule of 63 bits per channel
            int base = 8 + (nch == 1 ? 1 : 2);
            for (int ch = 0; ch < nch; ch++) {
                bits.seek(base + ch * 63 + 21);
                gain = Math.max(gain, bits.read(8));
            }
        }
        return gain;
    }

    // ---------------------------------------------------------------------------------------------
    // wav

    private void readWav(ByteBuffer data) throws IOException {
        format = FORMAT_WAV;
        data.order(ByteOrder.LITTLE_ENDIAN);
        int size = data.limit();
        if (size < 12 || !boxTypeAt(data, 0).equals("RIFF") || !boxTypeAt(data, 8).equals("WAVE")) {
            throw new IOException("Not a RIFF WAVE file");
        }
        int audioFormat = -1;
        int dataOffset = -1;
        int dataLen = 0;
        int pos = 12;
        while (pos + 8 <= size) {
            String id = boxTypeAt(data, pos);
            long len = data.getInt(pos + 4) & 0xFFFFFFFFL;
            int body = pos + 8;
            if (id.equals("fmt ") && len >= 16) {
                audioFormat = data.getShort(body) & 0xFFFF;
                channels = data.getShort(body + 2) & 0xFFFF;
                sampleRate = data.getInt(body + 4);
                blockAlign = data.getShort(body + 12) & 0xFFFF;
                bitsPerSample = data.getShort(body + 14) & 0xFFFF;
                if (audioFormat == 0xFFFE && len >= 26) {
                    // WAVE_FORMAT_EXTENSIBLE: the sub format's first two bytes give the format
                    audioFormat = data.getShort(body + 24) & 0xFFFF;
                }
            } else if (id.equals("data")) {
                dataOffset = body;
                dataLen = (int) Math.min(len, size - body);
            }
            pos = (int) Math.min((long) body + len + (len & 1), Integer.MAX_VALUE);
        }
        int bytesPerSample = bitsPerSample / 8;
        if (audioFormat != 1 || dataOffset < 0 || channels < 1 || sampleRate <= 0
                || bytesPerSample < 1 || bytesPerSample > 4 || bitsPerSample % 8 != 0) {
            throw new IOException("Only integer PCM wav files are supported");
        }
        if (blockAlign < channels * bytesPerSample) {
            blockAlign = channels * bytesPerSample;
        }

        samplesPerFrame = 1024;
        int numSamples = dataLen / blockAlign;
        int frames = (numSamples + samplesPerFrame - 1) / samplesPerFrame;
        for (int i = 0; i < frames; i++) {
            int start = dataOffset + i * samplesPerFrame * blockAlign;
            int count = Math.min(samplesPerFrame, numSamples - i * samplesPerFrame);
            int peak = 0;
            for (int s = 0; s < count; s++) {
                int sampleStart = start + s * blockAlign;
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += Math.abs(pcmSample(data, sampleStart + c * bytesPerSample, bytesPerSample));
                }
                peak = Math.max(peak, sum / channels);
            }
            addFrame(start, count * blockAlign, (int) Math.sqrt(peak));
            if (!reportProgress((double) (i + 1) / frames)) {
                break;
            }
        }
    }

    /**
     * One sample scaled to 16 bits.
     */
    private static int pcmSample(ByteBuffer data, int offset, int bytesPerSample) {
        switch (bytesPerSample) {
            case 1:
                // 8-bit samples are unsigned around 128
                return ((data.get(offset) & 0xFF) - 128) << 8;
            case 2:
                return data.getShort(offset);
            default:
                // the upper 16 bits of a little-endian 24 or 32 bit sample
                return data.getShort(offset + bytesPerSample - 2);
        }
    }

    private byte[] wavHeader(int dataLen) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt(36 + dataLen);
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) channels);
        header.putInt(sampleRate);
        header.putInt(sampleRate * blockAlign);
        header.putShort((short) blockAlign);
        header.putShort((short) bitsPerSample);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt(dataLen);
        return header.array();
    }

    // ---------------------------------------------------------------------------------------------
    // AMR-NB

    /**
     * Adds the AMR-NB frames between start and end. AMR frames carry no level that can be read
     * without decoding them, so a speech frame gets the full gain, a comfort noise frame a low one
     * and a frame without data none.
     */
    private boolean readAmrFrames(ByteBuffer data, int start, int end, int format) {
        this.format = format;
        sampleRate = 8000;
        channels = 1;
        samplesPerFrame = 160;
        int pos = start;
        while (pos < end) {
            int frameType = (data.get(pos) >>> 3) & 0x0F;
            int len = AMR_FRAME_SIZES[frameType];
            if (pos + len > end) {
                break;
            }
            addFrame(pos, len, frameType < 8 ? 255 : (frameType == 8 ? 32 : 0));
            pos += len;
            if (format == FORMAT_AMR && numFrames % 50 == 0 && !reportProgress((double) pos / end)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // MP4 boxes (3gp, 3gpp, m4a)

    private void readMp4(ByteBuffer data) throws IOException {
        int size = data.limit();
        int moov = findBox(data, 0, size, "moov");
        if (moov < 0) {
            throw new IOException("No moov box");
        }
        int stbl = -1;
        int timescale = 0;
        int trak = boxBody(data, moov);
        int moovEnd = boxEnd(data, moov, size);
        // the first track whose handler is 'soun'
        while ((trak = findBox(data, trak, moovEnd, "trak")) >= 0) {
            int mdia = findBox(data, boxBody(data, trak), boxEnd(data, trak, size), "mdia");
            if (mdia >= 0) {
                int mdiaBody = boxBody(data, mdia);
                int mdiaEnd = boxEnd(data, mdia, size);
                int hdlr = findBox(data, mdiaBody, mdiaEnd, "hdlr");
                if (hdlr >= 0 && boxTypeAt(data, boxBody(data, hdlr) + 8).equals("soun")) {
                    int mdhd = findBox(data, mdiaBody, mdiaEnd, "mdhd");
                    if (mdhd >= 0) {
                        int body = boxBody(data, mdhd);
                        timescale = data.getInt(body + 4 + (data.get(body) == 1 ? 16 : 8));
                    }
                    int minf = findBox(data, mdiaBody, mdiaEnd, "minf");
                    if (minf >= 0) {
                        stbl = findBox(data, boxBody(data, minf), boxEnd(data, minf, size), "stbl");
                    }
                    break;
                }
            }
            trak = boxEnd(data, trak, size);
        }
        if (stbl < 0) {
            throw new IOException("No sound track");
        }
        int stblBody = boxBody(data, stbl);
        int stblEnd = boxEnd(data, stbl, size);
        int stsd = findBox(data, stblBody, stblEnd, "stsd");
        int stsz = findBox(data, stblBody, stblEnd, "stsz");
        int stsc = findBox(data, stblBody, stblEnd, "stsc");
        int stco = findBox(data, stblBody, stblEnd, "stco");
        int co64 = findBox(data, stblBody, stblEnd, "co64");
        int stts = findBox(data, stblBody, stblEnd, "stts");
        if (stsd < 0 || stsz < 0 || stsc < 0 || (stco < 0 && co64 < 0)) {
            throw new IOException("Incomplete sample table");
        }

        // the first sample entry: an AudioSampleEntry of 28 bytes before its own boxes
        int entry = boxBody(data, stsd) + 8;
        String codec = boxType(data, entry);
        if (codec.equals("mp4a")) {
            format = FORMAT_MP4_AAC;
            channels = data.getShort(entry + 8 + 16) & 0xFFFF;
            // the channel configuration of the AudioSpecificConfig, where it names one, stands
            // over the sample entry's count, which some writers leave at 2
            int esds = findBox(data, entry + 8 + 28, boxEnd(data, entry, size), "esds");
            int channelConfig = esds >= 0 ? aacChannelConfig(data, boxBody(data, esds) + 4,
                    boxEnd(data, esds, size)) : 0;
            if (channelConfig > 0 && channelConfig < 8) {
                channels = channelConfig == 7 ? 8 : channelConfig;
            }
            sampleRate = timescale > 0 ? timescale : (data.getInt(entry + 8 + 24) >>> 16);
            samplesPerFrame = 1024;
            if (stts >= 0 && data.getInt(boxBody(data, stts) + 4) > 0) {
                samplesPerFrame = data.getInt(boxBody(data, stts) + 12);
            }
        } else if (codec.equals("samr")) {
            format = FORMAT_MP4_AMR;
        } else {
            throw new IOException("Unsupported codec " + codec);
        }

        int stszBody = boxBody(data, stsz);
        int uniformSize = data.getInt(stszBody + 4);
        int sampleCount = data.getInt(stszBody + 8);
        int stscBody = boxBody(data, stsc);
        int stscEntries = data.getInt(stscBody + 4);
        int chunkTable = stco >= 0 ? boxBody(data, stco) : boxBody(data, co64);
        int chunkCount = data.getInt(chunkTable + 4);

        int sample = 0;
        int stscIndex = 0;
        for (int chunk = 1; chunk <= chunkCount && sample < sampleCount; chunk++) {
            // the stsc entry that covers this chunk
            while (stscIndex + 1 < stscEntries
                    && data.getInt(stscBody + 8 + (stscIndex + 1) * 12) <= chunk) {
                stscIndex++;
            }
            int samplesInChunk = stscEntries > 0 ? data.getInt(stscBody + 8 + stscIndex * 12 + 4) : 0;
            long offset = stco >= 0 ? data.getInt(chunkTable + 8 + (chunk - 1) * 4) & 0xFFFFFFFFL
                    : data.getLong(chunkTable + 8 + (chunk - 1) * 8);
            for (int i = 0; i < samplesInChunk && sample < sampleCount; i++, sample++) {
                int sampleSize = uniformSize != 0 ? uniformSize : data.getInt(stszBody + 12 + sample * 4);
                if (offset + sampleSize > size) {
                    return;
                }
                if (format == FORMAT_MP4_AMR) {
                    readAmrFrames(data, (int) offset, (int) offset + sampleSize, FORMAT_MP4_AMR);
                } else {
                    int gain = aacGain(data, (int) offset, sampleSize);
                    addFrame((int) offset, sampleSize,
                            gain >= 0 ? gain : (numFrames > 0 ? frameGains[numFrames - 1] : 0));
                }
                offset += sampleSize;
                if (!reportProgress((double) (sample + 1) / sampleCount)) {
                    return;
                }
            }
        }
    }

    /**
     * The channel configuration of the AudioSpecificConfig in the descriptors between start and
     * end of an esds box, or 0.
     */
    private static int aacChannelConfig(ByteBuffer data, int start, int end) {
        int pos = start;
        while (pos + 2 <= end) {
            int tag = data.get(pos++) & 0xFF;
            int len = 0;
            for (int i = 0; i < 4 && pos < end; i++) {
                int b = data.get(pos++) & 0xFF;
                len = (len << 7) | (b & 0x7F);
                if ((b & 0x80) == 0) {
                    break;
                }
            }
            if (tag == 0x03) {
                // ES_Descriptor: ES_ID, flags and what the flags announce, then its descriptors
                int flags = data.get(pos + 2) & 0xFF;
                pos += 3;
                if ((flags & 0x80) != 0) {
                    pos += 2;
                }
                if ((flags & 0x40) != 0) {
                    pos += 1 + (data.get(pos) & 0xFF);
                }
                if ((flags & 0x20) != 0) {
                    pos += 2;
                }
            } else if (tag == 0x04) {
                // DecoderConfigDescriptor: 13 bytes before its DecoderSpecificInfo
                pos += 13;
            } else if (tag == 0x05) {
                BitReader bits = new BitReader(data, pos, Math.min(pos + len, end));
                int objectType = bits.read(5);
                if (objectType == 31) {
                    bits.read(6);
                }
                if (bits.read(4) == 15) {
                    bits.read(24);
                }
                int channelConfig = bits.read(4);
                return bits.overrun() ? 0 : channelConfig;
            } else {
                pos += len;
            }
        }
        return 0;
    }

    /**
     * The global gain of the first channel of an AAC raw data block, or -1 when it cannot be
     * found.
     */
    private static int aacGain(ByteBuffer data, int offset, int len) {
        BitReader bits = new BitReader(data, offset, offset + len);
        // data stream and fill elements may come first
        for (int element = 0; element < 8; element++) {
            int id = bits.read(3);
            switch (id) {
                case 0: // single channel element
                case 3: // low frequency element
                    bits.read(4);
                    return bits.read(8);
                case 1: { // channel pair element
                    bits.read(4);
                    if (bits.read(1) == 1) {
                        // common window: ics_info and the M/S mask come before the first channel
                        bits.read(1);
                        int windowSequence = bits.read(2);
                        bits.read(1);
                        int maxSfb;
                        int groups = 1;
                        if (windowSequence == 2) {
                            maxSfb = bits.read(4);
                            int grouping = bits.read(7);
                            for (int i = 0; i < 7; i++) {
                                if (((grouping >> i) & 1) == 0) {
                                    groups++;
                                }
                            }
                        } else {
                            maxSfb = bits.read(6);
                            if (bits.read(1) == 1) {
                                // prediction data only occurs outside AAC LC
                                return -1;
                            }
                        }
                        if (bits.read(2) == 1) {
                            bits.skip(groups * maxSfb);
                        }
                    }
                    return bits.read(8);
                }
                case 4: { // data stream element
                    bits.read(4);
                    boolean align = bits.read(1) == 1;
                    int count = bits.read(8);
                    if (count == 255) {
                        count += bits.read(8);
                    }
                    if (align) {
                        bits.alignToByte();
                    }
                    bits.skip(count * 8);
                    break;
                }
                case 6: { // fill element
                    int count = bits.read(4);
                    if (count == 15) {
                        count += bits.read(8) - 1;
                    }
                    bits.skip(count * 8);
                    break;
                }
                default:
                    return -1;
            }
            if (bits.overrun()) {
                return -1;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    private void addFrame(int offset, int len, int gain) {
        if (numFrames == frameOffsets.length) {
            int capacity = Math.max(1024, numFrames * 2);
            frameOffsets = Arrays.copyOf(frameOffsets, capacity);
            frameLens = Arrays.copyOf(frameLens, capacity);
            frameGains = Arrays.copyOf(frameGains, capacity);
        }
        frameOffsets[numFrames] = offset;
        frameLens[numFrames] = len;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    private void computeAvgBitrate() {
        long bytes = 0;
        for (int i = 0; i < numFrames; i++) {
            bytes += frameLens[i];
        }
        double seconds = (double) numFrames * samplesPerFrame / sampleRate;
        avgBitrateKbps = seconds > 0 ? (int) Math.round(bytes * 8 / seconds / 1000) : 0;
    }

    private boolean reportProgress(double fraction) {
        return progressListener == null || progressListener.onProgress(fraction);
    }

    private static ByteBuffer map(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            FileChannel channel = raf.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } finally {
            raf.close();
        }
    }

    private static boolean startsWith(ByteBuffer data, int offset, byte[] prefix) {
        if (offset < 0 || offset + prefix.length > data.limit()) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data.get(offset + i) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static String boxTypeAt(ByteBuffer data, int offset) {
        if (offset < 0 || offset + 4 > data.limit()) {
            return "";
        }
        char[] type = new char[4];
        for (int i = 0; i < 4; i++) {
            type[i] = (char) (data.get(offset + i) & 0xFF);
        }
        return new String(type);
    }

    private static String boxType(ByteBuffer data, int box) {
        return boxTypeAt(data, box + 4);
    }

    private static long boxSize(ByteBuffer data, int box, int parentEnd) {
        long size = data.getInt(box) & 0xFFFFFFFFL;
        if (size == 1) {
            size = data.getLong(box + 8);
        } else if (size == 0) {
            size = parentEnd - box;
        }
        return size;
    }

    private static int boxBody(ByteBuffer data, int box) {
        return box + ((data.getInt(box) == 1) ? 16 : 8);
    }

    private static int boxEnd(ByteBuffer data, int box, int parentEnd) {
        return (int) Math.min(box + boxSize(data, box, parentEnd), parentEnd);
    }

    /**
     * The offset of the first box of this type between start and end, or -1.
     */
    private static int findBox(ByteBuffer data, int start, int end, String type) {
        int pos = start;
        while (pos >= 0 && pos + 8 <= end) {
            long size = boxSize(data, pos, end);
            if (size < 8) {
                return -1;
            }
            if (boxType(data, pos).equals(type)) {
                return pos;
            }
            pos += size;
        }
        return -1;
    }

    /**
     * Reads bits most significant first between two byte offsets; past the end it reads zeros and
     * notes the overrun.
     */
    private static class BitReader {
        private final ByteBuffer data;
        private final int start;
        private final int end;
        private long bit;
        private boolean overrun;

        BitReader(ByteBuffer data, int start, int end) {
            this.data = data;
            this.start = start;
            this.end = Math.min(end, data.limit());
        }

        void seek(int bitOffset) {
            bit = bitOffset;
        }

        void skip(int bits) {
            bit += bits;
        }

        void alignToByte() {
            bit = (bit + 7) & ~7L;
        }

        boolean overrun() {
            return overrun;
        }

        int read(int n) {
            int value = 0;
            for (int i = 0; i < n; i++, bit++) {
                long index = start + (bit >>> 3);
                int b = 0;
                if (index < end) {
                    b = (data.get((int) index) >>> (7 - (int) (bit & 7))) & 1;
                } else {
                    overrun = true;
                }
                value = (value << 1) | b;
            }
            return value;
        }
    }
}
