/*
 * Declares an empty final class with no members of its own.
 */
package com.dorririx.common.feature_registry.di;

public final class RegistryModule {}
