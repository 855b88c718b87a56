/*
 * Holds one channel attribute: key, value and the user who last updated it.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.listener

data class ChannelAttribute(val key: String, val value: String, val lastUpdateUserId: String?)
