/*
 * Shows a web widget in a Compose column. It builds a URL from the platform's widget render URL
 * with the session id, aspect ratio and live or recorded state, hosts a WidgetWebView through
 * AndroidView, and forwards each non-null title from the interactions repository to the page. The
 * view is kept in a remembered MutableState shared by the update block, which registers bridges,
 * opens the URL and then stores the view, and the coroutine that sends titles, which skips them
 * while that state is still null.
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
import androidx.compose.ui.viewinterop.AndroidView
import vibe.canvas.CanvasRenderState
import com.dorririx.common.utils.WebUtil
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_api.PlatformInfo
import app.jsbridge2.JsBridgeTypeCookies
import app.jsbridge2.JsBridgeTypeNoop
import app.jsbridge2.JsBridgeTypeUnspecified
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vibe.StickyNoteRepository
import app.jsbridge3.WebViewBridgeRegistrar
import java.net.URLEncoder

@Composable
fun ColumnScope.WidgetWebViewComposable(
    vibeInteractionsViewModel: StickyNoteRepository?,
    vibePlayerViewModel: CanvasRenderState?,
    vibeSessionId: String,
    isRecorded: Boolean,
    bridgeInjector: WebViewBridgeRegistrar?
) {
    val platformInfo = PlatformFactory.createPlatform()
    // With no widgetRenderUrl nothing is composed at all.
    val streamUrl = buildStreamUrl(platformInfo, vibeSessionId, isRecorded) ?: return
    val widgetWebView:MutableState<WidgetWebView?> = remember { mutableStateOf(null) }

    WidgetAndroidWebView(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        streamUrl,
        platformInfo.widgetWidthPercent,
        platformInfo.widgetAspectRatio,
        widgetWebView,
        bridgeInjector
    )

    // Keyed on streamUrl, so a change of session id or recording state cancels the running
    // collection and starts a new one.
    LaunchedEffect(streamUrl) {
        launch(Dispatchers.IO) {
            // If the repository or its titleFlow is null, nothing is collected.
            vibeInteractionsViewModel?.titleFlow?.collect {
                it?.let {
                    widgetWebView.value?.sendDataEvent(it)
                }
            }
        }

        launch {
        }
    }
}

@Composable
fun WidgetAndroidWebView(
    modifier: Modifier,
    url: String,
    widthPer: Float,
    aspectRatio: Float,
    widgetWebView: MutableState<WidgetWebView?>,
    bridgeInjector: WebViewBridgeRegistrar?,
) {
    AndroidView(
        factory = { ctx ->
            val view = widgetWebView.value ?: WidgetWebView(ctx).apply {
                settings.javaScriptEnabled = true
                webViewClient = WebViewClient()
            }
            view
        }, modifier = modifier
            .fillMaxWidth(widthPer)
            .aspectRatio(aspectRatio),
        update = { webView: WidgetWebView ->
            // Inject the bridges and load the URL only when the view or the URL changed
            if (webView != widgetWebView.value || webView.url != url) {

                // The cookie bridge is given the current global cookie setting and this view's
                // third-party cookie setting.
                val bridges = mutableListOf(
                    JsBridgeTypeCookies(
                        WebUtil.acceptsCookies(),
                        WebUtil.acceptsThirdPartyCookies(webView.webView)
                    ),
                    JsBridgeTypeNoop,
                    JsBridgeTypeUnspecified
                )
                bridgeInjector?.registerJsBridges(webView, bridges)
                webView.openUrl(url)
                // Stored last, so later updates with the same view and URL skip reinjection and
                // reload, and titles are only sent once the bridges are registered and the load
                // has started.
                widgetWebView.value = webView
            }
        }
    )
}

@Composable
private fun preview() {

    val widgetWebView:MutableState<WidgetWebView?> = remember { mutableStateOf(null) }
    // The URL is empty and no bridge injector is given, so only the layout is shown.
    WidgetAndroidWebView(Modifier, "", 1F, 4.73F, widgetWebView, null)
}

private fun appendStreamParams(streamUrl: String, vibeSessionId: String, aspectRatio: Float, isRecorded: Boolean): String {
    val urlWithoutTrailingQuestionMark = streamUrl.removeSuffix("?")
    val delimiter = if(urlWithoutTrailingQuestionMark.contains("?")) "&" else "?"
    val streamState = if(isRecorded) "recorded" else "live"
    return "${urlWithoutTrailingQuestionMark}${delimiter}" +
            "sessionId=${URLEncoder.encode(vibeSessionId, "UTF-8")}&" +
            "aspectRatio=${URLEncoder.encode(aspectRatio.toString(), "UTF-8")}&" +
        "streamState=${streamState}"
}

private fun buildStreamUrl(platformConfig: PlatformInfo, vibeSessionId: String, isRecorded: Boolean): String? {
    val streamUrl = platformConfig.widgetRenderUrl ?: return null
    // widgetAspectRatio is also the aspect ratio the view is laid out with, so the page is told the
    // same ratio it is shown at.
    return appendStreamParams(streamUrl, vibeSessionId, platformConfig.widgetAspectRatio, isRecorded)
}
