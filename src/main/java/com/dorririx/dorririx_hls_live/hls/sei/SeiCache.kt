/*
 * Buffers items in arrival order and hands out the oldest one, one per poll, once playback time
 * has passed its timeMs.
 */
package com.dorririx.dorririx_hls_live.hls.sei

import com.dorririx.dorririx_hls_live_api.util.PlayerDebugLogger
import java.util.LinkedList

class SeiCache(private val logger: PlayerDebugLogger?) {
    private val seiDataCache by lazy { LinkedList<StickerView>() }

    fun addSeiDataItem(seiDataItem: StickerView?) {
        val lastSeiDataItem = seiDataCache.peekLast()
        // Null items are dropped, and so is the very same object as the last entry, but an equal
        // yet distinct object is still added.
        if (seiDataItem != null && lastSeiDataItem !== seiDataItem) {
            seiDataCache.add(seiDataItem)
            logger?.logAppendSeiDataItem("$seiDataItem")
        }
    }

    fun pollSeiDataItem(presentationMs: Long): StickerView? {
        if (seiDataCache.size <= 0) {
            return null
        }
        val peekSeiDataCache = seiDataCache.peek()
            ?: return null

        // Release needs presentationMs strictly above timeMs: with a head at 1000, passing 1000
        // returns null and 1001 removes and returns it; later items wait behind the head.
        if (presentationMs <= peekSeiDataCache.timeMs) {
            return null
        }
        seiDataCache.poll()
        logger?.logDeliverSeiData("$peekSeiDataCache")
        return peekSeiDataCache
    }
}
