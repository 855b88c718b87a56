/*
 * Names four swipe directions: up, down, left and right.
 */
package com.dorririx.appComponent.util;

enum OnSwipeTouchListener$Direction{
    up,down,left,right
}
