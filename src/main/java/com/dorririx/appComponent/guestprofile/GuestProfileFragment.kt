/*
 * Shows the profile screen for a guest user, with a profile image, a sign-up button, a settings
 * drawer list and an optional row of shop options. The drawer list comes from
 * ProfileDrawerViewModel. Shop options are parsed from a feature-registry JSON string and rendered
 * with Compose. A ProfileTabAnalytics session is started each time the tab becomes visible or
 * resumes, and ended when it is hidden or paused. The backPressed and deepLinkUrl fields decide
 * which source label the end and begin events carry.
 */
package com.dorririx.appComponent.guestprofile

import analytics.AnalyticsManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.Callback
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.compose.ShopOptionItem
import com.dorririx.appComponent.compose.ShopOptionsWidget
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.appComponent.viewmodels.ProfileDrawerViewModel
import com.dorririx.appComponent.views.UserImageView
import com.dorririx.common.analytics.ProfileTabAnalytics
import com.dorririx.common.extentions.findViewWithClickListener
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.guestlogin.view.BaseLoginNudgeFragment
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.GuestLoginInterceptorConfig
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.platform.base.extentions.isNotNullOrEmpty
import drawer.GuestDrawerAdapter
import featureregistry.GuestConfigFeatureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shop.ShopOption

class GuestProfileFragment : BaseLoginNudgeFragment(), View.OnClickListener {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerList: RecyclerView
    private lateinit var settingsButton: ImageView
    private lateinit var signUpButton: TextView
    private lateinit var profileShopOptionsView: ComposeView
    /**
     * Replaced on every drawer-list emission. Kept so onDestroyView can unregister the close
     * callback from it.
     */
    private var guestDrawerAdapter: GuestDrawerAdapter? = null
    /**
     * Set in onBackPressed and cleared in trackTabOpened. Makes the next exit event report
     * "back_press" instead of "tab_change".
     */
    private var backPressed: Boolean = false
    private lateinit var userImageView: UserImageView
    /**
     * Null until the first trackTabOpened call. Until then, reportTabEvent's safe calls do
     * nothing.
     */
    private var profileTabAnalytics: ProfileTabAnalytics? = null
    /**
     * Read from arguments in onCreate. A null or blank value makes entry tracking report
     * "tab_change" rather than "deep_link".
     */
    private var deepLinkUrl: String? = null

    private val guestProfileViewModel: GuestProfileViewModel by viewModels()
    private val profileDrawerViewModel: ProfileDrawerViewModel by viewModels()
    /**
     * Resolved from AppComponentHolder on first use, which is the first trackTabOpened call.
     */
    val analyticsManager: AnalyticsManager by lazy { AppComponentHolder.getDependencies()!!.invoke().analyticsManager() }

