/*
 * Names a route group whose initial route may itself be a group.
 */
package navigation

data class GroupRoute(
    override val route: String,
    val initialRoute: Route
) : Route {
    /**
     * Searches only the chain of initial routes.
     */
    fun containsRoute(route: String): Boolean = if (this.route == route) {
        true
    } else if (this.initialRoute is GroupRoute) {
        this.initialRoute.containsRoute(route)
    } else initialRoute.route == route
}
