package com.dorririx.creation.features.liveStream.qna

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** PollDao on CreationLiveDataBase's `polls` table (see CreationLiveDataBase_Impl); options are kept as a JSON array. */
class PollDao_Impl(private val db: RoomDatabase) : PollDao {

    override fun getPolls(): LiveData<List<PollEntity>> =
        db.invalidationTracker.createLiveData(arrayOf("polls"), false) { query("SELECT * FROM polls") }

    override fun getPollsSnapshot(): List<PollEntity> = query("SELECT * FROM polls")

    override fun getPollById(pollId: String): LiveData<PollEntity?> =
        db.invalidationTracker.createLiveData(arrayOf("polls"), false) {
            query("SELECT * FROM polls WHERE id = ? LIMIT 1", pollId).firstOrNull()
        }

    override suspend fun insertPoll(pollEntity: PollEntity): Long = withContext(Dispatchers.IO) {
        with(pollEntity) {
            db.write(
                "INSERT OR REPLACE INTO polls (id, question, options, expiry, creativeUrl, commaSeparatedAnswerWeights, isLive, isDeclared, responseCount, hostUserId, isWeighted) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                id, question, JSONArray(options).toString(), expiry, creativeUrl, commaSeparatedAnswerWeights,
                isLive, isDeclared, responseCount, hostUserId, isWeighted
            ).toLong()
        }
    }

    override fun deletePollById(pollId: String): Int = db.write("DELETE FROM polls WHERE id = ?", pollId)

    override fun writePollResults(id: String, resultsString: String, responseCount: Long) {
        db.write("UPDATE polls SET commaSeparatedAnswerWeights = ?, responseCount = ? WHERE id = ?", resultsString, responseCount, id)
    }

    override fun markPollDeclared(id: String, declared: Boolean) {
        db.write("UPDATE polls SET isDeclared = ? WHERE id = ?", declared, id)
    }

    private fun query(sql: String, vararg args: Any?): List<PollEntity> =
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val list = ArrayList<PollEntity>(c.count)
            while (c.moveToNext()) list.add(c.toPoll())
            list
        }

    private fun Cursor.toPoll(): PollEntity {
        val options = JSONArray(getString(getColumnIndexOrThrow("options")))
        return PollEntity(
            id = getString(getColumnIndexOrThrow("id")),
            question = getString(getColumnIndexOrThrow("question")),
            options = List(options.length()) { options.getString(it) },
            expiry = getLong(getColumnIndexOrThrow("expiry")),
            creativeUrl = getString(getColumnIndexOrThrow("creativeUrl")),
            commaSeparatedAnswerWeights = getString(getColumnIndexOrThrow("commaSeparatedAnswerWeights")),
            isLive = getInt(getColumnIndexOrThrow("isLive")) != 0,
            isDeclared = getInt(getColumnIndexOrThrow("isDeclared")) != 0,
            responseCount = getLong(getColumnIndexOrThrow("responseCount")),
            hostUserId = getString(getColumnIndexOrThrow("hostUserId")),
            isWeighted = getInt(getColumnIndexOrThrow("isWeighted")) != 0
        )
    }
}
