// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which Maven Central does not serve:
// receives the statistics of a running command.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
