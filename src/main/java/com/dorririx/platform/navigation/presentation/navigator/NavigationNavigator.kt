/*
 * Wraps a FragmentActivity to open deep links and to show a confirmation toast after a follow. URL
 * and profile navigation both hand a string to DeeplinkNavigator.openUrl. The toast text comes
 * from the lazily obtained ResourceProvider.
 */
package com.dorririx.platform.navigation.presentation.navigator

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.R
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.core.util.DeeplinkNavigator
import resource.ResourceProvider
import com.shop.common.api.actions.BaseNavigator

abstract class NavigationNavigator(val context: FragmentActivity) : BaseNavigator() {

    /**
     * Created on first use, so the component holder is queried only when a string is first needed.
     */
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    fun navigateToUrl(url: String?) {
        DeeplinkNavigator.openUrl(context, url)
    }

    fun navigateToProfile(profileId: String?) {
        // A null profileId yields a null url, which is still passed to openUrl; "42" becomes
        // "/profile/42".
        val url = profileId?.let { "/profile/$it" }
        DeeplinkNavigator.openUrl(context, url)
    }

    fun showFollowToast(userName: String?) {
        val toast = Toast(AppContextHolder.context)
        var text = resourceProvider.getString(R.string.following_text)
        if (userName != null) {
            // If userName is "Sam", the text is the following string, then a space, then Sam.
            text = "$text $userName"
        }
        val textView = TextView(context)
        textView.setPadding(
            DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(8f), DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(8f)
        )
        textView.setTextColor(Color.WHITE)
        textView.textSize = 12f
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        textView.text = text
        val backgroundDrawable = GradientDrawable()
        // A maximal radius rounds both ends into a pill, whatever the view's height.
        backgroundDrawable.cornerRadius = Float.MAX_VALUE
        backgroundDrawable.setColor(Color.parseColor("#000000"))
        // Alpha 51 out of 255 makes the black background about 20% opaque.
        backgroundDrawable.alpha = 51
        textView.background = backgroundDrawable
        toast.view = textView

        // Places the toast at the top of the screen, 55dp down from the top edge.
        toast.setGravity(Gravity.TOP, 0, DimensionUtils.dpToPx(55f))
        toast.show()
    }
}
