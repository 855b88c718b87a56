/*
 * Holds the detail record for a live story: Gson fills it from JSON using the @SerializedName
 * keys, and Android components pass it to each other as a Parcelable. writeToParcel flattens every
 * constructor property in declaration order. ParcelCreator.createFromParcel reads them back in
 * exactly that order and passes them as positional arguments to the constructor, so adding,
 * removing or reordering a property means changing the constructor, the writer and the reader
 * together. Strings are written directly. Each nullable nested object and each nullable number or
 * Boolean is preceded by an int flag, 0 for null and 1 for present. equals and hashCode cover the
 * same full set of properties, so their results follow every field, including the three mutable
 * ones.
 */
package com.dorririx.platform.live.page.data.dataclass

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.platform.base.data.models.CommerceMeta
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.google.gson.annotations.SerializedName

/**
 * Immutable except for streamId, likeCount and recordedLiveStartingSeekValue, which are var
 * properties. The JSON key can differ from the Kotlin name: "desc" feeds description, "cb_user"
 * feeds cbUser, "trailer" feeds contextTrailerModel, "selfie" feeds selfieConfig, "billboard"
 * feeds billboardConfig and "streamFeatureFlags" feeds featureFlags. When renaming a property,
 * keep the key unless the JSON changes as well. id is the only non-null String, and
 * createFromParcel relies on this.
 */
