package tips

/** A tip stored as JSON (the camera's fog tip): a header with its title, a body with a title and points. */
class FogTip(private val header: Part?, private val body: Part?) {

    class Part(private val title: String?, private val points: List<String>?) {
        fun title(): String? = title

        fun points(): List<String> = points ?: emptyList()
    }

    fun header(): Part = header ?: Part(null, null)

    fun body(): Part = body ?: Part(null, null)
}
