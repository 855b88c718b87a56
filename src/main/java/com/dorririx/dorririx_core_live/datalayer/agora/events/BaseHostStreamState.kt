/*
 * Base class for all events; each subclass passes its EventType code to the constructor, which
 * keeps it private.
 */
package com.dorririx.dorririx_core_live.datalayer.agora.events

sealed class BaseHostStreamState : HostStreamState()
