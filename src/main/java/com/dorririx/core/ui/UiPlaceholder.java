/*
 * Declares an empty final class with no members or behaviour.
 */
package com.dorririx.core.ui;

final public class UiPlaceholder {
}
