package wu

import android.view.View
import androidx.compose.ui.graphics.Color

/**
 * Settings applied to the shop's WebView when it is created. The defaults are those of the
 * compose web view library the shop's web view is adapted from.
 */
data class WebViewSettings(
    val javaScriptEnabled: Boolean = true,
    val userAgent: String? = null,
    val allowFileAccessFromFileUrls: Boolean = false,
    val allowUniversalAccessFromFileUrls: Boolean = false,
    val supportZoom: Boolean = true,
    val backgroundColor: Color = Color.Transparent,
    val config: AndroidConfig = AndroidConfig()
) {
    /**
     * The Android-only WebView settings.
     */
    data class AndroidConfig(
        val layerType: Int = View.LAYER_TYPE_HARDWARE,
        val safeBrowsingEnabled: Boolean = true,
        val algorithmicDarkeningAllowed: Boolean = false,
        val allowFileAccess: Boolean = false,
        val textZoom: Int = 100,
        val useWideViewPort: Boolean = false,
        val standardFontFamily: String = "sans-serif",
        val defaultFontSize: Int = 16,
        val loadsImagesAutomatically: Boolean = true,
        val domStorageEnabled: Boolean = false
    )
}
