/*
 * Holds a remote error message plus an optional error string.
 */
package app.log

final class RemoteErrorInfo(
    val message: String, val errorString: String?,
)
