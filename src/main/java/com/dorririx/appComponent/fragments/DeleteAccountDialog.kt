/*
 * Asks the user to confirm account deletion and starts the one-time-code step. Continue shows a
 * progress overlay and asks the view model for a deletion code. The view model's boolean result,
 * observed against the view lifecycle, either opens the code-entry fragment and closes this
 * dialog, or shows an error toast. onStart styles the window with a rounded white background, a
 * dim behind it and 80% of the display width, and it turns off dismissal by back press or outside
 * touch.
 */
package com.dorririx.appComponent.fragments

import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.dorririx.appComponent.R
import com.dorririx.appComponent.viewmodels.DeleteAccountViewModel
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class DeleteAccountDialog : DialogFragment(), View.OnClickListener {

    companion object {
        fun createInstance(): DeleteAccountDialog {
            return DeleteAccountDialog()
        }
    }

    /**
     * Resolved on first use; both onStart and onViewCreated read colors through it.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().getResourceProvider() }

    /**
     * Scoped to this fragment, so a request in flight keeps its view model across configuration
     * changes.
     */
    val viewModel: DeleteAccountViewModel by viewModels()

    /**
     * Bound in onViewCreated; onClick and the result observer both assume it is already set.
     */
    private lateinit var layoutProgress: View

    override fun onClick(view: View) {
        when (view.id) {
            R.id.lblCancel, R.id.imvClose -> {
                // Allowing state loss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss()
            }

            R.id.lblContinue -> {
                // The overlay stays up until the observer hides it, on success and on failure
                // alike.
                layoutProgress.show()
                viewModel.requestDeleteOtp()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_delete_account, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // The shape is white with a 9 dp corner radius.
        dialog?.window?.setBackgroundDrawable(
                ShapeUtils.createShape(
                        resourceProvider.getColor(com.dorririx.common.R.color.white),
                        DimensionUtils.dpToPx(9f),
                        0,
                        0
                )
        )
        window?.attributes?.dimAmount = 0.7f
        val size = Point()

        // On a display 1080 px wide, size.x is 1080 and the width below becomes 864 px.
        window?.windowManager?.defaultDisplay?.getSize(size)
        dialog?.setCanceledOnTouchOutside(false)
        // With both flags off, the dialog closes only through the close or cancel controls or
        // after a successful request.
        dialog?.setCancelable(false)
        // Dialog takes 80% of the screen width
        val width = (size.x * 0.8).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setLayout(width, height)
        window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.imvClose).setOnClickListener(this)
        view.findViewById<View>(R.id.lblContinue).setOnClickListener(this)
        view.findViewById<View>(R.id.lblCancel).setOnClickListener(this)

        layoutProgress = view.findViewById(R.id.layoutProgress)

        view.findViewById<ProgressBar>(R.id.progress).indeterminateDrawable
                .setColorFilter(resourceProvider.getColor(com.dorririx.common.R.color.black), PorterDuff.Mode.SRC_IN)

        observeSendOtpStatus()
    }

    private fun showOtpFragment() {
        val activity = activity
        // The code fragment is shown only while an activity is attached and not finishing, but
        // this dialog is dismissed in every case.
        if (activity != null && !activity.isFinishing) {
            val otpFragment = DeleteAccountOtpFragment.createInstance()
            // The code-entry fragment cannot be cancelled either, so the user leaves it only
            // through its own controls.
            otpFragment.isCancelable = false
            otpFragment.show((activity as FragmentActivity).supportFragmentManager, "DeleteAccountOtpFragment")
        }
        dismissAllowingStateLoss()
    }


    private fun observeSendOtpStatus() {
        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so it
        // never touches a stale layoutProgress.
        viewModel.resultLiveData.observe(viewLifecycleOwner) { isSendOtpSuccess ->
            layoutProgress.hide()
            if (isSendOtpSuccess) {
                showOtpFragment()
            } else {
                ToastUtils.showToast(resourceProvider.getString(com.dorririx.common.R.string.oops_something_went_wrong))
            }
        }
    }
}
