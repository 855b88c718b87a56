package com.dorririx.creation.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A one-line message over the camera (the explore hint for a visitor), closed with OK. */
class ExploreDialogFragment : DialogFragment() {

    private var message: String? = null

    fun setMessage(message: String) {
        this.message = message
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message", message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message ?: savedInstanceState?.getString("message").also { message = it })
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
