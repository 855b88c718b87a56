/*
 * Draws an image from mediaData's URL through NetworkImageAtom. Load events can be reported
 * through a callback built from an ImageLoadListener in the parent Koin scope and the current
 * analytics local.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import ui.callback.imageCallback
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import app.analytics3.ImageLoadListener
import app.playback.FocusState

@Composable
public fun ImageWidgetView(
    lifeCycle: FocusState,
    mediaData: ImageViewData,
    modifier: Modifier,
    contentScale: ContentScale,
) {

    // With a null URL the function returns before any lookup, so nothing is drawn and onUrl is
    // never called.
    val model = mediaData.url ?: return
    val analytics = LocalBuzzAnalyticsComposition.current
    val koinScope = LocalKoinScopeCL.current.parentScope
    // This looks the listener up once. A null parent scope leaves it null, which makes the
    // callback null too.
    val listener = remember {
        koinScope?.get<ImageLoadListener>()
    }
    // The callback is rebuilt only when the listener or the analytics instance changes.
    val callback = remember(listener, analytics) {
        listener?.let {
            it.imageCallback(
                analytics = analytics,
            )
        }
    }

    // Runs when the URL or callback changes, not on every recomposition.
    remember(callback, model) {
        // This runs during composition, before NetworkImageAtom is called in the same pass.
        callback?.onUrl(model)
    }

    NetworkImageAtom(
        imageUrl = model,
        modifier = modifier,
        contentScale = contentScale,
        callback = callback,
    )
}
