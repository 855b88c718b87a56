package repository

import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import unnamed.TncStatusResponse

/**
 * The terms and buyers-agreement acceptance of the signed-in store.
 */
interface TncRepository {
    /** Accepts the agreements with the given ids; one result is emitted. */
    fun acceptTnc(tncIds: List<Int>): Flow<Result2<Any>>

    suspend fun getTncStatus(entityType: String, tncPage: String): Result2<TncStatusResponse?>

    fun isDropshipper(): Boolean
}
