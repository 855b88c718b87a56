/*
 * Serializable timing data: optional seek offsets and an optional duration, both in milliseconds.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class DisplayConfig(val seekMs: Array<Long>?, val durMs: Long?)
