/*
 * Passes the repository's title LiveData straight through to callers, adding no transformation of
 * its own.
 */
package com.dorririx.core.live.attendees.domain

import androidx.lifecycle.LiveData
import com.dorririx.core.live.attendees.data.AttendeesRepository

internal class AttendeesTitleUseCase(private val repo: AttendeesRepository) {
    fun getTitle(): LiveData<String> {
        return repo.getLiveData()
    }
}
