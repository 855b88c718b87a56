/*
 * Answers each DeepLinkParser call with a profile screen object, using a different one of six
 * fragment classes per method. Each is built either by its constructor or through newInstance,
 * which receives the deep link or user JSON string. Only parseUser adds behavior, by handing
 * ProfileShareFragment a callback that posts PROFILE_UPDATED to EventManager. The class keeps no
 * state.
 */
package sr

import com.dorririx.common.constants.BasicCallBack
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.profileImpl.fragment.EditProfileFragment
import com.dorririx.profileImpl.fragment.GuestProfileFragment
import com.dorririx.profileImpl.fragment.ProfileContainerFragment
import com.dorririx.profileImpl.fragment.ProfileFragment
import com.dorririx.profileImpl.fragment.ProfileFragmentV3
import com.dorririx.profileImpl.fragment.ProfileShareFragment
import app.events2.AnalyticsEvent
import app.events2.EventManager
import deeplink.DeepLinkAction
import deeplink.Destination
import com.dorririx.profileApi.fragment.BaseProfileFragment
import app.navigation.DeepLinkParser
import app.story2.UserSession

class ProfileFragmentFactoryImpl : DeepLinkParser {

    override fun getAppState(): BaseProfileFragment {
        return ProfileFragment()
    }

    /**
     * Posts PROFILE_UPDATED only while UserSession has a non-null current user; otherwise the call
     * does nothing.
     */
    private fun onProfileUpdated(code : BasicCallBack.CallBackSuccessCode?, data : Any?) {
        val user = UserSession.getInstance().currentUser
        if (user != null) {
            EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED)
        }
    }

    /**
     * The user JSON string is forwarded unchanged, together with a reference to onProfileUpdated
     * as the callback.
     */
    override fun parseUser(userJsonString: String?): BaseFragment {
        return ProfileShareFragment.newInstance(
            userJsonString,
            ::onProfileUpdated,
            null
        )
    }

    override fun getCurrentUserState() : Destination{
        return ProfileContainerFragment()
    }

    /**
     * A null deepLink is passed through to ProfileFragmentV3.newInstance unchanged.
     */
    override fun resolveDeepLink(deepLink: String?): Destination {
        return ProfileFragmentV3.newInstance(deepLink)
    }

    override fun getGuestUser(): BaseFragment {
        return EditProfileFragment()
    }

    /**
     * Like resolveDeepLink, this forwards the deep link as is, here to
     * GuestProfileFragment.newInstance.
     */
    override fun parseDeepLinkAction(deepLink: String?): DeepLinkAction {
        return GuestProfileFragment.newInstance(deepLink)
    }


}
