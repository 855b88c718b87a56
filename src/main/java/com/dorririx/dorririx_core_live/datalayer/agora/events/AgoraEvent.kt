package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * The type code is private with no getter, so match events by subclass.
 */
abstract class AgoraEvent(private val eventType: Int) {
}
