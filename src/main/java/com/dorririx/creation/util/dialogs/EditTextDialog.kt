package com.dorririx.creation.util.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A dialog with one line of text to edit (the live title), filled with the given text; OK hands
 * the trimmed text to the callback unless it is blank, Cancel drops it.
 */
class EditTextDialog : DialogFragment() {

    private var onTextEntered: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val editText = EditText(requireContext()).apply {
            setSingleLine()
            setText(arguments?.getString(ARG_TEXT).orEmpty())
            setSelection(text.length)
        }
        return AlertDialog.Builder(requireContext())
            .setView(editText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = editText.text.toString().trim()
                if (text.isNotEmpty()) onTextEntered?.invoke(text)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_TEXT = "text"

        fun newInstance(onTextEntered: (String) -> Unit, text: String?): EditTextDialog =
            EditTextDialog().apply {
                this.onTextEntered = onTextEntered
                arguments = Bundle().apply { putString(ARG_TEXT, text) }
            }
    }
}
