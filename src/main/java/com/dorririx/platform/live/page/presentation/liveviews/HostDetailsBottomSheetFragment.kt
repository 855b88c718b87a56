/*
 * Shows a bottom sheet of stream hosts where the viewer can follow or unfollow a host or open a
 * host profile. The host id and host list are read from the arguments in onCreate and handed to
 * the view model as sections, and the Compose page renders those sections once the view exists. A
 * follow click first passes a login gate. It then toggles the follow state cached in
 * FollowDataSource, shows a toast placed above the visible sheet, and tells the parent fragment
 * about a new follow. The toast offset is measured after layout through a posted runnable.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import bottomsheet.BaseBottomSheetFragment
import cohost.CoHostItem
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.di.IntentHandlerConfig
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.FollowLoginRequireAction
import com.dorririx.common.user.UserSession as UserConfig
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import app.creation.isNotNullOrEmpty
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.viewmodel.HostDetailsBottomSheetViewModel
import com.dorririx.platform.live.profile.presentation.fragment.LiveProfileListener
import com.dorririx.platform.logger.LiveRevampLogger
import com.dorririx.platform.logger.LiveRevampLoggerImpl
import com.dorririx.platform.presentation.compose.pages.follow.HostDetailsBottomSheetPage
import databinding.HostDetailsBinding
import kotlinx.coroutines.launch
import resource.ResourceProvider
import kotlin.math.abs

class HostDetailsBottomSheetFragment : BaseBottomSheetFragment(), HostDetailsActions, LiveProfileListener {

    /**
     * This throws if the dependencies provider has not been set up before first access.
     */
    val loginUserConfig: UserConfig by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }

    /**
     * Nullable, so profile clicks do nothing when the provider or its config is missing.
     */
    private val profileNavigation: IntentHandlerConfig? by lazy { CommonComponentHolder.dependenciesProvider?.invoke()?.intentHandlerConfig }
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * Scoped to this fragment and created on first access, which happens in readArguments during
     * onCreate.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(HostDetailsBottomSheetViewModel::class.java) }
    override val bottomSheetViewId: Int = R.id.bottomsheet
    private var streamHosts: List<StreamHost>? = null
    private var composeView: ComposeView? = null
    private var hostId: String? = null

    /**
     * This is just this fragment, and the Compose page gets its click lambdas through it.
     */
    private val listener: HostDetailsActions by lazy { this }
    /**
     * Resolved on first use; with no parent fragment it is null and the parent callbacks are
     * skipped.
     */
    private val interactionListener: HostDetailsParentListener? by lazy { parentFragment as HostDetailsParentListener? }

    private val liveRevampLogger: LiveRevampLogger by lazy { LiveRevampLoggerImpl() }

    /**
     * Assigned in initViews, which must run before scheduleToastOffsetUpdate reads it.
     */
    private lateinit var bottomSheet: ConstraintLayout
    /**
     * Stays 0 until the posted measurement runs, so an early toast sits only 40 px above the
     * screen bottom.
     */
    private var toastYOffset: Int = 0
    private lateinit var bgView: View

    companion object {
        /**
         * At runtime hosts must be an ArrayList, because it is cast before being put into the
         * bundle.
         */
        fun newInstance(hostId: String, hosts: List<StreamHost>): HostDetailsBottomSheetFragment {
            val fragment = HostDetailsBottomSheetFragment()
            val args = Bundle()
            args.putString("host_id", hostId)
            args.putParcelableArrayList("host_list", hosts as ArrayList<StreamHost>)
            fragment.arguments = args
            return fragment
        }
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sections are filled here, before onViewCreated builds the Compose content that reads
        // them.
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_host_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        observeFollowUnFollow()
        viewModel.fetchCoHostFollowingStatus()
        liveRevampLogger.sendFollowBottomSheetImpression()
    }

    private fun initViews(view: View) {
        // The view tree lifecycle owner is set to the view lifecycle so the composition follows
        // the fragment view rather than the fragment.
        composeView = view.requireViewById<ComposeView>(R.id.hostDetailsComposeView).apply {
            this.setViewTreeLifecycleOwner(viewLifecycleOwner)
            setContent {
                HostDetailsBottomSheetPage(viewModel.sections, listener.onFollowUnFollowClicked(), listener.onProfileImageClicked())
            }
        }

        bottomSheet = view.requireViewById(R.id.bottomsheet)
        bgView = view.requireViewById(R.id.bg_view)
        bgView.setOnClickListener { onBgViewClicked(it) }

        // Posting waits until the sheet is laid out, so getGlobalVisibleRect gives its real
        // on-screen bounds.
        scheduleToastOffsetUpdate()
    }

    private fun onBgViewClicked(view: View) {
        dismissBottomSheet()
    }

    private fun shouldShowFollowButton(hostItem: CoHostItem): Boolean {
        // This compares the item's id with the logged-in user.
        val isLoginUser = hostItem.id == loginUserConfig.id
        val hasUserId = hostItem.id.isNotNullOrEmpty()
        return !isLoginUser && hasUserId
    }

    private fun scheduleToastOffsetUpdate() {
        bottomSheet.post {
            updateToastOffset()
        }
    }

    // Offset from the screen bottom so toasts appear above the visible bottom sheet
    private fun updateToastOffset() {
        val rect = Rect()
        bottomSheet.getGlobalVisibleRect(rect)
        // With a screen height of 2000 and a visible sheet top of 1200, the offset is 800, and the
        // toast is then placed 840 px from the bottom.
        val visiblePartTopOffset = abs(DimensionUtils.getScreenHeight() - rect.top)
        toastYOffset = visiblePartTopOffset
    }

    private fun positionToast(toast: Toast) {
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, toastYOffset + 40)
    }

    override fun onFollowUnFollowClicked(): (CoHostItem) -> Unit {
        return { coHostItem ->
            checkLoginAndFollow(coHostItem)
            // This logs right away, even if the follow itself waits for login inside
            // requireLogin.
            liveRevampLogger.sendFollowClick(coHostItem.id.orEmpty(), coHostItem.isFollowed.orFalse())
        }
    }

    override fun onProfileImageClicked(): (String) -> Unit {
        return { userId ->
            if (profileNavigation?.isAnalyticsEnabled == true) {
                interactionListener?.onProfileImageClicked?.invoke(userId)
                liveRevampLogger.sendViewProfileClick(userId)
            }
        }
    }

    private fun observeFollowUnFollow() {
        // The collection runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.observeFollowUnfollowStatus()
        }
    }

    private fun showFollowToast(username: String?, isFollowing: Boolean?) {
        if (isAdded && activity != null) {
            // This skips the toast while the activity is finishing.
            if (activity == null || activity?.isFinishing == true) {
                return
            }
            val toast = Toast(AppContextHolder.applicationContext)
            positionToast(toast)
            // isFollowing is the state before the toggle, so false or null shows the "following"
            // text and true shows the "unfollowed" text.
            val followText = if (!isFollowing.orFalse()) resourceProvider.getString(R.string.following) else resourceProvider.getString(R.string.unfollowed)
            val hostDetailsBinding = HostDetailsBinding.inflate(LayoutInflater.from(context))
            hostDetailsBinding.toastText.text = "$followText ${username.orEmpty()}"

            toast.let {
                it.view = hostDetailsBinding.root.rootView
                it.show()
            }
        }
    }

    private fun checkLoginAndFollow(coHostItem: CoHostItem) {
        // The block runs only once the login requirement is met; a guest may first be sent through
        // login.
        LoginInterceptorOwner(requireActivity()).requireLogin(FollowLoginRequireAction(coHostItem.name)) {
            if (shouldShowFollowButton(coHostItem)) {
                val followData = FollowDataSource.getFollowData(coHostItem.id)
                // This is read before the toggle call and is null when no follow data is cached,
                // which counts as not following and so sends a follow.
                val isFollowing = followData?.isFollowed
                followOrUnfollowUser(coHostItem.id.orEmpty(), isFollowing)
                showFollowToast(coHostItem.name, isFollowing)
                // The parent is notified only when this click was a follow, not an unfollow.
                if (!isFollowing.orFalse()) {
                    interactionListener?.onUserFollowed?.invoke(getString(com.dorririx.common.R.string.followed_user_name, coHostItem.name))
                }
            }
        }
    }

    private fun readArguments() {
        streamHosts = arguments?.getParcelableArrayList("host_list")
        // "host_id" must be present, because the non-null cast fails on a missing value.
        hostId = arguments?.getString("host_id") as String
        // Sections are updated only when a host list was passed; a missing host id becomes an
        // empty string.
        streamHosts?.run {
            viewModel.updateSections(hostId.orEmpty(), streamHosts.orEmpty())
        }
    }

    private fun followOrUnfollowUser(userId: String, isFollowed: Boolean?) {
        if (isAdded && activity != null) {
            if (activity == null || activity?.isFinishing == true) {
                return
            }
            // This requests the opposite of the given state: true unfollows, while false or null
            // follows.
            FollowDataSource.followUnfollowUser(requireActivity(), userId, isFollowed.orFalse().not(), cohortType = "live_feed")
        }
    }
}
