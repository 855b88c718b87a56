/*
 * Holds a titled creators section with a see-all text action. It is built from a JSONObject by
 * turning the object back into a string and passing that to GsonParser.
 */
package com.dorririx.homeImpl.model

import com.dorririx.common.gson.GsonParser
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class FollowCreatorsHolderDataModel (
    @SerializedName("title") val title : String? = null,
    @SerializedName("seeAllInfo") val seeAllInfo : TextActionDataModel? = null,
    @SerializedName("creatorsInfo") val creatorsInfo: CreatorsPaginatedResponseModel? = null
) {
    companion object {
        fun parse(jsonObject: JSONObject?): FollowCreatorsHolderDataModel? {
            // A null object yields null without calling the parser.
            jsonObject ?: return null

            return GsonParser.fromJson(jsonObject.toString(),
                FollowCreatorsHolderDataModel::class.java)
        }

    }
}
