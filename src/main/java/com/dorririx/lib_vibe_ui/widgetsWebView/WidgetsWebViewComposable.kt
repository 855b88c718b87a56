/*
 * Shows a web widget inside a column, in a JavaScript-enabled WebView whose width and aspect ratio
 * come from the platform config. The URL is the config's web URL plus the session id, the aspect
 * ratio and a live or recorded flag; with no configured URL nothing is shown. One WebView is kept
 * in remembered state, shared by the AndroidView factory, its update block and two collectors. The
 * update block adds the bridges and loads the page. The collectors send session id values and
 * playback times into whichever view is stored.
 */
package com.dorririx.lib_vibe_ui.widgetsWebView

import android.webkit.WebViewClient
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.dorririx.common.utils.WebUtil
import com.dorririx.lib_vibe_common_api.PlatformConfig
import com.dorririx.lib_vibe_common_api.getPlatformConfig
import hp.VibePlayerViewModel
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ln.LinkClickListener
import mp.FollowListener
import on.JsBridgePlugin
import on.NativeBridgeHandler
import on.WebUtilBridge

@Composable
fun ColumnScope.WidgetWebViewComposable(
    vibeInteractionsViewModel: FollowListener?,
    vibePlayerViewModel: VibePlayerViewModel?,
    vibeSessionId: String,
    isRecorded: Boolean,
    bridgeInjector: LinkClickListener?
) {
    val platformConfig = getPlatformConfig()
    // Returning here means no WebView is added and no collectors start.
    val url = resolveUrl(platformConfig, vibeSessionId, isRecorded)
        ?: return

    // Null until the first update pass stores the loaded view, so the collectors below skip values
    // that arrive earlier.
    val widgetWebView: MutableState<WidgetWebView?> = remember { mutableStateOf(null) }

    WidgetAndroidWebView(
        Modifier.align(Alignment.CenterHorizontally),
        url,
        platformConfig.widthPercent(),
        platformConfig.aspectRatio(),
        widgetWebView,
        bridgeInjector
    )


    // Keyed on url, which already encodes isRecorded, so switching between live and recorded
    // restarts both collectors with the matching time flow.
    LaunchedEffect(url) {
        launch(Dispatchers.Main) {
            vibeInteractionsViewModel?.sessionIdFlow()?.collect { value ->
                value?.let {
                    widgetWebView.value?.postMessage(it)
                }
            }
        }
        launch {
            vibePlayerViewModel?.let { viewModel ->
                val timeFlow = if (isRecorded) viewModel.recordedFlow() else viewModel.liveFlow()
                timeFlow.collectLatest {
                    widgetWebView.value?.updateTime(it)
                }
            }
        }
    }
}


@Composable
internal fun WidgetAndroidWebView(
    modifier: Modifier,
    url: String,
    widthPer: Float,
    aspectRatio: Float,
    widgetWebView: MutableState<WidgetWebView?>,
    bridgeInjector: LinkClickListener?
) {
    AndroidView(
        factory = { context ->
            widgetWebView.value ?: WidgetWebView(context).apply {
                settings.javaScriptEnabled = true
                webViewClient = WebViewClient()
            }
        },
        modifier = modifier
            .fillMaxWidth(widthPer)
            .aspectRatio(ratio = aspectRatio),
        update = { webView ->
            if (webView != widgetWebView.value || webView.url != url) {
                // Only reached when this view has not been stored yet or shows a different URL, so
                // ordinary recompositions do not reload the page.
                val bridges: MutableList<Any> = mutableListOf()
                bridges.add(WebUtilBridge(WebUtil.f(), WebUtil.h(webView.webView)))
                bridges.add(JsBridgePlugin)
                bridges.add(NativeBridgeHandler)
                // The bridge list is used only through the injector; when it is null the page
                // loads without bridges.
                bridgeInjector?.inject(webView, bridges)
                webView.loadUrl(url)
                // Set after loadUrl, so later update passes with the same URL do nothing and the
                // collectors can reach this view.
                widgetWebView.value = webView
            }
        }
    )
}

private fun resolveUrl(
    platformConfig: PlatformConfig,
    vibeSessionId: String,
    isRecorded: Boolean
): String? {
    val platformConfigUrl = platformConfig.webUrl() ?: return null
    return buildWebViewUrl(
        platformConfigUrl,
        vibeSessionId,
        platformConfig.aspectRatio(),
        isRecorded
    )
}

private fun buildWebViewUrl(
    baseUrl: String,
    vibeSessionId: String,
    aspectRatio: Float,
    isRecorded: Boolean
): String {
    val streamStateType = if (isRecorded) "recorded" else "live"
    // A trailing "?" is removed; an existing query gets the parameters appended with "&"
    val safeBaseUrl = if (baseUrl.endsWith("?")) baseUrl.dropLast(1) else baseUrl
    val extraParam = if (safeBaseUrl.contains("?")) "&" else "?"
    return buildString {
        append(safeBaseUrl)
        append(extraParam)
        append("sessionId=${URLEncoder.encode(vibeSessionId, "UTF-8")}")
        append("&aspectRatio=${URLEncoder.encode(aspectRatio.toString(), "UTF-8")}")
        append("&streamState=${streamStateType}")
    }
}

@Preview(showBackground = true, name = "Widget Vibe Android WebView - Unstyled screen")
@Composable
private fun preview() {
    val widgetWebView: MutableState<WidgetWebView?> = remember { mutableStateOf(null) }
    // The preview passes an empty URL and no injector, so only the sizing at a 4.73 ratio is
    // shown.
    WidgetAndroidWebView(
        Modifier,
        url = "",
        widthPer = 1f,
        aspectRatio = 4.73f,
        widgetWebView = widgetWebView,
        null
    )
}
