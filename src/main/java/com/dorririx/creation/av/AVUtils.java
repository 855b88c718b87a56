/*
 * Builds FFmpeg argument arrays for audio transcoding, format conversion, audio/video merging and
 * multi-track mixing, and runs them off the main thread in CommandTask, which reports progress,
 * success or failure to a Callback. Most public entry points pass a built command through
 * runCommand or runMediaCommand to executeCommands, which answers a null or empty command with
 * onComplete(true) before any task starts; builders return null when validateMediaPath or the mix
 * checks reject a path. It also renders text overlays to PNG files cached in
 * BitmapCacheHolder.cache and copies a watermark raw resource to a file. needsTranscode decides
 * whether a file must be re-encoded by comparing its probed config with the export profile.
 */
package com.dorririx.creation.av;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.arthenica.mobileffmpeg.Config;
import com.dorririx.common.extentions.CollectionUtils;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.FileUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FilePathValidator;
import com.dorririx.core.util.Analytics;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.creation.R;
import com.dorririx.creation.graphics.gles.BitmapCacheHolder;
import com.dorririx.homeImpl.creationConfig.CreationConfig;
import com.dorririx.homeImpl.util.LayoutConstants;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.reporting_impl.di.ReportingComponentHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

import app.render2.RenderPipelineConfig;

import vh.RenderConfig;

import uh.MediaInfoUtils;

import pj.TextOverlayItem;

import reporting.CrashReportingManager;

import resource.ResourceProvider;

import textrender.TextBitmapRenderer;

import tracking.EventTracker;

public class AVUtils {
    private static final String TAG = "AVUtils";
    public static int libraryVersion = 4300800;
    /**
     * Crash-reporting sink shared by the static helpers and both tasks, resolved once from
     * ReportingComponentHolder when the class is initialized.
     */
    private static CrashReportingManager logger = ReportingComponentHolder.INSTANCE.getComponent().crashReportingManager();
    private static boolean initialized = false;

    /**
     * Result contract for the FFmpeg operations here: onProgress may fire many times while a
     * command runs, then one of onSuccess(path) or onComplete(true) ends the operation; the shown
     * code never passes false to onComplete itself, it only forwards what it receives.
     */
    public interface Callback {
        void onSuccess(String path);

        void onComplete(boolean error);

        void onProgress(int progress);
    }

    /**
     * Wraps the console output of a failed run so logException records it; it is created only in
     * runFfmpeg and is logged, not thrown.
     */
    private static class FFMpegException extends RuntimeException {

        FFMpegException(String log) {
            super("FFMpeg error : \n" + log);
        }
    }

    /**
     * Renders text overlays to PNG files on a background thread and gives the path array to the
     * listener on the main thread; params are read by index as {directory String, List of
     * TextOverlayItem}, the order buildTextOverlaysAsync uses.
     */
    public static class TextOverlayTask extends AsyncTask<Object, String, String[]> {
        private final OverlayListener listener;
        private final int mode;

        public interface OverlayListener {
            void onResult(String[] instructions);
        }

        TextOverlayTask(OverlayListener listener, int mode) {
            this.listener = listener;
            this.mode = mode;
        }

