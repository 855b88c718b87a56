/*
 * Holds a mutable static scale factor and an entity-type enum.
 */
package com.dorririx.common.constants;

public class Constants {
    public static float scaleFactor;

    public enum TYPE_ENTITY {STORIES, LISTS, DISCOUNT, LIKES, HISTORY}
}
