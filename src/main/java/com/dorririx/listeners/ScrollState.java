/*
 * Names three scroll states: stopped, moving up, and moving down.
 */
package com.dorririx.listeners;

public enum ScrollState {
    STOP,
    UP,
    DOWN;

}
