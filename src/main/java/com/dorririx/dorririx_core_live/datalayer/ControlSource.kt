/*
 * Suspending readiness and activity checks, shared by flow sources and live repositories.
 */
package com.dorririx.dorririx_core_live.datalayer

interface ControlSource {
    suspend fun isReady(): Boolean

    suspend fun isActive(): Boolean
}
