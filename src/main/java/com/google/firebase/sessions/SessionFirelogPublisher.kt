/*
 * Defines how session details get published, with the implementation fetched from the default
 * Firebase app's components.
 */
package com.google.firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

/**
 * Allows publishing of session data.
 */
internal interface SessionFirelogPublisher {
    fun publishSession(sessionDetails: SessionDetails)
    companion object {
        // Needs the default Firebase app initialized first.
        fun getPublisher(): SessionFirelogPublisher =
            Firebase.app[SessionFirelogPublisher::class.java]
    }
}
