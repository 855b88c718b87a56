package com.dorririx.core.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dorririx.R
import com.dorririx.common.extentions.hide
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

/**
 * Profile variant of the live widget (the creator and the live count in a stream's header). It
 * fills the base class view references from its own layout.
 */
class ProfileLiveWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LiveUserInfoView(context, attrs) {

    /**
     * Fetched lazily, on first access only.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    init {
        // The layout must be inflated before the findViewById lookups below.
        View.inflate(context, R.layout.profile_live_widget_view, this)
        mUserName = requireViewById<android.widget.TextView>(R.id.plw_user_name)
        mUserImage = requireViewById<android.widget.ImageView>(R.id.plw_user_image)
        mLiveCount = requireViewById<android.widget.TextView>(R.id.plw_live_count)
        closeBtn = requireViewById<android.widget.ImageButton>(R.id.plw_close)
        mVisibilityIcon = requireViewById<android.widget.ImageView>(R.id.plw_visibility_icon)
        coinCountClick = requireViewById<View>(R.id.plw_coin_count_click)
        // The visibility icon is always hidden in this variant.
        mVisibilityIcon.hide()
    }
}
