package com.dorririx.core.live.data.remoteDataSources

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class EventType {
    companion object {
        // Source of the sequential type values handed out below
        private var nextType = 1000

        val emptyType: Int = -1

        /**
         * Values follow declaration order, so topFansType is 1000 and viewCountType is 1001.
         */
        val topFansType: Int = nextType++

        val viewCountType: Int = nextType++
    }
}
