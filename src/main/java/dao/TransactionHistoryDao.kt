package dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

/** Paid streams bought on this device (paywall_transaction_history: id, freq, ts). */
@Dao
interface TransactionHistoryDao {
    @Query("SELECT freq FROM paywall_transaction_history WHERE id = :id")
    fun getPurchaseCount(id: String): Int?

    @Query("INSERT OR IGNORE INTO paywall_transaction_history (id, freq, ts) VALUES (:id, 0, :timeStamp)")
    fun insertIfAbsent(id: String, timeStamp: Long)

    @Query("UPDATE paywall_transaction_history SET freq = freq + 1, ts = :timeStamp WHERE id = :id")
    fun addPurchase(id: String, timeStamp: Long)

    @Transaction
    fun insertPurchase(id: String) {
        val now = System.currentTimeMillis()
        insertIfAbsent(id, now)
        addPurchase(id, now)
    }
}
