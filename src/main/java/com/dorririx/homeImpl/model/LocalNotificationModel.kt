package com.dorririx.homeImpl.model

import android.os.Bundle
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.extentions.jsonArrayToStringList
import org.json.JSONArray
import java.util.Random
import java.util.UUID

class LocalNotificationModel(
        var title: String,
        val text: String?,
        val time: Long,
        val maxAge: Long?,
        val rethrowable: Boolean?,
        val imageUrl: String?,
        val notificationID: String?,
        val type: String?,
        val redirectUrl: String?,
        val isSticky: Boolean?,
        val localNotificationId: Int,
        val sound: Int,
        val images: ArrayList<String>?) {

    class Builder(data: Bundle) {

        private var title: String = "Dorririx"
        private var text: String?
        private var timestamp: Long = System.currentTimeMillis()
        private var maxAge: Long?
        private var rethrowable: Boolean?
        private var image: String?
        private var notificationId: String?
        private var type: String? = ""
        private var redirectUrl: String? = ""
        private var sticky: Boolean? = false
        private var localNotificationId: Int = 1
        private var sound: Int
        private var images: ArrayList<String>? = null
        /**
         * Resolved lazily, so the component is needed only when images fail to parse.
         */
        private val crashReportingManager by lazy {
            HomeComponentHolder.componentFactory!!().logger
        }

        init {
            image = data.getString("image", "")
            title = data.getString("titlev2", "Dorririx")
            // A non-numeric value throws NumberFormatException out of the init block.
            maxAge = data.getString("maxAge", "86400000").toLong()
            // Any value other than "true" (case-insensitive) gives false.
            rethrowable = data.getString("rethrowable", "true").toBoolean()
            type = data.getString("ty", "")
            notificationId = data.getString("ntid", UUID.randomUUID().toString())
            redirectUrl = data.getString("redirectLink", "")
            // textv2 wins. Otherwise the bundle's "title" key becomes the body text, while
            // "titlev2" is the heading.
            val v2Desc = data.getString("textv2", null)
            text = v2Desc ?: data.getString("title", "")
            sticky = data.getString("isSticky", "false").toBoolean()
            // Without nit, a random id from 0 to 999 is used.
            val localId = data.getString("nit", Random().nextInt(1000).toString())
            localNotificationId = localId.toInt()
            val nsound = data.getString("sound", "1")
            sound = nsound.toInt()
            val nimages = data.getString("images", null)
            nimages?.let {
                // Malformed images JSON is logged and leaves images null instead of failing.
                try {
                    val array = JSONArray(it)
                    images = array.jsonArrayToStringList()
                } catch (e: Exception) {
                    crashReportingManager.logException(e)
                }
            }
        }

        fun build() = LocalNotificationModel(title, text, timestamp, maxAge, rethrowable, image, notificationId, type, redirectUrl, sticky, localNotificationId, sound, images)

    }
}
