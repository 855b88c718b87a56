/*
 * Shows a full-screen hashtag picker dialog. newInstance stores the current tags in the arguments,
 * onCreate reads them back, and onCreateView shows a Compose page that gets its suggestions from a
 * view model. When the user taps Done, the dialog closes and sends the new list to the fragment
 * tagged "ScheduleLiveDialog". That listener is looked up in onAttach and cleared in onDetach.
 */
package com.dorririx.creation.util.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.dorririx.core.R
import com.dorririx.creation.features.liveStream.LiveHashTagViewModel
import com.dorririx.creation.presentation.compose.LocalThemeInfo
import com.dorririx.creation.presentation.compose.PreviewOverride
import com.dorririx.creation.presentation.compose.pages.schedule.HashTagSelectionPage
import java.io.Serializable

class HashTagSelectionFragment : DialogFragment() {

    /**
     * viewModels() already returns a Lazy, so this field holds a Lazy of a Lazy, and onCreateView
     * calls .value once to get the view model itself.
     */
    private val liveHashTagViewModel by lazy { viewModels<LiveHashTagViewModel>() }
    private var listener: OnHashTagSelectedListener? = null
    private lateinit var selectedHashTags: List<String>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val dialog = parentFragmentManager.findFragmentByTag("ScheduleLiveDialog")
        // The safe cast leaves listener null if no fragment has that tag or it does not implement
        // the interface; Done then only dismisses.
        listener = dialog as? OnHashTagSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
        // This runs before onCreateView, which reads selectedHashTags.
        selectedHashTags = arguments?.get(ARG_SELECTED_HASHTAGS) as List<String>
    }

    interface OnHashTagSelectedListener {
        fun onHashTagsChanged(newList: List<String>)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            val liveHashTagVM = liveHashTagViewModel.value
            setContent {
                CompositionLocalProvider(LocalThemeInfo provides PreviewOverride(isSystemInDarkTheme())) {
                    // Search text goes to fetchSuggestionsFor, and the page shows the view model's
                    // suggestions; Done dismisses first and then passes the page's final list to
                    // the listener.
                    HashTagSelectionPage(
                        selectedHashTags = selectedHashTags,
                        liveHashTagState = liveHashTagVM.suggestions,
                        onSearchChange = liveHashTagVM::fetchSuggestionsFor,
                        onDonePress = {
                            dismiss()
                            listener?.onHashTagsChanged(it)
                        },
                    )
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        // A full-size window with a transparent background lets the Compose page draw the whole
        // screen.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onStart()
    }

    companion object {
        private const val KEY_DATA = "selectedListData"
        /**
         * This key is shared by newInstance and onCreate, so both must use it.
         */
        private const val ARG_SELECTED_HASHTAGS = KEY_DATA

        fun newInstance(selectedHashTags: List<String>): DialogFragment {
            val args = Bundle()
            args.putSerializable(ARG_SELECTED_HASHTAGS, selectedHashTags as Serializable)
            val fragment = HashTagSelectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
