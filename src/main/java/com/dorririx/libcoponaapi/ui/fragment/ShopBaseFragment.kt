/*
 * A base fragment that records a page-open impression on resume and a page-close impression on
 * pause, both through the Koin-provided EventDao. onResume creates a new UUID before logging, and
 * onPause logs before clearing it. This way both events of one visit share the same
 * shop_page_imp_id.
 */
package com.dorririx.libcoponaapi.ui.fragment

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.libBaseUi.BasePageFragment
import java.util.UUID
import org.koin.android.ext.android.get

abstract class ShopBaseFragment : BasePageFragment() {
    abstract val argument: ShopBaseFragmentArgument?
    private var pageImpId: String? = null

    private val analyticsManager: EventDao by lazy {
        get()
    }


    private fun logPageEvent(eventName: String) {
        // The extras map is built only when argument and its commonExtras exist; otherwise ext is
        // null and the id, type and page_src are not sent. toMutableMap copies, so the argument's
        // own map is left unchanged.
        val commonDataMap: MutableMap<String, String?>? =
            argument?.commonExtras?.toMutableMap<String, String?>()?.also { map ->
                map["shop_page_imp_id"] = getShopPageImpId()
                argument?.shopClickType?.let { map["type"] = it }
                // Unlike type, page_src is always put, even when feedType is null.
                map["page_src"] = argument?.feedType
            }

        val param = ImpressionEvent(
            eventType = "impression",
            pageContext = eventName,
            ext = commonDataMap,
            action = "view",
            source = argument?.feedType,
            sessionId = ""
        )

        analyticsManager.insertEvent(param)
    }

    override fun onPause() {
        logPageEvent("shop_page_close")
        pageImpId = null
        super.onPause()
    }

    override fun onResume() {
        pageImpId = UUID.randomUUID().toString()
        logPageEvent("shop_page_open")
        super.onResume()
    }

    private fun getShopPageImpId(): String? {
        return pageImpId
    }
}
