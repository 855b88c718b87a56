/*
 * Gives Parcelable models JSON forms through GsonParser; either method returns null when
 * serialization fails.
 */
package com.dorririx.common.gson

import android.os.Parcelable
import org.json.JSONObject

abstract class BaseModel : Parcelable {

    open fun parseJSON(): JSONObject? {
        return GsonParser.toJsonObject(this)
    }

    open fun toJson(): String? {
        return GsonParser.toJson(this)
    }
}
