/*
 * Starts story creation from shared media. A single shared video goes through
 * startCreationFromMediaShare, which reads its duration with MediaMetadataRetriever after a 500 ms
 * delay. A video with no duration metadata opens with MediaEntry.maxDuration, one longer than
 * StoryObject.MAX_DURATION is shown in a TrimFragment first, and any other goes straight to
 * startGalleryCreation. A list of shared paths goes through startCreationFromExternalShare, which
 * builds MediaItems by MIME type. When nothing fails on the way, each route ends in
 * openStoryEditor, which checks the summed preview durations against MAX_DURATION before launching
 * the editor or showing an error toast.
 */
package com.dorririx.creation.creation_imp

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.R
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.core.util.AppLogger
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.fragments.TrimFragment
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.core.activities.BaseActivity
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import nj.CreationLauncher
import reporting.CrashReportingManager
import java.io.File
import java.util.ArrayList

class StartCreationMediaManagerImp {

    /**
     * Lazy, so the reporting component is first read on the first log call, not when the manager
     * is built.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    fun startCreationFromMediaShare(activity: Activity, videoPath: Uri) {
        // mediaPath may be null. resolveVideoDuration uses it as the fallback data source and as
        // the path passed on to creation.
        val mediaPath = FileUtils3.getMediaPath(videoPath, 20)
        crashReportingManager.log("mediaPath(mp4): $mediaPath")
        // Nothing is returned to the caller. The result shows up later as the editor, the trim
        // screen, a toast, an analytics event or an error log entry.
        MainThreadRunner.postDelayed(
            { resolveVideoDuration(activity, videoPath, mediaPath, this@StartCreationMediaManagerImp) },
            500L
        )
    }

    fun startCreationFromMediaShareWithDefaultDuration(
        activity: Activity,
        mediaPath: String?,
        mediaType: Int,
        playStart: Int
    ) {
        // The same value is used as the media duration and as the preview length, so the preview
        // runs up to that length from playStart.
        val defaultDuration = MediaEntry.maxDuration
        startGalleryCreation(activity, mediaPath, mediaType, defaultDuration, playStart, defaultDuration.toInt())
    }

    // Returns true when none of the shared paths could be used.
    fun startCreationFromExternalShare(activity: Activity, type: String?, mediaPathsArray: List<String>): Boolean {
        val mediaItems: ArrayList<MediaItem> = ArrayList()
        // With no usable MIME type, each file is classified on its own. Code 0 matches the image/
        // branch below and code 3 matches the video/ branch. Files of any other type are skipped
        // silently.
        if (type == null || type == "*/*") {
            for (mediaPath in mediaPathsArray) {
                when (FileUtils.getMediaType(NetworkUtils.getMimeType(mediaPath))) {
                    0 -> {
                        mediaItems.add(
                            MediaItem(
                                MediaEntry(
                                    mediaPath,
                                    java.lang.Long.MIN_VALUE,
                                    0
                                )
                            )
                        )
                    }
                    3 -> {
                        val mediaEntry = MediaEntry(
                            mediaPath,
                            Long.MIN_VALUE,
                            3
                        )
                        // This is the only place where a shared entry gets its duration set. The
                        // image/ and video/ branches below add entries without one.
                        mediaEntry.setDuration(AudioDurationReader.getDuration(mediaPath))
                        mediaItems.add(MediaItem(mediaEntry))
                    }
                    else -> {}
                }
            }
        } else if (type.startsWith("image/")) {
            // Every path is accepted here without checking the type of each file.
            for (mediaPath in mediaPathsArray) {
                mediaItems.add(
                    MediaItem(
                        MediaEntry(
                            mediaPath,
                            java.lang.Long.MIN_VALUE,
                            0
                        )
                    )
                )
            }
        } else if (type.startsWith("video/")) {
            for (mediaPath in mediaPathsArray) {
                mediaItems.add(
                    MediaItem(
                        MediaEntry(
                            mediaPath,
                            java.lang.Long.MIN_VALUE,
                            3
                        )
                    )
                )
            }
        }
        // The return value is true only when the list is empty. A false result does not promise
        // the editor opened, because openStoryEditor can still reject the list for exceeding the
        // duration limit.
        return if (mediaItems.size > 0) {
            openStoryEditor(activity, mediaItems)
            false
        } else {
            true
        }
    }

    companion object {
        private fun resolveVideoDuration(
            activity: Activity,
            finalVideoUri: Uri,
            mediaPath: String?,
            manager: StartCreationMediaManagerImp
        ) {
            val mmr = MediaMetadataRetriever()
            try {
                val mediaDuration: Long
                try {
                    // The URI is tried first. A failed cast or a failed URI read falls back to the
                    // raw path, which may itself throw and is then logged by the outer catch.
                    mmr.setDataSource(activity as FragmentActivity, finalVideoUri)
                } catch (exception: Exception) {
                    mmr.setDataSource(mediaPath)
                }
                // A value that is not a number makes toLong throw, and the outer catch logs it.
                val durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // Missing duration metadata becomes -1, and such media opens with the default
                // duration instead.
                val duration: Long = durationString?.toLong() ?: -1L

                mediaDuration = duration

                // Shared videos are always passed on with media type 3. Unknown-duration media
                // also starts its preview at 0.
                if (mediaDuration < 0) manager.startCreationFromMediaShareWithDefaultDuration(activity, mediaPath, 3, 0)
                else manager.routeMediaByDuration(activity, mediaPath, 3, mediaDuration)
            } catch (exception: Exception) {
                manager.logError(exception)
            } finally {
                // Runs on success and on failure, so the retriever is freed on every exit.
                mmr.release()
            }
        }
    }

    private fun startGalleryCreation(
        activity: Activity,
        mediaPath: String?,
        mediaType: Int,
        mediaDuration: Long,
        trimStart: Int,
        trimDuration: Int
    ) {
        val properties = Analytics.constructMap(
            Pair.create("path", mediaPath),
            Pair.create("mediaType", mediaType),
            Pair.create("playStart", trimStart),
            Pair.create("duration", mediaDuration)
        )
        // A null or missing file opens nothing. Both cases log the same event, with 4 for a
        // missing file and -1 for an existing one.
        if (mediaPath != null && File(mediaPath).exists()) {
            Analytics.logEvent(
                "startCreation", "gallery", "ABA",
                properties, -1
            )
            val mediaItems: ArrayList<MediaItem> = ArrayList(1)
            // The entry is stamped with the current time, unlike the shared entries, which use
            // Long.MIN_VALUE.
            val mediaEntry = MediaEntry(mediaPath, System.currentTimeMillis(), mediaType, mediaDuration)
            mediaEntry.previewStart = trimStart
            mediaEntry.previewDuration = trimDuration
            mediaItems.add(MediaItem(mediaEntry))
            openStoryEditor(activity, mediaItems)
        } else {
            Analytics.logEvent(
                "startCreation", "gallery", "ABA",
                properties, 4
            )
        }
    }

    private fun openStoryEditor(activity: Activity, mediaItems: List<MediaItem>) {
        // Sums preview durations rather than full media lengths. For example, previews of 10000
        // and 20000 give 30000, which is checked against MAX_DURATION.
        if (isWithinMaxDuration(totalDurationOf(mediaItems))) {
            val storyObject = StoryObject(StoryObject.newStoryId())
            storyObject.isFromGallery = true
            storyObject.timeline = RAVTimeline.newInstance()
            mediaItems.forEach { storyObject.timeline.addMediaItem(it) }
            // In any other activity type, nothing happens at all: no editor opens and no toast is
            // shown.
            if (activity is BaseActivity) {
                CreationLauncher.launchEditor(activity, storyObject)

            }
            return
        }
        // Over the limit, the summed duration is logged with code 3 and a toast is shown.
        Analytics.logEvent(
            "startCreation", "limitExceeded", "ABA",
            Analytics.constructMap(
                Pair.create(
                    "duration",
                    totalDurationOf(mediaItems)
                )
            ),
            3
        )
        ToastUtils.showShortToast(
            ResourceProviderComponentHolder.getComponent().resourceProvider().getString(
                R.string.create_story_from_external_media_error
            )
        )
    }

    private fun totalDurationOf(mediaItems: List<MediaItem>): Long {
        val count = mediaItems.size
        var total: Long = 0
        // The !! throws when an item has no media entry. Each Int preview duration is widened
        // before it is added, so the sum is kept as a Long.
        for (i in 0 until count) total += mediaItems.get(i).getMediaEntry()!!.previewDuration
            .toLong()
        return total
    }

    private fun routeMediaByDuration(activity: Activity, mediaPath: String?, i: Int, duration: Long) {
        // The check is strict, so media exactly as long as MAX_DURATION skips trimming.
        if (duration > StoryObject.MAX_DURATION) {// show trim fragment
            Analytics.logEvent("app_transition", "GalleryToTrim", "ABA", null, -1)
            val callback: TrimFragment.TrimCallback = object : TrimFragment.TrimCallback {
                override fun onTrimComplete(
                    trimmedPath: String?,
                    startTime: Int,
                    trimmedDuration: Int
                ) {
                    // Creation starts 200 ms after trimming, always with type 3. The untrimmed
                    // duration is kept as the media duration, while the preview start and length
                    // come from the trim result.
                    MainThreadRunner.postDelayed({
                        startGalleryCreation(
                            activity, trimmedPath,
                            3, duration, startTime, trimmedDuration
                        )
                    }, 200L)
                }
            }

            val fragment = TrimFragment.newInstance(
                mediaPath, StoryObject.MAX_DURATION.toLong(), false,
                callback, 0, duration.toInt(), duration, -1, -1
            )
            // Without a FragmentActivity, the trim screen cannot be added, so the media is dropped
            // without any notice.
            if(activity !is FragmentActivity)
                return

                AppContextHolder.addFragment(activity, fragment, true, 0)
        } else {
            // Short media previews the whole clip from 0. For example, a duration of 12000 gives a
            // preview of 0 to 12000.
            startGalleryCreation(activity, mediaPath, i, duration, 0, duration.toInt())
        }
    }

    private fun logError(exception: Exception) {
        AppLogger.logError(
            AppLogger.tagFor(StartCreationMediaManagerImp::class.java),
            exception.toString(), exception
        )
    }

    private fun isWithinMaxDuration(totalDuration: Long): Boolean {
        Log.d(
            "AppBase",
            "totalDuration: " + totalDuration + " maxAllowedStoryDuration: " + StoryObject.MAX_DURATION
        )
        // The limit is inclusive.
        return totalDuration <= StoryObject.MAX_DURATION
    }
}
