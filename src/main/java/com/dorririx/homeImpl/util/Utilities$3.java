/*
 * Declares an empty package-private HashMap subclass with string keys and values.
 */
package com.dorririx.homeImpl.util;

import java.util.HashMap;

class Utilities$3 extends HashMap<String, String> {
}
