/*
 * Shows a billboard image preview in a Compose screen inside a camera fragment, and runs its
 * upload and exit. The composition in onCreateView copies the arguments set by newInstance into
 * lateinit fields, and onViewCreated reads the source. The handlers passed to BillboardPreviewPage
 * read those fields only when invoked. Next launches the upload on the fragment's lifecycle scope,
 * and the view model's uiState is passed back as the loader state. The success and failure
 * handlers both bump a publish counter, log the session end and finish through timelineHelper with
 * OK or CANCELED.
 */
package com.dorririx.creation.presentation.compose.pages.billboard

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.common.baseui.BaseDialog
import app.gating.LiveFeatureGates
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.login_api.LoggedInUserData
import com.dorririx.creation.R
import com.dorririx.creation.features.BillBoard.BillboardUploadVM
import com.dorririx.creation.fragments.BaseCameraFragment
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import contextutils.ContextThemeUtils
import callbacks.EventCallbacks
import kotlinx.coroutines.launch

class BillboardPreviewFragment : BaseCameraFragment() {

    /**
     * These three are assigned only inside setContent, so reading them before the first
     * composition, or after a missing argument ended it early, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bbUri: String
    private lateinit var streamId: String
    private lateinit var channelId: String
    /**
     * Assigned in onViewCreated and read by the success and failure handlers, so those must run
     * after the view exists.
     */
    private lateinit var source: String

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.get().resourceProvider()
    }
    private val liveFeatReg: LiveFeatureGates by lazy { FeatureRegistriesComponentHolder.get().liveConfigFeatureRegistry() }
    private val loginUserConfig: LoggedInUserData by lazy { CommonComponentHolder.getDependencies().getLoggedInUserData() }
    private val uploadViewModel: BillboardUploadVM by viewModels()
    private val billboardLogger: BillboardLogger by lazy { BillboardLogger() }

    /**
     * Each recomposition builds fresh handler lambdas; they capture the fragment, so they see the
     * field values current when clicked.
     */
    @Composable
    fun ShowBillboardPreviewPage(
        loader: BillboardUploadVM.UploadState, ottUrl: String
    ) {
        BillboardPreviewPage(
            bbUri,
            onBackClicked(),
            onNextClicked(),
            onSuccess(),
            onFailed(),
            loader,
            ottUrl
        )
    }

    /**
     * The lambda builds a new dialog on every click; with no context attached, setContext receives
     * null.
     */
    fun onBackClicked(): () -> Unit {
        return {
            billboardLogger.logPreviewBack()
            BaseDialog.DialogBuilder()
                .setContext(context?.let { ContextThemeUtils.themedContext(it) })
                .setCancelable(false)
                .setMessage(resourceProvider.getString(R.string.discard_photo))
                .setPositiveButton(resourceProvider.getString(com.dorririx.common.R.string.discard))
                .setNegativeButton(resourceProvider.getString(com.dorririx.common.R.string.cancel))
                .setListener(object : EventCallbacks {
                    // The second callback only logs the cancel, and the preview stays open.
                    override fun notifySecond(vararg data: Any) {
                        billboardLogger.logPreviewCancel()
                    }

                    // The first callback logs the discard and pops the activity's back stack to
                    // leave this preview; with no activity, nothing is popped.
                    override fun notifyFirst(vararg data: Any) {
                        billboardLogger.logPreviewDiscard()
                        activity?.supportFragmentManager?.popBackStack()
                    }

                }).build().show()
        }
    }

    fun onFailed(): () -> Unit {
        return {
            // The flag is true for a non-anonymous user, and the cap comes from the live feature
            // gate; onSuccess makes the same call, so both outcomes count.
            DorririxPrefs.incrementNonLoginBillboardPublishCount(
                !loginUserConfig.isAnonymousUser(),
                liveFeatReg.billboardTooltipMaxShowCount().getInt(0)
            )
            billboardLogger.logSessionEnd(source)
            // timelineHelper is nullable; when it is null, the screen is not finished.
            timelineHelper?.finishWithResult(Activity.RESULT_CANCELED)
        }
    }

    fun onNextClicked(): () -> Unit {
        return {
            // Scoped to the fragment's lifecycle, so the upload is cancelled if the fragment is
            // destroyed; the submit log below is written at once, before the upload completes.
            lifecycleScope.launch {
                uploadViewModel.uploadBillBoard(bbUri, streamId, channelId, this@BillboardPreviewFragment)
            }
            billboardLogger.logPreviewSubmit()
        }
    }

    /**
     * The caller supplies the new billboard id, which is used only for the impression log.
     */
    fun onSuccess(): (String) -> Unit {
        return { bbId ->
            DorririxPrefs.incrementNonLoginBillboardPublishCount(
                !loginUserConfig.isAnonymousUser(),
                liveFeatReg.billboardTooltipMaxShowCount().getInt(0)
            )
            billboardLogger.logSessionEnd(source)
            billboardLogger.logLiveFeedImpression(bbId)
            timelineHelper?.finishWithResult(Activity.RESULT_OK)
        }
    }

    /**
     * System back is logged here without the discard dialog, then handled by the base class.
     */
    override fun onBackPressed(): Boolean {
        billboardLogger.logPreviewBack()
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // A missing argument returns from the content lambda, leaving the screen empty and
                // later fields unassigned.
                bbUri = arguments?.getString("BILLBOARD_URI") ?: return@setContent
                streamId = arguments?.getString("stream_id") ?: return@setContent
                channelId = arguments?.getString("channel_id") ?: return@setContent
                // remember keeps the same uiState holder across recompositions; its current value
                // is passed as the loader.
                val uiState = remember { uploadViewModel.uiState }
                ShowBillboardPreviewPage(
                    uiState.value,
                    "https://img36.cdn.example/creation/bb_girl_optimal.png"
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the other arguments, a missing source falls back to "camera" instead of being
        // skipped.
        source = arguments?.getString("source") ?: "camera"
        billboardLogger.setPublishSource(source)
        billboardLogger.logPreviewImpression()
    }

    companion object {
        /**
         * These keys must match the ones read back in onCreateView and onViewCreated.
         */
        fun newInstance(
            bbUri: String, streamId: String, channelId: String, source: String
        ): BillboardPreviewFragment {
            val args = Bundle()
            args.putString("BILLBOARD_URI", bbUri)
            args.putString("stream_id", streamId)
            args.putString("channel_id", channelId)
            args.putString("source", source)
            val fragment = BillboardPreviewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
