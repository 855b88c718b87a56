package com.dorririx.platform.live.page.data

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.FeatureFlags
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.navigation.data.datamodel.BaseLiveStoryDet
import kotlinx.serialization.decodeFromString
import so.ExploreDetElement
import so.BellaVoDet
import so.ExploreStoryDet
import so.ExploreUserDet
import to.LiveWidgetEntity

/**
 * Turns explore det JSON into the same BaseLiveStoryDet map that the non-explore path reads
 * straight from detJson.
 */
class LiveExploreDataParser() {

    private val appSerializer: AppSerializer by lazy {
        // commonComponentProvider must be set before the first parseStories call; the !! throws
        // otherwise.
        CommonComponentHolder.commonComponentProvider!!.invoke().appSerializer()
    }
    fun parseStories(page: LiveWidgetEntity): BaseLiveStoryDet? {
        // Keys are element ids and values are story, live or user entries. The whole map is
        // decoded first because story entries find their creator by key.
        val exploreDetMap = appSerializer.json().decodeFromString<HashMap<String, ExploreDetElement?>>(page.detJson)
        val liveStories = BaseLiveStoryDet()
        val isExploreStoryEnabled = FeatureRegistriesComponentHolder.get().liveFeatureRegistry().isExploreStoryEnabled()
        // Multicast only counts when the explore-story feature is also on.
        val isExploreStoryMulticastEnabled = isExploreStoryEnabled && FeatureRegistriesComponentHolder.get().liveFeatureRegistry().exploreStoryMulticastFeature().isEnabled()
        // Commerce likewise needs both the explore-story feature and its own feature.
        val isExploreStoryCommerceEnabled = FeatureRegistriesComponentHolder.get().liveFeatureRegistry().isExploreStoryEnabled() &&
            FeatureRegistriesComponentHolder.get().liveFeatureRegistry().exploreStoryCommerceFeature().isEnabled()

        exploreDetMap.forEach { entry ->
            val model = entry.value
            val id: String = entry.key
            // User entries, null values and any other type fall through. A user entry reaches the
            // output only under a key that some story's cbUser points to.
            when (model) {
                is ExploreStoryDet -> {
                    // The creator's details are stored in the same map under the cbUser key
                    val cbUser = model.cbUser
                    if (cbUser != null) {
                        // If the referenced entry is missing or is not a user entry, a CbUserDet
                        // with an empty id and empty fields is still stored under that key.
                        val cbUserDet = exploreDetMap[cbUser] as? ExploreUserDet
                        liveStories[cbUser] = CbUserDet(
                            cbUserDet?.id ?: "",
                            following = cbUserDet?.following.orFalse(),
                            creatorCommId = cbUserDet?.creatorCommId,
                            userInitials = cbUserDet?.userInitials,
                            userName = cbUserDet?.userName,
                            bigSqImgUrl = cbUserDet?.bigSqImgUrl,
                            smallImage = cbUserDet?.smallImage,
                        )
                    }
                    // The story is stored under its map key, while its id field comes from
                    // streamId and is empty if streamId is absent.
                    liveStories[id] = LiveStoryDet(
                        id = model.streamId ?: "",
                        ty = model.ty,
                        title = model.title,
                        description = model.description,
                        cbUser = model.cbUser,
                        channelId = model.channelId,
                        streamId = model.streamId,
                        bigSqImgUrl = model.bigSqImgUrl,
                        watchLive = model.watchLive,
                        isCommerceWorthy = isExploreStoryCommerceEnabled,
                        isMulticast = isExploreStoryMulticastEnabled,
                        commentSuggestionsId = model.commentSuggestionsId,
                        livePlayUrl = model.livePlayUrl,
                        endsAt = model.endsAt,
                        viewerCount = model.viewerCount?.toLong(),
                        paywall = model.paywall,
                        featureFlags = FeatureFlags(model.primaryFeatureFlag, model.secondaryFeatureFlag)
                    )
                }
                is BellaVoDet -> {
                    val cbUser = model.cbUser
                    if (cbUser != null) {
                        val cbUserDet = exploreDetMap[cbUser] as? ExploreUserDet
                        liveStories[cbUser] = CbUserDet(
                            cbUserDet?.id ?: "",
                            following = cbUserDet?.following.orFalse(),
                            creatorCommId = cbUserDet?.creatorCommId,
                            userInitials = cbUserDet?.userInitials,
                            userName = cbUserDet?.userName,
                            bigSqImgUrl = cbUserDet?.bigSqImgUrl,
                            smallImage = cbUserDet?.smallImage,
                        )
                    }
                    // Live entries set no commerce flag, watchLive, endsAt or paywall, and always
                    // get null comment suggestions.
                    liveStories[id] = LiveStoryDet(
                        id = model.streamId ?: "",
                        ty = model.ty,
                        title = model.title,
                        description = model.description,
                        cbUser = model.cbUser,
                        channelId = model.channelId,
                        streamId = model.streamId,
                        bigSqImgUrl = model.bigSqImgUrl,
                        isMulticast = isExploreStoryMulticastEnabled,
                        commentSuggestionsId = null,
                        livePlayUrl = model.livePlayUrl,
                        viewerCount = model.viewerCount?.toLong(),
                        featureFlags = FeatureFlags(model.primaryFeatureFlag, model.secondaryFeatureFlag)
                    )
                }
            }
        }

        // An empty result maps to null so the adapter drops the page.
        return if (liveStories.isEmpty()) {
            null
        } else {
            liveStories
        }
    }
}
