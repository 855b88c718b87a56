/*
 * Stopped host state singleton, under the BaseHostStreamState branch.
 */
package com.dorririx.dorririx_core_live.datalayer.agora.events

class RemoteUserHost(uid: Int) : RtcHost(uid)
