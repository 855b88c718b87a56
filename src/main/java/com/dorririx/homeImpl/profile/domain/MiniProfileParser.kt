/*
 * Looks up the profile entry for a given id inside a profile response and converts it to
 * ProfileInfoDataModel through GsonParser.
 */
package com.dorririx.homeImpl.profile.domain

import com.dorririx.common.gson.GsonParser
import profile.model.ProfileInfoDataModel
import profile.model.ProfileResponseModel

class MiniProfileParser {

    /**
     * Returns null when data, det or the entry under id is absent.
     */
    fun parseProfile(id: String?, model: ProfileResponseModel): ProfileInfoDataModel? {
        model.data?.det?.optJSONObject(id)?.let { json ->
            return GsonParser.fromJson(json.toString(), ProfileInfoDataModel::class.java)
        }
        return null
    }
}
