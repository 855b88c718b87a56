/*
 * Asks the user to confirm account deletion in a centred dialog that cannot be cancelled. Continue
 * shows a progress overlay and asks DeleteAccountViewModel to send a deletion OTP. The view
 * model's result LiveData decides the next step: true opens DeleteAccountOtpFragment and closes
 * this dialog, false shows a toast. Close and Cancel only dismiss.
 */
package com.dorririx.profileImpl.dialog

import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.DeleteAccountOtpFragment
import com.dorririx.profileImpl.viewmodel.DeleteAccountViewModel
import resource.ResourceProvider

class DeleteAccountDialog : DialogFragment(), View.OnClickListener {

    /**
     * Assigned in onViewCreated. onClick and the result observer both use it, so neither can run
     * before the view exists.
     */
    private lateinit var layoutProgress : View

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }

    /**
     * Scoped to this dialog fragment, so this instance lives and ends with the dialog.
     */
    val viewModel: DeleteAccountViewModel by viewModels()

    companion object{

        fun newInstance() = DeleteAccountDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.dialog_delete_account, container, false)

        return view
    }

    override fun onStart() {
        super.onStart()


        val window = dialog?.window
        // A white background with 9 dp rounded corners replaces the default window background.
        getDialog()?.getWindow()?.setBackgroundDrawable(
            DrawableUtils.createRoundedDrawable(
                resourceProvider.getColor(com.dorririx.common.R.color.white),
                DisplayUtils.dpToPxCeil(9f), 0, 0
            )
        )

        val wlp = window?.attributes

        // Dims the screen behind the dialog to 70 percent.
        wlp?.dimAmount = 0.7f

        val size = Point()

        val display: Display? = window?.windowManager?.defaultDisplay
        display?.getSize(size)
        // Outside taps and back presses do nothing. Only Close, Cancel or a successful result ends
        // the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // The width is 80 percent of the display width, so a 1080 px display gives 864 px. The
        // height wraps the content.
        window?.setLayout(
            (size.x * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.imvClose)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.lblContinue)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.lblCancel)!!.setOnClickListener(this)

        layoutProgress  = view.requireViewById<View>(R.id.layoutProgress)!!
        // Tints the spinner black so it stays visible on the white background.
        val progressDrawable = view.findViewById<ProgressBar>(R.id.progress)!!.indeterminateDrawable
        progressDrawable.setColorFilter(
            resourceProvider.getColor(com.dorririx.common.R.color.black),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        observeSendOtpStatus()
    }

    private fun observeSendOtpStatus(){

        // Each result hides the overlay that Continue showed. On false the dialog stays open with
        // a toast, so Continue can be pressed again.
        viewModel.result.observe(viewLifecycleOwner){ b ->

            layoutProgress.hide()

            if (b!!){
                showOtpFragment()
            } else {

                ToastUtils.showShortMessage(resourceProvider.getString(com.dorririx.common.R.string.oops_something_went_wrong))
            }
        }
    }

    private fun showOtpFragment(){

        // The OTP fragment is shown only while the activity is attached and not finishing, but
        // this dialog is dismissed either way.
        if (activity != null){

            if (activity?.isFinishing == false) {

                val otpFragment = DeleteAccountOtpFragment.newInstance()
                otpFragment.isCancelable = false
                otpFragment.show(
                    (activity as FragmentActivity).supportFragmentManager,
                    "DeleteAccountOtpFragment"
                )
            }
        }
        // dismissAllowingStateLoss does not throw if the activity state has already been saved.
        dismissAllowingStateLoss()
    }

    override fun onClick(view: View) {

        when(view.id){

            R.id.lblCancel, R.id.imvClose-> {
                dismissAllowingStateLoss()
            }

            R.id.lblContinue-> {

                layoutProgress.show()
                // The outcome arrives later through the observer registered in onViewCreated.
                viewModel.sendDeleteOtp()
            }

        }
    }
}
