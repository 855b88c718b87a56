/*
 * Orders features of the same class by key when both are remote and by unique key otherwise.
 * Features of different classes are ordered by their simple class names, in reverse alphabetical
 * order.
 */
package com.dorririx.lib_gating_api

class FeatureComparator : Comparator<Feature> {
    override fun compare(feature1: Feature, feature2: Feature): Int {
        // priority checking
        if (feature1.javaClass == feature2.javaClass) {
            // checking on key
            if (feature1 is RemoteFeature && feature2 is RemoteFeature){
                return feature1.key.compareTo((feature2.key))
            }
            return feature1.uniqueKey.compareTo(feature2.uniqueKey)
        }

        // for different type objects
        return feature2.javaClass.simpleName.compareTo(feature1.javaClass.simpleName)
    }
}
