/*
 * Profile update contract started with a UserInfoView and then stopped, holding a reassignable
 * UserInfoConfig and exposing a UserInfoCallback.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.callback.UserInfoCallback
import com.dorririx.login_api.config.UserInfoConfig

interface UserInfoCommonView {

    var userInfoConfig:UserInfoConfig


    fun start(userInfoView: UserInfoView)
    fun stop()

    val userInfoCallback: UserInfoCallback


}
