/*
 * Routes profile user actions either to navigation or to repository state. handle inspects
 * eventData.event and sends actions that carry a URL to the ShopNavigator along with the caller's
 * context. Settings and close actions instead set flags on the ProfileRepository. Card and
 * view-all actions are first matched by parent type and then split by subtype. Events that match
 * no branch are ignored.
 */
package profile.events

import app.profile.ProfileEvent
import app.shop.navigation.ShopNavigator
import event.EventData
import event.EventHandler
import profile.ProfileRepository

class ProfileEventHandler(private val profileNavigator:ShopNavigator,
                          private val viewModel:ProfileRepository):EventHandler {
    override suspend fun handle(eventData: EventData, context: Any?) {
        // Each branch casts eventData.event again to read its url, and the context goes to the
        // navigator unchanged.
        when(eventData.event){
            is ProfileEvent.UserAction.RedirectionViewClicked->profileNavigator.openDeepLink(context,(eventData.event as ProfileEvent.UserAction.RedirectionViewClicked).url)
            is ProfileEvent.UserAction.CardAction->{
                // This inner when is a statement, so a CardAction subtype not listed here does
                // nothing.
                when(eventData.event){
                    is ProfileEvent.UserAction.CardAction.MediaHorizontalCardClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.CardAction.MediaHorizontalCardClicked).url)
                    is ProfileEvent.UserAction.CardAction.WishlistHorizontalCardClicked->profileNavigator.openShopWithArgument(context,(eventData.event as ProfileEvent.UserAction.CardAction.WishlistHorizontalCardClicked).url, null)
                    is ProfileEvent.UserAction.CardAction.UnWishlist->{
                        (eventData.event as ProfileEvent.UserAction.CardAction.UnWishlist).parentProductId?.let {
                            // Runs only when parentProductId is non-null, so an UnWishlist without
                            // one is dropped.
                            viewModel.removeProduct(it)
                        }
                    }
                }
            }
            is ProfileEvent.UserAction.ViewAllAction ->{
                // Both view-all subtypes open their url the same way, and any other subtype does
                // nothing.
                when(eventData.event){
                    is ProfileEvent.UserAction.ViewAllAction.MediaHorizontalViewAllClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.ViewAllAction.MediaHorizontalViewAllClicked).url)
                    is ProfileEvent.UserAction.ViewAllAction.WishlistHorizontalViewAllClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.ViewAllAction.WishlistHorizontalViewAllClicked).url)
                }
            }
            is ProfileEvent.UserAction.ShopCartClicked->profileNavigator.openShopWithArgument(context,(eventData.event as ProfileEvent.UserAction.ShopCartClicked).url, null)
            is ProfileEvent.UserAction.LoginNowClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.LoginNowClicked).url)
            is ProfileEvent.UserAction.SettingIconClicked->viewModel.editingState.value = true
            is ProfileEvent.UserAction.EditProfileClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.EditProfileClicked).url)
            is ProfileEvent.UserAction.ShareProfileClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.ShareProfileClicked).url)
            is ProfileEvent.UserAction.YourLinkClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEvent.UserAction.YourLinkClicked).url)
            // Matched by equality rather than by type, so these are single instances. Opening home
            // takes no url.
            ProfileEvent.UserAction.CreateFabClicked->profileNavigator.openHome(context)
            ProfileEvent.UserAction.CloseProfile->{
                // The handler only ever sets savedState and editingState to true and never resets
                // them.
                viewModel.savedState.value = true
            }
            else->{}
        }
    }

}
