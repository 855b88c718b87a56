package macros

/**
 * Replaces the macros in a text with the values the macro carries.
 */
interface BuzzHomeGateway {
    fun process(txt: String?, macro: Macro): String
}
