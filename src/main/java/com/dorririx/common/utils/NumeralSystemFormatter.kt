/*
 * Formats a count with Indian-style grouping. Values up to 99,999 get a comma, and larger values
 * are split into lakh and crore units. Those units are labelled lakh/crore or million/billion
 * depending on the system feature flag. getSuffix reads that flag on every call, and formatCount
 * asks for both suffixes before it knows which one it needs.
 */
package com.dorririx.common.utils

import com.dorririx.common.R
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

object NumeralSystemFormatter {

    @Suppress("DEPRECATION")
    private fun getSuffix(smallSuffix: Boolean, isMillion: Boolean): String? {
        // Resources are fetched only for the long-form suffixes, while the flag is read every
        // time.
        val resourceProvider = lazy {
            ResourceProviderComponentHolder.component.getResourceProvider()
        }
        val systemFeatureRegistries = lazy {
            FeatureRegistriesComponentHolder.getComponent().systemFeatureFlags
        }
        // Any flag value other than exactly "international" selects the lakh and crore suffixes.
        val isNumeralSystemInternational = "international" == systemFeatureRegistries.value.system.stringValue
        return if (isMillion) {
            if (smallSuffix) {
                if (isNumeralSystemInternational) " B" else " Cr"
            } else {
                if (isNumeralSystemInternational) " " + resourceProvider.value.getString(R.string.billion) else " " + resourceProvider.value.getString(
                    R.string.crore
                )
            }
        } else {
            if (smallSuffix) {
                if (isNumeralSystemInternational) " M" else " L"
            } else {
                if (isNumeralSystemInternational) " " + resourceProvider.value.getString(R.string.million) else " " + resourceProvider.value.getString(
                    R.string.lakh
                )
            }
        }
    }

    fun formatCount(viewCount: Long, needShortForm: Boolean): String {
        val lacSuffix = getSuffix(smallSuffix = needShortForm, isMillion = false)
        val croreSuffix = getSuffix(smallSuffix = needShortForm, isMillion = true)
        var viewString = ""
        // Negative counts match no branch and come back as an empty string.
        if (viewCount in 0..99999) {
            viewString = viewCount.toString()
            when {
                viewString.length < 4 -> {
                    //do nothing
                }

                // For example, 1234 gives "1,234" and 12345 gives "12,345".
                viewString.length < 5 -> viewString =
                    "" + viewString.substring(0, 1) + "," + viewString.substring(1)

                viewString.length < 6 -> viewString =
                    "" + viewString.substring(0, 2) + "," + viewString.substring(2)
            }

        } else if (viewCount in 100000..9999999) {
            val lakh = viewCount / 100000
            // Only one decimal digit is kept, and it is truncated: 1,234,567 gives lakh 12 and
            // digit 3, so "12.3" plus the suffix, while 1,205,000 gives just "12".
            val thousand = viewCount % 100000 / 10000

            viewString = if (thousand > 0) "$lakh.$thousand" else "" + lakh
            viewString += lacSuffix
        } else if (viewCount >= 10000000) {

            val crore = viewCount / 10000000
            // For example, 123,456,789 gives crore 12 and lakh 34, which is "12 Cr 34 L" in short
            // non-international form, since each suffix carries its own leading space.
            val lakh = viewCount % 10000000 / 100000
            if (lakh > 0) {
                viewString = "" + crore + croreSuffix + " " + lakh
                viewString += lacSuffix
            } else {
                viewString = "" + crore + croreSuffix
            }

        }


        return viewString
    }

}
