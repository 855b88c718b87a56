/*
 * Declares five bundled font resources and exposes them in two ways. Public factory functions
 * build a new FontResource on every call. FontScope extension properties return the cached
 * instances held in CommonMainFont0. Each resource pairs an id with one ResourceItem that points
 * at a .ttf path.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.dorririx.composable_repository_cmp.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Each call builds a fresh FontResource, unlike the FontScope properties below, which share one
 * lazy instance.
 */
public fun iconsFontResource(): FontResource = createIconsFont()

public fun soraFontResource(): FontResource = createSoraFont()

public fun soraBoldFontResource(): FontResource = createSoraBoldFont()

public fun soraExtraBoldFontResource(): FontResource = createSoraExtraBoldFont()

public fun soraSemiBoldFontResource(): FontResource = createSoraSemiBoldFont()

/**
 * Declared on the FontScope object, so callers reach the cached fonts as FontScope.iconsFont and
 * so on.
 */
public val FontScope.iconsFont: FontResource
  get() = CommonMainFont0.iconsFont

public val FontScope.soraFont: FontResource
  get() = CommonMainFont0.soraFont

public val FontScope.soraBoldFont: FontResource
  get() = CommonMainFont0.soraBoldFont

public val FontScope.soraExtraBoldFont: FontResource
  get() = CommonMainFont0.soraExtraBoldFont

public val FontScope.soraSemiBoldFont: FontResource
  get() = CommonMainFont0.soraSemiBoldFont

/**
 * The empty qualifier set means this single file is used whatever the locale, theme or density.
 */
private fun createIconsFont(): FontResource = FontResource("font:Dorririx_Icons_Font",
    setOf(
      ResourceItem(setOf(), "font/Dorririx-Icons-Font.ttf", -1, -1),
    )
)

private fun createSoraFont(): FontResource = FontResource("font:Sora",
    setOf(
      ResourceItem(setOf(), "font/Sora.ttf", -1, -1),
    )
)

private fun createSoraBoldFont(): FontResource = FontResource("font:Sora_Bold",
    setOf(
      ResourceItem(setOf(), "font/Sora-Bold.ttf", -1, -1),
    )
)

private fun createSoraExtraBoldFont(): FontResource = FontResource("font:Sora_ExtraBold",
    setOf(
      ResourceItem(setOf(), "font/Sora-ExtraBold.ttf", -1, -1),
    )
)

private fun createSoraSemiBoldFont(): FontResource = FontResource("font:Sora_SemiBold",
    setOf(
      ResourceItem(setOf(), "font/Sora-SemiBold.ttf", -1, -1),
    )
)
