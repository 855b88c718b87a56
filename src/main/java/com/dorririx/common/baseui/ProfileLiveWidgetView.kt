/*
 * Profile variant of BaseLiveWidgetView that inflates its own layout and binds the inherited view
 * fields to views found by id. It also paints the red dot as a rounded ketchup-colored shape and
 * hides the visibility icon.
 */
package com.dorririx.common.baseui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.dorririx.common.R
import com.dorririx.common.extentions.hide
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class ProfileLiveWidgetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : BaseLiveWidgetView(context, attrs, defStyleAttr) {

    private val resourceProvider : ResourceProvider by lazy { ResourceProviderComponentHolder.get().resourceProvider() }
    init {
        View.inflate(context, R.layout.profile_live_widget_view, this)
        // These lookups must follow the inflate call, because findViewById only searches children
        // already attached to this view.
        mUserName = findViewById(R.id.user_name)
        mUserImage = findViewById(R.id.user_image)
        mLiveCount = findViewById(R.id.live_count)
        closeBtn = findViewById(R.id.btnClose)
        mVisibilityIcon = findViewById(R.id.visibility_icon)
        coinCountClick = findViewById(R.id.coin_count_click)

        val redDotView = findViewById<View>(R.id.red_dot)
        val drawable = GradientDrawable()
        drawable.setColor(resourceProvider.getColor(R.color.ketchup))
        // GradientDrawable clamps an oversized radius, so Float.MAX_VALUE gives the fully rounded
        // ends.
        drawable.setCornerRadius(Float.MAX_VALUE)
        redDotView.background = drawable

        mVisibilityIcon.hide()
    }

}
