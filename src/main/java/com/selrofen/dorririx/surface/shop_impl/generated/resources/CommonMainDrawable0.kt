/*
 * Holds shop icon drawables as lazy properties: each factory runs on first read, and later reads
 * return that same cached DrawableResource.
 */
package com.selrofen.dorririx.surface.shop_impl.generated.resources

import org.jetbrains.compose.resources.DrawableResource

internal object CommonMainDrawable0 {
  internal val ic_add: DrawableResource by lazy { icAdd() }

  internal val ic_checkmark_wishlist: DrawableResource by lazy { icCheckmarkWishlist() }

  internal val ic_cross_shop: DrawableResource by lazy { icCrossShop() }

  internal val ic_star_yellow: DrawableResource by lazy { icStarYellow() }
}
