package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Sealed host identity holding an integer uid. The local, remote and screen-share kinds extend it.
 */
data class SpeakingOnMuteEvent(val isSpeaking: Boolean) : AgoraEvent(EventType.speakingOnMute())
