package com.dorririx.dorririx_rtm_live.datalayer.agora.listener

import android.app.Application
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import live.events.CommerceTilesEvent
import live.events.LayoutChangedEvent
import live.events.MessageReceivedEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RtmChannelEventFlowTest {

    @Test
    fun syncedChannelAttributesArriveAsEventsAndEndWithTheCommerceTile() = runBlocking {
        val stream = EventFlowImp()
        stream.isActive()
        val channel = object : RtmChannelEventFlow {
            override fun getEventFlow() = stream
        }

        channel.mOnSyncAttributes(
            listOf(
                ChannelAttribute("RTM_1", "hello", "host7"),
                ChannelAttribute("unknownKey", "x", null),
                ChannelAttribute("layoutMeta", "{\"order\":[1]}", null),
                ChannelAttribute("commerceTile", "tile-9", null),
            )
        )

        assertEquals(
            listOf(MessageReceivedEvent("hello", "host7"), LayoutChangedEvent("{\"order\":[1]}"), CommerceTilesEvent("tile-9", true)),
            stream.events().take(3).toList()
        )
    }
}
