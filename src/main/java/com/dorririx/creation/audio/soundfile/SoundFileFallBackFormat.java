package com.dorririx.creation.audio.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes any track MediaCodec can read into 16-bit PCM and reduces it to one gain per block of
 * samples for the waveform.
 */
public class SoundFileFallBackFormat extends SoundFile {

    private int[] blockOffsets;	// The blocks are used to draw the waveform
    private int[] blockGains;
    private int[] blockThresholds;
    private ShortBuffer pcmSamples;
    private int blockCount;
    private ByteBuffer pcmBuffer;
    private int bitrate;
    private int sampleRate;
    private int sampleCount;
    private int channelCount;
    private File file = null;
    private int fileSize;
    private String extension;
    public static SoundFileFactory factory() {
        return new SoundFileFactory() {
            @Override
            public SoundFile create() {
                return new SoundFileFallBackFormat();
            }
            @Override
            public String[] getSupportedExtensions() {
                return new String[] { "none"};
            }
        };
    }

    @Override
    public void decode(File inputFile) throws InvalidInputException, IOException {
        MediaCodec codec;
        MediaFormat format = null;
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;

        MediaExtractor extractor = new MediaExtractor();

        file = inputFile;

        String filename = file.getPath();
        String[] split = filename.split("\\.");
        // Takes the text after the last dot; a path without a dot yields the whole path.
        extension = split[split.length - 1];
        fileSize = (int) file.length();
        try {
            extractor.setDataSource(file.getPath());
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        int numTracks = extractor.getTrackCount();
        // find and select the first audio track present in the file.
        int t;
        for (t = 0; t < numTracks; t++) {
            format = extractor.getTrackFormat(t);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(t);
                break;
            }
        }
        if (t == numTracks) {
            extractor.release();
            throw new InvalidInputException("No audio track found in " + file);
        }

        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        long durationUs = format.getLong(MediaFormat.KEY_DURATION);
        // Frames per channel, rounded: 3,000,000 µs at 44,100 Hz gives 132,300.
        int estimatedSamples = (int) (durationUs / 1000000F * sampleRate + 0.5F);

        // start decoding
        String mime = format.getString(MediaFormat.KEY_MIME);
        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        codec.configure(format, null, null, 0);
        codec.start();

        codecInputBuffers = codec.getInputBuffers();
        codecOutputBuffers = codec.getOutputBuffers();

        // start extracting
        int numDecodedBytes = 0;
        int chunkSize = 0;
        boolean inputDone = false;

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] buffer = null;
        // Start with a 1 MB (2^20 byte) buffer of 16-bit samples; it grows as needed.
        pcmBuffer = ByteBuffer.allocate(1 << 20);

        Boolean firstSampleData = true;
        while (true) {
            // read data from file and feed it to the decoder input buffers.
            int inputBufferIndex = codec.dequeueInputBuffer(100);
            if (!inputDone && inputBufferIndex >= 0) {
                int sampleSize = extractor.readSampleData(codecInputBuffers[inputBufferIndex], 0);

                if (firstSampleData
                        && mime.equals("audio/mp4a-latm")
                        && sampleSize == 2) {
                    // Skip a leading 2-byte AAC sample; it holds stream info rather than audio data.
                    extractor.advance();
                    numDecodedBytes += sampleSize;
                } else if (sampleSize < 0) {
                    // Don't stop decoding here; pass the EOS flag to the decoder and wait for it on the output side.
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                    extractor.advance();
                    numDecodedBytes += sampleSize;
                    if (progressListener != null) {
                        // The fraction of compressed input read so far: 512 KiB of a 2 MiB file
                        // gives 0.25.
                        boolean keepGoing = progressListener.onProgress((float) numDecodedBytes / fileSize);
                        if (!keepGoing) {
                            extractor.release();
                            codec.stop();
                            codec.release();
                            return;
                        }
                    }
                }
                // Cleared after the first dequeued input, so only the very first sample can be
                // skipped.
                firstSampleData = false;
            }

            // Get decoded stream from the decoder output buffers.
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 100);
            if (outputBufferIndex >= 0 && info.size > 0) {
                if (chunkSize < info.size) {
                    // Chunks vary in size, so grow the chunk buffer when a bigger one arrives.
                    chunkSize = info.size;
                    buffer = new byte[chunkSize];
                }
                codecOutputBuffers[outputBufferIndex].get(buffer, 0, info.size);
                codecOutputBuffers[outputBufferIndex].clear();
                // Check if buffer is big enough. Resize it if it's too small.
                if (pcmBuffer.remaining() < info.size) {
                    // Getting a rough estimate of the total size, allocate 20% more, and
                    // make sure to allocate at least 5MB more than the current position.
                    int position = pcmBuffer.position();
                    // Projects the final size from the output/input ratio so far, plus 20%. For
                    // example, 4 MiB decoded from 1 MiB of a 2 MiB file gives 9.6 MiB.
                    int newSize = (int) ((position * (1.0 * fileSize / numDecodedBytes)) * 1.2);
                    if (newSize - position < info.size + 5 * (1 << 20)) {
                        newSize = position + info.size + 5 * (1 << 20);
                    }
                    ByteBuffer newDecodedBytes = null;
                    // Try to allocate memory, retrying up to 10 times on OOM.
                    int retry = 10;
                    while (retry > 0) {
                        try {
                            newDecodedBytes = ByteBuffer.allocate(newSize);
                            break;
                        } catch (OutOfMemoryError oome) {
                            retry--;
                        }
                    }
                    // Every attempt failed. Leaving the loop keeps what was decoded, and the codec
                    // and extractor are still released below.
                    if (retry == 0) {
                        // Failed to allocate memory... Stop reading more data and finalize the
                        // instance with the data decoded so far.
                        break;
                    }
                    pcmBuffer.rewind();
                    // The old buffer was never flipped, so its whole capacity is copied. The
                    // position is then restored to write after the real data.
                    newDecodedBytes.put(pcmBuffer);
                    pcmBuffer = newDecodedBytes;
                    pcmBuffer.position(position);
                }
                pcmBuffer.put(buffer, 0, info.size);
                codec.releaseOutputBuffer(outputBufferIndex, false);
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Output indexes refer to this array, so it must be refetched or later reads hit
                // stale buffers.
                codecOutputBuffers = codec.getOutputBuffers();
            }

