/*
 * Declares seven XML drawables for the profile module. Each one is exposed as an internal
 * extension property on DrawableScope. Every getter forwards to a lazy field in the private
 * CommonMainDrawable0 holder. That field calls a matching private builder once, on first access,
 * and caches the resulting DrawableResource. Later reads return the same instance, so callers can
 * compare resources by identity.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.dorririx.surface.profile_impl.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Private, so these fields are reachable only through the DrawableScope getters below. Each
 * default lazy delegate is synchronized: two threads reading a field for the first time still get
 * one shared instance.
 */
private object CommonMainDrawable0 {
  public val icCloseBlackProfile: DrawableResource by lazy { getIcCloseBlackProfileDrawable() }

  public val icEditProfile: DrawableResource by lazy { getIcEditProfileDrawable() }

  public val icForwardProfile: DrawableResource by lazy { getIcForwardProfileDrawable() }

  public val icShareProfile: DrawableResource by lazy { getIcShareProfileDrawable() }

  public val icTickProfile: DrawableResource by lazy { getIcTickProfileDrawable() }

  public val dorririxShopLogoDark: DrawableResource by lazy { getDorririxShopLogoDarkDrawable() }

  public val icVerifiedBadge: DrawableResource by lazy { getIcVerifiedBadgeDrawable() }
}

/**
 * Each getter delegates on every read. The cost after the first read is one lazy lookup, with no
 * new allocation.
 */
internal val DrawableScope.icCloseBlackProfile: DrawableResource
  get() = CommonMainDrawable0.icCloseBlackProfile

/**
 * Each builder pairs an id of the form drawable:<name> with one item at drawable/<name>.xml. That
 * item has no qualifiers and -1 for offset and size, so this single file serves every
 * configuration.
 */
private fun getIcCloseBlackProfileDrawable(): DrawableResource =
    DrawableResource(
    id = "drawable:ic_close_black_profile",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_close_black_profile.xml", -1, -1),
    ),
)

internal val DrawableScope.icEditProfile: DrawableResource
  get() = CommonMainDrawable0.icEditProfile

private fun getIcEditProfileDrawable(): DrawableResource = DrawableResource(
    id = "drawable:ic_edit_profile",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_edit_profile.xml", -1, -1),
    ),
)

internal val DrawableScope.icForwardProfile: DrawableResource
  get() = CommonMainDrawable0.icForwardProfile

private fun getIcForwardProfileDrawable(): DrawableResource =
    DrawableResource(
    id = "drawable:ic_forward_profile",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_forward_profile.xml", -1, -1),
    ),
)

internal val DrawableScope.icShareProfile: DrawableResource
  get() = CommonMainDrawable0.icShareProfile

private fun getIcShareProfileDrawable(): DrawableResource =
    DrawableResource(
    id = "drawable:ic_share_profile",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_share_profile.xml", -1, -1),
    ),
)

internal val DrawableScope.icTickProfile: DrawableResource
  get() = CommonMainDrawable0.icTickProfile

private fun getIcTickProfileDrawable(): DrawableResource =
    DrawableResource(
    id = "drawable:ic_tick_profile",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_tick_profile.xml", -1, -1),
    ),
)

internal val DrawableScope.dorririxShopLogoDark: DrawableResource
  get() = CommonMainDrawable0.dorririxShopLogoDark

/**
 * Unlike its neighbours, this name has no ic_ prefix, but its id and path follow the same
 * drawable/<name> pattern.
 */
private fun getDorririxShopLogoDarkDrawable(): DrawableResource =
    DrawableResource(
    id = "drawable:dorririx_shop_logo_dark",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/dorririx_shop_logo_dark.xml", -1, -1),
    ),
)

/**
 * Adding a drawable takes three matching pieces: a lazy field in the holder, an extension getter
 * like this one, and a builder whose id and path agree.
 */
internal val DrawableScope.icVerifiedBadge: DrawableResource
  get() = CommonMainDrawable0.icVerifiedBadge

private fun getIcVerifiedBadgeDrawable(): DrawableResource = DrawableResource(
    id = "drawable:ic_verified_badge",
    items = setOf<ResourceItem>(
      ResourceItem(setOf(),
          "drawable/ic_verified_badge.xml", -1, -1),
    ),
)
