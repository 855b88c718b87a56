/*
 * Implements PushRepository by passing the stored context and sdkInstance to j_2 for the state,
 * for reading the token and for writing it. Writes store the token under the key
 * "registration_id".
 */
package push.repository

import android.content.Context

import com.moengage.core.internal.j_2

import data.PushState
import data.SdkInstance

class LocalPushRepository(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : PushRepository {

    override val state: PushState
        get() = j_2.d(context, sdkInstance)

    override var token: String
        get() = j_2.c(context, sdkInstance).a()
        set(value) {
            j_2.m(context, sdkInstance, "registration_id", value)
        }
}
