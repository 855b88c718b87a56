/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorririx.injector.di;

public final class ComponentPlaceholder {
}
