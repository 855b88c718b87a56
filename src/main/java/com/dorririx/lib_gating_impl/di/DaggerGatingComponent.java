/*
 * Builds a gating component from a required GatingDependencies object, supplied through a builder
 * that rejects null at once. The implementation class declares no methods of its own, so its
 * behavior is whatever GatingComponent defines.
 */
package com.dorririx.lib_gating_impl.di;

import dagger.internal.Preconditions;

public final class DaggerGatingComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private GatingDependencies dependencies;

    private Builder() {
    }

    public Builder dependencies(GatingDependencies dependencies) {
      // A null argument throws NullPointerException here, before build is reached.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * Throws if dependencies was never called. This builder has no modules, so the dependencies
     * are its only input.
     */
    public GatingComponent build() {
      Preconditions.checkBuilderRequirement(dependencies, GatingDependencies.class);
      return new GatingComponentImpl(dependencies);
    }
  }

  private static final class GatingComponentImpl extends GatingComponent {
    private final GatingComponentImpl self = this;

    private GatingComponentImpl(GatingDependencies dependenciesParam) {
    }
  }
}
