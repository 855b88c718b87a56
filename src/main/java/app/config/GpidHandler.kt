/*
 * Declares one suspend operation that takes an Android Context and a possibly null gpid.
 */
package app.config

import android.content.Context

interface GpidHandler {
    suspend fun fetchGpid(context: Context, gpid: String?)
}
