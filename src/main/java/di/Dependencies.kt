package di

/**
 * What a component's host supplies to build it; ComponentHolder asks its dependencyProvider for one.
 */
interface Dependencies
