package com.shop.common.api.shared

import com.selrofen.shop.copona.injector.generated.resources.Res
import com.selrofen.shop.copona.injector.generated.resources.app_bg
import com.selrofen.shop.copona.injector.generated.resources.chevron_left
import com.selrofen.shop.copona.injector.generated.resources.ic_offline
import com.selrofen.shop.copona.injector.generated.resources.loader
import org.jetbrains.compose.resources.DrawableResource
import scope.ScopedViewModel

class SharedResourceProvider(private val sharedResource: AppStrings): ScopedViewModel() {
    /**
     * The shop's icons by name.
     */
    object icons {
        val loader: DrawableResource get() = Res.drawable.loader
        val offlineIcon: DrawableResource get() = Res.drawable.ic_offline
        val background: DrawableResource get() = Res.drawable.app_bg
        val chevron: DrawableResource get() = Res.drawable.chevron_left
    }

    companion object {
        lateinit var sharedResource: AppStrings
    }

    // Publishes this instance's resources as the globally shared ones.
    fun registerSharedResource() {
        // The qualifier is required. Unqualified, both names resolve to the read-only constructor
        // property, and the assignment would not compile. The last call wins.
        Companion.sharedResource = sharedResource
    }
}
