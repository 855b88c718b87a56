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
import com.dorririx.platform.di.PlatformComponentHolder
import resource.ResourceProvider
import com.dorririx.homeImpl.notification.NotificationHandler
import com.shop.common.api.actions.BaseNavigator

abstract class NavigationNavigator(activity : FragmentActivity) : BaseNavigator(activity) {

    val notificationHandler: NotificationHandler by lazy {
        // Being lazy, the `!!` only throws on first access if `componentFlow` has not been set by
        // then.
        PlatformComponentHolder.componentFlow!!.invoke().notificationHandler
    }

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.provideResourceProvider()
    }

    fun navigateToUrl(url: String?) {
        notificationHandler.openUrl(context, url, null)
    }

    fun navigateToProfile(profileId: String?) {
        val url = "/profile/$profileId"
        notificationHandler.openUrl(context, url, null)
    }

    fun showFollowToast(userName: String?) {
        val toast = Toast(AppContextHolder.context)
        var text = resourceProvider.getString(R.string.following_text)
        if (userName != null) {
            // A non-null name gives "<following label> <userName>". A null name leaves just the
            // label.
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
        // A maximal corner radius rounds the ends fully, giving a pill shape for any text length.
        backgroundDrawable.cornerRadius = Float.MAX_VALUE
        backgroundDrawable.setColor(Color.parseColor("#000000"))
        // 51 of 255 is about 20% opacity, so the black background is translucent.
        backgroundDrawable.alpha = 51
        textView.background = backgroundDrawable
        toast.view = textView

        // Shown at the top of the screen, offset 55dp down.
        toast.setGravity(Gravity.TOP, 0, DimensionUtils.dpToPx(55f))
        toast.show()
    }
}
