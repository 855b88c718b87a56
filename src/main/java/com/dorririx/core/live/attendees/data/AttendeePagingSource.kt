/*
 * Loads attendee pages for Paging, where each page key is the full URL of the next page. Every
 * response goes to onResponse before its attendee list is read. The response's next link becomes
 * the key of the following page.
 */
package com.dorririx.core.live.attendees.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import attendee.AttendeeFragmentResponseModel
import attendee.AttendeeModel
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.network.BaseNetworkDataSource

class AttendeePagingSource(
    private val url: String,
    private val onResponse: (AttendeeFragmentResponseModel) -> Unit,
) : PagingSource<String, AttendeeModel>() {

    override val keyReuseSupported: Boolean = true

    override suspend fun load(params: PagingSource.LoadParams<String>): LoadResult<String, AttendeeModel> {
        return try {
            // The initial load has no key and starts from the base url.
            val updatedUrl = params.key ?: url
            val resp = BaseNetworkDataSource.asyncGET(
                url = updatedUrl,
                model = AttendeeFragmentResponseModel::class.java,
                headerParams = AuthTokenManager.getHeaders(),
            )
            onResponse(resp)
            val loadedResponse = resp.data?.attendeeList
                ?: return LoadResult.Error(IllegalArgumentException())
            // A null or blank next link becomes null, which ends appending.
            val updatedNext = resp.data?.next.takeIf { !it.isNullOrBlank() }
            // Pages only move forward, so no previous key is given.
            LoadResult.Page(loadedResponse, null, updatedNext)
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, AttendeeModel>): String? {
        // A null refresh key makes a refresh restart from the base url.
        return null
    }
}
