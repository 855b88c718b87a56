package com.dorririx.common.live.invite

import android.app.Application
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MulticastDBTest {

    private fun invite(id: String, rtcId: Int, state: InviteState, role: ClientRole) = StreamInvite(
        id, rtcId, InviteUserMeta("Asha $id", 7, "rtm-7", InviteType.JOIN_INVITE, profileId = "p-$id"),
        state.toString(), 1000L, role.role, "stream-1", "channel-1"
    )

    @Test
    fun freshInvitesReplaceTheOldOnesAndAreFoundByStateRoleAndRtcId() = runBlocking {
        val dao = MulticastDB.getDatabase(RuntimeEnvironment.getApplication()).getStreamInviteDao()
        dao.insertInvite(invite("old", 1, InviteState.Active, ClientRole.BROADCASTER))
        val joining = invite("b", 2, InviteState.Joining, ClientRole.BROADCASTER)
        dao.replaceAll(listOf(
            invite("a", 3, InviteState.Active, ClientRole.BROADCASTER),
            joining,
            invite("c", 4, InviteState.Joining, ClientRole.AUDIENCE)
        ))

        withContext(Dispatchers.IO) {
            // Room keeps blocking calls off the main thread
            StreamInviteDaoDefaults.updateState(dao, "a", InviteState.Left.toString())
            assertNull(dao.getStateById("old"))
            assertEquals(InviteState.Left, dao.getStateById("a"))
            assertEquals(listOf("b"), dao.queryInvitesNotInStates(
                listOf(InviteState.Left.toString(), InviteState.Cancelled.toString()), ClientRole.BROADCASTER.role
            ).map { it.id })
            // the invited user's meta reads back whole
            assertEquals(joining, dao.findInviteByRtcId(2, ClientRole.BROADCASTER.role))
        }
    }
}
