/*
 * Receives sign-up form edits for name, gender and age range, and the submit tap.
 */
package com.dorririx.login_api.callback

interface LoginSignUpCallback {
    fun onSignUpClick()
    fun onNameTextChange(name: String)
    fun onGenderSelected(gender: String)
    fun onAgeRangeSelected(age: String)
}
