/*
 * Persists a LiveDestination stream entry in one of two stores. Entries whose vibe is a NonVibe
 * are turned into an explore page and inserted through BellaVoDaoHelper. Any other entry is
 * serialized whole to JSON and saved in StreamDataRepository under the given stream id.
 * buildCacheEntry makes the page from a live or recorded stream item and a creator record, kept in
 * a JSON map, plus a JSON ExploreBlock. A missing entry, section id, stream data or stream id
 * makes the call return without writing anything.
 */
package com.dorririx.lib_explore_live_imp

import app.stream.shape.StreamDataRepository
import com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination
import com.selrofen.dorririx.bff_models.consumption.vibes.NonVibe
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.EntryVibeConsumption
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper
import com.dorririx.lib_explore_live_imp.db.SqlDriverFactory
import com.dorririx.lib_serialization.AppSerializer
import explore.data.CbUserDet
import explore.data.ExploreBlock
import explore.data.ExploreItem
import explore.data.LiveExploreDet
import explore.data.RecordedExploreDet
import bellavo.db.BellaVoDBPage
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class ExploreDatabaseManager(private val database: StreamDataRepository?, private val dbFactory: SqlDriverFactory, private val appSerializer: AppSerializer) {

    /**
     * The helper is created on first use, so a manager that only saves non-NonVibe entries never
     * builds it or its SQL driver.
     */
    private val _exploreDbHelper by lazy { BellaVoDaoHelper(dbFactory) }

    // Builds the cached explore page for a stream entry; null when the entry, section or stream id is missing.
    private fun buildCacheEntry(sectionId: String?, vibeConsumptionResponse: com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination): BellaVoDBPage? {
        // Only EntryVibeConsumption base entries can be cached; any other type returns null.
        val baseEntry = vibeConsumptionResponse.baseEntry as? EntryVibeConsumption ?: return null
        val sectionID = sectionId ?: return null
        val vibeConsumptionStreamData = baseEntry.vibeConsumptionStreamData ?: return null
        // This id comes from the stream data, not from saveVibeEntry's streamId argument, which
        // this path does not use.
        val streamId = vibeConsumptionStreamData.streamId ?: return null
        // Only StreamStatus.live counts as live. Any other status, including null, produces a
        // recorded item.
        val isLive = vibeConsumptionStreamData.status == StreamStatus.live
        val creator = baseEntry.vibeConsumptionCreator
        // The creator record is tagged "cb_user". Every creator field is null when the entry has
        // no creator, but the channel id still comes from the stream data.
        val cbUserDet2 = CbUserDet(
            "cb_user",
            isLive, creator?.name,
            vibeConsumptionStreamData.channelId,
            creator?.bigImage,
            creator?.userCommId,
            creator?.ff,
            creator?.initials,
            creator?.smallImage
        )
        // The two item kinds differ beyond their tags. A live item takes an Int viewer count and
        // the creator's big image. A recorded item takes a Float viewer count and the stream
        // poster, and it also carries duration, likes and start time.
        val cacheItem: ExploreItem = if (isLive) {
            LiveExploreDet(
                ty = "lst",
                title = vibeConsumptionStreamData.title,
                isLive = isLive,
                cbUser = creator?.id,
                channelId = vibeConsumptionStreamData.channelId,
                livePlayUrl = vibeConsumptionStreamData.playUrl,
                viewerCount = vibeConsumptionStreamData.viewCount?.toInt(),
                bigSqImgUrl = creator?.bigImage,
                streamId = streamId,
                posterGradient = null,
                trendName = null,
                nonVibe = null,
                obsStream = vibeConsumptionStreamData.obsStream,
                landscape = vibeConsumptionStreamData.landscape
            )
        } else {
            RecordedExploreDet(
                ty = "rst",
                title = vibeConsumptionStreamData.title,
                isLive = isLive,
                cbUser = creator?.id,
                channelId = vibeConsumptionStreamData.channelId,
                livePlayUrl = vibeConsumptionStreamData.playUrl,
                viewerCount = vibeConsumptionStreamData.viewCount?.toFloat(),
                streamedTime = null,
                bigSqImgUrl = vibeConsumptionStreamData.posterImg,
                streamId = streamId,
                duration = vibeConsumptionStreamData.duration,
                posterGradient = null,
                trendName = null,
                nonVibe = null,
                likeCount = vibeConsumptionStreamData.likeCount,
                startTimeMs = vibeConsumptionStreamData.startTimeMs,
                nativeInteraction = vibeConsumptionStreamData.nativeInteraction,
                obsStream = vibeConsumptionStreamData.obsStream,
                landscape = vibeConsumptionStreamData.landscape
            )
        }
        // The block copies the item's type tag ("lst" or "rst"), so the stored block records which
        // item kind the page holds.
        val blockItem = ExploreBlock(
            baseEntry.vibeConsumptionAnalytics?.iid,
            vibeConsumptionResponse.id,
            cacheItem.ty,
            null,
            isExploreBlock = true
        )
        // The entry id maps to the stream item and the creator id maps to the creator record. For
        // example, ids "e1" and "u7" give two keys. If the entry id is null, the map holds no
        // stream item. If both ids are equal, the creator record overwrites the stream item.
        val hashMap = HashMap<String, ExploreItem>()
        vibeConsumptionResponse.id?.let { hashMap[it] = cacheItem }
        creator?.id?.let { hashMap[it] = cbUserDet2 }

        val blockJson: String = appSerializer.json.encodeToString(ExploreBlock.serializer(), blockItem)
        val putJson: String = appSerializer.json.encodeToString(MapSerializer(String.serializer(), ExploreItem.serializer()), hashMap)
        // The stream and section ids lead the row, followed by a fixed 0, the item map JSON, the
        // block JSON and a null last field.
        return BellaVoDBPage(streamId, sectionID, 0, putJson, blockJson, null)
    }

    suspend fun saveVibeEntry(streamId: String?, sectionId: String?, entry: com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination?) {
        val loadedResponse = entry ?: return
        // The vibe type alone chooses the store. Only a NonVibe entry goes to the explore page
        // table.
        if (loadedResponse.vibe is NonVibe) {
            buildCacheEntry(sectionId, loadedResponse)?.let {
                _exploreDbHelper.insertPage(it)
            }
        } else {
            val id = streamId ?: return
            // If the repository is null, the safe call skips the save and the entry is silently
            // dropped.
            database?.saveStreamData(
                id,
                appSerializer.json
                    .encodeToString(com.selrofen.dorririx.bff_models.consumption.vibes.LiveDestination.serializer(), loadedResponse)
            )

        }
    }
}
