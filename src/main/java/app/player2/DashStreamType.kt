/*
 * Singleton marking DASH streams, whose toString gives "DASH".
 */
package app.player2

data object DashStreamType : StreamType() {
    override fun toString(): String {
        return "DASH"
    }
}
