/*
 * Starts StoryService with a fixed action string on every broadcast received; the incoming intent
 * is never read.
 */
package com.dorririx.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiverForCreation : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val service = Intent(context, StoryService::class.java).apply {
            action = "start_foreground_servic"
        }

        context.startService(service)

    }
}
