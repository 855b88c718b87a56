package tracking

/**
 * An analytics event's parameters by name, in the order they were put.
 */
class NotificationParams<K, V> : LinkedHashMap<K, V>()
