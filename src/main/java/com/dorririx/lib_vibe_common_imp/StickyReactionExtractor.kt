/*
 * Picks the most-reacted keys from a reaction-count map. It returns null for an empty map.
 * Otherwise it sorts entries by count and keeps up to 20 keys whose count is at least 2.
 */
package com.dorririx.lib_vibe_common_imp

import util.comparison.compareNullable

class StickyReactionExtractor {
    fun extractTopReactions(stickyReactionMap : Map<String?, Int>): LinkedHashSet<String?>? {
        if (stickyReactionMap.isEmpty()) return  null

        val size = stickyReactionMap.size
        // Caps the number of entries examined at 20, so a map of 25 entries examines only the top
        // 20.
        var indexLimit = size
        if (indexLimit > 20) {
            indexLimit = 20
        }

        val sortedEntries = stickyReactionMap.toList().sortedWith(ReactionCountComparator())
        val iterator = sortedEntries.iterator()

        val topStickyEmojiSetLocal = LinkedHashSet<String?>()
        // Nothing is collected unless the map has at least 20 entries, so a map with 10 entries
        // yields an empty set rather than null.
        while (size >= 20 && iterator.hasNext() && indexLimit > 0) {
            val (key, value) = iterator.next()
            if (value >= 2) {
                topStickyEmojiSetLocal.add(key)
            }
            indexLimit -= 1
        }

        return topStickyEmojiSetLocal
    }

    /**
     * Orders by count, highest first, because second is compared against first.
     */
    private class ReactionCountComparator : Comparator<Pair<String?, Int>> {

        override fun compare(first: Pair<String?, Int>, second: Pair<String?, Int>): Int {
            return compareNullable(second.second, first.second)
        }
    }
}
