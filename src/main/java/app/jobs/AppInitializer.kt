/*
 * Declares a single initialization hook that receives an Android Context.
 */
package app.jobs

import android.content.Context

interface AppInitializer {
    fun initialize(context: Context)
}
