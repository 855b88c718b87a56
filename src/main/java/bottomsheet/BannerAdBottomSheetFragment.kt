package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.dorririx.banner_ads_impl.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Opens a page an ad links to in a bottom sheet: the page loads in the sheet's WebView, and the
 * toolbar's back icon closes the sheet.
 */
class BannerAdBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.banner_ad_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<Toolbar>(R.id.banner_ad_toolbar).setNavigationOnClickListener { dismiss() }
        view.requireViewById<WebView>(R.id.banner_ad_container_webview).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): BannerAdBottomSheetFragment =
            BannerAdBottomSheetFragment().apply { arguments = Bundle().apply { putString(ARG_URL, url) } }
    }
}
