// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which Maven Central does not serve and
// which runs ffmpeg from a native library. It keeps the last command's result and the statistics
// callback, which hears the position each running command reports.
package com.arthenica.mobileffmpeg;

public final class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static int lastReturnCode = 0;
    static String lastCommandOutput = "";
    private static StatisticsCallback statisticsCallback;

    private Config() {
    }

    public static int getLastReturnCode() {
        return lastReturnCode;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /** Statistics are handed to the callback as they come; none are kept between commands. */
    public static void resetStatistics() {
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void report(Statistics statistics) {
        if (statisticsCallback != null) {
            statisticsCallback.apply(statistics);
        }
    }
}
