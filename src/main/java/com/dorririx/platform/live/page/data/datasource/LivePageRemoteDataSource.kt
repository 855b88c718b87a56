package com.dorririx.platform.live.page.data.datasource

import android.util.Log
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.data.source.NavigationRemoteDataSource
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import com.dorririx.platform.navigation.data.datasource.BaseLocalDataSource

class LivePageRemoteDataSource : BaseLocalDataSource<LivePageResponse>() {

    /**
     * Fetches the live server path for the request URI (a share link's stream, or the server path
     * itself), using the current auth headers. A null request hands the extractor a null URI.
     */
    override suspend fun getResponse(request: Request?): LivePageResponse {
        val url = LiveDeeplinkUtil.extractStreamId(request?.uri)
        Log.d("ZEMA", url.toString())
        return NavigationRemoteDataSource.fetchData(url, LivePageResponse::class, AuthTokenManager.getHeaders())
    }
}
