package com.dorririx.loginImpl.di;

/**
 * Empty final class with no members; it cannot be subclassed.
 */
public final class ModulePlaceholder {
}
