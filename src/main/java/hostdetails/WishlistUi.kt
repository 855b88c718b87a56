/*
 * A composable UI contract whose Render takes a callback for visibility changes.
 */
package hostdetails

import androidx.compose.runtime.Composable

interface WishlistUi {

    @Composable
    fun Render(onVisibilityChange: () -> Unit)
}
