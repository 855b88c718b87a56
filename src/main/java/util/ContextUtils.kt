/*
 * Helpers: isLandscape is true only for landscape orientation, and toLongOrZero maps null to 0L.
 */
package util

import android.content.Context
import android.content.res.Configuration

fun Context.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Long?.toLongOrZero(): Long = this ?: 0L
