/*
 * Upload error callback whose handler drops each exception it receives.
 */
package com.shop.injector.analytics

import analytics.core.UploadErrorCallback

class ExceptionLogger : UploadErrorCallback {
  override fun onError(e: Exception) {
    // Errors are ignored.
  }
}
