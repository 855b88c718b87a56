package com.dorririx.common.live.invite

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteStateStore
import kotlinx.coroutines.flow.Flow

/**
 * The stored multicast invites (MulticastDB's `invites` table). States are kept as
 * InviteState.toString() strings and roles as ClientRole.role values.
 */
@Dao
interface InviteDao : InviteStateStore {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInvite(invite: StreamInvite)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<StreamInvite>)

    @Query("DELETE FROM invites")
    suspend fun deleteAll()

    /** The table afterwards holds exactly the given list. */
    @Transaction
    suspend fun replaceAll(list: List<StreamInvite>) {
        StreamInviteDaoDefaults.replaceAll(this, list)
    }

    @Query("SELECT state FROM invites WHERE id = :id")
    fun getInviteState(id: String): String?

    @Query("SELECT state FROM invites WHERE id = :id")
    override fun getStateById(id: String?): InviteState?

    @Query("UPDATE invites SET state = :toState, stateEnterTs = :time WHERE id = :id")
    fun updateState(id: String, toState: String, time: Long)

    override fun updateState(id: String, toState: String) {
        StreamInviteDaoDefaults.updateState(this, id, toState)
    }

    @Query("UPDATE invites SET userMeta = :invitedUser WHERE id = :id")
    fun updateUserMeta(id: String, invitedUser: InviteUserMeta)

    @Query("UPDATE invites SET stateEnterTs = :time WHERE state = :state")
    suspend fun updateMayJoinStateTime(time: Long, state: String)

    /** Invites waiting in MayJoin start their timers again from now. */
    suspend fun reInitMayJoinStateTimers() {
        StreamInviteDaoDefaults.updateMayJoinStateTime(this)
    }

    @Query("SELECT * FROM invites WHERE state IN (:states)")
    fun observeInvitesByStates(states: List<String>): Flow<List<StreamInvite>>

    @Query("SELECT * FROM invites WHERE state IN (:states)")
    fun observeInvitesFlow(states: List<String>): Flow<List<StreamInvite>>

    @Query("SELECT COUNT(*) FROM invites WHERE state = :state AND role = :role")
    fun countInvitesInState(state: String, role: Int): LiveData<Int>

    @Query("SELECT * FROM invites WHERE state IN (:states) AND role = :role")
    fun observeInvitesInStates(states: List<String>, role: Int): LiveData<List<StreamInvite>>

    @Query("SELECT * FROM invites WHERE state IN (:states)")
    fun queryInvitesInStates(states: List<String>): List<StreamInvite>

    @Query("SELECT * FROM invites WHERE state IN (:states) AND role = :role")
    fun queryInvitesInStatesForRole(states: List<String>, role: Int): List<StreamInvite>

    @Query("SELECT * FROM invites WHERE state NOT IN (:states) AND role = :role")
    fun queryInvitesNotInStates(states: List<String>, role: Int): List<StreamInvite>

    @Query("SELECT * FROM invites WHERE rtcId = :rtcId AND role = :role LIMIT 1")
    fun findInviteByRtcId(rtcId: Int, role: Int): StreamInvite?
}
