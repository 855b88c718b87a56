/*
 * Parcelable broadcast payload grouping nullable web view widget, upgrade and launch popup data;
 * ty is also handed to the BroadCastData constructor.
 */
package com.dorririx.homeImpl.model

import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppConfigData(
    var data: WebViewWidgetModel?,
    var upgradeData: AppUpgradData?,
    var appLaunchPopUpData: AppLaunchPopUpData?,
    @SerializedName("ty")
    val ty: String
) : BroadCastData(ty) , Parcelable
