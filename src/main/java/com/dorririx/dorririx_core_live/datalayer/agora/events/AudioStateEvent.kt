package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * A remote host's audio was muted or unmuted (the engine's onUserMuteAudio).
 */
class AudioStateEvent(val uid: Int, val isMuted: Boolean) : AgoraEvent(EventType.audioState())
