/*
 * Fetches request board details for one board id from the backend on the IO dispatcher, logging
 * any exception to crash reporting and returning null instead of throwing.
 */
package com.dorririx.creation.features.RequestBoard

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RequestBoardRepositoryImpl : RequestBoardRepository {
    private val crashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

    override suspend fun fetchOfflineRequestBoard(rbId: String?): RequestBoardDetailsData? =
        withContext(Dispatchers.IO) {
            // A null rbId is interpolated as the text null, giving eid=null.
            val url = "/live/request-board/v1/get?eid=$rbId"
            return@withContext try {
                BaseRemoteDataSource.asyncGET(url, RequestBoardDetailsData::class)
            } catch (exception: Exception) {
                crashReportingManager.logException(exception)
                null
            }
        }
}
