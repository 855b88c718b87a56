/*
 * Binds a profile nudge card: the row's "id" selects a cached object, which Gson parses into
 * ProfileNudgeData for the heading, subheading, icon thumbnail and icon text. The last parsed
 * nudge is kept in nudgeData, which other classes can read but only this class sets. A tap
 * anywhere on the profile_nudge layout calls onActionClick, which subclasses override to change
 * what the tap does.
 */
package com.dorririx.appComponent.viewHolders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.appComponent.R
import com.dorririx.appComponent.model.ProfileNudgeData
import com.dorririx.common.extentions.setClickAction
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.IntentUtils
import org.json.JSONObject
import xj.RecyclerAdapter
import zj.ContactCache

open class ProfileGenericNudgeVH(itemView: View) : RecyclerVH<JSONObject>(itemView) {

    var nudgeData: ProfileNudgeData? = null
        private set


    private val headerText = itemView.findViewById<TextView>(R.id.header_text)
    private val subHeadingText = itemView.findViewById<TextView>(R.id.sub_heading_text)
    private val thumbnailView = itemView.findViewById<ImageView>(R.id.action_icon_thumb)
    private val actionTextView = itemView.findViewById<TextView>(R.id.action_icon_text)


    override fun fill(data: JSONObject, adapter: RecyclerAdapter<*>) {
        val id = data.optString("id")
        // An empty id, or an id with no cache entry, leaves the card's earlier content in place.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val post = ContactCache.getCache()[id]
        post ?: return

        // a failed parse keeps the previously bound nudge
        val nudge = GsonParser.fromJson(post.toString(), ProfileNudgeData::class.java) ?: return
        nudgeData = nudge

        headerText.setText(nudge.heading)
        subHeadingText.setText(nudgeData?.subHeading)
        loadImage(thumbnailView, nudgeData?.actionIconThumb)
        actionTextView.setText(nudgeData?.actionIconText)
    }

    /**
     * The click handler is attached once per holder and reads nudgeData at tap time, so it follows
     * whatever was bound last.
     */
    init {
        val createLayout = itemView.findViewById<LinearLayout>(R.id.profile_nudge)
        createLayout.setClickAction { onActionClick() }
    }

    /**
     * Launches the nudge's action URL and passes whether the URL contains open-ext-full=true. For
     * example, a URL ending in ?open-ext-full=true passes true; with no nudge or no URL, the tap
     * does nothing.
     */
    open fun onActionClick() {
        if (nudgeData != null) {
            val url = nudgeData?.actionUrl
            if (url != null) {
                IntentUtils.launchUrl(
                    mContext, url,
                    url.contains("open-ext-full=true")
                )
            }
        }
    }
}
