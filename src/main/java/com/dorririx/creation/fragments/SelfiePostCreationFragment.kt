/*
 * Shows the post-capture selfie page in Compose and handles leaving it. onCreate reads the selfie
 * arguments and the media string from the bundle, and onCreateView hands them to
 * showSelfiePostCreationPage together with three composition-local callbacks that lead back into
 * this fragment. The shouldConfirmDiscard flag is shared by the two exit paths. While it is true,
 * each exit first shows a discard dialog. Once the page calls dialogFlagChangeCallback, both exits
 * leave at once. handleBack ends through timelineHelper with -1, while discardAndExit pops the
 * activity's fragment back stack.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.SelfieCreationArgs
import com.dorririx.creation.presentation.compose.pages.selfie_post_creation.SelfiePostCreationData
import com.dorririx.creation.presentation.compose.pages.selfie_post_creation.backPressedCallback
import com.dorririx.creation.presentation.compose.pages.selfie_post_creation.closeFragmentCallback
import com.dorririx.creation.presentation.compose.pages.selfie_post_creation.dialogFlagChangeCallback
import com.dorririx.creation.presentation.compose.pages.selfie_post_creation.showSelfiePostCreationPage
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import callbacks.EventCallbacks
import theme.themedContext

internal class SelfiePostCreationFragment : BaseCameraFragment() {

    companion object

    /**
     * Filled in onCreate from the "arg_selfie" parcelable; the Compose content reads it, so
     * onCreate must have set it before the first composition or the lateinit access throws.
     */
    private lateinit var selfieCreationArgs: SelfieCreationArgs
    /**
     * Read from the "media_item" string argument and passed as the second field of
     * SelfiePostCreationData.
     */
    private lateinit var imageAssets: String
    val resourceProvider by lazy { ResourceProviderComponentHolder.getComponent().getResourceProvider() }
    private val liveFeatReg by lazy { FeatureRegistriesComponentHolder.getComponent().getAgoraNetworkClient() }
    private val selfieLogger by lazy { SelfieLogger() }
    /**
     * Starts true and is only ever cleared, through dialogFlagChangeCallback; nothing in this
     * class sets it back to true.
     */
    private var shouldConfirmDiscard = true

    /**
     * The system back key and the page's close callback both come here; it logs the press, then
     * finishes through timelineHelper with -1, either directly or from the dialog listener.
     */
    private fun handleBack() {
        selfieLogger.logBackPressed()
        if (shouldConfirmDiscard) {
            BaseDialog.DialogBuilder()
                .setContext(
                    context?.themedContext
                )
                .setCancelable(false)
                .setTitle(resourceProvider.getString(R.string.discard_selfie))
                .setPositiveButton(resourceProvider.getString(com.dorririx.common.R.string.discard))
                .setNegativeButton(resourceProvider.getString(com.dorririx.common.R.string.cancel))
                .setListener(object : EventCallbacks {
                    override fun notifySecond(vararg data: Any?) {
                    }

                    override fun notifyFirst(vararg data: Any?) {
                        timelineHelper?.finishWithResult(-1)
                    }
                })
                .build()
                .show()
        } else {
            timelineHelper?.finishWithResult(-1)
        }
    }

    /**
     * The page's own back button comes here. Unlike handleBack it logs the discard outcome and
     * pops the fragment back stack instead of finishing through timelineHelper.
     */
    fun discardAndExit() {
        if (shouldConfirmDiscard) {
            BaseDialog.DialogBuilder()
                .setContext(
                    context?.themedContext
                )
                .setCancelable(false)
                .setTitle(resourceProvider.getString(R.string.discard_selfie))
                .setPositiveButton(resourceProvider.getString(com.dorririx.common.R.string.discard))
                .setNegativeButton(resourceProvider.getString(com.dorririx.common.R.string.cancel))
                .setListener(object : EventCallbacks {
                    override fun notifySecond(vararg data: Any?) {
                        selfieLogger.logDiscardCancelled()
                    }

                    override fun notifyFirst(vararg data: Any?) {
                        selfieLogger.logDiscardConfirmed()
                        activity?.supportFragmentManager?.popBackStack()
                    }
                })
                .build()
                .show()
        } else {
            selfieLogger.logDiscardConfirmed()
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false after starting handleBack; what false means is decided by
        // BaseCameraFragment.
        handleBack()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The non-null assertions throw if either argument key is missing; if arguments itself
            // is null neither field is set and onCreateView then fails on the lateinit access.
            selfieCreationArgs = getParcelable("arg_selfie")!!
            imageAssets = getString("media_item")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // The page gets no direct fragment reference, only these lambdas; its back button maps
            // to discardAndExit and its close action to handleBack.
            CompositionLocalProvider(
                backPressedCallback provides {
                    selfieLogger.logBackClicked()
                    this@SelfiePostCreationFragment.discardAndExit()
                },
                closeFragmentCallback provides {
                    this@SelfiePostCreationFragment.handleBack()
                },
                // After this, leaving the screen no longer asks for confirmation
                dialogFlagChangeCallback provides {
                    this@SelfiePostCreationFragment.shouldConfirmDiscard = false
                },
                content = {
                    showSelfiePostCreationPage(
                        SelfiePostCreationData(
                            selfieCreationArgs.creatorName,
                            imageAssets,
                            selfieCreationArgs.frameUrl,
                            selfieCreationArgs.autographUrl,
                            selfieCreationArgs.frameUrl?.lowercase()?.contains("withlogo") == true,
                            selfieCreationArgs.viewCount,
                            selfieCreationArgs.isBillBoardVisible
                        ),
                        selfieCreationArgs.streamId,
                        selfieCreationArgs.channelId,
                        selfieLogger,
                        liveFeatReg
                    )
                }
            )
            // These calls sit inside the composable content lambda, so they run on the first
            // composition and again whenever this root scope recomposes.
            selfieLogger.logScreenViewed()
            selfieLogger.logScreenStarted()
        }
    }
}
