/*
 * Exposes, as a zero-argument function, the GpidHandler that the core component's
 * getAppInitializer() returns.
 */
package com.dorririx.injector

import app.config.GpidHandler
import com.dorririx.core.di.CoreComponentHolder

internal object AppInitProvider : () -> GpidHandler {
    override fun invoke(): GpidHandler {
        return CoreComponentHolder.component.getAppInitializer()
    }
}
