package base

/** A page that its host may hand focus to after the current frame. */
interface FocusAware {
    fun setFocusAsync(focus: Boolean)
}
