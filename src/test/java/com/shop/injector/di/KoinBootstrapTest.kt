package com.shop.injector.di

import android.app.Application
import com.shop.cart.viewModel.CartViewModel
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.shared.SharedAnalyticsTracker
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.injector.CoponaConfig
import com.shop.navigation.CoponaImpl
import com.shop.pdp.impl.viewModel.PdpViewModel
import com.shop.pdp.impl.viewModel.RatingReviewViewModel
import com.shop.pdp.impl.viewModel.SimilarProductViewModel
import com.shop.sdk.koin.IsolatedKoinContext
import com.shop.webview_impl.SharedPrefCookieProvider
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shoptab.ShopTabHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KoinBootstrapTest {

    /**
     * The shop's start loads getKoinModules into its own Koin graph: the tab host is the Copona
     * page, and the view models the pages inject are built afresh on each request.
     */
    @Test
    fun theShopGraphHandsOutTheTabHostAndFreshViewModels() {
        val app = RuntimeEnvironment.getApplication()
        KoinBootstrap.start(androidAppModules(app), CoponaConfig(isStageFlavour = true, logAnalytics = false, userId = null), null)
        val koin = IsolatedKoinContext.koin

        assertTrue(koin.get<ShopTabHost>() is CoponaImpl)
        assertNotSame(koin.get<CartViewModel>(), koin.get<CartViewModel>())
        koin.get<CheckOutViewModel>()
        koin.get<PdpViewModel>()
        koin.get<RatingReviewViewModel>()
        koin.get<SimilarProductViewModel>()
        koin.get<SharedAnalyticsTracker>()
        koin.get<SharedResourceProvider>()
        koin.get<SharedPrefCookieProvider>()
    }
}
