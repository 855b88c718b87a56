/*
 * Shows the view, or sets it to GONE so it takes no layout space, when the flag is false or null.
 */
package com.dorririx.core.extentions

import android.view.View

fun View.setVisibleIf(condition: Boolean?) {
    this.visibility = if (condition.orFalse()) View.VISIBLE else View.GONE
}
