/*
 * Login option view that can be hidden, shown and filled from a LoginOptionConfig.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.config.LoginOptionConfig

interface LoginOptionView : ViewWrapper {
    fun fill(loginOptionConfig: LoginOptionConfig)
}
