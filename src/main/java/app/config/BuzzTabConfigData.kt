/*
 * Holds the buzz tab settings that Gson fills from JSON by their @SerializedName keys. Every field
 * is nullable with no default, so a key missing from the payload stays null. Setters are private,
 * so once parsing is done other code can only read the values. equals, hashCode and toString cover
 * all thirteen fields, so two parsed configs can be compared as values.
 */
package app.config

import com.google.gson.annotations.SerializedName

class BuzzTabConfigData {

    @SerializedName("buzzTabEnabled")
    var buzzTabEnabled: Boolean? = null
        private set

    @SerializedName("wishlistEnabled")
    var wishlistEnabled: Boolean? = null
        private set

    @SerializedName("viewEventBatchSize")
    var viewEventBatchSize: Int? = null
        private set

    /**
     * The delay fields are Long? and equals compares them with Kotlin's value-based !=, so two
     * configs with the same delays match even when the boxed numbers are separate objects.
     */
    @SerializedName("viewStreamDelayMs")
    var viewStreamDelayMs: Long? = null
        private set

    @SerializedName("viewStickyDelayMs")
    var viewStickyDelayMs: Long? = null
        private set

    @SerializedName("viewMediaDelayMs")
    var viewMediaDelayMs: Long? = null
        private set

    @SerializedName("viewArticleDelayMs")
    var viewArticleDelayMs: Long? = null
        private set

    /**
     * No range check is applied here. Any integer in the JSON is kept as it is, including values
     * outside 0..100.
     */
    @SerializedName("widgetMaxHeightPercent")
    var widgetMaxHeightPercent: Int? = null
        private set

    @SerializedName("nonVibeStreamsDisabled")
    var nonVibeStreamsDisabled: Boolean? = null
        private set

    @SerializedName("productTileAnimationTime")
    var productTileAnimationTime: Long? = null
        private set

    @SerializedName("preCachingSegmentSize")
    var preCachingSegmentSize: Int? = null
        private set

    @SerializedName("newProfileEnabled")
    var newProfileEnabled: Boolean? = null
        private set

    @SerializedName("miniPdpEnabled")
    var miniPdpEnabled: Boolean? = null
        private set

    /**
     * Compares field by field with null-aware !=, so null matches only null, and a missing key
     * never equals an explicit false or 0. A new field must be added here and in hashCode to keep
     * the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuzzTabConfigData) return false

        if (buzzTabEnabled != other.buzzTabEnabled) return false
        if (wishlistEnabled != other.wishlistEnabled) return false
        if (viewEventBatchSize != other.viewEventBatchSize) return false
        if (viewStreamDelayMs != other.viewStreamDelayMs) return false
        if (viewStickyDelayMs != other.viewStickyDelayMs) return false
        if (viewMediaDelayMs != other.viewMediaDelayMs) return false
        if (viewArticleDelayMs != other.viewArticleDelayMs) return false
        if (widgetMaxHeightPercent != other.widgetMaxHeightPercent) return false
        if (nonVibeStreamsDisabled != other.nonVibeStreamsDisabled) return false
        if (productTileAnimationTime != other.productTileAnimationTime) return false
        if (preCachingSegmentSize != other.preCachingSegmentSize) return false
        if (newProfileEnabled != other.newProfileEnabled) return false
        if (miniPdpEnabled != other.miniPdpEnabled) return false

        return true
    }

    /**
     * Folds each field with the 31 multiplier and uses 0 for null. Int arithmetic wraps on
     * overflow. For example, if only miniPdpEnabled is true and the rest are null, every earlier
     * step yields 0 and the result is 1231.
     */
    override fun hashCode(): Int {
        var result = buzzTabEnabled?.hashCode() ?: 0
        result = 31 * result + (wishlistEnabled?.hashCode() ?: 0)
        result = 31 * result + (viewEventBatchSize?.hashCode() ?: 0)
        result = 31 * result + (viewStreamDelayMs?.hashCode() ?: 0)
        result = 31 * result + (viewStickyDelayMs?.hashCode() ?: 0)
        result = 31 * result + (viewMediaDelayMs?.hashCode() ?: 0)
        result = 31 * result + (viewArticleDelayMs?.hashCode() ?: 0)
        result = 31 * result + (widgetMaxHeightPercent?.hashCode() ?: 0)
        result = 31 * result + (nonVibeStreamsDisabled?.hashCode() ?: 0)
        result = 31 * result + (productTileAnimationTime?.hashCode() ?: 0)
        result = 31 * result + (preCachingSegmentSize?.hashCode() ?: 0)
        result = 31 * result + (newProfileEnabled?.hashCode() ?: 0)
        result = 31 * result + (miniPdpEnabled?.hashCode() ?: 0)
        return result
    }

    /**
     * wishlistEnabled is printed under the label isWishListIconEnabled, so a search of logged
     * output must use that label. All other labels match their property names.
     */
    override fun toString(): String {
        return "BuzzTabConfigData(buzzTabEnabled=$buzzTabEnabled, " +
                "isWishListIconEnabled=$wishlistEnabled, " +
                "viewEventBatchSize=$viewEventBatchSize, viewStreamDelayMs=$viewStreamDelayMs, " +
                "viewStickyDelayMs=$viewStickyDelayMs, viewMediaDelayMs=$viewMediaDelayMs, " +
                "viewArticleDelayMs=$viewArticleDelayMs, widgetMaxHeightPercent=$widgetMaxHeightPercent, nonVibeStreamsDisabled=$nonVibeStreamsDisabled, productTileAnimationTime=$productTileAnimationTime, preCachingSegmentSize=$preCachingSegmentSize, newProfileEnabled=$newProfileEnabled, miniPdpEnabled=$miniPdpEnabled)"
    }
}
