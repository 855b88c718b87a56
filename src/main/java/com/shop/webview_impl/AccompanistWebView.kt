/*
 * Hosts an Android WebView inside Compose and connects it to the app. The AndroidView factory
 * builds the view once, applies state.settings, sets session cookies for url when the user is
 * logged in, registers two JavaScript bridges and a blob download handler, then stores a
 * WebViewControllerImpl in state.navigator. File uploads from the page go through
 * FileChooserChromeClient, which keeps the page's callback in fileChooserCallback and sets trigger
 * flags. LaunchedEffects then open the photo picker or the camera, and the results return through
 * that callback. Back presses step back through the WebView history before closing the host
 * container.
 */
package com.shop.webview_impl

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.shop.common.api.actions.BaseNavigator
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.util.createImageFile
import com.shop.common.ui.util.getPhotoUri
import com.shop.webview_impl.bridge.Extensions
import com.shop.webview_impl.bridge.MimeType
import cookie.CookieModel
import webview.blob.BlobDownloader
import webview.blob.TermsClickBridge

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AccompanistWebView(
    state: WebViewState,
    url: String,
    modifier: Modifier = Modifier,
    captureBackPresses: Boolean = true,
    navigator: WebViewNavigator,
    actions: BaseNavigator? = null,
    customCookieModel: CookieModel,
    showLoader: Boolean = true,
    client: ShopWebViewClient = remember { ShopWebViewClient() },
    factory: ((Context) -> WebView)? = null,
    onCreated: (WebView) -> Unit = {},
    onDispose: (WebView) -> Unit = {},
    webViewJsClickCallBack: (id: String) -> (Unit)
) {
    // This is read during composition and is filled in by the assignment at the end of the
    // factory. While it is still null, a handled back press calls closeHostWebContainer instead of
    // goBack.
    val webView = state.navigator
    val scope = rememberCoroutineScope()

    // The handler is enabled only when the WebViewNavigator reports history. Otherwise the back
    // press passes on to the rest of the activity's back handling.
    BackHandler(enabled = captureBackPresses && navigator.canGoBack) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            actions?.closeHostWebContainer?.invoke(false)
        }
    }

    // These are reassigned on every composition, so the client always writes to the current state
    // and navigator objects.
    client.state = state
    client.navigator = navigator

    // This holds the page's pending upload callback. FileChooserChromeClient replaces it on each
    // chooser request, and the picker and camera results are delivered through whichever callback
    // is stored at that moment.
    val fileChooserCallback = remember {
        mutableStateOf<ValueCallback<Array<Uri>>?>(ValueCallback { uris ->
            onReceiveValue(uris)
        })
    }

    val context = LocalContext.current
    // One file and one uri are remembered for the lifetime of this composition. Every camera
    // capture writes to that same uri.
    val cacheFile = remember { context.createImageFile() }
    val uri = remember(cacheFile) { context.getPhotoUri(cacheFile) }
    val isOpenPhotoPickerTriggered = remember { mutableStateOf(false) }
    val isOpenCameraTriggered = remember { mutableStateOf(false) }

    // A successful capture returns the single prepared uri. A cancel or failure sends null, which
    // ends the page's file request without a file.
    val cameraLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture()
        ) { success: Boolean ->
            if (success)
                fileChooserCallback.value?.onReceiveValue(arrayOf(uri))
            else
                fileChooserCallback.value?.onReceiveValue(null)
        }

    // This is re-read on each composition. The chrome client is built once in the factory, so it
    // keeps the value read at that time.
    val permissionCheckResult = ContextCompat.checkSelfPermission(
        context, Manifest.permission.CAMERA
    )


    val singlePhotoPickerLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri != null) {
                fileChooserCallback.value?.onReceiveValue(arrayOf(uri))
            } else {
                fileChooserCallback.value?.onReceiveValue(null)
            }
        }
    // If the permission is granted, the camera opens straight away with the shared uri. If it is
    // denied, nothing is launched.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted)
                cameraLauncher.launch(uri)
        }

    // The effect is keyed on the flag. Resetting the flag to false after launching lets the next
    // request flip the key from false to true and run the effect again.
    LaunchedEffect(isOpenPhotoPickerTriggered.value) {
        if (isOpenPhotoPickerTriggered.value) {
            singlePhotoPickerLauncher.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )
            isOpenPhotoPickerTriggered.value = false
        }
    }
    // This works the same way as the picker effect. The camera writes the photo into the
    // remembered uri.
    LaunchedEffect(isOpenCameraTriggered.value) {
        if (isOpenCameraTriggered.value) {
            cameraLauncher.launch(uri)
            isOpenCameraTriggered.value = false
        }
    }


    // The loader is composed only while loading is still Initializing and showLoader is true.
    if (state.loadState is LoadState.Initializing && showLoader) LoaderScreen()
    AndroidView(
        factory = { context ->
            val wv = factory?.invoke(context) ?: WebView(context)
            onCreated(wv)

            // setup
            wv.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Saved history is restored before the clients are attached.
                state.savedState?.let { restoreState(it) }
                webViewClient = client
                webChromeClient = FileChooserChromeClient(
                    isOpenPhotoPickerTriggered,
                    permissionCheckResult,
                    isOpenCameraTriggered,
                    permissionLauncher,
                    fileChooserCallback
                )
                // The same downloader instance is reused by the download listener below to build
                // the blob-fetching script.
                val downloader = BlobDownloader()
                settings.defaultTextEncodingName = "utf-8"
                // Page scripts can reach these objects under the given names. The terms bridge
                // forwards each id it receives to webViewJsClickCallBack.
                this.addJavascriptInterface(downloader, "BlobDownload")
                this.addJavascriptInterface(
                    TermsClickBridge() { id ->
                        webViewJsClickCallBack(id)
                    }, "TncBuyerAgreementJavaScriptInterface"
                )


                // apply current settings
                val viewSettings = state.settings
                val cfg = viewSettings.config

                setLayerType(cfg.layerType, null)
                // A zero version code is replaced by 6 before it goes into the nativeAppVersion
                // cookie. For example, 0 becomes nativeAppVersion=6, and 125 stays 125.
                val appVersionCode = if (customCookieModel.appVersionCode.toInt() == 0) 6 else customCookieModel.appVersionCode

                // COOKIE MANAGER CONFIGURATION
                val cookieManager = CookieManager.getInstance()

                // Enable cookies and third-party cookies
                cookieManager.setAcceptCookie(true)
                // Third-party cookie acceptance is set per WebView, so this view instance is
                // passed in.
                cookieManager.setAcceptThirdPartyCookies(this, true)

                // Set cookies for the domain
                if (customCookieModel.isUserLoggedIn) {
                    cookieManager.setCookie(url, "recSession=${customCookieModel.token}")
                    cookieManager.setCookie(url, "x-session-id=${customCookieModel.xsessionToken}")
                    cookieManager.setCookie(url, "isFromNative=true")
                    cookieManager.setCookie(url, "nativeAppVersion=${appVersionCode}")
                    cookieManager.setCookie(
                        url,
                        "nativeAppVersionName=${customCookieModel.appVersionName}"
                    )
                    cookieManager.setCookie(url, "nativeAppPlatform=${customCookieModel.appPlatform}")
                }


                settings.apply {
                    javaScriptEnabled = viewSettings.javaScriptEnabled
                    userAgentString = viewSettings.userAgent
                    allowFileAccessFromFileURLs = viewSettings.allowFileAccessFromFileUrls
                    allowUniversalAccessFromFileURLs = viewSettings.allowUniversalAccessFromFileUrls
                    setSupportZoom(viewSettings.supportZoom)
                    // Safe browsing can only be set from API 26, and algorithmic darkening from
                    // API 33. On older devices these settings are skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        safeBrowsingEnabled = cfg.safeBrowsingEnabled
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        isAlgorithmicDarkeningAllowed = cfg.algorithmicDarkeningAllowed
                    }
                }
                setBackgroundColor(viewSettings.backgroundColor.toArgb())

                settings.allowFileAccess = cfg.allowFileAccess
                settings.textZoom = cfg.textZoom
                settings.useWideViewPort = cfg.useWideViewPort
                settings.standardFontFamily = cfg.standardFontFamily
                settings.defaultFontSize = cfg.defaultFontSize
                settings.loadsImagesAutomatically = cfg.loadsImagesAutomatically
                settings.domStorageEnabled = cfg.domStorageEnabled

                // The mime type chooses the extension and the base file name. Anything that is not
                // the MP4 or plain-text type falls back to the spreadsheet extension with
                // "unknown_file_shop".
                setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->

                    val pair = when (mimeType) {
                        MimeType.VIDEOMP4.mimeType -> Extensions.VIDEO.extensions to "product_video_shop"
                        MimeType.PLAINTEXT.mimeType -> Extensions.EXCELSHEET.extensions to "payment_sheet_shop"
                        else -> Extensions.EXCELSHEET.extensions to "unknown_file_shop" // fallback
                    }
                    val (extension, downloadFileName) = pair
                    // Only blob: URLs are handled. A null URL or any other scheme is ignored by
                    // this listener.
                    if (url != null) {
                        if (url.startsWith("blob:")) {
                            val js = downloader.downloadBlob(
                                blobUrl = url,
                                mimeType = mimeType,
                                extension = extension,
                                name = downloadFileName
                            )
                            // The downloader returns script text, and it runs inside the page so
                            // the page's blob can be read there. Its result is discarded.
                            evaluateJavascript(js, null)

                        }
                    }
                }


                // The controller is created with the view and the composition's coroutine scope.
                // This is the object the back handler reads through state.navigator.
                state.navigator = WebViewControllerImpl(wv, scope)
            }

            wv
        }, modifier = modifier, onRelease = { webView ->
            onDispose(webView)
        })
}

private fun onReceiveValue(uris: Array<Uri>?) {

}
