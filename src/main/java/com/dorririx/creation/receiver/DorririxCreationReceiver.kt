/*
 * Handles creation broadcasts by reading an ACTION string from the intent's BUNDLE extra: LOG_OUT
 * sets the session to null and clears it, STORY_UPLOAD launches the story service, and a missing
 * or other action does nothing.
 */
package com.dorririx.creation.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dorririx.creation.di.CreationComponentHolder
import com.dorririx.creation.di.CreationInjector

class DorririxCreationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.getBundleExtra("BUNDLE")
        val action:String? = bundle?.getString("ACTION")

        // Runs before any component lookup below, even when no action matches.
        CreationInjector.init()
        when(action) {
            "LOG_OUT" -> {
                CreationComponentHolder.getComponent().sessionManager().setSession(null)
                CreationComponentHolder.getComponent().sessionManager().clear()
            }
            "STORY_UPLOAD" -> {
                CreationComponentHolder.getComponent().creationUploadManager().launchStoryService()
            }
        }
    }
}
