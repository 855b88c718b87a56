/*
 * Muted host state with no data. It falls under BaseHostStreamState.
 */
package com.dorririx.dorririx_core_live.datalayer.agora.events

object HostStreamStoppedState : BaseHostStreamState()
