// Stand-in for the Ant Media WebRTC client (io.antmedia webrtc-android-framework's WebRTCClient,
// the class the app's AMS client extends) and the Ant Media server behind it: the served client
// needs WebRTC's native engine and a media server, neither of which runs here. The server's rooms
// live in this process (MediaServer): a stream a client publishes into a room reaches every other
// client playing that room as a remote video track (onNewVideoTrack), and its end as the track's
// end (onVideoTrackEnded). No media flows: the tracks carry no frames and there is no capturer.
// Callbacks run on the caller's thread. Only the members the app calls.
package io.antmedia.webrtcandroidframework.core

import io.antmedia.webrtcandroidframework.api.IWebRTCClient
import io.antmedia.webrtcandroidframework.api.IWebRTCListener
import io.antmedia.webrtcandroidframework.api.WebRTCClientConfig
import java.lang.reflect.Proxy
import org.webrtc.EglBase
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

open class WebRTCClient(var config: WebRTCClientConfig) {

    /** No renderer context: the views the app sets up draw nothing. */
    protected var eglBase: EglBase? = null

    protected val localVideoSink = ProxyVideoSink()

    val videoCapturer: VideoCapturer? = null

    internal val listener: IWebRTCListener? get() = config.webRTCListener

    init {
        // The listener's own calls on its client (a play once publishing is up) reach this one.
        val client = this
        config.webRTCListener?.setWebRTCClient(
            Proxy.newProxyInstance(IWebRTCClient::class.java.classLoader, arrayOf(IWebRTCClient::class.java)) { _, method, args ->
                client.javaClass.getMethod(method.name, *method.parameterTypes).invoke(client, *(args ?: emptyArray()))
            } as IWebRTCClient
        )
    }

    /** Publishes [streamId] into [roomId]; the room's players are told of its track. */
    open fun joinToConferenceRoom(
        roomId: String, streamId: String, videoCallEnabled: Boolean, audioCallEnabled: Boolean,
        token: String?, subscriberId: String?, subscriberCode: String?, streamName: String?
    ) = MediaServer.publish(this, roomId, streamId)

    /** Plays [streamId], a room: each stream published in it, now or later, is reported. */
    open fun play(streamId: String) = MediaServer.play(this, streamId)

    /** Stops publishing [streamId], or playing it when it is a room this client plays. */
    open fun stop(streamId: String, byUser: Boolean) = MediaServer.stop(this, streamId)

    /** No audio is carried, so there is nothing to mute. */
    open fun setAudioEnabled(enabled: Boolean) {}

    /** Leaves the server: every stream it publishes or plays is stopped. */
    open fun release(closeWebsocket: Boolean) = MediaServer.leave(this)

    companion object {
        @JvmField
        var STAT_CALLBACK_PERIOD = 3000
    }
}

/** The media server's rooms in this process: the streams published in each and who plays it. */
internal object MediaServer {

    private class Stream(val client: WebRTCClient, val room: String, val id: String) {
        val track = RemoteVideoTrack("video-$id")
    }

    private val streams = ArrayList<Stream>()

    private val players = LinkedHashMap<WebRTCClient, MutableSet<String>>()

    private fun playersOf(room: String, except: WebRTCClient) =
        players.filter { (client, rooms) -> client !== except && room in rooms }.keys

    /** A stream id published again replaces the stream that held it (a connection that dropped). */
    fun publish(client: WebRTCClient, room: String, id: String) {
        val stream = Stream(client, room, id)
        val watching = synchronized(this) {
            streams.removeAll { it.id == id }
            streams += stream
            playersOf(room, client)
        }
        client.listener?.onPublishStarted(id)
        watching.forEach { it.listener?.onNewVideoTrack(stream.track) }
    }

    fun play(client: WebRTCClient, room: String) {
        val published = synchronized(this) {
            players.getOrPut(client) { LinkedHashSet() }.add(room)
            streams.filter { it.room == room && it.client !== client }
        }
        client.listener?.onPlayStarted(room)
        published.forEach { client.listener?.onNewVideoTrack(it.track) }
    }

    fun stop(client: WebRTCClient, id: String) {
        val stream = synchronized(this) { streams.firstOrNull { it.client === client && it.id == id }?.also { streams -= it } }
        if (stream != null) {
            client.listener?.onPublishFinished(id)
            synchronized(this) { playersOf(stream.room, client) }.forEach { it.listener?.onVideoTrackEnded(stream.track) }
        } else if (synchronized(this) { players[client]?.remove(id) == true }) {
            client.listener?.onPlayFinished(id)
            // The player's connection to the room closes: the tracks it received end.
            synchronized(this) { streams.filter { it.room == id && it.client !== client } }.forEach { client.listener?.onVideoTrackEnded(it.track) }
        }
    }

    fun leave(client: WebRTCClient) {
        synchronized(this) { streams.filter { it.client === client }.map { it.id } + players[client].orEmpty() }
            .forEach { stop(client, it) }
        synchronized(this) { players.remove(client) }
    }
}

/** A published stream's video as its players receive it: its id ends with the stream's id. */
internal class RemoteVideoTrack(private val trackId: String) : VideoTrack(1L) {
    override fun id(): String = trackId

    override fun addSink(sink: VideoSink) {}

    override fun removeSink(sink: VideoSink) {}

    override fun dispose() {}
}
