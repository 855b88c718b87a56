/*
 * Shows a profile's pop shop banner and handles taps on it. The row's "id" selects a cached object
 * that Gson parses into CommerceMeta; its shopIcon fills the banner and its shopUrl is opened as a
 * deeplink tagged src=profile. Each tap also reports the click twice, as a "view_pop_shop"
 * analytics event and a "pop_shop_banner_clicked" MoEngage event, both built from one shared
 * attribute map.
 */
package com.dorririx.appComponent.viewHolders

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.collection.arrayMapOf
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.common.extentions.setClickAction
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.user.UserManager
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.platform.base.data.models.CommerceMeta
import com.dorririx.platform.base.extentions.addQueryParameter
import nq.MoEngageManager
import org.json.JSONObject
import xj.RecyclerAdapter
import zj.ContactCache

class ProfilePopShopVH(itemView: View) : RecyclerVH<JSONObject>(itemView) {


    private val bannerView = itemView.findViewById<ImageView>(R.id.pop_shop_banner)

    val moEngageManager: MoEngageManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().moEngageManager()
    }

    private val analyticsManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().analyticsManager()
    }

    override fun fill(data: JSONObject, adapter: RecyclerAdapter<*>) {
        val id: String = data.optString("id")
        // A missing id, cache entry or parse result ends the bind without touching the banner.
        if (TextUtils.isEmpty(id)) return

        val storeCommerceMeta = ContactCache.getCache()[id]
        storeCommerceMeta ?: return

        val commerceMeta =
            GsonParser.fromJson(storeCommerceMeta.toString(), CommerceMeta::class.java)
        commerceMeta ?: return

        //handling UI

        loadImage(bannerView, commerceMeta.shopIcon)

        bannerView.setClickAction {
            DeeplinkUtils.openDeeplink(
                mContext,
                Uri.parse(commerceMeta.shopUrl).addQueryParameter("src", "profile"),
                null
            )

            // The creator id comes from the adapter's "uid" extra; a missing or non-String value
            // gives an empty string.
            val creatorId =
                adapter.getExtra("uid") as? String
                    ?: ""
            val popShopAttrs = arrayMapOf(
                "creatorId" to creatorId
            )

            analyticsManager.track(
                AnalyticsEvent(
                    "click",
                    "profile",
                    popShopAttrs,
                    "view_pop_shop",
                    "pop_shop_banner",
                    null,
                    null,
                    null
                )
            )


            // The eid, source and timestamp are added to the same map after the analytics event
            // has been built with it, and user_eid is left out when no user is signed in.
            val loginEid = UserManager.getInstance().currentUser?.eid
            loginEid?.let {
                popShopAttrs["user_eid"] = loginEid
            }
            popShopAttrs["source"] = "profile"
            // Milliseconds since the epoch, written as a decimal string.
            popShopAttrs["timestamp"] = System.currentTimeMillis().toString()
            moEngageManager.trackEvent(
                itemView.context.applicationContext,
                "pop_shop_banner_clicked",
                popShopAttrs
            )
        }
    }
}
