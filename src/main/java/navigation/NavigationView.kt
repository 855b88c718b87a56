package navigation

import com.dorririx.common.guestlogin2.LoginRequireAction

/**
 * The page a paged list's view listener (NavigationViewListenerImp) acts on: whether the user
 * sees it, reloading it, and running an action once the user has signed in.
 */
interface NavigationView {
    fun isVisibleToUser(): Boolean

    fun refreshAdapter()

    fun requireLoginAndRun(loginRequireAction: LoginRequireAction?, target: () -> Unit)
}
