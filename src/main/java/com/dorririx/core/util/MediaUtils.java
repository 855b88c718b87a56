/*
 * Reads media metadata for videos, images and GIFs: size and orientation queries return a status,
 * zero for success or a negative code for the first failed check, and duration queries return
 * milliseconds or a sentinel on failure. Several queries first ask MediaConfigManager for a cached
 * config for the path and use it when present. Otherwise they fall back to MediaMetadataRetriever,
 * bounds-only BitmapFactory decodes, Movie or ExifInterface, logging each failure through the
 * shared logger. The same class parses deep links, checks installed packages, and recreates or
 * starts activities on a BaseActivity.
 */
package com.dorririx.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import analytics.Logger;


import app.story2.MediaConfig;
import app.tips.MediaConfigManager;

import callbacks.EventCallbacks;

import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;
import com.dorririx.libBaseUi.BaseActivity.IntCallback;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import kotlin.collections.ArraysKt;

import activity.ActivityResolver;

import resource.ResourceProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaUtils {
    /**
     * Path segments treated as an API version when they sit where parseDeepLink expects the type;
     * the type is then taken from the next segment.
     */
    public static final String[] apiVersions = {"v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v2-web"};

    /**
     * One shared instance, created when the class loads; volatile makes a reassignment visible to
     * every thread.
     */
    public static volatile LooperThread queue = new LooperThread("globalQueue");

    /**
     * Taken once from the core dependencies provider when the class loads.
     */
    private static Logger logger = null;
    static {
        CoreDependencies dependencies = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke();
        logger = dependencies.getLogger();
    }
    private static final ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    /**
     * Missing or non-numeric duration metadata makes parseLong throw; the exception is logged and
     * 0 is returned, so 0 also means unknown.
     */
    public static long getDurationFromRetriever(MediaMetadataRetriever mediaMetadataRetriever) {
        final String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long value = 0;
        try {
            value = Long.parseLong(duration);
        } catch (Exception e) {
            logger.logException(e);
        }
        return value;
    }

    /**
     * Returns the cached duration if one exists, otherwise the retriever's duration in
     * milliseconds, 0 when that metadata is absent, or Long.MIN_VALUE when setDataSource throws.
     */
    public static long getVideoDuration(String filePath) {
        MediaConfig mediaConfig = MediaConfigManager.getCachedConfigForPath(filePath);
        if (mediaConfig != null) {
            return mediaConfig.getDuration();
        }
        long duration = Long.MIN_VALUE;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            duration = getDurationFromRetriever(mediaMetadataRetriever);
            return duration;
        } catch (Exception e) {
            logger.logException(e);
            AppLogger.logDebug(AppLogger.tagFor(MediaUtils.class), e.toString());
            Map<String, String> params = new HashMap<String, String>(3);
            params.put("failure", e.getMessage());
            params.put("videoPath", filePath);
            // new File(null) throws NullPointerException, so the existence and length fields are
            // added only for a non-null path.
            if (filePath != null) {
                params.put("exists", String.valueOf(new File(filePath).exists()));
                params.put("fileLength", String.valueOf(new File(filePath).length()));
            }
            DebugLogger.sendDebugEvent("MediaMetaDataRetriever", "getMediaDuration", MediaUtils.class.getName(), params, 4);
        } finally {
            // release runs on every path, including after the early return of the duration; an
            // IOException from it escapes as a RuntimeException.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return duration;
    }

    /**
     * Returns the cached duration, else the GIF's duration from Movie in milliseconds, -7 when
     * Movie cannot decode the file, or -1 when decoding throws.
     */
    public static long getGifDuration(String filePath) {
        MediaConfig mediaConfig = MediaConfigManager.getCachedConfigForPath(filePath);
        if (mediaConfig != null) {
            return mediaConfig.getDuration();
        }
        long duration = -1;
        try {
            Movie movie = Movie.decodeFile(filePath);
            duration = movie == null ? -7 : movie.duration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Fills size with the GIF's width and height and returns 0, or returns a negative code: -10
     * null array, -2 empty path, -3 missing, -5 unreadable, -4 not a GIF, -7 undecodable, -1 on an
     * exception. A cached config for the path is checked first and fills size from the config
     * instead.
     */
    public static int getGifSize(String filePath, int[] size) {
        MediaConfig mediaConfig = MediaConfigManager.getCachedConfigForPath(filePath);
        if (mediaConfig != null) {
            size[0] = mediaConfig.getFrameCount();
            size[1] = mediaConfig.getBitrate();
            return 0;
        }
        if (size == null) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -10));
            return -10;
        }
        if (TextUtils.isEmpty(filePath)) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -2));
            return -2;
        } else if (!new File(filePath).exists()) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -3));
            return -3;
        } else  if (!new File(filePath).canRead()) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -5));
            return -5;
        } else if (!FileUtils3.isGifFile(filePath)) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -4));
            return -4;
        }

        try {
            Movie movie = Movie.decodeFile(filePath);
            int status = 0;
            if (movie == null) {
                status = -7;
            }
            if (status != 0) {
                logger.logException(new IllegalArgumentException("Can't query gif size: " + filePath + " status: " + status));
            } else {
                size[0] = movie.width();
                size[1] = movie.height();
            }
            return status;
        } catch (Exception e) {
            logger.logException(e);
            return -1;
        }
    }

    /**
     * Density relative to 3: density 3.0 gives 1.0 and density 2.0 gives about 0.667.
     */
    public static float getDensityScale(Resources r) {
        return (r.getDisplayMetrics().density / (float) 3);
    }

    /**
     * Returns the EXIF orientation tag, or ORIENTATION_NORMAL when the tag is absent or the file
     * is not format code 1. It returns -2, -3 or -5 for an empty, missing or unreadable path and
     * -6 when ExifInterface cannot open the file; these negatives cannot collide with
     * ExifInterface orientation values, which are never negative.
     */
    public static int getExifOrientation(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            logger.logException(new IllegalArgumentException("Can't query image orientation: " + filePath + " status: " + -2));
            return -2;
        } else if (!new File(filePath).exists()) {
            logger.logException(new IllegalArgumentException("Can't query image orientation: " + filePath + " status: " + -3));
            return -3;
        } else if (!new File(filePath).canRead()) {
            logger.logException(new IllegalArgumentException("Can't query image orientation: " + filePath + " status: " + -5));
            return -5;
        }
        // Exif tags are only read for files of format code 1
        if (FileUtils3.getFormatCode(filePath) != 1) {
            return ExifInterface.ORIENTATION_NORMAL;
        }

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            logger.logException(e);
        }

        // exif stays null only when the constructor threw IOException, which is also reported to
        // DebugLogger.
        if (exif == null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("path", filePath);
            DebugLogger.sendDebugEvent("getImageOrientation", "errorReadingExif", "AndUtils", params, 4);
            return -6;
        }

        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Fills size with the image's width and height as displayed. Status codes: -10 null array,
     * then validateFilePath's -2, -3, -5, -11, then -4 when FileUtils3 rejects the image, then
     * readImageSize's -7.
     */
    public static int getImageSize(String filePath, int[] size) {
        MediaConfig mediaConfig = MediaConfigManager.getCachedConfigForPath(filePath);
        if (mediaConfig != null){
            size[0] = mediaConfig.getFrameCount();
            size[1] = mediaConfig.getBitrate();
            return 0;
        }
        int status = 0;
        if (size == null) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -10));
            return -10;
        }
        status = validateFilePath(filePath);
        if (status != 0) {
            return status;
        }
        if (!FileUtils3.isValidImage(filePath)) {
            // Stop the use of CORRUPT image!
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + -4));
            return -4;
        }
        if (status != 0) {
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + status));
        }
        status = readImageSize(filePath, size);
        {
            // A 90 or 270 degree EXIF rotation swaps the two values, so a 4000x3000 image tagged
            // ROTATE_90 yields size {3000, 4000}.
            int exif = getExifOrientation(filePath);
            if (exif == ExifInterface.ORIENTATION_ROTATE_90
                    || exif == ExifInterface.ORIENTATION_ROTATE_270) {
                int temp = size[0];
                size[0] = size[1];
                size[1] = temp;
            }
        }
        return status;
    }

    /**
     * Maps EXIF rotation to the codes getVideoRotation uses: 90 to 1, 270 to 2, 180 to 4, and
     * anything else, including error codes, to -1.
     */
    public static int getRotationCode(String filePath) {
        int orientation = getExifOrientation(filePath);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 1;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 4;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Scales the launcher foreground by getDensityScale, so at density 2.0 a 300 px decoded logo
     * becomes 200 px; the (int) casts truncate.
     */
    public static Bitmap loadScaledLauncherIcon(Resources resources) {
        float scale = getDensityScale(resources);
        Bitmap logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_foreground);
        logo = Bitmap.createScaledBitmap(logo, (int)(logo.getWidth() * scale), (int)(logo.getHeight() * scale), false);
        return logo;
    }

    /**
     * Dispatches on FileUtils3's type checks: video and audio go to getVideoDuration, GIFs to
     * getGifDuration, and any other file gets Long.MIN_VALUE.
     */
    public static long getMediaDuration(String filePath) {
        long duration = Long.MIN_VALUE;
        if (FileUtils3.isVideoFile(filePath) || FileUtils3.isAudioFile(filePath)) {
            duration = getVideoDuration(filePath);
        } else if (FileUtils3.isGifFile(filePath)) {
            duration = getGifDuration(filePath);
        }
        return duration;
    }

    public static int getMediaSizeByType(String videoPath, int[] size) {
        int status;
        // Matching is case-insensitive on the path's suffix; a null path is matched as empty and
        // falls through to getVideoSize. The image suffixes carry no leading dot, so any path
        // ending in those letters counts.
        String path = (videoPath == null ? "" : videoPath).toLowerCase();
        if (path.endsWith(".mp4") || path.endsWith(".avi") || path.endsWith(".mov"))
            status = getVideoSize(videoPath, size);
        else if (path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg"))
            status = getImageSize(videoPath, size);
        else if (path.endsWith(".gif"))
            status = getGifSize(videoPath, size);
        else
            status = getVideoSize(videoPath, size);
        return status;
    }

    /**
     * Cached result of the share-intent check further down; false until that check runs.
     */
    public static boolean hasWhatsApp = false;

    // 0 - type
    // 1 - id
    // 2 - params
    // 3 - original link
    // 4 - query params
    public static String[] parseDeepLink(String link, String params) {
        if (!TextUtils.isEmpty(link) && !link.contains("videoapp://open")) {
            String path = link.replace("http://", "").replace("https://", "");
            String queryParams = null;
            int indexOfQm = path.indexOf("?");
            if (indexOfQm != -1) {

                // Any additional parameters are extracted out into "queryParams"
                // and only the link before them is parsed.
                if (indexOfQm + 1 <= path.length()) {
                    queryParams = path.substring(indexOfQm + 1);
                }
                path = path.substring(0, indexOfQm);
            }

            // The second path segment is the type and the last one the id;
            // an API version segment before the type is skipped.
            String[] parts = path.split("[/]");
            String type = null;
            String creatorId = null;
            if (parts.length > 1) {
                type = parts[1];
                creatorId = parts[parts.length - 1];
            }
            if (type != null && ArraysKt.contains(apiVersions, type)) {
                if (parts.length > 2) type = parts[2];
            }
            if (creatorId != null) {
                // Cuts anything after #, ! or ? from the id, so abc#top gives abc; an id of just #
                // splits to an empty array, leaving the id null.
                parts = creatorId.split("[#!?]");
                if (parts.length > 0) {
                    creatorId = parts[0];
                } else {
                    creatorId = null;
                }
            }
            // Profile links take everything from the first @ as the id, e.g. host/@name?x=1 gives
            // @name, with the text after its ? as query params and null params.
            if (link.contains("www.videoapp.example/@") || link.contains("/profile/@")) {
                parts = link.substring(link.indexOf('@')).split("[?]");
                return new String[]{"profile", parts[0], null, link, parts.length > 1 ? parts[1] : queryParams};
            } else if (link.contains("/settings?")) {
                // Settings links keep the parsed id but report the fixed type settings and drop
                // params.
                return new String[]{ "settings", creatorId, null, link, queryParams};
            } else {
                return new String[]{type, creatorId, params, link, queryParams};
            }
        }
        return null;
    }

    /**
     * The video's quality as the shorter side of its frame in pixels (720 for 1280x720), 0 when
     * the size metadata is missing.
     */
    public static int getVideoQuality(MediaMetadataRetriever mediaMetadataRetriever) {
        int[] size = new int[2];
        if (readVideoSize(mediaMetadataRetriever, size) != 0) return 0;
        // readVideoSize's rotation swap does not change the shorter side.
        return Math.min(size[0], size[1]);
    }

    /**
     * The image's quality as the shorter side of its bitmap in pixels, 0 when it can't be decoded.
     */
    public static int getImageQuality(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Failed bound reads report -1, which the max turns into 0.
        return Math.max(0, Math.min(options.outWidth, options.outHeight));
    }

    /**
     * Fills size from the retriever's width and height metadata and returns 0, -9 when either is
     * missing, or -8 when parsing or reading throws.
     */
    public static int readVideoSize(MediaMetadataRetriever mediaMetadataRetriever, int[] size) {
        int status = 0;
        try {
            String height, width;
            width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                status = -9;
            } else {
                size[0] = Integer.valueOf(width);
                size[1] = Integer.valueOf(height);

                int rotationCode = getVideoRotation(mediaMetadataRetriever);
                // Of the codes getVideoRotation returns, 1 and 2 are quarter turns and swap the
                // values, so 1920x1080 rotated 90 degrees becomes {1080, 1920}; 4 and -1 leave
                // them in place.
                if (rotationCode == 2
                        || rotationCode == 1
                        || rotationCode == 0
                        || rotationCode == 3) {
                    int temp = size[0];
                    size[0] = size[1];
                    size[1] = temp;
                }
            }
        } catch (Exception e) {
            status = -8;
            logger.logException(e);
        }
        return status;
    }

    /**
     * Checks the array and path in the same order as getGifSize (-10, -2, -3, -5), then reads the
     * size through readVideoSize; -6 means setDataSource threw.
     */
    public static int getVideoSize(String filePath, int[] size) {
        MediaConfig mediaConfig = MediaConfigManager.getCachedConfigForPath(filePath);
        if (mediaConfig != null){
            size[0] = mediaConfig.getFrameCount();
            size[1] = mediaConfig.getBitrate();
            return 0;
        }
        int status = 0;
        if (size == null) {
            logger.logException(new IllegalArgumentException("Can't query video size: " + filePath + " status: " + -10));
            return -10;
        }
        if (TextUtils.isEmpty(filePath)) {
            logger.logException(new IllegalArgumentException("Can't query video size: " + filePath + " status: " + -2));
            return -2;
        } else if (!new File(filePath).exists()) {
            logger.logException(new IllegalArgumentException("Can't query video size: " + filePath + " status: " + -3));
            return -3;
        } else  if (!new File(filePath).canRead()) {
            logger.logException(new IllegalArgumentException("Can't query video size: " + filePath + " status: " + -5));
            return -5;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            status = readVideoSize(mediaMetadataRetriever, size);
        } catch (Exception e) {
            status = -6;
            logger.logException(e);
        } finally {
            // release runs whether or not reading succeeded; an IOException from it is rethrown
            // unchecked.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // A failure that left a dimension at zero is reported as -11: with a fresh zero-filled
        // array, a -9 or -6 becomes -11.
        if (status != 0 && (size[0] == 0 || size[1] == 0)) {
            status = -11;
        }
        if (status != 0) {
            logger.logException(new IllegalArgumentException("Can't query media size: " + filePath + " status: " + status));
        }
        return status;
    }

    /**
     * Maps the rotation metadata in degrees to 1 for 90, 2 for 270 or -90, and 4 for 180; a
     * missing, unparseable or other value, 0 included, gives -1.
     */
    public static int getVideoRotation(MediaMetadataRetriever mediaMetadataRetriever) {
        String rotationDegrees = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int rotationCode = -1;

        if (rotationDegrees != null) {
            try {
                int rotationDegree = Integer.valueOf(rotationDegrees);
                if (rotationDegree == 90) {
                    rotationCode = 1;
                } else if (rotationDegree == -90 || rotationDegree == 270) {
                    rotationCode = 2;
                } else if (rotationDegree == 180) {
                    rotationCode = 4;
                }
            } catch (NumberFormatException e) {
                // Do nothing here - default is already -1
            }
        }
        return rotationCode;
    }

    /**
     * Any lookup failure, including a RuntimeException, counts as not installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = FragmentUtils.appContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns the code of the first failing check, in order: -2 empty, -3 missing, -5 unreadable,
     * -11 zero-length; 0 when all pass. getVideoSize uses -11 for a zero dimension instead.
     */
    public static int validateFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            logger.logException(new IllegalArgumentException("Invalid file path: " + filePath + " status: " + -2));
            return -2;
        } else if (!new File(filePath).exists()) {
            logger.logException(new IllegalArgumentException("Invalid file path: " + filePath + " status: " + -3));
            return -3;
        } else if (!new File(filePath).canRead()) {
            logger.logException(new IllegalArgumentException("Invalid file path: " + filePath + " status: " + -5));
            return -5;
        } else if (new File(filePath).length() == 0) {
            logger.logException(new IllegalArgumentException("Invalid file path: " + filePath + " status: " + -11));
            return -11;
        }
        return 0;
    }

    /**
     * Looks for an activity in one fixed package that accepts a plain-text ACTION_SEND, and stores
     * the answer in hasWhatsApp as well as returning it.
     */
    public static boolean checkWhatsAppInstalled() {
        PackageManager packageManager = FragmentUtils.appContext.getPackageManager();
        Intent whatsIntent = new Intent(Intent.ACTION_SEND);
        whatsIntent.setType("text/plain");
        whatsIntent.setPackage("com.whatsapp");
        List<ResolveInfo> list = packageManager.queryIntentActivities(whatsIntent, 0);
        hasWhatsApp = list.size() > 0;
        if (list.size() > 0) {
            hasWhatsApp = true;
        } else {
            hasWhatsApp = false;
        }
        return hasWhatsApp;
    }

    /**
     * Reads the image bounds into size; logs an error when they are unknown.
     */
    private static int readImageSize(@NonNull String filePath, @NonNull int[] size) {
        int status = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            logger.logException(e);
        }
        // The decoder sets both bounds to -1 when it cannot parse the file; size is left untouched
        // in that case.
        if (options.outWidth == -1 || options.outHeight == -1)
        {
            status = -7;
            logger.logException(new IllegalArgumentException("Can't query image size: " + filePath + " status: " + status));
        } else {
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
        return status;
    }

    /**
     * Only acts when the context resolves to a BaseActivity that is also a FragmentActivity. If
     * fragment transactions are allowed now, it pops the back stack and recreates at once;
     * otherwise the same two steps wait for state 4.
     */
    public static void recreateWhenResumed(Context context) {
        if (context != null && ActivityResolver.findActivity(context) instanceof FragmentActivity
                && ActivityResolver.findActivity(context) instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) ActivityResolver.findActivity(context);
            if (activity.isTransactionAllowed()) {
                app.fragment.FragmentUtils.popBackStack(ActivityResolver.findActivity(context));
                ActivityResolver.findActivity(context).recreate();
            } else {
                // Wait for state 4 before recreating
                activity.addListener(new IntCallback() {
                    @Override
                    public void accept(int state) {
                        if (state == 4) {
                            // The listener removes itself first, so the recreate runs once even if
                            // state 4 is reported again.
                            activity.removeListener(this);
                            app.fragment.FragmentUtils.popBackStack(ActivityResolver.findActivity(context));
                            ActivityResolver.findActivity(context).recreate();
                        }
                    }
                });
            }
        }
    }


    /**
     * The callback is registered under the request code before the activity starts, so the result
     * for that code can find it; a null activity does nothing.
     */
    public static void startActivityWithCallback(
            BaseActivity mBackActivity, Class cls, EventCallbacks callbackDashboard, Bundle b, int request) {
        if (mBackActivity != null) {
            mBackActivity.registerActivityResultCallback(request, callbackDashboard);

            Intent intent = new Intent(mBackActivity, cls);
            intent.putExtras(b);

            mBackActivity.startActivityForResult(intent, request);
        }
    }
}
