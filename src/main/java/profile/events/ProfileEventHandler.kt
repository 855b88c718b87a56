package profile.events

import app.profile.ProfileEventData
import app.shop.navigation.ShopNavigator
import event.EventData
import event.EventHandler
import profile.ProfileRepository

class ProfileEventHandler(private val profileNavigator:ShopNavigator,
                          private val viewModel:ProfileRepository):EventHandler {
    /**
     * Dispatches on eventData.event and passes context, possibly null, straight to the navigator.
     * Events without a branch fall to else and are ignored.
     */
    override suspend fun handle(eventData: EventData, context: Any?) {
        when(eventData.event){
            is ProfileEventData.CtaClicked.RedirectionViewClicked->profileNavigator.openDeepLink(context,(eventData.event as ProfileEventData.CtaClicked.RedirectionViewClicked).url)
            is ProfileEventData.CtaClicked.HorizontalCtaClicked->{
                // This inner when is a statement, so a HorizontalCtaClicked subtype not listed
                // here does nothing.
                when(eventData.event){
                    is ProfileEventData.CtaClicked.HorizontalCtaClicked.MediaHorizontalCardClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.HorizontalCtaClicked.MediaHorizontalCardClicked).url)
                    is ProfileEventData.CtaClicked.HorizontalCtaClicked.WishlistHorizontalCardClicked->profileNavigator.openShopWithArgument(context,(eventData.event as ProfileEventData.CtaClicked.HorizontalCtaClicked.WishlistHorizontalCardClicked).url, null)
                    is ProfileEventData.CtaClicked.HorizontalCtaClicked.UnWishlist->{
                        (eventData.event as ProfileEventData.CtaClicked.HorizontalCtaClicked.UnWishlist).parentProductId?.let {
                            // Nothing is removed when parentProductId is null.
                            viewModel.removeFromWishlist(it)
                        }
                    }
                }
            }
            is ProfileEventData.CtaClicked.HorizontalViewAllClicked ->{
                // The same rule applies: an unlisted view-all subtype is silently ignored.
                when(eventData.event){
                    is ProfileEventData.CtaClicked.HorizontalViewAllClicked.MediaHorizontalViewAllClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.HorizontalViewAllClicked.MediaHorizontalViewAllClicked).url)
                    is ProfileEventData.CtaClicked.HorizontalViewAllClicked.WishlistHorizontalViewAllClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.HorizontalViewAllClicked.WishlistHorizontalViewAllClicked).url)
                }
            }
            is ProfileEventData.CtaClicked.ShopCartClicked->profileNavigator.openShopWithArgument(context,(eventData.event as ProfileEventData.CtaClicked.ShopCartClicked).url, null)
            is ProfileEventData.CtaClicked.LoginNowClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.LoginNowClicked).url)
            is ProfileEventData.CtaClicked.SettingIconClicked->viewModel.editingState.value = true
            is ProfileEventData.CtaClicked.EditProfileClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.EditProfileClicked).url)
            is ProfileEventData.CtaClicked.ShareProfileClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.ShareProfileClicked).url)
            is ProfileEventData.CtaClicked.YourLinkClicked->profileNavigator.openUrl(context,(eventData.event as ProfileEventData.CtaClicked.YourLinkClicked).url)
            // This branch uses equality rather than is, so it matches only a value equal to
            // CreateFabClicked itself.
            ProfileEventData.CtaClicked.CreateFabClicked->profileNavigator.openHome(context)
            ProfileEventData.CtaClicked.CloseProfile->{
                // Only sets savedState to true; nothing in this handler resets it or editingState.
                viewModel.savedState.value = true
            }
            else->{}
        }
    }

}
