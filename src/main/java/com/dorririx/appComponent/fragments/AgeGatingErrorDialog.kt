/*
 * Shows a modal error dialog whose only way out is an OK button that ends the app's process.
 * onCreateView inflates the layout, then onViewCreated wires the OK button and fills the info
 * label with styled text. onStart sizes, dims and locks the dialog window. Resources come from the
 * lazily obtained resourceProvider.
 */
package com.dorririx.appComponent.fragments

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dorririx.loginImpl.R

import com.dorririx.lib_common.di.ResourceProviderComponentHolder

import resource.ResourceProvider

class AgeGatingErrorDialog : DialogFragment() , View.OnClickListener{

    /**
     * Resolved on first access, which happens in onStart and createErrorText, so the component
     * holder must be ready by then.
     */
    val resourceProvider: ResourceProvider by lazy { com.dorririx.lib_common.di.ResourceProviderComponentHolder.get().resourceProvider() }

    companion object {

        fun newInstance() : AgeGatingErrorDialog{
            return AgeGatingErrorDialog()
        }
    }

    /**
     * Colors and bolds the first five characters of the age error string. If the string is shorter
     * than five characters, setSpan throws, and the empty catch returns the text unstyled.
     */
    private fun createErrorText() : SpannableStringBuilder {
        val text = resourceProvider.getString(R.string.age_error)
        val ssbuilder = SpannableStringBuilder(text)

        try {
            val color: Int = Color.parseColor("#0C0B0B")
            var indexThis = 0
            var nextIndex = indexThis + 5
            val foregroundColorSpan = ForegroundColorSpan(color)
            ssbuilder.setSpan(foregroundColorSpan, indexThis, nextIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            indexThis = 0
            nextIndex = indexThis + 5

            val typefaceSpan = TypefaceSpan("urbanist_extrabold")
            ssbuilder.setSpan(typefaceSpan, indexThis, nextIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        }catch (ex : Exception){

        }

        return ssbuilder

    }

    /**
     * Ends the whole app process rather than just dismissing the dialog.
     */
    override fun onClick(v: View) {
        if(v.id == R.id.tvOk) {
            Process.killProcess(Process.myPid())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the needed layout for the dialog
        return inflater.inflate(R.layout.dialog_age_gating_error, container, false)
    }


    override fun onStart() {
        super.onStart()
        // The !! throws if the fragment has no dialog at this point.
        val win = dialog?.window!!
        dialog?.window?.setBackgroundDrawable(resourceProvider.getDrawable(R.drawable.white_bg_rounded_corner_5dp))
        val params = win.attributes
        params.dimAmount = 0.8f
        val dimensions = Point()
        win.windowManager.defaultDisplay.getSize(dimensions)
        // With back press and outside taps disabled, tvOk is the only exit.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // For example, an 1080 px wide display gives an 864 px wide dialog, with wrapped height.
        win.setLayout((dimensions.x * 0.80).toInt(), WRAP_CONTENT)
        win.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout lacks tvOk or lblInfo.
        val lblcheckVerificationOnWeb = view.findViewById<TextView>(R.id.tvOk)!!
        lblcheckVerificationOnWeb.setOnClickListener(this)

        val lblModeratorRequire = view.findViewById<TextView>(R.id.lblInfo)!!
        lblModeratorRequire.text = createErrorText()
    }
}
