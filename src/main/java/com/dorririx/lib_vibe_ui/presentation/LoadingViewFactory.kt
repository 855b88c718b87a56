/*
 * Supplies the same prebuilt loading view for every context, ignoring the context.
 */
package com.dorririx.lib_vibe_ui.presentation

import android.content.Context
import android.view.View

internal class LoadingViewFactory(
    private val loadingView: View,
): (Context) -> View {

    override fun invoke(context: Context): View = loadingView
}
