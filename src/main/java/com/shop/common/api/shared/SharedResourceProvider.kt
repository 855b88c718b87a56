/*
 * Gathers the shop's drawables in two places: a static icons object and a companion slot that
 * holds one AppStrings implementation for the process. An instance gets an AppStrings through its
 * constructor, and registerSharedResource copies it into the companion. That call must come before
 * anything reads SharedResourceProvider.sharedResource, because the lateinit property throws until
 * it is set. A later registration replaces the earlier one.
 */
package com.shop.common.api.shared

import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.app_bg
import com.selrofen.shop.copona.injector.generated.resources.chevron_left
import com.selrofen.shop.copona.injector.generated.resources.ic_arrow
import com.selrofen.shop.copona.injector.generated.resources.ic_bag
import com.selrofen.shop.copona.injector.generated.resources.ic_diagonal_line
import com.selrofen.shop.copona.injector.generated.resources.ic_empty_cart
import com.selrofen.shop.copona.injector.generated.resources.ic_error
import com.selrofen.shop.copona.injector.generated.resources.ic_offline
import com.selrofen.shop.copona.injector.generated.resources.ic_rectangle_bar
import com.selrofen.shop.copona.injector.generated.resources.ic_s_cross
import com.selrofen.shop.copona.injector.generated.resources.ic_shop_minus
import com.selrofen.shop.copona.injector.generated.resources.ic_shop_plus
import com.selrofen.shop.copona.injector.generated.resources.ic_tick
import com.selrofen.shop.copona.injector.generated.resources.ic_trash
import com.selrofen.shop.copona.injector.generated.resources.ic_place_order
import com.selrofen.shop.copona.injector.generated.resources.ic_star
import com.selrofen.shop.copona.injector.generated.resources.ic_warning_circle
import com.selrofen.shop.copona.injector.generated.resources.ic_white_star
import com.selrofen.shop.copona.injector.generated.resources.loader
import org.jetbrains.compose.resources.DrawableResource
import scope.ScopedViewModel

/**
 * The constructor's AppStrings stays private and has no effect until registerSharedResource
 * publishes it.
 */
class SharedResourceProvider(private val sharedResource: AppStrings): ScopedViewModel() {
    /**
     * The shop's icons by name.
     */
    object icons {
        /**
         * Each member is a getter that reads the generated Res accessor on every access.
         */
        val loader: DrawableResource get() = Res.drawable.loader
        val offlineIcon: DrawableResource get() = Res.drawable.ic_offline
        val background: DrawableResource get() = Res.drawable.app_bg
        /**
         * chevron, chevronIcon and backArrowIcon all use chevron_left, so changing that resource
         * changes all three.
         */
        val chevron: DrawableResource get() = Res.drawable.chevron_left
        val error: DrawableResource get() = Res.drawable.ic_error
        /**
         * arrowIcon and icRightChevron share ic_arrow.
         */
        val arrowIcon: DrawableResource get() = Res.drawable.ic_arrow
        val bagIcon: DrawableResource get() = Res.drawable.ic_bag
        val emptyBag: DrawableResource get() = Res.drawable.ic_empty_cart
        /**
         * plusIcon and addIcon share ic_shop_plus.
         */
        val plusIcon: DrawableResource get() = Res.drawable.ic_shop_plus
        val minusIcon: DrawableResource get() = Res.drawable.ic_shop_minus
        val trashIcon: DrawableResource get() = Res.drawable.ic_trash
        val tickIcon: DrawableResource get() = Res.drawable.ic_tick
        /**
         * close, crossIcon, icCross and removeIcon all resolve to ic_s_cross.
         */
        val close: DrawableResource get() = Res.drawable.ic_s_cross
        // The drag handle drawn at the top of a bottom sheet.
        val badge: DrawableResource get() = Res.drawable.ic_rectangle_bar
        val diagonalLineIcon: DrawableResource get() = Res.drawable.ic_diagonal_line
        val chevronIcon: DrawableResource get() = Res.drawable.chevron_left
        val backArrowIcon: DrawableResource get() = Res.drawable.chevron_left
        val icRightChevron: DrawableResource get() = Res.drawable.ic_arrow
        val crossIcon: DrawableResource get() = Res.drawable.ic_s_cross
        val icCross: DrawableResource get() = Res.drawable.ic_s_cross
        // Adds and removes a photo picked for a review.
        val addIcon: DrawableResource get() = Res.drawable.ic_shop_plus
        val removeIcon: DrawableResource get() = Res.drawable.ic_s_cross
        val outOfStockIcon: DrawableResource get() = Res.drawable.ic_warning_circle
        val orderSuccessDrawable: DrawableResource get() = Res.drawable.ic_place_order
        /**
         * ratingIcon and ratingSelectedIcon are the same star, and the unselected one uses the
         * white star.
         */
        val ratingIcon: DrawableResource get() = Res.drawable.ic_star
        val ratingSelectedIcon: DrawableResource get() = Res.drawable.ic_star
        val ratingUnselectedIcon: DrawableResource get() = Res.drawable.ic_white_star
    }

    companion object {
        /**
         * Inside the class this name is shadowed by the constructor property of the same name.
         */
        lateinit var sharedResource: AppStrings
    }

    // Publishes this instance's resources as the globally shared ones.
    fun registerSharedResource() {
        // The Companion qualifier is required, because the unqualified name means the private
        // constructor val, and assigning to it would not compile.
        Companion.sharedResource = sharedResource
    }
}
