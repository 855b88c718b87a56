/*
 * Supplies the buzz_ui module's six vector drawables as DrawableResource values. Callers read
 * extension properties on BuzzUiDrawableRes, which forward to the private CommonMainDrawable0
 * object. That object's lazy fields call the private init_ functions and keep the result, so later
 * reads return the same instance. Because both the object and the builders are private, those
 * extension properties are the only way code outside this file reaches these instances.
 */
package com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

// Each drawable resource is created once, on first access.
@OptIn(InternalResourceApi::class)
private object CommonMainDrawable0 {
  /**
   * Kotlin's lazy defaults to synchronized mode, so threads racing on the first read of icBack
   * still get one shared instance.
   */
  val icBack: DrawableResource by 
      lazy { init_icBack() }

  val icCross: DrawableResource by 
      lazy { init_icCross() }

  val icEmptyPage: DrawableResource by 
      lazy { init_icEmptyPage() }

  val icErrorFofWishlist: DrawableResource by 
      lazy { init_icErrorFofWishlist() }

  val icFwdArrowWishlist: DrawableResource by 
      lazy { init_icFwdArrowWishlist() }

  val icStartWishlist: DrawableResource by 
      lazy { init_icStartWishlist() }
}

/**
 * The getter ignores its BuzzUiDrawableRes receiver, which only scopes the name. The property and
 * the private field of the same name must be kept in step by hand.
 */
@OptIn(InternalResourceApi::class)
internal val BuzzUiDrawableRes.icBack: DrawableResource
  get() = CommonMainDrawable0.icBack

@OptIn(InternalResourceApi::class)
internal val BuzzUiDrawableRes.icCross: DrawableResource
  get() = CommonMainDrawable0.icCross

@OptIn(InternalResourceApi::class)
internal val BuzzUiDrawableRes.icEmptyPage: DrawableResource
  get() = CommonMainDrawable0.icEmptyPage

@OptIn(InternalResourceApi::class)
internal val BuzzUiDrawableRes.icErrorFofWishlist: DrawableResource
  get() = CommonMainDrawable0.icErrorFofWishlist

@OptIn(InternalResourceApi::class)
internal val BuzzUiDrawableRes.icFwdArrowWishlist: DrawableResource
  get() = CommonMainDrawable0.icFwdArrowWishlist

@OptIn(InternalResourceApi::class)
internal val BuzzUiDrawableRes.icStartWishlist: DrawableResource
  get() = CommonMainDrawable0.icStartWishlist

/**
 * Resource ids and file names are snake_case (ic_back) while the Kotlin names are camelCase
 * (icBack). The id, not the Kotlin name, identifies the drawable. An offset and size of -1 make
 * the whole XML file the resource.
 */
@OptIn(InternalResourceApi::class)
private fun init_icBack(): DrawableResource = DrawableResource(
  "drawable:ic_back",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(emptySet(), "drawable/ic_back.xml", -1, -1),
  ),
)

@OptIn(InternalResourceApi::class)
private fun init_icCross(): DrawableResource = DrawableResource(
  "drawable:ic_cross",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(emptySet(), "drawable/ic_cross.xml", -1, -1),
  ),
)

@OptIn(InternalResourceApi::class)
private fun init_icEmptyPage(): DrawableResource = DrawableResource(
  "drawable:ic_empty_page",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(emptySet(), "drawable/ic_empty_page.xml", -1, -1),
  ),
)

@OptIn(InternalResourceApi::class)
private fun init_icErrorFofWishlist(): DrawableResource = DrawableResource(
  "drawable:ic_error_fof_wishlist",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(emptySet(), "drawable/ic_error_fof_wishlist.xml", -1, -1),
  ),
)

@OptIn(InternalResourceApi::class)
private fun init_icFwdArrowWishlist(): DrawableResource = DrawableResource(
  "drawable:ic_fwd_arrow_wishlist",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(emptySet(), "drawable/ic_fwd_arrow_wishlist.xml", -1, -1),
  ),
)

@OptIn(InternalResourceApi::class)
private fun init_icStartWishlist(): DrawableResource = DrawableResource(
  "drawable:ic_start_wishlist",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(emptySet(), "drawable/ic_start_wishlist.xml", -1, -1),
  ),
)
