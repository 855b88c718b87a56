/*
 * Marks routes that render Compose content for a back-stack entry.
 */
package navigation

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry

sealed interface ComposableRoute : Route {
    val content: @Composable (BackStackEntry) -> Unit
}
