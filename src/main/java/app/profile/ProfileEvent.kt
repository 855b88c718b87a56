/*
 * Defines the profile screen's click payloads as a sealed hierarchy implementing ClickPayload, so
 * a `when` over ProfileEvent can cover every case exhaustively.
 */
package app.profile

import event.ClickPayload

sealed class ProfileEvent : ClickPayload {
    /**
     * The classes declared directly in this block extend ProfileEvent, not UserAction, so only the
     * CardAction and ViewAllAction cases match `is UserAction`.
     */
    sealed class UserAction : ProfileEvent() {
        data class ShopCartClicked(val url: String?) : ProfileEvent()
        data class SettingIconClicked(private val url: String?) : ProfileEvent()
        data object CloseProfile : ProfileEvent()
        data class ShareProfileClicked(val url: String?) : ProfileEvent()
        data class LoginNowClicked(val url: String?) : ProfileEvent()
        data class YourLinkClicked(val url: String?) : ProfileEvent()
        data class EditProfileClicked(val url: String?) : ProfileEvent()
        data object CreateFabClicked : ProfileEvent()
        data class RedirectionViewClicked(val url: String?) : ProfileEvent()

        /**
         * Matching on CardAction catches both card taps and un-wishlisting.
         */
        sealed class CardAction : UserAction() {

            data class WishlistHorizontalCardClicked(val url: String?) : CardAction()
            data class MediaHorizontalCardClicked(val url: String?) : CardAction()

            /**
             * Carries a parent product id rather than a URL.
             */
            data class UnWishlist(val parentProductId: String?) : CardAction()
        }
        /**
         * View-all taps for the wishlist and media horizontal sections.
         */
        sealed class ViewAllAction : UserAction() {
            data class WishlistHorizontalViewAllClicked(val url: String?) : ViewAllAction()
            data class MediaHorizontalViewAllClicked(val url: String?) : ViewAllAction()

        }
    }
}
