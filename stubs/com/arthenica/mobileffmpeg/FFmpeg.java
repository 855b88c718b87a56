// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which Maven Central does not serve and
// which runs ffmpeg from a native library. No ffmpeg is beside this build: every command fails.
package com.arthenica.mobileffmpeg;

public final class FFmpeg {

    private FFmpeg() {
    }

    /** Runs ffmpeg with the given arguments and returns its return code. */
    public static int execute(String[] arguments) {
        Config.lastReturnCode = 1;
        Config.lastCommandOutput = "ffmpeg is not available: the mobile-ffmpeg native library is not loaded";
        return Config.lastReturnCode;
    }
}
