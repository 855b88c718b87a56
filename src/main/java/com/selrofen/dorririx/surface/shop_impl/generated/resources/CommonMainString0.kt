/*
 * Caches two string resources lazily; each is built on first read and then reused.
 */
package com.selrofen.dorririx.surface.shop_impl.generated.resources

import org.jetbrains.compose.resources.StringResource

internal object CommonMainString0 {
  internal val buy_now: StringResource by lazy { buyNow() }

  internal val unlock_and_buy: StringResource by lazy { unlockAndBuy() }
}
