/*
 * Describes a "media" widget as an immutable-by-default, serializable record whose fields are all
 * nullable, and provides a fluent Builder for assembling one step by step. Callers chain the
 * Builder's setters in any order, then call build, which copies the accumulated values into the
 * data class's constructor. Several builder fields carry longer names than the properties they
 * fill, so build performs that renaming.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a WidgetModel is serialized polymorphically by kotlinx.serialization, "media" is the
 * discriminator value that selects this class.
 */
@Serializable
@SerialName("media")
data class MediaWidgetModel(
    val ty: String?,
    var title: String?,
    val suggLabel: String?,
    val vc: String?,
    val profile: Profile?,
    val share: Share?,
    val rxn: ReactionMeta?,
    val cta: CTA?,
    val labelCta: CTA?,
    val ad: SponsoredAd?,
    val analytics: AnalyticsModel?,
    val media: MediaData?,
    val commerce: CommerceDataModel?,
    val aspRatio: Double?,
    val commWorthy: Boolean?
) : WidgetModel() {
    /**
     * Each setter stores its argument and returns this for chaining; calling a setter twice keeps
     * only the last value.
     */
    class Builder(private val id: String) {

        /**
         * Every builder field starts as null, so build leaves any field that was never set as null
         * in the result.
         */
        private var type: String? = null
        private var title: String? = null
        private var suggLabel: String? = null
        private var viewCount: String? = null
        private var profile: Profile? = null
        private var share: Share? = null
        private var reactionMeta: ReactionMeta? = null
        private var cta: CTA? = null
        private var labelCta: CTA? = null
        private var ad: SponsoredAd? = null
        private var analytics: AnalyticsModel? = null
        private var media: MediaData? = null
        private var commerce: CommerceDataModel? = null
        private var aspRatio: Double? = null
        private var commWorthy: Boolean? = null

        fun setAnalytics(analytics: AnalyticsModel?): Builder {
            this.analytics = analytics
            return this
        }

        fun setAspRatio(aspRatio: Double?): Builder {
            this.aspRatio = aspRatio
            return this
        }

        /**
         * Builder fields map onto differently named properties: type to ty, viewCount to vc,
         * reactionMeta to rxn; calling build repeatedly yields separate instances holding the same
         * referenced objects.
         */
        fun build(): MediaWidgetModel {
            return MediaWidgetModel(
                ty = type, title = title, suggLabel = suggLabel,
                vc = viewCount, profile = profile, share = share,
                rxn = reactionMeta, cta = cta, labelCta = labelCta, ad = ad,
                analytics = analytics, media = media, commerce = commerce,
                aspRatio = aspRatio, commWorthy = commWorthy
            )
        }

        fun setCommerce(commerce: CommerceDataModel?): Builder {
            this.commerce = commerce
            return this
        }

        fun setCommWorthy(commWorthy: Boolean?): Builder {
            this.commWorthy = commWorthy
            return this
        }

        fun setCta(cta: CTA?): Builder {
            this.cta = cta
            return this
        }

        fun setLabelCta(labelCta: CTA?): Builder {
            this.labelCta = labelCta
            return this
        }

        fun setMedia(media: MediaData?): Builder {
            this.media = media
            return this
        }

        fun setProfile(profile: Profile?): Builder {
            this.profile = profile
            return this
        }

        fun setReactionMeta(reactionMeta: ReactionMeta?): Builder {
            this.reactionMeta = reactionMeta
            return this
        }

        fun setShare(share: Share?): Builder {
            this.share = share
            return this
        }

        fun setSuggLabel(suggLabel: String?): Builder {
            this.suggLabel = suggLabel
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setType(type: String?): Builder {
            this.type = type
            return this
        }

        fun setViewCount(viewCount: String?): Builder {
            this.viewCount = viewCount
            return this
        }
    }

}
