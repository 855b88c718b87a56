package com.selrofen.shop.copona.injector.generated.resources

/**
 * Receiver of the generated resource accessors, by resource type (Res.drawable.app_bg, ...).
 */
internal object Res {
  object drawable
}
