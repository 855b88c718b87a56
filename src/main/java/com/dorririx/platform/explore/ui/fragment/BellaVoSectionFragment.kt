/*
 * Hosts a Compose page inside an inflated layout and passes it the content holder, a view model
 * shared through the parent fragment, and the latest pause or resume event. newInstance stores the
 * branding flag in the fragment arguments, and onCreate forwards that flag to the view model. The
 * holder and the logger are set through setters and only take effect if set before the page is
 * composed or before onCreate. Both references are cleared in onDestroy.
 */
package com.dorririx.platform.explore.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.common.utils.AnalyticsSession
import com.dorririx.platform.R
import com.dorririx.platform.explore.BellaVoLogger
import com.dorririx.platform.explore.BellaVoSectionViewModel
import com.dorririx.platform.explore.compose.organisms.BellaVoContentPage

class BellaVoSectionFragment : BaseFragment() {
    /**
     * This is not Compose state, so calling setContentHolder again does not by itself recompose
     * the page.
     */
    private var contentHolder: LiveContentHolder? = null
    private var onCreateCallback: BellaVoLogger? = null
    /**
     * Compose state, so the writes in onPause and onResume recompose the page; it stays null until
     * the first pause or resume.
     */
    private val lifecycleEvent = mutableStateOf<Lifecycle.Event?>(null)

    /**
     * Owned by the parent fragment, so this fragment shares the instance with its parent's other
     * children; requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: BellaVoSectionViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    fun setContentHolder(contentHolder: LiveContentHolder?) {
        this.contentHolder = contentHolder
    }

    companion object {
        fun newInstance(isBrandingNeeded: Boolean): BellaVoSectionFragment {
            val fragment = BellaVoSectionFragment()
            val args = Bundle()
            // This key must match the one read back in onCreate.
            args.putBoolean("isBrandingNeeded", isBrandingNeeded)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupComposeView(view: View) {
        val composeView = view.requireViewById<ComposeView>(R.id.explore_compose_view)
        // Uses the view lifecycle, so the composition follows this view's lifetime rather than the
        // fragment's.
        composeView.setViewTreeLifecycleOwner(viewLifecycleOwner)

        composeView.setContent {
            // Reading the event through this derived state recomposes the page whenever a new
            // event is written to lifecycleEvent.
            val rememberedLifeCycleEvent = remember {
                derivedStateOf {
                    lifecycleEvent.value
                }
            }

            BellaVoContentPage(
                contentHolder,
                viewModel,
                rememberedLifeCycleEvent.value
            )
        }
    }

    fun setOnCreateCallback(onCreateCallback: BellaVoLogger?) {
        this.onCreateCallback = onCreateCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logging is skipped unless setOnCreateCallback was called before this fragment was
        // created.
        onCreateCallback?.logFragmentCreated()
        // Missing arguments or a missing key fall back to false.
        viewModel.setLoggedInFlag(arguments?.getBoolean("isBrandingNeeded") ?: false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.explore_live_section, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupComposeView(view)
        AnalyticsSession.getInstance().sendFragmentVisibleEvent(BellaVoSectionFragment::class.simpleName)
    }

    override fun onDestroy() {

        // Drops both external references so this fragment does not keep them after it is
        // destroyed.
        contentHolder = null
        onCreateCallback = null
        super.onDestroy()
    }

    override fun onPause() {

        // The event is written before super.onPause, whereas onResume writes its event after
        // super.onResume.
        lifecycleEvent.value = Lifecycle.Event.ON_PAUSE
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleEvent.value = Lifecycle.Event.ON_RESUME
    }


}
