package media.cache

/**
 * Observes a media cache session; the cache component holds a no-op one (NoOpSessionImpl).
 */
interface SessionObserver
