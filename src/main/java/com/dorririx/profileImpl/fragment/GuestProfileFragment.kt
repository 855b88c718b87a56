/*
 * Shows the guest (signed-out) profile screen, with an end-side drawer menu, a sign-up button and
 * a Compose widget of shop options. onCreate reads the optional deep link from the arguments, and
 * onViewCreated binds every lateinit view before anything else touches them. The drawer list comes
 * from ProfileDrawerViewModel LiveData, and shop options are parsed from a feature-registry JSON
 * string off the main thread. Analytics runs through a TrackedSessionHelper that is created on
 * resume or tab selection and updated on pause or tab deselection. The shared backPressed flag and
 * deepLinkUrl pick the source string it reports.
 */
package com.dorririx.profileImpl.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ProfileShopOption
import app.profile.adapter.DrawerListAdapter
import app.story2.UserSession
import callbacks.EventCallbacks
import com.dorririx.common.analytics.TrackedSessionHelper
import com.dorririx.common.extentions.findViewWithClickListener
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.GuestProfileLoginRequireAction
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.composableRepository.compose.ShopOptionItem
import com.dorririx.composableRepository.compose.ShopOptionsWidget
import com.dorririx.core.views.IconUnitView
import com.dorririx.core.views.UserImageView
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.profileImpl.guestprofile.GuestProfileViewModel
import com.dorririx.profileImpl.viewmodel.ProfileDrawerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import deeplink.DeepLinkAction

class GuestProfileFragment : DeepLinkAction(), View.OnClickListener {

    /**
     * Resolved on first access through the component provider; the !! throws if
     * ProfileComponentHolder.componentProvider is still null at that moment.
     */
    val activityFragmentLauncher by lazy {
        ProfileComponentHolder.componentProvider!!.invoke().getProfileNavigator()
    }

    val analyticsManager by lazy {
        ProfileComponentHolder.componentProvider!!.invoke().getAnalyticsTracker()
    }

    private val guestConfigFeatReg by lazy { FeatureRegistriesComponentHolder.component.profileShopFeatures }

    private val guestViewModel: GuestProfileViewModel by viewModels()
    private val drawerViewModel: ProfileDrawerViewModel by viewModels()

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerList: RecyclerView
    private lateinit var settingsButton: ImageView
    private lateinit var backButton: IconUnitView
    private lateinit var signUpButton: TextView
    private var drawerAdapter: DrawerListAdapter? = null

    /**
     * Registered on each drawer adapter under the "on_drawer_close" key; the adapter's second
     * notification closes every open drawer, and the first is ignored.
     */
    private val drawerEventListener: EventCallbacks = object : EventCallbacks {
        override fun notifyFirst(vararg data: Any) {}

        override fun notifySecond(vararg data: Any) {
            drawerLayout.closeDrawers()
        }
    }

    /**
     * Set only in onBackPressed and cleared in startTabSession, so reportPause can tell a back
     * press apart from switching tabs.
     */
    private var backPressed: Boolean = false
    /**
     * Replaced by each startTabSession; while it is still null, endTabSession does nothing.
     */
    private var tabTracker: TrackedSessionHelper? = null
    private var deepLinkUrl: String? = null

    private lateinit var profileShopOptionsView: ComposeView
    private lateinit var userImageView: UserImageView

    /**
     * Never reassigned here, so isBackHandled always returns true.
     */
    private var handlesBack: Boolean = true

    private val drawerListener: DrawerLayout.DrawerListener =
        object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {}

            override fun onDrawerClosed(drawerView: View) {
                // reset drawer scroll, so that it doesn't open in middle from next open
                drawerList.scrollToPosition(0)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        }

    override fun getStatusBarViewId(): Int = R.id.status_bar_view

    private fun isDrawerOpen() = drawerLayout.isDrawerOpen(GravityCompat.END)

