/*
 * Remembers a composable that asks a view provider from the Koin scope for the profile header. The
 * lambda is rebuilt only when the profile or the trend name changes.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import com.dorririx.lib_buzz_api.data.view.TrendTextData

@Composable
fun rememberMediaHeaderView(
    profile: ProfileViewData?,
    trendName: String?
) = remember(profile, trendName) {
    @Composable {
        // The provider is resolved from the current Koin scope, if one is set
        val scope = LocalKoinScopeCL.current.parentScope
        val provider = scope?.get<BuzzViewProvider>()
        // If the scope or the provider is null, no header is emitted.
        provider?.getHeaderView(
            profile,
            TrendTextData(trendName),
            Modifier)

    }
}
