package creation

import app.gating.AppLevelFeatures

/**
 * What the app's creation side allows the live views to offer: creation (going live, the
 * camera) is on while the app-level create gate is.
 */
class CreationConfigManager(private val appLevelFeatures: AppLevelFeatures) {
    fun isCreationEnabled(): Boolean = appLevelFeatures.isCreateTabEnabled.isEnabled
}
