/*
 * Shows a non-cancelable bottom sheet in which the user picks languages in Compose. newInstance
 * stores the list in the arguments and sets the listener in a field, so only the list is kept in
 * the arguments. onCreate reads the list back, and onViewCreated mounts the Compose page and
 * reports onShown. Skip and Save each notify the listener and then dismiss the sheet.
 */
package com.dorririx.platform.live.languageSelection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.appinit.LanguageModel
import com.dorririx.platform.R

class LanguageSelectionFragment : BottomSheetDialogFragment() {
    private var languages: List<LanguageModel>? = null
    private var selectionListener: LanguageSelectionListener? = null
    override fun getTheme(): Int = R.style.RequestBoardSheetDialogTheme
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        languages = arguments?.getParcelableArrayList("LANGUAGES")
        // With no language list there is nothing to show, so the sheet closes itself; the
        // state-loss variant does not throw if state was already saved.
        if (languages == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.language_selection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupComposeContent(view)
        // Back presses and outside taps no longer close the sheet; only the Skip and Save
        // callbacks dismiss it.
        setCancelable(false)
        selectionListener?.onShown()
    }

    private fun setupComposeContent(view: View) {
        val composeView = view.findViewById<ComposeView>(R.id.language_selection_compose_view) ?: return

        // Lets the Compose content follow the fragment's view lifecycle instead of the fragment's
        // own.
        composeView.setViewTreeLifecycleOwner(viewLifecycleOwner)

        composeView.setContent {
            // If the list is null, the page renders nothing.
            languages?.let {
                LanguageSelectionPage(
                    languages = it,
                    onSkipClicked = { language ->
                        selectionListener?.onLanguageSelected(language)
                        dismiss()
                    },
                    onSaveClicked = { selectedLanguages ->
                        selectionListener?.onLanguagesSaved(selectedLanguages)
                        dismiss()
                    }
                )
            }
        }
    }

    companion object {
        fun newInstance(languages: List<LanguageModel>, languageSelectionListener: LanguageSelectionListener) =
            LanguageSelectionFragment().also {
                it.arguments = Bundle().apply {
                    putParcelableArrayList("LANGUAGES", ArrayList(languages))
                }
                it.selectionListener = languageSelectionListener
            }
    }
}
