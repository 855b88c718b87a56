/*
 * Probes media files with MediaMetadataRetriever and MediaExtractor to build MediaConfig objects,
 * and keeps them in a static LRU cache keyed by normalized path. prepareConfig does the
 * synchronous probing and fills the cache. loadConfigAsync checks the cache first and otherwise
 * runs prepareConfig on a background thread, delivering the result to a callback on the main
 * thread. cacheConfigWithSize inserts a video-and-audio config without probing.
 */
package app.tips;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.DebugLogger;
import com.dorririx.core.util.MediaUtils;

import analytics.Logger;
import callbacks.EventCallbacks;

import java.io.File;
import java.io.IOException;

import app.story2.MediaConfig;

public class MediaConfigManager {

    private static Logger errorReporter = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
    /**
     * Holds at most 30 configs; LruCache's default sizeOf counts each entry as one, so the 31st
     * insert evicts the least recently used path.
     */
    private static ConfigLruCache configCache=new ConfigLruCache(30);
    static class ConfigLruCache extends LruCache<String,MediaConfig> {
        public ConfigLruCache(int size) {
            super(size);
        }
    }

     /**
      * Normalizes the path the same way prepareConfig does before storing, so raw-path lookups hit
      * entries cached there; returns null when normalization yields null.
      */
     public static MediaConfig getCachedConfigForPath(String path) {
        String labelPath= FileUtils3.normalizePath(path,true);
         if(labelPath==null)
            return null;
        return configCache.get(labelPath);
    }
    public static  MediaConfig getCachedConfig( String label) {
        if(label==null)
            return null;
        return configCache.get(label);
    }

     /**
      * On a cache hit, returns the config at once and also posts it to the callback on the main
      * thread; on a miss, returns null and the callback later receives the probed config, which
      * may be null, on the main thread.
      */
     public static MediaConfig loadConfigAsync(final String path, final EventCallbacks callback){
         MediaConfig config=getCachedConfigForPath(path);
          if(config!=null){
              BackgroundExecutor.postToMain(new Runnable() {
                  @Override
                  public void run() {
                      if(callback!=null){
                          callback.notifySecond(config);
                      }
                  }
              });
             return config;
         }
         else BackgroundExecutor.postToBackground(new Runnable() {
             @Override
             public void run() {

                 final int[] status = new int[1];
                 final MediaConfig config = prepareConfig(path, status);

                 if(callback!=null){
                     BackgroundExecutor.postToMain(new Runnable() {
                         @Override
                         public void run() {
                             callback.notifySecond(config);
                         }
                     });
                 }
            }
        });
        return null;
    }

