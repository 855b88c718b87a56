/*
 * Shows a profile screen, drawn by an injected Compose renderer, next to an END-side navigation
 * drawer whose list comes from ProfileDrawerViewModel. The deep link passed to newInstance is read
 * in onCreate, and getProfileUsername parses it to decide whether the drawer is locked and whether
 * the create button shows. Refreshes all go through profileViewModel.refreshState, triggered by
 * PROFILE_REFRESH events, the wishlist visibility flow and login status changes. Focus changes
 * emit PageFocus to the repository and start or update a TrackedSessionHelper session. The Koin
 * scope is resolved at construction, bound in init and closed in onDestroy.
 */
package com.dorririx.profileImpl.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import profile.ProfileRepository
import com.dorririx.common.analytics.TrackedSessionHelper
import com.dorririx.common.guestlogin.viewmodels.LoginInterceptorViewModel
import com.dorririx.composable_respository.provider.LocalContextProvider as localContext
import com.dorririx.libBaseUi.koin.bindScope
import com.dorririx.login_api.LoggedInUserData
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.profileImpl.viewmodel.ProfileDrawerViewModel
import com.dorririx.profile_api.scope.ProfileScope
import analytics.core.EventDao
import app.events2.AnalyticsEvent
import app.events2.EventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import deeplink.Destination
import callbacks.EventCallbacks
import app.profile.adapter.DrawerListAdapter
import org.koin.android.scope.AndroidScopeComponent
import org.koin.compose.LocalKoinScope
import org.koin.compose.koinInject
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools
import qr.ProfileFragmentBinding
import buzz.feed.CartCountController
import ui.dialog.DialogContentRenderer
import hostdetails.HostDetailsViewModel
import focus.PageFocus

/**
 * Koin lookups through scope.get() and koinInject resolve against the ProfileScope scope exposed
 * by AndroidScopeComponent.
 */
class ProfileFragmentV3 : Destination(), EventManager.EventObserver, AndroidScopeComponent {
    private lateinit var binding: ProfileFragmentBinding
    /**
     * Only set in onBackPressed and not cleared in this class, so trackDrawerClosed reports
     * back_press from then on.
     */
    private var isBackPressed = false
    private var deepLinkUrl: String? = null
    private var drawerAdapter: DrawerListAdapter? = null
    /**
     * Replaced on every focus gain by trackTabOpened; stays null when analyticsManager is null, so
     * the tracking calls become no-ops.
     */
    private var analyticsEvent: TrackedSessionHelper? = null
    private val sessionViewModel by activityViewModels<HostDetailsViewModel>()
    private val loginInterceptorViewModel by activityViewModels<LoginInterceptorViewModel>()
    /**
     * Resolved eagerly when the fragment object is built, so Koin must already be started with a
     * ProfileScope available at that moment.
     */
    override val scope: Scope = KoinPlatformTools.defaultContext().get().get<ProfileScope>().scope
    private val loggedInUser: LoggedInUserData by lazy { scope.get() }

    /**
     * Null when ProfileComponentHolder has no componentProvider set.
     */
    private val analyticsManager: EventDao? by lazy {
        ProfileComponentHolder.componentProvider?.invoke()?.getAnalyticsTracker()
    }
    private val wishlistSharedViewModel: CartCountController by lazy { scope.get() }
    private val profileDrawerViewModel: ProfileDrawerViewModel by viewModels()
    private val profileViewModel: ProfileRepository by lazy { scope.get() }
    /**
     * Compose state, so changes made by updateLoginState recompose the screen built in
     * onCreateView.
     */
    private val isProfileVisible = mutableStateOf(false)

    init {
        // Property initializers and init blocks run in declaration order, so scope is already
        // assigned here.
        bindScope(scope)
    }

    private val eventListener = object : EventCallbacks {
        override fun notifyFirst(vararg data: Any) {}

        // Registered under "on_drawer_close" on each drawer adapter, letting drawer items close
        // the drawer.
        override fun notifySecond(vararg data: Any) {
            binding.drawerLayout.closeDrawers()
        }
    }

    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        override fun onDrawerOpened(drawerView: View) {}

