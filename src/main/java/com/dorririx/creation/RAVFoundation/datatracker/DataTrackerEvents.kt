package com.dorririx.creation.RAVFoundation.datatracker

import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaDeeplinkMeta
import com.dorririx.creation.models.AudioEntry
import li.EffectItem
import li.FilterItem
import li.StickerItem
import li.TextItem
import li.TransitionItem

/** Records on a story's tracker what a take applied, each kind under its own name. */
object DataTrackerEvents {
    fun trackAudio(tracker: DataTracker, segmentId: String, audioEntry: AudioEntry) =
        tracker.put(segmentId, "audio", audioEntry)

    fun trackFilters(tracker: DataTracker, segmentId: String, filters: List<EffectItem>) =
        tracker.put(segmentId, "filters", ArrayList(filters))

    fun trackEffects(tracker: DataTracker, segmentId: String, effects: List<TextItem>) =
        tracker.put(segmentId, "effects", ArrayList(effects))

    fun trackBeautyLevels(tracker: DataTracker, segmentId: String, levels: List<StickerItem>) =
        tracker.put(segmentId, "beauty_levels", ArrayList(levels))

    fun trackBeautyV2(tracker: DataTracker, segmentId: String, beauty: List<TransitionItem>) =
        tracker.put(segmentId, "beauty_v2", ArrayList(beauty))

    fun trackBackgrounds(tracker: DataTracker, segmentId: String, backgrounds: List<FilterItem>) =
        tracker.put(segmentId, "backgrounds", ArrayList(backgrounds))

    fun trackDeeplinkMeta(tracker: DataTracker, segmentId: String, meta: MediaDeeplinkMeta) =
        tracker.put(segmentId, "deeplink", meta)
}
