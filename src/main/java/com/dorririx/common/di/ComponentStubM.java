/*
 * Empty final class with no members or behavior at all.
 */
package com.dorririx.common.di;

public final class ComponentStubM {}
