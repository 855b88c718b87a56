package com.dorririx.dorririx_rtm_live.datalayer.agora.datasource

/**
 * Rate limit for RTM channel joins: at most maxAttempts tokens are taken within any window of
 * windowMs; a token frees up again windowMs after it was taken.
 */
class TokenBucket(private val windowMs: Int, private val maxAttempts: Int) {
    private val takenAt = ArrayDeque<Long>()

    @Synchronized
    fun hasTokens(): Boolean {
        val now = System.currentTimeMillis()
        while (takenAt.isNotEmpty() && now - takenAt.first() >= windowMs) {
            takenAt.removeFirst()
        }
        return takenAt.size < maxAttempts
    }

    @Synchronized
    fun consume(): Boolean {
        if (!hasTokens()) return false
        takenAt.addLast(System.currentTimeMillis())
        return true
    }
}
