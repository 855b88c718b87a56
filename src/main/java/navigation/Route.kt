/*
 * Sealed base for navigation entries, each keyed by a route string.
 */
package navigation

sealed interface Route {
    val route: String
}
