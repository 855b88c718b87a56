/*
 * Contract for a pluggable set of drawables and a composable font family that shared UI code
 * reads. An implementation is handed to SharedResourceProvider, whose registerSharedResource
 * publishes it through a companion property so other code reads the same instance. The
 * letter-named drawables, error and the font have no default. Logo, cart and back fall back to
 * bundled resources.
 */
package com.shop.common.api.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.chevron_left
import com.selrofen.shop.copona.injector.generated.resources.ic_dorririx_shop_black
import com.selrofen.shop.copona.injector.generated.resources.ic_toolbar_bag
import org.jetbrains.compose.resources.DrawableResource

/**
 * Every implementation must supply each abstract member, so adding one breaks all implementers;
 * the toolbar icons below have defaults.
 */
interface AppStrings {
    val stringUpperA: DrawableResource
    val stringUpperB: DrawableResource
    val stringUpperC: DrawableResource
    val stringUpperD: DrawableResource
    val stringUpperE: DrawableResource
    val stringUpperF: DrawableResource
    val stringUpperG: DrawableResource

    /**
     * Lowercase series runs A to Z without S, which makes 25 members, while the uppercase series
     * is A to G.
     */
    val stringA: DrawableResource
    val stringB: DrawableResource
    val stringC: DrawableResource
    val stringD: DrawableResource
    val stringE: DrawableResource
    val stringF: DrawableResource
    val stringG: DrawableResource
    val stringH: DrawableResource
    val stringI: DrawableResource
    val stringJ: DrawableResource
    val stringK: DrawableResource
    val stringL: DrawableResource
    val stringM: DrawableResource
    val stringN: DrawableResource
    val stringO: DrawableResource
    val stringP: DrawableResource
    val stringQ: DrawableResource
    val stringR: DrawableResource
    val stringT: DrawableResource
    val stringU: DrawableResource
    val stringV: DrawableResource
    val stringW: DrawableResource
    val stringX: DrawableResource
    val stringY: DrawableResource
    val stringZ: DrawableResource


    /**
     * Separate from SharedResourceProvider.icons.error, which is fixed and ignores the
     * implementation.
     */
    val error: DrawableResource

    // The toolbar's logo (drawn on the white toolbar), cart and back icons.
    val logo: DrawableResource get() = Res.drawable.ic_dorririx_shop_black
    val cartIcon: DrawableResource get() = Res.drawable.ic_toolbar_bag
    val backIcon: DrawableResource get() = Res.drawable.chevron_left
    @Composable
    fun getFontFamily(): FontFamily
}
