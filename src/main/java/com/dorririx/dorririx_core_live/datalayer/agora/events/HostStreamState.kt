package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * Sealed, so a when over it must list every subclass.
 */
sealed class HostStreamState
