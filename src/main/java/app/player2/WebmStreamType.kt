package app.player2

data object WebmStreamType : StreamType() {
    override fun toString(): String {
        return "WEBM"
    }
}
