package com.dorririx.common.live.invite

import android.app.Application
import androidx.room.Room
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.ViewerInviteStateMachine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The viewer's co-host request through the operations the live page builds (LiveSharedViewModel). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InviteStateMachineOperationsTest {

    private val dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MulticastDB::class.java)
        .allowMainThreadQueries().build().getStreamInviteDao()
    private val operations = InviteStateMachineOperations(dao) { store, id -> ViewerInviteStateMachine(store, id) }

    private fun request(id: String) = runBlocking {
        operations.resetWithInvite(StreamInvite(id, 9, InviteUserMeta("Host", -1, "", InviteType.JOIN_INVITE),
            role = ClientRole.AUDIENCE.role, streamId = "s-1", channelId = "c-1"))
    }

    private fun send(id: String, vararg events: InviteEvent) = runBlocking { events.map { operations.handleEvent(id, it) } }

    private fun state(id: String) = dao.getInviteState(id)

    @Test
    fun anAcceptedRequestJoinsTheStream() {
        request("host")
        assertEquals(listOf(true, true, true), send("host", InviteEvent.BookEvent, InviteEvent.StartJoinEvent, InviteEvent.AcceptedEvent))
        assertEquals(InviteState.Joined.toString(), state("host"))
        // a revoke after joining moves nothing
        assertEquals(listOf(false, false), send("host", InviteEvent.DeclineEvent, InviteEvent.CancelEvent))
        assertFalse(runBlocking { operations.handleEvent("nobody", InviteEvent.BookEvent) })
    }

    @Test
    fun aDeclinedOrTimedOutRequestEnds() {
        request("host")
        assertEquals(listOf(true, false), send("host", InviteEvent.BookEvent, InviteEvent.CancelEvent))
        assertEquals(listOf(true), send("host", InviteEvent.DeclineEvent))
        assertEquals(InviteState.Cancelled.toString(), state("host"))
        assertTrue(runBlocking { operations.getLeftOrCancelledInvites() }.any { it.id == "host" })

        request("late")
        assertEquals(listOf(true, true), send("late", InviteEvent.TimeoutEvent, InviteEvent.HideTimeoutEvent))
        assertEquals(InviteState.Left.toString(), state("late"))
    }
}
