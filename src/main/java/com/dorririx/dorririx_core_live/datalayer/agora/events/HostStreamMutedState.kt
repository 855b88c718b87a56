package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Singleton host stream state with no data. It extends HostStreamState directly.
 */
object HostStreamMutedState : BaseHostStreamState()
