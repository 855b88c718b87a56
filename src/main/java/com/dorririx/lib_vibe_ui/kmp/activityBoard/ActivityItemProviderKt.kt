/*
 * Builds one remembered provider whose list is derived by running the latest scope lambda against
 * a single reused VibesLazyListScopeImpl and reading its items. rememberUpdatedState lets new
 * lambdas take effect without rebuilding the provider.
 */
@file:JvmName("ActivityItemProviderKt")

package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

@Composable
fun rememberItemProvider(
   vibesLazyListScope: VibesLazyListScope.() -> Unit
): ActivityItemProvider {
    val vibesLazyListScopeState = rememberUpdatedState(vibesLazyListScope)
    val impl = remember { VibesLazyListScopeImpl() }
    return remember {
        ActivityItemProvider(derivedStateOf {
            vibesLazyListScopeState.value.invoke(impl)
            impl.items
        })
    }
}
