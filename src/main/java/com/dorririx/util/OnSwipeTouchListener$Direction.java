/*
 * Lists the four directions a swipe can take.
 */
package com.dorririx.util;

enum OnSwipeTouchListener$Direction {
    up,
    down,
    left,
    right
}
