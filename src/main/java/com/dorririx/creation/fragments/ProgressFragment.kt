/*
 * Shows a processing screen with a percentage and a circular progress bar, and puts a confirmation
 * prompt in front of leaving it. Back presses go to showCancelDialog until closeConfirmed is set,
 * either by confirming in the prompt or when isActive is false. The cancel button calls
 * closeFragment directly instead. The prompt is built once and shown again, and is rebuilt only
 * after its title or message resource changes.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.search.BaseInflatedFragment
import app.listener.EventListenerBase
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.creation.R
import com.dorririx.creation.views.CircleProgressBar
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class ProgressFragment : BaseInflatedFragment() {

    /**
     * These are the strings of the cancel prompt; changing either one through its setter marks the
     * cached dialog stale.
     */
    private var dialogTitleRes = R.string.cancel_processing_title
    private var dialogMessageRes = R.string.cancel_processing_msg

    private lateinit var titleText: TextView
    private lateinit var progressText: TextView
    private lateinit var cancelButton: TextView
    private lateinit var circularProgressBar: CircleProgressBar

    private var closeConfirmed: Boolean = false
    private var dialog: BaseDialog? = null
    private var dialogStale: Boolean = false
    private var titleRes = R.string.processing

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_progress
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        titleText = view.findViewById<TextView>(R.id.title)!!
        progressText = view.findViewById<TextView>(R.id.progress_text)!!
        cancelButton = view.findViewById<TextView>(R.id.cancel_button)!!
        circularProgressBar = view.findViewById<CircleProgressBar>(R.id.circle_progress_bar)!!
        cancelButton.setOnClickListener { closeFragment() }
    }

    fun setDialogMessageRes(@StringRes dialogMessageRes: Int) {
        this.dialogMessageRes = dialogMessageRes
        this.dialogStale = true
    }

    fun setDialogTitleRes(@StringRes dialogTitleRes: Int) {
        this.dialogTitleRes = dialogTitleRes
        this.dialogStale = true
    }

    fun updateProgress(progress: Int) {
        // Progress that arrives before onViewInflated is dropped, not queued.
        if(this::progressText.isInitialized) {
            // Values are not clamped: 42 shows "42%" and sets the bar to 42f.
            progressText.text = "$progress" + "%"
            circularProgressBar.setProgress(progress.toFloat())
        }
    }

    fun setTitleRes(@StringRes title: Int) {
        this.titleRes = title
        // When not active, the title is only stored, and onViewCreated applies it later.
        if (isActive) {
            titleText.setText(titleRes)
        }
    }

    private fun showCancelDialog() {
        if (!isActive) {
            closeConfirmed = true
            closeFragment()
            return
        }

        val currentDialog = this.dialog
        // For example, after setDialogTitleRes is called on a prompt that has been shown, the next
        // back press builds a new dialog with the new title instead of showing the old one again.
        if (currentDialog == null || dialogStale) {
            dialogStale = false
            this.dialog = BaseDialog.showConfirmation(
                context, resourceProvider.getString(dialogTitleRes), resourceProvider.getString(dialogMessageRes),
                resourceProvider.getString(com.dorririx.common.R.string.cancel),
                resourceProvider.getString(R.string.wait),
                false,
                object : EventListenerBase() {
                    override fun notifyFirst(vararg data: Any?) {
                        // This is set before closeFragment so that any later onBackPressed returns
                        // true instead of prompting again.
                        closeConfirmed = true
                        closeFragment()
                    }
                }
            )
        } else {
            currentDialog.show()
        }
    }

    override fun onBackPressed(): Boolean {
        if (!closeConfirmed) {
            showCancelDialog()
            // Returns false after showing the prompt, and true only once the close has been
            // confirmed.
            return false
        }
        return true
    }

    override fun onDestroyView() {
        // The dialog reference is kept after dismissal, so a back press on a new view shows it
        // again unless it was marked stale.
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts unconfirmed and picks up any title stored by setTitleRes; titleText
        // is lateinit, so onViewInflated must have bound it first.
        closeConfirmed = false
        titleText.setText(titleRes)
        circularProgressBar.setProgress(0f)
    }

    companion object {
        /**
         * These hold the same resources as the defaults declared above.
         */
        @StringRes val processingLabel = R.string.processing
        @StringRes val cancelProcessingTitle = R.string.cancel_processing_title
        @StringRes val cancelProcessingMessage = R.string.cancel_processing_msg
    }
}
