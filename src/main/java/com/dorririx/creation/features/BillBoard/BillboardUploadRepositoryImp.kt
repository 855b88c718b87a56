/*
 * Posts a billboard entry as JSON to /live/billboard/upload on the IO dispatcher and reports
 * success as a Boolean.
 */
package com.dorririx.creation.features.BillBoard

import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BillboardUploadRepositoryImp {
    suspend fun updateBillboardEntry(billboardEntryModel: BillboardEntryModel): Boolean {
        return withContext(Dispatchers.IO) {

            // Conversion runs outside the try, so an exception here reaches the caller instead of
            // becoming false.
            val entryJsonObject =
                MoshiJsonUtils.toJsonObject(BillboardEntryModel::class.java, billboardEntryModel)
            try {
                // The returned response is discarded; success means only that no exception was
                // thrown.
                BaseRemoteNetworkUtils.asyncCallStringResponse(
                    "/live/billboard/upload", entryJsonObject, null, null,
                    21380, "POST")
                return@withContext true
            }catch (e: Exception) {
                return@withContext false
            }


        }
    }
}
