package com.dorririx.common.di

import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.network.AppInfo
import com.dorririx.common.network.NetworkApiCallImpl
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.user.UserManager
import com.dorririx.login_api.LoggedInUserData
import di.NetworkConnectionManager
import di.NetworkConnectionManagerImpl
import common.util.BooleanExt

/**
 * Plain factory methods. Every call returns a new instance.
 */
class CommonModule {

    fun provideAppInitApiUtil(): AppInitApiUtil = AppInitApiUtil()

    fun provideLoggedInUserData(): LoggedInUserData = LoggedInUserDataImpl()

    fun provideNetworkApiCall(): NetworkClient = NetworkApiCallImpl()

    fun provideLoginFlowFactory(): NetworkConnectionManager = NetworkConnectionManagerImpl()

    /**
     * Every getter reads current UserManager state on each access. Nothing is cached.
     */
    private class LoggedInUserDataImpl : LoggedInUserData {
        override val userId: String?
            get() = UserManager.getInstance().getId()

        override val isAnonymousUser: Boolean
            get() {
                val isActive = UserManager.getInstance()?.profile?.isActive
                return BooleanExt.orFalse(isActive)
            }
        override val guestId: String?
            get() = AppInfo.getInstance().appId

        override val name: String?
            get() {
                // Falls back to guestName when the profile name is null or empty. The check !=
                // false is true for both. For example, "" gives guestName and "abc" gives "abc".
                return if (UserManager.getInstance()?.profile?.getName()?.isEmpty() != false) {
                    UserManager.getInstance()?.profile?.guestName
                } else {
                    UserManager.getInstance()?.profile?.getName()
                }
            }

        override val image: String?
            get() = UserManager.getInstance()?.profile?.image
    }

}
