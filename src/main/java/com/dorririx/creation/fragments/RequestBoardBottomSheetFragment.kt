/*
 * Shows a request board in a bottom sheet whose content is a Compose page. The fragment reads a
 * parcelled wrapper from its arguments, puts it into a view model, and passes the view model's
 * state, the view model itself and a close callback to RequestBoardMainPage through composition
 * locals. Closing goes through finishRequest, which is reached twice. While the dialog is showing
 * it only dismisses. From onDismiss it reports the remaining duration and the winner flag to a
 * parent that implements LiveStreamListener. The companion holds one shared instance, which is
 * cleared on finish.
 */
package com.dorririx.creation.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.creation.R
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.liveStream.view.LiveStreamListener
import com.dorririx.creation.presentation.compose.pages.requestboard.LocalCloseRequestBoardCallback
import com.dorririx.creation.presentation.compose.pages.requestboard.LocalRequestBoardViewModel
import com.dorririx.creation.presentation.compose.pages.requestboard.LocalRequestBoardWrapperData
import com.dorririx.creation.presentation.compose.pages.requestboard.RequestBoardMainPage
import com.dorririx.creation.presentation.viewmodels.RequestBoardViewModel

class RequestBoardBottomSheetFragment  : BottomSheetDialogFragment() {

    /**
     * The factory builds the view model directly instead of going through a ViewModelStore, so
     * each fragment object gets its own one and it is not kept across recreation.
     */
    private val requestBoardViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(RequestBoardViewModel::class.java)
    }

    private val requestBoardListener by lazy { this }

    private var listener: LiveStreamListener? = null

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the parent fragment is absent or is not a LiveStreamListener, this stays null and
        // finishRequest reports nothing.
        listener = parentFragment as? LiveStreamListener
        // A true value from the view model starts the same close path as a user dismissal.
        requestBoardViewModel.requestBoardClosed().observe(this, { success ->
            if (success) finishRequest()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext())
        val addRb = arguments?.getParcelable<RequestBoardWrapper>("ADD_RB_DATA")

        requestBoardViewModel.setWrapper(addRb)
        view.setContent {
            val wrapper = remember { requestBoardViewModel.requestBoardState() }
            // Mark the item with the most votes as the highest one
            wrapper.value?.list?.maxByOrNull { it.voteCount ?: 0 }?.isHighest = true
            // The close callback lets the Compose page dismiss the dialog, which then leads to
            // onDismiss and the report in finishRequest.
            CompositionLocalProvider(LocalCloseRequestBoardCallback provides { dismissSheet() }, LocalRequestBoardWrapperData provides wrapper.value, LocalRequestBoardViewModel provides requestBoardViewModel) {
                RequestBoardMainPage()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Clears the sheet container's background so that only the Compose content draws one.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        finishRequest()
        super.onDismiss(dialog)
    }

    private fun dismissSheet() {
        dismiss()
    }


    fun finishRequest() {
        instance = null
        // While the dialog is showing, this call only dismisses it. The onDismiss that follows
        // calls finishRequest again with the dialog no longer showing, and that call does the
        // reporting.
        dialog.let {
            if(it != null && it.isShowing) {
                dismiss()
                return
            }
        }
        listener?.let {
            // The host takes the seconds the board has left (it minimizes a board with time left).
            val durationLeft = requestBoardViewModel.requestBoardState().value?.currentDuration
            val success = requestBoardViewModel.requestBoardState().value?.isWinner ?: false
            it.onRequestBoardFinished(durationLeft, success)
        }
    }

    companion object {
        private var instance: RequestBoardBottomSheetFragment? = null

        /**
         * Reuses the stored instance when there is one and only replaces its arguments, so every
         * caller shares one fragment until finishRequest clears it.
         */
        fun newInstance(data: RequestBoardWrapper) = instance.let {
            if (it == null) {
                instance = RequestBoardBottomSheetFragment()
                instance
            } else it
        }.apply {
            this?.arguments =
                Bundle().apply { putParcelable("ADD_RB_DATA", data) }
        }
    }

    fun isSheetShowing() = dialog?.isShowing ?: false

    fun setBoardData(requestBoardWrapper: RequestBoardWrapper?) {
        // A null vote count counts as 0, and ties go to the first item. With counts 3, null and 5,
        // only the item with 5 is flagged. An empty or null list flags nothing.
        requestBoardWrapper?.list?.maxByOrNull { it.voteCount ?: 0 }?.isHighest = true
        requestBoardViewModel.setWrapper(requestBoardWrapper)
    }
}
