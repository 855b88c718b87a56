// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which Maven Central does not serve and
// which runs ffmpeg from a native library. It hands each command on to the ffmpeg program that
// org.bytedeco:ffmpeg ships for this machine (unpacked to javacpp's cache, run as a process), keeps
// its return code and output for Config, and reports the position it reaches as Statistics.
package com.arthenica.mobileffmpeg;

import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpeg {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    private FFmpeg() {
    }

    /** Runs ffmpeg with the given arguments and returns its return code. */
    public static int execute(String[] arguments) {
        StringBuilder output = new StringBuilder();
        int returnCode;
        try {
            File programDir = Loader.cacheResources(org.bytedeco.ffmpeg.ffmpeg.class, Loader.getPlatform())[0];
            File program = new File(programDir, "ffmpeg");
            program.setExecutable(true);
            List<String> command = new ArrayList<>();
            command.add(program.getPath());
            command.add("-nostdin");
            command.addAll(Arrays.asList(arguments));
            ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
            builder.environment().put("LD_LIBRARY_PATH", programDir.getPath());
            Process process = builder.start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    reportTime(line);
                }
            }
            returnCode = process.waitFor();
        } catch (Exception e) {
            output.append(e);
            returnCode = 1;
        }
        Config.lastReturnCode = returnCode;
        Config.lastCommandOutput = output.toString();
        return returnCode;
    }

    private static void reportTime(String line) {
        Matcher matcher = TIME.matcher(line);
        if (matcher.find()) {
            long millis = ((Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 60
                    + Long.parseLong(matcher.group(3))) * 1000 + Long.parseLong(matcher.group(4)) * 10;
            Config.report(new Statistics((int) millis));
        }
    }
}
