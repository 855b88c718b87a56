/*
 * Maps each drawable file under the drawable/ folder to a typed DrawableResource handle that
 * callers reach through an extension property on Res.drawable. A read of such a property goes to
 * the matching lazy field in the private object CommonMainDrawable0. On its first read, that field
 * calls a private init_ function, which builds the DrawableResource from an id string and one
 * ResourceItem holding the file path. Every later read returns that same instance, so no handle is
 * built until something asks for it, and none is built twice. The file-wide opt-in covers the
 * resource constructors used below, which sit behind InternalResourceApi.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.shop.copona.injector.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

// Each drawable resource is created lazily on first access.
private object CommonMainDrawable0 {
  /**
   * The by lazy delegate uses Kotlin's default synchronized mode, so if two threads read appBg at
   * the same moment, init_appBg still runs once and both get the same object. Keeping the field
   * inside a private object means outside code can reach it only through the Res.drawable getters
   * further down.
   */
  val appBg: DrawableResource by 
      lazy { init_appBg() }

  /**
   * Fields here use camelCase while the getters below keep the file's snake_case name. Only the
   * getter body links the two, so renaming either side means editing that getter as well.
   */
  val appGradientBg: DrawableResource by 
      lazy { init_appGradientBg() }

  val cartBottom: DrawableResource by 
      lazy { init_cartBottom() }

  /**
   * A field and its init function need not share a naming style (chevronLeft calls
   * init_chevron_left, while appBg calls init_appBg); the reference inside the lazy block is the
   * only tie between them.
   */
  val chevronLeft: DrawableResource by 
      lazy { init_chevron_left() }

  val emptyCart: DrawableResource by 
      lazy { init_empty_cart() }

  val hamBurger: DrawableResource by 
      lazy { init_ham_burger() }

  val icArrow: DrawableResource by 
      lazy { init_ic_arrow() }

  val icBag: DrawableResource by 
      lazy { init_ic_bag() }

  val icBookmark: DrawableResource by 
      lazy { init_ic_bookmark() }

  val icDiagonalLine: DrawableResource by 
      lazy { init_ic_diagonal_line() }

  /**
   * icEmptyCart and emptyCart above are separate fields, each with its own init function and its
   * own file, so neither shares an instance with the other.
   */
  val icEmptyCart: DrawableResource by 
      lazy { init_ic_empty_cart() }

  val icError: DrawableResource by 
      lazy { init_ic_error() }

  val icLogisticClock: DrawableResource by 
      lazy { init_ic_logistic_clock() }

  val icLogisticMoney: DrawableResource by 
      lazy { init_ic_logistic_money() }

  val icLogisticReturn: DrawableResource by 
      lazy { init_ic_logistic_return() }

  val icLogisticShipping: DrawableResource by 
      lazy { init_ic_logistic_shipping() }

  val icNeedAssistance: DrawableResource by 
      lazy { init_ic_need_assistance() }

  val icOffline: DrawableResource by 
      lazy { init_ic_offline() }

  val icPlaceOrder: DrawableResource by 
      lazy { init_ic_place_order() }

  val icPlay: DrawableResource by 
      lazy { init_ic_play() }

  val icRectangleBar: DrawableResource by 
      lazy { init_ic_rectangle_bar() }

  /**
   * Adding a drawable means adding a field like this one, a getter and an init function, and
   * keeping the id string and file path in step with the actual file name.
   */
  val icDorririxShopBlack: DrawableResource by 
      lazy { init_ic_dorririx_shop_black() }

  val icDorririxShopWhite: DrawableResource by 
      lazy { init_ic_dorririx_shop_white() }

  val icSCross: DrawableResource by 
      lazy { init_ic_s_cross() }

  val icSCrown: DrawableResource by 
      lazy { init_ic_s_crown() }

  val icShopMinus: DrawableResource by 
      lazy { init_ic_shop_minus() }

  val icShopPlus: DrawableResource by 
      lazy { init_ic_shop_plus() }

  val icShopStar: DrawableResource by 
      lazy { init_ic_shop_star() }

  val icShoppingCartBlack: DrawableResource by 
      lazy { init_ic_shopping_cart_black() }

  val icStar: DrawableResource by 
      lazy { init_ic_star() }

  val icTick: DrawableResource by 
      lazy { init_ic_tick() }

  val icToolbarBag: DrawableResource by 
      lazy { init_ic_toolbar_bag() }

  val icTrash: DrawableResource by 
      lazy { init_ic_trash() }

  val icUser: DrawableResource by 
      lazy { init_ic_user() }

  val icVolumeOff: DrawableResource by 
      lazy { init_ic_volume_off() }

  val icVolumeOn: DrawableResource by 
      lazy { init_ic_volume_on() }

  val icWarningCircle: DrawableResource by 
      lazy { init_ic_warning_circle() }

  val icWhiteStar: DrawableResource by 
      lazy { init_ic_white_star() }

  /**
   * The first read of any field here also initializes CommonMainDrawable0 itself, which only sets
   * up the lazy delegates and reads no image data.
   */
  val loader: DrawableResource by 
      lazy { init_loader() }

  val ribbonTail: DrawableResource by 
      lazy { init_ribbon_tail() }
}

