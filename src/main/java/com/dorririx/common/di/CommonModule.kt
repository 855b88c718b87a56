/*
 * Supplies plain factory methods for the Common component's bindings. It also holds a
 * LoggedInUserData that reads the UserManager and AppInfo singletons afresh on every call.
 */
package com.dorririx.common.di

import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.network.AppInfo
import com.dorririx.common.network.NetworkApiCallImpl
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.user.UserManager
import com.dorririx.login_api.LoggedInUserData
import di.NetworkConnectionManager
import di.NetworkConnectionManagerImpl
import common.util.orFalse

class CommonModule {

    fun provideAppInitApiUtil(): AppInitApiUtil = AppInitApiUtil()

    fun provideLoggedInUserData(): LoggedInUserData = LoggedInUserDataImpl()

    fun provideNetworkApiCall(): NetworkClient = NetworkApiCallImpl()

    /**
     * Returns a NetworkConnectionManagerImpl, not a LoginFlowFactory.
     */
    fun provideLoginFlowFactory(): NetworkConnectionManager = NetworkConnectionManagerImpl()

    private class LoggedInUserDataImpl : LoggedInUserData {
        override fun getUserId(): String? = UserManager.getInstance().getId()

        override fun isAnonymousUser(): Boolean {
            val isActive = UserManager.getInstance()?.profile?.isActive
            return isActive.orFalse()
        }

        override fun getGuestId(): String? = AppInfo.getInstance().appId

        override fun getName(): String? {
            // The test `isEmpty() != false` is true both for an empty name and when the chain
            // yields null, so guestName is used in both cases. For example, a name of "" returns
            // guestName, while "Ana" returns "Ana".
            return if (UserManager.getInstance()?.profile?.name?.isEmpty() != false) {
                UserManager.getInstance()?.profile?.guestName
            } else {
                UserManager.getInstance()?.profile?.name
            }
        }

        override fun getImage(): String? = UserManager.getInstance()?.profile?.image
    }

}
