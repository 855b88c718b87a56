package com.dorririx.creation.audio.soundfile;

import java.io.File;

/**
 * An audio file decoded into blocks of samples, one gain per block, for drawing its waveform.
 */
public abstract class SoundFile {

    /** Told how far decoding has gone (0..1); answering false stops it. */
    public interface ProgressListener {
        boolean onProgress(float fractionComplete);
    }

    protected ProgressListener progressListener;

    public abstract void decode(File inputFile) throws Exception;

    public abstract int[] getBlockGains();

    public abstract int getBlockCount();
}
