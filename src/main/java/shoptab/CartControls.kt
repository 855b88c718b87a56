/*
 * Declares cart operations: a pop toggle, count updates and clearing.
 */
package shoptab

interface CartControls {

    val isPopEnabled: Boolean

    fun setPopEnabled(shouldPop: Boolean)

    fun setCartCount(cartCount: Int)

    fun clearCart()
}
