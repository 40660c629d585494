/*
 * Decodes the first audio track of a file into one in-memory buffer of 16-bit PCM, lets fade-in
 * and fade-out edits be applied to and undone on that buffer, and encodes a chosen time range to
 * AAC that is saved as an .m4a ringtone and recorded in a database. loadAudio runs a DecodeTask in
 * the background: parseMediaFile opens the extractor and fills pcmBean's metadata, startDecoder
 * builds the codec, and decodeToPcm fills the buffer and sets decoded. playSegment starts an
 * EncodeTask only after decoded is true; that task calls startEncoder and then encodeSegment,
 * which reads the same pcmBean buffer. setCutRange edits that buffer on its own thread, holding
 * the object's lock, and keeps the original samples so undoFades can put them back. Results reach
 * the CutListener, some posted to the main looper through mainHandler and some called directly on
 * the worker thread.
 */
package com.cs.commerce.musicmaker.module.ringtone.biz.edit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.bean.AacContainerWriter;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 音频裁切
 */
public class RingtoneCutBiz implements CutBiz {
    /**
     * Last EncodeTask submitted; playSegment cancels it before submitting a new one, and release
     * clears it.
     */
    private Runnable encodeTask;
    private Runnable decodeTask;
    /**
     * Set by DecodeTask.run from the file name split on dots; encodeSegment reads its last
     * element. parseMediaFile declares a local with the same name, which hides this field there.
     */
    private String[] fileNameParts;

    /**
     * Shared state for all stages: decodeToPcm writes the PCM buffer and its metadata,
     * encodeSegment reads them, and setCutRange and undoFades scale and restore samples in place.
     */
    private PcmData pcmBean = new PcmData();

    private CutListener listener;
    /**
     * Bound to the application's main looper, so runnables posted here run listener callbacks on
     * the main thread.
     */
    private Handler mainHandler = new Handler(AppApplication.getContext().getMainLooper());
    /**
     * Becomes true only at the end of a successful decodeToPcm; playSegment and setCutRange do
     * nothing until then, and release sets it back to false.
     */
    private boolean decoded;
    /**
     * Keeps playSegment from starting a second encode while one is flagged as running;
     * encodeSegment's exit paths and EncodeTask's IOException handler set it back to false.
     */
    private boolean encoding;

    //fadein/out
    private double fadeInStart;
    /**
     * Time in seconds where the saved fade-out ends; the faded region is the fadeOutDuration
     * shorts just before that point.
     */
    private double fadeOutStart;
    /**
     * Both durations count interleaved short values (seconds times sample rate times channels),
     * not seconds or frames.
     */
    private int fadeInDuration;
    private int fadeOutDuration;
    /**
     * Original values of the shorts before the fade gain was applied, of length duration + 1; null
     * means no fade of that kind is saved.
     */
    private short[] fadeInSamples;
    private short[] fadeOutSamples;

    /**
     * Each codec is created by startDecoder or startEncoder and is stopped, released and set to
     * null when its run ends, so each decode or encode needs a fresh codec.
     */
    private MediaCodec encoder, decoder;
    /**
     * The extractor, format and mimeType are set by parseMediaFile and then read by startDecoder
     * and decodeToPcm.
     */
    private MediaExtractor extractor;
    private MediaFormat format;
    private String mimeType;

