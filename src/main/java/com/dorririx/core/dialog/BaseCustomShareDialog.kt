/*
 * Declares the contract for a share sheet shown as a DecorViewDialog, which subclasses fulfil by
 * accepting a CTA callback and an item-shared callback and by filling their grid through fill with
 * excluded platforms, the share target, channel, tracking, source card and price.
 */
package com.dorririx.core.dialog

import android.content.Context
import android.util.AttributeSet
import callbacks.EventCallbacks
import com.dorririx.common.baseui.DecorViewDialog
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.constants.ShareOptions
import app.story2.MediaRef
import app.story2.ShareEntity
import app.story2.ShareTarget

abstract class BaseCustomShareDialog(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : DecorViewDialog(context, attrs, defStyleAttr) {
    abstract fun setCtaShareOptionClickListener(callback: BasicCallBack)
    abstract fun setOnItemSharedListener(actionListener: EventCallbacks)
    /**
     * Overrides cannot declare their own default, so callers that omit price always get
     * ShareEntity.defaultPrice.
     */
    abstract fun fill(excludedPlatforms: Array<ShareOptions?>, sharableEntity: ShareTarget, currentChannel : String?, tracking : MediaRef?, srcCard : String, price: Long = ShareEntity.defaultPrice)
}
