/*
 * Declares a RegistryModule with two composable page functions, loadHomePage and loadPdpPage,
 * whose bodies emit no UI.
 */
package com.shop.injector.sampleUI

import androidx.compose.runtime.Composable
import com.shop.sdk.koin.RegistryModule

class SampleShopPage : RegistryModule {

    @Composable
    fun loadHomePage() {
    }

    @Composable
    fun loadPdpPage() {
    }
}
