/*
 * Turns a JSON broadcast payload into a concrete BroadCastData subtype, chosen by its "ty" string.
 * Gson calls deserialize with the element. The method reads "ty", picks the matching class, and
 * hands the same whole object back to the Gson context to fill that class's fields. A payload with
 * no "ty", or with a value not listed, yields null rather than an error, so callers must handle a
 * null result.
 */
package app.broadcast

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.datasource.InAppData
import com.dorririx.core.models.BroadCastData
import com.dorririx.core.models.ProfileImageData
import com.dorririx.homeImpl.broadcast.SwitchRootTabBroadcast
import com.dorririx.homeImpl.model.AppConfigData
import com.dorririx.homeImpl.model.CartItemCountData
import com.dorririx.homeImpl.model.GuestLoginBroadcastData
import com.dorririx.homeImpl.model.OnbData
import com.dorririx.homeImpl.share.StoryPostedData
import java.lang.reflect.Type

class BroadcastDeserializer : JsonDeserializer<BroadCastData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BroadCastData? {
        val jsonObject = json?.asJsonObject
        // A null json or a missing "ty" stops here with null, before any class is chosen.
        val ty = jsonObject?.get("ty")?.asString ?: return null

        // Matching is exact and case-sensitive: "ONB_DATA" maps to OnbData, but "onb_data" falls
        // to else and returns null. Each branch relies on Gson passing a non-null context.
        return when (ty) {
            "ONB_DATA" -> context!!.deserialize<OnbData>(jsonObject, OnbData::class.java)
            "in_app_data" -> context!!.deserialize<InAppData>(jsonObject, InAppData::class.java)
            "story_posted" -> context!!.deserialize<StoryPostedData>(
                jsonObject,
                StoryPostedData::class.java
            )

            "profile_image_changed" -> context!!.deserialize<ProfileImageData>(
                jsonObject,
                ProfileImageData::class.java
            )
            "guest_login" -> context!!.deserialize<GuestLoginBroadcastData>(
                jsonObject,
                GuestLoginBroadcastData::class.java
            )

            "cart_item_count_data" -> context!!.deserialize<CartItemCountData>(
                jsonObject,
                CartItemCountData::class.java
            )

            "APP_CONFIG_LOAD" -> context!!.deserialize<AppConfigData>(
                jsonObject,
                AppConfigData::class.java
            )

            "on_deeplink_received" -> context!!.deserialize<DeeplinkReceivedBroadcastData>(
                jsonObject,
                DeeplinkReceivedBroadcastData::class.java
            )

            "SWITCH_ROOT_TAB" -> context!!.deserialize<SwitchRootTabBroadcast>(
                jsonObject,
                SwitchRootTabBroadcast::class.java
            )
            else -> null
        }
    }
}