    /**
     * Returns true only when it actually issued a close, which lets onBackPressed consume the
     * press.
     */
    private fun closeDrawerIfOpen(): Boolean {
        return if (isDrawerOpen()) {
            drawerLayout.closeDrawer(GravityCompat.END)
            true
        } else {
            false
        }
    }

    override fun onBackPressed(): Boolean {
        // Closing an open drawer keeps the screen
        if (closeDrawerIfOpen()) return false
        // Set before delegating so that the pause that follows reports "back_press" instead of
        // "tab_change".
        backPressed = true
        return super.onBackPressed()
    }

    /**
     * A missing user or a null or blank image URL shows the placeholder directly; otherwise the
     * same placeholder is passed to loadImage as its fallback.
     */
    private fun loadUserImage() {
        val userImage = UserSession.getInstance().currentUser?.image
        if (!userImage.isNullOrBlank()) {
            userImageView.loadImage(userImage, com.dorririx.core.R.drawable.dummy_profile)
        } else {
            userImageView.getImageViewOnly().setImageResource(com.dorririx.core.R.drawable.dummy_profile)
        }
    }

    private fun trackResumeSource() {
        // deepLinkUrl is only written in onCreate, so a fragment built with a URL reports
        // "deep_link" on every resume, not just the first.
        if (deepLinkUrl.isNullOrBlank()) {
            startTabSession("tab_change")
        } else {
            startTabSession("deep_link")
        }
    }

    private fun reportPause() {
        if (backPressed) {
            endTabSession("back_press")
        } else {
            endTabSession("tab_change")
        }
    }

    /**
     * Leaves the tracker in place and only stamps the deep link and the exit source onto it; an
     * existing tracker is overwritten only by the next startTabSession.
     */
    private fun endTabSession(source: String) {
        tabTracker?.apply {
            setDeepLink(deepLinkUrl)
            updateSource(source)
        }
    }

    private fun startTabSession(source: String) {
        // Clears the back-press flag so that a later pause without a back press reports
        // "tab_change".
        backPressed = false
        tabTracker = TrackedSessionHelper(
            "profile_tab",
            "tab_opened",
            "profile_tab",
            "profile_session_id",
            analyticsManager
        ).also {
            it.enter(source)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityUiFlag(0)
        // Reads the key written by newInstance; it is null when the fragment was created without
        // arguments or with a null URL.
        deepLinkUrl = arguments?.getString("deeplink_url")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_guest_profile, container, false)
    }

    override fun onDestroyView() {
        // The adapter is kept in a field that outlives the view, so it is detached here and its
        // callback, which reaches into the drawer views, is unregistered.
        drawerList.adapter = null
        drawerAdapter?.unregisterEventCallback("on_drawer_close")
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        reportPause()
    }

    override fun onResume() {
        super.onResume()
        trackResumeSource()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if an id is missing from the inflated layout, so a layout
        // mismatch fails here and not later in a listener.
        drawerLayout = view.requireViewById(R.id.guest_profile_drawer)
        drawerList = view.requireViewById(R.id.left_drawer_list)
        settingsButton = view.findViewWithClickListener(R.id.settings, this)
        signUpButton = view.findViewWithClickListener(R.id.sign_up_button, this)
        backButton = view.findViewWithClickListener(R.id.back_button, this)
        profileShopOptionsView = view.requireViewById(R.id.dorririx_shop_options_view)
        userImageView = view.requireViewById(R.id.user_image_view)

        loadUserImage()

        // Builds the button background in code: a white fill, a 1dp border rounded up to whole
        // pixels and a 10dp corner radius. For example, at a density of 2.75 the border is
        // ceil(2.75) = 3px and the radius is ceil(27.5) = 28px.
        val signUpBackground = GradientDrawable()
        signUpBackground.setColor(Color.WHITE)
        signUpBackground.setStroke(
            DisplayUtils.dpToPxCeil(1f),
            view.context.getColor(com.dorririx.common.R.color.log_in_button_border)
        )
        signUpBackground.cornerRadius = DisplayUtils.dpToPxCeil(10f).toFloat()
        signUpButton.background = signUpBackground

        drawerList.layoutManager = LinearLayoutManager(context)
        drawerLayout.addDrawerListener(drawerListener)

        setupDrawerPlaceholder()
        // The observer is registered before loadProfileDrawer is called and is tied to
        // viewLifecycleOwner, so the result reaches this view and stops once the view is
        // destroyed.
        observeDrawerList()
        drawerViewModel.loadProfileDrawer()
        setupShopOptions()
    }

