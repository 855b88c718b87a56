/*
 * Carries four nullable feature flags that Gson parses from versioned JSON keys such as
 * liveFeedV1. The fields are private and have no setters here, so their values come from
 * deserialization and callers read them through getters. A null getter result means the key was
 * absent or null in the JSON, and the caller picks its own default.
 */
package app.config

import com.google.gson.annotations.SerializedName

class BffFeatureConfigData {
    @SerializedName("liveFeedV1")
    private var liveFeed: Boolean? = null

    @SerializedName("commerceTileV1")
    private var commerceTile: Boolean? = null

    @SerializedName("requestBoardCoinsV1")
    private var requestBoardCoins: Boolean? = null

    /**
     * paywallTransaction has no getter, but it still takes part in equals, hashCode and toString,
     * so two configs that differ only here are unequal.
     */
    @SerializedName("paywallTransactionV1")
    private var paywallTransaction: Boolean? = null

    fun getCommerceTile(): Boolean? {
        return commerceTile
    }

    fun getLiveFeed(): Boolean? {
        return liveFeed
    }

    fun getRequestBoardCoins(): Boolean? {
        return requestBoardCoins
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BffFeatureConfigData) return false

        if (liveFeed != other.liveFeed) return false
        if (commerceTile != other.commerceTile) return false
        if (requestBoardCoins != other.requestBoardCoins) return false
        if (paywallTransaction != other.paywallTransaction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = liveFeed?.hashCode() ?: 0
        result = 31 * result + (commerceTile?.hashCode() ?: 0)
        result = 31 * result + (requestBoardCoins?.hashCode() ?: 0)
        result = 31 * result + (paywallTransaction?.hashCode() ?: 0)
        return result
    }

    /**
     * The labels use the JSON keys rather than the field names, so logged output matches the
     * server payload.
     */
    override fun toString(): String {
        return "BffFeatureConfigData(liveFeedV1=$liveFeed, commerceTileV1=$commerceTile, requestBoardCoinsV1=$requestBoardCoins, paywallTransactionV1=$paywallTransaction)"
    }
}
