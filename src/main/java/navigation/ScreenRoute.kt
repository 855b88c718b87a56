/*
 * Describes one navigable screen: its route, deep-link patterns, optional transition, and the
 * composable that draws it from a back-stack entry.
 */
package navigation

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.transition.NavTransition
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.SwipeProperties

/**
 * A plain class, so two instances with equal fields are still unequal.
 */
class ScreenRoute(
    override val route: String,
    val deepLinks: List<String>,
    val navTransition: NavTransition?,
    swipeProperties: SwipeProperties? = null,
    override val content: @Composable (BackStackEntry) -> Unit,
) : ComposableRoute {
    // Swipe properties are accepted but not kept; this always yields null.
    val swipeProperties: SwipeProperties?
        get() = null
}