        @Override
        protected String[] doInBackground(Object... objects) {
            if (objects != null && objects.length < 1) {
                return null;
            }
            String path = (String) objects[0];
            // A null, non-List or empty second argument gives the listener null, as does an
            // IOException from rendering, which is only logged.
            if (objects[1] != null && objects[1] instanceof List && !((List) objects[1]).isEmpty()) {
                List<TextOverlayItem> items = (List<TextOverlayItem>) objects[1];
                try {
                    return buildTextOverlays(path, items, mode);
                } catch (IOException e) {
                    logger.logException(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            // Runs on the main thread; strings is null when nothing was attempted or rendering
            // threw, otherwise an array as long as the item list.
            listener.onResult(strings);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /**
     * One audio source for mixing or merging, with times in milliseconds: startMillis and
     * durationMillis trim the input only when positive (the one-argument constructor passes -1 for
     * both), delayMillis shifts it in the output when positive, and volume is the gain passed to
     * FFmpeg's volume filter, 1.0 by default.
     */
    public static class AudioMixInput {
        @NotNull
        String path;
        long startMillis;
        long durationMillis;
        long delayMillis;
        float volume;

        public AudioMixInput(@NotNull String path) {
            this(path, -1, -1);
        }

        /**
         * Returns only the path, so a logged list of inputs shows file paths without timing or
         * volume.
         */
        @Override
        public String toString() {
            return path;
        }

        public AudioMixInput(@NotNull String path, long startMillis, long durationMillis) {
            this(path, startMillis, durationMillis, 0L, 1.0f);
        }

        public AudioMixInput(@NotNull String path, long startMillis, long durationMillis, long delayMillis, float volume) {
            this.path = path;
            this.startMillis = startMillis;
            this.durationMillis = durationMillis;
            this.delayMillis = delayMillis;
            this.volume = volume;
        }
    }

    /**
     * Runs one FFmpeg argument array on a background thread through mobile-ffmpeg, turns
     * statistics into integer progress on the main thread and delivers the output path or a
     * failure to the callback.
     */
    public static class CommandTask extends AsyncTask<String[], Integer, String> {
        @NonNull
        private Callback callback;

        CommandTask(@NonNull Callback callback) {
            this.callback = callback;
        }

        private void publishProgressUpdate(long durationMillis, com.arthenica.mobileffmpeg.Statistics statistics) {
            // Progress is the value of statistics.getTime() over the fixed 30000 passed in by runFfmpeg,
            // times 100: 15000 reports 50, and anything past 30000 reports more than 100.
            publishProgress(Integer.valueOf((int) (((float) statistics.getTime()) / durationMillis * 100)));
        }

        /**
         * Sends the command three ways: whole to the crash log, split for EventTracker into chunks
         * of at most MAX_PROPERTY_LENGTH characters under keys command0, command1 and so on, and
         * whole again to Analytics. With a limit of 100, a 250-character command becomes command0
         * and command1 of 100 characters and command2 of 50.
         */
        private void logCommand(String[] command) {
            String commandText = Arrays.toString(command);
            logger.log("FFmpeg command: " + commandText);
            Map<String, String> chunkParams = new ArrayMap<>();
            List<String> chunks = kotlin.text.StringsKt.chunked(commandText, EventTracker.MAX_PROPERTY_LENGTH);
            int i = 0;
            while (i < chunks.size()) {
                chunkParams.put("command" + i, chunks.get(i));
                Log.d(TAG, "appsee events: command" + i + ", " + chunks.get(i));
                i++;
            }
            EventTracker.INSTANCE.trackEvent("ffmpeg", chunkParams);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("command", commandText);
            Analytics.logEvent("ffmpegCommand", "AVTask", "AVUtils", params, 4);
        }

        /**
         * Executes synchronously on the worker thread and sorts the return code: 0 is success, 255
         * is logged as a user cancel, anything else is reported with the captured output. A
         * Throwable from the native call is logged and counts as failure. The probe of the output
         * file afterwards feeds analytics only and runs whatever the outcome.
         */
        private String runFfmpeg(String[] command) {
            logCommand(command);
            boolean succeeded = false;
            try {
                // The statistics callback is installed before execute so progress from the start
                // of the run reaches it; 30000 becomes the denominator of the percentage.
                startProgressListener(30000);
                com.arthenica.mobileffmpeg.FFmpeg.execute(command);
                // Read directly after execute, from Config's record of the most recent command.
                int returnCode = Config.getLastReturnCode();
                String output = Config.getLastCommandOutput();
                if (returnCode == 0) {
                    succeeded = true;
                    AppLogger.logInfo(TAG, "Command execution completed successfully.");
                } else if (returnCode == 255) {
                    AppLogger.logInfo(TAG, "Command execution cancelled by user.");
                } else {
                    logger.logException(new FFMpegException(output));
                    AppLogger.logInfo(TAG, String.format(Locale.ENGLISH, "Command execution failed with rc=%d and output=%s.", new Object[]{Integer.valueOf(returnCode), output}));
                }
            } catch (Throwable throwable) {
                logger.logException(throwable);
                throwable.printStackTrace();
                AppLogger.logError(TAG, "avtask run exception.", throwable);
            }
            AppLogger.logDebug(TAG, "Native Operation end");
            // Every command built in this class ends with its output path. That path is returned
            // only when the return code is 0; a failed or cancelled run returns null.
            String outputPath = command[command.length - 1];
            // The status array is thrown away; a null config is sent to analytics as the string
            // null.
            RenderConfig renderConfig = MediaInfoUtils.getVideoConfig(outputPath, new int[1]);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("path", outputPath);
            if (outputPath != null) {
                params.put("fileExists", String.valueOf(new File(outputPath).exists()));
            }
            params.put("config", renderConfig == null ? "null" : renderConfig.toString());
            Analytics.logEvent("ffmpegCommand", "AVTask prepareConfig", "AVUtils", params, 4);
            return succeeded ? outputPath : null;
        }

        /**
         * Clears earlier statistics so the new run starts from zero, then routes every statistics
         * callback to publishProgressUpdate; publishProgress queues the value for onProgressUpdate
         * on the main thread.
         */
        private void startProgressListener(long durationMillis) {
            Log.d(TAG, "Progress update started");
            Config.resetStatistics();
            Config.enableStatisticsCallback(statistics -> publishProgressUpdate(durationMillis, statistics));
        }

        @Override
        protected String doInBackground(String[]... commands) {
            // Only the first array runs; both callers pass exactly one command to execute.
            return runFfmpeg(commands[0]);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String path) {
            if (path == null) {
                Log.w(TAG, "Some failure with library... Returning!");
                this.callback.onComplete(true);
                return;
            }
            // Successful results arrive through onSuccess; a failed run is reported as
            // onComplete(true), as are the early exits in the callers.
            this.callback.onSuccess(path);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Main-thread delivery of the percentage computed in publishProgressUpdate, unclamped.
            this.callback.onProgress(values[0].intValue());
        }
    }

    /**
     * The video path is checked first; if it fails, && skips the audio check and its analytics
     * event.
     */
    private static boolean canMergeAudioVideo(String videoPath, String audioPath) {
        return validateMediaPath("canMergeAudioVideo", videoPath) && validateMediaPath("canMergeAudioVideo", audioPath);
    }

    /**
     * Best-effort cleanup: a null or empty array and null or empty entries are skipped, and the
     * result of delete is ignored, so a missing file is not an error.
     */
    private static void deleteFiles(String[] paths) {
        if (paths != null && paths.length > 0) {
            for (String path : paths) {
                if (path != null) {
                    if (path.length() != 0) {
                        new File(path).delete();
                    }
                }
            }
        }
    }

    /**
     * Renders items in order into a fixed-size array; an item whose render returns null is logged
     * to analytics and skipped, so successful paths are packed at the front and the trailing slots
     * stay null. For items A, B, C where B fails, the result is {A's path, C's path, null}. An
     * IOException from any item aborts the whole batch.
     */
    private static String[] buildTextOverlays(String directory, List<TextOverlayItem> items, int mode) throws IOException {
        String[] overlayPaths = new String[items.size()];
        int index = 0;
        for (TextOverlayItem item : items) {
            String overlayPath = renderTextOverlay(directory, item, mode);
            if (overlayPath == null) {
                HashMap<String, String> params = new HashMap<>();
                if (item != null) {
                    params.put("text", item.getText());
                    params.put("path", item.getPath());
                }
                Analytics.logEvent("syncPrepareTextOverlays", "syncPrepareTextOverlay", "AVUtils", params, 4);
            } else {
                overlayPaths[index] = overlayPath;
                index++;
            }
        }
        return overlayPaths;
    }

    /**
     * Goes through runCommand; if the input path fails validation the builder returns null and the
     * callback gets onComplete(true) without FFmpeg running.
     */
    public static void transcodeAudio(@NotNull String inputPath, String outputPath, Callback callback) {
        runCommand(buildTranscodeAudioCommand(inputPath, outputPath), callback);
    }

    /**
     * Passes the callback straight to runMediaCommand; transcodeAudio reaches the same
     * executeCommands through runCommand's adapter.
     */
    public static void convertAudioFormat(@NotNull String inputPath, String outputPath, Callback callback) {
        runMediaCommand(callback, buildAudioConvertCommand(inputPath, outputPath));
    }

    /**
     * A null target file fails at once with onComplete(true); otherwise its absolute path becomes
     * the last FFmpeg argument.
     */
    public static void mergeAudioWithOffsetToFile(String videoPath, AudioMixInput audioMixInput, Callback callback, File file) {
        if (file == null) {
            callback.onComplete(true);
        } else {
            mergeAudioWithOffset(videoPath, audioMixInput, file.getAbsolutePath(), callback);
        }
    }

    /**
     * Runs the mix in its own CommandTask instead of executeCommands, so no start event is logged
     * and nothing is deleted afterwards; a success with an empty path is turned into
     * onComplete(true).
     */
    public static void mixAudios(List<AudioMixInput> inputs, Callback callback, File file) {
        if (file == null) {
            callback.onComplete(true);
            return;
        }
        String[] mixCommand = buildAudioMixCommand(inputs, file.getAbsolutePath());
        // Null means buildAudioMixCommand rejected the list or a path; that rejection is also sent
        // to the crash log here.
        if (mixCommand == null) {
            logger.logException(new RuntimeException("mixAudios invalid command"));
            callback.onComplete(true);
            return;
        }
        new CommandTask(new Callback() {
            @Override
            public void onSuccess(String path) {
                if (TextUtils.isEmpty(path)) {
                    onComplete(true);
                } else {
                    callback.onSuccess(path);
                }
            }

            @Override
            public void onComplete(boolean error) {
                callback.onComplete(error);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        }).execute(new String[][]{mixCommand});
    }

    /**
     * Produces -y, per-input trim options and -i, then one filter graph that gives each input a
     * volume stage, with an optional delay, labelled a0, a1 and so on, feeds all labels to amix,
     * resets timestamps and encodes AAC to outputPath.
     */
    private static String[] buildAudioMixCommand(List<AudioMixInput> inputs, String outputPath) {
        if (CollectionUtils.isEmpty(inputs)) {
            logger.log("AudioMix list must not be empty");
            Log.e(TAG, "AudioMix list must not be empty");
            return null;
        } else if (outputPath == null || !outputPath.startsWith("/")) {
            logger.log("Invalid output file path: " + outputPath);
            Log.e(TAG, "Invalid output file path: " + outputPath);
            return null;
        } else {
            // Every input must be an absolute path. A single bad entry rejects the whole mix, and
            // mixAudios then reports onComplete(true).
            for (int i = 0; i < inputs.size(); i++) {
                String inputPath = inputs.get(i).path;
                if (inputPath == null || !inputPath.startsWith("/")) {
                    logger.log("Invalid input file path: " + inputPath);
                    Log.e(TAG, "Invalid input file path: " + inputPath);
                    return null;
                }
            }
            List<String> arguments = new ArrayList<>();
            arguments.add("-y");
            for (int i = 0; i < inputs.size(); i++) {
                AudioMixInput audioMixInput = inputs.get(i);
                // -ss and -t are placed before their -i so they trim that input only; milliseconds
                // become seconds as floats, so startMillis 1500 gives -ss 1.5.
                if (audioMixInput.startMillis > 0) {
                    arguments.add("-ss");
                    arguments.add(String.valueOf(((float) audioMixInput.startMillis) / 1000.0f));
                }
                if (audioMixInput.durationMillis > 0) {
                    arguments.add("-t");
                    arguments.add(String.valueOf(((float) audioMixInput.durationMillis) / 1000.0f));
                }
                arguments.add("-i");
                arguments.add(audioMixInput.path);
            }
            arguments.add("-filter_complex");
            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < inputs.size(); i++) {
                AudioMixInput audioMixInput = inputs.get(i);
                // The delay is written twice, one value per channel for the first two channels;
                // delayMillis 500 and volume 0.8 on input 1 yield [1:a] adelay=500|500, volume=0.8
                // [a1];
                if (audioMixInput.delayMillis > 0) {
                    Log.d(TAG, "delayInMillis: " + audioMixInput.delayMillis);
                    filter.append("[");
                    filter.append(i);
                    filter.append(":a] adelay=");
                    filter.append(audioMixInput.delayMillis);
                    filter.append("|");
                    filter.append(audioMixInput.delayMillis);
                    filter.append(", volume=");
                    filter.append(audioMixInput.volume);
                    filter.append(" [a");
                    filter.append(i);
                    filter.append("];");
                } else {
                    filter.append("[");
                    filter.append(i);
                    filter.append(":a] volume=");
                    filter.append(audioMixInput.volume);
                    filter.append(" [a");
                    filter.append(i);
                    filter.append("];");
                }
            }
            // Appends every label in order, then amix with the input count; for two inputs the
            // tail is [a0][a1]amix=2[aout];[aout]asetpts=PTS-STARTPTS[ares], and [ares] is the
            // stream -map selects.
            for (int i = 0; i < inputs.size(); i++) {
                filter.append("[");
                filter.append("a");
                filter.append(i);
                filter.append("]");
            }
            filter.append("amix=");
            filter.append(inputs.size());
            filter.append("[aout]");
            filter.append(";[aout]asetpts=PTS-STARTPTS[ares]");
            arguments.add(filter.toString());
            arguments.add("-map");
            arguments.add("[ares]");
            arguments.add("-c:a");
            arguments.add("aac");
            // -f mp4 is forced for .m4a and .mp4 outputs; any other extension leaves FFmpeg to
            // choose the container from the name.
            if (outputPath.endsWith(".m4a") || outputPath.endsWith(".mp4")) {
                arguments.add("-f");
                arguments.add("mp4");
            }
            arguments.add(outputPath);
            return (String[]) arguments.toArray(new String[0]);
        }
    }

    /**
     * Re-encodes the input's audio to AAC at 128 kbit/s, mono, 48 kHz, and drops video with -vn.
     * Only the input path is validated; outputPath is used as given and must be non-null, since
     * endsWith is called on it.
     */
    private static String[] buildAudioConvertCommand(String inputPath, String outputPath) {
        if (!validateMediaPath("generateCommandToConvertAudioFormat", inputPath)) {
            return null;
        }
        List<String> arguments = new ArrayList<>();
        arguments.add("-y");
        arguments.add("-i");
        arguments.add(inputPath);
        arguments.add("-strict");
        arguments.add("experimental");
        arguments.add("-c:a");
        arguments.add("aac");
        arguments.add("-b:a");
        arguments.add(String.valueOf(128000));
        arguments.add("-ac");
        arguments.add(String.valueOf(1));
        arguments.add("-ar");
        arguments.add(String.valueOf(48000));
        arguments.add("-vn");
        if (outputPath.endsWith(".m4a") || outputPath.endsWith(".mp4")) {
            arguments.add("-f");
            arguments.add("mp4");
        }
        arguments.add(outputPath);
        return (String[]) arguments.toArray(new String[0]);
    }

    /**
     * Falls back to the plain merge when there is no usable trim window, that is, a negative start
     * or a non-positive duration, as with the -1 values of the one-argument constructor. Otherwise
     * the audio input is trimmed with -ss and -t, given its gain and optional delay, has its
     * timestamps reset and is mapped beside the copied video stream. A start of 0 with a positive
     * duration takes the trim path with -ss 0.0.
     */
    private static String[] buildMergeAudioWithOffsetCommand(String videoPath, AudioMixInput audioMixInput, String outputPath) {
        if (audioMixInput == null || !canMergeAudioVideo(videoPath, audioMixInput.path)) {
            return null;
        }
        long startMillis = audioMixInput.startMillis;
        if (startMillis < 0 || audioMixInput.durationMillis <= 0) {
            return buildMergeAudioVideoCommand(videoPath, audioMixInput.path, outputPath);
        }
        // Three delay values, one per channel for up to three channels: delayMillis 250 gives ",
        // adelay=250|250|250", while zero or less gives an empty string, leaving just volume then
        // asetpts.
        String delay = audioMixInput.delayMillis > 0 ? ", adelay=" + audioMixInput.delayMillis + "|" + audioMixInput.delayMillis + "|" + audioMixInput.delayMillis : "";
        return new String[]{"-y", "-i", videoPath, "-ss", String.valueOf(((float) startMillis) / 1000.0f), "-t", String.valueOf(((float) audioMixInput.durationMillis) / 1000.0f), "-i", audioMixInput.path, "-filter_complex", "[1:a] volume=" + audioMixInput.volume + delay + ", asetpts=PTS-STARTPTS [a1]", "-strict", "experimental", "-map", "0:v", "-map", "[a1]", "-c:v", "copy", "-c:a", "aac", "-b:a", String.valueOf(128000), "-ac", String.valueOf(1), "-ar", String.valueOf(48000), "-metadata", "creation_time=" + currentUtcTimestamp(), outputPath};
    }

    /**
     * Takes the video stream from the first input and the audio from the second, copies video and
     * encodes AAC mono at 48 kHz; -shortest cuts the output at the end of the shorter of the two.
     */
    private static String[] buildMergeAudioVideoCommand(String videoPath, String audioPath, String outputPath) {
        if (!canMergeAudioVideo(videoPath, audioPath)) {
            return null;
        }
        return new String[]{"-y", "-i", videoPath, "-i", audioPath, "-strict", "experimental", "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-b:a", String.valueOf(128000), "-ac", String.valueOf(1), "-ar", String.valueOf(48000), "-shortest", "-metadata", "creation_time=" + currentUtcTimestamp(), outputPath};
    }

    /**
     * Adds a generated silent mono 48 kHz source through lavfi as a second input; since anullsrc
     * never ends, -shortest is what stops the output when the real input ends. Video is copied and
     * audio is encoded as AAC.
     */
    private static String[] buildTranscodeAudioCommand(String inputPath, String outputPath) {
        if (!validateMediaPath("generateTranscodeAudioInVideoCommand", inputPath)) {
            return null;
        }
        return new String[]{"-y", "-i", inputPath, "-f", "lavfi", "-i", "anullsrc=cl=mono:r=48000", "-strict", "experimental", "-shortest", "-c:v", "copy", "-c:a", "aac", "-b:a", String.valueOf(128000), "-ac", String.valueOf(1), "-ar", String.valueOf(48000), "-metadata", "creation_time=" + currentUtcTimestamp(), outputPath};
    }

    /**
     * Formats the current time in GMT as yyyy-MM-dd HH:mm:ss for the creation_time metadata tag;
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    public static String currentUtcTimestamp() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar instance = Calendar.getInstance(timeZone);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(instance.getTime());
    }

    /**
     * Accepts only absolute paths, those starting with /, that FilePathValidator scores 0. Any
     * other code, or a null or relative path, returns false after an analytics event tagged with
     * the caller's name; only the null or relative branch also writes to the crash log and logcat.
     */
    private static boolean validateMediaPath(@NonNull String caller, String path) {
        if (path != null && path.startsWith("/")) {
            int errorCode = FilePathValidator.validateFilePath(path);
            if (errorCode != 0) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("path", path);
                params.put("errorCode", "" + errorCode);
                Analytics.logEvent(caller, "isValidPath", "AVUtils", params, 4);
                return false;
            }
            return true;
        }
        logger.log(caller + "Invalid video file path: " + path);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("path", path);
        Analytics.logEvent(caller, "isValidPath", "AVUtils", params, 4);
        Log.e(TAG, "Invalid file path: " + path);
        return false;
    }

    /**
     * A null audioMixInput or a failing path makes the builder return null, which executeCommands
     * turns into onComplete(true).
     */
    public static void mergeAudioWithOffset(@NotNull String videoPath, @NotNull AudioMixInput audioMixInput, String outputPath, Callback callback) {
        runCommand(buildMergeAudioWithOffsetCommand(videoPath, audioMixInput, outputPath), callback);
    }

    /**
     * Wraps the callback in a pass-through adapter and hands the command to runMediaCommand; a
     * null command is handled there.
     */
    private static void runCommand(String[] command, Callback callback) {
        runMediaCommand(new Callback() {
            @Override
            public void onSuccess(String path) {
                callback.onSuccess(path);
            }

            @Override
            public void onComplete(boolean error) {
                callback.onComplete(error);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        }, command);
    }

    /**
     * Untrimmed counterpart of mergeAudioWithOffset, reaching executeCommands by the same route.
     */
    public static void mergeAudioVideo(@NotNull String videoPath, @NotNull String audioPath, String outputPath, Callback callback) {
        runCommand(buildMergeAudioVideoCommand(videoPath, audioPath, outputPath), callback);
    }

    private static void runMediaCommand(Callback callback, String[] command) {
        executeCommands(callback, command, null);
    }

    /**
     * Logs a start event, rejects a null or empty command with onComplete(true) before any task
     * exists, and otherwise runs it in a CommandTask whose adapter deletes filesToDelete before
     * forwarding success or failure. On the early rejection nothing is deleted; runMediaCommand
     * passes null, which makes deletion do nothing.
     */
    private static void executeCommands(Callback callback, String[] command, final String[] filesToDelete) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sync", String.valueOf(false));
        Analytics.logEvent("performMediaOperation", "startPerformMediaOperation", "AVUtils", params, -1);
        if (command == null || command.length == 0) {
            Analytics.logEvent("performMediaOperation", "FFMpeg command is null", "AVUtils", null, 4);
            callback.onComplete(true);
            return;
        }
        new CommandTask(new Callback() {
            @Override
            public void onSuccess(String path) {
                deleteFiles(filesToDelete);
                callback.onSuccess(path);
            }

            @Override
            public void onComplete(boolean error) {
                deleteFiles(filesToDelete);
                callback.onComplete(error);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        }).execute(new String[][]{command});
    }

    /**
     * Directory and items go in this order because doInBackground reads them by index.
     */
    public static void buildTextOverlaysAsync(String directory, List<TextOverlayItem> items, TextOverlayTask.OverlayListener listener, int mode) {
        new TextOverlayTask(listener, mode).execute(new Object[]{directory, items});
    }

    /**
     * Looks up a PNG path for the item in the shared LRU cache, keyed by the item object, so hits
     * depend on its equals and hashCode. On a miss it renders a bitmap with dpToPx(28) as the size
     * argument, writes it as a PNG at quality 100 into a new file under directory and caches the
     * path. The item's path is set on both hit and miss; null is returned only when the file can't
     * be created.
     */
    public static String renderTextOverlay(String directory, TextOverlayItem textOverlayItem, int mode) throws IOException {
        LruCache lruCache = BitmapCacheHolder.cache;
        String overlayPath = (String) lruCache.get(textOverlayItem);
        if (overlayPath == null) {
            Bitmap bitmap = TextBitmapRenderer.render(textOverlayItem, DimensionUtils.dpToPx(28.0f), mode);
            File file = FileUtils.createFile(directory, 2, 7);
            if (file == null) {
                return null;
            }
            overlayPath = file.getAbsolutePath();
            AvUtils.saveBitmap(bitmap, overlayPath, Bitmap.CompressFormat.PNG, 100);
            lruCache.put(textOverlayItem, overlayPath);
        }
        textOverlayItem.setPath(overlayPath);
        return overlayPath;
    }

    /**
     * Copies the watermark raw resource to the file from FileUtils.createFile, and returns the
     * existing path without rewriting when that file is already there. The copy moves 1024-byte
     * chunks, flushes and syncs before returning the path. Any Exception, including one from a
     * null file, closes both streams and returns null; other Throwables close them and are
     * rethrown.
     */
    public static String writeWatermarkFile() {
        byte[] buffer = new byte[1024];
        ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = FileUtils.createFile(null, 2, 7);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            inputStream = resourceProvider.getResources().openRawResource(R.raw.ic_dorririx_primary_white_logo);
            while (true) {
                int read = inputStream.read(buffer);
                // A non-positive count from read ends the copy; -1 marks the end of the stream.
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.flush();
                    // sync asks the OS to push the written bytes to the storage device before the
                    // path is handed out.
                    fileOutputStream.getFD().sync();
                    String absolutePath = file.getAbsolutePath();
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    return absolutePath;
                }
            }
        } catch (Exception e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            return null;
        } catch (Throwable throwable) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            throw throwable;
        }
    }

    /**
     * status needs at least one slot; MediaInfoUtils.getVideoConfig writes a code into status[0], and nonzero
     * means the file could not be read.
     */
    public static boolean needsTranscode(String path, int[] status, RenderPipelineConfig exportProfile) {
        // A missing file, a probe with nonzero status or a null config all mean a transcode is
        // needed; only a readable file is compared with the export profile.
        if (!FileUtils3.fileExists(path)) {
            return true;
        }
        RenderConfig renderConfig = MediaInfoUtils.getVideoConfig(path, status);
        if (status[0] != 0 || renderConfig == null) {
            return true;
        }
        return checkMediaConfig(renderConfig, exportProfile);
    }

    // True when size, bitrate, sample rate or codec settings differ from what the export expects.
    private static boolean checkMediaConfig(RenderConfig renderConfig, RenderPipelineConfig exportProfile) {
        int[] size = new int[2];
        size[0] = renderConfig.getWidth();
        size[1] = renderConfig.getHeight();
        int bitrate = renderConfig.getBitrate();
        renderConfig.getAudioTrackCount();
        renderConfig.getVideoTrackCount();
        int sampleRate = renderConfig.getSampleRate();
        int profile = renderConfig.getProfile();
        int level = renderConfig.getLevel();
        CreationConfig creationConfig = CreationConfig.INSTANCE;
        int expectedProfile = creationConfig.getEncoderProfile().getProfile();
        int maxLevel = creationConfig.getEncoderProfile().getMaxLevel();
        // The codec matches only for the exact expected profile and a level no higher than the
        // maximum; a level equal to the maximum passes, one above it fails.
        boolean codecMatches = profile == expectedProfile && level <= maxLevel;
        // Width and height must equal the export output exactly, and bitrate must be strictly
        // below defaultSize × 1.2 × 1024: if defaultSize were 4000 the limit would be 4,915,200,
        // and a file at exactly that bitrate would already need a transcode. The sample rate must
        // be 48000, the rate the audio commands above encode to.
        return size[0] != exportProfile.getOutputWidth() || size[1] != exportProfile.getOutputHeight()
                || !(bitrate < LayoutConstants.defaultSize * 1.2f * 1024.0f)
                || sampleRate != 48000 || !codecMatches;
    }
}
