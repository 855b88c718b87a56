/*
 * Closed set of media formats that getStreamType sorts URLs into.
 */
package app.player2

sealed class StreamType
