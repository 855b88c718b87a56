/*
 * Keeps one profile id and hands it to the data source, returning that source's flow of outcomes
 * without changing it.
 */
package com.dorririx.homeImpl.profile.domain

import com.dorririx.common.network.Outcome
import com.dorririx.homeImpl.profile.data.MiniProfileDataSource
import kotlinx.coroutines.flow.Flow
import profile.model.ProfileInfoDataModel

class MiniProfileUseCase(
    private val profileId: String?,
    private val dataSource: MiniProfileDataSource,
) {

    /**
     * Each call runs fetchProfileDataFromServer again; nothing is cached in this class.
     */
    fun observeProfile(): Flow<Outcome<ProfileInfoDataModel>> {
        return dataSource.fetchProfileDataFromServer(profileId)
    }
}
