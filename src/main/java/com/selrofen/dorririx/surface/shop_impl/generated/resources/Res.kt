package com.selrofen.dorririx.surface.shop_impl.generated.resources

/**
 * Entry point of this module's resource accessors: Res.drawable.ic_cross_shop, Res.string.buy_now.
 */
internal object Res {
  val drawable = DrawableAccessor

  val string = StringAccessor
}