        override fun onDrawerClosed(drawerView: View) {
            // Resets scroll so the drawer always reopens at its first item.
            binding.drawerRecyclerView.scrollToPosition(0)
        }

        override fun onDrawerStateChanged(newState: Int) {}
    }

    companion object {
        fun newInstance(deepLink: String?): ProfileFragmentV3 {
            val fragment = ProfileFragmentV3()
            val bundle = Bundle()
            bundle.putString("deeplink_url", deepLink)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is constructed without newInstance; deepLinkUrl then
        // stays null.
        arguments?.let {
            deepLinkUrl = it.getString("deeplink_url")
        }
        sendSessionIds()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileFragmentBinding.inflate(inflater, container, false)
        // getProfileUsername and isProfileVisible are read during composition, so a change to
        // isProfileVisible re-runs this content.
        binding.composeView.setContent {
            CompositionLocalProvider(
                LocalKoinScope provides scope,
                localContext provides binding.composeView.context
            ) {
                val renderer: DialogContentRenderer = koinInject()
                renderer.getProfileScreen(
                    profileUserId = getProfileUsername(),
                    showCreateButton = isProfileVisible.value,
                    onBackPressed = {closeFragment()},
                    onSettingClicked = {openDrawer()}
                )
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.drawerRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.drawerLayout.addDrawerListener(drawerListener)
        //keeping drawer closed if profile username exist from deeplink
        getProfileUsername()?.let {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        // Drawer lists from refreshDrawerData arrive through the LiveData observed in
        // observeProfileDrawerList.
        updateLoginState()
        observeUnWishlistItemFlow()
        observeProfileDrawerList()
        observeLoginStatus()
        refreshDrawerData()
    }

    override fun onFocusChanged(focus: Boolean) {
        if (focus) {
            // PROFILE_REFRESH is observed only while focused; it is removed on focus loss and
            // again in onDestroy.
            profileViewModel.updatesState.tryEmit(PageFocus(isFocused = true))
            EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_REFRESH)
            trackDrawerOpened()
        } else {
            profileViewModel.updatesState.tryEmit(PageFocus(isFocused = false))
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_REFRESH)
            trackDrawerClosed()
        }
    }


    /**
     * Returns false when this back press only closed the drawer, true otherwise; isBackPressed is
     * set in both cases.
     */
    override fun onBackPressed(): Boolean {
        isBackPressed = true
        if (isDrawerOpen()) {
            closeDrawer()
            return false
        }
        return true
    }

    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        return when (id) {
            AnalyticsEvent.PROFILE_REFRESH -> {
                // Every branch returns false.
                refreshUi()
                false
            }

            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when the page is focused: seenWidgetIds is cleared before the focus signal is
        // emitted.
        lifecycleScope.launch {
            if (isFocused()) {
                profileViewModel.seenWidgetIds.clear()
                profileViewModel.updatesState.emit(PageFocus(isFocused = true))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the tab session before the scope is closed; the isNotClosed check keeps a second
        // close from running.
        trackDrawerClosed()
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_REFRESH)
        loginInterceptorViewModel.loginStatus?.removeObservers(this)
        if (scope.isNotClosed()) scope.close()
    }

    override fun onDestroyView() {
        // eventListener uses binding, so the adapter is detached and its callback unregistered
        // before the view goes away.
        binding.drawerRecyclerView.adapter = null
        drawerAdapter?.unregisterEventCallback("on_drawer_close")
        super.onDestroyView()
    }

    private fun observeUnWishlistItemFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The flow from observeVisible is also emitted into: after a true value triggers
            // refreshUi, false is written back, so the next true triggers again.
            with(wishlistSharedViewModel.observeVisible()) {
                collectLatest {
                    if (it) {
                        refreshUi()
                        emit(false)
                    }
                }
            }
        }
    }

    private fun observeProfileDrawerList() {
        profileDrawerViewModel.guestDrawerLiveData.observe(viewLifecycleOwner) {
            // Both sources build a fresh adapter with eventListener attached; whichever LiveData
            // emits last owns the recycler.
            drawerAdapter = DrawerListAdapter(it)
            drawerAdapter?.registerEventCallback("on_drawer_close", eventListener)
            binding.drawerRecyclerView.adapter = drawerAdapter
        }
        profileDrawerViewModel.profileDrawerLiveData.observe(viewLifecycleOwner) {
            drawerAdapter = DrawerListAdapter(it)
            drawerAdapter?.registerEventCallback("on_drawer_close", eventListener)
            binding.drawerRecyclerView.adapter = drawerAdapter
        }
    }

    private fun observeLoginStatus() {
        loginInterceptorViewModel.loginStatus?.observe(viewLifecycleOwner) {
            // Only status 109 reacts: login state, drawer, drawer data and profile content are all
            // refreshed together.
            if (it == 109) {
                updateLoginState()
                closeDrawer()
                refreshDrawerData()
                refreshUi()
            }
        }
    }

    private fun refreshUi() {
        // Emits on the main dispatcher within the fragment lifecycle, not the view lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            profileViewModel.refreshState.emit(true)
        }
    }

    /**
     * The drawer sits at END gravity; closeDrawer and openDrawer check this first, so repeated
     * calls are no-ops.
     */
    private fun isDrawerOpen() = binding.drawerLayout.isDrawerOpen(GravityCompat.END)

    private fun closeDrawer(): Boolean {
        if (isDrawerOpen()) {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            return true
        }
        return false
    }

    private fun openDrawer() {
        if (!isDrawerOpen()) binding.drawerLayout.openDrawer(GravityCompat.END)
    }

    private fun updateLoginState() {
        // Example: a signed-in user with no deep-link username gives true; an anonymous user, or
        // one viewing "/profile/alice", gives false.
        isProfileVisible.value = !loggedInUser.isAnonymousUser() && getProfileUsername() == null
    }

    private fun sendSessionIds() {
        // Keys map to HostDetailsViewModel fields as named and are stored on the repository for
        // later use.
        val storedParams = mapOf(
            "live_buzz_session_id" to sessionViewModel.userId,
            "discover_session_id" to sessionViewModel.hostName,
            "topic_session_id" to sessionViewModel.hostAvatarUrl,
            "lx_session_id" to sessionViewModel.hostId
        )
        profileViewModel.storedParams = storedParams
    }

    /**
     * Chosen by isAnonymousUser; the loaded list reaches the recycler through
     * observeProfileDrawerList.
     */
    private fun refreshDrawerData() = if (loggedInUser.isAnonymousUser()) {
        profileDrawerViewModel.loadProfileDrawer()
    } else {
        profileDrawerViewModel.loadGuestDrawer()
    }

    private fun trackDrawerOpened() =
        if (TextUtils.isEmpty(deepLinkUrl)) trackTabOpened("tab_change") else trackTabOpened(
            "deep_link"
        )

    // the username is the last path segment of a profile deep link
    private fun getProfileUsername(): String? {
        var username: String? = null
        deepLinkUrl?.let {
            if (it.contains("profile")) {
                val uri = Uri.parse(it)
                val segments: List<String> = uri.pathSegments
                val last = segments.lastOrNull()
                if (!last.isNullOrBlank() && last != "profile") {
                    username = last
                }
            }
        }
        return username
    }

    private fun trackDrawerClosed() {
        // Picks the source from isBackPressed; updates the session created on focus gain, if any.
        if (isBackPressed) sendTabEvent("back_press") else sendTabEvent("tab_change")
    }

    private fun trackTabOpened(source: String) {
        // Builds a new helper on each focus gain, discarding the previous session object.
        analyticsEvent = analyticsManager?.let {
            TrackedSessionHelper(
                "profile_tab", "tab_opened",
                "profile_tab", "profile_session_id", it
            )
        }
        analyticsEvent?.enter(entrySource = source)
    }

    private fun sendTabEvent(source: String) {
        // Reads the field once; nothing happens when no session was created.
        val event = analyticsEvent
        event?.setDeepLink(deepLinkUrl)
        event?.updateSource(source)
    }

}
