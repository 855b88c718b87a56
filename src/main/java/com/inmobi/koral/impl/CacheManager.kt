/*
 * Keeps summaries in memory, keyed by story id, with a null result on a miss. updateSummary looks
 * for a cached summary whose guid equals the poll id and overwrites its response counts and
 * answered option in place.
 */
package com.inmobi.koral.impl

import com.inmobi.koral.model.dto.PollSummary

object CacheManager{
    private val pollSummaryCache = HashMap<String, PollSummary>()

    fun fetchSummaryFromCache(storyId: String): PollSummary? {
        if (pollSummaryCache.isNotEmpty() && pollSummaryCache.containsKey(storyId)){
            return pollSummaryCache[storyId]
        }
        return null
    }

    fun putSummaryInCache(storyId: String, summary: PollSummary) {
        pollSummaryCache.put(storyId, summary)
    }

    fun updateSummary(pollId: String, summary: PollSummary, optionAnswered: String) {
        val storyIdList = mutableMapOf<String, PollSummary>()

        pollSummaryCache.forEach {
            if (it.value.guid == pollId) {
                storyIdList[it.key] = it.value
            }
        }

        if (storyIdList.isNotEmpty()){
            // Only the first match in HashMap iteration order is updated, even when several
            // stories hold summaries for the same poll guid.
            val entry = storyIdList.entries.iterator().next()
            val storyId = entry.key

            (pollSummaryCache[storyId] as PollSummary).responseCounts = summary.responseCounts
            (pollSummaryCache[storyId] as PollSummary).optionAnswered = optionAnswered
        }
    }

}
