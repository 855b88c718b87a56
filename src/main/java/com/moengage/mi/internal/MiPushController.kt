/*
 * Accepts a Mi push token and passes it on for sending only when four conditions hold: the SDK is
 * enabled, the device manufacturer matches the expected one, the token is non-blank, and it
 * differs from the last saved token. A lock serialises the compare, send and save steps, so two
 * concurrent calls cannot both send the same new token.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.internal.model.PushTokenType
import data.Logger

internal class MiPushController(private val sdkInstance: Logger) {

    private val tag = "MiPush_6.2.1_MiPushController"

    private val lock = Any()

    /*
    * Receives the token and processes it
    * to send the token to server
    */
    fun processPushToken(context: Context, token: String) {
        if (!RegistryModule.engagementScope(context, sdkInstance).isSdkEnabled()) return
        // This check runs outside the lock, so tokens from non-matching devices never reach the
        // repository.
        if ("Xiaomi" != com.moengage.core.internal.utils.deviceManufacturer()) {
            sdkInstance.logger.log(
                2,
                message = {
                    "$tag passPushToken() : Not a Xiaomi device, rejecting Mi token."
                }
            )
            return
        }
        synchronized(lock) {
            sdkInstance.logger.log(
                message = {
                    "$tag processPushToken() : Token: $token"
                }
            )
            if (token.isBlank()) return
            val repository = RegistryModule.engagementScope(context, sdkInstance)
            // A repeat of the stored token is only logged. A new token is sent, then saved with
            // its type, so the next identical token is skipped.
            if (token == repository.lastToken()) {
                sdkInstance.logger.log(
                    message = {
                        "$tag processPushToken() : Token already sent to server. Need not resend again."
                    }
                )
            } else {
                sdkInstance.logger.log(
                    message = {
                        "$tag processPushToken() : Will try to send token to server. Token: $token"
                    }
                )
                com.moengage.core.internal.PackageUtils.sendPushToken(
                    context,
                    sdkInstance,
                    PushTokenType.OEM_TOKEN
                )
                repository.saveToken(token)
                repository.setTokenType("MI_PUSH")
            }
        }
    }
}
