package com.dorririx.creation.audio.soundfile;

/**
 * Makes the SoundFile that decodes the file extensions it names.
 */
public interface SoundFileFactory {
    SoundFile create();

    String[] getSupportedExtensions();
}
