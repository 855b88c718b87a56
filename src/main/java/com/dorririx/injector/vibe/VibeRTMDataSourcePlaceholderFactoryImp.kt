/*
 * Builds the canvas player for a requested type and keeps it, so getCurrentCanvas returns the
 * latest one, or null before any creation. createDataSource takes a data-source scope from the
 * owner scope on first use and resolves the player through Koin with the caller's parameters.
 * Creator players come from that scope's own Koin scope when it is a KoinScopeComponent, otherwise
 * from the root scope; viewer players use its scope property directly.
 */
package com.dorririx.injector.vibe

import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasPlayer
import com.dorririx.platform.vibe.ViewerVibeRtmDataSourceImpl
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_vibe_common_api.abstraction.VibeRtmDataSourceType
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import app.gating.FeatureFlags
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

@OptIn(KoinInternalApi::class)
class VibeRTMDataSourcePlaceholderFactoryImp(private val ownerScope: Scope) : CanvasFactory {

    private var dataSource: CanvasPlayer? = null
    private var dataSourceScope: DataSourceScope? = null

    private val vibesFeatReg: FeatureFlags by lazy {
        FeatureRegistriesComponentHolder
            .component
            .featureFlags
    }

    override fun getCurrentCanvas(): CanvasPlayer? {
        return dataSource
    }

    override fun createDataSource(
        type: Int,
        parametersHolder: ParametersHolder?
    ): CanvasPlayer {
        // A missing holder becomes an empty one, so resolution always gets a parameters lambda.
        val paramHolder = parametersHolder ?: ParametersHolder()
        // Fetched once and reused, so later creations share the same data-source scope.
        if (dataSourceScope == null) {
            dataSourceScope = ownerScope.get()
        }
        when (type) {

            VibeRtmDataSourceType.CREATOR_LIVE.type -> {
                val component = dataSourceScope ?: throw UninitializedPropertyAccessException(
                    "dataSourceScope"
                )
                // Each call replaces the stored player; the earlier one is not destroyed here.
                dataSource =
                    if (component is KoinScopeComponent) {
                        component.scope.get<CreatorVibeRtmDataSourceImpl>(
                            parameters = { paramHolder }
                        )
                    } else {
                        component.getKoin().scopeRegistry.rootScope.get<CreatorVibeRtmDataSourceImpl>(
                            parameters = { paramHolder }
                        )
                    }
            }

            // The viewer's live channel, from the same data-source scope (ViewerDependencies).
            VibeRtmDataSourceType.VIEWER_LIVE.type -> {
                dataSource = dataSourceScope!!.scope.get<ViewerVibeRtmDataSourceImpl>(parameters = { paramHolder })
            }

            else -> throw Exception("type not implemented.")
        }
        // Unknown types throw above, so every path reaching here has just set dataSource.
        return dataSource!!
    }
}
