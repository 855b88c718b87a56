/*
 * Describes two shop strings and exposes them through StringAccessor getters that return
 * CommonMainString0's cached instances; both read byte ranges of one shared file.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.dorririx.surface.shop_impl.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

public val StringAccessor.buy_now: StringResource
  get() = CommonMainString0.buy_now

public val StringAccessor.unlock_and_buy: StringResource
  get() = CommonMainString0.unlock_and_buy

/**
 * Offset 10 and size 27 select bytes 10 through 36 of the shared file; unlockAndBuy starts after
 * that range, at 38.
 */
internal fun buyNow(): StringResource {
  return StringResource(
  id = "string:buy_now",
  key = "buy_now",
  items = setOf(
      ResourceItem(
      setOf(),
      "values/strings.commonMain.cvr",
      10,
      27
    ),
  )
)
}

internal fun unlockAndBuy(): StringResource {
  return StringResource(
  id = "string:unlock_and_buy",
  key = "unlock_and_buy",
  items = setOf(
      ResourceItem(
      setOf(),
      "values/strings.commonMain.cvr",
      38,
      38
    ),
  )
)
}
