/*
 * Turns the features in the registry into the flat, filtered and sorted record list that the
 * feature screen shows, and applies the screen's edits back to the registry. Each public mutator
 * first changes the registry or the search text and then calls publishFeatures, which rebuilds the
 * whole list on the given dispatcher and pushes it into the features StateFlow. The list holds a
 * title record at the start of each run of same-class features, followed by one record per feature
 * whose type follows the feature's kind and flavor. Callers must call publishFeatures once at
 * start, because the flow begins as an empty list.
 */
package com.dorririx.lib_gating_impl

import com.dorririx.lib_gating_api.Feature
import com.dorririx.lib_gating_api.FeatureRecord
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_gating_api.MutableFeaturesRegistry
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.comparison.compareNullable
import java.util.Locale

internal class FeatureOperations(
    private val featureRegistry: MutableFeaturesRegistry,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val featureComparator: Comparator<Feature>,
    private val headerProvider: HeaderProvider
) {

    /**
     * Starts empty and is replaced wholesale on each publish, so collectors always get a complete
     * list, never a partial one.
     */
    private val mutableFeatures = MutableStateFlow<List<FeatureRecord>>(emptyList())
    val features: StateFlow<List<FeatureRecord>> = mutableFeatures

    /**
     * Null or empty means no filtering; it is read on each rebuild, so a new value takes effect
     * only after the next publish.
     */
    private var searchText: String? = null

    // Builds a sorted list of feature records.
    // A TitleRecord is placed before each group of features of the same class,
    // followed by one record per feature.
    private fun buildPresentableFeatures(): List<FeatureRecord> {
        val presentableFeatures = mutableListOf<FeatureRecord>()
        val currentFeatures = featureRegistry.getAllFeatures()
            .filter {
                // Copied into a local so the smart cast to non-null holds inside the lambda.
                val searchText = searchText
                // The description is lowercased and then matched ignoring case, so "Dark" finds
                // "dark mode"; a feature with no matching text is dropped.
                if (searchText.isNullOrEmpty()) true
                else it.description.lowercase(Locale.ROOT)
                    .contains(searchText, true)
            }
            .sortedWith(DescriptionComparator<Feature>())
            .sortedWith(featureComparator)
        // Example: [LocalA, LocalB, RemoteC] gives Title(0), Boolean(0), Boolean(1), Title(2),
        // Remote(2), so a title shares its id with the feature after it.
        currentFeatures.forEachIndexed { index, feature ->
            when {
                index == 0 -> {
                    FeatureRecord.TitleRecord(
                        index.toLong(),
                        headerProvider.getHeader(feature)
                    )
                }
                // A new title starts whenever the runtime class changes from the previous feature,
                // so the sort must keep classes together or one header would show up several
                // times.
                currentFeatures[index - 1]::class.java != feature::class.java -> {
                    FeatureRecord.TitleRecord(
                        index.toLong(),
                        headerProvider.getHeader(feature)
                    )
                }
                else -> null
            }?.let {
                presentableFeatures.add(it)
            }
            // Mutable features with a boolean flavor become remote boolean records, other mutable
            // flavors become remote value records, and all other features become plain boolean
            // records.
            val config = if (feature is MutableFeature) {
                if (feature.flavor is Flavor.BooleanFlavor) {
                    FeatureRecord.RemoteBooleanRecord(
                        index.toLong(),
                        feature.key,
                        feature.uniqueKey,
                        feature.description,
                        feature.remoteKey,
                        feature.isRemoteValueSet,
                        feature.booleanValue,
                        feature.isOverridden.not()
                    )
                } else {
                    FeatureRecord.RemoteValueRecord(
                        index.toLong(),
                        feature.key,
                        feature.uniqueKey,
                        feature.description,
                        feature.remoteKey,
                        feature.stringValue,
                        feature.flavor
                    )
                }
            } else {
                FeatureRecord.BooleanRecord(
                    index.toLong(),
                    feature.key,
                    feature.uniqueKey,
                    feature.description,
                    feature.isEnabled
                )
            }
            presentableFeatures.add(config)
        }
        return presentableFeatures
    }

    fun setSearchText(newText: String?) {
        searchText = newText
        publishFeatures()
    }


    fun overrideRemoteFeature(feature: FeatureRecord.RemoteBooleanRecord) {
        // Uses the remote state stored in the record as the boolean value that is written under
        // the feature's remote key.
        val flavor = Flavor.BooleanFlavor
        flavor.boolValue = feature.enabledOnRemote
        featureRegistry.updateRemoteFeature(
            feature.remoteKey,
            flavor
        )
        publishFeatures()
    }

    /**
     * Resets the registry and republishes so the screen drops the overridden values.
     */
    fun resetOverrides() {
        featureRegistry.resetAllFeatures()
        publishFeatures()
    }

    fun updateFeature(feature: FeatureRecord) {
        // Each record type writes back through the registry method that matches its kind; title
        // records change nothing but still trigger a publish.
        when (feature) {
            is FeatureRecord.BooleanRecord -> {
                featureRegistry.updateBoolFeature(feature.uniqueKey, feature.isEnabled)
            }
            is FeatureRecord.RemoteValueRecord -> {
                val flavor = Flavor.StringFlavor
                flavor.value = feature.remoteValue
                featureRegistry.updateStringFeature(feature.uniqueKey, flavor)
            }
            is FeatureRecord.RemoteBooleanRecord -> {
                featureRegistry.updateBoolFeature(feature.uniqueKey, feature.enabledLocally)
            }
            is FeatureRecord.TitleRecord -> Unit
        }
        publishFeatures()
    }

    /**
     * The list is built off the calling thread on the dispatcher, and the result is assigned to
     * the flow back in the scope's context; each call launches its own coroutine.
     */
    fun publishFeatures() {
        coroutineScope.launch {
            mutableFeatures.value = withContext(dispatcher) {
                buildPresentableFeatures()
            }
        }
    }

    /**
     * Orders features by description through compareNullable and is used as the first, secondary
     * sort key.
     */
    internal class DescriptionComparator<T> : Comparator<Feature> {
        override fun compare(o1: Feature, o2: Feature) =
            compareNullable(o1.description, o2.description)
    }

}
