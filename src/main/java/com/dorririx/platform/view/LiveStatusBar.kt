/*
 * Draws nothing and takes the status bar's height, so it pads a layout by exactly that amount.
 */
package com.dorririx.platform.view

import activity.ActivityResolver
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dorririx.libBaseUi.BaseActivity
import com.dorririx.core.util.AvUtils

class LiveStatusBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    // Height follows the hosting activity's status bar, or the platform component's when not hosted by one
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Looks up the activity twice, and the cast relies on both lookups returning the same
        // BaseActivity.
        val statusBarHeight = if (ActivityResolver.findActivity(context) is BaseActivity) {
            (ActivityResolver.findActivity(context) as BaseActivity).getStatusBarSize()
        } else {
            AvUtils.getStatusBarHeight(context)
        }
        // Both measure specs are ignored, so the parent cannot shrink or grow this view.
        setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
    }
}
