/*
 * Builds a KeyboardHeightProvider for the view, pairing the Activity behind the context with a new
 * KeyboardHeightCallback that forwards height changes to the view.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.app.Activity
import android.content.Context
import com.dorririx.common.utils.KeyboardHeightProvider
import activity.ActivityResolver

internal class KeyboardHeightProviderFactory(
    private val context: Context,
    private val view: LiveStreamContentView
) : () -> KeyboardHeightProvider {
    override fun invoke(): KeyboardHeightProvider {
        // A context that does not resolve to an Activity gives null, which is passed to the
        // provider as is.
        val activity: Activity? = ActivityResolver.findActivity(context) as? Activity
        return KeyboardHeightProvider(
            activity,
            KeyboardHeightCallback(context, view)
        )
    }
}
