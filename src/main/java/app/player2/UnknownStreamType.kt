/*
 * Singleton for URLs matching no known format, printing "UNKNOWN".
 */
package app.player2

data object UnknownStreamType : StreamType() {
    override fun toString(): String {
        return "UNKNOWN"
    }
}
