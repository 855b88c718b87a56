/*
 * Builds a keyboard height provider for the activity found from the context, wired to a new
 * comment box height listener bound to the view.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.app.Activity
import android.content.Context

import com.dorririx.common.utils.KeyboardHeightProvider

import activity.ActivityResolver

class KeyboardHeightProviderFactory(
    private val context: Context, private val view: OBSStreamContentView
) : () -> KeyboardHeightProvider {
    override fun invoke(): KeyboardHeightProvider = KeyboardHeightProvider(
        ActivityResolver.findActivity(context) as? Activity, CommentBoxKeyboardHeightListener(view)
    )
}
