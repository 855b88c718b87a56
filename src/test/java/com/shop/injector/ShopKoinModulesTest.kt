package com.shop.injector

import android.app.Application
import app.shop.paging.ShopProductFlowRepository
import analytics.core.EventDao
import cart.CartStateSource
import com.shop.common.api.network.NetworkStatusObserver
import com.shop.common.api.shared.AppStrings
import com.shop.common.api.shared.SessionCache
import com.shop.injector.analytics.getAnalyticsModules
import com.shop.injector.cart.getCartModules
import com.shop.injector.checkout.getCheckoutModules
import com.shop.injector.config.getConfigModules
import com.shop.injector.di.androidAppModules
import com.shop.injector.di.getAppModules
import com.shop.injector.di.getPlatformModules
import com.shop.injector.lifecycle.TrackingLifecycleObserver
import com.shop.injector.network.getNetworkModule
import com.shop.injector.pdp.getPdpModules
import com.shop.injector.ratingReview.getRatingReviewModules
import com.shop.injector.shared.getSharedModules
import com.shop.injector.similar_product.getSimilarProductModuleDependencies
import com.shop.injector.util.getUtilModules
import com.shop.injector.webview.getWebviewModules
import com.shop.sdk.lifecycle.LifecycleProvider
import com.shop.webview_api.WebViewLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preferences.SharedPrefWrapper
import shop.checkout.CheckOutRepository2
import shop.product.ProductDetailStream
import shop.product.RatingRepository
import shop.similar.SimilarProductRepository
import usecase.ConfigProviderRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopKoinModulesTest {

    /**
     * The modules getKoinModules lists (the sdk module's LifecycleProvider beside them) build every
     * type the shop's view models and pages ask for, down to the network client and the analytics
     * store.
     */
    @Test
    fun theShopModulesBuildWhatTheViewModelsAskFor() {
        val app = RuntimeEnvironment.getApplication()
        val config = CoponaConfig(isStageFlavour = true, logAnalytics = false, userId = null)
        val koin = koinApplication {
            modules(listOf(androidAppModules(app)) + getUtilModules(config) + getAppModules(config, null) +
                getNetworkModule(null) + getConfigModules() + getAnalyticsModules(null) + getCartModules() +
                getRatingReviewModules() + getPdpModules() + getCheckoutModules() + getSharedModules() +
                getSimilarProductModuleDependencies() + getWebviewModules() + getPlatformModules() +
                module { single { LifecycleProvider() } })
        }.koin
        val wanted = listOf(
            SharedPrefWrapper::class, AppStrings::class, ConfigProviderRepository::class, SessionCache::class,
            EventDao::class, NetworkStatusObserver::class, ShopProductFlowRepository::class,
            CheckOutRepository2::class, CartStateSource::class, ProductDetailStream::class, RatingRepository::class,
            SimilarProductRepository::class, WebViewLoader::class, TrackingLifecycleObserver::class,
        )
        val unresolved = wanted.filter { runCatching { koin.get<Any>(it, null, null) }.isFailure }
        assertEquals(emptyList<Any>(), unresolved)
    }
}
