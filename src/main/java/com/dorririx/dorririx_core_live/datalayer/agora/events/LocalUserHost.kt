package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Root of all host stream states: the plain, Base and DelayPolicy branches.
 */
class LocalUserHost(uid: Int) : RtcHost(uid)
