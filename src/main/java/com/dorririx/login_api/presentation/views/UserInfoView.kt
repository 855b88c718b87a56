/*
 * Profile update screen that is told of success or failure and shows or hides a loader.
 */
package com.dorririx.login_api.presentation.views

interface UserInfoView {

    fun userInfoUpdateSuccess()

    fun userInfoUpdateFailed()

    fun showLoader()


    fun hideLoader()

}
