/*
 * Gives the UI a paged attendee stream for a URL and a title LiveData, both served by one lazily
 * built repository shared with the title use case.
 */
package com.dorririx.core.live.attendees.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import attendee.AttendeeModel
import com.dorririx.core.live.attendees.data.AttendeesRepository
import kotlinx.coroutines.flow.Flow

class AttendeesListViewModel : ViewModel() {
    private val repository : AttendeesRepository by lazy { AttendeesRepository() }
    private val titleUseCase : AttendeesTitleUseCase by lazy { AttendeesTitleUseCase(repository) }

    fun getAttendees(url: String): Flow<PagingData<AttendeeModel>> {
        // cachedIn keeps loaded pages in viewModelScope, so collectors after a configuration
        // change reuse them instead of reloading.
        return repository.getAttendeesPagingStream(url).flow.cachedIn(viewModelScope)
    }

    fun getTitle(): LiveData<String>{
        return titleUseCase.getTitle()
    }
}
