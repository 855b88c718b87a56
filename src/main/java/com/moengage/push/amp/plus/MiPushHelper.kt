/*
 * Connects Xiaomi Mi Push callbacks to the MoEngage Mi push module. Initialisation goes ahead only
 * on a device whose manufacturer is Xiaomi and when the module reports itself enabled. It then
 * registers with MiPushClient on a background executor, and only from the app's main process.
 * Message callbacks parse the message content as a JSON object, convert it to a Bundle and hand it
 * to MoEMiPushHelper. A successful registration result yields the token; the data region is set
 * from MiPushClient's app region before the token is forwarded. Most entry points log and swallow
 * errors instead of throwing.
 */
package com.moengage.push.amp.plus

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.AnalyticsSink
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.mi.MoEMiPushHelper
import com.moengage.pushbase.MoEPushHelper
import com.xiaomi.channel.commonutils.android.Region
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject
import java.util.Locale

object MiPushHelper {

    /**
     * Returns early outside the main process, so other processes of the same app do not register a
     * second time. Registration runs on the shared executor, not the calling thread. Any failure
     * here, including in the process lookup, is logged and swallowed.
     */
    private fun initialise(context: Context, appId: String, appKey: String, region: Region) {
        try {
            AnalyticsSink.log {
                "MiPushHelper initialiseMiPush() : Will initialise Mi Push if required."
            }
            AnalyticsSink.log {
                "MiPushHelper initialiseMiPush(): AppId: $appId AppKey: $appKey"
            }
            if (!isMainProcess(context)) {
                AnalyticsSink.log {
                    "MiPushHelper initialiseMiPush() : Will not initialise, not the main process"
                }
                return
            }
            AnalyticsSink.log {
                "MiPushHelper initialiseMiPush() : Will register for Mi Push"
            }
            GlobalResources.executor().execute(Runnable {
                registerMiPush(region, context, appId, appKey)
            })
        } catch (e: Throwable) {
            AnalyticsSink.log(1, e) { "MiPushHelper initialiseMiPush() : " }
        }
    }

    private fun registerMiPush(region: Region, context: Context, appId: String, appKey: String) {
        // The region is set before registerPush so that the registration is made for that region.
        MiPushClient.setRegion(region)
        MiPushClient.registerPush(context.applicationContext, appId, appKey)
    }

    /**
     * Looks for a running process whose pid is ours and whose name equals the package name. A
     * process named like "package:service" has a different name, so the result is false.
     */
    private fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfoList = manager.runningAppProcesses
        val mainProcessName = context.packageName
        val myPid = Process.myPid()
        for (processInfo in processInfoList) {
            if (processInfo.pid == myPid && mainProcessName == processInfo.processName) {
                return true
            }
        }
        return false
    }

    /**
     * The parameter order is appKey then appId, the reverse of initialise, so the call below swaps
     * them back. The manufacturer string must match "Xiaomi" exactly, including case.
     */
    fun initialiseMiPush(context: Context, appKey: String, appId: String, region: Region) {
        if ("Xiaomi" != CoreUtils.manufacturer()) {
            AnalyticsSink.log(2) {
                "MiPushHelper initialiseMiPush() : Not a Xiaomi device, rejecting Mi token."
            }
            return
        }
        if (!MoEMiPushHelper.getInstance().isEnabled()) {
            AnalyticsSink.log {
                "MiPushHelper initialiseMiPush() : Device Does not have Mi Ui will not register for mi push"
            }
            return
        }
        initialise(context, appId, appKey, region)
    }

    fun isFromMoEngagePlatform(message: MiPushMessage):
        Boolean {
            try {
                val messageStr = message.content
                // Blank content can carry no payload, so it is not counted as a MoEngage message.
                if (messageStr.isNullOrBlank()) {
                    return false
                }
                val payload: Bundle? = CoreUtils.jsonToBundle(JSONObject(messageStr))
                return MoEPushHelper.getInstance().isFromMoEngagePlatform(payload)
            } catch (e: Throwable) {
                AnalyticsSink.log(1, e) { "MiPushHelper isFromMoEngagePlatform() : " }
                return false
            }
    }

    fun onNotificationClicked(context: Context, message: MiPushMessage) {
        try {
            AnalyticsSink.log {
                "MiPushHelper onNotificationClicked() : Notification clicked: $message"
            }
            val messageStr = message.content
            if (messageStr.isNullOrBlank()) {
                return
            }
            val payloadJson: JSONObject = JSONObject(messageStr)
            val payload: Bundle? = CoreUtils.jsonToBundle(payloadJson)
            // The click path stops on a null bundle instead of forwarding it.
            if (payload == null) {
                return
            }
            MoEMiPushHelper.getInstance().onNotificationClicked(context, payload)
        } catch (e: Throwable) {
            AnalyticsSink.log(1, e) { "MiPushHelper onNotificationClicked() : " }
        }
    }

    /**
     * Unlike the click path, this forwards the bundle even when it is null. It catches Exception
     * rather than Throwable.
     */
    fun passPushPayload(context: Context, message: MiPushMessage) {
        try {
            AnalyticsSink.log {
                "MiPushHelper passPushPayload() : $message"
            }
            val messageStr = message.content
            if (messageStr.isNullOrBlank()) {
                return
            }
            val payloadJson: JSONObject = JSONObject(messageStr)
            val payload: Bundle? = CoreUtils.jsonToBundle(payloadJson)
            MoEMiPushHelper.getInstance().passPushPayload(context, payload)
        } catch (e: Exception) {
            AnalyticsSink.log(1, e) { "MiPushHelper passPushPayload() : " }
        }
    }

    fun passPushToken(context: Context, message: MiPushCommandMessage) {
        try {
            AnalyticsSink.log {
                "MiPushHelper passPushToken() : Message: $message"
            }
            // Only "register" command results carry a push token. Other commands are ignored.
            if ("register" != message.command) {
                AnalyticsSink.log {
                    "MiPushHelper passPushToken() : Received command is not register command."
                }
                return
            }
            // A result code of 0 means registration succeeded; any other value ends processing.
            if (message.resultCode != 0L) {
                AnalyticsSink.log {
                    "MiPushHelper passPushToken() : Registration failed."
                }
                return
            }
            val args = message.commandArguments ?: return
            // The token is the first command argument. An empty argument list gives null and stops
            // at the next check.
            val pushToken = if (args.size > 0) args[0] else null
            if (pushToken.isNullOrEmpty()) {
                AnalyticsSink.log {
                    "MiPushHelper passPushToken() : Token is null or empty."
                }
                return
            }
            val appRegion = MiPushClient.getAppRegion(context)
            AnalyticsSink.log {
                "MiPushHelper passPushToken() : App Region $appRegion"
            }
            // The data region is set before the token is passed on. A null app region throws at
            // the !!, and the catch then drops the token.
            setDataRegion(context, appRegion!!)
            MoEMiPushHelper.getInstance().passPushToken(context, pushToken)
        } catch (e: Throwable) {
            AnalyticsSink.log(1, e) { "MiPushHelper passPushToken() : " }
        }
    }

    fun setDataRegion(context: Context, region: String) {
        try {
            val instance = MoEMiPushHelper.getInstance()
            // Lowercasing with Locale.ROOT turns "Global" into "global" whatever the device locale
            // is, so the region string does not change from one locale to another.
            instance.setDataRegion(context, region.lowercase(Locale.ROOT))
        } catch (e: Throwable) {
            AnalyticsSink.log(1, e) { "MiPushHelper setDataRegion() : " }
        }
    }
}
