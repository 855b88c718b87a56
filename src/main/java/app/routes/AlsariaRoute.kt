package app.routes

/**
 * Navigation must use route; toString gives "AlsariaLogin", not the route string.
 */
sealed class AlsariaRoute(val route: String) {
    data object AlsariaLoginRoute : AlsariaRoute("alsariaLogin") {
        override fun toString(): String {
            return "AlsariaLogin"
        }
    }

    data object Splash : AlsariaRoute("alsariaSplash")
}
