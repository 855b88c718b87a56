/*
 * Binds a JSON item to a Compose list of shop options. fill reads the item's id and looks up that
 * id's entry in ContactCache. It turns each JSONObject in the entry's options array into a
 * ShopOptionItem and hands the rows to ShopOptionsWidget, whose click handler opens a row's url
 * through DeeplinkUtils.
 */
package com.dorririx.appComponent.viewHolders

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.dorririx.appComponent.R
import com.dorririx.appComponent.compose.ShopOptionItem
import com.dorririx.appComponent.compose.ShopOptionsWidget
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.core.ui.RecyclerVH
import org.json.JSONObject
import adapter.RecyclerAdapter
import cache.ContactCache

class ProfileShopOptionsVH(itemView: View) : RecyclerVH<JSONObject>(itemView) {

    /**
     * Found once per view holder; every fill replaces its whole content through setContent.
     */
    private val shopOptionsView: ComposeView = itemView.findViewById<ComposeView>(R.id.dorririx_shop_options_view)

    override fun fill(obj: JSONObject?, adapter: RecyclerAdapter<*>) {
        if (obj == null) return
        val id = obj.optString("id") ?: return
        // Without an entry or its options the ComposeView is cleared, so no earlier bind's rows stay.
        val options = ContactCache.getEntries().get(id)?.optJSONArray("options") ?: run { shopOptionsView.setContent {}; return }
        val shopRows = mutableListOf<ShopOptionItem>()
        for (i in 0 until options.length()) {
            val t = options.get(i)
            // Elements that are not JSONObjects, such as strings or numbers, are skipped, so there
            // can be fewer rows than options.length().
            if (t is JSONObject) {
                // A missing txt, icon or url key becomes an empty string through optString rather
                // than null.
                shopRows.add(ShopOptionItem(t.optString("txt"), t.optString("icon"), t.optString("url")))
            }
        }

        shopOptionsView.setContent {
            ShopOptionsWidget(shopRows) {
                // Only a non-empty url opens a deeplink; other rows do nothing on click.
                it.url?.takeIf { u -> u.isNotEmpty() }?.let { url ->
                    DeeplinkUtils.openDeeplink(mContext, url, null, false, false)
                }
            }
        }
    }
}
