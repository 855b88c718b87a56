/*
 * Receives a gender choice and the submit tap from a user-info form.
 */
package com.dorririx.login_api.callback

interface UserInfoCallback {
    fun onGenderSelected(gender: String)
    fun onSubmit()
}
