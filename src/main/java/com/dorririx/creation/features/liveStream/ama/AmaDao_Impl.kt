package com.dorririx.creation.features.liveStream.ama

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.dorririx.creation.features.liveStream.qna.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** AmaDao on CreationLiveDataBase's `ama` table (see CreationLiveDataBase_Impl). */
class AmaDao_Impl(private val db: RoomDatabase) : AmaDao {

    override fun getAmasByState(state: String): LiveData<List<AMAEntity>> =
        db.invalidationTracker.createLiveData(arrayOf("ama"), false) {
            query("SELECT * FROM ama WHERE state = ?", state)
        }

    override fun selectByTransactionId(trxId: String): AMAEntity? =
        query("SELECT * FROM ama WHERE transactionID = ? LIMIT 1", trxId).firstOrNull()

    override fun updateRefundableStatus(trxId: String, shouldRefund: Boolean) {
        db.write("UPDATE ama SET shouldRefund = ? WHERE transactionID = ?", shouldRefund, trxId)
    }

    override fun changeAMAState(id: Int, state: String) {
        db.write("UPDATE ama SET state = ? WHERE id = ?", state, id)
    }

    override fun changeAMAStateByTransactionId(trxId: String, state: String) {
        db.write("UPDATE ama SET state = ? WHERE transactionID = ?", state, trxId)
    }

    override fun insertAMA(amaEntity: AMAEntity): Long = with(amaEntity) {
        db.write(
            "INSERT OR REPLACE INTO ama (id, userId, transactionID, imgUrl, name, question, coinValue, state, reported, commentID, peerId, rtmSrc, shouldRefund, glId, currentState, position, isShowProgressBar) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            // 0 is the "not set" id: SQLite then assigns the next one
            if (id == 0) null else id, userId, transactionID, imgUrl, name, question, coinValue, state, reported,
            commentID, peerId, rtmSrc, shouldRefund, glId, currentState, position, isShowProgressBar
        ).toLong()
    }

    override fun deleteAMA(id: Int) {
        db.write("DELETE FROM ama WHERE id = ?", id)
    }

    override fun deleteAllAMA() {
        db.write("DELETE FROM ama")
    }

    override suspend fun removeAmaBySource(src: Int): Int = withContext(Dispatchers.IO) {
        db.write("DELETE FROM ama WHERE rtmSrc = ?", src)
    }

    override fun reportAMA(id: Int, reported: Boolean) {
        db.write("UPDATE ama SET reported = ? WHERE id = ?", reported, id)
    }

    override fun reportAMAByTransactionId(trxId: String, reported: Boolean) {
        db.write("UPDATE ama SET reported = ? WHERE transactionID = ?", reported, trxId)
    }

    override suspend fun updateAmasState(state: String): Int = withContext(Dispatchers.IO) {
        db.write("UPDATE ama SET state = ?", state)
    }

    private fun query(sql: String, vararg args: Any?): List<AMAEntity> =
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val list = ArrayList<AMAEntity>(c.count)
            while (c.moveToNext()) list.add(c.toAma())
            list
        }

    private fun Cursor.toAma() = AMAEntity(
        id = getInt(getColumnIndexOrThrow("id")),
        userId = getString(getColumnIndexOrThrow("userId")),
        transactionID = getString(getColumnIndexOrThrow("transactionID")),
        imgUrl = getString(getColumnIndexOrThrow("imgUrl")),
        name = getString(getColumnIndexOrThrow("name")),
        question = getString(getColumnIndexOrThrow("question")),
        coinValue = getLong(getColumnIndexOrThrow("coinValue")),
        state = getString(getColumnIndexOrThrow("state")),
        reported = getInt(getColumnIndexOrThrow("reported")) != 0,
        commentID = getString(getColumnIndexOrThrow("commentID")),
        peerId = getString(getColumnIndexOrThrow("peerId")),
        rtmSrc = getColumnIndexOrThrow("rtmSrc").let { if (isNull(it)) null else getInt(it) },
        shouldRefund = getInt(getColumnIndexOrThrow("shouldRefund")) != 0,
        glId = getString(getColumnIndexOrThrow("glId")),
        currentState = getString(getColumnIndexOrThrow("currentState")),
        position = getColumnIndexOrThrow("position").let { if (isNull(it)) null else getInt(it) },
        isShowProgressBar = getInt(getColumnIndexOrThrow("isShowProgressBar")) != 0
    )
}
