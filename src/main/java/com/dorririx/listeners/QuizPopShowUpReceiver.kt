/*
 * Relays a broadcast as a QUIZ_POP_SHOW event, forwarding a display id and a quiz story id read
 * from the intent extras.
 */
package com.dorririx.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.modules.quiz.IntentExtraKeys
import app.events2.EventManager
import com.dorririx.core.events.EventType

class QuizPopShowUpReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("QuizPop", "ShowUpReceiver")

        if (context !== null) {
            // With a null intent both values are null; a missing display id extra falls back to 0,
            // and a missing story id stays null.
            val displayId = intent?.getLongExtra(IntentExtraKeys.Binding.DISPLAY_ID(), 0)
            val quizStoryId = intent?.getStringExtra(IntentExtraKeys.Binding.QUIZ_STORY_ID())
            EventManager.getInstance().postEvent(EventType.QUIZ_POP_SHOW, displayId, quizStoryId)
        }
    }

}
