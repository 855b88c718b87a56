/*
 * A ControlSource that also supplies a flow of T values.
 */
package com.dorririx.dorririx_core_live.datalayer

import kotlinx.coroutines.flow.Flow

interface FlowSource<T> : ControlSource {
    suspend fun getFlow(): Flow<out T>
}
