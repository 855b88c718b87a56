package com.dorririx.creation.fx

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.FxModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An effect that expires (the camera, its user, is not built yet): the camera's
 * effect goes back to the default after the expiry, a newer effect's expiry replaces the older
 * one, and the default effect or a negative expiry schedules nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FxRemovalUtilTest {

    @Test
    fun onlyTheLatestExpiryPutsTheDefaultEffectBack() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val applied = mutableListOf<String>()
        val removal = FxRemovalUtil(owner, object : FxSelectionListener {
            override fun onFxSelected(baseDescription: FxModel) = Unit
            override fun onIntensityChanged(baseDescription: FxModel, intensity: Float) = Unit
            override fun applyFxDescription(baseDescription: BaseFxDescription) {
                applied.add(baseDescription.id)
            }
            override fun hideIconUnit() = Unit
        })

        removal.scheduleEffectRemovalAfterMs("e1", 1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        removal.scheduleEffectRemovalAfterMs("e2", 1000)
        removal.scheduleEffectRemovalAfterMs(EffectFxDefaults.defaultEffect.id, 100)
        removal.scheduleBackgroundRemovalAfterMs("bg1", -1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(emptyList<String>(), applied)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(listOf(EffectFxDefaults.defaultEffect.id), applied)
    }
}