/**
 * An extension getter with no backing field: each call reads CommonMainDrawable0.appBg again, so
 * after the first call it costs only the lazy check, and every caller sees one shared instance.
 * Being internal, it is visible only inside this module.
 */
internal val Res.drawable.app_bg: DrawableResource
  get() = CommonMainDrawable0.appBg

/**
 * The id is the type prefix drawable: plus the resource name, and the set holds a single
 * ResourceItem. Its empty qualifier set means this one file serves every configuration, since
 * there is no second variant to choose between. The path is relative to the resource root. The two
 * -1 values fill the offset and size slots, which the resource library takes to mean the whole
 * file rather than a slice of it.
 */
private fun init_appBg(): DrawableResource = DrawableResource(
  "drawable:app_bg",
  setOf(
    ResourceItem(setOf(), "drawable/app_bg.xml", -1, -1),
  ),
)

internal val Res.drawable.app_gradient_bg: DrawableResource
  get() = CommonMainDrawable0.appGradientBg

/**
 * Same shape as init_appBg, but the path names a .webp file. The extension in the path is the only
 * place the format appears, because one DrawableResource type covers .xml, .webp and .png files
 * alike.
 */
private fun init_appGradientBg(): DrawableResource = DrawableResource(
  "drawable:app_gradient_bg",
  setOf(
    ResourceItem(setOf(), "drawable/app_gradient_bg.webp", -1, -1),
  ),
)

internal val Res.drawable.cart_bottom: DrawableResource
  get() = CommonMainDrawable0.cartBottom

private fun init_cartBottom(): DrawableResource = DrawableResource(
  "drawable:cart_bottom",
  setOf(
    ResourceItem(setOf(), "drawable/cart_bottom.xml", -1, -1),
  ),
)

internal val Res.drawable.chevron_left: DrawableResource
  get() = CommonMainDrawable0.chevronLeft

private fun init_chevron_left(): DrawableResource = DrawableResource(
  "drawable:chevron_left",
  setOf(
    ResourceItem(setOf(), "drawable/chevron_left.xml", -1, -1),
  ),
)

internal val Res.drawable.empty_cart: DrawableResource
  get() = CommonMainDrawable0.emptyCart

private fun init_empty_cart(): DrawableResource = DrawableResource(
  "drawable:empty_cart",
  setOf(
    ResourceItem(setOf(), "drawable/empty_cart.xml", -1, -1),
  ),
)

internal val Res.drawable.ham_burger: DrawableResource
  get() = CommonMainDrawable0.hamBurger

