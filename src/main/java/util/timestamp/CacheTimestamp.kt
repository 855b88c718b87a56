/*
 * Holds one private timestamp, initialised to -1L, that nothing reads or changes.
 */
package util.timestamp

class CacheTimestamp {

    private var timestamp = -1L
}
