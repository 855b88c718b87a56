/*
 * Holds the Compose Multiplatform drawable handles used across the shop UI as properties of one
 * object, each backed by a lazy delegate that calls its matching init_ function on first read and
 * returns the cached DrawableResource on every later read. No handle is built until something
 * reads it, so touching one property never builds the others.
 */
package com.selrofen.shop.copona.injector.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Being internal, the object and its public properties are visible only within this module, so
 * callers elsewhere cannot read these handles directly.
 */
internal object CommonMainDrawable0 {
  /**
   * The default lazy mode is synchronized, so when several threads read this at once the
   * initializer still runs once; if it throws, the exception reaches the caller and the next read
   * retries it.
   */
  public val app_bg: DrawableResource by 
      lazy { init_app_bg() }

  public val app_gradient_bg: DrawableResource by 
      lazy { init_app_gradient_bg() }

  public val cart_bottom: DrawableResource by 
      lazy { init_cart_bottom() }

  public val chevron_left: DrawableResource by 
      lazy { init_chevron_left() }

  /**
   * Private, so only code inside this object can read it; it is a separate handle from the public
   * ic_empty_cart, each with its own initializer.
   */
  private val empty_cart: DrawableResource by 
      lazy { init_empty_cart() }

  public val ham_burger: DrawableResource by 
      lazy { init_ham_burger() }

  public val ic_arrow: DrawableResource by 
      lazy { init_ic_arrow() }

  public val ic_bag: DrawableResource by 
      lazy { init_ic_bag() }

  public val ic_bookmark: DrawableResource by 
      lazy { init_ic_bookmark() }

  public val ic_diagonal_line: DrawableResource by 
      lazy { init_ic_diagonal_line() }

  public val ic_empty_cart: DrawableResource by 
      lazy { init_ic_empty_cart() }

  public val ic_error: DrawableResource by 
      lazy { init_ic_error() }

  public val ic_logistic_clock: DrawableResource by 
      lazy { init_ic_logistic_clock() }

  public val ic_logistic_money: DrawableResource by 
      lazy { init_ic_logistic_money() }

  public val ic_logistic_return: DrawableResource by 
      lazy { init_ic_logistic_return() }

  public val ic_logistic_shipping: DrawableResource by 
      lazy { init_ic_logistic_shipping() }

  public val ic_need_assistance: DrawableResource by 
      lazy { init_ic_need_assistance() }

  public val ic_offline: DrawableResource by 
      lazy { init_ic_offline() }

  public val ic_place_order: DrawableResource by 
      lazy { init_ic_place_order() }

  public val ic_play: DrawableResource by 
      lazy { init_ic_play() }

  public val ic_rectangle_bar: DrawableResource by 
      lazy { init_ic_rectangle_bar() }

  /**
   * The black and white variants are separate handles, so a screen picks one explicitly, such as
   * by theme.
   */
  public val ic_dorririx_shop_black: DrawableResource by 
      lazy { init_ic_dorririx_shop_black() }

  public val ic_dorririx_shop_white: DrawableResource by 
      lazy { init_ic_dorririx_shop_white() }

  public val ic_s_cross: DrawableResource by 
      lazy { init_ic_s_cross() }

  public val ic_s_crown: DrawableResource by 
      lazy { init_ic_s_crown() }

  public val ic_shop_minus: DrawableResource by 
      lazy { init_ic_shop_minus() }

  public val ic_shop_plus: DrawableResource by 
      lazy { init_ic_shop_plus() }

  /**
   * Private like empty_cart; the public ic_star and ic_white_star are separate handles with their
   * own initializers.
   */
  private val ic_shop_star: DrawableResource by 
      lazy { init_ic_shop_star() }

  private val ic_shopping_cart_black: DrawableResource by 
      lazy { init_ic_shopping_cart_black() }

  public val ic_star: DrawableResource by 
      lazy { init_ic_star() }

  public val ic_tick: DrawableResource by 
      lazy { init_ic_tick() }

  public val ic_toolbar_bag: DrawableResource by 
      lazy { init_ic_toolbar_bag() }

  public val ic_trash: DrawableResource by 
      lazy { init_ic_trash() }

  public val ic_user: DrawableResource by 
      lazy { init_ic_user() }

  public val ic_volume_off: DrawableResource by 
      lazy { init_ic_volume_off() }

  public val ic_volume_on: DrawableResource by 
      lazy { init_ic_volume_on() }

  public val ic_warning_circle: DrawableResource by 
      lazy { init_ic_warning_circle() }

  public val ic_white_star: DrawableResource by 
      lazy { init_ic_white_star() }

  public val loader: DrawableResource by 
      lazy { init_loader() }

  /**
   * Follows the same once-only lazy pattern as every property above it.
   */
  public val ribbon_tail: DrawableResource by 
      lazy { init_ribbon_tail() }
}
