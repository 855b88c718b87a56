/*
 * Declares a scope-owning view model whose only call sends a UserInfoConfig update and returns a
 * Flow of Resource holding a nullable UserInfo.
 */
package com.dorririx.login_api.presentation.viewmodel

import app.state2.ViewModelScopeOwner
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.config.UserInfoConfig
import com.dorririx.login_api.domain.model.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface UserInfoViewModel : ViewModelScopeOwner {

    override var viewModelCoroutineScope: CoroutineScope?

    suspend fun updateUserInfo(userInfoConfig: UserInfoConfig): Flow<Resource<UserInfo?>>
}
