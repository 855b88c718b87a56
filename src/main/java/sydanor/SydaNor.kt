/*
 * Holds an enabled flag plus drawable resource IDs for the back button and logo.
 */
package sydanor

import androidx.annotation.DrawableRes

data class SydaNor(
    val isEnabled: Boolean,
    @DrawableRes val backButtonResId: Int,
    @DrawableRes val logoResId: Int
)
