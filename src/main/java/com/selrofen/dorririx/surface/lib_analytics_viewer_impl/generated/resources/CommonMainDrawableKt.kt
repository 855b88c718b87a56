/*
 * Declares three XML drawables and exposes each one as an internal extension property on
 * DrawableScope. Each getter reads a lazy field in a private holder object. The DrawableResource
 * is built on first access, and that same instance is returned on every later read.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.dorririx.surface.lib_analytics_viewer_impl.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Private holder, reachable only through the DrawableScope getters below. Default lazy delegates
 * are synchronized, so concurrent first reads still build one instance.
 */
private object CommonMainDrawable0 {
  public val icCopy: DrawableResource by lazy { getIcCopyDrawable() }

  public val icDorririxBrandLogo: DrawableResource by lazy { getIcDorririxBrandLogoDrawable() }

  public val icSort: DrawableResource by lazy { getIcSortDrawable() }
}

internal val DrawableScope.icCopy: DrawableResource
  get() = CommonMainDrawable0.icCopy

/**
 * The single ResourceItem has an empty qualifier set, making it the only variant used in every
 * configuration. Its offset and size are passed as -1.
 */
private fun getIcCopyDrawable(): DrawableResource = DrawableResource(
    id = "drawable:ic_copy",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_copy.xml", -1, -1),
    ),
)

internal val DrawableScope.icDorririxBrandLogo: DrawableResource
  get() = CommonMainDrawable0.icDorririxBrandLogo

private fun getIcDorririxBrandLogoDrawable(): DrawableResource =
    DrawableResource(
    id = "drawable:ic_dorririx_brand_logo",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_dorririx_brand_logo.xml", -1, -1),
    ),
)

internal val DrawableScope.icSort: DrawableResource
  get() = CommonMainDrawable0.icSort

private fun getIcSortDrawable(): DrawableResource = DrawableResource(
    id = "drawable:ic_sort",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_sort.xml", -1, -1),
    ),
)
