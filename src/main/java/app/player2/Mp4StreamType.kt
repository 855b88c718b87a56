/*
 * Singleton marking MP4 files, whose toString gives "MP4".
 */
package app.player2

data object Mp4StreamType : StreamType() {
    override fun toString(): String {
        return "MP4"
    }
}
