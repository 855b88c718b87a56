/*
 * Wraps a DSL block in a remembered ActivityItemProvider whose items come from running that block
 * on one reused scope.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

@Composable
fun rememberItemProvider(
    vibesLazyListScope: VibesLazyListScope.() -> Unit
): ActivityItemProvider {
    // Lets the derived state, created only once, always call the newest block.
    val vibesLazyListScopeState = rememberUpdatedState(vibesLazyListScope)
    val impl = remember { VibesLazyListScopeImpl() }

    return remember {
        ActivityItemProvider(
            derivedStateOf {
                // This recomputes whenever any state read here changes, including the block
                // itself.
                vibesLazyListScopeState.value.invoke(impl)
                impl.items
            }
        )
    }
}
