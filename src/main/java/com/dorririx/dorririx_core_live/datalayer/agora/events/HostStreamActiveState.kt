package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Direct HostStreamState singleton, outside BaseHostStreamState and DelayPolicy.
 */
object HostStreamActiveState : HostStreamState()
