package com.dorririx.creation.features.liveStream.ama

import androidx.lifecycle.LiveData

/**
 * The host's Ask-Me-Anything questions of the current stream (CreationLiveDataBase's `ama` table),
 * written from InteractiveQnaViewModel's and RefundsWorker's calls.
 */
interface AmaDao {
    fun getAmasByState(state: String): LiveData<List<AMAEntity>>
    fun selectByTransactionId(trxId: String): AMAEntity?
    fun updateRefundableStatus(trxId: String, shouldRefund: Boolean)
    fun changeAMAState(id: Int, state: String)
    fun changeAMAStateByTransactionId(trxId: String, state: String)
    fun insertAMA(amaEntity: AMAEntity): Long
    fun deleteAMA(id: Int)
    fun deleteAllAMA()
    suspend fun removeAmaBySource(src: Int): Int
    fun reportAMA(id: Int, reported: Boolean)
    fun reportAMAByTransactionId(trxId: String, reported: Boolean)
    suspend fun updateAmasState(state: String): Int
}
