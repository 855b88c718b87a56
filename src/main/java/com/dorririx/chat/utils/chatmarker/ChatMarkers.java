/*
 * Names the three chat marker kinds: markable, displayed and received.
 */
package com.dorririx.chat.utils.chatmarker;

public enum ChatMarkers {
    markable,
    displayed,
    received
}
