/*
 * Renders a shop-options block in a recycler row through a ComposeView. The block supplies only an
 * "id", which is used as the key to look up cached JSON in EventCache. Each object in that entry's
 * "options" array becomes a ShopOptionItem built from "txt", "icon" and "url". Tapping an option
 * opens its url through the profile navigator.
 */
package com.dorririx.profileImpl.viewholder

import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.adapter.BaseListAdapter
import com.dorririx.composableRepository.compose.ShopOptionItem
import com.dorririx.composableRepository.compose.ShopOptionsWidget
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.di.ProfileComponentHolder
import eventlog.EventCache
import org.json.JSONObject

internal class ProfileShopOptionsVH(itemView: View) : RecyclerVH<JSONObject>(itemView) {
    private val composeView: ComposeView = itemView.requireViewById(R.id.dorririx_shop_options_view)
    override fun fill(block: JSONObject?, adapter: BaseListAdapter<*>) {
        block ?: return
        val cacheKey = block.optString("id") ?: return
        // Binding clears the previous content and stops when there is no cached entry or it has no
        // "options" array.
        val optionsJSONArray = EventCache.getInstance().getJson(cacheKey)?.optJSONArray("options") ?: run { composeView.setContent {}; return }
        val options = ArrayList<ShopOptionItem>()
        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array.
        for (i in 0 until optionsJSONArray.length()) {
            val item = optionsJSONArray.get(i) as? JSONObject
            if (item != null) {
                options.add(ShopOptionItem(
                        text = item.optString("txt"),
                        icon = item.optString("icon"),
                        redirectUrl = item.optString("url")
                ))
            }
        }
        // Each setContent replaces the earlier composition, so a reused row shows only this
        // block's options.
        composeView.setContent {
            ShopOptionsWidget(listItems = options, onClick = {
                // An option without a url does nothing on click
                val url = it.redirectUrl?.takeIf { u -> u.isNotEmpty() } ?: return@ShopOptionsWidget
                ProfileComponentHolder.componentProvider!!.invoke().getProfileNavigator().openUrlWithOptions(
                        mContext,
                        url,
                        null,
                        false,
                        false,
                        false,
                        true
                )
            })
        }
    }
}