    private val guestConfigFeatReg: GuestConfigFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().guestConfigFeatureRegistry()
    }

    /**
     * Registered on each new GuestDrawerAdapter under "on_drawer_close". When the adapter reports
     * success, every drawer closes; failures are ignored.
     */
    private val drawerCloseListener = object : Callback {
        override fun onFailure(vararg data: Any?) {}
        override fun onSuccess(vararg data: Any?) {
            drawerLayout.closeDrawers()
        }
    }

    /**
     * Registered through drawerLayout.a in onViewCreated. Only its b callback acts, passing 0 to
     * drawerList.p1.
     */
    private val drawerStateListener = object : DrawerLayout.DrawerListener {
        override fun a(drawerView: View) {}
        override fun onDrawerStateChanged(newState: Int) {}
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        override fun b(drawerView: View) {
            drawerList.p1(0)
        }
    }

    override val statusBarViewId: Int
        get() = R.id.status_bar_view
    override val shouldShowNudge: Boolean = true

    override fun onLoginStateChanged(isLoggedIn: Boolean) {
    }

    /**
     * Visibility changes bracket an analytics session just like resume and pause do. Becoming
     * visible starts a fresh session, and hiding ends the current one, both labelled "tab_change".
     */
    override fun onUserVisibilityChanged(isVisible: Boolean) {
        super.onUserVisibilityChanged(isVisible)
        if (isVisible) {
            trackTabOpened("tab_change")
        } else {
            reportTabEvent("tab_change")
        }
    }

    /**
     * Only the settings and sign-up ids are handled; clicks on any other view, or a null view,
     * fall through. Sign-up starts login interception with a default config and ignores the
     * result.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.settings -> openDrawer()
            R.id.sign_up_button -> {
                LoginInterceptorOwner(requireActivity()).interceptLogin(
                    guestLoginConfig = GuestLoginInterceptorConfig(),
                    onResult = {},
                )
            }
        }
    }

    companion object GuestProfileFactory {

        /**
         * Stores the deep link under "deeplink_url", the same key onCreate reads back. Passing
         * null stores null, which entry tracking treats as no deep link.
         */
        fun newInstance(
            deepLink: String?
        ): GuestProfileFragment {
            val fragment = GuestProfileFragment()
            val args = Bundle()
            args.putString("deeplink_url", deepLink)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenType(0)
        deepLinkUrl = arguments?.getString("deeplink_url");
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_guest_profile, container, false)

    /**
     * Detaches the adapter and drops the close callback before the view goes away, so the drawer
     * adapter no longer holds drawerCloseListener, whose onSuccess touches drawerLayout.
     */
    override fun onDestroyView() {
        drawerList.adapter = null
        guestDrawerAdapter?.unregisterCallback("on_drawer_close")
        super.onDestroyView()
    }

    /**
     * Pause ends the analytics session opened in onResume. Its label depends on whether
     * onBackPressed ran first.
     */
    override fun onPause() {
        super.onPause()
        trackExitEvent()
    }

    override fun onResume() {
        super.onResume()
        trackEntryEvent()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every lateinit view must be assigned here, before bindUserImage and the drawer and shop
        // setup use them.
        drawerLayout = view.findViewById(R.id.guest_profile_drawer)
        drawerList = view.findViewById(R.id.left_drawer_list)
        settingsButton = view.findViewWithClickListener(R.id.settings, this)
        signUpButton = view.findViewWithClickListener(R.id.sign_up_button, this)
        profileShopOptionsView = view.findViewById(R.id.dorririx_shop_options_view)
        userImageView = view.findViewById(R.id.user_image_view)
        bindUserImage()

        // Gives the sign-up button a white fill, a 1dp border in log_in_button_border and 10dp
        // rounded corners. The dp values are converted to pixels by DimensionUtils.
        val background = GradientDrawable()
        background.setColor(Color.WHITE)
        background.setStroke(
            DimensionUtils.dpToPx(1f),
            view.context.getColor(com.dorririx.common.R.color.log_in_button_border)
        )
        background.cornerRadius = DimensionUtils.dpToPx(10f).toFloat()
        signUpButton.background = background

        drawerList.layoutManager = LinearLayoutManager(context)
        drawerLayout.a(drawerStateListener)

        setupOptionalViews()
        // The observer is attached before loadGuestDrawer is requested, so the list it produces
        // reaches observeProfileDrawerList.
        observeProfileDrawerList()
        profileDrawerViewModel.loadGuestDrawer()
        setupShopOptions()
    }

    /**
     * Returns true only when it actually closed the drawer. onBackPressed relies on this to
     * consume the back press.
     */
    private fun closeDrawerIfOpen(): Boolean {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.END)
            return true
        }
        return false
    }

    private fun setupOptionalViews() {
    }

    /**
     * An empty or missing profileImage skips loading and sets the dummy_profile drawable directly.
     * Otherwise the URL is loaded with dummy_profile as the fallback resource.
     */
    private fun bindUserImage() {
        val user = UserSession.getInstance()
        val imageUrl = user.getUser().profileImage
        if (imageUrl.isNotNullOrEmpty()) {
            userImageView.loadImageWithSize(imageUrl, com.dorririx.core.R.drawable.dummy_profile)
        } else {
            userImageView.imageViewOnly.setImageResource(com.dorririx.core.R.drawable.dummy_profile)
        }
    }

    private fun trackExitEvent() {
        if (backPressed) {
            reportTabEvent("back_press")
        } else {
            reportTabEvent("tab_change");
        }
    }

    /**
     * Example: opened via newInstance("") or newInstance(null) gives isNullOrBlank true, so the
     * source is "tab_change". A non-blank link gives "deep_link". This applies on every resume,
     * not only the first.
     */
    private fun trackEntryEvent() {
        if (deepLinkUrl.isNullOrBlank()) {
            trackTabOpened("tab_change")
        } else {
            trackTabOpened("deep_link")
        }
    }

    /**
     * Gravity.END is used here and in openDrawer and closeDrawerIfOpen, so all three refer to the
     * same drawer side.
     */
    private fun isDrawerOpen(): Boolean = drawerLayout.C(Gravity.END)

    /**
     * The deep link is attached to the session just before it ends, so the end event carries the
     * URL the fragment was created with.
     */
    private fun reportTabEvent(endEventSource: String) {
        profileTabAnalytics?.setDeepLinkUrl(deepLinkUrl)
        profileTabAnalytics?.trackEnd(endEventSource)
    }

    private fun observeProfileDrawerList() {
        // Each emission builds a new adapter, registers the close callback on it and swaps it into
        // the RecyclerView. Observing with viewLifecycleOwner stops delivery after onDestroyView.
        profileDrawerViewModel.guestDrawerList.observe(viewLifecycleOwner) { guestDrawerList ->
            guestDrawerAdapter = GuestDrawerAdapter(guestDrawerList)
            guestDrawerAdapter?.registerCallback("on_drawer_close", drawerCloseListener)
            drawerList.adapter = guestDrawerAdapter
        }
    }

    private fun openDrawer() {
        if (!isDrawerOpen()) {
            drawerLayout.openDrawer(Gravity.END)
        }
    }

    /**
     * Closing an open drawer keeps the screen (false). Otherwise the flag is set so the exit
     * tracked in onPause reports "back_press" instead of "tab_change", and super decides.
     */
    override fun onBackPressed(): Boolean {
        if (closeDrawerIfOpen()) return false
        backPressed = true
        return super.onBackPressed()
    }

    /**
     * Does nothing when the config string is null or empty. Otherwise the JSON is parsed off the
     * main thread inside lifecycleScope, and the Compose content is set back on Main.
     */
    private fun setupShopOptions() {
        if (guestConfigFeatReg.shopOptionsConfig().value().isNotNullOrEmpty()) {
            lifecycleScope.launch(Dispatchers.a()) {
                val shopOptionList: List<ShopOption>? =
                    GsonParser.fromJsonList(guestConfigFeatReg.shopOptionsConfig().value(), ShopOption::class.java)
                withContext(Dispatchers.Main) {
                    // A null parse result leaves the ComposeView without content.
                    shopOptionList?.let {
                        profileShopOptionsView.setContent {
                            val options = shopOptionList.map { shopOption ->
                                ShopOptionItem(
                                    title = shopOption.title,
                                    logoUrl = shopOption.logoUrl,
                                    deeplink = shopOption.deeplink
                                )
                            }
                            ShopOptionsWidget(
                                options = options,
                                onOptionClick = { item ->
                                    item.deeplink?.let { deeplink ->
                                        DeeplinkUtils.openDeeplink(context, deeplink, null, isFromAction = false, skipLogin = false)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing backPressed here means a back press only affects the exit event that directly
     * follows it. Each call replaces profileTabAnalytics with a new session object before calling
     * trackBegin.
     */
    private fun trackTabOpened(beginEventSource: String) {
        backPressed = false;
        profileTabAnalytics = ProfileTabAnalytics(
            "profile_tab",
            "tab_opened",
            "profile_tab",
            "profile_session_id",
            analyticsManager
        )

        profileTabAnalytics?.trackBegin(beginEventSource)
    }
}
