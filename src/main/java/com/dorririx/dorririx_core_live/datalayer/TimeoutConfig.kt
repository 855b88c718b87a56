/*
 * A single shared timeout of 5000 milliseconds.
 */
package com.dorririx.dorririx_core_live.datalayer

object TimeoutConfig {
    val timeoutMillis: Long = 5000
}
