package com.dorririx.platform.navigation.data.datamodel

import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LiveStoryDet
import com.dorririx.platform.live.page.data.widgetconfig.NoLiveStreamDataModel
import com.dorririx.platform.live.page.data.widgetconfig.UpcomingLiveDataModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Gson adapter that picks the concrete det model of a live page's "det" map from the entry's "ty"
 * field: the tags the models carry themselves (LiveStoryDet "lst", recorded stories "rst" as
 * explore reads them, CbUserDet "cb_user", UpcomingLiveDataModel "ulsc", NoLiveStreamDataModel
 * "nlsc"). A missing or unknown "ty" gives null, so the page's lookup of that entry finds nothing.
 */
class DetModelDeserializer : JsonDeserializer<BaseDetModel> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BaseDetModel? {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val ty = jsonObject.get("ty")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        val type = when (ty) {
            "lst", "rst" -> LiveStoryDet::class.java
            "cb_user" -> CbUserDet::class.java
            "ulsc" -> UpcomingLiveDataModel::class.java
            "nlsc" -> NoLiveStreamDataModel::class.java
            else -> return null
        }
        return context!!.deserialize(jsonObject, type)
    }
}
