/*
 * Mutable pair of a Long time and a Float sample value.
 */
package app.pointer

data class DataPointAtTime (var time:Long, var dataPoint:Float)
