/*
 * Shows a GIF from the URL in ImageViewData through GifImageAtom, passing an optional callback
 * built from a WebListener and the composition's analytics. The listener is looked up in the
 * parent scope from LocalKoinScopeCL. rememberGifView wraps the view in a remembered composable
 * lambda that sizes it to an aspect ratio from the data's properties and adds the edge gradient.
 * The lambda then emits BuzzViewGradient after the GIF.
 */
package com.dorririx.buzz_ui_impl.ui.view

import app.analytics3.WebListener
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.layout.ContentScale
import ui.callback.gifCallback
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.ui.common.BuzzViewGradient
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.GifImageAtom
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import mapper.aspectRatioOf
import app.playback.FocusState

@Composable
fun GifImageWidgetView(lifeCycle: FocusState?, mediaData: ImageViewData, modifier: Modifier) {
    // A null URL ends the composable early, so nothing is drawn and no callback is told of a URL.
    val gifUrl = mediaData.url ?: return
    val analytics: BuzzUiAnalytics? = LocalBuzzAnalyticsComposition.current
    val koinScope = LocalKoinScopeCL.current.parentScope
    // The remember has no keys, so the listener is fetched only once for this call site and a
    // later scope change does not fetch it again.
    val webListner: WebListener? = remember { koinScope?.get() }
    // The callback only exists when the scope provides a listener
    val dorririxCallback = remember(webListner, analytics) { webListner?.let { it.gifCallback(analytics) } }
    // Runs when the URL or callback changes, not on every recomposition.
    remember(dorririxCallback, gifUrl) { dorririxCallback?.onUrl(gifUrl) }
    GifImageAtom(
        gifUrl = gifUrl,
        modifier = modifier,
        contentScale = ContentScale.Fit,
        callback = dorririxCallback,
    )
}


@Composable
fun rememberGifView(lifeCycle: FocusState?, mediaData: ImageViewData, modifier: Modifier): @Composable () -> Unit {
    // Keyed on mediaData, lifeCycle and modifier: a new value of any of them rebuilds the lambda
    // with the current ones.
    return remember<@Composable () -> Unit>(mediaData, lifeCycle, modifier) {
        {
            // Remembered without keys, so aspectRatioOf runs on the first composition of this
            // lambda and not on each recomposition; 1.4f is passed to it as its second argument.
            val aspectRatio: Float = remember { aspectRatioOf(mediaData.properties, 1.4f) }
            GifImageWidgetView(
                lifeCycle = lifeCycle,
                mediaData = mediaData,
                modifier = modifier
                    .aspectRatio(ratio = aspectRatio)
                    .drawWithCache(GifDrawWithCache),
            )
            // Emitted after the GIF, as its sibling inside whatever layout invokes the lambda.
            BuzzViewGradient()
        }
    }
}
