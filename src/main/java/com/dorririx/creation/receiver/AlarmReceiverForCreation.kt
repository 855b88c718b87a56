/*
 * Starts the story upload service when an alarm broadcast arrives, taking the service intent from
 * the creation component's upload manager, which is looked up lazily on first use.
 */
package com.dorririx.creation.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dorririx.creation.di.CreationComponentHolder

class AlarmReceiverForCreation : BroadcastReceiver() {

    private val creationUploadManager by lazy { CreationComponentHolder.getComponent().creationUploadManager() }

    override fun onReceive(context: Context, intent: Intent?) {
        context.startService(creationUploadManager.startStoryIntent(context))
    }
}
