package com.dorririx.creation.features.liveStream.qna

import androidx.lifecycle.LiveData

/**
 * The host's polls (CreationLiveDataBase's `polls` table), written from InteractiveQnaViewModel's
 * calls.
 */
interface PollDao {
    fun getPolls(): LiveData<List<PollEntity>>
    fun getPollsSnapshot(): List<PollEntity>
    fun getPollById(pollId: String): LiveData<PollEntity?>
    suspend fun insertPoll(pollEntity: PollEntity): Long
    fun deletePollById(pollId: String): Int
    fun writePollResults(id: String, resultsString: String, responseCount: Long)
    fun markPollDeclared(id: String, declared: Boolean)
}
