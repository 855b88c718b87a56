package com.dorririx.platform.live.page.data

import com.dorririx.platform.live.page.data.dataclass.LivePageResponse

/**
 * The live pages kept on the device: a page by its section and position in it, or by its id.
 */
interface LiveDataStore {
    suspend fun getResponseFromSectionIdAndIndex(sectionId: String?, index: Int): LivePageResponse?

    suspend fun getResponseFromId(id: String?): LivePageResponse?
}
