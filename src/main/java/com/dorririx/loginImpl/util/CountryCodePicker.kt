/*
 * Shows a country-code dialog wired to the given callback. A null context does nothing, and
 * exceptions are printed rather than thrown.
 */
package com.dorririx.loginImpl.util

import android.content.Context
import com.dorririx.common.constants.BasicCallBack
import countrycode.CountryCodeDialogFragment
import activity.ActivityResolver

object CountryCodePicker {

    fun showCountryCodePicker(context: Context?, onCountryCodeSelected: BasicCallBack?) {
        context?.run {
            try {
                val countryCodeDialogFragment = CountryCodeDialogFragment()
                countryCodeDialogFragment.setOnCountryCodeSelected(onCountryCodeSelected)
                // The dialog is shown only when an activity with a fragment manager can be found
                // from the context.
                ActivityResolver.findActivity(this)?.supportFragmentManager?.let {
                    countryCodeDialogFragment.show(it, CountryCodeDialogFragment::class.java.name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
