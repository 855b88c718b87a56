/*
 * Describes a feature by a label and whether it is active.
 */
package com.dorririx.common.user

interface FeatureStatus{
    val label: String
    val isActive: Boolean
}