private fun init_ham_burger(): DrawableResource = DrawableResource(
  "drawable:ham_burger",
  setOf(
    ResourceItem(setOf(), "drawable/ham_burger.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_arrow: DrawableResource
  get() = CommonMainDrawable0.icArrow

/**
 * Like app_gradient_bg, this entry points at a .webp file, while most of its neighbours point at
 * .xml files.
 */
private fun init_ic_arrow(): DrawableResource = DrawableResource(
  "drawable:ic_arrow",
  setOf(
    ResourceItem(setOf(), "drawable/ic_arrow.webp", -1, -1),
  ),
)

internal val Res.drawable.ic_bag: DrawableResource
  get() = CommonMainDrawable0.icBag

/**
 * A .png file. The construction is identical to the other formats, so changing an asset's format
 * only needs the extension in this path to change.
 */
private fun init_ic_bag(): DrawableResource = DrawableResource(
  "drawable:ic_bag",
  setOf(
    ResourceItem(setOf(), "drawable/ic_bag.png", -1, -1),
  ),
)

internal val Res.drawable.ic_bookmark: DrawableResource
  get() = CommonMainDrawable0.icBookmark

private fun init_ic_bookmark(): DrawableResource = DrawableResource(
  "drawable:ic_bookmark",
  setOf(
    ResourceItem(setOf(), "drawable/ic_bookmark.webp", -1, -1),
  ),
)

internal val Res.drawable.ic_diagonal_line: DrawableResource
  get() = CommonMainDrawable0.icDiagonalLine

private fun init_ic_diagonal_line(): DrawableResource = DrawableResource(
  "drawable:ic_diagonal_line",
  setOf(
    ResourceItem(setOf(), "drawable/ic_diagonal_line.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_empty_cart: DrawableResource
  get() = CommonMainDrawable0.icEmptyCart

/**
 * The id and path use the ic_ prefix, so this handle resolves to a different file from empty_cart,
 * even though the base names overlap.
 */
private fun init_ic_empty_cart(): DrawableResource = DrawableResource(
  "drawable:ic_empty_cart",
  setOf(
    ResourceItem(setOf(), "drawable/ic_empty_cart.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_error: DrawableResource
  get() = CommonMainDrawable0.icError

private fun init_ic_error(): DrawableResource = DrawableResource(
  "drawable:ic_error",
  setOf(
    ResourceItem(setOf(), "drawable/ic_error.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_logistic_clock: DrawableResource
  get() = CommonMainDrawable0.icLogisticClock

private fun init_ic_logistic_clock(): DrawableResource = DrawableResource(
  "drawable:ic_logistic_clock",
  setOf(
    ResourceItem(setOf(), "drawable/ic_logistic_clock.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_logistic_money: DrawableResource
  get() = CommonMainDrawable0.icLogisticMoney

private fun init_ic_logistic_money(): DrawableResource = DrawableResource(
  "drawable:ic_logistic_money",
  setOf(
    ResourceItem(setOf(), "drawable/ic_logistic_money.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_logistic_return: DrawableResource
  get() = CommonMainDrawable0.icLogisticReturn

private fun init_ic_logistic_return(): DrawableResource = DrawableResource(
  "drawable:ic_logistic_return",
  setOf(
    ResourceItem(setOf(), "drawable/ic_logistic_return.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_logistic_shipping: DrawableResource
  get() = CommonMainDrawable0.icLogisticShipping

private fun init_ic_logistic_shipping(): DrawableResource = DrawableResource(
  "drawable:ic_logistic_shipping",
  setOf(
    ResourceItem(setOf(), "drawable/ic_logistic_shipping.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_need_assistance: DrawableResource
  get() = CommonMainDrawable0.icNeedAssistance

private fun init_ic_need_assistance(): DrawableResource = DrawableResource(
  "drawable:ic_need_assistance",
  setOf(
    ResourceItem(setOf(), "drawable/ic_need_assistance.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_offline: DrawableResource
  get() = CommonMainDrawable0.icOffline

/**
 * Another .webp entry. If the file on disk is renamed or converted, this path string must change
 * with it, because nothing else in this file records the name.
 */
private fun init_ic_offline(): DrawableResource = DrawableResource(
  "drawable:ic_offline",
  setOf(
    ResourceItem(setOf(), "drawable/ic_offline.webp", -1, -1),
  ),
)

internal val Res.drawable.ic_place_order: DrawableResource
  get() = CommonMainDrawable0.icPlaceOrder

private fun init_ic_place_order(): DrawableResource = DrawableResource(
  "drawable:ic_place_order",
  setOf(
    ResourceItem(setOf(), "drawable/ic_place_order.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_play: DrawableResource
  get() = CommonMainDrawable0.icPlay

private fun init_ic_play(): DrawableResource = DrawableResource(
  "drawable:ic_play",
  setOf(
    ResourceItem(setOf(), "drawable/ic_play.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_rectangle_bar: DrawableResource
  get() = CommonMainDrawable0.icRectangleBar

private fun init_ic_rectangle_bar(): DrawableResource = DrawableResource(
  "drawable:ic_rectangle_bar",
  setOf(
    ResourceItem(setOf(), "drawable/ic_rectangle_bar.xml", -1, -1),
  ),
)

/**
 * This entry and the white one below differ only in the name suffix and the file path. Neither
 * carries a qualifier that would pick it by theme, so choosing between them is left to the caller.
 */
internal val Res.drawable.ic_dorririx_shop_black: DrawableResource
  get() = CommonMainDrawable0.icDorririxShopBlack

private fun init_ic_dorririx_shop_black(): DrawableResource = DrawableResource(
  "drawable:ic_dorririx_shop_black",
  setOf(
    ResourceItem(setOf(), "drawable/ic_dorririx_shop_black.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_dorririx_shop_white: DrawableResource
  get() = CommonMainDrawable0.icDorririxShopWhite

private fun init_ic_dorririx_shop_white(): DrawableResource = DrawableResource(
  "drawable:ic_dorririx_shop_white",
  setOf(
    ResourceItem(setOf(), "drawable/ic_dorririx_shop_white.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_s_cross: DrawableResource
  get() = CommonMainDrawable0.icSCross

/**
 * A .png file, as are ic_shop_minus and ic_shop_plus below.
 */
private fun init_ic_s_cross(): DrawableResource = DrawableResource(
  "drawable:ic_s_cross",
  setOf(
    ResourceItem(setOf(), "drawable/ic_s_cross.png", -1, -1),
  ),
)

internal val Res.drawable.ic_s_crown: DrawableResource
  get() = CommonMainDrawable0.icSCrown

private fun init_ic_s_crown(): DrawableResource = DrawableResource(
  "drawable:ic_s_crown",
  setOf(
    ResourceItem(setOf(), "drawable/ic_s_crown.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_shop_minus: DrawableResource
  get() = CommonMainDrawable0.icShopMinus

private fun init_ic_shop_minus(): DrawableResource = DrawableResource(
  "drawable:ic_shop_minus",
  setOf(
    ResourceItem(setOf(), "drawable/ic_shop_minus.png", -1, -1),
  ),
)

internal val Res.drawable.ic_shop_plus: DrawableResource
  get() = CommonMainDrawable0.icShopPlus

private fun init_ic_shop_plus(): DrawableResource = DrawableResource(
  "drawable:ic_shop_plus",
  setOf(
    ResourceItem(setOf(), "drawable/ic_shop_plus.png", -1, -1),
  ),
)

/**
 * ic_shop_star, ic_star and ic_white_star are three distinct entries with three separate files and
 * three lazy fields; none of them derives from another.
 */
internal val Res.drawable.ic_shop_star: DrawableResource
  get() = CommonMainDrawable0.icShopStar

private fun init_ic_shop_star(): DrawableResource = DrawableResource(
  "drawable:ic_shop_star",
  setOf(
    ResourceItem(setOf(), "drawable/ic_shop_star.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_shopping_cart_black: DrawableResource
  get() = CommonMainDrawable0.icShoppingCartBlack

private fun init_ic_shopping_cart_black(): DrawableResource = DrawableResource(
  "drawable:ic_shopping_cart_black",
  setOf(
    ResourceItem(setOf(), "drawable/ic_shopping_cart_black.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_star: DrawableResource
  get() = CommonMainDrawable0.icStar

private fun init_ic_star(): DrawableResource = DrawableResource(
  "drawable:ic_star",
  setOf(
    ResourceItem(setOf(), "drawable/ic_star.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_tick: DrawableResource
  get() = CommonMainDrawable0.icTick

private fun init_ic_tick(): DrawableResource = DrawableResource(
  "drawable:ic_tick",
  setOf(
    ResourceItem(setOf(), "drawable/ic_tick.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_toolbar_bag: DrawableResource
  get() = CommonMainDrawable0.icToolbarBag

/**
 * A .webp file, like ic_trash below. The empty qualifier set means one image serves every screen
 * density.
 */
private fun init_ic_toolbar_bag(): DrawableResource = DrawableResource(
  "drawable:ic_toolbar_bag",
  setOf(
    ResourceItem(setOf(), "drawable/ic_toolbar_bag.webp", -1, -1),
  ),
)

internal val Res.drawable.ic_trash: DrawableResource
  get() = CommonMainDrawable0.icTrash

private fun init_ic_trash(): DrawableResource = DrawableResource(
  "drawable:ic_trash",
  setOf(
    ResourceItem(setOf(), "drawable/ic_trash.webp", -1, -1),
  ),
)

internal val Res.drawable.ic_user: DrawableResource
  get() = CommonMainDrawable0.icUser

private fun init_ic_user(): DrawableResource = DrawableResource(
  "drawable:ic_user",
  setOf(
    ResourceItem(setOf(), "drawable/ic_user.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_volume_off: DrawableResource
  get() = CommonMainDrawable0.icVolumeOff

private fun init_ic_volume_off(): DrawableResource = DrawableResource(
  "drawable:ic_volume_off",
  setOf(
    ResourceItem(setOf(), "drawable/ic_volume_off.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_volume_on: DrawableResource
  get() = CommonMainDrawable0.icVolumeOn

private fun init_ic_volume_on(): DrawableResource = DrawableResource(
  "drawable:ic_volume_on",
  setOf(
    ResourceItem(setOf(), "drawable/ic_volume_on.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_warning_circle: DrawableResource
  get() = CommonMainDrawable0.icWarningCircle

/**
 * The same pattern applies: one id, one ResourceItem with no qualifiers, and the whole-file offset
 * and size.
 */
private fun init_ic_warning_circle(): DrawableResource = DrawableResource(
  "drawable:ic_warning_circle",
  setOf(
    ResourceItem(setOf(), "drawable/ic_warning_circle.xml", -1, -1),
  ),
)

internal val Res.drawable.ic_white_star: DrawableResource
  get() = CommonMainDrawable0.icWhiteStar

private fun init_ic_white_star(): DrawableResource = DrawableResource(
  "drawable:ic_white_star",
  setOf(
    ResourceItem(setOf(), "drawable/ic_white_star.xml", -1, -1),
  ),
)

internal val Res.drawable.loader: DrawableResource
  get() = CommonMainDrawable0.loader

/**
 * The loader is built lazily like every other entry; nothing in this file treats it differently
 * from a static icon.
 */
private fun init_loader(): DrawableResource = DrawableResource(
  "drawable:loader",
  setOf(
    ResourceItem(setOf(), "drawable/loader.xml", -1, -1),
  ),
)

/**
 * The last entry follows the same three-part pattern as every other one: a field in
 * CommonMainDrawable0, this getter and the init function below.
 */
internal val Res.drawable.ribbon_tail: DrawableResource
  get() = CommonMainDrawable0.ribbonTail

/**
 * Like every init function here, it is private and called only from its lazy block, so it runs at
 * most once per process, and only if ribbon_tail is read.
 */
private fun init_ribbon_tail(): DrawableResource = DrawableResource(
  "drawable:ribbon_tail",
  setOf(
    ResourceItem(setOf(), "drawable/ribbon_tail.xml", -1, -1),
  ),
)