            // All decoded frames have been received, we can stop decoding now
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
            // If we read at least the estimated amount of file samples, then we can stop decoding.
            if (pcmBuffer.position() / (channelCount * 2) >= estimatedSamples) {
                break;
            }
        }

        sampleCount = pcmBuffer.position() / (channelCount * 2);  // One sample = 2 bytes per channel.
        pcmBuffer.rewind();
        // Must be set before asShortBuffer(), because the view takes the byte order in effect when
        // it is created.
        pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        pcmSamples = pcmBuffer.asShortBuffer();
        // Compressed kbps: 2,000,000 bytes over 4,410,000 frames at 44,100 Hz (100 s) gives 160.
        // With zero frames the ratio is infinite and the cast yields Integer.MAX_VALUE.
        int averageBitRate = (int) ((fileSize * 8) * ((float) sampleRate / sampleCount) / 1000);
        bitrate = averageBitRate;
        extractor.release();
        codec.stop();
        codec.release();


        // Split the samples into blocks of getSamplesPerBlock() samples.
        blockCount = sampleCount / getSamplesPerBlock();
        if (sampleCount % getSamplesPerBlock() != 0) {
            blockCount++;
        }
        blockGains = new int[blockCount];
        blockThresholds = new int[blockCount];
        blockOffsets = new int[blockCount];
        // Estimated compressed bytes per block: 160 kbps and 1,024 frames at 44,100 Hz gives about
        // 464.
        int thisThreshold = (int) (averageBitRate * 1000 / 8
                * ((float) getSamplesPerBlock() / sampleRate));
        int maxSample;
        int sumSample;
        int average;
        for (int i = 0; i < blockCount; i++) {
            maxSample = -1;
            for (int j = 0; j < getSamplesPerBlock(); j++) {
                sumSample = 0;
                for (int c = 0; c < channelCount; c++) {
                    // The tail of the last block reads nothing, so its frames count as 0.
                    if (pcmSamples.remaining() > 0) {
                        sumSample += Math.abs(pcmSamples.get());
                    }
                }
                // Mean absolute level across the interleaved channels of one frame. The block
                // keeps the loudest frame.
                average = sumSample / channelCount;
                if (maxSample < average) {
                    maxSample = average;
                }
            }
            // The square root compresses the range: a peak of 32,768 gives 181, and 10,000 gives
            // 100.
            blockGains[i] = (int) Math.sqrt(maxSample);	// here's where we calculate the gain
            blockThresholds[i] = thisThreshold;
            // Estimated byte position of block i in the compressed file, roughly i times the
            // threshold.
            blockOffsets[i] = (int) (averageBitRate * 1000 / 8 * i
                    * ((float) getSamplesPerBlock() / sampleRate));
        }
        // Rewound so later readers start at the first sample.
        pcmSamples.rewind();

    }


    @Override
    public int[] getBlockGains() {
        return blockGains;
    }

    @Override
    public int getBlockCount() {
        return blockCount;
    }

    public int getSamplesPerBlock() {
        return 1024;
	}

    /**
     * Instances are only created through factory().
     */
    private SoundFileFallBackFormat() {}

    public class InvalidInputException extends Exception {
        private static final long serialVersionUID = -2505698991597837165L;

        public InvalidInputException(String message) {
            super(message);
        }
    }

}
