/*
 * Picks the source of a live page response. When the device is offline it returns the cached
 * response. Otherwise it asks the local store, preferring section id plus index and falling back
 * to widget id, and gives null when the request carries neither.
 */
package com.dorririx.platform.live.page.data.datasource

import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.LiveDataStore
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import com.dorririx.platform.navigation.data.datasource.BaseLocalDataSource
import rq.CacheManager
import si.ConnectivityChecker

class LivePageLocalDataSource(private val liveLocalData: LiveDataStore)
    : BaseLocalDataSource<LivePageResponse?>(){

    override suspend fun getResponse(request: Request?): LivePageResponse? {
        return if(ConnectivityChecker.isOffline()){
            CacheManager.getCached("live_page_response", LivePageResponse::class)
        }else {
            val widgetId = request?.localData?.widgetId
            val sectionId = request?.localData?.sectionId
            val localIndex = request?.localData?.localIndex?.toInt()
            // The positional lookup needs both values. For example, index 3 with no section id
            // goes on to the widget id path.
            if(localIndex != null && sectionId != null){
                liveLocalData.getResponseFromSectionIdAndIndex(sectionId, localIndex)
            }else {
                if (widgetId != null) {
                    liveLocalData.getResponseFromId(widgetId)
                } else null
            }
        }
    }
}
