/*
 * Builds and holds the replay quality choices for a recorded live story, while forwarding all
 * RecordedLiveStoryView members to the wrapped view. parseMasterPlaylist reads the HLS master
 * playlist variants, and putQualityModels matches each variant height against a configured ladder
 * to fill the shared qualities map with "auto", "hd" or "sd" entries. getSortedQualities orders
 * those entries by track index, and setVideoQualityType rewrites them so only the chosen key is
 * marked selected.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.util.ArrayMap
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.u2_2
import com.google.gson.reflect.TypeToken
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.base.extentions.isVcplus
import com.dorririx.platform.live.page.data.dataclass.ReplayVideoQualityModel
import liveconfig.bitrateLadderJson
import liveview.RecordedLiveStoryView
import com.dorririx.homeImpl.shop.HlsPlayer

/**
 * Delegates to the wrapped [RecordedLiveStoryView] and keeps the replay video
 * quality options read from the HLS master playlist.
 */
class RecordedLiveContentDataBinding(
    recordedLiveStoryView: RecordedLiveStoryView,
) : RecordedLiveStoryView by recordedLiveStoryView {

    private val liveReg by lazy { FeatureRegistriesComponentHolder.platform.liveFeatureRegistry() }

    /**
     * Malformed ladder JSON throws inside the try and makes this null, which sends both heights
     * below to their defaults.
     */
    private val bitrateLadder: ArrayList<Int>? by lazy {
        val ladderJson = liveReg.bitrateLadderJson()
        try {
            GsonParser.gson.fromJson<ArrayList<Int>>(
                ladderJson,
                object : TypeToken<ArrayList<Int>>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Index 0 is the HD height and index 1 the SD height; for example, a ladder of [1080, 540]
     * treats 1080-high variants as HD, while a null result falls back to 720 and 480.
     */
    private val hdHeight by lazy { bitrateLadder.safeGet(0) ?: 720 }
    private val sdHeight by lazy { bitrateLadder.safeGet(1) ?: 480 }

    /**
     * Keyed by mapping key, so a later variant with the same height overwrites the earlier
     * variant's entry.
     */
    private val qualities = ArrayMap<String, ReplayVideoQualityModel>()

    var playbackInfo: HlsPlayer? = null

    /** Set once the variants have been read, so they are not read again. */
    var ladderParsed = false

    /**
     * A null playlist returns without setting ladderParsed, so a later call can still parse. A
     * non-null playlist whose result is not an HlsManifest still sets the flag and leaves
     * qualities untouched.
     */
    fun parseMasterPlaylist(playlist: u2_2?, videoQualityType: String?) {
        if (playlist == null) return
        if (!ladderParsed) {
            val paMasterPlaylist = playlist.x() as? HlsManifest
            if (paMasterPlaylist != null) {
                // Cleared before refilling so entries from an earlier read do not survive.
                qualities.clear()
                paMasterPlaylist.masterPlaylist.variants.forEach { variant: HlsMasterPlaylist.Variant ->
                    putQualityModels(
                        variant.format.bitrate,
                        variant.format.height,
                        variant.format.width,
                        videoQualityType ?: "auto"
                    )
                }
            }
            ladderParsed = true
        }
    }

    private fun putQualityModels(
        bitrate: Int,
        height: Int,
        width: Int,
        videoQualityType: String
    ) {
        // Heights matching neither ladder value are dropped. If both ladder values are equal, only
        // the HD branch runs because when takes the first match.
        when (height) {
            hdHeight -> {
                // The HD variant also supplies the AUTO entry, with the same bitrate and
                // resolution but track index 0, so AUTO exists only when an HD-height variant is
                // present.
                qualities["auto"] = ReplayVideoQualityModel(
                    "AUTO",
                    "",
                    "auto",
                    videoQualityType == "auto",
                    bitrate,
                    0,
                    "$width x $height"
                )
                qualities["hd"] =
                    ReplayVideoQualityModel(
                        "HD",
                        "720P",
                        "hd",
                        videoQualityType == "hd",
                        bitrate,
                        1,
                        "$width x $height"
                    )
            }
            sdHeight -> {
                qualities["sd"] =
                    ReplayVideoQualityModel(
                        "SD",
                        "480P",
                        "sd",
                        videoQualityType == "sd",
                        bitrate,
                        2,
                        "$width x $height"
                    )
            }
        }
    }

    /**
     * Any exception thrown while reading either config counts as replay disabled.
     */
    fun isReplayEnabled(): Boolean {
        return try {
            recordedLiveWidgetViewConfig?.liveStoryDet?.nativeInteraction.isVcplus ||
                    liveReg.recordedLiveConfig().isEnabled.isVcplus
        } catch (e: Exception) {
            false
        }
    }

    fun getQualityByKey(key: String) = qualities[key]

    /**
     * Track indices 0, 1 and 2 give the order AUTO, HD, SD.
     */
    fun getSortedQualities(): List<ReplayVideoQualityModel> =
        qualities.values.sortedWith(TrackIndexComparator())

    /**
     * Iterates a sorted copy rather than the map and only replaces values under existing keys. For
     * example, with "sd" the SD entry becomes selected and AUTO and HD become unselected, while an
     * unknown key leaves no entry selected.
     */
    fun setVideoQualityType(videoQualityType: String) {
        getSortedQualities().forEach { videoQuality: ReplayVideoQualityModel ->
            qualities[videoQuality.mappingKey] = ReplayVideoQualityModel(
                videoQuality.title,
                videoQuality.subTitle,
                videoQuality.mappingKey,
                videoQuality.mappingKey == videoQualityType,
                videoQuality.bitrate,
                videoQuality.trackIndex,
                videoQuality.streamQuality
            )
        }
    }

    /**
     * Sorts in ascending trackIndex order, and entries with equal indices compare as 0.
     */
    class TrackIndexComparator : Comparator<ReplayVideoQualityModel> {
        override fun compare(o1: ReplayVideoQualityModel, o2: ReplayVideoQualityModel): Int {
            return compareValues(o1.trackIndex, o2.trackIndex)
        }
    }
}
