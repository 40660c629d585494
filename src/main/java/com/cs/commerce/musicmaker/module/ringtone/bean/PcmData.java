/*
 * Holds the facts of one decoded source as plain fields: each setter stores its argument unchanged
 * and each getter returns it, with no checks and no values derived from others. filePath,
 * fileName, avgBitRate and frameCount have setters but no getters, so toString is the only place
 * in this class that reads them.
 */
package com.cs.commerce.musicmaker.module.ringtone.bean;

import java.nio.ByteBuffer;

/**
 * The decoded PCM of one source file and what is known about it. The buffer holds 16-bit
 * little-endian samples, channels interleaved; the sample count is per channel.
 */
public class PcmData {
    private String filePath;
    private String fileName;
    /**
     * Size of the source file in bytes.
     */
    private int fileSize;
    /**
     * sampleCount divided by this gives the decoded length in seconds, e.g. 441000 samples at
     * 44100 Hz is 10 seconds.
     */
    private int sampleRate;
    /**
     * In milliseconds.
     */
    private long duration;
    /**
     * The source file's extension, e.g. "mp3".
     */
    private String type;
    /**
     * With 16-bit samples, one interleaved frame of the buffer takes 2 * channelCount bytes, e.g.
     * 4 bytes for stereo.
     */
    private int channelCount;
    private int sampleCount;
    /**
     * By the layout above the PCM takes sampleCount * channelCount * 2 bytes, e.g. 1000 stereo
     * samples take 4000 bytes.
     */
    private ByteBuffer pcmBuffer;
    /**
     * Compressed bits per second of the source.
     */
    private int avgBitRate;
    /**
     * Compressed frames read from the source.
     */
    private int frameCount;
    /**
     * Bits per second the cut is encoded with.
     */
    private int bitRate;
    private int samplesPerFrame;

    /**
     * Every number starts at 0 and every reference at null until its setter runs.
     */
    public PcmData() {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public ByteBuffer getPcmBuffer() {
        return pcmBuffer;
    }

    /**
     * Keeps the caller's buffer object rather than a copy, so later changes to its content or
     * position show through getPcmBuffer.
     */
    public void setPcmBuffer(ByteBuffer pcmBuffer) {
        this.pcmBuffer = pcmBuffer;
    }

    public void setAvgBitRate(int avgBitRate) {
        this.avgBitRate = avgBitRate;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public void setSamplesPerFrame(int samplesPerFrame) {
        this.samplesPerFrame = samplesPerFrame;
    }

    /**
     * pcmBytes is the buffer's capacity, or 0 when none is set; the samples themselves are never
     * printed.
     */
    @Override
    public String toString() {
        return "PcmData{" +
                "filePath=" + filePath +
                ", fileName=" + fileName +
                ", fileSize=" + fileSize +
                ", sampleRate=" + sampleRate +
                ", duration=" + duration +
                ", type=" + type +
                ", channelCount=" + channelCount +
                ", sampleCount=" + sampleCount +
                ", pcmBytes=" + (pcmBuffer != null ? pcmBuffer.capacity() : 0) +
                ", avgBitRate=" + avgBitRate +
                ", frameCount=" + frameCount +
                ", bitRate=" + bitRate +
                ", samplesPerFrame=" + samplesPerFrame +
                '}';
    }
}
