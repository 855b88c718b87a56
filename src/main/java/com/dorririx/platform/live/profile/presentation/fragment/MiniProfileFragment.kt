/*
 * Shows one user's profile in a bottom sheet and lets the viewer open the full profile or follow
 * that user. The profile id comes from the fragment arguments and feeds the view model factory,
 * whose profile flow drives the details view and the loading and error views through
 * handleProfileResult. Follow state lives in the shared FollowDataSource cache keyed by profile
 * id: bindProfile seeds the cache entry, and a separate collector redraws the button whenever the
 * cache emits. Any move of the sheet to the hidden state ends the screen through the activity's
 * back press.
 */
package com.dorririx.platform.live.profile.presentation.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.FollowLoginRequest
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.core_networking.Resource
import com.dorririx.common.user.UserConfig
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.profile.domain.MiniProfileViewModel
import com.dorririx.homeImpl.profile.domain.MiniProfileViewModelFactory
import com.dorririx.platform.live.profile.presentation.views.ProfileDetailsView
import app.story2.FollowData
import com.shop.common.api.data.ProfileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import com.dorririx.homeImpl.notification.NotificationHandler
import com.dorririx.libBaseUi.BaseFragment
import zq.MiniProfileBinding

class MiniProfileFragment : BaseFragment(), LiveProfileListener {

