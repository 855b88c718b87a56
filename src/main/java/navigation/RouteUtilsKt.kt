/*
 * Follows a group's chain of initial routes down to its innermost entry. It reports whether that
 * entry is a screen and can return it.
 */
package navigation

fun GroupRoute.isNestedGroup(): Boolean = initialRoute is GroupRoute

fun Route.isNestedGroupRoute(): Boolean {
    return this is GroupRoute && this.isNestedGroup()
}

fun GroupRoute.endsWithLeaf(): Boolean =
    if (initialRoute is GroupRoute) initialRoute.endsWithLeaf() else initialRoute is ScreenRoute

fun Route.isLeafRoute(): Boolean = this is ScreenRoute || this is GroupRoute && this.endsWithLeaf()

/**
 * Yields null when the chain ends in something other than a screen.
 */
fun GroupRoute.findLeafRoute(): ScreenRoute? = if (initialRoute is GroupRoute) {
    initialRoute.findLeafRoute();
} else (initialRoute as? ScreenRoute);

fun Route.toLeafRoute(): ScreenRoute? = when (this) {
    is ScreenRoute -> this;
    is GroupRoute -> this.findLeafRoute();
    else -> null;
};
