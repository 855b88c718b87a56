/*
 * Gives the UI access to locally stored polls and AMA entries through two DAOs from one database.
 * Reads are returned as LiveData straight from the DAOs. Writes either launch on viewModelScope
 * with Dispatchers.IO and return at once, or are suspend functions that the caller awaits. The
 * database opens during construction, because the DAO fields read it.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.ama.AmaDao
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.qna.CreationLiveDataBase
import com.dorririx.creation.features.liveStream.qna.PollCreatorLogger
import com.dorririx.creation.features.liveStream.qna.PollEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractiveQnaViewModel : ViewModel() {
    /**
     * AppContextHolder.context must be set before this ViewModel is built, or the !! throws;
     * pollDao on the next line forces the lazy immediately.
     */
    private val db by lazy { CreationLiveDataBase.getDatabase(AppContextHolder.context!!) }
    private val pollDao = db.getPollDao()
    private val amaDao: AmaDao = db.getAmaDao()
    /**
     * Observers of this list see inserts and deletes made by the methods below; nothing here
     * pushes updates by hand.
     */
    val polls: LiveData<List<PollEntity>> = pollDao.getPolls()

    val pollCreatorLogger: PollCreatorLogger by lazy { CreationLoggerImp().pollCreatorLogger }

    /**
     * Held only in memory, and no method in this class reads or writes it.
     */
    var selectedPoll: PollEntity? = null

    fun getAmasByState(state: String): LiveData<List<AMAEntity>> {
        return amaDao.getAmasByState(state)
    }

    /**
     * Unlike the launch-based writers, this is awaited, so the caller gets the row only after the
     * query finishes.
     */
    suspend fun selectByTransactionId(trxId: String): AMAEntity? {
        return withContext(Dispatchers.IO) { amaDao.selectByTransactionId(trxId) }
    }

    /**
     * Returns before the write completes, and the coroutine is cancelled if the ViewModel is
     * cleared first.
     */
    fun updateRefundableStatus(trxId: String, shouldRefund: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.updateRefundableStatus(trxId, shouldRefund)
        }
    }

    fun changeAMAState(id: Int, state: String) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.changeAMAState(id, state)
        }
    }

    /**
     * Overload keyed by transaction id instead of row id; the argument type picks which DAO call
     * runs.
     */
    fun changeAMAState(trxId: String, state: String) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.changeAMAStateByTransactionId(trxId, state)
        }
    }

    fun insertAMA(amaEntity: AMAEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.insertAMA(amaEntity)
        }
    }


    fun deleteAMA(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.deleteAMA(id)
        }
    }

    private fun deleteAllAMA() {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.deleteAllAMA()
        }
    }

    /**
     * No withContext here, so the DAO call runs on whatever dispatcher the caller uses.
     */
    suspend fun removeAmaBySource(src: Int) = amaDao.removeAmaBySource(src)

    fun reportAMA(id: Int, reported: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.reportAMA(id, reported)
        }
    }

    fun reportAMAbyTransactionId(trxId: String, reported: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            amaDao.reportAMAByTransactionId(trxId, reported)
        }
    }

    fun deletePoll(id: String) {
        viewModelScope.launch(Dispatchers.IO) { pollDao.deletePollById(id) }
    }

    suspend fun writePollResults(id: String, resultsString: String, responseCount: Long) {
        withContext(Dispatchers.IO) { pollDao.writePollResults(id, resultsString, responseCount) }
    }

    suspend fun markPollDeclared(id: String, declared: Boolean) {
        withContext(Dispatchers.IO) { pollDao.markPollDeclared(id, declared) }
    }

    /**
     * Also runs on the caller's dispatcher, passing the state string "Expired" to the DAO.
     */
    suspend fun markAmasExpired() = amaDao.updateAmasState("Expired")

    /**
     * Deletes rows one at a time from a snapshot read first; with three polls that is one read and
     * three deletes in the same IO block.
     */
    suspend fun cleanupPollsLastSession() {
        withContext(Dispatchers.IO) {
            val snapshot = pollDao.getPollsSnapshot()
            snapshot.forEach {
                pollDao.deletePollById(it.id)
            }
        }
    }

    /**
     * Runs on the caller's dispatcher, like removeAmaBySource.
     */
    suspend fun insertPoll(pollEntity: PollEntity) = pollDao.insertPoll(pollEntity)

    /**
     * Same delete as deletePoll, but awaited, and it passes back the DAO's Int result.
     */
    suspend fun deletePollById(pollId: String): Int {
        return withContext(Dispatchers.IO) {
            pollDao.deletePollById(pollId)
        }
    }

    /**
     * The poll is nullable, so observers must handle the case where no row has this id.
     */
    fun getPollById(pollId: String): LiveData<PollEntity?> {
        return pollDao.getPollById(pollId)
    }
}
