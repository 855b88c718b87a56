/*
 * Binds a grid cell whose content is looked up by the row's "id" in ContactCache. The cached
 * object's "text", "bgCol", "txtCol" and "url" set the label, the cell background, the label color
 * and a tap target. Color strings go through Color.parseColor, and a string it rejects is logged
 * to the crash reporting manager instead of failing the bind.
 */
package com.dorririx.appComponent.viewHolders

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.IntentUtils
import org.json.JSONObject
import xj.RecyclerAdapter
import zj.ContactCache

class BlankGridItemViewHolder(view: View) : RecyclerVH<JSONObject>(view) {

    private val textView = view.findViewById<TextView>(R.id.text)
    /**
     * Resolved on first use, so componentProvider must be set before a bad color string is met.
     */
    private val crashReportingManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().crashReportingManager()
    }

    override fun fill(data: JSONObject?, adapter: RecyclerAdapter<*>) {
        data ?: return
        val id = data.optString("id")
        // A missing cache entry leaves the cell as it was last bound.
        val blankTextData = ContactCache.getCache()[id] ?: return
        val text = blankTextData.optString("text")
        textView.text = text

        val bgColor = blankTextData.optString("bgCol")
        if (!bgColor.isBlank()) {
            try {
                // For example "#FF0000" parses to opaque red, while a misspelled value throws
                // IllegalArgumentException and is caught below.
                itemView.setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: IllegalArgumentException) {
                crashReportingManager.logException(e)
            }
        }

        val textColor = blankTextData.optString("txtCol")
        if (!textColor.isBlank()) {
            try {
                textView.setTextColor(Color.parseColor(textColor))
            } catch (e: IllegalArgumentException) {
                crashReportingManager.logException(e)
            }
        }

        val url = blankTextData.optString("url")
        if (url != null && !url.isBlank()) {
            itemView.setOnClickListener {
                openUrl(this, url, it)
            }
        } else {
            // Clearing the listener stops a recycled cell from keeping an earlier item's link.
            itemView.setOnClickListener(null)
        }

    }

    private fun openUrl(blankGridItemViewHolder: BlankGridItemViewHolder, url: String, view: View) {
        IntentUtils.openUrl(mContext, url)
    }
}
