/*
 * Turns a live linked action RTM into a message whose data carries a typed action payload.
 * parseMessage checks a feature gate and deserializes the JSON. It then parses the data path as a
 * Uri and picks a payload from the scheme, the slash-stripped path and the fragment, through
 * resolveAction and its per-path helpers.
 */
package com.dorririx.core.rtmmodel

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

object LiveLinkedActionHandler {

    private fun avAction(fragment: String?, params: HashMap<String, String>?) : RtmPayload? {
        return when (fragment) {
            "create" -> {
                AvCreatedLiveAction(params)
            }
            "delete" -> {
                RtmParamsPayload(params)
            }
            else -> null
        }
    }

    /**
     * Routes on the slash-stripped path; any path other than "av" or "fx" yields no payload.
     */
    private fun resolveAction(path: String?, fragment: String?, params: HashMap<String, String>?): RtmPayload? {
        return when (path) {
            "av" -> {
                avAction(fragment, params)
            }

            "fx" -> {
                createFxAction(fragment, params)
            }

            else -> return null
        }
    }

    private fun createFxAction(fragment: String?, params: HashMap<String, String>?) : RtmPayload? {
        return when(fragment) {
            "create" -> {
                RtmParamsMessage(params)
            }

            else -> null
        }
    }

    private fun isValidUri(uri: Uri): Boolean {
        return isValidHost(uri.host) && isValidUserInfo(uri.userInfo)
    }
    private fun isValidHost(host: String?): Boolean {
        return true
    }
    private fun isValidUserInfo(userInfo: String?): Boolean {
        return true
    }


    fun parseMessage(context: JsonDeserializationContext?, type: String, jsonObject: JsonObject?) : RtmMessage? {
        // With the gate off, the whole message is dropped, not just its extras.
        if (!FeatureRegistriesComponentHolder.instance.component.liveFeatureGates.liveLinkedActionRtmFeature().isEnabled) return null
        val liveLinkedActionRTM = context!!.deserialize<LiveLinkedActionRTM>(jsonObject, LiveLinkedActionRTM::class.java)
        val liveLinkedData = liveLinkedActionRTM.data
        val dataPath = liveLinkedData.path ?: return null
        var action: RtmPayload? = null
        val uri: Uri = Uri.parse(dataPath) ?: return null
        if (!isValidUri(uri)) return null

        // Every slash is removed, so "/av" becomes "av" and "/a/b" becomes "ab".
        var path = uri.path
        if (uri.path?.contains("/") == true) {
            path = uri.path?.replace("/", "")
        }

        when (uri.scheme) {
            "create" -> {
                action = resolveAction(path, uri.fragment, liveLinkedData.params)
            }
            "watch" -> {
                //currently not handling for watch
                return null
            }
        }
        // The chosen payload, or null, is stored on the data object so consumers read it from
        // extras.
        liveLinkedData.extras = action
        return liveLinkedActionRTM
    }
}
