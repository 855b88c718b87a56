package com.dorririx.injector

internal class AppEnvironmentProvider(
    private val featureRegistryEnabled: Boolean,
) : () -> AppEnvironment {

    /**
     * Returns a new AppEnvironment on every call, each with the same flag.
     */
    override fun invoke(): AppEnvironment {
        return AppEnvironment(
            featureRegistryEnabled = featureRegistryEnabled,
        )
    }
}
