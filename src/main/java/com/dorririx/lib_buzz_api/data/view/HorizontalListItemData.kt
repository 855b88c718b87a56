/*
 * Packs one horizontal-list entry into an Android Parcel and rebuilds it from one. writeToParcel
 * writes six strings in a fixed order. It then writes the stream, creator and analytics objects in
 * turn, each as a 0 or 1 marker followed, when the marker is 1, by that object's own parcel form.
 * CREATOR.createFromParcel reads everything back in the same order and passes nested data to each
 * type's CREATOR, so any change to field order or markers must be made on both sides.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData
import com.dorririx.lib_buzz_api.data.model.AnalyticsData
import com.dorririx.lib_buzz_api.data.model.VibeCreatorData
import com.dorririx.lib_buzz_api.data.model.VibeStreamData

// This will be use as a model data for all the item be shown in a horizontal list.
data class HorizontalListItemData(
        val id: String?,
        val iid: String?,
        val title: String?,
        val subtitle: String?,
        val imageUrl: String?,
        val clickUrl: String?,

        val stream: VibeStreamData?,
        val creator: VibeCreatorData?,
        // for tracking the view.
        val analyticsModel: AnalyticsData?

) : ViewData, Parcelable {
    /**
     * Zero means no special contents, such as a file descriptor, are declared for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(iid)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        parcel.writeString(clickUrl)

        // Marker 0 means null and nothing else follows; marker 1 means the stream's own fields
        // come next, so a null stream costs one int.
        if (stream == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            stream.writeToParcel(parcel, flags)
        }

        if (creator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            creator.writeToParcel(parcel, flags)
        }

        if (analyticsModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            analyticsModel.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : android.os.Parcelable.Creator<HorizontalListItemData> {

        override fun createFromParcel(parcel: Parcel): HorizontalListItemData {

            val id = parcel.readString()
            val iid = parcel.readString()
            val title = parcel.readString()
            val subtitle = parcel.readString()
            val imageUrl = parcel.readString()
            val clickUrl = parcel.readString()
            // The marker is read before deciding whether to call a nested CREATOR, which must
            // consume exactly what that type's writeToParcel wrote, or every later field shifts.
            val stream = if (parcel.readInt() == 0) null else VibeStreamData.CREATOR.createFromParcel(parcel)

            val creator = if (parcel.readInt() == 0) null else VibeCreatorData.CREATOR.createFromParcel(parcel)

            val analyticsModel = if (parcel.readInt() == 0) null else AnalyticsData.CREATOR.createFromParcel(parcel)

            return HorizontalListItemData(id, iid, title, subtitle, imageUrl, clickUrl, stream, creator, analyticsModel)
        }

        override fun newArray(size: Int): Array<HorizontalListItemData?> {
            return arrayOfNulls(size)
        }
    }

}
