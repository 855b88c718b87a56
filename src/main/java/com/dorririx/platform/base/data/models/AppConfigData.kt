/*
 * A broadcast payload that bundles web view widget data, upgrade data and launch pop-up data, with
 * hand-written Parcelable support. Each nullable part is written as a 0/1 presence int followed by
 * its own parcel data, and ty comes last. AppConfigCreator reads the fields back in exactly that
 * order.
 */
package com.dorririx.platform.base.data.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.dorririx.platform.channels.widget.WebViewWidgetModel

import com.google.gson.annotations.SerializedName

data class AppConfigData(
    var data: WebViewWidgetModel?, var upgradeData: AppUpgradData?,
    var appLaunchPopUpData: AppLaunchPopUpData?,
    @SerializedName("ty") private val ty: String
) : BroadCastData(ty), Parcelable {

    override fun describeContents() : Int{
        return 0
    }

    /**
     * The write order here must match createFromParcel field for field, or every later read is
     * misaligned.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because a var property can't be smart-cast after the null check.
            data!!.writeToParcel(out, flags)
        }
        if (upgradeData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            upgradeData!!.writeToParcel(out, flags)
        }
        if (appLaunchPopUpData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            appLaunchPopUpData!!.writeToParcel(out, flags)
        }
        // ty is a non-null String, so the creator's readString()!! expects a value in this
        // position.
        out.writeString(ty)
    }

    class AppConfigCreator : Parcelable.Creator<AppConfigData> {
        override fun createFromParcel(parcel: Parcel) : AppConfigData {
            return AppConfigData(
                if (parcel.readInt() == 0) null else (parcelableCreator<WebViewWidgetModel>().createFromParcel(
                    parcel
                )),
                if (parcel.readInt() == 0) null else (AppUpgradData.CREATOR.createFromParcel(
                    parcel
                )),
                if (parcel.readInt() == 0) null else (AppLaunchPopUpData.CREATOR.createFromParcel(
                    parcel
                )),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int) : Array<AppConfigData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<AppConfigData> by AppConfigCreator()
}