class LiveStoryDet(
    @SerializedName("id") val id: String,
    @SerializedName("ty") val ty: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("desc") private val description: String?,
    @SerializedName("tokens") val tokens: Token? = null,

    @SerializedName("isLive") val isLive: Boolean = false,

    @SerializedName("cb_user") val cbUser: String?,
    @SerializedName("channelId") val channelId: String?,
    @SerializedName("streamId") var streamId: String?,

    @SerializedName("watchLive") private val watchLive: WatchLiveCta? = null,
    @SerializedName("commerceMeta") private val commerceMeta: CommerceMeta? = null,
    @SerializedName("bigSqImgUrl") val bigSqImgUrl: String?,
    @SerializedName("isCommerceWorthy") val isCommerceWorthy: Boolean? = null,
    @SerializedName("isMulticast") val isMulticast: Boolean? = false,
    @SerializedName("commentSuggestionsId") val commentSuggestionsId: String? = null,
    @SerializedName("lastStream") val lastStream: Boolean? = false,
    @SerializedName("pitaraInfo") val pitaraInfo: PitaraInitialModel? = null,
    @SerializedName("trailer") val contextTrailerModel: ContextTrailerModel? = null,
    @SerializedName("selfie") val selfieConfig: LiveSelfieConfig? = null,
    @SerializedName("billboard") val billboardConfig: BillboardConfig? = null,
    @SerializedName("livePlayUrl") val livePlayUrl: String?,
    @SerializedName("isCommerceTileEnabled") val isCommerceTileEnabled: Boolean? = null,
    @SerializedName("paywall") val paywall: Paywall? = null,
    @SerializedName("endsAt") val endsAt: Long? = null,
    @SerializedName("isBannerAdsEnabled") val isBannerAdsEnabled: Boolean? = false,
    @SerializedName("viewerCount") val viewerCount: Long?,
    @SerializedName("streamResizeMode") private val streamResizeMode: String? = null,
    @SerializedName("likeCount") var likeCount: Long? = null,
    @SerializedName("streamedTime") val streamedTime: String?,
    @SerializedName("categoryId") private val categoryId: String? = null,
    @SerializedName("streamFeatureFlags") val featureFlags: FeatureFlags? = null,
    @SerializedName("recordedLiveStartingSeekValue")
    var recordedLiveStartingSeekValue: Int? = null,
    @SerializedName("startTimeMs") val startTimeMs: Long? = null,
    @SerializedName("nativeInteraction") val nativeInteraction: Boolean? = null,
    @SerializedName("isMidRollAdsEnabled") val isMidRollAdsEnabled: Boolean? = false,
    @SerializedName("streamCta") val streamCta: StreamCta? = null,
    @SerializedName("isCreatorLive") val isCreatorLive: Boolean? = null,
    @SerializedName("isVerified") val isVerified: Boolean? = null,
    @SerializedName("isTrusted") val isTrusted: Boolean? = null

) : BaseDetModel() {
    // Declared in the body rather than the constructor, so it is not compared in equals, not
    // hashed, not printed and not parcelled.
    private val sourceTag: String = "lst"

    // Returning 0 says the parcelled form contains no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // Structural equality over every constructor property, checked one by one with Kotlin's
    // null-aware != so two nulls count as equal. The first mismatch returns false. Nested types
    // such as tokens, paywall or streamCta are compared with their own equals.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: the same instance is equal without walking all the fields.
        if (this === other) return true
        // The type check also makes other smart-cast to LiveStoryDet, so its private fields such
        // as description, watchLive and categoryId can be read below.
        if (other !is LiveStoryDet) return false

        // id is non-null, so this is a plain String comparison with no null case.
        if (id != other.id) return false
        if (ty != other.ty) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (tokens != other.tokens) return false
        if (isLive != other.isLive) return false
        if (cbUser != other.cbUser) return false
        if (channelId != other.channelId) return false
        // streamId is mutable. Two instances that were equal stop being equal once either one's
        // streamId changes.
        if (streamId != other.streamId) return false

        if (watchLive != other.watchLive) return false
        if (commerceMeta != other.commerceMeta) return false

        if (bigSqImgUrl != other.bigSqImgUrl) return false
        if (isCommerceWorthy != other.isCommerceWorthy) return false
        if (isMulticast != other.isMulticast) return false
        if (commentSuggestionsId != other.commentSuggestionsId) return false
        if (lastStream != other.lastStream) return false
        if (pitaraInfo != other.pitaraInfo) return false
        if (contextTrailerModel != other.contextTrailerModel) return false
        if (selfieConfig != other.selfieConfig) return false
        if (billboardConfig != other.billboardConfig) return false
        if (livePlayUrl != other.livePlayUrl) return false
        if (isCommerceTileEnabled != other.isCommerceTileEnabled) return false
        if (paywall != other.paywall) return false
        if (endsAt != other.endsAt) return false
        if (isBannerAdsEnabled != other.isBannerAdsEnabled) return false
        if (viewerCount != other.viewerCount) return false
        if (streamResizeMode != other.streamResizeMode) return false
        // likeCount is mutable, so equality between two instances can change after construction.
        if (likeCount != other.likeCount) return false
        if (streamedTime != other.streamedTime) return false
        if (categoryId != other.categoryId) return false
        if (featureFlags != other.featureFlags) return false

        // The third mutable field. Do not mutate an instance that is held in a HashSet or used as
        // a HashMap key, because both equals and hashCode depend on these fields.
        if (recordedLiveStartingSeekValue != other.recordedLiveStartingSeekValue) return false
        if (startTimeMs != other.startTimeMs) return false
        if (nativeInteraction != other.nativeInteraction) return false
        if (isMidRollAdsEnabled != other.isMidRollAdsEnabled) return false
        if (streamCta != other.streamCta) return false
        if (isCreatorLive != other.isCreatorLive) return false
        if (isVerified != other.isVerified) return false
        if (isTrusted != other.isTrusted) return false

        return true
    }

    // Combines the same properties that equals compares, in the same order, using the usual
    // multiply-by-31 fold, so equal objects always produce equal hashes. A null property
    // contributes 0. Example: if id hashes to h and ty is null, result is 31*h after the second
    // step.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (ty?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (tokens?.hashCode() ?: 0)
        // isLive is a non-null Boolean and maps to 1 or 0 by hand. The nullable Booleans below use
        // Boolean.hashCode instead, which on the JVM yields 1231 for true and 1237 for false.
        result = 31 * result + (if (isLive) 1 else 0)
        result = 31 * result + (cbUser?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (streamId?.hashCode() ?: 0)
        result = 31 * result + (watchLive?.hashCode() ?: 0)
        result = 31 * result + (commerceMeta?.hashCode() ?: 0)
        result = 31 * result + (bigSqImgUrl?.hashCode() ?: 0)
        result = 31 * result + (isCommerceWorthy?.hashCode() ?: 0)
        result = 31 * result + (isMulticast?.hashCode() ?: 0)
        result = 31 * result + (commentSuggestionsId?.hashCode() ?: 0)
        result = 31 * result + (lastStream?.hashCode() ?: 0)
        result = 31 * result + (pitaraInfo?.hashCode() ?: 0)
        result = 31 * result + (contextTrailerModel?.hashCode() ?: 0)
        result = 31 * result + (selfieConfig?.hashCode() ?: 0)
        result = 31 * result + (billboardConfig?.hashCode() ?: 0)
        result = 31 * result + (livePlayUrl?.hashCode() ?: 0)
        result = 31 * result + (isCommerceTileEnabled?.hashCode() ?: 0)
        result = 31 * result + (paywall?.hashCode() ?: 0)
        result = 31 * result + (endsAt?.hashCode() ?: 0)
        result = 31 * result + (isBannerAdsEnabled?.hashCode() ?: 0)
        result = 31 * result + (viewerCount?.hashCode() ?: 0)
        result = 31 * result + (streamResizeMode?.hashCode() ?: 0)
        // A var property. Changing likeCount after the object is stored in a hashed collection
        // leaves it in the wrong bucket.
        result = 31 * result + (likeCount?.hashCode() ?: 0)
        result = 31 * result + (streamedTime?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        result = 31 * result + (featureFlags?.hashCode() ?: 0)
        // The Int value's own hashCode is the number itself, so a seek value of 5 adds exactly 5
        // at this step.
        result = 31 * result + (recordedLiveStartingSeekValue?.hashCode() ?: 0)
        result = 31 * result + (startTimeMs?.hashCode() ?: 0)
        result = 31 * result + (nativeInteraction?.hashCode() ?: 0)
        result = 31 * result + (isMidRollAdsEnabled?.hashCode() ?: 0)
        result = 31 * result + (streamCta?.hashCode() ?: 0)
        result = 31 * result + (isCreatorLive?.hashCode() ?: 0)
        result = 31 * result + (isVerified?.hashCode() ?: 0)
        result = 31 * result + (isTrusted?.hashCode() ?: 0)
        // Int arithmetic wraps silently on overflow. This is normal for a hash and does not affect
        // correctness.
        return result
    }

    // Builds a readable dump of the fields. Each nested object appears through its own toString,
    // and a null appears as the text "null". Private fields such as description and commerceMeta
    // are included, so avoid logging it where that content must not appear.
    override fun toString(): String {
        return "LiveStoryDet(" +
                "id=$id" +
                ", ty=$ty" +
                ", title=$title" +
                ", description=$description" +
                ", tokens=$tokens" +
                ", isLive=$isLive" +
                ", cbUser=$cbUser" +
                ", channelId=$channelId" +
                ", streamId=$streamId" +
                ", watchLive=$watchLive" +
                ", commerceMeta=$commerceMeta" +
                ", bigSqImgUrl=$bigSqImgUrl" +
                ", isCommerceWorthy=$isCommerceWorthy" +
                ", isMulticast=$isMulticast" +
                ", commentSuggestionsId=$commentSuggestionsId" +
                ", lastStream=$lastStream" +
                ", pitaraInfo=$pitaraInfo" +
                ", contextTrailerModel=$contextTrailerModel" +
                ", selfieConfig=$selfieConfig" +
                ", billboardConfig=$billboardConfig" +
                ", livePlayUrl=$livePlayUrl" +
                ", isCommerceTileEnabled=$isCommerceTileEnabled" +
                ", paywall=$paywall" +
                ", endsAt=$endsAt" +
                ", isBannerAdsEnabled=$isBannerAdsEnabled" +
                ", viewerCount=$viewerCount" +
                ", streamResizeMode=$streamResizeMode" +
                ", likeCount=$likeCount" +
                ", streamedTime=$streamedTime" +
                ", categoryId=$categoryId" +
                ", featureFlags=$featureFlags" +
                ", recordedLiveStartingSeekValue=$recordedLiveStartingSeekValue" +
                ", startTimeMs=$startTimeMs" +
                ", nativeInteraction=$nativeInteraction" +
                ", isMidRollAdsEnabled=$isMidRollAdsEnabled" +
                ", streamCta=$streamCta" +
                ")"
    }

    // The write order here is the wire format. Every read in createFromParcel must consume values
    // in exactly this sequence, or every later field is read from the wrong offset.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // id is non-null here, which keeps the reader's readString()!! from throwing for data
        // written by this method.
        out.writeString(id)
        // writeString handles null on its own, so plain String fields need no presence flag.
        // readString returns null for them on the way back.
        out.writeString(ty)
        out.writeString(title)
        out.writeString(description)
        // tokens is a val, so the compiler smart-casts it to non-null in the else branch. The flag
        // tells the reader whether to call Token.CREATOR at all.
        if (tokens == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            tokens.writeToParcel(out, flags)
        }
        // isLive cannot be null, so it is written as a single int with no presence flag. Example:
        // true becomes 1.
        out.writeInt(if (isLive) 1 else 0)

        out.writeString(cbUser)
        out.writeString(channelId)
        out.writeString(streamId)

        // Nested Parcelables write their own fields right after the flag. Their internal layout
        // must stay in step with their own creators as well.
        if (watchLive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            watchLive.writeToParcel(out, flags)
        }

        if (commerceMeta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            commerceMeta.writeToParcel(out, flags)
        }

        out.writeString(bigSqImgUrl)
        // A nullable Boolean takes one or two ints. null becomes [0], true becomes [1, 1] and
        // false becomes [1, 0]. The reader mirrors this with readInt() == 0 for null and readInt()
        // != 0 for the value.
        if (isCommerceWorthy == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isCommerceWorthy) 1 else 0)
        }

        if (isMulticast == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isMulticast) 1 else 0)
        }
        // Written between two flagged Booleans. Moving this line shifts every field after it.
        out.writeString(commentSuggestionsId)

        if (lastStream == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (lastStream) 1 else 0)
        }

        if (pitaraInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pitaraInfo.writeToParcel(out, flags)
        }

        if (contextTrailerModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contextTrailerModel.writeToParcel(out, flags)
        }

        if (selfieConfig == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            selfieConfig.writeToParcel(out, flags)
        }

        if (billboardConfig == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Read back through parcelize's parcelableCreator lookup rather than a CREATOR field,
            // but it must still follow the same flag-then-body layout.
            billboardConfig.writeToParcel(out, flags)
        }

        out.writeString(livePlayUrl)

        if (isCommerceTileEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isCommerceTileEnabled) 1 else 0)
        }

        if (paywall == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            paywall.writeToParcel(out, flags)
        }

        if (endsAt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A nullable Long uses an int flag followed by a long. Example: endsAt of 1000 becomes
            // [1, 1000L], and null becomes [0].
            out.writeLong(endsAt)
        }

        if (isBannerAdsEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isBannerAdsEnabled) 1 else 0)
        }

        if (viewerCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // viewerCount is a val, so the smart cast lets it be written without a fallback.
            out.writeLong(viewerCount)
        }

        out.writeString(streamResizeMode)

        if (likeCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // likeCount is a var, and Kotlin cannot smart-cast a var property after the null
            // check. The ?: 0 only satisfies the type checker, because the null case was already
            // handled by the flag above.
            out.writeLong(likeCount ?: 0)
        }

        out.writeString(streamedTime)
        out.writeString(categoryId)
        if (featureFlags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            featureFlags.writeToParcel(out, flags)
        }

        if (recordedLiveStartingSeekValue == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Same situation as likeCount: recordedLiveStartingSeekValue is a var, so the fallback
            // exists only for typing. It is written as an int, and the reader uses readInt to
            // match.
            out.writeInt(recordedLiveStartingSeekValue ?: 0)
        }

        if (startTimeMs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // startTimeMs is a val Long, written as a long after its flag, like endsAt.
            out.writeLong(startTimeMs)
        }

        if (nativeInteraction == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (nativeInteraction) 1 else 0)
        }

        if (isMidRollAdsEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isMidRollAdsEnabled) 1 else 0)
        }

        if (streamCta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            streamCta.writeToParcel(out, flags)
        }

        // These three flagged Booleans come last and match the last three constructor arguments in
        // createFromParcel.
        if (isCreatorLive == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isCreatorLive) 1 else 0)
        }

        if (isVerified == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isVerified) 1 else 0)
        }

        if (isTrusted == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isTrusted) 1 else 0)
        }
    }

    // Android looks up a static field named CREATOR to rebuild Parcelables. @JvmField exposes this
    // property as a real public static field instead of a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStoryDet> = ParcelCreator()
    }

    // Rebuilds a LiveStoryDet from a parcel written by writeToParcel. Kept as a named nested class
    // so that CREATOR can point to one shared instance.
    class ParcelCreator : Parcelable.Creator<LiveStoryDet> {
        /**
         * Kotlin evaluates function arguments left to right. That rule is what lets this single
         * constructor call consume the parcel in the same order writeToParcel produced it. Each if
         * (parcel.readInt() == 0) null else … reads a presence flag and then either stops or reads
         * the value. The first readString()!! throws if the parcel holds a null id.
         */
        override fun createFromParcel(parcel: Parcel): LiveStoryDet {
            // The arguments are positional and follow the constructor's declaration order, not
            // JSON keys. Inserting a parameter in the middle of the constructor silently shifts
            // every argument after it, unless this list changes too.
            return LiveStoryDet(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Token.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,

                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else WatchLiveCta.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CommerceMeta.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else PitaraInitialModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ContextTrailerModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else LiveSelfieConfig.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else parcelableCreator<BillboardConfig>().createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else Paywall.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else FeatureFlags.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else StreamCta.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0

            )
        }

        /**
         * Required by Parcelable.Creator so that arrays of this type can be unparcelled. It
         * returns an array of the requested size with every slot null, and the framework fills the
         * slots afterwards.
         */
        override fun newArray(size: Int): Array<LiveStoryDet?> {
            return arrayOfNulls(size)
        }
    }
}
