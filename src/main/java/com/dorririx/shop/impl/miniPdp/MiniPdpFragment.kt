/*
 * Shows a compact product sheet in a Compose view, built from a product id, parcelled product data
 * or both, passed as fragment arguments. The fragment binds its Koin scope when it is constructed,
 * reads the arguments in onCreate and backs out if both are missing. The renderer's callbacks
 * drive what happens next: collapsing records whether close was clicked and triggers back, and
 * that back press logs a close engagement event.
 */
package com.dorririx.shop.impl.miniPdp

import analytics.core.EventDao
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import app.buzz.ProductSheetRenderer
import app.deeplink.ShopNavigator
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.composable_respository.provider.LocalContextProvider
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.libBaseUi.koin.bindScope
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.lib_buzz_api.scope.MiniPdpScope
import com.dorririx.shop_impl.R
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.compose.LocalKoinScope
import org.koin.core.scope.Scope

class MiniPdpFragment : BasePageFragment(), AndroidScopeComponent {

    companion object{

        /**
         * Either productId or product may be null, but onCreate backs out when both are.
         */
        fun newInstance(productId: String?, product: ProductViewData?, source: String?): MiniPdpFragment{
             val fragment = MiniPdpFragment()
            fragment.arguments = Bundle().apply {
                putString("productId", productId)
                putParcelable("productData", product)
                putString("source",source)
            }
            return fragment
        }

    }

    /**
     * Taken from the MiniPdpScope held by Koin when the fragment is constructed, and bound in init
     * before any lifecycle callback runs.
     */
    override val scope: Scope = getKoin().get<MiniPdpScope>().scope

    init {
        bindScope(scope)
    }

    private var productId: String? = null
    private var productData: ProductViewData? = null
    private val miniPdpService: ShopNavigator by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val tracker: EventDao by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    /**
     * Set by the sheet's expanded-change callback just before back is triggered, reported in the
     * close event, then reset.
     */
    private var closeClicked = false
    private val repository: ProductSheetRenderer by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private var source: String? = null

    override fun onFocusChanged(focus: Boolean) {
    }

    /**
     * Logs a close click with the product id, the source and whether the close button caused it,
     * then resets the flag so a later plain back press reports false.
     */
    override fun onBackPressed(): Boolean {
        tracker.insertEvent(
            EngagementEvent(
                "click", "mini_pdp",
                mapOf(
                    "product_id" to productId,
                    "close_button_clicked" to closeClicked.toString(),
                ),
                "close",
                source,
                null,
                null,
                null
            )
        )
        closeClicked = false
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = arguments?.getString("productId")
        productData = arguments?.getParcelable<ProductViewData>("productData")
        source = arguments?.getString("source")
        // With neither an id nor data there is nothing to render, so the activity's back handling
        // runs.
        if(productId == null && productData == null)
            activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        // Provides the scope, the context and the tracker as composition locals so the rendered
        // sheet can read them.
        setContent {
            CompositionLocalProvider(
                LocalKoinScope provides scope,
                LocalContextProvider provides context,
                LocalAnalyticsManager provides tracker,
            ) {
                // Collapsing stores the new expanded value in closeClicked and goes back. An
                // action opens the full product with the same id and source. Dismissal shows an
                // error toast and closes the fragment.
                repository.renderProductSheet(productId = productId,
                    productViewData = productData,
                    onExpandedChange = {
                        closeClicked = it
                        activity?.onBackPressed()
                    },
                    onActionClick = {
                        miniPdpService.openShopProduct(context, it, productId, source, null)
                    }, onDismissClick = {
                        Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show()
                        closeFragment()
                    }, source = source)
            }
        }
    }
}
