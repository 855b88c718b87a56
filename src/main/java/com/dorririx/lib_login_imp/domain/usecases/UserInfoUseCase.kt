/*
 * Builds a user info request from a config, fetches it through UserInfoApi, and emits the response
 * mapped to UserInfo.
 */
package com.dorririx.lib_login_imp.domain.usecases

import auth.api.UserInfoApi
import com.dorririx.core_networking.Resource
import com.dorririx.login_api.config.UserInfoConfig
import com.dorririx.login_api.domain.model.UserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import login.dto.toUserInfo
import login.request.UserInfoRequest

class UserInfoUseCase(private val userInfoRepository: UserInfoApi) {
	/**
	 * The request is sent only when the flow is collected, and the flow emits a single value with
	 * no Loading state first; a null payload stays null.
	 */
	suspend fun userInfo(userInfoConfig: UserInfoConfig): Flow<Resource<UserInfo?>> = flow {
		val request = UserInfoRequest()
		request.uid = userInfoConfig.uid
		request.gender = userInfoConfig.gender

		val response = userInfoRepository.fetchUserInformation(request)

		emit(response.map {
			it?.toUserInfo()
		})
	}
}