    /**
     * Sets status[0] to 0 on success or to a negative code: -2 for an empty path, -3 for a missing
     * file, -5 for an unreadable one, or whatever negative code the AvUtils preparation calls set.
     * Being static synchronized, concurrent probes run one at a time.
     */
    public synchronized static MediaConfig prepareConfig(String path, int[] status) {

        // A null container is replaced by a local array so codes can still be written, though the
        // caller cannot see them.
        if (status == null) {
            errorReporter.logException(new NullPointerException("status container null passed"));
            status =new int[1];
        }
        status[0] = 0;

        if (TextUtils.isEmpty(path)) {
            status[0] = -2;
            return null;
        }

        if(!new File(path).exists()){
            status[0] = -3;
            return null;
        }
        if(!new File(path).canRead()){
            status[0] = -5;
            return null;
        }

        // The cache is checked only after the file checks, so a file deleted since caching returns
        // null with status -3 instead of its cached config.
        MediaConfig cached=getCachedConfigForPath(path);
        if(cached!=null) return cached;

        MediaMetadataRetriever retriever = null;
        MediaExtractor extractor = null;

        int[] dimens = new int[2];
        MediaConfig.Builder<MediaConfig.DefaultBuilder> builder = new MediaConfig.DefaultBuilder(path);

        try {

            int attribute = FileUtils3.getMediaType(path);
            builder.setRotation(attribute);

            boolean image = FileUtils3.isImage(attribute);
            boolean gif = FileUtils3.isGif(attribute);

            boolean isSupportedVideo = false;
            boolean isSupportedAudio = false;

            boolean metaSupport = FileUtils3.isVideo(attribute)||FileUtils3.isAudio(attribute);
            // Images are read without a retriever or extractor
            if (!image && metaSupport) {
                // If the retriever fails nothing is open yet; if the extractor fails, the already
                // prepared retriever is released before returning.
                retriever = AvUtils.prepareRetriever(path, status);
                if (status[0] < 0) {
                    Log.w("MediaConfigManager", "Error while preparing config: " + path);
                    DebugLogger.sendDebugEvent("prepareConfig", "prepareMMDRetriever",  "AVUtils", DebugLogger.toMap(Pair.create("path", path) ),4);
                    return null;
                }

                extractor = AvUtils.prepareExtractor(path, status);
                if (status[0] < 0) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        errorReporter.logException(e);
                    }
                    Log.w("MediaConfigManager", "Error while preparing config: " + path);
                    DebugLogger.sendDebugEvent("prepareConfig","prepareExtractor", "AVUtils", DebugLogger.toMap(Pair.create("path", path) ),4);
                    return null;
                }

                isSupportedVideo = AvUtils.hasVideoTrack(extractor);
                isSupportedAudio = AvUtils.hasAudioTrack(extractor);

                if (isSupportedVideo) {
                    builder.setImageQuality(MediaUtils.getVideoQuality(retriever));
                    MediaUtils.readVideoSize(retriever, dimens);

                    int bitrate = AvUtils.getBitrate(retriever);

                    // Falls back to the extractor's track bitrate when the retriever reports 0 or
                    // less.
                    if (bitrate <= 0) {
                        bitrate = AvUtils.getTrackBitrate(extractor);
                    }

                    int[] intParams = AvUtils.getFrameRateAndKeyFrameInterval(extractor);
                    int frameRate = intParams[0];
                    int keyFrameInt = intParams[1];

                    builder.setFrameRate(frameRate);
                    builder.setKeyFrameInterval(keyFrameInt);
                    builder.enableVideo();
                    builder.setVideoSize(dimens[0], dimens[1]);
                    builder.setBitrate(bitrate);
                }
            }

            if (image) {
                builder.setImageQuality(MediaUtils.getImageQuality(path));
                MediaUtils.getImageSize(path, dimens);

                builder.enableImage();
                builder.setVideoSize(dimens[0], dimens[1]);
            }

            // gif is tested independently of image, so when both flags are true this block runs
            // last and the GIF dimensions overwrite the image size.
            if (gif) {
                MediaUtils.getGifSize(path, dimens);

                builder.enableGif();
                builder.setVideoSize(dimens[0], dimens[1]);
            }

            // These flags can only become true inside the retriever branch, so retriever is
            // non-null whenever duration and date are read here.
            if (isSupportedAudio || isSupportedVideo) {

                long timeStamp = MediaUtils.getDurationFromRetriever(retriever);
                builder.setTimestamp(timeStamp);
                builder.setOutputPath(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
            }

            if (isSupportedAudio) {
                int audioBitrate = AvUtils.getAudioBitrate(extractor);
                int channel = AvUtils.getAudioChannelCount(extractor);
                int sampleRate = AvUtils.getAudioSampleRate(extractor);

                builder.enableAudio();
                builder.setAudioBitrate(audioBitrate);
                builder.setAudioChannels(channel);
                builder.setAudioSampleRate(sampleRate);
            }
        } catch (Exception e) {
            errorReporter.logException(e);
        }

        // Released after the try block whether probing succeeded or not; both handles stay null
        // for images and for files that are neither video nor audio.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (extractor != null) {
            extractor.release();
        }


        MediaConfig config = builder.build();
        DebugLogger.sendDebugEventIfEnabled("prepareConfig","after", "MeConfMa", DebugLogger.toMap(Pair.create("path", path), Pair.create("config", config) ), -1);
        // Uses the same normalization as getCachedConfigForPath, so later lookups find this entry.
        String labelPath = FileUtils3.normalizePath(path, true);
        if (config != null && labelPath != null) {
            configCache.put(labelPath, config);
        }
        return config;
    }

    public static void cacheConfigWithSize(String path, int width, int height) {
        MediaConfig config = new MediaConfig.DefaultBuilder(path)
                .enableVideo()
                .setVideoSize(width, height)
                .enableAudio()
                .build();

        configCache.put(path, config);
    }

}
