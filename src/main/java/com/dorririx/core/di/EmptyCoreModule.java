/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.dorririx.core.di;

public final class EmptyCoreModule {
}
