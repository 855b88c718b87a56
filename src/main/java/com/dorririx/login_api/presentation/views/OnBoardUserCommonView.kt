/*
 * Onboarding contract started with an OnBoardUserView and then stopped, holding a reassignable
 * OnBoardUserConfig and exposing an OnBoardUserCallback.
 */
package com.dorririx.login_api.presentation.views

import com.dorririx.login_api.callback.OnBoardUserCallback
import com.dorririx.login_api.config.OnBoardUserConfig

interface OnBoardUserCommonView {



    var onBoardUserConfig:OnBoardUserConfig


    fun start(onBoardUserView: OnBoardUserView)
    fun stop()

    val onBoardCallback:OnBoardUserCallback


}
