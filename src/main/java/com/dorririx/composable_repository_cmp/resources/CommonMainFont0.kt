/*
 * Caches each font resource lazily, so a FontResource is built on first access and the same
 * instance is returned on every later read.
 */
package com.dorririx.composable_repository_cmp.resources

import org.jetbrains.compose.resources.FontResource

internal object CommonMainFont0 {
  public val iconsFont: FontResource by lazy { iconsFontResource() }

  public val soraFont: FontResource by lazy { soraFontResource() }

  public val soraBoldFont: FontResource by lazy { soraBoldFontResource() }

  public val soraExtraBoldFont: FontResource by lazy { soraExtraBoldFontResource() }

  public val soraSemiBoldFont: FontResource by lazy { soraSemiBoldFontResource() }
}
