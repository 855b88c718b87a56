// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which Maven Central does not serve:
// the statistics ffmpeg reports while a command runs.
package com.arthenica.mobileffmpeg;

public class Statistics {

    private int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
