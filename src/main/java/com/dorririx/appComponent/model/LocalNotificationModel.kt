/*
 * Holds the content and display options of one local notification. The nested Builder fills these
 * values either from explicit arguments or from a Bundle whose values are all strings, parsing
 * each string with a fallback default. Optional setters can then override images, title or the
 * local id before build() passes every current value to the model constructor. The timestamp is
 * taken when the Builder is created, not when build() runs.
 */
package com.dorririx.appComponent.model

import android.os.Bundle
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.extentions.jsonArrayToList
import reporting.CrashReportingManager
import java.util.Random
import java.util.UUID
import org.json.JSONArray

class LocalNotificationModel(
    val title: String,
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
    val images: ArrayList<String>?
) {

    class Builder {
        private var title: String
        private val time: Long
        private var text: String? = ""
        private var maxAge: Long? = 0
        private var rethrowable: Boolean? = true
        private var imageUrl: String? = null
        private var notificationId: String? = ""
        private var type: String? = ""
        private var redirectUrl: String? = ""
        private var sticky: Boolean? = false
        private var localNotificationId: Int = 1
        private var sound: Int = 0
        private var images: ArrayList<String>? = null

        /**
         * Resolved only on first use, which here is a failed images parse; the !! throws if
         * AppComponentHolder.dependencies was never set.
         */
        private val crashReportingManager: CrashReportingManager by lazy {
            AppComponentHolder.dependencies!!.invoke().getCrashReportingManager()
        }

        constructor(
            text: String,
            notificationID: String,
            redirectUrl: String,
            rethrowable: Boolean,
            maxAge: Long,
            type: String
        ) {
            // The title is fixed here, and setTitle is the only way to change it; fields not
            // passed in, such as sound (0) and localNotificationId (1), keep their declared
            // defaults.
            this.title = "Dorririx"
            this.time = System.currentTimeMillis()
            this.text = text
            this.notificationId = notificationID
            this.redirectUrl = redirectUrl
            this.rethrowable = rethrowable
            this.maxAge = maxAge
            this.type = type
        }

        constructor(data: Bundle) {
            title = "Dorririx"
            time = System.currentTimeMillis()
            // Bundle.getString with a default returns that default when the key is missing or
            // mapped to null.
            imageUrl = data.getString("image", "")
            title = data.getString("titlev2", "Dorririx")
            // Parsed with toLong, so a non-numeric string throws NumberFormatException, which this
            // constructor does not catch.
            maxAge = data.getString("maxAge", "86400000").toLong()
            // toBoolean gives true only for "true" in any letter case; any other text yields
            // false.
            rethrowable = data.getString("rethrowable", "true").toBoolean()
            type = data.getString("ty", "")
            // A missing id gets a fresh random UUID, so two builders made from such a bundle get
            // different ids.
            notificationId = data.getString("ntid", UUID.randomUUID().toString())
            redirectUrl = data.getString("redirectLink", "")
            // The text prefers "textv2", then falls back to the "title" value, and then to an
            // empty string.
            text = data.getString("textv2", null) ?: data.getString("title", "")

            sticky = data.getString("isSticky", "false").toBoolean()
            // A missing "nit" becomes a random value from 0 to 999; a non-numeric value throws.
            localNotificationId =
                data.getString("nit", Random().nextInt(1000).toString()).toInt()
            // Defaults to 1 here, whereas the argument constructor leaves sound at 0.
            sound = data.getString("sound", "1").toInt()
            // "images" must hold a JSON array string. A parse failure is reported, and images
            // stays null rather than aborting the build.
            if (data.getString("images") != null) {
                try {
                    images = jsonArrayToList(JSONArray(data.getString("images")))
                } catch (e: Exception) {
                    crashReportingManager.recordException(e)
                }
            }
        }

        fun setImages(images: ArrayList<String>?) {
            this.images = images
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun setLocalNotificationId(localNotificationId: Int) {
            this.localNotificationId = localNotificationId
        }

        /**
         * Can be called more than once. Each call passes the same images list reference and the
         * same creation time.
         */
        fun build(): LocalNotificationModel {
            return LocalNotificationModel(
                title,
                text,
                time,
                maxAge,
                rethrowable,
                imageUrl,
                notificationId,
                type,
                redirectUrl,
                sticky,
                localNotificationId,
                sound,
                images
            )
        }
    }
}
