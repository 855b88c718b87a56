/*
 * Reads stored live page rows through a database helper and turns them into page responses with
 * the explore adapter. A lookup goes either by section id and position index or by page id, and
 * uses only the first row the query returns. A null key, a null dao or no row gives null. A
 * separate helper maps a page id back to its stored index and section id, so callers can switch
 * between the two kinds of lookup.
 */
package com.dorririx.platform.live.page.data.datasource

import com.dorririx.common.extentions.safeGet
import com.dorririx.platform.live.page.data.LiveDataStore
import com.dorririx.platform.live.page.data.LiveExploreDataAdapter
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import bellavo.db.BellaVoDBPage
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper

class LiveLocalDataStore(private val dao: BellaVoDaoHelper?,
                         private val liveExploreAdapter: LiveExploreDataAdapter): LiveDataStore {

    override suspend fun getResponseFromSectionIdAndIndex(sectionId: String?, index: Int): LivePageResponse? {
        return sectionId?.let {
            // The Int index is widened to Long for the dao query.
            val list = dao?.getBellaVoPageFor(sectionId, index.toLong())
            val entity: BellaVoDBPage? = list?.safeGet(0)
            entity?.let {
                liveExploreAdapter.buildPageResponse(it)
            }
        }
    }

    override suspend fun getResponseFromId(id: String?): LivePageResponse? {
        return id?.let {
            val list = dao?.getBellaVoPageForPageId(id)
            val entity: BellaVoDBPage? = list?.safeGet(0)
            entity?.let {
                liveExploreAdapter.buildPageResponse(it)
            }
        }
    }

    /**
     * Returns null unless the row has both a position and a section id.
     */
    suspend fun getIndexAndSectionIdFromId(widgetId: String?): Pair<Int, String>? {
        return widgetId?.let {
            val list = dao?.getBellaVoPageForPageId(widgetId)
            val entity: BellaVoDBPage? = list?.safeGet(0)
            val index = entity?.current?.toInt()
            val sectionId = entity?.sectionId
            // With both present, the return exits the whole method with the pair. A null section
            // id makes the let yield null instead.
            if(index != null) {
                sectionId?.let {
                    return Pair(index, sectionId)
                }
            } else null
        }
    }
}
