/*
 * Holds an entity-type enum and a mutable, shared static scale factor.
 */
package com.dorririx.core.util;

public class Constants {

    public static enum TYPE_ENTITY {STORIES,LISTS, DISCOUNT, LIKES, HISTORY}
    public static float scaleFactor;

}
