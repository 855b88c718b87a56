/*
 * Binds a ShareUiModel onto an item view that must itself be a ShareIconView. fill() copies sizes,
 * colours, flags and the share entity onto the view, stores the adapter, and installs a listener
 * that forwards share events to the adapter's "clk" callback.
 */
package com.dorririx.homeImpl.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import app.adapter.BaseListAdapter
import app.adapter.MutableListAdapter
import app.story2.ShareUiModel
import callbacks.EventCallbacks
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.homeImpl.view.ShareIconView

class ShareIconViewHolder(itemView: View) : RecyclerVH<ShareUiModel>(itemView) {
    private val shareIconView: ShareIconView
    private lateinit var shareAdapter: MutableListAdapter<ShareUiModel>

    init {
        // An item view of any other type fails here with a ClassCastException.
        shareIconView = itemView as ShareIconView
    }

    public override fun fill(data: ShareUiModel?, adapter: BaseListAdapter<*>) {
        data ?: return

        @Suppress("UNCHECKED_CAST")
        shareAdapter = adapter as MutableListAdapter<ShareUiModel>
        // A positive viewSize makes the icon area a square with that many dp as its side; 40 gives
        // the same pixel value for width and height. Zero or less keeps the current layout params.
        if (data.viewSize > 0) {
            shareIconView.iconUnitView.layoutParams = LinearLayout.LayoutParams(
                DisplayUtils.dpToPxWithContext(
                    data.viewSize, FragmentUtils.appContext
                ), DisplayUtils.dpToPxWithContext(
                    data.viewSize, FragmentUtils.appContext
                )
            )
        }

        shareIconView.showText = data.showText
        shareIconView.setTextSize(data.textSize)
        shareIconView.setIconSize(data.iconSize)
        shareIconView.setTextColor(data.textColor)
        shareIconView.setIconColor(data.iconColor)
        // A null colour leaves whatever progress bar colour an earlier fill set.
        if (data.progressBarColor != null) {
            shareIconView.setProgressBarColor(data.progressBarColor!!)
        }
        shareIconView.setTypeFace(Typeface.SANS_SERIF)
        shareIconView.backgroundEnabled = data.setBackground
        shareIconView.shareEntity = data.shareEntity

        // Event arguments from the view are dropped; only notifyFirst and notifySecond with no
        // data reach the "clk" callback, and nothing happens if that callback is absent.
        shareIconView.onSharedListener = (object : EventCallbacks {
            override fun notifyFirst(vararg data: Any?) {
                shareAdapter.getEventCallback("clk")?.notifyFirst()
            }

            override fun notifySecond(vararg data: Any?) {
                shareAdapter.getEventCallback("clk")?.notifySecond()
            }
        })
    }
}
