package timeutil

object TimeConverter {
    /**
     * The shop config keeps its delays in milliseconds already (see ConfigRepositoryImpl's
     * defaults); a missing delay counts as none.
     */
    fun toMillis(delayMillis: Long?): Long = delayMillis ?: 0L
}
