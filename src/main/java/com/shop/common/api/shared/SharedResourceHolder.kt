/*
 * Process-wide slot for the SharedResourceApi; reading it before assignment throws.
 */
package com.shop.common.api.shared

import scope.ScopedViewModel

class SharedResourceHolder: ScopedViewModel() {
    companion object {
        lateinit var alsariaSharedResourceApi: SharedResourceApi
    }
}
