/*
 * Shows one user's profile inside a bottom sheet, taking the user id from the "id" argument and
 * loading the profile through a view model built for that id. onViewCreated sets up the sheet,
 * click listener, retry hook and background, then starts two collectors bound to the view
 * lifecycle: one for the shared follow-data map and one for profile results. Profile results
 * switch the screen between loading, error and content, and a successful result is kept in
 * profileModel for the follow action. Follow state is held in FollowDataSource, which this screen
 * both seeds from the profile and listens to for updates.
 */
package com.dorririx.homeImpl.profile.presentation.fragment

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
import app.story2.FollowData
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.FollowLoginRequireAction
import com.dorririx.common.network.Outcome
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.source.FollowDataSource
import com.dorririx.homeImpl.profile.domain.MiniProfileViewModel
import com.dorririx.homeImpl.profile.domain.MiniProfileViewModelFactory
import com.dorririx.homeImpl.profile.presentation.views.ProfileDetailsView
import com.dorririx.libBaseUi.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import profile.model.ProfileInfoDataModel
import app.navigation3.NavigationCallback
import ui.binding.LayoutScaleInfo

 class MiniProfileFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutScaleInfo
    /**
     * Assigned in setupBottomSheet, which setupViews calls first, before any listener that uses it
     * can fire.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    /**
     * Filled in onCreate from the arguments and left null when they or the "id" key are missing.
     */
    private var userId: String? = null
    /**
     * Stays null until the first successful profile result, so the follow paths before then pass
     * null ids.
     */
    private var profileModel: ProfileInfoDataModel? = null
    companion object
    /**
     * Resolved on first use; the !! throws if HomeComponentHolder has no componentFactory yet.
     */
    val notificationHandler: NavigationCallback by lazy {
        HomeComponentHolder.componentFactory!!.invoke().provideNotificationHandler()
    }
    val loginUserConfig: UserSession by lazy {
        HomeComponentHolder.componentFactory!!.invoke().provideUserSession()
    }
    /**
     * Created lazily, so the factory reads userId at first access in setupObservers, after
     * onCreate has set it.
     */
    private val _viewModel: MiniProfileViewModel by viewModels {
        MiniProfileViewModelFactory(userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getString("id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutScaleInfo.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupObservers()
    }

     private fun followUser() {
         // The follow only runs once LoginInterceptorOwner's login requirement is met; the profile
         // username is passed with the action.
         LoginInterceptorOwner(requireActivity()).requireLogin(FollowLoginRequireAction(profileModel?.username)) {
             // Skips the user's own profile, comparing the loaded profile id with the logged-in
             // id.
             if (profileModel?.id != loginUserConfig.getId()) {
                 val followEntity = FollowDataSource.getFollowData(profileModel?.id)
                 val isFollowed = followEntity?.isFollowed
                 val act = activity
                 // Guards requireActivity below, which throws when the fragment is not attached.
                 if (isAdded && act != null && !act.isFinishing) {
                     // Sends the opposite of the cached state, with a missing entry counting as
                     // not followed, so the first tap follows.
                     FollowDataSource.followUser(requireActivity(), profileModel?.id, !isFollowed.orFalse(), source = null)
                 }
             }
         }
     }

    private val profileDetailsClickListener = object : ProfileDetailsView.ProfileDetailsViewClickListener {
        override fun onProfileClick() {
            // Built from the argument id, so a null id gives "/profile/null".
            val url = "/profile/${userId}"
            notificationHandler.handleDeepLink(context, url, null)
            closeFragment()
        }

        override fun onFollowClick() {
            val model = FollowDataSource.getFollowData(profileModel?.id)
            // Only a not-yet-followed user goes on to followUser; a tap while followed does
            // nothing here.
            if (!model?.isFollowed.orFalse()) {
                followUser()
            }
        }
    }

    /**
     * Returns the cached entry or seeds the cache from the profile's isFollowing, with null read
     * as false, so later lookups and the flow share one entry.
     */
    private fun getOrCreateFollowData(model: ProfileInfoDataModel): FollowData {
        val userId = model.id
        var followData = FollowDataSource.getFollowData(userId)
        if (followData == null) {
            followData = FollowData(userId, null, null, null, model.isFollowing.orFalse(), true)
            FollowDataSource.putFollowData(userId, followData)
        }
        return followData
    }

    private fun bindFollowData(followData: FollowData) {
        // The button's visibility is refreshed on every bind, including updates from the follow
        // flow.
        binding.profileDetailsView.followEntity = followData
        updateFollowButton()
    }

    private fun bindProfile(model: ProfileInfoDataModel) {
        profileModel = model
        binding.profileDetailsView.show()
        binding.errorView.showContent()
        binding.profileDetailsView.profileInfo = model

        // Expand the bottom sheet once the profile is bound
        binding.bottomSheet.post {
            bottomSheetBehavior.W0(BottomSheetBehavior.STATE_EXPANDED)
        }


        val followData = getOrCreateFollowData(model)
        bindFollowData(followData)
    }

    private fun handleProfileResult(result: Outcome<ProfileInfoDataModel?>) {
        // A Success with null data matches no branch that changes the views, so the previous
        // loading or error state stays shown.
        when (result) {
            is Outcome.Success -> {
                result.data?.let { model ->
                    bindProfile(model)
                }
            }
            is Outcome.OutcomeLoading -> {
                // INVISIBLE keeps the details view's space in the layout while the loading state
                // shows.
                binding.profileDetailsView.visibility = View.INVISIBLE
                binding.errorView.showLoading()
            }
            is Outcome.Error -> {
                binding.profileDetailsView.visibility = View.INVISIBLE
                binding.errorView.showError()
            }
        }
    }

    private fun retry() {
        // Collects observeProfileState into the same handler as the first load, so retry results
        // drive the same view states.
        viewLifecycleOwner.lifecycleScope.launch {
            _viewModel.observeProfileState()
                .flowOn(Dispatchers.IO)
                .collect { result ->
                    handleProfileResult(result)
                }
        }
    }

    private fun updateFollowButton() {
        // Compares with the argument id rather than profileModel, so it works before the profile
        // loads.
        val isLoggedInUserProfile = loginUserConfig.getId() == userId
        if (isLoggedInUserProfile) {
           binding.profileDetailsView.followButton.hide()
        } else {
            binding.profileDetailsView.followButton.show()
        }
    }


    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet).apply {
            W0(BottomSheetBehavior.STATE_HIDDEN)
            c0(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                // Any move to STATE_HIDDEN, such as after a bottomView tap, closes the screen
                // through the activity's back handling.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        activity?.onBackPressed()
                    }
                }
            })
        }
        // post defers the call until the sheet's view has been laid out.
        binding.bottomSheet.post {bottomSheetBehavior.W0(BottomSheetBehavior.STATE_EXPANDED)}

    }

    /**
     * flowOn(Dispatchers.IO) moves only upstream work; collect runs in lifecycleScope, so view
     * updates stay on the main thread.
     */
    private fun setupObservers() {
        // Observe follow data changes
        viewLifecycleOwner.lifecycleScope.launch {
            // The whole map is emitted; only this user's entry is bound, and a null map or missing
            // entry is ignored.
            FollowDataSource.getFollowDataFlow().collect { map ->
                userId?.let { id ->
                    map?.get(id)
                }?.let { bindFollowData(it) }
            }
        }

        // Observe profile data changes
        viewLifecycleOwner.lifecycleScope.launch {
            // Now collect the result in the flow
            _viewModel.observeProfileInfo()
                .flowOn(Dispatchers.IO)
                .collect { result ->
                    handleProfileResult(result)
                }
        }
    }

    private fun applyBackground() {
        binding.sheetBackgroundView.background = GradientDrawable().apply {
            setColor(Color.parseColor("#100018"))
            // Converts 16dp to pixels so the rounding matches screen density.
            val radius = DisplayUtils.dpToPx(16f)
            // cornerRadii holds x,y pairs for top-left, top-right, bottom-right, bottom-left, so
            // the first four values round only the top.
            cornerRadii = floatArrayOf(
                radius, radius, radius, radius,  // Top corners
                0f, 0f, 0f, 0f  // Bottom corners (no rounding)
            )
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
    }

    private fun setupViews() {
        setupBottomSheet()
        binding.profileDetailsView.setId(userId)
        binding.profileDetailsView.setProfileDetailsViewClick(profileDetailsClickListener)
        // Failed loads are retried through the error view's retry button.
        binding.errorView.setRetryListener(this::retry)
        binding.bottomView.setOnClickListener {
            // Passes STATE_HIDDEN, which the sheet callback turns into closing the screen.
            bottomSheetBehavior.W0(BottomSheetBehavior.STATE_HIDDEN)
        }
        // Apply the background programmatically
        applyBackground()

    }

}