    companion object {

        /**
         * The id is stored under the key "id", the same key onCreate reads back; a fragment built
         * any other way has a null profileId.
         */
        fun newInstance(id: String): MiniProfileFragment {
            val fragment = MiniProfileFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: MiniProfileBinding
    private var profileId: String? = null
    /**
     * Set only in bindProfile, so before the first successful load the follow actions see a null
     * id.
     */
    private var profileModel: ProfileModel? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    val notificationHandler: NotificationHandler by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().notificationHandler
    }

    val loginUserConfig: UserConfig by lazy {
        CommonComponentHolder.componentFlow!!.invoke().userConfig
    }

    /**
     * The factory lambda runs on first access, which happens in observeData after onCreate has
     * filled profileId; reading the view model earlier would build it with a null id.
     */
    private val miniProfileViewModel by viewModels<MiniProfileViewModel> {
        MiniProfileViewModelFactory(profileId)
    }

    /**
     * Scoped to the parent fragment, so this fragment must be added as a child;
     * requireParentFragment throws otherwise.
     */
    private val liveSharedViewModel by viewModels<LiveSharedViewModel>({ requireParentFragment() })

    override fun shouldHandleBackPress(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            profileId = it.getString("id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MiniProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }

    /**
     * profileModel is stored before anything else so that follow clicks can read the id. The
     * expand is posted so that it runs after the sheet has been laid out.
     */
    private fun bindProfile(model: ProfileModel) {
        profileModel = model
        binding.profileDetailsView.show()
        binding.stateView.hideState()
        binding.profileDetailsView.setProfileDetails(model)
        binding.bottomSheet.post {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        val follow = getOrCreateFollowState(model)
        bindFollowState(follow)
    }

    private fun handleProfileResult(result: Resource<ProfileModel?>) {
        when (result) {
            is Resource.Success -> {
                // A Success whose data is null returns early and leaves whatever loading or error
                // state was already showing.
                val model = result.data ?: return
                bindProfile(model)
            }

            is Resource.Loading -> {
                // INVISIBLE keeps the details view's space in the layout, so the sheet's height
                // stays stable while the state view is shown.
                binding.profileDetailsView.visibility = View.INVISIBLE
                binding.stateView.showLoading()
            }

            is Resource.Error -> {
                binding.profileDetailsView.visibility = View.INVISIBLE
                binding.stateView.showError()
            }
        }
    }

    /**
     * Each retry launches another collector on observeProfile in the view lifecycle scope; all of
     * them stop when the view is destroyed.
     */
    private fun retryLoad() {
        viewLifecycleOwner.lifecycleScope.launch {
            miniProfileViewModel.observeProfile()
                .flowOn(Dispatchers.IO)
                .collect { handleProfileResult(it) }
        }
    }

    private fun updateFollowButton() {
        // When both ids are null they compare equal, and the button is hidden as if this were the
        // viewer's own profile.
        val isOwnProfile = loginUserConfig.userId == profileId
        if (isOwnProfile) binding.profileDetailsView.followButton.hide()
        else binding.profileDetailsView.followButton.show()
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet).apply {
            // The sheet starts hidden and is expanded in the post below, after layout.
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                // Hiding the sheet closes the screen
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Swiping the sheet down and the close button both end up here, so both close
                    // the screen the same way.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        activity?.onBackPressed()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

            })
        }

        binding.bottomSheet.post {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The flow emits a map of profile id to follow data; a null map or a missing entry for
            // this profile leaves the button unchanged.
            FollowDataSource.followStateFlow
                .collect { state ->
                    state?.let { map ->
                        val followData = map[profileId]
                        followData?.let { bindFollowState(it) }
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // getProfile is used for the first load, while retryLoad uses observeProfile.
            miniProfileViewModel.getProfile()
                .flowOn(Dispatchers.IO)
                .collect { handleProfileResult(it) }
        }
    }

    private fun setupViews() {
        setupBottomSheet()
        binding.profileDetailsView.apply {
            setId(profileId)
            profileDetailsViewClick = profileDetailsClickListener
        }
        binding.stateView.setRetryListener {
            retryLoad()
        }
        binding.closeButton.setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        setupBackground()
    }

    private fun setupBackground() {
        binding.background.background = GradientDrawable().apply {
            setColor(Color.parseColor("#100018"))
            val radius = DimensionUtils.dpToPx(16f)
            // The eight values are x and y radius pairs for the top-left, top-right, bottom-right
            // and bottom-left corners, so only the two top corners are rounded by 16dp.
            cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f
            )
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
    }

    private val profileDetailsClickListener = object : ProfileDetailsView.ClickListener {

        override fun onProfileClicked() {
            val deepLink = "/profile/$profileId"
            notificationHandler.navigate(context, deepLink, null)
            dismiss()
        }

        override fun onFollowClicked() {
            // A tap only ever follows: when the cached entry already says following, nothing
            // happens.
            val followData = FollowDataSource.getFollowData(profileModel?.id)
            if (!(followData?.isFollowing.orFalse())) {
                followUser()
            }
        }
    }

    private fun followUser() {

        // The follow runs inside the login check, and the status is read again inside the block so
        // that the toggle uses the cache as it is at that point.
        val owner = LoginInterceptorOwner(requireActivity())
        owner.runWithLogin(FollowLoginRequest(profileModel?.userId)) {
            if (profileModel?.id != loginUserConfig.userId) {
                val status = FollowDataSource.getFollowData(profileModel?.id)?.isFollowing
                // requireActivity throws when the fragment is detached, so attachment and a live
                // activity are checked before it is called.
                if (isAdded && activity != null && activity?.isFinishing == false) {
                    // Passing the negated status toggles the follow; with no cached entry status
                    // is null, and this becomes a follow request (true).
                    FollowDataSource.followUnfollow(
                        requireActivity(),
                        profileModel?.id,
                        !status.orFalse(),
                        callback = null
                    )
                    // The event is logged only when the model has an id and the fragment is still
                    // attached.
                    profileModel?.id?.let { id ->
                        if (isAdded) {
                            liveSharedViewModel.liveLogger.logEvent(
                                id,
                                true,
                                "mini_profile",
                                null,
                                null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * An existing cache entry wins over the model's own isFollowing flag. Otherwise a new entry is
     * seeded from the model and stored, so later clicks and flow lookups find it.
     */
    private fun getOrCreateFollowState(model: ProfileModel): FollowData {
        val id = model.id
        return FollowDataSource.getFollowData(id) ?: FollowData(
            id,
            null,
            null,
            null,
            model.isFollowing.orFalse(),
            true
        ).also { FollowDataSource.putFollowData(id, it) }
    }

    /**
     * Reached both from the profile load and from cache emissions, and each time it re-decides
     * whether the follow button is visible.
     */
    private fun bindFollowState(data: FollowData) {
        binding.profileDetailsView.setFollowStatus(data)
        updateFollowButton()
    }
}