    /**
     * Builds and starts a decoder for the MIME type and track format chosen by parseMediaFile,
     * with no output surface. The IllegalArgumentException is rethrown so that DecodeTask can
     * report code 3.
     */
    private void startDecoder() throws IOException, IllegalArgumentException {
        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
            decoder.configure(format, null, null, 0);
            decoder.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

    private void startEncoder() throws IOException {
        String encode_mimeType;
        if (pcmBean.getChannelCount() == 1) {
            encode_mimeType = "audio/mp4a-latm";
        } else {
            encode_mimeType = "audio/mp4a-latm";
        }

        encoder = MediaCodec.createEncoderByType(encode_mimeType);
        // Requests two channels for mono sources so the format matches encodeSegment, which writes
        // each mono sample into both channels.
        MediaFormat format =
                MediaFormat.createAudioFormat("audio/mp4a-latm", pcmBean.getSampleRate(),
                        pcmBean.getChannelCount() == 1 ? 2 : pcmBean.getChannelCount());
        // decodeToPcm stores the source's average compressed bit rate here, so the AAC output
        // targets roughly the same bit rate as the input file.
        int bitrate = pcmBean.getBitRate();
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // The encoder produces AAC at the source sample rate; mono input is encoded as stereo.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    /**
     * Opens the file with MediaExtractor, selects an audio track and copies its rate, duration,
     * channel count and size into pcmBean. Returns false after posting a failure to the listener
     * when the file cannot be opened or no format is found.
     */
    private boolean parseMediaFile(File file) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "MediaExtractor.setDataSource失败");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDecodeFailed(1);
                    }
                }
            });
            return false;
        }

        // The type is the text after the last dot of the full path, such as "mp3" for
        // "/x/a.b.mp3".
        String[] fileNameParts = file.getPath().split("\\.");
        String type = fileNameParts[fileNameParts.length - 1];

        // File size in bytes, cast to int; decodeToPcm uses it for progress and to estimate how
        // large the PCM buffer must grow.
        int fileSize = (int) file.length();

        // pick the first audio track
        for (int index = 0; index < extractor.getTrackCount(); index++) {
            format = extractor.getTrackFormat(index);
            if (format == null) {
                continue;
            }

            mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType != null) {
                if (mimeType.startsWith("audio/")) {
                    // Selecting the track makes readSampleData return only this track's samples;
                    // the loop stops at the first track whose MIME type begins with "audio/".
                    extractor.selectTrack(index);
                    break;
                }
            }
        }

        if (format != null) {
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds: 180,000,000
            // us becomes 180,000 ms.
            long duration = (int) (format.getLong(MediaFormat.KEY_DURATION) / (float) 1000);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            // Expected frame count per channel, rounded: 180 s at 44,100 Hz gives 7,938,000.
            // decodeToPcm stops once its buffer holds this many frames.
            int sampleCount =
                    (int) (format.getLong(MediaFormat.KEY_DURATION) / (float) 1000000 * sampleRate
                            + 0.5f);

            pcmBean.setFilePath(file.getAbsolutePath());
            pcmBean.setFileSize(fileSize);
            pcmBean.setSampleRate(sampleRate);
            pcmBean.setDuration(duration);
            pcmBean.setType(type);
            pcmBean.setChannelCount(channelCount);
            pcmBean.setSampleCount(sampleCount);

            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "mMine=" + mimeType);
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "FileSize=" + fileSize + "\nsampleRate=" + sampleRate + "\nduration=" + duration
                    + "\ntype=" + type + "\nchannelCount=" + channelCount + "\nsampleCount=" + sampleCount);

            return true;
        } else {
            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "faild to parse File,mMediaFormat is null");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEncodeFailed(2);
                    }
                }
            });
            return false;
        }
    }

    /**
     * Feeds the extractor's samples into the decoder and appends every decoded output to a growing
     * ByteBuffer, until the decoder flags end of stream or the buffer holds the sample count
     * parseMediaFile expected. It then releases both codec objects, stores the buffer in pcmBean
     * (little-endian, under the object lock), recomputes counts and bit rates, sets decoded, and
     * calls onEncodeSuccess directly on the worker thread.
     */
    private void decodeToPcm(File file) throws ParsePCMException {
        long start_decode = System.currentTimeMillis();
        if (decoder == null) {
            LogUtil.logError(LogUtil.LogTag.CutRingtone, "parsePCM failed:MediaCodec is null");
            return;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        int totalRawSize = 0;//统计字节数
        int frameLen = 0;//统计帧数
        int maxOutputSize = 0;
        // Starts at 1 MiB and is replaced by a larger copy whenever a decoded chunk does not fit.
        ByteBuffer pcmBuffer = ByteBuffer.allocate(1 * 1024 * 1024);
        boolean isFirst = true;
        byte[] outData = null;
        // Uses the buffer-array API; the output array is fetched again when the decoder reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
        boolean MediaFormatChanged = false;
        do {
            // A 100 us timeout keeps each pass short, so every pass tries both to feed input and
            // to drain output.
            int inputIndex = decoder.dequeueInputBuffer(100);
            if (!sawInputEOS && inputIndex >= 0) {
                int mSampleSize;
                if (extractor == null) {
                    LogUtil.logError(LogUtil.LogTag.CutRingtone, "parsePCM failed:MediaExtractor is null");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onEncodeFailed(2);
                            }
                        }
                    });
                    return;
                } else {
                    mSampleSize = extractor.readSampleData(inputBuffers[inputIndex], 0);
                    // a 2-byte first AAC sample is skipped instead of being decoded
                    if (isFirst && "audio/mp4a-latm".equals(mimeType) && mSampleSize == 2) {
                        // The skipped sample is not queued to the decoder, but its bytes and frame
                        // are still counted, so progress and frame totals include it.
                        extractor.advance();
                        totalRawSize += mSampleSize;
                        frameLen++;
                    } else if (mSampleSize < 0) {
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "finish readFile");
                        sawInputEOS = true;
                        frameLen++;
                        decoder.queueInputBuffer(inputIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();
                        decoder.queueInputBuffer(inputIndex, 0, mSampleSize, presentationTimeUs, 0);
                        extractor.advance();
                        totalRawSize += mSampleSize;
                        frameLen++;
                    }

                    // Cleared after the first read, so only the very first sample can be skipped
                    // by the check above.
                    isFirst = false;
                }
            }

            int outIndex = decoder.dequeueOutputBuffer(info, 100);
            if (outIndex >= 0) {
                if (info.size > 0) {
                    // outData is reallocated only when a larger output arrives, and is reused for
                    // smaller ones.
                    if (maxOutputSize < info.size) {
                        maxOutputSize = info.size;
                        outData = new byte[maxOutputSize];
                    }
                    outputBuffers[outIndex].get(outData, 0, info.size);  //PCMdata
                    outputBuffers[outIndex].clear();

                    if (pcmBuffer.remaining() < info.size) {
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "申请额外空间");
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "fileSize=" + pcmBean.getFileSize());
                        int newSize = pcmBuffer.position();
                        // Scales the PCM bytes so far by the ratio of file size to compressed
                        // bytes read, plus 20%. Example: 1,048,576 PCM bytes after 100,000 of
                        // 4,000,000 compressed bytes gives 1,048,576 x 40 x 1.2 = 50,331,648.
                        int newCapacity = (int) (newSize * (1.0 * pcmBean.getFileSize() / totalRawSize) * 1.2);
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "newSize=" + newCapacity);
                        // Whatever the estimate, the new buffer leaves at least 5 MiB plus the
                        // current chunk free after the existing data.
                        if (newCapacity - newSize < 5 * 1024 * 1024 + info.size) {
                            newCapacity = newSize + 5 * 1024 * 1024 + info.size;
                        }
                        ByteBuffer newPcmBuffer = null;
                        // Up to 10 allocation attempts, with a garbage collection and finalization
                        // run after each OutOfMemoryError.
                        int allocTimes = 10;
                        while (allocTimes > 0) {
                            try {
                                newPcmBuffer = ByteBuffer.allocate(newCapacity);
                                break;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                LogUtil.logError(LogUtil.LogTag.CutRingtone, "新PCMBuffer申请空间造成OOM");
                                System.gc();
                                System.runFinalization();
                                allocTimes--;
                            }
                        }

                        // When every attempt failed, the extractor and decoder are released and
                        // code 5 is sent to the listener directly, not through mainHandler.
                        if (newPcmBuffer == null) {
                            LogUtil.logError(LogUtil.LogTag.CutRingtone, "申请内存空间OOM");
                            extractor.release();
                            extractor = null;
                            decoder.stop();
                            decoder.release();
                            decoder = null;
                            if (listener != null) {
                                listener.onDecodeFailed(5);
                            }
                            return;
                        } else {
                            // rewind keeps the limit at the old capacity, so put copies the whole
                            // old buffer; the position is then set back to the end of the real
                            // data.
                            pcmBuffer.rewind();
                            newPcmBuffer.put(pcmBuffer);
                            newPcmBuffer.position(newSize);
                            pcmBuffer = newPcmBuffer;
                        }
                    }

                    pcmBuffer.put(outData, 0, info.size);
                    decoder.releaseOutputBuffer(outIndex, false);
                    // Progress is the share of the file's compressed bytes fed to the decoder so
                    // far, copied into a final local so the posted runnable reads a fixed value.
                    final int rawSize = totalRawSize;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && pcmBean != null) {
                                int fileSize = pcmBean.getFileSize();
                                int progress =
                                        (int) (NumberUtil.divide(rawSize, fileSize, 2) * 100.0);
                                listener.onEncodeStart(progress);
                            }
                        }
                    });
                }
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = decoder.getOutputBuffers();
            }
            if (!MediaFormatChanged
                    && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // Set when the decoder returns the end-of-stream flag, which ends the loop.
                MediaFormatChanged = true;
            }
        } while (!MediaFormatChanged && pcmBuffer.position() / (pcmBean.getChannelCount() * 2) < pcmBean.getSampleCount());
        //解析完成之后,释放资源
        extractor.release();
        extractor = null;
        // The extractor and decoder are released and set to null here, so decoding again needs
        // parseMediaFile and startDecoder to run first.
        decoder.stop();
        decoder.release();
        decoder = null;

        // Frames per channel from the bytes decoded: 31,752,000 bytes of stereo 16-bit PCM give
        // 31,752,000 / 4 = 7,938,000.
        int sampleCount = pcmBuffer.position() / (pcmBean.getChannelCount() * 2);
        pcmBuffer.rewind();
        // wholePcmShorts copies this byte order onto its short views, so fades read each sample as
        // two little-endian bytes.
        pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int avgSampleNumPerFrame = sampleCount / frameLen;
        // Whole seconds, so clips under one second give 0, which is why the next line divides by 1
        // in that case.
        int duration = sampleCount / pcmBean.getSampleRate();//samplerate
        // Compressed bits per second: 400,000 bytes read over 20 s gives 3,200,000 / 20 = 160,000.
        int avgBitRate = (totalRawSize * 8) / (duration == 0 ? 1 : duration);
        int bitRate = pcmBean.getSampleRate() * 2 * pcmBean.getChannelCount();
        FastDecodeActivity.supportedFormats.contains(FileUtil.getExtension(file));
        // setCutRange and undoFades hold the same lock, so a fade pass cannot run while the buffer
        // is being replaced.
        synchronized (this) {
            // Fades saved for a previous file do not belong to this buffer.
            clearFades();
            pcmBean.setPcmBuffer(pcmBuffer);
        }
        pcmBean.setAvgBitRate(avgBitRate);
        pcmBean.setFrameCount(frameLen);
        // The bit rate field gets the compressed average too; startEncoder uses it as the AAC
        // target and encodeSegment uses it to size its output buffer.
        pcmBean.setBitRate(avgBitRate);
        // 1024 is the AAC frame length; encodeSegment feeds the encoder chunks of this many
        // frames.
        pcmBean.setSamplesPerFrame(1024);
        pcmBean.setSampleCount(sampleCount);

        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "frameLen=" + frameLen);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "samplePerFrame=" + avgSampleNumPerFrame);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "avgBitRate=" + avgBitRate);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "bitRate=" + bitRate);

        // Set only on this success path, so the early returns above leave decoded unchanged.
        decoded = true;
        if (listener != null) {
            listener.onEncodeSuccess(pcmBean);
            long cost = System.currentTimeMillis() - start_decode;
            Log.i("decodeToPCM", "decodeToPCM-->time: " + cost + " ms");
        }
    }

    /**
     * Needs startEncoder to have run. Feeds the PCM from startTime for duration seconds to the
     * encoder in 1024-frame chunks, collects each AAC output in a growing buffer and records each
     * output's size, and at end of stream writes a header and the data to a new .m4a file, inserts
     * a database row and calls onSaveSuccess.
     */
    private void encodeSegment(double startTime, double duration) {
        if (pcmBean == null) {
            LogUtil.logError(LogUtil.LogTag.CutRingtone, "mPCMBean is null");
            encoding = false;
            if (listener != null) {
                listener.onEncodeFailed(8);
            }
            return;
        }
        int sampleRate = pcmBean.getSampleRate();

        //程序在参数配置时设置为pcm_encoding_16bit
        int bytesPerSample = 2;
        // The encoded channel count: mono input counts as two channels, because each mono sample
        // is written into both channels before encoding.
        int channelNum = pcmBean.getChannelCount() == 1 ? 2 : pcmBean.getChannelCount();
        int samplePerFrame = pcmBean.getSamplesPerFrame();

        // Byte offset uses the source channel count: 10.5 s at 44,100 Hz stereo gives 463,050
        // frames x 2 bytes x 2 channels = 1,852,200.
        int startSampleNo = (int) (startTime * sampleRate);
        int startOffset = startSampleNo * bytesPerSample * pcmBean.getChannelCount();
        // Frames per channel to encode: 30 s at 44,100 Hz gives 1,323,000.
        int sampleNum = (int) (duration * sampleRate);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "startOffset=" + startOffset);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "duration=" + duration);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "sampleNum=" + sampleNum);
        // First guess at the AAC size: bit rate x seconds / 8, plus 10%. 128,000 bps for 30 s
        // gives 480,000 x 1.1 = 528,000 bytes.
        int mFileSize = (int) (pcmBean.getBitRate() * duration / 8 * 1.1);
        // 存储每一帧的音频数据长度
        int dataOffset = 0;
        int dataMaxLength = 0;
        // sample count plus two extra frames
        int totalSampleNum = samplePerFrame * 2 + sampleNum;
        // With 1,325,048 frames, 1,325,048 / 1024 = 1293 plus 1 is 1294, and the non-zero
        // remainder adds one more, giving 1295; this sizes dataLengthPerFrame and is the progress
        // total.
        int frameNum = totalSampleNum / samplePerFrame + 1;
        if (totalSampleNum % samplePerFrame != 0) {
            frameNum++; //数据填充了一个空帧
        }
        final int totalFrames = frameNum;
        int[] dataLengthPerFrame = new int[frameNum];
        ByteBuffer audioData = pcmBean.getPcmBuffer();
        ByteBuffer mAACBuffer = ByteBuffer.allocate(mFileSize);
        ByteBuffer[] codecInputBuffers = encoder.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = encoder.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        byte[] aacData = null;

        // One encoder input chunk: 1024 frames x 2 bytes x output channels, which is 4096 bytes
        // for stereo or mono.
        byte[] charBuffer = new byte[samplePerFrame * 2 * channelNum];
        //移位
        audioData.position(startOffset);
        int index = 0;
        // The loop ends only by the break after the encoder returns end of stream.
        while (true) {
            if (encoder != null) {
                int inputBufferIndex = encoder.dequeueInputBuffer(100);
                if (inputBufferIndex >= 0) {
                    // The count drops by 1024 per queued chunk, so 1,325,048 queues 1294 chunks
                    // and then goes to -8, after which input buffers are queued with the
                    // end-of-stream flag.
                    if (totalSampleNum < 0) {
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "读取完成");
                        encoder.queueInputBuffer(inputBufferIndex, 0, 0, -1,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        codecInputBuffers[inputBufferIndex].clear();
                        // A chunk is only queued whole; when the input buffer has less room, the
                        // loop goes round again without queuing anything.
                        if (charBuffer.length
                                > codecInputBuffers[inputBufferIndex].remaining()) {
                            continue;
                        }
                        // Bytes to take from the source: mono fills only half the chunk (2048
                        // bytes) because the copy below doubles it, and other channel counts fill
                        // the whole chunk.
                        int needSampleNum = pcmBean.getChannelCount() == 1 ? charBuffer.length / 2 : charBuffer.length;//立体声两个声道一个采样,mono音左右声道一个采样,需要补足另一个声道
                        // Near the end of the data, the tail of the chunk is zeroed and only the
                        // bytes left are read, so the last chunk is padded with silence.
                        if (audioData.remaining() < needSampleNum) {
                            for (int i = audioData.remaining(); i < needSampleNum; i++) {
                                charBuffer[i] = 0x0;
                            }
                            audioData.get(charBuffer, 0, audioData.remaining());
                        } else {
                            audioData.get(charBuffer,
                                    0, needSampleNum);//  必须是偶数
                        }
                        if (pcmBean.getChannelCount() == 1) {
                            // Walks backwards over 2-byte samples, writing sample k into bytes 4k
                            // to 4k+3 (left and right), so no sample is overwritten before it is
                            // read: bytes 2-3 go to 4-7, then bytes 0-1 go to 0-3.
                            for (int i = needSampleNum - 1; i >= 1; i -= 2) {
                                charBuffer[i * 2 + 1] = charBuffer[i];
                                charBuffer[i * 2] = charBuffer[i - 1];
                                charBuffer[i * 2 - 1] = charBuffer[i * 2 + 1];
                                charBuffer[i * 2 - 2] = charBuffer[i * 2];
                            }
                        }
                        totalSampleNum -= samplePerFrame;
                        codecInputBuffers[inputBufferIndex].put(charBuffer);
                        // Timestamps come from the chunk index: chunk 10 at 44,100 Hz is 10 x 1024
                        // x 1,000,000 / 44,100, which casts to 232,199 us.
                        encoder.queueInputBuffer(inputBufferIndex, 0, charBuffer.length, (long) (index
                                * samplePerFrame * 1000000.0 / sampleRate), 0);
                        index++;
                    }


                }

                int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 100);

                // Only outputs with data and a non-negative timestamp are stored and counted as
                // frames.
                if (outputBufferIndex >= 0
                        && bufferInfo.size > 0
                        && bufferInfo.presentationTimeUs >= 0) {
                    // Sizes past the array's length are not recorded, but the data is still added
                    // to the AAC buffer.
                    if (dataOffset < dataLengthPerFrame.length) {
                        dataLengthPerFrame[dataOffset++] = bufferInfo.size;
                    }
                    if (dataMaxLength < bufferInfo.size) {
                        dataMaxLength = bufferInfo.size;
                        aacData = new byte[dataMaxLength];
                    }
                    codecOutputBuffers[outputBufferIndex].get(aacData, 0, bufferInfo.size);

                    codecOutputBuffers[outputBufferIndex].clear();
                    encoder.releaseOutputBuffer(outputBufferIndex, false);

                    // Progress is chunks queued over the expected frame total: 647 of 1295 is
                    // about 50%.
                    final int frameIndex = index;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                int progress = (int) (NumberUtil.divide(frameIndex, totalFrames, 2) * 100.0);
                                listener.onEncodeEnd(progress);
                            }
                        }
                    });
                    if (mAACBuffer.remaining() < bufferInfo.size) {
                        int newSize = mAACBuffer.position();
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "remaining=" + mAACBuffer.remaining());
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "bufferInfo.size=" + bufferInfo.size);
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "filesize-position=" + (mFileSize - newSize));
                        // Grows by 20% steps, at least 1 byte each, until the new data fits after
                        // the current position: 528,000 becomes 633,600, then 760,320, and so on.
                        while ((mFileSize - newSize) < bufferInfo.size) {
                            mFileSize = Math.max((int) (mFileSize * 1.2), mFileSize + 1);
                        }
                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "newSize=" + mFileSize);
                        ByteBuffer newAACBuffer = ByteBuffer.allocate(mFileSize);
                        mAACBuffer.rewind();
                        newAACBuffer.put(mAACBuffer);
                        newAACBuffer.position(newSize);
                        mAACBuffer = newAACBuffer;
                    }
                    LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "bufferInfo.presentationTimeUs=" + bufferInfo.presentationTimeUs);
                    mAACBuffer.put(aacData, 0, bufferInfo.size);
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = encoder.getOutputBuffers();
                }
                // The buffer length is saved before rewinding so the data can be read out from the
                // start, and the encoder is released before any file work.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    final int mAACDataLengthNew = mAACBuffer.position();
                    mAACBuffer.rewind();
                    encoder.stop();
                    encoder.release();
                    encoder = null;
                    byte[] data = new byte[4096];
                    FileOutputStream stream = null;
                    AudioBean bean = new AudioBean();
                    AudioBean cutBean = RingtoneManager2.getInstance().getCurrentAudio();
                    bean.setType(fileNameParts[fileNameParts.length - 1]);

                    // The title is the current audio's title from RingtoneManager2 with
                    // "(cropped)" added, and it is also the file name.
                    String name = cutBean.getTitle() + "(cropped)";
                    bean.setTitle(name);
                    // Duration in milliseconds: 30.0 s gives 30,000.
                    bean.setDuration((long) (duration * 1000));
                    bean.setPath(AppConfig.StoragePaths.ringtoneDir + name + ".m4a");
                    bean.setSize(mAACDataLengthNew);
                    bean.setIsRingtone(true);
                    bean.setType("m4a");

                    int i = 0;
                    try {
                        File dir = new File(AppConfig.StoragePaths.ringtoneDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(bean.getPath());
                        // On a name clash a counter is added to the path, such as
                        // "Song(cropped)1.m4a" and then "Song(cropped)2.m4a"; the title then
                        // becomes "Song(cropped)(2)".
                        while (file.exists()) {
                            i++;
                            bean.setPath(AppConfig.StoragePaths.ringtoneDir + bean.getTitle() + i + ".m4a");
                            file = new File(bean.getPath());
                        }
                        if (i != 0) {
                            bean.setTitle(bean.getTitle() + "(" + i + ")");
                        }
                        stream = new FileOutputStream(bean.getPath());

                        if (stream == null) {
                            encoding = false;
                            if (listener != null) {
                                listener.onEncodeFailed(9);
                            }
                            return;
                        }

                        // The header is built from the per-frame sizes, so it can be written only
                        // after every AAC frame has been collected; the raw frame data follows it.
                        stream.write(AacContainerWriter.buildHeader(
                                pcmBean.getSampleRate(), channelNum, dataLengthPerFrame,
                                pcmBean.getBitRate()));

                        // Copies in 4096-byte blocks while more than a block remains, then copies
                        // the tail: 528,100 bytes give 128 blocks (524,288) and 3,812 bytes.
                        while ((mAACDataLengthNew - mAACBuffer.position()) > data.length) {
                            LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "position=" + mAACBuffer.position());
                            mAACBuffer.get(data);
                            stream.write(data);
                        }
                        int remainLength = mAACDataLengthNew - mAACBuffer.position();
                        if (remainLength > 0) {
                            mAACBuffer.get(data, 0, remainLength);
                            stream.write(data, 0, remainLength);
                        }
                        stream.close();

                        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "finish writing");

                        // The row stores the file's real length on disk, which includes the
                        // header, while the bean's size holds only the AAC data length.
                        CutAudioDao.getInstance()
                                .insert(bean.getType(), (int) new File(bean.getPath()).length(),
                                        pcmBean.getSampleRate(), pcmBean.getBitRate(),
                                        bean.getDuration(), bean.getPath(),
                                        bean.getTitle(), bean.getAlbum(), bean.getArtist(), false);
                        if (listener != null) {
                            listener.onSaveSuccess(bean);
                        }
                        encoding = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        encoding = false;
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onEncodeFailed(6);
                        }
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                        LogUtil.logError(LogUtil.LogTag.CutRingtone, "save to database error");
                        encoding = false;
                        if (listener != null) {
                            listener.onEncodeFailed(7);
                        }
                    }
                    // The loop ends after end of stream whether saving worked or failed.
                    break;
                }

            }
        }
    }

    private ShortBuffer wholePcmShorts() {
        // duplicate shares the bytes but has its own position, so the short view written through
        // here changes pcmBean's data in place without moving the original buffer's position.
        ByteBuffer pcm = pcmBean.getPcmBuffer().duplicate();
        pcm.rewind();
        return pcm.order(pcmBean.getPcmBuffer().order()).asShortBuffer();
    }

    /**
     * 取消fadein,fadeout
     */
    private synchronized void undoFades() {
        // Writes the saved original shorts back where the last setCutRange scaled them, then
        // clears the saved state. It is synchronized on the same object as setCutRange's block,
        // which calls it while already holding that lock.
        if (pcmBean == null) {
            return;
        }
        ShortBuffer buffer = wholePcmShorts();
        int sampleRate = pcmBean.getSampleRate();
        int channel = pcmBean.getChannelCount();
        if (buffer != null) {
            if (fadeInSamples != null) {
                // Short index of the fade start: 2.0 s at 44,100 Hz stereo gives 176,400.
                int start = (int) (fadeInStart * sampleRate * channel);
                int duration = fadeInDuration;
                for (int i = 0; i <= duration; i++) {
                    short sample = fadeInSamples[i];
                    if (start + i < buffer.limit()) {
                        buffer.put(start + i, sample);
                    }
                }
            }

            if (fadeOutSamples != null) {
                // The end index is where the fade-out stopped; the saved values belong to the
                // duration shorts just before it.
                int end = (int) (fadeOutStart * sampleRate * channel);
                int duration = fadeOutDuration;
                for (int i = 0; i <= duration; i++) {
                    short sample = fadeOutSamples[i];
                    if ((end - duration) + i < buffer.limit()) {
                        buffer.put((end - duration + i), sample);
                    }
                }
            }
            buffer.rewind();
        }
        // After the restore the saved state is cleared, so a second call has nothing to write
        // back.
        clearFades();
    }

    /**
     * Resets all fade state; called when a new buffer replaces the old one and after undoFades
     * restores samples.
     */
    private void clearFades() {
        fadeInStart = 0;
        fadeOutStart = 0;
        fadeInDuration = 0;
        fadeOutDuration = 0;
        fadeInSamples = null;
        fadeOutSamples = null;
    }

    @Override
    public void loadAudio(File file) {
        if (decodeTask != null) {
            BackgroundExecutor.cancel(decodeTask);
        }
        decodeTask = new DecodeTask(file);
        BackgroundExecutor.execute(decodeTask, null);
    }

    @Override
    public void playSegment(double startTime, double duration) {
        if (!encoding) {
            encoding = true;
            if (!decoded) {
                encoding = false;
                LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "Audio hasn't decoded,can't encode!!");
            } else {
                if (encodeTask != null) {
                    BackgroundExecutor.cancel(encodeTask);
                }
                encodeTask = new EncodeTask(startTime, duration);
                BackgroundExecutor.execute(encodeTask, null);
            }
        }
    }

    @Override
    public void setListener(CutListener listener) {
        this.listener = listener;
    }

    @Override
    public PcmData getCutAudio() {
        return pcmBean;
    }

    /**
     * On a new thread and holding the object's lock, undoes any earlier fades so gains never
     * stack, then applies a fade-in of startSecDuration seconds from startSec and a fade-out of
     * endSecDuration seconds ending at endSec, saving the original values, and passes the whole
     * edited buffer to onFadeCompleted on that thread.
     */
    @Override
    public void setCutRange(final double startSec, final double endSec, final double
            startSecDuration, final double endSecDuration) {

        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "startSec=" + startSec);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "endSec=" + endSec);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "startDuration=" + startSecDuration);
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "endDuration=" + endSecDuration);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (RingtoneCutBiz.this) {
                if (!decoded) {
                    LogUtil.logError(LogUtil.LogTag.CutRingtone, "failed to fade in:Audio hasn't decoded");
                } else {
                    if (pcmBean == null) {
                        LogUtil.logError(LogUtil.LogTag.CutRingtone, "failed to fade in:PCMBean is null");
                        return;
                    }

                    if (fadeInSamples != null || fadeOutSamples != null) {
                        undoFades();
                    }
                    ShortBuffer buffer = wholePcmShorts();
                    int sampleRate = pcmBean.getSampleRate();
                    int channel = pcmBean.getChannelCount();

                    // Indexes count interleaved shorts: startSec 2 at 44,100 Hz stereo gives
                    // 176,400, and a 1.5 s fade covers 132,300 shorts.
                    int start = (int) (startSec * sampleRate * channel);
                    int inDuration = (int) (startSecDuration * sampleRate * channel);

                    // Reads and writes below use absolute indexes, so this position does not
                    // affect which samples are scaled.
                    if (start < buffer.limit()) {
                        buffer.position(start);
                    }

                    double v;

                    // Originals are kept only for a non-zero fade length; undoFades restores only
                    // the fades whose originals were kept.
                    if (startSecDuration != 0) {
                        fadeInStart = startSec;
                        fadeInDuration = inDuration;
                        fadeInSamples = new short[inDuration + 1];
                    }

                    for (int i = 0; i <= inDuration; i++) {
                        // For a small argument tan(x) is close to x, so the gain rises almost
                        // linearly from 0 to about 1: with 132,300 shorts, the middle one gets
                        // about 0.5.
                        v = 100 * (Math.tan(i * 1.0f / (inDuration - 1) / 100));
                        if (v < 0) {
                            v = 0;
                        }
                        // Gain is applied per short, that is per channel value, and indexes past
                        // the buffer's limit are skipped.
                        if (start + i < buffer.limit()) {
                            short sample = buffer.get(start + i);

                            if (fadeInSamples != null) {
                                fadeInSamples[i] = sample;
                            }

                            sample = (short) (v * sample);
                            if (sample < -Short.MAX_VALUE) {
                                sample = -Short.MAX_VALUE;
                            } else if (sample > Short.MAX_VALUE) {
                                sample = Short.MAX_VALUE;
                            }
                            buffer.put(start + i, sample);
                        }
                    }
                    // The fade-out covers the outDuration shorts ending at this index; its gain
                    // falls from 1 toward 0 and is kept between 0 and 1.
                    int end = (int) (endSec * sampleRate * channel);
                    int outDuration = (int) (endSecDuration * sampleRate * channel);

                    if (endSecDuration != 0) {
                        fadeOutStart = endSec;
                        fadeOutDuration = outDuration;
                        fadeOutSamples = new short[outDuration + 1];
                    }

                    for (int i = 0; i <= outDuration; i++) {
                        v = 1 - 100 * (Math.tan(i * 1.0f / (outDuration - 1) / 100));
                        if (v < 0) {
                            v = 0;
                        }
                        if (v > 1) {
                            v = 1;
                        }
                        if ((end - outDuration) + i < buffer.limit()) {
                            short sample = buffer.get((end - outDuration + i));

                            if (fadeOutSamples != null) {
                                fadeOutSamples[i] = sample;
                            }

                            sample = (short) (v * sample);
                            if (sample < -Short.MAX_VALUE) {
                                sample = -Short.MAX_VALUE;
                            } else if (sample > Short.MAX_VALUE) {
                                sample = Short.MAX_VALUE;
                            }
                            buffer.put(end - outDuration + i, sample);
                        }
                    }
                    // Rewound so the listener reads the whole buffer from its first short.
                    buffer.rewind();
                    if (listener != null) {
                        listener.onFadeCompleted(buffer);
                    }
                }
                }
            }
        }).start();
    }

    @Override
    public void release() {
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "RingtoneCutBiz destroy");

        if (decodeTask != null) {
            BackgroundExecutor.cancel(decodeTask);
        }
        if (encodeTask != null) {
            BackgroundExecutor.cancel(encodeTask);
        }
        if (pcmBean != null) {
            decodeTask = null;
        }
        encodeTask = null;
        listener = null;
        decoded = false;
    }

    /**
     * Runs parseMediaFile, startDecoder and decodeToPcm in order on the background executor, and
     * turns their checked errors into failure codes posted to the listener.
     */
    class DecodeTask implements Runnable {
        private File file;

        public DecodeTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                // These parts are kept in a field because encodeSegment reads the last part
                // later. The file name is the text before the first dot: "my.song.mp3" gives "my".
                fileNameParts = file.getName().split("\\.");
                if (pcmBean != null && fileNameParts.length > 0) {
                    pcmBean.setFileName(fileNameParts[0]);
                }
                LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "mFileName=" + fileNameParts[0]);
                boolean isAudioFileEffective = parseMediaFile(file);
                if (isAudioFileEffective) {
                    // Runs only when parsing succeeded, because the decoder needs the format and
                    // MIME type that parseMediaFile sets.
                    startDecoder();
                    long startTime = System.currentTimeMillis();
                    decodeToPcm(file);
                    LogUtil.logDebug(LogUtil.LogTag.wdw, "startTime = " + (System.currentTimeMillis() - startTime));
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.logError(LogUtil.LogTag.CutRingtone, "faile to init MediaCodec");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDecodeFailed(3);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                LogUtil.logError(LogUtil.LogTag.CutRingtone, "faile to init MediaCodec:type is invalid");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDecodeFailed(3);
                        }
                    }
                });
            } catch (ParsePCMException e) {
                e.printStackTrace();
                LogUtil.logError(LogUtil.LogTag.CutRingtone, "MediaFormat发生改变.停止解析");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDecodeFailed(4);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the encoder and then encodes the range, both on the executor thread; failure to
     * create the codec clears the encoding flag and posts code 3.
     */
    class EncodeTask implements Runnable {
        private double startSec;
        private double durationSec;

        public EncodeTask(double startSec, double durationSec) {
            this.startSec = startSec;
            this.durationSec = durationSec;
        }

        @Override
        public void run() {
            try {
                startEncoder();
                encodeSegment(startSec, durationSec);
            } catch (IOException e) {
                e.printStackTrace();
                encoding = false;
                LogUtil.logError(LogUtil.LogTag.CutRingtone, "faile to init MediaCodec");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEncodeFailed(3);
                        }
                    }
                });
            }
        }
    }

    /**
     * Checked exception that DecodeTask catches and reports as onDecodeFailed(4).
     */
    class ParsePCMException extends Exception {
        public ParsePCMException(String message) {
            super(message);
        }
    }
}
