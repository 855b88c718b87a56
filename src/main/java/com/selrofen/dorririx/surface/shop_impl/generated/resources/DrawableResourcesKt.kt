/*
 * Builds the shop drawable resources and exposes two of them through DrawableAccessor extensions,
 * which read the lazy cache in CommonMainDrawable0 rather than calling the factories directly.
 * Each factory describes one XML drawable with no qualifiers, so every configuration resolves to
 * that single file.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.dorririx.surface.shop_impl.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

public val DrawableAccessor.ic_cross_shop: DrawableResource
  get() = CommonMainDrawable0.ic_cross_shop

public val DrawableAccessor.ic_star_yellow: DrawableResource
  get() = CommonMainDrawable0.ic_star_yellow

/**
 * An offset and size of -1 tell the resource reader to load the whole file, unlike the string
 * items, which read a slice of a shared file.
 */
internal fun icAdd(): DrawableResource {
  return DrawableResource(
  id = "drawable:ic_add",
  items = setOf(
      ResourceItem(
      setOf(),
      "drawable/ic_add.xml",
      -1,
      -1
    ),
  )
)
}

internal fun icCheckmarkWishlist(): DrawableResource {
  return DrawableResource(
  id = "drawable:ic_checkmark_wishlist",
  items = setOf(
      ResourceItem(
      setOf(),
      "drawable/ic_checkmark_wishlist.xml",
      -1,
      -1
    ),
  )
)
}

internal fun icCrossShop(): DrawableResource {
  return DrawableResource(
  id = "drawable:ic_cross_shop",
  items = setOf(
      ResourceItem(
      setOf(),
      "drawable/ic_cross_shop.xml",
      -1,
      -1
    ),
  )
)
}

internal fun icStarYellow(): DrawableResource {
  return DrawableResource(
  id = "drawable:ic_star_yellow",
  items = setOf(
      ResourceItem(
      setOf(),
      "drawable/ic_star_yellow.xml",
      -1,
      -1
    ),
  )
)
}
