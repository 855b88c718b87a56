/*
 * Draws a clear icon for the header inside an animated-visibility block. Tapping the icon sets the
 * shared search query to an empty string, and that change reaches every reader of the state.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dorririx.lib_analytics_viewer_impl.Utils

@Suppress("RedundantUnitExpression", "UnusedPrivateMember")
private class HeaderClearButton(private val searchQuery: MutableState<String>) {
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "clearIcon",
            modifier = with(Utils) {
                // The clickEffect lambda empties the query, and the trailing lambda passed to
                // rippleFreeMultiClickable is empty.
                Modifier.rippleFreeMultiClickable(
                    clickEffect = { searchQuery.value = "" }
                ) { }
            },
        )
    }
}
