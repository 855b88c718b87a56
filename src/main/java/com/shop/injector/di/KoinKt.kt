/*
 * Gathers every Koin module the application needs into one list and registers the view-layer
 * objects as factories. Feature-specific module builders supply their own bindings, and the local
 * view module pulls its constructor arguments from those bindings by type.
 */
package com.shop.injector.di

import com.shop.cart.viewModel.CartViewModel
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.shared.SharedAnalyticsTracker
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.config.api.viewModel.ConfigViewModel
import com.shop.injector.CoponaConfig
import com.shop.injector.NetworkDependencies
import com.shop.injector.analytics.getAnalyticsModules
import com.shop.injector.cart.getCartModules
import com.shop.injector.checkout.getCheckoutModules
import com.shop.injector.config.getConfigModules
import com.shop.injector.network.getNetworkModule
import com.shop.injector.pdp.getPdpModules
import com.shop.injector.ratingReview.getRatingReviewModules
import com.shop.injector.sdk.getShopModules
import com.shop.injector.shared.getSharedModules
import com.shop.injector.similar_product.getSimilarProductModuleDependencies
import com.shop.injector.util.getUtilModules
import com.shop.injector.webview.getWebviewModules
import com.shop.pdp.impl.viewModel.PdpViewModel
import com.shop.pdp.impl.viewModel.RatingReviewViewModel
import com.shop.pdp.impl.viewModel.SimilarProductViewModel
import com.shop.webview_impl.SharedPrefCookieProvider
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The config reaches only the util and app builders, while the nullable network dependencies reach
 * only the app, network and analytics builders. The result is one flat list made by concatenating
 * each builder's list in the order written.
 */
fun getKoinModules(coponaConfig: CoponaConfig, externalComponents: NetworkDependencies?): List<Module> {
    return getUtilModules(coponaConfig) +
            getAppModules(coponaConfig, externalComponents) +
            getNetworkModule(externalComponents) +
            getConfigModules() +
            getAnalyticsModules(externalComponents) +
            getCartModules() +
            getRatingReviewModules() +
            getPdpModules() +
            getCheckoutModules() +
            getShopModules() +
            getSharedModules() +
            getSimilarProductModuleDependencies() +
            getWebviewModules() +
            getViewModules()
}

/**
 * Every binding here is a factory, so Koin builds a new instance on each request. Each get() is
 * resolved by type when the object is requested, so its dependency must be bound in one of the
 * other modules in the same list.
 */
private fun getViewModules(): List<Module> = listOf(
    module {
        factory { SharedPrefCookieProvider(get()) }
        factory { SharedResourceProvider(get()) }
        factory { ConfigViewModel(get()) }
        // Five constructor arguments are resolved by type, so each of their types needs exactly
        // one binding.
        factory { SharedViewModel(get(), get(), get(), get(), get()) }
        factory { CheckOutViewModel(get()) }
        factory { CartViewModel(get()) }
        factory { PdpViewModel(get()) }
        factory { RatingReviewViewModel(get()) }
        factory { SharedAnalyticsTracker(get(), get()) }
        factory { SimilarProductViewModel(get()) }
    }
)
