/*
 * Converts a page's explore details, a JSON map from id to explore item, into the story details
 * map that the live page reads. Recorded and live items each become a story under their own key.
 * Each creator they reference is added as a user entry under the creator's key, filled from the
 * user item that the same map holds under that key. Feature gates are read once per call and
 * applied to every story. Other item types add nothing on their own, and if nothing was added the
 * result is null.
 */
package com.dorririx.platform.live.page.data

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.FeatureFlags
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.navigation.data.datamodel.BaseLiveStoryDet
import kotlinx.serialization.decodeFromString
import bellavo.db.BellaVoDBPage
import explore.data.ExploreItem
import explore.data.LiveExploreDet
import explore.data.RecordedExploreDet
import explore.data.CbUserDet as ExploreUserDet

class LiveExploreDataParser() {

    /**
     * Resolved on first use, so the serializer provider must be set up before the first parse.
     */
    private val appSerializer: AppSerializer by lazy {
        SerializerComponentHolder.getSerializerProvider().appSerializer
    }
    fun parseStories(page: BellaVoDBPage): BaseLiveStoryDet? {
        // Malformed det JSON makes this decode throw, and no code here catches it, so the caller
        // gets the exception instead of null.
        val exploreDetMap = appSerializer.json.decodeFromString<HashMap<String, ExploreItem?>>(page.det)
        val liveStories = BaseLiveStoryDet()
        val isExploreStoryEnabled = FeatureRegistriesComponentHolder.get().liveFeatureGates.isExploreStoryEnabled()
        // Multicast counts only when the explore story gate is also on: with the multicast feature
        // enabled but the gate off, every story gets false.
        val isExploreStoryMulticastEnabled = isExploreStoryEnabled && FeatureRegistriesComponentHolder.get().liveFeatureGates.exploreStoryMulticastFeature().isEnabled
        // Follows the same rule as multicast; the commerce feature alone is not enough.
        val isExploreStoryCommerceEnabled = FeatureRegistriesComponentHolder.get().liveFeatureGates.isExploreStoryEnabled() &&
            FeatureRegistriesComponentHolder.get().liveFeatureGates.exploreStoryCommerceFeature().isEnabled

        // Stories and creators share one output map, so if a story key equals another entry's
        // creator key, the entry visited later overwrites the earlier one.
        exploreDetMap.forEach { entry ->
            val model = entry.value
            val id: String = entry.key
            when (model) {
                is RecordedExploreDet -> {
                    // The creator's details are stored in the same map under the cbUser key
                    val cbUser = model.cbUser
                    // A story with no creator adds only its own entry.
                    if (cbUser != null) {
                        // If the referenced entry is missing or is not a user entry, a CbUserDet
                        // with that id and empty fields is still stored under that key.
                        val cbUserDet = exploreDetMap[cbUser] as? ExploreUserDet
                        liveStories[cbUser] = CbUserDet(
                            cbUser,
                            following = cbUserDet?.ff.orFalse(),
                            creatorCommId = cbUserDet?.userCommId,
                            userInitials = cbUserDet?.initials,
                            userName = cbUserDet?.username,
                            bigSqImgUrl = cbUserDet?.bigSqImgUrl,
                            smallImage = cbUserDet?.smallImage,
                        )
                    }
                    // The story's id field takes the stream id, or an empty string when absent,
                    // while its map key stays the entry's own key. Recorded stories also keep
                    // their streamed time and the commerce gate.
                    liveStories[id] = LiveStoryDet(
                        id = model.streamId ?: "",
                        ty = model.ty,
                        title = model.title,
                        description = null,
                        cbUser = model.cbUser,
                        channelId = model.channelId,
                        streamId = model.streamId,
                        bigSqImgUrl = model.bigSqImgUrl,
                        isCommerceWorthy = isExploreStoryCommerceEnabled,
                        isMulticast = isExploreStoryMulticastEnabled,
                        livePlayUrl = model.livePlayUrl,
                        viewerCount = model.viewerCount?.toLong(),
                        streamedTime = model.streamedTime,
                        featureFlags = FeatureFlags(model.obsStream, model.landscape)
                    )
                }
                is LiveExploreDet -> {
                    // Same creator handling as for recorded entries, including the fallback to
                    // empty fields.
                    val cbUser = model.cbUser
                    if (cbUser != null) {
                        val cbUserDet = exploreDetMap[cbUser] as? ExploreUserDet
                        liveStories[cbUser] = CbUserDet(
                            cbUser,
                            following = cbUserDet?.ff.orFalse(),
                            creatorCommId = cbUserDet?.userCommId,
                            userInitials = cbUserDet?.initials,
                            userName = cbUserDet?.username,
                            bigSqImgUrl = cbUserDet?.bigSqImgUrl,
                            smallImage = cbUserDet?.smallImage,
                        )
                    }
                    // Live entries set no commerce flag.
                    liveStories[id] = LiveStoryDet(
                        id = model.streamId ?: "",
                        ty = model.ty,
                        title = model.title,
                        description = null,
                        cbUser = model.cbUser,
                        channelId = model.channelId,
                        streamId = model.streamId,
                        bigSqImgUrl = model.bigSqImgUrl,
                        isMulticast = isExploreStoryMulticastEnabled,
                        commentSuggestionsId = null,
                        livePlayUrl = model.livePlayUrl,
                        viewerCount = model.viewerCount?.toLong(),
                        streamedTime = null,
                        featureFlags = FeatureFlags(model.obsStream, model.landscape)
                    )
                }
                else -> Unit
            }
        }

        // This is empty when the map was empty or held only user or unknown items; the adapter
        // then returns no page at all.
        return if (liveStories.isEmpty()) {
            null
        } else {
            liveStories
        }
    }
}
