@file:OptIn(InternalResourceApi::class)

package com.selrofen.shop.copona.injector.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Receiver of the font accessors, as the callers pass it: FontAccessor.firstSoraFont(FontRes).
 */
object FontRes

/**
 * The four Sora faces (CommonMainFont0's Sora_Bold, Sora_Light, Sora_Regular, Sora_SemiBold, in
 * that order). The font files are read from the Android assets under
 * composeResources/com.selrofen.shop.copona.injector.generated.resources/font/; each resource is
 * built once, on first read.
 */
object FontAccessor {
    private val firstSoraFontResource: FontResource by lazy { font("Sora_Bold") }
    private val secondSoraFontResource: FontResource by lazy { font("Sora_Light") }
    private val thirdSoraFontResource: FontResource by lazy { font("Sora_Regular") }
    private val fourthSoraFontResource: FontResource by lazy { font("Sora_SemiBold") }

    fun firstSoraFont(res: FontRes): FontResource = firstSoraFontResource
    fun secondSoraFont(res: FontRes): FontResource = secondSoraFontResource
    fun thirdSoraFont(res: FontRes): FontResource = thirdSoraFontResource
    fun fourthSoraFont(res: FontRes): FontResource = fourthSoraFontResource

    private fun font(name: String): FontResource = FontResource(
        "font:$name",
        setOf(
            ResourceItem(
                setOf(),
                "composeResources/com.selrofen.shop.copona.injector.generated.resources/font/$name.ttf",
                -1,
                -1
            )
        ),
    )
}
