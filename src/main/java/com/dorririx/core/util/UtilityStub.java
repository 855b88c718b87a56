/*
 * Empty final class with no members or behavior.
 */
package com.dorririx.core.util;

public final class UtilityStub {
}
