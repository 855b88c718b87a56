package buzz.serialization

/**
 * The parser the video perf-event handler is given; AppSerializerHolder serves it.
 */
interface PerfEventDataParser
