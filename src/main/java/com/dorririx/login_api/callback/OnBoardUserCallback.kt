/*
 * Single hook that starts the onboarding-user fetch.
 */
package com.dorririx.login_api.callback

interface OnBoardUserCallback {
    fun fetchOnBoardUserApi()
}
