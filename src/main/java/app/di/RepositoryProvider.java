/*
 * Static-only helper that returns NetworkModule.provideRepository and throws NullPointerException
 * if the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import story.StoryAvailability;

public final class RepositoryProvider {
  public static StoryAvailability provideRepository(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepository());
  }
}
