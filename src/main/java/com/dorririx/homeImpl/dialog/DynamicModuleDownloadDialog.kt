/*
 * Shows a non-cancelable progress dialog while a dynamic feature module is installed, driving its
 * views from LiveData exposed by DynamicModuleViewModel. onViewCreated binds the views, wires the
 * close and retry handlers, starts observing and then asks the view model to install. Progress
 * updates fill the bar, each status update replaces the info text, INSTALLED restarts the whole
 * app and FAILED reveals close and retry. onStart styles the window each time the dialog becomes
 * visible.
 */
package com.dorririx.homeImpl.dialog

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.FragmentUtils.appContext
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.viewmodel.DynamicModuleViewModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class DynamicModuleDownloadDialog : DialogFragment() {

    /**
     * Resolved on first use, which is in onStart, to get the white background color.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    lateinit var progressBar: ProgressBar
    lateinit var titleTv: TextView
    lateinit var infoTv: TextView
    lateinit var lblRetry: TextView
    lateinit var imvClose: ImageView

    val viewModel: DynamicModuleViewModel by viewModels()

    private fun observeDownloadStatus() {
        viewModel.downloadProgress.observe(viewLifecycleOwner) {
            progressBar.progress = it
        }
        // Each value is a pair: first is a SplitInstallSessionStatus code, second is the text
        // shown; statuses other than the two below only update the text.
        viewModel.downloadStatus.observe(viewLifecycleOwner) {
            infoTv.text = it.second
            when (it.first) {
                SplitInstallSessionStatus.INSTALLED -> {
                    // The dialog is dismissed before the restart, and dismissAllowingStateLoss
                    // does not fail if state has already been saved.
                    dismissAllowingStateLoss()
                    relaunchApp()
                }
                SplitInstallSessionStatus.FAILED -> {
                    imvClose.visibility = View.VISIBLE
                    lblRetry.visibility = View.VISIBLE
                }

            }
        }

    }

    private fun onCloseClicked(it: View) {
        dismissAllowingStateLoss()
    }

    /**
     * The close icon stays visible, so the user can still leave while the new request runs.
     */
    private fun onRetryClicked(view: View) {
        lblRetry.visibility = View.GONE
        viewModel.requestModuleInstall()
    }

    /**
     * Builds a task-clearing intent for the package's launcher activity; if the package has no
     * launch intent, nothing happens and the app keeps running.
     */
    private fun relaunchApp() {
        val packageManager: PackageManager = appContext.packageManager
        val intent: Intent? = packageManager.getLaunchIntentForPackage(appContext.packageName)
        intent?.let {
            val mainIntent = Intent.makeRestartActivityTask(it.component)
            appContext.startActivity(mainIntent)
            // Exits the current process with code 0 right after starting the new task.
            Runtime.getRuntime().exit(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_dynamic_module_download, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        dialog?.window?.setBackgroundDrawable(
            DrawableUtils.createRoundedDrawable(
                resourceProvider.getColor(com.dorririx.common.R.color.white),
                DisplayUtils.dpToPxCeil(9f), 0, 0
            )
        )
        if (window != null) {
            window.attributes?.dimAmount = 0.7f
        }
        val size = Point()
        val display = window?.windowManager?.defaultDisplay
        // If no display is available, size stays 0 by 0, so the computed width is 0.
        display?.getSize(size)

        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // Dialog width is 80% of the display width, for example 1080 px gives 864.
        val width = (size.x * 0.8).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.dmProgressBar)!!
        titleTv = view.findViewById(R.id.dmTitleTv)!!
        infoTv = view.findViewById(R.id.dmInfoTv)!!
        lblRetry = view.findViewById(R.id.lblRetry)!!
        imvClose = view.findViewById<ImageView>(R.id.imvDmClose)!!.apply {
            setOnClickListener(::onCloseClicked)
        }
        lblRetry.setOnClickListener(::onRetryClicked)
        // Progress values are read as percentages from 0 to 100.
        progressBar.max = 100
        observeDownloadStatus()
        viewModel.requestModuleInstall()
    }

    companion object {

        fun newInstance(): DynamicModuleDownloadDialog {

            val fragment = DynamicModuleDownloadDialog()

            return fragment
        }
    }
}
