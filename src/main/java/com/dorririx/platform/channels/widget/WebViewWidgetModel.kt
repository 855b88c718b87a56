package com.dorririx.platform.channels.widget

import com.google.gson.Gson
import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.di.PlatformComponentHolder
import json.JsonFieldName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebViewWidgetModel(
    @JsonFieldName("url")
    val url: String,
    @JsonFieldName("pos")
    val pos: Int,
    @JsonFieldName("width")
    val width: Float,
    @JsonFieldName("height")
    val height: Float,
    @JsonFieldName("marginHorizontal")
    val marginHorizontal: Float,
    @JsonFieldName("marginVertical")
    val marginVertical: Float,
    @JsonFieldName("id")
    val id: String?
) : BaseModel() {

    companion object{
    private val gson = Gson()

    private val crashReportingManager by lazy {
        // Resolved on first use; the !! throws if the component flow is still unset then.
        PlatformComponentHolder.getComponentFlow()!!.invoke().crashReportingManager()
    }
}

}
