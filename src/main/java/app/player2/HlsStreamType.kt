/*
 * Singleton marking HLS streams, whose toString gives "HLS".
 */
package app.player2

data object HlsStreamType : StreamType() {
    override fun toString(): String {
        return "HLS"
    }
}
