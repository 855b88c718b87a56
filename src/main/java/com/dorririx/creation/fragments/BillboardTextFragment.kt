/*
 * Hosts the billboard text page in a Compose view and feeds the shared view model with keyboard
 * measurements. The stream and channel ids come in as arguments from newInstance and are read
 * while the content is composed. Composing the content then attaches a global layout listener and
 * an insets listener to the root view. The insets listener records the IME bottom inset once. Each
 * layout pass compares the root height with the visible frame to work out the keyboard height in
 * dp for the view model. The next handler opens a preview fragment for a URL.
 */
package com.dorririx.creation.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.pages.billboard.BillboardPreviewFragment
import com.dorririx.creation.presentation.compose.pages.billboard_text.BillboardTextPage
import com.dorririx.creation.presentation.compose.pages.billboard_text.BottomActionClickType
import com.dorririx.creation.presentation.viewmodels.BillboardTextViewModel
import contextutils.ContextThemeUtils

class BillboardTextFragment : BaseCameraFragment() {

    /**
     * Set from the arguments inside the composition, so reading either field before the content
     * has been composed throws.
     */
    private lateinit var streamId: String
    private lateinit var channelId: String
    private val logger: BillboardLogger = BillboardLogger()

    /**
     * Bottom IME inset in px, captured by onApplyInsets. Zero means it has not been captured yet.
     */
    private var imeInset = 0
    private val viewModel by lazy {
        ViewModelProvider(this)[BillboardTextViewModel::class.java]
    }

    companion object {
        fun newInstance(streamId: String, channelId: String): BillboardTextFragment {
            val billboardTextFragment = BillboardTextFragment()
            val bundle = Bundle()
            bundle.putString("stream_id", streamId)
            bundle.putString("channel_id", channelId)
            billboardTextFragment.arguments = bundle
            return billboardTextFragment
        }
    }


    /**
     * Held in one field so that the same instance can later be passed to
     * removeOnGlobalLayoutListener.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }

    private fun onGlobalLayout() {
        val r = Rect()
        view?.getWindowVisibleDisplayFrame(r) // r.left, r.top, r.right, r.bottom are the coordinates of window
        val rootHeight = view?.rootView?.height ?: 0
        // Example: root 2400 px with a visible frame from 100 to 1600 gives 2400 - 1500 = 900 px.
        val heightDiff: Int = rootHeight - (r.bottom - r.top)// heightdiff is the number of total vertical pixels in the window which are hidden by the soft keyboard

        val keyboardHeight = DimensionUtils.pxToDp(heightDiff)
        // Only a height at least as large as the stored one is written. A smaller height just
        // hides the keyboard and does not call setKeyboardHeight. The `!!` requires state to hold
        // a value.
        if (viewModel.state.value!!.keyboardHeight <= keyboardHeight) {
            viewModel.setKeyboardHeight(keyboardHeight)
        } else {
            viewModel.setKeyboardVisible(false)
        }
        // Both sides are raw px, so this match is made before any dp conversion.
        if (heightDiff == imeInset) { // keyboard dismissed while the keyboard action is still selected
            // The KEYBOARD action is cleared only when the stored height in dp exceeds the
            // captured inset converted to dp.
            if (viewModel.state.value.clickType == BottomActionClickType.KEYBOARD && viewModel.state.value.keyboardHeight > DimensionUtils.pxToDp(imeInset)) {
                viewModel.updateBottomAction(BottomActionClickType.NONE)
            }
        }
    }

    /**
     * Called from inside the setContent lambda, so it can run again whenever that content
     * recomposes.
     */
    private fun attachListeners() {
        view?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // The `!!` throws if the fragment has no view yet. Setting the insets listener replaces
        // any listener set on the root view earlier.
        ViewCompat.setOnApplyWindowInsetsListener(view?.rootView!!) { v: View, insets: WindowInsetsCompat ->
            return@setOnApplyWindowInsetsListener onApplyInsets(v, insets)
        }
    }

    /**
     * Insets that report a zero IME bottom leave imeInset at 0, so a later call can still capture
     * the value. Insets are returned unchanged.
     */
    private fun onApplyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (imeInset == 0) {
            //get Inset only once
            imeInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            viewModel.setImeInset(DimensionUtils.pxToDp(imeInset))
        }
        return insets
    }

    /**
     * Returns a new handler on each call. The handler adds the preview fragment into
     * R.id.foreground only when a context is present.
     */
    fun createNextHandler(): (String) -> Unit =
        { url: String ->
            val billboardPreviewFragment =
                BillboardPreviewFragment.newInstance(url, streamId, channelId, "text")
            context?.let {
                ContextThemeUtils.themedContext(it).let {
                    AppContextHolder.addFragment(requireActivity(), R.id.foreground, billboardPreviewFragment, true, 0)
                }
            }
        }

    /**
     * Always reports the key as unhandled.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        return false
    }

    /**
     * The session-end log is written on every call, even when it only resets an open bottom action
     * and returns false.
     */
    override fun onBackPressed(): Boolean {
        logger.logTextSessionEnd()
        if (viewModel.state.value!!.clickType != BottomActionClickType.NONE) {
            viewModel.updateBottomAction(BottomActionClickType.NONE)
            return false
        }
        if (timelineHelper != null) {
            timelineHelper?.onPrevious(8)
        }
        return true //consume event
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // A missing id returns from the content lambda before the page is composed or any
            // listeners are attached, which can leave one or both ids unset.
            streamId = (arguments?.getString("stream_id") ?: return@setContent)
            channelId = (arguments?.getString("channel_id") ?: return@setContent)

            BillboardTextPage(viewModel = viewModel, onBackClicked = {
                onBackPressed()
            }, onNextClicked = { createNextHandler()(it) })
            attachListeners()
        }
        return composeView
    }

    override fun onDestroyView() {
        // The view has left the window by now, so the listener is taken off the window's root.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }


}
