/*
 * An empty final class that declares no fields or methods.
 */
package com.dorririx.moengage_impl.moEngage.di;

public final class MoEngageModule {

}
