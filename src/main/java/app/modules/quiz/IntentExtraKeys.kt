package app.modules.quiz

/**
 * Intent extra names of the quiz pop broadcasts.
 */
object IntentExtraKeys {
    object Binding {
        fun DISPLAY_ID(): String = "quiz_display_id"
        fun QUIZ_STORY_ID(): String = "quiz_story_id"
    }
}
