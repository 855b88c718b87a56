/*
 * Hands out the BannerAdsApi from the injector's app component, which is read through
 * InjectorComponentHolder on every invoke.
 */
package com.dorririx.injector

import com.dorririx.injector.di.InjectorComponentHolder
import ads.BannerAdsApi

internal object BannerAdsApiProvider : () -> BannerAdsApi {
    override fun invoke(): BannerAdsApi {
        return InjectorComponentHolder.getAppComponent().getBannerAdProvider()
    }
}
