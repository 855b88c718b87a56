/*
 * RtcHost kind for a remote user, identified only by its uid.
 */
package com.dorririx.dorririx_core_live.datalayer.agora.events

class ScreenShareHost(uid: Int) : RtcHost(uid)
