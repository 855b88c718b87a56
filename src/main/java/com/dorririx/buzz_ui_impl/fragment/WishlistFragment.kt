/*
 * Hosts the wishlist page, whose content is rendered by a WishlistUi from the page's own Koin
 * scope inside a ComposeView. Three view models are shared with the activity and feed
 * WishlistViewModel: closing the commerce web page triggers a shop-details refresh, and cart
 * counts are copied across. Focus changes and resumes emit PageFocus into loadState and clear
 * wishlistedIds. Leaving the view calls emitCartUpdateIfChanged.
 */
package com.dorririx.buzz_ui_impl.fragment

import analytics.core.EventDao
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.viewmodel.ComponentEvent
import com.dorririx.common.viewmodel.ComponentLifecycleVM
import com.dorririx.common.viewmodel.ComponentType
import com.dorririx.common.viewmodel.IntValueViewModel
import com.dorririx.composable_respository.provider.LocalContextProvider
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.libBaseUi.koin.bindScope
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_buzz_api.scope.WishlistScope
import focus.PageFocus
import hostdetails.HostDetailsViewModel
import hostdetails.WishlistUi
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.compose.LocalKoinScope
import org.koin.compose.koinInject
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools
import app.wishlist.WishlistAnalyticsData

class WishlistFragment : BasePageFragment(), AndroidScopeComponent {

    /**
     * Resolved from the global Koin context as the fragment is constructed and passed to
     * bindScope; it is later supplied to Compose so koinInject resolves WishlistUi from it.
     */
    override val scope: Scope = KoinPlatformTools.defaultContext().get().get<WishlistScope>().scope.also {
        bindScope(it)
    }

    /**
     * activityViewModels shares these instances with the activity and its other fragments.
     */
    private val componentLifecycleVM: ComponentLifecycleVM by activityViewModels()

    private val sessionViewModel: HostDetailsViewModel by activityViewModels()

    private val cartViewModel: IntValueViewModel by activityViewModels()

    /**
     * Resolved lazily on first access.
     */
    private val wishlistViewModel: WishlistViewModel by inject()

    private val analytics: EventDao by inject()

    private fun getSessionIds(): Map<String, String> {
        // An id not yet known is left out, as the feed's session analytics do.
        return listOf(
            Pair("live_buzz_session_id", sessionViewModel.userId),
            Pair("discover_session_id", sessionViewModel.hostName),
            Pair("topic_session_id", sessionViewModel.hostAvatarUrl),
            Pair("lx_session_id", sessionViewModel.hostId)
        ).mapNotNull { (key, id) -> id?.let { key to it } }.toMap()
    }

    // Refreshes shop details when the commerce web page closes while this page is in focus.
    private fun observeCommerceFragmentClose() {
        // If no LiveData exists for this type, nothing is observed.
        componentLifecycleVM.getEventLiveData(ComponentType.CommerceWebFragment)
            ?.observe(viewLifecycleOwner) { event ->
                if (event == ComponentEvent.DESTROYED && isFocused()) {
                    // Runs in the view's scope, so the fetch is cancelled if the view is
                    // destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        wishlistViewModel.fetchUserShopDetails(
                            false,
                            AuthTokenManager.getHeaders()
                        )
                    }
                }
            }
    }

    private fun observeNativeCartCount() {
        cartViewModel.value.observe(
            viewLifecycleOwner
        ) { cartCount: Int? ->
            cartCount?.let {
                // Null counts are skipped; a count of 3 is stored as "3".
                wishlistViewModel.cartCount.value = cartCount.toString()
            }
        }
    }

    private fun loadWishlist() {
        // Stores session ids plus the page label in sortOption; any id that is still null is
        // dropped first.
        wishlistViewModel.sortOption =
            WishlistAnalyticsData(
                getSessionIds(),
                "wishlist_page"
            )
    }

    override fun onFocusChanged(focus: Boolean) {
        lifecycleScope.launch {
            // The emit comes first; on focus loss, wishlistedIds is cleared only after it.
            wishlistViewModel.loadState.emit(PageFocus(focus))
            if (!focus) {
                wishlistViewModel.wishlistedIds.clear()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadWishlist()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_buzz, container, false)

        // Throws if the layout lacks this view.
        val composeView: ComposeView = view.findViewById<ComposeView>(R.id.buzz_compose_view)!!

        composeView.setContent {
            CompositionLocalProvider(
                LocalKoinScope provides scope,
                LocalContextProvider provides composeView.context,
                LocalAnalyticsManager provides analytics
            ) {
                val wishlistUi: WishlistUi = koinInject<WishlistUi>()

                wishlistUi.Render {
                    // The Render callback closes this fragment.
                    closeFragment()
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Launched in the fragment's scope, not the view's, so the cart update is not cancelled
        // along with the view.
        lifecycleScope.launch {
            wishlistViewModel.emitCartUpdateIfChanged()
        }
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): WishlistFragment {
            val fragment = WishlistFragment()
            val args = Bundle()
            // Arguments are set to an empty bundle.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            if (isFocused()) {
                // Here the ids are cleared before the focus is emitted, the reverse of the order
                // in onFocusChanged.
                wishlistViewModel.wishlistedIds.clear()
                wishlistViewModel.loadState.emit(PageFocus(true))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here because viewLifecycleOwner exists only once the view has been created.
        observeCommerceFragmentClose()
        observeNativeCartCount()
    }
}
