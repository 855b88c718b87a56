/*
 * Fetches a sectioned profile as a cold Flow. Each collection emits Loading, then Success with the
 * parsed model. It emits Error if the parser returns null or the request or parsing throws.
 */
package com.dorririx.homeImpl.profile.data

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.Outcome
import com.dorririx.homeImpl.profile.domain.MiniProfileParser
import profile.model.ProfileInfoDataModel
import profile.model.ProfileResponseModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MiniProfileDataSource(private val parser: MiniProfileParser) {

    fun fetchProfileDataFromServer(id: String?): Flow<Outcome<ProfileInfoDataModel>> = flow {
        try {
            emit(Outcome.OutcomeLoading)

            // A null id is concatenated as the text "null".
            val path = "v5/profilewithsections/"+id
            val response = BaseRemoteDataSource.asyncGET(path, ProfileResponseModel::class)
            val parsedModel = parser.parseProfile(id,response)
            if(parsedModel !=null)
                emit(Outcome.Success(parsedModel))
            else
                emit(Outcome.Error(Exception()))
        } catch (t: Exception) {
            emit(Outcome.Error(t))
        }
    }
}
