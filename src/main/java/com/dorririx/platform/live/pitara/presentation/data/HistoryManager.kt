package com.dorririx.platform.live.pitara.presentation.data

/**
 * The pitara history the live server hands back for each stream, kept for the app's run and sent
 * with the stream's next pitara call.
 */
class HistoryManager {

    private val histories = HashMap<String, String?>()

    @Synchronized
    fun getHistory(streamId: String?): String? = streamId?.let { histories[it] }

    @Synchronized
    fun setHistory(streamId: String, history: String?) {
        histories[streamId] = history
    }
}
