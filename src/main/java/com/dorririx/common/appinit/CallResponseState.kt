/*
 * The states a call's response can be in.
 */
package com.dorririx.common.appinit

enum class CallResponseState {
    WAITING, SUCCESS, RUNNING, TIMEOUT, FAILURE
}