    private fun setupDrawerPlaceholder() {
    }

    private fun observeDrawerList() {
        // Each emission builds a fresh adapter, registers the close callback on it and replaces
        // the list's adapter, so only the latest adapter is referenced.
        drawerViewModel.guestDrawerLiveData.observe(viewLifecycleOwner, {
            drawerAdapter = DrawerListAdapter(it)
            drawerAdapter?.registerEventCallback("on_drawer_close", drawerEventListener)
            drawerList.adapter = drawerAdapter
        })
    }

    private fun openDrawer() {
        if (!isDrawerOpen()) {
            drawerLayout.openDrawer(GravityCompat.END)
        }
    }

    /**
     * Dispatches on view id: settings opens the drawer, back closes the fragment, and sign-up
     * starts the login-required flow with an empty completion callback.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.settings -> openDrawer()
            R.id.back_button -> closeFragment()
            R.id.sign_up_button -> {
                LoginInterceptorOwner(requireActivity()).requireLogin(GuestProfileLoginRequireAction()) {}
            }
        }
    }

    override fun onTabSelected(isSelected: Boolean) {
        // Mirrors resume and pause for tab switches, but always reports "tab_change", whatever the
        // deep link or back-press state.
        super.onTabSelected(isSelected)
        if (isSelected) {
            startTabSession("tab_change")
        } else {
            endTabSession("tab_change")
        }
    }

    override fun onFocusChanged(focus: Boolean) {

    }

    fun isBackHandled(): Boolean {
        return handlesBack
    }

    private fun setupShopOptions() {
        // A null or blank config skips the widget entirely, which leaves the ComposeView empty.
        if (!guestConfigFeatReg.profileShopOptions.stringValue.isNullOrBlank()) {
            // The JSON is parsed on Dispatchers.Default and the content is set back on Main. The
            // job runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
            // destroyed.
            lifecycleScope.launch(Dispatchers.Default) {
                val options: List<ProfileShopOption>? = GsonParser.fromJsonList(guestConfigFeatReg.profileShopOptions.stringValue, ProfileShopOption::class.java)
                withContext(Dispatchers.Main) {
                    // A null parse result sets no content; each option's text, icon and url are
                    // mapped into a ShopOptionItem.
                    options?.let {
                        profileShopOptionsView.setContent {
                            // Clicking an option with a null redirect URL does nothing; otherwise
                            // the URL is opened through the profile navigator with fixed option
                            // flags.
                            ShopOptionsWidget(listItems = it.map { opt ->
                                ShopOptionItem(text = opt.text, icon = opt.icon, redirectUrl = opt.url)
                            }, onClick = { selectedOption ->
                                selectedOption.redirectUrl?.let { url ->
                                    activityFragmentLauncher.openUrlWithOptions(
                                        context,
                                        url,
                                        null,
                                        false,
                                        false,
                                        false,
                                        true,
                                    )
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    companion object Factory {

        /**
         * Stores the URL, which may be null, under "deeplink_url", the key that onCreate reads;
         * the value survives fragment re-creation because it is kept in the arguments bundle.
         */
        fun newInstance(deepLinkUrl: String?): GuestProfileFragment {
            val guestProfileFragment = GuestProfileFragment()
            val bundle = Bundle()
            bundle.putString("deeplink_url", deepLinkUrl)
            guestProfileFragment.arguments = bundle
            return guestProfileFragment
        }
    }
}
