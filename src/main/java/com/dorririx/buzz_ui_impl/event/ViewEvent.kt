/*
 * Sealed set of click payloads for user actions: data classes carry what a handler needs, data
 * objects carry nothing, and a when without else must cover every subtype.
 */
package com.dorririx.buzz_ui_impl.event

import com.dorririx.lib_buzz_api.data.model.ErrorType
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.dorririx.lib_buzz_api.data.view.ShareViewData
import app.playback.PlaybackSession
import event.ClickPayload

sealed class ViewEvent : ClickPayload {
    data class ReactionClick(val reactionViewData: ReactionViewData) : ViewEvent()
    data class ShareClick(val shareViewData: ShareViewData) : ViewEvent()
    /**
     * ctaViewData may be null, so handlers must cope with a click that has no CTA data.
     */
    data class CtaClick(val ctaViewData: CtaViewData?) : ViewEvent()
    data class WidgetClick(val widgetData: PlaybackSession) : ViewEvent()
    data class ProductTileClick(val productViewData: ProductViewData, val sessionId: String?) : ViewEvent()
    data object WishlistIconToolbarClick: ViewEvent()
    /**
     * itemId is private, so only code in this class reads it, yet it still counts in equals and
     * hashCode.
     */
    data class WishlistProduct(private val itemId: String, val parentProductId: String, val productImgUrl: String?, val widgetIndex: Long?, val productIndex: Long?, val isWishListed: Boolean) : ViewEvent()
    data class UnWishlistProduct(val parentProductId: String?, val widgetId: String?) : ViewEvent()
    data class ErrorCtaClicked(val errorType: ErrorType) : ViewEvent()
    /**
     * Defaults to null, so ProfileClick() with no deeplink is valid.
     */
    data class ProfileClick(val deeplink: String? = null): ViewEvent()
    data object BackPress : ViewEvent()
}
