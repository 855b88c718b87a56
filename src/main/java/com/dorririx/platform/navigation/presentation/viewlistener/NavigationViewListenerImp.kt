/*
 * Routes user actions from a navigation page to its data listener, navigator and view. Lifecycle
 * callbacks forward WidgetViewLifecycle updates to the data listener. Scrolled-to-top, resume and
 * per-widget updates are sent only while the view reports it is visible to the user, while retry,
 * pull refresh and page end are always sent. Listener objects for loader widgets, follow actions
 * and profile navigation are built as fields and handed to widgets. A follow action runs only
 * after the view's login requirement is met, and it reads the cached follow state to decide which
 * event to log.
 */
package com.dorririx.platform.navigation.presentation.viewlistener

import android.content.Context
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.guestlogin2.FollowLoginRequireAction
import com.dorririx.common.user.UserSession
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.live.page.presentation.viewlistener.LiveFollowViewListener
import com.dorririx.platform.live.page.presentation.viewlistener.LiveNavigateListener
import com.dorririx.platform.navigation.domain.datalistener.NavigationDataListenerImp
import com.dorririx.platform.navigation.presentation.navigator.NavigationNavigator
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import listeners.ActionListener
import navigation.NavigationView

abstract class NavigationViewListenerImp (val navigationView: NavigationView,
                                          val navigationNavigator: NavigationNavigator,
                                          private val navigationDataListener: NavigationDataListenerImp) {

    /**
     * Resolved on first access, which happens inside a follow action. The dependencies provider
     * must be set by then, or the non-null assertion throws.
     */
    val loginUserConfig: UserSession by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }

    open fun onViewDetached() {

    }

    open fun onScrolled(dx: Int, dy: Int) {

    }

    /**
     * While the view is not visible, the update is dropped rather than queued.
     */
    fun onWidgetLifecycleChanged(
        position: Int,
        widgetViewLifecycle: WidgetViewLifecycle
    ) {
        if (navigationView.isVisibleToUser()) {
            navigationDataListener.sendViewLifeCycleUpdate(
                position,
                widgetViewLifecycle
            )
        }
    }

    fun onRetry() {
        // Position is omitted, so sendViewLifeCycleUpdate uses its own default for it.
        navigationDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(6))
    }

    fun onPullRefresh() {
        navigationDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(4))
    }

    fun onScrollToTopWhenVisible() {
        if (navigationView.isVisibleToUser()) {
            navigationDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(3))
        }
    }

    fun onResumeVisible() {
        if (navigationView.isVisibleToUser()) {
            navigationDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(2))
        }
    }

    fun onPageEnd() {
        navigationDataListener.sendViewLifeCycleUpdate(widgetViewLifecycle = WidgetViewLifecycle(5))
    }

    /**
     * onExit terminates the whole process with status 0, onRefresh asks the view to refresh its
     * adapter, and onDismiss does nothing.
     */
    val appListener = object : ActionListener {

        override fun onExit() {
            System.exit(0)
        }

        override fun onRefresh() {
            navigationView.refreshAdapter()
        }

        override fun onDismiss() {
        }
    }

    /** What the page's loader widgets report their retries to. */
    fun getLoaderViewListener(): ActionListener = appListener

    val liveFollowViewListener = object : LiveFollowViewListener {

        override fun followUser(
            context: Context,
            userId: String?,
            userName: String?,
            followMode: String?,
            cohortType: Int?,
            onFollow: (() -> Unit)?
        ) {
            val followLoginRequest = FollowLoginRequireAction(userName)
            navigationView.requireLoginAndRun(followLoginRequest) {
                // Users cannot follow themselves
                if (userId != loginUserConfig.id) {
                    // This is null when FollowDataSource has no entry for the user. orFalse then
                    // treats it as not followed: the onFollow callback runs, a toast is shown and
                    // a "follow" event is logged.
                    val isFollowing =
                        FollowDataSource.getFollowData(userId)?.isFollowed
                    if (!isFollowing.orFalse().isTrue()) {
                        onFollow?.invoke()
                        navigationNavigator.showFollowToast(userName)
                        navigationDataListener.logFollowEvent(userId, followMode, cohortType, "follow")
                    } else
                        navigationDataListener.logFollowEvent(userId, followMode, cohortType, "unFollow")
                    // Runs for both follow and unfollow with the original, possibly null, state. A
                    // null cohortType reaches the listener as the string "null" through Kotlin's
                    // nullable toString.
                    navigationDataListener.toggleFollow(
                        context,
                        userId,
                        isFollowing,
                        cohortType.toString()
                    )
                }
            }
        }
    }


    /**
     * Passes the user id, which may be null, straight to the navigator.
     */
    val liveNavigateListener = object : LiveNavigateListener {

        override fun navigateToProfile(userId: String?) {
            navigationNavigator.navigateToProfile(userId)
        }
    }

}
