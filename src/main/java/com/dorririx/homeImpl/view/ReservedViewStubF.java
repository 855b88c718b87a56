/*
 * Empty final class with no members, state or behavior.
 */
package com.dorririx.homeImpl.view;

public final class ReservedViewStubF {
}
