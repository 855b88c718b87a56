/*
 * A bottom sheet that offers posting a picture or text billboard for a stream. newInstance stores
 * the arguments under "args", onCreate reads them back, and onViewCreated styles the sheet, wires
 * the buttons and logs that the sheet was shown. Each publish button compares the stored guest
 * publish count with a gated limit. Below the limit it dismisses the sheet and opens billboard
 * creation at once; otherwise it hands that same work to a login interceptor as a callback. When
 * the args are missing, the sheet still dismisses but nothing opens.
 */
package com.dorririx.platform.live.billboard.presentation

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorririx.common.extentions.setMediumTypeface
import com.dorririx.platform.base.extentions.setSafeOnClickListener
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.GuestLoginAction
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.common.models.BillboardOpenMode
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.R
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.billboard.data.models.BillboardOpenModeArgs
import com.dorririx.platform.live.profile.presentation.fragment.LiveProfileListener

import app.gating.LiveFeatureGates as FeatureRegistry4

import resource.ResourceProvider

import bottomsheet.BaseBottomSheetFragment
import com.dorririx.core.activities.BaseActivity as IBaseActivity

import config.LiveRevampConfig

import wrapper.WalletStore

import bindings.BillboardOpenModeBinding

class BillboardOpenModeFragment : BaseBottomSheetFragment(), LiveProfileListener {

    companion object {
        fun newInstance(args: BillboardOpenModeArgs) = BillboardOpenModeFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one read back in onCreate.
                putParcelable("args", args)
            }
        }
    }

    /**
     * Null until onCreate runs, and stays null when the bundle has no BillboardOpenModeArgs under
     * "args"; the safe cast yields null for any other Parcelable instead of throwing.
     */
    private var args: BillboardOpenModeArgs? = null

    private lateinit var binding: BillboardOpenModeBinding
    private var logger = BillboardLogger()
    /**
     * Lazy, so the component is fetched on first use inside the open methods; the !! throws if
     * componentFlow is still unset at that point.
     */
    private val platformWrapper: WalletStore by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().platformWrapper()
    }
    val liveFeatureRegistry: FeatureRegistry4 by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }
    val revampConfig: LiveRevampConfig by lazy {
        PlatformComponentHolder.getPlatform().liveRevampConfig()
    }
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    override val bottomSheetViewId = R.id.bottom_sheet_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = (arguments?.getParcelable<Parcelable>("args") as? BillboardOpenModeArgs)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the root view itself.
        binding = BillboardOpenModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupClickListeners()
        logger.logSheetShown()
    }

    private fun setupViews() {
        binding.sheetContainer.apply {
            // The radii array holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the top corners get the 16dp rounding and the bottom
            // corners stay square.
            background = GradientDrawable().apply {
                if (revampConfig.isRevampEnabled()) {
                    setColor(resourceProvider.getColor(com.dorririx.common.R.color.live_bg_o_97))
                } else {
                    setColor(Color.WHITE)
                }
                cornerRadii = DimensionUtils.dpToPxFloat(16f).run {
                    floatArrayOf(
                        this, this, this, this,
                        0f, 0f, 0f, 0f
                    )
                }
            }
        }

        arrayOf(binding.titleText, binding.subtitleText).forEach { it.setMediumTypeface() }
        // Without a creator name, presentToLiveText keeps the text from its layout.
        args?.creatorName?.let {
            binding.presentToLiveText.text = getString(R.string.present_to_live, it)
        }
        // Text and divider colors change only in revamp mode; otherwise these views keep their
        // layout colors.
        if (revampConfig.isRevampEnabled()) {
            arrayOf(
                binding.titleText,
                binding.subtitleText,
                binding.headerText,
                binding.presentToLiveText,
                binding.publishPost,
                binding.publishText
            ).forEach {
                it.setTextColor(Color.WHITE)
            }

            arrayOf(binding.topDivider, binding.bottomDivider).forEach {
                it.setBackgroundColor(resourceProvider.getColor(com.dorririx.common.R.color.white_o_20))
            }
        }
    }

    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener(::onCancelClick)
        binding.publishPost.apply {
            setSafeOnClickListener {
                // The billboards posted without login are counted as channelNumber against the guest limit.
                routeOpenMode(
                    BillboardOpenMode.PICTURE,
                    DorririxPrefs.nonLoginBillboardPublishCount
                )
                // Logging runs after routing returns, so the click is logged even when the
                // fragment is detached and nothing opens.
                logger.logPictureClicked()
            }
        }
        binding.publishText.apply {
            setSafeOnClickListener {
                routeOpenMode(
                    BillboardOpenMode.TEXT,
                    DorririxPrefs.nonLoginBillboardPublishCount
                )
                logger.logTextClicked()
            }
        }
    }

    // Below the gated limit the creation opens directly, otherwise login comes first.
    private fun routeOpenMode(openMode: BillboardOpenMode, channelNumber: Int) {
        // The registry default is passed as the fallback and must be an Int, or the cast throws.
        // For example, with a limit of 3, counts 0 to 2 open directly and 3 or more
        // require login.
        if (channelNumber < liveFeatureRegistry.billboardGuestLimit()
                .getInt(liveFeatureRegistry.billboardGuestLimit().value as Int)
        ) {
            openDirectly(openMode)
        } else {
            openWithLogin(openMode)
        }
    }

    private fun openWithLogin(openMode: BillboardOpenMode) {
        // Both open paths do nothing unless the fragment is added and its activity exists and is
        // not finishing; the cast to IBaseActivity throws if the host is another activity type.
        if (isAdded && activity != null && activity?.isFinishing == false) {
            (activity as IBaseActivity).let { activityRef ->
                LoginInterceptorOwner(requireActivity()).requireLogin(
                    GuestLoginAction(args?.creatorName),
                    {
                        // Dismissal and opening happen only inside the callback given to
                        // requireLogin, so the sheet stays visible until that callback runs.
                        dismissBottomSheet()
                        args?.run {
                            // this@run passes the args object itself, not the fragment.
                            platformWrapper.openBillboardCreation(
                                activityRef,
                                this@run,
                                openMode
                            )
                        }
                    }
                )
            }
        }
    }

    private fun openDirectly(openMode: BillboardOpenMode) {
        if (isAdded && activity != null && activity?.isFinishing == false) {
            (activity as IBaseActivity).let { activityRef ->
                dismissBottomSheet()
                args?.run {
                    platformWrapper.openBillboardCreation(
                        activityRef,
                        this@run,
                        openMode
                    )
                }
            }
        }
    }

    private fun onCancelClick(view: View) {
        // The clicked view is ignored; the parameter exists only so the method reference fits
        // setOnClickListener.
        dismissBottomSheet()
    }
}
