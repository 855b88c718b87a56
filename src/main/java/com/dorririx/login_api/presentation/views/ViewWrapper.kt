/*
 * Visibility contract shared by the login input, option and OTP views.
 */
package com.dorririx.login_api.presentation.views

interface ViewWrapper {
    fun hide()

    fun show()
}
