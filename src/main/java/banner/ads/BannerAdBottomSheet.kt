package banner.ads

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.banner_ads_impl.R

import util.isLandscape

/**
 * Shows the URL passed to newInstance in a WebView. The toolbar's navigation button dismisses the
 * sheet.
 */
class BannerAdBottomSheet : BottomSheetDialogFragment() {

    private var containerUrl: String? = null

    private fun dismissSheet() {
        dismiss()
    }

    private fun onNavigationClick(view: View) {
        dismissSheet()
    }

    inner class UrlLoadingWebViewClient : WebViewClient() {

        /**
         * Returning true stops the WebView from loading the request itself. loadUrl reloads it
         * here, so links stay inside this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
        }
    }

    companion object Factory {
        /**
         * The URL travels in arguments so it survives fragment recreation. A null url leaves the
         * bundle empty and the WebView blank.
         */
        fun newInstance(url: String?): BannerAdBottomSheet {
            return BannerAdBottomSheet().apply {
                val params = Bundle()
                url?.let {
                    params.putString("container_url", it)
                }
                arguments = params
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // containerUrl stays null when the arguments or the key are missing.
        arguments?.let {
            it.getString("container_url")?.let { url ->
                containerUrl = url
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.banner_ad_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.parent as View).setBackgroundColor(
            Color.TRANSPARENT
        )

        val navigationListener = ::onNavigationClick

        // The host activity must be an AppCompatActivity, or this cast throws. The toolbar becomes
        // its action bar, which the supportActionBar calls below act on.
        val toolbar: Toolbar = view.findViewById(R.id.banner_ad_toolbar)
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        val bottomSheetWebView: WebView = view.findViewById(R.id.banner_ad_container_webview)
        // Copied to a local so the null check smart-casts. containerUrl is a mutable property.
        val url: String? = containerUrl

        // Without a URL, the WebView is left unconfigured and empty.
        if (url != null) {
            bottomSheetWebView.webViewClient = UrlLoadingWebViewClient()
            bottomSheetWebView.settings.javaScriptEnabled = true
            bottomSheetWebView.isVerticalScrollBarEnabled = true
            bottomSheetWebView.loadUrl(url)
        }

        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.setNavigationOnClickListener(navigationListener)

        // A null context counts as not landscape. In portrait, the behavior keeps its defaults.
        if (context?.isLandscape() == true) {
            val bottomSheetBehavior: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(view.parent as View)
            bottomSheetBehavior.skipCollapsed = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
