/*
 * Shows a full-screen progress dialog with a cancel icon, driven by CreationStreamVM, which it
 * shares with its parent fragment. After onViewCreated finds the views, setupViews applies the
 * optional title and text arguments and observeModel follows the view model's cancellable result.
 * A Success result updates the bar and label, and a Failure closes the dialog. Tapping cancel
 * closes it and posts Cancel back to the view model.
 */
package com.dorririx.creation.util.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.dorririx.common.extentions.hide
import com.dorririx.common.network.NetworkResult
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.CancellableModel
import com.dorririx.creation.features.liveStream.CreationStreamVM

class WaitingCancellableDialog : DialogFragment() {

    // Shares the view model of the parent fragment
    private val viewModelDelegate: CreationStreamVM by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Caches the latest value so that a setProgress call made before the views exist is applied
     * later in setupViews. For example, setProgress(40) right after newInstance shows 40 once the
     * view is created.
     */
    private var progress = 0

    private lateinit var progressBarView: ProgressBar
    private lateinit var titleTextView: TextView
    private lateinit var progressBarTextView: TextView
    private lateinit var cancelIconView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.intermediate_progress_dialog, container)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes a layout that lacks any of these ids fail here, at creation.
        progressBarView = view.findViewById<ProgressBar>(R.id.progress_bar)!!
        titleTextView = view.findViewById<TextView>(R.id.progress_title)!!
        progressBarTextView = view.findViewById<TextView>(R.id.progress_text)!!
        cancelIconView = view.findViewById<ImageView>(R.id.cancel_icon)!!
        setupViews()
        observeModel()
    }

    private fun getCreationStreamVM(): CreationStreamVM {
        return viewModelDelegate
    }

    private fun observeModel() {
        // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed.
        getCreationStreamVM().getCancellableResult().observe(viewLifecycleOwner, Observer {
            onModelChanged(it)
        })
    }

    private fun onModelChanged(res: NetworkResult<CancellableModel?>) {
        when (res) {
            is NetworkResult.Success -> {
                res.data?.let {
                    setProgress(it.progress)
                    setProgressText(it.text)
                }
            }
            is NetworkResult.Failure -> {
                dismissAllowingStateLoss()
            }
            else -> {
                return
            }
        }
    }

    private fun setupViews() {

        // Either argument may be null, and then the text from the layout stays.
        val title = arguments?.getString("title")
        val progressbarText = arguments?.getString("progressbar")

        title?.let {
            titleTextView.text = it
        }

        progressbarText?.let {
            progressBarTextView.text = it
        }

        cancelIconView.setOnClickListener {
            onCancelClicked(it)
        }

        progressBarView.progress = progress
    }

    private fun onCancelClicked(view: View) {
        // The dialog is dismissed before Cancel is posted. dismissAllowingStateLoss lets this run
        // even after the host has saved its state.
        dismissAllowingStateLoss()
        getCreationStreamVM().postCancellable(NetworkResult.Cancel)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        if (::progressBarView.isInitialized) {
            progressBarView.progress = progress
        }
    }

    fun setProgressText(stringId: Int?) {
        // Unlike setProgress, nothing is cached here, so a call made before the views exist is
        // dropped. A null id hides the label rather than clearing its text.
        if (::progressBarTextView.isInitialized) {
            stringId?.let {
                progressBarTextView.text = getString(stringId)
            } ?: progressBarTextView.hide()
        }
    }

    companion object {
        fun newInstance(titleText: String?, progressBarText: String?): WaitingCancellableDialog {
            val fragment = WaitingCancellableDialog()
            val bundle = Bundle()
            bundle.putString("title", titleText)
            bundle.putString("progressbar", progressBarText)
            fragment.arguments = bundle
            return fragment
        }
    }
}
