/*
 * Connects the feature screen to FeatureOperations: it gets the features registry and resource
 * provider from their component holders, builds the operations with the view model scope and the
 * default dispatcher, and forwards every user action to them. The screen watches featureState; the
 * first list is published from init.
 */
package com.dorririx.lib_gating_impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.lib_gating_api.FeatureComparator
import com.dorririx.lib_gating_api.FeatureRecord
import com.dorririx.lib_gating_api.MutableFeaturesRegistry
import com.dorririx.lib_gating_impl.di.GatingComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import resource.ResourceProvider

internal class FeatureViewModel : ViewModel() {

    /**
     * Declared before operations on purpose: operations resolves both lazies while the class is
     * being built, and if it were moved above them they would still be null at that point.
     */
    private val registryLazy: Lazy<MutableFeaturesRegistry> = lazy {
        GatingComponentHolder.component.invoke().getFeaturesRegistry()
    }

    private val resourceProviderLazy: Lazy<ResourceProvider> = lazy {
        ResourceProviderComponentHolder.getComponent().getResourceProvider()
    }

    private val operations = FeatureOperations(
        getRegistry(),
        viewModelScope,
        Dispatchers.Default,
        FeatureComparator(),
        ResourceHeaderProvider(getResourceProvider())
    )
    val featureState: StateFlow<List<FeatureRecord>>
        get() {
            return operations.features
        }

    private fun getRegistry() = registryLazy.value

    private fun getResourceProvider() = resourceProviderLazy.value

    /**
     * Needed because the operations flow starts empty until its first publish.
     */
    init {
        operations.publishFeatures()
    }

    fun updateSearchText(newText: String?) {
        operations.setSearchText(newText)
    }

    fun overrideRemoteFeature(feature: FeatureRecord.RemoteBooleanRecord) {
        operations.overrideRemoteFeature(feature)
    }

    fun resetOverrides() {
        operations.resetOverrides()
    }

    fun updateFeature(feature: FeatureRecord) {
        operations.updateFeature(feature)
    }

}
