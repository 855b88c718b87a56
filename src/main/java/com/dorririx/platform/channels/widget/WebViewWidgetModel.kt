/*
 * Parcelable, Gson-mapped description of one web widget: url, position, size, margins and an
 * optional id. WebViewWidgetManager.show reads its id and url.
 */
package com.dorririx.platform.channels.widget

import com.google.gson.Gson
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.di.PlatformComponentHolder
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebViewWidgetModel(
    @SerializedName("url")
    val url: String,
    @SerializedName("pos")
    val pos: Int,
    @SerializedName("width")
    val width: Float,
    @SerializedName("height")
    val height: Float,
    @SerializedName("marginHorizontal")
    val marginHorizontal: Float,
    @SerializedName("marginVertical")
    val marginVertical: Float,
    @SerializedName("id")
    val id: String?
) : BaseModel() {

    companion object{
    private val gson = Gson()

    /**
     * Resolved on first access only. componentFlow must be set by then, or the !! throws
     * NullPointerException.
     */
    private val crashReportingManager by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }
}

}
