/*
 * Turns a broadcast into an app-wide QUIZ_POP_HIDE event with no payload, and posts nothing when
 * the receiver gets a null context.
 */
package com.dorririx.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.events2.EventManager
import com.dorririx.core.events.EventType

class QuizPopHideUpReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("QuizPop", "HideUpReceiver")

        if (context !== null) {
            EventManager.getInstance().postEvent(EventType.QUIZ_POP_HIDE)
        }
    }
}
