/*
 * Carries one story item in the feed and moves it between Android components as a Parcelable.
 * writeToParcel lays the fields out in declaration order, and CREATOR.createFromParcel reads them
 * back in that same order, so the two methods form one wire format and must change together.
 * Nullable numbers, booleans and most nested models are preceded by an int flag, 0 for absent and
 * 1 for present. Strings, and the models passed to writeParcelable, handle null on their own.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.appComponent.feed.data.models.CreationFXModel
import com.dorririx.appComponent.feed.data.models.KoralPoll
import com.dorririx.common.creation.FavConfigModel
import com.dorririx.platform.base.data.models.CommerceMeta
import com.dorririx.platform.feed.data.models.detmodels.storydata.ButtonConfig
import com.dorririx.platform.feed.data.models.detmodels.storydata.ImpressionsModel
import com.dorririx.platform.navigation.data.datamodel.BaseDetModel

import serialization.JsonFieldName

data class StoryDataModel(
    @JsonFieldName("id")
            val id: String?,
    @JsonFieldName("ty")
            val type: String,
    @JsonFieldName("media")
            val media: Media?,
    @JsonFieldName("db")
            val doneByUser: String?,
    @JsonFieldName("lc")
            val likeCount: Int?,
    @JsonFieldName("cc")
            val commentCount: Int?,
    @JsonFieldName("sh_c")
            val shareCount: Int,
    @JsonFieldName("t")
            val title: String?,
    @JsonFieldName("vc")
            val viewCount: Int?,
    @JsonFieldName("audioTrackName")
            val audioTrackName: String?,
    @JsonFieldName("disableComments")
            val isCommentDisabled: Boolean?,
    @JsonFieldName("showMusicBtn")
            val musicBtnEnabled: Boolean?,
    @JsonFieldName("fav")
            val favConfigModel: FavConfigModel,
    @JsonFieldName("package")
            val sharePlatform: String?,
    @JsonFieldName("musicConfig")
            val musicConfig: MusicConfig?,
    @JsonFieldName("lf")
            val lf: Boolean?,
    @JsonFieldName("url")
            val url: String?,
    @JsonFieldName("bcon")
            val buttonConfig: ButtonConfig?,
    @JsonFieldName("isWidgetDisabled")
            val isWidgetDisabled: Boolean?,
    @JsonFieldName("impression")
            val impressionsModel: ImpressionsModel?,
    @JsonFieldName("koralPoll")
            val koralPoll: KoralPoll?,
    @JsonFieldName("creation")
            val creationFXModel: CreationFXModel?,
    @JsonFieldName("story-ui-config")
            val storyUIConfigModel: StoryUIConfigModel?,
    @JsonFieldName("articles")
            val articles: ArrayList<ArticleModel>?,
    @JsonFieldName("initialDelayInMillis")
            val initialDelayInMillis: Long?,
    @JsonFieldName("btnDurationInMillis")
            val btnDurationInMillis: Long?,
    @JsonFieldName("cardDurationInMillis")
            val cardDurationInMillis: Long?,
    @JsonFieldName("adMessage")
            val adMessage: String?,
    @JsonFieldName("commerceMeta")
            val commerceMeta: CommerceMeta?
): BaseDetModel() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoryDataModel> {
            override fun createFromParcel(parcel: Parcel): StoryDataModel {
                // Kotlin evaluates constructor arguments left to right, so each argument consumes
                // the parcel in the order writeToParcel wrote it, and moving one argument shifts
                // every later read. A flagged field reads its flag first: likeCount stored as 1
                // then 42 becomes 42, while a lone 0 becomes null without reading a value.
                return StoryDataModel(
                    parcel.readString(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else Media.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readParcelable<FavConfigModel>(StoryDataModel::class.java.classLoader)!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else MusicConfig.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readParcelable<ButtonConfig>(StoryDataModel::class.java.classLoader),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readParcelable<ImpressionsModel>(StoryDataModel::class.java.classLoader),
                    if (parcel.readInt() == 0) null else KoralPoll.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CreationFXModel.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else StoryUIConfigModel.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ArrayList<ArticleModel>().apply {
                        // The list is stored as a presence flag, then an element count, then each
                        // element, so a stored empty list comes back as an empty list, not null.
                        val size = parcel.readInt()
                        for (i in 0 until size) add(ArticleModel.CREATOR.createFromParcel(parcel))
                    },
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readParcelable<CommerceMeta>(StoryDataModel::class.java.classLoader),
                )
            }

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires for typed arrays.
            override fun newArray(size: Int): Array<StoryDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Returns 0, so the parcel reports no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        // Models written with their own writeToParcel get a manual 0/1 flag, because they are read
        // back through their CREATOR rather than through readParcelable.
        if (media == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            media.writeToParcel(dest, flags)
        }
        dest.writeString(doneByUser)
        // For a nullable Int, null writes just 0, while 42 writes 1 then 42, two ints in the
        // parcel.
        if (likeCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likeCount)
        }
        if (commentCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(commentCount)
        }
        // shareCount is non-null, so it is written bare and read with a single readInt.
        dest.writeInt(shareCount)
        dest.writeString(title)
        if (viewCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(viewCount)
        }
        dest.writeString(audioTrackName)
        // A nullable Boolean uses up to two ints: null is 0, true is 1 then 1, and false is 1 then
        // 0. The reader turns the second int into true when it is non-zero.
        if (isCommentDisabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isCommentDisabled) 1 else 0)
        }
        if (musicBtnEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (musicBtnEnabled) 1 else 0)
        }
        // writeParcelable records the object together with its class, so readParcelable can
        // rebuild it with the class loader passed on read; the reader's !! relies on
        // favConfigModel being non-null.
        dest.writeParcelable(favConfigModel, flags)
        dest.writeString(sharePlatform)
        if (musicConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            musicConfig.writeToParcel(dest, flags)
        }
        if (lf == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (lf) 1 else 0)
        }
        dest.writeString(url)
        // buttonConfig, impressionsModel and commerceMeta go through writeParcelable with no extra
        // flag, since readParcelable itself returns null for a null entry.
        dest.writeParcelable(buttonConfig, flags)
        if (isWidgetDisabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isWidgetDisabled) 1 else 0)
        }
        dest.writeParcelable(impressionsModel, flags)
        if (koralPoll == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            koralPoll.writeToParcel(dest, flags)
        }
        if (creationFXModel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            creationFXModel.writeToParcel(dest, flags)
        }
        if (storyUIConfigModel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            storyUIConfigModel.writeToParcel(dest, flags)
        }
        // A list of two articles writes 1, then 2, then both articles. Each ArticleModel writes
        // its own fields, which ArticleModel.CREATOR reads back inside the loop.
        if (articles == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(articles.size)
            articles.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        // Durations are written as longs after their int flag, matching the readLong calls in
        // createFromParcel.
        if (initialDelayInMillis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(initialDelayInMillis)
        }
        if (btnDurationInMillis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(btnDurationInMillis)
        }
        if (cardDurationInMillis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(cardDurationInMillis)
        }
        dest.writeString(adMessage)
        // commerceMeta is the last entry, so a field added after it must also be read at the end
        // of createFromParcel.
        dest.writeParcelable(commerceMeta, flags)
    }

}
