/*
 * Holds one story item that Gson fills from short JSON keys, and turns it into an Android Parcel
 * and back. writeToParcel writes the fields in declaration order, and the Parcel constructor reads
 * them back in exactly that order. Strings are written directly, while every other nullable value
 * is preceded by an int flag. Adding, removing or reordering a field means changing the
 * constructor and writeToParcel together, or every later read shifts. equals, hashCode and
 * toString are written by hand over the same 28 fields.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.core.models.FavConfigModel
import com.dorririx.platform.feed.data.models.CreationFXModel
import com.dorririx.platform.feed.data.models.KoralPoll
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel

/**
 * type and favConfigModel are private and non-nullable, but they still take part in parcelling,
 * equality, hashing and toString; the parcel constructor applies !! to both, so reading a parcel
 * where either was null throws NullPointerException.
 */
data class StoryDataModel(
    @SerializedName("id")
    val id: String?,

    @SerializedName("ty")
    private val type: String,

    @SerializedName("media")
    val media: Media?,

    @SerializedName("db")
    val doneByUser: String?,

    @SerializedName("lc")
    val likeCount: Int?,

    @SerializedName("cc")
    val commentCount: Int?,

    @SerializedName("sh_c")
    val shareCount: Int,

    @SerializedName("t")
    val title: String?,

    @SerializedName("vc")
    val viewCount: Int?,

    @SerializedName("audioTrackName")
    val audioTrackName: String?,

    @SerializedName("disableComments")
    val isCommentDisabled: Boolean?,

    @SerializedName("showMusicBtn")
    val musicBtnEnabled: Boolean?,

    @SerializedName("fav")
    private val favConfigModel: FavConfigModel,

    @SerializedName("package")
    val sharePlatform: String?,

    @SerializedName("musicConfig")
    val musicConfig: MusicConfig?,

    @SerializedName("lf")
    val lf: Boolean?,

    @SerializedName("url")
    private val url: String?,

    @SerializedName("bcon")
    val buttonConfig: ButtonConfig?,

    @SerializedName("isWidgetDisabled")
    val isWidgetDisabled: Boolean?,

    @SerializedName("impression")
    val impressionsModel: ImpressionsModel?,

    @SerializedName("koralPoll")
    val koralPoll: KoralPoll?,

    @SerializedName("creation")
    val creationFXModel: CreationFXModel?,

    @SerializedName("story-ui-config")
    val storyUIConfigModel: StoryUIConfigModel?,

    @SerializedName("articles")
    val articles:ArrayList<ArticleModel>?,

    @SerializedName("initialDelayInMillis")
    val initialDelayInMillis: Long?,

    @SerializedName("btnDurationInMillis")
    val btnDurationInMillis: Long?,

    @SerializedName("cardDurationInMillis")
    val cardDurationInMillis:Long?,

    @SerializedName("adMessage")
    val adMessage:String?
) : BaseDetModel(), Parcelable {
    // Each nullable non-string field first reads the presence flag and reads the value only when
    // the flag is non-zero, so a 0 consumes nothing more; for example likeCount=5 is stored as 1,5
    // and comes back as 5, while null is stored as 0 and comes back as null.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt().let { if (it != 0) Media.CREATOR.createFromParcel(parcel) else null },
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
        parcel.readParcelable<FavConfigModel>(StoryDataModel::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readInt().let { if (it != 0) MusicConfig.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
        parcel.readString(),
        parcel.readInt().let { if (it != 0) ButtonConfig.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
        parcel.readInt().let { if (it != 0) ImpressionsModel.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt().let { if (it != 0) KoralPoll.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt().let { if (it != 0) CreationFXModel.CREATOR.createFromParcel(parcel) else null },
        parcel.readInt().let { if (it != 0) parcelableCreator<StoryUIConfigModel>().createFromParcel(parcel) else null },
        parcel.readInt().let {
            // A present list is stored as the flag, then a count, then that many articles; an
            // empty list is 1,0 and reads back as an empty ArrayList, not null.
            if (it != 0) {
                // The count also sets the initial capacity of the list.
                val count = parcel.readInt()
                val articles = ArrayList<ArticleModel>(count)
                repeat(count) {
                    articles.add(ArticleModel.CREATOR.createFromParcel(parcel))
                }
                articles
            } else null
        },
        parcel.readInt().let { if (it != 0) parcel.readLong() else null },
        parcel.readInt().let { if (it != 0) parcel.readLong() else null },
        parcel.readInt().let { if (it != 0) parcel.readLong() else null },
        parcel.readString()
    )

    // Nested models other than favConfigModel are written with flags 0 and without their class
    // name, so the reader must call the matching CREATOR at the same position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a 1/0 presence flag
        parcel.writeString(id)
        // type is written with no presence flag, matching the !! on the reading side.
        parcel.writeString(type)
        // Writes 1 and then the model's own fields, or a single 0 when media is null.
        media?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(doneByUser)
        likeCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        commentCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // shareCount is a non-nullable Int, so it is written bare and read back with a plain
        // readInt.
        parcel.writeInt(shareCount)
        parcel.writeString(title)
        viewCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(audioTrackName)
        isCommentDisabled?.let {
            parcel.writeInt(1)
            // A Boolean takes two ints when present: true is 1,1 and false is 1,0, while null is a
            // single 0. The reader turns the second int back with != 0.
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        musicBtnEnabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // Only favConfigModel goes through writeParcelable with the caller's flags; the reader's
        // readParcelable depends on this framing.
        parcel.writeParcelable(favConfigModel, flags)
        parcel.writeString(sharePlatform)
        musicConfig?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        lf?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(url)
        buttonConfig?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        isWidgetDisabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        impressionsModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        koralPoll?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        creationFXModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        storyUIConfigModel?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The size is written before the elements so the reader knows how many ArticleModel
        // entries to read.
        articles?.let { articles->
            parcel.writeInt(1)
            parcel.writeInt(articles.size)
            articles.forEach { article->
                article.writeToParcel(parcel,0)
            }
        } ?: parcel.writeInt(0)
        // The three durations are written as longs after a flag, and read back with readLong.
        initialDelayInMillis?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        btnDurationInMillis?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        cardDurationInMillis?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // adMessage is the last value written, matching the final readString in the constructor;
        // anything added after it must be added in both places.
        parcel.writeString(adMessage)
    }

    // Returns 0, so no special contents such as file descriptors are reported for this parcelable.
    override fun describeContents(): Int {
        return 0
    }

    // Compares all 28 constructor fields one by one and returns false at the first mismatch.
    // Nested models use their own equals, and articles compares the two lists element by element
    // in order. State held in BaseDetModel is not compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check also makes the private fields of other reachable for the comparisons
        // below.
        if (other !is StoryDataModel) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (media != other.media) return false
        if (doneByUser != other.doneByUser) return false
        if (likeCount != other.likeCount) return false
        if (commentCount != other.commentCount) return false
        if (shareCount != other.shareCount) return false
        if (title != other.title) return false
        if (viewCount != other.viewCount) return false
        if (audioTrackName != other.audioTrackName) return false
        if (isCommentDisabled != other.isCommentDisabled) return false
        if (musicBtnEnabled != other.musicBtnEnabled) return false
        if (favConfigModel != other.favConfigModel) return false
        if (sharePlatform != other.sharePlatform) return false
        if (musicConfig != other.musicConfig) return false
        if (lf != other.lf) return false
        if (url != other.url) return false
        if (buttonConfig != other.buttonConfig) return false
        if (isWidgetDisabled != other.isWidgetDisabled) return false
        if (impressionsModel != other.impressionsModel) return false
        if (koralPoll != other.koralPoll) return false
        if (creationFXModel != other.creationFXModel) return false
        if (storyUIConfigModel != other.storyUIConfigModel) return false
        if (articles != other.articles) return false
        if (initialDelayInMillis != other.initialDelayInMillis) return false
        if (btnDurationInMillis != other.btnDurationInMillis) return false
        if (cardDurationInMillis != other.cardDurationInMillis) return false
        if (adMessage != other.adMessage) return false

        return true
    }

    // Folds the same 28 fields as equals, so equal objects get equal hashes; a null field adds 0.
    // For example, id="a" (hash 97) and type="b" (hash 98) give 31*97+98=3105 after two steps. Int
    // overflow wraps silently.
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + (media?.hashCode() ?: 0)
        result = 31 * result + (doneByUser?.hashCode() ?: 0)
        result = 31 * result + (likeCount?.hashCode() ?: 0)
        result = 31 * result + (commentCount?.hashCode() ?: 0)
        // An Int's hash is its own value, so shareCount is added directly.
        result = 31 * result + shareCount
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (viewCount?.hashCode() ?: 0)
        result = 31 * result + (audioTrackName?.hashCode() ?: 0)
        result = 31 * result + (isCommentDisabled?.hashCode() ?: 0)
        result = 31 * result + (musicBtnEnabled?.hashCode() ?: 0)
        result = 31 * result + favConfigModel.hashCode()
        result = 31 * result + (sharePlatform?.hashCode() ?: 0)
        result = 31 * result + (musicConfig?.hashCode() ?: 0)
        result = 31 * result + (lf?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (buttonConfig?.hashCode() ?: 0)
        result = 31 * result + (isWidgetDisabled?.hashCode() ?: 0)
        result = 31 * result + (impressionsModel?.hashCode() ?: 0)
        result = 31 * result + (koralPoll?.hashCode() ?: 0)
        result = 31 * result + (creationFXModel?.hashCode() ?: 0)
        result = 31 * result + (storyUIConfigModel?.hashCode() ?: 0)
        result = 31 * result + (articles?.hashCode() ?: 0)
        result = 31 * result + (initialDelayInMillis?.hashCode() ?: 0)
        result = 31 * result + (btnDurationInMillis?.hashCode() ?: 0)
        result = 31 * result + (cardDurationInMillis?.hashCode() ?: 0)
        result = 31 * result + (adMessage?.hashCode() ?: 0)
        return result
    }

    // Includes the private fields type, favConfigModel and url, and relies on each nested model's
    // toString.
    override fun toString(): String {
        return "StoryDataModel(id=$id, type=$type, media=$media, doneByUser=$doneByUser, likeCount=$likeCount, commentCount=$commentCount, shareCount=$shareCount, title=$title, viewCount=$viewCount, audioTrackName=$audioTrackName, isCommentDisabled=$isCommentDisabled, musicBtnEnabled=$musicBtnEnabled, favConfigModel=$favConfigModel, sharePlatform=$sharePlatform, musicConfig=$musicConfig, lf=$lf, url=$url, buttonConfig=$buttonConfig, isWidgetDisabled=$isWidgetDisabled, impressionsModel=$impressionsModel, koralPoll=$koralPoll, creationFXModel=$creationFXModel, storyUIConfigModel=$storyUIConfigModel, articles=$articles, initialDelayInMillis=$initialDelayInMillis, btnDurationInMillis=$btnDurationInMillis, cardDurationInMillis=$cardDurationInMillis, adMessage=$adMessage)"
    }

    // The companion is named CREATOR so that the Android framework finds it as the static creator
    // field when it unparcels this class.
    companion object CREATOR : Parcelable.Creator<StoryDataModel> {
        override fun createFromParcel(parcel: Parcel): StoryDataModel {
            return StoryDataModel(parcel)
        }

        /**
         * Returns an array of the requested size in which every slot is null, as
         * Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<StoryDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
