/*
 * Lists the states of a call: waiting, running, success, timeout and failure.
 */
package com.dorririx.util

enum class CallResponseState {
    WAITING,
    SUCCESS,
    RUNNING,
    TIMEOUT,
    FAILURE
}
