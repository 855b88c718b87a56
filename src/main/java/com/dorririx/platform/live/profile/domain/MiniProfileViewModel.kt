/*
 * Gives the mini profile screen a flow of profile results for one user id, through a lazily built
 * ProfileInfoUseCase backed by MiniProfileDataSource and its own ProfileParser.
 */
package com.dorririx.platform.live.profile.domain

import androidx.lifecycle.ViewModel
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.live.profile.data.MiniProfileDataSource
import kotlinx.coroutines.flow.Flow
import com.selrofen.dorririx.bff_models.buzz.Profile

class MiniProfileViewModel(private val id: String?) : ViewModel() {

    private val parser by lazy { ProfileParser() }

    private val profileInfoUseCase by lazy {
        ProfileInfoUseCase(id, MiniProfileDataSource(parser))
    }

    fun getProfile() = profileInfoUseCase.fetch()

    /**
     * Makes the same fetch call as getProfile, with the Flow<NetworkResult<Profile>> return type
     * written out.
     */
    fun observeProfile(): Flow<NetworkResult<Profile>> = profileInfoUseCase.fetch()
}
