/*
 * Serves home data through cold flows that first emit Loading and then the remote result. User id,
 * gp id and gender are read from the local key-value store each time a flow is collected. Because
 * of that, values saved before collection are the ones sent.
 */
package com.shop.home.impl.repository

import com.shop.common.api.data.HomeResponse
import com.shop.common.api.data.NavigationDrawerResponse
import com.shop.common.api.data.OnboardingResponse
import com.shop.common.api.data.UserPersonaRequest
import homeapi.HomeRemoteDataSource
import homeapi.HomeRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mock.HomeCache
import parser.HomeBannerParser
import parser.HomeFeedParser
import parser.HomeSectionParser
import prefs.HomeLocalDataSource
import app.state2.Result2

internal class HomeRepositoryImpl(private val homeRemoteDataSource: HomeRemoteDataSource, private val sharedPrefWrapper: HomeLocalDataSource, private val mockData: HomeCache, private val homeParser: HomeBannerParser, private val onboardingParser: HomeFeedParser, private val navDrawerParser: HomeSectionParser) : HomeRepository {
    /**
     * The body runs only when the flow is collected. Each collection reads prefs again and repeats
     * the remote call.
     */
    override suspend fun getOnboardingData(): Flow<Result2<OnboardingResponse>> =
        flow {
            emit(
                Result2.Loading(),
            )
            // A missing user id is passed to the remote call as null.
            emit(homeRemoteDataSource.getOnboardingData(getUserId()))
        }

    override suspend fun getNavigationDrawerData(): Flow<Result2<NavigationDrawerResponse>> =
        flow {
            emit(
                Result2.Loading(),
            )
            emit(homeRemoteDataSource.getNavigationDrawerData(getUserId()))
        }

    override suspend fun getHomeData(
        pagingKey: Int?,
        gender: String?,
    ): Flow<Result2<HomeResponse>> =
        flow {
            emit(
                Result2.Loading(),
            )
            // An explicit gender always wins and only null falls back to the stored value. For
            // example, gender "f" sends "f" even when "m" is stored.
            val genderValue = gender ?: getGender()
            emit(homeRemoteDataSource.getHomeData(pagingKey, genderValue, getUserId()))
        }

    override fun setGender(value: String) {
        sharedPrefWrapper.putString("gender", value)
    }

    /**
     * Returns null when nothing has been saved under the "gender" key.
     */
    override fun getGender(): String? = sharedPrefWrapper.getString("gender", null)

    override suspend fun updateUserPersona(gender: String?): Flow<Result2<Boolean>> =
        flow {
            emit(
                Result2.Loading(),
            )
            // Unlike getHomeData, a null gender here is sent as null, with no fallback to the
            // stored one. The stored gp id and the fixed "sdk" value are added.
            val request = UserPersonaRequest(getUserId(), "sdk", gender, getGpId())
            emit(
                homeRemoteDataSource.updatePersona(
                    request,
                ),
            )
        }

    /**
     * Reads the id straight from prefs with null as the default, so an id that was never saved
     * comes back null.
     */
    fun getGpId(): String? = sharedPrefWrapper.getString("gp_id", null)

    fun getUserId(): String? = sharedPrefWrapper.getString("user_id", null)
}
