package com.dorririx.core.kotlinExtensions

import app.util3.logDebugTagged

/**
 * Debug log line under the caller's class name.
 */
fun Any.logMessage(message: String) = logDebugTagged(message)
