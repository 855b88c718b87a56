/*
 * ViewModel that exposes profile outcome flows for one profile id. The parser, the data source and
 * the use case are created lazily, on the first call to either observe method.
 */
package com.dorririx.homeImpl.profile.domain

import androidx.lifecycle.ViewModel
import com.dorririx.common.network.Outcome
import com.dorririx.homeImpl.profile.data.MiniProfileDataSource
import kotlinx.coroutines.flow.Flow
import profile.model.ProfileInfoDataModel

class MiniProfileViewModel(private val profileId: String?) : ViewModel() {

    private val parser: MiniProfileParser by lazy { MiniProfileParser() }
    /**
     * The data source gets the same parser instance, which is created when this use case is first
     * accessed.
     */
    private val _profileInfoUseCase: MiniProfileUseCase by lazy {
        MiniProfileUseCase(
            profileId = profileId,
            dataSource = MiniProfileDataSource(parser)
        )
    }

    fun observeProfileInfo(): Flow<Outcome<ProfileInfoDataModel>> {
        return _profileInfoUseCase.observeProfile()
    }

    /**
     * Returns the same use case flow as observeProfileInfo.
     */
    fun observeProfileState(): Flow<Outcome<ProfileInfoDataModel>> {
        return _profileInfoUseCase.observeProfile()
    }
}
