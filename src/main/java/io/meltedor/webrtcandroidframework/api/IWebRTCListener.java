package io.meltedor.webrtcandroidframework.api;

import de.tavendo.autobahn.WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification;

import io.meltedor.webrtcandroidframework.core.StreamInfo;
import io.meltedor.webrtcandroidframework.websocket.Broadcast;

import java.util.ArrayList;

import org.webrtc.VideoTrack;

/**
 * Listener for the events reported by IWebRTCClient.
 */
public interface IWebRTCListener {
	/**
	 * WebSocket connection opened
	 */
	void onWebSocketConnected();
	/**
	 * WebSocket connection was closed
	 */
	void onWebSocketDisconnected();

	/**
	 * Deprecated. Implementations must still provide it, because the interface gives no default.
	 */
	@Deprecated
	void onDisconnected();

	/**
	 * Notifies that the signalling channel was closed.
	 * @param code close notification
	 * @param reason close reason
	 */
	void onSignalChannelClosed(WebSocketCloseNotification code, String reason);

	/**
	 * Notifies that a peer connection was created
	 */
	void onPeerConnectionCreated(String streamType);

	/**
	 * Notifies for each new video track
	 */
	void onNewVideoTrack(VideoTrack videoTrack);
	/**
	 * Notifies that a video track is ended
	 */
	void onVideoTrackEnded(VideoTrack videoTrack);
	/**
	 * Notifies that the stream is muted
	 * @param streamId - stream id 
	 */
	void onMutedFor(String streamId);

	/**
	 * Notifies that the stream is unmuted
	 * @param streamId - stream id 
	 */
	void onUnmutedFor(String streamId);
	
	/**
	 * Notifies for each new video track
	 * @param streamId - stream id 
	 */

	void onNewVideoTrack(VideoTrack videoTrack, String streamId);
	
	/**
	 * Called to inform you that stream is joined.
     */
	void onJoinedTheRoom(String streamId, String[] streamIds);

	/**
	 * Called when the requested stream id is already in use.
	 */
	void streamIdInUse(String streamId);

	/**
	 * Called to inform you that stream is left
	 * @param streamId stream id that is left
     */
	void onLeftTheRoom(String streamId);

	/**
	 * returns the current list of broadcasts in this room
	 * @param streams streams in the room
     */
	void onRoomInformation(String[] streams);


	/**
	 * Delivers a broadcast object received from the server.
	 */
	void onBroadcastObject(Broadcast broadcast);

	/**
	 * Delivers the list of track stream ids.
	 */
	void onTrackList(String[] streamIds);

	/**
	 * Reports the video and audio bitrate and a quality value for streamId.
	 */
	void onBitrateMeasurement(String streamId, int videoBitrate, int audioBitrate, int quality);

	/**
	 * Delivers the stream info entries available for streamId.
	 */
	void onStreamInfoList(String streamId, ArrayList<StreamInfo> streamInfoList);

	/**
	 * Called when the session is restored
	 *
	 * @param sessionId session id
     */
	void onSessionRestored(String sessionId);

	/**
	 * Called when the camera is turned off for the stream
	 */
	void onCameraTurnOffFor(String streamId);

	/**
	 * Called when the camera is turned on for the stream.
	 */
	void onCameraTurnOnFor(String streamId);

	/**
	 * called when play starts return stream id
	 */
	void onPlayStarted(String streamId);

	/**
	 * called when publish request is start to made and will be processed return streamId
	 */
	void onPublishAttempt(String streamId);

	/**
	 * called when publish is started and video is being sent return stream id
	 */
	void onPublishStarted(String streamId);

	/**
	 * called when publish is finished return stream id
	 */
	void onPublishFinished(String streamId);


	/**
	 * called when play request is start to made and will be processed return streamId
     */
	void onPlayAttempt(String streamId);


	/**
	 * called when play finished return stream id
	 */
	void onPlayFinished(String streamId);

	/**
	 * Reports an error with its description and the stream it concerns.
	 */
	void onError(String description, String streamId);

	/**
	 * Gives the listener the client whose events it receives.
	 */
	void setWebRTCClient(IWebRTCClient webRTCClient);

	/**
	 * Called when reconnection finished successfully
	 */
	void onReconnectionSuccess();

	/**
	 * Reports for the stream whether H.264 and VP8 are supported.
	 */
	void onSatatusUpdateFor(String streamId, boolean h264, boolean vp8);

	/**
	 * called when ice connection is disconnected
	 */
	void onIceDisconnected(String streamId);

	/**
	 * Called when the ICE connection is connected.
	 */
	void onIceConnected(String streamId);

	/**
	 * called when stream id is not active
	 * @param regressiveStreamId stream id not active
     */
	void noStreamExistsToPlay(String regressiveStreamId);

	/**
	 * Called when reconnection triggered
     */
	void onReconnectionAttempt(String streamId);
}
