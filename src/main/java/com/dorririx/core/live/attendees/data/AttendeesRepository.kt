/*
 * Builds Pagers over AttendeePagingSource and exposes the title of each loaded response as
 * LiveData.
 */
package com.dorririx.core.live.attendees.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import attendee.AttendeeModel

internal class AttendeesRepository {

    /**
     * This holds the latest response title, possibly null. It is written with postValue from
     * inside the paging source's load.
     */
    private val resultLiveData = MutableLiveData<String>()

    fun getAttendeesPagingStream(url: String): Pager<String, AttendeeModel> {
        // Pages hold 8 items after a first load of 16, and placeholders are off.
        return Pager(
            config = PagingConfig(
                pageSize = 8,
                prefetchDistance = 12,
                enablePlaceholders = false,
                initialLoadSize = 16
            ),
            pagingSourceFactory = {
                AttendeePagingSource(
                    url = url,
                    onResponse = {
                        resultLiveData.postValue(it.data?.title)
                    }
                )
            }
        )
    }


    /**
     * Observers receive the title from every page load, not only the first.
     */
    fun getLiveData() = resultLiveData
}
