/*
 * Helpers over InviteDao: replace all stored invites, and update a state or the MayJoin time,
 * stamped with the current time by default.
 */
package com.dorririx.common.live.invite

import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState

object StreamInviteDaoDefaults {
    suspend fun replaceAll(dao: InviteDao, list: List<StreamInvite>) {
        replaceAllWithDelete(dao, list)
    }

    fun updateState(dao: InviteDao, id: String, toState: String) {
        dao.updateState(id,toState,System.currentTimeMillis())
    }

    private suspend fun replaceAllWithDelete(dao: InviteDao, list: List<StreamInvite>) {
        // Deleting before inserting makes the table end up holding just the given list, and an
        // empty list leaves the table empty.
        dao.deleteAll()
        dao.insertAll(list)
    }

    suspend fun updateMayJoinStateTime(dao: InviteDao, time:Long = System.currentTimeMillis(), state : String = InviteState.MayJoin.toString()){
        dao.updateMayJoinStateTime(time,state)
    }
}
