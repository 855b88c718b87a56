// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which Maven
// Central does not serve. Traces are timed on the device only; nothing is sent anywhere.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance private constructor() {

    fun newTrace(name: String): Trace = Trace(name)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
