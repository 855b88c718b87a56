/*
 * Caches four Sora font weights as lazy properties, so each font resource is built once on first
 * access and then reused.
 */
package com.selrofen.shop.copona.injector.generated.resources

import org.jetbrains.compose.resources.FontResource

internal object CommonMainFont0 {
  internal val Sora_Bold: FontResource by lazy {
      soraBold()
  }

  internal val Sora_Light: FontResource by lazy {
      soraLight()
  }

  internal val Sora_Regular: FontResource by lazy {
      soraRegular()
  }

  internal val Sora_SemiBold: FontResource by lazy {
      soraSemiBold()
  }
}
